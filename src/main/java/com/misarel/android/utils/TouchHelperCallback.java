package com.misarel.android.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag and swipe of list rows, reported to a TouchActionListener. Rows move up and down (and
 * sideways in a grid); swipes go left or right.
 */
public class TouchHelperCallback extends ItemTouchHelper.Callback {

    public interface TouchActionListener {
        /** A row was dragged from srcPosition over targetPosition; true when the move was taken. */
        boolean onMove(int srcPosition, int targetPosition);

        void onItemSwiped(int position);

        /** The drag or swipe ended. */
        void clearView();
    }

    private final TouchActionListener listener;
    private boolean longPressDragEnabled = true;
    private boolean itemViewSwipeEnabled = true;

    public TouchHelperCallback(TouchActionListener listener) {
        this.listener = listener;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        this.itemViewSwipeEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return itemViewSwipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return listener != null && listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null) {
            listener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (listener != null) {
            listener.clearView();
        }
    }
}
