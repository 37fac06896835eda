/*
 * A list picker of loan purposes. The caller sets purposes and the listener before the list loads.
 * loadItems wraps each purpose in a LoanPurposeItem and replaces the adapter's data. A click reads
 * the purpose back from the clicked row, hands it to the listener and closes the picker. View
 * lookups by id are memoized in viewCache until the view is destroyed.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.loan.LoanPurpose
import java.util.ArrayList
import java.util.HashMap

open class LoanPurposeFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {
    /**
     * Must be non-null by the time loadItems runs, or the !! there throws.
     */
    var purposes : ArrayList<LoanPurpose>? = null
    private var listener: SelectionCallback<LoanPurpose>? = null

    fun setListener(listener: SelectionCallback<LoanPurpose>?) {
        this.listener = listener
    }

    /**
     * The picker closes on every click, even with no listener set, and the click is reported as
     * handled.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        if (this.listener != null) {
            // The cast holds because loadItems only ever adds LoanPurposeItem rows.
            val item = adapter.getItem(position) as LoanPurposeItem
            val loanPurpose = item.purpose
            this.listener!!.onSelected(loanPurpose)
        }
        dismiss()
        return true
    }

    override fun setupTitle() {
        (findCachedView(AppIds.ViewIds.titleTv) as TextView).text = getString(R.string.loan_req_form_purpose)
    }

    override fun loadItems() {
        // The list is built synchronously, so the loader is hidden straight away.
        showLoader()

        hideLoader()

        val items = ArrayList<AbstractFlexibleItem<*>>()

        purposes!!.forEach { it ->
            items.add(LoanPurposeItem(it))
        }
        adapter.updateDataSet(items,true)
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: java.util.HashMap<Int, View?>? = null
    /**
     * A null result is stored but still counts as a miss, so a missing id is looked up again on
     * each call. Before the view exists, the method returns null without caching.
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

        // Clearing after destruction stops views from the old hierarchy being returned for a new
        // one.
        clearViewCache()
    }
}
