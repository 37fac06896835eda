/*
 * Shows a logged-in user's masked profile details, opens the other settings screens, and lets the
 * user change the e-mail address or phone number with a one-time code. Each change dialog checks
 * the new value, then requestOtp asks the server for a code sent over the other contact channel.
 * On success, showVerifyDialog collects the code while two timers run: expireTimer counts down the
 * code's lifetime, and resendTimer unlocks a resend link. submitOtpChange then sends the code with
 * the new value and, on success, writes the raw and masked values to the local database and to the
 * screen. Both timers are activity fields, so a newer dialog or onDestroy can cancel the running
 * ones.
 */
package mn.slide.khaanbank.ui.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.chaos.view.PinView
import com.muddzdev.styleabletoast.StyleableToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_settings.*

import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.AccessToken
import mn.slide.khaanbank.model.OTP
import mn.slide.khaanbank.model.OtpType
import mn.slide.khaanbank.model.VascoOrPassword
import mn.slide.khaanbank.model.otp.Question
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.BaseView
import mn.slide.khaanbank.ui.account.AccountDefualtActivity_
import mn.slide.khaanbank.ui.account.AccountSettingsActivity_

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity

import retrofit2.HttpException

/**
 * Account main settings activity
 */
@EActivity
open class SettingsActivity : BaseActivity() {
    /**
     * Drives the verify dialog's once-per-second expiry countdown. A new Timer is created each
     * time that dialog is built, because a cancelled Timer cannot be scheduled again. It is
     * cancelled on dismiss, at zero, and in onDestroy.
     */
    var expireTimer: Timer? = null



    /**
     * Drives the resend countdown. startResendCountdown replaces it on every call, and it is
     * cancelled when it reaches zero or in onDestroy.
     */
    var resendTimer: Timer? = null

