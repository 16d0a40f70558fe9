/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no package registry
 * serves. Written for this project from the way the app's code calls the library, not from the
 * library's code.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Sets the listener for both refresh and load-more. */
    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Ends a refresh: the header hides and the layout goes back to {@link RefreshState#None}. */
    RefreshLayout finishRefresh();

    /** Ends a load-more: the footer hides and the layout goes back to {@link RefreshState#None}. */
    RefreshLayout finishLoadMore();

    /** Starts a refresh as if the user had pulled down; false if refresh is off or busy. */
    boolean autoRefresh();

    /** Starts a load-more as if the user had pulled up; false if load-more is off or busy. */
    boolean autoLoadMore();

    RefreshState getState();
}
