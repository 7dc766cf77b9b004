/*
 * Gives the slider library's SliderLayout the ProteusView contract by holding a view manager in a
 * field; getViewManager returns null until setViewManager has been called.
 */
package com.fendaza.gooday.utils;

import android.content.Context;

public class ManagedSliderLayout extends com.daimajia.slider.library.SliderLayout implements com.flipkart.android.proteus.view.ProteusView {
    com.flipkart.android.proteus.view.manager.ProteusViewManager viewManager;
    public ManagedSliderLayout(Context context) {
        super(context);
    }
    public com.flipkart.android.proteus.view.manager.ProteusViewManager getViewManager(){
        return viewManager;
    }
    public void setViewManager(com.flipkart.android.proteus.view.manager.ProteusViewManager viewManager) {
        this.viewManager = viewManager;
    }
}
