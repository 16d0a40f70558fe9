/*
 * A lazy-loading fragment that shows a swipe-to-refresh RecyclerView list with a load-more footer.
 * initView finds the refresh layout and the list, lets the subclass build the adapter, and wires
 * pull-to-refresh to call refreshData after 1 s. It then calls fetchData at once if the fragment
 * is visible; otherwise it leaves a pending load that setUserVisibleHint runs on the first visible
 * hint. enableLoadMore adds a scroll listener that shows the adapter's footer at the end of the
 * list while setHasMore(true) holds. onRequestFinished, reached through BaseLazyFragment's request
 * callbacks, stops the spinner and hides the footer after a load more.
 */
package com.misarel.android.base;

import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;

public abstract class BaseRefreshFragment extends BaseLazyFragment {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected BaseRecyclerAdapter adapter;
    private boolean hasMore; // 是否还有更多
    private boolean isLoadingMore; // 是否正在加载更多中，用于判断时候隐藏加载动画

    // 是否等待加载数据，在页面没有可视化的时候，禁止加载数据，
    // 延时到真正可视化的时候加载，通过setUserVisibleHint方法触发
    private boolean isPendingLoad = false;

    protected abstract void initAdapter();

    protected abstract void refreshData();

    @Override
    protected void initData() {

    }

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
        recyclerView = rootView.findViewById(R.id.item_recyclerview);
        initAdapter();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped right after refreshData returns, not when its request
                // finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        //页面可见时立即加载数据，否则等到setUserVisibleHint时再加载
        isPendingLoad = true;
        // Example: when visible at creation, fetchData runs and the pending flag clears; when
        // hidden, the flag stays true for setUserVisibleHint.
        if (getUserVisibleHint()) {
            fetchData();
            isPendingLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPendingLoad = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: created hidden, so pending is true. hint(false) does nothing, hint(true)
        // fetches and clears it, and a second hint(true) does nothing.
        if (isPendingLoad && isVisibleToUser) {
            fetchData();
            isPendingLoad = false;
        }
    }


    //子类实现这个方法请求数据
    public abstract void fetchData();

    /*隐藏尾布局*/
    protected void hideFooter() {
        adapter.hideFootView();
    }

    /**
     * Each call with true adds one more listener; a call before initView, while recyclerView is
     * null, does nothing.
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
                        // Example: with 20 items and item 19 visible, 19 >= 19 holds, so the
                        // footer shows, provided hasMore is true and the footer is not already
                        // shown.
                        if (!adapter.ismIsShowFootView() && hasMore && (visibleItemCount > 0) && (lastVisibleItem >= totalItemCount - 1)) {
                            adapter.showFootView();
                            // After 1 s this marks load-more active and hides the footer; the flag
                            // stays set until the next onRequestFinished clears it.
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
