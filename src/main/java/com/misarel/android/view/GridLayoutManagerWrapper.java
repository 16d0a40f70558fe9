package com.misarel.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid counterpart of LinearLayoutManagerWrapper: exceptions from onLayoutChildren are caught and
 * printed, so a layout failure does not propagate to the RecyclerView.
 */
public class GridLayoutManagerWrapper extends GridLayoutManager {
    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GridLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GridLayoutManager rejects stack-from-end; the refusal is caught here like layout failures.
     */
    @Override
    public void setStackFromEnd(boolean stackFromEnd) {
        try {
            super.setStackFromEnd(stackFromEnd);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }
}
