/*
 * Carries a transfer between accounts or cards (both ends, currencies, amounts, type and template
 * settings) and parcels it between screens. tranPassword is declared in the body, outside the
 * parcel and outside the data-class methods.
 */
package mn.slide.khaanbank.model.card

import android.os.Parcel
import android.os.Parcelable

data class CardTransfer(var fromAccountOrCard: String? = null,
                        var toAccountOrCard: String? = null,
                        var toAccountName: String? = null,
                        var currencyFrom: String? = null,
                        var currencyFromName: String? = null,
                        var currencyTo: String? = null,
                        var currencyToName: String? = null,
                        var tranCurrency: String? = null,
                        var amount: Double? = null,
                        var realAmount: Double? = null,
                        var transactionType: String? = null,
                        var card: Boolean = false,
                        var template: Boolean = false,
                        var templateId: Int? = null,
                        var templateName: String? = null) : Parcelable {

    /** The transaction password (Base64), set by the confirm screen just before sending. */
    var tranPassword: String? = null

    /**
     * Reads the 15 constructor fields in writeToParcel's order. tranPassword is neither written
     * nor read, so a CardTransfer rebuilt from a parcel has it null until it is set again; copy()
     * and equals also leave it out.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fromAccountOrCard)
        parcel.writeString(toAccountOrCard)
        parcel.writeString(toAccountName)
        parcel.writeString(currencyFrom)
        parcel.writeString(currencyFromName)
        parcel.writeString(currencyTo)
        parcel.writeString(currencyToName)
        parcel.writeString(tranCurrency)
        // amount and realAmount use writeValue so that null amounts stay null instead of becoming
        // 0.0.
        parcel.writeValue(amount)
        parcel.writeValue(realAmount)
        parcel.writeString(transactionType)
        // The non-null booleans card and template are stored as 1 or 0 and read back with
        // readInt() != 0.
        parcel.writeInt(if (card) 1 else 0)
        parcel.writeInt(if (template) 1 else 0)
        // templateId is nullable and goes through writeValue, so a null id stays null.
        parcel.writeValue(templateId)
        parcel.writeString(templateName)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<CardTransfer> {
        override fun createFromParcel(parcel: Parcel): CardTransfer { return CardTransfer(parcel) }
        override fun newArray(size: Int): Array<CardTransfer?> { return arrayOfNulls(size) }
    }
}
