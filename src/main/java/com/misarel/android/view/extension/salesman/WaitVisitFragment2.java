/*
 * Shows the visit records whose status is WAIT and opens a record's detail screen when one is
 * tapped. loadWaitList and searchWaitList send the same visit-list request, with the search adding
 * a doctorName filter. Each response replaces the contents of visitRecords, which backs the
 * adapter. The host activity is taken as a SuccessCallback in onAttach and is called whenever the
 * list starts scrolling.
 */
package com.misarel.android.view.extension.salesman;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter2.VisitRecordAdapter;
import com.misarel.android.base.BaseSwipeListFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitRecordResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.view.extension.SalesManVisitRecordActivity;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拜访计划待完成fragment
 */
public class WaitVisitFragment2 extends BaseSwipeListFragment {
    /**
     * Backing list for the adapter; each response clears and refills it, and it is never
     * reassigned.
     */
    private List<SalesManDoctorVisitRecordResponse.DataBean> visitRecords = new ArrayList<>();

    /**
     * Set from the host context in onAttach. It stays null if the host is not a SuccessCallback,
     * because the failed cast is only printed.
     */
    private SuccessCallback callback;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wait_visit;
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E entity) {
        super.onResponseSuccess(entity);
        // Old records are dropped first, so a search result replaces the full list instead of
        // adding to it.
        if (visitRecords.size() > 0) {
            visitRecords.clear();
        }
        if (entity != null){
            SalesManDoctorVisitRecordResponse response = (SalesManDoctorVisitRecordResponse) entity;
            if (response.getData().size() > 0) {
                visitRecords.addAll(response.getData());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (SuccessCallback) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new VisitRecordAdapter(visitRecords);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(context, SalesManVisitRecordActivity.class);
                // position indexes visitRecords, the list the adapter shows, so the tapped record
                // is passed on as a Serializable extra.
                intent.putExtra("dataBean", (Serializable) visitRecords.get(position));
                startActivity(intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state above 0 (dragging or settling rather than idle) notifies the host, so
                // the call can fire more than once during a single scroll gesture.
                if (newState > 0) {
                    callback.onSuccess();
                }

            }
        });
        // The initial load runs after the adapter exists, because onResponseSuccess notifies it.
        loadWaitList();
    }

    @Override
    protected void refreshData() {
        loadWaitList();
    }


    public void loadWaitList() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("status", "WAIT");
        requestWithResponse("https://app.clinic.example:8443/api/repere/visit/list", params,
                SalesManDoctorVisitRecordResponse.class, true, null);
    }

    /**
     * Sends the same request as loadWaitList plus doctorName. The response goes through
     * onResponseSuccess and replaces the shown list.
     */
    public void searchWaitList(String doctorName) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("status", "WAIT");
        params.put("doctorName", doctorName);
        requestWithResponse("https://app.clinic.example:8443/api/repere/visit/list", params,
                SalesManDoctorVisitRecordResponse.class, true, null);
    }

}
