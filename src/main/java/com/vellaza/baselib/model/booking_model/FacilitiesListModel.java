/*
 * Holds one page of facilities as decoded by Gson, together with the paging data and two display
 * labels, each read from the key in its @SerializedName.
 */
package com.vellaza.baselib.model.booking_model;

import com.vellaza.baselib.model.Pagination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FacilitiesListModel {

    @SerializedName(value="pagination")
    @Expose
    private Pagination pagination;

    @SerializedName(value="facilities")
    @Expose
    private List<Facility> facilities = null;

    @SerializedName(value = "facility_label")
    @Expose
    private String facilityLabel;

    /**
     * Reads the same "service_provider_lable" key as BookingDetailModel, so the annotation must
     * match the server's spelling for the label to decode.
     */
    @SerializedName(value = "service_provider_lable")
    @Expose
    private String serviceProviderLabel;

    public FacilitiesListModel() {
        super();
    }

    /**
     * Takes facilities first and pagination second, unlike the field order. The labels have
     * getters only, so this constructor and Gson are the only ways to set them.
     */
    public FacilitiesListModel(List<Facility> facilities, Pagination pagination,
                               String facilityLabel,String serviceProviderLabel) {
        super();
        this.facilities = facilities;
        this.pagination = pagination;
        this.facilityLabel = facilityLabel;
        this.serviceProviderLabel = serviceProviderLabel;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public List<Facility> getFacilities() {
        return facilities;
    }

    public void setFacilities(List<Facility> facilities) {
        this.facilities = facilities;
    }

    public String getFacilityLabel() {
        return facilityLabel;
    }

    public String getServiceProviderLabel() {
        return serviceProviderLabel;
    }
}
