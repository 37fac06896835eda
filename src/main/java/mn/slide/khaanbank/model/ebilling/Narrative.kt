/*
 * Holds one bill narrative field (names in two languages, splitter, editable flag, type, value,
 * length bounds, format and payment id) and carries it between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. CREATOR rebuilds instances through that constructor, so a new field must be
 * added at the same position in both.
 */
package mn.slide.khaanbank.model.ebilling

import android.os.Parcel
import android.os.Parcelable

data class Narrative(
    val nameMN: String? = null,
    val nameEN: String? = null,
    val splitter: String? = null,
    val editable: String? = null,
    val type: String? = null,
    var value: String? = null,
    val maxlength: Int? = null,
    val minlength: Int? = null,
    var format: String? = null,
    val paymentId: String? = null
) : Parcelable {
    /**
     * The two Int bounds are read with readValue, matching writeValue, so a null bound comes back
     * as null rather than 0.
     */
    constructor(source: Parcel) : this(
        source.readString() as String?,
        source.readString() as String?,
        source.readString() as String?,
        source.readString() as String?,
        source.readString() as String?,
        source.readString() as String?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString() as String?,
        source.readString() as String?
    )

    override fun describeContents() = 0

    /**
     * Compares case-insensitively, so "TRUE" or "True" gives true and any other text gives false;
     * a null editable throws from the !! operator.
     */
    fun isEditable(): Boolean {
        return editable!!.lowercase() == "true"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(nameMN)
        writeString(nameEN)
        writeString(splitter)
        writeString(editable)
        writeString(type)
        writeString(value)
        // writeValue is used because the bounds are nullable, which keeps a missing bound distinct
        // from a bound of zero.
        writeValue(maxlength)
        writeValue(minlength)
        writeString(format)
        writeString(paymentId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Narrative> = object : Parcelable.Creator<Narrative> {
            override fun createFromParcel(source: Parcel): Narrative = Narrative(source)
            override fun newArray(size: Int): Array<Narrative?> = arrayOfNulls(size)
        }
    }
}
