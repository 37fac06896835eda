/*
 * Adds view-ready wiring to KhanPaySettingsActivity. While onCreate runs, this instance's notifier
 * is the current one, so initState registers the activity on it and assigns storage2. Any
 * setContentView call afterwards notifies the activity, and onViewChanged binds accountView clicks
 * to openAccountPicker before calling initViews.
 */
package mn.slide.khaanbank.ui.khanpay;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;

public final class KhanPaySettingsActivity_ extends KhanPaySettingsActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    private void initState(Bundle savedInstanceState) {
        // Registered before super.onCreate, so a setContentView made from the superclass's
        // onCreate already reaches onViewChanged.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        storage2 = ActivityHelper_.getInstance_(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        View view_accountView = hasViews.internalFindViewById(R.id.accountView);
        // Skipped when accountView is absent from the layout. initViews still runs.
        if (view_accountView != null) {
            view_accountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAccountPicker();
                }
            });
        }
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the activity's window views, so it returns null before any content view is set.
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before this onCreate began.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

}
