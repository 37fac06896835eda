/*
 * Wires LoginActivity. onCreate makes this activity's notifier current while init_ registers the
 * listener and injects storage2, then restores the previous notifier after super.onCreate. Unlike
 * the home screen, this class never calls setContentView itself. Click listeners and setupViews
 * are installed only when a setContentView overload is called, and each overload notifies again,
 * which repeats the binding.
 */
package mn.slide.khaanbank.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The login screen as the app opens it: LoginActivity (layout activity_main) with the storage
 * bean, the login, forgot-password and fingerprint buttons bound, and setupViews run once the
 * content view is set.
 */
public final class MainActivity_ extends LoginActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping first makes the registration in init_ land on this activity's notifier; the
        // previous notifier comes back once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage2 = ActivityHelper_.getInstance_(this);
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
    public void onViewChanged(HasViews hasViews) {
        View loginBtn = hasViews.internalFindViewById(R.id.loginBtn);
        // Each lookup may return null when the layout lacks that view. The checks below then skip
        // only that button, and the others are still bound.
        View forgotBtn = hasViews.internalFindViewById(R.id.forgotBtn);
        View fingerView = hasViews.internalFindViewById(R.id.fingerView);
        if (loginBtn != null) {
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.attemptLogin();
                }
            });
        }
        if (forgotBtn != null) {
            forgotBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.forgotPassword();
                }
            });
        }
        if (fingerView != null) {
            fingerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.startFingerprintAuth();
                }
            });
        }
        // setupViews runs after the three listeners are attached, so it can rely on them being
        // set.
        setupViews();
    }
}
