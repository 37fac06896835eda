/*
 * Parcelable record of a paid bill with Int ids and codes, Long date and journal values, three
 * Double amounts and nullable text. The Parcel constructor reads the fourteen values in exactly
 * the order writeToParcel writes them. The CREATOR field is how the framework reaches that
 * constructor.
 */
package mn.slide.khaanbank.model.ebilling

import android.os.Parcel
import android.os.Parcelable

/**
 * One paid bill. bill_date and journal_date are epoch milliseconds; the numbers default to 0.
 */
data class BillStatement(
    var bill_id: Int = 0,
    var invoice_id: Int = 0,
    var bill_key: String? = null,
    var bill_date: Long = 0,
    var journal_id: Long = 0,
    var journal_grp_id: Long = 0,
    var journal_date: Long = 0,
    var status: Int = 0,
    var correction: Int = 0,
    var from_account: String? = null,
    var bill_amount: Double = 0.0,
    var tax_amount: Double = 0.0,
    var total_amount: Double = 0.0,
    var message: String? = null
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readLong(),
        source.readLong(),
        source.readLong(),
        source.readLong(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readDouble(),
        source.readDouble(),
        source.readDouble(),
        source.readString()
    )

    /**
     * Zero means no file descriptors are carried.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeLong and writeInt have no null marker, and the fields default to 0, so an unset date
     * and a date of 0 look the same after a round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(bill_id)
        writeInt(invoice_id)
        writeString(bill_key)
        writeLong(bill_date)
        writeLong(journal_id)
        writeLong(journal_grp_id)
        writeLong(journal_date)
        writeInt(status)
        writeInt(correction)
        writeString(from_account)
        writeDouble(bill_amount)
        writeDouble(tax_amount)
        writeDouble(total_amount)
        writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillStatement> = object : Parcelable.Creator<BillStatement> {
            override fun createFromParcel(source: Parcel): BillStatement = BillStatement(source)
            override fun newArray(size: Int): Array<BillStatement?> = arrayOfNulls(size)
        }
    }
}
