/*
 * A screen for paying a credit card from another card, sized by the card's invoice and, when the
 * currencies differ, by exchange rates. The shared CardTransfer object collects the chosen
 * currencies and card numbers as the pickers and initViews fill it. fetchInvoice sets the seek bar
 * and the amount field from the invoice. updateRate and updateRateTexts turn the typed amount into
 * paired sent and received figures, fetching and caching rates when first needed. submitTransfer
 * checks the input, computes the amounts and hands the transfer to TransferConfirmActivity.
 */
package mn.slide.khaanbank.ui.card

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.Currency
import mn.slide.khaanbank.model.card.Card
import mn.slide.khaanbank.model.card.CardTransfer
import mn.slide.khaanbank.model.card.CreditInvoice
import mn.slide.khaanbank.model.rate.Rate
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.CardListFragment
import mn.slide.khaanbank.ui.picker.CurrencyFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.ui.transfer.TransferConfirmActivity
import mn.slide.khaanbank.widget.AccountCardView_
import mn.slide.khaanbank.widget.AmountEditText
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar
import java.math.BigDecimal
import java.math.RoundingMode

open class CreditTransferActivity : BaseActivity() {
    companion object {
        /**
         * Starts CreditTransferActivity_ with the target card under the "card" extra, for a result
         * with request code 25.
         */
        fun launch(context: Activity, card: Card) {
            val intent = Intent(context, CreditTransferActivity_::class.java)
            intent.putExtra("card", card)
            context.startActivityForResult(intent, 25)
        }
    }

    /**
     * Target credit card, exposed as a plain field; initViews and submitTransfer throw if it is
     * still null, and pickToCard replaces it.
     */
    @JvmField
    var card: Card? = null

    /**
     * Rate cache; it stays null until a non-empty rates response arrives, and is then reused for
     * every later conversion.
     */
    private var rates: ArrayList<Rate>? = null
    /**
     * Transfer being built; the pickers, initViews and submitTransfer all write to it, and
     * updateRate reads its currency names.
     */
    val transfer = CardTransfer()

