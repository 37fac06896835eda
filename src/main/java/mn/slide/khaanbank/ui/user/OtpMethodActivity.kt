/*
 * Runs device confirmation for a logged-in user. It shows the channels the server allows, sends an
 * OTP by e-mail or SMS or fetches security questions, and then confirms the device with the code
 * the user enters. One authorization request, authRequest, is created with the activity and
 * changed across calls: btnConinue sets allowsms and allowemail, sendOtpRequest sends it, and
 * showDialog adds the code, confirmtype and devicepermanent before confirmDevice. A server message
 * containing "1917" sets the blocked flag, and after that btnConinue refuses every channel. All
 * network calls run on the io scheduler, report on the main thread, and are added to
 * subscriptions.
 */
package mn.slide.khaanbank.ui.user

import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import java.util.Random
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.otp.Question
import mn.slide.khaanbank.model.otp.QuestionDictionary
import mn.slide.khaanbank.model.otp.QuestionOtp
import mn.slide.khaanbank.model.otp.request.AutherizationQeustion
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.service.ServiceView
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.HomeActivity
import mn.slide.khaanbank.widget.OtpVerifyDialog
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lets the user confirm the device by e-mail OTP, SMS OTP or a security question.
 */
open class OtpMethodActivity : BaseActivity(), ServiceView {

    /**
     * Built once when the activity is constructed and reused by btnConinue, showDialog and
     * hideProgress, so fields set by one call, such as allowsms or devicepermanent, stay in place
     * for the next.
     */
    private val authRequest = KhanBankApplication.instance().buildAuthorizationQuestion()
    private var question: QuestionDictionary? = null
    private var selectedChannel: String = ""
    /**
     * Read from user2 at construction; the `!!` calls throw if user2 or device_confirm_blocked is
     * null.
     */
    private var isDeviceBlockedForQuestions: Boolean? = KhanBankApplication.instance().user2!!.device_confirm_blocked!!

    fun getQuestion(): QuestionDictionary? {
        return question
    }

    fun setQuestion(question: QuestionDictionary?) {
        this.question = question
    }

    /**
     * Passing null makes the next btnConinue throw at its `!!` check.
     */
    fun setDeviceConfirmBlocked(deviceConfirmBlocked: Boolean?) {
        isDeviceBlockedForQuestions = deviceConfirmBlocked
    }

    /**
     * Shows only the confirmation options the server allows for this device.
     */
    fun initViews() {
        setupToolbar()
        // When the user is not logged in, nothing is changed and the radio buttons are left as the
        // layout defines them.
        if (KhanBankApplication.instance().isLoggedIn) {
            val request = KhanBankApplication.instance().buildAuthorizationQuestion()
            val emailCheckBtn = findViewById<RadioButton>(R.id.emailCheck)
            val phoneCheckBtn = findViewById<RadioButton>(R.id.phoneCheck)
            val securityCheckBtn = findViewById<RadioButton>(R.id.securityCheck)
            when {
                request.options != null -> {
                    when {
                        // When options is present, each of byotpemail, byotpsms and bysa must be
                        // non-null or `!!` throws. The checks run in the order e-mail, SMS,
                        // security, so selectedChannel ends at the last allowed one: with e-mail
                        // and SMS allowed but not bysa it is "phone".
                        request.options!!.byotpemail!! -> {
                            emailCheckBtn.text = KhanBankApplication.instance().user2!!.email_masked
                            emailCheckBtn.visibility = View.VISIBLE
                            selectedChannel = "email"
                        }
                    }
                    if (request.options!!.byotpsms!!) {
                        phoneCheckBtn.visibility = View.VISIBLE
                        phoneCheckBtn.text = KhanBankApplication.instance().user2!!.mobile_masked
                        selectedChannel = "phone"
                    }
                    if (request.options!!.bysa!!) {
                        securityCheckBtn.visibility = View.VISIBLE
                        selectedChannel = "security"
                    }
                }
            }
        }
    }

