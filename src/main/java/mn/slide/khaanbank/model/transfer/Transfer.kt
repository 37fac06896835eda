/*
 * Carries one transfer between screens as a Parcelable. The private Parcel constructor must read
 * values in exactly the order writeToParcel writes them, so adding, removing or reordering a field
 * means changing both together. Booleans travel as ints, the nullable amount and templateId go
 * through writeValue so that null survives, and the narrative list is preceded by a presence flag.
 * tranPassword is declared in the body, so it is not parceled and takes no part in equals,
 * hashCode, toString or copy.
 */
package mn.slide.khaanbank.model.transfer

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

import mn.slide.khaanbank.model.ebilling.Narrative

data class Transfer(var transferType: Int = 0,
                    var fromAccount: String? = null,
                    var fromCurrency: String? = null,
                    var toAccount: String? = null,
                    var toAccountName: String? = null,
                    var toCurrency: String? = null,
                    var tranCurrency: String? = null,
                    var toBank: Boolean = false,
                    var amount: Double? = null,
                    var description: String? = null,
                    var narrative: List<Narrative>? = null,
                    var template: Boolean = false,
                    var templateId: Int? = null,
                    var templateName: String? = null,
                    var bankCode: String? = null) : Parcelable {

    /** The transaction password (Base64), set by the confirm screen just before sending. */
    var tranPassword: String? = null

    /**
     * Mirrors writeToParcel step by step. For example, toBank true is written as 1 and read back
     * as true, and an amount of null written by writeValue is read back as null rather than 0.0.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readString(),
        if (parcel.readInt() != 0) ArrayList<Narrative>().apply {
            parcel.readTypedList(this, Narrative.CREATOR)
        } else null,
        parcel.readInt() != 0,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(transferType)
        parcel.writeString(fromAccount)
        parcel.writeString(fromCurrency)
        parcel.writeString(toAccount)
        parcel.writeString(toAccountName)
        parcel.writeString(toCurrency)
        parcel.writeString(tranCurrency)
        parcel.writeInt(if (toBank) 1 else 0)
        parcel.writeValue(amount)
        parcel.writeString(description)
        // Writing flag 1 before the list and 0 for null keeps the two cases apart. A null
        // narrative is read back as null, while an empty one is read back as an empty ArrayList.
        if (narrative != null) {
            parcel.writeInt(1)
            parcel.writeTypedList(narrative)
        } else parcel.writeInt(0)
        parcel.writeInt(if (template) 1 else 0)
        parcel.writeValue(templateId)
        parcel.writeString(templateName)
        parcel.writeString(bankCode)
    }

    override fun describeContents(): Int { return 0 }

    /**
     * A companion object named CREATOR appears to Java as the static CREATOR field that Parcelable
     * lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<Transfer> {
        override fun createFromParcel(parcel: Parcel): Transfer { return Transfer(parcel) }
        override fun newArray(size: Int): Array<Transfer?> { return arrayOfNulls(size) }
    }
}
