package mn.slide.khaanbank.language;

import android.app.Application;
import android.content.Context;

import b.d.b.j;

public class LocaleContextProvider {
    private final Application application;

    public LocaleContextProvider(Application application) {
        j.b(application, "application");
        this.application = application;
    }

    public final void applyLocale(Context context) {
        j.b(context, "context");
        LocaleManager.INSTANCE.wrapContext(context);
    }

    /**
     * Delegates to LocaleManager, so the argument itself comes back when its locale already
     * matches the saved one.
     */
    public final Context wrapContext(Context applicationContext) {
        j.b(applicationContext, "applicationContext");
        return LocaleManager.INSTANCE.wrapContext(applicationContext);
    }
}
