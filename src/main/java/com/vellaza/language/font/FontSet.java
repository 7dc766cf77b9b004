/*
 * Groups one TypefaceStyle per weight for a script. Both scripts name the same four styles, so
 * switching between them changes no typeface.
 */
package com.vellaza.language.font;

/**
 * The four weights a script's text is shown in. The device's sans-serif families carry both
 * Latin and Devanagari glyphs.
 */
public enum FontSet {
    LATIN(TypefaceStyle.LIGHT, TypefaceStyle.REGULAR, TypefaceStyle.MEDIUM, TypefaceStyle.BOLD),
    DEVANAGARI(TypefaceStyle.LIGHT, TypefaceStyle.REGULAR, TypefaceStyle.MEDIUM, TypefaceStyle.BOLD);

    /**
     * Package-private, so code in the font package reads these fields directly.
     */
    final TypefaceStyle light;
    final TypefaceStyle regular;
    final TypefaceStyle medium;
    final TypefaceStyle bold;

    FontSet(TypefaceStyle light, TypefaceStyle regular, TypefaceStyle medium, TypefaceStyle bold) {
        this.light = light;
        this.regular = regular;
        this.medium = medium;
        this.bold = bold;
    }
}
