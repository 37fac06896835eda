/*
 * Collects a transfer from one of the user's cards to either another card or an account, shows the
 * converted amounts, and hands the filled CardTransfer to TransferConfirmActivity. init wires the
 * listeners: a full 16-digit card number or a 10-character account number starts a server lookup,
 * and its result lands both in the shared transfer object and in receiverNameEd.tag. Each lookup,
 * amount change or currency choice calls updateRate, which fetches the rate list once, caches it
 * in rates and lets updateAmounts recompute the two displayed sums. submitTransfer checks the
 * selected tab's inputs against that tag, converts the amount with the cached rates and starts the
 * confirm screen. A RESULT_OK for request 101 closes this screen.
 */
package mn.slide.khaanbank.ui.card

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.android.synthetic.main.activity_card_transfer.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.CardInfo
import mn.slide.khaanbank.model.Currency
import mn.slide.khaanbank.model.account.AccountName
import mn.slide.khaanbank.model.card.Card
import mn.slide.khaanbank.model.card.CardTransfer
import mn.slide.khaanbank.model.rate.Rate
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.CardSelectFragment
import mn.slide.khaanbank.ui.picker.CurrencyFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.ui.transfer.TransferConfirmActivity
import mn.slide.khaanbank.widget.AmountEditText
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra

@EActivity
open class CardTransferActivity : BaseActivity() {
    companion object {
        /**
         * Starts for a result with request code 25, so the caller's onActivityResult receives the
         * RESULT_OK this screen sets in onActivityResult.
         */
        fun start(context: Activity, card: Card) {
            val intent = Intent(context, CardTransferActivity_::class.java)
            intent.putExtra("card", card)
            context.startActivityForResult(intent, 25)
        }
    }

