/*
 * Credit card list screen, with the same flow as the debit list. initViews wires the toolbar and
 * pull-to-refresh, then calls loadCards, which shows the overlay and fetches credit cards on the
 * io scheduler. CreditListObserver receives the result on the main thread, and onResume reloads
 * once the application reports it is initialized. Each success builds a new two-tab
 * CreditPagerAdapter for the ViewPager and TabLayout. Activity results go to every attached
 * fragment, and a matching returned card goes to both recorded tabs. Cards are not flagged here,
 * and tabs are recorded both when created and when restored.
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
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.card.Card;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;

public class CreditListBase extends BaseActivity {
    /**
     * Null until the first successful load; each later success replaces it with a new adapter.
     */
    private CreditListBase.CreditPagerAdapter adapter;
    private HashMap viewCache49;

    /**
     * refreshList only hides the loading overlay; CreditListObserver calls it when a load
     * succeeds.
     */
    public static final void refreshList(CreditListBase activity) {
        activity.hideLoadingOverlay();
    }

    public static final void setAdapter(CreditListBase activity, CreditListBase.CreditPagerAdapter adapter) {
        activity.adapter = adapter;
    }

    public static final CreditListBase.CreditPagerAdapter getAdapter(CreditListBase activity) {
        return activity.adapter;
    }

    /**
     * Memoizes findViewById by id in a lazily created map. A null lookup is stored too, so a
     * missing id is retried on every call.
     */
    public View findCachedView(int id) {
        if(this.viewCache49 == null) {
            this.viewCache49 = new HashMap();
        }

        View view = (View)this.viewCache49.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache49.put(id, view);
        }

        return view;
    }

    /**
     * Pulling to refresh calls loadCards, and the first load starts right away.
     */
    public final void initViews() {
        this.setupToolbarWithBack(R.string.cardCredit);
        ((SwipeRefreshLayout)this.findCachedView(AppIds.ViewIds.swipeContainer)).setColorSchemeResources(new int[]{R.color.buttonColor, R.color.colorBrown});
        ((SwipeRefreshLayout)this.findCachedView(AppIds.ViewIds.swipeContainer)).setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                CreditListBase.this.loadCards();
            }
        }));
        // The first load starts here. onResume may start another, and each success rebuilds the
        // adapter.
        this.loadCards();
    }

    public final void loadCards() {
        this.showLoadingOverlay();
        // Credit counterpart of CardListBase.loadCards; the observer is kept in getSubscriptions()
        // alongside the activity's others.
        CreditListObserver creditObserver = this.khanClient2.getCreditCards().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new CreditListBase.CreditListObserver((BaseView)this));
        this.getSubscriptions().add(creditObserver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Every attached fragment sees the result first, whatever the request code.
        for(android.support.v4.app.Fragment fragment : fragmentManager.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        // Pass the returned card on to both tabs.
        if(requestCode == 43 && resultCode == -1 && data != null) {
            // Reached only for request 43, RESULT_OK (-1) and non-null data; the card is read from
            // the card extra.
            Card card = (Card)data.getParcelableExtra("card");
            if(this.adapter != null) {
                // Index 0 is the active tab and index 1 the inactive one, as recorded by
                // storeFragment.
                CardListFragment firstTab = this.adapter.getFragments().get(0);
                firstTab.onMessageEvent(card);
                this.adapter.getFragments().get(1).onMessageEvent(card);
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
        // Reloads on every resume once the application object reports it is initialized.
        if(KhanBankApplication.Companion.isInitialized()) {
            this.loadCards();
        }

    }

    /**
     * Two tabs over one card list: position 0 is active and titled active, position 1 is inactive
     * and titled unactive. fragments is indexed by position and filled by storeFragment.
     */
    private final class CreditPagerAdapter extends FragmentStatePagerAdapter {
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
            // Every tab gets the same card list; only the active flag differs.
            CardListFragment fragment = CardFragment.newBuilder().setCards(this.cards).setActive(Boolean.valueOf(position == 0)).build();
            this.storeFragment(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The parent returns a fragment it already holds or restored, or calls getItem for a
            // new one. In the getItem case the same object is stored twice at one position, which
            // leaves the list unchanged.
            Object item = super.instantiateItem(container, position);
            // Restored tabs skip getItem, so record them here as well.
            if(item instanceof CardListFragment) {
                this.storeFragment(position, (CardListFragment)item);
            }

            return item;
        }

        private void storeFragment(int position, CardListFragment fragment) {
            // Pads with nulls so the set below stays in range. For example, storing position 1
            // into an empty list adds two nulls and then sets index 1, giving [null, tab1].
            // Storing again at a position replaces the entry and never duplicates it.
            while(this.fragments.size() <= position) {
                this.fragments.add(null);
            }

            this.fragments.set(position, fragment);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE, so every tab is recreated when the data set changes.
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

            return CreditListBase.this.getString(titleRes);
        }

        public CreditPagerAdapter(FragmentManager fm, ArrayList<Card> cards) {
            super(fm);
            this.cards = cards;
            this.fragments = new ArrayList<>();
        }
    }

    private final class CreditListObserver extends BaseObserver<ArrayList<Card>> {
        @Override
        protected void onSuccess2(ArrayList<Card> model) {
            // Hides the overlay, stops the spinner, then installs a fresh adapter; the previous
            // adapter and the tabs it recorded are dropped.
            CreditListBase.refreshList(CreditListBase.this);
            SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout)CreditListBase.this.findCachedView(AppIds.ViewIds.swipeContainer);
            swipeContainer.setRefreshing(false);
            FragmentManager fragmentManager = CreditListBase.this.getSupportFragmentManager();
            // The list goes to the tabs as received; unlike the debit screen, no card is flagged.
            CreditListBase.setAdapter(CreditListBase.this, CreditListBase.this.new CreditPagerAdapter(fragmentManager, model));
            ViewPager viewPager = (ViewPager)CreditListBase.this.findCachedView(AppIds.ViewIds.viewPager);
            CreditListBase.CreditPagerAdapter a = CreditListBase.getAdapter(CreditListBase.this);
            viewPager.setAdapter((PagerAdapter)a);
            ((TabLayout)CreditListBase.this.findCachedView(AppIds.ViewIds.tabLayout)).setupWithViewPager((ViewPager)CreditListBase.this.findCachedView(AppIds.ViewIds.viewPager));
        }

        @Override
        public void onError(Throwable t) {
            // After the base error handling, only the pull-to-refresh spinner is stopped here.
            super.onError(t);
            SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout)CreditListBase.this.findCachedView(AppIds.ViewIds.swipeContainer);
            swipeContainer.setRefreshing(false);
        }

        CreditListObserver(BaseView view) {
            super(view);
        }
    }
}
