/*
 * Extends PaymentOrderActivity: it fills storage2 and order before the base onCreate, and wires
 * the form's card views and create button to base-class handlers whenever a layout is set. The
 * onCreate sequence swaps in callbackRegistry as the current OnViewChangedNotifier, registers this
 * activity, runs the base onCreate and restores the old notifier. Each setContentView then
 * triggers onViewChanged, which attaches the click listeners and finally calls initViews. The
 * order extra is read both at creation and whenever setIntent replaces the intent.
 */
package mn.slide.khaanbank.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.ebilling.Order;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentAddActivity_ extends PaymentOrderActivity
        implements HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier callbackRegistry = new OnViewChangedNotifier();
    
    private void initialize(Bundle savedInstanceState) {
        // Registering before storage2 and order are set is fine, because notification happens only
        // later, from setContentView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage2 = ActivityHelper_.getInstance_(this);
        loadOrderExtra();
    }
    
    /**
     * With no extras or no "order" key, order keeps its current value. A different Parcelable type
     * under that key fails the cast.
     */
    private void loadOrderExtra() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("order")) {
                order = ((Order) extras_.getParcelable("order"));
            }
        }
    }
    
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the current layout lacks that id, so the guards below skip
        // those views instead of failing.
        View paymentCodeCardView = ((View) hasViews.internalFindViewById(R.id.paymentCodeCardView));
        View accountCardView = ((View) hasViews.internalFindViewById(R.id.accountCardView));
        View paymentTypeCardView = ((View) hasViews.internalFindViewById(R.id.paymentTypeCardView));
        View billerCardView = ((View) hasViews.internalFindViewById(R.id.billerCardView));
        View orderLevelCardView = ((View) hasViews.internalFindViewById(R.id.orderLevelCardView));
        View payTypeCardView = ((View) hasViews.internalFindViewById(R.id.paymentPayTypeCardView));
        View payDayCardView = ((View) hasViews.internalFindViewById(R.id.paymentDayCardView));
        View createBtn = ((View) hasViews.internalFindViewById(R.id.createBtn));
        // Each listener calls back into the outer activity's handler at click time, so the handler
        // sees the state current at that moment, not at wiring time.
        if (paymentCodeCardView!= null) {
            paymentCodeCardView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    PaymentAddActivity_.this.pickPaymentCode();
                }
            });
        }
        if (accountCardView!= null) {
            accountCardView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    PaymentAddActivity_.this.openAccountPicker();
                }
            });
        }
        if (paymentTypeCardView!= null) {
            paymentTypeCardView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    PaymentAddActivity_.this.pickPaymentType();
                }
            });
        }
        if (billerCardView!= null) {
            billerCardView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    PaymentAddActivity_.this.pickBiller();
                }
            });
        }
        if (orderLevelCardView!= null) {
            orderLevelCardView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    PaymentAddActivity_.this.pickOrderLevel();
                }
            });
        }
        if (payTypeCardView!= null) {
            payTypeCardView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    PaymentAddActivity_.this.pickPayType();
                }
            });
        }
        if (payDayCardView!= null) {
            payDayCardView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    PaymentAddActivity_.this.pickPayDay();
                }
            });
        }
        // Clicking createBtn calls submitOrder. Like the card views, it is wired only if the
        // layout contains it.
        if (createBtn!= null) {
            createBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    PaymentAddActivity_.this.submitOrder();
                }
            });
        }
        // Runs after every listener is attached, so initViews can rely on the click wiring being
        // complete.
        initViews();
    }
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the old notifier so it can be restored after super.onCreate, limiting
        // callbackRegistry to this creation.
        OnViewChangedNotifier lastViewInjector = OnViewChangedNotifier.replaceNotifier(callbackRegistry);
        // Order must be loaded before super.onCreate in case the base onCreate uses it.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(lastViewInjector);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Re-running onViewChanged on each call attaches fresh listeners and calls initViews
        // again.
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
        // Re-reads order from the replacement intent.
        super.setIntent(intent);
        loadOrderExtra();
    }
    
}
