/*
 * Shows a closable list of the user's accounts to pick one, filtered by the fields set before
 * loading. loadItems fetches either the accounts of accountType or all accounts on the IO
 * scheduler. Back on the main thread it runs each account through selectAccount, which returns an
 * item or null, and then replaces the adapter's data. A click reads the item's account, passes it
 * to the listener given through setListener, and dismisses the picker. setupTitle sets a heading
 * only for the "savings" and "loan" types.
 */
package mn.slide.khaanbank.ui.picker

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mn.slide.khaanbank.AppIds
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.account.Account
import mn.slide.khaanbank.model.account.Accounts
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.account.item.AccountItem as AccountChoiceItem
import java.util.ArrayList

open class AccountListFragment : BaseListFragment(), FlexibleAdapter.OnItemClickListener {
    /**
     * Filter fields that selectAccount reads each time a response arrives, so set them before
     * loadItems runs. For transferableOnly and showOnly only null versus non-null picks the
     * branch, while enquiryMode must be exactly true.
     */
    var accountType: String? = null
    var accountNumber: String? = null
    var transferableOnly: Boolean? = null
    var showOnly: Boolean? = null
    var enquiryMode: Boolean? = null
    var currency: String? = null
    private var listener: SelectionCallback<Account>? = null
    fun setListener(listener: SelectionCallback<Account>?) {
        this.listener = listener
    }

    /**
     * Assumes every adapter item is an AccountChoiceItem. With no listener set, the pick is
     * dropped but the picker still closes.
     */
    override fun onItemClick(view: View, position: Int): Boolean {
        listener?.onSelected((adapter.getItem(position) as AccountChoiceItem)
            .account)
        dismiss()

        return true
    }

    /**
     * Any other type, or a null one, leaves the title view as it is.
     */
    override fun setupTitle() {
        accountType?.let {
            when (it) {
                "savings" -> {
                    (findCachedView(AppIds.ViewIds.titleTv) as TextView).text =
                        getString(R.string.savingAccount)
                }
                "loan" -> {
                    (findCachedView(AppIds.ViewIds.titleTv) as TextView).text =
                        getString(R.string.loanAccount)
                }
            }
        }
    }