    /**
     * Filled from the "card" extra by the generated subclass; init dereferences it with !!, so
     * starting the screen without this extra throws.
     */
    @JvmField
    @Extra("card")
    var card: Card? = null
    /**
     * One mutable transfer shared by the lookups, the pickers, updateAmounts and submitTransfer;
     * each writes some fields, and a later write replaces an earlier one, e.g. currencyToName is
     * set by whichever lookup succeeded last.
     */
    val transfer: CardTransfer = CardTransfer()
    /**
     * Cache of the server rate list, null until updateRate stores a non-empty response; while it
     * is null or empty submitTransfer sends the raw amount as realAmount.
     */
    private var rates: ArrayList<Rate>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout has to be set here because the generated subclass runs the @AfterViews init
        // only after setContentView.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_transfer)
    }

    @AfterViews
    fun init() {
        setupToolbarWithBack(R.string.transaction)
        accountView.infoView.visibility = View.GONE
        // Seeds the source currency, the transaction currency and its label from the injected
        // card; accountView() repeats the same three assignments when another card is picked.
        accountView.bindCard(card!!)
        transfer.currencyFromName = card!!.currencyName
        transfer.tranCurrency = card!!.currencyName
        currencyTranTv.text = card!!.currencyName
        // Reformats the card number in place into groups of four digits separated by spaces. Each
        // change to s re-enters afterTextChanged, but text already in this form passes both loops
        // unchanged, so the recursion stops.
        cardNumberEd.addTextChangedListener(object : TextWatcher {
            private val separator = ' '
            override fun afterTextChanged(s: Editable) {
                // drop separators that are not at a group boundary
                var index = 0
                while (index < s.length) {
                    // A separator survives only at indices 4, 9, 14 and so on, where (index + 1) %
                    // 5 == 0, and never as the last character; deleting the '5' from "1234 5"
                    // leaves "1234 ", and the trailing space is then removed too.
                    if (separator == s[index] && ((index + 1) % 5 != 0 || (index + 1) == s.length)) {
                        s.delete(index, index + 1)
                    } else {
                        index++
                    }
                }
                // Inserts a separator before each digit found at index 4, 9, 14, and so on.
                // Example: typing a fifth digit gives "12345"; index 4 holds '5', so a space goes
                // in and the text becomes "1234 5".
                var c: Char
                var i = 4
                while (i < s.length) {
                    c = s[i]
                    if ("0123456789".indexOf(c, ignoreCase = true) >= 0) {
                        s.insert(i, "$separator")
                    }
                    i += 5
                }
                // Nineteen characters means 16 digits plus three separators, the only length that
                // starts the card lookup; any other length clears the stored lookup result and the
                // account field, so submitTransfer rejects a receiver found for earlier text.
                if (s.isNotEmpty() && s.length == 19) {
                    hideKeyboard2()
                    loadCardInfo(cardNumberEd.text.toString())
                } else {
                    receiverNameEd.tag = null
                    receiverAccountEd.setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no impl
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no impl
            }
        })
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Tab 0 shows the card-number input and any other tab shows the account input;
            // submitTransfer branches on the same position.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab!!.position == 0) {
                    receiverAccountView.visibility = View.GONE
                    cardTransferView.visibility = View.VISIBLE
                } else {
                    receiverAccountView.visibility = View.VISIBLE
                    cardTransferView.visibility = View.GONE
                }
            }
        })
        // Every change to the typed amount recomputes the displayed converted sums through
        // updateRate.
        amountEd.setOnChangeAmountListener(object : AmountEditText.OnChangeAmountListener {
            override fun onAmountChanged(amount: String) {
                updateRate()
            }
        })
        receiverAccountEd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any edit drops an earlier account lookup result, so an account name fetched for
                // other text can't pass submitTransfer; a CardInfo tag is left in place.
                if (receiverNameEd.tag is AccountName) receiverNameEd.tag = null
                if (s != null && s.length == 10) {
                    // The lookup starts as soon as ten characters are present and uses a fixed
                    // bank code; the editor action below runs it again on demand.
                    loadAccountName(s.toString(), "050000")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no impl
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no impl
            }
        })
        receiverAccountEd.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returns true for every action, so the event is always consumed. For the listed
                // ids, a ten-character number is looked up again and any other length only shows
                // an error toast.
                when (actionId) {
                    EditorInfo.IME_ACTION_NONE,
                    EditorInfo.IME_ACTION_DONE,
                    EditorInfo.IME_FLAG_NO_ENTER_ACTION -> {
                        if (receiverAccountEd.text.length == 10) loadAccountName(
                            receiverAccountEd.text.toString(),
                            "050000"
                        )
                        else showToast(getString(R.string.error_receiver_accountNumber))
                    }
                }
                return true
            }
        })
        currencyTranView.setOnClickListener {
            // The picker opens only once the receiver currency is known and differs from the
            // source, and it offers just those two. The choice sets tranCurrency, which
            // updateAmounts uses to decide whether the typed amount is in the receiver's or the
            // sender's currency.
            if (transfer.currencyToName == null || transfer.currencyFromName == null || transfer.currencyFromName == transfer.currencyToName) return@setOnClickListener
            val currencies = ArrayList<Currency>()
            currencies.add(Currency.getCurrencyByValue(transfer.currencyFromName!!))
            currencies.add(Currency.getCurrencyByValue(transfer.currencyToName!!))
            val pickerFragment = CurrencyFragment.builder()
                .setCurrencies(currencies)
                .build()
            pickerFragment.setItemSelectedListener(object : SelectionCallback<Currency> {
                override fun onSelected(value: Currency) {
                    currencyTranTv.text = value.value
                    transfer.tranCurrency = value.value
                    updateRate()
                }
            })
            pickerFragment.show(supportFragmentManager, "currency")
        }
    }

    @Click
    fun accountView() {
        val fragment = mn.slide.khaanbank.ui.picker.CardListFragment.newBuilder().build()
        fragment.setListener(object : SelectionCallback<Card> {
            override fun onSelected(value: Card) {
                accountView.bindCard(value)
                transfer.currencyFromName = value.currencyName
                transfer.tranCurrency = value.currencyName
                currencyTranTv.text = value.currencyName
                updateRate()
            }
        })
        fragment.show(supportFragmentManager, "account")
    }

    @Click
    fun submitTransfer() {
        var amount = amountEd.getAmountText()
        if (amountEd.getAmountText().isEmpty() || amountEd.getAmountText().toDouble() == 0.0) {
            showToast(getString(R.string.inputTransferAmount))
            return
        }

        val transferCurrencyTo: String?
        if (tabLayout.selectedTabPosition == 0) {
            //картаар
            transfer.transactionType = "0"
            val fromCard = accountView.tag as Card
            transfer.currencyFrom = fromCard.currency
            transfer.currencyFromName = fromCard.currencyName
            transfer.fromAccountOrCard = fromCard.cardNumber

            // receiverNameEd.tag holds a CardInfo only after loadCardInfo succeeded; the
            // card-number watcher clears it whenever the text is not 19 characters long.
            if (receiverNameEd.tag !is CardInfo) {
                showToast(getString(R.string.error_card_info))
                return
            }
            val info = receiverNameEd.tag as CardInfo

            if (info.accountType == "ACTP0130" && (accountView.tag as Card).cardType == "C") {
                showToast(getString(R.string.error_credit_kart))
                return
            }
            // Spaces are stripped so the typed number can be compared directly with the source
            // card number.
            transfer.toAccountOrCard = cardNumberEd.text.toString().replace(" ", "")
            if (transfer.fromAccountOrCard == transfer.toAccountOrCard) {
                showToast(getString(R.string.errorSameCard))
                return
            }

            var fromRate: Rate? = null
            var toRate: Rate? = null

            // With rates cached, the entries whose currency names match the source and receiver
            // are picked; either stays null when absent or when no rates are loaded, and both
            // AppHelper conversions receive them as they are. Commas are removed before parsing,
            // so "1,250.50" becomes 1250.5.
            if (rates != null && rates!!.isNotEmpty()) {
                if (amount.isEmpty() or amount.isBlank()) {
                    amount = "0"
                    amountEd.setText("")
                    transferAmountTv.text = "0"
                    receiverAmountTv.text = "0"
                }
                for (rate in rates!!) {
                    if (rate.currency == transfer.currencyFromName) fromRate = rate
                    if (rate.currency == transfer.currencyToName) toRate = rate
                }
                transfer.realAmount = AppHelper.convertFromCents(transfer, toRate, fromRate, amount.replace(",", "").toDouble())
            } else
                transfer.realAmount = amountEd.getAmountText().toDouble()
            transfer.amount = AppHelper.convertToCents(transfer, toRate, fromRate, amount.replace(",", "").toDouble())
            // Here the receiver currency comes from the card lookup, while the account branch
            // reads it from the account lookup's label. Either way it overwrites
            // transfer.currencyToName before the confirm screen starts.
            transferCurrencyTo = info.currencyName
        } else {
            //дансаар
            transfer.transactionType = "1"
            val fromCard = accountView.tag as Card
            transfer.currencyFrom = fromCard.currency
            transfer.currencyFromName = fromCard.currencyName
            transfer.fromAccountOrCard = fromCard.cardNumber
            // In the account branch the number must be non-empty and receiverNameEd.tag must hold
            // the AccountName from loadAccountName, which the account watcher clears on every
            // edit.
            if (receiverAccountEd.text.isEmpty()) {
                showToast(getString(R.string.error_input_account_number))
                return
            }
            if (receiverNameEd.tag !is AccountName) {
                showErrorToastRes(R.string.error_receiver_account)
                return
            }
            transfer.toAccountOrCard = receiverAccountEd.text.toString()
            var fromRate: Rate? = null
            var toRate: Rate? = null

            // Same rate selection and conversion as the card branch.
            if (rates != null && rates!!.isNotEmpty()) {
                if (amount.isEmpty() or amount.isBlank()) {
                    amount = "0"
                    amountEd.setText("")
                    transferAmountTv.text = "0"
                    receiverAmountTv.text = "0"
                }
                for (rate in rates!!) {
                    if (rate.currency == transfer.currencyFromName) fromRate = rate
                    if (rate.currency == transfer.currencyToName) toRate = rate
                }
                transfer.realAmount = AppHelper.convertFromCents(transfer, toRate, fromRate, amount.replace(",", "").toDouble())
            } else
                transfer.realAmount = amountEd.getAmountText().toDouble()
            transfer.amount = AppHelper.convertToCents(transfer, toRate, fromRate, amount.replace(",", "").toDouble())
            transferCurrencyTo = currencyAccountTv.text.toString()
        }
        transfer.currencyToName = transferCurrencyTo
        TransferConfirmActivity.starter.start(this@CardTransferActivity, transfer)
    }

    /**
     * Looks up the typed card with spaces removed, using a language code taken from the app
     * setting. On the main thread it then fills the receiver name and currency, locks
     * currencyToView, stores the CardInfo as the tag that submitTransfer checks, and recomputes
     * the amounts through updateRate.
     */
    fun loadCardInfo(cardNumber: String) {
        showLoadingOverlay()
        val lang = if (KhanBankApplication.instance.isCustomLanguage) "mn" else "en"
        subscriptions.add(khanClient2.getCardAccountInfo(cardNumber.replace(" ", ""), lang)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<CardInfo>(this) {
                override fun onSuccess2(model: CardInfo) {
                    hideLoadingOverlay()
                    currencyToTv.text = model.currencyName
                    receiverNameEd.setText(model.ownerName)
                    currencyToView.isEnabled = false
                    receiverNameEd.tag = model
                    transfer.currencyToName = model.currencyName
                    transfer.currencyTo = model.currency
                    transfer.toAccountName = model.ownerName
                    amountEd.requestFocus()
                    updateRate()
                }
            }))
    }

    /**
     * Same flow as loadCardInfo, but for an account. The receiver name shown and stored is the
     * last name, a space, then the first name, and the account currency goes to both
     * currencyAccountTv and transfer.currencyToName.
     */
    fun loadAccountName(accountNumber: String, bankCode: String) {
        showLoadingOverlay()
        subscriptions.add(khanClient2.getAccountName(accountNumber, bankCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<AccountName>(this) {
                override fun onSuccess2(value: AccountName) {
                    hideLoadingOverlay()
                    currencyAccountTv.text = value.account.currency
                    receiverNameEd.setText(value.customer.custLastName + " " + value.customer.custFirstName)
                    // Same tag as the card lookup. The account tab checks that it holds an
                    // account name.
                    receiverNameEd.tag = value
                    transfer.currencyToName = value.account.currency
                    transfer.toAccountName = value.customer.custLastName + " " + value.customer.custFirstName
                    amountEd.requestFocus()
                    updateRate()
                }
            }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK for request code 101 is passed on to this screen's own caller, which started
        // it with request 25, and the screen closes; any other result leaves it open.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Hides the rate line when either currency is still unknown or both are the same, since there
     * is then nothing to convert. Otherwise the rate list is fetched once. Only a non-empty
     * response is cached, so an empty one is fetched again on the next call, and updateAmounts
     * runs only once rates is set.
     */
    fun updateRate() {
        if (transfer.currencyToName == null || transfer.currencyFromName == null || transfer.currencyFromName == transfer.currencyToName) {
            rateView.visibility = View.GONE
            return
        }

        if (rates == null || rates!!.isEmpty()) {
            //rate авчирна.
            showLoadingOverlay()
            subscriptions.add(khanClient2.getRates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<Rate>>(this@CardTransferActivity) {
                    override fun onSuccess2(model: ArrayList<Rate>) {
                        hideLoadingOverlay()
                        if (model.size > 0) {
                            setRates(model)
                            updateAmounts()
                            rateView.visibility = View.VISIBLE
                        } else {
                            rateView.visibility = View.GONE
                        }
                    }
                }))
        } else {
            rateView.visibility = View.VISIBLE
            updateAmounts()
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateAmounts() {
        var amount = amountEd.getAmountText()
        if (amount.isEmpty() or amount.isBlank()) {
            amount = "0"
            amountEd.setText("")
            transferAmountTv.text = "0"
            receiverAmountTv.text = "0"
        }
        var fromRate: Rate? = null
        var toRate: Rate? = null
        // Only reached from updateRate after a non-empty rate list is set, so rates is
        // non-null here.
        for (rate in rates!!) {

            if (rate.currency == transfer.currencyFromName)
                fromRate = rate
            if (rate.currency == transfer.currencyToName)
                toRate = rate
        }
        val rateTit = if (KhanBankApplication.instance.isCustomLanguage) "/ Ханш: " else "/ Rate: "

        rateTv1.text = "$rateTit${AppHelper.formatMoney(toRate!!.sellRate)} ${transfer.currencyToName}/"
        rateTv2.text = "$rateTit${AppHelper.formatMoney(fromRate!!.sellRate)} ${transfer.currencyFromName}/"

        // When the transaction currency is the receiver's, the typed amount is the receiving sum
        // and the other label gets amount × to-rate ÷ from-rate. For example, 100 typed with a to
        // sellRate of 3400 and a from sellRate of 1 gives 340000.00 next to the source currency.
        // Otherwise the factors swap: 340000 typed gives 100.00 next to the receiver currency.
        if (transfer.currencyToName == transfer.tranCurrency) {
            //Гүйлгээний валют = хүлээн авагчын валют

            val receivingAmount: Double = ((amount.replace(",", "")).toDouble() * toRate.sellRate) / fromRate.sellRate
            // The Double goes through its string form into BigDecimal, so HALF_EVEN rounding to
            // two places works on the printed decimal: 2.675 becomes 2.68, whereas its exact
            // binary value would round to 2.67.
            transferAmountTv.text = "${AppHelper.formatMoney(BigDecimal(receivingAmount.toString()).setScale(2, RoundingMode.HALF_EVEN).toDouble())} ${fromRate.currency}"
            receiverAmountTv.text = "$amount ${toRate.currency}"
        } else {
            val transferAmount: Double = ((amount.replace(",", "")).toDouble() * fromRate.sellRate) / toRate.sellRate
            transferAmountTv.text = "$amount ${fromRate.currency}"
            receiverAmountTv.text = "${AppHelper.formatMoney(BigDecimal(transferAmount.toString()).setScale(2, RoundingMode.HALF_EVEN).toDouble())} ${toRate.currency}"
        }
    }

    /**
     * Replaces the cache wholesale; updateRate only passes non-empty lists, and a null or empty
     * list makes the next updateRate fetch again.
     */
    fun setRates(newRate: ArrayList<Rate>?) {
        this.rates = newRate
    }
}
