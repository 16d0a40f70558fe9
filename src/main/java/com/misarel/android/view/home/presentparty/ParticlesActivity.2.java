package com.misarel.android.view.home.presentparty;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.ClassicalPrescriptionPreviewActivity;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParticlesActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {
    private TextView adviceTextView;
    private EditText allergyInput;
    private EditText chiefComplaintInput;
    private EditText diagnosisInput;
    private EditText examinationInput;
    private EditText pastSickInput;
    private EditText heightInput;
    private EditText weightInput;
    private EditText ageInput;
    private EditText sexInput;
    private EditText nameInput;
    private EditText remarkEdit;
    private EditText phoneInput;
    private EditText adviceInput;
    private EditText priceInput;
    private TextView diagnosisText;
    private TextView titleView;
    private TextView doctorText;
    private TextView feeHintText;
    private TextView granulesPriceText;
    private SelectMenuPopup loadingDialog;
    private AppCompatCheckBox followUpCheckBox;
    private List<String> imagePaths;
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;

    private String memberNo;
    private String patientId;
    private String sourceType;
    private String areaNo;
    private String teacherNo;
    private boolean isAgeInMonths;
    private float feeAmount;

    private boolean isPrescriptionSaved;
    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private String adviceVoicePath = "";
    private ClassicalOrderResponse.DataBean orderBean = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    public List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> medicineDataList = new ArrayList<>();
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();

    /**
     * This one Intent is reused for every navigation, so extras put by an earlier call are still
     * on it.
     */
    private Intent intent = new Intent();

    private int teacherPercent;

    private NestedScrollView scrollView;
    private boolean isCustomPrescription;
    /**
     * Parsed at submit time by taking the text before "%", so it must keep a "%" sign, e.g. "30%"
     * gives 30.
     */
    private String diagnosisServicePercent = "30%";
    private int retryCount = 0;
    /**
     * Read as a number when submitting; the fractional part is dropped before multiplying by 100.
     */
    private String payTypeCode = "0";
    private float granulesPercentRatio;

    /**
     * Validates the form and fills orderBean and sickState. Each check stops at the first failure
     * with a toast, and fields already set stay on orderBean. When needCalculate is true, it
     * either opens AddMedicineActivity (request 11) for selected medicines missing from
     * medicineDataList or asks for confirmation. When it is false, it opens the preview.
     */
    private void submitPrescription(boolean needCalculate) {//处方提交前需要处理的数据 计算、验证等
        // With follow-up checked, the remark must be a whole number and is stored as the return
        // visit value; unchecked stores 0.
        if (followUpCheckBox.isChecked()) {
            if (TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
                ToastUtils2.showToast("请输入随访单发送时间");
                return;
            } else {
                if (!TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
                    int remark = Integer.parseInt(remarkEdit.getText().toString().trim());
                    orderBean.setReturnVisit(remark);
                }
            }
        } else {
            orderBean.setReturnVisit(0);
        }

        String mobile = phoneInput.getText().toString().trim();
        String sexString = sexInput.getText().toString().trim();
        String heightString;
        String weightString;
        String nameText = nameInput.getText().toString().trim();//姓名
        String ageString = ageInput.getText().toString().trim();
        String selectedNames = "";
        // Patients from "wechar" may leave name, sex and age empty. Empty name is stored as "" and
        // empty age as 0 months; other sources require all three.
        if ("wechar".equals(sourceType)) {
            if (!nameText.isEmpty()) {
                orderBean.setMemberName(nameText);
            } else {
                orderBean.setMemberName("");
            }
            if (!sexString.isEmpty()) {
                if ("未知".equals(sexString)) {
                    ToastUtils2.showToast("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if (sexString.equals(Sex.FEMALE.getChName())) {
                    orderBean.setMemberSex(Sex.FEMALE);
                } else {
                    orderBean.setMemberSex(Sex.MALE);
                }
            }
            if (!ageString.isEmpty()) {
                // Only the texts "0" and "00" are rejected as a zero age.
                if ("0".equals(ageString) || "00".equals(ageString)) {
                    ToastUtils2.showToast("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                // Age is stored in months: in years mode 3 becomes 36, in months mode 3 stays 3.
                if (isAgeInMonths) {
                    orderBean.setAgeMonth(Integer.parseInt(ageString));
                } else {
                    orderBean.setAgeMonth(Integer.parseInt(ageString) * 12);
                }// 月为单位
            } else {
                orderBean.setAgeMonth(0);
            }
        } else {
            // If anything in this block throws, the catch below repeats the patient checks. There
            // the mobile is always required, whatever memberNo holds.
            try {
                orderBean.setMobileNo(mobile);
                // A mobile is required only when memberNo is null or empty. Numbers starting with
                // "1" must have 11 characters, others 8.
                if ("".equals(memberNo) || memberNo == null) {
                    if (mobile.isEmpty()) {
                        ToastUtils2.showToast("请输入看诊人手机");
                        scrollView.scrollTo(0, 0);
                        return;
                    } else {
                        if (mobile.startsWith("1")) {
                            if (mobile.length() != 11) {
                                ToastUtils2.showToast("请输入正确的手机号码");
                                scrollView.scrollTo(0, 0);
                                return;
                            }
                        } else if (!mobile.startsWith("1") && mobile.length() != 8) {
                            ToastUtils2.showToast("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    }
                }

                // Unless the patient is being edited, a mobile that was typed is checked by the
                // same length rule even when memberNo is set.
                if (!OpenPrescriptionSecActivity.isEditPatient) {
                    if (!mobile.isEmpty()) {
                        if (mobile.startsWith("1")) {
                            if (mobile.length() != 11) {
                                ToastUtils2.showToast("请输入正确的手机号码");
                                scrollView.scrollTo(0, 0);
                                return;
                            }
                        } else if (!mobile.startsWith("1") && mobile.length() != 8) {
                            ToastUtils2.showToast("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    }
                }

                if (nameText.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    orderBean.setMemberName(nameText);
                }
                if (sexString.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if ("未知".equals(sexString)) {
                        ToastUtils2.showToast("请输入看诊人性别");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (sexString.equals(Sex.FEMALE.getChName())) {
                        orderBean.setMemberSex(Sex.FEMALE);
                    } else {
                        orderBean.setMemberSex(Sex.MALE);
                    }
                }
                if (ageString.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if ("0".equals(ageString) || "00".equals(ageString)) {
                        ToastUtils2.showToast("年龄不能为0");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (isAgeInMonths) {
                        orderBean.setAgeMonth(Integer.parseInt(ageString));
                    } else {
                        orderBean.setAgeMonth(Integer.parseInt(ageString) * 12);
                    }
                }// 月为单位

                heightString = heightInput.getText().toString().trim();
                weightString = weightInput.getText().toString().trim();
                // 以cm为单位

                if (heightString.isEmpty()) {
                    orderBean.setHeight("");
                } else {
                    // Height is in cm and accepted from 25 to 250 inclusive; empty is stored as
                    // "".
                    if (Integer.parseInt(heightString) < 25) {
                        ToastUtils2.showToast("身高不能低于25cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Integer.parseInt(heightString) > 250) {
                        ToastUtils2.showToast("身高不能超过250cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderBean.setHeight(heightString);
                }


                if (weightString.isEmpty()) {
                    orderBean.setWeight("");
                } else {
                    // Weight is parsed as a decimal and accepted from 2 to 300 kg. If the text
                    // does not parse, the range check is skipped and the text is still stored.
                    try {
                        if (Float.parseFloat(weightString.trim()) < 2) {
                            ToastUtils2.showToast("体重不能低于2kg");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                        if (Float.parseFloat(weightString.trim()) > 300) {
                            ToastUtils2.showToast("体重不能超过300kg");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    orderBean.setWeight(weightString);// 以kg为单位
                }

                // Set to "f" here and replaced by "k" further down before the order is sent.
                orderBean.setIsClassics("f");
                orderBean.setMobileNo(mobile);
                // May be replaced below by the typed price times 100.
                orderBean.setInquiryPrice(feeAmount);
            } catch (Exception e) {
                if (mobile.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人手机");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if (mobile.startsWith("1")) {
                        if (mobile.length() != 11) {
                            ToastUtils2.showToast("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    } else if (!mobile.startsWith("1") && mobile.length() != 8) {
                        ToastUtils2.showToast("请输入正确的手机号码");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                }
                if (nameText.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    orderBean.setMemberName(nameText);
                }
                if (sexString.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if ("未知".equals(sexString)) {
                        ToastUtils2.showToast("请输入看诊人性别");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (sexString.equals(Sex.FEMALE.getChName())) {
                        orderBean.setMemberSex(Sex.FEMALE);
                    } else {
                        orderBean.setMemberSex(Sex.MALE);
                    }
                }
                if (ageString.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if ("0".equals(ageString) || "00".equals(ageString)) {
                        ToastUtils2.showToast("年龄不能为0");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (isAgeInMonths) {
                        orderBean.setAgeMonth(Integer.parseInt(ageString));
                    } else {
                        orderBean.setAgeMonth(Integer.parseInt(ageString) * 12);
                    }
                }// 月为单位


                heightString = heightInput.getText().toString().trim();
                weightString = weightInput.getText().toString().trim();
                // 以cm为单位

                if (heightString.isEmpty()) {
                    orderBean.setHeight("");
                } else {
                    if (Integer.parseInt(heightString) < 25) {
                        ToastUtils2.showToast("身高不能低于25cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Integer.parseInt(heightString) > 250) {
                        ToastUtils2.showToast("身高不能超过250cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderBean.setHeight(heightString);
                }


                if (weightString.isEmpty()) {
                    orderBean.setWeight("");
                } else {
                    if (Integer.parseInt(weightString) < 2) {
                        ToastUtils2.showToast("体重不能低于2kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Integer.parseInt(weightString) > 300) {
                        ToastUtils2.showToast("体重不能超过300kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderBean.setWeight(weightString);// 以kg为单位
                }
            }


        }

        String allergicString = allergyInput.getText().toString().trim();// 过敏史
        String voteString = chiefComplaintInput.getText().toString().trim();// 主诉
        String bwriteString = diagnosisInput.getText().toString().trim();// 诊断
        String examinationString = examinationInput.getText().toString().trim();// 西医检查
        String pastSickString = pastSickInput.getText().toString().trim();
        String partnerNo = areaNo;//地区

        if (!TextUtils.isEmpty(allergicString)) {
            if (EmojiUtils.containsEmoji(allergicString)) {
                ToastUtils2.showToast("过敏历史内容不能包含表情符号");
                // Patient fields scroll to the top. The case-history fields use the fixed offset
                // 1500.
                scrollView.scrollTo(0, 1500);
                return;
            }
            orderBean.setAllergic(allergicString);
        } else {
            orderBean.setAllergic("");
        }
        // With a teacher shown, the chief complaint is required and skips the emoji check. Without
        // one it is optional but must be free of emoji.
        if (!TextUtils.isEmpty(doctorText.getText().toString().trim())) {
            if (TextUtils.isEmpty(voteString)) {
                ToastUtils2.showToast("请完善主诉辨证");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setBewrite(voteString);
        } else {
            if (!TextUtils.isEmpty(voteString)) {
                if (EmojiUtils.containsEmoji(voteString)) {
                    ToastUtils2.showToast("病情内容不能包含表情符号");
                    scrollView.scrollTo(0, 1500);
                    return;
                }
                sickState.setBewrite(voteString);
            }
        }

        if (!TextUtils.isEmpty(bwriteString)) {
            if (EmojiUtils.containsEmoji(bwriteString)) {
                ToastUtils2.showToast("诊断内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setDiagnosis(bwriteString);
        }


        // Submission stops unless containsSpecialChar returns true for the diagnosis. The
        // diagnosis is stored even when empty.
        if (!containsSpecialChar(bwriteString)) {
            showDiagnosisError();
            return;
        } else {
            sickState.setDiagnosis(bwriteString);
        }


        if (!TextUtils.isEmpty(pastSickString)) {
            if (EmojiUtils.containsEmoji(pastSickString)) {
                ToastUtils2.showToast("既往史不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setPastSick(pastSickString);
        } else {
            sickState.setPastSick("");
        }
        if (!TextUtils.isEmpty(examinationString)) {
            if (EmojiUtils.containsEmoji(examinationString)) {
                ToastUtils2.showToast("西医检查不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setExamination(examinationString);
        }
        orderBean.setSickState(sickState);

        // Joins image paths with commas and skips the "添加" and "示例" placeholder entries, e.g.
        // ["a.jpg", "添加", "b.jpg"] gives "a.jpg,b.jpg".
        StringBuffer imgStringBuffer = new StringBuffer();
        for (int i = 0; i < imagePaths.size(); i++) {
            if (!("添加".equals(imagePaths.get(i)) || "示例".equals(imagePaths.get(i)))) {
                imgStringBuffer
                        .append(imagePaths.get(i) + ",");
            }
        }
        String img = "";
        // An empty buffer leaves img as ""; otherwise the trailing comma is cut.
        if (imgStringBuffer.length() - 1 < 0) {
        } else {
            img = imgStringBuffer.substring(0,
                    imgStringBuffer.length() - 1);
        }
        // With a teacher shown, at least one real symptom image is required.
        if (!TextUtils.isEmpty(doctorText.getText().toString().trim()) && TextUtils.isEmpty(img)) {
            ToastUtils2.showToast("请完善症状图片");
            return;
        }
        sickState.setDiagnosisImg(img);

        // Skipped once the fee is marked "已交诊金". Otherwise the typed price is multiplied by 100,
        // e.g. 12.5 becomes 1250.
        if (!diagnosisText.getText().toString().trim().equals("已交诊金") && !TextUtils.isEmpty(priceInput.getText().toString().trim())) {
            orderBean.setInquiryPrice(Float.valueOf(priceInput.getText().toString().trim()) * 100);
        }
        if (!isCustomPrescription) {
            if (!TextUtils.isEmpty(patientId)) {
                // With a patient the percent comes from diagnosisServicePercent; without one it is
                // fixed at 30.
                orderBean.setTreatmentPercent(Integer.parseInt(diagnosisServicePercent.substring(0, diagnosisServicePercent.indexOf("%"))));
            } else {
                orderBean.setTreatmentPercent(30);
            }
            // The cast applies before the multiplication, so "2.5" gives 2 * 100 = 200.
            orderBean.setTreatmentFee((int) Double.parseDouble(payTypeCode) * 100);
        } else {
            // Custom prescriptions carry no treatment fee, and no percent when a patient is set.
            if (!TextUtils.isEmpty(patientId)) {
                orderBean.setTreatmentPercent(0);
            } else {
                orderBean.setTreatmentPercent(30);
            }
            orderBean.setTreatmentFee(0);
        }

        // Rebuilt on every call, so it only holds medicines missing from the current
        // medicineDataList.
        if (allMedicines.size() > 0) {
            allMedicines.clear();
        }

        // Selected medicines whose id is not in medicineDataList go to allMedicines and are
        // flagged with setSetColor(true); found ones are flagged false.
        Map<String, GetAllMedicineResponse.DataBean> dataBeanMap = new HashMap();
        // When medicineDataList is null, nothing after the sickState update runs and the method
        // ends with no message.
        if (medicineDataList != null) {
            for (int i = 0; i < medicineDataList.size(); i++) {
                dataBeanMap.put(medicineDataList.get(i).getId(), medicineDataList.get(i));
            }

            for (int i = 0; i < selectedMedicines.size(); i++) {
                if (dataBeanMap.get(selectedMedicines.get(i).getId()) == null) {
                    allMedicines.add(selectedMedicines.get(i));
                    selectedMedicines.get(i).setSetColor(true);
                } else {
                    selectedMedicines.get(i).setSetColor(false);
                }
            }

            // Minimum dose count for the prescription kind whose handleType matches. It stays 0
            // when none matches, so the minimum check below then always passes.
            int startMake = 0;
            if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                for (int i = 0; i < prescriptionKinds.size(); i++) {
                    if (prescriptionKinds.get(i).getHandleType() != null && prescriptionKinds.get(i).getHandleType() == prescriptionBean.getHandleType()) {
                        startMake = prescriptionKinds.get(i).getStartMake();
                        break;
                    }
                }
            }
            // Only the first prescription is checked, in this order: medicines, dose count,
            // minimum dose count, doses per day.
            if (prescriptionList != null && prescriptionList.size() > 0) {
                if (prescriptionList.get(0).getList() == null || prescriptionList.get(0).getList().size() == 0) {
                    if (!"wechar".equals(sourceType)) {
                        ToastUtils2.showToast("请输入药材");
                        scrollView.scrollTo(0, 3000);
                    } else {
                        ToastUtils2.showToast("请输入药材");
                        scrollView.scrollTo(0, 1200);
                    }
                    return;
                }
                if (prescriptionList.get(0).getTreatmentNum() == 0) {
                    ToastUtils2.showToast("请输入用法用量");
                    scrollView.scrollTo(0, 2700);
                    return;
                }
                // E.g. startMake 3 and a dose count of 2 is rejected with "免煎颗粒3剂起做".
                if (prescriptionList.get(0).getTreatmentNum() < startMake) {
                    ToastUtils2.showToast("免煎颗粒" + startMake + "剂起做");
                    scrollView.scrollTo(0, 2700);
                    return;
                }
                if (prescriptionList.get(0).getTreatmentPer() == 0) {
                    ToastUtils2.showToast("请输入服药次数");
                    scrollView.scrollTo(0, 2700);
                    return;
                }
            }

            // A saved prescription cannot be submitted until a teacher is chosen.
            if (isPrescriptionSaved && TextUtils.isEmpty(doctorText.getText().toString().trim())) {
                ToastUtils2.showToast("请选择老师");
                return;
            }

            // Typed advice takes priority over adviceTextView; both empty store "".
            if (!TextUtils.isEmpty(adviceInput.getText().toString().trim())) {
                sickState.setAdvice(adviceInput.getText().toString().trim());
            } else {
                if (!TextUtils.isEmpty(adviceTextView.getText().toString().trim())) {
                    sickState.setAdvice(adviceTextView.getText().toString().trim());
                } else {
                    sickState.setAdvice("");
                }
            }
            if (!TextUtils.isEmpty(adviceVoicePath)) {
                sickState.setAdviceVoice(adviceVoicePath);
            } else {
                sickState.setAdviceVoice("");
            }

            // Teacher percent is sent only together with a teacher number; otherwise both are
            // cleared.
            if (!TextUtils.isEmpty(teacherNo)) {
                orderBean.setTeacherPercent(teacherPercent);
                orderBean.setTeacherNo(teacherNo);
            } else {
                orderBean.setTeacherPercent(0);
                orderBean.setTeacherNo("");
            }
            orderBean.setIsClassics("k");
            orderBean.setPartnerNo(partnerNo);
            // The dose of the first prescription is always reset to 0 before sending.
            prescriptionList.get(0).setDose(0);
            orderBean.setPrescriptions(prescriptionList);
            orderBean.setDecoctMedicine("y");
			/* 添加个药 */
            if (needCalculate) {
                // A non-empty allMedicines means some selected medicines are missing from
                // medicineDataList. In that case the user goes to AddMedicineActivity instead of
                // submitting.
                if (allMedicines.size() > 0) {
                    for (int i = 0; i < allMedicines.size(); i++) {
                        selectedNames = selectedNames.concat(allMedicines.get(i).getName().concat("\n"));
                    }
                    // The whole selected list is passed, with missing items carrying
                    // setSetColor(true). If medicineDataList is empty, no medicine can be matched,
                    // so only a toast is shown.
                    if (medicineDataList.size() > 0) {
                        KeyboardUtils.hideCurrentKeyboard(this);
                        intent.setClass(mContext, AddMedicineActivity.class);
                        intent.putExtra("medicineList", (Serializable) selectedMedicines);
                        intent.putExtra("prescriptionRequest", prescriptionBean);
                        intent.putExtra("particlesType", "颗粒剂");
                        intent.putExtra("areaNo", areaNo);
                        intent.putExtra("memberNo", memberNo);
                        if (prescriptionKinds != null) {
                            intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                        }
                        intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());

                        startActivityForResult(intent, 11);
                    } else {
                        ToastUtils2.showToast("该厂房暂未药材，请切换厂房");
                    }
                } else {
                    // Reached only when every selected medicine was found. checkPrescriptionTips
                    // runs after confirmation.
                    DialogUtils.showAlertDialog(mContext, "确认提交处方吗？", "确认", "取消", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(androidx.appcompat.app.c_2 dialog) {
                            checkPrescriptionTips();
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(androidx.appcompat.app.c_2 dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }

            } else {
                // Preview path: no medicine availability check happens here.
                intent.setClass(this, ClassicalPrescriptionPreviewActivity.class);
                intent.putExtra("dataBean", orderBean);
                intent.putExtra("isShowLocal", sourceType);// 根据不同来源，显示不同预览内容
                intent.putExtra("isClass", "k");
                startActivity(intent);
            }
        }
    }
}
