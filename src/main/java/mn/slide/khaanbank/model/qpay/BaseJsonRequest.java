/*
 * Base for request payloads, giving each subclass a bank code and a language code that start with
 * fixed defaults and can be replaced but not set to null.
 */
package mn.slide.khaanbank.model.qpay;

import kotlin.jvm.internal.Intrinsics;

public class BaseJsonRequest {
    private String account_bank_code = "050000";
    private String lang_code = "MON";

    public final String getAccount_bank_code() {
        return this.account_bank_code;
    }

    public final String getLang_code() {
        return this.lang_code;
    }

    public final void setAccount_bank_code(String accountBankCode) {
        // Throws on null, so the defaulted field cannot be cleared through this setter.
        Intrinsics.checkParameterIsNotNull(accountBankCode, "<set-?>");
        this.account_bank_code = accountBankCode;
    }

    public final void setLang_code(String langCode) {
        Intrinsics.checkParameterIsNotNull(langCode, "<set-?>");
        this.lang_code = langCode;
    }
}
