/*
 * Adapts one Province into a list row that reuses item_transfer_type, showing nameMN or nameEN
 * depending on auth.isCustomLanguage. Equality and hash both come from the province code, so two
 * items with the same code are the same row to the adapter. getProvince returns the wrapped object
 * for the sheet's click handler.
 */
package mn.slide.khaanbank.ui.picker

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.card.Province

class ProvinceItem(private val province: Province): AbstractFlexibleItem<ProvinceItem.ProvinceViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type;
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ProvinceViewHolder {
        return ProvinceViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: ProvinceViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // When isCustomLanguage is true the row shows nameMN, otherwise nameEN; holder!! throws on
        // a null holder.
        val nm = if (KhanBankApplication.auth.isCustomLanguage) province.nameMN else province.nameEN
        holder!!.nameView.text = nm
    }

    override fun equals(other: Any?): Boolean {
        if (other is ProvinceItem) {
            // Names are ignored and only code decides equality.
            return this.province.code == other.province.code
        }
        return false
    }

    override fun hashCode(): Int {
        // A null code hashes to 0, consistent with equals treating two null codes as equal.
        return province.code?.hashCode() ?: 0
    }

    fun getProvince(): Province {
        return province
    }

    inner class ProvinceViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?): FlexibleViewHolder(view, adapter) {
        /**
         * The layout must contain typeNameTv, and a null view throws at view!!.
         */
        val nameView: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }
}
