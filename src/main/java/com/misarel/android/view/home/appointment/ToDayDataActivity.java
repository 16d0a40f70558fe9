/*
 * Shows one day's bookable time slots for the date passed in the "date" extra, in a two-column
 * grid. The schedule response is turned into slots by splitting each working period that has a
 * nonzero inquiry count, then annotating matching slots with booked counts and supplementary
 * counts. Slots that end after the server's current time are marked, and tapping a slot opens a
 * dialog that sends an extra-count request for that slot's start and end. A successful save
 * reloads the schedule, which rebuilds the slots.
 */
package com.misarel.android.view.home.appointment;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.ToDayDataResponse;
import com.misarel.android.common.bean.ToDayDataShow;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.GridLayoutManagerWrapper;
import com.misarel.android.view.home.appointment.month.ToDayDataAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class ToDayDataActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private ToDayDataAdapter adapter;
    /**
     * Choices offered in the add-count dialog, filled with "0" to "5" in `initView`.
     */
    private List<String> inquiryCountOptions;
    /**
     * Server-reported current time in milliseconds, taken from the latest schedule response.
     */
    private long today;
    String dateTitle = "";
    /**
     * Shared with the adapter, so it must be changed in place and followed by a notify call.
     */
    private List<ToDayDataShow> timeSlots = new ArrayList();

    /**
     * The chosen count is sent as text exactly as picked in the dialog, together with the slot
     * times and the screen's date.
     */
    private void addInquiryCount(String startTime, String endTime, String scheduleCount) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("scheduleDate", getIntent().getStringExtra("date"));
        httpParams.put("startTime", startTime);
        httpParams.put("endTime", endTime);
        httpParams.put("inquiryCount", scheduleCount);
        getDataFromServer("https://app.service.example:8443/api/doctor/schedule/addInquiryCount", httpParams, BaseStringResponse.class, true, null);
    }

    private void loadTodaySchedule() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("date", getIntent().getStringExtra("date"));
        getDataFromServer("https://app.service.example:8443/api/doctor/schedule/oneDay", httpParams, ToDayDataResponse.class, true, null);
    }

    private void showAddCountDialog(String startTime, String endTime) {
        Logger.errorTagged("ok", DateUtils.formatMillisToMinute(today));
        // On confirm, the selected option is posted for the tapped slot and the dialog is closed.
        // Item selection and dismissal need no action here.
        DialogUtils.showBottomContentEditDialog(this, "服务费", "设置加号数量", inquiryCountOptions, new DialogUtils.ItemSelectListener() {
            public void onConfirmSelect(Dialog dialog, String s) {
                addInquiryCount(startTime, endTime, s);
                dialog.dismiss();
            }

            public void onItemSelect(Dialog dialog, int i) {
            }

            public void onDismiss() {
            }
        });
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseResponse) {
        super.doGetDataSuccess(baseResponse);
        if (baseResponse instanceof ToDayDataResponse) {
            ToDayDataResponse todayResponse = (ToDayDataResponse) baseResponse;
            // When the response has no work schedules, this whole block is skipped, so the
            // previous slots and the empty-view state stay as they were.
            if (todayResponse != null && todayResponse.getData() != null && todayResponse.getData().getWorkSchedules() != null && todayResponse.getData().getWorkSchedules().size() > 0) {
                this.timeSlots.clear();
                List<String> buildTimeSlots;
                for (int i = 0; i < todayResponse.getData().getWorkSchedules().size(); i++) {
                    // Periods with an inquiry count of 0 produce no slots, and every slot from a
                    // period carries that period's count.
                    if (todayResponse.getData().getWorkSchedules().get(i).getInquiryCount() != 0) {
                        buildTimeSlots = DateUtils.buildTimeSlots(todayResponse.getData().getWorkSchedules().get(i).getStartTimeStr(), todayResponse.getData().getWorkSchedules().get(i).getEndTimeStr());
                        if (buildTimeSlots != null && buildTimeSlots.size() > 0) {
                            for (int i2 = 0; i2 < buildTimeSlots.size(); i2++) {
                                this.timeSlots.add(new ToDayDataShow(buildTimeSlots.get(i2), todayResponse.getData().getWorkSchedules().get(i).getInquiryCount()));
                            }
                        }
                    }
                }
                String timeText;
                if (todayResponse.getData().getInquiryCounts() != null && todayResponse.getData().getInquiryCounts().size() > 0) {
                    for (int i3 = 0; i3 < todayResponse.getData().getInquiryCounts().size(); i3++) {
                        // Booked counts are matched by the text "start - end" against each slot
                        // label after trimming. Every matching slot is updated, and counts with no
                        // matching label are ignored.
                        timeText = todayResponse.getData().getInquiryCounts().get(i3).getStartTimeStr() + " - " + todayResponse.getData().getInquiryCounts().get(i3).getEndTimeStr();
                        for (int i = 0; i < this.timeSlots.size(); i++) {
                            if (timeText.trim().equals(this.timeSlots.get(i).getShowTime().trim())) {
                                this.timeSlots.get(i).setInquiryNum(todayResponse.getData().getInquiryCounts().get(i3).getTimes());
                            }
                        }
                    }
                }
                if (todayResponse.getData().getSupplementList() != null && todayResponse.getData().getSupplementList().size() > 0) {
                    for (int i = 0; i < todayResponse.getData().getSupplementList().size(); i++) {
                        timeText = todayResponse.getData().getSupplementList().get(i).getStartTime() + " - " + todayResponse.getData().getSupplementList().get(i).getEndTime();
                        int i4 = 0;
                        // A supplement updates only the first slot whose label matches, and then
                        // the search stops.
                        while (i4 < this.timeSlots.size()) {
                            if (timeText.trim().equals(this.timeSlots.get(i4).getShowTime().trim())) {
                                this.timeSlots.get(i4).setNewInquiryCount(todayResponse.getData().getSupplementList().get(i).getInquiryCount());
                                break;
                            }
                            i4++;
                        }
                    }
                }
                this.today = todayResponse.getData().getToday();
                for (int i5 = 0; i5 < this.timeSlots.size(); i5++) {
                    timeText = DateUtils.formatMillisToMinute(this.today);
                    String showTime = this.timeSlots.get(i5).getShowTime();
                    // The slot's end time is the part after the last "-", joined to the screen's
                    // date. A slot is marked when the current time is before that end, so only
                    // slots that have not yet ended get the flag.
                    if (DateUtils.isBefore(timeText, getIntent().getStringExtra("date") + " " + showTime.substring(showTime.lastIndexOf("-") + 1).trim())) {
                        this.timeSlots.get(i5).setInpuiry(true);
                    }
                }
                // The list and the empty view are swapped based on whether any slot was produced
                // after filtering.
                if (this.timeSlots.size() > 0) {
                    this.emptyView.setVisibility(View.GONE);
                    this.recyclerView.setVisibility(View.VISIBLE);
                } else {
                    this.emptyView.setVisibility(View.VISIBLE);
                    this.recyclerView.setVisibility(View.GONE);
                }
                this.adapter.notifyDataSetChanged();
            }
        } else if (baseResponse instanceof BaseStringResponse) {
            BaseStringResponse baseStringResponse = (BaseStringResponse) baseResponse;
            // The server's message is shown whatever the outcome, but only status 1 triggers a
            // reload so the new counts appear.
            ToastUtils2.showToast(baseStringResponse.getData());
            if (baseStringResponse != null && baseStringResponse.getStatus() == 1) {
                loadTodaySchedule();
            }
        }
    }

    @Override
    protected void doGetErrorData(String str) {
        super.doGetErrorData(str);
        ToastUtils2.showToast(str);
    }

    protected void initView() {
        this.recyclerView = (RecyclerView) findViewById(R.id.item_recyclerview);
        this.emptyView = (LinearLayout) findViewById(R.id.ll_no_data);
        // The title is the month and day of the extra with dashes turned into dots, followed by a
        // fixed suffix.
        this.dateTitle = DateUtils.convertToMonthDay(getIntent().getStringExtra("date"));
        setToolBarTitle(dateTitle.replaceAll("-", ".") + "预约汇总");
        this.recyclerView.setLayoutManager(new GridLayoutManagerWrapper(this, 2));
        this.adapter = new ToDayDataAdapter(this.timeSlots);
        this.recyclerView.setAdapter(this.adapter);
        this.inquiryCountOptions = new ArrayList();
        this.inquiryCountOptions.add(new String("0"));
        this.inquiryCountOptions.add(new String("1"));
        this.inquiryCountOptions.add(new String("2"));
        this.inquiryCountOptions.add(new String("3"));
        this.inquiryCountOptions.add(new String("4"));
        this.inquiryCountOptions.add(new String("5"));
        loadTodaySchedule();
        this.adapter.setOnInquiryClickListener(new ToDayDataAdapter.OnInquiryClickListener() {
            public void onInquiryClick(int i) {
                String showTime = ToDayDataActivity.this.timeSlots.get(i).getShowTime();
                // For a label such as "09:00 - 09:30", the last "-" is at index 6. The start
                // becomes substring(0, 5), which is "09:00", and the end is the trimmed text after
                // the dash, "09:30". This relies on a single space before the dash.
                showAddCountDialog(showTime.substring(0, showTime.lastIndexOf("-") - 1).trim(), showTime.substring(showTime.lastIndexOf("-") + 1).trim());
            }
        });
    }

    /**
     * Sets the layout and the default toolbar title; `initView` later replaces that title with the
     * date.
     */
    protected void setLayout() {
        setLayoutView(R.layout.activity_today_data, R.string.title);
    }
}
