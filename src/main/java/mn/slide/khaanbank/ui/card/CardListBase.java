/*
 * Debit card list screen. initViews sets the toolbar, the pull-to-refresh colours and listener,
 * then calls loadCards, which shows the loading overlay and fetches debit cards on the io
 * scheduler. CardListObserver receives the result on the main thread, and onResume reloads once
 * the application reports it is initialized. On success every card is flagged as debit, and a new
 * two-tab CardPagerAdapter built from the list goes on the ViewPager, linked to the TabLayout.
 * Activity results go to every attached fragment, and a matching returned card goes to both
 * recorded tabs.
 */
package mn.slide.khaanbank.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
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

public class CardListBase extends BaseActivity {
    /**
     * Null until the first load succeeds; each later success replaces it, so anything recorded in
     * the old adapter is no longer reached.
     */
    private CardListBase.CardPagerAdapter adapter;
    private HashMap viewCache45;

    /**
     * Its only effect is hiding the loading overlay; CardListObserver calls it when a load
     * succeeds.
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

    /**
     * Memoizes findViewById by id in a lazily created map. A null lookup is stored too, so a
     * missing id is retried on every call.
     */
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
     * Pulling to refresh calls loadCards, and the first load starts right away.
     */
    public final void initViews() {
        this.setupToolbarWithBack(R.string.debitCard);
        ((SwipeRefreshLayout)this.findCachedView(AppIds.ViewIds.swipeContainer)).setColorSchemeResources(new int[]{R.color.buttonColor, R.color.colorBrown});
        ((SwipeRefreshLayout)this.findCachedView(AppIds.ViewIds.swipeContainer)).setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                CardListBase.this.loadCards();
            }
        }));
        // Starts the first load directly. onResume can also call loadCards, so the first display
        // may start two loads, each rebuilding the adapter when it succeeds.
        this.loadCards();
    }

    public final void loadCards() {
        this.showLoadingOverlay();
        // Network work runs on the io scheduler, and results come back on the main thread, where
        // the observer touches views.
        CardListObserver cardsObserver = this.khanClient2.getDebitCards().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new CardListBase.CardListObserver((BaseView)this));
        // Kept in getSubscriptions() together with the activity's other subscriptions.
        this.getSubscriptions().add(cardsObserver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Each attached fragment receives the raw result first, whatever the request code, before
        // the card handling below.
        for(android.support.v4.app.Fragment fragment : fragmentManager.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        // Pass the returned card on to both tabs.
        if(requestCode == 43 && resultCode == -1 && data != null) {
            // Reached only for request 43, RESULT_OK (-1) and non-null data; the card comes from
            // the card extra.
            Card card = (Card)data.getParcelableExtra("card");
            if(this.adapter != null) {
                // Both tabs must be recorded for get(0) and get(1) to be in range; with fewer, the
                // returned card is not passed on.
                if(this.adapter.getFragments().size() >= 2) {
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
        // Reloads each time the screen resumes, but only once the application object reports it is
        // initialized.
        if(KhanBankApplication.Companion.isInitialized()) {
            this.loadCards();
        }

    }

    /**
     * Two fixed tabs over one card list. Position 0 is built with active true and titled active;
     * position 1 has active false and is titled unactive. fragments records the tabs getItem
     * creates.
     */
    public final class CardPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<Card> cards;
        private final ArrayList<CardListFragment> fragments;

        public final ArrayList<CardListFragment> getFragments() {
            return this.fragments;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            CardListFragment fragment = CardFragment.newBuilder().setCards(this.cards).setActive(Boolean.valueOf(position == 0)).build();
            // add inserts at the index and shifts later entries; for example getItem(0) then
            // getItem(1) gives [tab0, tab1].
            this.fragments.add(position, fragment);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so the ViewPager treats every page as stale and
            // recreates the tabs when the data set changes.
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int titleRes;
            if(position == 0) {
                titleRes = R.string.active;
            } else {
                titleRes = R.string.unactive;
            }

            return CardListBase.this.getString(titleRes);
        }

        public CardPagerAdapter(FragmentManager fm, ArrayList<Card> cards) {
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

            // Every card in the response is flagged as debit before the list reaches the tabs.
            int size = model.size();
            for(int i = 0; i < size; ++i) {
                Card card = model.get(i);
                card.setDebit(true);
            }

            FragmentManager fragmentManager = CardListBase.this.getSupportFragmentManager();
            // A fresh adapter on every success, bound to the same support FragmentManager.
            CardListBase.setAdapter(CardListBase.this, CardListBase.this.new CardPagerAdapter(fragmentManager, model));
            ViewPager viewPager = (ViewPager)CardListBase.this.findCachedView(AppIds.ViewIds.viewPager);
            CardListBase.CardPagerAdapter a = CardListBase.getAdapter(CardListBase.this);
            viewPager.setAdapter((PagerAdapter)a);
            ((TabLayout)CardListBase.this.findCachedView(AppIds.ViewIds.tabLayout)).setupWithViewPager((ViewPager)CardListBase.this.findCachedView(AppIds.ViewIds.viewPager));
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            // After the base error handling, only the pull-to-refresh spinner is stopped here.
            SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout)CardListBase.this.findCachedView(AppIds.ViewIds.swipeContainer);
            swipeContainer.setRefreshing(false);
        }

        CardListObserver(BaseView view) {
            super(view);
        }
    }
}
