/*
 * Parcelable province record with a numeric code, a Mongolian and an English name, and a zipcode,
 * all nullable and mutable. The private Parcel constructor reads the four values in the order
 * writeToParcel writes them, and the CREATOR companion connects the framework to that constructor.
 */
package mn.slide.khaanbank.model.card

import android.os.Parcel
import android.os.Parcelable

data class Province(var code: Int? = null,
                    var nameMN: String? = null,
                    var nameEN: String? = null,
                    var zipcode: String? = null) : Parcelable {

    /**
     * readValue returns null where a null code was written, so a missing code does not come back
     * as 0.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(code)
        parcel.writeString(nameMN)
        parcel.writeString(nameEN)
        parcel.writeString(zipcode)
    }

    override fun describeContents(): Int { return 0 }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field the framework looks up
     * when it rebuilds a Province.
     */
    companion object CREATOR : Parcelable.Creator<Province> {
        override fun createFromParcel(parcel: Parcel): Province { return Province(parcel) }
        override fun newArray(size: Int): Array<Province?> { return arrayOfNulls(size) }
    }
}
