/*
 * Parcelable category with an Int id, a name and a Latin-script name. The Parcel constructor reads
 * the id and then both names. writeToParcel writes them in that order, and CREATOR joins the two.
 */
package mn.slide.khaanbank.model.ebilling

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property has a default, so Category() builds an empty instance.
 */
data class Category(
    var category_id: Int = 0,
    var category_name: String? = null,
    var category_name_latin: String? = null
) : Parcelable {
    /**
     * The order must match writeToParcel: the Int first, then the two strings.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null name is written by writeString and read back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(category_id)
        writeString(category_name)
        writeString(category_name_latin)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {
            override fun createFromParcel(source: Parcel): Category = Category(source)
            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }
    }
}
