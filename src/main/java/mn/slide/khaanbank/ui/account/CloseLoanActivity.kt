/*
 * Drives a screen that pays off a loan account from a deposit account the user picks. Choosing a
 * loan, or setting loanAccount before initViews runs, fetches the payoff balance. That response is
 * stored as the LoanCloseResponse tag of closeAmountTv, and later steps read the amount back from
 * there. When the deposit and loan currencies differ, updateRates fetches exchange rates once and
 * updateConversionAmounts fills the rate card. validateAndClose checks that a loan, its payoff
 * amount and a deposit account are all present. Then checkRoleThenClose, showPasswordDialog and
 * submitLoanClose run in that order, each reached only from the previous step's callback or click.
 */
package mn.slide.khaanbank.ui.account

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.OperCode
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.loan.LoanClose
import mn.slide.khaanbank.model.loan.LoanCloseResponse
import mn.slide.khaanbank.model.rate.Rate
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.AccountPickerFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.widget.AccountCardView_

open class CloseLoanActivity : BaseActivity() {

    /** Loan account to close */
    var loanAccount: Account? = null

    /** Currency of the loan account */
    private var loanCurrency: String? = null
    /** Currency of the selected deposit account */
    private var accountCurrency: String? = null

    /** Exchange rates used for the conversion */
    private var rates: ArrayList<Rate>? = null

    /**
     * Called from the picker callbacks and the payoff observer; together with setAccountCurrency
     * it decides in updateRates whether a conversion is shown at all.
     */
    fun setLoanCurrency(currency: String?) {
        loanCurrency = currency
    }

    fun setAccountCurrency(currency: String?) {
        accountCurrency = currency
    }

