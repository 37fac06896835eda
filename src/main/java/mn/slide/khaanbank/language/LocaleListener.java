/*
 * Single callback, onLocaleChanged, which LocalizedActivity implements with an empty body.
 */
package mn.slide.khaanbank.language;

public interface LocaleListener {
    void onLocaleChanged();
}
