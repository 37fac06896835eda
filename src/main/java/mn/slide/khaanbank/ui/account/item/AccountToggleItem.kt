/*
 * Shows one account in a sectioned settings list, with a switch showing whether the account is
 * marked to be shown. The adapter creates a ViewHolder that finds the row's views once.
 * bindViewHolder sets the name, number, currency, switch state and a type-dependent balance each
 * time the row is bound. Items hash and compare by account number.
 */
package mn.slide.khaanbank.ui.account.item

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Switch
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.ui.account.AccountSettingsFragment

open class AccountToggleItem(val account: Account, headerItem: AccountHeader, private val activity: AccountSettingsFragment) : AbstractSectionableItem<AccountToggleItem.ViewHolder, AccountHeader>(headerItem) {

    override fun getLayoutRes(): Int {
        return R.layout.item_account_toggle
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ViewHolder {
        return ViewHolder(view!!, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: AccountToggleItem.ViewHolder?, position: Int, payloads: MutableList<Any?>?) {
        holder!!.nameTv.text = account.name
        holder.numberTv.text = account.accountNumber()
        holder.currencyTv.text = account.currency
        // Only an isShow of 1 turns the switch on; any other value leaves it off. The switch state
        // is set here, but this item attaches no listener to it.
        holder.toggle.isChecked = if (account.isShow == 1) true else false
        // Type "L" shows balance and all other types show avalaibleBalance, each required to be
        // non-null by !!.
        holder.balanceTv.text = AppHelper.formatMoney(if (account.type == "L") account.balance!! else account.avalaibleBalance!!)
    }

    override fun hashCode(): Int {
        // A null account number hashes to 0, consistent with equals treating two null numbers as
        // equal.
        return account.number?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (other is AccountToggleItem) {
            return account.number == other.account.number
        }
        return false
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val nameTv: TextView = view!!.findViewById(R.id.accountNameTv)
        val numberTv: TextView = view.findViewById(R.id.accountNumberTv)
        val currencyTv: TextView = view.findViewById(R.id.currencyTv)
        val toggle: Switch = view.findViewById(R.id.moreView)
        val balanceTv: TextView = view.findViewById(R.id.balanceTv)
    }
}
