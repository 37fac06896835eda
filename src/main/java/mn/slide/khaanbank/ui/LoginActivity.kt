/*
 * The login screen signs the user in with a username and password, saves the returned access token
 * and the credentials, then routes to the home screen or to a screen requested by the launching
 * intent. Fingerprint login runs on one of two engines: Samsung's Spass SDK on Samsung devices up
 * to API 23, or FingerprintDialog on other devices from API 23. A successful scan replays the
 * stored KhanUser credentials through login. The preferences "ISFINGERLOGINNEW" and
 * "isFirstFingerDialogNew" and the stored KhanUser row decide whether fingerprint login is
 * offered, and the checkbox listeners and UsernameWatcher clear them. setupViews must run after
 * the layout is set, and it calls setupFingerprint first because later checks read the isFinger
 * visibility that setupFingerprint decides.
 */
package mn.slide.khaanbank.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.samsung.android.sdk.SsdkUnsupportedException
import com.samsung.android.sdk.SsdkVendorCheck
import com.samsung.android.sdk.pass.Spass
import com.samsung.android.sdk.pass.SpassFingerprint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.fingerprint.FingerprintCallback
import mn.slide.khaanbank.fingerprint.FingerprintDialog
import mn.slide.khaanbank.model.AccessToken
import mn.slide.khaanbank.model.KhanUser
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.service.ServiceModule
import mn.slide.khaanbank.ui.branch.MapsActivity_
import mn.slide.khaanbank.ui.loan.LoanRequestActivity_
import mn.slide.khaanbank.ui.qpay.QPayBillActivity_
import mn.slide.khaanbank.ui.user.ForgotActivity_
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.util.FingerprintErrorCodes

/**
 * The activity owns the whole login flow: form validation, token request, fingerprint setup and
 * confirmation, and choosing the next screen through navigateNext.
 */
open class LoginActivity : BaseActivity(), AuthActivity {

    /**
     * Assigned only when setupFingerprint finds the Spass fingerprint feature enabled; reading it
     * before that throws UninitializedPropertyAccessException, so every use sits behind the same
     * Samsung and SDK check.
     */
    lateinit var spassFingerprint: SpassFingerprint
    /**
     * Created only on the API 23+ branch of setupFingerprint, so it stays null on the Spass path
     * and on older devices; the lifecycle hooks null-check it before use.
     */
    private var fingerprintDialog: FingerprintDialog? = null

    /**
     * Receives Spass identification results; only onFinished acts, and the other callbacks are
     * intentionally empty.
     */
    private val identifyListener = object : SpassFingerprint.IdentifyListener {

        override fun onFinished(eventStatus: Int) {
            // Status codes reported by SpassFingerprint
            when (eventStatus) {
                0, 100 -> onFingerprintSuccess()
                // Any other status code falls through the when with no effect, so the screen
                // simply stays as it was.
                8, 13 -> resetFingerprint()
            }
        }

        override fun onReady() {
        }

        override fun onStarted() {
        }

        override fun onCompleted() {
        }
    }

    /**
     * Kept as a field so that a repeated setupViews removes the previous watcher before adding it
     * again, instead of stacking two watchers on the username field.
     */
    private var usernameWatcher: UsernameWatcher? = null
    private lateinit var spass: Spass

