package mn.slide.khaanbank.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

/**
 * Per-activity locale delegate of LocalizedActivity: wraps the activity's contexts and resources in
 * the saved locale and applies a language change.
 */
public final class LocaleHelper {
    private final Activity activity;
    private LocaleListener listener;
    private Locale locale;

    public LocaleHelper(Activity activity) {
        this.activity = activity;
    }

    public final void attachListener(LocaleListener listener) {
        this.listener = listener;
    }

    /**
     * A recreated activity (for example after a language change) shows the saved locale.
     */
    public final void restoreState(Bundle savedInstanceState) {
        this.locale = LanguageManager.INSTANCE.getSavedLocale(this.activity);
    }

    public final Context wrapContext(Context newBase) {
        this.locale = LanguageManager.INSTANCE.getSavedLocale(newBase);
        return LocaleManager.INSTANCE.wrapContext(newBase);
    }

    public final Context wrapApplicationContext(Context applicationContext) {
        return LocaleManager.INSTANCE.wrapContext(applicationContext);
    }

    /**
     * Resources are given the activity's locale when their configuration has another one.
     */
    public final Resources wrapResources(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        if (this.locale != null && !this.locale.equals(configuration.locale)) {
            configuration.setLocale(this.locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Saves the new language; when it differs from the saved one, the listener is told and the
     * activity is recreated in the new locale.
     */
    public final void updateLanguage(Context context, String language) {
        Locale newLocale = new Locale(language);
        if (newLocale.equals(LanguageManager.INSTANCE.getSavedLocale(context))) {
            return;
        }
        LanguageManager.INSTANCE.setSavedLocale(context, newLocale);
        this.locale = newLocale;
        if (this.listener != null) {
            this.listener.onLocaleChanged();
        }
        this.activity.recreate();
    }
}
