/*
 * Shows the delivery address and message handed in by the caller, then fetches the shipment
 * records for the "offlineNo" extra and lists them in a RecyclerView. loadExpress attaches the
 * adapter to the shared records list before it sends the request. As a result, each response
 * callback only has to refill that list and notify the adapter. The records appear in the reverse
 * of the order the server returns them.
 */
package com.misarel.android.view;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.RedemptionDetailAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.RedemptionDetailReponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.JsonUtils;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 快递信息列表
 */

public class RedemptionDetailActivity extends BaseActivity{
    private TextView addressText;
    private TextView msgText;
    private RecyclerView recyclerView;
    /**
     * This activity owns the list and hands it to the adapter once. It is changed in place and
     * never replaced, so the adapter always sees the current rows.
     */
    private List<RedemptionDetailReponse.DataBean.Data> records =  new ArrayList<RedemptionDetailReponse.DataBean.Data>();
    private RedemptionDetailAdapter adapter;
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_redemption_detail,R.string.activity_redemption_detail);
    }

    private void loadExpress(){
        addressText.setText(getIntent().getStringExtra("address"));
        // Every "*" in the message is shown as a full-width comma.
        msgText.setText(getIntent().getStringExtra("msg").replace("*","，"));
        // The adapter and layout manager are attached before the request, so results that arrive
        // later have a list to fill.
        adapter = new RedemptionDetailAdapter(records,this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager); //LayoutManager
        recyclerView.setAdapter(adapter);


        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("offlineNo",getIntent().getStringExtra("offlineNo"));
        getDataFromServer("https://app.service.example:8443/api/doctor/lottery/express",params, RedemptionDetailReponse.class,true,null);
    }

    @Override
    protected void doGetDataString(String response) {
        super.doGetDataString(response);
        RedemptionDetailReponse redemptionDetailReponse = JsonUtils.fromJson(response,RedemptionDetailReponse.class);
        if (redemptionDetailReponse != null && redemptionDetailReponse.getData() != null && redemptionDetailReponse.getData().getData() != null) {
            // Clearing first means a repeated or second delivery replaces the rows instead of
            // adding to them. Reversing turns a server order of a, b, c into c, b, a.
            records.clear();
            records.addAll(redemptionDetailReponse.getData().getData());
            Collections.reverse(records);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E responseInfo) {
        super.doGetDataSuccess(responseInfo);
        // Only a response of the detail type is handled. A missing data object or a null inner
        // list leaves the current rows as they are.
        if ( responseInfo instanceof RedemptionDetailReponse) {
            RedemptionDetailReponse redemptionDetailReponse = (RedemptionDetailReponse) responseInfo;
            if (redemptionDetailReponse != null && redemptionDetailReponse.getData() != null && redemptionDetailReponse.getData().getData() != null) {
                records.clear();
                records.addAll(redemptionDetailReponse.getData().getData());
                Collections.reverse(records);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void doGetErrorData(String response) {
        super.doGetErrorData(response);
        ToastUtils2.showToast(response);
    }

    @Override
    protected void initView() {
        addressText = (TextView) findViewById(R.id.tv_address);
        msgText = (TextView) findViewById(R.id.tv_show_num);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        loadExpress();

    }


}
