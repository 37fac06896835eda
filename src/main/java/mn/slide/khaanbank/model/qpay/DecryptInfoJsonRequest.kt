package mn.slide.khaanbank.model.qpay

import android.os.Parcel
import android.os.Parcelable

/**
 * What to decrypt: a scanned QR code, or a linked object by type and id. The inherited bank and
 * language codes are not parceled and come back as their defaults.
 */
data class DecryptInfoJsonRequest(
    var qPay_QRcode: String? = null,
    var object_id: String? = null,
    var object_type: String? = null
) : BaseJsonRequest(), Parcelable {

    /**
     * Reads the three strings in the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(qPay_QRcode)
        dest.writeString(object_id)
        dest.writeString(object_type)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DecryptInfoJsonRequest> = object : Parcelable.Creator<DecryptInfoJsonRequest> {
            override fun createFromParcel(source: Parcel): DecryptInfoJsonRequest {
                return DecryptInfoJsonRequest(source)
            }

            override fun newArray(size: Int): Array<DecryptInfoJsonRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
