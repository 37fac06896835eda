/*
 * Wires RateConvertActivity and fills its fields from intent extras: "rates" becomes the rates
 * list and "rate" becomes selectedRate. Extras are read inside injectDependencies, before
 * super.onCreate, and are read again whenever setIntent delivers a new intent. initViews runs when
 * any setContentView overload notifies lifecycleHelper.
 */
package mn.slide.khaanbank.ui.rate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.model.rate.Rate;
import mn.slide.khaanbank.ui.ActivityHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RateConvertActivity_
    extends RateConvertActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState_) {
        storage2 = ActivityHelper_.getInstance_(this);
        // Extras are read before super.onCreate, so rates and selectedRate are already set for any
        // code that runs during it.
        readIntentExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras, or with a key missing, the matching field keeps its current value
        // instead of being cleared.
        if (extras!= null) {
            if (extras.containsKey("rates")) {
                rates = extras.getParcelableArrayList("rates");
            }
            if (extras.containsKey("rate")) {
                // The cast assumes the "rate" extra holds a Rate; any other Parcelable type throws
                // ClassCastException.
                selectedRate = (Rate) extras.getParcelable("rate");
            }
        }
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
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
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

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Fields are refreshed after super.setIntent so that getIntent returns the new intent;
        // views are not rebuilt here.
        readIntentExtras();
    }

}
