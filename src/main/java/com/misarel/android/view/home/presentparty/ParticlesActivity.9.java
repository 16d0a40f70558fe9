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
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.AudioRecorderButton;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Screen that receives view clicks and WeChat SDK request and response callbacks, on top of the
 * file-upload behaviour it inherits from BaseUploadFileActivity.
 */
public class ParticlesActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {
    /**
     * Every view field below stays null until initView assigns it, so nothing may touch these
     * fields before initView has run.
     */
    private TextView prescriptionDiagnoseMoneyText;
    private ImageView followUpTeacherImage;
    private TextView unitPriceText;
    private LinearLayout followUpTeacherLayout;
    private TextView decotcMoneyText;
    private LinearLayout followUpTeacherEarningsLayout;
    private TextView voucherContentText;
    private LinearLayout otherLayout;
    private TextView voucherMoneyShowText;
    private TextView prescriptionMoneyText;
    private TextView voucherNumText;
    private RelativeLayout voucherLayout;
    private TextView voucherMoneyText;
    private NestedScrollView scrollView;
    private String pendingText;
    private TextView prescriptionTotalText;
    private RelativeLayout pharmacyLayout;
    private TextView historicalVisitMoreText;
    private ImageView presentUserImage;
    private TextView commitPrescriptionText;
    private ImageView specificationsImage;
    private TextView diagnosisTypeText;
    private ImageView showImage;
    private TextView serviceMoneyText;
    private ImageView moneyDetailImage;
    private TextView diagnosisMoneyTitle;
    private LinearLayout selectAccountLayout;
    private TextView toolbarRightText;
    private LinearLayout phoneLayout;
    private TextView freightMoneyText;
    private LinearLayout notShowMedicineLayout;
    private LinearLayout selectUserLayout;
    private RecyclerView pictureRecyclerView;
    private LinearLayout presentUserLayout;
    private RecyclerView prescriptionRecyclerView;
    private RecyclerView historicalVisitRecyclerView;
    private AppCompatCheckBox notShowMedicineCheckBox;
    private LinearLayout historicalVisitLayout;
    private AppCompatCheckBox followUpListCheckBox;
    private TextView voiceText;
    private TextView voiceLengthText;
    private RelativeLayout ioseLayout;
    private EditText teacherInput;
    private AudioRecorderButton audioRecorderButton;
    private RelativeLayout audioLayout;
    private ImageView voiceBackgroundImage;
    private EditText phoneInput;
    private EditText nameInput;
    private LinearLayout otherItemLayout;
    private EditText sexInput;
    private LinearLayout teacherDirectionLayout;
    private TextView optionalText;
    private EditText ageInput;
    private TextView chiefComplaintHintText;
    private TextView nameMarkText;
    private EditText heightInput;
    private TextView imageHintText;
    private TextView sexMarkText;
    private EditText chiefComplaintInput;
    private TextView ageMarkText;
    private EditText medicineDiscountInput;
    private EditText weightInput;
    private View voiceAnimView;
    private EditText diagnosisInput;
    private LinearLayout teacherLayout;
    private EditText followUpListInput;
    private TextView teacherIdeaText;
    private EditText pastSickInput;
    private RelativeLayout shutentAudioLayout;
    private EditText examinationInput;
    private ImageView shutentVoiceBackgroundImage;
    private EditText diagnosisServiceInput;
    private TextView shutentVoiceLengthText;
    private EditText allergicHistoryInput;
    private View shutentVoiceAnimView;
    private EditText diagnosisMoneyInput;
    private ImageView followUpListImage;
    private TextView ageTypeText;
    private TextView pharmacyNameText;
    private TextView selectPharmacyText;
    private TextView tipsText;
    private TextView tipIconText;
    private TextView pictureCountText;
    private TextView followUpTeacherEarningsText;
    private TextView totalText;
    private AppCompatCheckBox followUpTeacherCheckBox;
    private TextView prescriptionMoneyDiscountText;
    private TextView followUpTeacherText;

    /**
     * Runs the inherited error handling first, then shows the same error text to the user as a
     * toast.
     */
    @Override
    protected void doGetErrorData(String errorData) {
        super.doGetErrorData(errorData);
        ToastUtils2.show(errorData);

    }

