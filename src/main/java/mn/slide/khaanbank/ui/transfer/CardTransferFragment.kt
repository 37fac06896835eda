/*
 * Collects a card-to-card transfer and hands it to TransferConfirmActivity for confirmation.
 * setupListeners labels the source view and copies a CardTransfer template's receiver and amount
 * into the form. openCurrencyPicker lets the user choose the source card, then binds the card view
 * and shows the card's currency. submitTransfer reads the chosen card from the card view's tag,
 * checks the receiver and amount, and builds a new CardTransfer whose currency fields all come
 * from the source card.
 */
package mn.slide.khaanbank.ui.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_transfer_card.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.card.Card
import mn.slide.khaanbank.model.card.CardTransfer
import mn.slide.khaanbank.ui.BaseFragment
import mn.slide.khaanbank.ui.picker.CardListFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.util.AppHelper

/**
 * Transfer to a card (type 4, or a card template): the source card, the receiving card number,
 * the amount in the source card's currency.
 */
open class CardTransferFragment : BaseFragment() {
    @JvmField
    var cardTransfer: CardTransfer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transfer_card, container, false)
    }

    fun setupListeners() {
        accountView.titleTv.text = getString(R.string.fromCard)
        accountView.infoView.visibility = View.GONE
        // A card template fills the receiver and the amount.
        val template = cardTransfer
        if (template != null) {
            receiverCardEd.setText(template.toAccountOrCard)
            // A template without an amount leaves the amount field as it is.
            if (template.amount != null) {
                amountEd.setText(AppHelper.formatMoney(template.amount))
            }
        }
    }

    /** Tapping the card view opens the picker of the source card, which sets the currency. */
    fun openCurrencyPicker() {
        val picker = CardListFragment.newBuilder().build()
        picker.setListener(object : SelectionCallback<Card> {
            override fun onSelected(selected: Card) {
                accountView.bindCard(selected)
                currencyTv.text = selected.currencyName
            }
        })
        picker.show(childFragmentManager, "card")
    }

    fun submitTransfer() {
        // This runs before any check, so the button is disabled even when validation stops the
        // submit.
        disableTemporarily(transferBtn)
        val card = accountView.tag as Card?
        if (card == null) {
            showErrorToastRes2(R.string.choiceCard)
            return
        }
        // Spaces are stripped, so a grouped entry such as "4000 1234" is sent as "40001234". A
        // field holding only spaces counts as empty.
        val toCard = receiverCardEd.text.toString().replace(" ", "")
        if (toCard.isEmpty()) {
            showErrorToastRes2(R.string.error_card_info)
            return
        }
        val amount = amountEd.getAmountText()
        if (amount.isEmpty() || amount.toDouble() == 0.0) {
            showErrorToastRes2(R.string.inputTransferAmount)
            return
        }
        val transfer = CardTransfer()
        transfer.transactionType = "0"
        transfer.fromAccountOrCard = card.cardNumber
        transfer.currencyFrom = card.currency
        transfer.currencyFromName = card.currencyName
        transfer.toAccountOrCard = toCard
        transfer.tranCurrency = card.currency
        transfer.amount = amount.toDouble()
        transfer.realAmount = amount.toDouble()
        transfer.card = true
        TransferConfirmActivity.start(activity!!, transfer)
    }
}
