/*
 * Shows a read-only preview of one prescription order passed in by intent: patient details, sick
 * state, images, prescriptions, fees and totals. It also decides which action buttons appear,
 * based on the change flag, the tag and the pay status. Each action sends a request through
 * getDataFromServer, and doGetDataSuccess branches on the reply type to do the next step. The next
 * step may fill the feedback panels, share a link to WeChat, open the prescription editor with
 * orderData or close the screen. orderData is changed in place by the copy, edit and inquiry paths
 * before it is handed to ZfPrescriptionActivity, so after those paths it no longer matches what is
 * shown. The sharing paths read feedbackData and isThisReturnVisit, and the copy path reads the
 * five keep flags, which its dialog sets before its cancel callback runs.
 */
package com.misarel.android.view.home.special;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.ImagePreviewAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.request.OpenPrescriptionRequest;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.DeleteResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.ObtainTreatmentFeedbackResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.common.okhttp.response.UserInqueryTodayResponse;
import com.misarel.android.common.okhttp.response.VoucherInfoResponse;
import com.misarel.android.common.okhttp.response.medical.GetAllPictureResponse;
import com.misarel.android.common.okhttp.response.medical.UploadPictureResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.consilia.PictureListActivity;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.misarel.android.view.home.special.adapter.PrescriptionDetailAdapter;
import com.misarel.android.widget.dialog.BottomDialogBuilder;
import com.misarel.android.widget.dialog.MenuItemData;
import com.misarel.android.widget.dialog.OnMenuItemSelectedListener;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 处方预览--- 包含诊断处方 图片部分 中药处方  其他部分
 */

