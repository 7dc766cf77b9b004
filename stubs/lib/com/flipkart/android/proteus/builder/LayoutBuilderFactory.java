/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.builder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flipkart.android.proteus.parser.ImageViewParser;
import com.flipkart.android.proteus.parser.TextViewParser;
import com.flipkart.android.proteus.parser.ViewGroupParser;
import com.flipkart.android.proteus.parser.ViewParser;
import com.google.gson.JsonObject;

import java.util.Map;

/** Makes layout builders with the handlers of the plain types: View, ViewGroup, TextView, ImageView. */
public class LayoutBuilderFactory {

    public LayoutBuilder getDataAndViewParsingLayoutBuilder(Map<String, JsonObject> layouts) {
        LayoutBuilder builder = new LayoutBuilder(layouts);
        // Only four plain types are registered here, unlike Proteus, whose factory also registers
        // layout types such as LinearLayout and FrameLayout.
        builder.registerHandler("View", new ViewParser<View>());
        builder.registerHandler("ViewGroup", new ViewGroupParser<ViewGroup>(new ViewParser<ViewGroup>()));
        builder.registerHandler("TextView", new TextViewParser<TextView>(new ViewParser<TextView>()));
        builder.registerHandler("ImageView", new ImageViewParser<ImageView>(new ViewParser<ImageView>()));
        return builder;
    }
}
