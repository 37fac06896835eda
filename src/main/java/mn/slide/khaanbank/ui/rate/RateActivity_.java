/*
 * Wires RateActivity into its layout. During onCreate it swaps in its own notifier, sets storage2,
 * registers itself as a view listener, runs super.onCreate and then restores the previous
 * notifier. Next it sets activity_rate. Each setContentView overload notifies lifecycleHelper,
 * whose listener calls initViews, so the views exist before initViews starts loading rates.
 */
package mn.slide.khaanbank.ui.rate;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RateActivity_
    extends RateActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState_) {
        storage2 = ActivityHelper_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder_) {
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in injectDependencies goes to whichever notifier is current, so
        // lifecycleHelper must be installed first.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Setting the layout triggers onViewChanged and thus initViews; calling setContentView
        // again would run initViews again.
        setContentView(R.layout.activity_rate);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        lifecycleHelper.notifyViewChanged(this);
    }

}
