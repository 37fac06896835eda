/*
 * Picker sheet that lists the invoices of one category and hands the tapped invoice to a callback.
 * loadItems requests invoices for category.category_id on the IO scheduler and delivers the result
 * on the main thread to InvoiceSubscriber. InvoiceSubscriber wraps each invoice in an InvoiceItem
 * and replaces the adapter's data set. The category must be assigned before the sheet loads its
 * items.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Category
import mn.slide.khaanbank.model.ebilling.Invoice
import mn.slide.khaanbank.model.ebilling.InvoiceData
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseView

open class InvoiceSelectSheet: BaseListFragment(), FlexibleAdapter.OnItemClickListener {
    private var listener: SelectionCallback<Invoice>? = null
    /**
     * Read without a check in loadItems, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var category: Category

    fun setSelectionListener(listener: SelectionCallback<Invoice>?) {
        this.listener = listener
    }

    /**
     * The cast holds because only InvoiceItems are put in the adapter. The sheet is dismissed
     * whether or not a listener is set, and returning true marks the click as handled.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        if (listener != null) {
            val item = adapter.getItem(position) as InvoiceItem
            listener?.onSelected(item.invoice)
        }
        dismiss()
        return true
    }

    override fun setupTitle() {
        view!!.findViewById<TextView>(AppIds.ViewIds.titleTv).text = getString(R.string.invoicer)
    }

    override fun loadItems() {
        showLoader()
        val subscription = apiService.getInvoices(category.category_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(InvoiceSubscriber(this))

        // Kept in the shared subscriptions collection.
        subscriptions.add(subscription)
    }

    private inner class InvoiceSubscriber(view: BaseView) : BaseObserver<InvoiceData>(view) {
        override fun onSuccess2(model: InvoiceData) {
            // The loader is hidden before the rows are built, so it goes away even when the list
            // is empty.
            hideLoader()

            val items = ArrayList<AbstractFlexibleItem<*>>()
            model.invoices.forEach { invoice ->
                items.add(InvoiceItem(invoice) as AbstractFlexibleItem<FlexibleViewHolder>)
            }
            // An empty invoices list leaves the adapter with no rows; the second argument asks the
            // adapter to animate the change.
            adapter.updateDataSet(items, true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
