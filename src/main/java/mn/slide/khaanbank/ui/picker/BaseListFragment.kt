/*
 * Serves as the base for bottom-sheet pickers that show a list loaded from the API. A subclass
 * calls setupRecyclerView once its view exists; that builds the adapter, then calls setupTitle and
 * loadItems. Requests go into subscriptions and report back through the subclass's observer or
 * through the BaseView error callbacks here, which hide the loader and show a toast or dialog.
 * onDetach disposes every tracked request.
 */
package mn.slide.khaanbank.ui.picker

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.wang.avi.AVLoadingIndicatorView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import mn.slide.khaanbank.R
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.service.KhanBankApi
import mn.slide.khaanbank.service.ServiceModule
import mn.slide.khaanbank.ui.BaseView
import mn.slide.khaanbank.ui.SplashActivity
import org.json.JSONObject
import retrofit2.HttpException

abstract class BaseListFragment : BottomSheetDialogFragment(), BaseView {

    /**
     * Each fragment instance creates its own API object when it is constructed.
     */
    val apiService: KhanBankApi = ServiceModule.getInstance.createApi()

    /**
     * Subclasses add each request's Disposable here; onDetach disposes them and empties the list.
     */
    protected val subscriptions = ArrayList<io.reactivex.disposables.Disposable>()
    private val pendingRequests = ArrayList<io.reactivex.Completable>()

    /**
     * This is not set until setupRecyclerView runs, so any observer that touches it must only be
     * subscribed after that call.
     */
    lateinit var adapter: FlexibleAdapter<AbstractFlexibleItem<*>>

    override fun handleSessionExpired(e: HttpException) {
        hideLoader()
        // Stored access tokens are removed before the dialog appears, so the session is gone even
        // if the user never presses Login.
        KhanBankApplication.getDatabase()!!.superDao().deleteAllAccessToken()
        if (activity != null && !activity!!.isFinishing) {
            MaterialDialog.Builder(activity!!)
                    .content(getString(R.string.not_connect_server)).cancelable(false)
                    .positiveText(getString(R.string.login))
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            // The activity is checked again here because the button is pressed
                            // later, when the activity may be finishing or gone.
                            if (activity != null && !activity!!.isFinishing) {
                                // makeRestartActivityTask clears the current task and starts
                                // SplashActivity as its root, so Back cannot return to screens
                                // from the expired session.
                                val intent = Intent.makeRestartActivityTask(Intent(activity!!,
                                        SplashActivity::class.java).component)
                                startActivity(intent)
                                activity!!.finish()
                            }
                        }
                    }).show()
        }
    }

    override fun showServerError() {
        hideLoader()
        context?.let {
            val message = getString(R.string.error_server)
            showMessage(message)
        }
    }

    override fun showNetworkError() {
        hideLoader()
        context?.let {
            val message = getString(R.string.error_server)
            showMessage(message)
        }
    }

    override fun showResponseError(responseBody: okhttp3.ResponseBody) {
        try {
            // string() reads the whole body; the text must be a JSON object, or the catch below
            // shows the parse error.
            val response = responseBody.string().toString().trim()
            val responseJSON = JSONObject(response)
            // SE0005 is shown in a dialog, every other error as a toast
            if (responseJSON.has("code") && !responseJSON.isNull("code") && responseJSON.getString("code") == "SE0005") {
                // For SE0005 the loader stays visible until the user presses Close.
                MaterialDialog.Builder(activity!!)
                        .content(responseJSON.getString("message")).cancelable(false)
                        .positiveText(getString(R.string.close))
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                hideLoader()
                            }
                        }).show()
            } else {
                // A missing message key throws JSONException, which the catch turns into a toast
                // of its text.
                val error = responseJSON.getString("message")
                hideLoader()
                showMessage(error)
            }
        } catch (e: Exception) {
            hideLoader()
            showMessage(e.message ?: e.toString())
        }
    }

    override fun showError(error: String) {
        hideLoader()
        showMessage(error)
    }

    abstract fun setupTitle()

    abstract fun loadItems()

    private var viewCache: HashMap<Int, View>? = null

    /**
     * The cache is created lazily and stores only successful lookups. When the view is gone or the
     * id is absent, the method returns null and caches nothing, so a later call looks the view up
     * again.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var cached = viewCache!![id]
        if (cached == null) {
            cached = view?.findViewById(id) ?: return null
            viewCache!![id] = cached
        }
        return cached
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they are dropped and the next lookup
        // searches the new view.
        clearViewCache()
    }

    fun setupRecyclerView() {
        // The adapter starts with no items; the fragment is passed as listener so that subclasses
        // implementing OnItemClickListener receive row taps.
        adapter = FlexibleAdapter(null, this, true)
        adapter.addListener(this)
                .setAutoCollapseOnExpand(true)

        view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .layoutManager = LinearLayoutManager(context)

        view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = adapter

        view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .setHasFixedSize(true)

        view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .itemAnimator = DefaultItemAnimator()

        adapter.setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(true)
        // Links the empty_view layout to the adapter and starts with it hidden.
        eu.davidea.flexibleadapter.helpers.EmptyViewHelper.create(adapter, view!!.findViewById<RelativeLayout>(R.id.empty_view))
                .hideEmptyDataView()

        // Order matters here: the adapter must exist before loadItems subscribes an observer that
        // fills it.
        setupTitle()
        loadItems()
    }

    protected fun showLoader() {
        // Does nothing when the fragment has no view or the layout has no loader, so observers may
        // call it after the view is destroyed.
        val loader = view?.findViewById<RelativeLayout>(R.id.loader)
        if (loader != null) {
            loader.visibility = View.VISIBLE
            view!!.findViewById<AVLoadingIndicatorView>(R.id.aviLoader).smoothToShow()
        }
    }

    protected fun hideLoader() {
        val loader = view?.findViewById<RelativeLayout>(R.id.loader)
        if (loader != null) {
            loader.visibility = View.GONE
            view!!.findViewById<AVLoadingIndicatorView>(R.id.aviLoader).smoothToHide()
        }
    }

    protected fun showMessage(message: String) {
        // Toasts are skipped when the fragment is detached or its activity is finishing.
        if (activity != null && !activity!!.isFinishing)
            com.muddzdev.styleabletoast.StyleableToast.makeText(activity!!, message, R.style.iconStart)
                    .show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }

    protected fun showMessageRes(resourceId: Int) {
        if (activity != null && !activity!!.isFinishing)
            com.muddzdev.styleabletoast.StyleableToast.makeText(activity!!, context!!.getString(resourceId), R.style.iconStart)
                    .show()
    }

    override fun onDetach() {
        super.onDetach()
        // Disposing every tracked request stops late responses from reaching a fragment that no
        // longer has an activity.
        subscriptions.forEach { it.dispose() }
        subscriptions.clear()
        pendingRequests.clear()
    }
}
