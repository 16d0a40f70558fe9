package com.misarel.android.view.home.fyprescribing;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.MedicineTypeAdapter;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.common.bean.FzGaoQuestionResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.common.okhttp.response.GetFyMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ScreenUtils;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.lzy.okgo.model.HttpParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Prescribing screen for FY orders. It fills the patient and fee fields and builds the herb list
 * from a lifa or plaster answer, then refreshes each herb from the local medicine table.
 */
public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private RelativeLayout ageUnitLayout;
    private RadioButton doubleRadio;
    private TextView tvSubmit;
    private RadioButton singleRadio;
    private PrescriptionContentAdapter medicineAdapter;
    private TextView infoText;
    private TextView birthdayLabel;
    private TextView genderValue;
    private TextView diagnosisLabel;
    private TextView detailText;
    private TextView dosageLabel;
    private TextView dateText;
    private TextView fyMemberLabel;
    private String areaNo;
    private TextView expressLabel;
    private String partnerType;
    private TextView footerPhoneText;
    private TextView everydayText;
    private TextView countLabel;
    private TextView discountText;
    private TextView unitText;
    private TextView doctorValue;
    private TextView hintText;
    private ClassicalOrderResponse.DataBean existingOrder;
    private TextView decoctLabel;
    private TextView phoneLabel;
    private TextView dosageNoteLabel;
    private TextView ciText;
    private TextView feeValue;
    private TextView consultTypeText;
    private float textScale;
    private TextView frequencyLabel;
    private TextView heightNameText;
    private TextView bottomLabel;
    private TextView totalLabel;
    private TextView surchargeLabel;
    private TextView extraLabel;
    private TextView frequencyValue;
    private TextView frequencyLabel2;
    private TextView courseValue;
    private TextView ageLabelText;
    private TextView dateLabel;
    private TextView packageValue;
    private TextView footerLabel;
    private TextView ageLabel;
    private TextView addressView;
    private TextView allergicHistoryTitleText;
    private TextView addressLabel2;
    private UserInquiryDetailsRes.DataBean inquiryDetail;
    private TextView noteText;
    private TextView heightLabel;
    private TextView beizhuText;
    private TextView doctorLabel;
    private TextView doseRangeValue;
    private TextView departmentLabel;
    private FzGaoQuestionResponse gaoQuestion;
    private TextView hourPeiyaoText;
    private GetFyMedicineResponse fyMedicine;
    private TextView diagnosisServiceText;
    private TextView diagnosisLabel2;
    private TextView amountView;
    private TextView tongueCountText;
    private TextView conditionRecordText;
    private TextView eyeCountText;
    private TextView methodLabel;
    private EditText ageEdit;
    private TextView diagnosisTitleText;
    private String inquiryId;
    private EditText mobileInput;
    private TextView ageLabel2;
    private MedicineTypeAdapter itemAdapter;
    private EditText nameEdit;
    private TextView extraNoteText;
    private EditText etGender;
    private TextView eysText;
    private EditText heightEdit;
    private TextView phoneLabelText;
    private EditText weightEdit;
    private TextView addressLabelText;
    private EditText diagnosisEdit;
    private TextView countView;
    private TextView imageCountLabel;
    private EditText allergyInput;
    private TextView amountLabel;
    private TextView ageTypeText;
    private EditText pastSickEdit;
    private TextView diagnosisServiceTitleText;
    private TextView genderValueView;
    private EditText diagnosisEdit2;
    private TextView physiotherHintText;
    private TextView clearPhoneButton;
    private EditText allergyEdit;
    private TextView allergyLabelText;
    private TextView diagnosisMoneyTitleText;
    private EditText ageInput;
    private TextView consultFeeStatusText;
    private TextView expandButton;
    private LinearLayout feeContainer;
    private TextView cancelLabel;
    private TextView confirmLabel;
    private EditText dietInput;
    private LinearLayout herbLayout;
    private TextView cancelButtonLabel;
    private EditText doseCountInput;
    private TextView courseTextView;
    private EditText addressInput;
    private EditText doctorRemarkEdit;
    private TextView decoctMoneyText;
    private EditText doctorInput;
    private TextView amountText;
    private EditText customDoseInput;
    private LinearLayout followUpListLayout;
    private TextView remarkLabel;
    private EditText examinationInput;
    private RelativeLayout voucherLayout;
    private int[] colorIds;
    private TextView allergyValue;
    private EditText birthInput;
    private TextView voucherNameText;
    private List<MedicinalTypeItem> selectedItems = new ArrayList<>();
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctItemList = new ArrayList<>();
    private float inquiryPrice = 0.0F;
    private int pos = 0;
    private String memberNo = "";
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private int treatmentPercent = 40;
    private String answer = "";
    private Intent resultIntent = new Intent();
    private List<String> percentOptions = new ArrayList<>();

    /**
     * Applies the user's text scale (default 1.0) to a 15 sp base on every label and input. For
     * example, a scale of 1.2 gives 18 sp. Every field is dereferenced, so this must run after all
     * views are bound.
     */
    private void updateTextSizes() {
        this.textScale = PreferenceHelper.getFloatPreference(this, PreferenceHelper.textSizeKey, 1.0f);
        this.dateLabel.setTextSize(15.0f * this.textScale);
        this.ageLabel.setTextSize(15.0f * this.textScale);
        this.doctorValue.setTextSize(15.0f * this.textScale);
        this.genderValue.setTextSize(15.0f * this.textScale);
        this.phoneLabel.setTextSize(15.0f * this.textScale);
        this.mobileInput.setTextSize(15.0f * this.textScale);
        this.clearPhoneButton.setTextSize(15.0f * this.textScale);
        this.diagnosisLabel2.setTextSize(15.0f * this.textScale);
        this.nameEdit.setTextSize(15.0f * this.textScale);
        this.doseRangeValue.setTextSize(15.0f * this.textScale);
        this.etGender.setTextSize(15.0f * this.textScale);
        this.feeValue.setTextSize(15.0f * this.textScale);
        this.ageEdit.setTextSize(15.0f * this.textScale);
        this.ageTypeText.setTextSize(15.0f * this.textScale);
        this.heightNameText.setTextSize(15.0f * this.textScale);
        this.heightEdit.setTextSize(15.0f * this.textScale);
        this.courseValue.setTextSize(15.0f * this.textScale);
        this.surchargeLabel.setTextSize(15.0f * this.textScale);
        this.weightEdit.setTextSize(15.0f * this.textScale);
        this.frequencyValue.setTextSize(15.0f * this.textScale);
        this.packageValue.setTextSize(15.0f * this.textScale);
        this.pastSickEdit.setTextSize(15.0f * this.textScale);
        this.allergicHistoryTitleText.setTextSize(15.0f * this.textScale);
        this.allergyInput.setTextSize(15.0f * this.textScale);
        this.heightLabel.setTextSize(15.0f * this.textScale);
        this.expandButton.setTextSize(15.0f * this.textScale);
        this.conditionRecordText.setTextSize(15.0f * this.textScale);
        this.countLabel.setTextSize(15.0f * this.textScale);
        this.methodLabel.setTextSize(15.0f * this.textScale);
        this.allergyEdit.setTextSize(15.0f * this.textScale);
        this.diagnosisTitleText.setTextSize(15.0f * this.textScale);
        this.diagnosisEdit2.setTextSize(15.0f * this.textScale);
        this.ageLabel2.setTextSize(15.0f * this.textScale);
        this.examinationInput.setTextSize(15.0f * this.textScale);
        this.extraNoteText.setTextSize(15.0f * this.textScale);
        this.imageCountLabel.setTextSize(15.0f * this.textScale);
        this.eysText.setTextSize(15.0f * this.textScale);
        this.eyeCountText.setTextSize(15.0f * this.textScale);
        this.phoneLabelText.setTextSize(15.0f * this.textScale);
        this.tongueCountText.setTextSize(15.0f * this.textScale);
        this.addressView.setTextSize(15.0f * this.textScale);
        this.addressLabelText.setTextSize(15.0f * this.textScale);
        this.detailText.setTextSize(15.0f * this.textScale);
        this.hintText.setTextSize(15.0f * this.textScale);
        this.diagnosisLabel.setTextSize(15.0f * this.textScale);
        this.dosageLabel.setTextSize(15.0f * this.textScale);
        this.dosageNoteLabel.setTextSize(15.0f * this.textScale);
        this.noteText.setTextSize(15.0f * this.textScale);
        this.consultTypeText.setTextSize(15.0f * this.textScale);
        this.doctorLabel.setTextSize(15.0f * this.textScale);
        this.frequencyLabel.setTextSize(15.0f * this.textScale);
        this.addressInput.setTextSize(15.0f * this.textScale);
        this.totalLabel.setTextSize(15.0f * this.textScale);
        this.everydayText.setTextSize(15.0f * this.textScale);
        this.doctorInput.setTextSize(15.0f * this.textScale);
        this.unitText.setTextSize(15.0f * this.textScale);
        this.decoctLabel.setTextSize(15.0f * this.textScale);
        this.bottomLabel.setTextSize(15.0f * this.textScale);
        this.ciText.setTextSize(15.0f * this.textScale);
        this.extraLabel.setTextSize(15.0f * this.textScale);
        this.doseCountInput.setTextSize(15.0f * this.textScale);
        this.frequencyLabel2.setTextSize(15.0f * this.textScale);
        this.countView.setTextSize(15.0f * this.textScale);
        this.diagnosisMoneyTitleText.setTextSize(15.0f * this.textScale);
        this.amountLabel.setTextSize(15.0f * this.textScale);
        this.diagnosisServiceTitleText.setTextSize(15.0f * this.textScale);
        this.diagnosisServiceText.setTextSize(15.0f * this.textScale);
        this.birthdayLabel.setTextSize(15.0f * this.textScale);
        this.cancelButtonLabel.setTextSize(15.0f * this.textScale);
        this.courseTextView.setTextSize(15.0f * this.textScale);
        this.physiotherHintText.setTextSize(15.0f * this.textScale);
        this.ageInput.setTextSize(15.0f * this.textScale);
        this.allergyLabelText.setTextSize(15.0f * this.textScale);
        this.ageLabelText.setTextSize(15.0f * this.textScale);
        this.footerLabel.setTextSize(15.0f * this.textScale);
        this.addressLabel2.setTextSize(15.0f * this.textScale);
        this.beizhuText.setTextSize(15.0f * this.textScale);
        this.departmentLabel.setTextSize(15.0f * this.textScale);
        this.hourPeiyaoText.setTextSize(15.0f * this.textScale);
        this.amountView.setTextSize(15.0f * this.textScale);
        this.customDoseInput.setTextSize(15.0f * this.textScale);
        this.doctorRemarkEdit.setTextSize(15.0f * this.textScale);
        this.birthInput.setTextSize(15.0f * this.textScale);
        this.dietInput.setTextSize(15.0f * this.textScale);
        this.singleRadio.setTextSize(15.0f * this.textScale);
        this.doubleRadio.setTextSize(15.0f * this.textScale);
        this.customDoseInput.setTextSize(15.0f * this.textScale);
        this.dateText.setTextSize(15.0f * this.textScale);
        this.confirmLabel.setTextSize(15.0f * this.textScale);
        this.cancelLabel.setTextSize(15.0f * this.textScale);
        this.fyMemberLabel.setTextSize(15.0f * this.textScale);
        this.genderValueView.setTextSize(15.0f * this.textScale);
        this.consultFeeStatusText.setTextSize(15.0f * this.textScale);
        this.decoctMoneyText.setTextSize(15.0f * this.textScale);
        this.expressLabel.setTextSize(15.0f * this.textScale);
        this.footerPhoneText.setTextSize(15.0f * this.textScale);
        this.allergyValue.setTextSize(15.0f * this.textScale);
        this.voucherNameText.setTextSize(15.0f * this.textScale);
        this.discountText.setTextSize(15.0f * this.textScale);
        this.remarkLabel.setTextSize(15.0f * this.textScale);
        this.amountText.setTextSize(15.0f * this.textScale);
        this.tvSubmit.setTextSize(15.0f * this.textScale);


        // The cast requires followUpListLayout's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) followUpListLayout.getLayoutParams();

        // 字体放大且屏幕较窄时缩短文字，避免换行
        if (textScale > 1.00f && ScreenUtils.getScreenWidth() <= 1080) {
            hourPeiyaoText.setText("天后配");
            amountView.setVisibility(View.VISIBLE);
        } else {
            if (ScreenUtils.getScreenWidth() >= 1440) {
                // Layout heights are in pixels, so this fixes the list at 240 px on screens at
                // least 1440 px wide. Widths between 1081 and 1439 keep the XML height.
                layoutParams.height = 240;
                followUpListLayout.setLayoutParams(layoutParams);
            }
            hourPeiyaoText.setText("天后配药");
            amountView.setVisibility(View.GONE);
        }


    }

    /**
     * Requests medicine prices for one pharmacy. The cached version is sent only for a certified
     * ("已认证") doctor with a stored value, otherwise it is 0. No request is made without a token,
     * and the result arrives asynchronously through getDataFromServer.
     */
    private void fetchMedicinalPrices(String medicinalSourceType) {
        long userVersion = 0;
        Long longVersion = 0l;
        if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {
            // 本地缓存的中药版本号，按医生工号和药房区分
            if (PreferenceHelper.getPreference(
                    mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + medicinalSourceType, longVersion) != null
                    && PreferenceHelper.getPreference(
                    mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + medicinalSourceType, longVersion) != "") {
                // The stored preference must be a Long, or this cast throws ClassCastException.
                userVersion = (Long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + medicinalSourceType, longVersion);
            }
        }
        if (!TextUtils.isEmpty(StoragePaths.authToken)) {
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("shopNo", medicinalSourceType);
            params.put("version", userVersion);
            getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v2/default", params, GetAllMedicinesPesponse.class, false, null);
        }
    }

    /**
     * Rebuilds the herb list from the lifa response and marks the matching lifa entry as selected.
     * Does nothing unless fyMedicine and its data are present. getLifa() is dereferenced, so it
     * must be non-null whenever selectedItems is not empty.
     */
    private void fillLifaMedicines() {

        if (this.fyMedicine != null && this.fyMedicine.getData() != null) {
            {
                // All selections are cleared first so that at most the matching name ends up
                // selected.
                for (int i = 0; i < selectedItems.size(); i++) {
                    selectedItems.get(i).setSelected(false);
                }
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (fyMedicine.getData().getLifa().equals(selectedItems.get(i).getName())) {
                        // The matching entry is replaced by a new item on which only the name and
                        // selected flag are set.
                        MedicinalTypeItem item = new MedicinalTypeItem();
                        item.setName(fyMedicine.getData().getLifa());
                        item.setSelected(true);
                        selectedItems.set(i,item);
                    }
                }
                itemAdapter.notifyDataSetChanged();
                feeContainer.setVisibility(View.VISIBLE);
                // The list is cleared before refilling so that repeated calls do not duplicate
                // herbs.
                medicineList2.clear();
                for (GetFyMedicineResponse.DataBean dataBean : fyMedicine.getData().getDataBeans()) {

                    GetAllMedicineResponse.DataBean medicine = new GetAllMedicineResponse.DataBean();
                    medicine.setId(dataBean.getId());
                    medicine.setName(dataBean.getMedicineName());
                    medicine.setMedicinalNum(dataBean.getMedicineNum());
                    medicine.setUnit(dataBean.getUnit());

                    medicineList2.add(medicine);
                }
                HashMap<String, String> prescriptionNumberMap = new HashMap<>();
                // The syndrome extra overwrites the diagnosis text only when it is non-empty.
                // Otherwise whatever is already there is kept.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("syndrome"))) {
                    diagnosisEdit2.setText(getIntent().getStringExtra("syndrome"));
                }
                if (this.inquiryDetail != null) {
                    if (!TextUtils.isEmpty(this.inquiryDetail.answer)) {
                        answer = this.inquiryDetail.answer;
                    }

                }
                herbLayout.setVisibility(View.VISIBLE);
                medicineAdapter.notifyDataSetChanged();
                // This must follow the rebuild, because the price refresh looks herbs up by the
                // ids just added.
                refreshMedicinePrices();
            }
        }
    }

    /**
     * The plaster counterpart of fillLifaMedicines. The inquiry id is taken only when it is
     * positive, and selections change only when the physically value is non-empty.
     * getWholePrescriptions() is iterated directly, so it must not be null.
     */
    private void fillFzGaoPrescription() {
        if (this.gaoQuestion != null && this.gaoQuestion.getData() != null) {
            if (this.gaoQuestion.getData().getInquiryID() != null && this.gaoQuestion.getData().getInquiryID().intValue() > 0) {
                this.inquiryId = String.valueOf(this.gaoQuestion.getData().getInquiryID());
            }
            if (!TextUtils.isEmpty(this.gaoQuestion.getData().getPhysically())) {
                for (int i = 0; i < selectedItems.size(); i++) {
                    selectedItems.get(i).setSelected(false);
                }
                for (int i = 0; i < selectedItems.size(); i++) {
                    // The name is called on each item, so every item in selectedItems needs a
                    // non-null name.
                    if (selectedItems.get(i).getName().equals(this.gaoQuestion.getData().getPhysically())){
                        selectedItems.get(i).setSelected(true);
                    }
                }
                itemAdapter.notifyDataSetChanged();
            }
            feeContainer.setVisibility(View.VISIBLE);
            medicineList2.clear();
            for (FzGaoQuestionResponse.DataBean.DatawholePrescriptions datawholePrescriptions : this.gaoQuestion.getData().getWholePrescriptions()) {
                GetAllMedicineResponse.DataBean medicine = new GetAllMedicineResponse.DataBean();
                medicine.setId(datawholePrescriptions.getId());
                medicine.setName(datawholePrescriptions.getMedicineName());
                medicine.setMedicinalNum(datawholePrescriptions.getMedicineNum());
                medicine.setUnit(datawholePrescriptions.getUnit());
                medicineList2.add(medicine);
            }
            herbLayout.setVisibility(View.VISIBLE);
            medicineAdapter.notifyDataSetChanged();
            refreshMedicinePrices();
        }
    }


    /**
     * Resets the patient fields to blank and editable before the lookup. If the mobile number
     * matches nobody, the form is left empty and ready for manual entry. Requires
     * MainActivity.doctorInfo to be non-null.
     */
    private void fillPatientByMobile(String phone) {
        ageEdit.setText("");
        ageEdit.setFocusable(true);
        ageEdit.setFocusableInTouchMode(true);
        nameEdit.setText("");
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        etGender.setText("");
        etGender.setEnabled(true);
        diagnosisEdit.setFocusable(true);
        diagnosisEdit.setFocusableInTouchMode(true);
        // The edit box shows the reservation price formatted with formatCentsToYuan, while
        // inquiryPrice below keeps the unformatted value. Keep that in mind when comparing the
        // two.
        diagnosisEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
        diagnosisMoneyTitleText.setText("补充诊金");
        consultFeeStatusText.setText("补充诊金");
        // The inquiry price and number are reset only when there is no existing order, so an
        // existing order keeps its own values.
        if (existingOrder == null) {
            orderData.setInquiryPrice(0.0f);
            orderData.setInquiryNo("");
        }
        orderData.setChannelType("saoyisao");
        inquiryPrice = MainActivity.doctorInfo.getReservationPrice();
        // The total is recomputed before the request so the new consultation fee shows immediately
        // rather than after the response arrives.
        this.updateTotalFee();
        HttpParams mParams = new HttpParams();
        mParams.put("token", StoragePaths.authToken);
        mParams.put("mobileNo", phone);
        getDataFromServer("https://app.clinic.example:8443/api/doctor/findMemByMobile", mParams, GetPatientInfResponse.class, true, null);
    }

    /**
     * Does nothing when both the member number and the mobile field are empty. The request is sent
     * only when memberNo is set, so a mobile number alone does not trigger it. The plaster flow
     * adds type=plaster to the request.
     */
    private void fetchInquiryByMember() {

        HttpParams mParams;
        if (TextUtils.isEmpty(this.memberNo) && TextUtils.isEmpty(this.mobileInput.getText().toString().trim())) {
            return;
        }
        mParams = new HttpParams();
        if (!TextUtils.isEmpty(this.memberNo)) {
            if (!TextUtils.isEmpty(this.memberNo)) {
                mParams.put("memberNo", this.memberNo);
            } else {
                mParams.put("mobileNo", this.mobileInput.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                mParams.put("type", "plaster");
            }
            getDataFromServer("https://app.clinic.example:8443/api/fy/getFyInquiryAll", mParams, FyInquiryAllBean.class, true, null);
            return;
        }

    }

    /**
     * Copies price, kind, ratio, over-quantity data and the canonical name from the local medicine
     * table onto each herb in medicineList2, matching by id. The table is looked up by the
     * doctor's work number and areaNo. Any caller that rebuilds medicineList2 must call this
     * afterwards, otherwise the entries carry only id, name, quantity and unit.
     */
    private void refreshMedicinePrices() {
        List<GetAllMedicineResponse.DataBean> medicines = null;
        List<Integer> fyMediecineIds = new ArrayList<>();
        fyMediecineIds.clear();
        if (this.medicineList2 != null && this.medicineList2.size() > 0) {
            for (int j = 0; j < this.medicineList2.size(); j++) {
                fyMediecineIds.add(this.medicineList2.get(j).getId());
            }
            if (fyMediecineIds.size() > 0) {
                List<GetAllMedicineResponse.DataBean> names = new ArrayList<>();
                List<Integer> mediecineIds = new ArrayList<>();
                names.clear();
                // 用本地药材库同步价格、属性等信息，库中找不到的药材标色提示
                medicines = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this).queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, new ArrayList(fyMediecineIds)));
                GetAllMedicineResponse.DataBean medicine = null;
                // If the local query finds none of the ids, the entries are left unchanged. They
                // are neither updated nor colour-marked, so the setColor flag from an earlier pass
                // stays as it was.
                if (medicines != null && medicines.size() > 0) {
                    for (GetAllMedicineResponse.DataBean medicine2 : this.medicineList2) {
                        boolean flagAll;
                        mediecineIds.clear();
                        mediecineIds.add(medicine2.getId());
                        flagAll = false;
                        for (GetAllMedicineResponse.DataBean medicine22 : medicines) {
                            if (medicine22.getId() == medicine2.getId()) {
                                medicine = medicine22;
                                flagAll = true;
                                break;
                            }
                        }
                        if (names.size() > 0) {
                            boolean flag = false;
                            for (int j = 0; j < names.size(); j++) {
                                if (!TextUtils.isEmpty(medicine2.getName())) {
                                    if (medicine2.getName().equals((names.get(j)).getName())) {
                                        flag = true;
                                        break;
                                    }
                                } else {
                                    medicine2.setName(medicine.getName());
                                    flag = true;
                                }
                            }
                            if (!flag) {
                                if (!TextUtils.isEmpty(names.get(0).getName())) {
                                    medicine2.setName((names.get(0)).getName());
                                }
                            }
                        }
                        if (flagAll) {
                            medicine2.setOverquatity(medicine.getOverquatity());
                            medicine2.setKind(medicine.getKind());
                            medicine2.setPrice(medicine.getPrice());
                            medicine2.setOverTip(medicine.getOverTip());
                            medicine2.setName(medicine.getName());
                            medicine2.setRatio(medicine.getRatio());
                            // A handle already present on the entry wins over the one in the local
                            // library. Every other copied field is overwritten.
                            if (medicine2.getHandle() == null) {
                                medicine2.setHandle(medicine.getHandle());
                            }
                            medicine2.setSetColor(false);
                            medicine2.setReverseIds(medicine.getReverseIds());
                        } else {
                            medicine2.setSetColor(true);
                        }
                    }
                }
            }

            // The decoction dosage is recomputed only in the plaster flow, identified by the
            // "fz_gf" extra being "fz_gaofang".
            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                computeDecoctionDosage();
            }
        }
        this.medicineAdapter.notifyDataSetChanged();
        if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
            // Every org type other than "self" hides the ratio row and forces treatmentPercent to
            // 0, replacing the default of 40.
            if (!"self".equals(MainActivity.doctorInfo.getOrgType())) {
                ageUnitLayout.setVisibility(View.GONE);
                this.treatmentPercent = 0;
            } else {
                ageUnitLayout.setVisibility(View.VISIBLE);
                // The list is cleared here, so the size checks below always pass and the options
                // are rebuilt from the current percent on every refresh. For example, a percent of
                // 12 gives "0%", "5%" and "10%", because the loop stops at the last multiple of 5
                // that does not exceed it.
                this.percentOptions.clear();
                // 按合作类型生成可选比例，步长 5%
                if (!TextUtils.isEmpty(partnerType) && "self".equals(partnerType)) {
                    if (this.percentOptions != null && this.percentOptions.size() == 0) {
                        Integer percent = Integer.valueOf(MainActivity.doctorInfo.getPrescriptionPercent());


                        for (int i = 0; i <= percent; i += 5) {
                            this.percentOptions.add(i + "%");
                        }

                        // colorIds must stay the same length as percentOptions, so it is
                        // reallocated every time the options are regenerated.
                        this.colorIds = new int[this.percentOptions.size()];
                        // The voucher row is shown for the self and direct partner types. The
                        // third-party branch never changes its visibility, so it keeps whatever
                        // state it already had.
                        voucherLayout.setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(partnerType) && "direct".equals(partnerType)) {
                    if (this.percentOptions != null && this.percentOptions.size() == 0) {
                        Integer percent = Integer.valueOf(MainActivity.doctorInfo.getDirectPercent());
                        for (int i = 0; i <= percent; i += 5) {
                            this.percentOptions.add(i + "%");
                        }
                        this.colorIds = new int[this.percentOptions.size()];

                    }

                    voucherLayout.setVisibility(View.VISIBLE);
                } else {
                    if (this.percentOptions != null && this.percentOptions.size() == 0) {
                        Integer percent = Integer.valueOf(MainActivity.doctorInfo.getThirdPercent());
                        for (int i = 0; i <= percent; i += 5) {
                            this.percentOptions.add(i + "%");
                        }
                        this.colorIds = new int[this.percentOptions.size()];
                    }
                }
            }
        }


        // This runs on every refresh, including when the herb list is empty.
        setOverQuatityData();


    }

}
