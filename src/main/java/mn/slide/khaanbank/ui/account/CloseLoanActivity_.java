/*
 * Drives a close-loan screen. It takes the loan Account from the "account" intent extra through
 * setLoanAccount and wires three views: loanAccountView calls pickLoanAccount, accountView calls
 * pickDepositAccount and closeBtn calls validateAndClose. initViews runs after that wiring.
 * Registration with this instance's notifier and injection of storage2 and the extra happen in
 * onCreate before super.onCreate. onCreate sets no layout, so the wiring waits for a
 * setContentView overload, and setIntent passes a new intent's account through setLoanAccount
 * again.
 */
package mn.slide.khaanbank.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CloseLoanActivity_ extends CloseLoanActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Injected before super.onCreate, as are the intent extras read next.
        this.storage2 = ActivityHelper_.getInstance_(this);
        readExtras();
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        // No extras or no "account" key means setLoanAccount is not called at all, so any earlier
        // loan account stays.
        if (extras != null) {
            if (extras.containsKey("account")) {
                // The value goes through setLoanAccount rather than a field write, so whatever
                // that setter does also runs on each setIntent.
                setLoanAccount((Account) extras.getParcelable("account"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        View loanAccountView = finder.internalFindViewById(R.id.loanAccountView);
        View accountView = finder.internalFindViewById(R.id.accountView);
        View closeButton = finder.internalFindViewById(R.id.closeBtn);
        // Each of the three views is optional; a missing one only loses its listener, and
        // initViews still runs.
        if (loanAccountView != null) {
            loanAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CloseLoanActivity_.this.pickLoanAccount();
                }
            });
        }
        if (accountView != null) {
            accountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CloseLoanActivity_.this.pickDepositAccount();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CloseLoanActivity_.this.validateAndClose();
                }
            });
        }
        // initViews runs after the listeners are set, so it sees views that already have their
        // click handlers.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init attach to this instance's notifier
        OnViewChangedNotifier previousInjectionContext = OnViewChangedNotifier.replaceNotifier(this.injector);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        // No layout is set here; onViewChanged fires only once a setContentView overload runs.
        OnViewChangedNotifier.replaceNotifier(previousInjectionContext);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each new layout gets fresh listeners on its views and another initViews call.
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The superclass setIntent runs first so getIntent() inside readExtras sees the new
        // intent.
        super.setIntent(newIntent);
        readExtras();
    }
}
