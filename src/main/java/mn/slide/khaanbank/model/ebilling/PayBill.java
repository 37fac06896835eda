/*
 * Mutable holder for the six text values of a bill payment: id, invoice, key, account, customerno
 * and customertype. The second constructor clears the arguments selected by a bit mask to null and
 * passes everything to the first, so both paths end in the same six assignments. After
 * construction, each value changes only through its own setter.
 */
package mn.slide.khaanbank.model.ebilling;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Body of a bill payment. Every field is text and may be null.
 */
public final class PayBill {
    private String id;
    private String invoice;
    private String key;
    private String account;
    private String customerno;
    private String customertype;

    /**
     * Stores each argument as given, null included.
     */
    public PayBill(String id, String invoice, String key, String account, String customerno, String customertype) {
        this.id = id;
        this.invoice = invoice;
        this.key = key;
        this.account = account;
        this.customerno = customerno;
        this.customertype = customertype;
    }

    // Bits of mask mark arguments that take their default value (null); 63 sets all six.
    public PayBill(String id, String invoice, String key, String account, String customerno, String customertype, int mask, DefaultConstructorMarker marker) {
        // Example: mask 5 sets bits 1 and 4, so id and key become null while invoice, account,
        // customerno and customertype keep the passed values. Mask 0 passes all six through
        // unchanged.
        this((mask & 1) != 0 ? null : id,
                (mask & 2) != 0 ? null : invoice,
                (mask & 4) != 0 ? null : key,
                (mask & 8) != 0 ? null : account,
                (mask & 16) != 0 ? null : customerno,
                (mask & 32) != 0 ? null : customertype);
    }

    /**
     * Each setter replaces one field and accepts null.
     */
    public final void setId(String id) {
        this.id = id;
    }

    public final void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final void setCustomerno(String customerno) {
        this.customerno = customerno;
    }

    public final void setCustomertype(String customertype) {
        this.customertype = customertype;
    }
}
