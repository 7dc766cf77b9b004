/*
 * One notification entry from JSON: a title, a body, an item type, a creation time as a boxed
 * Long, a display time as a Date and a map of string parameters. Each field stays null when its
 * key is missing.
 */
package com.vellaza.baselib.model.notification_logger_model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;

public class NotificationItems {
    @SerializedName("created_at")
    Long createdAt;
    @SerializedName("title")
    String title;
    @SerializedName("body")
    String body;
    @SerializedName("item_type")
    String item_type;
    /**
     * Gson turns the JSON value into a Date using the date handling its instance is configured
     * with. A value in a different format fails to parse.
     */
    @SerializedName("display_time")
    Date display_time;
    /**
     * Holds free-form string pairs from the JSON "params" object. Gson builds a HashMap because
     * that is the declared type.
     */
    @SerializedName("params")
    HashMap<String, String> notificationParams;

    public String getBody() {
        return body;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Date getDisplay_time() {
        return display_time;
    }

    public String getItem_type() {
        return item_type;
    }

    public HashMap<String, String> getNotificationParams() {
        return notificationParams;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDisplay_time(Date display_time) {
        this.display_time = display_time;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public void setNotificationParams(HashMap notificationParams) {
        this.notificationParams = notificationParams;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
