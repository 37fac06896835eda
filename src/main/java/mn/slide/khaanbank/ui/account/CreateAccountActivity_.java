/*
 * Wires the account-creation screen's views to their actions once a layout is set. onCreate swaps
 * in this class's notifier, registers the activity as its listener and fills storage2, then runs
 * the superclass setup. Each setContentView overload then makes the notifier call onViewChanged.
 * That method looks up six views through internalFindViewById, attaches a click handler to each
 * one present, and then calls setupTitle.
 */
package mn.slide.khaanbank.ui.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateAccountActivity_ extends CreateAccountActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; the setContentView overrides go through it to reach
     * onViewChanged.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Use this activity's notifier while the superclass is created, then restore the previous one
        OnViewChangedNotifier last = OnViewChangedNotifier.replaceNotifier(injector);
        // Must run after the swap and before super.onCreate, so the listener is registered on this
        // instance's notifier and storage2 is set before any layout the superclass sets there
        // triggers onViewChanged.
        this.initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(last);
    }

    @SuppressWarnings("RedundantCast")
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        storage2 = ActivityHelper_.getInstance_(this);
    }

    @SuppressWarnings("RedundantCast")
    @Override
    public void onViewChanged(HasViews finder) {
        final View addressToolTip = finder.internalFindViewById(R.id.addressToolTip);
        final View createBtn = finder.internalFindViewById(R.id.createBtn);
        final View accountTypeView = finder.internalFindViewById(R.id.accountTypeView);
        final View productView = finder.internalFindViewById(R.id.productView);
        final View difProductView = finder.internalFindViewById(R.id.difProductView);
        final View accountView = finder.internalFindViewById(R.id.accountView);
        // Each lookup may return null when the layout lacks that id; such a view gets no handler
        // and the rest are still wired.
        if (addressToolTip != null) {
            addressToolTip.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    showAgreementEmailDialog();
                }
            });
        }
        if (createBtn != null) {
            createBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    validateAndOpenAgreement();
                }
            });
        }
        if (accountTypeView != null) {
            accountTypeView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    showAccountPicker();
                }
            });
        }
        if (productView != null) {
            productView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    loadProducts();
                }
            });
        }
        if (difProductView != null) {
            difProductView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    loadDifProducts();
                }
            });
        }
        if (accountView != null) {
            accountView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    showAccountPickerForAccount();
                }
            });
        }
        // Runs after the handlers are attached, and again each time any setContentView overload
        // fires.
        setupTitle();
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Notifying after super.setContentView means the new views exist when onViewChanged looks
        // them up; the other two overloads keep the same order.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Lookup used by onViewChanged through the HasViews interface; it searches the current
        // content view directly, not the cache in BaseAccountActivity.
        return findViewById(viewId);
    }
}
