/*
 * Card hub screen. initViews sets a toolbar with a back button, titled with the card string. Three
 * methods each open one screen with an explicit intent: the debit card list, the credit card list
 * or card ordering. openLoyaltyApp launches the loyalty app when its package is installed;
 * otherwise it opens the app's store page, in a store app if one exists and in a browser if not.
 * findCachedView memoizes findViewById lookups in a map keyed by view id.
 */
package mn.slide.khaanbank.ui.card;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.BaseActivity;

public class CardBaseActivity extends BaseActivity {
    /**
     * Maps view ids to the View found for each; created on the first findCachedView call and never
     * cleared.
     */
    private HashMap viewCache43;

    /**
     * Installation is tested by asking PackageManager for the package info: getPackageInfo throws
     * NameNotFoundException when the package is absent, so reaching the assignment below means it
     * is installed.
     */
    private final boolean isLoyaltyInstalled() {
        boolean installed;
        try {
            PackageManager pm = this.getPackageManager();
            String appUri = "com.example.loyalty";
            pm.getPackageInfo(appUri, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    public View findCachedView(int id) {
        if(this.viewCache43 == null) {
            this.viewCache43 = new HashMap();
        }

        // A null result from findViewById is stored as well, and the null test below cannot tell
        // it apart from an unseen id, so a missing view is looked up again on every call.
        View view = (View)this.viewCache43.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache43.put(id, view);
        }

        return view;
    }

    public final void initViews() {
        String title = this.getString(R.string.card);
        this.setupToolbarWithBack(title);
    }

    public final void openDebitCards() {
        Intent intent = new Intent((Context)this, CardListActivity_.class);
        this.startActivity(intent);
    }

    public final void openCreditList() {
        Intent intent = new Intent((Context)this, CreditListActivity_.class);
        this.startActivity(intent);
    }

    public final void openCardOrder() {
        Intent intent = new Intent((Context)this, CardOrderActivity_.class);
        this.startActivity(intent);
    }

    public final void openLoyaltyApp() {
        if(this.isLoyaltyInstalled()) {
            PackageManager pm = this.getPackageManager();
            // Must match the package name checked in isLoyaltyInstalled and the one in both store
            // URIs.
            String packageName = "com.example.loyalty";
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            this.startActivity(intent);
        } else {
            try {
                // The market scheme needs an installed store app; startActivity throws
                // ActivityNotFoundException when nothing can handle it, and the catch below turns
                // that into the browser fallback.
                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.loyalty"));
                this.startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                // No store app available: open the store page in a browser instead.
                Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.loyalty"));
                this.startActivity(webIntent);
            }
        }

    }
}
