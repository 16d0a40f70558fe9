/*
 * Shows prescription totals per doctor for a salesman. loadPrescriptionCount posts the token, a
 * period key and a start/end range, and doGetDataSuccess copies the returned rows into allList and
 * displayedList, then refreshes the three summary totals and the list. Period tabs change
 * timeStamp and reload, the search box narrows displayedList to rows whose name matches exactly,
 * and the three column headers sort displayedList in place and swap their arrow icons. allList
 * keeps the last server result, so filtering and sorting only ever touch displayedList, which is
 * the list handed to the adapter. Tapping a row opens the detail screen with the same period
 * arguments.
 */
package com.misarel.android.view.extension;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter2.DoctorSummaryAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.SaleUnderDoctorCountResponse;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SalesManSeePrescriptionActivity extends BaseActivity implements View.OnClickListener {

    private TextView toolbarRightText;

    private LinearLayout weekLayout;
    private LinearLayout lastWeekLayout;
    private LinearLayout monthLayout;
    private LinearLayout lastMonthLayout;
    private LinearLayout showLayout;

    private TextView weekText;
    private TextView lastWeekText;
    private TextView monthText;
    private TextView lastMonthText;

    private View weekLine;
    private View lastWeekLine;
    private View monthLine;
    private View lastMonthLine;

    private TextView medicineNumText;//开方数
    private TextView payMoneyText;//已付款
    private TextView medicineMoneyText;//药费合计

    private EditText searchEditText;

    private TextView openNumText;//开方数
    private TextView havePayNumText;//已付款
    private TextView payMoneyFeeText;//药费合计

    private RecyclerView recyclerView;

    private DoctorSummaryAdapter adapter;
    /**
     * Rows the list shows. They are filtered and sorted in place and the field is never
     * reassigned, because this same list object is given to the adapter in initView.
     */
    private List<SaleUnderDoctorCountResponse.DataBean> displayedList = new ArrayList<>();
    /**
     * Full result of the last response. The search filter reads from it, so a second search can
     * still match a row that an earlier search removed from displayedList.
     */
    private List<SaleUnderDoctorCountResponse.DataBean> allList = new ArrayList<>();

    /**
     * Each column header keeps its own direction flag, and true means the next tap sorts
     * ascending. All start true, so the first tap on any header sorts ascending before that
     * header's flag is flipped.
     */
    private boolean medicineNumToggle= true;
    private boolean payMoneyToggle= true;
    private boolean medicineMoneyToggle= true;

    /**
     * Period key sent as timeStamp, one of "week", "lastWeek", "month" or "lastMonth" from the
     * tabs. It stays null unless tag is "prescription" or a tab is tapped.
     */
    private String timeStamp;
    /**
     * Launch mode from the intent. Only the value "prescription" switches to tab mode; any other
     * value or null uses the startTime/endTime range.
     */
    private String tag;

    /**
     * Range passed in by the caller under the extras "starTime" and "endTime". It is sent with
     * every request and forwarded to the detail screen outside tab mode.
     */
    private String startTime,endTime;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_see_prescription,R.string.title_see_prescription);
    }

    /**
     * Sends all four parameters every time, so in tab mode the range from the intent goes along
     * with the period key, and either may be null if its extra was absent. The request completes
     * later, and its result arrives in doGetDataSuccess.
     */
    private void loadPrescriptionCount(){
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("timeStamp", timeStamp);
        params.put("startTime",startTime);
        params.put("endTime",endTime);
        getDataFromServer("https://api.example:8443/api/repere/countPrescription", params, SaleUnderDoctorCountResponse.class,true,null);
    }

    /**
     * Matches names with equals, so the match is exact and case-sensitive. The first pass only
     * checks for a hit, so a name with no match leaves displayedList, the totals and the list
     * untouched rather than showing an empty screen. Rows with the same name all stay: for rows A,
     * B, A, searching "A" keeps two rows and the totals are summed over just those two.
     */
    private void filterByDoctorName(String doctorName) {
        boolean isHaveDoctorName = false;
        for (int i = 0; i < allList.size(); i++) {
            if(doctorName.equals(allList.get(i).getName())){
                isHaveDoctorName = true;
            }
        }
        if(isHaveDoctorName){
            // Clearing the shown list is fine here because the rows are copied back from allList.
            displayedList.clear();
            for (int i = 0; i < allList.size(); i++) {
                if(doctorName.equals(allList.get(i).getName())){
                    displayedList.add(allList.get(i));
                }
            }
            // Totals follow the filtered rows, not the whole result.
            updateSummary(displayedList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by a header tap with one selected flag set. It sorts displayedList by that column,
     * redraws the list, then sets the arrow icon on each header. With isAsc true the selected
     * header gets salesman_sort_icon_2, with false it gets salesman_sort_icon_3, and the other two
     * headers get salesman_sort_icon_1, so only one header shows a direction at a time.
     */
    private void updateSortIcons(boolean medicineNumSelected, boolean payMoneySelected, boolean medicineMoneySelected, boolean isAsc) {

        sortList(displayedList, isAsc, payMoneySelected, medicineMoneySelected, medicineNumSelected);
        adapter.notifyDataSetChanged();

        // setCompoundDrawables draws each drawable at its own bounds, so every icon gets setBounds
        // to its minimum size first or it would have empty bounds.
        Drawable sort = getResources().getDrawable(R.mipmap.salesman_sort_icon_1);
        sort.setBounds(0, 0, sort.getMinimumWidth(), sort.getMinimumHeight());

        Drawable sort1 = getResources().getDrawable(R.mipmap.salesman_sort_icon_2);
        sort1.setBounds(0, 0, sort1.getMinimumWidth(), sort1.getMinimumHeight());

        Drawable sort2 = getResources().getDrawable(R.mipmap.salesman_sort_icon_3);
        sort2.setBounds(0, 0, sort2.getMinimumWidth(), sort2.getMinimumHeight());

        if (isAsc) {
            if (medicineNumSelected) {
                medicineNumText.setCompoundDrawables(null, null, sort1, null);
            } else {
                medicineNumText.setCompoundDrawables(null, null, sort, null);
            }
            if (payMoneySelected) {
                payMoneyText.setCompoundDrawables(null, null, sort1, null);
            } else {
                payMoneyText.setCompoundDrawables(null, null, sort, null);
            }
            if (medicineMoneySelected) {
                medicineMoneyText.setCompoundDrawables(null, null, sort1, null);
            } else {
                medicineMoneyText.setCompoundDrawables(null, null, sort, null);
            }
        } else {
            if (medicineNumSelected) {
                medicineNumText.setCompoundDrawables(null, null, sort2, null);
            } else {
                medicineNumText.setCompoundDrawables(null, null, sort, null);
            }
            if (payMoneySelected) {
                payMoneyText.setCompoundDrawables(null, null, sort2, null);
            } else {
                payMoneyText.setCompoundDrawables(null, null, sort, null);
            }
            if (medicineMoneySelected) {
                medicineMoneyText.setCompoundDrawables(null, null, sort2, null);
            } else {
                medicineMoneyText.setCompoundDrawables(null, null, sort, null);
            }
        }
    }

    /**
     * Callers pass exactly one flag as true. That tab gets the selected colour and a visible
     * underline; the rest get the unselected colour and an INVISIBLE underline, which keeps its
     * space so the tab row does not shift.
     */
    private void updateTabSelection(boolean week, boolean lastweek, boolean month, boolean lastmonth) {
        if (week) {
            weekText.setTextColor(Color.parseColor("#FFC128"));
            weekLine.setVisibility(View.VISIBLE);
        } else {
            weekText.setTextColor(Color.parseColor("#A4A4A4"));
            weekLine.setVisibility(View.INVISIBLE);
        }
        if (lastweek) {
            lastWeekText.setTextColor(Color.parseColor("#FFC128"));
            lastWeekLine.setVisibility(View.VISIBLE);
        } else {
            lastWeekText.setTextColor(Color.parseColor("#A4A4A4"));
            lastWeekLine.setVisibility(View.INVISIBLE);
        }
        if (month) {
            monthText.setTextColor(Color.parseColor("#FFC128"));
            monthLine.setVisibility(View.VISIBLE);
        } else {
            monthText.setTextColor(Color.parseColor("#A4A4A4"));
            monthLine.setVisibility(View.INVISIBLE);
        }
        if (lastmonth) {
            lastMonthText.setTextColor(Color.parseColor("#FFC128"));
            lastMonthLine.setVisibility(View.VISIBLE);
        } else {
            lastMonthText.setTextColor(Color.parseColor("#A4A4A4"));
            lastMonthLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * totalMoney is in hundredths of the displayed unit. 12345 is shown as "123.45" and 12300 as
     * "123.0", because the float keeps its decimal point. An empty list shows "0" in each field.
     */
    public void updateSummary(List<SaleUnderDoctorCountResponse.DataBean> displayedList) {
        if (displayedList.size() > 0) {
            int totalNum = 0;
            float totalmoney = 0;
            int payedNum = 0;
            for (int i = 0; i < displayedList.size(); i++) {
                // Counts are summed as int and money as float over the rows currently shown, so
                // after a search the totals describe only the matching rows.
                totalNum += displayedList.get(i).getTotalNum();
                totalmoney += displayedList.get(i).getTotalMoney();
                payedNum += displayedList.get(i).getPayedNum();
            }
            openNumText.setText(totalNum + "");
            havePayNumText.setText(payedNum + "");
            payMoneyFeeText.setText(totalmoney/100 + "");
        } else {
            openNumText.setText("0");
            havePayNumText.setText("0");
            payMoneyFeeText.setText("0");
        }
    }

    /**
     * Each true flag triggers its own full Collections.sort, in the order payMoney, medicineMoney,
     * medicineNum. Since that sort is stable, if several flags were true the last would decide the
     * order and earlier ones would only break ties; the callers here set exactly one. Ascending
     * comparators return first minus second and descending ones the reverse: payedNum 3 and 7 give
     * -4, so 3 comes first ascending and 7 first descending.
     */
    public void sortList(List<SaleUnderDoctorCountResponse.DataBean> displayedList, boolean isAsc, boolean payMoneySelected, boolean medicineMoneySelected, boolean medicineNumSelected) {
        if (isAsc) {
            if (payMoneySelected) {
                Collections.sort(displayedList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        SaleUnderDoctorCountResponse.DataBean dataBean1 = (SaleUnderDoctorCountResponse.DataBean) o1;
                        SaleUnderDoctorCountResponse.DataBean dataBean2 = (SaleUnderDoctorCountResponse.DataBean) o2;
                        return dataBean1.getPayedNum() - dataBean2.getPayedNum();
                    }
                });
            }

            if (medicineMoneySelected) {
                Collections.sort(displayedList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        SaleUnderDoctorCountResponse.DataBean dataBean1 = (SaleUnderDoctorCountResponse.DataBean) o1;
                        SaleUnderDoctorCountResponse.DataBean dataBean2 = (SaleUnderDoctorCountResponse.DataBean) o2;
                        // The difference is cast to int, so any difference smaller than 1 in size
                        // becomes 0 and those rows count as equal, keeping their current relative
                        // order.
                        return (int) (dataBean1.getTotalMoney() - dataBean2.getTotalMoney());
                    }
                });
            }

            if (medicineNumSelected) {
                Collections.sort(displayedList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        SaleUnderDoctorCountResponse.DataBean dataBean1 = (SaleUnderDoctorCountResponse.DataBean) o1;
                        SaleUnderDoctorCountResponse.DataBean dataBean2 = (SaleUnderDoctorCountResponse.DataBean) o2;
                        return dataBean1.getTotalNum() - dataBean2.getTotalNum();
                    }
                });
            }
        } else {
            if (payMoneySelected) {
                Collections.sort(displayedList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        SaleUnderDoctorCountResponse.DataBean dataBean1 = (SaleUnderDoctorCountResponse.DataBean) o1;
                        SaleUnderDoctorCountResponse.DataBean dataBean2 = (SaleUnderDoctorCountResponse.DataBean) o2;
                        return dataBean2.getPayedNum() - dataBean1.getPayedNum();
                    }
                });
            }

            if (medicineMoneySelected) {
                Collections.sort(displayedList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        SaleUnderDoctorCountResponse.DataBean dataBean1 = (SaleUnderDoctorCountResponse.DataBean) o1;
                        SaleUnderDoctorCountResponse.DataBean dataBean2 = (SaleUnderDoctorCountResponse.DataBean) o2;
                        return (int) (dataBean2.getTotalMoney() - dataBean1.getTotalMoney());
                    }
                });
            }

            if (medicineNumSelected) {
                Collections.sort(displayedList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        SaleUnderDoctorCountResponse.DataBean dataBean1 = (SaleUnderDoctorCountResponse.DataBean) o1;
                        SaleUnderDoctorCountResponse.DataBean dataBean2 = (SaleUnderDoctorCountResponse.DataBean) o2;
                        return dataBean2.getTotalNum() - dataBean1.getTotalNum();
                    }
                });
            }
        }
    }

    /**
     * Runs after the base class has handled the response, and only count responses are used. Both
     * lists are cleared before adding, so each response replaces the rows rather than appending.
     * Null or empty data leaves both lists empty and the totals at "0". Rows arrive in server
     * order, while the header icons keep their previous state.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        if (e instanceof SaleUnderDoctorCountResponse) {
            List<SaleUnderDoctorCountResponse.DataBean> data;
            if(displayedList.size() > 0){
                displayedList.clear();
                allList.clear();
            }
            data = ((SaleUnderDoctorCountResponse) e).getData();
            if(data != null && data.size() > 0){
                displayedList.addAll(data);
                allList.addAll(data);
            }
            updateSummary(displayedList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The launch extras are read first because tag decides which controls show and whether
     * timeStamp is set before the first load.
     */
    @Override
    protected void initView() {
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        startTime = intent.getStringExtra("starTime");
        endTime = intent.getStringExtra("endTime");

        toolbarRightText = findViewById(R.id.tv_toolbar_right);
        toolbarRightText.setText("查看趋势图");
        toolbarRightText.setTextColor(Color.parseColor("#FFC128"));
        toolbarRightText.setOnClickListener(this);

        weekLayout = findViewById(R.id.ll_week);
        showLayout = findViewById(R.id.ll_show);
        lastWeekLayout = findViewById(R.id.ll_lastWeek);
        monthLayout = findViewById(R.id.ll_month);
        lastMonthLayout = findViewById(R.id.ll_lastMonth);

        weekText = findViewById(R.id.tv_week);
        lastWeekText = findViewById(R.id.tv_lastWeek);
        monthText = findViewById(R.id.tv_month);
        lastMonthText = findViewById(R.id.tv_lastMonth);

        weekLine = findViewById(R.id.view_week);
        lastWeekLine = findViewById(R.id.view_lastWeek);
        monthLine = findViewById(R.id.view_month);
        lastMonthLine = findViewById(R.id.view_lastMonth);

        medicineNumText = findViewById(R.id.tv_medicine_num);
        payMoneyText = findViewById(R.id.tv_pay_money);
        medicineMoneyText = findViewById(R.id.tv_medicine_money);

        searchEditText = findViewById(R.id.et_search);

        openNumText = findViewById(R.id.tv_open_num);
        havePayNumText = findViewById(R.id.tv_have_pay_num);
        payMoneyFeeText = findViewById(R.id.tv_pay_money_fee);

        recyclerView = findViewById(R.id.rv_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //监听
        weekLayout.setOnClickListener(this);
        lastWeekLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        lastMonthLayout.setOnClickListener(this);
        medicineNumText.setOnClickListener(this);
        payMoneyText.setOnClickListener(this);
        medicineMoneyText.setOnClickListener(this);


        //设置默认选中 月度
        updateTabSelection(false, false, true, false);

        // The adapter receives displayedList itself, and later changes reach the screen through
        // notifyDataSetChanged.
        adapter = new DoctorSummaryAdapter(displayedList);

        recyclerView.setAdapter(adapter);

        // In tab mode the chart link is hidden, the tab bar is shown and the month period is
        // preselected to match the highlighted tab. Otherwise the tab bar is hidden and timeStamp
        // stays null, so only the start/end range drives the request.
        if(tag != null && tag.equals("prescription")){
            toolbarRightText.setVisibility(View.GONE);
            showLayout.setVisibility(View.VISIBLE);
            timeStamp = "month";
        }else{
            toolbarRightText.setVisibility(View.VISIBLE);
            showLayout.setVisibility(View.GONE);
        }

        // The first load comes after the adapter is set, so the response has an adapter to notify.
        loadPrescriptionCount();

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query is ignored. Nothing here restores the full list; only a new
                    // response refills displayedList.
                    if (!"".equals(searchEditText.getText().toString())) {
                        filterByDoctorName(searchEditText.getText().toString());
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent1 = new Intent(SalesManSeePrescriptionActivity.this,SalesManPrescriptionInfoActivity.class);
                // position indexes displayedList, which is the same filtered and sorted order the
                // adapter shows.
                intent1.putExtra("doctorNo",displayedList.get(position).getDoctorNo());
                intent1.putExtra("doctorName",displayedList.get(position).getName());
                // Forwards whichever period form this screen used: the tab key in tab mode,
                // otherwise the range under the same extra names it was read from.
                if(tag != null && tag.equals("prescription")){
                    intent1.putExtra("timeStamp",timeStamp);
                }else{
                    intent1.putExtra("starTime",startTime);
                    intent1.putExtra("endTime",endTime);
                }
                startActivity(intent1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toolbar_right:
                Intent intent = new Intent(this, SalesManChartActivity.class);
                startActivity(intent);
                break;
            // Each tab sets the period key, moves the highlight and reloads. The reply replaces
            // both lists, which drops any search filter.
            case R.id.ll_week://周度
                timeStamp = "week";
                updateTabSelection(true,false,false,false);
                loadPrescriptionCount();
                break;
            case R.id.ll_lastWeek://上周
                timeStamp = "lastWeek";
                updateTabSelection(false,true,false,false);
                loadPrescriptionCount();
                break;
            case R.id.ll_month://月度
                timeStamp = "month";
                updateTabSelection(false,false,true,false);
                loadPrescriptionCount();
                break;
            case R.id.ll_lastMonth://上月
                timeStamp = "lastMonth";
                updateTabSelection(false,false,false,true);
                loadPrescriptionCount();
                break;
            case R.id.tv_pay_money:
                // The current flag is passed before it is flipped, so repeated taps on one header
                // alternate ascending, descending, ascending. The other headers' flags are
                // untouched, so after sorting by pay, the first tap on medicine count still sorts
                // ascending if its flag is still true.
                updateSortIcons(false, true, false, payMoneyToggle);
                if (payMoneyToggle) {
                    payMoneyToggle = false;
                } else {
                    payMoneyToggle = true;
                }
                break;
            case R.id.tv_medicine_num:
                updateSortIcons(true, false, false, medicineNumToggle);
                if (medicineNumToggle) {
                    medicineNumToggle = false;
                } else {
                    medicineNumToggle = true;
                }
                break;
            case R.id.tv_medicine_money:
                updateSortIcons(false, false, true, medicineMoneyToggle);
                if (medicineMoneyToggle) {
                    medicineMoneyToggle = false;
                } else {
                    medicineMoneyToggle = true;
                }
                break;
        }
    }
}
