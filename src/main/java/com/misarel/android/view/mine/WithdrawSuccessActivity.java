/*
 * Shows the result of a withdrawal from the WithdrawMoneyEntitiy passed as the moneyEntity extra:
 * the amount, the payout type label, the account and the remaining balance. Amounts in the entity
 * are cents and are formatted with centsToYuan.
 */
package com.misarel.android.view.mine;

import android.view.View;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.WithdrawMoneyEntitiy;
import com.misarel.android.utils.MedicineUtils;

public class WithdrawSuccessActivity extends BaseActivity {
    private WithdrawMoneyEntitiy entity;

    @Override protected void initView() {
        // 初始化控件
        TextView moneyView = (TextView) findViewById(R.id.tv_withdraw_success_money);
        TextView typeView = (TextView) findViewById(R.id.tv_withdraw_success_type);
        TextView accountView = (TextView) findViewById(R.id.tv_withdraw_success_account);
        TextView balanceView = (TextView) findViewById(R.id.tv_withdraw_success_available);
        TextView accountviewtitle = (TextView) findViewById(R.id.tv_account_title);
        // 获取数据
        try {
            // A missing extra gives null and leaves the views as laid out; any exception while
            // filling them is caught, so the screen still opens.
            entity = (WithdrawMoneyEntitiy) getIntent().getSerializableExtra("moneyEntity");
            if (entity != null) {
                moneyView.setText("¥".concat(MedicineUtils.centsToYuan(entity.getMoney())));
                // The enum's getChName value picks the Chinese label; a value that matches none of
                // the three leaves the type text unchanged.
                if (entity.getBankType().getChName().equals("weixin")) {
                    typeView.setText("微信");
                } else if (entity.getBankType().getChName().equals("zhifubao")) {
                    typeView.setText("支付宝");
                } else if (entity.getBankType().getChName().equals("yinhangka")) {
                    typeView.setText("银行卡");
                }
                accountView.setText(entity.getAccountNum());
                // The remaining balance is availableMoney minus money, both in cents, e.g. 50000 -
                // 1234 = 48766, shown as yuan.
                balanceView.setText("¥".concat(MedicineUtils.centsToYuan(entity.getAvailableMoney() - entity.getMoney())));
                // WeChat payouts hide both the account value and its title.
                if (typeView.getText().toString().trim().equals("微信")) {
                    accountView.setVisibility(View.GONE);
                    accountviewtitle.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override protected void setLayout() {
        setLayoutView(R.layout.activity_withdraw_success, R.string.title_withdraw_money);
    }
}
