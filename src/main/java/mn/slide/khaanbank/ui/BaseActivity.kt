/*
 * Provides the shared base for the app's screens: error reporting, loading overlays, toasts and
 * dialogs, toolbar and navigation drawer setup, logout, and an inactivity timer held by the
 * application object. onResume makes the screen the timer's listener and sets the timeout from the
 * stored token's lifetime, onUserInteraction restarts it, and onTimeout or onWarning run
 * showExpiryNotification, which clears the account and tokens, posts a notification and finishes
 * the screen. Failed requests are routed into handleError, handleErrorWithDialog,
 * handleSessionExpired or showResponseError, which pick a toast, a blocking dialog or a task
 * restart from the HTTP status and body. The companion's sessionOwner records which screen last
 * took the timer, so only that screen stops it in onDestroy. Rx disposables added to subscriptions
 * are disposed when the screen is destroyed.
 */
package mn.slide.khaanbank.ui

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.annotation.LayoutRes
import android.support.v4.app.NotificationCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.security.ProviderInstaller
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.muddzdev.styleabletoast.StyleableToast
import com.wang.avi.AVLoadingIndicatorView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.SocketTimeoutException
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.language.LocalizedActivity
import mn.slide.khaanbank.model.Branch
import mn.slide.khaanbank.model.BranchData
import mn.slide.khaanbank.model.KhanError
import mn.slide.khaanbank.model.Province
import mn.slide.khaanbank.model.qpay.FireabaseToken
import mn.slide.khaanbank.model.qpay.FireabaseTokenRequest
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType
import mn.slide.khaanbank.model.qpay.now.QPayNow
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.service.KhanBankApi
import mn.slide.khaanbank.service.ServiceModule
import mn.slide.khaanbank.ui.branch.MapsActivity_
import mn.slide.khaanbank.ui.calculator.CalculatorActivity_
import mn.slide.khaanbank.ui.contact.ContactActivity_
import mn.slide.khaanbank.ui.contact.PollActivity_
import mn.slide.khaanbank.ui.news.NewsActivity_
import mn.slide.khaanbank.ui.qpay.QPayBillActivity_
import mn.slide.khaanbank.ui.rate.RateActivity_
import mn.slide.khaanbank.ui.user.SettingsActivity_
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.HttpException

/**
 * The toolbar and overlay helpers look up R.id.toolbar, R.id.toolbarTitle, R.id.loader and
 * R.id.aviLoader in the subclass layout. When the toolbar or loader view is missing, those helpers
 * do nothing.
 */
abstract class BaseActivity : LocalizedActivity(), KhanBankApplication.SessionListener, BaseView {
    /**
     * Assigned only by setupDrawer and null until then. onBackPressed uses the safe call so
     * screens without a drawer still go back normally.
     */
    protected var navigationDrawer: Drawer? = null
        private set
    /**
     * Built lazily on the first showProgressDialog call and reused for the rest of the screen's
     * life.
     */
    private var progressDialog: MaterialDialog? = null
    /**
     * Set to the normal API client in onCreate, so it must not be used before super.onCreate runs.
     * logoutAndRestart replaces it with the public client, and registerFirebaseToken creates a
     * fresh normal client.
     */
    protected lateinit var khanClient2: KhanBankApi
    /**
     * Never assigned in this class. A subclass must set it before loadBranches gets a successful
     * response, or the success callback throws on the uninitialized property.
     */
    lateinit var storage2: LocalStorage
    /**
     * Receives the token lifetime in seconds from the application, then is overwritten with the
     * millisecond value that is handed to the timer.
     */
    private var sessionTimeout: Long? = null
    // The screen that last registered itself as the session timer's listener.
    private companion object {
        /**
         * Kept in the companion so every screen instance shares it. onDestroy compares it by
         * identity to decide whether this screen still owns the timer.
         */
        var sessionOwner: BaseActivity? = null
    }
    /**
     * Every disposable added here is disposed, and the list cleared, in onDestroy. Long-running
     * requests should be added so they stop delivering to a dead screen.
     */
    protected val subscriptions = ArrayList<Disposable>()
    /**
     * onDestroy only empties this list and calls nothing on its entries.
     */
    protected val extraSubscriptions = ArrayList<io.reactivex.CompletableObserver>()
    /**
     * Writes the bitmap as a quality-100 JPEG named name + ".jpg" into the app-specific pictures
     * directory, replacing any file with that name, and returns a content Uri from FileProvider.
     * Returns null when writing throws IOException.
     */
    private fun saveBitmapAsUri(bitmap: Bitmap, name: String): Uri? {
        var uri: Uri? = null
        try {
            val file = File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".jpg")
            val out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.close()

            // The authority must match a FileProvider declared in the manifest whose paths cover
            // this directory. Otherwise getUriForFile throws IllegalArgumentException, which this
            // catch lets through and saveWebViewAsImage catches.
            uri = FileProvider.getUriForFile(this,
                    "mn.slide.khaanbank.provider",
                    file)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return uri
    }

    /**
     * Reuses the agreement row layout with its header hidden and renders msg as HTML. The dialog
     * cannot be cancelled, so only the centred button closes it. The button text defaults to
     * R.string.ok.
     */
    fun simpleDialog(msg: String, positiveTextRes: Int = R.string.ok) {
        val view = layoutInflater.inflate(R.layout.item_loan_req_agree, null)
        val headTv = view.findViewById(R.id.headTv) as TextView
        val valueTv = view.findViewById(R.id.valueTv) as TextView
        valueTv.text = Html.fromHtml(msg)
        headTv.visibility = View.GONE
        MaterialDialog.Builder(this).customView(view, false).cancelable(false).positiveText(positiveTextRes).buttonsGravity(GravityEnum.CENTER).show()
    }

