/*
 * Shows the calculator as two tabbed pages. initViews gives the pager an adapter with a savings
 * page and a loan page, then links the tab layout to the pager so the tab titles come from
 * getPageTitle.
 */
package mn.slide.khaanbank.ui.calculator;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.HashMap;

import mn.slide.khaanbank.AppIds.ViewIds;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.BaseActivity;

public class CalculatorActivity extends BaseActivity {

    private HashMap viewCache;

    /**
     * Caches each lookup in viewCache by id. A null result is stored too, so a later call for that
     * id runs findViewById again.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    public final void initViews() {
        showErrorToastRes(R.string.calculator);

        // pager
        ViewPager viewPager = (ViewPager) findCachedViewById(ViewIds.viewPager);
        viewPager.setAdapter(new CalculatorPagerAdapter(getSupportFragmentManager()));
        // Give the TabLayout the ViewPager
        ((TabLayout) findCachedViewById(ViewIds.tabLayout))
                .setupWithViewPager((ViewPager) findCachedViewById(ViewIds.viewPager));

    }


    private final class CalculatorPagerAdapter extends FragmentStatePagerAdapter {

        public CalculatorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page whenever the adapter reports a
            // data change.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 builds the savings page; any other position builds the loan page.
            Fragment fragment = (position == 0) ? SavingFragment.builder().build() : LoanScreenFragment.newBuilder().build();
            return fragment;
        }


        @Override
        public int getCount() {
            // Matches the two cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (position == 0) ? getString(R.string.saving) : getString(R.string.loan);
        }
    }

}
