/*
 * Callback that receives the MenuItemData of the tapped bottom-dialog item.
 */
package com.misarel.android.widget.dialog;

public interface OnMenuItemSelectedListener {
    void onItemSelected(MenuItemData data);
}
