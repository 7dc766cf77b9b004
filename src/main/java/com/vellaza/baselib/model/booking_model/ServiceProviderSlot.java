/*
 * Pairs a start and an end time string from JSON and carries both through a Parcel, written and
 * read in the same order: start first, then end.
 */
package com.vellaza.baselib.model.booking_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceProviderSlot implements Parcelable {
    /**
     * Both times stay raw strings; this class does no parsing and no check that start comes before
     * end.
     */
    @Expose
    @SerializedName(value = "start_time")
    String start_time;
    @Expose
    @SerializedName(value = "end_time")
    String end_time;

    /**
     * Reads start_time before end_time, matching writeToParcel. Swapping either side would
     * silently exchange the two values.
     */
    protected ServiceProviderSlot(Parcel in) {
        start_time = in.readString();
        end_time = in.readString();
    }

    public ServiceProviderSlot(String startTime, String endTime) {
        this.start_time = startTime;
        this.end_time = endTime;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceProviderSlot> CREATOR = new Creator<ServiceProviderSlot>() {
        @Override
        public ServiceProviderSlot createFromParcel(Parcel in) {
            return new ServiceProviderSlot(in);
        }

        @Override
        public ServiceProviderSlot[] newArray(int size) {
            return new ServiceProviderSlot[size];
        }
    };

    public String getEnd_time() {
        return end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start_time);
        dest.writeString(end_time);
    }
}
