package com.misarel.android.view.home.consilia;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.SelectDialog;
import com.lzy.okgo.model.HttpParams;
import java.util.List;

public class AddConsiliaActivity extends BaseUploadFileActivity implements View.OnClickListener{
    private RadioButton manyRadioButton;
    private TextView prescriptionNameView;
    private TextView estimateDayView;
    private MedicinalType medicinalType;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private EditText quantityEdit;
    private EditText treatmentNumEdit;
    private EditText countEdit;
    private SelectDialog dialog;
    private EditText treatmentPerEdit;
    private EditText doseEdit;
    private EditText daysEdit;
    private EditText amountInput;
    private EditText takeEdit;
    private String pendingText;
    private EditText treatmentEdit;
    private EditText planHandleEdit;
    /**
     * Empty means no diet chosen; it is saved as "无".
     */
    private String diet = "";
    /**
     * Grams, compared against the start-weight thresholds in checkPrescription.
     */
    private float totalWeight = 0;
    private int sampleCount = 0;
    private int capsuleStartWeight = 100;
    private boolean hasDraftResumed = false;

    /**
     * Validates the form and copies each accepted value into prescription as it goes, so a false
     * return can leave prescription partly updated. Any exception not caught closer in, including
     * a null handle type or non-numeric text parsed without its own try, ends in the outer catch
     * and returns false after only a log line.
     */
    private boolean checkPrescription() {

        try {
            // For plaster, "n", "y" and null mean no packaging was chosen. "a" and "c" need a kind
            // "1" item, and "b" needs kinds 1, 2 and 7 plus the ratio check. Any other value
            // passes without these checks.
            if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                if ("n".equals(prescription.getDecoctMedicine())
                        || "y".equals(prescription.getDecoctMedicine())
                        || prescription.getDecoctMedicine() == null) {

                    ToastUtils2.show("请选择膏方包装方式");
                    return false;

                } else if ("a".equals(prescription.getDecoctMedicine())
                        || "c".equals(prescription.getDecoctMedicine())) {

                    int kind1 = 0;

                    //判断是否有糖膏
                    for (GetAllMedicineResponse.DataBean medicineBean : medicineList) {

                        // A null kind is skipped, not treated as "1".
                        if (medicineBean.getKind() != null) {
                            if (medicineBean.getKind().equals("1")) {
                                kind1 = 1;
                            }
                        }

                    }

                    if (kind1 == 0) {
                        ToastUtils2.show("请添加糖/代糖");
                        return false;
                    }

                } else if ("b".equals(prescription.getDecoctMedicine())) {
                    float kind1 = 0;
                    float kind2 = 0;
                    float kind7 = 0;
                    //总量
                    float total = 0;

                    //判断是否有糖膏、胶、芝麻核桃仁
                    for (GetAllMedicineResponse.DataBean medicineBean : medicineList) {

                        // Items with a null kind or kind "0" feed total only. Kinds other than 1,
                        // 2 and 7 are counted nowhere.
                        if (medicineBean.getKind() != null && !medicineBean.getKind().equals("0")) {
                            if (medicineBean.getKind().equals("1")) {
                                kind1 += medicineBean.getMedicinalNum();
                            } else if (medicineBean.getKind().equals("2")) {
                                kind2 += medicineBean.getMedicinalNum();
                            } else if (medicineBean.getKind().equals("7")) {
                                kind7 += medicineBean.getMedicinalNum();
                            }
                        } else {
                            float medicineNum = 0;

                            // These ids have their count scaled by 20, 25 or 15 before it is added
                            // to total; every other item adds its count unchanged.
                            if ((medicineBean.getId() == 238)) {
                                medicineNum = medicineBean.getMedicinalNum() * 20;
                            } else if ((medicineBean.getId() == 239)) {
                                medicineNum = medicineBean.getMedicinalNum() * 25;
                            } else if ((medicineBean.getId() == 1857)) {
                                medicineNum = medicineBean.getMedicinalNum() * 15;
                            } else if ((medicineBean.getId() == 2527)) {
                                medicineNum = medicineBean.getMedicinalNum() * 15;
                            } else {
                                medicineNum = medicineBean.getMedicinalNum();
                            }

                            total += medicineNum;
                        }

                    }

                    // The combined checks must stay ahead of the single ones, so the toast names
                    // every missing group at once; single checks first would always stop at the
                    // first gap.
                    if (kind1 == 0 && kind2 == 0 && kind7 == 0) {
                        ToastUtils2.show("请添加糖/代糖，胶类，芝麻核桃仁");
                        return false;
                    }

                    if (kind1 == 0 && kind2 == 0) {
                        ToastUtils2.show("请添加糖/代糖，胶类");
                        return false;
                    }

                    if (kind1 == 0 && kind7 == 0) {
                        ToastUtils2.show("请添加糖/代糖，芝麻核桃仁");
                        return false;
                    }

                    if (kind2 == 0 && kind7 == 0) {
                        ToastUtils2.show("请添加胶类，芝麻核桃仁");
                        return false;
                    }

                    if (kind1 == 0) {
                        ToastUtils2.show("请添加糖/代糖");
                        return false;
                    }

                    if (kind2 == 0) {
                        ToastUtils2.show("请添加胶类");
                        return false;
                    }

                    if (kind7 == 0) {
                        ToastUtils2.show("请添加芝麻核桃仁");
                        return false;
                    }

                    //总量
                    int allTotal = (int) (total * 0.15 + kind2 + kind1);

                    // Worked example: total 1000, kind2 200, kind1 300 gives allTotal = 150 + 200
                    // + 300 = 650; half is 325 by integer division, so kind7 must be at least 325.
                    if ((allTotal / 2) > kind7) {
                        ToastUtils2.show("芝麻核桃仁总量不足" + (allTotal / 2) + "克，请调整");
                        return false;
                    }


                }
            }

            if (manyRadioButton.isChecked()) {
                if ("".equals(planHandleEdit.getText().toString().trim())) {
                    prescription.setPlanHandle("");
                    ToastUtils2.show("请输入配药时间");
                    return false;
                } else {
                    prescription.setPlanHandle(planHandleEdit.getText().toString().trim());
                }
            } else {
                prescription.setPlanHandle("");
            }

            if (prescriptionNameView.getText().toString().trim().equals("处方")) {
                prescription.setPrescriptionName("");
            } else {
                prescription.setPrescriptionName(prescriptionNameView.getText().toString().trim());
            }

            int prescriptionPer;
            int treatmentNum;
            String dosesNum = treatmentNumEdit.getText().toString().trim();
            String dosesPer = treatmentPerEdit.getText().toString().trim();
            String doses = doseEdit.getText().toString().trim();
            String capsule = daysEdit.getText().toString().trim();
            String days = quantityEdit.getText().toString().trim();
            String plasters = amountInput.getText().toString().trim();
            String replaceNum = countEdit.getText().toString().trim();

            // Runs after the plaster checks, so with an empty list a plaster prescription with "a"
            // or "c" reports the missing kind "1" item first.
            if (medicineList.size() <= 0) {
                ToastUtils2.show("请编辑处方药材");
                return false;
            }

            if (TextUtils.isEmpty(dosesPer)) {
                if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                    ToastUtils2.show("请输入每剂服用次数");
                } else {
                    ToastUtils2.show("请输入每天服用次数");
                }

                return false;
            }

