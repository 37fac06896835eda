/*
 * Wraps one Door as a list row that shows its xaalga text in the typeNameTv view of
 * item_transfer_type. equals compares the xaalga values of two DoorItems and returns false for any
 * other type. The adapter creates a DoorViewHolder per row view and binds the text into it.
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
import mn.slide.khaanbank.model.ebilling.Door

class DoorItem : AbstractFlexibleItem<DoorItem.DoorViewHolder> {
    val door: Door

    /**
     * The parameter is named province, but it is the Door this row displays.
     */
    constructor(province: Door) {
        this.door = province
    }

    override fun equals(other: Any?): Boolean {
        return if (other is DoorItem) {
            door.xaalga == other.door.xaalga
        } else false
    }

    override fun hashCode(): Int {
        return door.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): DoorViewHolder {
        return DoorViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: DoorViewHolder?, position: Int, payloads: MutableList<Any?>?) {
        // Assumes a non-null holder, because the !! throws otherwise. The row's label is the
        // xaalga value itself.
        holder!!.typeName.text = door.xaalga
    }

    inner class DoorViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) :
            FlexibleViewHolder(view, adapter) {
        /**
         * Looked up once when the holder is built, so rebinding a recycled row only sets text.
         */
        val typeName: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }
}
