/*
 * Shows one currency exchange rate as a row in a FlexibleAdapter list, inflated from item_rate.
 * The adapter gets a RateViewHolder from createViewHolder, which looks up the row's views once,
 * and then calls bindViewHolder to fill them from the Rate. Each row shows a flag image, the
 * currency code and the mid, buy and sell figures. The constructor's cash flag decides whether the
 * cash or non-cash buy and sell rates are shown. Equality and hashing both use only the rate's
 * name.
 */
package mn.slide.khaanbank.ui.rate

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.rate.Rate

/**
 * cash is a private val, so an item cannot switch between cash and non-cash figures; showing the
 * other kind needs new items.
 */
class RateItem(val rate: Rate, private val cash: Boolean) : AbstractFlexibleItem<RecyclerView.ViewHolder>() {

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): RecyclerView.ViewHolder {
        return createHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: RecyclerView.ViewHolder,
                                position: Int, payloads: List<Any>) {
        // The cast holds because createViewHolder only ever returns a RateViewHolder.
        bindItem(adapter, holder as RateViewHolder, position, payloads)
    }

    fun bindItem(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: RateViewHolder,
                 position: Int, payloads: List<Any>?) {
        val app = KhanBankApplication.instance()
        // The flag drawable is named after the lowercase currency code
        val resource = app.resources.getIdentifier(
                rate.currency!!.toLowerCase(),
                "drawable",
                app.packageName
        )
        // getIdentifier returns 0 when no drawable has that name. INVISIBLE, unlike GONE, keeps
        // the image's space in the layout.
        if (resource != 0) {
            holder.currencyIv.setImageResource(resource)
            holder.currencyIv.visibility = View.VISIBLE
        } else {
            holder.currencyIv.visibility = View.INVISIBLE
        }

        holder.currencyTv.text = rate.currency
        // Only buy and sell change with the cash flag; the mid rate is shown in both cases. String
        // concatenation turns a null rate into the text null.
        if (cash) {
            holder.officialTv.text = "" + rate.midRate
            holder.buyTv.text = "" + rate.cashBuyRate
            holder.sellTv.text = "" + rate.cashSellRate
        } else {
            holder.officialTv.text = "" + rate.midRate
            holder.buyTv.text = "" + rate.buyRate
            holder.sellTv.text = "" + rate.sellRate
        }

        // Alternate row backgrounds
        if (position % 2 == 0) {
            // Even positions are grey and odd ones white, so positions 0, 1 and 2 give grey, white
            // and grey.
            holder.mainLinear.setBackgroundResource(R.color.md_grey_300)
        } else {
            holder.mainLinear.setBackgroundResource(R.color.md_white_1000)
        }

    }

    fun createHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): RateViewHolder {
        return RateViewHolder(view, adapter)
    }

    /**
     * Two items are equal when their rates share a name, even if the currency or figures differ.
     * Two null names also count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is RateItem) {
            return rate.name == other.rate.name
        }
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_rate
    }

    /**
     * Matches equals: the same name gives the same hash, and a null name hashes to 0.
     */
    override fun hashCode(): Int {
        return rate.name?.hashCode() ?: 0
    }

    /**
     * The views are found once here, so binding does not search the view tree on every bind.
     */
    inner class RateViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>) : FlexibleViewHolder(view, adapter) {
        val currencyIv: ImageView = view.findViewById(R.id.currencyIv)
        val currencyTv: TextView = view.findViewById(R.id.currencyTv)
        val officialTv: TextView = view.findViewById(R.id.officialTv)
        val buyTv: TextView = view.findViewById(R.id.buyTv)
        val sellTv: TextView = view.findViewById(R.id.sellTv)
        val mainLinear: LinearLayout = view.findViewById(R.id.main_linear)
    }
}
