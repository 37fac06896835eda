/*
 * Extends ForgotCodeActivity. Before the parent's onCreate it reads forgotPass from the
 * "accessToken" extra and byPhone from the "isPhone" extra. After each content-view change it
 * binds trySendBtn to requestActivationCode and sendBtn to verifyCode, then calls initViews. Both
 * extras are read again when setIntent delivers a new intent.
 */
package mn.slide.khaanbank.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgotCodeActivity_ extends ForgotCodeActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so init_ registers the listener on it; the
        // earlier notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so forgotPass, byPhone and storage2 are already set during
        // the parent's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage2 = ActivityHelper_.getInstance_(this);
        loadExtras();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Each key is checked on its own; an absent key keeps the field's current value, so an
        // intent carrying only "isPhone" updates byPhone and leaves forgotPass alone.
        if (extras_!= null) {
            if (extras_.containsKey("accessToken")) {
                forgotPass = extras_.getParcelable("accessToken");
            }
            if (extras_.containsKey("isPhone")) {
                byPhone = extras_.getBoolean("isPhone");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes both fields under the same per-key rule.
        loadExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View trySendBtnView = hasViews.internalFindViewById(R.id.trySendBtn);
        View sendView = hasViews.internalFindViewById(R.id.sendBtn);
        // Both ids are looked up first; a view missing from the layout is simply left unbound.
        if (trySendBtnView != null) {
            trySendBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotCodeActivity_.this.requestActivationCode();
                }
            });
        }
        if (sendView != null) {
            sendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotCodeActivity_.this.verifyCode();
                }
            });
        }
        // Called after both listeners are attached, so the buttons respond from the first
        // initViews onward.
        initViews();
    }

}
