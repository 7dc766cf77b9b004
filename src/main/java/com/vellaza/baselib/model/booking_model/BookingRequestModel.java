/*
 * Wraps a BookingRequest so that Gson serializes it as the value of a top-level "booking" key,
 * giving {"booking": {...}}.
 */
package com.vellaza.baselib.model.booking_model;

import com.google.gson.annotations.SerializedName;

public class BookingRequestModel {

    @SerializedName(value = "booking")
    BookingRequest bookingRequest;

    public BookingRequestModel(BookingRequest bookingRequest) {
        this.bookingRequest = bookingRequest;
    }

    public void setBookingRequest(BookingRequest bookingRequest) {
        this.bookingRequest = bookingRequest;
    }
}
