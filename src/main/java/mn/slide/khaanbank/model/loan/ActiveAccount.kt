/*
 * Holds an optional list of salary account strings and a loan count, and writes them to and
 * rebuilds them from an Android Parcel in one fixed field order.
 */
package mn.slide.khaanbank.model.loan

import android.os.Parcel
import android.os.Parcelable

data class ActiveAccount(
    var activeSalaryAccounts: List<String>? = null,
    var loanCount: Int = 0
) : Parcelable {

    /**
     * The list goes first and the count second; createFromParcel must read them back in this same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(activeSalaryAccounts)
        parcel.writeInt(loanCount)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<ActiveAccount?> {
        override fun createFromParcel(parcel: Parcel): ActiveAccount {
            // A null list is written with a null marker, so it comes back as null rather than as
            // an empty list.
            val activeSalaryAccounts = parcel.createStringArrayList()
            val loanCount = parcel.readInt()
            return ActiveAccount(
                activeSalaryAccounts,
                loanCount
            )
        }

        override fun newArray(size: Int): Array<ActiveAccount?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActiveAccount?> = Creator()
    }
}
