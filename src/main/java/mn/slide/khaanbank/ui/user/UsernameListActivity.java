/*
 * Shows the user's login names in a RecyclerView with swipe-to-refresh and lets each name be
 * renamed or deleted on the server. initViews builds the adapter and the list, then loadUsernames
 * fetches the names off the main thread. UsernameListSubscriber turns each name into a
 * LoginNameItem and replaces the adapter's data. changeUsername and deleteUsername show the
 * overlay and send the request. On success they update preferences and either reload the whole
 * list or remove one row. Views are found through a lazily filled id cache.
 */
package mn.slide.khaanbank.ui.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.database.KhanDatabase;
import mn.slide.khaanbank.model.user.LoginName;
import mn.slide.khaanbank.model.user.NewName;
import mn.slide.khaanbank.service.BaseErrorPresenter;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;
import mn.slide.khaanbank.util.AppHelper;

public class UsernameListActivity extends BaseActivity {

    public static final void showMessage(UsernameListActivity old, String message) {
        old.showInfoDialog(message);
    }

    public static final void hideLoading(UsernameListActivity old) {
        old.hideLoadingOverlay();
    }

    /**
     * Null until initViews runs; every list update goes through it.
     */
    public FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> adapter;

    /**
     * On success the new name is written to the usernameNew preference and to the database through
     * superDao. The ISSAVENAME and ISFINGERLOGINNEW flags are cleared, and the whole list is
     * reloaded rather than the row being edited in place.
     */
    public final void changeUsername(String username, final String newUsername) {
        showLoadingOverlay();
        NewName newName = new NewName(username, newUsername);
        BaseErrorPresenter subscription = getKhanClient2().changeLoginName(newName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseErrorPresenter(this) {
            @Override
            protected void onDone() {
                AppHelper.INSTANCE.savePreferenceString(UsernameListActivity.this, "usernameNew", newUsername);
                KhanDatabase dbInstance = KhanBankApplication.Companion.getDatabase();

                dbInstance.superDao().updateUserName(newUsername);

                AppHelper.INSTANCE.savePreferenceBoolean(UsernameListActivity.this, "ISSAVENAME", false);
                AppHelper.INSTANCE.savePreferenceBoolean(UsernameListActivity.this, "ISFINGERLOGINNEW", false);
                UsernameListActivity old = UsernameListActivity.this;
                String string = UsernameListActivity.this.getString(R.string.successChangedUsername);
                showMessage(old, string);
                hideLoading(UsernameListActivity.this);
                UsernameListActivity.this.loadUsernames();
            }
        });
        // Added to getExtraSubscriptions, while list loads go to getSubscriptions.
        getExtraSubscriptions().add(subscription);
    }

    /**
     * Sends the name with an empty new name. On success only ISSAVENAME is cleared, and the row at
     * position is removed without a reload, so position must still point at the deleted name when
     * the response arrives.
     */
    public final void deleteUsername(String username, final int position) {
        showLoadingOverlay();
        NewName newName = new NewName(username, "");
        BaseErrorPresenter subscription = getKhanClient2().deleteLoginName(newName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseErrorPresenter(this) {
            @Override
            protected void onDone() {

                AppHelper.INSTANCE.savePreferenceBoolean(UsernameListActivity.this, "ISSAVENAME", false);
                hideLoading(UsernameListActivity.this);
                UsernameListActivity old = UsernameListActivity.this;
                String string = UsernameListActivity.this.getString(R.string.successDeleteUsername);
                showMessage(old, string);

                getAdapter().removeItem(position);

            }
        });
        getExtraSubscriptions().add(subscription);
    }

    private HashMap viewCache;

    /**
     * Looks views up in the activity's content, so setContentView must already have run. A null
     * result is stored too, but it reads back as null and is looked up again next time.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {

            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Returns the adapter field, which stays null until initViews has run.
     */
    public final FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> getAdapter() {
        FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> mAdapter = this.adapter;
        return mAdapter;
    }

    /**
     * Must run after setContentView, since the views are found in that layout. The adapter starts
     * with no items and with this activity as its listener. Later findCachedView calls for the
     * same id hit the cache. Ends with a first load.
     */
    public final void initViews() {
        setupToolbarWithBack(R.string.userId);
        this.adapter = new FlexibleAdapter(null, this, true);


        FlexibleAdapter mAdapter = this.adapter;
        mAdapter.addListener(this).setAutoCollapseOnExpand(true);

        RecyclerView recyclerView = (RecyclerView) findCachedView(AppIds.ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        RecyclerView recyclerView2 = (RecyclerView) findCachedView(AppIds.ViewIds.recyclerView);
        mAdapter = this.adapter;
        recyclerView2.setAdapter(mAdapter);

        RecyclerView recyclerView3 = (RecyclerView) findCachedView(AppIds.ViewIds.recyclerView);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        mAdapter = this.adapter;
        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedView(AppIds.ViewIds.swipeContainer);
        swipeRefreshLayout.setColorSchemeResources(R.color.buttonColor, R.color.colorBrown);
        // A pull to refresh repeats the full load; UsernameListSubscriber stops the spinner on
        // both success and error.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                UsernameListActivity.this.loadUsernames();
            }
        });

        loadUsernames();
    }

    /**
     * Each call shows the overlay and starts a new request; the subscriber hides the overlay on
     * success or error.
     */
    public final void loadUsernames() {
        showLoadingOverlay();

        UsernameListSubscriber subscription = getKhanClient2().getLoginNames().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new UsernameListSubscriber(this));
        getSubscriptions().add(subscription);
    }

    private final class UsernameListSubscriber extends BaseObserver<List<LoginName>> {

        UsernameListSubscriber(BaseView view) {
            super(view);
        }

        /**
         * Each LoginName becomes one LoginNameItem built from its loginid, so three names give
         * three rows. updateDataSet replaces all previous items, so an empty list empties the
         * adapter.
         */
        @Override
        public void onSuccess2(List<LoginName> model) {
            hideLoading(UsernameListActivity.this);

            List items = new ArrayList();

            for (LoginName loginName : model) {
                items.add(new LoginNameItem(loginName.getLoginid(), UsernameListActivity.this));
            }

            getAdapter().updateDataSet(items, true);

            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedView(AppIds.ViewIds.swipeContainer);
            swipeRefreshLayout.setRefreshing(false);
        }

        /**
         * Passes the throwable to handleError first, then clears the refresh spinner and the
         * overlay so the screen does not stay busy.
         */
        @Override
        public void onError(Throwable t) {
            handleError(t);
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedView(AppIds.ViewIds.swipeContainer);
            swipeRefreshLayout.setRefreshing(false);
            hideLoading(UsernameListActivity.this);
        }
    }

    /**
     * Sets the layout that findCachedView searches.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
    }
}
