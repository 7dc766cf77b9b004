/*
 * Gathers a page response: a profile-completion flag, the layout, data, interlink and metadata
 * sections as Gson JSON trees, a map of named layouts and a two-level style map. Each getter
 * returns its field directly rather than a copy, so a caller that edits a returned map or
 * JsonObject changes this model as well.
 */
package com.vellaza.baselib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JsonModel for holding model response.
 */

public class JsonModel {
    /**
     * Under Gson's default naming this field is filled from the JSON key "isProfileComplete", not
     * a snake_case key like the others, and it reads false when the key is absent.
     */
    private boolean isProfileComplete;
    /**
     * The JsonObject and JsonElement types are kept as raw values, so reading them is left to callers. The fields
     * have no defaults and stay null when the response omits them.
     */
    private Map<String, JsonObject> layouts;
    private JsonObject interlink_data;
    private JsonObject data;
    private JsonObject layout;
    private JsonObject meta_data;
    /**
     * The outer key names a style and the inner map holds its raw property values; it is declared
     * as a HashMap, so setStyles accepts only a HashMap, not any Map.
     */
    private HashMap<String, Map<String, JsonElement>> styles;

    public JsonObject getData() {
        return data;
    }


    public void setData(JsonObject data) {
        this.data = data;
    }

    public JsonObject getMetaData() {
        return meta_data;
    }

    public JsonObject getLayout() {
        return layout;
    }

    public void setLayout(JsonObject layout) {
        this.layout = layout;
    }

    public JsonObject getInterlink_data() {
        return interlink_data;
    }

    public void setInterlink_data(JsonObject interlink_data) {
        this.interlink_data = interlink_data;
    }

    public Map<String, JsonObject> getLayouts() {
        return layouts;
    }

    public void setLayouts(Map<String, JsonObject> layouts) {
        this.layouts = layouts;
    }

    public boolean isProfileComplete() {
        return isProfileComplete;
    }

    public void setProfileComplete( boolean profileComplete ) {
        isProfileComplete = profileComplete;
    }

    public HashMap<String, Map<String, JsonElement>> getStyles() {
        return styles;
    }

    public void setStyles(HashMap<String, Map<String, JsonElement>> styles) {
        this.styles = styles;
    }

    public void setMetaData(JsonObject meta_data) {
        this.meta_data = meta_data;
    }

}
