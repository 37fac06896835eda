/*
 * Collects a transfer between two of the user's accounts, or a loan repayment when isLoan is true,
 * and passes it to TransferConfirmActivity. setupViews labels and binds the preset accounts and
 * fills the amount, currency and description from a Transfer template. The two account pickers
 * update fromAccount and toAccount, and each hands the account chosen on the other side to
 * withBlockAccount. pickCurrency relies on both fields to offer a choice of transaction currency,
 * and submitTransfer reads both accounts from their views' tags.
 */
package mn.slide.khaanbank.ui.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_transfer_own.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.Currency
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.transfer.Transfer
import mn.slide.khaanbank.ui.BaseFragment
import mn.slide.khaanbank.ui.picker.AccountPickerFragment
import mn.slide.khaanbank.ui.picker.CurrencyFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.util.AppHelper

/**
 * Transfer between the customer's own accounts (type 1), or repayment of a loan (type 3, isLoan):
 * source account, receiving account (a loan account when isLoan), amount, currency, description.
 */
open class TransferFragment : BaseFragment() {
    @JvmField
    var fromAccount: Account? = null
    @JvmField
    var toAccount: Account? = null
    /**
     * Only true selects loan mode; null and false both give the own-account form.
     */
    @JvmField
    var isLoan: Boolean? = null
    @JvmField
    var transfer: Transfer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transfer_own, container, false)
    }

    fun setupViews() {
        fromAccountView.titleTv.text = getString(R.string.fromAccount)
        fromAccountView.infoView.visibility = View.GONE
        toAccountView.titleTv.text = getString(if (isLoan == true) R.string.loanAccount else R.string.toAccount)
        toAccountView.infoView.visibility = View.GONE
        if (fromAccount != null) {
            fromAccountView.bindAccount(fromAccount!!)
            currencyTranTv.text = fromAccount!!.currency
        }
        if (toAccount != null) {
            toAccountView.bindAccount(toAccount!!)
        }
        // A template does not set the accounts; they come only from fromAccount and toAccount.
        val template = transfer
        if (template != null) {
            if (template.amount != null) {
                amountEd.setText(AppHelper.formatMoney(template.amount))
            }
            if (template.tranCurrency != null) {
                currencyTranTv.text = template.tranCurrency
            }
            descEd.setText(template.description)
        }
    }

    fun pickFromAccount() {
        val builder = AccountPickerFragment.newBuilder()
            .withType("deposit")
            .withIsTran(true)
            .withIsShow(true)
        if (toAccount != null) {
            // Once chosen, the receiving account is passed to withBlockAccount for the source
            // list, and pickToAccount does the reverse.
            builder.withBlockAccount(toAccount!!.number)
        }
        val picker = builder.build()
        picker.setListener(object : SelectionCallback<Account> {
            override fun onSelected(selected: Account) {
                fromAccount = selected
                fromAccountView.bindAccount(selected)
                currencyTranTv.text = selected.currency
            }
        })
        picker.show(childFragmentManager, "account")
    }

    fun pickToAccount() {
        val builder = AccountPickerFragment.newBuilder()
            .withType(if (isLoan == true) "loan" else "deposit")
            .withIsShow(true)
        if (fromAccount != null) {
            builder.withBlockAccount(fromAccount!!.number)
        }
        val picker = builder.build()
        picker.setListener(object : SelectionCallback<Account> {
            override fun onSelected(selected: Account) {
                // Changing the receiving account does not touch the transaction currency label.
                toAccount = selected
                toAccountView.bindAccount(selected)
            }
        })
        picker.show(childFragmentManager, "toAccount")
    }

    fun pickCurrency() {
        // This returns silently unless both accounts are chosen and their currencies differ. In
        // that case it offers just those two currencies.
        val from = fromAccount?.currency ?: return
        val to = toAccount?.currency ?: return
        if (from == to) return
        val currencies = ArrayList<Currency>()
        currencies.add(Currency.getCurrencyByValue(from))
        currencies.add(Currency.getCurrencyByValue(to))
        val picker = CurrencyFragment.builder().setCurrencies(currencies).build()
        picker.setItemSelectedListener(object : SelectionCallback<Currency> {
            override fun onSelected(selected: Currency) {
                // The chosen currency only changes the label, which submitTransfer then sends as
                // the transaction currency.
                currencyTranTv.text = selected.value
            }
        })
        picker.show(childFragmentManager, "currency")
    }

    fun submitTransfer() {
        disableTemporarily(transferBtn)
        val from = fromAccountView.tag as Account?
        if (from == null) {
            showErrorToastRes2(R.string.error_from_account)
            return
        }
        val to = toAccountView.tag as Account?
        if (to == null) {
            showErrorToastRes2(R.string.error_to_account)
            return
        }
        val amount = amountEd.getAmountText()
        if (amount.isEmpty() || amount.toDouble() == 0.0) {
            showErrorToastRes2(R.string.inputTransferAmount)
            return
        }
        val newTransfer = Transfer()
        // For example, with isLoan true the request has type 3, and like type 1 it goes through
        // the domestic call on the confirm screen.
        newTransfer.transferType = if (isLoan == true) 3 else 1
        newTransfer.fromAccount = from.number
        newTransfer.fromCurrency = from.currency
        newTransfer.toAccount = to.number
        // The receiver name is the account's own name field, because no lookup is made for own
        // accounts.
        newTransfer.toAccountName = to.name
        newTransfer.toCurrency = to.currency
        newTransfer.tranCurrency = currencyTranTv.text.toString()
        newTransfer.amount = amount.toDouble()
        newTransfer.description = descEd.text.toString().trim()
        TransferConfirmActivity.startWithTransfer(activity!!, newTransfer)
    }
}
