package com.misarel.android.view.home.presentparty;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.ClassicalPrescriptionPreviewActivity;
import com.lzy.okgo.model.HttpParams;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for writing and submitting a prescription for a patient. It validates the patient, case
 * and medicine inputs before previewing or submitting.
 */
public class ThirdPartyActivity extends BaseUploadFileActivity implements View.OnClickListener {
    /**
     * When true, the age field is read as months; otherwise it is read as years.
     */
    private boolean ageInMonths;
    private EditText nameEdit, sexEdit, phoneEdit, ageEdit, heightEdit, weightEdit, chiefComplaintEdit, allergyEdit, amountEdit,
            priceEdit, diagnosisEdit, pastSickEdit, adviceEdit, examinationEdit;
    private AppCompatCheckBox followUpListCheckBox;
    private TextView unitPriceText, consultFeeBottomText, priceText, adviceText, remarkText2, teacherNameText;
    private View dividerView;
    private String partnerNo, memberNo, chargeType, teacherNo;
    private ImageView imageView;
    private UserListResponse.DataBean.RowsBean patient;
    private PermissionHelper permissionHelper;
    private float inquiryPrice;
    private float feeRate;
    private int teacherPercent;
    private int teacherPageStart;
    private NestedScrollView scrollView;
    private boolean hasTeacher;
    private int[] location;
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private boolean isDiagnosisOff;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private View emptyView = null;
    private String adviceVoice = "";
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    private Intent intent = new Intent();
    private List<String> diagnosisImgList = new ArrayList<>();
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private String decoctMedicine = "";
    private Map<Integer, GetAllMedicineResponse.DataBean> stockMedicineMap = new HashMap<>();
    private List<GetAllMedicineResponse.DataBean> medicineList = new ArrayList<>();
    private List<String> percentOptions = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();

    /**
     * defaultPercent must contain '%' after its digits. defaultFlag is parsed as a number.
     */
    private String defaultPercent = "30%", defaultFlag = "0";
    private String cachedOrderJson = "";
    /**
     * When true, only the out-of-band excipient case of the "b" packaging check is waived.
     */
    private boolean skipExcipientCheck = false;
    private String channel;

