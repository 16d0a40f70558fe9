/*
 * Loads the gao fang pre-purchase list from the server into a RecyclerView and opens
 * RootpageActivity for the member of a tapped row. The adapter is bound to the items list, which
 * the response handler refills in place, so a clicked position indexes the same list the rows were
 * drawn from.
 */
package com.misarel.android.view;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.GaoListAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.GaoListResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Gao fang (paste prescription) pre-purchase list page.
 */
public class GaoFangListActivity extends BaseActivity {
    /**
     * Backing list shared with the adapter; it is changed in place so the adapter sees the new
     * rows after notifyDataSetChanged.
     */
    private List<GaoListResponse.Data> items = new ArrayList<>();
    private GaoListAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        initData();
        setupItemClick();
    }

    private void initData() {
        adapter = new GaoListAdapter(items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Sent with no parameters; the reply arrives in doGetDataSuccess.
        getDataFromServer("https://app.example:8443/api/doctor/voucher/preBuyList", null, GaoListResponse.class, true, null);
    }

    private void setupItemClick(){
        adapter.setListener(new GaoListAdapter.OnActionClickListener() {
            @Override
            public void onActionClick(int position) {
                Intent intent = new Intent();
                intent.setClass(GaoFangListActivity.this, RootpageActivity.class);
                intent.putExtra("gaoActivity", "膏方活动");// 膏方活动
                intent.putExtra("phone", items.get(position).getMobileNo()); // 手机号
                intent.putExtra("isShowLocal", "old");
                intent.putExtra("kind", "medicine");
                intent.putExtra("memberNo", items.get(position).getMemberNo());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doGetErrorData(String errorData) {
        ToastUtils2.showToast(errorData);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseResponse) {
        super.doGetDataSuccess(baseResponse);
        if (baseResponse instanceof GaoListResponse) {
            GaoListResponse response = (GaoListResponse) baseResponse;
            if (response != null) {
                // A missing or empty list leaves the rows already shown in place.
                if (response.getData() != null && response.getData().size() > 0) {
                    items.clear();
                    items.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_gaofang_list, R.string.activity_gaofang_list);
    }
}
