package com.fendaza.gooday.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Builds RelativeLayout views; apart from the parent's attributes it registers only background,
 * with the same rounded pressed-state drawable as the linear layout factory.
 */
public class RelativeLayoutViewFactory extends com.c.a.a.c.f<RelativeLayout> {
    public RelativeLayoutViewFactory(com.c.a.a.c.d_2<RelativeLayout> parent) {
        super(parent);
    }

    @Override
    public com.c.a.a.f.p b(ViewGroup viewGroup, com.google.a.o attrs, com.google.a.o defaultStyle, com.c.a.a.e.j yoga, int lastIndex) {
        return new ManagedRelativeLayout(viewGroup.getContext());
    }

    @Override
    protected void b(){
        super.b();
        a(new com.c.a.a.c.a_2.a_3("background"), new com.c.a.a.d.b_2<RelativeLayout>() {
            @Override
            public void a(RelativeLayout relativeLayout, int i) {
                // Darker shade of the color for the pressed state
                float[] hsv = new float[3];
                Color.colorToHSV(i, hsv);
                // The value channel scaled by 0.8 gives a darker color of the same hue for the
                // pressed state, e.g. 0.5 becomes 0.4.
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

                // The pressed entry must stay before the empty-state entry, since the first
                // matching state wins and an empty set matches always.
                drawable.addState(new int[]{ android.R.attr.state_pressed }, shapePressed);
                drawable.addState(new int[]{ }, shape);

                relativeLayout.setBackground(drawable);
            }

            @Override
            public void a(RelativeLayout relativeLayout, ColorStateList colorStateList) {

            }
        });
    }
}
