/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.parser;

import android.view.View;

import com.flipkart.android.proteus.processor.AttributeProcessor;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

/** A layout handler with a table of attribute processors, filled once by prepareHandlers. */
public abstract class Parser<V extends View> implements LayoutHandler<V> {

    private final Map<String, AttributeProcessor<V>> handlers = new HashMap<>();
    private boolean prepared;

    protected abstract void prepareHandlers();

    public void addHandler(Attributes.Attribute key, AttributeProcessor<V> handler) {
        handlers.put(key.name, handler);
    }

    @Override
    public boolean handleAttribute(V view, String attribute, JsonElement value) {
        if (!prepared) {
            prepared = true;
            prepareHandlers();
        }
        AttributeProcessor<V> processor = handlers.get(attribute);
        if (processor == null) {
            return false;
        }
        processor.handle(attribute, value, view);
        return true;
    }
}
