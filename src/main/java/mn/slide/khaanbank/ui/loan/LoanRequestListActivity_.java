/*
 * Connects LoanRequestListActivity to its layout. onCreate swaps in this activity's notifier and
 * registers the activity on it, and assigns storage2, before calling super.onCreate. After that,
 * each setContentView override fires the notifier once the layout exists, which runs initViews
 * through onViewChanged. This class attaches no click listeners.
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
 * Generated-style (AndroidAnnotations @EActivity) subclass of LoanRequestListActivity, the list of the user's loan requests.
 */
public final class LoanRequestListActivity_ extends LoanRequestListActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Setting storage2 before super.onCreate means initViews can rely on it during the first
        // layout notification.
        storage2 = ActivityHelper_.getInstance_(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This listener reruns initViews on every setContentView call, not only the first one.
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
        // The earlier notifier comes back once super.onCreate returns, so other classes register
        // with it and not with this activity's notifier.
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
