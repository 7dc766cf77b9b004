/*
 * Describes one time slot with a start time, an end time and a list of integer ids from the
 * service_providers key, filled through Gson and passable as a Parcelable. Only the two time
 * strings are parcelled, so a Slot rebuilt from a parcel has a null serviceProviders list.
 */
package com.vellaza.baselib.model.booking_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Slot implements Parcelable {
    @Expose
    @SerializedName(value = "start_time")
    private String startTime;
    @Expose
    @SerializedName(value = "end_time")
    private String endTime;
    @Expose
    @SerializedName(value = "service_providers")
    private List<Integer> serviceProviders = null;

    public static final Creator<Slot> CREATOR = new Creator<Slot>() {
        @Override
        public Slot createFromParcel(Parcel in) {
            return new Slot(in);
        }

        @Override
        public Slot[] newArray(int size) {
            return new Slot[size];
        }
    };

    public Slot(String startTime, String endTime, List<Integer> serviceProviders) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.serviceProviders = serviceProviders;
    }

    public Slot() {

    }

    /**
     * Reads the two strings in writeToParcel's order and leaves serviceProviders at its null
     * initializer.
     */
    protected Slot(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<Integer> getServiceProviders() {
        return serviceProviders;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setServiceProviders(List<Integer> serviceProviders) {
        this.serviceProviders = serviceProviders;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
    }
}
