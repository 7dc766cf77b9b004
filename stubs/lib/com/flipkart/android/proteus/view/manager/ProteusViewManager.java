/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.view.manager;

import com.flipkart.android.proteus.builder.LayoutBuilder;

/** What a ProteusView is managed by: the layout builder that built it. */
public interface ProteusViewManager {

    LayoutBuilder getLayoutBuilder();
}
