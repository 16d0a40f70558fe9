/*
 * Runs the checkout screen for a prescription order. It reads the order from the launching intent,
 * shows its fees, and lets the user pick a pickup point or delivery address, an express type,
 * processing, urgency, vouchers and a pay method. It then submits the order and starts payment.
 * Every user choice and server reply changes shared fee fields such as boilFee, deliveryFee,
 * urgentFee and the voucher amounts, then calls updatePriceDisplay, which rebuilds sumMoney and
 * payableTotal from them. Replies arrive in doGetDataSuccess by type; a commit reply stores
 * orderNo and continues through checkVerifyAndPay and payOrder to an SDK call, a QR code or a
 * shared link.
 */
package com.misarel.android.view.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.ExpressTypeAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.ExpressTypeResponse;
import com.misarel.android.common.bean.GetHandleTypePriceResponse1;
import com.misarel.android.common.bean.PayInfEntity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.common.okhttp.response.AliPayResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.CloseMedicinePointResponse;
import com.misarel.android.common.okhttp.response.CommitOrderResponse;
import com.misarel.android.common.okhttp.response.GetHandleTypePriceResponse;
import com.misarel.android.common.okhttp.response.GetVCodeResponse;
import com.misarel.android.common.okhttp.response.MedicinePointCityResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.common.okhttp.response.UserAddressResponse;
import com.misarel.android.common.okhttp.response.VoucherInfoResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.WxPayResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.AppConfig;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.WebActivity;
import com.misarel.android.widget.JustifyTextView;
import com.misarel.android.widget.QrCodePopup;
import com.misarel.android.widget.VoucherDialog;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提交订单
 */
