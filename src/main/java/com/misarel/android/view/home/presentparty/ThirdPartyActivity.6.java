package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.misarel.android.R;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThirdPartyActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private EditText heightEdit;
    private EditText allergyEdit;
    private EditText remarkEdit;
    private TextView titleText;
    private TextView consultFeeText;
    private boolean inquiryPending;
    private boolean hasReservation;
    private TextView priceText;
    private TextView consultFeeBottomText;
    private EditText amountEdit;
    private EditText priceEdit;
    /**
     * Request body posted by submitPrescriptions. The reservation dialog also writes the inquiry
     * fields here.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private LinearLayout footerLayout;
    private TextView submitButton;
    private String createRecordUrl = "https://app.clinic.example:8443/api/record/create";
    private String channel;
    private String memberNo;
    private UserListResponse.DataBean.RowsBean patient;
    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();
    private boolean submitted = false;
    private PrescriptionAdapter medicineAdapter;
    private MedicinalType medicinalType;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    private String partnerNo;
    private String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    /**
     * Passed to AddMedicineActivity. When it is non-empty, a change of form resets the dosage
     * fields of the first prescription.
     */
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();

    private String chargeType;
    //代煎信息
    private DecoctAdapter decoctAdapter;
    private MedicineTypeAdapter medicineTypeAdapter;
    private List<ReservationResponse.DataBean> reservationList;
    private AppointmentDialog reservationDialog;


    /**
     * Checks every prescription for conflicting pairs and over-limit quantities before posting
     * orderData. Any type "1" opens the signature dialog. Only type "2" opens a list dialog. With
     * no warnings the order is posted at once.
     */
    private void submitPrescriptions() {
        if ("wecar".equals(channel)) {
            orderData.setMobileNo("");
            orderData.setMemberNo("");
        }
        // Copies each medicine's overquatity onto the matching prescription item by id. If
        // allMedicines holds one id twice, the last entry wins.
        for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = orderData.getPrescriptions().get(i);
            for (int j = 0; j < allMedicines.size(); j++) {
                for (int k = 0; k < prescriptionsBean.getList().size(); k++) {
                    if (prescriptionsBean.getList().get(k).getId() == allMedicines.get(j).getId()) {
                        prescriptionsBean.getList().get(k).setOverQuatity(allMedicines.get(j).getOverquatity());
                    }
                }
            }
        }
        /*******************       是否冲联，超量验证       ******************************/
        List<AutographResponse.DataBean> chChuanList = new ArrayList<>();
        if (allMedicines != null) {
            for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean requestBean = orderData.getPrescriptions().get(i);
                // Prescriptions whose is_over_sign is "2" get no entry, so they can never open a
                // dialog.
                if (!"2".equals(requestBean.getIs_over_sign())) {
                    AutographResponse.DataBean dataBean = new AutographResponse.DataBean();
                    dataBean.setTit("处方" + (i + 1));
                    String isShowType = "";
                    String overQuantityTip = "";
                    String overMedicineTip = "";
                    String tipContent = "";
                    for (int j = 0; j < requestBean.getList().size(); j++) {
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean mListBean = requestBean.getList().get(j);
                        if (!TextUtils.isEmpty(mListBean.getReverseIds())) {
                            // Starting k at j + 1 checks each pair once, in list order. Only the
                            // earlier item's reverseIds is searched for the later item's id, so a
                            // conflict recorded only on the later item is not found.
                            for (int k = j + 1; k < requestBean.getList().size(); k++) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean kListBean = requestBean.getList().get(k);
                                // The id is wrapped in commas so that id 12 does not match inside
                                // ",112,". This only works if reverseIds holds each id between
                                // commas, e.g. ",5,12," contains ",12,".
                                String kListBeanId = ",".concat(String.valueOf(kListBean.getId())).concat(",");
                                if (mListBean.getReverseIds().contains(kListBeanId)) {
                                    tipContent = tipContent.concat(mListBean.getMedicineName().concat("和").concat(kListBean.getMedicineName()).concat("、"));
                                    isShowType = "1";
                                }
                            }
                        }
                        // An overQuatity of zero or less means no limit. For example, with a limit
                        // of 30 and a quantity of 45 the item is listed as over quantity and the
                        // type becomes "1".
                        if (mListBean.getOverQuatity() > 0 && mListBean.getMedicineNum() > mListBean.getOverQuatity()) {
                            overQuantityTip = overQuantityTip.concat(mListBean.getMedicineName().concat("     ").concat(String.valueOf(mListBean.getMedicineNum())).concat(mListBean.getUnit()).concat("、"));
                            isShowType = "1";
                        }
                        // The overTip limit applies only to liquid and granules. The form is
                        // matched by its Chinese name, not by enum identity.
                        if ((MedicinalType.liquid.getChName().equals(requestBean.getHandleType().getChName()) ||
                                MedicinalType.granules.getChName().equals(requestBean.getHandleType().getChName()))
                                && mListBean.getOverTip() > 0 && mListBean.getMedicineNum() > mListBean.getOverTip()) {
                            overMedicineTip = overMedicineTip.concat(mListBean.getMedicineName().concat("     ").concat(String.valueOf(mListBean.getMedicineNum())).concat(mListBean.getUnit()).concat("、"));
                            // Type "2" never replaces a "1" already set for this prescription. A
                            // "1" found later still replaces a "2".
                            if (!"1".equals(isShowType)) {
                                isShowType = "2";
                            }
                        }
                    }
                    dataBean.setIsShowType(isShowType);
                    dataBean.setOverQuantityTip(overQuantityTip);
                    dataBean.setOverMedicineTip(overMedicineTip);
                    dataBean.setTipContent(tipContent);
                    chChuanList.add(dataBean);
                }
            }
        }

        boolean isNeedShowRd = false;
        boolean isNeedShowOver = false;
        List<AutographResponse.DataBean> isShowChList = new ArrayList<>();
        // When both types occur, the signature dialog receives the "2" entries too, because both
        // go into one list.
        for (AutographResponse.DataBean dataBean : chChuanList) {
            if ("1".equals(dataBean.getIsShowType())) {
                isShowChList.add(dataBean);
                isNeedShowRd = true;
            }
            if ("2".equals(dataBean.getIsShowType())) {
                isShowChList.add(dataBean);
                isNeedShowOver = true;
            }
        }
        if (isNeedShowRd) {
            showAutographDialog(isShowChList);
        } else if (isNeedShowOver) {
            // Only the cancel callback posts the order. Confirm just closes the dialog and nothing
            // is sent.
            DialogUtils.showAutographListDialog(mContext, isShowChList, new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    getDataFromServer(createRecordUrl, orderData, BaseStringResponse.class, true, submitButton);
                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            getDataFromServer(createRecordUrl, orderData, BaseStringResponse.class, true, submitButton);
        }

    }
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private String decoctMedicine = "";
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private String defaultPercent = "30%";

    /**
     * Plaster switches at once and clears the decoction choice. Any other form asks first, and
     * only the cancel callback applies it.
     */
    private void switchMedicinalType(MedicinalType medicinalType) {
        if (medicinalType == MedicinalType.plaster) {//切换到膏方时清空代煎
            decoctMedicine = "";
            prescription.setDecoctMedicine("");
            if (decoctList != null && decoctList.size() > 0) {
                for (int i = 0; i < decoctList.size(); i++) {
                    decoctList.get(i).setSelect(false);
                }
                decoctAdapter.notifyDataSetChanged();
            }
            if (medicineList2.size() > 0) {
                // This branch and onConfirm decide the reset from the current form in the field.
                // onCancel decides it from the requested form, because there the parameter shadows
                // the field. Liquid or enriched gives dose 0 and everyDayAgent 1. Plaster gives
                // dose 1 and the rest 0. Powder, capsule, honey or wbolus gives all 0. Any other
                // form is left unchanged.
                if (MedicinalType.liquid != this.medicinalType && MedicinalType.enriched != this.medicinalType) {
                    if (MedicinalType.plaster == this.medicinalType) {
                        // Assumes prescriptionList has an element whenever medicineList2 is
                        // non-empty. Otherwise get(0) throws IndexOutOfBoundsException.
                        prescriptionList.get(0).setDose(1);
                        prescriptionList.get(0).setTreatmentPer(0);
                        prescriptionList.get(0).setTreatmentNum(0);
                        prescriptionList.get(0).setEveryDayAgent(0);
                    } else if (MedicinalType.powder == this.medicinalType || MedicinalType.capsule == this.medicinalType
                            || MedicinalType.honey == this.medicinalType || MedicinalType.wbolus == this.medicinalType) {
                        prescriptionList.get(0).setDose(0);
                        prescriptionList.get(0).setTreatmentPer(0);
                        prescriptionList.get(0).setTreatmentNum(0);
                        prescriptionList.get(0).setEveryDayAgent(0);
                    }
                } else {
                    prescriptionList.get(0).setDose(0);
                    prescriptionList.get(0).setTreatmentPer(0);
                    prescriptionList.get(0).setTreatmentNum(0);
                    prescriptionList.get(0).setEveryDayAgent(1);
                }
            }
            medicineAdapter.notifyDataSetChanged();
            applyMedicinalType(medicinalType);
        } else {
            DialogUtils.showAlertDialog(mContext, "是否切换至" + medicinalType.getChName(), "不切换", "切换", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    if (medicineList2.size() > 0) {
                        if (MedicinalType.liquid != ThirdPartyActivity.this.medicinalType && MedicinalType.enriched != ThirdPartyActivity.this.medicinalType) {
                            if (MedicinalType.plaster == ThirdPartyActivity.this.medicinalType) {
                                prescriptionList.get(0).setDose(1);
                                prescriptionList.get(0).setTreatmentPer(0);
                                prescriptionList.get(0).setTreatmentNum(0);
                                prescriptionList.get(0).setEveryDayAgent(0);
                            } else if (MedicinalType.powder == ThirdPartyActivity.this.medicinalType || MedicinalType.capsule == ThirdPartyActivity.this.medicinalType
                                    || MedicinalType.honey == ThirdPartyActivity.this.medicinalType || MedicinalType.wbolus == ThirdPartyActivity.this.medicinalType) {
                                prescriptionList.get(0).setDose(0);
                                prescriptionList.get(0).setTreatmentPer(0);
                                prescriptionList.get(0).setTreatmentNum(0);
                                prescriptionList.get(0).setEveryDayAgent(0);
                            }
                        } else {
                            prescriptionList.get(0).setDose(0);
                            prescriptionList.get(0).setTreatmentPer(0);
                            prescriptionList.get(0).setTreatmentNum(0);
                            prescriptionList.get(0).setEveryDayAgent(1);
                        }
                    }
                    medicineAdapter.notifyDataSetChanged();
                    // Keeps the form as it was and puts the type selector back to the
                    // prescription's current form.
                    medicineTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                    dialog.dismiss();
                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    if (medicineList2.size() > 0) {
                        if (MedicinalType.liquid != medicinalType && MedicinalType.enriched != medicinalType) {
                            if (MedicinalType.plaster == medicinalType) {
                                prescriptionList.get(0).setDose(1);
                                prescriptionList.get(0).setTreatmentPer(0);
                                prescriptionList.get(0).setTreatmentNum(0);
                                prescriptionList.get(0).setEveryDayAgent(0);
                            } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType
                                    || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                prescriptionList.get(0).setDose(0);
                                prescriptionList.get(0).setTreatmentPer(0);
                                prescriptionList.get(0).setTreatmentNum(0);
                                prescriptionList.get(0).setEveryDayAgent(0);
                            }
                        } else {
                            prescriptionList.get(0).setDose(0);
                            prescriptionList.get(0).setTreatmentPer(0);
                            prescriptionList.get(0).setTreatmentNum(0);
                            prescriptionList.get(0).setEveryDayAgent(1);
                        }
                    }
                    medicineAdapter.notifyDataSetChanged();
                    //选择胶囊时自动代煎，其它剂型为清空代煎
                    if (medicinalType == MedicinalType.capsule) {
                        decoctMedicine = "d";//代煎
                        prescription.setDecoctMedicine("d");
                    } else {
                        decoctMedicine = "";//代煎
                        prescription.setDecoctMedicine("");
                    }
                    if (decoctList != null && decoctList.size() > 0) {
                        for (int j = 0; j < decoctList.size(); j++) {
                            decoctList.get(j).setSelect(false);
                        }
                        decoctAdapter.notifyDataSetChanged();
                    }

                    // The form is applied before the intent is built, so AddMedicineActivity
                    // receives the updated prescription.
                    applyMedicinalType(medicinalType);

                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                    // The cast means medicineList2 and its elements must be Serializable, or
                    // putting the intent extra fails.
                    intent.putExtra("medicineList", (Serializable) medicineList2);
                    intent.putExtra("prescriptionRequest", prescription);
                    intent.putExtra("memberNo", memberNo);
                    intent.putExtra("areaNo", partnerNo);
                    if (!"self".equals(chargeType)) {
                        intent.putExtra("particlesType", "第三方饮片");
                        intent.putExtra("areaNo", partnerNo);
                    }
                    if (kindsMoneyList != null) {
                        intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                    }
                    intent.putExtra("MedicinalType", medicinalType.getChName());//剂型
                    intent.putExtra("decoctMedicine", decoctMedicine);//代煎
                    // Request code 11 identifies this result when it comes back.
                    startActivityForResult(intent, 11);
                    dialog.dismiss();
                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * A chosen reservation locks the fee to its prepaid inquiryPrice. Cancelling restores a
     * manually entered fee.
     */
    private void showReservationDialog() {
        reservationDialog = new AppointmentDialog(this, R.style.transparentFrameWindowStyle,
                reservationList, new AppointmentDialog.AppointmentListener() {
            @Override
            public void onItemSelected(int index) {
                // The dialog is closed before the entry is read. A null entry leaves every field
                // unchanged.
                reservationDialog.dismiss();
                ReservationResponse.DataBean bookInfo = reservationList.get(index);
                if (bookInfo != null) {
                    hasReservation = true;
                    priceEdit.setFocusable(false);
                    priceEdit.setFocusableInTouchMode(false);
                    // inquiryPrice is held in cents and is converted to yuan only for display.
                    priceEdit.setText(MedicineUtils.formatCentsToYuan(bookInfo.inquiryPrice));
                    consultFeeText.setText("已交诊金");
                    // setFlags replaces every paint flag, so anti-aliasing must be set again next
                    // to strike-through.
                    priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    priceText.setTextColor(getResources().getColor(R.color.black9));
                    consultFeeBottomText.setText("已交诊金");
                    orderData.setInquiryPrice(bookInfo.inquiryPrice);
                    orderData.setInquiryNo(bookInfo.inquiryNo);
                    orderData.setChannelType("inquiry");
                }
            }

            @Override
            public void onCancel() {
                inquiryPending = false;
                hasReservation = false;
                orderData.setInquiryPrice(Float.valueOf(priceText.getText().toString().replaceAll("\u00A5", "")) * 100.0F);
                orderData.setInquiryNo("");
                orderData.setChannelType("saoyisao");
                // Flags set to 0 clear both strike-through and anti-aliasing.
                priceText.getPaint().setFlags(0);
                priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                consultFeeText.setText("补充诊金");
                // Totals are recalculated only after the fee and channel have been reset.
                recalculateTotals();
            }
        });
    }
}
