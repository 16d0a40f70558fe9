/*
 * Lists one month's forecast income rows for the doctor and shows a bonus at the top, computed
 * from their summed money with tiered area bonus rules. The host sets month and areaBonusRules:
 * month goes into the request and the rules feed calcBonus. initAdapter builds bonusList, its
 * adapter and moneyText. Each reply replaces or extends bonusList, sums all its rows again and
 * shows the bonus, converted from cents to yuan.
 */
package com.misarel.android.view.mine;

import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.SprintBonusAdapter;
import com.misarel.android.base.BaseSwipeListFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.BounsRuleResponse;
import com.misarel.android.common.okhttp.response.SprintBonusResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.MedicineUtils;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RewardPrescriptionFragment extends BaseSwipeListFragment {

    private int page = 0;//分页查询位置
    private List<SprintBonusResponse.DataBean> bonusList;
    private TextView moneyText;
    public String month = "";
    private List<BounsRuleResponse.DataBean.AreaBonosBean> areaBonusRules = null;

    //按所在区间的比例或固定金额计算奖励
    private int calcBonus(List<BounsRuleResponse.DataBean.AreaBonosBean> rules, int forecasts, boolean limit) {
        // Missing rules or a zero total give no bonus.
        if (rules == null || forecasts == 0) return 0;
        int totalFix = 0;
        int totalPercent = 0;

        for (BounsRuleResponse.DataBean.AreaBonosBean bean : rules) {
            int start = bean.getStart();
            int end = bean.getEnd();

            if (forecasts > end && end != -1) {
                continue;
            }

            int percent = bean.getPercent();
            int fix = bean.getFix();
            totalFix = fix;
            totalPercent = percent;
            break;
        }

        if (totalPercent > 0) {
            return MedicineUtils.calcWeight(forecasts, totalPercent, false);
        } else if (totalFix > 0) {
            return totalFix;
        } else {
            return 0;
        }
    }

    public void setAreaBonusRules(List<BounsRuleResponse.DataBean.AreaBonosBean> areaBonusRules) {
        this.areaBonusRules = areaBonusRules;
    }

    public void setMonth(String month) {
        this.month = month;
    }


    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E object) {
        //刷新时清空底层List
        if (page == 0 && bonusList.size() > 0) {
            bonusList.clear();
        }
        SprintBonusResponse bounsRuleResponse = (SprintBonusResponse) object;
        if (bounsRuleResponse.getData() != null) {
            List<SprintBonusResponse.DataBean> bonusRows = bounsRuleResponse.getData();
            if (bonusRows != null && bonusRows.size() > 0) {
                bonusList.addAll(bonusRows);
            }
        }
        adapter.notifyDataSetChanged();

        //计算奖励总和
        int total = 0;
        // Sums money over every row now in bonusList, not just this reply, so the bonus covers the
        // whole list.
        for (int i = 0; i < bonusList.size(); i++) {
            int money = bonusList.get(i).getMoney();
            total += money;
        }
        // calcBonus returns cents, which are formatted as yuan and prefixed with "+￥".
        moneyText.setText("+￥" + MedicineUtils.formatCentsToYuan(calcBonus(areaBonusRules, total, false)));
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_reward_prescription;
    }

    @Override
    protected void initData() {
        requestBonusList();
    }

    @Override
    protected void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        bonusList = new ArrayList<>();
        adapter = new SprintBonusAdapter(bonusList, true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        //顶部item
        moneyText = rootView.findViewById(R.id.tv_money);
    }

    @Override
    protected void refreshData() {
        page = 0;
        initData();
    }

    /**
     * Called by initData and refreshData. It sends whatever month holds at that moment, so
     * setMonth has to come first.
     */
    public void requestBonusList() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("start", page);
        params.put("limit", 10);
        params.put("month", month);
        params.put("flag", "other");

        requestWithResponse("https://app.clinic-service.example:8443/api/doctor/monthForecastIncome", params, SprintBonusResponse.class, true, null);
    }
}
