/*
 * Shows a QPay bill decoded from a QR code or from a prepared request, and hands it on for
 * payment. After the views are bound, loadBill picks one of three paths: registering the Firebase
 * push token with the server, re-requesting a known bill with type "02", or decoding the QR code
 * with type "01". The type "01" decode falls back to a client token when no user is stored
 * locally. Each successful reply is drawn by showBill, which fills the toolbar, button, web view
 * and account picker, and then either stays on screen, opens QPayTransferActivity through
 * startPayment, or finishes. billRequest, billResponse and the LinkedItem held in spinner.tag are
 * the shared state these steps read and overwrite, so billResponse must be set before startPayment
 * runs.
 */
package mn.slide.khaanbank.ui.qpay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_qpay_bill.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.model.AccessToken
import mn.slide.khaanbank.model.qpay.DecryptInfoJsonRequest
import mn.slide.khaanbank.model.qpay.DecryptInfoJsonResponse
import mn.slide.khaanbank.model.qpay.DecryptInfoRequest
import mn.slide.khaanbank.model.qpay.DecryptInfoResponse
import mn.slide.khaanbank.model.qpay.LinkedItem
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType
import mn.slide.khaanbank.model.qpay.now.QPayNotifyJsonRequest
import mn.slide.khaanbank.model.qpay.now.QPayNotifyRequest
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.service.ServiceModule
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.picker.LinkedItemFragment
import mn.slide.khaanbank.ui.picker.SelectionCallback
import mn.slide.khaanbank.ui.picker.TitledListFragment
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra

@EActivity
open class QPayBillActivity : BaseActivity() {

    /**
     * Raw QR text, copied into every type "01" decode and into the payment request that
     * startPayment builds.
     */
    @JvmField
    @Extra
    var qrCode: String? = null
    /**
     * Together with objectId, the object that requestPayment sends in its first decode, before any
     * linked item is picked.
     */
    @JvmField
    @Extra
    var objectType: String? = null
    /**
     * Read only by requestPayment; later requests take the object from the chosen linked item
     * instead.
     */
    @JvmField
    @Extra
    var objectId: String? = null
    /**
     * Bound from the "request" extra; when present, loadBill re-requests that bill instead of
     * decoding the QR code. requestBillInfo, requestPayment and sendPushToken overwrite it.
     */
    @JvmField
    @Extra(value = "request")
    var billRequest: DecryptInfoJsonRequest? = null
    /**
     * Nullable, so only an explicit true sends loadBill down the push-token path; null and false
     * behave alike.
     */
    @JvmField
    @Extra
    var linkPending: Boolean? = null


    /**
     * Read when request code 24 returns; null or empty just closes the screen.
     */
    @JvmField
    var redirectUrl: String? = null

    @JvmField
    var payLaterEnabled = false

    /**
     * Assigned by showBill or sendPushToken from the server reply; startPayment reads it, so it
     * must be set before the pay button or an automatic payment fires.
     */
    lateinit var billResponse: DecryptInfoJsonResponse

    @Click(R.id.payBtn)
    fun startPayment() {
        // Does nothing until a linked item sits in spinner.tag, which showBill or the account
        // picker sets.
        if (spinner.tag == null) return
        val linkedItem = spinner.tag as LinkedItem
        // A fresh request pairs the QR code with the chosen account and leaves billRequest
        // untouched.
        val request = DecryptInfoJsonRequest()
        request.qPay_QRcode = qrCode
        request.object_id = linkedItem.object_id
        request.object_type = linkedItem.object_type
        QPayTransferActivity.start(this, billResponse, request)
    }

    /**
     * Called when the user picks another linked item; rebuilds billRequest for that item, so a
     * later reload through requestBill uses it, then redraws the screen through showBill.
     */
    private fun requestBillInfo(item: LinkedItem) {
        billRequest = DecryptInfoJsonRequest()
        billRequest?.qPay_QRcode = qrCode
        billRequest?.object_id = item.object_id
        billRequest?.object_type = item.object_type
        val request = DecryptInfoRequest()
        request.type = "01"
        request.json_data = billRequest
        showLoadingOverlay()
        subscriptions.add(
                khanClient2.decryptInfo(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : BaseObserver<DecryptInfoResponse>(this) {
                            override fun onSuccess2(model: DecryptInfoResponse) {
                                hideLoadingOverlay()
                                showBill(model, false)
                            }
                        })
        )
    }

