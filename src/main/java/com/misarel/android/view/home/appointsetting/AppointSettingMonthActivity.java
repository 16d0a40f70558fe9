/*
 * Shows a month-style scheduling calendar for the doctor, with the schedule detail for whichever
 * day is selected. initView wires the buttons and requests the month list. That reply sets
 * currentDate, builds dayBeans through buildMonthDays, marks the days that already have a
 * schedule, selects currentDate and asks for that day's detail. The detail reply either fills the
 * detail list and edit button or shows the empty layout. selectedDate is the state both requests
 * share: tapping a grid cell changes it and reloads the detail, and onResume reloads it each time
 * the screen returns. The rule switch reads and writes MainActivity.doctorInfo's schedule flag,
 * which the weekly screen also uses.
 */
package com.misarel.android.view.home.appointsetting;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.request.AddAppointSetRequest;
import com.misarel.android.common.okhttp.response.AppointSetMonthDetailResponse;
import com.misarel.android.common.okhttp.response.AppointSetMonthResponse;
import com.misarel.android.common.okhttp.response.AppointSettingMonthBean;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 排班设置
 **/

public class AppointSettingMonthActivity extends BaseActivity {

    private RecyclerView calendarRecycler, detailRecycler;
    private TextView todayText, upButton;
    private TextView openAppointmentButton;
    private LinearLayout noSettingLayout;
    private ImageView switchImage;
    private AppointSettingMonthAdapter dateAdapter;
    private AppointSettingDetailAdapter detailAdapter;
    /**
     * Created at the end of initView; buildMonthDays calls setTime on it only to work out the date
     * one calendar month after currentDate.
     */
    private Calendar calendar;
    /**
     * Day whose detail is shown, in the string form DateUtils.formatDate produces; it stays null
     * until the first month-list reply sets it to currentDate.
     */
    private String selectedDate;
    /**
     * The server's current date from the month-list reply; every day state in the grid is judged
     * against it, not against the device clock.
     */
    private Date currentDate;
    /**
     * Header labels for the seven grid columns; buildMonthDays puts them ahead of the dates so
     * each later row of the 7-column grid lines up under them.
     */
    private String[] weekDayNames = {"一", "二", "三", "四", "五", "六", "日"};
    /**
     * Backing list of the grid adapter: seven header beans, then day beans whose state ("week",
     * "min", "max" or "visits") and click flag are what the adapter gets for each cell.
     */
    private List<AppointSettingMonthBean> dayBeans = new ArrayList<AppointSettingMonthBean>();

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_appotint_setting_month, R.string.title_appointment_setting);
    }

    @Override
    protected void initView() {
        TextView appointWeekSettingText = findViewById(R.id.tv_toolbar_right);
        appointWeekSettingText.setVisibility(View.VISIBLE);
        appointWeekSettingText.setTextColor(Color.parseColor("#333333"));
        appointWeekSettingText.setText("通用");

        todayText = findViewById(R.id.text_today);
        calendarRecycler = findViewById(R.id.recyclerView);
        detailRecycler = findViewById(R.id.recyclerViewDetail);
        noSettingLayout = findViewById(R.id.ll_no_setting);
        openAppointmentButton = findViewById(R.id.tv_open_appointment);
        switchImage = findViewById(R.id.single);
        upButton = findViewById(R.id.tv_up);
        // Flag 2 marks the custom schedule as active, so the switch starts on; the weekly screen
        // treats flag 1 as its own rule, and 0 means neither is on.
        if (2 == MainActivity.doctorInfo.getScheduleFlag()) {//是否设置自定义排班
            switchImage.setImageResource(R.mipmap.icon_switch_selected);
        }
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From flag 1 the user must confirm before the rule moves to custom (2); from 2 it
                // turns off to 0; from 0 it turns straight on to 2.
                if (1 == MainActivity.doctorInfo.getScheduleFlag()) {
                    DialogUtils.showAlertDialogNoCancel(mContext, "当前已设置通用出诊,是否切换为自定义?", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                            switchImage.setImageResource(R.mipmap.icon_switch_selected);
                            HttpParams httpParams = new HttpParams();
                            httpParams.put("rule", 2);
                            // Rule 2 is sent while the local flag and toast change at once,
                            // without waiting on the update reply.
                            getDataFromServer("https://app.clinic.example:8443/api/doctor/schedule/updateRule", httpParams, BaseResponse.class, true, null);
                            MainActivity.doctorInfo.setScheduleFlag(2);
                            ToastUtils2.showToast(mContext, "启用成功");
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else if (2 == MainActivity.doctorInfo.getScheduleFlag()) {
                    switchImage.setImageResource(R.mipmap.icon_switch_unselected);
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("rule", 0);
                    // Turning off shows no toast; the switch image and local flag change before
                    // any reply arrives.
                    MainActivity.doctorInfo.setScheduleFlag(0);
                    getDataFromServer("https://app.clinic.example:8443/api/doctor/schedule/updateRule", httpParams, BaseResponse.class, true, null);
                } else if (MainActivity.doctorInfo.getScheduleFlag() == 0) {
                    ToastUtils2.showToast(mContext, "启用成功");
                    switchImage.setImageResource(R.mipmap.icon_switch_selected);
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("rule", 2);
                    getDataFromServer("https://app.clinic.example:8443/api/doctor/schedule/updateRule", httpParams, BaseResponse.class, true, null);
                    MainActivity.doctorInfo.setScheduleFlag(2);
                }
            }
        });
        appointWeekSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AppointSettingWeekActivity.class);
                startActivity(intent);
                // Finishing here makes the monthly and weekly screens replace each other rather
                // than stack, since the weekly screen does the same when it opens this one.
                finish();
            }
        });
        openAppointmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddAppointSetActivity.class);
                AddAppointSetRequest request = new AddAppointSetRequest();
                request.setDate(selectedDate);
                // Null schedules with only the date open the add screen empty for selectedDate;
                // the extra key weekData is the same one the edit path below fills with existing
                // entries.
                request.setWorkSchedules(null);
                intent.putExtra("weekData", request);
                startActivity(intent);
            }
        });
        // Only sends the request; the grid is built when its reply reaches doGetDataSuccess.
        loadMonthList();


        // buildMonthDays calls setTime on this instance, so it must exist before the month-list
        // reply is handled.
        calendar = Calendar.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped before the first list reply, when no day is selected yet; after that, every
        // resume refreshes the shown day's detail.
        if (selectedDate != null && !"".equals(selectedDate)) {
            loadMonthDetail();
        }
    }

    /**
     * Appends grid cells to dayBeans in three passes: the weekday headers; the days from
     * DateUtils.firstDayOfWeek(currentDate) up to, but not including, currentDate; then
     * currentDate through the same day next month. Earlier days get state min, later days max, and
     * currentDate is marked clicked. The month-list reply then flags scheduled days among these
     * beans.
     */
    private void buildMonthDays() {
        //月视图
        //添加星期
        for (String weekDay : weekDayNames) {
            AppointSettingMonthBean bean = new AppointSettingMonthBean();
            bean.setEntry(weekDay);
            bean.setState("week");
            dayBeans.add(bean);
        }
        // Caps the catch-up pass at 31 added days; it normally stops sooner, on reaching
        // currentDate.
        int size = 31;
        Date date = DateUtils.firstDayOfWeek(currentDate);
        AppointSettingMonthBean bean = new AppointSettingMonthBean();
        bean.setEntry(DateUtils.formatDate(date));
        // The first bean is judged at day precision by comparing the millis of the yyyy-MM-dd
        // strings, so the time of day inside currentDate does not matter.
        if (DateUtils.toMillis(bean.getEntry(), "yyyy-MM-dd") > DateUtils.toMillis(DateUtils.formatDate(currentDate), "yyyy-MM-dd")) {
            bean.setState("max");
        } else if (DateUtils.toMillis(DateUtils.formatDate(date), "yyyy-MM-dd") == DateUtils.toMillis(DateUtils.formatDate(currentDate), "yyyy-MM-dd")) {
            bean.setClick(true);
        } else {
            bean.setState("min");
        }

        dayBeans.add(bean);
        for (int i = 0; i < size; i++) {
            bean = new AppointSettingMonthBean();
            // Each new day is the day after the last bean added, so the catch-up run stays
            // consecutive.
            bean.setEntry(DateUtils.formatNextDay(DateUtils.parseDate(dayBeans.get(dayBeans.size() - 1).getEntry())));
            if (DateUtils.toMillis(bean.getEntry(), "yyyy-MM-dd") > DateUtils.toMillis(DateUtils.formatDate(currentDate), "yyyy-MM-dd")) {
                bean.setState("max");
                break;
            }
            // Both breaks skip the add, leaving currentDate and any later day to the do-loop
            // below.
            if (DateUtils.toMillis(bean.getEntry(), "yyyy-MM-dd") == DateUtils.toMillis(DateUtils.formatDate(currentDate), "yyyy-MM-dd")) {
                bean.setClick(true);
                break;
            } else {
                bean.setState("min");
                dayBeans.add(bean);
            }


        }
        // endTime is currentDate plus one calendar month, e.g. 15 March gives 15 April; it bounds
        // the forward pass.
        calendar.setTime(currentDate);
        calendar.add(Calendar.MONTH, 1);
        Date endTime = calendar.getTime();
        Date cDate = currentDate;
        do {
            bean = new AppointSettingMonthBean();
            bean.setEntry(DateUtils.formatDate(cDate));
            // This pass compares full millisecond times, where the passes above compare whole
            // days.
            long cDateTime = cDate.getTime();
            long currentTime = currentDate.getTime();
            if(cDateTime > currentTime){
                bean.setState("max");
            }else if(cDateTime == currentTime){
                bean.setClick(true);
            }else {
                bean.setState("min");
            }
            dayBeans.add(bean);
            // When the first bean was currentDate itself, as when currentDate is the week's first
            // day, this loop's first pass yields the same entry again. Comparing with the previous
            // bean drops that duplicate; at least eight beans exist by now, so size()-2 is valid.
            if(dayBeans.get(dayBeans.size()-1).getEntry().equals(dayBeans.get(dayBeans.size()-2).getEntry())){
                dayBeans.remove(dayBeans.size()-1);
            }
            // The day that is not before endTime is added before the loop exits, so both ends of
            // the range are included.
            if(!cDate.before(endTime)){
                break;
            }
            cDate = DateUtils.parseDate(DateUtils.formatNextDay(cDate));
        }while (true);


    }

    /**
     * Shows the selected day in the header and requests that day's schedule entries; the detail
     * branch of doGetDataSuccess handles the reply.
     */
    private void loadMonthDetail() {
        if (selectedDate != null || "".equals(selectedDate)) {
            Date selectDate = DateUtils.parseDate(selectedDate);
            todayText.setText(DateUtils.formatMonthDay(selectDate));
        }
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("date", selectedDate);
        getDataFromServer("https://app.clinic.example:8443/api/doctor/monthSchedule/detail", params, AppointSetMonthDetailResponse.class, true, null);
    }

    private void loadMonthList() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.clinic.example:8443/api/doctor/monthSchedule/list", params, AppointSetMonthResponse.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // Month-list reply: rebuild the grid around the server's current date.
        if (response instanceof AppointSetMonthResponse) {
            AppointSetMonthResponse monthResponse = (AppointSetMonthResponse) response;
            currentDate = DateUtils.parseDate(monthResponse.getData().getCurDate());
            todayText.setText(DateUtils.formatMonthDay(currentDate));
            buildMonthDays();
            if (monthResponse.getData().getDateList() != null && monthResponse.getData().getDateList().size() > 0) {
                // Each scheduled date is matched against every bean. A date before currentDate
                // stays min, and currentDate or later becomes visits; a date outside the built
                // range changes nothing.
                for (String setDate : monthResponse.getData().getDateList()) {
                    Date date = DateUtils.parseDate(setDate);
                    for (AppointSettingMonthBean bean : dayBeans) {
                        if (DateUtils.formatDate(date).equals(bean.getEntry())) {
                            if (DateUtils.toMillis(DateUtils.formatDate(date), "yyyy-MM-dd") < DateUtils.toMillis(DateUtils.formatDate(currentDate), "yyyy-MM-dd")) {
                                bean.setState("min");
                            } else {
                                bean.setState("visits");
                            }

                        }
                    }

                }
            }
            // The grid opens on currentDate, so its detail is requested right away.
            selectedDate = DateUtils.formatDate(currentDate);
            loadMonthDetail();
            dateAdapter = new AppointSettingMonthAdapter(dayBeans, new AppointSettingMonthAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Clearing every click flag first leaves exactly one cell selected after the
                    // tap.
                    for (AppointSettingMonthBean bean : dayBeans) {
                        bean.setClick(false);
                    }
                    dayBeans.get(position).setClick(true);
                    selectedDate = dayBeans.get(position).getEntry();
                    loadMonthDetail();
                    // A full refresh is used because both the old and the new selected cells
                    // change.
                    dateAdapter.notifyDataSetChanged();


                }
            });
            // Seven columns match the seven header beans, so each later row holds one week.
            calendarRecycler.setLayoutManager(new GridLayoutManager(mContext, 7));
            calendarRecycler.setAdapter(dateAdapter);

        } else if (response instanceof AppointSetMonthDetailResponse) {
            AppointSetMonthDetailResponse monthDetailResponse = (AppointSetMonthDetailResponse) response;
            // A non-empty list shows the entries and the edit button; null or empty shows the
            // no-setting layout instead.
            if (monthDetailResponse.getData() != null && monthDetailResponse.getData().size() > 0) {
                detailAdapter = new AppointSettingDetailAdapter(monthDetailResponse.getData());
                // The null check is needed because loadMonthDetail is first called before
                // dateAdapter is assigned; updateSelection gets true here and false in the empty
                // branch.
                if (dateAdapter != null) {
                    dateAdapter.updateSelection(selectedDate, true);
                }
                detailRecycler.setLayoutManager(new LinearLayoutManager(AppointSettingMonthActivity.this));
                detailRecycler.setAdapter(detailAdapter);
                detailRecycler.setVisibility(View.VISIBLE);
                upButton.setVisibility(View.VISIBLE);
                noSettingLayout.setVisibility(View.GONE);
                // The listener is replaced on each detail reply and captures that reply's entries,
                // while selectedDate is read at click time.
                upButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AddAppointSetActivity.class);
                        AddAppointSetRequest request = new AddAppointSetRequest();
                        request.setDate(selectedDate);
                        List<AddAppointSetRequest.DataBean> workSchedulesList = new ArrayList<>();
                        // Each detail entry is copied into the request type the add screen reads;
                        // the numeric addressId becomes a string by concatenation.
                        for (AppointSetMonthDetailResponse.DataBean dataBean : monthDetailResponse.getData()) {
                            AddAppointSetRequest.DataBean dataBean1 = new AddAppointSetRequest.DataBean();
                            dataBean1.setAddress(dataBean.getAddress());
                            dataBean1.setAddressID(dataBean.getAddressId() + "");
                            dataBean1.setAreaName(dataBean.getAreaName());
                            dataBean1.setStartTime(dataBean.getStartTime());
                            dataBean1.setEndTime(dataBean.getEndTime());
                            dataBean1.setInquiryCount(dataBean.getInquiryCount());
                            dataBean1.setOrgName(dataBean.getOrgName());
                            workSchedulesList.add(dataBean1);
                        }
                        request.setWorkSchedules(workSchedulesList);
                        intent.putExtra("weekData", request);
                        startActivity(intent);
                    }
                });
            } else {
                if (dateAdapter != null) {
                    dateAdapter.updateSelection(selectedDate, false);
                }

                // Hiding the edit button too keeps it from opening the add screen with the entries
                // of an earlier day.
                detailRecycler.setVisibility(View.GONE);
                upButton.setVisibility(View.GONE);
                noSettingLayout.setVisibility(View.VISIBLE);
            }
        }

    }
}
