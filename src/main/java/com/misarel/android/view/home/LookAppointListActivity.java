/*
 * Lists the doctor's appointment-type inquiries (inquiryType "yuyue"), marks rows that have a
 * locally cached push entry, and deletes cached entries whose inquiry no longer appears. It also
 * counts rows in the pay state into doctorInfo's look-appoint number. verifyInquiry sends a status
 * change, and its reply goes through the same doGetDataSuccess: a LookAppointResponse rebuilds the
 * list, and any other response counts as a verify reply. The data is requested once in
 * setupAdapter; pull-to-refresh only stops the spinner.
 */
package com.misarel.android.view.home;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.LookAppointAdapter;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.bean.LookAppointResponse;
import com.misarel.android.common.myenum.InquiryStatus;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.CachedMemberEntry;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.LinearDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class LookAppointListActivity extends BaseRecyclerViewActivity {
    private List<LookAppointResponse.DataBean.RowsBean> appointRows;
    /**
     * Stays -1 until verifyInquiry runs, so a verify reply without a prior click updates no row.
     */
    private int clickedPosition = -1;
    private InquiryStatus currentStatus;
    /**
     * A snapshot of the cached push entries, read once when the adapter is set up.
     */
    private List<CachedMemberEntry> selectableItems;
    /**
     * Appended to on every list reply and never cleared.
     */
    private List<String> inquiryNos = new ArrayList<>();

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_look_appoint_list, R.string.title_look_appoint_list);
    }

    @Override
    protected void loadData() {
        // No request is made here, so a pull-to-refresh does not reload the list.
        swipeRefreshLayout.setRefreshing(false);

    }

    @Override
    protected void setupAdapter() {
        selectableItems = PushInfoUtils.queryAll(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        enableLoadMoreOnScroll(true);
        appointRows = new ArrayList<>();
        loadMoreAdapter = new LookAppointAdapter(this, appointRows);
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(mContext, LinearLayoutManager.VERTICAL));
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("inquiryType", "yuyue");
        httpParams.put("userType", "doctor");
        getDataFromServer("https://app.clinic.example:8443/api/inquiry/list", httpParams,
               LookAppointResponse.class, true, null);
    }

    public boolean isInquiryLoaded(String inquiryNo) {
        if (inquiryNos.contains(inquiryNo)) {
            return true;
        }
        return false;
    }
    /**
     * Stores the row position and target status so the success branch can update that row;
     * position must be a valid index into appointRows.
     */
    public void verifyInquiry(int position, InquiryStatus status) {
        clickedPosition = position;
        currentStatus = status;
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("inquiryNo", appointRows.get(position).getInquiryNo());
        httpParams.put("inquiryStatus", status.toString());
        getDataFromServer("https://app.clinic.example:8443/api/inquiry/doctorVerify", httpParams, BaseResponse.class, true, null);
    }

    /**
     * 请求成功
     *
     * @param entity
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E entity) {
        super.doGetDataSuccess(entity);

        if (entity instanceof LookAppointResponse) {
            // Cleared before refilling so the list matches only the latest reply.
            if (appointRows.size() > 0) {
                appointRows.clear();
            }
            if (entity instanceof LookAppointResponse) {
                LookAppointResponse response = (LookAppointResponse) entity;
                if (response.getData() != null) {
                    List<LookAppointResponse.DataBean.RowsBean> rows = response.getData().getRows();
                    if (rows != null && rows.size() > 0) {
                        appointRows.addAll(response.getData().getRows());
                        // Counts rows in the pay state. For example, three rows with two in pay
                        // set the count to 2. An empty or null row list leaves the previous count
                        // unchanged.
                        int i = 0;
                        for (LookAppointResponse.DataBean.RowsBean rowsBean : rows) {
                            if (InquiryStatus.pay == rowsBean.getInquiryStatus()) {
                                i++;
                            }
                        }
                        if (MainActivity.doctorInfo != null)
                            MainActivity.doctorInfo.setLookAppointNum(i);
                    }
                }
            }
            for (int i = 0; i < appointRows.size(); i++) {
                inquiryNos.add( appointRows.get(i).getInquiryNo());
            }
            // Any cached entry whose inquiry number is not loaded is deleted, and matching rows
            // get selectFlag. For example, if the cache holds A and B and the server returns B and
            // C, then A is deleted and row B is flagged.
            for (int i = 0; i < selectableItems.size(); i++) {
                if (!isInquiryLoaded(selectableItems.get(i).getInquiryNo()))
                    PushInfoUtils.deleteByInquiryNo(this, selectableItems.get(i).getInquiryNo());
                for (int j = 0; j < appointRows.size(); j++) {
                    if (selectableItems.get(i).getInquiryNo().equals(appointRows.get(j).getInquiryNo()))
                        appointRows.get(j).setSelectFlag(true);
                }
            }
            if(appointRows.size()==0){
                // With no rows at all, every cached entry of type "inquiry" is removed.
                PushInfoUtils.deleteByType(this,"inquiry");
            }
            loadMoreAdapter.notifyDataSetChanged();
        }else{
            // Treats the reply as a verify success: it updates the clicked row's status and lowers
            // the pending count by one, never below zero.
            ToastUtils2.show("操作成功");
            if (clickedPosition > -1) {
                appointRows.get(clickedPosition).setInquiryStatus(currentStatus);
                loadMoreAdapter.notifyItemChanged(clickedPosition);
            }
            if (MainActivity.doctorInfo != null ) {
                int lookAppointNum = MainActivity.doctorInfo.getLookAppointNum();
                if (lookAppointNum > 0) {
                    MainActivity.doctorInfo.setLookAppointNum(lookAppointNum - 1);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Result code 1 is set on both resume and stop, so the caller receives 1 however this
        // screen is left.
        setResult(1);
    }
    @Override
    protected void onStop() {
        setResult(1);
        super.onStop();
    }

}
