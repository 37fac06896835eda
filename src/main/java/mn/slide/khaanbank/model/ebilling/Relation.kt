/*
 * Relation is a parcelable value of two integer ids and five non-null strings that can be passed
 * between Android components. writeToParcel and the Parcel constructor must handle the fields in
 * the same order.
 */
package mn.slide.khaanbank.model.ebilling

import android.os.Parcel
import android.os.Parcelable

data class Relation(
    val rel_id: Int,
    val bill_key: String,
    val invoice_id: Int,
    val invoice_name: String,
    val invoice_name_latin: String,
    val channel_name: String,
    val channel_name_latin: String
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; a null string in the parcel
     * throws here through !!.
     */
    constructor(source: Parcel) : this(
        source.readInt(), source.readString()!!, source.readInt(), source.readString()!!,
        source.readString()!!, source.readString()!!, source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(rel_id)
        writeString(bill_key)
        writeInt(invoice_id)
        writeString(invoice_name)
        writeString(invoice_name_latin)
        writeString(channel_name)
        writeString(channel_name_latin)
        // with returns its last expression, so Unit keeps the block's result matching
        // writeToParcel's Unit return type.
        Unit
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Relation> = object : Parcelable.Creator<Relation> {
            override fun createFromParcel(source: Parcel): Relation = Relation(source)
            override fun newArray(size: Int): Array<Relation?> = arrayOfNulls(size)
        }
    }
}
