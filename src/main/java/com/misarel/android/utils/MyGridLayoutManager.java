package com.misarel.android.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid whose column count follows its width: as many columns of columnWidth px as fit, at
 * least one.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    private final int columnWidth;

    public MyGridLayoutManager(Context context, int columnWidth, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int totalSpace = getOrientation() == VERTICAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        if (columnWidth > 0 && totalSpace > 0) {
            setSpanCount(Math.max(1, totalSpace / columnWidth));
        }
        super.onLayoutChildren(recycler, state);
    }
}
