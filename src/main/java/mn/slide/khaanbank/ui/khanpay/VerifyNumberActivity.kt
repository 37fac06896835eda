/*
 * Verifies a phone number and links it to the KhanPay object's social account, by one of two
 * routes chosen by smsType. With "SMS", the code the user types goes straight to the server in a
 * LINK_SOCIAL request. With any other value, Firebase phone auth sends a code to "+976" plus the
 * number, and the typed or auto-detected code signs in to Firebase; only after that sign-in
 * succeeds is LINK_SOCIAL sent, with "FIREBASE" as the verification code. smsType, mobileNumber
 * and khanPay must be set before initViews, verifyCode or checkPhoneNumber run. A 60-second
 * countdown gates the resend control, and a successful link sets RESULT_OK and finishes.
 */
package mn.slide.khaanbank.ui.khanpay

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.TextView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.rengwuxian.materialedittext.MaterialEditText
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.khanpay.CheckPhoneResponse
import mn.slide.khaanbank.model.khanpay.KhanPay
import mn.slide.khaanbank.model.khanpay.LinkKhanPayJson
import mn.slide.khaanbank.model.khanpay.LinkSocial
import mn.slide.khaanbank.model.qpay.BaseResponse
import mn.slide.khaanbank.model.qpay.MainRequest
import mn.slide.khaanbank.model.qpay.QPayRequest
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity

open class VerifyNumberActivity : BaseActivity() {

