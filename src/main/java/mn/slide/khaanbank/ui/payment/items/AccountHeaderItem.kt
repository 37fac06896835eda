/*
 * Renders the header row that heads a group of bill statements in a FlexibleAdapter list. Two
 * headers count as the same when their statements share journal_grp_id, and hashCode follows the
 * same key. The title is filled from a string resource followed by the statement's journal_id.
 */
package mn.slide.khaanbank.ui.payment.items

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.BillStatement

class AccountHeaderItem(private val bill: BillStatement) : AbstractHeaderItem<AccountHeaderItem.AccountHeaderViewHolder>() {


    override fun getLayoutRes(): Int {
        return R.layout.item_account_header
    }

    /**
     * Only journal_grp_id is compared, so headers built from different statements of one group are
     * equal. The title below shows journal_id, not this key.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AccountHeaderItem) {
            this.bill.journal_grp_id == other.bill.journal_grp_id
        } else false
    }

    override fun hashCode(): Int {
        return bill.journal_grp_id.hashCode()
    }
    inner class AccountHeaderViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?, fromViewType: Boolean) : FlexibleViewHolder(view, adapter, fromViewType) {
        val titleView: TextView = view!!.findViewById(R.id.titleTv) as TextView
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): AccountHeaderViewHolder {
        return AccountHeaderViewHolder(view, adapter, true)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
            holder: AccountHeaderViewHolder?,
            position: Int,
            payloads: MutableList<Any>?) {
            // The resource text and journal_id are joined directly, with no separator added here.
            holder!!.titleView.text = holder.itemView.context.getString(R.string.paymentNumber)+bill.journal_id
    }
}