    /**
     * Only the layout is set here; views are configured later in initViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qpay_bill)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only codes 24 and 88 are handled; any other result is ignored and the screen stays open.
        when (requestCode) {
            24 -> {
                // A non-empty redirectUrl is opened with a view intent; an exception while
                // starting it is caught and the screen closes either way.
                redirectUrl?.let {
                    if (it.isEmpty()) {
                        finish()
                    } else {
                        try {
                            startActivity(AppHelper.buildViewIntent(it))
                        } catch (ex: Exception) {
                        }
                        finish()
                    }
                } ?: finish()

            }
            88 -> {
                // Success reloads the bill through the same dispatch as startup; any other result
                // closes the screen.
                if (resultCode == Activity.RESULT_OK) {
                    loadBill()
                    return
                }
                finish()
            }
        }
    }

    // A pending link registers the push token first; otherwise the bill is fetched
    private fun loadBill() {
        if (linkPending == true) {
            registerPushToken()
            return
        }
        // Example: start(context, request) gives a non-null billRequest, so requestBill sends type
        // "02"; start(context, qrCode) leaves it null, so requestPayment decodes with type "01".
        billRequest?.let {
            requestBill(it)
        } ?: run {
            requestPayment()
        }
    }

    /**
     * fromPush is true only when called from sendPushToken; it keeps the screen open after an
     * automatic payment instead of finishing. A reply without result_code "0" and json_data shows
     * result_msg, when present, and finishes.
     */
    fun showBill(response: DecryptInfoResponse, fromPush: Boolean) {
        if (response.result_code == "0" && response.json_data != null) {
            this.billResponse = response.json_data!!
            val responseJsonData = billResponse
            // The more button offers a single pay-later entry, and any selection calls
            // requestPayLater regardless of position.
            moreImageActionBtn.setOnClickListener {
                val items = ArrayList<String>()
                items.add(getString(R.string.qpayLaterPay))
                val builder = TitledListFragment.newBuilder()
                        .withItems(items)
                        .withTitle("Төрөл")
                        .build()
                builder.setListener(object : SelectionCallback<Int> {
                    override fun onSelected(position: Int) {
                        requestPayLater()
                    }
                })
                builder.show(supportFragmentManager, "payLater")
            }
            // The !! calls mean payment_button_text, title and later qr_type must be present in
            // every successful reply.
            val paymentButtonText = responseJsonData.payment_button_text!!
            payBtn.text = paymentButtonText
            val title = responseJsonData.title!!
            setupToolbarWithBack(title)
            // Only payment_flag "1" shows the pay and more buttons; any other value, including
            // null, hides both.
            val flag = responseJsonData.payment_flag == "1"
            if (flag) {
                moreImageActionBtn.visibility = View.VISIBLE
                payBtn.visibility = View.VISIBLE
            } else {
                payBtn.visibility = View.GONE
                moreImageActionBtn.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(response.html_data))
                // Relative references inside the HTML resolve against the app's assets folder.
                webView.loadDataWithBaseURL("file:///android_asset/", response.html_data, "text/html", "UTF-8", null)

            val linkedItems = responseJsonData.linked_items
            if (!linkedItems.isNullOrEmpty()) {
                // The first item marked selected "1" becomes the default account; if none is
                // marked, spinner.tag keeps whatever it held before.
                var defItem: LinkedItem? = null
                for (item in linkedItems) {
                    if (item.selected == "1") {
                        defItem = item
                        break
                    }
                }
                if (defItem != null) {
                    spinner.tag = defItem
                    spinner.valueTv.text = defItem.description
                }
                spinner.setOnClickListener {
                    val builder = LinkedItemFragment.builder()
                            .setLinkedItems(responseJsonData.linked_items)
                            .build()
                    // Choosing an item stores it as the current account and re-fetches the bill
                    // for it, which calls showBill again.
                    builder.setSelectionListener(object : SelectionCallback<LinkedItem> {
                        override fun onSelected(linkedItem: LinkedItem) {
                            spinner.tag = linkedItem
                            requestBillInfo(linkedItem)
                        }
                    })
                    builder.show(supportFragmentManager, "account")
                }
                spinner.visibility = View.VISIBLE
            } else {
                // Without linked items the tag is cleared, so startPayment and requestPayLater
                // return without acting.
                spinner.tag = null
                spinner.setOnClickListener(null)
                spinner.visibility = View.GONE
            }
            // Trace: qr_type "9" pays at once and finishes unless fromPush. Otherwise, a non-empty
            // html_data keeps the bill on screen for the user, and an empty one pays at once and
            // finishes unless fromPush.
            val billType = responseJsonData.qr_type!!
            if (billType.toInt() == 9) {
                startPayment()
                if (!fromPush)
                    finish()
                return
            }
            if (!response.html_data.isNullOrEmpty())
                return
            startPayment()
            if (fromPush)
                return
        } else if (response.result_msg != null) showToast(response.result_msg!!)
        // Reached on an error reply, and after an automatic payment outside the push path.
        finish()
    }

