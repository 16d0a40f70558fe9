/*
 * Shows paged system messages for the signed-in doctor in a list that loads more on scroll.
 * loadData restarts at offset zero, hideLoadingFooter moves the offset to the number of rows held,
 * and both go through loadMessages, which asks the server for ten messages at a time.
 * doGetDataSuccess replaces the rows on the first page and appends them on later pages, then turns
 * load-more off once a page comes back short. The rows list is the one handed to the adapter in
 * setupAdapter, so it must exist before any response arrives.
 */
package com.misarel.android.view.extension;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.SystemMsgAdapter;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.SystemMsgResponse;
import com.misarel.android.config.StoragePaths;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends BaseRecyclerViewActivity {

    private List<SystemMsgResponse.DataBean.RowsBean> rows;
    /**
     * Offset of the next page; zero means the list is being reloaded rather than extended.
     */
    private int start = 0;

    @Override
    protected void loadData() {
        start = 0;
        loadMessages();
    }

    protected void loadMessages() {
        DoctorInfResponse.DataBean doctor = MainActivity.doctorInfo;
        // Without the doctor's profile no request is made, so the list keeps whatever it held.
        if (doctor != null) {
            String target = "D";
            try {
                // concat throws on a missing phone; the bare prefix is sent then
                target = target.concat(doctor.getPhone());
            } catch (Exception e) {
            }
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("target", target);
            // This page size must match the 10 checked in doGetDataSuccess, which treats a short
            // page as the end of the list.
            params.put("limit", 10);
            params.put("start", start);
            getDataFromServer("https://app.sample-clinic.example:8443/api/message", params,
                    SystemMsgResponse.class, true, null);
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // Only a response to offset zero replaces the list; later pages are appended to it.
        if (rows.size() > 0 && start == 0) {
            rows.clear();
        }
        SystemMsgResponse.DataBean bean = ((SystemMsgResponse) response).getData();
        if (bean != null && bean.getRows() != null) {
            rows.addAll(bean.getRows());
            // A full page of 10 leaves load-more on; a page of 7 rows, for example, means no more
            // are expected, so scrolling stops requesting.
            if (bean.getRows().size() < 10) {
                setLoadMoreEnabled(false);
            } else {
                setLoadMoreEnabled(true);
            }
        } else {
            // A missing data or rows block is treated as the end of the list.
            setLoadMoreEnabled(false);
        }
        // The adapter holds this same rows list, so this redraw shows the change.
        loadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_system_msg, R.string.title_system_msg);
    }

    @Override
    protected void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        enableLoadMoreOnScroll(true);
        // Created here because doGetDataSuccess and hideLoadingFooter read it; it is also the list
        // the adapter renders.
        rows = new ArrayList<>();
        loadMoreAdapter = new SystemMsgAdapter(rows);
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void hideLoadingFooter() {
        // Move the offset past the rows already received before fetching. For example, the third
        // page is requested with start 20.
        start = rows.size();
        loadMessages();
    }
}
