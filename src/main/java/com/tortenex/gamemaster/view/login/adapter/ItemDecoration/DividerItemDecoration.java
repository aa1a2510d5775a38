/*
 * RecyclerView item decoration that draws solid dividers for a linear list in either orientation.
 * getItemOffsets reserves dividerHeight pixels before or after an item, and onDraw paints
 * rectangles into that reserved space. Both decide per position through hasBefore and hasAfter, so
 * the reserved space and the drawing always agree.
 */
package com.tortenex.gamemaster.view.login.adapter.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：每行之后画一条，第一行之前和最后一行之后的可选。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * True only for LinearLayoutManager.VERTICAL; any other orientation value is laid out and
     * drawn as horizontal.
     */
    private final boolean vertical;
    private final int dividerHeight;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    /**
     * @param orientation      LinearLayoutManager.VERTICAL (1) 或 HORIZONTAL (0)
     * @param dividerHeight    分割线粗细，单位 px
     * @param colorRes         分割线颜色资源
     * @param showFirstDivider 第一行之前是否画线
     * @param showLastDivider  最后一行之后是否画线
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int colorRes,
                                 boolean showFirstDivider, boolean showLastDivider) {
        this.vertical = orientation == LinearLayoutManager.VERTICAL;
        this.dividerHeight = dividerHeight;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
        paint.setColor(ContextCompat.getColor(context, colorRes));
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean hasBefore(int position) {
        // Only the first adapter position can have a leading divider; every other item relies on
        // the trailing divider of the item before it.
        return position == 0 && showFirstDivider;
    }

    private boolean hasAfter(int position, int count) {
        // Example with 3 items: positions 0 and 1 always get a trailing divider, and position 2
        // gets one only when showLastDivider is set.
        return position < count - 1 || showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed or not yet bound has no adapter position, so it gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int before = hasBefore(position) ? dividerHeight : 0;
        // Uses the adapter's total item count from the state, not the number of children on
        // screen, so the last item is recognized by its position.
        int after = hasAfter(position, state.getItemCount()) ? dividerHeight : 0;
        if (vertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                if (hasBefore(position)) {
                    // The leading divider ends at the child's top edge minus its margin, so it
                    // fills the space getItemOffsets added above the child.
                    int bottom = child.getTop() - lp.topMargin;
                    c.drawRect(left, bottom - dividerHeight, right, bottom, paint);
                }
                if (hasAfter(position, count)) {
                    // The trailing divider starts below the child's bottom margin and spans the
                    // parent's width inside its padding.
                    int top = child.getBottom() + lp.bottomMargin;
                    c.drawRect(left, top, right, top + dividerHeight, paint);
                }
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                if (hasBefore(position)) {
                    // Horizontal lists mirror the vertical case: dividers span the parent's height
                    // inside its padding and sit left or right of the child's margins.
                    int right = child.getLeft() - lp.leftMargin;
                    c.drawRect(right - dividerHeight, top, right, bottom, paint);
                }
                if (hasAfter(position, count)) {
                    int left = child.getRight() + lp.rightMargin;
                    c.drawRect(left, top, left + dividerHeight, bottom, paint);
                }
            }
        }
    }
}
