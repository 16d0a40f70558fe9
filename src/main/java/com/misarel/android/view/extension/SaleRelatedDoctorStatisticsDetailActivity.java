/*
 * Lists one doctor's prescription rows for a period, ten at a time, and loads more as the user
 * scrolls. setupAdapter reads the doctor and period from the intent, creates the row list and
 * adapter, and sends the first request. loadData starts again from offset zero, and
 * hideLoadingFooter moves the offset on by ten and fetches the next page. doGetDataSuccess appends
 * each page, clearing the list first only for page zero, and turns load-more back on only when a
 * full page arrived.
 */
package com.misarel.android.view.extension;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.SaleUnderDoctorCountDetailAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.SaleUnderDoctorCountDetailResponse;
import com.misarel.android.widget.LinearDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class SaleRelatedDoctorStatisticsDetailActivity extends BaseRecyclerViewActivity {

    private List<SaleUnderDoctorCountDetailResponse.DataBean.RowsBean> rowList;
    /**
     * Offset of the page being requested; it goes up in steps of 10 and only loadData resets it to
     * 0.
     */
    private int pageStart = 0;
    private String timeStamp, month, doctorNo;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sale_related_doctor_statistics_detail, R.string.sale_under_doctor_count_detail);
    }

    @Override
    protected void loadData() {
        pageStart = 0;
        requestData();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof SaleUnderDoctorCountDetailResponse) {
            // Clearing only when the offset is zero lets a refresh replace the rows while later
            // pages are appended.
            if (pageStart == 0 && rowList.size() > 0) {
                rowList.clear();
            }
            SaleUnderDoctorCountDetailResponse.DataBean dataBean = ((SaleUnderDoctorCountDetailResponse) response).getData();
            List<SaleUnderDoctorCountDetailResponse.DataBean.RowsBean> list = dataBean.getRows();
            if (list != null && list.size() > 0) {
                rowList.addAll(list);
                // A full page of 10 may mean more rows exist, so load-more is enabled. A shorter
                // or empty page leaves it off, which ends paging.
                if (list.size() >= 10) {
                    setLoadMoreEnabled(true);
                }
            }
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setupAdapter() {
        timeStamp = getIntent().getStringExtra("timeStamp");
        month = getIntent().getStringExtra("month");
        doctorNo = getIntent().getStringExtra("doctorNo");
        // Missing period extras become empty strings; doctorNo gets no default.
        if (timeStamp == null) {
            timeStamp = "";
        }
        if (month == null) {
            month = "";
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        enableLoadMoreOnScroll(true);
        // doGetDataSuccess uses rowList, so it must exist before the first response; setupAdapter
        // creates it before calling requestData.
        rowList = new ArrayList<>();
        loadMoreAdapter = new SaleUnderDoctorCountDetailAdapter(rowList);
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL));
        requestData();
    }

    private void requestData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("month", month); //日期格式：YYYY-MM
        httpParams.put("timeStamp", timeStamp); //week：本周   lastWeek：上周   month：本月  lastMonth：上月
        httpParams.put("doctorNo", doctorNo);
        httpParams.put("start", pageStart);
        // The page size of 10 must match the step in hideLoadingFooter and the full-page check in
        // doGetDataSuccess.
        httpParams.put("limit", 10);
        String url = "https://server.example:8443/api/repere/prescriptionDetail";
        getDataFromServer(url, httpParams, SaleUnderDoctorCountDetailResponse.class, true, null);
    }

    @Override
    protected void hideLoadingFooter() {
        // Moves to the next page. For example, the first page is 10 rows, this sets start to 10,
        // and if that reply has 4 rows load-more stays off.
        pageStart += 10;
        // Load-more stays off until a full page re-enables it, so scrolling cannot request the
        // same page twice.
        setLoadMoreEnabled(false);
        requestData();
    }

}
