/*
 * Shows one card passed in as an extra and lets the user act on it: flip its status, create an
 * e-PIN, ask for a PIN block reset, reissue or renew it, or open the statement, transfer or credit
 * payment screens. initViews fills the screen from the card object and ends by calling
 * reloadBalance, which fetches fresh balances and overwrites the balance fields. Each server call
 * shows a loading overlay, runs on the IO scheduler and delivers on the main thread. Successful
 * actions change fields on the shared card, and finish returns that card to the caller, so the
 * caller sees those changes.
 */
package mn.slide.khaanbank.ui.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.chaos.view.PinView
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.GlideProvider
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.card.Card
import mn.slide.khaanbank.model.card.CardStatus
import mn.slide.khaanbank.model.card.EPinCode
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.account.statement.StatementActivity
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import retrofit2.HttpException
import java.util.Calendar
import java.util.Date
import mn.slide.khaanbank.AppIds.ViewIds

@EActivity
open class CardInfoActivity : BaseActivity() {

    /**
     * Set from the "card" extra before any method here runs. The methods read and change it, and
     * finish sends it back to the caller.
     */
    @Extra
    lateinit var card: Card

    /**
     * Opens the statement for any card type, while openHistory does so only for debit cards.
     */
    fun openStatement() {
        StatementActivity.StatementLauncher.openCardInfo(this, card)
    }

