/*
 * A picker row for one LoanTerm. It shows the term's name, and equality and hashing use only
 * termlen.
 */
package mn.slide.khaanbank.ui.picker

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.loan.LoanTerm

class LoanTermItem(val term: LoanTerm): AbstractFlexibleItem<LoanTermItem.ViewHolder>() {

    override fun getLayoutRes(): Int = R.layout.item_transfer_type

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: ViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // The label is the name built by the fragment, for example "3" followed by the plural
        // month string.
        holder!!.typeNameView.text = term.name
    }

    /**
     * Two items are equal when their term lengths match, whatever their names. hashCode comes from
     * the term length too.
     */
    override fun equals(other: Any?): Boolean {
        // Unlike the other picker rows, this one does not compare equal to a bare LoanTerm, only
        // to another LoanTermItem.
        return when (other) {
            is LoanTermItem -> term.termlen == other.term.termlen
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Hashing on termlen matches equals, so rows with equal lengths land in the same hash
        // bucket.
        return term.termlen.hashCode()
    }

    inner class ViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter){
        val typeNameView: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }
}
