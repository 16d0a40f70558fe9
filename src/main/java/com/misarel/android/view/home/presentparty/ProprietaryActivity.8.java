package com.misarel.android.view.home.presentparty;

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
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 开方
 */
public class ProprietaryActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {

    /**
     * These view fields default to null and are assigned in initView, so nothing should read them
     * before initView has run.
     */
    private TextView priceText;
    private RelativeLayout memberLayout;
    private TextView titleText;
    private RelativeLayout partnerLayout;
    private TextView decotcMoney;
    private LinearLayout diagnosisContainer;
    private TextView voucherContent;
    private LinearLayout containerLayout;
    private TextView hintText;
    private RelativeLayout diagnoseMoneyLayout;
    private TextView prescriptionMoney;
    private NestedScrollView contentScrollView;
    private TextView voucherNum;
    private TextView rootIdea;
    private TextView diagnosisText;
    private View inputView;
    private TextView mobileLabel;
    private ImageView addPicIcon;
    private TextView msgUser;
    private ImageView deletePicIcon;
    private TextView ageLabel;
    private ImageView chooseDrugIcon;
    private TextView selectAccount;
    private LinearLayout drugListLayout;
    private TextView pictureLabel;
    private LinearLayout memberLayout2;
    private TextView heightTitle;
    private LinearLayout diagnosisSectionLayout;
    private TextView pharmacy;
    private RelativeLayout discountLayout;
    private TextView allergyLabel;
    private RecyclerView imageRecycler;
    private TextView returnVisitLabel;
    private RecyclerView prescriptionRecyclerView;
    private TextView userSexText;
    private RecyclerView caseRecyclerView;
    private AppCompatCheckBox followUpCheckBox;
    private TextView diagnosisLabel;
    private TextView heightName;
    private TextView examinationLabel;
    private TextView imageLabel;
    private TextView fourthLabel;
    private TextView optionalText;
    private TextView addPrescriptionLabel;
    private TextView nameMark;
    private TextView allergicHistoryTitle;
    private TextView feeHintView;
    private EditText phoneEdit;
    private TextView conditionRecord;
    private TextView ageMark;
    private EditText nameEdit;
    private TextView imageTitle;
    private TextView isPublicText;
    private EditText sexEdit;
    private TextView diagnosisTitle;
    private EditText ageEdit;
    private TextView addPrescriptionTitle;
    private EditText heightEdit;
    private TextView otherTitle;
    private EditText descriptionEdit;
    private TextView physiotherapyHint;
    private EditText ageUnitEdit;
    private TextView addDrugText;
    private EditText weightEdit;
    private TextView discountLabel;
    private EditText diagnosisEdit;
    private TextView medicineHint;
    private EditText discountEdit;
    private TextView prescriptionMessage;
    private EditText pastSickEdit;
    private TextView inquiryLabel;
    private EditText examinationEdit;
    private TextView discountHintView;
    private EditText diagnosisServiceEdit;
    private TextView historicalVisitMore;
    private ProprietaryHelper proprietaryHelper;
    private EditText allergicEdit;
    private TextView commitPrescription;
    private EditText priceEdit;
    private TextView diagnosisType;
    private ImageView avatarImage;
    private TextView moneyAmountText;
    private ImageView moneyDetailImage;
    private TextView commitCirculate;
    private TextView ageUnitText;
    private ImageView labelImage;
    private TextView partnerNameText;
    private TextView diagnosisMoneyTitle;
    private TextView couponText;
    private TextView previewButton;
    private TextView subtitleText;
    private TextView freightMoney;
    private TextView tipIcon;
    private LinearLayout doctorLayout;
    private TextView imageCountText;
    private LinearLayout presentUserLayout;
    private TextView diagnosisTitle2;
    private LinearLayout caseListLayout;
    private TextView inquiryTitle;
    private LinearLayout otherLayout;
    private boolean dataLoaded = false;

