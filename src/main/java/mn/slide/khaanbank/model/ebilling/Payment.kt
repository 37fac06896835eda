package mn.slide.khaanbank.model.ebilling

import android.os.Parcel
import android.os.Parcelable

/**
 * An "other" payment. A non-empty narrative list is the form the user fills before paying.
 */
data class Payment(
    var id: String? = null,
    var nameMN: String? = null,
    var nameEN: String? = null,
    var nameLanMN: String? = null,
    var thumbImageUrl: String? = null,
    var account: String? = null,
    var amount: String? = null,
    var narrative: List<Narrative>? = null
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.createTypedArrayList(Narrative.CREATOR)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(nameMN)
        writeString(nameEN)
        writeString(nameLanMN)
        writeString(thumbImageUrl)
        writeString(account)
        writeString(amount)
        // A null list is written as length -1 and read back as null.
        writeTypedList(narrative)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Payment> = object : Parcelable.Creator<Payment> {
            override fun createFromParcel(source: Parcel): Payment = Payment(source)
            override fun newArray(size: Int): Array<Payment?> = arrayOfNulls(size)
        }
    }
}
