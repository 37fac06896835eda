/*
 * Common envelope fields for outgoing requests: a bank code and a verification code with fixed
 * defaults, plus a type that starts null. Subclasses add their own payload field.
 */
package mn.slide.khaanbank.model.qpay;

import kotlin.jvm.internal.Intrinsics;

public class BaseRequest {
    private String bank_code = "050000";
    private String bank_verification_code = "1005";
    /**
     * Unlike the two codes, type has no default and its setter accepts null.
     */
    private String type;

    public final String getBank_code() {
        return this.bank_code;
    }

    public final String getBank_verification_code() {
        return this.bank_verification_code;
    }

    public final String getType() {
        return this.type;
    }

    public final void setBank_code(String bankCode) {
        // Rejects null; with the verification code setter doing the same, both codes stay non-null
        // for every instance.
        Intrinsics.checkParameterIsNotNull(bankCode, "<set-?>");
        this.bank_code = bankCode;
    }

    public final void setBank_verification_code(String bankVerificationCode) {
        Intrinsics.checkParameterIsNotNull(bankVerificationCode, "<set-?>");
        this.bank_verification_code = bankVerificationCode;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
