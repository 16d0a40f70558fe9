/*
 * Shows a doctor's list of today's reservations and handles the actions on each row. initView
 * builds the list, its adapter and the pull-to-refresh header, and wires the adapter's row
 * callbacks; initData fetches the first page of today's reservations. Each request goes through
 * requestWithResponse, and its reply comes back to onResponseSuccess, which picks a branch by
 * response type. The reservation list refills the shared appointments list, a prescription detail
 * or a patient record opens the matching screen, and a successful cancel or complete reply reloads
 * the list. The appointments list is the same object the adapter reads, so initView must create it
 * before any list reply is handled.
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

public class AppointmentFragment extends BaseLazyFragment {

    // UI相关
    private RecyclerView recyclerView;
    /**
     * Pull-to-refresh container; load-more is turned off in initView, so a pull down is the only
     * gesture that reloads.
     */
    private SmartRefreshLayout refreshLayout;
    private AppointmentAdapter adapter;

    // 数据相关
    private List<MakeAnAppointmentResponse.DataBean.RowsBean> appointments;
    /**
     * Offset sent as the start parameter. Every path shown sets it to 0 before calling initData,
     * so each load asks for the first page of up to 10 rows.
     */
    private int pageStart = 0;

    @Override
    protected void initData() {
        // Asks for today's reservations from offset pageStart, at most 10 of them; the reply is
        // handled by the MakeAnAppointmentResponse branch of onResponseSuccess.
        HttpParams httpParams =new HttpParams();
        httpParams.put("date","today");
        httpParams.put("start",pageStart);
        httpParams.put("limit",10);
        requestWithResponse("https://api.clinic.example:8443/api/reservation/all", httpParams, MakeAnAppointmentResponse.class, true,null);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        if(response instanceof MakeAnAppointmentResponse){
            // 预约列表
            if(pageStart == 0){
                // A first-page load replaces the rows instead of appending to them, so a refresh
                // or a reload after cancel or complete does not duplicate entries.
                appointments.clear();
            }
            MakeAnAppointmentResponse makeAnAppointmentResponse = (MakeAnAppointmentResponse)response;
            // With null data or no rows, the list stays as it was cleared above, and the notify
            // below then shows an empty list.
            if(makeAnAppointmentResponse != null && makeAnAppointmentResponse.getData() != null && makeAnAppointmentResponse.getData().rows != null && makeAnAppointmentResponse.getData().rows.size()>0){
                appointments.addAll(makeAnAppointmentResponse.getData().rows);
            }
            adapter.notifyDataSetChanged();
        } else if(response instanceof ClassicalOrderResponse){
            // 处方预览
            ClassicalOrderResponse.DataBean dataBean = ((ClassicalOrderResponse) response).getData();
            if(dataBean !=null){

                // An isClassics value of s opens the classical-prescription preview with request
                // code 100; any other value, null included, opens the regular online preview with
                // request code 1001.
                if("s".equals(dataBean.getIsClassics())){         //经方在线开方
                    Intent intent = new Intent(getActivity(), ZfOnlineAppointPreviewActivity.class);
                    intent.putExtra("dataBean", dataBean );
                    // The change extra is added for every pay status except completepay, so only
                    // fully paid prescriptions open without it.
                    if(!"completepay".equals(dataBean.getPayStatus())){
                        intent.putExtra("change","change");
                    }
                    startActivityForResult(intent,100);
                }else{
                    Intent intent = new Intent(getActivity(), OnlineAppointPreviewActivity.class);
                    intent.putExtra("dataBean", dataBean );
                    if(!"completepay".equals(dataBean.getPayStatus())){
                        intent.putExtra("change","change");
                    }
                    startActivityForResult(intent,1001);
                }
            }
        } else if(response instanceof GetPatientInfResponse){
            // 获取预约用户对应的粉丝信息
            GetPatientInfResponse.DataBean st  = ((GetPatientInfResponse) response).getData();
            if(st != null){
                Intent intent_1=new Intent();
                intent_1.setClass(context, UserInfActivity.class);
                // UserInfActivity takes a UserListResponse row under the userInf key, so the
                // patient record is copied field by field into a new row object.
                UserListResponse.DataBean.RowsBean rowsBean=new UserListResponse.DataBean.RowsBean();
                rowsBean.setMemberNo(st.getMemberNo());
                rowsBean.setMemberName(st.getMemberName());
                rowsBean.setAlias(st.getAlias());
                rowsBean.setAge(st.getAge());
                rowsBean.setAgeMonth(st.getAgeMonth());
                // Only the exact strings MALE and FEMALE map to a sex; null or any other value
                // becomes UNKNOWN.
                rowsBean.setSex("MALE".equals(st.getSex())? Sex.MALE:
                        "FEMALE".equals(st.getSex())? Sex.FEMALE:Sex.UNKNOWN);
                rowsBean.setRelativeId(st.getRelativeId());
                rowsBean.setMobileNo(st.getMobileNo());
                intent_1.putExtra("userInf", rowsBean);
                startActivity(intent_1);

            }
        } else if(response instanceof BaseStringResponse){
            // 取消或者完成预约
            BaseStringResponse baseStringResponse = (BaseStringResponse)response;
            // Acts only on status 1 with non-empty data text; any other reply is ignored with no
            // message. On success the data text is shown as a toast and the first page is
            // reloaded, so the changed row shows its new status.
            if(baseStringResponse!=null && !TextUtils.isEmpty(baseStringResponse.getData()) && baseStringResponse.getStatus() == 1){
                pageStart = 0;
                ToastUtils2.show(baseStringResponse.getData());
                initData();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_today;
    }

    @Override
    protected void initView() {
        // 初始化列表数据
        recyclerView = rootView.findViewById(R.id.item_recyclerview);
        refreshLayout = rootView.findViewById(R.id.item_swiperefreshlayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Created here and handed to the adapter. onResponseSuccess clears and fills this same
        // object, so assigning a new list to the field would leave the adapter reading the old
        // one.
        appointments = new ArrayList<>();
        // Mode y makes the adapter show each row's patient button, which leads to onViewPatient.
        adapter = new AppointmentAdapter(appointments,"y");
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout){
                pageStart = 0;
                initData();
                // finishRefresh runs right after the request is issued, not in the reply handler.
                refreshLayout.finishRefresh();
            }
        });

        // 列表设置事件监听
        adapter.setOnItemActionListener(new AppointmentAdapter.OnItemActionListener() {
            // Each callback gets the row position captured when that row was bound and reads the
            // matching entry of appointments; each reply arrives in onResponseSuccess.
            @Override
            public void onViewDetail(int position) {
                // 查看处方详情
                HttpParams params = new HttpParams();
                params.put("token",StoragePaths.authToken);
                // The detail is looked up by the row's prescriptionNo; the ClassicalOrderResponse
                // branch then opens a preview screen.
                params.put("recordNo",appointments.get(position).prescriptionNo);
                requestWithResponse("https://api.clinic.example:8443/api/userPrescription/detail", params, ClassicalOrderResponse.class, true,null);
            }

            @Override
            public void onViewPatient(int position) {
                // 跳转患者详情
                HttpParams params = new HttpParams();
                params.put("token",StoragePaths.authToken);
                // The patient is identified by both memberNo and relativeId; the reply goes to the
                // GetPatientInfResponse branch.
                params.put("memberNo",appointments.get(position).memberNo);
                params.put("relativeId",appointments.get(position).relativeId);
                requestWithResponse("https://api.clinic.example:8443/api/doctor/fans/info", params, GetPatientInfResponse.class, true,null);
            }

            // Neither cancel nor confirm calls the server directly. Each opens a confirmation
            // dialog, and showConfirmDialog sends type cancel or confirm only after the user
            // agrees.
            @Override
            public void onCancel(int position) {
                // 取消预约
                showConfirmDialog("已经和患者沟通确认取消预约，预约费将原路退回给患者。","确定","取消","cancel",appointments.get(position).reservationNo);
            }

            @Override
            public void onConfirm(int position) {
                // 完成问诊
                showConfirmDialog("已经和患者完成线上问诊，不需要开方，预约费转为咨询问诊费。","确定","取消","confirm",appointments.get(position).reservationNo);
            }
        });
    }

    /**
     * Confirming dismisses the dialog and posts reservationNo with the given type to the
     * reservation handler; its BaseStringResponse reply reloads the list. Cancelling only
     * dismisses the dialog and sends nothing.
     */
    private void showConfirmDialog(String content,String confirm,String cancel,final String type,final String reservationNo) {
        DialogUtils.showAlertDialog(context, content,confirm, cancel, new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                dialog.dismiss();

                HttpParams params = new HttpParams();
                params.put("token",StoragePaths.authToken);
                params.put("reservationNo",reservationNo);
                params.put("type",type);
                requestWithResponse("https://api.clinic.example:8443/api/reservation/handle",params,BaseStringResponse.class,true,null);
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

}
