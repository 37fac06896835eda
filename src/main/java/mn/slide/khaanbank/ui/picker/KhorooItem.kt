/*
 * Row for one Khoroo that shows its khoroo text in the shared item_transfer_type layout.
 * KhorooSelectSheet creates one row for each entry returned by the address request.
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
import mn.slide.khaanbank.model.ebilling.Khoroo

class KhorooItem( val province: Khoroo): AbstractFlexibleItem<KhorooItem.KhorooViewHolder>() {
    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type
    }

    inner class KhorooViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        /**
         * The view is unwrapped with !!, so the layout must supply typeNameTv and a null view
         * throws.
         */
        private val nameTv: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
        val nameView get() =  nameTv
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?) =
            KhorooViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: KhorooViewHolder?,
                                position: Int, payloads: MutableList<Any>?) {
        holder!!.nameView.text = province.khoroo
    }

    /**
     * Rows count as equal when their khoroo text matches, whatever the other fields of the two
     * Khoroo objects hold.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is KhorooItem) {
            province.khoroo == other.province.khoroo
        } else false
    }

    override fun hashCode(): Int {
        return province.hashCode()
    }

}
