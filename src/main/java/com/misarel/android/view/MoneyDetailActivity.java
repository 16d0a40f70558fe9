/*
 * Shows a price breakdown or, in teacher mode, a fixed explanation text. initView looks up the
 * views, and then initData reads the amounts from intent extras and formats them through
 * MedicineUtils. initData also chooses which blocks are visible, based on the "show", "yp" and
 * "teacher" extras and the doctor's organization type.
 */
package com.misarel.android.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.MedicineUtils;

public class MoneyDetailActivity extends BaseActivity {

    /**
     * Read from the intent and multiplied by 100 before it is combined with medicinePrice, so it
     * is held at one hundredth of medicinePrice's scale.
     */
    private int serviceMoneyNum;
    /**
     * Formatted with formatCentsToYuan and added to or subtracted from medicinePrice without
     * scaling.
     */
    private int serviceMoney;
    private float medicinePrice;

    private TextView serviceMoneyText; //服务费
    private TextView serviceMoneyOneText; //服务费
    private TextView sumMoneyText; //合计
    private TextView discountMoneyText; //折后金额
    private TextView titleText;
    private TextView hintContentText;
    private RelativeLayout showMoneyLayout;
    private RelativeLayout serviceLayout;
    private LinearLayout llLayout;

    private void initData() {
        medicinePrice = getIntent().getFloatExtra("medicinePrice", 0);
        serviceMoneyNum = getIntent().getIntExtra("serviceMoneyNum", 0);
        serviceMoney = getIntent().getIntExtra("serviceMoney", 0);
        // Math.ceil on an int gives the same value back, so serviceMoneyNum2 always equals
        // serviceMoneyNum.
        int serviceMoneyNum2 = (int) Math.ceil(serviceMoneyNum);
        serviceMoneyText.setText("¥ " + MedicineUtils.formatFloatTwoDecimals(serviceMoneyNum2));
        serviceMoneyOneText.setText("¥ " + MedicineUtils.formatCentsToYuan(serviceMoney));

        // When "show" is set, the total and the discounted amount both display medicinePrice
        // unchanged.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("show"))) {
            sumMoneyText.setText("¥ " + MedicineUtils.formatFloatCents(medicinePrice));
            discountMoneyText.setText("¥ " + MedicineUtils.formatFloatCents(medicinePrice));
        } else {
            // Worked example with medicinePrice 5000, serviceMoneyNum 10 and serviceMoney 300: for
            // "辅诊" the discount line is 5000 - 1000 - 300 = 3700 and the total is 5000. For any
            // other non-empty "yp" the discount line is 4000 and the total is 5300. With no "yp"
            // the discount line is 5000 and the total is 6300.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("yp"))) {
                if ("辅诊".equals(getIntent().getStringExtra("yp"))) {
                    discountMoneyText.setText("¥ " + MedicineUtils.formatFloatCents(medicinePrice - serviceMoneyNum2 * 100 - serviceMoney));
                    sumMoneyText.setText("¥ " + MedicineUtils.formatFloatCents(medicinePrice));
                } else {
                    discountMoneyText.setText("¥ " + MedicineUtils.formatFloatCents(medicinePrice - serviceMoneyNum2 * 100));
                    sumMoneyText.setText("¥ " + MedicineUtils.formatFloatCents(medicinePrice + serviceMoney));
                }
            } else {
                discountMoneyText.setText("¥ " + MedicineUtils.formatFloatCents(medicinePrice));
                sumMoneyText.setText("¥ " + MedicineUtils.formatFloatCents(medicinePrice + serviceMoneyNum2 * 100 + serviceMoney));
            }
        }
        // The teacher extra takes priority: the price block is hidden and the explanation text is
        // shown, whatever "show" holds.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))) {
            llLayout.setVisibility(View.GONE);
            hintContentText.setVisibility(View.VISIBLE);
            hintContentText.setText("    老师指导，即您可把处方先发给老师，老师帮助审阅并修改后回传，然后确认提交。\n\n    为方便老师更好提供指导，需要您开方的时候搜集患者足够的信息 (主诉及辨证、诊断、症状图片)。\n\n    老师指导为有偿服务，建议您按照系统默认值最低比例 (本次诊疗服务费的10%，不含诊金) 设置，愿意提高比例可自行设置。\n\n    该部分信息患者不可见。");
            titleText.setText("说明");
        } else {
            // Hides the showMoneyLayout row only outside teacher mode.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("show"))) {
                showMoneyLayout.setVisibility(View.GONE);
            }
            titleText.setText(R.string.title_money_detail);
            llLayout.setVisibility(View.VISIBLE);
            hintContentText.setVisibility(View.GONE);
        }

        // The service row is shown only for orgType "self"; when doctorInfo is null or orgType is
        // empty, the row keeps the layout's default visibility.
        if (MainActivity.doctorInfo != null) {
            if (!TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                    serviceLayout.setVisibility(View.VISIBLE);
                } else {
                    serviceLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.tv_toolbar_title);
        hintContentText = findViewById(R.id.tv_hint_content);
        llLayout = findViewById(R.id.ll_layout);
        discountMoneyText = findViewById(R.id.tv_prescription_money_discount);
        serviceMoneyText = findViewById(R.id.tv_service_money); //服务费
        serviceMoneyOneText = findViewById(R.id.tv_service_money_one); //服务费
        sumMoneyText = findViewById(R.id.tv_sum_money);//合计
        showMoneyLayout = findViewById(R.id.rl_show_money);
        serviceLayout = findViewById(R.id.rl_serivce_layout);
        // Must run last, after every view that initData touches has been found.
        initData();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_money_detail, R.string.title_money_detail);
    }
}
