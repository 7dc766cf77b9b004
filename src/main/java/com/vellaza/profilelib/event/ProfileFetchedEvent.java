/*
 * Pairs a fetched user profile with the request's status code for EventBus subscribers, which
 * check the code before reading the profile.
 */
package com.vellaza.profilelib.event;

import com.vellaza.baselib.model.AppuserInfo;

public class ProfileFetchedEvent {

    private final int statusCode;
    private AppuserInfo appuserInfo;

    public ProfileFetchedEvent(AppuserInfo appuserInfo, int statusCode) {
        this.appuserInfo = appuserInfo;
        this.statusCode = statusCode;
    }

    public AppuserInfo getAppuserInfo() {
        return appuserInfo;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
