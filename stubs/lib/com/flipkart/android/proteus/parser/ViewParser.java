/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.parser;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.flipkart.android.proteus.builder.LayoutBuilderCallback;
import com.flipkart.android.proteus.processor.AttributeProcessor;
import com.flipkart.android.proteus.processor.ColorResourceProcessor;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusAndroidView;
import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Type "View": size, background colour, padding and visibility of any view; "onClick" hands a tap
 * and the attribute's value to the listener of the builder that built the view.
 */
public class ViewParser<V extends View> extends Parser<V> {

    @Override
    public ProteusView createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        return new ProteusAndroidView(parent.getContext());
    }

    /**
     * Attributes that the library's ViewParser also handles, such as layout_margin or
     * layout_gravity, have no processor in this stub. handleAttribute returns false for them and
     * applies nothing.
     */
    @Override
    protected void prepareHandlers() {
        addHandler(new Attributes.Attribute("layout_width"), new AttributeProcessor<V>() {
            @Override
            public void handle(String key, JsonElement value, V view) {
                layoutParams(view).width = dimension(view, value.getAsString());
            }
        });
        addHandler(new Attributes.Attribute("layout_height"), new AttributeProcessor<V>() {
            @Override
            public void handle(String key, JsonElement value, V view) {
                layoutParams(view).height = dimension(view, value.getAsString());
            }
        });
        addHandler(new Attributes.Attribute("background"), new ColorResourceProcessor<V>() {
            @Override
            public void setColor(V view, int color) {
                view.setBackgroundColor(color);
            }

            @Override
            public void setColor(V view, ColorStateList colors) {
                view.setBackgroundColor(colors.getDefaultColor());
            }
        });
        addHandler(new Attributes.Attribute("padding"), new AttributeProcessor<V>() {
            @Override
            public void handle(String key, JsonElement value, V view) {
                int padding = dimension(view, value.getAsString());
                view.setPadding(padding, padding, padding, padding);
            }
        });
        addHandler(new Attributes.Attribute("visibility"), new AttributeProcessor<V>() {
            @Override
            public void handle(String key, JsonElement value, V view) {
                String visibility = value.getAsString();
                view.setVisibility("gone".equals(visibility) ? View.GONE
                        : "invisible".equals(visibility) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        addHandler(new Attributes.Attribute("onClick"), new AttributeProcessor<V>() {
            @Override
            public void handle(String key, final JsonElement value, V view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutBuilderCallback listener = ((ProteusView) v).getViewManager().getLayoutBuilder().getListener();
                        if (listener != null) {
                            listener.onEvent((ProteusView) v, value);
                        }
                    }
                });
            }
        });
    }

    private static ViewGroup.LayoutParams layoutParams(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view.getLayoutParams();
    }

    /** "match_parent", "wrap_content", or a number with an optional dp, sp or px unit. */
    static int dimension(View view, String value) {
        if ("match_parent".equals(value) || "fill_parent".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ("wrap_content".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int unit = value.endsWith("dp") ? TypedValue.COMPLEX_UNIT_DIP
                : value.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX;
        float number = Float.parseFloat(value.replaceAll("(dp|sp|px)$", ""));
        return (int) TypedValue.applyDimension(unit, number, view.getResources().getDisplayMetrics());
    }
}
