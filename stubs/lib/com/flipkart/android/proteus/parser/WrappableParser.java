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

/** A parser that adds its own attributes to those of the parser it wraps. */
public abstract class WrappableParser<V extends View> extends Parser<V> {

    private final Parser<V> wrappedParser;

    public WrappableParser(Parser<V> wrappedParser) {
        this.wrappedParser = wrappedParser;
    }

    @Override
    protected void prepareHandlers() {
    }

    @Override
    public ProteusView createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        return wrappedParser.createView(parent, layout, data, styles, index);
    }

    @Override
    public boolean handleAttribute(V view, String attribute, JsonElement value) {
        return super.handleAttribute(view, attribute, value) || wrappedParser.handleAttribute(view, attribute, value);
    }
}
