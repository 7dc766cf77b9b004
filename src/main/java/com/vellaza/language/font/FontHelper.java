/*
 * Turns a text_style token into a TypefaceStyle of the current language, then into an Android
 * Typeface built from its family name and style. Widgets call getStyle first, then getTypeface.
 */
package com.vellaza.language.font;

import android.content.Context;
import android.graphics.Typeface;

import com.vellaza.language.util.LocaleManager;

/**
 * Maps the text_style tokens (0 regular, 2 light, 3 medium, 4 bold) to the current language's
 * typefaces.
 */
public final class FontHelper {

    private FontHelper() {
    }

    public static TypefaceStyle getStyle(int token) {
        // The language is read on every call, so a later call follows a language change.
        Language language = LocaleManager.getCurrentLanguage();
        switch (token) {
            case 2:
                return language.getLight();
            case 3:
                return language.getMedium();
            case 4:
                return language.getBold();
            // Token 1 and any unknown value fall through to regular, as token 0 does.
            default:
                return language.getRegular();
        }
    }

    public static Typeface getTypeface(Context context, TypefaceStyle style) {
        return Typeface.create(style.family, style.style);
    }
}
