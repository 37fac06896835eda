/*
 * Keeps the user's chosen locale in private SharedPreferences and reads it back as a Locale.
 * English is the fallback both when nothing is stored and when the stored text does not split into
 * one or two parts.
 */
package mn.slide.khaanbank.language

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

object LanguageManager {
    private val languagePrefName = "pref_language"
    private val languageKeyName = "key_language"

    val defaultLocale: Locale
        get() = Locale.ENGLISH

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(languagePrefName, Context.MODE_PRIVATE)
    }

    fun getSavedLocale(context: Context): Locale {
        // When nothing is stored, the fallback is English's toString form, "en".
        val localeString = getPreferences(context).getString(languageKeyName, defaultLocale.toString())
        // Stored as "language" or "language_COUNTRY"
        val localeParts = localeString!!.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var locale: Locale

        // For example, "mn_mn" becomes Locale("mn", "MN"), "en" becomes Locale("en"), and a
        // three-part value with a variant falls back to English.
        when (localeParts.size) {
            1 -> locale = Locale(localeParts[0])
            2 -> locale = Locale(localeParts[0], localeParts[1].toUpperCase())
            else -> locale = defaultLocale
        }

        return locale
    }

    fun setSavedLocale(context: Context, locale: Locale) {
        // Changes the process default locale right away, while apply writes the preference
        // asynchronously.
        Locale.setDefault(locale)

        val editor = getPreferences(context).edit()
        editor.putString(languageKeyName, locale.toString())

        editor.apply()
    }
}
