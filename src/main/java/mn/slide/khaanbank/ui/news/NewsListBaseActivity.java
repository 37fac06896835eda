/*
 * Lists news articles in a RecyclerView with pull-to-refresh. initViews sets the toolbar, builds a
 * FlexibleAdapter with an empty-view helper, attaches it to the list and calls loadNews. loadNews
 * fetches the news in the app's language, wraps each News in a NewsItem and replaces the adapter's
 * data. A swipe calls loadNews again, and views come from a per-activity id cache.
 */
package mn.slide.khaanbank.ui.news;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.news.News;
import mn.slide.khaanbank.model.news.NewsModel;
import mn.slide.khaanbank.service.ApiClient;
import mn.slide.khaanbank.ui.BaseActivity;

public class NewsListBaseActivity extends BaseActivity {

    /**
     * Stays null until initViews runs. The loadNews callbacks reach it through getAdapter, so
     * initViews must run first.
     */
    public FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>> mAdapter;

    private HashMap<Integer, View> viewCache;

    private void loadNews() {
        showLoadingOverlay();
        // Language is "mn" when the auth object's isCustomLanguage is true, otherwise "en". The
        // request runs on the io scheduler and results arrive on the main thread.
        ApiClient.Companion.getInstance().createClient().getNewsModel(KhanBankApplication.Companion.getAuth().isCustomLanguage() ? "mn" : "en")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<NewsModel>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(NewsModel model) {
                    // The overlay and the refresh spinner are both stopped before the status
                    // check, so a non-success reply still ends the refresh.
                    hideLoadingOverlay();
                    ((SwipeRefreshLayout) findCachedViewById(R.id.swipeContainer)).setRefreshing(false);
                    // Only a "success" status changes the list; otherwise the current items stay.
                    if ("success".equals(model.getStatus())) {
                        List<News> news = model.getData();
                        List<AbstractFlexibleItem<FlexibleViewHolder>> items = new ArrayList<>();
                        for (News n:news) {
                            items.add(new NewsItem(n));
                        }
                        // The new items replace the whole data set, and true asks the adapter to
                        // animate the change. For example, a reply with three articles leaves
                        // exactly three NewsItem rows, whatever was listed before.
                        getAdapter().updateDataSet(items, true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors go to handleError first, then the spinner and overlay are stopped so
                    // the screen does not stay busy.
                    handleError(e);
                    ((SwipeRefreshLayout) findCachedViewById(R.id.swipeContainer)).setRefreshing(false);
                    hideLoadingOverlay();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    getSubscriptions().add(d);
                }
            });
    }

    // Looks each view up once and keeps it by id.
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A missed lookup is cached as null, and findViewById runs again on each later call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public final FlexibleAdapter<AbstractFlexibleItem<FlexibleViewHolder>> getAdapter() {
        return mAdapter;
    }

    public final void initViews() {
        setupToolbarWithBack(R.string.news);

        ((RecyclerView) findCachedViewById(R.id.recyclerView)).setHasFixedSize(true);

        // Starts with a null item list, so the list is empty until loadNews delivers items.
        mAdapter = new FlexibleAdapter<>(null, this, true);

        mAdapter.addListener(this).setAutoCollapseOnExpand(true);

        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(mAdapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The empty_view layout is shown while the adapter holds no items.
        eu.davidea.flexibleadapter.helpers.EmptyViewHelper.create(mAdapter, (RelativeLayout) findCachedViewById(R.id.empty_view)).showEmptyDataView();

        // Called only after the adapter is attached, because the reply is put into mAdapter.
        loadNews();

        SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) findCachedViewById(R.id.swipeContainer);

        swipeContainer.setColorSchemeResources(R.color.buttonColor, R.color.colorBrown);

        // Each pull calls loadNews again, which shows the loading overlay as well as the swipe
        // spinner.
        swipeContainer.setOnRefreshListener(() -> loadNews());
    }

}
