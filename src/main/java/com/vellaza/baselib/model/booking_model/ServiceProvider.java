/*
 * Declares a Parcelable type with no fields, so parcelling writes nothing and rebuilding yields a
 * fresh default instance.
 */
package com.vellaza.baselib.model.booking_model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A provider of a bookable service.
 */
public class ServiceProvider implements Parcelable {

    public ServiceProvider() {
    }

    protected ServiceProvider(Parcel in) {
    }

    public static final Creator<ServiceProvider> CREATOR = new Creator<ServiceProvider>() {
        @Override
        public ServiceProvider createFromParcel(Parcel in) {
            return new ServiceProvider(in);
        }

        @Override
        public ServiceProvider[] newArray(int size) {
            return new ServiceProvider[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, which matches the Parcel constructor reading nothing; a field added here
     * must be written in this method and read there in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
