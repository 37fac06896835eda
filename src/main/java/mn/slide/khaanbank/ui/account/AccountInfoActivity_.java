package mn.slide.khaanbank.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.ui.ActivityHelper;
import org.a.a.view.a_2;
import org.a.a.view.b_2;
import org.a.a.view.c_2;

/**
 * Account detail activity that takes "account" from its intent and sets activity_recyclerview
 * after onCreate.
 */
public final class AccountInfoActivity_ extends AccountDetailActivity implements a_2, b_2 {

    private final c_2 injector = new c_2();

    private void initInjections(Bundle savedInstanceState) {
        this.storage2 = ActivityHelper.getInstance(this);
        // Extras are read before super.onCreate, so account is already set there.
        readExtras();
        c_2.a((b_2) this);
    }

    private void readExtras() {
        final Bundle extras = getIntent().getExtras();
        // With no extras or no "account" key, account keeps its current value.
        if (extras != null) {
            if (extras.containsKey("account")) {
                this.account = (Account) extras.getParcelable("account");
            }
        }
    }

    @Override
    public void a(a_2 finder) {
        getAppVersionName();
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
        // Set after the restore; each overload below then calls injector.a(this).
        setContentView(R.layout.activity_recyclerview);
    }

    @Override
    public void setContentView(int layoutResID) {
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

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so account follows the new intent; if the key is absent, the old value
        // stays.
        readExtras();
    }
}
