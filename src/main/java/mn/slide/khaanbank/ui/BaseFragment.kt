/*
 * Base class for fragments that talk to the bank API, sharing one client, subscription cleanup, a
 * lookup cache for views, a loader overlay and ways to show errors. onCreate builds the API
 * client. Subclasses add Rx subscriptions to disposables, which onDestroy disposes. handleError
 * sorts a failed call by HTTP status or timeout: a 401 clears stored tokens, a code of 500 or more
 * goes to showResponseError, and other codes are parsed as KhanError for a toast. Toasts and
 * dialogs appear only while the host activity exists and is not finishing.
 */
package mn.slide.khaanbank.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.muddzdev.styleabletoast.StyleableToast
import com.wang.avi.AVLoadingIndicatorView
import io.reactivex.disposables.Disposable
import java.net.SocketTimeoutException
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.KhanError
import mn.slide.khaanbank.service.KhanBankApi
import mn.slide.khaanbank.service.ServiceModule
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

abstract class BaseFragment : Fragment(), BaseView {

    /**
     * Never assigned here, so it must be set before it is read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var storage: LocalStorage

    /**
     * Assigned in onCreate, so subclasses may use it only from onCreate onward.
     */
    protected lateinit var khanClient: KhanBankApi

    protected val disposables = arrayListOf<Disposable>()

    override fun onDestroy() {

        // Disposing stops pending streams from delivering results to a fragment that is already
        // destroyed; clear() then drops the references.
        for (c in disposables) {
            c.dispose()
        }

        disposables.clear()

        super.onDestroy()
    }

    override fun showServerError() {
        hideLoader()

        // getString needs an attached fragment, so a detached fragment skips the message entirely.
        if (context != null) {
            val text = getString(R.string.tryAgainConnectServer)
            showErrorToast(text)
        }
    }

    override fun showNetworkError() {
        hideLoader()

        if (context != null) {
            val text = getString(R.string.checkInternetConnection)
            showErrorToast(text)
        }
    }

    override fun showResponseError(responseBody: ResponseBody) {
        try {
            // The body can be read only once; text that is not JSON, or has no "message", throws
            // and lands in the catch below.
            val server = JSONObject(responseBody.string().trim())
            // Only code SE0005 gets a dialog that cannot be cancelled and whose close button
            // restarts the app at HomeActivity_; any other code just shows the server message as a
            // toast.
            if (server.has("code") && !server.isNull("code") && server.getString("code") == "SE0005") {

                MaterialDialog.Builder(activity!!).content(server.getString("message")).cancelable(false)
                        .positiveText(getString(R.string.close)).onPositive({ _, _ ->
                            hideLoader()
                            // forcefully start new  Activity and clear all stacks
                            val i = Intent(context!!, HomeActivity_::class.java)
                            // makeRestartActivityTask clears the current task and starts the
                            // component as its new root.
                            val mainIntent = Intent.makeRestartActivityTask(i.component)
                            startActivity(mainIntent)
                        }).show()

            } else {
                showErrorToast(server.getString("message"))
            }
        } catch (e: Exception) {
            // If the exception has no message, nothing is shown.
            e.message?.let { showErrorToast(it) }
        }
    }

    fun showAlert(title: String?, message: String?) {

        // A title that is null or empty gives a dialog without a title; message must not be null,
        // or the !! throws.
        if (activity != null && !activity!!.isFinishing) {
            if (!TextUtils.isEmpty(title)) {
                MaterialDialog.Builder(activity!!).title(title!!).content(message!!).positiveText("Ok")
                        .onPositive { dialog, which -> }.show()
            } else {
                MaterialDialog.Builder(activity!!).content(message!!).positiveText("Ok")
                        .onPositive { dialog, which -> }.show()
            }
        }
    }

