/*
 * A DrawerLayout that measures its children itself instead of calling DrawerLayout's measuring
 * code. Both width and height must be exact. Each content child (gravity 0) fills the layout minus
 * its margins, and each drawer child (horizontal gravity, resolved for layout direction) is sized
 * from its own layout width and height. The gravity helpers cast each child's params to
 * DrawerLayout.LayoutParams, so every child must carry those params.
 */
package com.vellaza.baselib.ui;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class CustomDrawerLayout extends DrawerLayout {
    public CustomDrawerLayout(Context paramContext) {
        super(paramContext);
    }

    public CustomDrawerLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public CustomDrawerLayout(Context paramContext, AttributeSet paramAttributeSet, int i) {
        super(paramContext, paramAttributeSet, i);
    }

    /**
     * Names a horizontal gravity for error text, checking 3 (LEFT) before 5 (RIGHT), so 7 also
     * reads LEFT. Any other value is printed in hex, so 0 gives "0".
     */
    static String gravityToString(int i) {
        if ((i & 0x3) == 3) return "LEFT";
        if ((i & 0x5) == 5) return "RIGHT";
        return Integer.toHexString(i);
    }

    /**
     * Content views are children with no layout_gravity at all, so a child with only vertical
     * gravity is neither content nor drawer and makes onMeasure throw.
     */
    boolean isContentView(View paramView) {
        return ((DrawerLayout.LayoutParams) paramView.getLayoutParams()).gravity == 0;
    }

    boolean isDrawerView(View paramView) {
        int i = ((DrawerLayout.LayoutParams) paramView.getLayoutParams()).gravity;
        // Turns START/END into LEFT/RIGHT for the view's layout direction, then keeps only the
        // horizontal bits. Any nonzero result marks a drawer.
        return (Gravity.getAbsoluteGravity(i, paramView.getLayoutDirection()) & 0x7) != 0;
    }

    int resolveAbsoluteGravity(View paramView) {
        return Gravity.getAbsoluteGravity(((DrawerLayout.LayoutParams) paramView.getLayoutParams()).gravity,
                paramView.getLayoutDirection());
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        int mWidthMode = MeasureSpec.getMode(paramInt1);
        int mHeightMode = MeasureSpec.getMode(paramInt2);
        int widthSize = MeasureSpec.getSize(paramInt1);
        int heightSize = MeasureSpec.getSize(paramInt2);
        int leftSizeHorizontal = 0;
        int rightSizeHorizontal = 0;
        // Children are sized against the full width and height, so AT_MOST or UNSPECIFIED throws,
        // for example inside a wrap_content parent.
        if ((mWidthMode != MeasureSpec.EXACTLY) || (mHeightMode != MeasureSpec.EXACTLY))
            throw new IllegalArgumentException("DrawerLayout must be measured with MeasureSpec" +
                    ".EXACTLY.");
        setMeasuredDimension(widthSize, heightSize);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View localView = getChildAt(i);
            if (localView.getVisibility() != View.GONE) {
                DrawerLayout.LayoutParams localLayoutParams = (DrawerLayout.LayoutParams) localView.getLayoutParams();
                if (isContentView(localView)) {
                    // Content fills the layout less its margins: a width of 1080 with 16 px left
                    // and right margins yields an exact 1048. The height spec is built the same
                    // way and stored in rightSizeHorizontal.
                    leftSizeHorizontal = MeasureSpec.makeMeasureSpec(widthSize - localLayoutParams
                            .leftMargin - localLayoutParams.rightMargin, MeasureSpec.EXACTLY);
                    rightSizeHorizontal = MeasureSpec.makeMeasureSpec(heightSize - localLayoutParams
                            .topMargin - localLayoutParams.bottomMargin, MeasureSpec.EXACTLY);
                } else if (isDrawerView(localView)) {
                    int absoluteGravity = resolveAbsoluteGravity(localView) & 0x7;
                    if ((absoluteGravity & 0x7 & 0x0) != 0) {
                        throw new IllegalStateException("Child drawer has absolute gravity " +
                                gravityToString(absoluteGravity) + " but this " + "already has a" +
                                " drawer view along that edge");
                    }
                    // Drawer margins count as padding against the parent spec. So match_parent
                    // becomes the parent size minus the margins, and a fixed width stays exact.
                    leftSizeHorizontal = getChildMeasureSpec(paramInt1, 0 + localLayoutParams
                            .leftMargin + localLayoutParams.rightMargin, localLayoutParams.width);
                    rightSizeHorizontal = getChildMeasureSpec(paramInt2, localLayoutParams
                            .topMargin + localLayoutParams.bottomMargin, localLayoutParams.height);
                } else {
                    throw new IllegalStateException("Child " + localView + " at index " + i + " " +
                            "does not have a valid layout_gravity - must be Gravity.LEFT, Gravity" +
                            ".RIGHT or Gravity.NO_GRAVITY");
                }
                localView.measure(leftSizeHorizontal, rightSizeHorizontal);
            }
        }
    }
}
