/*
 * A picker row that holds a Calendar and the label to show for it. It binds only the label and
 * compares by the Calendar alone, so the adapter and callers can match a row to a plain Calendar.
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
import java.util.Calendar

class LoanPaydayItem(val payday: Calendar,val payString:String): AbstractFlexibleItem<LoanPaydayItem.ViewHolder>() {

    override fun getLayoutRes(): Int = R.layout.item_transfer_type

    override fun createViewHolder(view: View?, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: ViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // The holder is dereferenced with !!, so a null holder from the adapter throws here.
        holder!!.typeNameView.text = payString
    }

    /**
     * Returns true when compared with a LoanPaydayItem or a Calendar whose payday is equal. hashCode
     * is also based on payday.
     */
    override fun equals(other: Any?): Boolean {
        // Calendar equality checks the exact instant and calendar settings such as time zone, so
        // two Calendars for the same day at different times are not equal.
        return when (other) {
            is LoanPaydayItem -> payday == other.payday
            is Calendar -> payday == other
            else -> false
        }
    }

    override fun hashCode(): Int {
        return payday.hashCode()
    }

    inner class ViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) : FlexibleViewHolder(view, adapter){
        /**
         * Both the view and the typeNameTv lookup must be present; a layout without that id fails
         * in the cast.
         */
        val typeNameView: TextView = view!!.findViewById<View>(R.id.typeNameTv) as TextView
    }
}
