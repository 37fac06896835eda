/*
 * Ties initViews to layout changes on an AccountSettingsFragment subclass. onCreate registers it
 * with its own notifier and injects storage2, restores the earlier notifier after super.onCreate,
 * then sets activity_recyclerview so the notification runs initViews. Any later setContentView
 * call repeats that notification.
 */
package mn.slide.khaanbank.ui.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Activity that sets activity_recyclerview after onCreate and calls initViews from its onViewChanged(HasViews)
 * override.
 */
public final class AccountSettingsActivity_ extends AccountSettingsFragment implements HasViews, OnViewChangedListener {

    /**
     * Receives this instance's listener registration during onCreate and is notified by every
     * setContentView overload.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initInjections(Bundle savedInstanceState) {
        // Injected before super.onCreate so it is ready for the superclass.
        this.storage2 = ActivityHelper_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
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
        // The registration inside is caught by this.injector only because it is the current
        // notifier at this point.
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionContext);
        // Goes through the overridden setContentView(int), which attaches the layout and then
        // notifies.
        setContentView(R.layout.activity_recyclerview);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
}
