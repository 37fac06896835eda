/*
 * Confirms a salary loan request with a one-time code that is sent by phone or email, depending on
 * the loan's passRoute. On start it asks for a code and runs two countdowns: a five-minute expiry
 * that closes the screen, and a one-minute wait before a new code can be requested. On send, a
 * six-character code is base64-encoded; if loan.contract is false, the contract request is posted
 * first and its success chains into the loan request, otherwise the loan request is posted
 * directly. Each network subscription is added to extraSubscriptions, and both timers are
 * cancelled in onDestroy.
 */
package mn.slide.khaanbank.ui.loan

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.chaos.view.PinView
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.database.KhanDatabase
import mn.slide.khaanbank.model.OTP
import mn.slide.khaanbank.model.OtpType
import mn.slide.khaanbank.model.loan.InterestRate
import mn.slide.khaanbank.model.loan.Loan
import mn.slide.khaanbank.model.loan.LoanRequestForm
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.ui.BaseActivity
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class LoanOtpActivity : BaseActivity() {
    lateinit var loan : Loan
    lateinit var decType: String
    private var resendTimer : Timer?= null
    private var expireTimer : Timer?= null
    private fun sendContractRequest(){
        var pinview = findViewById<PinView>(R.id.pinView)
        var code = pinview.text.toString().trim()
        val user = KhanBankApplication.getInstance().user2
        val baseUrl = AppHelper.getStringPreference(
            KhanBankApplication.getInstance(),
            "link"
        )
        // Swaps every "/v1" in the stored base link for "/v2" and appends the path, so
        // ".../api/v1/" becomes ".../api/v2/loan/contract/request"; a missing "link" preference
        // throws here.
        val baseUrl2 = baseUrl!!.replace("/v1", "/v2") + "loan/contract/request"
        // decType "MAIL" sends the user's email as the decision value, and any other value sends
        // the mobile number; a null user throws.
        val loandecvalue = if (decType == "MAIL") {
            user!!.email
        } else {
            user!!.mobile
        }
        var loanRequestForm = LoanRequestForm()
        loanRequestForm.loanProduct = "SALARY"
        loanRequestForm.branch = loan.branch
        loanRequestForm.accountNumber = loan.payaccount
        loanRequestForm.maxAmount = loan.maxAmount
        loanRequestForm.otpCode = AppHelper.base64Encode(code)
        // Sends the highest of the loan's interest rates, not the loan's own intrate field.
        loanRequestForm.intRate = getMaxInterestRate()
        loanRequestForm.possibleMaxAmount = loan.possibleMaxAmount
        loanRequestForm.loanDecType = decType
        loanRequestForm.loanDecValue = loandecvalue
        val extraSubscription2 = khanClient2.submitLoanRequest(baseUrl2, loanRequestForm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseErrorPresenter(this) {
                    // Marks the contract as done on both the activity's loan and
                    // LoanRequestFormActivity.loan, so that a later tap goes straight to the loan
                    // request. The same code is then reused for that request, and the loading
                    // overlay stays up until its callbacks run.
                    override fun onDone() {
                        showExpiryNotification().contract = true
                        var loan = LoanRequestFormActivity.loan!!
                        loan.contract = true
                        sendLoanRequestWithCode(AppHelper.base64Encode(code))
                    }

                    // The overlay shown in onSendClick is hidden here because the chained loan
                    // request never starts on failure.
                    override fun onError(e: Throwable) {
                        hideKeyboard2()
                        hideLoadingOverlay()
                        handleError(e)

                    }
                })
        extraSubscriptions.add(extraSubscription2)
    }
    private fun sendLoanRequestWithCode(code: String) {
        val user = KhanBankApplication.getInstance().user2
        val baseUrl = AppHelper.getStringPreference(
                KhanBankApplication.getInstance(),
                "link"
        )
        // Same "/v1" to "/v2" rewrite as the contract request, but with the "loan/request" path.
        val baseUrl2 = baseUrl!!.replace("/v1", "/v2") + "loan/request"
        var loandecvalue = if (decType == "MAIL") {user!!.email} else {user!!.mobile}
        LoanRequestForm().accountNumber
        // The constructor is positional, so argument order matters. The status is fixed to "SENT",
        // the contract flag and encoded code are carried along, and a null email or mobile throws
        // at loandecvalue!!.
        var loanRequestForm = LoanRequestForm(
                loan.payaccount,
                loan.branch, loan.loanAmount, loan.loanLimitBalance, loan.payday,
                loan.type, loan.termlen, loan.monthlyAmount, loan.purpose,
                loan.limitAmount, loan.intrate, "", loan.currency, "SENT", 0, decType, "",
                loan.contract, code,loandecvalue!!,"",loan.repayDay
        )
        val extraSubscription = khanClient2.postLoanRequest(baseUrl2, loanRequestForm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseErrorPresenter(this) {
                    override fun onDone() {
                        hideLoadingOverlay()
                        val calendar = Calendar.getInstance()
                        val hours = calendar[Calendar.HOUR_OF_DAY]
                        // Builds HTML for the success dialog: a thank-you line, a highlighted
                        // confirmation line, then a closing line chosen by the current hour.
                        var thankYouText = getString(R.string.thank_online_request)+ "<br/>" +" <font color='#40b057'> ${getString(R.string.loan_req_confirm_receive)}</font> " + "<br/>"

                        // Outside 9:00-17:59 the closing text differs
                        if(hours < 9 || hours >17) {
                            thankYouText += getString(R.string.loan_req_confirm_finish_night)
                        } else {
                            thankYouText +=  getString(R.string.loan_req_confirm_finish)
                        }

                        showEpinSuccessDialog(thankYouText,true)

                    }

                    override fun onError(e: Throwable) {
                        hideLoadingOverlay()
                        handleError(e)
                    }
                })
        extraSubscriptions.add(extraSubscription)
    }
    /**
     * passRoute 1 asks for a phone code and 2 for an email code; any other value leaves the OTP
     * type at its default.
     */
    private fun sendOtp() {
        var otp = OTP()
        if (loan.passRoute == 1) {
            otp.type = OtpType.PHONE.code
        } else if (loan.passRoute == 2) {
            otp.type = OtpType.EMAIL.code
        }
        val extraSubscription = khanClient2.requestOtp(otp).
        subscribeOn(Schedulers.io()).
        observeOn(AndroidSchedulers.mainThread()).
        subscribeWith(object : BaseErrorPresenter(this) {
            override fun onDone() {
                // The send button is shown only after a code request succeeds.
                findViewById<Button>(R.id.sendBtn).visibility =  View.VISIBLE
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                handleError(e)
            }
        })
        extraSubscriptions.add(extraSubscription)
    }
    // Highest interest rate among the loan's rates
    private fun getMaxInterestRate(): Double {
        val interestRates = loan.interestRates!!
        var maxInterestRate: InterestRate? = null
        var i = 0
        var size = interestRates.size
        while (i < size) {
            if (maxInterestRate == null) {
                maxInterestRate = interestRates[i]
            } else if (maxInterestRate.interestRate.compareTo(interestRates[i].interestRate) < 0) {
                maxInterestRate = interestRates[i]
            }
            i++
        }
        return maxInterestRate!!.interestRate
    }
    /**
     * Returns the current loan; sendContractRequest uses it to set the contract flag.
     */
    fun showExpiryNotification() : Loan {
        return loan
    }
    fun getResendTimer() : Timer? {
        return resendTimer
    }
    fun getExpiryTimer() : Timer? {
        return expireTimer
    }
    fun setupViews() {
        findViewById<ImageView>(R.id.ivProt).setImageResource(R.drawable.ic_epin)
        findViewById<Button>(R.id.sendBtn).text = getString(R.string.loan_req_confirm)
        setupToolbarWithBack(R.string.loan_req_confirm_pass)
        findViewById<TextView>(R.id.verifyCodetxn).text = getString(R.string.loan_req_verify)
        // Reads the stored user to show the masked mobile or email that matches passRoute in the
        // title.
        var khanDatabase: KhanDatabase = KhanBankApplication.getDatabase()!!
        var user = khanDatabase.superDao().user
        var otpText : String
        findViewById<TextView>(R.id.titleTv).text = if (loan.passRoute == 1) {
            otpText = String.format(getString(R.string.otp_chosed), user!!.mobile_masked)
            Html.fromHtml(otpText)
        } else {
            otpText = String.format(getString(R.string.otp_chosed_email), user!!.email_masked)
            Html.fromHtml(otpText)
        }
        findViewById<PinView>(R.id.pinView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Hides the keyboard once six characters are entered, which matches the length
                // onSendClick requires.
                if (s != null && s.length == 6) {
                    hideKeyboard2()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Starting the expiry countdown also requests the code, so views must be ready before this
        // call.
        startExpireCountdown()
        startResendCountdown()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_code)
        // Without a loan from the form screen, the activity finishes and skips the rest of setup.
        loan = LoanRequestFormActivity.loan ?: return finish()
        // A missing "decType" extra throws here.
        decType = intent.getStringExtra("decType")!!
        findViewById<Button>(R.id.sendBtn).setOnClickListener { onSendClick() }
        // Resending is done by restarting both timers, and that also requests a fresh code through
        // startExpireCountdown.
        findViewById<TextView>(R.id.trySendBtn).setOnClickListener { restartTimers() }
        setupViews()
    }
    override fun onDestroy() {
        // Cancels the timers so that ticks queued with runOnUiThread stop touching views after the
        // activity ends.
        getExpiryTimer()?.cancel()
        getResendTimer()?.cancel()
        super.onDestroy()
    }
    /**
     * Both timers are cancelled before new ones are made. Otherwise the old tasks would keep
     * decrementing and updating the same views alongside the new ones.
     */
    fun restartTimers() {
        getResendTimer()?.cancel()
        getExpiryTimer()?.cancel()
        startExpireCountdown()
        startResendCountdown()
    }
    fun startResendCountdown() {
        // The first tick runs at once and lowers 60 to 59, showing the "(59)" suffix; the button
        // stays unclickable until the count reaches 0.
        var time = 60
        resendTimer = Timer()
        // The Timer fires on its own thread every 1000 ms. runOnUiThread keeps the captured time
        // counter and the view updates on the main thread.
        resendTimer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    time--
                    if (time > 0) {
                        var seconds = java.lang.String.valueOf(time)
                        if (seconds.length == 1) {
                            seconds = "0$seconds"
                        }
                        findViewById<TextView>(R.id.trySendBtn).setTextColor(resources.getColor(R.color.md_grey_400))
                        findViewById<TextView>(R.id.trySendBtn).text = getString(R.string.trySend) + "(" + time + ")"
                        findViewById<TextView>(R.id.trySendBtn).isClickable = false
                    } else {
                        // At 0 the countdown stops, clears any partly entered code, and turns the
                        // label into an underlined, clickable resend link.
                        getResendTimer()?.cancel()
                        findViewById<PinView>(R.id.pinView).setText("")
                        findViewById<TextView>(R.id.trySendBtn).isClickable = true
                        val content = SpannableString(getString(R.string.trySend))
                        content.setSpan(UnderlineSpan(), 0, content.length, 0)
                        findViewById<TextView>(R.id.trySendBtn).setTextColor(resources.getColor(R.color.buttonColor))
                        findViewById<TextView>(R.id.trySendBtn).text = content
                    }
                }
            }
        }, 0, 1000)
    }
    fun startExpireCountdown() {
        sendOtp()
        // 300 seconds is five minutes. The first tick gives 299, shown as "4:59", and at 60 the
        // label still reads "1:00".
        var time = 300
        expireTimer = Timer()
        expireTimer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    time--
                    if (time / 60 > 0) {
                        var seconds = java.lang.String.valueOf(time % 60)
                        if (seconds.length == 1) {
                            seconds = "0$seconds"
                        }
                        findViewById<TextView>(R.id.labelTv).text = if (
                                KhanBankApplication.getInstance().isCustomLanguage
                        ) {
                            Html.fromHtml("Нэг удаагийн нууц үг  <font color='#40b057'>" + time / 60 + ":" + seconds + "</font> дараа хүчингүи\u0306 болно.")
                        } else {
                            Html.fromHtml("The code will expire in  <font color='#40b057'>" + time / 60 + ":" + seconds + "</font>.")
                        }
                        findViewById<TextView>(R.id.labelTv).setTextColor(resources.getColor(R.color.textColor))
                        findViewById<TextView>(R.id.labelTv).setOnClickListener(null)
                    } else if (time > 0) {
                        var seconds = time.toString()
                        if (seconds.length == 1) {
                            seconds = "0$seconds"
                        }
                        findViewById<TextView>(R.id.labelTv).text = if (
                                KhanBankApplication.getInstance().isCustomLanguage
                        ) {
                            Html.fromHtml("Нэг удаагийн нууц үг  <font color='#40b057'> " + seconds + " </font> секундын дараа хүчингүи\u0306 болно.")
                        } else {
                            Html.fromHtml("The code will expire in  <font color='#40b057'> " + seconds + " </font>")
                        }
                        findViewById<TextView>(R.id.labelTv).setTextColor(resources.getColor(R.color.textColor))
                    } else {
                        // When the code expires the screen closes, and the user has to start
                        // again.
                        getExpiryTimer()?.cancel()
                        finish()
                    }
                }
            }
        }, 0, 1000)
    }
    fun onSendClick() {
        val button = findViewById<Button>(R.id.sendBtn)
        delayButton(button)
        // Only exactly six characters are accepted; any other length shows a toast and no request
        // is made.
        if (findViewById<PinView>(R.id.pinView).text.toString().length != 6) {
            showToast(getString(R.string.errorInputVerifyCode))
        } else {
            showLoadingOverlay()
            // A loan without a contract needs the contract request first, and that request then
            // chains into the loan request itself.
            if(loan.contract == false) {
             sendContractRequest()
            } else {
                var code = findViewById<PinView>(R.id.pinView).text.toString().trim()
                sendLoanRequestWithCode(AppHelper.base64Encode(code))
            }
        }
    }
}
