/*
 * Reads type, accountProduct, accountType and loanSaving from intent extras into
 * PaymentRegisterActivity fields and binds acceptBtn to acceptBtn(View) before running initViews.
 * onCreate injects storage2 and the extras and registers with its own notifier before
 * super.onCreate. It sets no layout itself, so the click binding and initViews wait until some
 * setContentView overload runs. setIntent re-reads the extras for a new intent.
 */
package mn.slide.khaanbank.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.loan.LoanSavingData;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AggrementActivity_ extends PaymentRegisterActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initInjections(Bundle savedInstanceState) {
        // Registering before the injections is harmless, since the current notifier stays the same
        // until onCreate restores it.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        this.storage2 = ActivityHelper_.getInstance_(this);
        // Extras are read before super.onCreate, so the fields are set both for the superclass and
        // for initViews.
        readExtras();
    }

    private void readExtras() {
        final Bundle extras = getIntent().getExtras();
        // Each key is read only if present; absent keys leave the field's existing value, and a
        // null extras bundle changes nothing.
        if (extras != null) {
            if (extras.containsKey("type")) {
                this.type = extras.getString("type");
            }
            if (extras.containsKey("accountProduct")) {
                this.accountProduct = extras.getString("accountProduct");
            }
            if (extras.containsKey("accountType")) {
                this.accountType = extras.getString("accountType");
            }
            if (extras.containsKey("loanSaving")) {
                // The parcelable under "loanSaving" must be a LoanSavingData, or the cast fails.
                this.loanSaving = (LoanSavingData) extras.getParcelable("loanSaving");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        View acceptButton = finder.internalFindViewById(R.id.acceptBtn);
        // A layout without acceptBtn gets no listener; initViews still runs.
        if (acceptButton != null) {
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AggrementActivity_.this.acceptBtn(view);
                }
            });
        }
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
        // No setContentView follows, so onViewChanged runs only once some setContentView overload
        // is called, for example by superclass code.
        OnViewChangedNotifier.replaceNotifier(previousInjectionContext);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each new layout rebinds acceptBtn and reruns initViews against the new views.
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
        super.setIntent(newIntent);
        // Called after super.setIntent so new extras overwrite the four fields; keys missing from
        // the new intent keep their old values.
        readExtras();
    }
}