    /**
     * Loads the invoice for the given card and sets up the payment controls, showing the loading
     * overlay until the response arrives.
     */
    private fun fetchInvoice(cardNumber: String) {
        showLoadingOverlay()
        val subscriber = object : BaseObserver<CreditInvoice>(this@CreditTransferActivity) {
            override fun onSuccess2(invoice: CreditInvoice) {
                hideLoadingOverlay()
                // A missing minimum or total due, or a total of zero or less, means there is
                // nothing to pay, so the payment panel and seek bar are hidden.
                if (invoice.minAmountDue == null || invoice.totalAmountDue == null || invoice.totalAmountDue!! <= 0) {
                    findViewById<LinearLayout>(R.id.paymentView).visibility = View.GONE
                    findViewById<DiscreteSeekBar>(R.id.seekBar).visibility = View.GONE
                    return
                }
                findViewById<TextView>(R.id.invoiceMinTv).text = AppHelper.formatMoney(invoice.minAmountDue!!)
                findViewById<TextView>(R.id.invoiceMinValueTv).text = AppHelper.formatMoney(invoice.minAmountDue!!)
                findViewById<TextView>(R.id.invoiceAllTv).text = AppHelper.formatMoney(invoice.totalAmountDue!!)
                findViewById<TextView>(R.id.invoiceMaxValueTv).text = AppHelper.formatMoney(invoice.totalAmountDue!!)
                findViewById<LinearLayout>(R.id.paymentView).visibility = View.VISIBLE
                findViewById<DiscreteSeekBar>(R.id.seekBar).visibility = View.VISIBLE
                findViewById<AmountEditText>(R.id.amountEd).setText(invoice.minAmountDue.toString())
                // The seek bar works in whole units, so the bounds are truncated, e.g. a minimum
                // of 12345.67 becomes 12345.
                findViewById<DiscreteSeekBar>(R.id.seekBar).min = invoice.minAmountDue!!.toInt()
                findViewById<DiscreteSeekBar>(R.id.seekBar).max = invoice.totalAmountDue!!.toInt()
                findViewById<DiscreteSeekBar>(R.id.seekBar).setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
                    override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {
                    }

                    override fun onProgressChanged(seekBar: DiscreteSeekBar?, progress: Int, fromUser: Boolean) {
                        // At either end of the bar the exact invoice amount is written rather than
                        // the truncated progress, so the decimals are kept; in between, only whole
                        // numbers are written.
                        if (seekBar!!.max == progress) {
                            findViewById<AmountEditText>(R.id.amountEd).setText(invoice.totalAmountDue.toString())
                        } else if (seekBar.min == progress) {
                            findViewById<AmountEditText>(R.id.amountEd).setText(invoice.minAmountDue.toString())
                        } else {
                            findViewById<AmountEditText>(R.id.amountEd).setText(progress.toString())
                        }
                    }

                    override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {
                    }
                })
            }
        }
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the views are updated; the subscription is held in subscriptions.
        subscriptions.add(khanClient2.getCreditInvoice(cardNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber))
    }

    fun setRates(rates: ArrayList<Rate>) {
        this.rates = rates
    }

    /**
     * Fills the transfer's target fields from card, which must already be set, loads its invoice
     * and wires the amount and currency listeners.
     */
    fun initViews() {
        setupToolbarWithBack(R.string.transaction)
        findViewById<AccountCardView_>(R.id.accountView).titleTv.text = getString(R.string.tolborSuutgahkart)
        findViewById<AccountCardView_>(R.id.creditView).titleTv.text = getString(R.string.creditCard)
        findViewById<AccountCardView_>(R.id.accountView).infoView.visibility = View.GONE
        findViewById<AccountCardView_>(R.id.creditView).infoView.visibility = View.GONE
        transfer.currencyTo = card!!.currency
        transfer.currencyToName = card!!.currencyName
        transfer.toAccountOrCard = card!!.cardNumber
        // The transaction currency starts as the target card's currency, so amounts are first read
        // as what the card receives.
        transfer.tranCurrency = card!!.currencyName
        findViewById<TextView>(R.id.currencyTranTv).text = card!!.currencyName
        findViewById<AccountCardView_>(R.id.creditView).bindCard(card!!)
        fetchInvoice(card!!.cardNumber!!)
        findViewById<AmountEditText>(R.id.amountEd).setOnChangeAmountListener(object : AmountEditText.OnChangeAmountListener {
            override fun onAmountChanged(amount: String) {
                updateRate()
            }
        })

        // The currency choice only matters when both currencies are known and differ; the picker
        // offers just those two.
        findViewById<LinearLayout>(R.id.currencyTranView).setOnClickListener {
            if (transfer.currencyToName != null && transfer.currencyFromName != null) {
                if (transfer.currencyFromName == transfer.currencyToName) return@setOnClickListener
                val list = arrayListOf<Currency>()
                list.add(Currency.getCurrencyByValue(transfer.currencyFromName!!))
                list.add(Currency.getCurrencyByValue(transfer.currencyToName!!))
                val fragment = CurrencyFragment.builder().setCurrencies(list).build()
                fragment.setItemSelectedListener(object : SelectionCallback<Currency> {
                    override fun onSelected(value: Currency) {
                        findViewById<TextView>(R.id.currencyTranTv).text = value.value
                        // tranCurrency decides which side of the conversion the typed amount
                        // stands for in updateRateTexts.
                        transfer.tranCurrency = value.value
                        updateRate()
                    }
                })
                fragment.show(supportFragmentManager, "currency")
            }
        }
    }

    /**
     * Hides the rate panel when there is nothing to convert, uses cached rates when present, and
     * otherwise fetches them once.
     */
    fun updateRate() {
        if (transfer.currencyToName == null || transfer.currencyFromName == null || transfer.currencyFromName == transfer.currencyToName) {
            findViewById<CardView>(R.id.rateView).visibility = View.GONE
            return
        }
        if (rates != null && rates!!.isNotEmpty()) {
            findViewById<CardView>(R.id.rateView).visibility = View.VISIBLE
            updateRateTexts()
            return
        }
        showLoadingOverlay()
        val subscriber = object : BaseObserver<ArrayList<Rate>>(this) {
            override fun onSuccess2(model: ArrayList<Rate>) {
                hideLoadingOverlay()
                // An empty response hides the panel and leaves rates null, so the next call
                // fetches again.
                if (model.size > 0) {
                    setRates(model)
                    updateRateTexts()
                    findViewById<CardView>(R.id.rateView).visibility = View.VISIBLE
                } else {
                    findViewById<CardView>(R.id.rateView).visibility = View.GONE
                }
            }
        }
        subscriptions.add(khanClient2.rates
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber))

    }

    @SuppressLint("SetTextI18n")
    fun updateRateTexts() {
        // Recomputes the sent and received labels from the typed amount and the cached rates,
        // which must be non-empty.
        var amountText = findViewById<AmountEditText>(R.id.amountEd).getAmountText()
        var fromRate: Rate? = null
        var toRate: Rate? = null
        // A blank amount is treated as zero, and the field and both labels are reset.
        if (amountText.isEmpty() || amountText.isBlank()) {
            amountText = "0"
            findViewById<AmountEditText>(R.id.amountEd).setText("")
            findViewById<TextView>(R.id.transferAmountTv).text = "0"
            findViewById<TextView>(R.id.receiverAmountTv).text = "0"
        }
        // The rate matching the source currency goes into toRate, and the rate matching the target
        // currency goes into fromRate; the formulas below rely on this pairing.
        for (rate in rates!!) {
            if (rate.currency == transfer.currencyFromName) {
                toRate = rate
            }
            if (rate.currency == transfer.currencyToName) {
                fromRate = rate
            }
        }
        val rateText = if (KhanBankApplication.instance.isCustomLanguage) "/ Ханш: " else "/ Rate: "
        findViewById<TextView>(R.id.rateTv1).text = "$rateText${AppHelper.formatMoney(fromRate!!.sellRate)} ${transfer.currencyToName}/"
        findViewById<TextView>(R.id.rateTv2).text = "$rateText${AppHelper.formatMoney(toRate!!.sellRate)} ${transfer.currencyFromName}/"
        val transferAmount: Double
        val receiveAmount: Double
        // If the typed amount is in the target currency it is the received amount. For example,
        // with a target rate of 2850 and a source rate of 1, 100 received gives 100 × 2850 / 1 =
        // 285000 sent.
        if (transfer.currencyToName == transfer.tranCurrency) {
            // to currency
            receiveAmount = amountText.replace(",", "").toDouble()
            transferAmount = receiveAmount * fromRate.sellRate / toRate.sellRate

            // The computed side is rounded half-even to two decimals through BigDecimal of its
            // string form before formatting.
            findViewById<TextView>(R.id.transferAmountTv).text = "${AppHelper.formatMoney(BigDecimal(transferAmount.toString()).setScale(2, RoundingMode.HALF_EVEN).toDouble())} ${toRate.currency}"
            findViewById<TextView>(R.id.receiverAmountTv).text = "$amountText ${fromRate.currency}"
        } else {
            // If the typed amount is in the source currency it is the sent amount. With the same
            // rates, 285000 sent gives 285000 × 1 / 2850 = 100 received.
            transferAmount = amountText.replace(",", "").toDouble()
            receiveAmount = transferAmount * toRate.sellRate / fromRate.sellRate
            findViewById<TextView>(R.id.transferAmountTv).text = "$amountText ${toRate.currency}"
            findViewById<TextView>(R.id.receiverAmountTv).text = "${AppHelper.formatMoney(BigDecimal(receiveAmount.toString()).setScale(2, RoundingMode.HALF_EVEN).toDouble())} ${fromRate.currency}"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When request 101 returns RESULT_OK, this screen also reports RESULT_OK to its caller and
        // closes.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_transfer)
    }

    /**
     * Copies the formatted total due into the amount field and moves the bar to it; commas are
     * removed so the text parses, and the value is truncated to an Int.
     */
    fun fillAllAmount() {
        findViewById<AmountEditText>(R.id.amountEd)
                .setText(findViewById<TextView>(R.id.invoiceAllTv).text.toString())
        findViewById<DiscreteSeekBar>(R.id.seekBar)
                .progress = findViewById<TextView>(R.id.invoiceAllTv)
                .text
                .toString()
                .replace(",", "")
                .toDouble()
                .toInt()
    }

    /**
     * Does the same as fillAllAmount but with the minimum due.
     */
    fun fillMinAmount() {
        findViewById<AmountEditText>(R.id.amountEd)
                .setText(findViewById<TextView>(R.id.invoiceMinTv).text.toString())
        findViewById<DiscreteSeekBar>(R.id.seekBar)
                .progress = findViewById<TextView>(R.id.invoiceMinTv)
                .text
                .toString()
                .replace(",", "")
                .toDouble()
                .toInt()
    }

    /**
     * Lets the user pick the source card; its currency becomes the transfer's source currency and
     * the rates are refreshed.
     */
    fun pickFromAccount() {
        val fragment = CardListFragment.newBuilder().setType("D").build()
        fragment.setListener(object : SelectionCallback<Card> {
            override fun onSelected(account: Card) {
                findViewById<AccountCardView_>(R.id.accountView).bindCard(account)
                transfer.currencyFromName = account.currencyName
                transfer.currencyFrom = account.currency
                updateRate()
            }
        })
        fragment.show(supportFragmentManager, "account")
    }

    /**
     * Replaces the target card, resets the transaction currency to that card's currency, and
     * reloads its invoice and rates.
     */
    fun pickToCard() {
        val fragment = CardListFragment.newBuilder().setCard(true).build()
        fragment.setListener(object : SelectionCallback<Card> {
            override fun onSelected(account: Card) {
                card = account
                findViewById<AccountCardView_>(R.id.creditView).bindCard(account)
                transfer.currencyTo = account.currency
                transfer.currencyToName = account.currencyName
                transfer.toAccountOrCard = account.cardNumber
                transfer.tranCurrency = account.currencyName
                findViewById<TextView>(R.id.currencyTranTv).text = account.currencyName
                fetchInvoice(account.cardNumber!!)
                updateRate()
            }
        })
        fragment.show(supportFragmentManager, "account")
    }

    /**
     * Validates the input, fills the transfer's amounts and both ends, and then opens the
     * confirmation screen.
     */
    fun submitTransfer() {
        // A null tag on the account view is taken to mean that no source card has been chosen; the
        // tag is later cast to Card.
        if (findViewById<AccountCardView_>(R.id.accountView).tag == null) {
            showToast(getString(R.string.error_tulburSuutgahkart))
            return
        }
        val amount = findViewById<AmountEditText>(R.id.amountEd)
        // An empty amount, or one that parses to zero, is rejected before any conversion.
        if (amount.getAmountText().isEmpty()
                || amount.getAmountText().toDouble() == 0.toDouble()) {
            showToast(getString(R.string.inputTransferAmount))
            return
        }

        transfer.transactionType = "0"
        transfer.toAccountOrCard = card!!.cardNumber
        var fromRate: Rate? = null
        var toRate: Rate? = null
        var amountText = findViewById<AmountEditText>(R.id.amountEd).getAmountText()
        // With cached rates, the amount goes through AppHelper.convertFromCents using the same
        // swapped rate pairing as updateRateTexts; without them, the typed amount is used as the
        // real amount.
        if (rates != null && rates!!.isNotEmpty()) {
            if (amountText.isEmpty() || amountText.isBlank()) {
                amountText = "0"
                findViewById<AmountEditText>(R.id.amountEd).setText("")
                findViewById<TextView>(R.id.transferAmountTv).text = "0"
                findViewById<TextView>(R.id.receiverAmountTv).text = "0"
            }
            for (rate in rates!!) {
                if (rate.currency == transfer.currencyFromName) {
                    toRate = rate
                }
                if (rate.currency == transfer.currencyToName) {
                    fromRate = rate
                }
            }
            transfer.realAmount = AppHelper.convertFromCents(transfer, fromRate, toRate, amountText.replace(",", "").toDouble())
        } else {
            transfer.realAmount = findViewById<AmountEditText>(R.id.amountEd).getAmountText().toDouble()
        }
        // convertToCents is called even when no rates are cached, in which case both rates are
        // null.
        transfer.amount = AppHelper.convertToCents(transfer, fromRate, toRate, amountText.replace(",", "").toDouble())
        // The source and target fields are set again from the tagged card and card just before
        // confirmation, so they match the cards on screen.
        val accountCard = findViewById<AccountCardView_>(R.id.accountView).tag as Card
        transfer.currencyFrom = accountCard.currency
        transfer.currencyFromName = accountCard.currencyName
        transfer.fromAccountOrCard = accountCard.cardNumber
        transfer.toAccountOrCard = card!!.cardNumber
        transfer.currencyTo = card!!.currency
        transfer.currencyToName = card!!.currencyName

        TransferConfirmActivity.start(this, transfer)
    }
}
