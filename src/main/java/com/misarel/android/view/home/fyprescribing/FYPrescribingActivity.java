package com.misarel.android.view.home.fyprescribing;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.adapter.InquiryListAdapter;
import com.misarel.android.adapter.MedicineTypeAdapter;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.common.bean.FzGaoQuestionResponse;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.request.BaseClassResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetFyMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.misarel.android.widget.ServiceSelectDialog;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for writing and submitting a prescription. It collects patient details, the chosen
 * medicines, decoction mode, dose estimate, fees and vouchers, and loads its data through the
 * handler codes below.
 */
public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView cancelLabel;
    private ImageView ivSearch;
    private RelativeLayout dosageContainer;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private TextView confirmLabel;
    private ImageView ivPhotoTwo;
    private RadioButton singleRadio;
    private TextView pageNameLabel;
    private ImageView discountView;
    private RadioButton maleRadio;
    private PrescriptionContentAdapter medicineAdapter;
    private String templateId;
    private TextView tvSubmit;
    private ImageView dropDownIcon;
    private AppCompatCheckBox cbAutoFill;
    private String dialogTitle;
    private TextView countText;
    private ImageView ivHelp;
    private PermissionHelper permissionHelper;
    private VoucherResponse.DataBean newVoucher;
    private MedicinalType selectedMedicinalType;
    private TextView tvNum;
    private ImageView heightArrowIcon;
    private RecyclerView recyclerView;
    private List<MedicinalType> medicinalTypeList;
    private int uploadIndex;
    private TextView tvPatientSymptoms;
    private ImageView diagnosisImageDeleteIcon;
    private ImageView accountIcon;
    private boolean isFlatFee;
    private TextView tipText;
    private ImageView addressArrowIcon;
    private TextView hintText;
    private TextView ciText;
    private ImageView tongueImage;
    private TextView doctorValue;
    private TextView addressView;
    private ImageView diagnosisArrowIcon;
    private TextView addressLabelText;
    private String areaNo;
    private TextView packageValue;
    private ImageView birthdayArrowIcon;
    private TextView addressLabel2;
    private String appointmentId;
    private TextView feeValue;
    private ImageView ageUnitArrowIcon;
    private TextView beizhuText;
    private MedicinalPriceDao medicinalPriceDao;
    private TextView frequencyValue;
    private TextView frequencyLabel2;
    private TextView decoctionLabel;
    private List<ReservationResponse.DataBean> reservationList;
    private TextView tvSearch;
    private TextView feeHint;
    private TextView dateText;
    private ClassicalOrderResponse.DataBean orderData;
    private TextView decoctLabel;
    private TextView unitText;
    private TextView diagnosisLabel;
    private TextView diagnosisLabel2;
    private TextView discountText;
    private TextView amountText;
    private SelectDialog selectDialog;
    private float textScale;
    private TextView tongueCountText;
    private TextView eyeCountText;
    private TextView existingOrder;
    private AppointmentDialog appointmentDialog;
    private TextView diagnosisMoneyTitleText;
    private TextView allergyLabelText;
    private TextView diagnosisTitleText;
    private TextView countView;
    private TextView packageTextView;
    private int totalDoseWeight;
    private TextView amountView;
    private TextView unitText2;
    private UserListResponse.DataBean.RowsBean selectedMember;
    private int dosePerDay;
    private TextView dosageLabel;
    private TextView packageLabel;
    private TextView decoctFeeValue;
    private TextView discountLabel;
    private int minDoseCount;
    private TextView countLabel2;
    private TextView decoctionFeeText;
    private TextView decoctMoneyText;
    private UserInquiryDetailsRes.DataBean inquiryDetail;
    private int maxDoseCount;
    private TextView unitLabel;
    private TextView priceDisplay;
    private TextView tvAllergic;
    private BaseClassResponse baseClassResponse;
    private TextView countLabel;
    private TextView methodLabel;
    private TextView courseLabel;
    private FzGaoQuestionResponse gaoQuestion;
    private TextView estimateHintText;
    private TextView frequencyLabel;
    private TextView countView2;
    private ServiceSelectDialog medicineDialog;
    private GetFyMedicineResponse fyMedicine;
    private TextView amountLabel;
    private TextView dosageNoteLabel;
    private TextView tipText2;
    private TextView clearPhoneButton;
    private TextView doseRangeValue;
    private RecyclerView medicineRecyclerView;
    public boolean isSubmitting;
    private RecyclerView imageRecycler;
    private TextView publicLabel;
    private TextView extraNoteText;
    private DecoctAdapter decoctAdapter;
    private NestedScrollView scrollView;
    private RecyclerView avoidRecyclerView;
    private EditText ageEdit;
    private TextView heightNameText;
    private String patientSymptoms;
    private RecyclerView decoctRecycler;
    private EditText nameEdit;
    private TextView heightLabel;
    private int decoctCount;
    private String answer;
    private MedicineTypeAdapter medicineTypeAdapter;
    private EditText weightEdit;
    private TextView ageLabel;
    private boolean isMonthAge;
    private EditablePictureAdapter pictureAdapter;
    private EditText heightEdit;
    private TextView departmentLabel;
    private String diet;
    private EditText mobileInput;
    private TextView dateLabel;
    private boolean isNegativeTotal;
    private EditText diagnosisEdit;
    private TextView methodLabel2;
    private boolean isDecoctMode;
    private List<String> data;
    private EditText examinationInput;
    private TextView doctorLabel;
    private TextView phoneLabel;
    private EditText pastSickEdit;
    private TextView remarkLabel;
    private InquiryListAdapter inquiryListAdapter;
    private TextView ageTypeText;
    private EditText allergyEdit;
    private TextView cancelButtonLabel;
    private TextView phoneLabelText;
    private EditText dietInput;
    private TextView bottomLabel;
    private String baseFeeNote;
    private TextView usageLabel;
    private EditText birthInput;
    private TextView extraLabel;
    private MedicinalTypeItem symptomPicker;
    private TextView surchargeLabel;
    private EditText doctorRemarkEdit;
    private View divider;
    private int mark;
    private MedicinalTypeItem tonguePicker;
    private TextView remarkPatient;
    private EditText allergyInput;
    private LinearLayout quantityContainer;
    private int checkedCount;
    private MedicinalTypeItem pulsePicker;
    private TextView physiotherHintText;
    private EditText diagnosisInput;
    private LinearLayout herbLayout;
    private MedicinalTypeItem methodPicker;
    private TextView consultTypeText;
    private EditText customDoseInput;
    private LinearLayout feeContainer;
    private MedicinalTypeItem coursePicker;
    private TextView diagnosisLabel3;
    private EditText genderEdit;
    private LinearLayout container;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> prescriptionMedicineMap;
    private MedicinalTypeItem historyPicker;
    private TextView doseAmountLabel;
    private EditText etTakeTime;
    private LinearLayout contentLayout;
    private MedicinalTypeItem allergyPicker;
    private TextView diagnosisServiceTitleText;
    private EditText addressInput;
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsList;
    private MedicinalTypeItem remarkPicker;
    private TextView allergicHistoryTitleText;
    private EditText dayCountEdit;
    private LinearLayout feeDetailLayout;
    private MedicinalTypeItem packagePicker;
    private TextView diagnosisServiceText;
    private EditText doctorInput;
    private LinearLayout estimateLayout;
    private TextView diagnosisServiceFee;
    private EditText doseCountInput;
    private LinearLayout voucherLayout;
    private TextView tvPatientSymptoms2;
    private EditText nameInput;
    private RelativeLayout ageUnitLayout;
    private int[] dosageOptions;
    private TextView titleText;
    private EditText ageInput;
    private RelativeLayout voucherContainer;
    private TextView tvDecoctMedicineType;
    private ImageView imageView;
    private LinearLayout decoctLayout;
    private List<MedicinalTypeItem> lists = new ArrayList<>();
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctItemList = new ArrayList<>();
    private float totalAmountValue = 0f;
    private float totalAmount = 0f;
    private int number = 0;
    private int count = 0;
    private String decoctFee = "0";
    private String packageFee = "0";
    private String genderName = "";
    private String memberNo = "";
    private ClassicalOrderResponse.DataBean orderDetail = new ClassicalOrderResponse.DataBean();
    public ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private List<MedicainalTypeBean> typeBeans = new ArrayList<>();
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    private List<VoucherResponse.DataBean> availableVouchers = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> allMedicineList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private VoucherResponse.DataBean selectedVoucher = null;
    public List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList2 = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private int defaultWeight = 40;
    private float extraFee = 0f;
    private String remark = "";
    private int ageInYears = 0;
    private int ageInMonths = 0;
    private String orderNo = "";
    private double discountAmount = 0.0;
    private int currentPage = 1;
    private String consultType = "";
    public boolean isModified = false;
    private String diagnosisNote = "";
    private Intent resultIntent = new Intent();
    private List<FyInquiryAllBean.Data> inquiryList = new ArrayList<>();
    private List<String> formattedPrices = new ArrayList<>();
    private List<String> dataDistribution = new ArrayList<>();
    private int selectedIndex = 0;
    private int checkedDiscountIndex = 0;
    private int currentPosition = 0;
    private boolean isFirstLoad = false;
    private List<MedicineListBean.DataBean> partnerMedicines = new ArrayList<>();
    private Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> medicineGroups = new HashMap<>();
    private int medicineWeight = 0;
    private String decoctType = "";
    private String decoctionType = "";
    private String prescriptionNote = "";

    /**
     * Dispatches the screen's network loads by message code. Code 1 fills the taboo list and then
     * fetches partner medicines. Code 3 fetches the inquiry template. Code 4 fetches vouchers for
     * areaNo. Code 5 fetches inquiry history for the selected member. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    // The taboo choices are parsed from a fixed JSON string, not fetched from the
                    // server.
                    MedicineAvoidsResponse response5 = JsonUtils.fromJson("{\"data\":[\"\u65e0\",\"\u5fcc\u8f9b\u8fa3\",\"\u5fcc\u6cb9\u817b\",\"\u5fcc\u751f\u51b7\",\"\u5fcc\u70df\u9152\",\"\u5fcc\u8336\",\"\u5fcc\u53d1\u7269\",\"\u5fcc\u8364\u8165\",\"\u5fcc\u9178\u6da9\",\"\u5fcc\u523a\u6fc0\u6027\u98df\u7269\",\"\u5fcc\u5149\u654f\u6027\u98df\u7269\",\"\u5fcc\u96be\u6d88\u5316\u98df\u7269\",\"\u5907\u5b55\u5fcc\u670d\",\"\u7ecf\u671f\u505c\u670d\",\"\u611f\u5192\u505c\u670d\",\"\u5fcc\u4e0e\u897f\u836f\u540c\u670d\",\"\u5fcc\u6c34\u679c\",\"\u5fcc\u5267\u70c8\u8fd0\u52a8\",\"\u5fcc\u725b\u5976\u53ca\u5976\u5236\u54c1\",\"\u5fcc\u623f\u4e8b\"],\"msg\":\"\u6210\u529f\",\"status\":1}", MedicineAvoidsResponse.class);

                    // Each entry starts unchecked. The list is appended to, not cleared, so every
                    // code-1 message adds another full set.
                    for (int i = 0; i < response5.getData().size(); i++) {
                        tabooList.add(new TabooBean(response5.getData().get(i), false));
                    }
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("kind", "medicine");
                    getDataFromServer("https://app.example:8443/api/medicinal/partners", params, MedicineListBean.class, true, null);

                    break;
                case 3:

                    HttpParams params2 = new HttpParams();
                    params2.put("token", StoragePaths.authToken);
                    // The isEmpty check also covers a missing extra, so equals is never called on
                    // null. Only the value "fz_gaofang" adds type "plaster" to the request.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf"))) {
                        if (getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                            params2.put("type", "plaster");
                        }
                    }
                    getDataFromServer("https://app.example:8443/api/inquiry/getFyNewInquiry", params2, BaseClassResponse.class, true, null);
                    break;
                case 4:

                    HttpParams params4 = new HttpParams();
                    params4.put("token", StoragePaths.authToken);
                    params4.put("shopNo", areaNo);
                    getDataFromServer("https://app.example:8443/api/doctor/getOwnedVoucherListV1", params4, VoucherResponse.class, true, null);
                    break;
                case 5:
                    // History is requested only once a member number is set. Before that, code 5
                    // does nothing.
                    if (!TextUtils.isEmpty(memberNo)) {
                        HttpParams params3 = new HttpParams();
                        params3.put("memberNo", memberNo);

                        // Uses the same "fz_gaofang" test as code 3, so history and template are
                        // filtered the same way.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf"))) {
                            if (getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                                params3.put("type", "plaster");
                            }
                        }

                        getDataFromServer("https://app.example:8443/api/fy/getFyInquiryAll", params3, FyInquiryAllBean.class, true, null);
                    }
                    break;
            }
        }
    };
    private GetPatientInfResponse.DataBean patientInfoBean = new GetPatientInfResponse.DataBean();
    float inquiryPrice = 0f;

    /**
     * Adds up the herb weights that drive the estimate. Items with ids 238, 239, 1857 and 2527
     * count their quantity times 20, 25, 15 and 15. Kinds other than null, "0", "5" and "6" go
     * into otherTotal at face value. Everything else goes into weightTotal at face value. Kind "6"
     * is counted in neither total.
     */
    private void computeDecoctionDosage() {
        int weightTotal = 0;
        int otherTotal = 0;

        for (GetAllMedicineResponse.DataBean bean : allMedicineList) {
            if ((bean.getId() == 238)) {
                weightTotal += bean.getMedicinalNum() * 20;
            } else if (bean.getId() == 239) {
                weightTotal += bean.getMedicinalNum() * 25;
            } else if (bean.getId() == 1857) {
                weightTotal += bean.getMedicinalNum() * 15;
            } else if ((bean.getId() == 2527)) {
                weightTotal += bean.getMedicinalNum() * 15;
            } else if (bean.getKind() != null && !bean.getKind().equals("0") && !bean.getKind().equals("5")) {
                // in mode "b" these kinds are left out of the dose
                if ("b".equals(prescription.getDecoctMedicine()) && bean.getKind().equals("7")) {
                    continue;
                } else if ("b".equals(prescription.getDecoctMedicine()) && bean.getKind().equals("2")) {
                    continue;
                } else if ("b".equals(prescription.getDecoctMedicine()) && bean.getKind().equals("1")) {
                    continue;
                } else {
                    // In modes other than "b", kinds 1, 2 and 7 are counted here. Kind "6" is left
                    // out in every mode.
                    if (!"6".equals(bean.getKind())) otherTotal += bean.getMedicinalNum();
                }
            } else if ("b".equals(prescription.getDecoctMedicine())) {
                if ("ml".equals(bean.getUnit())) {
                    continue;
                }
                weightTotal += bean.getMedicinalNum();
            } else {
                weightTotal += bean.getMedicinalNum();
            }
        }

        // In mode "b" the weight sums are ignored. Both bounds come straight from timeShow, which
        // must then hold a plain integer for parseInt. An empty timeShow gives 0 for both.
        if ("b".equals(prescription.getDecoctMedicine())) {
            if (!TextUtils.isEmpty(prescription.getTimeShow()))
                dosePerDay = totalDoseWeight = Integer.parseInt(prescription.getTimeShow());
            else dosePerDay = totalDoseWeight = 0;
        } else {
            // Both casts truncate toward zero. For example, weightTotal 100 and otherTotal 10 give
            // totalDoseWeight (int)(15 + 10) = 25 and dosePerDay (int)(30 + 10) = 40. So the low
            // bound uses 0.15 of the weight and the high bound uses 0.3.
            totalDoseWeight = (int) (weightTotal * 0.15 + otherTotal);
            dosePerDay = (int) (weightTotal * 0.3 + otherTotal);
        }
        int doseWeight = 0;
        // The dose estimate is only recomputed while doctorInput has text. With it empty, the
        // label drops back to its bare prefix and the prescription is not touched.
        if (!TextUtils.isEmpty(doctorInput.getText().toString().trim())) {
            if (prescription.getDecoctMedicine() != null) {
                // Modes "c" and "b" fix each dose at 20 grams and show the hint text. Other modes
                // take the grams per dose from doctorInput, which then has to parse as an integer.
                if ((prescription.getDecoctMedicine().equals("c") || prescription.getDecoctMedicine().equals("b"))) {
                    doseWeight = 20;
                    estimateHintText.setText("(\u6bcf\u5305\u7ea6\u4e3a20\u514b)");
                } else {
                    doseWeight = Integer.parseInt(doctorInput.getText().toString());
                    estimateHintText.setText("");
                }
            }


            if (prescription.getDecoctMedicine().equals("a")) {
                if (!TextUtils.isEmpty(addressInput.getText().toString().trim())) {
                    int manCount = Integer.parseInt(addressInput.getText().toString());
                    if (!TextUtils.isEmpty(addressInput.getText().toString())) {
                        // The bounds are divided by people times grams per dose, using integer
                        // division. With the 25/40 totals above, manCount 2 and doseWeight 5, this
                        // gives 2 and 4. The label then ends in "约用2~4", treatmentNum becomes 2
                        // and timeShow becomes "2~4".
                        minDoseCount = totalDoseWeight / (manCount * doseWeight);
                        maxDoseCount = dosePerDay / (manCount * doseWeight);

                        // When the low bound truncates to 0, only the high bound is shown and
                        // stored. This keeps treatmentNum from being 0.
                        if (minDoseCount == 0 ? true : false) {
                            decoctLabel.setText(",约用" + maxDoseCount);
                            prescription.setTreatmentNum(maxDoseCount);
                            if (prescription.getDecoctMedicine().equals("a")) {
                                prescription.setTimeShow(maxDoseCount + "");
                            }
                        } else {
                            if (minDoseCount == maxDoseCount ? true : false) {
                                decoctLabel.setText(",约用" + maxDoseCount);
                            } else {
                                decoctLabel.setText(",约用" + minDoseCount + "~" + maxDoseCount);
                            }
                            prescription.setTreatmentNum(minDoseCount);
                            if (prescription.getDecoctMedicine().equals("a")) {
                                prescription.setTimeShow(minDoseCount + "~" + maxDoseCount);
                            }
                        }

                        // The number of people entered is stored alongside the dose count the
                        // estimate is based on.
                        prescription.setTreatmentPer(Integer.parseInt(addressInput.getText().toString().trim()));
                    }
                }
            } else if (prescription.getDecoctMedicine().equals("b")) {
                if (!TextUtils.isEmpty(addressInput.getText().toString().trim())) {
                    int manCount = Integer.parseInt(addressInput.getText().toString());
                    if (!TextUtils.isEmpty(addressInput.getText().toString())) {
                        // Mode "b" divides by the number of people only, with no per-dose weight.
                        // The values are written only when maxDoseCount is non-zero. Otherwise
                        // treatmentNum and treatmentPer keep their earlier values.
                        minDoseCount = totalDoseWeight / (manCount);
                        maxDoseCount = dosePerDay / (manCount);

                        if (maxDoseCount != 0) {
                            decoctLabel.setText(",约用" + maxDoseCount);
                            prescription.setTreatmentNum(maxDoseCount);
                            prescription.setTreatmentPer(Integer.parseInt(addressInput.getText().toString().trim()));
                        }
                    }
                }
            } else {
                // Modes other than "a" and "b" always store the min~max range in timeShow and the
                // low bound in treatmentNum. The label shows a single number when both bounds
                // match.
                if (!TextUtils.isEmpty(addressInput.getText().toString())) {
                    int manCount = Integer.parseInt(addressInput.getText().toString());
                    minDoseCount = totalDoseWeight / (manCount * doseWeight);
                    maxDoseCount = dosePerDay / (manCount * doseWeight);
                    if (minDoseCount == maxDoseCount ? true : false) {
                        decoctLabel.setText(",约用" + maxDoseCount);
                    } else {
                        decoctLabel.setText(",约用" + minDoseCount + "~" + maxDoseCount);
                    }
                    prescription.setTreatmentPer(Integer.parseInt(addressInput.getText().toString().trim()));
                    prescription.setTreatmentNum(minDoseCount);
                    prescription.setTimeShow(minDoseCount + "~" + maxDoseCount);
                }
            }

            // A zero low bound shows only the high weight. Otherwise both bounds are shown as a
            // gram range.
            if (totalDoseWeight == 0)
                countLabel.setText(dosePerDay + "g");
            else
                countLabel.setText(totalDoseWeight + "g~" + dosePerDay + "g");

        } else {
            decoctLabel.setText(",约用");
        }

        // The estimate row is hidden in mode "b", whatever was computed above.
        if (prescription.getDecoctMedicine().equals("b")) {
            estimateLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Lets the user switch the age unit between months (position 0) and years (position 1). The
     * typed age is cleared on each switch, so a number entered in one unit is never read in the
     * other. isMonthAge records the choice.
     */
    private void showMonthOrAgeDialog() {

        List<String> mPlanLabels = new ArrayList<>();
        mPlanLabels.add("月");
        mPlanLabels.add("岁");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (position) {
                    case 0:

                        ageEdit.setText("");
                        isMonthAge = true;
                        ageTypeText.setText("月");

                        break;
                    case 1:

                        ageEdit.setText("");
                        isMonthAge = false;
                        ageTypeText.setText("岁");

                        break;
                }
            }
        }, mPlanLabels);

    }

    /**
     * Appends the current time in milliseconds to the given text. For example, "img" at millis 123
     * gives "img123". Null yields only the millis digits, never "null".
     */
    private String appendTimestamp(String str) {

        if (str == null) return String.valueOf(System.currentTimeMillis());
        return str + System.currentTimeMillis();
    }

}
