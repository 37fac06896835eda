/*
 * Renders a title string as a sticky section header in a FlexibleAdapter list, inflating
 * item_account_header and writing the title into its titleTv view on each bind. Equality and hash
 * both come from the title alone, so two headers with the same text count as one.
 */
package mn.slide.khaanbank.ui.branch

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R

class AccountHeaderItem(private val title: String) : AbstractHeaderItem<AccountHeaderItem.AccountHeaderHolder>() {
    override fun getLayoutRes(): Int = R.layout.item_account_header


    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): AccountHeaderHolder {
        // The third argument, true, builds the holder as a sticky header.
        return AccountHeaderHolder(view, adapter, true)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: AccountHeaderHolder?, position: Int, payloads: MutableList<Any>?) {
        holder!!.titleView.text = title
    }

    /**
     * Equal exactly when the titles match, which agrees with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (other is AccountHeaderItem) {
            return title == other.title
        }
        return false
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

    inner class AccountHeaderHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?, stickyHeader: Boolean) : FlexibleViewHolder(view, adapter, stickyHeader) {
        /**
         * A null view, or a layout without a TextView titleTv, makes holder construction throw.
         */
        val titleView: TextView = view!!.findViewById(R.id.titleTv) as TextView
    }
}
