/*
 * EventBus message carrying a result code and the offline reports read from preferences;
 * OfflineReportSyncJob posts it with code 201.
 */
package com.vellaza.reportlib.model;

import com.vellaza.baselib.model.MyReportItem;

import java.util.ArrayList;
import java.util.List;

public class OfflineReportsLoadedEvent {

    int code;
    List<MyReportItem> items;

    public OfflineReportsLoadedEvent(int code, ArrayList<MyReportItem> items) {
        this.code = code;
        this.items = items;
    }

    public int getCode() {
        return code;
    }

    public List<MyReportItem> getItems() {
        return items;
    }
}
