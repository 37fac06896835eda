/*
 * Caches view lookups for the account screens and sets their toolbar with a back action and the
 * account title string.
 */
package mn.slide.khaanbank.ui.account;

import android.view.View;

import java.util.HashMap;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.BaseActivity;

public class BaseAccountActivity extends BaseActivity {

    private HashMap viewCache;

    public final void initViews() {
        setupToolbarWithBack(R.string.mine_account);
    }

    // Looks up a view by id once and keeps it for later calls
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        // A missing view is stored as null, so a later call finds null again and repeats the
        // lookup.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }
}
