/*
 * Holds eight nullable string fields for an account request and makes them Parcelable, so Android
 * can pass the object between components. writeToParcel writes the fields in declaration order.
 * The Parcel constructor, reached through CREATOR, reads them back in that same order. Adding,
 * removing or reordering a field means changing both lists together.
 */
package mn.slide.khaanbank.model.qpay

import android.os.Parcel
import android.os.Parcelable

data class AccountJsonRequest(
    var qpay_account_id: String? = null,
    var bank_code: String? = null,
    var account_name: String? = null,
    var account_number: String? = null,
    var payment_amount: String? = null,
    var description: String? = null,
    var account_currency_code: String? = null,
    var currency_code: String? = null
) : BaseJsonRequest(), Parcelable {
    /**
     * Reads the strings by position, so a null written by writeString comes back as null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(qpay_account_id)
        writeString(bank_code)
        writeString(account_name)
        writeString(account_number)
        writeString(payment_amount)
        writeString(description)
        writeString(account_currency_code)
        writeString(currency_code)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountJsonRequest> =
            object : Parcelable.Creator<AccountJsonRequest> {
                override fun createFromParcel(source: Parcel): AccountJsonRequest =
                    AccountJsonRequest(
                        source
                    )

                override fun newArray(size: Int): Array<AccountJsonRequest?> = arrayOfNulls(size)
            }
    }
}
