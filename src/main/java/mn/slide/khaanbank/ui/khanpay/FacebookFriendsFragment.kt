/*
 * Shows a searchable list of the user's Facebook friends, or a login panel when no usable Facebook
 * session is linked to the KhanPay account. The caller must assign khanPay and have a view before
 * it calls setupView. setupView builds the adapter and search listeners, then routes to
 * loadFriends or showFacebookLogin. A Facebook login links the account through linkSocialAccount,
 * and fetchKhanPay then rereads the status and routes again. Tapping a friend posts its Friend on
 * the default EventBus.
 */
package mn.slide.khaanbank.ui.khanpay

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.arlib.floatingsearchview.FloatingSearchView
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.Gson
import eu.davidea.fastscroller.FastScroller
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Arrays
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.khanpay.FaceResponse
import mn.slide.khaanbank.model.khanpay.KhanPay
import mn.slide.khaanbank.model.khanpay.KhanPayResponse
import mn.slide.khaanbank.model.khanpay.LinkKhanPayJson
import mn.slide.khaanbank.model.khanpay.LinkSocial
import mn.slide.khaanbank.model.qpay.BaseResponse
import mn.slide.khaanbank.model.qpay.MainRequest
import mn.slide.khaanbank.model.qpay.QPayRequest
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseFragment
import org.greenrobot.eventbus.EventBus

open class FacebookFriendsFragment() : BaseFragment(), FlexibleAdapter.OnItemClickListener {


    /**
     * Assigned only in setupView. onItemClick and the friends callback in loadFriends both use it,
     * so setupView must run first.
     */
    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>>
    /**
     * Must be assigned before setupView, which reads facebookFlag() and facebook_uid from it;
     * reading it unassigned throws.
     */
    lateinit var khanPay: KhanPay

    /**
     * Created in onCreateView and fed each activity result. This is how a Facebook login result
     * reaches the callback registered in showFacebookLogin.
     */
    lateinit private var callbackManager: CallbackManager

