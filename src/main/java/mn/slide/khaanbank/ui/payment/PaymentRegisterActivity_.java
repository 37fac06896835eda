/*
 * Wraps PaymentRegisterActivity: it assigns storage2 before the base onCreate, and on each
 * setContentView it connects acceptBtn to the base acceptBtn method and then runs initViews. The
 * connection works because onCreate briefly makes callbackRegistry the current
 * OnViewChangedNotifier, so initialize registers this activity with it.
 */
package mn.slide.khaanbank.ui.payment;

import android.os.Bundle;
import android.view.View;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentRegisterActivity_ extends PaymentRegisterActivity
        implements HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier callbackRegistry = new OnViewChangedNotifier();
    
    private void initialize(Bundle savedInstanceState) {
        // Registering before storage2 is assigned is harmless, since callbacks fire only from
        // setContentView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage2 = ActivityHelper_.getInstance_(this);
    }
    
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null when the layout has no acceptBtn id, in which case no listener is set.
        View acceptBtn = ((View) hasViews.internalFindViewById(R.id.acceptBtn));
        if (acceptBtn!= null) {
            acceptBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // The view and the handler method share the name acceptBtn. The call goes to
                    // the activity method, not the local view.
                    PaymentRegisterActivity_.this.acceptBtn();
                }
            });
        }
        // Called after the listener is attached, so initViews sees the button already wired.
        initViews();
    }
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored once super.onCreate returns.
        OnViewChangedNotifier lastViewInjector = OnViewChangedNotifier.replaceNotifier(callbackRegistry);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(lastViewInjector);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call rewires the button and reruns initViews against the new layout.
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
