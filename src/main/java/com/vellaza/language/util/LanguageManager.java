/*
 * Singleton that asks LocaleManager for the current language on every call, so the code it returns
 * follows the default locale instead of a stored copy.
 */
package com.vellaza.language.util;

/**
 * The current language's code, as the API paths take it.
 */
public final class LanguageManager {

    private static final LanguageManager INSTANCE = new LanguageManager();

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public String getLocale() {
        return LocaleManager.getCurrentLanguage().getLocale();
    }
}
