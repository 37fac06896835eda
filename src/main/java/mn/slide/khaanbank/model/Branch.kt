/*
 * Holds one bank branch with its names, addresses, coordinates and service fields for the branch
 * list, and parcels it for passing between screens; parentName is set afterwards through
 * BranchInterface.
 */
package mn.slide.khaanbank.model

import android.os.Parcel
import android.os.Parcelable

data class Branch(
    val id: String? = null,
    val code: String = "",
    val nameMN: String = "",
    val nameEN: String = "",
    val addressMN: String? = null,
    val addressEN: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val thumbImageurl: String? = null,
    val timeTable: String? = null,
    val atm: String? = null,
    val currency: String? = null,
    val card: String? = null,
    val international: String? = null,
    val saving: String? = null,
    val phone1: String? = null,
    val phone2: String? = null,
    var location: Double? = null
) : BranchInterface, Parcelable {

    /**
     * Kept out of the constructor, so two branches that differ only in parentName are equal and
     * copy() drops it; it still travels in the parcel.
     */
    private var parentName: String? = null

    override fun isBranch(): Boolean = true

    override fun isATM(): Boolean = false

    override fun getParentName(): String? = parentName

    override fun setParentName(parentName: String?) {
        this.parentName = parentName
    }

    /**
     * Reads the 18 constructor values and then parentName, in the order writeToParcel writes them;
     * code, nameMN and nameEN are non-null, hence the !!. A change to the field list must change
     * both methods in step, or every later field is read from the wrong slot.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as Double?
    ) {
        parentName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(code)
        parcel.writeString(nameMN)
        parcel.writeString(nameEN)
        parcel.writeString(addressMN)
        parcel.writeString(addressEN)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(thumbImageurl)
        parcel.writeString(timeTable)
        parcel.writeString(atm)
        parcel.writeString(currency)
        parcel.writeString(card)
        parcel.writeString(international)
        parcel.writeString(saving)
        parcel.writeString(phone1)
        parcel.writeString(phone2)
        // location goes through writeValue so that a null survives; the two coordinates are plain
        // doubles.
        parcel.writeValue(location)
        parcel.writeString(parentName)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<Branch> {
        override fun createFromParcel(parcel: Parcel): Branch { return Branch(parcel) }
        override fun newArray(size: Int): Array<Branch?> { return arrayOfNulls(size) }
    }
}
