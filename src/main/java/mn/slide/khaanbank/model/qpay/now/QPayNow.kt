/*
 * Holds six nullable text fields and makes them Parcelable, so they can be passed between Android
 * components through a Parcel.
 */
package mn.slide.khaanbank.model.qpay.now

import android.os.Parcel
import android.os.Parcelable

data class QPayNow(
    var action: String? = null,
    var action_id: String? = null,
    var notification_id: String? = null,
    var object_type: String? = null,
    var object_id: String? = null,
    var url: String? = null
): Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts values into the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(action)
        writeString(action_id)
        writeString(notification_id)
        writeString(object_type)
        writeString(object_id)
        writeString(url)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by that name when
         * rebuilding the object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<QPayNow> = object : Parcelable.Creator<QPayNow> {
            override fun createFromParcel(source: Parcel): QPayNow = QPayNow(source)
            override fun newArray(size: Int): Array<QPayNow?> = arrayOfNulls(size)
        }
    }
}