public class ZfOnlineAppointPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prescriptions of the order, taken from orderData in initView; the confirm button builds one
     * medicine list per entry to check for conflicts and quotas, and sends nothing when this is
     * null.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList;
    /**
     * Medicine catalogue parsed from the "medicine" preference JSON; it stays null when that
     * preference is empty, and confirming then stops with a toast asking to update the catalogue.
     */
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private List<String> list = new ArrayList<>();
    /**
     * Order from the "dataBean" extra; when it is null, initView fills nothing and wires only the
     * delete button.
     */
    private ClassicalOrderResponse.DataBean orderData;
    private PrescriptionDetailAdapter prescriptionAdapter;
    /**
     * Built only by the confirm button, so the confirm dialog's OK handler, which reads its
     * recordNo, can run only after that click.
     */
    private OpenPrescriptionRequest openPrescriptionRequest;

    private TextView followUpText;//复诊
    private TextView heightText;//身高
    private TextView weightText;//体重
    private TextView pastSickText;//既往史
    private TextView examinationText;//检查结果
    private TextView complaintText;//诊断
    private TextView prescriptionMoneyText;//处方金额
    private TextView prescriptionTotalText;
    private TextView prescriptionDiagnoseMoneyText;//诊断费用
    private TextView distributePriceText;//配送费
    private TextView decoctionMoneyText;//煎药费
    private TextView voucherMoneyText;//优惠金额
    private LinearLayout bottomLayout;//最下层
    private TextView diagnosisMoneyText;//诊断金额
    private TextView totalText;//总计
    private TextView prescriptionDiscountText;//处方金额
    private LinearLayout otherLayout; //其他信息
    /**
     * Value of the "tag" extra; it is consulted only when the order has no pay status.
     */
    private String tagValue;
    private TextView commitPrescriptionText;

    private LinearLayout followUpLayout;
    private LinearLayout userPhoneLayout;
    private TextView allergicHistoryText;// 过敏史
    private TextView conditionRecordText; //诊断记录
    private TextView complaintTitleText;
    private TextView diagnosisTitleText;//诊断
    private TextView diagnosisMoneyTitle;//诊断费 title
    private TextView diagnosisTypeText;
    private TextView pictureTitleText;
    private TextView deletePrescriptionText;//删除处方
    /**
     * Value of the "change" extra; any non-empty value puts the screen in edit mode with a 修改
     * button, and the edit paths forward it to ZfPrescriptionActivity.
     */
    private String changeFlag;
    private RecyclerView pictureRecycler;//病情图片

    private TextView sexText;//主诉

    //下面的是本次疗效反馈的数据显示
    private RecyclerView supplementRecycler;//疗效补充图片
    private ImageView treatmentEffectImage;
    private TextView treatmentEffectText;//疗效补充说明
    private TextView treatmentEffectTypeText; // 本次就诊状态
    private LinearLayout thisTreatmentEffectLayout; // 复诊第一次的复诊内容显示框
    private TextView commitConfirmText;//确认提交按钮

    private TextView thisTreatmentEffectText;//按钮
    private List<String> diagnosisImages;//诊断图片

    private LinearLayout isNewLayout;//初诊 显示这些重复的
    private TextView isNewComplaintText; //主诉
    private TextView isNewDiagnosisText; //诊断
    private TextView isNewAllergicText; //过敏史
    private RecyclerView isNewPictureRecycler; //图片
    private TextView isNewPastSickText;//既往史

    private RecyclerView presentRecycler;

    private TextView nameText;//姓名
    private TextView sexTextView;//性别
    private TextView ageText;//年龄
    private TextView ageTypeText;//月 岁
    private TextView phoneText;//电话


    private TextView toolbarRightText;//分享
    /**
     * Sent as voucherId with sign 1 on direct confirmation; nothing in this class assigns it after
     * this initializer.
     */
    private int voucherId = -1;
    /**
     * Lines of "A和B" for medicine pairs that must not be combined, each line ending in a newline;
     * rebuilt per prescription, then replaced by the text for all prescriptions.
     */
    private String pairConflictText = "";//配对信息
    /**
     * Lines of name, amount and unit for medicines above their quota, built the same way as the
     * pair text.
     */
    private String overquotaText = "";//超出限定信息
    private String voucherCode = "";
    private IWXAPI wxApi;
    /**
     * Starts as an empty DataBean so sharing can read returnVisitList before the feedback reply
     * arrives; a non-null feedback reply replaces it.
     */
    private ObtainTreatmentFeedbackResponse.DataBean feedbackData = new ObtainTreatmentFeedbackResponse.DataBean();
    /**
     * Image URLs of the first visit, filled from the feedback reply only for return visits; when
     * it is non-empty, sharing this visit asks how to handle the images.
     */
    private List<String> newDiagnosisImages = new ArrayList<>();
    /**
     * Set only when the feedback reply has returnVisitFlag "y", which is also the only branch that
     * shows the button opening the feedback form that reads it.
     */
    private ObtainTreatmentFeedbackResponse.DataBean returnVisitData;
    private TextView urgentPriceText;
    /**
     * Urgent fee in cents from the trade order; it stays 0 when there is no urgent price and is
     * added into every total.
     */
    private int urgentPriceValue;
    /**
     * Keep flags set by the copy dialog: "y" keeps that part. Member, prescription and sick-state
     * parts default to kept, while treatment and doctor remark default to "" and are cleared
     * unless chosen.
     */
    private String memberFlag = "y";
    private String prescriptionFlag = "y";
    private String sickStateFlag = "y";
    private String treatmentFlag = "";
    private String doctorRemarkFlag = "";
    /**
     * True when only this visit is shared and false when all visits of the chain are shared; it
     * selects where the chief complaint text for the share comes from.
     */
    private boolean isThisReturnVisit;
    /**
     * Supplement image URLs from the feedback reply; it stays null when the reply has none.
     */
    private List<String> supplementImages;


    @Override
    protected void initView() {
        // All three extras are read before any view work, because the button setup below depends
        // on changeFlag and tagValue.
        Intent intent = getIntent();
        orderData = (ClassicalOrderResponse.DataBean) intent.getSerializableExtra("dataBean");
        changeFlag = intent.getStringExtra("change");
        tagValue = intent.getStringExtra("tag");

        // The catalogue is read once here, so a catalogue updated elsewhere is not seen until the
        // screen is opened again.
        String jsonMedicine = (String) PreferenceHelper.getPreference(mContext, "medicine", "");
        if (!TextUtils.isEmpty(jsonMedicine)) {
            medicineList = JsonUtils.parseList(jsonMedicine, GetAllMedicineResponse.DataBean.class);
        }

        isNewPastSickText = findViewById(R.id.isNew_allergic_pastSick);
        toolbarRightText = findViewById(R.id.tv_toolbar_right);//分享
        toolbarRightText.setText("分享");
        toolbarRightText.setOnClickListener(this);
        distributePriceText = findViewById(R.id.tv_distribute_price);//配送费用

        toolbarRightText.setTextColor(Color.parseColor("#333333"));

        supplementRecycler = findViewById(R.id.rcy_pic_wen);
        phoneText = findViewById(R.id.et_phone);//电话
        nameText = findViewById(R.id.et_name);//姓名
        sexTextView = findViewById(R.id.et_sex);//性别
        ageText = findViewById(R.id.et_age);
        sexText = findViewById(R.id.et_zhusu);//主诉
        complaintText = findViewById(R.id.et_diagnosis);//诊断
        allergicHistoryText = findViewById(R.id.et_allergic_history);//过敏史

        isNewPictureRecycler = findViewById(R.id.rcy_pic_is_new);

        followUpLayout = findViewById(R.id.ll_follow_up_list);
        ageTypeText = findViewById(R.id.tv_age_type);
        voucherMoneyText = findViewById(R.id.tv_voucher_money);//优惠金额
        prescriptionTotalText = findViewById(R.id.tv_prescription_total);
        totalText = findViewById(R.id.tv_total);//总计
        prescriptionDiagnoseMoneyText = findViewById(R.id.tv_prescription_diagnose_money);
        followUpText = findViewById(R.id.et_follow_up_list);

        LinearLayout userLl = findViewById(R.id.user_ll);
        userPhoneLayout = findViewById(R.id.ll_user_phone);//电话的布局
        examinationText = findViewById(R.id.et_examination);//检查结果
        treatmentEffectText = findViewById(R.id.et_treatment_effect_explain);

        bottomLayout = findViewById(R.id.ll_layout_bottom);//最下面的布局
        conditionRecordText = findViewById(R.id.ondition_record);//标题
        heightText = findViewById(R.id.height);//身高
        weightText = findViewById(R.id.weight);//体重
        pastSickText = findViewById(R.id.et_pastSick);//既往史
        complaintTitleText = findViewById(R.id.tv_zhusu_title);// 主诉
        diagnosisTitleText = findViewById(R.id.tv_diagnosis_title);//诊断
        diagnosisMoneyTitle = findViewById(R.id.tv_diagnosis_money_title);//诊断费用
        diagnosisTypeText = findViewById(R.id.tv_diagnosis_type);
        deletePrescriptionText = findViewById(R.id.tv_delete_prescription);//删除处方
        commitPrescriptionText = findViewById(R.id.tv_commit_prescription);//修改处方按钮
        diagnosisMoneyText = findViewById(R.id.et_diagnosis_money);//诊断费用
        pictureRecycler = findViewById(R.id.rcy_pic);//图片描述
        otherLayout = findViewById(R.id.ll_other);//其他布局
        prescriptionMoneyText = findViewById(R.id.tv_prescription_money);//处方金额
        prescriptionDiscountText = findViewById(R.id.tv_prescription_money_discount);//处方金额

        commitConfirmText = findViewById(R.id.tv_commit_confirm);//提交处方按钮
        commitConfirmText.setOnClickListener(this);

        thisTreatmentEffectText = findViewById(R.id.tv_this_treatment_effect);//本次疗效
        thisTreatmentEffectText.setOnClickListener(this);
        thisTreatmentEffectLayout = findViewById(R.id.ll_this_treatment_effect);
        treatmentEffectTypeText = findViewById(R.id.tv_treatment_effect_type);//疗效状态显示
        treatmentEffectImage = findViewById(R.id.iv_treatment_effect);
        isNewLayout = findViewById(R.id.isNew);

        isNewComplaintText = findViewById(R.id.isNew_zhusu);//主诉
        isNewDiagnosisText = findViewById(R.id.isNew_diagnosis);//诊断
        isNewAllergicText = findViewById(R.id.isNew_allergic_history);//过敏
        LinearLayout returnVisitTreatmentLl = findViewById(R.id.ll_this_more_treatment);
        pictureTitleText = findViewById(R.id.tv_picture);//图片描述
        presentRecycler = findViewById(R.id.present_recycler);
        decoctionMoneyText = findViewById(R.id.tv_decotc_money);
        urgentPriceText = findViewById(R.id.tv_vouche_urgentPrice);
        // All order-dependent display, the button state and the feedback request happen only
        // inside this block.
        if (orderData != null) {
            //处方详情
            otherLayout.setVisibility(View.VISIBLE);
            // The first prescription is expanded with setShowUp(true); this needs a non-empty list
            // whenever the list is non-null.
            if (orderData.getPrescriptions() != null) {
                orderData.getPrescriptions().get(0).setShowUp(true);
                List<ClassicalOrderResponse.DataBean.PrescriptionsBean> list = orderData.getPrescriptions();
                prescriptionAdapter = new PrescriptionDetailAdapter(list, this);
                presentRecycler.setLayoutManager(new LinearLayoutManager(mContext));
                presentRecycler.setAdapter(prescriptionAdapter);
                presentRecycler.setNestedScrollingEnabled(false);
                prescriptionAdapter.notifyDataSetChanged();
            }
            // Height is shown with a cm suffix only when it is non-null and non-empty; otherwise
            // the layout's own text stays.
            if (orderData.getHeight() != null) {//身高以cm为单位
                if (!"".equals(orderData.getHeight())) {
                    heightText.setText(orderData.getHeight() + "cm");
                }
            }
            if (orderData.getWeight() != null) {
                if (!"".equals(orderData.getWeight())) {
                    weightText.setText(orderData.getWeight() + "kg");
                }
            }
            // A null sick state or a null past history throws here and is swallowed, leaving the
            // field as laid out; the examination result below is handled the same way.
            try {
                if (!orderData.getSickState().getPastSick().isEmpty()) {
                    pastSickText.setText(orderData.getSickState().getPastSick());//既往史
                }
            } catch (Exception e) {
            }
            try {
                if (!orderData.getSickState().getExamination().isEmpty()) {
                    examinationText.setText(orderData.getSickState().getExamination());//检查结果
                }
            } catch (Exception e) {

            }

            // Age is stored in months. Up to 24 it is shown as months; above that it is shown in
            // years, rounded up: 30 gives 30/12+1 = 3 岁, 36 gives 3 岁, and 24 gives 24 月.
            if (orderData.getAgeMonth() <= 24) {
                ageTypeText.setText("月");
                ageText.setText(orderData.getAgeMonth() + "");
            } else {
                ageTypeText.setText("岁");
                if (orderData.getAgeMonth() % 12 == 0) {
                    ageText.setText(orderData.getAgeMonth() / 12 + "");
                } else {
                    ageText.setText(orderData.getAgeMonth() / 12 + 1 + "");
                }
            }
            phoneText.setText(orderData.getMobileNo());
            // A null sex leaves the text unset; any value other than MALE shows 女.
            if (orderData.getMemberSex() != null) {
                if (orderData.getMemberSex() == Sex.MALE) {
                    sexTextView.setText("男");
                } else {
                    sexTextView.setText("女");
                }
            }
            // For the inquiry channel the consultation fee was already paid, so both labels read
            // 已交诊金; every other channel labels it 补充诊金.
            if ("inquiry".equals(orderData.getChannelType())) {
                diagnosisMoneyTitle.setText("已交诊金:");
                diagnosisTypeText.setText("已交诊金");
            } else {
                diagnosisTypeText.setText("补充诊金");
                diagnosisMoneyTitle.setText("补充诊金:");
            }


            nameText.setText(orderData.getMemberName());
            // isNew "n" marks a return visit, so the titles say current condition and symptom
            // images instead of the first-visit wording.
            if (orderData.getIsNew() != null && orderData.getIsNew().equals("n")) {
                complaintTitleText.setText("当前病情");
                conditionRecordText.setText("当前病情");
                pictureTitleText.setText("症状图片");
            }
            if (orderData.getSickState() != null) {
                sexText.setText(orderData.getSickState().getBewrite());//主诉
                complaintText.setText(orderData.getSickState().getDiagnosis());
            }

            allergicHistoryText.setText(orderData.getAllergic());
            if (orderData.getTradeOrder() != null) {
                // Fees are in cents; a zero delivery fee is written directly as ¥0.00 instead of
                // going through the formatter.
                if (orderData.getTradeOrder().getDistributePrice() != 0) {
                    distributePriceText.setText("¥".concat(MedicineUtils.formatCentsToYuan(orderData.getTradeOrder().getDistributePrice())));
                } else {
                    distributePriceText.setText("¥0.00");
                }
                // The urgent price is nullable, so it is copied into urgentPriceValue only when
                // present, for the total below.
                if (orderData.getTradeOrder().getUrgentPrice() != null) {
                    urgentPriceValue = orderData.getTradeOrder().getUrgentPrice();
                    urgentPriceText.setText("¥".concat(MedicineUtils.formatCentsToYuan(orderData.getTradeOrder().getUrgentPrice())));
                }
            }
            decoctionMoneyText.setText("¥".concat(MedicineUtils.formatCentsToYuan(orderData.getHandleFee())));
            prescriptionDiscountText.setText("¥".concat(MedicineUtils.formatCentsToYuan(orderData.getAllPrescriptionPrice())));
            //复诊
            if (orderData.getReturnVisit() != 0) {
                followUpLayout.setVisibility(View.VISIBLE);
                followUpText.setText(orderData.getReturnVisit() + "");
            } else {
                followUpLayout.setVisibility(View.GONE);
                followUpText.setText("");
            }
            prescriptionDiscountText.setText("¥".concat(MedicineUtils.formatCentsToYuan(orderData.getAllPrescriptionPrice())));
            prescriptionDiagnoseMoneyText.setText("¥".concat(MedicineUtils.formatFloatCents((orderData.getInquiryPrice()))));
            // The inquiry channel leaves the inquiry price out of the total because it was already
            // paid, and other channels add it. Example: prescriptions 5000, delivery 1000,
            // handling 500 and urgent 0 give 6500 cents for inquiry, and 8500 for another channel
            // with an inquiry price of 2000.
            if ("inquiry".equals(orderData.getChannelType())) {
                if (orderData.getTradeOrder() != null) {
                    totalText.setText("¥".concat(MedicineUtils.formatCentsToYuan(orderData.getAllPrescriptionPrice() + orderData.getTradeOrder().getDistributePrice() + orderData.getHandleFee() + urgentPriceValue)));
                } else {
                    totalText.setText("¥".concat(MedicineUtils.formatCentsToYuan(orderData.getAllPrescriptionPrice() + orderData.getHandleFee() + urgentPriceValue)));
                }
            } else {
                if (orderData.getTradeOrder() != null) {
                    totalText.setText("¥".concat(MedicineUtils.formatFloatCents(orderData.getAllPrescriptionPrice() + orderData.getInquiryPrice() + orderData.getTradeOrder().getDistributePrice() + orderData.getHandleFee() + urgentPriceValue)));
                } else {
                    totalText.setText("¥".concat(MedicineUtils.formatFloatCents(orderData.getAllPrescriptionPrice() + orderData.getInquiryPrice() + orderData.getHandleFee() + urgentPriceValue)));
                }
            }
            diagnosisMoneyText.setText("¥".concat(MedicineUtils.formatFloatCents(orderData.getInquiryPrice())));

            // This overrides the VISIBLE set at the top of the block: fee details stay visible
            // only for fully paid orders.
            if ("completepay".equals(orderData.getPayStatus())) {
                otherLayout.setVisibility(View.VISIBLE);
            } else {
                otherLayout.setVisibility(View.GONE);
            }

            // Unpaid orders whose Chinese handle status reads 微信处方 hide the patient phone row.
            if (!"completepay".equals(orderData.getPayStatus()) && orderData.getHandleStatusCN().equals("微信处方")) {
                userPhoneLayout.setVisibility(View.GONE);
            }

            // With a non-empty change flag the main button edits. Waiting-for-confirmation orders
            // also show the confirm button and hide delete and share; other orders show delete and
            // hide confirm.
            if (!"".equals(changeFlag) && changeFlag != null) {
                //等待确认
                if ("waitConfirm".equals(orderData.getHandleStatus())) {
                    deletePrescriptionText.setVisibility(View.GONE);
                    commitPrescriptionText.setText("修改");
                    commitConfirmText.setVisibility(View.VISIBLE);
                    toolbarRightText.setVisibility(View.GONE);//隐藏分享
                    commitPrescriptionText.setBackgroundResource(R.drawable.spape_status_bg_5);
                } else {
                    deletePrescriptionText.setVisibility(View.VISIBLE);
                    commitPrescriptionText.setText("修改");
                    commitPrescriptionText.setBackgroundResource(R.drawable.spape_status_bg_5);
                    commitConfirmText.setVisibility(View.GONE);
                }
            } else {
                // With no pay status, the inner completepay test cannot match, so a non-empty tag
                // hides both buttons. Without a tag, the copy button (复制开方) is shown.
                if (orderData.getPayStatus() == null) {
                    if (!"".equals(tagValue) && tagValue != null) {
                        if ("completepay".equals(orderData.getPayStatus())) {//已完成显示复制处方按钮
                            deletePrescriptionText.setVisibility(View.GONE);
                            commitPrescriptionText.setText("复制开方");
                            commitPrescriptionText.setTextColor(Color.parseColor("#333333"));
                            commitPrescriptionText.setBackgroundResource(R.drawable.salesman_edit_e5);//复制开方 背景
                        } else {
                            deletePrescriptionText.setVisibility(View.GONE);
                            commitPrescriptionText.setVisibility(View.GONE);
                        }
                    } else {
                        deletePrescriptionText.setVisibility(View.GONE);
                        commitPrescriptionText.setText("复制开方");
                        commitPrescriptionText.setTextColor(Color.parseColor("#333333"));
                        commitPrescriptionText.setBackgroundResource(R.drawable.salesman_edit_e5);//复制开方 背景
                        commitPrescriptionText.setVisibility(View.VISIBLE);
                    }
                } else {
                    //已完成显示复制处方按钮
                    if ("completepay".equals(orderData.getPayStatus())) {
                        deletePrescriptionText.setVisibility(View.GONE);
                        commitPrescriptionText.setText("复制开方");
                        commitPrescriptionText.setTextColor(Color.parseColor("#333333"));
                        commitPrescriptionText.setBackgroundResource(R.drawable.salesman_edit_e5);//复制开方 背景
                    } else {
                        deletePrescriptionText.setVisibility(View.GONE);
                        commitPrescriptionText.setVisibility(View.GONE);
                    }
                }
            }


            // MainActivity.doctorInfo is read as shared static state; third-party organisations
            // viewing classic ("s") orders get no bottom action bar.
            if ("third".equals(MainActivity.doctorInfo.getOrgType()) && "s".equals(orderData.getIsClassics()))
            {
                bottomLayout.setVisibility(View.GONE);
            }


            if (orderData.getSickState() != null) {
                // Diagnosis images are a comma-separated URL string shown in a three-column grid;
                // a null or empty string hides the grid.
                if (orderData.getSickState().getDiagnosisImg() != null && !orderData.getSickState().getDiagnosisImg().equals("")) {
                    diagnosisImages = new ArrayList<>();
                    try {
                        diagnosisImages.addAll(Arrays.asList(orderData.getSickState().getDiagnosisImg().split(",")));
                    } catch (Exception es) {
                        diagnosisImages.add(orderData.getSickState().getDiagnosisImg());
                    }
                    pictureRecycler.setLayoutManager(new GridLayoutManager(this, 3));
                    pictureRecycler.setItemAnimator(new DefaultItemAnimator());
                    RecyclerView.Adapter adapter = new ImagePreviewAdapter(this, diagnosisImages);
                    pictureRecycler.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    pictureRecycler.setVisibility(View.GONE);
                }
            } else {
                pictureRecycler.setVisibility(View.GONE);
            }
            //处方列表
            prescriptionList = orderData.getPrescriptions();
            // The label decides the action: 复制开方 opens the copy dialog and 修改 opens the editor.
            // Both compare the label text set above, so changing those strings changes the
            // behaviour.
            commitPrescriptionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commitPrescriptionText.getText().toString().trim().equals("复制开方")) {
                        copyPrescription();//弹出
                    }
                    if ("修改".equals(commitPrescriptionText.getText())) {
                        Intent intent = new Intent(mContext, ZfPrescriptionActivity.class);
                        // Before editing, totals are turned back into per-unit values by dividing
                        // by zfNum: treatmentNum 14 with zfNum "2" becomes 7, and price 9000
                        // becomes 4500. zfNum must parse as a non-zero integer, or the click
                        // throws.
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : orderData.getPrescriptions()) {
                            prescriptionsBean.setIsOrderPay(true);
                            prescriptionsBean.getZfNum();
                            prescriptionsBean.setTreatmentNum(prescriptionsBean.getTreatmentNum() / Integer.parseInt(prescriptionsBean.getZfNum()));
                            prescriptionsBean.setPrescriptionPrice(prescriptionsBean.getPrescriptionPrice() / Integer.parseInt(prescriptionsBean.getZfNum()));
                        }
                        // The changed order is passed as a serializable extra and this screen
                        // finishes, so returning does not show the changed values.
                        intent.putExtra("updatePrescriptionSec", orderData);
                        if (!"".equals(changeFlag) && changeFlag != null) {
                            intent.putExtra("change", changeFlag);
                        }
                        startActivity(intent);
                        finish();
                    }
                }
            });
            // The treatment feedback is fetched only when the order has a record number; the reply
            // fills the first-visit and this-visit feedback panels in doGetDataSuccess.
            if (orderData.getRecordNo() == null || orderData.getRecordNo().equals("")) {
            } else {//查看本次疗效接口
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderData.getRecordNo());
                getDataFromServer("https://app.clinic.example:8443/api/record/effectDetail", params, ObtainTreatmentFeedbackResponse.class, true, commitPrescriptionText);
            }
        }


        // The delete button is wired even when orderData is null; the request then carries only
        // the token.
        deletePrescriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent from onCancel, while onConfirm only closes the
                // dialog; a DeleteResponse reply sets RESULT_OK and closes the screen.
                DialogUtils.showAlertDialog(mContext, "是否删除该看诊", "不删除", "删除", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                        //删除处方
                        HttpParams params = new HttpParams();
                        params.put("token", StoragePaths.authToken);
                        if (orderData != null) {
                            params.put("recordNo", orderData.getRecordNo());
                        }
                        getDataFromServer("https://app.clinic.example:8443/api/userPrescription/delete", params
                                , DeleteResponse.class, true, null);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
    }

    /**
     * The dialog's select callbacks store the five keep flags as the doctor chooses, and onCancel
     * then does the copy. The copy strips orderData in place according to those flags and either
     * opens the editor directly or first refreshes the price of the first prescription.
     */
    private void copyPrescription() {
        DialogUtils.showSkillDialog(this, "", "f", new DialogUtils.SkillSelectListener() {
            @Override
            public void onCancel() {
                // A copy becomes a scan-channel order; a return visit is turned into a first
                // visit, dropping its sick state and treatment.
                orderData.setChannelType("saoyisao");
                if (orderData.getIsNew() != null) {
                    if (!orderData.getIsNew().equals("y")) {
                        orderData.setIsNew("y");
                        orderData.setSickState(null);
                        orderData.setSickTreatment(null);
                    }
                } else
                    orderData.setIsNew("y");
                // Patient identity and body data are cleared unless the member part was kept; the
                // repeated block below clears the same fields except allergy.
                if (TextUtils.isEmpty(memberFlag) || "n".equals(memberFlag)) {
                    orderData.setMemberName("");
                    orderData.setMemberNo("");
                    orderData.setMobileNo("");
                    orderData.setAgeMonth(0);
                    orderData.setMemberSex(null);
                    orderData.setHeight("");
                    orderData.setWeight("");
                    orderData.setDiagnosis("");
                    orderData.setAllergic("");
                }


                // Teacher details are cleared on every copy, whatever the flags.
                orderData.setTeacherName("");
                orderData.setTeacherPercent(0);
                orderData.setTeacherNo("");


                if (TextUtils.isEmpty(memberFlag) || "n".equals(memberFlag)) {
                    orderData.setMemberName("");
                    orderData.setMemberNo("");
                    orderData.setMobileNo("");
                    orderData.setAgeMonth(0);
                    orderData.setMemberSex(null);
                    orderData.setHeight("");
                    orderData.setWeight("");
                    orderData.setDiagnosis("");
                }
                // Advice text, voice and eye and tongue images are always cleared. Complaint,
                // diagnosis and examination go unless the sick state is kept, and thinkWay goes
                // only when none of the five flags is "y".
                if (orderData.getSickState() != null) {
                    orderData.getSickState().setAdvice("");
                    orderData.getSickState().setAdviceVoice("");
                    if (TextUtils.isEmpty(sickStateFlag) || "n".equals(sickStateFlag)) {
                        orderData.getSickState().setBewrite("");//主诉
                        orderData.getSickState().setDiagnosis("");//诊断
                        orderData.getSickState().setExamination("");
                    }

                    orderData.getSickState().setDiagnosisImg("");//诊断
                    if (!"y".equals(memberFlag) && !"y".equals(sickStateFlag) && !"y".equals(prescriptionFlag) && !"y".equals(treatmentFlag) && !"y".equals(doctorRemarkFlag)) {
                        orderData.getSickState().setThinkWay("");
                    }
                    orderData.getSickState().setEyeImg("");
                    orderData.getSickState().setTongueImg("");
                }

                // This assumes the prescription list is non-null; dropping the prescriptions
                // empties it so the early path below is taken.
                if (TextUtils.isEmpty(prescriptionFlag) || "n".equals(prescriptionFlag)) {
                    orderData.getPrescriptions().clear();
                }
                if (orderData.getPrescriptions().isEmpty()) {
                    // No prescription is kept, so there is no price to refresh: the copy goes on.
                    doGetDataSuccess(new SpecialDiseaseDetailResponse());
                    return;
                }
                HttpParams params = new HttpParams();
                // Only the first prescription's zfId is looked up; the
                // SpecialDiseaseDetailResponse reply updates that prescription's price when the
                // ids match and then opens the editor.
                params.put("zfId", orderData.getPrescriptions().get(0).getZfId());
                getDataFromServer("https://app.clinic.example:8443/api/doctor/zf/detail", params, SpecialDiseaseDetailResponse.class, false, null);
            }

            @Override
            public void onSelectOne(String f) {
                prescriptionFlag = f;
            }

            @Override
            public void onSelectTwo(String f) {
                memberFlag = f;
            }

            @Override
            public void onSelectThree(String f) {
                doctorRemarkFlag = f;
            }

            @Override
            public void onSelectFour(String f) {
                treatmentFlag = f;
            }

            @Override
            public void onSelectFive(String f) {
                sickStateFlag = f;
            }

            @Override
            public void onDismiss() {
            }
        });

    }

    /**
     * Kept as the single entry point for the medicine checks; it only delegates to
     * checkMedicineConflicts.
     */
    private void applyMedicines(List<GetAllMedicineResponse.DataBean> dataBeanList) {
        checkMedicineConflicts(dataBeanList);
    }

    /**
     * Both result texts are reset first, so after each call they describe only the list just
     * passed in. The catalogue pass copies the conflict ids and the quota onto list items with the
     * same id, because the items built from a prescription carry neither.
     */
    private void checkMedicineConflicts(List<GetAllMedicineResponse.DataBean> dataBeanList) {
        overquotaText = "";
        pairConflictText = "";
        if (medicineList != null) {
            for (GetAllMedicineResponse.DataBean dataBean : medicineList) {
                for (GetAllMedicineResponse.DataBean dataBean1 : dataBeanList) {
                    if (dataBean.getId() == dataBean1.getId()) {
                        if (!TextUtils.isEmpty(dataBean.getReverseIds())) {
                            dataBean1.setReverseIds(dataBean.getReverseIds());
                        }
                        if (dataBean.getOverquatity() > 0) {
                            dataBean1.setOverquatity(dataBean.getOverquatity());
                        }
                    }
                }
            }
        }

        // A quota of 0 or less means no limit. With quota 30 and amount 45, the line is the name,
        // then 45, then the unit, then a newline.
        for (int i = 0; i < dataBeanList.size(); i++) {
            GetAllMedicineResponse.DataBean dataBean = dataBeanList.get(i);
            //超过限额 同时要判断是否设置过限额 默认小于等于0 的话就是不设置。
            if (dataBean.getOverquatity() > 0 && dataBean.getMedicinalNum() > dataBean.getOverquatity()) {
                overquotaText = overquotaText.concat(dataBean.getName()).concat(String.valueOf(dataBean.getMedicinalNum())).concat(dataBean.getUnit()).concat("\n");
            }
            // The conflict list must be wrapped in commas: ",12,30," matches a later medicine with
            // id 30 because ",30," is searched for. Only later medicines are compared, so each
            // pair is found from the earlier medicine's list.
            if (!TextUtils.isEmpty(dataBean.getReverseIds())) {
                for (int j = i + 1; j < dataBeanList.size(); j++) {
                    GetAllMedicineResponse.DataBean dataBean1 = dataBeanList.get(j);
                    if (dataBean.getReverseIds().contains(",".concat(String.valueOf(dataBean1.getId())).concat(","))) {
                        pairConflictText = pairConflictText.concat(dataBean.getName()).concat("和").concat(dataBean1.getName()).concat("\n");
                    }
                }
            }
        }
    }

    /**
     * Gives the WeChat request a transaction string that differs per call, "webpage" followed by
     * the current milliseconds; a null prefix gives the milliseconds alone.
     */
    private String appendTimestamp(String str) {
        if (str == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return str + System.currentTimeMillis();
        }
    }

    /**
     * Only "this" is handled, and any other value does nothing. Diagnosis images, then first-visit
     * images, then supplement images are checked in that order, and any non-empty list opens the
     * image dialog. With none, a single record with an empty first-record number is uploaded, and
     * the link in the reply is shared.
     */
    private void uploadShareImages(String thisUnitBlock) {
        if (thisUnitBlock.equals("this")) {//分享本次的
            try {
                if (diagnosisImages != null && diagnosisImages.size() != 0) {
                    showShareImageDialog();
                } else if (newDiagnosisImages == null || newDiagnosisImages.size() == 0) {
                    if (supplementImages.size() == 0 || supplementImages == null) {
                        UploadPictureResponse shareResponse = new UploadPictureResponse();
                        shareResponse.fistRecordNo = "";
                        List<UploadPictureResponse.DoctorUploadShareImg> imgList = new ArrayList<>();
                        UploadPictureResponse.DoctorUploadShareImg img = new UploadPictureResponse.DoctorUploadShareImg();
                        imgList.add(img);
                        img.recordNo = orderData.getRecordNo();
                        shareResponse.doctorUploadShareImgs = imgList;
                        getDataFromServer("https://app.clinic.example:8443/api/record/updateShareImg", shareResponse, BaseStringResponse.class, true, null);
                    } else {
                        showShareImageDialog();
                    }
                } else {
                    showShareImageDialog();
                }
            } catch (Exception e) {
                // Any exception thrown by the checks above ends here, in the same single-record
                // upload as the no-image case.
                UploadPictureResponse shareResponse = new UploadPictureResponse();
                shareResponse.fistRecordNo = "";
                List<UploadPictureResponse.DoctorUploadShareImg> imgList = new ArrayList<>();
                UploadPictureResponse.DoctorUploadShareImg img = new UploadPictureResponse.DoctorUploadShareImg();
                imgList.add(img);
                img.recordNo = orderData.getRecordNo();
                shareResponse.doctorUploadShareImgs = imgList;
                getDataFromServer("https://app.clinic.example:8443/api/record/updateShareImg", shareResponse, BaseStringResponse.class, true, null);
            }
        }
    }

    /**
     * returnVisitData must be non-null here; it is set in the same feedback branch that makes this
     * button visible. The screen finishes after the form is opened.
     */
    private void openFeedbackForm() {
        Intent intent = new Intent(mContext, FeedbackFormworkActivity.class);
        intent.putExtra("type", "edit");
        intent.putExtra("from", "details");//从详情界面进入疗效反馈界面的标识。
        intent.putExtra("recordNo", orderData.getRecordNo());

        intent.putExtra("remission", returnVisitData.remission);
        intent.putExtra("remissionCN", returnVisitData.remissionCN);
        intent.putExtra("supplement", returnVisitData.supplement);
        intent.putExtra("supplementImg", returnVisitData.supplementImg);
        startActivity(intent);
        finish();
    }

    private void onShareClicked() {
        // One record, or none known, shares this visit straight away. Several records ask
        // whether to share this visit or all of them.
        if (feedbackData.returnVisitList == null || feedbackData.returnVisitList.size() == 1) {
            uploadShareImages("this");
            isThisReturnVisit = true;
        } else {
            DialogUtils.showListDialog(mContext, "提示", "该主诉有多条看诊记录，请选择如何分享", "只分享本次看诊", "分享全部看诊", "取消", new DialogUtils.ThreeButtonListener() {
                @Override
                public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onSecondClick(androidx.appcompat.app.AlertDialog dialog) {//分享全部
                    dialog.dismiss();
                    isThisReturnVisit = false;
                    fetchSeeDoctorImages();
                }

                @Override
                public void onFirstClick(androidx.appcompat.app.AlertDialog dialog) {//分享本次
                    dialog.dismiss();
                    isThisReturnVisit = true;
                    uploadShareImages("this");
                }
            });
        }
    }

    /**
     * Reached from confirm when a first visit has an empty diagnosis. Filling it in reopens the
     * editor after dividing each treatmentNum by zfNum, as in the edit path.
     */
    private void showDiagnosisRequiredDialog() {
        DialogUtils.showAlertDialog(this, "根据国家法律规定，请填写诊断", "去填写", null, new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, ZfPrescriptionActivity.class);
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : orderData.getPrescriptions()) {
                    prescriptionsBean.setIsOrderPay(true);
                    prescriptionsBean.getZfNum();
                    prescriptionsBean.setTreatmentNum(prescriptionsBean.getTreatmentNum() / Integer.parseInt(prescriptionsBean.getZfNum()));
                }
                intent.putExtra("updatePrescriptionSec", orderData);
                if (!"".equals(changeFlag) && changeFlag != null) {
                    intent.putExtra("change", changeFlag);
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * The parameter is the share link returned by the upload request. The complaint shown comes
     * from the order when sharing this visit or a single-record chain. For a chain whose feedback
     * isNew is "n" it comes from the feedback instead, and it stays empty when the chosen source
     * is null.
     */
    private void shareToWeChat(String diagnosis) {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        String zhuSuZhengZhuang = "";
        if (isThisReturnVisit) {
            if (orderData.getSickState().getBewrite() != null) {
                zhuSuZhengZhuang = orderData.getSickState().getBewrite();
            }
        } else {
            // Reached only when several records were offered, so returnVisitList is non-null here.
            if (feedbackData.returnVisitList.size() == 1) {
                if (orderData.getSickState().getBewrite() != null) {
                    zhuSuZhengZhuang = orderData.getSickState().getBewrite();
                }
            } else {
                if (feedbackData.isNew.equals("n")) {
                    if (feedbackData.bewrite != null) {
                        zhuSuZhengZhuang = feedbackData.bewrite;
                    }
                } else {
                    if (orderData.getSickState().getBewrite() != null) {
                        zhuSuZhengZhuang = orderData.getSickState().getBewrite();
                    }
                }
            }
        }
        String finalZhuSuZhengZhuang = zhuSuZhengZhuang;
        // The menu comes from menu_share2. The item titled 朋友圈 posts to the timeline and any other
        // item sends to a chat, both with the same link, title, description and thumbnail.
        BottomDialogBuilder builder = new BottomDialogBuilder(this);
        builder.setIconSize(70);
        builder.setTitleRes(R.string.share_title);
        builder.setOrientation(LinearLayout.HORIZONTAL);
        //动态添加菜单
        builder.addMenu(R.menu.menu_share2, new OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItemData menuItem) {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = diagnosis;
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = "示例平台" + orderData.getDoctorName() + "看诊分享";
                msg.description = "数字化诊疗更高效" + '\n' + "主诉:" + finalZhuSuZhengZhuang;
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
                // The share thumbnail is the bundled ic_share image encoded as PNG bytes.
                msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = appendTimestamp("webpage");
                if ("朋友圈".equals(menuItem.getTitle())) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                req.message = msg;
                wxApi.sendReq(req);
            }
        });
        //显示菜单
        builder.show();
    }

    /**
     * Each of the three warning sections is hidden when its text is empty; confirm passes an empty
     * first argument, so the medicine name section never shows from there. The dialog cannot be
     * cancelled by tapping outside or back, only by its buttons.
     */
    private void showConfirmDialog(String mapList, String pairConflictDatas, String overQuotaDatas) {
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext).create();
        alertDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
        TextView medicineNameTxt = dialogView.findViewById(R.id.tv_medicine_name);
        TextView medicineTagTxt = dialogView.findViewById(R.id.tv_special_medicine_tip);
        TextView quantityMedicineTipTxt = dialogView.findViewById(R.id.tv_quantity_medicine_tip);
        TextView medicineQuantityNameTxt = dialogView.findViewById(R.id.tv_medicine_quantity_name);
        TextView quantityMedicineExcessTxt = dialogView.findViewById(R.id.tv_quantity_medicine_excess);
        TextView medicineQuantityExcessTxt = dialogView.findViewById(R.id.tv_medicine_quantity_excess);
        if (!TextUtils.isEmpty(mapList)) {
            medicineNameTxt.setText(mapList);
        } else {
            medicineTagTxt.setVisibility(View.GONE);
            medicineNameTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pairConflictDatas)) {
            medicineQuantityNameTxt.setText(pairConflictDatas);
        } else {
            quantityMedicineTipTxt.setVisibility(View.GONE);
            medicineQuantityNameTxt.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(overQuotaDatas)) {
            medicineQuantityExcessTxt.setText(overQuotaDatas);
        } else {
            quantityMedicineExcessTxt.setVisibility(View.GONE);
            medicineQuantityExcessTxt.setVisibility(View.GONE);
        }

        CheckBox checkboxProtocol = dialogView.findViewById(R.id.cb_medicine_protocol);
        // Checking the box only changes the OK button's background; the click handler below
        // enforces the check itself.
        checkboxProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                } else {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);
                }
            }
        });
        TextView determine = dialogView.findViewById(R.id.tv_ok);
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming from this dialog sends sign 2 and no voucherId, unlike the direct
                // confirm path, which sends sign 1 with voucherId.
                if (!checkboxProtocol.isChecked()) {
                    ToastUtils2.show("请勾选无需修改选择框");
                } else {
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("recordNo", openPrescriptionRequest.getRecordNo());
                    params.put("sign", 2);
                    getDataFromServer("https://app.clinic.example:8443/api/order/confirm", params, BaseResponse.class, true, null);
                    alertDialog.dismiss();
                }

            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        //设置dialog的view
        Window window = alertDialog.getWindow();
        window.setContentView(dialogView);
    }

    /**
     * Loads the images of every visit in the chain by first-record number; the
     * GetAllPictureResponse reply decides whether to ask about symptom images.
     */
    public void fetchSeeDoctorImages() {
        HttpParams params = new HttpParams();
        params.put("fistRecordNo", orderData.getFistRecordNo());
        getDataFromServer("https://app.clinic.example:8443/api/record/getAllSeeDoctorImg", params, GetAllPictureResponse.class, true, null);
    }

    /**
     * Each reply type has its own branch. The last else handles every other type, including the
     * plain BaseResponse of order confirmation, and shows the submit success message.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof BaseStringResponse) {
            // The string data is the share link from the upload request, handed straight to the
            // share menu.
            String res = ((BaseStringResponse) response).getData();
            shareToWeChat(res);//分享链接
        } else if (response instanceof GetAllPictureResponse) {
            GetAllPictureResponse getAllPicList = (GetAllPictureResponse) response;
            if (getAllPicList.getData() != null) {
                // The dialog is needed if any record in the chain has a non-empty supplement or
                // diagnosis image.
                boolean isHaveSym = false;
                for (UploadPictureResponse.DoctorUploadShareImg doctorUploadShareImg : getAllPicList.getData()) {
                    if (doctorUploadShareImg.supplementImg != null && !doctorUploadShareImg.supplementImg.equals("")) {
                        isHaveSym = true;
                    }
                    if (doctorUploadShareImg.diagnosisImg != null && !doctorUploadShareImg.diagnosisImg.equals("")) {
                        isHaveSym = true;
                    }
                }
                if (isHaveSym) {
                    DialogUtils.showListDialog(mContext, "提示", "详情中有症状图片，请选择是否直接分享？", "直接分享", "处理图片后再分享", "取消", new DialogUtils.ThreeButtonListener() {
                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onFirstClick(androidx.appcompat.app.AlertDialog dialog) {//直接分享
                            dialog.dismiss();
                            // Direct sharing sends only the first-record number and no image list.
                            UploadPictureResponse shareResponses = new UploadPictureResponse();
                            shareResponses.fistRecordNo = orderData.getFistRecordNo();
                            getDataFromServer("https://app.clinic.example:8443/api/record/updateShareImg", shareResponses, BaseStringResponse.class, true, null);
                        }

                        @Override
                        public void onSecondClick(androidx.appcompat.app.AlertDialog dialog) {//处理图片后在分享
                            dialog.dismiss();
                            List<UploadPictureResponse.DoctorUploadShareImg> imgList = new ArrayList<>();
                            UploadPictureResponse shareResponses = new UploadPictureResponse();
                            shareResponses.fistRecordNo = orderData.getFistRecordNo();
                            for (UploadPictureResponse.DoctorUploadShareImg doctorUploadShareImg : getAllPicList.getData()) {
                                String[] doctorUploadShareImgSup = new String[0];
                                if (doctorUploadShareImg.supplementImg != null) {
                                    doctorUploadShareImgSup = doctorUploadShareImg.supplementImg.split(",");
                                }
                                String[] doctorUploadShareImgD = new String[0];
                                if (doctorUploadShareImg.diagnosisImg != null) {
                                    doctorUploadShareImgD = doctorUploadShareImg.diagnosisImg.split(",");
                                }
                                // Each record becomes three slots numbered recordNo+"000"+1..3,
                                // holding the n-th image of each kind or "". Example: record "R5"
                                // with supplements "a,b" and no diagnosis images gives R50001(a),
                                // R50002(b) and R50003 empty. Images past the third are left out.
                                for (int j = 1; j < 4; j++) {
                                    UploadPictureResponse.DoctorUploadShareImg img = new UploadPictureResponse.DoctorUploadShareImg();
                                    img.recordNo = doctorUploadShareImg.recordNo + "000" + j;
                                    if (j - 1 < doctorUploadShareImgSup.length) {
                                        img.supplementImg = doctorUploadShareImgSup[j - 1];
                                    } else {
                                        img.supplementImg = "";
                                    }
                                    if (j - 1 < doctorUploadShareImgD.length) {
                                        img.diagnosisImg = doctorUploadShareImgD[j - 1];
                                    } else {
                                        img.diagnosisImg = "";
                                    }
                                    imgList.add(img);
                                }
                            }
                            shareResponses.doctorUploadShareImgs = imgList;
                            Intent intent = new Intent(mContext, PictureListActivity.class);
                            intent.putExtra("urlList", shareResponses);
                            intent.putExtra("name", orderData.getDoctorName() + "看诊");
                            if (isThisReturnVisit) {
                                if (orderData.getSickState().getBewrite() == null) {
                                    intent.putExtra("bewrite", "");//主诉
                                } else {
                                    intent.putExtra("bewrite", orderData.getSickState().getBewrite());//主诉
                                }
                            } else {
                                if (orderData.getSickState().getBewrite() == null) {
                                    intent.putExtra("bewrite", "");//主诉
                                } else {
                                    intent.putExtra("bewrite", orderData.getSickState().getBewrite());//主诉
                                }
                            }

                            mContext.startActivity(intent);
                        }

                    });
                } else {
                    // With no symptom images, the records from the reply are uploaded as they are
                    // for a share link.
                    UploadPictureResponse shareResponses = new UploadPictureResponse();
                    shareResponses.fistRecordNo = orderData.getFistRecordNo();
                    shareResponses.doctorUploadShareImgs = getAllPicList.getData();
                    getDataFromServer("https://app.clinic.example:8443/api/record/updateShareImg", shareResponses, BaseStringResponse.class, true, null);
                }
            }
        } else if (response instanceof ObtainTreatmentFeedbackResponse) {

            ObtainTreatmentFeedbackResponse.DataBean feedbackReply = ((ObtainTreatmentFeedbackResponse) response).getData();
            // A null data object keeps the previous feedbackData and changes no panel.
            if (feedbackReply == null) {
            } else {
                feedbackData = feedbackReply;
                if (orderData.getIsNew() != null) {
                    //复诊显示首次内容，然后显示复诊内容
                    if (orderData.getIsNew().equals("n")) {
                        isNewLayout.setVisibility(View.VISIBLE);
                        isNewComplaintText.setText(feedbackData.bewrite);
                        isNewDiagnosisText.setText(feedbackData.diagnosis);
                        isNewAllergicText.setText(feedbackData.allergic);
                        isNewPastSickText.setText(feedbackData.pastSick);
                        if (feedbackData.diagnosisImg != null && !feedbackData.diagnosisImg.equals("")) {
                            newDiagnosisImages = new ArrayList<>();
                            try {
                                newDiagnosisImages.addAll(Arrays.asList(feedbackData.diagnosisImg.split(",")));
                            } catch (Exception e) {
                                newDiagnosisImages.add(feedbackData.diagnosisImg);
                            }
                            RecyclerView.Adapter adapter = new ImagePreviewAdapter(this, newDiagnosisImages);
                            isNewPictureRecycler.setLayoutManager(new GridLayoutManager(this, 3));
                            isNewPictureRecycler.setItemAnimator(new DefaultItemAnimator());
                            isNewPictureRecycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            isNewPictureRecycler.setVisibility(View.GONE);
                        }
                    }
                    // A non-null returnVisitFlag shows the treatment-effect panel. Only "y" shows
                    // the edit button and effect type and keeps the data for openFeedbackForm.
                    if (feedbackData.returnVisitFlag != null) {
                        thisTreatmentEffectLayout.setVisibility(View.VISIBLE);
                        treatmentEffectImage.setVisibility(View.GONE);
                        treatmentEffectTypeText.setText(feedbackData.remissionCN);//本次疗效
                        treatmentEffectText.setText(feedbackData.supplement);//疗效补充解释
                        if (feedbackData.supplementImg != null && !feedbackData.supplementImg.equals("")) {
                            supplementImages = new ArrayList<>();
                            try {
                                supplementImages.addAll(Arrays.asList(feedbackData.supplementImg.split(",")));
                            } catch (Exception e) {
                                supplementImages.add(feedbackData.supplementImg);
                            }
                            RecyclerView.Adapter adapter = new ImagePreviewAdapter(this, supplementImages);
                            supplementRecycler.setLayoutManager(new GridLayoutManager(this, 3));
                            supplementRecycler.setItemAnimator(new DefaultItemAnimator());
                            supplementRecycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            supplementRecycler.setVisibility(View.GONE);
                        }
                        if (feedbackData.returnVisitFlag.equals("y")) {
                            thisTreatmentEffectText.setVisibility(View.VISIBLE);
                            treatmentEffectTypeText.setVisibility(View.VISIBLE);
                            returnVisitData = feedbackData;
                        } else {
                            treatmentEffectTypeText.setVisibility(View.GONE);
                            thisTreatmentEffectText.setVisibility(View.GONE);
                        }
                    }

                    // Unpaid orders hide the effect panel even after it has been filled.
                    if ("nopay".equals(orderData.getPayStatus())) {
                        thisTreatmentEffectLayout.setVisibility(View.GONE);
                    }
                } else {
                    isNewLayout.setVisibility(View.GONE);
                }

            }
        } else if (response instanceof UserInqueryTodayResponse) {//查询问诊单
            UserInqueryTodayResponse userInquiryTodayResponse = (UserInqueryTodayResponse) response;
            UserInqueryTodayResponse.DataBean inquiryTodayResponse = userInquiryTodayResponse.getData();
            if (orderData != null) {
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : orderData.getPrescriptions()) {
                    prescriptionsBean.setIsOrderPay(true);
                }

                // A found inquiry for today makes the edit an inquiry-channel order with its price
                // and number; otherwise it is treated as a scan order.
                if (inquiryTodayResponse != null) {
                    orderData.setChannelType("inquiry");
                    orderData.setInquiryPrice(inquiryTodayResponse.getInquiryPrice());
                    orderData.setInquiryNo(inquiryTodayResponse.getInquiryNo());
                } else {
                    orderData.setChannelType("saoyisao");
                }

                Intent intent = new Intent(mContext, ZfPrescriptionActivity.class);
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : orderData.getPrescriptions()) {
                    prescriptionsBean.setIsOrderPay(true);
                    prescriptionsBean.getZfNum();
                    // Same per-unit conversion as the edit button: zfNum must parse as a non-zero
                    // integer.
                    prescriptionsBean.setTreatmentNum(prescriptionsBean.getTreatmentNum() / Integer.parseInt(prescriptionsBean.getZfNum()));
                }
                intent.putExtra("updatePrescriptionSec", orderData);
                if (!"".equals(changeFlag) && changeFlag != null) {
                    intent.putExtra("change", changeFlag);
                }
                startActivity(intent);
                finish();
            }
        } else if (response instanceof VoucherInfoResponse) {
            VoucherInfoResponse voucherInfoResponseBase = (VoucherInfoResponse) response;
            VoucherInfoResponse.DataBean dataBean = voucherInfoResponseBase.getData();

        } else if (response instanceof DeleteResponse) {//删除处方。
            ToastUtils2.show("删除成功");
            //传递处方更新
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        } else if (response instanceof SpecialDiseaseDetailResponse) {

            SpecialDiseaseDetailResponse specialDiseaseDetailResponse = (SpecialDiseaseDetailResponse) response;
            // The reply is empty when no prescription was kept, and then the price is left alone.
            // The price is cast to int and used only when the first prescription's zfId equals the
            // reply id.
            if (specialDiseaseDetailResponse != null && specialDiseaseDetailResponse.getData() != null) {
                if (orderData.getPrescriptions().size() > 0) {
                    if (orderData.getPrescriptions().get(0).getZfId().intValue() == specialDiseaseDetailResponse.getData().id.intValue())
                        orderData.getPrescriptions().get(0).setPrescriptionPrice((int) specialDiseaseDetailResponse.getData().price);
                }
            }

            Intent intent = new Intent(mContext, ZfPrescriptionActivity.class);

            for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : orderData.getPrescriptions()) {

                // Doctor remark and treatment are cleared only when prescriptions were kept and
                // the matching flag is not "y".
                if ("y".equals(prescriptionFlag)) {
                    if (TextUtils.isEmpty(doctorRemarkFlag) || "n".equals(doctorRemarkFlag)) {
                        prescriptionsBean.setDoctorRemark("");
                    }
                    if (TextUtils.isEmpty(treatmentFlag) || "n".equals(treatmentFlag)) {
                        prescriptionsBean.setTreatment("");
                    }
                }

                prescriptionsBean.setIsOrderPay(true);
                // Unlike the other edit paths, a null zfNum is skipped here instead of being
                // parsed; the change flag is not forwarded on a copy.
                if (prescriptionsBean.getZfNum() != null)
                    prescriptionsBean.setTreatmentNum(prescriptionsBean.getTreatmentNum() / Integer.parseInt(prescriptionsBean.getZfNum()));
            }

            intent.putExtra("updatePrescriptionSec", orderData);

            startActivity(intent);
            finish();
        } else {
            //提交处方完成成功
            setResult(Activity.RESULT_OK);
            ToastUtils2.show("处方提交成功");

            Intent intent = new Intent(mContext, OrderListActivity.class);//跳转到订单列表界面
            startActivity(intent);
            //发送广播
            Intent broadIntent = new Intent();
            broadIntent.setAction(Intent.ACTION_MAIN);
            sendBroadcast(broadIntent);
            finish();
        }
    }

    /**
     * Covers sharing this visit only. It combines the order's diagnosis images with the feedback's
     * supplement images into three slots numbered recordNo+"000"+1..3, and needs a non-null sick
     * state on the process-images choice.
     */
    public void showShareImageDialog() {
        DialogUtils.showListDialog(mContext, "提示", "详情中有症状图片，请选择是否直接分享？", "直接分享", "处理图片后再分享", "取消", new DialogUtils.ThreeButtonListener() {
            @Override
            public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSecondClick(androidx.appcompat.app.AlertDialog dialog) {//处理图片后在分享
                dialog.dismiss();
                List<UploadPictureResponse.DoctorUploadShareImg> imgList = new ArrayList<>();
                UploadPictureResponse shareResponse = new UploadPictureResponse();
                shareResponse.fistRecordNo = "";
                String[] doctorUploadShareImgD = new String[0];
                if (orderData.getSickState().getDiagnosisImg() != null) {
                    doctorUploadShareImgD = orderData.getSickState().getDiagnosisImg().split(",");
                }
                String[] doctorUploadShareImgSupplement = new String[0];
                if (feedbackData.supplementImg != null) {
                    doctorUploadShareImgSupplement = feedbackData.supplementImg.split(",");
                }
                for (int j = 1; j < 4; j++) {
                    UploadPictureResponse.DoctorUploadShareImg img = new UploadPictureResponse.DoctorUploadShareImg();
                    img.recordNo = orderData.getRecordNo() + "000" + j;
                    if (j - 1 < doctorUploadShareImgD.length) {
                        img.diagnosisImg = doctorUploadShareImgD[j - 1];
                    } else {
                        img.diagnosisImg = "";
                    }
                    if (j - 1 < doctorUploadShareImgSupplement.length) {
                        img.supplementImg = doctorUploadShareImgSupplement[j - 1];
                    } else {
                        img.supplementImg = "";
                    }
                    imgList.add(img);
                }
                shareResponse.doctorUploadShareImgs = imgList;
                Intent intent = new Intent(mContext, PictureListActivity.class);
                intent.putExtra("urlList", shareResponse);
                intent.putExtra("name", orderData.getDoctorName() + "看诊");
                if (isThisReturnVisit) {
                    if (orderData.getSickState().getBewrite() == null) {
                        intent.putExtra("bewrite", "");
                    } else {
                        intent.putExtra("bewrite", orderData.getSickState().getBewrite());
                    }
                } else {
                    if (orderData.getSickState().getBewrite() == null) {
                        intent.putExtra("bewrite", "");
                    } else {
                        intent.putExtra("bewrite", orderData.getSickState().getBewrite());
                    }
                }

                mContext.startActivity(intent);
            }

            @Override
            public void onFirstClick(androidx.appcompat.app.AlertDialog dialog) {//直接分享
                // Direct sharing uploads one record with this order's record number and an empty
                // first-record number; the reply's link goes to the share menu.
                dialog.dismiss();
                UploadPictureResponse shareResponse = new UploadPictureResponse();
                UploadPictureResponse.DoctorUploadShareImg img = new UploadPictureResponse.DoctorUploadShareImg();
                List<UploadPictureResponse.DoctorUploadShareImg> imgList = new ArrayList<>();
                shareResponse.fistRecordNo = "";
                img.recordNo = orderData.getRecordNo();
                imgList.add(img);
                shareResponse.doctorUploadShareImgs = imgList;
                getDataFromServer("https://app.clinic.example:8443/api/record/updateShareImg", shareResponse, BaseStringResponse.class, true, null);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_right://分享
                onShareClicked();
                break;
            case R.id.tv_this_treatment_effect:
                openFeedbackForm();
                break;
            // Confirmation needs the medicine catalogue and, for first visits, a diagnosis. Each
            // prescription is then checked for pair conflicts and quotas. Any warning, or the
            // voucher-code check, opens the confirm dialog; otherwise the order is confirmed at
            // once.
            case R.id.tv_commit_confirm:
                if (medicineList == null || medicineList.size() == 0) {
                    ToastUtils2.show("请更新药材库");
                    return;
                }
                if (orderData.getIsNew() != null) {
                    if (!orderData.getIsNew().equals("n")) {//不是复诊的用户
                        if (orderData.getSickState().getDiagnosis().equals("")) {
                            showDiagnosisRequiredDialog();
                            break;
                        }
                    }
                }
                // The request copies the order's fields; only its record number is used by the
                // confirm calls.
                openPrescriptionRequest = MedicineUtils.convertModel(orderData, OpenPrescriptionRequest.class);
                openPrescriptionRequest.setToken(StoragePaths.authToken);
                if (prescriptionList != null) {
                    String allPairConflicts = "";
                    String allOverquota = "";
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean bean : prescriptionList) {
                        List<GetAllMedicineResponse.DataBean> dataBeanList = new ArrayList<>();
                        if (bean.getList() != null) {
                            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean dataBean : bean.getList()) {
                                GetAllMedicineResponse.DataBean medicine = new GetAllMedicineResponse.DataBean();
                                // The price comes from the catalogue entry with the same id; if
                                // several match the last one wins, and with no match the price
                                // keeps its default.
                                for (GetAllMedicineResponse.DataBean dataBean1 : medicineList) {
                                    if (dataBean1.getId() == dataBean.getId()) {
                                        medicine.setPrice(dataBean1.getPrice());
                                    }
                                }

                                medicine.setId(dataBean.getId());
                                medicine.setName(dataBean.getMedicineName());
                                medicine.setMedicinalNum(dataBean.getMedicineNum());
                                medicine.setUnit(dataBean.getUnit());
                                medicine.setHandle(dataBean.getHandle());
                                dataBeanList.add(medicine);
                            }
                        }
                        // Each call resets both warning texts, so they are appended to the running
                        // totals right after every prescription.
                        applyMedicines(dataBeanList);
                        allPairConflicts = allPairConflicts.concat(pairConflictText);
                        allOverquota = allOverquota.concat(overquotaText);
                    }
                    // The combined texts for all prescriptions are written back to the fields for
                    // the decision and dialog below.
                    pairConflictText = allPairConflicts;
                    overquotaText = allOverquota;
                    if (!TextUtils.isEmpty(pairConflictText) || !TextUtils.isEmpty(overquotaText) || !TextUtils.isDigitsOnly(voucherCode)) {
                        showConfirmDialog("", pairConflictText, overquotaText);
                    } else {
                        HttpParams params = new HttpParams();
                        params.put("token", StoragePaths.authToken);
                        params.put("recordNo", openPrescriptionRequest.getRecordNo());
                        params.put("sign", 1);
                        params.put("voucherId", voucherId);
                        getDataFromServer("https://app.clinic.example:8443/api/order/confirm", params, BaseResponse.class, true, null);
                    }
                }
                break;
        }
    }

    @Override
    protected void setLayout() {
        // Supplies the layout and title; the views looked up in initView belong to this layout.
        setLayoutView(R.layout.zf_activty_online_appoint_preview, R.string.title_preview_appoint);
    }

}