    /**
     * Binds every view first, then applies sizing, queues message 1, loads data and attaches
     * listeners. Each later step reads the fields bound here, so the lookups must stay first.
     */
    @Override
    protected void initView() {
        // findViewById searches the layout already set as this activity's content view. If an id
        // is not in that layout it returns null, and the cast still passes, so the failure shows
        // up later as a NullPointerException. If the id points at a different widget type, the
        // cast throws ClassCastException on the spot.
        containerLayout = ((LinearLayout) findViewById(R.ViewIds.ll_follow_up_list));
        otherLayout = ((LinearLayout) findViewById(R.ViewIds.ll_other));
        inputView = (findViewById(R.ViewIds.view_input));
        rootIdea = ((TextView) findViewById(R.ViewIds.tv_root_idea));
        optionalText = ((TextView) findViewById(R.ViewIds.tv_optional));
        nameMark = (TextView) findViewById(R.ViewIds.tv_name_mark);
        // The id, not the field name, decides what a field holds. feeHintView receives the
        // tv_sex_mark view, and the same goes for pairs like avatarImage and follow_up_list or
        // ageUnitEdit and et_use_medicine_discount. Check the id before reusing a field elsewhere.
        feeHintView = (TextView) findViewById(R.ViewIds.tv_sex_mark);
        ageMark = (TextView) findViewById(R.ViewIds.tv_age_mark);
        moneyDetailImage = ((ImageView) findViewById(R.ViewIds.iv_money_detail));
        chooseDrugIcon = ((ImageView) findViewById(R.ViewIds.iv_show));
        // avatarImage is an ImageView bound to follow_up_list, while followUpCheckBox and
        // discountEdit below use the cb_ and et_ variants of that id. Keep the three ids distinct
        // when editing the layout.
        avatarImage = ((ImageView) findViewById(R.ViewIds.follow_up_list));
        phoneEdit = ((EditText) findViewById(R.ViewIds.et_phone));
        nameEdit = ((EditText) findViewById(R.ViewIds.et_name));
        sexEdit = ((EditText) findViewById(R.ViewIds.et_sex));
        ageEdit = ((EditText) findViewById(R.ViewIds.et_age));
        heightEdit = ((EditText) findViewById(R.ViewIds.height));
        weightEdit = ((EditText) findViewById(R.ViewIds.weight));
        pastSickEdit = ((EditText) findViewById(R.ViewIds.et_pastSick));
        allergicEdit = ((EditText) findViewById(R.ViewIds.et_allergic_history));
        doctorLayout = ((LinearLayout) findViewById(R.ViewIds.ll_select_user));
        // Kept as a local, so this view is reachable only inside this method. notShowMedicineBox
        // and userLayout below are handled the same way.
        LinearLayout ll_allergy_history = ((LinearLayout) findViewById(R.ViewIds.ll_allergy_history));
        presentUserLayout = ((LinearLayout) findViewById(R.ViewIds.ll_fragment_present_user));
        addPicIcon = ((ImageView) findViewById(R.ViewIds.iv_fragment_present_user));
        drugListLayout = ((LinearLayout) findViewById(R.ViewIds.ll_select_account));
        ageUnitText = (TextView) findViewById(R.ViewIds.tv_age_type);
        descriptionEdit = ((EditText) findViewById(R.ViewIds.et_zhusu));
        diagnosisEdit = ((EditText) findViewById(R.ViewIds.et_diagnosis));
        examinationEdit = ((EditText) findViewById(R.ViewIds.et_examination));
        imageRecycler = ((RecyclerView) findViewById(R.ViewIds.rcy_pic));
        prescriptionRecyclerView = ((RecyclerView) findViewById(R.ViewIds.recyclerView_prescription));
        priceEdit = ((EditText) findViewById(R.ViewIds.et_diagnosis_money));
        // ageUnitEdit must be an EditText in the layout under et_use_medicine_discount.
        // ageUnitText further down is a separate TextView bound to tv_age_type.
        ageUnitEdit = ((EditText) findViewById(R.ViewIds.et_use_medicine_discount));
        pharmacy = ((TextView) findViewById(R.ViewIds.tv_pharmacy));
        partnerNameText = ((TextView) findViewById(R.ViewIds.tv_pharmacy_name));
        couponText = ((TextView) findViewById(R.ViewIds.tv_select_pharmacy));
        memberLayout = ((RelativeLayout) findViewById(R.ViewIds.rl_voucher));
        subtitleText = ((TextView) findViewById(R.ViewIds.tv_tips_str));
        tipIcon = ((TextView) findViewById(R.ViewIds.tv_tip_icon));
        AppCompatCheckBox notShowMedicineBox = ((AppCompatCheckBox) findViewById(R.ViewIds.cb_not_show_medicine));
        isPublicText = ((TextView) findViewById(R.ViewIds.tv_show_medicine_name));
        followUpCheckBox = ((AppCompatCheckBox) findViewById(R.ViewIds.cb_follow_up_list));
        prescriptionMoney = ((TextView) findViewById(R.ViewIds.tv_prescription_money));
        inquiryTitle = ((TextView) findViewById(R.ViewIds.tv_prescription_money_discount));
        priceText = ((TextView) findViewById(R.ViewIds.tv_prescription_diagnose_money));
        contentScrollView = ((NestedScrollView) findViewById(R.ViewIds.nested_scroll_view));
        titleText = ((TextView) findViewById(R.ViewIds.tv_unit_price));
        decotcMoney = ((TextView) findViewById(R.ViewIds.tv_decotc_money));
        voucherContent = ((TextView) findViewById(R.ViewIds.tv_vouche_content));
        hintText = ((TextView) findViewById(R.ViewIds.tv_voucher_money_show));
        pictureLabel = ((TextView) findViewById(R.ViewIds.tv_picture));
        imageCountText = ((TextView) findViewById(R.ViewIds.tv_picture_count));
        deletePicIcon = ((ImageView) findViewById(R.ViewIds.iv_specifications));
        voucherNum = ((TextView) findViewById(R.ViewIds.tv_voucher_num));
        diagnosisText = ((TextView) findViewById(R.ViewIds.tv_voucher_money));
        discountHintView = ((TextView) findViewById(R.ViewIds.tv_prescription_total));
        caseListLayout = ((LinearLayout) findViewById(R.ViewIds.ll_historical_visit));
        caseRecyclerView = ((RecyclerView) findViewById(R.ViewIds.rcy_historical_visit));
        historicalVisitMore = ((TextView) findViewById(R.ViewIds.tv_historical_visit_more));
        commitCirculate = ((TextView) findViewById(R.ViewIds.tv_commit_circulate));
        commitPrescription = ((TextView) findViewById(R.ViewIds.tv_commit_prescription));
        memberLayout2 = ((LinearLayout) findViewById(R.ViewIds.ll_et_phone));
        diagnosisType = ((TextView) findViewById(R.ViewIds.tv_diagnosis_type));
        moneyAmountText = ((TextView) findViewById(R.ViewIds.tv_service_money));
        diagnosisTitle2 = ((TextView) findViewById(R.ViewIds.tv_total));
        LinearLayout userLayout = ((LinearLayout) findViewById(R.ViewIds.user_ll));
        discountLayout = ((RelativeLayout) findViewById(R.ViewIds.ll_not_show_medicine));
        diagnosisMoneyTitle = ((TextView) findViewById(R.ViewIds.tv_diagnosis_money_title));
        diagnosisServiceEdit = ((EditText) findViewById(R.ViewIds.et_diagnosis_srevice));
        discountEdit = ((EditText) findViewById(R.ViewIds.et_follow_up_list));
        // previewButton and mobileLabel take the toolbar's right and title views, so the toolbar
        // must be part of this activity's content view for these lookups to succeed.
        previewButton = ((TextView) findViewById(R.ViewIds.tv_toolbar_right));
        freightMoney = ((TextView) findViewById(R.ViewIds.tv_freight_money));
        labelImage = ((ImageView) findViewById(R.ViewIds.iv_pharmacy_img));
        partnerLayout = ((RelativeLayout) findViewById(R.ViewIds.rl_layout_pharmacy));
        diagnosisContainer = ((LinearLayout) findViewById(R.ViewIds.ll_layout_diagnosis));
        diagnoseMoneyLayout = ((RelativeLayout) findViewById(R.ViewIds.ll_layout_diagnose_money));
        mobileLabel = ((TextView) findViewById(R.ViewIds.tv_toolbar_title));
        msgUser = (TextView) findViewById(R.ViewIds.tv_msg_user);
        ageLabel = ((TextView) findViewById(R.ViewIds.tv_iphone_name));
        returnVisitLabel = ((TextView) findViewById(R.ViewIds.tv_user_name));
        userSexText = (TextView) findViewById(R.ViewIds.tv_user_sex);
        diagnosisLabel = (TextView) findViewById(R.ViewIds.tv_user_age);
        heightName = ((TextView) findViewById(R.ViewIds.tv_height_name));
        heightTitle = ((TextView) findViewById(R.ViewIds.tv_select_user));
        selectAccount = ((TextView) findViewById(R.ViewIds.tv_select_account));
        examinationLabel = ((TextView) findViewById(R.ViewIds.textView3));
        imageLabel = ((TextView) findViewById(R.ViewIds.tv_weight_name));
        fourthLabel = ((TextView) findViewById(R.ViewIds.tv_text4));
        addPrescriptionLabel = ((TextView) findViewById(R.ViewIds.tv_pastSick_name));
        conditionRecord = ((TextView) findViewById(R.ViewIds.ondition_record));
        imageTitle = ((TextView) findViewById(R.ViewIds.tv_zhusu_title));
        allergyLabel = ((TextView) findViewById(R.ViewIds.tv_diagnosis_srevice_title));
        diagnosisTitle = (TextView) findViewById(R.ViewIds.tv_diagnosis_title);
        addPrescriptionTitle = (TextView) findViewById(R.ViewIds.tv_examination);
        otherTitle = ((TextView) findViewById(R.ViewIds.tv_other_title));
        physiotherapyHint = ((TextView) findViewById(R.ViewIds.tv_physiother_hint));
        addDrugText = ((TextView) findViewById(R.ViewIds.tv_follow_hint));
        discountLabel = (TextView) findViewById(R.ViewIds.tv_price_title);
        prescriptionMessage = (TextView) findViewById(R.ViewIds.tv_prescription_msg);
        inquiryLabel = ((TextView) findViewById(R.ViewIds.tv_sum_price));
        medicineHint = (TextView) findViewById(R.ViewIds.tv_medicine_hint);
        allergicHistoryTitle = (TextView) findViewById(R.ViewIds.tv_allergic_history_title);
        diagnosisSectionLayout = (LinearLayout) findViewById(R.ViewIds.ll_diagnosis_layout);
        // Runs only after every lookup above, so any field it touches is already assigned. Moving
        // it earlier would expose it to null views.
        applyTextSizeAndLayout();

        // sendEmptyMessage only enqueues a message with what = 1. The handler processes it later
        // on its own looper, not before this line returns, so initData below must not rely on its
        // effects having happened.
        messageHandler.sendEmptyMessage(1);

        // Runs before setListeners. Values that initData writes into the views therefore land
        // before any listeners are attached.
        initData();

        // Attached last, once all views are bound and initial data is in place. Registering
        // listeners earlier could deliver callbacks while fields are still null.
        setListeners();
    }
}
