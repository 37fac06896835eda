/*
 * Opens an account detail screen for the Account passed in the intent. With its own notifier
 * current, onCreate injects storage2, reads the "account" extra and registers the activity. After
 * super.onCreate it restores the earlier notifier and sets activity_recyclerview, whose
 * notification runs initViews. setIntent reads the extras again so a new intent can replace the
 * account.
 */
package mn.slide.khaanbank.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountInfoActivity_ extends AccountDetailActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initInjections(Bundle savedInstanceState) {
        this.storage2 = ActivityHelper_.getInstance_(this);
        // Runs before super.onCreate, so account is set both for superclass onCreate code and for
        // initViews.
        readExtras();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    private void readExtras() {
        final Bundle extras = getIntent().getExtras();
        // With no extras or no "account" key, account keeps its current value rather than being
        // cleared.
        if (extras != null) {
            if (extras.containsKey("account")) {
                // The parcelable stored under "account" must be an Account, or the cast fails.
                this.account = (Account) extras.getParcelable("account");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init attach to this instance's notifier
        OnViewChangedNotifier previousInjectionContext = OnViewChangedNotifier.replaceNotifier(this.injector);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionContext);
        setContentView(R.layout.activity_recyclerview);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The superclass setIntent runs first so getIntent() inside readExtras returns the new
        // intent.
        super.setIntent(newIntent);
        // Only keys present in the new intent overwrite; an intent without "account" leaves the
        // previous account in place.
        readExtras();
    }
}
