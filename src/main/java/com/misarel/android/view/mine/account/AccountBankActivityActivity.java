/*
 * Runs the withdrawal form: it shows the bank card and the available balance, gets an image
 * captcha and an SMS code, checks the entered amount and sends the withdrawal request. Every
 * server call goes through getDataFromServer, and doGetDataSuccess picks the next step by the
 * reply's type. Bank info fills bankData, an SMS-code reply starts a 120-second resend countdown,
 * and a string reply is drawn as the captcha image. Any other reply is treated as a finished
 * withdrawal. Bank info is fetched again on each onResume, and bankData must have arrived before
 * the submit or change-card actions use it.
 */
package com.misarel.android.view.mine.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.WithdrawMoneyEntitiy;
import com.misarel.android.common.myenum.PayType;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.GetBankNoResponse;
import com.misarel.android.common.okhttp.response.GetVCodeResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.BitmapUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.WebActivity;
import com.misarel.android.view.mine.WithdrawSuccessActivity;
import com.lzy.okgo.model.HttpParams;

public class AccountBankActivityActivity extends BaseActivity implements View.OnClickListener {

    private TextView bankNameText;
    private EditText amountInput;
    private TextView availableAmountText;
    private EditText smsCodeInput;
    private TextView getCodeButton;
    private TextView submitButton;
    /**
     * Mobile number sent with the captcha and SMS-code requests; it stays empty when
     * MainActivity.doctorInfo is null.
     */
    private String phone = "";
    /**
     * Latest bank record from the getByNo request; its number and card go into the withdrawal
     * request and its id goes to the change-card screen.
     */
    private GetBankNoResponse.DataBean bankData;
    /**
     * Seconds shown on the resend button; it is written only on the UI thread and set back to 120
     * when the count reaches zero.
     */
    private int countdown = 120;
    /**
     * Worker that ticks the resend countdown, kept so onDestroy can interrupt it.
     */
    private Thread countdownThread;
    private LinearLayout codeLayout;
    private ImageView agreeCheckIcon;
    /**
     * Flipped by tapping the check icon or the hint text; submission is refused while it is false.
     */
    private boolean agreed = false;
    /**
     * Reused for each protocol launch; its extras are overwritten every time.
     */
    private Intent protocolIntent = new Intent();
    /**
     * Collects the card number and the cents amount for WithdrawSuccessActivity, filled across the
     * bank-info, submit and final reply steps.
     */
    private WithdrawMoneyEntitiy withdrawEntity;
    private EditText imgCodeInput;
    private ImageView imgCodeImage;
    private TextView protocolText;
    private TextView hintText;
    ImageView upBankIcon;
    private boolean hasAmount;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_account_bank_activity, R.string.title_withdraw_money);
    }

    @Override
    protected void initView() {
        // The captcha request is sent only when doctor info is present, since it carries that
        // phone number.
        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
        if (doctorInfo!=null){
            phone = doctorInfo.getPhone();
            loadImgCode();
        }
        codeLayout = findViewById(R.id.ll_show_code);
        LinearLayout llCode = findViewById(R.id.ll_show_img_code);
        imgCodeInput = findViewById(R.id.et_login_img_code);
        imgCodeImage = findViewById(R.id.iv_show_img);
        hintText = findViewById(R.id.tv_hint);
        protocolText = findViewById(R.id.tv_protocol);
        agreeCheckIcon = findViewById(R.id.iv_img);
        smsCodeInput = findViewById(R.id.et_withdraw_money_code);
        withdrawEntity = new WithdrawMoneyEntitiy();
        upBankIcon = findViewById(R.id.iv_up_bank);
        bankNameText = findViewById(R.id.bank_name);
        amountInput = findViewById(R.id.withdrawal_amount);
        availableAmountText = findViewById(R.id.tv_withdrawal_amount_can);
        getCodeButton = findViewById(R.id.tv_withdraw_get_code);
        // The "amount" extra is in cents (default 0) and is shown here converted to yuan.
        availableAmountText.setText("可提现金额:    " + MedicineUtils.formatCentsToYuan(getIntent().getIntExtra("amount",0))+"元");
        upBankIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The onConfirm callback only closes the dialog; onCancel opens UpBankActivity
                // with the current bank record's id.
                DialogUtils.showAlertDialog(mContext, "确定更换银行卡?", "不更换", "更换",   new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        Intent intent = new Intent(mContext, UpBankActivity.class);
                        intent.putExtra("id",bankData.getId());
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
        submitButton = findViewById(R.id.tv_withdrawal_amount);
        agreeCheckIcon.setOnClickListener(this);
        hintText.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        imgCodeImage.setOnClickListener(this);
        submitButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                // Checks run in this order and stop at the first failure: at least 10 yuan, not
                // above the available cents, at most 20000 yuan, SMS code present, agreement
                // ticked.
                if (amountInput.getText().toString().trim().length() > 0) {
                    String s = amountInput.getText().toString().trim();
                    //金额以分为单位
                    int i = Math.round(MedicineUtils.parseFloatOrDefault(s, 0) * 100);
                    if (MedicineUtils.parseFloatOrDefault(s,0) < 10) {
                        ToastUtils2.showToast(mContext,"提现金额不可低于10元");
                    } else if (i>getIntent().getIntExtra("amount",0)){
                        ToastUtils2.showToast(mContext,"提取金额超出可提现金额");
                    }
                    else if (MedicineUtils.parseFloatOrDefault(s,0) > 20000) {
                        ToastUtils2.showToast(mContext,"提现金额不能超过2万元");
                    } else {
                        if (TextUtils.isEmpty(smsCodeInput.getText().toString().trim())){
                            ToastUtils2.showToast("请输入手机校验码");
                            return;
                        }
                        if (!agreed) {
                            ToastUtils2.showToast("请阅读并同意共享经济综合服务协议");
                            return;
                        }
                        // The entity keeps the cents amount for the success screen; the request
                        // sends the card details from bankData, the same cents value as
                        // orderPrice, the wx_card pay type name and the SMS code.
                        withdrawEntity.setMoney(i);
                        HttpParams params = new HttpParams();
                        params.put("bankNumber", bankData.getBankNumber());
                        params.put("bankCard",  bankData.getBankCard());
                        params.put("orderPrice", i);
                        params.put("bankType", PayType.wx_card.getChName());
                        params.put("code", smsCodeInput.getText().toString().trim());
                        // The reply is parsed as a plain BaseResponse, so on success it reaches
                        // the last branch of doGetDataSuccess, which opens the success screen.
                        getDataFromServer("https://app.service.example:8443/api/doctor/withdrawAccountAuditor", params, BaseResponse.class, true,null);

                    }
                } else {
                    ToastUtils2.showToast("请输入提现金额");
                }

            }

            @Override
            protected void onFastClick() {
                ToastUtils2.showToast("请不要重复点击");
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // The submit button's background only shows whether the field has any text;
                    // the real checks happen on click.
                    if (s.toString().length() > 0){
                        hasAmount = true;
                        submitButton.setBackgroundResource(R.drawable.shape_invite_user);
                    } else {
                        hasAmount = false;
                        submitButton.setBackgroundResource(R.drawable.shape_d8d8_20);
                    }
                }catch (Exception e){
                    hasAmount = false;
                    submitButton.setBackgroundResource(R.drawable.shape_d8d8_20);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //最多输入两位小数
                String inputString = s.toString();
                int i = inputString.indexOf(".");
                // Returns when there is no dot or the dot is the first character, so ".123" is
                // left untouched.
                if (i <= 0) return;
                // Example: "1.234" has its dot at index 1 and three digits after it, so the
                // character at index 4 is deleted, giving "1.23". The delete triggers this watcher
                // again, which then finds two digits and stops.
                if (inputString.length() - i - 1 > 2) {
                    s.delete(i + 3, i + 4);//限制只能输入两个小数
                }
            }
        });
        imgCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The SMS-code row appears only while exactly four characters of image captcha are
                // entered, and hides otherwise.
                if (s.toString().trim().length()==4){
                    codeLayout.setVisibility(View.VISIBLE);
                }else {
                    codeLayout.setVisibility(View.GONE);
                }
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests an SMS code for the doctor's phone together with the typed image
                // captcha; a successful reply starts the countdown in doGetDataSuccess.
                HttpParams params = new HttpParams();
                params.put("mobileNo", phone);
                params.put("type", "withdraw");
                params.put("imgCode",imgCodeInput.getText().toString().trim());
                getDataFromServer("https://app.service.example:8443/api/msg/msgSend/smsCode", params, GetVCodeResponse.class, true, getCodeButton);
            }
        });
    }

    /**
     * Requests a new captcha image for the phone; the reply is a BaseStringResponse whose data
     * doGetDataSuccess turns into a bitmap.
     */
    private void loadImgCode() {
        HttpParams params = new HttpParams();
        params.put("mobileNo", phone);
        getDataFromServer("https://app.service.example:8443/api/msg/msgSend/captcha", params, BaseStringResponse.class, true,imgCodeImage);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E result) {
        super.doGetDataSuccess(result);
        // Types are tested in this order, and only the first match runs.
        if (result instanceof GetBankNoResponse) {
            bankData = ((GetBankNoResponse) result).getData();
            if (!TextUtils.isEmpty(bankData.getBankNumber())){
                // Spaces are removed before the last four digits are taken. For example, "1111
                // 2222 3333" becomes "111122223333" and shows as "(3333)" after the bank name.
                String bankCard = bankData.getBankNumber().replace(" ", "");
                bankNameText.setText(bankData.getBankName() + "(" + bankCard.substring(bankCard.length() - 4) + ")");
                withdrawEntity.setAccountNum(bankCard);
            }

        } else if (result instanceof GetVCodeResponse) {
            // The button stays disabled until the countdown reaches zero, which blocks repeat
            // requests.
            getCodeButton.setEnabled(false);
            // The worker copies the starting value and counts down its own local copy, posting
            // each new value to the UI thread. After 120 one-second sleeps it posts 0, which
            // re-enables the button and resets countdown to 120.
            final int start = countdown;
            countdownThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int left = start;
                    while (left > 0) {
                        try {
                            Thread.sleep(1000);
                            left--;
                            final int shown = left;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countdown = shown;
                                    getCodeButton.setText("(" + countdown + "s)重发");
                                    if (countdown <= 0) {
                                        getCodeButton.setEnabled(true);
                                        getCodeButton.setText("获取验证码");
                                        countdown = 120;
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            });
            countdownThread.start();
        } else if (result instanceof BaseStringResponse){
            BaseStringResponse stringResponse = (BaseStringResponse) result;
            if (!TextUtils.isEmpty(stringResponse.getData())){
                imgCodeImage.setImageBitmap(BitmapUtils.toBitmap(stringResponse.getData()));
            }
        }else {
            // Reached by the withdrawal reply. The entity gets the pay type and the available
            // cents, then the success screen opens and this form closes.
            withdrawEntity.setBankType(PayType.wx_card);
            withdrawEntity.setAvailableMoney(getIntent().getIntExtra("amount",0));
            Intent intent = new Intent(mContext, WithdrawSuccessActivity.class);
            intent.putExtra("moneyEntity",withdrawEntity);
            startActivity(intent);

            finish();
        }
    }

    @Override
    protected void doGetErrorData(String msg) {
        super.doGetErrorData(msg);
        ToastUtils2.showToast(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The icon and the hint text both toggle agreement, swapping the icon between the
            // selected and empty images.
            case R.id.iv_img:
            case R.id.tv_hint:
                if (!agreed) {
                    agreed = true;
                    agreeCheckIcon.setImageResource(R.mipmap.cb_selected_gray);
                } else {
                    agreed = false;
                    agreeCheckIcon.setImageResource(R.drawable.null_round);
                }
                break;
            // Opens WebActivity with the service agreement title and payTreatyUrl.
            case R.id.tv_protocol:
                protocolIntent.putExtra("title","共享经济综合服务协议");
                protocolIntent.putExtra("url", ApiUrls.payTreatyUrl);
                protocolIntent.setClass(this,WebActivity.class);
                startActivity(protocolIntent);
                break;
            // Tapping the captcha image fetches a fresh one.
            case R.id.iv_show_img:
                loadImgCode();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from UpBankActivity reloads the changed card into
        // bankData.
        getDataFromServer("https://app.service.example:8443/api/bank/getByNo", null, GetBankNoResponse.class, true,null);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown worker so it posts nothing to this destroyed screen.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        super.onDestroy();
    }
}
