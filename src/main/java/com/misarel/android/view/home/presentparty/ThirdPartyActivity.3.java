package com.misarel.android.view.home.presentparty;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for writing a "第三方饮片" prescription. initData reads the "isShowLocal" extra into channel,
 * and channel decides which patient fields are locked and where the order data comes from.
 */
public class ThirdPartyActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView priceText;
    private TextView teacherNameText;
    private LinearLayout followUpTeacherLayout;
    private LinearLayout extraInfoLayout;
    private EditablePictureAdapter tagAdapter;
    private RelativeLayout teacherOnlyLayout;
    private TextView submitButton;
    private RelativeLayout bottomBarLayout;
    private boolean hasTeacher;
    private TextView clearText2;
    private LinearLayout optionLayout;
    private LinearLayout pictureLayout;
    private LinearLayout prescriptionLayout;
    private ImageView closeImage;
    private String feeLabel;
    private LinearLayout adviceContainer;
    private String channel;
    private TextView adviceText;
    private EditText phoneEdit;
    private RelativeLayout medicinalTypeLayout;
    private EditText nameEdit;
    private LinearLayout nameContainerLayout;
    private ImageView imageView;
    private EditText sexEdit;
    private LinearLayout phoneLayout;
    private EditText ageEdit;
    private EditText heightEdit;
    private RecyclerView picRecyclerView;
    private RecyclerView decoctRecyclerView;
    private RecyclerView prescriptionRecycler;
    private DecoctAdapter decoctAdapter;
    private EditText weightEdit;
    private RecyclerView medicinalTypeRecycler;
    private int contentWidth;
    private AppCompatCheckBox secrecyCheckBox;
    private int minWidth;
    private int[] feeArray;
    private EditText noteEdit;
    private AppCompatCheckBox followUpListCheckBox;
    private EditText pastSickEdit;
    private String memberNo;
    private float ratio;
    private String consultationNote;
    private TextView optionalText;
    private EditText allergyEdit;
    private TextView nameMarkText;
    private UserListResponse.DataBean.RowsBean patient;
    private EditText priceEdit;
    private TextView discountText2;
    private TextView ageMarkText;
    private PrescriptionAdapter prescriptionAdapter;
    private TextView totalText;
    private MedicineTypeAdapter medicineTypeAdapter;
    private String partnerNo;
    private IWXAPI wxApi;
    private AppCompatCheckBox teacherCheckBox;

    private List<TabooBean> tabooList = new ArrayList<>();
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private String adviceVoice = "";

    private List<MedicainalTypeBean> medicinalTypes = new ArrayList<>();
    private List<String> diagnosisImgList = new ArrayList<>();
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<String> percentOptions = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private String defaultPercent = "30%";
    private String cachedOrderJson = "";
    /**
     * Starts as the create endpoint. It switches to the update endpoint only when an existing
     * record is edited: a wechat-status order, or "disanfang" equal to "修改处方".
     */
    private String createRecordUrl = "https://app.herbclinic.example:8443/api/record/create";
    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();

    /**
     * Order data comes from the intent's "updatePrescriptionSec" extra when present. The "old",
     * "sms", "Show" and "wecar" channels otherwise fall back to the JSON cached under
     * thirdAllMsgKey.
     */
    private void initData() {
        requestTeacherList();

        // "window" is the value of Context.WINDOW_SERVICE.
        WindowManager wm = (WindowManager) mContext.getSystemService("window");
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // Bounds for the voice bubble width, as fractions of the screen width. On a 1080 px screen
        // this gives contentWidth 302 and minWidth 129.
        contentWidth = (int) (width * 0.28f);
        minWidth = (int) (width * 0.12f);

        channel = getIntent().getStringExtra("isShowLocal");
        // Decoction is the default until order data replaces the prescription.
        prescription.setHandleType(MedicinalType.liquid);
        medicineTypeAdapter = new MedicineTypeAdapter(medicinalTypes, null, "yes");
        medicinalTypeRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        medicinalTypeRecycler.setAdapter(medicineTypeAdapter);

        decoctAdapter = new DecoctAdapter(decoctList);
        decoctRecyclerView.setLayoutManager(new LinearLayoutManager(ThirdPartyActivity.this, RecyclerView.HORIZONTAL, false));
        decoctRecyclerView.setAdapter(decoctAdapter);

        if (MainActivity.doctorInfo != null) {
            priceEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            // The reservation price is in cents, and the integer division drops the cents before
            // comparing. 250000 cents is 2500 yuan, so the text shows 200000 formatted with no
            // "¥". 200099 cents gives 2000, which is not above 2000, so that price is shown as is.
            if (MainActivity.doctorInfo.getReservationPrice() / 100 > 2000) {
                priceText.setText(MedicineUtils.formatCentsToYuan(200000));
            } else {
                priceText.setText("¥" + MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            }
            // A secrecy value of "n" checks the box and sets isPublic to "2". Any other value
            // unchecks it and sets "1".
            if (MainActivity.doctorInfo.getMedicineSecrecy().equals("n")) {
                secrecyCheckBox.setChecked(true);
                orderData.setIsPublic("2");
            } else {
                secrecyCheckBox.setChecked(false);
                orderData.setIsPublic("1");
            }
            if (MainActivity.doctorInfo.getReturnFlag().equals("n")) {
                followUpListCheckBox.setChecked(false);
            } else {
                followUpListCheckBox.setChecked(true);
            }
        }

        // The picture list always starts with these two fixed entries, ahead of any diagnosis
        // image.
        diagnosisImgList.add("添加");
        diagnosisImgList.add("示例");
        picRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        picRecyclerView.setItemAnimator(new DefaultItemAnimator());
        tagAdapter = new EditablePictureAdapter(diagnosisImgList);
        picRecyclerView.setAdapter(tagAdapter);

        prescriptionRecycler.setLayoutManager(new LinearLayoutManager(this));
        prescriptionAdapter = new PrescriptionAdapter(ThirdPartyActivity.this, prescriptionList, tabooList);
        // The list holds one blank prescription by the time the adapter is attached at the
        // setAdapter call below.
        prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
        prescriptionAdapter.setUsageType("第三方饮片");

        applyMedicinalType(MedicinalType.liquid);
        prescriptionRecycler.setAdapter(prescriptionAdapter);
        clearText2.setText("清空");
        // Existing patient: identity fields are shown but cannot be focused or edited.
        if ("old".equals(channel)) {
            nameContainerLayout.setVisibility(View.GONE);
            phoneEdit.setFocusable(false);
            phoneEdit.setEnabled(false);
            phoneEdit.setFocusableInTouchMode(false);

            nameEdit.setFocusable(false);
            nameEdit.setEnabled(false);
            nameEdit.setFocusableInTouchMode(false);

            sexEdit.setFocusable(false);
            sexEdit.setEnabled(false);
            sexEdit.setFocusableInTouchMode(false);

            ageEdit.setFocusable(false);
            ageEdit.setEnabled(false);
            ageEdit.setFocusableInTouchMode(false);
            // With a "tag" extra, "patientInf" is a PatientInfEntity and is copied field by field.
            // Without it, the extra is already a RowsBean. The copy happens only while patient is
            // still null.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {
                if (patient == null) {
                    patient = new UserListResponse.DataBean.RowsBean();
                    PatientInfEntity patient1 = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
                    patient.setMemberNo(patient1.getMemberNo());
                    patient.setMobileNo(patient1.getPhone());
                    patient.setMemberName(patient1.getName());
                    patient.setAge(patient1.getAge());
                    patient.setAgeMonth(patient1.getAgeMonth());
                    patient.setSex(patient1.getSex());
                    patient.setIsSet(patient1.getIsSet());
                    patient.setUnionId(patient1.getUnionId());
                    patient.setChannelType(patient1.getChannelType());
                }
            } else {
                patient = (UserListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("patientInf");
            }

            // patient must be non-null here, so a "patientInf" extra is required on this path.
            memberNo = patient.getMemberNo();

            // consultationNote holds the patient's mobile number.
            consultationNote = patient.getMobileNo();

            // An order passed in the intent wins over the cached draft. The draft is read only
            // when no order was passed.
            if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
                orderData = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
                if (orderData.getPrescriptions() != null && orderData.getPrescriptions().size() > 0) {
                    prescription = orderData.getPrescriptions().get(0);
                }

                fillOrderData(orderData);
            } else {

                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, PreferenceHelper.thirdAllMsgKey, ""))) {

                    cachedOrderJson = (String) PreferenceHelper.getPreference(this, PreferenceHelper.thirdAllMsgKey, "");
                    orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                    if (orderData != null) {
                        // A reloaded draft has its record kind cleared. The "wecar" path sets
                        // "wechat" instead.
                        orderData.setRecordKind("");
                    }
                    // Called even when fromJson returns null.
                    fillOrderData(orderData);
                }

            }

            fillMemberInfo(patient);
        } else if ("sms".equals(channel) || "Show".equals(channel)) {
            phoneLayout.setVisibility(View.VISIBLE);

            if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
                orderData = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
                if (orderData.getPrescriptions() != null && orderData.getPrescriptions().size() > 0) {
                    prescription = orderData.getPrescriptions().get(0);
                }
                fillOrderData( orderData);
            } else {
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, PreferenceHelper.thirdAllMsgKey, ""))) {
                    cachedOrderJson = (String) PreferenceHelper.getPreference(this, PreferenceHelper.thirdAllMsgKey, "");
                    orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                    if (orderData != null) {
                        orderData.setRecordKind("");
                    }
                    fillOrderData(orderData);
                }
            }

        } else if ("wecar".equals(channel)) {
            phoneLayout.setVisibility(View.GONE);
            nameContainerLayout.setVisibility(View.GONE);
            closeImage.setVisibility(View.GONE);
            optionalText.setVisibility(View.VISIBLE);
            nameMarkText.setVisibility(View.GONE);
            discountText2.setVisibility(View.GONE);
            ageMarkText.setVisibility(View.GONE);
            submitButton.setText("点击分享微信好友");

            if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
                orderData = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
                orderData.setRecordKind("wechat");
                // Only a handle status of "wechat" marks an existing shared record to update. An
                // empty status is filled as a new one. Any other status leaves the form unfilled,
                // although orderData is still replaced.
                if ("wechat".equals(orderData.getHandleStatus())) {
                    partnerNo = orderData.getPartnerNo();
                    createRecordUrl = "https://app.herbclinic.example:8443/api/record/update";
                    fillOrderData(orderData);

                } else if (TextUtils.isEmpty(orderData.getHandleStatus())) {

                    fillOrderData( orderData);
                }
            } else {
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, PreferenceHelper.thirdAllMsgKey, ""))) {

                    cachedOrderJson = (String) PreferenceHelper.getPreference(this, PreferenceHelper.thirdAllMsgKey, "");
                    orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                    if (orderData != null) {
                        orderData.setRecordKind("wechat");
                    }
                    fillOrderData(orderData);
                }
            }
        } else {
            // On this path the order must come from the intent whenever "disanfang" is set. With
            // no "disanfang", nothing is filled.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("disanfang"))) {
                orderData = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");

                // Any handle type other than the listed prepared forms is treated as a decoction
                if (orderData.getPrescriptions() != null && orderData.getPrescriptions().size() > 0) {
                    if (MedicinalType.enriched != orderData.getPrescriptions().get(0).getHandleType() &&
                            MedicinalType.plaster != orderData.getPrescriptions().get(0).getHandleType() &&
                            MedicinalType.powder != orderData.getPrescriptions().get(0).getHandleType() &&
                            MedicinalType.honey != orderData.getPrescriptions().get(0).getHandleType() &&
                            MedicinalType.wbolus != orderData.getPrescriptions().get(0).getHandleType() &&
                            MedicinalType.capsule != orderData.getPrescriptions().get(0).getHandleType()) {
                        orderData.getPrescriptions().get(0).setHandleTypeCN("汤剂");
                        orderData.getPrescriptions().get(0).setHandleType(MedicinalType.liquid);
                        prescription = orderData.getPrescriptions().get(0);
                    }
                }

                // prescription always ends up as the first entry, whether or not it was converted
                // to a decoction above.
                if (orderData.getPrescriptions() != null && orderData.getPrescriptions().size() > 0) {
                    prescription = orderData.getPrescriptions().get(0);
                }
                // Editing an existing record keeps its partnerNo and posts to the update endpoint.
                if (getIntent().getStringExtra("disanfang").equals("修改处方")) {
                    partnerNo = orderData.getPartnerNo();
                    if (orderData != null && orderData.getPrescriptions() != null) {
                        // Carries the signature flag of the first stored prescription over to the
                        // working copy.
                        prescription.setIs_over_sign(orderData.getPrescriptions().get(0).getIs_over_sign());
                    }
                    createRecordUrl = "https://app.herbclinic.example:8443/api/record/update";
                    nameContainerLayout.setVisibility(View.GONE);
                    phoneEdit.setFocusable(false);

                    // The current doctor is the teacher of this prescription: patient data is read-only
                    if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                        nameEdit.setEnabled(false);
                        nameEdit.setFocusable(false);
                        nameEdit.setFocusableInTouchMode(false);

                        sexEdit.setEnabled(false);
                        sexEdit.setFocusable(false);
                        sexEdit.setFocusableInTouchMode(false);

                        ageEdit.setEnabled(false);
                        ageEdit.setFocusable(false);
                        ageEdit.setFocusableInTouchMode(false);

                        weightEdit.setEnabled(false);
                        weightEdit.setFocusable(false);
                        weightEdit.setFocusableInTouchMode(false);

                        heightEdit.setEnabled(false);
                        heightEdit.setFocusable(false);
                        heightEdit.setFocusableInTouchMode(false);

                        pastSickEdit.setEnabled(false);
                        pastSickEdit.setFocusable(false);
                        pastSickEdit.setFocusableInTouchMode(false);

                        allergyEdit.setEnabled(false);
                        allergyEdit.setFocusable(false);
                        allergyEdit.setFocusableInTouchMode(false);

                        prescriptionLayout.setVisibility(View.GONE);
                        extraInfoLayout.setVisibility(View.GONE);
                        teacherOnlyLayout.setVisibility(View.VISIBLE);
                        optionLayout.setVisibility(View.GONE);
                        pictureLayout.setVisibility(View.GONE);
                        submitButton.setText("发给学生");
                        prescriptionAdapter.setTemplateId("teacher");
                        clearText2.setVisibility(View.GONE);
                        bottomBarLayout.setVisibility(View.GONE);
                        // The teacher view loads the medicinal price list for the order's partner
                        // area. The response goes to the base class handler.
                        final HttpParams httpParams = new HttpParams();
                        httpParams.put("token", StoragePaths.authToken);
                        httpParams.put("areaNo", orderData.getPartnerNo());

                        getDataFromServer("https://app.herbclinic.example:8443/api/medicinalPrice/v4List", httpParams,
                                GetAllMedicineSecResponse.class, true, null);
                    } else {

                        // A student or other doctor sees the teacher's advice: text when present,
                        // and a voice bubble when an advice voice is set.
                        if (orderData.getSickState() != null) {
                            if (!TextUtils.isEmpty(orderData.getSickState().getAdvice())) {
                                adviceContainer.setVisibility(View.VISIBLE);
                                adviceText.setVisibility(View.VISIBLE);
                                adviceText.setText(orderData.getSickState().getAdvice());
                            }

                            if (!TextUtils.isEmpty(orderData.getSickState().getAdviceVoice())) {
                                adviceContainer.setVisibility(View.VISIBLE);
                                medicinalTypeLayout.setVisibility(View.VISIBLE);
                                adviceVoice = orderData.getSickState().getAdviceVoice();
                                // Voice bubble width scales between minWidth and contentWidth
                                ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                                // The factor is 25/15, so the width goes past contentWidth. With
                                // 129 and 302: 129 + 173 / 15 × 25 ≈ 417 px.
                                imageParams.width = (int) (minWidth + (contentWidth - minWidth) / 15f * 25);
                            }
                        }
                    }

                    // A non-empty teacher name marks the order as supervised and shows the name.
                    if (!TextUtils.isEmpty(orderData.getTeacherName())) {
                        hasTeacher = true;
                        teacherCheckBox.setChecked(true);
                        teacherNameText.setText(orderData.getTeacherName());
                    }
                    followUpTeacherLayout.setVisibility(View.GONE);
                } else if (getIntent().getStringExtra("disanfang").equals("复制开方")) {
                    // A copied prescription drops its partner, so it is submitted as a new record
                    // for a new partner.
                    orderData.setPartnerNo("");
                    orderData.setPartnerName("");
                    partnerNo = "";
                } else if (getIntent().getStringExtra("disanfang").equals("复诊")||getIntent().getStringExtra("disanfang").equals("复诊不带处方")) {
                    nameContainerLayout.setVisibility(View.GONE);
                    phoneEdit.setFocusable(false);
                    orderData.setPartnerNo("");
                    orderData.setPartnerName("");
                    partnerNo = "";
                }

                // Options run from 0% to thirdPercent in steps of 10, inclusive. A thirdPercent of
                // 35 gives 0%, 10%, 20%, 30%. A negative value gives an empty list.
                for (int i = 0; i <= MainActivity.doctorInfo.getThirdPercent(); i += 10) {
                    percentOptions.add(i + "%");
                }
                // The default is taken as given and is not checked against the option list.
                defaultPercent = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                feeLabel = "基础药费" + defaultPercent;
                // One fee slot per percent option, all starting at 0.
                feeArray = new int[percentOptions.size()];
                // Runs after the percent options, fee label and fee array are set up.
                fillOrderData(orderData);

            }
        }

    }

}
