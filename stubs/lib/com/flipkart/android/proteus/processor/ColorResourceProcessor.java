/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.processor;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import com.google.gson.JsonElement;

/** Parses a colour value ("#rrggbb", "#aarrggbb" or a colour name) and hands it to setColor. */
public abstract class ColorResourceProcessor<V extends View> extends AttributeProcessor<V> {

    @Override
    public void handle(String key, JsonElement value, V view) {
        // Strings only; Proteus also passes colour state lists to setColor's other overload.
        setColor(view, Color.parseColor(value.getAsString()));
    }

    public abstract void setColor(V view, int color);

    public abstract void setColor(V view, ColorStateList colors);
}
