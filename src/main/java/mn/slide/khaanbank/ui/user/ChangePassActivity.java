/*
 * Sets up the change-password screen for a logged-in user and closes it for anyone else. initViews
 * reads the role id from the application's current token and picks one of two layouts. A role
 * equal to one of the VascoOrPassword PASS1, PASS2 or PASS3 codes gets a two-tab ViewPager. Any
 * other role gets a single PasswordChoiceFragment placed in the vascoContainer frame. Views are
 * fetched through findCachedView, which keeps each one in viewCache108 after its first lookup.
 * onCreate only inflates activity_change_pass, so initViews must run after it for the ids it looks
 * up to exist.
 */
package mn.slide.khaanbank.ui.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.VascoOrPassword;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseFragment;

public class ChangePassActivity extends BaseActivity {
    /**
     * Maps a boxed view id to the View found for it; created lazily on the first findCachedView
     * call.
     */
    private HashMap viewCache108;

    public View findCachedView(int id) {
        if (this.viewCache108 == null) {
            this.viewCache108 = new HashMap();
        }

        View view = (View) this.viewCache108.get(Integer.valueOf(id));
        // A null from findViewById is stored too, but it reads back as null here, so an id with no
        // view is looked up again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache108.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public final void initViews() {
        String title = this.getString(R.string.changePass);
        this.setupToolbarWithBack(title);
        if (KhanBankApplication.Companion.getInstance().isLoggedIn()) {
            AccessToken token = KhanBankApplication.Companion.getInstance().getUser2();
            String roleId;
            if (token != null) {
                roleId = token.getRole_id();
            } else {
                roleId = null;
            }

            // A null token or a null role id ends here in a NullPointerException, so a logged-in
            // state must carry a token with a role id.
            if (roleId == null) {
                Intrinsics.throwNpe();
            }

            boolean passwordRole;
            roleCheck:
            {
                // An empty role id skips to passwordRole = false. Otherwise the id is compared
                // with the PASS1, PASS2 and PASS3 codes in turn, re-reading the token for each
                // check; e.g. a role equal to PASS2's code fails the first check and stops at the
                // second with true.
                if (roleId.length() > 0) {
                    token = KhanBankApplication.Companion.getInstance().getUser2();
                    if (Intrinsics.areEqual(token != null ? token.getRole_id() : null, VascoOrPassword.PASS1.getCode())) {
                        passwordRole = true;
                        break roleCheck;
                    }

                    token = KhanBankApplication.Companion.getInstance().getUser2();
                    if (Intrinsics.areEqual(token != null ? token.getRole_id() : null, VascoOrPassword.PASS2.getCode())) {
                        passwordRole = true;
                        break roleCheck;
                    }

                    token = KhanBankApplication.Companion.getInstance().getUser2();
                    passwordRole = Intrinsics.areEqual(token != null ? token.getRole_id() : null, VascoOrPassword.PASS3.getCode());
                    break roleCheck;
                }

                passwordRole = false;
            }

            FrameLayout layout;
            // Password roles show the container frame with the pager and hide vascoContainer; 0 is
            // View.VISIBLE and 8 is View.GONE.
            if (passwordRole) {
                ViewPager viewPager = (ViewPager) this.findCachedView(R.id.viewPager);
                FragmentManager fragmentManager = this.getSupportFragmentManager();
                viewPager.setAdapter((PagerAdapter) (new PassPagerAdapter(fragmentManager)));
                ((TabLayout) this.findCachedView(R.id.tabLayout)).setupWithViewPager((ViewPager) this.findCachedView(R.id.viewPager));
                layout = (FrameLayout) this.findCachedView(R.id.vascoContainer);
                layout.setVisibility(8);
                layout = (FrameLayout) this.findCachedView(R.id.container);
                layout.setVisibility(0);
            } else {
                // Other roles see only vascoContainer; replace swaps out any fragment already
                // there instead of stacking a second one on a repeat call.
                layout = (FrameLayout) this.findCachedView(R.id.vascoContainer);
                layout.setVisibility(0);
                layout = (FrameLayout) this.findCachedView(R.id.container);
                layout.setVisibility(8);
                FragmentManager fragmentManager = this.getSupportFragmentManager();
                int containerId = R.id.vascoContainer;
                BaseFragment fragment = PasswordChoiceFragment.newInstance().build();
                fragmentManager.beginTransaction().replace(containerId, (Fragment) fragment).commit();
            }
        } else {
            // Reached only when not logged in; nothing is set up before closing.
            this.finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_pass);
    }

    /**
     * Two fixed pages, and each getItem call builds a new fragment: position 0 is the
     * login-password PasswordChoiceFragment, every other position is TransactionPassScreen.
     */
    private final class PassPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

        // Always report pages as changed so they are rebuilt on refresh
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment checkedBuilderBuild;
            // Any position other than 0, including one outside the count, yields
            // TransactionPassScreen.
            if (position == 0) {
                checkedBuilderBuild = PasswordChoiceFragment.newInstance().build();
            } else {
                checkedBuilderBuild = TransactionPassScreen.newBuilder().build();
            }

            return (Fragment) checkedBuilderBuild;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            // Titles mirror getItem: position 0 uses the loginPass string and every other position
            // uses transactionPass.
            if (position == 0) {
                title = ChangePassActivity.this.getString(R.string.loginPass);
            } else {
                title = ChangePassActivity.this.getString(R.string.transactionPass);
            }

            return (CharSequence) title;
        }

        public PassPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }
}
