package com.misarel.android.view.home.consilia;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.widget.SelectDialog;
import com.warkiz.widget.IndicatorSeekBar;
import java.util.ArrayList;
import java.util.List;

/**
 * Form screen for a new record. It covers patient details (name, phone, sex, age, height, weight),
 * history, diagnosis, prescription and dosing fields, and the treatment effect. It builds on
 * BaseUploadFileActivity, and every registered view sends its clicks through this class.
 */
public class AddConsiliaActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView prescriptionNameView, treatmentEffectText, noteText, decoctAView;
    private TextView decoctBView, decoctButtonC, gaoFangTypeView, doseUnitText, toastView;
    private TextView doseUnitView, cycleUnitText, frequencyText, conditionView, estimageGView;
    private TextView medicalRecordView, estimateDayView, estimateTypeView, estimateHintView;
    private TextView decoctYesView, decoctNoView, capsuleAView, capsuleBView;
    private TextView ageLayoutText, ageUnitText, selectAccountView, doseLabel, deleteButton;
    private TextView historyLayoutLabel, createTimeText;

    private EditText treatmentNumEdit, countEdit, treatmentPerEdit, describeEdit, sexEdit, ageEdit, diagnosisEdit, allergyEdit;
    private EditText takeEdit, dietEdit, treatmentEdit, planHandleEdit, daysEdit, doseEdit;
    private EditText heightEdit, weightEdit, pastSickEdit, examinationEdit, amountInput, otherEdit, thinkWayEdit, quantityEdit;
    private EditText supplementEdit, nameEdit, phoneEdit;

    private ImageView tabooSelectIcon, useMedicineTimeIcon, editMedicineListIcon, accountIconView;

    private RecyclerView prescriptionList, addMedicineList, exampleRecycler, picRecycler;
    private RecyclerView medicineRecycler;
    private List<GetAllMedicineResponse.DataBean> medicineList;

    private SelectDialog dialog;
    private int selectedIndex;
    /**
     * Stays empty until an item is picked in showTreatmentEffectPicker; after that it holds one of
     * the four remission codes.
     */
    private String catabatic = ""; //好转程度

    private CheckBox cbSaveTemplate;
    private NestedScrollView scrollView;
    private IndicatorSeekBar colorSeekBar;
    private View contentView;

    private LinearLayout historyLayout, liquidLayout, sugarLayout;
    private LinearLayout addPrescriptionLayout, estimateDayLayout;
    private LinearLayout decoctLayout;
    private LinearLayout consultDateLayout;
    private LinearLayout plasterLayout, container, treatmentEffectTypeShowLayout;
    private LinearLayout capsuleLayout, customSectionColorLayout, check_save_appointment_layout;
    private LinearLayout emptyLayout, decoctLayout2, decoctLayout3;
    private RadioGroup sugarRadioGroup;
    private RadioButton manyRadioButton;
    private String pendingText;

    /**
     * Builds the treatment-effect chooser and stores it in dialog. A pick sets both the label in
     * treatmentEffectText and the code in catabatic.
     */
    private void showTreatmentEffectPicker() {
        List<String> effectNames = new ArrayList<>(5);
        effectNames.add("未缓解");
        effectNames.add("轻微缓解");
        effectNames.add("基本缓解");
        effectNames.add("彻底缓解");

        // The cast throws ClassCastException if mContext is not an Activity.
        dialog = new SelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle, new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list order must match the switch cases below, because position is both the
                // index into effectNames and the key for the code.
                treatmentEffectText.setText(effectNames.get(position));
                // Maps the shown label to the code kept in catabatic: 0 "NO_REMISSION", 1
                // "SLIGHT", 2 "BASIC", 3 "ENTIRELY". Positions outside 0 to 3 leave catabatic
                // unchanged.
                switch (position) {
                    case 1:
                        catabatic = "SLIGHT";
                        break;
                    case 2:
                        catabatic = "BASIC";
                        break;
                    case 3:
                        catabatic = "ENTIRELY";
                        break;
                    case 0:
                        catabatic = "NO_REMISSION";
                        break;
                }
            }
        }, effectNames);
    }

    /**
     * Looks up every form view and sends its clicks to this activity's onClick. It must run after
     * the layout is set. Views that get a click listener are dereferenced right away, so an id
     * missing from the layout throws NullPointerException here.
     */
    private void bindViews() {
        heightEdit = findViewById(R.ViewIds.height);
        weightEdit = findViewById(R.ViewIds.weight);
        pastSickEdit = findViewById(R.ViewIds.et_pastSick);
        examinationEdit = findViewById(R.ViewIds.et_examination);
        customSectionColorLayout = findViewById(R.ViewIds.custom_section_color_ll);
        exampleRecycler = findViewById(R.ViewIds.rcy_pic_wen);
        picRecycler = findViewById(R.ViewIds.rcy_pic);
        contentView = findViewById(R.ViewIds.gaoFang_et_bottom);
        gaoFangTypeView = findViewById(R.ViewIds.gaoFang_tv_type);
        amountInput = findViewById(R.ViewIds.et_pills_g);
        // amountInput, quantityEdit and doseEdit get a click listener as well as text entry, so a
        // tap on them reaches onClick.
        amountInput.setOnClickListener(this);
        colorSeekBar = findViewById(R.ViewIds.custom_section_color);
        capsuleLayout = findViewById(R.ViewIds.ll_capsule_package);
        capsuleAView = findViewById(R.ViewIds.tv_capsule_a);
        capsuleBView = findViewById(R.ViewIds.tv_capsule_b);
        capsuleAView.setOnClickListener(this);
        capsuleBView.setOnClickListener(this);
        estimateDayView = findViewById(R.ViewIds.estimate_day);
        estimateDayLayout = findViewById(R.ViewIds.estimate_day_ll);
        plasterLayout = findViewById(R.ViewIds.gaoFang_ll);
        quantityEdit = findViewById(R.ViewIds.gaoFang_et);
        quantityEdit.setOnClickListener(this);
        estimateTypeView = findViewById(R.ViewIds.estimate_type);
        estimateHintView = findViewById(R.ViewIds.estimate_hint);
        estimageGView = findViewById(R.ViewIds.estimate_g);
        container = findViewById(R.ViewIds.estimate_ll);
        accountIconView = findViewById(R.ViewIds.iv_account_icon);
        accountIconView.setOnClickListener(this);
        selectAccountView = findViewById(R.ViewIds.tv_select_account);
        selectAccountView.setOnClickListener(this);
        decoctAView = findViewById(R.ViewIds.tv_plaster_a);
        decoctAView.setOnClickListener(this);
        decoctBView = findViewById(R.ViewIds.tv_plaster_b);
        decoctBView.setOnClickListener(this);
        decoctButtonC = findViewById(R.ViewIds.tv_plaster_c);
        decoctButtonC.setOnClickListener(this);
        decoctLayout = findViewById(R.ViewIds.ll_plaster_package);
        decoctNoView = findViewById(R.ViewIds.tv_no_decoct);
        decoctNoView.setOnClickListener(this);
        decoctYesView = findViewById(R.ViewIds.tv_yes_decoct);
        decoctYesView.setOnClickListener(this);
        decoctLayout3 = findViewById(R.ViewIds.ll_decoct);
        deleteButton = findViewById(R.ViewIds.tv_toolbar_right);
        deleteButton.setOnClickListener(this);
        phoneEdit = findViewById(R.ViewIds.et_phone);
        nameEdit = findViewById(R.ViewIds.et_name);
        sexEdit = findViewById(R.ViewIds.et_sex);
        sexEdit.setOnClickListener(this);
        ageEdit = findViewById(R.ViewIds.et_age);
        ageUnitText = findViewById(R.ViewIds.tv_age_type);
        ageUnitText.setOnClickListener(this);
        ageLayoutText = findViewById(R.ViewIds.tv_select_user);
        ageLayoutText.setOnClickListener(this);
        consultDateLayout = findViewById(R.ViewIds.ll_consult_date);
        consultDateLayout.setOnClickListener(this);
        describeEdit = findViewById(R.ViewIds.et_condition);
        diagnosisEdit = findViewById(R.ViewIds.et_diagnosis);
        allergyEdit = findViewById(R.ViewIds.et_allergy);
        createTimeText = findViewById(R.ViewIds.tv_time);

        historyLayoutLabel = findViewById(R.ViewIds.tv_user);
        prescriptionNameView = findViewById(R.ViewIds.tv_tit_present);
        toastView = findViewById(R.ViewIds.tv_toast);
        historyLayout = findViewById(R.ViewIds.ll_user);

        otherEdit = findViewById(R.ViewIds.et_other);
        thinkWayEdit = findViewById(R.ViewIds.et_thinkWay);

        prescriptionList = findViewById(R.ViewIds.present_recycler);
        medicineRecycler = findViewById(R.ViewIds.rcy_medicine_type);
        scrollView = findViewById(R.ViewIds.myNestedScrollView);
        conditionView = findViewById(R.ViewIds.tv_condition);

        addMedicineList = findViewById(R.ViewIds.rcv_add_medicine_list);
        editMedicineListIcon = findViewById(R.ViewIds.tv_edit_medicine_list);
        editMedicineListIcon.setOnClickListener(this);
        treatmentNumEdit = findViewById(R.ViewIds.et_medicine_sum);
        cycleUnitText = findViewById(R.ViewIds.tv_prescription_unit);
        decoctLayout2 = findViewById(R.ViewIds.ll_liquid_show);
        countEdit = findViewById(R.ViewIds.et_everyday_agent);
        frequencyText = findViewById(R.ViewIds.tv_everyday_title);
        treatmentPerEdit = findViewById(R.ViewIds.et_medicine_everyday);
        liquidLayout = findViewById(R.ViewIds.ll_sum_day);
        treatmentEffectText = findViewById(R.ViewIds.tv_treatment_effect_type);
        noteText = findViewById(R.ViewIds.tv_type_tips);
        // The single and many buttons belong to sugarRadioGroup.
        RadioButton singleButton = findViewById(R.ViewIds.single);
        manyRadioButton = findViewById(R.ViewIds.many);
        sugarRadioGroup = findViewById(R.ViewIds.rg);
        cbSaveTemplate = findViewById(R.ViewIds.check_save_appointment);
        sugarLayout = findViewById(R.ViewIds.ll_sugar);
        doseUnitView = findViewById(R.ViewIds.tv_prescription_template);
        doseUnitView.setOnClickListener(this);
        doseLabel = findViewById(R.ViewIds.tv_title_ci);
        doseEdit = findViewById(R.ViewIds.et_medicine_ml);
        doseEdit.setOnClickListener(this);
        daysEdit = findViewById(R.ViewIds.et_medicine_g);
        doseUnitText = findViewById(R.ViewIds.tv_ml);
        takeEdit = findViewById(R.ViewIds.et_use_medicine_time);
        LinearLayout allergyLayout = findViewById(R.ViewIds.ll_allergy);
        takeEdit.setOnClickListener(this);
        useMedicineTimeIcon = findViewById(R.ViewIds.iv_use_medicine_time);
        useMedicineTimeIcon.setOnClickListener(this);
        LinearLayout diagnosisLayout = findViewById(R.ViewIds.ll_diagnosis);
        dietEdit = findViewById(R.ViewIds.et_taboo_select);
        dietEdit.setOnClickListener(this);
        tabooSelectIcon = findViewById(R.ViewIds.iv_taboo_select);
        tabooSelectIcon.setOnClickListener(this);
        medicalRecordView = findViewById(R.ViewIds.tv_medical_record);
        medicalRecordView.setOnClickListener(this);
        treatmentEdit = findViewById(R.ViewIds.et_medicine_advice);
        RadioButton singleButton1 = findViewById(R.ViewIds.single);
        manyRadioButton = findViewById(R.ViewIds.many);
        planHandleEdit = findViewById(R.ViewIds.dispensing_day);
        check_save_appointment_layout = findViewById(R.ViewIds.ll_check_save_appointment1);
        check_save_appointment_layout.setOnClickListener(this);
        cbSaveTemplate = findViewById(R.ViewIds.check_save_appointment);
        addPrescriptionLayout = findViewById(R.ViewIds.addPrescription);
        addPrescriptionLayout.setOnClickListener(this);
        treatmentEffectTypeShowLayout = findViewById(R.ViewIds.ll_tv_treatment_effect_type_show);
        treatmentEffectTypeShowLayout.setOnClickListener(this);
        supplementEdit = findViewById(R.ViewIds.et_treatment_effect_explain);
        emptyLayout = findViewById(R.ViewIds.linear_is_template);

        // Keeps the weight to at most one decimal place
        weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs again when setText below replaces the text. The second pass sees at most
                // one digit after the point and makes no change, so the loop stops after one extra
                // call.
                String content = s.toString();
                if (content.contains(".")) {
                    // Cut-off index is the first point plus one digit. For "65.27" the point is at
                    // 2, so the index is 4; 4 < 5, so the text becomes "65.2". The extra digit is
                    // dropped, not rounded.
                    int positionLength = content.indexOf(".") + 2;
                    // Text with one digit or none after the point (for example "65.", "65.2") is
                    // left alone. With several points, only the first counts: "1.2.3" becomes
                    // "1.2".
                    if (positionLength < content.length()) {
                        String lastTwo = content.substring(0, positionLength);
                        weightEdit.setText(lastTwo);
                        // setText moves the cursor to the start, so it is put back at the end to
                        // let typing continue.
                        weightEdit.setSelection(lastTwo.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
