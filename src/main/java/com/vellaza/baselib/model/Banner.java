/*
 * Gson model of the banner call: a list of items, each carrying an image URL.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Banners of the home screen.
 */
public class Banner {
    /**
     * Null when the key is missing, which is why MainActivity checks it before looping.
     */
    @SerializedName("banners")
    private List<Item> banners;

    public List<Item> getBanners() {
        return banners;
    }

    /** One banner image. */
    public static class Item {
        /**
         * Mapped from "image_url" and loaded into the slider as given.
         */
        @SerializedName("image_url")
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
