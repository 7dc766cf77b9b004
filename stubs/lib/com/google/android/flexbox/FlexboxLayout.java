/*
 * Stand-in for Google's Flexbox FlexboxLayout (no support-library build is served): a ViewGroup that
 * lays its children out left to right and wraps them onto a new line when the next one does not fit.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every flex attribute, such as flexWrap, flexDirection or justifyContent, is ignored in this
 * stub. Children always run left to right and always wrap. FlexboxLayout itself does not wrap
 * unless flexWrap is set.
 */
public class FlexboxLayout extends ViewGroup {

  public FlexboxLayout(Context context) {
    super(context);
  }

  public FlexboxLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int limit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
        : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
    int x = 0, lineHeight = 0, height = 0, width = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) continue;
      measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
      int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
      if (x > 0 && x + w > limit) {
        height += lineHeight;
        x = 0;
        lineHeight = 0;
      }
      x += w;
      lineHeight = Math.max(lineHeight, h);
      width = Math.max(width, x);
    }
    height += lineHeight;
    setMeasuredDimension(
        resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
        resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int limit = r - l - getPaddingRight();
    int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) continue;
      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
      int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
      if (x > getPaddingLeft() && x + w > limit) {
        y += lineHeight;
        x = getPaddingLeft();
        lineHeight = 0;
      }
      int left = x + lp.leftMargin, top = y + lp.topMargin;
      child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
      x += w;
      lineHeight = Math.max(lineHeight, h);
    }
  }

  @Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof LayoutParams;
  }

  @Override public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  @Override protected LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
  }

  /** A child's size and margins in a FlexboxLayout. */
  public static class LayoutParams extends ViewGroup.MarginLayoutParams {

    /**
     * Only size and margins are read here. FlexboxLayout's own child attributes, such as
     * layout_flexGrow, layout_order or layout_alignSelf, are dropped.
     */
    public LayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public LayoutParams(int width, int height) {
      super(width, height);
    }

    public LayoutParams(ViewGroup.LayoutParams source) {
      super(source);
    }

    public LayoutParams(MarginLayoutParams source) {
      super(source);
    }
  }
}
