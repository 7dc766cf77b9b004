/*
 * Push registration id plus a free-form string map of device details, sent and received as one
 * body.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Request and response body of a device registration for push messages.
 */
public class Device implements Serializable {
    /**
     * Mapped from "registration_id".
     */
    @SerializedName("registration_id")
    private String registrationId;
    /**
     * Keys and values are both strings, so any other kind of value must be turned into a string
     * before sending.
     */
    private HashMap<String, String> info;

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public HashMap<String, String> getInfo() {
        return info;
    }

    public void setInfo(HashMap<String, String> info) {
        this.info = info;
    }
}
