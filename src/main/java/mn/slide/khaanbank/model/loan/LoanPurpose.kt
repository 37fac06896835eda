/*
 * Parcelable loan purpose with a code and Mongolian and English texts, all nullable and read-only.
 * The private Parcel constructor reads the three strings in the order writeToParcel writes them.
 */
package mn.slide.khaanbank.model.loan

import android.os.Parcel
import android.os.Parcelable

data class LoanPurpose(val code: String? = null,
                       val purpose_mn: String? = null,
                       val purpose_en: String? = null) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * writeString carries nulls, so any missing text comes back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(purpose_mn)
        parcel.writeString(purpose_en)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<LoanPurpose> {
        override fun createFromParcel(parcel: Parcel): LoanPurpose { return LoanPurpose(parcel) }
        override fun newArray(size: Int): Array<LoanPurpose?> { return arrayOfNulls(size) }
    }
}
