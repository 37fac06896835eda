package mn.slide.khaanbank.ui.khanpay;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper;

public final class KhanPaySettingsActivity_ extends KhanPaySettingsActivity implements org.a.a.b.a_2, org.a.a.b.b_2 {

    private final org.a.a.b.c_2 notifier = new org.a.a.b.c_2();

    private void initState(Bundle savedInstanceState) {
        org.a.a.b.c_2.a((org.a.a.b.b_2) this);
        storage2 = ActivityHelper.getStorage(this);
    }

    @Override
    public void a(org.a.a.b.a_2 hasViews) {
        View view_accountView = hasViews.e(R.id.accountView);
        if (view_accountView != null) {
            view_accountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getAppVersionName();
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
        org.a.a.b.c_2 previousNotifier = org.a.a.b.c_2.a(notifier);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.b.c_2.a(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.a((org.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.a((org.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.a((org.a.a.b.a_2) this);
    }

}
