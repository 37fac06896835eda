/*
 * Renders a header row in a FlexibleAdapter list. The adapter takes the layout from getLayoutRes,
 * builds a HeaderViewHolder through createViewHolder, then calls bindViewHolder to put the title
 * into the holder's text view. Two items with equal titles compare equal.
 */
package mn.slide.khaanbank.ui.form

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R

class LabelHeaderItem2(private val title: String) : AbstractFlexibleItem<LabelHeaderItem2.HeaderViewHolder>() {
    override fun getLayoutRes() = R.layout.item_label_header
    override fun equals(other: Any?): Boolean {
        return if (other is LabelHeaderItem2) {
            title == other.title
        } else false
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: HeaderViewHolder, position: Int, payloads: MutableList<Any>?) {
        // Holders are recycled, so both branches set visibility. An empty title hides the text
        // view, and a later non-empty title must make it visible again.
        if (title.isNotEmpty()) {
            holder.titleView.text = title
            holder.titleView.visibility = View.VISIBLE
        } else {
            holder.titleView.visibility = View.GONE
        }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): HeaderViewHolder {
        return HeaderViewHolder(view, adapter)
    }

    inner class HeaderViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>) : FlexibleViewHolder(view, adapter) {
        val titleView: TextView = itemView.findViewById(R.id.titleTv)
    }
}
