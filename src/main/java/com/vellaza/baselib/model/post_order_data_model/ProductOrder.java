/*
 * Carries an order request body: the order type, the user's comment, a billing address and its
 * item lines, which Gson maps to the snake_case keys in the annotations. Being Serializable, it
 * can also be passed whole as an Intent extra or Bundle value, provided the items list and each
 * ProductOrderItem in it can be serialized too.
 */
package com.vellaza.baselib.model.post_order_data_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductOrder implements Serializable {
    @Expose
    @SerializedName(value = "order_type")
    private String orderType;
    @Expose
    @SerializedName(value = "appuser_comment")
    private String appuserComment;
    @Expose
    @SerializedName(value = "billing_address")
    private String billingAddress;
    /**
     * Null until set, and Gson leaves null fields out of JSON by default, so an order built
     * without items sends no product_order_items key. For Java serialization the list itself must
     * be a serializable implementation such as ArrayList.
     */
    @Expose
    @SerializedName(value = "product_order_items")
    private List<ProductOrderItem> productOrderItems = null;

    public String getAppuserComment() {
        return appuserComment;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public String getOrderType() {
        return orderType;
    }

    public List<ProductOrderItem> getProductOrderItems() {
        return productOrderItems;
    }

    public void setAppuserComment(String appuserComment) {
        this.appuserComment = appuserComment;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setProductOrderItems(List<ProductOrderItem> productOrderItems) {
        this.productOrderItems = productOrderItems;
    }
}
