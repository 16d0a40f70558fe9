package com.misarel.android.view.home.fyprescribing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.InquiryListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.DiseaseCourseMgeActivity;
import com.misarel.android.view.MoneyDetailActivity;
import com.misarel.android.view.RootIdeaActivity;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.misarel.android.view.home.presentparty.MedicineListActivity;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.widget.DiscountSelectDialog;
import com.misarel.android.widget.SelectDialog;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for writing a prescription on this form. It supports both the plaster flow and the liquid
 * flow, and every click on the form goes through onClick.
 */
public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private TextView cancelButtonLabel;
    private int decoctCount = 0;
    private boolean moneyVisible = false;   // 是否显示出钱数标志
    private RecyclerView historicalVisitRecycler;
    private List<FyInquiryAllBean.Data> historyVisits = new ArrayList<>();   // 历史就诊列表
    private InquiryListAdapter doctorAdapter;   // 历史就诊适配器
    private AppCompatCheckBox cbAutoFill;      // 自动开启复诊复选框
    private LinearLayout expandableContainer;
    private TextView eyeCountText;    // 眼部图片的数量
    private TextView tongueCountText;    // 舌象图片的数量
    private TextView selectedAddressLabel;
    private TextView resettingLabel;
    private String tongueImagePath = "";    // 舌象图片路径
    private String diagnosisImagePath = "";    // 眼部图片路径
    private TextView useMedicineSchedule1Text;
    private List<String> formattedPrices = new ArrayList<>();
    private int treatmentPercent = 40;  // 折扣百分比
    private TextView followUpHintText;
    private TextView selectedPharmacyLabel;
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();  // 处方实例
    private boolean needRefresh;
    private int checkedDiscountIndex = 0;
    private ImageView expandButton;
    private ClassicalOrderResponse.DataBean existingOrder;
    private TextView publicLabel;  // 信息展示值
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();  // 已选药品
    private boolean isFlatFee;
    private int imageTypeFlag = 0; // 选中图片类型标记  0 == 默认类型   1 == 眼部图片   2 == 舌象图片

    public ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();// 方子
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();     // 诊断结果
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();  // 药房列表
    private String areaNo;   // 区域编号
    private String answer = "";   // 问诊单答案
    private String memberNo = "";   // 患者编号
    private String inquiryId;

    private String ageUnitName = "0";
    private Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> prescriptionMedicineMap = new HashMap<>();  // 要传递到药房列表的药品信息
    private List<MedicinalTypeItem> selectedPrescriptionItemList = new ArrayList<>();
    private int medicineSelectionTotal = 0;
    private String baseFeeNote;
    /**
     * The same Intent is reused by several click cases. Extras put on it earlier stay on it until
     * a case replaces it with a new Intent.
     */
    private Intent maiIntent = new Intent();   // 跳转意图
    private double diagnosisServiceFee = 0.0;

    private String partnerType;   // 类型
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsList;   // 处方种类集合
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();  // 代金券列表数据

    private RadioButton manyRadio;
    private ImageView heightArrowIcon;
    private RadioButton singleRadio;
    private ImageView addressArrowIcon;
    private ImageView diagnosisImage1DeleteIcon;
    private TextView plasterCButton;
    private ImageView allergyArrowIcon;
    private TextView plasterBButton;
    private TextView allergyLabel;
    private ImageView tongueImage;
    private TextView everydayText;
    private TextView unitText;
    private TextView decoctLabel;
    private DiscountSelectDialog discountDialog;
    private TextView estimateHintText;
    private SelectDialog medicineDialog;
    private RecyclerView medicineRecyclerView;
    private RecyclerView prescriptionRecyclerView;
    private RecyclerView kindRecyclerView;
    private EditText ageInput;
    private TextView historicalMoreText;
    private TextView historicalVisitTitle;
    private EditText dayCountEdit;
    private LinearLayout quantityContainer;
    private EditText addressInput;
    private EditText doctorInput;
    private EditText customDoseInput;
    private float totalMoney = 0.0F;
    private float extraFee = 0.0F;
    private String decoctFee = "0";
    private int discountedFee = 0;

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any click is handled, so a dialog or new screen never
        // opens over it.
        KeyboardUtils.hideCurrentKeyboard(this);
        switch (view.getId()) {
            case R.id.tv_plaster_a:  // 罐装膏
                estimateHintText.setText("");
                // The plaster type code is "a", "b" or "c". Later checks compare against these
                // exact letters: only "b" keeps kind "7" medicines and sends numG.
                prescription.setDecoctMedicine("a");
                prescription.setDecoctMedicineCN("罐装膏");
                allergyLabel.setBackgroundResource(R.drawable.shape_login_btn);
                allergyLabel.setTextColor(Color.WHITE);

                plasterBButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                plasterBButton.setTextColor(mContext.getResources().getColor(R.color.black3));

                plasterCButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                plasterCButton.setTextColor(mContext.getResources().getColor(R.color.black3));

                everydayText.setText(",每次");
                doctorInput.setEnabled(true);
                doctorInput.setFocusable(true);
                doctorInput.setText("");
                doctorInput.setOnClickListener(this);
                unitText.setText("克");
                decoctLabel.setText(",约用");
                addressInput.setText("");
                break;

            case R.id.tv_plaster_b: // 切片膏
                estimateHintText.setText("");
                prescription.setDecoctMedicine("b");
                prescription.setDecoctMedicineCN("切片膏");
                allergyLabel.setBackgroundResource(R.drawable.shape_prescription_gary);
                allergyLabel.setTextColor(mContext.getResources().getColor(R.color.black3));

                plasterBButton.setBackgroundResource(R.drawable.shape_login_btn);
                plasterBButton.setTextColor(mContext.getResources().getColor(R.color.white));

                plasterCButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                plasterCButton.setTextColor(mContext.getResources().getColor(R.color.black3));

                everydayText.setText(",每次");
                doctorInput.setEnabled(true);
                doctorInput.setFocusable(true);
                doctorInput.setText("");
                doctorInput.setOnClickListener(this);
                unitText.setText("克");
                decoctLabel.setText(",约用");
                addressInput.setText("");
                break;

            case R.id.tv_plaster_c: // 流浸膏
                // Only 流浸膏 shows the per-pack hint. The other two types clear it, so switching
                // type never leaves a stale hint.
                estimateHintText.setText("(每包约为20克)");
                prescription.setDecoctMedicine("c");
                prescription.setDecoctMedicineCN("流浸膏");
                allergyLabel.setBackgroundResource(R.drawable.shape_prescription_gary);
                allergyLabel.setTextColor(mContext.getResources().getColor(R.color.black3));

                plasterBButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                plasterBButton.setTextColor(mContext.getResources().getColor(R.color.black3));

                plasterCButton.setBackgroundResource(R.drawable.shape_login_btn);
                plasterCButton.setTextColor(mContext.getResources().getColor(R.color.white));

                everydayText.setText(",每次");
                // 流浸膏 fixes the per-dose amount at 1 包. The field is locked and its click listener
                // removed so the dose dialog cannot change it, and the prescription is set to 1 to
                // match.
                doctorInput.setEnabled(false);
                doctorInput.setFocusable(false);
                doctorInput.setText("1");
                prescription.setEveryDayAgent(1);
                doctorInput.setOnClickListener(null);
                unitText.setText("包");
                decoctLabel.setText(",约用");
                addressInput.setText("");
                break;

            case R.id.ll_not_show_medicine: // 不展示药品
                List<String> selectList = new ArrayList<String>();
                selectList.add("药材名、克数均可见");
                selectList.add("药材名可见、克数不可见");
                selectList.add("药材名、克数均不可见");
                DialogUtils.showBottomContentDialog(this, "服务费", selectList, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onConfirmSelect(Dialog dialog, String showSelectedContent) {
                        publicLabel.setText(showSelectedContent);

                        // The mapping depends on these strings matching the list entries above
                        // exactly. A text that matches none leaves isPublic unchanged.
                        if ("药材名、克数均可见".equals(showSelectedContent)) {
                            orderData.setIsPublic("1");
                        } else if ("药材名可见、克数不可见".equals(showSelectedContent)) {
                            orderData.setIsPublic("2");
                        } else if ("药材名、克数均不可见".equals(showSelectedContent)) {
                            orderData.setIsPublic("3");
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onItemSelect(Dialog dialog, int position) {
                    }
                });
                break;

            case R.id.iv_specifications:
                // 规格价格详情
                Intent intent = new Intent(mContext, SpecificationsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("mapKind", (Serializable) prescriptionKindsList);
                intent.putExtras(mBundle);
                startActivity(intent);
                break;

            case R.id.iv_account_icon:
            case R.id.tv_select_account:   // 选择患者
                // A fresh Intent is used here, so no extras from earlier screens are carried into
                // the patient picker.
                maiIntent = new Intent(this, UserActivity.class);
                maiIntent.putExtra("userType", "开经方界面跳转");
                startActivityForResult(maiIntent, 9665);
                break;

            case R.id.single:
                // Choosing a single dose clears any custom amount already typed.
                singleRadio.setChecked(true);
                manyRadio.setChecked(false);
                customDoseInput.setText("");
                KeyboardUtils.hideKeyboardFromView(customDoseInput, mContext);
                break;

            case R.id.many:
                customDoseInput.requestFocus();
                focusEditText(customDoseInput);
                break;

            case R.id.tv_root_idea:   // 诊断思路
                // The key is written even when empty, because the shared Intent may still carry a
                // value from an earlier visit.
                if (!TextUtils.isEmpty(sickState.getThinkWay())) {
                    maiIntent.putExtra("rootidea", sickState.getThinkWay());
                } else {
                    maiIntent.putExtra("rootidea", "");
                }
                maiIntent.setClass(this, RootIdeaActivity.class);
                startActivityForResult(maiIntent, 101010);
                break;

            case R.id.et_use_medicine_discount:    // 选择折扣
                if (discountDialog != null) {
                    discountDialog.show();
                } else {
                    ToastUtils2.showToast("暂无折扣可选");
                }
                break;

            case R.id.rl_voucher:    // 代金券
                // With no vouchers the click does nothing; the dialog is only built when there is
                // data to show.
                if (vouchers.size() > 0) {
                    initVoucherData();
                    initVoucherView();
                    showVoucherDialog();
                }
                break;

            case R.id.tv_edit_medicine_list:   // 编辑药品
                Intent addIntent = new Intent(mContext, AddMedicineActivity.class);
                /**  编辑药品  */
                addIntent.putExtra("medicineList", (Serializable) medicineList2);
                /** 处方信息 */
                addIntent.putExtra("prescriptionRequest", prescription);
                /** 患者编号 */
                addIntent.putExtra("memberNo", memberNo);
                /** 加药类型  */
                addIntent.putExtra("addType", "openToday");
                /** 类型 */
                addIntent.putExtra("particlesType", "药材库");
                /* 医馆编号 */
                addIntent.putExtra("areaNo", areaNo);
                addIntent.putExtra("answer", answer);
                addIntent.putExtra("inquiryId", inquiryId);
                /** 处方种类价格 */
                if (prescriptionKindsList != null) {
                    addIntent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKindsList);
                }

                /** 判断是否来自膏方 */
                if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                    addIntent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                    addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                    // For 切片膏 the total grams of kind "0" and "5" medicines are sent along with
                    // the time setting. numG is only put when at least one medicine is selected.
                    if ("b".equals(prescription.getDecoctMedicine())) {
                        addIntent.putExtra("timeShow", prescription.getTimeShow());
                        if (medicineList2.size() > 0) {
                            int numG = 0;
                            for (int i = 0; i < medicineList2.size(); i++) {
                                if ("0".equals(medicineList2.get(i).getKind()) || "5".equals(medicineList2.get(i).getKind())) {
                                    // The total is cut to an int after each addition. For example,
                                    // 10.6 then 5.7 gives 10, then 15.
                                    numG = (int) (numG + medicineList2.get(i).getMedicinalNum());
                                }
                            }
                            addIntent.putExtra("numG", numG);
                        }
                    }
                } else {
                    addIntent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
                }
                // 非切片膏时移除 kind 为 "7" 的药品，每次移除后从头重新检查
                if (!"b".equals(prescription.getDecoctMedicine())) {
                    for (int i = 0; i < medicineList2.size(); i++) {
                        if (!TextUtils.isEmpty(medicineList2.get(i).getKind()) && medicineList2.get(i).getKind().equals("7")) {
                            // Removing an item shifts the later items down one place. Resetting to
                            // -1 makes the loop's increment restart the scan at 0, so no neighbour
                            // is skipped. This also changes medicineList2 held by this screen.
                            medicineList2.remove(i);
                            i = -1;
                        }
                    }
                }

                startActivityForResult(addIntent, 11);
                break;

            case R.id.et_use_medicine_time:    // 选择用药时间
                if (medicineDialog != null) {
                    KeyboardUtils.hideKeyboardFromView(dayCountEdit, mContext);
                    medicineDialog.show();
                } else {
                    ToastUtils2.showToast("无选项可选");
                }
                break;

            case R.id.iv_fragment_present_user: // 展开或收起用户信息
                if (quantityContainer.getVisibility() == View.VISIBLE) {
                    heightArrowIcon.setImageResource(R.mipmap.fragment_present_user_down);
                    quantityContainer.setVisibility(View.GONE);
                } else {
                    heightArrowIcon.setImageResource(R.mipmap.fragment_present_user_up);
                    quantityContainer.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_commit_prescription: // 提交处方
                // A prescription can only be submitted after the authentication check passes.
                if (AuthUtils.isNotAuthenticated(MainActivity.doctorInfo, this)) {
                    return;
                }
                String userRole = (String) PreferenceHelper.get(mContext, "user_role", "");
                // An empty stored role passes. A stored role other than "doctor" or "selfd" blocks
                // submission.
                if (!TextUtils.isEmpty(userRole)) {
                    if (!"doctor".equals(userRole) && !"selfd".equals(userRole)) {
                        ToastUtils2.showToast(getString(R.string.title_not_Authentication));
                        return;
                    }
                }

                // The plaster flow and editing an existing order submit directly. A new liquid
                // prescription also needs a non-empty inquiry answer.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                    submitPrescription(true);
                } else {
                    if (existingOrder != null) {
                        submitPrescription(true);
                    } else {
                        if (!TextUtils.isEmpty(answer)) {
                            submitPrescription(true);
                        } else {
                            ToastUtils2.showToast("扶阳问诊单答案填写有误或者为空");
                            return;
                        }
                    }
                }
                break;

            case R.id.et_taboo_select:   // 忌口
                showTabooDialog();
                break;

            case R.id.iv_select_icon:
            case R.id.tv_select_user:   // 选择用户
                // With a null status nothing happens. An unauthenticated doctor gets the
                // authentication prompt instead of the account picker.
                DoctorStatus status = MainActivity.doctorInfo.getStatusX();
                if (status != null) {
                    if ("未认证".equals(status.getChName())) {
                        boolean isIdCard = AuthUtils.isNotAuthenticated(MainActivity.doctorInfo, FYPrescribingActivity.this);
                        if (isIdCard) {
                            return;
                        }
                    } else {
                        maiIntent = new Intent(mContext, AccountSelectActivity.class);
                        maiIntent.putExtra("memberNo", memberNo);
                        startActivityForResult(maiIntent, 15);
                    }
                }
                break;

            case R.id.tv_select_pharmacy:   // 选择药房
                // Pharmacy selection is blocked when the current doctor is the teacher on this
                // order.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    return;
                }
                Intent intent2 = new Intent();
                List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medicines1 = new ArrayList<>();
                for (int j = 0; j < medicineList2.size(); j++) {
                    ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean medicine = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                    medicine.setId(medicineList2.get(j).getId());
                    medicine.setMedicineName(medicineList2.get(j).getName());
                    medicine.setMedicineNum(medicineList2.get(j).getMedicinalNum());
                    medicine.setPrice(medicineList2.get(j).getPrice());
                    medicine.setRatio(medicineList2.get(j).getRatio());
                    medicines1.add(medicine);
                }
                // The selected medicines always go under the single key "处方1", which replaces
                // whatever that key held before.
                prescriptionMedicineMap.put("处方1", medicines1);

                String mType = "";
                if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                    mType = MedicinalType.plaster.toString();
                } else {
                    mType = MedicinalType.liquid.toString();
                }
                // Only pharmacies whose handle range names the current medicinal type are offered.
                // If none match, the full list is passed instead, so the picker is never given an
                // empty set because of filtering.
                ArrayList<MedicineListBean.DataBean> protolist = new ArrayList<>();
                for (int j = 0; j < medicineList.size(); j++) {
                    MedicineListBean.DataBean medicine = medicineList.get(j);
                    if (!TextUtils.isEmpty(medicine.getHandleRange()) && medicine.getHandleRange().contains(mType)) {
                        protolist.add(medicine);
                    }
                }
                intent2.setClass(this, MedicineListActivity.class);
                intent2.putExtra("areaNo", areaNo);
                intent2.putExtra("type", "");
                intent2.putExtra("shopNo", MainActivity.doctorInfo.getCurrenWorkNo());
                if (protolist.size() > 0) {
                    intent2.putExtra("pharmacy", protolist);
                } else {
                    intent2.putExtra("pharmacy", (Serializable) medicineList);
                }
                intent2.putExtra("medicineList", (Serializable) prescriptionMedicineMap);
                startActivityForResult(intent2, 10);
                break;

            case R.id.tv_toolbar_right:
                submitPrescription(false);
                break;

            case R.id.iv_diagnosis_img:  // 眼部图片
                // 已上传则浏览大图，否则选择图片
                if (diagnosisImage1DeleteIcon.getVisibility() == View.VISIBLE) {
                    ArrayList<String> diagnosisImg = new ArrayList<>();
                    diagnosisImg.add(diagnosisImagePath);
                    Intent intent4 = new Intent(mContext, BrowseImageActvity.class);
                    intent4.putStringArrayListExtra("drawImgList", diagnosisImg);
                    startActivity(intent4);
                } else {
                    // The flag tells the image-picking result which slot to fill: 1 for eye, 2 for
                    // tongue.
                    imageTypeFlag = 1;
                    showChoosePicDialog();
                }
                break;

            case R.id.iv_tongue_img:  // 舌象图片
                // 已上传则浏览大图，否则选择图片
                if (tongueImage.getVisibility() == View.VISIBLE) {
                    ArrayList<String> tongueImgList = new ArrayList<>();
                    tongueImgList.add(tongueImagePath);
                    Intent intent5 = new Intent(mContext, BrowseImageActvity.class);
                    intent5.putStringArrayListExtra("drawImgList", tongueImgList);
                    startActivity(intent5);
                } else {
                    imageTypeFlag = 2;
                    showChoosePicDialog();
                }
                break;

            case R.id.iv_diagnosis_img1:
            case R.id.iv_tongue_img1:
                maiIntent.setClass(mContext, PhotoInstanceActivity.class);
                startActivity(maiIntent);
                break;

            case R.id.iv_diagnosis_img1_delete: // 眼部删除
                // Clearing the path alone is not enough. The placeholder, the count text, the
                // uploaded marker and the value on sickState are all reset so the form and the
                // submitted data agree.
                diagnosisImagePath = "";
                addressArrowIcon.setImageResource(R.mipmap.upload_pic);
                eyeCountText.setText("(0/1)");
                diagnosisImage1DeleteIcon.setVisibility(View.GONE);
                sickState.setEyeImg("");
                break;

            case R.id.iv_tongue_img1_delete:  // 舌象删除
                tongueImagePath = "";
                allergyArrowIcon.setImageResource(R.mipmap.upload_pic);
                tongueCountText.setText("(0/1)");
                tongueImage.setVisibility(View.GONE);
                sickState.setTongueImg("");
                break;

            case R.id.ll_follow_up_list:  // 是否自动开启复诊
                // Unchecking also resets the return-visit value to 0. Checking only sets the flag
                // and leaves the value to be filled later.
                if (cbAutoFill.isChecked()) {
                    cbAutoFill.setChecked(false);
                    orderData.setReturnVisit(0);
                    orderData.setReturnVisitFlag("n");
                } else {
                    cbAutoFill.setChecked(true);
                    orderData.setReturnVisitFlag("y");
                }
                KeyboardUtils.hideKeyboardFromView(ageInput, mContext);
                break;

            case R.id.tv_follow_hint: // 复诊
            case R.id.follow_up_list:
                Intent intent3 = new Intent(mContext, FeedbackFormworkActivity.class);
                intent3.putExtra("type", "see");
                startActivity(intent3);
                break;

            case R.id.iv_show:   // 显示或隐藏金额
                // moneyVisible is the only record of whether amounts are shown. Both branches
                // rewrite both labels so they never disagree.
                if (!moneyVisible) {
                    moneyVisible = true;
                    useMedicineSchedule1Text.setText(baseFeeNote);
                    expandButton.setImageResource(R.drawable.icon_show);
                    // A non-positive extraFee shows ¥0.00. Otherwise the amount shown comes from
                    // decoctCount, not from extraFee.
                    if (extraFee <= 0) {
                        selectedAddressLabel.setText("¥" + "0.00");
                    } else {
                        selectedAddressLabel.setText("¥" + MedicineUtils.formatCentsToYuan(decoctCount));
                    }
                } else {
                    moneyVisible = false;
                    useMedicineSchedule1Text.setText("****");
                    selectedAddressLabel.setText("****");
                    expandButton.setImageResource(R.drawable.icon_gone);
                }

                break;

            case R.id.iv_money_detail:   // 费用详情
                maiIntent.setClass(mContext, MoneyDetailActivity.class);
                maiIntent.putExtra("medicinePrice", extraFee);
                maiIntent.putExtra("serviceMoneyNum", decoctCount);
                // decoctFee holds yuan as text and must parse as a number. It is passed on in
                // cents, cut toward zero; for example, "12.5" becomes 1250.
                int decoctFeeInt = (int) (Float.parseFloat(decoctFee) * 100);
                maiIntent.putExtra("serviceMoney", decoctFeeInt);
                startActivity(maiIntent);
                break;

            case R.id.et_sex:
                showGenderDialog();
                break;

            case R.id.et_diagnosis_srevice:
                // The fee screen only opens when there is a diagnosis service fee. Otherwise the
                // click does nothing.
                if (diagnosisServiceFee > 0) {
                    maiIntent.setClass(this, DiseaseCourseMgeActivity.class);
                } else {
                    return;
                }
                maiIntent.putExtra("serviceMoneys", decoctCount);
                maiIntent.putExtra("temporaryServiceMoneyNum", discountedFee);
                maiIntent.putExtra("serviceType", "dsf");
                maiIntent.putExtra("isOff", isFlatFee);
                maiIntent.putExtra("areaType", partnerType);
                // The same percentage is sent twice, once as display text such as "40%" and once
                // as the plain int 40.
                maiIntent.putExtra("diagnosisSrevice", treatmentPercent + "%");
                maiIntent.putExtra("discount", treatmentPercent);
                maiIntent.putExtra("serviceList", (Serializable) formattedPrices);
                startActivityForResult(maiIntent, 11111);
                break;

            case R.id.et_everyday_agent:   // 每日剂数
                if (prescription != null) {
                    showPlasterDoseDialog(prescription.getDecoctMedicine());
                }
                break;

            case R.id.tv_historical_visit_more:
                // The button label is the expand state itself: "展开" means collapsed. Collapsed
                // shows 2 visits, expanded shows all of them.
                if (historicalMoreText.getText().toString().trim().equals("展开")) {
                    doctorAdapter.setVisibleCount(historyVisits.size());
                    historicalMoreText.setText("收起");
                } else {
                    doctorAdapter.setVisibleCount(2);
                    historicalMoreText.setText("展开");
                }
                // The adapter must be told to redraw, or the new visible count only takes effect
                // on the next unrelated refresh.
                doctorAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_age_type:
                showMonthOrAgeDialog(); // 月龄或 岁数显示的弹出
                break;

            case R.id.et_medicine_ml:
                showLiquidDoseDialog();
                break;
        }
    }

}
