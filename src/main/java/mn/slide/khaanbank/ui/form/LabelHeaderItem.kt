/*
 * Supplies a header row for the form list, built from the item_label_header layout. The holder
 * looks up the title view once, and each bind hides it, so the row shows only the rest of the
 * layout.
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

/**
 *
 * Item Model for header view
 *
 */
class LabelHeaderItem : AbstractFlexibleItem<LabelHeaderItem.LabelHolder>() {

    /**
     * Returns false for any argument, itself included.
     */
    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun hashCode(): Int {
        // Based on the class, so every instance has the same hash.
        return javaClass.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_label_header
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): LabelHolder {
        return newHolder(view, adapter)
    }

    /**
     * Holder class
     *
     */
    inner class LabelHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) :
        FlexibleViewHolder(view, adapter) {
        /**
         * Throws if the adapter passes a null view.
         */
        val titleView: TextView = view!!.findViewById(R.id.titleTv)
    }

    /**
     * Binds elements of holder container
     *
     * @param adapter
     * @param holder    holder view
     * @param position  position item
     * @param payloads  Payload
     */
    fun bindLabelHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: LabelHolder?, position: Int, payloads: List<Any>?) {
        // Throws if the holder is null; otherwise the title is hidden on every bind, and nothing
        // here sets its text.
        holder!!.titleView.visibility = View.GONE
    }

    /**
     * For automatic type casting
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: LabelHolder?, position: Int, payloads: List<Any>?) {
        // Delegates to bindLabelHolder, passing the arguments through unchanged.
        bindLabelHolder(adapter, holder, position, payloads)
    }

    fun newHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): LabelHolder {
        return LabelHolder(view, adapter)
    }
}
