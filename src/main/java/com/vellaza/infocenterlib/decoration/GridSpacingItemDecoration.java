/*
 * Adds spacing between RecyclerView grid items by splitting one spacing value across each row's
 * columns. includeEdge decides whether the grid's outer edges also get spacing. Each item is
 * assumed to fill one span, so its column is its position modulo spanCount.
 */
package com.vellaza.infocenterlib.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: columns get left/right 30/10, 20/20, 10/30,
            // so every gap is 30. Without the edge they get 0/20, 10/10, 20/0. Integer division
            // can make gaps differ by one.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Without the edge, only rows after the first get top spacing, so the grid's top edge
            // stays flush.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
