/*
 * Wraps the response for one booking's detail: the Booking itself, its comments, facility, service
 * provider, submissions and interlinks, plus two display labels. Gson reads each of these from the
 * JSON key in its @SerializedName. Nested Booking and Facility objects from this package are
 * decoded through their own annotations, and this class only stores what it is given.
 */
package com.vellaza.baselib.model.booking_model;

import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.model.TaskPrapatra;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class BookingDetailModel {

    @SerializedName(value="booking")
    @Expose
    private Booking booking;
    @SerializedName(value="comments")
    @Expose
    private List<Comments> comments = null;
    @SerializedName(value="facility")
    @Expose
    private Facility facility;
    @SerializedName(value="service_provider")
    @Expose
    private ServiceProvider serviceProvider;
    /**
     * Keys are the member names of the JSON "submissions" object, and each maps to a list. The map
     * stays null when that key is absent.
     */
    @SerializedName(value = "submissions")
    @Expose
    private Map<String, List<TaskPrapatra>> submissionListMap;

    @SerializedName(value = "interlinks")
    @Expose
    private List<Interlink> interlinks;

    @SerializedName(value = "facility_label")
    @Expose
    private String facilityLabel;

    /**
     * The JSON key "service_provider_lable" differs from the field name. The annotation value must
     * keep matching the key the server sends, or the label decodes as null; FacilitiesListModel
     * reads the same key.
     */
    @SerializedName(value = "service_provider_lable")
    @Expose
    private String serviceProviderLabel;

    /**
     * Used by Gson; comments and every other field start null.
     */
    public BookingDetailModel() {
        super();
    }

    /**
     * Stores the list and map arguments by reference, so later changes the caller makes to them
     * show through the getters.
     */
    public BookingDetailModel(Booking booking, List<Comments> comments, Facility facility, ServiceProvider serviceProvider, Map<String, List<TaskPrapatra>> submissionListMap, List<Interlink> interlinks, String facilityLabel, String serviceProviderLabel) {
        super();
        this.booking = booking;
        this.comments = comments;
        this.facility = facility;
        this.serviceProvider = serviceProvider;
        this.submissionListMap = submissionListMap;
        this.interlinks = interlinks;
        this.facilityLabel = facilityLabel;
        this.serviceProviderLabel = serviceProviderLabel;
    }

    public Booking getBooking() {
        return booking;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    public Facility getFacility() {
        return facility;
    }

    public void setFacility(Facility facility) {
        this.facility = facility;
    }

    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public Map<String, List<TaskPrapatra>> getSubmissionListMap() {
        return submissionListMap;
    }

    public void setSubmissionListMap(Map<String, List<TaskPrapatra>> submissionListMap) {
        this.submissionListMap = submissionListMap;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }

    public void setInterlinks(List<Interlink> interlinks) {
        this.interlinks = interlinks;
    }

    /**
     * The two labels have getters but no setters, so they come only from this class's constructor
     * or from the JSON.
     */
    public String getFacilityLabel() {
        return facilityLabel;
    }

    public String getServiceProviderLabel() {
        return serviceProviderLabel;
    }
}
