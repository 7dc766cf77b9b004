package com.fendaza.gooday.utils;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that holds a view manager through a getter and setter pair for the framework's
 * use.
 */
public class ManagedRelativeLayout extends RelativeLayout implements com.c.a.a.f.p {
    com.c.a.a.f.b.a_2 viewManager;

    public ManagedRelativeLayout(Context context) {
        super(context);
    }

    public com.c.a.a.f.b.a_2 getViewManager() {
        return viewManager;
    }

    public void setViewManager(com.c.a.a.f.b.a_2 viewManager) {
        this.viewManager = viewManager;
    }
}
