package com.misarel.android.view.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.adapter.WorkSelectAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderListResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.DoctorAllWorkagsResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.common.okhttp.response.UserInfPrescriptionResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.MyCalendarView;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/***
 * 处方记录
 */

public class OrderListActivity extends BaseActivity {


    /**
     * Chooses which end of the range a calendar pick writes to. The start and end labels set it,
     * and the screen button reads it to position the calendar.
     */
    private boolean editingStartTime = true;//日历当前选择起始时间

    /**
     * Index 0 is the today fragment and index 1 the history fragment, matching the tab titles and
     * currentIndex.
     */
    private List<Fragment> fragments;//页面Fragment列表
    private ViewPager viewPager;

    private ImageView searchView;
    private ImageView screenView;
    /**
     * Registered for ACTION_MAIN in initView and unregistered in onDestroy.
     */
    private BroadcastReceiver screenReceiver;
    private TodayPrescriptionFragment todayPrescriptionFragment;
    private TodayPrescriptionFragment2 prescriptionFragment;
    /**
     * Sent as the orderBean extra when a UserInfPrescriptionResponse arrives.
     */
    private OrderListResponse.DataBean.RowsBean orderBean;//订单信息
    /**
     * Set by loadOrderByRecordNo and forwarded as the classBean extra to whichever screen the
     * reply opens.
     */
    private ClassicalOrderResponse.DataBean classBean;//古方码订单信息
    private DrawerLayout drawerLayout;
    /**
     * Each filter TextView below is a toggle whose "y"/"n" state lives in the matching *Zt field;
     * setScreenImage paints it from that value.
     */
    private TextView pfTv;
    private TextView zfTv;
    private TextView dzfTv;
    private TextView dqrTv;
    private TextView dclTv;
    private TextView zfzTv;
    private TextView dpjTv;
    private TextView ypjTv;
    private TextView czTv;
    private TextView qrTv;
    private TextView startTimeTv;
    private TextView stopTimeTv;
    private TextView warnTv;

    private MyCalendarView calendarView;
    /**
     * Snapshots of the *Zt flags taken by resetData. onDrawerSlide copies them back while
     * isHistoryStatus is true, and confirm blanks them to "".
     */
    private String zfKsZt = "n";
    private String pfKsZt = "n";
    private String dzfKsZt = "n";
    private String dqrKsZt = "n";
    private String dclKsZt = "n";
    private String zfzKsZt = "n";
    private String dpjKsZt = "n";
    private String ypjKsZt = "n";
    /**
     * With ksTime2, czTime2 and timeStatus2, this holds the date part of the snapshot that
     * resetData takes.
     */
    private String jzTime2 = null;//截止时间
    private String ksTime2 = null;//开始时间
    private boolean czTime2 = false;
    private boolean timeStatus2 = false;

    /**
     * The same list instance is handed to WorkSelectAdapter, so it is refilled in place rather
     * than replaced. Each item carries its own selected flag.
     */
    private List<DoctorAllWorkagsResponse.DataBean> lists = new ArrayList<>();

    /**
     * Team number of the tapped grid item, "" until one is tapped. Both fragments receive it, and
     * resetData does not clear it.
     */
    private String workOrgNo = "";
    /**
     * Derived on confirm from zfZt and pfZt and passed only to the history page's load.
     */
    private String prescriptionType = "";

    /**
     * These four views and warnTv belong to the history page. They start hidden and onPageSelected
     * toggles them.
     */
    private LinearLayout partyLayout;
    private LinearLayout timeLayout;
    private TextView addressTimeView;
    private TextView presentTypeView;

    private RecyclerView myRecycleView;//工作团队
    private WorkSelectAdapter adapter;

    /**
     * Live filter flags, "y" when the toggle is on and "n" when it is off; confirm and tab
     * switches send them to the fragments.
     */
    private String zfZt = "n";
    private String pfZt = "n";
    private String dzfZt = "n";
    private String dqrZt = "n";
    private String dclZt = "n";
    private String zfzZt = "n";
    private String dpjZt = "n";
    private String ypjZt = "n";
    /**
     * Both dates use yyyy-MM-dd and stay null until a date is picked or a label is tapped.
     */
    private String jzTime = null;//截止时间
    private String ksTime = null;//开始时间
    /**
     * False while the chosen date range is rejected, meaning more than 180 days or a start after the end.
     * Confirm returns without requesting while it is false.
     */
    private boolean status2 = true;
    /**
     * True from resetData until confirm or the screen button. While true, a drawer slide undoes
     * the reset, and confirm uses it to choose the icon and the history status filter.
     */
    private boolean isHistoryStatus = false;
    /**
     * Set by resetData; the next screen-button press sees it, hides the calendar, writes both date
     * placeholders, and clears it.
     */
    private boolean czTime = false;

