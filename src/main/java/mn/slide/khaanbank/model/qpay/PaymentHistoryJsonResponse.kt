/*
 * A Parcelable data holder for one payment history record: nullable string properties plus an
 * optional list of payment lines. The Parcel constructor reads values back in the same order that
 * writeToParcel writes them, so the two must always change together. CREATOR is what Android uses
 * to rebuild instances from a Parcel.
 */
package mn.slide.khaanbank.model.qpay

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the list.
 * Because the properties are var, changing one after the object is stored in a hash-based
 * collection changes its hash.
 */
data class PaymentHistoryJsonResponse(
    var payment_count: String? = null,
    var payment_status: String? = null,
    var payment_description: String? = null,
    var payment_date: String? = null,
    var payment_amount: String? = null,
    var payment_name: String? = null,
    var payment_currency_code: String? = null,
    var ddtd: String? = null,
    var ttdugaar: String? = null,
    var lottery_number: String? = null,
    var amount: String? = null,
    var vat_qr: String? = null,
    var vat_registered: String? = null,
    var subscribe_flag: String? = null,
    var subscribe_text: String? = null,
    var subscribe_visible: String? = null,
    var payment_button_text: String? = null,
    var qPay_QRcode: String? = null,
    var object_type: String? = null,
    var object_id: String? = null,
    var payment_id: String? = null,
    var invoice_id: String? = null,
    var currency_code: String? = null,
    var description: String? = null,
    var vat_flag: String? = null,
    var vat_register_flag: String? = null,
    var vat_type: String? = null,
    var vat_customer_phonenumber: String? = null,
    var vat_company_register: String? = null,
    var payment_line: List<PaymentHistoryPaymentLine>? = null
) : Parcelable {
    /**
     * Each readString fills the next constructor parameter by position. A write order that differs
     * from the declaration order would silently put values into the wrong properties. The list
     * comes last and is rebuilt with the element type's CREATOR.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(PaymentHistoryPaymentLine.CREATOR)
    ) {
    }

    /**
     * Writes follow the declaration order exactly. A new property must be added at the same
     * position here and in the Parcel constructor, or every later value shifts by one slot.
     * writeString accepts null, so unset properties round-trip as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(payment_count)
        parcel.writeString(payment_status)
        parcel.writeString(payment_description)
        parcel.writeString(payment_date)
        parcel.writeString(payment_amount)
        parcel.writeString(payment_name)
        parcel.writeString(payment_currency_code)
        parcel.writeString(ddtd)
        parcel.writeString(ttdugaar)
        parcel.writeString(lottery_number)
        parcel.writeString(amount)
        parcel.writeString(vat_qr)
        parcel.writeString(vat_registered)
        parcel.writeString(subscribe_flag)
        parcel.writeString(subscribe_text)
        parcel.writeString(subscribe_visible)
        parcel.writeString(payment_button_text)
        parcel.writeString(qPay_QRcode)
        parcel.writeString(object_type)
        parcel.writeString(object_id)
        parcel.writeString(payment_id)
        parcel.writeString(invoice_id)
        parcel.writeString(currency_code)
        parcel.writeString(description)
        parcel.writeString(vat_flag)
        parcel.writeString(vat_register_flag)
        parcel.writeString(vat_type)
        parcel.writeString(vat_customer_phonenumber)
        parcel.writeString(vat_company_register)
        // Each element writes itself through its own writeToParcel. A null list is read back by
        // createTypedArrayList as null, not as an empty list.
        parcel.writeTypedList(payment_line)
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentHistoryJsonResponse> =
            object : Parcelable.Creator<PaymentHistoryJsonResponse> {
                override fun createFromParcel(parcel: Parcel): PaymentHistoryJsonResponse {
                    return PaymentHistoryJsonResponse(parcel)
                }

                // Returns an array of the requested size with every slot null, for the framework
                // to fill.
                override fun newArray(size: Int): Array<PaymentHistoryJsonResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
