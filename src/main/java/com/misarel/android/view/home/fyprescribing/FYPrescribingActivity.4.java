package com.misarel.android.view.home.fyprescribing;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hosts the prescription form. checkPrescriptionInput gates it by validating the inputs and
 * writing them into prescription.
 */
public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private NestedScrollView scrollView;
    private LinearLayout container;

    /**
     * An empty or null list fails validation at once with the "请获取处方" toast.
     */
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>(); //药方主体

    private EditText etTakeTime;
    private MedicinalTypeItem methodPicker;
    private RadioButton maleRadio;
    private EditText customDoseInput;
    private EditText birthInput;//医嘱
    private EditText doctorInput;
    private EditText addressInput;
    private EditText doctorRemarkEdit;//备注
    private EditText eysText;
    private EditText doseCountInput;//服用ml数
    private TextView hintText;
    private TextView countView;
    private TextView labelText;
    private TextView summaryText;
    private Intent resultIntent = new Intent();

    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsList;
    private List<GetAllMedicineResponse.DataBean> allMedicineList;
    /**
     * Serves as the minimum dose count for liquid prescriptions and as the minimum gram total for
     * plaster packaging a or c.
     */
    private int currentPosition;

    private String areaNo;
    private float totalAmount = 0.0F;
    private int count = 0;
    private String memberNo = "";
    public ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private String diet = "";

    /**
     * Validates the form and copies each accepted value into prescription. It returns true only
     * when every check passes. Fields are written as checks pass, so a false return can leave
     * prescription partly updated. Any exception thrown inside, such as a non-numeric count in the
     * plaster path, is logged and turns into false with no toast.
     */
    private boolean checkPrescriptionInput() {
        try {
            if (medicineList2 != null && medicineList2.size() > 0) {//判断所选的线上药物库中是否有药品

                // 配药时间
                if (maleRadio.isChecked()) {
                    if ("".equals(customDoseInput.getText().toString().trim())) {
                        prescription.setPlanHandle("0");
                        ToastUtils2.show("请输入配药时间");
                        // Scroll targets are fixed vertical offsets within scrollView.
                        scrollView.scrollTo(0, 2700);
                        return false;

                    }else {
                        prescription.setPlanHandle(customDoseInput.getText().toString().trim());

                    }
                } else {
                    prescription.setPlanHandle("0");
                }

                String day = addressInput.getText().toString().trim();//获取次数
                String eysText = this.eysText.getText().toString().trim();
                String dose = this.doseCountInput.getText().toString().trim();//服用ml数
                String doctorInput = this.doctorInput.getText().toString().trim();


                // Only the exact extra "fz_gaofang" selects the plaster path. A missing or
                // different "fz_gf" extra is treated as non-plaster.
                if (TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) ||
                        !getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {//非膏方
                    if (TextUtils.isEmpty(eysText)) {
                        // A missing handle type is reported as a missing dose and stops
                        // validation, so the type checks below are never reached without one.
                        if (prescription.getHandleType() == null) {
                            ToastUtils2.show("请输入服用剂量");
                            scrollView.scrollTo(0, 2700);
                            return false;
                        }
                        if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                            ToastUtils2.show("请输入每剂服用次数");
                        } else {
                            ToastUtils2.show("请输入每天服用次数");
                        }
                        scrollView.scrollTo(0, 2700);
                        return false;
                    }
                    try {
                        // The per-day count must be within 1 to 10. A non-numeric entry clears the
                        // field so the user retypes it.
                        int a = Integer.parseInt(eysText);
                        if (a <= 0) {
                            ToastUtils2.show("每天剂量不能为0");
                            scrollView.scrollTo(0, 2700);
                            return false;
                        } else if (a > 10) {
                            ToastUtils2.show("每天不能超过10次");
                            scrollView.scrollTo(0, 2700);
                            return false;
                        }
                        prescription.setTreatmentPer(a);

                    } catch (Exception e) {
                        ToastUtils2.show("每天几次药输入不合法，请重新输入");
                        this.eysText.setText("");
                        scrollView.scrollTo(0, 2700);
                        return false;
                    }


                    if (prescription.getHandleType().equals(MedicinalType.liquid)) {

                        if (TextUtils.isEmpty(day)) {
                            scrollView.scrollTo(0, addressInput.getScrollY());
                            scrollView.scrollTo(0, 2700);
                            ToastUtils2.show("请输入处方剂数");
                            return false;
                        } else {
                            try {
                                int a = Integer.parseInt(day);
                                // currentPosition is the minimum number of doses for a liquid
                                // prescription. With currentPosition 3, an entry of 2 is rejected.
                                if (a < currentPosition) {
                                    ToastUtils2.show("处方中汤剂" + currentPosition + "剂起做");
                                    return false;
                                }
                                prescription.setTreatmentNum(a);
                            } catch (Exception e) {
                                // a non-numeric count leaves the treatment number unchanged
                            }
                        }

                        if (TextUtils.isEmpty(dose)) {
                            ToastUtils2.show("请输入服用ml数");
                            return false;
                        } else {
                            try {
                                int a = Integer.parseInt(dose);
                                if (a <= 0) {
                                    ToastUtils2.show("请输入每天几次药");
                                    scrollView.scrollTo(0, 2700);
                                    return false;
                                }
                                prescription.setDose(a);

                            } catch (Exception e) {
                                ToastUtils2.show("每天剂量输入不合法，请重新输入");
                                this.doseCountInput.setText("");
                                scrollView.scrollTo(0, 2700);
                                return false;
                            }
                        }


                        if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                            if (TextUtils.isEmpty(day)) {
                                scrollView.scrollTo(0, addressInput.getScrollY());
                                scrollView.scrollTo(0, 2700);
                                ToastUtils2.show("请输入处方剂数");
                                return false;
                            } else {
                                try {
                                    int a = Integer.parseInt(day);
                                    prescription.setTreatmentNum(a);

                                } catch (Exception e) {
                                    // a non-numeric count leaves the treatment number unchanged
                                }
                            }

                            if (TextUtils.isEmpty(dose)) {
                                ToastUtils2.show("请输入服用ml数");
                                return false;
                            } else {
                                try {
                                    int a = Integer.parseInt(dose);
                                    if (a <= 0) {
                                        ToastUtils2.show("请输入每天几次药");
                                        scrollView.scrollTo(0, 2700);
                                        return false;
                                    }
                                    prescription.setDose(a);

                                } catch (Exception e) {
                                    ToastUtils2.show("每天剂量输入不合法，请重新输入");
                                    this.doseCountInput.setText("");
                                    scrollView.scrollTo(0, 2700);
                                    return false;
                                }
                            }


                            if (TextUtils.isEmpty(doctorInput)) {
                                ToastUtils2.show("请输入每天服用剂数");
                                return false;

                            } else {
                                try {
                                    int gs = Integer.parseInt(doctorInput);
                                    if (gs <= 0) {
                                        ToastUtils2.show("请输入每天几次药");
                                        scrollView.scrollTo(0, 2700);
                                        return false;
                                    }
                                    // The per-day dose count may not exceed the total count. With
                                    // a total of 7, 2 per day passes, while a total of 1 with 2
                                    // per day is rejected. A non-numeric total reaches this parse
                                    // because the earlier parse failures were swallowed. That
                                    // lands in the catch below, which clears doctorInput rather
                                    // than addressInput.
                                    if (!TextUtils.isEmpty(day) && Integer.parseInt(day) < gs) {
                                        ToastUtils2.show("计量错误，每天计量不能大于总剂量");
                                        scrollView.scrollTo(0, 2700);
                                        return false;
                                    }
                                    if (gs > 10) {
                                        ToastUtils2.show("每天不能超过10剂");
                                        scrollView.scrollTo(0, 2700);
                                        return false;
                                    }
                                    prescription.setEveryDayAgent(gs);
                                } catch (Exception e) {
                                    ToastUtils2.show("每天剂量输入不合法，请重新输入");
                                    this.doctorInput.setText("");
                                    scrollView.scrollTo(0, 2700);
                                    return false;
                                }
                            }
                        }


                    }
                } else {//膏方
                    // Plaster totals are bucketed by catalogue kind. Kind 1 goes to dai, 2 to
                    // manitol and 7 to jia. Kind 3 counts as mannose for packaging a or c and as
                    // justCan otherwise. Other non-empty kinds besides 0 and 5 add nothing. pfhv
                    // is never increased, so it always adds 0.
                    if (prescription.getHandleType().equals(MedicinalType.plaster)) {   //判断膏方的代糖加糖数量
                        int justCan = 0;
                        Iterator<GetAllMedicineResponse.DataBean> it = medicineList2.iterator();
                        int jia = 0;
                        int dai = 0;
                        int manitol = 0;
                        int mannose = 0;
                        int pfhv = 0;
                        while (it.hasNext()) {
                            GetAllMedicineResponse.DataBean dd = it.next();
                            // Price and kind are refreshed from allMedicineList by id before
                            // bucketing, so the classification uses the catalogue kind rather than
                            // whatever the selected item carried.
                            for (GetAllMedicineResponse.DataBean dataBean : allMedicineList) {
                                if (dd.getId() == dataBean.getId()) {
                                    dd.setPrice(dataBean.getPrice());
                                    dd.setKind(dataBean.getKind());
                                }
                            }
                            if (dd.getKind() != null && !dd.getKind().equals("0") && !dd.getKind().equals("5")) {
                                if (dd.getKind().equals("1")) {
                                    dai += dd.getMedicinalNum();
                                } else if (dd.getKind().equals("2")) {
                                    manitol += dd.getMedicinalNum();
                                } else if (dd.getKind().equals("7")) {
                                    jia += dd.getMedicinalNum();
                                } else if (dd.getKind().equals("3")) {
                                    if ("a".equals(prescription.getDecoctMedicine()) || "c".equals(prescription.getDecoctMedicine())) {
                                        mannose += dd.getMedicinalNum();
                                    } else {
                                        justCan += dd.getMedicinalNum();
                                    }
                                }
                            } else {
                                // Items with kind 0, 5 or null are weighted by id. Four ids use
                                // fixed multipliers: two units of id 239 add 50 and two of id 1857
                                // add 30. Any other id adds its plain amount when the kind is 0 or
                                // 5, and nothing when the kind is null.
                                if (dd.getId() == 238) {
                                    justCan += dd.getMedicinalNum() * 20;
                                } else if (dd.getId() == 239) {
                                    justCan += dd.getMedicinalNum() * 25;
                                } else if (dd.getId() == 1857) {
                                    justCan += dd.getMedicinalNum() * 15;
                                } else if (dd.getId() == 2527) {
                                    justCan += dd.getMedicinalNum() * 15;
                                } else if ("0".equals(dd.getKind()) || "5".equals(dd.getKind())) {
                                    justCan += dd.getMedicinalNum();
                                }
                            }
                        }


                        // For packaging a or c the weighted total must reach currentPosition
                        // grams. With currentPosition 500, a total of 480 is rejected.
                        if ("a".equals(prescription.getDecoctMedicine()) || "c".equals(prescription.getDecoctMedicine())) {
                            int total = justCan + jia + dai + manitol + pfhv + mannose;
                            int all = 0 + total;
                            if (all < currentPosition) {
                                ToastUtils2.show("膏方起始量为" + currentPosition + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 2600);
                                return false;
                            }

                        }

                        if (TextUtils.isEmpty(day)) {
                            scrollView.scrollTo(0, addressInput.getScrollY());
                            scrollView.scrollTo(0, 2700);
                            ToastUtils2.show("请输入次数");
                            return false;
                        } else {
                            // parseInt is not guarded here. A non-numeric count goes straight to
                            // the outer catch, which returns false without a toast.
                            prescription.setTreatmentPer(Integer.parseInt(day));
                        }

                        // For plaster, doctorInput supplies the dose. When it is empty, packaging
                        // a and b are rejected, c gets one agent per day, and other codes are left
                        // to the packaging check below.
                        if (!TextUtils.isEmpty(doctorInput)) {
                            prescription.setDose(Integer.parseInt(doctorInput));
                        } else {
                            if ("a".equals(prescription.getDecoctMedicine()) || "b".equals(prescription.getDecoctMedicine())) {
                                scrollView.scrollTo(0, this.eysText.getScrollY());
                                ToastUtils2.show("请选择克数");
                                scrollView.scrollTo(0, 2700);
                                return false;
                            }
                            if ("c".equals(prescription.getDecoctMedicine())) {
                                prescription.setEveryDayAgent(1);
                            }

                        }

                        // Packaging codes e, d, n, y, null and empty are all rejected. The
                        // constant-first equals calls and the null test placed before equals("")
                        // keep a null code from throwing.
                        if ("e".equals(prescription.getDecoctMedicine()) || "d".equals(prescription.getDecoctMedicine()) || "n".equals(prescription.getDecoctMedicine()) || "y".equals(prescription.getDecoctMedicine()) || prescription.getDecoctMedicine() == null || prescription.getDecoctMedicine().equals("")) {
                            ToastUtils2.show("请选择膏方包装方式");
                            scrollView.scrollTo(0, 2500);
                            return false;
                        } else {
                            // Packaging a or c also needs at least one item whose refreshed kind
                            // is 1.
                            if ("a".equals(prescription.getDecoctMedicine()) || "c".equals(prescription.getDecoctMedicine())) {
                                Iterator<GetAllMedicineResponse.DataBean> it1 = medicineList2.iterator();
                                int qifang = 0;
                                while (it1.hasNext()) {
                                    GetAllMedicineResponse.DataBean dd = it1.next();
                                    for (GetAllMedicineResponse.DataBean dataBean : allMedicineList) {
                                        if (dd.getId() == dataBean.getId()) {
                                            dd.setPrice(dataBean.getPrice());
                                            dd.setKind(dataBean.getKind());
                                        }
                                    }
                                    if (dd.getKind() != null && dd.getKind().equals("1")) {
                                        qifang++;
                                    }
                                }
                                if (qifang == 0) {
                                    ToastUtils2.show("请添加糖/代糖");
                                    scrollView.scrollTo(0, 2400);
                                    return false;
                                }
                            } else if ("b".equals(prescription.getDecoctMedicine())) {
                                // Packaging b with an empty timeShow, or one containing "~",
                                // always opens AddMedicineActivity for adjustment. Otherwise
                                // timeShow must parse as an int, and the manitol, dai and jia sums
                                // must lie in its area. A non-numeric value without "~" throws and
                                // ends in the outer catch.
                                if (TextUtils.isEmpty(prescription.getTimeShow()) || prescription.getTimeShow().contains("~")) {
                                    KeyboardUtils.hideCurrentKeyboard(this);
                                    Intent intent = new Intent();
                                    intent.putExtra("medicineList", (Serializable) medicineList2);
                                    intent.putExtra("prescriptionRequest", prescription);
                                    intent.putExtra("memberNo", memberNo);
                                    intent.putExtra("addType", "openToday");
                                    intent.putExtra("particlesType", "药材库");
                                    intent.putExtra("areaNo", areaNo);
                                    intent.setClass(this, AddMedicineActivity.class);
                                    if (prescriptionKindsList != null) {
                                        intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKindsList);
                                    }
                                    if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) &&
                                            getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {//膏方
                                        intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                                        intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    } else {//汤剂
                                        intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
                                    }
                                    ToastUtils2.showWithContext(this, "依据切片膏常规制作要求，需调整辅料用量");
                                    startActivityForResult(intent, 11);
                                    // Returning false keeps the form from being accepted while the
                                    // adjustment screen is open under request code 11.
                                    return false;
                                } else if (!MedicineUtils.isPointInArea(Integer.parseInt(prescription.getTimeShow()), manitol, dai, jia)) {//范围外
                                    KeyboardUtils.hideCurrentKeyboard(this);
                                    Intent intent = new Intent();
                                    intent.putExtra("medicineList", (Serializable) medicineList2);
                                    intent.putExtra("prescriptionRequest", prescription);
                                    intent.putExtra("memberNo", memberNo);
                                    intent.putExtra("addType", "openToday");
                                    intent.putExtra("particlesType", "药材库");
                                    intent.putExtra("areaNo", areaNo);
                                    intent.setClass(this, AddMedicineActivity.class);
                                    if (prescriptionKindsList != null) {
                                        intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKindsList);
                                    }
                                    if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) &&
                                            getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {//膏方
                                        intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                                        intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    } else {//汤剂
                                        intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
                                    }
                                    ToastUtils2.showWithContext(this, "依据切片膏常规制作要求，需调整辅料用量");
                                    startActivityForResult(intent, 11);
                                    return false;
                                }
                            }
                        }
                    }
                }


                // An empty diet is stored as "无" rather than left blank.
                if (TextUtils.isEmpty(diet)) {
                    prescription.setDiet("无");
                } else {
                    prescription.setDiet(diet);
                }

                // Advice is trimmed and limited to 40 characters. An empty entry stores an empty
                // string, so a previous value is cleared.
                String advice = this.birthInput.getText().toString().trim();
                if (!TextUtils.isEmpty(advice)) {
                    if (advice.length() <= 40) {
                        prescription.setTreatment(advice);
                    } else {
                        ToastUtils2.show("医嘱不能超过40个字符");
                        scrollView.scrollTo(0, 3000);
                        return false;
                    }

                } else {
                    prescription.setTreatment("");
                }
                // Follows the same 40-character rule as the advice, and an empty entry also clears
                // the stored remark.
                String extra = this.doctorRemarkEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(extra)) {
                    if (extra.length() <= 40) {
                        prescription.setDoctorRemark(extra);
                    } else {
                        ToastUtils2.show("备注不能超过40个字符");
                        scrollView.scrollTo(0, 3000);
                        return false;
                    }
                } else {
                    prescription.setDoctorRemark("");
                }


                // The take time is not trimmed, and an empty field leaves any earlier value in
                // prescription unchanged.
                String takeString = etTakeTime.getText().toString();
                if (!"".equals(takeString)) {
                    prescription.setTake(takeString);
                }

            } else {
                ToastUtils2.show("请获取处方");
                return false;
            }
        } catch (Exception e) {
            Logger.info("wwwwwww", e.toString());
            return false;
        }

        return true;
    }

}
