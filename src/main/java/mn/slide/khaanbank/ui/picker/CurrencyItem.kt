/*
 * Wraps one Currency as a FlexibleAdapter row that shows the currency's value text in the
 * typeNameTv view of item_transfer_type. equals and hashCode both come from the wrapped currency,
 * so the adapter treats two items for the same currency as the same entry.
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
import mn.slide.khaanbank.model.Currency

class CurrencyItem : AbstractFlexibleItem<CurrencyItem.CurrencyViewHolder> {
    val currency: Currency

    constructor(type: Currency) {
        this.currency = type
    }

    override fun equals(other: Any?): Boolean {
        return if (other is CurrencyItem) {
            currency == other.currency
        } else false
    }

    override fun hashCode(): Int {
        return currency.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_transfer_type
    }

    /**
     * The adapter calls this to build a holder for an inflated row; bindViewHolder then fills that
     * holder.
     */
    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): CurrencyViewHolder {
        return CurrencyViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: CurrencyViewHolder?, position: Int, payloads: MutableList<Any?>?) {
        // Assumes the adapter always passes a holder, because the !! throws on null.
        holder!!.typeName.text = currency.value
    }

    inner class CurrencyViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) :
            FlexibleViewHolder(view, adapter) {
        /**
         * Looked up once per holder, so each rebind only sets the text.
         */
        val typeName: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }
}
