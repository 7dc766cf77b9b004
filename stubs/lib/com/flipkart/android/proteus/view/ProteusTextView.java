/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.view;

import android.content.Context;

import com.flipkart.android.proteus.view.manager.ProteusViewManager;

public class ProteusTextView extends android.widget.TextView implements ProteusView {

    private ProteusViewManager viewManager;

    public ProteusTextView(Context context) {
        super(context);
    }

    @Override
    public ProteusViewManager getViewManager() {
        return viewManager;
    }

    @Override
    public void setViewManager(ProteusViewManager viewManager) {
        this.viewManager = viewManager;
    }
}
