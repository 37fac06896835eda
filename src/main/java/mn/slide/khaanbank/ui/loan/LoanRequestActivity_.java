/*
 * Connects LoanRequestActivity2 to its layout. onCreate installs this activity's notifier and
 * registers the activity on it, and assigns storage2, all before calling super.onCreate. Every
 * setContentView override fires the notifier after the layout is in place, and onViewChanged then
 * runs initViews. No click listeners are attached here.
 */
package mn.slide.khaanbank.ui.loan;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style (AndroidAnnotations @EActivity) subclass of LoanRequestActivity2, the loan eligibility list (started with "cas_channel_type" by the login deep link; LoanAgreeItem casts its context to it).
 */
public final class LoanRequestActivity_ extends LoanRequestActivity2 implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // storage2 is set ahead of super.onCreate, so initViews can use it when setting the layout
        // triggers it.
        storage2 = ActivityHelper_.getInstance_(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each notification reruns initViews, so setting the layout a second time repeats the
        // whole setup.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps other components' registrations off this activity's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged((HasViews) this);
    }

}
