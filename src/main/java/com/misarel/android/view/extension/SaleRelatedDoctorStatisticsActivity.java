/*
 * Shows per-doctor prescription statistics for a chosen period, with a totals row, and can be
 * refreshed by swiping. The period lives in two fields: periodType, set by the four tabs, and
 * selectedMonth, set by the toolbar month picker. Choosing one clears the other, and requestData
 * always sends both. Each response replaces the rows in doGetDataSuccess, which also sums them
 * into the totals row; afterRequestDo hides the swipe spinner. Tapping a row opens the detail
 * screen with both period values and the doctor's number.
 */
package com.misarel.android.view.extension;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.SaleUnderDoctorCountAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.SaleUnderDoctorCountResponse;
import com.misarel.android.widget.sticky.SpaceItemDecoration;
import com.lzy.okgo.model.HttpParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SaleRelatedDoctorStatisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The spinner is turned off only when it is showing, so this has no visible effect for
     * requests started by a tab, the picker or the first load.
     */
    @Override
    protected void afterRequestDo() {
        super.afterRequestDo();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<SaleUnderDoctorCountResponse.DataBean> doctorList = new ArrayList<>();
    private SaleUnderDoctorCountAdapter adapter;
    /**
     * Sent as "timeStamp": "month", "week", "lastWeek" or "lastMonth" from the tabs, or "" once a
     * month has been picked.
     */
    private String periodType;
    private TextView weekText, lastWeekText, monthText, lastMonthText,timeText;
    private View weekLine, lastWeekLine, monthLine, lastMonthLine;
    private LinearLayout weekLayout, lastWeekLayout, monthLayout, lastMonthLayout,showLayout,timeShowLayout;
    private TextView totalLabel, totalNumText, noPayNumText, payedNumText, payMoneyText;
    private TextView toolbarRightText;
    /**
     * A "yyyy-MM" string from the picker, or "" after any tab click. At most one of this field and
     * periodType is non-empty after a tab click or a pick.
     */
    private String selectedMonth;
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sale_related_doctor_statistics, R.string.sale_under_doctor_count);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof SaleUnderDoctorCountResponse) {
            SaleUnderDoctorCountResponse data = (SaleUnderDoctorCountResponse) response;
            // Rows are replaced, not appended; each response is the full list for the period.
            if (doctorList.size() > 0) {
                doctorList.clear();
            }
            List<SaleUnderDoctorCountResponse.DataBean> dataList = data.getData();
            if (dataList != null && dataList.size() > 0) {
                doctorList.addAll(dataList);
            }
            // The totals row is recomputed from the new rows, so it always matches what the list
            // shows.
            if (doctorList.size() > 0) {
                int totalNum = 0;
                float totalMoney = 0;
                int noPayNum = 0;
                int payedNum = 0;
                // Each of the four columns is summed separately across all rows; the money is kept
                // as a float.
                for (int i = 0; i < doctorList.size(); i++) {
                    totalNum += doctorList.get(i).getTotalNum();
                    totalMoney += doctorList.get(i).getTotalMoney();
                    noPayNum += doctorList.get(i).getNoPayNum();
                    payedNum += doctorList.get(i).getPayedNum();
                }
                // The label is set only when there are rows; the empty branch below leaves it as
                // it was.
                totalLabel.setText("合计");
                totalNumText.setText("" + totalNum);
                noPayNumText.setText("" + noPayNum);
                payedNumText.setText("" + payedNum);
                // Money is divided by 100 in float arithmetic, so a summed totalMoney of 12345
                // shows as "123.45".
                payMoneyText.setText("" + totalMoney / 100);
            } else {
                totalNumText.setText("0");
                noPayNumText.setText("0");
                payedNumText.setText("0");
                payMoneyText.setText("0");
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        // The month tab is the starting period, matching the selectTab call and the first request
        // below.
        periodType = "month";
        recyclerView = findViewById(R.id.rv_list);
        toolbarRightText = findViewById(R.id.tv_toolbar_right);
        toolbarRightText.setVisibility(View.VISIBLE);
        toolbarRightText.setOnClickListener(this);
        swipeRefreshLayout = findViewById(R.id.item_swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        // setCompoundDrawables only draws a drawable with bounds, so the bounds are set to the
        // icon's minimum size first.
        Drawable drawable = getResources().getDrawable(R.drawable.screen_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        toolbarRightText.setCompoundDrawables(drawable, null, null, null);
        adapter = new SaleUnderDoctorCountAdapter(doctorList);
        recyclerView.setLayoutManager(new LinearLayoutManager(SaleRelatedDoctorStatisticsActivity.this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration(40));
        timeShowLayout=findViewById(R.id.ll_time_show);
        weekLayout = findViewById(R.id.ll_week);
        lastWeekLayout = findViewById(R.id.ll_lastWeek);
        monthLayout = findViewById(R.id.ll_month);
        lastMonthLayout = findViewById(R.id.ll_lastMonth);
        showLayout=findViewById(R.id.ll_show);
        timeText=findViewById(R.id.tv_time);
        weekText = findViewById(R.id.tv_week);
        lastWeekText = findViewById(R.id.tv_lastWeek);
        monthText = findViewById(R.id.tv_month);
        lastMonthText = findViewById(R.id.tv_lastMonth);
        weekLine = findViewById(R.id.view_week);
        lastWeekLine = findViewById(R.id.view_lastWeek);
        monthLine = findViewById(R.id.view_month);
        lastMonthLine = findViewById(R.id.view_lastMonth);
        totalLabel = findViewById(R.id.tv_name);
        totalNumText = findViewById(R.id.tv_open_num);
        noPayNumText = findViewById(R.id.tv_pay_num);
        payedNumText = findViewById(R.id.tv_have_pay_num);
        payMoneyText = findViewById(R.id.tv_pay_money);

        // The four tabs and the toolbar icon all use onClick below, which tells them apart by view
        // id.
        weekLayout.setOnClickListener(this);
        lastWeekLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        lastMonthLayout.setOnClickListener(this);
        //默认选中本月
        selectTab(false, false, true, false);

        requestData();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request starts 1000 ms after the swipe; the spinner keeps showing until
                // afterRequestDo hides it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestData();
                    }
                }, 1000);
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SaleRelatedDoctorStatisticsActivity.this, SaleRelatedDoctorStatisticsDetailActivity.class);
                // Both period values are passed; depending on whether a tab or the picker set the
                // period, one of them is empty.
                intent.putExtra("timeStamp", periodType);
                intent.putExtra("month", selectedMonth);
                intent.putExtra("doctorNo", doctorList.get(position).getDoctorNo());
                startActivity(intent);
            }
        });
    }

    private void requestData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        String url = "https://server.example:8443/api/repere/countPrescription";
        // selectedMonth and periodType are sent as they stand, including empty strings.
        httpParams.put("month", selectedMonth); //日期格式：YYYY-MM
        httpParams.put("timeStamp", periodType); //week：本周   lastWeek：上周   month：本月  lastMonth：上月
        getDataFromServer(url, httpParams, SaleUnderDoctorCountResponse.class, true, null);
    }

    @Override
    public void onClick(View v) {
        // Each tab case does the same four steps in order: set periodType, empty selectedMonth,
        // move the highlight, then request.
        switch (v.getId()) {
            case R.id.ll_month: {
                periodType = "month";
                selectedMonth="";
                selectTab(false, false, true, false);
                requestData();
                break;
            }
            case R.id.ll_week: {
                periodType = "week";
                selectedMonth="";
                selectTab(true, false, false, false);
                requestData();
                break;
            }
            case R.id.ll_lastWeek: {
                periodType = "lastWeek";
                selectedMonth="";
                selectTab(false, true, false, false);
                requestData();
                break;
            }
            case R.id.ll_lastMonth: {
                periodType = "lastMonth";
                selectedMonth="";
                selectTab(false, false, false, true);
                requestData();
                break;
            }
            case R.id.tv_toolbar_right: {
                // The picker's callback, not this click, changes the period; a dismissed picker
                // leaves both fields as they were.
                com.bigkoo.pickerview.TimePickerView.Builder pvTime = new com.bigkoo.pickerview.TimePickerView.Builder(this, new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // periodType is cleared so the request carries the picked month with an
                        // empty timeStamp.
                        periodType = "";
                        selectedMonth=formatDate(date);
                        // The tab strip is hidden and the label showing the chosen month takes its
                        // place.
                        showLayout.setVisibility(View.GONE);
                        timeShowLayout.setVisibility(View.VISIBLE);
                        timeText.setText(selectedMonth);
                        requestData();
                    }
                });
                // Only the first two of the picker's six fields are enabled, and formatDate keeps
                // only year and month in any case.
                pvTime.setType(new boolean[]{true, true, false, false, false, false});
                // Tapping outside the picker does not close it.
                pvTime.setOutSideCancelable(false);
                pvTime.build().show();
                break;
            }

            default:
                break;
        }
    }

    /**
     * 将日期格式化为 yyyy-MM 字符串
     */
    private String formatDate(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // Formatting uses the default locale and time zone, and a date in the third month becomes
        // a string ending in "-03".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(date);
    }

    /**
     * Each caller passes exactly one true flag. An unselected tab's underline is made INVISIBLE,
     * which keeps its space so the tab row does not shift.
     */
    private void selectTab(boolean isWeekSelected, boolean isLastWeekSelected, boolean isMonthSelected, boolean isLastMonthSelected) {
        if (isWeekSelected) {
            weekText.setTextColor(Color.parseColor("#4D94F6"));
            weekLine.setVisibility(View.VISIBLE);
        } else {
            weekText.setTextColor(Color.parseColor("#A4A4A4"));
            weekLine.setVisibility(View.INVISIBLE);
        }
        if (isLastWeekSelected) {
            lastWeekText.setTextColor(Color.parseColor("#4D94F6"));
            lastWeekLine.setVisibility(View.VISIBLE);
        } else {
            lastWeekText.setTextColor(Color.parseColor("#A4A4A4"));
            lastWeekLine.setVisibility(View.INVISIBLE);
        }
        if (isMonthSelected) {
            monthText.setTextColor(Color.parseColor("#4D94F6"));
            monthLine.setVisibility(View.VISIBLE);
        } else {
            monthText.setTextColor(Color.parseColor("#A4A4A4"));
            monthLine.setVisibility(View.INVISIBLE);
        }
        if (isLastMonthSelected) {
            lastMonthText.setTextColor(Color.parseColor("#4D94F6"));
            lastMonthLine.setVisibility(View.VISIBLE);
        } else {
            lastMonthText.setTextColor(Color.parseColor("#A4A4A4"));
            lastMonthLine.setVisibility(View.INVISIBLE);
        }
    }

}
