package com.misarel.android.view.home.presentparty;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;

import com.misarel.android.MainActivity;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.config.GlobalConstants;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.SelectDialog;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParticlesActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {

    private boolean isCustomPrescription, isInquiryPaid;
    private TextView medicineFeeText, titleView;
    private RelativeLayout actionRowLayout, chooseLayout, pharmacyLayout;
    private ImageView sickStateArrowIcon;
    private LinearLayout prescriptionLayout, diagnosisRowLayout, ageRowLayout, genderRowLayout,
            feeRowLayout, imageLayout;
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private String adviceVoicePath = "";
    private ClassicalOrderResponse.DataBean orderBean = new ClassicalOrderResponse.DataBean();
    private TextView adviceTextView, doctorText, partnerNameText, ageType,
            allergyText, priceText, inquiryStateText;
    private PrescriptionAdapter prescriptionAdapter;
    private EditText ageEdit, diagnosisInput, examinationInput, chiefComplaintInput,
            sexInput, ageInput, weightInput, heightInput, allergyInput, ageMonthEdit,
            diagnosisText, priceInput, phoneInput;

    private TextView cancelText, confirmText, commitPrescription, addMedicineText;

    private int teacherPercent;
    private List<String> granulesPercentLabels = new ArrayList<>();
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();
    private boolean isPrescriptionSaved;

    private int granulesIndex = 0;

    private TextView heightText;
    private NestedScrollView scrollView;
    /**
     * This must stay an integer followed by "%". calculatePrices takes the digits before "%", and
     * a value without it makes substring throw.
     */
    private String diagnosisServicePercent = "30%";

    /**
     * 快递费
     */
    private int expressFee = 0;
    /**
     * 免邮门槛
     */
    private int expressThroat = 0;
    private int defaultCount = 0;
    /**
     * 服药的天数
     */
    private int dosageDays = 1;
    private int granulesFeeTotal = 0;
    private String cacheKey;

    /**
     * 每个比例对应的加价金额
     */
    private int[] percentSelectedFlags;
    /**
     * Holds the service fee in whole yuan as text; it is parsed as a float when totals are
     * computed.
     */
    private String payTypeCode = "0";

    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();

    float discountRate = 0;

    private AppCompatCheckBox followUpTeacherCheckBox;

    private boolean isAgeInMonths;
    private boolean hasPendingEdit;
    private int selectedGranulesPercent, maxGranulesPercent;

    private EditablePictureAdapter imageAdapter;
    private List<String> pictureList;
    private int medicinePrice;
    private String memberNo, teacherNo;
    private String memberName;

    private String sourceType;
    private String patientId;
    private String areaNo;
    private boolean isAutoRefresh;
    private float feeAmount;
    private float granulesPercentRatio;

    private int medicineSelectedIndex = 0;
    private int pendingRequest = 0;

    private void fillOrderData(ClassicalOrderResponse.DataBean data) {
        if (!TextUtils.isEmpty(data.getPartnerNo())) {
            // For an order flagged "k" whose partner is "0", the first entry of medicineList
            // supplies the partner. If medicineList is empty, areaNo keeps its previous value.
            if ("k".equals(data.getIsClassics())) {
                if (!"0".equals(data.getPartnerNo())) {
                    areaNo = data.getPartnerNo();
                } else {
                    if (medicineList != null && medicineList.size() > 0) {
                        areaNo = medicineList.get(0).getPartnerNo();
                    }
                }
            }
            if (medicineList != null && medicineList.size() > 0) {
                // If several entries share areaNo, the last match sets the fees and name.
                for (MedicineListBean.DataBean bean : medicineList) {
                    if (bean.getPartnerNo().equals(areaNo)) {
                        expressFee = bean.getExpressFee();
                        expressThroat = bean.getExpressThroat();
                        partnerNameText.setText(bean.getPartnerName());
                    }
                }
            } else {
                if (!TextUtils.isEmpty(data.getPartnerName())) {
                    partnerNameText.setText(data.getPartnerName());
                }
            }
        } else {
            if (!TextUtils.isEmpty(data.getPartnerName())) {
                partnerNameText.setText(data.getPartnerName());
            }
        }
        if (!"wechar".equals(sourceType)) {
            if (!TextUtils.isEmpty(data.getMemberNo())) {
                imageLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(data.getMobileNo())) {
                // The number fills the form and triggers a member lookup only if it has 11 digits
                // starting with "1", or 8 digits not starting with "1". Any other length is
                // ignored.
                if (data.getMobileNo().length() == 11) {
                    if (data.getMobileNo().startsWith("1")) {
                        cacheKey = data.getMobileNo();
                        phoneInput.setText(data.getMobileNo());
                        loadMemberByMobile(data.getMobileNo());
                    }
                } else if (data.getMobileNo().length() == 8) {
                    if (!data.getMobileNo().startsWith("1")) {
                        cacheKey = data.getMobileNo();
                        phoneInput.setText(data.getMobileNo());
                        loadMemberByMobile(data.getMobileNo());
                    }
                }
            }
        }
        memberNo = data.getMemberNo();
        memberName = data.getMemberName();
        ageEdit.setText(data.getMemberName());
        if (!TextUtils.isEmpty(data.getHeight())) {
            heightInput.setText(data.getHeight());
        } else {
            heightInput.setText("");
        }
        if (!TextUtils.isEmpty(data.getWeight())) {
            weightInput.setText(data.getWeight());
        } else {
            weightInput.setText("");
        }
        // Ages up to 24 (including negative values) are shown in months. Above 24 they are shown
        // in years rounded up, so 30 becomes 3 and 36 stays 3. Zero leaves the field empty.
        if (data.getAgeMonth() == 0) {
            isAgeInMonths = false;
            ageType.setText("岁");
            ageInput.setText("");
        } else if (data.getAgeMonth() <= 24) {
            isAgeInMonths = true;
            ageType.setText("月");
            ageInput.setText(data.getAgeMonth() + "");
        } else {
            isAgeInMonths = false;
            ageType.setText("岁");
            if (data.getAgeMonth() % 12 == 0) {
                ageInput.setText(data.getAgeMonth() / 12 + "");
            } else {
                ageInput.setText((data.getAgeMonth() / 12 + 1) + "");
            }
        }
        if (data.getMemberSex() != null) {
            sexInput.setText(data.getMemberSex().getChName());
        } else {
            sexInput.setText("");
        }
        if (!TextUtils.isEmpty(data.getAllergic())) {
            allergyInput.setText(data.getAllergic());
        } else {
            allergyInput.setText("");
        }
        if (data.getSickState() != null) {
            if (!TextUtils.isEmpty(data.getSickState().getPastSick())) {
                ageMonthEdit.setText(data.getSickState().getPastSick());
            } else {
                ageMonthEdit.setText("");
            }
            if (!TextUtils.isEmpty(data.getSickState().getBewrite())) {
                chiefComplaintInput.setText(data.getSickState().getBewrite());
            } else {
                chiefComplaintInput.setText("");
            }
            if (!TextUtils.isEmpty(data.getSickState().getDiagnosis())) {
                hasPendingEdit = true;
                diagnosisInput.setText(data.getSickState().getDiagnosis());
            } else {
                diagnosisInput.setText("");
            }
            if (!TextUtils.isEmpty(data.getSickState().getExamination())) {
                examinationInput.setText(data.getSickState().getExamination());
            } else {
                examinationInput.setText("");
            }
            if (!TextUtils.isEmpty(data.getSickState().getDiagnosisImg())) {
                try {
                    if (pictureList != null && pictureList.size() > 0) {
                        pictureList.clear();
                    }
                    // Images are comma-separated. For "a,b,c" the counter shows "(3/8)", then the
                    // "添加" slot and the "示例" slot follow, giving five entries. With exactly 8
                    // images the "添加" slot is left out.
                    pictureList.addAll(Arrays.asList(data.getSickState().getDiagnosisImg().split(",")));
                    cancelText.setText("(" + pictureList.size() + "/8)");
                    if (pictureList.size() != 8) {
                        pictureList.add("添加");
                    }
                    pictureList.add("示例");
                } catch (Exception e) {
                    pictureList.add(data.getSickState().getDiagnosisImg());
                }
                imageAdapter.notifyDataSetChanged();
            }
        }

        // When the signed-in doctor is this order's teacher, the patient fields become read-only,
        // the prescription and fee rows are hidden, the button sends to the student, and prices
        // are fetched for the order's partner.
        if (MainActivity.doctorInfo.getDoctorNo().equals(data.getTeacherNo())) {
            ageEdit.setEnabled(false);
            ageEdit.setFocusable(false);
            ageEdit.setFocusableInTouchMode(false);
            sexInput.setEnabled(false);
            sexInput.setFocusable(false);
            sexInput.setFocusableInTouchMode(false);
            ageInput.setEnabled(false);
            ageInput.setFocusable(false);
            ageInput.setFocusableInTouchMode(false);
            ageType.setEnabled(false);
            ageType.setFocusable(false);
            ageType.setFocusableInTouchMode(false);
            weightInput.setEnabled(false);
            weightInput.setFocusable(false);
            weightInput.setFocusableInTouchMode(false);
            heightInput.setEnabled(false);
            heightInput.setFocusable(false);
            heightInput.setFocusableInTouchMode(false);
            ageMonthEdit.setEnabled(false);
            ageMonthEdit.setFocusable(false);
            ageMonthEdit.setFocusableInTouchMode(false);
            allergyInput.setEnabled(false);
            allergyInput.setFocusable(false);
            allergyInput.setFocusableInTouchMode(false);
            prescriptionLayout.setVisibility(View.GONE);
            pharmacyLayout.setVisibility(View.GONE);
            feeRowLayout.setVisibility(View.GONE);
            actionRowLayout.setVisibility(View.VISIBLE);
            ageRowLayout.setVisibility(View.GONE);
            genderRowLayout.setVisibility(View.GONE);
            prescriptionAdapter.setTemplateId("teacher");
            commitPrescription.setText("发给学生");
            addMedicineText.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            // This value is overwritten further down whenever the order carries a teacher name.
            teacherPercent = orderBean.getTeacherPercent();
            HttpParams params = new HttpParams();
            params.put("token", GlobalConstants.authToken);
            params.put("areaNo", orderBean.getPartnerNo());
            getDataFromServer("https://app.example:8443/api/medicinalPrice/v4List", params,
                    GetAllMedicineSecResponse.class, true,
                    null);
        } else {
            if (data.getSickState() != null) {
                if (!TextUtils.isEmpty(data.getSickState().getAdvice())) {
                    diagnosisRowLayout.setVisibility(View.VISIBLE);
                    adviceTextView.setVisibility(View.VISIBLE);
                    adviceTextView.setText(data.getSickState().getAdvice());
                }

                if (!TextUtils.isEmpty(data.getSickState().getAdviceVoice())) {
                    diagnosisRowLayout.setVisibility(View.VISIBLE);
                    chooseLayout.setVisibility(View.VISIBLE);
                    adviceVoicePath = data.getSickState().getAdviceVoice();
                    ViewGroup.LayoutParams lp = sickStateArrowIcon.getLayoutParams();
                    // Width = selected + (max − selected) / 15 × 25, truncated to int. For
                    // example, selected 10 and max 40 give 10 + 30 / 15 × 25 = 60.
                    int i = (int) (selectedGranulesPercent + (maxGranulesPercent - selectedGranulesPercent) / 15f * 25);
                    lp.width = i;
                }
            }
        }

        if (!TextUtils.isEmpty(data.getTeacherName())) {
            isPrescriptionSaved = true;
            followUpTeacherCheckBox.setChecked(true);
            doctorText.setText(data.getTeacherName());
            teacherNo = data.getTeacherNo();
            teacherPercent = data.getTeacherPercent();
        }

        // The inquiry price is applied only when the price field already has text. It is in cents,
        // and the title is capped at 200000 (2000 yuan), so 250000 still shows the capped value.
        if (!TextUtils.isEmpty(priceInput.getText().toString().trim())) {
            feeAmount = data.getInquiryPrice();
            priceInput.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));

            if (data.getInquiryPrice() / 100f > 2000) {
                titleView.setText(MedicineUtils.formatCentsToYuan(200000));
            } else {
                titleView.setText("¥" + MedicineUtils.formatFloatCents(data.getInquiryPrice()));

            }

        }

        // With no prescriptions, one blank prescription is appended so the adapter has a row and
        // showDoseDialog can use index 0.
        if (data.getPrescriptions() != null && data.getPrescriptions().size() > 0) {
            prescriptionList.clear();
            prescriptionList.addAll(data.getPrescriptions());
            prescriptionAdapter.onTextUpdate("noTreatment");
            prescriptionAdapter.notifyDataSetChanged();
            dosageDays = data.getPrescriptions().get(0).getTreatmentNum();
            if (data.getPrescriptions().get(0).getTreatmentNum() != 0) {
                diagnosisText.setText(String.valueOf(data.getPrescriptions().get(0).getTreatmentNum()));
            }
        } else {
            prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
            prescriptionAdapter.notifyDataSetChanged();
        }

        // The label source has this precedence: the "看诊详情" intent, then the saved preference, then
        // the doctor's nonzero default. If none applies, the previous value (initially "30%")
        // stays.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("keliji"))
                && getIntent().getStringExtra("keliji").equals("看诊详情")) {
            patientId = "基础药费" + data.getTreatmentPercent() + "%";
            diagnosisServicePercent = data.getTreatmentPercent() + "%";
        } else {
            String stringExtra = (String) PreferenceHelper.getPreference(mContext,
                    PreferenceHelper.particlesMemberNoKey, "");
            if (!TextUtils.isEmpty(stringExtra)) {

                patientId = "基础药费" + stringExtra + "%";
                diagnosisServicePercent = stringExtra + "%";
            } else {
                if (MainActivity.doctorInfo.getDefaultGranulesPercent() != 0) {
                    patientId = "基础药费" + MainActivity.doctorInfo.getDefaultGranulesPercent() + "%";
                    diagnosisServicePercent = MainActivity.doctorInfo.getDefaultGranulesPercent()
                            + "%";
                }
            }
        }

        // A nonzero return visit replaces the treatment count written into diagnosisText above.
        if (data.getReturnVisit() != 0) {
            diagnosisText.setText(String.valueOf(data.getReturnVisit()));
        }
        // Runs last so the prices reflect every field filled above.
        updatePrices();
    }

    private void fillMemberData(UserListResponse.DataBean.RowsBean bean) {
        phoneInput.setText(bean.getMobileNo());
        // For members with a unionId, the name is shown only when isSet is "y"; otherwise it is
        // blanked.
        if (!TextUtils.isEmpty(bean.getUnionId())) {
            if (!TextUtils.isEmpty(bean.getIsSet()) && "y".equals(bean.getIsSet())) {
                ageEdit.setText(bean.getMemberName());
                memberName = bean.getMemberName();
            } else {
                ageEdit.setText("");
                memberName = "";
            }
        } else {
            ageEdit.setText(bean.getMemberName());
            memberName = bean.getMemberName();
        }

        // An empty mobile clears cacheKey and flags the order to fetch user info; otherwise the
        // member is looked up by that mobile.
        if (TextUtils.isEmpty(bean.getMobileNo())) {
            cacheKey = "";
            orderBean.setGetUserInfo(true);
        } else {
            loadMemberByMobile(bean.getMobileNo());
        }

        // Unlike fillOrderData, a null sex leaves the field as it was. isAgeInMonths is not
        // changed here either.
        if (bean.getSex() != null) {
            sexInput.setText(bean.getSex().getChName());
        }
        if (bean.getAgeMonth() == 0) {
            ageType.setText("岁");
            ageInput.setText("");
        } else if (bean.getAgeMonth() <= 24) {
            ageType.setText("月");
            ageInput.setText(bean.getAgeMonth() + "");
        } else {
            ageType.setText("岁");
            if (bean.getAgeMonth() % 12 == 0) {
                ageInput.setText(bean.getAgeMonth() / 12 + "");
            } else {
                ageInput.setText((bean.getAgeMonth() / 12 + 1) + "");
            }
        }

        if (!TextUtils.isEmpty(bean.getHeight())) {
            heightInput.setText(bean.getHeight());
        } else {
            heightInput.setText("");
        }
        if (!TextUtils.isEmpty(bean.getWeight())) {
            weightInput.setText(bean.getWeight());
        } else {
            weightInput.setText("");
        }

        memberNo = bean.getMemberNo();
        /**
         * 将此信息的主键设置给订单
         */
        orderBean.setMemberNo(memberNo);
        // Images can be attached only when a member number exists.
        if (!TextUtils.isEmpty(memberNo)) {
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Positions 0 to 3 map to doses 50, 100, 150 and 200, applied only to the first prescription.
     */
    private void showDoseDialog() {
        List<String> data = new ArrayList<>();
        data.add("50");
        data.add("100");
        data.add("150");
        data.add("200");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        prescriptionList.get(0).setDose(50);
                        break;
                    case 1:
                        prescriptionList.get(0).setDose(100);
                        break;
                    case 2:
                        prescriptionList.get(0).setDose(150);
                        break;
                    case 3:
                        prescriptionList.get(0).setDose(200);
                        break;
                    default:
                        break;
                }
                prescriptionAdapter.notifyDataSetChanged();
            }
        }, data);
    }

    private void showGenderDialog() {
        List<String> data = new ArrayList<>();
        data.add("男");
        data.add("女");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        sexInput.setText("男");
                        break;
                    case 1:
                        sexInput.setText("女");
                        break;
                    default:
                        break;
                }
            }
        }, data);
    }

    private void showDiagnosisRequiredDialog() {
        DialogUtils.showAlertDialog(this, "根据国家法律规定，请填写诊断", "去填写", null,
                new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                        // The diagnosis field is near the top, so scrolling to 0 brings it into
                        // view before the keyboard opens.
                        scrollView.scrollTo(0, 0);
                        // requestFocus does nothing on a view that is not focusable, so
                        // focusability is restored first; teacher mode may have turned it off for
                        // other fields.
                        diagnosisInput.setFocusableInTouchMode(true);
                        diagnosisInput.requestFocus();
                        KeyboardUtils.showKeyboard(diagnosisInput, ParticlesActivity.this);
                    }

                    @Override
                    public void onCancel(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * Recomputes the medicine, service, shipping and total fees from defaultCount, dosageDays and
     * the selected percent, then writes them to the views and the order.
     */
    private void calculatePrices() {

        medicinePrice = defaultCount;
        medicineSelectedIndex = 0;
        pendingRequest = 0;
        // A dosage of zero or less leaves medicinePrice at one day's cost.
        if (dosageDays > 0) {
            medicinePrice *= dosageDays;
        }
        if (defaultCount > 0) {
            granulesPercentLabels.clear();
            // The labels run from 0% up to the doctor's granulesPercent in steps of 10, so 50
            // gives six entries (0% to 50%). percentSelectedFlags must hold at least that many
            // slots. The list is rebuilt only when defaultCount > 0; otherwise it keeps the "¥"
            // strings written by the previous call.
            for (int i = 0; i <= MainActivity.doctorInfo.getGranulesPercent(); i += 10) {
                granulesPercentLabels.add(i + "%");
            }
            if (granulesPercentLabels != null && granulesPercentLabels.size() > 0) {
                for (int i = 0; i < granulesPercentLabels.size(); i++) {
                    if (i == 0) {
                        percentSelectedFlags[i] = 0;
                    } else {
                        // Each surcharge is ceil(defaultCount × percent / 100 × dosageDays) in
                        // cents. For example, 1234 at 20% for 7 days gives 246.8 × 7 = 1727.6,
                        // stored as 1728. Index 0 is always the 0% step, with no surcharge.
                        double defaultCount2 = (defaultCount *
                                Integer.parseInt(granulesPercentLabels.get(i).
                                        substring(0, granulesPercentLabels.get(i).indexOf("%"))) / 100f);
                        defaultCount2 = (int) Math.ceil(defaultCount2 * dosageDays);
                        percentSelectedFlags[i] = (int) defaultCount2;
                    }
                }
            }
        }
        String formattedMedicinePrice = MedicineUtils.formatCentsToYuan(medicinePrice);

        String replace = formattedMedicinePrice.replaceAll("¥", "");
        double defaultCount2;
        String trim = titleView.getText().toString().replaceAll("¥", "");

        // Once the state reads "已交诊金", the consultation fee is counted as 0.00 in every total
        // below.
        if (inquiryStateText.getText().toString().trim().equals("已交诊金")) {
            trim = "0.00";
        }
        if (medicinePrice > 0) {
            if (!isCustomPrescription) {
                // Service fee: ceil(defaultCount × percent / 100 × dosageDays) cents, then rounded
                // up to whole yuan. For example, 1234 at 30% for 7 days gives 2591.4, then 2592
                // cents, then 26. A custom prescription puts the same figure in pendingRequest and
                // leaves medicineSelectedIndex at 0.
                defaultCount2 = (defaultCount *
                        (diagnosisServicePercent == null ? 0 : Integer.parseInt(diagnosisServicePercent.
                                substring(0, diagnosisServicePercent.indexOf("%")))) / 100f);
                medicineSelectedIndex += (int) Math.ceil(defaultCount2 * dosageDays);
                medicineSelectedIndex = (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan
                        (medicineSelectedIndex)));
                pendingRequest = 0;
            } else {
                medicineSelectedIndex = 0;
                defaultCount2 = (defaultCount * (diagnosisServicePercent == null ? 0 :
                        Integer.parseInt(diagnosisServicePercent.substring(0, diagnosisServicePercent
                                .indexOf("%")))) / 100f);
                pendingRequest += (int) Math.ceil(defaultCount2 * dosageDays);
                pendingRequest = (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan
                        (pendingRequest)));
            }
            if (granulesPercentLabels != null && granulesPercentLabels.size() > 0) {

                for (int i = 0; i < granulesPercentLabels.size(); i++) {
                    granulesPercentLabels.set(i, "¥" + (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan
                            (percentSelectedFlags[i]))));
                }
            }
            // medicineSelectedIndex is in whole yuan here, so it is scaled by 100 before being
            // added to the cent-based medicinePrice.
            String yuan = MedicineUtils.formatCentsToYuan(medicinePrice + medicineSelectedIndex * 100);
            String price = "¥" + yuan;
            medicineFeeText.setText(price);
            payTypeCode = medicineSelectedIndex + "";
            // Shipping is free only when medicine plus service fee is strictly above the
            // threshold; a total equal to it still pays the partner's fee.
            if (Float.parseFloat(formattedMedicinePrice) + Float.parseFloat(payTypeCode) > Float.parseFloat(MedicineUtils
                    .formatCentsToYuan(expressThroat))) {
                //大于免邮门槛就不用加快递
                expressFee = 0;
                allergyText.setText("¥" + "0.00");
            } else {
                // expressFee may have been zeroed by an earlier call, so it is reloaded from the
                // partner matching areaNo whenever the total is at or below the free-shipping
                // threshold.
                for (MedicineListBean.DataBean bean : medicineList) {
                    if (bean.getPartnerNo().equals(areaNo)) {
                        expressFee = bean.getExpressFee();
                    }
                }
                allergyText.setText("¥" + MedicineUtils.formatCentsToYuan(expressFee));
            }
        } else {
            /**
             * 将价格全置位为0元
             */
            expressFee = 0;
            medicineSelectedIndex = 0;
            payTypeCode = "0.00";
            if (granulesPercentLabels != null && granulesPercentLabels.size() > 0) {
                for (int i = 0; i < granulesPercentLabels.size(); i++) {
                    granulesPercentLabels.set(i, "¥" + "0");
                }
            }
        }
        float firstId;
        if (isInquiryPaid) {
            // When the medicine amount is below granulesPercentRatio, the medicine part is
            // dropped: the total is 0 if the inquiry is paid, or only the consultation fee
            // otherwise.
            if (MedicineUtils.parseFloatOrDefault(replace, 0) < granulesPercentRatio) {
                firstId = 0;
            } else {
                firstId = (MedicineUtils.parseFloatOrDefault(replace, 0)
                        + Float.parseFloat(payTypeCode)) - granulesPercentRatio;
            }
            discountRate = medicineSelectedIndex / 100;
            heightText.setText("-¥" + MedicineUtils.formatFloatCents(discountRate));
        } else {

            /**
             * 如果处方费或者西药费小于诊金的比例，则有诊金，没有处方费
             */
            if (MedicineUtils.parseFloatOrDefault(replace, 0) < granulesPercentRatio) {
                firstId = 0 + MedicineUtils.parseFloatOrDefault(trim, 0);
            } else {
                firstId = (MedicineUtils.parseFloatOrDefault(replace, 0) + MedicineUtils.parseFloatOrDefault
                        (trim, 0))
                        + Float.parseFloat(payTypeCode) - granulesPercentRatio;
            }

            float firstId1 = medicineSelectedIndex / 100 + MedicineUtils.parseFloatOrDefault(trim, 0);
            discountRate = firstId1;
            heightText.setText("¥" + MedicineUtils.formatFloatCents(firstId1));
        }

        heightText.setText("¥" + MedicineUtils.formatTwoDecimals(discountRate));
        confirmText.setText("¥" + MedicineUtils.formatTwoDecimals((firstId + Float.valueOf(MedicineUtils.formatCentsSimple(expressFee)))));
        // The stored order total is in cents, read back from the displayed two-decimal text and
        // truncated to int; "¥25.92" becomes 2592.
        orderBean.setAllPrescriptionPrice(
                (int) (Float.parseFloat(confirmText.getText().toString().replaceAll("¥", "")) * 100));
    }
}
