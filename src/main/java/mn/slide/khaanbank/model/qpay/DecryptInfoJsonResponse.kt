/*
 * Holds the details of a decrypted QR payment reply and lets them travel between Android
 * components as a Parcelable. The secondary constructor rebuilds an instance by reading the parcel
 * in exactly the order writeToParcel writes it. account_number sits outside that order, so a copy
 * made through a parcel always has it null.
 */
package mn.slide.khaanbank.model.qpay

import android.os.Parcel
import android.os.Parcelable

data class DecryptInfoJsonResponse(
    var qr_type: String? = null,
    var amount: String? = null,
    var customer_fee: String? = null,
    var title: String? = null,
    var merchant_name: String? = null,
    var merchant_logo_url: String? = null,
    var currency_code: String? = null,
    var payment_partial_flag: String? = null,
    var description_flag: String? = null,
    var minimum_amount: String? = null,
    var description: String? = null,
    var payment_flag: String? = null,
    var payment_button_text: String? = null,
    var additional_fields: ArrayList<AdditionalField>? = null,
    var linked_items: ArrayList<LinkedItem>? = null,
    var payment_line: ArrayList<PaymentLine>? = null
) : Parcelable {
    // qpay now: the paying account a notify reply names; read from the reply only, not parceled
    var account_number: String? = null

    /**
     * Reads thirteen strings and then three typed lists. Any change to the order in writeToParcel
     * must be mirrored here, or values shift into the wrong properties.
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
        source.createTypedArrayList(AdditionalField.CREATOR),
        source.createTypedArrayList(LinkedItem.CREATOR),
        source.createTypedArrayList(PaymentLine.CREATOR)
    )

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(qr_type)
        writeString(amount)
        writeString(customer_fee)
        writeString(title)
        writeString(merchant_name)
        writeString(merchant_logo_url)
        writeString(currency_code)
        writeString(payment_partial_flag)
        writeString(description_flag)
        writeString(minimum_amount)
        writeString(description)
        writeString(payment_flag)
        writeString(payment_button_text)
        // A null list is written as a marker that createTypedArrayList reads back as null, so
        // absent lists stay null rather than becoming empty.
        writeTypedList(additional_fields)
        writeTypedList(linked_items)
        writeTypedList(payment_line)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android parcel machinery
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DecryptInfoJsonResponse> = object : Parcelable.Creator<DecryptInfoJsonResponse> {
            override fun createFromParcel(source: Parcel): DecryptInfoJsonResponse = DecryptInfoJsonResponse(source)
            override fun newArray(size: Int): Array<DecryptInfoJsonResponse?> = arrayOfNulls(size)
        }
    }
}
