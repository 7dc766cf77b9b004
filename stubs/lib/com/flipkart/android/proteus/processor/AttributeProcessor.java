/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.processor;

import android.view.View;

import com.google.gson.JsonElement;

/** Applies one layout attribute's value to a view. */
public abstract class AttributeProcessor<V extends View> {

    public abstract void handle(String key, JsonElement value, V view);
}
