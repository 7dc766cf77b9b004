/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.parser;

import android.view.View;
import android.view.ViewGroup;

import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Creates the view of one layout type and applies the attributes it knows. */
public interface LayoutHandler<V extends View> {

    ProteusView createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index);

    boolean handleAttribute(V view, String attribute, JsonElement value);
}
