/*
 * Bank entries live in one shared list that addList fills and getEnumByCode scans in insertion
 * order, so the first matching code wins.
 */
package mn.slide.khaanbank.model.transfer

import java.util.ArrayList

import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R

data class Bank(val bankCode:String,
                val englishName:String,
                val mongoliaName:String) {

    companion object {
        val banklist: ArrayList<Bank> = ArrayList<Bank>()
        fun addList(bank: Bank): ArrayList<Bank> {
            banklist.add(bank)
            return banklist
        }
        fun getEnumByCode(index: String): Bank {
            for (e in banklist) if (e.bankCode == index) return e
           // Unmatched codes get a fresh, unlisted Bank with a fixed code and one resource string
           // as both names.
           return Bank("340000", KhanBankApplication.instance.resources.getString(R.string.toriinbank), KhanBankApplication.instance.resources.getString(R.string.toriinbank))
        }
    }

}
