package com.vellaza.language.font;

import com.vellaza.language.R;

/**
 * <p/>
 * Languages supported by the application
 * </p>
 */
public enum Language {

    /**
     * Each constant takes its four typeface styles from one FontSet, so the script's fonts stay
     * together; a new language needs a matching FontSet.
     */
    ENGLISH("en", R.string.language_english, "English", FontSet.LATIN),
    HINDI("hi", R.string.language_hindi, "Hindi", FontSet.DEVANAGARI);

    // Short code of the language
    private final String locale;

    // Language display text holder resource
    private final int resource;

    // Key name of the language
    private final String languageKey;

    //Typeface light style of text of this language
    private final TypefaceStyle light;

    //Typeface regular style of text of this language
    private final TypefaceStyle regular;

    //Typeface medium style of text of this language
    private final TypefaceStyle medium;

    //Typeface bold style of text of this language
    private final TypefaceStyle bold;

    /**
     * Styles are copied out of the FontSet here, so each getter returns a stored field without
     * going back to the set.
     */
    Language(String locale, int resource, String languageKey, FontSet set) {
        this.locale = locale;
        this.resource = resource;
        this.languageKey = languageKey;
        this.light = set.light;
        this.regular = set.regular;
        this.medium = set.medium;
        this.bold = set.bold;
    }

    public TypefaceStyle getBold() {
        return bold;
    }

    public String getLanguageKey() {
        return languageKey;
    }

    public TypefaceStyle getLight() {
        return light;
    }

    public String getLocale() {
        return locale;
    }

    public TypefaceStyle getMedium() {
        return medium;
    }

    public TypefaceStyle getRegular() {
        return regular;
    }

    public int getResource() {
        return resource;
    }

    /**
     * Get the supported language with its short code, English if none matches
     */
    public static Language GetLocale(String codeString) {
        // Matching ignores case, so "HI" and "hi" both give HINDI; a null or unknown code falls
        // through to English.
        for (Language code : Language.values()) {
            if (code.locale.equalsIgnoreCase(codeString)) {
                return code;
            }
        }
        // English is the fallback for any code that matches nothing, so callers never get null.
        return ENGLISH;
    }
}
