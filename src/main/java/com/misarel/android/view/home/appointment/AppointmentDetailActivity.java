/*
 * Shows one day's appointments for a doctor and, when opened with a type extra, lets the rest
 * periods for that day be set. initView reads the date and restTime extras, wires the adapter's
 * item actions and starts the list request. Every request goes through getDataFromServer, and each
 * reply comes back to doGetDataSuccess, which branches on the response class. The rows list is
 * shared with the adapter, so it is cleared and refilled in place. restTime holds the current
 * comma-separated period codes and feeds both the label and the rest-period picker.
 */
package com.misarel.android.view.home.appointment;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.MakeAnAppointmentResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.appointment.month.AppointmentAdapter;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.misarel.android.view.home.special.ZfOnlineAppointPreviewActivity;
import com.misarel.android.view.user.UserInfActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppointmentDetailActivity extends BaseActivity {
    private TextView toolbarRightText;
    private RecyclerView recyclerView;
    private AppointmentAdapter adapter;
    /**
     * Same list instance is handed to the adapter, and positions reported by the adapter index
     * straight into it, so it must only be changed in place, never reassigned.
     */
    private List<MakeAnAppointmentResponse.DataBean.RowsBean> rows;
    /**
     * Day whose appointments are listed; it is sent as the date filter and as scheduleDate when
     * saving rest periods. The intent extra replaces the empty default, so it is null if the extra
     * is absent.
     */
    private String date = "";
    private RelativeLayout restLayout;
    private TextView cycleTimeText;
    private TextView setButton;
    /**
     * Comma-separated period codes such as "1,3". saveRestTime updates it before the server
     * replies, so the picker reopens with the latest choice.
     */
    private String restTime;
    private TextView toolbarTitle;

    @Override
    protected void initView() {
        toolbarRightText = findViewById(R.id.tv_toolbar_right);
        restLayout = findViewById(R.id.rl_layout);
        cycleTimeText = findViewById(R.id.tv_set_cycle);
        setButton = findViewById(R.id.tv_set);
        toolbarTitle = findViewById(R.id.tv_toolbar_title);
        recyclerView = findViewById(R.id.item_recyclerview);
        rows = new ArrayList<>();
        adapter = new AppointmentAdapter(rows, "y");

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Extras are read before loadAppointments runs, because that request needs date.
        date = getIntent().getStringExtra("date");
        restTime = getIntent().getStringExtra("restTime");
        adapter.setOnItemActionListener(new AppointmentAdapter.OnItemActionListener() {
            @Override
            public void onViewDetail(int position) {
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                // The detail is fetched by prescription number, and its reply opens a preview
                // screen in doGetDataSuccess.
                params.put("recordNo", rows.get(position).prescriptionNo);
                getDataFromServer("https://app.example:8443/api/userPrescription/detail", params, ClassicalOrderResponse.class, true, null);
            }

            @Override
            public void onViewPatient(int position) {
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                // Patient info needs both the member number and the relative id; doGetDataSuccess
                // turns the reply into a user record.
                params.put("memberNo", rows.get(position).memberNo);
                params.put("relativeId", rows.get(position).relativeId);
                getDataFromServer("https://app.example:8443/api/doctor/fans/info", params, GetPatientInfResponse.class, true, null);
            }

            @Override
            public void onCancel(int position) {
                // Cancel and confirm share one dialog. The type string passed here becomes the
                // type parameter of the handle request.
                showConfirmDialog("已经和患者沟通确认取消预约，预约费将原路退回给患者。", "确定", "取消", "cancel", rows.get(position).reservationNo);
            }

            @Override
            public void onConfirm(int position) {
                showConfirmDialog("已经和患者完成线上问诊，不需要开方，预约费转为咨询问诊费。", "确定", "取消", "confirm", rows.get(position).reservationNo);
            }
        });

        // With no type extra the screen is a plain list whose right toolbar text links to the day
        // summary. Any non-empty type switches it to rest-period mode, with its own title and the
        // set button.
        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            toolbarRightText.setText("当天汇总");
        } else {
            toolbarRightText.setText("");
            toolbarTitle.setText("停诊时段");
            restLayout.setVisibility(View.VISIBLE);
            setButton.setOnClickListener(view -> showRestTimeDialog());

        }

        // Same decoding as showRestTime, applied to the value passed in. For example, "2,3" gives
        // 下午 and then appends ,晚上, producing 下午,晚上. Any three entries count as the whole day
        // without their values being checked, and codes other than 1, 2 or 3 are skipped.
        if (!TextUtils.isEmpty(restTime)){
            List<String> asList = Arrays.asList(restTime.split(","));
            if (asList != null && asList.size() > 0) {

                if (asList.size() == 3) {
                    setButton.setText("修改");
                    cycleTimeText.setText("停诊时段：全天");
                } else {
                    // A comma is added only when s already holds text, so no leading separator
                    // appears whichever code comes first.
                    String s = "";
                    for (int i = 0; i < asList.size(); i++) {
                        if ("1".equals(asList.get(i))) {
                            s += "上午";
                        } else if ("2".equals(asList.get(i))) {
                            if (!TextUtils.isEmpty(s)) {
                                s += ",下午";
                            } else {
                                s += "下午";
                            }
                        } else if ("3".equals(asList.get(i))) {
                            if (!TextUtils.isEmpty(s)) {
                                s += ",晚上";
                            } else {
                                s += "晚上";
                            }
                        }
                    }
                    setButton.setText("修改");
                    cycleTimeText.setText("停诊时段:" + s);
                }

            }

        }
        // Runs after the extras are read, so the request carries the intent's date.
        loadAppointments();

        // Bound in both modes; the click opens the summary for the same date.
        bindToolbarListener();
    }

    /**
     * Asks for confirmation before applying a new rest-period value. Only the confirm path saves
     * and relabels; dismissing leaves restTime unchanged.
     */
    private void confirmCycleTimes(String cycleTimes) {
        DialogUtils.showPolicyDialog(AppointmentDetailActivity.this, "CycleTimes", new DialogUtils.ConfirmDismissListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                showRestTime(cycleTimes);
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Saves first and then relabels. An empty value resets the label and the button to their unset
     * texts.
     */
    private void showRestTime(String cycleTimes) {
        saveRestTime(cycleTimes);
        if (TextUtils.isEmpty(cycleTimes)) {
            cycleTimeText.setText("停诊时段");
            setButton.setText("设置");
        } else {
            // Comma-separated periods: "1" morning, "2" afternoon, "3" evening; all three means the whole day
            List<String> asList = Arrays.asList(cycleTimes.split(","));
            if (asList != null && asList.size() > 0) {

                if (asList.size() == 3) {
                    setButton.setText("修改");
                    cycleTimeText.setText("停诊时段：全天");
                } else {
                    String s = "";
                    for (int i = 0; i < asList.size(); i++) {
                        if ("1".equals(asList.get(i))) {
                            s += "上午";
                        } else if ("2".equals(asList.get(i))) {
                            if (!TextUtils.isEmpty(s)) {
                                s += ",下午";
                            } else {
                                s += "下午";
                            }
                        } else if ("3".equals(asList.get(i))) {
                            if (!TextUtils.isEmpty(s)) {
                                s += ",晚上";
                            } else {
                                s += "晚上";
                            }
                        }
                    }
                    setButton.setText("修改");
                    cycleTimeText.setText("停诊时段：" + s);
                }

            }
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_appointment_detail, R.string.activity_appointment_detail);
    }

    /**
     * Fetches the day's list, and doGetDataSuccess refills rows from the reply. It runs again
     * after a BaseStringResponse whose data differs from 设置成功.
     */
    private void loadAppointments() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("date", date);
        getDataFromServer("https://app.example:8443/api/reservation/list", params, MakeAnAppointmentResponse.class, true, null);
    }

    /**
     * The argument is the period string, not a date; the day comes from the date field. restTime
     * is set before the request is sent, so it holds the new choice even if the request fails.
     */
    private void saveRestTime(String scheduleDate) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("scheduleDate", date);
        params.put("restTime", scheduleDate);
        restTime = scheduleDate;
        getDataFromServer("https://app.example:8443/api/doctor/schedule/rest", params, BaseStringResponse.class, true, null);
    }


    /**
     * Confirm closes the dialog before sending the handle request; cancel and dismiss only close
     * it.
     */
    private void showConfirmDialog(String message, String confirmText, String cancelText, String type, String reservationNo) {
        DialogUtils.showAlertDialog(mContext, message, confirmText, cancelText, new DialogUtils.AlertListener() {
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

    /**
     * The reply arrives as a BaseStringResponse, which the success handler turns into a toast and
     * a list reload.
     */
    private void handleReservation(String reservationNo, String type) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("reservationNo", reservationNo);
        params.put("type", type);
        getDataFromServer("https://app.example:8443/api/reservation/handle", params, BaseStringResponse.class, true, null);
    }

    /**
     * Dispatches on the concrete response class. The rest-period save and the reservation handle
     * requests both land in the BaseStringResponse branch.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E success) {
        super.doGetDataSuccess(success);

        if (success instanceof MakeAnAppointmentResponse) {
            // Cleared before the null checks, so an empty or missing reply empties the list
            // instead of leaving the previous rows.
            rows.clear();

            MakeAnAppointmentResponse makeAnAppointmentResponse = (MakeAnAppointmentResponse) success;
            if (makeAnAppointmentResponse != null && makeAnAppointmentResponse.getData() != null && makeAnAppointmentResponse.getData().rows != null && makeAnAppointmentResponse.getData().rows.size() > 0) {
                rows.addAll(makeAnAppointmentResponse.getData().rows);
            }
            adapter.notifyDataSetChanged();
        } else if (success instanceof ClassicalOrderResponse) {
            ClassicalOrderResponse classicalOrderResponse = (ClassicalOrderResponse) success;
            ClassicalOrderResponse.DataBean dataBeans = classicalOrderResponse.getData();
            if (dataBeans != null) {

                // "s" opens ZfOnlineAppointPreviewActivity and any other value opens
                // OnlineAppointPreviewActivity. Both get the change extra unless payStatus equals
                // completepay, and the request codes 100 and 1001 tell the two screens apart.
                if ("s".equals(dataBeans.getIsClassics())) {
                    Intent person = new Intent(this, ZfOnlineAppointPreviewActivity.class);
                    person.putExtra("dataBean", dataBeans);
                    if (!"completepay".equals(dataBeans.getPayStatus())) {
                        person.putExtra("change", "change");
                    }
                    startActivityForResult(person, 100);
                } else {
                    Intent person = new Intent(this, OnlineAppointPreviewActivity.class);
                    person.putExtra("dataBean", dataBeans);
                    if (!"completepay".equals(dataBeans.getPayStatus())) {
                        person.putExtra("change", "change");
                    }
                    startActivityForResult(person, 1001);
                }

            }
        } else if (success instanceof BaseStringResponse) {
            BaseStringResponse baseStringResponse = (BaseStringResponse) success;
            // Only a status of 1 with non-empty data is acted on. Data equal to 设置成功 only shows
            // the toast; any other text also reloads the list.
            if (baseStringResponse != null && !TextUtils.isEmpty(baseStringResponse.getData()) && baseStringResponse.getStatus() == 1) {
                if (!"设置成功".equals(baseStringResponse.getData())) {
                    loadAppointments();
                }
                ToastUtils2.show(baseStringResponse.getData());
            }
        } else if (success instanceof GetPatientInfResponse) {
            GetPatientInfResponse responseBase = (GetPatientInfResponse) success;
            GetPatientInfResponse.DataBean data = responseBase.getData();

            if (data != null) {
                Intent intent = new Intent();
                intent.setClass(mContext, UserInfActivity.class);
                // The patient reply is copied into the row type that UserInfActivity receives as
                // its userInf extra.
                UserListResponse.DataBean.RowsBean pListBean = new UserListResponse.DataBean.RowsBean();
                pListBean.setMemberNo(data.getMemberNo());
                pListBean.setMemberName(data.getMemberName());
                pListBean.setAlias(data.getAlias());
                pListBean.setAge(data.getAge());
                pListBean.setAgeMonth(data.getAgeMonth());
                // Any sex string other than MALE or FEMALE, null included, maps to Sex.UNKNOWN.
                pListBean.setSex("MALE".equals(data.getSex()) ? Sex.MALE : "FEMALE".equals(data.getSex()) ? Sex.FEMALE : Sex.UNKNOWN);
                pListBean.setRelativeId(data.getRelativeId());
                pListBean.setMobileNo(data.getMobileNo());
                intent.putExtra("userInf", pListBean);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void doGetErrorData(String error) {
        super.doGetErrorData(error);
        ToastUtils2.show(error);
    }

    private void bindToolbarListener() {
        toolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppointmentDetailActivity.this, ToDayDataActivity.class);
                intent.putExtra("date", date);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the period picker preset with restTime. Only onShareWeChat uses the chosen value; the
     * other callbacks are empty.
     */
    private void showRestTimeDialog() {
        DialogUtils.showCycleButtonDialog(this, "", restTime, new DialogUtils.ShareListener() {


            @Override
            public void onShareWeChat(Dialog dialog, String result) {
                // With existing appointments the change has to be confirmed first
                if (rows!=null&&rows.size()>0) {
                    confirmCycleTimes(result);
                } else {
                    // With no appointments on the day, the value is saved without asking.
                    showRestTime(result);
                }
            }

            @Override
            public void onShareSession(Dialog dialog, String result) {

            }


            @Override
            public void onSharePhoto(Dialog dialog, int which) {

            }

            @Override
            public void onShareMoments(Dialog dialog, int which) {

            }

            @Override
            public void onShareLink(Dialog dialog, String result) {

            }
        });
    }

}
