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
import mn.slide.khaanbank.AppResources
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.service.KhanBankApi
import mn.slide.khaanbank.service.ServiceModule
import mn.slide.khaanbank.ui.BaseView
import mn.slide.khaanbank.ui.SplashActivity
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Base for picker bottom sheets. Subclasses supply setupTitle and loadItems. setupRecyclerView
 * must run only after the view exists, because it reads view!!.
 */
abstract class BaseListFragment : BottomSheetDialogFragment(), BaseView {

    /**
     * Each fragment instance builds its own API service when it is constructed.
     */
    val apiService: KhanBankApi = ServiceModule.createApi().getService()

    protected val subscriptions = ArrayList<a.b.b.c_2>()
    private val pendingRequests = ArrayList<a.b.b_2>()

    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>>

    /**
     * Stored access tokens are deleted before the dialog is shown. They are therefore gone even if
     * the user never taps login.
     */
    override fun handleUnauthorized(e: HttpException) {
        hideLoader()
        KhanBankApplication.getDatabase()!!.superDao().deleteAllAccessToken()
        // Skipped when the fragment has no activity or the activity is finishing, so no dialog is
        // built on a closing window.
        if (activity != null && !activity!!.isFinishing) {
            MaterialDialog.Builder(activity!!)
                    .b(getString(R.string.not_connect_server)).a(false)
                    .c(getString(R.string.login))
                    .a(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            // Checked again here because the activity may finish while the dialog
                            // is open.
                            if (activity != null && !activity!!.isFinishing) {
                                // SplashActivity becomes the root of a new task, and the existing
                                // back stack is cleared.
                                val intent = Intent.makeRestartActivityTask(Intent(activity!!,
                                        SplashActivity::class.java).component)
                                startActivity(intent)
                                activity!!.finish()
                            }
                        }
                    }).c()
        }
    }

    override fun onServerError() {
        hideLoader()
        // Nothing is shown once the fragment is detached, since getString needs a context.
        context?.let {
            val message = getString(R.string.error_server)
            showMessage(message)
        }
    }

    override fun onServerFailure() {
        hideLoader()
        context?.let {
            val message = getString(R.string.error_server)
            showMessage(message)
        }
    }

    /**
     * The body is expected to be JSON with a message field. Bad JSON or a missing message falls
     * through to the catch, which shows the exception text.
     */
    override fun showResponseError(responseBody: c.ad) {
        try {
            val response = responseBody.string().toString().trim()
            val responseJSON = JSONObject(response)
            // SE0005 is shown in a dialog, every other error as a toast
            if (responseJSON.has("code") && !responseJSON.isNull("code") && responseJSON.getString("code") == "SE0005") {
                MaterialDialog.Builder(activity!!)
                        .b(responseJSON.getString("message")).a(false)
                        .c(getString(R.string.close))
                        .a(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                // Only the dialog path hides the loader here, and only when the
                                // button is pressed.
                                hideLoader()
                            }
                        }).c()
            } else {
                val error = responseJSON.getString("message")
                showMessage(error)
            }
        } catch (e: Exception) {
            showMessage(e.message!!)
        }
    }

    override fun showError(error: String) {
        hideLoader()
        showMessage(error)
    }

    abstract fun setupTitle()

    abstract fun loadItems()

    fun setupRecyclerView() {
        // The adapter starts with no items; rows arrive later through loadItems.
        mAdapter = FlexibleAdapter(null, this, true)
        mAdapter.a(this)
                .c(true)

        view!!.findViewById<RecyclerView>(AppResources.ViewIds.recyclerView)
                .layoutManager = LinearLayoutManager(context)

        view!!.findViewById<RecyclerView>(AppResources.ViewIds.recyclerView)
                .adapter = mAdapter

        view!!.findViewById<RecyclerView>(AppResources.ViewIds.recyclerView)
                .setHasFixedSize(true)

        view!!.findViewById<RecyclerView>(AppResources.ViewIds.recyclerView)
                .itemAnimator = DefaultItemAnimator()

        mAdapter.e(true)
                .d(true)
        eu.davidea.flexibleadapter.a.b_2.a(mAdapter, view!!.findViewById<RelativeLayout>(AppResources.ViewIds.empty_view))
                .b()

        // Title and loading run last, after the adapter and empty view are attached, so loaded
        // rows always have a list to land in.
        setupTitle()
        loadItems()
    }

    /**
     * Does nothing when the view is gone or lacks a loader layout. Callbacks may arrive after the
     * view has been destroyed.
     */
    protected fun showLoader() {
        val loader = view?.findViewById<RelativeLayout>(AppResources.ViewIds.loader)
        if (loader != null) {
            loader.visibility = View.VISIBLE
            view!!.findViewById<AVLoadingIndicatorView>(AppResources.ViewIds.aviLoader).smoothToShow()
        }
    }

    protected fun hideLoader() {
        val loader = view?.findViewById<RelativeLayout>(AppResources.ViewIds.loader)
        if (loader != null) {
            loader.visibility = View.GONE
            view!!.findViewById<AVLoadingIndicatorView>(AppResources.ViewIds.aviLoader).smoothToHide()
        }
    }

    protected fun showMessage(message: String) {
        // Skipped while the activity is missing or finishing.
        if (activity != null && !activity!!.isFinishing)
            com.f.a.b_2.a(activity!!, message, R.style.iconStart)
                    .a()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        // The fixed entry is written before super runs, so the bundle always contains at least
        // this entry.
        super.onSaveInstanceState(outState)
    }

    protected fun showMessageRes(resourceId: Int) {
        if (activity != null && !activity!!.isFinishing)
            com.f.a.b_2.a(activity!!, context!!.getString(resourceId), R.style.iconStart)
                    .a()
    }

    /**
     * Drops the references to tracked subscriptions and pending requests once the fragment leaves
     * its activity.
     */
    override fun onDetach() {
        super.onDetach()
        subscriptions.clear()
        pendingRequests.clear()
    }
}
