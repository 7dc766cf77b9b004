/*
 * Holds one past order as read from JSON, with ProductOrderItem reused for its item lines. The
 * order data covers its ids, creation time, type, comments, billing address, status, item count,
 * payment flag and total amount. Gson fills every field through the annotated keys and callers
 * read them through the getters, while the setters let code build or adjust an instance. The
 * primitive fields numberOfProducts and payment_status fall back to 0 and false when their key is
 * missing or null, while the boxed fields stay null.
 */
package com.vellaza.baselib.model.product_history_detail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vellaza.baselib.model.post_order_data_model.ProductOrderItem;

import java.util.List;

public class Order {
    @Expose
    @SerializedName(value = "id")
    private Integer id;
    @Expose
    @SerializedName(value = "display_id")
    private String displayId;
    /**
     * Kept as the raw string from JSON; no date parsing happens in this class.
     */
    @Expose
    @SerializedName(value = "created_at")
    private String createdAt;
    @Expose
    @SerializedName(value = "order_type")
    private String orderType;
    @Expose
    @SerializedName(value = "comments")
    private String comments;
    @Expose
    @SerializedName(value = "appuser_comment")
    private String appuserComment;
    @Expose
    @SerializedName(value = "billing_address")
    private String billingAddress;
    @Expose
    @SerializedName(value = "status")
    private String status;
    /**
     * Being an int, a missing key reads as 0, which looks the same as an order with no products.
     */
    @Expose
    @SerializedName(value = "number_of_products")
    private int numberOfProducts;
    /**
     * A primitive boolean, so a missing or null payment_status reads as false, the same as unpaid.
     */
    @Expose
    @SerializedName(value = "payment_status")
    private boolean payment_status;

    /**
     * Returns the boxed total, which is null when the JSON had no total_amount, so check it before
     * unboxing.
     */
    public Float getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(Float total_amount) {
        this.total_amount = total_amount;
    }

    /**
     * Declared below its accessors; Gson matches fields by their annotations, not by position, so
     * this placement changes nothing.
     */
    @Expose
    @SerializedName(value = "total_amount")
    private Float total_amount;

    public boolean getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(boolean payment_status) {
        this.payment_status = payment_status;
    }

    @Expose
    @SerializedName(value = "product_order_items")
    private List<ProductOrderItem> productOrderItems = null;

    public String getAppuserComment() {
        return appuserComment;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public String getComments() {
        return comments;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDisplayId() {
        return displayId;
    }

    public Integer getId() {
        return id;
    }

    public int getNumberOfProducts() {
        return numberOfProducts;
    }

    public String getOrderType() {
        return orderType;
    }

    public List<ProductOrderItem> getProductOrderItems() {
        return productOrderItems;
    }

    public String getStatus() {
        return status;
    }

    public void setAppuserComment(String appuserComment) {
        this.appuserComment = appuserComment;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNumberOfProducts(int numberOfProducts) {
        this.numberOfProducts = numberOfProducts;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setProductOrderItems(List<ProductOrderItem> productOrderItems) {
        this.productOrderItems = productOrderItems;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
