/*
 * Carries the data for creating a booking and is only ever written: it has setters but no getters.
 * BookingRequestModel nests it under the "booking" key before serialization, and each field goes
 * out under the key in its @SerializedName.
 */
package com.vellaza.baselib.model.booking_model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingRequest {

    /**
     * facilityId and noOfSeats are primitives, so they are always serialized, as 0 if never set.
     */
    @SerializedName(value = "facility_id")
    private int facilityId;

    @SerializedName(value = "booking_date")
    private String bookingDate;

    @SerializedName(value = "start_time")
    private String startTime;

    @SerializedName(value = "end_time")
    private String endTime;

    @SerializedName(value = "number_of_seats")
    private int noOfSeats;

    /**
     * Boxed so that it can be null. By default Gson leaves null fields out of the JSON unless its
     * builder enables serializing nulls.
     */
    @SerializedName(value = "service_provider_id")
    private Integer serviceProviderId;

    /**
     * Package-private list of ids, sent under the "prapatra_data_id" key; the constructor and
     * setter keep the caller's list by reference.
     */
    @SerializedName(value = "prapatra_data_id")
    List<Integer> parpatraDataIds;


    public BookingRequest(int facilityId, String bookingDate, String startTime, String endTime, int noOfSeats,Integer serviceProviderId, List<Integer> parpatraDataIds) {
        this.facilityId = facilityId;
        this.bookingDate = bookingDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.noOfSeats = noOfSeats;
        this.serviceProviderId = serviceProviderId;
        this.parpatraDataIds = parpatraDataIds;
    }

    public void setFacilityId(int facilityId) {
        this.facilityId = facilityId;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setNoOfSeats(int noOfSeats) {
        this.noOfSeats = noOfSeats;
    }

    public void setServiceProviderId(Integer serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public void setParpatraDataIds(List<Integer> parpatraDataIds) {
        this.parpatraDataIds = parpatraDataIds;
    }
}
