/*
 * Lists a salesman's forecast income records for a chosen month, fetched ten at a time from the
 * monthForecastIncome endpoint, and shows a bonus computed from the sum of all loaded amounts. The
 * rules come from the "salesManRules" extra. setupAdapter builds a menu of the last six months,
 * selects the current one and starts the first load. A month pick or loadData resets pageOffset to
 * 0, and hideLoadingFooter moves it forward by 10 for the next page. doGetDataSuccess replaces the
 * list on offset 0 and appends otherwise, then recomputes the bonus over everything loaded.
 */
package com.misarel.android.view.mine;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.SprintBonusAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.BounsRuleResponse;
import com.misarel.android.common.okhttp.response.SprintBonusResponse;
import com.misarel.android.utils.MedicineUtils;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SaleManDoctorPercentageActivity extends BaseRecyclerViewActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    private List<SprintBonusResponse.DataBean> incomeList;
    private List<BounsRuleResponse.DataBean.AreaBonosBean> bonusRules;
    private TextView monthTextView;
    private TextView moneyTextView;
    private int pageOffset;
    private PopupMenu monthPopupMenu;
    private String selectedMonth;
    private List<String> monthOptions;

    public SaleManDoctorPercentageActivity() {
        this.pageOffset = 0;
        this.bonusRules = null;
    }

    /**
     * Null rules or a zero total give 0. Rules are scanned in order and the first whose end is at
     * least the total, or is -1, is used; a non-zero percent takes priority over fix. For example,
     * with rules {end 100000, fix 5000} and {end -1, percent 3}, a total of 80000 gives 5000,
     * while 150000 skips the first rule and goes to calcWeight with percent 3. If no rule matches,
     * the result is 0.
     */
    private int calculateBonus(List<BounsRuleResponse.DataBean.AreaBonosBean> list, int totalAmount, boolean flag) {
        if (list == null || totalAmount == 0) {
            return 0;
        }

        int percent = 0;
        int fix = 0;
        // The first rule whose upper bound covers the amount applies; -1 means no upper bound
        for (BounsRuleResponse.DataBean.AreaBonosBean rule : list) {
            rule.getStart();
            int end = rule.getEnd();
            if (totalAmount > end && end != -1) {
                continue;
            }
            percent = rule.getPercent();
            fix = rule.getFix();
            break;
        }

        if (percent > 0) {
            return MedicineUtils.calcWeight(totalAmount, percent, false);
        } else if (fix > 0) {
            return fix;
        } else {
            return 0;
        }
    }

    /**
     * Each added item's id is its index in monthOptions, and onMenuItemClick relies on that to
     * look up the chosen month.
     */
    private void initMonthPopupMenu() {
        this.monthPopupMenu = new PopupMenu(this, this.monthTextView, -2);
        this.monthPopupMenu.getMenuInflater().inflate(R.menu.city, this.monthPopupMenu.getMenu());
        this.monthPopupMenu.setOnMenuItemClickListener(this);
        for (int i = 0; i < this.monthOptions.size(); i++) {
            this.monthPopupMenu.getMenu().add(0, i, 0, this.monthOptions.get(i));
        }
    }

    @Override
    protected void loadData() {
        this.pageOffset = 0;
        loadMonthForecastIncome();
    }

    public void loadMonthForecastIncome() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("start", this.pageOffset);
        params.put("limit", 10);
        params.put("month", this.selectedMonth);
        params.put("flag", "other");
        getDataFromServer("https://api.herbal-clinic.example:8443/api/doctor/monthForecastIncome", params, SprintBonusResponse.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        List<SprintBonusResponse.DataBean> data;
        // A zero offset means a fresh month or refresh, so earlier rows are dropped before the new
        // ones are added.
        if (this.pageOffset == 0 && this.incomeList.size() > 0) {
            this.incomeList.clear();
        }
        SprintBonusResponse bonusResponse = (SprintBonusResponse) response;
        if (bonusResponse.getData() != null && (data = bonusResponse.getData()) != null && data.size() > 0) {
            this.incomeList.addAll(data);
            // Load-more is turned back on only after a full page of 10 arrives. hideLoadingFooter
            // turns it off before each fetch, so a short page leaves it off.
            if (data.size() >= 10) {
                setLoadMoreEnabled(true);
            }
        }
        this.loadMoreAdapter.notifyDataSetChanged();
        int totalAmount = 0;
        // The bonus is based on the money of every loaded page, not just the latest one. The
        // result is formatted as cents converted to yuan.
        for (int i = 0; i < this.incomeList.size(); i++) {
            int money = this.incomeList.get(i).getMoney();
            totalAmount += money;
        }
        this.moneyTextView.setText("+￥" + MedicineUtils.formatCentsToYuan(calculateBonus(this.bonusRules, totalAmount, false)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_toolbar_right && this.monthPopupMenu != null) {
            this.monthPopupMenu.show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The menu item id is used as an index into monthOptions, and a new month starts again at
        // offset 0.
        this.selectedMonth = this.monthOptions.get(item.getItemId());
        this.monthTextView.setText(this.selectedMonth);
        this.pageOffset = 0;
        loadMonthForecastIncome();
        return true;
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sale_man_doctor_percentage, R.string.title_estimate_reward_month_sale);
    }

    @Override
    protected void setupAdapter() {
        this.monthTextView = setRightTextName("年月");
        this.monthTextView.setTextSize(12.0f);
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_down);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.monthTextView.setCompoundDrawables(null, null, drawable, null);
        this.monthTextView.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        String.valueOf(calendar.get(Calendar.YEAR));
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        // Build the last six months as "yyyy-MM", oldest first
        this.monthOptions = new ArrayList(6);
        for (int i = 0; i <= 5; i++) {
            // The month goes back by i and wraps 0 to 12, and the year drops by one once i reaches
            // currentMonth. For example, with currentMonth 2: i=1 gives 01 of this year, i=2 gives
            // 12 of last year, and i=5 gives 09 of last year. Months below 10 get a leading zero.
            int monthValue = ((currentMonth - i) + 12) % 12;
            if (monthValue == 0) {
                monthValue = 12;
            }
            StringBuilder yearMonth = new StringBuilder();
            if (currentMonth <= i) {
                yearMonth.append(currentYear - 1);
            } else {
                yearMonth.append(currentYear);
            }

            if (monthValue > 9) {
                yearMonth.append("-");
                yearMonth.append(monthValue);
            } else {
                yearMonth.append("-0");
                yearMonth.append(monthValue);
            }
            // Inserting at the front leaves the list oldest-first, so its last element is the
            // current month, which becomes the default selection.
            this.monthOptions.add(0, yearMonth.toString());
        }
        this.selectedMonth = this.monthOptions.get(this.monthOptions.size() - 1);
        this.monthTextView.setText(this.selectedMonth);
        initMonthPopupMenu();
        enableLoadMoreOnScroll(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        this.moneyTextView = (TextView) findViewById(R.id.tv_money);
        // getExtras must be non-null here. A missing "salesManRules" value leaves bonusRules null,
        // and calculateBonus then returns 0.
        this.bonusRules = (List) getIntent().getExtras().get("salesManRules");
        this.incomeList = new ArrayList();
        this.loadMoreAdapter = new SprintBonusAdapter(this.incomeList, true);
        this.recyclerView.setAdapter(this.loadMoreAdapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this.mContext, DividerItemDecoration.VERTICAL));
        loadMonthForecastIncome();
    }

    @Override
    protected void hideLoadingFooter() {
        // The offset moves by the same page size of 10 that loadMonthForecastIncome requests as
        // its limit.
        this.pageOffset += 10;
        setLoadMoreEnabled(false);
        loadMonthForecastIncome();
    }
}
