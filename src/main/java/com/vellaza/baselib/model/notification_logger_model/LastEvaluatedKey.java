/*
 * A paging key made of two strings, a creation timestamp and a subdomain. The same type appears in
 * the notification response model and in the request body model, so a key read from one can be set
 * on the other.
 */
package com.vellaza.baselib.model.notification_logger_model;

import com.google.gson.annotations.SerializedName;

public class LastEvaluatedKey {
    @SerializedName("created_at")
    String created_at;
    @SerializedName("subdomain")
    String subdomain;

    public String getCreated_at() {
        return created_at;
    }

    public String getSubdomain() {
        return subdomain;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setSubdomain(String subdomain) {
        this.subdomain = subdomain;
    }
}
