/*
 * Shows one transfer type, given as a plain string, as a row in the shared item_transfer_type
 * layout. The view holder finds typeNameTv once, and bindViewHolder writes the string into it.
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

class TransferTypeItem(val type: String) : AbstractFlexibleItem<TransferTypeItem.TransferTypeViewHolder>() {

    /**
     * Equality and hashCode both rest on the type string alone, so two items built from the same
     * string count as one entry.
     */
    override fun equals(other: Any?): Boolean {
        return other is TransferTypeItem && type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): TransferTypeViewHolder {
        return TransferTypeViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
                                holder: TransferTypeViewHolder?,
                                position: Int,
                                payloads: List<Any>?) {
        // The string is shown exactly as passed in, with no formatting.
        holder!!.typeNameTv.text = type
    }


    inner class TransferTypeViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val typeNameTv: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }
}
