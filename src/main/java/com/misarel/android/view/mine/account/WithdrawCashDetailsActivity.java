/*
 * Shows the withdrawn total passed in the money extra and loads the list of withdrawals with the
 * auth token. The rows live in one list that is shared with IncomeMonthAdapter. The success
 * handler refills that list in place and then notifies the adapter, so the adapter keeps working
 * on the same list object.
 */
package com.misarel.android.view.mine.account;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.IncomeMonthAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.IncomeDetailResponse;
import com.misarel.android.config.StoragePaths;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现详情: the amount withdrawn so far (extra "money", in yuan) and each withdrawal.
 */
public class WithdrawCashDetailsActivity extends BaseActivity {

    private List<IncomeDetailResponse.DataBean.RowsBean> rows = new ArrayList<>();
    private IncomeMonthAdapter adapter;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_withdraw_cash_details, R.string.title_withdraw_cash_details);
    }

    @Override
    protected void initView() {
        TextView moneyText = findViewById(R.id.tv_withdraw_money);
        String money = getIntent().getStringExtra("money");
        // A missing or empty extra shows 0.00 instead of a blank; any other text is shown exactly
        // as given, with no formatting.
        moneyText.setText(TextUtils.isEmpty(money) ? "0.00" : money);
        RecyclerView recyclerView = findViewById(R.id.lv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the field list itself, which is why later updates change rows
        // rather than replace it.
        adapter = new IncomeMonthAdapter(rows);
        recyclerView.setAdapter(adapter);
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.example:8443/api/doctor/withdraw/list", params, IncomeDetailResponse.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof IncomeDetailResponse) {
            // The list is cleared before the null checks, so a response without data or rows
            // empties the screen instead of keeping the older rows.
            rows.clear();
            IncomeDetailResponse.DataBean data = ((IncomeDetailResponse) response).getData();
            if (data != null && data.getRows() != null) {
                rows.addAll(data.getRows());
            }
            adapter.notifyDataSetChanged();
        }
    }
}