    /**
     * Filled by onCodeSent and read by verifyCode on the non-SMS route.
     */
    var verificationId = ""
    var resendToken = ""
    /**
     * Set in initViews; signInWithCredential dereferences it with !!, so initViews must run first.
     */
    private var firebaseAuth: FirebaseAuth? = null
    lateinit var khanPay: KhanPay
    lateinit var smsType: String
    lateinit var mobileNumber: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_number)
    }

    fun verifyCode() {
        val code = findViewById<MaterialEditText>(AppIds.ViewIds.pinView).text!!

        // Fewer than four characters is rejected; there is no upper limit, so any longer code is
        // passed through.
        if (code.length < 4) {
            showToast(getString(R.string.wrongCode))
        } else {

            // Exact, case-sensitive match on "SMS"; every other value, including "sms" in lower
            // case, takes the Firebase route.
            if (smsType == "SMS") {
                linkPhoneNumber(findViewById<MaterialEditText>(AppIds.ViewIds.pinView).text.toString())
            } else {
                signInWithCode(verificationId, findViewById<MaterialEditText>(AppIds.ViewIds.pinView).text.toString())
            }

        }

    }

    /**
     * Seconds left before resend is re-enabled; it is decremented only inside runOnUiThread, so
     * the label and the value change on the same thread.
     */
    private var countdown = 60
    private var countdownTimer: Timer? = null

    @SuppressLint("SetTextI18n")
    fun startCountdown() {
        countdown = 60
        findViewById<TextView>(AppIds.ViewIds.tryCodeBtn).isEnabled = false
        findViewById<TextView>(AppIds.ViewIds.tryCodeBtn).text = getString(R.string.trySend) + " :" + countdown
        val timer = Timer()
        // The previous timer is cancelled before the new one is stored, so a restart from
        // checkPhoneNumber leaves only one timer ticking.
        countdownTimer?.cancel()
        countdownTimer = timer
        // The first tick fires at once and then every 1000 ms, so the label goes from 60 to 59
        // immediately and reaches 0 about 59 seconds later.
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    countdown -= 1;
                    if (countdown > 0) {
                        findViewById<TextView>(AppIds.ViewIds.tryCodeBtn).text = getString(R.string.trySend) + " :" + countdown
                        findViewById<TextView>(AppIds.ViewIds.tryCodeBtn).setTextColor(resources.getColor(R.color.textColor))
                    } else {
                        // Cancels the timer from inside its own task so no further ticks run, then
                        // makes the control clickable with the underlined label and no number.
                        timer.cancel()
                        findViewById<TextView>(AppIds.ViewIds.tryCodeBtn).isEnabled = true
                        val content = SpannableString(getString(R.string.trySend))
                        content.setSpan(UnderlineSpan(), 0, content.length, 0)
                        findViewById<TextView>(AppIds.ViewIds.tryCodeBtn).setTextColor(resources.getColor(R.color.buttonColor))
                        findViewById<TextView>(AppIds.ViewIds.tryCodeBtn).text = content

                    }


                }
            }

        }, 0, 1000)

    }

    /**
     * Stops the timer so its task posts no more UI updates to a destroyed activity.
     */
    override fun onDestroy() {
        countdownTimer?.cancel()
        countdownTimer = null
        super.onDestroy()
    }

    fun initViews() {
        setupToolbarWithBack(getString(R.string.verify))
        firebaseAuth = FirebaseAuth.getInstance()

        // On the SMS route no Firebase request is made and the typed code goes straight to
        // linkPhoneNumber; the countdown starts on both routes.
        if (smsType != "SMS") {
            sendVerificationCode()
        }
        startCountdown()
    }

    fun checkPhoneNumber() {
        // Stays disabled until a successful check restarts the countdown and it runs down to 0.
        findViewById<TextView>(AppIds.ViewIds.tryCodeBtn).isEnabled = false
        showLoadingOverlay()
        val request = MainRequest()
        request.type = QPayRequestType.INSTANCE.getVERIFY_PHONENUMBER()
        request.json_data = QPayRequest()
        request.json_data!!.phone_number = mobileNumber

        val phoneCheckCallback = object : BaseObserver<CheckPhoneResponse>(this) {
            override fun onSuccess2(model: CheckPhoneResponse) {
                hideLoadingOverlay()
                if (model.result_code == "0") {
                    // smsType is replaced by the server's answer, which also decides the route for
                    // the next verifyCode call.
                    smsType = model.json_data!!.verification_type!!
                    if (smsType != "SMS") {
                        sendVerificationCode()
                    }
                    startCountdown()
                } else {
                    showToast(model.result_msg)
                }
            }
        }
        val d = khanClient2.checkPhone(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(phoneCheckCallback)
        subscriptions.add(d)

    }

    private fun linkPhoneNumber(code: String) {
        showLoadingOverlay()
        val linkKhanPayJson = LinkKhanPayJson()
        linkKhanPayJson.social_account = mobileNumber
        // social_account carries the bare number without the "+976" prefix that is used for
        // Firebase.
        linkKhanPayJson.social_type = "PHONENUMBER"
        linkKhanPayJson.object_id = khanPay.social_object_id
        linkKhanPayJson.object_type = khanPay.social_object_type

        // Holds the typed code on the SMS route, or "FIREBASE" after a successful Firebase
        // sign-in.
        linkKhanPayJson.verification_code = code

        val linkSmsRequest = LinkSocial()
        linkSmsRequest.type = QPayRequestType.INSTANCE.getLINK_SOCIAL()
        linkSmsRequest.json_data = linkKhanPayJson

        val linkCallback = object : BaseObserver<BaseResponse>(this) {
            override fun onSuccess2(model: BaseResponse) {
                hideLoadingOverlay()
                // Success shows the info dialog and finishes in the same call; on failure the
                // screen stays open so the user can retry.
                if (model.result_code == "0") {
                    showInfoDialog(getString(R.string.success_link_phoneNumber))
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showToast(model.result_msg)
                }
            }
        }
        val d = khanClient2.linkSocialAccount(linkSmsRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(linkCallback)
        subscriptions.add(d)
    }

    private fun sendVerificationCode() {
        showLoadingOverlay()
        val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Stores the id that signInWithCode pairs with the typed code; a later onCodeSent,
            // after a resend, replaces it.
            override fun onCodeSent(vrfId: String?, token: PhoneAuthProvider.ForceResendingToken?) {
                super.onCodeSent(vrfId, token)
                hideLoadingOverlay()
                verificationId = vrfId.toString()
                resendToken = token.toString()
            }

            override fun onCodeAutoRetrievalTimeOut(vrfId: String?) {
                super.onCodeAutoRetrievalTimeOut(vrfId)
                hideLoadingOverlay()
            }

            override fun onVerificationFailed(exception: FirebaseException?) {
                hideLoadingOverlay()
                showToast(if (KhanBankApplication.getInstance().isCustomLanguage()) "Таны утасны дугаар эсвэл баталгаажуулах код буруу байна" else "Invalid phone number or verification failed.")
            }

            // Firebase can verify without the user typing the code; the credential then goes
            // straight to sign-in and linking.
            override fun onVerificationCompleted(cred: PhoneAuthCredential?) {
                hideLoadingOverlay()
                if (cred != null) {
                    signInWithCredential(cred)
                }
            }
        }

        // Firebase waits up to 60 seconds, the same length as the resend countdown; the activity
        // argument ties the callbacks to this screen's lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+976$mobileNumber", // Phone number to verify
                60, // Timeout duration
                TimeUnit.SECONDS, // Unit of timeout
                this, // Activity (for callback binding)
                callbacks)
    }

    private fun signInWithCode(verificationId: String, code: String) {
        val credential = PhoneAuthProvider.getCredential(verificationId, code)
        signInWithCredential(credential)
    }

    private fun signInWithCredential(credential: PhoneAuthCredential) {

        // Only a successful Firebase sign-in leads to linking, and the server is then sent
        // "FIREBASE" instead of a code.
        firebaseAuth!!.signInWithCredential(credential)
                .addOnCompleteListener(this, OnCompleteListener<AuthResult> { task ->
                    if (task.isSuccessful) {
                        linkPhoneNumber("FIREBASE")
                    } else {
                        val e = task.exception
                        // An invalid-credentials error gets its own message; every other failure
                        // shows the generic one.
                        if (e is com.google.firebase.auth.FirebaseAuthInvalidCredentialsException) {
                            hideLoadingOverlay()
                            val text = if (KhanBankApplication.getInstance().isCustomLanguage()) "Та өөрийн утсан дээр байгаа дугаараа оруулна уу" else "Please input your phone number"
                            showToast(text)
                        } else {
                            hideLoadingOverlay()
                            showToast(if (KhanBankApplication.getInstance().isCustomLanguage()) "Таны утасны дугаар эсвэл баталгаажуулах код буруу байна" else "Invalid phone number or verification failed.")
                        }
                    }
                })
    }
}
