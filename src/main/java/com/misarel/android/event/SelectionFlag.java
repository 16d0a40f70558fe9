/*
 * Carries one boolean selection state, fixed at construction; the getter is named getSelected.
 */
package com.misarel.android.event;

public class SelectionFlag {
    private boolean selected;

    public SelectionFlag(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return selected;
    }
}
