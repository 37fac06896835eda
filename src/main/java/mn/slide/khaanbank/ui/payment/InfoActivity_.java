/*
 * Wraps BillInfoActivity so that storage2 is filled from ActivityHelper_ and bill is read from the
 * launching intent before the base onCreate runs. onCreate makes this instance's callbackRegistry
 * the current OnViewChangedNotifier, registers the activity with it inside initialize, and then
 * restores the previous notifier. After that, each setContentView call notifies the registry,
 * which calls onViewChanged and so initViews.
 */
package mn.slide.khaanbank.ui.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mn.slide.khaanbank.model.ebilling.BillStatement;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class InfoActivity_ extends BillInfoActivity
        implements HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier callbackRegistry = new OnViewChangedNotifier();
    
    private void initialize(Bundle savedInstanceState) {
        storage2 = ActivityHelper_.getInstance_(this);
        loadBillStatementExtra();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
    
    /**
     * Leaves bill unchanged when the intent has no extras or no "bill" key. A Parcelable of
     * another type under that key fails the cast.
     */
    private void loadBillStatementExtra() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("bill")) {
                bill = ((BillStatement) extras_.getParcelable("bill"));
            }
        }
    }
    
    @Override
    public void onViewChanged(HasViews hasViews) {
        initViews();
    }
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Returns the notifier that was current before, so it can be put back. Listeners
        // registered until then land in callbackRegistry.
        OnViewChangedNotifier lastViewInjector = OnViewChangedNotifier.replaceNotifier(callbackRegistry);
        // Runs before super.onCreate so storage2 and bill are already set if the base onCreate
        // reads them or sets the layout.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(lastViewInjector);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is attached, so initViews can find its views. Every
        // further setContentView call runs initViews again.
        callbackRegistry.notifyViewChanged(this);
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        callbackRegistry.notifyViewChanged(this);
    }
    
    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        callbackRegistry.notifyViewChanged(this);
    }
    
    @Override
    public void setIntent(Intent intent) {
        // Re-reads bill from the new intent. The field changes only if the new extras hold "bill".
        super.setIntent(intent);
        loadBillStatementExtra();
    }
    
}
