/*
 * Lets an account-list fragment build its view and hook up actions once the view exists. onCreate
 * registers the fragment with its own notifier and injects storage from the host activity.
 * onCreateView uses the superclass view or inflates fragment_account, and onViewCreated notifies,
 * which binds createBtn to openCreateAccount and runs initViews. rootView backs view lookups and
 * is cleared when the view is destroyed, and the nested builder creates fragments carrying its
 * argument bundle.
 */
package mn.slide.khaanbank.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountFragment_ extends AccountListFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Entry point for creating the fragment; build returns the concrete AccountFragment_ typed as
     * AccountListFragment.
     */
    public static AccountFragmentBuilder builder() {
        return new AccountFragmentBuilder();
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // getActivity() supplies the context, so this relies on the fragment being attached when
        // onCreate runs.
        this.storage = ActivityHelper_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // A null from the superclass means it supplies no view, so fragment_account is inflated
        // without attaching it to container.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_account, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A layout without createBtn gets no click handler; initViews runs either way.
        View createButton = finder.internalFindViewById(R.id.createBtn);
        if (createButton != null) {
            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountFragment_.this.openCreateAccount();
                }
            });
        }
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init attach to this instance's notifier
        OnViewChangedNotifier previousInjectionContext = OnViewChangedNotifier.replaceNotifier(this.injector);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionContext);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups then find nothing
        // instead of throwing.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the destroyed view hierarchy is not held and later lookups return
        // null.
        this.rootView = null;
    }

    public static class AccountFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<AccountFragmentBuilder, AccountListFragment> {

        public AccountListFragment build() {
            final AccountFragment_ fragment = new AccountFragment_();
            // args is the bundle kept by the library's FragmentBuilder; it becomes the fragment's
            // arguments.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
