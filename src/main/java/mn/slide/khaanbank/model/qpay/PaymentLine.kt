/*
 * Holds one payment line as eight nullable strings, covering bank, account, amount, currency,
 * description and object fields, and lets Android pass it between components through a Parcel. The
 * Parcel constructor and writeToParcel must handle the eight strings in the same order, because a
 * Parcel stores values by position only.
 */
package mn.slide.khaanbank.model.qpay

import android.os.Parcel
import android.os.Parcelable

data class PaymentLine(
    var bank_name: String? = null,
    var account_name: String? = null,
    var account_number: String? = null,
    var amount: String? = null,
    var currency_code: String? = null,
    var description: String? = null,
    var object_type: String? = null,
    var object_id: String? = null
) : Parcelable {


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

    /**
     * Adding, removing or reordering a field here needs the same change in the Parcel constructor,
     * or later values land in the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(bank_name)
        writeString(account_name)
        writeString(account_number)
        writeString(amount)
        writeString(currency_code)
        writeString(description)
        writeString(object_type)
        writeString(object_id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentLine> = object : Parcelable.Creator<PaymentLine> {
            override fun createFromParcel(source: Parcel): PaymentLine = PaymentLine(source)
            override fun newArray(size: Int): Array<PaymentLine?> = arrayOfNulls(size)
        }
    }
}
