/*
 * Lets the user pick one e-billing account from a bottom sheet. loadItems fetches the accounts on
 * an IO thread, and AccountListObserver turns each account number into a TransferTypeItem on the
 * main thread and replaces the adapter's data. A tap hands that row's value to the selection
 * listener and closes the sheet. The listener must be set before the user taps a row.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseView

open class AccountFragment : BaseListFragment(),
        FlexibleAdapter.OnItemClickListener {

    private var accountSelectionListener: SelectionCallback<String>? = null

    fun setAccountSelectionListener(listener: SelectionCallback<String>?) {
        this.accountSelectionListener = listener
    }

    override fun onItemClick(view: View?, i: Int): Boolean {
        // The cast holds because onSuccess2 only adds TransferTypeItem rows; with no listener set,
        // the !! throws here before dismiss is reached.
        accountSelectionListener!!.onSelected((adapter.getItem(i) as TransferTypeItem).type)
        this.dismiss()
        return true
    }

    override fun setupTitle() {
        val titleTv = view!!.findViewById<TextView>(R.id.titleTv)
        titleTv.text = getString(R.string.choiceAccount)
    }

    override fun loadItems() {
        showLoader()
        val observer = apiService.getEbillingAccounts()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(AccountListObserver(this))
        // The request is tracked so that onDetach in the base class can dispose it if the sheet
        // goes away first.
        subscriptions.add(observer)
    }

    inner class AccountListObserver(view: BaseView) : BaseObserver<List<Account>>(view) {
        override fun onSuccess2(t: List<Account>) {
            hideLoader()
            val items = ArrayList<AbstractFlexibleItem<*>>()
            for (account in t) {
                items.add(TransferTypeItem(account.accountNumber()) as AbstractFlexibleItem<FlexibleViewHolder>)
            }
            adapter.updateDataSet(items, true)
        }

    }
}
