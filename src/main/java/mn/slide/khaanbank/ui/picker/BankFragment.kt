/*
 * Lets the user pick a bank from a bottom sheet. loadItems requests the bank list on an IO thread,
 * and BankListObserver wraps each Bank in a BankItem on the main thread and swaps the adapter's
 * data. A tap passes the chosen Bank to the listener and then closes the sheet. Unlike the account
 * picker, the listener here is optional.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.transfer.Bank
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseView

open class BankFragment : BaseListFragment(),
        FlexibleAdapter.OnItemClickListener {

    private var bankSelectionListener: SelectionCallback<Bank>? = null

    fun setBankSelectionListener(listener: SelectionCallback<Bank>?) {
        this.bankSelectionListener = listener
    }

    override fun onItemClick(view: View?, i: Int): Boolean {
        // With no listener set, a tap still closes the sheet but reports nothing.
        bankSelectionListener?.let { listener ->
            val transferItem = adapter.getItem(i) as BankItem
            listener.onSelected(transferItem.bank)
        }
        this.dismiss()
        return true
    }

    override fun setupTitle() {
        val titleTv = view!!.findViewById<TextView>(R.id.titleTv)
        titleTv.text = getString(R.string.transferBank)
    }

    override fun loadItems() {
        showLoader()
        val observer = apiService.getBanks()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(BankListObserver(this))
        // The request is tracked so the base class disposes it in onDetach.
        subscriptions.add(observer)
    }

    inner class BankListObserver(view: BaseView) : BaseObserver<List<Bank>>(view) {
        override fun onSuccess2(t: List<Bank>) {
            hideLoader()
            val items = ArrayList<AbstractFlexibleItem<*>>()
            for (bank in t) {
                items.add(BankItem(bank) as AbstractFlexibleItem<FlexibleViewHolder>)
            }
            // Each response replaces the whole list; hideLoader runs first, so the spinner is gone
            // even when the list comes back empty.
            adapter.updateDataSet(items, true)
        }

    }
}
