/*
 * Holds one payment history record as nineteen nullable strings so Android can pass it between
 * components through a Parcel. writeToParcel writes the fields in declaration order, and the
 * Parcel constructor reads them back in that same order. The two lists must therefore stay
 * aligned. CREATOR is how the platform rebuilds instances from a Parcel.
 */
package mn.slide.khaanbank.model.qpay

import android.os.Parcel
import android.os.Parcelable

data class PaymentHistoryPaymentLine(
        var payment_id: String? = null,
        var invoice_id: String? = null,
        var transaction_id: String? = null,
        var payment_status: String? = null,
        var payment_name: String? = null,
        var bank_name: String? = null,
        var account_name: String? = null,
        var account_number: String? = null,
        var currency_code: String? = null,
        var payment_amount: String? = null,
        var description: String? = null,
        var payment_date: String? = null,
        var color_code: String? = null,
        var subscribe_text: String? = null,
        var subscribe_flag: String? = null,
        var amount: String? = null,
        var bank_transaction_date: String? = null,
        var object_type: String? = null,
        var object_id: String? = null
) : Parcelable {
    /**
     * Reads by position: each readString fills the next primary-constructor parameter. Adding,
     * removing or reordering a field needs the same change in writeToParcel, or values shift into
     * the wrong properties. A null written by writeString reads back as null, which suits the
     * nullable fields.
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
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * flags is ignored. Every field is written with writeString, including nulls.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(payment_id)
        dest.writeString(invoice_id)
        dest.writeString(transaction_id)
        dest.writeString(payment_status)
        dest.writeString(payment_name)
        dest.writeString(bank_name)
        dest.writeString(account_name)
        dest.writeString(account_number)
        dest.writeString(currency_code)
        dest.writeString(payment_amount)
        dest.writeString(description)
        dest.writeString(payment_date)
        dest.writeString(color_code)
        dest.writeString(subscribe_text)
        dest.writeString(subscribe_flag)
        dest.writeString(amount)
        dest.writeString(bank_transaction_date)
        dest.writeString(object_type)
        dest.writeString(object_id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentHistoryPaymentLine> = object : Parcelable.Creator<PaymentHistoryPaymentLine> {
            override fun createFromParcel(source: Parcel): PaymentHistoryPaymentLine = PaymentHistoryPaymentLine(source)
            // Returns an array of nulls for the platform to fill.
            override fun newArray(size: Int): Array<PaymentHistoryPaymentLine?> = arrayOfNulls(size)
        }
    }
}
