/*
 * Shows a list of payments and drills into them by id. A screen opened with one payment fetches
 * that id from khanClient2 and refills its own rows from the array result, also on
 * pull-to-refresh. A screen opened with a payments list shows it as is. Tapping a row opens
 * TransferFormActivity when the row has a narrative; otherwise its id is fetched, and an object
 * result opens the transfer form while an array result either refills this list or opens a deeper
 * screen.
 */
package mn.slide.khaanbank.ui.payment

import android.content.Intent
import android.os.Bundle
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
import kotlinx.android.synthetic.main.activity_recyclerview.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.ebilling.Payment
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.payment.items.OtherPaymentItem as PaymentOtherItem
import mn.slide.khaanbank.ui.transfer.TransferFormActivity
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra

/**
 * The annotation generates PaymentOtherActivity_, the class that intents start here and in the
 * fragment.
 */
@EActivity
open class PaymentOtherActivity : BaseActivity(), FlexibleAdapter.OnItemClickListener {

    private val gson = Gson()
    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<*>>
    /**
     * Read from the "payment" extra. When set, initViews loads its id, and array responses refill
     * this screen instead of opening a new one.
     */
    @JvmField
    @Extra
    var payment: Payment? = null
    @JvmField
    @Extra
    var payments: ArrayList<Payment>? = null

    override fun onItemClick(v: View, position: Int): Boolean {
        val item = mAdapter.getItem(position) as PaymentOtherItem

        val payment = item.payment
        // A non-empty narrative goes straight to the transfer form with no request; a null or
        // empty one fetches the payment by id first.
        if (!payment.narrative.isNullOrEmpty()) {
            TransferFormActivity.startWithPayment(this, payment)
        } else {
            loadPaymentDetails(payment.id!!)
        }

        return true
    }

    /**
     * The fetch runs on the IO scheduler and the JSON is handled on the main thread. Both the
     * success and error paths hide the overlay and stop the swipe spinner.
     */
    fun loadPaymentDetails(id : String) {

        showLoadingOverlay()

        val paymentLoadCallback = object : BaseObserver<JsonElement>(this) {

            override fun onSuccess2(response: JsonElement) {

                hideLoadingOverlay()
                // The response shape picks the path: an object is one payment for the transfer
                // form, and an array is a further list of payments.
                if (response.isJsonObject) {

                    val payment = getGson().fromJson(response.toString(), Payment::class.java)
                    TransferFormActivity.startWithPayment(this@PaymentOtherActivity, payment)
                } else {
                    // The field, not the tapped row, decides. A list-only screen has no payment to
                    // reload, so it opens a new screen carrying the array under "payments", one
                    // level deeper.
                    if (this@PaymentOtherActivity.payment == null) {
                        val _payments = getGson().fromJson(response.toString(), Array<Payment>::class.java)
                        val paymentList = ArrayList<Payment>()
                        paymentList.addAll(_payments)
                        val intent = Intent(this@PaymentOtherActivity, PaymentOtherActivity_::class.java)
                        intent.putParcelableArrayListExtra("payments", paymentList)
                        startActivity(intent)
                    } else {
                        // On a screen opened with a payment, the array replaces every current row,
                        // which is also what a pull-to-refresh produces.
                        val payments = getGson().fromJson(response.toString(), Array<Payment>::class.java)
                        val entities = java.util.ArrayList<AbstractFlexibleItem<*>>()
                        for (i in payments.indices) {
                            entities.add(PaymentOtherItem(payments[i]))
                        }
                        getAdapter().updateDataSet(entities, true)
                    }
                }
                swipeContainer.isRefreshing = false
            }

            override fun onError(e: Throwable) {
                this@PaymentOtherActivity.handleError(e)
                swipeContainer.isRefreshing = false
                hideLoadingOverlay()
            }
        }
        khanClient2.getPaymentById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(paymentLoadCallback)
        subscriptions.add(paymentLoadCallback)
    }

    fun getAdapter(): FlexibleAdapter<AbstractFlexibleItem<*>> = mAdapter

    fun getGson(): Gson = gson

    @AfterViews
    fun initViews() {

        setupToolbarWithBack(getString(R.string.paymentOther))
        mAdapter = FlexibleAdapter(null, this, true)
        mAdapter
                .addListener(this)
                .setAutoCollapseOnExpand(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        // A screen started with a non-empty list, or with any list and no payment, shows it and
        // returns early. It gets no refresh listener and no load, so payment may be null here.
        if (payments != null && (!payments!!.isEmpty() || payment == null)) {
            val entities = java.util.ArrayList<AbstractFlexibleItem<*>>()
            for (account in payments!!) {
                entities.add(PaymentOtherItem(account))
            }
            mAdapter.updateDataSet(entities, true)
            return
        }

        // Reached when payments is null, or empty while payment is set. Both the refresh and the
        // first load read payment!!.id!!, so this path needs the payment extra with an id.
        swipeContainer.setColorSchemeResources(
                R.color.buttonColor,
                R.color.colorBrown)
        swipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadPaymentDetails(payment!!.id!!)
            }
        })

        loadPaymentDetails(payment!!.id!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recyclerview)
    }

}
