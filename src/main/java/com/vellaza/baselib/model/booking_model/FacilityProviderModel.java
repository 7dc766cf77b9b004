/*
 * Holds one booking response for a facility: a success flag, time slots, per-key lists of service
 * provider slots, the providers, the facility, interlinks and two display labels. Gson fills the
 * annotated fields from the matching JSON keys, and the class can also be passed between Android
 * components as a Parcelable. Parceling carries only the flag, providers, facility, interlinks and
 * the two labels, in one fixed order shared by writeToParcel and the Parcel constructor. slots and
 * serviceProviderSlots are not written, so an instance rebuilt from a parcel has both null.
 */
package com.vellaza.baselib.model.booking_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class FacilityProviderModel implements Parcelable {
    @Expose
    @SerializedName(value = "success")
    private Boolean success;
    @Expose
    @SerializedName(value = "slots")

    private List<Slot> slots = null;
    @Expose

    @SerializedName(value = "service_provider_slots")
    private HashMap<String, List<ServiceProviderSlot>> serviceProviderSlots;
    @Expose
    @SerializedName(value = "service_providers")

    private List<ServiceProvider> serviceProviders = null;
    @Expose
    @SerializedName(value = "facility")

    private Facility facility;
    @Expose
    @SerializedName(value = "interlinks")
    private List<Interlink> interlinks = null;

    @Expose
    @SerializedName(value = "facility_label")
    private String facilityLabel;
    @Expose
    @SerializedName(value = "service_provider_label")
    private String providerLabel;

    /**
     * The Parcelable contract requires this static CREATOR. createFromParcel delegates to the
     * Parcel constructor, which must read fields in exactly the order writeToParcel wrote them.
     */
    public static final Creator<FacilityProviderModel> CREATOR = new Creator<FacilityProviderModel>() {
        @Override
        public FacilityProviderModel createFromParcel(Parcel in) {
            return new FacilityProviderModel(in);
        }

        @Override
        public FacilityProviderModel[] newArray(int size) {
            return new FacilityProviderModel[size];
        }
    };

    /**
     * Stores the given references directly without copying the lists or the map, so later changes
     * made by the caller show through the getters.
     */
    public FacilityProviderModel(Boolean success, List<Slot> slots, HashMap<String, List<ServiceProviderSlot>> slotMap, List<ServiceProvider> serviceProviders, Facility facility, List<Interlink> interlinks, String facilityLabel, String providerLabel) {
        this.success = success;
        this.slots = slots;
        this.serviceProviderSlots = slotMap;
        this.serviceProviders = serviceProviders;
        this.facility = facility;
        this.interlinks = interlinks;
        this.facilityLabel = facilityLabel;
        this.providerLabel = providerLabel;
    }

    public FacilityProviderModel() {

    }

    /**
     * Reads back in writeToParcel's order: flag byte, typed provider list, facility, typed
     * interlink list, then the two labels. A change to one side must be mirrored on the other, or
     * every later field is misread.
     */
    protected FacilityProviderModel(Parcel in) {
        byte tmpSuccess = in.readByte();
        // Decodes the three-state flag: byte 0 gives null, 1 gives true, and any other value (2 as
        // written) gives false.
        success = tmpSuccess == 0 ? null : tmpSuccess == 1;
        serviceProviders = in.createTypedArrayList(ServiceProvider.CREATOR);
        facility = in.readParcelable(Facility.class.getClassLoader());
        interlinks = in.createTypedArrayList(Interlink.CREATOR);
        facilityLabel = in.readString();
        providerLabel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Facility getFacility() {
        return facility;
    }

    public String getFacilityLabel() {
        return facilityLabel;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }

    public String getProviderLabel() {
        return providerLabel;
    }

    public HashMap<String, List<ServiceProviderSlot>> getServiceProviderSlots() {
        return serviceProviderSlots;
    }

    public List<ServiceProvider> getServiceProviders() {
        return serviceProviders;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setFacility(Facility facility) {
        this.facility = facility;
    }

    public void setFacilityLabel(String facilityLabel) {
        this.facilityLabel = facilityLabel;
    }

    public void setInterlinks(List<Interlink> interlinks) {
        this.interlinks = interlinks;
    }

    public void setProviderLabel(String providerLabel) {
        this.providerLabel = providerLabel;
    }

    public void setServiceProviderSlots(HashMap<String, List<ServiceProviderSlot>> serviceProviderSlots) {
        this.serviceProviderSlots = serviceProviderSlots;
    }

    public void setServiceProviders(List<ServiceProvider> serviceProviders) {
        this.serviceProviders = serviceProviders;
    }

    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes the nullable Boolean in one byte so that null survives the round trip: null is
        // 0, true is 1, false is 2. For example, false writes 2, which the constructor reads as
        // neither 0 nor 1, hence false.
        dest.writeByte((byte) (success == null ? 0 : success ? 1 : 2));
        dest.writeTypedList(serviceProviders);
        // writeParcelable stores Facility's class name with its data, which lets readParcelable
        // find its CREATOR through Facility's class loader.
        dest.writeParcelable(facility, flags);
        dest.writeTypedList(interlinks);
        dest.writeString(facilityLabel);
        dest.writeString(providerLabel);
    }

}
