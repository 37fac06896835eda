/*
 * Subclass of CalculatorFragment that uses the AndroidAnnotations notifier to bind views and
 * intent extras around the parent's lifecycle. In onCreate its own notifier is swapped in while
 * init_ sets storage2, reads the extras and registers this object as listener, and then the
 * earlier notifier is put back. Setting the layout then fires onViewChanged, which calls
 * initViews. Each setContentView overload notifies after the view is set, and setIntent reads the
 * extras again, so loan and savings follow a new intent.
 */
package mn.slide.khaanbank.ui.calculator;

import android.os.Bundle;

import mn.slide.khaanbank.R;

public final class CalcResultActivity_
        extends mn.slide.khaanbank.ui.calculator.CalculatorFragment
        implements org.androidannotations.api.view.HasViews,
        org.androidannotations.api.view.OnViewChangedListener {


    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public CalcResultActivity_() {
    }

    private void init_(Bundle savedInstanceState) {
        storage2 = mn.slide.khaanbank.ui.ActivityHelper_.getInstance_(this);
        readExtras();
        // The listener goes to whichever notifier is current, which is onViewChangedNotifier_
        // because onCreate swapped it in first.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    /**
     * Each key is optional: a missing key leaves its field as it was, and null extras skip both.
     */
    private void readExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("loan")) {
                this.loan = ((LoanRequest) extras_.getParcelable("loan"));
            }
            if (extras_.containsKey("saving")) {
                this.savings = ((CalcResult) extras_.getParcelable("saving"));
            }
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        initViews();
    }
    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of another type only fails with ClassCastException
        // where the result is used.
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced; init_ must run between the swap and
        // the restore, or registration lands elsewhere.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored still notifies through
        // onViewChangedNotifier_, which calls initViews.
        setContentView(R.layout.activity_recyclerview);
    }

    @Override
    public void setContentView(int layoutResID) {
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

    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        // Without this, loan and savings would keep the values from the first intent.
        readExtras();
    }

}
