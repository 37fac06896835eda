/*
 * Holds a result's amount, merchant name, merchant logo URL and QR text as plain strings, each
 * null until its setter runs. No field is derived from another, and nothing here validates or
 * parses them.
 */
package mn.slide.khaanbank.model.qpay.now;

public final class QPayResultJsonResponse {
    private String amount;
    private String merchant_logo_url;
    private String merchant_name;
    private String qr_text;

    public final String getAmount() {
        return this.amount;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final String getMerchant_logo_url() {
        return this.merchant_logo_url;
    }

    public final void setMerchant_logo_url(String merchant_logo_url) {
        this.merchant_logo_url = merchant_logo_url;
    }

    public final String getMerchant_name() {
        return this.merchant_name;
    }

    public final void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    /**
     * qr_text is kept as raw text. Any decoding or rendering of it happens outside this class.
     */
    public final String getQr_text() {
        return this.qr_text;
    }

    public final void setQr_text(String qr_text) {
        this.qr_text = qr_text;
    }
}
