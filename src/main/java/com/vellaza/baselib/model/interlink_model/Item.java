/*
 * Describes a link to another screen: its name, target host, folder name, key-value parameters and
 * live state. It can be passed as a Parcelable or a Serializable. The Parcel constructor restores
 * fields in the same order writeToParcel writes them.
 */
package com.vellaza.baselib.model.interlink_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A link to another screen of the app (host) with its parameters.
 */
public class Item implements Parcelable, Serializable {
    private String name;
    private String host;
    /**
     * folder_name and is_live are renamed from their JSON keys; name, host and data match by field
     * name.
     */
    @SerializedName("folder_name")
    private String folderName;
    private List<ListItem> data;
    @SerializedName("is_live")
    private boolean live;

    public Item() {
    }

    protected Item(Parcel in) {
        name = (String) in.readValue(Item.class.getClassLoader());
        host = (String) in.readValue(Item.class.getClassLoader());
        folderName = (String) in.readValue(Item.class.getClassLoader());
        // The list is written with writeValue, so each ListItem is stored as a Parcelable. This
        // class's loader is passed so that ListItem can be found when the list is read back.
        data = (List<ListItem>) in.readValue(Item.class.getClassLoader());
        // The value is cast to Boolean and then unboxed. writeToParcel always writes live as a
        // boxed primitive, so the value read here is never null.
        live = (Boolean) in.readValue(Item.class.getClassLoader());
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(host);
        dest.writeValue(folderName);
        dest.writeValue(data);
        dest.writeValue(live);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<ListItem> getData() {
        return data;
    }

    public void setData(List<ListItem> data) {
        this.data = data;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
