/*
 * Runs the home dashboard: a header with the default account and the user's name, the balance,
 * recent statements and notifications, and shortcut buttons to other screens. Each onResume starts
 * a fixed chain: updateHeader fills the header and, for a token without isPermission, calls
 * loadBalance. Both success and error in loadBalance lead to loadStatements, which leads to
 * loadNotifications, which ends in startTemplateSync. setupAdapters must run before that chain
 * reaches its list updates, because both adapters are read with non-null assertions. A first-run
 * tutorial and a security-question prompt share the "isTutorial" preference, and a per-user
 * counter in the database limits how often the prompt can be skipped.
 */
package mn.slide.khaanbank.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.DefaultItemAnimator
import android.text.Layout
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_dashboard.*
import mn.slide.khaanbank.GlideProvider
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.database.Database
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.account.Balance
import mn.slide.khaanbank.model.khanpay.KhanPayResponse
import mn.slide.khaanbank.model.notification.Messages
import mn.slide.khaanbank.model.otp.Question
import mn.slide.khaanbank.model.otp.UserCounter
import mn.slide.khaanbank.model.qpay.MainRequest
import mn.slide.khaanbank.model.qpay.QPayRequest
import mn.slide.khaanbank.model.statement.HomeStatements
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.service.TemplateSyncService
import mn.slide.khaanbank.ui.account.AccountDefualtActivity_
import mn.slide.khaanbank.ui.account.NotificationItem
import mn.slide.khaanbank.ui.account.item.HomeStatementItem
import mn.slide.khaanbank.ui.account.statement.StatementBaseActivity
import mn.slide.khaanbank.ui.card.CardActivity_
import mn.slide.khaanbank.ui.khanpay.KhanPayActivity_
import mn.slide.khaanbank.ui.loan.LoanActivity_
import mn.slide.khaanbank.ui.payment.PaymentActivity_
import mn.slide.khaanbank.ui.qpay.QRReaderActivity_
import mn.slide.khaanbank.ui.transfer.TransferFormActivity
import mn.slide.khaanbank.ui.user.SecurityQuestionActivity
import mn.slide.khaanbank.ui.user.SecurityQuestionChangeActivity
import mn.slide.khaanbank.ui.user.SettingsActivity_
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException

/**
 * Every network call below subscribes on the IO scheduler, delivers its result on the main thread,
 * and adds its disposable to disposables.
 */
open class DashboardFragment : BaseFragment() {

    /**
     * Stays null until setupAdapters runs, and loadNotifications dereferences it with !!, so
     * notifications must not load before setup; statementAdapter below follows the same rule with
     * loadStatements.
     */
    private var notificationAdapter: FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>>? = null
    private var statementAdapter: FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>>? = null
    /**
     * Starts true, so the first tap in toggleBalanceVisibility switches the balance to its visible
     * white colour.
     */
    private var balanceHidden = true
    /**
     * Set to true by any HTTP error from the question request, and never reset in this class; it
     * decides which activity the prompt's configure button opens.
     */
    var errorFlag: Boolean? = false

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // The swipe-to-refresh listener also calls onResume, so a pull re-runs the whole header,
        // balance, statements and notifications chain.
        updateHeader()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    fun onKhanPayClick() {
        disableTemporarily(khanPayView)
        // Access is refused with the roleIdOne message only when a logged-in session's token has
        // isPermission set; a logged-out session goes straight through. The other transfer, QR,
        // card, payment and loan shortcuts repeat this same gate.
        if (KhanBankApplication.getAuth().isLoggedIn && KhanBankApplication.getAuth().token != null && KhanBankApplication.getAuth().token!!.isPermission) {
            showError(getString(R.string.roleIdOne))
            return
        }
        startActivity(Intent(context, KhanPayActivity_::class.java))
    }

    fun onNotificationClick() {
        startActivity(Intent(context!!, NotificationActivity_::class.java))
    }

