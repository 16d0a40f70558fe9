/*
 * Lists the orders tied to one prescription record and sends the user on from them. initView reads
 * the orderBean and classBean extras, takes the record number from classBean and fetches that
 * record's orders; every server reply returns to doGetDataSuccess, which branches on the response
 * type. Tapping an item fetches the prescription detail and opens one of two preview screens.
 * Paying for a free order fetches the order detail and opens ChoosePayActivity, while paying for
 * any other order, or reordering, opens PayChooseSelectShowActivity. A request-code-200 result of
 * RESULT_OK closes this screen with RESULT_OK too.
 */
package com.misarel.android.view.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.ClassicalOrderAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderListResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.CommitOrderShowResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.misarel.android.view.home.special.ZfOnlineAppointPreviewActivity;
import com.misarel.android.widget.sticky.SpaceItemDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方订单列表
 */
public class AppointmentOrderListActivity extends BaseActivity implements View.OnClickListener {

    //-----------------------fields
    private RecyclerView recyclerView;
    private Button reorderButton;

    private ClassicalOrderAdapter orderAdapter;
    /**
     * Shared by reference with orderAdapter, so adapter positions index this list directly and it
     * must be refilled in place.
     */
    private List<ClassicalOrderListResponse.DataBean> orderList = new ArrayList<>();

    private String recordNo;
    private OrderListResponse.DataBean.RowsBean orderBean;
    private ClassicalOrderResponse.DataBean classBean;      // 记方数据实体，从上个Activity传过来
    private boolean orderChanged;                           // 最近一次点击是去支付(true)还是查看详情(false)

    //-----------------------life cycles
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_appointment_order_list, R.string.title_prescription_order);
    }

    @Override
    protected void initView() {
        orderBean = (OrderListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("orderBean");
        classBean = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("classBean");
        // Requires the classBean extra; the record number taken from it is the key for the first
        // fetch.
        recordNo = classBean.getRecordNo();

        recyclerView = (RecyclerView) findViewById(R.id.rl_list_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        reorderButton = (Button) findViewById(R.id.btn_reorder);
        reorderButton.setOnClickListener(this);

        orderAdapter = new ClassicalOrderAdapter(orderList);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration(40));

        // The reply comes back through doGetDataSuccess in the ClassicalOrderListResponse branch,
        // which fills orderList.
        fetchOrderByRecordNo();

        // 记方信息
        orderAdapter.setListener(new ClassicalOrderAdapter.OnClassicalOrderListener() {
            @Override
            public void call(int position) {
                // 点击查看订单详情
                orderChanged = false;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                // The detail reply lands in the ClassicalOrderResponse branch of doGetDataSuccess,
                // which opens the matching preview screen.
                params.put("recordNo",orderList.get(position).getRecordNo());
                String url = "https://api.clinic.example:8443/api/userPrescription/detail";
                Class clazz = ClassicalOrderResponse.class;
                getDataFromServer(url, params, clazz, true, null);

            }

            @Override
            public void onPay(int position) {
                // 点击去支付
                orderChanged = true;
                // RESULT_OK is set before either branch runs, so the caller sees it whichever
                // payment path is taken.
                setResult(RESULT_OK);
                // A price of exactly 0 skips the payment chooser: the order detail is fetched and
                // the CommitOrderShowResponse branch opens ChoosePayActivity. Any other price,
                // such as 12.5, goes straight to PayChooseSelectShowActivity with the order number
                // and pay channel.
                if (orderList.get(position).getPrice() == 0) {
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("orderNo", orderList.get(position).getOrderNo());
                    String url = "https://api.clinic.example:8443/api/order/detail";
                    getDataFromServer(url, params, CommitOrderShowResponse.class, true, null);
                } else {
                    // 将上个Activity的数据传过去
                    Intent intent = new Intent();
                    intent.setClass(mContext, PayChooseSelectShowActivity.class);//选择支付方式
                    intent.putExtra("classBeanOrderNo", orderList.get(position).getOrderNo());
                    intent.putExtra("classBean", classBean);
                    intent.putExtra("payChannel", orderList.get(position).getPayChannel());
                    startActivityForResult(intent, 200);
                    // Finishing right after the launch means the chooser takes this screen's place
                    // in the back stack.
                    finish();
                }

            }


        });
    }

    //------------------------public methods

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reorder) {
            // 重新开
            Intent intent = new Intent();
            intent.setClass(mContext, PayChooseSelectShowActivity.class);
            // Reorder passes noOrderStatus true and no order number. It forwards the payChannel
            // extra this screen received, plus both beans, to the chooser.
            intent.putExtra("noOrderStatus", true);
            intent.putExtra("payChannel", getIntent().getStringExtra("payChannel"));
            intent.putExtra("orderBean", orderBean);
            intent.putExtra("classBean", classBean);
            startActivity(intent);
            finish();
        }
    }

    //-------------------------private methods
    private void fetchOrderByRecordNo() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("recordNo", recordNo);
        String url = "https://api.clinic.example:8443/api/order/getOrderByRecordNo";
        Class clazz = ClassicalOrderListResponse.class;
        getDataFromServer(url, params, clazz, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);

        // The three branches match the three response classes requested in this activity: the
        // order list, the prescription detail and the order detail.
        if (response instanceof ClassicalOrderListResponse) {
            // Only a list reply clears orderList, so detail replies leave the shown orders
            // untouched.
            if (orderList.size() > 0)
                orderList.clear();
            List<ClassicalOrderListResponse.DataBean> entities = ((ClassicalOrderListResponse) response).getData();

            if (entities != null && entities.size() > 0) {
                orderList.addAll(entities);
                orderAdapter.notifyDataSetChanged();
            }
        }
        else if (response instanceof ClassicalOrderResponse){
            ClassicalOrderResponse.DataBean dataBean = ((ClassicalOrderResponse) response).getData();
            if (dataBean != null) {
                Intent intent;
                // 是 专方 或 普方
                if ("s".equals(dataBean.getIsClassics())) {
                    intent = new Intent(mContext, ZfOnlineAppointPreviewActivity.class);
                } else {
                    intent = new Intent(mContext, OnlineAppointPreviewActivity.class);
                }
                intent.putExtra("dataBean", dataBean);
                // Both previews get the same extras; the second condition below repeats the first
                // so that only the non-"s" preview reports back.
                intent.putExtra("change", "change");
                if ("s".equals(dataBean.getIsClassics()))
                    startActivity(intent);
                else
                    startActivityForResult(intent, 100);
            }
        }
        else if (response instanceof CommitOrderShowResponse) {
            CommitOrderShowResponse.DataBean dataBean = ((CommitOrderShowResponse) response).getData();
            if (dataBean != null) {
                Intent intent = new Intent();
                intent.setClass(mContext, ChoosePayActivity.class);
                intent.putExtra("CommitOrderShowResponse", dataBean);
                intent.putExtra("classBean", classBean);
                // Same request code 200 as the paid path, followed by finish, so ChoosePayActivity
                // replaces this screen.
                startActivityForResult(intent, 200);
                finish();

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 200 is handled here; a result from the request-100 preview reaches
        // only the superclass.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // 结果返回后关闭当前界面
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }
}
