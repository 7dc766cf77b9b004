/*
 * Carries the status code of a profile update request to EventBus subscribers.
 */
package com.vellaza.profilelib.event;

public class ProfileUpdatedEvent {

    private final int statusCode;

    public ProfileUpdatedEvent(int statusCode) {
        this.statusCode=statusCode;
    }


    public int getStatusCode() {
        return statusCode;
    }
}
