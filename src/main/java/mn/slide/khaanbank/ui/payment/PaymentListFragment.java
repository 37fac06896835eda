/*
 * Lists the user's orders in a RecyclerView with pull-to-refresh. setupList builds a
 * FlexibleAdapter and wires the list, empty view and swipe container, then calls connection.
 * connection fetches orders off the main thread and lets OrderListSubscriber turn them into
 * OrderItem rows. A completed delete and a successful return from the add screen both call
 * connection again, so the list is refetched rather than edited in place. Views come from
 * viewCache, which is emptied in onDestroyView so a recreated layout is searched afresh.
 */
package mn.slide.khaanbank.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.ebilling.Order;
import mn.slide.khaanbank.model.ebilling.OrderList;
import mn.slide.khaanbank.service.BaseErrorPresenter;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseFragment;
import mn.slide.khaanbank.ui.BaseView;
import mn.slide.khaanbank.ui.payment.items.OrderItem;

public class PaymentListFragment extends BaseFragment {
    private HashMap viewCache;
    /**
     * Created in setupList; getAdapter returns it, so it is null until setupList has run.
     */
    public FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> mAdapter;

    public final void deletePayment(int id) {
        showLoader();
        // The delete subscriber registers its own disposable in onSubscribe, which is why the
        // result isn't stored here.
        getKhanClient().deleteOrder(Integer.valueOf(id)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new PaymentDeleteSubscriber(mn.slide.khaanbank.ui.payment.PaymentListFragment.this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache drops views of the destroyed layout; getCachedView would otherwise
        // hand them back after the view is recreated.
        clearViewCache();
    }

    public final void setupList() {
        {
            FloatingActionButton addBtn = (FloatingActionButton) getCachedView(R.id.addBtn);
            addBtn.setVisibility(View.VISIBLE);
            // Starts with no items and this fragment as listener; rows arrive later through
            // updateDataSet.
            this.mAdapter = new FlexibleAdapter<>(null, (Object) this, true);
            mAdapter.addListener((mn.slide.khaanbank.ui.payment.PaymentListFragment) this).setAutoCollapseOnExpand(true);

            RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.recyclerView);
            Context context = getContext();

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            RecyclerView recyclerView2 = (RecyclerView) getCachedView(R.id.recyclerView);
            recyclerView2.setAdapter(this.mAdapter);

            RecyclerView recyclerView3 = (RecyclerView) getCachedView(R.id.recyclerView);
            recyclerView3.setItemAnimator(new DefaultItemAnimator());

            // The empty view is shown immediately, before the first fetch returns.
            eu.davidea.flexibleadapter.helpers.EmptyViewHelper.create(this.mAdapter, (RelativeLayout) getCachedView(R.id.empty_view)).showEmptyDataView();

            ((SwipeRefreshLayout) getCachedView(R.id.swipeContainer)).setColorSchemeResources(R.color.buttonColor, R.color.colorBrown);
            ((SwipeRefreshLayout) getCachedView(R.id.swipeContainer)).setOnRefreshListener(new RefreshFunctionAdapter(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    connection();
                    return Unit.INSTANCE;
                }
            }));
            // Initial load; later loads come from swipes, a confirmed add or a completed delete.
            connection();
        }
    }

    public final void openAddPayment() {
        // Request code 21 is the one onActivityResult checks before reloading.
        startActivityForResult(new Intent(getContext(), PaymentAddActivity_.class), 21);
    }

    public final void connection() {
        showLoader();
        OrderListSubscriber subscriber = getKhanClient().getOrders().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new OrderListSubscriber(mn.slide.khaanbank.ui.payment.PaymentListFragment.this));
        getDisposables().add(subscriber);
    }

    public final FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> getAdapter() {
        return mAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled add screen leaves the list as it is.
        if (requestCode == 21 && -1 == resultCode) {
            connection();
        }
    }

    private final class OrderListSubscriber extends BaseObserver<OrderList> {
        public OrderListSubscriber(BaseView api) {
            super(api);
        }

        @Override
        protected void onSuccess2(OrderList model) {
            hideLoading(mn.slide.khaanbank.ui.payment.PaymentListFragment.this);
            // getCachedView returns null once the fragment has lost its view, so a response
            // arriving after onDestroyView skips the list update; the loader is still hidden
            // above.
            if (((SwipeRefreshLayout) getCachedView(R.id.swipeContainer)) != null) {
                List items = new ArrayList();
                // Null orders produce an empty list, which clears the adapter rather than keeping
                // stale rows.
                if (model.getOrders() != null) {
                    for (Order item : model.getOrders()) {
                        mn.slide.khaanbank.ui.payment.PaymentListFragment fragment = mn.slide.khaanbank.ui.payment.PaymentListFragment.this;
                        Activity activity = fragment.getActivity();
                        items.add(new OrderItem(fragment, item, activity));
                    }
                }
                // Replaces the whole data set, with animation, instead of merging into it.
                mn.slide.khaanbank.ui.payment.PaymentListFragment.this.getAdapter().updateDataSet(items, true);
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getCachedView(R.id.swipeContainer);
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onError(Throwable t) {
            mn.slide.khaanbank.ui.payment.PaymentListFragment.this.handleError(t);
            // The same null check as in onSuccess2 guards against a missing view.
            if (((SwipeRefreshLayout) getCachedView(R.id.swipeContainer)) != null) {
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getCachedView(R.id.swipeContainer);
                swipeRefreshLayout.setRefreshing(false);
            }
            hideLoading(mn.slide.khaanbank.ui.payment.PaymentListFragment.this);
        }
    }

    public static final void hideLoading(PaymentListFragment fragment) {
        fragment.hideLoader();
    }

    public static final void showMessage(PaymentListFragment fragment, String message) {
        fragment.showSuccessToast(message);
    }

    // Caches view lookups by id; returns null while the fragment has no view
    @Override
    public View getCachedView(int i) {
        // Example: the first call for recyclerView searches getView() and stores the result; later
        // calls return it from the map until clearViewCache.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    private final class PaymentDeleteSubscriber extends BaseErrorPresenter {
        public PaymentDeleteSubscriber(BaseView api) {
            super(api);
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            // Adds the request to the same disposables collection that connection uses.
            getDisposables().add(disposable);
        }

        @Override
        protected void onDone() {
            hideLoading(mn.slide.khaanbank.ui.payment.PaymentListFragment.this);
            showMessage(mn.slide.khaanbank.ui.payment.PaymentListFragment.this, mn.slide.khaanbank.ui.payment.PaymentListFragment.this.getString(R.string.paymentSuccessDelete));
            // Refetches the list instead of removing the row locally, so the shown list reflects
            // the server after each delete.
            mn.slide.khaanbank.ui.payment.PaymentListFragment.this.connection();
        }
    }
}
