/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no package registry
 * serves. Written for this project from the way the app's code calls the library, not from the
 * library's code. Part of the app calls these members by the short names of an obfuscated build
 * (M, K, J, I, G, d, e, v); each is declared here next to its real name and does the same thing.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {

    RefreshLayout setRefreshHeader(RefreshHeader header);

    /** Alias of {@link #setRefreshHeader(RefreshHeader)}. */
    RefreshLayout M(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    /** Alias of {@link #setRefreshFooter(RefreshFooter)}. */
    RefreshLayout K(RefreshFooter footer);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Alias of {@link #setOnRefreshListener(OnRefreshListener)}. */
    RefreshLayout I(OnRefreshListener listener);

    /** Sets the listener for both refresh and load-more. */
    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Alias of {@link #setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener)}. */
    RefreshLayout J(OnRefreshLoadMoreListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    /** Alias of {@link #setEnableRefresh(boolean)}. */
    RefreshLayout d(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Alias of {@link #setEnableLoadMore(boolean)}. */
    RefreshLayout G(boolean enabled);

    /** Ends a refresh: the header hides and the layout goes back to {@link RefreshState#None}. */
    RefreshLayout finishRefresh();

    /** Alias of {@link #finishRefresh()}. */
    RefreshLayout e();

    /** Ends a load-more: the footer hides and the layout goes back to {@link RefreshState#None}. */
    RefreshLayout finishLoadMore();

    /** Alias of {@link #finishLoadMore()}. */
    RefreshLayout v();

    /** Starts a refresh as if the user had pulled down; false if refresh is off or busy. */
    boolean autoRefresh();

    /** Starts a load-more as if the user had pulled up; false if load-more is off or busy. */
    boolean autoLoadMore();

    RefreshState getState();
}
