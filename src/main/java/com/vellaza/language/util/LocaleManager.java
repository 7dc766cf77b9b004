/*
 * Keeps the chosen language code in the language_locale preferences under the key locale. It
 * applies a language by setting the JVM default locale and updating the configuration of both the
 * given context's resources and the application's. setLocale saves and applies in one step, while
 * loadLocale and applyLocale apply the saved code again. A new process needs that call because its
 * default locale starts from the device. getCurrentLanguage reads the default locale, so it
 * reflects only what apply has set in this process.
 */
package com.vellaza.language.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.vellaza.language.font.Language;

import java.util.Locale;

/**
 * Saves the chosen language and applies its locale to the app's resources. The current language
 * is the one of the default locale, English when the app does not support it.
 */
public final class LocaleManager {

    private static final String FILE = "language_locale";
    private static final String KEY = "locale";

    private LocaleManager() {
    }

    public static void setLocale(Language language, Context context) {
        // apply() is asynchronous, but the language is applied at once below, without waiting for
        // the write.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, language.getLocale()).apply();
        apply(language, context);
    }

    /**
     * Applies the saved language, if one was chosen.
     */
    public static void loadLocale(Context context) {
        String code = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, null);
        // With no saved code nothing changes, and the device locale stays in effect.
        if (code != null) {
            apply(Language.GetLocale(code), context);
        }
    }

    public static void applyLocale(Activity activity) {
        loadLocale(activity);
    }

    public static Language getCurrentLanguage() {
        return Language.GetLocale(Locale.getDefault().getLanguage());
    }

    private static void apply(Language language, Context context) {
        Locale locale = new Locale(language.getLocale());
        // getCurrentLanguage reads this default back, and so do the fonts and the API locale code.
        Locale.setDefault(locale);
        // Both resource sets are updated, so strings read through the activity and through the
        // application context agree.
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            // The copy is changed, so the resources' own configuration object is not edited in
            // place.
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
