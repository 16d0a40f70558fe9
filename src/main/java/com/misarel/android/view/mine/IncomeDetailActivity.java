/*
 * Shows one month's income and expense records in a list, filtered by a category tab, and lets the
 * user pick one of the last six months or clear the records shown. setupAdapter wires the views,
 * builds the month labels and sends the first request. loadDetails posts the selected month and
 * recordKind, and the base class passes the parsed reply to doGetDataSuccess, which refills the
 * shared mData list and recomputes the totals line. The tabs, the popup menu and the clear action
 * all read month and recordKind, and each tab or menu pick changes one of them and reloads.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.IncomeMonthAdapter;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.IncomeDetailResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.LinearDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 收入明细
 */

public class IncomeDetailActivity extends BaseRecyclerViewActivity implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {
    // 收入
    private int allIncome = 0;
    // 支出
    private int allPay = 0;
    /**
     * Backs the adapter directly; it is cleared and refilled in place, so the adapter keeps
     * pointing at the same list.
     */
    private List<IncomeDetailResponse.DataBean.RowsBean> mData;
    private IncomeMonthAdapter adapter;
    private TextView yearStatButton;
    private ImageView clearButton;
    private TextView timeView;
    private RelativeLayout allLayout, commonLayout, specialLayout;
    private TextView allHint, commonHint, specialHint;
    private TextView incomeText;
    private PopupMenu popupMenu;
    private List<String> timeList;

