/*
 * Holds a response's qid, token, barcode visibility flag, account flag and barcode image as
 * nullable strings. The Parcel constructor and writeToParcel handle these five values in the same
 * order.
 */
package mn.slide.khaanbank.model.qpay

import android.os.Parcel
import android.os.Parcelable

data class QPayNowJsonResponse(
    var qid: String? = null,
    var token: String? = null,
    var barcode_visible: String? = null,
    val account_flag: String? = null,
    var barcode_image: String? = null
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    /**
     * This is computed on each access and is not parcelled. It requires barcode_visible to be
     * non-null and is true only when the value equals "1", so "0" gives false.
     */
    val barcodeVisible: Boolean get() = barcode_visible!!.equals("1", ignoreCase = true)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(qid)
        writeString(token)
        writeString(barcode_visible)
        writeString(account_flag)
        writeString(barcode_image)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QPayNowJsonResponse> =
            object : Parcelable.Creator<QPayNowJsonResponse> {
                override fun createFromParcel(source: Parcel): QPayNowJsonResponse =
                    QPayNowJsonResponse(source)

                override fun newArray(size: Int): Array<QPayNowJsonResponse?> = arrayOfNulls(size)
            }
    }
}
