/*
 * Parcelable loan product record with eight nullable fields, so a request can fill only the values
 * it needs. The private Parcel constructor mirrors writeToParcel field for field, and the CREATOR
 * companion hands incoming parcels to it.
 */
package mn.slide.khaanbank.model.loan

import android.os.Parcel
import android.os.Parcelable

/**
 * Both the request body of the savings-loan queries (loanProduct, savingsAccount) and the element
 * of their reply.
 */
data class LoanProduct(var loanProduct: String? = null,
                       var savingsAccount: String? = null,
                       var accountNumber: String? = null,
                       var accountProduct: String? = null,
                       var maxAmount: Double? = null,
                       var status: String? = null,
                       var branch: String? = null,
                       var currency: String? = null) : Parcelable {

    /**
     * maxAmount is the only number. readValue returns null where null was written, keeping a
     * missing limit apart from 0.0.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * writeValue writes maxAmount with a type tag, so the reader must use readValue at this fifth
     * position, not readDouble.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loanProduct)
        parcel.writeString(savingsAccount)
        parcel.writeString(accountNumber)
        parcel.writeString(accountProduct)
        parcel.writeValue(maxAmount)
        parcel.writeString(status)
        parcel.writeString(branch)
        parcel.writeString(currency)
    }

    override fun describeContents(): Int { return 0 }

    /**
     * The companion named CREATOR supplies the static field the framework uses to rebuild
     * LoanProduct values.
     */
    companion object CREATOR : Parcelable.Creator<LoanProduct> {
        override fun createFromParcel(parcel: Parcel): LoanProduct { return LoanProduct(parcel) }
        override fun newArray(size: Int): Array<LoanProduct?> { return arrayOfNulls(size) }
    }
}
