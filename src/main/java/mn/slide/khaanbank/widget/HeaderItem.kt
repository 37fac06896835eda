/*
 * Supplies a titled section header for a FlexibleAdapter list. The adapter inflates item_header,
 * builds a sticky HeaderViewHolder and binds the title into its titleTv view. Two headers are
 * equal when their titles match, and hashCode comes from the title to agree, so the adapter treats
 * items with the same title as the same header.
 */
package mn.slide.khaanbank.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R

class HeaderItem(private val title: String) : AbstractHeaderItem<HeaderItem.HeaderViewHolder>() {

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): HeaderViewHolder {
        // The true flag makes the holder a sticky header.
        return HeaderViewHolder(view, adapter, true)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: HeaderViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder!!.titleView.text = title
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_header
    }

    inner class HeaderViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?, stickyHeader: Boolean) : FlexibleViewHolder(view, adapter, stickyHeader) {
        val titleView: TextView = view!!.findViewById<View>(R.id.titleTv) as TextView
    }

    override fun equals(other: Any?): Boolean {
        if (other is HeaderItem) {
            val inItem = other as HeaderItem?
            return this.title == inItem?.title

        }
        return false
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

}
