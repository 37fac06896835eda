/*
 * Wraps one District as a list row that shows its district_name_long in the typeNameTv view of
 * item_transfer_type. Identity rests on district_id alone, since equals and hashCode both use it.
 * So two District objects with the same id count as one entry to the adapter, even when their
 * names differ.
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
import mn.slide.khaanbank.model.ebilling.District

class DistrictItem : AbstractFlexibleItem<DistrictItem.DistrictViewHolder> {
    val district: District

    /**
     * The parameter is named province, but it is the District this row displays.
     */
    constructor(province: District) {
        this.district = province
    }

    override fun equals(other: Any?): Boolean {
        return if (other is DistrictItem) {
            district.district_id == other.district.district_id
        } else false
    }

    override fun hashCode(): Int {
        return district.district_id.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type
    }

    /**
     * The adapter calls this for each inflated row view, and bindViewHolder fills the result.
     */
    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): DistrictViewHolder {
        return DistrictViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: DistrictViewHolder?, position: Int, payloads: MutableList<Any?>?) {
        // Assumes a non-null holder, because the !! throws otherwise.
        holder!!.typeName.text = district.district_name_long
    }

    inner class DistrictViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) :
            FlexibleViewHolder(view, adapter) {
        /**
         * Fetched once per holder, so binding only sets the text.
         */
        val typeName: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }
}
