package mn.slide.khaanbank.ui

import a.b.b.c_2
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
import c.ad
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.f.a.b_2
import com.wang.avi.AVLoadingIndicatorView
import java.net.SocketTimeoutException
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.KhanError
import mn.slide.khaanbank.service.KhanBankApi
import mn.slide.khaanbank.service.ServiceModule
import org.json.JSONObject
import retrofit2.HttpException

abstract class BaseFragment : Fragment(), BaseView {

    lateinit var storage: LocalStorage

    protected lateinit var khanClient: KhanBankApi

    protected val disposables = arrayListOf<c_2>()

    /**
     * Every collected subscription is disposed and the list emptied before the super call, so none
     * outlives this fragment.
     */
    override fun C() {

        for (c in disposables) {
            c.dispose()
        }

        disposables.clear()

        super.C()
    }

    override fun showServerError() {
        hideLoader()

        if (d_() != null) {
            val text = a(R.string.tryAgainConnectServer)
            showErrorToast(text)
        }
    }

    override fun showNetworkError() {
        hideLoader()

        if (d_() != null) {
            val text = a(R.string.checkInternetConnection)
            showErrorToast(text)
        }
    }

    override fun showResponseError(responseBody: ad) {
        try {
            val server = JSONObject(responseBody.string().trim())
            // Only the "SE0005" code gets a non-cancelable dialog; any other code, or a missing or
            // null one, falls through to a plain toast of "message".
            if (server.has("code") && !server.isNull("code") && server.getString("code") == "SE0005") {

                MaterialDialog.Builder(n()!!).b(server.getString("message")).a(false)
                        .c(a(R.string.close)).a({ _, _ ->
                            hideLoader()
                            // forcefully start new  Activity and clear all stacks
                            val i = Intent(d_()!!, HomeActivity_::class.java)
                            // makeRestartActivityTask clears the current task and makes
                            // HomeActivity_ its new root, so the back button cannot return to this
                            // screen.
                            val mainIntent = Intent.makeRestartActivityTask(i.component)
                            a(mainIntent)
                        }).c()

            } else {
                showErrorToast(server.getString("message"))
            }
        } catch (e: Exception) {
            showErrorToast(e.message!!)
        }
    }

    fun showAlert(title: String?, message: String?) {

        if (n() != null && !n()!!.isFinishing) {
            if (!TextUtils.isEmpty(title)) {
                MaterialDialog.Builder(n()!!).a(title!!).b(message!!).c("Ok")
                        .a { dialog, which -> }.c()
            } else {
                MaterialDialog.Builder(n()!!).b(message!!).c("Ok")
                        .a { dialog, which -> }.c()
            }
        }
    }

    fun handleError(e: Throwable) {

        val message: String

        try {
            if (e is HttpException) {
                if (e.response().code() == 401) {

                    // Stored tokens are deleted on every 401 before branching, so they are cleared
                    // even when no dialog can be shown.
                    KhanBankApplication.Database!!.superDao().deleteAllAccessToken()

                    // On the login screen a 401 carries a readable error body, which is shown as a
                    // toast instead of the re-login dialog.
                    if (this is LoginFragment) {
                        var errBody = e.response().errorBody()!!
                        var err = errBody.string()
                        val error: KhanError = com.google.a.f().a(err, object : com.google.a.c.a_2<KhanError>() {}.b())

                        // A non-empty "message" wins over "errorMessage".
                        message = if (!TextUtils.isEmpty(error.message)) error.message else error.errorMessage
                    } else {
                        if (n() != null && !n()!!.isFinishing) {
                            MaterialDialog.Builder(n()!!).b(R.string.error_disconnect).a(false).c(R.string.login)
                                    .a { dialog, which ->
                                        KhanBankApplication.Database!!.superDao().deleteAllAccessToken()
                                        val i = Intent(d_()!!, SplashActivity::class.java)
                                        val mainIntent = Intent.makeRestartActivityTask(i.component)
                                        a(mainIntent)
                                        n()!!.finish()
                                    }.c()
                        }
                        // Returning here skips the final toast, so a 401 away from the login
                        // screen only ever shows the dialog.
                        return
                    }
                } else if (e.response().code() >= 500) {
                    // 5xx bodies go through showResponseError so the "SE0005" code is still
                    // recognised there.
                    showResponseError(e.response().errorBody()!!)
                    return
                } else {
                    var errBody = e.response().errorBody()!!
                    var err = errBody.string()
                    val error: KhanError = com.google.a.f().a(err, object : com.google.a.c.a_2<KhanError>() {}.b())

                    message = if (!TextUtils.isEmpty(error.message)) error.message else error.errorMessage
                }


            } else if (e is SocketTimeoutException) {
                message = a(R.string.tryAgainConnectServer)
            } else {
                // Any other throwable is dropped with no message.
                return
            }

            showErrorToast(message)
        } catch (e: Exception) {
            // Failures while reading or parsing the body show the exception's own message, and
            // nothing if it has none.
            e.message?.let { showErrorToast(it) }
        }

    }

