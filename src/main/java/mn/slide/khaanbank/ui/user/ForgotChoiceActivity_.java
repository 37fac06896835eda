/*
 * Extends ForgotChoiceActivity with AndroidAnnotations view wiring. It fills storage2 and
 * accessToken before the parent's onCreate runs. Once a content view is set, it binds sendBtn to
 * sendRecoveryCode and then calls initViews. Every setContentView overload notifies this
 * instance's notifier, so onViewChanged runs after each layout change.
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

public final class ForgotChoiceActivity_ extends ForgotChoiceActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that registerOnViewChangedListener in
        // init_ attaches to it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so storage2 and accessToken are already set during the
        // parent's onCreate.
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
        // A missing bundle or key leaves accessToken as it was, so after setIntent an intent
        // without the key keeps the earlier token.
        if (extras_!= null) {
            if (extras_.containsKey("accessToken")) {
                accessToken = extras_.getParcelable("accessToken");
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
        loadExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View sendBtnView = hasViews.internalFindViewById(R.id.sendBtn);
        // The listener is bound only if the layout has sendBtn; initViews runs either way, after
        // the binding.
        if (sendBtnView != null) {
            sendBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotChoiceActivity_.this.sendRecoveryCode();
                }
            });
        }
        initViews();
    }

}
