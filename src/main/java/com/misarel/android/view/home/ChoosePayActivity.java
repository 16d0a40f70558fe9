/*
 * Shows the checkout breakdown for an order, lets the user choose balance, WeChat Pay or Alipay,
 * fetches payment parameters from the server and hands them to the matching payment path. initView
 * fills the labels from the first intent extra present, checked in the order payInf, orderBean,
 * CommitOrderShowResponse, and sets orderNo, payMoney and sometimes payMethod. It also registers a
 * receiver for WeChat results. onClick on the commit button picks an endpoint and response class
 * from payMethod, and doGetDataSuccess dispatches on the returned type to native SDK payment when
 * doctorPay is true, or to a QR-code popup otherwise. WeChat broadcasts, the Alipay handler and
 * plain balance responses all end in finishWithSuccess, while Alipay URL hand-offs set
 * returnToOrderList so that onResume redirects to the order list.
 */
package com.misarel.android.view.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PayInfEntity;
import com.misarel.android.common.okhttp.response.AliPayResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.CommitOrderShowResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.common.okhttp.response.WxPayResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils;
import com.misarel.android.widget.QrCodePopup;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * The commit button and the three payment rows all use this activity as their click listener, and
 * onClick tells them apart by view id.
 */
public class ChoosePayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read only to choose the diagnosis row title. The payInfo, order and commit branches below
     * may overwrite that title.
     */
    private ClassicalOrderResponse.DataBean classicalOrderBean;
    private PayInfEntity payInfo;//处方信息
    /**
     * 0 means nothing is chosen yet, and onClick refuses to submit in that state. The chosen value
     * is also passed on to PaySuccessActivity under the key "payType".
     */
    private int payMethod = 0;//支付方式：1余额，2微信支付，3支付宝支付
    /**
     * Formatted yuan text shown as the total and forwarded to PaySuccessActivity. It stays null
     * when none of the three order extras is present.
     */
    private String payMoney;//支付总金额
    /**
     * When true, payment runs in-app through the Alipay or WeChat SDK. When false, a QR code is
     * shown instead, and WeChat requests ask for the NATIVE trade type. It starts from the intent
     * extra and is overwritten by payInfo.isDoctorPay when payInf is present.
     */
    private boolean doctorPay;
    /**
     * Sent as orderNo with every payment request. It comes from whichever order extra was used and
     * stays null if none was provided.
     */
    private String orderNo;
    /**
     * Kept so finishWithSuccess can return it unchanged as the result data to the caller.
     */
    private Intent launchIntent;
    /**
     * When non-empty, initView hides the WeChat and Alipay rows and fixes payMethod: "alipay"
     * gives 3, and any other value gives 2.
     */
    private String payType;//跳转到支付页面的类型

    private LinearLayout voucherLayout;
    private TextView tvOrderTypeLabel;
    private TextView tvOrderUsername;
    private TextView tvOrderPhone;
    private TextView tvOrderAddress;
    private TextView tvVoucherMoney;
    private TextView tvMedicineMoney;
    private TextView tvDiagnosisMoney;
    private TextView tvDiagnosisTitle;
    private TextView tvDeliveryMoney;
    private TextView tvBoilMoney;
    private TextView tvSumMoney;
    private TextView tvSumMoneyBefore;
    private TextView tvPayCommit;
    private TextView tvUrgentMoney;
    private TextView tvMedicineMoneyDiscount;
    private TextView tvVoucherContent;
    private CommitOrderShowResponse.DataBean commitOrderBean;


    private RadioButton rbPayBalance;
    private RadioButton rbPayWxpay;
    private RadioButton rbPayAlipay;
    private RelativeLayout balanceLayout;
    private RelativeLayout wxPayLayout;
    private RelativeLayout alipayLayout;

    /**
     * Used by the orderBean branch to add up the undiscounted fees shown struck-through. The
     * commit branch also adds to it but never displays it.
     */
    private int totalAmount = 0;
    private WebView webView;
    /**
     * Set after an Alipay URL has been handed off. onResume reads it to leave this screen for the
     * order list.
     */
    private boolean returnToOrderList;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_choose_pay, R.string.title_pay);
    }

    /**
     * Created in initView and used for both mini-program launches and in-app payment requests in
     * doGetDataSuccess.
     */
    private IWXAPI wxApi;

    @Override
    protected void initView() {
        // Kept in a field because finishWithSuccess returns this same intent as the result.
        launchIntent = getIntent();
        // The three order extras are all read here, but the if/else-if chain below uses only the
        // first non-null one.
        payInfo = (PayInfEntity) launchIntent.getSerializableExtra("payInf");
        OrderListResponse.DataBean.RowsBean order = (OrderListResponse.DataBean.RowsBean) launchIntent.getSerializableExtra("orderBean");
        classicalOrderBean = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("classBean");
        commitOrderBean = (CommitOrderShowResponse.DataBean) getIntent().getSerializableExtra("CommitOrderShowResponse");
        payType= launchIntent.getStringExtra("payType");
        doctorPay = launchIntent.getBooleanExtra("doctorPay", false);
        webView = findViewById(R.id.web_process);
        voucherLayout = findViewById(R.id.ll_voucher);
        tvOrderTypeLabel = findViewById(R.id.tv_order_type);
        tvOrderUsername = findViewById(R.id.tv_order_username);
        tvOrderPhone = findViewById(R.id.tv_order_phone);
        tvOrderAddress = findViewById(R.id.tv_order_address);
        tvVoucherMoney = findViewById(R.id.tv_voucher_money);
        tvMedicineMoney = findViewById(R.id.tv_pay_medicine_money);
        tvDiagnosisMoney = findViewById(R.id.tv_pay_diagnosis_money);
        tvDiagnosisTitle = findViewById(R.id.tv_pay_diagnosis_title);
        tvUrgentMoney = findViewById(R.id.tv_pay_urgent_money);
        tvBoilMoney = findViewById(R.id.tv_pay_boil_money);
        tvDeliveryMoney = findViewById(R.id.tv_pay_delivery_money);
        tvSumMoney = findViewById(R.id.tv_pay_sum_money);
        tvPayCommit = findViewById(R.id.tv_pay_commit);
        // The original medicine price is struck through because it is shown only next to a
        // discounted price.
        tvMedicineMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvMedicineMoneyDiscount = findViewById(R.id.tv_pay_medicine_money_discount);
        tvVoucherContent = findViewById(R.id.tv_voucher_content);
        tvPayCommit.setOnClickListener(this);

        tvSumMoneyBefore = findViewById(R.id.tv_pay_sum_money_before);
        tvSumMoneyBefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        balanceLayout = findViewById(R.id.rl_pay_balance);
        rbPayBalance = findViewById(R.id.rb_pay_balance);
        rbPayWxpay = findViewById(R.id.rb_pay_wxpay);
        rbPayAlipay = findViewById(R.id.rb_pay_alipay);
        // 监听
        balanceLayout.setOnClickListener(this);
        wxPayLayout = findViewById(R.id.rl_pay_wxpay);
        wxPayLayout.setOnClickListener(this);
        alipayLayout = findViewById(R.id.rl_pay_alipay);
        alipayLayout.setOnClickListener(this);

        // Only the title comes from this bean. A later branch may overwrite it with a
        // colon-suffixed title.
        if (classicalOrderBean != null) {
            if ("saoyisao".equals(classicalOrderBean.getChannelType())) {
                tvDiagnosisTitle.setText("诊金");
            } else {
                tvDiagnosisTitle.setText("预约费");
            }
        }
        // Prescription-info path: address fields, fees and the payable sum all come straight from
        // PayInfEntity.
        if (payInfo != null) {
            orderNo = payInfo.getOrderNo();
            if ("y".equals(payInfo.getIs_delivery())) {
                tvOrderTypeLabel.setText("收货地址");
            } else {
                tvOrderTypeLabel.setText("取药地点");
            }
            tvOrderUsername.setText(payInfo.getUsername());
            tvOrderPhone.setText(payInfo.getPhone());
            // Without this check a null city name would be concatenated into the address as the
            // text "null".
            if (payInfo.getCityName()==null) {
                tvOrderAddress.setText(payInfo.getAddress());
            } else {
                tvOrderAddress.setText(payInfo.getCityName() + payInfo.getAddress());
            }
            //优惠券获取
            tvVoucherContent.setText(payInfo.getVoucherContetn());
            // Starts with the full medicine money. When discount is below 100 it is replaced by
            // prePriceDiscount, and the full price is then shown struck-through beside it.
            int realAmt = payInfo.getMedicineMoney();
            if (payInfo.getDiscount() < 100) {//减免
                tvMedicineMoney.setVisibility(View.VISIBLE);
                tvSumMoneyBefore.setVisibility(View.VISIBLE);
                realAmt = payInfo.getPrePriceDiscount();
                tvMedicineMoney.setText("¥" + MedicineUtils.formatCentsToYuan(payInfo.getMedicineMoney()));
            } else {
                // INVISIBLE keeps the struck price's space in the layout, while GONE removes the
                // before-discount total entirely.
                tvMedicineMoney.setVisibility(View.INVISIBLE);
                tvSumMoneyBefore.setVisibility(View.GONE);
            }
            tvMedicineMoneyDiscount.setText("¥" + MedicineUtils.formatCentsToYuan(realAmt));
            if ("saoyisao".equals(payInfo.getChannelType())) {
                tvDiagnosisTitle.setText("诊金:");
            } else if ("inquiry".equals(payInfo.getChannelType())) {
                tvDiagnosisTitle.setText("预约费:");
            }
            // An empty voucher-money string hides the voucher row. Otherwise the string is shown
            // as given, without cent formatting.
            if ("".equals(payInfo.getVoucheMoney())) {
                voucherLayout.setVisibility(View.GONE);
            } else {
                voucherLayout.setVisibility(View.VISIBLE);
                tvVoucherMoney.setText(payInfo.getVoucheMoney());
            }
            // A sum of zero or less forces balance payment (payMethod 1) and disables the WeChat
            // and Alipay rows and buttons, so onClick never switches to them.
            if (payInfo.getSumMoney() <= 0) {
                payMethod = 1;
                rbPayBalance.setChecked(true);
                rbPayWxpay.setChecked(false);
                alipayLayout.setEnabled(false);
                wxPayLayout.setEnabled(false);
                rbPayAlipay.setChecked(false);
                rbPayAlipay.setEnabled(false);
                rbPayWxpay.setChecked(false);
                rbPayWxpay.setEnabled(false);
            } else {
                alipayLayout.setEnabled(true);
                wxPayLayout.setEnabled(true);
                rbPayWxpay.setEnabled(true);
                rbPayAlipay.setEnabled(true);
            }
            tvDiagnosisMoney.setText("¥" + MedicineUtils.formatCentsToYuan(payInfo.getDignosisMoney()));
            tvUrgentMoney.setText("¥" + MedicineUtils.formatCentsToYuan(payInfo.getUrgentMoney()));
            tvBoilMoney.setText("¥" + MedicineUtils.formatCentsToYuan(payInfo.getBoidMoney()));
            tvDeliveryMoney.setText("¥" + MedicineUtils.formatCentsToYuan(payInfo.getDeliveryMoney()));
            // This path formats the sum with formatFloatCents, while the other two paths use
            // formatCentsToYuan.
            payMoney = MedicineUtils.formatFloatCents(payInfo.getSumMoney());
            tvSumMoney.setText("¥" + payMoney);
            tvSumMoneyBefore.setText(MedicineUtils.formatCentsToYuan(payInfo.getBeforeDiscountMoney()));
            // The PayInfEntity flag replaces the intent's doctorPay extra for the rest of this
            // screen's life.
            if (payInfo.isDoctorPay()) {
                doctorPay = true;
            } else {
                // Without doctorPay the balance row is hidden, but a payMethod of 1 set by the
                // zero-sum rule above is kept.
                doctorPay = false;
                tvPayCommit.setText("支付");
                balanceLayout.setVisibility(View.GONE);
            }
        } else if (order != null) {
            orderNo = order.getOrderNo();
            if ("y".equals(order.getIs_delivery())) {
                tvOrderTypeLabel.setText("收货地址");
                tvOrderUsername.setText(order.getReceiveName());
                tvOrderPhone.setText(order.getReceivePhone());
                tvOrderAddress.setText(order.getReceiveCityName() + order.getReceiveAddress());
            } else {
                tvOrderTypeLabel.setText("取药地点");
                tvOrderUsername.setText(order.getMedicinalPointName());
                tvOrderPhone.setText(order.getTelephone());
                tvOrderAddress.setText(order.getAddress());
            }
            //总优惠
            if (order.getVoucherMoney() > 0) {
                voucherLayout.setVisibility(View.VISIBLE);
                tvVoucherMoney.setText("-¥" + MedicineUtils.formatCentsToYuan(order.getVoucherMoney()));
            } else {
                tvVoucherMoney.setText("");
            }
            //优惠券
            if (order.getVoucherType() == null) {

            } else {
                if ("HANDLE".equals(order.getVoucherType())) {
                    tvVoucherContent.setText("免加工费");
                } else if ("DELIVERY".equals(order.getVoucherType())) {
                    tvVoucherContent.setText("免快递费");
                } else if ("PRESCRIPTION".equals(order.getVoucherType())) {
                    tvVoucherContent.setText("药材优惠");
                } else if ("CASH".equals(order.getVoucherType())) {
                    tvVoucherContent.setText("订单优惠");
                } else if (order.getVoucherType().equals("liquid")) {
                    tvVoucherContent.setText("汤剂优惠");
                } else if ("plaster".equals(order.getVoucherType())) {
                    tvVoucherContent.setText("膏方优惠");
                } else if ("powder".equals(order.getVoucherType())) {
                    tvVoucherContent.setText("打粉优惠");
                } else if ("enriched".equals(order.getVoucherType())) {
                    tvVoucherContent.setText("浓缩优惠");
                } else if ("honey".equals(order.getVoucherType())) {
                    tvVoucherContent.setText("蜜丸优惠");
                }else if ("ebolus".equals(order.getVoucherType())) {
                    tvVoucherContent.setText("浓缩水丸优惠");
                }else if ("hbolus".equals(order.getVoucherType())) {
                    tvVoucherContent.setText("浓缩蜜丸优惠");
                }else if ("wbolus".equals(order.getVoucherType())) {
                    tvVoucherContent.setText("水丸优惠");
                }
            }

            // Same zero-amount rule as the payInfo path, here keyed on the order's realAmt.
            if (order.getRealAmt() <= 0) {
                payMethod = 1;
                rbPayBalance.setChecked(true);
                rbPayWxpay.setChecked(false);
                alipayLayout.setEnabled(false);
                wxPayLayout.setEnabled(false);
                rbPayAlipay.setChecked(false);
                rbPayAlipay.setEnabled(false);
                rbPayWxpay.setEnabled(false);
                rbPayWxpay.setEnabled(false);
            } else {
                alipayLayout.setEnabled(true);
                wxPayLayout.setEnabled(true);
                rbPayWxpay.setEnabled(true);
                rbPayAlipay.setEnabled(true);
            }
            // realAmt is the medicine price shown as payable. totalAmount always starts from the
            // undiscounted prescription price, so the struck total reflects pre-discount fees.
            int realAmt = order.getPrescriptionPrice();
            if (order.getDiscount() < 100) {//减免
                tvSumMoneyBefore.setVisibility(View.VISIBLE);
                tvMedicineMoney.setVisibility(View.VISIBLE);
                realAmt = order.getPrePriceDiscount();
                totalAmount = order.getPrescriptionPrice();
                tvMedicineMoney.setText("¥" + MedicineUtils.formatCentsToYuan(order.getPrescriptionPrice()));
            } else {
                totalAmount = order.getPrescriptionPrice();
                tvMedicineMoney.setVisibility(View.INVISIBLE);
                tvSumMoneyBefore.setVisibility(View.GONE);
            }
            // Any voucher shows the before-discount total, even when the discount is 100 or more.
            if (order.getVoucherType() != null) {
                tvSumMoneyBefore.setVisibility(View.VISIBLE);
            }
            tvMedicineMoneyDiscount.setText("¥" + MedicineUtils.formatCentsToYuan(realAmt));
            if ("saoyisao".equals(order.getOrderType())) {
                tvDiagnosisTitle.setText("诊金:");
            } else if ("inquiry".equals(order.getOrderType())) {
                tvDiagnosisTitle.setText("预约费:");
            }
            tvDiagnosisMoney.setText("¥" + MedicineUtils.formatCentsToYuan(order.getInquiryPrice()));
            // Example: prescription 3000 plus inquiry 500 gives totalAmount 3500. Urgent, boil and
            // delivery fees are added below only when their flags allow it.
            totalAmount = totalAmount + order.getInquiryPrice();
            if ("y".equals(order.getIsUrgent())) {
                tvUrgentMoney.setText("¥" + MedicineUtils.formatCentsToYuan(order.getUrgentPrice()));
                totalAmount = totalAmount + order.getUrgentPrice();
            } else {
                tvUrgentMoney.setText("¥" + MedicineUtils.formatCentsToYuan(0));
            }

            int boilPrice;
            // Only these five handling-type names carry a boil fee. For any other type, boilPrice
            // is 0 even when decoctMedicine is "y".
            if ("liquid".equals(order.getHandleType().name()) || "enriched".equals(order.getHandleType().name())) {
                boilPrice = order.getDecoctPrice();
            } else if ("plaster".equals(order.getHandleType().name()) || "powder".equals(order.getHandleType().name()) || "honey".equals(order.getHandleType().name())) {
                boilPrice = order.getDecoctPrice();
            } else {
                boilPrice = 0;
            }

            // With prescription 3000, inquiry 500, urgent 200, boil 800 and delivery 1000, all
            // flags "y", totalAmount reaches 5500 and is shown struck-through.
            if ("y".equals(order.getDecoctMedicine())) {
                tvBoilMoney.setText("¥" + MedicineUtils.formatCentsToYuan(boilPrice));
                totalAmount = totalAmount + boilPrice;
            } else {
                tvBoilMoney.setText("¥" + MedicineUtils.formatCentsToYuan(0));
            }
            if ("y".equals(order.getIs_delivery())) {
                tvDeliveryMoney.setText("¥" + MedicineUtils.formatCentsToYuan(order.getDistributePrice()));
                totalAmount = totalAmount + order.getDistributePrice();
            } else {
                tvDeliveryMoney.setText("¥" + MedicineUtils.formatCentsToYuan(0));
            }
            tvSumMoneyBefore.setText("¥" + MedicineUtils.formatCentsToYuan(totalAmount));
            // The payable amount comes from the server's realAmt, not from totalAmount, so the two
            // totals can differ by the discount and voucher.
            payMoney = MedicineUtils.formatCentsToYuan(order.getRealAmt());
            tvSumMoney.setText("¥" + payMoney);
            // Here doctorPay is still the raw intent extra, because only the payInfo path
            // overrides it.
            if (!doctorPay) {
                tvPayCommit.setText("生成二维码");
                balanceLayout.setVisibility(View.GONE);
            }
        } else if (commitOrderBean != null) {
            if ("saoyisao".equals(commitOrderBean.getChannelType())) {
                tvDiagnosisTitle.setText("诊金:");
            } else if ("inquiry".equals(commitOrderBean.getChannelType())) {
                tvDiagnosisTitle.setText("预约费:");
            }
            payMoney = MedicineUtils.formatCentsToYuan(commitOrderBean.getRealPrice());
            orderNo = commitOrderBean.getOrderNo();
            // A null isDelivery is treated like "n", so the pickup shop is shown.
            if (commitOrderBean.getIsDelivery() == null || "n".equals(commitOrderBean.getIsDelivery())) {
                tvOrderTypeLabel.setText("取药地点");
                tvOrderUsername.setText(commitOrderBean.getShopName());
                tvOrderPhone.setText(commitOrderBean.getShopPhone());
                tvOrderAddress.setText(commitOrderBean.getShopAddress());
            } else {
                tvOrderTypeLabel.setText("收货地址");
                tvOrderUsername.setText(commitOrderBean.getReceiveName());
                tvOrderPhone.setText(commitOrderBean.getReceivePhone());
                tvOrderAddress.setText(commitOrderBean.getReceiveCityName() + commitOrderBean.getReceiveAddress());
            }
            //总优惠
            if (commitOrderBean.getVoucherMoney() > 0) {
                voucherLayout.setVisibility(View.VISIBLE);
                tvVoucherMoney.setText("-¥" + MedicineUtils.formatCentsToYuan(commitOrderBean.getVoucherMoney()));
            } else {
                tvVoucherMoney.setText("¥0.00");
            }
            //优惠券
            if (commitOrderBean.getVoucherType() == null) {

            } else {
                if ("HANDLE".equals(commitOrderBean.getVoucherType())) {
                    tvVoucherContent.setText("免加工费");
                } else if ("DELIVERY".equals(commitOrderBean.getVoucherType())) {
                    tvVoucherContent.setText("免快递费");
                } else if ("PRESCRIPTION".equals(commitOrderBean.getVoucherType())) {
                    tvVoucherContent.setText("药材优惠");
                } else if ("CASH".equals(commitOrderBean.getVoucherType())) {
                    tvVoucherContent.setText("订单优惠");
                } else if (commitOrderBean.getVoucherType().equals("liquid")) {
                    tvVoucherContent.setText("汤剂优惠");
                } else if ("plaster".equals(commitOrderBean.getVoucherType())) {
                    tvVoucherContent.setText("膏方优惠");
                } else if ("powder".equals(commitOrderBean.getVoucherType())) {
                    tvVoucherContent.setText("打粉优惠");
                } else if ("enriched".equals(commitOrderBean.getVoucherType())) {
                    tvVoucherContent.setText("浓缩优惠");
                }else if ("honey".equals(commitOrderBean.getVoucherType())) {
                    tvVoucherContent.setText("蜜丸优惠");
                }else if ("ebolus".equals(commitOrderBean.getVoucherType())) {
                    tvVoucherContent.setText("浓缩水丸优惠");
                }else if ("hbolus".equals(commitOrderBean.getVoucherType())) {
                    tvVoucherContent.setText("浓缩蜜丸优惠");
                }else if ("wbolus".equals(commitOrderBean.getVoucherType())) {
                    tvVoucherContent.setText("水丸优惠");
                }

            }
            // Discounted case: the struck total is the sum of all five fees, whatever the urgent,
            // decoct and delivery flags.
            if (commitOrderBean.getDiscount() < 100) {//减免
                tvSumMoneyBefore.setVisibility(View.VISIBLE);
                tvMedicineMoney.setText("¥" + MedicineUtils.formatCentsToYuan(commitOrderBean.getPrescriptionPrice()));
                // The price is multiplied by the discount before formatting. For example, 2000 ×
                // 80 gives 160000, which formatTenThousandth formats.
                tvMedicineMoneyDiscount.setText("¥" + MedicineUtils.formatTenThousandth(commitOrderBean.getPrescriptionPrice() * commitOrderBean.getDiscount()));
                // Example: 2000 + 500 + 200 + 800 + 1000 = 4500, shown as the before-discount
                // total.
                int price = commitOrderBean.getPrescriptionPrice() + commitOrderBean.getInquiryPrice() + commitOrderBean.getUrgentPrice() + commitOrderBean.getDecoctPrice() + commitOrderBean.getDistributePrice();
                tvSumMoneyBefore.setText("¥" + MedicineUtils.formatCentsToYuan(price));
            } else {
                // Without a discount the struck fields are blanked, and the medicine row shows the
                // full prescription price as payable.
                tvSumMoneyBefore.setText("");
                tvMedicineMoney.setText("");
                tvSumMoneyBefore.setVisibility(View.GONE);
                tvMedicineMoneyDiscount.setText("¥" + MedicineUtils.formatCentsToYuan(commitOrderBean.getPrescriptionPrice()));
            }

            // Same zero-amount rule, keyed on realPrice.
            if (commitOrderBean.getRealPrice() <= 0) {
                payMethod = 1;
                rbPayBalance.setChecked(true);
                rbPayWxpay.setChecked(false);
                alipayLayout.setEnabled(false);
                wxPayLayout.setEnabled(false);
                rbPayAlipay.setChecked(false);
                rbPayAlipay.setEnabled(false);
                rbPayWxpay.setEnabled(false);
                rbPayWxpay.setEnabled(false);
            } else {
                alipayLayout.setEnabled(true);
                wxPayLayout.setEnabled(true);
                rbPayWxpay.setEnabled(true);
                rbPayAlipay.setEnabled(true);
            }

            tvDiagnosisMoney.setText("¥" + MedicineUtils.formatCentsToYuan(commitOrderBean.getInquiryPrice()));
            // The urgent and delivery fees need an explicit "y". The boil fee below is shown
            // unless decoctMedicine is exactly "n", so null shows the price.
            if ("y".equals(commitOrderBean.getIsUrgent())) {
                tvUrgentMoney.setText("¥" + MedicineUtils.formatCentsToYuan(commitOrderBean.getUrgentPrice()));
                totalAmount = totalAmount + commitOrderBean.getUrgentPrice();
            } else {
                tvUrgentMoney.setText("¥" + MedicineUtils.formatCentsToYuan(0));
            }

            if ("n".equals(commitOrderBean.getDecoctMedicine())) {
                tvBoilMoney.setText("¥" + MedicineUtils.formatCentsToYuan(0));
            } else {
                tvBoilMoney.setText("¥" + MedicineUtils.formatCentsToYuan(commitOrderBean.getDecoctPrice()));
            }
            if ("y".equals(commitOrderBean.getIsDelivery())) {
                tvDeliveryMoney.setText("¥" + MedicineUtils.formatCentsToYuan(commitOrderBean.getDistributePrice()));
                totalAmount = totalAmount + commitOrderBean.getDistributePrice();
            } else {
                tvDeliveryMoney.setText("¥" + MedicineUtils.formatCentsToYuan(0));
            }
            // The displayed sum is realPrice, which also produced payMoney above.
            tvSumMoney.setText("¥" + MedicineUtils.formatCentsToYuan(commitOrderBean.getRealPrice()));
        }
        // The same app id is used both to create the API object and to register the app before any
        // request is sent.
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The "data" extra is the WeChat result code: 0 finishes as a success, -1 and -2 show a
        // toast, and any other value is ignored.
        payResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                int data = extras.getInt("data");// 接收到code的值
                if (data == 0) {
                    finishWithSuccess();
                } else if (data == -1) {
                    ToastUtils.show("微信支付失败!");
                } else if (data == -2) {
                    ToastUtils.show("微信支付取消!");
                }
            }
        };
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver. It
        // is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("demo.broadcast.action");
        ContextCompat.registerReceiver(this, payResultReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        //码支付界面从界面进入
        if (!"".equals(payType) && payType!=null){
            alipayLayout.setVisibility(View.GONE);
            wxPayLayout.setVisibility(View.GONE);
            if ("alipay".equals(payType)){
                payMethod = 3;
            }else {
                payMethod = 2;
            }
        }
    }

    /**
     * Prefers the new pay URL, opened through openAlipayUrl. Otherwise it runs PayTask.payV2 with
     * the old order string on a worker thread, because that call blocks. The result map goes to
     * payHandler as message 1.
     */
    private void startAlipayPay(final AliPayResponse response) {
        if (!TextUtils.isEmpty(response.getData().getNewPayUrl())) {
            // openAlipayUrl returns true on every path, so any non-empty new URL sets the field,
            // and onResume then redirects to the order list.
            boolean returnToOrderList = openAlipayUrl(webView, response.getData().getNewPayUrl());
            if (returnToOrderList) {
                this.returnToOrderList = true;
            }
        } else {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(ChoosePayActivity.this);
                    Map<String, String> result = alipay.payV2(response.getData().getOldPayUrl(), true);
                    Log.i("msp", result.toString());
                    // The result is posted back to the UI thread because the handler shows toasts
                    // and starts activities.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Reached from the WeChat broadcast, the Alipay handler and any non-WeChat, non-Alipay server
     * success. It returns RESULT_OK with the launch intent, opens PaySuccessActivity with the
     * method and amount, then closes this screen.
     */
    private void finishWithSuccess() {
        setResult(Activity.RESULT_OK, launchIntent);
        Intent intent = new Intent(mContext, PaySuccessActivity.class);
        intent.putExtra("payType", payMethod);
        intent.putExtra("payMoney", payMoney);
        startActivity(intent);
        finish();
    }


    /**
     * Alipay-scheme URLs go to an external app via ACTION_VIEW. If no app can handle them,
     * startActivity throws and a dialog offers the download page. http(s) URLs load in the
     * embedded WebView, and any other URL is ignored.
     */
    private boolean openAlipayUrl(final WebView view, final String url) {
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("未检测到支付宝客户端，请安装后重试。");
                dialog.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                    }
                });
                dialog.setNegativeButton("取消", null);
                dialog.show();
            }
            return true;
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            view.loadUrl(url);
            return true;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            // payMethod can only be 1, 2 or 3 once past the zero check, so the defaults below are
            // always replaced.
            case R.id.tv_pay_commit:
                if (payMethod == 0) {
                    ToastUtils.show("请选择支付方式");
                    return;
                }
                Class<? extends BaseResponse> clazz = BaseResponse.class;
                String interfaceName = "";
                HttpParams params = new HttpParams();
                switch (payMethod) {
                    case 1:
                        clazz = BaseResponse.class;
                        interfaceName = "https://app.example:8443/api/order/balancePay";
                        break;
                    case 2:
                        // Only the payInfo path can reroute a WeChat or Alipay choice to the
                        // balance endpoint. The order and commit paths rely on the disabled rows
                        // instead.
                        if (payInfo != null && payInfo.getSumMoney() <= 0) {
                            clazz = BaseResponse.class;
                            interfaceName = "https://app.example:8443/api/order/balancePay";
                        } else {
                            // Without doctorPay, the NATIVE trade type is requested so the
                            // response carries a code_url for the QR popup.
                            if (!doctorPay) {
                                params.put("trade_type", "NATIVE");
                            }
                            clazz = WxPayResponse.class;
                            interfaceName = "https://app.example:8443/api/order/weixinParam";
                        }
                        break;
                    case 3:
                        if (payInfo != null && payInfo.getSumMoney() <= 0) {
                            clazz = BaseResponse.class;
                            interfaceName = "https://app.example:8443/api/order/balancePay";
                        } else {
                            clazz = AliPayResponse.class;
                            interfaceName = "https://app.example:8443/api/order/payParamForAlipay";
                        }
                        break;
                }
                // Every endpoint gets the stored auth token and orderNo. The class passed here
                // decides which branch of doGetDataSuccess handles the reply.
                params.put("token", StoragePaths.authToken);
                params.put("orderNo", orderNo);
                getDataFromServer(interfaceName, params, clazz, true, tvPayCommit);
                break;
            // Each row sets payMethod and checks its own radio button by hand, unchecking the
            // other two so that only one stays checked. Rows disabled in initView deliver no
            // clicks.
            case R.id.rl_pay_balance:
                payMethod = 1;
                rbPayBalance.setChecked(true);
                rbPayWxpay.setChecked(false);
                rbPayAlipay.setChecked(false);
                break;
            case R.id.rl_pay_wxpay:
                payMethod = 2;
                rbPayBalance.setChecked(false);
                rbPayWxpay.setChecked(true);
                rbPayAlipay.setChecked(false);
                break;
            case R.id.rl_pay_alipay:
                payMethod = 3;
                rbPayBalance.setChecked(false);
                rbPayWxpay.setChecked(false);
                rbPayAlipay.setChecked(true);
                break;
            default:
                break;
        }
    }


    /**
     * Assigned and registered in initView, then unregistered in onDestroy.
     */
    private BroadcastReceiver payResultReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has created the receiver.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an Alipay URL hand-off, returning here clears every tracked activity except
        // MainActivity and OrderListActivity. It then opens the order list with CLEAR_TOP and
        // closes this screen.
        if (returnToOrderList) {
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

    /**
     * Created in a field initializer, so it is bound to the looper of the thread constructing the
     * activity, and handleMessage runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Wraps the PayTask result map. Only resultStatus decides between success and
                    // the failure toast.
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        finishWithSuccess();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        ToastUtils.show("支付宝支付失败!");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Dispatches on the concrete response type chosen in onClick. Alipay and WeChat replies start
     * a payment, and anything else counts as a completed balance payment.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof AliPayResponse) {
            AliPayResponse aliPayResponse = (AliPayResponse) response;
            // A reply without a data payload cannot be paid, so only a toast is shown.
            if (aliPayResponse == null || aliPayResponse.getData() == null) {
                ToastUtils.show("获取支付信息失败");
            } else {
                if (doctorPay) {
                    startAlipayPay(aliPayResponse);
                } else {
                    // Without doctorPay, the new pay URL and the prompt text are passed to
                    // QrCodePopup instead of opening Alipay.
                    QrCodePopup aliPopup = new QrCodePopup(mContext, rbPayBalance, aliPayResponse.getData().getNewPayUrl(), "支付宝扫描二维码，进行支付");
                }
            }
        } else if (response instanceof WxPayResponse) {
            WxPayResponse wxPayResponse = (WxPayResponse) response;
            WxPayResponse.DataBean wxData = wxPayResponse.getData();
            if (doctorPay) {
                if (wxData != null) {
                    // A non-empty miniPayUrl launches the released mini program, using appid as
                    // its user name and code_url as its page path. Otherwise an app payment is
                    // built from the signed fields with the fixed package "Sign=WXPay". Either
                    // way, the outcome arrives through the broadcast receiver.
                    if (!TextUtils.isEmpty(wxData.getMiniPayUrl())) {  // 微信支付
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = wxData.getAppid(); // 填小程序原始id
                        req.path = wxData.getCode_url();  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        wxApi.sendReq(req);
                    } else {
                        PayReq request = new PayReq();
                        request.appId = wxData.getAppid();
                        request.partnerId = wxData.getPartnerid();
                        request.prepayId = wxData.getPrepayid();
                        request.nonceStr = wxData.getNoncestr();
                        request.timeStamp = wxData.getTimestamp();
                        request.packageValue = "Sign=WXPay";
                        request.sign = wxData.getSign();
                        wxApi.sendReq(request);
                    }

                }
            } else {//生成二维码
                // A missing code_url still opens the popup, but with the literal error text in
                // place of the URL.
                if (wxData != null && !TextUtils.isEmpty(wxData.getCode_url())) {
                    QrCodePopup wxPopup = new QrCodePopup(mContext, balanceLayout, wxData.getCode_url(), "微信扫描二维码，进行支付");
                } else {
                    QrCodePopup wxPopup = new QrCodePopup(mContext, balanceLayout, "二维码错误", "微信扫描二维码，进行支付");
                }
            }
        } else {
            // Balance replies use BaseResponse, so reaching here means the server accepted the
            // balance payment.
            finishWithSuccess();
        }
    }

    /**
     * Runs the base error handling first, then toasts the server's message. The screen stays open
     * so the user can retry.
     */
    @Override
    protected void doGetErrorData(String errMsg) {
        super.doGetErrorData(errMsg);
        ToastUtils.show(errMsg);
    }
}
