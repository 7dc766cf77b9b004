/*
 * Holds one order record that Gson parses from JSON. It has an amount, a display id, a numeric id,
 * a payment id and a type, and @SerializedName binds each field to its JSON key. Implementing
 * Serializable lets the whole object pass through Java serialization.
 */
package com.vellaza.baselib.model.create_order_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderStatus implements Serializable {
    @SerializedName("amount")
    @Expose
    private Float amount;
    @SerializedName("display_id")
    @Expose
    private String displayId;
    /**
     * This is a primitive int, so an absent id reads as 0 rather than null.
     */
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Like id, a missing key gives 0. The getter and setter keep the underscore spelling of the
     * JSON key.
     */
    @SerializedName("payment_id")
    @Expose
    private int payment_id;
    @SerializedName("type")
    @Expose
    private String type;

    public Float getAmount() {
        return amount;
    }

    public String getDisplayId() {
        return displayId;
    }

    public int getId() {
        return id;
    }

    public int getPayment_id() {
        return payment_id;
    }

    public String getType() {
        return type;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPayment_id(int payment_id) {
        this.payment_id = payment_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
