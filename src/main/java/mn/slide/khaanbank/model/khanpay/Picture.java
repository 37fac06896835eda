/*
 * Wraps a single Data object that is null until set, with no further logic.
 */
package mn.slide.khaanbank.model.khanpay;

public final class Picture {
    private Data data;

    public final Data getData() {
        return this.data;
    }

    public final void setData(Data data) {
        this.data = data;
    }
}
