/*
 * Creates the work schedule for one weekday or one calendar date from the AddAppointSetRequest
 * passed in the "weekData" extra. initView pads the slots so that morning, afternoon and evening
 * each exist, shows them in an AddAppointSetAdapter, and requests the work organisations into the
 * static allWorkags for the service-fee picker. Every onResume reloads the addresses; the response
 * copies the default address into slots lacking one, while the refresh and needsReset flags, set
 * from the address screen's result, steer how the adapter takes the list. The add button drops
 * incomplete slots and posts the rest to the weekly or monthly create endpoint, and the success
 * response finishes the screen with RESULT_OK.
 */
package com.misarel.android.view.home.appointsetting;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.AddAppointSetAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.request.AddAppointSetRequest;
import com.misarel.android.common.okhttp.response.AddressResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorAllWorkagsResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class AddAppointSetActivity extends BaseActivity implements View.OnClickListener{

    private Intent intent;
    private TextView addButton;
    /**
     * Slots being edited; service choices and the default address are written into these beans,
     * and onClick submits whatever is left after filtering.
     */
    private List<AddAppointSetRequest.DataBean> schedules;
    private int day = 0;
    private String date = "";
    private String address = "";
    private String addressId;
    private String areaName;
    private boolean isDay = false;
    private AddAppointSetAdapter adapter;
    /**
     * Static, so it outlives this screen; it stays null until the allworkargs request succeeds,
     * and the service picker does nothing until then.
     */
    public static DoctorAllWorkagsResponse allWorkags;
    private String workOrgNo;

    /**
     * Passed to adapter.setAddresses on each address load; onActivityResult clears it after an
     * address was picked, and it goes back to true once that load is handled.
     */
    private boolean refresh = true;
    /**
     * Set when the address screen returns an areaName other than "add"; the next address load then
     * calls refreshAddressViews once and clears it.
     */
    private boolean needsReset = false;

    private void loadAddress() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://clinic.example:8443/api/doctor/getInqAddress", params, AddressResponse.class, true,null);
    }

    /**
     * Dispatches on response type: AddressResponse updates addresses, DoctorAllWorkagsResponse is
     * stored, and any other type is taken as the submit from onClick succeeding.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof AddressResponse){
            List<AddressResponse.DataBean> data = ((AddressResponse) response).getData();
            boolean isDefault = false;
            // If several entries are marked "y", the last one becomes the default.
            for (AddressResponse.DataBean bean : data){
                if (bean.getIsDefault().equals("y")){
                    isDefault = true;
                    addressId = String.valueOf(bean.getId());
                    areaName = bean.getAreaName();
                    address = bean.getAddress();
                }
            }

            if (isDefault){
                for (AddAppointSetRequest.DataBean bean : schedules){
                    // Only slots whose address id is null, empty or "0" receive the default; slots
                    // that already have an address keep it.
                    if (bean.getAddressID() == null || "".equals(bean.getAddressID()) || "0".equals(bean.getAddressID())){
                        bean.setAddressID(addressId);
                        bean.setAddress(address);
                        bean.setAreaName(areaName);
                    }
                }
            }

            if (data != null && data.size() > 0){
                adapter.setAddresses(data,refresh);
            }else {
                adapter.setAddresses(null,refresh);
            }

            if (needsReset){
                adapter.refreshAddressViews();
                needsReset = false;
            }

            // Hands the id of the first address in the returned list to the adapter.
            if (adapter.isAddressSelected()){
                adapter.onAddressCreated(data.get(0).getId());
            }

            adapter.notifyDataSetChanged();
            // Restores the default so a later load not preceded by an address pick runs with
            // refresh true.
            refresh = true;
        }else if (response instanceof DoctorAllWorkagsResponse){

            allWorkags = (DoctorAllWorkagsResponse) response;
        }else {
            ToastUtils2.showToast(mContext,"设置成功");
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    protected void doGetErrorData(String errorInfo) {
        super.doGetErrorData(errorInfo);
        ToastUtils2.showMessage(errorInfo);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_appoint_set, R.string.title_add_appoint_set);
    }

    @Override
    protected void initView() {
        intent = getIntent();
        // Cast without a null check, so the screen needs this extra; isDay decides whether day or
        // date is sent later.
        AddAppointSetRequest request = (AddAppointSetRequest) intent.getSerializableExtra("weekData");
        isDay = request.isDay();
        day = request.getDay();
        date = request.getDate();
        schedules = request.getWorkSchedules();
        addButton = (TextView) findViewById(R.id.tv_add_appoint);
        addButton.setOnClickListener(this);

        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://clinic.example:8443/api/doctor/allworkargs", params, DoctorAllWorkagsResponse.class, true,null);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcy_add_appoint_set);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (schedules == null || schedules.size() == 0){
            schedules = new ArrayList<>();
        }else {
            if (schedules.get(0) != null){
                if (!TextUtils.isEmpty(schedules.get(0).getAddress())){
                }
            }
        }
        // Slots are classed by start time: before 12:00 is morning, 12:00 up to 18:00 is
        // afternoon, 18:00 or later is evening. Missing ones are inserted at index 0, 1 and 2 in
        // that order, so a lone 14:00 slot becomes [08:00-12:00, 14:00, 18:00-22:00] and a lone
        // 19:00 slot becomes [08:00-12:00, 13:00-18:00, 19:00]. A list of exactly three is left as
        // it is.
        if (schedules != null && schedules.size() != 0){
            // 补齐缺少的上午、下午、晚上时间段
            if (schedules.size() != 3){
                long am = DateUtils.parseMillis("12:00",DateUtils.timePattern);
                long pm  = DateUtils.parseMillis("18:00",DateUtils.timePattern);
                boolean isAm = false;
                boolean isPm = false;
                boolean isNight = false;
                for (AddAppointSetRequest.DataBean bean : schedules){
                    if (bean.getStartTime()<am){
                        isAm = true;
                    } else if (bean.getStartTime()>=am && bean.getStartTime()<pm ){ 
                        isPm = true;
                    } else if (bean.getStartTime()>=pm) {
                        isNight = true;
                    }
                }

                if (!isAm){
                    AddAppointSetRequest.DataBean amdataBean = new AddAppointSetRequest.DataBean();
                    amdataBean.setStartTime(DateUtils.parseMillis("08:00",DateUtils.timePattern));
                    amdataBean.setEndTime(DateUtils.parseMillis("12:00",DateUtils.timePattern));
                    schedules.add(0,amdataBean);
                }
                if (!isPm){
                    AddAppointSetRequest.DataBean pmdataBean = new AddAppointSetRequest.DataBean();
                    pmdataBean.setStartTime(DateUtils.parseMillis("13:00",DateUtils.timePattern));
                    pmdataBean.setEndTime(DateUtils.parseMillis("18:00",DateUtils.timePattern));
                    schedules.add(1,pmdataBean);
                }
                if (!isNight){
                    AddAppointSetRequest.DataBean nightdataBean = new AddAppointSetRequest.DataBean();
                    nightdataBean.setStartTime(DateUtils.parseMillis("18:00",DateUtils.timePattern));
                    nightdataBean.setEndTime(DateUtils.parseMillis("22:00",DateUtils.timePattern));
                    schedules.add(2,nightdataBean);
                }
            }
        }else {
            // No slots were passed, so the three defaults are added in morning, afternoon, evening
            // order.
            AddAppointSetRequest.DataBean nightdataBean = new AddAppointSetRequest.DataBean();
            nightdataBean.setStartTime(DateUtils.parseMillis("18:00",DateUtils.timePattern));
            nightdataBean.setEndTime(DateUtils.parseMillis("22:00",DateUtils.timePattern));

            AddAppointSetRequest.DataBean pmdataBean = new AddAppointSetRequest.DataBean();
            pmdataBean.setStartTime(DateUtils.parseMillis("13:00",DateUtils.timePattern));
            pmdataBean.setEndTime(DateUtils.parseMillis("18:00",DateUtils.timePattern));

            AddAppointSetRequest.DataBean amdataBean = new AddAppointSetRequest.DataBean();
            amdataBean.setStartTime(DateUtils.parseMillis("08:00",DateUtils.timePattern));
            amdataBean.setEndTime(DateUtils.parseMillis("12:00",DateUtils.timePattern));
            schedules.add(0,amdataBean);
            schedules.add(1,pmdataBean);
            schedules.add(2,nightdataBean);

        }
        adapter = new AddAppointSetAdapter(mContext, schedules);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setServiceListener(new AddAppointSetAdapter.OnServiceClickListener() {
            @Override
            public void onServiceClick(int position) {

                //服务费选择 下拉框
                List<String> moneys = new ArrayList<>();
                moneys.clear();

                // Returns before showing the dialog if the organisation list has not loaded yet.
                if (allWorkags == null || allWorkags.getData() == null)return;
                for (int i = 0; i <  allWorkags.getData().size(); i++) {
                    moneys.add(allWorkags.getData().get(i).getOrgName());
                }

                DialogUtils.showBottomContentDialog(AddAppointSetActivity.this, "服务费", moneys, new DialogUtils.ItemSelectListener(){

                    @Override
                    public void onConfirmSelect(Dialog dialog, String content) {

                        // position here is the tapped slot from onServiceClick. The slot gets the
                        // chosen organisation's name and number; if that number is empty the
                        // method returns before dismiss, so the dialog stays open.
                        for (int i = 0; i <  allWorkags.getData().size(); i++) {
                            if (content.equals(allWorkags.getData().get(i).getOrgName()) ){
                                workOrgNo = allWorkags.getData().get(i).getWorkOrgNo();
                                if (TextUtils.isEmpty(workOrgNo))return;
                                schedules.get(position).setOrgName(content);
                                schedules.get(position).setAreaNo(workOrgNo);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onItemSelect(Dialog dialog, int position) {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        //地址点击
        if (requestCode == 100) {
            try {

                // A non-empty areaType other than "del" with a non-null areaName means an address
                // was chosen: the adapter is updated now and the next load runs with refresh
                // false; any other areaType sets refresh back to true.
                if (!"".equals(data.getStringExtra("areaType")) && data.getStringExtra("areaType") != null && !"del".equals(data.getStringExtra("areaType")) ) {

                    if (data.getStringExtra("areaName") != null) {

                        if(!"add".equals(data.getStringExtra("areaName"))){
                            needsReset = true;
                        }
                        refresh = false;
                        //更新list地址数据
                        adapter.updateAddress(data.getStringExtra("areaType"), data.getStringExtra("areaCode"), data.getStringExtra("areaName"), data.getStringExtra("Address"));
                    }
                }else {
                    refresh = true;
                }
            }catch (Exception e){
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_appoint){
            if (schedules.size() > 0){
                // Walks backwards so removing an index does not shift slots not yet checked; slots
                // with a negative inquiry count or no address id are dropped before submitting.
                for (int i = schedules.size()-1; i >= 0; i--) {
                    if(schedules.get(i).getInquiryCount() < 0 || TextUtils.isEmpty(schedules.get(i).getAddressID())){
                        schedules.remove(i);
                    }
                }
            }

            AddAppointSetRequest request = new AddAppointSetRequest();
            // With isDay the weekday number goes to the weekly endpoint; otherwise the date goes
            // to the monthly endpoint.
            if (isDay){
                request.setDay(day);
            }else {
                request.setDate(date);
            }
            request.setToken(StoragePaths.authToken);
            request.setWorkSchedules(schedules);
            if (isDay){
                // 按周设置
                getDataFromServer("https://clinic.example:8443/api/doctor/weekSchedule/create", request, BaseResponse.class, true,addButton);
            }else {
                getDataFromServer("https://clinic.example:8443/api/doctor/monthSchedule/create", request, BaseResponse.class, true,addButton);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and after every return to this screen, including from the address
        // picker.
        loadAddress();
    }

}
