/*
 * Extends ForgotPassTypeActivity. Before the parent's onCreate it loads forgotPass from the
 * "accessToken" extra. Whenever a content view is set, it wires three buttons to the change-type
 * openers and then calls initViews. loginPassBtn opens type 0, transferPassBtn opens type 1 and
 * allPassBtn opens type 2. Every setContentView overload triggers onViewChanged.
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

public final class ForgotPassActivity_ extends ForgotPassTypeActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the static registration in init_ lands on it, then
        // restores the previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so forgotPass and storage2 are set during the parent's
        // onCreate.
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
        // With no bundle or no "accessToken" key, forgotPass keeps whatever value it already had.
        if (extras_!= null) {
            if (extras_.containsKey("accessToken")) {
                forgotPass = extras_.getParcelable("accessToken");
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
        // A newly delivered intent refreshes forgotPass under the same rule.
        loadExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View loginPassBtnView = hasViews.internalFindViewById(R.id.loginPassBtn);
        View transferPassBtnView = hasViews.internalFindViewById(R.id.transferPassBtn);
        View allPassBtnView = hasViews.internalFindViewById(R.id.allPassBtn);
        // Each button is bound only if its view exists; a layout lacking one still gets the other
        // two bound.
        if (loginPassBtnView != null) {
            loginPassBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPassActivity_.this.openChangeType0();
                }
            });
        }
        if (transferPassBtnView != null) {
            transferPassBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPassActivity_.this.openChangeType1();
                }
            });
        }
        if (allPassBtnView != null) {
            allPassBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPassActivity_.this.openChangeType2();
                }
            });
        }
        // Called once all three bindings are attempted, so initViews sees the listeners in place.
        initViews();
    }

}