    //传入月份
    private String month;
    //传入账单种类
    private String recordKind;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_income_detail, R.string.title_income_detail);
    }

    /**
     * Nothing is requested without a month; setupAdapter sets month before its first call here, so
     * this guard matters only if that order changes.
     */
    private void loadDetails() {
        if (TextUtils.isEmpty(month)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("month", month);
        params.put("recordKind", recordKind);
        getDataFromServer("https://app.example:8443/api/doctor/accountWater/all", params, IncomeDetailResponse.class, true, null);
    }

    /**
     * Each added item gets an id equal to its index in timeList, so onMenuItemClick can map the
     * chosen item back with timeList.get(item.getItemId()). This must run after timeList is
     * filled.
     */
    private void popCreate() {
        popupMenu = new PopupMenu(this, timeView, -2);
        popupMenu.getMenuInflater().inflate(R.menu.city, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        for (int i = 0; i < timeList.size(); i++) {
            popupMenu.getMenu().add(0, i, 0, timeList.get(i));
        }
    }

    /**
     * Pull-to-refresh only stops the spinner; data is reloaded through loadDetails, not here.
     */
    @Override
    protected void loadData() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E result) {
        // Only list replies are handled; the delete request is parsed as BaseResponse, so its
        // reply falls through without touching the list.
        if (result instanceof IncomeDetailResponse) {
            // Totals are reset before each recount so that switching month or tab does not add
            // onto the previous sums.
            allIncome = 0;
            allPay = 0;
            if (mData.size() > 0) {
                mData.clear();
            }
            IncomeDetailResponse.DataBean data = ((IncomeDetailResponse) result).getData();
            if (data != null && data.getRows() != null) {
                mData.addAll(data.getRows());
            }
            adapter.notifyDataSetChanged();
            for (IncomeDetailResponse.DataBean.RowsBean rows : mData) {
                if (rows.getAmt() == null) continue;
                // Positive amounts count as income, and zero or negative ones go to allPay, so
                // allPay is never positive; amounts 500, -200 and null give allIncome 500 and
                // allPay -200.
                if (rows.getAmt().intValue() > 0) {
                    allIncome += rows.getAmt().intValue();
                } else {
                    allPay += rows.getAmt().intValue();
                }
            }
            // Hidden only when both totals are zero, such as for an empty month; the text is still
            // set below.
            if (allIncome == 0 && allPay == 0) {
                incomeText.setVisibility(View.GONE);
            } else {
                incomeText.setVisibility(View.VISIBLE);
            }
            incomeText.setText("收入: " + String.format("%s元", MedicineUtils.formatCentsSimple(allIncome)) + "        支出: " + String.format("%s元", MedicineUtils.formatCentsSimple(allPay)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_time) {
            if (popupMenu != null) {
                popupMenu.show();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Turns the label into the request form: a label "Y年03月" becomes "Y-03月" and then "Y-03".
        month = timeList.get(item.getItemId()).replaceAll("年", "-").replaceAll("月", "");
        timeView.setText(timeList.get(item.getItemId()));
        loadDetails();
        return true;
    }

    @Override
    protected void setupAdapter() {
        yearStatButton = findViewById(R.id.tv_toolbar_right);
        clearButton = findViewById(R.id.iv_come_detail);
        timeView = findViewById(R.id.tv_time);
        allLayout = findViewById(R.id.all_rl);
        allHint = findViewById(R.id.all_tv_hint);
        commonLayout = findViewById(R.id.common_rl);
        commonHint = findViewById(R.id.common_tv_hint);
        specialLayout = findViewById(R.id.special_rl);
        specialHint = findViewById(R.id.special_tv_hint);
        incomeText = findViewById(R.id.tv_income);
        timeView.setText("月份");
        timeView.setOnClickListener(this);
        // mData and adapter must exist before loadDetails runs at the end of this method, because
        // the reply is written into them.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mData = new ArrayList<>();
        adapter = new IncomeMonthAdapter(mData);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(mContext, LinearLayoutManager.VERTICAL));
        Calendar calendar = Calendar.getInstance();
        String.valueOf(calendar.get(Calendar.YEAR));
        int year = calendar.get(Calendar.YEAR);
        int month_like = calendar.get(Calendar.MONTH) + 1;
        yearStatButton.setText("年度统计");
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty recordKind selects the all-records tab; each tab sets its kind,
                // reloads, and shows only its own hint.
                recordKind = "";
                loadDetails();
                allHint.setVisibility(View.VISIBLE);
                commonHint.setVisibility(View.GONE);
                specialHint.setVisibility(View.GONE);
            }
        });
        commonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordKind = "COMMON";
                loadDetails();
                allHint.setVisibility(View.GONE);
                commonHint.setVisibility(View.VISIBLE);
                specialHint.setVisibility(View.GONE);
            }
        });
        specialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordKind = "SPECIAL";
                loadDetails();
                allHint.setVisibility(View.GONE);
                commonHint.setVisibility(View.GONE);
                specialHint.setVisibility(View.VISIBLE);
            }
        });
        yearStatButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(this, YearDetailActivity.class);
            startActivity(intent);
        });
        // Builds six labels running from the current month back five months, moving into the
        // previous year when needed. With month 3: i=0 gives 3 of this year; i=3 gives
        // (3-3+12)%12=0, which becomes 12, and ca<=i selects year-1; i=5 gives 10 of the previous
        // year.
        timeList = new ArrayList<>(6);
        for (int i = 0; i <= 5; i++) {
            int ca = month_like;
            // Adding 12 keeps the remainder non-negative, and month 12 comes out as 0, which is
            // why 0 is changed to 12 just below.
            int cm = (ca - i + 12) % 12;
            if (cm == 0) {
                cm = 12;
            }
            StringBuilder builder = new StringBuilder();
            if (ca <= i) {
                builder.append(year - 1);
            } else {
                builder.append(year);
            }
            // Months below 10 get a leading zero so that every label has two month digits.
            if (cm > 9) {
                builder.append("年");
                builder.append(cm);
                builder.append("月");
            } else {
                builder.append("年");
                String cms = "0" + cm;
                builder.append(cms);
                builder.append("月");
            }
            // Inserting at index 0 puts the oldest month first and the current month last.
            timeList.add(0, builder.toString());
        }
        // The last entry is the current month, so it is shown and loaded by default.
        String time = timeList.get(timeList.size() - 1);
        month = time.replaceAll("年", "-").replaceAll("月", "");
        timeView.setText(time);
        loadDetails();
        // Runs after timeList is complete because popCreate reads it.
        popCreate();
        clearButton.setOnClickListener(view -> {
            DialogUtils.showAlertDialog(mContext, "确认清空当前列表收支明细?", "不清空", "清空", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                    // The delete request and the local clearing run here in onCancel, while
                    // onConfirm only dismisses. The list and totals text are emptied at once,
                    // without waiting for the delete reply.
                    dialog.dismiss();
                    HttpParams params = new HttpParams();
                    params.put("month", month);
                    params.put("recordKind", recordKind);
                    getDataFromServer("https://app.example:8443/api/doctor/accountWater/delete", params, BaseResponse.class, true, null);
                    ToastUtils2.show("清空成功");
                    incomeText.setText("");
                    if (mData.size() > 0) {
                        mData.clear();
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onDismiss() {

                }
            });
        });
    }
}
