package com.misarel.android.view;
import android.text.TextUtils;
import android.view.View;
import androidx.core.widget.NestedScrollView;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PrescriptionView;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that gathers patient, record, follow-up and prescription panel input into one order,
 * acting as the listener for each of these views.
 */
public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener, MedicalRecordViews.MedicalRecordListener, PrescriptionView.PrescriptionAddListener, FollowUpFormView.FollowUpFormListener, PrescriptionPanel.OnPanelClickListener, View.OnClickListener {

    private NestedScrollView scrollView;
    private PatientFormViews formViews;
    private MedicalRecordViews classicalView;
    private FollowUpFormView detailViews;
    private PrescriptionPanel adviceViews;

    private String kind;
    private String medicinalType;
    private String teacherNo;
    private int teacherPercent;

    /**
     * When true, the age field already holds months; otherwise it holds years and is multiplied by
     * 12.
     */
    private boolean isAgeInMonths;
    private boolean teacherAssigned;
    private boolean classics;
    private boolean feeWaived;
    /**
     * Sent as the treatment fee unless feeWaived is set, in which case 0 is sent.
     */
    private int liquidAmount = 0;
    private String extraText = "";
    /**
     * Must contain "%" when non-empty, because collectOrderForm parses the number before it.
     */
    private String percentText = "30%";
    private String memberNo;
    private List<String> actionLabels = new ArrayList<>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();
    private String adviceVoice = "";
    private List<MedicinalTypeItem> firstGroupItems;
    private List<MedicinalTypeItem> exteriorSyndromes;
    private List<MedicinalTypeItem> bloodSyndromes;
    private String height;
    private String channel;
    private PrescriptionListAdapter prescriptionAdapter2;

    private PermissionHelper dialogHelper;
    private ClassicalOrderResponse.DataBean.SickTreatmentBean sickTreatment;

    /**
     * kind must be non-null here. Drafts are overwritten with "" rather than removed. The medicine
     * branch clears keys built from memberNo and from the stored "uid". The other branch clears
     * the memberNo key itself plus the uid-based draft and extra keys.
     */
    private void clearSavedData() {
        if (kind.equals("medicine")) {
            PreferenceHelper.put(mContext, PreferenceHelper.MEDICINE_DRAFT_KEY + memberNo, "");
            PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.MEDICINE_DRAFT_KEY, "");
            PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.MEDICINE_DRAFT_KEY, "");
        } else {
            PreferenceHelper.put(mContext, memberNo, "");
            PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.DRAFT_KEY, "");
            PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.DRAFT_EXTRA_KEY, "");
        }
    }

    /**
     * orderData and sickState are reused across calls, so a value set before an early return is
     * still set on the next attempt.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();

    /**
     * Reads the form into orderData, sickState and sickTreatment, stopping at the first invalid
     * field with a toast and a scroll. It calls submitPrescription only when all checks pass.
     * Basic-info errors scroll to the top, and text-section errors scroll to offset 1500.
     */
    private void collectOrderForm() {
        orderData.setMemberNo(memberNo);
        String memberName = formViews.nameText.getText().toString().trim();
        String memberSex = formViews.sexText.getText().toString().trim();
        String ageMonth = formViews.ageText.getText().toString().trim();
        String mobileNo = formViews.mobileText.getText().toString().trim();
        String height = formViews.heightText.getText().toString().trim();
        String weight = formViews.weightText.getText().toString().trim();
        // The wechat channel skips the required-field checks; here only a non-empty name is
        // copied.
        if (!"wechat".equals(channel)) {
            // Integer.parseInt throws on a decimal such as "65.5", so a decimal height or weight
            // ends this pass midway and the catch below reruns the checks from the start. Fields
            // already set on orderData before the throw stay set.
            try {
                // An existing member is identified by memberNo, so in this pass the mobile number
                // is checked only when memberNo is empty.
                if (TextUtils.isEmpty(memberNo)) {
                    // Only length is checked: numbers starting with "1" need 11 characters, and
                    // all others need 8. An empty number does not start with "1", so it fails the
                    // 8-character rule.
                    if (mobileNo.startsWith("1")) {
                        if (mobileNo.length() != 11) {
                            ToastUtils2.show("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        } else {
                            orderData.setMobileNo(mobileNo);
                        }
                    } else if (!mobileNo.startsWith("1")) {
                        if (mobileNo.length() != 8) {
                            ToastUtils2.show("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        } else {
                            orderData.setMobileNo(mobileNo);
                        }
                    }
                } else {
                    orderData.setMemberNo(memberNo);
                }
                if (memberName.isEmpty()) {
                    ToastUtils2.show("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    orderData.setMemberName(memberName);
                }
                if (memberSex.isEmpty()) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                // "未知" counts as missing. Any other text that is not the female name is sent as
                // MALE.
                if ("未知".equals(memberSex)) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (memberSex.equals(Sex.FEMALE.getChName())) {
                    orderData.setMemberSex(Sex.FEMALE);
                } else {
                    orderData.setMemberSex(Sex.MALE);
                }
                if (ageMonth.isEmpty()) {
                    ToastUtils2.show("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("0".equals(ageMonth) || "00".equals(ageMonth)) {
                    ToastUtils2.show("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    // Age is sent in months. Year input is multiplied by 12, so 3 becomes 36,
                    // while month input passes through as typed.
                    if (isAgeInMonths) {
                        orderData.setAgeMonth(Integer.parseInt(ageMonth));
                    } else {
                        orderData.setAgeMonth(Integer.parseInt(ageMonth) * 12);
                    }
                }
                if (height.isEmpty()) {
                    orderData.setHeight("");
                } else {
                    // Height must be a whole number from 25 to 250 cm inclusive. Weight below must
                    // be from 2 to 300 kg.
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
            } catch (Exception e) {
                // Validate again, this time accepting a decimal weight
                if (mobileNo.isEmpty()) {
                    ToastUtils2.show("请输入看诊人手机");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (mobileNo.startsWith("1")) {
                    if (mobileNo.length() != 11) {
                        ToastUtils2.show("请输入正确的手机号码");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                } else if (!mobileNo.startsWith("1")) {
                    if (mobileNo.length() != 8) {
                        ToastUtils2.show("请输入正确的手机号码");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                }
                if (memberName.isEmpty()) {
                    ToastUtils2.show("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    orderData.setMemberName(memberName);
                }
                if (memberSex.isEmpty()) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("未知".equals(memberSex)) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (memberSex.equals(Sex.FEMALE.getChName())) {
                    orderData.setMemberSex(Sex.FEMALE);
                } else {
                    orderData.setMemberSex(Sex.MALE);
                }
                if (ageMonth.isEmpty()) {
                    ToastUtils2.show("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("0".equals(ageMonth) || "00".equals(ageMonth)) {
                    ToastUtils2.show("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if (isAgeInMonths) {
                        orderData.setAgeMonth(Integer.parseInt(ageMonth));
                    } else {
                        orderData.setAgeMonth(Integer.parseInt(ageMonth) * 12);
                    }
                }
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
                    if (Float.parseFloat(weight) < 2) {
                        ToastUtils2.show("体重不能低于2kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Float.parseFloat(weight) > 300) {
                        ToastUtils2.show("体重不能超过300kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setWeight(weight);
                }
            }
        } else {
            if (!memberName.isEmpty()) {
                orderData.setMemberName(memberName);
            }
        }

        // Sex, age, height and weight are applied again for every channel. For the wechat channel
        // this is the only place they reach orderData, and none of them is required here.
        if (!memberSex.isEmpty()) {
            if (memberSex.equals(Sex.FEMALE.getChName())) {
                orderData.setMemberSex(Sex.FEMALE);
            } else {
                orderData.setMemberSex(Sex.MALE);
            }
        }

        if (!ageMonth.isEmpty()) {
            if ("0".equals(ageMonth) || "00".equals(ageMonth)) {
                ToastUtils2.show("年龄不能为0");
                scrollView.scrollTo(0, 0);
                return;
            } else {
                if (isAgeInMonths) {
                    orderData.setAgeMonth(Integer.parseInt(ageMonth));
                } else {
                    orderData.setAgeMonth(Integer.parseInt(ageMonth) * 12);
                }
            }
        } else {
            // A blank age is sent as 0 months. The non-wechat checks above never let a blank age
            // get this far.
            orderData.setAgeMonth(0);
        }

        if (!height.isEmpty()) {
            if (Integer.parseInt(height) > 250) {
                ToastUtils2.show("身高不能超过250cm");
                scrollView.scrollTo(0, 0);
                return;
            }
            orderData.setHeight(height);
        }

        if (!weight.isEmpty()) {
            // Only an unparsable weight reaches this catch; the error is logged and the raw text
            // is still stored.
            try {
                if (Float.parseFloat(weight.trim()) < 2) {
                    ToastUtils2.show("体重不能低于2kg");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if (Float.parseFloat(weight.trim()) > 300) {
                    ToastUtils2.show("体重不能超过300kg");
                    scrollView.scrollTo(0, 0);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            orderData.setWeight(weight);
        }

        String allergic = formViews.allergicText.getText().toString().trim();
        if (!TextUtils.isEmpty(allergic)) {
            if (EmojiUtils.containsEmoji(allergic)) {
                ToastUtils2.show("过敏历史内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            orderData.setAllergic(allergic);
        } else {
            orderData.setAllergic("");
        }
        String pastSick = formViews.pastSickText.getText().toString().trim();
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

        String bewrite = classicalView.bewriteText.getText().toString().trim();
        // With a teacher named, a complaint is required, but on this path it is neither
        // emoji-checked nor copied into sickState.
        if (!TextUtils.isEmpty(detailViews.teacherNameText.getText().toString().trim())) {
            if (TextUtils.isEmpty(bewrite)) {
                ToastUtils2.show("请完善主诉辨证");
                scrollView.scrollTo(0, 1500);
                return;
            }
        } else {
            if (!TextUtils.isEmpty(bewrite)) {
                if (EmojiUtils.containsEmoji(bewrite)) {
                    ToastUtils2.show("病情内容不能包含表情符号");
                    scrollView.scrollTo(0, 1500);
                    return;
                }
                sickState.setBewrite(bewrite);
            }
        }
        String diagnosis = classicalView.diagnosisText.getText().toString().trim();
        // Everything after this needs a diagnosis. An empty one ends at the toast at the bottom
        // without submitting.
        if (!TextUtils.isEmpty(diagnosis)) {
            if (EmojiUtils.containsEmoji(diagnosis)) {
                ToastUtils2.show("诊断内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setDiagnosis(diagnosis);
            String examination = classicalView.examinationText.getText().toString().trim();
            if (!TextUtils.isEmpty(examination)) {
                if (EmojiUtils.containsEmoji(examination)) {
                    ToastUtils2.show("西医检查不能包含表情符号");
                    scrollView.scrollTo(0, 1500);
                    return;
                }
                sickState.setExamination(examination);
            }
            StringBuffer stringBuffer = new StringBuffer();
            // Labels are joined with commas, skipping the "添加" and "示例" entries. ["a", "添加", "b"]
            // gives "a,b,", which is trimmed below to "a,b". With no real labels the result is "".
            for (int i = 0; i < actionLabels.size(); i++) {
                if (!"添加".equals(actionLabels.get(i)) && !"示例".equals(actionLabels.get(i))) {
                    stringBuffer.append(actionLabels.get(i) + ",");
                }
            }
            String diagnosisImg;
            if (stringBuffer.length() - 1 < 0) {
                diagnosisImg = "";
            } else {
                diagnosisImg = stringBuffer.substring(0, stringBuffer.length() - 1).toString();
            }
            // With a teacher named, at least one symptom image label is required. Unlike the other
            // checks, this one does not scroll.
            if (!TextUtils.isEmpty(detailViews.teacherNameText.getText().toString().trim())) {
                if (TextUtils.isEmpty(diagnosisImg)) {
                    ToastUtils2.show("请完善症状图片");
                    return;

                }
            }

            sickState.setDiagnosisImg(diagnosisImg);

            String complex = classicalView.complexText.getText().toString().trim();
            String fourpass = classicalView.fourpassText.getText().toString().trim();

            sickTreatment = new ClassicalOrderResponse.DataBean.SickTreatmentBean();

            // Each group becomes the comma-joined names of its selected items in list order, or ""
            // when none is selected. All three lists must be non-null here.
            String surface = "";
            for (MedicinalTypeItem item : exteriorSyndromes) {//表证
                if (item.isSelected()) {
                    if (surface.equals("")) {
                        surface = item.getName();
                    } else {
                        surface += "," + item.getName();
                    }
                }
            }
            String lunar = "";
            for (MedicinalTypeItem item : bloodSyndromes) {//里证
                if (item.isSelected()) {
                    if (lunar.equals("")) {
                        lunar = item.getName();
                    } else {
                        lunar += "," + item.getName();
                    }
                }
            }
            String yangming = "";
            for (MedicinalTypeItem item : firstGroupItems) {

                if (item.isSelected()) {
                    if (yangming.equals("")) {
                        yangming = item.getName();
                    } else {
                        yangming += "," + item.getName();
                    }
                }
            }
            sickTreatment.setSurface(surface);
            sickTreatment.setLunar(lunar);
            sickTreatment.setYangming(yangming);
            sickTreatment.setComplex(complex);
            sickTreatment.setFourpass(fourpass);
            orderData.setSickTreatment(sickTreatment);


            String inquiryPrice = detailViews.inquiryPriceText.getText().toString().trim();
            if (!TextUtils.isEmpty(inquiryPrice)) {
                // The entered price is sent multiplied by 100, so "12.5" becomes 1250.0.
                // Non-numeric text throws out of this method.
                orderData.setInquiryPrice(Float.parseFloat(inquiryPrice) * 100);
            } else {
                orderData.setInquiryPrice(0);
            }
            if (teacherAssigned) {
                if (TextUtils.isEmpty(detailViews.teacherNameText.getText().toString().trim())) {
                    ToastUtils2.show("请选择老师");
                    return;
                }
            }
            // Advice from adviceViews takes precedence; the advice in detailViews is used only
            // when the first is blank.
            if (!TextUtils.isEmpty(adviceViews.adviceText.getText().toString().trim())) {
                sickState.setAdvice(adviceViews.adviceText.getText().toString().trim());
            } else {
                if (!TextUtils.isEmpty(detailViews.adviceText.getText().toString().trim())) {
                    sickState.setAdvice(detailViews.adviceText.getText().toString().trim());
                } else {
                    sickState.setAdvice("");
                }
            }

            if (!TextUtils.isEmpty(adviceVoice)) {
                sickState.setAdviceVoice(adviceVoice);
            } else {
                sickState.setAdviceVoice("");
            }

            // percentText takes precedence over every default. When set, it must contain "%",
            // since only the text before it is parsed: the initial "30%" gives 30. When it is
            // empty, medicinalType and then the intent's "kind" pick a default from
            // MainActivity.doctorInfo, which must then be non-null.
            if (!feeWaived) {
                if (!TextUtils.isEmpty(percentText)) {
                    orderData.setTreatmentPercent(Integer.parseInt(percentText.substring(0, percentText.indexOf("%"))));
                } else if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)) {
                    orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultPrescriptionPercent());
                } else if ("direc".equals(medicinalType)) {
                    orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultDirectPercent());
                } else {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("kind"))) {
                        if ("granules".equals(getIntent().getStringExtra("kind"))) {
                            orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultGranulesPercent());
                        } else {
                            orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultThirdPercent());
                        }
                    } else {
                        orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultThirdPercent());
                    }
                }
                orderData.setTreatmentFee(liquidAmount);
            } else {
                if (!TextUtils.isEmpty(percentText)) {
                    orderData.setTreatmentPercent(0);
                } else if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)) {
                    orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultPrescriptionPercent());
                } else if ("direct".equals(medicinalType)) {
                    orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultDirectPercent());
                } else {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("kind"))) {
                        if ("granules".equals(getIntent().getStringExtra("kind"))) {
                            orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultGranulesPercent());
                        } else {
                            orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultThirdPercent());
                        }
                    } else {
                        orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultThirdPercent());
                    }
                }
                orderData.setTreatmentFee(0);
            }

            // Without a teacher number, the teacher fields are reset to "" and 0 so that no
            // earlier values remain.
            if (!TextUtils.isEmpty(teacherNo)) {
                orderData.setTeacherNo(teacherNo);
                orderData.setTeacherPercent(teacherPercent);//老师分成比例
            } else {
                orderData.setTeacherNo("");
                orderData.setTeacherPercent(0);
            }

            // The classics flag is cleared only when classics is false. Otherwise whatever
            // orderData already holds is kept.
            if (!classics) {
                orderData.setIsClassics("");
            }

            // When the box is checked, the days field must hold a whole number. Non-numeric text
            // throws out of this method.
            if (detailViews.returnVisitCheck.isChecked()) {
                if (TextUtils.isEmpty(detailViews.returnVisitDaysText.getText().toString().trim())) {
                    ToastUtils2.show("请输入随访单发送时间");
                    return;

                }
                if (!TextUtils.isEmpty(detailViews.returnVisitDaysText.getText().toString().trim())) {
                    int returnVisitDate = Integer.parseInt(detailViews.returnVisitDaysText.getText().toString().trim());
                    orderData.setReturnVisit(returnVisitDate);
                }
            } else {
                orderData.setReturnVisit(0);//不需要随访单，发送时间设为0
            }

            // Reached only after every check above has passed.
            submitPrescription();
        } else {
            ToastUtils2.show("诊断内容不能为空");
            scrollView.scrollTo(0, 1500);
        }
    }

}
