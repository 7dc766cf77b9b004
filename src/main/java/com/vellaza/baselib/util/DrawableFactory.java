/*
 * Builds StateListDrawables and a ColorStateList in which the pressed and selected states share
 * one look and every other state uses another. The one-colour variants derive the active look by
 * scaling each channel to 70%. Every drawable builder goes through shape(), which makes a
 * GradientDrawable with optional 4 dp corners and a 1 dp border, and then through states(), which
 * registers the two looks in a fixed order. Sizes are converted with the system display density.
 */
package com.vellaza.baselib.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds built from one theme colour. Each state drawable shows the colour itself normally
 * and a darker shade while pressed or selected, so the states can be told apart.
 */
public final class DrawableFactory {

    /**
     * State sets shared by every builder; NORMAL is empty, so it matches any state and must always
     * be added last.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] NORMAL = {};

    private DrawableFactory() {
    }

    /**
     * Rectangle with 4 dp corners and no border, whose pressed and selected look is the darkened
     * colour.
     */
    public static StateListDrawable createRoundedStateDrawable(int color) {
        return states(shape(GradientDrawable.RECTANGLE, darkenColor(color), dp(4), 0),
                shape(GradientDrawable.RECTANGLE, color, dp(4), 0));
    }

    public static StateListDrawable createOvalStateDrawable(int color) {
        return states(shape(GradientDrawable.OVAL, darkenColor(color), 0, 0),
                shape(GradientDrawable.OVAL, color, 0, 0));
    }

    public static StateListDrawable createSimpleStateDrawable(int color) {
        return states(shape(GradientDrawable.RECTANGLE, darkenColor(color), 0, 0),
                shape(GradientDrawable.RECTANGLE, color, 0, 0));
    }

    /**
     * A rounded button filled with normalColor and edged with borderColor; pressedColor fills it
     * while pressed.
     */
    public static StateListDrawable createTwoToneStateDrawable(int pressedColor, int borderColor, int normalColor) {
        return states(shape(GradientDrawable.RECTANGLE, pressedColor, dp(4), borderColor),
                shape(GradientDrawable.RECTANGLE, normalColor, dp(4), borderColor));
    }

    public static StateListDrawable createStateListDrawable(int color) {
        return createRoundedStateDrawable(color);
    }

    public static StateListDrawable createSelector(int color) {
        return createRoundedStateDrawable(color);
    }

    public static StateListDrawable buttonSelector(int color) {
        return createRoundedStateDrawable(color);
    }

    public static StateListDrawable iconSelector(int color) {
        return createOvalStateDrawable(color);
    }

    /**
     * Same shape as createRoundedStateDrawable, but the caller picks both colours instead of the
     * darker one being derived.
     */
    public static StateListDrawable createColorSelector(int normalColor, int pressedColor) {
        return states(shape(GradientDrawable.RECTANGLE, pressedColor, dp(4), 0),
                shape(GradientDrawable.RECTANGLE, normalColor, dp(4), 0));
    }

    /**
     * Oval showing selectedColor while pressed or selected and normalColor otherwise.
     */
    public static StateListDrawable indicatorSelector(int normalColor, int selectedColor) {
        return states(shape(GradientDrawable.OVAL, selectedColor, 0, 0),
                shape(GradientDrawable.OVAL, normalColor, 0, 0));
    }

    public static ColorStateList createColorStateList(int color) {
        // Entries are matched in order, so the empty NORMAL set sits last as the fallback, as in
        // states().
        return new ColorStateList(new int[][]{PRESSED, SELECTED, NORMAL},
                new int[]{darkenColor(color), darkenColor(color), color});
    }

    /**
     * A pale tint of the colour (four fifths of the way to white), for backgrounds.
     */
    public static int lightenColor(int color) {
        return Color.argb(Color.alpha(color), lighten(Color.red(color)), lighten(Color.green(color)),
                lighten(Color.blue(color)));
    }

    public static int adjustColor(int color) {
        return lightenColor(color);
    }

    /**
     * Moves a channel four fifths of the way to 255 using integer division: 100 becomes 100 + 155
     * * 4 / 5 = 224, 0 becomes 204 and 255 stays 255.
     */
    private static int lighten(int channel) {
        return channel + (255 - channel) * 4 / 5;
    }

    /**
     * Scales each channel to 70% and keeps alpha; 200 becomes 140, and 255 becomes 178 because
     * integer division drops the .5.
     */
    private static int darkenColor(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 7 / 10, Color.green(color) * 7 / 10,
                Color.blue(color) * 7 / 10);
    }

    private static StateListDrawable states(GradientDrawable active, GradientDrawable normal) {
        // A StateListDrawable uses the first state set that matches, so PRESSED and SELECTED go
        // before the empty NORMAL set; if NORMAL were added first, it would hide them.
        StateListDrawable states = new StateListDrawable();
        states.addState(PRESSED, active);
        states.addState(SELECTED, active);
        states.addState(NORMAL, normal);
        return states;
    }

    private static GradientDrawable shape(int shape, int color, float radius, int borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        // A border colour of 0 means no border, so a fully transparent border can never be
        // requested.
        if (borderColor != 0) {
            drawable.setStroke(dp(1), borderColor);
        }
        return drawable;
    }

    private static int dp(int dp) {
        // Rounds dp times the system display density, so 4 dp at density 3 gives 12 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
