/*
 * Wraps one LoanRequest as a FlexibleAdapter row using the item_loan layout. The adapter gets a
 * LoanViewHolder from createViewHolder, which finds its text views once, then calls
 * bindViewHolder, which casts the holder and copies the loan's label, months and money amounts
 * into it. Equality and hash follow the wrapped LoanRequest.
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

class LoanItem(val loan: LoanRequest) : AbstractFlexibleItem<RecyclerView.ViewHolder>() {


    override fun getLayoutRes(): Int {
        return R.layout.item_loan
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): RecyclerView.ViewHolder {
        return newViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: RecyclerView.ViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // The cast expects a holder made by this item's createViewHolder; a holder of another
        // class throws ClassCastException.
        bind(adapter, holder as LoanItem.LoanViewHolder?, position, payloads)
    }

    /**
     * Each !! throws NullPointerException on a null holder or field, so insuranceAmount,
     * totalInterest and monthlyPayment must be set before binding; only fee may be null.
     */
    fun bind(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: LoanViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder!!.dateText.text = loan.label
        holder.monthText.text = "${loan.startMonth}"
        // With a null fee the balance view is not written and keeps whatever text it already
        // shows.
        if (loan.fee != null) {
            holder.balanceText.text = AppHelper.formatMoney(loan.fee!!)
        }

        holder.interestAmountText.text = AppHelper.formatMoney(loan.insuranceAmount!!)
        holder.allAmountText.text = AppHelper.formatMoney(loan.totalInterest!!)
        holder.savedAmountText.text = AppHelper.formatMoney(loan.monthlyPayment!!)
        holder.dayText.text = "${loan.endMonth}"
    }

    fun newViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): LoanItem.LoanViewHolder {
        return LoanViewHolder(view, adapter)
    }

    /**
     * Hash and equals both defer to loan, so items holding equal LoanRequest values count as the
     * same row.
     */
    override fun hashCode(): Int {
        return loan.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is LoanItem && loan == other.loan
    }

    inner class LoanViewHolder(view: View?, adapter: FlexibleAdapter<*>?) : FlexibleViewHolder(view, adapter) {
        val dateText: TextView

        val monthText: TextView

        val dayText: TextView

        val interestAmountText: TextView

        val savedAmountText: TextView

        val allAmountText: TextView

        val balanceText: TextView


        init {
            // view must be non-null and the layout must contain each id as a TextView, or !! or
            // the cast throws.
            dateText = view!!.findViewById<View>(R.id.dateTv) as TextView
            monthText = view.findViewById<View>(R.id.monthTv) as TextView
            dayText = view.findViewById<View>(R.id.dayTv) as TextView
            interestAmountText = view.findViewById<View>(R.id.interestAmountTv) as TextView
            savedAmountText = view.findViewById<View>(R.id.savedAmountTv) as TextView
            allAmountText = view.findViewById<View>(R.id.allAmountTv) as TextView
            balanceText = view.findViewById<View>(R.id.balanceTv) as TextView
        }

    }
}
