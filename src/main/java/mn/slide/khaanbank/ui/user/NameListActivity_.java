/*
 * Extends UsernameListActivity with the same notifier wiring as its sibling activities, but it
 * reads no intent extras and binds no views. storage2 is filled in init_ before the parent's
 * onCreate runs. Setting a content view leads only to initViews.
 */
package mn.slide.khaanbank.ui.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NameListActivity_ extends UsernameListActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ attaches to it, and
        // restores the old one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Both steps finish before any setContentView call, and only setContentView notifies, so
        // their order here does not affect when onViewChanged runs.
        storage2 = ActivityHelper_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every content-view call reruns initViews, so setting the layout twice initializes twice.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * No views are bound here. Each layout change only triggers initViews.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        initViews();
    }

}