    // Fragment.requireView() is not in support-fragment 28; the same check on getView().
    private fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        callbackManager = CallbackManager.Factory.create()
        return inflater.inflate(R.layout.fragment_facebook, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes the result to the Facebook SDK before the base class handles it, so the login
        // callback gets the outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Logs out of the Facebook SDK so that a new login is needed. It swaps the list and search bar
     * for the login panel, sets the prompt text, and registers the login callback. The khanPay
     * argument supplies the social object id and type that are sent when the account is linked.
     */
    fun showFacebookLogin(khanPay: KhanPay){
        LoginManager.getInstance().logOut()
        requireView().findViewById<RelativeLayout>(R.id.loginView).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        requireView().findViewById<FloatingSearchView>(R.id.floating_search_view).visibility = View.GONE
        // When isCustomLanguage() is true, the prompt is set in the custom language; otherwise the
        // English text is used. Both strings are parsed as HTML so the coloured word renders.
        if(KhanBankApplication.auth.isCustomLanguage()){
            requireView().findViewById<TextView>(R.id.titleTv).text = Html.fromHtml("Та  <font color='#40b057'> Facebook </font> холбоогүй байна<br/> Facebook холбосноор NovaPay-д холбогдсон өөрийн найзууд руу гүйлгээ хийх боломжтой")
        }else{
            requireView().findViewById<TextView>(R.id.titleTv).text = Html.fromHtml("Please connect your  <font color='#40b057'> Facebook </font> <br/> to NovaPay service to make transactions among your friends")
        }
        // The callback is registered on callbackManager, so it fires only if onActivityResult
        // passes the login activity's result along.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val js  = LinkKhanPayJson()
                // After a successful login the SDK's current token carries the user id, and that
                // id is sent as the social account.
                val accessToken = AccessToken.getCurrentAccessToken()
                showLoader()
                js.social_account = accessToken.userId
                js.social_type = "FACEBOOK"
                js.object_id = khanPay.social_object_id
                js.object_type = khanPay.social_object_type
                val mainRequest = LinkSocial()
                mainRequest.type = QPayRequestType.INSTANCE.getLINK_SOCIAL()
                mainRequest.json_data = js;
                val subscription = khanClient.linkSocialAccount(mainRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : BaseObserver<BaseResponse>(this@FacebookFriendsFragment) {
                            override fun onSuccess2(model: BaseResponse) {
                                hideLoader()
                                // Only result_code "0" counts as linked. It triggers fetchKhanPay,
                                // which rereads the status and should then show the friends. Any
                                // other code shows result_msg if there is one.
                                if (model.result_code == "0") {
                                    fetchKhanPay()
                                } else {
                                    model.result_msg?.let { showErrorToast(it) }
                                }
                            }
                        })
                // Kept in disposables, the same collection that fetchKhanPay uses for its
                // subscription.
                disposables.add(subscription)


            }

            override fun onCancel() {

            }

            override fun onError(exception: FacebookException) {

            }
        })
    }

    /**
     * The position refers to the current, possibly filtered, list. The cast holds because
     * loadFriends inserts only FacebookFriendItem rows. Returning true marks the click as handled.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        val item = mAdapter.getItem(position) as FacebookFriendItem
        val friend = item.friend
        EventBus.getDefault().post(friend)
        return true
    }
    /**
     * Requests the KhanPay status with type "30" and an empty QPayRequest. On result_code "0",
     * facebookFlag() chooses the route: true loads the friends, and false shows the login panel
     * again.
     */
    private fun fetchKhanPay(){
        showLoader()
        val mainRequest = MainRequest()
        mainRequest.type = "30"
        mainRequest.json_data = QPayRequest()
        val subscription = khanClient.getKhanPayStatus(mainRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<KhanPayResponse>(this@FacebookFriendsFragment) {
                    override fun onSuccess2(model: KhanPayResponse) {
                        hideLoader()
                        if (model.result_code == "0") {
                            val khanPay = model.json_data
                            // A successful response is expected to carry json_data; a null value
                            // throws here.
                            if(khanPay!!.facebookFlag()){
                                loadFriends(khanPay)
                            }else{
                                showFacebookLogin(khanPay)
                            }
                        } else {
                            model.result_msg?.let { showErrorToast(it) }
                        }
                    }
                })
        disposables.add(subscription)

    }

    /**
     * Sends the request only when the current token exists, has not expired and has a userId.
     * showFlag records whether the request went out, so any failed check falls through to
     * showFacebookLogin.
     */
    private fun loadFriends(khanpay: KhanPay){
        val ac_fb = AccessToken.getCurrentAccessToken()
        var showFlag = false
        ac_fb?.let({
            if(!ac_fb.isExpired){
                AccessToken.getCurrentAccessToken()?.userId?.let({
                    val uid = AccessToken.getCurrentAccessToken().userId
                    requireView().findViewById<RelativeLayout>(R.id.loginView).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    requireView().findViewById<FloatingSearchView>(R.id.floating_search_view).visibility = View.VISIBLE
                    showLoader()
                    val parameters = Bundle()
                    // The fields are given both in this bundle and in the path's query string. The
                    // path also sets limit=5000, so one page can return up to 5000 friends with
                    // 100×100 pictures.
                    parameters.putString("fields", "id, name, picture.width(100).height(100)")
                    val request = GraphRequest(AccessToken.getCurrentAccessToken(),
                            "/${uid}/friends?fields=name,id,picture.width(100).height(100)&limit=5000",
                            parameters,
                            HttpMethod.GET,
                            object: GraphRequest.Callback{
                                override fun onCompleted(response: GraphResponse?) {
                                    hideLoader()
                                    response?.let({
                                        try {
                                            // The raw JSON is parsed into FaceResponse. A null or
                                            // empty data list shows the login panel again. Any
                                            // exception while parsing or building rows is printed,
                                            // and the list is left as it was.
                                            val facebookFriends = Gson().fromJson(response.jsonObject.toString(), FaceResponse::class.java)
                                            var showLogin = false
                                            facebookFriends?.data?.let {
                                                if(it.isEmpty()){
                                                    showLogin = true
                                                }else{
                                                    // Each Friend becomes a FacebookFriendItem, cast to
                                                    // the adapter's item type. updateDataSet then
                                                    // replaces all rows at once.
                                                    val friendsList = ArrayList<AbstractFlexibleItem<FlexibleViewHolder>>()
                                                    facebookFriends?.data?.forEach {
                                                        val facebookItem = FacebookFriendItem(it)
                                                        friendsList.add(facebookItem as AbstractFlexibleItem<FlexibleViewHolder>)
                                                    }
                                                    mAdapter.updateDataSet(friendsList)
                                                }
                                            }?: run {
                                                showLogin = true
                                            }
                                            if(showLogin){
                                                showFacebookLogin(khanpay)
                                            }
                                        }catch (e: Exception){
                                            e.printStackTrace()
                                        }

                                    })

                                }
                            }
                    )
                    request.executeAsync()
                    // Set only after the request is sent. For example, an expired token leaves
                    // showFlag false, and the method ends in showFacebookLogin.
                    showFlag = true
                })
            }
        })
        if(!showFlag){
            showFacebookLogin(khanpay)
        }


    }

    /**
     * Needs the view and khanPay. The adapter starts with no items and this fragment as listener,
     * and true asks for stable ids. The method wires the search box, then decides whether to load
     * friends or ask for a login.
     */
    fun setupView(){
        mAdapter = FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>>(null, this, true)
        mAdapter.addListener(this)
                .setAutoCollapseOnExpand(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()

        // Attaches the fast scroller from the layout so a long friends list can be dragged through
        // quickly.
        mAdapter.setFastScroller(requireView().findViewById<FastScroller>(R.id.fast_scroller))
        val mDividerItemDecoration = DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
        )

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(mDividerItemDecoration)
        requireView().findViewById<FloatingSearchView>(R.id.floating_search_view)
                .setOnSearchListener(object : FloatingSearchView.OnSearchListener {
                    override fun onSuggestionClicked(searchSuggestion: SearchSuggestion) {
                    }

                    // The list is filtered again only when the query differs from the current
                    // filter. filterItems(100) waits 100 ms before filtering. The keyboard is
                    // hidden either way.
                    override fun onSearchAction(currentQuery: String) {
                        if(mAdapter.hasNewFilter(currentQuery)){
                            mAdapter.setFilter(currentQuery)
                            mAdapter.filterItems(100)
                        }
                        hideKeyboard()
                    }
                })

        requireView().findViewById<FloatingSearchView>(R.id.floating_search_view)
                .setOnQueryChangeListener(object : FloatingSearchView.OnQueryChangeListener {
                    // Filters as the user types. Each changed query, such as "a", "an", "ann",
                    // starts a delayed filter, and an unchanged query is skipped.
                    override fun onSearchTextChanged(oldQuery: String, newQuery: String) {
                        if(mAdapter.hasNewFilter(newQuery)){
                            mAdapter.setFilter(newQuery)
                            mAdapter.filterItems(100)
                        }
                    }
                })

        requireView().findViewById<FloatingSearchView>(R.id.floating_search_view)
                .setOnClearSearchActionListener(object : FloatingSearchView.OnClearSearchActionListener {
                    override fun onClearSearchClicked() {
                        requireView().findViewById<FloatingSearchView>(R.id.floating_search_view).clearSearchFocus()
                        // A null filter brings back all items, and hasFilter() turns false, so
                        // bindViewHolder shows the names without highlighting.
                        mAdapter.setFilter(null)
                        mAdapter.filterItems(100)
                    }
                })
        val ac_fb = AccessToken.getCurrentAccessToken()
        var showFlag = false
        ac_fb?.let({
            // Unlike loadFriends, this also requires facebookFlag() and a token userId equal to
            // khanPay.facebook_uid. A session for a different Facebook account therefore shows the
            // login panel, which logs that account out.
            if(!ac_fb.isExpired && khanPay.facebookFlag()){
                val uid = AccessToken.getCurrentAccessToken().userId
                if(uid == khanPay.facebook_uid){
                    showFlag = true
                    loadFriends(khanPay)
                }
            }
        })
        if(!showFlag){
            showFacebookLogin(khanPay)
        }

    }

    /**
     * Asks for public_profile and user_friends. The result returns through onActivityResult to the
     * callback registered in showFacebookLogin, so that method must have run for the account to be
     * linked.
     */
    fun loginWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"))
    }

}
