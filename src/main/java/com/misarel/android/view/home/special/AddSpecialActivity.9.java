package com.misarel.android.view.home.special;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.utils.LastInputEditText;
import com.lzy.okgo.model.HttpParams;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Handles its own view clicks, since it implements View.OnClickListener.
 */
public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {

    /**
     * Every view field in this class stays null until init runs. Code that touches one before then
     * fails with a NullPointerException.
     */
    private LinearLayout layoutPartnerSection, decoctLayout, packLayout, extraLayout, frequencyLayout, gaoFangLayout, capsuleLayout, decoctLayout2, awardLayout,
            contentLayout, illnessDescriptionLayout, layoutUnclassified, adviceLayout, layoutPrescriptionDetail,
            layoutTemplateName, llContainer, estimateDayLayout, custom_section_color_ll, bottomLayout, layoutFlagEntry, quantityLayout, layoutPublicSwitch;
    private TextView titleText, doseHintView, editButton, numCi, prescriptionName, ciTitle, everydayTitle, gaoFangType, estimateType, estimateGram,
            estimateDosageHint, teacherFeeText, capsuleA, capsuleB, noteView, decoctOptionA, decoctOptionB, decoctOptionC, logoOne, logoTwo,
            logoThree, logoFour, logoFive, allMoney, medicineFeeText, nameHint, submitButton, imageShowLabel, decoctTitle, packLabel, dayLabel, totalLabel,
            decoctMoney, editText, granules, partnerNameText, adapterDivider, granulesButton, packageLabel, doctorFeeText, commitClose,
            mlText, awardFeeText, decoctYesBtn, decoctNoBtn, studentFeeTip;
    private EditText beWriteInput, pillsGramInput, bhoneyInput, capsuleDoseInput, amountInput, adviceEdit, dietEdit, etUsage, doctorRemarkEdit, diagnosisEdit,
            amountEdit, etName, awardFeeInput, amountEdit2, etUnitCount;
    private LastInputEditText treatmentPerInput, treatmentNumInput, dayCountInput;

    private RecyclerView medicineRecyclerView, decoctRecyclerView, picRecyclerView;
    private ImageView ivPartnerLabel, specificationsImage, clearImage;
    private RelativeLayout rlFollowUpDetail, klLayout;
    private NestedScrollView scrollView;
    private CheckBox awardCheckBox, cbMedicationPublic;

    private IndicatorSeekBar skbProgress;
    private View gaoFangBottom;

    /**
     * Requests the handling fee for shop shopNo, with the kind fixed to "medicine". The reply is
     * read as PrescriptionKindsMoneyResponse. A null or empty shop number sends no request at all.
     */
    private void requestHandleFee(String shopNo) {
        // TextUtils.isEmpty treats null and "" the same, so both skip the call.
        if (!TextUtils.isEmpty(shopNo)) {
            HttpParams params = new HttpParams();
            params.l("token", StoragePaths.authToken);
            params.l("shopNo", shopNo);
            params.l("kind", "medicine");
            // The endpoint and the response class must change together, because the class given
            // here decides how the reply body is read.
            getDataFromServer("https://api.clinic.example:8443/api/record/handleFee", params, PrescriptionKindsMoneyResponse.class, true, null);
        }
    }

    /**
     * Looks up each view once and keeps it in a field. This must run after the layout has been set
     * as the content view. Before that, findViewById finds nothing and every field would stay
     * null. Several field names differ from their ids. For example, totalLabel holds tv_unit_hint
     * and awardFeeText holds tv_prescription_shudent_show, so trace a view by its id rather than
     * its field name.
     */
    private void init() {
        quantityLayout = findViewById(R.id.ll_unit_layout);
        totalLabel = findViewById(R.id.tv_unit_hint);
        packLayout = findViewById(R.id.ll_plaster_type);
        packLabel = findViewById(R.id.tv_ype_hint);
        decoctTitle = findViewById(R.id.tv_type_biaoji);
        decoctRecyclerView = findViewById(R.id.recyclerView_decoct);
        extraLayout = findViewById(R.id.ll_sum_bhoney);
        bhoneyInput = findViewById(R.id.et_medicine_bhoney);
        ivPartnerLabel = findViewById(R.id.iv_pharmacy_img);
        layoutPartnerSection = findViewById(R.id.ll_layout_type);
        granulesButton = findViewById(R.id.tv_medicinal_slices);
        granules = findViewById(R.id.tv_granules);
        awardFeeText = findViewById(R.id.tv_prescription_shudent_show);
        doctorFeeText = findViewById(R.id.tv_prescription_input_show);
        commitClose = findViewById(R.id.tv_commit_close);
        editText = findViewById(R.id.tv_toolbar_right);
        layoutFlagEntry = findViewById(R.id.ll_teacher_special);
        layoutPublicSwitch = findViewById(R.id.ll_medication_special);
        studentFeeTip = findViewById(R.id.tv_icon_money_student);
        teacherFeeText = findViewById(R.id.tv_teacher_money);
        awardFeeInput = findViewById(R.id.et_input_shudent);
        rlFollowUpDetail = findViewById(R.id.rl_shudent_hint);
        awardLayout = findViewById(R.id.ll_teacher_hint);
        decoctMoney = findViewById(R.id.tv_decotc_money);
        dayLabel = findViewById(R.id.tv_num_day);
        numCi = findViewById(R.id.tv_num_ci);
        contentLayout = findViewById(R.id.ll_layout_bewrite);
        beWriteInput = findViewById(R.id.et_use_medicine_indicationse);
        illnessDescriptionLayout = findViewById(R.id.ll_description_of_illness);
        diagnosisEdit = findViewById(R.id.et_diagnosis);
        klLayout = findViewById(R.id.rl_layout_kl);
        partnerNameText = findViewById(R.id.tv_pharmacy_name);
        adapterDivider = findViewById(R.id.tv_select_pharmacy);
        logoOne = findViewById(R.id.tv_logo_one);
        logoTwo = findViewById(R.id.tv_logo_two);
        logoThree = findViewById(R.id.tv_logo_three);
        logoFour = findViewById(R.id.tv_logo_four);
        logoFive = findViewById(R.id.tv_logo_five);
        nameHint = findViewById(R.id.tv_name_hint);
        skbProgress = findViewById(R.id.custom_section_color);
        custom_section_color_ll = findViewById(R.id.custom_section_color_ll);
        estimateType = findViewById(R.id.estimate_type);
        estimateGram = findViewById(R.id.estimate_g);
        estimateDosageHint = findViewById(R.id.estimate_dosage_hint);
        bottomLayout = findViewById(R.id.estimate_ll);
        noteView = findViewById(R.id.tv_type_tips);
        decoctYesBtn = findViewById(R.id.tv_yes_decoct);
        decoctNoBtn = findViewById(R.id.tv_no_decoct);
        decoctLayout = findViewById(R.id.ll_decoct);
        layoutUnclassified = findViewById(R.id.ll_usage);
        adviceEdit = findViewById(R.id.et_medicine_advice);
        doctorRemarkEdit = findViewById(R.id.et_doctor_remark);
        adviceLayout = findViewById(R.id.ll_advice);
        layoutPrescriptionDetail = findViewById(R.id.ll_note);
        layoutTemplateName = findViewById(R.id.ll_prescription);
        prescriptionName = findViewById(R.id.prescription_name);
        editButton = findViewById(R.id.tv_icon_money);
        titleText = findViewById(R.id.tv_toolbar_title);
        doseHintView = findViewById(R.id.estimate_hint);
        submitButton = findViewById(R.id.tv_commit_prescription);
        imageShowLabel = findViewById(R.id.tv_img_show);
        picRecyclerView = findViewById(R.id.recycler_pic);
        amountEdit2 = findViewById(R.id.et_input_amount);
        allMoney = findViewById(R.id.tv_all_mony);
        medicineFeeText = findViewById(R.id.tv_prescription_money_discount);
        dietEdit = findViewById(R.id.et_taboo_select);
        etUsage = findViewById(R.id.et_use_medicine_time);
        clearImage = findViewById(R.id.tv_edit_medicine_list);
        dayCountInput = findViewById(R.id.et_plaster_everyday);
        medicineRecyclerView = findViewById(R.id.rcv_add_medicine_list);
        scrollView = findViewById(R.id.nested_sv_square_root);
        gaoFangBottom = findViewById(R.id.gaoFang_et_bottom);
        packageLabel = findViewById(R.id.tv_prescription_unit);
        treatmentNumInput = findViewById(R.id.et_medicine_sum);
        frequencyLayout = findViewById(R.id.ll_sum_day);
        mlText = findViewById(R.id.tv_ml);
        IndicatorSeekBar bar = findViewById(R.id.custom_section_color);
        estimateDayLayout = findViewById(R.id.estimate_day_ll);
        gaoFangType = findViewById(R.id.gaoFang_tv_type);
        etUnitCount = findViewById(R.id.gaoFang_et);
        gaoFangLayout = findViewById(R.id.gaoFang_ll);
        capsuleDoseInput = findViewById(R.id.et_medicine_g);
        pillsGramInput = findViewById(R.id.et_pills_g);
        amountInput = findViewById(R.id.et_medicine_ml);
        ciTitle = findViewById(R.id.tv_title_ci);
        treatmentPerInput = findViewById(R.id.et_medicine_everyday);
        amountEdit = findViewById(R.id.et_everyday_agent);
        everydayTitle = findViewById(R.id.tv_everyday_title);
        etName = findViewById(R.id.tv_special_name);
        llContainer = findViewById(R.id.ll_plaster_package);
        capsuleLayout = findViewById(R.id.ll_capsule_package);
        decoctLayout2 = findViewById(R.id.ll_liquid_show);
        capsuleA = findViewById(R.id.tv_capsule_a);
        capsuleB = findViewById(R.id.tv_capsule_b);
        decoctOptionC = findViewById(R.id.tv_plaster_c);
        decoctOptionB = findViewById(R.id.tv_plaster_b);
        decoctOptionA = findViewById(R.id.tv_plaster_a);
        specificationsImage = findViewById(R.id.iv_specifications);
        awardCheckBox = findViewById(R.id.cb_follow_up_list);
        cbMedicationPublic = findViewById(R.id.cb_medication_up);
        // Runs last so every field above is already assigned when bindListeners is reached.
        // Calling it earlier would give it null for the views not yet looked up.
        bindListeners();
    }
}
