/*
 * Renders a section title above the account rows that name it as their header. The ViewHolder is
 * built with stickyHeader set to true. Hashing and equality go by the title text alone, so headers
 * built separately with the same title compare equal.
 */
package mn.slide.khaanbank.ui.account.item

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R

class AccountHeader(private val title: String) : AbstractHeaderItem<AccountHeader.ViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_account_header
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ViewHolder {
        return ViewHolder(view!!, adapter, true)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: AccountHeader.ViewHolder?, position: Int, payloads: MutableList<Any?>?) {
        // Only the title is bound; the header carries no other state to show.
        holder!!.titleTv.text = title
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

    /**
     * Two headers with the same title are the same header, even when they are different objects.
     */
    override fun equals(other: Any?): Boolean {
        if (other is AccountHeader) {
            return title == other.title
        }
        return false
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?, stickyHeader: Boolean) : FlexibleViewHolder(view, adapter, stickyHeader) {

        val titleTv: TextView = view!!.findViewById(R.id.titleTv)

    }

}
