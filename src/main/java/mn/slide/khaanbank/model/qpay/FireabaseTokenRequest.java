/*
 * Request envelope whose payload is a FireabaseToken, null until set, on top of the defaults
 * inherited from BaseRequest.
 */
package mn.slide.khaanbank.model.qpay;

public final class FireabaseTokenRequest extends BaseRequest {
    private FireabaseToken json_data;

    public final FireabaseToken getJson_data() {
        return this.json_data;
    }

    public final void setJson_data(FireabaseToken fireabaseToken) {
        this.json_data = fireabaseToken;
    }
}
