/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no package registry
 * serves. Written for this project from the way the app's code calls the library, not from the
 * library's code. A footer is a view shown below the content while pulling up and loading more.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {

    /** The view that the layout places below its content. */
    View getView();

    /** Told by the layout each time its state changes, so the footer can show it. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
