/*
 * Lets the user pay for a course by account balance, WeChat Pay or Alipay. Tapping a payment row
 * sets payType, and the commit button creates an order on the server. doGetDataSuccess answers
 * that order by calling the payment endpoint chosen by payType. It then hands the returned data to
 * the Alipay SDK or the WeChat SDK, or treats a plain reply as a finished balance payment. Alipay
 * results come back through payHandler and WeChat results through a broadcast, and a successful
 * result from either leads to onPaySuccess, which posts a SelectionFlag event and closes the
 * screen.
 */
package com.misarel.android.view.home.player;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.AllPayResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.WxPayResponse;
import com.misarel.android.common.okhttp.response.player.CollegeCollegeOrder;
import com.misarel.android.event.SelectionFlag;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AlipayResult;
import com.misarel.android.view.home.OrderListActivity;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程支付
 */
public class CoursePaymentActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton alipayRadio;
    private RadioButton balanceRadio;
    private RadioButton wxPayRadio;
    /**
     * Stays 0 until a payment row is tapped; onClick refuses to create an order while it is 0, and
     * doGetDataSuccess picks the payment endpoint and reply type from it.
     */
    private int payType = 0;// 支付类型  1：余额支付  2：微信支付  3：支付宝支付
    private TextView className;//购买的课名
    private TextView courseNameText;
    private TextView sumMoneyText;
    private TextView originalPriceText;
    private TextView presentPriceText;
    private IWXAPI wxApi;
    /**
     * When true, onResume closes every activity except MainActivity and OrderListActivity, opens
     * the order list and finishes this screen.
     */
    private boolean openOrderListOnResume;//判断是否需要在支付结束后进入订单列表页面


    //****************************支付宝支付Start*********************>

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity; the Alipay worker thread posts its result here so that the toast
     * and finish run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" leads to onPaySuccess; every other status shows the same
                    // failure toast and leaves the screen open.
                    if (TextUtils.equals(resultStatus, "9000")) {

                        onPaySuccess();
                    } else {
                        // 判断resultStatus 为非 "9000"则代表可能支付失败
                        ToastUtils2.showToast("支付宝支付失败!");
                    }
                    break;
                }
            }
        }
    };

    /**
     * 支付宝支付
     */
    private void startAlipayPay(final AllPayResponse rsp) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread; its result map is
        // wrapped in a Message tagged SDK_PAY_FLAG and handed back to payHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CoursePaymentActivity.this);
                // The order string from the payAli reply is passed to the SDK unchanged.
                Map<String, String> result = alipay.payV2(rsp.getData(), true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    //****************************支付宝支付End*********************<

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_course_payment, R.string.title_sign_up_for_courses);
    }

    @Override
    protected void initView() {
        findViewById(R.id.rl_pay_balance).setOnClickListener(this);
        findViewById(R.id.rl_pay_wxpay).setOnClickListener(this);
        findViewById(R.id.rl_pay_alipay).setOnClickListener(this);
        findViewById(R.id.tv_pay_commit).setOnClickListener(this);
        WebView process = findViewById(R.id.web_process);
        balanceRadio = findViewById(R.id.rb_pay_balance);
        wxPayRadio = findViewById(R.id.rb_pay_wxpay);
        alipayRadio = findViewById(R.id.rb_pay_alipay);
        sumMoneyText = findViewById(R.id.tv_pay_sum_money);
        courseNameText = findViewById(R.id.course_name);
        className = findViewById(R.id.class_name);
        originalPriceText = findViewById(R.id.original_price);
        presentPriceText = findViewById(R.id.present_price);
        //选择type判断是大课还是小课，设置不同的title内容
        if ("curriculum".equals(getIntent().getStringExtra("type"))) {
            courseNameText.setText(getIntent().getStringExtra("title"));
            className.setVisibility(View.GONE);
        } else {
            courseNameText.setText(getIntent().getStringExtra("title"));
            className.setText(getIntent().getStringExtra("classTitle"));
        }

        //判断是否是课院内部，显示不同金额
        if (getIntent().getStringExtra("interior") != null && "common".equals(getIntent().getStringExtra("interior"))) {
            // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
            // strike-through.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originalPriceText.setText("¥" + getIntent().getStringExtra("fee"));
            presentPriceText.setText("¥" + getIntent().getStringExtra("interiorFee"));
            sumMoneyText.setText("¥" + getIntent().getStringExtra("interiorFee"));
        } else {
            originalPriceText.setVisibility(View.GONE);
            presentPriceText.setText("¥" + getIntent().getStringExtra("fee"));
            sumMoneyText.setText("¥" + getIntent().getStringExtra("fee"));
        }

        // The WeChat API is created and registered here, before doGetDataSuccess can send any
        // PayReq through it.
        wxApi = WXAPIFactory.createWXAPI(mContext, "your_wechat_app_id", true);
        wxApi.registerApp("your_wechat_app_id");

        //注册微信支付后返回的广播消息
        payResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {

                // WeChat reports its outcome through this broadcast as an int extra "data": 0
                // leads to onPaySuccess, -1 to a failure toast and -2 to a cancel toast; any other
                // value is ignored.
                int result = arg1.getExtras().getInt("data");// 返回处理
                if (result == 0) {
                    onPaySuccess();
                } else if (result == -1) {
                    ToastUtils2.showToast("微信支付失败!");
                } else if (result == -2) {
                    ToastUtils2.showToast("微信支付取消!");
                }
            }
        };
        //注册BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter("payment.broadcast.action");
        // Registered as not exported, so broadcasts from other apps do not reach the receiver.
        ContextCompat.registerReceiver(this, payResultReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // The first reply after commit is the new order. Its orderNo is posted to the endpoint
        // that matches payType. The response class chosen here decides which branch below handles
        // the next reply: balance pay gives a plain BaseResponse, WeChat a WxPayResponse and
        // Alipay an AllPayResponse.
        if (response instanceof CollegeCollegeOrder) {
            HttpParams params = new HttpParams();
            Class<? extends BaseResponse> responseClass = BaseResponse.class;
            String url = "";
            if (payType == 1) {
                url = "https://app.service.example:8443/api/college/order/payYue";
            } else if (payType == 2) {
                url = "https://app.service.example:8443/api/college/order/payWeiXin";
                responseClass = WxPayResponse.class;
            } else if (payType == 3) {
                url = "https://app.service.example:8443/api/college/order/payAli";
                responseClass = AllPayResponse.class;
            }
            CollegeCollegeOrder collegeCollegeOrder = (CollegeCollegeOrder) response;
            params.put("orderNo", collegeCollegeOrder.getData().getOrderNo());
            getDataFromServer(url, params, responseClass, true, null);
        } else if (response instanceof AllPayResponse) {//支付宝支付
            AllPayResponse allPayResponse = (AllPayResponse) response;
            if (allPayResponse != null && allPayResponse.getData() != null) {
                startAlipayPay(allPayResponse);
            } else {
                ToastUtils2.showToast("获取支付信息失败");
            }
        } else if (response instanceof WxPayResponse) {
            WxPayResponse.DataBean data = ((WxPayResponse) response).getData();
            // Every request field except packageValue comes from the server's prepay data;
            // packageValue is the fixed value the WeChat SDK expects for app payments. The outcome
            // arrives later through payResultReceiver.
            PayReq request = new PayReq();
            request.appId = data.getAppid();
            request.partnerId = data.getPartnerid();
            request.prepayId = data.getPrepayid();
            request.nonceStr = data.getNoncestr();
            request.timeStamp = data.getTimestamp();
            request.packageValue = "Sign=WXPay";
            request.sign = data.getSign();
            wxApi.sendReq(request);
        } else {
            // The balance payment reply lands here, because it is neither an order nor a
            // third-party payment response, so it counts as paid with no further step.
            onPaySuccess();
        }

    }

    /**
     * The SelectionFlag value tells listeners whether a large course was bought;
     * CurriculumMainActivity hides its pay bar and reloads only on true.
     */
    private void onPaySuccess(){
        ToastUtils2.showToast("支付成功");
        if ("curriculum".equals(getIntent().getStringExtra("type"))) {
            EventBus.getDefault().post(new SelectionFlag(true));
        }else {
            EventBus.getDefault().post(new SelectionFlag(false));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pay_balance:
                payType = 1;
                balanceRadio.setChecked(true);
                wxPayRadio.setChecked(false);
                alipayRadio.setChecked(false);
                break;
            case R.id.rl_pay_wxpay:
                payType = 2;
                balanceRadio.setChecked(false);
                wxPayRadio.setChecked(true);
                alipayRadio.setChecked(false);
                break;
            case R.id.rl_pay_alipay:
                payType = 3;
                balanceRadio.setChecked(false);
                wxPayRadio.setChecked(false);
                alipayRadio.setChecked(true);
                break;
            case R.id.tv_pay_commit:// 立即支付
                // An order is created only once a method is chosen; courseNo and interior are
                // forwarded from the launching intent unchanged.
                if (payType == 1 || payType == 2 || payType == 3) {
                    HttpParams params = new HttpParams();
                    params.put("courseNo", getIntent().getStringExtra("courseNo"));
                    params.put("interior", getIntent().getStringExtra("interior"));
                    getDataFromServer("https://app.service.example:8443/api/college/add/collegeOrder", params, CollegeCollegeOrder.class, false, null);
                } else {
                    ToastUtils2.showToast("请选择支付方式");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Assigned in initView; it handles the WeChat payment result broadcast.
     */
    private BroadcastReceiver payResultReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        if (openOrderListOnResume) {
            try {
                // A failure here is only printed, so the order list still opens even if the other
                // activities could not be closed.
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(mContext, OrderListActivity.class);
            // CLEAR_TOP brings back an OrderListActivity already on the stack and drops anything
            // above it, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

}