    /**
     * Checks whether security questions still need setting up; it runs only for a logged-in user
     * and sends the login id stored under the "usernameNew" preference.
     */
    private fun loadQuestions() {
        if (KhanBankApplication.getAuth().isLoggedIn) {
            val questionRequest = KhanBankApplication.getAuth().buildAuthorizationQuestion()
            questionRequest.loginid = AppHelper.getStringPreference(KhanBankApplication.getAuth(), "usernameNew")
            val d = khanClient.answerAuthQuestions(questionRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : mn.slide.khaanbank.service.BaseObserver<Question>(this) {
                        override fun onError(t: Throwable) {
                            if (t is HttpException) {
                                // The flag is set before the status check, so every HTTP error
                                // marks the later configure action as a change rather than a first
                                // setup.
                                this@DashboardFragment.errorFlag = true
                                // A 400 response opens the question prompt, and other status codes
                                // go to handleError. Errors that are not HTTP errors are dropped
                                // with no message.
                                if (t.code() != 400) {
                                    handleError(t)
                                } else {
                                    showQuestionDialog()
                                }
                            }
                        }

                        override fun onSuccess2(body: Question) {
                            val data = body.retdata!!
                            // retdata is asserted non-null; a list with fewer than three entries
                            // opens the prompt, and three or more leaves the user alone.
                            if (data.size < 3){
                                showQuestionDialog()
                            }
                        }
                    })
            disposables.add(d)
        }
    }

