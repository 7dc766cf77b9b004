/*
 * Builds the request body for ordering through a payment link: the order type, user comment,
 * billing address and selling price under snake_case JSON keys. PaymentLinkOrderModel wraps it
 * under payment_link_order.
 */
package com.vellaza.baselib.model.post_order_payment_link_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentLinkOrder implements Serializable {
    @Expose
    @SerializedName(value = "order_type")
    String order_type;
    @Expose
    @SerializedName(value = "appuser_comment")
    String appuser_comment;
    @Expose
    @SerializedName(value = "billing_address")
    String billing_address;
    /**
     * Boxed, so it stays null until a price is set or parsed.
     */
    @Expose
    @SerializedName(value = "selling_price")
    Float selling_price;

    public String getAppuser_comment() {
        return appuser_comment;
    }

    public String getBilling_address() {
        return billing_address;
    }

    public String getOrder_type() {
        return order_type;
    }

    /**
     * Returns a primitive by unboxing selling_price, so it throws NullPointerException if no price
     * has been set or parsed yet; set the price before calling this.
     */
    public float getSelling_price() {
        return selling_price;
    }

    public void setAppuser_comment(String appuser_comment) {
        this.appuser_comment = appuser_comment;
    }

    public void setBilling_address(String billing_address) {
        this.billing_address = billing_address;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setSelling_price(float selling_price) {
        this.selling_price = selling_price;
    }
}
