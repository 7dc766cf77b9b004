/*
 * Pairs each weight with a device font family name and a Typeface style constant, both passed to
 * Typeface.create.
 */
package com.vellaza.language.font;

import android.graphics.Typeface;

/**
 * A font family of the device and a style of it.
 */
public enum TypefaceStyle {
    LIGHT("sans-serif-light", Typeface.NORMAL),
    REGULAR("sans-serif", Typeface.NORMAL),
    MEDIUM("sans-serif-medium", Typeface.NORMAL),
    /**
     * Bold uses the plain family with the bold style instead of a family of its own.
     */
    BOLD("sans-serif", Typeface.BOLD);

    final String family;
    final int style;

    TypefaceStyle(String family, int style) {
        this.family = family;
        this.style = style;
    }
}
