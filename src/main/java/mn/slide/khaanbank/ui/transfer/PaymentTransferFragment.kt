/*
 * Drives a screen for paying a bill described by `payment` from one of the user's accounts.
 * `initViews` fills the locked receiver fields, builds one form row per narrative, and ties amount
 * edits to rate recalculation. The account picker and currency picker both write into the shared
 * `transfer` and then call `loadRates`. `loadRates` fetches the rate list from `khanClient` once
 * and keeps it in `rates`, and `updateAmounts` uses that list to convert between the source and
 * target currencies. `validateAndTransfer` checks every input, copies the screen state into
 * `transfer` and passes it to `TransferConfirmActivity`. Both `payment` and the inflated view must
 * exist before `initViews` runs.
 */
package mn.slide.khaanbank.ui.transfer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_payment_transfer.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.Currency
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.ebilling.Narrative
import mn.slide.khaanbank.model.ebilling.Payment
import mn.slide.khaanbank.model.rate.Rate
import mn.slide.khaanbank.model.transfer.Transfer
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseFragment
import mn.slide.khaanbank.ui.form.EditTextItem
import mn.slide.khaanbank.ui.form.FormValue
import mn.slide.khaanbank.ui.form.RegisterNumberItem
import mn.slide.khaanbank.ui.picker.AccountPickerFragment
import mn.slide.khaanbank.ui.picker.CurrencyFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.widget.AmountEditText

