/*
 * Lists the user's saved transfer templates page by page and turns a tapped one into a transfer
 * request for a caller. loadItems fetches one page through apiService on the io scheduler, and
 * TemplateListSubscriber gets the result on the main thread and either replaces the list (page 1)
 * or appends to it. The endless-scroll listener set in setupTitle raises the shared page counter
 * and calls loadItems again, and the subscriber reads that same counter to choose between
 * replacing and appending. onItemClick reads the tapped template's txncode, builds either a
 * Transfer or a CardTransfer, passes it to the matching listener and then dismisses.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.card.CardTransfer
import mn.slide.khaanbank.model.transfer.Template
import mn.slide.khaanbank.model.transfer.Transfer
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseView
import mn.slide.khaanbank.ui.ProgressItem

open class TemplateListFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {

    /**
     * Receives the Transfer built for four of the txncode values.
     */
    private var transferListener: SelectionCallback<Transfer>? = null
    /**
     * Receives the CardTransfer built for the two card txncode values.
     */
    private var cardTransferListener: SelectionCallback<CardTransfer>? = null
    /**
     * Next page to request, starting at 1. The scroll listener raises it, and the subscriber
     * lowers it again when a later page fails.
     */
    var page: Int = 1

    fun setTransferListener(listener: SelectionCallback<Transfer>?) {
        this.transferListener = listener
    }

    fun setCardTransferListener(listener: SelectionCallback<CardTransfer>?) {
        this.cardTransferListener = listener
    }


    override fun onItemClick(view: View?, position: Int): Boolean {
        // While no transfer listener is set, nothing is built, card templates included. An
        // unrecognised txncode also matches no branch. In both cases no callback runs and the
        // dialog still closes.
        if (transferListener != null) {
            val transfer: Transfer
            val cardTransfer: CardTransfer
            val transferTmplate: Template = (adapter.getItem(position) as TemplateItem).template

            // Each Transfer branch copies the same accounts, currencies, description and template
            // identity. The branches differ in transferType (0, 1, 3 and 2 in order), in whether
            // toAccountName is copied, and in the toBank flag, which only the last branch sets.
            if (transferTmplate.txncode == "91045") {
                transfer = Transfer()
                transfer.transferType = 0
                transfer.fromCurrency = transferTmplate.fcurcode
                transfer.fromAccount = transferTmplate.faccntno
                transfer.description = transferTmplate.description
                transfer.toAccountName = transferTmplate.toaccntname
                transfer.toCurrency = transferTmplate.tocurcode
                transfer.toAccount = (transferTmplate.toaccntno)
                // Only forto equal to "F" uses the source side: amount is famount and tranCurrency
                // is fcurcode, so famount 100 with fcurcode "USD" gives 100 in "USD". Any other
                // forto, null included, uses toamount and tocurcode.
                transfer.amount = (if (transferTmplate.forto == "F") {
                    transfer.tranCurrency = (transferTmplate.fcurcode)
                    transferTmplate.famount
                } else {
                    transfer.tranCurrency = (transferTmplate.tocurcode)
                    transferTmplate.toamount
                })
                // template, templateId and templateName carry the saved template's identity along
                // with the request.
                transfer.template = (true)
                transfer.templateId = (transferTmplate.templateid)
                transfer.templateName = (transferTmplate.templatename)
                transferListener!!.onSelected(transfer)

            } else if (transferTmplate.txncode == "91047") {
                transfer = Transfer()
                transfer.transferType = (1)
                transfer.fromCurrency = (transferTmplate.fcurcode)
                transfer.fromAccount = (transferTmplate.faccntno)
                transfer.description = (transferTmplate.description)
                transfer.toCurrency = (transferTmplate.tocurcode)
                transfer.toAccount = (transferTmplate.toaccntno)
                transfer.amount = (if (transferTmplate.forto == "F") {
                    transfer.tranCurrency = (transferTmplate.fcurcode)
                    transferTmplate.famount
                } else {
                    transfer.tranCurrency = (transferTmplate.tocurcode)
                    transferTmplate.toamount
                })
                transfer.template = (true)
                transfer.templateId = (transferTmplate.templateid)
                transfer.templateName = (transferTmplate.templatename)
                transferListener!!.onSelected(transfer)

            } else if (transferTmplate.txncode == "91057") {
                transfer = Transfer()
                transfer.transferType = (3)
                transfer.fromCurrency = (transferTmplate.fcurcode)
                transfer.fromAccount = (transferTmplate.faccntno)
                transfer.description = (transferTmplate.description)
                transfer.toCurrency = (transferTmplate.tocurcode)
                transfer.toAccount = (transferTmplate.toaccntno)
                transfer.amount = (if (transferTmplate.forto == "F") {
                    transfer.tranCurrency = (transferTmplate.fcurcode)
                    transferTmplate.famount
                } else {
                    transfer.tranCurrency = (transferTmplate.tocurcode)
                    transferTmplate.toamount
                })
                transfer.template = (true)
                transfer.templateId = (transferTmplate.templateid)
                transfer.templateName = (transferTmplate.templatename)
                transferListener!!.onSelected(transfer)

            } else if (transferTmplate.txncode == "91046") {
                transfer = Transfer()
                transfer.transferType = (2)
                transfer.fromCurrency = (transferTmplate.fcurcode)
                transfer.fromAccount = (transferTmplate.faccntno)
                transfer.description = (transferTmplate.description)
                transfer.toAccountName = (transferTmplate.toaccntname)
                transfer.toCurrency = (transferTmplate.tocurcode)
                transfer.toAccount = (transferTmplate.toaccntno)
                transfer.amount = (if (transferTmplate.forto == "F") {
                    transfer.tranCurrency = (transferTmplate.fcurcode)
                    transferTmplate.famount
                } else {
                    transfer.tranCurrency = (transferTmplate.tocurcode)
                    transferTmplate.toamount
                })
                // toBank is true only when tobank is exactly "0000"; any other value, null
                // included, gives false.
                transfer.toBank = (transferTmplate.tobank == "0000")
                transfer.template = (true)
                transfer.templateId = (transferTmplate.templateid)
                transfer.templateName = (transferTmplate.templatename)
                transferListener!!.onSelected(transfer)

            } else if (transferTmplate.txncode == "91048") {
                // The card branches build a CardTransfer instead. They keep the letter currency
                // codes in the *Name fields and put a numeric code string in currencyFrom and
                // currencyTo.
                cardTransfer = CardTransfer()
                cardTransfer.currencyFromName = (transferTmplate.fcurcode)
                // The when maps MNT, USD and CNY to their code strings. Any other code, null
                // included, gets the same "496" as MNT, so "EUR" also yields "496".
                cardTransfer.currencyFrom = (when {
                    transferTmplate.fcurcode == "MNT" -> "496"
                    transferTmplate.fcurcode == "USD" -> "840"
                    transferTmplate.fcurcode == "CNY" -> "156"
                    else -> "496"
                })
                cardTransfer.fromAccountOrCard = (transferTmplate.faccntno)
                cardTransfer.currencyToName = (transferTmplate.tocurcode)
                cardTransfer.currencyTo = (when {
                    transferTmplate.tocurcode == "MNT" -> "496"
                    transferTmplate.tocurcode == "USD" -> "840"
                    transferTmplate.tocurcode == "CNY" -> "156"
                    else -> "496"
                })
                cardTransfer.toAccountOrCard = (transferTmplate.toaccntno)
                cardTransfer.toAccountName = (transferTmplate.toaccntname)
                // realAmount and tranCurrency follow the same forto rule as the Transfer branches.
                cardTransfer.realAmount = (if (transferTmplate.forto == "F") {
                    cardTransfer.tranCurrency = (transferTmplate.fcurcode)
                    transferTmplate.famount
                } else {
                    cardTransfer.tranCurrency = (transferTmplate.tocurcode)
                    transferTmplate.toamount
                })
                cardTransfer.template = (true)
                cardTransfer.templateId = (transferTmplate.templateid)
                cardTransfer.templateName = (transferTmplate.templatename)
                // The card flag is the field that separates the two card branches: it is true here
                // and false for the next txncode.
                cardTransfer.card = (true)
                cardTransferListener!!.onSelected(cardTransfer)

            } else if (transferTmplate.txncode == "91052") {
                cardTransfer = CardTransfer()
                cardTransfer.currencyFromName = (transferTmplate.fcurcode)
                cardTransfer.currencyFrom = (when {
                    transferTmplate.fcurcode == "MNT" -> "496"
                    transferTmplate.fcurcode == "USD" -> "840"
                    transferTmplate.fcurcode == "CNY" -> "156"
                    else -> "496"
                })
                cardTransfer.fromAccountOrCard = (transferTmplate.faccntno)
                cardTransfer.currencyToName = (transferTmplate.tocurcode)
                cardTransfer.toAccountName = (transferTmplate.toaccntname)
                cardTransfer.currencyTo = (when {
                    transferTmplate.tocurcode == "MNT" -> "496"
                    transferTmplate.tocurcode == "USD" -> "840"
                    transferTmplate.tocurcode == "CNY" -> "156"
                    else -> "496"
                })
                cardTransfer.toAccountOrCard = (transferTmplate.toaccntno)
                cardTransfer.realAmount = (if (transferTmplate.forto == "F") {
                    cardTransfer.tranCurrency = (transferTmplate.fcurcode)
                    transferTmplate.famount
                } else {
                    cardTransfer.tranCurrency = (transferTmplate.tocurcode)
                    transferTmplate.toamount
                })
                cardTransfer.template = (true)
                cardTransfer.templateId = (transferTmplate.templateid)
                cardTransfer.templateName = (transferTmplate.templatename)
                cardTransfer.card = (false)
                cardTransferListener!!.onSelected(cardTransfer)
            }
        }
        // Dismissal runs after the listener returns, whether or not a branch matched, and
        // returning true reports the click as handled.
        dismiss()
        return true
    }

    override fun setupTitle() {
        // Besides setting the title, this attaches the endless-scroll listener with a threshold of
        // 1, plus a ProgressItem shown at the list end while a page loads.
        view!!.findViewById<TextView>(R.id.titleTv).text = getString(R.string.templateList)
        (adapter.setEndlessScrollThreshold(1) as FlexibleAdapter<IFlexible<*>>).setEndlessScrollListener(object : FlexibleAdapter.EndlessScrollListener {
            // Reaching the end of the data needs no action here.
            override fun noMoreLoad(newItemsSize: Int) = Unit
            override fun onLoadMore(lastPosition: Int, currentPage: Int) {
                // The counter is raised before loadItems because the subscriber later checks page
                // to choose between appending and replacing. For example, page 1 becomes 2, and
                // the result is appended.
                page = page.plus(1)
                loadItems()
            }
        }, ProgressItem())
    }

    override fun loadItems() {
        // Only the first page shows the full loader; later pages rely on the ProgressItem at the
        // list end.
        if (page == 1) {
            showLoader()
        }
        // The request runs on the io scheduler, and its result is delivered on the main thread,
        // where the subscriber touches the adapter.
        val transferTemplates = apiService.getTemplates(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(TemplateListSubscriber(this))
        // The returned disposable is kept in subscriptions together with the fragment's other
        // requests.
        subscriptions.add(transferTemplates)
    }

    /**
     * Receives one page of templates. It reads the fragment's current page, so the value at
     * delivery time, not at request time, decides how the rows are added.
     */
    inner class TemplateListSubscriber internal constructor(view: BaseView) : BaseObserver<List<Template>>(view) {

        override fun onSuccess2(model: List<Template>) {
            hideLoader()
            val items = ArrayList<AbstractFlexibleItem<*>>()
            // An empty page gives an empty list, which still reaches the adapter: on page 1 it
            // replaces the rows, and on later pages it adds none.
            if (model.isNotEmpty()) {
                for (template in model) {
                    items.add(TemplateItem(template) as AbstractFlexibleItem<FlexibleViewHolder>)
                }
            }

            if (page == 1) {
                // The second argument asks FlexibleAdapter to animate the change.
                adapter.updateDataSet(items, true)
            } else {
                // Later pages go through onLoadMoreComplete, which appends the rows after the
                // existing ones.
                adapter.onLoadMoreComplete(items)
            }
        }

        override fun onError(t: Throwable) {
            t.printStackTrace()
            hideLoader()
            // Only later pages pass null to the adapter and step the page back, so the next scroll
            // asks for the failed page again. A failure on page 1 leaves the current list in place.
            if (page != 1) {
                page -= 1
                adapter.onLoadMoreComplete(null)
            }
        }
    }
}
