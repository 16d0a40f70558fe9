/*
 * Shows this doctor's forecast income rows for a month and the bonus they add up to. initAdapter
 * builds the list and finds moneyText, and initData and refreshData call requestForecast, which
 * sends the page, the month and a "self" flag. onResponseSuccess fills rewardRows, sums getMoney
 * over every row held, and turns that total into a bonus through calcBonus and the area tiers
 * given by setAreaBonuses. month is read when a request is built and the tiers when a response
 * arrives, so both should be set before data loads.
 */
package com.misarel.android.view.mine;

import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.SprintBonusAdapter;
import com.misarel.android.base.BaseSwipeListFragment;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.BounsRuleResponse;
import com.misarel.android.common.okhttp.response.SprintBonusResponse;
import com.misarel.android.utils.MedicineUtils;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class RewardPrescriptionFragment2 extends BaseSwipeListFragment {


    public TextView moneyText;
    private int page = 0;
    private List<SprintBonusResponse.DataBean> rewardRows;
    private List<BounsRuleResponse.DataBean.AreaBonosBean> areaBonuses = null;
    public String month;

    /**
     * Picks the first tier, in list order, whose end is at or above totalMoney or equals -1. It
     * then applies that tier's percent through MedicineUtils.calcWeight, or otherwise its fixed
     * amount, and a tier with both uses the percent. Example with tiers [end 1000, fix 50] and
     * [end -1, percent 5]: a total of 800 matches the first tier and returns 50, while 1500 skips
     * it and uses 5 percent. No match, a null list or a zero total gives 0.
     */
    private int calcBonus(List<BounsRuleResponse.DataBean.AreaBonosBean> list, int totalMoney, boolean isForcast) {
        if (list == null || totalMoney == 0) return 0;
        int percent = 0, fix = 0;
        for (BounsRuleResponse.DataBean.AreaBonosBean bean : list) {
            int start = bean.getStart();
            int end = bean.getEnd();
            // an end of -1 marks the open-ended top range
            if (totalMoney > end && end != -1)
                continue;

            percent = bean.getPercent();
            fix = bean.getFix();
            break;
        }

        if (percent > 0) {
            return MedicineUtils.calcWeight(totalMoney, percent, false);
        }
        if (fix > 0)
            return fix;

        return 0;
    }

    public void setAreaBonuses(List<BounsRuleResponse.DataBean.AreaBonosBean> areaBonuses) {
        this.areaBonuses = areaBonuses;
    }

    public void setMonth(String month) {
        this.month = month;
    }


    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E data) {
        // Page 0 means a fresh load, so the rows already held are replaced, not appended to.
        if (page == 0 && rewardRows.size() > 0) {
            rewardRows.clear();
        }
        SprintBonusResponse response = (SprintBonusResponse) data;
        if (response.getData() != null) {
            List<SprintBonusResponse.DataBean> rows = response.getData();
            if (rows != null && rows.size() > 0) {
                rewardRows.addAll(rows);
            }
        }

        adapter.notifyDataSetChanged();
        // The total covers every row held, not only the new page, so the bonus shown matches the
        // whole list.
        int totalMoney = 0;
        for (int i = 0; i < rewardRows.size(); i++) {
            totalMoney += rewardRows.get(i).getMoney();
        }
        moneyText.setText("+￥" + MedicineUtils.formatCentsToYuan(calcBonus(areaBonuses, totalMoney, true)));
    }

    @Override
    protected void initData() {
        requestForecast();
    }

    @Override
    protected void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        rewardRows = new ArrayList<>();
        adapter = new SprintBonusAdapter(rewardRows, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        // onResponseSuccess writes into this view, so it relies on initAdapter having run.
        moneyText = rootView.findViewById(R.id.tv_money);
    }

    @Override
    protected void refreshData() {
        page = 0;
        initData();
    }


    public void requestForecast() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("start", page);
        params.put("limit", 10);
        // month comes from setMonth and is null if that was never called.
        params.put("month", month);
        params.put("flag", "self");
        requestWithResponse("https://api.clinic.example:8443/api/doctor/monthForecastIncome", params, SprintBonusResponse.class, true, null);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_reward_prescription;
    }
}
