/*
 * Connects VerifyNumberActivity to its intent data and its views. initState runs inside onCreate
 * while this instance's notifier is current; it registers for view changes, assigns storage2, and
 * copies mobileNumber, smsType and khanPay from the extras. When content is set, onViewChanged
 * binds nextBtn to verifyCode and tryCodeBtn to checkPhoneNumber, then calls initViews. setIntent
 * repeats the extras copy for a new intent.
 */
package mn.slide.khaanbank.ui.khanpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.khanpay.KhanPay;
import mn.slide.khaanbank.ui.ActivityHelper_;

public final class VerifyNumberActivity_ extends VerifyNumberActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    private void initState(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        storage2 = ActivityHelper_.getInstance_(this);
        // Called before super.onCreate, so all three fields are set before any setContentView in
        // the superclass triggers initViews.
        sendVerificationCode();
    }

    /**
     * Only reads extras and performs no sending. Each of the three fields is set only if its key
     * is present, so a missing key leaves that field's earlier value untouched.
     */
    private void sendVerificationCode() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mobileNumber")) {
                mobileNumber = (String) extras_.getString("mobileNumber");
            }
            if (extras_.containsKey("smsType")) {
                smsType = (String) extras_.getString("smsType");
            }
            if (extras_.containsKey("khanPay")) {
                khanPay = (KhanPay) extras_.getParcelable("khanPay");
            }
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        View view_nextBtn = hasViews.internalFindViewById(R.id.nextBtn);
        // Both buttons are looked up before either is bound. Each binding is skipped on its own
        // when its view is absent.
        View view_tryCodeBtn = hasViews.internalFindViewById(R.id.tryCodeBtn);
        if (view_nextBtn != null) {
            view_nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    verifyCode();
                }
            });
        }
        if (view_tryCodeBtn != null) {
            view_tryCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkPhoneNumber();
                }
            });
        }
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
        // The notifier swap makes initState's registration attach here. The previous notifier
        // returns once super.onCreate finishes.
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super.setIntent runs first so that getIntent() inside sendVerificationCode returns the
        // new intent.
        super.setIntent(newIntent);
        sendVerificationCode();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView call re-binds both buttons and re-runs initViews.
        notifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

}
