/*
 * Request model carrying a KhanPay payload on top of the BaseRequest defaults; with only the
 * implicit constructor, the payload starts null.
 */
package mn.slide.khaanbank.model.khanpay;

import mn.slide.khaanbank.model.qpay.BaseRequest;

public final class UnLink extends BaseRequest {
    private KhanPay json_data;

    public final KhanPay getJson_data() {
        return this.json_data;
    }

    public final void setJson_data(KhanPay khanPay) {
        this.json_data = khanPay;
    }
}
