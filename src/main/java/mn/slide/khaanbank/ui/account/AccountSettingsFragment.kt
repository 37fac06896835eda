/*
 * Although the name says fragment, this is an activity that lists every account, hidden or shown,
 * as toggle items so the user can change each one's visibility. initViews sets up the toolbar, the
 * adapter and pull-to-refresh, then loads the list. loadAccounts fills the adapter from
 * khanClient2. A click passes through the default-account check to changeAccountVisibility, which
 * sends the action to the server; on success it updates isShow on the account in memory and
 * redraws the list without loading it again.
 */
package mn.slide.khaanbank.ui.account

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.AccountAction
import mn.slide.khaanbank.model.account.Accounts
import mn.slide.khaanbank.service.BaseErrorPresenter
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseActivity
import mn.slide.khaanbank.ui.account.item.AccountHeader
import mn.slide.khaanbank.ui.account.item.AccountToggleItem as AccountSettingsItem
import android.view.View

/**
 * Дансуудыг харуулах, нуух тохиргооны жагсаалтыг гаргана.
 */
open class AccountSettingsFragment : BaseActivity(), FlexibleAdapter.OnItemClickListener {
  /**
   * Assigned in initViews; it is lateinit, so clicks or callbacks before then would throw.
   */
  lateinit var adapter : FlexibleAdapter<AbstractFlexibleItem<*>>

  override fun onItemClick(view: View, position: Int): Boolean {
    if(adapter.getItem(position) is AccountSettingsItem) {
      val account = (adapter.getItem(position) as AccountSettingsItem).account
      var accountNumber: String
      var accountAction: AccountAction
      val defaultAccount = KhanBankApplication.auth.getDefaultAccount()
      // When a default account is set, it cannot be toggled: clicking it only shows a toast and
      // sends nothing. With a null or empty default, any account can be toggled.
      if (defaultAccount != null && !defaultAccount.isEmpty()) {
        if (account.number != KhanBankApplication.auth.getDefaultAccount()) {
          accountNumber = account.number
          // The requested action is the opposite of the current state: isShow 1 sends HIDE, and
          // any other value sends SHOW.
          accountAction = if (account.isShow == 1) AccountAction.HIDE else AccountAction.SHOW
        } else {
          showToast(getString(R.string.error_undsen_dans))
          return true
        }
      } else {
        accountNumber = account.number
        accountAction = if (account.isShow == 1) AccountAction.HIDE else AccountAction.SHOW
      }
      // The click position is passed along so the success callback can update the same item.
      changeAccountVisibility(accountNumber, accountAction.getValue(), position)
    }
    return true
  }

  fun initViews() {
    setupToolbarWithBack(getString(R.string.accountSettings))
    adapter = FlexibleAdapter<AbstractFlexibleItem<*>>(null, this, true)
    adapter.addListener(this).setAnimationOnForwardScrolling(true)

    /* RecyclerView */
    findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(this))
    findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    findViewById<RecyclerView>(R.id.recyclerView).setItemAnimator(DefaultItemAnimator())
    adapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)
    /* SwipeRefresh */
    findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(R.color.buttonColor, R.color.colorBrown)
    findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener
    {
      override fun onRefresh() {
        loadAccounts()
      }
    })
    loadAccounts()
  }

  private fun changeAccountVisibility(number: String, action: String, position: Int) {
    showLoadingOverlay()
    // The call is kept in extraSubscriptions, apart from the subscriptions that list loads use.
    extraSubscriptions.add(khanClient2.setAccountAction(number, action)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(object : BaseErrorPresenter(this) {
          override fun onDone() {
            this@AccountSettingsFragment.hideLoadingOverlay()
            // The local flag is set to match what the server accepted; for example, clicking an
            // account with isShow 1 sends HIDE, and onDone then sets isShow to 0.
            val show = if (action == AccountAction.SHOW.getValue()) 1 else 0
            // The item is found again by the click position, not by account number.
            val account = (adapter.getItem(position) as AccountSettingsItem).account
            account.isShow = show
            // The whole list is redrawn so the toggle shows the new isShow value.
            adapter.notifyDataSetChanged()
          }
        }))
  }

  fun loadAccounts() {
    showLoadingOverlay()
    subscriptions.add(khanClient2.getAllAccounts()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(object : BaseObserver<Accounts>(this@AccountSettingsFragment)
        {
          override fun onSuccess2(model: Accounts) {
            this@AccountSettingsFragment.hideLoadingOverlay()
            // Unlike the account list screen, nothing is filtered by isShow here, because hidden
            // accounts must stay visible so they can be shown again.
            val adapterItems: MutableList<AbstractFlexibleItem<*>> = java.util.ArrayList()
            var accountItem: AccountSettingsItem
            if (!model.accounts.isNullOrEmpty()) {
              for (account in model.accounts) {
                // Type "D" goes under the deposit header and every other type under the loan
                // header, the same grouping as the account list.
                accountItem = if (account.type == "D") {
                  AccountSettingsItem(account, AccountHeader(getString(R.string.depoAccount)), this@AccountSettingsFragment)
                } else {
                  AccountSettingsItem(account, AccountHeader(getString(R.string.loan)), this@AccountSettingsFragment)
                }
                adapterItems.add(accountItem)
              }
            }
            // This runs even for an empty or null response, so that response clears the list.
            adapter.updateDataSet(adapterItems, true) /* Update the Adapter */
            findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(false)
          }

          override fun onError(e: Throwable) {
            this@AccountSettingsFragment.handleError(e)
            // Stopping the spinner here as well keeps pull-to-refresh from spinning forever after
            // a failed load.
            findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setRefreshing(false)
            this@AccountSettingsFragment.hideLoadingOverlay()
          }
        }))
  }
}
