package com.misarel.android.view.home.presentparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.LoadingDialog;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One tab of the online prescribing screen (OpenPrescriptionSecActivity and
 * OpenPrescriptionConsultationSecActivity): "n" is online prescribing, "y" classical prescribing.
 * It holds the patient, the complaint and diagnosis, pictures and the prescriptions written so
 * far in one draft order (classicalOrder2), keeps that draft in the preferences under the key the
 * host passes, and opens the dosage-form chooser to write a prescription.
 */
public class PresentPartyFragment extends BaseLazyFragment {

    /** True while a prescribing tab is open; AddMedicineActivity then restores its herb draft. */
    public static boolean isPresentActive = false;

    private static final String ARG_CLASSICS = "isClassics";
    private static final String ARG_CACHE_KEY = "cacheKey";
    private static final int REQUEST_PICTURE = 188;

    /** Host callbacks: ask for the camera (then openPhotoPicker) and for the microphone. */
    public interface ActionCallback {
        void onConfirm();

        boolean canProceed();
    }

    /** The draft order being written; never null. */
    public ClassicalOrderResponse.DataBean classicalOrder2 = new ClassicalOrderResponse.DataBean();
    /** The prescriptions of the draft; hosts clear it before saving unless several are kept. */
    public List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList2 = new ArrayList<>();
    public boolean isMultiPrescription = false;
    /** Set by the host before restoreDraft/fillRecordDetails to say the data came from a draft. */
    public boolean dataLoaded = false;
    /** Set by the host while a draft is carried over from the other tab. */
    public boolean accountSelecting = false;
    /** True once the form holds a prescription or something the user typed. */
    public boolean isModified = false;
    /** True once the draft has a prescription, so it may be sent on. */
    public boolean allowSubmit = false;

    private String isClassics = "n";
    private String cacheKey = "";
    private String remark;
    private Serializable prescriptionResponse;
    private PatientInfEntity patientInfo;
    private UserInquiryDetailsRes.DataBean inquiryDetails;
    private String bewrite, allergy, url, answer, height, weight, pastSick;
    private Integer inquiryId = 0;
    private List<String> yangmingList, epitopeList, lunarList;
    private List<String> imageList = new ArrayList<>();
    private boolean filling = false;

    private EditText nameEdit, phoneEdit, ageEdit, bewriteEdit, diagnosisEdit;
    private TextView sexText, pictureText, openButton;
    private LinearLayout prescriptionLayout;

