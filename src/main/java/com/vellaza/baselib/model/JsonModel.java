package com.vellaza.baselib.model;

import com.google.a.l;
import com.google.a.o;

import java.util.HashMap;
import java.util.Map;

/**
 * JsonModel for holding model response.
 */

public class JsonModel {
    private boolean isProfileComplete;
    /**
     * The o and l types are kept as raw values, so reading them is left to callers. The fields
     * have no defaults and stay null when the response omits them.
     */
    private Map<String, o> layouts;
    private o interlink_data;
    private o data;
    private o layout;
    private o meta_data;
    private HashMap<String, Map<String, l>> styles;

    public o getData() {
        return data;
    }


    public void setData(o data) {
        this.data = data;
    }

    public o getMetaData() {
        return meta_data;
    }

    public o getLayout() {
        return layout;
    }

    public void setLayout(o layout) {
        this.layout = layout;
    }

    public o getInterlink_data() {
        return interlink_data;
    }

    public void setInterlink_data(o interlink_data) {
        this.interlink_data = interlink_data;
    }

    public Map<String, o> getLayouts() {
        return layouts;
    }

    public void setLayouts(Map<String, o> layouts) {
        this.layouts = layouts;
    }

    public boolean isProfileComplete() {
        return isProfileComplete;
    }

    public void setProfileComplete( boolean profileComplete ) {
        isProfileComplete = profileComplete;
    }

    public HashMap<String, Map<String, l>> getStyles() {
        return styles;
    }

    public void setStyles(HashMap<String, Map<String, l>> styles) {
        this.styles = styles;
    }

    public void setMetaData(o meta_data) {
        this.meta_data = meta_data;
    }

}
