package com.misarel.android.view.home.special;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.PlasterResultBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.utils.LastInputEditText;
import com.misarel.android.utils.MedicineUtils;
import com.warkiz.widget.IndicatorSeekBar;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 专病开方界面
 */
public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private LastInputEditText treatmentPerInput;
    private TextView doseHintView;
    private TextView estimateDosageHint;
    private TextView estimateType;
    private TextView estimateGram;
    private LinearLayout frequencyLayout;
    private EditText doseEdit;
    private EditText capsuleDoseInput;
    private EditText etUnitCount;
    private EditText bhoneyInput;
    private LinearLayout bottomLayout;
    private TextView nameHint;
    private LinearLayout estimateDayLayout;
    private LastInputEditText dayCountInput;
    private LinearLayout customSectionColorLayout;
    private LinearLayout gaoFangLayout;
    private IndicatorSeekBar dayProgressSeekBar;
    private boolean optionChecked;
    private String dosageForm;
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private SpecialDiseaseDetailResponse.DataBean detailData2 = new SpecialDiseaseDetailResponse.DataBean();
    private String defaultTimes = "1";
    private float totalPrice = 0;
    /**
     * minAmount, maxAmount and the service-day fields persist between calls, and early returns
     * leave the previous values in place.
     */
    private int minAmount = 0;
    private int maxAmount = 0;
    private int minServiceDays = 0;
    private int maxServiceDays = 0;
    private int defaultMaxValue = 2999;

    /**
     * Recomputes the estimate text, the layouts shown and the service-day range for the given
     * form. Any exception, such as an empty or non-numeric field reaching Integer.parseInt or a
     * zero divisor, is swallowed by the catch below, so the display can be left half updated.
     */
    private void refreshDosageDisplay(MedicinalType medicinalType) {
        try {
            // 统计药材总量，部分药材按固定倍数计入
            int effectiveTotal = 0;
            int coupon = 0;
            for (GetAllMedicineResponse.DataBean data : selectedMedicines) {
                // These id checks run before the form check, so these four ids are weighted (×20,
                // ×25, ×15, ×15) for every form, bhoney included. Example: 10 of id 238 plus 30 of
                // another item gives 230.
                if (data.getId() == 238) {
                    effectiveTotal += data.getMedicinalNum() * 20;
                } else if (data.getId() == 239) {
                    effectiveTotal += data.getMedicinalNum() * 25;
                } else if (data.getId() == 1857) {
                    effectiveTotal += data.getMedicinalNum() * 15;
                } else if (data.getId() == 2527) {
                    effectiveTotal += data.getMedicinalNum() * 15;
                } else if (medicinalType == MedicinalType.bhoney) {
                    // For bhoney these two ids go to coupon instead of effectiveTotal and are
                    // later weighted 0.85 rather than 0.6 to 0.8.
                    if (1542 == data.getId() || 2582 == data.getId()) {

                        coupon += data.getMedicinalNum();
                        continue;
                    }
                    effectiveTotal += data.getMedicinalNum();
                } else {
                    // Outside bhoney, items counted in 粒 are left out of the gram total.
                    if (data.getUnit().equals("粒")) {
                        continue;
                    }
                    effectiveTotal += data.getMedicinalNum();
                }
            }
            // Cleared before the null check, so a null type leaves the estimate blank.
            estimateGram.setText("");
            if (null == medicinalType) {
                return;
            }
            // These forms have no yield estimate, so the bottom layout and dose hint are hidden.
            if (medicinalType == MedicinalType.liquid || medicinalType == MedicinalType.enriched
                    || medicinalType == MedicinalType.tgranules
                    || medicinalType == MedicinalType.granules || medicinalType == MedicinalType.teabag) {
                bottomLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    dayCountInput.setText("");
                    bottomLayout.setVisibility(View.GONE);
                    customSectionColorLayout.setVisibility(View.GONE);
                    estimateDayLayout.setVisibility(View.GONE);
                    frequencyLayout.setVisibility(View.VISIBLE);
                    gaoFangLayout.setVisibility(View.GONE);
                }
                doseHintView.setVisibility(View.GONE);
            } else if (medicinalType.equals(MedicinalType.capsule)) {//胶囊
                treatmentPerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                //胶囊：成品剂量，默认为0.5克/粒，修改剂量，预计出品的胶囊为，（药材总量*70%-90%）/新剂量*2 ，
                estimateDosageHint.setText("(约为药材总量的70%-90%,胶囊重约0.5克/粒)");
                bottomLayout.setVisibility(View.VISIBLE);
                estimateType.setText("预计出胶囊");
                doseHintView.setVisibility(View.GONE);
                // ×2 converts grams to capsules at 0.5 g each. Example: 100 g gives 140 粒 ~ 180 粒.
                int minDosage = (int) (0.7 * effectiveTotal * 2);
                int maxDosage = (int) (0.9 * effectiveTotal * 2);
                estimateGram.setText(minDosage + "粒 ~ " + maxDosage + "粒");

                // For decoct "e" the day count comes from the count of the last 粒 item in the
                // list, not from the gram estimate, and the early return skips the range logic
                // below.
                if ("e".equals(prescription.getDecoctMedicine())) {

                    double money = 0;
                    if (selectedMedicines != null) {
                        for (GetAllMedicineResponse.DataBean data : selectedMedicines) {
                            if (data.getUnit().equals("粒")) {

                                money = data.getMedicinalNum();
                            }
                        }
                    }

                    estimateDayLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    // money is cast to int before dividing, so this is integer division by capsule
                    // dose × times per day.
                    minServiceDays = (int) money / (Integer.parseInt(capsuleDoseInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString()));
                    dayCountInput.setText(minServiceDays + "");
                    // The treatment count is written back only when the prescription is not a new
                    // bean; the same rule holds in every branch below.
                    if (!prescription.isNewBean()) {

                        prescription.setTreatmentNum(minServiceDays);
                    }
                    return;
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                // An empty dose returns here and leaves minServiceDays and maxServiceDays at their
                // previous values.
                if (capsuleDoseInput.getText().toString().isEmpty()) return;
                // Integer division truncates. Example: 140 粒 with dose 2 and 3 times a day gives
                // 23 days.
                minServiceDays = minDosage / (Integer.parseInt(capsuleDoseInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString()));
                maxServiceDays = maxDosage / (Integer.parseInt(capsuleDoseInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString()));

                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    dayCountInput.setText("");
                    capsuleDoseInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                    frequencyLayout.setVisibility(View.GONE);
                    customSectionColorLayout.setVisibility(View.GONE);
                    dayCountInput.setVisibility(View.GONE);
                    gaoFangLayout.setVisibility(View.GONE);
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    nameHint.setText("," + "约用" + minServiceDays + "~" + maxServiceDays);
                    // Equal ends show one number; otherwise the field shows a "min~max" range.
                    if (minServiceDays == maxServiceDays) {

                        dayCountInput.setText(maxServiceDays + "");
                    } else {

                        dayCountInput.setText(minServiceDays + "~" + maxServiceDays);
                    }
                    if (!prescription.isNewBean()) {

                        prescription.setTreatmentNum(minServiceDays);
                    }
                }

            } else if (medicinalType == MedicinalType.powder) {//粉末
                treatmentPerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
//                粉剂：默认7折，修改剂量，预计出粉：0.7*药材总量/新剂量
                estimateType.setText("预计出粉");
                bottomLayout.setVisibility(View.VISIBLE);
                estimateDosageHint.setText("(约为药材总量的70%-90%)");
                doseHintView.setVisibility(View.GONE);
                // Example: 100 g gives 70 g ~ 90 g. Days are grams / dose / times per day,
                // truncated at each division.
                int minGram = (int) (effectiveTotal * 0.7);
                int maxGram = (int) (effectiveTotal * 0.9);
                estimateGram.setText(minGram + "克 ~ " + maxGram + "克");
                if (capsuleDoseInput.getText().toString().isEmpty()) return;
                minServiceDays = minGram / Integer.parseInt(capsuleDoseInput.getText().toString()) / Integer.parseInt(treatmentPerInput.getText().toString());
                maxServiceDays = maxGram / Integer.parseInt(capsuleDoseInput.getText().toString()) / Integer.parseInt(treatmentPerInput.getText().toString());
                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    dayCountInput.setText("");
                    dayCountInput.setVisibility(View.GONE);
                    capsuleDoseInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

                    frequencyLayout.setVisibility(View.GONE);
                    customSectionColorLayout.setVisibility(View.GONE);
                    gaoFangLayout.setVisibility(View.GONE);
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    estimateDosageHint.setText("(约为药材总量的70%-90%)");
                    estimateGram.setText(minGram + "克 ~ " + maxGram + "克");
                    nameHint.setText("," + "约用" + minServiceDays + "~" + maxServiceDays);
                    if (minServiceDays == maxServiceDays) {

                        dayCountInput.setText(maxServiceDays + "");
                    } else {

                        dayCountInput.setText(minServiceDays + "~" + maxServiceDays);
                    }
                    if (!prescription.isNewBean()) {

                        prescription.setTreatmentNum(minServiceDays);
                    }
                }

            } else if (medicinalType == MedicinalType.waifu) {//外敷
                treatmentPerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                estimateType.setText("预计出品");
                bottomLayout.setVisibility(View.VISIBLE);
                estimateDosageHint.setText("(约为药材总量的70%-90%)");
                doseHintView.setVisibility(View.GONE);
                // The external form shows only a 70% to 90% gram estimate; no service days are
                // derived.
                estimateGram.setText((int) (effectiveTotal * 0.7) + "克 ~ " + (int) (effectiveTotal * 0.9) + "克");
                calculateOrderTotals();

            } else if (medicinalType == MedicinalType.plaster) {//膏方
                // total is weighted 0.15 to 0.3 below, while otherTotal is added whole. With
                // decoct "b", kinds 7, 2 and 1 count in neither sum, and neither does kind 6. Kind
                // 0, 5 or null counts unless its unit is "ml".
                int total = 0;
                int otherTotal = 0;
                for (GetAllMedicineResponse.DataBean data : selectedMedicines) {
                    if (data.getId() == 238) {
                        total += data.getMedicinalNum() * 20;
                    } else if (data.getId() == 239) {
                        total += data.getMedicinalNum() * 25;
                    } else if (data.getId() == 1857) {
                        total += data.getMedicinalNum() * 15;
                    } else if (data.getId() == 2527) {
                        total += data.getMedicinalNum() * 15;
                    } else if (data.getKind() != null && !data.getKind().equals("0") && !data.getKind().equals("5")) {
                        if ("b".equals(prescription.getDecoctMedicine()) && data.getKind().equals("3")) {
                            total += data.getMedicinalNum();
                        } else if ("b".equals(prescription.getDecoctMedicine()) && data.getKind().equals("7")) {
                            // The value is read and discarded, so these kinds add nothing.
                            data.getMedicinalNum();
                        } else if ("b".equals(prescription.getDecoctMedicine()) && data.getKind().equals("2")) {
                            data.getMedicinalNum();
                        } else if ("b".equals(prescription.getDecoctMedicine()) && data.getKind().equals("1")) {
                            data.getMedicinalNum();
                        } else if (!"6".equals(data.getKind())) {
                            otherTotal += data.getMedicinalNum();
                        }
                    } else if ("b".equals(prescription.getDecoctMedicine())) {
                        if (!"ml".equals(data.getUnit())) {
                            total += data.getMedicinalNum();
                        }
                    } else {

                        total += data.getMedicinalNum();
                    }
                }
//                膏方：默认膏方*0.3+（辅料+佩饰）
                treatmentPerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                estimateType.setText("预计出膏");
                bottomLayout.setVisibility(View.VISIBLE);
                // With decoct "b" the amount is fixed at timeShow. If timeShow is empty, or the
                // util returns null, min and max keep their earlier values.
                if ("granules".equals(dosageForm)) {//颗粒剂型
                    if ("b".equals(prescription.getDecoctMedicine())) {
                        if (!TextUtils.isEmpty(prescription.getTimeShow())) {
                            minAmount = Integer.parseInt(prescription.getTimeShow());
                            maxAmount = Integer.parseInt(prescription.getTimeShow());
                        }
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        PlasterResultBean plasterResultBean = MedicineUtils.calculatePlasterResult(selectedMedicines, "膏方", prescription.getDecoctMedicine());
                        if (plasterResultBean != null) {
                            minAmount = plasterResultBean.minRealOint;
                            maxAmount = plasterResultBean.maxRealOint;
                        }
                    }
                } else {

                    if ("b".equals(prescription.getDecoctMedicine())) {
                        if (!TextUtils.isEmpty(prescription.getTimeShow())) {
                            minAmount = Integer.parseInt(prescription.getTimeShow());
                            maxAmount = Integer.parseInt(prescription.getTimeShow());
                        }
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        // Example: total 1000 and otherTotal 200 give 350 g ~ 500 g.
                        minAmount = (int) (total * 0.15 + otherTotal);
                        maxAmount = (int) (total * 0.3 + otherTotal);
                    }
                }

                // A zero minimum shows only the maximum.
                if (minAmount == 0) {

                    estimateGram.setText(maxAmount + "克");
                } else {
                    estimateGram.setText(minAmount + "克 ~ " + maxAmount + "克");
                }
                // With no unit count, only decoct "b" can still derive days; the other cases clear
                // the hint and stop.
                if (etUnitCount.getText().toString().isEmpty()) {
                    if (prescription.getDecoctMedicine().equals("b")) {
                        if (TextUtils.isEmpty(treatmentPerInput.getText().toString())) return;
                        int pre = Integer.parseInt(treatmentPerInput.getText().toString());
                        minServiceDays = minAmount / pre;
                        maxServiceDays = maxAmount / pre;
                    } else {
                        estimateDosageHint.setText("");
                    }
                    return;
                }

                int dosage = 0;
                if (prescription.getDecoctMedicine() != null) {


                    // Decoct "c" always divides by 20 and ignores etUnitCount.
                    if (prescription.getDecoctMedicine().equals("c")) {
                        dosage = 20;
                        estimateDosageHint.setText("");
                    } else {
                        dosage = Integer.parseInt(etUnitCount.getText().toString());
                        estimateDosageHint.setText("");
                    }
                } else {
                    dosage = Integer.parseInt(etUnitCount.getText().toString());
                    estimateDosageHint.setText("");
                }


                if (TextUtils.isEmpty(treatmentPerInput.getText().toString())) return;
                int pre = Integer.parseInt(treatmentPerInput.getText().toString());
                if ("b".equals(prescription.getDecoctMedicine())) {

                    minServiceDays = minAmount / pre;
                    maxServiceDays = maxAmount / pre;
                } else {

                    // Example: 350 g, dosage 10 and 2 times a day give 17 days. Decoct "b" skips
                    // the dosage division.
                    minServiceDays = minAmount / dosage / pre;
                    maxServiceDays = maxAmount / dosage / pre;
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    dayCountInput.setText("");
                    dayCountInput.setVisibility(View.GONE);
                    frequencyLayout.setVisibility(View.GONE);
                    customSectionColorLayout.setVisibility(View.GONE);
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    gaoFangLayout.setVisibility(View.VISIBLE);
                    // With a zero minimum, the maximum alone is shown and stored as the treatment
                    // count.
                    if (minServiceDays == 0) {

                        dayCountInput.setText(maxServiceDays + "");
                        nameHint.setText("," + "约用" + maxServiceDays);
                        if (!prescription.isNewBean()) {
                            prescription.setTreatmentNum(maxServiceDays);
                        }
                    } else if (minServiceDays == maxServiceDays) {

                        dayCountInput.setText(maxServiceDays + "");
                    } else {

                        dayCountInput.setText(minServiceDays + "~" + maxServiceDays);
                    }

                    // A non-zero minimum overwrites the hint with the range and stores the
                    // minimum.
                    if (minServiceDays != 0) {
                        nameHint.setText("," + "约用" + minServiceDays + "~" + maxServiceDays);
                        if (!prescription.isNewBean()) {

                            prescription.setTreatmentNum(minServiceDays);
                        }
                    }


                }
            } else if (medicinalType == MedicinalType.bhoney) {//蜂蜜丸

                treatmentPerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                // 预计出丸：药材总量*0.6~0.8 + 特殊药材*0.85，舍去小数
                estimateType.setText("预计出丸");
                estimateDosageHint.setText("");
                // String-built BigDecimals keep 0.6, 0.8 and 0.85 exact before ROUND_DOWN drops
                // the fraction. Example: effectiveTotal 500 and coupon 100 give 385 and 485 before
                // MedicineUtils.roundDownToTen.
                BigDecimal tDecimal = new BigDecimal("0.0");
                BigDecimal maxDecmal = new BigDecimal("0.0");
                BigDecimal totalDecmal = new BigDecimal(String.valueOf(effectiveTotal));
                BigDecimal couponDecmal = new BigDecimal(String.valueOf(coupon));
                BigDecimal total = tDecimal.add(totalDecmal.multiply(new BigDecimal("0.6")))
                        .add(couponDecmal.multiply(new BigDecimal("0.85"))).setScale(0, BigDecimal.ROUND_DOWN);
                BigDecimal maxTotal = maxDecmal.add(totalDecmal.multiply(new BigDecimal("0.8")))
                        .add(couponDecmal.multiply(new BigDecimal("0.85"))).setScale(0, BigDecimal.ROUND_DOWN);
                //最后在进行改变
                int finalTotal = MedicineUtils.roundDownToTen((int) Float.parseFloat(String.valueOf(total)));
                int finalMax = MedicineUtils.roundDownToTen((int) Float.parseFloat(String.valueOf(maxTotal)));
                estimateGram.setText(finalTotal + "克-" + finalMax + "克");
                doseHintView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(doseEdit.getText().toString().trim())) {
                    int doseInt = Integer.parseInt(doseEdit.getText().toString().trim());
                    // Days are grams / pill dose / (times per day × bhoneyInput). They update only
                    // when all three fields are filled.
                    int totalDD = finalTotal / doseInt;
                    int maxTotalDD = finalMax / doseInt;
                    if (!TextUtils.isEmpty(treatmentPerInput.getText().toString().trim()) && !TextUtils.isEmpty(bhoneyInput.getText().toString().trim())) {

                        totalDD = totalDD / (Integer.parseInt(treatmentPerInput.getText().toString().trim()) * Integer.parseInt(bhoneyInput.getText().toString().trim()));
                        maxTotalDD = maxTotalDD / (Integer.parseInt(treatmentPerInput.getText().toString().trim()) * Integer.parseInt(bhoneyInput.getText().toString().trim()));

                        minServiceDays = totalDD;
                        maxServiceDays = maxTotalDD;
                    }
                }

            } else if (medicinalType == MedicinalType.honey || medicinalType == MedicinalType.wbolus || medicinalType == MedicinalType.ebolus || medicinalType == MedicinalType.hbolus) {//蜂蜜丸
                treatmentPerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                estimateType.setText("预计出丸");
                estimateDosageHint.setText("(约为药材总量的80%)");
                estimateGram.setText((int) (effectiveTotal * 0.8) + "克");
                doseHintView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                // The method returns only when both fields are empty. If just one is empty,
                // parseInt throws and the catch ends the method.
                if (treatmentPerInput.getText().toString().equals("") && TextUtils.isEmpty(treatmentPerInput.getText().toString()) && bhoneyInput.getText().toString().equals("") && TextUtils.isEmpty(bhoneyInput.getText().toString())) {
                    return;
                }

                // Example: 500 g with bhoneyInput 3 and 2 times a day gives 400 / 6 = 66.67,
                // stored as 66.
                double dayCount = 0.8 * effectiveTotal / (Integer.parseInt(bhoneyInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString()));
                maxServiceDays = (int) dayCount;

                if (medicinalType == MedicinalType.honey || medicinalType == MedicinalType.wbolus) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                        // The five ticks are 50%, 75%, 100%, 125% and 150% of dayCount. Example:
                        // 66.67 gives 33, 50, 66, 83 and 100 days.
                        int halfDays = (int) (dayCount * 0.5);
                        int threeQuarterDays = (int) (dayCount * 0.75);
                        int quarterMoreDays = (int) (dayCount * 1.25);
                        int halfMoreDays = (int) (dayCount * 1.5);
                        String[] sss = new String[]{halfDays + "天", threeQuarterDays + "天", maxServiceDays + "天", quarterMoreDays + "天", halfMoreDays + "天"};
                        dayProgressSeekBar.customTickTexts(sss);
                        // With no stored count, the bar starts on the middle tick and sugar is set
                        // to "c" on both beans.
                        if (prescription.getTreatmentNum() == 0) {

                            dayProgressSeekBar.setProgress(50);
                            prescription.setIsAddSugar("c");
                            detailData2.isAddSugar = "c";
                        } else {
                            // A stored count that matches none of the ticks is reset to the middle
                            // tick with sugar "c".
                            boolean isctZ = prescription.getTreatmentNum() != halfDays && prescription.getTreatmentNum() != threeQuarterDays && prescription.getTreatmentNum() != maxServiceDays && prescription.getTreatmentNum() != quarterMoreDays && prescription.getTreatmentNum() != halfMoreDays;

                            if (isctZ) {
                                prescription.setTreatmentNum(maxServiceDays);
                                prescription.setIsAddSugar("c");
                                detailData2.isAddSugar = "c";
                            }

                            int sugarProgress = 0;

                            // Sugar letters a to e map to progress 0 to 100 in steps of 25. An
                            // unknown letter applies 50 without moving the bar.
                            if ("a".equals(prescription.getIsAddSugar())) {//糖添加比例

                                sugarProgress = 0;
                                dayProgressSeekBar.setProgress(0);
                            } else if ("b".equals(prescription.getIsAddSugar())) {

                                sugarProgress = 25;
                                dayProgressSeekBar.setProgress(25);
                            } else if ("c".equals(prescription.getIsAddSugar())) {

                                sugarProgress = 50;
                                dayProgressSeekBar.setProgress(50);
                            } else if ("d".equals(prescription.getIsAddSugar())) {

                                sugarProgress = 75;
                                dayProgressSeekBar.setProgress(75);
                            } else if ("e".equals(prescription.getIsAddSugar())) {

                                sugarProgress = 100;
                                dayProgressSeekBar.setProgress(100);
                            } else {
                                sugarProgress = 50;
                            }
                            applySugarRatio(sugarProgress);
                            // This return skips the dayCountInput update below.
                            return;
                        }
                    }
                } else {

                    // The ebolus and hbolus forms hide this layout, but the next block shows it
                    // again when prescriptionType is present.
                    customSectionColorLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    customSectionColorLayout.setVisibility(View.VISIBLE);

                    dayCountInput.setText(maxServiceDays + "");
                }
            } else {
                // Any other form hides the estimate, day and plaster layouts.
                gaoFangLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                estimateDayLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }

}
