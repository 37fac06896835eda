/*
 * Carries the data of a card order (account, product and plastic codes, fee, delivery address,
 * holder name and transaction password) and parcels it between screens; flag and channel default
 * to 0.
 */
package mn.slide.khaanbank.model.card

import android.os.Parcel
import android.os.Parcelable

data class CardOrder(var accountNumber: String? = null,
                     var accountCurrency: String? = null,
                     var productCode: Int? = null,
                     var plasticCode: String? = null,
                     var fee: Double? = null,
                     var flag: Int = 0,
                     var channel: Int = 0,
                     var cardNumber: String? = null,
                     var phoneNumber1: String? = null,
                     var province: String? = null,
                     var district: String? = null,
                     var postalAddress: String? = null,
                     var whatThreeWords: String? = null,
                     var firstName: String? = null,
                     var lastName: String? = null,
                     var tranPassword: String? = null) : Parcelable {

    /**
     * Reads the 16 fields in writeToParcel's order. flag and channel are plain Ints read with
     * readInt; productCode and fee are nullable and go through readValue, so a null does not turn
     * into 0.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Every field is written, tranPassword included, so the whole order object survives being
     * passed as a Parcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountNumber)
        parcel.writeString(accountCurrency)
        parcel.writeValue(productCode)
        parcel.writeString(plasticCode)
        parcel.writeValue(fee)
        // These writeInt calls must stay paired with the readInt calls in the constructor;
        // switching one to writeValue would shift every later field.
        parcel.writeInt(flag)
        parcel.writeInt(channel)
        parcel.writeString(cardNumber)
        parcel.writeString(phoneNumber1)
        parcel.writeString(province)
        parcel.writeString(district)
        parcel.writeString(postalAddress)
        parcel.writeString(whatThreeWords)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(tranPassword)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<CardOrder> {
        override fun createFromParcel(parcel: Parcel): CardOrder { return CardOrder(parcel) }
        override fun newArray(size: Int): Array<CardOrder?> { return arrayOfNulls(size) }
    }
}
