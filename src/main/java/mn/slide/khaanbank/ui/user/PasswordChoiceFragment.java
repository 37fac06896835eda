package mn.slide.khaanbank.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper;

/**
 * Adds view lookup and click wiring for the change and tip buttons on top of
 * PasswordChangeFragment.
 */
public final class PasswordChoiceFragment extends PasswordChangeFragment implements org.a.a.b.a_2, org.a.a.b.b_2 {

    private final org.a.a.b.c_2 bus = new org.a.a.b.c_2();
    private View rootView;

    private void initialize(android.os.Bundle savedInstanceState) {
        org.a.a.b.c_2.a((org.a.a.b.b_2) this);
        storage = ActivityHelper.create(n());
    }

    public static PasswordChoiceFragment.PasswordChoiceFragmentBuilder newInstance() {
        return new PasswordChoiceFragment.PasswordChoiceFragmentBuilder();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is kept so e can find views in it; rootView stays null until this
        // runs.
        return rootView = super.a(inflater, container, savedInstanceState);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // bus receives this fragment only after super has run and rootView has been set.
        bus.a((org.a.a.b.a_2) this);
    }

    @Override
    public void a(org.a.a.b.a_2 finder) {
        View loginChangePassBtnView = finder.e(R.id.loginChangePassBtn);
        View loginPassTipView = finder.e(R.id.loginPassTip);
        // Either view may be missing from the layout; a missing view simply gets no listener.
        if (loginChangePassBtnView != null) {
            loginChangePassBtnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PasswordChoiceFragment.this.changePassword();
                }
            });
        }
        if (loginPassTipView != null) {
            loginPassTipView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PasswordChoiceFragment.this.showPassTip();
                }
            });
        }
    }

    @Override
    public void b(android.os.Bundle savedInstanceState) {
        // The value returned here is handed back after super.b. Initialize and super.b therefore
        // both run with bus in place, and the earlier value is restored afterwards.
        org.a.a.b.c_2 previousBus = org.a.a.b.c_2.a(bus);
        initialize(savedInstanceState);
        super.b(savedInstanceState);
        org.a.a.b.c_2.a(previousBus);
    }

    @Override
    public <T extends View> T e(int id) {
        // Returns null before the view exists and after h has cleared it.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void h() {
        super.h();
        // Cleared so later lookups return null instead of views from the discarded layout.
        rootView = null;
    }

    public static class PasswordChoiceFragmentBuilder extends org.a.a.a.b_2<PasswordChoiceFragment.PasswordChoiceFragmentBuilder, PasswordChangeFragment> {

        public PasswordChangeFragment a() {
            PasswordChangeFragment fragment = new PasswordChoiceFragment();
            fragment.g(a);
            return fragment;
        }
    }
}
