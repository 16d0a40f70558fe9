package com.misarel.android.view.home.consilia;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ADDBaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.medical.AddMedicalRecordResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;
import java.util.ArrayList;
import java.util.List;

/**
 * Form screen whose fields are copied into recordData and into the first entry of prescriptions,
 * then cached locally per patient.
 */
public class AddConsiliaActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private MedicinalType medicinalType;


    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;

    private LinearLayout plasterLayout;
    private LinearLayout checkSaveAppointmentLayout;
    private CheckBox cbSaveTemplate;

    private PrescriptionContentAdapter medicineAdapter2;

    private TextView prescriptionNameView;


    private List<String> exampleList;
    private List<String> diagnosisImageList;

    private String doctorName;
    private String defaultFrequency;

    private List<GetAllMedicineResponse.DataBean> allMedicines;

    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;

    private LinearLayout decoctLayout;
    private LinearLayout plasterDecoctLayout;

    private LinearLayout decoctLayout3;
    private LinearLayout decoctLayout2;

    private LinearLayout liquidLayout;

    private String memberNo;
    private EditText nameEdit;
    private EditText sexEdit;
    private EditText ageEdit;
    private EditText phoneEdit;
    private TextView ageUnitText;
    private String diet = "";
    private EditText describeEdit;
    private EditText pastSickEdit;
    private EditText examinationEdit;
    private EditText diagnosisEdit;
    private EditText allergyEdit;

    private EditText otherEdit;
    private EditText supplementEdit;
    private TextView catabaticChText;
    private String catabatic = "";

    private EditText treatmentNumEdit;
    private EditText treatmentPerEdit;
    private EditText doseEdit;
    private EditText daysEdit;

    private EditText countEdit;
    private EditText quantityEdit;
    private EditText amountInput;
    private EditText takeEdit;
    private EditText planHandleEdit;
    private EditText treatmentEdit;
    private TextView cycleUnitText;
    private TextView frequencyText;
    private TextView doseUnitText;

    private TextView decoctYesView;
    private TextView decoctNoView;
    private TextView decoctAView;
    private TextView decoctBView;
    private TextView decoctButtonC;

    private TextView noteText;
    private LinearLayout capsuleLayout;
    private TextView capsuleAView;
    private TextView capsuleBView;

    private EditText heightEdit;
    private EditText weightEdit;
    private TextView doseLabel;
    private boolean skipPrescriptionUpdate = false;
    private boolean saveWithoutFinish = false;
    private RadioButton manyRadioButton;
    private TextView estimateDayView;

    private String pendingText;
    private String createTime;

    private AddMedicalRecordResponse.DataBean recordData;


    /**
     * 读取表单内容填入病历并缓存到本地
     */
    private void submitConsilia() {
        String name = nameEdit.getText().toString().trim();
        String sex = sexEdit.getText().toString().trim();
        String age = ageEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String describe = describeEdit.getText().toString().trim();
        String pastSick = pastSickEdit.getText().toString().trim();
        String examination = examinationEdit.getText().toString().trim();
        String diagnosis = diagnosisEdit.getText().toString().trim();
        String allergic = allergyEdit.getText().toString().trim();
        String treatmentNum = treatmentNumEdit.getText().toString().trim();
        String treatmentPer = treatmentPerEdit.getText().toString().trim();
        String dose = doseEdit.getText().toString().trim();
        String days = daysEdit.getText().toString().trim();
        String count = countEdit.getText().toString().trim();
        String quantity = quantityEdit.getText().toString().trim();
        String addagent = amountInput.getText().toString().trim();
        String take = takeEdit.getText().toString();
        String treatment = treatmentEdit.getText().toString().trim();

        // Nothing entered at all, so leave without writing a draft. Height, weight, past history
        // and examination are not checked here, so a form filled only in those is discarded too.
        if (describe.equals("") &&
                diagnosis.equals("") &&
                allergic.equals("") &&
                diagnosisImageList.size() <= 0&&
                name.equals("") &&
                sex.equals("") &&
                age.equals("") &&
                phone.equals("") &&
                allMedicines.size() <=0 &&
                treatmentNum.equals("") &&
                treatmentPer.equals("") &&
                dose.equals("") &&
                days.equals("") &&
                count.equals("") &&
                take.equals("") &&
                treatment.equals("")) {
            finish();
        } else {
            //  基本信息
            if (sex.equals(Sex.FEMALE.getChName())) {
                recordData.setSex(Sex.FEMALE);
            } else {
                recordData.setSex(Sex.MALE);
            }
            if (!age.isEmpty()) {

                String st = ageUnitText.getText().toString();
                // Age is stored in months. "岁" means years, so 3 becomes 36; any other unit is
                // taken as months already.
                if (st.equals("岁")) {

                    recordData.setAgeMonth(Integer.parseInt(ageEdit.getText().toString().trim()) * 12);
                } else {

                    recordData.setAgeMonth(Integer.parseInt(ageEdit.getText().toString().trim()));
                }
            }
            //  处方数据装载
            if (manyRadioButton.isChecked()) {
                if ("".equals(planHandleEdit.getText().toString().trim())) {
                    prescription.setPlanHandle("");
                } else {

                    prescription.setPlanHandle(planHandleEdit.getText().toString().trim());
                }
            } else {
                prescription.setPlanHandle("");
            }
            // "处方" is the placeholder title, so it is stored as an empty name.
            if (prescriptionNameView.getText().toString().trim().equals("处方")) {
                prescription.setPrescriptionName("");
            } else {
                prescription.setPrescriptionName(prescriptionNameView.getText().toString().trim());
            }
            recordData.setCreateTime(createTime);
            recordData.setMemberMobile(phone);
            recordData.setMemberName(name);
            recordData.setPastSick(pastSick);
            recordData.setExamination(examination);
            StringBuffer diagnosisImg = new StringBuffer("");
            for (int i = 0; i < diagnosisImageList.size(); i++) {
                // "添加" and "示例" are the add and sample tiles in the image list, not image paths,
                // so they are skipped.
                if (!"添加".equals(diagnosisImageList.get(i)) && !"示例".equals(diagnosisImageList.get(i))) {
                    diagnosisImg.append(diagnosisImageList.get(i) + ",");
                }
            }
            String images="";
            // Drop the trailing comma. For example, ["a.jpg","添加","b.jpg"] gives "a.jpg,b.jpg",
            // and no real images gives "".
            if (diagnosisImg.length() - 1 < 0) {
                images="";
            }
            else
            {
                images=diagnosisImg.substring(0, diagnosisImg.length() - 1).toString();
            }
            recordData.setDiagnosisImg(images);
            String height1 = heightEdit.getText().toString().trim();
            String weight1 = weightEdit.getText().toString().trim();
            if (height1.isEmpty()) {
                recordData.setHeight("");
            } else {
                // Only 26 to 249 is accepted. An out-of-range value leaves the earlier height in
                // recordData untouched.
                if (Integer.parseInt(height1) > 25 && Integer.parseInt(height1) < 250) {
                    recordData.setHeight(height1);
                }
            }
            if (weight1.isEmpty()) {
                recordData.setWeight("");
            } else {
                // Only values strictly between 2 and 200 are stored; otherwise the previous weight
                // stays.
                if (Float.parseFloat(weight1) > 2 && Float.parseFloat(weight1) < 200) {
                    recordData.setWeight(weight1);
                }
            }
            recordData.setDiagnosis(diagnosis);
            recordData.setAllergic(allergic);
            recordData.setOther(otherEdit.getText().toString());
            recordData.setBewrite(describe);
            recordData.setSupplement(supplementEdit.getText().toString());

            StringBuffer exampleImg = new StringBuffer("");
            for (int i = 0; i < exampleList.size(); i++) {
                if (!"添加".equals(exampleList.get(i)) && !"示例".equals(exampleList.get(i))) {
                    exampleImg.append(exampleList.get(i) + ",");
                }
            }
            String supImg = "";
            if (exampleImg.length() - 1 < 0) {
                supImg="";
            }
            else
            {
                supImg =exampleImg.substring(0, exampleImg.length() - 1).toString();
            }
            recordData.setSupplementImg(supImg);
            recordData.setCatabatic(catabatic);
            recordData.setCatabaticCH(catabaticChText.getText().toString());
            // When set, the prescription is not rebuilt from the form, yet prescriptions is still
            // attached to the record below as it is.
            if (!skipPrescriptionUpdate) {
                if (prescriptionNameView.getText().toString().trim().equals("处方")) {
                    prescription.setPrescriptionName("");
                } else {
                    prescription.setPrescriptionName(prescriptionNameView.getText().toString().trim());
                }
                // Any parse failure in this block jumps to the catch, which sets the dose to 0;
                // setters that already ran keep their values.
                try {
                    int tempPer;
                    // Order matters: the handle-type branches further down overwrite the dose set
                    // here.
                    if (prescription.getHandleType().equals(MedicinalType.powder)) {
                        if (!TextUtils.isEmpty(days)) {
                            int tempPrescriptionHandler = Integer.parseInt(days);
                            // A zero or negative days value leaves the previous dose unchanged.
                            if (tempPrescriptionHandler > 0) {
                                prescription.setDose(tempPrescriptionHandler);
                            }
                        } else {
                            prescription.setDose(0);
                        }
                    } else if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                        if (!TextUtils.isEmpty(treatmentNum)) {
                            int treatmentTime = Integer.parseInt(treatmentNum);
                            prescription.setTreatmentNum(treatmentTime);
                        }
                    }

                    if (!TextUtils.isEmpty(treatmentPer)) {
                        tempPer = Integer.parseInt(treatmentPer);
                        // Times per day are accepted only in 1 to 9; anything else keeps the
                        // previous value.
                        if (tempPer > 0&&tempPer<10) {
                            prescription.setTreatmentPer(tempPer);
                        }
                    }
                    if (prescription.getHandleType().name().equals("plaster")) {
                        if (!TextUtils.isEmpty(quantity)) {
                            prescription.setDose(Integer.parseInt(quantity));
                        }
                    } else if (prescription.getHandleType().name().equals("liquid") ||
                            prescription.getHandleType().name().equals("enriched")) {
                        if (!TextUtils.isEmpty(dose)) {
                            int tempPrescriptionHandler = Integer.parseInt(dose);
                            if (tempPrescriptionHandler > 0) {
                                prescription.setDose(tempPrescriptionHandler);
                            }
                        } else {
                            prescription.setDose(0);
                        }
                        if (!TextUtils.isEmpty(count)) {
                            int tempCount = Integer.parseInt(count);
                            prescription.setEveryDayAgent(tempCount);
                        }
                    } else if (prescription.getHandleType().name().equals("honey") ||
                            prescription.getHandleType().name().equals("wbolus") ||
                            prescription.getHandleType().name().equals("ebolus") ||
                            prescription.getHandleType().name().equals("hbolus")) {
                        if (!TextUtils.isEmpty(days)) {
                            int tempDays = Integer.parseInt(days);
                            if (tempDays > 0) {
                                prescription.setDose(tempDays);
                            } else {
                                prescription.setDose(0);
                            }
                        } else {
                            prescription.setDose(0);
                        }
                        // For these two types the dose becomes the amount input, replacing the
                        // days value set just above. The course length comes from the estimate
                        // view. An empty amount throws, so the dose ends as 0.
                        if (prescription.getHandleType().name().equals("honey") || prescription.getHandleType().name().equals("wbolus")) {
                            prescription.setDose(Integer.parseInt(addagent));
                            prescription.setTreatmentNum(Integer.parseInt(estimateDayView.getText().toString()));
                        }
                    }
                } catch (Exception e) {
                    prescription.setDose(0);
                }

                // An empty diet is stored as "无".
                if (TextUtils.isEmpty(diet)) {
                    prescription.setDiet("无");
                } else {
                    prescription.setDiet(diet);
                }

                // Text containing emoji is not stored, so the earlier treatment stays.
                if (!TextUtils.isEmpty(treatment) && !EmojiUtils.containsEmoji(treatment)) {
                    prescription.setTreatment(treatment);
                }
                // Not trimmed, so whitespace-only text is stored.
                if (!"".equals(take)) {
                    prescription.setTake(take);
                }

                // Rebuilt from allMedicines on every save, so removed herbs drop out. The field
                // mapping matches saveAsTemplate, and both must change together.
                List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
                for (GetAllMedicineResponse.DataBean bean : allMedicines) {
                    ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                    listBean.setId(bean.getId());
                    listBean.setKind(bean.getKind());
                    listBean.setMedicineNum(bean.getMedicinalNum());
                    listBean.setMedicineName(bean.getName());
                    listBean.setOverTip(bean.getOverTip());
                    listBean.setPrice(bean.getPrice());
                    listBean.setUnit(bean.getUnit());
                    listBean.setOverSign(bean.getIs_over_sign());
                    listBean.setHandle(bean.getHandle());
                    listBean.setReverseIds(bean.getReverseIds());
                    list.add(listBean);
                }
                prescription.setList(list);
                try {
                    // Slot 0 always holds this prescription. It is replaced when present and
                    // inserted when the list is empty, because set throws
                    // IndexOutOfBoundsException there.
                    prescriptions.set(0, prescription);
                } catch (Exception e) {
                    prescriptions.add(0, prescription);

                }

            }
            recordData.setConsiliaUserPrescriptions(prescriptions);

            // The draft key is user id + KEY_CONSILIA + memberNo, so each signed-in doctor has one
            // draft per patient. This path saves and stays on screen.
            if (saveWithoutFinish) {
                PreferenceHelper.putString(mContext,
                        PreferenceHelper.getString(mContext, "uid", "") + PreferenceHelper.KEY_CONSILIA + memberNo,
                        JsonUtils.toJson(recordData));
            } else {
                // Leaving the screen saves the draft only when a phone number is present, but
                // finishes either way.
                if (recordData.getMemberMobile() == null || "".equals(recordData.getMemberMobile())) {

                } else {
                    PreferenceHelper.putString(mContext,
                            PreferenceHelper.getString(mContext, "uid", "") + PreferenceHelper.KEY_CONSILIA + memberNo,
                            JsonUtils.toJson(recordData));
                }

                finish();
            }


        }
    }

    /**
     * 保存为模板
     */
    private void saveAsTemplate() {
        // A template needs at least one herb; otherwise only a prompt is shown.
        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
        if (allMedicines.size() > 0) {
            for (GetAllMedicineResponse.DataBean bean : allMedicines) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();

                listBean.setId(bean.getId());
                listBean.setKind(bean.getKind());
                listBean.setMedicineNum(bean.getMedicinalNum());
                listBean.setMedicineName(bean.getName());
                listBean.setOverTip(bean.getOverTip());
                listBean.setPrice(bean.getPrice());
                listBean.setUnit(bean.getUnit());
                listBean.setOverSign(bean.getIs_over_sign());
                listBean.setHandle(bean.getHandle());
                listBean.setReverseIds(bean.getReverseIds());
                list.add(listBean);
            }
            // The checkbox is locked on and the row click is removed, so the same template is not
            // posted twice.
            cbSaveTemplate.setChecked(true);
            prescription.setIsSave("y");
            cbSaveTemplate.setClickable(false);
            checkSaveAppointmentLayout.setOnClickListener(null);
            // Shown before the request returns, so it does not reflect the server result.
            ToastUtils2.showToast("保存成功，可去“处方模板”>“常用处方”查看修改");
            prescription.setIsTemplate(true);
            HttpParams params = new HttpParams();
            params.l("token", StoragePaths.authToken);
            // Sent as displayed, without trimming, so the "处方" placeholder can be sent as the
            // name.
            params.l("name", prescriptionNameView.getText().toString());
            params.l("content", JsonUtils.toJson(list));
            getDataFromServer("https://app.clinic.example:8443/api/doctorPrescription/add", params, ADDBaseResponse.class, false, null);

        } else {
            ToastUtils2.showToast("请编辑处方药材");
        }

    }

    /**
     * Switches the form to a dosage form. It shows that form's fields and unit, resets the amount
     * and times per day, and sets the decoct choice. Views and texts are set in several passes,
     * and the last matching block wins.
     */
    private void applyMedicinalType(MedicinalType type) {

        treatmentPerEdit.setText("");
        amountInput.setText("");
        medicineAdapter2.notifyDataSetChanged();
        prescription.setHandleType(type);

        if (type.equals(MedicinalType.liquid) || type.equals(MedicinalType.enriched)) {
            doseUnitText.setVisibility(View.VISIBLE);
            doseLabel.setVisibility(View.VISIBLE);
            doseEdit.setVisibility(View.VISIBLE);
            cycleUnitText.setText("剂");
            // This note survives only for liquid and enriched; later blocks replace it for
            // capsule, powder, plaster and pill types.
            noteText.setText(Html.fromHtml("注：按<font color=\"#1677FF\">单剂用量</font>开克数"));
            doseUnitText.setText("ml.");
            daysEdit.setVisibility(View.GONE);
            frequencyText.setText("每剂");
            liquidLayout.setVisibility(View.VISIBLE);
            decoctLayout2.setVisibility(View.VISIBLE);
            countEdit.setText(defaultFrequency);
            // After the reset above, liquid and enriched refill these fields from the values held
            // in defaultFrequency, doctorName and pendingText.
            treatmentPerEdit.setText(doctorName);
            doseEdit.setText(pendingText);
        } else {
            liquidLayout.setVisibility(View.GONE);
            doseLabel.setVisibility(View.VISIBLE);
            if (type.equals(MedicinalType.plaster)) {
                doseEdit.setVisibility(View.GONE);
                doseUnitText.setVisibility(View.GONE);
                daysEdit.setVisibility(View.GONE);
                doseLabel.setVisibility(View.GONE);
            } else if (type.equals(MedicinalType.powder)) {
                doseEdit.setVisibility(View.GONE);
                doseUnitText.setVisibility(View.VISIBLE);
                doseUnitText.setText("克");
                daysEdit.setVisibility(View.VISIBLE);
                daysEdit.setText("");
            } else if (type.equals(MedicinalType.capsule)) {
                doseEdit.setVisibility(View.GONE);
                doseUnitText.setVisibility(View.VISIBLE);
                doseUnitText.setText("粒");
                daysEdit.setVisibility(View.VISIBLE);
                daysEdit.setText("");
            } else {
                doseEdit.setVisibility(View.GONE);
                doseUnitText.setVisibility(View.VISIBLE);
                doseUnitText.setText("克");
                daysEdit.setVisibility(View.VISIBLE);
                daysEdit.setText("");
            }
            cycleUnitText.setText("天");
            frequencyText.setText("每天");
            decoctLayout2.setVisibility(View.GONE);
        }

        if (type.equals(MedicinalType.capsule)) {
            capsuleLayout.setVisibility(View.VISIBLE);

            capsuleAView.setBackgroundResource(R.drawable.shape_prescription_gary);
            capsuleAView.setTextColor(mContext.getResources().getColor(R.color.black3));
            capsuleBView.setBackgroundResource(R.drawable.shape_prescription_gary);
            capsuleBView.setTextColor(mContext.getResources().getColor(R.color.black3));
            noteText.setText(Html.fromHtml("注：胶囊开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">100克</font>方可制成胶囊"));
        } else

            capsuleLayout.setVisibility(View.GONE);
        if (type.equals(MedicinalType.powder)) {

            noteText.setText(Html.fromHtml("注：粉剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">100克</font>方可打粉"));
        }
        if (type.equals(MedicinalType.plaster)) {
            updateForMedicinalType(MedicinalType.plaster);
            plasterLayout.setVisibility(View.VISIBLE);
            noteText.setText(Html.fromHtml("注：膏方开方<font color=\"#1677FF\">总量</font><font color=\"#1677FF\">1500克</font>方可制膏"));
        } else {
            plasterLayout.setVisibility(View.GONE);
            decoctLayout.setVisibility(View.GONE);
        }

        // Pill forms hide the days field that the else branch above showed, and use the amount
        // input instead.
        if (type.equals(MedicinalType.honey) || type.equals(MedicinalType.wbolus)|| type.equals(MedicinalType.ebolus)|| type.equals(MedicinalType.hbolus)) {
            noteText.setText(Html.fromHtml("注：丸剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">1千克</font>方可制丸"));
            amountInput.setVisibility(View.VISIBLE);
            daysEdit.setVisibility(View.GONE);
        } else {
            amountInput.setVisibility(View.GONE);
        }

        // liquidFlag always ends false after a switch.
        if (type.equals(MedicinalType.liquid)) {
            prescription.setLiquidFlag(false);
            prescription.setDecoctMedicine(null);
        } else {
            prescription.setLiquidFlag(false);
        }
        if (type.equals(MedicinalType.plaster)) {
            plasterDecoctLayout.setVisibility(View.VISIBLE);
            decoctNoView.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctNoView.setTextColor(mContext.getResources().getColor(R.color.black3));
            decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
            decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));

            // Plaster keeps its earlier choice: "a", "b" and "c" highlight the no, A and B
            // buttons. The resets below skip plaster.
            if (prescription.getDecoctMedicine() != null) {
                if ("a".equals(prescription.getDecoctMedicine())) {
                    decoctNoView.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctNoView.setTextColor(Color.WHITE);

                } else if ("b".equals(prescription.getDecoctMedicine())) {
                    decoctAView.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctAView.setTextColor(Color.WHITE);

                } else if ("c".equals(prescription.getDecoctMedicine())) {
                    decoctBView.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctBView.setTextColor(Color.WHITE);

                }
            }
        } else {
            plasterDecoctLayout.setVisibility(View.GONE);
        }
        // medicinalType is not updated for plaster and capsule, so it keeps the last other type.
        if (type.equals(MedicinalType.plaster) || type.equals(MedicinalType.capsule)) {

        } else {
            medicinalType = type;
            prescription.setDecoctMedicine("");
        }


        if (type.equals(MedicinalType.liquid)) {
            decoctLayout3.setVisibility(View.VISIBLE);
            prescription.setLiquidFlag(false);
            prescription.setDecoctMedicine(null);
            decoctYesView.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctYesView.setTextColor(mContext.getResources().getColor(R.color.black3));
            decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));
        } else {

            decoctLayout3.setVisibility(View.GONE);
            prescription.setLiquidFlag(false);
        }
        // After a switch the decoct value is null for liquid, unchanged for plaster and "y" for
        // every other type. This overrides the "" set above, including for capsule.
        if (type.equals(MedicinalType.liquid) || type.equals(MedicinalType.plaster)) {

        } else {
            prescription.setDecoctMedicine("y");
        }



    }


}
