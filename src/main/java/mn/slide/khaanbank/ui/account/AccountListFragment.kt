/*
 * Shows the user's accounts in a RecyclerView, grouped under sticky deposit and loan headers. The
 * accounts are fetched from khanClient on an IO thread, and the result is handled on the main
 * thread. initViews must run first, because it creates the adapter that loadAccounts, onItemClick
 * and the success callback all use; it also wires pull-to-refresh and starts the first load. Lists
 * are loaded again on resume while the application is not marked connected, and when the
 * create-account screen returns RESULT_OK. A successful load marks the application connected and
 * may set the active account in the shared auth state.
 */
package mn.slide.khaanbank.ui.account

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.account.Accounts
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.BaseFragment
import mn.slide.khaanbank.ui.account.item.AccountHeader
import mn.slide.khaanbank.ui.account.item.AccountSectionItem as AccountItem
import mn.slide.khaanbank.ui.account.statement.StatementBaseActivity

/**
 * Хэрэглэгчийн дансны жагсаалтыг авч харуулна.
 */
open class AccountListFragment : BaseFragment(), FlexibleAdapter.OnItemClickListener {
  /**
   * Assigned in initViews; using it before then throws, because it is lateinit.
   */
  lateinit var adapter : FlexibleAdapter<AbstractFlexibleItem<*>>

  override fun onResume() {
    super.onResume()
    // A successful load calls markConnected, so later resumes skip this reload until the
    // application is no longer marked connected.
    if (!KhanBankApplication.getInstance().isConnected) {
      loadAccounts()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 46 is the request code that openCreateAccount passes, so only that screen's successful
    // result refreshes the list; a cancelled result leaves it unchanged.
    if (requestCode == 46 && resultCode == Activity.RESULT_OK) {
      loadAccounts()
    }
  }

  override fun onItemClick(view: View, position: Int): Boolean {
    // Header rows are not AccountItem, so clicking them does nothing, but the click is still
    // reported as handled.
    if(adapter.getItem(position) is AccountItem) {
      StatementBaseActivity.Companion.start(context!!, (adapter.getItem(position) as AccountItem).account)
    }
    return true
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  fun initViews() {
    // The adapter starts with no items; loadAccounts fills it through updateDataSet.
    adapter = FlexibleAdapter<AbstractFlexibleItem<*>>(null, this, true)
    adapter.addListener(this).setAnimationOnForwardScrolling(true)

    /* RecyclerView */
    view!!.findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(context))
    view!!.findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    view!!.findViewById<RecyclerView>(R.id.recyclerView).setItemAnimator(DefaultItemAnimator())
    adapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true)
    /* SwipeRefresh */
    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(R.color.buttonColor, R.color.colorBrown)
    // Pull-to-refresh runs the same load; both callbacks stop the spinner.
    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(this::loadAccounts)

    loadAccounts()
  }

  fun openCreateAccount() {
    // Only a logged-in user2 whose isPermission is true is stopped with a toast; anyone else,
    // including a null user2, goes on to the create screen.
    if (KhanBankApplication.auth.isLoggedIn) {
      if (KhanBankApplication.auth.user2 != null) {
        val user = KhanBankApplication.auth.user2
        if (user!!.isPermission) {
          showErrorToast(getString(R.string.roleIdOne))
          return
        }
      }
    }
    startActivityForResult(Intent(context!!, CreateAccountActivity_::class.java), 46)
  }

  fun loadAccounts() {
    // Both the success and the error callback hide the loader.
    showLoader()

    /* Retrieve My Accounts */
    disposables.add(khanClient.getAllAccounts()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(object : BaseObserver<Accounts>(this@AccountListFragment) {
          override fun onSuccess2(model : Accounts) {
            this@AccountListFragment.hideLoader()
            // If the response arrives after the view is gone, only the loader is hidden; the
            // connected flag, the list and the active account are left untouched.
            if(this@AccountListFragment.view?.findViewById<RecyclerView>(R.id.recyclerView) != null) {
              KhanBankApplication.getInstance().markConnected()
              val adapterItems = mutableListOf<AbstractFlexibleItem<*>>()

              // A null or empty list leaves the adapter's previous items in place.
              if (!model.accounts.isNullOrEmpty()) {
                var user = KhanBankApplication.auth.user2
                var show = false
                var accountItem : AccountItem
                if (user != null) {
                  // Every item gets the same show flag, which is user2's isPermission, or false
                  // when there is no user2.
                  show = user.isPermission
                }
                for (account in model.accounts!!) {
                  // Only accounts with isShow == 1 are listed. Type "D" goes under the deposit
                  // header and any other type under the loan header; for example, [D shown, L
                  // shown, D hidden] gives two rows.
                  if (account.isShow == 1) {
                    accountItem = if (account.type == "D") {
                      AccountItem(account, AccountHeader(getString(R.string.depoAccount)), show)
                    } else {
                      AccountItem(account, AccountHeader(getString(R.string.loan)), show)
                    }
                    adapterItems.add(accountItem)
                    // Хэрэгвээ идэвхтэй данс байхгүй байвал, харагдаж буй гүйлгээний хамгийн эхний дансыг идэвхжүүлсэн байдлаар тохируулах:
                    if (KhanBankApplication.auth.account == null) {
                      if (account.isTran == 1) {
                        KhanBankApplication.auth.setAccount(account)
                      }
                    }
                  }
                }
                adapter.updateDataSet(adapterItems, true) /* Update the Adapter */
              }
              // The spinner is stopped even when no accounts came back.
              view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
            }
          }

          override fun onError(e : Throwable) {
            this@AccountListFragment.handleError(e)
            // The view may already be destroyed, so it is checked before the spinner is touched.
            if(this@AccountListFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer) != null) {
              view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
            }
            this@AccountListFragment.hideLoader()
          }
        }))
  }

}
