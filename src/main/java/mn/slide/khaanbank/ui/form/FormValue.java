/*
 * Holds the settings and current contents of one form entry. These cover display options such as
 * hint, length limits and flags, the entered value with two extra strings, three currencies,
 * source and target accounts, a bank and linked item objects. Values arrive through the plain
 * constructor or the masked one, which swaps in a per-field default for each argument chosen by a
 * bit. The no-argument constructor defaults every field. equals, hashCode and toString all cover
 * the 28 fields, and some setters can change part of them later.
 */
package mn.slide.khaanbank.ui.form;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.ebilling.Narrative;
import mn.slide.khaanbank.model.qpay.AdditionalField;
import mn.slide.khaanbank.model.transfer.Bank;

public final class FormValue {
    private String hint;
    private boolean isRequired;
    private boolean isFrom;
    private boolean isDisable;
    private boolean isLoan;
    private boolean isDisableCurrency;
    /**
     * Boxed so null, its default, is distinct from true and false.
     */
    private Boolean inShowInfo;
    /**
     * The masked constructor defaults it to an empty string rather than null.
     */
    private String errorMsg;
    private String accountType;
    /**
     * Final with no setter, so it keeps the constructor's value for the instance's whole life.
     */
    private final String thumbImageUrl;
    /**
     * Defaults to 0 through the masked constructor.
     */
    private int position;
    /**
     * maxLength, minLength and singleLine are boxed so null can mean unset; by default maxLength
     * is 140 and the other two are null.
     */
    private Integer maxLength;
    private Integer minLength;
    private Boolean singleLine;
    private String value;
    private String reg1;
    private String reg2;
    private String fromCurrency;
    private String tranCurrency;
    private String toCurrency;
    private Account fromAccount;
    private Account toAccount;
    private Bank bank;
    private EditTextItem receiverNameItem;
    private AmountItem amountItem;
    private BankItem bankItem;
    private AdditionalField additionalField;
    private Narrative narrative;

    /**
     * Mask 268435455 is 2^28 − 1, one bit per parameter, so all 28 arguments written here are
     * replaced by defaults. The result has isRequired and isFrom true, maxLength 140, position 0,
     * an empty errorMsg, and every other field false or null.
     */
    public FormValue() {
        this(null, false, false, false, false, false, null, null, null, null, 0, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, 268435455, null);
    }

