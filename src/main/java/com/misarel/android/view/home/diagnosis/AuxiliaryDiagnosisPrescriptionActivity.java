package com.misarel.android.view.home.diagnosis;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.InquiryListAdapter;
import com.misarel.android.adapter.QuestionSheetDetailsAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.config.AppConstants;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.common.okhttp.request.BaseClassResponse;
import com.misarel.android.common.okhttp.response.AuxiDegreeResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetMedicinalByBasicSickRe;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.JinxueTypeBean;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetails;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.OptionAdapter;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.warkiz.widget.IndicatorSeekBar;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private TextView addText;
    private TextView headerText;
    private LinearLayout basicInfoLayout;
    private TextView detailTitleText;
    private TextView payBtn;
    private IWXAPI wxApi;
    private LinearLayout addPrescriptionLayout;
    private TextView returnText;
    private TextView counterText;
    private LinearLayout wenzhenLayout;
    private TextView conditionRecordText;
    private TextView eyeImgHintView;
    private TextView eysText;
    private TextView allergicHistoryTitleText;
    private ImageView eyeImageView;
    private TextView diagnosisImgNameView;
    private ImageView tongueImageView;
    private TextView diagnosisImgHintView;
    private EditText nameEdit;
    private ImageView accountIconImage;
    private TextView followUpListLabelText;
    private PrescriptionAdapter2 prescriptionAdapter;
    private EditText ageEdit;
    private ImageView eyeIconImage;
    private TextView medicineAdviceShowBtn;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private EditText phoneEdit;
    private ImageView clearIcon;
    private TextView diagnosisServiceTitleText;
    private EditText addressEdit;
    private ImageView closeRightImage;
    private TextView bingjiText;
    private EditText priceEdit;
    private ImageView presentIconImage1;
    private TextView tongueLabel;
    private EditText ageEdit2;
    private NestedScrollView scrollView;
    private TextView pulseLabel;
    private EditText diagnosisEdit;
    private RelativeLayout headerLayout;
    private TextView ageTypeView;
    private SelectDialog discountDialog;
    private EditText examinationEdit;
    private ImageView packageImage;
    private TextView rightLabel;
    private QuestionSheetDetailsAdapter questionSheetAdapter;
    private EditText remarkEdit;
    private TextView nameLabel;
    private ImageView moneyImage;
    private EditText followUpEditText;
    private TextView ageLabel;
    private ImageView printImage;
    private String templateId;
    private EditText memoEdit;
    private TextView genderLabel;
    private ImageView reminderBtn;
    private CheckBox returnFlagCheckBox;
    private TextView phoneLabel;
    private AppCompatCheckBox agreeCheckBox;
    private IndicatorSeekBar dosageSeekBar;
    private TextView followUpLabel;
    private EditText discountInput;
    private TextView diagnoseLabel;
    private ImageView optionImage;
    private EditText heightEdit;
    private TextView serviceMoneyLabel;
    private int selectedIndex;
    private ImageView presentPartyUserImage;
    private EditText weightEdit;
    private TextView conditionLabel;
    private List<ReservationResponse.DataBean> reservationList;
    private EditText dosageEdit;
    private TextView hintText;
    private EditText pastSickEdit;
    private TextView ageTagText;
    private AppointmentDialog appointmentDialog;
    private EditText allergyEdit;
    private TextView pharmacyText;
    private LinearLayout addInformationLayout;
    private EditText complexEdit;
    private TextView prescriptionDiagnoseMoneyText;
    private LinearLayout bottomLayout;
    private int currentPosition;
    private TextView ageUnitText;
    private TextView confirmClearPrescription;
    private int inquiryId;
    private PatientInfEntity patientInfo;
    private TextView detailsTitleText;
    private TextView packageBtn;
    private long lastClickTime;
    private String orderNo;
    private TextView diagnosisMoneyTitleText;
    private TextView moneyBtn;
    private List<String> imageUrls;
    private String partnerNo;
    private String sex;
    private TextView doctorNameText;
    private TextView inquiryTitleText;
    private int pendingImageType;
    private OptionAdapter epitopeAdapter;
    private TextView inquiryContentText;
    private TextView generateOrderButton;
    private PermissionHelper permissionHelper;
    private String memberNo;
    private OptionAdapter lunarAdapter;
    private TextView deliveryLabel;
    private TextView medicineLabel;
    private BaseClassResponse classResponse;
    private OptionAdapter yangmingAdapter;
    private TextView medicineContentText;
    private TextView hospitalText;
    private int dosageLevel;
    private OptionAdapter syndromeAdapter;
    private TextView departmentText;
    private TextView memberLabel;
    private MedicinalTypeAdapter biaoliAdapter;
    private TextView memberTagText;
    private TextView labelText;
    private MedicinalTypeAdapter meridianAdapter;
    private TextView sexText;
    private TextView ageText;
    private boolean finishedFlag;
    private List<MedicinalTypeItem> epitopeItems;
    private TextView mobileLabel;
    private TextView mobileText;
    private int[] percentChoices;
    private List<MedicinalTypeItem> lunarItems;
    private TextView doctorLabel;
    private TextView doctorText;
    private EditablePictureAdapter imageAdapter;
    private List<MedicinalTypeItem> yangmingItems;
    private TextView diagnosisTitleText;
    private TextView dateText;
    private InquiryListAdapter inquiryListAdapter;
    private List<MedicinalTypeItem> biaoliOptions;
    private TextView priceText;
    private TextView statusText;
    private boolean isMonthUnit;
    private List<MedicinalTypeItem> liuBingOptions;
    private TextView diagnosisTypeText;
    private TextView noReview;
    private List<MedicinalTypeItem> pendingItems;
    private TextView biaoweiText;
    private TextView pastLabel;
    private RelativeLayout voucherLayout;
    private String showMode;
    private RecyclerView epitopeRecyclerView;
    private TextView patientNameText;
    private TextView patientGenderText;
    private boolean priceVisible;
    private RecyclerView biaoliRecyclerView;
    private TextView imageCountText;
    private TextView patientAgeText;
    private MedicinalPriceDao priceDao;
    private RecyclerView lunarRecyclerView;
    private TextView patientWeightText;
    private RecyclerView yangmingRecyclerView;
    private TextView patientMemberText;
    private TextView addressText;
    private String answerText;
    private RecyclerView syndromeRecyclerView;
    private TextView liuBingDetailLabel;
    private TextView recordedBtn;
    private String diagnosisText;
    private RecyclerView historicalVisitRecyclerView;
    private TextView noVoucherHint;
    private TextView nextVisitBtn;
    private RecyclerView meridianRecyclerView;
    private TextView doctorRemarkBtn;
    private TextView patientLevelText;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> medicinalFeeMap;
    private RecyclerView imageRecycler;
    private TextView diseaseTypeText;
    private TextView amountLabel;
    private List<MedicinalType> medicinalTypeList;
    private RecyclerView inquiryRecyclerView;
    private TextView doseLabel;
    private TextView discountLabel;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    private boolean loaded = false;
    private List<TabooBean> tabooList = new ArrayList<>();
    private String recordCreateUrl = "https://api.clinic.example:8443/api/record/create";
    private ClassicalOrderResponse.DataBean.SickTreatmentBean sickTreatment = new ClassicalOrderResponse.DataBean.SickTreatmentBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private String cacheKey = "";
    private String answer = "";
    private List<FyInquiryAllBean.Data> inquiryDataList = new ArrayList<>();
    private float inquiryPrice = 0.0F;
    private List<LocalMedia> selectedImages = new ArrayList<>();
    private List<LocalMedia> localMediaList = new ArrayList<>();
    private String eyeImageUrl = "";
    private String tongueImageUrl = "";
    private int imageCount = 0;
    /**
     * Camera and storage access are requested together for taking and choosing the diagnosis
     * pictures.
     */
    private String[] requiredPermissions = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private GetMedicinalByBasicSickRe basicSickInfo = new GetMedicinalByBasicSickRe();
    private List<VoucherResponse.DataBean> allVouchers = new ArrayList<>();
    private List<VoucherResponse.DataBean> voucherList = new ArrayList<>();
    private float herbTotal = 0.0F;
    private int perPrescriptionCost = 0;
    private int totalTreatmentNum = 0;
    private int serviceCount = 0;
    private VoucherResponse.DataBean selectedVoucher;
    private float voucherAmount;
    private int voucherIndex;
    private String voucherType;
    private List<String> hintList;
    private List<String> whList;
    private List<String> veinList;
    List<CommonPrescriptionResponse.DataBean.RowsBean> commonPrescriptionRows;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> historyPrescriptions;
    private int basePercent;
    private List<MedicineListBean.DataBean> allMedicines;
    public boolean isSubmitting;
    private String answers;
    private boolean preserveSelection;
    private boolean suppressRefresh;
    private Intent intent;
    private String degreeName;
    private List<String> doseOptions;
    private List<String> serviceList;
    private int ageMonths;
    private int packagingFee;
    private int packagingFeeAlt;
    private boolean isFlatRate;
    private Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> medicineListMap;
    private int imageIndex;
    private Handler handler;
    private boolean inquiryRequested;
    private Map<String, SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean.bzRelationBean> bzRelationMap;
    private int serviceMoney;
    private GetPatientInfResponse.DataBean patientInfoBean;
    private String reviewProgress;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on that thread.
     */
    public AuxiliaryDiagnosisPrescriptionActivity() {
        new ArrayList<>();
        selectedVoucher = null;
        voucherAmount = 0.0F;
        voucherIndex = 0;
        voucherType = "";
        hintList = new ArrayList<>();
        whList = new ArrayList<>();
        veinList = new ArrayList<>();
        commonPrescriptionRows = new ArrayList<>();
        prescriptions = new ArrayList<>();
        historyPrescriptions = new ArrayList<>();
        basePercent = 0;
        allMedicines = new ArrayList<>();
        isSubmitting = false;
        answers = "";
        preserveSelection = false;
        suppressRefresh = false;
        intent = new Intent();
        degreeName = "";
        doseOptions = new ArrayList<>();
        serviceList = new ArrayList<>();
        ageMonths = 0;
        packagingFee = 0;
        packagingFeeAlt = 0;
        isFlatRate = false;
        medicineListMap = new HashMap<>();
        imageIndex = 0;
        // 1: partner medicines, 2: diagnosis parse, 3: classic inquiry, 5: eyelid image recognition
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Each case builds its params when the message is handled. inquiryId and
                // eyeImageUrl are therefore read at that moment, not when the message was sent.
                switch (message.what) {
                    case 1: {
                        HttpParams params = new HttpParams();
                        params.put("token", AppConstants.authToken);
                        params.put("kind", "medicine");
                        AuxiliaryDiagnosisPrescriptionActivity.this.getDataFromServer("https://api.clinic.example:8443/api/medicinal/partners",
                                params, MedicineListBean.class, true, null);
                        break;
                    }
                    case 2: {
                        HttpParams params = new HttpParams();
                        params.put("token", AppConstants.authToken);
                        params.put("inquiryID", AuxiliaryDiagnosisPrescriptionActivity.this.inquiryId);
                        AuxiliaryDiagnosisPrescriptionActivity.this.getNetworkData("https://api.clinic.example:8443/api/doctor/diagnosis/prepareParse",
                                params, AuxiDegreeResponse.class);
                        break;
                    }
                    case 3: {
                        HttpParams params = new HttpParams();
                        params.put("token", AppConstants.authToken);
                        params.put("type", "classics");
                        AuxiliaryDiagnosisPrescriptionActivity.this.getDataFromServer("https://api.clinic.example:8443/api/inquiry/getFyNewInquiry",
                                params, BaseClassResponse.class, true, null);
                        break;
                    }
                    case 5: {
                        HttpParams params = new HttpParams();
                        params.put("imgUrl", AuxiliaryDiagnosisPrescriptionActivity.this.eyeImageUrl);
                        AuxiliaryDiagnosisPrescriptionActivity.this.getDataFromServer("https://api.clinic.example:8443/api/doctor/picture/eyelidImage",
                                params, JinxueTypeBean.class, true, null);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        inquiryRequested = false;
        bzRelationMap = new HashMap<>();
        serviceMoney = 0;
        patientInfoBean = new GetPatientInfResponse.DataBean();
        reviewProgress = "";
    }

    /**
     * The list order must match the switch: position 0 is months and position 1 is years.
     */
    private void showAgeUnitDialog() {
        List<String> list = new ArrayList<>();
        list.add("月");
        list.add("岁");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // The age is cleared on a unit change because the same number means
                        // something different in months and in years.
                        ageEdit.setText("");
                        isMonthUnit = true;
                        ageUnitText.setText("月");
                        break;
                    case 1:
                        ageEdit.setText("");
                        isMonthUnit = false;
                        ageUnitText.setText("岁");
                        break;
                    default:
                        break;
                }
            }
        }, list);
    }

    /**
     * A null prefix yields only the millisecond count. Two calls within the same millisecond with
     * the same prefix return the same id.
     */
    private String buildTimestampedId(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    /**
     * Adds a packaging charge to both packagingFee and packagingFeeAlt and rebuilds the per-option
     * price labels in serviceList. A quantity of zero or less, or a null or empty percents list,
     * returns before anything changes.
     */
    private void recalculateFee(int quantity, List<String> percents, int ratio) {
        if (quantity <= 0 || percents == null || percents.size() <= 0) {
            return;
        }

        // basePercent * quantity is an int product, and it is only divided by 100 afterwards.
        // Example: basePercent 50, quantity 3 and ratio 2 give 150 / 100 = 1.5, and ceil(1.5 * 2)
        // = 3 is added to each fee.
        double baseMoney = basePercent * quantity / 100.0F;
        // The fees accumulate with +=, so each call adds to the previous total. Callers reset
        // packagingFee and packagingFeeAlt themselves when a fresh total is wanted.
        packagingFee += (int) Math.ceil(baseMoney * ratio);
        packagingFeeAlt += (int) Math.ceil(baseMoney * ratio);

        // When there are no dose options, the fees are still updated but the option prices and
        // labels are left as they were.
        if (doseOptions == null || doseOptions.size() <= 0) {
            return;
        }

        // percentChoices is cleared on every call, unlike the fees, so the += below effectively
        // assigns. It must be at least doseOptions.size() long.
        for (int i = 0; i < percentChoices.length; i++) {
            percentChoices[i] = 0;
        }

        // the first option carries no extra fee; the others add their percentage of the quantity
        for (int i = 0; i < doseOptions.size(); i++) {
            if (i == 0) {
                percentChoices[i] = 0;
            } else {
                // percents needs an entry for every dose option, and each entry after the first
                // needs a numeric prefix before "%". A missing "%" makes indexOf return -1 and
                // substring throw. A non-numeric prefix makes BigDecimal throw.
                String sub = percents.get(i).substring(0, percents.get(i).indexOf("%"));
                BigDecimal b1 = new BigDecimal(sub);
                BigDecimal b2 = new BigDecimal("100");
                // The percentage is rounded to two decimals, HALF_UP, before it is applied, so
                // "12.5%" becomes 0.13. Example: "50%" becomes 0.5, and with quantity 300 and
                // ratio 1 that gives ceil(150.0) = 150.
                BigDecimal value = b1.divide(b2, 2, RoundingMode.HALF_UP);
                double v = Double.parseDouble(String.valueOf(value));
                percentChoices[i] += (int) Math.ceil(quantity * v * ratio);
            }
        }

        serviceList.clear();
        for (int i = 0; i < doseOptions.size(); i++) {
            // Each option price is read as cents, formatted as yuan and rounded up to a whole yuan
            // for the label. For example, 150 becomes "¥2".
            serviceList.add("¥" + (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(percentChoices[i]))));
        }

    }

    /**
     * Rebuilds voucherList from allVouchers on every call. Each voucher's click flag is first
     * cleared and then set only when the voucher can be used with the current totals.
     */
    private void refreshVoucherList() {
        List<VoucherResponse.DataBean> availableVouchers = new ArrayList<>();
        if (voucherList.size() != 0) {
            voucherList.clear();
        }
        // usable vouchers go to the front of the list
        for (VoucherResponse.DataBean voucher : allVouchers) {
            voucher.setClick(false);
            voucher.setSquare(true);
            // A switch on a String throws on null, so every voucher needs a non-null type.
            switch (voucher.getVoucherType()) {
                case "PRESCRIPTION":
                    // The packaging fee is multiplied by 100 to match the unit of herbTotal,
                    // serviceMoney and the voucher threshold. Example: herbTotal 5000,
                    // packagingFee 10 and serviceMoney 1000 leave 3000, which meets a threshold of
                    // exactly 3000 because the check is >=.
                    if (herbTotal - packagingFee * 100 - serviceMoney >= voucher.getThroat()) {
                        voucher.setClick(true);
                        availableVouchers.add(voucher);
                        // Usable vouchers are inserted at index 0. They therefore end up ahead of
                        // unusable ones, in the reverse of their order in allVouchers.
                        voucherList.add(0, voucher);
                    } else {
                        voucherList.add(voucher);
                    }
                    break;
                case "HANDLE":
                case "DELIVERY":
                case "CASH":
                    // Handling, delivery and cash vouchers are usable whatever the prescription
                    // amount.
                    voucher.setClick(true);
                    availableVouchers.add(voucher);
                    voucherList.add(0, voucher);
                    break;
                default:
                    // Only the exact lowercase "liquid" gets the threshold check. Any other
                    // unlisted type is kept in the list but never made clickable.
                    if ("liquid".equals(voucher.getVoucherType())) {
                        if (herbTotal - packagingFee * 100 - serviceMoney >= voucher.getThroat()) {
                            voucher.setClick(true);
                            availableVouchers.add(voucher);
                            voucherList.add(0, voucher);
                        } else {
                            voucherList.add(voucher);
                        }
                    } else {
                        voucherList.add(voucher);
                    }
                    break;
            }
        }

        // An empty result hides the count hint. Otherwise the count is shown even when it is zero.
        if (voucherList.size() == 0) {
            deliveryLabel.setText("暂无可用券");
            noVoucherHint.setVisibility(View.GONE);
        } else {
            noVoucherHint.setText(availableVouchers.size() + "张可使用");
        }
    }

    /**
     * Returns the form to its initial state for a new patient and then recomputes prices. Each
     * list of option items and each adapter used here must already be set up.
     */
    private void resetForm() {
        heightEdit.setText("");
        weightEdit.setText("");
        bottomLayout.setVisibility(View.GONE);

        pastSickEdit.setText("");
        allergyEdit.setText("");
        presentPartyUserImage.setImageResource(com.misarel.android.R.mipmap.fragment_present_user_down);
        ageEdit2.setText("");
        diagnosisEdit.setText("");
        examinationEdit.setText("");

        // The list always keeps two placeholder entries, for adding and for the sample. They are
        // not counted as pictures, which is why the counter restarts at 0 of 8 with two entries
        // present.
        imageUrls.clear();
        imageUrls.add("添加");
        imageUrls.add("示例");
        imageAdapter.notifyDataSetChanged();
        imageCountText.setText("(0/8)");

        for (MedicinalTypeItem item : epitopeItems) {
            item.setSelected(false);
        }
        for (MedicinalTypeItem item : lunarItems) {
            item.setSelected(false);
        }
        for (MedicinalTypeItem item : yangmingItems) {
            item.setSelected(false);
        }
        for (MedicinalTypeItem item : biaoliOptions) {
            item.setSelected(false);
        }
        for (MedicinalTypeItem item : liuBingOptions) {
            item.setSelected(false);
        }
        liuBingDetailLabel.setText("");

        epitopeAdapter.notifyDataSetChanged();
        lunarAdapter.notifyDataSetChanged();
        yangmingAdapter.notifyDataSetChanged();
        biaoliAdapter.notifyDataSetChanged();
        complexEdit.setText("");
        memoEdit.setText("");

        // The adapter is notified only when there was something to clear.
        if (prescriptions.size() != 0) {
            prescriptions.clear();
            prescriptionAdapter.notifyDataSetChanged();
        }

        // The consultation fee becomes editable again, in case an earlier flow locked it.
        priceEdit.setFocusable(true);
        priceEdit.setFocusableInTouchMode(true);
        priceEdit.setText("" + MainActivity.doctorInfo.getReservationPrice());
        diagnosisMoneyTitleText.setText("补充诊金");
        diagnosisTypeText.setText("补充诊金");

        // The order starts over with no inquiry price or number, on the "saoyisao" channel.
        orderData.setInquiryPrice(0.0F);
        orderData.setInquiryNo("");
        orderData.setChannelType("saoyisao");

        inquiryPrice = MainActivity.doctorInfo.getReservationPrice();
        if (MainActivity.doctorInfo != null) {
            priceEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            // the displayed fee is capped at 2000 yuan
            if (MainActivity.doctorInfo.getReservationPrice() / 100 > 2000) {
                priceText.setText("\u00A5" + MedicineUtils.formatCentsToYuan(200000));
            } else {
                priceText.setText("\u00A5" + MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            }
        }
        discountInput.setText("");
        deliveryLabel.setText("");
        // The return checkbox follows the doctor's setting. Only the "no" name unchecks it, any
        // other non-null value checks it, and null leaves it unchanged. Any exception is swallowed
        // so the rest of the reset still runs.
        try {
            if (MainActivity.doctorInfo.getReturnFlag() != null) {
                if (YesAndNo.no.getChName().equals(MainActivity.doctorInfo.getReturnFlag())) {
                    returnFlagCheckBox.setChecked(false);
                } else {
                    returnFlagCheckBox.setChecked(true);
                }
            }
        } catch (Exception ignored) {
        }
        followUpEditText.setText("");
        // Recalculation comes last so the totals are computed from the cleared fields.
        recalculatePrices();
    }
}