    fun handleError(e: Throwable) {

        val message: String

        try {
            if (e is HttpException) {
                // On a 401, stored access tokens are deleted before any branch runs.
                if (e.response()!!.code() == 401) {

                    KhanBankApplication.getDatabase()!!.superDao().deleteAllAccessToken()

                    // On the login screen a 401 means the login was refused, so the server's
                    // reason is shown instead of the session-lost dialog.
                    if (this is LoginFragment) {
                        var errBody = e.response()!!.errorBody()!!
                        var err = errBody.string()
                        val error: KhanError = Gson().fromJson(err, object : TypeToken<KhanError>() {}.type)

                        // Prefers message and falls back to errorMessage when message is empty or
                        // null.
                        message = if (!TextUtils.isEmpty(error.message)) error.message else error.errorMessage
                    } else {
                        if (activity != null && !activity!!.isFinishing) {
                            // The dialog cannot be dismissed without pressing login, which clears
                            // tokens again, restarts the task at SplashActivity and finishes this
                            // activity.
                            MaterialDialog.Builder(activity!!).content(R.string.error_disconnect).cancelable(false).positiveText(R.string.login)
                                    .onPositive { dialog, which ->
                                        KhanBankApplication.getDatabase()!!.superDao().deleteAllAccessToken()
                                        val i = Intent(context!!, SplashActivity::class.java)
                                        val mainIntent = Intent.makeRestartActivityTask(i.component)
                                        startActivity(mainIntent)
                                        activity!!.finish()
                                    }.show()
                        }
                        // Returns so that no toast appears on top of the dialog.
                        return
                    }
                } else if (e.response()!!.code() >= 500) {
                    // Codes of 500 or more go to showResponseError, which parses the raw body as
                    // JSON rather than as KhanError.
                    showResponseError(e.response()!!.errorBody()!!)
                    return
                } else {
                    // Every other status below 500 except 401 (e.g. 400 or 404) is parsed as
                    // KhanError.
                    var errBody = e.response()!!.errorBody()!!
                    var err = errBody.string()
                    val error: KhanError = Gson().fromJson(err, object : TypeToken<KhanError>() {}.type)

                    message = if (!TextUtils.isEmpty(error.message)) error.message else error.errorMessage
                }


            } else if (e is SocketTimeoutException) {
                message = getString(R.string.tryAgainConnectServer)
            } else {
                // Throwables that are neither HTTP errors nor timeouts show nothing.
                return
            }

            showErrorToast(message)
        } catch (e: Exception) {
            // A body that fails to parse, or a null response or body, ends here and shows the
            // exception's message.
            e.message?.let { showErrorToast(it) }
        }

    }

    override fun handleSessionExpired(error: HttpException) {
        hideLoader()
        // Tokens are cleared at once, before the dialog; the login button only restarts at
        // SplashActivity and finishes the activity.
        KhanBankApplication.getDatabase()!!.superDao().deleteAllAccessToken()

        if (activity != null && !activity!!.isFinishing) {
            MaterialDialog.Builder(activity!!).content(R.string.error_disconnect).cancelable(false).positiveText(R.string.login)
                    .onPositive { dialog, which ->
                        val i = Intent(activity!!, SplashActivity::class.java)
                        val mainIntent = Intent.makeRestartActivityTask(i.component)
                        startActivity(mainIntent)
                        activity!!.finish()
                    }.show()
        }
    }


    /**
     * Maps a view id to its found view; created lazily by getCachedView and cleared when the view
     * hierarchy is destroyed.
     */
    private var viewCache: HashMap<Int, View>? = null

    open fun clearViewCache() {
        viewCache?.clear()
    }

    protected fun showLoader() {
        // Screens without a loader layout make this a no-op.
        if (getCachedView(AppIds.ViewIds.loader) as RelativeLayout? != null && activity != null) {

            // Posting to the UI thread lets this be called from background Rx callbacks.
            activity!!.runOnUiThread {
                // Stuff that updates the UI
                val relativeLayout = getCachedView(AppIds.ViewIds.loader) as RelativeLayout
                relativeLayout.visibility = View.VISIBLE

                // Assumes any layout with the loader id also holds the aviLoader id; otherwise the
                // cast throws.
                val aviLoader = getCachedView(AppIds.ViewIds.aviLoader) as AVLoadingIndicatorView

                aviLoader.smoothToShow()
            }
        }
    }

