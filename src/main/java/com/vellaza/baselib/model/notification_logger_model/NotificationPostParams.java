/*
 * A request body with one field, the LastEvaluatedKey, serialized under "last_evaluated_key". With
 * Gson's default settings, a null key is left out of the output.
 */
package com.vellaza.baselib.model.notification_logger_model;

import com.google.gson.annotations.SerializedName;

public class NotificationPostParams {
    @SerializedName("last_evaluated_key")
    LastEvaluatedKey lastEvaluatedKey;

    public LastEvaluatedKey getLastEvaluatedKey() {
        return lastEvaluatedKey;
    }

    public void setLastEvaluatedKey(LastEvaluatedKey lastEvaluatedKey) {
        this.lastEvaluatedKey = lastEvaluatedKey;
    }
}
