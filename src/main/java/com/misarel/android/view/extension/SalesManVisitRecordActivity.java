/*
 * Lists one doctor's visit records in pages of ten, using the doctor number from the serialized
 * "dataBean" extra. setupAdapter reads that extra and loads the first page. Reaching the end of
 * the list moves start forward by ten and fetches the next page. Any response that is not a record
 * list, such as the cancel update, reloads from offset zero, and so does an OK result from the
 * visit screen or the add screen.
 */
package com.misarel.android.view.extension;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter2.VisitRecordAdapter2;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitRecordInfoResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitRecordResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class SalesManVisitRecordActivity extends BaseRecyclerViewActivity implements View.OnClickListener {

    /**
     * Backing list handed to VisitRecordAdapter2. It is changed in place rather than replaced, so
     * the adapter keeps reading the same instance, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<SalesManDoctorVisitRecordInfoResponse.DataBean.RowsBean> records = new ArrayList<>();
    /**
     * Paging offset sent as "start". With limit 10 it runs 0, 10, 20 as pages are pulled, and it
     * is reset to 0 before every full reload.
     */
    private int start = 0;
    private TextView rightTextView;

    private SalesManDoctorVisitRecordResponse.DataBean doctorBean;

    /**
     * Asks for a reason in a dialog and, on confirm, posts operation "cancel" with that remark and
     * the id of the record at index. The reply is a plain BaseResponse, which doGetDataSuccess
     * answers by reloading the first page.
     */
    private void cancelRecord(int index) {
        DialogUtils.showCommitReasonDialog(mContext, "确定", "取消", new DialogUtils.ReasonCommitListener() {
            @Override
            public void onConfirm(androidx.appcompat.app.AlertDialog dialog, String remark) {
                HttpParams httpParams = new HttpParams();
                httpParams.put("operation", "cancel");
                httpParams.put("token", StoragePaths.authToken);
                httpParams.put("remark", remark);
                // index is resolved against records only when the user confirms, so it uses the
                // list as it stands at that moment.
                httpParams.put("id", records.get(index).getId());
                getDataFromServer("https://server.example:8443/api/repere/visit/update", httpParams, BaseResponse.class, true, null);
                dialog.dismiss();
            }

            @Override
            public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onReasonDismiss() {

            }
        });
    }

    private void loadRecords() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("start", start);
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("limit", 10);
        httpParams.put("doctorNo", doctorBean.getDoctorNo());
        getDataFromServer("https://server.example:8443/api/repere/visit/doctor/list", httpParams, SalesManDoctorVisitRecordInfoResponse.class, true, null);
    }

    @Override
    protected void loadData() {
        start = 0;
        loadRecords();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof SalesManDoctorVisitRecordInfoResponse) {
            SalesManDoctorVisitRecordInfoResponse doctorVisitRecordInfoResponse = (SalesManDoctorVisitRecordInfoResponse) response;
            SalesManDoctorVisitRecordInfoResponse.DataBean dataBean = doctorVisitRecordInfoResponse.getData();
            if (dataBean == null) {
                return;
            }
            // Only a first-page response replaces the list, and later pages append. Example: with
            // start 10 the first ten rows stay and up to ten more are added after them.
            if (records.size() > 0 && start == 0) {
                records.clear();
            }
            records.addAll(dataBean.getRows());
            loadMoreAdapter.notifyDataSetChanged();
        } else {
            start = 0;
            loadRecords();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 comes back from SalesManWaitVisitActivity and 2000 from SalesManAddVisitActivity.
        // Both reload the first page, and only on RESULT_OK.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                start = 0;
                loadRecords();
            }
        } else if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {
                start = 0;
                loadRecords();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_toolbar_right) {
            Intent pIntent = new Intent(mContext, SalesManAddVisitActivity.class);
            pIntent.putExtra("dataBean", doctorBean);
            startActivityForResult(pIntent, 2000);
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_visit_record, R.string.title_visit_record);
    }

    @Override
    protected void setupAdapter() {

        rightTextView = findViewById(R.id.tv_toolbar_right);
        rightTextView.setText("新增拜访");
        rightTextView.setTextColor(Color.parseColor("#FFC128"));
        rightTextView.setOnClickListener(this);

        // The same extra is forwarded to the add screen in onClick. When it is missing, doctorBean
        // stays null and the initial load below is skipped.
        doctorBean = (SalesManDoctorVisitRecordResponse.DataBean) getIntent().getSerializableExtra("dataBean");
        enableLoadMoreOnScroll(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        loadMoreAdapter = new VisitRecordAdapter2(records);
        recyclerView.setAdapter(loadMoreAdapter);
        ((VisitRecordAdapter2) loadMoreAdapter).setListener(new VisitRecordAdapter2.OnVisitActionListener() {
            @Override
            public void onStart(int position) {
                Intent intent = new Intent(mContext, SalesManWaitVisitActivity.class);
                intent.putExtra("dataBeanInfo", records.get(position));
                startActivityForResult(intent, 1000);
            }

            @Override
            public void onCancel(int position) {
                cancelRecord(position);
            }
        });

        if (doctorBean != null) {
            loadRecords();
        }
    }

    @Override
    protected void hideLoadingFooter() {
        // Runs when the list scrolls to its end: it advances the offset by one page of ten, turns
        // load-more off, and then requests that page.
        start += 10;
        setLoadMoreEnabled(false);
        loadRecords();
    }
}