    /**
     * Stores each argument as given with no checks; any reference field may be null.
     */
    public FormValue(String hint, boolean isRequired, boolean isFrom, boolean isDisable, boolean isLoan,
                     boolean isDisableCurrency, Boolean inShowInfo, String errorMsg, String accountType,
                     String thumbImageUrl, int position, Integer maxLength, Integer minLength, Boolean singleLine,
                     String value, String reg1, String reg2, String fromCurrency, String tranCurrency,
                     String toCurrency, Account fromAccount, Account toAccount, Bank bank,
                     EditTextItem receiverNameItem, AmountItem amountItem, BankItem bankItem,
                     AdditionalField additionalField, Narrative narrative) {
        this.hint = hint;
        this.isRequired = isRequired;
        this.isFrom = isFrom;
        this.isDisable = isDisable;
        this.isLoan = isLoan;
        this.isDisableCurrency = isDisableCurrency;
        this.inShowInfo = inShowInfo;
        this.errorMsg = errorMsg;
        this.accountType = accountType;
        this.thumbImageUrl = thumbImageUrl;
        this.position = position;
        this.maxLength = maxLength;
        this.minLength = minLength;
        this.singleLine = singleLine;
        this.value = value;
        this.reg1 = reg1;
        this.reg2 = reg2;
        this.fromCurrency = fromCurrency;
        this.tranCurrency = tranCurrency;
        this.toCurrency = toCurrency;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.bank = bank;
        this.receiverNameItem = receiverNameItem;
        this.amountItem = amountItem;
        this.bankItem = bankItem;
        this.additionalField = additionalField;
        this.narrative = narrative;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public FormValue(String hint, boolean isRequired, boolean isFrom, boolean isDisable, boolean isLoan,
                     boolean isDisableCurrency, Boolean inShowInfo, String errorMsg, String accountType,
                     String thumbImageUrl, int position, Integer maxLength, Integer minLength, Boolean singleLine,
                     String value, String reg1, String reg2, String fromCurrency, String tranCurrency,
                     String toCurrency, Account fromAccount, Account toAccount, Bank bank,
                     EditTextItem receiverNameItem, AmountItem amountItem, BankItem bankItem,
                     AdditionalField additionalField, Narrative narrative, int mask,
                     DefaultConstructorMarker marker) {
        // Bit value 1 << i selects the i-th parameter in order, from 1 for hint through 1024 for
        // position and 2048 for maxLength up to 134217728 for narrative. Defaults are true for
        // isRequired and isFrom, false for the other three booleans, 0 for position, 140 for
        // maxLength, an empty errorMsg, and null elsewhere. For example, mask 6 forces isRequired
        // and isFrom to true even when false is passed, and mask 2048 turns a given maxLength of
        // 20 into 140.
        this((mask & 1) != 0 ? (String) null : hint, (mask & 2) != 0 ? true : isRequired, (mask & 4) != 0 ? true : isFrom,
                (mask & 8) != 0 ? false : isDisable, (mask & 16) != 0 ? false : isLoan, (mask & 32) != 0 ? false : isDisableCurrency,
                (mask & 64) != 0 ? (Boolean) null : inShowInfo, (mask & 128) != 0 ? "" : errorMsg, (mask & 256) != 0
                ? (String) null
                : accountType, (mask & 512) != 0 ? (String) null : thumbImageUrl, (mask & 1024) != 0 ? 0 : position, (mask & 2048) != 0
                ? Integer.valueOf(140) : maxLength, (mask & 4096) != 0 ? (Integer) null : minLength, (mask & 8192) != 0
                ? (Boolean) null : singleLine, (mask & 16384) != 0 ? (String) null : value, (mask & 32768) != 0
                ? (String) null : reg1, (mask & 65536) != 0 ? (String) null : reg2, (mask & 131072) != 0
                ? (String) null : fromCurrency, (mask & 262144) != 0 ? (String) null : tranCurrency, (mask & 524288) != 0
                ? (String) null : toCurrency, (mask & 1048576) != 0 ? (Account) null : fromAccount, (mask & 2097152) != 0
                ? (Account) null : toAccount, (mask & 4194304) != 0 ? (Bank) null : bank, (mask & 8388608) != 0
                ? (EditTextItem) null : receiverNameItem, (mask & 16777216) != 0 ? (AmountItem) null : amountItem,
                (mask & 33554432) != 0 ? (BankItem) null : bankItem, (mask & 67108864) != 0 ? (AdditionalField) null : additionalField,
                (mask & 134217728) != 0 ? (Narrative) null : narrative);
    }

    public final String getHint() {
        return this.hint;
    }

    public final boolean isDisable() {
        return this.isDisable;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * setValue, setReg1, setReg2, setTranCurrency, setBank, setAdditionalField and setNarrative
     * change fields used by equals and hashCode. An instance mutated while it is a HashMap key or
     * HashSet element is therefore no longer found under its old hash.
     */
    public final void setValue(String str) {
        this.value = str;
    }

    public final String getReg1() {
        return this.reg1;
    }

    public final void setReg1(String str) {
        this.reg1 = str;
    }

    public final String getReg2() {
        return this.reg2;
    }

    public final void setReg2(String str) {
        this.reg2 = str;
    }

    public final String getFromCurrency() {
        return this.fromCurrency;
    }

    public final String getTranCurrency() {
        return this.tranCurrency;
    }

    public final void setTranCurrency(String str) {
        this.tranCurrency = str;
    }

    public final String getToCurrency() {
        return this.toCurrency;
    }

    public final Bank getBank() {
        return this.bank;
    }

    public final void setBank(Bank bank) {
        this.bank = bank;
    }

    public final AdditionalField getAdditionalField() {
        return this.additionalField;
    }

    public final void setAdditionalField(AdditionalField additionalField) {
        this.additionalField = additionalField;
    }

    public final Narrative getNarrative() {
        return this.narrative;
    }

    public final void setNarrative(Narrative narrative) {
        this.narrative = narrative;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order as h = (h + fieldHash) * 31. A null field adds 0
        // and a primitive boolean adds 1 or 0, and int overflow simply wraps. Because of the
        // repeated multiply, swapping the values of two string fields usually changes the result.
        String str = this.hint;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        hashCode = (hashCode + (this.isRequired ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isFrom ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isDisable ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isLoan ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.isDisableCurrency ? 1 : 0)) * 31;
        Boolean bool = this.inShowInfo;
        hashCode = (hashCode + (bool != null ? bool.hashCode() : 0)) * 31;
        str = this.errorMsg;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.accountType;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.thumbImageUrl;
        // position is an int and is added directly rather than through a hashCode call.
        hashCode = (((hashCode + (str != null ? str.hashCode() : 0)) * 31) + this.position) * 31;
        Integer num = this.maxLength;
        hashCode = (hashCode + (num != null ? num.hashCode() : 0)) * 31;
        num = this.minLength;
        hashCode = (hashCode + (num != null ? num.hashCode() : 0)) * 31;
        bool = this.singleLine;
        hashCode = (hashCode + (bool != null ? bool.hashCode() : 0)) * 31;
        str = this.value;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.reg1;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.reg2;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.fromCurrency;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.tranCurrency;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.toCurrency;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        Account account = this.fromAccount;
        hashCode = (hashCode + (account != null ? account.hashCode() : 0)) * 31;
        account = this.toAccount;
        hashCode = (hashCode + (account != null ? account.hashCode() : 0)) * 31;
        Bank bank = this.bank;
        hashCode = (hashCode + (bank != null ? bank.hashCode() : 0)) * 31;
        EditTextItem editTextItem = this.receiverNameItem;
        hashCode = (hashCode + (editTextItem != null ? editTextItem.hashCode() : 0)) * 31;
        AmountItem amountItem = this.amountItem;
        hashCode = (hashCode + (amountItem != null ? amountItem.hashCode() : 0)) * 31;
        BankItem bankItem = this.bankItem;
        hashCode = (hashCode + (bankItem != null ? bankItem.hashCode() : 0)) * 31;
        AdditionalField additionalField = this.additionalField;
        hashCode = (hashCode + (additionalField != null ? additionalField.hashCode() : 0)) * 31;
        Narrative narrative = this.narrative;
        // The last field is added without a further multiply by 31.
        return hashCode + (narrative != null ? narrative.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        // The same reference returns true at once. Otherwise the argument must be a FormValue, and
        // because the class is final no subclass can make the comparison one-sided.
        if (this != object) {
            if (object instanceof FormValue) {
                FormValue formValue = (FormValue) object;
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so
                // nested Account, Bank and item objects are compared by their own equals. The &&
                // chain stops at the first field that differs.
                if (Intrinsics.areEqual(this.hint, formValue.hint) && this.isRequired == formValue.isRequired && this.isFrom ==
                        formValue.isFrom && this.isDisable == formValue.isDisable && this.isLoan == formValue.isLoan &&
                        this.isDisableCurrency == formValue.isDisableCurrency && Intrinsics.areEqual(this.inShowInfo, formValue.inShowInfo)
                        && Intrinsics.areEqual(this.errorMsg, formValue.errorMsg) && Intrinsics.areEqual(this.accountType, formValue.accountType) && Intrinsics.areEqual
                        (this.thumbImageUrl, formValue.thumbImageUrl) && this.position == formValue.position && Intrinsics.areEqual
                        (this.maxLength, formValue.maxLength) && Intrinsics.areEqual(this.minLength, formValue.minLength) && Intrinsics.areEqual
                        (this.singleLine, formValue.singleLine) && Intrinsics.areEqual(this.value, formValue.value) && Intrinsics.areEqual(this.reg1,
                        formValue.reg1) && Intrinsics.areEqual(this.reg2, formValue.reg2) && Intrinsics.areEqual(this.fromCurrency, formValue
                        .fromCurrency) && Intrinsics.areEqual(this.tranCurrency, formValue.tranCurrency) && Intrinsics.areEqual(this.toCurrency, formValue
                        .toCurrency) && Intrinsics.areEqual(this.fromAccount, formValue.fromAccount) && Intrinsics.areEqual(this.toAccount, formValue
                        .toAccount) && Intrinsics.areEqual(this.bank, formValue.bank) && Intrinsics.areEqual(this.receiverNameItem, formValue.receiverNameItem)
                        && Intrinsics.areEqual(this.amountItem, formValue.amountItem) && Intrinsics.areEqual(this.bankItem, formValue.bankItem)
                        && Intrinsics.areEqual(this.additionalField, formValue.additionalField) && Intrinsics.areEqual(this.narrative,
                        formValue.narrative)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and additionalField appears under the
        // label field.
        return "FormValue(hint=" + this.hint + ", isRequired=" + this.isRequired + ", isFrom=" + this.isFrom +
                ", isDisable=" + this.isDisable + ", isLoan=" + this.isLoan + ", isDisableCurrency=" + this
                .isDisableCurrency + ", inShowInfo=" + this.inShowInfo + ", errorMsg=" + this.errorMsg + ", " +
                "accountType=" + this.accountType + ", thumbImageUrl=" + this.thumbImageUrl + ", position=" + this
                .position + ", maxLength=" + this.maxLength + ", minLength=" + this.minLength + ", singleLine=" + this
                .singleLine + ", value=" + this.value + ", reg1=" + this.reg1 + ", reg2=" + this.reg2 + ", " +
                "fromCurrency=" + this.fromCurrency + ", tranCurrency=" + this.tranCurrency + ", toCurrency=" + this
                .toCurrency + ", fromAccount=" + this.fromAccount + ", toAccount=" + this.toAccount + ", bank=" + this
                .bank + ", receiverNameItem=" + this.receiverNameItem + ", amountItem=" + this.amountItem + ", " +
                "bankItem=" + this.bankItem + ", field=" + this.additionalField + ", narrative=" + this.narrative + ")";
    }
}
