/*
 * Shows the user's QPay payment history as a paged, endlessly scrolling list, with a tab bar for
 * moving to the other QPay screens unless social mode is on. initViews builds one shared
 * PaymentHistoryRequest, and its string page_number drives every load: it is reset to "1" on first
 * show, on swipe refresh and on an OK result, and it rises by one on each endless-scroll request.
 * loadPage sends the request on an IO thread and handles the reply on the main thread. A reply for
 * page "1" replaces the whole list, while a later page is appended or, on error, rolled back.
 * initViews must run before any load, since request and mAdapter are lateinit.
 */
package mn.slide.khaanbank.ui.qpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import kotlinx.android.synthetic.main.activity_qpay_history.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.qpay.DecryptInfoJsonRequest
import mn.slide.khaanbank.model.qpay.PaymentHistoryJsonRequest
import mn.slide.khaanbank.model.qpay.PaymentHistoryRequest
import mn.slide.khaanbank.model.qpay.PaymentHistoryResponse
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.ProgressItem
import org.androidannotations.annotations.AfterViews

open class PaymentHistoryActivity : BaseActivity(), FlexibleAdapter.OnItemClickListener {

  lateinit var request: PaymentHistoryRequest
  lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>>

  /**
   * When true, the tab bar stays hidden, the request uses the social history type, item clicks do
   * nothing, and each PaymentHistoryItem is built with this flag.
   */
  @JvmField
  var isSocialMode: Boolean = false

  /**
   * Builds four tabs from the same qpay_tab layout. The third tab is the current screen, so it is
   * coloured with buttonColor and gets no click listener; the other three each replace this
   * activity with their own screen.
   */
  private fun addTabs() {
    val inflater = LayoutInflater.from(this)

    val inflate1 = inflater.inflate(R.layout.qpay_tab, null)
    inflate1.findViewById<TextView>(R.id.tab).text = getString(R.string.qpayQrRead)
    inflate1.findViewById<ImageView>(R.id.tabImageView)
        .setImageResource(R.drawable.ic_qr_reader)

    tabLayout.addTab(tabLayout.newTab().setCustomView(inflate1))
    inflate1.setOnClickListener(QrReaderTabListener(this, activity = this))

    val inflate2 = inflater.inflate(R.layout.qpay_tab, null)
    inflate2.findViewById<TextView>(R.id.tab).text = "QPay now"
    inflate2.findViewById<ImageView>(R.id.tabImageView).setImageResource(R.drawable.ic_qpay_now)

    tabLayout.addTab(tabLayout.newTab().setCustomView(inflate2))
    inflate2.setOnClickListener(QpayNowTabListener(this, activity = this))

    val inflate = inflater.inflate(R.layout.qpay_tab, null)

    val t = inflate.findViewById<TextView>(R.id.tab)
    t.text = getString(R.string.qpayPaymentHistory)
    inflate.findViewById<ImageView>(R.id.tabImageView).setImageResource(R.drawable.ic_history_black_24dp)
    t.setTextColor(resources.getColor(R.color.buttonColor))

    tabLayout.addTab(tabLayout.newTab().setCustomView(inflate))

    val inflate3 = inflater.inflate(R.layout.qpay_tab, null)
    inflate3.findViewById<TextView>(R.id.tab).text = getString(R.string.settings)
    inflate3.findViewById<ImageView>(R.id.tabImageView).setImageResource(R.drawable.ic_settings_black_24dp)

    tabLayout.addTab(tabLayout.newTab().setCustomView(inflate3))
    inflate3.setOnClickListener(SettingsTabListener(this, activity = this))

  }