    /**
     * Looks up every view by id before initData and bindListeners are called, so both calls
     * already see the fields assigned. Moving any lookup below those calls would leave that field
     * null while they run.
     */
    @Override
    protected void initView() {

        // findViewById returns null when the id is not in the current content view. Each cast
        // throws ClassCastException if the layout declares a different widget type for that id, so
        // these casts must match the layout.
        pharmacyLayout = (RelativeLayout) findViewById(R.id.rl_layout_pharmacy);
        teacherLayout = (LinearLayout) findViewById(R.id.ll_layout_teacher);
        teacherIdeaText = (TextView) findViewById(R.id.tv_teacher_idea);
        // Second voice bubble, bound from the *_shutent ids and kept apart from the voice views
        // bound further down.
        shutentAudioLayout = (RelativeLayout) findViewById(R.id.patients_audio_shutent);
        shutentVoiceBackgroundImage = (ImageView) findViewById(R.id.iv_voice_left_bg_shutent);
        shutentVoiceLengthText = (TextView) findViewById(R.id.tv_voice_left_length_shutent);
        // Held as a plain View with no cast, so the layout may use any widget type for this id.
        shutentVoiceAnimView = findViewById(R.id.voice_left_anim_shutent);
        chiefComplaintHintText = (TextView) findViewById(R.id.tv_hint_zhusu);
        imageHintText = (TextView) findViewById(R.id.tv_hint_img);
        otherItemLayout = (LinearLayout) findViewById(R.id.ll_layout_other_item);
        teacherDirectionLayout = (LinearLayout) findViewById(R.id.ll_layout_teacher_direction);
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        followUpTeacherLayout = (LinearLayout) findViewById(R.id.ll_follow_up_teacher);
        followUpTeacherEarningsLayout = (LinearLayout) findViewById(R.id.ll_follow_up_teacher_earnings);
        voiceLengthText = (TextView) findViewById(R.id.tv_voice_left_length);
        voiceText = (TextView) findViewById(R.id.tv_voice);
        // Also held as a plain View with no cast, like the other animation view.
        voiceAnimView = findViewById(R.id.voice_left_anim);
        audioLayout = (RelativeLayout) findViewById(R.id.patients_audio);
        voiceBackgroundImage = (ImageView) findViewById(R.id.iv_voice_left_bg);
        // The layout must declare the AudioRecorderButton widget itself for this id, or this cast
        // fails.
        audioRecorderButton = (AudioRecorderButton) findViewById(R.id.tv_down_send_voice);
        teacherInput = (EditText) findViewById(R.id.et_input_teacher);
        ioseLayout = (RelativeLayout) findViewById(R.id.rl_layout_iose);
        // AppCompatCheckBox casts here and below need the layout to supply that class, or a
        // subclass of it.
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
        phoneInput = (EditText) findViewById(R.id.et_phone);
        nameInput = (EditText) findViewById(R.id.et_name);
        sexInput = (EditText) findViewById(R.id.et_sex);
        ageInput = (EditText) findViewById(R.id.et_age);
        heightInput = (EditText) findViewById(R.id.height);
        weightInput = (EditText) findViewById(R.id.weight);
        //过去病史
        pastSickInput = (EditText) findViewById(R.id.et_pastSick);
        //过敏史
        allergicHistoryInput = (EditText) findViewById(R.id.et_allergic_history);
        selectUserLayout = (LinearLayout) findViewById(R.id.ll_select_user);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_allergy_history);
        presentUserLayout = (LinearLayout) findViewById(R.id.ll_fragment_present_user);
        presentUserImage = (ImageView) findViewById(R.id.iv_fragment_present_user);
        // The rl_ prefix notwithstanding, the layout must declare a LinearLayout for this id, or
        // this cast throws.
        selectAccountLayout = (LinearLayout) findViewById(R.id.rl_select_account);
        ageTypeText = (TextView) findViewById(R.id.tv_age_type);
        //主诉
        chiefComplaintInput = (EditText) findViewById(R.id.et_zhusu);
        //诊断
        diagnosisInput = (EditText) findViewById(R.id.et_diagnosis);
        examinationInput = (EditText) findViewById(R.id.et_examination);
        pictureRecyclerView = (RecyclerView) findViewById(R.id.rcy_pic);
        prescriptionRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_prescription);
        //诊费
        diagnosisMoneyInput = (EditText) findViewById(R.id.et_diagnosis_money);
        medicineDiscountInput = (EditText) findViewById(R.id.et_use_medicine_discount);
        //药房名称
        pharmacyNameText = (TextView) findViewById(R.id.tv_pharmacy_name);
        //选择药房
        selectPharmacyText = (TextView) findViewById(R.id.tv_select_pharmacy);
        //优惠券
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
        decotcMoneyText = (TextView) findViewById(R.id.tv_decotc_money);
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

        //手机
        phoneLayout = (LinearLayout) findViewById(R.id.ll_et_phone);
        diagnosisTypeText = (TextView) findViewById(R.id.tv_diagnosis_type);
        serviceMoneyText = (TextView) findViewById(R.id.tv_service_money);
        totalText = (TextView) findViewById(R.id.tv_total);
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.user_ll);
        notShowMedicineLayout = (LinearLayout) findViewById(R.id.ll_not_show_medicine);
        diagnosisMoneyTitle = (TextView) findViewById(R.id.tv_diagnosis_money_title);
        diagnosisServiceInput = (EditText) findViewById(R.id.et_diagnosis_srevice);
        followUpListInput = (EditText) findViewById(R.id.et_follow_up_list);
        toolbarRightText = (TextView) findViewById(R.id.tv_toolbar_right);
        freightMoneyText = (TextView) findViewById(R.id.tv_freight_money);
        showImage = (ImageView) findViewById(R.id.iv_show);

        // sendEmptyMessage only queues message 1; its handler does not run inside this call. So
        // whatever it does is not guaranteed to be in effect while initData and bindListeners run
        // below.
        uiHandler.sendEmptyMessage(1);
        // Runs after all lookups, so every field above is assigned before initData starts.
        initData();
        // Listeners are attached last, after initData, so the data setup is done before any
        // listener is wired.
        bindListeners();
    }

}
