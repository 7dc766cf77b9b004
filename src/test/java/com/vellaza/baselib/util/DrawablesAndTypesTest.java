/*
 * Tests DrawableFactory's state drawables and colour helpers, and the MimeTypes lists together
 * with AppHelper.getMimeType. Colours are read back by setting a drawable state and taking the
 * current GradientDrawable's colour.
 */
package com.vellaza.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrawablesAndTypesTest {

    @Test
    public void pressedAndSelectedStatesAreDarkerThanTheNormalOne() {
        int primary = Color.rgb(25, 118, 210);
        StateListDrawable button = DrawableFactory.createRoundedStateDrawable(primary);

        // An empty state set selects the normal item, which keeps the given colour unchanged.
        int normal = colorIn(button, new int[0]);
        assertEquals(primary, normal);
        assertNotEquals(normal, colorIn(button, new int[]{android.R.attr.state_pressed}));
        assertEquals(colorIn(button, new int[]{android.R.attr.state_pressed}),
                colorIn(button, new int[]{android.R.attr.state_selected}));
        // A lower red channel than the primary's is taken as evidence that the pressed colour is
        // darker.
        assertTrue(Color.red(colorIn(button, new int[]{android.R.attr.state_pressed})) < Color.red(primary));

        int tint = DrawableFactory.lightenColor(primary);
        // Lightening raises both the red and blue channels of rgb(25, 118, 210).
        assertTrue(Color.red(tint) > Color.red(primary) && Color.blue(tint) > Color.blue(primary));
        assertEquals(DrawableFactory.createColorStateList(primary).getDefaultColor(), primary);
    }

    @Test
    public void documentsAreTheOfficeTypesAndPdfButNoImages() {
        for (String[] kind : new String[][]{MimeTypes.DOC_TYPES, MimeTypes.EXCEL_TYPES, MimeTypes.PPT_TYPES}) {
            assertTrue(Arrays.asList(MimeTypes.DOCUMENT_TYPES).containsAll(Arrays.asList(kind)));
        }
        // supportedTypes and documentTypes are separate arrays from DOCUMENT_TYPES and are checked
        // on their own.
        assertTrue(Arrays.asList(MimeTypes.supportedTypes).contains("application/pdf"));
        assertFalse(Arrays.asList(MimeTypes.documentTypes).contains("image/png"));
        // The upper-case extension and the spaces in the name still map to the PDF type.
        assertEquals("application/pdf", AppHelper.getMimeType("Annual report 2020.PDF"));
        assertTrue(Arrays.asList(MimeTypes.DOC_TYPES).contains(AppHelper.getMimeType("minutes.docx")));
    }

    private static int colorIn(StateListDrawable drawable, int[] state) {
        drawable.setState(state);
        // getCurrent follows the state just set; the cast assumes each state item is a
        // GradientDrawable.
        return ((GradientDrawable) drawable.getCurrent()).getColor().getDefaultColor();
    }
}
