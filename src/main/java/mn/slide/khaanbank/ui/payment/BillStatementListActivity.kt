/*
 * Lists bill payment statements in a RecyclerView backed by a FlexibleAdapter with sticky headers.
 * initViews builds the adapter, empty view and pull-to-refresh, then calls connection. connection
 * fetches the statements and replaces the adapter's items, and a swipe triggers connection again.
 * A tapped statement opens BillInfoActivity only if its status, correction and bill id allow it;
 * otherwise a toast is shown.
 */
package mn.slide.khaanbank.ui.payment

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_recyclerview.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.BillStatements
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.payment.items.AccountHeaderItem
import mn.slide.khaanbank.ui.payment.items.BillStatementItem

open class BillStatementListActivity : BaseActivity(), FlexibleAdapter.OnItemClickListener {
    override fun onItemClick(view: View?, position: Int): Boolean {
        // Header rows can also be tapped, so only BillStatementItem positions open details.
        val item = mAdapter.getItem(position) as? BillStatementItem ?: return false
        val bill = item.bill
        // Only settled, uncorrected bills can be opened
        if (bill.status == 0 && bill.correction == 0 && bill.bill_id > 0) {
            BillInfoActivity.Companion.start(this, bill)
        } else {
            showToast(getString(R.string.tolborTologdooguiBan))
        }
        // A statement row consumes the click whether or not details open. Only non-statement rows
        // return false.
        return true
    }

    fun initViews() {
        setupToolbarWithBack(getString(R.string.paymentStatement))

        // The adapter starts with no items, and the activity is registered as the click listener.
        mAdapter = FlexibleAdapter(null, this, true)
        mAdapter.addListener(this)
                .setAutoCollapseOnExpand(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)

        // The empty view shows until connection supplies data.
        eu.davidea.flexibleadapter.helpers.EmptyViewHelper.create(mAdapter, empty_view).showEmptyDataView()
        swipeContainer.setColorSchemeResources(R.color.buttonColor, R.color.colorBrown)
        // A pull-to-refresh reruns the same fetch, and each callback path turns the spinner off.
        swipeContainer.setOnRefreshListener(this::connection)
        connection()
    }

    fun connection() {
        showLoadingOverlay()
        val observer = khanClient2.getBillStatements()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith<BaseObserver<BillStatements>>(object : BaseObserver<BillStatements>(this) {
                    override fun onSuccess2(model: BillStatements) {
                        hideLoadingOverlay()
                        if (model.statements != null) {
                            // Each bill gets its own AccountHeaderItem as parent, so 3 statements
                            // give 3 rows, each under a separate header. If statements is null,
                            // the current list is kept and only the spinner stops.
                            val list = ArrayList<AbstractFlexibleItem<*>>()
                            var parent: AccountHeaderItem
                            for (bill in model.statements!!) {
                                parent = AccountHeaderItem(bill)
                                list.add(BillStatementItem(bill, parent))
                            }
                            mAdapter.updateDataSet(list, true)
                        }
                        swipeContainer.isRefreshing = false

                    }

                    // Errors go to handleError, and then both the refresh spinner and the loading
                    // overlay are cleared.
                    override fun onError(t: Throwable) {
                        handleError(t)
                        swipeContainer.isRefreshing = false
                        hideLoadingOverlay()
                    }
                })

        // The observer is stored in subscriptions with the activity's other subscriptions.
        subscriptions.add(observer)
    }

    //Default Adapter
    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<*>>
    /**
     * Only inflates the layout. mAdapter stays uninitialized until initViews runs, so a click
     * or connection() before that throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recyclerview)
    }
}