    /**
     * @param savedInstanceState
     * A `Bundle` containing the activity's previous state, null if this
     * was a fresh start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set here; the @AfterViews method initViews runs only after the views are
        // bound, so the synthetic view references are usable there.
        setContentView(R.layout.activity_settings)
    }
    /**
     * Fills the header only when logged in; otherwise the text views keep whatever the layout
     * gives them.
     */
    @SuppressLint("SetTextI18n")
    @AfterViews
    fun initViews() {
        setupToolbarWithBack(R.string.settings)
        if (KhanBankApplication.auth.isLoggedIn()) {
            val token: AccessToken? = KhanBankApplication.auth.user2
            nameTv.text = token?.last_name_masked + " " + token?.first_name
            mailTv.text = token?.email_masked
            phoneTv.text = token?.mobile_masked
           val usernameNew =  AppHelper.getStringPreference(this@SettingsActivity, "usernameNew")
            usernameTv.text= usernameNew
            // Requires role_id to be present: the !! throws if the logged-in user has none.
            val roleId: String = KhanBankApplication.auth.user2?.role_id!!
            // Any of the three VascoOrPassword PASS codes selects the login-and-transaction
            // password label. An empty role id, or any other code, gets the login-only label.
            passTv.text = if (roleId.isNotEmpty()) {
                if (KhanBankApplication.auth.user2?.role_id == VascoOrPassword.PASS1.code) {
                    getString(R.string.changeLoginTnxPass)
                } else if(KhanBankApplication.auth.user2?.role_id == VascoOrPassword.PASS2.code) {
                    getString(R.string.changeLoginTnxPass)
                } else if(KhanBankApplication.auth.user2?.role_id == VascoOrPassword.PASS3.code) {
                    getString(R.string.changeLoginTnxPass)
                } else {
                    getString(R.string.changeLoginPass)
                }
            } else {
                getString(R.string.changeLoginPass)
            }
        }

    }
    override fun onResume() {
        super.onResume()
        // Re-reads the "usernameNew" preference on every resume, so the username shown follows the
        // stored value rather than only the one read once in initViews.
        if (usernameTv != null) {
            val usernameNew = AppHelper.getStringPreference(this@SettingsActivity, "usernameNew")
            usernameTv.text = usernameNew
        }
    }
    override fun onDestroy() {
        // Cancels both countdowns so their timer tasks stop posting view updates to an activity
        // being destroyed.
        expireTimer?.cancel()
        resendTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Changing the e-mail needs a non-blank registered mobile number, because requestOtp sends
     * this change's code as a PHONE-type OTP. Without a number, only a toast appears.
     */
    private fun showEmailChangeDialog(context: Context) {
        if (KhanBankApplication.auth.user2?.mobile != null
                && !KhanBankApplication.auth.user2?.mobile!!.trim().isEmpty()
        ) {
            val inflater = LayoutInflater.from(context)
            val blankView = inflater.inflate(R.layout.dialog_login_name, null)
            val saveBtn = blankView.findViewById<Button>(R.id.saveBtn)
            val declineBtn = blankView.findViewById<Button>(R.id.declineBtn)
            val loginNameEd = blankView.findViewById<EditText>(R.id.loginNameEd)
            val loginNameInputLayout = blankView.findViewById<TextInputLayout>(R.id.loginNameInputLayout)
            val titleTv = blankView.findViewById<TextView>(R.id.titleTv)
            // Reuses the login-name layout, switching its input type and both hints to e-mail
            // entry.
            loginNameEd.inputType = InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
            loginNameEd.hint = getString(R.string.insert_email)
            loginNameInputLayout.hint = getString(R.string.insert_email)
            // Html.fromHtml renders the font tag, so part of the title appears coloured; the
            // language is picked by isCustomLanguage.
            titleTv.text = Html.fromHtml(
                if (KhanBankApplication.auth.isCustomLanguage())
                    "Та шинэ  <font color='#40b057'> и-мэйл хаягаа </font><br/> оруулна уу"
                else
                    "Please input new your  <font color='#40b057'> e-mail address</font>"
            )
            // Not cancelable, so the dialog closes only through the decline button or a valid
            // save.
            val dialog = MaterialDialog.Builder(context)
                    .customView(blankView, false)
                    .cancelable(false)
                    .build()
            declineBtn.setOnClickListener(CancelEmailDialogListener(dialog))
            
            saveBtn.setOnClickListener(
                {
                    if (!AppHelper.isValidEmail(loginNameEd.text.toString().trim())) {
                        StyleableToast.makeText(context, getString(R.string.error_email), R.style.iconStart).show()
                    } else if (loginNameEd.text.toString().trim().toLowerCase() ==
                            KhanBankApplication.auth.user2?.email?.toLowerCase()
                    ) {
                        showToast(getString(R.string.error_nonnewEmail))
                    } else {
                        dialog.dismiss()
                        requestOtp(false, loginNameEd.text.toString().trim(), true)
                    }
                }
            )
            dialog.show()
            showKeyboard(loginNameEd)
        } else {
            showToast(getString(R.string.noPhoneNumber))
        }
    }
    @Click(R.id.nameListBtn)
    fun openNameList() {
        startActivity(Intent(this, NameListActivity_::class.java))
    }

    @Click(R.id.passBtn)
    fun openChangePassword() {
        startActivity(Intent(this, ChangePassActivity_::class.java))
    }
    /**
     * Fetches the user's security questions. It opens the answering screen when some exist and the
     * screen for setting them when there are none.
     */
    @Click(R.id.ibtnSecurityQuestion)
    fun checkSecurityQuestions() {
        class QuestionSubscriber(
            view: BaseView
        ) : BaseObserver<Question>(view) {
            /**
             * An HTTP error is treated like having no questions and opens the change screen. Other
             * errors go to the base handling.
             */
            override fun onError(t: Throwable) {
                if (t is HttpException) {
                    SecurityQuestionChangeActivity.start(this@SettingsActivity)
                } else {
                    super.onError(t)
                }
            }

            /**
             * retdata is forced non-null, so a null list throws here instead of choosing a screen;
             * a size of zero opens the setup screen.
             */
            override fun onSuccess2(model: Question) {
                if (model.retdata!!.size > 0) {
                        SecurityQuestionActivity.start(this@SettingsActivity, false)
                } else if (model.retdata!!.size == 0) {
                    SecurityQuestionChangeActivity.start(this@SettingsActivity)
                }
            }
        }

        // Work runs on the io scheduler and results arrive on the main thread, so both activity
        // starts happen on the UI thread. The disposable is kept in subscriptions.
        val questionSubscriber = khanClient2.requestAuthQuestions(KhanBankApplication.auth.buildAuthorizationQuestion())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                QuestionSubscriber(
                    this
                )
            )
        subscriptions.add(questionSubscriber)
    }
    /**
     * A token with isPermission set blocks the default-account screen with a toast; with no token
     * at all, the screen still opens.
     */
    @Click(R.id.accountDefualtBtn)
    fun openAccountDefault() {
        val token: AccessToken? = KhanBankApplication.auth.user2
        if (token != null) {
            if(token.isPermission) {
               showToast(getString(R.string.roleIdOne))
            } else {
                startActivity(Intent(this, AccountDefualtActivity_::class.java))
            }
        } else {
            startActivity(Intent(this, AccountDefualtActivity_::class.java))
        }
    }
    @Click(R.id.accountSettingBtn)
    fun openAccountSettings() {
        startActivity(Intent(this, AccountSettingsActivity_::class.java))
    }
    @Click(R.id.smartNewsBtn)
    fun openSmartNews() {
        startActivity(Intent(this, SmartNewsActivity_::class.java))
    }
    @Click(R.id.phoneBtn)
    fun changePhone() {
        showPhoneChangeDialog(this)
    }
    @Click(R.id.emailBtn)
    fun changeEmail() {
        showEmailChangeDialog(this)
    }

