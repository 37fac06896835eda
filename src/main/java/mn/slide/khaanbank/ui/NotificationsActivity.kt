/*
 * Shows a paged list of notifications in a swipe-to-refresh RecyclerView backed by a
 * FlexibleAdapter. The shared page counter drives every request: pull-to-refresh resets it to 1,
 * endless scrolling increments it, and a failed load rolls it back. loadMessages fetches that page
 * on the io scheduler and handles the result on the main thread, either replacing the list or
 * appending to it. initViews must run before any load or click, because it creates the adapter.
 * Tapping a row opens the detail screen, and a returned result swaps in the updated notification.
 */
package mn.slide.khaanbank.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration
import eu.davidea.flexibleadapter.helpers.EmptyViewHelper
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_recyclerview.*
import mn.slide.khaanbank.R
import mn.slide.khaanbank.model.notification.Messages
import mn.slide.khaanbank.model.notification.Notification
import mn.slide.khaanbank.service.BaseObserver
import mn.slide.khaanbank.ui.account.NotificationItem

open class NotificationsActivity : BaseActivity(), FlexibleAdapter.OnItemClickListener {

    /**
     * Lateinit, so reading it before initViews assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>>

    /**
     * One-based number of the page to request next; several callbacks change it and never reset it
     * otherwise.
     */
    var page = 1


    /**
     * Casts the tapped adapter item to NotificationItem and passes its notification to the detail
     * launcher.
     */
    override fun onItemClick(view: View, i: Int): Boolean {

        NotificationInfoActivity.launcher
                .start(this, (mAdapter.getItem(i) as NotificationItem).notification)

        return true
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recyclerview)

    }

    fun initViews() {

        setupToolbarWithBack(R.string.notification)
        mAdapter = FlexibleAdapter(null, this, true)
        mAdapter.addListener(this).setAutoCollapseOnExpand(true)

        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(mAdapter)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        val itemDecoration = FlexibleItemDecoration(this).withDivider(R.drawable.statement_h_line)
        recyclerView.addItemDecoration(itemDecoration)

        EmptyViewHelper.create(mAdapter, empty_view).showEmptyDataView()
        swipeContainer.setColorSchemeResources(R.color.buttonColor, R.color.colorBrown)
        swipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                loadMessages()
            }
        })

        // Threshold 1 makes onLoadMore fire once scrolling comes within one item of the end; the
        // cast restores the adapter's generic type for chaining.
        val mScrollListener = mAdapter.setEndlessScrollThreshold(1) as FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>>
        mScrollListener.setEndlessScrollListener(object : FlexibleAdapter.EndlessScrollListener {
            override fun noMoreLoad(newItemsSize: Int) {

            }

            override fun onLoadMore(lastPosition: Int, currentPage: Int) {
                page += 1
                loadMessages()
            }
        }, ProgressItem() as AbstractFlexibleItem<FlexibleViewHolder>)

        loadMessages()
    }

    fun loadMessages() {
        if (page == 1)
            showLoadingOverlay()

        // Captures the page this request is for, because a refresh may reset page before the
        // response arrives. Example: page 3 is in flight and the user refreshes, so page becomes
        // 1; the page-3 response is still appended rather than replacing the list.
        val requestPage = page
        val disposable = khanClient2.getMessages(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith<BaseObserver<Messages>>(object : BaseObserver<Messages>(this) {
                    override fun onSuccess2(model: Messages) {
                        hideLoadingOverlay()
                        val items = java.util.ArrayList<AbstractFlexibleItem<FlexibleViewHolder>>()
                        for (message in model.messages) {
                            items.add(NotificationItem(message) as AbstractFlexibleItem<FlexibleViewHolder>)
                        }
                        // The first page replaces the whole data set with animation, and later
                        // pages go to onLoadMoreComplete, which appends them after the progress
                        // item.
                        if (requestPage == 1) mAdapter.updateDataSet(items, true)
                        else mAdapter.onLoadMoreComplete(items)

                        swipeContainer.isRefreshing = false
                    }

                    override fun onError(e: Throwable) {
                        handleError(e)
                        swipeContainer.isRefreshing = false
                        hideLoadingOverlay()
                        // Rolls back only if page was not changed meanwhile, so a refresh is not
                        // undone. For example, if page 4 fails, page returns to 3 and the next
                        // scroll requests 4 again; onLoadMoreComplete(null) ends the loading
                        // state.
                        if (requestPage > 1) {
                            if (page == requestPage) page = requestPage - 1
                            mAdapter.onLoadMoreComplete(null)
                        }
                    }
                })


        // Keeps the disposable in the shared subscriptions collection alongside the others.
        subscriptions.add(disposable)
    }

    /**
     * For request code 23 with RESULT_OK, the "data" extra holds a Notification. A linear scan
     * finds the first item with the same message_id, replaces its notification and redraws only
     * that row. If nothing matches, the list stays unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            23 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val card = data!!.getParcelableExtra<Notification>("data")
                    for (i in 0 until mAdapter.itemCount) {
                        if ((mAdapter.getItem(i) as NotificationItem).notification.message_id == card.message_id) {
                            (mAdapter.getItem(i) as NotificationItem).notification = card
                            mAdapter.notifyItemChanged(i)
                            break
                        }
                    }
                }
            }
        }
    }

}
