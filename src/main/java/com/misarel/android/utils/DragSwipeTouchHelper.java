/*
 * Wraps ItemTouchHelper around a TouchHelperCallback built from the caller's listener, and keeps
 * that callback so that long-press drag and swipe can be toggled after creation.
 */
package com.misarel.android.utils;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * An ItemTouchHelper driven by a TouchHelperCallback, with drag and swipe switched on or off.
 */
public class DragSwipeTouchHelper extends ItemTouchHelper {

    private final TouchHelperCallback callback;

    public DragSwipeTouchHelper(TouchHelperCallback.TouchActionListener listener) {
        this(new TouchHelperCallback(listener));
    }

    private DragSwipeTouchHelper(TouchHelperCallback callback) {
        super(callback);
        // This is the same instance handed to super, so the setters change the callback the helper
        // consults.
        this.callback = callback;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        callback.setLongPressDragEnabled(enabled);
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        callback.setItemViewSwipeEnabled(enabled);
    }
}
