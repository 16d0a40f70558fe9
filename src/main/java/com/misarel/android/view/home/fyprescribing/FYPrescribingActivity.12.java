package com.misarel.android.view.home.fyprescribing;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.misarel.android.R;
import com.misarel.android.adapter.MedicineTypeAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Prescribing screen that runs in one of two modes, chosen once in initView from the "fz_gf"
 * intent extra: plaster when the extra is "fz_gaofang", liquid otherwise. The mode is kept in both
 * type and prescription's handle type, and the two are set to the same value.
 */
public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView tvAddPrescription;
    private ImageView ivFollowUpList;
    private RelativeLayout rlDiagnosis;
    private TextView tvUnitPrice;
    private ImageView ivEditMedicineList;
    private RadioButton rbTangZheSha;
    private TextView tvCommitPrescription;
    private ImageView iv_fragment_present_user;
    private RadioButton rbTangZhuYiXian;
    private TextView tv_service_money;
    private ImageView ivAccountIcon;
    private AppCompatCheckBox cbFollowUpList;
    private TextView tv_title_voucher;
    private MedicinalType type;
    private TextView tvSelectAccount;
    private ImageView ivMoneyDetail;
    private RecyclerView rvPrescription;
    private TextView tv_service_money_one;
    private ImageView ivDiagnosisImg;
    private ImageView imgPharmacy;
    private TextView tvDiagnosisType;
    private ImageView ivDiagnosisImg1;
    private TextView tvPharmacyName;
    private TextView tvShowJian;
    private ImageView ivDiagnosisImg1Delete;
    private TextView tvPriceTitle;
    private TextView tvPlasterC;
    private ImageView ivTongueImg;
    private TextView tvMedicineHint;
    private TextView tvPlasterB;
    private ImageView ivTongueImg1;
    private TextView tvUnitPriceTitle;
    private TextView tvPlasterA;
    private ImageView ivTongueImg1Delete;
    private TextView tvVoucherTitle;
    private TextView tvEverdayDecot;
    private TextView tvRootIdea;
    private TextView tvSumPrice;
    private TextView tvUnit;
    private TextView tvMsgUser;
    private TextView tvSelectPharmacy;
    private TextView tvEverydayTitle;
    private TextView tvPhoneName;
    private TextView tvGaofangType;
    private TextView tvCiDecot;
    private TextView tvUserAge;
    private TextView tvTitleEstimate;
    private TextView tvGongDecot;
    private TextView tvHeightName;
    private TextView tvMedicineEveryday;
    private TextView tvTypeDecot;
    private TextView tvWeightName;
    private TextView tvTitleCi;
    private TextView tvText4;
    private TextView tvMl;
    private TextView textView3;
    private TextView tvYongyao;
    private TextView tvToolbarTitle;
    private TextView tvPastSickName;
    private TextView tvFuyao;
    private TextView tvToolbarRight;
    private TextView tvListTitle;
    private TextView tvAllergicHistoryTitle;
    private TextView tvYizhu;
    private TextView tvTypeTips;
    private TextView tvHistoricalVisit;
    private TextView tvBeizhu;
    private TextView estimateG;
    private TextView tvUserSex;
    private TextView tvPeiyao;
    private TextView estimate_hint;
    private TextView tvShowMedicineName;
    private TextView tv_hour_peiyao;
    private TextView et_diagnosis_srevice;
    private TextView tvUserName;
    private TextView tv_hour_peiyao1;
    private TextView tvTongueCount;
    private TextView tvConditionRecord;
    private RecyclerView recyclerDecoct;
    private RecyclerView rvEpitope;
    private TextView tvEysCount;
    private TextView tvZhusuTitle;
    private NestedScrollView nested_scroll_view;
    private RecyclerView rcyPic;
    private EditText etAge;
    private TextView tvDiagnosisTitle;
    private RecyclerView rcyHistoricalVisit;
    private EditText etPhone;
    private TextView tvExamination;
    private MedicineTypeAdapter mAdapter;
    private EditText etName;
    private TextView tvPicture;
    private EditText etSex;
    private TextView tvEys;
    private EditText etHeight;
    private TextView tvTongue;
    private EditText etWeight;
    private TextView tvPharmacy;
    private EditText etDiagnosisMoney;
    private TextView tvOtherTitle;
    private TextView tvPictureCount;
    private EditText etAllergicHistory;
    private TextView et_diagnosis_money;
    private TextView tvAgeType;
    private EditText etPastSick;
    private TextView tv_diagnosis_srevice_title;
    private TextView tvPrescriptionDiagnoseMoney;
    private EditText etDiagnosis;
    private TextView tvPhysiotherHint;
    private TextView tvSelectUser;
    private EditText etZhusu;
    private TextView tvFollowHint;
    private TextView tvDiagnosisMoneyTitle;
    private EditText etFollowUpList;
    private View viewInput;
    private TextView tvDiagnosisTypeTitle;
    private EditText etDiscount;
    private LinearLayout llHistoricalVisit;
    private TextView tvHistoricalVisitMore;
    private EditText etTakeTime;
    private LinearLayout isSHow;
    private TextView tv_prescription_money;
    private EditText etDayCount;
    private LinearLayout ll_fragment_present_user;
    private TextView tv_prescription_money_discount;
    private EditText et_taboo_select;
    private LinearLayout ll_layout_lifa;
    private TextView tv_tips_str;
    private EditText etDoseCount;
    private LinearLayout llPlasterPackage;
    private TextView tvVoucherNum;
    private EditText etAmount;
    private TextView tvVoucherMoney;
    private EditText editTextDoctorRemark;
    private LinearLayout llLiquidShow;
    private TextView tvDecotcMoney;
    private EditText et_everyday_agent;
    private LinearLayout ll_estimate;
    private TextView tvTotal;
    private EditText dispensing_day;
    private LinearLayout followUpListLayout;
    private TextView tvPrescriptionTotal;
    private EditText etExamination;
    private RelativeLayout rlVoucher;
    private TextView tv_vouche_content;
    private EditText et_medicine_advice;
    private RelativeLayout llNotShowMedicine;
    private TextView tvVoucheMoneyShow;
    private ImageView ivSelectIcon;
    private LinearLayout llEtPhone;
    /**
     * Built eagerly so the adapter gets a non-null list. It is still empty when the adapter is
     * created.
     */
    private List<MedicinalTypeItem> medicinalTypeItems = new ArrayList<>();
    /**
     * Created with the activity, so it is never null here. initView fills in the handle type
     * before anything else in that method reads it.
     */
    public ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();

    /**
     * The base handling runs first, then the message is shown as a toast.
     */
    @Override
    protected void doGetErrorData(String msg) {
        super.doGetErrorData(msg);
        ToastUtils2.showToast(msg);
    }

    /**
     * Order matters here. Every view is bound and the mode is fixed before updateTextSizes, the
     * handler message, initData, initListeners and showTakeTimeDialog run, so none of those calls
     * sees an unbound field or an unset type.
     */
    @Override
    protected void initView() {

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from crashing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        followUpListLayout = findViewById(R.id.ll_follow_up_list);
        tvYongyao = findViewById(R.id.tv_yongyao);
        tvFuyao = findViewById(R.id.tv_fuyao);
        tvYizhu = findViewById(R.id.tv_yizhu);
        tvBeizhu = findViewById(R.id.tv_beizhu);
        tvPeiyao = findViewById(R.id.tv_peiyao);
        tv_hour_peiyao = findViewById(R.id.tv_hour_peiyao);
        tv_hour_peiyao1 = findViewById(R.id.tv_hour_peiyao1);
        tvTitleEstimate = findViewById(R.id.estimate_type);
        // etDayCount is bound to this same id further down, so both names refer to one view.
        tvMedicineEveryday = findViewById(R.id.et_medicine_everyday);
        tvTitleCi = findViewById(R.id.tv_title_ci);
        tvMl = findViewById(R.id.tv_ml);
        tvGaofangType = findViewById(R.id.tv_gaofang_type);
        tvPriceTitle = findViewById(R.id.tv_price_title);
        tvMedicineHint = findViewById(R.id.tv_medicine_hint);
        tvUnitPriceTitle = findViewById(R.id.tv_unit_price_title);
        tvVoucherTitle = findViewById(R.id.tv_voucher_title);
        tvSumPrice = findViewById(R.id.tv_sum_price);
        tvPhysiotherHint = findViewById(R.id.tv_physiother_hint);
        tvFollowHint = findViewById(R.id.tv_follow_hint);
        tvOtherTitle = findViewById(R.id.tv_other_title);
        // Bound to the same view id as etDiagnosisMoney below. Both fields hold one view, so text
        // set through either shows in both.
        et_diagnosis_money = findViewById(R.id.et_diagnosis_money);
        tv_diagnosis_srevice_title = findViewById(R.id.tv_diagnosis_srevice_title);
        tvConditionRecord = findViewById(R.id.ondition_record);
        tvZhusuTitle = findViewById(R.id.tv_zhusu_title);
        tvDiagnosisTitle = findViewById(R.id.tv_diagnosis_title);
        tvExamination = findViewById(R.id.tv_examination);
        tvPicture = findViewById(R.id.tv_picture);
        tvEys = findViewById(R.id.tv_eys);
        tvTongue = findViewById(R.id.tv_tongue);
        tvPharmacy = findViewById(R.id.tv_pharmacy);
        tvUserSex = findViewById(R.id.tv_user_sex);
        tvUserAge = findViewById(R.id.tv_user_age);
        tvHeightName = findViewById(R.id.tv_height_name);
        tvWeightName = findViewById(R.id.tv_weight_name);
        tvText4 = findViewById(R.id.tv_text4);
        textView3 = findViewById(R.id.textView3);
        tvPastSickName = findViewById(R.id.tv_pastSick_name);
        tvAllergicHistoryTitle = findViewById(R.id.tv_allergic_history_title);
        tvHistoricalVisit = findViewById(R.id.tv_historical_visit);
        tvMsgUser = findViewById(R.id.tv_msg_user);
        tvUserName = findViewById(R.id.tv_user_name);
        tvPhoneName = findViewById(R.id.tv_iphone_name);
        tvTongueCount = findViewById(R.id.tv_tongue_count);
        tvEysCount = findViewById(R.id.tv_eys_count);
        ivDiagnosisImg = findViewById(R.id.iv_diagnosis_img);
        ivDiagnosisImg1 = findViewById(R.id.iv_diagnosis_img1);
        ivDiagnosisImg1Delete = findViewById(R.id.iv_diagnosis_img1_delete);
        ivTongueImg = findViewById(R.id.iv_tongue_img);
        ivTongueImg1 = findViewById(R.id.iv_tongue_img1);
        ivTongueImg1Delete = findViewById(R.id.iv_tongue_img1_delete);
        viewInput = findViewById(R.id.view_input);
        tvRootIdea = findViewById(R.id.tv_root_idea);
        recyclerDecoct = findViewById(R.id.recyclerView_decoct);
        rlDiagnosis = findViewById(R.id.rl_diagnosis);
        llEtPhone = findViewById(R.id.ll_et_phone);
        ivMoneyDetail = findViewById(R.id.iv_money_detail);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvListTitle = findViewById(R.id.tv_list_title);
        ivAccountIcon = findViewById(R.id.iv_account_icon);
        tvSelectAccount = findViewById(R.id.tv_select_account);
        ivSelectIcon = findViewById(R.id.iv_select_icon);
        tvSelectUser = findViewById(R.id.tv_select_user);
        tvToolbarRight = findViewById(R.id.tv_toolbar_right);
        rvEpitope = findViewById(R.id.rv_epitope);
        tvPictureCount = findViewById(R.id.tv_picture_count);
        rcyPic = findViewById(R.id.rcy_pic);
        tvAgeType = findViewById(R.id.tv_age_type);
        etPhone = findViewById(R.id.et_phone);
        etName = findViewById(R.id.et_name);
        etSex = findViewById(R.id.et_sex);
        etAge = findViewById(R.id.et_age);
        etHeight = findViewById(R.id.height);
        etWeight = findViewById(R.id.weight);
        etZhusu = findViewById(R.id.et_zhusu);
        etDiagnosis = findViewById(R.id.et_diagnosis);
        etAllergicHistory = findViewById(R.id.et_allergic_history);
        etPastSick = findViewById(R.id.et_pastSick);
        tvSelectUser = findViewById(R.id.tv_select_user);
        ivSelectIcon = findViewById(R.id.iv_select_icon);
        tvDiagnosisTypeTitle = findViewById(R.id.tv_diagnosis_type);
        // Same id as et_diagnosis_money above; see that field for the shared-view effect.
        etDiagnosisMoney = findViewById(R.id.et_diagnosis_money);
        tvDiagnosisMoneyTitle = findViewById(R.id.tv_diagnosis_money_title);
        tvPrescriptionDiagnoseMoney = findViewById(R.id.tv_prescription_diagnose_money);
        llHistoricalVisit = findViewById(R.id.ll_historical_visit);
        tvHistoricalVisitMore = findViewById(R.id.tv_historical_visit_more);
        rcyHistoricalVisit = findViewById(R.id.rcy_historical_visit);
        cbFollowUpList = findViewById(R.id.cb_follow_up_list);
        etFollowUpList = findViewById(R.id.et_follow_up_list);
        tv_prescription_money = findViewById(R.id.tv_prescription_money);
        tv_prescription_money_discount = findViewById(R.id.tv_prescription_money_discount);
        tv_title_voucher = findViewById(R.id.tv_title_voucher);
        tv_tips_str = findViewById(R.id.tv_tips_str);
        tvVoucherNum = findViewById(R.id.tv_voucher_num);
        rlVoucher = findViewById(R.id.rl_voucher);
        tvVoucherMoney = findViewById(R.id.tv_voucher_money);
        tvDecotcMoney = findViewById(R.id.tv_decotc_money);
        tvTotal = findViewById(R.id.tv_total);
        tvPrescriptionTotal = findViewById(R.id.tv_prescription_total);
        tv_vouche_content = findViewById(R.id.tv_vouche_content);
        tvVoucheMoneyShow = findViewById(R.id.tv_voucher_money_show);
        etDiscount = findViewById(R.id.et_use_medicine_discount);
        // The click goes to this activity's onClick, so that method must handle the
        // iv_specifications id.
        findViewById(R.id.iv_specifications).setOnClickListener(this::onClick);
        ivFollowUpList = findViewById(R.id.follow_up_list);
        llNotShowMedicine = findViewById(R.id.ll_not_show_medicine);
        tvShowMedicineName = findViewById(R.id.tv_show_medicine_name);
        AppCompatCheckBox cbNotShowMedicine = findViewById(R.id.cb_not_show_medicine);
        tvAddPrescription = findViewById(R.id.addPrescription);
        rvPrescription = findViewById(R.id.rv_prescription);
        etTakeTime = findViewById(R.id.et_use_medicine_time);
        // Same view as tvMedicineEveryday; reads and writes through either field affect the same
        // widget.
        etDayCount = findViewById(R.id.et_medicine_everyday);
        et_taboo_select = findViewById(R.id.et_taboo_select);
        tvUnitPrice = findViewById(R.id.tv_unit_price);
        etDoseCount = findViewById(R.id.et_medicine_ml);
        ivEditMedicineList = findViewById(R.id.tv_edit_medicine_list);
        isSHow = findViewById(R.id.isSHow);
        etAmount = findViewById(R.id.et_medicine_sum);
        nested_scroll_view = findViewById(R.id.nested_scroll_view);
        editTextDoctorRemark = findViewById(R.id.et_doctor_remark);
        tvCommitPrescription = findViewById(R.id.tv_commit_prescription);
        et_everyday_agent = findViewById(R.id.et_everyday_agent);
        dispensing_day = findViewById(R.id.dispensing_day);
        iv_fragment_present_user = findViewById(R.id.iv_fragment_present_user);
        ll_fragment_present_user = findViewById(R.id.ll_fragment_present_user);
        tv_service_money = findViewById(R.id.tv_service_money);
        et_medicine_advice = findViewById(R.id.et_medicine_advice);
        etExamination = findViewById(R.id.et_examination);
        rbTangZheSha = findViewById(R.id.many);
        rbTangZhuYiXian = findViewById(R.id.single);
        ll_layout_lifa = findViewById(R.id.ll_layout_lifa);
        et_diagnosis_srevice = findViewById(R.id.et_diagnosis_srevice);
        tv_service_money_one = findViewById(R.id.tv_service_money_one);

        // larger font scale leaves room for fewer columns
        if (PreferenceHelper.getFloatPreference(this, PreferenceHelper.textSizeKey, 1f) > 1) {
            // The second argument 1 is StaggeredGridLayoutManager.VERTICAL, so the span count is
            // the number of columns.
            rvEpitope.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        } else {
            rvEpitope.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
        }
        rvEpitope.setItemAnimator(new DefaultItemAnimator());
        // The adapter is attached only after the layout manager is chosen, so the first layout
        // already uses the right column count.
        mAdapter = new MedicineTypeAdapter(medicinalTypeItems);
        rvEpitope.setAdapter(mAdapter);
        tvPictureCount.setVisibility(View.VISIBLE);
        tvDiagnosisType = findViewById(R.id.tv_haldertype);
        tvShowJian = findViewById(R.id.tv_show_jian);
        llPlasterPackage = findViewById(R.id.ll_plaster_package);

        tvPlasterA = findViewById(R.id.tv_plaster_a);
        tvPlasterB = findViewById(R.id.tv_plaster_b);
        tvPlasterC = findViewById(R.id.tv_plaster_c);

        tvEverdayDecot = findViewById(R.id.tv_everyday);
        tvUnit = findViewById(R.id.tv_unit);
        tvEverydayTitle = findViewById(R.id.tv_everyday_title);
        tvCiDecot = findViewById(R.id.tv_ci);
        tvGongDecot = findViewById(R.id.tv_gong);
        tvTypeDecot = findViewById(R.id.tv_prescription_unit);
        llLiquidShow = findViewById(R.id.ll_ml);
        tvTypeTips = findViewById(R.id.tv_type_tips);
        estimateG = findViewById(R.id.estimate_g);
        estimate_hint = findViewById(R.id.estimate_hint);
        ll_estimate = findViewById(R.id.estimate_ll);

        imgPharmacy = findViewById(R.id.iv_pharmacy_img);
        tvPharmacyName = findViewById(R.id.tv_pharmacy_name);
        tvSelectPharmacy = findViewById(R.id.tv_select_pharmacy);

        // A missing extra gives null, which isEmpty treats as empty, so the equals call never runs
        // on null. Any value other than "fz_gaofang", including none at all, falls through to the
        // liquid branch.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
            // The plaster branch also fixes the decoct medicine code and its display label. The
            // liquid branch leaves both as the bean's defaults, so code reading them must handle
            // liquid orders where they were never set here.
            prescription.setHandleType(MedicinalType.plaster);
            prescription.setDecoctMedicine("c");
            prescription.setDecoctMedicineCN("流浸膏");
            tvToolbarTitle.setText("膏方辅诊");
            tvListTitle.setText("体     质");
            // Kept equal to the handle type set just above, so checks on either one agree.
            type = MedicinalType.plaster;
            // The estimate row is visible only in plaster mode; the liquid branch hides it. Any
            // new mode must set its visibility explicitly.
            ll_estimate.setVisibility(View.VISIBLE);
            estimate_hint.setText("(每包约为20克)");
        } else {
            // type is assigned before it is passed on, so prescription and type start out
            // matching.
            type = MedicinalType.liquid;
            prescription.setHandleType(type);
            tvListTitle.setText("立     法");
            ll_estimate.setVisibility(View.GONE);
        }

        updateTextSizes();
        messageHandler.sendEmptyMessage(1);
        initData();
        initListeners();
        showTakeTimeDialog();
    }
}
