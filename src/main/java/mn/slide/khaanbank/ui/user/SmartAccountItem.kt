/*
 * Shows one account as a row in a FlexibleAdapter list, using the item_account_smart layout. The
 * adapter creates an AccountViewHolder, which looks up the row's text views and the smartNews
 * string array once, and bindViewHolder then fills them from account. Equality and hash both use
 * the account number, so the adapter treats items with the same number as the same row.
 */
package mn.slide.khaanbank.ui.user

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.user.Accounts

class SmartAccountItem(val account: Accounts) : AbstractFlexibleItem<SmartAccountItem.AccountViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_account_smart
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): AccountViewHolder {
        return AccountViewHolder(view, adapter)
    }

    inner class AccountViewHolder(view: View?,
                                  adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        /**
         * Views are looked up once per holder and reused each time the row is rebound.
         */
        val actionTv = view!!.findViewById(R.id.actionTv) as TextView
        val numberTv = view!!.findViewById(R.id.accountNumberTv) as TextView
        val nameTv = view!!.findViewById(R.id.accountNameTv) as TextView
        val currencyTv = view!!.findViewById(R.id.currencyTv) as TextView

        /**
         * Labels for the action text, indexed by the account's smsAlertInd in bindViewHolder.
         */
        val smartNews = view!!.resources.getStringArray(R.array.smartNews)

    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: AccountViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // The number is set only when the type does not contain "6"; otherwise the number view
        // is cleared.
        if (!account.type.contains("6")) {
            holder!!.numberTv.text = AppHelper.formatAccountNumber(account.number)
        } else {
            holder!!.numberTv.text = ""
        }

        // Name and currency are set only when isCustomLanguage is true; otherwise these views keep
        // whatever the layout or a previous bind gave them.
        if (KhanBankApplication.auth.isCustomLanguage()) {
            holder!!.nameTv.text = account.product
            holder.currencyTv.text = account.currency
        }

        // smsAlertInd is converted to an index, so a value of 1 selects the second smartNews
        // entry, and a value outside the array throws.
        holder!!.actionTv.text = holder.smartNews[account.smsAlertInd.toInt()]
    }

    override fun equals(other: Any?): Boolean {
        if (other is SmartAccountItem) {
            return account.number == other.account.number
        }
        return false
    }

    override fun hashCode(): Int {
        return account.number.hashCode()
    }
}