    /**
     * Builds the prompt that asks the user to configure security questions and offers a limited
     * number of skips, counted per user in the database.
     */
    private fun showQuestionDialog() {
        var username = KhanBankApplication.getDatabase()!!.superDao().khanUser()!!.username
        val counter = KhanBankApplication.getDatabase()!!.superDao().userCounter()
        // A stored counter that belongs to another username is zeroed in memory only; it is
        // written back only when this user presses skip.
        if (counter != null && counter.username != username) {
            counter.counter = 0
        }
        val currentCounter = UserCounter(username, 0)
        // Number of skips still left to the user
        var left = 0
        var s: String
        if (counter == null) {
            left = 3
            currentCounter.counter = (currentCounter.counter!! + 1)
        } else {
            // With a stored counter of 1, left becomes 2 and the new count 2; a stored count of 3
            // or more gives left 0. With no stored row, left is 3 and the new count is 1.
            left = if (counter.counter!! < 3) 3 - counter.counter!! else 0
            currentCounter.counter = counter.counter!! + 1
        }
        // A stored count of 3 or more switches the message to questionManyWarning; otherwise the
        // plain questionWarning text is used.
        s = if (counter != null) {
            System.out.println("hehehe " + counter.counter!!)

            if (counter.counter!! >= 3) {
                getString(R.string.questionManyWarning)
            } else {
                System.out.println("hehehe133    " + counter)
                getString(R.string.questionWarning)
            }
        } else {
            System.out.println("hehehe1" + counter)
            getString(R.string.questionWarning)
        }

        var string = SpannableString(s)

        string.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, string.length, 0)
        string.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, string.length, 0)
        val alertDialogBuilder = AlertDialog.Builder(activity!!)
                .setMessage(string)
                .setPositiveButton(getString(R.string.configure)) { dialogInterface, i ->
                    if (errorFlag!!) {
                        SecurityQuestionChangeActivity.start(activity!!)
                    } else {
                        SecurityQuestionActivity.start(activity!!, false)
                    }
                    dialogInterface.dismiss()
                }
        // With cancelling disabled, the dialog can only close through its buttons, so a user past
        // the skip limit is left with configure alone.
        alertDialogBuilder.setCancelable(false)
        // The skip button appears only while the new count is at most 3, which means a stored
        // count of 2 or less, or no stored row.
        if (currentCounter.counter!! <= 3) {
            alertDialogBuilder.setNegativeButton(String.format(getString(R.string.skip), left)) { dialogInterface, i ->
                KhanBankApplication.getDatabase()!!.superDao().updateUserCounter(currentCounter)
                dialogInterface.dismiss()
                showWarningDialog()
            }
        }


        alertDialogBuilder.show()
    }

    /**
     * Runs a four-step guided tour over the account number, the name, the balance and the screen
     * centre, only for a logged-in user whose token lacks isPermission.
     */
    private fun showTutorial() {
        if (activity != null && KhanBankApplication.getAuth().isLoggedIn && KhanBankApplication.getAuth().token != null && !KhanBankApplication.getAuth().token!!.isPermission) {
            val displayMetrics = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val height = displayMetrics.heightPixels / 2
            val width = displayMetrics.widthPixels / 2
            // The last step points at the centre of the screen
            val target = Rect()
            target.left = (width)
            target.bottom = (height)
            target.top = (height)
            target.right = (width)
            TapTargetSequence(activity)
                    .targets(TapTarget.forView(accountTv, getString(R.string.mainAccount), getString(R.string.dashboardTip1))
                            .outerCircleColor(R.color.buttonColor)
                            .outerCircleAlpha(0.7f)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(20).titleTextColor(R.color.white)
                            .descriptionTextSize(16).descriptionTextColor(R.color.white)
                            .textColor(R.color.white).textTypeface(Typeface.SANS_SERIF)
                            .dimColor(R.color.black).drawShadow(true)
                            .cancelable(false).tintTarget(true)
                            .transparentTarget(false)
                            .targetRadius(60),
                            TapTarget.forView(nameTv, getString(R.string.settings), getString(R.string.dashboardTip2))
                                    .outerCircleColor(R.color.buttonColor)
                                    .outerCircleAlpha(0.7f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(20)
                                    .titleTextColor(R.color.textColor)
                                    .descriptionTextSize(16)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(Typeface.SANS_SERIF)
                                    .dimColor(R.color.black)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(false)
                                    .targetRadius(60),
                            TapTarget.forView(balanceView, getString(R.string.balance), getString(R.string.dashboardTip3))
                                    .outerCircleColor(R.color.buttonColor)
                                    .outerCircleAlpha(0.7f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(20)
                                    .titleTextColor(R.color.textColor)
                                    .descriptionTextSize(16)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(Typeface.SANS_SERIF)
                                    .dimColor(R.color.black)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .transparentTarget(false)
                                    .targetRadius(60),
                            TapTarget.forBounds(target, getString(R.string.dansniiJagsaalt), getString(R.string.dashboardTip4))
                                    .outerCircleColor(R.color.buttonColor)
                                    .outerCircleAlpha(0.7f)
                                    .targetCircleColor(R.color.white)
                                    .titleTextSize(20)
                                    .titleTextColor(R.color.textColor)
                                    .descriptionTextSize(16)
                                    .descriptionTextColor(R.color.white)
                                    .textColor(R.color.white)
                                    .textTypeface(Typeface.SANS_SERIF)
                                    .dimColor(R.color.black)
                                    .drawShadow(true)
                                    .cancelable(false)
                                    .tintTarget(true)
                                    .icon(resources.getDrawable(R.drawable.right_swipe))
                                    .transparentTarget(false)
                                    .targetRadius(60)
                                    .tintTarget(false)
                    ).listener(object : TapTargetSequence.Listener {
                        override fun onSequenceCanceled(lastTarget: TapTarget) {}
                        override fun onSequenceStep(target: TapTarget?, clicked: Boolean) {}
                        // Finishing the tour triggers the security-question check; a cancelled
                        // tour does not.
                        override fun onSequenceFinish() {
                            loadQuestions()
                        }
                    })
                    .start()
        }
    }


    /**
     * Shows the Facebook profile picture as the avatar, but only while a current, unexpired
     * Facebook access token with a user id exists.
     */
    private fun loadFacebookAvatar() {
        var accessToken = com.facebook.AccessToken.getCurrentAccessToken()
        val isLoggedIn = accessToken != null && !accessToken.isExpired
        if (isLoggedIn && com.facebook.AccessToken.getCurrentAccessToken() != null && com.facebook.AccessToken.getCurrentAccessToken().userId != null) {
            val request = MainRequest()
            request.type = "30"
            request.json_data = QPayRequest()
            disposables.add(khanClient.getKhanPayStatus(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<KhanPayResponse>(this) {
                        // Errors are swallowed, so the avatar view simply keeps whatever it
                        // already shows.
                        override fun onError(t: Throwable) {

                        }

                        override fun onSuccess2(body: KhanPayResponse) {
                            // The picture loads only when the result code is "0", the view still
                            // exists, the response's facebookFlag is set, and the returned
                            // facebook_uid equals the current token's user id.
                            if (body.result_code == "0" && animated_svg_view != null) {
                                if (body.json_data!!.facebookFlag() && com.facebook.AccessToken.getCurrentAccessToken().userId == body.json_data!!.facebook_uid) {
                                    // Both disk and memory caching are turned off for the Graph
                                    // picture URL, so each load fetches it again; the round logo
                                    // is used as placeholder and on failure.
                                    GlideProvider.with(KhanBankApplication.getAuth())
                                            .loadDrawable("https://graph.facebook.com/"+com.facebook.AccessToken.getCurrentAccessToken().userId + "/picture?type=large")
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .placeholder(R.drawable.logo_round)
                                            .error(R.drawable.logo_round)
                                            .into(animated_svg_view)
                                }
                            }
                        }

                    }))


        }
    }

    /**
     * Fills the recent-statement list for the default account, then always continues with
     * loadNotifications, on success, on error, and when there is no account.
     */
    private fun loadStatements() {
        if (KhanBankApplication.getAuth().isLoggedIn && KhanBankApplication.getAuth().defaultAccount != null) {
            val disposable = khanClient.getHomeStatements(KhanBankApplication.getAuth().defaultAccount!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<HomeStatements>(this) {
                        override fun onSuccess2(statements: HomeStatements) {
                            hideLoader()
                            if (lastStatementView != null) {
                                val statementItems = ArrayList<AbstractFlexibleItem<FlexibleViewHolder>>()
                                if (statements.transactions.isNotEmpty()) {
                                    // Reuse the existing items when the list size did not change
                                    if (statementAdapter!!.itemCount <= 0 || statementAdapter!!.itemCount != statements.transactions.size) {
                                        for (statement in statements.transactions) {
                                            statementItems.add(HomeStatementItem(statement) as AbstractFlexibleItem<FlexibleViewHolder>)
                                        }
                                        statementAdapter!!.updateDataSet(statementItems, true)
                                    } else {
                                        var index = 0
                                        for (statement in statements.transactions) {
                                            (statementAdapter!!.getItem(index) as HomeStatementItem).statement = statement
                                            index++
                                        }
                                        statementAdapter!!.notifyDataSetChanged()
                                    }

                                    lastStatementView.visibility = View.VISIBLE
                                } else {
                                    // An empty transaction list clears the adapter and hides the
                                    // whole section.
                                    statementAdapter!!.updateDataSet(statementItems, true)
                                    lastStatementView.visibility = View.GONE
                                }
                            }
                            loadNotifications()
                        }

                        override fun onError(t: Throwable) {
                            if (t is HttpException) {
                                // A 429 response is not reported through handleError; every error
                                // still stops the refresh spinner and the loader.
                                if (t.code() != 429) {
                                    handleError(t)
                                }
                            }
                            swipeContainer?.setRefreshing(false)
                            hideLoader()
                            loadNotifications()
                        }

                    })
            disposables.add(disposable)
        } else {
            loadNotifications()
            if (lastStatementView != null) {
                lastStatementView.visibility = View.GONE
            }
        }
    }

    /**
     * Loads the latest messages into the notification list; both success and error then call
     * startTemplateSync as the last step of the refresh chain.
     */
    private fun loadNotifications() {
        val disposable = khanClient.getLatestMessages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : mn.slide.khaanbank.service.BaseObserver<Messages>(this) {
                    override fun onError(t: Throwable) {
                        startTemplateSync()
                    }

                    override fun onSuccess2(body: Messages) {
                        // Messages with unread items are posted on the default EventBus for other
                        // subscribers; with zero unread nothing is posted.
                        if (body.unread_count > 0) {
                            EventBus.getDefault().post(body)
                        }

                        // The null check on the view skips the list update when the layout is
                        // gone, but template sync still runs.
                        if (notificationRecyclerView != null) {
                            val notificationItems = ArrayList<AbstractFlexibleItem<FlexibleViewHolder>>()
                            if (body.messages.isNotEmpty()) {
                                notificationView.visibility = View.VISIBLE
                                for (notification in body.messages) {
                                    notificationItems.add(NotificationItem(notification) as AbstractFlexibleItem<FlexibleViewHolder>)
                                }
                            } else {
                                notificationView.visibility = View.GONE
                            }
                            notificationAdapter!!.updateDataSet(notificationItems, true)
                        }
                        startTemplateSync()
                    }
                })
        disposables.add(disposable)
    }


    /**
     * Starts TemplateSyncService only when an activity is attached and the local Database holds at
     * least one template.
     */
    private fun startTemplateSync() {
        if (activity != null) {
            val database = Database(activity)
            if (database.getAllTemplate() != null && database.allTemplate.size > 0) {
                val intent = Intent(activity!!, TemplateSyncService::class.java)
                activity!!.startService(intent)
            }
        }
    }

    /**
     * Wires both lists to their adapters, asks for a default account when the user has none, and
     * starts the avatar load and, when the tutorial is done, the question check. It must run
     * before the load chain touches the adapters.
     */
    fun setupAdapters() {
        val user = KhanBankApplication.getDatabase()!!.superDao().user

        // The initial item list is null, this fragment is the listener, and the third argument is
        // true; the statement adapter below is set up the same way.
        notificationAdapter = FlexibleAdapter(null, this, true)
        notificationAdapter!!.addListener(this).setAutoCollapseOnExpand(true)
        notificationRecyclerView.isNestedScrollingEnabled = false
        notificationRecyclerView.layoutManager = LinearLayoutManager(context)
        notificationRecyclerView.adapter = notificationAdapter
        notificationRecyclerView.itemAnimator = DefaultItemAnimator()
        notificationRecyclerView.addItemDecoration(FlexibleItemDecoration(context!!).withDivider(R.drawable.statement_h_line))

        statementAdapter = FlexibleAdapter(null, this, true)
        statementAdapter!!.addListener(this).setAutoCollapseOnExpand(true)
        statementRecyclerView.isNestedScrollingEnabled = false
        statementRecyclerView.layoutManager = LinearLayoutManager(context)
        statementRecyclerView.adapter = statementAdapter
        statementRecyclerView.itemAnimator = DefaultItemAnimator()
        statementRecyclerView.addItemDecoration(FlexibleItemDecoration(context!!).withDivider(R.drawable.statement_h_line))

        // Without a default account the user is asked to choose one
        if (user != null && (user.default_account == null || user.default_account!!.length == 0) && KhanBankApplication.getAuth().token != null && !KhanBankApplication.getAuth().token!!.isPermission) {
            MaterialDialog.Builder(activity!!)
                    .content(getString(R.string.choiceMainAccountTitle))
                    .positiveText(getString(R.string.choice))
                    .negativeText(R.string.close)
                    .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                        startActivity(Intent(context, AccountDefualtActivity_::class.java))
                    })
                    .show()
        } else if (user?.default_account != null && user?.default_account!!.length > 0) {
            KhanBankApplication.getAuth().account = Account(user.default_account)
            KhanBankApplication.getAuth().account!!.type = "D"
        }

        ViewCompat.setNestedScrollingEnabled(statementRecyclerView, false);
        ViewCompat.setNestedScrollingEnabled(notificationRecyclerView, false);

        swipeContainer.setColorSchemeResources(R.color.buttonColor, R.color.colorBrown)
        // A pull to refresh re-runs onResume, which in turn calls updateHeader and the load chain.
        swipeContainer.setOnRefreshListener {
            onResume()
        }
        if (KhanBankApplication.getAuth().isLoggedIn && KhanBankApplication.getAuth().token != null && !KhanBankApplication.getAuth().token!!.isPermission) {
            loadFacebookAvatar()
        }
        println(AppHelper.getBooleanPreference(activity!!, "isTutorial"))
        // When the tutorial has already been seen, the question check runs here. Otherwise it runs
        // when the tutorial sequence finishes.
        if (AppHelper.getBooleanPreference(activity!!, "isTutorial")) {
            loadQuestions()
        }
    }

    /**
     * Tells the user, after a skip, how many skips are left.
     */
    fun showWarningDialog() {
        // The stored counter is read with !!, so this dialog relies on a counter row already being
        // saved, as the skip button does first.
        var count = KhanBankApplication.getDatabase()!!.superDao().userCounter()!!.counter
        var s = String.format(getString(R.string.questionWarning), count)
        var string: SpannableString
        string = SpannableString(s)
        string.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, string.length, 0)
        if (KhanBankApplication.getDatabase()!!.superDao().userCounter() != null) {
            // A count of 1 shows questionWarningTitle with 2 remaining; exactly 3 shows
            // questionEnd; above 3 shows questionManyWarning.
            if (count!! < 3) {
                s = String.format(getString(R.string.questionWarningTitle), (3 - count))
                string = SpannableString(s)
            } else if (count == 3){
                s = getString(R.string.questionEnd)
                string = SpannableString(s)
            } else {
                s = getString(R.string.questionManyWarning)
                string = SpannableString(s)
            }

        }
        string.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, string.length, 0)
        val alertDialogBuilder = AlertDialog.Builder(activity!!)
                .setMessage(string)
        alertDialogBuilder.setCancelable(false)
        // The only button is close, and it just dismisses the dialog.
        alertDialogBuilder.setNegativeButton(getString(R.string.close), DismissListener)
        alertDialogBuilder.show()
    }

    /**
     * Refreshes the header from the stored user. It returns early when the layout is gone, and
     * otherwise always ends by stopping the swipe-refresh spinner.
     */
    @SuppressLint("SetTextI18n")
    fun updateHeader() {
        // A null view means the layout is not inflated or has been destroyed, so nothing,
        // including the load chain, runs.
        if (lastConnectionTv == null) {
            return
        }
        if (KhanBankApplication.getAuth().isLoggedIn) {
            // When logged in, a stored user row is required; a missing one throws here.
            val token = KhanBankApplication.getDatabase()!!.superDao().user!!
            if (token.default_account != null && token.default_account!!.isNotEmpty()) {
                KhanBankApplication.getAuth().account = Account(token.default_account)
                KhanBankApplication.getAuth().account!!.type = "D"
                accountTv.text = AppHelper.formatAccountNumber(token.default_account)
                defualtAccountTv.text = AppHelper.formatAccountNumber(token.default_account)
                // The tutorial runs once: the preference is set to true right after the tour
                // starts.
                if (AppHelper.getBooleanPreference(activity!!, "isTutorial").equals(false)) {
                    showTutorial()
                    AppHelper.savePreferenceBoolean(activity!!, "isTutorial", true)
                }
            }
            // isCustomLanguage picks a fixed local-language prefix for the last connection time,
            // and otherwise the English one; the name line below follows the same choice.
            if (KhanBankApplication.getAuth().isCustomLanguage) {
                lastConnectionTv.text = "Сүүлд хандсан: " + AppHelper.formatTimestamp(token.last_date)
            } else {
                lastConnectionTv.text = "Last connection: " + AppHelper.formatTimestamp(token.last_date)
            }
            if (KhanBankApplication.getAuth().isCustomLanguage) {
                nameTv.text = token.last_name_masked + " " + token.first_name
            } else {
                nameTv.text = token.last_name_en_masked + " " + token.first_name_en

            }
            // The balance, statements and notifications chain starts only for a token that exists
            // and lacks isPermission.
            if (KhanBankApplication.getAuth().token != null && !KhanBankApplication.getAuth().token!!.isPermission) {
                loadBalance()
            }
        }
        swipeContainer.setRefreshing(false);
    }

    fun onSettingsClick() {
        startActivity(Intent(context, SettingsActivity_::class.java))
    }

    fun onStatementClick() {
        if (KhanBankApplication.getAuth().account != null) {
            StatementBaseActivity.Companion.start(context!!, KhanBankApplication.getAuth().account!!)
        }
    }

    /**
     * Fetches the default account's balance and copies it into the shared auth account. Both
     * success and error continue with loadStatements, so the chain never stops here.
     */
    fun loadBalance() {
        if (KhanBankApplication.getAuth().isLoggedIn && KhanBankApplication.getAuth().defaultAccount != null) {

            val disposable = khanClient.getBalance(KhanBankApplication.getAuth().defaultAccount!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<Balance>(this) {
                        // The error is reported through handleError, and the chain still moves on
                        // to statements.
                        override fun onError(t: Throwable) {
                            handleError(t)
                            loadStatements()
                        }

                        @SuppressLint("SetTextI18n")
                        override fun onSuccess2(balance: Balance) {
                            hideLoader()
                            // Balance, hold amount, currency, name and type are copied only when
                            // an auth account exists, for example the one set from the user's
                            // default account.
                            if (KhanBankApplication.getAuth().account != null) {
                                KhanBankApplication.getAuth().account!!.avalaibleBalance = balance.account.avalaibleBalance
                                KhanBankApplication.getAuth().account!!.balance = balance.account.balance
                                KhanBankApplication.getAuth().account!!.holdBalance = balance.account.holdBalance
                                KhanBankApplication.getAuth().account!!.currency = balance.account.currency
                                KhanBankApplication.getAuth().account!!.name = balance.account.name
                                KhanBankApplication.getAuth().account!!.type = balance.account.type
                            }

                            // The statementRecyclerView check guards against a destroyed layout
                            // before the available balance is written into balanceTv.
                            if (statementRecyclerView != null && balance.account.avalaibleBalance != null) {
                                balanceTv.text = AppHelper.formatMoney(balance.account.avalaibleBalance)
                            }
                            loadStatements()
                        }

                    })
            disposables.add(disposable)
        } else {
            loadStatements()

        }
    }

    /**
     * Flips between the hideAmount colour and white; both states replay the same 700 ms fade-in on
     * the balance text.
     */
    fun toggleBalanceVisibility() {
        balanceHidden = !balanceHidden
        if (balanceHidden) {
            YoYo.with(Techniques.FadeIn).duration(700).playOn(balanceTv)
            balanceTv.setTextColor(resources.getColor(R.color.hideAmount))
        } else {
            balanceTv.setTextColor(resources.getColor(R.color.white))
            YoYo.with(Techniques.FadeIn).duration(700).playOn(balanceTv)
        }
    }

    fun onBalanceClick() {
        toggleBalanceVisibility()
    }

    /**
     * Opens the same transfer form as onTransferClick and onTransferCardClick, behind the same
     * isPermission gate.
     */
    fun onSendClick() {
        if (KhanBankApplication.getAuth().isLoggedIn && KhanBankApplication.getAuth().token != null && KhanBankApplication.getAuth().token!!.isPermission) {
            showError(getString(R.string.roleIdOne))
            return
        }
        TransferFormActivity.start(context!!)
    }

    fun onTransferClick() {
        if (KhanBankApplication.getAuth().isLoggedIn && KhanBankApplication.getAuth().token != null && KhanBankApplication.getAuth().token!!.isPermission) {
            showError(getString(R.string.roleIdOne))
            return
        }
        TransferFormActivity.start(context!!)
    }

    fun onQrClick() {
        if (KhanBankApplication.getAuth().isLoggedIn && KhanBankApplication.getAuth().token != null && KhanBankApplication.getAuth().token!!.isPermission) {
            showError(getString(R.string.roleIdOne))
            return
        }
        startActivity(Intent(context, QRReaderActivity_::class.java))
    }

    fun onTransferCardClick() {
        disableTemporarily(transferView)
        if (KhanBankApplication.getAuth().isLoggedIn && KhanBankApplication.getAuth().token != null && KhanBankApplication.getAuth().token!!.isPermission) {
            showError(getString(R.string.roleIdOne))
            return
        }
        TransferFormActivity.start(context!!)
    }

    fun onCardClick() {
        disableTemporarily(cartView)
        if (KhanBankApplication.getAuth().isLoggedIn && KhanBankApplication.getAuth().token != null && KhanBankApplication.getAuth().token!!.isPermission) {
            showError(getString(R.string.roleIdOne))
            return
        }
        startActivity(Intent(context, CardActivity_::class.java))
    }

    fun onPaymentClick() {
        disableTemporarily(paymentView)
        if (KhanBankApplication.getAuth().isLoggedIn && KhanBankApplication.getAuth().token != null && KhanBankApplication.getAuth().token!!.isPermission) {
            showError(getString(R.string.roleIdOne))
            return
        }
        startActivity(Intent(context, PaymentActivity_::class.java))
    }

    fun onLoanClick() {
        disableTemporarily(loanView)
        if (KhanBankApplication.getAuth().isLoggedIn && KhanBankApplication.getAuth().token != null && KhanBankApplication.getAuth().token!!.isPermission) {
            showError(getString(R.string.roleIdOne))
            return
        }
        startActivity(Intent(context, LoanActivity_::class.java))
    }

    /**
     * Both getters return null until setupAdapters has run.
     */
    fun getNotificationAdapter(): FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>>? {
        return notificationAdapter
    }

    fun getStatementAdapter(): FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>>? {
        return statementAdapter
    }

    /**
     * Adds nothing to the superclass behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
