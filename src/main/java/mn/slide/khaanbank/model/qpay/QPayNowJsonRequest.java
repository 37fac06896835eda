/*
 * Payload that adds a token and a transaction bank code to the bank and language codes inherited
 * from BaseJsonRequest.
 */
package mn.slide.khaanbank.model.qpay;

import kotlin.jvm.internal.Intrinsics;

public final class QPayNowJsonRequest extends BaseJsonRequest {
    private String firebase_token;
    /**
     * Starts with the same default as the inherited account bank code; its setter rejects null,
     * while the token setter accepts it.
     */
    private String transaction_bank_code = "050000";

    public final String getFirebase_token() {
        return this.firebase_token;
    }

    public final String getTransaction_bank_code() {
        return this.transaction_bank_code;
    }

    public final void setFirebase_token(String firebaseToken) {
        this.firebase_token = firebaseToken;
    }

    public final void setTransaction_bank_code(String transactionBankCode) {
        Intrinsics.checkParameterIsNotNull(transactionBankCode, "<set-?>");
        this.transaction_bank_code = transactionBankCode;
    }
}
