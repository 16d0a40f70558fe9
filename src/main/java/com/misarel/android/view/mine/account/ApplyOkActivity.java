/*
 * Shows the doctor's account summary with amounts that can be masked. Each onResume requests the
 * summary. doGetDataSuccess stores four cent amounts and shows them as grouped yuan or as "****"
 * according to isLook, then requests myAreaBonosWithRole. The eye toggle flips isLook, redraws
 * from the stored amounts and saves the choice under "is_look", so the next visit starts in the
 * same state. The withdraw button hands the withdrawable cents to AccountBankActivityActivity as
 * "amount".
 */
package com.misarel.android.view.mine.account;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.MyAccountResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.BounsRuleResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.mine.IncomeDetailActivity;
import com.lzy.okgo.model.HttpParams;

import java.text.DecimalFormat;

public class ApplyOkActivity extends BaseActivity {
    private ImageView eyeIcon;
    private TextView currentAmountText;
    private TextView todayPrescriptionText;
    private TextView lastPrescriptionText;
    private TextView withdrawnText;
    private LinearLayout eyeLayout;
    private int withdrawable = 0;
    private int withdrawnTotal = 0;
    private int todayMoney = 0;
    private int lastMoney = 0;
    private boolean isLook = false;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_apply_ok, R.string.title_my_account);
    }

    /**
     * 数字转换成千分位 0.00
     */
    public String formatThousands(String number) {
        // Splits at the dot, groups only the integer part and appends the fraction text unchanged.
        // For example, "12345.60" gives "12,345.60" and "1234" gives "1,234". With more than one
        // dot, only the first part is formatted and returned. The grouping symbol follows
        // DecimalFormat's default locale.
        String num[] = number.split("\\.");
        DecimalFormat df = new DecimalFormat(",###");
        if (num.length == 2) {
            return df.format(Double.parseDouble(num[0])) + "." + num[1];
        } else {
            return df.format(Double.parseDouble(num[0]));
        }

    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E result) {
        super.doGetDataSuccess(result);
        // Only the summary reply is acted on here; the bonus-rule reply requested below gets no
        // further handling in this class.
        if (result instanceof MyAccountResponse){
            MyAccountResponse.DataBean data = ((MyAccountResponse) result).getData();

            if (data!=null){
                withdrawable = data.getWithdrawAble();
                withdrawnTotal = data.getWithdrawSummary();
                todayMoney = data.getTodayPrescriptionMoney();
                lastMoney = data.getLastPrescriptionMoney();
                // Reapplies the saved visibility choice to the fresh values.
                if (isLook){
                    eyeIcon.setImageResource(R.mipmap.eye_open);
                    currentAmountText.setText(formatThousands(MedicineUtils.formatCentsToYuan(withdrawable)));
                    withdrawnText.setText("已提现金额:" + formatThousands(MedicineUtils.formatCentsToYuan(withdrawnTotal)) + "元");
                    todayPrescriptionText.setText(formatThousands(MedicineUtils.formatCentsToYuan(todayMoney)));
                    lastPrescriptionText.setText(formatThousands(MedicineUtils.formatCentsToYuan(lastMoney)));
                }else {
                    eyeIcon.setImageResource(R.mipmap.eye_close);
                    currentAmountText.setText("****");
                    todayPrescriptionText.setText("****");
                    lastPrescriptionText.setText("****");
                    withdrawnText.setText("已提现金额:" + "****" + "元");
                }

            }else {
                // Without data only withdrawable is cleared, so the withdraw button then passes 0;
                // the other amounts and the labels keep their earlier contents.
                withdrawable = 0;
            }
            // The bonus-rule request is sent after every summary reply, with or without data.
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            getDataFromServer("https://app.service.example:8443/api/doctor/myAreaBonosWithRole", params, BounsRuleResponse.class, true, null);
        }
    }

    @Override
    protected void initView() {

        setRightTextName(getResources().getString(R.string.title_income_detail)).setTextColor(getResources().getColor(R.color.black3));
        findViewById(R.id.tv_toolbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, IncomeDetailActivity.class));
            }
        });

        findViewById(R.id.tv_withdraw_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, WithdrawCashDetailsActivity.class));
            }
        });

        findViewById(R.id.bt_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AccountBankActivityActivity.class);
                // The extra is in cents, the unit the withdrawal form compares against.
                intent.putExtra("amount",withdrawable);
                startActivity(intent);
            }
        });
        eyeIcon = findViewById(R.id.iv_eye);
        eyeLayout = findViewById(R.id.ll_eye);
        currentAmountText = findViewById(R.id.tv_account_current);
        withdrawnText = findViewById(R.id.tv_account_history);
        lastPrescriptionText = findViewById(R.id.lastPrescriptionMoney);
        todayPrescriptionText = findViewById(R.id.todayPrescriptionMoney);
        // Read before the first summary arrives, so the first display already uses the stored
        // choice; it defaults to hidden.
        isLook = (boolean) PreferenceHelper.getPreference(ApplyOkActivity.this,"is_look",false);


        eyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redraws from the amounts kept from the last summary reply without a new request,
                // then saves the new state.
                if (isLook){
                    eyeIcon.setImageResource(R.mipmap.eye_close);
                    currentAmountText.setText("****");
                    todayPrescriptionText.setText("****");
                    lastPrescriptionText.setText("****");
                    withdrawnText.setText("已提现金额:" + "****" + "元");
                    isLook = false;
                    PreferenceHelper.putPreference(ApplyOkActivity.this, "is_look", false);
                }else {
                    eyeIcon.setImageResource(R.mipmap.eye_open);
                    currentAmountText.setText(formatThousands(MedicineUtils.formatCentsToYuan(withdrawable)));
                    withdrawnText.setText("已提现金额:" + formatThousands(MedicineUtils.formatCentsToYuan(withdrawnTotal)) + "元");
                    todayPrescriptionText.setText(formatThousands(MedicineUtils.formatCentsToYuan(todayMoney)));
                    lastPrescriptionText.setText(formatThousands(MedicineUtils.formatCentsToYuan(lastMoney)));
                    isLook = true;
                    PreferenceHelper.putPreference(ApplyOkActivity.this, "is_look", true);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        // Refetches on every resume, so the balance updates after returning from a withdrawal.
        getDataFromServer("https://app.service.example:8443/api/doctor/summary", params, MyAccountResponse.class, true,null);
    }
}