    /**
     * 待提交处方
     */
    private void submitPrescription(boolean checkMedicine) {

        //考虑是否发送随访单
        if (followUpListCheckBox.isChecked()) {
            if (TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
                ToastUtils2.show("请输入随访单发送时间");
                return;
            } else {
                //必填
                if (!TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
                    int times = Integer.parseInt(amountEdit.getText().toString().trim());
                    orderData.setReturnVisit(times);
                }
            }
        } else {
            //没勾选，默认值0天
            orderData.setReturnVisit(0);
        }

        String name = nameEdit.getText().toString().trim();
        String sex = sexEdit.getText().toString().trim();
        String age = ageEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String medicineName = "";
        // For the wecar channel nothing is required. An empty name is stored as "", an empty age
        // as 0 months, and an empty sex leaves the sex unset. An explicit "未知" is still rejected.
        if (!"wecar".equals(channel)) {
            // Any exception inside this block restarts validation in the catch below. Fields
            // already set on orderData stay set.
            try {
                orderData.setMobileNo(phone);
                // A phone number is required only when there is no member number. Numbers starting
                // with "1" must have 11 characters, and any other number must have 8.
                if ("".equals(memberNo) || memberNo == null) {
                    if (phone.isEmpty()) {
                        ToastUtils2.show("请输入看诊人手机");
                        scrollView.scrollTo(0, 0);
                        return;
                    } else if (phone.startsWith("1")) {
                        if (phone.length() != 11) {
                            ToastUtils2.show("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    } else if (!phone.startsWith("1") && phone.length() != 8) {
                        ToastUtils2.show("请输入正确的手机号码");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                }
                // Outside reopen mode, a phone number that was typed is checked even for an
                // existing member.
                if (!OpenPrescriptionSecActivity.reopenFlag && !phone.isEmpty()) {
                    if (phone.startsWith("1")) {
                        if (phone.length() != 11) {
                            ToastUtils2.show("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    } else if (!phone.startsWith("1") && phone.length() != 8) {
                        ToastUtils2.show("请输入正确的手机号码");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                }
                if (name.isEmpty()) {
                    ToastUtils2.show("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    orderData.setMemberName(name);
                }
                if (sex.isEmpty()) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("未知".equals(sex)) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (sex.equals(Sex.FEMALE.getChName())) {
                    orderData.setMemberSex(Sex.FEMALE);
                } else {
                    orderData.setMemberSex(Sex.MALE);
                }

                if (age.isEmpty()) {
                    ToastUtils2.show("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("0".equals(age) || "00".equals(age)) {
                    ToastUtils2.show("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    // Age is always stored in months. A value entered in years is multiplied by
                    // 12, so 5 years is stored as 60.
                    if (ageInMonths) {  //月
                        orderData.setAgeMonth(Integer.parseInt(age));
                    } else {  //岁
                        orderData.setAgeMonth(Integer.parseInt(age) * 12);
                    }
                }
                String height = heightEdit.getText().toString().trim();
                String weight = weightEdit.getText().toString().trim();
                if (height.isEmpty()) {
                    orderData.setHeight("");
                } else {
                    // Height must be a whole number of centimetres from 25 to 250 inclusive. An
                    // empty height is stored as "".
                    if (Integer.parseInt(height) < 25) {
                        ToastUtils2.show("身高不能低于25cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Integer.parseInt(height) > 250) {
                        ToastUtils2.show("身高不能超过250cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setHeight(height);
                }

                if (weight.isEmpty()) {
                    orderData.setWeight("");
                } else {
                    try {
                        // Weight may have decimals and must be from 2 to 300 kg inclusive. An
                        // empty weight is stored as "".
                        if (Float.parseFloat(weight.trim()) < 2) {
                            ToastUtils2.show("体重不能低于2kg");
                            scrollView.scrollTo(0, 0);
                            return;
                        } else if (Float.parseFloat(weight.trim()) > 300) {
                            ToastUtils2.show("体重不能超过300kg");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    orderData.setWeight(weight);
                }
                orderData.setMobileNo(phone);
                orderData.setInquiryPrice(inquiryPrice);
            } catch (Exception e) {
                // In this path the phone number is required no matter what memberNo holds.
                if (phone.isEmpty()) {
                    ToastUtils2.show("请输入看诊人手机");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (phone.startsWith("1")) {
                    if (phone.length() != 11) {
                        ToastUtils2.show("请输入正确的手机号码");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                } else if (!phone.startsWith("1") && phone.length() != 8) {
                    ToastUtils2.show("请输入正确的手机号码");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if (name.isEmpty()) {
                    ToastUtils2.show("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    orderData.setMemberName(name);
                }

                if (sex.isEmpty()) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("未知".equals(sex)) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (sex.equals(Sex.FEMALE.getChName())) {
                    orderData.setMemberSex(Sex.FEMALE);
                } else {
                    orderData.setMemberSex(Sex.MALE);
                }

                if (age.isEmpty()) {
                    ToastUtils2.show("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("0".equals(age) || "00".equals(age)) {
                    ToastUtils2.show("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if (ageInMonths) {  //月
                        orderData.setAgeMonth(Integer.parseInt(age));
                    } else {  //岁
                        orderData.setAgeMonth(Integer.parseInt(age) * 12);
                    }
                }
                String height = heightEdit.getText().toString().trim();
                String weight = weightEdit.getText().toString().trim();
                if (height.isEmpty()) {
                    orderData.setHeight("");
                } else {
                    if (Integer.parseInt(height) < 25) {
                        ToastUtils2.show("身高不能低于25cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Integer.parseInt(height) > 250) {
                        ToastUtils2.show("身高不能超过250cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setHeight(height);
                }

                if (weight.isEmpty()) {
                    orderData.setWeight("");
                } else {
                    if (Integer.parseInt(weight) < 2) {
                        ToastUtils2.show("体重不能低于2kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Integer.parseInt(weight) > 300) {
                        ToastUtils2.show("体重不能超过300kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setWeight(weight);
                }
            }
        } else {
            //wecar渠道不做必填要求
            if (!name.isEmpty()) {
                orderData.setMemberName(name);
            } else {
                orderData.setMemberName("");
            }

            if (!sex.isEmpty()) {
                if ("未知".equals(sex)) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (sex.equals(Sex.FEMALE.getChName())) {
                    orderData.setMemberSex(Sex.FEMALE);
                } else {
                    orderData.setMemberSex(Sex.MALE);
                }
            }

            if (!age.isEmpty()) {
                if ("0".equals(age) || "00".equals(age)) {
                    ToastUtils2.show("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if (ageInMonths) {  //月
                        orderData.setAgeMonth(Integer.parseInt(age));
                    } else {  //岁
                        orderData.setAgeMonth(Integer.parseInt(age) * 12);
                    }
                }
            } else {
                orderData.setAgeMonth(0);
            }
        }

        orderData.setMemberNo(memberNo);

        //过敏史
        String allergy = allergyEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(allergy)) {
            if (EmojiUtils.containsEmoji(allergy)) {
                ToastUtils2.show("过敏历史内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            orderData.setAllergic(allergy);
        } else {
            orderData.setAllergic("");
        }

        //主诉辨证
        String bewrite = chiefComplaintEdit.getText().toString().trim();
        // A teacher name on screen means a teacher was chosen. The chief complaint then becomes
        // required.
        if (!TextUtils.isEmpty(teacherNameText.getText().toString().trim())) {
            if (TextUtils.isEmpty(bewrite)) {
                ToastUtils2.show("请完善主诉辨证");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setBewrite(bewrite);
        } else if (!TextUtils.isEmpty(bewrite)) {
            if (EmojiUtils.containsEmoji(bewrite)) {
                ToastUtils2.show("病情内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setBewrite(bewrite);
        }

        //诊断
        String diagnosis = diagnosisEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(diagnosis)) {
            if (EmojiUtils.containsEmoji(diagnosis)) {
                ToastUtils2.show("诊断内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setDiagnosis(diagnosis);
        }
        // Submission stops at the warning dialog whenever containsChinese returns false for the
        // diagnosis text.
        if(!containsChinese(diagnosis)){
            showDiagnosisWarning();
            return;
        }
        sickState.setDiagnosis(diagnosis);
        //既往史
        String pastSick = pastSickEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(pastSick)) {
            if (EmojiUtils.containsEmoji(pastSick)) {
                ToastUtils2.show("既往史不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setPastSick(pastSick);
        } else {
            sickState.setPastSick("");
        }

        //西医检查
        String exam = examinationEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(exam)) {
            if (EmojiUtils.containsEmoji(exam)) {
                ToastUtils2.show("西医检查不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setExamination(exam);
        }


        orderData.setSickState(sickState);

        //症状图片
        StringBuffer sb = new StringBuffer();
        // The "添加" and "示例" entries are placeholders and are skipped. The others are joined with
        // commas. For example, ["a.jpg", "b.jpg", "添加"] becomes "a.jpg,b.jpg", and no real images
        // gives "".
        for (int i = 0; i < diagnosisImgList.size(); i++) {
            if (!TextUtils.equals("添加", diagnosisImgList.get(i)) && !"示例".equals(diagnosisImgList.get(i))) {
                sb.append(diagnosisImgList.get(i) + ",");
            }
        }
        int ir = sb.length() - 1;
        String diagnosisImg = "";
        if (ir < 0) {
            diagnosisImg = "";
        } else {
            diagnosisImg = sb.substring(0, sb.length() - 1);
        }

        //如果老师辨证的话，强制要求上传至少一张症状图片
        if (!TextUtils.isEmpty(teacherNameText.getText().toString().trim())) {
            // With a teacher chosen, at least one symptom image is required.
            if (TextUtils.isEmpty(diagnosisImg)) {
                ToastUtils2.show("请完善症状图片");
                return;
            }
        }

        sickState.setDiagnosisImg(diagnosisImg);

        //总金额 : 分
        if (!consultFeeBottomText.getText().toString().trim().equals("已交诊金") && !TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
            orderData.setInquiryPrice(Float.valueOf(priceEdit.getText().toString().trim()) * 100);
        }

        //处方佣金比例/金额
        if (!isDiagnosisOff) {
            if (!TextUtils.isEmpty(defaultPercent)) {
                // defaultPercent is expected to look like "30%". The digits before '%' are stored,
                // so "30%" becomes 30.
                orderData.setTreatmentPercent(Integer.parseInt(defaultPercent.substring(0, defaultPercent.indexOf("%"))));
            } else {
                orderData.setTreatmentPercent(30);
            }
            // The int cast applies before the multiplication, so only the whole part of the flag
            // counts: "2.5" gives 200.
            orderData.setTreatmentFee((int) Double.parseDouble(defaultFlag) * 100);
        } else {
            // With diagnosis fees off, both the percent and the fee are 0. The percent is 30 only
            // if defaultPercent is empty.
            if (!TextUtils.isEmpty(defaultPercent)) {
                orderData.setTreatmentPercent(0);
            } else {
                orderData.setTreatmentPercent(30);
            }
            orderData.setTreatmentFee(0);
        }

        // The stock map and the missing-medicine list are rebuilt on every call. medicineList ends
        // up holding the prescribed items whose id is not in the current pharmacy list, and the
        // colour flag marks those items.
        stockMedicineMap.clear();
        medicineList.clear();
        //找出药房药材列表中没有的已开药材
        for (int i = 0; i < allMedicines.size(); i++) {
            stockMedicineMap.put(allMedicines.get(i).getId(), allMedicines.get(i));
        }
        for (int i = 0; i < medicineList2.size(); i++) {
            if (stockMedicineMap.get(medicineList2.get(i).getId()) == null) {
                medicineList.add(medicineList2.get(i));
                medicineList2.get(i).setSetColor(true);
            } else {
                medicineList2.get(i).setSetColor(false);
            }
        }

        if (allMedicines != null) {
            int startMake = 0;  //起剂量
            // startMake comes from the first price entry whose handle type matches this
            // prescription. It stays 0 when there is none.
            if (kindsMoneyList != null && kindsMoneyList.size() > 0) {
                for (int i = 0; i < kindsMoneyList.size(); i++) {
                    if (kindsMoneyList.get(i).getHandleType() != null && kindsMoneyList.get(i).getHandleType() == prescription.getHandleType()) {
                        startMake = kindsMoneyList.get(i).getStartMake();
                        break;
                    }
                }
            }

            // Only the first prescription in the list is validated.
            if (prescriptionList != null && prescriptionList.size() > 0) {
                if (prescriptionList.get(0).getList() == null || prescriptionList.get(0).getList().size() == 0) {
                    if (!"wecar".equals(channel)) {
                        ToastUtils2.show("请输入药材");
                        scrollView.scrollTo(0, 3000);
                    } else {
                        ToastUtils2.show("请输入药材");
                        scrollView.scrollTo(0, 1200);
                    }
                    return;
                } else {
                    if (MedicinalType.liquid == prescriptionList.get(0).getHandleType()) {  //汤剂
                        if (prescriptionList.get(0).getTreatmentNum() == 0) {
                            ToastUtils2.show("请输入用法用量");
                            scrollView.scrollTo(0, 2700);
                            return;
                        } else if (prescriptionList.get(0).getTreatmentNum() < startMake) {
                            ToastUtils2.show("汤剂" + startMake + "剂起做");
                            scrollView.scrollTo(0, 2700);
                            return;
                        }

                        // A liquid prescription with no dose entered defaults to 200.
                        if (prescriptionList.get(0).getDose() == 0) {
                            prescriptionList.get(0).setDose(200);
                        }

                    } else if (MedicinalType.enriched == prescriptionList.get(0).getHandleType()) {  //浓缩汤剂
                        if (prescriptionList.get(0).getTreatmentNum() == 0) {
                            ToastUtils2.show("请输入用法用量");
                            scrollView.scrollTo(0, 2700);
                            return;
                        } else if (prescriptionList.get(0).getTreatmentNum() < startMake) {
                            ToastUtils2.show("浓缩汤剂" + startMake + "剂起做");
                            scrollView.scrollTo(0, 2700);
                            return;
                        }
                    } else if (MedicinalType.plaster == prescriptionList.get(0).getHandleType()) {  //膏方
                        // For a plaster prescription with packaging "a", the dose must be at least
                        // 10.
                        if ("a".equals(decoctMedicine)) {
                            if (prescriptionList.get(0).getDose() < 10) {
                                ToastUtils2.show("请输入用法用量");
                                scrollView.scrollTo(0, 2700);
                                return;
                            }
                        }
                    } else if (MedicinalType.powder == prescriptionList.get(0).getHandleType() || MedicinalType.capsule == prescriptionList.get(0).getHandleType()) { //散剂和胶囊
                        if (prescriptionList.get(0).getTreatmentPer() == 0) {
                            ToastUtils2.show("请输入用法用量");
                            scrollView.scrollTo(0, 2700);
                            return;
                        }
                        if (prescriptionList.get(0).getDose() == 0) {
                            ToastUtils2.show("请输入用法用量");
                            scrollView.scrollTo(0, 2700);
                            return;
                        }
                    } else if (MedicinalType.wbolus == prescriptionList.get(0).getHandleType() || MedicinalType.honey == prescriptionList.get(0).getHandleType()) {  //水丸和蜜丸
                        if (prescriptionList.get(0).getTreatmentPer() == 0) {
                            ToastUtils2.show("请输入用法用量");
                            scrollView.scrollTo(0, 2700);
                            return;
                        }
                        if (prescriptionList.get(0).getDose() == 0) {
                            ToastUtils2.show("请输入用法用量");
                            scrollView.scrollTo(0, 2700);
                            return;
                        }
                    }
                }

                // Every handle type needs a number of doses per day.
                if (prescriptionList.get(0).getTreatmentPer() == 0) {
                    ToastUtils2.show("请输入服药次数");
                    scrollView.scrollTo(0, 2700);
                    return;
                }
                prescriptionList.get(0).setPlanHandle("");
            }


            if (!TextUtils.isEmpty(decoctMedicine)) {
                prescriptionList.get(0).setDecoctMedicine(decoctMedicine);
            } else {
                prescriptionList.get(0).setDecoctMedicine(null);
            }

            // The "self" charge type is sent without a partner number. Any other charge type sends
            // the partner number along with it.
            if ("self".equals(chargeType)) {  //自己
                orderData.setIsClassics("n");
            } else {
                orderData.setIsClassics("t");
                orderData.setPartnerNo(partnerNo);
            }

            // When teachers are offered, one must be chosen. The advice text that was edited wins
            // over the teacher's default advice, and if there is neither, "" is stored.
            if(hasTeacher&&TextUtils.isEmpty(teacherNameText.getText().toString().trim())){
                ToastUtils2.show("请选择老师");
                return;
            }else {
                //选择老师
                if (!TextUtils.isEmpty(adviceEdit.getText().toString().trim())){
                    //如果调整过建议内容，直接获取调整过得值
                    sickState.setAdvice(adviceEdit.getText().toString().trim());
                }else {
                    //没有调整过老师的建议，直接获取默认值
                    if (!TextUtils.isEmpty(adviceText.getText().toString().trim())){
                        //老师建议
                        sickState.setAdvice(adviceText.getText().toString().trim());
                    }else {
                        //老师无建议
                        sickState.setAdvice("");
                    }
                }

                if (!TextUtils.isEmpty(adviceVoice)){
                    //有老师建议音频
                    sickState.setAdviceVoice(adviceVoice);
                }else {
                    //没老师建议音频
                    sickState.setAdviceVoice("");
                }

                // The teacher percent and number are sent only when a teacher number is set.
                // Otherwise 0 and "" are sent.
                if (!TextUtils.isEmpty(teacherNo)){
                    //老师指导系数、编号
                    orderData.setTeacherPercent(teacherPercent);
                    orderData.setTeacherNo(teacherNo);
                }else {
                   //没有老师，默认为0
                    orderData.setTeacherPercent(0);
                    orderData.setTeacherNo("");
                }
            }

            orderData.setPrescriptions(prescriptionList);
            // When checkMedicine is false, every check up to this point has still run. The built
            // order then opens in preview and is not submitted.
            if (checkMedicine) {
                // If any prescribed medicine is missing from stock, nothing is submitted. The user
                // is sent to pick medicines instead, and the amount checks below are skipped for
                // this call.
                if (medicineList.size() > 0) {  //有药房没有的药材
                    for (int i = 0; i < medicineList.size(); i++) {
                        medicineName = medicineName.concat(medicineList.get(i).getName().concat("\n"));
                    }
                    // An empty pharmacy list stops submission, and the user is asked to switch
                    // pharmacies.
                    if (allMedicines.size() <= 0) {
                        ToastUtils2.show("该厂房暂未药材，请切换厂房");
                        return;
                    } else {
                        // A plaster prescription must have a packaging choice before leaving, but
                        // only when packaging options were loaded.
                        if (prescription.getHandleType() == MedicinalType.plaster) {  //膏方添加包装方式
                            if (decoctList.size() > 0) {
                                if (TextUtils.isEmpty(prescription.getDecoctMedicine())) {
                                    ToastUtils2.show("请选择膏方包装方式");
                                    return;
                                }
                            }
                        }

                        KeyboardUtils.hideCurrentKeyboard(this);
                        intent.setClass(mContext, AddMedicineActivity.class);
                        intent.putExtra("medicineList", (Serializable) medicineList2);
                        intent.putExtra("prescriptionRequest", prescription);
                        if (!"self".equals(chargeType)) {  //第三方饮片
                            intent.putExtra("particlesType", "第三方饮片");
                            intent.putExtra("areaNo", partnerNo);
                        }
                        if (kindsMoneyList != null) {
                            intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                        }
                        intent.putExtra("memberNo", memberNo);
                        intent.putExtra("decoctMedicine", decoctMedicine);
                        intent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                        // Request code 11 identifies this launch when its result comes back.
                        startActivityForResult(intent, 11);
                    }
                } else {  //起始量与辅料判断
                    // Six running totals feed the minimum-amount and excipient checks. d3 is the
                    // base total. d and d4 come from kind "1", d1 from kind "2", and d5 and d2
                    // from kind "3".
                    float d = 0, d4 = 0, d1 = 0, d5 = 0, d2 = 0, d3 = 0;
                    for (GetAllMedicineResponse.DataBean item : medicineList2) {
                        for (GetAllMedicineResponse.DataBean item1 : allMedicines) {
                            // The price and kind are copied from the pharmacy list onto each
                            // prescribed item before classifying it. An item left with no kind is
                            // counted in the base total.
                            if (item.getId() == item1.getId()) {
                                item.setPrice(item1.getPrice());
                                item.setKind(item1.getKind());
                            }
                        }
                        // A null kind, kind "0" and kind "5" all go to the base total. The listed
                        // ids count with a fixed multiplier per unit. Items measured in ml are
                        // left out entirely.
                        if (item.getKind() == null || item.getKind().equals("0") || item.getKind().equals("5")) {
                            if (item.getId() == 238) {
                                d3 += item.getMedicinalNum() * 20;
                            } else if (item.getId() == 239) {
                                d3 += item.getMedicinalNum() * 25;
                            } else if (item.getId() == 1857) {
                                d3 += item.getMedicinalNum() * 15;
                            } else if (item.getId() == 2527) {
                                d3 += item.getMedicinalNum() * 15;
                            } else if ("ml".equals(item.getUnit())) {
                                //单位为ml的不计入总量
                            } else {
                                d3 += item.getMedicinalNum();
                            }
                        } else if (item.getKind().equals("1")) {
                            // Only these ids count in d, at 0.8 per unit. Any other kind "1" item
                            // except 762 adds nothing to the totals, though it still counts for
                            // the sugar check further down.
                            if (item.getId() == 1542 || item.getId() == 2582 || item.getId() == 1715 ||
                                    item.getId() == 2560) {
                                d = (float) (d + item.getMedicinalNum() * 0.8);
                            }
                            if (item.getId() == 762) {
                                d4 += item.getMedicinalNum();
                            }

                        } else if (item.getKind().equals("2")) {
                            d1 += item.getMedicinalNum();
                        } else if (item.getKind().equals("3")) {
                            // d5 and d2 are the two totals the packaging "b" check requires to be
                            // non-zero, using the ingredients its toasts name.
                            if (item.getId() == 249 || item.getId() == 2161 || item.getId() == 1146 || item.getId() == 249) {
                                d5 += item.getMedicinalNum();
                            }
                            if (item.getId() == 1013) {
                                d2 += item.getMedicinalNum();
                            }
                        }
                    }

                    if (prescription.getHandleType() == MedicinalType.plaster) {  //膏方添加包装方式
                        // Each of these codes, as well as null or an empty value, counts as no
                        // packaging chosen for a plaster prescription.
                        if ("e".equals(prescription.getDecoctMedicine()) || "d".equals(prescription.getDecoctMedicine()) || "n".equals(prescription.getDecoctMedicine()) || "y".equals(prescription.getDecoctMedicine()) ||
                                prescription.getDecoctMedicine() == null || prescription.getDecoctMedicine().equals("")) {
                            ToastUtils2.show("请选择膏方包装方式");
                            scrollView.scrollTo(0, 2500);
                            return;
                        }
                        // All six totals are summed and compared with startMake. If no matching
                        // price entry was found, startMake stays 0 and this check always passes.
                        if (d3 + d + d4 + d1 + d5 + d2 < startMake) {
                            ToastUtils2.show("膏方起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                            scrollView.scrollTo(0, 2500);
                            return;
                        }
                        // Packaging "a" or "c" needs at least one prescribed item whose kind is
                        // "1".
                        if ("a".equals(prescription.getDecoctMedicine()) || "c".equals(prescription.getDecoctMedicine())) {
                            int sugarFlag = 0;
                            for (GetAllMedicineResponse.DataBean item : medicineList2) {
                                if (item.getKind() != null) {
                                    if (item.getKind().equals("1")) {
                                        sugarFlag = 1;
                                    }
                                }
                            }
                            if (sugarFlag == 0) {
                                ToastUtils2.show("请添加糖/代糖");
                                scrollView.scrollTo(0, 2400);
                                return;
                            }
                        } else if ("b".equals(prescription.getDecoctMedicine())) {
                            // Packaging "b" needs both the d5 and d2 totals to be non-zero before
                            // the band calculation runs.
                            if (d5 == 0 && d2 == 0) {
                                ToastUtils2.show("请添加芝麻,核桃仁");
                                scrollView.scrollTo(0, 2400);
                                return;
                            } else if (d5 == 0) {
                                ToastUtils2.show("请添加芝麻");
                                scrollView.scrollTo(0, 2400);
                                return;
                            } else if (d2 == 0) {
                                ToastUtils2.show("请添加核桃仁");
                                scrollView.scrollTo(0, 2400);
                                return;
                            } else {
                                int b2 = 0, y = 0, z = 0, xc = 0, what = 0;
                                int x2;  //按档位计算出的用量
                                int pasteTotal;  //辅料总量
                                // b2 is the base for every band below: the base total times 0.15
                                // plus the kind "1" weighted total, truncated to an int. For
                                // example, d3 = 300 and d = 5 give 45 + 5 = 50.
                                b2 = (int) (d3 * 0.15 + d);  //起点
                                // These four thresholds split d1 into bands: [0, what), [what,
                                // xc), [xc, y) and [y, z]. With b2 = 50, what = ceil(39.0) = 39.
                                y = (int) Math.ceil(b2 * 1.38);
                                z = (int) Math.ceil(b2 * 1.68);
                                xc = (int) Math.ceil(b2 * 1.08);
                                what = (int) Math.ceil(b2 * 0.78);

                                // Each band sets the target amount x2 and the total excipient
                                // weight pasteTotal. Higher bands use a larger multiplier for x2
                                // and a smaller shrink factor for the total. Example with b2 = 50
                                // and d1 = 20 (first band): x2 = ceil(80.0) - 20 = 60, and
                                // pasteTotal = ceil(50 + 60 + 20) = 130.
                                if (d1 >= 0 && what > d1) {
                                    x2 = (int) Math.ceil(b2 * 1.6) - (int) d1;
                                    pasteTotal = (int) Math.ceil((b2 + x2 + d1));
                                } else if (d1 >= what && xc > d1) {
                                    x2 = (int) Math.ceil(b2 * 2.6) - (int) d1;
                                    pasteTotal = (int) Math.ceil((b2 + x2 + d1) * 0.9);
                                } else if (d1 >= xc && y > d1) {
                                    x2 = (int) Math.ceil(b2 * 3.6) - (int) d1;
                                    pasteTotal = (int) Math.ceil((b2 + x2 + d1) * 0.8);
                                } else if (d1 >= y && z >= d1) {
                                    x2 = (int) Math.ceil(b2 * 4.6) - (int) d1;
                                    pasteTotal = (int) Math.ceil((b2 + x2 + d1) * 0.7);
                                } else if (!(d1 > z)) {
                                    pasteTotal = 0;
                                    x2 = 0;
                                } else {
                                    x2 = (int) Math.ceil(b2 * 2.92);
                                    pasteTotal = (int) Math.ceil((b2 + x2 + d1) * 0.7);
                                }
                                // This passes only when d1 is not above z and the d4 total equals
                                // x2 exactly. In the example, d4 must be exactly 60. Every other
                                // case goes to the branch below.
                                if (!(d1 > z) && !(x2 < d4) && !(x2 > d4)) {
                                    // The d5 and d2 totals may differ by at most ceil(40% of
                                    // pasteTotal), and together they must equal pasteTotal
                                    // exactly. With pasteTotal = 130, each may differ from the
                                    // other by at most 52, and their sum must be 130.
                                    if (d5 - d2 > (int) Math.ceil(pasteTotal * 0.4) || d2 - d5 > (int) Math.ceil(pasteTotal * 0.4)) {
                                        ToastUtils2.show("依据切片膏常规制作要求，需调整辅料用量");
                                        scrollView.scrollTo(0, 2400);
                                        return;
                                    } else if (pasteTotal < d5 + d2 || pasteTotal > d5 + d2) {
                                        ToastUtils2.show("依据切片膏常规制作要求，需调整辅料用量");
                                        scrollView.scrollTo(0, 2400);
                                        return;
                                    }
                                } else if (!skipExcipientCheck) {
                                    ToastUtils2.show("依据切片膏常规制作要求，需调整辅料用量");
                                    scrollView.scrollTo(0, 2400);
                                    return;
                                }
                            }
                        }
                    } else if (prescription.getHandleType() == MedicinalType.honey || prescription.getHandleType() == MedicinalType.wbolus) {
                        if (d3 + d + d4 + d1 + d5 + d2 < startMake) {
                            ToastUtils2.show("丸剂起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                            scrollView.scrollTo(0, 2500);
                            return;
                        }
                    } else if (prescription.getHandleType() == MedicinalType.powder) {
                        if (d3 + d + d4 + d1 + d5 + d2 < startMake) {
                            ToastUtils2.show("粉剂起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                            scrollView.scrollTo(0, 2500);
                            return;
                        }
                    } else if (prescription.getHandleType() == MedicinalType.capsule) {
                        if (d3 + d + d4 + d1 + d5 + d2 < startMake) {
                            ToastUtils2.show("胶囊起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                            scrollView.scrollTo(0, 2500);
                            return;
                        }
                    }
                    // The order is only sent when the user confirms. Cancelling just closes the
                    // dialog and leaves the order data as built.
                    DialogUtils.showAlertDialog(mContext, "确认提交处方吗？", "确认", "取消", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog alertDialog) {
                            ThirdPartyActivity.this.submitPrescriptions();
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            } else {
                //预览数据
                intent.setClass(this, ClassicalPrescriptionPreviewActivity.class);
                intent.putExtra("dataBean", orderData);
                intent.putExtra("isShowLocal", channel);
                intent.putExtra("isClass", "k");
                startActivity(intent);
            }
        }
    }

    /**
     * 麦克风权限
     */
    private boolean checkRecordAudioPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(mContext);
        }

        // This returns false while the request is shown. The callbacks do nothing, so the caller
        // must call this again after the user grants permission.
        if (permissionHelper.lacksPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            permissionHelper.requestPermission("获取麦克风权限",
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void doAfterDenied(String... permission) {

                        }

                        @Override
                        public void doAfterGrand(String... permission) {

                        }
                    },
                    Manifest.permission.RECORD_AUDIO);
            return false;
        } else {
            return true;
        }
    }


    /**
     * 请求老师
     */
    private void requestTeacherList() {
        // Teachers are fetched 20 per page, starting at teacherPageStart.
        HttpParams params = new HttpParams();
        params.l("token", StoragePaths.authToken);
        params.l("type", "teacher");
        params.e("limit", 20);
        params.e("start", teacherPageStart);
        params.l("status", "common");
        getDataFromServer("https://api.example:8443/api/doctor/teacher/list", params, TeacherBeanResponse.class, false, null);
    }

    /**
     * 根据手机号查询看诊人
     */
    private void loadMemberByMobile(String phoneNum1) {
        // The patient fields are cleared and made editable again before the lookup, so details
        // from an earlier number do not remain.
        ageEdit.setText("");
        ageEdit.setFocusable(true);
        ageEdit.setFocusableInTouchMode(true);
        nameEdit.setText("");
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        sexEdit.setText("");
        // The channel type is only filled in when it has no value yet.
        if(TextUtils.isEmpty(orderData.getChannelType())) {
            orderData.setChannelType("saoyisao");
        }
        // The lookup runs only when the "disanfang" extra is empty or equals "复制开方".
        if (TextUtils.isEmpty(getIntent().getStringExtra("disanfang")) || "复制开方".equals(getIntent().getStringExtra("disanfang"))) {
            HttpParams params = new HttpParams();
            params.l("token", StoragePaths.authToken);
            params.l("mobileNo", phoneNum1);
            getDataFromServer("https://api.example:8443/api/doctor/findMemByMobile", params, GetPatientInfResponse.class, true, null);
        }
    }

}