    /**
     * Uses strictly greater than M, so API 23 counts as not above; Samsung devices on API 23
     * therefore still take the Spass path rather than FingerprintDialog.
     */
    val isSdkAbove23: Boolean
        get() = Build.VERSION.SDK_INT > Build.VERSION_CODES.M

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        KhanBankApplication.getInstance().isDeviceRooted
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // menu!! throws if the framework passes null; the language item must exist in menu_main,
        // or the cast to MenuItem fails.
        val item = menu!!.findItem(R.id.action_language) as MenuItem
        item.setIcon(if (KhanBankApplication.getInstance().isCustomLanguage) R.drawable.ic_en else R.drawable.ic_mn)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Handles three menu ids and always falls through to super, so the return value comes from the
     * base class even for handled items.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.action_language) {
            switchLanguage()
        } else if (item.itemId == R.id.action_ip) {
            // These are the base URLs a user can pick; the chosen text is stored under the "link"
            // preference. Index 6 is the one entry that opens a free-text prompt instead of being
            // saved.
            val i = arrayOf(
                "https://api.mobile.example/v1/",
                "http://192.168.6.8:9002/v1/",
                "https://staging.example:6444/v1/",
                "https://staging.example:6442/v1/",
                "https://192.168.6.8:9442/v1/",
                "https://staging.example:6443/v1/",
                "Гараас оруулах",
                "https://staging.example:6446/v1/",
                "http://192.168.6.8:9005/v1/",
                "http://192.168.6.8:9003/v1/",
                "http://192.168.6.8:9014/v1/",
                "https://staging.example:6451/v1/",
                "https://staging.example:6446/v1/",
                "http://192.168.6.8:9005/v1/",
                "http://192.168.6.8:9013/v1/", "https://staging.example:6448/v1/")

            val list = ArrayList<String>()
            list.addAll(listOf(*i))

            // For any position except 6, the tapped row's text is saved verbatim as the base URL.
            MaterialDialog.Builder(this).items(list).itemsCallback { dialog, itemView, position, text ->
                if (position != 6) {
                    AppHelper.savePreferenceString(this@LoginActivity, "link", text.toString())
                } else {
                    // The input is prefilled with a scheme prefix, so it is empty only if the user
                    // clears it; in that case a toast is shown and the stored link stays
                    // unchanged.
                    MaterialDialog.Builder(this).title("url бичнэ үү").input("ip", "http://") { _, input ->
                        if (input.isNotEmpty()) {
                            AppHelper.savePreferenceString(this@LoginActivity, "link", input.toString())
                        } else {
                            showToast("Зөв url бичнэ үү")
                        }
                    }.negativeText("Болсон").show()
                }
            }.show()
        } else if (item.itemId == R.id.action_location) {
            startActivity(Intent(this, MapsActivity_::class.java))

        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // fingerprintDialog is only ever assigned on API 23+, so whenever it is non-null, both
        // this check and the one in onResume pass.
        if (Build.VERSION.SDK_INT >= 16 && fingerprintDialog != null) {
            fingerprintDialog!!.pause()
        }
    }


    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT >= 23 && fingerprintDialog != null) {
            fingerprintDialog!!.resume()
        }

        // A session that is already logged in skips the form entirely; navigateNext finishes this
        // activity, so it does not stay on the back stack.
        if (KhanBankApplication.getInstance().isLoggedIn) {
            navigateNext()
        }
    }

    /**
     * Order matters here: setupFingerprint runs first because the icon and checkbox decisions
     * below test isFinger's visibility, which that method sets from the device's fingerprint
     * support.
     */
    fun setupViews() {
        setupFingerprint()

        val imageView = findViewById(R.id.logoView) as ImageView
        val resourceId = if (KhanBankApplication.getInstance().isCustomLanguage) R.drawable.ic_logo_home_mn else R.drawable.ic_logo_home
        imageView.setImageResource(resourceId)
        setSupportActionBar(findViewById(R.id.toolbarMain) as Toolbar)
        title = ""

        // Reveal the login form after a short delay
        Handler().postDelayed({
            // The transition must begin before the visibility change so the form's appearance is
            // animated; the 500 ms delay lets the logo show alone first.
            com.transitionseverywhere.TransitionManager.beginDelayedTransition(findViewById(R.id.rootView) as LinearLayout)
            (findViewById(R.id.formView) as LinearLayout).visibility = View.VISIBLE
        }, 500)

        setupDrawer(findViewById(R.id.toolbarMain) as Toolbar)

        // This message dialog is built and shown on every setupViews call; autoDismiss(false)
        // keeps it open when its buttons are pressed, so only the skip button closes it.
        val view = layoutInflater.inflate(R.layout.dialog_old_message, null)
        val button = view.findViewById(R.id.downloadBtn1) as Button
        val skipBtn = view.findViewById(R.id.skipBtn1) as Button

        val builder = MaterialDialog.Builder(this).customView(view, false).autoDismiss(false)
        val dialog = builder.build()
        skipBtn.setOnClickListener(DismissClickListener(dialog))

        // The download button only opens an external browser view and leaves the dialog showing
        // behind it.
        button.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("https://www.onelink.to/exampleapp")
            startActivity(i)
        }

        dialog.show()



        (findViewById(R.id.isSaveName) as CheckBox).isChecked = AppHelper.getBooleanPreference(this, "ISSAVENAME")

        // Prefill prefers the "usernameNew" preference written on each successful login and falls
        // back to the stored KhanUser name. This runs before UsernameWatcher is attached, so the
        // programmatic setText does not trigger its credential wipe.
        if ((findViewById(R.id.isSaveName) as CheckBox).isChecked) {
            if (AppHelper.getStringPreference(this, "usernameNew") != null && AppHelper.getStringPreference(this, "usernameNew")!!.isNotEmpty()) {
                (findViewById(R.id.usernameEd) as EditText).setText(AppHelper.getStringPreference(this, "usernameNew"))
            } else if (KhanBankApplication.getDatabase()!!.superDao().khanUser() != null && KhanBankApplication.getDatabase()!!.superDao().khanUser()!!.username.isNotEmpty()) {
                (findViewById(R.id.usernameEd) as EditText).setText(KhanBankApplication.getDatabase()!!.superDao().khanUser()!!.username)
            }
        }

        val content = SpannableString(getString(R.string.registerfinger))
        // The underline covers the whole string, from 0 to its length.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        (findViewById(R.id.settingsFinger) as TextView).setText(content)

        (findViewById(R.id.settingsFinger) as TextView).setOnClickListener {
            // Opens the system settings so the user can enroll a fingerprint; this screen then
            // reads enrollment again only when setupFingerprint runs.
            val intent = Intent(android.provider.Settings.ACTION_SETTINGS)
            startActivityForResult(intent, 0)
        }


        // The finger icon looks enabled only when fingerprint is supported (checkbox visible), the
        // user opted in, and a confirmation scan has already succeeded; any one missing gives the
        // disabled look.
        if ((findViewById(R.id.isFinger) as CheckBox).visibility == View.VISIBLE && AppHelper.getBooleanPreference(this, "ISFINGERLOGINNEW") && AppHelper.getBooleanPreference(this, "isFirstFingerDialogNew")) {
            (findViewById(R.id.fingerView) as ImageView).setBackgroundResource(R.drawable.selector_finger)
        } else {
            (findViewById(R.id.fingerView) as ImageView).setBackgroundResource(R.drawable.selector_finger_disable)
        }

        val savedUsername = KhanBankApplication.getDatabase()!!.superDao().khanUser()?.username
        val savedPassword = KhanBankApplication.getDatabase()!!.superDao().khanUser()?.password
        // Without both a stored username and password there is nothing to replay, so fingerprint
        // login is switched off visually. Setting isChecked here happens before the listener is
        // attached, so it does not delete anything.
        if (savedUsername.isNullOrEmpty() || savedPassword.isNullOrEmpty()) {
            (findViewById(R.id.isFinger) as CheckBox).isChecked = false
            (findViewById(R.id.fingerView) as ImageView).setBackgroundResource(R.drawable.selector_finger_disable)
            (findViewById(R.id.fingerView) as ImageView).isEnabled = false

        } else {
            // The checkbox is restored only when opt-in and confirmation are both recorded, which
            // matches the icon rule above.
            if (AppHelper.getBooleanPreference(this, "ISFINGERLOGINNEW") && AppHelper.getBooleanPreference(this, "isFirstFingerDialogNew")) {
                (findViewById(R.id.isFinger) as CheckBox).isChecked = AppHelper.getBooleanPreference(this, "ISFINGERLOGINNEW")
            }
        }

        (findViewById(R.id.isFinger) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            AppHelper.savePreferenceBoolean(this@LoginActivity, "isFirstFingerDialogNew", false)
            // Every toggle resets isFirstFingerDialogNew, so fingerprint login is not active
            // straight away. The next password login then sees ISFINGERLOGINNEW true and the flag
            // false, shows a confirmation scan, and onFingerprintSuccess sets the flag to true.
            AppHelper.savePreferenceBoolean(this@LoginActivity, "ISFINGERLOGINNEW", isChecked)

            (findViewById(R.id.fingerView) as ImageView).setBackgroundResource(R.drawable.selector_finger_disable)


            // Turning fingerprint off deletes the stored credentials. Turning it on forces "save
            // name" on, and that box's listener then persists ISSAVENAME as true.
            if (!isChecked) {
                KhanBankApplication.getDatabase()!!.superDao().deleteKhanUser()
            } else {
                (findViewById(R.id.isSaveName) as CheckBox).isChecked = isChecked

            }
        }

        (findViewById(R.id.isSaveName) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            AppHelper.savePreferenceBoolean(this, "ISSAVENAME", isChecked)

            // Unchecking save-name also unchecks the finger box, which fires its listener
            // (preferences saved, user deleted); the delete that follows here also covers the case
            // where the finger box was already unchecked.
            if (!isChecked) {
                (findViewById(R.id.isFinger) as CheckBox).isChecked = false
                KhanBankApplication.getDatabase()!!.superDao().deleteKhanUser()
            }
        }

        // The watcher is added only after all the prefill above, so only edits made from here on
        // clear the fingerprint state.
        if (usernameWatcher == null) {
            usernameWatcher = UsernameWatcher(this, (findViewById(R.id.usernameEd) as EditText))
        } else {
            (findViewById(R.id.usernameEd) as EditText).removeTextChangedListener(usernameWatcher)
        }

        (findViewById(R.id.usernameEd) as EditText).addTextChangedListener(usernameWatcher)

        (findViewById(R.id.passwordEd) as EditText).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Focusing the password field starts a scan automatically under the same gates as
                // startFingerprintAuth, but unlike it, this does nothing silently when a condition
                // fails.
                if ((findViewById(R.id.isFinger) as CheckBox).isChecked && (findViewById(R.id.isFinger) as CheckBox).visibility == View.VISIBLE && AppHelper.getBooleanPreference(this@LoginActivity, "ISFINGERLOGINNEW") && AppHelper.getBooleanPreference(this@LoginActivity, "isFirstFingerDialogNew")) {
                    val username = KhanBankApplication.getDatabase()!!.superDao().khanUser()?.username
                    val password = KhanBankApplication.getDatabase()!!.superDao().khanUser()?.password

                    if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
                        // Samsung devices up to API 23 use the Spass system dialog, reporting to
                        // identifyListener; all others show FingerprintDialog, whose !! throws if
                        // setupFingerprint never created it.
                        if (SsdkVendorCheck.isSamsungDevice() && !isSdkAbove23) {
                            spassFingerprint.setDialogTitle(getString(R.string.fingerprint_hint), 0)
                            spassFingerprint.setCanceledOnTouchOutside(false)
                            spassFingerprint.startIdentifyWithDialog(this@LoginActivity, identifyListener, false)

                        } else {
                            fingerprintDialog!!.show(supportFragmentManager)
                        }
                    }
                }
            }
        }


    }


    /**
     * Handles two cases. If isFirstFingerDialogNew is false, this scan confirms enrollment right
     * after a password login that already got a token, so it only records the flag and navigates.
     * If the flag is true, the scan stands in for typing, and the stored credentials are sent
     * through login.
     */
    fun onFingerprintSuccess() {
        if (!AppHelper.getBooleanPreference(this, "isFirstFingerDialogNew")) {
            AppHelper.savePreferenceBoolean(this@LoginActivity, "isFirstFingerDialogNew", true)
            navigateNext()
        } else {
            val username = KhanBankApplication.getDatabase()!!.superDao().khanUser()?.username
            val password = KhanBankApplication.getDatabase()!!.superDao().khanUser()?.password

            // The !! holds because the callers that start a scan in this mode first check that
            // both stored values are non-empty.
            login(username!!, password!!)
        }
    }

    /**
     * An explicit request for fingerprint login. Unlike the password-focus trigger, it explains
     * any failed precondition with a toast: unsupported, not opted in, not confirmed, or no stored
     * credentials.
     */
    fun startFingerprintAuth() {
        if ((findViewById(R.id.isFinger) as CheckBox).visibility == View.VISIBLE && AppHelper.getBooleanPreference(this, "ISFINGERLOGINNEW") && AppHelper.getBooleanPreference(this, "isFirstFingerDialogNew")) {
            val username = KhanBankApplication.getDatabase()!!.superDao().khanUser()?.username
            val password = KhanBankApplication.getDatabase()!!.superDao().khanUser()?.password

            if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
                if (SsdkVendorCheck.isSamsungDevice() && !isSdkAbove23) {
                    spassFingerprint.setDialogTitle(getString(R.string.fingerprint_hint), 0)
                    spassFingerprint.setCanceledOnTouchOutside(false)
                    spassFingerprint.startIdentifyWithDialog(this@LoginActivity, identifyListener, false)

                } else {
                    fingerprintDialog!!.show(supportFragmentManager)
                }
            } else {
                showToast(getString(R.string.errorNotConnectFinger))
            }
        } else {
            showToast(getString(R.string.errorNotConnectFinger))
        }

    }


    fun forgotPassword() {
        showLoadingOverlay()
        // Existing tokens are dropped before requesting a client token, so the forgot-password
        // flow never carries over a user session token.
        KhanBankApplication.getDatabase()!!.superDao().deleteAllAccessToken()

        khanClient2 = ServiceModule.getInstance.createApi()

        // The request runs on the io scheduler and delivers to the main thread; on success the
        // overlay is hidden and the client token travels to ForgotActivity as the "access_token"
        // extra.
        subscriptions.add(khanClient2.requestClientToken().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<AccessToken>(this@LoginActivity) {
            override fun onSuccess2(t: AccessToken) {
                hideLoadingOverlay()
                val intent = Intent(this@LoginActivity, ForgotActivity_::class.java)
                intent.putExtra("access_token", t.access_token)
                startActivity(intent)
            }
        }))
    }

    fun attemptLogin() {
        // Both fields are trimmed before checking, so input made only of whitespace counts as
        // empty. The username is checked first, so at most one toast shows per attempt.
        hideKeyboard2()
        // Reset errors.
        (findViewById(R.id.usernameEd) as EditText).error = null
        (findViewById(R.id.passwordEd) as EditText).error = null

        // Store values at the time of the login attempt.
        val username = (findViewById(R.id.usernameEd) as EditText).text.toString().trim()
        val password = (findViewById(R.id.passwordEd) as EditText).text.toString().trim()

        if (TextUtils.isEmpty(username)) {
            showToast(getString(R.string.error_userid))
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.error_password))
        } else {
            login(username, password)
            return
        }
    }

    private fun login(username: String, password: String) {
        showLoadingOverlay()
        // Stored tokens are deleted before the request, so a failed attempt leaves no stale token
        // behind.
        KhanBankApplication.getDatabase()!!.superDao().deleteAllAccessToken()

        // A new API client is built for every login request rather than reused.
        khanClient2 = ServiceModule.getInstance.createApi()

        // The request uses the "password" grant, with the password passed through
        // AppHelper.base64Encode; the un-encoded password is what gets stored below.
        subscriptions.add(khanClient2.requestToken("password", username, AppHelper.base64Encode(password)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<AccessToken>(this@LoginActivity) {
            override fun onSuccess2(t: AccessToken) {
                // Only an empty stored link is replaced; it is filled with the first entry of the
                // server list in onOptionsItemSelected.
                if (AppHelper.getStringPreference(KhanBankApplication.getInstance(), "link") == "")
                    AppHelper.savePreferenceString(KhanBankApplication.getInstance(), "link", "https://api.mobile.example/v1/")
                // "LastUsed" and "lastLogin" are both stamped with the same wall-clock time at a
                // successful login.
                AppHelper.savePreferenceLong(KhanBankApplication.getInstance(), "LastUsed", System.currentTimeMillis())
                AppHelper.savePreferenceLong(KhanBankApplication.getInstance(), "lastLogin", System.currentTimeMillis())

                hideLoadingOverlay()
                // Persists the new token before anything that may depend on a stored session, such
                // as the Firebase token registration on the next line.
                KhanBankApplication.getDatabase()!!.superDao().updateData(t)

                registerFirebaseToken()

                // Stores the credentials exactly as sent to login, un-encoded; fingerprint login
                // later replays this row through login unchanged.
                val khanUser = KhanUser(username, password)
                AppHelper.savePreferenceString(this@LoginActivity, "usernameNew", username)


                KhanBankApplication.getDatabase()!!.superDao().updateLoginData(khanUser)

                // Starts the confirmation scan only when fingerprint is supported, the user opted
                // in, and no scan has been confirmed yet; otherwise the user goes straight on.
                if ((findViewById(R.id.isFinger) as CheckBox).visibility == View.VISIBLE && AppHelper.getBooleanPreference(this@LoginActivity, "ISFINGERLOGINNEW") && !AppHelper.getBooleanPreference(this@LoginActivity, "isFirstFingerDialogNew")) {
                    if (SsdkVendorCheck.isSamsungDevice() && !isSdkAbove23) {
                        try {
                            spassFingerprint.setDialogTitle(getString(R.string.fingerprint_hint), 0)
                            spassFingerprint.setCanceledOnTouchOutside(false)
                            spassFingerprint.startIdentifyWithDialog(this@LoginActivity, identifyListener, false)
                        } catch (e: Exception) {
                            // If the Spass call throws, the login is still valid, so the user
                            // proceeds without confirming fingerprint.
                            navigateNext()
                        }

                    } else {
                        // When fingerprintDialog is null, neither the dialog nor navigation
                        // happens here, and the screen stays open with the overlay hidden.
                        if (fingerprintDialog != null) {
                            fingerprintDialog!!.show(supportFragmentManager)
                        }
                    }
                } else {
                    navigateNext()
                }
            }

            override fun onError(t: Throwable) {
                // The overlay is hidden before BaseObserver's own error handling runs.
                hideLoadingOverlay()
                super.onError(t)
            }
        }))
    }

    /**
     * Picks the next screen from the launching intent: the qPayNow extra, then cas_channel_type
     * equal to 1, then a data URI, and otherwise Home. Each branch ends with finish() and a
     * zero-duration transition.
     */
    fun navigateNext() {
        if (intent != null && intent.extras != null && intent.extras!!.getBoolean("qPayNow", false)) {
            val i = Intent(this, QPayBillActivity_::class.java)
            i.putExtra("qPayNow", true)
            val mainIntent = Intent(this, HomeActivity_::class.java)
            // makeRestartActivityTask clears the task and makes Home its root; startActivities
            // then pushes the target on top, so Back from the target returns to Home.
            val restartBackstackIntent = Intent.makeRestartActivityTask(mainIntent.component)

            startActivities(arrayOf(restartBackstackIntent, i))
            finish()
            overridePendingTransition(0, 0)
        } else if (intent != null && intent.extras != null && intent.extras!!.getInt("cas_channel_type", 0) == 1) {
            val i = Intent(this, LoanRequestActivity_::class.java)
            i.putExtra("cas_channel_type", 1)
            val mainIntent = Intent(this, HomeActivity_::class.java)
            val restartBackstackIntent = Intent.makeRestartActivityTask(mainIntent.component)

            startActivities(arrayOf(restartBackstackIntent, i))
            finish()
            overridePendingTransition(0, 0)
        } else {

            if (intent != null) {
                val data = intent.data

                if (data != null) {
                    // Only qPay_QRcode is required; object_id, object_type and callback are
                    // forwarded only when non-empty.
                    val qrcode = data.getQueryParameter("qPay_QRcode")
                    val objectType = data.getQueryParameter("object_type")
                    val objectId = data.getQueryParameter("object_id")
                    val callback = data.getQueryParameter("callback")

                    // Process the qrcode
                    if (!TextUtils.isEmpty(qrcode)) {
                        val qPayIntent = Intent(this, QPayBillActivity_::class.java)
                        qPayIntent.putExtra("qrCode", qrcode)
                        if (!TextUtils.isEmpty(objectId))
                            qPayIntent.putExtra("object_id", objectId)
                        if (!TextUtils.isEmpty(objectType))
                            qPayIntent.putExtra("object_type", objectType)
                        if (callback != null && !TextUtils.isEmpty(callback))
                            qPayIntent.putExtra("callback", callback)

                        val mainIntent = Intent(this, HomeActivity_::class.java)
                        val restartBackstackIntent = Intent.makeRestartActivityTask(mainIntent.component)

                        startActivities(arrayOf(restartBackstackIntent, qPayIntent))
                    } else {
                        // A data URI without a QR code still leads to Home, as a fresh task root,
                        // after a short error toast.
                        Toast.makeText(this@LoginActivity, R.string.wrong_qr_code, Toast.LENGTH_SHORT).show()

                        val homeIntent = Intent(this, HomeActivity_::class.java)
                        val restartBackstackIntent = Intent.makeRestartActivityTask(homeIntent.component)
                        startActivity(restartBackstackIntent)
                    }
                } else {
                    // Without a data URI, Home starts without clearing the task; the finish()
                    // below removes this activity instead.
                    val homeIntent = Intent(this, HomeActivity_::class.java)
                    startActivity(homeIntent)
                }
            } else {
                val homeIntent = Intent(this, HomeActivity_::class.java)
                startActivity(homeIntent)
            }

            finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Decides which fingerprint controls are visible: the checkbox and icon when fingerprints are
     * enrolled, the settings link when none are enrolled, and none of them when the hardware or
     * SDK is unsupported.
     */
    private fun setupFingerprint() {
        if (SsdkVendorCheck.isSamsungDevice() && !isSdkAbove23) {
            spass = Spass()
            try {
                // initialize throws SsdkUnsupportedException or UnsupportedOperationException on
                // devices that cannot run Spass; both catches hide all three controls.
                spass.initialize(this)

                if (spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT)) {
                    spassFingerprint = SpassFingerprint(this)



                    // A non-empty list of registered fingerprint names means at least one finger
                    // is enrolled. When none are, only the checkbox is hidden and the settings
                    // link shown; fingerView keeps its previous visibility.
                    if (spassFingerprint.registeredFingerprintName != null && spassFingerprint.registeredFingerprintName.size() > 0) {
                        (findViewById(R.id.isFinger) as CheckBox).visibility = View.VISIBLE
                        (findViewById(R.id.fingerView) as ImageView).visibility = View.VISIBLE
                        (findViewById(R.id.settingsFinger) as TextView).visibility = View.GONE
                    } else {
                        (findViewById(R.id.isFinger) as CheckBox).visibility = View.GONE
                        (findViewById(R.id.settingsFinger) as TextView).visibility = View.VISIBLE
                    }
                } else {
                    (findViewById(R.id.fingerView) as ImageView).visibility = View.GONE
                    (findViewById(R.id.isFinger) as CheckBox).visibility = View.GONE
                    (findViewById(R.id.settingsFinger) as TextView).visibility = View.GONE
                }
            } catch (e: SsdkUnsupportedException) {
                (findViewById(R.id.fingerView) as ImageView).visibility = View.GONE
                (findViewById(R.id.isFinger) as CheckBox).visibility = View.GONE
                (findViewById(R.id.settingsFinger) as TextView).visibility = View.GONE
            } catch (e: java.lang.UnsupportedOperationException) {
                (findViewById(R.id.isFinger) as CheckBox).visibility = View.GONE
                (findViewById(R.id.fingerView) as ImageView).visibility = View.GONE
                (findViewById(R.id.settingsFinger) as TextView).visibility = View.GONE
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The factory reports availability through exactly one of these callbacks, and each
            // one sets the three controls' visibility; onNotEnrolled alone keeps the icon visible
            // next to the settings link.
            fingerprintDialog = FingerprintDialog.FingerprintDialogFactory.create(this, object : FingerprintCallback {
                override fun onAvailable() {
                    (findViewById(R.id.isFinger) as CheckBox).visibility = View.VISIBLE
                    (findViewById(R.id.fingerView) as ImageView).visibility = View.VISIBLE
                    (findViewById(R.id.settingsFinger) as TextView).visibility = View.GONE
                }

                override fun onUnavailable() {
                    (findViewById(R.id.isFinger) as CheckBox).visibility = View.GONE
                    (findViewById(R.id.settingsFinger) as TextView).visibility = View.GONE
                    (findViewById(R.id.fingerView) as ImageView).visibility = View.GONE
                }

                override fun onNotSupported() {
                    (findViewById(R.id.isFinger) as CheckBox).visibility = View.GONE
                    (findViewById(R.id.settingsFinger) as TextView).visibility = View.GONE
                    (findViewById(R.id.fingerView) as ImageView).visibility = View.GONE
                }

                override fun onNotEnrolled() {
                    (findViewById(R.id.isFinger) as CheckBox).visibility = View.GONE
                    (findViewById(R.id.settingsFinger) as TextView).visibility = View.VISIBLE
                    (findViewById(R.id.fingerView) as ImageView).visibility = View.VISIBLE
                }

                // Only three error codes produce a toast; any other code is ignored without
                // feedback. Cancellation shows the message supplied by the caller unchanged.
                override fun onError(errorCode: Int, errorMessage: String) {
                    var message = errorMessage
                    if (errorCode == FingerprintErrorCodes.FingerprintErrorCode.notRecognized()) {
                        message = "Cannot recognize your finger print. Please try again."
                        Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT).show()
                    } else if (errorCode == FingerprintErrorCodes.FingerprintErrorCode.notInitialized()) {
                        message = "Cannot initialize finger print authentication. Please type 1234 to authenticate."
                        Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT).show()
                    } else if (errorCode == FingerprintErrorCodes.FingerprintErrorCode.cancelled()) {
                        Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        } else {
            (findViewById(R.id.isFinger) as CheckBox).visibility = View.GONE
            (findViewById(R.id.fingerView) as ImageView).visibility = View.GONE
            (findViewById(R.id.settingsFinger) as TextView).visibility = View.GONE
        }
    }

    /**
     * Changing isChecked runs the checkbox listener when the state actually changes, so this also
     * saves the preference and deletes the stored credentials.
     */
    fun uncheckFinger() {
        (findViewById(R.id.isFinger) as CheckBox).isChecked = false
    }

    /**
     * Clears both fingerprint preferences and unchecks the box; if it was checked, its listener
     * also deletes the stored KhanUser, so fingerprint login must be set up again.
     */
    fun resetFingerprint() {
        AppHelper.savePreferenceBoolean(this@LoginActivity, "isFirstFingerDialogNew", false)
        AppHelper.savePreferenceBoolean(this@LoginActivity, "ISFINGERLOGINNEW", false)
        (findViewById(R.id.isFinger) as CheckBox).isChecked = false
    }

    /**
     * Any edit to the username invalidates fingerprint login, since the stored credentials may no
     * longer match the typed name. The watcher detaches itself while it runs and reattaches at the
     * end, so nothing it triggers re-enters it.
     */
    inner class UsernameWatcher(private val appContext: Context, private val editText: EditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

            this@UsernameWatcher.editText.removeTextChangedListener(this@UsernameWatcher)

            // Clearing the username fully resets the form: the save-name box is unchecked too, and
            // its listener persists ISSAVENAME as false, and the password is wiped. A non-empty
            // edit only turns fingerprint off.
            if (s != null && s.length == 0) {
                (findViewById(R.id.isFinger) as CheckBox).isChecked = false
                (findViewById(R.id.isSaveName) as CheckBox).isChecked = false

                (findViewById(R.id.fingerView) as ImageView).setBackgroundResource(R.drawable.selector_finger_disable)
                (findViewById(R.id.passwordEd) as EditText).setText("")
            } else {
                (findViewById(R.id.isFinger) as CheckBox).isChecked = false
                (findViewById(R.id.fingerView) as ImageView).setBackgroundResource(R.drawable.selector_finger_disable)
            }

            // This runs on every edit, empty or not, so even one typed character deletes the
            // stored credentials and the confirmation flag.
            KhanBankApplication.getDatabase()!!.superDao().deleteKhanUser()
            AppHelper.savePreferenceBoolean(this@LoginActivity, "isFirstFingerDialogNew", false)

            this@UsernameWatcher.editText.addTextChangedListener(this@UsernameWatcher)
        }
    }

    /**
     * Needed because the message dialog uses autoDismiss(false), so the skip button has to close
     * it explicitly.
     */
    private class DismissClickListener internal constructor(internal var dialog: MaterialDialog) : View.OnClickListener {

        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }
}
