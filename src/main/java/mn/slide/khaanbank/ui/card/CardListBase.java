package mn.slide.khaanbank.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.o;
import android.support.v4.app.t;
import android.support.v4.view.ViewPager;
import android.support.v4.view.q;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.card.Card;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;

/**
 * Shows debit cards in two tabs backed by CardPagerAdapter; each successful load builds a new
 * adapter.
 */
public class CardListBase extends BaseActivity {
    private CardListBase.CardPagerAdapter adapter;
    private HashMap viewCache45;

    /**
     * Only hides the loading overlay; CardListObserver calls it on success.
     */
    public static final void setKhanClient(CardListBase activity) {
        activity.hideLoadingOverlay();
    }

    public static final void setAdapter(CardListBase activity, CardListBase.CardPagerAdapter adapter) {
        activity.adapter = adapter;
    }

    public static final CardListBase.CardPagerAdapter getAdapter(CardListBase activity) {
        return activity.adapter;
    }

    @Override
    public View findCachedView(int id) {
        if(this.viewCache45 == null) {
            this.viewCache45 = new HashMap();
        }

        View view = (View)this.viewCache45.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache45.put(id, view);
        }

        return view;
    }

    /**
     * Pulling to refresh calls restartToPoll, and the first load starts right away.
     */
    public final void showExpiryNotification() {
        this.showErrorToastRes2(R.string.debitCard);
        ((SwipeRefreshLayout)this.findCachedView(AppIds.ViewIds.swipeContainer)).setColorSchemeResources(new int[]{R.color.buttonColor, R.color.colorBrown});
        ((SwipeRefreshLayout)this.findCachedView(AppIds.ViewIds.swipeContainer)).setOnRefreshListener((SwipeRefreshLayout.b_2)(new SwipeRefreshLayout.b_2() {
            @Override
            public final void a() {
                CardListBase.this.restartToPoll();
            }
        }));
        this.restartToPoll();
    }

    /**
     * Each call shows the overlay and adds a new subscription. A pull or a resume during a load
     * starts another request.
     */
    public final void restartToPoll() {
        this.showLoadingOverlay();
        CardListObserver cardsObserver = this.getKhanClient2().getDebitCards().subscribeOn(a.b.i.a_2.b()).observeOn(a.b.a.b.a_2.a()).subscribeWith(new CardListBase.CardListObserver((BaseView)this));
        this.getSubscriptions().add(cardsObserver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        o fragmentManager = this.f();
        // Every result goes to super and to each listed fragment, whatever the request code.
        for(android.support.v4.app.j fragment : fragmentManager.c()) {
            fragment.a(requestCode, resultCode, data);
        }

        // Pass the returned card on to both tabs.
        if(requestCode == 43 && resultCode == -1 && data != null) {
            // Reached only for request 43 with RESULT_OK (-1) and non-null data; the card is null
            // if the extra is absent.
            Card card = (Card)data.getParcelableExtra("card");
            if(this.adapter != null) {
                if(this.adapter.getFragments().size() >= 1) {
                    CardListFragment firstTab = this.adapter.getFragments().get(0);
                    firstTab.onMessageEvent(card);
                    this.adapter.getFragments().get(1).onMessageEvent(card);
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_card_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is only read here, not cleared, so every resume while it is set reloads.
        if(KhanBankApplication.Companion.isRefreshNeeded()) {
            this.restartToPoll();
        }

    }

    /**
     * Position 0 builds the active fragment and any other position builds the inactive one; both
     * get the same card list.
     */
    public final class CardPagerAdapter extends t {
        private final ArrayList<Card> cards;
        private final ArrayList<CardListFragment> fragments;

        public final ArrayList<CardListFragment> getFragments() {
            return this.fragments;
        }

        @Override
        public int b() {
            // Fixed at 2; onActivityResult reads fragments at index 0 and 1.
            return 2;
        }

        @Override
        public android.support.v4.app.j a(int position) {
            CardListFragment fragment = CardFragment.newBuilder().setCards(this.cards).setActive(Boolean.valueOf(position == 0)).build();
            // Stored at its tab position so onActivityResult can reach each tab by index.
            this.fragments.add(position, fragment);
            return fragment;
        }

        @Override
        public int a(Object object) {
            return -2;
        }

        @Override
        public CharSequence b(int position) {
            int titleRes;
            if(position == 0) {
                titleRes = R.string.active;
            } else {
                titleRes = R.string.unactive;
            }

            return CardListBase.this.getString(titleRes);
        }

        public CardPagerAdapter(o fm, ArrayList<Card> cards) {
            super(fm);
            this.cards = cards;
            this.fragments = new ArrayList<>();
        }
    }

    private final class CardListObserver extends BaseObserver<ArrayList<Card>> {
        @Override
        protected void onSuccess2(ArrayList<Card> model) {
            CardListBase.setKhanClient(CardListBase.this);
            SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout)CardListBase.this.findCachedView(AppIds.ViewIds.swipeContainer);
            swipeContainer.setRefreshing(false);

            // Every card from this request is flagged as debit before it reaches the fragments.
            int size = model.size();
            for(int i = 0; i < size; ++i) {
                Card card = model.get(i);
                card.setDebit(true);
            }

            o fragmentManager = CardListBase.this.f();
            // A new adapter with an empty fragments list replaces the old one on every successful
            // load.
            CardListBase.setAdapter(CardListBase.this, CardListBase.this.new CardPagerAdapter(fragmentManager, model));
            ViewPager viewPager = (ViewPager)CardListBase.this.findCachedView(AppIds.ViewIds.viewPager);
            CardListBase.CardPagerAdapter a = CardListBase.getAdapter(CardListBase.this);
            // The TabLayout is attached after the new adapter is set, so its titles come from this
            // adapter.
            viewPager.setAdapter((q)a);
            ((TabLayout)CardListBase.this.findCachedView(AppIds.ViewIds.tabLayout)).setupWithViewPager((ViewPager)CardListBase.this.findCachedView(AppIds.ViewIds.viewPager));
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            // The spinner is also stopped on failure, so a failed pull does not leave it running.
            SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout)CardListBase.this.findCachedView(AppIds.ViewIds.swipeContainer);
            swipeContainer.setRefreshing(false);
        }

        CardListObserver(BaseView view) {
            super(view);
        }
    }
}