    override fun loadItems() {
        // Local copy, so the null check and the request both use one value.
        val accountType = accountType
        showLoader()

        subscriptions.add(
            accountType?.let { it1 ->
                apiService.getAccounts(it1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                        object : BaseObserver<Accounts>(this) {
                            override fun onSuccess2(model: Accounts) {
                                hideLoader()
                                val abstractFlexibleItems: MutableList<AbstractFlexibleItem<*>> = ArrayList()
                                // An empty or null list skips the loop, but the adapter is still
                                // given the empty list, which clears old rows.
                                model.accounts?.takeIf { it.isNotEmpty() }
                                    ?.forEach { account ->
                                        selectAccount(account)?.let {
                                            abstractFlexibleItems.add(it)
                                        }
                                    }
                                adapter.updateDataSet(abstractFlexibleItems, true)
                            }
                        })
            } ?: run {
                // With no accountType, all accounts are fetched. This branch skips the emptiness
                // check used above, which gives the same result.
                apiService.allAccounts.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                        object : BaseObserver<Accounts>(this) {
                            override fun onSuccess2(model: Accounts) {
                                hideLoader()
                                val abstractFlexibleItems: MutableList<AbstractFlexibleItem<*>> = ArrayList()
                                model.accounts?.forEach { account ->
                                    selectAccount(account)?.let {
                                        abstractFlexibleItems.add(it)
                                    }
                                }
                                adapter.updateDataSet(abstractFlexibleItems, true)
                            }
                        })
            }
        )

    }

    /**
     * Returns a list item for the account when it passes the picker's filters, else null.
     */
    private fun selectAccount(account: Account) = when {
        // Branches are tried in order and the first match wins. So enquiryMode true ignores
        // transferableOnly, showOnly and currency, and keeps only accounts with isEnquiry and
        // isShow both 1, minus the one equal to accountNumber when that is set.
        enquiryMode == true -> {
            if (accountNumber != null) {
                if (account.isEnquiry == 1 && account.isShow == 1) {
                    if (accountNumber != account.number) AccountChoiceItem(account) else null
                } else null
            } else {
                if (account.isEnquiry == 1) {
                    if (account.isShow == 1) AccountChoiceItem(account) else null
                } else null
            }
        }

        // From here on, transferableOnly and showOnly act as switches just by being non-null, so
        // false still demands isTran or isShow equal to 1. The most specific combinations come
        // first. A set accountNumber always drops the matching account, and a set currency demands
        // an equal currency.
        transferableOnly != null && showOnly != null && accountNumber != null && currency != null -> {
            if (account.isTran == 1) {
                if (account.isShow == 1) {
                    if (accountNumber != account.number) {
                        if (currency == account.currency) AccountChoiceItem(account) else null
                    } else null
                } else null
            } else null
        }

        transferableOnly != null && accountNumber != null && currency != null -> {
            if (account.isTran == 1) {
                if (accountNumber != account.number) {
                    if (currency == account.currency) AccountChoiceItem(account) else null
                } else null
            } else null
        }

        showOnly != null && accountNumber != null && currency != null -> {
            if (account.isShow == 1) {
                if (accountNumber != account.number) {
                    if (currency == account.currency) AccountChoiceItem(account) else null
                } else null
            } else null
        }

        transferableOnly != null && showOnly != null && accountNumber != null -> {
            if (account.isTran == 1) {
                if (account.isShow == 1) {
                    if (accountNumber != account.number) AccountChoiceItem(account) else null
                } else null
            } else null
        }

        // Example: transferableOnly = false, showOnly = null, accountNumber = "100", currency =
        // null lands here. An account with isTran 1 and number "200" is kept, while one numbered
        // "100" or with isTran 0 gives null.
        transferableOnly != null && accountNumber != null -> {
            if (account.isTran == 1) {
                if (accountNumber != account.number) AccountChoiceItem(account) else null
            } else null
        }

        showOnly != null && accountNumber != null -> {
            if (account.isShow == 1) {
                if (accountNumber != account.number) AccountChoiceItem(account) else null
            } else null
        }

        transferableOnly != null && showOnly != null && currency != null -> {
            if (account.isTran == 1) {
                if (account.isShow == 1) {
                    if (currency == account.currency) AccountChoiceItem(account) else null
                } else null
            } else null
        }

        transferableOnly != null && currency != null -> {
            if (account.isTran == 1) {
                if (currency == account.currency) AccountChoiceItem(account) else null
            } else null
        }

        showOnly != null && currency != null -> {
            if (account.isShow == 1) {
                if (currency == account.currency) AccountChoiceItem(account) else null
            } else null
        }

        transferableOnly != null && showOnly != null -> {
            if (account.isTran == 1) {
                if (account.isShow == 1) AccountChoiceItem(account) else null
            } else null
        }

        transferableOnly != null -> {
            if (account.isTran == 1) AccountChoiceItem(account) else null
        }

        showOnly != null -> {
            if (account.isShow == 1) AccountChoiceItem(account) else null
        }

        // No flag is set, so only the number exclusion and the currency match apply.
        accountNumber != null && currency != null -> {
            if (accountNumber != account.number) {
                if (currency == account.currency) AccountChoiceItem(account) else null
            } else null
        }

        accountNumber != null -> {
            if (accountNumber != account.number) AccountChoiceItem(account) else null
        }

        currency != null -> {
            if (currency == account.currency) AccountChoiceItem(account) else null
        }

        else -> {
            // Nothing is set, so every account is listed.
            AccountChoiceItem(account)
        }
    }

}
