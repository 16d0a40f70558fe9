/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no package registry
 * serves. Written for this project from the way the app's code calls the library, not from the
 * library's code. Part of the app implements the callback under the short name d of an obfuscated
 * build: the layout calls onRefresh, which by default passes on to d, so either form works.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /** Called by the layout when a refresh starts. */
    default void onRefresh(RefreshLayout refreshLayout) {
        d(refreshLayout);
    }

    /** Alias of {@link #onRefresh(RefreshLayout)} for the callers that implement this name. */
    default void d(RefreshLayout refreshLayout) {
    }
}
