package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.AudioPlayer;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.TeacherPopupWindow;
import com.misarel.android.view.DiseaseCourseMgeActivity;
import com.misarel.android.view.MoneyDetailActivity;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.consult.HistoricalVisitActivity;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.misarel.android.widget.AudioRecorderButton;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 第三方饮片页面
 */
public class ThirdPartyActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private TextView inquiryPriceText;
    private TextView teacherNameText;
    private String memberName;
    private TextView titleHintText;
    private TextView decoctMoneyText;
    private LinearLayout followUpTeacherEarningsLayout;
    private TextView serviceFeeText;
    private TextView discountText;
    private TextView clearText;
    private EditablePictureAdapter tagAdapter;
    private TextView tipText;
    private TextView couponHintText;
    private EditText adviceEdit;
    private AudioRecorderButton audioRecorderButton;
    private TextView submitButton;
    private RelativeLayout audioLayout;
    private TextView inquiryLabelText;
    private boolean fromInquiry;
    private boolean submitSucceeded;
    private TextView inquiryTitleText;
    private boolean hasTeacher;
    private TextView decoctFeeText;
    private LinearLayout userSectionLayout;
    private TextView teacherShareText;
    private TextView imgHintText;
    private int medicinePrice;
    private LinearLayout prescriptionLayout;
    private int teacherPercent;
    private String teacherNo;
    private TextView yesDecoctText;
    private View leftVoiceView;
    private TextView noDecoctText;
    private TextView decoctOtherText;
    private ImageView closeImage;
    private String channel;
    private EditText mobileEdit;
    private EditText nameEdit;
    private PermissionHelper permissionHelper;
    private EditText sexEdit;
    private EditText heightEdit;
    private View dividerView;
    private EditText weightEdit;
    private EditText chiefComplaintEdit;
    private EditText remarkEdit;
    private EditText pastSickEdit;
    private EditText diagnosisEdit;
    private AppCompatCheckBox notShowMedicineCheckBox;
    private int[] feeArray;
    private EditText amountEdit;
    private AppCompatCheckBox followUpListCheckBox;
    private float touchDownX;
    private EditText allergicEdit;
    private String memberNo;
    private AnimationDrawable voiceAnimation;
    private float touchDownY;
    private EditText examinationEdit;
    private String selectedPatientNo;
    private TeacherBeanResponse teacherResponse;
    private EditText ageEdit;
    /**
     * Offset of the teacher list page; it moves in steps of 20 and is reset to 0 for a fresh list.
     */
    private int teacherPageOffset;
    private EditText memberInputEdit;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    private MedicinalType medicinalType;
    private PrescriptionAdapter medicineAdapter;
    private boolean isDiagnosisOff;
    private int selectedPosition;
    private TeacherPopupWindow teacherPopup;
    private HandleTypeAdapter handleTypeAdapter;
    private TextView totalText;
    private TextView addPicText;
    private String partnerNo;
    private TextView medicineTotalText;
    private AppCompatCheckBox teacherCheckBox;
    private String chargeType;
    private String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<String> teacherNames = new ArrayList<>();
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private View emptyView = null;
    private String adviceVoice = "";
    private List<MedicineListBean.DataBean> partnerList = new ArrayList<>();
    /**
     * One Intent instance is reused for most launches from this screen. setClass only swaps the
     * target, and extras put for an earlier screen stay attached, so every later launch through
     * this field carries them too. The add-medicine launches in the decoction dialogs build a
     * fresh Intent instead.
     */
    private Intent intent = new Intent();
    private List<String> diagnosisImgList = new ArrayList<>();
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    /**
     * One-letter processing code set by the decoction buttons and passed to the adapter and the
     * medicine picker.
     */
    private String decoctMedicine = "";
    /**
     * Reset to 1 by every decoction or form switch below.
     */
    private int treatmentNum = 1;
    private int serviceCount = 0;
    private float insuranceFee = 0.0F;
    private float selfFee = 0.0F;
    private List<String> percentOptions = new ArrayList<>();
    /**
     * Holds the prescriptions shown by medicineAdapter. Handlers here read index 0, so the list is
     * kept at one or more entries.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList = new ArrayList<>();
    /**
     * Default share label; options offered by the picker run from "0%" to "100%".
     */
    private String defaultPercent = "30%";
    private String defaultFlag = "0";
    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();

    @Override
    protected void setLayout() {
        // Binds the third-party layout and title through the base upload-file activity.
        setLayoutView(R.layout.activity_third_party, R.string.title_third_party);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Permission results are passed straight to permissionHelper, so it must be set before any
        // request result arrives.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    @Override
    protected void titleBackHandle() {
        // The keyboard is hidden and the draft saved before finish, while the views still hold the
        // entered values.
        KeyboardUtils.hideCurrentKeyboard(this);
        saveClassicalOrder();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When a submit has already succeeded, returning to this screen goes straight to the
        // success flow instead of showing the form again.
        if (submitSucceeded) {
            onSubmitSuccess();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow_up_teacher:
                // 待确认或待指导时不可修改老师
                if (orderData != null && ("waitGuide".equals(orderData.getHandleStatus()) ||
                        "waitConfirm".equals(orderData.getHandleStatus()))) {
                    return;
                }
                // Only a non-null empty list stops the picker. A null list falls through to the
                // copy below.
                if (teacherNames != null && teacherNames.size() == 0) {
                    return;
                }
                // The popup gets its own copy of the names, so later changes to teacherNames do
                // not change a list the popup is already showing.
                List<String> websiteTeacherNames = new ArrayList<>();
                websiteTeacherNames.clear();
                websiteTeacherNames.addAll(teacherNames);
                // A single TeacherPopupWindow serves both pickers: mode 1 lists teacher names and
                // mode 2 lists share percentages. Whichever button is tapped first creates it.
                // After that, updateData switches its content and anchor, and a tap while it is
                // showing only dismisses it.
                if (teacherPopup == null) {
                    teacherPopup = new TeacherPopupWindow(mContext, websiteTeacherNames, 1);
                    teacherPopup.showAsDropDown(teacherNameText, 0, -10);
                } else {
                    if (teacherPopup.isShowing()) {
                        teacherPopup.dismiss();
                    } else {
                        teacherPopup.showAsDropDown(teacherNameText, 0, 0);
                        teacherPopup.updateData(websiteTeacherNames, teacherNameText, 1);
                    }
                }

                // The listener is replaced on every tap because the popup is shared. The most
                // recently tapped button decides how a selection is handled, so this must run
                // after the popup exists.
                teacherPopup.setListener(new TeacherPopupWindow.OnTeacherSelectListener() {
                    @Override
                    public void onItemSelected(String name, int position, int id) {
                        if (id == 1) {
                            hasTeacher = true;
                            teacherCheckBox.setChecked(true);
                            teacherNameText.setText(name);
                            submitButton.setText("发给老师");
                            teacherShareText.setVisibility(View.VISIBLE);
                            imgHintText.setVisibility(View.VISIBLE);
                            followUpTeacherEarningsLayout.setVisibility(View.VISIBLE);
                            // The selected position is used directly as an index into
                            // teacherResponse rows. This needs teacherResponse to be loaded and
                            // its rows to be in the same order as teacherNames; otherwise the
                            // wrong teacherNo is stored or the lookup fails.
                            teacherNo = teacherResponse.getData().getRows().get(position).getTeacherNo();
                            // Choosing a teacher always resets the share to 10%, in the label, in
                            // orderData and in teacherPercent, whatever was picked before.
                            addPicText.setText("10%");
                            orderData.setTeacherName(name);
                            orderData.setTeacherPercent(10);
                            teacherPercent = 10;
                        } else if (id == 2) {
                            addPicText.setText(name);
                        }
                    }

                    @Override
                    public void onPageRequest(int id) {
                        if (id == 1) {
                            // Teacher paging moves in steps of 20. A "more" request from mode 1
                            // moves the offset 0, 20, 40 and so on, while a request from mode 2
                            // starts again from 0.
                            teacherPageOffset = teacherPageOffset + 20;
                        } else if (id == 2) {
                            teacherPageOffset = 0;
                        }
                        requestTeacherList();
                    }
                });
                break;
            case R.id.cb_follow_up_teacher:
                // While the order is waiting for confirmation the teacher box is forced back to
                // checked and cannot be cleared.
                if (orderData != null && "waitConfirm".equals(orderData.getHandleStatus())) {
                    hasTeacher = true;
                    teacherCheckBox.setChecked(true);
                    return;
                }
                if (!hasTeacher) {
                    hasTeacher = true;
                    teacherCheckBox.setChecked(true);
                    followUpTeacherEarningsLayout.setVisibility(View.VISIBLE);
                } else {
                    // Unchecking clears the teacher number, the share and the name in both the
                    // views and orderData, and hides the earnings row.
                    teacherPercent = 0;
                    teacherNo = "";
                    submitButton.setText("提交");
                    teacherNameText.setText("");
                    addPicText.setText("");
                    teacherShareText.setVisibility(View.INVISIBLE);
                    imgHintText.setVisibility(View.INVISIBLE);
                    hasTeacher = false;
                    teacherCheckBox.setChecked(false);
                    orderData.setTeacherName("");
                    orderData.setTeacherPercent(0);
                    followUpTeacherEarningsLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_follow_up_teacher_earnings:
                // 待确认
                if (orderData != null && "waitConfirm".equals(orderData.getHandleStatus())) {
                    return;
                }
                // Fixed share options from 0% to 100%. Each one must keep its trailing "%" for the
                // parse below.
                List<String> getPercents = new ArrayList<>();
                getPercents.add("0%");
                getPercents.add("10%");
                getPercents.add("20%");
                getPercents.add("30%");
                getPercents.add("50%");
                getPercents.add("70%");
                getPercents.add("100%");
                if (teacherPopup == null) {
                    teacherPopup = new TeacherPopupWindow(mContext, getPercents, 2);
                    teacherPopup.showAsDropDown(addPicText, 0, 0);
                } else {
                    if (teacherPopup.isShowing()) {
                        teacherPopup.dismiss();
                    } else {
                        teacherPopup.showAsDropDown(addPicText, 0, 0);
                        teacherPopup.updateData(getPercents, addPicText, 2);
                    }
                }
                teacherPopup.setListener(new TeacherPopupWindow.OnTeacherSelectListener() {
                    @Override
                    public void onItemSelected(String ratio, int position, int id) {
                        if (id == 1) {
                            teacherNameText.setText(ratio);
                        } else if (id == 2) {
                            addPicText.setText(ratio);
                            // 去掉末尾的 "%" 得到分成比例
                            teacherPercent = Integer.parseInt(ratio.substring(0, ratio.length() - 1));
                            orderData.setTeacherPercent(teacherPercent);
                        }
                    }

                    @Override
                    public void onPageRequest(int id) {
                    }
                });
                break;
            case R.id.tv_historical_visit_more:  // 历史就诊记录
                intent.setClass(mContext, HistoricalVisitActivity.class);
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("memberName", memberName);
                intent.putExtra("typeActivity", "第三方饮片");
                // The visit history is opened with request code 10010, and "第三方饮片" marks which
                // screen launched it.
                startActivityForResult(intent, 10010);
                break;
            case R.id.tv_select_pharmacy:  //跳转合作药房
                // A doctor who is the order's own teacher cannot change the pharmacy. This also
                // needs MainActivity.doctorInfo and its doctor number to be non-null.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    return;
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("disanfang"))) {
                    if (getIntent().getStringExtra("disanfang").equals("修改处方")) {
                        // The list is walked from the end so that removing an item does not shift
                        // the indexes still to be visited. Entries of type "self" are only removed
                        // when the "disanfang" extra equals "修改处方".
                        for (int i = partnerList.size() - 1; i >= 0; i--) {
                            if ("self".equals(partnerList.get(i).getType())) {
                                partnerList.remove(i);
                            }
                        }
                    }
                }
                prescription.getHandleType().toString();
                intent.setClass(this, MedicineListActivity.class);
                intent.putExtra("areaNo", partnerNo);
                // The prescription's handle type must be set before this point. Both this line and
                // the one above dereference it.
                intent.putExtra("handleTypeCN", prescription.getHandleType().getChName());
                intent.putExtra("pharmacy", (Serializable) partnerList);
                intent.putExtra("medicineList", (Serializable) medicineList);
                startActivityForResult(intent, 10);
                break;
            case R.id.tv_toolbar_right:
                // Patient fields are only cleared for the "sms" and "Show" channels. For any other
                // channel the patient stays and only the clinical and prescription parts below are
                // reset.
                if ("sms".equals(channel) || "Show".equals(channel)) {
                    mobileEdit.setText("");
                    nameEdit.setText("");
                    sexEdit.setText("");
                    heightEdit.setText("");
                    weightEdit.setText("");
                    pastSickEdit.setText("");
                    allergicEdit.setText("");
                    ageEdit.setText("");
                    orderData.setMobileNo("");
                    orderData.setMemberName("");
                    orderData.setMemberSex(null);
                    orderData.setHeight("");
                    orderData.setWeight("");
                    orderData.setPastSick("");
                    orderData.setAllergic("");
                    orderData.setAgeMonth(0);
                    memberInputEdit.setFocusable(true);
                    memberInputEdit.setFocusableInTouchMode(true);
                    memberInputEdit.setEnabled(true);
                    selectedPatientNo = "";
                    // An order that came from an inquiry is turned into a "saoyisao" order. The
                    // inquiry number is dropped, the strike-through paint flags are cleared, and
                    // the label changes to "补充诊金".
                    if ("inquiry".equals(orderData.getChannelType())) {
                        fromInquiry = false;
                        orderData.setInquiryNo("");
                        inquiryPriceText.getPaint().setFlags(0);
                        inquiryPriceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                        inquiryLabelText.setText("补充诊金");
                        // The displayed price is turned back into the stored unit by stripping "¥"
                        // and multiplying by 100. For example "¥25.50" gives 25.5, then 2550.0.
                        // Text that is not a number once "¥" is removed throws
                        // NumberFormatException and stops the reset partway.
                        orderData.setInquiryPrice(Float.valueOf(inquiryPriceText.getText().toString().replaceAll("¥", "")) * 100.0F);
                        orderData.setInquiryNo("");
                        orderData.setChannelType("saoyisao");
                        inquiryPriceText.getPaint().setFlags(0);
                        inquiryPriceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                        inquiryTitleText.setText("补充诊金");
                    }
                }
                // 重置主诉、诊断、检查检验和处方
                chiefComplaintEdit.setText("");
                diagnosisEdit.setText("");
                examinationEdit.setText("");
                diagnosisImgList.clear();
                // The image list is reseeded with its two fixed entries, "添加" and "示例", not left
                // empty, so the adapter still has its leading tiles after a reset.
                diagnosisImgList.add("添加");
                diagnosisImgList.add("示例");
                tagAdapter.notifyDataSetChanged();

                prescriptionLayout.setVisibility(View.GONE);
                prescriptionList.clear();
                // One empty prescription is kept rather than an empty list, because other handlers
                // read prescriptionList.get(0) without checking the size.
                prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
                medicineAdapter.notifyDataSetChanged();
                medicineTotalText.setText("¥0.00");

                discountText.setVisibility(View.GONE);
                insuranceFee = 0f;
                amountEdit.setText("");
                medicineList.clear();
                for (int i = 0; i < tabooList.size(); i++) {
                    tabooList.get(i).setSelect(false);
                }

                decoctMoneyText.setText("¥0.00");
                serviceFeeText.setText("¥0.00");
                decoctFeeText.setText("¥0.00");

                totalText.setText("¥0.00");

                couponHintText.setVisibility(View.GONE);
                // The draft is cleared in both stored forms, the typed entry and the plain key, so
                // neither can bring back the old order the next time the screen opens.
                PreferenceHelper.putTypedPreference(mContext, "第三方饮片", PreferenceHelper.thirdAllMsgKey, "", "");
                PreferenceHelper.putPreference(mContext, PreferenceHelper.thirdAllMsgKey, "");
                // Totals are recalculated only after every fee label and list has been zeroed, so
                // the result reflects the reset state.
                recalculateTotals();
                break;

            case R.id.tv_plaster_a:
                if (medicineList.size() > 0) {
                    // In these switch dialogs the labels are passed as ("不切换", "切换"). onConfirm
                    // keeps the current form and only restores the selection, while onCancel
                    // performs the switch and opens the medicine picker.
                    DialogUtils.showAlertDialog(mContext, "是否切换至罐装膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            // Before any switch, the first prescription's dosing fields are reset
                            // according to the current form. Liquid and enriched keep one dose per
                            // day (everyDayAgent 1), plaster keeps a dose of 1, and powder,
                            // capsule, honey and wbolus set all four fields to zero. Any other
                            // form, or a null form, leaves the fields untouched.
                            if (medicineList.size() > 0) {
                                if (MedicinalType.liquid == medicinalType ||
                                        MedicinalType.enriched == medicinalType) {
                                    prescriptionList.get(0).setDose(0);
                                    prescriptionList.get(0).setTreatmentPer(0);
                                    prescriptionList.get(0).setTreatmentNum(0);
                                    prescriptionList.get(0).setEveryDayAgent(1);
                                } else if (MedicinalType.plaster == medicinalType) {
                                    prescriptionList.get(0).setDose(1);
                                    prescriptionList.get(0).setTreatmentPer(0);
                                    prescriptionList.get(0).setTreatmentNum(0);
                                    prescriptionList.get(0).setEveryDayAgent(0);
                                } else if (MedicinalType.powder == medicinalType
                                        || MedicinalType.capsule == medicinalType
                                        || MedicinalType.honey == medicinalType
                                        || MedicinalType.wbolus == medicinalType) {
                                    prescriptionList.get(0).setDose(0);
                                    prescriptionList.get(0).setTreatmentPer(0);
                                    prescriptionList.get(0).setTreatmentNum(0);
                                    prescriptionList.get(0).setEveryDayAgent(0);
                                }
                            }
                            medicineAdapter.notifyDataSetChanged();
                            if (medicinalType != null) {
                                handleTypeAdapter.setSelectedName(medicinalType.getChName());
                                applyMedicinalType(medicinalType);
                            } else {
                                if (prescription.getHandleType() != null) {
                                    handleTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                }
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            if (medicineList.size() > 0) {
                                if (MedicinalType.liquid == medicinalType ||
                                        MedicinalType.enriched == medicinalType) {
                                    prescriptionList.get(0).setDose(0);
                                    prescriptionList.get(0).setTreatmentPer(0);
                                    prescriptionList.get(0).setTreatmentNum(0);
                                    prescriptionList.get(0).setEveryDayAgent(1);
                                } else if (MedicinalType.plaster == medicinalType) {
                                    prescriptionList.get(0).setDose(1);
                                    prescriptionList.get(0).setTreatmentPer(0);
                                    prescriptionList.get(0).setTreatmentNum(0);
                                    prescriptionList.get(0).setEveryDayAgent(0);
                                } else if (MedicinalType.powder == medicinalType
                                        || MedicinalType.capsule == medicinalType
                                        || MedicinalType.honey == medicinalType
                                        || MedicinalType.wbolus == medicinalType) {
                                    prescriptionList.get(0).setDose(0);
                                    prescriptionList.get(0).setTreatmentPer(0);
                                    prescriptionList.get(0).setTreatmentNum(0);
                                    prescriptionList.get(0).setEveryDayAgent(0);
                                }
                            }

                            medicineAdapter.notifyDataSetChanged();
                            treatmentNum = 1;
                            decoctMedicine = "a";
                            prescription.setDecoctMedicine("a");
                            decoctOtherText.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctOtherText.setTextColor(Color.WHITE);
                            yesDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            yesDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            medicineAdapter.setProcessType(decoctMedicine);
                            intent.setClass(mContext, AddMedicineActivity.class);
                            intent.putExtra("medicineList", (Serializable) medicineList);
                            intent.putExtra("prescriptionRequest", prescription);
                            // Partner area and the particles type are sent only when the charge
                            // type is not "self". Self-charged orders open the picker without a
                            // pharmacy area.
                            if (!"self".equals(chargeType)) {
                                intent.putExtra("particlesType", "第三方饮片");
                                intent.putExtra("areaNo", partnerNo);
                            }
                            // The price table is attached only once it has loaded. A null
                            // kindsMoneyList is simply left out rather than sent as null.
                            if (kindsMoneyList != null) {
                                intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                            }
                            // The form is set to plaster and applied before the handle type's name
                            // is read for the "MedicinalType" extra below, so that extra is read
                            // in its updated state.
                            medicinalType = MedicinalType.plaster;
                            applyMedicinalType(medicinalType);
                            intent.putExtra("memberNo", memberNo);
                            intent.putExtra("decoctMedicine", decoctMedicine);
                            intent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                            // Every launch of AddMedicineActivity from the decoction buttons uses
                            // request code 11, whichever form or decoction code was chosen.
                            startActivityForResult(intent, 11);
                            dialog.dismiss();
                        }
                    });
                } else {
                    // With no medicines picked yet, there is nothing to lose. The button switches
                    // at once, with no dialog and no picker.
                    treatmentNum = 1;
                    noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                    noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                    yesDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                    yesDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctOtherText.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.white));
                    decoctOtherText.setVisibility(View.VISIBLE);
                    decoctMedicine = "a";
                    prescription.setDecoctMedicine("a");
                    medicineAdapter.setProcessType(decoctMedicine);
                    medicinalType = MedicinalType.plaster;
                    medicineAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_voice:
                // 待确认
                if (orderData != null && "waitConfirm".equals(orderData.getHandleStatus())) {
                    return;
                }
                // The clearText label is the record of the current guidance mode. "使用语音指导" is
                // shown while text entry is active, and "使用文字指导" while voice is active. A
                // confirmation is asked only when switching would throw away non-empty text or an
                // existing recording.
                if ("使用语音指导".equals(clearText.getText().toString().trim()) &&
                        !TextUtils.isEmpty(adviceEdit.getText().toString().trim())) {
                    DialogUtils.showAlertDialog(mContext, "切换将清空原有指导意见，确认切换吗？", "切换", "不切换",
                            new DialogUtils.AlertListener() {
                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    dialog.dismiss();
                                    if ("使用文字指导".equals(clearText.getText().toString().trim())) {
                                        clearText.setText("使用语音指导");
                                        audioLayout.setVisibility(View.GONE);
                                        // Going back to text mode drops the stored recording path,
                                        // so the play buttons then report that there is nothing to
                                        // play.
                                        adviceVoice = "";
                                        audioRecorderButton.setVisibility(View.GONE);
                                        adviceEdit.setVisibility(View.VISIBLE);
                                    } else {
                                        // Switching to voice stops here, with the mode unchanged,
                                        // if recording permission is not granted.
                                        if (!checkRecordAudioPermission()) return;
                                        if (!TextUtils.isEmpty(adviceVoice)) {
                                            // Text type 1 is used when a recording already exists
                                            // and 0 when there is none.
                                            audioRecorderButton.setTextType(1);
                                        } else {
                                            audioRecorderButton.setTextType(0);
                                        }
                                        adviceEdit.setText("");
                                        clearText.setText("使用文字指导");
                                        audioRecorderButton.setVisibility(View.VISIBLE);
                                        adviceEdit.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    if ("使用文字指导".equals(clearText.getText().toString().trim()) && !TextUtils.isEmpty(adviceVoice)) {
                        DialogUtils.showAlertDialog(mContext, "切换将清空原有指导意见，确认切换吗？", "切换", "不切换", new DialogUtils.AlertListener() {
                            @Override
                            public void onDismiss() {
                            }

                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                dialog.dismiss();
                                if ("使用文字指导".equals(clearText.getText().toString().trim())) {
                                    clearText.setText("使用语音指导");
                                    audioLayout.setVisibility(View.GONE);
                                    adviceVoice = "";
                                    audioRecorderButton.setVisibility(View.GONE);
                                    adviceEdit.setVisibility(View.VISIBLE);
                                } else {
                                    if (!checkRecordAudioPermission()) return;
                                    if (!TextUtils.isEmpty(adviceVoice)) {
                                        audioRecorderButton.setTextType(1);
                                    } else {
                                        audioRecorderButton.setTextType(0);
                                    }
                                    adviceEdit.setText("");
                                    clearText.setText("使用文字指导");
                                    audioRecorderButton.setVisibility(View.VISIBLE);
                                    adviceEdit.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        if ("使用文字指导".equals(clearText.getText().toString().trim())) {
                            clearText.setText("使用语音指导");
                            audioLayout.setVisibility(View.GONE);
                            adviceVoice = "";
                            audioRecorderButton.setVisibility(View.GONE);
                            adviceEdit.setVisibility(View.VISIBLE);
                        } else {
                            if (!checkRecordAudioPermission()) return;
                            if (!TextUtils.isEmpty(adviceVoice)) {
                                audioRecorderButton.setTextType(1);
                            } else {
                                audioRecorderButton.setTextType(0);
                            }
                            adviceEdit.setText("");
                            clearText.setText("使用文字指导");
                            audioRecorderButton.setVisibility(View.VISIBLE);
                            adviceEdit.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case R.id.tv_no_decoct:
                // Each decoction button maps a form to a one-letter code kept in both
                // decoctMedicine and the prescription. For this button, liquid gives "n", capsule
                // gives "e" and plaster gives "b". Nothing happens if the prescription or its
                // handle type is null.
                if (prescription != null && prescription.getHandleType() != null) {
                    if (prescription.getHandleType() == MedicinalType.liquid) {
                        noDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                        noDecoctText.setTextColor(Color.WHITE);
                        yesDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                        yesDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctOtherText.setVisibility(View.GONE);
                        decoctMedicine = "n";
                        // The liquid flag follows the button: false here, true on the yes-decoct
                        // button.
                        prescription.setLiquidFlag(false);
                        prescription.setDecoctMedicine("n");
                    } else if (prescription.getHandleType() == MedicinalType.capsule) {
                        if (medicineList.size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至成品胶囊", "不切换", "切换", new DialogUtils.AlertListener() {
                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    if (medicineList.size() > 0) {
                                        if (MedicinalType.liquid == medicinalType ||
                                                MedicinalType.enriched == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == medicinalType) {
                                            prescriptionList.get(0).setDose(1);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        } else if (MedicinalType.powder == medicinalType
                                                || MedicinalType.capsule == medicinalType
                                                || MedicinalType.honey == medicinalType
                                                || MedicinalType.wbolus == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        }
                                    }
                                    medicineAdapter.notifyDataSetChanged();
                                    if (medicinalType != null) {
                                        handleTypeAdapter.setSelectedName(medicinalType.getChName());
                                        applyMedicinalType(medicinalType);
                                    } else {
                                        if (prescription.getHandleType() != null) {
                                            handleTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                        }
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    if (medicineList.size() > 0) {
                                        if (MedicinalType.liquid == medicinalType ||
                                                MedicinalType.enriched == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == medicinalType) {
                                            prescriptionList.get(0).setDose(1);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        } else if (MedicinalType.powder == medicinalType
                                                || MedicinalType.capsule == medicinalType
                                                || MedicinalType.honey == medicinalType
                                                || MedicinalType.wbolus == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        }
                                    }

                                    treatmentNum = 1;
                                    prescription.setDecoctMedicine("e");
                                    decoctMedicine = "e";
                                    yesDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                    yesDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                    noDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                                    noDecoctText.setTextColor(mContext.getResources().getColor(R.color.white));
                                    decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                    decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                    // The "成品胶囊" label stays visible only for self-charged orders;
                                    // for partner orders it is hidden.
                                    if ("self".equals(chargeType)) {
                                        noDecoctText.setText("成品胶囊");
                                        noDecoctText.setVisibility(View.VISIBLE);
                                    } else {
                                        noDecoctText.setVisibility(View.GONE);
                                    }
                                    decoctOtherText.setVisibility(View.GONE);
                                    medicinalType = MedicinalType.capsule;
                                    applyMedicinalType(medicinalType);
                                    medicineAdapter.setProcessType(decoctMedicine);
                                    medicineAdapter.notifyDataSetChanged();
                                    Intent addIntent = new Intent(mContext, AddMedicineActivity.class);
                                    addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    addIntent.putExtra("medicineList", (Serializable) medicineList);
                                    addIntent.putExtra("memberNo", memberNo);
                                    if (!"self".equals(chargeType)) {
                                        addIntent.putExtra("particlesType", "第三方饮片");
                                        addIntent.putExtra("areaNo", partnerNo);
                                    }
                                    if (kindsMoneyList != null) {
                                        addIntent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                    }
                                    addIntent.putExtra("prescriptionRequest", prescription);
                                    if (orderData != null) {
                                        if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                            addIntent.putExtra("teacher", "teacher");
                                        }
                                    }
                                    startActivityForResult(addIntent, 11);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            treatmentNum = 1;
                            prescription.setDecoctMedicine("e");
                            decoctMedicine = "e";
                            yesDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                            yesDecoctText.setTextColor(Color.WHITE);
                            noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            if ("self".equals(chargeType)) {
                                noDecoctText.setText("成品胶囊");
                                noDecoctText.setVisibility(View.VISIBLE);
                            } else {
                                noDecoctText.setVisibility(View.GONE);
                            }
                            applyMedicinalType(MedicinalType.capsule);
                            decoctOtherText.setVisibility(View.GONE);
                            medicineAdapter.setProcessType(decoctMedicine);
                            medicineAdapter.notifyDataSetChanged();
                        }
                    } else if (prescription.getHandleType() == MedicinalType.plaster) {
                        if (medicineList.size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至切片膏", "不切换", "切换",
                                    new DialogUtils.AlertListener() {
                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onConfirm(AlertDialog dialog) {
                                            if (medicineList.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType ||
                                                        MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType
                                                        || MedicinalType.capsule == medicinalType
                                                        || MedicinalType.honey == medicinalType
                                                        || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            medicineAdapter.notifyDataSetChanged();
                                            if (medicinalType != null) {
                                                handleTypeAdapter.setSelectedName(medicinalType.getChName());
                                                applyMedicinalType(medicinalType);
                                            } else {
                                                if (prescription.getHandleType() != null) {
                                                    handleTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                }
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(AlertDialog dialog) {
                                            if (medicineList.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType ||
                                                        MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType
                                                        || MedicinalType.capsule == medicinalType
                                                        || MedicinalType.honey == medicinalType
                                                        || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }

                                            treatmentNum = 1;
                                            // Plaster switches force the first prescription's dose
                                            // back to 1 after the reset above. This needs
                                            // prescriptionList to hold at least one entry.
                                            prescriptionList.get(0).setDose(1);
                                            noDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                                            noDecoctText.setTextColor(Color.WHITE);
                                            yesDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                            yesDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                            decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                            decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                            decoctOtherText.setVisibility(View.VISIBLE);
                                            decoctMedicine = "b";
                                            prescription.setDecoctMedicine("b");
                                            medicineAdapter.setProcessType(decoctMedicine);
                                            Intent addIntent = new Intent(mContext, AddMedicineActivity.class);
                                            addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                            addIntent.putExtra("medicineList", (Serializable) medicineList);
                                            addIntent.putExtra("memberNo", memberNo);
                                            if (!"self".equals(chargeType)) {
                                                addIntent.putExtra("particlesType", "第三方饮片");
                                                addIntent.putExtra("areaNo", partnerNo);
                                            }
                                            if (kindsMoneyList != null) {
                                                addIntent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                            }
                                            medicinalType = MedicinalType.plaster;
                                            applyMedicinalType(medicinalType);
                                            addIntent.putExtra("prescriptionRequest", prescription);
                                            if (orderData != null) {
                                                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                                    addIntent.putExtra("teacher", "teacher");
                                                }
                                            }
                                            addIntent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                                            startActivityForResult(addIntent, 11);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            treatmentNum = 1;
                            noDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                            noDecoctText.setTextColor(Color.WHITE);
                            yesDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            yesDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOtherText.setVisibility(View.VISIBLE);
                            decoctMedicine = "b";
                            prescription.setDecoctMedicine("b");
                            medicineAdapter.setProcessType(decoctMedicine);
                            medicinalType = MedicinalType.plaster;
                            medicineAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Prices are refreshed only when there is at least one service; with a service
                // count of zero the totals are left as they are.
                if (serviceCount > 0) {
                    refreshPrice();
                }
                break;
            case R.id.tv_yes_decoct:
                if (prescription != null && prescription.getHandleType() != null) {
                    // On this button, liquid gives "y", capsule gives "d" and plaster gives "c".
                    if (prescription.getHandleType() == MedicinalType.liquid) {
                        yesDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                        yesDecoctText.setTextColor(Color.WHITE);
                        noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                        noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctOtherText.setVisibility(View.GONE);
                        decoctMedicine = "y";
                        prescription.setLiquidFlag(true);
                        prescription.setDecoctMedicine("y");
                    } else if (prescription.getHandleType() == MedicinalType.capsule) {
                        if (medicineList.size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至开方胶囊", "不切换", "切换",
                                    new DialogUtils.AlertListener() {
                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onConfirm(AlertDialog dialog) {
                                            if (medicineList.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType ||
                                                        MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType
                                                        || MedicinalType.capsule == medicinalType
                                                        || MedicinalType.honey == medicinalType
                                                        || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            medicineAdapter.notifyDataSetChanged();
                                            if (medicinalType != null) {
                                                handleTypeAdapter.setSelectedName(medicinalType.getChName());
                                                applyMedicinalType(medicinalType);
                                            } else {
                                                if (prescription.getHandleType() != null) {
                                                    handleTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                }
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(AlertDialog dialog) {
                                            if (medicineList.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType ||
                                                        MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType
                                                        || MedicinalType.capsule == medicinalType
                                                        || MedicinalType.honey == medicinalType
                                                        || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }

                                            treatmentNum = 1;
                                            prescription.setDecoctMedicine("d");
                                            decoctMedicine = "d";
                                            yesDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                                            yesDecoctText.setTextColor(Color.WHITE);
                                            noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                            noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                            decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                            decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                            if ("self".equals(chargeType)) {
                                                noDecoctText.setText("成品胶囊");
                                                noDecoctText.setVisibility(View.VISIBLE);
                                            } else {
                                                noDecoctText.setVisibility(View.GONE);
                                            }
                                            medicinalType = MedicinalType.capsule;
                                            medicineAdapter.setProcessType(decoctMedicine);
                                            applyMedicinalType(medicinalType);
                                            decoctOtherText.setVisibility(View.GONE);
                                            Intent addIntent = new Intent(mContext, AddMedicineActivity.class);
                                            addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                            addIntent.putExtra("medicineList", (Serializable) medicineList);
                                            addIntent.putExtra("memberNo", memberNo);
                                            if (!"self".equals(chargeType)) {
                                                addIntent.putExtra("particlesType", "第三方饮片");
                                                addIntent.putExtra("areaNo", partnerNo);
                                            }
                                            if (kindsMoneyList != null) {
                                                addIntent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                            }
                                            addIntent.putExtra("prescriptionRequest", prescription);
                                            if (orderData != null) {
                                                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                                    addIntent.putExtra("teacher", "teacher");
                                                }
                                            }
                                            startActivityForResult(addIntent, 11);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            treatmentNum = 1;
                            prescription.setDecoctMedicine("d");
                            decoctMedicine = "d";
                            yesDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                            yesDecoctText.setTextColor(Color.WHITE);
                            noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            if ("self".equals(chargeType)) {
                                noDecoctText.setText("成品胶囊");
                                noDecoctText.setVisibility(View.VISIBLE);
                            } else {
                                noDecoctText.setVisibility(View.GONE);
                            }
                            decoctOtherText.setVisibility(View.GONE);
                            medicineAdapter.setProcessType(decoctMedicine);
                            medicineAdapter.notifyDataSetChanged();
                        }
                    } else if (prescription.getHandleType() == MedicinalType.plaster) {
                        if (medicineList.size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至流浸膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    if (medicineList.size() > 0) {
                                        if (MedicinalType.liquid == medicinalType ||
                                                MedicinalType.enriched == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == medicinalType) {
                                            prescriptionList.get(0).setDose(1);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        } else if (MedicinalType.powder == medicinalType
                                                || MedicinalType.capsule == medicinalType
                                                || MedicinalType.honey == medicinalType
                                                || MedicinalType.wbolus == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        }
                                    }
                                    medicineAdapter.notifyDataSetChanged();
                                    if (medicinalType != null) {
                                        handleTypeAdapter.setSelectedName(medicinalType.getChName());
                                        applyMedicinalType(medicinalType);
                                    } else {
                                        if (prescription.getHandleType() != null) {
                                            handleTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                        }
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    if (medicineList.size() > 0) {
                                        if (MedicinalType.liquid == medicinalType ||
                                                MedicinalType.enriched == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == medicinalType) {
                                            prescriptionList.get(0).setDose(1);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        } else if (MedicinalType.powder == medicinalType
                                                || MedicinalType.capsule == medicinalType
                                                || MedicinalType.honey == medicinalType
                                                || MedicinalType.wbolus == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        }
                                    }

                                    treatmentNum = 1;
                                    prescriptionList.get(0).setDose(1);
                                    yesDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                                    yesDecoctText.setTextColor(Color.WHITE);
                                    noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                    noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                    decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                    decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                    decoctOtherText.setVisibility(View.VISIBLE);
                                    decoctMedicine = "c";
                                    prescription.setDecoctMedicine("c");
                                    medicineAdapter.setProcessType(decoctMedicine);
                                    medicineAdapter.notifyDataSetChanged();
                                    Intent addIntent = new Intent(mContext, AddMedicineActivity.class);
                                    addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    addIntent.putExtra("medicineList", (Serializable) medicineList);
                                    addIntent.putExtra("memberNo", memberNo);
                                    if (!"self".equals(chargeType)) {
                                        addIntent.putExtra("particlesType", "第三方饮片");
                                        addIntent.putExtra("areaNo", partnerNo);
                                    }
                                    if (kindsMoneyList != null) {
                                        addIntent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                    }
                                    medicinalType = MedicinalType.plaster;
                                    applyMedicinalType(medicinalType);
                                    addIntent.putExtra("prescriptionRequest", prescription);
                                    if (orderData != null) {
                                        if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                            addIntent.putExtra("teacher", "teacher");
                                        }
                                    }
                                    addIntent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                                    startActivityForResult(addIntent, 11);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            treatmentNum = 1;
                            yesDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                            yesDecoctText.setTextColor(Color.WHITE);
                            noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOtherText.setVisibility(View.VISIBLE);
                            decoctMedicine = "c";
                            prescription.setDecoctMedicine("c");
                            medicinalType = MedicinalType.plaster;
                            medicineAdapter.setProcessType(decoctMedicine);
                            medicineAdapter.notifyDataSetChanged();
                        }
                    }
                }
                if (serviceCount > 0) {
                    refreshPrice();
                }
                break;
            case R.id.et_sex:
                showGenderDialog();
                break;
            case R.id.et_diagnosis_srevice:
                // The service screen opens only when there is at least one service; otherwise the
                // tap does nothing.
                if (serviceCount > 0) {
                    intent.setClass(this, DiseaseCourseMgeActivity.class);
                    // The flag string is parsed as a double and cut to an int; for example "0"
                    // gives 0. A non-numeric flag throws NumberFormatException.
                    intent.putExtra("serviceMoneys", (int) Double.parseDouble(defaultFlag));
                    // The self fee is formatted to two decimals, then cast, which drops the
                    // fraction; for example 12.75 becomes 12.
                    intent.putExtra("temporaryServiceMoneyNum", (int) Double.parseDouble(MedicineUtils.formatTwoDecimals(selfFee)));
                    intent.putExtra("serviceType", "dsf");
                    intent.putExtra("isOff", isDiagnosisOff);
                    intent.putExtra("serviceList", (Serializable) percentOptions);
                    startActivityForResult(intent, 11111);
                }
                break;
            case R.id.follow_up_teacher:
                Intent teacherIntent = new Intent(mContext, MoneyDetailActivity.class);
                teacherIntent.putExtra("teacher", "teacher");
                startActivity(teacherIntent);
                break;
            case R.id.follow_up_list:
                intent.setClass(mContext, FeedbackFormworkActivity.class);
                intent.putExtra("type", "see");
                startActivity(intent);
                break;
            case R.id.cb_follow_up_list:
                // The amount is cleared on every tap, whichever state the checkbox ends in.
                amountEdit.setText("");
                if (followUpListCheckBox.isChecked()) {
                    followUpListCheckBox.setChecked(true);
                } else {
                    followUpListCheckBox.setChecked(false);
                }
                KeyboardUtils.hideKeyboardFromView(amountEdit, mContext);
                break;
            case R.id.iv_fragment_present_user:
                // The close icon follows the section's visibility: the down icon when it is
                // collapsed and the up icon when it is expanded.
                if (userSectionLayout.getVisibility() == View.VISIBLE) {
                    closeImage.setImageResource(R.mipmap.fragment_present_user_down);
                    userSectionLayout.setVisibility(View.GONE);
                } else {
                    closeImage.setImageResource(R.mipmap.fragment_present_user_up);
                    userSectionLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_select_account:
                intent.setClass(this, UserActivity.class);
                intent.putExtra("userType", "第三方饮片");
                // Account selection for this screen is tagged with "第三方饮片" and uses request code
                // 9665.
                startActivityForResult(intent, 9665);
                break;
            case R.id.iv_specifications:
                intent.setClass(mContext, SpecificationsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mapKind", (Serializable) kindsMoneyList);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_money_detail:
                intent.setClass(mContext, MoneyDetailActivity.class);
                intent.putExtra("medicinePrice", medicinePrice);
                // The float fee is cast to int, so any fractional part is dropped before it is
                // passed on.
                intent.putExtra("serviceMoneyNum", (int) insuranceFee);
                intent.putExtra("serviceMoney", 0);
                startActivity(intent);
                break;
            // 用药者
            case R.id.ll_select_user:
                DoctorStatus doctorStatus = MainActivity.doctorInfo.getStatusX();
                // A null doctor status makes the tap do nothing. An unverified doctor goes through
                // the auth check and never reaches account selection from this tap.
                if (doctorStatus != null) {
                    if ("未认证".equals(doctorStatus.getChName())) {
                        if (AuthUtils.checkAuth(MainActivity.doctorInfo, this)) {
                            return;
                        }
                    } else {
                        intent.setClass(mContext, AccountSelectActivity.class);
                        intent.putExtra("memberNo", memberNo);
                        startActivityForResult(intent, 15);
                    }
                }
                break;
            // 不在手机上显示药方
            case R.id.ll_not_show_medicine:
                // Checking the box stores isPublic as "2", and unchecking it stores "1".
                if (notShowMedicineCheckBox.isChecked()) {
                    notShowMedicineCheckBox.setChecked(false);
                    orderData.setIsPublic("1");
                } else {
                    notShowMedicineCheckBox.setChecked(true);
                    orderData.setIsPublic("2");
                }
                break;

            // 语音播放
            case R.id.iv_voice_left_bg:
                if (TextUtils.isEmpty(adviceVoice)) {
                    ToastUtils2.show("没有播放文件");
                    return;
                }
                // emptyView holds the voice view that is currently animating. Tapping that same
                // view while audio plays stops playback and clears it, so a second tap acts as
                // stop.
                if (emptyView != null && emptyView == leftVoiceView && AudioPlayer.isPlaying()) {
                    AudioPlayer.stop();
                    emptyView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    emptyView = null;
                    return;
                }
                // Any other animating view is reset first, so only one voice view shows the
                // playing animation at a time.
                if (emptyView != null) {
                    emptyView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    emptyView = null;
                }
                if (voiceAnimation != null && voiceAnimation.isRunning()) {
                    voiceAnimation.stop();
                    voiceAnimation = null;
                }
                emptyView = leftVoiceView;
                emptyView.setBackgroundResource(R.drawable.voice_play_receive_anim);
                voiceAnimation = (AnimationDrawable) emptyView.getBackground();
                voiceAnimation.start();
                // The stored value is a relative path joined to the shared base URL. When playback
                // completes, the player is stopped and the current emptyView is reset to its idle
                // image.
                AudioPlayer.play(ApiUrls.imageBaseUrl + adviceVoice, mp -> {
                    AudioPlayer.stop();
                    emptyView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                });
                break;
            case R.id.iv_voice_left_bg_shutent:
                if (TextUtils.isEmpty(adviceVoice)) {
                    ToastUtils2.show("没有播放文件");
                    return;
                }
                if (emptyView != null && emptyView == dividerView && AudioPlayer.isPlaying()) {
                    AudioPlayer.stop();
                    emptyView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    emptyView = null;
                    return;
                }
                if (emptyView != null) {
                    emptyView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    emptyView = null;
                }
                if (voiceAnimation != null && voiceAnimation.isRunning()) {
                    voiceAnimation.stop();
                    voiceAnimation = null;
                }
                emptyView = dividerView;
                emptyView.setBackgroundResource(R.drawable.voice_play_receive_anim);
                voiceAnimation = (AnimationDrawable) emptyView.getBackground();
                voiceAnimation.start();
                AudioPlayer.play(ApiUrls.imageBaseUrl + adviceVoice, mp -> {
                    AudioPlayer.stop();
                    emptyView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                });
                break;

            case R.id.tv_commit_prescription:
                // checkAuth returning true means the doctor is not cleared to submit, so the
                // submit stops here.
                if (AuthUtils.checkAuth(MainActivity.doctorInfo, this)) {
                    return;
                }
                String roleString = (String) PreferenceHelper.getPreference(mContext,
                        "user_role", "");
                // An empty stored role passes this check. Any other role must be "doctor" or
                // "selfd", or a toast is shown and nothing is submitted.
                if (!TextUtils.isEmpty(roleString) && !"doctor".equals(roleString)
                        && !"selfd".equals(roleString)) {
                    ToastUtils2.show(getString(R.string.title_not_Authentication));
                    return;
                }
                submitPrescription(true);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same steps as the title back button: hide the keyboard, save the draft,
        // then finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeyboardUtils.hideCurrentKeyboard(ThirdPartyActivity.this);
            saveClassicalOrder();
            finish();
        }
        // Every key returns false and super is never called, so only back gets handling here.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The draft is saved whenever the system saves instance state, not only when the user
        // leaves this screen.
        saveClassicalOrder();
    }

    /**
     * Tests the basic CJK Unified Ideographs range U+4E00 to U+9FA5. For example '中' (U+4E2D)
     * passes and 'A' does not. Ideographs in extension blocks, and CJK punctuation, are outside
     * this range.
     */
    private boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * Clears the saved draft, opens the order list and closes every activity except MainActivity
     * and OrderListActivity. It is also called from onStart when a submit has already succeeded.
     */
    public void onSubmitSuccess() {
        try {
            // Both draft forms are cleared first, so a finished order is never restored the next
            // time this screen opens.
            PreferenceHelper.putTypedPreference(mContext, "第三方饮片", PreferenceHelper.thirdAllMsgKey, "", "");
            PreferenceHelper.putPreference(mContext, PreferenceHelper.thirdAllMsgKey, "");
            ToastUtils2.show("处方提交成功");
            intent.setClass(mContext, OrderListActivity.class);
            // CLEAR_TOP removes any activities above an existing order list instead of stacking a
            // second copy on top of them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent intentBroadcast = new Intent();
            // The broadcast carries only ACTION_MAIN, with no target component and no extras.
            intentBroadcast.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(intentBroadcast);
            finish();
            // Any exception in this sequence is swallowed, and the steps after it are skipped
            // without a message.
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        } catch (Exception ignored) {

        }
    }
}
