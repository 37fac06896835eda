/*
 * Fills in the category field from the launching intent and makes every setContentView call run
 * initViews through this activity's own notifier. onCreate injects before calling the superclass
 * onCreate, which sets the chart layout, so category already holds its extra when initViews first
 * runs. With the order reversed, the statements branch would still see category unset.
 */
package mn.slide.khaanbank.ui.account.statement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.ui.ActivityHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that injects storage and the "category" extra, then runs
 * initViews each time content is set.
 */
public final class ChartActivity_ extends BaseChartActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; the setContentView overloads notify it, and inject registers this
     * activity on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void inject(Bundle savedInstanceState) {
        storage2 = ActivityHelper_.getInstance_(this);
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves category unchanged rather than clearing it.
            if (extras_.containsKey("category")) {
                category = extras_.getString("category");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads category for a new intent, but the chart is not rebuilt until content is set
        // again.
        injectExtras_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during creation go to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whatever notifier was current before, so later registrations elsewhere don't
        // land on this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-runs initViews through onViewChanged.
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The argument is ignored; initViews reads everything from this activity.
        this.initViews();
    }

}