open class PaymentTransferFragment : BaseFragment() {
    /**
     * Optional account to preselect as the source; when null, the user must pick one before
     * validation passes.
     */
    @JvmField
    var account: Account? = null
    /**
     * Must be assigned before initViews, which reads it immediately; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var payment: Payment

    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<*>>

    /**
     * Cached rate list; once it is non-empty, loadRates reuses it instead of fetching again.
     */
    private var rates: ArrayList<Rate>? = null
    /**
     * Single Transfer mutated by the pickers, updateAmounts and validateAndTransfer, and exposed
     * through getTransfer.
     */
    private val transfer = Transfer()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_transfer, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When request code 101 returns RESULT_OK, the host activity is closed as well.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && activity != null) {
            activity!!.finish()
        }
    }

    fun setRates(rates: ArrayList<Rate>?) {
        this.rates = rates
    }

    fun initViews() {
        fromAccountView.titleTv.setText(getString(R.string.fromAccount))
        fromAccountView.infoView.setVisibility(View.GONE)

        recyclerView.setNestedScrollingEnabled(true)

        if (account != null) {
            transfer.fromCurrency = account!!.currency
            fromAccountView.bindAccount(account!!)
        }

        // Fixed transfer type for every payment made from this screen.
        transfer.transferType = 6
        receiverAccountEd.setText(payment.account)
        receiverAccountEd.setEnabled(false)

        receiverNameEd.setText(payment.nameLanMN)
        receiverNameEd.setEnabled(false)

        currencyTranTv.setText(Currency.MNT.value)

        val amount = payment.amount
        // A non-zero preset amount locks the amount field and fixes the receiving currency to MNT;
        // without one, toCurrency stays null and loadRates hides the rate view.
        if (amount != null && amount.length > 0 && amount.toDouble() != 0.0) {
            amountEd.setText(AppHelper.formatMoney(amount.toDouble()))
            amountEd.setEnabled(false)
            currencyToView.setClickable(true)
            transfer.toCurrency = Currency.MNT.value
        }

        // Called before the adapter exists; it only touches rate and amount views, not the list.
        loadRates()

        mAdapter = FlexibleAdapter(null, this, true)
        mAdapter.addListener(this).setAnimationOnForwardScrolling(true)
        recyclerView.setNestedScrollingEnabled(true)
        recyclerView.setLayoutManager(LinearLayoutManager(context!!))
        recyclerView.setAdapter(mAdapter)

        recyclerView.setItemAnimator(DefaultItemAnimator())
        // This last call overrides the two earlier enables, leaving nested scrolling disabled on
        // the list.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)

        // Rows are built in narrative order, and validateAndTransfer later relies on every adapter
        // item being either a RegisterNumberItem or an EditTextItem.
        val items = ArrayList<AbstractFlexibleItem<*>>()
        val narratives = payment.narrative
        if (narratives != null && narratives.isNotEmpty()) {
            for (narrative in narratives) {
                val item: AbstractFlexibleItem<*>
                // "RN" narratives are entered as a register number
                if (narrative.type == "RN") {
                    val formValue = FormValue()
                    formValue.narrative = narrative
                    val fragmentManager = childFragmentManager
                    item = RegisterNumberItem(formValue, fragmentManager)
                } else {
                    val formValue = FormValue()
                    formValue.narrative = narrative
                    item = EditTextItem(formValue)
                }
                items.add(item)
            }
        }
        mAdapter.updateDataSet(items, true)
        // A view cache as large as the item count lets every form row stay cached instead of being
        // rebound.
        recyclerView.setItemViewCacheSize(mAdapter.itemCount)

        // Each amount edit re-runs the conversion so the displayed amounts follow the typed value.
        amountEd.setOnChangeAmountListener(object : AmountEditText.OnChangeAmountListener {
            override fun onAmountChanged(amount: String) {
                loadRates()
            }
        })
    }

    fun pickFromAccount() {
        val picker = AccountPickerFragment.newBuilder()
                .withType("deposit")
                .withIsShow(true)
                .withIsTran(true)
                .build()
        // After an account is picked, the source currency changes, so the transaction currency and
        // converted amounts are recomputed in that order.
        picker.setListener(object : SelectionCallback<Account> {
            override fun onSelected(value: Account) {
                fromAccountView.bindAccount(value)
                transfer.fromCurrency = value.currency
                updateTranCurrency()
                loadRates()
            }
        })
        picker.show(childFragmentManager, "account")
    }

    /**
     * Prefers the source currency, falls back to the target currency, and shows "-" with a null
     * tranCurrency when neither is known.
     */
    fun updateTranCurrency() {
        var currency: String? = null
        if (transfer.fromCurrency != null && transfer.toCurrency != null
                || transfer.fromCurrency != null) {
            currencyTranTv.setText(transfer.fromCurrency)
            currency = transfer.fromCurrency
        } else if (transfer.toCurrency != null) {
            currencyTranTv.setText(transfer.toCurrency)
            currency = transfer.toCurrency
        } else {
            currencyTranTv.setText("-")
        }
        transfer.tranCurrency = currency
    }

    fun pickCurrency() {
        val fromCurrency = transfer.fromCurrency
        val toCurrency = transfer.toCurrency
        // The picker is offered only when both currencies are known and differ; otherwise the tap
        // does nothing.
        if (fromCurrency != null
                && toCurrency != null
                && fromCurrency != toCurrency) {
            val currencies = ArrayList<Currency>()
            currencies.add(Currency.getCurrencyByValue(fromCurrency))
            currencies.add(Currency.getCurrencyByValue(toCurrency))
            val currencyPicker = CurrencyFragment.builder()
                    .setCurrencies(currencies)
                    .build()
            // The chosen currency becomes tranCurrency, which updateAmounts uses to decide which
            // side the typed amount belongs to.
            currencyPicker.setItemSelectedListener(object : SelectionCallback<Currency> {
                override fun onSelected(value: Currency) {
                    currencyTranTv.setText(value.value)
                    transfer.tranCurrency = value.value
                    loadRates()
                }
            })
            currencyPicker.show(childFragmentManager, "currency")
        }
    }

    fun validateAndTransfer() {
        // Each check below stops at the first failure and shows a toast for it.
        disableTemporarily(transferBtn)
        // The selected source Account is read from the view's tag and cast to Account further
        // down.
        if (fromAccountView.getTag() == null) {
            showErrorToastRes2(R.string.error_from_account)
            return
        }
        // The receiver account must have exactly 10 characters.
        if (receiverAccountEd.getText()!!.length != 10) {
            showErrorToastRes2(R.string.error_input_accountNumber)
            return
        }
        if (receiverNameEd.getText()!!.length == 0) {
            showErrorToastRes2(R.string.error_input_receiverNamer)
            return
        }
        if (amountEd.getAmountText().length == 0
                || amountEd.getAmountText().toDouble() == 0.0) {
            showErrorToast(getString(R.string.inputTransferAmount))
            return
        }
        var size = mAdapter.itemCount
        for (i in 0 until size) {
            if (mAdapter.getItem(i) is RegisterNumberItem) {
                val item = mAdapter.getItem(i) as RegisterNumberItem
                val formValue = item.formValue
                val reg1 = formValue.reg1
                val reg2 = formValue.reg2
                val reg3 = formValue.value
                // A register-number row passes only if reg1 and reg2 are non-empty and the value
                // is exactly 8 characters long; the list scrolls to the failing row first.
                if (reg1 == null || reg1.isEmpty() || reg2 == null || reg2.isEmpty() || reg3 == null || reg3.isEmpty() || reg3.length != 8) {
                    recyclerView.scrollToPosition(i)
                    showErrorToast(getString(R.string.error_input_registerNumber))
                    return
                }
            } else {
                val item = mAdapter.getItem(i) as EditTextItem
                val narrative = item.formValue.narrative
                // Only editable narratives are checked: the value must be non-empty and, when both
                // bounds are present, its length must lie within minlength..maxlength inclusive.
                // For example, bounds 4 and 6 accept "1234" but reject "123".
                if (narrative != null && narrative.isEditable()) {
                    if (narrative.value == null || narrative.value!!.length <= 0) {
                        recyclerView.scrollToPosition(i)
                        val msg: String
                        // The prompt is built from nameMN when the app's custom language is active
                        // and from nameEN otherwise.
                        msg = if (KhanBankApplication.instance().isCustomLanguage()) (narrative.nameMN.toString() + " оруулна уу")
                        else ("Please insert field " + narrative.nameEN)
                        showErrorToast(msg)
                        return
                    }
                    val min = narrative.minlength
                    val max = narrative.maxlength
                    if (min != null && max != null && (narrative.value!!.length < min.toInt() || narrative.value!!.length > max.toInt())) {
                        recyclerView.scrollToPosition(i)
                        val msg: String
                        msg = if (KhanBankApplication.instance().isCustomLanguage()) (narrative.nameMN.toString() + " оруулна уу")
                        else ("Please insert field " + narrative.nameEN)
                        showErrorToast(msg)
                        return
                    }
                }
            }
        }
        val fromAccount = fromAccountView.getTag() as Account
        transfer.fromAccount = fromAccount.number
        transfer.fromCurrency = fromAccount.currency
        // The transaction and target currencies are taken from the displayed text, so the labels
        // must already be in sync with the state.
        transfer.tranCurrency = currencyTranTv.getText().toString()
        transfer.toAccount = receiverAccountEd.getText().toString()
        transfer.toCurrency = currencyToTv.getText().toString()
        val receiverName = receiverNameEd.getText().toString()
        transfer.toAccountName = receiverName
        transfer.amount = amountEd.getAmountText().toDouble()

        // Narratives are collected in adapter order, which matches the order of payment.narrative.
        val narratives = ArrayList<Narrative>()
        size = mAdapter.itemCount
        for (i in 0 until size) {
            if (mAdapter.getItem(i) is EditTextItem) {
                val item = mAdapter.getItem(i) as EditTextItem
                val formValue = item.formValue
                val narrative = formValue.narrative!!
                narratives.add(narrative)
            } else if (mAdapter.getItem(i) is RegisterNumberItem) {
                val item = mAdapter.getItem(i) as RegisterNumberItem
                val formValue = item.formValue
                val narrative = formValue.narrative!!
                val reg1 = formValue.reg1
                val reg2 = formValue.reg2
                val reg3 = formValue.value
                // Register-number parts are joined with no separator, so "A", "B" and "12345678"
                // give "AB12345678"; this overwrites the narrative object held by the row.
                narrative.value = reg1.toString() + "" + reg2 + "" + reg3
                narratives.add(narrative)
            }
        }
        transfer.narrative = narratives
        TransferConfirmActivity.startWithTransfer(activity!!, transfer)
    }

    fun loadRates() {
        // Conversion only applies when both currencies are known and differ; otherwise the rate
        // view is hidden.
        if (transfer.toCurrency != null
                && transfer.fromCurrency != null
                && transfer.toCurrency != transfer.fromCurrency) {
            if (rates == null || rates!!.isEmpty()) {
                showLoader()
                disposables.add(khanClient
                        .getRates()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : BaseObserver<ArrayList<Rate>>(this) {
                            override fun onSuccess2(model: ArrayList<Rate>) {
                                hideLoader()
                                // The view may no longer be available when the response arrives,
                                // and an empty list is treated as failure. In both cases the rates
                                // stay uncached and the rate view is hidden.
                                val success = rateView != null && model.size > 0
                                if (success) {
                                    setRates(model)
                                    updateAmounts()
                                }
                                rateView?.setVisibility(if (success) View.VISIBLE else View.GONE)
                            }
                        }))
            } else {
                updateAmounts()
            }
        } else {
            rateView.setVisibility(View.GONE)
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateAmounts() {
        val transferAmount = amountEd.getAmountText()
        var fromRate: Rate? = null
        var toRate: Rate? = null
        var amount = transferAmount
        // A blank amount is treated as 0, so the lines below still format a zero conversion.
        if (amount.length == 0 || amount.isBlank()) {
            amount = "0"
            amountEd.setText("")

            transferAmountTv.setText("0")
            receiverAmountTv.setText("0")
        }
        for (rate in rates!!) {
            if (rate.currency == transfer.fromCurrency) {
                fromRate = rate
            }
            if (rate.currency == transfer.toCurrency) {
                toRate = rate
            }
        }
        // With no transaction currency chosen yet, the entered amount is taken to be in the source
        // currency.
        if (transfer.tranCurrency == null) {
            transfer.tranCurrency = transfer.fromCurrency
            currencyTranTv.setText(transfer.tranCurrency)
        }
        val message = if (KhanBankApplication.instance().isCustomLanguage()) "/ Ханш: " else "/ Rate: "
        // When the transaction currency is the source, the typed amount is debited and the
        // receiver amount is derived. For example, with buyRate 3 for the source, sellRate 1 for
        // the target and 10 typed, the receiver gets 3*10/1 = 30.
        if (transfer.fromCurrency == transfer.tranCurrency) {
            transferAmountTv.setText(AppHelper.formatMoney(amount.toDouble()).toString() + " " + fromRate!!.currency)
            // Each rate label shows the larger-than-one ratio between the two rates, or 1.0 when
            // the ratio runs the other way. With 3 and 1, rate1 is 1.0 and rate2 is 3.0.
            val rate1 = if (toRate!!.sellRate > fromRate.buyRate) toRate.sellRate / fromRate.buyRate else 1.0
            rateTv1.setText(message + AppHelper.formatMoney(rate1).toString() + " " + fromRate.currency + "/")
            val toAmount = fromRate.buyRate * amount.toDouble() / toRate.sellRate
            receiverAmountTv.setText(AppHelper.formatMoney(toAmount).toString() + " " + toRate.currency)

            val rate2 = if (fromRate.buyRate > toRate.sellRate) fromRate.buyRate / toRate.sellRate else 1.0
            rateTv2.setText(message + AppHelper.formatMoney(rate2).toString() + " " + toRate.currency + "/")
        } else {
            // Otherwise the typed amount is what the receiver gets, and the debit is derived. With
            // the same rates, 30 typed gives 30*1/3 = 10 in the source currency.
            val transferAmount1 = amount.toDouble() * (toRate!!.sellRate) / fromRate!!.buyRate
            transferAmountTv.setText(AppHelper.formatMoney(transferAmount1).toString() + " " + fromRate.currency)
            val rate1 = if (toRate.sellRate > fromRate.buyRate) toRate.sellRate / fromRate.buyRate else 1.0
            rateTv1.setText(message + AppHelper.formatMoney(rate1).toString() + " " + fromRate.currency + "/")
            receiverAmountTv.setText(AppHelper.formatMoney(amount.toDouble()).toString() + " " + toRate.currency)
            val rate2 = if (fromRate.buyRate > toRate.sellRate) fromRate.buyRate / toRate.sellRate else 1.0
            rateTv2.setText(message + AppHelper.formatMoney(rate2).toString() + " " + toRate.currency + "/")
        }
    }

    /**
     * Returns the live instance, not a copy, so changes made by the caller affect this screen's
     * state.
     */
    fun getTransfer(): Transfer {
        return transfer
    }
}
