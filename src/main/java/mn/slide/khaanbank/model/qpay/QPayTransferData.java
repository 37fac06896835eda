/*
 * Transfer payload built on BaseJsonRequest. It holds a code string, source account, transaction
 * password, object type and id, amount, description and a list of extra fields, each nullable and
 * unvalidated. The amount is held as a String, so any parsing or formatting is left to the caller.
 * The no-argument constructor goes through the mask constructor to start every field null, and the
 * eight-argument constructor stores values exactly as passed.
 */
package mn.slide.khaanbank.model.qpay;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public final class QPayTransferData extends BaseJsonRequest {
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show through the
     * getter.
     */
    private List<AdditionalField> additional_fields;
    private String amount;
    private String description;
    private String from_account;
    private String object_id;
    private String object_type;
    private String qPay_QRcode;
    private String tran_pass;

    public QPayTransferData() {
        // Mask 255 sets bits 1 through 128, so all eight fields start null.
        this((String) null, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, (List) null, 255, (DefaultConstructorMarker) null);
    }

    public QPayTransferData(String qPayQRcode, String fromAccount, String tranPass, String objectType, String objectId, String amount, String description, List<AdditionalField> additionalFields) {
        this.qPay_QRcode = qPayQRcode;
        this.from_account = fromAccount;
        this.tran_pass = tranPass;
        this.object_type = objectType;
        this.object_id = objectId;
        this.amount = amount;
        this.description = description;
        this.additional_fields = additionalFields;
    }

    // Bits of mask mark arguments that take their default value.
    public QPayTransferData(String qPayQRcode, String fromAccount, String tranPass, String objectType, String objectId, String amount, String description, List additionalFields, int mask, DefaultConstructorMarker marker) {
        // Each argument has its own bit, from 1 for the code string up to 128 for the list;
        // example: mask 96 (32 + 64) nulls amount and description and keeps the other six.
        this((mask & 1) != 0 ? null : qPayQRcode,
                (mask & 2) != 0 ? null : fromAccount,
                (mask & 4) != 0 ? null : tranPass,
                (mask & 8) != 0 ? null : objectType,
                (mask & 16) != 0 ? null : objectId,
                (mask & 32) != 0 ? null : amount,
                (mask & 64) != 0 ? null : description,
                (mask & 128) != 0 ? null : additionalFields);
    }

    public final List<AdditionalField> getAdditional_fields() {
        return this.additional_fields;
    }

    public final String getAmount() {
        return this.amount;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getFrom_account() {
        return this.from_account;
    }

    public final String getObject_id() {
        return this.object_id;
    }

    public final String getObject_type() {
        return this.object_type;
    }

    public final String getQPay_QRcode() {
        return this.qPay_QRcode;
    }

    public final String getTran_pass() {
        return this.tran_pass;
    }

    /**
     * Stores the given list reference as is, with null allowed.
     */
    public final void setAdditional_fields(List<AdditionalField> additionalFields) {
        this.additional_fields = additionalFields;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setFrom_account(String fromAccount) {
        this.from_account = fromAccount;
    }

    public final void setObject_id(String objectId) {
        this.object_id = objectId;
    }

    public final void setObject_type(String objectType) {
        this.object_type = objectType;
    }

    public final void setQPay_QRcode(String qPayQRcode) {
        this.qPay_QRcode = qPayQRcode;
    }

    public final void setTran_pass(String tranPass) {
        this.tran_pass = tranPass;
    }
}
