/*
 * Lets the user pick how an order gets paid: an Alipay or WeChat QR code fetched from the server,
 * a payment link shared into a WeChat chat, a text message sent through PhonePayActivity, a
 * doctor-pay flow, or a phone call to customer service. initView reads the order sources from the
 * Intent extras and resolves orderNo. The click handler refreshes or uses that number and either
 * starts a request through getDataFromServer or opens another screen. Server replies all arrive in
 * doGetDataSuccess, which branches on the response class to show a QrCodePopup, share the link, or
 * report an error. Screens started with request code 200 report back through onActivityResult,
 * which closes this screen with RESULT_OK.
 */
package com.misarel.android.view.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PayInfEntity;
import com.misarel.android.common.okhttp.response.AliPayResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetVCodeResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.common.okhttp.response.WxPayResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils;
import com.misarel.android.widget.QrCodePopup;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付方式选择
 */
public class PayChooseSelectShowActivity extends BaseActivity implements View.OnClickListener {
    //支付信息
    private PayInfEntity payInfo;
    //订单信息
    private OrderListResponse.DataBean.RowsBean orderBean;
    //经典方订单信息
    private ClassicalOrderResponse.DataBean classBean;
    //订单号
    private String orderNo;
    private TextView phoneText;
    private TextView alipayText;
    private TextView wechatText;
    /**
     * Besides choosing the number, this flag decides whether requestOtherPay sends the number as
     * recordNo or orderNo. It also sends the Alipay, WeChat and doctor-pay choices to
     * CommitOrderActivity instead of the direct server request.
     */
    private boolean noOrderStatus = false;//true时使用处方号或记录号
    private LinearLayout wechatLayout;
    private LinearLayout alipayLayout;
    private ImageView wechatPayIcon;
    private ImageView phonePayIcon;

    /**
     * Used only when it is non-null and non-empty. Otherwise orderNo keeps whatever value it
     * already had, which is null on first use.
     */
    private String classBeanOrderNo;//经典方子订单编号
    private TextView doctorPayText;
    private LinearLayout balanceLayout;
    private LinearLayout phonePayLayout;
    private LinearLayout wechatLinkLayout;
    private LinearLayout payDoctorLayout;

    /**
     * Created lazily on the first call-service tap and then reused. Until then
     * onRequestPermissionsResult has nothing to forward results to.
     */
    private PermissionHelper permissionHelper;
    private AlertDialog dialog;
    private boolean dialogShowing = false;

