/*
 * One batch of notifications from JSON: a count, the list of NotificationItems and the
 * LastEvaluatedKey returned with them. count is a primitive and reads 0 when absent, while items
 * and lastEvaluatedKey stay null.
 */
package com.vellaza.baselib.model.notification_logger_model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationLoggerModel {
    @SerializedName("count")
    int count;
    @SerializedName("items")
    List<NotificationItems> items;
    @SerializedName("last_evaluated_key")
    LastEvaluatedKey lastEvaluatedKey;

    public int getCount() {
        return count;
    }

    public List<NotificationItems> getItems() {
        return items;
    }

    public LastEvaluatedKey getLastEvaluatedKey() {
        return lastEvaluatedKey;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<NotificationItems> items) {
        this.items = items;
    }

    public void setLastEvaluatedKey(LastEvaluatedKey lastEvaluatedKey) {
        this.lastEvaluatedKey = lastEvaluatedKey;
    }
}
