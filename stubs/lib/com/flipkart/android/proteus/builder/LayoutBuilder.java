/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.builder;

import android.view.View;
import android.view.ViewGroup;

import com.flipkart.android.proteus.parser.LayoutHandler;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.flipkart.android.proteus.view.manager.ProteusViewManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a view tree from a JSON layout: "type" picks the handler (or a named layout of
 * "layouts", whose attributes the node's own override), "style" applies a named style first,
 * every other attribute goes to the handler, a value "@{a.b}" is read from the data, and
 * "children" are built into the view. Each view is managed by its builder, whose listener hears
 * the view's events.
 */
public class LayoutBuilder {

    private final Map<String, LayoutHandler> handlers = new HashMap<>();
    private final Map<String, JsonObject> layouts;
    private LayoutBuilderCallback listener;
    private final ProteusViewManager viewManager = new ProteusViewManager() {
        @Override
        public LayoutBuilder getLayoutBuilder() {
            return LayoutBuilder.this;
        }
    };

    LayoutBuilder(Map<String, JsonObject> layouts) {
        this.layouts = layouts;
    }

    public void registerHandler(String type, LayoutHandler handler) {
        handlers.put(type, handler);
    }

    public LayoutHandler getHandler(String type) {
        return handlers.get(type);
    }

    public void setListener(LayoutBuilderCallback listener) {
        this.listener = listener;
    }

    public LayoutBuilderCallback getListener() {
        return listener;
    }

    @SuppressWarnings("unchecked")
    public ProteusView build(ViewGroup parent, JsonObject layout, JsonObject data, int index, Styles styles) {
        String type = layout.get("type").getAsString();
        LayoutHandler handler = handlers.get(type);
        if (handler == null) {
            if (layouts == null || !layouts.containsKey(type)) {
                // A type with neither a handler nor a named layout gives null here, and the parent
                // then skips that child. The library's builder reports an unknown type to its
                // callback instead, and this stub's callback has no method for that.
                return null;
            }
            JsonObject merged = layouts.get(type).deepCopy();
            for (Map.Entry<String, JsonElement> entry : layout.entrySet()) {
                if (!"type".equals(entry.getKey())) {
                    merged.add(entry.getKey(), entry.getValue());
                }
            }
            return build(parent, merged, data, index, styles);
        }
        ProteusView view = handler.createView(parent, layout, data, styles, index);
        view.setViewManager(viewManager);
        if (layout.has("style") && styles != null && styles.containsKey(layout.get("style").getAsString())) {
            for (Map.Entry<String, JsonElement> entry : styles.get(layout.get("style").getAsString()).entrySet()) {
                apply(handler, view, entry.getKey(), entry.getValue(), data);
            }
        }
        for (Map.Entry<String, JsonElement> entry : layout.entrySet()) {
            String key = entry.getKey();
            if (!"type".equals(key) && !"style".equals(key) && !"children".equals(key)) {
                apply(handler, view, key, entry.getValue(), data);
            }
        }
        JsonArray children = layout.has("children") ? layout.getAsJsonArray("children") : null;
        if (children != null && view instanceof ViewGroup) {
            for (int i = 0; i < children.size(); i++) {
                ProteusView child = build((ViewGroup) view, children.get(i).getAsJsonObject(), data, i, styles);
                if (child != null) {
                    ((ViewGroup) view).addView((View) child);
                }
            }
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    private void apply(LayoutHandler handler, ProteusView view, String key, JsonElement value, JsonObject data) {
        String text = value.isJsonPrimitive() ? value.getAsString() : "";
        if (text.startsWith("@{") && text.endsWith("}")) {
            value = find(data, text.substring(2, text.length() - 1));
        }
        if (value != null && !value.isJsonNull()) {
            // The false that handleAttribute returns for an attribute it does not know is ignored
            // here, so that attribute is dropped without notice. The library passes unknown
            // attributes on to its callback.
            handler.handleAttribute((View) view, key, value);
        }
    }

    private static JsonElement find(JsonElement data, String path) {
        for (String part : path.split("\\.")) {
            if (data != null && data.isJsonObject()) {
                data = data.getAsJsonObject().get(part);
            } else if (data != null && data.isJsonArray() && part.matches("[0-9]+")
                    && Integer.parseInt(part) < data.getAsJsonArray().size()) {
                data = data.getAsJsonArray().get(Integer.parseInt(part));
            } else {
                return null;
            }
        }
        return data;
    }
}