    override fun handleSessionExpired(error: HttpException) {
        hideLoader()
        // Tokens are cleared first, so the session ends even if the dialog cannot be shown.
        KhanBankApplication.Database!!.superDao().deleteAllAccessToken()

        if (n() != null && !n()!!.isFinishing) {
            MaterialDialog.Builder(n()!!).b(R.string.error_disconnect).a(false).c(R.string.login)
                    .a { dialog, which ->
                        val i = Intent(n()!!, SplashActivity::class.java)
                        val mainIntent = Intent.makeRestartActivityTask(i.component)
                        a(mainIntent)
                        n()!!.finish()
                    }.c()
        }
    }


    private var viewCache: HashMap<Int, View>? = null

    open fun clearViewCache() {
        viewCache?.clear()
    }

    protected fun showLoader() {
        // The same lookup is repeated inside the runnable with a non-null cast; that relies on the
        // first call having cached the view.
        if (getCachedView(AppIds.ViewIds.loader) as RelativeLayout? != null && n() != null) {

            n()!!.runOnUiThread {
                // Stuff that updates the UI
                val relativeLayout = getCachedView(AppIds.ViewIds.loader) as RelativeLayout
                relativeLayout.visibility = View.VISIBLE

                val aviLoader = getCachedView(AppIds.ViewIds.aviLoader) as AVLoadingIndicatorView

                aviLoader.smoothToShow()
            }
        }
    }

    protected fun hideLoader() {
        if (getCachedView(AppIds.ViewIds.loader) as RelativeLayout? != null && n() != null) {

            n()!!.runOnUiThread {
                // Stuff that updates the UI
                val relativeLayout = getCachedView(AppIds.ViewIds.loader) as RelativeLayout
                relativeLayout.visibility = View.GONE

                val aviLoader = getCachedView(AppIds.ViewIds.aviLoader) as AVLoadingIndicatorView
                aviLoader.smoothToHide()
            }
        }
    }

    protected fun hideKeyboard() {
        val activity = n()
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

    override fun b(bundle: Bundle?) {
        super.b(bundle)

        khanClient = ServiceModule.getInstance().khanClient
    }

    fun disableTemporarily(view: View) {
        view.isEnabled = false

        // Re-enables the view after 1500 ms; Handler() binds to the calling thread's looper, so
        // this must be called from a thread that has one.
        Handler().postDelayed(Runnable {
            view.isEnabled = true
        }, 1500)
    }

    protected fun showErrorToast(message: String) {

        if (n() != null && !n()!!.isFinishing) {
            b_2.a(n()!!, message, R.style.iconStart).a()
        }
    }

    protected fun showSuccessToast(message: String) {

        if (n() != null && !n()!!.isFinishing) {
            b_2.a(n()!!, message, R.style.iconSuccess).a()
        }
    }

    open fun getCachedView(viewId: Int): View? {

        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![viewId]

        if (view == null) {
            // A miss is not cached, so a view that is absent now is looked up again on the next
            // call.
            view = z()?.findViewById(viewId) ?: return null
            viewCache!![viewId] = view
        }

        return view
    }

    fun showInfoDialog(msg: String) {
        val view = y().inflate(R.layout.item_loan_req_agree, null)

        val tvHead = view.findViewById<TextView>(R.id.headTv)
        val tvValue = view.findViewById<TextView>(R.id.valueTv)

        tvValue.text = msg
        tvHead.visibility = View.GONE

        MaterialDialog.Builder(d_()!!).a(view, false).a(false).c(R.string.ok).a(GravityEnum.CENTER).c()
    }

    override fun e(outState: Bundle) {
        // A fixed entry is put in before the super call so the saved bundle is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.e(outState)
    }


    protected fun showEpinSuccess(message: String?) {
        if (n() != null && !n()!!.isFinishing) {


            val view = y().inflate(R.layout.dialog_epin_success, null)

            val tvSuccessMessage = view.findViewById<TextView>(R.id.successTv)

            tvSuccessMessage.text = Html.fromHtml(message)

            val dialog = MaterialDialog.Builder(n()!!).a(view, false).c()

            // A tap anywhere on the content closes the dialog.
            view.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    protected fun showErrorToastRes2(id: Int) {
        if (n() != null && !n()!!.isFinishing) {
            b_2.a(n()!!, d_()!!.getString(id), R.style.iconStart).a()
        }
    }

    protected fun showSuccessDialog(message: String?) {
        if (n() != null && !n()!!.isFinishing) {

            val view = y().inflate(R.layout.dialog_epin_success, null)

            val tvSuccessMessage = view.findViewById<TextView>(R.id.successTv)

            // Tapping the message calls finish() on n() rather than only closing the dialog.
            view.setOnClickListener {
                n()?.finish()
            }
            tvSuccessMessage.text = Html.fromHtml(message)

            MaterialDialog.Builder(n()!!).a(view, false).c()
        }
    }

    override fun h() {
        super.h()
        // Dropping cached views makes the next getCachedView search the current view again instead
        // of returning old ones.
        clearViewCache()
    }
}