    /**
     * Asks the user to confirm a status change. The title and the code sent both depend on
     * isActive: an inactive card sends "00" and an active one sends "20", so accepting always asks
     * for the opposite of the current state. Decline only closes the dialog.
     */
    fun showCardStatusDialog() {
        var dialogView = layoutInflater.inflate(R.layout.dialog_cart, null)
        dialogView.findViewById<TextView>(R.id.titleTv).text = if (!card.isActive) getString(R.string.cardStatus00) else getString(R.string.cardStatus20)
        var dialog = MaterialDialog.Builder(this)
                .customView(dialogView, false)
                .show()
        var cancelBtn = dialogView.findViewById<Button>(AppIds.ViewIds.declineBtn)
        cancelBtn.setOnClickListener(DeclineCardListener(dialog))
        var actionBtn = dialogView.findViewById<Button>(AppIds.ViewIds.acceptBtn)
        actionBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                if (!card.isActive) {
                    // cardNumber is asserted non-null, so a card without a number throws here.
                    changeCardStatus(card.cardNumber!!, "00")
                } else {
                    changeCardStatus(card.cardNumber!!, "20")
                }
                // Closing right after starting the request is fine because changeCardStatus shows
                // its own overlay and success dialog.
                dialog.dismiss()
            }
        })

    }

    /**
     * First step of e-PIN creation. Only the masked pinViewPassword is shown and read; pinView is
     * hidden. Accepting with blank or whitespace-only input shows a toast and leaves the dialog
     * open. Otherwise the text goes to showPasswordDialog, which closes this dialog.
     */
    fun showEpinDialog() {
        var dialogView = layoutInflater.inflate(R.layout.dialog_epin, null)
        val pinView = dialogView.findViewById<PinView>(R.id.pinView)
        val pinViewPassword = dialogView.findViewById<PinView>(R.id.pinViewPassword)
        pinView.visibility = View.GONE
        pinViewPassword.visibility = View.VISIBLE
        val dialog = MaterialDialog.Builder(this)
                .customView(dialogView, false)
                .show()
        val cancelBtn = dialogView.findViewById<Button>(ViewIds.declineBtn)
        val actionBtn = dialogView.findViewById<Button>(ViewIds.acceptBtn)
        cancelBtn.setOnClickListener(DismissDialogListener(dialog))
        actionBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val pinText = pinViewPassword.text.toString()
                if (TextUtils.isEmpty(pinText.trim())) {
                    showToast("И-пин код  оруулна уу ")
                    return
                } else {
                    // The untrimmed text is passed, so leading or trailing spaces stay part of the
                    // PIN.
                    showPasswordDialog(pinViewPassword.text.toString(), dialog)
                }

            }

        })

    }


    /**
     * Second step of e-PIN creation. It closes the PIN dialog f1 and asks for the account
     * password. c is the PIN typed in showEpinDialog and is sent only after a non-blank password
     * is entered.
     */
    private fun showPasswordDialog(c: String, f1: MaterialDialog) {
        f1.dismiss()
        val dialogView = layoutInflater.inflate(R.layout.dialog_password, null)
        val actionBtn = dialogView.findViewById<Button>(R.id.transferBtn)
        val cancelBtn = dialogView.findViewById<Button>(R.id.declineBtn)
        val passwordEd = dialogView.findViewById<EditText>(R.id.passwordEd)
        val dialog = MaterialDialog.Builder(this)
                .customView(dialogView, false)
                .show()
        cancelBtn.setOnClickListener(DeclinePasswordListener(dialog))
        actionBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A blank password shows a toast and sends no request; the dialog stays open for
                // another try.
                if (TextUtils.isEmpty(passwordEd.text.toString().trim())) {
                    showToast("Та нууц үгээ оруулна уу ")
                    return
                }
                showLoadingOverlay()

                // The result is asserted non-null on the next line, so a null from encryptAes
                // throws before any request is made.
                val ePinString = AppHelper.encryptAes(c, "EPIN_ENCRYPTION_KEY")
                // The body holds the card number, the encrypted PIN, the password as Base64 of its
                // UTF-8 bytes, and 0. Base64.DEFAULT ends its output with a line break and wraps
                // long output, so every "\n" is stripped from both encoded values.
                val ePinCodeBody = EPinCode(card.cardNumber.toString(),
                        ePinString!!.replace("\n", ""), Base64.encodeToString(passwordEd.text.toString().toByteArray(Charsets.UTF_8), Base64.DEFAULT).replace("\n", ""), 0)
                val ePinCodeObservable = khanClient2.generateEPin(ePinCodeBody)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

                // On success it shows the success dialog, closes the password dialog and removes
                // the overlay. Errors go to BaseErrorPresenter first. An HTTP 400 then shows the
                // epinError toast, other HTTP codes go to handleError, and non-HTTP errors get
                // only the base handling.
                val ePinSubscriber = ePinCodeObservable.subscribeWith(object : BaseErrorPresenter(this@CardInfoActivity) {
                    override fun onDone() {
                        MaterialDialog.Builder(this@CardInfoActivity)
                                .customView(R.layout.dialog_epin_success, false).show()
                        dialog.dismiss()
                        hideLoadingOverlay()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (e is HttpException) {
                            if (e.code()==400) {
                                showErrorToastRes(R.string.epinError)
                            } else {
                                handleError(e)
                            }
                        }
                    }
                })
                // The subscription is kept with the activity's other extra subscriptions.
                extraSubscriptions.add(ePinSubscriber)
            }
        })

    }

    /**
     * Closes the dialog it was built with; here it is the e-PIN dialog's decline button.
     */
    private class DismissDialogListener(val dialog: MaterialDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }


    /**
     * A debit card opens its statement and a credit card opens the credit payment screen.
     * initViews sets the button label to match.
     */
    @Click(R.id.payBtn)
    fun openHistory() {
        // A card that is not debit takes the credit branch.
        if (card.isDebit) {
            StatementActivity.StatementLauncher.openCardInfo(this, card)
        } else {
            CreditTransferActivity.launch(this, card)
        }
    }

    fun openCardInfo() {
        // Opens the card transfer screen for this card.
        CardTransferActivity.start(this, card)
    }


    /**
     * Asks the server to reset the PIN block for this card number. On success the panel is hidden
     * and pinBlockReset cleared, so a later initViews keeps it hidden.
     */
    fun requestPinReset() {
        showLoadingOverlay()
        val cardStatus = CardStatus()
        cardStatus.cardNumber = card.cardNumber
        // The request body carries only the card number; status stays unset.
        val ePinCodeObservable = khanClient2.resetPinBlock(cardStatus)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val ePinSubscriber = ePinCodeObservable.subscribeWith(object : BaseErrorPresenter(this@CardInfoActivity) {
            override fun onDone() {
                hideLoadingOverlay()
                findViewById<CardView>(ViewIds.pinCardView).visibility = View.GONE
                card.pinBlockReset = false
                // The success text depends on the app language setting, and its HTML font tag
                // colors the highlighted words.
                val dialogString = if (KhanBankApplication.getInstance().isCustomLanguage) {
                    " <font color='#40b057'>ПИН блок</font>  гаргах хүсэлт амжилттай."
                } else {
                    " <font color='#40b057'>PIN code reset</font> successfully"
                }
                showEpinSuccessDialog(dialogString, false)
            }

            // Handles errors the same way as the e-PIN request: HTTP 400 shows the epinError
            // toast, other HTTP errors go to handleError.
            override fun onError(e: Throwable) {
                super.onError(e)
                if (e is HttpException) {
                    if (e.code()==400) {
                        showErrorToastRes(R.string.epinError)
                    } else {
                        handleError(e)
                    }
                }
            }
        })
        extraSubscriptions.add(ePinSubscriber)
    }

    /**
     * Fetches card details by number and uses only the first element of the list. Whether to fill
     * the debit or credit fields is decided by this activity's card, not the fetched one. The
     * fetched values go only into views; the card field is not updated, so finish still returns
     * the older balances.
     */
    fun reloadBalance() {
        showLoadingOverlay()

        /**
         * Reload card balance
         */
        val m = khanClient2
                .getCardDetails(card.cardNumber!!).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val s = m.subscribeWith(object : BaseObserver<List<Card>>(this) {
            override fun onSuccess2(model: List<Card>) {
                hideLoadingOverlay()
                run {
                    val card = model[0]
                    if (this@CardInfoActivity.card.isDebit) {
                        findViewById<TextView>(ViewIds.availableBalanceTv).text = AppHelper.formatMoney(card.balance!!)
                        findViewById<TextView>(ViewIds.holdAmountTv).text = AppHelper.formatMoney(card.holdBalance!!)
                    } else {
                        findViewById<TextView>(ViewIds.useLoanAmountTv).text = AppHelper.formatMoney(card.balance!!)
                        findViewById<TextView>(ViewIds.loanRightsTv).text = AppHelper.formatMoney(card.creditLimit!!)
                        findViewById<TextView>(ViewIds.availableBalanceTv).text = AppHelper.formatMoney(card.avalaibleBalance!!)
                        findViewById<TextView>(ViewIds.holdAmountTv).text = AppHelper.formatMoney(card.holdBalance!!)
                    }
                }
            }
        })
    }


    /**
     * Sends the new status code for the card. On success it sets the switch to the opposite of the
     * current isActive, stores status 0 if the switch is now checked and 20 otherwise, and then
     * rebuilds the screen. For example, an active card sends "20", the switch ends unchecked, and
     * status becomes 20. Errors are handled only by BaseErrorPresenter.
     */
    private fun changeCardStatus(cardNumber: String, status: String) {
                showLoadingOverlay()
                val cardStatus = CardStatus()
                cardStatus.cardNumber = cardNumber
                cardStatus.status = status
                val statusObservabler = khanClient2.updateCardStatus(cardStatus)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val cardStatusSubsriber = statusObservabler.subscribeWith(object : BaseErrorPresenter(this@CardInfoActivity) {
                    override fun onDone() {

                        hideLoadingOverlay()
                        // isActive is read here, before status changes, so the switch shows the
                        // new state.
                        findViewById<Switch>(ViewIds.statusSwitch).isChecked = !card.isActive
                        if (findViewById<Switch>(ViewIds.statusSwitch).isChecked) {
                            card.status = 0
                            // initViews below sets transferBtn again from isActive, so this line
                            // only matters until that call.
                            findViewById<Button>(ViewIds.transferBtn).visibility = View.VISIBLE
                        } else {
                            card.status = 20
                        }
                        // Must run after card.status is updated so that every panel and the switch
                        // follow the new status; it also calls reloadBalance again.
                        initViews()
                        // This result carries no data, but finish replaces it with one that
                        // includes the card.
                        this@CardInfoActivity.setResult(Activity.RESULT_OK)

                        val dialogString = if (KhanBankApplication.getInstance().isCustomLanguage) {
                            " <font color='#40b057'>Картын төлөв</font> амжилттай өөрчилөгдлөө"
                        } else {
                            " <font color='#40b057'>Card status</font> changed successfully"
                        }

                        showEpinSuccessDialog(dialogString, false)
                    }
                })
                extraSubscriptions.add(cardStatusSubsriber)

    }

    /**
     * Only the layout is set here; views are filled by initViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_info)
    }


    private class DeclinePasswordListener(val dialog: MaterialDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    private class DeclineCardListener(val dialog: MaterialDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Every exit through finish returns the card under "card" with RESULT_OK, so the caller gets
     * any changes to status, reissue, renewal or pinBlockReset.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("card", card)
        setResult(RESULT_OK, intent)
        super.finish()
    }

    /**
     * Rebuilds the whole screen from the card field and can be called again after changes, as
     * changeCardStatus does. It ends with a balance reload.
     */
    fun initViews() {
        findViewById<LinearLayout>(ViewIds.balanceView).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.buttonView).visibility = View.VISIBLE

        // A null pinBlockReset counts as false. The reset panel is shown only when the flag is
        // true and status is 0.
        if (card.pinBlockReset != null && card.pinBlockReset!!) {
            if (card.status == 0) {
                findViewById<CardView>(ViewIds.pinCardView).visibility = View.VISIBLE
            } else {
                findViewById<CardView>(ViewIds.pinCardView).visibility = View.GONE
            }
        } else {
            findViewById<CardView>(ViewIds.pinCardView).visibility = View.GONE
        }

        // expirDate is asserted non-null and split on "/". The first part is used as the month and
        // the second as the year.
        val date = card.expirDate
        val separate = date!!.split("/")
        val currentdate = Date()
        if (separate.isNotEmpty()) {
            // The rest of the calendar fields come from the current time. If the built date is
            // later than now and status is 0, the e-PIN panel is shown.
            val cal = Calendar.getInstance()
            cal.set(Calendar.YEAR, separate[1].toInt())
            cal.set(Calendar.MONTH, separate[0].toInt())
            val cDate = cal.time
            if (cDate.compareTo(currentdate) > 0) {
                if (card.status == 0) {
                    findViewById<CardView>(ViewIds.epinCardView).visibility = View.VISIBLE
                }
            }
        }
        // A card with status 0 also gets the e-PIN panel whatever the expiry check found.
        if (card.status == 0) {
            findViewById<CardView>(ViewIds.epinCardView).visibility = View.VISIBLE
        }

        // Uses the application context, with card_debug shown while loading and on failure.
        GlideProvider.with(KhanBankApplication.getInstance())
                .loadDrawable(card.picPath)
                .placeholder(R.drawable.card_debug)
                .error(R.drawable.card_debug)
                .into(findViewById<View>(ViewIds.cardImageIv) as ImageView)


        // Debit cards get the statement label on payBtn and hide creditView. Credit cards get the
        // payment label, matching what openHistory opens. balance and holdBalance are asserted
        // non-null in both branches.
        if (card.isDebit) {
            setupToolbarWithBack(getString(R.string.debitCard))

            findViewById<TextView>(ViewIds.cardNameTv).text = card.nameCardType
            findViewById<TextView>(ViewIds.currencyTv).text = card.currencyName
            findViewById<TextView>(ViewIds.cardNumberTv).text = card.cardNumer
            // Only debit cards show the account number, and account must be non-null.
            findViewById<TextView>(ViewIds.cardAccountNumberTv).text = AppHelper.formatAccountNumber(card.account!!)
            findViewById<TextView>(ViewIds.nameTv).text = card.personName
            findViewById<TextView>(ViewIds.endDateTv).text = card.expirDate

            findViewById<TextView>(ViewIds.availableBalanceTv).text = AppHelper.formatMoney(card.balance!!)
            findViewById<TextView>(ViewIds.holdAmountTv).text = AppHelper.formatMoney(card.holdBalance!!)

            // The switch mirrors isActive, and statusView is shown only for an inactive card.
            findViewById<Switch>(ViewIds.statusSwitch).isChecked = card.isActive
            if (card.isActive) {
                findViewById<RelativeLayout>(ViewIds.statusView).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(ViewIds.statusView).visibility = View.VISIBLE
            }
            findViewById<View>(ViewIds.creditView).visibility = View.GONE
            findViewById<Button>(ViewIds.payBtn).text = getString(R.string.statement)

        } else {
            setupToolbarWithBack(getString(R.string.creditCard))
            findViewById<Button>(ViewIds.payBtn).text = getString(R.string.payment)
            findViewById<View>(ViewIds.creditView).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.useLoanAmountTv).text = AppHelper.formatMoney(card.balance!!)
            findViewById<TextView>(ViewIds.loanRightsTv).text = AppHelper.formatMoney(card.creditLimit!!)
            findViewById<TextView>(ViewIds.availableBalanceTv).text = AppHelper.formatMoney(card.avalaibleBalance!!)
            // Only a strictly positive available balance is colored with buttonColor; zero or a
            // negative value, for example 0, turns red.
            if (card.avalaibleBalance!! > 0) {
                findViewById<TextView>(ViewIds.availableBalanceTv).setTextColor(resources.getColor(R.color.buttonColor))
                (findViewById<View>(ViewIds.availableBottom) as View).setBackgroundColor(resources.getColor(R.color.buttonColor))
            } else {
                findViewById<TextView>(ViewIds.availableBalanceTv).setTextColor(resources.getColor(R.color.md_red_400))
                (findViewById<View>(ViewIds.availableBottom) as View).setBackgroundColor(resources.getColor(R.color.md_red_400))
            }
            findViewById<TextView>(ViewIds.holdAmountTv).text = AppHelper.formatMoney(card.holdBalance!!)
            findViewById<Button>(ViewIds.statementBtn).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.cardNameTv).text = card.nameCardType
            findViewById<TextView>(ViewIds.currencyTv).text = card.currencyName
            findViewById<TextView>(ViewIds.cardNumberTv).text = card.cardNumer
            findViewById<TextView>(ViewIds.nameTv).text = card.personName
            findViewById<TextView>(ViewIds.endDateTv).text = card.expirDate
            findViewById<Switch>(ViewIds.statusSwitch).isChecked = card.isActive

            if (card.isActive) {
                findViewById<RelativeLayout>(ViewIds.statusView).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(ViewIds.statusView).visibility = View.VISIBLE
            }
        }

        // statusCardView is visible for status 0 or 20 and hidden for any other value.
        if (card.status == 0) {
            findViewById<CardView>(ViewIds.statusCardView).visibility = View.VISIBLE
        } else if (card.status == 20) {
            findViewById<CardView>(ViewIds.statusCardView).visibility = View.VISIBLE
        } else {
            findViewById<CardView>(ViewIds.statusCardView).visibility = View.GONE
        }

        // The labeled run lets the reissue branch leave with return@run, so reissue wins over
        // renewal. lolBtn ends up visible only for a debit card with reissue or renewal true. A
        // credit card always hides it.
        locked@ run {
            if (card.reissue != null && card.reissue!!) {
                if (card.isDebit) {
                    findViewById<TextView>(ViewIds.tryGetBtn).text = getString(R.string.nohojAwah)
                    findViewById<CardView>(ViewIds.lolBtn).visibility = View.VISIBLE
                    findViewById<CardView>(ViewIds.lolBtn).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            val intent = Intent(this@CardInfoActivity, CardOrderActivity_::class.java)
                            intent.putExtra("card", card)
                            // Request code 23 marks reissue; onActivityResult clears card.reissue
                            // when it returns OK.
                            startActivityForResult(intent, 23)
                        }
                    })
                    return@run
                }
            }


            if (card.renewal != null && card.renewal!!) {
                if (card.isDebit) {
                    findViewById<TextView>(ViewIds.tryGetBtn).text = getString(R.string.sungalt)
                    findViewById<CardView>(ViewIds.lolBtn).visibility = View.VISIBLE
                    findViewById<CardView>(ViewIds.lolBtn).setOnClickListener(object : View.OnClickListener {

                        override fun onClick(view: View?) {
                            val intent = Intent(this@CardInfoActivity, CardOrderActivity_::class.java)
                            intent.putExtra("card", card)
                            // Request code 24 marks renewal; onActivityResult clears card.renewal
                            // when it returns OK.
                            startActivityForResult(intent, 24)
                        }
                    })
                }
                else {
                    findViewById<CardView>(ViewIds.lolBtn).visibility = View.GONE
                }
            } else {
                findViewById<CardView>(ViewIds.lolBtn).visibility = View.GONE
            }
        }

        // The transfer button follows isActive.
        if (!card.isActive) {
            findViewById<Button>(ViewIds.transferBtn).visibility = View.GONE
        } else {
            findViewById<Button>(ViewIds.transferBtn).visibility = View.VISIBLE
        }
        // Runs last so that server balances replace the values just taken from the card.
        reloadBalance()

    }

    /**
     * Clearing reissue or renewal does not call initViews, so lolBtn stays as it is until the
     * screen is rebuilt. The changed flags reach the caller through finish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 23 && resultCode == RESULT_OK) {
            card.reissue = false
        } else if (requestCode == 24 && resultCode == RESULT_OK) {
            card.renewal = false
        }
        else if (requestCode == 25 && resultCode == RESULT_OK) {
            // An OK result for request code 25 only refreshes the balances.
            reloadBalance()
        }
    }

    companion object {
        /**
         * Launches the generated subclass with the card under "card" and request code 43. The
         * result set in finish carries the updated card back.
         */
        fun start(activity: Activity, debitCard: Card) {
            val intent = Intent(activity, CardInfoActivity_::class.java)
            intent.putExtra("card", debitCard)
            activity.startActivityForResult(intent, 43)
        }
    }

}
