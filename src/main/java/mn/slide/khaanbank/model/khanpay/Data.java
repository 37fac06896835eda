package mn.slide.khaanbank.model.khanpay;

public final class Data {
    /**
     * The picture address; null until setUrl is called.
     */
    private String url;

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
