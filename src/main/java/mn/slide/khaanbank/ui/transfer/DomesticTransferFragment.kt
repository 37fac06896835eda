/*
 * Collects a within-bank transfer and passes it to TransferConfirmActivity. initViews binds the
 * preset source account, fills the form from a Transfer template and watches the receiver field.
 * Every edit clears the looked-up name, and a 10-character number triggers loadAccountName, which
 * stores the owner's name and the receiver's currency in toAccountName and toCurrency.
 * openCurrencyPicker uses those fields together with the source account to offer a choice of
 * transaction currency. submitTransfer refuses to proceed until the name lookup has succeeded.
 */
package mn.slide.khaanbank.ui.transfer

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_transfer_domestic.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.Currency
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.account.AccountName
import mn.slide.khaanbank.model.transfer.Transfer
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseFragment
import mn.slide.khaanbank.ui.picker.AccountPickerFragment
import mn.slide.khaanbank.ui.picker.CurrencyFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.util.AppHelper

/**
 * Transfer within the bank (type 0): source account, receiver account with its owner's name looked
 * up, amount, transaction currency and description. A template (transfer) fills the form.
 */
open class DomesticTransferFragment : BaseFragment() {
    @JvmField
    var account: Account? = null
    @JvmField
    var transfer: Transfer? = null

    /** Currency of the receiver account, known once its name is looked up. */
    private var toCurrency: String? = null
    /**
     * This is null until a lookup succeeds and is reset on every edit of the receiver field.
     * submitTransfer treats null as an unverified receiver.
     */
    private var toAccountName: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transfer_domestic, container, false)
    }

    fun initViews() {
        fromAccountView.titleTv.text = getString(R.string.fromAccount)
        fromAccountView.infoView.visibility = View.GONE
        if (account != null) {
            fromAccountView.bindAccount(account!!)
            // The transaction currency starts as the source account's currency. A template or the
            // currency picker may replace it.
            currencyTranTv.text = account!!.currency
        }
        receiverAccountEd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                toAccountName = null
                receiverNameTv.text = ""
                // Only an exact length of 10 after trimming triggers a lookup. Typing 9 characters
                // does nothing, and an 11th clears the name without sending a new request.
                if (s.toString().trim().length == 10) {
                    loadAccountName(s.toString().trim())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // A template fills the receiver, amount, currency and description.
        val template = transfer
        if (template != null) {
            // Setting the receiver text fires the watcher above, so a 10-character template
            // account starts a name lookup.
            receiverAccountEd.setText(template.toAccount)
            if (template.amount != null) {
                amountEd.setText(AppHelper.formatMoney(template.amount))
            }
            if (template.tranCurrency != null) {
                currencyTranTv.text = template.tranCurrency
            }
            descEd.setText(template.description)
        }
    }

    fun loadAccountName(accountNumber: String) {
        showLoader()
        disposables.add(khanClient.getAccountName(accountNumber, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<AccountName>(this) {
                override fun onSuccess2(value: AccountName) {
                    hideLoader()
                    // When the name view is no longer available, this stops early and leaves
                    // toAccountName and toCurrency unset.
                    if (receiverNameTv == null) return
                    // The name is the last name, a space, then the first name.
                    toAccountName = value.customer.custLastName + " " + value.customer.custFirstName
                    toCurrency = value.account.currency
                    receiverNameTv.text = toAccountName
                }

                override fun onError(t: Throwable) {
                    // The loader is hidden here before the error is passed on to BaseObserver,
                    // because onSuccess2 is not reached.
                    hideLoader()
                    super.onError(t)
                }
            }))
    }

    fun openFromAccountPicker() {
        val picker = AccountPickerFragment.newBuilder()
            .withType("deposit")
            .withIsTran(true)
            .withIsShow(true)
            .build()
        picker.setListener(object : SelectionCallback<Account> {
            override fun onSelected(selected: Account) {
                // The account is kept in this field so openCurrencyPicker sees the new source
                // currency. The transaction currency resets to that currency.
                account = selected
                fromAccountView.bindAccount(selected)
                currencyTranTv.text = selected.currency
            }
        })
        picker.show(childFragmentManager, "account")
    }

    /** The transaction currency is the source's or the receiver's. */
    fun openCurrencyPicker() {
        // Nothing happens until both the source currency and the looked-up receiver currency are
        // known, and nothing happens when they match. Otherwise it offers exactly those two, for
        // example the source's MNT and the receiver's other currency.
        val from = account?.currency ?: return
        val to = toCurrency ?: return
        if (from == to) return
        val currencies = ArrayList<Currency>()
        currencies.add(Currency.getCurrencyByValue(from))
        currencies.add(Currency.getCurrencyByValue(to))
        val picker = CurrencyFragment.builder().setCurrencies(currencies).build()
        picker.setItemSelectedListener(object : SelectionCallback<Currency> {
            override fun onSelected(selected: Currency) {
                currencyTranTv.text = selected.value
            }
        })
        picker.show(childFragmentManager, "currency")
    }

    fun submitTransfer() {
        disableTemporarily(transferBtn)
        // The source is read from the view's tag, not from the account field.
        val from = fromAccountView.tag as Account?
        if (from == null) {
            showErrorToastRes2(R.string.error_from_account)
            return
        }
        val toAccount = receiverAccountEd.text.toString().trim()
        if (toAccount.length != 10) {
            showErrorToastRes2(R.string.error_input_accountNumber)
            return
        }
        // A receiver number whose lookup failed or has not finished is rejected here.
        if (toAccountName == null) {
            showErrorToastRes2(R.string.error_input_receiverNamer)
            return
        }
        val amount = amountEd.getAmountText()
        if (amount.isEmpty() || amount.toDouble() == 0.0) {
            showErrorToastRes2(R.string.inputTransferAmount)
            return
        }
        val newTransfer = Transfer()
        newTransfer.transferType = 0
        newTransfer.fromAccount = from.number
        newTransfer.fromCurrency = from.currency
        newTransfer.toAccount = toAccount
        newTransfer.toAccountName = toAccountName
        newTransfer.toCurrency = toCurrency
        // Whatever the currency text view shows at submit time becomes the transaction currency.
        newTransfer.tranCurrency = currencyTranTv.text.toString()
        newTransfer.amount = amount.toDouble()
        newTransfer.description = descEd.text.toString().trim()
        TransferConfirmActivity.startWithTransfer(activity!!, newTransfer)
    }
}
