/*
 * Shows an existing order's price breakdown from the server and lets the user pay it by account
 * balance, WeChat or Alipay. initView reads the order number, the classical-order bean and the
 * doctorPay flag from the launching intent. It also wires the views and payment rows, registers a
 * receiver for WeChat results and requests the order detail. doGetDataSuccess fills the screen
 * from that detail, stores it in orderData, and later handles whichever payment response class was
 * requested. The commit button picks requestUrl and responseClass from payType, doctorPay and
 * payChannel, may first collect an SMS code, then calls requestPay. Once an external payment app
 * or page has been started, onResume leaves for the order list.
 */
package com.misarel.android.view.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.AliPayResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.CommitOrderShowResponse;
import com.misarel.android.common.okhttp.response.GetHandleTypePriceResponse;
import com.misarel.android.common.okhttp.response.GetVCodeResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.common.okhttp.response.WxPayResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.WebActivity;
import com.misarel.android.widget.QrCodePopup;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 提交订单
 */
public class CommitOrderShowActivity extends BaseActivity {
    /**
     * Order number from the launching intent; only a non-empty value triggers the detail request
     * in initView. requestPay sends orderData's number, not this one.
     */
    private String orderNo;
    private WebView payWebView;
    /**
     * Order detail from the server; null until the detail response arrives, and the commit button
     * refuses to pay while it is null. navigateToPaySuccess reads its real price.
     */
    private CommitOrderShowResponse.DataBean orderData;
    /**
     * 0 means nothing chosen yet, 1 balance, 2 WeChat, 3 Alipay; set only by the three row click
     * listeners and passed on to PaySuccessActivity.
     */
    private int payType = 0;//支付方式
    private IWXAPI wxApi;
    private BroadcastReceiver payResultReceiver;
    /**
     * Read from the intent; in the WeChat case a value containing "wx" selects the app-payment
     * parameters, any other value selects a payment link to share. The link is used only when
     * doctorPay is true.
     */
    private String payChannel;
    private TextView boilCostText, boilSumCostText, urgentCostText, drugstoreText, addressText, sumMoneyText, medicineMoneyText, sumMoneyBeforeText,
            medicineDiscountText, diagnosisTitleText, diagnosisMoneyText, totalText, serviceNameText,
            urgentMoneyText, boilMoneyText, deliveryMoneyText, commitText, voucherNumText, voucherMoneyText, voucherContentText, voucherShowText,
            serviceMoneyText, addressMsgText, hintText, aiServiceMoneyText;
    private RecyclerView prescriptionRecycler, expressRecycler;
    /**
     * Its isClassics code decides which sections doGetDataSuccess hides, its channel type sets the
     * fee title, and its record number is needed to request the SMS code.
     */
    private ClassicalOrderResponse.DataBean classicalOrder;
    private PrescriptionCommitAdapter prescriptionAdapter;
    private RadioButton radioBalance, radioWxPay, radioAliPay, radioNotBoil, radioNeedBoil, radioChooseDrugstore, radioChooseAddress, radioAddressHint, radioExpressOne;
    private RelativeLayout needBoilLayout, balanceLayout, wxPayLayout, alipayLayout, drugstoreLayout, chooseAddressLayout;
    private RelativeLayout voucherLayout, expressTypeLayout;
    private LinearLayout voucherMoneyLayout, serviceLayout, boilLayout, addressContainer, deliveryLayout, urgentLayout, needBoilUrgentLayout, aiServiceLayout, expressLayout,
            msgLayout;
    private CheckBox checkUrgent;
    /**
     * Chosen on each commit together with responseClass and read later by requestPay, which may
     * run from the SMS dialog after the click handler has returned.
     */
    private String requestUrl = "";//请求支付的链接
    /**
     * Passed to the request so the reply is parsed as this class; doGetDataSuccess then picks its
     * branch by instanceof on that class.
     */
    private Class responseClass = BaseResponse.class;//返回类
    /**
     * SMS code for balance payment; set on dialog confirm and cleared after success and on any
     * error, so a failed attempt prompts for a new code.
     */
    private String verifyCode;
    private ImageView moneyDetailIcon;
    /**
     * Set once an Alipay page or app has been opened; onResume checks it to leave the screen when
     * the user comes back.
     */
    private boolean paymentStarted = false;
    /**
     * Set when WeChat is asked to open a mini program or a share; onResume treats it like
     * paymentStarted.
     */
    private boolean miniProgramLaunched = false;
    /**
     * True pays on this device through the SDKs or a shared link; false shows a QR code for
     * another phone to scan instead.
     */
    private boolean doctorPay;

    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * main thread's looper. The Alipay worker thread posts its result here, and the UI work then
     * runs on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The raw result map from payV2 is wrapped to read its status; only "9000"
                    // counts as success, and every other status, including a cancel, shows the
                    // same failure toast.
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        navigateToPaySuccess();
                    } else {
                        ToastUtils2.show("支付宝支付失败!");
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        // Extras the caller must supply: the order number, the classical-order bean, an optional
        // doctorPay flag (default false) and, further down, payChannel.
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("classBeanOrderNo");
        classicalOrder = (ClassicalOrderResponse.DataBean) intent.getSerializableExtra("classBean");
        // 是否医生支付
        doctorPay = intent.getBooleanExtra("doctorPay", false);
        // 支付页
        payWebView = findViewById(R.id.web_process);
        // 煎制费用（单个）
        boilCostText = findViewById(R.id.tv_pay_boil_cost);
        // 煎制费用（总计）
        boilSumCostText = findViewById(R.id.tv_pay_boil_sum_cost);
        // 加急费用
        urgentCostText = findViewById(R.id.tv_pay_urgent_cost);
        // 配送药店
        drugstoreText = findViewById(R.id.tv_pay_drugstore);
        // 配送地址
        addressText = findViewById(R.id.tv_pay_address);
        // 总金额
        sumMoneyText = findViewById(R.id.tv_pay_sum_money);
        // 商品总金额
        medicineMoneyText = findViewById(R.id.tv_pay_medicine_money);
        voucherMoneyLayout = findViewById(R.id.ll_voucher_mone);
        // 商品总金额（优惠前）
        sumMoneyBeforeText = findViewById(R.id.tv_pay_sum_money_before);
        // 优惠券内容
        voucherContentText = findViewById(R.id.tv_voucher_content);
        // 配送地址提示信息
        addressMsgText = findViewById(R.id.tv_address_msg);
        hintText = findViewById(R.id.tv_hint_particles_msg);
        // 药店自取
        drugstoreLayout = findViewById(R.id.rl_pay_choose_drugstore);

        // setFlags replaces every paint flag, so anti-aliasing has to be added back beside the
        // strike-through.
        sumMoneyBeforeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        medicineMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // 商品优惠总金额
        medicineDiscountText = findViewById(R.id.tv_pay_medicine_money_discount);
        // 优惠券
        voucherLayout = findViewById(R.id.rl_voucher);
        // 诊金费用
        diagnosisTitleText = findViewById(R.id.tv_pay_diagnosis_title);
        // The title of this fee is set later from the channel type: "saoyisao" gives the
        // consultation-fee title and anything else gives the booking-fee title.
        diagnosisMoneyText = findViewById(R.id.tv_pay_diagnosis_money);
        // 药品总计
        totalText = findViewById(R.id.total);
        // 服务费用名称
        serviceNameText = findViewById(R.id.tv_service_name);

        // 药品处方list
        prescriptionRecycler = findViewById(R.id.recyclerView);
        // 加急费用
        urgentMoneyText = findViewById(R.id.tv_pay_urgent_money);
        // 煎制费用（开方）
        boilMoneyText = findViewById(R.id.tv_pay_boil_money);
        // 发货费用（配送费）
        deliveryMoneyText = findViewById(R.id.tv_pay_delivery_money);
        // 提交支付
        commitText = findViewById(R.id.tv_pay_commit);
        // 可用优惠券数量
        voucherNumText = findViewById(R.id.tv_voucher_num);
        // 可用优惠券面值
        voucherMoneyText = findViewById(R.id.tv_voucher_money);
        voucherShowText = findViewById(R.id.tv_voucher_money_show);

        // Only the need-boil and urgent containers are kept as fields because the detail handler
        // toggles them; the not-boil container is looked up here and not used further.
        LinearLayout notBoilLayout = findViewById(R.id.ll_pay_not_boil);
        needBoilLayout = findViewById(R.id.ll_pay_need_boil);
        boilLayout = findViewById(R.id.ll_boil_layout);
        addressContainer = findViewById(R.id.ll_address_layout);
        chooseAddressLayout = findViewById(R.id.rl_pay_choose_address);
        deliveryLayout = findViewById(R.id.ll_delivery_layout);
        urgentLayout = findViewById(R.id.ll_show_urgent);
        aiServiceLayout = findViewById(R.id.ll_ai_service);
        balanceLayout = findViewById(R.id.rl_pay_balance);
        radioBalance = findViewById(R.id.rb_pay_balance);
        radioWxPay = findViewById(R.id.rb_pay_wxpay);
        radioAliPay = findViewById(R.id.rb_pay_alipay);
        serviceMoneyText = findViewById(R.id.tv_pay_service_money);
        serviceLayout = findViewById(R.id.ll_service);
        msgLayout = findViewById(R.id.ll_layout_msg);
        radioAddressHint = findViewById(R.id.rb_pay_choose_address);

        aiServiceMoneyText = findViewById(R.id.tv_ai_pay_service_money);
        expressTypeLayout = findViewById(R.id.rl_express_type);
        expressRecycler = findViewById(R.id.recyclerView_express);
        radioExpressOne = findViewById(R.id.rb_express_one);
        moneyDetailIcon = findViewById(R.id.iv_money_detail);
        expressLayout = findViewById(R.id.ll_express);

        // The radio buttons cannot be tapped directly; selection goes through the row layouts
        // below so that payType and the checked button always change together.
        radioBalance.setChecked(false);
        radioBalance.setClickable(false);
        radioWxPay.setClickable(false);
        radioWxPay.setChecked(false);
        radioAliPay.setChecked(false);
        radioAliPay.setClickable(false);
        // 快递详情
        moneyDetailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title", "快递方式说明");
                intent.putExtra("url", "https://wap.clinic.example/html/app/ex_inst.html");
                intent.setClass(CommitOrderShowActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });
        payChannel = intent.getStringExtra("payChannel");

        // One API instance serves every WeChat request made here: app payment, mini program launch
        // and link sharing.
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");

        // The "data" extra is read as 0 success, -1 failure, -2 cancel; any other value is
        // ignored. Only success leaves the screen.
        payResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle b = intent.getExtras();
                int data = b.getInt("data");
                if (data == 0) // 支付成功
                {
                    navigateToPaySuccess();
                } else {
                    if (data == -1) // 支付失败
                    {
                        ToastUtils2.show("微信支付失败!");
                    } else if (data == -2) // 取消支付
                    {
                        ToastUtils2.show("微信支付取消!");
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("pay.broadcast.action");
        // Registered as not exported, so only broadcasts sent from inside this app reach it;
        // onDestroy unregisters it.
        ContextCompat.registerReceiver(this, payResultReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Each payment row sets payType and checks exactly one of the three radios, clearing the
        // other two.
        balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                radioBalance.setChecked(true);
                radioWxPay.setChecked(false);
                radioAliPay.setChecked(false);
            }
        });

        //微信支付
        wxPayLayout = (RelativeLayout) findViewById(R.id.rl_pay_wxpay);
        wxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                radioBalance.setChecked(false);
                radioWxPay.setChecked(true);
                radioAliPay.setChecked(false);
            }
        });

        //支付宝支付
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_pay_alipay);
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                radioBalance.setChecked(false);
                radioWxPay.setChecked(false);
                radioAliPay.setChecked(true);
            }
        });
        //不煎制
        RadioButton radioNoBoil = findViewById(R.id.rb_pay_not_boil);
        //煎制
        RadioButton radioNoSiBoil = findViewById(R.id.rb_pay_need_boil);
        //药店配送
        radioChooseDrugstore = findViewById(R.id.rb_pay_choose_drugstore);
        //上门配送
        radioChooseAddress = findViewById(R.id.rb_pay_choose_address);
        checkUrgent = (CheckBox) findViewById(R.id.cb_pay_need_boil_urgent);
        needBoilUrgentLayout = findViewById(R.id.ll_pay_need_boil_urgent);

        radioNotBoil = findViewById(R.id.rb_pay_not_boil);
        radioNeedBoil = findViewById(R.id.rb_pay_need_boil);

        // The boil choice is display-only here; the detail response sets which one is checked.
        radioNotBoil.setEnabled(false);
        radioNeedBoil.setEnabled(false);

        // Without an order number no detail is requested, orderData stays null and every commit
        // ends at the "payment info failed" toast.
        if (orderNo != null && !"".equals(orderNo)) {
            HttpParams httpParams = new HttpParams();
            httpParams.put("token", StoragePaths.authToken);
            httpParams.put("orderNo", orderNo);
            getDataFromServer("https://app.clinic.example:8443/api/order/detail", httpParams, CommitOrderShowResponse.class, true, null);
        }

        //提交订单
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK result is set before validation, so the caller receives OK even when the
                // user then leaves without paying.
                setResult(RESULT_OK);
                if (payType == 0) {
                    ToastUtils2.show("请选择支付方式");
                    return;
                }
                if (orderData == null) {
                    ToastUtils2.show("获取支付信息失败");
                    return;
                }
                // Compares the displayed total rather than a number; it matches only when
                // doGetDataSuccess wrote a zero real price into sumMoneyText. A zero total must be
                // paid from the balance, so every other method is rejected.
                if (sumMoneyText.getText().toString().equals("\u00A50.00") && payType != 1) {
                    ToastUtils2.show("金额为0，请用账户余额支付");
                    return;
                }
                HttpParams httpParams = new HttpParams();

                // Balance posts to the balance endpoint and expects a plain BaseResponse;
                // doGetDataSuccess treats that class as a finished payment.
                switch (payType) {
                    case 1:
                        requestUrl = "https://app.clinic.example:8443/api/order/balancePay";
                        responseClass = BaseResponse.class;
                        break;
                    case 2:
                        // With doctorPay, a "wx" channel asks for app-payment parameters
                        // (WxPayResponse). Any other channel asks for a payment link
                        // (PayForOtherResponse) that is shared into a WeChat chat.
                        if (!TextUtils.isEmpty(payChannel) && payChannel.contains("wx")) {
                            requestUrl = "https://app.clinic.example:8443/api/order/weixinParam";
                            responseClass = WxPayResponse.class;
                        } else {
                            requestUrl = "https://app.clinic.example:8443/api/order/otherPayUrl";
                            responseClass = PayForOtherResponse.class;
                        }

                        // Without doctorPay, the choice above is overridden and the WeChat case
                        // always ends on the parameter endpoint with WxPayResponse, which
                        // doGetDataSuccess shows as a QR code.
                        if (!doctorPay) {
                            httpParams.put("trade_type", "NATIVE");
                            requestUrl = "https://app.clinic.example:8443/api/order/weixinParam";
                            responseClass = WxPayResponse.class;
                        }
                        break;
                    // Both doctorPay cases use the same endpoint; doctorPay only matters once the
                    // AliPayResponse arrives, choosing between the SDK and a QR code.
                    case 3:
                        if (doctorPay) {
                            requestUrl = "https://app.clinic.example:8443/api/order/payParamForAlipay";
                        } else {
                            requestUrl = "https://app.clinic.example:8443/api/order/payParamForAlipay";
                        }
                        responseClass = AliPayResponse.class;
                        break;
                }

                // Balance payment may need an SMS code first; other methods go straight to
                // requestPay at the bottom.
                if (payType == 1) {
                    if (TextUtils.isEmpty(verifyCode)) {
                        String payVerify;
                        // The length check keeps substring(9, 10) in range. For example, flags
                        // "0000000001" gives "1", so an SMS code is required. Shorter or empty
                        // flags pay without a code, as on CommitOrderActivity.
                        if (!TextUtils.isEmpty(MainActivity.doctorInfo.getFlags()) && MainActivity.doctorInfo.getFlags().length() >= 10) {
                            // 第10位标志为1时余额支付需要短信验证码
                            payVerify = MainActivity.doctorInfo.getFlags().substring(9, 10);
                            if ("1".equals(payVerify)) {
                                // The dialog drives the rest of the flow. onSmsRequest sends the
                                // code, onConfirm stores it and pays, and cancel just closes the
                                // dialog without paying.
                                DialogUtils.showVerifyCodeDialog(mContext, "支付验证码", MainActivity.doctorInfo.getPhone(), "noUpdate", CommitOrderShowActivity.this, new DialogUtils.CommitOrderListener() {
                                    @Override
                                    public void onDismiss() {

                                    }

                                    @Override
                                    public void onSmsRequest(String message) {
                                        // The code is only requested when the classical order has
                                        // a record number; otherwise tapping "get code" sends
                                        // nothing.
                                        if (classicalOrder != null && !TextUtils.isEmpty(classicalOrder.getRecordNo())) {
                                            HttpParams httpParams = new HttpParams();
                                            httpParams.put("recordNo", classicalOrder.getRecordNo());
                                            getDataFromServer("https://app.clinic.example:8443/api/msg/msgSend/payOrder", httpParams, GetVCodeResponse.class, false, null);
                                        }
                                    }

                                    @Override
                                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog, String type, String code) {
                                        if (TextUtils.isEmpty(code)) {
                                            ToastUtils2.show("请获取验证码");
                                            return;
                                        }
                                        // Stored before requestPay so that requestPay adds it as
                                        // the vCode parameter.
                                        verifyCode = code;
                                        dialog.dismiss();
                                        requestPay();
                                    }

                                    @Override
                                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // A tenth flag other than "1" means balance payment goes ahead
                                // without a code.
                                requestPay();
                            }
                        } else {
                            requestPay();
                        }
                    }
                } else {
                    // WeChat and Alipay need no SMS step.
                    requestPay();
                }
            }
        });
    }

    @Override
    protected void setLayout() {
        // The layout and title are supplied to BaseActivity, which presumably inflates them before
        // initView runs, since initView looks up the views.
        setLayoutView(R.layout.activity_commit_order, R.string.title_commit_order_show);
    }

    /**
     * Prefers the web pay URL, which is loaded into the in-page WebView. Only when that URL is
     * empty does it fall back to the Alipay SDK with the old pay string.
     */
    private void startAliPay(final AliPayResponse response) {
        if (!TextUtils.isEmpty(response.getData().getNewPayUrl())) {
            String payUrl = response.getData().getNewPayUrl();
            boolean loadSuccess = loadPayWebPage(payWebView, payUrl);
            if (loadSuccess) {
                // loadPayWebPage always returns true, so the flag is set as soon as the page
                // starts loading; the next onResume then leaves the screen.
                paymentStarted = true;
            }
        } else {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask payTask = new PayTask(CommitOrderShowActivity.this);
                    // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                    // thread; passing true asks the SDK to show its loading UI.
                    Map<String, String> result = payTask.payV2(response.getData().getOldPayUrl(), true);
                    Log.i("msp", result.toString());

                    // what = 1 is the only case payHandler handles, and obj carries the result map
                    // it expects.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Appends the current milliseconds to the prefix, e.g. prefix "webpage" at 12345 ms gives
     * "webpage12345"; a null prefix yields the digits alone.
     */
    private String makeTransactionId(String prefix) {
        return (prefix == null) ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    /**
     * Needs orderData to be loaded, since the order number is taken from it. The vCode parameter
     * is added only for balance payment with a non-empty code. requestUrl and responseClass must
     * already be set by the commit handler.
     */
    private void requestPay() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("orderNo", orderData.getOrderNo());
        if (payType == 1 && !TextUtils.isEmpty(verifyCode)) {
            httpParams.put("vCode", verifyCode);
        }
        getDataFromServer(requestUrl, httpParams, responseClass, true, commitText);
    }

    /**
     * Reached from the Alipay handler, the WeChat receiver and the plain balance reply. It clears
     * the code, passes payType and the real price formatted from cents to yuan to
     * PaySuccessActivity, and finishes this screen.
     */
    private void navigateToPaySuccess() {
        verifyCode = "";
        Intent successIntent = new Intent(mContext, PaySuccessActivity.class);
        successIntent.putExtra("payType", payType);
        successIntent.putExtra("payMoney", MedicineUtils.formatCentsToYuan(orderData.getRealPrice()));
        startActivity(successIntent);
        finish();
    }

    /**
     * A plain substring test, so the marker counts anywhere in the URL, including in query text.
     */
    private boolean isAlipayStartUrl(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        }
        return false;
    }

    /**
     * Sets up the WebView for the Alipay web flow, with JavaScript, DOM storage and no cache, then
     * loads the URL. There is no failure path, so the result is always true.
     */
    private boolean loadPayWebPage(WebView webView, String url) {
        WebSettings webSettings = webView.getSettings();
        // 允许使用javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        //显示webPage
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        //处理访问的url地址
                        Logger.errorTagged("ok", "访问的url地址：" + url);
                        // App-start links are handed to the system as intents; all other links
                        // stay in this WebView. Returning true in both cases stops the WebView
                        // from handling the URL itself.
                        if (isAlipayStartUrl(url)) {
                            try {
                                // Set before the launch attempt, so even a link that fails to open
                                // makes onResume leave the screen.
                                paymentStarted = true;
                                Uri payUri = Uri.parse(url);
                                // URI_INTENT_SCHEME parses an "intent:" style URL into a full
                                // Intent. A malformed URL or a missing app throws, and the empty
                                // catch below just ignores it.
                                Intent appStartIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                // The BROWSABLE category and the cleared component and selector
                                // limit the intent parsed from the page to browsable activities
                                // chosen by the system, not a class named in the URL.
                                appStartIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                                appStartIntent.setComponent(null);
                                appStartIntent.setSelector(null);
                                startActivity(appStartIntent);
                            } catch (Exception e) {
                                // 无法启动支付宝时忽略
                            }
                        } else {
                            // Ordinary pages load in the same WebView instead of an external
                            // browser.
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
        //加载需要显示的网页
        webView.loadUrl(url);
        return true;
    }

    /**
     * Dispatches on the runtime type of the reply. Order detail fills the screen, and payment
     * replies start the matching payment flow. Any class not listed, such as the plain
     * BaseResponse from balance payment, falls through to the success page at the end.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof GetVCodeResponse) {
            // 验证码已发送，无需处理
        } else if (response instanceof CommitOrderShowResponse) {
            CommitOrderShowResponse commitOrderShowResponse = (CommitOrderShowResponse) response;
            CommitOrderShowResponse.DataBean data = commitOrderShowResponse.getData();
            if (data != null) {
                this.orderData = data;
                // The decoct field is split on commas into prescription numbers, e.g. "P1,P2"
                // gives [P1, P2]. The same raw string is also given to the adapter and later
                // compared with "n" to pick the boil radio.
                List<String> boilPrescriptionNoList = new ArrayList<>();
                if (!TextUtils.isEmpty(data.getDecoctMedicine())) {
                    Collections.addAll(boilPrescriptionNoList, data.getDecoctMedicine().split(","));
                }
                prescriptionRecycler.setLayoutManager(new GridLayoutManager(mContext, 1));
                prescriptionRecycler.setNestedScrollingEnabled(false);
                // Record kind is derived from the order's own classics code: "s" or "z" gives
                // SPECIAL and anything else gives COMMON. The adapter receives it as a parameter.
                if ("s".equals(data.getIsClassics()) || "z".equals(data.getIsClassics())) {
                    data.setRecordKind("SPECIAL");
                } else {
                    data.setRecordKind("COMMON");
                }
                // 快递
                if (!TextUtils.isEmpty(orderData.getExpressTypeCN())) {
                    expressLayout.setVisibility(View.VISIBLE);
                    expressTypeLayout.setVisibility(View.VISIBLE);
                    radioExpressOne.setText(orderData.getExpressTypeCN());
                    radioExpressOne.setChecked(true);
                }

                expressRecycler.setVisibility(View.GONE);

                // Visibility is set by the classical order's code. "f" and "z" hide the AI service
                // row but still fill its amount. "g" hides the prescription, drugstore, boil and
                // service rows. "b" hides everything about delivery and boiling. Other codes hide
                // only the AI service row.
                if ("f".equals(classicalOrder.getIsClassics()) || "z".equals(classicalOrder.getIsClassics())) {
                    aiServiceLayout.setVisibility(View.GONE);
                    aiServiceMoneyText.setText("¥" + MedicineUtils.formatCentsToYuan(data.getTreatmentFee()));
                } else if ("g".equals(classicalOrder.getIsClassics())) {
                    msgLayout.setVisibility(View.GONE);
                    prescriptionRecycler.setVisibility(View.GONE);
                    radioAddressHint.setVisibility(View.GONE);
                    drugstoreLayout.setVisibility(View.GONE);
                    boilLayout.setVisibility(View.GONE);
                    serviceNameText.setText("诊后病程管理");
                    serviceLayout.setVisibility(View.GONE);
                    aiServiceLayout.setVisibility(View.GONE);
                } else if ("b".equals(classicalOrder.getIsClassics())) {
                    msgLayout.setVisibility(View.GONE);
                    prescriptionRecycler.setVisibility(View.GONE);
                    addressContainer.setVisibility(View.GONE);
                    chooseAddressLayout.setVisibility(View.GONE);
                    drugstoreLayout.setVisibility(View.GONE);
                    boilLayout.setVisibility(View.GONE);
                    deliveryLayout.setVisibility(View.GONE);
                    voucherMoneyLayout.setVisibility(View.GONE);
                    needBoilUrgentLayout.setVisibility(View.GONE);
                } else {
                    aiServiceLayout.setVisibility(View.GONE);
                }
                // The adapter gets the prescription list, the split decoct numbers, the record
                // kind and the raw decoct string; notifyDataSetChanged after setAdapter makes it
                // draw the new list.
                prescriptionAdapter = new PrescriptionCommitAdapter(data.getPrescriptions(), boilPrescriptionNoList, data.getRecordKind(), data.getDecoctMedicine());
                prescriptionRecycler.setAdapter(prescriptionAdapter);
                prescriptionAdapter.notifyDataSetChanged();

                //商品优惠前总金额
                sumMoneyBeforeText.setText("");
                medicineMoneyText.setText("");

                sumMoneyBeforeText.setVisibility(View.GONE);
                medicineDiscountText.setText("¥" + MedicineUtils.formatCentsToYuan(data.getPrescriptionPrice()));
                // The title set here is overwritten below from the detail's own channel type, so
                // the detail's value is the one shown.
                if (classicalOrder != null) {
                    if ("saoyisao".equals(classicalOrder.getChannelType())) {
                        diagnosisTitleText.setText("诊    金");
                    } else {
                        diagnosisTitleText.setText("预约费");
                    }
                    // Code "k" turns the screen into an address-only order: the prescription, boil
                    // and service rows are hidden and the hint text is shown.
                    if ("k".equals(classicalOrder.getIsClassics())) {
                        aiServiceLayout.setVisibility(View.GONE);
                        serviceLayout.setVisibility(View.GONE);
                        serviceNameText.setText("诊后病程管理");
                        prescriptionRecycler.setVisibility(View.GONE);
                        hintText.setVisibility(View.VISIBLE);
                        boilLayout.setVisibility(View.GONE);
                        radioChooseAddress.setVisibility(View.GONE);
                        addressMsgText.setText("选择收货地址");
                    } else if ("n".equals(classicalOrder.getIsClassics()) || "y".equals(classicalOrder.getIsClassics())) {
                        serviceNameText.setText("诊后病程管理");
                    }
                }
                //需要配送则选择邮寄地址，否则选择药店
                if (data.getIsDelivery() != null && !"n".equals(data.getIsDelivery())) {
                    drugstoreText.setText("");
                    addressText.setText(data.getReceiveCityName() + data.getReceiveAddress());
                    deliveryMoneyText.setText("¥" + MedicineUtils.formatCentsToYuan(data.getDistributePrice()));

                    radioChooseDrugstore.setChecked(false);
                    radioChooseAddress.setChecked(true);

                    drugstoreLayout.setVisibility(View.GONE);
                } else {
                    drugstoreText.setText(data.getShopName());
                    addressText.setText("");
                    deliveryMoneyText.setText("\u00A50.00");

                    radioChooseDrugstore.setChecked(true);
                    radioChooseAddress.setChecked(false);

                    chooseAddressLayout.setVisibility(View.GONE);
                }

                // Only the exact value "n" means no boiling; an empty or null decoct field still
                // checks the need-boil radio.
                if ("n".equals(data.getDecoctMedicine())) {
                    radioNeedBoil.setChecked(false);
                    radioNotBoil.setChecked(true);
                } else {
                    radioNeedBoil.setChecked(true);
                    radioNotBoil.setChecked(false);
                }

                // The urgent rows show only when the order is urgent and the detail's code is not
                // "b"; the price texts change only when an urgent price is present.
                if ("n".equals(data.getIsUrgent())) {
                    needBoilUrgentLayout.setVisibility(View.GONE);
                    urgentLayout.setVisibility(View.GONE);
                    checkUrgent.setChecked(false);
                } else {
                    if (!"b".equals(data.getIsClassics())) {
                        checkUrgent.setChecked(true);
                        urgentLayout.setVisibility(View.VISIBLE);
                        needBoilUrgentLayout.setVisibility(View.VISIBLE);
                        if (data.getUrgentPrice() != null) {
                            urgentCostText.setText("¥" + MedicineUtils.formatCentsToYuan(data.getUrgentPrice()));
                            urgentMoneyText.setText("¥" + MedicineUtils.formatCentsToYuan(data.getUrgentPrice()));
                        }
                    }
                }

                if ("saoyisao".equals(data.getChannelType())) {
                    diagnosisTitleText.setText("诊    金");
                } else {
                    diagnosisTitleText.setText("预约费");
                }
                diagnosisMoneyText.setText("¥" + MedicineUtils.formatCentsToYuan(data.getInquiryPrice()));
                boilMoneyText.setText("¥" + MedicineUtils.formatCentsToYuan(data.getDecoctPrice()));
                boilSumCostText.setText("¥" + MedicineUtils.formatCentsToYuan(data.getDecoctPrice()));

                // Codes "g", "k", "n" and "y" show the treatment fee in the service row; all other
                // codes show the service fee.
                if ("g".equals(classicalOrder.getIsClassics()) ||
                        "k".equals(classicalOrder.getIsClassics()) ||
                        "n".equals(classicalOrder.getIsClassics()) ||
                        "y".equals(classicalOrder.getIsClassics())) {
                    serviceMoneyText.setText("¥" + MedicineUtils.formatCentsToYuan(data.getTreatmentFee()));
                } else {
                    serviceMoneyText.setText("¥" + MedicineUtils.formatCentsToYuan(data.getServiceFee()));
                }
                totalText.setText("¥" + MedicineUtils.formatCentsToYuan(data.getRealPrice()));
                // The real price goes to both totals; the commit handler's zero check reads this
                // text.
                sumMoneyText.setText("¥" + MedicineUtils.formatCentsToYuan(data.getRealPrice()));

                // A positive voucher amount is shown as a negative price; a zero or negative
                // amount leaves the text as laid out.
                if (data.getVoucherMoney() > 0) {
                    voucherMoneyText.setText("-\u00A5" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                }
                // Each voucher type sets its own description. HANDLE and DELIVERY waive a fee and
                // show no amount, and an unlisted type leaves both texts untouched. With no type,
                // a positive amount is still shown, and otherwise the voucher row is hidden.
                if (data.getVoucherType() != null) {
                    if (data.getVoucherType().equals("CASH")) {
                        voucherShowText.setText("-\u00A5" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                        voucherContentText.setText("订单优惠" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()) + "元");
                    } else if (data.getVoucherType().equals("PRESCRIPTION")) {
                        voucherShowText.setText("-\u00A5" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                        voucherContentText.setText("药材优惠" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()) + "元");
                    } else if (data.getVoucherType().equals("HANDLE")) {
                        voucherContentText.setText("免加工费");
                    } else if (data.getVoucherType().equals("DELIVERY")) {
                        voucherContentText.setText("免快递费");
                    } else if (data.getVoucherType().equals("liquid")) {
                        voucherShowText.setText("-\u00A5" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                        voucherContentText.setText("汤剂优惠" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                    } else if (data.getVoucherType().equals("plaster")) {
                        voucherShowText.setText("-\u00A5" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                        voucherContentText.setText("膏方优惠" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                    } else if (data.getVoucherType().equals("powder")) {
                        voucherShowText.setText("-\u00A5" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                        voucherContentText.setText("打粉优惠" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                    } else if (data.getVoucherType().equals("enriched")) {
                        voucherShowText.setText("-\u00A5" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                        voucherContentText.setText("浓缩优惠" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                    } else if (data.getVoucherType().equals("honey")) {
                        voucherContentText.setText("蜜丸优惠" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                        voucherShowText.setText("-\u00A5" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                    } else if (data.getVoucherType().equals("wbolus")) {
                        voucherContentText.setText("水丸优惠" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                        voucherShowText.setText("-\u00A5" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                    } else if (data.getVoucherType().equals("ebolus")) {
                        voucherContentText.setText("浓缩水丸优惠" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                        voucherShowText.setText("-\u00A5" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                    } else if (data.getVoucherType().equals("hbolus")) {
                        voucherContentText.setText("浓缩蜜丸优惠" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                        voucherShowText.setText("-\u00A5" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                    }
                } else if (data.getVoucherMoney() > 0) {
                    voucherShowText.setText("-\u00A5" + MedicineUtils.formatCentsToYuan(data.getVoucherMoney()));
                } else {
                    voucherMoneyLayout.setVisibility(View.GONE);
                }

            }
        } else if (response instanceof GetHandleTypePriceResponse) {
            // For code "t" the drugstore row is hidden and the urgent price is ignored; otherwise
            // a non-null reply supplies the urgent cost text.
            GetHandleTypePriceResponse handleTypePriceResponse = (GetHandleTypePriceResponse) response;
            GetHandleTypePriceResponse.DataBean data = handleTypePriceResponse.getData();
            if ("t".equals(classicalOrder.getIsClassics())) {
                drugstoreLayout.setVisibility(View.GONE);
                return;
            }
            if (data != null) {
                urgentCostText.setText("¥" + MedicineUtils.formatCentsToYuan(data.getUrgentPrice()));
            }
        } else if (response instanceof AliPayResponse) {
            // With doctorPay the SDK or web flow starts on this phone. Otherwise the new pay URL
            // is shown as a QR code anchored on the balance radio.
            AliPayResponse aliPayResponse = (AliPayResponse) response;
            if (aliPayResponse != null && aliPayResponse.getData() != null) {
                if (doctorPay) {
                    startAliPay(aliPayResponse);
                } else {
                    new QrCodePopup(mContext, radioBalance, aliPayResponse.getData().getNewPayUrl(), "支付宝扫描二维码，进行支付");
                }
            } else {
                ToastUtils2.show("获取支付信息失败");
            }
        } else if (response instanceof WxPayResponse) {
            WxPayResponse wxPayResponse = (WxPayResponse) response;
            WxPayResponse.DataBean data = wxPayResponse.getData();

            // Without doctorPay no request is sent to WeChat from here; the reply only feeds a QR
            // code.
            if (doctorPay) {
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getMiniPayUrl())) {
                        // Set before the request so that returning from the mini program sends the
                        // user to the order list.
                        miniProgramLaunched = true;
                        WXLaunchMiniProgram.Req miniReq = new WXLaunchMiniProgram.Req();
                        miniReq.userName = data.getAppid();
                        miniReq.path = data.getMiniPayUrl();  //拉起小程序的页面路径
                        miniReq.miniprogramType = 0;// 正式版
                        wxApi.sendReq(miniReq);  //拉起小程序
                    } else {
                        // Without a mini-program path the classic app-payment request is built
                        // from the server's signed fields; "Sign=WXPay" is the fixed package value
                        // WeChat app pay expects. Its outcome is handled by the
                        // pay.broadcast.action receiver set up in initView.
                        PayReq request = new PayReq();
                        request.appId = data.getAppid();
                        request.partnerId = data.getPartnerid();
                        request.prepayId = data.getPrepayid();
                        request.nonceStr = data.getNoncestr();
                        request.timeStamp = data.getTimestamp();
                        request.packageValue = "Sign=WXPay";
                        request.sign = data.getSign();
                        wxApi.sendReq(request);
                    }
                }
            } else {
                // An empty code URL still opens the popup, with the error text in place of a
                // payable link.
                if (data != null && !TextUtils.isEmpty(data.getCode_url())) {
                    new QrCodePopup(mContext, balanceLayout, data.getCode_url(), "微信扫描二维码，进行支付");
                } else {
                    new QrCodePopup(mContext, balanceLayout, "二维码错误", "微信扫描二维码，进行支付");
                }
            }
        } else if (response instanceof PayForOtherResponse) {
            // The reply's data is a payment link; it is sent as a web-page card to a WeChat chat
            // so another person can pay. The flag makes onResume leave once the user returns.
            PayForOtherResponse wxPayResponse = (PayForOtherResponse) response;
            String url = wxPayResponse.getData();
            if (!TextUtils.isEmpty(url)) {
                miniProgramLaunched = true;
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "云医助手";
                msg.description = "点击进行支付";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
                // The share icon is decoded and converted to PNG bytes for the card thumbnail.
                msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is made unique per request with the timestamp suffix.
                req.transaction = makeTransactionId("webpage");
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;
                wxApi.sendReq(req);
            } else {
                ToastUtils2.show("生成支付链接失败");
            }
        } else {
            // Here the reply is the plain balance-payment response, which is taken as a completed
            // payment.
            navigateToPaySuccess();
        }
    }

    @Override
    protected void doGetErrorData(String errorData) {
        // Shows the server's message and clears the SMS code, so the next balance attempt asks for
        // a new one.
        super.doGetErrorData(errorData);
        ToastUtils2.show(errorData);
        verifyCode = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 200 is passed back to this screen's caller with the
        // original intent, and the screen closes.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, getIntent());
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; the null check covers a destroy before initView
        // assigned the receiver.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are false on the first show, so only a return from Alipay or WeChat leaves
        // the screen. Every other activity except the main and order-list screens is finished, and
        // the order list is brought to the top with CLEAR_TOP. A failure in the tracker is only
        // logged so the navigation still happens.
        if (paymentStarted || miniProgramLaunched) {
            try {
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(mContext, OrderListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
