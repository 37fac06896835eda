/*
 * Carries a phone number, a VAT type and a company registration value as nullable strings, on top
 * of whatever BaseJsonRequest adds. The setters store values without checks, so null or empty
 * input passes through as given.
 */
package mn.slide.khaanbank.model.qpay.now;

import mn.slide.khaanbank.model.qpay.BaseJsonRequest;

public final class LinkVatRequest extends BaseJsonRequest {
    private String phone_number;
    private String vat_type;
    private String company_register;

    public final String getPhone_number() {
        return this.phone_number;
    }

    public final void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public final String getVat_type() {
        return this.vat_type;
    }

    public final void setVat_type(String vat_type) {
        this.vat_type = vat_type;
    }

    public final String getCompany_register() {
        return this.company_register;
    }

    public final void setCompany_register(String company_register) {
        this.company_register = company_register;
    }
}
