/*
 * Wraps a City as a FlexibleAdapter row that shows its city_name in the item_transfer_type layout.
 * The adapter obtains a ProvinceViewHolder through createViewHolder and fills it in
 * bindViewHolder.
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
import mn.slide.khaanbank.model.ebilling.City

class ProvinceItem2(val province: City) : AbstractFlexibleItem<ProvinceItem2.ProvinceViewHolder>() {

    /**
     * Equality and hashCode both use only city_id, so the adapter treats two items for the same
     * city as one, even when their names differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is ProvinceItem2 &&
                province.city_id == other.province.city_id
    }

    override fun hashCode(): Int {
        return province.city_id.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ProvinceViewHolder {
        return ProvinceViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: ProvinceViewHolder?, position: Int, payloads: MutableList<Any>?) {
        holder!!.typeNameView.text = province.city_name
    }

    inner class ProvinceViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        /**
         * Looked up once per holder and reused on every bind. A null view throws here.
         */
        val typeNameView : TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }
}
