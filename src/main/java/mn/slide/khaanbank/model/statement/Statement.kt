/*
 * Parcelable account statement line with eight nullable strings and six nullable Double amounts,
 * all read-only. The private Parcel constructor reads the fourteen values in the order
 * writeToParcel writes them, and the CREATOR companion lets the framework call it.
 */
package mn.slide.khaanbank.model.statement

import android.os.Parcel
import android.os.Parcelable

data class Statement(val rowNo: String? = null,
                     val txnDate: String? = null,
                     val time: String? = null,
                     val narrative: String? = null,
                     val contraAcct: String? = null,
                     val localTranDate: String? = null,
                     val terminalName: String? = null,
                     val utrnno: String? = null,
                     val balAmount: Double? = null,
                     val depAmount: Double? = null,
                     val wdlAmount: Double? = null,
                     val amountC: Double? = null,
                     val amountD: Double? = null,
                     val amount: Double? = null) : Parcelable {

    /**
     * The first eight reads are strings, from rowNo through utrnno. The last six are readValue
     * calls, because the amounts were written with a type tag. A null amount comes back as null,
     * not 0.0.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?
    )

    /**
     * This order must match the constructor exactly. Swapping two writes here without swapping the
     * reads puts values in the wrong fields, or makes the read fail where a string meets a tagged
     * number.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rowNo)
        parcel.writeString(txnDate)
        parcel.writeString(time)
        parcel.writeString(narrative)
        parcel.writeString(contraAcct)
        parcel.writeString(localTranDate)
        parcel.writeString(terminalName)
        parcel.writeString(utrnno)
        // From balAmount onward, writeValue keeps each null amount distinct from 0.0. For example,
        // a withdrawal line with depAmount null and wdlAmount 50.0 comes back the same.
        parcel.writeValue(balAmount)
        parcel.writeValue(depAmount)
        parcel.writeValue(wdlAmount)
        parcel.writeValue(amountC)
        parcel.writeValue(amountD)
        parcel.writeValue(amount)
    }

    /**
     * Zero means no file descriptors are carried.
     */
    override fun describeContents(): Int { return 0 }

    /**
     * The companion named CREATOR supplies the static field the framework uses to rebuild a
     * Statement.
     */
    companion object CREATOR : Parcelable.Creator<Statement> {
        override fun createFromParcel(parcel: Parcel): Statement { return Statement(parcel) }
        override fun newArray(size: Int): Array<Statement?> { return arrayOfNulls(size) }
    }
}
