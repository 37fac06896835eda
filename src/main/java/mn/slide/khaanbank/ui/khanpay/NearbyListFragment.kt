/*
 * Lists nearby account holders found through the Google Nearby Messages API and lets the user pick
 * one. setupViews builds the adapter and a message listener, then publishes the current KhanPay
 * directly when locationFlag() is true, or first sends a social-link request whose success path
 * publishes it. Publishing turns the KhanPay into JSON bytes as the Nearby message. onStart
 * publishes that message and subscribes, and onStop withdraws both, so locationMessage must be set
 * first. Found messages become list items unless already listed or the user's own, lost ones are
 * removed, and a click posts the chosen KhanPay on the EventBus.
 */
package mn.slide.khaanbank.ui.khanpay

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.messages.Message
import com.google.android.gms.nearby.messages.MessageListener
import com.google.gson.Gson
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_nearby_list.*
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.khanpay.KhanPay
import mn.slide.khaanbank.model.khanpay.LinkKhanPayJson
import mn.slide.khaanbank.model.khanpay.LinkSocial
import mn.slide.khaanbank.model.qpay.BaseResponse
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseFragment
import mn.slide.khaanbank.ui.BaseView
import org.greenrobot.eventbus.EventBus

open class NearbyListFragment : BaseFragment(), FlexibleAdapter.OnItemClickListener {

    /**
     * Must be assigned before setupViews runs, since setupViews reads khanPay.locationFlag() and a
     * lateinit read before assignment throws.
     */
    lateinit var khanPay: KhanPay
    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>>
    private var locationMessage: Message? = null
    private var messageListener: MessageListener? = null
    private var khanPays: MutableList<KhanPay>? = null
    private val gson = Gson()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_nearby_list, container, false)

    /**
     * Calls onStart directly so publishing and subscribing begin at once. onStart only reaches
     * Nearby once messageListener exists, and setupViews creates it before calling this.
     */
    fun publishKhanPay(khanPay: KhanPay) {
        this.khanPay = khanPay
        locationMessage = Message(gson.toJson(khanPay).toByteArray())
        onStart()
    }

    /**
     * Builds a LINK_SOCIAL request with social_type "LOCATION", the user's full name and the
     * KhanPay's social object id and type. Only a result_code of "0" leads to publishing;
     * otherwise the server's result_msg, when present, is shown as an error toast.
     */
    private fun requestSocialLink() {
        showLoader()
        val json = LinkKhanPayJson()
        json.social_account = KhanBankApplication.auth.fullName
        json.social_type = "LOCATION"
        json.object_id = khanPay.social_object_id
        json.object_type = khanPay.social_object_type

        val linkSocial = LinkSocial()
        linkSocial.type = QPayRequestType.INSTANCE.getLINK_SOCIAL()
        linkSocial.json_data = json

        class LinkSocialSubscriber(view: BaseView?) : BaseObserver<BaseResponse>(view) {
            override fun onSuccess2(model: BaseResponse) {
                hideLoader()
                if (model.result_code == "0")
                    publishKhanPay(khanPay)
                else
                    model.result_msg?.let { showErrorToast(it) }
            }

        }

        // The request runs on the io scheduler, and the result is delivered on the main thread
        // because the observer touches the loader and views. The subscription is kept in
        // disposables.
        val subs = khanClient.linkSocialAccount(linkSocial)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(LinkSocialSubscriber(this))
        disposables.add(subs)
    }

    /**
     * The cast to NearbyItem matches the items this fragment adds, all of which are NearbyItem
     * instances.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        val khanPay = (mAdapter.getItem(position) as NearbyItem).friend

        EventBus.getDefault().post(khanPay)
        return true
    }

    fun setupViews() {
        khanPays = mutableListOf()
        mAdapter = FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>>(null, this, true)

        mAdapter.addListener(this).setAutoCollapseOnExpand(true)

        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)

        val dividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        recyclerView.addItemDecoration(dividerItemDecoration)

        messageListener = object : MessageListener() {
            override fun onFound(message: Message?) {
                super.onFound(message)

                // The content is the JSON written by publishKhanPay. A null parse returns before
                // the ripple placeholder is hidden.
                val khanPay = gson.fromJson<KhanPay>(String(message!!.content), KhanPay::class.java) ?: return

                content.stopRippleAnimation()
                content.visibility = View.GONE

                // skip accounts that are already listed
                var found = false
                // Duplicates are found by location_account_id. For example, with three accounts
                // listed, a repeated find of the second stops at i = 1 and nothing is added.
                for (i in 0 until mAdapter.itemCount) {
                    if ((mAdapter.getItem(i) as NearbyItem).friend.location_account_id.equals(khanPay.location_account_id)) {
                        found = true
                        break
                    }
                }

                if (!found) {
                    // Drops the user's own broadcast, which Nearby can also report, by comparing
                    // account ids.
                    if (khanPay.location_account_id != this@NearbyListFragment.khanPay.location_account_id) {
                        mAdapter.addItem(NearbyItem(khanPay) as AbstractFlexibleItem<FlexibleViewHolder>)
                    }
                }
            }

            override fun onLost(message: Message?) {
                super.onLost(message)

                val lost = gson.fromJson<KhanPay>(String(message!!.content), KhanPay::class.java)

                // The index tracks the position within currentItems, so removeItem gets the
                // matching adapter position. Only the first match is removed.
                var index = 0
                for (item in mAdapter.currentItems) {
                    if ((item as NearbyItem).friend.location_account_id.equals(lost.location_account_id)) {
                        mAdapter.removeItem(index)
                        break
                    }
                    index++
                }

                // The ripple placeholder comes back once the last nearby account is lost.
                if (mAdapter.itemCount == 0) {
                    content.visibility = View.VISIBLE
                    content.startRippleAnimation()
                }
            }
        }

        when (khanPay.locationFlag()) {
            true -> publishKhanPay(khanPay)
            else -> requestSocialLink()
        }
    }

    override fun onStart() {
        super.onStart()
        // content can be null when no view is inflated, hence the safe call.
        if (activity != null && locationMessage != null && messageListener != null) {
            content?.let {
                content.visibility = View.VISIBLE
                content.startRippleAnimation()
            }
            Nearby.getMessagesClient(activity!!).publish(locationMessage!!)
            Nearby.getMessagesClient(activity!!).subscribe(messageListener!!)
        }
    }

    override fun onStop() {
        super.onStop()
        if (activity != null && locationMessage != null) {
            content?.let {
                content.visibility = View.VISIBLE
                content.stopRippleAnimation()
            }

            // Unpublish and unsubscribe receive the same Message and listener objects that onStart
            // passed to publish and subscribe.
            Nearby.getMessagesClient(activity!!).unpublish(locationMessage!!)
            Nearby.getMessagesClient(activity!!).unsubscribe(messageListener!!)
        }
    }

}
