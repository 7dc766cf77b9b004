/*
 * Chooses its typeface from the text_style attribute at construction, with token 0 as the default.
 * Code can change the weight later through setType. Both paths go through FontHelper with the
 * language current at that moment.
 */
package com.vellaza.language.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.vellaza.language.R;
import com.vellaza.language.font.FontHelper;

/**
 * TextView in the current language's typeface; the text_style attribute or setType picks the
 * weight.
 */
public class ApplicationTextView extends AppCompatTextView {

    public ApplicationTextView(Context context) {
        this(context, null);
    }

    public ApplicationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ApplicationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewStyle);
        setType(a.getInt(R.styleable.TextViewStyle_text_style, 0));
        a.recycle();
    }

    /**
     * Unknown tokens give the regular weight. The language is read at call time, so a call after a
     * language change picks up the new language.
     */
    public void setType(int styleToken) {
        setTypeface(FontHelper.getTypeface(getContext(), FontHelper.getStyle(styleToken)));
    }
}