    /**
     * Confirms the device with the OTP code entered in the dialog.
     */
    override fun showDialog(otpCode: String, otpVerifyDialog: OtpVerifyDialog) {
        authRequest.otp = otpCode.trim()
        authRequest.confirmtype = 1
        val chkBox = otpVerifyDialog.deviceSaveCb
        // If the dialog has no checkbox, devicepermanent keeps whatever an earlier attempt set on
        // the shared request.
        if (chkBox != null) {
            if (chkBox.isChecked) {
                // Set on every attempt, so this shared request follows the box's current state.
                authRequest.devicepermanent = 1
            } else {
                authRequest.devicepermanent = 0
            }
        }
        // On success the loading overlay is hidden and HomeActivity is started with true; the
        // dialog is not dismissed here.
        val subscribe = khanClient2.confirmDevice(authRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<QuestionOtp>(this) {
                    override fun onSuccess2(questionOtp: QuestionOtp) {
                        hideLoadingOverlay()
                        HomeActivity.start(this@OtpMethodActivity, true)
                    }

                    override fun onError(e: Throwable) {
                        // Errors that are not HttpException show their message here.
                        if (e is HttpException) {
                            when {
                                // Only a 400 is read for a message in the body; other HTTP codes
                                // go to handleError.
                                e.code() == 400 -> {
                                    // `!!` throws if the 400 response has no body. A body that is
                                    // not a JSON object counts as one without a message.
                                    val errorJsonString = e.response()!!.errorBody()!!.string()
                                    val errorObject = try { JSONObject(errorJsonString) } catch (ex: JSONException) { JSONObject() }
                                    when {
                                        errorObject.has("message") -> {
                                            showToast(errorObject.get("message").toString())
                                            // A message containing "1917" blocks further device confirmation
                                            when {
                                                errorObject.get("message").toString().contains("1917") -> {
                                                    // From here on btnConinue returns early with
                                                    // questionBlock for every option, because the flag
                                                    // is checked before the radio group is read. The
                                                    // `!!` on dialog throws if the OtpVerifyDialog holds
                                                    // none.
                                                    setDeviceConfirmBlocked(true)
                                                    val mz = otpVerifyDialog.dialog!!
                                                    mz.dismiss()
                                                }
                                            }
                                        }
                                        else -> showToast("error Message: ${e.message}")
                                    }
                                }
                                else -> handleError(e)
                            }
                        } else {
                            showToast("error Message: ${e.message}")
                        }
                    }
                })
        subscriptions.add(subscribe)
    }

