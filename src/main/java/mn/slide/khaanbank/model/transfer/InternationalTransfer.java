/*
 * Holds the inputs for one international transfer as mutable fields and carries them between
 * Android components as a Parcelable. A caller can start from the no-argument constructor, where
 * every field is null and isCorrBank is false, and then fill fields through the setters.
 * writeToParcel writes all 34 fields in one fixed order. CREATOR rebuilds an instance through the
 * Parcel constructor, which reads them back in that same order, so the two lists must stay in step
 * or each later value lands in the wrong field. No setter or constructor checks field values or
 * relates them to each other.
 */
package mn.slide.khaanbank.model.transfer;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InternationalTransfer implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild an instance from a parcel produced by
     * writeToParcel. The null check throws before any read if source is null, and all reading is
     * left to the Parcel constructor.
     */
    public static final Creator<InternationalTransfer> CREATOR = new Creator<InternationalTransfer>() {
        public InternationalTransfer createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new InternationalTransfer(source);
        }

        // Allocates an array of the requested length whose slots all start as null, as the
        // Parcelable.Creator contract requires for unparcelling arrays of this type.
        public InternationalTransfer[] newArray(int size) {
            return new InternationalTransfer[size];
        }
    };
    public static final Companion Companion = new Companion();
    /**
     * Each reference field below starts as null unless a constructor or setter gives it a value;
     * isCorrBank is the only primitive and defaults to false.
     */
    private String additionalInformation;
    private String address;
    /**
     * Boxed so that an unset amount can be null. It is parcelled with writeValue rather than a
     * primitive write, so that a null survives the round trip.
     */
    private Double amount;
    private String chargeType;
    private String corrBankAccount;
    private String corrBankCode;
    private String corrBankDetails;
    private String corrBankName;
    private String corrBankOption;
    private String corrBankPartyId;
    private String description;
    private String email;
    private String firstName;
    private String fromAccount;
    private String fromCurrency;
    private String innCode;
    /**
     * Crosses the parcel as an int, 1 for true and 0 for false.
     */
    private boolean isCorrBank;
    private String kppCode;
    private String lastName;
    private String paymentCategory;
    private String phone;
    private String receiverDetails;
    private String receiverName;
    private String receiverPartyId;
    private String recvBankAddress;
    private String recvBankCode;
    private String recvBankDetails;
    private String recvBankName;
    private String recvBankOption;
    private String recvBankPartyId;
    private String register;
    private String toCurrency;
    private String tranPassword;
    private String voCode;

    /**
     * Carries no fields or methods; the public constructor takes a DefaultConstructorMarker only
     * so that it can reach the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final String getCorrBankOption() {
        return this.corrBankOption;
    }

    /**
     * Like every setter here, it stores the value as given, null included, with no check and no
     * effect on any other field.
     */
    public final void setCorrBankOption(String corrBankOption) {
        this.corrBankOption = corrBankOption;
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getCorrBankPartyId() {
        return this.corrBankPartyId;
    }

    public final void setCorrBankPartyId(String corrBankPartyId) {
        this.corrBankPartyId = corrBankPartyId;
    }

    public final String getAdditionalInformation() {
        return this.additionalInformation;
    }

    public final void setAdditionalInformation(String additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    /**
     * Returns null when no amount has been set, so a caller that unboxes it to a primitive double
     * must check for null first or get a NullPointerException.
     */
    public final Double getAmount() {
        return this.amount;
    }

    /**
     * Accepts null to clear the amount. No range or sign check is made, so a negative value, zero
     * or NaN is stored unchanged.
     */
    public final void setAmount(Double amount) {
        this.amount = amount;
    }

    public final String getCorrBankCode() {
        return this.corrBankCode;
    }

    public final void setCorrBankCode(String corrBankCode) {
        this.corrBankCode = corrBankCode;
    }

    public final String getChargeType() {
        return this.chargeType;
    }

    public final void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final String getFromAccount() {
        return this.fromAccount;
    }

    public final void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public final String getFromCurrency() {
        return this.fromCurrency;
    }

    public final void setFromCurrency(String fromCurrency) {
        this.fromCurrency = fromCurrency;
    }

    public final String getCorrBankAccount() {
        return this.corrBankAccount;
    }

    public final void setCorrBankAccount(String corrBankAccount) {
        this.corrBankAccount = corrBankAccount;
    }

    public final String getInnCode() {
        return this.innCode;
    }

    public final void setInnCode(String innCode) {
        this.innCode = innCode;
    }

    public final String getKppCode() {
        return this.kppCode;
    }

    public final void setKppCode(String kppCode) {
        this.kppCode = kppCode;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final String getPaymentCategory() {
        return this.paymentCategory;
    }

    public final void setPaymentCategory(String paymentCategory) {
        this.paymentCategory = paymentCategory;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getReceiverDetails() {
        return this.receiverDetails;
    }

    public final void setReceiverDetails(String receiverDetails) {
        this.receiverDetails = receiverDetails;
    }

    public final String getReceiverName() {
        return this.receiverName;
    }

    public final void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public final String getReceiverPartyId() {
        return this.receiverPartyId;
    }

    public final void setReceiverPartyId(String receiverPartyId) {
        this.receiverPartyId = receiverPartyId;
    }

    public final String getRecvBankAddress() {
        return this.recvBankAddress;
    }

    public final void setRecvBankAddress(String recvBankAddress) {
        this.recvBankAddress = recvBankAddress;
    }

    public final String getRecvBankCode() {
        return this.recvBankCode;
    }

    public final void setRecvBankCode(String recvBankCode) {
        this.recvBankCode = recvBankCode;
    }

    public final String getRecvBankDetails() {
        return this.recvBankDetails;
    }

    public final void setRecvBankDetails(String recvBankDetails) {
        this.recvBankDetails = recvBankDetails;
    }

    public final String getRecvBankName() {
        return this.recvBankName;
    }

    public final void setRecvBankName(String recvBankName) {
        this.recvBankName = recvBankName;
    }

    public final String getRecvBankOption() {
        return this.recvBankOption;
    }

    public final void setRecvBankOption(String recvBankOption) {
        this.recvBankOption = recvBankOption;
    }

    public final String getRecvBankPartyId() {
        return this.recvBankPartyId;
    }

    public final void setRecvBankPartyId(String recvBankPartyId) {
        this.recvBankPartyId = recvBankPartyId;
    }

    public final String getRegister() {
        return this.register;
    }

    public final void setRegister(String register) {
        this.register = register;
    }

    public final String getToCurrency() {
        return this.toCurrency;
    }

    public final void setToCurrency(String toCurrency) {
        this.toCurrency = toCurrency;
    }

    public final String getCorrBankName() {
        return this.corrBankName;
    }

    public final void setCorrBankName(String corrBankName) {
        this.corrBankName = corrBankName;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getCorrBankDetails() {
        return this.corrBankDetails;
    }

    public final void setCorrBankDetails(String corrBankDetails) {
        this.corrBankDetails = corrBankDetails;
    }

    public final String getTranPassword() {
        return this.tranPassword;
    }

    public final void setTranPassword(String tranPassword) {
        this.tranPassword = tranPassword;
    }

    public final String getVoCode() {
        return this.voCode;
    }

    public final void setVoCode(String voCode) {
        this.voCode = voCode;
    }

    /**
     * Getter for the isCorrBank field; its matching setter is setCorrBank, not setIsCorrBank.
     */
    public final boolean isCorrBank() {
        return this.isCorrBank;
    }

    public final void setCorrBank(boolean isCorrBank) {
        this.isCorrBank = isCorrBank;
    }

    /**
     * The first mask, -1, has all 32 bits set, and the second, 3 (1 | 2), sets both of its used
     * bits, so every one of the 34 arguments is replaced by its default. The 31 strings, amount
     * and tranPassword all become null, and isCorrBank becomes false, so the placeholder nulls and
     * false passed here are never read.
     */
    public InternationalTransfer() {
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, false, null, null, -1, 3,
                null);
    }

    /**
     * Stores each argument directly in the field of the same name with no checks. The Parcel
     * constructor passes its reads to this constructor by position, so this parameter order must
     * match the write order in writeToParcel.
     */
    public InternationalTransfer(String fromAccount, String fromCurrency, String toCurrency, String firstName, String lastName, String register, String phone, String address, String email, String description, String paymentCategory, String voCode, String innCode, String kppCode, String recvBankOption, String recvBankName, String recvBankPartyId, String recvBankCode, String recvBankDetails, String recvBankAddress, String receiverPartyId, String receiverName, String receiverDetails, String corrBankOption, String corrBankName, String corrBankPartyId, String corrBankCode, String corrBankAccount, String corrBankDetails, String additionalInformation, String chargeType, boolean isCorrBank, Double amount, String tranPassword) {
        this.fromAccount = fromAccount;
        this.fromCurrency = fromCurrency;
        this.toCurrency = toCurrency;
        this.firstName = firstName;
        this.lastName = lastName;
        this.register = register;
        this.phone = phone;
        this.address = address;
        this.email = email;
        this.description = description;
        this.paymentCategory = paymentCategory;
        this.voCode = voCode;
        this.innCode = innCode;
        this.kppCode = kppCode;
        this.recvBankOption = recvBankOption;
        this.recvBankName = recvBankName;
        this.recvBankPartyId = recvBankPartyId;
        this.recvBankCode = recvBankCode;
        this.recvBankDetails = recvBankDetails;
        this.recvBankAddress = recvBankAddress;
        this.receiverPartyId = receiverPartyId;
        this.receiverName = receiverName;
        this.receiverDetails = receiverDetails;
        this.corrBankOption = corrBankOption;
        this.corrBankName = corrBankName;
        this.corrBankPartyId = corrBankPartyId;
        this.corrBankCode = corrBankCode;
        this.corrBankAccount = corrBankAccount;
        this.corrBankDetails = corrBankDetails;
        this.additionalInformation = additionalInformation;
        this.chargeType = chargeType;
        this.isCorrBank = isCorrBank;
        this.amount = amount;
        this.tranPassword = tranPassword;
    }

    // Each bit set in the masks replaces the matching argument with its default value.
    public InternationalTransfer(String fromAccount, String fromCurrency, String toCurrency, String firstName, String lastName, String register, String phone, String address, String email, String description, String paymentCategory, String voCode, String innCode, String kppCode, String recvBankOption, String recvBankName, String recvBankPartyId, String recvBankCode, String recvBankDetails, String recvBankAddress, String receiverPartyId, String receiverName, String receiverDetails, String corrBankOption, String corrBankName, String corrBankPartyId, String corrBankCode, String corrBankAccount, String corrBankDetails, String additionalInformation, String chargeType, boolean isCorrBank, Double amount, String tranPassword, int mask, int mask2, DefaultConstructorMarker marker) {
        // Bit n of mask stands for parameter n+1, so bits 0 to 30 cover the 31 leading strings and
        // bit 31, Integer.MIN_VALUE, covers isCorrBank; bits 0 and 1 of mask2 cover amount and
        // tranPassword. For example, mask 5 (1 | 4) with mask2 2 nulls fromAccount, toCurrency and
        // tranPassword and keeps every other argument. A parameter added after tranPassword would
        // need bit 2 of mask2.
        this((mask & 1) != 0 ? null : fromAccount,
                (mask & 2) != 0 ? null : fromCurrency,
                (mask & 4) != 0 ? null : toCurrency,
                (mask & 8) != 0 ? null : firstName,
                (mask & 16) != 0 ? null : lastName,
                (mask & 32) != 0 ? null : register,
                (mask & 64) != 0 ? null : phone,
                (mask & 128) != 0 ? null : address,
                (mask & 256) != 0 ? null : email,
                (mask & 512) != 0 ? null : description,
                (mask & 1024) != 0 ? null : paymentCategory,
                (mask & 2048) != 0 ? null : voCode,
                (mask & 4096) != 0 ? null : innCode,
                (mask & 8192) != 0 ? null : kppCode,
                (mask & 16384) != 0 ? null : recvBankOption,
                (32768 & mask) != 0 ? null : recvBankName,
                (65536 & mask) != 0 ? null : recvBankPartyId,
                (131072 & mask) != 0 ? null : recvBankCode,
                (262144 & mask) != 0 ? null : recvBankDetails,
                (524288 & mask) != 0 ? null : recvBankAddress,
                (1048576 & mask) != 0 ? null : receiverPartyId,
                (2097152 & mask) != 0 ? null : receiverName,
                (4194304 & mask) != 0 ? null : receiverDetails,
                (8388608 & mask) != 0 ? null : corrBankOption,
                (16777216 & mask) != 0 ? null : corrBankName,
                (33554432 & mask) != 0 ? null : corrBankPartyId,
                (67108864 & mask) != 0 ? null : corrBankCode,
                (134217728 & mask) != 0 ? null : corrBankAccount,
                (268435456 & mask) != 0 ? null : corrBankDetails,
                (536870912 & mask) != 0 ? null : additionalInformation,
                (1073741824 & mask) != 0 ? null : chargeType,
                (Integer.MIN_VALUE & mask) != 0 ? false : isCorrBank,
                (mask2 & 1) != 0 ? null : amount,
                (mask2 & 2) != 0 ? null : tranPassword);
    }

    /**
     * Relies on Java evaluating arguments left to right, so the first 31 readString calls consume
     * the parcel in the order writeToParcel wrote those strings. The int flag, the tagged amount
     * value and tranPassword follow in that order.
     */
    public InternationalTransfer(Parcel source) {
        // isCorrBank becomes true only when the int read is exactly 1. readValue returns null for
        // an amount that was written as null, and the cast to Double allows that null through.
        this(source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), 1 == source.readInt(), (Double) source.readValue(double.class.getClassLoader()),
                source.readString());
    }

    /**
     * Returns 0 because the parcel holds only strings, an int and a boxed Double, none of which
     * needs a special-contents flag such as the one for file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order that the Parcel constructor reads them back. Changing,
     * adding or removing one write without the matching read shifts every later value into the
     * wrong field. If dest is null, the check throws before anything is written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        dest.writeString(this.fromAccount);
        dest.writeString(this.fromCurrency);
        dest.writeString(this.toCurrency);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.register);
        dest.writeString(this.phone);
        dest.writeString(this.address);
        dest.writeString(this.email);
        dest.writeString(this.description);
        dest.writeString(this.paymentCategory);
        dest.writeString(this.voCode);
        dest.writeString(this.innCode);
        dest.writeString(this.kppCode);
        dest.writeString(this.recvBankOption);
        dest.writeString(this.recvBankName);
        dest.writeString(this.recvBankPartyId);
        dest.writeString(this.recvBankCode);
        dest.writeString(this.recvBankDetails);
        dest.writeString(this.recvBankAddress);
        dest.writeString(this.receiverPartyId);
        dest.writeString(this.receiverName);
        dest.writeString(this.receiverDetails);
        dest.writeString(this.corrBankOption);
        dest.writeString(this.corrBankName);
        dest.writeString(this.corrBankPartyId);
        dest.writeString(this.corrBankCode);
        dest.writeString(this.corrBankAccount);
        dest.writeString(this.corrBankDetails);
        dest.writeString(this.additionalInformation);
        dest.writeString(this.chargeType);
        // Encodes the flag as 1 or 0; the Parcel constructor treats only 1 as true.
        dest.writeInt(this.isCorrBank ? 1 : 0);
        // writeValue records a type tag ahead of the value, so a null amount is written as a null
        // tag and read back as null by readValue.
        dest.writeValue(this.amount);
        // Written last, so it must also be the last value read in the Parcel constructor.
        dest.writeString(this.tranPassword);
    }
}
