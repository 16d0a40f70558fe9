/*
 * Shows and edits the weekly recurring schedule: one row for each of days 1 to 7, plus the number
 * of weeks the cycle repeats. onResume requests the weekly list every time the screen shows. The
 * reply refills weekRequests, the list the adapter was built on, in day order, with placeholders
 * for days the server left out. The cycle popup sends a new cycle count, and its string reply is
 * shown as a toast. The rule switch turns the general schedule on or off through
 * MainActivity.doctorInfo's schedule flag, which the monthly screen also reads and writes.
 */
package com.misarel.android.view.home.appointsetting;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.AppointSettingAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.request.AddAppointSetRequest;
import com.misarel.android.common.okhttp.response.AppointSetResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.dialog.StringPopup;
import com.misarel.android.view.home.appointment.TongJActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 排班设置
 **/

public class AppointSettingWeekActivity extends BaseActivity {

    private RecyclerView weekRecycler;
    private TextView cycleHintText;
    private TextView weekSetText;
    private ImageView switchImage;
    private AppointSettingAdapter weekAdapter;
    /**
     * Labels for the popup; popup position 0 to 3 maps to cycle counts 1 to 4.
     */
    private List<String> cycleOptions = new ArrayList<>();
    private StringPopup cycleDialog;
    /**
     * Shared with weekAdapter, so it is refilled in place rather than replaced.
     */
    private List<AddAppointSetRequest> weekRequests;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_appointment_setting, R.string.title_appointment_setting);
    }

    @Override
    protected void initView() {

        TextView appointWeekSettingText = findViewById(R.id.tv_toolbar_right);
        cycleHintText = findViewById(R.id.tv_week_hint);
        weekSetText = findViewById(R.id.tv_week_set);
        switchImage = findViewById(R.id.single);
        appointWeekSettingText.setVisibility(View.VISIBLE);
        appointWeekSettingText.setTextColor(Color.parseColor("#333333"));
        appointWeekSettingText.setText("自定义");
        weekRequests = new ArrayList<>();
        weekAdapter = new AppointSettingAdapter(weekRequests);
        weekRecycler = findViewById(R.id.stickyList_appoint_setting);
        weekRecycler.setLayoutManager(new LinearLayoutManager(this));
        weekRecycler.setAdapter(weekAdapter);

        // Flag 1 means the general weekly schedule is active; doctorInfo is null-checked here and
        // in the switch handler.
        if (MainActivity.doctorInfo != null && 1 == MainActivity.doctorInfo.getScheduleFlag()) {
            switchImage.setImageResource(R.mipmap.icon_switch_selected);
        }
        // Clearing before adding keeps exactly four options even if this runs again on the same
        // instance.
        if (cycleOptions.size() >= 0) {
            cycleOptions.clear();
            cycleOptions.add("1周循环");
            cycleOptions.add("2周循环");
            cycleOptions.add("3周循环");
            cycleOptions.add("4周循环");
        }
        if (cycleDialog == null) {
            cycleDialog = new StringPopup(this, cycleOptions);
            cycleDialog.setListener(new StringPopup.StringItemClickListener() {
                @Override
                public void onItemClick(String item, int position) {
                    // A request goes out only when the chosen label differs from the one shown,
                    // e.g. picking position 2 while another label shows sends cycleTimes 3; the
                    // label and popup update either way.
                    if (!item.equals(cycleHintText.getText().toString().trim())) {
                        HttpParams params = new HttpParams();
                        params.put("token",StoragePaths.authToken);
                        params.put("cycleTimes", position+1);
                        getDataFromServer("https://app.clinic.example:8443/api/doctor/weekSchedule/updateCycleTimes",params, BaseStringResponse.class,true,null);
                    }
                    cycleHintText.setText(item);
                    cycleDialog.dismiss();
                }
            });
        }
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.doctorInfo == null) {
                    return;
                }
                // From flag 2 the user must confirm before switching to the general rule 1; from 1
                // it turns off to 0; from 0 it turns straight on to 1.
                if (2 == MainActivity.doctorInfo.getScheduleFlag()) {
                    DialogUtils.showAlertDialogNoCancel(mContext, "当前已设置自定义出诊,是否切换为通用？", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                            switchImage.setImageResource(R.mipmap.icon_switch_selected);
                            HttpParams httpParams = new HttpParams();
                            httpParams.put("rule", 1);
                            // The local flag and toast change before the update is sent; its
                            // BaseResponse reply matches neither branch of doGetDataSuccess here.
                            MainActivity.doctorInfo.setScheduleFlag(1);
                            ToastUtils2.showToast(mContext, "启用成功");
                            getDataFromServer("https://app.clinic.example:8443/api/doctor/schedule/updateRule", httpParams, BaseResponse.class, true, null);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else if (1 == MainActivity.doctorInfo.getScheduleFlag()) {
                    switchImage.setImageResource(R.mipmap.icon_switch_unselected);
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("rule", 0);
                    MainActivity.doctorInfo.setScheduleFlag(0);
                    getDataFromServer("https://app.clinic.example:8443/api/doctor/schedule/updateRule", httpParams, BaseResponse.class, true, null);
                } else if (MainActivity.doctorInfo.getScheduleFlag() == 0) {
                    switchImage.setImageResource(R.mipmap.icon_switch_selected);
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("rule", 1);
                    MainActivity.doctorInfo.setScheduleFlag(1);
                    ToastUtils2.showToast(mContext, "启用成功");
                    getDataFromServer("https://app.clinic.example:8443/api/doctor/schedule/updateRule", httpParams, BaseResponse.class, true, null);

                }
            }
        });
        appointWeekSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AppointSettingMonthActivity.class);
                startActivity(intent);
                // Finishing swaps this screen for the monthly one instead of stacking them.
                finish();
            }
        });
        cycleHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleDialog.showAt(cycleDialog, cycleHintText);
            }
        });
        weekSetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("type","Tset");
                intent.setClass(AppointSettingWeekActivity.this, TongJActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Token-only request for the weekly list; onResume calls it, so the rows refresh whenever the
     * screen comes back to the front.
     */
    private void loadWeekSchedule() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.clinic.example:8443/api/doctor/weekSchedule/listV1", params, AppointSetResponse.class, true, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadWeekSchedule();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof AppointSetResponse){
            // Emptied before refilling so a repeated reply does not duplicate rows.
            if (weekRequests.size()>0){
                weekRequests.clear();
            }
            AppointSetResponse appointSetResponse = (AppointSetResponse) response;
            // The label is built in the same form as the popup options, so the popup's equality
            // check can match it.
            cycleHintText.setText(appointSetResponse.getData().getCycleTimes()+"周循环");
            List<AddAppointSetRequest> requestList = appointSetResponse.getData().getWeekList();
            List<String> stringList = new ArrayList<>();
            for (int i = 1; i <=7 ; i++) {
                stringList.add(String.valueOf(i));
            }
            // Starts from days 1 to 7 as strings and removes each day the server sent. Removing a
            // String rather than an int deletes by value, not by index. Example: server days 1 and
            // 3 leave 2, 4, 5, 6, 7.
            for (AddAppointSetRequest request :requestList){
                stringList.remove(String.valueOf(request.getDay()));
            }
            if (stringList.size()>0){
                for (int i = 0; i < stringList.size(); i++) {
                    // Each missing day gets a placeholder appended to the server's own list, which
                    // is changed in place.
                    requestList.add(createWeekRequest(Integer.parseInt(stringList.get(i))));
                }
            }
            List<String> allDays = new ArrayList<>();
            for (int i = 1; i <=7 ; i++) {
                allDays.add(String.valueOf(i));
            }
           // Collects entries in day order 1 to 7, e.g. server days 3, 1 plus placeholders become
           // 1 through 7. An entry whose day lies outside 1 to 7 is dropped, and two entries for
           // one day both stay.
           for (String dayStr :allDays){
               for(AddAppointSetRequest request:requestList){
                   if (dayStr.equals(String.valueOf(request.getDay()))){
                       weekRequests.add(request);
                   }
               }
           }

            weekAdapter.notifyDataSetChanged();
        }else if(response instanceof BaseStringResponse){
            BaseStringResponse baseStringResponse = (BaseStringResponse) response;
            ToastUtils2.showText(baseStringResponse.getData());
        }
    }

    /**
     * Placeholder row for a day without server data: marked to show, and holding one empty
     * schedule entry.
     */
    private AddAppointSetRequest createWeekRequest(int day){
        AddAppointSetRequest request = new AddAppointSetRequest();
        request.setDay(day);
        request.setShow(true);
        List<AddAppointSetRequest.DataBean> dataBeans = new ArrayList<>();
        dataBeans.add(new AddAppointSetRequest.DataBean());
        request.setWorkSchedules(dataBeans);
        return request;

    }
}
