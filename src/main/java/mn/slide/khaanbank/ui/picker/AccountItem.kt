/*
 * Shows one card as a selectable row in a FlexibleAdapter list. The adapter asks for the layout
 * and creates an AccountViewHolder, which looks up four TextViews once; bindViewHolder then fills
 * them from the wrapped card. The adapter identifies items by card number alone, so two items
 * wrapping different Card objects with the same number compare equal.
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
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.card.Card

class AccountItem(val card: Card) : AbstractFlexibleItem<AccountItem.AccountViewHolder>() {

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): AccountItem.AccountViewHolder {
        return AccountViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, viewHolder: AccountViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // The nullable view holder is forced with !!, so binding without one throws; the balance
        // must also be non-null before AppHelper.formatMoney receives it.
        viewHolder!!.nameTv.text = card.nameCardType
        viewHolder.numberTv.text = card.cardNumer
        viewHolder.currencyTv.text = card.currencyName
        viewHolder.balanceTv.text = AppHelper.formatMoney(card.balance!!)
    }

    override fun getLayoutRes(): Int = R.layout.item_account_choice

    override fun hashCode(): Int {
        // Kept consistent with equals: a null card number hashes to 0, and two items whose numbers
        // are both null are also equal.
        return card.cardNumber?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        return other is AccountItem && card.cardNumber == other.card.cardNumber
    }

    inner class AccountViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val nameTv: TextView
        val numberTv: TextView
        val currencyTv: TextView
        val balanceTv: TextView

        init {
            // The view is required to be non-null here, and each cast assumes the layout holds a
            // TextView under that id.
            nameTv = view!!.findViewById(R.id.accountNameTv) as TextView
            numberTv = view.findViewById(R.id.accountNumberTv) as TextView
            currencyTv = view.findViewById(R.id.currencyTv) as TextView
            balanceTv = view.findViewById(R.id.balanceTv) as TextView
        }
    }
}
