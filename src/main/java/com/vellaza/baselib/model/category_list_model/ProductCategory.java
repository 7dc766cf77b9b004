/*
 * Groups a category's id, name, image URL, product count, product list, price flag and interlinks,
 * filled from JSON or built directly and parcelled field by field. Products travel as a typed
 * list, each through Product's own writeToParcel, so a category's parcel holds every product's
 * full parcel in turn.
 */
package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A category with its products. interlinks is annotated for JSON and is parcelled after the other
 * fields.
 */
public class ProductCategory implements Parcelable, Serializable {
    @Expose
    @SerializedName(value = "id")

    private Integer id;
    @Expose
    @SerializedName(value = "name")

    private String name;
    @Expose
    @SerializedName(value = "image_url")

    private String imageUrl;
    @Expose
    @SerializedName(value = "number_of_products")

    private int numberOfProducts;
    @Expose
    @SerializedName(value = "products")

    private List<Product> products = null;

    @Expose
    @SerializedName(value = "has_price")
    private Boolean hasPrice;
    @Expose
    @SerializedName(value = "interlinks")

    private List<Interlink> interlinks = null;

    public static final Creator<ProductCategory> CREATOR = new Creator<ProductCategory>() {
        @Override
        public ProductCategory createFromParcel(Parcel in) {
            return new ProductCategory(in);
        }

        @Override
        public ProductCategory[] newArray(int size) {
            return new ProductCategory[size];
        }
    };

    /**
     * The primitive id and hasPrice are boxed into the Integer and Boolean fields. interlinks is
     * not set here and stays null.
     */
    public ProductCategory(int id, String name, String imageUrl, int nymberOfProducts, List<Product> products, boolean hasPrice) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.numberOfProducts = nymberOfProducts;
        this.products = products;
        this.hasPrice = hasPrice;
    }

    public Boolean getHasPrice() {
        return hasPrice;
    }

    public Integer getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfProducts() {
        return numberOfProducts;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setHasPrice(Boolean hasPrice) {
        this.hasPrice = hasPrice;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageUrl(String image_url) {
        this.imageUrl = image_url;
    }

    public void setInterlinks(List<Interlink> interlinks) {
        this.interlinks = interlinks;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberOfProducts(int numberOfProducts) {
        this.numberOfProducts = numberOfProducts;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * The read order must match writeToParcel. interlinks is read last.
     */
    public ProductCategory(Parcel in) {
        id = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        numberOfProducts = in.readInt();
        products = in.createTypedArrayList(Product.CREATOR);
        // A nonzero byte gives true; writeToParcel writes 1 for true and 0 for false.
        hasPrice = in.readByte() != 0;
        // readArrayList uses Interlink's class loader to resolve the class names that writeList
        // stored with each element.
        interlinks = in.readArrayList(Interlink.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeInt(numberOfProducts);
        dest.writeTypedList(products);
        dest.writeByte((byte) (hasPrice ? 0x01 : 0x00));
        // Unlike writeTypedList used for products, writeList stores each element with its type
        // tag. The reading side must therefore use readArrayList rather than createTypedArrayList.
        dest.writeList(interlinks);
    }
}
