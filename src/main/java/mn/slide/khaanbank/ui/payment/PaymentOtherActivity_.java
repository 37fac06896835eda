/*
 * Wraps PaymentOtherActivity so that storage2, payment and payments are filled before the base
 * onCreate runs. onCreate temporarily installs callbackRegistry as the current
 * OnViewChangedNotifier, and initialize registers this activity with it. After that, each
 * setContentView call notifies the registry, which calls onViewChanged and so initViews. Replacing
 * the intent through setIntent reloads both extras.
 */
package mn.slide.khaanbank.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mn.slide.khaanbank.model.ebilling.Payment;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentOtherActivity_ extends PaymentOtherActivity
        implements HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier callbackRegistry = new OnViewChangedNotifier();
    
    private void initialize(Bundle savedInstanceState) {
        storage2 = ActivityHelper_.getInstance_(this);
        loadPaymentExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
    
    /**
     * The two keys are checked independently: an intent with only "payments" updates payments and
     * leaves payment as it was, and with no extras neither changes.
     */
    private void loadPaymentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("payment")) {
                payment = ((Payment) extras_.getParcelable("payment"));
            }
            if (extras_.containsKey("payments")) {
                // Takes the list as stored; its element type is not checked here.
                payments = extras_.getParcelableArrayList("payments");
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
        // The old notifier is restored after super.onCreate, so callbackRegistry is current only
        // while this activity is being created.
        OnViewChangedNotifier lastViewInjector = OnViewChangedNotifier.replaceNotifier(callbackRegistry);
        // Runs first so payment, payments and storage2 are set before the base onCreate.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(lastViewInjector);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is in place lets initViews see the views, on every call.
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
        // Reloads payment and payments from the new intent.
        super.setIntent(intent);
        loadPaymentExtras();
    }
    
}