    /**
     * Caches the rate list, so updateRates asks the server only while rates is null or empty.
     */
    fun setRates(rates: ArrayList<Rate>?) {
        this.rates = rates
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_close_loan)
    }

    /**
     * Labels both account cards and hides their info sections. If loanAccount was set beforehand,
     * it binds that account and loads its payoff amount right away; otherwise the user must pick a
     * loan.
     */
    fun initViews() {
        val title = getString(R.string.closeLoan)
        setupToolbarWithBack(title)
        (findViewById<AccountCardView_>(R.id.accountView) as AccountCardView_).titleTv.text =
            getString(R.string.fromAccount)
        (findViewById<AccountCardView_>(R.id.loanAccountView) as AccountCardView_).titleTv.text =
            getString(R.string.loanAccount)

        (findViewById<AccountCardView_>(R.id.loanAccountView) as AccountCardView_).infoView.visibility =
            View.GONE
        (findViewById<AccountCardView_>(R.id.accountView) as AccountCardView_).infoView.visibility =
            View.GONE

        if (loanAccount != null) {
            (findViewById<AccountCardView_>(R.id.loanAccountView) as AccountCardView_).bindAccount(
                loanAccount!!
            )

            // Seeds the loan currency from the account; the payoff response later overwrites it
            // with the currency the server reports.
            loanCurrency = loanAccount!!.currency!!
            loadCloseAmount()
        }
    }

    /** Load the amount needed to close the selected loan */
    fun loadCloseAmount() {
        showLoadingOverlay()
        // Requires loanAccount to be non-null. On success the response becomes the tag of
        // closeAmountTv, which validateAndClose and updateConversionAmounts treat as the marker
        // that the payoff amount is known.
        subscriptions.add(khanClient2
            .getLoanCloseStatus(loanAccount!!.number)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                BaseObserver<LoanCloseResponse>(this) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess2(model: LoanCloseResponse) {
                    hideLoadingOverlay()
                    val v = findViewById<LinearLayout>(
                        R.id.hideView
                    )
                    v.visibility = View.VISIBLE
                    setLoanCurrency(model.currency)

                    (findViewById<TextView>(R.id.closeAmountTv) as TextView).tag = model
                    (findViewById<TextView>(R.id.closeAmountTv) as TextView).text =
                        AppHelper.formatMoney(model.balance) + " " + model.currency

                    // A tag on the deposit card means a deposit account was already chosen, so the
                    // conversion is recomputed for the new payoff amount; this covers changing the
                    // loan after choosing the payer.
                    if ((findViewById<AccountCardView_>(R.id.accountView) as AccountCardView_).tag != null) {
                        updateRates()
                    }
                }
            }))

    }

    /** Let the user select the loan account to close */
    fun pickLoanAccount() {
        // Lists only loan accounts; each selection rebinds the loan card, replaces loanAccount and
        // its currency, and starts a fresh payoff lookup.
        val picker = AccountPickerFragment.newBuilder()
            .withType("loan")
            .withIsShow(true)
            .build()

        picker.setListener(object : SelectionCallback<Account> {
            override fun onSelected(value: Account) {
                (findViewById<AccountCardView_>(R.id.loanAccountView) as AccountCardView_).bindAccount(
                    value
                )
                loanAccount = value
                setLoanCurrency(value.currency!!)
                loadCloseAmount()
            }
        })
        picker.show(supportFragmentManager, "account")
    }

    /** Let the user select the deposit account to pay from */
    fun pickDepositAccount() {
        // Lists deposit accounts with the withIsTran flag set. The selection sets accountCurrency
        // before updateRates runs, because updateRates compares the two currencies.
        val picker = AccountPickerFragment.newBuilder()
            .withType("deposit")
            .withIsTran(true)
            .withIsShow(true)
            .build()

        picker.setListener(object : SelectionCallback<Account> {
            override fun onSelected(account: Account) {
                setAccountCurrency(account.currency!!)

                (findViewById<AccountCardView_>(R.id.accountView) as AccountCardView_).bindAccount(
                    account
                )

                updateRates()
            }
        })
        picker.show(supportFragmentManager, "account")
    }

    fun updateRates() {
        // Hides the rate card while either currency is unknown or when both are the same, since
        // then no conversion is needed.
        if (loanCurrency == null || accountCurrency == null || loanCurrency == accountCurrency) {
            // No conversion needed
            (findViewById<CardView>(R.id.rateView)) .visibility = View.GONE
            return
        }

        // Rates are fetched at most once per activity. Once a non-empty list is stored, later
        // calls go straight to updateConversionAmounts.
        if (rates == null || rates!!.isEmpty()) {
            showLoadingOverlay()
            subscriptions.add(khanClient2
                .rates
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object :
                    BaseObserver<ArrayList<Rate>>(this) {
                    override fun onSuccess2(model: ArrayList<Rate>) {
                        hideLoadingOverlay()

                        // An empty list is not stored, so the rate card stays hidden and the next
                        // call asks the server again.
                        if (model.size > 0) {
                            setRates(model)
                            updateConversionAmounts()
                            (findViewById<CardView>(R.id.rateView)) .visibility = View.VISIBLE

                        } else {
                            (findViewById<CardView>(R.id.rateView)) .visibility = View.GONE

                        }
                    }
                }))

        } else {
            updateConversionAmounts()
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateConversionAmounts() {
        // Same first two checks as validateAndClose, reported by toast instead of blocking a
        // close.
        if ( loanAccount == null) {
            showToast(getString(R.string.error_loan_account))
            return
        }
        else if ( (findViewById<TextView>(R.id.closeAmountTv) as TextView).tag == null) {
            showToast(getString(R.string.error_loan_close_amount))
            return
        }

        val closeAmount = (findViewById<TextView>(R.id.closeAmountTv) as TextView).tag
                as LoanCloseResponse


        var conversionAmount: Double
        var transferToAmount1: Double
        var accountRate: Rate ? = null
        var loanRate : Rate ? = null

        (findViewById<CardView>(R.id.rateView)) .visibility = View.VISIBLE

        var fromAccountAmountString = AppHelper.formatMoney(closeAmount.balance).replace(",","")

        if (fromAccountAmountString.isEmpty() || fromAccountAmountString.isBlank()) {
            fromAccountAmountString = "0"
            (findViewById<TextView>(R.id.transferAmountTv) as TextView).text = "0"
            (findViewById<TextView>(R.id.receiverAmountTv) as TextView).text = "0"
        }

        /** find the rates of the deposit and loan currencies */
        for (rate in rates!!) {
            // If the list holds several entries for one currency, the last one wins. Both lookups
            // must find a match, because the arithmetic below dereferences them with !!.
            if (rate.currency == accountCurrency) accountRate = rate
            if (rate.currency == loanCurrency) loanRate = rate
        }

        // The debit from the deposit account is the payoff balance times the loan currency's
        // sellRate, divided by the deposit currency's buyRate. For example, a balance of 100 with
        // sellRate 3450 and buyRate 1 gives 345000 in the deposit currency.
        conversionAmount =
            loanRate!!.sellRate * fromAccountAmountString.toDouble() / accountRate!!.buyRate

        /** display conversion on fromAccount */
        (findViewById<TextView>(R.id.transferAmountTv) as TextView).text =
            AppHelper.formatMoney(conversionAmount) + " " + accountRate.currency

        // Each rate label shows the larger rate divided by the smaller, or 1.0. With sellRate 3450
        // and buyRate 1, this first label reads 3450 and the second falls back to 1.0, so at most
        // one label shows a ratio above 1.
        transferToAmount1 =
            if (loanRate.sellRate > accountRate.buyRate) loanRate.sellRate / accountRate.buyRate else 1.0
        (findViewById<TextView>(R.id.rateTv1) as TextView)
            .setText("/ Ханш: " +
                AppHelper.formatMoney(transferToAmount1)
                        + " " + accountRate.currency + "/")


        (findViewById<TextView>(R.id.receiverAmountTv) as TextView).text =
            AppHelper.formatMoney(fromAccountAmountString.toDouble()) + " " + loanRate.currency
        // Mirror of the first ratio for the loan side; when the two rates are equal, both labels
        // show 1.0.
        transferToAmount1 =
            if (accountRate.buyRate > loanRate.sellRate) accountRate.buyRate / loanRate.sellRate else 1.0
        (findViewById<TextView>(R.id.rateTv2)) .setText("/ Ханш: " +
                AppHelper.formatMoney(transferToAmount1)
                        + " " + loanRate.currency + "/")
    }

    /** Validate the selections, then start closing the loan */
    fun validateAndClose() {
        // Holds a string resource id. 0 is only a starting value, because every branch that
        // reaches the toast assigns a real id.
        var message = 0
        if ( loanAccount == null) {
            message =  R.string.error_loan_account
        }
        else if ( (findViewById<TextView>(R.id.closeAmountTv) as TextView).tag == null) {
            message =  R.string.error_loan_close_amount
        }
        else if ( (findViewById<AccountCardView_>(R.id.accountView)) .tag == null) {
            // submitLoanClose later casts this tag to Account, so this check must pass before any
            // close request is built.
            message = R.string.error_from_account
        }
        else {
            checkRoleThenClose()

            // Returning skips the toast, which is meant only for failed checks.
            return
        }

        showToast(getString(message))
    }


    /** check role then open password dialog */
    private fun checkRoleThenClose() {
        // When a stored user passes isRoleIdEqual3, a confirmPerTransaction call with operation
        // code 91056 must finish before the password dialog appears. Everyone else, including the
        // case with no stored user, goes straight to the dialog.
        if (KhanBankApplication.database!!.superDao().user != null &&
            KhanBankApplication.database!!.superDao().user!!.isRoleIdEqual3()
        ) {
            showProgressDialog()
            val optCode = OperCode("91056")

            extraSubscriptions.add(khanClient2
                .confirmPerTransaction(optCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseErrorPresenter(this) {
                    override fun onDone() {
                        hideProgressDialog()
                        showPasswordDialog()
                    }
                }))
            return
        }
        showPasswordDialog()
    }

    /** Ask for the transaction password */
    private fun showPasswordDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_password, null)
        val confirmButton = view.findViewById<View>(R.id.transferBtn) as Button
        val declineButton = view.findViewById<View>(R.id.declineBtn) as Button
        val passwordEditText = view.findViewById<View>(R.id.passwordEd) as EditText



        // Not cancelable, so back presses and outside taps leave it open; only the decline button
        // or a successful close dismisses it.
        val dialog = MaterialDialog.Builder(this).customView(view, false)
            .cancelable(false).build()

        declineButton.setOnClickListener(DismissClickListener(dialog))

        confirmButton.setText(getString(R.string.closeLoan))
        confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // On every tap the button is passed to delayButton before the password is checked.
                delayButton(confirmButton)

                // A blank or whitespace-only password shows a toast and keeps the dialog open;
                // otherwise the trimmed text is submitted.
                if (TextUtils.isEmpty(passwordEditText.text.toString().trim())) {
                    showToast(getString(R.string.error_transcation_password))

                } else {
                    submitLoanClose(passwordEditText.text.toString().trim(), dialog)
                }
            }
        })

        dialog.show()

        showKeyboard(passwordEditText)
    }

    /**
     * Dismisses the one dialog it was built with and does nothing else.
     */
    class DismissClickListener(private val dialog: MaterialDialog) :
        View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }

    /**
     * The payer comes from the deposit card's tag and the loan from loanAccount, both checked by
     * validateAndClose. The password goes through AppHelper.base64Encode before it is put into the
     * LoanClose request.
     */
    fun submitLoanClose(password: String, dialog: MaterialDialog) {
        showProgressDialog()
        val  out =  findViewById<AccountCardView_>(R.id.accountView).tag as Account

        val loanCloseRq = LoanClose(
            out.number,
            loanAccount!!.number,
            AppHelper.base64Encode(password)
        )

        extraSubscriptions.add(khanClient2
            .closeLoan(loanCloseRq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseErrorPresenter(this) {
                // This code dismisses the password dialog only on success. It calls
                // setInitialized(true) before showing the success dialog.
                override fun onDone() {
                    dialog.dismiss()
                    hideProgressDialog()
                    KhanBankApplication.setInitialized(true)
                    val message = getString(R.string.success_close_loan)
                    showEpinSuccessDialog(message, true)
                }
            }))
    }
}
