/*
 * Maps an id string to a hex color string, read from the JSON id and hex_color keys. It is
 * parcelled as two strings with id first, and it also implements Serializable, so both String
 * fields can go through Java serialization as well.
 */
package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ColorMap implements Parcelable, Serializable{



    @Expose
    @SerializedName(value = "id")
    private String id;

    public static final Creator<ColorMap> CREATOR = new Creator<ColorMap>() {
        @Override
        public ColorMap createFromParcel(Parcel in) {
            return new ColorMap(in);
        }

        @Override
        public ColorMap[] newArray(int size) {
            return new ColorMap[size];
        }
    };

    public String getHexColor() {
        return hexColor;
    }

    public String getId() {
        return id;
    }

    public void setHexColor(String hexColor) {
        this.hexColor = hexColor;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Although declared after the accessors, this field is still part of both the JSON mapping and
     * the parcel, where it is written second.
     */
    @Expose
    @SerializedName(value = "hex_color")
    private String hexColor;

    /**
     * The only constructor here; it reads id and then hexColor, the order writeToParcel uses.
     */
    protected ColorMap(Parcel in) {
        id = in.readString();
        hexColor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(hexColor);
    }
}
