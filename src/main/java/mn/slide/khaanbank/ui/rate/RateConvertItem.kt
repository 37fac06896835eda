/*
 * Adapts one Rate to a FlexibleAdapter row showing the currency icon, code and converted amount.
 * The adapter calls createViewHolder, which builds a RateViewHolder over item_rate_convert, then
 * bindViewHolder, which casts the holder back and fills it in bindRateView. Row identity comes
 * from rate.name alone.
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
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.rate.Rate

class RateConvertItem(val rate: Rate) : AbstractFlexibleItem<RecyclerView.ViewHolder>() {

    /**
     * Items are equal when their rates have the same name, null included, so a new item with that
     * name counts as the same row; hashCode uses the same name, 0 for null, to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is RateConvertItem && rate.name == other.rate.name
    }

    override fun hashCode(): Int {
        return rate.name?.hashCode() ?: 0
    }


    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): RecyclerView.ViewHolder {
        return createHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: RecyclerView.ViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // The cast holds because createViewHolder only returns RateViewHolder instances.
        bindRateView(adapter, holder as RateViewHolder?, position, payloads)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_rate_convert
    }

    fun bindRateView(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: RateViewHolder?, position: Int, payloads: List<Any>?) {
        val context = KhanBankApplication.instance
        // getIdentifier returns 0 when no drawable matches the lower-cased currency, and the icon
        // is then set INVISIBLE, which keeps its space in the row instead of removing it.
        val resId = context.resources.getIdentifier(rate.currency!!.toLowerCase(), "drawable", context.packageName)
        if (resId != 0) {
            holder!!.currencyIcon.setImageResource(resId)
            holder.currencyIcon.visibility = View.VISIBLE
        } else
            holder!!.currencyIcon.visibility = View.INVISIBLE
        holder.currencyText.text = rate.currency!!
        holder.officialText.text = AppHelper.formatMoney(rate.convertedRate)
        // alternate row backgrounds
        if (position % 2 == 0)
            holder.mainLayout.setBackgroundResource(R.color.md_grey_300)
        else {
            holder.mainLayout.setBackgroundResource(R.color.md_white_1000)
        }
    }

    fun createHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): RateViewHolder {
        return RateViewHolder(view, adapter)
    }


    /**
     * Finds the four row views once when the holder is created, so each bind only sets their
     * contents.
     */
    inner class RateViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter) {
        val currencyIcon: ImageView = view!!.findViewById(R.id.currencyIv) as ImageView
        val currencyText: TextView = view!!.findViewById(R.id.currencyTv) as TextView
        val officialText: TextView = view!!.findViewById(R.id.officialTv) as TextView
        val mainLayout: LinearLayout = view!!.findViewById(R.id.main_linear) as LinearLayout
    }

}
