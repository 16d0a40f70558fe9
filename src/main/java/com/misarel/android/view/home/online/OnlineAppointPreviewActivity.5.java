package com.misarel.android.view.home.online;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.ImagePreviewAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.ZcyDetailBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ADDBaseResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.DeleteResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.ObtainTreatmentFeedbackResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.common.okhttp.response.SeparateNoResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.fyprescribing.FYPrescribingActivity;
import com.misarel.android.view.home.physiotherapy.PhysiotherapyActivity;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

// 看诊预览页：展示处方、诊断、费用等信息，并根据订单状态设置操作按钮
public class OnlineAppointPreviewActivity extends BaseActivity implements View.OnClickListener {

    // 布局引用
    private LinearLayout treatmentEffectLayout, moreTreatmentLayout, diagnosisLayout, otherInfoLayout, teacherLayout, teacherIdeaLayout, isNewLayout, urgentPriceLayout, discountLayout, notShowMedicineLayout;
    private LinearLayout ideaLayout, otherLayout, treatmentProcessLayout, followUpLayout, bottomButtonLayout, sixDiseasesLayout, phoneLayout, exteriorInteriorLayout, sizhengLayout, fuheLayout;
    private RelativeLayout adviceAudioLayout, voucherLayout, pharmacyLayout, serviceMoneyOneLayout, tongueLayout;
    // 文本视图引用
    private TextView chiefComplaint11Text, phoneText, heightText, weightText, isNewZhusu, isNewDiagnosis, isNewAllergicPastSickText, isNewAllergic, commitPrescriptionButton, deletePrescriptionButton;
    private TextView voucherMoneyShowText, diagnosisTypeText, complaintText, diagnosisText, pastSickText, diagnosisMoneyTitleText, decoctMoneyText, inquiryFeeText, prescriptionTotalText, serviceMoneyText;
    private TextView processText, eyesText, degreeText, eyesCountText, nameText, tongueCountText, sexText, ageText, chiefComplaintTitleText, chiefComplaintText;
    private TextView followUpText, examinationText, distributePriceText, epitopeText, lunarText, yangmingText, compoundPathogenesisText, treatmentEffectExplainText, fourCardsText, diagnosisMoneyText;
    private TextView allergicText, useMedicineDiscount, notShowMedicineText, diagnosisTitleText, treatmentEffectTypeText, pictureText, userComplaintText, toolbarRightText, isNewExamination, prescriptionMoneyDiscountText;
    private TextView totalText, voucherMoneyText, treatmentEffectText, pharmacyMsgText, serviceMoneyOneText, ageTypeText, prescriptionMoneyText, serviceNameText, teacherNameText, teacherIdeaText;
    private TextView voiceLengthText, treatmentFollowUpText, furtherConsultationButton, sixDiseasesText, exteriorInteriorText, commitConfirmButton, urgentPriceText, pharmacyNameText, decoctMethodText;
    // 图片视图
    private ImageView treatmentEffectImage, diagnosisImage, pharmacyImage, moneyDetailIcon, tongueImage, voiceBackground;
    private View voiceAnimation;
    private EditText remarkEdit;
    private IndicatorSeekBar seekBar;

    // RecyclerView
    private RecyclerView moreTreatmentList, medicineRecycler, pictureRecycler, inquiryPictureRecycler, isNewPictureRecycler;
    private OnlinePrescriptionAdapter medicineAdapter;

    // 业务数据对象
    private OrderListResponse.DataBean.RowsBean orderRow;
    private ObtainTreatmentFeedbackResponse.DataBean feedbackData;
    private ClassicalOrderResponse.DataBean classicalOrder;
    private List<GetAllMedicineResponse.DataBean> allMedicineList;
    private List<String> diagnosisImages;
    /**
     * detailRequestAction holds "复制开方" or "修改处方", the flow that issued the goods-detail request.
     */
    private String changeReason, entryTag, eyeImageUrl, tongueImageUrl, adviceVoiceUrl, detailRequestAction;
    // 复制开方时各项内容是否保留（"y"/"n"）
    private String copyPatientInfo, copyPrescription, copyDiagnosis, copyTreatment, copyDoctorRemark;
    /**
     * voiceMaxWidth and voiceMinWidth are 28% and 12% of the screen width, in pixels.
     */
    private int positionInput, voiceMaxWidth, voiceMinWidth;

    // 金额
    private int decoctTotal, extraFee, voucherMoney, allMedicinePrice, treatmentFee, serviceFee;

    /**
     * Base error handling runs first, then the message is shown as a toast.
     */
    @Override
    protected void doGetErrorData(String errorMsg) {
        super.doGetErrorData(errorMsg);
        ToastUtils2.showToast(errorMsg);
    }

