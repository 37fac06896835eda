package mn.slide.khaanbank.ui.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper;
import org.a.a.view.a_2;
import org.a.a.view.b_2;
import org.a.a.view.c_2;

/**
 * Account activity that sets activity_account after onCreate and calls showExpiryNotification from
 * its a(a_2) override.
 */
public final class AccountActivity_ extends BaseAccountActivity implements a_2, b_2 {

    private final c_2 injector = new c_2();

    private void initInjections(Bundle savedInstanceState) {
        // Set before super.onCreate, so the superclass can already use storage2.
        this.storage2 = ActivityHelper.getInstance(this);
        c_2.a((b_2) this);
    }

    @Override
    public void a(a_2 finder) {
        showExpiryNotification();
    }

    @Override
    public <T extends View> T e(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init attach to this instance's notifier
        c_2 previousInjectionContext = c_2.a(this.injector);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousInjectionContext);
        // Runs after the previous value is restored; each setContentView overload then calls
        // injector.a(this).
        setContentView(R.layout.activity_account);
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads follow super with injector.a(this), so any way of setting content
        // reaches it.
        super.setContentView(layoutResID);
        this.injector.a((a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.a((a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.a((a_2) this);
    }
}
