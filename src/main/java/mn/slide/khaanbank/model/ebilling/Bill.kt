/*
 * Parcelable bill record with integer ids, a can_pay flag, twelve nullable text fields and three
 * Double amounts. The Parcel constructor and writeToParcel handle the same sixteen values in the
 * same order. Moving or adding a field in one but not the other shifts every later read and gives
 * wrong values or a failed read.
 */
package mn.slide.khaanbank.model.ebilling

import android.os.Parcel
import android.os.Parcelable

/**
 * One payable bill. The Int and Double fields default to 0 and cannot be null.
 */
data class Bill(
    var bill_id: Int = 0,
    var invoice_id: Int = 0,
    var bill_key: String? = null,
    var biller_name: String? = null,
    var customer_account: String? = null,
    var customer_number: String? = null,
    var customer_type: String? = null,
    var invoice_name: String? = null,
    var invoice_name_latin: String? = null,
    var category_name: String? = null,
    var category_name_latin: String? = null,
    var bill_date: String? = null,
    var bill_amount: Double = 0.0,
    var tax_amount: Double = 0.0,
    var total_amount: Double = 0.0,
    var can_pay: Int = 0
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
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
        source.readDouble(),
        source.readDouble(),
        source.readDouble(),
        source.readInt()
    )

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Primitive writes fit the non-null Int and Double fields, while writeString also carries
     * null, so a null bill_key reads back as null. total_amount is copied as stored: bill_amount
     * 1000.0 and tax_amount 100.0 give 1100.0 only if the sender set it so.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(bill_id)
        writeInt(invoice_id)
        writeString(bill_key)
        writeString(biller_name)
        writeString(customer_account)
        writeString(customer_number)
        writeString(customer_type)
        writeString(invoice_name)
        writeString(invoice_name_latin)
        writeString(category_name)
        writeString(category_name_latin)
        writeString(bill_date)
        writeDouble(bill_amount)
        writeDouble(tax_amount)
        writeDouble(total_amount)
        writeInt(can_pay)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Bill> = object : Parcelable.Creator<Bill> {
            override fun createFromParcel(source: Parcel): Bill = Bill(source)
            override fun newArray(size: Int): Array<Bill?> = arrayOfNulls(size)
        }
    }
}
