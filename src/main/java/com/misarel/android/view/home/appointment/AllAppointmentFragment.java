/*
 * Fetches all reservations ten at a time and shows them in a RecyclerView, with pull-to-refresh
 * and a scroll listener that asks for the next page. Every server reply comes back through
 * onResponseSuccess, which tells the requests apart by response class. A list page fills
 * appointmentList, and a prescription detail or a patient record opens another screen. A string
 * reply to a cancel or confirm action reloads the list from the first page. pageOffset is shared
 * by the list fetch, the scroll listener, the refresh listener and the reply handler, and it
 * decides whether a page replaces the list or extends it.
 */
package com.misarel.android.view.home.appointment;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.MakeAnAppointmentResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.appointment.month.AppointmentAdapter;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.misarel.android.view.home.special.ZfOnlineAppointPreviewActivity;
import com.misarel.android.view.user.UserInfActivity;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class AllAppointmentFragment extends BaseLazyFragment {
    /**
     * Index of the first row that the next initData call requests. A value of 0 makes the reply
     * replace the list, and any multiple of 10 makes it append.
     */
    private int pageOffset = 0;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Backs the adapter directly, so replies change this same list in place and then notify the
     * adapter instead of handing it a new list.
     */
    private List<MakeAnAppointmentResponse.DataBean.RowsBean> appointmentList;
    private AppointmentAdapter listAdapter;

    /**
     * Dispatches on the concrete response class, because the requests in this fragment are told
     * apart only by the class each one asked for. A reply of any other class gets only the base
     * handling.
     */
    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        if (response instanceof MakeAnAppointmentResponse) {
            // A first-page reply comes from the initial load, a pull-to-refresh or a finished
            // cancel or confirm action. It drops the rows already shown so that they are not
            // listed twice.
            if (pageOffset == 0) {
                appointmentList.clear();
            }
            appointmentList.addAll(((MakeAnAppointmentResponse) response).getData().rows);
            listAdapter.notifyDataSetChanged();
        } else if (response instanceof ClassicalOrderResponse) {
            ClassicalOrderResponse.DataBean dataBean = ((ClassicalOrderResponse) response).getData();
            // An isClassics value of "s" opens ZfOnlineAppointPreviewActivity with request code
            // 100. Any other value, null included, opens OnlineAppointPreviewActivity with request
            // code 1001.
            if ("s".equals(dataBean.getIsClassics())) {
                Intent intent = new Intent(getActivity(), ZfOnlineAppointPreviewActivity.class);
                intent.putExtra("dataBean", dataBean);
                // The "change" extra is added for every pay status other than "completepay", null
                // included, so only a fully paid order opens without it.
                if (!"completepay".equals(dataBean.getPayStatus())) {
                    intent.putExtra("change", "change");
                }
                startActivityForResult(intent, 100);
            } else {
                Intent intent2 = new Intent(getActivity(), OnlineAppointPreviewActivity.class);
                intent2.putExtra("dataBean", dataBean);
                if (!"completepay".equals(dataBean.getPayStatus())) {
                    intent2.putExtra("change", "change");
                }
                startActivityForResult(intent2, 1001);
            }
        } else if (response instanceof GetPatientInfResponse) {
            GetPatientInfResponse.DataBean dataBean = ((GetPatientInfResponse) response).getData();
            // A reply that carries no data opens nothing.
            if (dataBean != null) {
                Intent intent = new Intent();
                intent.setClass(context, UserInfActivity.class);
                // Copies the patient fields into the member row type that UserInfActivity receives
                // under the "userInf" extra.
                UserListResponse.DataBean.RowsBean member = new UserListResponse.DataBean.RowsBean();
                member.setMemberNo(dataBean.getMemberNo());
                member.setMemberName(dataBean.getMemberName());
                member.setAlias(dataBean.getAlias());
                member.setAge(dataBean.getAge());
                member.setAgeMonth(dataBean.getAgeMonth());
                // Matches the server's text exactly: "MALE" and "FEMALE" give the matching enum
                // value, and any other text, lower case or null gives Sex.UNKNOWN.
                member.setSex("MALE".equals(dataBean.getSex()) ? Sex.MALE : "FEMALE".equals(dataBean.getSex()) ? Sex.FEMALE : Sex.UNKNOWN);
                member.setRelativeId(dataBean.getRelativeId());
                member.setMobileNo(dataBean.getMobileNo());
                intent.putExtra("userInf", member);
                startActivity(intent);
            }
        } else if (response instanceof BaseStringResponse) {
            BaseStringResponse baseStringResponse = (BaseStringResponse) response;
            if (baseStringResponse != null && !TextUtils.isEmpty(baseStringResponse.getData())) {
                // Only status 1 with a non-empty message counts as done. The message becomes the
                // toast text, and the list reloads from the first page so the handled reservation
                // shows its new state.
                if (baseStringResponse.getStatus() == 1) {
                    pageOffset = 0;
                    ToastUtils2.showToast(baseStringResponse.getData());
                    initData();
                }
            }
        }
    }

    /**
     * Sends the action type for one reservation, "cancel" or "confirm" from the item callbacks.
     * The BaseStringResponse reply is handled in onResponseSuccess.
     */
    private void handleReservation(String reservationNo, String type) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("reservationNo", reservationNo);
        params.put("type", type);

        requestWithResponse("https://app.clinic.example:8443/api/reservation/handle", params,
                BaseStringResponse.class, true, null);
    }

    private void showConfirmDialog(String message, String confirm, String cancel,
                                   String type, String reservationNo) {
        // The action request is sent only from onConfirm; cancelling or dismissing the dialog
        // sends nothing.
        DialogUtils.showAlertDialog(context, message, confirm, cancel,
                new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                        handleReservation(reservationNo, type);
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    @Override
    protected void initData() {
        HttpParams params = new HttpParams();
        params.put("date", "all");
        params.put("start", pageOffset);
        params.put("limit", 10);

        requestWithResponse("https://app.clinic.example:8443/api/reservation/all", params,
                MakeAnAppointmentResponse.class, true, null);
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.item_recyclerview);
        refreshLayout = rootView.findViewById(R.id.item_swiperefreshlayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The list has to exist before any request is sent, because onResponseSuccess writes into
        // it.
        appointmentList = new ArrayList<>();
        listAdapter = new AppointmentAdapter(appointmentList, "y");
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Each callback reads the row at the adapter position from appointmentList, so the
        // adapter's positions must follow that list's order.
        listAdapter.setOnItemActionListener(new AppointmentAdapter.OnItemActionListener() {
            @Override
            public void onViewDetail(int position) {
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                // The detail is looked up by the row's prescriptionNo, and its reply opens one of
                // the two preview screens.
                params.put("recordNo", appointmentList.get(position).prescriptionNo);

                requestWithResponse("https://app.clinic.example:8443/api/userPrescription/detail", params,
                        ClassicalOrderResponse.class, true, null);
            }

            @Override
            public void onViewPatient(int position) {
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("memberNo", appointmentList.get(position).memberNo);
                params.put("relativeId", appointmentList.get(position).relativeId);

                requestWithResponse("https://app.clinic.example:8443/api/doctor/fans/info", params,
                        GetPatientInfResponse.class, true, null);
            }

            @Override
            public void onCancel(int position) {
                // Passes the row's reservationNo as it is when the dialog opens, so confirming
                // acts on the reservation that was tapped.
                showConfirmDialog("已经和患者沟通确认取消预约，预约费将原路退回给患者。",
                        "确定", "取消", "cancel", appointmentList.get(position).reservationNo);
            }

            @Override
            public void onConfirm(int position) {
                showConfirmDialog("已经和患者完成线上问诊，不需要开方，预约费转为咨询问诊费。",
                        "确定", "取消", "confirm", appointmentList.get(position).reservationNo);
            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // Load-more on the refresh layout is off because the scroll listener below drives paging.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Resetting the offset first makes the reply replace the list. finishRefresh runs
                // right after the request is sent, not when its reply arrives.
                pageOffset = 0;
                initData();
                refreshLayout.finishRefresh();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No paging happens while the list is still empty.
                if (appointmentList == null || appointmentList.size() == 0) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads the next page only when the list cannot scroll further down, its last
                // item is fully visible and the page last requested came back full.
                if (!recyclerView.canScrollVertically(1)
                        && appointmentList.size() >= pageOffset + 10
                        && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    // Example: a first page of 10 rows gives size 10 >= 0 + 10, so the offset
                    // moves to 10. If that next page brings 4 rows, the size is 14, which is below
                    // 10 + 10, so no further page is requested.
                    pageOffset += 10;
                    initData();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all;
    }
}
