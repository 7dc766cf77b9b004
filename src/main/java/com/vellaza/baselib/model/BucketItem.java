/*
 * Holds one bucket entry from a response, and can also build placeholder entries to show while
 * real ones load. Identity rests only on the numeric id; name, image, label and page count play no
 * part in equality.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * BucketItem for holding bucket item response data.
 */

public class BucketItem {
    private int id;
    private Name name;
    private String image_url;
    private String updated_at;
    private String label;
    @SerializedName("page_count")
    private int page_count;

    /**
     * Builds itemCount placeholders with ids running from 1 up to itemCount, all sharing one Name
     * whose text is " - " and each with " - " as its update time. For example, 3 gives ids 1, 2
     * and 3, while 0 or a negative count gives an empty list. Because the Name is shared, editing
     * it on one placeholder changes every placeholder.
     */
    public static List<BucketItem> createBucketItem(int itemCount, int loaderColor) {
        List<BucketItem> models = new ArrayList<BucketItem>();
        Name name = new Name();
        name.setText(" - ");
        for (int i = 1; i <= itemCount; i++) {
            BucketItem item = new BucketItem();
            item.setId(i);
            item.setName(name);
            item.setUpdatedAt(" - ");
            models.add(item);
        }
        return models;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    /**
     * Two items are the same bucket when their ids match, so a re-fetched page adds no duplicates.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof BucketItem && ((BucketItem) other).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with the id-based equals, so equal items
        // always land in the same hash bucket.
        return id;
    }
}
