/*
 * Carries a gateway name, a success flag, a resource id and type, and a response string, mapped to
 * snake_case JSON keys through Gson's @SerializedName, with @Expose marking every field for a Gson
 * that requires it. This class has no getters for resource id and type, so outside serialization
 * they can only be written. Serializable lets the object be passed in a Bundle or Intent.
 */
package com.vellaza.baselib.model.update_order_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateOrderModel implements Serializable {
    @Expose
    @SerializedName("gateway")
    private String gateway;
    @Expose
    @SerializedName("is_successful")
    private Boolean is_successful;
    @Expose
    @SerializedName("resource_id")
    private Integer resourceId;
    @Expose
    @SerializedName("resource_type")
    private String resourceType;
    @Expose
    @SerializedName("response_string")
    private String response_string;

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    /**
     * Returns null when the key was absent from parsed JSON or never set, so unboxing into a
     * boolean would throw.
     */
    public Boolean getIsSuccessful() {
        return is_successful;
    }

    public void setIsSuccessful(Boolean isSuccessful) {
        this.is_successful = isSuccessful;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResponse() {
        return response_string;
    }

    public void setResponse(String response) {
        this.response_string = response;
    }

}
