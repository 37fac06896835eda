/*
 * KhanPay holds optional flag and identifier strings for Facebook, phone, location and
 * social-object details, and is parcelable between Android components. Each flag string defaults
 * to "0", and the boolean helpers treat only "1" as on. The Parcel constructor and writeToParcel
 * must keep the same eleven-field order, since values are read back by position.
 */
package mn.slide.khaanbank.model.khanpay

import android.os.Parcel
import android.os.Parcelable

data class KhanPay(
    var facebook_flag: String? = "0",
    var facebook_uid: String? = null,
    var phone_flag: String? = "0",
    var phone_number: String? = null,
    var location_flag: String? = "0",
    var location_account_id: String? = null,
    var location_name: String? = null,
    var social_object_type: String? = null,
    var social_object_flag: String? = "0",
    var social_object_id: String? = null,
    var social_account_number: String? = null
) : Parcelable {
    /**
     * Every field is nullable, so a null written by writeToParcel reads back as null rather than
     * failing.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    /**
     * A null flag or any value other than "1" yields false; for example "0" gives false and "1"
     * gives true.
     */
    fun facebookFlag(): Boolean {
        if (facebook_flag != null) {
            return facebook_flag.equals("1", true)
        }
        return false
    }

    fun locationFlag(): Boolean {
        if (location_flag != null) {
            return location_flag.equals("1", true)
        }
        return false
    }

    fun phoneFlag(): Boolean {
        if (phone_flag != null) {
            return phone_flag.equals("1", true)
        }
        return false
    }

    /**
     * No explicit null check is needed here, because the nullable equals extension returns false
     * when social_object_flag is null and "1" is not.
     */
    fun socialObjectFlag(): Boolean {
        return social_object_flag.equals("1", true)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(facebook_flag)
        writeString(facebook_uid)
        writeString(phone_flag)
        writeString(phone_number)
        writeString(location_flag)
        writeString(location_account_id)
        writeString(location_name)
        writeString(social_object_type)
        writeString(social_object_flag)
        writeString(social_object_id)
        writeString(social_account_number)
        // The with block returns this Unit, as writeToParcel requires.
        Unit
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KhanPay> = object : Parcelable.Creator<KhanPay> {
            override fun createFromParcel(source: Parcel): KhanPay = KhanPay(source)
            override fun newArray(size: Int): Array<KhanPay?> = arrayOfNulls(size)
        }
    }
}
