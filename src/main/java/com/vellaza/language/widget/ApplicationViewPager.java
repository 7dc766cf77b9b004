/*
 * ViewPager that adds no behaviour: both constructors only pass their arguments to the ViewPager
 * constructors.
 */
package com.vellaza.language.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager.
 */
public class ApplicationViewPager extends ViewPager {

    public ApplicationViewPager(Context context) {
        super(context);
    }

    public ApplicationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