    protected fun hideLoader() {
        if (getCachedView(AppIds.ViewIds.loader) as RelativeLayout? != null && activity != null) {

            activity!!.runOnUiThread {
                // Stuff that updates the UI
                val relativeLayout = getCachedView(AppIds.ViewIds.loader) as RelativeLayout
                relativeLayout.visibility = View.GONE

                val aviLoader = getCachedView(AppIds.ViewIds.aviLoader) as AVLoadingIndicatorView
                aviLoader.smoothToHide()
            }
        }
    }

    protected fun hideKeyboard() {
        val activity = activity
        // Without a focused view there is no window token to hide the keyboard from.
        if (activity == null || activity.currentFocus == null) {
            return
        }
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
    }

    override fun showError(error: String) {
        hideLoader()
        showErrorToast(error)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Each fragment gets its own client from the ServiceModule instance.
        khanClient = ServiceModule.getInstance.createApi()
    }

    fun disableTemporarily(view: View) {
        view.isEnabled = false

        // Handler() binds to the calling thread's looper, so this must run on a thread with one,
        // normally the main thread; the view is re-enabled after 1500 ms.
        Handler().postDelayed(Runnable {
            view.isEnabled = true
        }, 1500)
    }

    protected fun showErrorToast(message: String) {

        if (activity != null && !activity!!.isFinishing) {
            StyleableToast.makeText(activity!!, message, R.style.iconStart).show()
        }
    }

    protected fun showSuccessToast(message: String) {

        if (activity != null && !activity!!.isFinishing) {
            StyleableToast.makeText(activity!!, message, R.style.iconSuccess).show()
        }
    }

    open fun getCachedView(viewId: Int): View? {

        if (viewCache == null) {
            viewCache = HashMap()
        }

        // The first call for an id searches the view tree and stores the result, and later calls
        // return the stored view; a miss is not cached, so it is searched again next time.
        var view = viewCache!![viewId]

        if (view == null) {
            // getView() is null before onCreateView and after onDestroyView, so the lookup returns
            // null then.
            view = getView()?.findViewById(viewId) ?: return null
            viewCache!![viewId] = view
        }

        return view
    }

    fun showInfoDialog(msg: String) {
        // Reuses the loan agreement item layout with its header hidden, leaving only the message
        // text.
        val view = layoutInflater.inflate(R.layout.item_loan_req_agree, null)

        val tvHead = view.findViewById<TextView>(R.id.headTv)
        val tvValue = view.findViewById<TextView>(R.id.valueTv)

        tvValue.text = msg
        tvHead.visibility = View.GONE

        MaterialDialog.Builder(context!!).customView(view, false).cancelable(false).positiveText(R.string.ok).buttonsGravity(GravityEnum.CENTER).show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes a fixed entry before super saves state, so the bundle always holds at least this
        // key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }


    protected fun showEpinSuccess(message: String?) {
        if (activity != null && !activity!!.isFinishing) {


            val view = layoutInflater.inflate(R.layout.dialog_epin_success, null)

            val tvSuccessMessage = view.findViewById<TextView>(R.id.successTv)

            // The message is rendered as HTML markup, not shown as plain text.
            tvSuccessMessage.text = Html.fromHtml(message)

            val dialog = MaterialDialog.Builder(activity!!).customView(view, false).show()

            // Tapping anywhere on the custom content closes this dialog.
            view.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    protected fun showErrorToastRes2(id: Int) {
        if (activity != null && !activity!!.isFinishing) {
            // Takes a string resource id instead of text; context!! assumes the fragment is still
            // attached.
            StyleableToast.makeText(activity!!, context!!.getString(id), R.style.iconStart).show()
        }
    }

    protected fun showSuccessDialog(message: String?) {
        if (activity != null && !activity!!.isFinishing) {

            val view = layoutInflater.inflate(R.layout.dialog_epin_success, null)

            val tvSuccessMessage = view.findViewById<TextView>(R.id.successTv)

            // Tapping the message calls finish() on activity rather than only closing the dialog.
            view.setOnClickListener {
                activity?.finish()
            }
            tvSuccessMessage.text = Html.fromHtml(message)

            MaterialDialog.Builder(activity!!).customView(view, false).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so the cache is emptied to keep a
        // recreated view from getting stale references.
        clearViewCache()
    }
}
