/*
 * Switches the app's display language by mapping a short language code to a Locale and writing it
 * into the context's resource configuration. Unknown codes fall back to the device's default
 * locale when it shares a language with a supported entry, and otherwise to Chinese. The object's
 * init block fills the code map and records the system locale.
 */
package io.flutter.plugins.exoplayer.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import java.util.Locale
import timber.log.Timber

/**
 * 应用语言utils
 */
object LanguageUtils {
    private const val ENGLISH = "en"
    private const val TRADITIONAL_CHINESE = "zh_rTW"
    private const val CHINESE = "ch"
    /**
     * The system locale as read once at object initialization: the first configured locale on API
     * 24 and above, otherwise the single legacy locale.
     */
    val locale: Locale
    private val LANGUAGES_LIST = HashMap<String, Locale>(3)
    /**
     * 根据code切换语言
     * @param activity
     * @param language
     */
    fun changeAppLanguage(activity: Context, language: String?) {
        val resources: Resources = activity.resources
        val config: Configuration = resources.getConfiguration()
        // A null or empty code becomes "zh". That is not a map key, so it goes through the
        // default-locale fallback.
        var newLanguage=language
        if (TextUtils.isEmpty(newLanguage)) {
            newLanguage = "zh"
        }
        val newLocale: Locale = getLocaleByLanguage(newLanguage!!)
        config.setLocale(newLocale)
        resources.updateConfiguration(config, resources.getDisplayMetrics())
        Timber.d("设置的语言：%s", language)
    }


    /**
     * Example: "en" matches a key and returns Locale.ENGLISH. "zh" has no key, so with a device
     * default of fr_FR no mapped locale has language "fr" and the result is Locale.CHINESE. With a
     * device default of zh_HK the language "zh" matches, and zh_HK itself is returned.
     */
    private fun getLocaleByLanguage(language: String): Locale {
        if (isContainsKeyLanguage(language)) {
            return LANGUAGES_LIST[language]!!
        }
        val defaultLocale = Locale.getDefault()
        for ((_, value) in LANGUAGES_LIST.entries) {
            if (TextUtils.equals(value.getLanguage(), defaultLocale.language)) {
                return defaultLocale
            }
        }
        return Locale.CHINESE
    }

    private fun isContainsKeyLanguage(language: String): Boolean {
        return LANGUAGES_LIST.containsKey(language)
    }

    /**
     * The map is filled before changeAppLanguage can run, so lookups always see all three entries.
     */
    init {
        LANGUAGES_LIST.put(ENGLISH, Locale.ENGLISH)
        LANGUAGES_LIST.put(CHINESE, Locale.CHINESE)
        LANGUAGES_LIST.put(TRADITIONAL_CHINESE, Locale.TRADITIONAL_CHINESE)
        val configuration: Configuration = Resources.getSystem().getConfiguration()
        locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) configuration.locales.get(0) else configuration.locale
    }
}
