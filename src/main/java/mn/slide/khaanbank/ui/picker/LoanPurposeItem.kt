/*
 * A picker row for one LoanPurpose. It shows the purpose's text in the language chosen by the
 * application setting. Equality and hashing use only the purpose code, so a row can be matched
 * against either another row or a bare LoanPurpose.
 */
package mn.slide.khaanbank.ui.picker

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.loan.LoanPurpose

class LoanPurposeItem(val purpose: LoanPurpose): AbstractFlexibleItem<LoanPurposeItem.ViewHolder>() {

    override fun getLayoutRes(): Int = R.layout.item_transfer_type

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: ViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // The text is purpose_mn when isCustomLanguage is set, otherwise purpose_en. The language
        // is read at bind time, so rebinding picks up a change.
        holder!!.typeNameView.text = if(KhanBankApplication.instance.isCustomLanguage) purpose.purpose_mn else purpose.purpose_en
    }

    /**
     * Equality holds against a LoanPurposeItem or a LoanPurpose with the same code.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is LoanPurposeItem -> purpose.code == other.purpose.code
            is LoanPurpose -> purpose.code == other.code
            else -> false
        }
    }

    override fun hashCode(): Int {
        // A null code hashes to 0. Two items with null codes are equal, since null == null in
        // Kotlin, and they share this hash, as equals requires.
        return purpose.code?.hashCode() ?: 0
    }

    inner class ViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter){
        val typeNameView: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }
}
