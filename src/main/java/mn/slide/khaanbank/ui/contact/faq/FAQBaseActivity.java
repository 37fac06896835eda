/*
 * Shows FAQ entries in a RecyclerView inside a SwipeRefreshLayout. initViews sets up the toolbar,
 * the refresh listener and a FlexibleAdapter with sticky headers, then calls connection for the
 * first load. connection shows a loading overlay and subscribes a FAQSubscriber to getFaqs, with
 * the work on an io thread and results delivered on the main thread. The subscriber wraps each FAQ
 * in a FaqItem and replaces the adapter data. On success or error, it stops the swipe spinner and
 * hides the overlay. Views are fetched through findCachedView, which keeps them in viewCache.
 */
package mn.slide.khaanbank.ui.contact.faq;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.FAQ;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;

public class FAQBaseActivity extends BaseActivity {

    /**
     * Null until initViews assigns it. getAdapter, and each guard in initViews, throws an
     * uninitialized-property exception if it is read while still null.
     */
    public FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> mAdapter;
    /**
     * Created lazily by findCachedView. It maps a view id, boxed as an Integer, to the View that
     * findViewById returned for it.
     */
    private HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
    }

    public final void initViews() {
        String title = getString(R.string.faq);
        Intrinsics.checkExpressionValueIsNotNull((Object) title, "getString(R.string.faq)");
        setupToolbarWithBack(title);

        // Starts with a null item list and this activity as the listener object. The data arrives
        // later through updateDataSet in FAQSubscriber.
        this.mAdapter = new FlexibleAdapter<>(null, this, true);
        FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> adapter = this.mAdapter;
        // This cannot fire here because mAdapter was assigned on the line above. The same guard is
        // repeated before each later read.
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // With auto-collapse on, expanding one expandable item collapses the other expanded ones.
        adapter.addListener(this).setAutoCollapseOnExpand(true);

        // recyclerView is fetched three times. After the first lookup, findCachedView returns the
        // same instance from viewCache.
        RecyclerView recyclerView = (RecyclerView) findCachedView(AppIds.ViewIds.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView, "recyclerView");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        RecyclerView recyclerView2 = (RecyclerView) findCachedView(AppIds.ViewIds.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView2, "recyclerView");
        FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> adapter2 = this.mAdapter;
        if (adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        recyclerView2.setAdapter(adapter2);

        RecyclerView recyclerView3 = (RecyclerView) findCachedView(AppIds.ViewIds.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView3, "recyclerView");
        recyclerView3.setItemAnimator(new DefaultItemAnimator());

        FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> adapter3 = this.mAdapter;
        if (adapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // Headers are displayed from the first bind and stay pinned at the top while the list
        // scrolls.
        adapter3.setDisplayHeadersAtStartUp(true).setStickyHeaders(true);

        SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) findCachedView(AppIds.ViewIds.swipeContainer);
        swipeContainer.setColorSchemeResources(R.color.buttonColor, R.color.colorBrown);

        SwipeRefreshLayout swipeContainer2 = (SwipeRefreshLayout) findCachedView(AppIds.ViewIds.swipeContainer);

        // Kotlin function reference to connection(), invoked on pull-to-refresh
        final class ConnectionRefreshAction extends FunctionReference implements kotlin.jvm.functions.Function0 {
            ConnectionRefreshAction(FAQBaseActivity activity) {
                // Arity 0 with the activity as receiver. invokeConnection casts receiver back to
                // FAQBaseActivity to call connection.
                super(0, activity);
            }

            @Override
            public Object invoke() {
                invokeConnection();
                // Function0 must return a value, and FAQRefreshListener throws on null, so
                // Unit.INSTANCE is returned.
                return kotlin.Unit.INSTANCE;
            }

            @Override
            public final kotlin.reflect.KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(FAQBaseActivity.class);
            }

            @Override
            public final String getName() {
                // getName and getSignature describe the referenced member for Kotlin reflection:
                // connection, taking no arguments and returning void (V).
                return "connection";
            }

            @Override
            public final String getSignature() {
                return "connection()V";
            }

            public final void invokeConnection() {
                ((FAQBaseActivity) receiver).connection();
            }
        }
        // Each pull-to-refresh calls connection again, which starts a new request with its own
        // subscriber.
        swipeContainer2.setOnRefreshListener(new FAQRefreshListener(new ConnectionRefreshAction(this)));

        // Initial load. Without this call the list stays empty until the user pulls to refresh.
        connection();
    }

    /**
     * Called from initViews and on each refresh. The overlay shown here is hidden by
     * refreshContent on both the success path and the error path of FAQSubscriber.
     */
    public final void connection() {
        showLoadingOverlay();
        FAQSubscriber faqBaseActivity = new FAQSubscriber(this);

        // The request runs on the io scheduler, and callbacks come back on the main thread because
        // the subscriber touches the adapter and the views.
        this.getKhanClient2().getFaqs()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(faqBaseActivity);
        // Registers the subscriber in getSubscriptions() alongside the activity's other
        // subscriptions.
        getSubscriptions().add(faqBaseActivity);
    }

    /**
     * Only hides the loading overlay. It takes the activity as a parameter, so FAQSubscriber
     * passes the outer instance.
     */
    public static final void refreshContent(FAQBaseActivity activity) {
        activity.hideLoadingOverlay();
    }

    /**
     * Calls findViewById only when viewCache holds no non-null entry for the id. A null result is
     * stored, but get then returns null again, so the next call retries. For example, an id absent
     * from the layout is looked up on every call.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Uses the same null guard as initViews. FAQSubscriber reaches the adapter through this
     * method.
     */
    public final FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> getAdapter() {
        FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> adapter = this.mAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        return adapter;
    }

    /**
     * Observes one getFaqs request and is bound to the outer activity as its BaseView. A new
     * instance is created for every call to connection.
     */
    private class FAQSubscriber extends BaseObserver {

        FAQSubscriber(BaseView faqBaseActivity) {
            super(faqBaseActivity);
        }

        @Override
        public void onSuccess2(Object model) {
            // The response arrives as Object and is cast to a List of FAQ before display.
            showFaqs((List<FAQ>) model);
        }

        /**
         * Throws on a null list. Otherwise it hides the overlay and wraps each FAQ in a FaqItem,
         * keeping the order. It then replaces the adapter data, so an empty list clears the
         * screen.
         */
        protected void showFaqs(List<FAQ> model) {
            Intrinsics.checkParameterIsNotNull(model, "model");
            FAQBaseActivity.refreshContent(FAQBaseActivity.this);
            List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> list = new ArrayList<>();
            for (FAQ faq : model) {
                list.add((eu.davidea.flexibleadapter.items.AbstractFlexibleItem) new FaqItem(faq));
            }
            // Replaces the whole data set rather than appending. The true flag asks the adapter to
            // animate the change.
            FAQBaseActivity.this.getAdapter().updateDataSet((List) list, true);
            SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) FAQBaseActivity.this.findCachedView(AppIds.ViewIds.swipeContainer);
            Intrinsics.checkExpressionValueIsNotNull((Object) swipeContainer, "swipeContainer");
            // Ends the spinner started by a pull-to-refresh. For the initial load this has no
            // visible effect.
            swipeContainer.setRefreshing(false);
        }

        /**
         * Passes the error to handleError, then clears the spinner and the overlay so the screen
         * does not stay in a loading state after a failure.
         */
        @Override
        public void onError(Throwable t) {
            Intrinsics.checkParameterIsNotNull(t, "t");
            FAQBaseActivity.this.handleError(t);
            SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) FAQBaseActivity.this.findCachedView(AppIds.ViewIds.swipeContainer);
            Intrinsics.checkExpressionValueIsNotNull((Object) swipeContainer, "swipeContainer");
            swipeContainer.setRefreshing(false);
            FAQBaseActivity.refreshContent(FAQBaseActivity.this);
        }
    }
}
