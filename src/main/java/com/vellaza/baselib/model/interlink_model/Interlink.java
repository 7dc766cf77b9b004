/*
 * Carries a typed, labelled list of Item entries, parsed from JSON and passed between Android
 * components as a Parcelable. writeToParcel writes type, then items, then label, and the Parcel
 * constructor reads them back in that same order. The two must change together, or each field will
 * be read from the wrong position.
 */
package com.vellaza.baselib.model.interlink_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Interlink implements Parcelable, Serializable {

    @SerializedName("type")
    private String type;
    /**
     * The list is null until it is set. A null list written with writeTypedList comes back as null
     * after a parcel round trip.
     */
    @SerializedName("items")
    private List<Item> items = null;
    @SerializedName("label")
    private String label;

    /**
     * Parcelable requires this field. Android calls createFromParcel to rebuild an instance and
     * newArray to allocate typed arrays.
     */
    public final static Parcelable.Creator<Interlink> CREATOR = new Creator<Interlink>() {

        @Override
        public Interlink createFromParcel(Parcel in) {
            return new Interlink(in);
        }

        @Override
        public Interlink[] newArray(int size) {
            return (new Interlink[size]);
        }

    };

    /**
     * This is the only declared constructor, so instances come from CREATOR or from reflective
     * deserialization.
     */
    protected Interlink(Parcel in) {
        this.type = in.readString();
        this.items = in.createTypedArrayList(Item.CREATOR);
        this.label = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The method returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeTypedList(items);
        dest.writeString(label);
    }

}