public class CommitOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 支付宝支付结果
     */
    private static final int RQF_PAY = 1;

    /**
     * 仅输出日志的结果
     */
    private static final int RQF_PAY_FOR = 2;

    /**
     * Besides the fields that need no note, the screen keeps its state in plain fields that
     * several handlers read and write in turn, so changing one field usually means checking every
     * place that later calls updatePriceDisplay.
     */
    private CheckBox urgentCheckBox;
    private RadioButton radioNotBoil, radioNeedBoil, radioChooseDrugstore, radioChooseAddress, radioBalance;
    private LinearLayout notBoilLayout, deliveryLayout, urgentLayout, showUrgentLayout, liquidLayout, aiServiceLayout, messageLayout;
    private RecyclerView expressList;
    private RelativeLayout drugstoreLayout, addressLayout, voucherLayout, couponHintLayout, balancePayLayout;
    private ImageView moneyDetailIcon;
    private LinearLayout voucherMoneyLayout, addressInfoLayout, voucherCouponLayout, voucherHintLayout;
    private RecyclerView prescriptionList;
    private TextView medicineMoneyText, boilCostText, boilSumCostText, urgentCostText, sumMoneyText, drugstoreText, addressText, totalText, medicineDiscountText, voucherMoneyShowText, voucherCouponMoneyText;
    private TextView boilMoneyText, deliveryMoneyText;
    private TextView serviceMoneyText, aiServiceMoneyText, diagnosisTitleText, diagnosisMoneyText;
    private TextView commitButton, sumMoneyBeforeText;
    private LinearLayout payLayout, expressLayout;
    private TextView liquidStateText;
    private RelativeLayout needBoilLayout;
    private RadioButton radioWxPay, radioAliPay, couponRadio;

    /**
     * Set only by updatePriceDisplay from classicalOrder according to its isClassics code, and
     * added to both sumMoney and payableTotal on every refresh. treatmentFee is written only for
     * the z, a, f and p codes, so for other codes it keeps its earlier value, which starts at 0.
     */
    private float serviceFee, treatmentFee;

    private TextView urgentMoneyText;
    private TextView voucherMoneyText;

    private TextView voucherNumText;

    private RelativeLayout balanceLayout, wxpayLayout, alipayLayout;

    /**
     * 支付方式
     */
    private int payMethod;

    /**
     * needsBoil decides whether boilFee enters the totals, and needDelivery decides whether
     * deliveryFee does. The processing rows, the pickup and address rows and the activity results
     * all flip them, so each refresh reflects the last choice made.
     */
    private boolean needsBoil, needDelivery;
    /**
     * Fee amounts are integers in the minor units printed by formatCentsToYuan. urgentFeeSaved
     * keeps the last positive urgent price from the server, so turning urgency off, or coming back
     * from the pickup picker, can put that price back into urgentFee.
     */
    private int boilFee = 0, urgentFee = 0, urgentFeeSaved = 0;
    private int urgentFeeOriginal = 0;
    /**
     * Set once in initView: the medicine price after any discount, plus the inquiry price for
     * saoyisao orders. updatePriceDisplay reads it only for orders opened from an order bean. For
     * classBean orders it seeds the first shown total.
     */
    private float medicinePrice = 0;
    /**
     * Amount due after vouchers, rebuilt on every updatePriceDisplay. It is sent as totalPrice and
     * copied into payInfo. It may end up negative, because the display clamps only the shown text
     * to zero.
     */
    private float sumMoney = 0;
    private float extraFee = 0;

    private LinearLayout serviceLayout;
    private LinearLayout boilLayout, freightLayout;
    private TextView serviceNameText, addressMsgText;
    private TextView voucherContentText, particlesHintText, freightMoneyText;
    private TextView couponText;
    private JustifyTextView medicineTitle;

    /**
     * voucherAmount is taken off the medicine part of the total, while cashVoucherAmount is taken
     * off the whole total after all fees. The two flags become 1 when a voucher waives delivery or
     * processing, which keeps that fee out of sumMoney but still adds it to payableTotal.
     */
    private int voucherMoneyInt = 0;
    private double voucherAmount = 0, cashVoucherAmount = 0;
    private double deliveryVoucherFlag = 0;
    private double handleVoucherFlag = 0;

    //购买膏方优惠券的面额
    private int couponAmount = 0;
    /**
     * Order from the classBean extra. Its isClassics code picks which rows show and which formula
     * updatePriceDisplay uses, and the processing controls edit its prescriptions' decoctMedicine
     * values in place. Most methods read it without a null check.
     */
    private ClassicalOrderResponse.DataBean classicalOrder;
    private ClassicalPrescriptionAdapter prescriptionAdapter;

    /**
     * Pickup points from the medicinalPoint/all request. An empty list hides the pickup row and
     * stops the picker from opening.
     */
    private List<MedicinePointCityResponse.DataBean> pointCities = new ArrayList<>();

    //第一个处方信息
    private ClassicalOrderResponse.DataBean.PrescriptionsBean firstPrescription;

    private WebView webView;

    /**
     * Rebuilt by requestOtherFee as every prescription's decoctMedicine followed by a comma, for
     * example "y,n," for two prescriptions. The listeners reset it to empty first.
     */
    private String decoctMedicineList = ""; //是否代煎
    /**
     * Summed in initView from the prescriptions whose handle type is plaster, skipping z and s
     * orders. It picks the coupon tier when the urgent price reply allows the offer.
     */
    private int plasterTotal = 0;//所有膏方的处方价格

    /**
     * Delivery price counted in the totals while needDelivery is set. Express replies, errors and
     * the pickup picker reset it to 0, and otherFee replies or BaseStringResponse set it again.
     */
    private int deliveryFee = 0;

    /**
     * Last delivery price from the server, kept apart from deliveryFee so that a
     * BaseStringResponse can restore deliveryFee after it was zeroed.
     */
    private int distribPrice = 0;

    /**
     * Shared with ExpressTypeAdapter, which renders it. Each entry carries a selected flag and a
     * money value, and the otherFee reply writes the delivery price back into the selected entry.
     */
    private List<ExpressTypeResponse.Data.DataBean> expressTypes = new ArrayList<>();
    private ExpressTypeAdapter expressAdapter;
    //当前选中快递方式
    private String expressType;
    /**
     * Position in expressTypes of the last tapped row. It is read when an otherFee reply writes
     * the delivery price onto that row.
     */
    private int selectedExpressIndex;

    //微信支付
    private IWXAPI wxApi;
    /**
     * Created and registered in initView, and unregistered in onDestroy.
     */
    private BroadcastReceiver payResultReceiver;

    /**
     * Collects pickup or delivery details, urgency, voucher text and amounts. submitPurchaseOrder
     * reads the delivery fields, and payOrder reads getSumMoney to decide whether to route a zero
     * total to balance pay.
     */
    private PayInfEntity payInfo;
    /**
     * Both come from launch extras. A non-empty payType hides the pay rows and fixes payMethod. A
     * payChannel containing wx selects the weixinParam endpoint for WeChat pay.
     */
    private String payType, payChannel;

    private String voucherId;
    //支付宝支付
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        // Built on the thread that creates the activity, so its messages run on that thread's
        // looper. The Alipay result posted from the pay thread is therefore handled where toasts
        // and activity starts are allowed.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQF_PAY: {
                    // msg.obj holds the map returned by PayTask.payV2. AlipayResult wraps it, and
                    // getResultStatus yields the code compared below.
                    AlipayResult ayPayResult = new AlipayResult((Map<String, String>) msg.obj);
                    ayPayResult.parse();
                    String resultStatus = ayPayResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        openPaySuccess();
                    } else {
                        ToastUtils2.showToast("支付宝支付失败!");
                    }
                }
                break;
                case RQF_PAY_FOR: {
                    // This case only logs its string payload under the tag ok and changes no
                    // state.
                    String result = (String) msg.obj;
                    Logger.errorTagged("ok", result);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * From the doctorPay extra. When true, the reply starts the pay app or SDK on this device.
     * When false, a QR code or shared link is produced for someone else to pay.
     */
    private boolean doctorPay;
    /**
     * When present, updatePriceDisplay uses its short branch based on medicinePrice instead of the
     * classBean formulas.
     */
    private OrderListResponse.DataBean.RowsBean orderBean;//由订单直接跳转时
    /**
     * Filled by a VoucherResponse. The voucher row opens its dialog only while the list is
     * non-empty.
     */
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();

    /**
     * SMS code for balance pay. It is cleared on pay success, on any error reply, and when
     * switching to WeChat or Alipay, so the next balance payment asks for a new code.
     */
    private String verifyCode = "";
    /**
     * Set when the user is sent to a web pay page, a pay app, a mini program or a chat share.
     * onResume then treats the return to this screen as the end of checkout.
     */
    private boolean jumpedToPay, paidOutside;
    private MedicinalType handleType;
    /**
     * Price before vouchers and fees: the medicine price, plus the inquiry price for saoyisao
     * orders. payableTotal starts from it.
     */
    private float basePrice;
    /**
     * Stays true only when confirm is pressed with no code, because payOrder clears it before
     * sending. While it is true, a reply of an unlisted type closes the verify dialog instead of
     * opening the success page.
     */
    private boolean waitingVerify = false;

    private androidx.appcompat.app.AlertDialog verifyDialog;
    /**
     * Order number from the commit reply. Once set, the commit button goes straight to payment
     * instead of submitting again, so a failed payment can be retried on the same order.
     */
    private String orderNo;
    /**
     * Summed in initView as the starting processing fee. The prescription listeners later reuse it
     * to hold the processing price of the single prescription they change.
     */
    private int decoctPriceTotal = 0;
    /**
     * Total before vouchers. It is shown struck through and sent truncated to an int as
     * beforeDiscountMoney.
     */
    private float payableTotal = 0;
    //是否已确认修改地址
    private boolean editAddressConfirmed;
    /**
     * Medicine amount used by the voucher arithmetic: allMedicinePrice when a medicine voucher
     * applies, otherwise allPrescriptionPrice. It is also copied into payInfo as prePriceDiscount.
     */
    private int medicineTotal = 0;
    /**
     * Set to y or n by the coupon row. It is sent as buyVoucher only while the coupon radio is
     * checked.
     */
    private String buyVoucherFlag = "";
    /**
     * Delivery address returned by the address screens. Its id is the addressId for the otherFee
     * and getExpressType requests.
     */
    private CloseMedicinePointResponse.DataBean closeMedicinePoint;


    /**
     * 启动支付宝支付请求
     */
    private void startAliPay(final AliPayResponse response) {
        // A non-empty new pay URL is opened in the embedded WebView, and that marks jumpedToPay.
        // Otherwise the old order string goes to the SDK's PayTask on a fresh thread, because
        // payV2 blocks until the user finishes. The result map is then posted to payHandler.
        if (!TextUtils.isEmpty(response.getData().getNewPayUrl())) {
            if (loadPayUrl(webView, response.getData().getNewPayUrl())) {
                jumpedToPay = true;
            }
        } else {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(CommitOrderActivity.this);
                    String payInfo = response.getData().getOldPayUrl();
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Log.i("msp", result.toString());

                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * @return the pay transcation ID
     * @Description: 创建支付流水号
     */
    private String createTransactionId(String pay_ch) {
        // Prefixes the channel name to the current time in milliseconds, so "webpage" at time
        // 12345 gives "webpage12345". A null channel gives the time alone.
        if (pay_ch == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        StringBuilder sb = new StringBuilder();
        sb.append(pay_ch)
                .append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * 验证验证码然后支付
     */
    private void checkVerifyAndPay() {
        // 如果为余额支付且验证码为空，进行验证码验证
        if (payMethod == 1) {
            // Only balance pay can need a code. If a code is already stored, none of the branches
            // below runs.
            if (TextUtils.isEmpty(verifyCode)) {
                // Empty flags, or flags shorter than 10 characters, pay at once. Otherwise the
                // character at index 9 decides: "1" opens the code dialog and anything else pays.
                // For example, "0000000001" needs a code and "0000000000" does not.
                if (TextUtils.isEmpty(MainActivity.doctorInfo.getFlags())
                        || MainActivity.doctorInfo.getFlags().length() < 10) {
                    payOrder(orderNo);
                    return;
                }
                if ("1".equals(MainActivity.doctorInfo.getFlags().substring(9, 10))) {//需要进行验证码验证
                    verifyDialog = DialogUtils.showCommitOrderDialog(mContext, "支付验证码", MainActivity.doctorInfo.getPhone(), "noUpdate", CommitOrderActivity.this, new DialogUtils.CommitOrderListener() {
                        @Override
                        public void onConfirm(androidx.appcompat.app.AlertDialog dialog, String text, String code) {
                            // Set before the empty-code check, so a confirm with no code leaves
                            // the flag on. When a code is present, payOrder clears it again.
                            waitingVerify = true;
                            if (TextUtils.isEmpty(code)) {
                                ToastUtils2.showToast("请获取验证码");
                                return;
                            }
                            verifyCode = code;
                            dialog.dismiss();

                            // orderNo was stored by the commit reply. The entered code goes along
                            // as vCode.
                            payOrder(orderNo);

                        }

                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSmsRequest(String phoneNumber) {
                            // The SMS request needs the record number, so with none nothing is
                            // sent. Its reply arrives as a GetVCodeResponse, which
                            // doGetDataSuccess leaves unhandled.
                            if (classicalOrder != null && !TextUtils.isEmpty(classicalOrder.getRecordNo())) {
                                //获取短信验证码
                                HttpParams params = new HttpParams();
                                params.put("recordNo", classicalOrder.getRecordNo());
                                getDataFromServer("https://app.clinic.example:8443/api/msg/msgSend/payOrder", params, GetVCodeResponse.class, false, null);
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    payOrder(orderNo);
                }
            }

        } else {
            payOrder(orderNo);
        }
    }

    /**
     * Sends the purchase request built from classicalOrder and payInfo. The reply, a
     * CommitOrderResponse, continues into payment in doGetDataSuccess. payInfo must already hold
     * the pickup or delivery choice, which the commit button checks before calling this.
     */
    private void submitPurchaseOrder() {
        //需要处理机构
        String handleOrg = "";

        for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription : classicalOrder.getPrescriptions()) {
            // Each prescription adds its decoctMedicine and a comma, for example "y,n,". A null
            // value is added as the text "null".
            handleOrg += prescription.getDecoctMedicine() + ",";
        }
        HttpParams params = new HttpParams();
        params.put("token", AppConfig.authToken);

        // Orders coded b send none of the pickup, delivery or receiver fields. Other orders take
        // them from payInfo, which the pickup and address results fill.
        if (!"b".equals(classicalOrder.getIsClassics())) {
            params.put("bencaoshopNo", payInfo.getShopNo());
            params.put("decoctMedicine", handleOrg);//加工方式

            params.put("isDelivery", payInfo.getIs_delivery());
            params.put("medicinalPointNo", payInfo.getPointNo());
            params.put("prescriptionNo", payInfo.getPrescriptionNo());
            params.put("isUrgent", payInfo.getIsUrgent());
            params.put("receivePhone", payInfo.getPhone());//收货手机
            params.put("receiveName", payInfo.getUsername());//收货人
            params.put("receiveCityName", payInfo.getCityName());//收货地区名称
            params.put("receiveAddress", payInfo.getAddress());//收货详细地址
            params.put("cityCode", payInfo.getCityCode());//收货区县代码
        }


        if (couponRadio.isChecked()) {
            params.put("buyVoucher", buyVoucherFlag);//购买膏方优惠券
        }
        // sumMoney goes out exactly as the last updatePriceDisplay computed it. The zero clamp and
        // the coupon adjustment change only the shown text.
        params.put("totalPrice", sumMoney);
        params.put("expressType", expressType);//快递方式

        params.put("recordNo", payInfo.getPrescriptionNo());

        // commitButton is handed to the request helper with the request. A successful reply flows
        // into the CommitOrderResponse branch.
        getDataFromServer("https://app.clinic.example:8443/api/order/purchOrder", params, CommitOrderResponse.class, true, commitButton);
    }

    /**
     * Asks the server for the delivery price of the chosen address, processing choices and express
     * type. closeMedicinePoint must be set, since its id is read first. When express types exist,
     * nothing is sent until one is selected. With no express types, the request goes out whatever
     * expressType holds.
     */
    private void requestOtherFee() {
        HttpParams params = new HttpParams();
        params.put("addressId", closeMedicinePoint.getId());
        params.put("recordNo", classicalOrder.getRecordNo());

        decoctMedicineList = "";
        for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription : classicalOrder.getPrescriptions()) {
            decoctMedicineList += prescription.getDecoctMedicine() + ",";
        }
        params.put("decoctMedicine", decoctMedicineList);
        params.put("expressType", expressType);

        if (null != expressTypes && expressTypes.size() > 0) {
            if (!TextUtils.isEmpty(expressType)) {
                getDataFromServer("https://app.clinic.example:8443/api/order/otherFee", params, GetHandleTypePriceResponse.class, true, null);
            }
        } else {
            getDataFromServer("https://app.clinic.example:8443/api/order/otherFee", params, GetHandleTypePriceResponse.class, true, null);
        }
    }

    /**
     * Sent early from initView. Its ExpressTypeResponse reply is handled by the branch for replies
     * without an express list, which sets the urgent price, the delivery price and the coupon
     * offer.
     */
    private void requestUrgentPrice() {
        HttpParams params = new HttpParams();
        params.put("recordNo", classicalOrder.getRecordNo());

        getDataFromServer("https://app.clinic.example:8443/api/order/urgentPrice", params, ExpressTypeResponse.class, true, null);
    }

    /**
     * 跳转支付成功页面
     */
    private void openPaySuccess() {
        // Clearing the code first means a later balance payment asks again. The amount passed is
        // the shown total with the currency sign removed, so "¥12.50" becomes "12.50". finish
        // removes checkout from the back stack.
        verifyCode = "";
        Intent intent = new Intent(mContext, PaySuccessActivity.class);
        intent.putExtra("payType", payMethod);
        intent.putExtra("payMoney", totalText.getText().toString().trim().replaceAll("¥", ""));
        startActivity(intent);
        finish();
    }

    /**
     * Matches URLs containing platformapi/startapp. loadPayUrl hands those to another app as
     * intents instead of loading them in the WebView.
     */
    private boolean isAlipayAppUrl(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        }
        return false;
    }

    /**
     * Chooses the endpoint and the reply class from payMethod. The reply class decides which
     * branch of doGetDataSuccess handles the answer. orderNo and the token are added for every
     * method.
     */
    private void payOrder(String orderNo) {
        String url = "";
        HttpParams params = new HttpParams();
        //支付方式 0 --未支付 1--余额 2--微信 3--支付宝
        Class clz = BaseResponse.class;
        switch (payMethod) {
            // 余额支付
            case 1:
                // Balance payment expects a plain BaseResponse. That lands in the final else
                // branch of doGetDataSuccess, which opens the success page.
                url = "https://app.clinic.example:8443/api/order/balancePay";
                // 如果进行验证码验证，传送验证码参数。未进行则不传
                if (!TextUtils.isEmpty(verifyCode)) {
                    params.put("vCode", verifyCode);
                }
                clz = BaseResponse.class;

                break;
            case 2:
                // A payInfo sum of zero or less is settled through balancePay even when WeChat was
                // chosen. payInfo's sum is written by the commit reply.
                if (payInfo != null && payInfo.getSumMoney() <= 0) {
                    url = "https://app.clinic.example:8443/api/order/balancePay";
                    clz = BaseResponse.class;

                } else {
                    // A channel containing wx asks for in-app pay parameters. Any other channel
                    // asks for a pay link, which the PayForOtherResponse branch shares into a
                    // chat.
                    if (!TextUtils.isEmpty(payChannel) && payChannel.contains("wx")) {
                        url = "https://app.clinic.example:8443/api/order/weixinParam";
                        clz = WxPayResponse.class;
                    } else {
                        url = "https://app.clinic.example:8443/api/order/otherPayUrl";
                        clz = PayForOtherResponse.class;
                    }

                    //非医生本人支付时生成扫码支付参数
                    if (!doctorPay) {
                        // The NATIVE trade type replaces whatever was chosen above. The
                        // WxPayResponse branch then shows a code_url QR code instead of starting
                        // the app.
                        params.put("trade_type", "NATIVE");
                        url = "https://app.clinic.example:8443/api/order/weixinParam";
                        clz = WxPayResponse.class;
                    }
                }
                break;

            case 3:
                if (payInfo != null && payInfo.getSumMoney() <= 0) {
                    url = "https://app.clinic.example:8443/api/order/balancePay";
                    clz = BaseResponse.class;

                } else {
                    // Alipay replies carry either a new web pay URL or an old order string.
                    // startAliPay or the QR popup uses one of them.
                    url = "https://app.clinic.example:8443/api/order/payParamForAlipay";
                    clz = AliPayResponse.class;
                }
                break;
        }
        // Cleared before sending, so this request's reply opens the success page rather than just
        // closing the verify dialog.
        waitingVerify = false;

        params.put("token", AppConfig.authToken);
        params.put("orderNo", orderNo);
        getDataFromServer(url, params, clz, true, commitButton);
    }

    /**
     * Recomputes sumMoney, the amount due, and payableTotal, the amount before vouchers, from the
     * shared fee fields, and writes every price text. Call it after any change to fees, vouchers,
     * delivery, processing or urgency. The steps run in order: pick the service fees, compute the
     * medicine part net of any voucher, add delivery, processing and urgency, take off a cash
     * voucher, then display.
     */
    private void updatePriceDisplay() {
        // Codes k, g, n, y and t treat the treatment fee as the service fee and hide the second
        // service row. Codes z, a, f and p show both fees. Any other code uses the service fee
        // alone.
        if ("k".equals(classicalOrder.getIsClassics()) || "g".equals(classicalOrder.getIsClassics())
                || "n".equals(classicalOrder.getIsClassics()) || "y".equals(classicalOrder.getIsClassics())
                || "t".equals(classicalOrder.getIsClassics())) {
            serviceFee = classicalOrder.getTreatmentFee();
            aiServiceLayout.setVisibility(View.GONE);
        } else if ("z".equals(classicalOrder.getIsClassics())
                || "a".equals(classicalOrder.getIsClassics())
                || "f".equals(classicalOrder.getIsClassics())
                || "p".equals(classicalOrder.getIsClassics())) {
            treatmentFee = classicalOrder.getTreatmentFee();
            serviceFee = classicalOrder.getServiceFee();

            aiServiceMoneyText.setText("¥".concat(MedicineUtils.formatFloatCents(treatmentFee)));
        } else {
            aiServiceLayout.setVisibility(View.GONE);
            serviceFee = classicalOrder.getServiceFee();
        }

        serviceMoneyText.setText("¥".concat(MedicineUtils.formatFloatCents(serviceFee)));
        // Orders opened from the order list use medicinePrice, which already includes the inquiry
        // price for saoyisao orders.
        if (orderBean != null) {//由订单直接跳转过来的

            // The inquiry price is taken out first, so the voucher applies only to the medicine
            // part, then added back. For example, medicinePrice 10000, inquiry 2000 and voucher
            // 3000 give 8000 - 3000 + 2000 = 7000. A voucher of 9000 exceeds 8000, so only the
            // 2000 inquiry price is due.
            if ("saoyisao".equals(orderBean.getOrderType())) {
                sumMoney = medicinePrice - orderBean.getInquiryPrice();
                if (voucherAmount != 0) {
                    // 当优惠券面值大于处方价格时
                    if (voucherAmount > sumMoney) {
                        sumMoney = orderBean.getInquiryPrice();
                    } else { // 当优惠券面值小于等于处方价格
                        sumMoney = (float) (sumMoney + orderBean.getInquiryPrice() - voucherAmount);
                    }

                    // The voucher text divides a double by 100, so 3000 shows as "-¥30.0".
                    payInfo.setVoucheMoney("-¥" + voucherAmount / 100);
                    voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatFloatCents((
                            (float) voucherAmount))));
                } else {
                    sumMoney = sumMoney + orderBean.getInquiryPrice();
                }

            } else {
                // Other order-list orders subtract the voucher from medicinePrice directly. A
                // voucher larger than the price brings the sum to 0 rather than below.
                sumMoney = medicinePrice;
                if (voucherAmount != 0) {
                    // 当优惠券面值大于处方价格时
                    if (voucherAmount > sumMoney) {
                        sumMoney = 0;
                    } else { // 当优惠券面值小于等于处方价格
                        sumMoney = (float) ((sumMoney) - voucherAmount);
                    }
                    payInfo.setVoucheMoney("-¥" + voucherAmount / 100);
                    voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatFloatCents(((float) voucherAmount))));
                }
            }
        } else {
            // classBean orders: a medicine voucher switches the base to allMedicinePrice and hides
            // the coupon offer. Without one, allPrescriptionPrice is used.
            if (classicalOrder != null) {

                if (voucherAmount != 0) {
                    couponHintLayout.setVisibility(View.GONE);
                    medicineTotal = classicalOrder.getAllMedicinePrice();
                } else {
                    medicineTotal = classicalOrder.getAllPrescriptionPrice();
                }

                // saoyisao orders include the inquiry price in every result below. The other
                // branch leaves it out.
                if ("saoyisao".equals(classicalOrder.getChannelType())) {

                    if (voucherAmount != 0) {
                        // Codes z, f, s, k and g compare voucherMoneyInt with medicineTotal. A
                        // larger voucher wipes out the medicine part and shows medicineTotal as
                        // the discount. For example, medicine 5000, voucher 8000, inquiry 1000 and
                        // fees 500 give 1500 due. Otherwise the voucher is subtracted.
                        if (classicalOrder.getIsClassics().equals("z")
                                || classicalOrder.getIsClassics().equals("f")
                                || classicalOrder.getIsClassics().equals("s")
                                || classicalOrder.getIsClassics().equals("k")
                                || classicalOrder.getIsClassics().equals("g")) {
                            if (voucherMoneyInt > medicineTotal) {
                                sumMoney = (classicalOrder.getInquiryPrice() + serviceFee + treatmentFee);
                                voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatCentsToYuan(medicineTotal)));
                                payInfo.setVoucheMoney("-¥" + medicineTotal / 100);
                            } else {
                                sumMoney = (medicineTotal + classicalOrder.getInquiryPrice() + serviceFee + treatmentFee - (int) voucherAmount);
                                voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatFloatCents(((float) voucherAmount))));
                                payInfo.setVoucheMoney("-¥" + voucherAmount / 100);
                            }
                        } else {
                            // Other codes use allMoney from sumPrescriptionWeight for the
                            // voucher's type. Multiplying by 100 and dividing again leaves it as
                            // returned, apart from float rounding.
                            float allMoney = MedicineUtils.sumPrescriptionWeight(classicalOrder.getVoucher().getVoucherType(), classicalOrder.getPrescriptions()) * 100;

                            allMoney = allMoney / 100;

                            // With one prescription, the voucher is passed through
                            // formatWeightCeil with 100 and scaled back by 100 before comparing. A
                            // medicine total equal to or below that makes the medicine part free.
                            // A larger total has the voucher subtracted.
                            if (classicalOrder.getPrescriptions().size() == 1) {
                                if (medicineTotal == Double.parseDouble(
                                        MedicineUtils.formatWeightCeil((int) voucherAmount, 100)) * 100) {
                                    sumMoney = (classicalOrder.getInquiryPrice() + serviceFee + treatmentFee);
                                    voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatCentsToYuan(medicineTotal)));
                                    payInfo.setVoucheMoney("-¥" + medicineTotal / 100);
                                } else {
                                    if (medicineTotal < Double.parseDouble(
                                            MedicineUtils.formatWeightCeil((int) voucherAmount, 100)) * 100) {
                                        voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatCentsToYuan(medicineTotal)));
                                        payInfo.setVoucheMoney("-¥" + medicineTotal / 100);
                                        sumMoney = (classicalOrder.getInquiryPrice() + serviceFee + treatmentFee);
                                    } else {
                                        sumMoney = (float) (medicineTotal + classicalOrder.getInquiryPrice() + serviceFee + treatmentFee - voucherAmount);
                                        voucherMoneyShowText.setText("-¥".concat(
                                                MedicineUtils.formatFloatCents(((float) voucherAmount))));
                                        payInfo.setVoucheMoney("-¥" + (voucherAmount / 100));
                                    }
                                }
                            } else {
                                // With several prescriptions, allMoney is compared instead. If it
                                // is equal, the medicine part is free. If it is smaller, only
                                // allMoney is taken off medicineTotal and shown as the discount.
                                // If it is larger, the full voucher is subtracted.
                                if (allMoney == (Double.parseDouble(
                                        MedicineUtils.formatWeightCeil((int) voucherAmount, 100)) * 100)) {
                                    sumMoney = (classicalOrder.getInquiryPrice() + serviceFee + treatmentFee);
                                    voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatFloatCents(allMoney)));
                                    payInfo.setVoucheMoney("-¥" + allMoney / 100);
                                } else {

                                    if (allMoney < Double.parseDouble(
                                            MedicineUtils.formatWeightCeil((int) voucherAmount, 100)) * 100) {
                                        voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatFloatCents(allMoney)));
                                        payInfo.setVoucheMoney("-¥" + allMoney / 100);
                                        sumMoney = (medicineTotal + classicalOrder.getInquiryPrice() + serviceFee + treatmentFee - allMoney);
                                    } else {
                                        sumMoney = (float) (medicineTotal + classicalOrder.getInquiryPrice() + serviceFee + treatmentFee - voucherAmount);
                                        voucherMoneyShowText.setText("-¥".concat(
                                                MedicineUtils.formatFloatCents(((float) voucherAmount))));
                                        payInfo.setVoucheMoney("-¥" + voucherAmount / 100);
                                    }
                                }
                            }
                        }
                    } else {
                        // voucherAmount is 0 on this path, so the result is medicineTotal plus the
                        // inquiry price.
                        sumMoney = (float) (medicineTotal + classicalOrder.getInquiryPrice() + -voucherAmount);
                    }
                } else {

                    // Same structure as the saoyisao branch, without the inquiry price. In this
                    // branch the z, f, s, k, g path also subtracts voucherMoneyInt rather than
                    // voucherAmount.
                    if (voucherAmount != 0) {
                        if (classicalOrder.getIsClassics().equals("z")
                                || classicalOrder.getIsClassics().equals("f")
                                || classicalOrder.getIsClassics().equals("s")
                                || classicalOrder.getIsClassics().equals("k")
                                || classicalOrder.getIsClassics().equals("g")) {
                            if (voucherMoneyInt > medicineTotal) {
                                sumMoney = (serviceFee + treatmentFee);
                                voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatFloatCents(medicineTotal)));
                                payInfo.setVoucheMoney("-¥" + medicineTotal / 100);
                            } else {
                                sumMoney = (medicineTotal + serviceFee + treatmentFee - voucherMoneyInt);
                                voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatFloatCents(((float) voucherAmount))));
                                payInfo.setVoucheMoney("-¥" + voucherAmount / 100);
                            }
                        } else {
                            float allMoney = MedicineUtils.sumPrescriptionWeight(classicalOrder.getVoucher().getVoucherType(), classicalOrder.getPrescriptions()) * 100;
                            allMoney = allMoney / 100;

                            // Unlike the saoyisao branch, a single prescription compares allMoney
                            // here and several prescriptions compare medicineTotal.
                            if (classicalOrder.getPrescriptions().size() == 1) {
                                if (allMoney == (Double.parseDouble(
                                        MedicineUtils.formatWeightCeil((int) voucherAmount, 100)) * 100)) {
                                    sumMoney = (serviceFee + treatmentFee);
                                    voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatCentsToYuan(medicineTotal)));
                                    payInfo.setVoucheMoney("-¥" + medicineTotal / 100);
                                } else {
                                    if (allMoney < Double.parseDouble(
                                            MedicineUtils.formatWeightCeil((int) voucherAmount, 100)) * 100) {
                                        sumMoney = (medicineTotal + serviceFee + treatmentFee - allMoney);
                                        voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatCentsToYuan(medicineTotal)));
                                        payInfo.setVoucheMoney("-¥" + medicineTotal / 100);
                                    } else {
                                        sumMoney = (float) (medicineTotal + serviceFee + treatmentFee - voucherAmount);
                                        voucherMoneyShowText.setText("-¥".concat(
                                                MedicineUtils.formatFloatCents(((float) voucherAmount))));
                                        payInfo.setVoucheMoney("-¥" + (voucherAmount / 100));
                                    }
                                }
                            } else {
                                if (medicineTotal == Double.parseDouble(
                                        MedicineUtils.formatWeightCeil((int) voucherAmount, 100)) * 100) {
                                    sumMoney = (serviceFee + treatmentFee);
                                    voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatCentsToYuan(medicineTotal)));
                                    payInfo.setVoucheMoney("-¥" + medicineTotal / 100);
                                } else {

                                    // 总额小于优惠券面值
                                    if (medicineTotal < Double.parseDouble(
                                            MedicineUtils.formatWeightCeil((int) voucherAmount, 100)) * 100) {
                                        sumMoney = (medicineTotal + serviceFee + treatmentFee - allMoney);
                                        voucherMoneyShowText.setText("-¥".concat(MedicineUtils.formatFloatCents(allMoney)));
                                        payInfo.setVoucheMoney("-¥" + allMoney / 100);
                                    } else {
                                        sumMoney = (float) (medicineTotal + serviceFee + treatmentFee - voucherAmount);
                                        voucherMoneyShowText.setText("-¥".concat(
                                                MedicineUtils.formatFloatCents(((float) voucherAmount))));
                                        payInfo.setVoucheMoney("-¥" + voucherAmount / 100);
                                    }
                                }
                            }
                        }
                    } else {
                        // voucherAmount is 0 here, so the sum is just medicineTotal.
                        sumMoney = (float) (medicineTotal - voucherAmount);

                    }
                }
            }
        }

        // Both start as basePrice plus the service fees. basePrice1 keeps that value so the
        // no-delivery case can reset payableTotal to it.
        float basePrice1 = basePrice + serviceFee + treatmentFee;
        payableTotal = basePrice + serviceFee + treatmentFee;

        //更新快递费
        if (needDelivery) {

            //免快递费的优惠券不计快递费
            if (deliveryVoucherFlag == 0) {
                // With a delivery voucher, the fee stays out of sumMoney but is still added to
                // payableTotal. The shown discount becomes the fee by integer division, so 1550
                // shows "-¥15".
                sumMoney = sumMoney + deliveryFee;
            } else {
                payInfo.setVoucheMoney("-¥" + deliveryFee / 100);
                voucherMoneyShowText.setText("-¥" + deliveryFee / 100);
            }
            payableTotal = payableTotal + deliveryFee;
            deliveryMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(deliveryFee)));
        } else {
            // Zeroing deliveryFee means that switching back to delivery shows 0 until an otherFee
            // or BaseStringResponse reply sets it again.
            payableTotal = basePrice1;
            deliveryFee = 0;

            deliveryMoneyText.setText("¥0.00");
        }

        //更新加工费
        if (needsBoil) {
            // A processing voucher works like the delivery one: the fee is kept out of the amount
            // due, still counted before discount, and shown as the discount.
            if (handleVoucherFlag == 0) {
                sumMoney = sumMoney + boilFee;
            } else {
                payInfo.setVoucheMoney("-¥" + boilFee / 100);
                voucherMoneyShowText.setText("-¥" + boilFee / 100);
            }
            payableTotal = payableTotal + boilFee;
            boilMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(boilFee)));
        } else {
            // Without processing, boilFee is zeroed. The need-processing row reloads it from the
            // order when tapped again.
            boilFee = 0;
            sumMoney = sumMoney + boilFee;
            payableTotal = payableTotal + boilFee;
            boilMoneyText.setText("¥0.00");
        }

        //更新加急费用
        if (urgentCheckBox.isChecked()) {
            // Urgency counts only while the checkbox is checked, so urgentFee can hold a price
            // while being left out of the totals.
            sumMoney = sumMoney + urgentFee;
            payableTotal = payableTotal + urgentFee;
            urgentMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(urgentFee)));
        } else {
            urgentMoneyText.setText("¥0.00");
        }

        // Taken off last, so it can also cover delivery, processing and urgency. It replaces any
        // discount text set above.
        if (cashVoucherAmount != 0) {
            sumMoney = (float) (sumMoney - cashVoucherAmount);
            voucherMoneyShowText.setText("-¥" + cashVoucherAmount / 100);
            payInfo.setVoucheMoney("-¥" + cashVoucherAmount / 100);
        }

        //累计
        if (sumMoney < 0) {
            // A negative sum shows as 0.00 while sumMoney itself stays negative.
            totalText.setText("¥".concat("0.00"));
            sumMoneyText.setText("¥".concat("0.00"));
        } else {
            totalText.setText("¥".concat(MedicineUtils.formatFloatCents(sumMoney + extraFee)));
            sumMoneyText.setText("¥".concat(MedicineUtils.formatFloatCents(sumMoney + extraFee)));
        }


        // With a medicine voucher, the struck-through total shows payableTotal. Otherwise, buying
        // the coupon lowers the shown totals by couponAmount minus 5000, so 8800 takes 3800 off.
        // Without the coupon, the struck total is hidden.
        if (voucherAmount != 0) {
            sumMoneyBeforeText.setText("¥".concat(MedicineUtils.formatFloatCents(payableTotal + extraFee)));
        } else {

            if (couponRadio.isChecked()) {
                sumMoneyBeforeText.setVisibility(View.VISIBLE);
                sumMoneyBeforeText.setText("¥".concat(MedicineUtils.formatFloatCents(payableTotal + extraFee)));
                totalText.setText("¥".concat(MedicineUtils.formatFloatCents(sumMoney + extraFee - (couponAmount - 5000))));
                sumMoneyText.setText("¥".concat(MedicineUtils.formatFloatCents(sumMoney + extraFee - (couponAmount - 5000))));
            } else {
                sumMoneyBeforeText.setVisibility(View.GONE);
                totalText.setText("¥".concat(MedicineUtils.formatFloatCents(sumMoney + extraFee)));
                sumMoneyText.setText("¥".concat(MedicineUtils.formatFloatCents(sumMoney + extraFee)));
            }
        }
    }

    /**
     * Maps the order's preset voucher type to a label and to the field it feeds. CASH feeds
     * cashVoucherAmount, HANDLE and DELIVERY set the waiver flags, and every other listed type
     * feeds voucherAmount. PRESCRIPTION and liquid also set voucherMoneyInt, which the z, f, s, k,
     * g comparison reads. A null voucher changes nothing, and an unlisted type only shows the
     * struck total and refreshes.
     */
    private void applyVoucher(ClassicalOrderResponse.DataBean.VoucherEntity voucher) {
        if (voucher != null) {
            if (voucher.getVoucherType().equals("CASH")) {
                cashVoucherAmount = voucher.getMoney();
                voucherContentText.setText("(订单优惠)");
            } else if (voucher.getVoucherType().equals("PRESCRIPTION")) {
                voucherContentText.setText("(药材优惠)");
                voucherAmount = voucher.getMoney();
                voucherMoneyInt = (voucher.getMoney());
            } else if (voucher.getVoucherType().equals("HANDLE")) {
                voucherContentText.setText("(免加工费)");
                handleVoucherFlag = 1;
            } else if (voucher.getVoucherType().equals("DELIVERY")) {
                deliveryVoucherFlag = 1;
                voucherContentText.setText("(免快递费)");
            } else if (voucher.getVoucherType().equals("liquid")) {
                voucherContentText.setText("(汤剂优惠)");
                voucherAmount = voucher.getMoney();
                voucherMoneyInt = (voucher.getMoney());
            } else if (voucher.getVoucherType().equals("plaster")) {
                voucherContentText.setText("(膏方优惠)");
                voucherAmount = voucher.getMoney();
            } else if (voucher.getVoucherType().equals("powder")) {
                voucherContentText.setText("(打粉优惠)");
                voucherAmount = voucher.getMoney();
            } else if (voucher.getVoucherType().equals("enriched")) {
                voucherContentText.setText("(浓缩优惠)");
                voucherAmount = voucher.getMoney();
            } else if (voucher.getVoucherType().equals("honey")) {
                voucherContentText.setText("(蜜丸优惠)");
                voucherAmount = voucher.getMoney();
            } else if (voucher.getVoucherType().equals("wbolus")) {
                voucherContentText.setText("(水丸优惠)");
                voucherAmount = voucher.getMoney();
            } else if (voucher.getVoucherType().equals("ebolus")) {
                voucherContentText.setText("(浓缩水丸优惠)");
                voucherAmount = voucher.getMoney();
            } else if (voucher.getVoucherType().equals("hbolus")) {
                voucherContentText.setText("(浓缩蜜丸优惠)");
                voucherAmount = voucher.getMoney();
            }
            sumMoneyBeforeText.setVisibility(View.VISIBLE);
            updatePriceDisplay();
        }
    }

    // 加载支付的url
    private boolean loadPayUrl(WebView webView, String payUrl) {
        // Turns on JavaScript and DOM storage for the web pay page and sets LOAD_NO_CACHE, so each
        // load fetches the page again instead of serving a cached copy.
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setBuiltInZoomControls(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDomStorageEnabled(true);
        setting.setGeolocationEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Every navigation comes through here and returns true, so the WebView never follows a
            // link by itself. App-launch URLs become intents for another app, and everything else
            // loads in the same WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.errorTagged("ok", "访问的url地址：" + url);
                if (isAlipayAppUrl(url)) {
                    try {
                        jumpedToPay = true;//返回app时跳转订单列表
                        Uri.parse(url);
                        // The URL is parsed as an intent: URI. Adding CATEGORY_BROWSABLE and
                        // clearing the component and selector means only a browsable activity can
                        // handle it, not a component named in the URL. If parsing or launching
                        // throws, the exception is dropped and the WebView stays as it is.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
        // Loads the first pay page after the client is installed, so even its redirects pass
        // through shouldOverrideUrlLoading.
        webView.loadUrl(payUrl);


        // The result is true in every case, so startAliPay marks jumpedToPay whenever a new pay
        // URL exists.
        return true;
    }

    /**
     * Single entry point for successful replies. The branch is chosen by the reply's runtime type,
     * so if reply classes extend one another, the order of the instanceof checks decides which
     * branch wins. A reply of an unlisted type counts as a finished balance payment, or closes the
     * verify dialog while waitingVerify is set.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseResponse) {
        if (baseResponse instanceof MedicinePointCityResponse) {
            MedicinePointCityResponse responsePoint = (MedicinePointCityResponse) baseResponse;
            pointCities.clear();
            // The old list is cleared first, so stale points never remain. An empty reply hides
            // the pickup row.
            if (responsePoint != null && responsePoint.getData().size() > 0) {
                pointCities.addAll(responsePoint.getData());
            }

            if (pointCities.size() == 0) {
                drugstoreLayout.setVisibility(View.GONE);
            }

        } else if (baseResponse instanceof GetVCodeResponse) {
            // 验证码已发送，无需处理
        } else if (baseResponse instanceof ExpressTypeResponse) {
            ExpressTypeResponse response = (ExpressTypeResponse) baseResponse;

            // A non-empty express list shows the express picker and zeroes both delivery prices
            // until an express type is chosen and otherFee answers. Otherwise the same reply type
            // carries the urgent price, the delivery price and the coupon flag, as from
            // requestUrgentPrice.
            if (null != response.getData().getExpressTypeList() && response.getData().getExpressTypeList()
                    .size() > 0) {
                expressTypes.clear();
                expressTypes.addAll(response.getData().getExpressTypeList());
                expressLayout.setVisibility(View.VISIBLE);
                expressAdapter.notifyDataSetChanged();
                distribPrice = 0;
                deliveryFee = 0;
            } else {
                if (response.getData() != null) {
                    if (!TextUtils.isEmpty(response.getData().getPrePayFlag())) {
                        //膏方可购买优惠券
                        if ("y".equals(response.getData().getPrePayFlag()) && plasterTotal > 0) {
                            // The coupon needs prePayFlag y and at least one plaster prescription.
                            // The tier follows plasterTotal: for example, 120000 falls in the
                            // second band and sets couponAmount to 8800, while 400000 and above
                            // set 28800.
                            couponHintLayout.setVisibility(View.VISIBLE);
                            if (plasterTotal < 100000) {
                                couponAmount = 6600;
                                couponText.setText("50元购买66元膏方优惠券");
                            } else if (plasterTotal >= 100000 && plasterTotal < 150000) {
                                couponAmount = 8800;
                                couponText.setText("50元购买88元膏方优惠券");
                            } else if (plasterTotal >= 150000 && plasterTotal < 200000) {
                                couponAmount = 12800;
                                couponText.setText("50元购买128元膏方优惠券");
                            } else if (plasterTotal >= 200000 && plasterTotal < 300000) {
                                couponAmount = 16800;
                                couponText.setText("50元购买168元膏方优惠券");
                            } else if (plasterTotal >= 300000 && plasterTotal < 400000) {
                                couponAmount = 22800;
                                couponText.setText("50元购买228元膏方优惠券");
                            } else {
                                couponAmount = 28800;
                                couponText.setText("50元购买288元膏方优惠券");
                            }
                        } else {
                            couponHintLayout.setVisibility(View.GONE);
                        }
                    } else {
                        couponHintLayout.setVisibility(View.GONE);
                    }

                    // Without express types the picker stays hidden, and the delivery price comes
                    // straight from this reply.
                    expressLayout.setVisibility(View.GONE);

                    // An urgent price of 0 keeps the previous urgentFee and its saved copies, but
                    // the cost texts below are still rewritten with it.
                    if (response.getData().getUrgentPrice() > 0) {
                        urgentFee = response.getData().getUrgentPrice();
                        urgentFeeSaved = response.getData().getUrgentPrice();
                        urgentFeeOriginal = response.getData().getUrgentPrice();
                    }

                    urgentCostText.setText("¥".concat(MedicineUtils.formatCentsToYuan(urgentFee)));
                    urgentMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(urgentFee)));
                    // distribPrice keeps this delivery price so that BaseStringResponse can
                    // restore deliveryFee later.
                    distribPrice = response.getData().getDistribPrice();
                    deliveryFee = response.getData().getDistribPrice();

                    // A positive urgent price reveals the urgent rows. Neither the checkbox nor
                    // payInfo is changed here.
                    if (urgentFee > 0) {
                        showUrgentLayout.setVisibility(View.VISIBLE);
                        urgentLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The refresh runs only on this path. With express types, the totals update after
                // a type is picked and otherFee answers.
                updatePriceDisplay();

            }
        } else if (baseResponse instanceof GetHandleTypePriceResponse) {
            // Reply to otherFee. It re-applies the chosen address to classicalOrder and payInfo,
            // takes the delivery price for the chosen express type, writes it onto that express
            // row, and refreshes the totals. A null data field changes nothing.
            GetHandleTypePriceResponse response = (GetHandleTypePriceResponse) baseResponse;
            GetHandleTypePriceResponse.DataBean data = response.getData();
            if (null != data) {
                if (closeMedicinePoint != null) {
                    classicalOrder.setIs_delivery("y");
                    addressText.setText(closeMedicinePoint.getCity() + closeMedicinePoint.getUserAddress());

                    needDelivery = true;
                    payInfo.setShopNo(closeMedicinePoint.getShopNo());
                    payInfo.setPointNo("");
                    payInfo.setIs_delivery(YesAndNo.yes.getChName());
                    payInfo.setAddress(closeMedicinePoint.getUserAddress());
                    payInfo.setPhone(closeMedicinePoint.getUserPhone());
                    payInfo.setUsername(closeMedicinePoint.getUserName());
                    payInfo.setCityCode(closeMedicinePoint.getCityCode());
                    payInfo.setCityName(closeMedicinePoint.getCity());
                }

                distribPrice = data.getDistribPrice();
                deliveryFee = data.getDistribPrice();
                data.getRemotePrice();

                // The price is written into the row at selectedExpressIndex so the list shows what
                // the chosen express costs.
                if (expressTypes != null && expressTypes.size() > 0) {
                    expressTypes.get(selectedExpressIndex).setMoney(deliveryFee);
                    expressAdapter.notifyDataSetChanged();
                }

                updatePriceDisplay();
            }

        } else if (baseResponse instanceof GetHandleTypePriceResponse1) {
            // Urgent price reply. A positive price turns urgency on and marks payInfo urgent. Zero
            // or less hides the urgent row, unchecks it and marks payInfo not urgent. The totals
            // refresh even when data is null.
            GetHandleTypePriceResponse1 response = (GetHandleTypePriceResponse1) baseResponse;
            GetHandleTypePriceResponse1.DataBean data = response.getData();
            if (null != data) {
                urgentFee = data.getUrgentPrice();
                if (urgentFee > 0) {

                    // The shown cost changes only while the urgent row is visible. urgentFeeSaved
                    // goes back to the first price recorded from the urgent price request.
                    if (urgentLayout.getVisibility() == View.VISIBLE) {
                        urgentCostText.setText("¥".concat(MedicineUtils.formatCentsToYuan(urgentFee)));
                        urgentFeeSaved = urgentFeeOriginal;
                    }
                    showUrgentLayout.setVisibility(View.VISIBLE);
                    urgentCheckBox.setChecked(true);
                    payInfo.setIsUrgent(YesAndNo.yes.getChName());
                } else {
                    urgentLayout.setVisibility(View.GONE);
                    urgentCheckBox.setChecked(false);
                    payInfo.setIsUrgent(YesAndNo.no.getChName());
                }
            }
            updatePriceDisplay();

        } else if (baseResponse instanceof VoucherResponse) {
            // A non-empty list replaces vouchers and shows the count. An empty list hides the
            // voucher row, and null data leaves the row as it was.
            VoucherResponse response = (VoucherResponse) baseResponse;

            if (response.getData() != null) {
                if (response.getData().size() == 0) {
                    voucherLayout.setVisibility(View.GONE);
                } else {
                    vouchers = response.getData();
                    voucherLayout.setVisibility(View.VISIBLE);
                    voucherNumText.setVisibility(View.VISIBLE);
                    voucherNumText.setText(vouchers.size() + "张可用");
                    voucherMoneyText.setVisibility(View.GONE);
                }
            }
        } else if (baseResponse instanceof VoucherInfoResponse) {
            // 无需处理
        } else if (baseResponse instanceof CommitOrderResponse) {
            //提交成功
            payInfo.setBoidMoney(boilFee);
            // Records the fees as they stood when the order was accepted. Unchecked urgency
            // records 0, and so does pickup for delivery.
            if (urgentCheckBox.isChecked()) {
                payInfo.setUrgentMoney(urgentFee);
            } else {
                payInfo.setUrgentMoney(0);
            }

            if (needDelivery) {
                payInfo.setDeliveryMoney(deliveryFee);
            } else {
                payInfo.setDeliveryMoney(0);
            }


            // Without a pay method nothing is paid here. orderNo is stored only after this check.
            if (payMethod == 0) {
                ToastUtils2.showToast("请选择支付方式");
                return;
            }
            // Order-list orders copy their own medicine, discount and inquiry figures. classBean
            // orders copy allMedicinePrice, the medicineTotal from the last refresh, and the
            // inquiry price truncated to an int.
            if (orderBean != null) {
                payInfo.setMedicineMoney(orderBean.getPrescriptionPrice());
                payInfo.setPrePriceDiscount(orderBean.getPrePriceDiscount());
                payInfo.setDignosisMoney(orderBean.getInquiryPrice());
            } else {
                if (classicalOrder != null) {
                    payInfo.setMedicineMoney(classicalOrder.getAllMedicinePrice());
                    payInfo.setPrePriceDiscount(medicineTotal);
                    payInfo.setDignosisMoney((int) classicalOrder.getInquiryPrice());
                }
            }
            // The int cast truncates, so 12345.7 becomes 12345.
            payInfo.setBeforeDiscountMoney((int) payableTotal);
            payInfo.setSumMoney(sumMoney);
            payInfo.setOrderNo(((CommitOrderResponse) baseResponse).getData());
            payInfo.setVoucherContetn(voucherContentText.getText().toString());

            // Storing orderNo makes the next commit tap go straight to payment. checkVerifyAndPay
            // then asks for a code or calls payOrder.
            orderNo = ((CommitOrderResponse) baseResponse).getData();

            checkVerifyAndPay();
        } else if (baseResponse instanceof AliPayResponse) {
            // The paying doctor goes to startAliPay. Anyone else gets the new pay URL as a QR
            // code, with radioBalance passed as the popup's view.
            AliPayResponse aliPayResponse = (AliPayResponse) baseResponse;
            if (aliPayResponse != null && aliPayResponse.getData() != null) {
                if (doctorPay) {
                    startAliPay(aliPayResponse);
                } else {

                    new QrCodePopup(mContext, radioBalance, aliPayResponse.getData().getNewPayUrl(), "支付宝扫描二维码，进行支付");
                }

            } else {
                ToastUtils2.showToast("获取支付信息失败");
            }


        } else if (baseResponse instanceof WxPayResponse) {
            WxPayResponse response = (WxPayResponse) baseResponse;
            WxPayResponse.DataBean data = response.getData();

            // For the paying doctor, a mini-program path opens that page in WeChat and marks
            // paidOutside. Otherwise an app pay request is built from the server's fields, with
            // the fixed package value Sign=WXPay.
            if (doctorPay) {
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getMiniPayUrl())) {
                        paidOutside = true;
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = data.getAppid();
                        req.path = data.getMiniPayUrl(); //拉起小程序页面的可带参路径
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
                        wxApi.sendReq(req);
                    } else {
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
                // For someone else paying, code_url becomes a QR code. A missing URL still opens
                // the popup, but with placeholder text in place of a code.
                if (data != null && !TextUtils.isEmpty(data.getCode_url())) {
                    new QrCodePopup(mContext, balanceLayout, data.getCode_url(), "微信、支付宝扫描二维码，进行支付");
                } else {
                    new QrCodePopup(mContext, balanceLayout, "二维码错误", "微信、支付宝扫描二维码，进行支付");
                }


            }

        } else if (baseResponse instanceof PayForOtherResponse) {
            // Shares the pay link into a WeChat chat as a web page card, using the app's share
            // icon as its thumbnail. paidOutside makes onResume leave checkout when the user
            // returns. An empty link shows an error toast.
            String data = ((PayForOtherResponse) baseResponse).getData();

            if (!TextUtils.isEmpty(data)) {
                paidOutside = true;
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = data;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "示例诊所";
                msg.description = "点击进行支付";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
                msg.thumbData = BitmapUtils.toPngBytes(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id ties the SDK's reply to this share, built as "webpage" plus
                // the current time.
                req.transaction = createTransactionId("webpage");
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;
                wxApi.sendReq(req);
            } else {
                ToastUtils2.showToast("生成支付链接失败");
            }

        } else if (baseResponse instanceof BaseStringResponse) {

            // Re-applies the chosen address, restores deliveryFee from distribPrice, and sets
            // urgency by the reply. A y shows the urgent row for liquid prescriptions and blanks
            // its cost. Any other value hides the row and turns urgency off.
            BaseStringResponse response = (BaseStringResponse) baseResponse;

            if (null != closeMedicinePoint) {
                classicalOrder.setIs_delivery("y");

                addressText.setText(
                        closeMedicinePoint.getCity() + closeMedicinePoint.getUserAddress());

                needDelivery = true;
                payInfo.setShopNo(closeMedicinePoint.getShopNo());
                payInfo.setPointNo("");
                payInfo.setIs_delivery(YesAndNo.yes.getChName());
                payInfo.setAddress(closeMedicinePoint.getUserAddress());
                payInfo.setPhone(closeMedicinePoint.getUserPhone());
                payInfo.setUsername(closeMedicinePoint.getUserName());

                payInfo.setCityCode(closeMedicinePoint.getCityCode());
                payInfo.setCityName(closeMedicinePoint.getCity());
            }

            if ("y".equals(response.getData())) {
                try {
                    deliveryFee = distribPrice;
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription :
                            classicalOrder.getPrescriptions()) {
                        if (null != prescription) {
                            if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                                urgentLayout.setVisibility(View.VISIBLE);
                                urgentCostText.setText("");
                            }

                        }
                    }

                } catch (Exception e) {

                }
            } else {
                deliveryFee = distribPrice;
                urgentLayout.setVisibility(View.GONE);
                urgentCheckBox.setChecked(false);
                payInfo.setIsUrgent(YesAndNo.no.getChName());
            }

            updatePriceDisplay();
        } else {
            // Reached by replies of any type not listed above, including the plain BaseResponse
            // from balancePay.
            if (waitingVerify) {//处于验证码的验证等待情形下的情况
                verifyDialog.dismiss();
                waitingVerify = false;
            } else {
                openPaySuccess();
            }
        }
    }

    /**
     * Shows the error text and drops any entered code, so the next balance payment asks again. A
     * message mentioning express delivery (快递) also clears the express selection and delivery
     * prices, then refreshes the totals, but only when express types are listed.
     */
    @Override
    protected void doGetErrorData(String errorStr) {
        super.doGetErrorData(errorStr);
        ToastUtils2.showToast(errorStr);
        verifyCode = "";
        if (!TextUtils.isEmpty(errorStr)) {
            if (errorStr.contains("快递")) {
                if (expressTypes != null && expressTypes.size() > 0) {
                    for (int i = 0; i < expressTypes.size(); i++) {
                        expressTypes.get(i).setSelcet(false);
                    }
                    deliveryFee = 0;
                    distribPrice = 0;
                    deliveryMoneyText.setText("¥".concat("0.00"));
                    expressType = "";
                    expressAdapter.notifyDataSetChanged();
                    updatePriceDisplay();
                }
            }
        }


    }

    /**
     * Reads the launch extras, binds views, sets visibility by order code, wires listeners and the
     * pay result receiver, fills payInfo from either the order bean or the classBean order, and
     * finishes with a first updatePriceDisplay. payInfo and all fee fields must be set before that
     * final refresh, because updatePriceDisplay writes into payInfo.
     */
    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.web_process);
        orderBean = (OrderListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("orderBean");
        doctorPay = getIntent().getBooleanExtra("doctorPay", false);
        getIntent().getBooleanExtra("noOrderStatus", false);
        payType = getIntent().getStringExtra("payType");
        classicalOrder = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("classBean");

        // An order bean arriving without the classBean order ends the screen at once, because the
        // rest of initView and most handlers read classicalOrder.
        if (orderBean != null && classicalOrder == null) {
            finish();
            return;
        }

        requestUrgentPrice();
        payChannel = getIntent().getStringExtra("payChannel");
        voucherCouponLayout = findViewById(R.id.ll_voucher_coupon);
        voucherCouponMoneyText = findViewById(R.id.tv_voucher_money_coupon);


        voucherHintLayout = findViewById(R.id.ll_voucher_hint);
        couponHintLayout = findViewById(R.id.ll_coupon_hint);
        couponText = findViewById(R.id.tv_show_coupon);
        couponRadio = findViewById(R.id.rb_show_coupon);
        balancePayLayout = (RelativeLayout) findViewById(R.id.rl_pay_balance);
        boilCostText = (TextView) findViewById(R.id.tv_pay_boil_cost);
        boilSumCostText = (TextView) findViewById(R.id.tv_pay_boil_sum_cost);
        urgentCostText = (TextView) findViewById(R.id.tv_pay_urgent_cost);
        totalText = (TextView) findViewById(R.id.total);
        drugstoreText = (TextView) findViewById(R.id.tv_pay_drugstore);
        addressText = (TextView) findViewById(R.id.tv_pay_address);
        sumMoneyText = (TextView) findViewById(R.id.tv_pay_sum_money);
        medicineMoneyText = (TextView) findViewById(R.id.tv_pay_medicine_money);
        sumMoneyBeforeText = (TextView) findViewById(R.id.tv_pay_sum_money_before);
        voucherContentText = findViewById(R.id.tv_voucher_content);
        // Both the before-discount total and the medicine list price are drawn struck through.
        sumMoneyBeforeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        medicineMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        medicineDiscountText = findViewById(R.id.tv_pay_medicine_money_discount);
        voucherLayout = (RelativeLayout) findViewById(R.id.rl_voucher);
        aiServiceLayout = findViewById(R.id.ll_ai_service);
        serviceMoneyText = findViewById(R.id.tv_pay_service_money);
        aiServiceMoneyText = findViewById(R.id.tv_ai_pay_service_money);
        diagnosisTitleText = findViewById(R.id.tv_pay_diagnosis_title);
        diagnosisMoneyText = findViewById(R.id.tv_pay_diagnosis_money);
        balanceLayout = findViewById(R.id.rl_pay_balance);
        radioBalance = (RadioButton) findViewById(R.id.rb_pay_balance);
        radioWxPay = findViewById(R.id.rb_pay_wxpay);
        radioAliPay = findViewById(R.id.rb_pay_alipay);
        serviceLayout = findViewById(R.id.ll_service);
        drugstoreLayout = findViewById(R.id.rl_pay_choose_drugstore);
        serviceNameText = findViewById(R.id.tv_service_name);
        particlesHintText = findViewById(R.id.tv_hint_particles_msg);
        freightLayout = findViewById(R.id.ll_freight_layout);
        freightMoneyText = findViewById(R.id.tv_freight_money);
        medicineTitle = findViewById(R.id.tv_medicine_title);


        // The radios only display the choice. Taps go to the enclosing rows, whose onClick sets
        // payMethod and the checks.
        radioBalance.setChecked(false);
        radioBalance.setClickable(false);
        radioWxPay.setClickable(false);
        radioWxPay.setChecked(false);
        radioAliPay.setChecked(false);
        radioAliPay.setClickable(false);


        addressMsgText = findViewById(R.id.tv_address_msg);

        balanceLayout.setOnClickListener(this);
        wxpayLayout = (RelativeLayout) findViewById(R.id.rl_pay_wxpay);
        wxpayLayout.setOnClickListener(this);
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_pay_alipay);
        alipayLayout.setOnClickListener(this);

        boilLayout = findViewById(R.id.ll_boil_layout);
        urgentMoneyText = findViewById(R.id.tv_pay_urgent_money);
        boilMoneyText = findViewById(R.id.tv_pay_boil_money);
        deliveryMoneyText = findViewById(R.id.tv_pay_delivery_money);
        commitButton = findViewById(R.id.tv_pay_commit);
        voucherNumText = findViewById(R.id.tv_voucher_num);
        voucherMoneyText = (TextView) findViewById(R.id.tv_voucher_money);
        voucherMoneyShowText = findViewById(R.id.tv_voucher_money_show);
        notBoilLayout = findViewById(R.id.ll_pay_not_boil);
        needBoilLayout = (RelativeLayout) findViewById(R.id.ll_pay_need_boil);

        addressInfoLayout = (LinearLayout) findViewById(R.id.ll_address_layout);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_pay_choose_address);

        liquidLayout = findViewById(R.id.ll_liquid);

        payLayout = findViewById(R.id.pay_ll);


        liquidStateText = (TextView) findViewById(R.id.tv_state_liquid);

        radioNotBoil = (RadioButton) findViewById(R.id.rb_pay_not_boil);
        radioNeedBoil = (RadioButton) findViewById(R.id.rb_pay_need_boil);
        radioChooseDrugstore = (RadioButton) findViewById(R.id.rb_pay_choose_drugstore);
        radioChooseAddress = (RadioButton) findViewById(R.id.rb_pay_choose_address);
        deliveryLayout = (LinearLayout) findViewById(R.id.ll_delivery_layout);
        urgentCheckBox = (CheckBox) findViewById(R.id.cb_pay_need_boil_urgent);
        urgentLayout = (LinearLayout) findViewById(R.id.ll_pay_need_boil_urgent);
        showUrgentLayout = (LinearLayout) findViewById(R.id.ll_show_urgent);
        voucherMoneyLayout = (LinearLayout) findViewById(R.id.ll_voucher_mone);

        prescriptionList = (RecyclerView) findViewById(R.id.recyclerView);
        messageLayout = (LinearLayout) findViewById(R.id.ll_layout_msg);
        prescriptionList.setLayoutManager(new GridLayoutManager(mContext, 1));
        prescriptionList.setNestedScrollingEnabled(false);

        expressLayout = findViewById(R.id.ll_express);
        moneyDetailIcon = (ImageView) findViewById(R.id.iv_money_detail);
        moneyDetailIcon.setOnClickListener(this);

        expressList = (RecyclerView) findViewById(R.id.recyclerView_express);
        expressList.setLayoutManager(new LinearLayoutManager(this));
        expressAdapter = new ExpressTypeAdapter(expressTypes);
        expressList.setAdapter(expressAdapter);

        couponHintLayout.setOnClickListener(this);
        //快递方式选择
        expressAdapter.setListener(new ExpressTypeAdapter.OnExpressSelectListener() {
            // Marks only the tapped row as selected. Once an address is shown, it asks otherFee
            // for that express type's price.
            @Override
            public void onSelect(int position) {
                for (int i = 0; i < expressTypes.size(); i++) {
                    expressTypes.get(i).setSelcet(false);
                }
                selectedExpressIndex = position;
                expressTypes.get(position).setSelcet(true);
                expressType = expressTypes.get(position).getExpressType();
                expressAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(addressText.getText().toString().trim())) {
                    requestOtherFee();
                }
            }
        });


        // plasterTotal counts only plaster prescriptions and is never built for z or s orders.
        if (classicalOrder.getPrescriptions() != null && classicalOrder.getPrescriptions().size() > 0) {
            if (!"z".equals(classicalOrder.getIsClassics()) && !"s".equals(classicalOrder.getIsClassics())) {
                for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                    if (MedicinalType.plaster == classicalOrder.getPrescriptions()
                            .get(i).getHandleType()) {
                        plasterTotal += classicalOrder.getPrescriptions()
                                .get(i).getPrescriptionPrice();
                    }
                }
            }
        }
        // z and s orders are passed to the adapter as SPECIAL and all others as COMMON, which
        // changes how the prescription list is rendered.
        if ("z".equals(classicalOrder.getIsClassics()) || "s".equals(classicalOrder.getIsClassics())) {

            classicalOrder.setRecordKind("SPECIAL");
        } else {

            classicalOrder.setRecordKind("COMMON");
        }

        // The service row stays only for f, z, k and g orders.
        if (!"f".equals(classicalOrder.getIsClassics()) && !"z".equals(classicalOrder.getIsClassics())
                && !"k".equals(classicalOrder.getIsClassics()) && !"g".equals(classicalOrder.getIsClassics())) {
            serviceLayout.setVisibility(View.GONE);
        }

        prescriptionAdapter = new ClassicalPrescriptionAdapter(classicalOrder.getPrescriptions(), classicalOrder.getRecordKind(), classicalOrder.getDecoctMedicine());

        prescriptionList.setAdapter(prescriptionAdapter);

        // Each order code hides or relabels rows. b orders hide all pickup, delivery, processing
        // and voucher rows and relabel the medicine title.
        if ("k".equals(classicalOrder.getIsClassics())) {
            serviceNameText.setText("诊后病程管理");
            prescriptionList.setVisibility(View.GONE);
            particlesHintText.setVisibility(View.VISIBLE);
            addressMsgText.setText("选择收货地址");
        } else if ("g".equals(classicalOrder.getIsClassics())) {
            serviceNameText.setText("诊后病程管理");
            prescriptionList.setVisibility(View.GONE);
            particlesHintText.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            boilLayout.setVisibility(View.GONE);
        } else if ("t".equals(classicalOrder.getIsClassics())) {
            // 保持默认显示
        } else if ("b".equals(classicalOrder.getIsClassics())) {
            messageLayout.setVisibility(View.GONE);
            prescriptionList.setVisibility(View.GONE);
            addressInfoLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            drugstoreLayout.setVisibility(View.GONE);
            boilLayout.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.GONE);
            voucherMoneyLayout.setVisibility(View.GONE);
            medicineTitle.setText("理疗项目费");
        } else if ("n".equals(classicalOrder.getIsClassics()) || "y".equals(classicalOrder.getIsClassics())) {
            serviceNameText.setText("诊后病程管理");
            freightLayout.setVisibility(View.GONE);
            prescriptionList.setVisibility(View.VISIBLE);
            particlesHintText.setVisibility(View.GONE);

        } else {
            freightLayout.setVisibility(View.GONE);
            prescriptionList.setVisibility(View.VISIBLE);
            particlesHintText.setVisibility(View.GONE);
        }

        //查询药房的自提点
        if (classicalOrder != null && !TextUtils.isEmpty(classicalOrder.getPartnerNo())) {
            // Pickup points are loaded only when the order names a partner shop. Otherwise
            // pointCities stays empty and the pickup row refuses to open.
            HttpParams params = new HttpParams();
            params.put("shopNo", classicalOrder.getPartnerNo());

            getNetworkData("https://app.clinic.example:8443/api/medicinalPoint/all", params, MedicinePointCityResponse.class);
        }

        // The WeChat API object is created and registered once here. The pay, mini-program and
        // share replies all send through it.
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);

        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // 微信支付回调广播
        payResultReceiver = new BroadcastReceiver() {
            // Reads the result code from the data extra. Values other than 0, -1 and -2 are
            // ignored.
            @Override
            public void onReceive(Context context, Intent intent) {
                int result = intent.getIntExtra("data", 0);
                // 支付结果返回
                if (0 == result) {
                    openPaySuccess();
                } else if (-1 == result) {
                    ToastUtils2.showToast("微信支付失败!");
                } else if (-2 == result) {
                    ToastUtils2.showToast("微信支付取消!");
                }
            }
        };

        // A preset payType hides the pay rows. alipay selects method 3 and any other value selects
        // 2, so the user never picks a method.
        if (!"".equals(payType) && payType != null) {
            payLayout.setVisibility(View.GONE);
            if ("alipay".equals(payType)) {
                payMethod = 3;//支付宝
            } else {
                payMethod = 2;//微信支付
            }

        }

        // 广播注册
        IntentFilter intentFilter = new IntentFilter("payresult.broadcast.action");
        // Registered as not exported, so only broadcasts sent from inside this app reach the
        // receiver.
        ContextCompat.registerReceiver(this, payResultReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        prescriptionAdapter.setListener(new ClassicalPrescriptionAdapter.SelectionListener() {

            // Moves a prescription toward no processing and takes its price out of boilFee,
            // refreshing and re-pricing delivery afterwards. f orders instead force processing to
            // y. Prescriptions with perishable items or added sugar are held to processing or
            // cleared.
            @Override
            public void onManySelected(int position) {
                payableTotal = 0;
                decoctMedicineList = "";

                if ("f".equals(classicalOrder.getIsClassics())) {
                    classicalOrder.getPrescriptions().get(position).setDecoctMedicine("y");
                    prescriptionAdapter.notifyDataSetChanged();
                } else {
                    // A liquid prescription already set to n is left as it is, so its price is not
                    // subtracted twice.
                    if (classicalOrder.getPrescriptions().get(position).getHandleType().equals(MedicinalType.liquid) &&
                            "n".equals(classicalOrder.getPrescriptions().get(position).getDecoctMedicine())) {
                        return;
                    }
                    if ("n".equals(classicalOrder.getIsClassics()) || "t".equals(classicalOrder.getIsClassics()) || "k".equals(classicalOrder.getIsClassics())) {
                        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = classicalOrder.getPrescriptions().get(position).getList();
                        boolean flag = false;
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : list) {

                            // Items of kind 5 or 6 block the change. decoctMedicine is cleared to
                            // empty, so the commit check later asks for a choice.
                            if (null != listBean.getKind() && (listBean.getKind().equals("5") || listBean.getKind().equals("6"))) {
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            ToastUtils2.showTip(CommitOrderActivity.this, "该处方中有生鲜药材及容易变质液体，无法保鲜，请选择代煎");
                            classicalOrder.getPrescriptions().get(position).setDecoctMedicine("");
                            prescriptionAdapter.notifyDataSetChanged();

                            return;
                        }

                    }
                    // A sweetened liquid prescription is forced to y. Its price is added only if
                    // it was not already y, which keeps repeated taps from counting it twice.
                    if (!TextUtils.isEmpty(classicalOrder.getPrescriptions().get(position).getIsAddSugar())
                            && classicalOrder.getPrescriptions().get(position).getIsAddSugar().equals("y")
                            && classicalOrder.getPrescriptions().get(position).getHandleType().equals(MedicinalType.liquid)) {//是液体，但是加糖过

                        boolean wasProcessed = "y".equals(classicalOrder.getPrescriptions().get(position).getDecoctMedicine());
                        classicalOrder.getPrescriptions().get(position).setDecoctMedicine("y");
                        prescriptionAdapter.notifyDataSetChanged();
                        if (!wasProcessed) {
                            boilFee = boilFee + classicalOrder.getPrescriptions().get(position).getDecoctPrice();
                        }
                        updatePriceDisplay();
                        if (!TextUtils.isEmpty(addressText.getText().toString())) {
                            requestOtherFee();
                        }
                        return;
                    }

                    decoctPriceTotal = classicalOrder.getPrescriptions().get(position).getDecoctPrice();
                    // The price is subtracted only when the prescription was y and boilFee is
                    // non-zero. For example, boilFee 3000 and price 1000 leave 2000, while a
                    // change from n to n subtracts nothing.
                    if ("y".equals(classicalOrder.getPrescriptions().get(position).getDecoctMedicine()) && boilFee != 0) {
                        boilFee = boilFee - decoctPriceTotal;
                    }
                    classicalOrder.getPrescriptions().get(position).setDecoctMedicine("n");
                    prescriptionAdapter.notifyDataSetChanged();
                    updatePriceDisplay();
                    if (!TextUtils.isEmpty(addressText.getText().toString())) {
                        requestOtherFee();
                    }
                }
            }

            // Sets a prescription to processing y and adds its price to boilFee, then refreshes
            // and re-prices delivery when an address is shown. A liquid prescription already at y
            // returns early, so its fee is not added again.
            @Override
            public void onSingleSelected(int position) {
                payableTotal = 0;
                decoctMedicineList = "";

                if (classicalOrder.getPrescriptions().get(position).getHandleType().equals(MedicinalType.liquid) && "y".equals(classicalOrder.getPrescriptions().get(position).getDecoctMedicine())) {
                    return;
                }

                decoctPriceTotal = classicalOrder.getPrescriptions().get(position).getDecoctPrice();
                classicalOrder.getPrescriptions().get(position).setDecoctMedicine("y");

                prescriptionAdapter.notifyDataSetChanged();
                boilFee = boilFee + decoctPriceTotal;

                updatePriceDisplay();
                if (!TextUtils.isEmpty(addressText.getText().toString())) {
                    requestOtherFee();
                }
            }

        });
        // Created here with the doctorPay flag. Every handler after this point writes into it.
        payInfo = new PayInfEntity();
        payInfo.setDoctorPay(doctorPay);
        if (orderBean != null) {
            payInfo.setPrescriptionNo(orderBean.getPrescriptionNo());
            payInfo.setIsUrgent(YesAndNo.no.getChName());
            payInfo.setDecoctMedicine(orderBean.getDecoctMedicine());
            payInfo.setUsername(orderBean.getMemberName());
            payInfo.setPhone(orderBean.getMemberPhone());
            payInfo.setChannelType(orderBean.getOrderType());
            payInfo.setVoucheMoney("");
            diagnosisMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(orderBean.getInquiryPrice())));

            // A liquid order-list order without a choice shows both processing rows. With a choice
            // it shows a fixed yes or no text, and only n turns processing off.
            if (orderBean.getHandleType().equals(MedicinalType.liquid)) {
                if (orderBean.getDecoctMedicine() == null) {
                    //未选择代煎方式
                    liquidLayout.setVisibility(View.GONE);
                    needBoilLayout.setVisibility(View.VISIBLE);
                    notBoilLayout.setVisibility(View.VISIBLE);
                } else {
                    needBoilLayout.setVisibility(View.GONE);
                    notBoilLayout.setVisibility(View.GONE);
                    liquidLayout.setVisibility(View.VISIBLE);
                    if (orderBean.getDecoctMedicine().equals("y")) {
                        liquidStateText.setText("是");
                    } else {
                        liquidStateText.setText("否");
                    }
                    if ("n".equals(orderBean.getDecoctMedicine())) {
                        needsBoil = false;
                    } else {
                        needsBoil = true;
                    }
                }


            } else {
                needsBoil = true;
                liquidLayout.setVisibility(View.GONE);
            }


            int price = orderBean.getAllMedicinePrice();
            // A discount under 100 uses prePriceDiscount as the price and shows the list price
            // struck through.
            if (orderBean.getDiscount() < 100) {
                sumMoneyBeforeText.setVisibility(View.VISIBLE);
                price = orderBean.getPrePriceDiscount();
                medicineMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(orderBean.getPrescriptionPrice())));
            } else {
                sumMoneyBeforeText.setVisibility(View.GONE);
            }

            medicineDiscountText.setText("¥".concat(MedicineUtils.formatCentsToYuan(price)));

            // saoyisao orders add the inquiry price to both medicinePrice and basePrice. Other
            // orders use the price alone.
            if ("saoyisao".equals(orderBean.getOrderType())) {
                diagnosisTitleText.setText("诊    金");

                medicinePrice = price + orderBean.getInquiryPrice();
                basePrice = orderBean.getInquiryPrice() + orderBean.getPrescriptionPrice();
            } else if ("inquiry".equals(orderBean.getOrderType())) {
                diagnosisTitleText.setText("预  约  费");

                medicinePrice = price;
                basePrice = orderBean.getPrescriptionPrice();
            } else {
                medicinePrice = price;
                basePrice = orderBean.getPrescriptionPrice();
            }


            totalText.setText("¥".concat(MedicineUtils.formatFloatCents(medicinePrice)));
            sumMoneyText.setText("¥".concat(MedicineUtils.formatFloatCents(medicinePrice)));
            handleType = orderBean.getHandleType();
            if (MedicinalType.liquid != handleType) {
                notBoilLayout.setVisibility(View.GONE);
                radioNeedBoil.setText("加工费");
            }

            // The order's own processing price is the starting boilFee. needsBoil decides whether
            // it enters the totals.
            boilFee = orderBean.getDecoctPrice();

        } else if (classicalOrder != null) {
            // classBean orders show the urgent row at first. A non-liquid first prescription then
            // hides it and turns urgency off.
            urgentLayout.setVisibility(View.VISIBLE);

            if (classicalOrder.getPrescriptions() != null && classicalOrder.getPrescriptions().size() > 0) {
                // The first prescription drives the single processing rows and payInfo's
                // decoctMedicine. Later code reads it as set here, so the order needs at least one
                // prescription.
                firstPrescription = classicalOrder.getPrescriptions().get(0);
                payInfo.setDecoctMedicine(classicalOrder.getPrescriptions().get(0).getDecoctMedicine());
                if (MedicinalType.liquid == firstPrescription.getHandleType()) {
                    urgentLayout.setVisibility(View.VISIBLE);

                    liquidLayout.setVisibility(View.GONE);
                    needBoilLayout.setVisibility(View.VISIBLE);
                    notBoilLayout.setVisibility(View.VISIBLE);
                    if (firstPrescription.getDecoctMedicine() != null) {
                        if (firstPrescription.getDecoctMedicine().equals("y")) {
                            radioNeedBoil.setChecked(true);
                            radioNotBoil.setChecked(false);
                        } else {
                            radioNotBoil.setChecked(true);
                            radioNeedBoil.setChecked(false);
                        }

                        if ("n".equals(firstPrescription.getDecoctMedicine())) {
                            needsBoil = false;
                        } else {
                            needsBoil = true;
                        }
                    }


                } else {
                    urgentLayout.setVisibility(View.GONE);
                    urgentCheckBox.setChecked(false);
                    payInfo.setIsUrgent(YesAndNo.no.getChName());
                    needsBoil = true;
                    liquidLayout.setVisibility(View.GONE);
                }

            }
            payInfo.setPrescriptionNo(classicalOrder.getRecordNo());
            payInfo.setIsUrgent(YesAndNo.no.getChName());
            payInfo.setUsername(classicalOrder.getMemberName());
            payInfo.setPhone(classicalOrder.getMobileNo());
            payInfo.setChannelType(classicalOrder.getChannelType());
            payInfo.setVoucheMoney("");

            diagnosisMoneyText.setText("¥".concat(MedicineUtils.formatFloatCents(classicalOrder.getInquiryPrice())));
            int price = classicalOrder.getAllMedicinePrice();
            // The discounted price is formatWeightCeil of allMedicinePrice and the discount, times
            // 100, rounded half up to a whole number. If the text cannot be parsed as an int, the
            // double is truncated instead.
            if (classicalOrder.getDiscount() < 100) {
                sumMoneyBeforeText.setVisibility(View.VISIBLE);
                double allMedicinePriceDiscount =
                        (Double.parseDouble(MedicineUtils.formatWeightCeil(classicalOrder.getAllMedicinePrice(),
                                classicalOrder.getDiscount()))) * 100;
                BigDecimal bd = new BigDecimal(allMedicinePriceDiscount).setScale(0, BigDecimal.ROUND_HALF_UP);
                String allmedicineprice = bd.toString();
                try {
                    price = Integer.parseInt(allmedicineprice);

                } catch (Exception e) {
                    price = (int) allMedicinePriceDiscount;
                }


                medicinePrice = price;
                medicineMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getAllPrescriptionPrice())));
                medicineDiscountText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getAllPrescriptionPrice())));
            } else {
                sumMoneyBeforeText.setVisibility(View.GONE);
                medicineDiscountText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getAllPrescriptionPrice())));
                medicinePrice = price;
            }

            // Only saoyisao orders add the inquiry price here, matching the extra inquiry term in
            // updatePriceDisplay's saoyisao branch.
            if ("saoyisao".equals(classicalOrder.getChannelType())) {
                diagnosisTitleText.setText("诊    金");

                medicinePrice += classicalOrder.getInquiryPrice();
                basePrice = classicalOrder.getInquiryPrice() + classicalOrder.getAllMedicinePrice();
            } else if ("inquiry".equals(classicalOrder.getChannelType())) {
                diagnosisTitleText.setText("预  约  费");

                basePrice = classicalOrder.getAllMedicinePrice();
            } else {
                basePrice = classicalOrder.getAllMedicinePrice();
            }

            totalText.setText("¥".concat(MedicineUtils.formatFloatCents(medicinePrice)));
            sumMoneyText.setText("¥".concat(MedicineUtils.formatFloatCents(medicinePrice)));

            // The handle type of the first prescription alone decides whether the no-processing
            // row is offered.
            handleType = firstPrescription.getHandleType();

            if (MedicinalType.liquid != handleType) {
                notBoilLayout.setVisibility(View.GONE);
                radioNeedBoil.setText("加工费");
            }


            // Non-liquid prescriptions always add their processing price, and liquid ones add it
            // only when set to y. For example, a liquid at y costing 1000 plus a non-liquid
            // costing 500 gives boilFee 1500. A null handle type adds nothing.
            for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription : classicalOrder.getPrescriptions()) {

                if (null != prescription.getHandleType()) {
                    if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                        if (prescription.getDecoctMedicine() != null) {
                            if (prescription.getDecoctMedicine().equals("y")) {
                                decoctPriceTotal = decoctPriceTotal + prescription.getDecoctPrice();
                            }
                        }

                    } else {
                        decoctPriceTotal = decoctPriceTotal + prescription.getDecoctPrice();
                    }
                }

            }
            boilFee = decoctPriceTotal;
            //添加优惠券回显
            if (classicalOrder != null && classicalOrder.getVoucherId() != 0 && classicalOrder.getVoucherId() != -1) {
                // A voucher id other than 0 and -1 means the order already carries a voucher,
                // which is applied here before the final refresh.
                applyVoucher(classicalOrder.getVoucher());
            } else {
                voucherMoneyLayout.setVisibility(View.GONE);
            }
        }

        notBoilLayout.setOnClickListener(this);
        findViewById(R.id.ll_pay_need_boil).setOnClickListener(this);
        findViewById(R.id.rl_pay_choose_drugstore).setOnClickListener(this);
        findViewById(R.id.rl_pay_choose_address).setOnClickListener(this);
        commitButton.setOnClickListener(this);
        urgentLayout.setOnClickListener(this);

        updatePriceDisplay();


    }

    /**
     * Handles the pickup picker (101), the address list (102) and the address editor opened for
     * urgency (100). Each path updates the delivery state and payInfo so that updatePriceDisplay
     * and the commit checks see the new choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                //自提点选择
                if (resultCode == RESULT_OK) {
                    // Returning from the picker restores the saved urgent price.
                    urgentFee = urgentFeeSaved;
                    if (data != null) {
                        MedicinePointCityResponse.DataBean dataBean = (MedicinePointCityResponse.DataBean) data.getSerializableExtra("medicinePoint");
                        if (dataBean != null) {
                            drugstoreText.setText(dataBean.getAddress());
                            needDelivery = false;
                            classicalOrder.setIs_delivery("n");

                            payInfo.setShopNo("" + dataBean.getShopNo());
                            payInfo.setPointNo(dataBean.getPointNo());
                            payInfo.setUsername(dataBean.getName());
                            payInfo.setAddress(dataBean.getAddress());
                            payInfo.setPhone(dataBean.getTelephone());
                            payInfo.setIs_delivery(YesAndNo.no.getChName());
                        } else {
                            drugstoreText.setText("");
                        }

                    }
                } else {
                    // Cancelling still switches to pickup with no delivery fee. payInfo keeps
                    // pickup only if a pickup point is already shown, otherwise it is cleared so
                    // commit asks again.
                    classicalOrder.setIs_delivery("n");

                    needDelivery = false;
                    deliveryMoneyText.setText("¥0.00");
                    if (TextUtils.isEmpty(drugstoreText.getText().toString().trim())) {
                        payInfo.setIs_delivery(null);
                    } else {
                        payInfo.setIs_delivery(YesAndNo.no.getChName());
                    }

                }
                // Any return from the picker clears the express choice and delivery prices, since
                // pickup uses no express.
                expressType = "";
                expressLayout.setVisibility(View.GONE);

                if (TextUtils.isEmpty(payInfo.getIsUrgent())) {
                    payInfo.setIsUrgent(YesAndNo.no.getChName());
                }
                if (null != expressTypes && expressTypes.size() > 0) {
                    for (int i = 0; i < expressTypes.size(); i++) {
                        expressTypes.get(i).setSelcet(false);
                    }
                    deliveryFee = 0;
                    distribPrice = 0;
                    deliveryMoneyText.setText("¥".concat("0.00"));
                    expressType = "";
                    expressAdapter.notifyDataSetChanged();
                }

                updatePriceDisplay();

                break;
            case 102://收货地址选择
            case 100:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // A returned address switches to delivery and is copied into payInfo. A
                        // null result leaves everything unchanged.
                        closeMedicinePoint = (CloseMedicinePointResponse.DataBean) data.getSerializableExtra("closeMedicinePoint");

                        if (closeMedicinePoint == null) {
                            break;
                        }

                        if (closeMedicinePoint != null) {
                            classicalOrder.setIs_delivery("y");
                            addressText.setText(
                                    closeMedicinePoint.getCity() + closeMedicinePoint.getUserAddress());

                            needDelivery = true;
                            payInfo.setShopNo(closeMedicinePoint.getShopNo());
                            payInfo.setPointNo("");
                            payInfo.setIs_delivery(YesAndNo.yes.getChName());
                            payInfo.setAddress(closeMedicinePoint.getUserAddress());
                            payInfo.setPhone(closeMedicinePoint.getUserPhone());
                            payInfo.setUsername(closeMedicinePoint.getUserName());

                            payInfo.setCityCode(closeMedicinePoint.getCityCode());
                            payInfo.setCityName(closeMedicinePoint.getCity());
                        }
                        // Old express types are cleared before fetching those for the new address.
                        // The reply either lists express types or carries the delivery price
                        // directly.
                        expressTypes.clear();
                        expressAdapter.notifyDataSetChanged();

                        HttpParams params = new HttpParams();
                        params.put("addressId", closeMedicinePoint.getId());
                        params.put("recordNo", classicalOrder.getRecordNo());
                        getDataFromServer("https://app.clinic.example:8443/api/order/getExpressType", params, ExpressTypeResponse.class, true, null);
                    }
                } else {
                    // Cancelling keeps delivery only if an address is already shown.
                    if (TextUtils.isEmpty(addressText.getText().toString().trim())) {
                        needDelivery = false;
                        payInfo.setIs_delivery(null);
                    } else {
                        needDelivery = true;
                        payInfo.setIs_delivery(YesAndNo.yes.getChName());
                    }

                }


                break;
        }
    }

    /**
     * Dispatches taps by view id. Each row updates its part of the shared state and usually ends
     * with updatePriceDisplay.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay_commit:
                // b orders skip the delivery and processing checks. All other orders need a pickup
                // or delivery choice in payInfo.
                if (!"b".equals(classicalOrder.getIsClassics())) {
                    String isDelivery = payInfo.getIs_delivery();
                    drugstoreText.getText().toString().trim();
                    if (TextUtils.isEmpty(isDelivery)) {
                        ToastUtils2.showToast("请选择取药点或者收货地址");
                        return;
                    }
                    // 非膏方订单需要校验
                    if (!"k".equals(classicalOrder.getIsClassics())) {
                        // Every code except k must have a processing choice: order-list orders
                        // check their own value, and classBean orders check each liquid
                        // prescription.
                        if (null != orderBean) {
                            if (null == orderBean.getDecoctMedicine() || "".equals(orderBean.getDecoctMedicine())) {
                                ToastUtils2.showToast("请选择加工方式");
                                return;
                            }
                        } else {
                            if (null != classicalOrder) {
                                // The first failing prescription is named by its one-based
                                // position. A sweetened liquid set to n is refused.
                                for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                                    if (classicalOrder.getPrescriptions().get(i).getHandleType() == MedicinalType.liquid) {
                                        if (TextUtils.isEmpty(classicalOrder.getPrescriptions().get(i).getDecoctMedicine())) {
                                            ToastUtils2.showToast("处方" + (i + 1) + "请选择加工方式");
                                            return;
                                        }
                                        if ("y".equals(classicalOrder.getPrescriptions().get(i).getIsAddSugar()) && "n".equals(classicalOrder.getPrescriptions().get(i).getDecoctMedicine())) {

                                            ToastUtils2.showToast("处方" + (i + 1) + "有生鲜药材或容易变质液体，请选择代煎");

                                            return;
                                        }

                                    }
                                }

                            }
                        }
                    }

                    if (classicalOrder != null) {
                        List<Integer> decoctMedicines = new ArrayList<>();

                        for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                            //不需要代煎的处方
                            if (!TextUtils.isEmpty(classicalOrder.getPrescriptions().get(i).getDecoctMedicine())) {
                                if (classicalOrder.getPrescriptions().get(i).getDecoctMedicine().equals("n")) {
                                    decoctMedicines.add(i);

                                }
                            }
                        }
                    }
                }
                // When express types are listed, delivery requires one to be selected.
                if (null != expressTypes && expressTypes.size() > 0) {
                    if (needDelivery && TextUtils.isEmpty(expressType)) {
                        ToastUtils2.showToast("请选择快递方式");
                        return;
                    }
                }
                // A total of exactly zero must use balance pay.
                if (sumMoney == 0 && payMethod != 1) {
                    ToastUtils2.showToast("金额为0，请用账户余额支付");
                    return;
                }
                //提交订单
                if (TextUtils.isEmpty(orderNo)) {
                    // The first tap creates the order. Later taps reuse orderNo and go straight to
                    // verification and payment.
                    submitPurchaseOrder();
                } else {
                    checkVerifyAndPay();
                }
                break;

            // No processing: boilFee is zeroed by the next refresh, and the choice is stored on
            // whichever order source is present.
            case R.id.ll_pay_not_boil:
                payInfo.setDecoctMedicine(YesAndNo.no.getChName());
                radioNeedBoil.setChecked(false);
                radioNotBoil.setChecked(true);
                needsBoil = false;
                if (orderBean != null) {
                    orderBean.setDecoctMedicine("n");
                }
                if (classicalOrder != null) {
                    firstPrescription.setDecoctMedicine("n");
                }
                updatePriceDisplay();
                break;
            // Order-list orders reload their processing price. classBean orders use the order's
            // handle fee rather than the per-prescription sum from initView.
            case R.id.ll_pay_need_boil:
                payInfo.setDecoctMedicine(YesAndNo.yes.getChName());
                radioNeedBoil.setChecked(true);
                radioNotBoil.setChecked(false);
                if (orderBean != null) {
                    boilFee = orderBean.getDecoctPrice();
                    orderBean.setDecoctMedicine("y");
                } else if (classicalOrder != null) {
                    firstPrescription.setDecoctMedicine("y");
                    boilFee = classicalOrder.getHandleFee();
                }
                needsBoil = true;
                updatePriceDisplay();
                break;

            case R.id.ll_pay_need_boil_urgent:
                try {
                    // If an address is shown but its city code is not 9 characters long, urgency
                    // is refused and the user may edit the address, which returns as result 100.
                    // If no address was chosen, the check throws inside the try, the exception is
                    // caught, and the toggle goes ahead.
                    if (closeMedicinePoint.getCityCode().length() != 9 && !TextUtils.isEmpty(addressText.getText().toString().trim())) {
                        DialogUtils.showAlertDialog(mContext, "加急须完善地区中的街道/乡镇", "去完善", "取消", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                                editAddressConfirmed = true;
                                //去编辑地址
                                Intent intent = new Intent(mContext, AddUserAddressActivity.class);
                                UserAddressResponse.DataBean userAddressBean = new UserAddressResponse.DataBean();
                                userAddressBean.setAddress(closeMedicinePoint.getUserAddress());
                                userAddressBean.setCityCode(closeMedicinePoint.getAreaNo());
                                userAddressBean.setMemberNo(closeMedicinePoint.getMemberNo());
                                userAddressBean.setReceiver(closeMedicinePoint.getUserName());
                                userAddressBean.setReceivePhone(closeMedicinePoint.getUserPhone());
                                userAddressBean.setId(closeMedicinePoint.getId());

                                // Coordinates are copied only when present. The longitude value is
                                // taken from getLogopath as it stands.
                                if (!TextUtils.isEmpty(closeMedicinePoint.getLatitude())) {
                                    userAddressBean.setLatitude(Float.parseFloat(closeMedicinePoint.getLatitude()));
                                }
                                if (!TextUtils.isEmpty(closeMedicinePoint.getLogopath())) {
                                    userAddressBean.setLongitude(Float.parseFloat(closeMedicinePoint.getLogopath()));
                                }
                                userAddressBean.setIsDefault(closeMedicinePoint.getIsDefault());
                                userAddressBean.setDistrict(closeMedicinePoint.getCity());


                                intent.putExtra("data", userAddressBean);
                                intent.putExtra("memberNo", userAddressBean.getMemberNo());
                                intent.putExtra("name", userAddressBean.getReceiver());
                                intent.putExtra("phone", userAddressBean.getReceivePhone());
                                intent.putExtra("status", "加急");
                                startActivityForResult(intent, 100);
                                dialog.dismiss();

                            }

                            @Override
                            public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                                editAddressConfirmed = false;
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Turning urgency off restores urgentFee from the saved price. The checkbox state
                // decides whether updatePriceDisplay counts it.
                if (urgentCheckBox.isChecked()) {
                    urgentFee = urgentFeeSaved;
                    showUrgentLayout.setVisibility(View.GONE);
                    urgentCheckBox.setChecked(false);
                    payInfo.setIsUrgent(YesAndNo.no.getChName());
                } else {
                    showUrgentLayout.setVisibility(View.VISIBLE);
                    urgentCheckBox.setChecked(true);
                    payInfo.setIsUrgent(YesAndNo.yes.getChName());
                }
                updatePriceDisplay();
                break;

            // Switching to Alipay drops any code and resets the away flags, so a return to this
            // screen does not end checkout.
            case R.id.rl_pay_alipay:
                verifyCode = "";
                payMethod = 3;
                jumpedToPay = false;
                paidOutside = false;
                radioBalance.setChecked(false);
                radioWxPay.setChecked(false);
                radioAliPay.setChecked(true);
                break;
            case R.id.rl_pay_wxpay:
                verifyCode = "";
                payMethod = 2;
                jumpedToPay = false;
                paidOutside = false;
                radioBalance.setChecked(false);
                radioWxPay.setChecked(true);
                radioAliPay.setChecked(false);
                break;
            // Unlike the other pay rows, the balance row keeps any entered code.
            case R.id.rl_pay_balance:
                payMethod = 1;
                jumpedToPay = false;
                paidOutside = false;
                radioBalance.setChecked(true);
                radioWxPay.setChecked(false);
                radioAliPay.setChecked(false);
                break;
            case R.id.rl_pay_choose_drugstore:

                // The picker opens only when pickup points exist. The shown address is cleared and
                // payInfo's delivery flag emptied, so commit is blocked until a point is picked.
                if (pointCities.size() == 0) {
                    ToastUtils2.showToast("该药房没有自提点");
                    return;
                } else {

                    radioChooseDrugstore.setChecked(true);
                    radioChooseAddress.setChecked(false);
                    needDelivery = false;
                    addressText.setText("");
                    payInfo.setIs_delivery("");

                    Intent intent = new Intent(mContext, MedicinePointActivity.class);
                    intent.putExtra("address", payInfo.getAddress());
                    intent.putExtra("pointCity", (Serializable) pointCities);
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.rl_pay_choose_address:
                // t orders must choose processing for every liquid prescription before picking an
                // address.
                if ("t".equals(classicalOrder.getIsClassics())) {
                    for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                        if (MedicinalType.liquid == classicalOrder.getPrescriptions()
                                .get(i).getHandleType()) {
                            if (TextUtils.isEmpty(classicalOrder.getPrescriptions().get(i).getDecoctMedicine())) {
                                ToastUtils2.showToast("请选择加工方式");
                                return;
                            }
                        }
                    }
                }

                // The address screen gets the member's number, name and phone from whichever order
                // source is present.
                radioChooseAddress.setChecked(true);
                radioChooseDrugstore.setChecked(false);
                needDelivery = true;
                Intent intent = new Intent(mContext, UserAddressActivity.class);
                if (orderBean != null) {
                    intent.putExtra("memberNo", orderBean.getMemberNo());
                    intent.putExtra("name", orderBean.getMemberName());
                    intent.putExtra("phone", orderBean.getMemberPhone());
                } else if (classicalOrder != null) {
                    intent.putExtra("memberNo", classicalOrder.getMemberNo());
                    intent.putExtra("name", classicalOrder.getMemberName());
                    intent.putExtra("phone", classicalOrder.getMobileNo());
                }
                startActivityForResult(intent, 102);
                break;
            case R.id.rl_voucher:
                //代金券
                if (vouchers.size() > 0) {
                    // Picking a voucher sets voucherAmount and refreshes. Clearing it zeroes
                    // voucherAmount and empties payInfo's voucher text.
                    Dialog dialog = new VoucherDialog(this, this, vouchers, null, new VoucherDialog.VoucherSelectListener() {
                        @Override
                        public void onVoucherSelected(VoucherResponse.DataBean voucher) {
                            voucherNumText.setVisibility(View.GONE);
                            voucherMoneyText.setVisibility(View.VISIBLE);
                            voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                            voucherMoneyShowText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                            voucherAmount = voucher.getMoney();
                            payInfo.setVoucheMoney("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                            updatePriceDisplay();
                            voucherId = "" + voucher.getId();
                        }

                        @Override
                        public void onVoucherCleared() {
                            voucherMoneyText.setVisibility(View.GONE);
                            voucherNumText.setVisibility(View.VISIBLE);
                            voucherMoneyShowText.setText("¥0.00");
                            voucherAmount = 0;
                            updatePriceDisplay();
                            payInfo.setVoucheMoney("");
                            voucherId = "0";
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }

                break;
            // Toggles the coupon purchase. updatePriceDisplay then lowers the shown total by
            // couponAmount minus 5000, and submitPurchaseOrder sends buyVoucher.
            case R.id.ll_coupon_hint:
                if (couponRadio.isChecked()) {
                    buyVoucherFlag = "n";
                    couponRadio.setChecked(false);
                    voucherHintLayout.setVisibility(View.GONE);
                    voucherCouponLayout.setVisibility(View.GONE);
                } else {
                    buyVoucherFlag = "y";
                    couponRadio.setChecked(true);
                    voucherHintLayout.setVisibility(View.VISIBLE);
                    voucherCouponLayout.setVisibility(View.VISIBLE);
                    voucherCouponMoneyText.setText("-¥".concat(
                            MedicineUtils.formatCentsToYuan(couponAmount)));
                }
                updatePriceDisplay();
                break;
            // Opens the express explanation page in WebActivity.
            case R.id.iv_money_detail:
                Intent teamBuyIntent = new Intent();
                teamBuyIntent.putExtra("title", "快递方式说明");
                teamBuyIntent.putExtra("url", "https://wap.clinic.example/html/app/ex_inst.html");
                teamBuyIntent.setClass(this, WebActivity.class);
                startActivity(teamBuyIntent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers a screen that finished in initView before the receiver was
        // created.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after any external pay step ends checkout. Every activity except the main
        // screen and the order list is finished, and the order list opens with CLEAR_TOP. The pay
        // outcome is not checked here.
        if (jumpedToPay || paidOutside) {
            try {
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class,
                        OrderListActivity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(mContext, OrderListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_commit_order, R.string.title_commit_order);
    }
}