    /**
     * Mirror of the e-mail dialog: changing the phone needs a non-blank registered e-mail, because
     * the code for this change is requested as an EMAIL-type OTP.
     */
    private fun showPhoneChangeDialog(context: Context) {
        if (KhanBankApplication.auth.user2?.email != null
                && !KhanBankApplication.auth.user2?.email!!.trim().isEmpty()
        ) {
            val inflater = LayoutInflater.from(context)
            val blankView = inflater.inflate(R.layout.dialog_login_name, null)
            val saveBtn = blankView.findViewById<Button>(R.id.saveBtn)
            val declineBtn = blankView.findViewById<Button>(R.id.declineBtn)
            val loginNameEd = blankView.findViewById<EditText>(R.id.loginNameEd)
            val titleTv = blankView.findViewById<TextView>(R.id.titleTv)
            val loginNameInputLayout = blankView.findViewById<TextInputLayout>(R.id.loginNameInputLayout)
            // Number input plus a digits-only key listener, so only 0 to 9 can be typed.
            loginNameEd.inputType = InputType.TYPE_CLASS_NUMBER
            loginNameEd.keyListener = DigitsKeyListener.getInstance("0123456789")
            titleTv.text = Html.fromHtml(if (KhanBankApplication.auth.isCustomLanguage())
                "Та шинэ  <font color='#40b057'> утасны дугаараа </font> <br/> оруулна уу" else
                "Please input new your  <font color='#40b057'> phone number</font>")
            loginNameEd.hint = getString(R.string.insertPhoneNumber)
            loginNameInputLayout.hint = getString(R.string.insertPhoneNumber)
            val dialog = MaterialDialog.Builder(context)
                    .customView(blankView, false)
                    .cancelable(false)
                    .build()

            declineBtn.setOnClickListener(CancelPhoneDialogListener(dialog))

            saveBtn.setOnClickListener(
                {
                    // Accepts exactly 8 characters after trimming, e.g. "99112233". A 7- or
                    // 9-digit entry, or one equal to the trimmed current mobile, is refused with a
                    // toast. A valid entry dismisses and requests a code with isPhone true.
                    if (loginNameEd.text.toString().trim().isEmpty()
                            || loginNameEd.text.toString().trim().length != 8
                    ) {
                        showToast(getString(R.string.error_phoneNumber))
                    } else if (loginNameEd.text.toString().trim() == KhanBankApplication.auth.user2?.mobile?.trim()) {
                        showToast(getString(R.string.error_nonnewPhoneNumber))
                    } else {
                        dialog.dismiss()
                        requestOtp(true, loginNameEd.text.toString().trim(), true)
                    }
                }
            )
            dialog.show()
            showKeyboard(loginNameEd)
        } else {
            showToast(getString(R.string.noEmail))
        }
    }



