/*
 * Shows one account as a list row under an AccountHeader section, with a check box showing whether
 * the account is flagged as default. The adapter asks for the layout and creates a ViewHolder that
 * looks up the row's views once. It then calls bindViewHolder to fill those views from the account
 * each time the row is shown. Items are identified by account number alone.
 */
package mn.slide.khaanbank.ui.account.item

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.account.Account

open class AccountDefaultItem(val account: Account, headerItem: AccountHeader) : AbstractSectionableItem<AccountDefaultItem.ViewHolder, AccountHeader>(headerItem) {

    override fun getLayoutRes(): Int {
        return R.layout.item_account_check
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ViewHolder {
        return ViewHolder(view!!, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: AccountDefaultItem.ViewHolder?, position: Int, payloads: MutableList<Any?>?) {
        holder!!.nameTv.text = account.name
        holder.numberTv.text = account.accountNumber()
        holder.currencyTv.text = account.currency
        // Loan accounts (type "L") show balance, and every other type shows avalaibleBalance. The
        // chosen field must be non-null or the !! throws.
        holder.balanceTv.text = AppHelper.formatMoney(if (account.type == "L") account.balance!! else account.avalaibleBalance!!)
        // A null isDefualt leaves the box unchecked, so the box is always set explicitly and a
        // recycled row never keeps the previous account's tick.
        holder.checkBox.isChecked = if (account.isDefualt != null) account.isDefualt!! else false
    }

    /**
     * Hash and equality both use only the account number, so two items for the same account count
     * as equal whatever header they sit under.
     */
    override fun hashCode(): Int {
        return account.number.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other is AccountDefaultItem) {
            return account.number == other.account.number
        }
        return false
    }

    inner class ViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {

        val nameTv: TextView = view!!.findViewById(R.id.accountNameTv)
        val numberTv: TextView = view.findViewById(R.id.accountNumberTv)
        val currencyTv: TextView = view.findViewById(R.id.currencyTv)
        val balanceTv: TextView = view.findViewById(R.id.balanceTv)
        val checkBox: CheckBox = view.findViewById(R.id.moreView)

    }
}
