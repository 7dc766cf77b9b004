/*
 * Describes one bookable facility as Gson decodes it from the keys in each @SerializedName, and
 * can also travel between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor are a pair that must handle every field in the same order with the same encoding.
 * The Parcel holds no field names, so any mismatch shifts every later value. Nullable Integers are
 * written as a presence byte followed by the int, and Booleans as one three-state byte. CREATOR is
 * what the platform uses to rebuild instances from that stream.
 */
package com.vellaza.baselib.model.booking_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Facility implements Parcelable {

    /**
     * Boxed types let a missing JSON key stay null, and the parcel code keeps that null through
     * its presence bytes.
     */
    @SerializedName(value="id")
    @Expose
    private Integer id;
    @SerializedName(value="display_id")
    @Expose
    private String displayId;
    @SerializedName(value="name")
    @Expose
    private String name;
    @SerializedName(value="description")
    @Expose
    private String description;
    @SerializedName(value="duration")
    @Expose
    private Integer duration;
    @SerializedName(value="cover_url")
    @Expose
    private String coverUrl;
    @SerializedName(value="allow_increased_capacity")
    @Expose
    private Boolean allowIncreasedCapacity;
    /**
     * Stored as received; nothing here checks that capacityMin is at most capacityMax.
     */
    @SerializedName(value="capacity_min")
    @Expose
    private Integer capacityMin;
    @SerializedName(value="capacity_max")
    @Expose
    private Integer capacityMax;
    @SerializedName(value="has_price")
    @Expose
    private Boolean hasPrice;
    @SerializedName(value="price")
    @Expose
    private Integer price;
    @SerializedName(value="is_price_per_person")
    @Expose
    private Boolean isPricePerPerson;
    @SerializedName(value="payment_option")
    @Expose
    private String paymentOption;
    @SerializedName(value="service_provider_allocation_option")
    @Expose
    private String serviceProviderAllocationOption;
    @SerializedName(value="service_provider_visibility_option")
    @Expose
    private String serviceProviderVisibilityOption;

    /**
     * Parcelled with writeSerializable and read back with a cast to ArrayList<Integer>. The list
     * held here must therefore be an ArrayList or null; ArrayList is the type Gson creates for a
     * List field by default.
     */
    @SerializedName(value = "mandatory_prapatra")
    @Expose
    private List<Integer> mandatoryPrapatra = null;

    /**
     * Not a parameter of the full constructor, so a facility built with that constructor keeps
     * null here until setAdvanceBookingDays is called. Gson and the Parcel path both fill it.
     */
    @SerializedName(value = "advance_booking_days")
    @Expose
    private Integer advanceBookingDays = null;

    /**
     * labelWithPayment and labelWithoutPayment have getters but no setters.
     */
    @SerializedName(value = "label_with_payment")
    @Expose
    private String labelWithPayment;

    @SerializedName(value = "label_without_payment")
    @Expose
    private String labelWithoutPayment;

    public Facility() {
    }

    /**
     * Copies the arguments as given, without copying the list; advanceBookingDays is left null.
     */
    public Facility(Integer id, String displayId, String name, String description, Integer duration,
                    String coverUrl, Boolean allowIncreasedCapacity, Integer capacityMin, Integer capacityMax,
                    Boolean hasPrice, Integer price, Boolean isPricePerPerson, String paymentOption,
                    String serviceProviderAllocationOption, String serviceProviderVisibilityOption,
                    List<Integer> mandatoryPrapatra, String labelWithPayment, String labelWithoutPayment) {
        this.id = id;
        this.displayId = displayId;
        this.name = name;
        this.description = description;
        this.duration = duration;
        this.coverUrl = coverUrl;
        this.allowIncreasedCapacity = allowIncreasedCapacity;
        this.capacityMin = capacityMin;
        this.capacityMax = capacityMax;
        this.hasPrice = hasPrice;
        this.price = price;
        this.isPricePerPerson = isPricePerPerson;
        this.paymentOption = paymentOption;
        this.serviceProviderAllocationOption = serviceProviderAllocationOption;
        this.serviceProviderVisibilityOption = serviceProviderVisibilityOption;
        this.mandatoryPrapatra = mandatoryPrapatra;
        this.labelWithPayment = labelWithPayment;
        this.labelWithoutPayment = labelWithoutPayment;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Boolean getAllowIncreasedCapacity() {
        return allowIncreasedCapacity;
    }

    public void setAllowIncreasedCapacity(Boolean allowIncreasedCapacity) {
        this.allowIncreasedCapacity = allowIncreasedCapacity;
    }

    public Integer getCapacityMin() {
        return capacityMin;
    }

    public void setCapacityMin(Integer capacityMin) {
        this.capacityMin = capacityMin;
    }

    public Integer getCapacityMax() {
        return capacityMax;
    }

    public void setCapacityMax(Integer capacityMax) {
        this.capacityMax = capacityMax;
    }

    public Boolean getHasPrice() {
        return hasPrice;
    }

    public void setHasPrice(Boolean hasPrice) {
        this.hasPrice = hasPrice;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Boolean getIsPricePerPerson() {
        return isPricePerPerson;
    }

    public void setIsPricePerPerson(Boolean isPricePerPerson) {
        this.isPricePerPerson = isPricePerPerson;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public String getServiceProviderAllocationOption() {
        return serviceProviderAllocationOption;
    }

    public void setServiceProviderAllocationOption(String serviceProviderAllocationOption) {
        this.serviceProviderAllocationOption = serviceProviderAllocationOption;
    }

    public String getServiceProviderVisibilityOption() {
        return serviceProviderVisibilityOption;
    }

    public void setServiceProviderVisibilityOption(String serviceProviderVisibilityOption) {
        this.serviceProviderVisibilityOption = serviceProviderVisibilityOption;
    }

    public List<Integer> getMandatoryPrapatra() {
        return mandatoryPrapatra;
    }

    public void setMandatoryPrapatra(List<Integer> mandatoryPrapatra) {
        this.mandatoryPrapatra = mandatoryPrapatra;
    }

    public Integer getAdvanceBookingDays() {
        return advanceBookingDays;
    }

    public void setAdvanceBookingDays(Integer advanceBookingDays) {
        this.advanceBookingDays = advanceBookingDays;
    }

    public String getLabelWithPayment() {
        return labelWithPayment;
    }

    public String getLabelWithoutPayment() {
        return labelWithoutPayment;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each nullable Integer first
     * reads its presence byte: 0 means null with no int following, and any other value means an
     * int follows. For example, a capacityMin of 5 was written as byte 1 then int 5, while a null
     * capacityMin was written as byte 0 alone.
     */
    protected Facility(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        displayId = in.readString();
        name = in.readString();
        description = in.readString();
        if (in.readByte() == 0) {
            duration = null;
        } else {
            duration = in.readInt();
        }
        coverUrl = in.readString();
        // Decodes three states: 0 gives null, 1 gives true, and any other byte gives false.
        // writeToParcel writes 2 for false.
        byte tmpAllowIncreasedCapacity = in.readByte();
        allowIncreasedCapacity = tmpAllowIncreasedCapacity == 0 ? null : tmpAllowIncreasedCapacity == 1;
        if (in.readByte() == 0) {
            capacityMin = null;
        } else {
            capacityMin = in.readInt();
        }
        if (in.readByte() == 0) {
            capacityMax = null;
        } else {
            capacityMax = in.readInt();
        }
        byte tmpHasPrice = in.readByte();
        hasPrice = tmpHasPrice == 0 ? null : tmpHasPrice == 1;
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readInt();
        }
        byte tmpIsPricePerPerson = in.readByte();
        isPricePerPerson = tmpIsPricePerPerson == 0 ? null : tmpIsPricePerPerson == 1;
        paymentOption = in.readString();
        serviceProviderAllocationOption = in.readString();
        serviceProviderVisibilityOption = in.readString();
        // The cast requires the written object to be an ArrayList; a null list written by
        // writeToParcel reads back as null.
        mandatoryPrapatra = (ArrayList<Integer>) in.readSerializable();
        // Uses the same presence-byte scheme as the other Integers. readInt runs only when the
        // byte is non-zero, which keeps the read position aligned with what was written.
        advanceBookingDays = in.readByte() != 0 ? in.readInt() : null;
        labelWithPayment = in.readString();
        labelWithoutPayment = in.readString();
    }

    /**
     * Writes the field order that the Parcel constructor reads back; the flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        dest.writeString(displayId);
        dest.writeString(name);
        dest.writeString(description);
        if (duration == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(duration);
        }
        dest.writeString(coverUrl);
        // Encodes the nullable Boolean as 0 for null, 1 for true and 2 for false, so a null
        // survives the round trip instead of becoming false.
        dest.writeByte((byte) (allowIncreasedCapacity == null ? 0 : allowIncreasedCapacity ? 1 : 2));
        if (capacityMin == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(capacityMin);
        }
        if (capacityMax == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(capacityMax);
        }
        dest.writeByte((byte) (hasPrice == null ? 0 : hasPrice ? 1 : 2));
        if (price == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(price);
        }
        dest.writeByte((byte) (isPricePerPerson == null ? 0 : isPricePerPerson ? 1 : 2));
        dest.writeString(paymentOption);
        dest.writeString(serviceProviderAllocationOption);
        dest.writeString(serviceProviderVisibilityOption);
        // The cast is needed because List does not itself extend Serializable, so the concrete
        // list must implement Serializable for it to succeed.
        dest.writeSerializable((Serializable) mandatoryPrapatra);
        // Comes after the three option strings and the list, which is exactly where the Parcel
        // constructor reads it.
        if (advanceBookingDays == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(advanceBookingDays);
        }
        dest.writeString(labelWithPayment);
        dest.writeString(labelWithoutPayment);
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this static field to rebuild Facility objects. createFromParcel delegates
     * to the protected Parcel constructor, and newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<Facility> CREATOR = new Creator<Facility>() {
        @Override
        public Facility createFromParcel(Parcel in) {
            return new Facility(in);
        }

        @Override
        public Facility[] newArray(int size) {
            return new Facility[size];
        }
    };
}
