/*
 * Pairs a month number with a rate and passes it through a Parcel, reading the fields back in the
 * order writeToParcel writes them.
 */
package mn.slide.khaanbank.model.loan

import android.os.Parcel
import android.os.Parcelable

data class InterestRate(val month: Int, val interestRate: Double) : Parcelable {
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readValue(Double::class.java.classLoader) as Double
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(month)
        writeValue(interestRate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InterestRate> = object : Parcelable.Creator<InterestRate> {
            override fun createFromParcel(source: Parcel): InterestRate = InterestRate(source)
            override fun newArray(size: Int): Array<InterestRate?> = arrayOfNulls(size)
        }
    }
}
