/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.parser;

import android.view.ViewGroup;

import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusFrameLayout;
import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.JsonObject;

/** Type "ViewGroup": a container (the builder adds its "children"); view attributes as "View". */
public class ViewGroupParser<V extends ViewGroup> extends WrappableParser<V> {

    public ViewGroupParser(Parser<V> wrappedParser) {
        super(wrappedParser);
    }

    @Override
    public ProteusView createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        return new ProteusFrameLayout(parent.getContext());
    }
}
