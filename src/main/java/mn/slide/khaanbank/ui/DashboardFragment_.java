/*
 * Follows one sequence. onCreate makes this fragment's own notifier current while init_ registers
 * the fragment as a listener and injects storage. onCreateView keeps the view that was created,
 * and onViewCreated fires the notifier, which calls onViewChanged. That method binds each shortcut
 * view to its handler and then runs setupAdapters. internalFindViewById searches only the kept
 * view, so any lookup after onDestroyView returns null. The builder returns this subclass, not a
 * bare DashboardFragment, so that this wiring takes place.
 */
package mn.slide.khaanbank.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * DashboardFragment with the storage bean injected, the shortcut views bound to their handlers and
 * setupAdapters run once the view exists.
 */
public final class DashboardFragment_ extends DashboardFragment implements HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static DashboardFragmentBuilder_ builder() {
        return new DashboardFragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this fragment's notifier
        // is swapped in first and the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fragment.onCreate runs after the fragment is attached, so getActivity() gives the host
        // activity as the storage context here.
        storage = ActivityHelper_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // fragment_dashboard is inflated only when DashboardFragment returns no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dashboard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means the click bindings and setupAdapters run after
        // the superclass has finished its own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups made after the view is gone return null instead of views from
        // the old hierarchy.
        contentView_ = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    private void bind_(HasViews hasViews, int id, View.OnClickListener listener) {
        View view = hasViews.internalFindViewById(id);
        // An id that is missing from the layout is skipped, so the other shortcuts are still
        // bound.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bind_(hasViews, R.id.khanPayView, view -> DashboardFragment_.this.onKhanPayClick());
        bind_(hasViews, R.id.transferView, view -> DashboardFragment_.this.onTransferCardClick());
        bind_(hasViews, R.id.sendView, view -> DashboardFragment_.this.onSendClick());
        bind_(hasViews, R.id.qrView, view -> DashboardFragment_.this.onQrClick());
        bind_(hasViews, R.id.cartView, view -> DashboardFragment_.this.onCardClick());
        bind_(hasViews, R.id.paymentView, view -> DashboardFragment_.this.onPaymentClick());
        bind_(hasViews, R.id.loanView, view -> DashboardFragment_.this.onLoanClick());
        bind_(hasViews, R.id.settingsView, view -> DashboardFragment_.this.onSettingsClick());
        bind_(hasViews, R.id.lastStatementView, view -> DashboardFragment_.this.onStatementClick());
        bind_(hasViews, R.id.notificationView, view -> DashboardFragment_.this.onNotificationClick());
        bind_(hasViews, R.id.balanceView, view -> DashboardFragment_.this.onBalanceClick());
        // setupAdapters runs once the listeners are set, on each notification; for example, after
        // the view is recreated.
        setupAdapters();
    }

    public static class DashboardFragmentBuilder_ extends FragmentBuilder<DashboardFragmentBuilder_, DashboardFragment> {

        @Override
        public DashboardFragment build() {
            DashboardFragment_ fragment_ = new DashboardFragment_();
            // Attaches the arguments gathered by the builder before the fragment is handed out.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
