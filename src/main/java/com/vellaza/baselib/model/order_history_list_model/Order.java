/*
 * One entry in an order history list, filled by Gson from JSON: creation date, display id, id,
 * comment and product counts, status, total amount and a payment flag. The object fields
 * createdAt, displayId, id and status stay null when their key is missing. The primitive counts,
 * amount and flag fall back to 0, 0.0 or false.
 */
package com.vellaza.baselib.model.order_history_list_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Order {
    /**
     * Gson parses this field with its configured Date handling, so the JSON text must match the
     * format that instance expects.
     */
    @Expose
    @SerializedName(value = "created_at")
    private Date createdAt;

    @Expose
    @SerializedName(value = "display_id")
    private String displayId;

    /**
     * The id is a boxed Integer, unlike the counts, so a missing id is null rather than 0.
     * Unboxing it while null throws NullPointerException.
     */
    @Expose
    @SerializedName(value = "id")
    private Integer id;

    @Expose
    @SerializedName(value = "number_of_comments")
    private int numberOfComments;

    @Expose
    @SerializedName(value = "number_of_products")
    private int numberOfProducts;
    @Expose
    @SerializedName(value = "status")
    private String status;
    /**
     * The total is held as the nearest float. For example, 10.10 is not stored exactly, so
     * comparing it against decimal literals can give surprising results.
     */
    @Expose
    @SerializedName(value = "total_amount")
    private float total_amount;

    /**
     * A missing key reads as false, so an absent flag looks the same as an explicit false. The
     * getter uses the boolean "is" prefix.
     */
    @Expose
    @SerializedName(value = "payment_status")
    private boolean payment_status;

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getDisplayId() {
        return displayId;
    }

    public Integer getId() {
        return id;
    }

    public int getNumberOfComments() {
        return numberOfComments;
    }

    public int getNumberOfProducts() {
        return numberOfProducts;
    }

    public String getStatus() {
        return status;
    }


    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNumberOfComments(int numberOfComments) {
        this.numberOfComments = numberOfComments;
    }

    public void setNumberOfProducts(int numberOfProducts) {
        this.numberOfProducts = numberOfProducts;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(float total_amount) {
        this.total_amount = total_amount;
    }

    public boolean isPayment_status() {
        return payment_status;
    }

    public void setPayment_status(boolean payment_status) {
        this.payment_status = payment_status;
    }

}
