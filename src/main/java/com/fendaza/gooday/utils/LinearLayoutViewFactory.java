/*
 * Teaches a Proteus layout parser to build LinearLayouts from JSON. createView supplies the view,
 * and prepareHandlers registers one processor per attribute name; each processor reads a JSON
 * value and applies it to the layout. The background handler turns a single color into a rounded
 * rectangle that darkens while pressed. Orientation and gravity map a few fixed strings to Android
 * constants, and alpha passes a number straight through. The parent parser given to the
 * constructor goes to the wrapping base class, whose handlers are registered before these.
 */
package com.fendaza.gooday.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearLayoutViewFactory extends com.flipkart.android.proteus.parser.WrappableParser<LinearLayout> {

    /**
     * The parent parser is passed to WrappableParser unchanged, and this class keeps no state of
     * its own.
     */
    public LinearLayoutViewFactory(com.flipkart.android.proteus.parser.Parser<LinearLayout> parent){
        super(parent);
    }

    /**
     * Only the parent ViewGroup's Context is read here; the JSON attributes, default style, styles
     * and index are not used to build the view.
     */
    @Override
    public com.flipkart.android.proteus.view.ProteusView createView(ViewGroup viewGroup, com.google.gson.JsonObject attrs, com.google.gson.JsonObject defaultStyle, com.flipkart.android.proteus.toolbox.Styles yoga, int lastIndex) {
        return new ManagedLinearLayout(viewGroup.getContext());
    }

    @Override
    protected void prepareHandlers() {
        // Registers the base class's handlers before the four added below.
        super.prepareHandlers();
        addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("background"), new com.flipkart.android.proteus.processor.ColorResourceProcessor<LinearLayout>() {

            @Override
            public void setColor(LinearLayout linearLayout, int i) {
                // Darker shade of the color for the pressed state
                float[] hsv = new float[3];
                Color.colorToHSV(i, hsv);
                // Scales only the brightness channel by 0.8 and keeps hue and saturation. A value
                // of 1.0 becomes 0.8, 0.5 becomes 0.4, and black stays black because 0 × 0.8 is 0.
                hsv[2] *= 0.8f;
                int mPressedColor = Color.HSVToColor(hsv);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                // The eight numbers are x and y radius pairs for the four corners, 8 px each. The
                // pressed shape uses the same radii, so the outline does not change on touch.
                shape.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
                shape.setColor(i);
                // The 3 px stroke is transparent, so it draws no visible border.
                shape.setStroke(3, Color.TRANSPARENT);

                GradientDrawable shapePressed = new GradientDrawable();
                shapePressed.setShape(GradientDrawable.RECTANGLE);
                shapePressed.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
                shapePressed.setColor(mPressedColor);
                shapePressed.setStroke(3, Color.TRANSPARENT);

                StateListDrawable drawable = new StateListDrawable();

                // A StateListDrawable uses the first entry whose states match, and the empty set
                // below matches every state. The pressed entry must therefore be added first, or
                // it would never show.
                drawable.addState(new int[]{ android.R.attr.state_pressed }, shapePressed);
                drawable.addState(new int[]{ }, shape);

                linearLayout.setBackground(drawable);
            }

            @Override
            public void setColor(LinearLayout linearLayout, ColorStateList colorStateList) {
            }
        });
        // Only the exact lowercase strings "horizontal" and "vertical" change the orientation; any
        // other string leaves the current one in place.
        addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("orientation"), new com.flipkart.android.proteus.processor.AttributeProcessor<LinearLayout>() {
            @Override
            public void handle(String s, com.google.gson.JsonElement value, LinearLayout linearLayout) {
                if(value.getAsString().equals("horizontal")) {
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else if(value.getAsString().equals("vertical")) {
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                }
            }
        });
        addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("alpha"), new com.flipkart.android.proteus.processor.AttributeProcessor<LinearLayout>() {
            @Override
            public void handle(String s, com.google.gson.JsonElement value, LinearLayout linearLayout) {
                // The value must be a number or a numeric string, where 0 is fully transparent and
                // 1 fully opaque; a non-numeric string throws NumberFormatException.
                linearLayout.setAlpha(value.getAsFloat());
            }
        });
        addHandler(new com.flipkart.android.proteus.parser.Attributes.Attribute("gravity"), new com.flipkart.android.proteus.processor.AttributeProcessor<LinearLayout>() {
            @Override
            public void handle(String s, com.google.gson.JsonElement value, LinearLayout linearLayout) {
                // Each branch replaces the whole gravity, so only one of center, right or left
                // applies. An unknown string such as "top" leaves gravity unchanged.
                if(value.getAsString().equals("center")) {
                    linearLayout.setGravity(Gravity.CENTER);
                } else if(value.getAsString().equals("right")) {
                    linearLayout.setGravity(Gravity.RIGHT);
                } else if(value.getAsString().equals("left")) {
                    linearLayout.setGravity(Gravity.LEFT);
                }
            }
        });

    }
}
