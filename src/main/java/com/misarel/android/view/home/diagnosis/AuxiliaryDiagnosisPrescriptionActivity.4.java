package com.misarel.android.view.home.diagnosis;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.adapter.InquiryListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.fyprescribing.FyInterrogationActivity;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.warkiz.widget.IndicatorSeekBar;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that binds its views in findViews and routes their clicks to its own onClick. Most of the
 * setup below runs only when the screen is opened with status "修改手机号".
 */
public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView buildPrescriptionList;
    private TextView headerText; //加工费
    private TextView loadShopData; //药费
    private TextView prescriptionDiagnoseMoneyText; //诊费
    private TextView confirmClearPrescription;
    private TextView noteHintLabel;
    private TextView ageTypeView;
    private TextView diagnosisServiceTitleText; //诊疗服务费标题
    private TextView feeLabelText;
    private TextView amountLabel; //服药
    private TextView followUpListLabelText; //复诊清单
    private TextView addText;
    private TextView addPrescriptionText; //添加
    private TextView chufangMsgText; //处方消息
    private TextView pharmacyText; //药房信息
    private TextView dosageLabel; //搜索处方
    private TextView detailTitleText;
    private TextView bingjiText; //病机
    private TextView couponLabel;
    private TextView textB;
    private TextView biaoweiText; //表位
    private TextView amountTagLabel; //太阴
    private TextView methodLabel; //阳阴
    private TextView packageLabel; //四证
    private TextView biaoliText; //表里
    private TextView counterText; //六病
    private TextView statusLabel; //宣天
    private TextView degreeText;
    private TextView conditionRecordText; //病症记录
    private TextView stockLabel;
    private TextView diagnosisTitleText;
    private TextView hintView;
    private TextView eysText;
    private TextView medicineLabel;
    private TextView pulseLabel;
    private TextView msgUserText; //信息
    private TextView iphoneNameText; //手机号文本
    private TextView ageLabel; //姓名
    private TextView userSexText; //性别
    private TextView heightLabel; //年龄
    private TextView diagnosisLabel; //身高
    private TextView prescriptionLabel;
    private TextView genderLabel;
    private TextView mobileLabel;
    private TextView memberLabel;
    private TextView allergicHistoryTitleText; //药物过敏史标题
    private TextView discountLabel; //历史就诊信息
    private TextView countLabel;
    private ImageView tongueImageView; //舌诊图片1
    private ImageView closeImage; //舌诊图片2
    private ImageView backImage;
    private CheckBox returnFlagCheckBox; //复诊清单
    private AppCompatCheckBox agreeCheck; //不明示
    private TextView publicSettingView;
    private ImageView partnerLabelImage;
    private TextView partnerNameText;
    private TextView doctorLabel;
    private RelativeLayout diagnosisLayout; //诊断模式布局
    private ImageView moneyDetailImage; //诊疗费详情图
    private TextView diagnosisServiceEdit;    //诊疗服务费
    private TextView processingFeeText;
    private TextView liuBingLabel;
    private IndicatorSeekBar dosageSeekBar;
    private TextView historicalVisitMoreText;   //更多按钮
    private RecyclerView historicalVisitRecyclerView; //历史就诊集合
    private LinearLayout phoneLayout;
    private LinearLayout bottomLayout;
    private ImageView presentPartyUserImage;
    private ImageView arrowImage;
    private RecyclerView inquiryRecyclerView; //问诊列表
    private LinearLayout inquiryAnswerLayout; //问诊布局
    private LinearLayout addPrescriptionLayout; //添加处方布局
    private TextView labelText;
    private TextView decotcMoneyText;
    private TextView doseLabel;
    private EditText discountInput; //处方优惠输入框
    private NestedScrollView scrollView; //滚动视图
    private EditText fourCardsEdit;
    private EditText complexEdit;
    private TextView everydayAgentEdit;
    private EditText medicineEverydayEdit;
    private ImageView followUpListImage;  //复诊清单图标
    private TextView originLabel;
    private TextView dateText;
    private TextView prescriptionTotalText;
    private TextView dateLabel;
    private TextView discountAmount; //优惠金额
    private TextView noVoucherHint;
    private RelativeLayout layoutPercentList;
    private TextView deliveryLabel;
    private EditText medicineAdviceEdit;
    private TextView liuBingDetailLabel; //六病详情标签
    private TextView addPrescriptionButtonText; //处方添加按钮
    private RecyclerView exteriorAndInteriorRecyclerView; //表里
    private ImageView accountIconImage;
    private TextView memberTagText;
    private RecyclerView epitopeRecyclerView; //表位
    private RecyclerView herbList;
    private RecyclerView rvYang; //阳明
    private RecyclerView exteriorAndCardsRecyclerView;
    private RecyclerView rvMeridian; //六病
    private EditText followUpEditText;  // 复诊清单
    private LinearLayout basicInfoLayout; //基础信息
    private EditText phoneEdit; //输入手机号
    private EditText ageEdit; //基础信息
    private EditText sexEdit; //基础信息
    private EditText nameEdit; //基础信息
    private TextView ageUnitText; //年龄类型单位
    private TextView hintText; //基础信息
    private RecyclerView imageRecycler;
    private ImageView clearIcon;
    private EditText priceEdit;
    private TextView diagnosisMoneyTitleText; //诊费标题
    private TextView priceText;
    private TextView diagnosisTypeText; //诊断模式文本
    private EditText ageEdit2; //问诊
    private EditText diagnosisEdit; //问诊
    private EditText examinationEdit; //问诊
    private EditText pastSickEdit; //问诊
    private EditText allergyEdit; //问诊
    private TextView cookLabel; //图片
    private TextView imageCountText;
    private TextView loadingView;
    private ImageView eyeImageView; //诊断图片
    private ImageView addIcon;
    private TextView diagnosisImgHintView;
    private TextView diagnosisImgNameView; //eys图片名称
    private EditText heightEdit; //问诊
    private EditText weightEdit; //问诊
    private TextView copyLabel;
    private TextView packagingFeeText;
    private LinearLayout liuBingLayout;
    private MedicinalTypeAdapter medicinalTypeAdapter;
    private Intent intent; //跳转传参
    private String sex; //性别
    /**
     * Always stored in months: an age entered in 岁 is multiplied by 12 before it is saved here.
     */
    private int ageMonths; //年龄（月）
    private PatientInfEntity patientInfo; //患者信息
    private InquiryListAdapter diagnosisDetailAdapter;
    private Handler handler;
    private boolean isLoaded = false;
    private boolean isRequesting;
    private List<TabooBean> tabooList = new ArrayList<>();
    /**
     * Both lists start empty rather than null, so clear(), add() and size() are always safe on
     * them.
     */
    private List<FyInquiryAllBean.Data> inquiryDataList = new ArrayList<>();

    /**
     * Binds every view field, then sets up the history list, its add action and the first-run
     * notice, but only for status "修改手机号". With any other status, or none, only the bindings and
     * the click listeners are applied.
     */
    private void findViews() {
        buildPrescriptionList = (TextView) findViewById(R.id.tv_prive_detail);
        headerText = (TextView) findViewById(R.id.tv_jiagongfei);
        loadShopData = (TextView) findViewById(R.id.tv_yaofei);
        // priceText is bound to this same id further down, so both fields point at one view.
        prescriptionDiagnoseMoneyText = (TextView) findViewById(R.id.tv_prescription_diagnose_money);
        confirmClearPrescription = (TextView) findViewById(R.id.tv_voucher_title);
        noteHintLabel = (TextView) findViewById(R.id.tv_sum_price);
        ageTypeView = (TextView) findViewById(R.id.tv_other_title);
        diagnosisServiceTitleText = (TextView) findViewById(R.id.tv_diagnosis_srevice_title);
        feeLabelText = (TextView) findViewById(R.id.tv_title_voucher);
        amountLabel = (TextView) findViewById(R.id.tv_fuyong);
        // followUpEditText is bound to this same id further down, so both fields point at one
        // view.
        followUpListLabelText = (TextView) findViewById(R.id.et_follow_up_list);
        addText = (TextView) findViewById(R.id.tv_fuyong_day);
        addPrescriptionText = (TextView) findViewById(R.id.tv_add_prescription);
        chufangMsgText = (TextView) findViewById(R.id.tv_chufang_msg);
        pharmacyText = (TextView) findViewById(R.id.tv_pharmacy);
        dosageLabel = (TextView) findViewById(R.id.search_prescriptions);
        detailTitleText = (TextView) findViewById(R.id.tv_detail_title);
        bingjiText = (TextView) findViewById(R.id.tv_bingji);
        couponLabel = (TextView) findViewById(R.id.tv_text);
        // Bound to the same id as couponLabel, so text set through either field shows in one
        // place.
        textB = (TextView) findViewById(R.id.tv_text);
        biaoweiText = (TextView) findViewById(R.id.tv_biaowei);
        amountTagLabel = (TextView) findViewById(R.id.tv_taiyin);
        methodLabel = (TextView) findViewById(R.id.tv_yangyin);
        packageLabel = (TextView) findViewById(R.id.tv_sizheng);
        biaoliText = (TextView) findViewById(R.id.tv_biaoli);
        counterText = (TextView) findViewById(R.id.tv_liubing);
        statusLabel = (TextView) findViewById(R.id.tv_xuantian);
        degreeText = (TextView) findViewById(R.id.tv_degree);
        conditionRecordText = (TextView) findViewById(R.id.ondition_record);
        stockLabel = (TextView) findViewById(R.id.tv_zhusu_title);
        diagnosisTitleText = (TextView) findViewById(R.id.tv_diagnosis_title);
        hintView = (TextView) findViewById(R.id.tv_examination);
        eysText = (TextView) findViewById(R.id.tv_eys);
        medicineLabel = (TextView) findViewById(R.id.tv_tongue);
        pulseLabel = (TextView) findViewById(R.id.tv_toolbar_title);
        msgUserText = (TextView) findViewById(R.id.tv_msg_user);
        iphoneNameText = (TextView) findViewById(R.id.tv_iphone_name);
        ageLabel = (TextView) findViewById(R.id.tv_user_name);
        userSexText = (TextView) findViewById(R.id.tv_user_sex);
        heightLabel = (TextView) findViewById(R.id.tv_user_age);
        diagnosisLabel = (TextView) findViewById(R.id.tv_height_name);
        prescriptionLabel = (TextView) findViewById(R.id.textView3);
        genderLabel = (TextView) findViewById(R.id.tv_weight_name);
        mobileLabel = (TextView) findViewById(R.id.tv_text4);
        memberLabel = (TextView) findViewById(R.id.tv_pastSick_name);
        allergicHistoryTitleText = (TextView) findViewById(R.id.tv_allergic_history_title);
        discountLabel = (TextView) findViewById(R.id.tv_historical_visit);
        countLabel = (TextView) findViewById(R.id.tv_tongue_count);
        tongueImageView = (ImageView) findViewById(R.id.iv_tongue_img);
        closeImage = (ImageView) findViewById(R.id.iv_tongue_img1);
        backImage = (ImageView) findViewById(R.id.iv_tongue_img1_delete);
        agreeCheck = (AppCompatCheckBox) findViewById(R.id.cb_not_show_medicine);
        publicSettingView = (TextView) findViewById(R.id.tv_show_medicine_name);
        partnerLabelImage = (ImageView) findViewById(R.id.iv_pharmacy_img);
        partnerNameText = (TextView) findViewById(R.id.tv_pharmacy_name);
        doctorLabel = (TextView) findViewById(R.id.tv_select_pharmacy);
        diagnosisLayout = (RelativeLayout) findViewById(R.id.rl_diagnosis);
        moneyDetailImage = (ImageView) findViewById(R.id.iv_money_detail);
        diagnosisServiceEdit = (TextView) findViewById(R.id.et_diagnosis_srevice);
        processingFeeText = (TextView) findViewById(R.id.tv_service_money);
        diagnosisImgHintView = (TextView) findViewById(R.id.tv_eys_count);
        diagnosisImgNameView = (TextView) findViewById(R.id.tv_eye_name);
        liuBingLabel = (TextView) findViewById(R.id.tv_six_clear);
        dosageSeekBar = (IndicatorSeekBar) findViewById(R.id.custom_section_color);
        historicalVisitMoreText = (TextView) findViewById(R.id.tv_historical_visit_more);
        historicalVisitRecyclerView = (RecyclerView) findViewById(R.id.rcy_historical_visit);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_et_phone);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_fragment_present_user);
        presentPartyUserImage = (ImageView) findViewById(R.id.iv_fragment_present_user);
        presentPartyUserImage.setOnClickListener(this);
        arrowImage = (ImageView) findViewById(R.id.iv_present_party);
        arrowImage.setOnClickListener(this);
        inquiryRecyclerView = (RecyclerView) findViewById(R.id.rv_present_party_inquiry);
        inquiryAnswerLayout = (LinearLayout) findViewById(R.id.iv_present_party_inquiry_list);
        inquiryAnswerLayout.setOnClickListener(this);
        dosageLabel.setOnClickListener(this);
        addPrescriptionLayout = (LinearLayout) findViewById(R.id.addPrescription_ll);
        addPrescriptionText.setOnClickListener(this);
        findViewById(R.id.ll_not_show_medicine).setOnClickListener(this);
        labelText = (TextView) findViewById(R.id.tv_tit_present);
        decotcMoneyText = (TextView) findViewById(R.id.tv_decotc_money);
        doseLabel = (TextView) findViewById(R.id.tv_prescription_money);
        discountInput = (EditText) findViewById(R.id.et_use_medicine_discount); //处方优惠
        // A method reference to onClick behaves the same as passing this. Both forms appear in
        // this method.
        discountInput.setOnClickListener(this::onClick);
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        fourCardsEdit = (EditText) findViewById(R.id.four_cards);
        complexEdit = (EditText) findViewById(R.id.compound_pathogenesis);
        everydayAgentEdit = (TextView) findViewById(R.id.et_everyday_agent);
        medicineEverydayEdit = (EditText) findViewById(R.id.et_medicine_everyday);
        returnFlagCheckBox = (CheckBox) findViewById(R.id.cb_follow_up_list);
        followUpListImage = (ImageView) findViewById(R.id.follow_up_list);
        followUpListImage.setOnClickListener(this::onClick);
        returnFlagCheckBox.setOnClickListener(this::onClick);
        originLabel = (TextView) findViewById(R.id.tv_voucher_money_show);
        dateText = (TextView) findViewById(R.id.tv_vouche_content);
        prescriptionTotalText = (TextView) findViewById(R.id.tv_prescription_total);
        // setFlags replaces the paint's whole flag set, so anti-aliasing is set again here
        // alongside strike-through. Dropping it would leave this text jagged.
        prescriptionTotalText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
        discountAmount = (TextView) findViewById(R.id.tv_voucher_money);
        noVoucherHint = (TextView) findViewById(R.id.tv_voucher_num);
        deliveryLabel = (TextView) findViewById(R.id.tv_tips_str);
        layoutPercentList = (RelativeLayout) findViewById(R.id.rl_voucher);
        layoutPercentList.setOnClickListener(this::onClick);
        medicineAdviceEdit = (EditText) findViewById(R.id.et_medicine_advice);
        liuBingDetailLabel = (TextView) findViewById(R.id.tv_six_diseases);
        addPrescriptionButtonText = (TextView) findViewById(R.id.addPrescription);
        addPrescriptionButtonText.setOnClickListener(this::onClick);
        exteriorAndInteriorRecyclerView = (RecyclerView) findViewById(R.id.rv_exterior_and_interior);
        accountIconImage = (ImageView) findViewById(R.id.iv_account_icon);
        accountIconImage.setOnClickListener(this::onClick);
        memberTagText = (TextView) findViewById(R.id.tv_select_account);
        memberTagText.setOnClickListener(this::onClick);
        epitopeRecyclerView = (RecyclerView) findViewById(R.id.rv_epitope);
        herbList = (RecyclerView) findViewById(R.id.rv_lunar);
        rvYang = (RecyclerView) findViewById(R.id.rv_Yangming);
        exteriorAndCardsRecyclerView = (RecyclerView) findViewById(R.id.rv_exterior_and_cards);
        rvMeridian = (RecyclerView) findViewById(R.id.rv_six_diseases);
        followUpEditText = (EditText) findViewById(R.id.et_follow_up_list);
        basicInfoLayout = (LinearLayout) findViewById(R.id.user_ll);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        ageEdit = (EditText) findViewById(R.id.et_age);
        sexEdit = (EditText) findViewById(R.id.et_sex);
        sexEdit.setOnClickListener(this::onClick);
        findViewById(R.id.iv_specifications).setOnClickListener(this::onClick);
        nameEdit = (EditText) findViewById(R.id.et_name);
        ageUnitText = (TextView) findViewById(R.id.tv_age_type);
        ageUnitText.setOnClickListener(this::onClick);
        hintText = (TextView) findViewById(R.id.tv_select_user);
        hintText.setOnClickListener(this::onClick);
        imageRecycler = (RecyclerView) findViewById(R.id.rcy_pic);
        clearIcon = (ImageView) findViewById(R.id.iv_select_icon);
        priceEdit = (EditText) findViewById(R.id.et_diagnosis_money);
        diagnosisMoneyTitleText = (TextView) findViewById(R.id.tv_diagnosis_money_title);
        priceText = (TextView) findViewById(R.id.tv_prescription_diagnose_money);
        diagnosisTypeText = (TextView) findViewById(R.id.tv_diagnosis_type);
        ageEdit2 = (EditText) findViewById(R.id.et_zhusu);
        diagnosisEdit = (EditText) findViewById(R.id.et_diagnosis);
        examinationEdit = (EditText) findViewById(R.id.et_examination);
        pastSickEdit = (EditText) findViewById(R.id.et_pastSick);
        allergyEdit = (EditText) findViewById(R.id.et_allergic_history);
        cookLabel = (TextView) findViewById(R.id.tv_picture);
        imageCountText = (TextView) findViewById(R.id.tv_picture_count);
        loadingView = (TextView) findViewById(R.id.tv_commit_prescription);
        loadingView.setOnClickListener(this::onClick);
        eyeImageView = (ImageView) findViewById(R.id.iv_diagnosis_img);
        addIcon = (ImageView) findViewById(R.id.iv_diagnosis_img1_delete);
        // Same id as the earlier binding of diagnosisImgHintView, so this assignment leaves the
        // field unchanged.
        diagnosisImgHintView = (TextView) findViewById(R.id.tv_eys_count);
        heightEdit = (EditText) findViewById(R.id.height);
        weightEdit = (EditText) findViewById(R.id.weight);
        copyLabel = (TextView) findViewById(R.id.tv_prescription_money_discount);
        dateLabel = (TextView) findViewById(R.id.tv_total);
        LinearLayout ll = findViewById(R.id.ll_historical_visit);

        packagingFeeText = (TextView) findViewById(R.id.tv_service_money_one);

        adjustTextSizes2();


        // The branch only runs when the extra equals "修改手机号". A missing or empty extra is caught
        // by the isEmpty check first, so equals is never called on null.
        if (TextUtils.isEmpty(getIntent().getStringExtra("status")) || !getIntent().getStringExtra("status").equals("修改手机号")) {
        } else {
            handler.sendEmptyMessage(3);
            // setOnClickListener replaces the method-reference listener set earlier. Both go to
            // onClick, so the behaviour stays the same.
            ageUnitText.setOnClickListener(this);
            sexEdit.setOnClickListener(this);
            //问诊历史
            inquiryDataList.clear();
            inquiryDataList.add(new FyInquiryAllBean.Data());
            diagnosisDetailAdapter = new InquiryListAdapter(inquiryDataList);
            historicalVisitRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            // At most two rows are shown. For example, 5 entries show 2 rows plus the more button,
            // and 2 entries show both with no button. With the single placeholder here, size is 1,
            // so one row is shown and the button is hidden.
            if (inquiryDataList.size() > 2) {
                diagnosisDetailAdapter.setVisibleCount(2);  // 最多显示2条数据
            } else {
                diagnosisDetailAdapter.setVisibleCount(inquiryDataList.size()); // 不足2条则全部显示
            }
            if (inquiryDataList.size() > 2) {
                historicalVisitMoreText.setVisibility(View.VISIBLE);
            } else {
                historicalVisitMoreText.setVisibility(View.GONE);
            }
            // A missing inquiryId reads as 0, which selects the empty view mode. Any non-zero id
            // selects "看诊详情".
            if (getIntent().getIntExtra("inquiryId", 0)!=0){
                diagnosisDetailAdapter.setViewMode("看诊详情");
            }else{
                diagnosisDetailAdapter.setViewMode("");
            }

            // The adapter is attached after its visible count and mode are set, so the first
            // layout already uses them.
            historicalVisitRecyclerView.setAdapter(diagnosisDetailAdapter);
            diagnosisDetailAdapter.setActionListener(new InquiryListAdapter.InquiryActionListener() {
                @Override
                public void onViewDetailClicked(int position) {

                }
                @Override
                public void onAddFyClicked() {
                    // The checks run in order: phone, name, sex, age. The first empty one shows
                    // its toast, scrolls the page to the top and stops, so nothing is launched
                    // until all four are filled.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
                        ToastUtils2.showToast("手机号不能为空");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (TextUtils.isEmpty(nameEdit.getText().toString().trim())){
                        ToastUtils2.showToast("姓名不能为空");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (TextUtils.isEmpty(sexEdit.getText().toString().trim())){
                        ToastUtils2.showToast("性别不能为空");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (TextUtils.isEmpty(ageEdit.getText().toString().trim())){
                        ToastUtils2.showToast("年龄不能为空");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    // "岁" means the age is in years and is converted to months, so 3 becomes 36.
                    // Any other unit text is taken as months already. parseInt accepts only
                    // whole-number text, and anything else, such as "3.5", throws
                    // NumberFormatException here.
                    if (ageUnitText.getText().toString().equals("岁")){
                        ageMonths=Integer.parseInt(ageEdit.getText().toString().trim())*12;
                    }else{
                        ageMonths=Integer.parseInt(ageEdit.getText().toString().trim());
                    }

                    // Only "男" and "女" are mapped. Any other text leaves sex at its previous
                    // value, which is null if it was never set.
                    if (sexEdit.getText().toString().trim().equals("男")){
                        sex="MALE";
                    }else if (sexEdit.getText().toString().trim().equals("女")){
                        sex="FEMALE";
                    }

                    // intent is a field, so these extras stay on it. A later click overwrites the
                    // same keys instead of starting fresh.
                    intent.putExtra("sex", sex);
                    intent.putExtra("agemonth", ageMonths);

                    intent.putExtra("status", "新问诊单");
                    // The type is passed through unchanged from the extras this screen was opened
                    // with. It may be null if the caller gave none.
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("kaifang_leixing", "经典辅助");

                    intent.setClass(AuxiliaryDiagnosisPrescriptionActivity.this,FyInterrogationActivity.class);
                    // The result comes back to onActivityResult under request code 10001, so that
                    // handler must match this number.
                    startActivityForResult(intent,10001);
                }

            });


            //首次进入时弹出说明框
            if (TextUtils.isEmpty(PreferenceHelper.getPreference(AuxiliaryDiagnosisPrescriptionActivity.this, PreferenceHelper.isClassisTypeKey, "").toString())) {
                DialogUtils.showMessageDialog(AuxiliaryDiagnosisPrescriptionActivity.this, "first", "经方辅诊系统会根据患者问诊单的内容进行经方的算法推论。\n" +
                        "    经方辅诊系统会自动将经典经方的基础病机、四证、表里计算出来。 医生也可以根据自己的判断，选择四证、表里、或者不透过四证与 表里，仅透过全解病机的匹配度来进行选方。\n" +
                        "    若选择六病（选填）来选择处方时，则系统将不再采用AI辅诊 推论的病机，而采用经典经方中六病与四证的基础方干进行处方的 筛选。医生用户可自行选择是否采取六病四证的方干搜寻模式。\n" +
                        "    关于病传的多张处方开立方式：采用AI辅诊推论的处方暂不支 持病传观的处方开立。若需要在辅诊界面中开立合乎病传的多张处方， 医生用户可以自行透过六病四证搜寻方干的方式，或直接搜寻经方来 选择多张处方。\n", new DialogUtils.ConfirmDismissListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Confirming only closes the dialog. onDismiss does nothing, so closing
                        // the dialog either way has no further effect.
                        dialog.cancel();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }

        }

    }
}
