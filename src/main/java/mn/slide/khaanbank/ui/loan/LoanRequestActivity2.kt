/*
 * Shows a list of loan products and loads limit details for one of them. After `initViews` sets up
 * the list, `loadCooperationLoans` calls the cooperation endpoint and, once it completes,
 * `showLoanTypes` fills the adapter with three `LoanAgreeItem` rows. `loadVolume` requests salary
 * loan data for the row at a given adapter position and copies the result into that row's `Loan`.
 * Both requests build their URL from the stored "link" preference, with "/v1" replaced by "/v2".
 * `mAdapter` is shared by every method, so `initViews` has to run before any of the others.
 */
package mn.slide.khaanbank.ui.loan

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import eu.davidea.viewholders.FlexibleViewHolder
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.loan.Loan
import mn.slide.khaanbank.model.loan.LoanRoleRequest
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity

open class LoanRequestActivity2 : BaseActivity() {
    /**
     * Assigned only in `initViews`; any earlier access throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var mAdapter : FlexibleAdapter<AbstractFlexibleItem<*>>

    /**
     * `position` must be the adapter index of a `LoanAgreeItem`, or the casts in both callbacks
     * fail. The request always sends the "SALARY" role, whichever row `position` names.
     */
    fun loadVolume(position: Int){
        showLoadingOverlay()
        // A stored link ending in ".../v1/" becomes ".../v2/". The appended path has no leading
        // slash, so the link is expected to end with one. A missing preference throws at the `!!`.
        val url = AppHelper.getStringPreference(KhanBankApplication.getInstance(), "link")!!.replace("/v1", "/v2")
        val subscription = khanClient2.queryLoan("${url}loan/volume", LoanRoleRequest("SALARY"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Loan>(this){
                    override fun onSuccess2(model: Loan) {
                        hideLoadingOverlay()
                        (mAdapter.getItem(position) as LoanAgreeItem).loan.apply {
                            maxAmount = model.maxAmount
                            usedAmount = model.usedAmount
                            balanceAmount = model.balanceAmount
                            limitAmount = model.limitAmount
                            contract = model.contract
                            loaded = true
                            interestRates = model.interestRates!!
                            maxPeriodMonths = model.maxPeriodMonths
                            maxVolumeMonths = model.maxVolumeMonths
                            loanMinAmount = model.loanMinAmount
                            loanMaxAmount = model.loanMaxAmount
                            possibleMaxAmount = model.possibleMaxAmount
                            repayDay = model.repayDay
                            loanCount = model.loanCount
                            volumeMap = model.volumeMap
                            reasonEN = model.reasonEN
                            reasonMN = model.reasonMN
                        }
                        // The item was changed in place, so the adapter has to be told to rebind.
                        mAdapter.notifyDataSetChanged()
                        // A limit of exactly 0.0 makes the dialog show the reason text: `reasonMN`
                        // when `isCustomLanguage` is true, otherwise `reasonEN`.
                        if (model.limitAmount == 0.0){
                            simpleDialog(if (KhanBankApplication.getInstance().isCustomLanguage) model.reasonMN else model.reasonEN ,R.string.close)
                        }
                    }

                    // On failure the row is collapsed through `isOpen = false`, so it does not
                    // stay expanded without loaded data.
                    override fun onError(t: Throwable) {
                        handleError(t)
                        hideLoadingOverlay()
                        (mAdapter.getItem(position) as LoanAgreeItem).loan.apply {
                            isOpen = false
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                })
        subscriptions.add(subscription)
    }

    fun initViews() {
        setupToolbarWithBack(R.string.loanRight)
        // Arguments are the initial items (none), the listener object and `stableIds = true`.
        mAdapter = FlexibleAdapter(null, this, true)
        // With auto-collapse on, expanding one row collapses any other expanded row.
        mAdapter.addListener(this).setAutoCollapseOnExpand(true)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)

        // Pulling to refresh only hides the spinner; it does not trigger a reload.
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(R.color.buttonColor, R.color.colorBrown)
        // Runs last, after `mAdapter` exists, because its completion calls `showLoanTypes`, which
        // uses the adapter.
        loadCooperationLoans()
    }

    /**
     * Builds three fixed rows with types "SALARY", "2" and "3", all in MNT. Only the salary row is
     * flagged `isActive`.
     */
    fun showLoanTypes() {
        val list = ArrayList<AbstractFlexibleItem<*>>()
        mAdapter.clear()
        val salary = Loan()
        salary.apply {
            type = "SALARY"
            name = getString(R.string.loan_req_salary)
            currency = "MNT"
            isActive = true
        }
        val leasing = Loan()
        leasing.apply {
            type = "2"
            name = getString(R.string.loan_req_leasing)
            currency = "MNT"
        }
        val card = Loan()
        card.apply {
            type = "3"
            name = getString(R.string.loan_req_creditcard)
            currency = "MNT"
        }
        // The salary row gets flag 1 only when the intent carries `cas_channel_type` equal to 1.
        // No extras, or no such key, gives the default 0 and so flag 0.
        list.add(if (intent.extras != null && intent.extras!!.getInt("cas_channel_type", 0) == 1) LoanAgreeItem(salary, 1) else LoanAgreeItem(salary, 0))
        list.add(LoanAgreeItem(leasing, 0))
        list.add(LoanAgreeItem(card, 0))
        // The second argument enables animations when the adapter swaps to the new list.
        mAdapter.updateDataSet(list, true)
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
    }

    /**
     * The response body is not used. The rows appear only through `onDone`, so after an error the
     * list stays empty.
     */
    fun loadCooperationLoans(){
        showLoadingOverlay()
        val url = AppHelper.getStringPreference(KhanBankApplication.getInstance(), "link")!!.replace("/v1", "/v2")
        println("${url}loan/cooperation")
        val subscription = khanClient2.fetchUrl("${url}loan/cooperation")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseErrorPresenter(this){
                    override fun onDone() {
                        hideLoadingOverlay()
                        showLoanTypes()
                        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
                    }

                    override fun onError(e: Throwable) {
                        handleError(e)
                        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
                        hideLoadingOverlay()
                    }
                })
        // This request is tracked in `extraSubscriptions`, while `loadVolume` uses
        // `subscriptions`.
        extraSubscriptions.add(subscription)
    }

    /**
     * Only the layout is set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_request)
    }

}
