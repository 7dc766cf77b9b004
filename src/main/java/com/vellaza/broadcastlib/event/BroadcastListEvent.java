/*
 * Carries one page result to the main-thread handler: the rows (null for a failed or unsuccessful
 * request), the HTTP status code (0 for a network failure) and the page number.
 */
package com.vellaza.broadcastlib.event;

import com.vellaza.baselib.model.BroadcastList;

import java.util.List;

public class BroadcastListEvent {
    private final List<BroadcastList> broadcastList;
    private final int statusCode;
    private final int page;

    public BroadcastListEvent(List<BroadcastList> broadcastList, int statusCode, int page) {
        this.broadcastList = broadcastList;
        this.statusCode = statusCode;
        this.page = page;
    }

    public List<BroadcastList> getBroadcastList() {
        return broadcastList;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getPage() {
        return page;
    }
}
