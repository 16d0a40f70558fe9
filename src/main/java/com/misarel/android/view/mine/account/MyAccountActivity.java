/*
 * Shows a doctor's account balance and routes the withdraw button to the right next screen. On
 * every resume it fetches the summary amounts and the withdrawal info from the server. Each reply
 * comes back through doGetDataSuccess, which dispatches on the response class. Summary data fills
 * the amount fields that showAmounts draws, either plain or masked according to a stored eye
 * preference. Withdrawal info sets the button label and which pay-method rows are visible.
 * Clicking a pay-method row sets payType, which the withdraw click then reads along with the
 * account status and server flags.
 */
package com.misarel.android.view.mine.account;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.FaceResponse;
import com.misarel.android.common.bean.MyAccountResponse;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.okhttp.response.AliPayResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.BindWeiChartResponse;
import com.misarel.android.common.okhttp.response.BounsRuleResponse;
import com.misarel.android.common.okhttp.response.DoctorWithDrawResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.WebActivity;
import com.misarel.android.view.mine.EstimateRewardMonthActivity;
import com.misarel.android.view.mine.IncomeDetailActivity;
import com.misarel.android.view.mine.SaleManDoctorPercentageActivity;
import com.misarel.android.view.mine.WithdrawBankActivity;
import com.misarel.android.view.mine.WithdrawMoneyActivity;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Amounts from the summary response, kept so showAmounts can redraw them when the eye toggles
     * without another request; they are shown through MedicineUtils.formatCentsToYuan.
     */
    private int todayPrescriptionMoney;

    private int lastPrescriptionMoney;

    /**
     * Set by every path that opens the upgrade form or dialog and never cleared, so
     * showUpgradeDialog shows its dialog at most once for this activity instance.
     */
    private boolean upgradeDialogShown;



    private ImageView applyImage;

    private TextView currentAccountText, historyWithdrawText, thisMonthRewardText;

    private TextView withdrawDetailsText, withdrawButton, tipText, qianyanDetailsText, todayPrescriptionText, lastPrescriptionText;


    private BroadcastReceiver wechatBindReceiver;


    /**
     * Bonus rule lists split by role from the last bonus-rule response; they stay null until one
     * arrives, and are handed to the reward screens as they are, even when null.
     */
    List<BounsRuleResponse.DataBean.AreaBonosBean> doctorBonusRules = null;
    List<BounsRuleResponse.DataBean.AreaBonosBean> salesManBonusRules = null;

    /**
     * payType is 0 until a row is clicked, then 2 for the WeChat row, 3 for the Alipay row and 5
     * for the bank row; a failed WeChat bind also forces it to 3.
     */
    private int payType = 0, withdrawableMoney = 0, currentMonthMoney = 0, downLineSummary = 0, doctorRewardMoney, salesManRewardMoney;

    private RadioButton wxPayRadio, aliPayRadio, bankRadio;
    private RelativeLayout wxPayLayout;

    private DoctorStatus doctorStatus;
    private LinearLayout eyeLayout, newTitleLayout;
    private ImageView eyeImage;

    /**
     * Read from preferences on each reward click rather than once, so a role change made elsewhere
     * is picked up.
     */
    private String userRole = "";

    /**
     * Persisted under "is_look" so the masked or unmasked choice survives restarts; it defaults to
     * masked.
     */
    private boolean amountVisible = false;


    private RelativeLayout bankLayout;
    /**
     * Latest withdrawal info; it is null until the first reply, and every check that reads it is
     * guarded by a null test.
     */
    private DoctorWithDrawResponse.DataBean withdrawInfo;

    private RelativeLayout aliPayLayout;

    /**
     * Taken from the "type" extra; only "mine" shows the new title layout.
     */
    private String pageType = "";

    /**
     * Reused across clicks, so extras put by an earlier branch stay on it unless overwritten; only
     * the WithdrawMoneyActivity branch replaces it with a new Intent.
     */
    private Intent withdrawIntent = new Intent();

    private int withdrawSummary;


    private void showUpgradeDialog() {

        // Returns at once if the dialog was shown before; the flag is set before the dialog opens,
        // so repeated withdraw-info replies cannot stack dialogs.
        if (upgradeDialogShown) {
            return;
        }
        upgradeDialogShown = true;

        DialogUtils.showWithdrawalUpgradeDialog(MyAccountActivity.this, new DialogUtils.ConfirmDismissListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                // Applies the same gates as the withdraw button. A known status other than 已认证
                // blocks the action, and an empty showFlag means no withdrawal channel exists for
                // the area.
                if (doctorStatus != null) {
                    if (!"已认证".equals(doctorStatus.getChName())) {
                        ToastUtils2.show(doctorStatus.getChName() + "，不能操作该功能");
                        return;
                    }
                }

                if (withdrawInfo != null) {
                    if (TextUtils.isEmpty(withdrawInfo.getShowFlag())) {
                        ToastUtils2.show("该区域暂未开通提现渠道，请联系客服");
                        return;
                    }

                }
                upgradeDialogShown = true;
                // Prefills InformationActivity with the identity and bank fields already on file.
                // Request code 100 means a RESULT_OK return refreshes both summary and withdrawal
                // info in onActivityResult.
                Intent intentUp = new Intent();
                intentUp.putExtra("type", "申请升级");
                intentUp.putExtra("status", "立即升级");
                if (withdrawInfo != null) {
                    intentUp.putExtra("idTypeCN", withdrawInfo.getIdTypeCN());
                    intentUp.putExtra("idType", withdrawInfo.getIdType());
                    intentUp.putExtra("doctorName", withdrawInfo.getDoctorName());
                    intentUp.putExtra("frontCard", withdrawInfo.getFrontCard());
                    intentUp.putExtra("reverseCard", withdrawInfo.getReverseCard());
                    intentUp.putExtra("cardIdentity", withdrawInfo.getCardIdentity());
                    intentUp.putExtra("bankNum", withdrawInfo.getBankNum());
                    intentUp.putExtra("bankPhone", withdrawInfo.getBankPhone());
                }
                intentUp.setClass(MyAccountActivity.this, InformationActivity.class);
                startActivityForResult(intentUp, 100);

                dialog.dismiss();

            }

            @Override
            public void onDismiss() {
                // Dismissing without confirming still counts as shown, so the dialog does not come
                // back on the next withdraw-info reply.
                upgradeDialogShown = true;
            }

        });
    }

    /**
     * 整数部分加千位分隔符，小数部分原样保留
     *
     * @param amount 金额字符串（如 "17232.26"）
     */
    private String formatAmount(String amount) {
        // Splits on a literal dot, which is why the regex is escaped. Only the integer part gets
        // separators, so the fraction is never rounded. For example "17232.26" gives "17,232" and
        // ".26", joined as "17,232.26", while "500" gives "500".
        String[] parts = amount.split("\\.");
        DecimalFormat df = new DecimalFormat(",###");
        if (parts.length == 2) {
            return df.format(Double.parseDouble(parts[0])) + "." + parts[1];
        }
        return df.format(Double.parseDouble(parts[0]));
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseResponse) {
        super.doGetDataSuccess(baseResponse);
        // Summary reply: it copies every amount before redrawing, so showAmounts always sees one
        // consistent set.
        if (baseResponse instanceof MyAccountResponse) {
            MyAccountResponse.DataBean data = ((MyAccountResponse) baseResponse).getData();
            if (data != null) {
                withdrawableMoney = data.getWithdrawAble();
                currentMonthMoney = data.getCurrentMonth();
                downLineSummary = data.getDownLineSummary();
                withdrawSummary = data.getWithdrawSummary();
                todayPrescriptionMoney = data.getTodayPrescriptionMoney();
                lastPrescriptionMoney = data.getLastPrescriptionMoney();

                // Each summary response redraws the amounts in the current eye state.
                showAmounts();

            } else {
                // When the reply has no data, only the withdrawable amount is reset; the other
                // amounts keep their previous values and nothing is redrawn.
                withdrawableMoney = 0;
            }

        } else if (baseResponse instanceof AliPayResponse) {
            // 支付宝响应不做处理
        } else if (baseResponse instanceof BindWeiChartResponse) {//绑定微信结果
            // Status 1 means the WeChat bind worked. Either way the button is re-enabled, and on
            // failure the selection falls back to Alipay with payType 3.
            if (1 == baseResponse.getStatus()) {
                ToastUtils2.show("微信绑定成功！");
                withdrawButton.setEnabled(true);
            } else {
                withdrawButton.setEnabled(true);
                ToastUtils2.show("微信绑定失败，请使用支付宝提现！");
                payType = 3;
                wxPayRadio.setChecked(false);
                aliPayRadio.setChecked(true);
            }
        } else if (baseResponse instanceof DoctorWithDrawResponse) {
            withdrawInfo = ((DoctorWithDrawResponse) baseResponse).getData();

            if (withdrawInfo != null) {
                // The account status picks the button label, shown from the server's Chinese text.
                // Only "success" gets the plain background and the fixed label 提现. "notSign" also
                // opens the one-time upgrade dialog.
                if ("notSign".equals(withdrawInfo.getAccountStatus())) {
                    showUpgradeDialog();

                    withdrawButton.setBackgroundResource(R.drawable.icon_btn_backgroud_color);
                    withdrawButton.setText(withdrawInfo.getAccountStatusCN());

                } else if ("signing".equals(withdrawInfo.getAccountStatus())) {
                    withdrawButton.setBackground(getResources().getDrawable(R.drawable.icon_btn_backgroud_color));
                    withdrawButton.setText(withdrawInfo.getAccountStatusCN());

                } else if ("authing".equals(withdrawInfo.getAccountStatus())) {

                    withdrawButton.setBackground(getResources().getDrawable(R.drawable.icon_btn_backgroud_color));
                    withdrawButton.setText(withdrawInfo.getAccountStatusCN());

                } else if ("success".equals(withdrawInfo.getAccountStatus())) {

                    withdrawButton.setBackground(getResources().getDrawable(R.mipmap.icon_btn_backgroud));
                    withdrawButton.setText("提现");

                } else if ("signFail".equals(withdrawInfo.getAccountStatus())) {

                    withdrawButton.setBackgroundResource(R.drawable.icon_btn_backgroud_color);
                    withdrawButton.setText(withdrawInfo.getAccountStatusCN());

                }

                // The showFlag string controls the pay rows. If it contains "3", the bank row is
                // shown; for example "2,3" shows it. An empty flag hides all three rows. Any other
                // non-empty flag leaves the visibility unchanged.
                if (!TextUtils.isEmpty(withdrawInfo.getShowFlag())) {
                    if (withdrawInfo.getShowFlag().indexOf("3") != -1) {

                        bankLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    wxPayLayout.setVisibility(View.GONE);
                    bankLayout.setVisibility(View.GONE);

                    aliPayLayout.setVisibility(View.GONE);
                }
            }
        } else if (baseResponse instanceof FaceResponse) {
            // Face-auth reply, requested from the withdraw click while the status is "authing".
            // With no data but status 1, withdrawal info is fetched again. With data and status 1,
            // the returned face URL opens in WebActivity. Any other status shows the server
            // message.
            FaceResponse faceResponse = (FaceResponse) baseResponse;
            if (faceResponse == null || faceResponse.getData() == null) {

                if (faceResponse.getStatus() == 1) {
                    HttpParams httpP = new HttpParams();
                    httpP.put("token", StoragePaths.authToken);
                    String url = "https://app.service.example:8443/api/doctor/withdraw/info";
                    getDataFromServer(url, httpP, DoctorWithDrawResponse.class, true, null);
                }

            } else if (faceResponse.getStatus() == 1) {
                Intent openfaceIntent = new Intent();
                openfaceIntent.putExtra("title", "身份认证");
                openfaceIntent.putExtra("url", faceResponse.getData().getFaceUrl());
                openfaceIntent.setClass(MyAccountActivity.this, WebActivity.class);
                startActivity(openfaceIntent);
            } else {
                ToastUtils2.show(faceResponse.getMsg());
            }
        } else {
            // Every other response is treated as a bonus-rule reply. It is ignored unless this
            // month's amount or the downline summary is positive, because both bonuses would be
            // zero.
            if (!(currentMonthMoney > 0 || downLineSummary > 0)) {
                return;
            }
            List<BounsRuleResponse.DataBean> areaBonosBeanList = ((BounsRuleResponse) baseResponse).getData();
            if (areaBonosBeanList == null || areaBonosBeanList.size() <= 0) {
                return;
            }
            // Entries with role "doctor" fill the doctor rules, and every other role fills the
            // salesman rules. A later entry on the same side overwrites an earlier one.
            for (BounsRuleResponse.DataBean data : areaBonosBeanList) {
                if ("doctor".equals(data.getRole())) {
                    doctorBonusRules = data.getAreaBonos();
                } else {
                    salesManBonusRules = data.getAreaBonos();
                }
            }
            // Only the doctor calculation may show the tip text. The shown monthly reward is the
            // sum of both bonuses, formatted as yuan.
            doctorRewardMoney = calculateBonus(doctorBonusRules, currentMonthMoney, true);
            salesManRewardMoney = calculateBonus(salesManBonusRules, downLineSummary, false);
            thisMonthRewardText.setText(MedicineUtils.formatCentsToYuan(doctorRewardMoney + salesManRewardMoney));
        }
    }

    @Override
    protected void doGetErrorData(String errorMessage) {
        super.doGetErrorData(errorMessage);
        // After any failed request, the bank and Alipay rows are made visible; the WeChat row is
        // left as it was.
        bankLayout.setVisibility(View.VISIBLE);
        aliPayLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        try {
            // getStringExtra returns null when the extra is absent, and the "mine" check below
            // treats null the same as any other value.
            pageType = getIntent().getStringExtra("type");
        } catch (Exception e) {
            pageType = "";
        }

        newTitleLayout = (LinearLayout) findViewById(R.id.ll_new_ti);
        if ("mine".equals(pageType)) {
            newTitleLayout.setVisibility(View.VISIBLE);
        } else {
            newTitleLayout.setVisibility(View.GONE);
        }
        eyeImage = (ImageView) findViewById(R.id.iv_eye);
        eyeLayout = (LinearLayout) findViewById(R.id.ll_eye);
        currentAccountText = (TextView) findViewById(R.id.tv_account_current);
        historyWithdrawText = (TextView) findViewById(R.id.tv_account_history);
        lastPrescriptionText = (TextView) findViewById(R.id.lastPrescriptionMoney);
        todayPrescriptionText = (TextView) findViewById(R.id.todayPrescriptionMoney);

        thisMonthRewardText = (TextView) findViewById(R.id.tv_account_this_month);
        tipText = (TextView) findViewById(R.id.tv_account_tip);
        withdrawDetailsText = (TextView) findViewById(R.id.tv_withdraw_details);
        withdrawButton = (TextView) findViewById(R.id.tv_account_withdraw);
        qianyanDetailsText = (TextView) findViewById(R.id.tv_qianysan_details);
        applyImage = (ImageView) findViewById(R.id.iv_apply);
        applyImage.setOnClickListener(this);
        wxPayRadio = (RadioButton) findViewById(R.id.rb_pay_wxpay);
        aliPayRadio = (RadioButton) findViewById(R.id.rb_pay_alipay);
        bankRadio = (RadioButton) findViewById(R.id.rb_pay_bank);

        TextView textRight = setRightTextName(getResources().getString(R.string.title_income_detail));
        textRight.setTextColor(getResources().getColor(R.color.black3));
        findViewById(R.id.tv_toolbar_right).setOnClickListener(this);
        wxPayLayout = (RelativeLayout) findViewById(R.id.rl_pay_wxpay);
        wxPayLayout.setOnClickListener(this);

        bankLayout = (RelativeLayout) findViewById(R.id.rl_pay_bank);
        bankLayout.setOnClickListener(this);

        aliPayLayout = (RelativeLayout) findViewById(R.id.rl_pay_alipay);
        aliPayLayout.setOnClickListener(this);

        withdrawDetailsText.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        qianyanDetailsText.setOnClickListener(this);
        findViewById(R.id.ll_reward).setOnClickListener(this);

        // Restores the eye state before the first summary reply calls showAmounts.
        amountVisible = (Boolean) PreferenceHelper.getPreference(this, "is_look", false);

        // The doctor status is read once from MainActivity's static doctorInfo. If it is
        // unavailable it stays null, and every status gate in this class is then skipped.
        if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null) {
            doctorStatus = MainActivity.doctorInfo.getStatusX();
        }

        IntentFilter intentFilter = new IntentFilter("weichart.broadcast.action");
        registerReceiver(wechatBindReceiver, intentFilter);

        eyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is stored before the redraw, so the preference and the screen stay
                // in step.
                amountVisible = !amountVisible;
                PreferenceHelper.putPreference(MyAccountActivity.this, "is_look", amountVisible);
                showAmounts();
            }
        });

    }

    /** Shows the amounts as they are while the eye is open, masked while it is closed. */
    private void showAmounts() {
        // Unmasked, the withdrawable amount goes through formatAmountAbs, which is named for
        // absolute value, and the other amounts through formatCentsToYuan. formatAmount then adds
        // thousands separators. The monthly reward text is never masked.
        if (amountVisible) {
            eyeImage.setImageResource(R.mipmap.eye_open);

            currentAccountText.setText(formatAmount(MedicineUtils.formatAmountAbs(withdrawableMoney)));
            historyWithdrawText.setText("已提现金额:" + formatAmount(MedicineUtils.formatCentsToYuan(withdrawSummary)) + "元");
            todayPrescriptionText.setText(formatAmount(MedicineUtils.formatCentsToYuan(todayPrescriptionMoney)));
            lastPrescriptionText.setText(formatAmount(MedicineUtils.formatCentsToYuan(lastPrescriptionMoney)));
        } else {
            eyeImage.setImageResource(R.mipmap.eye_close);

            currentAccountText.setText("****");
            todayPrescriptionText.setText("****");
            lastPrescriptionText.setText("****");
            historyWithdrawText.setText("已提现金额:****元");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any started activity that returns RESULT_OK refreshes both requests, whatever its
        // request code.
        if (resultCode == RESULT_OK) {

            HttpParams httpParams = new HttpParams();
            httpParams.put("token", StoragePaths.authToken);
            String urlSummary = "https://app.service.example:8443/api/doctor/summary";

            getDataFromServer(urlSummary, httpParams, MyAccountResponse.class, true, null);

            String url = "https://app.service.example:8443/api/doctor/withdraw/info";
            getDataFromServer(url, httpParams, DoctorWithDrawResponse.class, true, null);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_toolbar_right:
                intent = new Intent(mContext, IncomeDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_qianysan_details:
                intent = new Intent();
                intent.setClass(MyAccountActivity.this, QianyanActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_account_withdraw://提现

                // The withdraw gates run in order. A known status must be 已认证, a loaded withdrawal
                // info needs a non-empty showFlag, and a pay type must be chosen. If info has not
                // loaded yet, a click with a pay type chosen does nothing.
                if (doctorStatus != null) {
                    if (!"已认证".equals(doctorStatus.getChName())) {
                        ToastUtils2.show(doctorStatus.getChName() + "，不能操作该功能");
                        return;
                    }
                }


                if (withdrawInfo != null) {
                    if (TextUtils.isEmpty(withdrawInfo.getShowFlag())) {

                        ToastUtils2.show("该区域暂未开通提现渠道，请联系客服");
                        return;
                    }

                }

                if (payType == 0) {//提现方式没有选择
                    ToastUtils2.show("请选择提现方式");
                } else if (withdrawInfo != null) {
                    // While the account is "authing", a click asks the server for a face-auth
                    // page; the reply is handled in the FaceResponse branch of doGetDataSuccess.
                    if ("authing".equals(withdrawInfo.getAccountStatus())) {
                        withdrawButton.setBackground(getResources().getDrawable(R.drawable.icon_btn_backgroud_color));
                        withdrawButton.setText(withdrawInfo.getAccountStatusCN());

                        HttpParams httpParams = new HttpParams();
                        httpParams.put("token", StoragePaths.authToken);
                        String url = "https://app.service.example:8443/api/doctor/withdraw/faceAuth";
                        getDataFromServer(url, httpParams, FaceResponse.class, true, null);

                    } else {
                        // Unsigned or failed-sign accounts go to the prefilled upgrade form,
                        // started for a result so that returning refreshes the data.
                        if ("notSign".equals(withdrawInfo.getAccountStatus()) || "signFail".equals(withdrawInfo.getAccountStatus())) {
                            upgradeDialogShown = true;
                            Intent intentUp = new Intent();
                            intentUp.putExtra("type", "申请升级");
                            intentUp.putExtra("status", "立即升级");
                            intentUp.setClass(MyAccountActivity.this, InformationActivity.class);
                            if (withdrawInfo != null) {
                                intentUp.putExtra("idTypeCN", withdrawInfo.getIdTypeCN());
                                intentUp.putExtra("idType", withdrawInfo.getIdType());
                                intentUp.putExtra("doctorName", withdrawInfo.getDoctorName());
                                intentUp.putExtra("frontCard", withdrawInfo.getFrontCard());
                                intentUp.putExtra("reverseCard", withdrawInfo.getReverseCard());
                                intentUp.putExtra("cardIdentity", withdrawInfo.getCardIdentity());
                                intentUp.putExtra("bankNum", withdrawInfo.getBankNum());
                                intentUp.putExtra("bankPhone", withdrawInfo.getBankPhone());
                            }
                            startActivityForResult(intentUp, 100);
                        } else {
                            if (payType > 0) {
                                // Bank path. Special accounts (isSpecial "y") go straight to
                                // WithdrawBankActivity without the balance check. Non-special
                                // accounts with no card identity go to the upgrade form first.
                                if (payType == 5) {
                                    if (withdrawInfo.getIsSpecial().equals("y")) {
                                        withdrawIntent.putExtra("availableMoney", withdrawableMoney);
                                        withdrawIntent.putExtra("card", withdrawInfo.getBankNumber());
                                        withdrawIntent.putExtra("payType", payType);
                                        withdrawIntent.putExtra("isSpecial", withdrawInfo.getIsSpecial());
                                        withdrawIntent.setClass(mContext, WithdrawBankActivity.class);
                                        startActivity(withdrawIntent);
                                        return;
                                    } else {
                                        if (withdrawInfo.getIsSpecial().equals("n")) {
                                            if (TextUtils.isEmpty(withdrawInfo.getCardIdentity())
                                                    || withdrawInfo.getCardIdentity().equals("")) {
                                                withdrawIntent.putExtra("type", "申请升级");
                                                withdrawIntent.putExtra("availableMoney", withdrawableMoney);
                                                withdrawIntent.putExtra("card", withdrawInfo.getBankNumber());
                                                withdrawIntent.putExtra("payType", payType);
                                                withdrawIntent.putExtra("isSpecial", withdrawInfo.getIsSpecial());
                                                withdrawIntent.setClass(MyAccountActivity.this, InformationActivity.class);
                                                startActivity(withdrawIntent);
                                                return;
                                            }

                                        }
                                    }
                                    // The balance check comes after the special-account and
                                    // identity checks, so those routes open even at zero balance.
                                    if (withdrawableMoney <= 0) {
                                        ToastUtils2.show("您的余额为零，无法提现");
                                        return;
                                    }

                                    // With no bank number on file, the user enters a card in
                                    // WithdrawBankActivity. Otherwise AccountBankActivityActivity
                                    // gets the withdrawable amount under "amount".
                                    if (TextUtils.isEmpty(withdrawInfo.getBankNumber())) {
                                        withdrawIntent.putExtra("availableMoney", withdrawableMoney);
                                        withdrawIntent.putExtra("card", withdrawInfo.getBankNumber());
                                        withdrawIntent.putExtra("payType", payType);
                                        withdrawIntent.putExtra("isSpecial", withdrawInfo.getIsSpecial());
                                        withdrawIntent.setClass(mContext, WithdrawBankActivity.class);
                                        startActivity(withdrawIntent);
                                    } else {
                                        withdrawIntent.setClass(mContext, AccountBankActivityActivity.class);
                                        withdrawIntent.putExtra("isSpecial", withdrawInfo.getIsSpecial());
                                        withdrawIntent.putExtra("amount", withdrawableMoney);
                                        startActivity(withdrawIntent);
                                    }

                                } else {
                                    // WeChat or Alipay path. A non-special WeChat withdrawal needs
                                    // a bound openId, and a non-special account without a card
                                    // identity is sent to the upgrade form. For example, a special
                                    // account with 0 balance gets the zero-balance toast.
                                    if (payType == 2 && TextUtils.isEmpty(withdrawInfo.getOpenId()) && withdrawInfo.getIsSpecial().equals("n")) {//没有绑定微信
                                        ToastUtils2.show("您的账号还没有绑定微信号，请联系您的业务员或者联系客服");
                                    } else {
                                        if (TextUtils.isEmpty(withdrawInfo.getCardIdentity())
                                                && withdrawInfo.getIsSpecial().equals("n")) {
                                            withdrawIntent.putExtra("type", "申请升级");
                                            withdrawIntent.putExtra("payType", payType);
                                            withdrawIntent.putExtra("openId", withdrawInfo.getOpenId());
                                            withdrawIntent.putExtra("isSpecial", withdrawInfo.getIsSpecial());
                                            withdrawIntent.putExtra("availableMoney", withdrawableMoney);
                                            withdrawIntent.putExtra("zfbId", withdrawInfo.getZhifubaoId());
                                            withdrawIntent.setClass(MyAccountActivity.this, InformationActivity.class);
                                            startActivity(withdrawIntent);
                                        } else {
                                            if (withdrawableMoney <= 0) {
                                                ToastUtils2.show("您的余额为零，无法提现");
                                            } else {
                                                // A new Intent is created here, so leftover extras
                                                // from earlier bank or upgrade routes do not reach
                                                // WithdrawMoneyActivity.
                                                withdrawIntent = new Intent(mContext, WithdrawMoneyActivity.class);
                                                withdrawIntent.putExtra("openId", withdrawInfo.getOpenId());
                                                withdrawIntent.putExtra("payType", payType);
                                                withdrawIntent.putExtra("doctorName", withdrawInfo.getDoctorName());
                                                withdrawIntent.putExtra("zfbId", withdrawInfo.getZhifubaoId());
                                                withdrawIntent.putExtra("isSpecial", withdrawInfo.getIsSpecial());
                                                withdrawIntent.putExtra("availableMoney", withdrawableMoney);
                                                startActivity(withdrawIntent);
                                            }

                                        }
                                    }
                                }
                            } else {
                                ToastUtils2.show("请选择提现方式，微信或者支付宝");
                            }
                        }
                    }

                }

                break;
            case R.id.tv_withdraw_details://提现详情
                intent = new Intent();
                // Passes the already formatted withdrawn total as a string, such as "17,232.26".
                intent.putExtra("money", formatAmount(MedicineUtils.formatCentsToYuan(withdrawSummary)));
                intent.setClass(mContext, WithdrawCashDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_pay_wxpay:
                // The three radio buttons are kept mutually exclusive by hand in each row's click
                // case.
                payType = 2;
                wxPayRadio.setChecked(true);
                aliPayRadio.setChecked(false);
                bankRadio.setChecked(false);
                break;
            case R.id.rl_pay_bank:
                payType = 5;
                bankRadio.setChecked(true);
                wxPayRadio.setChecked(false);
                aliPayRadio.setChecked(false);

                break;
            case R.id.rl_pay_alipay:
                // Only the Alipay row re-enables the withdraw button.
                withdrawButton.setEnabled(true);
                payType = 3;
                wxPayRadio.setChecked(false);
                aliPayRadio.setChecked(true);
                bankRadio.setChecked(false);
                break;
            case R.id.ll_reward:

                userRole = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
                // Role "doctor" gets both rule lists. Any other role, including the empty default,
                // goes to the salesman screen with only the salesman rules.
                if ("doctor".equals(userRole)) {
                    intent = new Intent(mContext, EstimateRewardMonthActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("doctorRules", (Serializable) doctorBonusRules);
                    bundle.putSerializable("salesManRules", (Serializable) salesManBonusRules);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent = new Intent(mContext, SaleManDoctorPercentageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("salesManRules", (Serializable) salesManBonusRules);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            case R.id.iv_apply:

                // A known status of 挂起, 未认证 or 被驳回 blocks the apply action, as does 认证中.
                if (doctorStatus != null) {
                    if ("挂起".equals(doctorStatus.getChName())
                            || "未认证".equals(doctorStatus.getChName())
                            || "被驳回".equals(doctorStatus.getChName())) {

                        ToastUtils2.showToast(mContext, "未认证，不能操作该功能");
                        return;
                    }

                    if ("认证中".equals(doctorStatus.getChName())) {
                        ToastUtils2.showToast(mContext, "认证中，不能操作该功能");
                        return;
                    }

                    if ("认证中".equals(doctorStatus.getChName())) {
                        ToastUtils2.showToast(mContext, "认证中，不能操作该功能");
                        return;
                    }
                }


                // An isUpgradeReflect of "y" does nothing and "z" opens ApplyAuditActivity.
                // Anything else, including a missing doctorInfo, opens AccountApplyActivity.
                String upgradeReflect = MainActivity.doctorInfo != null ? MainActivity.doctorInfo.getIsUpgradeReflect() : null;
                if ("y".equals(upgradeReflect)) {
                    // 无需处理
                } else if ("z".equals(upgradeReflect)) {
                    startActivity(new Intent(mContext, ApplyAuditActivity.class));
                } else {

                    startActivity(new Intent(mContext, AccountApplyActivity.class));
                }

                break;
            default:
                break;
        }
    }


    /**
     * Walks the rules in list order and uses the first whose end is at least the total, or whose
     * end is -1, meaning open-ended. Percent wins over fix. For example, with rules [0–100 fix 5,
     * 100–-1 percent 10], a total of 80 matches the first rule and returns 5. Because 80 is
     * greater than (0+100)/2=50, the tip shows 20 still to go. No match returns 0.
     */
    private int calculateBonus(List<BounsRuleResponse.DataBean.AreaBonosBean> bonusRules, int totalAmount, boolean showTip) {
        // Returns 0 at once for missing rules or a zero total, so neither the loop nor the tip
        // text runs.
        if (bonusRules == null || totalAmount == 0) {
            return 0;
        }
        int percent = 0, fix = 0;
        for (BounsRuleResponse.DataBean.AreaBonosBean bonusRule : bonusRules) {
            int min = bonusRule.getStart();//区间--》比如０－－１００
            int max = bonusRule.getEnd();
            if (totalAmount <= max || max == -1) {
                percent = bonusRule.getPercent();
                fix = bonusRule.getFix();
                if (showTip && max != -1 && totalAmount > (max + min) / 2) {
                    String tipStr = "您再开出".concat(MedicineUtils.formatCentsToYuan(max - totalAmount))
                            .concat("元的处方费用，将获取更多奖励。");
                    // The tip is only ever made visible here, never hidden, so it stays shown
                    // after later recalculations.
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(tipStr);
                }
                break;
            }
        }
        if (percent > 0) {
            // The percentage result comes from MedicineUtils.calcWeight; a fixed amount is used
            // only when the matched rule has no positive percent.
            return MedicineUtils.calcWeight(totalAmount, percent, false);
        }
        if (fix > 0) {
            return fix;
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wechatBindReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so it is wrapped to keep onDestroy from crashing.
            try {
                unregisterReceiver(wechatBindReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        // Refetches on every resume, so returning from any withdraw or detail screen shows fresh
        // balances and a fresh account status.
        super.onResume();
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        String urlSummary = "https://app.service.example:8443/api/doctor/summary";
        getDataFromServer(urlSummary, httpParams, MyAccountResponse.class, true, null);

        String url = "https://app.service.example:8443/api/doctor/withdraw/info";
        getDataFromServer(url, httpParams, DoctorWithDrawResponse.class, true, null);
    }

    @Override
    protected void setLayout() {
        // Sets the content layout and title before the base class calls initView.
        setLayoutView(R.layout.activity_my_account, R.string.title_my_account);
    }
}
