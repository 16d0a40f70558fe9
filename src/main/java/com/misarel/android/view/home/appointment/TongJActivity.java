/*
 * Shows one month of reservation counts as a seven-column calendar grid, and lets the user step
 * back through five past months and forward to the next month. The first request fetches the
 * server's current date. Its reply fixes year and month, fills pastMonths and futureMonths, builds
 * the grid with buildCalendar and asks for the shown month's statistics. That statistics reply
 * writes counts and rest times into the matching day cells. The arrow handlers move yearMonth
 * using pageOffset and pendingMonthSwitch, and each move rebuilds the grid and refetches; tapping
 * a cell opens AppointmentDetailActivity for that date.
 */
package com.misarel.android.view.home.appointment;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.TongjiResponse;
import com.misarel.android.common.okhttp.response.AppointSetMonthResponse;
import com.misarel.android.common.okhttp.response.AppointSettingMonthBean;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.appointment.month.AppointMonthAdapter;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TongJActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView rightToolbarText;
    private RecyclerView calendarList;// 显示本月信息的列表
    private TextView titleText;
    private AppointMonthAdapter calendarAdapter;// 显示日期的adapter
    private ImageView leftArrow; // 向前箭头
    private ImageView rightArrow; // 向后箭头
    private TextView yearMonthText; // 月份文本框

    private String[] weekdayLabels; // 一周的星期名称
    private List<AppointSettingMonthBean> dayItems;// 列表items的信息

    private String yearMonth; // 用于显示的"year-month"月份字符串
    private int year;//当前月所在年
    private int month; // 本月的月份数
    private Date firstDay; // 该月的第一天
    private Date lastDay; // 该月的最后一天
    private Date currentDate; // 记录当前月份的时间
    private int weekIndex; // 当前日期所在的月份

    private List<String> pastMonths;//存放要显示的过去5个月月份
    private List<String> futureMonths;//存放要显示的未来1个月的月份

    private int pageOffset; // 当前在过去月份列表中的位置
    private boolean pendingMonthSwitch; // 向前翻页后位置已多加一

    private PermissionHelper permissionHelper;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_layout_tongji, R.string.activity_tongj);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
         if (response instanceof TongjiResponse) {
             TongjiResponse momEntity = (TongjiResponse) response;
             // An empty or missing statistics list leaves the cells as they were built.
             if (momEntity == null || momEntity.getData() == null || momEntity.getData().size() <= 0) {
                 return;
             }

             // Each statistics entry goes to the first cell that falls on the same day, compared
             // as "yyyy-MM-dd" millis. An entry with no matching cell is ignored.
             for (int i = 0; i < momEntity.getData().size(); i++) {
                 for (int j = 0; j < dayItems.size(); j++) {
                     if (DateUtils.toMillis(momEntity.getData().get(i).getTime(), "yyyy-MM-dd") ==
                             DateUtils.toMillis(dayItems.get(j).getEntry(), "yyyy-MM-dd")){
                         dayItems.get(j).setNum(momEntity.getData().get(i).getNum());
                         dayItems.get(j).setRestTime(momEntity.getData().get(i).getRestTime());
                         break;
                     }
                 }
             }
             calendarAdapter.notifyDataSetChanged();
         } else if (response instanceof AppointSetMonthResponse) {
            AppointSetMonthResponse classicalPeptidesResponse = (AppointSetMonthResponse) response;
             // currentDate comes from the server rather than the device clock. All later
             // current-month comparisons and the highlighted day use it.
             currentDate = DateUtils.parseDate(classicalPeptidesResponse.getData().getCurDate());
             String yearMonthNow = DateUtils.formatDate(currentDate);

             // The year is read from the first four characters of formatDate's output, and the
             // month from between its first and last dash. weekIndex and monthCursor both receive
             // that same month number.
             year = Integer.parseInt(yearMonthNow.substring(0, 4));
           weekIndex = Integer.parseInt(DateUtils.formatDate(currentDate).substring(DateUtils.formatDate(currentDate).indexOf("-") + 1, DateUtils.formatDate(currentDate).lastIndexOf("-")));
            int monthCursor = Integer.parseInt(yearMonthNow.substring(yearMonthNow.indexOf("-") + 1, yearMonthNow.lastIndexOf("-")));
            month = monthCursor;
             // Pads single-digit months, so month 8 of a year Y gives "Y-08".
             if (month < 10) {
                 yearMonth = year + "-" + "0" + month;
             } else {
                 yearMonth = year + "-" + month;
             }
             yearMonthText.setText(yearMonth);
             // Months 6 to 11 stay inside the year. For month 8, pastMonths becomes Y-07, Y-06,
             // Y-05, Y-04, Y-03 and futureMonths becomes Y-09.
             if (monthCursor >= 6 && monthCursor < 12) {
                 for (int i = 0; i < 5; i++) {
                     --monthCursor;
                     if (monthCursor >= 10) {
                         pastMonths.add(year + "-" + monthCursor);
                     } else {
                         pastMonths.add(year + "-0" + monthCursor);
                     }
                 }
                 if (weekIndex + 1 < 10) {
                     futureMonths.add(year + "-0" + (weekIndex + 1));
                 }else {
                     futureMonths.add(year + "-" + (weekIndex + 1));
                 }
             } else if (monthCursor < 6) {
                 int y = 12;
                 for (int i = 0; i < 5; i++) {
                     if (monthCursor == 1) {
                         if (y < 10) {
                             pastMonths.add((year - 1) + "-0" + y);
                         } else {
                             pastMonths.add((year - 1) + "-" + y);
                         }
                         y--;
                     } else {
                         // Only months 1 to 4 can be produced here, so the fixed zero pad always
                         // fits.
                         pastMonths.add(year + "-0" + (--monthCursor));
                     }
                 }
                 if (weekIndex < 10) {
                     futureMonths.add(year + "-0" + (weekIndex + 1));
                 }else {
                     futureMonths.add(year + "-" + (weekIndex + 1));
                 }
             } else {
                 for (int i = 0; i < 5; i++) {
                     --monthCursor;
                     if (monthCursor >= 10) {
                         pastMonths.add(year + "-" + monthCursor);
                     } else {
                         pastMonths.add(year + "-0" + monthCursor);
                     }
                 }
                 // year + 1 is added as numbers before the string concatenation, which gives the
                 // next year rather than a digit appended to the text.
                 futureMonths.add(year + 1 + "-" + "01");
             }

            // The grid is built before the statistics request so that the reply finds the day
            // cells to fill.
            buildCalendar();
            getMonthData();
        }
    }

    @Override
    protected void doGetErrorData(String message) {
        super.doGetErrorData(message);
        ToastUtils2.showToast(message);
    }

    /**
     * Asks for the statistics of the month in yearMonth; the TongjiResponse reply fills whatever
     * dayItems holds at that moment.
     */
    private void getMonthData() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("month", yearMonth);
        getDataFromServer("https://app.clinic.example:8443/api/reservation/statics", params,
                TongjiResponse.class, true, null);
    }

    @Override
    protected void initView() {
        calendarList = findViewById(R.id.recyclerView);
        leftArrow = findViewById(R.id.iv_left);
        rightArrow = findViewById(R.id.iv_right);
        yearMonthText = findViewById(R.id.tv_year_month);
        rightToolbarText = findViewById(R.id.tv_toolbar_right);
        titleText = findViewById(R.id.tv_toolbar_title);

        // These seven labels fill the first row of the seven-column grid.
        weekdayLabels = new String[]{"一", "二", "三", "四", "五", "六", "日"};
        dayItems = new ArrayList<>();

        pastMonths = new ArrayList<>();
        futureMonths = new ArrayList<>();
        // initData has to run after dayItems and the month lists exist. It hands dayItems to the
        // adapter and starts the request whose reply fills pastMonths and futureMonths.
        initData();
    }

    /**
     * Rebuilds dayItems for yearMonth: seven header cells, then consecutive days from the date
     * DateUtils.firstDayOfWeek gives for the 1st up to the last day. Headers get state "week",
     * days before the 1st get "", month days before the last get "min" and the last day gets
     * "max". Inside the loop, the day equal to the server's current date gets setClick(true);
     * unless it is the last day, that cell gets no state.
     */
    private void buildCalendar() {
        dayItems.clear();

        firstDay = DateUtils.parseDate(yearMonth + "-01");
        // The day count for the last day comes from DateUtils.daysInMonth applied to the year and
        // month fields.
        lastDay = DateUtils.parseDate(yearMonth + "-" + DateUtils.daysInMonth(year, month));

        // 处理日历列表的标头显示
        for (String weekdayLabel : weekdayLabels) {
            AppointSettingMonthBean weekBean = new AppointSettingMonthBean();
            weekBean.setEntry(weekdayLabel);
            weekBean.setState("week");
            dayItems.add(weekBean);
        }
        Date weekDay = DateUtils.firstDayOfWeek(firstDay); // 计算本月第一个周数据
        AppointSettingMonthBean weekBean = new AppointSettingMonthBean();
        weekBean.setEntry(DateUtils.formatDate(weekDay));
        // Compared by day against the 1st: a later date gets "max", an earlier one gets "" as
        // padding from the previous month, and the 1st itself gets "min".
        if (DateUtils.toMillis(weekBean.getEntry(), "yyyy-MM-dd") > DateUtils.toMillis(DateUtils.formatDate(firstDay), "yyyy-MM-dd")) {
            weekBean.setState("max");
        } else if (DateUtils.toMillis(weekBean.getEntry(), "yyyy-MM-dd") < DateUtils.toMillis(DateUtils.formatDate(firstDay), "yyyy-MM-dd")) {
            weekBean.setState("");
        } else {
            weekBean.setState("min");
        }
        dayItems.add(weekBean);

        boolean change = true;

        while (change) {
            AppointSettingMonthBean entityNext = new AppointSettingMonthBean();
            // Each new cell is the day after the cell added last, so the loop walks forward one
            // day at a time from the week start.
            entityNext.setEntry(DateUtils.formatNextDay(DateUtils.parseDate(dayItems.get(dayItems.size() - 1).getEntry())));
            // Reaching the last day marks it "max", adds it and ends the loop. A next day that
            // falls on the 1st breaks out without being added.
            if (DateUtils.toMillis(entityNext.getEntry(), "yyyy-MM-dd") >= DateUtils.toMillis(DateUtils.formatDate(lastDay), "yyyy-MM-dd")) {
                entityNext.setState("max");
                if (DateUtils.toMillis(entityNext.getEntry(), "yyyy-MM-dd") == DateUtils.toMillis(DateUtils.formatDate(currentDate), "yyyy-MM-dd")) {
                    entityNext.setClick(true);
                }
                int date = Integer.parseInt(entityNext.getEntry().substring(entityNext.getEntry().lastIndexOf("-") + 1));
                if (date == 1) {
                    break;
                }
                change = false;
            } else {
                //当前年月日要高亮显示
                if (DateUtils.toMillis(entityNext.getEntry(), "yyyy-MM-dd") == DateUtils.toMillis(DateUtils.formatDate(currentDate), "yyyy-MM-dd")) {
                    entityNext.setClick(true);
                } else if (DateUtils.toMillis(entityNext.getEntry(), "yyyy-MM-dd") < DateUtils.toMillis(DateUtils.formatDate(firstDay), "yyyy-MM-dd")) {
                    entityNext.setState("");
                } else {
                    entityNext.setState("min");
                }
            }
            dayItems.add(entityNext);
        }
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the schedule reply that carries the server's current date; this is the first request
     * the screen sends.
     */
    private void getMonthInformation() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.clinic.example:8443/api/doctor/monthSchedule/list", params,
                AppointSetMonthResponse.class, true, null);
    }

    private void initData() {
        // The intent's "type" extra goes to the adapter. When it is non-empty, it also sets the
        // title and makes cell taps pass type and restTime on.
        calendarAdapter = new AppointMonthAdapter(dayItems, getIntent().getStringExtra("type"));
        calendarList.setLayoutManager(new GridLayoutManager(this, 7));
        calendarList.setAdapter(calendarAdapter);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        rightToolbarText.setText("导出");
        // The export text is set but hidden. Its click listener asks for storage permission
        // through getSaveFileWritePermissions.
        rightToolbarText.setVisibility(View.GONE);
        permissionHelper = new PermissionHelper(this);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            titleText.setText("停诊设置");
        }
        rightToolbarText.setOnClickListener(v -> {
            getSaveFileWritePermissions(permissionHelper, "获取读写权限", "方便医生更好的查看患者信息");
        });

        calendarAdapter.setItemClickListener(new AppointMonthAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped cell's entry is sent as "date". Rest time and type go along only when
                // the screen was opened with a type.
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("restTime", dayItems.get(position).getRestTime());
                }
                intent.putExtra("date", dayItems.get(position).getEntry());
                intent.setClass(mContext, AppointmentDetailActivity.class);
                startActivity(intent);
            }
        });
        getMonthInformation();
    }

    @Override
    protected void titleBackHandle() {
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left: //向前箭头处理
                // While a future month is shown, the left arrow goes straight back to the current
                // month and leaves pageOffset untouched.
                if (DateUtils.toMillis(yearMonth, "yyyy-MM") > DateUtils.toMillis(DateUtils.formatDate(currentDate), "yyyy-MM")) {
                    yearMonth = DateUtils.formatYearMonth(currentDate);
                    yearMonthText.setText(yearMonth);
                    dayItems.clear();
                    buildCalendar();
                    getMonthData();
                } else if (DateUtils.toMillis(yearMonth, "yyyy-MM") <= DateUtils.toMillis(DateUtils.formatDate(currentDate), "yyyy-MM")) {

                    // pastMonths[4] is the oldest month allowed, so a left tap while it is shown
                    // only shows the limit toast.
                    if (pastMonths != null && pastMonths.size() == 5) {
                        String pastMonth = pastMonths.get(4);
                        if (DateUtils.toMillis(yearMonth, "yyyy-MM") == DateUtils.toMillis(pastMonth, "yyyy-MM")) {
                            ToastUtils2.showToast("仅支持查看5个月历史数据");
                            return;
                        }
                    }

                    // After a left tap, pageOffset points one past the month being shown. From the
                    // current month with offset 0, the tap shows pastMonths[0] and leaves the
                    // offset at 1.
                    pendingMonthSwitch = true;
                    if (pageOffset <= 4) {
                        yearMonth = pastMonths.get(pageOffset++);
                    }
                    yearMonthText.setText(yearMonth);
                    dayItems.clear();
                    buildCalendar();
                    getMonthData();
                }
                break;
            case R.id.iv_right: //向后箭头处理
                // Arrow taps leave pageOffset one past the past month being shown, so a right
                // tap steps it back once and shows the month just before that index. Example:
                // two left taps show pastMonths[0] then pastMonths[1] with pageOffset 2; a right
                // tap drops it to 1 and shows pastMonths[0].
                if (pendingMonthSwitch) {
                    --pageOffset;
                    pendingMonthSwitch = false;
                }
                // With no past month left to step back to, the month being shown decides the move.
                // Example: one left tap shows pastMonths[0] with offset 1. A right tap then drops
                // the offset to 0, and because that month is before the current one, the last
                // branch shows the current month.
                if (pageOffset != 0) {
                    pendingMonthSwitch = true;
                    yearMonth = pastMonths.get(pageOffset - 1);
                    yearMonthText.setText(yearMonth);
                    dayItems.clear();
                    buildCalendar();
                    getMonthData();
                } else {
                    pageOffset = 0;
                    // From the current month, the right arrow shows futureMonths[0]; from that
                    // future month, it only shows the limit toast.
                    if (DateUtils.toMillis(yearMonth, "yyyy-MM") == DateUtils.toMillis(DateUtils.formatDate(currentDate), "yyyy-MM")) {
                        if (futureMonths.size() > 0) {
                            yearMonth = futureMonths.get(0);
                        }
                        yearMonthText.setText(yearMonth);
                        dayItems.clear();
                        buildCalendar();
                        getMonthData();
                    } else if (DateUtils.toMillis(yearMonth, "yyyy-MM") > DateUtils.toMillis(DateUtils.formatDate(currentDate), "yyyy-MM")) {
                        ToastUtils2.showToast("仅支持查看未来1个月数据");
                        return;
                    } else {
                        yearMonth = DateUtils.formatYearMonth(currentDate);
                        yearMonthText.setText(yearMonth);
                        dayItems.clear();
                        buildCalendar();
                        getMonthData();
                    }
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Forwards permission results to the helper created in initData.
        permissionHelper.handleResult(requestCode, permissions, results);
    }

    @Override
    protected void showChoosephotoDialog() {
        // Downloads the shown month's reservation sheet into the "Android" folder of external
        // storage. The file is named from the yearMonthText text plus "-预约记录.xls", and that month
        // plus "-1" is passed as its date.
        String model = android.os.Build.BRAND;
        if (model.equals("xiaomi") || model.equals("XIAOMI")) {
            downloadFileWithDate("https://app.clinic.example:8443/api/reservation/download", Environment.getExternalStorageDirectory() + "/Android/", yearMonthText.getText().toString().trim() + "-预约记录.xls", yearMonthText.getText().toString().trim() + "-1");
        } else if (model.equals("HUAWEI") || model.equals("HONOR")) {
            downloadFileWithDate("https://app.clinic.example:8443/api/reservation/download", Environment.getExternalStorageDirectory() + "/Android/", yearMonthText.getText().toString().trim() + "-预约记录.xls", yearMonthText.getText().toString().trim() + "-1");
        } else {
            downloadFileWithDate("https://app.clinic.example:8443/api/reservation/download", Environment.getExternalStorageDirectory() + "/Android/", yearMonthText.getText().toString().trim() + "-预约记录.xls", yearMonthText.getText().toString().trim() + "-1");
        }
    }

    @Override
    public void onDownloadSuccess(File file) {
        ToastUtils2.showInfoToast("已下载到本地，打开文件管理青禾文件夹查看");
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse upLoadPicResponse) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume before the first grid is built does nothing. Later resumes, such as coming back
        // from the detail screen, rebuild the shown month and fetch its statistics again.
        if (dayItems != null && dayItems.size() > 0) {
            buildCalendar();
            getMonthData();
        }
    }
}
