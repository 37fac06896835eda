/*
 * Extends AlertSettingsFragment with AndroidAnnotations view wiring for the payment settings
 * layout. onCreate briefly makes this fragment's notifier the current one, so initialize registers
 * the fragment as its listener and sets storage; afterwards the previous notifier is restored.
 * onCreateView keeps the parent's view when one is returned and otherwise inflates
 * fragment_payment_settings. onViewCreated then fires onViewChanged, which attaches click handlers
 * and calls setupView. Builder creates instances that carry the given arguments.
 */
package mn.slide.khaanbank.ui.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;

public final class PaymentSettingsFragment extends AlertSettingsFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private View contentView;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

    public PaymentSettingsFragment() {
    }

    private void initialize(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, and onCreate has set that to
        // viewInjector just before this call.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage = mn.slide.khaanbank.ui.ActivityHelper_.getInstance_(getActivity());
    }

    public static PaymentSettingsFragment.Builder builder() {
        return new PaymentSettingsFragment.Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent class wins; the payment layout is inflated only when the
        // parent returns null.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_payment_settings, container, false);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here, after contentView is assigned, lets internalFindViewById find the views
        // that onViewChanged wires.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // If any of the three ids is missing from the layout, the lookup gives null and that
        // view's handler is skipped.
        View view_changeBtn = hasViews.internalFindViewById(R.id.changeBtn);
        View view_alertTypeView = hasViews.internalFindViewById(R.id.alertTypeView);
        View view_acceptBtn = hasViews.internalFindViewById(R.id.acceptBtn);
        // changeBtn and acceptBtn are both bound to saveCustomer.
        if (view_changeBtn != null) {
            view_changeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaymentSettingsFragment.this.saveCustomer();
                }
            });
        }
        if (view_alertTypeView != null) {
            view_alertTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaymentSettingsFragment.this.showAlertTypePicker();
                }
            });
        }
        if (view_acceptBtn != null) {
            view_acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaymentSettingsFragment.this.saveCustomer();
                }
            });
        }
        // setupView runs after the handlers are attached, whether or not any of the three views
        // was found.
        setupView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current. Restoring it after super.onCreate
        // limits the swap to this fragment's creation.
        org.androidannotations.api.view.OnViewChangedNotifier previousViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, both before onCreateView and after onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes later lookups return null instead of reaching views of a
        // destroyed hierarchy.
        contentView = null;
    }

    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<PaymentSettingsFragment.Builder, AlertSettingsFragment> {
        /**
         * The declared result type is AlertSettingsFragment, but the instance is a
         * PaymentSettingsFragment with the builder's args attached.
         */
        public AlertSettingsFragment build() {
            PaymentSettingsFragment fragment = new PaymentSettingsFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
