/*
 * Holds one card with its number, type, currency, owner, balances and reissue, renewal and PIN
 * flags, and parcels it between screens. cardNumer is the one required string, defaulting to
 * empty, and isDebit is the one plain boolean; every other field may be null.
 */
package mn.slide.khaanbank.model.card

import android.os.Parcel
import android.os.Parcelable

/**
 * A card is active when its status is 0 (status 20 is the blocked state written back by CardInfoActivity).
 */
data class Card(var cardNumber: String? = null,
                var cardNumer: String = "",
                var nameCardType: String? = null,
                var cardType: String? = null,
                var currency: String? = null,
                var currencyName: String? = null,
                var account: String? = null,
                var expirDate: String? = null,
                var personName: String? = null,
                var picPath: String? = null,
                var status: Int? = null,
                var isDebit: Boolean = false,
                var balance: Double? = null,
                var avalaibleBalance: Double? = null,
                var holdBalance: Double? = null,
                var creditLimit: Double? = null,
                var productNumber: Int? = null,
                var reissue: Boolean? = null,
                var renewal: Boolean? = null,
                var pinBlockReset: Boolean? = null) : Parcelable {

    /**
     * A null status counts as not active, since null == 0 is false; any status other than 0, not
     * only 20, also gives false.
     */
    val isActive: Boolean
        get() = status == 0

    /**
     * Reads the 20 fields in the order writeToParcel writes them; cardNumer is read with !! since
     * it is written from a non-null String.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readInt() != 0,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
        parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
        parcel.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardNumber)
        parcel.writeString(cardNumer)
        parcel.writeString(nameCardType)
        parcel.writeString(cardType)
        parcel.writeString(currency)
        parcel.writeString(currencyName)
        parcel.writeString(account)
        parcel.writeString(expirDate)
        parcel.writeString(personName)
        parcel.writeString(picPath)
        // status uses writeValue so that a null status stays null after the round trip, and
        // isActive stays false.
        parcel.writeValue(status)
        // isDebit is non-null, so it is stored as an int, 1 for true and 0 for false, and read
        // back as readInt() != 0; the nullable Boolean flags use writeValue instead so that null
        // stays distinct from false.
        parcel.writeInt(if (isDebit) 1 else 0)
        parcel.writeValue(balance)
        parcel.writeValue(avalaibleBalance)
        parcel.writeValue(holdBalance)
        parcel.writeValue(creditLimit)
        parcel.writeValue(productNumber)
        parcel.writeValue(reissue)
        parcel.writeValue(renewal)
        parcel.writeValue(pinBlockReset)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card { return Card(parcel) }
        override fun newArray(size: Int): Array<Card?> { return arrayOfNulls(size) }
    }
}
