/*
 * Holds one payment link as Gson reads it from JSON, using the @SerializedName keys, and passes it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must write
 * and read the same nine scalar fields in the same order. The two lists are not part of the
 * parcel, so a copy rebuilt from a Parcel has an empty document_list and a null interlinks. Price
 * is clamped on the way out, so a null or non-positive price arrives as 0.
 */
package com.vellaza.baselib.model.payment_link_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaymentLink implements Parcelable {

    @Expose
    @SerializedName(value = "id")
    private int id;
    @Expose
    @SerializedName(value = "name")
    private String name;
    @Expose
    @SerializedName(value = "currency")
    private String currency;
    /**
     * Boxed, so a link whose JSON has no price keeps null here, while setPrice takes a primitive
     * and autoboxes it.
     */
    @Expose
    @SerializedName(value = "price")
    private Float price;
    @Expose
    @SerializedName(value = "display_id")
    private String display_id;
    @Expose
    @SerializedName(value = "description")
    private String description;
    @Expose
    @SerializedName(value = "is_live")
    private boolean is_live;
    @Expose
    @SerializedName(value = "url")
    String url;
    @Expose
    @SerializedName(value = "url_title")
    String url_title;

    /**
     * The initializer also runs in the Parcel constructor, so copies built from a Parcel hold an
     * empty list here rather than null.
     */
    @Expose
    @SerializedName(value = "document_list")
    private List<DocumentList> document_list = new ArrayList<>();

    /**
     * Has no initializer, so it stays null until Gson or setInterlinks fills it, and it is always
     * null on Parcel-built copies.
     */
    @Expose
    @SerializedName(value = "interlinks")
    private List<Interlink> interlinks;


    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplay_id() {
        return display_id;
    }

    public List<DocumentList> getDocument_list() {
        return document_list;
    }

    public int getId() {
        return id;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }

    public String getName() {
        return name;
    }

    public Float getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_title() {
        return url_title;
    }

    public boolean is_live() {
        return is_live;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplay_id(String display_id) {
        this.display_id = display_id;
    }

    public void setDocument_list(List<DocumentList> document_list) {
        this.document_list = document_list;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInterlinks(List<Interlink> interlinks) {
        this.interlinks = interlinks;
    }

    public void setIs_live(boolean is_live) {
        this.is_live = is_live;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The primitive parameter autoboxes into the Float field, so this setter can change a price
     * but cannot clear it back to null.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_title(String url_title) {
        this.url_title = url_title;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later read. The price read back here is always non-null.
     */
    protected PaymentLink(Parcel in) {
        id = in.readInt();
        name = in.readString();
        currency = in.readString();
        price = in.readFloat();
        display_id = in.readString();
        description = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, so any non-zero byte reads as
        // true.
        is_live = in.readByte() != 0;
        url = in.readString();
        url_title = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(currency);
        // Null, zero and negative prices are all written as 0; for example -5.0 becomes 0.0 and
        // 12.5 goes through unchanged. The null check comes first so the comparison never unboxes
        // a null Float.
        if (price != null && price > 0) {
            dest.writeFloat(price);
        } else {
            dest.writeFloat(0);
        }
        dest.writeString(display_id);
        dest.writeString(description);
        dest.writeByte((byte) (is_live ? 1 : 0));
        dest.writeString(url);
        dest.writeString(url_title);
    }

    /**
     * Android uses this static CREATOR to rebuild single PaymentLink objects and arrays of them
     * from a Parcel.
     */
    public static final Creator<PaymentLink> CREATOR = new Creator<PaymentLink>() {
        @Override
        public PaymentLink createFromParcel(Parcel in) {
            return new PaymentLink(in);
        }

        @Override
        public PaymentLink[] newArray(int size) {
            return new PaymentLink[size];
        }
    };
}
