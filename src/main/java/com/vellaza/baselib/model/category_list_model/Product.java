/*
 * Represents a catalog product: name, id, description, currency, documents, display id, color and
 * price option lists, and three capability flags mapped from JSON. It also holds unannotated
 * fields for item state: a count, a map of ProductOrderItem values by string key, two selected
 * indexes and two list adapters. The Parcel constructor reads exactly what writeToParcel writes,
 * in the same order. That includes the count and the map but not the indexes or adapters, which
 * come back as 0 and null.
 */
package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.BaseAdapter;

import com.vellaza.baselib.model.post_order_data_model.ProductOrderItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Product implements Parcelable, Serializable {
    @Expose
    @SerializedName(value = "name")

    private String name;
    @Expose
    @SerializedName(value = "id")

    private Integer id;
    @Expose
    @SerializedName(value = "description")

    private String description;
    @Expose
    @SerializedName(value = "currency")

    private String currency;

    @Expose
    @SerializedName(value = "document_list")
    private List<DocumentList> documentList = null;

    @Expose
    @SerializedName(value = "display_id")

    private String displayId;

    @Expose
    @SerializedName(value = "color_map")

    private List<ColorMap> colorsMapList = null;

    @Expose
    @SerializedName(value = "price_map")
    private List<PriceMap> priceMapList = null;

    @Expose
    @SerializedName(value = "has_size")
    private Boolean hasSize;

    @Expose
    @SerializedName(value = "has_color")
    private Boolean hasColor;

    @Expose
    @SerializedName(value = "has_discount")
    private Boolean hasDiscount;

    /**
     * Has no JSON annotation. It is parcelled last as a generic map, so its values must be types
     * that Parcel.writeMap can write.
     */
    private HashMap<String, ProductOrderItem> productCountMap;
    private int selectedColorIndex;
    private int selectedSizeIndex;
    /**
     * Android adapter objects held by reference. They are not parcelled and are null after a
     * parcel round trip.
     */
    private BaseAdapter colorSpinnerAdapter;
    private BaseAdapter sizeSpinnerAdapter;
    /**
     * Starts at 0 and is parcelled right after displayId.
     */
    private int product_count = 0;


    public BaseAdapter getColorSpinnerAdapter() {
        return colorSpinnerAdapter;
    }

    public void setColorSpinnerAdapter(BaseAdapter colorSpinnerAdapter) {
        this.colorSpinnerAdapter = colorSpinnerAdapter;
    }

    public BaseAdapter getSizeSpinnerAdapter() {
        return sizeSpinnerAdapter;
    }

    public void setSizeSpinnerAdapter(BaseAdapter sizeSpinnerAdapter) {
        this.sizeSpinnerAdapter = sizeSpinnerAdapter;
    }

    public int getSelectedSizeIndex() {
        return selectedSizeIndex;
    }

    public void setSelectedSizeIndex(int selectedSizeIndex) {
        this.selectedSizeIndex = selectedSizeIndex;
    }

    public int getSelectedColorIndex() {
        return selectedColorIndex;
    }

    public void setSelectedColorIndex(int selectedColorIndex) {
        this.selectedColorIndex = selectedColorIndex;
    }

    public HashMap<String, ProductOrderItem> getProductCountMap() {
        return productCountMap;
    }

    public void setProductCountMap(HashMap<String, ProductOrderItem> productCountMap) {
        this.productCountMap = productCountMap;
    }

    public Boolean getHasColor() {
        return hasColor;
    }

    public void setHasColor(Boolean hasColor) {
        this.hasColor = hasColor;
    }

    public Boolean getHasSize() {
        return hasSize;
    }

    public void setHasSize(Boolean hasSize) {
        this.hasSize = hasSize;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public Boolean getHasDiscount() {
        return hasDiscount;
    }

    public Integer getId() {
        return id;
    }

    public List<ColorMap> getColorsMapList() {
        return colorsMapList;
    }

    public String getCurrency() {
        return currency;
    }

    public void setColorsMapList(List<ColorMap> colorsMapList) {
        this.colorsMapList = colorsMapList;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasDiscount(Boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }
    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public List<DocumentList> getDocumentList() {
        return documentList;
    }

    public String getDisplayId() {
        return displayId;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setDocumentList(List<DocumentList> documentList) {
        this.documentList = documentList;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public List<PriceMap> getPriceMapList() {
        return priceMapList;
    }

    public void setPriceMapList(List<PriceMap> priceMapList) {
        this.priceMapList = priceMapList;
    }

    public int getProduct_count() {
        return product_count;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    /**
     * Field order is id, name, description, currency, documentList, displayId, product_count,
     * colors, prices, hasSize, hasColor, hasDiscount, then the map. This mirrors writeToParcel one
     * for one.
     */
    protected Product(Parcel in) {
        product_count = 0;
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        currency = in.readString();
        documentList = in.createTypedArrayList(DocumentList.CREATOR);
        displayId = in.readString();
        product_count = in.readInt();
        colorsMapList = in.createTypedArrayList(ColorMap.CREATOR);
        priceMapList = in.createTypedArrayList(PriceMap.CREATOR);
        // Any nonzero byte reads as true, matching the 0x01/0x00 bytes that writeToParcel writes
        // for each flag.
        hasSize = in.readByte() != 0x00;
        hasColor = in.readByte() != 0x00;
        hasDiscount = in.readByte() != 0x00;
        // Passing ProductOrderItem's class loader lets readHashMap rebuild values of that class
        // written by writeMap.
        productCountMap = in.readHashMap(ProductOrderItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The nested DocumentList, ColorMap and PriceMap lists go through writeTypedList. Each element
     * is written by its own writeToParcel and rebuilt on read by its type's CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(currency);
        dest.writeTypedList(documentList);
        dest.writeString(displayId);
        dest.writeInt(product_count);
        dest.writeTypedList(colorsMapList);
        dest.writeTypedList(priceMapList);
        // Each flag becomes one byte: true writes 0x01 and false writes 0x00. For example, hasSize
        // true and hasColor false give bytes 1 then 0.
        dest.writeByte((byte) (hasSize ? 0x01 : 0x00));
        dest.writeByte((byte) (hasColor ? 0x01 : 0x00));
        dest.writeByte((byte) (hasDiscount ? 0x01 : 0x00));
        dest.writeMap(productCountMap);
    }
}
