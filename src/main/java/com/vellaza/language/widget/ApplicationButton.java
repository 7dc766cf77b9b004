/*
 * Reads text_style from the TextViewStyle attributes, defaulting to 0, and sets the matching
 * typeface of the current language. This happens once in the constructor, so a later language
 * change does not reach a button already built.
 */
package com.vellaza.language.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.vellaza.language.R;
import com.vellaza.language.font.FontHelper;

/**
 * Button in the current language's typeface; the text_style attribute picks the weight.
 */
public class ApplicationButton extends AppCompatButton {

    public ApplicationButton(Context context) {
        this(context, null);
    }

    public ApplicationButton(Context context, AttributeSet attrs) {
        // Falls back to the platform button style, so the button keeps the normal button look.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ApplicationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewStyle);
        setTypeface(FontHelper.getTypeface(context, FontHelper.getStyle(a.getInt(R.styleable.TextViewStyle_text_style, 0))));
        // The TypedArray is recycled once the token has been read, and it must not be used after
        // this.
        a.recycle();
    }
}