    /**
     * These are the runtime permissions required before the call dialog, which dials directly with
     * ACTION_CALL.
     */
    private String[] permissions = {Manifest.permission.CALL_PHONE};

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_pay_choose_select_show_sec, R.string.title_pay);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E result) {
        super.doGetDataSuccess(result);
        if (result instanceof AliPayResponse) {
            AliPayResponse aliPayResponse = (AliPayResponse) result;
            if (!TextUtils.isEmpty(aliPayResponse.getData().getNewPayUrl())) {
                new QrCodePopup(mContext, balanceLayout, aliPayResponse.getData().getNewPayUrl(), "支付宝扫描二维码，进行支付");
            } else if (!TextUtils.isEmpty(aliPayResponse.getData().getOldPayUrl())) {
                new QrCodePopup(mContext, balanceLayout, aliPayResponse.getData().getOldPayUrl(), "支付宝扫描二维码，进行支付");
            } else {
                ToastUtils.show("获取支付信息失败");
            }
        } else if (result instanceof WxPayResponse) {
            WxPayResponse wxPayResponse = (WxPayResponse) result;
            // Status 1 is the success code; code_url is handed to QrCodePopup with a hint text.
            // Any other status shows the server's own message.
            if (wxPayResponse.getStatus() == 1) {
                new QrCodePopup(mContext, balanceLayout, wxPayResponse.getData().getCode_url(), "微信或支付宝扫描二维码，进行支付");
            } else {
                ToastUtils.show(wxPayResponse.getMsg());
            }
        } else if (result instanceof PayForOtherResponse) {
            // The data string is the payment page URL. An empty one means no link was produced, so
            // nothing is shared.
            String data = ((PayForOtherResponse) result).getData();
            if (!TextUtils.isEmpty(data)) {
                shareWebpage(data);
            } else {
                ToastUtils.show("生成支付链接失败");
            }
        } else if (result instanceof GetVCodeResponse) {
        } else {
            if (dialogShowing && result.getStatus() == 1) {
                dialog.dismiss();
                dialogShowing = false;
            }
        }
    }

    @Override
    protected void doGetErrorData(String errorMessage) {
        super.doGetErrorData(errorMessage);
        ToastUtils.show(errorMessage);
    }

    @Override
    protected void initView() {
        // The extras payInf, orderBean and classBean are alternatives. The first non-null one,
        // checked in that order, decides where orderNo comes from.
        payInfo = (PayInfEntity) getIntent().getSerializableExtra("payInf");
        orderBean = (OrderListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("orderBean");
        classBean = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("classBean");
        classBeanOrderNo = getIntent().getStringExtra("classBeanOrderNo");
        noOrderStatus = getIntent().getBooleanExtra("noOrderStatus", false);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        alipayText = (TextView) findViewById(R.id.tv_alipay);
        wechatText = (TextView) findViewById(R.id.tv_wechat);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_alipay);
        wechatPayIcon = (ImageView) findViewById(R.id.iv_wechat_pay);
        phonePayIcon = (ImageView) findViewById(R.id.iv_phone_pay);
        doctorPayText = (TextView) findViewById(R.id.tv_doctor_pay);
        balanceLayout = (LinearLayout) findViewById(R.id.ll_balance);
        phonePayLayout = (LinearLayout) findViewById(R.id.ll_phone_pay);
        wechatLinkLayout = findViewById(R.id.ll_wechat_link);
        payDoctorLayout = findViewById(R.id.ll_pay_doctor);
        doctorPayText.setOnClickListener(this);
        alipayText.setOnClickListener(this);
        wechatText.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        phonePayLayout.setOnClickListener(this);
        wechatLinkLayout.setOnClickListener(this);
        payDoctorLayout.setOnClickListener(this);
        phonePayIcon.setOnClickListener(this);
        wechatPayIcon.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        // Example: with payInfo and orderBean null, a classBean and noOrderStatus true, orderNo
        // becomes the record number. With noOrderStatus false it takes classBeanOrderNo only when
        // that is non-empty, and otherwise stays null.
        if (payInfo != null) {
            orderNo = payInfo.getOrderNo();
        } else if (orderBean != null) {
            orderNo = orderBean.getOrderNo();
        } else if (classBean != null) {
            if (noOrderStatus) {
                orderNo = classBean.getRecordNo();
            } else {
                if (classBeanOrderNo != null && !"".equals(classBeanOrderNo)) {
                    orderNo = classBeanOrderNo;
                }
            }
        } else {
            if (classBeanOrderNo != null && !"".equals(classBeanOrderNo)) {
                orderNo = classBeanOrderNo;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used by every startActivityForResult here. A successful sub-flow
        // finishes this screen and hands RESULT_OK, with the original Intent, back to the caller.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click. Only the branches that open another screen fill it in.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_phone:
                // The permission check comes first. The confirmation dialog opens only after the
                // permission is granted.
                getCameraPermissions();
                break;
            case R.id.ll_wechat_link:
                // orderNo is resolved again here because these branches, unlike initView, switch
                // to the prescription number when noOrderStatus is true. requestOtherPay then
                // sends the number under the matching parameter name.
                if (payInfo != null) {
                    if (noOrderStatus) {
                        orderNo = payInfo.getPrescriptionNo();
                    } else {
                        orderNo = payInfo.getOrderNo();
                    }
                } else if (orderBean != null) {
                    if (noOrderStatus) {
                        orderNo = orderBean.getPrescriptionNo();
                    } else {
                        orderNo = orderBean.getOrderNo();
                    }
                } else if (classBean != null) {
                    if (noOrderStatus) {
                        orderNo = classBean.getRecordNo();
                    } else {
                        if (classBeanOrderNo != null && !"".equals(classBeanOrderNo)) {
                            orderNo = classBeanOrderNo;
                        }
                    }
                } else {
                    if (classBeanOrderNo != null && !"".equals(classBeanOrderNo)) {
                        orderNo = classBeanOrderNo;
                    }
                }
                requestOtherPay();
                break;
            case R.id.ll_alipay:
                // In noOrderStatus mode the Alipay choice is handed to CommitOrderActivity with
                // payType alipay. Its outcome returns through onActivityResult.
                if (noOrderStatus) {
                    intent.setClass(mContext, CommitOrderActivity.class);
                    intent.putExtra("doctorPay", false);
                    intent.putExtra("noOrderStatus", noOrderStatus);
                    intent.putExtra("orderBean", orderBean);
                    intent.putExtra("classBean", classBean);
                    intent.putExtra("payType", "alipay");
                    startActivityForResult(intent, 200);
                } else {
                    // tradeType 1 leaves out trade_type. The AliPayResponse reply is handled in
                    // doGetDataSuccess.
                    requestPay(AliPayResponse.class, "https://app.clinic.example:8443/api/order/payParamForAlipay", 1, wechatText);
                }
                break;

            case R.id.ll_wechat:
                if (noOrderStatus) {
                    intent.setClass(mContext, CommitOrderActivity.class);
                    intent.putExtra("doctorPay", false);
                    intent.putExtra("orderBean", orderBean);
                    intent.putExtra("classBean", classBean);
                    intent.putExtra("payType", "we_chat");
                    intent.putExtra("noOrderStatus", noOrderStatus);
                    startActivityForResult(intent, 200);
                } else {
                    // tradeType 0 adds trade_type NATIVE. The code_url of the WxPayResponse reply
                    // is then shown as a QR code.
                    requestPay(WxPayResponse.class, "https://app.clinic.example:8443/api/order/weixinParam", 0, alipayText);
                }
                break;
            case R.id.ll_pay_doctor:
                // Doctor pay tries three routes in order: noOrderStatus goes to
                // CommitOrderActivity, a non-empty classBeanOrderNo goes to
                // CommitOrderShowActivity, and everything else goes to ChoosePayActivity. The
                // early returns stop the later routes from running.
                if (noOrderStatus) {
                    intent.setClass(mContext, CommitOrderActivity.class);
                    intent.putExtra("doctorPay", true);
                    intent.putExtra("orderBean", orderBean);
                    intent.putExtra("payChannel", getIntent().getStringExtra("payChannel"));
                    intent.putExtra("classBean", classBean);
                    intent.putExtra("noOrderStatus", noOrderStatus);
                    startActivityForResult(intent, 200);
                    return;
                }
                if (classBeanOrderNo != null && !"".equals(classBeanOrderNo)) {
                    intent.setClass(mContext, CommitOrderShowActivity.class);
                    intent.putExtra("payChannel", getIntent().getStringExtra("payChannel"));
                    intent.putExtra("doctorPay", true);
                    intent.putExtra("classBeanOrderNo", classBeanOrderNo);
                    intent.putExtra("classBean", classBean);
                    startActivityForResult(intent, 200);
                    return;
                }
                // Only one source is passed, preferring orderBean, then classBean, then payInfo
                // marked as doctor pay.
                intent.setClass(mContext, ChoosePayActivity.class);
                if (orderBean != null) {
                    intent.putExtra("orderBean", orderBean);
                } else if (classBean != null) {
                    intent.putExtra("classBean", classBean);
                } else {
                    payInfo.setDoctorPay(true);
                    intent.putExtra("payInf", payInfo);
                }
                intent.putExtra("doctorPay", true);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_phone_pay:
                // Phone pay is started without a result, so onActivityResult never sees it.
                // PhonePayActivity resolves the number itself from these extras.
                intent.putExtra("noOrderStatus", noOrderStatus);

                if (orderBean != null) {
                    intent.putExtra("orderBean", orderBean);
                } else if (classBean != null) {
                    intent.putExtra("classBean", classBean);
                    intent.putExtra("classBeanOrderNo", classBeanOrderNo);
                } else {
                    // PhonePayActivity checks payInf before classBeanOrderNo. So payInf is
                    // forwarded only when there is no sub-order number that would otherwise be
                    // passed over.
                    if (classBeanOrderNo == null || "".equals(classBeanOrderNo)) {
                        intent.putExtra("payInf", payInfo);
                    } else {
                        intent.putExtra("classBeanOrderNo", classBeanOrderNo);
                    }
                }
                intent.setClass(mContext, PhonePayActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Sends the auth token and the current orderNo. clazz tells getDataFromServer which response
     * type to parse, and that type then picks the branch in doGetDataSuccess. textView is passed
     * through as the view argument of getDataFromServer.
     */
    private void requestPay(Class clazz, String url, int tradeType, TextView textView) {
        HttpParams params = new HttpParams();
        if (tradeType == 0) {
            params.put("trade_type", "NATIVE");
        }
        params.put("token", StoragePaths.authToken);
        params.put("orderNo", orderNo);
        getDataFromServer(url, params, clazz, true, textView);
    }

    /**
     * Asks the server for a shareable payment URL. The PayForOtherResponse reply goes to
     * shareWebpage through doGetDataSuccess.
     */
    private void requestOtherPay() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        if (noOrderStatus) {
            params.put("recordNo", orderNo);
        } else {
            params.put("orderNo", orderNo);
        }
        getDataFromServer("https://app.clinic.example:8443/api/order/otherPayUrl", params, PayForOtherResponse.class, true, wechatPayIcon);
    }

    private void showCallServiceDialog() {
        // Confirm dials at once with ACTION_CALL, which relies on the CALL_PHONE permission
        // requested in getCameraPermissions. Both buttons dismiss the dialog themselves.
        DialogUtils.showAlertDialogNoCancel(mContext, "呼叫客服 400 000 0000", "拨号", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                Intent phone_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(phone_intent);
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 通过微信分享支付网页
     */
    private void shareWebpage(String webpageUrl) {
        // Builds a link message for the WeChat SDK and sends it to a chat. The title and
        // description name the doctor and patient when a classBean is present, and use generic
        // text otherwise.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (classBean != null) {
            msg.title = "来自" + classBean.getDoctorName() + "医师的处方";
            msg.description = classBean.getDoctorName() + "医师给" + classBean.getMemberName() + "开了处方，点击查看";
        } else {
            msg.title = "杏林助手";
            msg.description = "点击进行支付";
        }
        // The thumbnail is the app's share icon, decoded from resources and encoded as PNG bytes.
        msg.thumbData = BitmapUtils.toPngBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the string webpage followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;//发送到对话
        api.sendReq(req);
    }

    /**
     * 构造一个唯一标志
     */
    private String buildTransaction(final String type) {
        // Uniqueness rests only on the millisecond clock, so two calls within the same millisecond
        // return the same value.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + String.valueOf(System.currentTimeMillis());
    }

    /***********************
     *  打电话需要的权限判断
     ***********************/
    private void getCameraPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(mContext);
        }
        String[] permissionNames;
        permissionNames = new String[]{"获取打电话权限"};
        // Only the grant path acts, by opening the call dialog. A denial does nothing.
        permissionHelper.requestPermissions(permissionNames[0], new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showCallServiceDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {

            }
        }, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results that arrive before any call tap are ignored, because no helper exists yet.
        if (permissionHelper != null) {
            permissionHelper.handleRequestResult(requestCode, permissions, grantResults);
        }
    }
}
