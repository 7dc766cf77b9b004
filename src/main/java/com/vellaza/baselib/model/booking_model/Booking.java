/*
 * Holds one booking as Gson decodes it from a JSON object, using the key named in each field's
 * @SerializedName. BookingHistoryModel carries a list of these, and BookingDetailModel carries
 * one. Dates, times and statuses stay as the raw strings received, and nothing here parses or
 * checks them. Gson fills the fields directly by reflection, while the full constructor and the
 * setters let other code build or change an instance.
 */
package com.vellaza.baselib.model.booking_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Booking {

    /**
     * Boxed types let a key missing from the JSON leave the value null rather than 0 or false.
     * Callers must null-check before unboxing, for example before doing arithmetic on price or
     * numberOfSeats.
     */
    @SerializedName(value="id")
    @Expose
    private Integer id;
    @SerializedName(value="display_id")
    @Expose
    private String displayId;
    @SerializedName(value="facility_name")
    @Expose
    private String facilityName;
    @SerializedName(value="booking_date")
    @Expose
    private String bookingDate;
    @SerializedName(value="start_time")
    @Expose
    private String startTime;
    @SerializedName(value="end_time")
    @Expose
    private String endTime;
    /**
     * hasPrice is kept beside both sellingPrice and price; nothing in this class chooses between
     * the two prices or derives one from the other.
     */
    @SerializedName(value="has_price")
    @Expose
    private Boolean hasPrice;
    @SerializedName(value="selling_price")
    @Expose
    private Integer sellingPrice;
    @SerializedName(value="is_price_per_person")
    @Expose
    private Boolean isPricePerPerson;
    @SerializedName(value="number_of_seats")
    @Expose
    private Integer numberOfSeats;
    @SerializedName(value="price")
    @Expose
    private Integer price;
    @SerializedName(value="comment_count")
    @Expose
    private Integer commentCount;
    /**
     * Stored exactly as received; no set of allowed status values is enforced here.
     */
    @SerializedName(value="booking_status")
    @Expose
    private String bookingStatus;
    @SerializedName(value="payment_status")
    @Expose
    private String paymentStatus;
    @SerializedName(value="created_at")
    @Expose
    private String createdAt;

    /**
     * Unlike the boxed fields, this field and requestToCancel are primitives, so a key absent from
     * the JSON leaves them false rather than null.
     */
    @SerializedName(value = "is_booking_cancellable")
    @Expose
    private boolean isBookingCancellable;

    @SerializedName(value = "request_to_cancel")
    @Expose
    private boolean requestToCancel;

    /**
     * Lets Gson create an instance before it sets the fields reflectively; until then every field
     * is null or false.
     */
    public Booking() {
    }

    /**
     * Copies each argument into its field without validation. Arguments must follow the declared
     * field order, because many neighbours share a type: startTime and endTime are both String,
     * and sellingPrice and numberOfSeats are both Integer.
     */
    public Booking(Integer id, String displayId, String facilityName, String bookingDate, String startTime, String endTime, Boolean hasPrice, Integer sellingPrice, Boolean isPricePerPerson, Integer numberOfSeats, Integer price, Integer commentCount, String bookingStatus, String paymentStatus, String createdAt, boolean isBookingCancellable, boolean requestToCancel) {
        this.id = id;
        this.displayId = displayId;
        this.facilityName = facilityName;
        this.bookingDate = bookingDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.hasPrice = hasPrice;
        this.sellingPrice = sellingPrice;
        this.isPricePerPerson = isPricePerPerson;
        this.numberOfSeats = numberOfSeats;
        this.price = price;
        this.commentCount = commentCount;
        this.bookingStatus = bookingStatus;
        this.paymentStatus = paymentStatus;
        this.createdAt = createdAt;
        this.isBookingCancellable = isBookingCancellable;
        this.requestToCancel = requestToCancel;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Boolean getHasPrice() {
        return hasPrice;
    }

    public void setHasPrice(Boolean hasPrice) {
        this.hasPrice = hasPrice;
    }

    public Integer getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Integer sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public Boolean getIsPricePerPerson() {
        return isPricePerPerson;
    }

    public void setIsPricePerPerson(Boolean isPricePerPerson) {
        this.isPricePerPerson = isPricePerPerson;
    }

    public Integer getNumberOfSeats() {
        return numberOfSeats;
    }

    public void setNumberOfSeats(Integer numberOfSeats) {
        this.numberOfSeats = numberOfSeats;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * There is no matching setter, so this value comes only from the full constructor or from
     * Gson's reflective field access.
     */
    public boolean isBookingCancellable() {
        return isBookingCancellable;
    }

    public boolean isRequestToCancel() {
        return requestToCancel;
    }

    /**
     * Only updates this object; nothing here sends the flag anywhere.
     */
    public void setRequestToCancel(boolean requestToCancel) {
        this.requestToCancel = requestToCancel;
    }
}
