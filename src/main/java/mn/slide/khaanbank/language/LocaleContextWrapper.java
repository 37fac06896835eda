/*
 * Context wrapper whose getResources builds a new Resources on every call from the base assets and
 * display metrics, using the saved locale from LanguageManager.
 */
package mn.slide.khaanbank.language;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

public final class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context base) {
        super(base);
        Intrinsics.checkParameterIsNotNull(base, "base");
    }

    // Returns resources whose configuration uses the saved locale.
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "super.getResources()");
        Configuration configuration = resources.getConfiguration();
        // Writes the saved locale into the Configuration object returned by the base resources,
        // and that same object is then passed to the new Resources.
        configuration.locale = LanguageManager.INSTANCE.getSavedLocale((Context) this);
        resources = super.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "super.getResources()");
        // Nothing is cached, so each call creates another Resources instance.
        return new Resources(getAssets(), resources.getDisplayMetrics(), configuration);
    }

}
