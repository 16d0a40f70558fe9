package com.misarel.android.view.home.consilia;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.Logger;
import com.warkiz.widget.IndicatorSeekBar;
import java.util.List;

public class AddConsiliaActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private List<String> exampleList;
    private TextView noteLayout;
    private TextView doseUnitView;
    private TextView estimateDayView;
    private TextView estimateTypeView;
    private TextView estimateHintView;
    private TextView estimateGView;
    private List<GetAllMedicineResponse.DataBean> allMedicines;
    private MedicinalType medicinalType;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private LinearLayout liquidLayout;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private EditText amountInput;
    private LinearLayout customSectionColorLayout;
    private EditText treatmentPerEdit;
    private EditText daysEdit;
    private LinearLayout estimateDayLayout;
    private EditText quantityEdit;
    private LinearLayout plasterLayout;
    private LinearLayout container;
    private IndicatorSeekBar colorSeekBar;
    private float totalWeight = 0f;
    private int sampleCount = 0;
    private int capsuleStartWeight = 100;

    /**
     * Resets the estimate texts, then shows the layouts for the given type and recomputes the day
     * estimate into the prescription. Only the plaster branch writes a day range into timeShow;
     * the others clear it or leave it.
     */
    private void updateForMedicinalType(MedicinalType medicinalType) {
        try {
            estimateDayView.setText("");
            doseUnitView.setVisibility(View.VISIBLE);
            noteLayout.setVisibility(View.VISIBLE);
            estimateGView.setText("");
            // Liquid and enriched types show only liquidLayout and have no estimate.
            if (medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.liquid) ||
                    medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.enriched)) {
                customSectionColorLayout.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                estimateDayLayout.setVisibility(View.GONE);
                liquidLayout.setVisibility(View.VISIBLE);
                plasterLayout.setVisibility(View.GONE);
                prescription.setTimeShow("");
            } else {
                if (medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.capsule)) {
                    // Capsule days accept one digit, and powder accepts two.
                    daysEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

                    customSectionColorLayout.setVisibility(View.GONE);
                    // A null decoct value throws here and is caught below.
                    if (prescription.getDecoctMedicine().equals("e") || prescription.getDecoctMedicine().equals("d")) {

                        container.setVisibility(View.VISIBLE);
                        if ("e".equals(prescription.getDecoctMedicine())) {
                            double selectGram = 0;
                            if (medicineList != null) {
                                for (GetAllMedicineResponse.DataBean dataBean : medicineList) {
                                    if (dataBean.getUnit().equals("粒")) {
                                        // Only the last item whose unit is 粒 counts here; earlier
                                        // matches are overwritten, not summed.
                                        selectGram = dataBean.getMedicinalNum();
                                    }
                                }
                            }

                            estimateDayLayout.setVisibility(View.VISIBLE);
                            container.setVisibility(View.GONE);
                            estimateHintView.setVisibility(View.GONE);
                            noteLayout.setVisibility(View.GONE);
                            doseUnitView.setVisibility(View.GONE);

                            // 天数 = 总粒数 / (每次粒数 × 每天次数)，整除
                            int interval = Integer.parseInt(daysEdit.getText().toString()) * Integer.parseInt(treatmentPerEdit.getText().toString());
                            // The cast applies to selectGram before the division, so both operands
                            // are whole numbers. For example, 95 capsules at 3 per dose and 2
                            // doses a day gives 95 / 6 = 15 days.
                            int quotient = (int) selectGram / interval;
                            // capsuleStartWeight becomes 0 for decoct "e" and 100 for "d".
                            capsuleStartWeight = 0;
                            estimateDayView.setText(quotient + "");
                            prescription.setTreatmentNum(quotient);
                        } else {

                            noteLayout.setVisibility(View.VISIBLE);
                            capsuleStartWeight = 100;
                            estimateTypeView.setText("预计出胶囊");
                            container.setVisibility(View.VISIBLE);
                            plasterLayout.setVisibility(View.GONE);
                            estimateDayLayout.setVisibility(View.VISIBLE);
                            estimateHintView.setText("(约为药材总量的70%-90%,胶囊约重0.5克/粒)");
                            // The factor of 2 turns grams into capsule count at 0.5 g per capsule.
                            // For example, totalWeight 100 gives "140粒 ~ 180粒".
                            int g1 = (int) (totalWeight * 0.7 * 2);
                            int g2 = (int) (totalWeight * 0.9 * 2);
                            estimateGView.setText(g1 + "粒 ~ " + g2 + "粒");

                            // An empty days field leaves the day estimate blank (it was cleared at
                            // the top) and leaves treatmentNum unchanged.
                            if (daysEdit.getText().toString().isEmpty()) {
                                return;
                            }
                            // 天数范围，整除
                            int interval = Integer.parseInt(daysEdit.getText().toString()) * Integer.parseInt(treatmentPerEdit.getText().toString());
                            // With 3 capsules per dose and 2 doses a day, 140 / 6 = 23 and 180 / 6
                            // = 30, so "23~30" is shown and treatmentNum takes the lower bound.
                            int q1 = (int) (totalWeight * 0.7 * 2) / interval;
                            int q2 = (int) (totalWeight * 0.9 * 2) / interval;
                            if (q1 == q2) {
                                estimateDayView.setText(q2 + "");
                            } else {
                                estimateDayView.setText(q1 + "~" + q2);
                            }
                            prescription.setTimeShow("");
                            prescription.setTreatmentNum(q1);
                        }
                    } else {
                        container.setVisibility(View.GONE);

                    }


                } else if (medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.powder)) {
                    daysEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                    customSectionColorLayout.setVisibility(View.GONE);
                    estimateTypeView.setText("预计出粉");
                    container.setVisibility(View.VISIBLE);
                    plasterLayout.setVisibility(View.GONE);
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    estimateHintView.setText("(约为药材总量的70%-90%)");
                    int g1 = (int) (totalWeight * 0.7);
                    int g2 = (int) (totalWeight * 0.9);
                    estimateGView.setText(g1 + "克 ~ " + g2 + "克");

                    if (daysEdit.getText().toString().isEmpty()) {
                        return;
                    }
                    // 天数范围，整除
                    int interval = Integer.parseInt(daysEdit.getText().toString()) * Integer.parseInt(treatmentPerEdit.getText().toString());
                    // For example, totalWeight 100 with interval 6 gives 70 / 6 = 11 and 90 / 6 =
                    // 15, shown as "11~15".
                    int q1 = (int) (totalWeight * 0.7) / interval;
                    int q2 = (int) (totalWeight * 0.9) / interval;
                    if (q1 == q2) {
                        estimateDayView.setText(q2 + "");
                    } else {
                        estimateDayView.setText(q1 + "~" + q2);
                    }
                    prescription.setTimeShow("");
                    prescription.setTreatmentNum(q1);

                } else if (medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.plaster)) {

                    customSectionColorLayout.setVisibility(View.GONE);

                    estimateTypeView.setText("预计出膏");
                    container.setVisibility(View.VISIBLE);
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    plasterLayout.setVisibility(View.VISIBLE);
                    // g: 按系数折算后计入出膏率的重量；z: 直接计入的重量
                    float g = 0;
                    float z = 0;
                    // A null medicineList throws here and is caught below, unlike the capsule
                    // branch, which checks for null.
                    for (GetAllMedicineResponse.DataBean dataBean : medicineList) {
                        // These four ids add their amount times a fixed multiplier into g. Other
                        // items go into z at full weight when kind is non-null and not "0",
                        // otherwise into g.
                        if (dataBean.getId() == 238) {
                            g = g + 20 * dataBean.getMedicinalNum();
                        } else if (dataBean.getId() == 239) {
                            g = g + 25 * dataBean.getMedicinalNum();
                        } else if (dataBean.getId() == 1857) {
                            g = g + dataBean.getMedicinalNum() * 15;
                        } else if (dataBean.getId() == 2527) {
                            g = g + dataBean.getMedicinalNum() * 15;
                        } else {
                            if (dataBean.getKind() != null&&!dataBean.getKind().equals("0")) {
                                z = z + dataBean.getMedicinalNum();
                            } else {
                                g = g + dataBean.getMedicinalNum();
                            }
                        }
                    }
                    // Only 15% of g counts toward the yield, while z counts in full. For example,
                    // g = 400 and z = 40 give a total of 100, shown as "90克 ~ 110克".
                    double total = g * 0.15 + z;

                    double g1 = 0.9 * total;
                    double g2 = total * 1.1;

                    estimateGView.setText(String.format("%.0f", g1) + "克 ~ " + String.format("%.0f", g2) + "克");
                    if (amountInput.getText().toString().isEmpty()) {
                        return;
                    }
                    int perDayAmount = 0;
                    if (prescription.getDecoctMedicine() != null) {
                        if (prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c")) {
                            // Decoct values "b" and "c" use a fixed 20 g per pack and ignore
                            // amountInput, but an empty amountInput has already returned above.
                            perDayAmount = 20;
                            estimateHintView.setText("(每包约为" + perDayAmount + "克)");

                        } else {
                            perDayAmount = Integer.parseInt(amountInput.getText().toString());
                            estimateHintView.setText("");
                        }
                    } else {
                        perDayAmount = Integer.parseInt(amountInput.getText().toString());
                        estimateHintView.setText("");
                    }

                    // 天数范围，整除
                    int interval = perDayAmount * Integer.parseInt(treatmentPerEdit.getText().toString());
                    // g1 and g2 are truncated before dividing. With 90 ~ 110 g, 20 g per pack and
                    // 2 doses a day, both give 2, so a single "2" is shown and stored in timeShow.
                    int q1 = (int) g1 / interval;
                    int q2 = (int) g2 / interval;

                    if (q1 == q2) {
                        estimateDayView.setText(q2 + "");
                        prescription.setTimeShow(q2 + "");
                    } else {
                        estimateDayView.setText(q1 + "~" + q2);
                        prescription.setTimeShow(q1 + "~" + q2);
                    }
                    prescription.setTreatmentNum(q1);

                } else if (medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.honey) ||
                        medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.wbolus) ||
                        medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.ebolus) ||
                        medicinalType.equals(MedicinalType.hbolus)) {

                    estimateTypeView.setText("预计出丸");
                    plasterLayout.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    estimateHintView.setText("(约为药材总量的80%)");
                    int g1 = (int) (totalWeight * 0.8);
                    estimateGView.setText(g1 + "克");

                    if (quantityEdit.getText().toString().isEmpty()) {
                        return;
                    }

                    // The sugar flag is set only once a quantity has been entered.
                    prescription.setIsAddSugar("c");

                    // 预计天数（未取整）
                    int interval = Integer.parseInt(quantityEdit.getText().toString()) * Integer.parseInt(treatmentPerEdit.getText().toString());
                    // v keeps its fraction, and each tick label truncates separately. For example,
                    // totalWeight 100, quantity 4 and 2 doses a day give v = 10 and labels 5, 7,
                    // 10, 12, 15.
                    double q1 = totalWeight * 0.8;
                    double v = q1 / interval;

                    if ((medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.honey) ||
                            medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.wbolus))
                    ) {
                        customSectionColorLayout.setVisibility(View.VISIBLE);
                        // 刻度依次为预计天数的 50%、75%、100%、125%、150%
                        String value1 = (int) (v * 0.5) + "天";
                        String value2 = (int) (v * 0.75) + "天";
                        String value3 = (int) (v) + "天";
                        String value4 = (int) (v * 1.25) + "天";
                        String value5 = (int) (v * 1.5) + "天";
                        colorSeekBar.customTickTexts(new String[]{value1, value2, value3, value4, value5});
                        prescription.setTimeShow("");
                        // A nonzero sampleCount is shown as the day count and returns early, so
                        // line 279 is skipped.
                        if (sampleCount != 0) {
                            // sampleCount is compared with the unrounded multiples of v, so it
                            // only matches when that product is exactly whole. Anything else falls
                            // back to the middle position, 50. Progress values 0, 25, 50, 75 and
                            // 100 line up with the five tick labels.
                            if (sampleCount == v * 0.5) {
                                colorSeekBar.setProgress(0);
                                applySeekBarProgress(0);
                            } else if (sampleCount == v * 0.75) {
                                colorSeekBar.setProgress(25);
                                applySeekBarProgress(25);
                            } else if (sampleCount == v) {
                                colorSeekBar.setProgress(50);
                                applySeekBarProgress(50);
                            } else if (sampleCount == v * 1.25) {
                                colorSeekBar.setProgress(75);
                                applySeekBarProgress(75);
                            } else if (sampleCount == v * 1.5) {
                                colorSeekBar.setProgress(100);
                                applySeekBarProgress(100);
                            } else {
                                colorSeekBar.setProgress(50);
                                applySeekBarProgress(50);
                            }
                            estimateDayView.setText(sampleCount + "");
                            return;
                        }
                        colorSeekBar.setProgress(50);
                    } else {
                        customSectionColorLayout.setVisibility(View.GONE);
                    }

                    estimateDayView.setText(((int) (v)) + "");


                } else {
                    // Any other type hides all estimate views.
                    prescription.setTimeShow("");
                    plasterLayout.setVisibility(View.GONE);
                    container.setVisibility(View.GONE);
                    doseUnitView.setVisibility(View.VISIBLE);
                    estimateDayLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logger.e("Wwwwww", e.getMessage());
        }
    }
}
