/*
 * Grid layout manager whose smooth scrolling brings the target item to the middle of the list
 * rather than just into view, at a pace set from screen density.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends GridLayoutManager {
    public CenterLayoutManager(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CenterLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, final RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Distance from the view's center to the box's center: box 0 to 1000 and view 700 to
            // 900 give 500 - 800 = -300; snapPreference is ignored.
            return (boxStart + (boxEnd - boxStart) / 2)
                    - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel
                (DisplayMetrics displayMetrics) {
            // Milliseconds per pixel, 50 ms for each inch of pixels: at 400 dpi that is 0.125 ms
            // per pixel.
            return 50f / displayMetrics.densityDpi;
        }

    }
}
