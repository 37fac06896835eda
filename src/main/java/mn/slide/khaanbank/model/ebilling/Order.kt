/*
 * Holds one billing order (ids, names in two scripts, bill key, pay day, timestamps as Long,
 * account, limit amount, status and biller) and carries it between Android components as a
 * Parcelable. writeToParcel writes the eighteen properties in declaration order, and the Parcel
 * constructor reads them with matching typed calls in that same order. CREATOR builds instances
 * through that constructor.
 */
package mn.slide.khaanbank.model.ebilling

import android.os.Parcel
import android.os.Parcelable

data class Order(
    var order_id: Int = 0,
    var customer_id: String? = null,
    var invoice_name: String? = null,
    var category_name: String? = null,
    var invoice_name_latin: String? = null,
    var category_name_latin: String? = null,
    var invoice_id: Int = 0,
    var bill_key: String? = null,
    var order_level: Int = 0,
    var pay_day: Int = 0,
    var created_date: Long = 0,
    var modified_date: Long = 0,
    var account: String? = null,
    var limit_amount: Double = 0.0,
    var last_paid_date: Long = 0,
    var order_status: Int = 0,
    var biller_name: String? = null,
    var category_id: Int = 0,
) : Parcelable {
    /**
     * Each read must match the type and position of the corresponding write; for example, swapping
     * readLong and readInt for created_date would shift every later field.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readLong(),
        source.readLong(),
        source.readString(),
        source.readDouble(),
        source.readLong(),
        source.readInt(),
        source.readString(),
        source.readInt()
        ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the String properties can be null, and writeString handles null; the Int, Long and
     * Double properties are non-null and are written as primitives.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(order_id)
        writeString(customer_id)
        writeString(invoice_name)
        writeString(category_name)
        writeString(invoice_name_latin)
        writeString(category_name_latin)
        writeInt(invoice_id)
        writeString(bill_key)
        writeInt(order_level)
        writeInt(pay_day)
        writeLong(created_date)
        writeLong(modified_date)
        writeString(account)
        writeDouble(limit_amount)
        writeLong(last_paid_date)
        writeInt(order_status)
        writeString(biller_name)
        writeInt(category_id)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Order> = object : Parcelable.Creator<Order> {
            override fun createFromParcel(source: Parcel): Order = Order(source)
            override fun newArray(size: Int): Array<Order?> = arrayOfNulls(size)
        }

    }
}
