/*
 * Holds a user's profile data and passes it between Android components, either as a Parcel or
 * through Java serialization. writeToParcel writes a fixed sequence of values, and the Parcel
 * constructor, reached through CREATOR, reads the same sequence back, so the two must change
 * together. Nullable Boolean flags sit beside primitive ones. The getters return the stored value
 * as is, so a Boolean can come back null while a primitive flag reads false by default.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppuserInfo implements Parcelable, Serializable {
    private String auth_token;
    private String mobile_number;
    private String name;
    /**
     * Both lists start empty, so a newly constructed object can be iterated without a null check;
     * the setters can still replace them with any list, including null.
     */
    private List<SimpleObject> preferences = new ArrayList<>();
    private List<SimpleObject> custom_fields = new ArrayList<>();
    private Boolean is_name_editable;
    private Boolean is_mobile_number_editable;
    private Boolean is_private;
    private boolean is_first_time;
    private int code;
    private boolean is_owner;
    private boolean is_name_mandatory;

    public AppuserInfo() {
    }


    /**
     * Reads values in exactly the order writeToParcel wrote them: two strings, then three bytes,
     * then two lists, with each byte read as true when it is non-zero. Fields outside that
     * sequence, such as auth_token, code and is_private, keep their Java defaults (null, 0 or
     * false) after unparceling.
     */
    protected AppuserInfo(Parcel in) {
        mobile_number = in.readString();
        name = in.readString();
        // A Boolean flag rebuilt this way is never null, even if it was null before writing.
        is_name_editable = in.readByte() != 0;
        is_owner = in.readByte() != 0;
        is_mobile_number_editable = in.readByte() != 0;
        // Each list is created fresh before readList because readList adds into the list it is
        // given; SimpleObject's class loader is used to rebuild the elements.
        preferences = new ArrayList<>();
        in.readList(preferences, SimpleObject.class.getClassLoader());
        custom_fields = new ArrayList<>();
        in.readList(custom_fields, SimpleObject.class.getClassLoader());
    }

    /**
     * Factory that Android calls to rebuild instances from a Parcel; newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<AppuserInfo> CREATOR = new Creator<AppuserInfo>() {
        @Override
        public AppuserInfo createFromParcel(Parcel in) {
            return new AppuserInfo(in);
        }

        @Override
        public AppuserInfo[] newArray(int size) {
            return new AppuserInfo[size];
        }
    };

    public String getAuthToken() {
        return auth_token;
    }

    public void setAuthToken(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getMobileNumber() {
        return mobile_number;
    }

    public void setMobileNumber(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SimpleObject> getPreferences() {
        return preferences;
    }

    public void setPreferences(List<SimpleObject> preferences) {
        this.preferences = preferences;
    }

    public Boolean getIs_name_editable() {
        return is_name_editable;
    }

    public void setIs_name_editable(Boolean is_name_editable) {
        this.is_name_editable = is_name_editable;
    }

    public Boolean getIs_mobile_number_editable() {
        return is_mobile_number_editable;
    }

    public void setIs_mobile_number_editable(Boolean is_mobile_number_editable) {
        this.is_mobile_number_editable = is_mobile_number_editable;
    }

    public List<SimpleObject> getCustomFields() {
        return custom_fields;
    }

    public void setCustomFields(List<SimpleObject> custom_fields) {
        this.custom_fields = custom_fields;
    }

    public boolean isIs_owner() {
        return is_owner;
    }

    public void setIs_owner(boolean is_owner) {
        this.is_owner = is_owner;
    }

    public Boolean getIsPrivate() {
        return is_private;
    }

    public void setIsPrivate(Boolean is_private) {
        this.is_private = is_private;
    }

    public boolean is_first_time() {
        return is_first_time;
    }

    public void setIs_first_time(boolean is_first_time) {
        this.is_first_time = is_first_time;
    }

    public boolean getIs_name_mandatory() {
        return is_name_mandatory;
    }

    public void setIs_name_mandatory(boolean is_name_mandatory) {
        this.is_name_mandatory = is_name_mandatory;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors that need special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobile_number);
        dest.writeString(name);
        // Boolean.TRUE.equals turns a null flag into 0 rather than failing on unboxing. For
        // example, a null is_name_editable writes 0 and reads back as false, so null and false
        // cannot be told apart after a round trip.
        dest.writeByte((byte) (Boolean.TRUE.equals(is_name_editable) ? 1 : 0));
        // Same order as read back in AppuserInfo(Parcel)
        dest.writeByte((byte) (is_owner ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(is_mobile_number_editable) ? 1 : 0));
        // Parcel writes each list element with its generic value writing, so every element must be
        // of a type Parcel can write, or the call throws at run time.
        dest.writeList(preferences);
        dest.writeList(custom_fields);
    }
}
