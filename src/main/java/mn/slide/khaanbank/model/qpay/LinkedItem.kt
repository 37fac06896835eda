/*
 * Carries four nullable strings that describe a linked object, and can be passed between Android
 * components through a Parcel. writeToParcel writes the fields in declaration order, and the
 * Parcel constructor reads them back in that same order, so the two must change together.
 */
package mn.slide.khaanbank.model.qpay

import android.os.Parcel
import android.os.Parcelable

data class LinkedItem(
    var object_type: String? = null,
    var object_id: String? = null,
    var description: String? = null,
    var selected: String? = null ): Parcelable {

    /**
     * Null fields survive the round trip, because readString returns null where writeString wrote
     * a null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(object_type)
        dest.writeString(object_id)
        dest.writeString(description)
        dest.writeString(selected)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkedItem> = object : Parcelable.Creator<LinkedItem> {
            override fun createFromParcel(source: Parcel): LinkedItem {
                return LinkedItem(source)
            }

            override fun newArray(size: Int): Array<LinkedItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
