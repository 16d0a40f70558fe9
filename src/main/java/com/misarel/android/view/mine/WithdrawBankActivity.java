/*
 * Runs a withdrawal screen that sends money to a bank card. On start it loads the saved payee
 * name, card number and bank code, and fetches a base64 captcha image; entering a four-character
 * image code reveals the SMS-code row. Tapping get-code sends that image code with the stored
 * phone to request an SMS and starts a 120-second resend countdown. The withdraw button validates
 * the form, converts yuan to fen and submits. A status of 1 opens the success screen with the
 * filled entity. doGetDataSuccess tells the replies apart by response class.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.WithdrawMoneyEntitiy;
import com.misarel.android.common.myenum.PayType;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorWithDrawResponse;
import com.misarel.android.common.okhttp.response.GetVCodeResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.BitmapUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.mine.account.InformationActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.HashMap;
import java.util.Map;

public class WithdrawBankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views looked up in initView; each must be bound there before the listeners or server
     * callbacks touch it.
     */
    private TextView getCodeButton, bankNameView, bankCardLastNumView, availableMoneyView, hintView ,protocolView;//获取验证码
    private RelativeLayout rootLayout;
    private LinearLayout cardLayout, nameLayout, codeLayout;
    private ImageView imgView,captchaImage;
    private EditText etCard, etCode, etName, etMoney,imgCodeInput;
    /**
     * Filled by submitWithdraw and passed to the success screen, so it only holds real values
     * after a submit.
     */
    private WithdrawMoneyEntitiy withdrawMoneyEntity;
    /**
     * availableMoney is in fen (shown through formatFenToYuan). countdown holds the seconds left
     * before a new SMS can be requested and goes back to 120 when the timer ends. bankCode stays 0
     * until the server reply or the bank dialog sets it.
     */
    private int availableMoney = 0, countdown = 120, bankCode = 0;
    /**
     * Kept so onDestroy can interrupt it, which stops further UI updates after the screen is gone.
     */
    private Thread countdownThread;
    /**
     * Bank code to display name. It is shared by the bank dialog and by the lookup that turns the
     * server's bank code into a name.
     */
    private Map<Integer, String> bankNames = new HashMap<>();
    private WithdrawDialog bankDialog;
    /**
     * Reused for each trip to the card-adding screen; extras are overwritten on every use.
     */
    private Intent supplementIntent = new Intent();
    /**
     * Empty unless the doctor info holds a phone. It is sent with both the captcha and the SMS
     * requests.
     */
    private String phone = "";

    /**
     * orderPrice is in fen. bankCode goes out as bankCard, and the typed card number goes out as
     * bankNumber. The entity is filled before the request so it is ready when a BaseResponse with
     * status 1 comes back.
     */
    private void submitWithdraw(int orderPrice, String name, String phoneTmp, String code, String account) {
        withdrawMoneyEntity.setAccountNum(account);
        withdrawMoneyEntity.setBankType(PayType.wx_card);
        withdrawMoneyEntity.setAvailableMoney(availableMoney);
        withdrawMoneyEntity.setMoney(orderPrice);
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("orderPrice", orderPrice);
        params.put("bankType", PayType.wx_card.getChName());//提现到微信卡
        params.put("bankCard", bankCode);
        params.put("bankNumber", account);
        params.put("accountName", name);
        params.put("code", code);//验证码
        getDataFromServer("https://app.example:8443/api/doctor/withdrawAccountAuditor", params, BaseResponse.class, true, getCodeButton);
    }

    /**
     * The reply arrives as a BaseStringResponse whose data is a base64 image, decoded in
     * doGetDataSuccess.
     */
    private void requestCaptcha() {
        HttpParams params = new HttpParams();
        params.put("mobileNo", phone);
        getDataFromServer("https://app.example:8443/api/msg/msgSend/captcha", params, BaseStringResponse.class, true, captchaImage);
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast. The amount
     * must lie between 10 and 20000 yuan, judged as a float with 0 for unparsable text. The amount
     * in fen must also not exceed availableMoney.
     */
    private void validateAndWithdraw() {
        if (TextUtils.isEmpty(bankNameView.getText().toString().trim())) {
            ToastUtils2.showToast("请选择银行卡");
            return;
        }
        String orderPrice = etMoney.getText().toString().trim();
        if (MedicineUtils.toFloat(orderPrice, 0.0f) < 10) {
            ToastUtils2.showToast("提现金额要不小于10元");
            return;
        } else if (MedicineUtils.toFloat(orderPrice, 0.0f) > 20000) {
            ToastUtils2.showToast("提现金额不能超过2万元");
            return;
        }
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(orderPrice)) {
            ToastUtils2.showToast("请输入提现金额");
            return;
        }
        String account = etCard.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils2.showToast("请输入银行卡号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.showToast("请输入手机校验码");
            return;
        }
        if (TextUtils.isEmpty(etName.getText().toString())) {
            ToastUtils2.showToast("无真实姓名，不可提现");
            return;
        }
        // Yuan to fen with rounding, so float error does not lose a fen: "12.34" gives 1234.
        int money = Math.round(Float.parseFloat(orderPrice) * 100);
        // Both sides are in fen; availableMoney came from the launching intent.
        if (money > availableMoney) {
            ToastUtils2.showToast("提取金额超出可提现金额");
            return;
        }
        submitWithdraw(money, etName.getText().toString(), phone, code, account);

    }

    private void setListeners() {
        // SingleClickListener splits taps into single and fast ones; only a single tap validates
        // and submits, and a fast repeat just shows a toast.
        findViewById(R.id.tv_account_withdraw).setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                validateAndWithdraw();
            }

            @Override
            protected void onFastClick() {
                ToastUtils2.showToast("不要重复点击");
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
                // The SMS-code row appears only when the trimmed image code is exactly four
                // characters. Deleting a character hides it again.
                if (s.toString().trim().length() == 4) {
                    codeLayout.setVisibility(View.VISIBLE);
                } else {
                    codeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // Subclass checks come before the final BaseResponse branch; otherwise every reply would
        // be taken as a withdrawal result.
        if (response instanceof GetVCodeResponse) {
           // Disabled so no new SMS can be requested during the countdown; it is enabled again
           // when the count reaches 0.
           getCodeButton.setEnabled(false);
            // Captured once, so the thread counts down from the field's value at this moment,
            // normally 120.
            final int start = countdown;
            countdownThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // Each second the thread posts the new count to the UI thread. Views and the
                    // countdown field are changed only there.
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
                                    // At 0 the button is restored and countdown is reset to 120,
                                    // ready for the next request.
                                    if (countdown <= 0) {
                                        getCodeButton.setEnabled(true);
                                        getCodeButton.setText("获取验证码");
                                        countdown = 120;
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Interruption, as sent by onDestroy, ends the loop without touching
                            // the button again.
                            return;
                        }
                    }
                }
            });
            countdownThread.start();

        } else if (response instanceof DoctorWithDrawResponse) {

            DoctorWithDrawResponse doctorWithDrawResponse = (DoctorWithDrawResponse) response;
            DoctorWithDrawResponse.DataBean data = doctorWithDrawResponse.getData();
            if (null != data) {
                etName.setText(data.getWechatName());
                etCard.setText(data.getBankNum());//银行卡号

                // bankNames is filled in initView before the info request is sent, so it is
                // normally non-empty here. The code string must parse as an int; a code missing
                // from the map leaves the bank name blank while bankCode is still set.
                if (!TextUtils.isEmpty(data.getBankCode()) && bankNames.size() > 0) {
                    bankCode = Integer.parseInt(data.getBankCode());
                    for (Map.Entry<Integer, String> bank : bankNames.entrySet()) {
                        if (bank.getKey() == Integer.parseInt(data.getBankCode())) {
                            bankNameView.setText(bank.getValue());
                        }
                    }
                }
            }
        } else if (response instanceof BaseStringResponse) {
            // Captcha reply from requestCaptcha; an empty payload leaves the previous image in
            // place.
            BaseStringResponse base64Res = (BaseStringResponse) response;
            if (!TextUtils.isEmpty(base64Res.getData())) {
                captchaImage.setImageBitmap(BitmapUtils.base64ToBitmap(base64Res.getData()));
            }

        } else if (response instanceof BaseResponse) {
            //提现提交
            if (1 == response.getStatus()) {
                Intent intent = new Intent(mContext, WithdrawSuccessActivity.class);
                intent.putExtra("moneyEntity", withdrawMoneyEntity);
                startActivity(intent);
                finish();
            }


        }
    }

    @Override
    protected void doGetErrorData(String errorMsg) {
        // Base handling runs first; the message is then always shown to the user as a toast.
        super.doGetErrorData(errorMsg);
        ToastUtils2.showToast(errorMsg);
    }

    @Override
    protected void initView() {

        // Keys are the bank codes the server uses in the info reply, and the dialog reports one
        // back on selection.
        bankNames.put(1002, "工商银行");
        bankNames.put(1005, "农业银行");
        bankNames.put(1003, "建设银行");
        bankNames.put(1026, "中国银行");
        bankNames.put(1020, "交通银行");
        bankNames.put(1001, "招商银行");
        bankNames.put(1066, "邮储银行");
        bankNames.put(1006, "民生银行");
        bankNames.put(1010, "平安银行");
        bankNames.put(1021, "中信银行");
        bankNames.put(1004, "浦发银行");
        bankNames.put(1009, "兴业银行");
        bankNames.put(1022, "光大银行");
        bankNames.put(1027, "广发银行");
        bankNames.put(1025, "华夏银行");
        bankNames.put(1056, "宁波银行");
        bankNames.put(4836, "北京银行");
        bankNames.put(1024, "上海银行");
        bankNames.put(1054, "南京银行");
        bankNames.put(4755, "长子县融汇村镇银行");
        bankNames.put(4216, "长沙银行");
        bankNames.put(4051, "浙江泰隆商业银行");
        bankNames.put(4753, "中原银行");
        bankNames.put(4761, "企业银行（中国）");
        bankNames.put(4036, "顺德农商银行");
        bankNames.put(4752, "衡水银行");
        bankNames.put(4756, "长治银行");
        bankNames.put(4767, "大同银行");
        bankNames.put(4115, "河南省农村信用社");
        bankNames.put(4150, "宁夏黄河农村商业银行");
        bankNames.put(4156, "山西省农村信用社");
        bankNames.put(4166, "安徽省农村信用社");
        bankNames.put(4157, "甘肃省农村信用社");
        bankNames.put(4153, "天津农村商业银行");
        bankNames.put(4113, "广西壮族自治区农村信用社");
        bankNames.put(4108, "陕西省农村信用社");
        bankNames.put(4076, "深圳农村商业银行");
        bankNames.put(4052, "宁波鄞州农村商业银行");
        bankNames.put(4764, "浙江省农村信用社联合社");
        bankNames.put(4217, "江苏省农村信用社联合社");
        bankNames.put(4072, "江苏紫金农村商业银行股份有限公司");
        bankNames.put(4769, "北京中关村银行股份有限公司");
        bankNames.put(4778, "星展银行（中国）有限公司");
        bankNames.put(4766, "枣庄银行股份有限公司");
        bankNames.put(4758, "海口联合农村商业银行股份有限公司");
        bankNames.put(4763, "南洋商业银行（中国）有限公司");
        withdrawMoneyEntity = new WithdrawMoneyEntitiy();

        // Selecting a bank stores its code for submitWithdraw and shows its name in the bank row.
        bankDialog = new WithdrawDialog(this, R.style.transparentFrameWindowStyle, bankNames, new WithdrawDialog.OnBankSelectListener() {
            @Override
            public void onBankSelected(int result, String bankName) {
                bankCode = result;
                bankNameView.setText(bankName);
            }
        });

        if (MainActivity.doctorInfo != null) phone = MainActivity.doctorInfo.getPhone();

        LinearLayout showImgLayout = (LinearLayout) findViewById(R.id.ll_show_img_code);
        imgCodeInput = (EditText) findViewById(R.id.et_login_img_code);
        captchaImage = (ImageView) findViewById(R.id.iv_show_img);
        codeLayout = (LinearLayout) findViewById(R.id.ll_show_code);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        cardLayout = (LinearLayout) findViewById(R.id.ll_layout_card);
        nameLayout = (LinearLayout) findViewById(R.id.ll_layout_name);
        hintView = (TextView) findViewById(R.id.tv_hint);
        protocolView = (TextView) findViewById(R.id.tv_protocol);
        imgView = (ImageView) findViewById(R.id.iv_img);
        // The amount arrives in fen; 0 when the extra is absent, and then any withdrawal fails the
        // balance check.
        availableMoney = getIntent().getIntExtra("availableMoney", 0);
        findViewById(R.id.tv_withdraw_get_code).setOnClickListener(this);
        findViewById(R.id.ll_bank).setOnClickListener(this);
        bankNameView = (TextView) findViewById(R.id.bank_name);
        bankCardLastNumView = (TextView) findViewById(R.id.bank_card_last_num);
        //提现金额
        etMoney = (EditText) findViewById(R.id.et_withdraw_money_real);
        //微信绑定姓名
        etName = (EditText) findViewById(R.id.tv_withdraw_name);
        getCodeButton = (TextView) findViewById(R.id.tv_withdraw_get_code);
        //可提现金额
        availableMoneyView = (TextView) findViewById(R.id.tv_withdraw_available);
        //银行卡号
        etCard = (EditText) findViewById(R.id.tv_withdraw_card);
        //验证码
        etCode = (EditText) findViewById(R.id.tv_withdraw_verification_code);

        imgView.setOnClickListener(this);
        hintView.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        captchaImage.setOnClickListener(this);

        if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getName())) {
            bankNameView.setHint("请选择" + MainActivity.doctorInfo.getName() + "的银行卡");
        }

        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        // The saved name, card number and bank code come back as a DoctorWithDrawResponse and
        // prefill the form.
        getDataFromServer("https://app.example:8443/api/doctor/withdraw/info", params, DoctorWithDrawResponse.class, true, null);

        availableMoneyView.setText("可提现金额：".concat(MedicineUtils.formatFenToYuan(availableMoney)).concat("元"));
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable = s.toString();
                // A leading dot, such as ".", becomes "0." with the cursor after it.
                if (editable.startsWith(".")) {
                    etMoney.setText("0.");
                    etMoney.setSelection(2);
                    return;
                }
                // Any text starting with "0.00" is replaced by "0.01", so a zero amount cannot be
                // typed.
                if (editable.startsWith("0.00")) {
                    etMoney.setText("0.01");
                    etMoney.setSelection(4);
                    return;
                }
                // Extra decimals are cut: for "3.456", start is 1, end is 5, display is 3, so the
                // text becomes substring(0, 4), which is "3.45".
                if (editable.contains(".")) {
                    int end = editable.length();
                    int start = editable.indexOf(".");
                    int display = end - start - 1;
                    if (display > 2) {
                        String cutString = editable.substring(0, start + 3);
                        etMoney.setText(cutString);
                        etMoney.setSelection(cutString.length());
                    }
                }

            }
        });

        // When isSpecial is "y", the card and name rows are shown and the root layout is hidden.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("isSpecial")) && getIntent().getStringExtra("isSpecial").equals("y")) {
            cardLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.INVISIBLE);
        }
        // The captcha is fetched and listeners are attached last, once every view field is bound.
        requestCaptcha();
        setListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, including one from the card-adding screen opened with request 200, closes
        // this screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void setLayout() {
        // Sets the layout resource and title for this screen.
        setLayoutView(R.layout.activity_withdraw_bank, R.string.title_withdraw_money);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends the typed image code with the phone; a GetVCodeResponse reply starts the
            // countdown.
            case R.id.tv_withdraw_get_code:
                HttpParams get = new HttpParams();
                get.put("mobileNo", phone);
                get.put("type", "withdraw");
                get.put("imgCode", imgCodeInput.getText().toString().trim());
                getDataFromServer("https://app.example:8443/api/msg/msgSend/smsCode", get, GetVCodeResponse.class, true, null);
                break;
            case R.id.ll_bank:
                // When isSpecial is "n" and no card extra was given, the card-adding screen opens
                // instead of the bank dialog, carrying the card, payType and availableMoney
                // extras.
                if(!TextUtils.isEmpty(getIntent().getStringExtra("isSpecial")) && getIntent().getStringExtra("isSpecial").equals("n") && TextUtils.isEmpty(getIntent().getStringExtra("card"))){
                    supplementIntent.putExtra("type", "添加银行卡");
                    supplementIntent.putExtra("card", getIntent().getStringExtra("card"));
                    supplementIntent.putExtra("payType", getIntent().getIntExtra("payType", -1));
                    supplementIntent.putExtra("availableMoney", availableMoney);
                    supplementIntent.setClass(this, InformationActivity.class);
                    startActivityForResult(supplementIntent, 200);
                    return;
                }
                bankDialog.show();

                break;
            case R.id.iv_show_img:
                // Tapping the captcha image fetches a new one.
                requestCaptcha();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Null until the first SMS reply; interrupting ends the thread through its
        // InterruptedException path.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        super.onDestroy();
    }
}
