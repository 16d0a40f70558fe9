/*
 * Shows one salesperson's performance figures for a month range and links to drill-down screens.
 * initView wires the views, sets startTime and endTime to the current month as yyyy-MM, and calls
 * loadPerformance. doGetDataSuccess then fills the count views from the reply. The toolbar button
 * chains two month pickers, start then end. startTime and endTime are replaced, and the figures
 * reloaded, only after a valid end is chosen. The register and prescription screens receive the
 * same startTime and endTime fields as extras, so they see whatever range is shown at that moment.
 */
package com.misarel.android.view.extension;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorPerformanceResponse;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *销售人员个人业绩统计
 */
public class SalesManMyAchievementActivity extends BaseActivity implements View.OnClickListener {
    private TextView toolbarRight,startTimeView,endTimeView,openNumView,payNumView,havePayNumView
            ,payMoneyView,doctorRegisterNumView,haveIdentificationNumView,noCertificateNumView,
            waitCheckNumView,failNumView;
    /**
     * Month bounds in yyyy-MM form, sent to the server and forwarded to the detail screens; they
     * change only when the end picker accepts a choice.
     */
    private String startTime,endTime;
    /**
     * Start chosen in the first picker, held until the end picker compares against it; it stays 0
     * until a start is picked.
     */
    private long startMillis = 0;
    private RelativeLayout doctorRegisterLayout,doctorOpenLayout;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_my_achievement,
                R.string.title_my_achievement);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof SalesManDoctorPerformanceResponse){
            SalesManDoctorPerformanceResponse performanceResponse = (SalesManDoctorPerformanceResponse) response;
            SalesManDoctorPerformanceResponse.DataBean dataBean = performanceResponse.getData();
            if (dataBean!=null){
                failNumView.setText(dataBean.getRefuseCount()+"");
                waitCheckNumView.setText(dataBean.getApplyCount()+"");
                noCertificateNumView.setText(dataBean.getInitCount()+"");
                haveIdentificationNumView.setText(dataBean.getCommonCount()+"");
                doctorRegisterNumView.setText(dataBean.getAllCount()+"");
                payNumView.setText(dataBean.getPrescriptions()+"");
                // The displayed amount is getTotalFee() divided by 100, then turned into a float
                // string.
                payMoneyView.setText((float) (dataBean.getTotalFee()/100)+"");
            }
        }
    }


    @Override
    protected void initView() {
        toolbarRight = findViewById(R.id.tv_toolbar_right);
        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setOnClickListener(this);
        // Puts the time-select icon on the left of the toolbar text. setBounds to its minimum size
        // is needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws
        // nothing for a drawable with empty bounds.
        Drawable titleRightDrawable = getResources().getDrawable(
                R.mipmap.salesman_select_time);
        titleRightDrawable.setBounds(0, 0, titleRightDrawable.getMinimumWidth(),
                titleRightDrawable.getMinimumHeight());
        toolbarRight.setCompoundDrawables(titleRightDrawable, null, null,
                null);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so values of 9 and up mean months 10 to 12, which already
        // have two digits. Lower values get a leading zero: MONTH 2 gives -03 and MONTH 10 gives
        // -11.
        if (calendar.get(Calendar.MONTH) >= 9) {
            startTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1);
            endTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1);
        } else {
            startTime = calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH)+1);
            endTime = calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH)+1);
        }
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        // The labels use formatMonth on the current time, which yields the same yyyy-MM text as
        // the fields built above.
        endTimeView.setText(formatMonth(System.currentTimeMillis()));
        startTimeView.setText(formatMonth(System.currentTimeMillis()));
        openNumView = findViewById(R.id.tv_open_num);
        payNumView = findViewById(R.id.tv_pay_num);
        havePayNumView = findViewById(R.id.tv_have_pay_num);
        payMoneyView = findViewById(R.id.tv_pay_money);
        doctorRegisterNumView = findViewById(R.id.tv_doctor_register_num);
        haveIdentificationNumView = findViewById(R.id.tv_have_identification_num);
        noCertificateNumView = findViewById(R.id.tv_no_certificate_num);
        waitCheckNumView = findViewById(R.id.tv_wait_check_num);
        failNumView = findViewById(R.id.tv_fail_num);
        doctorRegisterLayout = findViewById(R.id.rl_doctor_register);
        doctorOpenLayout = findViewById(R.id.rl_doctor_open);

        doctorOpenLayout.setOnClickListener(this);
        doctorRegisterLayout.setOnClickListener(this);
        openNumView.setOnClickListener(this);

        // The first load uses the current month for both bounds.
        loadPerformance();

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The register and prescription screens receive the current range under the keys starTime
        // and endTime; the statistics screen opened from the open-count view receives no range.
        switch (view.getId()){
            case R.id.tv_toolbar_right:
                showStartTimePicker("开始时间");
                break;
            case R.id.rl_doctor_register:
                intent = new Intent(mContext, SalesManAllDoctorActivity.class);
                intent.putExtra("starTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("tag","achievement");
                startActivity(intent);
                break;
            case R.id.tv_open_num:
                startActivity(new Intent(mContext, SaleRelatedDoctorStatisticsActivity.class));
                break;
            case R.id.rl_doctor_open:
                intent = new Intent(mContext, SalesManSeePrescriptionActivity.class);
                intent.putExtra("starTime", startTime);
                intent.putExtra("endTime", endTime);
                startActivity(intent);
                break;
        }
    }

    /**
     * Formats epoch milliseconds as year-month in the default locale and time zone. A new
     * SimpleDateFormat per call means no instance of that non-thread-safe class is shared.
     */
    public static String formatMonth(long date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        return dateFormat.format(new Date(date));
    }

    /**
     * Shows a year-and-month-only picker (the first two flags of setType) that cannot be dismissed
     * by tapping outside. Choosing a date only records startMillis and opens the end picker; the
     * shown range is not touched yet.
     */
    private void showStartTimePicker(String title) {
        com.bigkoo.pickerview.TimePickerView.Builder timePickerView = new com.bigkoo.pickerview.TimePickerView.Builder(
                this, new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                startMillis = date.getTime();

                showEndTimePicker("结束时间");

            }
        });
        timePickerView.setType(new boolean[]{true, true, false, false,
                false, false});
        timePickerView.setTitleText(title);
        timePickerView.setOutSideCancelable(false);
        timePickerView.build().show();
    }

    private void showEndTimePicker(String title) {
        com.bigkoo.pickerview.TimePickerView.Builder timePickerView = new com.bigkoo.pickerview.TimePickerView.Builder(
                this, new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // An end before the recorded start is rejected with a toast and nothing changes;
                // equal values pass, so a single-month range is allowed.
                long millis = date.getTime();
                if (millis < startMillis) {
                    ToastUtils2.show("结束时间不能小于开始时间");
                    return;
                }
                // Both bounds are re-formatted together so the fields, labels and next request
                // always agree.
                startTime = DateUtils.formatMillis(startMillis, DateUtils.yearMonthPattern);
                endTime = DateUtils.formatWithPattern(date, DateUtils.yearMonthPattern);
                startTimeView.setText(startTime);
                endTimeView.setText(endTime);
                loadPerformance();
            }
        });
        timePickerView.setType(new boolean[]{true, true, false, false,
                false, false});
        timePickerView.setTitleText(title);
        timePickerView.setOutSideCancelable(false);
        timePickerView.build().show();
    }

    /**
     * Sends the stored token and the current range; the reply is handled in doGetDataSuccess as a
     * SalesManDoctorPerformanceResponse.
     */
    private void loadPerformance(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("startTime", startTime);
        httpParams.put("endTime", endTime);
        getDataFromServer("https://app.clinic.example:8443/api/repere/performance", httpParams, SalesManDoctorPerformanceResponse.class, true,null);

    }

}
