/*
 * Shows one LoanProduct as a row in a FlexibleAdapter list, using the account-choice row layout.
 * The adapter gets the layout from getLayoutRes, wraps the inflated view in the inner ViewHolder,
 * which finds the four text views once, and then calls bindViewHolder to fill them from the
 * product. equals and hashCode both look only at the product's loanProduct field, so the adapter
 * treats two items with the same loanProduct as the same row.
 */
package mn.slide.khaanbank.ui.picker

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import java.util.HashMap

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.loan.LoanProduct

class LoanProductItem(private val type: LoanProduct) : AbstractFlexibleItem<LoanProductItem.ViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_account_choice
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The product name, account number, max amount and status must all be set, because each is
        // read with !! and a missing one throws while the row is bound.
        holder.accountNameTv.text = type.accountProduct!!
        holder.accountNumberTv.text = AppHelper.formatAccountNumber(type.accountNumber!!)
        // The product's maxAmount is shown in the view named for a balance.
        holder.balanceTv.text = AppHelper.formatMoney(type.maxAmount!!)

        // The status label goes into the currency field. Only these two statuses map to a string;
        // any other status clears that field's text.
        val statusToResIdMap = HashMap<String, Int>()
        statusToResIdMap["APPROVED"] = R.string.saving_contract_approved
        statusToResIdMap["EXPIRED"] = R.string.saving_contract_expired

        if (statusToResIdMap.containsKey(type.status!!)) {
            holder.currencyTv.text = holder.viewContext.getString(statusToResIdMap[type.status!!]!!)
        } else {
            holder.currencyTv.text = ""
        }
    }

    /**
     * Only loanProduct is compared. The other item's loanProduct must not be null, because it is
     * read with !!; anything that is not a LoanProductItem is never equal.
     */
    override fun equals(o: Any?): Boolean {
        if (o is LoanProductItem) {
            val inItem = o as LoanProductItem?
            return this.type.loanProduct == inItem!!.type.loanProduct!!
        }
        return false
    }

    /**
     * This hash uses the same single field as equals, so equal items share a hash; a null
     * loanProduct hashes to 0.
     */
    override fun hashCode(): Int {
        return type.loanProduct?.hashCode() ?: 0
    }

    /**
     * The holder keeps its own Context so bindViewHolder can resolve the status string resources.
     */
    inner class ViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>) : FlexibleViewHolder(view, adapter) {
        val accountNameTv: TextView = view.findViewById(R.id.accountNameTv) as TextView
        val accountNumberTv: TextView = view.findViewById(R.id.accountNumberTv) as TextView
        val currencyTv: TextView = view.findViewById(R.id.currencyTv) as TextView
        val balanceTv: TextView = view.findViewById(R.id.balanceTv) as TextView
        val viewContext: Context = view.context
    }
}
