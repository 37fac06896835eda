/*
 * Wraps one Apartment as a list row that shows its bair value in the shared item_transfer_type
 * layout; the inner view holder keeps the row's name TextView for binding.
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
import mn.slide.khaanbank.model.ebilling.Apartment

class ApartmentItem(val apartment: Apartment) : AbstractFlexibleItem<ApartmentItem.ApartmentViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ApartmentViewHolder {
        return ApartmentViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: ApartmentViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // Only bair is shown, so apartments with the same bair give identical-looking rows.
        holder!!.nameView.text = apartment.bair
    }

    override fun equals(other: Any?): Boolean {
        if (other is ApartmentItem) {
            // Two items count as equal when their bair values match, even if the rest of their
            // Apartment differs.
            return this.apartment.bair == other.apartment.bair
        }
        return false
    }

    override fun hashCode(): Int {
        return apartment.hashCode()
    }

    inner class ApartmentViewHolder(
            view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?)
        : FlexibleViewHolder(view, adapter) {
        /**
         * The lookup runs once per holder; the view passed in must not be null, and the layout
         * must contain typeNameTv.
         */
        val nameView = view!!.findViewById(R.id.typeNameTv) as TextView
    }
}
