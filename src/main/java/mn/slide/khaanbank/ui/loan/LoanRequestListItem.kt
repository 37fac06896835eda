/*
 * Adapter item that wraps one LoanRequestForm and shows it as an item_loan_request row. The
 * adapter calls createViewHolder, which builds a ViewHolder that looks up four TextViews. It then
 * calls bindViewHolder, which forwards to bindViewHolderItems to fill in the product, send date,
 * amount and status. Product codes and status codes are turned into text through one shared map of
 * string resources.
 */
package mn.slide.khaanbank.ui.loan

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.loan.LoanRequestForm
import mn.slide.khaanbank.util.AppHelper

class LoanRequestListItem (private val loan: LoanRequestForm) : eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>() {

    /**
     * Read by the list activity's click handler to get at the wrapped request.
     */
    internal val loanRequest: LoanRequestForm
        get() = this.loan

    /**
     * Only a LoanRequestForm with the same id counts as equal. Any other object, including another
     * LoanRequestListItem, is unequal.
     */
    override fun equals(o: Any?): Boolean {
        return if (o is LoanRequestForm) {
            this.loan.id == o.id
        } else false
    }

    override fun hashCode(): Int {
        return this.loan.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_loan_request
    }

    override fun createViewHolder(view: View?, adapter: eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible<RecyclerView.ViewHolder>>?): eu.davidea.viewholders.FlexibleViewHolder {
        return newViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible<RecyclerView.ViewHolder>>?, holder: eu.davidea.viewholders.FlexibleViewHolder?,
                   position: Int, payloads: List<Any>?) {
        // This cast holds because createViewHolder always returns this item's ViewHolder.
        bindViewHolderItems(adapter, holder as ViewHolder?,
                position, payloads)
    }

    fun bindViewHolderItems(adapter: eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible<RecyclerView.ViewHolder>>?, holder: ViewHolder?,
                                     position: Int, payloads: List<Any>?) {
        // The map is rebuilt on every bind and used for both fields. For example, product "SALARY"
        // and status "CANCELED" each resolve to their own string resource.
        val ids: MutableMap<String, Int> = HashMap<String, Int>()
        ids["ALLOWED"] = R.string.loan_req_status_allowed
        ids["CANCELED"] = R.string.loan_req_status_canceled
        ids["SENT"] = R.string.loan_req_status_sent
        ids["APPROVED"] = R.string.loan_req_status_approved
        ids["PAYOUT"] = R.string.loan_req_status_payout
        ids["SALARY"] = R.string.loan_req_salary
        ids["SAVINGS"] = R.string.savingsLoan

        // An unknown or null code clears the view's text. The containsKey check
        // means the lookup below only runs on a known code.
        if (ids.containsKey(this.loan.loanProduct)) {
            holder!!.loanProductTv.text = holder.context.getString(ids[this.loan.loanProduct!!]!!)
        } else {
            holder!!.loanProductTv.text = ""
        }
        // The create date is shown as stored, with no formatting.
        holder!!.sendDateTv.text = this.loan.createDate

        // The formatted amount is followed by a space and the currency code.
        holder.loanAmountTv.text = AppHelper.formatMoney(this.loan.loanAmount) + " " + this.loan.currency

        if (ids.containsKey(this.loan.status)) {
            holder.statusTv.text = holder.context.getString(ids[this.loan.status!!]!!)
        } else {
            holder.statusTv.text = ""
        }
    }

    fun newViewHolder(view: View?, adapter: eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible<RecyclerView.ViewHolder>>?): ViewHolder {
        return ViewHolder(view, adapter)
    }

    inner class ViewHolder (view: View?, adapter: eu.davidea.flexibleadapter.FlexibleAdapter<*>?) : eu.davidea.viewholders.FlexibleViewHolder(view, adapter) {
        /**
         * Each lookup throws if the view is null or the id is missing from the layout.
         */
        internal val loanProductTv: TextView = view!!.findViewById<View>(R.id.loanProduct) as TextView
        internal val sendDateTv: TextView = view!!.findViewById<View>(R.id.sendDateTv) as TextView
        internal val loanAmountTv: TextView = view!!.findViewById<View>(R.id.loanAmount) as TextView
        internal val statusTv: TextView = view!!.findViewById<View>(R.id.statusName) as TextView
        /**
         * Kept so that bind can resolve the string resources.
         */
        internal val context = view!!.context

    }
}
