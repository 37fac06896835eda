/*
 * Holds one ATM location for the branch list and passes it between screens as a Parcelable;
 * parentName lives outside the constructor and is set later through BranchInterface.
 */
package mn.slide.khaanbank.model

import android.os.Parcel
import android.os.Parcelable

data class ATM(
    val id: String? = null,
    val nameMN: String = "",
    val nameEN: String = "",
    val addressMN: String? = null,
    val addressEN: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val thumbImageUrl: String? = null,
    val timeTable: String? = null,
    var location: Double? = null
) : BranchInterface, Parcelable {

    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it, yet it is written to
     * and read from the parcel.
     */
    private var parentName: String? = null

    override fun isBranch(): Boolean = false

    override fun isATM(): Boolean = true

    override fun getParentName(): String? = parentName

    override fun setParentName(parentName: String?) {
        this.parentName = parentName
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them, with parentName last; nameMN
     * and nameEN use !! because they are written from non-null values.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as Double?
    ) {
        parentName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(nameMN)
        parcel.writeString(nameEN)
        parcel.writeString(addressMN)
        parcel.writeString(addressEN)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(thumbImageUrl)
        parcel.writeString(timeTable)
        // writeValue keeps a null location, which writeDouble could not do.
        parcel.writeValue(location)
        parcel.writeString(parentName)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<ATM> {
        override fun createFromParcel(parcel: Parcel): ATM { return ATM(parcel) }
        override fun newArray(size: Int): Array<ATM?> { return arrayOfNulls(size) }
    }
}
