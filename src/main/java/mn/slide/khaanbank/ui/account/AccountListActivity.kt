/*
 * Shows the user's accounts in a swipe-to-refresh list and lets a tap make one of them the
 * default. loadAccounts fetches accounts through khanClient2, flags the one matching the stored
 * user's default_account, keeps only accounts with isTran and isShow equal to 1, and hands them to
 * mAdapter with a header chosen by type. onItemClick sends the default action for the tapped
 * account. When it completes, the local database is updated, every row's isDefualt flag is
 * recomputed, two link requests are sent and the list redraws. initViews must run before either
 * method, because it creates mAdapter and wires the refresh listener.
 */
package mn.slide.khaanbank.ui.account

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.AccountAction
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.account.Accounts
import mn.slide.khaanbank.model.khanpay.LinkKhanPayJson
import mn.slide.khaanbank.model.khanpay.LinkSocial
import mn.slide.khaanbank.model.qpay.BaseResponse
import mn.slide.khaanbank.model.qpay.enums.QPayRequestType
import mn.slide.khaanbank.model.qpay.now.LinkAccountMain
import mn.slide.khaanbank.model.qpay.now.LinkAccountRequest
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.account.item.AccountDefaultItem as AccountDefualtItem
import mn.slide.khaanbank.ui.account.item.AccountHeader

open class AccountListActivity : BaseActivity(), FlexibleAdapter.OnItemClickListener {
    /**
     * Builds a request typed by getLINKACCOUNT from the account's currency and number, plus a name
     * made of the stored user's last_name, a space and first_name. It is sent on the io scheduler,
     * results arrive on the main thread, and the disposable is added to subscriptions. Both
     * callbacks are empty, so the outcome never changes the screen. The !! operators throw if the
     * database or the user is null.
     */
    private fun linkAccountQPay(account: Account) {
        val mainModel = LinkAccountMain()
        mainModel.type = QPayRequestType.INSTANCE.getLINKACCOUNT()
        val linkAccount = LinkAccountRequest()
        linkAccount.account_currency_code = account.currency
        linkAccount.account_number = account.number
        val user = KhanBankApplication.database!!.superDao().user
        linkAccount.account_name = "${user!!.last_name} ${user.first_name}"
        mainModel.json_data = linkAccount
        val subscriber = object : BaseObserver<BaseResponse>(this) {
            override fun onSuccess2(model: BaseResponse) {
            }

            override fun onError(t: Throwable) {
            }
        }
        subscriptions.add(
                khanClient2.linkAccount(mainModel)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(subscriber)
        )
    }

    /**
     * Follows the same pattern as linkAccountQPay, with four differences: the body is a LinkSocial
     * typed by getLINK_ACCOUNT, the name comes from the application's fullName rather than the
     * database user, account_bank_code is a fixed value, and the call goes through
     * linkSocialAccount.
     */
    fun linkAccountSocial(account: Account) {
        val mainModel = LinkSocial()
        mainModel.type = QPayRequestType.INSTANCE.getLINK_ACCOUNT()
        val linkAccount = LinkKhanPayJson()
        linkAccount.account_name = KhanBankApplication.instance.fullName
        linkAccount.account_number = account.number
        linkAccount.account_currency_code = account.currency
        linkAccount.account_bank_code = "050000"
        mainModel.json_data = linkAccount
        val subscriber = object : BaseObserver<BaseResponse>(this) {
            override fun onSuccess2(model: BaseResponse) {
            }

            override fun onError(t: Throwable) {
            }
        }
        subscriptions.add(
                khanClient2.linkSocialAccount(mainModel)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(subscriber)
        )
    }

