package com.misarel.android.view.home.special;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.utils.LastInputEditText;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.ServiceSelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.warkiz.widget.IndicatorSeekBar;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Screen for creating a special-disease entry. It keeps the selected medicines and prescription
 * state, and recomputes the price and weight totals from the current selection.
 */
public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private LinearLayout awardLayout;
    private TextView serviceDaysTitleTv;
    private EditablePictureAdapter pictureAdapter;
    private LinearLayout publicSwitchLayout;
    private ImageView partnerLogoImage;
    private Dialog tipDialog;
    private LinearLayout llContainer;
    private LinearLayout decoctLayout;
    private MedicinalType currentMedicinalType;
    private LinearLayout prescriptionDetailLayout;
    private LinearLayout followupLayout;
    private RecyclerView medicinalTypeRecyclerView;
    private LinearLayout medicineHeaderLayout;
    private LinearLayout frequencyLayout;
    private MedicineTypeAdapter medicinalTypeAdapter;
    private TextView estimateDayName;
    private LinearLayout estimateDayLayout;
    private DecoctAdapter decoctAdapter;
    private TextView aboutMedicineNumTv;
    private EditText dosageEt;
    private TextView estimateNameTv;
    private RelativeLayout klLayout;
    private TextView medicineNameTv;
    private TextView decoctQuantity;
    private float extraFee;
    private TextView gaoFangs;
    private LinearLayout illnessDescribeLayout;
    private TextView gaoFangNum;
    private LinearLayout bottomLayout;
    private TextView logoYes;
    private CheckBox partnerVisibilityCheckBox;
    private TextView logoNo;
    private CheckBox privateVisibilityCheckBox;
    private TextView hintDoctorT;
    private IndicatorSeekBar serviceDaysSeekBar;
    private TextView doseHint;
    private LinearLayout decoctionLayout;
    private TextView prescriptName;
    private ImageView artImage;
    private boolean isPartLayoutVisible;
    private TextView prescriptionDetailTitle;
    private ImageView publicSwitchImage;
    private int currentTypePosition;
    private TextView medicineDetailTitle;
    private NestedScrollView nestedScrollView;
    private int currentDecoctPosition;
    private RecyclerView pictureRecyclerView;
    private MedicineListBean medicineListBean;
    private RecyclerView decoctRecyclerView;
    private SpecialDiseaseDetailResponse.DataBean detailData;
    private TextView prescriptionType;
    private LastInputEditText timesNumInput;
    private boolean isPublicLayoutVisible;
    private TextView estimateDosageType;
    private LastInputEditText dayCountInput;
    private String currentAmount;
    private TextView estimateDosage;
    private LastInputEditText treatmentPerInput;
    private float perDoseWeight;
    private TextView serviceDaysTitle;
    private RecyclerView medicineRecyclerView;
    private TextView estimateEveryDayDosageText;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> kindsMoneyMap;
    private TextView herbalPieceTitle;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    private TextView customHerbalpieceTv;
    private TextView doseHintView;
    private EditText etName;
    private TextView doseTotal;
    private EditText amountEdit;
    private TextView decoctDecoctionQuantity;
    private EditText etUnitCount;
    private TextView totalNumText;
    private EditText amountInput;
    private TextView bhoneyName;
    private EditText capsuleDoseInput;
    private TextView fastFoodName;
    private EditText adviceEdit;
    private TextView decoctionPerPrice;
    private String prescriptionKind;
    private EditText unitAmountEdit;
    private TextView totalMedicineNumText;
    private EditText etUsage;
    private TextView medicineCountTv;
    private EditText sickDescribeEdit;
    private TextView galValue;
    private PrescriptionContentAdapter prescriptionContentAdapter;
    private EditText diagnosisEdit;
    private TextView syrupService;
    private MedicinalType selectedMedicinalType;
    private EditText doctorRemarkEdit;
    private TextView tabooText;
    private ServiceSelectDialog diagnosisTypeDialog;
    private EditText dietEdit;
    private TextView tabooTitleText;
    private EditText bhoneyInput;
    private TextView decoctPartner;
    private PermissionHelper permissionHelper;
    private EditText remarkEdit;
    private TextView decoctSelf;
    private LinearLayout adviceLayout;
    private TextView decoctNo;
    private LinearLayout quantityLayout;
    private TextView artLayoutTv;
    private LinearLayout packLayout;
    private TextView totalTextContext;
    private LinearLayout substitutionLayout;
    private TextView dayMinTextView;
    private LinearLayout logoLayout;
    private TextView dayMaxTextView;
    private LinearLayout signLayout;
    private View bottomGaoFangLayout;
    private String photoPath;
    private LinearLayout logoColorLayout;
    private TextView startTextContext;
    private RelativeLayout followupDetailRl;
    private LinearLayout partnerLayout;
    private TextView endTextContext;
    private LinearLayout unclassifiedLayout;
    private TextView syrupStandard;
    private LinearLayout flagLayout;
    private TextView nameHintTv;
    private List<MedicainalTypeBean> medicinalTypeList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> prescriptionItems = new Stack<>();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private SpecialDiseaseDetailResponse.DataBean submitDetailData = new SpecialDiseaseDetailResponse.DataBean();
    private String defaultTimes = "1";
    private String defaultHoneyAmount = "200";
    private float medicineTotalPrice = 0.0f;
    private float totalWeight = 0.0f;
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<MedicineListBean.DataBean> partnerList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> searchMedicines = new ArrayList<>();
    private String[] cameraPermissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private List<LocalMedia> selectedMedias = new ArrayList<>();
    private ArrayList<String> picUrlList = new ArrayList<>();
    private int currentPicIndex = 0;
    private int currentPage = 1;
    private Intent callbackIntent = new Intent();
    private int specialId = 0;
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private int doctorFee = 0;
    private int awardFee = 0;
    private int minAmount = 0;
    private int maxAmount = 0;
    private int minServiceDays = 0;
    private int maxServiceDays = 0;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // Message 1 only removes the background of the medicine list.
                    medicineRecyclerView.setBackground(null);
                }
                break;
                case 2: {
                    // The result code 200 is set before finish() so the caller receives it. The
                    // tip dialog is dismissed first so it is not left showing on a finishing
                    // activity.
                    setResult(200);
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                    finish();

                }
                break;
                // Fills tabooList from a fixed JSON list, with every entry unselected. Entries are
                // appended and the list is not cleared first, so each message 16 adds the whole
                // set again.
                case 16: {
                    MedicineAvoidsResponse avoidsResponse = JsonUtils.fromJson("{\"data\":[\"无\",\"忌辛辣\",\"忌油腻\",\"忌生冷\",\"忌烟酒\",\"忌茶\",\"忌发物\",\"忌荤腥\",\"忌酸涩\",\"忌刺激性食物\",\"忌光敏性食物\",\"忌难消化食物\",\"备孕忌服\",\"经期停服\",\"感冒停服\",\"忌与西药同服\",\"忌水果\",\"忌剧烈运动\",\"忌牛奶及奶制品\",\"忌房事\"],\"msg\":\"成功\",\"status\":1}", MedicineAvoidsResponse.class);
                    for (int i = 0; i < avoidsResponse.getData().size(); i++) {
                        tabooList.add(new TabooBean(avoidsResponse.getData().get(i), false));
                    }
                }
                break;
            }
        }
    };
    private int decoctState = 0;
    private int maxDosage = 2999;
    private boolean canAdd = false;
    String medicineFeeStr = "";

    /**
     * Sums up the price and the weight of the selected medicines; a few medicines
     * (by id) count with a fixed weight per unit, those counted in "粒" add no weight.
     */
    private void calculateMedicineTotals() {
        // Both totals are reset first, so repeated calls recompute from selectedMedicines instead
        // of adding to earlier results. An empty selection gives 0 for both.
        medicineTotalPrice = 0.0f;
        totalWeight = 0.0f;
        BigDecimal decimal = new BigDecimal("0.00");
        for (GetAllMedicineResponse.DataBean bean : selectedMedicines) {
            // Both factors go through String.valueOf so BigDecimal gets the short decimal text
            // rather than the float's binary expansion. For example, 0.35 × 10 sums to exactly
            // 3.50.
            decimal = decimal.add(new BigDecimal(String.valueOf(bean.getPrice()))
                    .multiply(new BigDecimal(String.valueOf(bean.getMedicinalNum()))));
            // These four ids add a fixed weight per unit instead of their quantity. For example,
            // id 238 with a quantity of 2 adds 40 to totalWeight. Every other id must have a
            // non-null unit, because its unit is compared below.
            if (bean.getId() == 238) {
                totalWeight += bean.getMedicinalNum() * 20.0f;
            } else if (bean.getId() == 239) {
                totalWeight += bean.getMedicinalNum() * 25.0f;
            } else if (bean.getId() == 1857) {
                totalWeight += bean.getMedicinalNum() * 15.0f;
            } else if (bean.getId() == 2527) {
                totalWeight += bean.getMedicinalNum() * 15.0f;
            } else if (!bean.getUnit().equals("粒")) {
                totalWeight += bean.getMedicinalNum();
            }
            // This only ever sets the flag to "2". Once one selected medicine carries it, nothing
            // in this method sets it back, even if that medicine is later removed and the totals
            // are recomputed.
            if ("2".equals(bean.getIs_over_sign())) {
                prescription.setIs_over_sign("2");
            }
        }
        // The handle type is reapplied only when the activity was started with a non-empty
        // "prescriptionType" extra.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
            updateByMedicinalType(prescription.getHandleType());
        }
        // CEILING rounds any fraction beyond two places up, so 3.501 becomes 3.51. The rounded
        // text is parsed back into a float for medicineTotalPrice.
        medicineTotalPrice = Float.parseFloat(String.valueOf(decimal.setScale(2, RoundingMode.CEILING)));
        // This runs after medicineTotalPrice is assigned, so the views are refreshed with the new
        // rounded price.
        refreshPriceViews();
    }

    /**
     * Whether any selected medicine has a unit containing "料".
     */
    private boolean containsMaterialUnit() {
        boolean contains = false;
        for (int i = 0; i < selectedMedicines.size(); i++) {
            if (selectedMedicines.get(i).getUnit().contains("料")) {
                contains = true;
            }
        }
        return contains;
    }
}
