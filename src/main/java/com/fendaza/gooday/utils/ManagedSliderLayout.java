package com.fendaza.gooday.utils;

import android.content.Context;

/**
 * SliderLayout that also holds a view manager so the framework can create and manage it like other
 * layouts.
 */
public class ManagedSliderLayout extends com.daimajia.slider.library.SliderLayout implements com.c.a.a.f.p {
    com.c.a.a.f.b.a_2 viewManager;
    public ManagedSliderLayout(Context context) {
        super(context);
    }
    public com.c.a.a.f.b.a_2 getViewManager(){
        return viewManager;
    }
    public void setViewManager(com.c.a.a.f.b.a_2 viewManager) {
        this.viewManager = viewManager;
    }
}
