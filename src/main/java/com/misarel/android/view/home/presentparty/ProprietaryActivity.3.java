package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ScreenUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.ClassicalPrescriptionPreviewActivity;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * The form for a proprietary prescription order. It validates patient and case fields into
 * orderData, then submits it or opens a preview.
 */
public class ProprietaryActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {

    private TextView inquiryTitle;
    private TextView titleText;
    private float discountRate;
    private LinearLayout containerLayout;
    private NestedScrollView contentScrollView;
    private TextView imageTitle;
    private TextView mobileLabel;
    private TextView msgUser;
    private TextView allergyLabel;
    private TextView selectAccount;
    private TextView pictureLabel;
    private TextView diagnosisLabel;
    private TextView pharmacy;
    private TextView heightTitle;
    private TextView returnVisitLabel;
    private TextView extraLabel;
    private AppCompatCheckBox followUpCheckBox;
    private TextView examinationLabel;
    private TextView heightName;
    private TextView imageLabel;
    private String memberNo;
    private TextView fourthLabel;
    private TextView addPrescriptionLabel;
    private TextView pastSickTitle;
    private TextView allergicHistoryTitle;
    private String moneyText;
    private EditText phoneEdit;
    private TextView rootIdea;
    private boolean isOff;
    private EditText nameEdit;
    private TextView conditionRecord;
    private EditText sexEdit;
    private TextView diagnosisTitle;
    private List<String> imageList;
    private EditText ageEdit;
    private TextView examinationTitle;
    private String buttonMode;
    private EditText heightEdit;
    private TextView diagnosisMoneyTitle;
    private EditText descriptionEdit;
    private TextView physiotherapyHint;
    private TextView addDrugText;
    private EditText weightEdit;
    private TextView diagnosisServiceText;
    private int currentImageIndex;
    private EditText diagnosisEdit;
    private TextView discountLabel;
    private EditText returnVisitEdit;
    private TextView prescriptionMessage;
    private EditText pastSickEdit;
    private TextView priceText;
    private EditText examinationEdit;
    private EditText discountEdit;
    private AppointmentDialog activityHelper;
    private EditText allergicEdit;
    private TextView commitPrescription;
    private EditText priceEdit;
    private TextView diagnosisType;
    private float inquiryPrice;
    private boolean ageInMonths;
    private TextView ageUnitText;
    private TextView partnerNameText;
    private TextView inquiryPriceText;
    private TextView couponText;
    private SelectMenuPopup confirmDialog;
    private TextView otherTitle;
    private String orderSource;
    private TextView inquiryLabel;
    private String partnerNo;
    private TextView medicineHint;
    /**
     * The same order and sickState objects are filled on every submit, so fields not overwritten
     * keep their values from earlier attempts.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private String createGoodsUrl = "https://api.clinic-service.example:8443/api/medicinal/goods/create";
    private int discountType = 0;
    /**
     * Must keep the form "<number>%", because submitPrescription parses the part before "%".
     */
    private String currentPercent = "100%";
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private Intent resultIntent = new Intent();
    private float serviceFee = 0.0F;

