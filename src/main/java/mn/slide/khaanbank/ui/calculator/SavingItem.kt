/*
 * Wraps one CalcResult as a FlexibleAdapter row using the item_saving layout. createViewHolder
 * builds a SavingViewHolder that finds its text views once, and bindViewHolder casts the holder
 * and writes the result's label, month counts and money amounts into it. Equality and hash follow
 * the wrapped CalcResult, so rows holding equal results are treated as the same row.
 */
package mn.slide.khaanbank.ui.calculator

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper

class SavingItem(val saving: CalcResult) : AbstractFlexibleItem<RecyclerView.ViewHolder>() {

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): RecyclerView.ViewHolder {
        return newViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: RecyclerView.ViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // The cast only works for holders built by this item's newViewHolder; any other class
        // throws ClassCastException.
        bind(adapter, holder as SavingViewHolder?, position, payloads)
    }

    /**
     * Unlike the loan row, no field is optional here: a null holder, insurance, commission or
     * penalty throws NullPointerException through !!.
     */
    fun bind(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: SavingViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder!!.dateText.text = saving.label
        holder.monthText.text = "${saving.months}"

        holder.interestAmountText.text = AppHelper.formatMoney(saving.insurance!!)
        holder.allAmountText.text = AppHelper.formatMoney(saving.commission!!)
        holder.savedAmountText.text = AppHelper.formatMoney(saving.penalty!!)
        holder.dayText.text = "${saving.startMonth}"
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_saving
    }

    fun newViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): SavingViewHolder {
        return SavingViewHolder(view, adapter)
    }

    override fun hashCode(): Int {
        return saving.hashCode()
    }

    /**
     * The identity check returns true at once for the same instance; otherwise an item matches
     * another SavingItem whose saving is equal, in line with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is SavingItem && other.saving == saving)
    }

    inner class SavingViewHolder(view: View?, adapter: FlexibleAdapter<*>?) : FlexibleViewHolder(view, adapter) {
        val dateText: TextView

        val monthText: TextView

        val dayText: TextView

        val interestAmountText: TextView

        val savedAmountText: TextView

        val allAmountText: TextView

        /**
         * Lookups run once per holder and are reused on every bind; a null view or a missing or
         * non-TextView id throws here.
         */
        init {
            dateText = view!!.findViewById<View>(R.id.dateTv) as TextView
            monthText = view.findViewById<View>(R.id.monthTv) as TextView
            dayText = view.findViewById<View>(R.id.dayTv) as TextView
            interestAmountText = view.findViewById<View>(R.id.interestAmountTv) as TextView
            savedAmountText = view.findViewById<View>(R.id.savedAmountTv) as TextView
            allAmountText = view.findViewById<View>(R.id.allAmountTv) as TextView
        }
    }
}
