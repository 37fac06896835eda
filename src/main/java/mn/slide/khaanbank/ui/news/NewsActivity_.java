/*
 * Shows the news list screen by binding the activity_recyclerview layout and then running the
 * inherited initViews once the views exist. onCreate installs this activity's own
 * OnViewChangedNotifier and registers the activity with it. It then runs the parent onCreate,
 * restores the previous notifier and sets the layout. Each setContentView overload notifies the
 * listener, so initViews always runs after a layout is in place.
 */
package mn.slide.khaanbank.ui.news;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsActivity_ extends NewsListBaseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Must run while onViewChangedNotifier_ is the installed notifier, because
     * registerOnViewChangedListener attaches this activity to whichever notifier is current.
     */
    private void init_(Bundle savedInstanceState) {
        storage2 = ActivityHelper_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged and so initViews. Any later setContentView
        // call runs initViews, and with it a news load, again.
        setContentView(R.layout.activity_recyclerview);
    }

    @Override
    public void setContentView(int layoutResID) {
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

}
