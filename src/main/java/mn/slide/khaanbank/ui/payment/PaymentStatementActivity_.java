/*
 * Wraps BillStatementListActivity so that storage2 is assigned from ActivityHelper_ before the
 * base onCreate runs, and each setContentView call leads to initViews. onCreate swaps
 * callbackRegistry in as the current OnViewChangedNotifier, registers the activity in initialize,
 * and swaps the old notifier back.
 */
package mn.slide.khaanbank.ui.payment;

import android.os.Bundle;
import android.view.View;

import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentStatementActivity_ extends BillStatementListActivity
        implements HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier callbackRegistry = new OnViewChangedNotifier();
    
    private void initialize(Bundle savedInstanceState) {
        storage2 = ActivityHelper_.getInstance_(this);
        // Lands in callbackRegistry because it is the current notifier during onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        // Keeping the previous notifier lets onCreate restore it afterwards.
        OnViewChangedNotifier lastViewInjector = OnViewChangedNotifier.replaceNotifier(callbackRegistry);
        // Runs before super.onCreate so storage2 is set for the base onCreate.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(lastViewInjector);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Layout first, then notification, so initViews finds its views each time this is called.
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
    
}
