/*
 * Carries an account's identifiers, amount, currency, description, paid count, QR image string and
 * an offline flag, and makes them parcelable for Android. The Parcel constructor and writeToParcel
 * mirror each other: nine strings in one fixed order, then one int.
 */
package mn.slide.khaanbank.model.qpay

import android.os.Parcel
import android.os.Parcelable

data class QPayAccount(
    var qpay_account_id: String? = null,
    var bank_name: String? = null,
    var account_name: String? = null,
    var account_number: String? = null,
    var currency_code: String? = null,
    var amount: String? = null,
    var description: String? = null,
    var paid_count: String? = null,
    var qr_image: String? = null,
    var isOffline: Boolean = false
) : Parcelable {


    /**
     * The last value is read as an int, and only 1 maps isOffline to true, so 0 or any other value
     * gives false.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(qpay_account_id)
            writeString(bank_name)
            writeString(account_name)
            writeString(account_number)
            writeString(currency_code)
            writeString(amount)
            writeString(description)
            writeString(paid_count)
            writeString(qr_image)
            // The Boolean is written as 1 or 0 because the constructor reads this slot with
            // readInt.
            writeInt((if (isOffline) 1 else 0))
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QPayAccount> = object : Parcelable.Creator<QPayAccount> {
            override fun createFromParcel(source: Parcel): QPayAccount = QPayAccount(source)
            override fun newArray(size: Int): Array<QPayAccount?> = arrayOfNulls(size)
        }
    }
}