    /**
     * Only AccountDefualtItem rows react, so header rows fall through. The overlay shown here is
     * hidden only in onDone. The method returns true for every position.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        if (mAdapter.getItem(position) is AccountDefualtItem) {
            val account = ((mAdapter.getItem(position)) as AccountDefualtItem).account
            showLoadingOverlay()
            val observer = object : BaseErrorPresenter(this) {
                // Runs after setAccountAction completes. It saves the new default number together
                // with the user's access_token, then walks every adapter position so that only the
                // sectionable row whose number matches the tapped account keeps isDefualt true.
                // For example, with rows A, B and C and a tap on B, A and C become false and B
                // becomes true.
                override fun onDone() {
                    hideLoadingOverlay()
                    val user = KhanBankApplication.database!!.superDao().user
                    KhanBankApplication.database!!.superDao()
                            .updateAccount(account.number, user!!.access_token)
                    val listSize = mAdapter.itemCount
                    for (i in 0 until listSize) {
                        if (mAdapter.getItem(i) is AbstractSectionableItem<*, *>) {
                            val accountItem = (mAdapter.getItem(i)) as AccountDefualtItem
                            accountItem.account.isDefualt = accountItem.account.number == account.number
                        }
                    }
                    // Both link requests start only after the default change has succeeded, and
                    // each has its own subscription.
                    linkAccountSocial(account)
                    linkAccountQPay(account)
                    // A full refresh is needed because isDefualt was changed on the existing item
                    // objects rather than by replacing the items.
                    mAdapter.notifyDataSetChanged()
                }
            }
            extraSubscriptions.add(khanClient2.setAccountAction(account.number, AccountAction.DEFUALT.value)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer))
        }
        return true
    }

    /**
     * Assigned in initViews, and reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<*>>

    fun initViews() {
        setupToolbarWithBack(getString(R.string.defualtAccount))
        mAdapter = FlexibleAdapter<AbstractFlexibleItem<*>>(null, this, true)
        mAdapter.addListener(this).setAnimationOnForwardScrolling(true)
        findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).itemAnimator = DefaultItemAnimator()
        findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipeContainer).setColorSchemeResources(R.color.buttonColor, R.color.colorBrown)
        // Pull-to-refresh runs the same load as the first open. Both result callbacks clear the
        // refreshing spinner.
        findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipeContainer).setOnRefreshListener { loadAccounts() }
        loadAccounts()
    }

    /**
     * Does nothing when no user is stored, so no overlay appears and no request is sent. exAccId
     * is read once, before the request, so the default flag reflects the database as it was at
     * call time.
     */
    fun loadAccounts() {
        val user = KhanBankApplication.database!!.superDao().user
        if(user != null) {

            val exAccId = user.default_account

            showLoadingOverlay()

            subscriptions.add(khanClient2.getAccounts("deposit")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<Accounts>(this) {
                        override fun onSuccess2(model: Accounts) {
                            hideLoadingOverlay()
                            val accountList = ArrayList<AbstractFlexibleItem<*>>()
                            // A null or empty accounts list produces an empty accountList, which
                            // still replaces whatever the adapter showed before.
                            if (model.accounts != null && model.accounts.isNotEmpty()) {
                                for (account in model.accounts) {
                                    if (exAccId != null && exAccId.isNotEmpty()) {
                                        if (account.number == exAccId) {
                                            account.isDefualt = true
                                        }
                                    }
                                    // The default flag is set before this filter, so an account
                                    // with isShow 0 can be flagged but is never listed. Type "D"
                                    // rows get the depoAccount header, and every other type gets
                                    // the loan header.
                                    if (account.isTran == 1 &&
                                            account.isShow == 1) {
                                        if (account.type == "D")
                                            accountList.add(AccountDefualtItem(account, AccountHeader(getString(R.string.depoAccount))))
                                        else
                                            accountList.add(AccountDefualtItem(account, AccountHeader(getString(R.string.loan))))
                                    }
                                }
                            }
                            // The second argument, true, makes the adapter animate the replacement
                            // of the old items.
                            mAdapter.updateDataSet(accountList, true)
                            findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipeContainer).isRefreshing = false
                        }

                        // The error goes to handleError, and the spinner and overlay are still
                        // cleared so the screen is not left showing them.
                        override fun onError(t: Throwable) {
                            handleError(t)
                            findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipeContainer).isRefreshing = false
                            hideLoadingOverlay()
                        }
                    }))
        }
    }
}
