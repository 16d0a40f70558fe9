/*
 * Lists a doctor's past prescriptions ten at a time and passes a chosen medicine list back to the
 * caller. The list can be filtered by a member number typed in the search box. setupAdapter
 * prepares the list and the cached medicine data, then sends the first request. Each reply appends
 * the rows that have content, and paging is only re-enabled after a full page. Paging and
 * searching both go through loadPrescriptions, which reads the current start offset and memberNo.
 * When a screen opened from here returns a "medicineList", it is forwarded as this activity's own
 * result.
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
import com.misarel.android.adapter.HistoryPrescriptionAdapter;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.LinearDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示医生的历史处方，可按输入内容查找历史处方，选中后把药材列表返回
 */
public class HistoryPrescriptionActivity extends BaseRecyclerViewActivity implements View.OnClickListener {
    private EditText searchEdit;
    private ImageView searchButton;
    private String memberNo;
    /**
     * Backing list shared with the adapter. It is changed in place, then the adapter is told to
     * redraw.
     */
    private List<OrderListResponse.DataBean.RowsBean> rows;
    private List<GetAllMedicineResponse.DataBean> medicines;
    /**
     * Offset of the next page. It grows by 10 per page and resets to 0 on a search.
     */
    private int start = 0;

    private void loadPrescriptions() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("start", start);
        params.put("limit", 10);
        params.put("orderStatus", "history");
        params.put("memberNo",memberNo);
        getDataFromServer("https://server.example:8443/api/userPrescription/newList", params, OrderListResponse.class,
                true, null);
    }

    @Override
    protected void loadData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               // Pull to refresh only stops the spinner after one second. It does not reload the
               // list.
               swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        OrderListResponse orderListResponse = (OrderListResponse) response;
        if (orderListResponse.getData() != null) {
            List<OrderListResponse.DataBean.RowsBean> newRows = orderListResponse.getData().getRows();
            if (newRows != null && newRows.size() > 0) {
                // Rows whose content is empty are dropped, so a page can add fewer than ten rows.
                for (OrderListResponse.DataBean.RowsBean rowsBean : newRows) {//去除用户没有填写处方的信息
                    if (!TextUtils.isEmpty(rowsBean.getContent())){
                        rows.add(rowsBean);
                    }
                }
                // The check uses the page size before filtering. A full page of 10 re-enables
                // paging even if some rows were dropped, while a shorter page leaves paging off.
                if (newRows.size() >= 10) {
                    setLoadMoreEnabled(true);
                }
            }
        }
        // Runs even when the reply has no data, so a list cleared by a search is still redrawn.
        loadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked: any OK result carrying a medicineList is forwarded.
        if (resultCode == RESULT_OK && data != null) {
            if (data.getSerializableExtra("medicineList") != null) {
                // The list is added to the intent that launched this activity and is returned as
                // this activity's result.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("medicineList",data.getSerializableExtra("medicineList"));
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_search://按照输入内容查找相关的历史处方
                // An empty search box gives an empty memberNo.
                memberNo = searchEdit.getText().toString().trim();
                start = 0;
                // The old rows stay on screen until the reply calls notifyDataSetChanged.
                if (rows.size()>0){
                    rows.clear();
                }
                loadPrescriptions();
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_history_prescription,R.string.title_history_prescription);
    }

    @Override
    protected void setupAdapter() {
        enableLoadMoreOnScroll(true);
        // Medicines are parsed from the JSON cached under "medicine". When that is empty, a toast
        // is shown and medicines stays null when it is passed to the adapter.
        String medicine = (String) PreferenceHelper.getPreference(mContext, "medicine", "");
        if (!TextUtils.isEmpty(medicine)) {
            medicines = JsonUtils.parseList(medicine, GetAllMedicineResponse.DataBean.class);
        } else {
            ToastUtils2.show("\u836f\u6750\u5217\u8868\u4e3a\u7a7a");
        }
        // The first filter comes from the launch extra. A search can replace it.
        memberNo = getIntent().getStringExtra("memberNo");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        rows = new ArrayList<>();
        loadMoreAdapter = new HistoryPrescriptionAdapter(rows,null,medicines,"","",null,0,0);
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(mContext, LinearLayoutManager.HORIZONTAL));
        searchEdit = (EditText) findViewById(R.id.et_user_search);
        searchButton = (ImageView) findViewById(R.id.iv_user_search);
        searchButton.setOnClickListener(this);
        loadPrescriptions();
    }
//加载下一页
    @Override
    protected void hideLoadingFooter() {
        // Moves to the next page, e.g. from 10 to 20. Load more is turned off while the request
        // runs, and a full reply turns it back on.
        start = start + 10;
        setLoadMoreEnabled(false);
        loadPrescriptions();
    }
}
