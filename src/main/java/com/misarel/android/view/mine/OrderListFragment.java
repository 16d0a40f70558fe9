/*
 * Pages through the doctor's orders, filtered by the pay status passed as the "status" argument,
 * and lets each row either start payment or open a prescription preview. initAdapter has to run
 * before initData, because it reads payStatus, loads the cached push entries into memberArray,
 * takes a preselected order number from a notification click, and builds orderList and its
 * adapter. onResponseSuccess dispatches on the response type: the list response fills orderList, a
 * ClassicalOrderResponse opens a preview screen, and a CommitOrderShowResponse opens
 * ChoosePayActivity. page holds a row offset; hideFooter advances it, and refreshData and
 * selectOrder reset it.
 */
package com.misarel.android.view.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.MyOrderAdapter;
import com.misarel.android.base.BaseSwipeListFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.CommitOrderShowResponse;
import com.misarel.android.common.okhttp.response.MyOrderListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.CachedMemberEntry;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.view.home.ChoosePayActivity;
import com.misarel.android.view.home.ClassicalPrescriptionPreviewActivity;
import com.misarel.android.view.home.PayChooseSelectShowActivity;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.lzy.okgo.model.HttpParams;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseSwipeListFragment {

    /**
     * Sent as "start" and used as a row offset, not a page number: it goes 0, 10, 20 and so on.
     */
    private int page = 0;//分页查询位置
    private List<MyOrderListResponse.DataBean.RowsBean> orderList;
    private String payStatus;
    /**
     * The order number to mark as selected. When it is empty, the marks come from memberArray
     * instead. selectOrder or the push payload sets it.
     */
    private String selectedOrderNo = "";
    /**
     * Entries from PushInfoUtils.findAll. Their order numbers mark rows as selected while
     * selectedOrderNo is empty.
     */
    private List<CachedMemberEntry> memberArray;
    private boolean temp;

    public static OrderListFragment newInstance(String payStatus) {
        OrderListFragment orderMineFragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", payStatus);
        orderMineFragment.setArguments(bundle);
        return orderMineFragment;
    }

    /**
     * Restarts from offset 0, so the reply clears orderList and marks rows again against the new
     * number.
     */
    public void selectOrder(String order) {
        selectedOrderNo = order;
        page = 0;
        initData();
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E object) {
        if (object instanceof MyOrderListResponse) {
            //刷新时清空底层List
            if (page == 0 && orderList.size() > 0) {
                orderList.clear();
            }
            MyOrderListResponse myOrderListResponse = (MyOrderListResponse) object;
            if (myOrderListResponse.getData() != null) {
                List<MyOrderListResponse.DataBean.RowsBean> rows = myOrderListResponse.getData().getRows();
                if (rows != null && rows.size() > 0) {
                    // A full page of 10 sets hasMore to true. hideFooter sets it to false before
                    // each further request, so a short page ends loading more.
                    if (rows.size() >= 10) {
                        setHasMore(true);
                    }
                    // An empty payStatus lists every row and marks the selection. "nopay" keeps
                    // only nopay and waitPurch rows, so a full page can add fewer than 10. Any
                    // other payStatus appends nothing.
                    if ("".equals(payStatus)) {
                        if ("".equals(selectedOrderNo)) {
                            // Compares every cached entry with every row, so 3 entries and 10 rows
                            // make 30 comparisons. A row is marked when any entry's order number
                            // equals it, which requires each entry's order number to be non-null.
                            for (int j = 0; j < memberArray.size(); j++) {
                                //服务端获取所有状态数据，遍历选出患者 未支付已选择的患者
                                for (int i = 0; i < rows.size(); i++) {
                                    if (memberArray.get(j).getOrderNo().equals(rows.get(i).getOrderNo())) {
                                        rows.get(i).setSelectFlag(true);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < rows.size(); i++) {
                                if (selectedOrderNo.equals(rows.get(i).getOrderNo())) {
                                    rows.get(i).setSelectFlag(true);
                                }
                            }
                        }
                        orderList.addAll(rows);
                    } else if ("nopay".equals(payStatus)) {
                        for (MyOrderListResponse.DataBean.RowsBean rowsBean : rows) {
                            if ("nopay".equals(rowsBean.getPayStatus()) || "waitPurch".equals(rowsBean.getPayStatus())) {
                                orderList.add(rowsBean);
                            }
                        }
                    }
                }
            }
            // This runs even when the reply held no rows, so a cleared first page is shown as
            // empty.
            adapter.notifyDataSetChanged();
        } else if (object instanceof ClassicalOrderResponse) {
            ClassicalOrderResponse.DataBean orderResponseData = ((ClassicalOrderResponse) object).getData();
            if (orderResponseData != null) {
                // isClassics "y" opens the classical prescription preview. Otherwise the online
                // appointment preview opens, with the "change" extra added unless the payStatus is
                // "completepay".
                if ("y".equals(orderResponseData.getIsClassics())) {
                    Intent intent1 = new Intent(context, ClassicalPrescriptionPreviewActivity.class);
                    intent1.putExtra("dataBean", orderResponseData);
                    context.startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(context, OnlineAppointPreviewActivity.class);
                    intent1.putExtra("dataBean", orderResponseData);
                    if (!"completepay".equals(orderResponseData.getPayStatus())) {
                        intent1.putExtra("change", "change");
                    }
                    context.startActivity(intent1);
                }
            }
        } else if (object instanceof CommitOrderShowResponse) {
            CommitOrderShowResponse.DataBean data1 = ((CommitOrderShowResponse) object).getData();
            if (data1 != null) {
                Intent intent2 = new Intent();
                intent2.setClass(context, ChoosePayActivity.class);
                intent2.putExtra("CommitOrderShowResponse", data1);
                // The host activity is finished right after the launch, which closes the order
                // list.
                startActivityForResult(intent2, 200);
                getActivity().finish();
            }
        }
    }



    /**
     * Sends the token, payStatus, start=page and limit=10. The reply arrives in onResponseSuccess,
     * where page decides whether it replaces or extends orderList.
     */
    @Override
    protected void initData() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("payStatus", payStatus);
        //分页查询
        params.put("start", page);
        params.put("limit", 10);

        requestWithResponse("https://app.clinic-service.example:8443/api/order/newList", params, MyOrderListResponse.class, false, null);
    }



    @Override
    protected void initAdapter() {
        //从通知栏点击信息时获取
        XGPushClickedResult click = XGPushManager.onActivityStarted(getActivity());
        if (click != null) {
            String result = click.getCustomContent();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                // A missing pushData key gives "" from optString, so no order is preselected.
                selectedOrderNo = jsonObject.optString("pushData") == null ? "" : jsonObject.optString("pushData");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        memberArray = PushInfoUtils.findAll(getContext());
        Bundle bundle = getArguments();
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        payStatus = bundle.getString("status");
        enableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        orderList = new ArrayList<>();
        adapter = new MyOrderAdapter(orderList);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((MyOrderAdapter) adapter).setListener(new MyOrderAdapter.OnOrderActionListener() {
            @Override
            public void onDoctorPay(int position) {
                // RESULT_OK is set on the host before either payment path runs.
                getActivity().setResult(Activity.RESULT_OK);
                //总金额（目前是医生端，为零）
                // price零使用接口，非零使用ChoosePayActivity.class
                if (orderList.get(position).getPrice() == 0) {
                    // The detail reply comes back as a CommitOrderShowResponse, and
                    // onResponseSuccess then opens ChoosePayActivity.
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    //订单号
                    params.put("orderNo", orderList.get(position).getOrderNo());
                    requestWithResponse("https://app.clinic-service.example:8443/api/order/detail", params, CommitOrderShowResponse.class, true, null);
                } else {
                    temp = true;
                    //有费用
                    Intent intent = new Intent();
                    intent.setClass(context, PayChooseSelectShowActivity.class);
                    intent.putExtra("classBeanOrderNo", orderList.get(position).getOrderNo());
                    startActivityForResult(intent, 200);
                    // Finishes the host activity right after starting the paid flow.
                    getActivity().finish();
                }
            }

            @Override
            public void call(int position) {
                temp = false;
                HttpParams params = new HttpParams();
                //菜单点击跳转到
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderList.get(position).getRecordNo());
                requestWithResponse("https://app.clinic-service.example:8443/api/userPrescription/detail", params, ClassicalOrderResponse.class, true, null);
            }

        });
    }

    @Override
    protected void hideFooter() {
        // Advances the offset by one page of 10 and clears hasMore before fetching, so only a full
        // reply turns loading more back on. For example, the offset goes 0 to 10 to 20.
        page += 10;
        setHasMore(false);
        initData();
    }

    @Override
    protected void refreshData() {
        page = 0;
        // Reloads the cached entries so the fresh first page marks its rows from current data.
        memberArray = PushInfoUtils.findAll(getContext());
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }
}
