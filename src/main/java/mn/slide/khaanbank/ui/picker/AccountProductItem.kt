/*
 * Wraps one AccountProduct as a FlexibleAdapter row. The adapter inflates the shared
 * item_transfer_type layout and builds an AccountProductViewHolder over it, and bindViewHolder
 * then writes the product's name and currency into the holder's single text view.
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
import mn.slide.khaanbank.model.account.AccountProduct

class AccountProductItem(val province: AccountProduct) : AbstractFlexibleItem<AccountProductItem.AccountProductViewHolder>() {

    /**
     * Two items match when their products share an id. hashCode uses the same id, so equal items
     * hash alike whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        return other is AccountProductItem && province.id == other.province.id
    }

    override fun hashCode(): Int {
        return province.id.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type
    }

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): AccountProductViewHolder {
        return AccountProductViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
                                holder: AccountProductViewHolder?,
                                position: Int,
                                payloads: List<Any>?) {
        // Name and currency are joined by one space, so name "Savings" with curr "USD" shows as
        // "Savings USD".
        holder!!.typeNameTv.text = province.name + " " + province.curr
    }


    inner class AccountProductViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val typeNameTv: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }
}
