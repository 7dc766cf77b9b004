/*
 * An edit field for text input whose typeface is set through FontHelper when it is created and
 * again on request. Each constructor passes its XML attributes to applyStyleAttributes, which
 * reads the integer text_style, maps it to a TypefaceStyle and applies the resulting Typeface.
 * setType and setTypeface(TypefaceStyle) repeat the same mapping later.
 */
package com.vellaza.language.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

import com.vellaza.language.R;
import com.vellaza.language.font.FontHelper;
import com.vellaza.language.font.TypefaceStyle;

public class ApplicationTextInputEditText extends TextInputEditText {

    public ApplicationTextInputEditText(Context context) {
        super(context);
        applyStyleAttributes(null, 0);
    }

    public ApplicationTextInputEditText(Context context, AttributeSet atr) {
        super(context, atr);
        applyStyleAttributes(atr, 0);
    }

    public ApplicationTextInputEditText(Context context, AttributeSet atr, int style) {
        super(context, atr, style);
        applyStyleAttributes(atr, style);
    }

    /**
     * Apply the attribute if {@link TextViewStyle} is set on XML
     *
     * @param attrs      XML attribute set for the view
     * @param styleToken Style information token of the view
     */
    private void applyStyleAttributes(AttributeSet attrs, int styleToken) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewStyle, styleToken, 0);
        // If text_style is absent, the style token passed in becomes the style number, so the one-
        // and two-argument constructors use 0.
        int textStyle = a.getInt(R.styleable.TextViewStyle_text_style, styleToken);

        TypefaceStyle style = FontHelper.getStyle(textStyle);
        setTypeface(FontHelper.getTypeface(getContext(), style));
        // The TypedArray is recycled only after its value has been read.
        a.recycle();
    }

    /**
     * Maps an integer style number through FontHelper.getStyle, the same mapping used for the XML
     * text_style attribute.
     */
    public void setType(int styleToken) {
        TypefaceStyle oneProximaNova = FontHelper.getStyle(styleToken);
        setTypeface(FontHelper.getTypeface(getContext(), oneProximaNova));
    }

    public void setTypeface(TypefaceStyle style) {
        setTypeface(FontHelper.getTypeface(getContext(), style));
    }

}