    /**
     * Returns early while the screen is finishing, because showing a dialog on a finishing
     * activity can fail when its window is gone. Tapping anywhere on the custom view dismisses the
     * dialog.
     */
    protected fun showEpinSuccessDialog(msg: String, finishOnDismiss: Boolean) {
        if (isFinishing) {
            return
        }
        val v = layoutInflater.inflate(R.layout.dialog_epin_success, null)
        val msgText = v.findViewById<TextView>(R.id.successTv)
        msgText.text = Html.fromHtml(msg)
        val dialog = MaterialDialog.Builder(this).customView(v, false).dismissListener(DialogInterface.OnDismissListener {
            // Runs on every dismissal, including back presses. The result is set before finish so
            // the caller receives RESULT_OK.
            setResult(Activity.RESULT_OK)
            if (finishOnDismiss) {
                finish()
            }
        }).show()
        v.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Reads the body once, because ResponseBody.string consumes it, and returns its "message"
     * field. For example, {"message":"Limit"} gives "Limit". A non-JSON body or a missing key
     * instead returns the exception's own message.
     */
    private fun parseErrorMessage(responseBody: ResponseBody): String {
        var errorMessage: String
        try {
            val jsonObject = JSONObject(responseBody.string())
            errorMessage = jsonObject.getString("message")
        } catch (parseException: Exception) {
            errorMessage = parseException.message!!
        }
        return errorMessage
    }

    /**
     * An empty string falls back to the R.string.empty_res toast. Both the progress dialog and the
     * overlay are hidden either way, so callers need not reset loaders themselves.
     */
    override fun showError(error: String) {
        if (error.isNotEmpty()) {
            showToast(error)
        } else {
            showErrorToastRes(R.string.empty_res)
        }
        hideProgressDialog()
        hideLoadingOverlay()
    }

    /**
     * Shows the token lifetime in whole minutes, rounded by Math.round. For example, 300 seconds
     * gives "5", and 90 seconds gives 1.5, which rounds to "2". At least one stored access token
     * must exist, or indexing the first one throws.
     */
    private fun showExpiryNotification() {
        val accessTokens = KhanBankApplication.getDatabase()!!.superDao().allAccessToken!!
        // The time is read before deleteAllAccessToken further down removes the tokens, so this
        // line must stay ahead of that deletion.
        val time = Math.round(accessTokens[0].access_token_expires_in!! / 60.0).toString()
        // Stops the timer first so it cannot fire this flow again, then clears the logged-in
        // account.
        KhanBankApplication.getInstance().stopTimer()
        KhanBankApplication.getInstance().setAccount(null)
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
        KhanBankApplication.getDatabase()!!.superDao().deleteAllAccessToken()
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Uses the same channel id that is registered below for Android O and later. On those
        // versions a notification without a registered channel is not shown.
        val notificationBuilder = NotificationCompat.Builder(this, "khanbank_channel")

                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(String.format(getString(R.string.appExpireTimeTitle), time))

                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not add a new one, so repeating this on
        // every expiry is fine.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channelId = "khanbank_channel"
            val channel = NotificationChannel(
                    channelId,
                    "Acme Alerts",
                    NotificationManager.IMPORTANCE_HIGH)
            channel.enableLights(true)
            channel.lightColor = Color.GREEN
            channel.enableVibration(true)
            notificationBuilder.setChannelId(channelId)
            notificationManager.createNotificationChannel(channel)
        }
        val notification = notificationBuilder.build()
        // Uses id 2, the same id onCreate cancels, so opening any screen removes a leftover expiry
        // notice.
        notificationManager.notify(2, notification)
        // Skipped when the screen is already finishing. The screen restarts at the splash screen
        // only when the application's isConnected is true, and it finishes in both cases. onResume
        // and onPause call markConnected and markDisconnected.
        runOnUiThread {
            if (!isFinishing) {
                showInfoDialog(String.format(getString(R.string.appExpireTimeTitle), time))
                if (KhanBankApplication.getInstance().isConnected) {
                    val restartIntent = Intent.makeRestartActivityTask(Intent(this@BaseActivity, SplashActivity::class.java).component)
                    startActivity(restartIntent)
                }
                finish()
            }
        }
    }

    /**
     * Clears the task and opens the poll screen. Unlike logoutAndRestart, it does not itself clear
     * the account, caches or stored tokens. confirmLogout uses it for users whose isFeedBack flag
     * is set.
     */
    private fun restartToPoll() {
        val restartIntent = Intent.makeRestartActivityTask(Intent(this@BaseActivity, PollActivity_::class.java).component)
        startActivity(restartIntent)
        finish()
    }

    private val appVersionName: String
        get() {
            var curVersionName = ""
            try {
                val pInfo = packageManager.getPackageInfo(packageName, 0)
                curVersionName = pInfo.versionName!!
            } catch (e: PackageManager.NameNotFoundException) {
                curVersionName = ""
            }

            return curVersionName
        }

