/*
 * Draws the line_divider drawable under each child currently attached to a RecyclerView. Each
 * divider spans from the parent's left padding plus 10 pixels to its width minus its right
 * padding. The drawable is loaded once in the constructor and reused, with new bounds, for every
 * child on every draw pass.
 */
package com.vellaza.formbuilderlib.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellaza.formbuilderlib.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    /**
     * Custom divider will be used
     */
    public DividerItemDecoration(Context context) {

        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft()+10;
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just past the child's bottom margin and is as tall as the
            // drawable's intrinsic height; for a child ending at 200 with margin 4 and a 2-pixel
            // drawable, the bounds run from 204 to 206.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
