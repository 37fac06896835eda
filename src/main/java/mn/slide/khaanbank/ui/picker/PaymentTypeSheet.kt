/*
 * Shows a list of transfer types fetched from apiService. loadItems starts the request, and
 * onTypesLoaded turns each result into a PaymentTypeItem and pushes the list into the adapter. A
 * tap reports the chosen TransferType to the listener, when one is set, and closes the sheet.
 * Without a listener a tap only dismisses.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.transfer.TransferType
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.AppIds.ViewIds

open class PaymentTypeSheet : BaseListFragment(), FlexibleAdapter.OnItemClickListener {

    var transferType: Int? = null
    private var selectionListener: SelectionCallback<TransferType>? = null

    fun setSelectionListener(selectionListener: SelectionCallback<TransferType>?) {
        this.selectionListener = selectionListener
    }

    /**
     * The clicked position is read back from the adapter and cast to PaymentTypeItem, which
     * matches what onTypesLoaded adds. dismiss runs whether or not a listener is set, and
     * returning true marks the click as handled.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        if (selectionListener != null) {
            val paymentTypeItem = adapter.getItem(position) as PaymentTypeItem
            selectionListener!!.onSelected(paymentTypeItem.getTransferType())
        }
        dismiss()
        return true
    }

    override fun setupTitle() {
        val titleTv = view!!.findViewById<TextView>(ViewIds.titleTv)
        titleTv.text = getString(R.string.product)
    }

    override fun loadItems() {
        showLoader()
        // The request runs on the io scheduler and its result arrives on the main thread, because
        // onTypesLoaded touches the adapter and the loader. The returned disposable is kept in
        // subscriptions.
        val subscriber = apiService.getTransferTypes()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<TransferType>>(this@PaymentTypeSheet) {
                override fun onSuccess2(model: List<TransferType>) {
                    onTypesLoaded(model)
                }
            })
        subscriptions.add(subscriber)
    }

    private fun onTypesLoaded(model: List<TransferType>) {
        // The loader is hidden only here, on the success path through onSuccess2.
        hideLoader()
        val list = mutableListOf<AbstractFlexibleItem<*>>()
        for (type in model) list.add(PaymentTypeItem(type))
        // updateDataSet replaces the whole list, with the second argument asking for an animated
        // change. An empty response leaves an empty list with the loader hidden.
        adapter.updateDataSet(list, true)
    }
}
