/*
 * A plain LinearLayout that also implements the JSON layout engine's ProteusView. It does nothing
 * with the view manager except store it for the engine to read back.
 */
package com.fendaza.gooday.utils;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * LinearLayout that holds a view manager through a getter and setter pair for the framework's
 * use.
 */
public class ManagedLinearLayout extends LinearLayout implements com.flipkart.android.proteus.view.ProteusView {
    /**
     * Package-private and null until the engine calls setViewManager.
     */
    com.flipkart.android.proteus.view.manager.ProteusViewManager viewManager;

    public ManagedLinearLayout(Context context) {
        super(context);
    }

    public com.flipkart.android.proteus.view.manager.ProteusViewManager getViewManager() {
        return viewManager;
    }

    public void setViewManager(com.flipkart.android.proteus.view.manager.ProteusViewManager viewManager) {
        this.viewManager = viewManager;
    }
}
