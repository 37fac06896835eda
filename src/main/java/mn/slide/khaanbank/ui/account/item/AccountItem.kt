/*
 * Shows one account as a plain list row with no section header, using the item_account_choice
 * layout. The adapter creates a ViewHolder that finds the name, number, currency and balance views
 * once. bindViewHolder then copies the account's fields into them on every bind. Identity follows
 * the account number only.
 */
package mn.slide.khaanbank.ui.account.item

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.account.Account

class AccountItem(val account: Account) : AbstractFlexibleItem<AccountItem.ViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_account_choice
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ViewHolder {
        return ViewHolder(view!!, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: AccountItem.ViewHolder?, position: Int, payloads: MutableList<Any?>?) {
        holder!!.nameTv.text = account.name
        holder.numberTv.text = account.accountNumber()
        holder.currencyTv.text = account.currency
        // The amount shown depends on type: "L" uses balance, and anything else uses
        // avalaibleBalance, so a type "D" account shows its available balance. A null in the
        // chosen field makes !! throw.
        holder.balanceTv.text = AppHelper.formatMoney(if (account.type == "L") account.balance!! else account.avalaibleBalance!!)
    }

    override fun hashCode(): Int {
        return account.number.hashCode()
    }

    /**
     * Matching only the number lets two AccountItem objects built for the same account count as
     * the same item.
     */
    override fun equals(other: Any?): Boolean {
        if (other is AccountItem) {
            return account.number == other.account.number
        }
        return false
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {

        val nameTv: TextView = view!!.findViewById(R.id.accountNameTv)
        val numberTv: TextView = view.findViewById(R.id.accountNumberTv)
        val currencyTv: TextView = view.findViewById(R.id.currencyTv)
        val balanceTv: TextView = view.findViewById(R.id.balanceTv)

    }
}
