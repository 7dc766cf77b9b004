// Stand-in for Play services vision's Barcode (com.google.android.gms:play-services-vision, not
// served): the parcelable result of a scan, with only the value fields this project reads.
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {

    public String rawValue;
    public String displayValue;

    public Barcode() {
    }

    protected Barcode(Parcel in) {
        rawValue = in.readString();
        displayValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these two strings are parcelled. The real Barcode also parcels its format, corner
        // points and other fields.
        dest.writeString(rawValue);
        dest.writeString(displayValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in);
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
