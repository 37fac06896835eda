/*
 * Makes eight nullable string fields Parcelable, with the first two fixed at construction and the
 * rest mutable. writeToParcel writes the fields in declaration order, and the Parcel constructor
 * reads them back in that same order.
 */
package mn.slide.khaanbank.model

import android.os.Parcel
import android.os.Parcelable

data class ForgotPass(
        val email:String? = null,
        val phone:String? = null,

        var username:String? = null,
        var maskedPhone:String? = null,
        var maskedEmail:String? = null,
        var registerNumber:String? = null,
        var connectionId:String? = null,
        var accessToken:String? = null): Parcelable
{
    // Reads the eight strings by position, so adding or reordering a field here without the same
    // change in writeToParcel shifts every later value.
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    // writeString accepts null and it reads back as null, so unset fields survive the round trip.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(email)
            writeString(phone)
            writeString(username)
            writeString(maskedPhone)
            writeString(maskedEmail)
            writeString(registerNumber)
            writeString(connectionId)
            writeString(accessToken)
        }
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ForgotPass> = object : Parcelable.Creator<ForgotPass> {
            override fun createFromParcel(source: Parcel): ForgotPass {
                return ForgotPass(source)
            }

            // Only allocates a null-filled array of the requested size.
            override fun newArray(size: Int): Array<ForgotPass?> {
                return arrayOfNulls(size)
            }
        }
    }
}
