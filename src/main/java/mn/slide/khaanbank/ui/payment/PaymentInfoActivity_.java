/*
 * Wraps PaymentInfoActivity: storage2 comes from ActivityHelper_ and bill is taken from the intent
 * extras before the base onCreate runs. onCreate installs callbackRegistry as the current
 * OnViewChangedNotifier, registers the activity during initialize, then restores the earlier
 * notifier. Each setContentView afterwards notifies callbackRegistry, which leads to onViewChanged
 * and initViews.
 */
package mn.slide.khaanbank.ui.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mn.slide.khaanbank.model.ebilling.Bill;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class PaymentInfoActivity_ extends PaymentInfoActivity
        implements HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier callbackRegistry = new OnViewChangedNotifier();
    
    private void initialize(Bundle savedInstanceState) {
        storage2 = ActivityHelper_.getInstance_(this);
        loadBillExtra();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
    
    /**
     * Leaves bill as it was if extras are absent or lack "bill". A Parcelable of the wrong type
     * there fails the cast.
     */
    private void loadBillExtra() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("bill")) {
                bill = ((Bill) extras_.getParcelable("bill"));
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
        // The notifier returned here is restored after super.onCreate. Registrations in between go
        // to callbackRegistry.
        OnViewChangedNotifier lastViewInjector = OnViewChangedNotifier.replaceNotifier(callbackRegistry);
        // Placed before super.onCreate so the base class sees storage2 and bill already assigned.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(lastViewInjector);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because notification follows attachment, initViews finds the new views. Repeated calls
        // repeat initViews.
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
        // bill is refreshed from the new intent only when it carries "bill".
        super.setIntent(intent);
        loadBillExtra();
    }
    
}
