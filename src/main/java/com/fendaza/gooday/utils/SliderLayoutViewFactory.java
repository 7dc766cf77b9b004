package com.fendaza.gooday.utils;

import android.view.ViewGroup;

/**
 * Creates slider layouts and registers no attributes beyond the parent's.
 */
public class SliderLayoutViewFactory extends com.c.a.a.c.f<com.daimajia.slider.library.SliderLayout> {
    public SliderLayoutViewFactory(com.c.a.a.c.d_2<com.daimajia.slider.library.SliderLayout> parent) {
        super(parent);
    }

    @Override
    public com.c.a.a.f.p b(ViewGroup viewGroup, com.google.a.o attrs, com.google.a.o defaultStyle, com.c.a.a.e.j yoga, int lastIndex) {
        return new ManagedSliderLayout(viewGroup.getContext());
    }

    @Override
    protected void b(){
        super.b();
    }
}
