package com.misarel.android.view.home.presentparty;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.AudioRecorderButton;
import java.util.ArrayList;
import java.util.List;

/**
 * Form screen that gathers patient details, case notes, fees and prescriptions into one order
 * object and keeps it as a draft in preferences.
 */
public class ThirdPartyActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView prescriptionDiagnoseMoneyText;
    private TextView followUpTeacherText;
    private TextView unitPriceText;
    private ImageView followUpTeacherImage;
    private TextView decoctMoneyText;
    private LinearLayout followUpTeacherLayout;
    private TextView voucherContentText;
    private LinearLayout followUpTeacherEarningsLayout;
    private TextView voucherMoneyShowText;
    private LinearLayout otherLayout;
    private TextView prescriptionMoneyText;
    private TextView voiceText;
    private TextView voucherNumText;
    private TextView voiceLeftLengthText;
    private TextView voucherMoneyText;
    private RelativeLayout ioseLayout;
    private TextView prescriptionTotalText;
    private EditText teacherInputEdit;
    private TextView historicalVisitMoreText;
    private AudioRecorderButton audioRecorderButton;
    private TextView commitPrescriptionText;
    private RelativeLayout audioLayout;
    /**
     * True when the age field holds months rather than years.
     */
    private boolean ageInMonths;
    private TextView diagnosisTypeText;
    private RelativeLayout bottomBarLayout;
    /**
     * When true, the typed consultation fee is not written to the order.
     */
    private boolean hasReservation;
    private TextView serviceMoneyText;
    private ImageView voiceLeftBgImage;
    private TextView diagnosisMoneyTitleText;
    private TextView toolbarRightText;
    private LinearLayout otherItemLayout;
    private LinearLayout teacherDirectionLayout;
    private LinearLayout selectUserLayout;
    private LinearLayout decoctLayout;
    private LinearLayout presentUserLayout;
    private TextView zhusuHintText;
    private TextView imgHintText;
    private LinearLayout historicalVisitLayout;
    private RelativeLayout voucherLayout;
    private View voiceLeftAnim;
    private TextView medicineTypeText;
    private NestedScrollView scrollView;
    private ImageView presentUserImage;
    private TextView typeTipsText;
    /**
     * Parsed in saveClassicalOrder as a percent between a four-character prefix and a
     * one-character suffix.
     */
    private String fee_label;
    private ImageView specificationsImage;
    private LinearLayout teacherLayout;
    private ImageView showImage;
    private TextView tvTeacherIdea;
    private EditText etPhone;
    private ImageView moneyDetailImage;
    private RelativeLayout audioLayoutShutent;
    private EditText nameEdit;
    private LinearLayout selectAccountLayout;
    private ImageView ivVoiceLeftBgShutent;
    private EditText sexEdit;
    private LinearLayout phoneLayout;
    private TextView tvVoiceLeftLengthShutent;//语音时长
    private ThirdPartyAdapter thirdPartyAdapter;
    private EditText ageEdit;
    private LinearLayout notShowMedicineLayout;
    private View voiceLeftAnimShutent;//播放动画
    private EditText heightEdit;
    private RecyclerView picRecyclerView;
    private RecyclerView decoctRecyclerView;
    private EditText etZhuSu;
    private RecyclerView prescriptionRecycler;
    private EditText medicineUsageDiscountEdit;
    private RecyclerView historicalVisitRecyclerView;
    private EditText weightEdit;
    private RecyclerView medicineTypeRecyclerView;
    private EditText etDiagnosis;//诊断名称
    private AppCompatCheckBox notShowMedicineCheckBox;
    private EditText etFollowUpList;
    private AppCompatCheckBox followUpListCheckBox;
    private EditText pastSickEdit;//既往史
    private String memberNo;
    private EditText etExamination;//检查结果
    private EditText diagnosisServiceEdit;
    private TextView optionalText;
    private String orderId;
    private EditText allergyEdit;
    private TextView nameMarkText;
    private EditText priceEdit;//费用
    private TextView sexMarkText;
    private ImageView followUpListImage;
    private TextView ageMarkText;
    private TextView ageTypeText;
    private MedicinalType medicinalType;
    private TextView partnerNameText;
    private TextView selectPharmacyText;
    private TextView tipsText;
    private TextView tipIconText;
    private TextView pictureCountText;
    private TextView totalText;
    private TextView followUpTeacherEarningsText;
    private String partnerNo;
    private TextView prescriptionMoneyDiscountText;
    private AppCompatCheckBox followUpTeacherCheckBox;
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private View selectedView = null;
    private List<String> diagnosisImgList = new ArrayList<>();
    /**
     * Created once per activity and reused by every save, along with sickState and prescription
     * below.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private String selectType = "0";

    @Override
    protected void doGetErrorData(String fromJson) {
        super.doGetErrorData(fromJson);
        // Shows the raw error text as a toast after the base class has handled it.
        ToastUtils2.showToast(fromJson);
    }

    @Override
    protected void initView() {
        messageHandler.sendEmptyMessage(1);
        bottomBarLayout = (RelativeLayout) findViewById(R.id.rl_layout_pharmacy);
        teacherLayout = (LinearLayout) findViewById(R.id.ll_layout_teacher);
        tvTeacherIdea = (TextView) findViewById(R.id.tv_teacher_idea);
        audioLayoutShutent = (RelativeLayout) findViewById(R.id.patients_audio_shutent);
        ivVoiceLeftBgShutent = (ImageView) findViewById(R.id.iv_voice_left_bg_shutent);
        tvVoiceLeftLengthShutent = (TextView) findViewById(R.id.tv_voice_left_length_shutent);
        voiceLeftAnimShutent = findViewById(R.id.voice_left_anim_shutent);
        zhusuHintText = (TextView) findViewById(R.id.tv_hint_zhusu);
        imgHintText = (TextView) findViewById(R.id.tv_hint_img);
        otherItemLayout = (LinearLayout) findViewById(R.id.ll_layout_other_item);
        teacherDirectionLayout = (LinearLayout) findViewById(R.id.ll_layout_teacher_direction);
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        followUpTeacherLayout = (LinearLayout) findViewById(R.id.ll_follow_up_teacher);
        followUpTeacherEarningsLayout = (LinearLayout) findViewById(R.id.ll_follow_up_teacher_earnings);
        voiceLeftLengthText = (TextView) findViewById(R.id.tv_voice_left_length);
        voiceText = (TextView) findViewById(R.id.tv_voice);
        voiceLeftAnim = findViewById(R.id.voice_left_anim);
        audioLayout = (RelativeLayout) findViewById(R.id.patients_audio);
        voiceLeftBgImage = (ImageView) findViewById(R.id.iv_voice_left_bg);
        audioRecorderButton = (AudioRecorderButton) findViewById(R.id.tv_down_send_voice);
        teacherInputEdit = (EditText) findViewById(R.id.et_input_teacher);
        ioseLayout = (RelativeLayout) findViewById(R.id.rl_layout_iose);
        followUpTeacherCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_follow_up_teacher);
        followUpTeacherText = (TextView) findViewById(R.id.tv_follow_up_teacher);
        followUpTeacherImage = (ImageView) findViewById(R.id.follow_up_teacher);
        followUpTeacherEarningsText = (TextView) findViewById(R.id.tv_follow_up_teacher_earnings);
        optionalText = (TextView) findViewById(R.id.tv_optional);
        nameMarkText = (TextView) findViewById(R.id.tv_name_mark);
        sexMarkText = (TextView) findViewById(R.id.tv_sex_mark);
        ageMarkText = (TextView) findViewById(R.id.tv_age_mark);
        moneyDetailImage = (ImageView) findViewById(R.id.iv_money_detail);
        followUpListImage = (ImageView) findViewById(R.id.follow_up_list);
        etPhone = (EditText) findViewById(R.id.et_phone);
        nameEdit = (EditText) findViewById(R.id.et_name);
        sexEdit = (EditText) findViewById(R.id.et_sex);
        ageEdit = (EditText) findViewById(R.id.et_age);
        heightEdit = (EditText) findViewById(R.id.height);
        weightEdit = (EditText) findViewById(R.id.weight);
        pastSickEdit = (EditText) findViewById(R.id.et_pastSick);
        allergyEdit = (EditText) findViewById(R.id.et_allergic_history);
        selectUserLayout = (LinearLayout) findViewById(R.id.ll_select_user);
        LinearLayout allergyHistoryLayout = (LinearLayout) findViewById(R.id.ll_allergy_history);
        presentUserLayout = (LinearLayout) findViewById(R.id.ll_fragment_present_user);
        presentUserImage = (ImageView) findViewById(R.id.iv_fragment_present_user);
        selectAccountLayout = (LinearLayout) findViewById(R.id.rl_select_account);
        ageTypeText = (TextView) findViewById(R.id.tv_age_type);
        etZhuSu = (EditText) findViewById(R.id.et_zhusu);
        etDiagnosis = (EditText) findViewById(R.id.et_diagnosis);
        etExamination = (EditText) findViewById(R.id.et_examination);
        picRecyclerView = (RecyclerView) findViewById(R.id.rcy_pic);
        medicineTypeRecyclerView = (RecyclerView) findViewById(R.id.rcy_medicine_type);
        prescriptionRecycler = (RecyclerView) findViewById(R.id.recyclerView_prescription);
        priceEdit = (EditText) findViewById(R.id.et_diagnosis_money);
        medicineUsageDiscountEdit = (EditText) findViewById(R.id.et_use_medicine_discount);
        partnerNameText = (TextView) findViewById(R.id.tv_pharmacy_name);
        selectPharmacyText = (TextView) findViewById(R.id.tv_select_pharmacy);
        voucherLayout = (RelativeLayout) findViewById(R.id.rl_voucher);
        tipsText = (TextView) findViewById(R.id.tv_tips_str);
        tipIconText = (TextView) findViewById(R.id.tv_tip_icon);
        notShowMedicineCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_not_show_medicine);
        followUpListCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_follow_up_list);
        prescriptionMoneyText = (TextView) findViewById(R.id.tv_prescription_money);
        prescriptionMoneyDiscountText = (TextView) findViewById(R.id.tv_prescription_money_discount);
        prescriptionDiagnoseMoneyText = (TextView) findViewById(R.id.tv_prescription_diagnose_money);
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        unitPriceText = (TextView) findViewById(R.id.tv_unit_price);
        decoctMoneyText = (TextView) findViewById(R.id.tv_decotc_money);
        voucherContentText = (TextView) findViewById(R.id.tv_vouche_content);
        voucherMoneyShowText = (TextView) findViewById(R.id.tv_voucher_money_show);
        pictureCountText = (TextView) findViewById(R.id.tv_picture_count);
        specificationsImage = (ImageView) findViewById(R.id.iv_specifications);
        voucherNumText = (TextView) findViewById(R.id.tv_voucher_num);
        voucherMoneyText = (TextView) findViewById(R.id.tv_voucher_money);
        prescriptionTotalText = (TextView) findViewById(R.id.tv_prescription_total);
        historicalVisitLayout = (LinearLayout) findViewById(R.id.ll_historical_visit);
        historicalVisitRecyclerView = (RecyclerView) findViewById(R.id.rcy_historical_visit);
        historicalVisitMoreText = (TextView) findViewById(R.id.tv_historical_visit_more);
        commitPrescriptionText = (TextView) findViewById(R.id.tv_commit_prescription);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_et_phone);
        diagnosisTypeText = (TextView) findViewById(R.id.tv_diagnosis_type);
        serviceMoneyText = (TextView) findViewById(R.id.tv_service_money);
        totalText = (TextView) findViewById(R.id.tv_total);
        LinearLayout userLayout = (LinearLayout) findViewById(R.id.user_ll);
        notShowMedicineLayout = (LinearLayout) findViewById(R.id.ll_not_show_medicine);
        diagnosisMoneyTitleText = (TextView) findViewById(R.id.tv_diagnosis_money_title);
        diagnosisServiceEdit = (EditText) findViewById(R.id.et_diagnosis_srevice);
        etFollowUpList = (EditText) findViewById(R.id.et_follow_up_list);
        toolbarRightText = (TextView) findViewById(R.id.tv_toolbar_right);
        freightMoneyText = (TextView) findViewById(R.id.tv_freight_money);
        showImage = (ImageView) findViewById(R.id.iv_show);
        unitPriceText = (TextView) findViewById(R.id.tv_unit_price);
        medicineTypeText = (TextView) findViewById(R.id.tv_medicine_type);
        decoctLayout = (LinearLayout) findViewById(R.id.ll_decoct);
        typeTipsText = (TextView) findViewById(R.id.tv_type_tips);
        decoctRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_decoct);
        // Called only after every view lookup above, so both methods can use the bound fields.
        initData();
        initListener();
    }

    private TextView freightMoneyText;

    /**
     * 保存信息
     */
    public void saveClassicalOrder() {
        // Copies the form into orderData and stores it as a JSON draft. Several fields are
        // validated silently: rejected text is simply not copied, and no message is shown.
        try {
            String memberName = nameEdit.getText().toString().trim();
            String memberSex = sexEdit.getText().toString().trim();
            String age = ageEdit.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            String zhusu = etZhuSu.getText().toString().trim();
            String oringinal = etDiagnosis.getText().toString().trim();
            String allergy = allergyEdit.getText().toString().trim();
            String height = heightEdit.getText().toString().trim();
            String weight = weightEdit.getText().toString().trim();
            String patientEdText = pastSickEdit.getText().toString().trim();
            // orderData, sickState and prescription live as long as the activity, so any field a
            // branch below skips keeps the value from an earlier save.
            orderData.setMemberNo(memberNo);
            orderData.setMobileNo(phone);
            orderData.setMemberName(memberName);

            if (height.isEmpty()) {
                orderData.setHeight("");
            } else {
                orderData.setHeight(height);
            }
            if (weight.isEmpty()) {
                orderData.setWeight("");
            } else {
                orderData.setWeight(weight);
            }
            // Sex is matched against each enum value's Chinese display name. Any other text leaves
            // the earlier sex unchanged.
            if (memberSex.equals(Sex.FEMALE.getChName())) {
                orderData.setMemberSex(Sex.FEMALE);
            } else if (memberSex.equals(Sex.MALE.getChName())) {
                orderData.setMemberSex(Sex.MALE);
            }
            // An empty age leaves the earlier month value on the order.
            if (!age.isEmpty()) {
                if (ageInMonths) {
                    orderData.setAgeMonth(Integer.parseInt(age));
                } else {
                    // An age typed in years is stored in months, so 3 becomes 36. Non-numeric text
                    // throws, and the outer catch skips the save.
                    orderData.setAgeMonth(Integer.parseInt(age) * 12);
                }
            }

            // "2" when the medicine list is hidden, "1" otherwise.
            if (notShowMedicineCheckBox.isChecked()) {
                orderData.setIsPublic("2");
            } else {
                orderData.setIsPublic("1");
            }
            if (followUpListCheckBox.isChecked()) {
                orderData.setFollow(true);
                if (!TextUtils.isEmpty(etFollowUpList.getText().toString().trim())
                        && !TextUtils.isEmpty(etFollowUpList.getText().toString().trim())) {
                    // A non-numeric count throws, and the outer catch skips the save.
                    int returnVisit = Integer.parseInt(etFollowUpList.getText().toString().trim());
                    orderData.setReturnVisit(returnVisit);
                }
            } else {
                // Unchecking only resets the return-visit count to 0.
                orderData.setReturnVisit(0);
            }

            //既往史
            if (!TextUtils.isEmpty(patientEdText)) {
                // Text longer than 40 characters is not copied to the doctor remark, which keeps
                // its earlier value. The same text still goes to the past history further down
                // with no length limit.
                if (patientEdText.length() <= 40) {
                    prescription.setDoctorRemark(patientEdText);
                }
            } else {
                prescription.setDoctorRemark("");
            }

            if (!TextUtils.isEmpty(allergy)) {
                // Text containing emoji is dropped, and the earlier allergy value stays.
                if (!EmojiUtils.containsEmoji(allergy)) {
                    orderData.setAllergic(allergy);
                }

            } else {
                orderData.setAllergic("");
            }

            //诊断图片
            StringBuffer diagnosisImgBuffer = new StringBuffer();
            for (int i = 0; i < diagnosisImgList.size(); i++) {
                // Entries equal to either of these two literal labels are left out of the joined
                // image list.
                if (!"添加".equals(diagnosisImgList.get(i)) && !"示例".equals(diagnosisImgList.get(i))) {
                    diagnosisImgBuffer.append(diagnosisImgList.get(i) + ",");
                }
            }
            // Removes the trailing comma left by the loop, so entries "a" and "b" give "a,b". With
            // no kept entries the buffer is empty and the result is "".
            String diagnosisImg = diagnosisImgBuffer.length() - 1 < 0 ? "" : diagnosisImgBuffer.substring(0, diagnosisImgBuffer.length() - 1).toString();
            sickState.setDiagnosisImg(diagnosisImg);

            String patient = pastSickEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(patient)) {
                if (!EmojiUtils.containsEmoji(patient)) {
                    sickState.setPastSick(patient);

                }
            } else {
                sickState.setPastSick("");
            }

            String diagnosisStr = etExamination.getText().toString().trim();
            if (!TextUtils.isEmpty(diagnosisStr)) {
                if (!EmojiUtils.containsEmoji(diagnosisStr)) {
                    sickState.setExamination(diagnosisStr);
                }

            }
            // Set without the emoji check. The emoji-free branch further down can only write the
            // same text again.
            sickState.setBewrite(zhusu);

            String amount_text = priceEdit.getText().toString().trim();//问诊费用
            if (TextUtils.isEmpty(amount_text)) {
                // An empty fee field means a price of 0.
                orderData.setInquiryPrice(0);
            } else {
                // an unparsable fee ends the save without a log
                try {
                    // With a reservation, the typed fee is parsed but not stored, so the price
                    // keeps whatever orderData already held.
                    if (!hasReservation) {
                        orderData.setInquiryPrice(MedicineUtils.toCents(Float.parseFloat(amount_text)));
                    }
                } catch (Exception e) {
                    return;
                }
            }
            // Assigned here without the emoji check, like the complaint. The later check only
            // rewrites the same text.
            sickState.setDiagnosis(oringinal);
            // Reads the allergy field a second time under the same rules as above, so the stored
            // value does not change.
            String allergy2 = allergyEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(allergy2)) {
                if (!EmojiUtils.containsEmoji(allergy2)) {
                    orderData.setAllergic(allergy2);
                }

            } else {
                orderData.setAllergic("");
            }
            String patault = etZhuSu.getText().toString().trim();//主诉
            if (!TextUtils.isEmpty(patault)) {
                if (!EmojiUtils.containsEmoji(patault)) {
                    sickState.setBewrite(patault);

                }
            }

            String diagnosis = etDiagnosis.getText().toString().trim();
            if (!TextUtils.isEmpty(diagnosis)) {
                if (!EmojiUtils.containsEmoji(diagnosis)) {
                    sickState.setDiagnosis(diagnosis);

                }
            }

            orderData.setSickState(sickState);

            orderData.setIsClassics("t");
            if (!TextUtils.isEmpty(fee_label)) {
                // Drops the first four characters and the last one, then parses the rest as the
                // treatment percent. For example, "abcd30x" gives 30. A label shorter than five
                // characters, or one with non-digits in that span, throws, and the outer catch
                // then skips the save. A null or empty label falls back to 30.
                orderData.setTreatmentPercent(Integer.parseInt(fee_label.substring(4, fee_label.length() - 1)));
            } else {
                orderData.setTreatmentPercent(30);
            }
            String pharmacy_name = partnerNameText.getText().toString().trim();

            // An empty pharmacy name or partner number leaves the earlier value on the order.
            if (!TextUtils.isEmpty(pharmacy_name)) {
                orderData.setPartnerName(pharmacy_name);
            }
            if (!TextUtils.isEmpty(partnerNo)) {
                orderData.setPartnerNo(partnerNo);
            }
            orderData.setPrescriptions(prescriptionList);

            // When the intent carries a non-empty "particlesupdate" extra, the order is built in
            // memory but not written to preferences.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("particlesupdate"))) {
                return;
            }

            // Serializes the whole order as JSON under one fixed key, replacing any draft stored
            // there before.
            PreferenceHelper.putPreference(mContext, PreferenceHelper.thirdAllMsgKey, JsonUtils.toJson(orderData));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
