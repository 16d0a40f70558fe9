package com.misarel.android.view.home.diagnosis;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.PriceFormatUtil;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.widget.VoucherDialog;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：辅助诊疗处方
 */
public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView discountAmount;                            //处方优惠
    private TextView memberNoLayout;
    private TextView dateText;
    private TextView deliveryLabel;
    private TextView invoiceLabel;
    private TextView consultDiscountText;
    private List<MedicinalTypeItem> liuBingOptions;
    private boolean loaded = false;
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private List<LocalMedia> selectedImages = new ArrayList<>();
    private int dosageLevel = 0;
    private List<VoucherResponse.DataBean> voucherList = new ArrayList<>();//优惠券列表
    private VoucherResponse.DataBean selectedVoucher;       //选中的优惠券
    private float voucherMoney;                   //优惠券金额
    private int voucherId;
    private String voucherCode;
    private String handleVoucherType;


    /**
     * 选择优惠券
     */
    private void showVoucherDialog() {
        // The current selection is passed in so the dialog can mark it. Both callbacks update the
        // fields and labels of this activity.
        Dialog dialog = new VoucherDialog(mContext, this, voucherList, selectedVoucher, new VoucherDialog.VoucherSelectListener() {
            @Override
            public void onVoucherSelected(VoucherResponse.DataBean voucher) {

                selectedVoucher = voucher;
                // The voucher type must be non-null, since equals is called on it. Only these
                // medicine-type vouchers carry a money amount and throat into the order. CASH,
                // HANDLE and DELIVERY fall to the else branch and leave voucherMoney at 0.
                if (voucher.getVoucherType().equals("PRESCRIPTION") ||
                        voucher.getVoucherType().equals("liquid") ||
                        voucher.getVoucherType().equals("plaster") ||
                        voucher.getVoucherType().equals("powder") ||
                        voucher.getVoucherType().equals("enriched") ||
                        voucher.getVoucherType().equals("honey") ||
                        voucher.getVoucherType().equals("wbolus") ||
                        voucher.getVoucherType().equals("ebolus") ||
                        voucher.getVoucherType().equals("hbolus")) {
                    invoiceLabel.setVisibility(View.VISIBLE);
                    voucherMoney = voucher.getMoney();
                    orderData.setVoucherThroat(voucher.getThroat());

                } else {

                    // Reset both values so that a throat or amount from an earlier medicine-type
                    // voucher does not carry into this order.
                    orderData.setVoucherThroat(0.0F);
                    voucherMoney = 0;
                }

                // Each branch rewrites the shared labels. CASH and DELIVERY show their discount as
                // settled at the order stage, so the per-prescription discount text is blanked.
                if (voucher.getVoucherType().equals("CASH")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    invoiceLabel.setVisibility(View.GONE);
                    dateText.setText("订单优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元,订单处结算");
                    consultDiscountText.setText("");

                } else if (voucher.getVoucherType().equals("PRESCRIPTION")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("药材优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("HANDLE")) {

                    discountAmount.setText("免加工费");
                    consultDiscountText.setText("");

                } else if (voucher.getVoucherType().equals("DELIVERY")) {

                    dateText.setText("免快递费,订单处结算");
                    consultDiscountText.setText("");
                    discountAmount.setText("免快递费");
                    invoiceLabel.setVisibility(View.GONE);

                } else if (voucher.getVoucherType().equals("liquid")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("汤剂优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("plaster")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("膏方优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("powder")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("粉剂优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("enriched")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("浓缩优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("honey")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("蜜丸优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("wbolus")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("水丸优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("ebolus")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("浓缩水丸" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("hbolus")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("浓缩蜜丸" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                }

                // This runs after the type chain, so a HANDLE voucher ends with invoiceLabel
                // visible. CASH and DELIVERY explicitly hide it, because the label otherwise keeps
                // its state from the previous selection.
                if (voucher.getVoucherType().equals("HANDLE")) {
                    handleVoucherType = "HANDLE";
                    invoiceLabel.setVisibility(View.VISIBLE);
                } else {
                    handleVoucherType = "";
                }

                voucherId = voucher.getId();
                orderData.setVoucherId(voucherId);
                // The order stores the amount divided by 100, while the labels format the raw
                // amount. For example, a voucher money of 1500 is stored as 15.0.
                orderData.setVoucherMoney(voucherMoney / 100.0f);
                orderData.setVoucheType(voucher.getVoucherType());

                // While a voucher is applied, deliveryLabel and memberNoLayout stay hidden.
                // onVoucherCleared shows them again.
                deliveryLabel.setVisibility(View.GONE);
                // Despite its name, voucherCode holds the voucher type string.
                voucherCode = voucher.getVoucherType();

                discountAmount.setVisibility(View.VISIBLE);
                memberNoLayout.setVisibility(View.GONE);
                // Recalculate only after orderData holds the new voucher id, money and type, so
                // the totals use the current selection.
                recalculatePrices();
            }

            @Override
            public void onVoucherCleared() {
                // 解绑操作

                selectedVoucher = null;
                handleVoucherType = "";
                deliveryLabel.setVisibility(View.VISIBLE);

                dateText.setText("");
                discountAmount.setVisibility(View.GONE);
                memberNoLayout.setVisibility(View.VISIBLE);
                // Clearing shows an explicit zero discount, unlike CASH, HANDLE and DELIVERY,
                // which set this text empty.
                consultDiscountText.setText("¥0.00");
                invoiceLabel.setVisibility(View.GONE);
                voucherMoney = 0;
                orderData.setVoucherMoney(0.0F);
                recalculatePrices();
                // A voucherId of -1 marks the order as having no voucher bound.
                voucherId = -1;
                orderData.setVoucherId(voucherId);
            }
        });
        // Touching outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
