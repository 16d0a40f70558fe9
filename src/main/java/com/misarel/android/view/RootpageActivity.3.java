package com.misarel.android.view;
import android.text.TextUtils;
import android.view.View;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.PrescriptionView;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for writing or editing prescriptions and showing their fees.
 */
public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener
, FollowUpFormView.FollowUpFormListener, PrescriptionPanel.OnPanelClickListener,
        PrescriptionView.PrescriptionAddListener
, View.OnClickListener,MedicalRecordViews.MedicalRecordListener {
    private FollowUpFormView detailViews;
    private PrescriptionPanel adviceViews;
    private PrescriptionView bindingHolder;
    private PermissionHelper dialogHelper;
    private PrescriptionListAdapter prescriptionAdapter;

    private String cachedValue;

    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();//冲所有的处方

    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> kindMoneyMap = new HashMap<>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();//所有的优惠卷
    private VoucherResponse.DataBean selectedVoucher = null; // 已选优惠券
    private boolean inquiryPending;

    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();

    private String partnerNo = "";
    private String voucherType;//选择的优惠券类型
    /**
     * Sum of herb cost in cents across prescriptions.
     */
    private float herbTotal;
    private float herbFee = 0.00f;
    private float prescriptionFee = 0.00f;//总的冲草金额
    /**
     * Base-fee percentage; set to 0 for third-party doctors.
     */
    private int percent = 40;//基础药费百分比
    private float discountRate;
    /**
     * Free-shipping threshold in cents.
     */
    private int expressThreshold = 0;
    /**
     * Holds percent labels first, then the matching amounts in yuan.
     */
    private List<String> dirtyIds = new ArrayList<>();

    private int liquidAmount = 0;
    /**
     * Amounts in cents, index for index with dirtyIds.
     */
    private int[] herbWeights;
    private float voucherMoney = 0.00f;
    private float totalPrice = 0.00f;

    private List<String> teacherNames = new ArrayList<>();
    private String baseFeeLabel;
    private String medicinalType;
    private String extraText = "";
    private boolean isSplit = false;
    private List<String> imageUrls = new ArrayList<>();
    private String splitFlag;
    private float decoctFee;//所有处方的冲剂费用
    /**
     * Holds cents while prescriptions are summed and whole yuan afterwards.
     */
    private int counter = 0;

    /**
     * Recomputes every fee and total shown for the current prescriptions. Steps run in order:
     * labels, view state, split and soak, herb cost, shipping, voucher-adjusted total, decoction
     * fees, order totals. Each step reads values the earlier ones set.
     */
    private void refreshPrescriptionView() {
        herbFee = 0.00f;
        herbTotal = 0.00f;

        if (getIntent().getSerializableExtra("data") != null) {

            // dirtyIds and counter are reset only when the intent carries "data". Otherwise the
            // existing values carry into this pass.
            dirtyIds.clear();
            counter = 0;
            if (dirtyIds != null && dirtyIds.size() == 0) {
                // Builds labels in steps of 10 from 0% up to the doctor's percent, inclusive. For
                // example, 40 gives 0%, 10%, 20%, 30% and 40%, and 35 stops at 30%.
                for (int item = 0; item <= MainActivity.doctorInfo.getPrescriptionPercent(); item = item + 10) {
                    dirtyIds.add(item + "%");
                }
                herbWeights = new int[dirtyIds.size()];
                bindingHolder.hintLayout.setVisibility(View.GONE);
            }
            detailViews.percentLayout.setVisibility(View.VISIBLE);
            adviceViews.serviceFeeLayout.setVisibility(View.VISIBLE);
        }

        // Third-party doctors get no base fee: percent is forced to 0, and the base fee and
        // teacher rows are hidden.
        boolean isThirdParty = "third".equals(MainActivity.doctorInfo.getOrgType());

        if (isThirdParty) {
            detailViews.baseFeeLayout.setVisibility(View.GONE);
            detailViews.teacherLayout.setVisibility(View.GONE);
            percent = 0;
            baseFeeLabel = "基础药费" + percent + "%";
        } else {
            detailViews.baseFeeLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)) {
                detailViews.percentLayout.setVisibility(View.VISIBLE);
            }

            // When editing, the teacher row follows whether the order has a teacher number. For a
            // new prescription the row is only ever shown here, never hidden.
            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                if (orderData != null && !TextUtils.isEmpty(orderData.getTeacherNo())) {
                    detailViews.teacherLayout.setVisibility(View.VISIBLE);
                } else {
                    detailViews.teacherLayout.setVisibility(View.GONE);
                }
            } else {
                if (teacherNames != null && teacherNames.size() != 0) {
                    detailViews.teacherLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        if (prescriptions != null && prescriptions.size() > 0) {
            imageUrls.clear();
            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                if (!TextUtils.isEmpty(splitFlag) && "y".equals(splitFlag)) {
                    int lequid = 0;
                    int splitOne = 0;
                    for (int k = 0; k < prescriptions.size(); k++) {
                        if (MedicinalType.liquid == prescriptions.get(k).getHandleType()) {
                            lequid += 1;
                            splitOne += prescriptions.get(k).getTreatmentNum();
                            detailViews.soakLayout.setVisibility(View.VISIBLE);

                            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                                // A soak flag already saved on the order takes precedence.
                                // Otherwise the stored "thefoaming_drug" preference is used and
                                // copied into the order. A value other than "y" or "n" leaves the
                                // checkboxes unchanged.
                                if (!TextUtils.isEmpty(orderData.getSoakFlag())) {
                                    if ("n".equals(orderData.getSoakFlag())) {
                                        detailViews.noSoakCheck.setChecked(true);
                                        detailViews.soakCheck.setChecked(false);
                                    } else if ("y".equals(orderData.getSoakFlag())) {
                                        detailViews.noSoakCheck.setChecked(false);
                                        detailViews.soakCheck.setChecked(true);
                                    }
                                } else {
                                    if ("n".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                        detailViews.noSoakCheck.setChecked(true);
                                        detailViews.soakCheck.setChecked(false);
                                        orderData.setSoakFlag("n");
                                    } else if ("y".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                        detailViews.noSoakCheck.setChecked(false);
                                        detailViews.soakCheck.setChecked(true);
                                        orderData.setSoakFlag("y");
                                    }
                                }
                            } else {
                                if ("n".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                    detailViews.noSoakCheck.setChecked(true);
                                    detailViews.soakCheck.setChecked(false);
                                    orderData.setSoakFlag("n");
                                } else if ("y".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                    detailViews.noSoakCheck.setChecked(false);
                                    detailViews.soakCheck.setChecked(true);
                                    orderData.setSoakFlag("y");
                                }

                            }

                        }
                    }
                    //如果大于1；生成拆分方案
                    if (lequid > 1) {
                        imageUrls = MedicineUtils.buildDosageCombinations(lequid);
                        // Splitting is offered only when the liquid prescriptions add up to more
                        // than 20 doses. Otherwise every split setting in the view and the order
                        // is cleared.
                        if (splitOne > 20) {
                            detailViews.splitLayout.setVisibility(View.VISIBLE);
                            detailViews.splitPlanText.setVisibility(View.VISIBLE);
                            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                                if (imageUrls != null && imageUrls.size() > 0) {
                                    for (int i = 0; i < imageUrls.size(); i++) {
                                        // A saved split count of 0 means no split plan was chosen,
                                        // so no option is pre-selected.
                                        if (orderData.getSplitNum() != 0) {
                                            // Only the first character of each option is parsed
                                            // and compared with the saved split count. A non-digit
                                            // first character throws here.
                                            if (Integer.parseInt(imageUrls.get(i).substring(0, 1)) == orderData.getSplitNum()) {
                                                isSplit = true;
                                                detailViews.splitCheck.setChecked(true);
                                                detailViews.splitPlanText.setText(imageUrls.get(i));
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            detailViews.splitLayout.setVisibility(View.GONE);
                            detailViews.splitPlanText.setVisibility(View.GONE);
                            detailViews.splitPlanText.setText("");
                            detailViews.splitCheck.setChecked(false);
                            orderData.setSplitFlag("");
                            orderData.setSplitNum(0);
                        }
                    } else if (lequid == 1) {
                        orderData.setSplitNum(0);
                        if (splitOne > 20) {
                            detailViews.splitLayout.setVisibility(View.VISIBLE);
                            detailViews.splitPlanText.setVisibility(View.GONE);
                            detailViews.splitPlanText.setText("");
                            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                                if (!TextUtils.isEmpty(orderData.getSplitFlag()) && "y".equals(orderData.getSplitFlag())) {
                                    isSplit = true;
                                    detailViews.splitCheck.setChecked(true);
                                } else {
                                    isSplit = false;
                                    detailViews.splitCheck.setChecked(false);

                                }

                            }
                        } else {
                            orderData.setSplitFlag("");
                            detailViews.splitLayout.setVisibility(View.GONE);
                            detailViews.splitPlanText.setVisibility(View.GONE);
                            detailViews.splitPlanText.setText("");
                            detailViews.splitCheck.setChecked(false);
                            orderData.setSplitFlag("");
                            orderData.setSplitNum(0);
                        }
                    } else {
                        isSplit = false;
                        orderData.setSplitNum(0);
                        orderData.setSoakFlag("");
                        orderData.setSplitFlag("");
                        detailViews.splitCheck.setChecked(false);
                        detailViews.splitPlanText.setText("");
                        detailViews.noSoakCheck.setChecked(false);
                        detailViews.soakCheck.setChecked(false);
                        detailViews.splitLayout.setVisibility(View.GONE);
                        detailViews.soakLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(splitFlag) && "y".equals(splitFlag)) {
                    int lequid = 0;
                    int splitOne = 0;
                    for (int k = 0; k < prescriptions.size(); k++) {

                        if (MedicinalType.liquid == prescriptions.get(k).getHandleType()) {
                            lequid += 1;
                            splitOne += prescriptions.get(k).getTreatmentNum();
                            detailViews.soakLayout.setVisibility(View.VISIBLE);
                            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                                if (!TextUtils.isEmpty(orderData.getSoakFlag())) {
                                    if ("n".equals(orderData.getSoakFlag())) {
                                        detailViews.noSoakCheck.setChecked(true);
                                        detailViews.soakCheck.setChecked(false);
                                    } else if ("y".equals(orderData.getSoakFlag())) {
                                        detailViews.noSoakCheck.setChecked(false);
                                        detailViews.soakCheck.setChecked(true);
                                    }
                                } else {
                                    if ("n".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                        detailViews.noSoakCheck.setChecked(true);
                                        detailViews.soakCheck.setChecked(false);
                                        orderData.setSoakFlag("n");
                                    } else if ("y".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                        detailViews.noSoakCheck.setChecked(false);
                                        detailViews.soakCheck.setChecked(true);
                                        orderData.setSoakFlag("y");
                                    }
                                }
                            } else {
                                if ("n".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                    detailViews.noSoakCheck.setChecked(true);
                                    detailViews.soakCheck.setChecked(false);
                                    orderData.setSoakFlag("n");
                                } else if ("y".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                    detailViews.noSoakCheck.setChecked(false);
                                    detailViews.soakCheck.setChecked(true);
                                    orderData.setSoakFlag("y");
                                }
                            }
                        }
                    }
                    //如果大于1；生成拆分方案
                    if (lequid > 1) {
                        imageUrls = MedicineUtils.buildDosageCombinations(lequid);
                        if (splitOne > 20) {
                            detailViews.splitLayout.setVisibility(View.VISIBLE);
                            detailViews.splitPlanText.setVisibility(View.VISIBLE);
                            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                                if (imageUrls != null && imageUrls.size() > 0) {
                                    for (int i = 0; i < imageUrls.size(); i++) {
                                        if (orderData.getSplitNum() != 0) {
                                            if (Integer.parseInt(imageUrls.get(i).substring(0, 1)) == orderData.getSplitNum()) {
                                                isSplit = true;
                                                detailViews.splitCheck.setChecked(true);
                                                detailViews.splitPlanText.setText(imageUrls.get(i));
                                            }
                                        }
                                    }
                                }
                            }

                        } else {
                            detailViews.splitLayout.setVisibility(View.GONE);
                            detailViews.splitPlanText.setVisibility(View.GONE);
                            detailViews.splitPlanText.setText("");
                            detailViews.splitCheck.setChecked(false);
                            orderData.setSplitFlag("");
                            orderData.setSplitNum(0);
                        }
                    } else if (lequid == 1) {
                        orderData.setSplitNum(0);
                        if (splitOne > 20) {
                            detailViews.splitLayout.setVisibility(View.VISIBLE);

                            detailViews.splitPlanText.setVisibility(View.GONE);
                            detailViews.splitPlanText.setText("");
                            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                                if (!TextUtils.isEmpty(orderData.getSplitFlag()) && "y".equals(orderData.getSplitFlag())) {
                                    isSplit = true;
                                    detailViews.splitCheck.setChecked(true);
                                } else {
                                    isSplit = false;
                                    detailViews.splitCheck.setChecked(false);
                                }
                            }
                        } else {
                            orderData.setSplitFlag("");
                            detailViews.splitLayout.setVisibility(View.GONE);
                            detailViews.splitPlanText.setVisibility(View.GONE);
                            detailViews.splitPlanText.setText("");
                            detailViews.splitCheck.setChecked(false);
                            orderData.setSplitFlag("");
                            orderData.setSplitNum(0);
                        }
                    } else {
                        isSplit = false;
                        orderData.setSplitNum(0);
                        orderData.setSoakFlag("");
                        orderData.setSplitFlag("");
                        detailViews.splitCheck.setChecked(false);
                        detailViews.splitPlanText.setText("");
                        detailViews.noSoakCheck.setChecked(false);
                        detailViews.soakCheck.setChecked(false);
                        detailViews.splitLayout.setVisibility(View.GONE);
                        detailViews.soakLayout.setVisibility(View.GONE);
                    }

                } else {
                    detailViews.soakLayout.setVisibility(View.GONE);
                    detailViews.splitLayout.setVisibility(View.GONE);
                    detailViews.splitCheck.setChecked(false);
                    isSplit = false;
                    orderData.setSplitNum(0);
                    orderData.setSoakFlag("");
                    orderData.setSplitFlag("");
                    detailViews.noSoakCheck.setChecked(false);
                    detailViews.soakCheck.setChecked(false);
                    detailViews.splitPlanText.setText("");

                }

            }

            for (int t = 0; t < prescriptions.size(); t++) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean itemprescription = prescriptions.get(t);
                List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> itemlist = itemprescription.getList();
                if (itemlist != null && itemlist.size() > 0) {
                    // These two are reset for every prescription that has items, so after the loop
                    // they hold only the last such prescription's fee. herbTotal is what sums
                    // across prescriptions.
                    herbFee = 0.00f;
                    prescriptionFee = 0.00f;
                    BigDecimal sum = new BigDecimal("0.00");
                    // If doctorInfo or its org type is missing, this prescription's fee stays 0,
                    // but it still goes through the charging step below.
                    if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                        if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                            // 处理自有处方
                            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescriptions.get(t).getList()) {
                                // Each value goes through its decimal string, so BigDecimal does
                                // not carry the long binary expansion of the float or double.
                                BigDecimal itemPrice = new BigDecimal(String.valueOf(listBean.getPrice()));
                                BigDecimal medicineNum = new BigDecimal(String.valueOf(listBean.getMedicineNum()));
                                sum = sum.add(itemPrice.multiply(medicineNum));
                            }
                        } else {
                            // 处理其他类型处方
                            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescriptions.get(t).getList()) {
                                BigDecimal tempTotal = new BigDecimal("0.00");
                                BigDecimal tempPrice = new BigDecimal(String.valueOf(listBean.getPrice()));
                                BigDecimal medicineNum = new BigDecimal(String.valueOf(listBean.getMedicineNum()));
                                BigDecimal ratio = new BigDecimal(String.valueOf(listBean.getRatio()));
                                BigDecimal taxRate = new BigDecimal(String.valueOf(MainActivity.doctorInfo.getTaxRate()));

                                // The base part is always price × ratio. The tax is taken on price
                                // × ratio only when ratio is at least 1.2; below that it is taken
                                // on price × 1.2. For example, price 0.5, ratio 1.0 and tax rate
                                // 0.06 give 0.5 + 0.5 × 1.2 × 0.06 = 0.536 per unit.
                                if (listBean.getRatio() >= 1.2) {
                                    // 折后价为ratio
                                    BigDecimal discountPrice = tempPrice.multiply(ratio);
                                    BigDecimal discountTax = tempPrice.multiply(ratio).multiply(taxRate);
                                    tempTotal = tempTotal.add(discountPrice).add(discountTax);
                                } else {
                                    // 折后价为1.2
                                    BigDecimal discountPrice = tempPrice.multiply(ratio);
                                    BigDecimal defaultRatio = new BigDecimal("1.2");
                                    BigDecimal discountTax = tempPrice.multiply(defaultRatio).multiply(taxRate);
                                    tempTotal = tempTotal.add(discountPrice).add(discountTax);
                                }

                                // Round twice: first to 4 places half-up, then up to 3 places. For
                                // example, 1.2340499 becomes 1.2340 and then 1.234. Rounding
                                // straight up to 3 places would give 1.235, so the first step
                                // keeps a tiny tail from adding a whole thousandth.
                                tempTotal = tempTotal.setScale(4, RoundingMode.HALF_UP)
                                        .setScale(3, RoundingMode.UP);

                                sum = sum.add(tempTotal.multiply(medicineNum));
                            }
                        }

                        // A negative sum is clamped to 0 before it is used as a fee.
                        if (Float.parseFloat(sum + "") >= 0) {
                            herbFee = Float.parseFloat(sum + "");
                            prescriptionFee = herbFee;
                        } else {
                            herbFee = 0.00f;
                            prescriptionFee = 0.00f;
                        }
                    }
                    // The forms listed here are charged once, whatever their treatment count. All
                    // other forms are charged fee × treatment count.
                    if (MedicinalType.plaster != prescriptions.get(t).getHandleType()
                            && MedicinalType.powder != prescriptions.get(t).getHandleType()
                            && MedicinalType.capsule != prescriptions.get(t).getHandleType()
                            && MedicinalType.honey != prescriptions.get(t).getHandleType()
                            && MedicinalType.wbolus != prescriptions.get(t).getHandleType()
                            && MedicinalType.ebolus != prescriptions.get(t).getHandleType()
                            && MedicinalType.hbolus != prescriptions.get(t).getHandleType()
                            && MedicinalType.bhoney != prescriptions.get(t).getHandleType()
                            && MedicinalType.waifu != prescriptions.get(t).getHandleType()) {
                        // The per-dose fee is rounded up to 2 decimals and turned into cents. For
                        // example, 12.341 becomes 12.35 and then 1235. A treatment count of 0 is
                        // charged as one dose.
                        BigDecimal b1 = new BigDecimal(String.valueOf(herbFee));
                        BigDecimal b2 = new BigDecimal(String.valueOf(100));
                        b1 = b1.setScale(2, RoundingMode.UP);
                        BigDecimal b3 = b1.multiply(b2);
                        if (prescriptions.get(t).getTreatmentNum() == 0) {
                            BigDecimal b4 = new BigDecimal("1");
                            BigDecimal b5 = b3.multiply(b4);
                            herbTotal += Float.parseFloat(b5 + "");

                            calculateMedicineAmount(prescriptions.get(t).getHandleType(), prescriptionFee, dirtyIds, 1);
                        } else {
                            BigDecimal b4 = new BigDecimal(String.valueOf(prescriptions.get(t).getTreatmentNum()));
                            BigDecimal b5 = b3.multiply(b4);
                            herbTotal += Float.parseFloat(b5 + "");
                            calculateMedicineAmount(prescriptions.get(t).getHandleType(), prescriptionFee, dirtyIds, prescriptions.get(t).getTreatmentNum());
                        }
                    } else {
                        BigDecimal b1 = new BigDecimal(String.valueOf(herbFee));
                        BigDecimal b2 = new BigDecimal(String.valueOf(100));
                        b1 = b1.setScale(2, RoundingMode.UP);
                        BigDecimal b3 = b1.multiply(b2);
                        herbTotal += Float.parseFloat(b3 + "");
                        calculateMedicineAmount(prescriptions.get(t).getHandleType(), prescriptionFee, dirtyIds, 1);
                    }
                    counter += liquidAmount;
                }
            }


            // Up to here counter holds cents; from here it holds whole yuan, rounded up. For
            // example, 1234 cents gives "12.34" and then 13.
            counter = (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(counter)));
            for (int k = 0; k < dirtyIds.size(); k++) {
                // Each entry in dirtyIds is replaced by its matching herbWeights amount, given in
                // whole yuan rounded up. The two lists are indexed in parallel, so herbWeights
                // must be at least as long as dirtyIds.
                dirtyIds.set(k, "¥" + String.valueOf((int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(herbWeights[k])))));
            }
        }

        // herbTotal is in cents while counter is now whole yuan, so counter is multiplied by 100
        // before the two are added. For example, 8645 + 13 × 100 = 9945.
        String totalPriceFormatted = MedicineUtils.formatFloatCents(herbTotal + counter * 100);
        adviceViews.herbPriceText.setText("¥" + totalPriceFormatted);

        // 药材总价
        String prescriptionRaw = MedicineUtils.formatFloatCents(herbTotal);
        String herbCostRaw = prescriptionRaw.replaceAll("¥", "");

        // This is read back from what medicineFeeText shows, so the fee depends on that text being
        // a number once ¥ is removed.
        String formFeeCleared = adviceViews.medicineFeeText.getText().toString().replaceAll("¥", "");

        String materialCostFormatted = MedicineUtils.formatTwoDecimals(counter);

        // discountRate is voucherMoney in cents, for example 5.00 becomes 500. The branches below
        // compare addWeight against it.
        discountRate = voucherMoney * 100;
        float addWeight = 0f;
        //校验一下，如果有选优惠券，要满足使用的条件
        if (!TextUtils.isEmpty(voucherType)) {
            addWeight = MedicineUtils.sumPrescriptionWeight(voucherType,prescriptions);//当前的所有处方的总重量
            // A selected voucher is dropped when the total weight is below its threshold. The
            // order's voucher amount goes to 0, its voucher id goes to -1, and the voucher display
            // is reset.
            if (selectedVoucher != null && addWeight < selectedVoucher.getThroat()) {
                selectedVoucher = null;
                detailViews.chooseVoucherView.setVisibility(View.VISIBLE);
                adviceViews.voucherNameText.setText("");
                detailViews.voucherInfoLayout.setVisibility(View.GONE);
                detailViews.voucherEntryView.setVisibility(View.VISIBLE);
                adviceViews.voucherMoneyText.setText("¥0.00");
                adviceViews.originalPriceText.setVisibility(View.GONE);
                voucherMoney = 0.00f;
                discountRate = 0;
                voucherType = "";
                orderData.setVoucherMoney(0f);
                orderData.setVoucherId(-1);
            }
        }

        // 快递费
        int shipFeeInCents = 0;
        // Shipping applies only to kind "granules" with a nonzero herb total. It is free only when
        // the total is strictly above the threshold.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("kind"))) {
            if ("granules".equals(getIntent().getStringExtra("kind")) && herbTotal > 0) {
                if (Float.parseFloat(totalPriceFormatted) > Float.parseFloat(MedicineUtils.formatCentsToYuan(expressThreshold))) {
                    adviceViews.expressFeeText.setText("¥0.00");
                } else {

                    // The fee comes from the entry whose partnerNo matches; the last match wins.
                    // With no match, shipping stays 0.
                    for (MedicineListBean.DataBean mdb : medicineList) {
                        if (mdb.getPartnerNo().equals(partnerNo)) {
                            shipFeeInCents = mdb.getExpressFee();
                        }
                    }
                    adviceViews.expressFeeText.setText("¥" + MedicineUtils.formatCentsToYuan(shipFeeInCents));
                }
            }
        }

        float totalAmount = 0.00f;

        // When inquiryPending is set, the form fee shown in medicineFeeText is left out of both
        // the pay amount and the original price.
        if (inquiryPending) {
            if ("PRESCRIPTION".equals(voucherType)) {
                if (addWeight < discountRate) {
                    totalAmount = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                } else {
                    float herbValue = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                    totalAmount = herbValue + materialValue - voucherMoney;
                }
            } else {
                if (addWeight < discountRate) {
                    float herbCost = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                    // The subtracted amount is addWeight rounded up and read as cents. For
                    // example, 250.3 becomes 251 and then 2.51.
                    double ceilPrescriptionValue = Math.ceil(addWeight) / 100.0;
                    totalAmount = (float) (herbCost + materialValue - ceilPrescriptionValue);
                } else {
                    float herbCost = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                    totalAmount = herbCost + materialValue - voucherMoney;
                }
            }
            // This is integer division on cents, so 1250 adds 12.
            totalAmount += shipFeeInCents / 100;
            float costTotal = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f) + MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
            totalPrice = costTotal;
            adviceViews.originalPriceText.setText("-¥" + MedicineUtils.formatFloatCents(costTotal));
        } else {
            if ("PRESCRIPTION".equals(voucherType)) {
                if (addWeight < discountRate) {
                    float medicineCost = MedicineUtils.parseFloatOrDefault(formFeeCleared, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                    totalAmount = medicineCost + materialValue;
                } else {
                    float herbValue = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f);
                    float medicineCost = MedicineUtils.parseFloatOrDefault(formFeeCleared, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                    totalAmount = herbValue + medicineCost + materialValue - voucherMoney;
                }
            } else {

                if (addWeight < discountRate) {
                    float herbValue = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f);
                    float medicineCost = MedicineUtils.parseFloatOrDefault(formFeeCleared, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                    double ceilPrescriptionValue = Math.ceil(addWeight) / 100.0;
                    totalAmount = (float) (herbValue + medicineCost + materialValue - ceilPrescriptionValue);
                } else {

                    float herbValue = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f);
                    float medicineCost = MedicineUtils.parseFloatOrDefault(formFeeCleared, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);

                    totalAmount = herbValue + medicineCost + materialValue - voucherMoney;
                }
            }

            float costTotal = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f)
                    + MedicineUtils.parseFloatOrDefault(formFeeCleared, 0f)
                    + MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);

            totalPrice = costTotal;
            adviceViews.originalPriceText.setText("¥" + MedicineUtils.formatFloatCents(costTotal));
        }
        // An exception anywhere in the fee loop is logged, and the remaining prescriptions add no
        // fee. decoctFee and totalAmount keep what had been added before it.
        try {
            if (prescriptions.size() != 0) {
                decoctFee = 0f;
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : prescriptions) {
                    float sumWeights = 0f;
                    List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = prescriptionsBean.getList();
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : list) {
                        float tempWeight = 0f;
                        // These four item ids have their count multiplied by a fixed factor to
                        // give a weight. For example, 3 of id 239 gives 75. Any other item in the
                        // unit 粒 adds no weight, and all the rest add their count as is.
                        if (listBean.getId() == 238) {
                            tempWeight = (float) listBean.getMedicineNum() * 20;
                        } else if (listBean.getId() == 239) {
                            tempWeight = (float) listBean.getMedicineNum() * 25;
                        } else if (listBean.getId() == 1857) {
                            tempWeight = (float) listBean.getMedicineNum() * 15;
                        } else if (listBean.getId() == 2527) {
                            tempWeight = (float) listBean.getMedicineNum() * 15;
                        } else if (!listBean.getUnit().equals("粒")) {
                            tempWeight = (float) listBean.getMedicineNum();
                        } else {
                            continue;
                        }
                        sumWeights += tempWeight;
                    }
                    Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> data = kindMoneyMap;//取出来捡配方式的费用
                    if (data != null) {
                        float money = 0f;
                        // If the map has no entry for this handle type, the calls below throw, and
                        // the catch further down handles it.
                        PrescriptionKindsMoneyResponse.DataBean kindsMoneyBean = data.get(prescriptionsBean.getHandleType());//取出来当前处方的捡配方式；
                        // DOSE mode charges fee × treatment count. Granules and teabag are always
                        // charged; other types are charged only when decoctMedicine is "y". For
                        // example, fee 150 cents over 7 doses gives 10.50.
                        if (kindsMoneyBean.getComputeMode().equals("DOSE")) {
                            if (kindsMoneyBean.getHandleType() == MedicinalType.granules || MedicinalType.teabag == prescriptionsBean.getHandleType()) {
                                decoctFee += ((float) kindsMoneyBean.getFee() * prescriptionsBean.getTreatmentNum()) / 100;
                                money = (float) kindsMoneyBean.getFee() * prescriptionsBean.getTreatmentNum() / 100;
                            } else {
                                if ("y".equals(prescriptionsBean.getDecoctMedicine())) {
                                    decoctFee += ((float) kindsMoneyBean.getFee() * prescriptionsBean.getTreatmentNum()) / 100;
                                    money = (float) kindsMoneyBean.getFee() * prescriptionsBean.getTreatmentNum() / 100;
                                } else {
                                    money = 0f;
                                }
                            }
                            // For waifu, a pack fee per dose is added on top in every compute
                            // mode.
                            if (MedicinalType.waifu == prescriptionsBean.getHandleType()) {
                                decoctFee += (kindsMoneyBean.getPackFee() * prescriptionsBean.getTreatmentNum()) / 100f;
                                money += (float) (prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100;
                            }
                        } else if (kindsMoneyBean.getComputeMode().equals("TIMES")) {
                            money = kindsMoneyBean.getFee() / 100.f;
                            decoctFee += kindsMoneyBean.getFee() / 100.f;
                            if (MedicinalType.waifu == prescriptionsBean.getHandleType()) {
                                decoctFee += (kindsMoneyBean.getPackFee() * prescriptionsBean.getTreatmentNum()) / 100.f;
                                money += (float) (prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100.f;
                            }
                        } else if (kindsMoneyBean.getComputeMode().equals("UNIT")) {
                            // UNIT mode charges per started, whole or rounded block of
                            // computeUnit. For example, weight 250, unit 100 and fee 300: CELL
                            // gives 3 × 300 / 100 = 9.00, FLOOR gives 6.00, and COMMON, where
                            // Math.round takes 2.5 up to 3, gives 9.00. Any other round type adds
                            // nothing.
                            if (kindsMoneyBean.getRoundType().equals("CELL")) {
                                decoctFee += (float) (Math.ceil(sumWeights / kindsMoneyBean.getComputeUnit()) * kindsMoneyBean.getFee()) / 100.f;
                                money = (float) (Math.ceil(sumWeights / kindsMoneyBean.getComputeUnit()) * kindsMoneyBean.getFee()) / 100.f;
                                if (MedicinalType.waifu == prescriptionsBean.getHandleType()) {
                                    decoctFee += (float) Math.ceil(prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100.f;
                                    money = (float) Math.ceil(prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100.f + money;
                                }
                            } else if (kindsMoneyBean.getRoundType().equals("FLOOR")) {
                                decoctFee += (float) (Math.floor(sumWeights / kindsMoneyBean.getComputeUnit()) * kindsMoneyBean.getFee()) / 100.f;
                                money = (float) (Math.floor(sumWeights / kindsMoneyBean.getComputeUnit()) * kindsMoneyBean.getFee()) / 100.f;
                                if (MedicinalType.waifu == prescriptionsBean.getHandleType()) {
                                    decoctFee += (float) Math.floor(prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100.f;
                                    money = (float) (Math.floor(prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee())) / 100.f + money;
                                }
                            } else if (kindsMoneyBean.getRoundType().equals("COMMON")) {
                                decoctFee += Math.round(sumWeights / kindsMoneyBean.getComputeUnit()) * kindsMoneyBean.getFee() / 100f;
                                money = Math.round(sumWeights / kindsMoneyBean.getComputeUnit()) * kindsMoneyBean.getFee() / 100f;
                                if (MedicinalType.waifu == prescriptionsBean.getHandleType()) {
                                    decoctFee += Math.round(prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100f;
                                    money = Math.round(prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100f + money;
                                }
                            }
                        }
                        // The same per-prescription fee goes into both decoctFee and the amount to
                        // pay.
                        totalAmount += money;
                    }
                }
            }

        } catch (Exception excapton) {
            Logger.info("wwwww",excapton.getMessage());
        }
        // The decoction fees are added to the original price, and this text replaces the one set
        // in the branches above.
        totalPrice = decoctFee+totalPrice;
        adviceViews.originalPriceText.setText("¥" + MedicineUtils.formatTwoDecimals(totalPrice));
        adviceViews.decoctFeeText.setText("¥" + MedicineUtils.formatTwoDecimals(decoctFee));
        prescription.setBoidMoney(decoctFee);
        // The pay amount is stored in cents. The cast drops any fraction and does not round.
        orderData.setAllPrescriptionPrice((int) (Float.parseFloat(MedicineUtils.formatTwoDecimals(totalAmount)) * 100));
        adviceViews.payPriceText.setText("¥" + MedicineUtils.formatTwoDecimals(totalAmount));
        // The voucher list is refreshed last, after the order totals are set.
        refreshVoucherList();
    }

}
