/*
 * Wraps the user details under the "appuser" key, matching the body shape the calls use.
 */
package com.vellaza.baselib.model;

import java.io.Serializable;

/**
 * Request and response body of the app user calls: {"appuser": {...}}.
 */
public class Appuser implements Serializable {
    /**
     * Null when the key is missing from the body.
     */
    private AppuserInfo appuser;

    public AppuserInfo getAppuser() {
        return appuser;
    }

    public void setAppuser(AppuserInfo appuser) {
        this.appuser = appuser;
    }
}
