/*
 * Describes an account product: an integer id and an optional type id, with currency, name, rate,
 * balance, charge and cash fields, all stored as nullable strings. It implements Parcelable so it
 * can be passed between Android components. writeToParcel writes the fields in declaration order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order, so the
 * two lists must always change together.
 */
package mn.slide.khaanbank.model.account

import android.os.Parcel
import android.os.Parcelable

data class AccountProduct(
    val id: Int,
    val acctTypeID: Int? = null,
    val curr: String? = null,
    val name: String? = null,
    val accountProduct: String? = null,
    val balMin: String? = null,
    val balMax: String? = null,
    val rateYear: String? = null,
    val rateExp: String? = null,
    val recordCharge: String? = null,
    val cashIncome: String? = null,
    val cashBal: String? = null,
    val unCashBal: String? = null,
    val cashInBank: String? = null,
    val cashTrans: String? = null,
    val unCashClose: String? = null,
    val cashClose: String? = null,
    val freq: String? = null,
    val lastUpdate: String? = null,
    val domainId: String? = null

) : Parcelable {
    /**
     * Reads id with readInt, then acctTypeID with readValue so a null comes back as null, then the
     * eighteen strings in order; any change in this order would shift every later field.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        // Uses writeValue rather than writeInt so a null acctTypeID is recorded and restored by
        // readValue in the constructor.
        writeValue(acctTypeID)
        writeString(curr)
        writeString(name)
        writeString(accountProduct)
        writeString(balMin)
        writeString(balMax)
        writeString(rateYear)
        writeString(rateExp)
        writeString(recordCharge)
        writeString(cashIncome)
        writeString(cashBal)
        writeString(unCashBal)
        writeString(cashInBank)
        writeString(cashTrans)
        writeString(unCashClose)
        writeString(cashClose)
        writeString(freq)
        writeString(lastUpdate)
        writeString(domainId)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android framework looks up by name
         * when it recreates the object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AccountProduct> = object : Parcelable.Creator<AccountProduct> {
            override fun createFromParcel(source: Parcel): AccountProduct = AccountProduct(source)
            // Returns an array of nulls of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<AccountProduct?> = arrayOfNulls(size)
        }
    }
}
