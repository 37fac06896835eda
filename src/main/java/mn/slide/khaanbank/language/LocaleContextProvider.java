/*
 * Thin entry point over LocaleManager.INSTANCE for localizing a context, where each method rejects
 * a null argument through the Kotlin intrinsics check before delegating.
 */
package mn.slide.khaanbank.language;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public class LocaleContextProvider {
    private final Application application;

    public LocaleContextProvider(Application application) {
        Intrinsics.checkParameterIsNotNull(application, "application");
        this.application = application;
    }

    public final void applyLocale(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The returned context is dropped, so on API 24 and later the call still has effect only
        // through the default LocaleList that wrapContext may set.
        LocaleManager.INSTANCE.wrapContext(context);
    }

    public final Context wrapContext(Context applicationContext) {
        Intrinsics.checkParameterIsNotNull(applicationContext, "applicationContext");
        return LocaleManager.INSTANCE.wrapContext(applicationContext);
    }
}
