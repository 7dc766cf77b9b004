/*
 * Two notification parameters bound to JSON keys: a click action string and a report id. report_id
 * is a primitive int, so it reads 0 when the key is missing or the value was never set.
 */
package com.vellaza.baselib.model.notification_logger_model;

import com.google.gson.annotations.SerializedName;

public class NotificationParams {
    @SerializedName("click_action")
    String click_action;
    @SerializedName("report_id")
    int report_id;

    public String getClick_action() {
        return click_action;
    }

    public int getReport_id() {
        return report_id;
    }

    public void setClick_action(String click_action) {
        this.click_action = click_action;
    }

    public void setReport_id(int report_id) {
        this.report_id = report_id;
    }
}
