/*
 * Holds one saved transfer template as plain strings and nullable boxed integers, and lets Android
 * copy it through a Parcel so it can travel between components. writeToParcel flattens every field
 * in a fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back
 * in exactly that order. The two sequences share no field tags or names, so their order is the
 * only thing that ties each value back to its field. The remaining constructors and accessors only
 * store and return values, with no parsing, validation or defaults.
 */
package mn.slide.khaanbank.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Apart from Parcelable, the class has no equals, hashCode or toString overrides, so two templates
 * with the same values are still distinct objects.
 */
public class Template implements Parcelable {

    /**
     * Returning 0 declares that the flattened contents hold no file descriptors, which matches
     * writeToParcel writing only strings and boxed numbers.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by reflection, so it must stay public, static, final and named
     * CREATOR, or unparceling a Template fails at runtime.
     */
    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which expects the parcel's read
            // position to sit at the first value written by writeToParcel.
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            // Only allocates the array, and every slot starts as null until the framework fills
            // it.
            return new Template[size];
        }
    };

    /**
     * The id is a boxed Long, so a template that was never given one keeps null rather than 0, and
     * the parcel code preserves that null.
     */
    private Long id;
    /**
     * Money amounts are kept as strings here and are never converted to numbers inside this class.
     */
    private String amount;
    private String fromAccountID;
    private String reciverName;
    private String toAccountID;
    private String toBank;
    private String toCurrency;
    private String toRegister;
    private String transferDescription;
    private String transferName;

    /**
     * The inter-prefixed fields form a second set of transfer details that sits beside the basic
     * fields above, and all of them are copied as plain strings.
     */
    private String interAccountID;
    private String interAmount;
    private String interCurrencyT;
    private String interCurrentS;
    private String interSenderInfo;

    /**
     * The same four-field shape of option, party id, SWIFT code and name-address repeats for each
     * of the next three groups, and each group keeps this order in the parcel.
     */
    private String interRecieverBankOption;
    private String interRecieverBankPartyId;
    private String interRecieverBankSwiftCode;
    private String interRecieverBankNameAddr;

    private String interRecieverOption;
    private String interRecieverPartyId;
    private String interRecieverSwiftCode;
    private String interRecieverNameAddr;

    private String interCorrespondentBankOption;
    private String interCorrespondentParyId;
    private String interCorrespondentSwiftCode;
    private String interCorrespondentNameAddr;

    private String interRemitInfo;
    private String interAddIndo;

    /**
     * These three are boxed Integers so they can stay null, and the parcel code writes them with
     * writeValue for that reason.
     */
    private Integer transferType;
    private Integer valuteFrom;
    private Integer interIndicator;

    /**
     * Declared apart from the other strings, this field still travels in the parcel right after
     * interAddIndo and before transferType, so its position there is fixed by the read and write
     * lists, not by where it is declared.
     */
    private String interChargeType;

    public String getInterChargeType() {
        return interChargeType;
    }

    public void setInterChargeType(String interChargeType) {
        this.interChargeType = interChargeType;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    protected Template(Parcel in) {
        // readValue matches the writeValue call in writeToParcel: a null id comes back as null,
        // and an id of 42 comes back as Long 42, using the Long class loader to rebuild the value.
        id = (Long) in.readValue(Long.class.getClassLoader());
        // Each readString consumes the next string slot in sequence and yields null where
        // writeString was given null, so one missing or extra read shifts every later field onto
        // the wrong value.
        amount = in.readString();
        fromAccountID = in.readString();
        reciverName = in.readString();
        toAccountID = in.readString();
        toBank = in.readString();
        toCurrency = in.readString();
        toRegister = in.readString();
        transferDescription = in.readString();
        transferName = in.readString();

        interAccountID = in.readString();
        interAmount = in.readString();
        interCurrencyT = in.readString();
        interCurrentS = in.readString();
        interSenderInfo = in.readString();

        interRecieverBankOption = in.readString();
        interRecieverBankPartyId = in.readString();
        interRecieverBankSwiftCode = in.readString();
        interRecieverBankNameAddr = in.readString();

        interRecieverOption = in.readString();
        interRecieverPartyId = in.readString();
        interRecieverSwiftCode = in.readString();
        interRecieverNameAddr = in.readString();

        interCorrespondentBankOption = in.readString();
        interCorrespondentParyId = in.readString();
        interCorrespondentSwiftCode = in.readString();
        interCorrespondentNameAddr = in.readString();

        interRemitInfo = in.readString();
        interAddIndo = in.readString();
        // interChargeType is read here, between interAddIndo and transferType, mirroring its write
        // position, and not where its field is declared.
        interChargeType = in.readString();
        // The three Integers are read with readValue, because a null written by writeValue must
        // come back as null. readInt would misread the tagged value.
        transferType = (Integer) in.readValue(Integer.class.getClassLoader());
        valuteFrom = (Integer) in.readValue(Integer.class.getClassLoader());
        interIndicator = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getInterAccountID() {
        return interAccountID;
    }

    public void setInterAccountID(String interAccountID) {
        this.interAccountID = interAccountID;
    }

    public String getInterAmount() {
        return interAmount;
    }

    public void setInterAmount(String interAmount) {
        this.interAmount = interAmount;
    }

    public String getInterCurrencyT() {
        return interCurrencyT;
    }

    public void setInterCurrencyT(String interCurrencyT) {
        this.interCurrencyT = interCurrencyT;
    }

    public String getInterCurrentS() {
        return interCurrentS;
    }

    public void setInterCurrentS(String interCurrentS) {
        this.interCurrentS = interCurrentS;
    }

    public String getInterSenderInfo() {
        return interSenderInfo;
    }

    public void setInterSenderInfo(String interSenderInfo) {
        this.interSenderInfo = interSenderInfo;
    }

    public String getInterRecieverBankOption() {
        return interRecieverBankOption;
    }

    public void setInterRecieverBankOption(String interRecieverBankOption) {
        this.interRecieverBankOption = interRecieverBankOption;
    }

    public String getInterRecieverBankPartyId() {
        return interRecieverBankPartyId;
    }

    public void setInterRecieverBankPartyId(String interRecieverBankPartyId) {
        this.interRecieverBankPartyId = interRecieverBankPartyId;
    }

    public String getInterRecieverBankSwiftCode() {
        return interRecieverBankSwiftCode;
    }

    public void setInterRecieverBankSwiftCode(String interRecieverBankSwiftCode) {
        this.interRecieverBankSwiftCode = interRecieverBankSwiftCode;
    }

    public String getInterRecieverBankNameAddr() {
        return interRecieverBankNameAddr;
    }

    public void setInterRecieverBankNameAddr(String interRecieverBankNameAddr) {
        this.interRecieverBankNameAddr = interRecieverBankNameAddr;
    }

    public String getInterRecieverOption() {
        return interRecieverOption;
    }

    public void setInterRecieverOption(String interRecieverOption) {
        this.interRecieverOption = interRecieverOption;
    }

    public String getInterRecieverPartyId() {
        return interRecieverPartyId;
    }

    public void setInterRecieverPartyId(String interRecieverPartyId) {
        this.interRecieverPartyId = interRecieverPartyId;
    }

    public String getInterRecieverSwiftCode() {
        return interRecieverSwiftCode;
    }

    public void setInterRecieverSwiftCode(String interRecieverSwiftCode) {
        this.interRecieverSwiftCode = interRecieverSwiftCode;
    }

    public String getInterRecieverNameAddr() {
        return interRecieverNameAddr;
    }

    public void setInterRecieverNameAddr(String interRecieverNameAddr) {
        this.interRecieverNameAddr = interRecieverNameAddr;
    }

    public String getInterCorrespondentBankOption() {
        return interCorrespondentBankOption;
    }

    public void setInterCorrespondentBankOption(String interCorrespondentBankOption) {
        this.interCorrespondentBankOption = interCorrespondentBankOption;
    }

    public String getInterCorrespondentParyId() {
        return interCorrespondentParyId;
    }

    public void setInterCorrespondentParyId(String interCorrespondentParyId) {
        this.interCorrespondentParyId = interCorrespondentParyId;
    }

    public String getInterCorrespondentSwiftCode() {
        return interCorrespondentSwiftCode;
    }

    public void setInterCorrespondentSwiftCode(String interCorrespondentSwiftCode) {
        this.interCorrespondentSwiftCode = interCorrespondentSwiftCode;
    }

    public String getInterCorrespondentNameAddr() {
        return interCorrespondentNameAddr;
    }

    public void setInterCorrespondentNameAddr(String interCorrespondentNameAddr) {
        this.interCorrespondentNameAddr = interCorrespondentNameAddr;
    }

    public String getInterRemitInfo() {
        return interRemitInfo;
    }

    public void setInterRemitInfo(String interRemitInfo) {
        this.interRemitInfo = interRemitInfo;
    }

    public String getInterAddIndo() {
        return interAddIndo;
    }

    public void setInterAddIndo(String interAddIndo) {
        this.interAddIndo = interAddIndo;
    }

    /**
     * This may return null, so comparing it directly against an int literal unboxes it and throws
     * NullPointerException when the value is unset.
     */
    public Integer getInterIndicator() {
        return interIndicator;
    }

    public void setInterIndicator(Integer interIndicator) {
        this.interIndicator = interIndicator;
    }

    /**
     * Leaves every field null, including id and the three Integers, so callers must fill the
     * fields through the setters before any getter result is used.
     */
    public Template() {
    }

    /**
     * Sets only the id and leaves all transfer details null, which suits a template known by its
     * id alone.
     */
    public Template(Long id) {
        this.id = id;
    }

    /**
     * Every argument is matched by position, and most are Strings, so swapping two of them still
     * compiles and silently stores each value in the wrong field. Note that interChargeType comes
     * just before transferType here as well.
     */
    public Template(Long id, String amount, String fromAccountID, String reciverName, String toAccountID, String toBank, String toCurrency, String toRegister, String transferDescription, String transferName, String interAccountID, String interAmount, String interCurrencyT, String interCurrentS, String interSenderInfo, String interRecieverBankOption, String interRecieverBankPartyId, String interRecieverBankSwiftCode, String interRecieverBankNameAddr, String interRecieverOption, String interRecieverPartyId, String interRecieverSwiftCode, String interRecieverNameAddr, String interCorrespondentBankOption, String interCorrespondentParyId, String interCorrespondentSwiftCode, String interCorrespondentNameAddr, String interRemitInfo, String interAddIndo, String interChargeType, Integer transferType, Integer valuteFrom, Integer interIndicator) {
        this.id = id;
        this.amount = amount;
        this.fromAccountID = fromAccountID;
        this.reciverName = reciverName;
        this.toAccountID = toAccountID;
        this.toBank = toBank;
        this.toCurrency = toCurrency;
        this.toRegister = toRegister;
        this.transferDescription = transferDescription;
        this.transferName = transferName;
        this.interAccountID = interAccountID;
        this.interAmount = interAmount;
        this.interCurrencyT = interCurrencyT;
        this.interCurrentS = interCurrentS;
        this.interSenderInfo = interSenderInfo;
        this.interRecieverBankOption = interRecieverBankOption;
        this.interRecieverBankPartyId = interRecieverBankPartyId;
        this.interRecieverBankSwiftCode = interRecieverBankSwiftCode;
        this.interRecieverBankNameAddr = interRecieverBankNameAddr;
        this.interRecieverOption = interRecieverOption;
        this.interRecieverPartyId = interRecieverPartyId;
        this.interRecieverSwiftCode = interRecieverSwiftCode;
        this.interRecieverNameAddr = interRecieverNameAddr;
        this.interCorrespondentBankOption = interCorrespondentBankOption;
        this.interCorrespondentParyId = interCorrespondentParyId;
        this.interCorrespondentSwiftCode = interCorrespondentSwiftCode;
        this.interCorrespondentNameAddr = interCorrespondentNameAddr;
        this.interRemitInfo = interRemitInfo;
        this.interAddIndo = interAddIndo;
        this.interChargeType = interChargeType;
        this.transferType = transferType;
        this.valuteFrom = valuteFrom;
        this.interIndicator = interIndicator;
    }

    /**
     * Returned exactly as stored, so it can be null or any text, because no setter checks the
     * format.
     */
    public String getAmount() {
        return amount;
    }

    public String getFromAccountID() {
        return fromAccountID;
    }

    public Long getId() {
        return id;
    }

    public String getReciverName() {
        return reciverName;
    }

    public String getToAccountID() {
        return toAccountID;
    }

    public String getToBank() {
        return toBank;
    }

    public String getToCurrency() {
        return toCurrency;
    }

    public String getToRegister() {
        return toRegister;
    }

    public String getTransferDescription() {
        return transferDescription;
    }

    /**
     * Like the other boxed getters, this can return null when the template was built with the
     * no-argument constructor.
     */
    public Integer getTransferType() {
        return transferType;
    }

    public Integer getValuteFrom() {
        return valuteFrom;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFromAccountID(String fromAccountID) {
        this.fromAccountID = fromAccountID;
    }

    /**
     * Replacing the id changes only this object, and it is carried in the first parcel slot on the
     * next writeToParcel.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setReciverName(String reciverName) {
        this.reciverName = reciverName;
    }

    public void setToAccountID(String toAccountID) {
        this.toAccountID = toAccountID;
    }

    public void setToBank(String toBank) {
        this.toBank = toBank;
    }

    public void setToCurrency(String toCurrency) {
        this.toCurrency = toCurrency;
    }

    public void setToRegister(String toRegister) {
        this.toRegister = toRegister;
    }

    public void setTransferDescription(String transferDescription) {
        this.transferDescription = transferDescription;
    }

    public void setTransferType(Integer transferType) {
        this.transferType = transferType;
    }

    public void setValuteFrom(Integer valuteFrom) {
        this.valuteFrom = valuteFrom;
    }

    /**
     * The flags argument is ignored, so every write produces the same layout whatever the caller
     * passes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeValue writes a type tag ahead of the value, which lets a null id survive the round
        // trip, whereas writeLong would unbox the Long and throw on null.
        dest.writeValue(id);
        // The following writes must stay in the same sequence as the reads in the protected
        // constructor. A new field needs a write here and a read at the matching position there.
        dest.writeString(amount);
        dest.writeString(fromAccountID);
        dest.writeString(reciverName);
        dest.writeString(toAccountID);
        dest.writeString(toBank);
        dest.writeString(toCurrency);
        dest.writeString(toRegister);
        dest.writeString(transferDescription);
        dest.writeString(transferName);

        dest.writeString(interAccountID);
        dest.writeString(interAmount);
        dest.writeString(interCurrencyT);
        dest.writeString(interCurrentS);
        dest.writeString(interSenderInfo);

        dest.writeString(interRecieverBankOption);
        dest.writeString(interRecieverBankPartyId);
        dest.writeString(interRecieverBankSwiftCode);
        dest.writeString(interRecieverBankNameAddr);

        dest.writeString(interRecieverOption);
        dest.writeString(interRecieverPartyId);
        dest.writeString(interRecieverSwiftCode);
        dest.writeString(interRecieverNameAddr);

        dest.writeString(interCorrespondentBankOption);
        dest.writeString(interCorrespondentParyId);
        dest.writeString(interCorrespondentSwiftCode);
        dest.writeString(interCorrespondentNameAddr);

        dest.writeString(interRemitInfo);
        dest.writeString(interAddIndo);
        // Written between interAddIndo and transferType, and the constructor reads it at that same
        // point.
        dest.writeString(interChargeType);
        // writeValue keeps null Integers intact. For example, a transferType of 2 is written as an
        // integer tag followed by 2, and null is written as a null tag, which readValue turns back
        // into null.
        dest.writeValue(transferType);
        dest.writeValue(valuteFrom);
        // This is the last value in the layout, and the parcel carries no length or version
        // marker, so data written under a different field order cannot be read back correctly.
        dest.writeValue(interIndicator);
    }
}
