package mn.slide.khaanbank.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.loan.LoanSavingData;
import mn.slide.khaanbank.ui.ActivityHelper;
import org.a.a.view.a_2;
import org.a.a.view.b_2;
import org.a.a.view.c_2;

/**
 * Agreement activity that reads up to four extras and wires acceptBtn to acceptBtn(view).
 */
public final class AggrementActivity_ extends PaymentRegisterActivity implements a_2, b_2 {

    private final c_2 injector = new c_2();

    private void initInjections(Bundle savedInstanceState) {
        c_2.a((b_2) this);
        this.storage2 = ActivityHelper.getInstance(this);
        // Read before super.onCreate, so all extras are in place when the superclass runs.
        readExtras();
    }

    private void readExtras() {
        final Bundle extras = getIntent().getExtras();
        // Each field is set only when its key is present; absent keys leave it unchanged.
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
                // A stored null is copied as null; a value of another type fails the cast.
                this.loanSaving = (LoanSavingData) extras.getParcelable("loanSaving");
            }
        }
    }

    @Override
    public void a(a_2 finder) {
        View acceptButton = finder.e(R.id.acceptBtn);
        // A layout without acceptBtn gets no listener; showExpiryNotification still runs.
        if (acceptButton != null) {
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the clicked view through unchanged.
                    AggrementActivity_.this.acceptBtn(view);
                }
            });
        }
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
        // No layout is set here; injector.a runs only when super.onCreate or later code calls a
        // setContentView overload.
        c_2.a(previousInjectionContext);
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
        // Re-reads extras so fields follow the new intent; absent keys keep their old values.
        readExtras();
    }
}
