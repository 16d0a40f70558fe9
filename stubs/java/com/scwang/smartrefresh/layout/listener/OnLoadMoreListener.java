/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no package registry
 * serves. Written for this project from the way the app's code calls the library, not from the
 * library's code. Part of the app implements the callback under the short name b of an obfuscated
 * build: the layout calls onLoadMore, which by default passes on to b, so either form works.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    /** Called by the layout when a load-more starts. */
    default void onLoadMore(RefreshLayout refreshLayout) {
        b(refreshLayout);
    }

    /** Alias of {@link #onLoadMore(RefreshLayout)} for the callers that implement this name. */
    default void b(RefreshLayout refreshLayout) {
    }
}
