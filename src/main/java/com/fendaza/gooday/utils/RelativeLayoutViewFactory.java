/*
 * Lets a Proteus parser build RelativeLayouts from JSON, creating a ManagedRelativeLayout for each
 * node. On top of the parent's handlers it registers one more, for background. That handler turns
 * a single color into a rounded rectangle whose pressed state is drawn darker, just as the linear
 * layout factory does.
 */
package com.fendaza.gooday.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RelativeLayoutViewFactory extends com.flipkart.android.proteus.parser.WrappableParser<RelativeLayout> {
    public RelativeLayoutViewFactory(com.flipkart.android.proteus.parser.Parser<RelativeLayout> parent) {
        super(parent);
    }

    @Override
    public com.flipkart.android.proteus.view.ProteusView createView(ViewGroup viewGroup, com.google.gson.JsonObject attrs, com.google.gson.JsonObject defaultStyle, com.flipkart.android.proteus.toolbox.Styles yoga, int lastIndex) {
        // Only the parent's Context is read; the JSON attributes and style arguments play no part
        // in building the view.
        return new ManagedRelativeLayout(viewGroup.getContext());
    }

    @Override
    protected void prepareHandlers(){
        // The parent's handlers are registered first, then the background handler below.
        super.prepareHandlers();
        addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("background"), new com.flipkart.android.proteus.processor.ColorResourceProcessor<RelativeLayout>() {
            @Override
            public void setColor(RelativeLayout relativeLayout, int i) {
                // Darker shade of the color for the pressed state
                float[] hsv = new float[3];
                Color.colorToHSV(i, hsv);
                // Multiplying the HSV value by 0.8 darkens the color by a fifth, so a value of 0.9
                // becomes 0.72 while hue and saturation stay fixed.
                hsv[2] *= 0.8f;
                int mPressedColor = Color.HSVToColor(hsv);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
                shape.setColor(i);
                shape.setStroke(3, Color.TRANSPARENT);

                GradientDrawable shapePressed = new GradientDrawable();
                shapePressed.setShape(GradientDrawable.RECTANGLE);
                shapePressed.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
                shapePressed.setColor(mPressedColor);
                shapePressed.setStroke(3, Color.TRANSPARENT);

                StateListDrawable drawable = new StateListDrawable();

                // The pressed entry goes in before the catch-all empty state set because the first
                // matching entry wins.
                drawable.addState(new int[]{ android.R.attr.state_pressed }, shapePressed);
                drawable.addState(new int[]{ }, shape);

                relativeLayout.setBackground(drawable);
            }

            @Override
            public void setColor(RelativeLayout relativeLayout, ColorStateList colorStateList) {

            }
        });
    }
}
