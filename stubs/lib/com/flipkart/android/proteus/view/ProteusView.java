/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.view;

import com.flipkart.android.proteus.view.manager.ProteusViewManager;

/** A view built from a JSON layout; it holds its view manager. */
public interface ProteusView {

    ProteusViewManager getViewManager();

    void setViewManager(ProteusViewManager viewManager);
}
