/*
 * Registers SliderLayout with a Proteus parser. Each JSON node becomes a ManagedSliderLayout built
 * from the parent's Context, and no handlers are added beyond the parent's.
 */
package com.fendaza.gooday.utils;

import android.view.ViewGroup;

public class SliderLayoutViewFactory extends com.flipkart.android.proteus.parser.WrappableParser<com.daimajia.slider.library.SliderLayout> {
    public SliderLayoutViewFactory(com.flipkart.android.proteus.parser.Parser<com.daimajia.slider.library.SliderLayout> parent) {
        super(parent);
    }

    @Override
    public com.flipkart.android.proteus.view.ProteusView createView(ViewGroup viewGroup, com.google.gson.JsonObject attrs, com.google.gson.JsonObject defaultStyle, com.flipkart.android.proteus.toolbox.Styles yoga, int lastIndex) {
        return new ManagedSliderLayout(viewGroup.getContext());
    }

    @Override
    protected void prepareHandlers(){
        // Only the inherited handlers apply, so slider attributes are handled solely by what the
        // parent registers.
        super.prepareHandlers();
    }
}
