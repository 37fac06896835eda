/*
 * Parcelable currency rate with a name, a currency and six Double rates that default to 0.0. The
 * private Parcel constructor and writeToParcel share one field order, and the CREATOR companion
 * links them.
 */
package mn.slide.khaanbank.model.rate

import android.os.Parcel
import android.os.Parcelable

data class Rate(var name: String? = null,
                var currency: String? = null,
                var buyRate: Double = 0.0,
                var sellRate: Double = 0.0,
                var cashBuyRate: Double = 0.0,
                var cashSellRate: Double = 0.0,
                var midRate: Double = 0.0,
                var convertedRate: Double = 0.0) : Parcelable {

    /**
     * Reads the two strings and then the six doubles, from buyRate to convertedRate.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble()
    )

    /**
     * The rates use writeDouble with no null marker, which works because the fields cannot be
     * null. A rate that was never set travels as 0.0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(currency)
        parcel.writeDouble(buyRate)
        parcel.writeDouble(sellRate)
        parcel.writeDouble(cashBuyRate)
        parcel.writeDouble(cashSellRate)
        parcel.writeDouble(midRate)
        parcel.writeDouble(convertedRate)
    }

    override fun describeContents(): Int { return 0 }

    /**
     * Naming the companion CREATOR provides the static field the framework needs to rebuild a
     * Rate.
     */
    companion object CREATOR : Parcelable.Creator<Rate> {
        override fun createFromParcel(parcel: Parcel): Rate { return Rate(parcel) }
        override fun newArray(size: Int): Array<Rate?> { return arrayOfNulls(size) }
    }
}
