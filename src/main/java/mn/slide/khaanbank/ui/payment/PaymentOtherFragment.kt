/*
 * Shows the top-level payment list. It is fetched from khanClient with the id "0" at start and on
 * each pull-to-refresh. An array response becomes the rows, while an object response opens
 * TransferFormActivity directly. Tapping a row opens PaymentOtherActivity_ with that payment,
 * which fetches its id and shows the next level.
 */
package mn.slide.khaanbank.ui.payment

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonElement
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_payment_recyclerview.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Payment
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseFragment
import mn.slide.khaanbank.ui.payment.items.OtherPaymentItem as PaymentOtherItem
import mn.slide.khaanbank.ui.transfer.TransferFormActivity
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

/**
 * A simple [Fragment] subclass.
 *
 */

@EFragment(R.layout.fragment_payment_recyclerview)
open class PaymentOtherFragment : BaseFragment(), FlexibleAdapter.OnItemClickListener {

    /**
     * Created in initViews and filled only in loadPayments, so it holds only PaymentOtherItem
     * rows, which the cast in onItemClick relies on.
     */
    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<*>>
    private val gson = Gson()

    override fun onItemClick(v: View, position: Int): Boolean {


        val item = mAdapter.getItem(position) as PaymentOtherItem
        val payment = item.payment

        // Every tap goes to the activity, whatever the narrative. Started with "payment" and no
        // "payments", the activity loads that payment's id itself.
        val intent = Intent(context!!, PaymentOtherActivity_::class.java)
        intent.putExtra("payment", payment)
        startActivity(intent)
        return true
    }

    fun getGson(): Gson = gson

    @AfterViews
    fun initViews() {
        swipeContainer.visibility = View.VISIBLE
        mAdapter = FlexibleAdapter(null, this, true)
        mAdapter
                .addListener(this)
                .setAutoCollapseOnExpand(true)
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)

        swipeContainer.setColorSchemeResources(
                R.color.buttonColor,
                R.color.colorBrown)
        swipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                // A refresh repeats the initial request with the same id, and the response
                // replaces all rows.
                loadPayments("0")
            }
        })

        loadPayments("0")
    }

    fun getAdapter() = mAdapter

    /**
     * The loader is hidden in both callbacks before the view check, so it is cleared even after
     * the view is gone.
     */
    fun loadPayments(id: String) {

        showLoader()

        val paymentLoadCallback = object : BaseObserver<JsonElement>(this) {
            override fun onSuccess2(response: JsonElement) {
                hideLoader()
                // the view may already be gone when the response arrives
                if (swipeContainer == null)
                    return

                if (response.isJsonObject) {
                    val payment = getGson().fromJson(response.toString(), Payment::class.java)
                    // This path opens the form without showing rows, leaving the current list
                    // unchanged.
                    TransferFormActivity.startWithPayment(this@PaymentOtherFragment.context!!, payment)
                } else {
                    // parse as an array
                    val payments = getGson().fromJson(response.toString(), Array<Payment>::class.java)
                    val entities = java.util.ArrayList<AbstractFlexibleItem<*>>()
                    for (i in payments.indices) {
                        entities.add(PaymentOtherItem(payments[i]))
                    }

                    getAdapter().updateDataSet(entities, true)
                }
                // Reached only while the view exists; this stops the spinner started by
                // pull-to-refresh once the rows are updated.
                swipeContainer.isRefreshing = false
            }

            // The same view check as in onSuccess2 applies, but the error is still handled and the
            // loader hidden when the view is gone.
            override fun onError(e: Throwable) {
                if (swipeContainer != null)
                    swipeContainer.isRefreshing = false
                this@PaymentOtherFragment.handleError(e)
                hideLoader()
            }

        }

        khanClient.getPaymentById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(paymentLoadCallback)

        disposables.add(paymentLoadCallback)
    }

}
