/*
 * A PasswordChangeFragment subclass that wires two click handlers through the AndroidAnnotations
 * view-change notifier. onCreate registers the fragment on its own notifier, and onViewCreated
 * fires it. onViewChanged then attaches listeners that call the inherited changePassword and
 * showPassTip. View lookups go through the root view captured in onCreateView and cleared in
 * onDestroyView. newInstance returns a builder whose build creates the fragment with the builder's
 * arguments.
 */
package mn.slide.khaanbank.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;

public final class PasswordChoiceFragment extends PasswordChangeFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier bus = new org.androidannotations.api.view.OnViewChangedNotifier();
    private View rootView;

    private void initialize(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        // Fills the inherited storage field for the host activity.
        storage = ActivityHelper_.getInstance_(getActivity());
    }

    public static PasswordChoiceFragment.PasswordChoiceFragmentBuilder newInstance() {
        return new PasswordChoiceFragment.PasswordChoiceFragmentBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the parent's inflated view so internalFindViewById can search it.
        return rootView = super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bus.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        View loginChangePassBtnView = finder.internalFindViewById(R.id.loginChangePassBtn);
        View loginPassTipView = finder.internalFindViewById(R.id.loginPassTip);
        // Each listener is attached only if the layout contains that view; a missing id is
        // skipped.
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
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Makes this fragment's bus the current notifier so the registration in initialize lands
        // on it. The previous notifier is restored afterwards so later registrations are not
        // redirected.
        org.androidannotations.api.view.OnViewChangedNotifier previousBus = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(bus);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousBus);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no root view is held.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root so later lookups return null instead of searching a destroyed view.
        rootView = null;
    }

    public static class PasswordChoiceFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<PasswordChoiceFragment.PasswordChoiceFragmentBuilder, PasswordChangeFragment> {

        public PasswordChangeFragment build() {
            // Returned as the parent type, with the arguments collected by the builder attached.
            PasswordChangeFragment fragment = new PasswordChoiceFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
