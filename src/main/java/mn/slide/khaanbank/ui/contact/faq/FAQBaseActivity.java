package mn.slide.khaanbank.ui.contact.faq;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import b.d.b.i;
import b.d.b.j;
import b.d.b.m;
import b.f_2;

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

    public FlexibleAdapter<eu.davidea.flexibleadapter.b.a_2<eu.davidea.a.c_2>> mAdapter;
    private HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
    }

    public final void restartToPoll() {
        String title = getString(R.string.faq);
        j.a((Object) title, "getString(R.string.faq)");
        showErrorToast(title);

        this.mAdapter = new FlexibleAdapter<>(null, this, true);
        FlexibleAdapter<eu.davidea.flexibleadapter.b.a_2<eu.davidea.a.c_2>> adapter = this.mAdapter;
        if (adapter == null) {
            j.b("mAdapter");
        }
        adapter.a(this).c(true);

        RecyclerView recyclerView = (RecyclerView) findCachedView(AppIds.ViewIds.recyclerView);
        j.a((Object) recyclerView, "recyclerView");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        RecyclerView recyclerView2 = (RecyclerView) findCachedView(AppIds.ViewIds.recyclerView);
        j.a((Object) recyclerView2, "recyclerView");
        FlexibleAdapter<eu.davidea.flexibleadapter.b.a_2<eu.davidea.a.c_2>> adapter2 = this.mAdapter;
        if (adapter2 == null) {
            j.b("mAdapter");
        }
        recyclerView2.setAdapter(adapter2);

        RecyclerView recyclerView3 = (RecyclerView) findCachedView(AppIds.ViewIds.recyclerView);
        j.a((Object) recyclerView3, "recyclerView");
        recyclerView3.setItemAnimator(new DefaultItemAnimator());

        FlexibleAdapter<eu.davidea.flexibleadapter.b.a_2<eu.davidea.a.c_2>> adapter3 = this.mAdapter;
        if (adapter3 == null) {
            j.b("mAdapter");
        }
        adapter3.e(true).d(true);

        SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) findCachedView(AppIds.ViewIds.swipeContainer);
        swipeContainer.setColorSchemeResources(R.color.buttonColor, R.color.colorBrown);

        SwipeRefreshLayout swipeContainer2 = (SwipeRefreshLayout) findCachedView(AppIds.ViewIds.swipeContainer);

        // Kotlin function reference to connection(), invoked on pull-to-refresh
        final class ConnectionRefreshAction extends i implements b.d.a.a_2 {
            ConnectionRefreshAction(FAQBaseActivity activity) {
                super(0, activity);
            }

            @Override
            public Object a() {
                invokeConnection();
                return f_2.a;
            }

            @Override
            public final b.f.c_2 e() {
                return m.a(FAQBaseActivity.class);
            }

            @Override
            public final String f() {
                return "connection";
            }

            @Override
            public final String g() {
                return "connection()V";
            }

            public final void invokeConnection() {
                ((FAQBaseActivity) a).connection();
            }
        }
        swipeContainer2.setOnRefreshListener(new FAQRefreshListener(new ConnectionRefreshAction(this)));

        connection();
    }

    public final void connection() {
        showLoadingOverlay();
        FAQSubscriber faqBaseActivity = new FAQSubscriber(this);

        this.getKhanClient2().getNavigationDrawer()
                .subscribeOn(a.b.i.a_2.b())
                .observeOn(a.b.a.b.a_2.a())
                .subscribeWith(faqBaseActivity);
        getSubscriptions().add(faqBaseActivity);
    }

    public static final void refreshContent(FAQBaseActivity activity) {
        activity.hideLoadingOverlay();
    }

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

    public final FlexibleAdapter<eu.davidea.flexibleadapter.b.a_2<eu.davidea.a.c_2>> showExpiryNotification() {
        FlexibleAdapter<eu.davidea.flexibleadapter.b.a_2<eu.davidea.a.c_2>> adapter = this.mAdapter;
        if (adapter == null) {
            j.b("mAdapter");
        }
        return adapter;
    }

    private class FAQSubscriber extends BaseObserver {

        FAQSubscriber(BaseView faqBaseActivity) {
            super(faqBaseActivity);
        }

        @Override
        public void onSuccess2(Object model) {
            showFaqs((List<FAQ>) model);
        }

        protected void showFaqs(List<FAQ> model) {
            j.b(model, "model");
            FAQBaseActivity.refreshContent(FAQBaseActivity.this);
            List<eu.davidea.flexibleadapter.b.a_2<eu.davidea.a.c_2>> list = new ArrayList<>();
            for (FAQ faq : model) {
                list.add((eu.davidea.flexibleadapter.b.a_2) new FaqItem(faq));
            }
            FAQBaseActivity.this.showExpiryNotification().a((List) list, true);
            SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) FAQBaseActivity.this.findCachedView(AppIds.ViewIds.swipeContainer);
            j.a((Object) swipeContainer, "swipeContainer");
            swipeContainer.setRefreshing(false);
        }

        @Override
        public void onError(Throwable t) {
            j.b(t, "t");
            FAQBaseActivity.this.handleError(t);
            SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) FAQBaseActivity.this.findCachedView(AppIds.ViewIds.swipeContainer);
            j.a((Object) swipeContainer, "swipeContainer");
            swipeContainer.setRefreshing(false);
            FAQBaseActivity.refreshContent(FAQBaseActivity.this);
        }
    }
}
