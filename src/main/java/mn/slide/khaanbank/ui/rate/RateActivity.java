/*
 * Shows exchange rates in a two-tab pager. initViews sets the back toolbar, writes today's date
 * and starts loadRates. loadRates shows a loading overlay and fetches the rate list off the main
 * thread. The result goes to RatesObserver, which hides the overlay and, for a non-empty list,
 * installs a RatePagerAdapter, links the TabLayout to the pager and sets a depth page transformer.
 * Both pages receive the same list and differ only in the cash flag.
 */
package mn.slide.khaanbank.ui.rate;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.rate.Rate;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;
import mn.slide.khaanbank.util.AppHelper;

public class RateActivity extends BaseActivity {
    /**
     * Maps Integer view ids to found views; it is created lazily on the first lookup.
     */
    private HashMap _$_findViewCache;

    /**
     * Hides the loading overlay; RatesObserver calls it on success.
     */
    public static final void refreshState(RateActivity refreshState) {
        refreshState.hideLoadingOverlay();
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        // A null result is also cached, but get then returns null again, so a missing id repeats
        // findViewById on every call.
        view = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), view);
        return view;
    }

    public final void initViews() {
        setupToolbarWithBack(R.string.rate);
        TextView textView = (TextView) _$_findCachedViewById(AppIds.ViewIds.dateTv);
        textView.setText((CharSequence) AppHelper.INSTANCE.getTodayDate());
        loadRates();
    }

    public final void loadRates() {
        showLoadingOverlay();
        final class RatesObserver extends BaseObserver<ArrayList<Rate>> {
            RatesObserver(BaseView baseView) {
                super(baseView);
            }

            @Override
            protected void onSuccess2(ArrayList<Rate> arrayList) {
                // The overlay is hidden before the size check, so an empty list also removes it
                // but leaves the pager without an adapter.
                refreshState(RateActivity.this);
                if (arrayList.size() > 0) {
                    ViewPager viewPager = (ViewPager) RateActivity.this._$_findCachedViewById(AppIds.ViewIds.viewPager);
                    RateActivity $receiver = RateActivity.this;
                    FragmentManager supportFragmentManager = RateActivity.this.getSupportFragmentManager();
                    // Uses qualified creation because RatePagerAdapter is an inner class bound to
                    // this activity.
                    viewPager.setAdapter($receiver.new RatePagerAdapter(supportFragmentManager, arrayList));
                    ((TabLayout) RateActivity.this._$_findCachedViewById(AppIds.ViewIds.tabLayout)).setupWithViewPager((ViewPager) RateActivity.this._$_findCachedViewById(AppIds.ViewIds.viewPager));
                    ((ViewPager) RateActivity.this._$_findCachedViewById(AppIds.ViewIds.viewPager)).setPageTransformer(true, new com.eftimoff.viewpagertransformers.DepthPageTransformer());
                }
            }
        }
        // The fetch is subscribed on Schedulers.io(). Results arrive on the main thread because the
        // handler touches views.
        RatesObserver subscription = (RatesObserver) getKhanClient2().getRates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RatesObserver(this));
        // The subscription is kept in the activity's subscriptions collection rather than dropped.
        getSubscriptions().add(subscription);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chart, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_chart) {
            // The chart screen opens, and the item is still passed on to super.
            RateChartActivity.Companion.launch(this);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private final class RatePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * One shared list, handed unchanged to both pages.
         */
        private final ArrayList<Rate> rates;

        public RatePagerAdapter(FragmentManager fm, ArrayList<Rate> rates) {
            super(fm);
            this.rates = rates;
        }

        // POSITION_NONE: pages are recreated whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        @Override
        public int getCount() {
            // Fixed at two pages whatever the list size: page 0 is cash and page 1 is non-cash.
            return 2;
        }

        @Override
        public Fragment getItem(int i) {
            // For i == 0, withCash(true) is set; for i == 1 it is false. The fragment is rebuilt
            // from its arguments each time the pager asks.
            RateListFragment ratesFragment = RateFragment_.builder().withRates(this.rates).withCash(i == 0).build();
            return ratesFragment;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Titles follow the same index rule as getItem.
            return i == 0 ? RateActivity.this.getString(R.string.cash) : RateActivity.this.getString(R.string.non_cash);
        }
    }
}
