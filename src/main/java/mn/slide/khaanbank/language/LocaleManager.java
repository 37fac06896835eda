/*
 * Singleton that gives a context the saved locale from LanguageManager. wrapContext reads the
 * current locale from the context's configuration and compares it with the saved one. When the two
 * differ it wraps the context in LocaleContextWrapper and, where the API level allows, derives a
 * configuration context from it.
 */
package mn.slide.khaanbank.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class LocaleManager {
    public static final LocaleManager INSTANCE = new LocaleManager();


    private LocaleManager() {
    }

    private final Locale resolveLocale(Configuration configuration) {
        Locale resolveLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later the configuration holds a LocaleList, and only its first entry
            // counts as the current locale.
            resolveLocale = configuration.getLocales().get(0);
            Intrinsics.checkExpressionValueIsNotNull(resolveLocale, "configuration.locales.get(0)");
        } else {
            resolveLocale = configuration.locale;
            Intrinsics.checkExpressionValueIsNotNull(resolveLocale, "configuration.locale");
        }
        return resolveLocale;
    }

    // Wraps the context with the saved locale when it differs from the current one.
    public final Context wrapContext(Context baseContext) {
        Intrinsics.checkParameterIsNotNull(baseContext, "baseContext");
        LocaleManager localeManager = INSTANCE;
        Resources resources = baseContext.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "baseContext.resources");
        Configuration configuration = resources.getConfiguration();
        Intrinsics.checkExpressionValueIsNotNull(configuration, "baseContext.resources.configuration");
        Locale current = localeManager.resolveLocale(configuration);
        Locale savedLocale = LanguageManager.INSTANCE.getSavedLocale(baseContext);
        // Compares Locale.toString values ignoring case, so a current "en_US" against a saved
        // "mn_MN" takes the wrapping branch, while equal values return baseContext unchanged.
        if (!kotlin.text.StringsKt.equals(current.toString(), savedLocale.toString(), true)) {
            // The wrapper's own getResources already applies the saved locale, so config below
            // starts from a configuration that holds it.
            LocaleContextWrapper context = new LocaleContextWrapper(baseContext);
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(savedLocale);
                LocaleList localeList = new LocaleList(new Locale[]{savedLocale});
                // Replaces the process-wide default LocaleList, not only this context's
                // configuration.
                LocaleList.setDefault(localeList);
                Intrinsics.checkExpressionValueIsNotNull(config, "config");
                config.setLocales(localeList);
                return context.createConfigurationContext(config);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(savedLocale);
                // Between API 17 and 23 only the single locale is set, and no default list is
                // changed.
                return context.createConfigurationContext(config);
            } else {
                // Below API 17 the wrapper itself is returned and relies on its getResources
                // override for the locale.
                return context;
            }
        } else {
            return baseContext;
        }
    }
}