    // Validates the form, fills the order and either asks to commit it or opens the preview.
    private void submitPrescription(boolean isShowLocal) {
        // With follow-up checked, a value is required and must parse as an integer. Unchecked, 0
        // is sent.
        if (followUpCheckBox.isChecked()) {
            if (TextUtils.isEmpty(returnVisitEdit.getText().toString().trim())) {
                ToastUtils2.showToast("请输入随访单发送时间");
                return;
            }

            if (!TextUtils.isEmpty(returnVisitEdit.getText().toString().trim())) {
                int invisitDateOnte = Integer.parseInt(returnVisitEdit.getText().toString().trim());
                orderData.setReturnVisit(invisitDateOnte);
            }
        } else {
            orderData.setReturnVisit(0);
        }

        String patientName = nameEdit.getText().toString().trim();
        String patientSex = sexEdit.getText().toString().trim();
        String patientAge = ageEdit.getText().toString().trim();
        String patientPhone = phoneEdit.getText().toString().trim();

        // Consultations whose orderSource is "wechat" skip the required-field checks. Name, sex
        // and age may be left empty there. Only a sex of "未知" or an age of "0"/"00" is rejected,
        // and an empty age is stored as 0 months.
        if (!"wechat".equals(orderSource)) {

            try {
                // A phone number is required only when no member is selected, meaning memberNo is
                // null or empty.
                if (TextUtils.isEmpty(memberNo)) {
                    if (patientPhone.isEmpty()) {
                        ToastUtils2.showToast("请输入看诊人手机");
                        // Scrolls back to the top, where the patient fields sit.
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }
                    // The phone rule is by length only. A number starting with "1" must have 11
                    // characters, and any other number must have 8.
                    if (patientPhone.startsWith("1")) {
                        if (patientPhone.length() != 11) {
                            ToastUtils2.showToast("请输入正确的手机号码");
                            contentScrollView.scrollTo(0, 0);
                            return;
                        }
                    } else {
                        if (!patientPhone.startsWith("1") && patientPhone.length() != 8) {
                            ToastUtils2.showToast("请输入正确的手机号码");
                            contentScrollView.scrollTo(0, 0);
                            return;
                        }
                    }
                }
                orderData.setMemberNo(memberNo);

                // A static flag on OpenPrescriptionSecActivity. While it is false, a non-empty
                // phone is format-checked even when memberNo is set and the phone was therefore
                // optional above.
                if (!OpenPrescriptionSecActivity.skipPhoneCheck) {
                    if (!patientPhone.isEmpty()) {
                        if (patientPhone.startsWith("1")) {
                            if (patientPhone.length() != 11) {
                                ToastUtils2.showToast("请输入正确的手机号码");
                                contentScrollView.scrollTo(0, 0);
                                return;
                            }
                        } else {
                            if (!patientPhone.startsWith("1") && patientPhone.length() != 8) {
                                ToastUtils2.showToast("请输入正确的手机号码");
                                contentScrollView.scrollTo(0, 0);
                                return;
                            }
                        }
                    }
                }

                if (patientName.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人姓名");
                    contentScrollView.scrollTo(0, 0);
                    return;
                }
                orderData.setMemberName(patientName);


                if (patientSex.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人性别");
                    contentScrollView.scrollTo(0, 0);
                    return;
                } else {
                    // "未知" counts as no answer. Any text other than the female Chinese name is
                    // stored as MALE.
                    if ("未知".equals(patientSex)) {
                        ToastUtils2.showToast("请输入看诊人性别");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    } else if (patientSex.equals(Sex.FEMALE.getChName())) {
                        //女
                        orderData.setMemberSex(Sex.FEMALE);
                    } else {//男
                        orderData.setMemberSex(Sex.MALE);
                    }
                }

                if (patientAge.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人年龄");
                    contentScrollView.scrollTo(0, 0);
                    return;
                } else {
                    // Only the literal strings "0" and "00" are rejected here. Other text goes
                    // straight to Integer.parseInt.
                    if ("0".equals(patientAge) || "00".equals(patientAge)) {
                        ToastUtils2.showToast("年龄不能为0");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }

                    // Age is always stored in months. An entry in years is multiplied by 12, so 3
                    // years is stored as 36.
                    if (ageInMonths) {
                        orderData.setAgeMonth(Integer.parseInt(patientAge));
                    } else {
                        orderData.setAgeMonth(Integer.parseInt(patientAge) * 12);
                    }
                }

                String patientHeight = heightEdit.getText().toString().trim();
                String patientWeight = weightEdit.getText().toString().trim();

                if (patientHeight.isEmpty()) {
                    orderData.setHeight("");
                } else {
                    // Height must be a whole number of centimetres from 25 to 250 inclusive. Text
                    // that is not an integer throws into the catch block below.
                    int height = Integer.parseInt(patientHeight);
                    if (height < 25) {
                        ToastUtils2.showToast("身高不能低于25cm");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    } else if (Integer.parseInt(patientHeight) > 250) {
                        ToastUtils2.showToast("身高不能超过250cm");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setHeight(patientHeight);
                }

                if (patientWeight.isEmpty()) {
                    orderData.setWeight("");
                } else {
                    // Weight is read as a float in kg, 2 to 300 inclusive. If parsing fails, the
                    // exception is only printed and the raw text is still stored below.
                    try {
                        if (Float.parseFloat(patientWeight.trim()) < 2) {
                            ToastUtils2.showToast("体重不能低于2kg");
                            contentScrollView.scrollTo(0, 0);
                            return;
                        } else if (Float.parseFloat(patientWeight.trim()) > 300) {
                            ToastUtils2.showToast("体重不能超过300kg");
                            contentScrollView.scrollTo(0, 0);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    orderData.setWeight(patientWeight);
                }

                orderData.setMobileNo(patientPhone);

                orderData.setInquiryPrice(inquiryPrice);

            } catch (Exception e) {
                if (patientPhone.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人手机");
                    contentScrollView.scrollTo(0, 0);
                    return;
                }


                if (patientPhone.startsWith("1")) {
                    if (patientPhone.length() != 11) {
                        ToastUtils2.showToast("请输入正确的手机号码");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }
                } else {
                    if (!patientPhone.startsWith("1") && patientPhone.length() != 8) {
                        ToastUtils2.showToast("请输入正确的手机号码");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }
                }

                if (patientName.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人姓名");
                    contentScrollView.scrollTo(0, 0);
                    return;
                }
                orderData.setMemberName(patientName);


                if (patientSex.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人性别");
                    contentScrollView.scrollTo(0, 0);
                    return;
                } else {
                    if ("未知".equals(patientSex)) {
                        ToastUtils2.showToast("请输入看诊人性别");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    } else if (patientSex.equals(Sex.FEMALE.getChName())) {
                        //女
                        orderData.setMemberSex(Sex.FEMALE);
                    } else {//男
                        orderData.setMemberSex(Sex.MALE);
                    }
                }

                if (patientAge.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人年龄");
                    contentScrollView.scrollTo(0, 0);
                    return;
                } else {
                    if ("0".equals(patientAge) || "00".equals(patientAge)) {
                        ToastUtils2.showToast("年龄不能为0");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }

                    if (ageInMonths) {
                        orderData.setAgeMonth(Integer.parseInt(patientAge));
                    } else {
                        orderData.setAgeMonth(Integer.parseInt(patientAge) * 12);
                    }
                }

                String patientHeight = heightEdit.getText().toString().trim();
                String patientWeight = weightEdit.getText().toString().trim();

                if (patientHeight.isEmpty()) {
                    orderData.setHeight("");
                } else {
                    if (Integer.parseInt(patientHeight) < 25) {
                        ToastUtils2.showToast("身高不能低于25cm");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    } else if (Integer.parseInt(patientHeight) > 250) {
                        ToastUtils2.showToast("身高不能超过250cm");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setHeight(patientHeight);
                }

                if (patientWeight.isEmpty()) {
                    orderData.setWeight("");
                } else {
                    // On this path weight is parsed as an integer, so a decimal weight such as
                    // "60.5" throws here.
                    if (Integer.parseInt(patientWeight) < 2) {
                        ToastUtils2.showToast("体重不能低于2kg");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    } else if (Integer.parseInt(patientWeight) > 300) {
                        ToastUtils2.showToast("体重不能超过300kg");
                        contentScrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setWeight(patientWeight);
                }

            }

        } else {

            if (!patientName.isEmpty()) {
                orderData.setMemberName(patientName);
            } else {
                orderData.setMemberName("");
            }


            if (!patientSex.isEmpty()) {
                if ("未知".equals(patientSex)) {
                    ToastUtils2.showToast("请输入看诊人性别");
                    contentScrollView.scrollTo(0, 0);
                    return;
                } else if (patientSex.equals(Sex.FEMALE.getChName())) {
                    //女
                    orderData.setMemberSex(Sex.FEMALE);
                } else {//男
                    orderData.setMemberSex(Sex.MALE);
                }
            }

            if (!patientAge.isEmpty()) {
                if ("0".equals(patientAge) || "00".equals(patientAge)) {
                    ToastUtils2.showToast("年龄不能为0");
                    contentScrollView.scrollTo(0, 0);
                    return;
                }

                if (ageInMonths) {
                    orderData.setAgeMonth(Integer.parseInt(patientAge));
                } else {
                    orderData.setAgeMonth(Integer.parseInt(patientAge) * 12);
                }
            } else {
                orderData.setAgeMonth(0);
            }
        }

        // Builds a comma-joined list of image entries, skipping the "添加" and "示例" placeholder
        // tiles. For example ["a", "添加", "b"] gives "a,b", and a list with no real images gives
        // "". imageList must not be null.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < imageList.size(); i++) {
            if (!"添加".equals(imageList.get(i)) && !"示例".equals(imageList.get(i))) {
                stringBuffer.append(imageList.get(i) + ",");
            }
        }
        String images = stringBuffer.length() - 1 < 0 ? "" : stringBuffer.substring(0, stringBuffer.length() - 1);
        sickState.setDiagnosisImg(images);

        String allergic = allergicEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(allergic)) {
            if (EmojiUtils.containsEmoji(allergic)) {
                ToastUtils2.showToast("过敏历史内容不能包含表情符号");
                // A y offset of 1500 scrolls toward the history and diagnosis section rather than
                // the top of the form.
                contentScrollView.scrollTo(0, 1500);
                return;
            }
            orderData.setAllergic(allergic);
        } else {
            orderData.setAllergic("");
        }

        String description = descriptionEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(description)) {
            if (EmojiUtils.containsEmoji(description)) {
                ToastUtils2.showToast("病情内容不能包含表情符号");
                contentScrollView.scrollTo(0, 1500);
                return;
            }
            // Description, diagnosis and examination are set only when non-empty. When empty,
            // sickState keeps its earlier value, whereas allergic and pastSick are reset to "".
            sickState.setBewrite(description);
        }

        String diagnosis = diagnosisEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(diagnosis)) {
            if (EmojiUtils.containsEmoji(diagnosis)) {
                ToastUtils2.showToast("诊断内容不能包含表情符号");
                contentScrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setDiagnosis(diagnosis);
        }

        // Runs after the emoji check. If it passes, the diagnosis is stored even when empty,
        // overwriting the conditional set above.
        if (!isDiagnosisValid(diagnosis)) {
            showDiagnosisError();
            return;
        }
        sickState.setDiagnosis(diagnosis);

        String pastSickString = pastSickEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(pastSickString)) {
            if (EmojiUtils.containsEmoji(pastSickString)) {
                ToastUtils2.showToast("既往史不能包含表情符号");
                contentScrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setPastSick(pastSickString);
        } else {
            sickState.setPastSick("");
        }

        String examination = examinationEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(examination)) {
            if (EmojiUtils.containsEmoji(examination)) {
                ToastUtils2.showToast("西医检查不能包含表情符号");
                contentScrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setExamination(examination);
        }

        orderData.setSickState(sickState);


        // The typed price is used only when the diagnosis type is not "已交诊金". It is stored
        // multiplied by 100, so "12.5" becomes 1250.0. Otherwise the inquiryPrice set earlier
        // stays.
        String diagnosisType1 = diagnosisType.getText().toString().trim();
        if (!TextUtils.equals(diagnosisType1, "已交诊金")) {
            String diagPrice = priceEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(diagPrice)) {
                orderData.setInquiryPrice(Float.valueOf(diagPrice) * 100);
            }
        }


        // currentPercent must contain "%". The number before it becomes the percent, so "80%"
        // gives 80. The fee is serviceFee × 100 truncated to int, so 12.345 gives 1234.
        if (!isOff) {
            if (!TextUtils.isEmpty(currentPercent)) {
                orderData.setTreatmentPercent(Integer.parseInt(currentPercent.substring(0, currentPercent.indexOf("%"))));
            }
            int sign = (int) (serviceFee * 100);
            orderData.setTreatmentFee(sign);
        } else {
            // When isOff is true the fee is always 0, but the percent is reset to 0 only if
            // moneyText is non-empty.
            if (!TextUtils.isEmpty(moneyText)) {
                orderData.setTreatmentPercent(0);
            }
            orderData.setTreatmentFee(0);
        }
        // The discount is always sent as 100, whatever value discountEdit holds.
        orderData.setDiscount(100);

        orderData.setPartnerNo(partnerNo);
        //设置处方集合
        orderData.setPrescriptions(prescriptionList);
        // When true, the order is posted to createGoodsUrl after confirmation. When false, the
        // preview screen opens instead, but only if the first prescription has a company.
        if (isShowLocal) {

            DialogUtils.showAlertDialog(mContext, "确认提交处方吗？", "确认", "取消", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    if (createGoodsUrl.equals("https://api.clinic-service.example:8443/api/medicinal/goods/createWx")) {
                        getDataFromServer(createGoodsUrl, orderData, BaseStringResponse.class, true, commitPrescription);
                    } else {
                        getDataFromServer(createGoodsUrl, orderData, BaseStringResponse.class, true, commitPrescription);
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            //判断处方是否为空
            if (prescriptionList != null && prescriptionList.size() > 0 && !TextUtils.isEmpty(prescriptionList.get(0).getCompany())) {
                // resultIntent is a field reused across calls, so extras put on it by earlier
                // calls stay on it.
                resultIntent.setClass(this, ClassicalPrescriptionPreviewActivity.class);
                resultIntent.putExtra("isClass", "g");
                resultIntent.putExtra("dataBean", orderData);
                // The extra named "isShowLocal" carries orderSource, not the boolean parameter.
                resultIntent.putExtra("isShowLocal", orderSource);
                startActivity(resultIntent);
            } else {
                ToastUtils2.showToast("请添加处方信息");
            }
        }
    }

    // Applies the saved text size to the form and adjusts the layout height to the screen width.
    private void applyTextSize() {

        // The user's text-size factor defaults to 1. Every label scales from 15sp, so a factor of
        // 1.2 gives 18.
        float time = PreferenceHelper.getFloatPreference(mContext, PreferenceHelper.textSizeKey, 1);
        mobileLabel.setTextSize(15 * time);
        msgUser.setTextSize(15 * time);
        selectAccount.setTextSize(15 * time);
        allergyLabel.setTextSize(15 * time);

        phoneEdit.setTextSize(15 * time);
        diagnosisLabel.setTextSize(15 * time);
        returnVisitLabel.setTextSize(15 * time);

        nameEdit.setTextSize(15 * time);
        extraLabel.setTextSize(15 * time);
        sexEdit.setTextSize(15 * time);
        examinationLabel.setTextSize(15 * time);

        ageEdit.setTextSize(15 * time);
        ageUnitText.setTextSize(15 * time);
        heightName.setTextSize(15 * time);
        heightEdit.setTextSize(15 * time);
        imageLabel.setTextSize(15 * time);

        fourthLabel.setTextSize(15 * time);
        weightEdit.setTextSize(15 * time);
        addPrescriptionLabel.setTextSize(15 * time);
        pastSickTitle.setTextSize(15 * time);
        pastSickEdit.setTextSize(15 * time);

        allergicHistoryTitle.setTextSize(15 * time);
        allergicEdit.setTextSize(15 * time);
        rootIdea.setTextSize(15 * time);
        imageTitle.setTextSize(15 * time);
        conditionRecord.setTextSize(15 * time);
        descriptionEdit.setTextSize(15 * time);

        diagnosisTitle.setTextSize(15 * time);
        diagnosisEdit.setTextSize(15 * time);
        examinationTitle.setTextSize(15 * time);
        examinationEdit.setTextSize(15 * time);
        pictureLabel.setTextSize(15 * time);

        otherTitle.setTextSize(15 * time);
        diagnosisMoneyTitle.setTextSize(15 * time);
        inquiryPriceText.setTextSize(15 * time);
        priceEdit.setTextSize(15 * time);
        physiotherapyHint.setTextSize(15 * time);
        returnVisitEdit.setTextSize(15 * time);

        addDrugText.setTextSize(15 * time);
        pharmacy.setTextSize(15 * time);
        partnerNameText.setTextSize(15 * time);
        couponText.setTextSize(15 * time);

        prescriptionMessage.setTextSize(15 * time);
        heightTitle.setTextSize(15 * time);
        discountEdit.setTextSize(15 * time);
        diagnosisServiceText.setTextSize(15 * time);
        discountLabel.setTextSize(15 * time);

        medicineHint.setTextSize(15 * time);
        diagnosisType.setTextSize(15 * time);
        inquiryTitle.setTextSize(15 * time);
        priceText.setTextSize(15 * time);

        inquiryLabel.setTextSize(15 * time);
        commitPrescription.setTextSize(15 * time);

        // At factor exactly 1 the container is set to 130px only on screens at most 1080 wide, and
        // left as is on wider screens. At any other factor the container is 210px for widths
        // strictly between 1080 and 1440, and 260px otherwise, including narrow screens.
        if (time == 1.0) {
            if (ScreenUtils.getScreenWidth() <= 1080) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                params.height = 130;
                containerLayout.setLayoutParams(params);
            }
        } else {
            if (1080 < ScreenUtils.getScreenWidth() && ScreenUtils.getScreenWidth() < 1440) {//1080-1440
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                params.height = 210;
                containerLayout.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                params.height = 260;
                containerLayout.setLayoutParams(params);
            }
        }

    }

}
