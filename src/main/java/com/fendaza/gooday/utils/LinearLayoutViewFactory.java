package com.fendaza.gooday.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Builds LinearLayout views and maps the background, orientation, alpha and gravity attributes
 * onto them.
 */
public class LinearLayoutViewFactory extends com.c.a.a.c.f<LinearLayout> {

    public LinearLayoutViewFactory(com.c.a.a.c.d_2<LinearLayout> parent){
        super(parent);
    }

    @Override
    public com.c.a.a.f.p b(ViewGroup viewGroup, com.google.a.o attrs, com.google.a.o defaultStyle, com.c.a.a.e.j yoga, int lastIndex) {
        return new ManagedLinearLayout(viewGroup.getContext());
    }

    @Override
    protected void b() {
        // Calls the parent registration first so the attributes added here are registered
        // alongside it.
        super.b();
        a(new com.c.a.a.c.a_2.a_3("background"), new com.c.a.a.d.b_2<LinearLayout>() {

            @Override
            public void a(LinearLayout linearLayout, int i) {
                // Darker shade of the color for the pressed state
                float[] hsv = new float[3];
                Color.colorToHSV(i, hsv);
                // Scaling the HSV value channel by 0.8 darkens the color while keeping its hue and
                // saturation, e.g. a value of 1.0 becomes 0.8.
                hsv[2] *= 0.8f;
                int mPressedColor = Color.HSVToColor(hsv);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                // Eight values give an x and y radius for each of the four corners, so all corners
                // get the same 8px rounding.
                shape.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
                shape.setColor(i);
                // A transparent 3px stroke keeps the same inset border on both shapes without
                // drawing a visible outline.
                shape.setStroke(3, Color.TRANSPARENT);

                GradientDrawable shapePressed = new GradientDrawable();
                shapePressed.setShape(GradientDrawable.RECTANGLE);
                shapePressed.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
                shapePressed.setColor(mPressedColor);
                shapePressed.setStroke(3, Color.TRANSPARENT);

                StateListDrawable drawable = new StateListDrawable();

                // The pressed state is added before the empty state set because a
                // StateListDrawable uses the first matching entry, and the empty set matches every
                // state.
                drawable.addState(new int[]{ android.R.attr.state_pressed }, shapePressed);
                // An empty state array matches any state, so this is the fallback when the view is
                // not pressed.
                drawable.addState(new int[]{ }, shape);

                linearLayout.setBackground(drawable);
            }

            @Override
            public void a(LinearLayout linearLayout, ColorStateList colorStateList) {
            }
        });
        a(new com.c.a.a.c.a_2.a_3("orientation"), new com.c.a.a.d.a_2<LinearLayout>() {
            @Override
            public void a(String s, com.google.a.l value, LinearLayout linearLayout) {
                // Any orientation other than "horizontal" or "vertical" leaves the current
                // orientation unchanged.
                if(value.c().equals("horizontal")) {
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else if(value.c().equals("vertical")) {
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                }
            }
        });
        a(new com.c.a.a.c.a_2.a_3("alpha"), new com.c.a.a.d.a_2<LinearLayout>() {
            @Override
            public void a(String s, com.google.a.l value, LinearLayout linearLayout) {
                linearLayout.setAlpha(value.e());
            }
        });
        a(new com.c.a.a.c.a_2.a_3("gravity"), new com.c.a.a.d.a_2<LinearLayout>() {
            @Override
            public void a(String s, com.google.a.l value, LinearLayout linearLayout) {
                // Only "center", "right" and "left" are handled; any other gravity value is
                // ignored.
                if(value.c().equals("center")) {
                    linearLayout.setGravity(Gravity.CENTER);
                } else if(value.c().equals("right")) {
                    linearLayout.setGravity(Gravity.RIGHT);
                } else if(value.c().equals("left")) {
                    linearLayout.setGravity(Gravity.LEFT);
                }
            }
        });

    }
}
