/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no package registry
 * serves. Written for this project from the way the app's code calls the library, not from the
 * library's code. A header is a view shown above the content while pulling down and refreshing.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {

    /** The view that the layout places above its content. */
    View getView();

    /** Told by the layout each time its state changes, so the header can show it. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