  /**
   * Chooses the detail screen from the tapped line: a non-empty invoice_id opens
   * PaymentInfoActivity, otherwise the line's object id and type are wrapped in a
   * DecryptInfoJsonRequest for QPayBillActivity. A null invoice_id throws here through the !!
   * operator. The click is always reported as handled.
   */
  override fun onItemClick(view: View?, position: Int): Boolean {

    if (!isSocialMode) {
      val ii = mAdapter.getItem(position) as PaymentHistoryItem
      val paymentLine = ii.paymentLine
      if (paymentLine.invoice_id!!.isNotEmpty()) {
        PaymentInfoActivity.companion.start(this, paymentLine)
      } else {
        val req = DecryptInfoJsonRequest()
        req.object_id = paymentLine.object_id
        req.object_type = paymentLine.object_type
        QPayBillActivity.start(this, req)
      }
    }


    return true
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_qpay_history)
  }


  @JvmField
  var isSocialHistory: Boolean = false

  @AfterViews
  fun initViews() {

    request = PaymentHistoryRequest()
    // The request type is fixed here from isSocialMode, so the flag must be set before initViews
    // runs.
    request.type = if (isSocialMode) QPayRequestType.INSTANCE.getPAYMENT_HISTORY_SOCIAL() else QPayRequestType.INSTANCE.getPAYMENT_HISTORY()
    request.json_data = PaymentHistoryJsonRequest()
    request.json_data!!.page_number = "1"

    setupToolbarWithBack(R.string.qpayPaymentHistory)
    if (isSocialMode) {
      tabLayout.visibility = View.GONE
    } else {
      addTabs()
      tabLayout.visibility = View.VISIBLE
    }
    mAdapter = FlexibleAdapter(null, this, true)

    mAdapter.addListener(this).setAutoCollapseOnExpand(true)

    recyclerView.layoutManager = LinearLayoutManager(this)
    recyclerView.adapter = mAdapter
    recyclerView.itemAnimator = DefaultItemAnimator()
    recyclerView
        .addItemDecoration(
            eu.davidea.flexibleadapter.common.FlexibleItemDecoration(this).withDivider(R.drawable.statement_h_line))

    mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)

    // Requests the next page once the end of the list is reached
    mAdapter.setEndlessScrollThreshold(1).setEndlessScrollListener(object : FlexibleAdapter.EndlessScrollListener {
      override fun onLoadMore(lastPosition: Int, currentPage: Int) {
        // page_number is held as a string, so it is parsed, incremented and turned back into a
        // string, e.g. "2" becomes "3", before the next page is fetched.
        request.json_data!!.page_number = "" + (request.json_data!!.page_number!!.toInt() + 1)
        loadPage()
      }

      override fun noMoreLoad(newItemsSize: Int) {}

    }, ProgressItem() as AbstractFlexibleItem<FlexibleViewHolder>)

    swipeContainer.setColorSchemeResources(R.color.buttonColor, R.color.colorBrown)

    swipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
      override fun onRefresh() {
        // Resetting to "1" makes loadPage show the overlay and replace the whole list rather than
        // append to it.
        request.json_data!!.page_number = "1"
        loadPage()
      }
    })

    loadPage()
  }


  private fun loadPage() {

    // Only a first-page load covers the screen; later pages rely on the ProgressItem shown at the
    // end of the list.
    if (request.json_data!!.page_number == "1") {
      showLoadingOverlay()
    }

    val finalEndlessService = khanClient2.getPaymentHistory(request)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeWith(object : BaseObserver<PaymentHistoryResponse>(this@PaymentHistoryActivity) {

          override fun onSuccess2(model: PaymentHistoryResponse) {
            hideLoadingOverlay()
            swipeContainer.isRefreshing = false

            // A result_code of "0" means success; any other code ends the pending load-more and
            // shows result_msg if one was sent.
            if (model.result_code == "0") {
              val itemList = ArrayList<AbstractFlexibleItem<FlexibleViewHolder>>()

              // A null or empty payment_line tells the adapter there is nothing more to load. The
              // code below still runs, so page "1" gets an empty list and a later page gets a
              // second completion call with an empty list.
              if (model.json_data!!.payment_line != null && model.json_data!!.payment_line!!.isNotEmpty()) {
                for (item in model.json_data!!.payment_line!!) {
                  itemList.add(PaymentHistoryItem(item, isSocialMode) as AbstractFlexibleItem<FlexibleViewHolder>)
                }
              } else {
                mAdapter.onLoadMoreComplete(null)
              }

              // Page "1" replaces the data set, which drops old rows after a refresh; any later
              // page appends through the load-more path.
              if (request.json_data!!.page_number == "1") {
                mAdapter.updateDataSet(itemList, true)
              } else {
                mAdapter.onLoadMoreComplete(itemList)
              }
            } else {
              mAdapter.onLoadMoreComplete(null)
              if (model.result_msg != null)
                showToast(model.result_msg!!)
            }
          }

          override fun onError(t: Throwable) {
            handleError(t)
            swipeContainer.isRefreshing = false
            hideLoadingOverlay()
            // A failed later page undoes the increment made by onLoadMore, e.g. a failed page "3"
            // returns to "2", so the next scroll asks for the same page again.
            if (request.json_data!!.page_number != "1") {
              request.json_data!!.page_number = "" + (request.json_data!!.page_number!!.toInt() - 1)
              mAdapter.onLoadMoreComplete(null)
            }
          }
        })

    subscriptions.add(finalEndlessService)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // An OK result for request code 22 reloads the list from its first page.
    if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
      request.json_data!!.page_number = "1"
      loadPage()
    }
  }

}