    @AfterViews
    fun initViews() {
        // Runs once the layout views are bound, so the whole load flow starts here; the toolbar
        // title stays empty until showBill sets it.
        setupToolbarWithBack("")
        spinner.cardView.setCardBackgroundColor(resources.getColor(R.color.colorBrown))
        webView!!.settings.defaultTextEncodingName = "utf-8"
        spinner.titleTv.visibility = View.GONE
        spinner.valueTv.setTextColor(resources.getColor(R.color.white))
        loadBill()
    }

    fun requestPayLater() {
        // Expects spinner.tag to hold a LinkedItem; without one there is nothing to pay later from.
        if (spinner.tag == null) return
        val linkedItem = spinner.tag as LinkedItem
        // Unlike startPayment, this request carries no QR code, only the chosen account, and it
        // goes to decryptInfoCustomer.
        val request = DecryptInfoJsonRequest()
        request.object_id = linkedItem.object_id
        request.object_type = linkedItem.object_type
        val postData = DecryptInfoRequest()
        postData.type = QPayRequestType.INSTANCE.getPAY_LATER()
        postData.json_data = request
        showLoadingOverlay()
        subscriptions.add(
                khanClient2.decryptInfoCustomer(postData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : BaseObserver<DecryptInfoResponse>(this@QPayBillActivity) {
                            override fun onSuccess2(model: DecryptInfoResponse) {
                                hideLoadingOverlay()
                                // Success closes the screen without reading the reply.
                                finish()
                            }
                        })
        )
    }

    /**
     * Re-requests an already described bill with type "02" and draws the reply with fromPush
     * false.
     */
    fun requestBill(request: DecryptInfoJsonRequest) {
        val postData = DecryptInfoRequest()
        postData.type = "02"
        postData.json_data = request
        showLoadingOverlay()
        subscriptions.add(
                khanClient2.decryptInfo(postData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : BaseObserver<DecryptInfoResponse>(this@QPayBillActivity) {
                            override fun onSuccess2(model: DecryptInfoResponse) {
                                hideLoadingOverlay()
                                showBill(model, false)
                            }
                        })
        )
    }

