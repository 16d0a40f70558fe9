/*
 * Gives every grid cell a light grey line of dividerSize pixels below it and, except in the last
 * column, one to its right. getItemOffsets reserves that space and onDraw paints into it, and both
 * use the same column test. getSpanCount reads the column count from a GridLayoutManager and
 * returns 1 for any other manager. With a count of 1, every cell counts as the last column, so
 * only the bottom lines appear.
 */
package com.misarel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Thin lines between the cells of a grid: one right of every cell that is not in the last column
 * and one under every cell.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final int dividerSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridDividerDecoration(Context context) {
        // Half the screen density, rounded, with a minimum of 1: density 3 gives round(1.5) = 2px
        // and density 1 gives round(0.5) = 1px.
        this.dividerSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        paint.setColor(0xFFEEEEEE);
        paint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        // The column is found from the index alone: with 3 spans, positions 2, 5 and 8 are in the
        // last column; a position of -1 is not.
        boolean lastColumn = position >= 0 && (position + 1) % spanCount == 0;
        outRect.set(0, 0, lastColumn ? 0 : dividerSize, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // line under the cell
            c.drawRect(left, bottom, right + dividerSize, bottom + dividerSize, paint);
            // line right of the cell, except in the last column
            int position = parent.getChildAdapterPosition(child);
            // Same column test as getItemOffsets, so a right-hand line is drawn only where space
            // was reserved for it.
            if (position < 0 || (position + 1) % getSpanCount(parent) != 0) {
                c.drawRect(right, top, right + dividerSize, bottom + dividerSize, paint);
            }
        }
    }
}
