package com.misarel.android.view;

import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.LastTowResonpse;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ScreenUtils;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PrescriptionView;
import com.lzy.okgo.model.HttpParams;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener,
        MedicalRecordViews.MedicalRecordListener, PrescriptionView.PrescriptionAddListener,
        FollowUpFormView.FollowUpFormListener,
        PrescriptionPanel.OnPanelClickListener, View.OnClickListener {

    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();// 订单
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();// 病情
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();// 方子的实体
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();// 代金券
    private int ageMonth;

    private String channel;
    private String workNo;
    private String memberNo; // 会员编号
    private float screenDensity;
    private String medicinalType;
    private TextView ageView;
    private TextView clearButton;
    private PrescriptionListAdapter prescriptionAdapter2;
    private float changeRatio;
    private PermissionHelper dialogHelper;

    private String tongueImgPath = "";

    private String partnerNo = "";
    private List<String> dirtyIds = new ArrayList<>();

    private PatientFormViews formViews;
    private MedicalRecordViews classicalView;
    private PrescriptionView bindingHolder;
    private FollowUpFormView detailViews;
    private int powderAmount = 0;
    private PrescriptionPanel adviceViews;
    private int pageIndex = 0;

    private List<String> imageUrls = new ArrayList<>();
    /**
     * -1 means no position has been chosen in the share dialog yet.
     */
    private int payDialogState = -1;

    private int counter = 0;

    /**
     * 按保存的字号比例设置各控件字体
     */
    private void applyTextScale() {
        // All text sizes are 15 times the saved scale. For example, a scale of 1.3 gives 19.5. The
        // default is 1.0 when nothing is stored.
        screenDensity = PreferenceHelper.getFloatPreference(this, PreferenceHelper.textSizeKey, 1.0f);
        ageView.setTextSize(screenDensity * 15);
        clearButton.setTextSize(screenDensity * 15);
        formViews.msgUser.setTextSize(screenDensity * 15);
        formViews.selectAccount.setTextSize(screenDensity * 15);
        formViews.iphoneName.setTextSize(screenDensity * 15);
        formViews.phoneInput.setTextSize(screenDensity * 15);
        formViews.selectUser.setTextSize(screenDensity * 15);
        formViews.userName.setTextSize(screenDensity * 15);
        formViews.nameInput.setTextSize(screenDensity * 15);
        formViews.userSex.setTextSize(screenDensity * 15);
        formViews.sexInput.setTextSize(screenDensity * 15);
        formViews.userAge.setTextSize(screenDensity * 15);
        formViews.ageInput.setTextSize(screenDensity * 15);
        formViews.ageType.setTextSize(screenDensity * 15);
        formViews.heightName.setTextSize(screenDensity * 15);
        formViews.heightInput.setTextSize(screenDensity * 15);
        formViews.textView3.setTextSize(screenDensity * 15);
        formViews.weightName.setTextSize(screenDensity * 15);
        formViews.weightInput.setTextSize(screenDensity * 15);
        formViews.text4.setTextSize(screenDensity * 15);
        formViews.pastSickName.setTextSize(screenDensity * 15);
        formViews.pastSickInput.setTextSize(screenDensity * 15);
        formViews.allergyTitle.setTextSize(screenDensity * 15);
        formViews.allergyInput.setTextSize(screenDensity * 15);
        formViews.historicalVisit.setTextSize(screenDensity * 15);
        formViews.historicalVisitMore.setTextSize(screenDensity * 15);
        classicalView.conditionRecord.setTextSize(screenDensity * 15);
        classicalView.rootIdeaButton.setTextSize(screenDensity * 15);
        classicalView.zhusuTitle.setTextSize(screenDensity * 15);
        classicalView.zhusuInput.setTextSize(screenDensity * 15);
        classicalView.diagnosisTitle.setTextSize(screenDensity * 15);
        classicalView.diagnosisInput.setTextSize(screenDensity * 15);
        classicalView.examinationLabel.setTextSize(screenDensity * 15);
        classicalView.examinationInput.setTextSize(screenDensity * 15);
        classicalView.pictureLabel.setTextSize(screenDensity * 15);
        classicalView.pictureCount.setTextSize(screenDensity * 15);
        classicalView.eyeLabel.setTextSize(screenDensity * 15);
        classicalView.eyeCount.setTextSize(screenDensity * 15);
        classicalView.tongueLabel.setTextSize(screenDensity * 15);
        classicalView.tongueCount.setTextSize(screenDensity * 15);
        classicalView.formulaLabel.setTextSize(screenDensity * 15);
        classicalView.unfoldButton.setTextSize(screenDensity * 15);
        classicalView.pharmacyLabel.setTextSize(screenDensity * 15);
        classicalView.pharmacyName.setTextSize(screenDensity * 15);
        classicalView.selectPharmacyButton.setTextSize(screenDensity * 15);
        classicalView.diseaseHistoryLabel.setTextSize(screenDensity * 15);
        classicalView.surfaceLabel.setTextSize(screenDensity * 15);
        classicalView.taiyinLabel.setTextSize(screenDensity * 15);
        classicalView.yangmingLabel.setTextSize(screenDensity * 15);
        classicalView.compoundLabel.setTextSize(screenDensity * 15);
        classicalView.pathogenesisInput.setTextSize(screenDensity * 15);
        classicalView.fourSymptomsLabel.setTextSize(screenDensity * 15);
        classicalView.fourCardsInput.setTextSize(screenDensity * 15);
        //增删药方
        bindingHolder.prescriptionMsgText.setTextSize(screenDensity * 15);
        bindingHolder.addPrescriptionText.setTextSize(screenDensity * 15);
        detailViews.otherTitleText.setTextSize(screenDensity * 15);
        detailViews.diagnosisMoneyTitleText.setTextSize(screenDensity * 15);
        detailViews.diagnosisMoneyEdit.setTextSize(screenDensity * 15);
        detailViews.diagnosisServiceTitleText.setTextSize(screenDensity * 15);
        detailViews.diagnosisServiceText.setTextSize(screenDensity * 15);
        detailViews.voucherTitleText.setTextSize(screenDensity * 15);
        detailViews.tipsText.setTextSize(screenDensity * 15);
        detailViews.voucherNumText.setTextSize(screenDensity * 15);
        detailViews.voucherMoneyText.setTextSize(screenDensity * 15);
        detailViews.priceHintText.setTextSize(screenDensity * 15);
        detailViews.showMedicineNameText.setTextSize(screenDensity * 15);
        detailViews.physiotherHintText.setTextSize(screenDensity * 15);
        detailViews.followUpListEdit.setTextSize(screenDensity * 15);
        detailViews.followHintText.setTextSize(screenDensity * 15);
        detailViews.followTeacherHintText.setTextSize(screenDensity * 15);
        detailViews.followUpTeacherText.setTextSize(screenDensity * 15);
        detailViews.teacherHintText.setTextSize(screenDensity * 15);
        detailViews.patientText.setTextSize(screenDensity * 15);
        detailViews.patientText1.setTextSize(screenDensity * 15);
        detailViews.hintEarningsText.setTextSize(screenDensity * 15);
        detailViews.hintTitleText.setTextSize(screenDensity * 15);
        detailViews.yesNameText.setTextSize(screenDensity * 15);
        detailViews.noNameText.setTextSize(screenDensity * 15);
        //下面的几个按钮
        adviceViews.priceTitle.setTextSize(screenDensity * 15);
        adviceViews.prescriptionMoneyDiscount.setTextSize(screenDensity * 15);
        adviceViews.prescriptionMoney.setTextSize(screenDensity * 15);
        adviceViews.medicineHint.setTextSize(screenDensity * 15);
        adviceViews.prescriptionDiagnoseMoney.setTextSize(screenDensity * 15);
        adviceViews.diagnosisType.setTextSize(screenDensity * 15);
        adviceViews.decoctionMoney.setTextSize(screenDensity * 15);
        adviceViews.unitPriceTitle.setTextSize(screenDensity * 15);
        adviceViews.voucherTitle.setTextSize(screenDensity * 15);
        adviceViews.voucherContent.setTextSize(screenDensity * 15);
        adviceViews.voucherMoneyShow.setTextSize(screenDensity * 15);
        adviceViews.sumPrice.setTextSize(screenDensity * 15);
        adviceViews.prescriptionTotal.setTextSize(screenDensity * 15);
        adviceViews.total.setTextSize(screenDensity * 15);
        adviceViews.commitCirculate.setTextSize(screenDensity * 15);
        adviceViews.commitPrescription.setTextSize(screenDensity * 15);
        // Both casts assume the parent containers stay a RelativeLayout and a LinearLayout.
        // Changing either container in the layout throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailViews.followUpTeacherEarningsEdit.getLayoutParams();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) detailViews.followUpListLayout.getLayoutParams();
        // Exact float comparison: only a stored scale of exactly 1.0f or 1.3f gets the
        // width-specific layout below. Values between 1.3 and 1.45 (e.g. 1.2f or 1.4f) fall
        // through every branch and keep the current margins and hint text.
        if (screenDensity == 1.0f) {
            // 老师佣金比例的ViewPosition
            if (ScreenUtils.getScreenWidth() <= 1080) {
                detailViews.hintEarningsText.setText("从本次诊疗服务费的           %作为老师指导酬金");
                layoutParams1.height = 100;
                detailViews.followUpListLayout.setLayoutParams(layoutParams1);
            } else if (ScreenUtils.getScreenWidth() >= 1440) {
                layoutParams.leftMargin = 580;
                detailViews.followUpTeacherEarningsEdit.setLayoutParams(layoutParams);
                detailViews.hintEarningsText.setText("从本次诊疗服务费的                 %作为老师指导酬金");
            } else {
                layoutParams.leftMargin = 440;
                detailViews.followUpTeacherEarningsEdit.setLayoutParams(layoutParams);
                detailViews.hintEarningsText.setText("从本次诊疗服务费的                 %作为老师指导酬金");
            }
            detailViews.patientText.setText("(患者不可见)");
            detailViews.patientText1.setVisibility(View.GONE);
        } else if (screenDensity == 1.3f) {
            if (ScreenUtils.getScreenWidth() <= 1080) {
                detailViews.hintEarningsText.setText("从本次诊疗服务费的       %作为老师指导酬金");
                layoutParams1.height = 180;
                detailViews.followUpListLayout.setLayoutParams(layoutParams1);
                layoutParams.leftMargin = 550;
                detailViews.followUpTeacherEarningsEdit.setLayoutParams(layoutParams);
            } else if (1080 < ScreenUtils.getScreenWidth() && ScreenUtils.getScreenWidth() < 1440) {
                detailViews.hintEarningsText.setText("从本次诊疗服务费的            %作为老师指导酬金");
                layoutParams.leftMargin = 550;
                detailViews.followUpTeacherEarningsEdit.setLayoutParams(layoutParams);
            } else {
                layoutParams1.height = 230;
                detailViews.followUpListLayout.setLayoutParams(layoutParams1);
                layoutParams.leftMargin = 780;
                detailViews.followUpTeacherEarningsEdit.setLayoutParams(layoutParams);
                detailViews.hintEarningsText.setText("从本次诊疗服务费的                 %作为老师指导酬金");
            }
        } else if (screenDensity >= 1.45f) {
            if (ScreenUtils.getScreenWidth() <= 1080) {
                detailViews.hintEarningsText.setText("从本次诊疗服务费的           %作为老师指导酬金");
            } else {
                detailViews.hintEarningsText.setText("从本次诊疗服务费的          %作为老师指导酬金");
            }
            layoutParams.leftMargin = 630;
            detailViews.followUpTeacherEarningsEdit.setLayoutParams(layoutParams);
        }
    }


    /**
     * 检查麦克风权限，未授权时发起申请
     */
    private boolean checkRecordPermission() {
        if (dialogHelper == null) {
            // These two statics must be set before the PermissionHelper is built, and only the
            // first call sets them. A later caller that changes them will not affect an existing
            // helper.
            StoragePaths.cachedAccount = "使用麦克风功能能：";
            StoragePaths.cachedName = "为了您能够发送语音消息、导师帮诊的指导意见以及记录语音到医案记录中";
            dialogHelper = new PermissionHelper(mContext);
        }
        // Returns false while the request is pending. Both callbacks are empty, so a grant does
        // not resume the action; the caller has to check again.
        if (dialogHelper.lacksPermission(mContext, "android.permission.RECORD_AUDIO")) {
            dialogHelper.requestPermission("获取麦克风权限", new PermissionHelper.PermissionCallback() {
                @Override
                public void doAfterGrand(String... strings) {
                }

                @Override
                public void doAfterDenied(String... strings) {
                }
            }, "android.permission.RECORD_AUDIO");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 分页请求老师列表
     */
    private void loadTeachers() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", "teacher");
        params.put("limit", 20);
        params.put("start", pageIndex);
        params.put("status", "common");
        getDataFromServer("https://app.clinic.example:8443/api/doctor/teacher/list", params, TeacherBeanResponse.class, false, null);
    }


    /**
     * 最近两次就诊记录
     */
    private void loadLastTow() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("memberNo", memberNo);
        // The params are built regardless, but nothing is requested when memberNo is empty or
        // null.
        if (!TextUtils.isEmpty(memberNo)) {
            getDataFromServer("https://app.clinic.example:8443/api/record/lastTow", params, LastTowResonpse.class,
                    true, null);
        }
    }

    /**
     * 加载饮片的价格
     */
    private void loadMedicinePrices() {
        long parserToLong = 0;
        // The version stays 0 unless the doctor's status name is "已认证". Only then is the stored
        // version for this work number and partnerNo sent.
        if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null) {
            if ("已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {
                // The key joins the current work number and partnerNo, so each area/shop pair
                // keeps its own stored version. The ternary reads the same preference up to three
                // times, and the last read casts it to Long.
                parserToLong = PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, 0L) == null
                        || PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, 0L) == "" ? 0
                        : ((Long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, 0L)).longValue();
            }
        }
        HttpParams headers = new HttpParams();
        headers.put("token", StoragePaths.authToken);
        headers.put("areaNo", workNo);
        headers.put("shopNo", partnerNo);
        headers.put("version", parserToLong);
        getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v2/default", headers, GetAllMedicinesPesponse.class,
                true, null);
    }

    /**
     * 这个方法是从server获取病人的信息
     */
    private void findPatient(String phone) {
        // Only fills in a default channel type. An existing one is never overwritten.
        if (TextUtils.isEmpty(orderData.getChannelType())) {
            orderData.setChannelType("saoyisao");
        }
        HttpParams headers = new HttpParams();
        headers.put("token", StoragePaths.authToken);
        // Only an all-digit string is treated as a mobile number. An empty string fails the match
        // and falls back to memberNo. A null phone throws here.
        if (phone.matches("\\d+")) {
            headers.put("mobileNo", phone);
        } else {
            headers.put("memberNo", memberNo);
        }
        // The server lookup runs only for channel "Show" or when the "gaoActivity" extra is
        // present. Otherwise only the last two visits are loaded, and that needs a non-empty
        // memberNo.
        if ("Show".equals(channel) || !TextUtils.isEmpty(getIntent().getStringExtra("gaoActivity"))) {
            getDataFromServer("https://app.clinic.example:8443/api/doctor/findMemByMobile", headers, GetPatientInfResponse.class,
                    true, null);
        } else {
            loadLastTow();
        }
    }

    /**
     * 分享弹窗提示
     */
    private void showPickerDialog() {
        DialogUtils.showSharePageDialog(this, new DialogUtils.ShareListener() {
            @Override
            public void onSharePhoto(Dialog dialog, int position) {

            }

            @Override
            public void onShareSession(Dialog dialog, String bitmap) {
            }

            // Only the moments and WeChat callbacks submit. Moments stores its position in
            // payDialogState first. WeChat leaves payDialogState as it was, which is -1 if never
            // set.
            @Override
            public void onShareMoments(Dialog dialog, int position) {
                payDialogState = position;
                submitRecord();
            }

            @Override
            public void onShareWeChat(Dialog dialog, String imgPath) {
                submitRecord();
            }

            @Override
            public void onShareLink(Dialog dialog, String micMediaPath) {
            }
        });
    }

    /**
     * 用本地药材数据刷新药方列表
     */
    private void refreshPrescriptions() {
        List<String> medicineNames = new ArrayList<>();
        medicineNames.clear();
        // Streams and Optional need API 24. Below that, the local medicine data is not merged, but
        // the adapter refresh and delayed reset below still run.
        if (Build.VERSION.SDK_INT >= 24) {
            // Null prescriptions and null item lists are skipped. The set removes repeated ids, so
            // each medicine is queried once even if several prescriptions share it.
            Set<String> allIds = prescriptions.stream()
                    .filter(Objects::nonNull)
                    .flatMap(prescription -> Optional.ofNullable(prescription.getList())
                            .orElse(Collections.emptyList())
                            .stream())
                    .map(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean::getId)
                    .collect(Collectors.toSet());

            // 批量查询数据库
            Map<String, List<GetAllMedicineResponse.DataBean>> mappers = new HashMap<>();


            // An empty id set skips the database call and leaves an empty map.
            if (!allIds.isEmpty()) {
                // Grouped by id because the query can return more than one row per id. Each id
                // maps to every matching row.
                mappers = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this).queryByIds(
                        MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo, new ArrayList<>(allIds)))
                        .stream().collect(
                                Collectors.groupingBy(
                                        GetAllMedicineResponse.DataBean::getId,
                                        Collectors.toList()
                                ));

            }
            // 批量处理所有prescription
            Map<String, List<GetAllMedicineResponse.DataBean>> finalMappers = mappers;


            // Inside this lambda, prescription is the list element and not the prescription field.
            prescriptions.forEach(prescription -> forEachPrescriptionItem(finalMappers, prescription));
        }
        // Posting to the RecyclerView's queue makes the rescale and full rebind run after the
        // current layout pass instead of during it.
        bindingHolder.recyclerPrescription.post(new Runnable() {
            @Override
            public void run() {
                prescriptionAdapter2.setPageScale(medicinalType, changeRatio);
                prescriptionAdapter2.notifyDataSetChanged();
            }
        });
        // This runs 300 ms after the refresh. dirtyIds and counter are reset before
        // setupPercentOptions and refreshPrescriptionView, so both start from empty state.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 清空脏数据
                dirtyIds.clear();
                counter = 0;
                setupPercentOptions();
                refreshPrescriptionView();
            }
        }, 300);
    }
}