    /**
     * Reads the extras, binds the views and fills the page from classicalOrder. It then sets the
     * action buttons from the order type, handle status, pay status and whether the signed-in
     * doctor is the order's teacher.
     */
    @Override
    protected void initView() {
        // 1. 获取传递的数据
        Intent intent = getIntent();
        // Almost everything below requires the "dataBean" extra. "orderBean" is used only to pick
        // the prescription number when deleting.
        orderRow = (OrderListResponse.DataBean.RowsBean) intent.getSerializableExtra("orderBean");
        classicalOrder = (ClassicalOrderResponse.DataBean) intent.getSerializableExtra("dataBean");
        changeReason = intent.getStringExtra("change");
        entryTag = intent.getStringExtra("tag");
        positionInput = intent.getIntExtra("positionInput", 0);

        feedbackData = new ObtainTreatmentFeedbackResponse.DataBean();
        // The cached medicine list is stored as JSON. When the preference is empty,
        // allMedicineList stays null.
        String localMedicines = (String) PreferenceHelper.getPreference(mContext, "medicine", "");
        if (!TextUtils.isEmpty(localMedicines)) {
            allMedicineList = JsonUtils.fromJsonList(localMedicines, GetAllMedicineResponse.DataBean.class);
        }

        // 2. 绑定布局文件中的View
        treatmentFollowUpText = findViewById(R.id.tv_this_treatment_suifang);
        NestedScrollView svOrderDetail = findViewById(R.id.nested_scroll_view);
        notShowMedicineLayout = findViewById(R.id.ll_not_show_medicine);
        tongueLayout = findViewById(R.id.rl_tongue_layout);
        tongueImage = findViewById(R.id.iv_tongue_img);
        tongueCountText = findViewById(R.id.tv_tongue_count);
        ideaLayout = findViewById(R.id.ll_layout_idea);
        remarkEdit = findViewById(R.id.tv_root_idea);
        decoctMethodText = (TextView) findViewById(R.id.tv_sqlit);
        otherInfoLayout = findViewById(R.id.ll_layou_other);
        voiceAnimation = findViewById(R.id.voice_left_anim);
        voiceLengthText = findViewById(R.id.tv_voice_left_length);
        voiceBackground = findViewById(R.id.iv_voice_left_bg);
        adviceAudioLayout = findViewById(R.id.patients_audio);
        teacherIdeaLayout = findViewById(R.id.ll_layout_teacher_idea);
        teacherIdeaText = findViewById(R.id.tv_teacher_idea);
        teacherLayout = findViewById(R.id.ll_layout_teacher_vertical);
        teacherNameText = findViewById(R.id.tv_teacher_name);
        moneyDetailIcon = findViewById(R.id.iv_money_detail);
        serviceMoneyOneText = findViewById(R.id.tv_service_money_one);
        serviceMoneyOneLayout = findViewById(R.id.rl_service_money_one);
        pharmacyMsgText = findViewById(R.id.tv_pharmacy_msg);
        voucherLayout = findViewById(R.id.rl_voucher);
        isNewAllergicPastSickText = findViewById(R.id.isNew_allergic_pastSick);

        toolbarRightText = findViewById(R.id.tv_toolbar_right);
        toolbarRightText.setTextColor(getResources().getColor(R.color.black3));
        eyesText = findViewById(R.id.tv_eys);
        diagnosisLayout = findViewById(R.id.ll_layout);
        diagnosisImage = findViewById(R.id.iv_diagnosis_img);
        seekBar = findViewById(R.id.custom_section_color);
        degreeText = findViewById(R.id.tv_degree);
        eyesCountText = findViewById(R.id.tv_eys_count);
        fuheLayout = findViewById(R.id.ll_fuhe);
        distributePriceText = findViewById(R.id.tv_distribute_price);
        inquiryPictureRecycler = findViewById(R.id.rcy_pic_wen);
        phoneLayout = findViewById(R.id.ll_et_phone);
        phoneText = findViewById(R.id.et_phone);
        nameText = findViewById(R.id.et_name);
        sexText = findViewById(R.id.et_sex);
        ageText = findViewById(R.id.et_age);
        complaintText = findViewById(R.id.et_zhusu);
        diagnosisText = findViewById(R.id.et_diagnosis);
        allergicText = findViewById(R.id.et_allergic_history);
        isNewPictureRecycler = findViewById(R.id.rcy_pic_is_new);
        ageTypeText = findViewById(R.id.tv_age_type);
        voucherMoneyText = findViewById(R.id.tv_voucher_money);
        bottomButtonLayout = findViewById(R.id.ll_jin);
        prescriptionTotalText = findViewById(R.id.tv_prescription_total);
        totalText = findViewById(R.id.tv_total);
        urgentPriceLayout = findViewById(R.id.ll_urgentPrice);
        treatmentProcessLayout = findViewById(R.id.treatment_process);
        inquiryFeeText = findViewById(R.id.tv_prescription_diagnose_money);
        decoctMoneyText = findViewById(R.id.tv_decotc_money);
        followUpText = findViewById(R.id.et_follow_up_list);
        followUpLayout = findViewById(R.id.ll_follow_up_list);
        LinearLayout scrollChildLayout = findViewById(R.id.user_ll);
        urgentPriceText = findViewById(R.id.tv_vouche_urgentPrice);
        exteriorInteriorLayout = findViewById(R.id.ll_exterior_and_interior);
        exteriorInteriorText = findViewById(R.id.tv_exterior_and_interior);
        sixDiseasesText = findViewById(R.id.tv_six_diseases);
        sixDiseasesLayout = findViewById(R.id.ll_six_diseases);
        discountLayout = findViewById(R.id.ll_discount);
        serviceNameText = findViewById(R.id.tv_sevice_name);
        epitopeText = findViewById(R.id.tv_epitope_input);
        lunarText = findViewById(R.id.tv_lunar_input);
        yangmingText = findViewById(R.id.tv_Yangming_input);
        treatmentEffectExplainText = findViewById(R.id.et_treatment_effect_explain);
        voucherMoneyShowText = findViewById(R.id.tv_voucher_money_show);
        compoundPathogenesisText = findViewById(R.id.compound_pathogenesis);
        fourCardsText = findViewById(R.id.four_cards);
        chiefComplaintText = findViewById(R.id.ondition_record);
        sizhengLayout = findViewById(R.id.ll_sizheng);
        heightText = findViewById(R.id.height);
        weightText = findViewById(R.id.weight);
        pastSickText = findViewById(R.id.et_pastSick);
        examinationText = findViewById(R.id.et_examination);
        userComplaintText = findViewById(R.id.tv_user_zhusu1);
        chiefComplaint11Text = findViewById(R.id.tv_zhusu11);
        chiefComplaintTitleText = findViewById(R.id.tv_zhusu_title);
        diagnosisTitleText = findViewById(R.id.tv_diagnosis_title);
        diagnosisMoneyTitleText = findViewById(R.id.tv_diagnosis_money_title);
        diagnosisTypeText = findViewById(R.id.tv_diagnosis_type);
        deletePrescriptionButton = findViewById(R.id.tv_delete_prescription);
        commitPrescriptionButton = findViewById(R.id.tv_commit_prescription);
        useMedicineDiscount = findViewById(R.id.et_use_medicine_discount);
        pharmacyLayout = findViewById(R.id.ll_pharmacy_msg);
        diagnosisMoneyText = findViewById(R.id.et_diagnosis_money);
        serviceMoneyText = findViewById(R.id.tv_sevice_money);
        pictureRecycler = findViewById(R.id.rcy_pic);
        notShowMedicineText = findViewById(R.id.cb_not_show_medicine);
        otherLayout = findViewById(R.id.ll_other);
        prescriptionMoneyText = findViewById(R.id.tv_prescription_money);
        prescriptionMoneyDiscountText = findViewById(R.id.tv_prescription_money_discount);
        LinearLayout couponsLayout = findViewById(R.id.ll_coupons);
        commitConfirmButton = findViewById(R.id.tv_commit_confirm);

        commitConfirmButton.setOnClickListener(this);
        treatmentEffectText = findViewById(R.id.tv_this_treatment_effect);
        treatmentEffectText.setOnClickListener(this);
        treatmentEffectLayout = findViewById(R.id.ll_this_treatment_effect);
        treatmentEffectTypeText = findViewById(R.id.tv_treatment_effect_type);
        treatmentEffectImage = findViewById(R.id.iv_treatment_effect);
        processText = findViewById(R.id.tv_process);
        isNewLayout = findViewById(R.id.isNew);
        isNewZhusu = findViewById(R.id.isNew_zhusu);
        isNewDiagnosis = findViewById(R.id.isNew_diagnosis);
        isNewExamination = findViewById(R.id.isNew_et_examination);
        isNewAllergic = findViewById(R.id.isNew_allergic_history);
        moreTreatmentLayout = findViewById(R.id.ll_this_more_treatment);
        moreTreatmentList = findViewById(R.id.rv_more_treatment);
        furtherConsultationButton = findViewById(R.id.tv_further_consultation);
        furtherConsultationButton.setOnClickListener(this);
        pictureText = findViewById(R.id.tv_picture);
        LinearLayout medicineInfoLayout = findViewById(R.id.ll_fuyang_money);
        medicineRecycler = findViewById(R.id.present_recycler);
        pharmacyNameText = findViewById(R.id.tv_pharmacy_name);
        pharmacyImage = findViewById(R.id.tv_pharmacy_img);
        diagnosisImage.setOnClickListener(this);
        moneyDetailIcon.setOnClickListener(this);
        voiceBackground.setOnClickListener(this);
        tongueImage.setOnClickListener(this);

        if (classicalOrder != null) {
            otherLayout.setVisibility(View.VISIBLE);
            // The adapter is built only when there is at least one prescription. Only the first
            // item gets setShowUp(true).
            if (classicalOrder.getPrescriptions() != null && classicalOrder.getPrescriptions().size() > 0) {
                classicalOrder.getPrescriptions().get(0).setShowUp(true);
                if (classicalOrder.getIsClassics() != null && classicalOrder.getIsClassics().equals("k")) {
                    pharmacyMsgText.setText("药房信息");
                } else if (classicalOrder.getIsClassics() != null && classicalOrder.getIsClassics().equals("t")) {
                    pharmacyMsgText.setText("药房信息");
                }
                medicineAdapter = new OnlinePrescriptionAdapter(classicalOrder.getPrescriptions(), classicalOrder.getIsClassics(), OnlineAppointPreviewActivity.this, new OnlinePrescriptionAdapter.PrescriptionActionListener() {
                    @Override
                    public void onSaveTemplate(int position) {
                        DialogUtils.showEditAlertDialog(mContext, "请输入模板名称", "确定", "取消", new DialogUtils.EditListener() {
                            @Override
                            public void onCancel(final AlertDialog materialDialog) {
                                // The soft input mode is set back to resize and hidden, so the
                                // keyboard is hidden again when the dialog closes.
                                OnlineAppointPreviewActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                materialDialog.dismiss();
                            }

                            @Override
                            public void onEditConfirm(final AlertDialog materialDialog, String userInput) {
                                // A blank name only shows a toast, and the dialog is still
                                // dismissed below. A prescription with an empty medicine list
                                // sends nothing.
                                if (userInput.trim().length() == 0) {
                                    ToastUtils2.showToast("请输入处方名称");
                                } else {
                                    SpecialDiseaseDetailResponse.DataBean template = new SpecialDiseaseDetailResponse.DataBean();
                                    List<Object> normalMedicines = new ArrayList<>();
                                    normalMedicines.addAll(classicalOrder.getPrescriptions().get(position).getList());
                                    if (normalMedicines.size() > 0) {
                                        template.name = userInput;
                                        template.content = JsonUtils.toJson(normalMedicines);
                                        getDataFromServer("https://app.clinic.example:8443/api/template/add", template, ADDBaseResponse.class, true, null);
                                    }
                                }
                                OnlineAppointPreviewActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                materialDialog.dismiss();
                            }
                        });

                    }

                    @Override
                    public void onSeparate(final String prescriptionNo, final int position) {
                        com.lzy.okgo.f.b_2 request = com.lzy.okgo.a.c("https://app.clinic.example:8443/api/userPrescription/separateNo");
                        request.q("prescriptionNo", prescriptionNo);
                        com.lzy.okgo.f.b_2 cacheRequest = (com.lzy.okgo.f.c_2) request;
                        cacheRequest.b(CacheMode.NO_CACHE);
                        ((com.lzy.okgo.f.c_2) cacheRequest).c(new com.lzy.okgo.c.d_2() {
                            @Override
                            public void h(String s, Call call, Response response) {
                                SeparateNoResponse entity = JsonUtils.fromJson(s, SeparateNoResponse.class);
                                List<String> prescriptionNoList = entity.getData();
                                classicalOrder.getPrescriptions().get(position).setPrescriptionNoList(prescriptionNoList);
                                medicineAdapter.notifyDataSetChanged();
                                medicineRecycler.scrollToPosition(medicineAdapter.getItemCount() - 1);
                            }
                        });
                    }
                });
                medicineRecycler.setLayoutManager(new LinearLayoutManager(mContext));
                // Stable ids require the adapter's getItemId to return a distinct id for each
                // item.
                medicineAdapter.setHasStableIds(true);
                medicineRecycler.setAdapter(medicineAdapter);
                // The list sits inside a NestedScrollView, so the outer view does the scrolling.
                medicineRecycler.setNestedScrollingEnabled(false);
            }

            if (classicalOrder.getHeight() != null && !"".equals(classicalOrder.getHeight())) {
                heightText.setText(classicalOrder.getHeight() + "cm");
            }
            if (classicalOrder.getWeight() != null && !"".equals(classicalOrder.getWeight())) {
                weightText.setText(classicalOrder.getWeight() + "kg");
            }
            // getSickState() or the field may be null. The exception is swallowed and the text
            // keeps its layout value.
            try {
                if (!classicalOrder.getSickState().getPastSick().isEmpty()) {
                    pastSickText.setText(classicalOrder.getSickState().getPastSick());
                }
            } catch (Exception e) {
            }
            try {
                if (!classicalOrder.getSickState().getExamination().isEmpty()) {
                    examinationText.setText(classicalOrder.getSickState().getExamination());
                }
            } catch (Exception e) {
            }

            // Up to 24 months the age is shown in months; above that it is shown in years, rounded
            // up. For example, 30 months shows 3 岁, 36 shows 3 岁 and 37 shows 4 岁. Zero or
            // negative hides the unit and leaves the age text unset.
            if (classicalOrder.getAgeMonth() > 0) {
                ageTypeText.setVisibility(View.VISIBLE);
                if (classicalOrder.getAgeMonth() <= 24) {
                    ageTypeText.setText("月");
                    ageText.setText("" + classicalOrder.getAgeMonth());
                } else {
                    ageTypeText.setText("岁");
                    if ((classicalOrder.getAgeMonth() % 12) == 0) {
                        ageText.setText("" + classicalOrder.getAgeMonth() / 12);
                    } else {
                        ageText.setText("" + ((classicalOrder.getAgeMonth() / 12) + 1));
                    }
                }
            } else {
                ageTypeText.setVisibility(View.GONE);
            }

            // The row is hidden for a null or empty number, but the text is still set.
            if (classicalOrder.getMobileNo() == null || "".equals(classicalOrder.getMobileNo())) {
                phoneLayout.setVisibility(View.GONE);
            }
            phoneText.setText(classicalOrder.getMobileNo());
            // Any non-null value other than Sex.MALE is shown as 女; null leaves the text unset.
            if (classicalOrder.getMemberSex() != null) {
                if (Sex.MALE == classicalOrder.getMemberSex()) {
                    sexText.setText("男");
                } else {
                    sexText.setText("女");
                }
            }
            // The decoction line appears only when soakFlag is set. "y" means 正常煎煮 and any other
            // value means 经方煮法. A splitFlag of "y" then appends 分拆煎煮 before the matched dosage
            // combination.
            if (!TextUtils.isEmpty(classicalOrder.getSoakFlag())) {
                String soak = "煎煮方式：   ";
                if ("y".equals(classicalOrder.getSoakFlag())) {
                    soak += "正常煎煮";
                    decoctMethodText.setText(soak);
                } else {
                    soak += "经方煮法";
                    decoctMethodText.setText(soak);
                }

                if (!TextUtils.isEmpty(classicalOrder.getSplitFlag())) {
                    if ("y".equals(classicalOrder.getSplitFlag())) {
                        soak += " ,分拆煎煮";
                    }
                    decoctMethodText.setText(soak);
                }

                // getPrescriptions() must be non-null here; the adapter setup above tolerates null
                // but this line does not. Liquid prescriptions are counted to build the dosage
                // combinations.
                if (classicalOrder.getPrescriptions().size() > 0) {
                    int tangshu = 0;
                    for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                        if (MedicinalType.liquid == classicalOrder.getPrescriptions().get(i).getHandleType()) {
                            tangshu++;
                        }
                    }
                    // An entry is appended when its first character, read as a digit, equals
                    // splitNum. Only that one character is compared, so a splitNum of 10 or more
                    // matches nothing. An entry starting with a non-digit makes parseInt throw. A
                    // splitNum of 0 appends nothing.
                    List<String> data2 = MedicineUtils.buildDosageCombinations(tangshu);
                    if (data2 != null && data2.size() > 0) {
                        for (int i = 0; i < data2.size(); i++) {
                            if (classicalOrder.getSplitNum() == 0) {
                                continue;
                            } else if (Integer.parseInt(data2.get(i).substring(0, 1)) == classicalOrder.getSplitNum()) {
                                soak += data2.get(i);
                            } else {
                                continue;
                            }
                        }
                        decoctMethodText.setText(soak);
                    }
                }
            }

            // Each inspection photo is a single image, hence the fixed "(1/1)" counter. A missing
            // eye image hides the whole diagnosis image block.
            if (classicalOrder.getSickState() != null) {
                if (!TextUtils.isEmpty(classicalOrder.getSickState().getEyeImg())) {
                    MedicineUtils.loadImageWithPlaceholder(diagnosisImage, classicalOrder.getSickState().getEyeImg());
                    eyeImageUrl = classicalOrder.getSickState().getEyeImg();
                    eyesCountText.setText("(1/1)");
                } else {
                    diagnosisImage.setVisibility(View.GONE);
                    eyesCountText.setVisibility(View.INVISIBLE);
                    diagnosisLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(classicalOrder.getSickState().getTongueImg())) {
                    MedicineUtils.loadImageWithPlaceholder(tongueImage, classicalOrder.getSickState().getTongueImg());
                    tongueImageUrl = classicalOrder.getSickState().getTongueImg();
                    tongueCountText.setText("(1/1)");
                } else {
                    eyesCountText.setVisibility(View.INVISIBLE);
                    tongueLayout.setVisibility(View.GONE);
                }

                // The seek bar is display-only. A jinxue of 0 leaves the progress at its layout
                // default.
                if (classicalOrder.getSickState().getJinxue() != 0) {
                    seekBar.setProgress(classicalOrder.getSickState().getJinxue());
                }
                seekBar.setClickable(false);
                seekBar.setEnabled(false);
                seekBar.setFocusable(false);
                if (!TextUtils.isEmpty(classicalOrder.getSickState().getJinxueName())) {
                    degreeText.setText(classicalOrder.getSickState().getJinxueName());
                }
            } else {
                tongueLayout.setVisibility(View.GONE);
                diagnosisLayout.setVisibility(View.GONE);
            }

            // extraFee accumulates the urgent and delivery prices with +=. For example, urgent
            // 1000 plus delivery 800 adds 1800 to the computed totals. A delivery price of 0 shows
            // ¥0.00.
            if (classicalOrder.getTradeOrder() != null) {
                if (classicalOrder.getTradeOrder().getUrgentPrice() != null && classicalOrder.getTradeOrder().getUrgentPrice() != 0) {
                    urgentPriceLayout.setVisibility(View.VISIBLE);
                    urgentPriceText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getTradeOrder().getUrgentPrice())));
                    extraFee += classicalOrder.getTradeOrder().getUrgentPrice();
                }
                if (classicalOrder.getTradeOrder().getDistributePrice() != 0) {
                    distributePriceText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getTradeOrder().getDistributePrice())));
                    extraFee += classicalOrder.getTradeOrder().getDistributePrice();
                } else {
                    distributePriceText.setText("¥0.00");
                }
            }

            // "z" orders hide the fuhe block.
            if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("z")) {
                fuheLayout.setVisibility(View.GONE);
            }
            // Orders whose isClassics is "y", "f", "z" or null take the else branch, which shows
            // the lunar, surface and Yangming inputs and always the treatment process.
            if (classicalOrder.getIsClassics() != null && !classicalOrder.getIsClassics().equals("y") && !classicalOrder.getIsClassics().equals("f") && !classicalOrder.getIsClassics().equals("z")) {
                chiefComplaintTitleText.setText("主诉辨证");
                diagnosisTitleText.setText("诊         断");
                chiefComplaintText.setText("主诉及辨证");
                if (classicalOrder.getSickTreatment() != null) {
                    treatmentProcessLayout.setVisibility(View.VISIBLE);
                }
            } else {
                lunarText.setVisibility(View.VISIBLE);
                epitopeText.setVisibility(View.VISIBLE);
                yangmingText.setVisibility(View.VISIBLE);
                treatmentProcessLayout.setVisibility(View.VISIBLE);
            }
            // For "z", the six-diseases line combines zhuzheng and sizheng. When both exist, the
            // separate 四诊 row is hidden, since its text already appears there. "y" and "n" fill
            // the same field from fourpass.
            if (classicalOrder.getSickTreatment() != null) {
                if ("z".equals(classicalOrder.getIsClassics())) {
                    exteriorInteriorLayout.setVisibility(View.VISIBLE);
                    sixDiseasesLayout.setVisibility(View.VISIBLE);
                    if (classicalOrder.getSickTreatment().getSizheng() != null) {
                        fourCardsText.setText(classicalOrder.getSickTreatment().getSizheng());
                    } else {
                        fourCardsText.setText("");
                    }
                    if (classicalOrder.getSickTreatment().getBiaoli() != null) {
                        exteriorInteriorText.setText(classicalOrder.getSickTreatment().getBiaoli());
                    }
                    if (classicalOrder.getSickTreatment().getZhuzheng() != null && classicalOrder.getSickTreatment().getSizheng() != null) {
                        sixDiseasesText.setText(classicalOrder.getSickTreatment().getZhuzheng() + ":" + classicalOrder.getSickTreatment().getSizheng());
                        sizhengLayout.setVisibility(View.GONE);
                    }
                } else if ("y".equals(classicalOrder.getIsClassics()) || "n".equals(classicalOrder.getIsClassics())) {
                    if (classicalOrder.getSickTreatment().getFourpass() != null) {
                        fourCardsText.setText(classicalOrder.getSickTreatment().getFourpass());
                    } else {
                        fourCardsText.setText("");
                    }
                }
                if (classicalOrder.getSickTreatment().getLunar() != null) {
                    lunarText.setText(classicalOrder.getSickTreatment().getLunar());
                }
                if (classicalOrder.getSickTreatment().getYangming() != null) {
                    yangmingText.setText(classicalOrder.getSickTreatment().getYangming());
                }
                if (classicalOrder.getSickTreatment().getSurface() != null) {
                    epitopeText.setText(classicalOrder.getSickTreatment().getSurface());
                }
                if (classicalOrder.getSickTreatment().getComplex() != null) {
                    compoundPathogenesisText.setText(classicalOrder.getSickTreatment().getComplex());
                } else {
                    compoundPathogenesisText.setText("");
                }
            }
            // The inquiry channel labels the fee as already paid; every other channel labels it as
            // a supplement.
            if ("inquiry".equals(classicalOrder.getChannelType())) {
                diagnosisMoneyTitleText.setText("已交诊金:");
                diagnosisTypeText.setText("已交诊金");
            } else {
                diagnosisTypeText.setText("补充诊金");
                diagnosisMoneyTitleText.setText("补充诊金:");
            }
            nameText.setText(classicalOrder.getMemberName());
            if (classicalOrder.getSickState() != null) {
                complaintText.setText(classicalOrder.getSickState().getBewrite());
                diagnosisText.setText(classicalOrder.getSickState().getDiagnosis());
                if (classicalOrder.getSickState() != null) {
                    if (!TextUtils.isEmpty(classicalOrder.getSickState().getThinkWay())) {
                        remarkEdit.setText(classicalOrder.getSickState().getThinkWay());
                    } else {
                        ideaLayout.setVisibility(View.GONE);
                    }
                } else {
                    ideaLayout.setVisibility(View.GONE);
                }

                // Written advice takes precedence over voice. The clip is used only when there is
                // no text, and with neither one the whole teacher-advice block is hidden.
                if (!TextUtils.isEmpty(classicalOrder.getSickState().getAdvice())) {
                    adviceAudioLayout.setVisibility(View.GONE);
                    teacherIdeaText.setVisibility(View.VISIBLE);
                    teacherIdeaText.setText(classicalOrder.getSickState().getAdvice());
                } else if (!TextUtils.isEmpty(classicalOrder.getSickState().getAdviceVoice())) {
                    teacherIdeaText.setVisibility(View.GONE);
                    adviceAudioLayout.setVisibility(View.VISIBLE);
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(metrics);
                    int screenWidth = metrics.widthPixels;
                    // The bubble uses 28% of the screen width as its maximum and 12% as its
                    // minimum. Its width is min + (max - min) / 15 * 20, which does not depend on
                    // the clip. On a 1080-pixel screen, max is 302 and min is 129, giving 129 +
                    // 173 / 15 * 20 ≈ 359 pixels, wider than voiceMaxWidth.
                    voiceMaxWidth = (int) (screenWidth * 0.28f);
                    voiceMinWidth = (int) (screenWidth * 0.12f);
                    ViewGroup.LayoutParams layoutParams = voiceBackground.getLayoutParams();
                    int minWidth = voiceMinWidth;
                    layoutParams.width = (int) (minWidth + (voiceMaxWidth - minWidth) / 15.0f * 20.0f);
                    // adviceVoice is a relative path and is joined to ApiUrls.imageBaseUrl. The
                    // clip is taken from adviceVoiceUrl when the voice background is tapped.
                    adviceVoiceUrl = ApiUrls.imageBaseUrl + classicalOrder.getSickState().getAdviceVoice();
                } else {
                    teacherIdeaText.setVisibility(View.GONE);
                    adviceAudioLayout.setVisibility(View.GONE);
                    teacherIdeaLayout.setVisibility(View.GONE);
                }
            }
            allergicText.setText(classicalOrder.getAllergic());

            allMedicinePrice = classicalOrder.getAllMedicinePrice();
            prescriptionMoneyDiscountText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getAllPrescriptionPrice())));
            useMedicineDiscount.setText("");
            // A returnVisit of 0 hides the follow-up row.
            if (classicalOrder.getReturnVisit() != 0) {
                followUpLayout.setVisibility(View.VISIBLE);
                followUpText.setText(classicalOrder.getReturnVisit() + "");
            } else {
                followUpLayout.setVisibility(View.GONE);
                followUpText.setText("");
            }
            // "1" and "2" select the two visible modes. Any other value, null included, shows the
            // fully hidden label.
            if ("1".equals(classicalOrder.getIsPublic())) {
                notShowMedicineText.setText("药材名、克数均可见");
            } else if ("2".equals(classicalOrder.getIsPublic())) {
                notShowMedicineText.setText("药材名可见、克数不可见");
            } else {
                notShowMedicineText.setText("药材名、克数均不可见");
            }
            // For liquid prescriptions, decoctPrice counts only when decoctMedicine is "y". Every
            // other non-null handle type always adds it, and a null handle type adds nothing.
            // Example: liquid "y" 600 + liquid "n" 600 + powder 300 = 900. "g" orders skip the sum
            // and show ¥0.00.
            if (!"g".equals(classicalOrder.getIsClassics())) {
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean bean : classicalOrder.getPrescriptions()) {
                    if (bean.getHandleType() != null) {
                        if (bean.getHandleType() == MedicinalType.liquid) {
                            if (bean.getDecoctMedicine() != null && bean.getDecoctMedicine().equals("y")) {
                                decoctTotal += bean.getDecoctPrice();
                            }
                        } else {
                            decoctTotal += bean.getDecoctPrice();
                        }
                    }
                }
            }

            decoctMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(decoctTotal)));
            inquiryFeeText.setText("¥".concat(MedicineUtils.formatFloatCents(classicalOrder.getInquiryPrice())));
            // A missing voucher throws here. The catch shows -¥0.00 and leaves voucherMoney at 0,
            // so the totals are not reduced.
            try {
                voucherMoneyShowText.setText("-¥" + MedicineUtils.formatCentsToYuan(classicalOrder.getVoucher().getMoney()));
                voucherMoney = classicalOrder.getVoucher().getMoney();
            } catch (Exception e) {
                voucherMoneyShowText.setText("-¥0.00");
            }
            // serviceFee is assigned only in the last two branches. For "k", "g" and "n" it stays
            // 0, so the computed total below leaves out the service fee that this branch displays.
            // For "y" and "t", the treatment fee is shown on the single service line.
            if ("k".equals(classicalOrder.getIsClassics()) || "g".equals(classicalOrder.getIsClassics()) || "n".equals(classicalOrder.getIsClassics())) {
                treatmentFee = classicalOrder.getTreatmentFee();
                serviceMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getServiceFee())));
            } else if ("y".equals(classicalOrder.getIsClassics()) || "t".equals(classicalOrder.getIsClassics())) {
                treatmentFee = classicalOrder.getTreatmentFee();
                serviceFee = classicalOrder.getServiceFee();
                serviceMoneyOneText.setText("¥".concat(MedicineUtils.formatCentsToYuan(treatmentFee)));
            } else {
                treatmentFee = classicalOrder.getTreatmentFee();
                serviceFee = classicalOrder.getServiceFee();
                serviceMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getServiceFee())));
            }
            // Amounts are in cents. When a trade order exists, its realAmt is shown unchanged;
            // otherwise the total is summed here. The inquiry channel leaves inquiryPrice out. For
            // example, decoct 500 + extra 800 + medicine 3000 + treatment 200 + service 300 -
            // voucher 1000 = 3800, shown as ¥38.00.
            if ("inquiry".equals(classicalOrder.getChannelType())) {
                if (classicalOrder.getTradeOrder() != null) {
                    totalText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getTradeOrder().getRealAmt())));
                } else {
                    totalText.setText("¥".concat(MedicineUtils.formatCentsToYuan(decoctTotal + extraFee + allMedicinePrice + treatmentFee + serviceFee - voucherMoney)));
                }
            } else {
                float totelPrice;
                // When the voucher exceeds medicine plus treatment plus service, all four are left
                // out instead of letting the total shrink. For example, medicine 1000 with a
                // voucher of 1500 gives -500, so the total is decoct + extra + inquiryPrice.
                // Otherwise, with the numbers above and inquiryPrice 2000, the total is 5800.
                // inquiryPrice is a float, so the sum is a float and goes through
                // formatFloatCents.
                if ((allMedicinePrice + treatmentFee + serviceFee - voucherMoney) < 0) {
                    totelPrice = decoctTotal + extraFee + classicalOrder.getInquiryPrice();
                }
                else {
                    float b = decoctTotal + allMedicinePrice + extraFee + treatmentFee + serviceFee + classicalOrder.getInquiryPrice() - voucherMoney;
                    totelPrice = b;
                }
                if (classicalOrder.getTradeOrder() != null) {
                    totalText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getTradeOrder().getRealAmt())));
                } else {
                    totalText.setText("¥".concat(MedicineUtils.formatFloatCents(totelPrice)));
                }
            }
            if ("z".equals(classicalOrder.getIsClassics())) {
                commitConfirmButton.setVisibility(View.GONE);
                commitPrescriptionButton.setVisibility(View.GONE);
                furtherConsultationButton.setVisibility(View.GONE);
            } else if ("b".equals(classicalOrder.getIsClassics())) {
                treatmentProcessLayout.setVisibility(View.GONE);
                voucherLayout.setVisibility(View.GONE);
                notShowMedicineLayout.setVisibility(View.GONE);
                moneyDetailIcon.setVisibility(View.GONE);
            }
            diagnosisMoneyText.setText("¥".concat(MedicineUtils.formatFloatCents(classicalOrder.getInquiryPrice())));
            if (!"completepay".equals(classicalOrder.getPayStatus())) {
                classicalOrder.getHandleStatusCN().equals("微信处方");
            }
            if ("completepay".equals(classicalOrder.getPayStatus())) {
                otherLayout.setVisibility(View.VISIBLE);
            } else {
                otherLayout.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(classicalOrder.getTeacherName())) {
                teacherLayout.setVisibility(View.VISIBLE);
                teacherNameText.setText("    " + classicalOrder.getTeacherName());
            } else {
                teacherLayout.setVisibility(View.GONE);
            }
            // A change extra means the page was opened for editing, and action "copy" narrows that
            // further. Without it, the buttons depend on payStatus and on whether a tag was
            // passed.
            if (!TextUtils.isEmpty(changeReason)) {
                if (!TextUtils.isEmpty(classicalOrder.getAction()) && classicalOrder.getAction().equals("copy")) {
                    if ("waitConfirm".equals(classicalOrder.getHandleStatus())) {
                        deletePrescriptionButton.setVisibility(View.GONE);
                        commitPrescriptionButton.setText("复制开方");
                        commitConfirmButton.setVisibility(View.VISIBLE);
                        toolbarRightText.setVisibility(View.GONE);
                        commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                    } else if ("waitGuide".equals(classicalOrder.getHandleStatus())) {
                        deletePrescriptionButton.setVisibility(View.GONE);
                        commitPrescriptionButton.setText("取消老师指导");
                        commitConfirmButton.setVisibility(View.GONE);
                        toolbarRightText.setVisibility(View.GONE);
                        commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                    } else if ("waitSign".equals(classicalOrder.getHandleStatus())) {
                        if (!TextUtils.isEmpty(classicalOrder.getTeacherNo())) {
                            // These teacher checks dereference MainActivity.doctorInfo without a
                            // null check, so it must be populated before this screen opens. When
                            // the signed-in doctor is the order's teacher, the review pair 通过 /
                            // 不通过 replaces the normal buttons; for anyone else the layout is left
                            // unchanged.
                            if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                                otherInfoLayout.setVisibility(View.GONE);
                                deletePrescriptionButton.setVisibility(View.GONE);
                                commitPrescriptionButton.setText("通过");
                                furtherConsultationButton.setVisibility(View.VISIBLE);
                                furtherConsultationButton.setText("不通过");
                                commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                                commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                            }
                        }
                    } else {
                        if ("a".equals(classicalOrder.getIsClassics())) {
                            commitPrescriptionButton.setVisibility(View.GONE);
                        }
                        deletePrescriptionButton.setVisibility(View.VISIBLE);
                        commitPrescriptionButton.setText("复制开方");
                        commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                        commitConfirmButton.setVisibility(View.GONE);
                    }
                } else {
                    // The teacher viewing an order still awaiting confirmation gets no buttons.
                    // Everyone else may edit or confirm it.
                    if ("waitConfirm".equals(classicalOrder.getHandleStatus())) {
                        if (!TextUtils.isEmpty(classicalOrder.getTeacherNo())) {
                            if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                                bottomButtonLayout.setVisibility(View.GONE);
                            } else {
                                deletePrescriptionButton.setVisibility(View.GONE);
                                commitPrescriptionButton.setText("修改");
                                commitConfirmButton.setText("确认处方");
                                commitConfirmButton.setVisibility(View.VISIBLE);
                                commitConfirmButton.setTextColor(getResources().getColor(R.color.black3));
                                commitConfirmButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                                toolbarRightText.setVisibility(View.GONE);
                                commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                            }
                        } else {
                            deletePrescriptionButton.setVisibility(View.GONE);
                            commitPrescriptionButton.setText("修改");
                            commitConfirmButton.setVisibility(View.VISIBLE);
                            toolbarRightText.setVisibility(View.GONE);
                            commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                        }
                    } else if ("waitGuide".equals(classicalOrder.getHandleStatus())) {
                        // When the signed-in doctor is the teacher, they choose between 无需修改 and
                        // 修改. The prescribing doctor can only withdraw the guidance request. With
                        // no teacherNo, the buttons keep their layout state.
                        if (!TextUtils.isEmpty(classicalOrder.getTeacherNo())) {
                            if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                                otherInfoLayout.setVisibility(View.GONE);
                                deletePrescriptionButton.setVisibility(View.GONE);
                                commitPrescriptionButton.setText("无需修改");
                                furtherConsultationButton.setVisibility(View.VISIBLE);
                                furtherConsultationButton.setText("修改");
                                commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                                commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                            } else {
                                deletePrescriptionButton.setVisibility(View.GONE);
                                commitPrescriptionButton.setText("取消老师指导");
                                commitConfirmButton.setVisibility(View.GONE);
                                toolbarRightText.setVisibility(View.GONE);
                                commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                            }
                        }
                    } else if ("waitSign".equals(classicalOrder.getHandleStatus())) {
                        if (!TextUtils.isEmpty(classicalOrder.getTeacherNo())) {
                            if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                                otherInfoLayout.setVisibility(View.GONE);
                                deletePrescriptionButton.setVisibility(View.GONE);
                                commitPrescriptionButton.setText("通过");
                                furtherConsultationButton.setVisibility(View.VISIBLE);
                                furtherConsultationButton.setText("不通过");
                                commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                                commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                            }
                        }
                    } else {
                        if ("a".equals(classicalOrder.getIsClassics())) {
                            commitPrescriptionButton.setVisibility(View.GONE);
                        }
                        // A null teacherNo never equals the doctor number, so orders without a
                        // teacher take the else branch.
                        if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                            bottomButtonLayout.setVisibility(View.GONE);
                            // Returning here leaves initView for this case. The listener for
                            // commitPrescriptionButton, the 案例分享 action, the effect-detail
                            // request, voucher pricing and the delete button listener below are
                            // then never set up.
                            return;
                        } else {
                            if (!TextUtils.isEmpty(classicalOrder.getTeacherNo())) {
                                if ("waitPurch".equals(classicalOrder.getHandleStatus())) {
                                    deletePrescriptionButton.setText("删除");
                                    deletePrescriptionButton.setVisibility(View.VISIBLE);
                                    commitPrescriptionButton.setText("修改");
                                    commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);

                                } else {
                                    deletePrescriptionButton.setVisibility(View.VISIBLE);
                                    commitPrescriptionButton.setText("修改");
                                    commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                                    commitConfirmButton.setVisibility(View.GONE);
                                }
                            } else {
                                deletePrescriptionButton.setVisibility(View.VISIBLE);
                                commitPrescriptionButton.setText("修改");
                                commitPrescriptionButton.setBackgroundResource(R.drawable.spape_status_bg_5);
                                commitConfirmButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                if (classicalOrder.getPayStatus() == null) {
                    // Opened without a tag and without a payStatus, the order can be copied or
                    // followed up.
                    if ("".equals(entryTag) || entryTag == null) {
                        deletePrescriptionButton.setVisibility(View.GONE);
                        commitPrescriptionButton.setText("复制开方");
                        commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                        commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                        furtherConsultationButton.setVisibility(View.VISIBLE);
                        commitPrescriptionButton.setVisibility(View.VISIBLE);
                    } else {
                        if ("completepay".equals(classicalOrder.getPayStatus())) {
                            deletePrescriptionButton.setVisibility(View.GONE);
                            commitPrescriptionButton.setText("复制开方");
                            furtherConsultationButton.setVisibility(View.VISIBLE);
                            commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                            commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                        } else {
                            furtherConsultationButton.setVisibility(View.GONE);
                            deletePrescriptionButton.setVisibility(View.GONE);
                            commitPrescriptionButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if ("completepay".equals(classicalOrder.getPayStatus())) {
                        if ("waitSign".equals(classicalOrder.getHandleStatus())) {
                            if (!TextUtils.isEmpty(classicalOrder.getTeacherNo())) {
                                if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                                    otherInfoLayout.setVisibility(View.GONE);
                                    deletePrescriptionButton.setVisibility(View.GONE);
                                    commitPrescriptionButton.setText("通过");
                                    furtherConsultationButton.setVisibility(View.GONE);
                                    furtherConsultationButton.setText("不通过");
                                } else {
                                    deletePrescriptionButton.setVisibility(View.GONE);
                                    commitPrescriptionButton.setText("复制开方");
                                    commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                                    commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                                    furtherConsultationButton.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // On paid orders not waiting for a signature, the teacher sees no
                            // follow-up, effect or action area. Anyone else, including viewers of
                            // an order with no teacher, gets copy and further consultation.
                            if (MainActivity.doctorInfo.getDoctorNo().equals(classicalOrder.getTeacherNo())) {
                                otherLayout.setVisibility(View.GONE);
                                treatmentEffectLayout.setVisibility(View.GONE);
                                bottomButtonLayout.setVisibility(View.GONE);
                            } else {
                                deletePrescriptionButton.setVisibility(View.GONE);
                                commitPrescriptionButton.setText("复制开方");
                                commitPrescriptionButton.setTextColor(getResources().getColor(R.color.black3));
                                commitPrescriptionButton.setBackgroundResource(R.drawable.salesman_edit_e5);
                                furtherConsultationButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        deletePrescriptionButton.setVisibility(View.GONE);
                        commitPrescriptionButton.setVisibility(View.GONE);
                        furtherConsultationButton.setVisibility(View.GONE);
                    }
                }
                // "z" orders never show the bottom actions, whatever the status logic above chose.
                if ("z".equals(classicalOrder.getIsClassics())) {
                    bottomButtonLayout.setVisibility(View.GONE);
                }

            }
            // Pharmacy info with its label and partner name is shown for these types, as well as
            // for "k", "t" and "g" below. For "f", "p" and "a", a payStatusCN of 支付完成 also hides
            // the actions and the treatment process.
            if ("f".equals(classicalOrder.getIsClassics()) || "n".equals(classicalOrder.getIsClassics()) || "s".equals(classicalOrder.getIsClassics()) || "p".equals(classicalOrder.getIsClassics()) || "a".equals(classicalOrder.getIsClassics())) {
                pharmacyLayout.setVisibility(View.VISIBLE);
                MedicineUtils.loadImageWithPlaceholder(pharmacyImage, classicalOrder.getLabel());
                pharmacyNameText.setText("    " + classicalOrder.getPartnerName());
                if ("n".equals(classicalOrder.getIsClassics()) || "y".equals(classicalOrder.getIsClassics())) {
                    serviceNameText.setText("诊后病程管理");
                } else if ("f".equals(classicalOrder.getIsClassics()) || "p".equals(classicalOrder.getIsClassics()) || "a".equals(classicalOrder.getIsClassics())) {
                    if ("支付完成".equals(classicalOrder.getPayStatusCN())) {
                        bottomButtonLayout.setVisibility(View.GONE);
                        treatmentProcessLayout.setVisibility(View.GONE);
                    }
                }
            } else if ("k".equals(classicalOrder.getIsClassics()) || "t".equals(classicalOrder.getIsClassics())) {
                treatmentProcessLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                serviceNameText.setText("诊后病程管理");
                pharmacyLayout.setVisibility(View.VISIBLE);
                MedicineUtils.loadImageWithPlaceholder(pharmacyImage, classicalOrder.getLabel());
                pharmacyNameText.setText("    " + classicalOrder.getPartnerName());
            } else if ("g".equals(classicalOrder.getIsClassics())) {
                serviceNameText.setText("诊后病程管理");
                pharmacyLayout.setVisibility(View.VISIBLE);
                MedicineUtils.loadImageWithPlaceholder(pharmacyImage, classicalOrder.getLabel());
                pharmacyNameText.setText("    " + classicalOrder.getPartnerName());
            } else if ("m".equals(classicalOrder.getIsClassics())) {
                bottomButtonLayout.setVisibility(View.GONE);
                treatmentProcessLayout.setVisibility(View.GONE);
            } else {
                treatmentProcessLayout.setVisibility(View.VISIBLE);
            }
            // For "z", "f" and "p", the single service line shows the treatment fee and overrides
            // any value set above.
            if ("z".equals(classicalOrder.getIsClassics()) || "f".equals(classicalOrder.getIsClassics()) || "p".equals(classicalOrder.getIsClassics())) {
                serviceMoneyOneText.setText("¥".concat(MedicineUtils.formatCentsToYuan(classicalOrder.getTreatmentFee())));
            }
            // diagnosisImg holds comma-separated image paths shown in a three-column grid. A value
            // without commas yields one image.
            if (classicalOrder.getSickState() != null) {
                if (classicalOrder.getSickState().getDiagnosisImg() != null && !classicalOrder.getSickState().getDiagnosisImg().equals("")) {
                    diagnosisImages = new ArrayList<>();
                    try {
                        String[] x = classicalOrder.getSickState().getDiagnosisImg().split(",");
                        diagnosisImages.addAll(Arrays.asList(x));
                    } catch (Exception e) {
                        diagnosisImages.add(classicalOrder.getSickState().getDiagnosisImg());
                    }
                    pictureRecycler.setLayoutManager(new GridLayoutManager(this, 3));
                    pictureRecycler.setItemAnimator(new DefaultItemAnimator());
                    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new ImagePreviewAdapter(OnlineAppointPreviewActivity.this, diagnosisImages);
                    pictureRecycler.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    pictureRecycler.setVisibility(View.GONE);
                }
            } else {
                pictureRecycler.setVisibility(View.GONE);
            }


            classicalOrder.getPrescriptions();

            commitPrescriptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener branches on the button's current label, which the status logic
                    // above sets. A label changed there without changing the matching string here
                    // leaves that action without a handler. The "复制开方" check is a separate if, not
                    // part of the else-if chain below.
                    if (commitPrescriptionButton.getText().toString().trim().equals("复制开方")) {
                        // The selection callbacks below only record choices. The copy itself runs
                        // in onCancel.
                        DialogUtils.showSkillDialog(OnlineAppointPreviewActivity.this, "", "f", new DialogUtils.SkillSelectListener() {
                            @Override
                            public void onCancel() {
                                for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                                    ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = classicalOrder.getPrescriptions().get(i);

                                    // Every prescription loses its sign flag and planned handling
                                    // before copying. For decoctMedicine "b", a timeShow
                                    // containing "~" is reset to empty; timeShow must be non-null
                                    // for those prescriptions.
                                    prescriptionsBean.setIs_over_sign(null);
                                    prescriptionsBean.setPlanHandle("");
                                    if ("b".equals(prescriptionsBean.getDecoctMedicine())) {
                                        if (prescriptionsBean.getTimeShow().contains("~")) {
                                            prescriptionsBean.setTimeShow("");
                                        }
                                    }
                                }
                                // Voucher, teacher and advice data are always cleared on copy,
                                // whatever options were chosen. The diagnosis, eye and tongue
                                // images are cleared in the same way below.
                                if (classicalOrder.getVoucher() != null) {
                                    classicalOrder.setVoucher(null);
                                    classicalOrder.setVoucherId(0);
                                    classicalOrder.setVoucherMoney(0.0f);
                                }
                                classicalOrder.setTeacherName("");
                                classicalOrder.setTeacherPercent(0);
                                classicalOrder.setTeacherNo("");
                                // An option the dialog never reported is null and counts as "n".
                                // Patient data is kept only when the dialog reported exactly "y".
                                if (TextUtils.isEmpty(copyPatientInfo) || "n".equals(copyPatientInfo)) {
                                    classicalOrder.setMemberName("");
                                    classicalOrder.setMemberNo("");
                                    classicalOrder.setMobileNo("");
                                    classicalOrder.setAgeMonth(0);
                                    classicalOrder.setMemberSex(null);
                                    classicalOrder.setHeight("");
                                    classicalOrder.setWeight("");
                                }
                                if (classicalOrder.getSickState() != null) {
                                    classicalOrder.getSickState().setAdvice("");
                                    classicalOrder.getSickState().setAdviceVoice("");
                                    if (TextUtils.isEmpty(copyDiagnosis) || "n".equals(copyDiagnosis)) {
                                        classicalOrder.getSickState().setBewrite("");
                                        classicalOrder.getSickState().setDiagnosis("");
                                        classicalOrder.getSickState().setExamination("");
                                    }
                                    classicalOrder.getSickState().setDiagnosisImg("");
                                    // The thinking notes and the whole sickTreatment block are
                                    // dropped only when none of the five copy options is "y".
                                    // Choosing any single option, even an unrelated one, keeps
                                    // them.
                                    if (!"y".equals(copyPatientInfo) && !"y".equals(copyDiagnosis) && !"y".equals(copyPrescription) && !"y".equals(copyTreatment) && !"y".equals(copyDoctorRemark)) {
                                        classicalOrder.getSickState().setThinkWay("");
                                        classicalOrder.setSickTreatment(null);
                                    }

                                    classicalOrder.getSickState().setEyeImg("");
                                    classicalOrder.getSickState().setTongueImg("");
                                }
                                // This must run before the loop below and before the size check
                                // above the routing. When prescriptions are not kept, the list is
                                // emptied here. The remark and treatment loop then has nothing to
                                // visit, and the copy is routed to SelectiveDosageActivity.
                                if (TextUtils.isEmpty(copyPrescription) || "n".equals(copyPrescription)) {
                                    classicalOrder.getPrescriptions().clear();
                                }
                                for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                                    if ("y".equals(copyPrescription)) {
                                        if (TextUtils.isEmpty(copyDoctorRemark) || "n".equals(copyDoctorRemark)) {
                                            classicalOrder.getPrescriptions().get(i).setDoctorRemark("");
                                        }
                                        if (TextUtils.isEmpty(copyTreatment) || "n".equals(copyTreatment)) {
                                            classicalOrder.getPrescriptions().get(i).setTreatment("");
                                        }
                                    }
                                }
                                // "g" and "i" orders fetch the goods detail before anything opens.
                                // detailRequestAction records which flow issued the request,
                                // "复制开方" here and "修改处方" in the edit flow.
                                if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && (classicalOrder.getIsClassics().equals("g") || classicalOrder.getIsClassics().equals("i"))) {
                                    HttpParams httpParams = new HttpParams();
                                    httpParams.l("recordNo", classicalOrder.getRecordNo());
                                    detailRequestAction = "复制开方";
                                    getDataFromServer("https://app.clinic.example:8443/api/medicinal/goods/detail", httpParams, ZcyDetailBean.class, true, null);
                                } else if ("b".equals(classicalOrder.getIsClassics())) {
                                    // Record numbers, status and the split and soak settings are
                                    // cleared, so PhysiotherapyActivity receives the order as a
                                    // new record.
                                    Intent physiotherapyIntent = new Intent(mContext, PhysiotherapyActivity.class);
                                    classicalOrder.setFistRecordNo(null);
                                    classicalOrder.setFatherRecordNo(null);
                                    classicalOrder.setRecordNo("");
                                    classicalOrder.setOrderNo("");
                                    classicalOrder.setHandleStatus("");
                                    classicalOrder.setHandleStatusCN("");
                                    classicalOrder.setSplitFlag("");
                                    classicalOrder.setSoakFlag("");
                                    classicalOrder.setSplitNum(0);
                                    intent.putExtra("noPrescriptions", "复制开方");
                                    physiotherapyIntent.putExtra("updatePrescriptionSec", classicalOrder);
                                    if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                        physiotherapyIntent.putExtra("isShowLocal", "wechat");
                                    }
                                    startActivity(physiotherapyIntent);
                                    finish();
                                } else {
                                    // Because && binds tighter than ||, this reads as (exactly one
                                    // prescription whose handle type is none of the listed forms)
                                    // or (more than one prescription). Those orders go to
                                    // RootpageActivity. An order whose list is empty, for example
                                    // because copyPrescription emptied it above, falls through to
                                    // SelectiveDosageActivity, and so does a single prescription
                                    // of a listed form. A null handle type counts as not listed.
                                    if (classicalOrder.getPrescriptions().size() == 1
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.liquid
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.plaster
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.enriched
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.capsule
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.wbolus
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.honey
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.powder
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.granules
                                            && classicalOrder.getPrescriptions().get(0).getHandleType() != MedicinalType.tgranules
                                            || classicalOrder.getPrescriptions().size() > 1) {
                                        // Only a non-null isNew other than "y" drops
                                        // sickTreatment; a null isNew keeps it.
                                        if (classicalOrder.getIsNew() != null && !"y".equals(classicalOrder.getIsNew())) {
                                            classicalOrder.setSickTreatment(null);
                                        }
                                        // Split and soak settings are reset so the copy starts
                                        // without the original decoction choices.
                                        classicalOrder.setSplitFlag("");
                                        classicalOrder.setSoakFlag("");
                                        classicalOrder.setSplitNum(0);
                                        classicalOrder.setChannelType("saoyisao");
                                        Intent intent = new Intent(mContext, RootpageActivity.class);
                                        intent.putExtra("kind", "medicine");
                                        intent.putExtra("updatePrescriptionSec", classicalOrder);
                                        if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                            intent.putExtra("isShowLocal", "wechat");
                                        } else {
                                            intent.putExtra("isShowLocal", "Show");
                                        }
                                        intent.putExtra("anotherSide", "yes");
                                        startActivity(intent);
                                        finish();
                                        return;
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("noPrescriptions", "复制开方");
                                    intent.setClass(OnlineAppointPreviewActivity.this, SelectiveDosageActivity.class);
                                    intent.putExtra("updatePrescriptionSec", classicalOrder);
                                    intent.putExtra("keliji","复制开方");
                                    // These changes still reach the target screen. The
                                    // Serializable extra is held by reference and only written out
                                    // when startActivity runs, so each putExtra of
                                    // "updatePrescriptionSec" stores the same object.
                                    classicalOrder.setFistRecordNo(null);
                                    classicalOrder.setFatherRecordNo(null);
                                    classicalOrder.setRecordNo("");
                                    classicalOrder.setOrderNo("");
                                    classicalOrder.setHandleStatus("");
                                    classicalOrder.setHandleStatusCN("");
                                    classicalOrder.setSplitFlag("");
                                    classicalOrder.setSoakFlag("");
                                    classicalOrder.setSplitNum(0);
                                    if (classicalOrder.getSickState() != null) {
                                        classicalOrder.getSickState().setAdviceVoice("");
                                        classicalOrder.getSickState().setAdvice("");
                                    }

                                    intent.putExtra("updatePrescriptionSec", classicalOrder);
                                    intent.putExtra("disanfang", "复制开方");
                                    if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                        intent.putExtra("isShowLocal", "wechat");
                                    } else {
                                        intent.putExtra("isShowLocal", "Show");
                                    }
                                    if (classicalOrder.getIsNew() != null && !"y".equals(classicalOrder.getIsNew())) {
                                        classicalOrder.setSickTreatment(null);
                                    }
                                    classicalOrder.setChannelType("saoyisao");
                                    intent.putExtra("updatePrescriptionSec", classicalOrder);
                                    intent.putExtra("anotherSide", "yes");
                                    startActivity(intent);
                                    finish();
                                }
                            }

                            // The dialog reports its options by position, and this mapping decides
                            // which flag each one sets. One is the prescription, Two the patient
                            // info, Three the doctor remark, Four the treatment and Five the
                            // diagnosis.
                            @Override
                            public void onSelectOne(String one) {
                                copyPrescription = one;
                            }

                            @Override
                            public void onSelectTwo(String two) {
                                copyPatientInfo = two;
                            }

                            @Override
                            public void onSelectThree(String three) {
                                copyDoctorRemark = three;
                            }

                            @Override
                            public void onSelectFour(String four) {
                                copyTreatment = four;
                            }

                            @Override
                            public void onSelectFive(String five) {
                                copyDiagnosis = five;
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                    // A doctor whose organisation name is set may edit only orders whose areaNo
                    // equals their current work number. Otherwise a toast is shown and no editor
                    // opens.
                    if ("修改".equals(commitPrescriptionButton.getText())) {
                        if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgName())) {
                            if (!MainActivity.doctorInfo.getCurrenWorkNo().equals(classicalOrder.getAreaNo())) {
                                ToastUtils2.showToast("机构不一致，不支持修改");
                                return;
                            }
                        }
                        // The editor is chosen by isClassics. "f" and "p" open
                        // FYPrescribingActivity, with "p" also passing fz_gf. "k" and "t" open
                        // RootpageActivity with particlesupdate. "g" and "i" first request the
                        // goods detail, "b" opens PhysiotherapyActivity, and any other type opens
                        // RootpageActivity as medicine.
                        if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("f")) {
                            Intent intent = new Intent(mContext, FYPrescribingActivity.class);
                            intent.putExtra("updatePrescriptionSec", classicalOrder);
                            intent.putExtra("yuyue", "n");
                            startActivity(intent);
                            finish();
                        } else if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("p")) {
                            Intent intent = new Intent(mContext, FYPrescribingActivity.class);
                            intent.putExtra("updatePrescriptionSec", classicalOrder);
                            intent.putExtra("yuyue", "n");
                            intent.putExtra("fz_gf", "fz_gaofang");
                            startActivity(intent);
                            finish();
                        } else if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("k")) {
                            Intent intent = new Intent(mContext, RootpageActivity.class);
                            intent.putExtra("updatePrescriptionSec", classicalOrder);
                            intent.putExtra("keliji", "看诊详情");
                            intent.putExtra("kind", "granules");
                            intent.putExtra("prescription", "修改处方");
                            intent.putExtra("particlesupdate", "update");
                            if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                intent.putExtra("isShowLocal", "wechat");
                            }
                            startActivity(intent);
                            finish();
                        } else if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && classicalOrder.getIsClassics().equals("t")) {
                            // For "t" orders, is_over_sign is cleared on every prescription before
                            // editing, the same reset the copy flow applies.
                            for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = classicalOrder.getPrescriptions().get(i);
                                prescriptionsBean.setIs_over_sign(null);
                            }
                            Intent intent = new Intent(mContext, RootpageActivity.class);
                            intent.putExtra("updatePrescriptionSec", classicalOrder);
                            intent.putExtra("kind", "medicine");
                            intent.putExtra("prescription", "修改处方");
                            intent.putExtra("particlesupdate", "update");
                            if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                intent.putExtra("isShowLocal", "wechat");
                            }
                            startActivity(intent);
                            finish();
                        } else if (!TextUtils.isEmpty(classicalOrder.getIsClassics()) && (classicalOrder.getIsClassics().equals("g") || classicalOrder.getIsClassics().equals("i"))) {
                            detailRequestAction = "修改处方";
                            HttpParams httpParams = new HttpParams();
                            httpParams.l("recordNo", classicalOrder.getRecordNo());
                            getDataFromServer("https://app.clinic.example:8443/api/medicinal/goods/detail", httpParams, ZcyDetailBean.class, true, null);
                        } else if (classicalOrder.getIsClassics().equals("b")) {
                            Intent intent = new Intent(mContext, PhysiotherapyActivity.class);
                            intent.putExtra("updatePrescriptionSec", classicalOrder);
                            if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                intent.putExtra("isShowLocal", "wechat");
                            }
                            intent.putExtra("prescription", "修改处方");
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(mContext, RootpageActivity.class);
                            intent.putExtra("updatePrescriptionSec", classicalOrder);
                            intent.putExtra("kind", "medicine");
                            // The change reason is forwarded only when it is non-empty.
                            if (!"".equals(changeReason) && changeReason != null) {
                                intent.putExtra("change", changeReason);
                            }
                            if ("wechat".equals(classicalOrder.getHandleStatus())) {
                                intent.putExtra("isShowLocal", "wechat");
                            }
                            intent.putExtra("prescription", "修改处方");
                            startActivity(intent);
                            finish();
                        }
                    } else if ("取消老师指导".equals(commitPrescriptionButton.getText())) {
                        // Both callbacks call guide/cancel for this record. onConfirm adds
                        // type=update and parses a BaseStringResponse; onCancel omits type and
                        // parses a BaseResponse.
                        DialogUtils.showAlertDialog(mContext, "取消老师指导后，立即提交处方?", "返回修改", "立即提交", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog materialDialog) {
                                HttpParams entity = new HttpParams();
                                entity.l("token", StoragePaths.authToken);
                                entity.l("recordNo", classicalOrder.getRecordNo());
                                entity.l("type", "update");
                                getDataFromServer("https://app.clinic.example:8443/api/record/guide/cancel", entity, BaseStringResponse.class, true, commitPrescriptionButton);

                                materialDialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog materialDialog) {
                                HttpParams entity = new HttpParams();
                                entity.l("token", StoragePaths.authToken);
                                entity.l("recordNo", classicalOrder.getRecordNo());
                                getDataFromServer("https://app.clinic.example:8443/api/record/guide/cancel", entity, BaseResponse.class, true, commitPrescriptionButton);
                                materialDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });

                    } else if ("无需修改".equals(commitPrescriptionButton.getText().toString().trim())) {
                        // 无需修改 confirms directly without a dialog and uses the same endpoint as
                        // 通过.
                        HttpParams entity = new HttpParams();
                        entity.l("token", StoragePaths.authToken);
                        entity.l("recordNo", classicalOrder.getRecordNo());
                        getDataFromServer("https://app.clinic.example:8443/api/record/guide/confirm", entity, BaseResponse.class, true, commitPrescriptionButton);
                    } else if ("通过".equals(commitPrescriptionButton.getText().toString().trim())) {
                        // Only onCancel sends guide/confirm; onConfirm just closes the dialog.
                        DialogUtils.showAlertDialog(mContext, "我同意，并为该处方签字转往" + classicalOrder.getPartnerName() + "药房处理。", "取消", "确定", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog materialDialog) {
                                materialDialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog materialDialog) {
                                HttpParams entity = new HttpParams();
                                entity.l("token", StoragePaths.authToken);
                                entity.l("recordNo", classicalOrder.getRecordNo());
                                getDataFromServer("https://app.clinic.example:8443/api/record/guide/confirm", entity, BaseResponse.class, true, commitPrescriptionButton);
                                materialDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                }
            });
            // Finished and commented orders get the 案例分享 action. The treatment effect is requested
            // only when a recordNo exists.
            if ("complete".equals(classicalOrder.getHandleStatus()) || "orderComment".equals(classicalOrder.getHandleStatus()) || "orderCommentAgain".equals(classicalOrder.getHandleStatus()) || "uncomplete".equals(classicalOrder.getHandleStatus())) {
                toolbarRightText.setText("案例分享");
                toolbarRightText.setOnClickListener(this);
                toolbarRightText.setVisibility(View.VISIBLE);
                if (classicalOrder.getRecordNo() != null && !classicalOrder.getRecordNo().equals("")) {
                    HttpParams entity = new HttpParams();
                    entity.l("token", StoragePaths.authToken);
                    entity.l("recordNo", classicalOrder.getRecordNo());
                    getDataFromServer("https://app.clinic.example:8443/api/record/effectDetail", entity, ObtainTreatmentFeedbackResponse.class, true, commitPrescriptionButton);
                }
            } else {
                toolbarRightText.setVisibility(View.GONE);
            }
            // Both 0 and -1 mean no voucher.
            if (classicalOrder != null && classicalOrder.getVoucherId() != 0 && classicalOrder.getVoucherId() != -1) {
                applyVoucherPrice(classicalOrder.getVoucher());
            }
        }
        // This listener is attached even when classicalOrder is null, as long as initView did not
        // return early above.
        deletePrescriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showAlertDialog(mContext, "是否删除该看诊？", "不删除", "删除", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog materialDialog) {
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog materialDialog) {
                        materialDialog.dismiss();
                        // The request is sent only from onCancel; onConfirm just closes.
                        // orderRow's prescriptionNo wins over classicalOrder's recordNo. When both
                        // are null, only the token is sent.
                        HttpParams httpParams = new HttpParams();
                        httpParams.l("token", StoragePaths.authToken);
                        if (orderRow != null) {
                            httpParams.l("prescriptionNo", orderRow.getPrescriptionNo());
                        }else if (classicalOrder != null){
                            httpParams.l("recordNo", classicalOrder.getRecordNo());
                        }
                        getDataFromServer("https://app.clinic.example:8443/api/userPrescription/delete", httpParams, DeleteResponse.class, true, null);

                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
        });

    }
}
