/*
 * Runs the withdrawal form for a WeChat or Alipay payout. initView reads the pay type, the
 * available balance in cents and the account extras from the launching Intent, sets up the views
 * and requests an image captcha for the doctor's phone. The user then enters the image code,
 * requests an SMS code and submits; checkAndSubmit validates the form and withdraw posts the
 * request. Every server reply arrives in doGetDataSuccess, which branches on the response class to
 * start the SMS countdown, mark WeChat as bound, draw the captcha or open WithdrawSuccessActivity.
 * The agreed flag is shared by the agreement toggle, WeChat binding and submission, and the WeChat
 * auth code comes back through the MessageSink callback onWechatAuthCode while the activity is
 * registered.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.common.bean.WithdrawMoneyEntitiy;
import com.misarel.android.common.myenum.PayType;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.BindWeiChartResponse;
import com.misarel.android.common.okhttp.response.GetVCodeResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.BitmapUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.MessageSink;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.WebActivity;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WithdrawMoneyActivity extends BaseActivity
        implements View.OnClickListener, MessageSink {
    private ImageView icon;            // 支付方式icon
    private EditText moneyInput;       // 金额输入
    private EditText codeInput;        // 验证码输入
    private TextView getCodeView;      // 验证码
    private TextView submitView;       // 提交
    private EditText zfbAccountInput;  // 账户输入框 手机号或支付宝

    private EditText nameInput;        // 真实姓名
    private TextView availableMoneyView; // 可提现金额
    private LinearLayout moneyLayout, wechatLayout; // 包含输入框 微信布局
    private TextView hintView; // 同意文字
    private TextView wechatPhoneView, wechatTipsView; // 微信账号显示 绑定/变更按钮
    private TextView protocolView; // 协议地址

    private WithdrawMoneyEntitiy entity; // 实体
    /**
     * Seconds left on the SMS resend timer. The countdown thread starts from a copy of it, the
     * UI-thread updates write the remaining seconds back, and it resets to 120 when it reaches
     * zero.
     */
    private int countdown = 120;         // 获取验证码秒数
    /**
     * Background thread that ticks the resend timer; onDestroy interrupts it so it stops posting
     * label updates.
     */
    private Thread countdownThread;
    /**
     * Sent as bankType in the withdraw request and stored in entity; initView and onWechatAuthCode
     * derive it from payType.
     */
    private PayType selectedPayType = PayType.zhifubao; // 微信  支付宝
    /**
     * Compared against the requested amount after that amount is converted from yuan to cents,
     * e.g. 1234 here means 12.34 yuan.
     */
    private int availableMoney = 0;      // 可提现金额  单位 分
    private ImageView agreeCheckBox;     // 同意选择
    /**
     * Read from the launching Intent's payType extra; it is 0 when the extra is absent, and then
     * neither the WeChat nor the Alipay setup branch in initView runs.
     */
    private int payType;                 // 2 微信  3 支付宝

    /**
     * Gates Alipay submission, and WeChat binding while the tips label reads 绑定; initView sets it
     * from the account kind and pay type, and the agreement checkbox toggles it.
     */
    private boolean agreed = false; // 是否同意不同意

    /**
     * Taken from MainActivity.doctorInfo in initView and used in the label shown after a
     * successful WeChat bind.
     */
    private String doctorName; // 医生姓名
    /**
     * Set from the Alipay input in checkAndSubmit and sent as payeeAccount; the WeChat path does
     * not assign it there.
     */
    private String account; // 账号
    private Intent protocolIntent = new Intent();

    private RelativeLayout maskLayout;
    private LinearLayout imgCodeLayout;
    private EditText imgCodeInput;
    private ImageView imgCodeView;
    /**
     * Phone number used for both the image captcha and the SMS code requests; it stays empty
     * unless MainActivity.doctorInfo is present when initView runs.
     */
    private String mobileNo = "";

    /**
     * Records the account, balance and amount in entity before sending, so the success screen can
     * show them once the server confirms. money is in cents, and the request carries the auth
     * token, payout type, payee account, name and SMS code.
     */
    private void withdraw(int money, String name, String account, String code) {
        entity.setAccountNum(account);
        entity.setAvailableMoney(availableMoney);
        entity.setMoney(money);
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("orderPrice", money);
        httpParams.put("bankType", selectedPayType.toString());
        httpParams.put("payeeAccount", account);
        httpParams.put("accountName", name);
        httpParams.put("code", code);
        getDataFromServer("https://api.example:8443/api/doctor/withdrawAccountAuditor", httpParams, BaseResponse.class, true, getCodeView);
    }

    /**
     * Requests an image captcha for mobileNo; the reply comes back as a BaseStringResponse whose
     * data doGetDataSuccess decodes into a bitmap for imgCodeView.
     */
    private void loadImgCode() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobileNo", mobileNo);
        getDataFromServer("https://api.example:8443/api/msg/msgSend/captcha", httpParams, BaseStringResponse.class, true, imgCodeView);
    }

    /**
     * Validates the form in order and stops at the first failure with a toast. It checks the
     * agreement and the Alipay account (or a bound WeChat), then the amount range in yuan, the SMS
     * code and the real name, and finally the amount in cents against availableMoney before
     * calling withdraw.
     */
    private void checkAndSubmit() {
        // 验证账号
        if (payType == 3) { // 支付宝
            if (!agreed) {
                ToastUtils2.show("请阅读并同意共享经济综合服务协议");
                return;
            }
            account = zfbAccountInput.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastUtils2.show("请输入本人的支付宝账号");
                return;
            }
        } else if (payType == 2 && TextUtils.isEmpty(wechatPhoneView.getText().toString().trim())) { // 微信
            ToastUtils2.show("请绑定本人实名认证的微信");
            return;
        }
        // 检查提现金额范围
        String moneyStr = moneyInput.getText().toString().trim();
        // Text that cannot be parsed counts as 0.0 here, so it fails the 10 yuan minimum.
        if (MedicineUtils.toFloat(moneyStr, 0.0F) < 10) {
            ToastUtils2.show("提现金额要不小于10元");
            return;
        }
        if (MedicineUtils.toFloat(moneyStr, 0.0F) > 20000) {
            ToastUtils2.show("提现金额不能超过2万元");
            return;
        }
        String code = codeInput.getText().toString().trim();
        // 检查是否填写
        if (TextUtils.isEmpty(moneyStr)) {
            ToastUtils2.show("请输入提现金额");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.show("请输入手机校验码");
            return;
        }
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            ToastUtils2.show("无真实姓名，不可提现");
            return;
        }
        // 检查提取金额是否超过可提现金额
        int money = Math.round(Float.parseFloat(moneyStr) * 100);
        if (money > availableMoney) {
            ToastUtils2.show("提取金额超出可提现金额");
            return;
        }
        // 提现
        withdraw(money, nameInput.getText().toString(), account, code);
    }

    /**
     * Called at the end of initView. The SingleClickListener set here replaces the plain click
     * listener that initView put on submitView, so taps go through checkAndSubmit and rapid repeat
     * taps only show a toast.
     */
    private void bindListeners() {
        submitView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                checkAndSubmit();
            }

            @Override
            protected void onFastClick() {
                ToastUtils2.show("不要重复点击");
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
                // Shows the layout held in imgCodeLayout only while the trimmed captcha text is
                // exactly four characters; any other length, empty included, hides it.
                if (s.toString().trim().length() == 4) // 只有图形验证码有效了
                    imgCodeLayout.setVisibility(View.VISIBLE);
                else
                    imgCodeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts WeChat login authorization with the userinfo scope if the WeChat app is installed.
     * The resulting auth code is delivered later to onWechatAuthCode rather than returned here.
     */
    private void bindWechat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api != null && api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "_state";
            api.sendReq(req);
        } else {
            ToastUtils2.show("用户未安装微信");
        }
    }

    /**
     * Single entry point for successful replies, dispatched on the response class. The final else
     * handles the withdraw reply, and only status 1 moves on to the success screen.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof GetVCodeResponse) {
            getCodeView.setEnabled(false);
            // The thread counts down from this local copy instead of reading the field from the
            // background thread; each tick posts the new value back to the UI thread.
            final int start = countdown;
            countdownThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int left = start;
                    while (true && left > 0) {
                        try {
                            // Sleeping before each decrement gives one label update per second,
                            // e.g. starting at 120 the label reads (119s)重发 after the first second
                            // and resets after 120 ticks.
                            Thread.sleep(1000);
                            left--;
                            final int shown = left;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countdown = shown;
                                    getCodeView.setText("(" + countdown + "s)重发");
                                    // At zero the button is re-enabled and countdown is restored
                                    // to 120, so the next SMS request starts a full timer.
                                    if (countdown <= 0) {
                                        getCodeView.setEnabled(true);
                                        getCodeView.setText("获取验证码");
                                        countdown = 120;
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt from onDestroy lands here during sleep and ends the
                            // thread.
                            return;
                        }
                    }
                }
            });
            countdownThread.start();
        } else if (response instanceof BindWeiChartResponse) {
            // Non-null data counts as a successful bind: the label switches to 变更 and the
            // agreement is treated as accepted.
            if (((BindWeiChartResponse) response).getData() != null) {
                wechatPhoneView.setText(doctorName + "的微信");
                wechatTipsView.setText("变更");
                agreed = true;
            }
        } else if (response instanceof BaseStringResponse) {
            BaseStringResponse res = ((BaseStringResponse) response);
            // The captcha arrives as an encoded string in data, and BitmapUtils turns it into a
            // bitmap; an empty string leaves the previous image in place.
            if (!TextUtils.isEmpty(res.getData())) {
                Bitmap photo = BitmapUtils.stringToBitmap(res.getData());
                imgCodeView.setImageBitmap(photo);
            }
        } else {
            if (1 == response.getStatus()) {
                Intent intent = new Intent(mContext, WithdrawSuccessActivity.class);
                // withdraw filled entity before the request, so the success screen gets the
                // submitted amount, account and balance.
                intent.putExtra("moneyEntity", entity);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void doGetErrorData(String errorMessage) {
        super.doGetErrorData(errorMessage);
        ToastUtils2.show(errorMessage);
    }

    /**
     * Registers as a message sink first so the WeChat auth code can reach onWechatAuthCode. The
     * steps below read the Intent extras, bind the views and set visibility and the agreed flag,
     * and later blocks override earlier ones.
     */
    @Override
    protected void initView() {
        ((BaseApplication) getApplication()).getAppSettings().register(this);

        entity = new WithdrawMoneyEntitiy();

        // 初始化控件
        Intent intent = getIntent();
        payType = intent.getIntExtra("payType", 0);
        // Balance in cents. It defaults to 0, and then every amount of at least 10 yuan fails the
        // balance check in checkAndSubmit.
        availableMoney = intent.getIntExtra("availableMoney", 0);
        getCodeView = (TextView) findViewById(R.id.tv_withdraw_get_code);
        submitView = (TextView) findViewById(R.id.tv_account_withdraw);
        availableMoneyView = (TextView) findViewById(R.id.tv_withdraw_money_available);
        nameInput = (EditText) findViewById(R.id.tv_withdraw_money_name);
        moneyLayout = (LinearLayout) findViewById(R.id.ll_money);
        hintView = (TextView) findViewById(R.id.tv_hint);
        protocolView = (TextView) findViewById(R.id.tv_protocol);
        agreeCheckBox = (ImageView) findViewById(R.id.iv_img);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat_money);
        wechatPhoneView = (TextView) findViewById(R.id.tv_wechat_money_phone);
        wechatTipsView = (TextView) findViewById(R.id.tv_wechat_tips);
        maskLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        imgCodeLayout = (LinearLayout) findViewById(R.id.ll_show_img_code);
        imgCodeInput = (EditText) findViewById(R.id.et_login_img_code);
        imgCodeView = (ImageView) findViewById(R.id.iv_show_img);
        imgCodeLayout = (LinearLayout) findViewById(R.id.ll_show_code);

        wechatTipsView.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        hintView.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        imgCodeView.setOnClickListener(this);

        // 设置可提现金额
        try {
            // centsToYuan formats the cent balance for display; the try keeps a failure here, or
            // while reading doctorInfo, from stopping the rest of setup.
            availableMoneyView.setText("可提现金额：".concat(MedicineUtils.centsToYuan(availableMoney)) + "元");
            // 设置当前查询医生信息
            if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getName())) doctorName = MainActivity.doctorInfo.getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        icon = (ImageView) findViewById(R.id.iv_withdraw_money_icon);
        TextView titleText = (TextView) findViewById(R.id.tv_withdraw_money_title);
        zfbAccountInput = (EditText) findViewById(R.id.et_withdraw_money_phone);
        findViewById(R.id.iv_tips).setOnClickListener(this);
        codeInput = (EditText) findViewById(R.id.et_withdraw_money_code);
        moneyInput = (EditText) findViewById(R.id.et_withdraw_money_real);
        getCodeView.setOnClickListener(this);
        // bindListeners later replaces this listener, and onClick has no case for this view.
        submitView.setOnClickListener(this);

        //姓名
        if (!TextUtils.isEmpty(getIntent().getStringExtra("doctorName"))) {
            nameInput.setText(getIntent().getStringExtra("doctorName"));
        } else {
            nameInput.setText("");
        }
        // 账号已填写且非特殊账号时，姓名不可编辑
        if (!TextUtils.isEmpty(zfbAccountInput.getText().toString().trim())) {
            // The name field becomes read-only only for ordinary accounts (isSpecial "n") whose
            // account input already holds text; special accounts re-enable it further down.
            if (getIntent().getStringExtra("isSpecial").equals("n")) {
                nameInput.setFocusableInTouchMode(false);
                nameInput.setFocusable(false);
                nameInput.setEnabled(false);
            }
        }

        // Without doctor info, mobileNo stays empty and no captcha is requested at startup;
        // tapping the captcha image requests one later.
        if (MainActivity.doctorInfo != null) {
            mobileNo = MainActivity.doctorInfo.getPhone();
            loadImgCode();
        }

        // 设置控件显示
        if (2 == payType) {//微信
            // A non-empty openId means WeChat is already bound, so the screen shows the bound
            // label with 变更 and counts the agreement as accepted. Otherwise it shows 绑定, and the
            // tap handler then requires agreement first.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("openId"))) {
                icon.setImageResource(R.mipmap.wx_pay);
                titleText.setText("微信提现");
                moneyLayout.setVisibility(View.GONE);
                wechatLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    wechatPhoneView.setText(nameInput.getText().toString().trim() + "的微信");
                } else {
                    wechatPhoneView.setText("本人的微信");
                }
                wechatTipsView.setText("变更");
                selectedPayType = PayType.weixin;
                entity.setBankType(selectedPayType);
                agreed = true;
            } else {
                wechatTipsView.setText("绑定");
                if (!TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    wechatPhoneView.setHint("请绑定" + nameInput.getText().toString().trim() + "实名认证的微信");
                } else {
                    wechatPhoneView.setHint("请绑定本人实名认证的微信");
                }
                icon.setImageResource(R.mipmap.wx_pay);
                titleText.setText("微信提现");
                moneyLayout.setVisibility(View.GONE);
            }
        } else if (3 == payType) { // 支付宝
            icon.setImageResource(R.mipmap.ali_pay);
            titleText.setText("支付宝提现");
            selectedPayType = PayType.zhifubao;
            wechatLayout.setVisibility(View.GONE);
            entity.setBankType(selectedPayType);
            // 已有支付宝账号时直接填入
            if (!TextUtils.isEmpty(getIntent().getStringExtra("zfbId"))) {
                zfbAccountInput.setText(getIntent().getStringExtra("zfbId"));
            } else {
                if (!TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    zfbAccountInput.setHint("请输入" + nameInput.getText().toString().trim() + "的支付宝账号");
                } else {
                    zfbAccountInput.setHint("请绑定本人实名认证的支付宝账号");
                }
            }
        }
        // 普通账号使用支付宝时
        if (getIntent().getStringExtra("isSpecial").equals("n") && payType == 3) {
            if (TextUtils.isEmpty(zfbAccountInput.getText().toString().trim())) {
                agreed = false;
                maskLayout.setVisibility(View.VISIBLE);
            } else {
                agreed = true;
                maskLayout.setVisibility(View.INVISIBLE);
            }
        }
        // WeChat always hides the mask and counts as agreed, whatever binding state was set above.
        if (payType == 2) {
            agreed = true;
            maskLayout.setVisibility(View.INVISIBLE);
        }
        // 如果是特殊账号
        if (getIntent().getStringExtra("isSpecial").equals("y")) {
            nameInput.setFocusableInTouchMode(true);
            nameInput.setFocusable(true);
            nameInput.setEnabled(true);
            maskLayout.setVisibility(View.INVISIBLE);
            agreed = true;
        }
        // 初始化绑定事件
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Limits the amount to at most two decimals. Each setText fires this watcher
                // again, but the corrected text matches no branch that changes it, so the
                // recursion stops after one pass.
                String moneyText = s.toString();
                // A leading dot becomes "0." with the cursor after it, e.g. typing "." yields
                // "0.".
                if (moneyText.startsWith(".")) {
                    moneyInput.setText("0.");
                    moneyInput.setSelection(2);
                } else if (moneyText.startsWith("0.00")) {
                    moneyInput.setText("0.01");
                    moneyInput.setSelection(4);
                } else if (moneyText.contains(".")) {
                    // More than two digits after the dot are cut, not rounded: "12.345" keeps
                    // everything up to the dot index plus three and becomes "12.34".
                    if (moneyText.length() - moneyText.indexOf(".") - 1 > 2) {
                        String newText = moneyText.substring(0, moneyText.indexOf(".") + 3);
                        moneyInput.setText(newText);
                        moneyInput.setSelection(newText.length());
                    }
                }
            }
        });
        bindListeners();
    }

    /**
     * Receives the WeChat auth code through the MessageSink registration. It refreshes the pay
     * type on entity and posts the code to the bind endpoint, whose BindWeiChartResponse reply is
     * handled in doGetDataSuccess.
     */
    @Override
    public void onWechatAuthCode(String code) {
        // 根据支付类型设置field
        if (payType == 2) {
            selectedPayType = PayType.weixin;
        } else if (payType == 3) {
            selectedPayType = PayType.zhifubao;
        }
        entity.setBankType(selectedPayType);
        HttpParams httpParams = new HttpParams();
        httpParams.put("code", code);
        getDataFromServer("https://api.example:8443/api/doctor/bindWechat", httpParams, BindWeiChartResponse.class, true, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Requests the SMS code with the phone number and the entered image captcha; a
            // GetVCodeResponse reply starts the resend countdown.
            case R.id.tv_withdraw_get_code:
                HttpParams params = new HttpParams();
                params.put("mobileNo", mobileNo);
                params.put("type", "withdraw"); // 短信类型
                params.put("imgCode", imgCodeInput.getText().toString().trim()); // 图文验证码
                getDataFromServer("https://api.example:8443/api/msg/msgSend/smsCode", params, GetVCodeResponse.class, true, getCodeView);
                break;
            case R.id.tv_wechat_tips:
                // Agreement is required only for a first bind (label 绑定); changing an existing
                // binding (变更) goes straight to WeChat.
                if (wechatTipsView.getText().toString().trim().equals("绑定")) {
                    if (!agreed) {
                        ToastUtils2.show("请阅读并同意共享经济综合服务协议");
                        return;
                    }
                }
                bindWechat();
                break;
            case R.id.iv_img:
            case R.id.tv_hint:
                // Both the checkbox image and the hint text toggle agreement and swap the checkbox
                // drawable to match.
                if (!agreed) {
                    agreed = true;
                    agreeCheckBox.setImageResource(R.mipmap.cb_selected_gray);
                } else {
                    agreed = false;
                    agreeCheckBox.setImageResource(R.drawable.null_round);
                }
                break;
            case R.id.tv_protocol:
                protocolIntent.putExtra("title", "共享经济综合服务协议");
                protocolIntent.putExtra("url", ApiUrls.payTreatyUrl);
                protocolIntent.setClass(this, WebActivity.class);
                startActivity(protocolIntent);
                break;
            case R.id.iv_tips:
                DialogUtils.showImageDialog(this);
                break;
            case R.id.iv_show_img: // 刷新验证码
                loadImgCode();
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_withdraw_money, R.string.title_withdraw_money);
    }

    @Override
    protected void onDestroy() {
        // Interrupting the countdown thread ends its sleep loop; unregistering stops WeChat auth
        // codes from reaching this activity after it is destroyed.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        ((BaseApplication) getApplication()).getAppSettings().unregister(this);
        super.onDestroy();
    }
}
