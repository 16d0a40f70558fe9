package com.misarel.android.base;

import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;

/**
 * Activity with a pull-to-refresh list, the activity form of BaseSwipeListFragment. The layout set
 * in setLayout holds a SwipeRefreshLayout `item_swiperefreshlayout` and a RecyclerView
 * `item_recyclerview`. setupAdapter builds the list, then loadData runs once and on each pull.
 * When load-more is on and the list is scrolled to its end, the footer shows and, after 1000 ms,
 * hideLoadingFooter runs: subclasses that page override it to load the next page.
 */
public abstract class BaseRecyclerViewActivity extends BaseActivity {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected BaseRecyclerAdapter loadMoreAdapter;
    private boolean loadMoreEnabled; // 是否还有更多
    private boolean isLoadingMore; // 是否正在加载更多

    /** Builds the layout manager and sets loadMoreAdapter on recyclerView. */
    protected abstract void setupAdapter();

    /** The first load, and each pull-to-refresh. */
    protected abstract void loadData();

    @Override
    protected void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.item_swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.item_recyclerview);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        setupAdapter();
        loadData();
    }

    /** Whether another page may be loaded when the list reaches its end. */
    protected void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** true: watch the scrolling for the end of the list (call once, from setupAdapter). */
    protected void enableLoadMoreOnScroll(boolean enable) {
        if (!enable || recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE || loadMoreAdapter == null) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                if (!loadMoreAdapter.ismIsShowFootView() && loadMoreEnabled && !isLoadingMore
                        && visibleItemCount > 0 && lastVisibleItem >= totalItemCount - 1) {
                    loadMoreAdapter.showFootView();
                    isLoadingMore = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                hideLoadingFooter();
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    /** 隐藏尾布局; paging subclasses load the next page here. */
    protected void hideLoadingFooter() {
        isLoadingMore = false;
        if (loadMoreAdapter != null) {
            loadMoreAdapter.hideFootView();
        }
    }

    /** After each request: stop the spinner and take the load-more footer away. */
    @Override
    protected void afterRequestDo() {
        super.afterRequestDo();
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (isLoadingMore && loadMoreAdapter != null) {
            isLoadingMore = false;
            if (loadMoreAdapter.ismIsShowFootView()) {
                loadMoreAdapter.hideFootView();
            }
        }
    }
}