    /**
     * Requests an OTP over the chosen channel and then asks for the code.
     */
    fun sendOtpRequest(request: AutherizationQeustion, option: String) {
        // A success whose message is null or empty counts as a sent code and opens the dialog; a
        // non-empty message is shown as a toast and no dialog opens.
        val subscribe = khanClient2.sendAuthOtp(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<QuestionOtp>(this) {
                    override fun onSuccess2(questionOtp: QuestionOtp) {
                        if (questionOtp.message.isNullOrEmpty()) {
                            showOtpChoice(option, request)
                        } else {
                            showToast(questionOtp.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (e !is HttpException) showToast("error Message: ${e.message}")
                        if (e is HttpException) {
                            when {
                                // Unlike showDialog, a 400 here shows the exception's own message,
                                // not the response body.
                                e.code() == 400 -> showToast("error Message: ${e.message}")
                                else -> handleError(e)
                            }
                        }
                    }
                })
        subscriptions.add(subscribe)
    }

    /**
     * Opens the OTP dialog naming the masked phone number or e-mail the code was sent to.
     */
    fun showOtpChoice(value: String, authOtp: AutherizationQeustion) {
        KhanBankApplication.instance().buildAuthorizationQuestion().confirmtype = 1
        var message = ""
        // allowsms is tested first, so a request with both flags at 1 names the phone. With
        // neither flag at 1 the dialog gets an empty message. Html.fromHtml turns the formatted
        // string resource into plain text.
        if (authOtp.allowsms != null && authOtp.allowsms == 1) {
            message = String.format(getString(R.string.otp_chosed), KhanBankApplication.instance().user2!!.mobile_masked)
            message = Html.fromHtml(message).toString()
        } else if (authOtp.allowemail != null && authOtp.allowemail == 1) {
            message = String.format(getString(R.string.otp_chosed_email), KhanBankApplication.instance().user2!!.email_masked)
            message = Html.fromHtml(message).toString()
        }

        // This activity is passed as the ServiceView whose showDialog override takes the entered
        // code together with the dialog.
        OtpVerifyDialog(this, message, this, getString(R.string.send), true)
    }


    override fun hideProgress() {
        // Sends the shared request again with its current allowsms and allowemail, so it uses the
        // channel from the last btnConinue choice. Success is reported through showError with the
        // sendOpt text.
        val request = khanClient2.sendAuthOtp(authRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<QuestionOtp>(this) {
                    override fun onSuccess2(questionOtp: QuestionOtp) {
                        showError(getString(R.string.sendOpt))
                    }

                    override fun onError(e: Throwable) {
                        showToast("error Message: ${e.message}")
                    }
                })
        subscriptions.add(request)
    }

    fun btnConinue(view: View) {
        if (isDeviceBlockedForQuestions!!) {
            showToast(getString(R.string.questionBlock))
            return
        }
        val radioGroup: RadioGroup = findViewById(R.id.radio_group)
        val radioId = radioGroup.checkedRadioButtonId

        // checkedRadioButtonId is -1 when no button is selected, and then nothing happens.
        if (radioId != -1) {
            val radio: RadioButton = findViewById(radioId)
            when (radio.id) {
                R.id.emailCheck -> {
                    // The two flags are set as a pair so only one channel is 1 on the shared
                    // request; the trimmed button text is passed on as option.
                    authRequest.allowsms = 0
                    authRequest.allowemail = 1
                    sendOtpRequest(authRequest, radio.text.toString().trim())
                }
                R.id.phoneCheck -> {
                    authRequest.allowsms = 1
                    authRequest.allowemail = 0
                    sendOtpRequest(authRequest, radio.text.toString().trim())
                }
                R.id.securityCheck -> {
                    // prepareForLoad is paired with resetLoader, which both callbacks below call
                    // first.
                    prepareForLoad()
                    val request = (KhanBankApplication.instance().buildAuthorizationQuestion())
                    val subscribe = khanClient2.requestAuthQuestions(request)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(object : BaseObserver<Question>(this) {
                                override fun onSuccess2(model: Question) {
                                    resetLoader()
                                    when {
                                        // retdata!! throws if the server returns no list; an empty
                                        // list or a non-empty message shows errorQuestionInfo.
                                        model.retdata!!.isNotEmpty() && model.message.isNullOrEmpty() -> {
                                            // Pick a random security question once and reuse it afterwards
                                            if (getQuestion() == null) {
                                                // nextInt(size) gives an index from 0 to size - 1,
                                                // for example 0, 1 or 2 for three questions. Once
                                                // stored, the same question goes to
                                                // QuestionConfirmActivity on later presses even if
                                                // the server's list changes.
                                                setQuestion(model.retdata!![Random().nextInt(model.retdata!!.size)])
                                            }
                                            QuestionConfirmActivity.start(this@OtpMethodActivity, getQuestion()!!)
                                        }
                                        else -> {
                                            showToast(getString(R.string.errorQuestionInfo))
                                        }
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    resetLoader()
                                    when (e) {
                                        is HttpException -> when {
                                            e.code() == 400 -> {
                                                // Same 400 handling as showDialog, but without the
                                                // "1917" check.
                                                val errorJsonString = e.response()!!.errorBody()!!.string()
                                                val errorObject = try { JSONObject(errorJsonString) } catch (ex: JSONException) { JSONObject() }
                                                when {
                                                    errorObject.has("message") -> showToast(errorObject.get("message").toString())
                                                    else -> showToast("error Message: ${e.message}")
                                                }
                                            }
                                            else -> handleError(e)
                                        }
                                        else -> showToast("error Message: ${e.message}")
                                    }
                                }
                            })
                    subscriptions.add(subscribe)
                }
            }
        }

    }

    override fun onBackPressed() {
        // The keyboard is hidden before the default back handling runs.
        hideKeyboard2()
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_logout, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The logout item still goes to super, and super's result is returned.
        if (item.itemId == R.id.action_logout) {
            confirmLogout()
        }
        return super.onOptionsItemSelected(item)
    }

}
