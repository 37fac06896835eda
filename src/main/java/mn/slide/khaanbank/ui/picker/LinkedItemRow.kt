/*
 * Row for one LinkedItem that shows its description in the shared item_transfer_type layout. Row
 * identity defers entirely to LinkedItem's own equals and hashCode. Two rows match exactly when
 * their wrapped items are equal under that class's rules.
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
import mn.slide.khaanbank.model.qpay.LinkedItem

class LinkedItemRow(val type: LinkedItem): AbstractFlexibleItem<LinkedItemRow.LinkedItemViewHolder>() {
    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type
    }

    inner class LinkedItemViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        /**
         * The view is unwrapped with !!, so a null view throws, and typeNameTv must exist in the
         * layout.
         */
        private val nameTv: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
        val descriptionView get() =  nameTv
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?) =
            LinkedItemViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: LinkedItemViewHolder?,
                                position: Int, payloads: MutableList<Any>?) {
        // Shows only the description; no other LinkedItem field is displayed.
        holder!!.descriptionView.text = type.description
    }

    override fun equals(other: Any?): Boolean {
        return if (other is LinkedItemRow) {
            type == other.type
        } else false
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

}
