/*
 * Holds one menu entry's title and icon for the bottom dialog's adapter and its selection
 * listener.
 */
package com.misarel.android.widget.dialog;

import android.graphics.drawable.Drawable;

public class MenuItemData {
    private String title;
    private Drawable icon;

    public MenuItemData() {
    }



    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }


    public MenuItemData(int id, String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

}
