/*
 * Stand-in for Flipkart Proteus (JSON layout engine; no registry serves it): only the types and
 * members that the app's view factories and MainActivity call.
 */
package com.flipkart.android.proteus.parser;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flipkart.android.proteus.processor.AttributeProcessor;
import com.flipkart.android.proteus.processor.ColorResourceProcessor;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusTextView;
import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Type "TextView": text, textColor and textSize; view attributes as "View". */
public class TextViewParser<V extends TextView> extends WrappableParser<V> {

    public TextViewParser(Parser<V> wrappedParser) {
        super(wrappedParser);
    }

    @Override
    public ProteusView createView(ViewGroup parent, JsonObject layout, JsonObject data, Styles styles, int index) {
        return new ProteusTextView(parent.getContext());
    }

    /**
     * Only these three attributes are registered here. Attributes that the library's
     * TextViewParser also handles, such as maxLines or ellipsize, fall through to the wrapped
     * parser, which does not know them either, so they are dropped.
     */
    @Override
    protected void prepareHandlers() {
        addHandler(new Attributes.Attribute("text"), new AttributeProcessor<V>() {
            @Override
            public void handle(String key, JsonElement value, V view) {
                view.setText(value.getAsString());
            }
        });
        addHandler(new Attributes.Attribute("textColor"), new ColorResourceProcessor<V>() {
            @Override
            public void setColor(V view, int color) {
                view.setTextColor(color);
            }

            @Override
            public void setColor(V view, ColorStateList colors) {
                view.setTextColor(colors);
            }
        });
        addHandler(new Attributes.Attribute("textSize"), new AttributeProcessor<V>() {
            @Override
            public void handle(String key, JsonElement value, V view) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewParser.dimension(view, value.getAsString()));
            }
        });
    }
}