    /**
     * Decodes the QR code for objectId and objectType. A user row in the local database selects
     * the plain decryptInfo call; without one, a client token is fetched first and the decode is
     * sent with that token.
     */
    fun requestPayment() {
        val request = DecryptInfoRequest()
        request.type = "01"
        billRequest = DecryptInfoJsonRequest()
        billRequest?.qPay_QRcode = qrCode
        billRequest?.object_id = objectId
        billRequest?.object_type = objectType
        request.json_data = billRequest
        if (KhanBankApplication.getDatabase()!!.superDao().getUser() != null) {
            showLoadingOverlay()
            subscriptions.add(
                    khanClient2.decryptInfo(request)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(object : BaseObserver<DecryptInfoResponse>(this@QPayBillActivity) {
                                override fun onSuccess2(model: DecryptInfoResponse) {
                                    hideLoadingOverlay()
                                    showBill(model, false)
                                }
                            })
            )
        } else {
            showLoadingOverlay()
            // The token call's own subscription is added as well, so both the outer and the inner
            // call are tracked in subscriptions.
            val disodable = khanClient2.requestClientToken()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<AccessToken>(this@QPayBillActivity) {
                        override fun onSuccess2(model: AccessToken) {
                            // khanClient2 is replaced with a new API instance before the
                            // authorised call, and it stays replaced for later requests from this
                            // activity.
                            khanClient2 = ServiceModule.getInstance.createApi()
                            subscriptions.add(
                                    khanClient2.decryptInfoWithAuth(model.access_token, request)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeWith(object : BaseObserver<DecryptInfoResponse>(this@QPayBillActivity) {
                                                override fun onSuccess2(model: DecryptInfoResponse) {
                                                    hideLoadingOverlay()
                                                    showBill(model, false)
                                                }
                                            })
                            )
                        }
                    })
            subscriptions.add(disodable)
        }
    }

    /**
     * Sends this device's Firebase token for the QPay-now flow; the reply decides between the
     * direct pay screen and the ordinary bill view.
     */
    private fun sendPushToken(firebaseToken: String) {
        val postData = QPayNotifyRequest()
        postData.type = QPayRequestType.INSTANCE.getQRQPAYNOWNOTIFY()
        val requestData = QPayNotifyJsonRequest()
        requestData.firebase_token = firebaseToken
        requestData.app_id = "YOUR_APP_ID"
        requestData.transaction_bank_code = "050000"
        postData.json_data = requestData
        showLoadingOverlay()
        subscriptions.add(
                khanClient2
                        .notifyQPay(postData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : BaseObserver<DecryptInfoResponse>(this@QPayBillActivity) {
                            override fun onSuccess2(model: DecryptInfoResponse) {
                                hideLoadingOverlay()
                                if (model.result_code == "0") {
                                    // QPay now: a reply that names the paying account is confirmed with the transaction password
                                    val payItem = com.google.gson.Gson().fromJson(com.google.gson.Gson().toJson(model.json_data), mn.slide.khaanbank.model.qpay.now.QPayNotifyJsonResponse::class.java)
                                    if (payItem.account_number != null) {
                                        // Both branches expect at least one linked item and take
                                        // the first as the paying object.
                                        payItem.object_type = model.json_data!!.linked_items!![0].object_type
                                        payItem.object_id = model.json_data!!.linked_items!![0].object_id
                                        startActivity(Intent(this@QPayBillActivity, QpayNowPayActivity_::class.java).putExtra("payItem", payItem as Parcelable))
                                        finish()
                                        return
                                    }
                                    // Without an account number, the reply is drawn as an ordinary
                                    // bill; billRequest gets the first linked item but no QR code.
                                    billResponse = model.json_data!!
                                    billRequest = DecryptInfoJsonRequest()
                                    billRequest?.object_id = billResponse.linked_items!![0].object_id
                                    billRequest?.object_type = billResponse.linked_items!![0].object_type
                                    showBill(model, true)
                                } else {
                                    // Any result_code other than "0" closes the screen and shows
                                    // result_msg when present.
                                    finish()
                                    model.result_msg?.let {
                                        showToast(it)
                                    }
                                }
                            }
                        })
        )
    }

    fun registerPushToken() {
        // The success listener is tied to this activity, so it is dropped if the activity stops
        // before the token arrives.
        val i = FirebaseInstanceId.getInstance()
        i.instanceId
                .addOnSuccessListener(this, OnSuccessListener<InstanceIdResult> {
                    val token = it.token
                    sendPushToken(token)
                })
    }

    companion object {
        /**
         * Leaves billRequest and linkPending null, so loadBill decodes the QR code through
         * requestPayment.
         */
        fun start(context: Context, qrCode: String) {
            val intent = Intent(context, QPayBillActivity_::class.java)
            intent.putExtra("qrCode", qrCode)
            context.startActivity(intent)
        }

        /**
         * The "request" key matches billRequest's extra name, so loadBill goes straight to
         * requestBill.
         */
        fun start(context: Context, request: DecryptInfoJsonRequest) {
            val intent = Intent(context, QPayBillActivity_::class.java)
            intent.putExtra("request", request as Parcelable)
            context.startActivity(intent)
        }
    }
}
