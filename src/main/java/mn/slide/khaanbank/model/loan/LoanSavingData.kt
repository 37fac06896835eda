/*
 * Parcelable record of loan and savings-account details: accounts, a transaction password,
 * currency, ten Double amounts and rates, a term, a day count and date strings. Every field is
 * nullable, so a partly filled instance is parceled and restored with its gaps kept. The private
 * Parcel constructor reads the twenty-one values in the order writeToParcel writes them, and the
 * CREATOR companion forwards parcels to it.
 */
package mn.slide.khaanbank.model.loan

import android.os.Parcel
import android.os.Parcelable

data class LoanSavingData(var loanProduct: String? = null,
                          var number: String? = null,
                          var savingsAccount: String? = null,
                          var payAccount: String? = null,
                          var tranPassword: String? = null,
                          var currency: String? = null,
                          var depAmount: Double? = null,
                          var initialHold: Double? = null,
                          var holdAmount: Double? = null,
                          var loanAmount: Double? = null,
                          var repayAmount: Double? = null,
                          var usedAmount: Double? = null,
                          var loanMinAmount: Double? = null,
                          var loanMaxAmount: Double? = null,
                          var intRate: Double? = null,
                          var loanIntrate: Double? = null,
                          var loanTerm: Int? = null,
                          var repayDay: String? = null,
                          var dayCount: Int? = null,
                          var openDate: String? = null,
                          var endDate: String? = null) : Parcelable {

    /**
     * Positions seven to sixteen are the ten Double? values, from depAmount through loanIntrate.
     * Each must stay readValue, because writeValue put a type tag before it.
     */
    private constructor(parcel: Parcel) : this(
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
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Double::class.java.classLoader) as Double?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Any change to this order must be made in the Parcel constructor as well, or later fields
     * receive the wrong values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loanProduct)
        parcel.writeString(number)
        parcel.writeString(savingsAccount)
        parcel.writeString(payAccount)
        parcel.writeString(tranPassword)
        parcel.writeString(currency)
        // From here through loanIntrate, writeValue stores each Double? with its type tag, so a
        // null amount stays null and is not turned into 0.0.
        parcel.writeValue(depAmount)
        parcel.writeValue(initialHold)
        parcel.writeValue(holdAmount)
        parcel.writeValue(loanAmount)
        parcel.writeValue(repayAmount)
        parcel.writeValue(usedAmount)
        parcel.writeValue(loanMinAmount)
        parcel.writeValue(loanMaxAmount)
        parcel.writeValue(intRate)
        parcel.writeValue(loanIntrate)
        // loanTerm and dayCount are Int? and go through writeValue like the amounts. The repayDay
        // between them is a String, so the reader switches to readString at that position.
        parcel.writeValue(loanTerm)
        parcel.writeString(repayDay)
        parcel.writeValue(dayCount)
        // openDate and endDate stay as text; nothing here parses or checks them.
        parcel.writeString(openDate)
        parcel.writeString(endDate)
    }

    override fun describeContents(): Int { return 0 }

    /**
     * The companion named CREATOR gives the class the static field the framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<LoanSavingData> {
        override fun createFromParcel(parcel: Parcel): LoanSavingData { return LoanSavingData(parcel) }
        override fun newArray(size: Int): Array<LoanSavingData?> { return arrayOfNulls(size) }
    }
}
