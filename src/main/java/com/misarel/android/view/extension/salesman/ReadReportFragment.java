/*
 * Lists a salesman's reports filtered by report type and month, and opens the matching editor when
 * a report is tapped. The filter lives in the reportType and time fields. initAdapter seeds them
 * with daily reports and the current month, each picker changes one of them and reloads, and
 * refreshData resets the month. Every reload goes through loadReports, and onResponseSuccess
 * replaces the reports list that the adapter renders. Tapping a row starts the day, week or month
 * report activity that matches that row's own type and passes the row as a Serializable extra.
 */
package com.misarel.android.view.extension.salesman;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter2.ReportAdapter;
import com.misarel.android.base.BaseSwipeListFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManReportInfoResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.view.extension.SalesManWriteDayReportActivity;
import com.misarel.android.view.extension.SalesManWriteMonthReportActivity;
import com.misarel.android.view.extension.SalesManWriteWeekReportActivity;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReadReportFragment extends BaseSwipeListFragment implements View.OnClickListener {

    /**
     * time : 时间
     * reportType : 日报(DAY)，周报(WEEK)，月报（MONTH)
     */
    private List<SalesManReportInfoResponse.DataBean> reports = new ArrayList<>();
    /**
     * Month filter sent to the server; initAdapter and refreshData build it as the year, a dash
     * and a two-digit month.
     */
    private String time;
    private String reportType;
    /**
     * Captured once in initAdapter and reused by refreshData, so a refresh uses that moment's
     * month rather than reading the clock again.
     */
    private Calendar calendar;
    private TextView typeView;
    private TextView timeView;
    /**
     * Built once by showTypePicker and only displayed from onClick; the null check there covers a
     * tap before it is built.
     */
    private com.bigkoo.pickerview.OptionsPickerView typePicker;

    /**
     * Sends the current type and month; the reply lands in onResponseSuccess.
     */
    private void loadReports() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("reportType", reportType);
        params.put("time", time);
        requestWithResponse("https://app.sample-clinic.example:8443/api/repere/report/list", params,
                SalesManReportInfoResponse.class, true, null);
    }

    /**
     * Builds the type picker without showing it. The three labels are in the same order as the
     * DAY, WEEK and MONTH cases in the listener, so a selected index maps straight to a type code
     * and to the label shown in typeView.
     */
    private void showTypePicker() {
        final List<String> types = new ArrayList<>();
        types.add("日报");
        types.add("周报");
        types.add("月报");

        com.bigkoo.pickerview.OptionsPickerView.Builder builder = new com.bigkoo.pickerview.OptionsPickerView.Builder(context,
                new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                switch (options1) {
                    case 0:
                        reportType = "DAY";
                        break;
                    case 1:
                        reportType = "WEEK";
                        break;
                    case 2:
                        reportType = "MONTH";
                        break;
                }
                typeView.setText(types.get(options1));
                loadReports();
            }
        });
        builder.setTitleText("选择类型");
        builder.setCancelColor(R.color.black9);
        builder.setSubmitColor(R.color.colorPrimary);
        builder.setTitleColor(Color.BLACK);
        builder.setTextColorCenter(Color.BLACK);
        builder.setContentTextSize(20);
        builder.setOutSideCancelable(false);
        typePicker = builder.build();
        typePicker.setPicker(types);
    }

    /**
     * Opens a picker limited to year and month, matching the month-level time filter; choosing a
     * date replaces time, shows it and reloads.
     */
    private void showDatePicker() {
        com.bigkoo.pickerview.TimePickerView.Builder builder = new com.bigkoo.pickerview.TimePickerView.Builder(getActivity(),
                new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {  //选中事件回调
                time = DateUtils.formatWithPattern(date, DateUtils.yearMonthPattern);
                timeView.setText(time);
                loadReports();
            }
        });
        // The flags enable year and month and hide day, hour, minute and second.
        builder.setType(new boolean[]{true, true, false, false, false, false});
        builder.setOutSideCancelable(false);
        builder.build().show();
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        // Other response types that reach this fragment are ignored.
        if (response instanceof SalesManReportInfoResponse) {
            // Clearing before adding makes each reply replace the list rather than extend it, so
            // changing a filter never mixes results.
            if (reports.size() > 0) {
                reports.clear();
            }
            if (response != null) {
                SalesManReportInfoResponse r = (SalesManReportInfoResponse) response;
                if (r.getData().size() > 0) {
                    reports.addAll(r.getData());
                }
            }
            // Runs even when the reply is empty, so an empty result clears the screen.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_time:
                showDatePicker();
                break;
            case R.id.ll_type:
                if (typePicker != null)
                    typePicker.show();
                break;
        }
    }

    @Override
    protected void initAdapter() {
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so index 9 and above are October to December and need no
        // padding; index 2, for example, gives a dash, a zero and 3.
        if (calendar.get(Calendar.MONTH) >= 9) {
            time = (calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1));
        } else {
            time = (calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH) + 1));
        }
        reportType = "DAY";
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ReportAdapter(reports);
        recyclerView.setAdapter(adapter);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
        typeView = (TextView) rootView.findViewById(R.id.tv_type);
        rootView.findViewById(R.id.ll_select_time).setOnClickListener(this);
        rootView.findViewById(R.id.ll_type).setOnClickListener(this);
        // Building the picker here lets the type row open it on the first tap.
        showTypePicker();
        loadReports();

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each report opens the editor for its own type, whatever filter is active; a type
                // other than the three codes does nothing.
                switch (reports.get(position).getReportType()) {
                    case "DAY":
                        Intent intentDay = new Intent(activity, SalesManWriteDayReportActivity.class);
                        intentDay.putExtra("dataBean", (Serializable) reports.get(position));
                        startActivity(intentDay);
                        break;
                    case "WEEK":
                        Intent intent = new Intent(activity, SalesManWriteWeekReportActivity.class);
                        intent.putExtra("dataBean", (Serializable) reports.get(position));
                        startActivity(intent);
                        break;
                    case "MONTH":
                        Intent intent1 = new Intent(activity, SalesManWriteMonthReportActivity.class);
                        intent1.putExtra("dataBean", (Serializable) reports.get(position));
                        startActivity(intent1);
                        break;
                }
            }
        });
    }

    @Override
    protected void refreshData() {
        // Recomputes time the same way initAdapter does, from the stored calendar; reportType is
        // left as the user last set it.
        if (calendar.get(Calendar.MONTH) >= 9) {
            time = (calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1));
        } else {
            time = (calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH) + 1));
        }
        // The month label goes back to its placeholder text rather than showing the month being
        // loaded.
        timeView.setText("时间");
        loadReports();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_read_report;
    }

    @Override
    protected void initData() {
    }
}
