/*
 * A picker of candidate repayment dates. The caller sets baseDate, payType, lastDayRule, payday
 * and the listener before loading. loadItems builds a window that starts at midnight tomorrow and
 * ends late in the day 31 days ahead, and may shorten it with the last-day rule. In day mode
 * (payType starting with "D"), each day from 2 to 25 of baseDate's month that falls inside the
 * window becomes a row labelled with its number. Otherwise, up to three month rows starting from
 * tomorrow are offered. A click returns the row's Calendar to the listener and closes the picker.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

open class PaydayFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {
    /**
     * Only its year and month are read, and only in day mode; it must be non-null there.
     */
    var baseDate: Calendar? = null
    /**
     * Must be non-null. It drives both the title and which branch of loadItems runs.
     */
    var payType: String? = null
    /**
     * When set, payday must be non-null, and the window end may be pulled back to the last day of
     * the previous month.
     */
    var lastDayRule = false
    var payday : Int? = null
    private var listener: SelectionCallback<Calendar>? = null

    fun setListener(listener: SelectionCallback<Calendar>?) {
        this.listener = listener
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        if (this.listener != null) {
            val item = adapter.getItem(position) as LoanPaydayItem
            val payday = item.payday
            this.listener!!.onSelected(payday)
        }

        dismiss()
        return true
    }

    /**
     * The title uses the payday string in day mode and the repayment-month string otherwise.
     */
    override fun setupTitle() {
        (findCachedView(AppIds.ViewIds.titleTv) as TextView).text = if(payType!!.startsWith("D")) getString(R.string.loan_req_form_payday) else getString(R.string.loan_req_repaymonth)
    }

    override fun loadItems() {
        showLoader()

        hideLoader()

        val items = ArrayList<AbstractFlexibleItem<*>>()

        val endDate = Calendar.getInstance()
        endDate.set(Calendar.HOUR_OF_DAY, 23)
        endDate.set(Calendar.MINUTE, 59)
        endDate.set(Calendar.SECOND, 59)
        endDate.set(Calendar.MILLISECOND, 59)

        val startDate = Calendar.getInstance()
        startDate.set(Calendar.HOUR_OF_DAY, 0)
        startDate.set(Calendar.MINUTE, 0)
        startDate.set(Calendar.SECOND, 0)
        startDate.set(Calendar.MILLISECOND, 0)

        // The window runs from the start of tomorrow to the end of the day 31 days from now, and
        // both ends count as inside it.
        endDate.add(Calendar.DAY_OF_MONTH, 31)
        startDate.add(Calendar.DAY_OF_MONTH, 1)

        // For example, from the 10th of a 31-day month the end lands on the 10th of the next
        // month. With payday 15, 10 < 15, so the end is set to the 1st and then moved back one day
        // to the last day of the earlier month.
        if (lastDayRule && endDate.get(Calendar.DAY_OF_MONTH) < payday!!) { //last day condition
            endDate.set(Calendar.DAY_OF_MONTH, 1)
            endDate.add(Calendar.DAY_OF_MONTH, -1)
        }

        // Dates as yyyyMM and yyyyMMdd integers can be compared numerically in calendar order.
        val sdf = SimpleDateFormat("yyyyMM")
        val sdfMonth = SimpleDateFormat("MM")
        val sdfDate = SimpleDateFormat("yyyyMMdd")
        if(payType!!.startsWith("D")) {
            // Days 2..25 of the base month that fall between the start and end dates
            for (i in (2..25)) {
                // i / 10 and i % 10 give two digits, so i = 5 becomes "05" and i = 25 becomes
                // "25". This yields a full yyyyMMdd string for that day of baseDate's month.
                val strTime = baseDate!!.get(Calendar.YEAR).toString() + "" +
                        sdfMonth.format(baseDate!!.getTime()) + "" +
                        (i / 10).toString() + "" +
                        (i % 10).toString()
                // The string is parsed as midnight in the default time zone, so a day equal to the
                // start date is still included.
                val d = SimpleDateFormat("yyyyMMdd").parse(strTime)
                if (d.compareTo(startDate.getTime()) >= 0 && d.compareTo(endDate.getTime()) <= 0) {
                    val cal = Calendar.getInstance()
                    cal.setTime(d)
                    // The label is the bare day number, such as "5".
                    items.add(LoanPaydayItem(cal, i.toString()))
                }
            }
        }else {
            // Months from the start date up to the end date's month
            val today = Calendar.getInstance()
            val now02 = sdfDate.format(today.time).toInt()
            var start = sdf.format(startDate.time).toInt()
            val start02 = sdfDate.format(startDate.time).toInt()

            var end = sdf.format(endDate.time).toInt()
            var end02 = sdfDate.format(endDate.time).toInt()

            // maxEnd is the 25th of the start date's month. The first month is offered only if
            // tomorrow falls on or before that day and after today.
            val maxEnd = (start.toString() + "25").toInt()
            if(start <= end && start02 <= maxEnd && start02 > now02) {
                // A clone is stored because startDate is advanced right after this.
                val item = startDate.clone() as Calendar
                val toString = formatMonth(sdfMonth.format(startDate.time))
                items.add(LoanPaydayItem(item, toString))
            }
            // Adding a month keeps the day of month, or clamps it to the last day of a shorter
            // month.
            startDate.add(Calendar.MONTH, 1)

            start = sdf.format(startDate.time).toInt()

            end = sdf.format(endDate.time).toInt()
            end02 = sdfDate.format(endDate.time).toInt()

            // If the next month ends before the window's last month, it is offered. A third month
            // is then offered only if the window reaches at least its 2nd day.
            if(start < end) {
                val item = startDate.clone() as Calendar
                val toString = formatMonth(sdfMonth.format(startDate.time))
                items.add(LoanPaydayItem(item, toString))

                startDate.add(Calendar.MONTH, 1)
                start = sdf.format(startDate.time).toInt()

                end = sdf.format(endDate.time).toInt()
                end02 = sdfDate.format(endDate.time).toInt()

                // The "02" suffix means a bare 1st of the month in the window is not enough to
                // offer that month.
                if(start == end && end02 >= (start.toString() + "02").toInt()) {
                    val item2 = startDate.clone() as Calendar
                    val toString2 = formatMonth(sdfMonth.format(startDate.time))
                    items.add(LoanPaydayItem(item2, toString2))
                }
            }else if(start == end) {
                val maxEnd = (start.toString() + "02").toInt()
                if(end02>=maxEnd) {
                    val item = startDate.clone() as Calendar
                    val toString = formatMonth(sdfMonth.format(startDate.time))
                    items.add(LoanPaydayItem(item, toString))
                }
            }

        }

        // The rows built above replace whatever the adapter held before.
        adapter.updateDataSet(items,true)
    }

    fun formatMonth(month: String):String{
        // The argument is a two-digit month such as "03". It parses to 3 and takes monthStrings,
        // while "01" takes monthString; the label keeps the leading zero.
        return month + " " + (if(month.toInt()==1) getString(R.string.monthString) else  getString(R.string.monthStrings))
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: java.util.HashMap<Int, View?>? = null
    /**
     * Ids are cached per lookup. A null result is retried next time, and before the view exists
     * the method returns null without caching.
     */
    override fun findCachedView(resId:Int): View? {
        if (viewCache == null) viewCache = HashMap()

        var view = viewCache?.get(resId)
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(resId)

            viewCache?.put(resId, view)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }
}
