/*
 * Holds one page of notification items together with a count, a total and a LastEvaluatedKey, all
 * set in the constructor.
 */
package com.fendaza.gooday.responses;

import com.vellaza.baselib.model.notification_logger_model.LastEvaluatedKey;
import com.vellaza.baselib.model.notification_logger_model.NotificationItems;

import java.util.List;

public class NotificationPage {

    private final List<NotificationItems> notifications;
    private final int count;
    /**
     * total and lastEvaluatedKey are stored but have no getters, so only the list and count can be
     * read from outside.
     */
    private final int total;

    private LastEvaluatedKey lastEvaluatedKey;

    public List<NotificationItems> getNotifications() {
        return notifications;
    }

    public int getCount() {
        return count;
    }

    public NotificationPage(List<NotificationItems> notifications, int count, int total, LastEvaluatedKey lastEvaluatedKey) {
        this.notifications = notifications;
        this.count = count;
        this.total = total;
        this.lastEvaluatedKey = lastEvaluatedKey;
    }

}
