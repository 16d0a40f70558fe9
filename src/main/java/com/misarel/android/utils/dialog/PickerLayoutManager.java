/*
 * Turns a RecyclerView into a wheel picker. It sizes the list to show visibleCount items, pads it
 * so the first and last items can reach the middle, snaps an item to the centre with a
 * LinearSnapHelper, and shrinks and fades children by their distance from the centre. The
 * RecyclerView reference is held from onAttachedToWindow until onDetachedFromWindow, and both
 * onMeasure and the pick callback read it. When scrolling settles, the listener receives the
 * snapped adapter position. Instances come only from Builder.
 */
package com.misarel.android.utils.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {

    private OnPickListener listener;
    private RecyclerView recyclerView;
    private final androidx.recyclerview.widget.LinearSnapHelper snapHelper = new androidx.recyclerview.widget.LinearSnapHelper();
    private final boolean fadeEnabled;
    private final int visibleCount;
    private final int orientation;
    private final float minScale;

    private PickerLayoutManager(Context context, int orientation, boolean reverseLayout, int visibleCount, float minScale, boolean fadeEnabled) {
        super(context, orientation, reverseLayout);
        this.visibleCount = visibleCount;
        this.orientation = orientation;
        this.fadeEnabled = fadeEnabled;
        this.minScale = minScale;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto-measure stays on only when visibleCount is 0; any other count switches to the
        // custom onMeasure below.
        return this.visibleCount == 0;
    }

    @Override
    public void onMeasure(  RecyclerView.Recycler recycler,   RecyclerView.State state,  int widthSpec,  int heightSpec) {
        int width  = chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), androidx.core.view.ViewCompat.getMinimumWidth(recyclerView));
        int height = chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), androidx.core.view.ViewCompat.getMinimumHeight(recyclerView));
        if (state.getItemCount() != 0 && this.visibleCount != 0) {
            // Only the first item is measured, so all items are taken to share its size.
            View child = recycler.getViewForPosition(0);
            measureChildWithMargins(child, widthSpec, heightSpec);
            if (this.orientation == HORIZONTAL) {
                int measuredWidth = child.getMeasuredWidth();
                // Each side gets (visibleCount - 1) / 2 items of padding: 3 visible 50 px items
                // give 50 px per side and a 150 px extent. An even count such as 4 gives 1 item of
                // padding but 4 items of size.
                recyclerView.setPadding((this.visibleCount - 1) / 2 * measuredWidth, 0, (this.visibleCount - 1) / 2 * measuredWidth, 0);
                width = measuredWidth * this.visibleCount;
            } else if (orientation == VERTICAL) {
                int measuredHeight = child.getMeasuredHeight();
                recyclerView.setPadding(0, (this.visibleCount - 1) / 2 * measuredHeight, 0, (this.visibleCount - 1) / 2 * measuredHeight);
                height = measuredHeight * this.visibleCount;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onAttachedToWindow(  RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = view;
        // Children must draw into the padding, or the neighbours of the centred item would be cut
        // off.
        this.recyclerView.setClipToPadding(false);
        this.snapHelper.attachToRecyclerView(this.recyclerView);
    }

    @Override
    public void onDetachedFromWindow(  RecyclerView view,   RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerView = null;
    }

    @Override
    public void onLayoutChildren(  RecyclerView.Recycler recycler,   RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Pre-layout passes are skipped so the scales match the final child positions.
        if (getItemCount() >= 0 && !state.isPreLayout()) {
            if (this.orientation == HORIZONTAL) {
                scaleHorizontally();
            } else if (this.orientation == VERTICAL) {
                scaleVertically();
            }
        }
    }

    @Override
    public void onScrollStateChanged(  int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && this.listener != null) {
            // Called on each switch to idle; a position of 0 also comes back when no snap view is
            // found.
            this.listener.onPicked(this.recyclerView, findSnapPosition());
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx,   RecyclerView.Recycler recycler,   RecyclerView.State state) {
        // Scaling runs before super moves the children, so it reflects the positions from before
        // this dx step.
        scaleHorizontally();
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy,   RecyclerView.Recycler recycler,   RecyclerView.State state) {
        scaleVertically();
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    private void scaleHorizontally() {
        View child;
        float viewCenter = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            if ((child = getChildAt(i)) != null) {
                float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
                // scale = 1 - (1 - minScale) * distance / centre, with the distance capped at the
                // centre. With minScale 0.6 and width 300, a child 75 px off centre gets 0.8, and
                // one 150 px or more away gets 0.6.
                float scale = -(1 - minScale) * Math.min(viewCenter, Math.abs(viewCenter - childCenter)) / viewCenter + 1;
                child.setScaleX(scale);
                child.setScaleY(scale);
                if (fadeEnabled) {
                    // Alpha follows the scale, so with the default minScale the outermost items
                    // are 0.6 opaque.
                    child.setAlpha(scale);
                }
            }
        }
    }

    private void scaleVertically() {
        View child;
        float viewCenter = getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            if ((child = getChildAt(i)) != null) {
                float childCenter = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
                // This is the same formula as scaleHorizontally, measured along the height.
                float scale = -(1 - minScale) * Math.min(viewCenter, Math.abs(viewCenter - childCenter)) / viewCenter + 1;
                child.setScaleX(scale);
                child.setScaleY(scale);
                if (fadeEnabled) {
                    child.setAlpha(scale);
                }
            }
        }
    }

    public int findSnapPosition() {
        // Returns the adapter position of the view the snap helper would centre; with no such view
        // the result is 0, the same as the first item.
        View child = snapHelper.findSnapView(this);
        if (child != null) {
            return getPosition(child);
        }
        return 0;
    }

    public static final class Builder {
        private final Context context;
        private OnPickListener listener;
        private boolean reverseLayout;
        /**
         * Defaults are vertical, three visible items, minimum scale 0.6 and fading on; build()
         * copies them into the manager.
         */
        private int orientation = VERTICAL;
        private int visibleCount = 3;
        private float minScale = 0.6f;
        private boolean fadeEnabled = true;

        public Builder(Context context) {
            this.context = context;
        }

        public PickerLayoutManager build() {
            PickerLayoutManager manager = new PickerLayoutManager(this.context,
                    this.orientation, this.reverseLayout, this.visibleCount, this.minScale, this.fadeEnabled);
            if(this.listener != null) {
                manager.setOnPickListener(this.listener);
            }
            return manager;
        }


        public Builder setVisibleCount(int visibleCount) {
            this.visibleCount = visibleCount;
            return this;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

    }

    public interface OnPickListener {
        void onPicked(RecyclerView recyclerView, int position);
    }

    public void setOnPickListener(OnPickListener listener) {
        this.listener = listener;
    }

}
