/*
 * Holds one page of booking history as decoded by Gson: the Booking objects under the "bookings"
 * key and the paging data under the "pagination" key.
 */
package com.vellaza.baselib.model.booking_model;

import com.vellaza.baselib.model.Pagination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingHistoryModel {

    @SerializedName(value="pagination")
    @Expose
    private Pagination pagination;
    @SerializedName(value="bookings")
    @Expose
    private List<Booking> bookings = null;

    public BookingHistoryModel() {
    }

    /**
     * Takes bookings first and pagination second, the reverse of the field order; the list is
     * stored by reference.
     */
    public BookingHistoryModel(List<Booking> bookings, Pagination pagination) {
        this.bookings = bookings;
        this.pagination = pagination;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public List<Booking> getBookings() {
        return bookings;
    }

    public void setBookings(List<Booking> bookings) {
        this.bookings = bookings;
    }

}
