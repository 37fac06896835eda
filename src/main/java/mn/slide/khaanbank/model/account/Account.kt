/*
 * Holds one bank account with its balances and flag values, and parcels it between screens; only
 * number is required, and every other field may be null.
 */
package mn.slide.khaanbank.model.account

import android.os.Parcel
import android.os.Parcelable

import mn.slide.khaanbank.util.AppHelper

data class Account(var number: String,
                   var name: String? = null,
                   var currency: String? = null,
                   var type: String? = null,
                   var balance: Double? = null,
                   var avalaibleBalance: Double? = null,
                   var holdBalance: Double? = null,
                   var isShow: Int? = null,
                   var isTran: Int? = null,
                   var isEnquiry: Int? = null,
                   var isDefualt: Boolean? = null) : Parcelable {

    /**
     * Passes number to AppHelper.formatAccountNumber and returns its result for display.
     */
    fun accountNumber(): String = AppHelper.formatAccountNumber(number)

    /**
     * Reads the fields in writeToParcel's order; number is the one non-null field, hence the !!.
     * The nullable numbers and flags go through readValue and writeValue, which keep null apart
     * from 0 or false.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    /**
     * Any new field must be added here and in the parcel constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(number)
        parcel.writeString(name)
        parcel.writeString(currency)
        parcel.writeString(type)
        parcel.writeValue(balance)
        parcel.writeValue(avalaibleBalance)
        parcel.writeValue(holdBalance)
        parcel.writeValue(isShow)
        parcel.writeValue(isTran)
        parcel.writeValue(isEnquiry)
        parcel.writeValue(isDefualt)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<Account> {
        override fun createFromParcel(parcel: Parcel): Account { return Account(parcel) }
        override fun newArray(size: Int): Array<Account?> { return arrayOfNulls(size) }
    }
}
