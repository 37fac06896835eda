/*
 * Subclass of CalculatorActivity that binds its views through the AndroidAnnotations notifier.
 * onCreate swaps in this object's notifier, init_ sets storage2 and registers this object as
 * listener, and the earlier notifier is put back after the parent's onCreate. Setting the
 * calculator layout then notifies onViewChangedNotifier_, whose onViewChanged runs initViews. Each
 * setContentView overload sends the same notice, so initViews runs again whenever the content view
 * is replaced.
 */
package mn.slide.khaanbank.ui.calculator;

import android.os.Bundle;

import mn.slide.khaanbank.R;

public final class CalculatorActivity_
        extends mn.slide.khaanbank.ui.calculator.CalculatorActivity
        implements org.androidannotations.api.view.HasViews,
                    org.androidannotations.api.view.OnViewChangedListener {


    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public CalculatorActivity_() {
    }

    /**
     * Registration must happen while onViewChangedNotifier_ is current, which onCreate ensures by
     * swapping it in first.
     */
    private void init_(Bundle savedInstanceState) {
        storage2 = mn.slide.khaanbank.ui.ActivityHelper_.getInstance_(this);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        initViews();
    }
    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the displaced notifier so it can be restored once init_ and the parent's onCreate
        // have run.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, and with it initViews.
        setContentView(R.layout.activity_calculator);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notice comes after super so the new views can already be found when initViews runs.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

}