    /** Builds a tab: isClassics "n" (online), "y" (classical) or the reopened order's own flag. */
    public PresentPartyFragment newInstance(String isClassics, String cacheKey) {
        PresentPartyFragment fragment = new PresentPartyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CLASSICS, isClassics);
        args.putString(ARG_CACHE_KEY, cacheKey);
        fragment.setArguments(args);
        fragment.isClassics = isClassics;
        fragment.cacheKey = cacheKey;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isClassics = getArguments().getString(ARG_CLASSICS, "n");
            cacheKey = getArguments().getString(ARG_CACHE_KEY, "");
        }
        isPresentActive = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isPresentActive = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_present_party;
    }

    @Override
    protected void initView() {
        nameEdit = rootView.findViewById(R.id.et_party_name);
        phoneEdit = rootView.findViewById(R.id.et_party_phone);
        sexText = rootView.findViewById(R.id.tv_party_sex);
        ageEdit = rootView.findViewById(R.id.et_party_age);
        bewriteEdit = rootView.findViewById(R.id.et_party_bewrite);
        diagnosisEdit = rootView.findViewById(R.id.et_party_diagnosis);
        pictureText = rootView.findViewById(R.id.tv_party_picture);
        prescriptionLayout = rootView.findViewById(R.id.ll_party_prescriptions);
        openButton = rootView.findViewById(R.id.tv_party_open);
        openButton.setText("y".equals(isClassics) ? "开经方" : "选择剂型开方");

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text put in by the fragment itself does not count as an edit.
                if (!filling) {
                    isModified = true;
                }
            }
        };
        nameEdit.addTextChangedListener(watcher);
        phoneEdit.addTextChangedListener(watcher);
        ageEdit.addTextChangedListener(watcher);
        bewriteEdit.addTextChangedListener(watcher);
        diagnosisEdit.addTextChangedListener(watcher);

        sexText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two values; the first tap picks 男.
                sexText.setText("男".equals(sexText.getText().toString()) ? "女" : "男");
                isModified = true;
            }
        });
        pictureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host asks for the camera permission and then calls openPhotoPicker.
                if (activity instanceof ActionCallback) {
                    ((ActionCallback) activity).onConfirm();
                } else {
                    openPhotoPicker();
                }
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDosageChooser();
            }
        });
        // the picture page: the first picture picked for this prescription
        rootView.findViewById(R.id.tv_party_picture_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imageList.isEmpty()) {
                    startActivity(new Intent(activity, PicShowActivity.class).putExtra("imgurl", imageList.get(0)));
                }
            }
        });
        // the plaster rebate of the doctor's plaster prescriptions
        rootView.findViewById(R.id.tv_party_paste_reward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, PasteRewardActivity.class));
            }
        });
        showForm();
    }

    @Override
    protected void initData() {
        // A draft left under the key is shown when the tab opens with nothing else to show.
        if (!isModified && patientInfo == null && !TextUtils.isEmpty(cacheKey)) {
            String cached = (String) PreferenceHelper.get(context, cacheKey, "");
            if (!TextUtils.isEmpty(cached)) {
                ClassicalOrderResponse.DataBean draft = JsonUtils.fromJson(cached, ClassicalOrderResponse.DataBean.class);
                if (draft != null) {
                    restoreDraft(draft);
                }
            }
        }
    }

    /** Opens the dosage-form chooser with the patient and the draft written so far. */
    private void openDosageChooser() {
        savePrescription(true);
        Intent intent = new Intent(activity, SelectiveDosageActivity.class);
        if (patientInfo != null) {
            intent.putExtra("entity", patientInfo);
            intent.putExtra("isShowLocal", OpenPrescriptionSecActivity.isShowLocal);
        }
        if (classicalOrder2.getPrescriptions() != null && classicalOrder2.getPrescriptions().size() > 0) {
            intent.putExtra("updatePrescriptionSec", classicalOrder2);
        }
        if (inquiryId != null && inquiryId != 0) {
            intent.putExtra("bewrite", bewrite);
            intent.putExtra("allergy", allergy);
            intent.putExtra("url", url);
            intent.putExtra("height", height);
            intent.putExtra("weight", weight);
            intent.putExtra("answer", answer);
            intent.putExtra("pastSick", pastSick);
            intent.putExtra("YangmingList", (Serializable) yangmingList);
            intent.putExtra("epitopeList", (Serializable) epitopeList);
            intent.putExtra("lunarList", (Serializable) lunarList);
            intent.putExtra("inquiryId", inquiryId.intValue());
        }
        if (inquiryDetails != null) {
            intent.putExtra("msg", inquiryDetails);
        }
        startActivity(intent);
    }

    /** Opens the gallery; the picked pictures are kept with the draft. */
    public void openPhotoPicker() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .compress(false)
                .forResult(REQUEST_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> media = PictureSelector.obtainMultipleResult(data);
            if (media != null) {
                for (LocalMedia m : media) {
                    imageList.add(m.getPath());
                }
                isModified = true;
                showPictureCount();
            }
        }
    }

    /**
     * Reads the form into classicalOrder2. With keepList the prescriptions in prescriptionList2
     * become the draft's prescriptions; the draft's own list is kept when prescriptionList2 is
     * empty (hosts clear it before saving unless several prescriptions are kept).
     */
    public void savePrescription(boolean keepList) {
        if (nameEdit != null) {
            classicalOrder2.setMemberName(nameEdit.getText().toString().trim());
            classicalOrder2.setMobileNo(phoneEdit.getText().toString().trim());
            String sex = sexText.getText().toString();
            classicalOrder2.setMemberSex("男".equals(sex) ? Sex.MALE : "女".equals(sex) ? Sex.FEMALE : null);
            String age = ageEdit.getText().toString().trim();
            // The age field is in years; the order keeps months, left as they are while the field
            // still shows the years showForm put in.
            int years = TextUtils.isEmpty(age) ? 0 : parseInt(age);
            if (years != (classicalOrder2.getAgeMonth() + 11) / 12) {
                classicalOrder2.setAgeMonth(years * 12);
            }
            ClassicalOrderResponse.DataBean.SickStateBean sickState = classicalOrder2.getSickState();
            if (sickState == null) {
                sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
                classicalOrder2.setSickState(sickState);
            }
            sickState.setBewrite(bewriteEdit.getText().toString().trim());
            sickState.setDiagnosis(diagnosisEdit.getText().toString().trim());
            classicalOrder2.setDiagnosis(diagnosisEdit.getText().toString().trim());
        }
        if (patientInfo != null) {
            classicalOrder2.setMemberNo(patientInfo.getMemberNo());
            classicalOrder2.setRelativeId(patientInfo.getRelativeId());
        }
        classicalOrder2.setIsClassics(isClassics);
        classicalOrder2.setSupplementImg(imageList.isEmpty() ? null : TextUtils.join(",", imageList));
        if (inquiryId != null && inquiryId != 0) {
            classicalOrder2.setInquiryId(inquiryId);
            classicalOrder2.setAnswer(answer);
            classicalOrder2.setAllergic(allergy);
            classicalOrder2.setHeight(height);
            classicalOrder2.setWeight(weight);
            classicalOrder2.setPastSick(pastSick);
        }
        if (keepList && prescriptionList2.size() > 0) {
            classicalOrder2.setPrescriptions(new ArrayList<>(prescriptionList2));
        }
        allowSubmit = classicalOrder2.getPrescriptions() != null && classicalOrder2.getPrescriptions().size() > 0;
    }

    /**
     * True while the tab edits an existing order ("change") or holds a prescription or an edit
     * worth keeping as a draft.
     */
    public boolean isModifyMode() {
        return "change".equals(remark) || isModified || allowSubmit;
    }

    /** Writes the draft order as JSON under the host's key. */
    public void cacheDraft() {
        if (!TextUtils.isEmpty(cacheKey)) {
            PreferenceHelper.put(context != null ? context : activity, cacheKey, JsonUtils.toJson(classicalOrder2));
        }
    }

    /** Saves the form and caches it, so the other tab can take it over. */
    public void saveDraft() {
        if (!isMultiPrescription) {
            prescriptionList2.clear();
        }
        savePrescription(true);
        cacheDraft();
    }

    /** Takes over a draft (from the other tab or the cache) and shows it. */
    public void restoreDraft(ClassicalOrderResponse.DataBean draft) {
        if (draft == null) {
            return;
        }
        classicalOrder2 = draft;
        prescriptionList2.clear();
        if (draft.getPrescriptions() != null) {
            prescriptionList2.addAll(draft.getPrescriptions());
        }
        imageList.clear();
        if (!TextUtils.isEmpty(draft.getSupplementImg())) {
            for (String path : draft.getSupplementImg().split(",")) {
                imageList.add(path);
            }
        }
        isModified = true;
        allowSubmit = prescriptionList2.size() > 0;
        showForm();
    }

    /** Same as restoreDraft: fills the form from a saved order. */
    public void fillRecordDetails(ClassicalOrderResponse.DataBean record) {
        restoreDraft(record);
    }

    /** Fills the patient part of the form from the chosen patient. */
    public void fillRecordDetails(PatientInfEntity patient) {
        setPatientInfo(patient);
    }

    public void setPatientInfo(PatientInfEntity patient) {
        if (patient == null) {
            return;
        }
        patientInfo = patient;
        classicalOrder2.setMemberNo(patient.getMemberNo());
        classicalOrder2.setMemberName(patient.getName());
        classicalOrder2.setMobileNo(patient.getPhone());
        classicalOrder2.setMemberSex(patient.getSex());
        classicalOrder2.setAgeMonth(patient.getAgeMonth());
        classicalOrder2.setRelativeId(patient.getRelativeId());
        classicalOrder2.setHeight(patient.getHeight());
        classicalOrder2.setWeight(patient.getWeight());
        classicalOrder2.setAllergic(patient.getAllergic());
        classicalOrder2.setPastSick(patient.getPastSick());
        if ("inquiry".equals(patient.getChannelType())) {
            classicalOrder2.setChannelType("inquiry");
            classicalOrder2.setInquiryNo(patient.getInquiryNo());
            classicalOrder2.setInquiryPrice(patient.getInquiryPrice());
        }
        showForm();
    }

    /** Keeps the answers of an online inquiry with the draft; the complaint goes into the form. */
    public void setInquiryDetails(String bewrite, String allergy, String url, Integer inquiryId,
                                  List<String> yangmingList, List<String> epitopeList, List<String> lunarList,
                                  String answer, String height, String weight, String pastSick,
                                  UserInquiryDetailsRes.DataBean inquiryDetails) {
        this.bewrite = bewrite;
        this.allergy = allergy;
        this.url = url;
        this.inquiryId = inquiryId;
        this.yangmingList = yangmingList;
        this.epitopeList = epitopeList;
        this.lunarList = lunarList;
        this.answer = answer;
        this.height = height;
        this.weight = weight;
        this.pastSick = pastSick;
        this.inquiryDetails = inquiryDetails;
        ClassicalOrderResponse.DataBean.SickStateBean sickState = classicalOrder2.getSickState();
        if (sickState == null) {
            sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
            classicalOrder2.setSickState(sickState);
        }
        sickState.setBewrite(bewrite);
        showForm();
    }

    /** Same as setInquiryDetails, for the consultation host. */
    public void setPresentData(String bewrite, String allergy, String url, Integer inquiryId,
                               List<String> yangmingList, List<String> epitopeList, List<String> lunarList,
                               String answer, String height, String weight, String pastSick,
                               UserInquiryDetailsRes.DataBean inquiryDetails) {
        setInquiryDetails(bewrite, allergy, url, inquiryId, yangmingList, epitopeList, lunarList,
                answer, height, weight, pastSick, inquiryDetails);
    }

    /** Shows a prescription handed over by an editor or a reopened order. */
    public void setPrescription(ClassicalOrderResponse.DataBean prescription) {
        if (prescription == null) {
            return;
        }
        classicalOrder2 = prescription;
        prescriptionList2.clear();
        if (prescription.getPrescriptions() != null) {
            prescriptionList2.addAll(prescription.getPrescriptions());
        }
        imageList.clear();
        if (!TextUtils.isEmpty(prescription.getSupplementImg())) {
            imageList.addAll(Arrays.asList(prescription.getSupplementImg().split(",")));
        }
        isMultiPrescription = prescriptionList2.size() > 1;
        isModified = true;
        allowSubmit = prescriptionList2.size() > 0;
    }

    /** The host's mode flag: "change" when an existing order is being edited. */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** The record this tab was opened for (acupuncture assist); an order is shown as the draft. */
    public void setPrescriptionResponse(Serializable response) {
        prescriptionResponse = response;
        if (response instanceof ClassicalOrderResponse.DataBean) {
            setPrescription((ClassicalOrderResponse.DataBean) response);
        }
    }

    /** Redraws the form after setPrescription. */
    public void refreshPrescription() {
        showForm();
    }

    /** Closes the soft keyboard and any popup of the form before a tab switch. */
    public void dismissPopups() {
        if (activity != null && rootView != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }
    }

    /** Empties the form and the draft under the key. */
    public void resetForm() {
        classicalOrder2 = new ClassicalOrderResponse.DataBean();
        prescriptionList2.clear();
        imageList.clear();
        isMultiPrescription = false;
        isModified = false;
        allowSubmit = false;
        patientInfo = null;
        if (!TextUtils.isEmpty(cacheKey)) {
            PreferenceHelper.put(context != null ? context : activity, cacheKey, "");
        }
        showForm();
        ToastUtils2.show("已清空");
    }

    /** Reloads the cached draft, with the loading dialog shown, when the host comes back. */
    public void loadingDialogWhenStart() {
        if (activity == null) {
            return;
        }
        LoadingDialog.showLoading(activity);
        String cached = (String) PreferenceHelper.get(activity, cacheKey, "");
        if (!TextUtils.isEmpty(cached)) {
            ClassicalOrderResponse.DataBean draft = JsonUtils.fromJson(cached, ClassicalOrderResponse.DataBean.class);
            if (draft != null) {
                restoreDraft(draft);
            }
        }
        LoadingDialog.dismissLoading(activity);
    }

    /** Puts classicalOrder2 into the views, when they exist. */
    private void showForm() {
        if (nameEdit == null) {
            return;
        }
        filling = true;
        nameEdit.setText(classicalOrder2.getMemberName());
        phoneEdit.setText(classicalOrder2.getMobileNo());
        sexText.setText(classicalOrder2.getMemberSex() != null ? classicalOrder2.getMemberSex().getChName() : "");
        int ageMonth = classicalOrder2.getAgeMonth();
        ageEdit.setText(ageMonth > 0 ? String.valueOf((ageMonth + 11) / 12) : "");
        ClassicalOrderResponse.DataBean.SickStateBean sickState = classicalOrder2.getSickState();
        bewriteEdit.setText(sickState != null ? sickState.getBewrite() : "");
        diagnosisEdit.setText(sickState != null && !TextUtils.isEmpty(sickState.getDiagnosis())
                ? sickState.getDiagnosis() : classicalOrder2.getDiagnosis());
        filling = false;
        showPictureCount();
        prescriptionLayout.removeAllViews();
        for (ClassicalOrderResponse.DataBean.PrescriptionsBean p : prescriptionList2) {
            TextView row = new TextView(activity);
            row.setPadding(0, 12, 0, 12);
            row.setText(describe(p));
            prescriptionLayout.addView(row);
        }
    }

    private void showPictureCount() {
        if (pictureText != null) {
            pictureText.setText(imageList.isEmpty() ? "添加图片" : "已选图片" + imageList.size() + "张");
            rootView.findViewById(R.id.tv_party_picture_show).setVisibility(imageList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /** One line per prescription: its form and its herbs with amounts. */
    private String describe(ClassicalOrderResponse.DataBean.PrescriptionsBean p) {
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(p.getHandleTypeCN()) ? (p.getHandleType() != null ? p.getHandleType().getChName() : "处方") : p.getHandleTypeCN());
        sb.append("：");
        if (p.getList() != null) {
            for (int i = 0; i < p.getList().size(); i++) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean m = p.getList().get(i);
                if (i > 0) {
                    sb.append("、");
                }
                sb.append(m.getMedicineName()).append(formatAmount(m.getMedicineNum()));
                if (!TextUtils.isEmpty(m.getUnit())) {
                    sb.append(m.getUnit());
                }
            }
        }
        return sb.toString();
    }

    private static String formatAmount(float amount) {
        return amount == (int) amount ? String.valueOf((int) amount) : String.valueOf(amount);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
