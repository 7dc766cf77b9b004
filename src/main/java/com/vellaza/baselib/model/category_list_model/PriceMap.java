/*
 * Declares a type with no fields that can be passed as either a Parcelable or a Serializable; both
 * forms carry no data.
 */
package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Prices of a product.
 */
public class PriceMap implements Parcelable, Serializable {

    public PriceMap() {
    }

    /**
     * Reads nothing because writeToParcel writes nothing; the two methods must stay in step.
     */
    protected PriceMap(Parcel in) {
    }

    public static final Creator<PriceMap> CREATOR = new Creator<PriceMap>() {
        @Override
        public PriceMap createFromParcel(Parcel in) {
            return new PriceMap(in);
        }

        @Override
        public PriceMap[] newArray(int size) {
            return new PriceMap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