    /**
     * Fetches only while the shared branch cache is empty. logoutAndRestart clears that cache, so
     * the next call after a logout fetches again. The overlay shown here is hidden by this success
     * callback.
     */
    fun loadBranches() {
        if (KhanBankApplication.getBranches().size == 0) {
            showLoadingOverlay()
            val branches = khanClient2
                    .branchLocations
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<BranchData>(this) {
                        // Fills three application maps keyed by branch code. For example, branch
                        // "B1" in inner group S inside province P gives
                        // getBranches()["B1"]=branch, getProvincesByCode()["B1"]=P and
                        // getProvincesByName()["B1"]=S. A repeated code overwrites the earlier
                        // entry.
                        override fun onSuccess2(branchData: BranchData) {
                            // Also stores the whole response in storage2 under the key "location".
                            storage2.put("location", branchData)
                            for (province in branchData.provinces) {
                                // Null nested province or branch lists are skipped rather than
                                // failing the whole load.
                                if (province.provinces != null)
                                    for (province1 in province.provinces!!) {

                                        if (province1.branches != null)
                                            for (branch in province1.branches!!) {
                                                KhanBankApplication.getBranches().put(branch.code, branch)
                                                KhanBankApplication.getProvincesByCode().put(branch.code, province)
                                                KhanBankApplication.getProvincesByName().put(branch.code, province1)
                                            }
                                    }
                            }
                            hideLoadingOverlay()
                        }
                    })
            // Tracked so onDestroy disposes the request if the screen closes first.
            subscriptions.add(branches)
        }
    }

    /**
     * Classifies a failure. A 401 deletes stored tokens and, outside AuthActivity, shows a
     * non-cancellable dialog that restarts at the splash screen. A 500 or higher goes to
     * showResponseError. Other HTTP codes toast the body's "message". IO failures toast a retry
     * text. Anything else toasts its message, or nothing when the message is null.
     */
    fun handleError(e: Throwable) {
        try {
            var message: String? = null
            if (e is HttpException) {
                if (e.code() == 401) {
                    KhanBankApplication.getDatabase()!!.superDao().deleteAllAccessToken()
                    // Only AuthActivity falls through, so a failed login shows the server's reason
                    // instead of the reconnect dialog.
                    if (this !is AuthActivity) {
                        if (!isFinishing) {
                            MaterialDialog.Builder(this).content(R.string.error_disconnect).cancelable(false).positiveText(R.string.login).onPositive { _, _ ->
                                val restartIntent = Intent.makeRestartActivityTask(Intent(this@BaseActivity, SplashActivity::class.java).component)
                                startActivity(restartIntent)
                                finish()
                            }.show()
                        }
                        return
                    }
                    // Throws if the response or error body is null. The outer catch turns that
                    // into the generic server error toast.
                    val body = e.response()!!.errorBody()!!.string()
                    val error = Gson().fromJson<KhanError>(body, object : TypeToken<KhanError>() {

                    }.type)
                    // Prefers message and falls back to errorMessage. For example,
                    // {"message":"","errorMessage":"Bad PIN"} yields "Bad PIN".
                    message = if (!TextUtils.isEmpty(error.message)) error.message else error.errorMessage
                } else if (e.code() >= 500) {
                    val responseBody = e.response()!!.errorBody()!!
                    showResponseError(responseBody)
                    return
                } else {
                    val responseBody = e.response()!!.errorBody()!!
                    message = parseErrorMessage(responseBody)
                }
            } else {
                // SocketTimeoutException is a subclass of IOException, so every IO failure,
                // timeouts included, gets the same retry text.
                if (e is SocketTimeoutException || e is IOException) {
                    message = getString(R.string.tryAgainConnectServer)
                } else {
                    // A throwable without a message is ignored silently, with no toast.
                    if (e.message == null) {
                        return
                    }
                    message = e.message!!
                }
            }
            showToast(message)

        } catch (ex: Exception) {
            showServerError()
        }

    }

    /**
     * Follows the same rules as handleError, but hides the overlay first. Its 401 dialog uses the
     * passUnauth and start strings, and this path does not delete the stored tokens.
     */
    fun handleErrorWithDialog(e: Throwable) {
        hideLoadingOverlay()
        try {
            var message: String? = null
            if (e is HttpException) {

                if (e.code() == 401) {
                    if (this !is AuthActivity) {
                        if (!isFinishing) {
                            MaterialDialog.Builder(this).content(getString(R.string.passUnauth)).cancelable(false).positiveText(getString(R.string.start)).onPositive { _, _ ->
                                val restartIntent = Intent.makeRestartActivityTask(Intent(this@BaseActivity, SplashActivity::class.java).component)
                                startActivity(restartIntent)
                                finish()
                            }.show()
                        }
                        return
                    }

                    val body = e.response()!!.errorBody()!!.string()
                    val error = Gson().fromJson<KhanError>(body, object : TypeToken<KhanError>() {

                    }.type)
                    message = if (!TextUtils.isEmpty(error.message)) error.message else error.errorMessage
                } else if (e.code() >= 500) {
                    val responseBody = e.response()!!.errorBody()!!
                    showResponseError(responseBody)
                    return
                } else {
                    val responseBody = e.response()!!.errorBody()!!
                    message = parseErrorMessage(responseBody)
                }
            } else {
                if (e is SocketTimeoutException || e is IOException) {
                    message = getString(R.string.tryAgainConnectServer)
                } else {
                    if (e.message == null) {
                        return
                    }
                    message = e.message!!
                }
            }
            showToast(message)

        } catch (ex: Exception) {
            showServerError()
        }

    }

    /**
     * Implements the session-expired callback. On non-auth screens it deletes the tokens and
     * offers a login restart, doing neither while the screen is finishing. On AuthActivity it
     * toasts the body's message or errorMessage. Unlike handleError, a missing or malformed body
     * here is not caught.
     */
    override fun handleSessionExpired(error: HttpException) {
        hideLoadingOverlay()
        hideProgressDialog()
        if (this !is AuthActivity) {
            if (!isFinishing) {
                KhanBankApplication.getDatabase()!!.superDao().deleteAllAccessToken()
                MaterialDialog.Builder(this).content(R.string.error_disconnect).cancelable(false).positiveText(R.string.login).onPositive { _, _ ->
                    val restartIntent = Intent.makeRestartActivityTask(Intent(this@BaseActivity, SplashActivity::class.java).component)
                    startActivity(restartIntent)
                    finish()
                }.show()
            }
        } else {
            val body = error.response()!!.errorBody()!!.string()
            val khanError = Gson().fromJson<KhanError>(body, object : TypeToken<KhanError>() {

            }.type)
            showToast(if (!TextUtils.isEmpty(khanError.message)) khanError.message else khanError.errorMessage)
        }
    }

    /**
     * The dialog cannot be cancelled, so a matching hideProgressDialog or hideLoadingOverlay call
     * is required to remove it.
     */
    protected fun showProgressDialog() {
        if (progressDialog == null) {
            val view = layoutInflater.inflate(R.layout.dialog_loader, null)
            progressDialog = MaterialDialog.Builder(this).customView(view, false).cancelable(false).build()
        }
        progressDialog!!.show()
    }

    /**
     * Does nothing if the dialog was never created or is not showing, so it can be called freely.
     */
    protected fun hideProgressDialog() {
        if (progressDialog == null) {
            return
        }
        if (progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * A null message is dropped. This is how the error handlers end quietly when they produce no
     * text.
     */
    protected fun showToast(s: String?) {
        if (s != null)
            StyleableToast.makeText(this, s, Toast.LENGTH_LONG, R.style.iconStart).show()
    }

    /**
     * Despite its name, this shows a long toast in the success style, not a dialog.
     */
    protected fun showInfoDialog(message: String) {
        StyleableToast.makeText(this, message, Toast.LENGTH_LONG, R.style.iconSuccess).show()
    }

    /**
     * Only the positive button acts. A logged-in user whose stored record has isFeedBack set goes
     * to the poll screen, and everyone else goes through logoutAndRestart.
     */
    fun confirmLogout() {
        MaterialDialog.Builder(this).title(R.string.logoutInfo).positiveText(R.string.exit).negativeText(R.string.cancel).onPositive { _, _ ->
            if (KhanBankApplication.getInstance().isLoggedIn && KhanBankApplication.getDatabase()!!.superDao().user != null) {
                val user = KhanBankApplication.getDatabase()!!.superDao().user
                if (user!!.isFeedBack)
                    restartToPoll()
                else
                    logoutAndRestart()
            } else {
                logoutAndRestart()
            }
        }.show()

    }

    /**
     * Disables the view for 1500 ms to absorb repeated taps. Handler() binds to the calling
     * thread's looper, so this must be called from the main thread.
     */
    fun delayButton(view: View) {
        view.isEnabled = false
        Handler().postDelayed({ view.isEnabled = true }, 1500)
    }


    /**
     * Sends a best-effort revoke of the first stored access token through the public client, then
     * clears the account, the branch and province caches and all stored tokens, and restarts at
     * the splash screen.
     */
    protected fun logoutAndRestart() {
        try {
            if (KhanBankApplication.getInstance().isLoggedIn) {
                val accessTokens = KhanBankApplication.getDatabase()!!.superDao().allAccessToken!!
                if (accessTokens.isNotEmpty()) {
                    val token = KhanBankApplication.getDatabase()!!.superDao().allAccessToken!![0].access_token
                    khanClient2 = ServiceModule.getInstance.createPublicApi()
                    // The token value is captured before the tokens are deleted below. The result
                    // is ignored and failures only print, so logout carries on even when offline.
                    Thread { khanClient2.revokeToken(token).subscribe({}, { it.printStackTrace() }) }.start()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        KhanBankApplication.getInstance().setAccount(null)
        // Emptying the branch cache makes the next loadBranches call fetch again.
        KhanBankApplication.getBranches().clear()
        KhanBankApplication.getProvincesByName().clear()
        KhanBankApplication.getProvincesByCode().clear()
        KhanBankApplication.getDatabase()!!.superDao().deleteAllAccessToken()
        val restartIntent = Intent.makeRestartActivityTask(Intent(this@BaseActivity, SplashActivity::class.java).component)
        startActivity(restartIntent)
        finish()
    }

    /**
     * Calls applyLanguage on the application, then setLocale with "mn" when isCustomLanguage is
     * true and "qw" otherwise.
     */
    protected fun switchLanguage() {
        KhanBankApplication.getInstance().applyLanguage()
        setLocale(if (KhanBankApplication.getInstance().isCustomLanguage) "mn" else "qw")

    }

    /**
     * An open drawer is closed first. The back press only reaches the default handling when no
     * drawer is open.
     */
    override fun onBackPressed() {
        navigationDrawer?.apply {
            if (isDrawerOpen) {
                closeDrawer()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on API 16 through 21 inclusive. Play services update the security provider
        // there, and any failure is swallowed so the screen still opens.
        if (Build.VERSION.SDK_INT in 16..21)
            try {
                ProviderInstaller.installIfNeeded(this)
            } catch (e: Exception) {
            }
        khanClient2 = ServiceModule.getInstance.createApi()
        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes the expiry notification, id 2, posted by showExpiryNotification.
        manager.cancel(2)
    }

    /**
     * Returns nameMN when isCustomLanguage is true and nameEN otherwise. Returns an empty string
     * when the key is absent.
     */
    fun getBranchName(data: HashMap<String, Branch>, key: String): String {
        var name = ""
        if (data.containsKey(key))
            name = if (KhanBankApplication.getInstance().isCustomLanguage) data[key]!!.nameMN else data[key]!!.nameEN

        return name
    }

    /**
     * Uses the same lookup and language rule as getBranchName, but over province maps.
     */
    fun getProvinceName(data: HashMap<String, Province>, key: String): String {
        var name = ""
        if (data.containsKey(key))
            name = if (KhanBankApplication.getInstance().isCustomLanguage) data[key]!!.nameMN else data[key]!!.nameEN

        return name
    }

    /**
     * A null EditText does nothing. The 100 ms delay lets the view attach and take focus before
     * the keyboard is requested.
     */
    protected fun showKeyboard(editText: EditText?) {
        editText?.postDelayed({
            editText.requestFocus()
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
    }

    override fun onDestroy() {
        // Only the screen that last registered with the timer clears the listener and stops the
        // timer. Destroying an older screen therefore leaves a newer screen's session running.
        if (sessionOwner === this) {
            sessionOwner = null
            KhanBankApplication.getInstance().setListener(null)
            KhanBankApplication.getInstance().stopTimer()
        }
        for (disposable in subscriptions)
            disposable.dispose()
        subscriptions.clear()
        extraSubscriptions.clear()
        super.onDestroy()
    }

    /**
     * Unregisters from EventBus so a paused screen gets no events, and stores the current time
     * under both "LastUsed" and "lastLogin".
     */
    override fun onPause() {
        EventBus.getDefault().unregister(this)
        KhanBankApplication.getInstance().markDisconnected()
        AppHelper.savePreferenceLong(KhanBankApplication.getInstance(), "LastUsed", System.currentTimeMillis())
        AppHelper.savePreferenceLong(KhanBankApplication.getInstance(), "lastLogin", System.currentTimeMillis())
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Guarded because onStart may already have registered this screen, and EventBus throws
        // when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        KhanBankApplication.getInstance().markConnected()
        val isLoggedIn = KhanBankApplication.getInstance().isLoggedIn
        // A logged-in screen restarts the timer, becomes its listener and is recorded as
        // sessionOwner.
        if (isLoggedIn) {
            if (KhanBankApplication.getInstance().token != null) {
                sessionTimeout = KhanBankApplication.getInstance().token!!.access_token_expires_in?.toLong()
            }
            // Token lifetime is given in seconds; without one a five minute timeout is used
            val timeoutMillis: Long
            // For example, expires_in 300 gives 300000 ms. A missing or zero lifetime falls back
            // to 1000*60*5 = 300000 ms.
            if (sessionTimeout == null || sessionTimeout == 0L) {
                timeoutMillis = (1000 * 60 * 5).toLong()
            } else {
                sessionTimeout = sessionTimeout!! * 1000
                timeoutMillis = sessionTimeout!!
            }
            KhanBankApplication.getInstance().setTimeoutMillis(timeoutMillis)
            KhanBankApplication.getInstance().restartTimer()
            KhanBankApplication.getInstance().setListener(this)
            sessionOwner = this
        } else {
            // localClassName is relative to the app package, for example "ui.news.NewsActivity_".
            // While logged out, MainActivity_ and the listed public sections stay open, and every
            // other screen logs out and restarts.
            val name = localClassName
            if (name != "ui.MainActivity_") {
                if (name.startsWith("ui.news.") || name.startsWith("ui.branch.")
                        || name.startsWith("ui.calculator.")
                        || name.startsWith("ui.rate.")
                        || name.startsWith("ui.contact.")
                        || name.startsWith("ui.user.Forgot")) {
                    return
                }
                logoutAndRestart()
            }
        }
    }

    /**
     * Registers here as well as in onResume, so events can arrive from onStart onward.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Delivered on the main thread. Subclasses may override it to handle the event themselves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(qPayNow: QPayNow) {
        runOnUiThread {
            if (KhanBankApplication.getInstance().isLoggedIn) {
                // A logged-in user opens the bill screen directly, with the "qPayNow" extra set to
                // true.
                val intent = Intent(this@BaseActivity, QPayBillActivity_::class.java)
                intent.putExtra("qPayNow", true)
                startActivity(intent)
            } else {
                val intent = Intent(this@BaseActivity, MainActivity_::class.java)
                intent.putExtra("qPayNow", true)
                // makeRestartActivityTask copies only the component, so the extra must be put
                // again on restartIntent for MainActivity_ to see it.
                val restartIntent = Intent.makeRestartActivityTask(intent.component)
                restartIntent.putExtra("qPayNow", true)
                startActivity(restartIntent)
                finish()
            }
        }
    }

    /**
     * Called for every touch or key event. It restarts the timer using the same timeout rule as
     * onResume, but it does not change sessionOwner.
     */
    public override fun onUserInteraction() {
        super.onUserInteraction()
        if (KhanBankApplication.getInstance().isLoggedIn) {
            if (KhanBankApplication.getInstance().token != null) {
                sessionTimeout = KhanBankApplication.getInstance().token!!.access_token_expires_in?.toLong()
            }
            val timeoutMillis: Long
            if (sessionTimeout == null || sessionTimeout == 0L) {
                timeoutMillis = (1000 * 60 * 5).toLong()
            } else {
                sessionTimeout = sessionTimeout!! * 1000
                timeoutMillis = sessionTimeout!!
            }
            KhanBankApplication.getInstance().setTimeoutMillis(timeoutMillis)
            KhanBankApplication.getInstance().restartTimer()
            KhanBankApplication.getInstance().setListener(this)
        }
    }

    /**
     * Does nothing when the layout has no toolbar. The title goes into the custom toolbarTitle
     * view while the activity title is blanked, and the back arrow finishes the screen.
     */
    protected fun setupToolbarWithBack(titleRes: Int) {
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            setTitle("")
            val tv = findViewById<TextView>(R.id.toolbarTitle)
            tv.text = getString(titleRes)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            findViewById<Toolbar>(R.id.toolbar).navigationIcon = resources.getDrawable(R.drawable.ic_keyboard_arrow_left_black_36dp)
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        }
    }

    /**
     * Installs the toolbar with an empty title and no back arrow.
     */
    protected fun setupToolbar() {
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            setTitle("")
            val tv = findViewById<TextView>(R.id.toolbarTitle)
            tv.text = ""
        }
    }

    /**
     * Works like the resource overload, but takes the title text directly.
     */
    protected fun setupToolbarWithBack(stringOfTitle: String) {
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            setTitle("")
            val tv = findViewById<TextView>(R.id.toolbarTitle)
            tv.text = stringOfTitle
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            findViewById<Toolbar>(R.id.toolbar).navigationIcon = resources.getDrawable(R.drawable.ic_keyboard_arrow_left_black_36dp)
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        }
    }

    protected fun showErrorToastRes(messageRes: Int) {
        StyleableToast.makeText(this, getString(messageRes), Toast.LENGTH_LONG, R.style.iconStart).show()
    }

    /**
     * Open so subclasses can also reset their own loaders.
     */
    open fun resetLoader() {
        hideProgressDialog()
        hideLoadingOverlay()
    }

    override fun showServerError() {
        hideLoadingOverlay()
        hideProgressDialog()
        showToast(getString(R.string.tryAgainConnectServer))
    }

    override fun showNetworkError() {
        hideLoadingOverlay()
        hideProgressDialog()
        showToast(getString(R.string.checkInternetConnection))
    }

    /**
     * Parses the body as JSON. If "code" is absent, null or anything other than "SE0005", it
     * toasts "message". Otherwise it shows a non-cancellable dialog whose close button restarts
     * the task at HomeActivity_. A parse failure toasts the exception's message.
     */
    override fun showResponseError(responseBody: ResponseBody) {
        try {
            val jsonObject = JSONObject(responseBody.string().toString().trim())
            if (!jsonObject.has("code")||jsonObject.isNull("code")||jsonObject.getString("code") != "SE0005") {
                showToast(jsonObject.getString("message"))
                hideProgressDialog()
                return
            }
            hideProgressDialog()
            MaterialDialog.Builder(this).content(jsonObject.getString("message")).cancelable(false).positiveText(getString(R.string.close)).onPositive { _, _ ->
                hideLoadingOverlay()
                val restartIntent = Intent.makeRestartActivityTask(Intent(this@BaseActivity, HomeActivity_::class.java).component)
                startActivity(restartIntent)
            }.show()
        } catch (e: Exception) {
            showToast(e.message)
        }
    }

    /**
     * Hides the keyboard first. The view changes are posted through runOnUiThread, so callers on
     * other threads can use it.
     */
    protected fun showLoadingOverlay() {
        hideKeyboard2()
        if (findViewById<View>(R.id.loader) != null) {
            runOnUiThread {
                findViewById<View>(R.id.loader).visibility = View.VISIBLE
                findViewById<AVLoadingIndicatorView>(R.id.aviLoader).smoothToShow()
            }
        }
    }
    /**
     * Called by the application's timer. Each callback re-checks the login state on the UI thread
     * before running the expiry flow.
     */
    override fun onTimeout() {
        runOnUiThread {
            if (KhanBankApplication.getInstance().isLoggedIn) {
                showExpiryNotification()
            }
        }
    }

    /**
     * Runs the same expiry flow as onTimeout.
     */
    override fun onWarning() {
        runOnUiThread {
            if (KhanBankApplication.getInstance().isLoggedIn) {
                showExpiryNotification()

            }
        }
    }
    /**
     * Also hides the progress dialog, so one call clears both loaders.
     */
    protected fun hideLoadingOverlay() {
        hideProgressDialog()
        if (findViewById<View>(R.id.loader) != null) {
            runOnUiThread {
                findViewById<View>(R.id.loader).visibility = View.GONE
                findViewById<AVLoadingIndicatorView>(R.id.aviLoader).smoothToHide()
            }
        }
    }

    /**
     * Does nothing when no view has focus.
     */
    fun hideKeyboard2() {
        if (currentFocus != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow((currentFocus as View).windowToken, 0)
        }
    }

    /**
     * Passing the activity to addOnSuccessListener removes the listener when the activity stops,
     * so a late result is not delivered. The token is sent with the type value from getFIREBASE.
     * Both completion and errors are ignored, and the request is not added to subscriptions.
     */
    fun registerFirebaseToken() {
        val instanceId = FirebaseInstanceId.getInstance()
        instanceId.instanceId.addOnSuccessListener(this, OnSuccessListener<InstanceIdResult> { instanceIdResult ->
            val mToken = instanceIdResult.token
            val request = FireabaseTokenRequest()
            request.type = QPayRequestType.INSTANCE.getFIREBASE()
            val token = FireabaseToken()
            token.firebase_token = mToken
            request.json_data = token
            khanClient2 = ServiceModule.getInstance.createApi()
            khanClient2.registerFirebaseToken(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseErrorPresenter(this@BaseActivity) {
                        override fun onDone() {

                        }

                        override fun onError(e: Throwable) {

                        }
                    })
        })

    }

    /**
     * Open hook subclasses call before starting a request. It hides the keyboard and shows the
     * overlay.
     */
    open fun prepareForLoad() {
        hideKeyboard2()
        showLoadingOverlay()
    }

    /**
     * Measures the WebView with unspecified specs to get its full content size, and falls back to
     * 120 dp for a dimension that measures 0. It then draws the WebView into a bitmap and saves it
     * through saveBitmapAsUri. Returns null on IllegalArgumentException, including a rejected
     * FileProvider path.
     */
    fun saveWebViewAsImage(webView: WebView, fileName: String): Uri? {
        try {
            webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED))
            webView.layout(0, 0, webView.measuredWidth, webView.measuredHeight)
            webView.isDrawingCacheEnabled = true
            webView.buildDrawingCache()
            val bitmap = Bitmap.createBitmap(
                    if (webView.measuredWidth > 0) webView.measuredWidth else AppHelper.dpToPx(this, 120),
                    if (webView.measuredHeight > 0) webView.measuredHeight else AppHelper.dpToPx(this, 120),
                    Bitmap.Config.ARGB_8888)
            val bigCanvas = Canvas(bitmap)
            val paint = Paint()
            val iHeight = bitmap.height
            bigCanvas.drawBitmap(bitmap, 0f, iHeight.toFloat(), paint)
            webView.draw(bigCanvas)
            return saveBitmapAsUri(bitmap, fileName)
        } catch (e: IllegalArgumentException) {
            return null
        }
    }

    protected fun setupDrawer(toolbar: Toolbar) {
        val item2 = PrimaryDrawerItem()
                .withIdentifier(2)

                .withName(R.string.rate)
                .withTextColorRes(R.color.colorAccent)
                .withIcon(R.drawable.hansh)
        val item3 = PrimaryDrawerItem()
                .withIdentifier(3)

                .withName(R.string.news)
                .withTextColorRes(R.color.colorAccent)
                .withIcon(R.drawable.medeelel)

        val item8 = PrimaryDrawerItem()
                .withIdentifier(7)

                .withName(R.string.contact)
                .withTextColorRes(R.color.colorAccent)
                .withIcon(R.drawable.holbogdoh)
        val item10 = PrimaryDrawerItem()
                .withIdentifier(9)
                .withName(getString(R.string.pravicy))
                .withTextColorRes(R.color.md_grey_400)
        val item11 = PrimaryDrawerItem()
                .withIdentifier(8)
                .withName(getString(R.string.copyRight)+" "+appVersionName)
                .withTextColorRes(R.color.md_grey_400)
        val item9 = PrimaryDrawerItem()
                .withIdentifier(1)

                .withName(R.string.branch)
                .withTextColorRes(R.color.colorAccent)
                .withIcon(R.drawable.bairshil)
        val item4 = PrimaryDrawerItem()
                .withIdentifier(4)

                .withName(R.string.calculator)
                .withTextColorRes(R.color.colorAccent)
                .withIcon(R.drawable.tootsooluur)
        val item5 = PrimaryDrawerItem()
                .withIdentifier(5)
                .withName(R.string.loan_req_list)
                .withTextColorRes(R.color.colorAccent)
        val item6 = PrimaryDrawerItem()
                .withIdentifier(6)

                .withName(R.string.settings)
                .withTextColorRes(R.color.colorAccent)
                .withIcon(R.drawable.settings)




        //create the drawer and remember the `Drawer` result object
        if(KhanBankApplication.getInstance().isLoggedIn&&this is HomeActivity_){
            @LayoutRes
            val mContainerLayout = R.layout.footer_logout
            val containerView = layoutInflater.inflate(mContainerLayout, null) as ViewGroup
            // The footer's logout button asks for confirmation through confirmLogout.
            containerView.findViewById<ImageView>(R.id.logoutBtn).setOnClickListener {
                confirmLogout()
            }

            val drawerBuilder=DrawerBuilder()
                    .withActivity(this)
                    .withHasStableIds(true)
                    .withSliderBackgroundColorRes(R.color.md_grey_100)
                    .withSelectedItem(-1)
                    .withTranslucentStatusBar(false)
                    .addDrawerItems(item6, item5, item2, item4, item3, item9, item8,  item10, item11)
                    .withStickyFooterShadow(false)
                    .withMultiSelect(false)
                    .withStickyFooter(containerView)
                    .withStickyFooterDivider(true)



            navigationDrawer = drawerBuilder.withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                override fun onItemClick(view: View?, position: Int, iDrawerItem: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {
                    // The drawer's Long identifier is narrowed to Int for matching. Id 9 opens the
                    // privacy URL from R.string.pravicy_url.
                    val index = iDrawerItem!!.identifier.toInt()

                    if (index == 1) {
                        val intent = Intent(this@BaseActivity, MapsActivity_::class.java)

                        startActivity(intent)
                        return true

                    } else if (index == 4) {
                        val intent = Intent(this@BaseActivity, CalculatorActivity_::class.java)
                        startActivity(intent)
                        return true

                    }else if (index == 2) {
                        val intent = Intent(this@BaseActivity, RateActivity_::class.java)
                        startActivity(intent)
                        return true

                    }else if (index == 3) {
                        val intent = Intent(this@BaseActivity, NewsActivity_::class.java)
                        startActivity(intent)
                        return true

                    }else if (index == 7) {
                        val intent = Intent(this@BaseActivity, ContactActivity_::class.java)
                        startActivity(intent)
                        return true

                    }else if (index == 5) {
                        startActivity(Intent(this@BaseActivity, mn.slide.khaanbank.ui.loan.LoanRequestListActivity_::class.java))
                        return true

                    }else if (index == 6) {
                        val intent = Intent(this@BaseActivity, SettingsActivity_::class.java)
                        startActivity(intent)
                        return true

                    } else if (index == 9) {
                        val url = getString(R.string.pravicy_url)
                        startActivity(AppHelper.buildViewIntent(url))

                    }

                    return true
                }
            }).withOnDrawerListener(object : Drawer.OnDrawerListener {
                // Hides the soft keyboard when the drawer opens so it does not cover the list.
                override fun onDrawerOpened(drawerView: View) {
                    if (getCurrentFocus() != null) {
                        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputManager.hideSoftInputFromWindow((getCurrentFocus() as View).getWindowToken(), 0)

                    }
                }

                override fun onDrawerClosed(drawerView: View) {

                }

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

                }
            }).build()
        }else {
            // This variant leaves out the settings, loan request and footer items.
            val drawerBuilder=DrawerBuilder()
                    .withActivity(this)
                    .withHasStableIds(true)
                    .withSliderBackgroundColorRes(R.color.md_grey_100)
                    .withSelectedItem(-1)
                    .withTranslucentStatusBar(false)
                    .addDrawerItems(item2, item4, item3, item9, item8, item10, item11)
                    .withStickyFooterShadow(false)
                    .withMultiSelect(false)


            navigationDrawer = drawerBuilder
                    .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                        override fun onItemClick(view: View?, position: Int, iDrawerItem: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {
                            val index = iDrawerItem!!.identifier.toInt()
                            if (index == 1) {
                                val intent = Intent(this@BaseActivity, MapsActivity_::class.java)
                                startActivity(intent)
                                return true

                            } else if (index == 4) {
                                val intent = Intent(this@BaseActivity, CalculatorActivity_::class.java)
                                startActivity(intent)
                                return true

                            }else if (index == 2) {
                                val intent = Intent(this@BaseActivity, RateActivity_::class.java)
                                startActivity(intent)
                                return true

                            }else if (index == 3) {
                                val intent = Intent(this@BaseActivity, NewsActivity_::class.java)
                                startActivity(intent)
                                return true

                            }else if (index == 7) {
                                val intent = Intent(this@BaseActivity, ContactActivity_::class.java)
                                startActivity(intent)
                                return true

                            }else if (index == 6) {
                                val intent = Intent(this@BaseActivity, SettingsActivity_::class.java)
                                startActivity(intent)
                                return true

                            } else if (index == 9) {
                                val url = getString(R.string.pravicy_url)
                                startActivity(AppHelper.buildViewIntent(url))

                            }
                            return true
                        }
                    }).withOnDrawerListener(object : Drawer.OnDrawerListener {
                        override fun onDrawerOpened(drawerView: View) {
                            if (getCurrentFocus() != null) {
                                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                inputManager.hideSoftInputFromWindow((getCurrentFocus() as View).getWindowToken(), 0)

                            }
                        }

                        override fun onDrawerClosed(drawerView: View) {

                        }

                        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

                        }
                    }).build()
        }



        // Not null here, because both branches above assign the drawer. supportActionBar must also
        // be non-null, so the screen needs an action bar before setupDrawer runs.
        val drawer = navigationDrawer!!
        drawer.setToolbar(this, toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        val actionBarDrawerToggle = drawer.actionBarDrawerToggle
        actionBarDrawerToggle.isDrawerIndicatorEnabled = true
        // Re-host the item list in a centered container sized to fit all items
        val footerView = drawer.slider
        // A view can have only one parent, so the recycler view must be removed before addView
        // puts it in the new container.
        footerView.removeView(drawer.recyclerView)
        val footerViewA = LinearLayout(this)
        footerViewA.setGravity(Gravity.CENTER)
        // The height is the primary item height times one more than the item count. For example,
        // the 9-item home drawer gets 10 item heights, and the 7-item public drawer gets 8.
        val h = resources.getDimensionPixelSize(R.dimen.material_drawer_item_primary) * (drawer.drawerItems.size + 1)
        footerViewA.addView(drawer.recyclerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h))
        drawer.slider.addView(footerViewA, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))

    }
}
