/*
 * A lazy-loading fragment that shows a swipe-to-refresh RecyclerView list with a load-more footer.
 * Unlike BaseRefreshFragment, it leaves initData abstract, so the first load goes through
 * BaseLazyFragment's visibility and view-created checks into the subclass's initData. initView
 * finds the views, lets the subclass build the adapter, and wires pull-to-refresh to call
 * refreshData after 1 s. enableLoadMore shows the footer when the list is scrolled to its end
 * while setHasMore(true) holds. onRequestFinished, reached through the base request callbacks,
 * clears the spinner and the footer.
 */
package com.misarel.android.base;

import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;

public abstract class BaseSwipeListFragment extends BaseLazyFragment {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected BaseRecyclerAdapter adapter;
    private boolean hasMore; // 是否还有更多
    private boolean isLoadingMore; // 是否正在加载更多中，用于判断时候隐藏加载动画

    protected abstract void initAdapter();

    protected abstract void refreshData();

    @Override
    protected void onRequestFinished() {
        // Uses refreshLayout, so it depends on initView having run first.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (isLoadingMore && adapter != null) {
            adapter.hideFootView();
            isLoadingMore = false;
        }
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.item_swiperefreshlayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        recyclerView =  rootView.findViewById(R.id.item_recyclerview);

        initAdapter();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 1000 ms refreshData runs, and the spinner is stopped at once, without
                // waiting for its request to finish.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    /*隐藏尾布局*/
    protected void hideFooter() {
        // adapter is set by the subclass in initAdapter, which must run before this is called.
        adapter.hideFootView();
    }

    /**
     * Each call with true adds another scroll listener; before initView, recyclerView is null and
     * nothing happens.
     */
    public void enableLoadMore(boolean enable) {
        if (enable && recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        //获取最后一个可见的item position
                        int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        // Example: with 10 items and item 9 visible, 9 >= 9 holds, so the footer
                        // shows if hasMore is true and no footer is already showing.
                        if (!adapter.ismIsShowFootView() && hasMore && (visibleItemCount > 0) && (lastVisibleItem >= totalItemCount - 1)) {
                            adapter.showFootView();
                            // After 1 s this marks load-more active and hides the footer;
                            // onRequestFinished clears the flag later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isLoadingMore = true;
                                    hideFooter();
                                }
                            }, 1000);
                        }
                    }
                }
            });
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
