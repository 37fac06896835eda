/*
 * Hosts a two-tab pager. initViews sets the toolbar and installs PaymentPagerAdapter, whose page 0
 * is PaymentFragment and every other position PaymentDetailFragment, with matching tab titles. The
 * TabLayout is bound after the adapter so tabs are built from getPageTitle. Views are found
 * through a per-activity id cache.
 */
package mn.slide.khaanbank.ui.payment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.HashMap;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseFragment;

public class PaymentActivity extends BaseActivity {
    private HashMap viewCache;

    public final void initViews() {
        {
            // The toolbar title comes first; the pager is then rebuilt with fresh pages.
            setupToolbarWithBack(R.string.payment);
            setupViewPager();
        }
    }

    public final void setupViewPager() {
        {
            ((ViewPager) findCachedViewById(R.id.viewPager)).setAdapter(new PaymentPagerAdapter(getSupportFragmentManager()));
            ((TabLayout) findCachedViewById(R.id.tabLayout)).setupWithViewPager((ViewPager) findCachedViewById(R.id.viewPager));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
    }

    // Caches view lookups by id
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // Null results are stored but read back as null, so unmatched ids are looked up again each
        // time.
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    private final class PaymentPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        @Override
        public int getCount() {
            // Fixed page count; getItem and getPageTitle only tell position 0 from the rest, so
            // raising it would repeat the second page.
            return 2;
        }

        // POSITION_NONE: pages are recreated whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            if (position == 0) {
                // A new fragment is built on each call; FragmentStatePagerAdapter calls this only
                // when it holds no instance for the position.
                fragment = PaymentFragment.newBuilder().build();
            } else {
                fragment = PaymentDetailFragment.newBuilder().build();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String str;
            if (position == 0) {
                str = PaymentActivity.this.getString(R.string.paymentList);
            } else {
                str = PaymentActivity.this.getString(R.string.otherPayment);
            }
            return str;
        }

        public PaymentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }
}
