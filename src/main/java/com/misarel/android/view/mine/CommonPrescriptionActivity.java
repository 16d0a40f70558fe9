/*
 * Lists the doctor's common prescriptions fetched once from the server, lets the user filter them
 * by name locally, and returns to the calling screen when the next button is tapped. setupAdapter
 * wires the list to dataList, binds the search and next buttons and sends the list request.
 * doGetDataSuccess stores the rows in allRows and shows them. Searching never contacts the server
 * again: it rebuilds dataList from allRows, which stays the full unfiltered set.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.CommonPrescriptionAdapter3;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.LinearDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用处方
 */
public class CommonPrescriptionActivity extends BaseRecyclerViewActivity implements View.OnClickListener{
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, so the adapter
     * keeps working on the same list object.
     */
    private List<CommonPrescriptionResponse.DataBean.RowsBean> dataList;
    private EditText searchEdit;
    private ImageView searchIcon;
    /**
     * Full result of the list request, and null until a non-empty reply arrives. The search branch
     * treats null or empty as nothing to search.
     */
    private List<CommonPrescriptionResponse.DataBean.RowsBean> allRows;
    private List<CommonPrescriptionResponse.DataBean.RowsBean> filteredRows;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_common_prescription, R.string.title_common_prescription);
    }

    @Override
    protected void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        dataList = new ArrayList<>();
        loadMoreAdapter = new CommonPrescriptionAdapter3(mContext, dataList);
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(mContext, LinearLayoutManager.VERTICAL));
        searchEdit = (EditText) findViewById(R.id.et_prescription_search);
        searchIcon = (ImageView) findViewById(R.id.iv_prescription_search);
        searchIcon.setOnClickListener(this);
        findViewById(R.id.tv_common_prescription_next).setOnClickListener(this);
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        // The request goes out from setupAdapter, so it is sent once per activity creation. The
        // refresh handler below does not repeat it.
        getDataFromServer("https://server.example:8443/api/doctorPrescription/list", params, CommonPrescriptionResponse.class, true, null);
    }

    @Override
    protected void loadData() {
        // Pull-to-refresh only hides the spinner after 1000 ms. The list data is not reloaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);

            }
        }, 1000);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        CommonPrescriptionResponse commonPrescriptionResponse = (CommonPrescriptionResponse) response;
        CommonPrescriptionResponse.DataBean data = commonPrescriptionResponse.getData();
        // A missing or empty row list leaves allRows null and the screen unchanged. Otherwise the
        // rows are appended to dataList.
        if (data != null && data.getRows() != null && data.getRows().size() > 0) {
            allRows = data.getRows();
            dataList.addAll(data.getRows());
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_prescription_search:
                if (allRows != null && allRows.size() > 0) {
                    String searchData = searchEdit.getText().toString().trim();
                    // Matching is a case-sensitive substring test on the name, and rows with an
                    // empty name never match. For example, the query "cold" keeps a row named
                    // "common cold formula" and drops one named "cough formula".
                    if (!TextUtils.isEmpty(searchData)) {
                        filteredRows = new ArrayList<>();
                        for (CommonPrescriptionResponse.DataBean.RowsBean rowsBean : allRows) {
                            String name = rowsBean.getName();
                            if (!TextUtils.isEmpty(name) && name.contains(searchData)) {
                                filteredRows.add(rowsBean);
                            }
                        }
                        dataList.clear();
                        dataList.addAll(filteredRows);
                        loadMoreAdapter.notifyDataSetChanged();
                    } else {
                        // An empty query restores the full list, unless the list already shows
                        // every row (equal sizes), in which case a toast asks for input. For
                        // example, with 5 rows filtered down to 2, an empty search puts all 5
                        // back.
                        if (dataList.size() == allRows.size()) {
                            ToastUtils2.showToast("请输入搜索内容");
                            return;
                        } else {
                            dataList.clear();
                            dataList.addAll(allRows);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtils2.showToast("没有数据可以搜索");
                }
                break;
            case R.id.tv_common_prescription_next:
                // Returning needs at least one row on screen. A filter that matched nothing blocks
                // the return, just as an empty server list does.
                if (loadMoreAdapter != null && dataList != null && !dataList.isEmpty()) {
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    // The caller's intent is handed back with an empty
                    // bundle attached.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils2.showToast("无常用处方可选择");
                }
                break;
        }
    }
}
