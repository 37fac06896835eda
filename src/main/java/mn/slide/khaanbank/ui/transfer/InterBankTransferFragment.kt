/*
 * Collects a transfer to another bank and passes it to TransferConfirmActivity, where transfer
 * type 2 routes it to the interbank request. setupViews labels the views, binds the preset source
 * account, sets both currency labels to MNT and fills the form from a Transfer template. The bank
 * picker stores the chosen Bank in bankView's tag, which submitTransfer reads back along with the
 * source account's tag. Unlike the within-bank form, the receiver's name is typed by the user
 * rather than looked up.
 */
package mn.slide.khaanbank.ui.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_transfer_interbank.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.Currency
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.transfer.Bank
import mn.slide.khaanbank.model.transfer.Transfer
import mn.slide.khaanbank.ui.BaseFragment
import mn.slide.khaanbank.ui.picker.AccountPickerFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.ui.picker.SimpleListFragment
import mn.slide.khaanbank.util.AppHelper

/**
 * Transfer to another bank (type 2): bank picker, receiver account and name, amount in MNT,
 * description. The three tips explain the receiver fields and the amount.
 */
open class InterBankTransferFragment : BaseFragment() {
    @JvmField
    var account: Account? = null
    @JvmField
    var transfer: Transfer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transfer_interbank, container, false)
    }

    fun setupViews() {
        fromAccountView.titleTv.text = getString(R.string.fromAccount)
        fromAccountView.infoView.visibility = View.GONE
        bankView.titleTv.text = getString(R.string.transferBank)
        if (account != null) {
            fromAccountView.bindAccount(account!!)
        }
        // Interbank transfers are sent in MNT.
        currencyTranTv.text = Currency.MNT.value
        currencyToTv.text = Currency.MNT.value
        val template = transfer
        if (template != null) {
            receiverAccountEd.setText(template.toAccount)
            // The receiver name comes from the template as plain text, with no lookup.
            receiverNameEd.setText(template.toAccountName)
            if (template.amount != null) {
                amountEd.setText(AppHelper.formatMoney(template.amount))
            }
            descEd.setText(template.description)
        }
    }

    fun showTip1() {
        // Each tip opens an alert with an empty title and one explanatory string.
        showAlert("", getString(R.string.tipAccountNumber))
    }

    fun showTip2() {
        showAlert("", getString(R.string.tipReceiverName))
    }

    fun showTip3() {
        showAlert("", getString(R.string.tipAmount))
    }

    fun showBankPicker() {
        val picker = SimpleListFragment.newBuilder().build()
        picker.setBankSelectionListener(object : SelectionCallback<Bank> {
            override fun onSelected(selected: Bank) {
                bankView.tag = selected
                // The label follows the app language setting: the Mongolian name when a custom
                // language is active, the English name otherwise. The tag keeps the whole Bank for
                // submitTransfer.
                bankView.valueTv.text = if (KhanBankApplication.instance().isCustomLanguage) selected.mongoliaName else selected.englishName
            }
        })
        picker.show(childFragmentManager, "bank")
    }

    fun showAccountPicker() {
        val picker = AccountPickerFragment.newBuilder()
            .withType("deposit")
            .withIsTran(true)
            .withIsShow(true)
            .build()
        picker.setListener(object : SelectionCallback<Account> {
            override fun onSelected(selected: Account) {
                // Only the source changes here; the currency labels stay as they are.
                account = selected
                fromAccountView.bindAccount(selected)
            }
        })
        picker.show(childFragmentManager, "account")
    }

    fun setTranCurrencyToMnt() {
        // Both setters put MNT back into their label, and submitTransfer sends whatever these
        // labels show.
        currencyTranTv.text = Currency.MNT.value
    }

    fun setToCurrencyToMnt() {
        currencyToTv.text = Currency.MNT.value
    }

    fun submitTransfer() {
        disableTemporarily(transferBtn)
        val from = fromAccountView.tag as Account?
        if (from == null) {
            showErrorToastRes2(R.string.error_from_account)
            return
        }
        // A template does not fill the bank, so a bank must be picked before every submit.
        val bank = bankView.tag as Bank?
        if (bank == null) {
            showErrorToastRes2(R.string.error_bank)
            return
        }
        val toAccount = receiverAccountEd.text.toString().trim()
        // Only emptiness is checked here. Unlike the within-bank form, no fixed length is
        // required.
        if (toAccount.isEmpty()) {
            showErrorToastRes2(R.string.error_input_accountNumber)
            return
        }
        val toName = receiverNameEd.text.toString().trim()
        if (toName.isEmpty()) {
            showErrorToastRes2(R.string.error_input_receiverNamer)
            return
        }
        val amount = amountEd.getAmountText()
        // Empty or zero amount text stops the submit, the same as in the other forms.
        if (amount.isEmpty() || amount.toDouble() == 0.0) {
            showErrorToastRes2(R.string.inputTransferAmount)
            return
        }
        val newTransfer = Transfer()
        newTransfer.transferType = 2
        newTransfer.fromAccount = from.number
        newTransfer.fromCurrency = from.currency
        newTransfer.toAccount = toAccount
        newTransfer.toAccountName = toName
        newTransfer.toCurrency = currencyToTv.text.toString()
        newTransfer.tranCurrency = currencyTranTv.text.toString()
        // bankCode is also what the confirm screen uses to decide whether to show its bank row.
        newTransfer.toBank = true
        newTransfer.bankCode = bank.bankCode
        newTransfer.amount = amount.toDouble()
        newTransfer.description = descEd.text.toString().trim()
        // The confirm screen is started with request code 101 and returns RESULT_OK only after a
        // successful send.
        TransferConfirmActivity.startWithTransfer(activity!!, newTransfer)
    }
}
