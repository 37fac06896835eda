/*
 * A list picker of loan lengths in months. The caller sets minTerm, maxTerm and the listener
 * first. loadItems turns each whole number in the inclusive range into a LoanTerm with a label
 * such as "3 " plus the plural month string, and replaces the adapter's data. A click hands the
 * row's LoanTerm to the listener and closes the picker. View lookups by id are cached until the
 * view is destroyed.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.loan.LoanTerm
import java.util.ArrayList
import java.util.HashMap

open class LoanTermFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {
    /**
     * A value of 0 is raised to 1 when the list loads. A null here or in maxTerm makes loadItems
     * throw.
     */
    var minTerm : Int? = 0
    var maxTerm : Int? = 0
    var amount : Double? = null
    private var listener: SelectionCallback<LoanTerm>? = null

    fun setListener(listener: SelectionCallback<LoanTerm>?) {
        this.listener = listener
    }

    /**
     * The picker closes on every click, even with no listener set.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        if (this.listener != null) {
            val item = adapter.getItem(position) as LoanTermItem
            val loanterm = item.term
            this.listener!!.onSelected(loanterm)
        }

        dismiss()
        return true
    }

    override fun setupTitle() {
        (findCachedView(AppIds.ViewIds.titleTv) as TextView).text = getString(R.string.loan_req_form_termlen)
    }

    override fun loadItems() {
        showLoader()

        hideLoader()

        val items = ArrayList<AbstractFlexibleItem<*>>()
        // This keeps a zero-month entry out of the list. For example, minTerm 0 and maxTerm 3 give
        // rows 1, 2 and 3. If maxTerm is below minTerm, the range is empty and so is the list.
        if(minTerm==0){
            minTerm = 1
        }
        for (value in minTerm!!..maxTerm!!) {
            // The number goes through a String and back in formatMonth, which parses it again to
            // choose between the singular and plural wording.
            val item = LoanTerm(value, formatMonth(value.toString()))
            items.add(LoanTermItem(item))
        }
        adapter.updateDataSet(items,true)

    }
    /**
     * The input must parse as an Int, or a NumberFormatException is thrown. "1" takes monthString;
     * every other value, including "01" parsed to 1 elsewhere, follows the same test on the parsed
     * number.
     */
    fun formatMonth(month: String):String{
        return month + " " + (if(month.toInt()==1) getString(R.string.monthString) else  getString(R.string.monthStrings))
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: java.util.HashMap<Int, View?>? = null
    /**
     * Lookups are memoized per id. A null result is retried on the next call, and null is returned
     * before the fragment's view exists.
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
