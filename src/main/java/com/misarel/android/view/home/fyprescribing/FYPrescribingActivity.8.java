package com.misarel.android.view.home.fyprescribing;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.LogUtils;
import com.misarel.android.utils.PriceUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private List<String> percentOptions = new ArrayList<>();
    private List<String> formattedPrices = new ArrayList<>();
    private int checkedCount = 0;

    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> medicineTypePriceMap;
    private float inquiryPrice = 0;
    private float extraFee = 0;
    private MedicinalType medicinalType;
    private TextView decoctMoneyText;
    private TextView detailText;
    //加工处方加工费
    private int checkedDiscountIndex = 0;
    private int medicineWeight = 0;
    private String decoctFee = "0";
    private String ageUnitName = "0";
    private TextView extraNoteText;


    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    public ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();

    /**
     * 采用的优惠券
     **/
    private VoucherResponse.DataBean appliedVoucher = null;

    private TextView voucherNameText;
    private TextView packageTextView;
    private TextView courseTextView;
    private TextView discountText;
    private TextView amountText;
    private TextView backLabel;
    private TextView subtotalText;
    private TextView decoctionFeeText;
    private TextView addressLabel;
    private TextView countView;
    private TextView genderValueView;
    private TextView ageLabel2;
    private TextView consultFeeStatusText;
    private TextView prescriptionPriceText;
    private TextView noVoucherText;

    private float voucherMoney = 0;

    private String appliedVoucherType = "";
    private String selectedVoucherType = "";
    private boolean isNegativeTotal;
    private double diagnosisServiceFee = 0;
    private boolean isFlatFee = false;
    private int prescriptionCount = 1;
    private int treatmentPercent = 40;
    float totalAmount = 0;
    private int discountedFee = 0;
    private int decoctCount = 0;

    private int[] colorIds;

    private void refreshPriceDisplay() {

        if (percentOptions != null && percentOptions.size() > 0) {
            // 各比例对应的价格
            for (int i = 0; i < percentOptions.size(); i++) {
                // The first option is always priced at zero; colorIds must be at least as long as
                // percentOptions.
                if (i == 0) {
                    colorIds[i] = 0;
                } else {
                    // Every option after the first must contain "%" with an integer before it, or
                    // this throws. Example: checkedCount 1234, "40%", prescriptionCount 2 gives
                    // 493.6 × 2 = 987.2, rounded up to 988.
                    double v = checkedCount * Integer.parseInt(percentOptions.get(i).substring(0, percentOptions.get(i).indexOf("%"))) / 100f;
                    colorIds[i] = (int) Math.ceil(v * prescriptionCount);
                }
            }
            formattedPrices.clear();
            for (int i = 0; i < percentOptions.size(); i++) {
                formattedPrices.add("¥" + ((int) Math.ceil(Double.parseDouble(PriceUtils.centsToYuan(colorIds[i])))));
            }
        }

        extraFee = checkedCount * prescriptionCount;
        String itemFormattedPrice = PriceUtils.formatPrice(extraFee);
        double roundedCount = checkedCount * treatmentPercent / 100f;
        decoctCount = (int) Math.ceil(prescriptionCount * roundedCount);

        discountedFee = (int) Math.ceil(roundedCount * prescriptionCount);
        // Only one of decoctCount and discountedFee keeps the rounded value; the other is zeroed,
        // depending on isFlatFee.
        if (isFlatFee) {
            decoctCount = 0;
            discountedFee = (int) Math.ceil(Double.parseDouble(PriceUtils.centsToYuan(discountedFee)));
        } else {
            decoctCount = (int) Math.ceil(Double.parseDouble(PriceUtils.centsToYuan(decoctCount)));
            discountedFee = 0;
        }
        if (treatmentPercent == 0) {
            addressLabel.setText("¥".concat("0.00"));
        } else
            addressLabel.setText("¥".concat(PriceUtils.formatMoney(decoctCount)));
        ageUnitName = PriceUtils.formatMoney(decoctCount);


        String s = itemFormattedPrice.replaceAll("¥", "");
        String s1 = genderValueView.getText().toString().replaceAll("¥", "");
        String s2 = consultFeeStatusText.getText().toString().trim();
        // Once the consultation fee is paid, it no longer counts toward the total.
        if (s2.equals("已交诊金")) {
            s1 = "0.00";
        }


        // For the "fz_gaofang" extra, the decoction fee is always zero.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
            decoctionFeeText.setText("¥".concat("0.00"));
            decoctFee = decoctionFeeText.getText().toString().replaceAll("¥", "");
        } else {
            if (extraFee > 0) {
                // Ten percent of diagnosisServiceFee × 100, rounded up, then multiplied by the
                // prescription count. Example: 12.34 gives 123.4, rounded to 124; with 2
                // prescriptions this is 248.
                double ceil = Math.ceil(diagnosisServiceFee * 100 * 0.1);
                decoctFee = PriceUtils.centsToYuan((int) Math.ceil(ceil * prescriptionCount));
            } else {
                decoctionFeeText.setText("¥".concat("0.00"));
                decoctFee = decoctionFeeText.getText().toString().replaceAll("¥", "");
            }
        }

        String fyfy;
        if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
            // decoctCount is a whole number here, so it is multiplied by 100 to match the scale of
            // extraFee.
            fyfy = PriceUtils.formatPrice(extraFee + decoctCount * 100);
        } else {
            double ceil = Math.ceil(diagnosisServiceFee * 100 * 0.1);
            fyfy = PriceUtils.formatPrice(extraFee + decoctCount * 100 + ((int) Math.ceil(ceil)) * prescriptionCount);
        }

        prescriptionPriceText.setText("¥".concat(fyfy));


        //使用了优惠券但药费没有达到使用门槛
        if (appliedVoucher != null) {
            if (!TextUtils.isEmpty(selectedVoucherType)) {
                if (extraFee < appliedVoucher.getThroat()) {
                    appliedVoucher = null;
                    noVoucherText.setVisibility(View.VISIBLE);
                    voucherNameText.setText("");
                    packageTextView.setVisibility(View.GONE);
                    courseTextView.setVisibility(View.VISIBLE);
                    discountText.setText("¥0.00");
                    amountText.setVisibility(View.GONE);
                    voucherMoney = 0;
                    selectedVoucherType = "";
                    orderData.setVoucherMoney(0f);
                    orderData.setVoucherId(-1);
                }
            }
        }
        float totalCount;
        // In this mode the consultation fee is excluded and the amount is shown negated.
        if (isNegativeTotal) {
            // If the drug fee is below the voucher value, both are left out of the payable total
            // instead of being subtracted. totalAmount always keeps every part.
            if (PriceUtils.parseFloat(s, 0) < voucherMoney) {
                totalCount = Float.parseFloat(decoctFee) + Float.parseFloat(ageUnitName);
            } else {
                totalCount = PriceUtils.parseFloat(s, 0) + Float.parseFloat(decoctFee) + Float.parseFloat(ageUnitName) - voucherMoney;
            }
            totalAmount = PriceUtils.parseFloat(s, 0) + Float.parseFloat(decoctFee) + Float.parseFloat(ageUnitName);
            amountText.setText("-¥" + PriceUtils.formatPrice(totalAmount));
        } else {
            if (PriceUtils.parseFloat(s, 0) < voucherMoney) {
                totalCount = PriceUtils.parseFloat(s1, 0) + Float.parseFloat(decoctFee) + Float.parseFloat(ageUnitName);
            } else {
                totalCount = PriceUtils.parseFloat(s, 0) + PriceUtils.parseFloat(s1, 0) + Float.parseFloat(decoctFee) + Float.parseFloat(ageUnitName) - voucherMoney;
            }
            totalAmount = PriceUtils.parseFloat(s, 0) + PriceUtils.parseFloat(s1, 0) + Float.parseFloat(decoctFee) + Float.parseFloat(ageUnitName);
            amountText.setText("¥".concat(PriceUtils.formatPrice(totalAmount)));
        }


        if (extraFee > 0) {
            try {
                // This is reset on every call so a previous processing fee is not carried over. If
                // an exception is thrown, for example a missing price entry, the fee stays 0.
                checkedDiscountIndex = 0;
                PrescriptionKindsMoneyResponse.DataBean dataBean = medicineTypePriceMap.get(medicinalType);
                if (dataBean.getComputeMode().equals("DOSE")) {
                    // DOSE charges per prescription, while TIMES charges the fee once. Results are
                    // truncated to whole numbers.
                    checkedDiscountIndex = (int) (checkedDiscountIndex + (float) dataBean.getFee() * prescriptionCount / 100);
                } else if (dataBean.getComputeMode().equals("TIMES")) {
                    subtotalText.setText("");
                    checkedDiscountIndex = (int) (checkedDiscountIndex + dataBean.getFee() / 100f);
                } else if (dataBean.getComputeMode().equals("UNIT")) {
                    subtotalText.setText("");
                    if (dataBean.getRoundType().equals("CELL")) {
                        float computeUnit = dataBean.getComputeUnit();
                        int unitCount = (int) Math.ceil(medicineWeight / computeUnit);
                        checkedDiscountIndex = (int) (checkedDiscountIndex + unitCount * dataBean.getFee() / 100f);
                    } else if (dataBean.getRoundType().equals("FLOOR")) {
                        int unitCount = (int) Math.floor(medicineWeight / dataBean.getComputeUnit());
                        checkedDiscountIndex = (int) (checkedDiscountIndex + unitCount * dataBean.getFee() / 100f);
                    } else if (dataBean.getRoundType().equals("COMMON")) {
                        int dataInt = Math.round(medicineWeight / dataBean.getComputeUnit());
                        checkedDiscountIndex = (int) (checkedDiscountIndex + dataInt * dataBean.getFee() / 100f);
                    }
                }
            } catch (Exception e) {
                LogUtils.e("wwwww", e.getMessage());
            }
        } else {
            checkedDiscountIndex = 0;
        }
        totalAmount = totalAmount + checkedDiscountIndex;

        amountText.setText("¥".concat(PriceUtils.formatMoney(totalAmount)));
        decoctMoneyText.setText("¥".concat(PriceUtils.formatMoney(checkedDiscountIndex)));
        // A HANDLE voucher waives the processing fee, so it is shown as a discount and kept out of
        // the payable total.
        if ("HANDLE".equals(appliedVoucherType)) {
            voucherNameText.setText("免加工费¥" + checkedDiscountIndex);
            amountText.setText("¥".concat(PriceUtils.formatMoney(totalAmount)));
            discountText.setText("-¥".concat(PriceUtils.formatMoney(checkedDiscountIndex)));
        } else {
            totalCount += checkedDiscountIndex;
        }

        prescription.setBoidMoney(checkedDiscountIndex);
        //设置显示价格
        backLabel.setText("¥".concat(PriceUtils.formatMoney(totalCount)));
        // The cast applies before the multiplication, so fractional parts are dropped: 123.45
        // becomes 12300.
        orderData.setAllPrescriptionPrice((int) totalCount * 100);

        // The voucher list is refreshed only when there is a drug fee.
        if (extraFee > 0) {
            refreshVoucherList();
        }
    }


}
