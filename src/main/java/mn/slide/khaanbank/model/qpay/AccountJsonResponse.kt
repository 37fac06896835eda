/*
 * Holds an account's payment details together with a list of QPayAccount lines and a QR image
 * string, and makes them Parcelable. writeToParcel writes the list first and then nine strings.
 * The Parcel constructor reads them in exactly that order, so the two must stay aligned.
 */
package mn.slide.khaanbank.model.qpay

import android.os.Parcel
import android.os.Parcelable

data class AccountJsonResponse(
    var qpay_account_line: List<QPayAccount>? = null,
    var qr_image: String? = null,
    var bank_name: String? = null,
    var account_name: String? = null,
    var account_number: String? = null,
    var currency_code: String? = null,
    var amount: String? = null,
    var description: String? = null,
    var paid_count: String? = null,
    var qpay_account_id: String? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.createTypedArrayList(QPayAccount.CREATOR),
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

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A null list is written as a length of -1, which the reading side turns back into null.
        writeTypedList(qpay_account_line)
        writeString(qr_image)
        writeString(bank_name)
        writeString(account_name)
        writeString(account_number)
        writeString(currency_code)
        writeString(amount)
        writeString(description)
        writeString(paid_count)
        writeString(qpay_account_id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountJsonResponse> =
            object : Parcelable.Creator<AccountJsonResponse> {
                override fun createFromParcel(source: Parcel): AccountJsonResponse =
                    AccountJsonResponse(
                        source
                    )

                override fun newArray(size: Int): Array<AccountJsonResponse?> = arrayOfNulls(size)
            }
    }
}
