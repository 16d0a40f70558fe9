/*
 * Shows a doctor's appointment inquiries in a scrolling list loaded from the inquiry list
 * endpoint. The base class drives the cycle: setupAdapter builds the list around the shared
 * entities list, loadData and onResume both request the data, and doGetDataSuccess refills
 * entities with only the rows whose status is doctorVerify before refreshing the adapter. The
 * number of rows kept is also written into the shared MainActivity.doctorInfo. Both onStop and
 * finish set result code 1 for the caller.
 */
package com.misarel.android.view.home;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.AppointmentUserAdapter;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.bean.LookAppointResponse;
import com.misarel.android.common.myenum.InquiryStatus;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.widget.LinearDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊预约
 */
public class AppointmentActivity extends BaseRecyclerViewActivity {

    //----------------------fields
    private List<LookAppointResponse.DataBean.RowsBean> entities;

    //----------------------life cycles
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_appointment, R.string.title_appointment);
    }

    @Override
    protected void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        enableLoadMoreOnScroll(true);

        // The adapter holds this same list instance, so later responses change it in place and
        // notify, rather than replacing it.
        entities = new ArrayList<>();
        loadMoreAdapter = new AppointmentUserAdapter(entities);
        recyclerView.setAdapter((AppointmentUserAdapter) loadMoreAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(mContext, 1));
    }

    @Override
    protected void loadData() {
        loadAppointments();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);

        // Clearing first makes each response replace the list rather than append to it, even with
        // load-more on scroll enabled.
        if (entities.size() > 0)
            entities.clear();

        if (response instanceof LookAppointResponse) {
            LookAppointResponse object = (LookAppointResponse) response;

            if (object.getData() != null && object.getData().getRows() != null) {
                for (LookAppointResponse.DataBean.RowsBean responseBean : object.getData().getRows()) {
                    // 问诊处理状态
                    if (InquiryStatus.doctorVerify == responseBean.getInquiryStatus()) {
                        responseBean.setSelectFlag(false);
                        entities.add(responseBean);
                    }
                }
                // 更新医生信息中的预约数
                DoctorInfResponse.DataBean dataBean = MainActivity.doctorInfo;
                // The appointed count is the filtered count: a response of 5 rows with 3 in
                // doctorVerify status stores 3. The update is skipped when doctorInfo is null.
                if (dataBean != null)
                    dataBean.setAppointedNum(entities.size());
            }
        }

        // This runs for any response type and for empty data, so a reply without rows leaves the
        // list shown empty.
        loadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches each time the screen returns to the foreground, so the list and the stored
        // count follow the server.
        loadAppointments();
    }

    @Override
    protected void onStop() {
        //返回Code
        setResult(1 );
        super.onStop();
    }

    @Override
    public void finish() {
        //返回Code
        setResult(1 );
        super.finish();
    }
    //----------------------private methods

    // 获取预约的问诊信息
    private void loadAppointments() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("inquiryType", "wenzhen");
        params.put("userType", "doctor");
        String url = "https://api.clinic.example:8443/api/inquiry/list";
        Class clazz = LookAppointResponse.class;
        // The class passed here is what the base parses the reply into; doGetDataSuccess picks it
        // out with instanceof.
        getDataFromServer(url, params, clazz, true, null);
    }

}