    /**
     * Set by page and tab changes; requeyltData uses it to pick the fragment to load.
     */
    private int currentIndex = 0;

    /**
     * Stored by loadOrderByRecordNo and sent as the payChannel extra from the
     * ClassicalOrderListResponse branch.
     */
    private String payChannel;


    /**
     * Hands the layout and title resources to BaseActivity's setLayoutView.
     */
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_prescription_list, R.string.title_prescription_list);
    }


    /***
     * 根据记录号查询订单
     */
    public void loadOrderByRecordNo(ClassicalOrderResponse.DataBean bean, String payChannel2) {
        // Both values are kept in fields because the reply is handled later in doGetDataSuccess,
        // which forwards them to the next screen.
        payChannel = payChannel2;
        classBean = bean;
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("recordNo", bean.getRecordNo());
        // Because the reply type is ClassicalOrderListResponse, the result is handled by that
        // branch of doGetDataSuccess.
        getDataFromServer("https://app.example:8443/api/order/getOrderByRecordNo", params, ClassicalOrderListResponse.class, true, null);
    }

    /**
     * Routes each reply by its runtime type, and a reply of any other type is ignored. The two
     * order branches open AppointmentOrderListActivity when the list has entries. On null or empty
     * data they open PayChooseSelectShowActivity with noOrderStatus true. Request code 100 brings
     * the result back to onActivityResult, which reloads on RESULT_OK.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof UserInfPrescriptionResponse) {
            List<OrderListResponse.DataBean.RowsBean> data = ((UserInfPrescriptionResponse) response).getData();
            if (data != null && data.size() != 0) {
                Intent intent = new Intent();
                intent.setClass(mContext, AppointmentOrderListActivity.class);
                intent.putExtra("orderBean", orderBean);
                intent.putExtra("classBean", classBean);
                ((FragmentActivity) mContext).startActivityForResult(intent, 100);
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, PayChooseSelectShowActivity.class);
                intent.putExtra("noOrderStatus", true);
                intent.putExtra("orderBean", orderBean);
                intent.putExtra("classBean", classBean);
                ((FragmentActivity) mContext).startActivityForResult(intent, 100);
            }

        } else if (response instanceof ClassicalOrderListResponse) {
            List<ClassicalOrderListResponse.DataBean> data = ((ClassicalOrderListResponse) response).getData();
            if (data != null && data.size() != 0) {
                Intent intent = new Intent();
                intent.setClass(mContext, AppointmentOrderListActivity.class);
                intent.putExtra("classBean", classBean);
                intent.putExtra("payChannel", payChannel);
                ((FragmentActivity) mContext).startActivityForResult(intent, 100);
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, PayChooseSelectShowActivity.class);
                intent.putExtra("noOrderStatus", true);
                intent.putExtra("payChannel", payChannel);
                intent.putExtra("classBean", classBean);
                ((FragmentActivity) mContext).startActivityForResult(intent, 100);
            }
        } else if (response instanceof DoctorAllWorkagsResponse) {
            DoctorAllWorkagsResponse data = (DoctorAllWorkagsResponse) response;
            if (data != null) {
                // An empty or null team list leaves the previous grid untouched. A non-empty one
                // replaces the contents of the shared list, and notifyDataSetChanged redraws it.
                if (data.getData() != null && data.getData().size() > 0) {
                    lists.clear();
                    lists.addAll(data.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Wires up the views and the filter drawer, starts the team request, builds the two-page pager
     * and registers the reload receiver. The adapter is given the lists field before any team
     * reply is applied, so the grid and doGetDataSuccess share one list.
     */
    @Override
    protected void initView() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_prescription_fg);
        warnTv = (TextView) findViewById(R.id.is_time_ok);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        searchView = (ImageView) findViewById(R.id.tv_search_right);
        screenView = (ImageView) findViewById(R.id.tv_screen_right);
        startTimeTv = (TextView) findViewById(R.id.start_time);
        stopTimeTv = (TextView) findViewById(R.id.end_time);
        pfTv = (TextView) findViewById(R.id.tv_pf);
        partyLayout = (LinearLayout) findViewById(R.id.ll_layout_party);
        timeLayout = (LinearLayout) findViewById(R.id.ll_layout_time);
        addressTimeView = (TextView) findViewById(R.id.tv_address_time);
        presentTypeView = (TextView) findViewById(R.id.tv_present_type);
        myRecycleView = (RecyclerView) findViewById(R.id.recyclerView_wroks);
        // Page 0 is shown first, so the history-only widgets start hidden.
        partyLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        addressTimeView.setVisibility(View.GONE);
        presentTypeView.setVisibility(View.GONE);
        warnTv.setVisibility(View.GONE);

        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.example:8443/api/doctor/allworkargs", params, DoctorAllWorkagsResponse.class, false, null);

        adapter = new WorkSelectAdapter(this, lists);
        //两列网格布局
        myRecycleView.setLayoutManager(new GridLayoutManager(this, 2));
        myRecycleView.setItemAnimator(new DefaultItemAnimator());
        myRecycleView.setAdapter(adapter);
        // Single selection: every item is unselected, then the tapped one is marked and its team
        // number kept for the next load.
        adapter.setListener(new WorkSelectAdapter.OnWorkClickListener() {
            @Override
            public void onPositionClick(int position) {
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).isSelect()) {
                        lists.get(i).setSelect(false);
                    }
                }
                lists.get(position).setSelect(true);
                workOrgNo = lists.get(position).getWorkOrgNo();
                adapter.notifyDataSetChanged();
            }
        });


        pfTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any value other than "y", including the "" left by confirm, flips to "y".
                if ("y".equals(pfZt)) {
                    pfZt = "n";
                } else {
                    pfZt = "y";
                }
                setScreenImage(pfTv, pfZt);
            }
        });

        startTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the start label shows the calendar. With no start yet, the calendar's
                // current date becomes the start at once; otherwise the calendar moves to the
                // saved start.
                editingStartTime = true;
                calendarView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(ksTime)) {
                    startTimeTv.setText(calendarView.getDate());
                    ksTime = calendarView.getDate();
                } else {
                    calendarView.setDate(ksTime);
                }
            }
        });
        stopTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the start label but for the end date; later picks go to jzTime.
                editingStartTime = false;
                calendarView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(jzTime)) {
                    stopTimeTv.setText(calendarView.getDate());
                    jzTime = calendarView.getDate();
                } else {
                    calendarView.setDate(jzTime);
                }
            }
        });

        // The zf and pf toggles act only through prescriptionType on the history page.
        zfTv = (TextView) findViewById(R.id.tv_zf);
        zfTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("y".equals(zfZt)) {
                    zfZt = "n";
                } else {
                    zfZt = "y";
                }
                setScreenImage(zfTv, zfZt);
            }
        });
        // This toggle and the dqr, dcl, zfz, dpj and ypj toggles after it work the same way.
        // onPageSelected resets these six to "n" but leaves zf and pf alone.
        dzfTv = (TextView) findViewById(R.id.tv_dzf);
        dzfTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("y".equals(dzfZt)) {
                    dzfZt = "n";
                } else {
                    dzfZt = "y";
                }
                setScreenImage(dzfTv, dzfZt);
            }
        });
        dqrTv = (TextView) findViewById(R.id.tv_dqr);
        dqrTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("y".equals(dqrZt)) {
                    dqrZt = "n";
                } else {
                    dqrZt = "y";
                }
                setScreenImage(dqrTv, dqrZt);
            }
        });
        dclTv = (TextView) findViewById(R.id.tv_dcl);
        dclTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("y".equals(dclZt)) {
                    dclZt = "n";
                } else {
                    dclZt = "y";
                }
                setScreenImage(dclTv, dclZt);
            }
        });
        zfzTv = (TextView) findViewById(R.id.tv_zfz);
        zfzTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("y".equals(zfzZt)) {
                    zfzZt = "n";
                } else {
                    zfzZt = "y";
                }
                setScreenImage(zfzTv, zfzZt);
            }
        });

        // onDrawerSlide fires on every drag and open or close animation step. A reset that was
        // never confirmed is therefore undone as soon as the drawer moves, and repeating the copy
        // is harmless. The toggles are not repainted here; the screen button repaints them from
        // the flags.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //未确认的重置在抽屉滑动时还原
                if (isHistoryStatus) {
                    zfZt = zfKsZt;
                    pfZt = pfKsZt;
                    dzfZt = dzfKsZt;
                    dqrZt = dqrKsZt;
                    dclZt = dclKsZt;
                    zfzZt = zfzKsZt;
                    dpjZt = dpjKsZt;
                    ypjZt = ypjKsZt;
                    jzTime = jzTime2;
                    ksTime = ksTime2;
                    status2 = timeStatus2;
                    czTime = czTime2;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        dpjTv = (TextView) findViewById(R.id.tv_dpj);
        calendarView = (MyCalendarView) findViewById(R.id.calendar_view);
        // The calendar starts on today's date in yyyy-MM-dd form.
        calendarView.setDate(DateUtils.formatDay(DateUtils.today()));
        calendarView.setOnDateSelectedListener(new MyCalendarView.OnDateSelectedListener() {

            /**
             * 返回日期 格式为yyyy-MM-dd
             */
            @Override
            public void onDateSelected(final int year, final int month, final int day) {
                // Month and day are zero-padded to two digits, so month 3 becomes "03" and day 12
                // stays "12".
                String m;
                String d;
                if (month < 10) {
                    m = "0" + month;
                } else {
                    m = month + "";
                }
                if (day < 10) {
                    d = "0" + day;
                } else {
                    d = day + "";
                }
                String dateRet = year + "-" + m + "-" + d;
                // A positive result means the pick lies after today, using the same sign
                // convention the range check relies on. Such a pick is clamped to today and the
                // calendar is moved back.
                long days = DateUtils.daysBetween(DateUtils.formatDay(DateUtils.today()), dateRet, "yyyy-MM-dd");
                if (days > 0) {
                    dateRet = DateUtils.formatDay(DateUtils.today());
                    calendarView.setDate(DateUtils.formatDay(DateUtils.today()));
                }
                // Only the end chosen by the last label tap changes.
                if (editingStartTime) {
                    startTimeTv.setText(dateRet);
                    ksTime = dateRet;
                } else {
                    stopTimeTv.setText(dateRet);
                    jzTime = dateRet;
                }
                // The range check runs after every pick, whichever end was edited. More than 180
                // days, or a start after a chosen end, shows warnTv and blocks confirm. Only the
                // reversed case also shows a toast.
                long dayTen = DateUtils.daysBetween(ksTime, jzTime, "yyyy-MM-dd");
                // && binds tighter than ||, so this reads dayTen > 180 || (dayTen < 0 && end set).
                // A start 10 days after the end gives -10, which warns and toasts. A 200-day span
                // only warns.
                if (dayTen > 180 || dayTen < 0 && !TextUtils.isEmpty(jzTime)) {
                    warnTv.setVisibility(View.VISIBLE);
                    status2 = false;
                    if (dayTen < 0) {
                        ToastUtils2.show("起始时间不能超过截止时间");
                    }
                } else {
                    warnTv.setVisibility(View.GONE);
                    status2 = true;
                }
            }
        });
        // Opens the search screen with no extras and expects no result.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderListActivity.this, OrderListSearchActivity.class);
                startActivity(intent);
            }
        });
        dpjTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("y".equals(dpjZt)) {
                    dpjZt = "n";
                } else {
                    dpjZt = "y";
                }
                setScreenImage(dpjTv, dpjZt);
            }
        });
        ypjTv = (TextView) findViewById(R.id.tv_ypj);
        ypjTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("y".equals(ypjZt)) {
                    ypjZt = "n";
                } else {
                    ypjZt = "y";
                }
                setScreenImage(ypjTv, ypjZt);
            }
        });
        czTv = (TextView) findViewById(R.id.tv_cz);
        czTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetData();
            }
        });

        qrTv = (TextView) findViewById(R.id.tv_qr);
        qrTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captured before isHistoryStatus is cleared below, so it still tells whether this
                // confirm follows a reset.
                final boolean wasReset = isHistoryStatus;
                // The history status filter is cleared on every confirm and set to "history"
                // further down only after a reset.
                prescriptionFragment.setStatusFilter("");
                zfKsZt = "";
                pfKsZt = "";
                dzfKsZt = "";
                dqrKsZt = "";
                dclKsZt = "";
                zfzKsZt = "";
                dpjKsZt = "";
                ypjKsZt = "";
                jzTime2 = null;
                ksTime2 = null;
                czTime2 = false;
                timeStatus2 = false;
                isHistoryStatus = false;
                // The snapshot is already cleared here, so a rejected range can no longer be
                // undone by a slide. The drawer also stays open because the close call below is
                // skipped.
                if (!status2) {
                    return;
                }
                // With both zf and pf on, or both off, prescriptionType is "". With only zf on it
                // is SPECIAL, and with only pf on it is COMMON.
                if ("y".equals(zfZt) && "y".equals(pfZt)) {
                    prescriptionType = "";
                } else if ("y".equals(zfZt)) {
                    prescriptionType = "SPECIAL";
                } else if ("y".equals(pfZt)) {
                    prescriptionType = "COMMON";
                } else {
                    prescriptionType = "";
                }
                // After a reset the plain screen icon is restored; otherwise the "_yes" icon is
                // shown.
                if (wasReset) {
                    screenView.setImageResource(R.mipmap.history_prescription_screen);
                    prescriptionFragment.setStatusFilter("history");
                } else {
                    screenView.setImageResource(R.mipmap.history_prescription_screen_yes);
                }
                requeyltData();
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });


        // Title order must match the fragments list order.
        final List<String> strings = new ArrayList<>();
        strings.add("今日看诊");
        strings.add("历史看诊");
        fragments = new ArrayList<>();
        todayPrescriptionFragment = new TodayPrescriptionFragment();
        prescriptionFragment = new TodayPrescriptionFragment2();

        fragments.add(todayPrescriptionFragment);
        fragments.add(prescriptionFragment);

        // Opens the filter drawer and repaints it from the current flags, which a drawer slide may
        // just have restored. Null dates get placeholder labels, and the calendar shows when
        // either date is set. After a reset, czTime forces both placeholders and hides the
        // calendar. isHistoryStatus is cleared before openDrawer, so the slide during opening
        // restores nothing.
        screenView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setScreenImage(zfTv, zfZt);
                setScreenImage(pfTv, pfZt);
                setScreenImage(dzfTv, dzfZt);
                setScreenImage(dqrTv, dqrZt);
                setScreenImage(dclTv, dclZt);
                setScreenImage(zfzTv, zfzZt);
                setScreenImage(dpjTv, dpjZt);
                setScreenImage(ypjTv, ypjZt);
                startTimeTv.setText(ksTime);
                stopTimeTv.setText(jzTime);
                isHistoryStatus = false;
                if (null != ksTime || null != jzTime) {
                    calendarView.setVisibility(View.VISIBLE);
                }
                if (null == ksTime) {
                    startTimeTv.setText("起始时间");
                }
                if (null == jzTime) {
                    stopTimeTv.setText("截止时间");
                }
                if (czTime) {
                    calendarView.setVisibility(View.GONE);
                    startTimeTv.setText("起始时间");
                    stopTimeTv.setText("截止时间");
                    czTime = false;
                }

                drawerLayout.openDrawer(Gravity.RIGHT);
                // Moves the calendar to the date of whichever end was edited last.
                if (editingStartTime) {
                    calendarView.setDate(ksTime);
                } else {
                    calendarView.setDate(jzTime);
                }
            }
        });
        final FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return strings.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };

        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With only two pages this keeps both fragments alive, which lets the receiver and
        // onActivityResult call initData on either.
        viewPager.setOffscreenPageLimit(2);
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any ACTION_MAIN broadcast delivered here reloads both pages.
                todayPrescriptionFragment.initData();
                prescriptionFragment.initData();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        registerReceiver(screenReceiver, filter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Switching pages clears the six status flags without repainting their toggles. Dates,
            // zf/pf and the team are kept. Page 1 shows the history-only widgets, including
            // warnTv, and page 0 hides them.
            @Override
            public void onPageSelected(int position) {
                dzfZt = "n";
                dqrZt = "n";
                dclZt = "n";
                zfzZt = "n";
                dpjZt = "n";
                ypjZt = "n";
                currentIndex = position;
                if (position == 0) {
                    screenView.setVisibility(View.VISIBLE);
                    partyLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                    addressTimeView.setVisibility(View.GONE);
                    presentTypeView.setVisibility(View.GONE);
                    warnTv.setVisibility(View.GONE);
                } else if (position == 1) {
                    partyLayout.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.VISIBLE);
                    addressTimeView.setVisibility(View.VISIBLE);
                    screenView.setVisibility(View.VISIBLE);
                    presentTypeView.setVisibility(View.VISIBLE);
                    warnTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Edge swipes cannot open the drawer; only the screen button opens it, through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs clears the filters, keeping the snapshot, and reloads the chosen
                // page with the cleared filters.
                resetData();
                // The today page gets the cleared flags plus workOrgNo, which reset keeps. The
                // history page calls initData, which per applyFilters calls back with the cleared
                // filters.
                switch (tab.getPosition()) {
                    case 0:
                        currentIndex = 0;
                        todayPrescriptionFragment.requestNewList(dzfZt, dqrZt, dclZt, zfzZt, dpjZt, ypjZt, workOrgNo);
                        break;
                    case 1:
                        currentIndex = 1;
                        prescriptionFragment.initData();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the today page always reloads from its first page. The history page does so
        // only when it is the current item.
        if (resultCode == Activity.RESULT_OK) {
            // Any request code is handled, including 100 from doGetDataSuccess.
            if (viewPager != null) {
                if (viewPager.getCurrentItem() == 0) {

                } else {
                    // pageStart is zeroed before initData so the history list reloads from its
                    // first page.
                    prescriptionFragment.pageStart = 0;
                    prescriptionFragment.initData();
                }
                // start is zeroed for the same reason on the today page.
                todayPrescriptionFragment.start = 0;
                todayPrescriptionFragment.initData();
            }
        }
    }

    /***
     * 重置数据
     */
    private void resetData() {
        // Set first so a drawer slide before confirm can restore the snapshot taken below.
        isHistoryStatus = true;
        setScreenImage(zfTv, "n");
        setScreenImage(pfTv, "n");
        setScreenImage(dzfTv, "n");
        setScreenImage(dqrTv, "n");
        setScreenImage(dclTv, "n");
        setScreenImage(zfzTv, "n");
        setScreenImage(dpjTv, "n");
        setScreenImage(ypjTv, "n");
        // Only the hints change, so the labels keep any date text until the screen button sees
        // czTime and writes the placeholders.
        startTimeTv.setHint("起始时间");
        stopTimeTv.setHint("截止时间");

        // The snapshot must be taken before the fields are cleared below. A second reset without a
        // confirm overwrites it with already-cleared values, so a later slide then restores the
        // cleared state.
        zfKsZt = zfZt;
        pfKsZt = pfZt;
        dzfKsZt = dzfZt;
        dqrKsZt = dqrZt;
        dclKsZt = dclZt;
        zfzKsZt = zfzZt;
        dpjKsZt = dpjZt;
        ypjKsZt = ypjZt;
        jzTime2 = jzTime;
        ksTime2 = ksTime;
        czTime2 = czTime;
        timeStatus2 = status2;

        zfZt = "n";
        pfZt = "n";
        dzfZt = "n";
        dqrZt = "n";
        dclZt = "n";
        zfzZt = "n";
        dpjZt = "n";
        ypjZt = "n";
        jzTime = null;
        ksTime = null;
        czTime = true;
        // With no dates chosen the range is valid again, so confirm is allowed.
        status2 = true;
        calendarView.setVisibility(View.GONE);
    }

    /***
     * 请求数据
     */
    public void requeyltData() {
        // The today page receives only the six status flags and the team. The history page also
        // receives prescriptionType and the date range.
        if (currentIndex == 0) {
            todayPrescriptionFragment.requestNewList(dzfZt, dqrZt, dclZt, zfzZt, dpjZt, ypjZt, workOrgNo);
        } else {
            prescriptionFragment.loadOrders(prescriptionType, dzfZt, dqrZt, dclZt, zfzZt, dpjZt, ypjZt, ksTime, jzTime, workOrgNo);
        }
    }

    /**
     * Loads the history page with the filters currently chosen; the history fragment calls this
     * from its initData.
     */
    public void applyFilters() {
        // Same call as the history branch of requeyltData, made regardless of currentIndex.
        prescriptionFragment.loadOrders(prescriptionType, dzfZt, dqrZt, dclZt, zfzZt, dpjZt, ypjZt, ksTime, jzTime, workOrgNo);
    }

    /***
     * 按钮背景设置
     *
     * @param imageView
     * @param status
     */
    private void setScreenImage(TextView imageView, String status) {
        // "y" paints the selected colours and "n" the default ones. Any other value, such as "",
        // leaves the view unchanged.
        if ("y".equals(status)) {
            imageView.setTextColor(getResources().getColor(R.color.shape_status_bg));
            imageView.setBackgroundResource(R.drawable.shape_back_05);
        } else if ("n".equals(status)) {
            imageView.setTextColor(getResources().getColor(R.color.black3));
            imageView.setBackgroundResource(R.drawable.shape_f5_5dp);
        }
    }

    /**
     * 解注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the empty catch swallows it.
        if (screenReceiver != null) {
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
            }
        }
    }
}
