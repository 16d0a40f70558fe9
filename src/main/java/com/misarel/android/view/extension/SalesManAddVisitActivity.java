/*
 * Lets the user add a planned doctor visit by choosing a doctor, a date plus a day period, and
 * some visit content, then posting them to the server. The doctor comes from the launching intent
 * or from the doctor search screen, and fills doctorNo and the name text. The date picker's
 * callback stores the date in planTime and then builds and shows the period picker, which appends
 * the period to planTime and displays it. The finish button checks the fields, re-reads them from
 * the views and submits; on success the screen closes with RESULT_OK.
 */
package com.misarel.android.view.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitInfoResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitRecordResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 新增拜访
 */
public class SalesManAddVisitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Optional record from the "dataBean" extra; when present it preselects the doctor.
     */
    private SalesManDoctorVisitRecordResponse.DataBean visitRecord;
    private EditText contentInput;
    private TextView doctorNameText, timeText;
    private LinearLayout selectTimeLayout;
    private OptionsPickerView periodPicker;
    /**
     * planTime holds only the date text between the two pickers, and the date plus period text
     * after the period is chosen.
     */
    private String doctorNo, doctorName, planTime, visitContent;
    /**
     * 构建时段选择器
     */
    private void showPeriodPicker() {
        // Captured by the selection callback below, so a chosen index maps back to the period text
        // offered in this build.
        final List<String> periods = new ArrayList<>();
        Date date = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH");
        String time = sdf2.format(date);
        String sysTime = sdf1.format(date);
        // The period list is cut only when the chosen date's text equals today's "yyyy-MM-dd"
        // text; any other date offers all three periods.
        if (sysTime.equals(planTime)){
            // "HH" gives hours 0–23. At 09 all three periods are offered, at 15 only afternoon and
            // evening, and at 20 only evening. Hour 12 still offers the morning.
            int peroid = Integer.parseInt(time);
            if (peroid<=12){
                periods.add("上午");
                periods.add("下午");
                periods.add("晚上");
            }
            if (peroid>12&&peroid<=18){
                periods.add("下午");
                periods.add("晚上");
            }
            if (peroid>18&&peroid<=24){
                periods.add("晚上");
            }
        }else{
            periods.add("上午");
            periods.add("下午");
            periods.add("晚上");
        }

        OptionsPickerView.Builder builderPeriod = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                planTime = planTime + periods.get(options1);
                timeText.setText(planTime);
            }
        });
        builderPeriod.setTitleText("选择类型");
        builderPeriod.setCancelColor(R.color.black9);
        builderPeriod.setSubmitColor(R.color.colorPrimary);
        builderPeriod.setTitleColor(Color.BLACK);
        builderPeriod.setTextColorCenter(Color.BLACK);
        builderPeriod.setContentTextSize(20);
        builderPeriod.setOutSideCancelable(false);
        // A new picker is built on every date selection and replaces the field, so its list always
        // matches the latest date.
        periodPicker = builderPeriod.build();
        periodPicker.setPicker(periods);
    }

    /**
     * 弹出日期选择器
     */
    private void showDatePicker() {
        Calendar selectDate = Calendar.getInstance();
        Date defaultStartDate = new Date();
        selectDate.setTime(defaultStartDate);

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so this is 1 February 2100. It is passed as the upper
        // bound of the range below.
        startDate.set(2100, 1, 1);

        TimePickerView.Builder mBuilderTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {// 选中事件回调
                //选择调用接口所需的日期
                planTime = DateUtils.formatWithPattern(date, DateUtils.datePattern);
                // The period picker must be built after planTime holds the new date, because its
                // list depends on whether that date is today.
                showPeriodPicker();
                periodPicker.show();
            }
        });
        // Only year, month and day columns are shown; there are no time-of-day columns.
        mBuilderTime.setType(new boolean[]{true, true, true, false, false, false});
        // The range runs from the current moment, so past dates cannot be picked.
        mBuilderTime.setRangDate(selectDate, startDate);
        mBuilderTime.setOutSideCancelable(false);
        TimePickerView timePickerView = mBuilderTime.build();
        timePickerView.show();
    }

    /**
     * 提交拜访计划
     */
    private void submitVisit() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("doctorNo", doctorNo);
        params.put("doctorName", doctorName);
        // planTime was refreshed from the time label in onClick just before this call.
        params.put("planTime", planTime);
        params.put("content", visitContent);
        getDataFromServer("https://app.service-host.example:8443/api/repere/visit/add", params, BaseResponse.class,
                true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // Success result for whoever started this screen; the screen then closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initView() {
        visitRecord = (SalesManDoctorVisitRecordResponse.DataBean) getIntent().getSerializableExtra("dataBean");
        findViewById(R.id.ll_visit_doctor).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        selectTimeLayout = (LinearLayout) findViewById(R.id.ll_select_time);
        selectTimeLayout.setOnClickListener(this);
        contentInput = (EditText) findViewById(R.id.et_content);
        doctorNameText = (TextView) findViewById(R.id.et_name);
        timeText = (TextView) findViewById(R.id.tv_time);

        if (null != visitRecord) {
            doctorNameText.setText(visitRecord.getDoctorName());
            // Only the number is kept in a field; the name is read back from the text view when
            // the visit is submitted.
            doctorNo = visitRecord.getDoctorNo();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used when launching the doctor search screen in onClick.
        // Cancelled or empty results leave the current doctor unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            SalesManDoctorVisitInfoResponse.DataBean dataBean = (SalesManDoctorVisitInfoResponse.DataBean) data.getSerializableExtra("dataBean");
            if (dataBean != null) {
                doctorNo = dataBean.getDoctorNo();
                doctorNameText.setText(dataBean.getDoctorName());
            }
        }
    }

    /***
     * 隐藏手机键盘
     * @param view 用于获取焦点的控件
     */
    public void hideKeyBoard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            //拿焦点
            view.requestFocus();
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_visit_doctor:
                //指定医生
                startActivityForResult(new Intent(this, SalesManSearchDoctorActivity.class), 1000);
                break;
            case R.id.tv_finish:
                // Checks run in the order content, doctor name, time. The first empty one shows a
                // toast and stops the submit. Content is checked trimmed but stored untrimmed.
                if (contentInput.getText().toString().trim().equals("")) {
                    ToastUtils2.showToast("请输入拜访内容");
                    return;
                } else {
                    visitContent = contentInput.getText().toString();
                }
                if (doctorNameText.getText().toString().equals("")) {
                    ToastUtils2.showToast("请输入拜访医师姓名");
                    return;
                } else {
                    doctorName = doctorNameText.getText().toString();
                }
                if (timeText.getText().toString().equals("")){
                    ToastUtils2.showToast("请输入拜访时间");
                    return;
                } else {
                    // Overwrites planTime with what the label shows, so a date picked without
                    // choosing a period is not sent.
                    planTime = timeText.getText().toString();
                }
                submitVisit();
                break;
            case R.id.ll_select_time:
                // Hides the keyboard before the date picker opens so it does not cover the picker.
                hideKeyBoard(selectTimeLayout);
                showDatePicker();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_add_visit, R.string.title_add_visit);
    }
}
