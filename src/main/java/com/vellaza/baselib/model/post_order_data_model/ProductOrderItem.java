/*
 * Describes one line of an order: the product, its selling price, quantity, and chosen color and
 * size, sent to or read from JSON under the annotated keys. It also holds the extra values
 * colorId, sizeId, key and costPrice, which have neither @Expose nor @SerializedName.
 */
package com.vellaza.baselib.model.post_order_data_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductOrderItem implements Serializable {
    /**
     * The numbers are boxed, so they stay null when unset, and default Gson then leaves them out
     * of the JSON.
     */
    @Expose
    @SerializedName(value = "product_id")
    private Integer productId;
    @Expose
    @SerializedName(value = "selling_price")
    private Float sellingPrice;
    @Expose
    @SerializedName(value = "quantity")
    private Integer quantity;

    @Expose
    @SerializedName(value = "color")
    private String color;

    @Expose
    @SerializedName(value = "size")
    private String size;

    private String colorId;
    private String sizeId;

    private String key;
    private Float costPrice;

    public String getColor() {
        return color;
    }

    public String getColorId() {
        return colorId;
    }

    public Float getCostPrice() {
        return costPrice;
    }

    public String getKey() {
        return key;
    }

    public Integer getProductId() {
        return productId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Float getSellingPrice() {
        return sellingPrice;
    }

    public String getSize() {
        return size;
    }

    public String getSizeId() {
        return sizeId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    /**
     * The primitive parameter autoboxes into the Float field, so costPrice cannot be reset to null
     * through this setter.
     */
    public void setCostPrice(float costPrice) {
        this.costPrice = costPrice;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setSellingPrice(Float sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSizeId(String sizeId) {
        this.sizeId = sizeId;
    }
}
