package com.misarel.android.view.home.diagnosis;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineItem;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.lzy.okgo.model.HttpParams;
import java.util.ArrayList;
import java.util.List;

/**
 * Prescription screen that loads the owned vouchers and the default medicine prices for a shop,
 * finds a patient by mobile number or member number, and turns common prescription rows into
 * editable prescriptions.
 */
public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList;
    private String memberNo = "";
    private MedicinalTypeAdapter lunarAdapter;


    private EditText priceEdit;
    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText sexEdit;
    private EditText ageEdit;
    private EditText weightEdit;
    private EditText heightEdit;
    private EditText diagnosisEdit;
    private EditText examinationEdit;
    private EditText pastSickEdit;
    private EditText allergyEdit;
    private EditText ageEdit2;

    private boolean finishedFlag;


    private TextView pulseLabel;
    private TextView msgUserText;
    private TextView memberTagText;
    private TextView iphoneNameText;
    private TextView hintText;
    private TextView ageLabel;
    private TextView userSexText;
    private TextView heightLabel;
    private TextView ageUnitText;
    private TextView diagnosisLabel;
    private TextView prescriptionLabel;
    private TextView genderLabel;
    private TextView mobileLabel;
    private TextView memberLabel;
    private TextView allergicHistoryTitleText;
    private TextView discountLabel;
    private TextView diagnosisTitleText;
    private TextView hintView;
    private TextView cookLabel;
    private TextView imageCountText;
    private TextView eysText;
    private TextView diagnosisImgHintView;
    private TextView medicineLabel;
    private TextView countLabel;
    private TextView degreeText;
    private TextView biaoweiText;
    private TextView amountTagLabel;
    private TextView methodLabel;
    private TextView packageLabel;
    private TextView biaoliText;
    private TextView counterText;
    private TextView statusLabel;
    private TextView couponLabel;
    private TextView bingjiText;
    private TextView dosageLabel;
    private TextView addPrescriptionButtonText;
    private TextView partnerNameText;
    private TextView doctorLabel;
    private TextView chufangMsgText;
    private TextView addPrescriptionText;
    private TextView ageTypeView;
    private TextView prescriptionDiagnoseMoneyText;
    private TextView diagnosisServiceTitleText;
    private TextView diagnosisServiceEdit;
    private TextView feeLabelText;
    private TextView amountLabel;
    private TextView followUpListLabelText;
    private TextView addText;
    private TextView prescriptionListText;
    private TextView loadShopData;
    private TextView copyLabel;
    private TextView doseLabel;
    private TextView diagnosisTypeText;
    private TextView headerText;
    private TextView decotcMoneyText;
    private TextView confirmClearPrescription;
    private TextView originLabel;
    private TextView noteHintLabel;
    private TextView invoiceLabel;
    private TextView dateLabel;
    private TextView loadingView;
    private TextView deliveryLabel;
    private TextView noVoucherHint;
    private TextView stockLabel;
    private TextView conditionRecordText;
    private TextView historicalVisitMoreText;
    private TextView pharmacyText;
    private TextView textB;
    private TextView diagnosisMoneyTitleText;
    List<CommonPrescriptionResponse.DataBean.RowsBean> commonPrescriptionRows;

    private ImageView clearIcon;
    private TextView detailTitleText;


    /**
     * Multiplies each base size by the stored factor, which defaults to 1.0. For example, a factor
     * of 1.25 turns 16 into 20 and 14 into 17.5. TextView.setTextSize(float) reads the value in
     * sp. Every view listed must already be bound, or this throws.
     */
    private void adjustTextSizes() {
        float size = PreferenceHelper.getFloatPreference(this, PreferenceHelper.textSizeKey, 1.0F);
        pulseLabel.setTextSize(16 * size);
        msgUserText.setTextSize(16 * size);
        memberTagText.setTextSize(16 * size);
        iphoneNameText.setTextSize(16 * size);
        phoneEdit.setTextSize(16 * size);

        hintText.setTextSize(16 * size);
        ageLabel.setTextSize(16 * size);
        nameEdit.setTextSize(16 * size);
        userSexText.setTextSize(16 * size);
        sexEdit.setTextSize(16 * size);
        heightLabel.setTextSize(16 * size);
        ageEdit.setTextSize(16 * size);
        ageUnitText.setTextSize(16 * size);
        diagnosisLabel.setTextSize(16 * size);
        heightEdit.setTextSize(16 * size);
        prescriptionLabel.setTextSize(16 * size);
        genderLabel.setTextSize(16 * size);
        weightEdit.setTextSize(16 * size);
        mobileLabel.setTextSize(16 * size);
        memberLabel.setTextSize(16 * size);
        pastSickEdit.setTextSize(16 * size);
        allergicHistoryTitleText.setTextSize(16 * size);
        allergyEdit.setTextSize(16 * size);
        discountLabel.setTextSize(16 * size);
        historicalVisitMoreText.setTextSize(16 * size);
        conditionRecordText.setTextSize(16 * size);
        stockLabel.setTextSize(16 * size);
        ageEdit2.setTextSize(16 * size);
        diagnosisTitleText.setTextSize(16 * size);
        diagnosisEdit.setTextSize(16 * size);
        hintView.setTextSize(16 * size);
        examinationEdit.setTextSize(16 * size);
        cookLabel.setTextSize(16 * size);
        imageCountText.setTextSize(16 * size);
        eysText.setTextSize(16 * size);
        diagnosisImgHintView.setTextSize(16 * size);
        medicineLabel.setTextSize(16 * size);
        countLabel.setTextSize(16 * size);
        degreeText.setTextSize(16 * size);
        biaoweiText.setTextSize(16 * size);
        amountTagLabel.setTextSize(16 * size);
        methodLabel.setTextSize(16 * size);
        packageLabel.setTextSize(16 * size);
        biaoliText.setTextSize(16 * size);
        counterText.setTextSize(16 * size);
        statusLabel.setTextSize(16 * size);
        couponLabel.setTextSize(16 * size);
        // These three use a base of 14 instead of 16.
        textB.setTextSize(14 * size);
        detailTitleText.setTextSize(14 * size);
        bingjiText.setTextSize(14 * size);
        dosageLabel.setTextSize(16 * size);
        addPrescriptionButtonText.setTextSize(16 * size);
        pharmacyText.setTextSize(16 * size);
        // These two use a base of 15.
        partnerNameText.setTextSize(15 * size);
        doctorLabel.setTextSize(15 * size);
        chufangMsgText.setTextSize(16 * size);
        addPrescriptionText.setTextSize(16 * size);
        ageTypeView.setTextSize(16 * size);
        diagnosisMoneyTitleText.setTextSize(16 * size);
        priceEdit.setTextSize(16 * size);
        diagnosisServiceTitleText.setTextSize(16 * size);
        diagnosisServiceEdit.setTextSize(16 * size);
        feeLabelText.setTextSize(16 * size);
        deliveryLabel.setTextSize(16 * size);
        noVoucherHint.setTextSize(16 * size);
        amountLabel.setTextSize(16 * size);
        followUpListLabelText.setTextSize(16 * size);
        addText.setTextSize(16 * size);
        prescriptionListText.setTextSize(16 * size);
        loadShopData.setTextSize(16 * size);
        copyLabel.setTextSize(16 * size);
        doseLabel.setTextSize(16 * size);
        diagnosisTypeText.setTextSize(16 * size);
        headerText.setTextSize(16 * size);
        prescriptionDiagnoseMoneyText.setTextSize(16 * size);
        decotcMoneyText.setTextSize(16 * size);
        confirmClearPrescription.setTextSize(16 * size);
        originLabel.setTextSize(16 * size);
        noteHintLabel.setTextSize(16 * size);
        invoiceLabel.setTextSize(16 * size);
        dateLabel.setTextSize(16 * size);
        loadingView.setTextSize(16 * size);
    }



    /**
     * Rebuilds the shared prescriptionList field in place and returns that same instance, so any
     * earlier holder of the list sees its old contents replaced. Both prescriptionList and
     * commonPrescriptionRows must be non-null here. Each row becomes one liquid prescription with
     * zero treatment counts and dose and one agent per day.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> buildPrescriptionList() {
        prescriptionList.clear();
        for (CommonPrescriptionResponse.DataBean.RowsBean rowsBean : commonPrescriptionRows) {
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
            // The numeric id becomes a string, so 12 gives "12".
            prescriptionsBean.setSelfPId(rowsBean.getId() + "");
            prescriptionsBean.setHandleType(MedicinalType.liquid);
            prescriptionsBean.setPrescriptionName(rowsBean.getPrescriptionName());
            prescriptionsBean.setPriceFactor(rowsBean.getPriceFactor());
            prescriptionsBean.setDecoctMedicine("y");
            prescriptionsBean.setTreatmentPer(0);
            prescriptionsBean.setTreatmentNum(0);
            prescriptionsBean.setDose(0);
            prescriptionsBean.setEveryDayAgent(1);
            prescriptionsBean.setDiet("无");
            prescriptionsBean.setTreatment("");
            prescriptionsBean.setTake("");
            String treatment = "";
            List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
            if (!TextUtils.isEmpty(rowsBean.getContent())) {

                List<MedicineItem> itemList = JsonUtils.parseList(rowsBean.getContent(), MedicineItem.class);
                // When medicineList is null, every prescription gets an empty medicine list and no
                // treatment text, even if the row has content.
                if (medicineList != null) {
                    for (MedicineItem medicineItem : itemList) {
                        // items without a catalogue id are supplied by the patient
                        if (medicineItem.getId() <= 0) {
                            treatment = treatment + medicineItem.getMedicineName();
                        }
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean data = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                        // There is no break, so if the catalogue holds the same id twice, the last
                        // match sets the price fields. A medicine with no match keeps the ListBean
                        // defaults for price, handle and over-limit data, but it is still added
                        // below.
                        for (GetAllMedicineResponse.DataBean listBean : medicineList) {
                            if (listBean.getId() == medicineItem.getId()) {
                                data.setPrice(listBean.getPrice());
                                data.setHandle(listBean.getHandle());
                                data.setOverSign(listBean.getIs_over_sign());
                                data.setOverQuatity(listBean.getOverquatity());
                                data.setOverTip(listBean.getOverTip());
                                data.setReverseIds(listBean.getReverseIds());
                            }
                        }
                        data.setId(medicineItem.getId());
                        data.setMedicineName(medicineItem.getMedicineName());
                        data.setUnit(medicineItem.getUnit());
                        data.setMedicineNum(medicineItem.getMedicineNum());
                        list.add(data);
                    }
                }
            }
            prescriptionsBean.setList(list);
            if (!"".equals(treatment)) {
                prescriptionsBean.setTreatment(treatment + "自备");
            }
            prescriptionList.add(prescriptionsBean);
        }
        return prescriptionList;
    }


    /**
     * Sends the voucher and price requests for shop id, with the stored medicine version attached
     * to the price request.
     */
    private void loadVouchersAndPrices(String id) {
        // cached medicine list version, only used for certified doctors
        long newVer = 0;
        if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null
                && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {

            // The key joins the prefix, the current work number and the shop id with no separator.
            // For example, "W1" and "S9" give "party_new_medicine_boxW1S9". A missing entry falls
            // back to 0L.
            if (PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + id, 0L) != null
                    && PreferenceHelper.getPreference(mContext,
                    "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + id, 0L) != "") {
                newVer = (long) PreferenceHelper.getPreference(mContext,
                        "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + id, 0L);
            }
        }

        // With an empty shop id neither request is sent, but the version lookup above has already
        // run.
        if (!TextUtils.isEmpty(id)) {
            final HttpParams httpParams = new HttpParams();
            httpParams.put("token", StoragePaths.authToken);
            httpParams.put("shopNo", id);
            getDataFromServer("https://server.example:8443/api/doctor/getOwnedVoucherListV1", httpParams, VoucherResponse.class, true, null);

            HttpParams httpParams2 = new HttpParams();
            httpParams2.put("token", StoragePaths.authToken);
            httpParams2.put("shopNo", id);
            // The version is 0 when the doctor's status does not match "已认证" or no value is stored
            // under the key.
            httpParams2.put("version", newVer);
            getDataFromServer("https://server.example:8443/api/medicinalPrice/v2/default", httpParams2, GetAllMedicinesPesponse.class, false, null);
        }
    }


    /**
     * The phone argument is used only when finishedFlag is false. Otherwise the lookup goes by
     * memberNo, which is "" until it is assigned.
     */
    private void queryMemberByMobile(String phone) {
        if(finishedFlag){
            HttpParams httpParams3 = new HttpParams();
            httpParams3.put("memberNo", memberNo);
            getDataFromServer("https://server.example:8443/api/reservation/byMemberNo", httpParams3, ReservationResponse.class, true, null);

        }else{
            // Clears the previous patient's name, age and sex, and makes those fields editable
            // again before the lookup. This keeps stale data from staying on screen if no member
            // is found. Sex is re-enabled with setEnabled, while name and age are made focusable.
            hintText.setVisibility(View.GONE);
            clearIcon.setVisibility(View.GONE);
            ageEdit.setText("");
            ageEdit.setFocusable(true);
            ageEdit.setFocusableInTouchMode(true);
            nameEdit.setText("");
            nameEdit.setFocusable(true);
            nameEdit.setFocusableInTouchMode(true);
            sexEdit.setText("");
            sexEdit.setEnabled(true);
            HttpParams httpParams1 = new HttpParams();
            httpParams1.put("token", StoragePaths.authToken);
            httpParams1.put("mobileNo", phone);
            getDataFromServer("https://server.example:8443/api/doctor/findMemByMobile", httpParams1, GetPatientInfResponse.class, true, null);
        }
    }

    /**
     * The stage dialog opens only through the confirm button. Dismissing the message does nothing,
     * and currenStage is passed on unchanged.
     */
    private void showTwoDiseaseConfirmDialog( int currenStage) {
         DialogUtils.showMessageDialog(this, "two", "    \u9009\u62e9\u516d\u75c5\u4e0e\u56db\u8bc1\u540e\uff0c\u5c06\u4e0d\u518d\u91c7\u7528AI\u8f85\u8bca\u63a8\u8bba\u7684\u75c5\u673a\uff0c\u800c\u91c7\u7528\u7ecf\u5178\u7ecf\u65b9\u4e2d\u516d\u75c5\u4e0e\u56db\u8bc1\u7684\u57fa\u7840\u65b9\u5e72\u8fdb\u884c\u5904\u65b9\u7684\u7b5b\u9009\u3002\n\n" +
                        "    \u82e5\u9009\u62e9\u516d\u75c5\u4e0e\u56db\u8bc1\u540e\uff0c\u9700\u8981\u518d\u91c7\u7528AI\u8f85\u8bca\u63a8\u8bba\u7684\u75c5\u673a\u6a21\u5f0f\uff0c\u53ef\u4ee5\u70b9\u51fb\u3010\u6e05\u9664\u3011\u540e\uff0c\u5373\u6062\u590d\u539f\u6765\u7684\u6a21\u5f0f\u3002\n",
                new DialogUtils.ConfirmDismissListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Opens the stage dialog first and then cancels this confirmation dialog.
                        showStageSyndromeDialog(currenStage);
                        dialog.cancel();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });

    }

}
