/*
 * Lists the user's loan requests in a FlexibleAdapter-backed RecyclerView and handles taps on
 * them. initViews sets up the adapter, the empty view and pull-to-refresh, then calls
 * loadLoanRequests. loadLoanRequests fetches the list on an IO thread and delivers it on the main
 * thread to LoanRequestListSubscriber. The subscriber sorts the requests by descending id, wraps
 * each in a LoanRequestListItem and replaces the adapter's data. A 404 shows an empty list, while
 * other errors go to handleError.
 */
package mn.slide.khaanbank.ui.loan

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.DefaultItemAnimator
import android.text.Html
import android.text.Spanned
import android.view.View
import kotlinx.android.synthetic.main.activity_recyclerview.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.loan.LoanRequestForm
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.BaseView
import mn.slide.khaanbank.util.AppHelper
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import retrofit2.HttpException
import java.io.Serializable

@EActivity
open class LoanRequestListActivity : BaseActivity(), eu.davidea.flexibleadapter.FlexibleAdapter.OnItemClickListener {

    /**
     * Assigned in initViews. onItemClick and the subscriber both use it, so neither may run before
     * initViews.
     */
    lateinit var mAdapter: eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>>

    override fun onItemClick(view: View?, i: Int): Boolean {
        delayButton(view!!)
        val item = this.mAdapter.getItem(i)
        // This cast holds because onSuccess2 adds only LoanRequestListItem objects to the adapter.
        val abstractItem = item as LoanRequestListItem
        val loanRequest = abstractItem.loanRequest
        // A canceled request shows its cancel reason in a dialog. Any other status opens the
        // detail screen.
        if (loanRequest.status == "CANCELED") {
            val reason = loanRequest.reason
            // A null or empty reason becomes "", so the string resource's placeholder is still
            // filled.
            val reasonText = if (reason == null || reason.length == 0) "" else loanRequest.reason!!
            val spanned: Spanned
            // API 24 and later use the flag overload of fromHtml; older versions fall back to the
            // one-argument form. Both branches format the same text.
            if (Build.VERSION.SDK_INT >= 24) {
                val string = getString(R.string.loan_req_canceled)
                val os = arrayOf<Any>(reasonText)
                val format = String.format(string, *os)
                spanned = Html.fromHtml(format, Html.FROM_HTML_MODE_LEGACY)
            } else {
                val string = getString(R.string.loan_req_canceled)
                val os = arrayOf<Any>(reasonText)
                val format = String.format(string, *os)
                spanned = Html.fromHtml(format)
            }
            // toString drops the HTML styling, so the dialog receives plain text.
            simpleDialog(spanned.toString())
        } else {
            val intent = Intent(this, LoanRequestDetailActivity_::class.java)
            // The detail screen gets only the request id, under the key "loanrequest".
            intent.putExtra("loanrequest", loanRequest.id as Serializable)
            startActivity(intent)
        }
        return true
    }

    @AfterViews
    fun initViews() {
        setupToolbarWithBack(R.string.loan_req_list)
        this.mAdapter = eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>>(null, this, true)
        this.mAdapter.addListener(this).setAutoCollapseOnExpand(true)
        this.recyclerView.layoutManager = LinearLayoutManager(this)
        this.recyclerView.adapter = this.mAdapter
        this.recyclerView.itemAnimator = DefaultItemAnimator()
        // The empty view starts out hidden while the first load is running.
        eu.davidea.flexibleadapter.helpers.EmptyViewHelper.create(this.mAdapter, this.empty_view).hideEmptyDataView()
        this.mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)
        this.swipeContainer.setColorSchemeResources(R.color.buttonColor, R.color.colorBrown)
        // Pull-to-refresh and the first load both go through loadLoanRequests.
        this.swipeContainer.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { this.loadLoanRequests() })
        this.loadLoanRequests()
    }

    fun loadLoanRequests() {
        showLoadingOverlay()
        // Takes the stored "link" preference, replaces "/v1" with "/v2" and appends
        // "loan/request/list". For example, a link ending in "/v1/" becomes
        // ".../v2/loan/request/list". The !! throws if the preference is missing.
        val path = AppHelper.getStringPreference(KhanBankApplication.getInstance(), "link")!!.replace("/v1", "/v2") + "loan/request/list"
        val dc = khanClient2.getLoanRequestList(path)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(LoanRequestListSubscriber(this))

        // The disposable joins the activity's other subscriptions.
        subscriptions.add(dc)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recyclerview)
    }

    inner class LoanRequestListSubscriber(baseView: BaseView) : BaseObserver<ArrayList<LoanRequestForm>>(baseView) {

        /**
         * Clears the adapter, builds the sorted items, hides the overlay and then stops the
         * refresh spinner.
         */
        override fun onSuccess2(model: ArrayList<LoanRequestForm>) {

            this@LoanRequestListActivity.mAdapter.clear()
            val items = ArrayList<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>>()
            // RequestListComparator sorts ids from high to low, so ids 3, 7, 5 are shown as 7, 5,
            // 3.
            for (data in model.sortedWith(RequestListComparator<LoanRequestForm>())) {
                items.add(LoanRequestListItem(data))
            }
            this@LoanRequestListActivity.hideLoadingOverlay()
            this@LoanRequestListActivity.mAdapter.updateDataSet(items)
            this@LoanRequestListActivity.swipeContainer.isRefreshing = false
        }

        override fun onError(t: Throwable) {
            // A 404 is shown as an empty list rather than as an error.
            if (t is HttpException && t.code() == 404) {
                this@LoanRequestListActivity.mAdapter.clear()
                val items = ArrayList<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>>()
                this@LoanRequestListActivity.mAdapter.updateDataSet(items)
                this@LoanRequestListActivity.swipeContainer.isRefreshing = false
            } else {
                this@LoanRequestListActivity.handleError(t)
            }
            // These run on every error path, so a failed load never leaves the overlay or the
            // spinner showing.
            this@LoanRequestListActivity.hideLoadingOverlay()
            this@LoanRequestListActivity.swipeContainer.isRefreshing = false
        }
    }
}
