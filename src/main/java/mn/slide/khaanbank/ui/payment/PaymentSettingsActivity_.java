/*
 * Wraps PaymentSettingsActivity so that storage2 is set before the base onCreate, and each
 * setContentView call wires three views to base-class handlers before initViews runs. onCreate
 * makes callbackRegistry the current OnViewChangedNotifier just long enough for initialize to
 * register this activity. It then restores the notifier that was current before.
 */
package mn.slide.khaanbank.ui.payment;

import android.os.Bundle;
import android.view.View;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentSettingsActivity_ extends PaymentSettingsActivity
        implements HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier callbackRegistry = new OnViewChangedNotifier();
    
    private void initialize(Bundle savedInstanceState) {
        // Registration precedes the storage2 assignment; no callback can run until setContentView
        // notifies.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage2 = ActivityHelper_.getInstance_(this);
    }
    
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of the three lookups may return null if the layout lacks that id. Each view is
        // guarded separately, so a layout with only some of them still gets those listeners.
        View changeBtn = ((View) hasViews.internalFindViewById(R.id.changeBtn));
        View acceptBtn = ((View) hasViews.internalFindViewById(R.id.acceptBtn));
        View alertTypeView = ((View) hasViews.internalFindViewById(R.id.alertTypeView));
        if (changeBtn!= null) {
            changeBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // changeBtn saves changes.
                    PaymentSettingsActivity_.this.saveChanges();
                }
            });
        }
        if (acceptBtn!= null) {
            acceptBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // acceptBtn calls register, not saveChanges.
                    PaymentSettingsActivity_.this.register();
                }
            });
        }
        if (alertTypeView!= null) {
            alertTypeView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // Tapping alertTypeView opens the alert-type picker from the base class.
                    PaymentSettingsActivity_.this.showAlertTypePicker();
                }
            });
        }
        // Runs once all listeners are in place.
        initViews();
    }
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is put back after super.onCreate, confining callbackRegistry to
        // this creation.
        OnViewChangedNotifier lastViewInjector = OnViewChangedNotifier.replaceNotifier(callbackRegistry);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(lastViewInjector);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the base call means the lookups above see the attached layout. Each call
        // repeats the wiring.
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
