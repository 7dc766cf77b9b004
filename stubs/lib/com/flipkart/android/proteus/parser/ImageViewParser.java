/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.parser;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.flipkart.android.proteus.processor.AttributeProcessor;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusImageView;
import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

/** Type "ImageView": src, an image URL loaded with Picasso; view attributes as "View". */
public class ImageViewParser<V extends ImageView> extends WrappableParser<V> {

    public ImageViewParser(Parser<V> wrappedParser) {
        super(wrappedParser);
    }

    @Override
    public ProteusView createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        return new ProteusImageView(parent.getContext());
    }

    @Override
    protected void prepareHandlers() {
        addHandler(new Attributes.Attribute("src"), new AttributeProcessor<V>() {
            @Override
            public void handle(String key, JsonElement value, V view) {
                Picasso.with(view.getContext()).load(value.getAsString()).into(view);
            }
        });
    }
}
