/*
 * Shows one title and value pair as a row of a FlexibleAdapter list. createViewHolder looks up the
 * two text views once, and bindViewHolder copies both strings into them each time the row is
 * shown.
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

class LabelValueItem(private val title: String?, private val value: String?) : AbstractFlexibleItem<LabelValueItem.LabelValueViewHolder>() {
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: LabelValueViewHolder, position: Int, payloads: MutableList<Any>?) {
        // A null title or value is passed straight to the text view, which shows it as empty text.
        holder.titleView.text = title
        holder.valueView.text = value
    }

    override fun getLayoutRes() = R.layout.item_label_value
    /**
     * Only the title is compared. Two items with the same title but different values count as
     * equal, and a null title matches another null title.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is LabelValueItem) {
            title == other.title
        } else false
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): LabelValueViewHolder {
        return LabelValueViewHolder(view, adapter)
    }

    inner class LabelValueViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>) : FlexibleViewHolder(view, adapter) {
        val titleView: TextView = itemView.findViewById(R.id.titleTv)
        val valueView: TextView = itemView.findViewById(R.id.valueTv)
    }
}
