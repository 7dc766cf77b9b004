/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.builder;

import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.JsonElement;

/** Hears the events of the views a layout builder built: a tap on a view with "onClick". */
public interface LayoutBuilderCallback {

    void onEvent(ProteusView view, JsonElement value);
}
