package mn.slide.khaanbank.model.qpay

import android.os.Parcel
import android.os.Parcelable

/**
 * One extra bill field asked for by the biller. value_type is "1" text, "2" number, "3" e-mail;
 * component_values holds the options of a choice field separated by "%%%".
 */
data class AdditionalField(
    var field_name: String? = null,
    var field_value: String? = null,
    var value_type: String? = null,
    var component_values: String? = null ): Parcelable {

    /**
     * Reads the four strings in the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(field_name)
        dest.writeString(field_value)
        dest.writeString(value_type)
        dest.writeString(component_values)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdditionalField> = object : Parcelable.Creator<AdditionalField> {
            override fun createFromParcel(source: Parcel): AdditionalField {
                return AdditionalField(source)
            }

            override fun newArray(size: Int): Array<AdditionalField?> {
                return arrayOfNulls(size)
            }
        }
    }
}
