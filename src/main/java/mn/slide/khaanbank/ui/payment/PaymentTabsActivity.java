/*
 * Shows a settings screen with two swipeable tabs. onCreate sets the activity_payment layout, and
 * initViews (public and final, called by subclasses) sets up the toolbar, puts a two-page adapter
 * on the ViewPager and binds the TabLayout to it. Views are looked up through a lazily created
 * id-to-view map. The adapter builds a payment-list fragment for the first page and a settings
 * fragment for the second, titling them from string resources.
 */
package mn.slide.khaanbank.ui.payment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.HashMap;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseFragment;

public class PaymentTabsActivity extends BaseActivity {
    /**
     * Created on first lookup; maps Integer view ids to found views.
     */
    private HashMap _$_findViewCache;

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        // A cached null does not stop a retry: a missing view is looked up again on every call and
        // stored again.
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), view);
        return view;
    }

    public final void initViews() {
        setupToolbarWithBack(R.string.settings);
        // Cast without a check; a layout lacking this id makes the setAdapter call below throw.
        ViewPager viewPager = (ViewPager) _$_findCachedViewById(AppIds.ViewIds.viewPager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The adapter must be set before setupWithViewPager so the tabs are built from its pages
        // and titles.
        viewPager.setAdapter(new TabsPagerAdapter(fragmentManager));
        ((TabLayout) _$_findCachedViewById(AppIds.ViewIds.tabLayout)).setupWithViewPager((ViewPager) _$_findCachedViewById(AppIds.ViewIds.viewPager));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Subclasses that hook setContentView react here; this is where SettingsMenuActivity_ ends
        // up calling initViews.
        setContentView(R.layout.activity_payment);
    }

    private final class TabsPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

        @Override
        public final int getItemPosition(Object any) {
            // -2: the page is always treated as changed and recreated
            return -2;
        }

        @Override
        public final int getCount() {
            // Fixes the pages at positions 0 and 1, which getItem and getPageTitle distinguish.
            return 2;
        }

        public TabsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(int position) {
            BaseFragment fragment;
            // Any position other than 0 yields the settings fragment, so position 1 gets
            // PaymentSettingsFragment.
            if (position == 0) {
                fragment = AddablePaymentListFragment.builder().build();
            } else {
                fragment = PaymentSettingsFragment.builder().build();
            }
            return (Fragment) fragment;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            String expr;
            // Uses the same split as getItem: position 0 is titled paymentSettings and any other
            // position registerSettings.
            if (position == 0) {
                expr = getString(R.string.paymentSettings);
            } else {
                expr = getString(R.string.registerSettings);
            }
            return expr;
        }
    }
}
