/*
 * Shows a paged, pull-to-refresh list of consilia entries for one author and opens a detail screen
 * when a row is tapped. initView binds the views, builds the adapter over the shared items list
 * and then wires the refresh and click listeners. initRecycler must run before initRefresh,
 * because initRefresh sets a listener on the adapter. Requests go out through requestWithResponse
 * and come back in onResponseSuccess, which uses the start field to decide whether to replace or
 * append rows. setAuthor should be called before any data is requested, since every request reads
 * the author field.
 */
package com.misarel.android.view.home.player.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.bean.BasisTypeResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.BasisDetailActivity;
import com.misarel.android.view.home.player.adapter.BasisTypeAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class BasisFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private String author;
    private BasisTypeAdapter adapter;
    /**
     * Backing list shared with the adapter by reference; it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<BasisTypeResponse.DataBean.Data> items = new ArrayList<>();
    /**
     * Paging offset sent with load-more requests; 0 means the next response replaces the list
     * instead of appending to it.
     */
    private int start = 0;

    private void initRecycler() {
        adapter = new BasisTypeAdapter(getContext(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            //上拉加载更多的监听
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Offset starts after the rows already received: 0, 10, 20, ...
                start = items.size();
                requestList();
                // finishLoadMore runs right after the request is issued, not from the response
                // callback.
                refreshLayout.finishLoadMore();
            }

            // 下拉刷新的监听
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                start = 0;
                requestList();
                refreshLayout.finishRefresh();
            }
        });

        adapter.setListener(new BasisTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, BasisDetailActivity.class);
                // Position indexes the same items list the adapter shows, so the title and id come
                // from the tapped row.
                intent.putExtra("title", items.get(position).getName());
                intent.putExtra("id", items.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    private void requestList() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("author", author);
        params.put("start", start);
        requestWithResponse("https://app.service.example:8443/api/college/consilia/list", params, BasisTypeResponse.class, false, null);
    }


    public static BasisFragment newInstance() {
        return new BasisFragment();
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    protected void onRequestError(String msg) {
        super.onRequestError(msg);
        ToastUtils2.showToast(msg);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        if (response instanceof BasisTypeResponse) {
            BasisTypeResponse basisTypeResponse = (BasisTypeResponse) response;
            // A first page (start 0) wipes the old rows before anything is added, so a refresh
            // never duplicates entries.
            if (start == 0) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
            // When the server total already equals the rows held, nothing is appended: with 25
            // rows loaded and a total of 25, paging ends, and a total of 0 after a refresh leaves
            // the list empty.
            if (null != basisTypeResponse.getData() && basisTypeResponse.getData().getTotal() == items.size()) {
                return;
            }
            if (null != basisTypeResponse && null != basisTypeResponse.getData() && null != basisTypeResponse.getData().getContentList()) {
                items.addAll(basisTypeResponse.getData().getContentList());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initData() {
        // The initial load sends no start parameter; start is still 0 here, so onResponseSuccess
        // treats the result as a first page.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("author", author);
        requestWithResponse("https://app.service.example:8443/api/college/consilia/list", params, BasisTypeResponse.class, false, null);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.item_swiperefreshlayout);
        initRecycler();
        initRefresh();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_phsician_basis;
    }
}
