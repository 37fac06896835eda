/*
 * Holds the filter and paging fields of a payment history query, and can be passed between Android
 * components as a Parcel. All thirteen fields are strings. The eleven filters default to null, and
 * paging defaults to page_limit "20" and page_number "1". writeToParcel and the Parcel constructor
 * must keep the same field order, because values are read back by position.
 */
package mn.slide.khaanbank.model.qpay

import android.os.Parcel
import android.os.Parcelable

data class PaymentHistoryJsonRequest(
    var start_date: String? = null,
    var end_date: String? = null,
    var invoice_id: String? = null,
    var payment_id: String? = null,
    var qpay_account_id: String? = null,
    var subscribe_flag: String? = null,
    var vat_type: String? = null,
    var phone_number: String? = null,
    var company_register: String? = null,
    var object_type: String? = null,
    var object_id: String? = null,
    var page_limit: String = "20",    // page_limit: 20, page_number: 1
    var page_number: String = "1"
) : BaseJsonRequest(), Parcelable {

    /**
     * The last two reads use !!, so a parcel holding null for page_limit or page_number throws
     * NullPointerException. Parcels written by writeToParcel never do this, because those two
     * fields are non-null.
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
            source.readString()!!,
            source.readString()!!) {
    }

    /**
     * This order defines the layout the Parcel constructor reads back. Adding a field in only one
     * of the two places shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(start_date)
        dest.writeString(end_date)
        dest.writeString(invoice_id)
        dest.writeString(payment_id)
        dest.writeString(qpay_account_id)
        dest.writeString(subscribe_flag)
        dest.writeString(vat_type)
        dest.writeString(phone_number)
        dest.writeString(company_register)
        dest.writeString(object_type)
        dest.writeString(object_id)
        dest.writeString(page_limit)
        dest.writeString(page_number)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentHistoryJsonRequest> = object : Parcelable.Creator<PaymentHistoryJsonRequest> {
            override fun createFromParcel(source: Parcel): PaymentHistoryJsonRequest {
                return PaymentHistoryJsonRequest(source)
            }

            override fun newArray(size: Int): Array<PaymentHistoryJsonRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