            try {
                // Times per day must be 1 to 10; this holds for every handle type because it runs
                // before the branch.
                prescriptionPer = Integer.parseInt(dosesPer);
                if (prescriptionPer <= 0) {
                    ToastUtils2.show("每天剂量不能为0");
                    return false;
                } else if (prescriptionPer > 10) {
                    ToastUtils2.show("每天不能超过10次");
                    return false;
                } else {
                    prescription.setTreatmentPer(prescriptionPer);
                }

            } catch (Exception e) {
                ToastUtils2.show("每天几次药输入不合法，请重新输入");
                return false;
            }

            //判断是否液体处方
            if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                if (TextUtils.isEmpty(dosesNum)) {
                    ToastUtils2.show("请输入处方剂数");
                    return false;
                } else {
                    try {
                        // An unparsable dose count is ignored here, but the same text is parsed
                        // again below inside the daily-dose try, so it then shows the daily-dose
                        // message and clears countEdit.
                        treatmentNum = Integer.parseInt(dosesNum);
                        prescription.setTreatmentNum(treatmentNum);
                    } catch (Exception e) {
                    }
                }

                if (TextUtils.isEmpty(doses)) {
                    ToastUtils2.show("请输入服用ml数");
                    return false;
                }
                try {
                    int dose = Integer.parseInt(doses);

                    if (dose <= 0) {
                        ToastUtils2.show("请输入每天几次药");
                        return false;
                    } else {
                        prescription.setDose(dose);
                    }

                    //判断是否设置了每天剂量
                    if (!TextUtils.isEmpty(replaceNum)) {

                        try {
                            // Doses per day must be 1 to 10 and not above the total dose count;
                            // for example 6 total with 7 per day is rejected.
                            int prescriptionDays = Integer.parseInt(replaceNum);

                            if (prescriptionDays <= 0) {
                                ToastUtils2.show("请输入每天几次药");
                                return false;
                            }

                            //判断计量
                            if (!TextUtils.isEmpty(dosesNum)) {
                                if (Integer.parseInt(dosesNum) < prescriptionDays) {
                                    ToastUtils2.show("计量错误，每天计量不能大于总剂量");
                                    return false;
                                }
                            }

                            if (prescriptionDays > 10) {
                                ToastUtils2.show("每天不能超过10剂");
                                return false;
                            }

                            prescription.setEveryDayAgent(prescriptionDays);

                        } catch (Exception e) {
                            ToastUtils2.show("每天剂量输入不合法，请重新输入");
                            countEdit.setText("");
                            return false;
                        }

                    } else {
                        ToastUtils2.show("请输入每天服用剂数");
                        return false;
                    }

                } catch (Exception e) {
                    ToastUtils2.show("每天剂量输入不合法，请重新输入");
                    doseEdit.setText("");
                    return false;
                }

            } else {

                if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                    if (TextUtils.isEmpty(dosesPer)) {
                        ToastUtils2.show("请输入每天服用次数");
                        return false;
                    } else {
                        try {
                            prescriptionPer = Integer.parseInt(dosesPer);
                            if (prescriptionPer <= 0) {
                                ToastUtils2.show("每天剂量不能为0");
                                return false;
                            } else if (prescriptionPer > 10) {
                                ToastUtils2.show("每天不能超过10次");
                                return false;
                            } else {
                                prescription.setTreatmentPer(prescriptionPer);
                            }

                        } catch (Exception e) {
                            ToastUtils2.show("每天几次药输入不合法，请重新输入");
                            return false;
                        }
                    }

                    if (TextUtils.isEmpty(days)) {
                        ToastUtils2.show("请输入每次服用克数");
                        return false;
                    } else {
                        // Parsed without its own try, so non-numeric text returns false from the
                        // outer catch with no toast.
                        prescription.setDose(Integer.parseInt(days));
                    }

                } else if (prescription.getHandleType().equals(MedicinalType.capsule)) {

                    if (!TextUtils.isEmpty(capsule)) {
                        try {
                            int dose = Integer.parseInt(capsule);
                            if (dose <= 0) {
                                ToastUtils2.show("每次药计量不能为0");
                                return false;
                            } else {
                                prescription.setDose(dose);
                            }
                        } catch (Exception e) {
                            ToastUtils2.show("每天剂量输入不合法，请重新输入");
                            doseEdit.setText("");
                            return false;
                        }
                    } else {
                        ToastUtils2.show("请输入每次服用粒数");
                        return false;
                    }

                    if (prescription.getDecoctMedicine() == null) {
                        ToastUtils2.show("请选择胶囊类型");
                        return false;
                    } else {
                        // Only "d" and "e" are accepted capsule types; null is checked first
                        // because equals is called on the value.
                        if (prescription.getDecoctMedicine().equals("d") ||
                                prescription.getDecoctMedicine().equals("e")) {

                        } else {
                            ToastUtils2.show("请选择胶囊类型");
                            return false;
                        }
                    }

                } else if (prescription.getHandleType().equals(MedicinalType.powder)) {

                    if (!TextUtils.isEmpty(capsule)) {
                        try {
                            int dose = Integer.parseInt(capsule);
                            if (dose <= 0) {
                                ToastUtils2.show("每次药计量不能为0");
                                return false;
                            } else {
                                prescription.setDose(dose);
                            }
                        } catch (Exception e) {
                            ToastUtils2.show("每天剂量输入不合法，请重新输入");
                            doseEdit.setText("");
                            return false;
                        }
                    } else {
                        ToastUtils2.show("请输入每次服用克数");
                        return false;
                    }

                } else {
                    // Any type not handled above reads its amount from amountInput and its dose
                    // count from estimateDayView, whose text must be numeric or the outer catch
                    // returns false.
                    if (!TextUtils.isEmpty(plasters)) {

                        try {
                            if (Integer.parseInt(plasters) <= 0) {
                                ToastUtils2.show("每次药不能为0");
                                return false;
                            } else {
                                prescription.setDose(Integer.parseInt(plasters));
                            }
                        } catch (Exception e) {
                            ToastUtils2.show("每次药不能为0，请重新输入");
                            doseEdit.setText("");
                            return false;
                        }

                        prescription.setTreatmentNum(Integer.parseInt(estimateDayView.getText().toString()));
                    } else {
                        ToastUtils2.show("请输入每次服用克数");
                        return false;
                    }
                }
            }

            // An empty diet is stored as "无" rather than an empty string.
            if (TextUtils.isEmpty(diet)) {
                prescription.setDiet("无");
            } else {
                prescription.setDiet(diet);
            }

            String remark = treatmentEdit.getText().toString().trim();

            if (!TextUtils.isEmpty(remark)) {
                // The 40 limit counts Java chars, that is UTF-16 units.
                if (remark.length() > 40) {
                    ToastUtils2.show("备注不能超过40个字符");
                    return false;
                } else {
                    prescription.setTreatment(remark);
                }
            } else {
                prescription.setTreatment("");
            }

            String take = takeEdit.getText().toString();

            // When take is empty the setter is not called, so any earlier value on prescription is
            // kept.
            if (!"".equals(take)) {
                prescription.setTake(take);
            }


            //判断丸剂的起始量，1kg
            if (prescription.getHandleType().equals(MedicinalType.hbolus)
                    || prescription.getHandleType().equals(MedicinalType.honey)
                    || prescription.getHandleType().equals(MedicinalType.wbolus)
                    || prescription.getHandleType().equals(MedicinalType.ebolus)) {

                // The pill types need at least 1000 g in total and, unlike powder and capsule,
                // ignore isStartWeightIgnored.
                if (totalWeight < 1000) {
                    ToastUtils2.show("丸剂起始量为1000克，目前尚未达到，请调整药材用量");
                    return false;
                }

            } else if (prescription.getHandleType().equals(MedicinalType.powder)) {    //粉剂起始量
                if (!isStartWeightIgnored() && totalWeight < 100) {
                    ToastUtils2.show("粉剂起始量为100克，目前尚未达到，请调整药材用量");
                    return false;
                }
            } else if (prescription.getHandleType().equals(MedicinalType.capsule)) {  //胶囊起始量
                // The threshold is capsuleStartWeight, 100 unless changed elsewhere, while the
                // toast text is fixed at 100.
                if (!isStartWeightIgnored() && totalWeight < capsuleStartWeight) {
                    ToastUtils2.show("胶囊起始量为100克，目前尚未达到，请调整药材用量");
                    return false;
                }
            } else if (prescription.getHandleType().equals(MedicinalType.plaster)) { //膏方
                // Sets the plaster dose again from the same field used earlier in the plaster
                // branch.
                if (TextUtils.isEmpty(days)) {
                    ToastUtils2.show("每次用药不能为空");
                    return false;
                } else {
                    prescription.setDose(Integer.parseInt(days));
                }
            }

        } catch (Exception e) {
            Logger.e("wwwwwww", e.toString());
            return false;
        }

        return true;
    }

    /**
     * 获取会诊对象信息
     */
    private void queryPatientByMobile(String mobileNO) {

        // One-shot skip: the first lookup after a draft is resumed is dropped and the flag is
        // cleared, so the next call queries the server.
        if (hasDraftResumed) {
            hasDraftResumed = false;
            return;
        }

        HttpParams params = new HttpParams();

        // The token is read at call time, so it must be set before this runs.
        params.put("token", StoragePaths.authToken);
        params.put("mobileNo", mobileNO);

        getDataFromServer("https://app.clinic.example:8443/api/doctor/findMemByMobile", params, GetPatientInfResponse.class, true, null);
    }

}