    /**
     * isPhone and newValue are passed unchanged to both the resend link and submitOtpChange, so
     * every retry targets the same new value.
     */
    private fun showVerifyDialog(context: Context, isPhone: Boolean, newValue: String) {
        // Stops an earlier countdown before replacing the field, so an older dialog's timer no
        // longer ticks.
        if (expireTimer != null) expireTimer!!.cancel()
        expireTimer = Timer()
        // Code lifetime in seconds: 900 is shown as 15 minutes counting down.
        val timeInterval = 900
        // Mutable copy captured by the timer task and decremented once per tick.
        var timeInterval1 = timeInterval

        val inflater = LayoutInflater.from(context)
        val blankView = inflater.inflate(R.layout.dialog_verify_settings, null)
        val pinView = blankView.findViewById<PinView>(R.id.pinView)
        val declineBtn = blankView.findViewById<Button>(R.id.declineBtn)
        val verifyBtn = blankView.findViewById<Button>(R.id.verifyBtn)
        val trySendBtn = blankView.findViewById<TextView>(R.id.trySendBtn)
        val timerTv = blankView.findViewById<TextView>(R.id.timerTv)
        val titleTv = blankView.findViewById<TextView>(R.id.titleTv)
        // The masked contact in the title comes from the locally stored user, not from auth.user2,
        // and appears as "null" text if that user is absent.
        val user: AccessToken? = KhanBankApplication.database!!.superDao().user

        pinView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            // Hides the keyboard as soon as the pin view holds any character.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null && editable.isNotEmpty()) {
                    hideKeyboard2()
                }
            }
        })

        // Changing the phone number is confirmed by e-mail, changing the e-mail by phone
        val sb = StringBuilder()
        if (isPhone) {
            if (KhanBankApplication.auth.isCustomLanguage()) {
                sb.append(
                    "Таны бүртгэлтэй  <font color='#40b057'> "
                )
                sb.append(user?.email_masked)
                sb.append(" </font> <br/>и-мэйл хаяг руу идэвхжүүлэх кодыг илгээсэн")
            } else {
                sb.append("Activation code sent to your registered e-mail address <font color='#40b057'> ")
                sb.append(user?.email_masked)
                sb.append("  </font>")
            }

        } else {
            if (KhanBankApplication.auth.isCustomLanguage()) {
                sb.append(
                    "Таны бүртгэлтэи\u0306 <font color='#40b057'> "
                )
                sb.append(user?.mobile_masked)
                sb.append("  </font> <br/> утасны дугаар луу идэвхжүүлэх кодыг илгээсэн")
            } else {
                sb.append("Activation code sent to your registered phone number <font color='#40b057'> ")
                sb.append(user?.mobile_masked)
                sb.append("  </font>")
            }

        }

        // Html.fromHtml renders the font tags so the masked contact appears coloured.
        titleTv.text = Html.fromHtml(sb.toString())

        val dialog = MaterialDialog.Builder(context)
                .customView(blankView, true)
                .cancelable(false)
                .dismissListener { expireTimer?.cancel() }
                .showListener(
                    object : DialogInterface.OnShowListener {
                        override fun onShow(dialogInterface: DialogInterface?) {
                            // The countdown starts only once the dialog is visible, with no delay
                            // and a 1000 ms period. The task runs on the Timer's own thread, so
                            // every view change goes through runOnUiThread.
                            expireTimer?.schedule(object : TimerTask() {
                                @SuppressLint("SetTextI18n")
                                override fun run() {
                                    runOnUiThread(object : Runnable {
                                        override fun run() {
                                            var minute: String
                                            // The first tick makes 899, shown as "14:59": 899/60
                                            // gives 14 minutes and 899%60 gives 59, padded to two
                                            // digits.
                                            timeInterval1--
                                            minute = (timeInterval1 % 60).toString()
                                            if (minute.length == 1) {
                                                minute = "0$minute"
                                            }
                                            // While a full minute remains, the text reads m:ss.
                                            // From 59 down to 1, only seconds are shown, e.g. 5 as
                                            // "05".
                                            if (timeInterval1 / 60 > 0) {
                                                val sb = StringBuilder()
                                                if (KhanBankApplication.auth.isCustomLanguage()) {
                                                    sb.append(
                                                        "Идэвхжүүлэх код  <font color='#40b057'>"
                                                    )
                                                    sb.append(timeInterval1 / 60)
                                                    sb.append(":")
                                                    sb.append(minute)
                                                    sb.append("</font> дараа хүчингүи\u0306 болно.")
                                                } else {
                                                    sb.append("Activation code will expire in  <font color='#40b057'>")
                                                    sb.append(timeInterval1 / 60)
                                                    sb.append(":")
                                                    sb.append(minute)
                                                    sb.append("</font>.")
                                                }
                                                timerTv.text = Html.fromHtml(sb.toString())
                                                timerTv.setTextColor(resources.getColor(R.color.textColor))
                                                // Clears any click handler on the countdown text
                                                // while the code is still valid.
                                                timerTv.setOnClickListener(null)
                                            } else if (timeInterval1 > 0) {
                                                val sb = StringBuilder()
                                                if (KhanBankApplication.auth.isCustomLanguage()) {
                                                    sb.append(
                                                        "Идэвхжүүлэх код  <font color='#40b057'> "
                                                    )
                                                    sb.append(minute)
                                                    sb.append(" </font> секундын дараа хүчингүи\u0306 болно.")
                                                } else {
                                                    sb.append("Activation code will expire in  <font color='#40b057'> ")
                                                    sb.append(minute)
                                                    sb.append(" </font> seconds")
                                                }

                                                timerTv.text = Html.fromHtml(sb.toString())
                                                timerTv.setTextColor(resources.getColor(R.color.textColor))
                                            } else {
                                                //time out

                                                expireTimer?.cancel()
                                                // At zero, the timer is cancelled and the whole
                                                // activity finishes, not only the dialog.
                                                finish()
                                            }
                                        }
                                    })
                                }
                            }, 0, 1000)
                        }
                    }
                )
                .build()
        // The resend countdown starts before the dialog is shown, while the expiry countdown waits
        // for the show listener.
        startResendCountdown(trySendBtn, dialog, isPhone, newValue)
        declineBtn.setOnClickListener(CancelVerifyDialogListener(dialog))
        verifyBtn.setOnClickListener(
            {
                // The code must be exactly 6 characters after trimming; the text is submitted
                // untrimmed.
                if (pinView.text.toString().trim().length != 6) {
                    StyleableToast.makeText(context, getString(R.string.error_activeCode), R.style.iconStart).show()
                } else {
                    submitOtpChange(isPhone, newValue, pinView.text.toString(), dialog)
                }
            }
        )
        dialog.show()
    }

    /**
     * Counts 60 one-second ticks, keeping the resend text grey and not clickable. When the count
     * reaches zero, the text becomes an underlined resend link.
     */
    private fun startResendCountdown(timerView: TextView, dialog: MaterialDialog, isPhone: Boolean, newValue: String) {
        if (resendTimer != null) {
            resendTimer!!.cancel()
        }
        resendTimer = Timer()
        //ResendOTP

        val timeInterval = 60
        // The first tick runs immediately, so the count reaches 0 on the 60th tick, about 59
        // seconds after the call.
        var timeInterval2 = timeInterval
        resendTimer?.schedule(object : TimerTask() {
            @SuppressLint("SetTextI18n")
            override fun run() {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        var minute: String
                        timeInterval2--
                        minute = (timeInterval2 % 60).toString()
                        if (timeInterval2 > 0) {
                            if (minute.length == 1) {
                                minute = "0$timeInterval2"
                            }

                            // While counting, the text is only recoloured grey and made
                            // unclickable; its wording is left as the layout set it.
                            timerView.setTextColor(resources.getColor(R.color.md_grey_400))
                            timerView.isClickable = false
                        } else {
                            // Cancelled at zero so the link is built once and the count never goes
                            // negative.
                            resendTimer?.cancel()
                            timerView.isClickable = true
                            val content = SpannableString(getString(R.string.trySend))
                            content.setSpan(UnderlineSpan(), 0, content.length, 0)
                            timerView.setTextColor(resources.getColor(R.color.buttonColor))
                            timerView.text = content
                            // Resending dismisses this dialog, which also cancels expireTimer
                            // through its dismiss listener, then requests a new code. That
                            // request's success opens a fresh verify dialog with new timers.
                            timerView.setOnClickListener {
                                //Resend OTP
                                dialog.dismiss()
                                requestOtp(isPhone, newValue, true)
                            }
                        }
                    }
                })
            }
        }, 0, 1000)
    }
    /**
     * Sends the entered code together with the new value; the OtpType code passed to
     * registerCustomerByType selects whether the server treats it as a phone or an e-mail change.
     */
    private fun submitOtpChange(isPhone: Boolean, newValue: String, activeCode: String, dialog: MaterialDialog) {
        showLoadingOverlay()
        val otp = OTP()
        otp.otpCode = activeCode
        val subscription: BaseErrorPresenter
        if (isPhone) {
            otp.phone = newValue
            subscription = khanClient2.registerCustomerByType(OtpType.PHONE.code, otp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                    object : BaseErrorPresenter(
                        this
                        ) {
                        // The overlay is hidden and the verify dialog closed only here, on
                        // success.
                        override fun onDone() {
                            hideLoadingOverlay()
                            dialog.dismiss()

                            val user: AccessToken? = KhanBankApplication.database!!.superDao().user
                            var phoneSed = ""
                            // Keeps the digits at indices below 4 and above 6, masking the rest.
                            // For example, "99112233" becomes "9911***3".
                            for (i in newValue.indices) {
                                phoneSed += if (i < 3 || 4 > i || 6 < i) {
                                    newValue[i].toString()
                                } else {
                                    "*"
                                }
                            }
                            // The local record is updated only when a stored user exists, with the
                            // masked and raw values keyed by its access token. The label updates
                            // either way.
                            if (user != null) {
                                KhanBankApplication.database!!.superDao().updatePhoneMask(phoneSed, user.access_token)
                                KhanBankApplication.database!!.superDao().updatePhone(newValue, user.access_token)
                            }
                            phoneTv.text = phoneSed
                            showEpinSuccessDialog(if (KhanBankApplication.auth.isCustomLanguage()) {
                                " <font color='#40b057'>Утасны дугаар</font> амжилттай солигдлоо"
                            } else {
                                " <font color='#40b057'>Phone number</font> changed successfully"
                            }, false)
                            //phone number
                        }

                    }
                )
        } else {
            otp.email = newValue
            subscription = khanClient2.registerCustomerByType(OtpType.EMAIL.code, otp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                    object : BaseErrorPresenter(this) {
                        override fun onDone() {
                            hideLoadingOverlay()
                            dialog.dismiss()
                            val index = newValue.indexOf('@')
                            var mailSed = ""
                            for (i in 0 until index) {
                                mailSed += if (i < 1 || i >= index - 1) {
                                    newValue[i].toString()
                                } else {
                                    "*"
                                }
                            }
                            mailSed += newValue.substring(index, newValue.length)
                            val user: AccessToken? = KhanBankApplication.database!!.superDao().user
                            // Unlike the phone branch, the stored user is forced non-null here, so
                            // a missing user throws.
                            KhanBankApplication.database!!.superDao().updateMailMask(mailSed, user!!.access_token)
                            KhanBankApplication.database!!.superDao().updateMail(newValue, user.access_token)
                            mailTv.text = mailSed
                            showEpinSuccessDialog(if (KhanBankApplication.auth.isCustomLanguage()) {
                                " <font color='#40b057'>И-мэйл хаяг</font> амжилттай солигдлоо"
                            } else {
                                " <font color='#40b057'>E-mail address</font> changed successfully"
                            }, false)
                        }
                    }
                )
        }
        // Kept in extraSubscriptions alongside the disposable from requestOtp.
        extraSubscriptions.add(subscription)
    }
    /**
     * The code goes to the other channel: a phone change requests an EMAIL-type code, and an
     * e-mail change a PHONE-type one, matching the contact checks in the two change dialogs. Every
     * call in this class passes forResend true, so success always opens the verify dialog.
     */
    private fun requestOtp(isPhone: Boolean, newValue: String, forResend: Boolean) {
        showLoadingOverlay()
        val subscription: BaseErrorPresenter
        subscription = if (isPhone) {
            val otp = OTP()
            otp.type = OtpType.EMAIL.code

            // Only the OTP type differs between the two branches; the new value itself is not sent
            // until submitOtpChange.
            khanClient2.requestOtp(otp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                    object : BaseErrorPresenter(this) {
                        override fun onDone() {
                            hideLoadingOverlay()
                            if (forResend) {
                                showVerifyDialog(this@SettingsActivity, isPhone, newValue)
                            }
                        }
                    }
                )
        } else {
            val otp = OTP()
            otp.type = OtpType.PHONE.code

            khanClient2.requestOtp(otp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                    object : BaseErrorPresenter(this) {
                        override fun onDone() {
                            hideLoadingOverlay()
                            if (forResend) {
                                showVerifyDialog(this@SettingsActivity, isPhone, newValue)
                            }
                        }
                    }
                )
        }
        extraSubscriptions.add(subscription)
    }
}
