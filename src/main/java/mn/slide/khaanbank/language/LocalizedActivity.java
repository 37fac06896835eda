/*
 * Base activity that routes its base context, application context and resources through a
 * LocaleHelper, so screens built on it pick up the app's chosen locale. setLocale passes a
 * language to the helper, and onCreate registers the activity as the helper's listener and hands
 * it any saved state. findCachedView keeps a lazy id-to-view map.
 */
package mn.slide.khaanbank.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public abstract class LocalizedActivity extends AppCompatActivity implements LocaleListener {
    private HashMap _$_findViewCache;
    /**
     * Field initializers run in the constructor, so the helper exists before the framework calls
     * attachBaseContext.
     */
    private final LocaleHelper localeHelper = new LocaleHelper((Activity) this);

    public final void setLocale(String language) {
        Intrinsics.checkParameterIsNotNull(language, "language");
        this.localeHelper.updateLanguage((Context) this, language);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Intrinsics.checkParameterIsNotNull(newBase, "newBase");
        // The wrapped context becomes this activity's base, so the wrapping is done once, before
        // any resources are read.
        super.attachBaseContext(this.localeHelper.wrapContext(newBase));
    }

    @Override
    public void onLocaleChanged() {
    }

    public View findCachedView(int i) {
        // The map is created lazily on the first lookup.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            // A lookup that finds nothing stores null, and the next call treats it as a miss and
            // calls findViewById again.
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public Context getApplicationContext() {
        LocaleHelper localeHelper = this.localeHelper;
        Context applicationContext = super.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "super.getApplicationContext()");
        return localeHelper.wrapApplicationContext(applicationContext);
    }

    @Override
    public Resources getResources() {
        LocaleHelper localeHelper = this.localeHelper;
        Resources resources = super.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "super.getResources()");
        return localeHelper.wrapResources(resources);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener is attached and the saved state restored before super.onCreate runs, and on
        // a first launch the state is null so the restore is skipped.
        this.localeHelper.attachListener(this);
        if (savedInstanceState != null) {
            this.localeHelper.restoreState(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }
}
