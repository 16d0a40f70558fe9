/*
 * Reserves space under each list item except the last and draws the drawable there, spanning the
 * list width minus the list's padding and the extra left and right insets. getItemOffsets and
 * onDraw share the same height from dividerHeight, so the drawn line fills exactly the reserved
 * gap. A drawable that did not load gives no gap and draws nothing.
 */
package com.misarel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a divider under each item of a vertical list, inset by
 * paddingLeft and paddingRight pixels; the last item gets no divider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int paddingLeft;
    private final int paddingRight;

    public DividerItemDecoration(Context context, int drawableRes, int paddingLeft, int paddingRight) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    private int dividerHeight() {
        if (divider == null) {
            return 0;
        }
        // At least 1px, so a drawable with no intrinsic height, such as a plain color that reports
        // -1, still shows as a 1px line.
        return Math.max(divider.getIntrinsicHeight(), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 5 items, positions 0 to 3 get the gap and position 4 does not; a view with
        // NO_POSITION (-1) also gets it.
        if (position == RecyclerView.NO_POSITION || position < count - 1) {
            outRect.set(0, 0, 0, dividerHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Same last-item rule as getItemOffsets, so no line is drawn where no space was
            // reserved.
            if (parent.getChildAdapterPosition(child) >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin, at the top of the gap reserved for
            // it.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + dividerHeight());
            divider.draw(c);
        }
    }
}
