/*
 * Holds one loan record's amounts, limits, terms, flags and texts as mutable properties, and lets
 * it be passed between Android components through a Parcel. writeToParcel writes every field in a
 * fixed order, and the private Parcel constructor, reached through CREATOR, reads them back in
 * that same order. The two must therefore change together. A nullable list or nested object is
 * preceded by an int presence flag.
 */
package mn.slide.khaanbank.model.loan

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * Every property has a default, so Loan() builds an empty record; passRoute and decRoute start at
 * 2 rather than 0.
 */
data class Loan (var type : String = "",
                 var name : String = "",
                 var loanAmount : Double = 0.0,
                 var maxAmount : Double = 0.0,
                 var limitAmount : Double = 0.0,
                 var usedAmount : Double = 0.0,
                 var balanceAmount : Double = 0.0,
                 var currency : String = "",
                 var isOpen : Boolean = false,
                 var isActive : Boolean = false,
                 var passRoute : Int = 2,
                 var decRoute : Int = 2,
                 var loaded : Boolean = false,
                 var interestRates : List<InterestRate>? = null,
                 var contract : Boolean = false,
                 var payaccount : String = "",
                 var branch : String = "",
                 var loanLimitBalance : Double = 0.0,
                 var payday : Int = 0,
                 var termlen : Int = 0,
                 var monthlyAmount : Double = 0.0,
                 var purpose : String = "",
                 var maxPeriodMonths : Int = 0,
                 var maxVolumeMonths : Int = 0,
                 var intrate : Double = 0.0,
                 var loanMinAmount : Double = 0.0,
                 var loanMaxAmount : Double = 0.0,
                 var possibleMaxAmount : Double = 0.0,
                 var repayDay : String = "",
                 var loanCount : Int = 0,
                 var volumeMap : ActiveAccount? = null,
                 var reasonMN : String = "",
                 var reasonEN : String = "") :
        Parcelable {

    // Arguments are read positionally in parameter order, mirroring writeToParcel. readString()!!
    // throws if a null string is read, but the string properties are non-null, so writeToParcel
    // never writes one.
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        if(parcel.readInt() != 0) ArrayList<InterestRate>().apply {
            // The count written after the flag drives the loop: a count of 3 reads three rates,
            // and a count of 0 yields an empty list rather than null.
            for(i in parcel.readInt() downTo 1) {
                // Each rate is read in place from the shared parcel, so the items follow one
                // another with nothing between them.
                add(InterestRate.CREATOR.createFromParcel(parcel))
            }
        } else null,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readInt(),
        if(parcel.readInt() != 0) ActiveAccount.CREATOR.createFromParcel(parcel) as ActiveAccount else null,
        parcel.readString()!!,
        parcel.readString()!!
    )

    // Booleans go out as 1 or 0 ints and are read back with != 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeDouble(loanAmount)
        parcel.writeDouble(maxAmount)
        parcel.writeDouble(limitAmount)
        parcel.writeDouble(usedAmount)
        parcel.writeDouble(balanceAmount)
        parcel.writeString(currency)
        parcel.writeInt(if (isOpen) 1 else 0)
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeInt(passRoute)
        parcel.writeInt(decRoute)
        parcel.writeInt(if (loaded) 1 else 0)
        // The layout is flag 1, size, then the items, or just flag 0. An empty list writes 1 then
        // 0, so empty and null stay distinct after a round trip.
        if(interestRates != null) {
            parcel.writeInt(1)
            // The !! is needed because a mutable var cannot be smart-cast after the null check.
            parcel.writeInt(interestRates!!.size)
            interestRates!!.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else parcel.writeInt(0)
        parcel.writeInt(if(contract) 1 else 0)
        parcel.writeString(payaccount)
        parcel.writeString(branch)
        parcel.writeDouble(loanLimitBalance)
        parcel.writeInt(payday)
        parcel.writeInt(termlen)
        parcel.writeDouble(monthlyAmount)
        parcel.writeString(purpose)
        parcel.writeInt(maxPeriodMonths)
        parcel.writeInt(maxVolumeMonths)
        parcel.writeDouble(intrate)
        parcel.writeDouble(loanMinAmount)
        parcel.writeDouble(loanMaxAmount)
        parcel.writeDouble(possibleMaxAmount)
        parcel.writeString(repayDay)
        parcel.writeInt(loanCount)
        // This uses the same presence-flag scheme as interestRates, with the object's fields
        // written only when the flag is 1.
        if(volumeMap != null) { parcel.writeInt(1); volumeMap!!.writeToParcel(parcel, 0) }
        else parcel.writeInt(0)
        parcel.writeString(reasonMN)
        parcel.writeString(reasonEN)
    }

    override fun describeContents(): Int { return 0 }

    // Android finds the creator through the static field named CREATOR, which this companion
    // object supplies.
    companion object CREATOR : Parcelable.Creator<Loan> {
        override fun createFromParcel(parcel: Parcel): Loan { return Loan(parcel) }
        /**
         * Returns an array of the requested size, filled with nulls, for unparceling arrays of
         * loans.
         */
        override fun newArray(size: Int): Array<Loan?> { return arrayOfNulls(size) }
    }

}
