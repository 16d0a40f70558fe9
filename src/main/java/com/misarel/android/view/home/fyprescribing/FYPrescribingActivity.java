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
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.ServiceSelectDialog;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.misarel.android.MainActivity;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AddMedicineActivity;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.view.home.ClassicalPrescriptionPreviewActivity;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.Logger;
import java.util.Iterator;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ScreenUtils;
import android.text.Editable;
import android.text.TextWatcher;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import android.app.Activity;
import android.graphics.Paint;
import androidx.appcompat.app.AlertDialog;
import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import java.util.Arrays;
import com.misarel.android.utils.LogUtils;
import com.misarel.android.utils.PriceUtils;
import android.text.InputFilter;
import android.text.Spanned;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.widget.GridDividerDecoration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.view.home.presentparty.MaxHeightRecyclerView;
import com.misarel.android.widget.VoucherDialog;
import com.misarel.android.widget.addressSelector.TabooSelectDialog;
import id.zelory.compressor.Compressor;
import java.io.File;
import java.io.IOException;
import android.graphics.BitmapFactory;
import android.text.Html;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.wxapi.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import org.greenrobot.eventbus.EventBus;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.luck.picture.lib.PictureSelector;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.view.DiseaseCourseMgeActivity;
import com.misarel.android.view.MoneyDetailActivity;
import com.misarel.android.view.RootIdeaActivity;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.misarel.android.view.home.presentparty.MedicineListActivity;
import com.misarel.android.widget.DiscountSelectDialog;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.view.OpenPhotoActivity;
import com.misarel.android.event.ConsiliaRequestHelper;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for writing and submitting a prescription. It collects patient details, the chosen
 * medicines, decoction mode, dose estimate, fees and vouchers, and loads its data through the
 * handler codes below.
 */

/**
 * Prescription screen for the FY flow: checks stock in the chosen pharmacy, totals prices and
 * weight, lists vouchers and submits the order.
 */

/**
 * Screen that collects patient details, case notes and medicines, checks them, and then either
 * runs a stock check or opens ClassicalPrescriptionPreviewActivity with the assembled order.
 */

/**
 * Hosts the prescription form. checkPrescriptionInput gates it by validating the inputs and
 * writing them into prescription.
 */

/**
 * Prescribing screen for FY orders. It fills the patient and fee fields and builds the herb list
 * from a lifa or plaster answer, then refreshes each herb from the local medicine table.
 */

/**
 * FYPrescribingActivity
 */

/**
 * Screen for filling in a prescription order: diagnosis pictures, medication taboos and a voucher,
 * then submitting the order through a signing dialog.
 */

/**
 * Prescribing screen. It loads patient, pharmacy, medicine, dosage form, voucher and reservation
 * data from the server, fills the form from an inquiry, a family member or an order being edited,
 * and submits the prescription.
 */

/**
 * Prescribing screen that runs in one of two modes, chosen once in initView from the "fz_gf"
 * intent extra: plaster when the extra is "fz_gaofang", liquid otherwise. The mode is kept in both
 * type and prescription's handle type, and the two are set to the same value.
 */

/**
 * Prescribing screen that gathers patient, partner, images, diagnosis and fee settings from the
 * screens it launches, and keeps them in orderData and sickState.
 */

/**
 * Screen for writing a prescription on this form. It supports both the plaster flow and the liquid
 * flow, and every click on the form goes through onClick.
 */
public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView cancelLabel;
    private ImageView ivSearch;
    private RelativeLayout dosageContainer;
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();  // 药房列表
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
    //复诊
    private AppCompatCheckBox cbAutoFill;      // 自动开启复诊复选框
    private String dialogTitle;
    private TextView countText;
    private ImageView ivHelp;
    private PermissionHelper permissionHelper;//权限
    //优惠卷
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
    private boolean isFlatFee = false;
    private TextView tipText;
    private ImageView addressArrowIcon;
    private TextView hintText;
    private TextView ciText;
    private ImageView tongueImage;
    private TextView doctorValue;
    private TextView addressView;
    private ImageView diagnosisArrowIcon;
    private TextView addressLabelText;
    //药房编号
    private String areaNo;   // 区域编号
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
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();  // 处方实例
    private TextView decoctLabel;
    private TextView unitText;
    private TextView diagnosisLabel;
    private TextView diagnosisLabel2;
    private TextView discountText;
    private TextView amountText;
    private SelectDialog selectDialog;
    private float textScale;
    //计数
    private TextView tongueCountText;    // 舌象图片的数量
    private TextView eyeCountText;    // 眼部图片的数量
  // 读取模版
  private ClassicalOrderResponse.DataBean existingOrder;
    private AppointmentDialog appointmentDialog;
    //诊金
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
    private TextView publicLabel;  // 信息展示值
    private TextView extraNoteText;
    //成员项适配器
    private DecoctAdapter decoctAdapter;
    private NestedScrollView scrollView;
    private RecyclerView avoidRecyclerView;
    private EditText ageEdit;
    private TextView heightNameText;
    private String patientSymptoms;//患者性别
    private RecyclerView decoctRecycler;
    private EditText nameEdit;
    private TextView heightLabel;
    private int decoctCount = 0;
    //问答
    private String answer = "";   // 问诊单答案
    private MedicineTypeAdapter medicineTypeAdapter;
    private EditText weightEdit;
    private TextView ageLabel;
    /**
     * True when the age field is in months, which applies to ages of 24 months or less.
     */
    private boolean isMonthAge;
    private EditablePictureAdapter pictureAdapter;
    private EditText heightEdit;
    private TextView departmentLabel;
    //禁忌食物
    private String diet = "";
    private EditText mobileInput;
    private TextView dateLabel;
    /**
     * True when the consultation fee is already paid through a reservation.
     */
    private boolean isNegativeTotal;
    private EditText diagnosisEdit;
    private TextView methodLabel2;
    /**
     * True once the reservation dialog has been shown, so it is not shown again.
     */
    private boolean isDecoctMode;
    private List<String> data;
    private EditText examinationInput;
    private TextView doctorLabel;
    private TextView phoneLabel;
    private EditText pastSickEdit;
    private TextView remarkLabel;
    private InquiryListAdapter inquiryListAdapter;
    //年龄单位
    private TextView ageTypeText;
    private EditText allergyEdit;
    private TextView cancelButtonLabel;
    private TextView phoneLabelText;
    //服用时间
    private EditText dietInput;
    private TextView bottomLabel;
    private String baseFeeNote;
    private TextView usageLabel;
    private EditText birthInput;//医嘱
    private TextView extraLabel;
    private MedicinalTypeItem symptomPicker;
    private TextView surchargeLabel;
    //备注
    //写给药房
    private EditText doctorRemarkEdit;
    private View divider;
    private int mark;
    private MedicinalTypeItem tonguePicker;
    private TextView remarkPatient;
    private EditText allergyInput;
    private LinearLayout quantityContainer;
    private int checkedCount = 0;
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
    private Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> prescriptionMedicineMap = new HashMap<>();  // 要传递到药房列表的药品信息
    private MedicinalTypeItem historyPicker;
    private TextView doseAmountLabel;
    private EditText etTakeTime;
    private LinearLayout contentLayout;
    private MedicinalTypeItem allergyPicker;
    private TextView diagnosisServiceTitleText;
    private EditText addressInput;
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsList;   // 处方种类集合
    private MedicinalTypeItem remarkPicker;
    private TextView allergicHistoryTitleText;
    private EditText dayCountEdit;
    private LinearLayout feeDetailLayout;
    private MedicinalTypeItem packagePicker;
    private TextView diagnosisServiceText;
    private EditText doctorInput;
    private LinearLayout estimateLayout;
    private double diagnosisServiceFee = 0.0;
    private EditText doseCountInput;//服用ml数
    private RelativeLayout voucherLayout;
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
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctItemList = new ArrayList<>();//煎法
    private float totalAmountValue = 0f;
    private float totalAmount = 0f;
    private int number = 0;
    private int count = 0;
    /**
     * Defaults are strings, so "0" and "" stand in until real values are set.
     */
    private String decoctFee = "0";
    private String packageFee = "0";
    /**
     * Holds the last mobile number looked up, not a gender.
     */
    private String genderName = "";
    //会员ID
    private String memberNo = "";   // 患者编号
    private ClassicalOrderResponse.DataBean orderDetail = new ClassicalOrderResponse.DataBean();
    // 方子
    /**
     * Created with the activity, so it is never null here. initView fills in the handle type
     * before anything else in that method reads it.
     */
    public ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private List<MedicainalTypeBean> typeBeans = new ArrayList<>();
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();  // 代金券列表数据
    private List<VoucherResponse.DataBean> availableVouchers = new ArrayList<>();
    //药房的全部药材
    public List<GetAllMedicineResponse.DataBean> allMedicineList = new ArrayList<>();
    //药材item选中的集合
    /**
     * An empty or null list fails validation at once with the "请获取处方" toast.
     */
    //药方主体
    //用药列表项
    // 已选药品
    private List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private VoucherResponse.DataBean selectedVoucher = null;
    public List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList2 = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();     // 诊断结果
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
    //选择回传值返回
    private Intent resultIntent = new Intent();
    private List<FyInquiryAllBean.Data> inquiryList = new ArrayList<>();
    private List<String> formattedPrices = new ArrayList<>();
    private List<String> dataDistribution = new ArrayList<>();
    private int selectedIndex = 0;
    //加工处方加工费
    private int checkedDiscountIndex = 0;
    /**
     * Serves as the minimum dose count for liquid prescriptions and as the minimum gram total for
     * plaster packaging a or c.
     */
    private int currentPosition = 0;
    private boolean isFirstLoad = false;
    private List<MedicineListBean.DataBean> partnerMedicines = new ArrayList<>();
    private Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> medicineGroups = new HashMap<>();
    private int medicineWeight = 0;//药材总克数
    private String decoctType = "";
    private String decoctionType = "";
    private String prescriptionNote = "";

    /**
     * Dispatches the screen's network loads by message code. Code 1 fills the taboo list and then
     * fetches partner medicines. Code 3 fetches the inquiry template. Code 4 fetches vouchers for
     * areaNo. Code 5 fetches inquiry history for the selected member. Other codes are ignored.
     */
    private Handler messageHandler = new Handler() {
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
    //诊金,单位是分
    private float inquiryPrice = 0.0F;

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
    private TextView detailText;
    private TextView fyMemberLabel;
    private TextView discountMedicineTextView;
    private TextView distractionText;
    //历史就诊
    private RecyclerView historicalVisitRecycler;
    private RecyclerView usageRecycler;
    private TextView faliTextView;
    private TextView tvTicketCount;
    private TextView tvTicketAmount;
    private int[] colorIds;

    private List<MedicinalTypeItem> selectedItems = new ArrayList<>();
    private String ageUnitName = "0";
    //不在药材库中的药材
    private List<GetAllMedicineResponse.DataBean> decoctMedicineList = new ArrayList<>();
    /**
     * Defaults used for a new prescription; the edit branch replaces them from the order.
     */
    /**
     * Default service percent. It is replaced once a partner is chosen or set on the fee screen.
     */
    // 折扣百分比
    /**
     * Defaults to 40 but is replaced by an edited order's value or the doctor's default for the
     * pharmacy type.
     */
    private int treatmentPercent = 40;
    private String selectedVoucherType = "";
    /**
     * Decoct codes of the current form joined with no separator.
     */
    private String decoctCodes = "";

    /**
     * Rebuilds availableVouchers from vouchers. Usable vouchers are inserted at index 0, so they
     * sit before unusable ones, in reverse of their input order. Only usable ones go into
     * myVouchers, which gives the "可使用" count.
     */
    private void refreshVoucherList() {
        List<VoucherResponse.DataBean> myVouchers = new ArrayList<>();

        // 当前处方剂型对应的券类型
        String yesNow = "liquid";
        // yesNow is only ever "liquid" or "plaster" here, decided by the "fz_gf" extra.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
            yesNow = "plaster";
        }

        if (availableVouchers.size() != 0) {
            availableVouchers.clear();
        }
        // 可使用的券排在列表前面，不可使用的排在后面
        for (VoucherResponse.DataBean bean : vouchers) {
            bean.setClick(false);
            bean.setSquare(true);
            switch (bean.getVoucherType()) {
                case "CASH":
                    bean.setClick(true);
                    myVouchers.add(bean);
                    availableVouchers.add(0, bean);
                    break;
                case "PRESCRIPTION":
                    // extraFee is compared with the voucher threshold, so both must be in the same
                    // unit.
                    if (extraFee >= bean.getThroat()) {
                        bean.setClick(true);
                        myVouchers.add(bean);
                        availableVouchers.add(0, bean);
                    } else {
                        availableVouchers.add(bean);
                    }
                    break;
                case "HANDLE":
                    if (!yesNow.equals("capsule")) {
                        bean.setClick(true);
                        myVouchers.add(bean);
                        availableVouchers.add(0, bean);
                    } else {
                        availableVouchers.add(bean);
                    }
                    break;
                case "DELIVERY":
                    bean.setClick(true);
                    myVouchers.add(bean);
                    availableVouchers.add(0, bean);
                    break;
                default:
                    // Any other voucher type is usable only when it names the current dosage form
                    // and the threshold is met.
                    if (yesNow.equals(bean.getVoucherType())) {
                        if (extraFee >= bean.getThroat()) {
                            bean.setClick(true);
                            myVouchers.add(bean);
                            availableVouchers.add(0, bean);
                        } else {
                            availableVouchers.add(bean);
                        }
                    } else {
                        availableVouchers.add(bean);
                    }
                    break;
            }
        }
        if (availableVouchers.size() == 0) {
            tvTicketCount.setText("暂无可用券");
            tvTicketAmount.setVisibility(View.GONE);
        } else {
            tvTicketCount.setText("");
            tvTicketAmount.setText(myVouchers.size() + "张可使用");
        }
    }

    /**
     * 总计处理，统一处理
     */
    private void calculateTotals() {
        // Totals are reset on every call, so this can be rerun after any list change without
        // piling up.
        diagnosisServiceFee = 0;
        medicineWeight = 0;
        checkedCount = 0;
        BigDecimal tempPrice = new BigDecimal("0.00");
        if (medicineList2 != null && medicineList2.size() > 0) {
            for (int i = 0; i < medicineList2.size(); i++) {
                // If doctorInfo is null or has no org type, no price is summed and
                // diagnosisServiceFee stays 0.
                if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                    if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                        // Prices go through String.valueOf into BigDecimal so binary float noise
                        // does not enter the sum.
                        tempPrice = tempPrice.add(new BigDecimal(String.valueOf(medicineList2.get(i).getPrice())).multiply(new BigDecimal(String.valueOf(medicineList2.get(i).getMedicinalNum()))));
                        if (i == medicineList2.size() - 1) {
                            // The fee is only written after the last item, once the running total
                            // is complete.
                            diagnosisServiceFee = Double.parseDouble(String.valueOf(tempPrice));
                        }
                    } else {
                        BigDecimal tempPrice1 =new BigDecimal(String.valueOf(medicineList2.get(i).getPrice()));  //药材单价
                        BigDecimal tempRatio =new BigDecimal(String.valueOf(medicineList2.get(i).getRatio()));
                        BigDecimal tempRatio2 =new BigDecimal(String.valueOf(MainActivity.doctorInfo.getTaxRate())); // 税率
                        BigDecimal tempPrice2 =new BigDecimal("0.00");
                        // Tax base is price*ratio, but never less than price*1.2. Example: price
                        // 0.1, ratio 1.0, tax 0.06 gives 0.1 + 0.12*0.06 = 0.1072.
                        if(medicineList2.get(i).getRatio()>=1.2){
                            tempPrice2= tempPrice2.add(tempPrice1.multiply(tempRatio).add(tempPrice1.multiply(tempRatio).multiply(tempRatio2)));
                        }else{
                            //ratio<1.2 时税额按药材单价*1.2 计算
                            tempPrice2= tempPrice2.add(tempPrice1.multiply(tempRatio).add(tempPrice1.multiply(new BigDecimal("1.2")).multiply(tempRatio2)));
                        }
                        // Unit price is rounded half-up to 4 places, then up to 3. For example
                        // 0.1072 becomes 0.108, and 10 units give 1.080.
                        tempPrice = tempPrice.add(tempPrice2.setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.UP).multiply(new BigDecimal( String.valueOf( medicineList2.get(i).getMedicinalNum()))));
                        if (i == medicineList2.size() - 1) {
                            diagnosisServiceFee = Double.parseDouble(String.valueOf(tempPrice));
                        }
                    }
                }

                // 部分按个数计的药材折算成克重
                if (medicineList2.get(i).getId() == 238) {
                    medicineWeight += medicineList2.get(i).getMedicinalNum() * 20;
                } else if (medicineList2.get(i).getId() == 239) {
                    medicineWeight += medicineList2.get(i).getMedicinalNum() * 25;
                } else if (medicineList2.get(i).getId() == 1857) {
                    medicineWeight += medicineList2.get(i).getMedicinalNum() * 15;
                } else if (medicineList2.get(i).getId() == 2527) {
                    // The compound assignment casts the float product back to int.
                    medicineWeight += medicineList2.get(i).getMedicinalNum() * 15f;
                } else if (!medicineList2.get(i).getUnit().equals("粒")) {
                    medicineWeight += medicineList2.get(i).getMedicinalNum();
                }
                if ("2".equals(medicineList2.get(i).getIs_over_sign())) {
                    // This flag is only ever set to "2" here and never cleared in this method.
                    prescription.setIs_over_sign("2");//有一味药材超限，整个处方即标为超限
                }

            }
            // Example: a fee of 1.0805 becomes 108.05 cents, and the ceil makes it 109.
            double priceInCents = Double.parseDouble(String.valueOf( new BigDecimal( String.valueOf(diagnosisServiceFee)).multiply(new BigDecimal(String.valueOf(100)))));

            checkedCount += (int) Math.ceil(priceInCents);//按分向上取整
        }

        refreshPriceDisplay();
    }

    /**
     * Marks every selected item missing from this pharmacy's local data. If any are missing it
     * opens AddMedicineActivity and does not submit. It submits only when all items are found and
     * isOrderCheck is true.
     */
    private void checkMedicineStock(final boolean isOrderCheck) {
        if (decoctMedicineList.size() > 0) {
            // Cleared first so items missing from an earlier check do not carry over.
            decoctMedicineList.clear();
        }
        Map<Integer, GetAllMedicineResponse.DataBean> map = new HashMap<>();
        allMedicineList = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(FYPrescribingActivity.this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo));
        if (allMedicineList == null) {
            // With no local data it returns without recolouring or submitting.
            return;
        }
        for (int j = 0; j < allMedicineList.size(); j++) {
            // Only whether an id is present is used, so duplicate ids are harmless.
            map.put(allMedicineList.get(j).getId(), allMedicineList.get(j));
        }
        for (int i = 0; i < medicineList2.size(); i++) {//药房中找不到的药材标色
            if (map.get(medicineList2.get(i).getId()) == null) {
                decoctMedicineList.add(medicineList2.get(i));
                medicineList2.get(i).setSetColor(true);
            } else {
                medicineList2.get(i).setSetColor(false);
            }
        }
        if (decoctMedicineList.size() > 0) {//跳转到添加药材页面重新选择
            String str = "";
            for (int i = 0; i < decoctMedicineList.size(); i++) {
                str = str.concat(decoctMedicineList.get(i).getName().concat("\n"));
            }
            Intent intent = new Intent(mContext, AddMedicineActivity.class);
            intent.putExtra("medicineList", (Serializable) medicineList2);
            intent.putExtra("prescriptionRequest", prescription);
            intent.putExtra("memberNo", memberNo);
            intent.putExtra("addType", "openToday");
            intent.putExtra("particlesType", "药材库");
            intent.putExtra("areaNo", areaNo);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
            } else {
                intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
            }
            // The result comes back under request code 11.
            startActivityForResult(intent, 11);
        } else if (isOrderCheck) {
            submitPrescription();
        }
    }

    private void submitPrescription() {
        // 处方中只有 kind 为 6 的药材时不可提交
        int flag = 0;
        String str = "";
        for (int i = 0; i < medicineList2.size(); i++) {
            if (medicineList2.get(i).getKind() != null && medicineList2.get(i).getKind().equals("6")) {
                flag++;
                str = str + medicineList2.get(i).getName() + "、";
            }
        }
        // Submission is blocked only when every item is kind 6. An empty list leaves str empty, so
        // it passes this check.
        if (flag == medicineList2.size() && !TextUtils.isEmpty(str)) {
            // substring drops the trailing "、".
            ToastUtils2.showToast(FYPrescribingActivity.this,"您的" + str.substring(0, str.length() - 1) + "，为容易变质液体无法保鲜，不可独立处方");
            return;
        }

        String griefEditStr = diagnosisEdit2.getText().toString().trim();

        if (!containsSpecialChar(griefEditStr)) {
            showDiagnosisRequiredDialog();
            return;
        }
        sickState.setDiagnosis(griefEditStr);
        // Cleared so that repeated submits do not stack duplicate prescriptions.
        prescriptionList.clear();
        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> prescriptionRequestList = new ArrayList<>();
        if (medicineList2.size() > 0) {
            for (GetAllMedicineResponse.DataBean dataBean : medicineList2) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean orderReviewRequest = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                orderReviewRequest.setId(dataBean.getId());
                orderReviewRequest.setMedicineNum(dataBean.getMedicinalNum());
                orderReviewRequest.setMedicineName(dataBean.getName());
                orderReviewRequest.setOverTip(dataBean.getOverTip());
                orderReviewRequest.setPrice(dataBean.getPrice());//单价
                orderReviewRequest.setKind(dataBean.getKind());//种类
                orderReviewRequest.setUnit(dataBean.getUnit());//单位
                orderReviewRequest.setOverSign(dataBean.getIs_over_sign());//超限标志
                orderReviewRequest.setHandle(dataBean.getHandle());

                orderReviewRequest.setReverseIds(dataBean.getReverseIds());

                prescriptionRequestList.add(orderReviewRequest);
            }
            // The item list is only replaced when there are selected items.
            prescription.setList(prescriptionRequestList);
        }
        // Without the "fz_gf" extra, decoction is always requested.
        if (TextUtils.isEmpty(getIntent().getStringExtra("fz_gf"))){
            prescription.setDecoctMedicine("y");
        }
        prescriptionList.add(prescription);
        orderData.setSickState(sickState);//病历参数赋值
        orderData.setPartnerNo(areaNo);
        orderData.setPrescriptions(prescriptionList);

        // Liquid orders are refused when the pharmacy's decoct codes are known but contain no "y".
        // Empty codes are not checked.
        if (orderData.getPrescriptions().get(0).getHandleType() == MedicinalType.liquid && !TextUtils.isEmpty(decoctCodes) && !decoctCodes.contains("y")) {
            ToastUtils2.showShort("该药房不支持代煎，请选择支持代煎的药房");
            return;
        }
        String content = "是否提交处方?";
        // The prompt warns explicitly when a "self" doctor's treatment percent is 0.
        if (MainActivity.doctorInfo!=null && !TextUtils.isEmpty( MainActivity.doctorInfo.getOrgType()) && "self".equals(MainActivity.doctorInfo.getOrgType()) && treatmentPercent == 0) {
            content = "当前诊后病程管理费为0元,是否提交处方?";
        }

        DialogUtils.showAlertDialog(mContext, content, "确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(androidx.appcompat.app.AlertDialog alertDialog) {
                alertDialog.dismiss();

                // A voucher id of 0 or -1 means no voucher is chosen, so both checks are skipped.
                if (orderData.getVoucherId() != 0 && orderData.getVoucherId() != -1) {
                    // Both fee strings are yuan and are scaled by 100 to compare in cents,
                    // matching the threshold that the message divides by 100. Non-numeric text
                    // makes Float.parseFloat throw NumberFormatException.
                    if (extraFee + (Float.parseFloat(decoctFee) * 100) + (Float.parseFloat(ageUnitName) * 100) < orderData.getVoucherThroat()) {
                        ToastUtils2.showLong("药材费用超过" + (orderData.getVoucherThroat() / 100f)+ "元，才能使用此优惠劵，请选择其他优惠卷");
                        return;
                    }
                    // The four general voucher types fit any form. Any other type must map to the
                    // same Chinese name as the prescription's handle type.
                    if (!(selectedVoucherType.equals("CASH") || selectedVoucherType.equals("PRESCRIPTION") || selectedVoucherType.equals("HANDLE") || selectedVoucherType.equals("DELIVERY")) && !MedicineUtils.voucherTypeToChName(selectedVoucherType).equals(prescription.getHandleType().getChName())) {
                        ToastUtils2.showShort("您选择的优惠券剂型不符合，请重新选择");
                        return;
                    }
                }
                submitPrescription2();
            }

            @Override
            public void onCancel(androidx.appcompat.app.AlertDialog alertDialog) {
                alertDialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
    }
    private TextView titleTv;
    private TextView subtitleTv;
    private TextView hintTv;
    private TextView tipTv;
    private TextView labelTv;
    //性别
    private EditText etGender;

    //保存列表
    /**
     * Must be set before case pictures come back from request 20020. It holds the picture paths
     * plus the "添加" entry.
     */
    private List<String> imageList;
    private TextView valueTv;
    private EditText diagnosisEdit2;
    private MedicinalTypeItem medicinalTypeItem;

    /**
     * Does nothing unless cbAutoFill is checked. On first load it fills ageInput and the order's
     * return visit from the prescription list. Otherwise it copies addressInput into ageInput, and
     * does so only when the current prescription is liquid.
     */
    private void refreshReturnVisit() {

            if (cbAutoFill.isChecked()) {

                if(isFirstLoad){
                    // use the longest liquid treatment among the prescriptions
                    if(prescriptionList.size()==0){
                        // An empty list leaves both ageInput and the stored return visit
                        // unchanged.
                        return;
                    }
                    int retTime = 0;
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription : prescriptionList) {
                        if (prescription.getHandleType().equals(MedicinalType.liquid)){
                            if(retTime<prescription.getTreatmentNum()){
                                retTime =prescription.getTreatmentNum();
                            }
                        }
                    }

                    // Liquid treatments of 7 and 14 give 14. If no prescription is liquid, 0 is
                    // written.
                    ageInput.setText(retTime+"");
                    orderData.setReturnVisit(retTime);


                }else {
                    // A non-liquid current prescription leaves ageInput and the stored return
                    // visit as they were.
                    if (!prescription.getHandleType().equals(MedicinalType.liquid)) return;

                    ageInput.setText(addressInput.getText().toString().trim());

                    if (!TextUtils.isEmpty(ageInput.getText().toString().trim())) {

                        int retTime = Integer.parseInt(ageInput.getText().toString().trim());
                        orderData.setReturnVisit(retTime);
                    }

                }
            }

    }
    /**
     * Checks fields in a fixed order and stops at the first failure with a toast and a scroll.
     * orderData and sickState are written as checks pass, so values set before a failure stay set.
     * A true checkMedicine hands off to checkMedicineStock; false builds the preview.
     */
    private void submitPrescription(boolean checkMedicine) {
        if (!checkPrescriptionInput()) return;


        // With auto fill on, ageInput is required and becomes the return visit. With it off, the
        // return visit is forced to 0.
        if(cbAutoFill.isChecked()) {
            if (TextUtils.isEmpty(ageInput.getText().toString().trim())) {
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u968f\u8bbf\u5355\u53d1\u9001\u65f6\u95f4");
                return;
            }
            if (!TextUtils.isEmpty(ageInput.getText().toString().trim())) {

                int retTime = Integer.parseInt(ageInput.getText().toString().trim());
                orderData.setReturnVisit(retTime);
            }
        }else {
            orderData.setReturnVisit(0);
        }
        try {
            String name = nameEdit.getText().toString().trim();

            String sex = etGender.getText().toString().trim();
            String age = ageEdit.getText().toString().trim();
            String mobile = mobileInput.getText().toString().trim();
            orderData.setMobileNo(mobile);

            // numbers starting with 1 need 11 digits, all others 8
            if("".equals(memberNo) || memberNo == null) {
                if (mobile.isEmpty()) {
                    ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u624b\u673a");
                    scrollView.scrollTo(0, 0);
                    return;
                } else  if (mobile.startsWith("1")) {
                    if (mobile.length() != 11) {
                        ToastUtils2.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                } else {
                    if (!mobile.startsWith("1")) {
                        if(mobile.length()==8){
                        }else {
                            ToastUtils2.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                            scrollView.scrollTo(0, 0);
                            return;
                        }

                    }
                }
            }

            // Outside reopen mode, a non-empty number must also meet the length rule, even when
            // memberNo is set. An empty number passes this check.
            if(!OpenPrescriptionSecActivity.reopenFlag) {
                if (!mobile.isEmpty()) {
                    if (mobile.startsWith("1")) {
                        if (mobile.length() != 11) {
                            ToastUtils2.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    } else {
                        if (!mobile.startsWith("1")) {
                            if (mobile.length() == 8) {
                            } else {
                                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                                scrollView.scrollTo(0, 0);
                                return;
                            }

                        }
                    }
                }
            }




            if (name.isEmpty()) {
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u59d3\u540d");
                scrollView.scrollTo(0, 0);
                return;
            } else {
                orderData.setMemberName(name);
            }

            if (sex.isEmpty()) {
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u6027\u522b");
                scrollView.scrollTo(0, 0);
                return;
            }
            // This literal is refused in the same way as an empty sex field.
            if("\u672a\u77e5".equals(sex)){
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u6027\u522b");
                scrollView.scrollTo(0, 0);
                return;
            }

            // Any text other than the female name is stored as MALE.
            if (sex.equals(Sex.FEMALE.getChName())) orderData.setMemberSex(Sex.FEMALE);
            else orderData.setMemberSex(Sex.MALE);

            if (age.isEmpty()) {
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u5e74\u9f84");
                scrollView.scrollTo(0, 0);
                return;
            }
            // Only the exact texts "0" and "00" are refused here.
            if("0".equals(age)||"00".equals(age)){
                ToastUtils2.showToast("\u5e74\u9f84\u4e0d\u80fd\u4e3a0");
                scrollView.scrollTo(0, 0);
                return;
            }
            // Age is stored in months. With isMonthAge off, an entry of 3 is stored as 36.
            if (isMonthAge) {
                orderData.setAgeMonth(Integer.parseInt(age));
            } else {
                orderData.setAgeMonth(Integer.parseInt(age) * 12);
            }

            String height = heightEdit.getText().toString().trim();
            String weight = weightEdit.getText().toString().trim();
            if (height.isEmpty()) orderData.setHeight("");
            else {

                // Height may have decimals and must be from 25 to 250 cm inclusive. An empty field
                // is stored as "".
                if (Float.parseFloat(height) < 25){
                    ToastUtils2.showToast("\u8eab\u9ad8\u4e0d\u80fd\u4f4e\u4e8e25cm");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if (Float.parseFloat(height) > 250){
                    ToastUtils2.showToast("\u8eab\u9ad8\u4e0d\u80fd\u8d85\u8fc7250cm");
                    scrollView.scrollTo(0, 0);
                    return;
                }else {
                    orderData.setHeight(height);
                }
            }
            if (weight.isEmpty()) orderData.setWeight("");
            else {

                // Weight is read as a float and must be from 2 to 300 inclusive. Text that does
                // not parse is only logged here and is then stored as typed.
                try {
                    if (Float.parseFloat(weight.trim()) < 2){
                        ToastUtils2.showToast("\u4f53\u91cd\u4e0d\u80fd\u4f4e\u4e8e2kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Float.parseFloat(weight.trim()) > 300){
                        ToastUtils2.showToast("\u4f53\u91cd\u4e0d\u80fd\u8d85\u8fc7300kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }


                orderData.setWeight(weight);
            }


            // An "fz_gf" extra equal to "fz_gaofang" gives classics flag "p". Any other value, or
            // no extra, gives "f".
            if(!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf"))){
                if(getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {

                    orderData.setIsClassics("p");

                }else {
                    orderData.setIsClassics("f");
                }

            }else {
                orderData.setIsClassics("f");
            }
            orderData.setMobileNo(mobile);
            orderData.setInquiryPrice(inquiryPrice);
        }catch (Exception e){
            String name = nameEdit.getText().toString().trim();
            String sex = etGender.getText().toString().trim();
            String age = ageEdit.getText().toString().trim();
            String mobile = mobileInput.getText().toString().trim();


            if(mobile.isEmpty()){
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u624b\u673a");
                scrollView.scrollTo(0, 0);
                return;
            }else  if (mobile.startsWith("1")) {
                if (mobile.length() != 11) {
                    ToastUtils2.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                    scrollView.scrollTo(0, 0);
                    return;
                }
            } else {
                if (!mobile.startsWith("1")) {
                    if(mobile.length()==8){
                    }else {
                        ToastUtils2.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                        scrollView.scrollTo(0, 0);
                        return;
                    }

                }
            }

            if(name.isEmpty()){
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u59d3\u540d");
                scrollView.scrollTo(0, 0);
                return;
            }else {
                orderData.setMemberName(name);
            }

            if (sex.isEmpty()) {
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u6027\u522b");
                scrollView.scrollTo(0, 0);
                return;
            }
            if("\u672a\u77e5".equals(sex)){
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u6027\u522b");
                scrollView.scrollTo(0, 0);
                return;
            }

            if (sex.equals(Sex.FEMALE.getChName())) orderData.setMemberSex(Sex.FEMALE);
            else orderData.setMemberSex(Sex.MALE);

            if (age.isEmpty()) {
                ToastUtils2.showToast("\u8bf7\u8f93\u5165\u770b\u8bca\u4eba\u5e74\u9f84");
                scrollView.scrollTo(0, 0);
                return;
            }
            if("0".equals(age)||"00".equals(age)){
                ToastUtils2.showToast("\u5e74\u9f84\u4e0d\u80fd\u4e3a0");
                scrollView.scrollTo(0, 0);
                return;
            }
            if (isMonthAge) {
                orderData.setAgeMonth(Integer.parseInt(age));
            } else {
                orderData.setAgeMonth(Integer.parseInt(age) * 12);
            }

            String height = heightEdit.getText().toString().trim();
            String weight = weightEdit.getText().toString().trim();
            if (height.isEmpty()) orderData.setHeight("");
            else {
                if (Integer.parseInt(height) < 25){
                    ToastUtils2.showToast("\u8eab\u9ad8\u4e0d\u80fd\u4f4e\u4e8e25cm");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if (Integer.parseInt(height) > 250){
                    ToastUtils2.showToast("\u8eab\u9ad8\u4e0d\u80fd\u8d85\u8fc7250cm");
                    scrollView.scrollTo(0, 0);
                    return;
                }else {
                    orderData.setHeight(height);
                }
            }
            if (weight.isEmpty()) orderData.setWeight("");
            else {
                if (Integer.parseInt(weight) < 2){
                    ToastUtils2.showToast("\u4f53\u91cd\u4e0d\u80fd\u4f4e\u4e8e2kg");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if (Integer.parseInt(weight) > 300){
                    ToastUtils2.showToast("\u4f53\u91cd\u4e0d\u80fd\u8d85\u8fc7300kg");
                    scrollView.scrollTo(0, 0);
                    return;
                }

                orderData.setWeight(weight);
            }
        }


        // join the uploaded image names, skipping the placeholder entries
        StringBuffer stringBuffer = new StringBuffer();
        for (int j = 0; j < imageList.size(); j++) {
            if(!"\u6dfb\u52a0".equals(imageList.get(j))&&!"\u793a\u4f8b".equals(imageList.get(j))) {
                String name = imageList.get(j);
                stringBuffer.append(name + ",");
            }
        }
        String diagnosisImg = "";
        // Drops the trailing comma, so "a.jpg,b.jpg," becomes "a.jpg,b.jpg". If only placeholder
        // entries are present, diagnosisImg stays "".
        if (stringBuffer.length() - 1 >= 0) diagnosisImg = stringBuffer.substring(0, stringBuffer.length() - 1).toString();
        sickState.setDiagnosisImg(diagnosisImg);

        // A flat fee zeroes both the percent and the fee. Otherwise the fee is decoctCount*100, so
        // 3 gives 300, and the percent defaults to 40.
        if(!isFlatFee){
            orderData.setTreatmentPercent(treatmentPercent);
            orderData.setTreatmentFee(decoctCount*100);
        }else {
            orderData.setTreatmentPercent(0);
            orderData.setTreatmentFee(0);
        }


        // An empty allergy field is written as "", which clears any earlier value. Of the
        // sickState texts, only pastSick is cleared the same way. Empty description, diagnosis and
        // examination fields keep whatever those setters last held.
        String s = allergyInput.getText().toString().trim();
        if(!TextUtils.isEmpty(s)) {
            if (EmojiUtils.containsEmoji(s)){
                ToastUtils2.showToast("\u8fc7\u654f\u5386\u53f2\u5185\u5bb9\u4e0d\u80fd\u5305\u542b\u8868\u60c5\u7b26\u53f7");
                // Case-note failures scroll to y 1500, while patient-field failures scroll to the
                // top.
                scrollView.scrollTo(0, 1500);
                return;
            }
            orderData.setAllergic(s);
        }else{
            orderData.setAllergic("");
        }

        String s3 = allergyEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(s3)) {
            if (EmojiUtils.containsEmoji(s3)){
                ToastUtils2.showToast("\u75c5\u60c5\u5185\u5bb9\u4e0d\u80fd\u5305\u542b\u8868\u60c5\u7b26\u53f7");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setBewrite(s3);
        }

        String s2 = diagnosisEdit2.getText().toString().trim();
        if(!TextUtils.isEmpty(s2)) {
            if (EmojiUtils.containsEmoji(s2)){
                ToastUtils2.showToast("\u8bca\u65ad\u5185\u5bb9\u4e0d\u80fd\u5305\u542b\u8868\u60c5\u7b26\u53f7");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setDiagnosis(s2);
        }

        String s4 = pastSickEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(s4)) {
            if (EmojiUtils.containsEmoji(s4)){
                ToastUtils2.showToast("\u65e2\u5f80\u53f2\u4e0d\u80fd\u5305\u542b\u8868\u60c5\u7b26\u53f7");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setPastSick(s4);
        }else {
            sickState.setPastSick("");
        }

        String s5 = examinationInput.getText().toString().trim();
        if(!TextUtils.isEmpty(s5)) {
            if (EmojiUtils.containsEmoji(s5)){
                ToastUtils2.showToast("\u897f\u533b\u68c0\u67e5\u4e0d\u80fd\u5305\u542b\u8868\u60c5\u7b26\u53f7");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setExamination(s5);
        }

       if(checkMedicine){
           checkMedicineStock(checkMedicine);
       }else{
            // This is the same object as orderData, not a copy.
            ClassicalOrderResponse.DataBean dataBean = orderData;
            // This local list shadows the field of the same name. this.prescription is used below
            // for the single bean.
            List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescription = new ArrayList<>();

            prescription.addAll(prescriptionList);
            // The field object itself, so setList and setDecoctMedicine below change
            // this.prescription.
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = this.prescription;
            // no saved prescriptions: build one from the selected medicines
            if (prescription.size() < 1) {
                // With no saved prescriptions and no selected medicines, the method returns
                // without any message.
                if (medicineList2.size() > 0) {
                    List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
                    if(medicineList2.size()>0) {
                        for (GetAllMedicineResponse.DataBean i : medicineList2) {
                            ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                            listBean.setId(i.getId());
                            listBean.setKind(i.getKind());
                            listBean.setMedicineNum(i.getMedicinalNum());
                            listBean.setMedicineName(i.getName());
                            listBean.setOverTip(i.getOverTip());
                            listBean.setPrice(i.getPrice());
                            listBean.setUnit(i.getUnit());
                            listBean.setOverSign(i.getIs_over_sign());
                            listBean.setHandle(i.getHandle());
                            listBean.setReverseIds(i.getReverseIds());
                            list.add(listBean);
                        }
                        prescriptionsBean.setList(list);
                    }



                    // decoctMedicine is set to "y" unless the "fz_gf" extra is "fz_gaofang". In
                    // that case it is left as it was.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf"))) {
                        if (getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {

                        } else {
                            prescriptionsBean.setDecoctMedicine("y");
                        }
                    } else {
                        prescriptionsBean.setDecoctMedicine("y");
                    }
                    prescription.add(prescriptionsBean);
                }else {
                    return;
                }
            }


           try {
               // The local copy taken above still holds this entry, so the preview receives it. On
               // an empty list the exception is swallowed.
               prescriptionList.remove(0);
           }catch (Exception e){

           }

            dataBean.setSickState(sickState);
            dataBean.setPrescriptions(prescription);
            // The preview is opened with the order under "dataBean" and "isClass" set to "y".
            Intent i = new Intent(this, ClassicalPrescriptionPreviewActivity.class);
            i.putExtra("dataBean", dataBean);
            i.putExtra("isClass", "y");
            startActivity(i);

        }
    }
    private EditText eysText;
    private TextView labelText;
    private TextView summaryText;

    /**
     * Validates the form and copies each accepted value into prescription. It returns true only
     * when every check passes. Fields are written as checks pass, so a false return can leave
     * prescription partly updated. Any exception thrown inside, such as a non-numeric count in the
     * plaster path, is logged and turns into false with no toast.
     */
    private boolean checkPrescriptionInput() {
        try {
            if (medicineList2 != null && medicineList2.size() > 0) {//判断所选的线上药物库中是否有药品

                // 配药时间
                if (maleRadio.isChecked()) {
                    if ("".equals(customDoseInput.getText().toString().trim())) {
                        prescription.setPlanHandle("0");
                        ToastUtils2.show("请输入配药时间");
                        // Scroll targets are fixed vertical offsets within scrollView.
                        scrollView.scrollTo(0, 2700);
                        return false;

                    }else {
                        prescription.setPlanHandle(customDoseInput.getText().toString().trim());

                    }
                } else {
                    prescription.setPlanHandle("0");
                }

                String day = addressInput.getText().toString().trim();//获取次数
                String eysText = this.eysText.getText().toString().trim();
                String dose = this.doseCountInput.getText().toString().trim();//服用ml数
                String doctorInput = this.doctorInput.getText().toString().trim();


                // Only the exact extra "fz_gaofang" selects the plaster path. A missing or
                // different "fz_gf" extra is treated as non-plaster.
                if (TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) ||
                        !getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {//非膏方
                    if (TextUtils.isEmpty(eysText)) {
                        // A missing handle type is reported as a missing dose and stops
                        // validation, so the type checks below are never reached without one.
                        if (prescription.getHandleType() == null) {
                            ToastUtils2.show("请输入服用剂量");
                            scrollView.scrollTo(0, 2700);
                            return false;
                        }
                        if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                            ToastUtils2.show("请输入每剂服用次数");
                        } else {
                            ToastUtils2.show("请输入每天服用次数");
                        }
                        scrollView.scrollTo(0, 2700);
                        return false;
                    }
                    try {
                        // The per-day count must be within 1 to 10. A non-numeric entry clears the
                        // field so the user retypes it.
                        int a = Integer.parseInt(eysText);
                        if (a <= 0) {
                            ToastUtils2.show("每天剂量不能为0");
                            scrollView.scrollTo(0, 2700);
                            return false;
                        } else if (a > 10) {
                            ToastUtils2.show("每天不能超过10次");
                            scrollView.scrollTo(0, 2700);
                            return false;
                        }
                        prescription.setTreatmentPer(a);

                    } catch (Exception e) {
                        ToastUtils2.show("每天几次药输入不合法，请重新输入");
                        this.eysText.setText("");
                        scrollView.scrollTo(0, 2700);
                        return false;
                    }


                    if (prescription.getHandleType().equals(MedicinalType.liquid)) {

                        if (TextUtils.isEmpty(day)) {
                            scrollView.scrollTo(0, addressInput.getScrollY());
                            scrollView.scrollTo(0, 2700);
                            ToastUtils2.show("请输入处方剂数");
                            return false;
                        } else {
                            try {
                                int a = Integer.parseInt(day);
                                // currentPosition is the minimum number of doses for a liquid
                                // prescription. With currentPosition 3, an entry of 2 is rejected.
                                if (a < currentPosition) {
                                    ToastUtils2.show("处方中汤剂" + currentPosition + "剂起做");
                                    return false;
                                }
                                prescription.setTreatmentNum(a);
                            } catch (Exception e) {
                                // a non-numeric count leaves the treatment number unchanged
                            }
                        }

                        if (TextUtils.isEmpty(dose)) {
                            ToastUtils2.show("请输入服用ml数");
                            return false;
                        } else {
                            try {
                                int a = Integer.parseInt(dose);
                                if (a <= 0) {
                                    ToastUtils2.show("请输入每天几次药");
                                    scrollView.scrollTo(0, 2700);
                                    return false;
                                }
                                prescription.setDose(a);

                            } catch (Exception e) {
                                ToastUtils2.show("每天剂量输入不合法，请重新输入");
                                this.doseCountInput.setText("");
                                scrollView.scrollTo(0, 2700);
                                return false;
                            }
                        }


                        if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                            if (TextUtils.isEmpty(day)) {
                                scrollView.scrollTo(0, addressInput.getScrollY());
                                scrollView.scrollTo(0, 2700);
                                ToastUtils2.show("请输入处方剂数");
                                return false;
                            } else {
                                try {
                                    int a = Integer.parseInt(day);
                                    prescription.setTreatmentNum(a);

                                } catch (Exception e) {
                                    // a non-numeric count leaves the treatment number unchanged
                                }
                            }

                            if (TextUtils.isEmpty(dose)) {
                                ToastUtils2.show("请输入服用ml数");
                                return false;
                            } else {
                                try {
                                    int a = Integer.parseInt(dose);
                                    if (a <= 0) {
                                        ToastUtils2.show("请输入每天几次药");
                                        scrollView.scrollTo(0, 2700);
                                        return false;
                                    }
                                    prescription.setDose(a);

                                } catch (Exception e) {
                                    ToastUtils2.show("每天剂量输入不合法，请重新输入");
                                    this.doseCountInput.setText("");
                                    scrollView.scrollTo(0, 2700);
                                    return false;
                                }
                            }


                            if (TextUtils.isEmpty(doctorInput)) {
                                ToastUtils2.show("请输入每天服用剂数");
                                return false;

                            } else {
                                try {
                                    int gs = Integer.parseInt(doctorInput);
                                    if (gs <= 0) {
                                        ToastUtils2.show("请输入每天几次药");
                                        scrollView.scrollTo(0, 2700);
                                        return false;
                                    }
                                    // The per-day dose count may not exceed the total count. With
                                    // a total of 7, 2 per day passes, while a total of 1 with 2
                                    // per day is rejected. A non-numeric total reaches this parse
                                    // because the earlier parse failures were swallowed. That
                                    // lands in the catch below, which clears doctorInput rather
                                    // than addressInput.
                                    if (!TextUtils.isEmpty(day) && Integer.parseInt(day) < gs) {
                                        ToastUtils2.show("计量错误，每天计量不能大于总剂量");
                                        scrollView.scrollTo(0, 2700);
                                        return false;
                                    }
                                    if (gs > 10) {
                                        ToastUtils2.show("每天不能超过10剂");
                                        scrollView.scrollTo(0, 2700);
                                        return false;
                                    }
                                    prescription.setEveryDayAgent(gs);
                                } catch (Exception e) {
                                    ToastUtils2.show("每天剂量输入不合法，请重新输入");
                                    this.doctorInput.setText("");
                                    scrollView.scrollTo(0, 2700);
                                    return false;
                                }
                            }
                        }


                    }
                } else {//膏方
                    // Plaster totals are bucketed by catalogue kind. Kind 1 goes to dai, 2 to
                    // manitol and 7 to jia. Kind 3 counts as mannose for packaging a or c and as
                    // justCan otherwise. Other non-empty kinds besides 0 and 5 add nothing. pfhv
                    // is never increased, so it always adds 0.
                    if (prescription.getHandleType().equals(MedicinalType.plaster)) {   //判断膏方的代糖加糖数量
                        int justCan = 0;
                        Iterator<GetAllMedicineResponse.DataBean> it = medicineList2.iterator();
                        int jia = 0;
                        int dai = 0;
                        int manitol = 0;
                        int mannose = 0;
                        int pfhv = 0;
                        while (it.hasNext()) {
                            GetAllMedicineResponse.DataBean dd = it.next();
                            // Price and kind are refreshed from allMedicineList by id before
                            // bucketing, so the classification uses the catalogue kind rather than
                            // whatever the selected item carried.
                            for (GetAllMedicineResponse.DataBean dataBean : allMedicineList) {
                                if (dd.getId() == dataBean.getId()) {
                                    dd.setPrice(dataBean.getPrice());
                                    dd.setKind(dataBean.getKind());
                                }
                            }
                            if (dd.getKind() != null && !dd.getKind().equals("0") && !dd.getKind().equals("5")) {
                                if (dd.getKind().equals("1")) {
                                    dai += dd.getMedicinalNum();
                                } else if (dd.getKind().equals("2")) {
                                    manitol += dd.getMedicinalNum();
                                } else if (dd.getKind().equals("7")) {
                                    jia += dd.getMedicinalNum();
                                } else if (dd.getKind().equals("3")) {
                                    if ("a".equals(prescription.getDecoctMedicine()) || "c".equals(prescription.getDecoctMedicine())) {
                                        mannose += dd.getMedicinalNum();
                                    } else {
                                        justCan += dd.getMedicinalNum();
                                    }
                                }
                            } else {
                                // Items with kind 0, 5 or null are weighted by id. Four ids use
                                // fixed multipliers: two units of id 239 add 50 and two of id 1857
                                // add 30. Any other id adds its plain amount when the kind is 0 or
                                // 5, and nothing when the kind is null.
                                if (dd.getId() == 238) {
                                    justCan += dd.getMedicinalNum() * 20;
                                } else if (dd.getId() == 239) {
                                    justCan += dd.getMedicinalNum() * 25;
                                } else if (dd.getId() == 1857) {
                                    justCan += dd.getMedicinalNum() * 15;
                                } else if (dd.getId() == 2527) {
                                    justCan += dd.getMedicinalNum() * 15;
                                } else if ("0".equals(dd.getKind()) || "5".equals(dd.getKind())) {
                                    justCan += dd.getMedicinalNum();
                                }
                            }
                        }


                        // For packaging a or c the weighted total must reach currentPosition
                        // grams. With currentPosition 500, a total of 480 is rejected.
                        if ("a".equals(prescription.getDecoctMedicine()) || "c".equals(prescription.getDecoctMedicine())) {
                            int total = justCan + jia + dai + manitol + pfhv + mannose;
                            int all = 0 + total;
                            if (all < currentPosition) {
                                ToastUtils2.show("膏方起始量为" + currentPosition + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 2600);
                                return false;
                            }

                        }

                        if (TextUtils.isEmpty(day)) {
                            scrollView.scrollTo(0, addressInput.getScrollY());
                            scrollView.scrollTo(0, 2700);
                            ToastUtils2.show("请输入次数");
                            return false;
                        } else {
                            // parseInt is not guarded here. A non-numeric count goes straight to
                            // the outer catch, which returns false without a toast.
                            prescription.setTreatmentPer(Integer.parseInt(day));
                        }

                        // For plaster, doctorInput supplies the dose. When it is empty, packaging
                        // a and b are rejected, c gets one agent per day, and other codes are left
                        // to the packaging check below.
                        if (!TextUtils.isEmpty(doctorInput)) {
                            prescription.setDose(Integer.parseInt(doctorInput));
                        } else {
                            if ("a".equals(prescription.getDecoctMedicine()) || "b".equals(prescription.getDecoctMedicine())) {
                                scrollView.scrollTo(0, this.eysText.getScrollY());
                                ToastUtils2.show("请选择克数");
                                scrollView.scrollTo(0, 2700);
                                return false;
                            }
                            if ("c".equals(prescription.getDecoctMedicine())) {
                                prescription.setEveryDayAgent(1);
                            }

                        }

                        // Packaging codes e, d, n, y, null and empty are all rejected. The
                        // constant-first equals calls and the null test placed before equals("")
                        // keep a null code from throwing.
                        if ("e".equals(prescription.getDecoctMedicine()) || "d".equals(prescription.getDecoctMedicine()) || "n".equals(prescription.getDecoctMedicine()) || "y".equals(prescription.getDecoctMedicine()) || prescription.getDecoctMedicine() == null || prescription.getDecoctMedicine().equals("")) {
                            ToastUtils2.show("请选择膏方包装方式");
                            scrollView.scrollTo(0, 2500);
                            return false;
                        } else {
                            // Packaging a or c also needs at least one item whose refreshed kind
                            // is 1.
                            if ("a".equals(prescription.getDecoctMedicine()) || "c".equals(prescription.getDecoctMedicine())) {
                                Iterator<GetAllMedicineResponse.DataBean> it1 = medicineList2.iterator();
                                int qifang = 0;
                                while (it1.hasNext()) {
                                    GetAllMedicineResponse.DataBean dd = it1.next();
                                    for (GetAllMedicineResponse.DataBean dataBean : allMedicineList) {
                                        if (dd.getId() == dataBean.getId()) {
                                            dd.setPrice(dataBean.getPrice());
                                            dd.setKind(dataBean.getKind());
                                        }
                                    }
                                    if (dd.getKind() != null && dd.getKind().equals("1")) {
                                        qifang++;
                                    }
                                }
                                if (qifang == 0) {
                                    ToastUtils2.show("请添加糖/代糖");
                                    scrollView.scrollTo(0, 2400);
                                    return false;
                                }
                            } else if ("b".equals(prescription.getDecoctMedicine())) {
                                // Packaging b with an empty timeShow, or one containing "~",
                                // always opens AddMedicineActivity for adjustment. Otherwise
                                // timeShow must parse as an int, and the manitol, dai and jia sums
                                // must lie in its area. A non-numeric value without "~" throws and
                                // ends in the outer catch.
                                if (TextUtils.isEmpty(prescription.getTimeShow()) || prescription.getTimeShow().contains("~")) {
                                    KeyboardUtils.hideCurrentKeyboard(this);
                                    Intent intent = new Intent();
                                    intent.putExtra("medicineList", (Serializable) medicineList2);
                                    intent.putExtra("prescriptionRequest", prescription);
                                    intent.putExtra("memberNo", memberNo);
                                    intent.putExtra("addType", "openToday");
                                    intent.putExtra("particlesType", "药材库");
                                    intent.putExtra("areaNo", areaNo);
                                    intent.setClass(this, AddMedicineActivity.class);
                                    if (prescriptionKindsList != null) {
                                        intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKindsList);
                                    }
                                    if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) &&
                                            getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {//膏方
                                        intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                                        intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    } else {//汤剂
                                        intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
                                    }
                                    ToastUtils2.showWithContext(this, "依据切片膏常规制作要求，需调整辅料用量");
                                    startActivityForResult(intent, 11);
                                    // Returning false keeps the form from being accepted while the
                                    // adjustment screen is open under request code 11.
                                    return false;
                                } else if (!MedicineUtils.isPointInArea(Integer.parseInt(prescription.getTimeShow()), manitol, dai, jia)) {//范围外
                                    KeyboardUtils.hideCurrentKeyboard(this);
                                    Intent intent = new Intent();
                                    intent.putExtra("medicineList", (Serializable) medicineList2);
                                    intent.putExtra("prescriptionRequest", prescription);
                                    intent.putExtra("memberNo", memberNo);
                                    intent.putExtra("addType", "openToday");
                                    intent.putExtra("particlesType", "药材库");
                                    intent.putExtra("areaNo", areaNo);
                                    intent.setClass(this, AddMedicineActivity.class);
                                    if (prescriptionKindsList != null) {
                                        intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKindsList);
                                    }
                                    if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) &&
                                            getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {//膏方
                                        intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                                        intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    } else {//汤剂
                                        intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
                                    }
                                    ToastUtils2.showWithContext(this, "依据切片膏常规制作要求，需调整辅料用量");
                                    startActivityForResult(intent, 11);
                                    return false;
                                }
                            }
                        }
                    }
                }


                // An empty diet is stored as "无" rather than left blank.
                if (TextUtils.isEmpty(diet)) {
                    prescription.setDiet("无");
                } else {
                    prescription.setDiet(diet);
                }

                // Advice is trimmed and limited to 40 characters. An empty entry stores an empty
                // string, so a previous value is cleared.
                String advice = this.birthInput.getText().toString().trim();
                if (!TextUtils.isEmpty(advice)) {
                    if (advice.length() <= 40) {
                        prescription.setTreatment(advice);
                    } else {
                        ToastUtils2.show("医嘱不能超过40个字符");
                        scrollView.scrollTo(0, 3000);
                        return false;
                    }

                } else {
                    prescription.setTreatment("");
                }
                // Follows the same 40-character rule as the advice, and an empty entry also clears
                // the stored remark.
                String extra = this.doctorRemarkEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(extra)) {
                    if (extra.length() <= 40) {
                        prescription.setDoctorRemark(extra);
                    } else {
                        ToastUtils2.show("备注不能超过40个字符");
                        scrollView.scrollTo(0, 3000);
                        return false;
                    }
                } else {
                    prescription.setDoctorRemark("");
                }


                // The take time is not trimmed, and an empty field leaves any earlier value in
                // prescription unchanged.
                String takeString = etTakeTime.getText().toString();
                if (!"".equals(takeString)) {
                    prescription.setTake(takeString);
                }

            } else {
                ToastUtils2.show("请获取处方");
                return false;
            }
        } catch (Exception e) {
            Logger.info("wwwwwww", e.toString());
            return false;
        }

        return true;
    }
    private RadioButton doubleRadio;
    private TextView infoText;
    private TextView birthdayLabel;
    private TextView genderValue;
    private TextView expressLabel;

    private String partnerType;   // 类型
    private TextView footerPhoneText;
    private TextView everydayText;
    private TextView totalLabel;
    private TextView courseValue;
    private TextView ageLabelText;
    private TextView footerLabel;
    private TextView noteText;
    private TextView hourPeiyaoText;
    private TextView conditionRecordText;
    private String inquiryId;
    private TextView ageLabel2;
    private MedicineTypeAdapter itemAdapter;
    private TextView imageCountLabel;
    private TextView genderValueView;
    //诊金交易状态
    private TextView consultFeeStatusText;
    private TextView expandButton;
    private ImageView showMoneyIcon;    // eye icon of iv_show (amounts shown or hidden)
    private TextView courseTextView;
    private LinearLayout followUpListLayout;
    private TextView allergyValue;
    private TextView voucherNameText;
    private int pos = 0;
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
                        Integer percent = MainActivity.doctorInfo.getPrescriptionPercent();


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
                        Integer percent = MainActivity.doctorInfo.getDirectPercent();
                        for (int i = 0; i <= percent; i += 5) {
                            this.percentOptions.add(i + "%");
                        }
                        this.colorIds = new int[this.percentOptions.size()];

                    }

                    voucherLayout.setVisibility(View.VISIBLE);
                } else {
                    if (this.percentOptions != null && this.percentOptions.size() == 0) {
                        Integer percent = MainActivity.doctorInfo.getThirdPercent();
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


    /**
     * Marks each herb over its dose limit with over sign "2" (a limit of 0 or less means none), so
     * calculateTotals flags the whole prescription, then refreshes the totals.
     */
    private void setOverQuatityData() {
        for (GetAllMedicineResponse.DataBean medicine : medicineList2) {
            if (medicine.getOverquatity() > 0 && medicine.getMedicinalNum() > medicine.getOverquatity()) {
                medicine.setIs_over_sign("2");
            }
        }
        calculateTotals();
    }

    private TextView addPrescriptionText;
    private ImageView editMedicineListIcon;
    private ImageView diagnosisImage1DeleteIcon;
    private TextView plasterCButton;
    private TextView plasterBButton;
    private TextView allergyLabel;
    private ImageView allergyArrowIcon;
    private TextView feeLabelTitle;
    private TextView packHintText;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewItem;
    private TextView ellipsizeLabel;
    private EditText doctorEdit;
    private EditText noteEdit;
    private TextView backLabel;
    private List<MedicinalTypeItem> dataItem = new ArrayList<>();
    /**
     * Read as cents by formatCentsToYuan and added to inquiryPrice for the total.
     */
    private int herbTotal = 0;
    /**
     * Starts at 1. It is overwritten only when the count field holds a parseable number.
     */
    private int numberOfPrescribing = 1;
    /**
     * Reset to 0 before the picture chooser opens from the "添加" entry.
     */
    /**
     * 1 routes returned images to the eye slot, 2 to the tongue slot, and any other value to the
     * case picture list.
     */
    // 选中图片类型标记  0 == 默认类型   1 == 眼部图片   2 == 舌象图片
    /**
     * Decides where an uploaded picture goes: 1 is the eye picture, 2 the tongue picture, anything
     * else the multi-picture list.
     */
    private int imageTypeFlag = 0;

    /**
     * Wires every click target to onClick and adds the text watchers that correct input and keep
     * the price and count fields current. The adapters and views must already exist when this
     * runs.
     */
    private void initListeners() {
        tongueImage.setOnClickListener(this);
        ivPhotoTwo.setOnClickListener(this);
        allergyArrowIcon.setOnClickListener(this);
        addressArrowIcon.setOnClickListener(this);

        diagnosisArrowIcon.setOnClickListener(this);
        diagnosisImage1DeleteIcon.setOnClickListener(this);
        countLabel.setOnClickListener(this);
        ageUnitLayout.setOnClickListener(this);
        hintText.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        diagnosisServiceText.setOnClickListener(this);
        ageLabel.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        doctorEdit.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        ageUnitArrowIcon.setOnClickListener(this::onClick);

        cbAutoFill.setOnClickListener(this::onClick);
        dosageContainer.setOnClickListener(this);
        addPrescriptionText.setOnClickListener(this);
        followUpListLayout.setOnClickListener(this);

        allergyLabelText.setOnClickListener(this);

        etTakeTime.setOnClickListener(this);
        dietInput.setOnClickListener(this);
        doseCountInput.setOnClickListener(this);

        editMedicineListIcon.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        maleRadio.setOnClickListener(this);
        singleRadio.setOnClickListener(this);
        heightArrowIcon.setOnClickListener(this);
        accountIcon.setOnClickListener(this);
        phoneLabel.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        allergyLabel.setOnClickListener(this);
        plasterBButton.setOnClickListener(this);
        plasterCButton.setOnClickListener(this);
        doctorInput.setOnClickListener(this);

        weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    // Keeps one digit after the dot: "12.34" has its dot at 2 and 2 + 2 < 5, so it
                    // becomes "12.3". The setText reruns this watcher, and the shorter text is
                    // left alone.
                    if (posDot + 2 < temp.length()) {
                        temp = temp.substring(0, posDot + 2);
                        weightEdit.setText(temp);
                        weightEdit.setSelection(temp.length());
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        imageAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                if ("添加".equals(imageList.get(position))) {  // 点击添加
                    KeyboardUtils.hideCurrentKeyboard(FYPrescribingActivity.this);
                    if (AuthUtils.isLoginRequired(MainActivity.docInfoResponse, FYPrescribingActivity.this)) {
                        return;
                    }
                    // The list holds up to eight photos plus the "添加" and "示例" entries, so ten
                    // items means eight photos are already there.
                    if (imageList.size() == 10) {
                        ToastUtils2.showToast("最多支持八张图片");
                        return;
                    }
                    imageTypeFlag = 0;
                    showChoosePicDialog();
                } else if ("示例".equals(imageList.get(position))) {
                    Intent intent = new Intent(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                } else {  //点击图片 放大预览
                    // The preview gets only real image paths. Both marker strings are removed from
                    // a copy, so imageList keeps them.
                    List<String> drawImgList = new ArrayList<>();
                    drawImgList.addAll(imageList);
                    drawImgList.remove("添加");
                    drawImgList.remove("示例");
                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", (ArrayList<String>) drawImgList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {
                // The count drops the marker entries from the size. If "添加" was gone because the
                // list was full, it is put back before the last item. The count is read before
                // that insert, so one marker is subtracted, not two.
                imageList.remove(position);
                boolean flag = false;

                for (String item : imageList
                ) {
                    if (item.equals("添加")) {
                        flag = true;
                    }
                }
                if (!flag) {
                    // Example: "示例" and eight photos, one removed, leaves eight items. The label
                    // then shows (7/8), and "添加" makes nine items.
                    imageCountLabel.setText("(" + (imageList.size() - 1) + "/8)");
                    imageList.add(imageList.size() - 1, "添加");
                } else {
                    imageCountLabel.setText("(" + (imageList.size() - 2) + "/8)");
                }

                imageAdapter.notifyDataSetChanged();
            }
        });


        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumStr = s.toString().trim();
                // genderName holds the last number sent to fillPatientByMobile. Skipping a repeat
                // keeps the lookup from running again when the text is reset to the same number.
                if (phoneNumStr.equals(genderName)) {
                    return;
                }
                // Lookup runs only for an 11-digit number starting with "1" or an 8-digit number
                // not starting with "1". Other lengths do nothing.
                if (phoneNumStr.length() == 11) {
                    if (phoneNumStr.startsWith("1")) {
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        fillPatientByMobile(phoneNumStr);
                        genderName = phoneNumStr;
                        KeyboardUtils.hideKeyboardFromView(mobileInput, FYPrescribingActivity.this);
                    }
                } else if (phoneNumStr.length() == 8 && !phoneNumStr.startsWith("1")) {
                    PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                    genderName = phoneNumStr;
                    fillPatientByMobile(phoneNumStr);
                    KeyboardUtils.hideKeyboardFromView(mobileInput, FYPrescribingActivity.this);
                }
            }


        });

        diagnosisEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String returnStr = s.toString();
                // Caps the fee at 2000, e.g. "2500" becomes "2000". The setText reruns this
                // watcher on the capped text, so this pass returns early.
                if (MedicineUtils.parseFloatOrDefault(returnStr, 0) > 2000) {
                    diagnosisEdit.setText("2000");
                    ToastUtils2.showToast("诊金不得超过2000");
                    diagnosisEdit.setSelection(diagnosisEdit.getText().toString().length());
                    return;
                }
                // A zero or unparseable fee refreshes the labels here with herbTotal alone. The
                // parse and refresh below still run.
                if (MedicineUtils.parseFloatOrDefault(returnStr, 0) == 0) {
                    inquiryPrice = 0;
                    confirmLabel.setText("¥" + MedicineUtils.formatCentsToYuan(herbTotal));
                    genderValueView.setText("¥" + "0");
                    backLabel.setText("¥" + MedicineUtils.formatFloatCents(inquiryPrice + herbTotal));
                }
                // A leading dot becomes "0." with the cursor after it. "0.00" is cut back to
                // "0.0", so the fee can't be written as a run of zeros.
                if (returnStr.startsWith(".")) {
                    diagnosisEdit.setText("0.");
                    diagnosisEdit.setSelection(2);
                } else if (returnStr.startsWith("0.00")) {
                    String cutStr = "0.0";
                    diagnosisEdit.setText(cutStr);
                    diagnosisEdit.setSelection(cutStr.length());
                } else if (returnStr.contains(".") && (returnStr.length() - returnStr.indexOf(".") - 1 > 2)) {
                    int pos = returnStr.indexOf(".");
                    returnStr = returnStr.substring(0, pos + 2 + 1);
                    diagnosisEdit.setText(returnStr);
                    diagnosisEdit.setSelection(returnStr.length());
                } else if (!TextUtils.isEmpty(returnStr)) {
                    genderValueView.setText("¥" + MedicineUtils.formatTwoDecimals(Float.parseFloat(returnStr)));
                } else {
                    genderValueView.setText("¥" + "0");
                }

                try {
                    // Yuan to cents, e.g. "12.34" gives about 1234. Empty or unparseable text,
                    // such as ".", throws and leaves the fee at 0.
                    float price = Float.parseFloat(returnStr) * 100;
                    inquiryPrice = price;
                } catch (Exception e) {
                    inquiryPrice = 0;
                }
                refreshPriceDisplay();
            }
        });

        ageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A lone "0" is cleared. Any other non-empty age checks cbAutoFill and empty text
                // unchecks it, so the box follows whether an age is present.
                if ("0".equals(s.toString())) {
                    ageInput.setText("");
                } else {
                    if (!s.toString().equals("")) {
                        cbAutoFill.setChecked(true);
                    } else {
                        cbAutoFill.setChecked(false);
                    }
                }
            }
        });

        customDoseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!s.toString().equals("")) {
                    try {
                        // Values up to 60 select maleRadio over singleRadio. Anything larger drops
                        // the last typed character, e.g. "65" becomes "6". Non-numeric text and
                        // values too large for an int throw, and the exception is ignored.
                        if (Integer.parseInt(s.toString()) <= 60) {
                            maleRadio.setChecked(true);
                            singleRadio.setChecked(false);
                        } else {
                            customDoseInput.setText(s.toString().substring(0, s.length() - 1));
                            customDoseInput.setSelection(customDoseInput.getText().toString().length());
                        }

                    } catch (Exception e) {
                    }
                }
            }
        });

        itemAdapter.setOnTypeSelectListener(new MedicineTypeAdapter.OnTypeSelectListener() {
        });

        decoctAdapter.setListener(new DecoctAdapter.OnDecoctSelectListener() {
            @Override
            public void onDecoctSelected(int position) {
                // Single choice: every method is cleared before the tapped one is marked.
                for (int i = 0; i < decoctItemList.size(); i++) {
                    decoctItemList.get(i).setSelect(false);
                }
                decoctItemList.get(position).setSelect(true);

                // "c" fixes the per-dose amount at 1 包 and sets everyDayAgent to 1. The input is
                // locked and its click handler removed. Clearing addressInput reruns its watcher.
                if ("c".equals(decoctItemList.get(position).getDecoct())) {
                    countView.setText("");
                    prescription.setTimeShow("");
                    packHintText.setText("(每包约为20克)");
                    prescription.setDecoctMedicine("c");
                    prescription.setDecoctMedicineCN("流浸膏");
                    remarkLabel.setText(",每次");
                    doctorInput.setEnabled(false);
                    doctorInput.setFocusable(false);
                    doctorInput.setText("1");
                    prescription.setEveryDayAgent(1);
                    doctorInput.setOnClickListener(null);
                    unitText.setText("包");
                    decoctLabel.setText(",约用");
                    addressInput.setText("");
                    estimateLayout.setVisibility(View.VISIBLE);
                } else if ("b".equals(decoctItemList.get(position).getDecoct())) {
                    countView.setText("");
                    packHintText.setText("");
                    prescription.setTimeShow("");
                    prescription.setDecoctMedicine("b");
                    prescription.setDecoctMedicineCN("切片膏");
                    remarkLabel.setText(",每次");
                    doctorInput.setEnabled(false);
                    doctorInput.setFocusable(false);
                    doctorInput.setText("20");
                    doctorInput.setOnClickListener(null);
                    unitText.setText("克");
                    decoctLabel.setText(",约用");
                    addressInput.setText("");
                    estimateLayout.setVisibility(View.GONE);
                    prescription.setDose(20);
                } else if ("a".equals(decoctItemList.get(position).getDecoct())) {
                    countView.setText("");
                    packHintText.setText("");
                    prescription.setTimeShow("");
                    prescription.setDecoctMedicine("a");
                    prescription.setDecoctMedicineCN("罐装膏");
                    remarkLabel.setText(",每次");

                    doctorInput.setEnabled(true);
                    doctorInput.setFocusable(true);
                    doctorInput.setText("");
                    doctorInput.setOnClickListener(FYPrescribingActivity.this);
                    unitText.setText("克");
                    decoctLabel.setText(",约用");
                    addressInput.setText("");
                    estimateLayout.setVisibility(View.VISIBLE);
                }
                decoctAdapter.notifyDataSetChanged();
            }
        });


        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String dataStr = s.toString();
                // Only when the "fz_gf" extra is "fz_gaofang" does this field drive
                // computeDecoctionDosage. Otherwise it sets the prescription count.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                    if ("0".equals(dataStr)) {
                        addressInput.setText("");
                        decoctLabel.setText(",约用");
                    } else {
                        computeDecoctionDosage();
                    }
                } else {
                    // A count of "0" is cleared rather than used.
                    if ("0".equals(dataStr)) {
                        addressInput.setText("");
                    } else if (!TextUtils.isEmpty(dataStr)) {
                        try {
                            // With cbAutoFill checked, the count is mirrored into ageInput. Its
                            // watcher then keeps the box checked, because the text is not empty.
                            if (cbAutoFill.isChecked()) {
                                ageInput.setText(s);
                            }
                            // A count that fails to parse leaves numberOfPrescribing and the
                            // follow-up list unchanged, but totals are still recalculated.
                            numberOfPrescribing = Integer.parseInt(dataStr);
                            refreshReturnVisit();
                        } catch (Exception e) {

                        }
                        calculateTotals();
                    }
                }

            }
        });
        KeyboardUtils.bindEditTextFocus(this, nameEdit);
        KeyboardUtils.bindEditTextFocus(this, allergyInput);
        KeyboardUtils.bindEditTextFocus(this, allergyEdit);
        KeyboardUtils.bindEditTextFocus(this, doctorRemarkEdit);

        KeyboardUtils.bindEditTextFocus(this, diagnosisEdit2);
        KeyboardUtils.bindEditTextFocus(this, examinationInput);
        KeyboardUtils.bindEditTextFocus(this, birthInput);
        KeyboardUtils.bindEditTextFocus(this, noteEdit);
    }
  private AppointmentDialog medicineChooser;
  private TextView tvDiscount;
  private TextView tvDiscountCount;
  private RecyclerView epitopeRecycler;
  private EditText mEdtInputMobile;
  private TextView priceLabel;
  private TextView tvReservationTip;
  private MedicinalTypeItem tempItem;

  /**
   * Fills each prescription's medicines from the medicine library, builds one warning entry per
   * prescription, and then either shows a warning dialog or submits the order. The order is
   * submitted directly only when no entry needs showing.
   */
  private void submitPrescription2() {
    List<AutographResponse.DataBean> autographList = new ArrayList<>(); // 所有处方的提示列表

    // When the medicine library has not loaded, no warnings are built at all, and the order goes
    // straight to submission.
    if (allMedicineList != null) {
      // 用药品库数据补全处方药物的价格、相反药物和用量上限
      for (ClassicalOrderResponse.DataBean.PrescriptionsBean parentBean : orderData.getPrescriptions()) {
        if (parentBean.getList() == null) {
          continue;
        }

        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> prescriptionItemList = parentBean.getList();
        for (int j = 0; j < prescriptionItemList.size(); j++) {
          for (int k = 0; k < allMedicineList.size(); k++) {
            // This loop does not stop at the first match, so if the library holds the same id
            // twice, the last match wins.
            if (prescriptionItemList.get(j).getId() == allMedicineList.get(k).getId()) {
              prescriptionItemList.get(j).setPrice(allMedicineList.get(k).getPrice());
              prescriptionItemList.get(j).setReverseIds(allMedicineList.get(k).getReverseIds());
              prescriptionItemList.get(j).setOverQuatity(allMedicineList.get(k).getOverquatity());
              prescriptionItemList.get(j).setOverTip(allMedicineList.get(k).getOverTip());
              // The name is replaced only when it is empty or is not one of the library's aliases.
              // For example, with aliases "A#B#C" and the name "A" or "B", the name stays. With
              // the name "X", it becomes "A", the first alias.
              if (TextUtils.isEmpty(prescriptionItemList.get(j).getMedicineName()) || !allMedicineList.get(k).getAllAlias().contains(prescriptionItemList.get(j).getMedicineName())) {
                if (allMedicineList.get(k).getAllAlias().contains("#")) {
                  String[] arr = allMedicineList.get(k).getAllAlias().split("#");
                  prescriptionItemList.get(j).setMedicineName(arr[0]);
                } else {
                  prescriptionItemList.get(j).setMedicineName(allMedicineList.get(k).getAllAlias());
                }
              }
            }
          }
        }
      }

      // 判断处方是否有需要提示的药物
      for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
        ClassicalOrderResponse.DataBean.PrescriptionsBean parentBean = orderData.getPrescriptions().get(i);
        // A prescription whose is_over_sign is "2" gets no entry, so it can never trigger a
        // dialog.
        if ("2".equals(parentBean.getIs_over_sign())) {
          continue;
        }
        AutographResponse.DataBean data = new AutographResponse.DataBean();
        data.setTit("处方" + (i + 1));
        String isShowType = "";  // 1 相反或超量药物  2 仅超过提示量药物
        String overMedicineTip = ""; // 超过提示量药物拼接
        String overQuantityTip = ""; // 超量药物拼接
        String tipContent = ""; // 相反药物拼接
        for (int j = 0; j < parentBean.getList().size(); j++) {
          ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean = parentBean.getList().get(j);
          if (!TextUtils.isEmpty(bean.getReverseIds())) {
            // Starting at j + 1 reports each pair once, from the earlier item's side. A pair is
            // found only if the earlier item lists the later one as reverse.
            for (int k = j + 1; k < parentBean.getList().size(); k++) {
              ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean2 = parentBean.getList().get(k);
              // The id is wrapped in commas so that id 1 does not match inside ",12,". The reverse
              // list must therefore have commas around every id, including the first and last.
              String targetStr = "," + bean2.getId() + ",";
              if (bean.getReverseIds().contains(targetStr)) {
                tipContent = tipContent + (bean.getMedicineName() + "和" + bean2.getMedicineName() + "、");
                isShowType = "1";
              }
            }
          }

          // A limit of 0 or below means no limit is set.
          if (bean.getOverQuatity() > 0 && bean.getMedicineNum() > bean.getOverQuatity()) {
            overQuantityTip = overQuantityTip + (bean.getMedicineName() + "     " + bean.getMedicineNum() + bean.getUnit() + "、");
            isShowType = "1";
          }

          // The softer "over the tip amount" check applies only to liquid prescriptions.
          if (MedicinalType.liquid.getChName().equals(parentBean.getHandleType().getChName())) {
            if (bean.getOverTip() > 0 && bean.getMedicineNum() > bean.getOverTip()) {
              overMedicineTip = overMedicineTip + (bean.getMedicineName() + "     " + bean.getMedicineNum() + bean.getUnit() + "、");
              // Type "1" outranks "2". Once a reverse pair or overdose is found, a tip-only
              // finding cannot downgrade it.
              if (!"1".equals(isShowType)) {
                isShowType = "2";
              }
            }
          }
        }
        data.setIsShowType(isShowType);
        data.setOverQuantityTip(overQuantityTip);
        data.setOverMedicineTip(overMedicineTip);
        data.setTipContent(tipContent);

        autographList.add(data);
      }
    }

    List<AutographResponse.DataBean> isShowList = new ArrayList<>(); // 需要展示的列表
    boolean isShowEfficacy = false; // 是否有相反或超量药物
    boolean isShowOverEpitope = false; // 是否有超过提示量的药物
    for (AutographResponse.DataBean bean : autographList) {
      if ("1".equals(bean.getIsShowType())) {
        isShowList.add(bean);
        isShowEfficacy = true;
      }

      if ("2".equals(bean.getIsShowType())) {
        isShowList.add(bean);
        isShowOverEpitope = true;
      }
    }

    // Integer.parseInt throws if the inquiry id is not purely numeric.
    if (!TextUtils.isEmpty(inquiryId)) {
      orderData.setInquiryId(Integer.parseInt(inquiryId));
    }
    if (templateId != null) {
      orderData.setTemplateId(templateId);
    }
    if (answer != null) {
      orderData.setAnswer(answer);
    }
    // Any type "1" entry sends the whole list, including type "2" entries, to the protocol dialog
    // instead of the plain list dialog.
    if (isShowEfficacy) {
      showMedicineProtocolDialog(isShowList);
    } else if (isShowOverEpitope) {
      // In this dialog, cancel means "submit anyway" and confirm only closes it so the doctor can
      // edit.
      DialogUtils.showAutographListDialog(mContext, isShowList, new DialogUtils.AlertListener() {
        @Override
        public void onConfirm(AlertDialog a) {
          a.dismiss();
        }

        @Override
        public void onCancel(AlertDialog a) {
          // An existing order is updated and a new one created. The two endpoints reply with
          // different response classes.
          if (existingOrder != null) {
            getDataFromServer("https://api.clinic.example:8443/api/record/update", orderData, BaseResponse.class, true, tvSubmit);
          } else {
            getDataFromServer("https://api.clinic.example:8443/api/record/create", orderData, BaseStringResponse.class, true, tvSubmit);
          }
        }

        @Override
        public void onDismiss() {

        }
      });
    } else {
      if (existingOrder != null) {
        getDataFromServer("https://api.clinic.example:8443/api/record/update", orderData, BaseResponse.class, true, tvSubmit);
      } else {
        getDataFromServer("https://api.clinic.example:8443/api/record/create", orderData, BaseStringResponse.class, true, tvSubmit);
      }
    }
  }

  private void showTakeTimeDialog() {
    List<String> monthList = new ArrayList<>(5);
    monthList.add("饭前一小时服用");
    monthList.add("饭后一小时服用");
    monthList.add("空腹服用");
    monthList.add("晨起服用");
    monthList.add("自定义");

    medicineDialog = new ServiceSelectDialog(((Activity) mContext), R.style.transparentFrameWindowStyle,
        new ServiceSelectDialog.DialogResultListener() {

          @Override
          public void onValueSelected(String value) {
            etTakeTime.setText(value);
          }
        }, monthList, "外", "");
  }

  private void initReservationDialog() {
    medicineChooser = new AppointmentDialog(FYPrescribingActivity.this, R.style.transparentFrameWindowStyle, reservationList, new AppointmentDialog.AppointmentListener() {
      @Override
      public void onItemSelected(int position) {
        medicineChooser.dismiss();
        ReservationResponse.DataBean bean = new ReservationResponse.DataBean();

        bean = reservationList.get(position);
        if (bean != null) {
          // Choosing a paid reservation locks the fee field to the amount already paid. It also
          // marks the channel as "inquiry", which updateTotalFee uses to leave the fee out of the
          // total.
          isNegativeTotal = true;
          diagnosisEdit.setFocusable(false);
          diagnosisEdit.setFocusableInTouchMode(false);
          diagnosisEdit.setText(MedicineUtils.formatCentsToYuan(bean.inquiryPrice));
          diagnosisMoneyTitleText.setText("已交诊金");
          genderValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
          genderValueView.setTextColor(getResources().getColor(R.color.black9));
          consultFeeStatusText.setText("已交诊金");
          orderData.setInquiryPrice(bean.inquiryPrice);
          orderData.setInquiryNo(bean.inquiryNo);
          orderData.setChannelType("inquiry");
        }
      }

      @Override
      public void onCancel() {
        // Leaving the reservation dialog resets both flags and recomputes the totals. The channel
        // type and the fee already set on orderData are left as they are.
        isDecoctMode = false;
        isNegativeTotal = false;
        genderValueView.getPaint().setFlags(0);
        genderValueView.setTextColor(getResources().getColor(R.color.payMoneyColor));
        diagnosisMoneyTitleText.setText("补充诊金");
        calculateTotals();
      }
    });

  }

  // 更新处方药费和合计
  private void updateTotalFee() {
    // The total is rebuilt from zero on every call, adding getPicture() × zfNum for each
    // prescription. For example, 1250 with zfNum "7" adds 8750. A null zfNum counts as zero, and a
    // non-numeric one throws.
    herbTotal = 0;
    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription : prescriptionList2) {
      if (prescription.getZfNum() != null) {
        herbTotal += prescription.getPicture() * Integer.parseInt(prescription.getZfNum());
      }
    }

    // inquiryPrice is a float, so 200050 / 100 = 2000.5 exceeds 2000, and the display is capped at
    // 200000. Only this label is capped; the edit field and the total use the raw value.
    if (inquiryPrice / 100 > 2000) {
      genderValueView.setText(MedicineUtils.formatCentsToYuan(200000));
    } else {
      genderValueView.setText(MedicineUtils.formatFloatCents(inquiryPrice));
    }
    diagnosisEdit.setText(MedicineUtils.formatFloatCents(inquiryPrice));
    priceLabel.setText("¥" + MedicineUtils.formatCentsToYuan(herbTotal));
    // For a reservation that is already paid, the total shows only the herb cost.
    if ("inquiry".equals(orderData.getChannelType())) {
      backLabel.setText("¥" + MedicineUtils.formatCentsToYuan(herbTotal));
    } else {
      backLabel.setText("¥" + MedicineUtils.formatFloatCents(inquiryPrice + herbTotal));
    }
  }

  /**
   * Phone, name and age are always locked or unlocked together.
   */
  private void setInputsEnabled(boolean isEnable) {
    mEdtInputMobile.setFocusableInTouchMode(isEnable);
    mEdtInputMobile.setFocusable(isEnable);
    mEdtInputMobile.setEnabled(isEnable);
    nameEdit.setFocusableInTouchMode(isEnable);
    nameEdit.setFocusable(isEnable);
    nameEdit.setEnabled(isEnable);
    ageEdit.setFocusableInTouchMode(isEnable);
    ageEdit.setFocusable(isEnable);
    ageEdit.setEnabled(isEnable);
  }

  private void showLiquidDoseDialog() {

    List<String> itemList = new ArrayList<>();
    // Dose options come from every liquid kind's comma-separated doseItem, concatenated in the
    // order the kinds are listed.
    if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
      for (int i = 0; i < prescriptionKindsList.size(); i++) {
        if (MedicinalType.liquid == prescriptionKindsList.get(i).getHandleType() && !TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
          itemList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
        }
      }
    }

    // These fallback choices are used only when the server provides none.
    if (itemList.size() == 0) {
      itemList.add("50");
      itemList.add("100");
      itemList.add("150");
      itemList.add("200");
    }

    showDialog(new SelectDialog.OnItemSelectListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
          case 0:
            doseCountInput.setText(itemList.get(0));
            break;
          case 1:
            doseCountInput.setText(itemList.get(1));
            break;
          case 2:
            doseCountInput.setText(itemList.get(2));
            break;
          case 3:
            doseCountInput.setText(itemList.get(3));
            break;
        }
      }
    }, itemList);
  }

  // 选择性别dialog
  private void showGenderDialog() {
    List<String> mStrList = new ArrayList<>();
    mStrList.add("男");
    mStrList.add("女");

    showDialog(new SelectDialog.OnItemSelectListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
          case 0:
            etGender.setText("男");
            break;
          case 1:
            etGender.setText("女");
            break;
        }
      }
    }, mStrList);
  }

  private void showDiagnosisRequiredDialog() {
    DialogUtils.showAlertDialog(this, "根据国家法律规定，请填写诊断", "去填写", null, new DialogUtils.AlertListener() {
      @Override
      public void onConfirm(AlertDialog a) {
        a.dismiss();
        // Scrolls to the top so the diagnosis field is visible before it takes focus.
        scrollView.scrollTo(0, 0);
        diagnosisEdit2.setFocusableInTouchMode(true);
        diagnosisEdit2.requestFocus();
        showKeyboard(diagnosisEdit2);
      }

      @Override
      public void onCancel(AlertDialog a) {
        a.dismiss();
      }

      @Override
      public void onDismiss() {

      }
    });
  }

  private void showPlasterDoseDialog(String type) {
    List<String> itemList = new ArrayList<>();
    if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
      for (int i = 0; i < prescriptionKindsList.size(); i++) {
        if (MedicinalType.plaster == prescriptionKindsList.get(i).getHandleType() && !TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
          itemList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
        }
      }
    }

    // Type "a" adds a 40 option, but only when falling back to the defaults.
    if (itemList.size() == 0) {
      itemList.add("10");
      itemList.add("20");
      if ("a".equals(type)) {
        itemList.add("40");
      }
    }

    showDialog(new SelectDialog.OnItemSelectListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        doctorInput.setText(itemList.get(position));
        // Server-provided dose items must be integers, or parseInt throws. The dose must be set
        // before computeDecoctionDosage, which recomputes from it.
        prescription.setDose(Integer.parseInt(itemList.get(position)));
        computeDecoctionDosage();
      }
    }, itemList);
  }

    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> medicineTypePriceMap;
    // 用药类型
    private MedicinalType medicinalType;

    //优惠卷
    /**
     * 采用的优惠券
     **/
    private VoucherResponse.DataBean appliedVoucher = null;
    private TextView subtotalText;
    private TextView addressLabel;
    private TextView prescriptionPriceText;
    private TextView noVoucherText;

    private float voucherMoney = 0;

    private String appliedVoucherType = "";
    //剂数
    private int prescriptionCount = 1;
    private int discountedFee = 0;

    private void refreshPriceDisplay() {

        if (percentOptions != null && percentOptions.size() > 0) {
            // 各比例对应的价格
            for (int i = 0; i < percentOptions.size(); i++) {
                // The first option is always priced at zero; colorIds must be at least as long as
                // percentOptions.
                if (i == 0) {
                    colorIds[i] = 0;
                } else {
                    // Every option after the first must contain "%" with an integer before it, or
                    // this throws. Example: checkedCount 1234, "40%", prescriptionCount 2 gives
                    // 493.6 × 2 = 987.2, rounded up to 988.
                    double v = checkedCount * Integer.parseInt(percentOptions.get(i).substring(0, percentOptions.get(i).indexOf("%"))) / 100f;
                    colorIds[i] = (int) Math.ceil(v * prescriptionCount);
                }
            }
            formattedPrices.clear();
            for (int i = 0; i < percentOptions.size(); i++) {
                formattedPrices.add("¥" + ((int) Math.ceil(Double.parseDouble(PriceUtils.centsToYuan(colorIds[i])))));
            }
        }

        extraFee = checkedCount * prescriptionCount;
        String itemFormattedPrice = PriceUtils.formatPrice(extraFee);
        double roundedCount = checkedCount * treatmentPercent / 100f;
        decoctCount = (int) Math.ceil(prescriptionCount * roundedCount);

        discountedFee = (int) Math.ceil(roundedCount * prescriptionCount);
        // Only one of decoctCount and discountedFee keeps the rounded value; the other is zeroed,
        // depending on isFlatFee.
        if (isFlatFee) {
            decoctCount = 0;
            discountedFee = (int) Math.ceil(Double.parseDouble(PriceUtils.centsToYuan(discountedFee)));
        } else {
            decoctCount = (int) Math.ceil(Double.parseDouble(PriceUtils.centsToYuan(decoctCount)));
            discountedFee = 0;
        }
        if (treatmentPercent == 0) {
            addressLabel.setText("¥".concat("0.00"));
        } else
            addressLabel.setText("¥".concat(PriceUtils.formatMoney(decoctCount)));
        ageUnitName = PriceUtils.formatMoney(decoctCount);


        String s = itemFormattedPrice.replaceAll("¥", "");
        String s1 = genderValueView.getText().toString().replaceAll("¥", "");
        String s2 = consultFeeStatusText.getText().toString().trim();
        // Once the consultation fee is paid, it no longer counts toward the total.
        if (s2.equals("已交诊金")) {
            s1 = "0.00";
        }


        // For the "fz_gaofang" extra, the decoction fee is always zero.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
            decoctionFeeText.setText("¥".concat("0.00"));
            decoctFee = decoctionFeeText.getText().toString().replaceAll("¥", "");
        } else {
            if (extraFee > 0) {
                // Ten percent of diagnosisServiceFee × 100, rounded up, then multiplied by the
                // prescription count. Example: 12.34 gives 123.4, rounded to 124; with 2
                // prescriptions this is 248.
                double ceil = Math.ceil(diagnosisServiceFee * 100 * 0.1);
                decoctFee = PriceUtils.centsToYuan((int) Math.ceil(ceil * prescriptionCount));
            } else {
                decoctionFeeText.setText("¥".concat("0.00"));
                decoctFee = decoctionFeeText.getText().toString().replaceAll("¥", "");
            }
        }

        String fyfy;
        if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
            // decoctCount is a whole number here, so it is multiplied by 100 to match the scale of
            // extraFee.
            fyfy = PriceUtils.formatPrice(extraFee + decoctCount * 100);
        } else {
            double ceil = Math.ceil(diagnosisServiceFee * 100 * 0.1);
            fyfy = PriceUtils.formatPrice(extraFee + decoctCount * 100 + ((int) Math.ceil(ceil)) * prescriptionCount);
        }

        prescriptionPriceText.setText("¥".concat(fyfy));


        //使用了优惠券但药费没有达到使用门槛
        if (appliedVoucher != null) {
            if (!TextUtils.isEmpty(selectedVoucherType)) {
                if (extraFee < appliedVoucher.getThroat()) {
                    appliedVoucher = null;
                    noVoucherText.setVisibility(View.VISIBLE);
                    voucherNameText.setText("");
                    packageTextView.setVisibility(View.GONE);
                    courseTextView.setVisibility(View.VISIBLE);
                    discountText.setText("¥0.00");
                    amountText.setVisibility(View.GONE);
                    voucherMoney = 0;
                    selectedVoucherType = "";
                    orderData.setVoucherMoney(0f);
                    orderData.setVoucherId(-1);
                }
            }
        }
        float totalCount;
        // In this mode the consultation fee is excluded and the amount is shown negated.
        if (isNegativeTotal) {
            // If the drug fee is below the voucher value, both are left out of the payable total
            // instead of being subtracted. totalAmount always keeps every part.
            if (PriceUtils.parseFloat(s, 0) < voucherMoney) {
                totalCount = Float.parseFloat(decoctFee) + Float.parseFloat(ageUnitName);
            } else {
                totalCount = PriceUtils.parseFloat(s, 0) + Float.parseFloat(decoctFee) + Float.parseFloat(ageUnitName) - voucherMoney;
            }
            totalAmount = PriceUtils.parseFloat(s, 0) + Float.parseFloat(decoctFee) + Float.parseFloat(ageUnitName);
            amountText.setText("-¥" + PriceUtils.formatPrice(totalAmount));
        } else {
            if (PriceUtils.parseFloat(s, 0) < voucherMoney) {
                totalCount = PriceUtils.parseFloat(s1, 0) + Float.parseFloat(decoctFee) + Float.parseFloat(ageUnitName);
            } else {
                totalCount = PriceUtils.parseFloat(s, 0) + PriceUtils.parseFloat(s1, 0) + Float.parseFloat(decoctFee) + Float.parseFloat(ageUnitName) - voucherMoney;
            }
            totalAmount = PriceUtils.parseFloat(s, 0) + PriceUtils.parseFloat(s1, 0) + Float.parseFloat(decoctFee) + Float.parseFloat(ageUnitName);
            amountText.setText("¥".concat(PriceUtils.formatPrice(totalAmount)));
        }


        if (extraFee > 0) {
            try {
                // This is reset on every call so a previous processing fee is not carried over. If
                // an exception is thrown, for example a missing price entry, the fee stays 0.
                checkedDiscountIndex = 0;
                PrescriptionKindsMoneyResponse.DataBean dataBean = prescriptionKindsMoneyBeans.get(type);
                if (dataBean.getComputeMode().equals("DOSE")) {
                    // DOSE charges per prescription, while TIMES charges the fee once. Results are
                    // truncated to whole numbers.
                    checkedDiscountIndex = (int) (checkedDiscountIndex + (float) dataBean.getFee() * prescriptionCount / 100);
                } else if (dataBean.getComputeMode().equals("TIMES")) {
                    subtotalText.setText("");
                    checkedDiscountIndex = (int) (checkedDiscountIndex + dataBean.getFee() / 100f);
                } else if (dataBean.getComputeMode().equals("UNIT")) {
                    subtotalText.setText("");
                    if (dataBean.getRoundType().equals("CELL")) {
                        float computeUnit = dataBean.getComputeUnit();
                        int unitCount = (int) Math.ceil(medicineWeight / computeUnit);
                        checkedDiscountIndex = (int) (checkedDiscountIndex + unitCount * dataBean.getFee() / 100f);
                    } else if (dataBean.getRoundType().equals("FLOOR")) {
                        int unitCount = (int) Math.floor(medicineWeight / dataBean.getComputeUnit());
                        checkedDiscountIndex = (int) (checkedDiscountIndex + unitCount * dataBean.getFee() / 100f);
                    } else if (dataBean.getRoundType().equals("COMMON")) {
                        int dataInt = Math.round(medicineWeight / dataBean.getComputeUnit());
                        checkedDiscountIndex = (int) (checkedDiscountIndex + dataInt * dataBean.getFee() / 100f);
                    }
                }
            } catch (Exception e) {
                LogUtils.e("wwwww", e.getMessage());
            }
        } else {
            checkedDiscountIndex = 0;
        }
        totalAmount = totalAmount + checkedDiscountIndex;

        amountText.setText("¥".concat(PriceUtils.formatMoney(totalAmount)));
        decoctMoneyText.setText("¥".concat(PriceUtils.formatMoney(checkedDiscountIndex)));
        // A HANDLE voucher waives the processing fee, so it is shown as a discount and kept out of
        // the payable total.
        if ("HANDLE".equals(appliedVoucherType)) {
            voucherNameText.setText("免加工费¥" + checkedDiscountIndex);
            amountText.setText("¥".concat(PriceUtils.formatMoney(totalAmount)));
            discountText.setText("-¥".concat(PriceUtils.formatMoney(checkedDiscountIndex)));
        } else {
            totalCount += checkedDiscountIndex;
        }

        prescription.setBoidMoney(checkedDiscountIndex);
        //设置显示价格
        backLabel.setText("¥".concat(PriceUtils.formatMoney(totalCount)));
        // The cast applies before the multiplication, so fractional parts are dropped: 123.45
        // becomes 12300.
        orderData.setAllPrescriptionPrice((int) totalCount * 100);

        // The voucher list is refreshed only when there is a drug fee.
        if (extraFee > 0) {
            refreshVoucherList();
        }
    }
    private String patientRemark;
    private TextView timesUnitText;
    private TextView timeConsultView;
    private TextView consultInfoButton;
    private int selectedPosition = 0;
    //图片适配器
    private EditablePictureAdapter imageAdapter;
    private TextView treatmentDaysView;
    private InquiryListAdapter doctorAdapter;   // 历史就诊适配器
    //优惠卷编号
    /**
     * voucherId starts at 0 and becomes -1 once a voucher is cleared. uploadIndex is both the next
     * picture to send and the insert position in imageList.
     */
    private int voucherId = 0;
    private List<FyInquiryAllBean.Data> historyVisits = new ArrayList<>();   // 历史就诊列表

    /**
     * Sets up lists and adapters, chooses the constitution or method list by prescription kind,
     * then fills the form from whichever intent source is present.
     */
    private void initData() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }

        if (MainActivity.doctorInfo != null) {
            inquiryPrice = MainActivity.doctorInfo.getReservationPrice();
            diagnosisEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            // 诊金最多显示2000元
            if (MainActivity.doctorInfo.getReservationPrice() / 100 > 2000) {
                genderValueView.setText(MedicineUtils.formatCentsToYuan(200000));
            } else {
                genderValueView.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            }

            // 设置公开程度
            if (YesAndNo.yes.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                publicLabel.setText("药材名、克数均可见");
                orderData.setIsPublic("1");
            } else if (YesAndNo.no.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                publicLabel.setText("药材名可见，克数不可见");
                orderData.setIsPublic("2");
            } else {
                publicLabel.setText("药材名、克数均不可见");
                orderData.setIsPublic("3");
            }

            // 设置是否回访
            if (MainActivity.doctorInfo.getReturnFlag().equals("n")) {
                cbAutoFill.setChecked(false);
            } else {
                cbAutoFill.setChecked(true);
            }
        }

        ageLabel.setText("预览");

        // The "fz_gaofang" flag selects the nine-item list for plaster prescriptions; anything
        // else, including a missing extra, gets the four-item list. The add order below fixes the
        // display order.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {

            symptomPicker = new MedicinalTypeItem();
            symptomPicker.setName("气虚质");

            tonguePicker = new MedicinalTypeItem();
            tonguePicker.setName("平和质");

            pulsePicker = new MedicinalTypeItem();
            pulsePicker.setName("阴虚质");

            allergyPicker = new MedicinalTypeItem();
            allergyPicker.setName("湿热质");

            historyPicker = new MedicinalTypeItem();
            historyPicker.setName("阳虚质");

            remarkPicker = new MedicinalTypeItem();
            remarkPicker.setName("瘀血质");

            methodPicker = new MedicinalTypeItem();
            methodPicker.setName("痰湿质");

            coursePicker = new MedicinalTypeItem();
            coursePicker.setName("气郁质");

            packagePicker = new MedicinalTypeItem();
            packagePicker.setName("特禀质");

            selectedItems.add(symptomPicker);
            selectedItems.add(tonguePicker);
            selectedItems.add(pulsePicker);
            selectedItems.add(allergyPicker);
            selectedItems.add(historyPicker);
            selectedItems.add(remarkPicker);
            selectedItems.add(methodPicker);
            selectedItems.add(coursePicker);
            selectedItems.add(packagePicker);
        } else {
            symptomPicker = new MedicinalTypeItem();
            symptomPicker.setName("桂枝法");

            tonguePicker = new MedicinalTypeItem();
            tonguePicker.setName("附子法");

            pulsePicker = new MedicinalTypeItem();
            pulsePicker.setName("附桂法");

            allergyPicker = new MedicinalTypeItem();
            allergyPicker.setName("非附桂法");
            selectedItems.add(symptomPicker);
            selectedItems.add(tonguePicker);
            selectedItems.add(pulsePicker);
            selectedItems.add(allergyPicker);
        }
        itemAdapter.notifyDataSetChanged();

        // "添加" and "示例" are placeholder entries that the picture grid keeps at the end; the edit
        // branch rebuilds the list with the same tail.
        imageList = new ArrayList<>();
        imageList.add("添加");
        imageList.add("示例");

        avoidRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        avoidRecyclerView.setItemAnimator(new DefaultItemAnimator());
        imageAdapter = new EditablePictureAdapter(imageList);
        avoidRecyclerView.setAdapter(imageAdapter);
        messageHandler.sendEmptyMessage(3);


        // The list is seeded with one empty entry, so size is 1: one row is visible and the expand
        // button stays hidden. With more than 2 entries only 2 rows show until expanded.
        historyVisits.clear();
        historyVisits.add(new FyInquiryAllBean.Data());

        doctorAdapter = new InquiryListAdapter(historyVisits);
        historicalVisitRecycler.setLayoutManager(new LinearLayoutManager(this));
        if (historyVisits.size() > 2) {
            doctorAdapter.setVisibleCount(2);
        } else {
            doctorAdapter.setVisibleCount(historyVisits.size());
        }

        if (historyVisits.size() > 2) {
            expandButton.setVisibility(View.VISIBLE);
        } else {
            expandButton.setVisibility(View.GONE);
        }
        herbLayout.setVisibility(View.GONE);
        historicalVisitRecycler.setAdapter(doctorAdapter);

        doctorAdapter.setActionListener(new InquiryListAdapter.InquiryActionListener() {
            @Override
            public void onAddFyClicked() {
                // Name, gender and age are checked in that order. The first empty one shows a
                // toast, scrolls to the top and returns without launching the inquiry screen.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtils2.show("姓名不能为空");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if (TextUtils.isEmpty(etGender.getText().toString().trim())) {
                        ToastUtils2.show("性别不能为空");
                        scrollView.scrollTo(0, 0);
                        return;
                    } else {
                        if (TextUtils.isEmpty(ageEdit.getText().toString().trim())) {
                            ToastUtils2.show("年龄不能为空");
                            scrollView.scrollTo(0, 0);
                            return;
                        } else {

                            // Age is sent in months: "3" with 岁 sends 36; with 月 the number is
                            // sent as entered.
                            if (ageTypeText.getText().toString().equals("岁")) {
                                ageInMonths = Integer.parseInt(ageEdit.getText().toString().trim()) * 12;
                            } else {
                                ageInMonths = Integer.parseInt(ageEdit.getText().toString().trim());
                            }

                            // Only "男" or "女" set the sex; any other text keeps the previous value
                            // of patientSymptoms.
                            if (etGender.getText().toString().trim().equals("男")) {
                                patientSymptoms = "MALE";
                            } else if (etGender.getText().toString().trim().equals("女")) {
                                patientSymptoms = "FEMALE";
                            }

                            resultIntent.putExtra("sex", patientSymptoms);
                            resultIntent.putExtra("name", nameEdit.getText().toString().trim());
                            resultIntent.putExtra("agemonth", ageInMonths);
                            resultIntent.putExtra("status", patientRemark);
                            resultIntent.putExtra("templateId", templateId);
                            resultIntent.putExtra("inquiryId", inquiryId);
                            // A known member number makes the phone number optional; without one,
                            // an empty phone field stops the launch.
                            if (!TextUtils.isEmpty(memberNo)) {
                                resultIntent.putExtra("memberNo", memberNo);
                            } else {
                                if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                                    ToastUtils2.show("手机号不能为空");
                                    scrollView.scrollTo(0, 0);
                                    return;
                                } else {
                                    resultIntent.putExtra("mobileNo", genderName);
                                }
                            }
                            // The same "fz_gaofang" flag decides the inquiry type: "plaster" for
                            // it, "fuyang" otherwise.
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                                resultIntent.putExtra("inquiryType", "plaster");
                            } else {
                                resultIntent.putExtra("inquiryType", "fuyang");
                            }
                            resultIntent.setClass(FYPrescribingActivity.this, FyInterrogationActivity.class);
                            // The same resultIntent is reused for every launch, so extras put for
                            // one launch are still present on later ones. 10001 is the request
                            // code for the result.
                            startActivityForResult(resultIntent, 10001);
                        }
                    }
                }
            }

            @Override
            public void onViewDetailClicked(int position) {
                // The visit id is stored as text and parsed to an int for the detail screen.
                resultIntent.putExtra("userOrderId", Integer.parseInt(historyVisits.get(position).getId()));
                resultIntent.setClass(FYPrescribingActivity.this, FyQuestionDetailsActivity.class);
                startActivity(resultIntent);
            }
        });

        medicineRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        medicineRecyclerView.setNestedScrollingEnabled(false);
        medicineAdapter = new PrescriptionContentAdapter(this, medicineList2, true);
        medicineRecyclerView.setAdapter(medicineAdapter);
        medicineRecyclerView.addItemDecoration(new GridDividerDecoration(mContext));
        medicineRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Enlarged text (scale above 1) drops the decoct grid from three columns to two.
        if (textScale > 1.0f) {
            decoctRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            decoctRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        }
        decoctRecycler.setItemAnimator(new DefaultItemAnimator());
        decoctAdapter = new DecoctAdapter(decoctItemList, true);
        decoctRecycler.setAdapter(decoctAdapter);

        // Rejects the whole inserted chunk if any character in it is not an ASCII letter, a digit,
        // or in the CJK range 4E00–9FA5. Returning null keeps the input exactly as typed. Pasting
        // "张三1" is accepted; pasting "张 三" inserts nothing, not just "张三".
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String regex = "[^a-zA-Z\\u4E00-\\u9FA50-9]"; // 正则表达式，匹配不是字母、汉字和数字的字符
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(source);

                if (matcher.find()) {
                    // 找到了不符合条件的字符，返回空字符串
                    return "";
                }

                return null; // 允许输入
            }
        };

        nameEdit.setFilters(new InputFilter[]{inputFilter});

        // The intent sources are exclusive and checked in this order: "修改手机号" status (new
        // inquiry), then "userInf", "userData", and finally "updatePrescriptionSec" (editing an
        // existing order). An intent carrying several extras is handled only by the first match.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("status")) && getIntent().getStringExtra("status").equals("修改手机号")) {
            patientRemark = "新问诊单";
            setInputsEnabled(true);
            ageTypeText.setOnClickListener(this);
            etGender.setOnClickListener(this);

            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                diagnosisLabel.setText("剂      型:     膏方");
                dosageLabel.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                frequencyLabel.setText("每天");
                timesUnitText.setText("次");
                everydayText.setText(",每次");
                unitText.setText("包");
                decoctLabel.setText(",约用");
                dayCountEdit.setVisibility(View.GONE);
                ciText.setText("天");
                decoctLayout.setVisibility(View.GONE);
                // A new plaster prescription defaults to type "c", counted in 包, with the "c"
                // button highlighted.
                prescription.setDecoctMedicine("c");
                plasterCButton.setBackgroundResource(R.drawable.shape_login_btn);
                plasterCButton.setTextColor(mContext.getResources().getColor(R.color.white));
            }


        } else if (getIntent().getSerializableExtra("userInf") != null) {
            setInputsEnabled(false);
            // A chosen member fixes identity: inputs are locked and the form is filled from the
            // member's phone number. Anything not FEMALE counts as MALE.
            selectedMember = (UserListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("userInf");
            memberNo = selectedMember.getMemberNo();
            fillPatientByMobile(selectedMember.getMobileNo());
            if (selectedMember.getSex() == Sex.FEMALE) {
                patientSymptoms = "FEMALE";
            } else {
                patientSymptoms = "MALE";
            }
            answer = getIntent().getStringExtra("content");
        } else if (getIntent().getSerializableExtra("userData") != null) {
            patientRemark = "问诊单";
            setInputsEnabled(false);
            // The boolean read here is not kept.
            getIntent().getBooleanExtra("type", false);
            inquiryDetail = (UserInquiryDetailsRes.DataBean) getIntent().getSerializableExtra("userData");

            // An inquiry record locks the inputs and carries its member, template and inquiry ids
            // into later launches. Sex stays unset when the record has none.
            memberNo = inquiryDetail.menberNo;
            fillPatientByMobile(inquiryDetail.mobileNo);

            if (inquiryDetail.sex != null) {
                if (inquiryDetail.sex.equals("FEMALE")) {
                    patientSymptoms = "FEMALE";
                } else {
                    patientSymptoms = "MALE";
                }
            }

            memberNo = inquiryDetail.menberNo;
            answer = inquiryDetail.answer;
            templateId = inquiryDetail.templateId;
            inquiryId = inquiryDetail.inquiryId;

            accountIcon.setVisibility(View.GONE);
            phoneLabel.setVisibility(View.GONE);
            ivHelp.setVisibility(View.GONE);
            clearPhoneButton.setVisibility(View.GONE);


        } else if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
            existingOrder = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");

            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                diagnosisLabel.setText("剂      型:     膏方");
                ciText.setText("天");
                dosageLabel.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                decoctLayout.setVisibility(View.GONE);

                // Plaster decoct type: "a" leaves the dose per use editable in 克; "b" locks it and
                // forces everyDayAgent to 1; "c" locks it, shows "1" and uses 包 as the unit. Types
                // a and b show the stored dose instead. An empty type leaves all of these controls
                // untouched.
                if (!TextUtils.isEmpty(existingOrder.getPrescriptions().get(0).getDecoctMedicine())) {
                    frequencyLabel.setText("每天");
                    timesUnitText.setText("次");

                    if ("c".equals(existingOrder.getPrescriptions().get(0).getDecoctMedicine())) {
                        doctorInput.setText("1");
                    } else {
                        doctorInput.setText(existingOrder.getPrescriptions().get(0).getDose() + "");
                    }

                    if (existingOrder.getPrescriptions().get(0).getDecoctMedicine().equals("a")) {
                        prescription.setDecoctMedicine("a");
                        prescription.setEveryDayAgent(existingOrder.getPrescriptions().get(0).getEveryDayAgent());
                        allergyLabel.setBackgroundResource(R.drawable.shape_login_btn);
                        allergyLabel.setTextColor(mContext.getResources().getColor(R.color.white));
                        plasterBButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                        plasterBButton.setTextColor(mContext.getResources().getColor(R.color.black3));
                        plasterCButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                        plasterCButton.setTextColor(mContext.getResources().getColor(R.color.black3));
                        everydayText.setText(",每次");
                        doctorInput.setEnabled(true);
                        doctorInput.setFocusable(true);
                        doctorInput.setOnClickListener(this);
                        unitText.setText("克");
                        decoctLabel.setText(",约用");
                    } else if (existingOrder.getPrescriptions().get(0).getDecoctMedicine().equals("b")) {
                        prescription.setDecoctMedicine("b");
                        allergyLabel.setBackgroundResource(R.drawable.shape_prescription_gary);
                        allergyLabel.setTextColor(mContext.getResources().getColor(R.color.black3));
                        plasterBButton.setBackgroundResource(R.drawable.shape_login_btn);
                        plasterBButton.setTextColor(mContext.getResources().getColor(R.color.white));
                        plasterCButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                        plasterCButton.setTextColor(mContext.getResources().getColor(R.color.black3));
                        everydayText.setText(",每次");
                        doctorInput.setEnabled(false);
                        doctorInput.setFocusable(false);
                        doctorInput.setOnClickListener(null);
                        prescription.setEveryDayAgent(1);
                        prescription.setTimeShow(existingOrder.getPrescriptions().get(0).getTimeShow());
                        unitText.setText("克");
                        decoctLabel.setText(",约用");
                    } else if (existingOrder.getPrescriptions().get(0).getDecoctMedicine().equals("c")) {
                        prescription.setDecoctMedicine("c");
                        allergyLabel.setBackgroundResource(R.drawable.shape_prescription_gary);
                        allergyLabel.setTextColor(mContext.getResources().getColor(R.color.black3));
                        plasterBButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                        plasterBButton.setTextColor(mContext.getResources().getColor(R.color.black3));
                        plasterCButton.setBackgroundResource(R.drawable.shape_login_btn);
                        plasterCButton.setTextColor(mContext.getResources().getColor(R.color.white));
                        everydayText.setText(",每次");
                        doctorInput.setEnabled(false);
                        doctorInput.setFocusable(false);
                        doctorInput.setOnClickListener(null);
                        unitText.setText("包");
                        decoctLabel.setText(",约用");
                    }
                }

            }


            setInputsEnabled(false);
            accountIcon.setVisibility(View.GONE);
            phoneLabel.setVisibility(View.GONE);
            clearPhoneButton.setVisibility(View.GONE);
            // From here orderData is the order passed in, not the fresh object. Later setters
            // (setIsPublic, setVoucherId, setVoucherThroat…) write into that passed order. The
            // isPublic chosen from doctor info above is replaced by the order's own value.
            orderData = existingOrder;

            memberNo = orderData.getMemberNo();
            answer = orderData.getAnswer();
            // A zero inquiry id is treated as absent here.
            if (orderData.getInquiryId() != 0) {
                inquiryId = String.valueOf(orderData.getInquiryId());
            }
            if (!TextUtils.isEmpty(orderData.getPartnerNo())) {
                areaNo = orderData.getPartnerNo();
            }

            if (!TextUtils.isEmpty(orderData.getMobileNo())) {
                fillPatientByMobile(orderData.getMobileNo());
            }

            if (orderData.getMemberSex() == Sex.FEMALE) {
                patientSymptoms = "FEMALE";
            } else {
                patientSymptoms = "MALE";
            }

            dialogTitle = "看诊详情";
            // diagnosisImg is a comma-separated list shown against a maximum of 8. "添加" (add) is
            // appended only while fewer than 8 images exist, and "示例" is always last. For example,
            // two entries show (2/8) and give [img1, img2, 添加, 示例].
            if (orderData.getSickState().getDiagnosisImg() != null && !orderData.getSickState().getDiagnosisImg().equals("")) {
                try {
                    if (imageList != null && imageList.size() > 0) {
                        imageList.clear();
                    }
                    imageList.addAll(Arrays.asList(orderData.getSickState().getDiagnosisImg().split(",")));
                    imageCountLabel.setText("(" + imageList.size() + "/8)");
                    if (imageList.size() != 8) {
                        imageList.add("添加");
                    }
                    imageList.add("示例");
                } catch (Exception e) {
                    imageList.add(orderData.getSickState().getDiagnosisImg());
                }
                imageAdapter.notifyDataSetChanged();
            }
            // 眼部图片
            if (orderData.getSickState().getEyeImg() != null && !TextUtils.isEmpty(orderData.getSickState().getEyeImg())) {
                MedicineUtils.loadImageWithPlaceholder(addressArrowIcon, orderData.getSickState().getEyeImg());
                eyeCountText.setText("(1/1)");
                diagnosisImage1DeleteIcon.setVisibility(View.VISIBLE);
            }
            // 舌头图片
            if (orderData.getSickState().getTongueImg() != null && !TextUtils.isEmpty(orderData.getSickState().getTongueImg())) {
                MedicineUtils.loadImageWithPlaceholder(tongueImage, orderData.getSickState().getTongueImg());
                tongueCountText.setText("(1/1)");
                allergyArrowIcon.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(orderData.getMobileNo())) {
                mobileInput.setText(orderData.getMobileNo());
            }
            ageInMonths = orderData.getAgeMonth();
            if (!TextUtils.isEmpty(orderData.getMemberName())) {
                nameEdit.setText(orderData.getMemberName());
            }
            if (!TextUtils.isEmpty(orderData.getTemplateId())) {
                templateId = orderData.getTemplateId();
            }

            // Converts stored months to the displayed unit. 0 leaves the field blank with 岁. Up to
            // 24 months is shown as months, so 18 gives "18 月". Above 24, years are rounded up: 30
            // gives 30/12 = 2 remainder 6, shown as 3 岁; 36 gives exactly 3 岁.
            if (ageInMonths == 0) {
                ageTypeText.setText("岁");
                ageEdit.setText("");
            } else {
                if (ageInMonths <= 24) {
                    isMonthAge = true;
                    ageTypeText.setText("月");
                    ageInYears = ageInMonths;
                    ageEdit.setText(String.valueOf(ageInYears));
                } else {
                    ageTypeText.setText("岁");
                    if (ageInMonths % 12 == 0) {
                        ageInYears = ageInMonths / 12;
                    } else {
                        ageInYears = ageInMonths / 12 + 1;
                    }
                    ageEdit.setText(String.valueOf(ageInYears));
                }
            }
            // After this, ageInMonths holds the number as displayed, in whichever unit ageTypeText
            // now shows, not necessarily months.
            ageInMonths = Integer.parseInt(ageEdit.getText().toString().trim());
            memberNo = orderData.getMemberNo();
            inquiryId = String.valueOf(orderData.getInquiryId());
            etGender.setText(orderData.getMemberSex() == Sex.FEMALE ? Sex.FEMALE.getChName() : Sex.MALE.getChName());
            heightEdit.setText(orderData.getHeight());
            weightEdit.setText(orderData.getWeight());
            pastSickEdit.setText(orderData.getPastSick());
            allergyInput.setText(orderData.getAllergic());
            if (orderData.getPrescriptions() != null) {
                medicineList2.clear();
                // Medicines from every prescription in the order are flattened, in order, into the
                // single list the grid shows.
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean bean : orderData.getPrescriptions()) {
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean medicineBean : bean.getList()) {
                        GetAllMedicineResponse.DataBean tempBean = new GetAllMedicineResponse.DataBean();
                        tempBean.setId(medicineBean.getId());
                        tempBean.setName(medicineBean.getMedicineName());
                        tempBean.setMedicinalNum(medicineBean.getMedicineNum());
                        tempBean.setUnit(medicineBean.getUnit());
                        tempBean.setPrice(medicineBean.getPrice());
                        tempBean.setHandle(medicineBean.getHandle());
                        medicineList2.add(tempBean);
                    }
                }
            }
            medicineAdapter.notifyDataSetChanged();

            // The fee section is shown only when at least one medicine was loaded.
            if (medicineList2 != null && medicineList2.size() > 0) {
                feeContainer.setVisibility(View.VISIBLE);
            }

            // A plan value other than null or "0" fills the custom dose field; otherwise the
            // single option is selected instead.
            if (orderData.getPrescriptions().get(0).getPlanHandle() != null
                    && !orderData.getPrescriptions().get(0).getPlanHandle().equals("0")) {
                customDoseInput.setText(orderData.getPrescriptions().get(0).getPlanHandle());
            } else {
                singleRadio.setChecked(true);
                maleRadio.setChecked(false);
            }
            // 设置处方的公开程度
            if (orderData.getIsPublic() != null) {
                if (orderData.getIsPublic().equals("2")) {
                    orderData.setIsPublic("2");
                    publicLabel.setText("药材名可见、克数不可见");
                } else if (orderData.getIsPublic().equals("1")) {
                    orderData.setIsPublic("1");
                    publicLabel.setText("药材名、克数均可见");
                } else {
                    orderData.setIsPublic("3");
                    publicLabel.setText("药材名、克数均不可见");
                }
            }
            // 设置是否回访及回访次数
            if (orderData.getReturnVisit() != 0) {
                cbAutoFill.setChecked(true);
                ageInput.setText(orderData.getReturnVisit() + "");
            } else {
                cbAutoFill.setChecked(false);
                ageInput.setText("");
            }
            // 设置诊断费用
            if (existingOrder.getInquiryPrice() / 100f > 2000) {
                genderValueView.setText(MedicineUtils.formatCentsToYuan(200000));
            } else {
                genderValueView.setText(MedicineUtils.formatFloatCents(existingOrder.getInquiryPrice()));
            }
            // inquiryPrice still holds the doctor-info value here, or 0 without doctor info. It is
            // reassigned from the order only in the branch just below.
            diagnosisEdit.setText(MedicineUtils.formatFloatCents(inquiryPrice));
            // 设置诊断费用是否可编辑
            if (!TextUtils.isEmpty(orderData.getInquiryNo())) {
                diagnosisEdit.setFocusable(false);
                diagnosisEdit.setFocusableInTouchMode(false);
                genderValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                diagnosisMoneyTitleText.setText("已交诊金");
                consultFeeStatusText.setText("已交诊金");
                genderValueView.setTextColor(getResources().getColor(R.color.black9));
                inquiryPrice = existingOrder.getInquiryPrice();
            } else {
                inquiryPrice = orderData.getInquiryPrice();
            }
            // 设置剂数
            doseCountInput.setText(orderData.getPrescriptions().get(0).getDose() + "");
            if (!TextUtils.isEmpty(orderData.getPrescriptions().get(0).getTreatment())) {
                birthInput.setText(orderData.getPrescriptions().get(0).getTreatment());
            }
            //  处方备注
            if (!TextUtils.isEmpty(orderData.getPrescriptions().get(0).getDoctorRemark())) {
                doctorRemarkEdit.setText(orderData.getPrescriptions().get(0).getDoctorRemark());
            }
            // For plaster the shared field shows treatmentPer and the day-count field is hidden.
            // Otherwise it shows treatmentNum, which also becomes prescriptionCount.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                addressInput.setText(orderData.getPrescriptions().get(0).getTreatmentPer() + "");
                dayCountEdit.setVisibility(View.GONE);
            } else {
                addressInput.setText(existingOrder.getPrescriptions().get(0).getTreatmentNum() + "");
                prescriptionCount = existingOrder.getPrescriptions().get(0).getTreatmentNum();
                doctorInput.setText(orderData.getPrescriptions().get(0).getEveryDayAgent() + "");
                dayCountEdit.setText(orderData.getPrescriptions().get(0).getTreatmentPer() + "");
            }
            etTakeTime.setText(orderData.getPrescriptions().get(0).getTake());

            // An order with 0 sets treatmentPercent to 0, replacing the default of 40 rather than
            // keeping it.
            if (orderData.getTreatmentPercent() != 0) {
                treatmentPercent = orderData.getTreatmentPercent();
            } else {
                treatmentPercent = 0;
            }
            if (!TextUtils.isEmpty(orderData.getPrescriptions().get(0).getDiet())) {
                diet = orderData.getPrescriptions().get(0).getDiet();
                dietInput.setText(orderData.getPrescriptions().get(0).getDiet());
            }
            // 如果使用了优惠券
            if (orderData.getVoucher() != null) {
                if (orderData.getVoucher().getVoucherTypeCN().equals("订单优惠")) {
                    amountText.setVisibility(View.GONE);
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    voucherNameText.setText("订单优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元,订单处结算");
                    orderData.setVoucherThroat(0.0F);
                    discountText.setText("");
                    appliedVoucherType = "";
                } else {
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    discountText.setText("¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    voucherMoney = orderData.getVoucher().getMoney() / 100;
                    selectedVoucherType = orderData.getVoucher().getVoucherType();
                    voucherId = orderData.getVoucher().getId();
                    amountText.setVisibility(View.VISIBLE);
                    amountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    orderData.setVoucherId(voucherId);
                    orderData.setVoucherMoney(voucherMoney);
                    orderData.setVoucheType(orderData.getVoucher().getVoucherType());
                    packageTextView.setVisibility(View.VISIBLE);
                    courseTextView.setVisibility(View.GONE);
                }
            } else {
                amountText.setVisibility(View.GONE);
            }

            // A non-empty thinkWay shows the divider and is copied into sickState; otherwise both
            // are cleared.
            if (orderData.getSickState() != null) {
                if (!TextUtils.isEmpty(orderData.getSickState().getThinkWay())) {
                    divider.setVisibility(View.VISIBLE);
                    sickState.setThinkWay(orderData.getSickState().getThinkWay());
                } else {
                    divider.setVisibility(View.GONE);
                    sickState.setThinkWay("");
                }
            }
            // Each field below is overwritten only when the order has text for it, so an empty
            // value keeps whatever the field already holds. The sickState pastSick replaces the
            // one set from the order above.
            if (!TextUtils.isEmpty(orderData.getSickState().getDiagnosis())) {
                diagnosisEdit2.setText(orderData.getSickState().getDiagnosis());
            }
            if (!TextUtils.isEmpty(orderData.getSickState().getBewrite())) {
                allergyEdit.setText(orderData.getSickState().getBewrite());
            }
            if (!TextUtils.isEmpty(orderData.getSickState().getPastSick())) {
                pastSickEdit.setText(orderData.getSickState().getPastSick());
            }

            if (!TextUtils.isEmpty(orderData.getSickState().getExamination())) {
                examinationInput.setText(orderData.getSickState().getExamination());
            }
        }
    }
    private RelativeLayout layoutVoucher;
    private TextView rightText;
    //舌象图片
    private String tongueImagePath = "";    // 舌象图片路径
    private String diagnosisImagePath = "";    // 眼部图片路径


    /**
     * The view is made focusable first because requestFocus has no effect on a view that cannot
     * take focus.
     */
    private void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // 请求焦点
        editText.requestFocus();
        // 显示软键盘
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
    /**
     * diet is kept in step with dietInput so the chosen taboo text is available even if the field
     * is read elsewhere.
     */
    private void showTabooDialog() {
        new TabooSelectDialog(
                this,
                "请选择服药期间禁忌",
                tabooList,
                new TabooSelectDialog.OnTabooSelectedListener() {
                    @Override
                    public void onTabooSelected(String content) {
                        diet = content;
                        dietInput.setText(content);

                    }
                }
        ).show();
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so only tv_ok with the box ticked,
     * or tv_cancel, closes it.
     */
    private void showMedicineProtocolDialog(List<AutographResponse.DataBean> autographResponseList) {
        final AlertDialog medicineProtocol = new AlertDialog.Builder(mContext).create();
        medicineProtocol.setCancelable(false);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
        // The cast throws if R.id.recyclerView in dialog_add_medicine is not a
        // MaxHeightRecyclerView.
        RecyclerView rv = (MaxHeightRecyclerView) dialogView.findViewById(R.id.recyclerView);
        AutographAdapter autographAdapter = new AutographAdapter (autographResponseList);
        rv.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        rv.setAdapter(autographAdapter);
        CheckBox cb_medicine_protocol = dialogView.findViewById(R.id.cb_medicine_protocol);
        cb_medicine_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                } else {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);
                }
            }
        });
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (!cb_medicine_protocol.isChecked()) {
                        ToastUtils2.show("请勾选无需修改选择框");
                    } else {
                        // Every prescription is marked "2" before submitting; getPrescriptions()
                        // must not be null here.
                        for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
                            orderData.getPrescriptions().get(i).setIs_over_sign("2");
                        }
                        // An existing order is updated, otherwise a new one is created; the two
                        // calls expect different response types.
                        if (existingOrder != null) {
                            getDataFromServer("https://app.clinic.example:8443/api/record/update", orderData, BaseResponse.class, true, tvSubmit);
                        } else {
                            getDataFromServer("https://app.clinic.example:8443/api/record/create", orderData, BaseStringResponse.class, true, tvSubmit);
                        }
                        medicineProtocol.dismiss();
                    }


            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                medicineProtocol.dismiss();
            }
        });
        medicineProtocol.show();
        // The content view is set after show(), because an AlertDialog installs its own layout
        // when first shown and would replace it.
        Window window = medicineProtocol.getWindow();
        window.setContentView(dialogView);
    }

    private void showVoucherDialog() {
        // Each selection rewrites voucherMoney, the voucher throat, the voucher id and type, and
        // the price labels, then recalculates totals.
        Dialog voucherDialog = new VoucherDialog(mContext,this, availableVouchers, appliedVoucher, new VoucherDialog.VoucherSelectListener() {
            @Override
            public void onVoucherSelected(VoucherResponse.DataBean selectedVoucher) {
                appliedVoucher = selectedVoucher;
                // Only these medicine-form types carry a money discount into the order; every
                // other type sends a throat of 0 and money of 0.
                if (selectedVoucher.getVoucherType().equals("PRESCRIPTION")|| selectedVoucher.getVoucherType().equals("liquid") || selectedVoucher.getVoucherType().equals("plaster") || selectedVoucher.getVoucherType().equals("powder")|| selectedVoucher.getVoucherType().equals("enriched")|| selectedVoucher.getVoucherType().equals("honey")|| selectedVoucher.getVoucherType().equals("wbolus")|| selectedVoucher.getVoucherType().equals("ebolus")|| selectedVoucher.getVoucherType().equals("hbolus")){
                    amountText.setVisibility(View.VISIBLE);
                    // setFlags replaces all paint flags, leaving only anti-aliasing and
                    // strike-through.
                    amountText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    // getMoney() is in cents, for example 1500 gives 15 yuan.
                    voucherMoney = selectedVoucher.getMoney()/100;
                    orderData.setVoucherThroat(selectedVoucher.getThroat());
                }else {
                    orderData.setVoucherThroat(0);
                    voucherMoney = 0;
                }
                // CASH and DELIVERY are settled on the order, so the struck-through amount is
                // hidden.
                if (selectedVoucher.getVoucherType().equals("CASH")) {
                    packageTextView.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    amountText.setVisibility(View.GONE);
                    voucherNameText.setText("订单优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元,订单处结算");
                    discountText.setText("");
                } else if (selectedVoucher.getVoucherType().equals("PRESCRIPTION")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("药材优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("HANDLE")) {
                    packageTextView.setText("免加工费");
                    discountText.setText("");
                } else if (selectedVoucher.getVoucherType().equals("DELIVERY")) {
                    voucherNameText.setText("免快递费,订单处结算");
                    discountText.setText("");
                    packageTextView.setText("免快递费");
                    amountText.setVisibility(View.GONE);
                } else if (selectedVoucher.getVoucherType().equals("liquid")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("汤剂优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("plaster")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("膏方优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("powder")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("粉剂优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("enriched")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("浓缩优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("honey")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("蜜丸优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("wbolus")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("水丸优惠"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("ebolus")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("浓缩水丸"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                } else if (selectedVoucher.getVoucherType().equals("hbolus")) {
                    packageTextView.setText("-¥"+    MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                    voucherNameText.setText("浓缩蜜丸"+MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney())+"元");
                    discountText.setText("-¥"+     MedicineUtils.formatCentsToYuan(selectedVoucher.getMoney()));
                }

                // appliedVoucherType is only ever "HANDLE" or "". A HANDLE voucher shows the
                // struck-through amount again.
                if (selectedVoucher.getVoucherType().equals("HANDLE")){
                    appliedVoucherType ="HANDLE";
                    amountText.setVisibility(View.VISIBLE);
                    amountText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

                }else {
                    appliedVoucherType ="";
                }

                voucherId = selectedVoucher.getId();
                orderData.setVoucherId(voucherId);
                orderData.setVoucherMoney(voucherMoney);
                orderData.setVoucheType(selectedVoucher.getVoucherType());

                cancelButtonLabel.setVisibility(View.GONE);
                selectedVoucherType = selectedVoucher.getVoucherType();
                packageTextView.setVisibility(View.VISIBLE);
                courseTextView.setVisibility(View.GONE);
                calculateTotals();

            }

            @Override
            public void onVoucherCleared() {
                 appliedVoucher = null;
                 appliedVoucherType ="";
                cancelButtonLabel.setVisibility(View.VISIBLE);
                voucherNameText.setText("");
                packageTextView.setVisibility(View.GONE);
                courseTextView.setVisibility(View.VISIBLE);
                discountText.setText("¥0.00");
                amountText.setVisibility(View.GONE);
                voucherMoney = 0;
                orderData.setVoucherMoney(0);
                // calculateTotals runs while voucherId still holds the previous id; it is set to
                // -1 only afterwards.
                calculateTotals();
                voucherId = -1;
                orderData.setVoucherId(voucherId);
            }
        });
        voucherDialog.setCanceledOnTouchOutside(true);
        voucherDialog.show();
    }

    /**
     * The third option, importing from a consultation, is only offered when the mobile field has
     * at least 8 characters, so case 2 is reachable only then.
     */
    private void showChoosePicDialog(){
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");
        if (!TextUtils.isEmpty(mobileInput.getText().toString())&&mobileInput.getText().toString().length()>=8){
        list.add("从咨询导入");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i){
                    case 0:
                        uploadIndex = 0;
                        getCameraPermissions(permissionHelper);
                        break;
                    case 1:
                        // An album pick starts a new batch, so earlier picks are dropped and the
                        // upload index restarts at 0.
                        if ( selectedMedia.size()>0){
                            selectedMedia.clear();
                        }
                        uploadIndex = 0;
                        getWritePermissions(permissionHelper);
                        break;
                    case 2:
                        showPicturephotoDialog();
                        break;
                }
            }
        },list);
    }


    /**
     * The dialog is not shown while the activity is finishing, but it is still returned.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> list) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener,  list);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    /**
     * 打开软键盘
     *
     * @param editText 编辑框
     */
    public static void showKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }
    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        if (!TextUtils.isEmpty(response.getData())) {
            // The eye and tongue slots hold one picture each, so their counters are fixed at
            // (1/1).
            if (imageTypeFlag ==1){
                if (response.getData()!= null && !TextUtils.isEmpty(response.getData())){
                    MedicineUtils.loadImageWithPlaceholder(addressArrowIcon, response.getData());
                    eyeCountText.setText("(1/1)");
                    diagnosisImage1DeleteIcon.setVisibility(View.VISIBLE);
                    sickState.setEyeImg(response.getData());
                    diagnosisImagePath = response.getData();
                }
            }else if ( imageTypeFlag ==2){
                if (response.getData()!= null && !TextUtils.isEmpty(response.getData())){
                    tongueImagePath = response.getData();
                    MedicineUtils.loadImageWithPlaceholder(tongueImage, response.getData());
                    tongueCountText.setText("(1/1)");
                    allergyArrowIcon.setVisibility(View.VISIBLE);
                    sickState.setTongueImg(response.getData());
                }
            }else {
                // Pictures are inserted at uploadIndex, keeping them ahead of the trailing entries
                // in upload order.
                imageList.add(uploadIndex,response.getData());
                // The "添加" entry is removed when the list reaches 10, which leaves 9 and shows
                // (8/8). Below that the label subtracts 2; for example, 5 entries show (3/8).
                if (imageList.size()==10){
                    imageList.remove("添加");
                    imageCountLabel.setText("("+(imageList.size()-1)+"/8)");
                }else {
                    imageCountLabel.setText("("+(imageList.size()-2)+"/8)");
                }
                // Uploads are chained: each success starts the next picture, and the adapter
                // refreshes after the last one or a picture that fails to compress.
                uploadIndex++;
                if (uploadIndex > selectedMedia.size() - 1) { // 最后一张上传成功
                    imageAdapter.notifyDataSetChanged();
                } else {
                    try {
                        // From Android Q on, the stored path is treated as a content Uri and
                        // resolved to a file path through the DATA column; earlier versions use
                        // the path as a file directly.
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q) {
                            Uri uri = Uri.parse(  selectedMedia.get(uploadIndex).getPath());
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                            String img_path = selectedMedia.get(uploadIndex).getPath();
                            if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
                                img_path = actualimagecursor.getString(actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            }
                            File imgFile = new File(img_path);
                            // 压缩图片，再上传
                            File file = new Compressor(mContext).compressToFile(imgFile);
                            uploadFile("https://app.clinic.example:8443/api/file/upload", file);
                        }else {
                            // 压缩图片，再上传
                            File file = new Compressor(mContext).compressToFile(new File(selectedMedia.get(uploadIndex).getPath()));
                            uploadFile("https://app.clinic.example:8443/api/file/upload", file);
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils2.showToast("图片处理失败，请重新选择");
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }

    /**
     * Despite the name, this returns true only when some character passes isChineseChar; null and
     * empty strings return false.
     */
    public boolean containsSpecialChar(String word) {
        if (word == null) {
            return false;
        }
        for (char c : word.toCharArray()) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the order list with CLEAR_TOP, sends an ACTION_MAIN broadcast, then closes this screen
     * and every tracked activity except MainActivity and OrderListActivity.
     */
    public void navigateAfterSubmit() {
        try {
            ToastUtils2.show("处方提交成功");
            Intent intent = new Intent(mContext, OrderListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent intentReceiver = new Intent();
            intentReceiver.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(intentReceiver);
            finish();
            // This runs after finish() so that the order list started above survives the cleanup.
            ActivityTracker.getInstance().finishAllExcept( MainActivity.class, OrderListActivity.class);
        } catch (Exception e) {
        }

    }
    private TextView submitButton;
    private ImageView addMedicineIcon;
    private TextView partnerNameText;
    private TextView liquidTipText;
    private TextView summaryLabel;
    private MedicinalPriceDao medicineStore;
    private TextView priceText;
    private TextView dayLabel;
    private TextView doseUnitLabel;
    private TextView ciLabel;
    private TextView tvKindPrice;
    private TextView tvFastPrice;
    private TextView tvPayPrices;
    private TextView moneyText1;
    private EditText returnVisitEdit;
    private LinearLayout expandLayout;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsMoneyBeans;
    private TextView cancelButton;
    private EditText planHandleEdit;
    //写给患者
    private EditText treatmentInput;
    /**
     * Consultation fee in cents, as set from the reservation price.
     */
    private float inquiryPriceValue = 0.0F;
    //面诊记录
    private List<FyInquiryAllBean.Data> doctorBoxList = historyVisits;   // the list the history adapter shows
    private List<String> percentList = new ArrayList<>();
    private List<MedicineListBean.DataBean> medicineListBeans = new ArrayList<>();
    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof GetPatientInfResponse) {
            GetPatientInfResponse getPatientInfResponse = (GetPatientInfResponse) response;
            if (getPatientInfResponse.getData() != null) {
                patientInfo = getPatientInfResponse.getData();
                if (patientInfo != null) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
                        if (getIntent().getStringExtra("status").equals("修改手机号")) {
                            if (!TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                                ivHelp.setVisibility(View.VISIBLE);
                                clearPhoneButton.setVisibility(View.VISIBLE);
                            } else {
                                ivHelp.setVisibility(View.GONE);
                                clearPhoneButton.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Profile fields are copied from patientInfo only while this stored preference
                    // is empty. Otherwise whatever is already in the form is kept.
                    if(TextUtils.isEmpty((String)PreferenceHelper.getPreference(this,"seeting_the_man",""))){

                        heightEdit.setText(patientInfo.getHeight());
                        weightEdit.setText(patientInfo.getWeight());
                        allergyInput.setText(patientInfo.getAllergic());
                        pastSickEdit.setText(patientInfo.getPastSick());

                        if (!TextUtils.isEmpty(patientInfo.getSex())) {
                            if ("male".equals(patientInfo.getSex().toLowerCase())) {
                                etGender.setText("男");
                            } else if ("female".equals(patientInfo.getSex().toLowerCase())) {
                                etGender.setText("女");
                            }
                        }

                        // A stored age of 0 months means unknown, so the field is left blank with
                        // the year unit. Up to 24 months the age is shown in months. Above that it
                        // is rounded up to whole years: 30 months shows 3 years, and 36 months
                        // also shows 3 years.
                        if (patientInfo.getAgeMonth() == 0) {
                            isMonthAge = false;
                            ageTypeText.setText("岁");
                            ageEdit.setText("");
                        } else {
                            if (patientInfo.getAgeMonth() <= 24) {
                                isMonthAge = true;
                                ageTypeText.setText("月");
                                // In month mode ageInYears actually holds the month count, so
                                // readers must check isMonthAge before using it.
                                ageInYears = patientInfo.getAgeMonth();
                                ageEdit.setText(String.valueOf(ageInYears));
                            } else {
                                isMonthAge = false;
                                ageTypeText.setText("岁");
                                if (patientInfo.getAgeMonth() % 12 == 0) {
                                    ageInYears = patientInfo.getAgeMonth() / 12;
                                } else {
                                    ageInYears = patientInfo.getAgeMonth() / 12 + 1;
                                }
                                ageEdit.setText(String.valueOf(ageInYears));
                            }
                        }
                        nameEdit.setText(patientInfo.getMemberName());
                    }

                    // memberNo is kept for the reservation lookup sent at the end of this branch.
                    memberNo = patientInfo.getMemberNo();
                    patientInfo.getMemberName();
                    // Any exception in this block is printed and swallowed. Every later step is
                    // then skipped, including the reservation query at the end.
                    try {
                        // Patient details come from the first available source. An inquiry comes
                        // first, then a chosen family member, then an order being edited. Inquiry
                        // fields that are empty fall back to the profile in patientInfo.
                        if (inquiryDetail != null) {
                            ageInMonths = inquiryDetail.ageMonth;
                            mobileInput.setText(inquiryDetail.mobileNo);
                            nameEdit.setText(inquiryDetail.name);

                            if (ageInMonths == 0) {
                                ageTypeText.setText("岁");
                                ageEdit.setText("");
                            } else {
                                if (ageInMonths <= 24) {
                                    isMonthAge = true;
                                    ageTypeText.setText("月");
                                    ageInYears = ageInMonths;
                                    ageEdit.setText(String.valueOf(ageInYears));
                                } else {
                                    ageTypeText.setText("岁");
                                    if (ageInMonths % 12 == 0) {
                                        ageInYears = ageInMonths / 12;
                                    } else {
                                        ageInYears = ageInMonths / 12 + 1;
                                    }
                                    ageEdit.setText(String.valueOf(ageInYears));
                                }
                            }

                            ageInMonths = inquiryDetail.ageMonth;
                            inquiryId = inquiryDetail.inquiryId;
                            if (!TextUtils.isEmpty(inquiryDetail.sex)) {
                                etGender.setText((inquiryDetail.sex.equals("FEMALE")) ? Sex.FEMALE.getChName() : Sex.MALE.getChName());
                            } else {
                                etGender.setText("不详");
                            }

                            allergyEdit.setText(inquiryDetail.bewrite);
                            if (!TextUtils.isEmpty(inquiryDetail.pastSick)) {
                                pastSickEdit.setText(inquiryDetail.pastSick);
                            } else {
                                pastSickEdit.setText(patientInfo.getPastSick());
                            }
                            if (!TextUtils.isEmpty(inquiryDetail.allergic)) {
                                allergyInput.setText(inquiryDetail.allergic);
                            } else {
                                allergyInput.setText(patientInfo.getAllergic());
                            }
                            if (!TextUtils.isEmpty(inquiryDetail.height)) {
                                heightEdit.setText(inquiryDetail.height);
                            } else {
                                heightEdit.setText(patientInfo.getHeight());
                            }
                            if (!TextUtils.isEmpty(inquiryDetail.weight)) {
                                weightEdit.setText(inquiryDetail.weight);
                            } else {
                                weightEdit.setText(patientInfo.getWeight());
                            }

                            // The images arrive as one comma-separated string. The counter shows
                            // the real image count before any placeholders are added. "添加" is
                            // appended only while there are fewer than 8 images, and "示例" is
                            // always last. For example, "a,b,c" becomes [a, b, c, 添加, 示例] with the
                            // label (3/8). With 8 images there is no 添加 entry.
                            if(inquiryDetail.images != null && !inquiryDetail.images.equals("")){
                                try {
                                    if(imageList != null&&imageList.size()>0) {
                                        imageList.clear();
                                    }
                                    imageList.addAll(Arrays.asList(inquiryDetail.images.split(",")));
                                    imageCountLabel.setText("(" + imageList.size() + "/8)");
                                    if (imageList.size() != 8) {
                                        imageList.add("添加");
                                    }
                                    imageList.add("示例");
                                } catch (Exception e) {
                                    imageList.add(inquiryDetail.images);
                                }
                                imageAdapter.notifyDataSetChanged();
                            }

                            if (!TextUtils.isEmpty(inquiryDetail.eyelidImg)) {
                                MedicineUtils.loadImageWithPlaceholder(addressArrowIcon, inquiryDetail.eyelidImg);
                                eyeCountText.setText("(1/1)");
                                diagnosisImage1DeleteIcon.setVisibility(View.VISIBLE);
                            }

                            if (!TextUtils.isEmpty(inquiryDetail.tongueImg)) {
                                MedicineUtils.loadImageWithPlaceholder(tongueImage, inquiryDetail.tongueImg);
                                tongueCountText.setText("(1/1)");
                                allergyArrowIcon.setVisibility(View.VISIBLE);
                            }

                            // A reservation number means the consultation fee is already paid. The
                            // fee field is locked, the fee display is struck through, and the
                            // order is tied to the reservation with channel type "inquiry".
                            // isNegativeTotal marks this paid state for the totals.
                            if(!TextUtils.isEmpty(inquiryDetail.reservationNo)){
                                isNegativeTotal = true;

                                // 已交诊金时不允许再修改诊金
                                diagnosisEdit.setFocusable(false);
                                diagnosisEdit.setFocusableInTouchMode(false);

                                diagnosisEdit.setText(MedicineUtils.formatCentsToYuan(inquiryDetail.reservationPrice));
                                diagnosisMoneyTitleText.setText("已交诊金");
                                genderValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                genderValueView.setTextColor(getResources().getColor(R.color.black9));
                                consultFeeStatusText.setText("已交诊金");

                                orderData.setInquiryPrice(inquiryDetail.reservationPrice);
                                orderData.setInquiryNo(inquiryDetail.reservationNo);
                                orderData.setReservationNo(inquiryDetail.reservationNo);
                                orderData.setChannelType("inquiry");

                            }

                            // Only the exact extra "fz_gaofang" switches the form to paste (膏方)
                            // wording. In paste mode the fields read times per day and packs per
                            // time. The day-count field and the decoct choices are hidden, and the
                            // decoct code is preset to "c" with the paste button highlighted. Any
                            // other value gets the decoction (汤剂) wording.
                            if(!TextUtils.isEmpty( getIntent().getStringExtra("fz_gf" )) && getIntent().getStringExtra("fz_gf" ).equals("fz_gaofang")){
                                answer = inquiryDetail.answer;

                                dosageLabel.setText("剂      型:     膏方");
                                liquidTipText.setVisibility(View.GONE);
                                container.setVisibility(View.VISIBLE);
                                frequencyLabel.setText("每天");
                                doseUnitLabel.setText("次");
                                everydayText.setText(",每次");
                                unitText.setText("包");
                                decoctLabel.setText(",约用");
                                dayCountEdit.setVisibility(View.GONE);
                                ciText.setText("天");
                                decoctLayout.setVisibility(View.GONE);
                                prescription.setDecoctMedicine("c");
                                plasterCButton.setBackgroundResource(R.drawable.shape_login_btn);
                                plasterCButton.setTextColor(mContext.getResources().getColor(R.color.white));
                            }else{
                                dosageLabel.setText("剂      型:     汤剂");
                                liquidTipText.setVisibility(View.VISIBLE);
                                container.setVisibility(View.GONE);
                                frequencyLabel.setText("共");
                                doseUnitLabel.setText("剂");
                                everydayText.setText(",每天");
                                unitText.setText("剂");
                                decoctLabel.setText(",每剂");
                                dayCountEdit.setVisibility(View.VISIBLE);
                                decoctLayout.setVisibility(View.VISIBLE);
                                ciText.setText("次");
                            }
                            orderData.setRelativeId(inquiryDetail.relativesId);
                        }else if(selectedMember != null){
                            ageInMonths = selectedMember.getAgeMonth();
                            mobileInput.setText(selectedMember.getMobileNo());
                            nameEdit.setText(selectedMember.getMemberName());
                            if (ageInMonths == 0) {
                                ageTypeText.setText("岁");
                                ageEdit.setText("");
                            } else {
                                if (ageInMonths <= 24) {
                                    isMonthAge = true;
                                    ageTypeText.setText("月");
                                    ageInYears = ageInMonths;
                                    ageEdit.setText(String.valueOf(ageInYears));
                                } else {
                                    ageTypeText.setText("岁");
                                    if (ageInMonths % 12 == 0) {
                                        ageInYears = ageInMonths / 12;
                                    } else {
                                        ageInYears = ageInMonths / 12 + 1;
                                    }
                                    ageEdit.setText(String.valueOf(ageInYears));
                                }
                            }
                            // A member picked without an inquiry has inquiry id "0".
                            inquiryId = "0";
                            heightEdit.setText(selectedMember.getHeight());
                            weightEdit.setText(selectedMember.getWeight());
                            etGender.setText(selectedMember.getSex() == Sex.FEMALE ? Sex.FEMALE.getChName() : Sex.MALE.getChName());

                            if (!TextUtils.isEmpty(selectedMember.getPastSick())) {
                                pastSickEdit.setText(selectedMember.getPastSick());
                            } else {
                                pastSickEdit.setText("");
                            }

                            if (!TextUtils.isEmpty(selectedMember.getAllergic())) {
                                allergyInput.setText(selectedMember.getAllergic());
                            } else {
                                allergyInput.setText("");
                            }

                            orderData.setRelativeId(selectedMember.getRelativeId());
                        }else if( getIntent().getSerializableExtra("updatePrescriptionSec") != null ){ // 修改历史处方
                            ageInMonths = orderData.getAgeMonth();
                            mobileInput.setText(orderData.getMobileNo());
                            nameEdit.setText(orderData.getMemberName());
                            if(!TextUtils.isEmpty(orderData.getTemplateId())){
                                templateId = orderData.getTemplateId();
                            }
                            if (ageInMonths == 0) {
                                ageTypeText.setText("岁");
                                ageEdit.setText("");
                            } else {
                                if (ageInMonths <= 24) {
                                    isMonthAge = true;
                                    ageTypeText.setText("月");
                                    ageInYears = ageInMonths;
                                    ageEdit.setText(String.valueOf(ageInYears));
                                } else {
                                    ageTypeText.setText("岁");
                                    if (ageInMonths % 12 == 0) {
                                        ageInYears = ageInMonths / 12;
                                    } else {
                                        ageInYears = ageInMonths / 12 + 1;
                                    }
                                    ageEdit.setText(String.valueOf(ageInYears));
                                }
                            }
                            // The edit field holds months when the age is 24 months or less and
                            // years otherwise. An empty field, which follows from an age of 0
                            // months, makes parseInt throw, and the outer catch then skips the
                            // rest of this restore.
                            ageInMonths = Integer.parseInt(ageEdit.getText().toString().trim());
                            memberNo = orderData.getMemberNo();
                            inquiryId = String.valueOf(orderData.getInquiryId());
                            etGender.setText(orderData.getMemberSex() == Sex.FEMALE ? Sex.FEMALE.getChName() : Sex.MALE.getChName());
                            if(TextUtils.isEmpty(orderData.getHeight())){
                                heightEdit.setText(patientInfo.getHeight());
                            }else{
                                heightEdit.setText(orderData.getHeight());
                            }
                            if(TextUtils.isEmpty(orderData.getWeight())){
                                weightEdit.setText(patientInfo.getWeight());
                            }else{
                                weightEdit.setText(orderData.getWeight());
                            }
                            if(TextUtils.isEmpty(orderData.getPastSick())){
                                pastSickEdit.setText(patientInfo.getPastSick());
                            }else{
                                pastSickEdit.setText(orderData.getPastSick());
                            }
                            if(TextUtils.isEmpty(orderData.getAllergic())){
                                allergyInput.setText(patientInfo.getAllergic());
                            }else{
                                allergyInput.setText(orderData.getAllergic());
                            }

                            // Items from every prescription are flattened into one medicine list.
                            // Only id, name, amount, unit, price and handle are carried over.
                            if(orderData.getPrescriptions() != null){
                                medicineList2.clear();
                                for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : orderData.getPrescriptions()) {
                                    for(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean lb : prescriptionsBean.getList()){
                                        GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                                        dataBean.setId(lb.getId());
                                        dataBean.setName(lb.getMedicineName());
                                        dataBean.setMedicinalNum(lb.getMedicineNum());
                                        dataBean.setUnit(lb.getUnit());
                                        dataBean.setPrice(lb.getPrice());
                                        dataBean.setHandle(lb.getHandle());
                                        medicineList2.add(dataBean);
                                    }
                                }
                            }

                            medicineAdapter.notifyDataSetChanged();
                            if (medicineList2 != null && medicineList2.size() > 0) {
                                feeContainer.setVisibility(View.VISIBLE);
                            }

                            // A plan handle of null or "0" means none was set, so the single
                            // option is selected instead of filling the text.
                            if ( orderData.getPrescriptions().get(0).getPlanHandle() != null && !orderData.getPrescriptions().get(0).getPlanHandle().equals("0")){
                                planHandleEdit.setText( orderData.getPrescriptions().get(0).getPlanHandle());
                            }else{
                                singleRadio.setChecked(true);
                                maleRadio.setChecked(false);
                            }

                            // Visibility codes: "2" shows names only, "1" shows names and amounts,
                            // and any other non-null value is normalised to "3" (neither shown).
                            if (orderData.getIsPublic() != null) {
                                if(orderData.getIsPublic().equals("2")){
                                    orderData.setIsPublic("2");
                                    publicLabel.setText("药材名可见、克数不可见");
                                }else if(orderData.getIsPublic().equals("1")){
                                    orderData.setIsPublic("1");
                                    publicLabel.setText("药材名、克数均可见");
                                }else{
                                    orderData.setIsPublic("3");
                                    publicLabel.setText("药材名、克数均不可见");
                                }

                            }

                            // A return visit of 0 means no follow-up, so the checkbox is cleared
                            // and the field emptied.
                            if( orderData.getReturnVisit() != 0){
                                cbAutoFill.setChecked(true);
                                returnVisitEdit.setText("" + orderData.getReturnVisit());
                            }else{
                                cbAutoFill.setChecked(false);
                                returnVisitEdit.setText("");
                            }
                            // The fee display is capped at 2000 yuan. The price is in cents, so
                            // 250000 cents is 2500 yuan, which is over the cap, and 200000 cents
                            // (2000.00) is shown instead. Below the cap the actual cents value is
                            // formatted.
                            if ((existingOrder.getInquiryPrice() / 100F) > 2000) {
                                genderValueView.setText(MedicineUtils.formatCentsToYuan(200000));
                            } else {
                                genderValueView.setText(MedicineUtils.formatFloatCents(existingOrder.getInquiryPrice()));
                            }
                            diagnosisEdit.setText(MedicineUtils.formatFloatCents(inquiryPrice));
                            // A stored inquiry number means the fee was already paid, so the fee
                            // field is locked and shown as paid, as in the inquiry path.
                            if (!TextUtils.isEmpty(orderData.getInquiryNo())) {
                                diagnosisEdit.setFocusable(false);
                                diagnosisEdit.setFocusableInTouchMode(false);

                                genderValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                diagnosisMoneyTitleText.setText("已交诊金");
                                consultFeeStatusText.setText("已交诊金");
                                genderValueView.setTextColor(getResources().getColor(R.color.black9));
                                inquiryPrice = existingOrder.getInquiryPrice();
                                inquiryPrice = orderData.getInquiryPrice();
                            }

                            doseCountInput.setText("" + orderData.getPrescriptions().get(0).getDose());

                            if(!TextUtils.isEmpty(orderData.getPrescriptions().get(0).getTreatment())){
                                treatmentInput.setText(orderData.getPrescriptions().get(0).getTreatment());
                            }

                            if(!TextUtils.isEmpty(orderData.getPrescriptions().get(0).getDoctorRemark())){
                                doctorRemarkEdit.setText(orderData.getPrescriptions().get(0).getDoctorRemark());
                            }

                            // In paste mode the amount per use comes from treatmentPer and the
                            // dosage is recomputed. In decoction mode the dose count, daily doses
                            // and times per day are restored separately. prescriptionCount tracks
                            // the dose count.
                            if(!TextUtils.isEmpty( getIntent().getStringExtra("fz_gf" )) && getIntent().getStringExtra("fz_gf" ).equals("fz_gaofang")){
                                addressInput.setText("" + orderData.getPrescriptions().get(0).getTreatmentPer());
                                dayCountEdit.setVisibility(View.GONE);
                                computeDecoctionDosage();
                            }else{
                                addressInput.setText("" + existingOrder.getPrescriptions().get(0).getTreatmentNum());
                                this.prescriptionCount = existingOrder.getPrescriptions().get(0).getTreatmentNum();

                                doctorInput.setText("" + orderData.getPrescriptions().get(0).getEveryDayAgent());

                                dayCountEdit.setText("" + orderData.getPrescriptions().get(0).getTreatmentPer());
                            }

                            etTakeTime.setText(orderData.getPrescriptions().get(0).getTake());
                            // A stored percent of 0 stays 0 rather than reverting to the default
                            // of 40.
                            if (orderData.getTreatmentPercent() != 0){
                                treatmentPercent = orderData.getTreatmentPercent();
                            }else{
                                treatmentPercent = 0;
                            }
                            if (!TextUtils.isEmpty(orderData.getPrescriptions().get(0).getDiet())){
                                diet = orderData.getPrescriptions().get(0).getDiet();
                                dietInput.setText(orderData.getPrescriptions().get(0).getDiet());
                            }

                            // An order-level voucher (订单优惠) is settled at the order, so nothing is
                            // deducted from this prescription. Any other voucher is reapplied
                            // here. Its money is divided by 100 to go from cents to yuan, and it
                            // is written back onto the order.
                            if (orderData.getVoucher() != null) {
                                if(orderData.getVoucher().getVoucherTypeCN().equals("订单优惠")){
                                    amountText.setVisibility(View.GONE);
                                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                                    voucherNameText.setText("订单优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元,订单处结算");
                                    orderData.setVoucherThroat(0.0F);
                                    discountText.setText("");

                                    appliedVoucherType = "";
                                }else{
                                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));

                                    discountText.setText("¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                                    voucherMoney = orderData.getVoucher().getMoney() / 100;
                                    selectedVoucherType = orderData.getVoucher().getVoucherType();
                                    voucherId = orderData.getVoucher().getId();
                                    amountText.setVisibility(View.VISIBLE);
                                    amountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    orderData.setVoucherId(voucherId);
                                    orderData.setVoucherMoney(voucherMoney);
                                    orderData.setVoucheType(orderData.getVoucher().getVoucherType());

                                    packageTextView.setVisibility(View.VISIBLE);
                                    courseTextView.setVisibility(View.GONE);
                                }
                            } else {
                                amountText.setVisibility(View.GONE);
                            }

                            // Only non-empty sick-state values overwrite the fields, so earlier
                            // fallbacks from the profile survive.
                            if(!TextUtils.isEmpty(orderData.getSickState().getDiagnosis())){
                                diagnosisEdit2.setText(orderData.getSickState().getDiagnosis());
                            }
                            if(!TextUtils.isEmpty(orderData.getSickState().getBewrite())){
                                allergyEdit.setText(orderData.getSickState().getBewrite());
                            }
                            if(!TextUtils.isEmpty(orderData.getSickState().getPastSick())){
                                pastSickEdit.setText(orderData.getSickState().getPastSick());
                            }
                            if(!TextUtils.isEmpty(orderData.getSickState().getExamination())){
                                examinationInput.setText(orderData.getSickState().getExamination());
                            }

                            // Totals are recalculated only after every restored field is in place.
                            calculateTotals();
                        }

                        // Reservations are looked up only when the screen was not opened with the
                        // "yuyue" extra. The reply is handled in the ReservationResponse branch.
                        if ( TextUtils.isEmpty(getIntent().getStringExtra("yuyue"))) {
                            // 查询该患者的预约记录
                            HttpParams ps = new HttpParams();
                            ps.put("memberNo",memberNo);
                            getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo",ps, ReservationResponse.class,true,null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            } else { // 清空表格内容
                // No patient data was returned. Without an inquiry the form is reset to empty,
                // editable fields, and the fee starts from the doctor's reservation price as a
                // supplementary fee. The order is cleared of any inquiry link and marked with
                // channel type "saoyisao".
                if( inquiryDetail == null ){
                    clearPhoneButton.setVisibility(View.GONE);
                    ivHelp.setVisibility(View.GONE);

                    ageEdit.setText("");
                    ageEdit.setFocusable( true );
                    ageEdit.setFocusableInTouchMode( true );

                    nameEdit.setText("");
                    nameEdit.setFocusable( true );
                    nameEdit.setFocusableInTouchMode( true );


                    etGender.setText("");
                    etGender.setEnabled( true );

                    heightEdit.setText("");
                    heightEdit.setFocusable( true );
                    heightEdit.setFocusableInTouchMode( true );

                    weightEdit.setText("");
                    weightEdit.setFocusable( true );
                    weightEdit.setFocusableInTouchMode( true );

                    diagnosisEdit2.setText("");
                    diagnosisEdit2.setFocusable( true );
                    diagnosisEdit2.setFocusableInTouchMode( true );

                    pastSickEdit.setText("");
                    pastSickEdit.setFocusable( true );
                    pastSickEdit.setFocusableInTouchMode( true );

                    allergyInput.setText("");
                    allergyInput.setFocusable( true );
                    allergyInput.setFocusableInTouchMode( true );

                    memberNo = "";

                    diagnosisEdit.setFocusable( true );
                    diagnosisEdit.setFocusableInTouchMode( true );

                    diagnosisEdit.setText( MedicineUtils.formatCentsToYuan( MainActivity.doctorInfo.getReservationPrice() ) );
                    diagnosisMoneyTitleText.setText("补充诊金");
                    consultFeeStatusText.setText("补充诊金");
                    orderData.setInquiryPrice( 0.0F );
                    orderData.setInquiryNo("");
                    orderData.setChannelType("saoyisao");
                    float iyn = MainActivity.doctorInfo.getReservationPrice();
                    inquiryPrice = iyn;
                    // Same 2000-yuan cap as for an edited order. For example, a default
                    // reservation price of 300000 cents (3000 yuan) is displayed as 200000 cents.
                    if((iyn / 100F) > 2000){

                        genderValueView.setText(MedicineUtils.formatCentsToYuan(200000));
                    }else{
                        genderValueView.setText(MedicineUtils.formatFloatCents(iyn));
                    }

                }else{
                    ageInMonths = inquiryDetail.ageMonth;
                    mobileInput.setText(inquiryDetail.mobileNo);
                    nameEdit.setText(inquiryDetail.name);
                    if (ageInMonths == 0) {
                        ageTypeText.setText("岁");
                        ageEdit.setText("");
                    } else {
                        if (ageInMonths <= 24) {
                            isMonthAge = true;
                            ageTypeText.setText("月");
                            ageInYears = ageInMonths;
                            ageEdit.setText(String.valueOf(ageInYears));
                        } else {
                            ageTypeText.setText("岁");
                            if (ageInMonths % 12 == 0) {
                                ageInYears = ageInMonths / 12;
                            } else {
                                ageInYears = ageInMonths / 12 + 1;
                            }
                            ageEdit.setText(String.valueOf(ageInYears));
                        }
                    }

                    ageInMonths = inquiryDetail.ageMonth;
                    inquiryId = inquiryDetail.inquiryId;
                    if (!TextUtils.isEmpty(inquiryDetail.sex)) {
                        etGender.setText((inquiryDetail.sex.equals("FEMALE")) ? Sex.FEMALE.getChName() : Sex.MALE.getChName());
                    } else {
                        etGender.setText("不详");
                    }

                    allergyEdit.setText(inquiryDetail.bewrite);
                    if (!TextUtils.isEmpty(inquiryDetail.pastSick)) {
                        pastSickEdit.setText(inquiryDetail.pastSick);
                    }
                    if (!TextUtils.isEmpty(inquiryDetail.allergic)) {
                        allergyInput.setText(inquiryDetail.allergic);
                    }
                    if (!TextUtils.isEmpty(inquiryDetail.height)) {
                        heightEdit.setText(inquiryDetail.height);
                    }
                    if (!TextUtils.isEmpty(inquiryDetail.weight)) {
                        weightEdit.setText(inquiryDetail.weight);
                    }


                    if(inquiryDetail.images != null && !inquiryDetail.images.equals("")){
                        try {
                            if(imageList != null&&imageList.size()>0) {
                                imageList.clear();
                            }
                            imageList.addAll(Arrays.asList(inquiryDetail.images.split(",")));
                            imageCountLabel.setText("(" + imageList.size() + "/8)");
                            if (imageList.size() != 8) {
                                imageList.add("添加");
                            }
                            imageList.add("示例");
                        } catch (Exception e) {
                            imageList.add(inquiryDetail.images);
                        }
                        imageAdapter.notifyDataSetChanged();
                    }

                    if(!TextUtils.isEmpty(inquiryDetail.reservationNo)){
                        isNegativeTotal = true;

                        // 已交诊金时不允许再修改诊金
                        diagnosisEdit.setFocusable(false);
                        diagnosisEdit.setFocusableInTouchMode(false);

                        diagnosisEdit.setText(MedicineUtils.formatCentsToYuan(inquiryDetail.reservationPrice));
                        diagnosisMoneyTitleText.setText("已交诊金");
                        genderValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        genderValueView.setTextColor(getResources().getColor(R.color.black9));
                        consultFeeStatusText.setText("已交诊金");

                        orderData.setInquiryPrice(inquiryDetail.reservationPrice);
                        orderData.setInquiryNo(inquiryDetail.reservationNo);
                        orderData.setReservationNo(inquiryDetail.reservationNo);
                        orderData.setChannelType("inquiry");


                    }

                }


            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
                getIntent().getStringExtra("status").equals("修改手机号");
            }
            messageHandler.sendEmptyMessage(5);

            // For a new prescription, the visit history holds one blank placeholder entry, so the
            // list shows a single row and the expand button stays hidden. The medicine list and
            // prescription inputs are cleared, and totals are recalculated from empty.
            if(getIntent().getSerializableExtra("updatePrescriptionSec") == null){
                doctorBoxList.clear();
                doctorBoxList.add(new FyInquiryAllBean.Data());
                if (doctorBoxList.size() > 2) {
                    doctorAdapter.setVisibleCount(2);
                } else {
                    doctorAdapter.setVisibleCount(doctorBoxList.size());
                }
                if (doctorBoxList.size() > 2){
                    expandButton.setVisibility(View.VISIBLE);
                }else{
                    expandButton.setVisibility(View.GONE);
                }
                doctorAdapter.notifyDataSetChanged();

                medicineList2.clear();
                prescriptionList2.clear();
                medicineAdapter.notifyDataSetChanged();
                feeContainer.setVisibility(View.GONE);

                herbLayout.setVisibility(View.GONE);
                addressInput.setText("");
                dayCountEdit.setText("");
                doseCountInput.setText("");
                etTakeTime.setHint("点击选择用药方法");
                dietInput.setHint("点击选择服药禁忌（可多选）");
                treatmentInput.setText("");
                treatmentInput.setHint("写给患者");
                doctorRemarkEdit.setText("");
                doctorRemarkEdit.setHint("写给药房");
                calculateTotals();
            }

        } else if (response instanceof PrescriptionKindsMoneyResponse) {
            try {

                // Each handle type maps to its fee data. The enriched type is kept in the map but
                // left out of the selectable types list.
                prescriptionKindsMoneyBeans = new HashMap<>();
                decoctItemList.clear();

                medicinalTypeList = new ArrayList<>();

                prescriptionKindsList = ((PrescriptionKindsMoneyResponse) response).getData();
                boolean flag = false;       // 是否返回了 enriched 剂型

                // 记录各剂型信息，enriched 之外的剂型加入用药类型列表
                for (PrescriptionKindsMoneyResponse.DataBean dataBeans : ((PrescriptionKindsMoneyResponse) response).getData()) {

                    prescriptionKindsMoneyBeans.put(dataBeans.getHandleType(), dataBeans);

                    if (dataBeans.getHandleType().equals( MedicinalType.enriched )) {
                        flag = true;
                    }

                    if (dataBeans.getHandleType().equals(MedicinalType.enriched)) {
                        continue;
                    }

                    medicinalTypeList.add(dataBeans.getHandleType());
                }

                // Decoct options are collected only from the plaster entry.
                for (PrescriptionKindsMoneyResponse.DataBean dataBeans : ((PrescriptionKindsMoneyResponse) response).getData()) {
                    if ( MedicinalType.plaster == dataBeans.getHandleType() ) {
                        if (dataBeans.getDecoctList() != null && dataBeans.getDecoctList().size() > 0 ) {
                            decoctItemList.addAll( dataBeans.getDecoctList() );
                        }
                    }
                }

                decoctAdapter.notifyDataSetChanged();

                if ( prescriptionKindsMoneyBeans != null && prescriptionKindsMoneyBeans.size() > 0) {
                    // When the server omits the enriched type, an explicit null entry makes the
                    // key present with no data.
                    if (!flag) { // 未返回 enriched 剂型时补一个空值
                        prescriptionKindsMoneyBeans.put( MedicinalType.enriched, null );
                    }
                    for (int i = 0; i < medicinalTypeList.size(); i++) {
                        typeBeans.add(new MedicainalTypeBean(medicinalTypeList.get(i), prescriptionKindsList.get(i).getHandleTypeCN() ,false));
                    }
                }

                // The start threshold comes from the plaster entry in paste mode and from the
                // liquid entry otherwise. The first match ends the search.
                if(!TextUtils.isEmpty( getIntent().getStringExtra("fz_gf" )) && getIntent().getStringExtra("fz_gf" ).equals("fz_gaofang")){
                    for (int i = 0; i < prescriptionKindsList.size(); i++) {
                        if (prescriptionKindsList.get(i).getHandleType() != null) {
                            if (prescriptionKindsList.get(i).getHandleType() == MedicinalType.plaster) {
                                currentPosition = prescriptionKindsList.get(i).getStartMake();
                                break;
                            }
                        }
                    }
                    String content =  "注：膏方开方<font color=\"#1677FF\">总量达</font><font color=\"#1677FF\">" + currentPosition + "克</font>方可制膏";
                    noteText.setText("");
                }else{
                    for (int i = 0; i < prescriptionKindsList.size(); i++) {
                        if (prescriptionKindsList.get(i).getHandleType() != null) {
                            if (prescriptionKindsList.get(i).getHandleType() == MedicinalType.liquid) {
                                currentPosition = prescriptionKindsList.get(i).getStartMake();
                                break;
                            }
                        }
                    }

                    // For example, a startMake of 3 shows a note that production starts from 3
                    // doses.
                    String content = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + currentPosition + "剂起做";
                    noteText.setText(Html.fromHtml(content));
                }

                // A previously chosen plaster decoct option is re-selected only if the server
                // still offers it. Otherwise the choice and its display name are cleared.
                if (prescription.getHandleType() != null) {
                    if (MedicinalType.plaster == prescription.getHandleType() && !TextUtils.isEmpty( prescription.getDecoctMedicine() )) {
                        boolean isNot = false;
                        for (int i = 0; i < decoctItemList.size(); i++) {
                            if (prescription.getDecoctMedicine().equals( decoctItemList.get(i).getDecoct() )) {
                                isNot = true;
                                break;
                            }
                        }

                        if (isNot) {
                            if (decoctItemList!= null && decoctItemList.size() > 0) {
                                for (int i = 0; i < decoctItemList.size(); i++) {
                                    if (prescription.getDecoctMedicine().equals( decoctItemList.get(i).getDecoct() )) {
                                        decoctItemList.get(i).setSelect( true );
                                        break;
                                    }
                                }
                            }
                        } else {
                            // 原煎药方式已不可用，清空
                            prescription.setDecoctMedicine("");
                            prescription.setDecoctMedicineCN("");
                        }

                        decoctAdapter.notifyDataSetChanged();
                    }
                }

                // For an edited order, the decoct option saved on its first prescription is marked
                // selected.
                if (existingOrder != null ) {
                    if(existingOrder.getPrescriptions() != null){
                        if(existingOrder.getPrescriptions().size() > 0){
                            if ( decoctItemList != null && decoctItemList.size() > 0) {
                                if (!TextUtils.isEmpty(existingOrder.getPrescriptions().get(0).getDecoctMedicine() )) {
                                    for (int i = 0; i < decoctItemList.size(); i++) {
                                        if (existingOrder.getPrescriptions().get(0).getDecoctMedicine().equals( decoctItemList.get(i).getDecoct() )) {
                                            decoctItemList.get(i).setSelect( true );
                                            break;
                                        }
                                    }
                                    decoctAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                }

                // The dose choices come from the first entry with the current handle type and a
                // non-empty comma list. For example, "1,2,3" gives ["1","2","3"].
                List<String> doseStringList = new ArrayList<>();
                if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
                    for (int i = 0; i < prescriptionKindsList.size(); i++) {
                        // 当前剂型可选的剂量
                        if (prescriptionKindsList.get(i).getHandleType() == prescription.getHandleType()) {
                            if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                                doseStringList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                                break;
                            }
                        }
                    }
                }

                // For liquid, a dose that is empty or not among the choices is replaced by the
                // first choice. An empty choice list leaves the dose as is.
                if (MedicinalType.liquid == prescription.getHandleType()) {
                    // 剂量不在可选范围内时取第一个
                    if (doseStringList.size() != 0) {
                        if (!TextUtils.isEmpty(doseCountInput.getText().toString().trim())) {
                            if (!MedicineUtils.containsId(doseStringList, Integer.parseInt(doseCountInput.getText().toString().trim()))) {
                                doseCountInput.setText(doseStringList.get(0));
                            }
                        } else {
                            doseCountInput.setText(doseStringList.get(0));
                        }
                    }

                    // Decoct codes are joined with no separator, so codes "a" and "b" give "ab".
                    // The lookup key is the medicinalType field, not the prescription's handle
                    // type.
                    List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> dococtBeans = prescriptionKindsMoneyBeans.get( type).getDecoctList();
                    if (dococtBeans != null && dococtBeans.size() > 0) {
                        decoctCodes = "";
                        for (int i = 0; i < dococtBeans.size(); i++) {
                            decoctCodes += dococtBeans.get(i).getDecoct();
                        }
                    }
                } else if (MedicinalType.plaster == prescription.getHandleType() && "a".equals( prescription.getDecoctMedicine() )) {
                    // 剂量不在可选范围内时取第一个
                    if (!TextUtils.isEmpty(doctorInput.getText().toString().trim())) {
                        if (!MedicineUtils.containsId(doseStringList, Integer.parseInt(doctorInput.getText().toString().trim()))) {
                            doctorInput.setText(doseStringList.get(0));
                            prescription.setDose(Integer.parseInt(doseStringList.get(0)));
                        }
                    } else {
                        doctorInput.setText(doseStringList.get(0));
                        prescription.setDose(Integer.parseInt(doseStringList.get(0)));
                    }
                }

                messageHandler.sendEmptyMessage(4);


            } catch ( Exception e ) {

            }
        } else if (response instanceof MedicineAvoidsResponse) {    // 获取服药禁忌
            // Every taboo item starts unselected. Items are appended to whatever the list already
            // holds.
            List<String> datas = ((MedicineAvoidsResponse) response).getData();
            for (int i = 0; i < datas.size(); i++) {
                tabooList.add(new TabooBean(datas.get(i), false));
            }
        } else if (response instanceof VoucherResponse) {
            VoucherResponse voucherResponse = (VoucherResponse) response;

            // A null data field leaves the voucher list and labels untouched. An empty list shows
            // "暂无可用券".
            if (voucherResponse.getData() != null) {
                vouchers.clear();
                if (voucherResponse.getData().size() == 0) {
                    cancelButton.setText("暂无可用券");
                    courseTextView.setVisibility(View.GONE);
                } else {
                    cancelButton.setText("");

                    // The list object is the response's own list, not a copy. The add below for an
                    // edited order therefore goes into it.
                    vouchers = voucherResponse.getData();

                    voucherLayout.setVisibility(View.VISIBLE);
                    courseTextView.setVisibility(View.VISIBLE);
                    courseTextView.setText(vouchers.size() + "张未使用");
                    packageTextView.setVisibility(View.GONE);
                }
            }

            //判断是否修改页面，修改页面将优惠券显示
            if (existingOrder != null && existingOrder.getVoucherId() != 0 && existingOrder.getVoucherId() != -1) {
                orderData.setVoucherId(existingOrder.getVoucherId());
                newVoucher = new VoucherResponse.DataBean();
                newVoucher.setVoucherType(existingOrder.getVoucher().getVoucherType());
                newVoucher.setVoucherTypeCN(existingOrder.getVoucher().getVoucherTypeCN());
                newVoucher.setExpiryTime(existingOrder.getVoucher().getExpiryDateStr());
                newVoucher.setMoney(existingOrder.getVoucher().getMoney());
                newVoucher.setThroat(existingOrder.getVoucher().getThroat());
                newVoucher.setId(existingOrder.getVoucherId());
                appliedVoucher = newVoucher;
                vouchers.add(appliedVoucher);
                orderData.setVoucherThroat(existingOrder.getVoucher().getThroat());
                // CASH is an order-level discount settled at the order. HANDLE waives the
                // processing fee and is the only type recorded in appliedVoucherType. DELIVERY
                // waives shipping. All other listed types subtract their amount, converted from
                // cents to yuan, from the medicine cost.
                if (existingOrder.getVoucher().getVoucherType().equals("CASH")) {
                    amountText.setVisibility(View.GONE);
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("订单优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元,订单处结算");
                    orderData.setVoucherThroat(0.0F);
                    discountText.setText("");
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("PRESCRIPTION")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    voucherNameText.setText("药材优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("HANDLE")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = 0.0F;
                    packageTextView.setText("免加工费");
                    orderData.setVoucherThroat(0.0F);
                    appliedVoucherType = "HANDLE";
                } else if (existingOrder.getVoucher().getVoucherType().equals("DELIVERY")) {
                    amountText.setVisibility(View.GONE);
                    voucherMoney = 0.0F;
                    discountText.setText("");
                    orderData.setVoucherThroat(0.0F);
                    voucherNameText.setText("免快递费,订单处结算");
                    packageTextView.setText("免快递费");
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("liquid")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("汤剂优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("plaster")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("膏方优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("powder")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("粉剂优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("enriched")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("浓缩优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("honey")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("蜜丸优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("wbolus")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("水丸优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("ebolus")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("浓缩水丸优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("hbolus")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("浓缩蜜丸优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                }
                orderData.setVoucherMoney(voucherMoney);
                selectedVoucherType = existingOrder.getVoucher().getVoucherType();
                calculateTotals();
                courseTextView.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                packageTextView.setVisibility(View.VISIBLE);
            }

            // Runs on every voucher reply, including one with no data.
            refreshVoucherList();
        } else if (response instanceof BaseClassResponse) {
            baseClassResponse = (BaseClassResponse) response;
            // Status 1 means success. Only then is the template id taken from the reply.
            if (baseClassResponse.getStatus() == 1) {

                baseClassResponse.getData().getContent();
                templateId = baseClassResponse.getData().getId();
                baseClassResponse.getData().getName();
            }

        } else if (response instanceof GetFyMedicineResponse) {

            GetFyMedicineResponse getFyMedicineResponse = (GetFyMedicineResponse) response;

            // The prescribing method from the reply becomes the only selected item. A matching
            // entry is replaced by a new item that carries just the name and the selected flag.
            if(  getFyMedicineResponse.getStatus() == 1){

                for (int i = 0; i < selectedItems.size(); i++) {
                    selectedItems.get(i).setSelected(false);
                }

                for (int i = 0; i < selectedItems.size(); i++) {
                    if(getFyMedicineResponse.getData().getLifa().equals(selectedItems.get(i).getName())){
                        MedicinalTypeItem medicinalTypeItem = new MedicinalTypeItem();
                        medicinalTypeItem.setName(getFyMedicineResponse.getData().getLifa());
                        medicinalTypeItem.setSelected(true);

                        selectedItems.set(i, medicinalTypeItem);
                    }
                }

                itemAdapter.notifyDataSetChanged();

                feeContainer.setVisibility(View.VISIBLE);

                medicineList2.clear();
                for(GetFyMedicineResponse.DataBean dataBean : getFyMedicineResponse.getData().getDataBeans()){
                    GetAllMedicineResponse.DataBean dataBean1 = new GetAllMedicineResponse.DataBean();
                    dataBean1.setId(dataBean.getId());
                    dataBean1.setName(dataBean.getMedicineName());
                    dataBean1.setMedicinalNum(dataBean.getMedicineNum());
                    dataBean1.setUnit(dataBean.getUnit());

                    medicineList2.add(dataBean1);
                }

                // 按 id 从药材库补全价格等信息，库中没有的药材标色
                Map<Object, GetAllMedicineResponse.DataBean> tempMap = new HashMap<>();
                if (allMedicineList != null) {
                    for (int i = 0; i < allMedicineList.size(); i++) {
                        tempMap.put(allMedicineList.get(i).getId(), allMedicineList.get(i));
                    }

                    for (int i = 0; i < medicineList2.size(); i++) {
                        GetAllMedicineResponse.DataBean dataBean = tempMap.get(medicineList2.get(i).getId());

                        if (dataBean == null) {
                            decoctMedicineList.add(medicineList2.get(i));
                            medicineList2.get(i).setSetColor( true );
                            medicineList2.get(i).setPrice( 0.0F );
                        } else {
                            medicineList2.get(i).setPrice(dataBean.getPrice());
                            medicineList2.get(i).setOverTip(dataBean.getOverTip());
                            medicineList2.get(i).setOverquatity(dataBean.getOverquatity());
                            medicineList2.get(i).setReverseIds(dataBean.getReverseIds());
                            medicineList2.get(i).setHandle(dataBean.getHandle());
                        }
                    }
                }

                herbLayout.setVisibility(View.VISIBLE);

                medicineAdapter.notifyDataSetChanged();

                calculateTotals();

            }

            // The handle-fee request is sent even when the status is not 1, so the dosage form
            // data always refreshes.
            HttpParams httpParams = new HttpParams();
            httpParams.put( "token", StoragePaths.authToken);
            httpParams.put( "shopNo", areaNo);

            getDataFromServer( "https://app.clinic.example:8443/api/record/handleFee",httpParams, PrescriptionKindsMoneyResponse.class,true, null);
        } else if (response instanceof FzGaoQuestionResponse) {

            FzGaoQuestionResponse questionResponse = (FzGaoQuestionResponse) response;

            if(questionResponse.getData() != null){
                if(!TextUtils.isEmpty(questionResponse.getData().getPhysically())){
                    for (int i = 0; i < selectedItems.size(); i++) {
                        selectedItems.get(i).setSelected( false );
                    }

                    for (int i = 0; i < selectedItems.size(); i++) {
                        if(selectedItems.get(i).getName().equals(questionResponse.getData().getPhysically())){
                            selectedItems.get(i).setSelected( true );
                        }
                    }

                    itemAdapter.notifyDataSetChanged();
                }

                feeContainer.setVisibility(View.VISIBLE);

                medicineList2.clear();
                for(FzGaoQuestionResponse.DataBean.DatawholePrescriptions dataBean : questionResponse.getData().getWholePrescriptions()){
                    GetAllMedicineResponse.DataBean dataBean1 = new GetAllMedicineResponse.DataBean();
                    dataBean1.setId(dataBean.getId());
                    dataBean1.setName(dataBean.getMedicineName());
                    dataBean1.setMedicinalNum(dataBean.getMedicineNum());
                    dataBean1.setUnit(dataBean.getUnit());

                    medicineList2.add(dataBean1);
                }

                // 按 id 从药材库补全价格等信息，库中没有的药材标色
                Map<Object, GetAllMedicineResponse.DataBean> tempMap = new HashMap<>();
                if (allMedicineList != null) {
                    for (int i = 0; i < allMedicineList.size(); i++) {
                        tempMap.put(allMedicineList.get(i).getId(), allMedicineList.get(i));
                    }

                    for (int i = 0; i < medicineList2.size(); i++) {
                        GetAllMedicineResponse.DataBean dataBean = tempMap.get(medicineList2.get(i).getId());

                        if (dataBean == null) {
                            decoctMedicineList.add(medicineList2.get(i));
                            medicineList2.get(i).setSetColor( true );
                            medicineList2.get(i).setPrice( 0.0F );
                        } else {
                            medicineList2.get(i).setPrice(dataBean.getPrice());
                            medicineList2.get(i).setOverTip(dataBean.getOverTip());
                            medicineList2.get(i).setOverquatity(dataBean.getOverquatity());
                            medicineList2.get(i).setReverseIds(dataBean.getReverseIds());
                            medicineList2.get(i).setHandle(dataBean.getHandle());
                        }
                    }
                }

                herbLayout.setVisibility(View.VISIBLE);

                medicineAdapter.notifyDataSetChanged();

                calculateTotals();

            }

        } else if (response instanceof MedicineListBean) {
            MedicineListBean medicineListBean = (MedicineListBean) response;
            if ( medicineListBean != null && medicineListBean.getData() != null && medicineListBean.getData().size() > 0) {

                medicineListBeans.clear();
                medicineListBeans.addAll( medicineListBean.getData() );

                // Partner numbers are appended to the stored comma list for this work number. For
                // example, stored "P1" plus partners P2 and P3 gives "P1,P2,P3". Existing entries
                // are not checked, so a number that is already stored is appended again.
                String dbs = (String)PreferenceHelper.getPreference( this,"medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(),"");
                String tls = "";
                for (int i = 0; i < medicineListBeans.size(); i++) {
                    tls = TextUtils.isEmpty(tls)?(tls + medicineListBeans.get(i).getPartnerNo()):(tls + "," + medicineListBeans.get(i).getPartnerNo());
                }

                if ( !TextUtils.isEmpty(dbs) ) {
                    PreferenceHelper.putPreference(this,"medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), (dbs + "," + tls));
                } else {
                    PreferenceHelper.putPreference(this,"medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), tls);
                }

                // With a pharmacy already chosen, only its label, name and type are refreshed.
                // Otherwise the first partner becomes the pharmacy and the default percent is
                // applied.
                if ( !TextUtils.isEmpty(areaNo) ) {
                    for (int i = 0; i < medicineListBeans.size(); i++) {
                        if ( areaNo.equals(medicineListBeans.get(i).getPartnerNo()) ) {
                            if ( !TextUtils.isEmpty(medicineListBean.getData().get(i).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(addMedicineIcon, medicineListBean.getData().get(i).getLabel());

                            } else {
                                addMedicineIcon.setVisibility(View.GONE);
                            }

                            partnerNameText.setText(medicineListBean.getData().get(i).getPartnerName());
                            partnerType = medicineListBean.getData().get(i).getType();
                            medicineListBean.getData().get(i).getSplitFlag();
                        }
                    }
                } else {
                    if ( medicineListBean.getData().size() > 0) {
                        if ( !TextUtils.isEmpty(medicineListBean.getData().get(0).getLabel())) {
                            MedicineUtils.loadImageWithPlaceholder(addMedicineIcon, medicineListBean.getData().get(0).getLabel());
                        } else {
                            addMedicineIcon.setVisibility(View.GONE);
                        }

                        partnerNameText.setText(medicineListBean.getData().get(0).getPartnerName());
                        areaNo = medicineListBean.getData().get(0).getPartnerNo();
                        partnerType = medicineListBean.getData().get(0).getType();
                        medicineListBean.getData().get(0).getSplitFlag();
                    }

                    // Outside a "self" organisation the percent row is hidden and the percent is
                    // 0. Inside one, the doctor's default percent for the partner type (self,
                    // direct or other) is used, and a default of 0 sets the 0% note.
                    if ( MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                        if (!"self".equals(MainActivity.doctorInfo.getOrgType())) {
                            ageUnitLayout.setVisibility(View.GONE);
                            treatmentPercent = 0;
                        } else {
                            ageUnitLayout.setVisibility(View.VISIBLE);

                            percentList.clear();

                            // 按药房类型取默认比例
                            if(!TextUtils.isEmpty(partnerType) && "self".equals(partnerType)){
                                // percentList was just cleared, so this size check always passes.
                                if (percentList!= null && percentList.size() == 0) {
                                    if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                                        treatmentPercent = 0;
                                        baseFeeNote = "基础药费0%";
                                    } else {
                                        treatmentPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                                    }
                                }
                            }else if(!TextUtils.isEmpty(partnerType) && "direct".equals(partnerType )){
                                if (percentList!= null && percentList.size() == 0) {
                                    if (MainActivity.doctorInfo.getDefaultDirectPercent() == 0) {
                                        treatmentPercent = 0;
                                        baseFeeNote = "基础药费0%";
                                    } else {
                                        treatmentPercent = MainActivity.doctorInfo.getDefaultDirectPercent();
                                    }
                                }
                            }else{
                                if (percentList!= null && percentList.size() == 0) {
                                    if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                                        treatmentPercent = 0;
                                        baseFeeNote = "基础药费0%";
                                    } else {
                                        treatmentPercent = MainActivity.doctorInfo.getDefaultThirdPercent();
                                    }
                                }
                            }
                        }
                    }
                }
                // Prices are fetched only when partners were returned. The handle-fee request
                // below is sent either way.
                fetchMedicinalPrices(areaNo);
            }

            HttpParams httpParams = new HttpParams();
            httpParams.put( "token", StoragePaths.authToken);
            httpParams.put( "shopNo", areaNo);

            getDataFromServer( "https://app.clinic.example:8443/api/record/handleFee",httpParams, PrescriptionKindsMoneyResponse.class,true, null);
        } else if (response instanceof GetAllMedicinesPesponse) {
            GetAllMedicinesPesponse allMedicinesPesponse = (GetAllMedicinesPesponse) response;

            // Only the first data entry is read; an empty data list counts as no list.
            if (allMedicinesPesponse.getData() != null && !allMedicinesPesponse.getData().isEmpty() && allMedicinesPesponse.getData().get(0).getList() != null && allMedicinesPesponse.getData().get(0).getList().size() > 0) {

                allMedicineList = new ArrayList<>();
                List<GetAllMedicineSecResponse.DataBean.ListBean> newMedicineList = new ArrayList<>();
                for (int i = 0; i < allMedicinesPesponse.getData().get(0).getList().size(); i++) {
                    // 别名以 # 分隔时，每个别名单独成一条
                    if(allMedicinesPesponse.getData().get(0).getList().get(i).getAllAlias() != null && allMedicinesPesponse.getData().get(0).getList().get(i).getAllAlias().contains("#")){
                        String [] strings = allMedicinesPesponse.getData().get(0).getList().get(i).getAllAlias().split("#");

                        for(int j = 0; j < strings.length; j++){
                            GetAllMedicineSecResponse.DataBean.ListBean listBean = new GetAllMedicineSecResponse.DataBean.ListBean();
                            listBean.setId(allMedicinesPesponse.getData().get(0).getList().get(i).getId());
                            listBean.setAllAlias(strings[j]);
                            listBean.setPrice( allMedicinesPesponse.getData().get(0).getList().get(i).getPrice() );
                            listBean.setUnit(allMedicinesPesponse.getData().get(0).getList().get(i).getUnit());
                            listBean.setReverseIds(allMedicinesPesponse.getData().get(0).getList().get(i).getReverseIds());
                            listBean.setHandle(allMedicinesPesponse.getData().get(0).getList().get(i).getHandle());
                            listBean.setOverTip(allMedicinesPesponse.getData().get(0).getList().get(i).getOverTip());
                            listBean.setOverquatity(allMedicinesPesponse.getData().get(0).getList().get(i).getOverquatity());
                            listBean.setMatch(allMedicinesPesponse.getData().get(0).getList().get(i).getMatch());
                            listBean.setKind(allMedicinesPesponse.getData().get(0).getList().get(i).getKind());
                            listBean.setRatio(allMedicinesPesponse.getData().get(0).getList().get(i).getRatio());
                            newMedicineList.add(listBean);
                        }
                    }else {
                        newMedicineList.add(allMedicinesPesponse.getData().get(0).getList().get(i));
                    }
                }

                // The store is written and then read back for this work number and pharmacy, so
                // allMedicineList reflects the stored rows rather than the raw reply.
                new MedicinalPriceDao(this).insertList(newMedicineList, MainActivity.doctorInfo.getCurrenWorkNo(), areaNo);

                allMedicineList.clear();
                allMedicineList = MedicineUtils.toMedicineList(MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo));

                // The store version is recorded per work number and pharmacy, and only for a
                // verified doctor. A missing stored value counts as 0.
                if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {
                    long versionEd = PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, 0L) != null && PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, 0L) != "" ? (Long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, 0L) :  0L;
                    long versionRt = allMedicinesPesponse.getData().get(0).getVersion();

                    if (versionEd != versionRt) {
                        PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, allMedicinesPesponse.getData().get(0).getVersion());
                    }
                }
            } else {
                // With no new list from the server, the previously stored medicines for this
                // pharmacy are used.
                allMedicineList = MedicineUtils.toMedicineList(MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo));
            }

            // Unlike the label switch, any non-empty "fz_gf" extra takes the paste path here,
            // whatever its value.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf"))) {
                gaoQuestion = (FzGaoQuestionResponse) getIntent().getSerializableExtra("gaofang_data");
                fillFzGaoPrescription();
            } else {
                fyMedicine = (GetFyMedicineResponse) getIntent().getSerializableExtra("GetFyMedicineResponse");
                fillLifaMedicines();
            }
        } else if (response instanceof ReservationResponse) {
            reservationList = ((ReservationResponse) response).data;

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // No reservations: the dialog guard is reset, the fee is shown as an editable
            // supplementary fee without strike-through, and totals are recalculated.
            if (reservationList == null || reservationList.size() == 0) {
                isDecoctMode = false;
                isNegativeTotal = false;
                genderValueView.getPaint().setFlags(0);
                genderValueView.setTextColor(getResources().getColor(R.color.payMoneyColor));
                diagnosisMoneyTitleText.setText("补充诊金");
                calculateTotals();
                return;
            }

            // An inquiry that already has a reservation locks the fee as paid and never shows the
            // reservation dialog.
            if (inquiryDetail != null && !TextUtils.isEmpty(inquiryDetail.reservationNo)) {
                isNegativeTotal = true;

                // 已交诊金时不允许再修改诊金
                diagnosisEdit.setFocusable(false);
                diagnosisEdit.setFocusableInTouchMode(false);

                diagnosisEdit.setText(MedicineUtils.formatCentsToYuan(inquiryDetail.reservationPrice));
                diagnosisMoneyTitleText.setText("已交诊金");
                genderValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                genderValueView.setTextColor(getResources().getColor(R.color.black9));
                consultFeeStatusText.setText("已交诊金");

                orderData.setInquiryPrice(inquiryDetail.reservationPrice);
                orderData.setInquiryNo(inquiryDetail.reservationNo);
                orderData.setReservationNo(inquiryDetail.reservationNo);
                orderData.setChannelType("inquiry");

                return;
            }
            try {
                if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // isDecoctMode keeps the reservation dialog to a single showing until an empty
                // reservation list resets it.
                if (!isDecoctMode) {
                    initReservationDialog();
                    medicineChooser.show();

                    isDecoctMode = true;
                }


            } catch ( Exception e ) {

            }

        } else if (response instanceof FyInquiryAllBean) {    //面诊记录


            FyInquiryAllBean bean2 = (FyInquiryAllBean) response;
            doctorBoxList.clear();
            expandButton.setText("展开");
            if (bean2.getData() != null && bean2.getData().getRows() != null && bean2.getData().getRows().size() > 0) {
                // Only the first two visits are shown until expanded, and the expand button
                // appears only for more than two.
                if (bean2.getData().getRows().size() > 2){
                    expandButton.setVisibility(View.VISIBLE);
                }else{
                    expandButton.setVisibility(View.GONE);
                }
                historicalVisitRecycler.setVisibility(View.VISIBLE);
                doctorBoxList.addAll(bean2.getData().getRows());
                if (doctorBoxList.size() > 2) {
                    doctorAdapter.setVisibleCount(2);
                } else {
                    doctorAdapter.setVisibleCount(doctorBoxList.size());
                }
                doctorAdapter.notifyDataSetChanged();
            } else {
                // An empty history still gets one blank row, as for a new prescription.
                doctorBoxList.clear();
                doctorBoxList.add(new FyInquiryAllBean.Data());
                if (doctorBoxList.size() > 2) {
                    doctorAdapter.setVisibleCount(2);
                } else {
                    doctorAdapter.setVisibleCount(doctorBoxList.size());
                }
                if (doctorBoxList.size() > 2){
                    expandButton.setVisibility(View.VISIBLE);
                }else{
                    expandButton.setVisibility(View.GONE);
                }
                doctorAdapter.notifyDataSetChanged();
            }

            // The visit-detail view hides the history list and its expand area.
            if( !TextUtils.isEmpty( dialogTitle ) && dialogTitle.equals("看诊详情") ){
                expandLayout.setVisibility(View.GONE);
                historicalVisitRecycler.setVisibility(View.GONE);
            }

        } else if (response instanceof PayForOtherResponse) {
            String url = ((PayForOtherResponse) response).getData();
            if (!TextUtils.isEmpty(url)) {
                // A payment link marks the prescription as submitted and is shared to a WeChat
                // chat. The timestamped transaction tag lets each share be told apart.
                isSubmitting = true;
                //分享支付链接到微信
                IWXAPI WXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webPage);
                msg.title = "示例诊所";
                msg.description = "点击进行支付";
                msg.thumbData = BitmapUtils.toPngBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share), true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = appendTimestamp("webpage");
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;
                WXAPI.sendReq(req);
            } else {
                ToastUtils2.show("生成支付链接失败");
            }
        }  else if(response instanceof BaseStringResponse){
            BaseStringResponse stringResponse = (BaseStringResponse)response;
            // A new record with no mobile number, for a patient whose subscribe flag is 0, gets a
            // pay-for-other link to share instead of finishing. Every other case shows success and
            // opens the order list with the activities above it cleared. It then broadcasts the
            // MAIN action and closes every activity except the main screen and the order list.
            if (TextUtils.isEmpty(orderData.getRecordNo())) {
                if(TextUtils.isEmpty(mobileInput.getText().toString()) && patientInfo.getSubscribe() == 0){
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token", StoragePaths.authToken);
                    httpParams.put("recordNo", stringResponse.getData());//处方编号
                    getDataFromServer("https://app.clinic.example:8443/api/order/otherPayUrl", httpParams, PayForOtherResponse.class, true, submitButton);
                }else{
                    ToastUtils2.show("处方提交成功");
                    Intent mIntent = new Intent(mContext, OrderListActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    Intent mIntent2 = new Intent();
                    mIntent2.setAction(Intent.ACTION_MAIN);
                    mContext.sendBroadcast(mIntent2);
                    finish();
                    ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                }
            }else{
                ToastUtils2.show("处方提交成功");
                Intent mIntent = new Intent(mContext, OrderListActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                Intent mIntent2 = new Intent();
                mIntent2.setAction(Intent.ACTION_MAIN);
                mContext.sendBroadcast(mIntent2);
                finish();
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
            }
        }else {
            ToastUtils2.show("处方提交成功");
            Intent mIntent = new Intent(mContext, OrderListActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            Intent mIntent2 = new Intent();
            mIntent2.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(mIntent2);
            finish();
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        }
    }

    private TextView tvAddPrescription;
    private ImageView ivFollowUpList;
    private RelativeLayout rlDiagnosis;
    private TextView tvUnitPrice;
    private ImageView ivEditMedicineList;
    private RadioButton rbTangZheSha;
    private TextView tvCommitPrescription;
    private ImageView iv_fragment_present_user;
    private RadioButton rbTangZhuYiXian;
    private TextView tv_service_money;
    private ImageView ivAccountIcon;
    private AppCompatCheckBox cbFollowUpList;
    private TextView tv_title_voucher;
    private MedicinalType type;
    private TextView tvSelectAccount;
    private ImageView ivMoneyDetail;
    private RecyclerView rvPrescription;
    private TextView tv_service_money_one;
    private ImageView ivDiagnosisImg;
    private ImageView imgPharmacy;
    private TextView tvDiagnosisType;
    private ImageView ivDiagnosisImg1;
    private TextView tvPharmacyName;
    private TextView tvShowJian;
    private ImageView ivDiagnosisImg1Delete;
    private TextView tvPriceTitle;
    private TextView tvPlasterC;
    private ImageView ivTongueImg;
    private TextView tvMedicineHint;
    private TextView tvPlasterB;
    private ImageView ivTongueImg1;
    private TextView tvUnitPriceTitle;
    private TextView tvPlasterA;
    private ImageView ivTongueImg1Delete;
    private TextView tvVoucherTitle;
    private TextView tvEverdayDecot;
    private TextView tvRootIdea;
    private TextView tvSumPrice;
    private TextView tvUnit;
    private TextView tvMsgUser;
    private TextView tvSelectPharmacy;
    private TextView tvEverydayTitle;
    private TextView tvPhoneName;
    private TextView tvGaofangType;
    private TextView tvCiDecot;
    private TextView tvUserAge;
    private TextView tvTitleEstimate;
    private TextView tvGongDecot;
    private TextView tvHeightName;
    private TextView tvMedicineEveryday;
    private TextView tvTypeDecot;
    private TextView tvWeightName;
    private TextView tvTitleCi;
    private TextView tvText4;
    private TextView tvMl;
    private TextView textView3;
    private TextView tvYongyao;
    private TextView tvToolbarTitle;
    private TextView tvPastSickName;
    private TextView tvFuyao;
    private TextView tvToolbarRight;
    private TextView tvListTitle;
    private TextView tvAllergicHistoryTitle;
    private TextView tvYizhu;
    private TextView tvTypeTips;
    private TextView tvHistoricalVisit;
    private TextView tvBeizhu;
    private TextView estimateG;
    private TextView tvUserSex;
    private TextView tvPeiyao;
    private TextView estimate_hint;
    private TextView tvShowMedicineName;
    private TextView tv_hour_peiyao;
    private TextView et_diagnosis_srevice;
    private TextView tvUserName;
    private TextView tv_hour_peiyao1;
    private TextView tvTongueCount;
    private TextView tvConditionRecord;
    private RecyclerView recyclerDecoct;
    private RecyclerView rvEpitope;
    private TextView tvEysCount;
    private TextView tvZhusuTitle;
    private NestedScrollView nested_scroll_view;
    private RecyclerView rcyPic;
    private EditText etAge;
    private TextView tvDiagnosisTitle;
    private RecyclerView rcyHistoricalVisit;
    private EditText etPhone;
    private TextView tvExamination;
    private MedicineTypeAdapter mAdapter;
    private EditText etName;
    private TextView tvPicture;
    private EditText etSex;
    private TextView tvEys;
    private EditText etHeight;
    private TextView tvTongue;
    private EditText etWeight;
    private TextView tvPharmacy;
    private EditText etDiagnosisMoney;
    private TextView tvOtherTitle;
    private TextView tvPictureCount;
    private EditText etAllergicHistory;
    private TextView et_diagnosis_money;
    private TextView tvAgeType;
    private EditText etPastSick;
    private TextView tv_diagnosis_srevice_title;
    private TextView tvPrescriptionDiagnoseMoney;
    private EditText etDiagnosis;
    private TextView tvPhysiotherHint;
    private TextView tvSelectUser;
    private EditText etZhusu;
    private TextView tvFollowHint;
    private TextView tvDiagnosisMoneyTitle;
    private EditText etFollowUpList;
    private View viewInput;
    private TextView tvDiagnosisTypeTitle;
    private EditText etDiscount;
    private LinearLayout llHistoricalVisit;
    private TextView tvHistoricalVisitMore;
    private LinearLayout isSHow;
    private TextView tv_prescription_money;
    private EditText etDayCount;
    private LinearLayout ll_fragment_present_user;
    private TextView tv_prescription_money_discount;
    private EditText et_taboo_select;
    private LinearLayout ll_layout_lifa;
    private TextView tv_tips_str;
    private EditText etDoseCount;
    private LinearLayout llPlasterPackage;
    private TextView tvVoucherNum;
    private EditText etAmount;
    private TextView tvVoucherMoney;
    private EditText editTextDoctorRemark;
    private LinearLayout llLiquidShow;
    private TextView tvDecotcMoney;
    private EditText et_everyday_agent;
    private LinearLayout ll_estimate;
    private TextView tvTotal;
    private EditText dispensing_day;
    private TextView tvPrescriptionTotal;
    private EditText etExamination;
    private RelativeLayout rlVoucher;
    private TextView tv_vouche_content;
    private EditText et_medicine_advice;
    private RelativeLayout llNotShowMedicine;
    private TextView tvVoucheMoneyShow;
    private ImageView ivSelectIcon;
    private LinearLayout llEtPhone;
    /**
     * Built eagerly so the adapter gets a non-null list. It is still empty when the adapter is
     * created.
     */
    private List<MedicinalTypeItem> medicinalTypeItems = new ArrayList<>();

    /**
     * The base handling runs first, then the message is shown as a toast.
     */
    @Override
    protected void doGetErrorData(String msg) {
        super.doGetErrorData(msg);
        ToastUtils2.showToast(msg);
    }

    /**
     * Order matters here. Every view is bound and the mode is fixed before updateTextSizes, the
     * handler message, initData, initListeners and showTakeTimeDialog run, so none of those calls
     * sees an unbound field or an unset type.
     */
    @Override
    protected void initView() {

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from crashing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        followUpListLayout = findViewById(R.id.ll_follow_up_list);
        tvYongyao = findViewById(R.id.tv_yongyao);
        tvFuyao = findViewById(R.id.tv_fuyao);
        tvYizhu = findViewById(R.id.tv_yizhu);
        tvBeizhu = findViewById(R.id.tv_beizhu);
        tvPeiyao = findViewById(R.id.tv_peiyao);
        tv_hour_peiyao = findViewById(R.id.tv_hour_peiyao);
        tv_hour_peiyao1 = findViewById(R.id.tv_hour_peiyao1);
        tvTitleEstimate = findViewById(R.id.estimate_type);
        // etDayCount is bound to this same id further down, so both names refer to one view.
        tvMedicineEveryday = findViewById(R.id.et_medicine_everyday);
        tvTitleCi = findViewById(R.id.tv_title_ci);
        tvMl = findViewById(R.id.tv_ml);
        tvGaofangType = findViewById(R.id.tv_gaofang_type);
        tvPriceTitle = findViewById(R.id.tv_price_title);
        tvMedicineHint = findViewById(R.id.tv_medicine_hint);
        tvUnitPriceTitle = findViewById(R.id.tv_unit_price_title);
        tvVoucherTitle = findViewById(R.id.tv_voucher_title);
        tvSumPrice = findViewById(R.id.tv_sum_price);
        tvPhysiotherHint = findViewById(R.id.tv_physiother_hint);
        tvFollowHint = findViewById(R.id.tv_follow_hint);
        tvOtherTitle = findViewById(R.id.tv_other_title);
        // Bound to the same view id as etDiagnosisMoney below. Both fields hold one view, so text
        // set through either shows in both.
        et_diagnosis_money = findViewById(R.id.et_diagnosis_money);
        tv_diagnosis_srevice_title = findViewById(R.id.tv_diagnosis_srevice_title);
        tvConditionRecord = findViewById(R.id.ondition_record);
        tvZhusuTitle = findViewById(R.id.tv_zhusu_title);
        tvDiagnosisTitle = findViewById(R.id.tv_diagnosis_title);
        tvExamination = findViewById(R.id.tv_examination);
        tvPicture = findViewById(R.id.tv_picture);
        tvEys = findViewById(R.id.tv_eys);
        tvTongue = findViewById(R.id.tv_tongue);
        tvPharmacy = findViewById(R.id.tv_pharmacy);
        tvUserSex = findViewById(R.id.tv_user_sex);
        tvUserAge = findViewById(R.id.tv_user_age);
        tvHeightName = findViewById(R.id.tv_height_name);
        tvWeightName = findViewById(R.id.tv_weight_name);
        tvText4 = findViewById(R.id.tv_text4);
        textView3 = findViewById(R.id.textView3);
        tvPastSickName = findViewById(R.id.tv_pastSick_name);
        tvAllergicHistoryTitle = findViewById(R.id.tv_allergic_history_title);
        tvHistoricalVisit = findViewById(R.id.tv_historical_visit);
        tvMsgUser = findViewById(R.id.tv_msg_user);
        tvUserName = findViewById(R.id.tv_user_name);
        tvPhoneName = findViewById(R.id.tv_iphone_name);
        tvTongueCount = findViewById(R.id.tv_tongue_count);
        tvEysCount = findViewById(R.id.tv_eys_count);
        ivDiagnosisImg = findViewById(R.id.iv_diagnosis_img);
        ivDiagnosisImg1 = findViewById(R.id.iv_diagnosis_img1);
        ivDiagnosisImg1Delete = findViewById(R.id.iv_diagnosis_img1_delete);
        ivTongueImg = findViewById(R.id.iv_tongue_img);
        ivTongueImg1 = findViewById(R.id.iv_tongue_img1);
        ivTongueImg1Delete = findViewById(R.id.iv_tongue_img1_delete);
        viewInput = findViewById(R.id.view_input);
        tvRootIdea = findViewById(R.id.tv_root_idea);
        recyclerDecoct = findViewById(R.id.recyclerView_decoct);
        rlDiagnosis = findViewById(R.id.rl_diagnosis);
        llEtPhone = findViewById(R.id.ll_et_phone);
        ivMoneyDetail = findViewById(R.id.iv_money_detail);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvListTitle = findViewById(R.id.tv_list_title);
        ivAccountIcon = findViewById(R.id.iv_account_icon);
        tvSelectAccount = findViewById(R.id.tv_select_account);
        ivSelectIcon = findViewById(R.id.iv_select_icon);
        tvSelectUser = findViewById(R.id.tv_select_user);
        tvToolbarRight = findViewById(R.id.tv_toolbar_right);
        rvEpitope = findViewById(R.id.rv_epitope);
        tvPictureCount = findViewById(R.id.tv_picture_count);
        rcyPic = findViewById(R.id.rcy_pic);
        tvAgeType = findViewById(R.id.tv_age_type);
        etPhone = findViewById(R.id.et_phone);
        etName = findViewById(R.id.et_name);
        etSex = findViewById(R.id.et_sex);
        etAge = findViewById(R.id.et_age);
        etHeight = findViewById(R.id.height);
        etWeight = findViewById(R.id.weight);
        etZhusu = findViewById(R.id.et_zhusu);
        etDiagnosis = findViewById(R.id.et_diagnosis);
        etAllergicHistory = findViewById(R.id.et_allergic_history);
        etPastSick = findViewById(R.id.et_pastSick);
        tvSelectUser = findViewById(R.id.tv_select_user);
        ivSelectIcon = findViewById(R.id.iv_select_icon);
        tvDiagnosisTypeTitle = findViewById(R.id.tv_diagnosis_type);
        // Same id as et_diagnosis_money above; see that field for the shared-view effect.
        etDiagnosisMoney = findViewById(R.id.et_diagnosis_money);
        tvDiagnosisMoneyTitle = findViewById(R.id.tv_diagnosis_money_title);
        tvPrescriptionDiagnoseMoney = findViewById(R.id.tv_prescription_diagnose_money);
        llHistoricalVisit = findViewById(R.id.ll_historical_visit);
        tvHistoricalVisitMore = findViewById(R.id.tv_historical_visit_more);
        rcyHistoricalVisit = findViewById(R.id.rcy_historical_visit);
        cbFollowUpList = findViewById(R.id.cb_follow_up_list);
        etFollowUpList = findViewById(R.id.et_follow_up_list);
        tv_prescription_money = findViewById(R.id.tv_prescription_money);
        tv_prescription_money_discount = findViewById(R.id.tv_prescription_money_discount);
        tv_title_voucher = findViewById(R.id.tv_title_voucher);
        tv_tips_str = findViewById(R.id.tv_tips_str);
        tvVoucherNum = findViewById(R.id.tv_voucher_num);
        rlVoucher = findViewById(R.id.rl_voucher);
        tvVoucherMoney = findViewById(R.id.tv_voucher_money);
        tvDecotcMoney = findViewById(R.id.tv_decotc_money);
        tvTotal = findViewById(R.id.tv_total);
        tvPrescriptionTotal = findViewById(R.id.tv_prescription_total);
        tv_vouche_content = findViewById(R.id.tv_vouche_content);
        tvVoucheMoneyShow = findViewById(R.id.tv_voucher_money_show);
        etDiscount = findViewById(R.id.et_use_medicine_discount);
        // The click goes to this activity's onClick, so that method must handle the
        // iv_specifications id.
        findViewById(R.id.iv_specifications).setOnClickListener(this::onClick);
        ivFollowUpList = findViewById(R.id.follow_up_list);
        llNotShowMedicine = findViewById(R.id.ll_not_show_medicine);
        tvShowMedicineName = findViewById(R.id.tv_show_medicine_name);
        AppCompatCheckBox cbNotShowMedicine = findViewById(R.id.cb_not_show_medicine);
        tvAddPrescription = findViewById(R.id.addPrescription);
        rvPrescription = findViewById(R.id.rv_prescription);
        etTakeTime = findViewById(R.id.et_use_medicine_time);
        // Same view as tvMedicineEveryday; reads and writes through either field affect the same
        // widget.
        etDayCount = findViewById(R.id.et_medicine_everyday);
        et_taboo_select = findViewById(R.id.et_taboo_select);
        tvUnitPrice = findViewById(R.id.tv_unit_price);
        etDoseCount = findViewById(R.id.et_medicine_ml);
        ivEditMedicineList = findViewById(R.id.tv_edit_medicine_list);
        isSHow = findViewById(R.id.isSHow);
        etAmount = findViewById(R.id.et_medicine_sum);
        nested_scroll_view = findViewById(R.id.nested_scroll_view);
        editTextDoctorRemark = findViewById(R.id.et_doctor_remark);
        tvCommitPrescription = findViewById(R.id.tv_commit_prescription);
        et_everyday_agent = findViewById(R.id.et_everyday_agent);
        dispensing_day = findViewById(R.id.dispensing_day);
        iv_fragment_present_user = findViewById(R.id.iv_fragment_present_user);
        ll_fragment_present_user = findViewById(R.id.ll_fragment_present_user);
        tv_service_money = findViewById(R.id.tv_service_money);
        et_medicine_advice = findViewById(R.id.et_medicine_advice);
        etExamination = findViewById(R.id.et_examination);
        rbTangZheSha = findViewById(R.id.many);
        rbTangZhuYiXian = findViewById(R.id.single);
        ll_layout_lifa = findViewById(R.id.ll_layout_lifa);
        et_diagnosis_srevice = findViewById(R.id.et_diagnosis_srevice);
        tv_service_money_one = findViewById(R.id.tv_service_money_one);

        // larger font scale leaves room for fewer columns
        if (PreferenceHelper.getFloatPreference(this, PreferenceHelper.textSizeKey, 1f) > 1) {
            // With StaggeredGridLayoutManager.VERTICAL the span count is
            // the number of columns.
            rvEpitope.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            rvEpitope.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        }
        rvEpitope.setItemAnimator(new DefaultItemAnimator());
        // The adapter is attached only after the layout manager is chosen, so the first layout
        // already uses the right column count.
        itemAdapter = new MedicineTypeAdapter(selectedItems);
        rvEpitope.setAdapter(itemAdapter);
        tvPictureCount.setVisibility(View.VISIBLE);
        tvDiagnosisType = findViewById(R.id.tv_haldertype);
        tvShowJian = findViewById(R.id.tv_show_jian);
        llPlasterPackage = findViewById(R.id.ll_plaster_package);

        tvPlasterA = findViewById(R.id.tv_plaster_a);
        tvPlasterB = findViewById(R.id.tv_plaster_b);
        tvPlasterC = findViewById(R.id.tv_plaster_c);

        tvEverdayDecot = findViewById(R.id.tv_everyday);
        tvUnit = findViewById(R.id.tv_unit);
        tvEverydayTitle = findViewById(R.id.tv_everyday_title);
        tvCiDecot = findViewById(R.id.tv_ci);
        tvGongDecot = findViewById(R.id.tv_gong);
        tvTypeDecot = findViewById(R.id.tv_prescription_unit);
        llLiquidShow = findViewById(R.id.ll_ml);
        tvTypeTips = findViewById(R.id.tv_type_tips);
        estimateG = findViewById(R.id.estimate_g);
        estimate_hint = findViewById(R.id.estimate_hint);
        ll_estimate = findViewById(R.id.estimate_ll);

        imgPharmacy = findViewById(R.id.iv_pharmacy_img);
        tvPharmacyName = findViewById(R.id.tv_pharmacy_name);
        tvSelectPharmacy = findViewById(R.id.tv_select_pharmacy);

        // A missing extra gives null, which isEmpty treats as empty, so the equals call never runs
        // on null. Any value other than "fz_gaofang", including none at all, falls through to the
        // liquid branch.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
            // The plaster branch also fixes the decoct medicine code and its display label. The
            // liquid branch leaves both as the bean's defaults, so code reading them must handle
            // liquid orders where they were never set here.
            prescription.setHandleType(MedicinalType.plaster);
            prescription.setDecoctMedicine("c");
            prescription.setDecoctMedicineCN("流浸膏");
            tvToolbarTitle.setText("膏方辅诊");
            tvListTitle.setText("体     质");
            // Kept equal to the handle type set just above, so checks on either one agree.
            type = MedicinalType.plaster;
            // The estimate row is visible only in plaster mode; the liquid branch hides it. Any
            // new mode must set its visibility explicitly.
            ll_estimate.setVisibility(View.VISIBLE);
            estimate_hint.setText("(每包约为20克)");
        } else {
            // type is assigned before it is passed on, so prescription and type start out
            // matching.
            type = MedicinalType.liquid;
            prescription.setHandleType(type);
            tvListTitle.setText("立     法");
            ll_estimate.setVisibility(View.GONE);
        }

        // Fields the other methods use under a second name, bound to the same views.
        mobileInput = findViewById(R.id.et_phone);
        mEdtInputMobile = findViewById(R.id.et_phone);
        nameEdit = findViewById(R.id.et_name);
        etGender = findViewById(R.id.et_sex);
        ageEdit = findViewById(R.id.et_age);
        ageTypeText = findViewById(R.id.tv_age_type);
        heightEdit = findViewById(R.id.height);
        weightEdit = findViewById(R.id.weight);
        pastSickEdit = findViewById(R.id.et_pastSick);
        allergyInput = findViewById(R.id.et_allergic_history);
        allergyEdit = findViewById(R.id.et_zhusu);
        diagnosisEdit2 = findViewById(R.id.et_diagnosis);
        examinationInput = findViewById(R.id.et_examination);
        diagnosisEdit = findViewById(R.id.et_diagnosis_money);
        genderValueView = findViewById(R.id.tv_prescription_diagnose_money);
        consultFeeStatusText = findViewById(R.id.tv_diagnosis_type);
        diagnosisMoneyTitleText = findViewById(R.id.tv_diagnosis_money_title);
        diagnosisServiceText = findViewById(R.id.et_diagnosis_srevice);
        diagnosisServiceTitleText = findViewById(R.id.tv_diagnosis_srevice_title);
        allergicHistoryTitleText = findViewById(R.id.tv_allergic_history_title);
        diagnosisTitleText = findViewById(R.id.tv_diagnosis_title);
        conditionRecordText = findViewById(R.id.ondition_record);
        scrollView = findViewById(R.id.nested_scroll_view);
        imageCountLabel = findViewById(R.id.tv_picture_count);
        eyeCountText = findViewById(R.id.tv_eys_count);
        tongueCountText = findViewById(R.id.tv_tongue_count);
        clearPhoneButton = findViewById(R.id.tv_select_user);
        ivHelp = findViewById(R.id.iv_select_icon);
        accountIcon = findViewById(R.id.iv_account_icon);
        phoneLabel = findViewById(R.id.tv_select_account);
        heightArrowIcon = findViewById(R.id.iv_fragment_present_user);
        quantityContainer = findViewById(R.id.ll_fragment_present_user);
        addressArrowIcon = findViewById(R.id.iv_diagnosis_img);
        diagnosisImage1DeleteIcon = findViewById(R.id.iv_diagnosis_img1_delete);
        diagnosisArrowIcon = findViewById(R.id.iv_diagnosis_img1);
        allergyArrowIcon = findViewById(R.id.iv_tongue_img);
        tongueImage = findViewById(R.id.iv_tongue_img1_delete);
        ivPhotoTwo = findViewById(R.id.iv_tongue_img1);
        avoidRecyclerView = findViewById(R.id.rcy_pic);
        medicineRecyclerView = findViewById(R.id.rv_prescription);
        decoctRecycler = findViewById(R.id.recyclerView_decoct);
        historicalVisitRecycler = findViewById(R.id.rcy_historical_visit);
        expandButton = findViewById(R.id.tv_historical_visit_more);
        historicalMoreText = findViewById(R.id.tv_historical_visit_more);
        expandLayout = findViewById(R.id.ll_historical_visit);
        herbLayout = findViewById(R.id.ll_layout_lifa);
        feeContainer = findViewById(R.id.isSHow);
        container = findViewById(R.id.ll_plaster_package);
        decoctLayout = findViewById(R.id.ll_ml);
        divider = findViewById(R.id.view_input);
        dietInput = findViewById(R.id.et_taboo_select);
        doseCountInput = findViewById(R.id.et_medicine_ml);
        doctorInput = findViewById(R.id.et_everyday_agent);
        eysText = findViewById(R.id.et_medicine_everyday);
        dayCountEdit = findViewById(R.id.et_medicine_everyday);
        addressInput = findViewById(R.id.et_medicine_sum);
        customDoseInput = findViewById(R.id.dispensing_day);
        planHandleEdit = findViewById(R.id.dispensing_day);
        maleRadio = findViewById(R.id.many);
        manyRadio = findViewById(R.id.many);
        doubleRadio = findViewById(R.id.many);
        singleRadio = findViewById(R.id.single);
        hourPeiyaoText = findViewById(R.id.tv_hour_peiyao);
        amountView = findViewById(R.id.tv_hour_peiyao1);
        cbAutoFill = findViewById(R.id.cb_follow_up_list);
        ageInput = findViewById(R.id.et_follow_up_list);
        returnVisitEdit = findViewById(R.id.et_follow_up_list);
        treatmentInput = findViewById(R.id.et_medicine_advice);
        birthInput = findViewById(R.id.et_medicine_advice);
        doctorRemarkEdit = findViewById(R.id.et_doctor_remark);
        allergyLabel = findViewById(R.id.tv_plaster_a);
        plasterBButton = findViewById(R.id.tv_plaster_b);
        plasterCButton = findViewById(R.id.tv_plaster_c);
        dosageLabel = findViewById(R.id.tv_haldertype);
        diagnosisLabel = findViewById(R.id.tv_haldertype);
        liquidTipText = findViewById(R.id.tv_type_tips);
        frequencyLabel = findViewById(R.id.tv_everyday_title);
        doseUnitLabel = findViewById(R.id.tv_unit);
        timesUnitText = findViewById(R.id.tv_unit);
        everydayText = findViewById(R.id.tv_everyday);
        unitText = findViewById(R.id.tv_prescription_unit);
        decoctLabel = findViewById(R.id.tv_gong);
        ciText = findViewById(R.id.tv_ci);
        remarkLabel = findViewById(R.id.tv_title_ci);
        countView = findViewById(R.id.estimate_type);
        countLabel = findViewById(R.id.estimate_g);
        estimateHintText = findViewById(R.id.estimate_hint);
        packHintText = findViewById(R.id.estimate_hint);
        estimateLayout = findViewById(R.id.estimate_ll);
        addMedicineIcon = findViewById(R.id.iv_pharmacy_img);
        partnerNameText = findViewById(R.id.tv_pharmacy_name);
        detailText = findViewById(R.id.tv_pharmacy_name);
        publicLabel = findViewById(R.id.tv_show_medicine_name);
        noteText = findViewById(R.id.tv_medicine_hint);
        tvSubmit = findViewById(R.id.tv_commit_prescription);
        editMedicineListIcon = findViewById(R.id.tv_edit_medicine_list);
        addPrescriptionText = findViewById(R.id.addPrescription);
        allergyLabelText = findViewById(R.id.tv_root_idea);
        ageLabel = findViewById(R.id.tv_toolbar_right);
        hintText = findViewById(R.id.tv_follow_hint);
        ivSearch = findViewById(R.id.follow_up_list);
        dosageContainer = findViewById(R.id.ll_not_show_medicine);
        doctorEdit = findViewById(R.id.et_use_medicine_discount);
        ageUnitLayout = findViewById(R.id.rl_diagnosis);
        ageUnitArrowIcon = findViewById(R.id.iv_money_detail);
        showMoneyIcon = findViewById(R.id.iv_show);
        noteEdit = findViewById(R.id.et_pastSick);
        voucherLayout = findViewById(R.id.rl_voucher);
        layoutVoucher = findViewById(R.id.rl_voucher);
        noVoucherText = findViewById(R.id.tv_tips_str);
        cancelButtonLabel = findViewById(R.id.tv_tips_str);
        expressLabel = findViewById(R.id.tv_tips_str);
        voucherNameText = findViewById(R.id.tv_vouche_content);
        packageTextView = findViewById(R.id.tv_voucher_money);
        courseTextView = findViewById(R.id.tv_voucher_num);
        tvTicketAmount = findViewById(R.id.tv_voucher_num);
        discountText = findViewById(R.id.tv_voucher_money_show);
        amountText = findViewById(R.id.tv_prescription_total);
        backLabel = findViewById(R.id.tv_total);
        decoctMoneyText = findViewById(R.id.tv_decotc_money);
        prescriptionPriceText = findViewById(R.id.tv_prescription_money);
        addressLabel = findViewById(R.id.tv_service_money);
        selectedAddressLabel = findViewById(R.id.tv_service_money);
        decoctionFeeText = findViewById(R.id.tv_service_money_one);
        useMedicineSchedule1Text = findViewById(R.id.tv_prescription_money_discount);
        priceLabel = findViewById(R.id.tv_sum_price);
        confirmLabel = findViewById(R.id.tv_sum_price);
        subtotalText = findViewById(R.id.tv_unit_price);
        amountLabel = findViewById(R.id.tv_unit_price);
        tvTicketCount = findViewById(R.id.tv_title_voucher);
        cancelButton = findViewById(R.id.tv_title_voucher);
        birthdayLabel = findViewById(R.id.tv_title_voucher);
        consultTypeText = findViewById(R.id.tv_diagnosis_type);
        heightNameText = findViewById(R.id.tv_height_name);
        heightLabel = findViewById(R.id.tv_user_age);
        ageLabelText = findViewById(R.id.tv_user_name);
        genderValue = findViewById(R.id.tv_user_sex);
        phoneLabelText = findViewById(R.id.tv_iphone_name);
        fyMemberLabel = findViewById(R.id.tv_msg_user);
        ageLabel2 = findViewById(R.id.tv_text4);
        beizhuText = findViewById(R.id.tv_beizhu);
        physiotherHintText = findViewById(R.id.tv_physiother_hint);
        doctorLabel = findViewById(R.id.tv_select_pharmacy);
        cancelLabel = findViewById(R.id.tv_voucher_title);
        allergyValue = findViewById(R.id.tv_voucher_title);
        doctorValue = findViewById(R.id.tv_pharmacy);
        addressView = findViewById(R.id.tv_tongue);
        addressLabelText = findViewById(R.id.tv_eys);
        packageValue = findViewById(R.id.tv_unit_price_title);
        addressLabel2 = findViewById(R.id.tv_picture);
        feeValue = findViewById(R.id.tv_price_title);
        footerLabel = findViewById(R.id.tv_price_title);
        frequencyValue = findViewById(R.id.tv_ml);
        frequencyLabel2 = findViewById(R.id.tv_yongyao);
        dateText = findViewById(R.id.tv_other_title);
        diagnosisLabel2 = findViewById(R.id.tv_examination);
        methodLabel = findViewById(R.id.tv_list_title);
        courseValue = findViewById(R.id.tv_list_title);
        dosageNoteLabel = findViewById(R.id.tv_gaofang_type);
        doseRangeValue = findViewById(R.id.tv_fuyao);
        extraNoteText = findViewById(R.id.tv_zhusu_title);
        departmentLabel = findViewById(R.id.tv_yizhu);
        dateLabel = findViewById(R.id.tv_weight_name);
        bottomLabel = findViewById(R.id.tv_peiyao);
        extraLabel = findViewById(R.id.tv_pastSick_name);
        surchargeLabel = findViewById(R.id.tv_historical_visit);
        footerPhoneText = findViewById(R.id.textView3);
        totalLabel = findViewById(R.id.tv_show_jian);
        showMoneyIcon.setOnClickListener(this);

        updateTextSizes();
        messageHandler.sendEmptyMessage(1);
        initData();
        initListeners();
        showTakeTimeDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code belongs to one launched screen. Several of them check their own result
        // codes rather than RESULT_OK.
        switch (requestCode) {
            case 188:
                if (resultCode == Activity.RESULT_OK) {
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia.size() > 0) {
                        // 图片选择结果回调
                        uploadIndex = 0;
                        try {
                            // From Android Q on, the picked path is parsed as a content Uri and
                            // resolved to a file path through the DATA column. Below Q, the path
                            // is used as a file path directly. Either way only the first picked
                            // item is compressed and uploaded.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri uri = Uri.parse(selectedMedia.get(0).getPath());
                                String[] p = {MediaStore.Images.Media.DATA};
                                Cursor cursor = managedQuery(uri, p, null, null, null);
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                String filepath = cursor.getString(column_index);
                                File file = new File(filepath);
                                file = new id.zelory.compressor.Compressor(mContext).compressToFile(file);
                                uploadFile("https://api.clinic.example:8443/api/file/upload", file);
                                break;
                            } else {
                                File file = new File(selectedMedia.get(0).getPath());
                                file = new id.zelory.compressor.Compressor(mContext).compressToFile(file);
                                uploadFile("https://api.clinic.example:8443/api/file/upload", file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils2.showToast("图片处理失败，请重新选择");
                        }

                    }
                }
                break;
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    areaNo = data.getStringExtra("partnerNo");
                    partnerType = data.getStringExtra("type");
                    String partnerCategory = data.getStringExtra("splitFlag");
                    String partnerLabel = data.getStringExtra("name");
                    detailText.setText(partnerLabel);
                    if (!TextUtils.isEmpty(data.getStringExtra("label"))) {
                        String labelUrl = data.getStringExtra("label");
                        MedicineUtils.loadImageWithPlaceholder(addMedicineIcon, labelUrl);
                    } else {
                        addMedicineIcon.setVisibility(View.GONE);
                    }
                    // The partner name comes from the medicineList entry with the same partnerNo.
                    // If several match, the last one wins. If none match, the previous name stays.
                    for (MedicineListBean.DataBean data1 : medicineList) {
                        if (data1.getPartnerNo().equals(areaNo)) {
                            orderData.setPartnerName(data1.getPartnerName());
                        }
                    }
                    // Switching partner clears any applied voucher: money 0, id -1, empty type and
                    // the default display.
                    appliedVoucher = null;
                    cancelButtonLabel.setVisibility(View.VISIBLE);
                    voucherNameText.setText("");
                    packageTextView.setVisibility(View.GONE);
                    courseTextView.setVisibility(View.VISIBLE);
                    discountText.setText("¥0.00");
                    amountText.setVisibility(View.GONE);
                    voucherMoney = 0f;
                    selectedVoucherType = "";
                    orderData.setVoucherMoney(voucherMoney);
                    orderData.setVoucherId(-1);
                }
                //刷新显示不同的界面
                if (MainActivity.doctorInfo != null) {
                    if (!TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                        //判断是不是个体诊所
                        if (!"self".equals(MainActivity.doctorInfo.getOrgType())) {
                            ageUnitLayout.setVisibility(View.GONE);
                            treatmentPercent = 0;
                        } else {
                            ageUnitLayout.setVisibility(View.VISIBLE);
                            percentOptions.clear();
                            if (!TextUtils.isEmpty(partnerType) && "self".equals(partnerType)) {
                                // percentOptions was cleared just above, so this size check always
                                // passes and the default percent is always applied.
                                if (percentOptions != null && percentOptions.size() == 0) {
                                    if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                                        baseFeeNote = "基础药费0%";
                                        treatmentPercent = 0;
                                    } else {
                                        treatmentPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                                    }
                                }
                            } else if (!TextUtils.isEmpty(partnerType) && "direct".equals(partnerType)) {//直营
                                if (percentOptions != null && percentOptions.size() == 0) {
                                    if (MainActivity.doctorInfo.getDefaultDirectPercent() == 0) {
                                        baseFeeNote = "基础药费0%";
                                        treatmentPercent = 0;
                                    } else {
                                        treatmentPercent = MainActivity.doctorInfo.getDefaultDirectPercent();
                                    }
                                }
                            } else {
                                if (percentOptions != null && percentOptions.size() == 0) {
                                    if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                                        baseFeeNote = "基础药费0%";
                                        treatmentPercent = 0;
                                    } else {
                                        treatmentPercent = MainActivity.doctorInfo.getDefaultThirdPercent();
                                    }
                                }
                            }
                        }
                    }
                }
                percentOptions.clear();
                HttpParams params4 = new HttpParams();
                params4.put("token", StoragePaths.authToken);
                params4.put("shopNo", areaNo);
                getDataFromServer("https://api.clinic.example:8443/api/record/handleFee", params4, PrescriptionKindsMoneyResponse.class, true, null);
                break;
            case 11111:
                if (resultCode == Activity.RESULT_OK) {
                    if (!TextUtils.isEmpty(data.getStringExtra("diagnosisSrevice")))
                        treatmentPercent = Integer.parseInt(data.getStringExtra("diagnosisSrevice").substring(0, data.getStringExtra("diagnosisSrevice").length() - 1));
                    isFlatFee = data.getBooleanExtra("isoff", false);
                    if (!isFlatFee) {
                        diagnosisServiceText.setText("开启");
                        diagnosisServiceText.setTextColor(getResources().getColor(R.color.black3));
                    } else {
                        diagnosisServiceText.setText("关闭");
                        diagnosisServiceText.setTextColor(getResources().getColor(R.color.IndicatorSeekBar_right));
                    }
                    // Totals are recomputed because the percent or the flat-fee switch may have
                    // changed.
                    calculateTotals();
                }
                break;
            case 20020:
                if (resultCode == Activity.RESULT_OK) {
                    List<String> images = (List<String>) data.getSerializableExtra("imglist");
                    // imageTypeFlag 1 stores an eye image and 2 a tongue image, and each uses only
                    // the first path. Any other value appends case pictures. The returned list
                    // must not be empty when the flag is 1 or 2.
                    if (imageTypeFlag == 1) {
                        if (images != null) {
                            MedicineUtils.loadImageWithPlaceholder(addressArrowIcon, images.get(0));
                            eyeCountText.setText("(" + 1 + "/" + 1 + ")");
                            diagnosisImage1DeleteIcon.setVisibility(View.VISIBLE);
                            sickState.setEyeImg(images.get(0));
                            diagnosisImagePath = images.get(0);
                        }
                    } else if (imageTypeFlag == 2) {
                        if (images != null) {
                            tongueImagePath = images.get(0);
                            MedicineUtils.loadImageWithPlaceholder(tongueImage, images.get(0));
                            tongueCountText.setText("(" + 1 + "/" + 1 + ")");
                            allergyArrowIcon.setVisibility(View.VISIBLE);
                            sickState.setTongueImg(images.get(0));
                        }
                    } else {
                        // New picture paths are inserted at the front in their returned order, so
                        // entries already in imageList, including the "添加" entry, stay after them.
                        // The list holds the pictures plus two extra entries, so with 3 pictures
                        // its size is 5 and the label reads (3/8). At 10 entries "添加" is removed,
                        // leaving 9 with 8 pictures, so the label reads (8/8).
                        if (images != null) {
                            for (int i = 0; i < images.size(); i++) {
                                imageList.add(i, images.get(i));
                            }
                            imageCountLabel.setVisibility(View.VISIBLE);
                            if (imageList.size() == 10) {
                                imageList.remove("添加");
                                imageCountLabel.setText("(" + (imageList.size() - 1) + "/" + 8 + ")");
                            } else {
                                imageCountLabel.setText("(" + (imageList.size() - 2) + "/" + 8 + ")");
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 15:
                // This screen signals a chosen account with result code 4, not RESULT_OK.
                if (resultCode == 4) {
                    if (data != null) {
                        if (data.getSerializableExtra("account") != null) {
                            AccountSelectRespone.DataBean itemsBean = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                            String name = itemsBean.getName();
                            int ageMonth = itemsBean.getAgeMonth();
                            Sex sex = itemsBean.getSex();
                            // A missing sex shows "未知" and stores a null sex in the order.
                            if (itemsBean.getSex() == null) {
                                etGender.setText("未知");
                            } else {
                                etGender.setText(sex.getChName());
                            }
                            nameEdit.setText(name);
                            if (ageMonth == 0) {
                                isMonthAge = false;
                                ageTypeText.setText("岁");
                                ageEdit.setText("");
                            } else if (ageMonth <= 24) {
                                isMonthAge = true;
                                ageTypeText.setText("月");
                                ageEdit.setText(ageMonth + "");
                            } else {
                                isMonthAge = false;
                                ageTypeText.setText("岁");
                                // Ages over 24 months are shown in whole years, rounded up: 30
                                // months shows 3, 36 shows 3. Up to 24 months they are shown in
                                // months. 0 leaves the age field empty. ageInMonths always keeps
                                // the raw month count.
                                if (ageMonth % 12 == 0) {
                                    ageEdit.setText(ageMonth / 12 + "");
                                } else {
                                    ageEdit.setText(ageMonth / 12 + 1 + "");
                                }
                            }
                            ageInMonths = ageMonth;
                            sex = itemsBean.getSex();
                            heightEdit.setText(itemsBean.getHeight());
                            weightEdit.setText(itemsBean.getWeight());
                            allergyInput.setText(itemsBean.getAllergic());
                            pastSickEdit.setText(itemsBean.getPastSick());
                            orderData.setMemberName(name);
                            orderData.setAgeMonth(ageMonth);
                            orderData.setMemberSex(sex);
                            // The id must be numeric, or parsing throws.
                            if (!TextUtils.isEmpty(itemsBean.getId()))
                                orderData.setRelativeId(Integer.parseInt(itemsBean.getId()));
                        }
                    }
                }
                break;
            case 9665:
                if (resultCode == 9665) {
                    selectedMember = (UserListResponse.DataBean.RowsBean) data.getSerializableExtra("userInf");
                    // With no mobile number, the voucher row is hidden and setGetUserInfo(true) is
                    // set. Otherwise the patient is filled in from the mobile number.
                    if (TextUtils.isEmpty(selectedMember.getMobileNo())) {
                        genderName = "";
                        orderData.setGetUserInfo(true);
                        layoutVoucher.setVisibility(View.GONE);
                    } else {
                        layoutVoucher.setVisibility(View.VISIBLE);
                        fillPatientByMobile(selectedMember.getMobileNo());
                    }
                    mobileInput.setText(selectedMember.getMobileNo());
                    nameEdit.setText(selectedMember.getMemberName());
                    if (selectedMember.getSex() != null)
                        etGender.setText(selectedMember.getSex().getChName());
                    //还是需要计算出年龄的代码
                    if (selectedMember.getAgeMonth() == 0) {
                        isMonthAge = false;
                        ageTypeText.setText("岁");
                        ageEdit.setText("");
                    } else if (selectedMember.getAgeMonth() <= 24) {
                        isMonthAge = true;
                        ageTypeText.setText("月");
                        ageEdit.setText(selectedMember.getAgeMonth() + "");
                        ageInYears = selectedMember.getAgeMonth();
                    } else {
                        isMonthAge = false;
                        ageTypeText.setText("岁");
                        if (selectedMember.getAgeMonth() % 12 == 0) {
                            ageEdit.setText(selectedMember.getAgeMonth() / 12 + "");
                            ageInYears = selectedMember.getAgeMonth() / 12;
                        } else {
                            ageEdit.setText(selectedMember.getAgeMonth() / 12 + 1 + "");
                            ageInYears = selectedMember.getAgeMonth() / 12 + 1;
                        }
                    }
                    // patientSymptoms follows the gender text on screen. When the member has no
                    // sex, etGender keeps its earlier text, and any other text leaves
                    // patientSymptoms unchanged.
                    if (etGender.getText().toString().trim().equals("男")) {
                        patientSymptoms = "MALE";
                    } else if (etGender.getText().toString().trim().equals("女")) {
                        patientSymptoms = "FEMALE";
                    }
                    orderData.setRelativeId(selectedMember.getRelativeId());
                    ageInMonths = selectedMember.getAgeMonth();
                    memberNo = selectedMember.getMemberNo();
                    orderData.setMemberNo(memberNo);
                }
                break;
            // The result code is ignored: any returned data replaces the thinking note, and an
            // empty note hides the divider.
            case 101010:
                if (data != null) {
                    String idea = data.getStringExtra("idea");
                    if (!TextUtils.isEmpty(idea)) {
                        divider.setVisibility(View.VISIBLE);
                        sickState.setThinkWay(data.getStringExtra("idea"));
                    } else {
                        divider.setVisibility(View.GONE);
                        sickState.setThinkWay("");
                    }
                }
                break;
            case 10001:
                //201 返回膏方数据，其余返回辨证结果
                if (resultCode == 201) {
                    gaoQuestion = (FzGaoQuestionResponse) data.getSerializableExtra("gaofang_data");
                    if (gaoQuestion != null && gaoQuestion.getData() != null) {
                        if (!TextUtils.isEmpty(gaoQuestion.getData().getMenberNo()))
                            memberNo = gaoQuestion.getData().getMenberNo();
                        fetchInquiryByMember();
                    }
                    fillFzGaoPrescription();
                } else {
                    if (data != null) {
                        // The syndrome, answer and templateId are overwritten only by non-empty
                        // values, so earlier ones persist otherwise.
                        if (!TextUtils.isEmpty(data.getStringExtra("syndrome"))) {
                            diagnosisEdit2.setText(data.getStringExtra("syndrome"));
                        }
                        if (!TextUtils.isEmpty(data.getStringExtra("answer"))) {
                            answer = data.getStringExtra("answer");
                        }
                        if (!TextUtils.isEmpty(data.getStringExtra("templateId"))) {
                            templateId = data.getStringExtra("templateId");
                        }
                        fyMedicine = (GetFyMedicineResponse) data.getSerializableExtra("GetFyMedicineResponse");
                        if (fyMedicine != null && fyMedicine.getData() != null) {
                            if (fyMedicine.getData().getInquiryID() != null)
                                inquiryId = String.valueOf(fyMedicine.getData().getInquiryID());
                            if (!TextUtils.isEmpty(fyMedicine.getData().getMenberNo()))
                                memberNo = fyMedicine.getData().getMenberNo();
                            fetchInquiryByMember();
                        }
                        fillLifaMedicines();
                    }
                }
                break;
            default:
                break;
        }
    }
    private boolean moneyVisible = false;   // 是否显示出钱数标志
    private LinearLayout expandableContainer;
    private TextView selectedAddressLabel;
    private TextView resettingLabel;
    private TextView useMedicineSchedule1Text;
    private TextView followUpHintText;
    private TextView selectedPharmacyLabel;
    private boolean needRefresh;
    private List<MedicinalTypeItem> selectedPrescriptionItemList = new ArrayList<>();
    private int medicineSelectionTotal = 0;
    /**
     * The same Intent is reused by several click cases. Extras put on it earlier stay on it until
     * a case replaces it with a new Intent.
     */
    private Intent maiIntent = new Intent();   // 跳转意图

    private RadioButton manyRadio;
    private DiscountSelectDialog discountDialog;
    private RecyclerView prescriptionRecyclerView;
    private RecyclerView kindRecyclerView;
    private TextView historicalMoreText;
    private TextView historicalVisitTitle;
    private float totalMoney = 0.0F;

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any click is handled, so a dialog or new screen never
        // opens over it.
        KeyboardUtils.hideCurrentKeyboard(this);
        switch (view.getId()) {
            case R.id.tv_plaster_a:  // 罐装膏
                estimateHintText.setText("");
                // The plaster type code is "a", "b" or "c". Later checks compare against these
                // exact letters: only "b" keeps kind "7" medicines and sends numG.
                prescription.setDecoctMedicine("a");
                prescription.setDecoctMedicineCN("罐装膏");
                allergyLabel.setBackgroundResource(R.drawable.shape_login_btn);
                allergyLabel.setTextColor(Color.WHITE);

                plasterBButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                plasterBButton.setTextColor(mContext.getResources().getColor(R.color.black3));

                plasterCButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                plasterCButton.setTextColor(mContext.getResources().getColor(R.color.black3));

                everydayText.setText(",每次");
                doctorInput.setEnabled(true);
                doctorInput.setFocusable(true);
                doctorInput.setText("");
                doctorInput.setOnClickListener(this);
                unitText.setText("克");
                decoctLabel.setText(",约用");
                addressInput.setText("");
                break;

            case R.id.tv_plaster_b: // 切片膏
                estimateHintText.setText("");
                prescription.setDecoctMedicine("b");
                prescription.setDecoctMedicineCN("切片膏");
                allergyLabel.setBackgroundResource(R.drawable.shape_prescription_gary);
                allergyLabel.setTextColor(mContext.getResources().getColor(R.color.black3));

                plasterBButton.setBackgroundResource(R.drawable.shape_login_btn);
                plasterBButton.setTextColor(mContext.getResources().getColor(R.color.white));

                plasterCButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                plasterCButton.setTextColor(mContext.getResources().getColor(R.color.black3));

                everydayText.setText(",每次");
                doctorInput.setEnabled(true);
                doctorInput.setFocusable(true);
                doctorInput.setText("");
                doctorInput.setOnClickListener(this);
                unitText.setText("克");
                decoctLabel.setText(",约用");
                addressInput.setText("");
                break;

            case R.id.tv_plaster_c: // 流浸膏
                // Only 流浸膏 shows the per-pack hint. The other two types clear it, so switching
                // type never leaves a stale hint.
                estimateHintText.setText("(每包约为20克)");
                prescription.setDecoctMedicine("c");
                prescription.setDecoctMedicineCN("流浸膏");
                allergyLabel.setBackgroundResource(R.drawable.shape_prescription_gary);
                allergyLabel.setTextColor(mContext.getResources().getColor(R.color.black3));

                plasterBButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                plasterBButton.setTextColor(mContext.getResources().getColor(R.color.black3));

                plasterCButton.setBackgroundResource(R.drawable.shape_login_btn);
                plasterCButton.setTextColor(mContext.getResources().getColor(R.color.white));

                everydayText.setText(",每次");
                // 流浸膏 fixes the per-dose amount at 1 包. The field is locked and its click listener
                // removed so the dose dialog cannot change it, and the prescription is set to 1 to
                // match.
                doctorInput.setEnabled(false);
                doctorInput.setFocusable(false);
                doctorInput.setText("1");
                prescription.setEveryDayAgent(1);
                doctorInput.setOnClickListener(null);
                unitText.setText("包");
                decoctLabel.setText(",约用");
                addressInput.setText("");
                break;

            case R.id.ll_not_show_medicine: // 不展示药品
                List<String> selectList = new ArrayList<String>();
                selectList.add("药材名、克数均可见");
                selectList.add("药材名可见、克数不可见");
                selectList.add("药材名、克数均不可见");
                DialogUtils.showBottomContentDialog(this, "服务费", selectList, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onConfirmSelect(Dialog dialog, String showSelectedContent) {
                        publicLabel.setText(showSelectedContent);

                        // The mapping depends on these strings matching the list entries above
                        // exactly. A text that matches none leaves isPublic unchanged.
                        if ("药材名、克数均可见".equals(showSelectedContent)) {
                            orderData.setIsPublic("1");
                        } else if ("药材名可见、克数不可见".equals(showSelectedContent)) {
                            orderData.setIsPublic("2");
                        } else if ("药材名、克数均不可见".equals(showSelectedContent)) {
                            orderData.setIsPublic("3");
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onItemSelect(Dialog dialog, int position) {
                    }
                });
                break;

            case R.id.iv_specifications:
                // 规格价格详情
                Intent intent = new Intent(mContext, SpecificationsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("mapKind", (Serializable) prescriptionKindsList);
                intent.putExtras(mBundle);
                startActivity(intent);
                break;

            case R.id.iv_account_icon:
            case R.id.tv_select_account:   // 选择患者
                // A fresh Intent is used here, so no extras from earlier screens are carried into
                // the patient picker.
                maiIntent = new Intent(this, UserActivity.class);
                maiIntent.putExtra("userType", "开经方界面跳转");
                startActivityForResult(maiIntent, 9665);
                break;

            case R.id.single:
                // Choosing a single dose clears any custom amount already typed.
                singleRadio.setChecked(true);
                manyRadio.setChecked(false);
                customDoseInput.setText("");
                KeyboardUtils.hideKeyboardFromView(customDoseInput, mContext);
                break;

            case R.id.many:
                customDoseInput.requestFocus();
                focusEditText(customDoseInput);
                break;

            case R.id.tv_root_idea:   // 诊断思路
                // The key is written even when empty, because the shared Intent may still carry a
                // value from an earlier visit.
                if (!TextUtils.isEmpty(sickState.getThinkWay())) {
                    maiIntent.putExtra("rootidea", sickState.getThinkWay());
                } else {
                    maiIntent.putExtra("rootidea", "");
                }
                maiIntent.setClass(this, RootIdeaActivity.class);
                startActivityForResult(maiIntent, 101010);
                break;

            case R.id.et_use_medicine_discount:    // 选择折扣
                if (discountDialog != null) {
                    discountDialog.show();
                } else {
                    ToastUtils2.showToast("暂无折扣可选");
                }
                break;

            case R.id.rl_voucher:    // 代金券
                // With no vouchers the click does nothing; the dialog is only built when there is
                // data to show.
                if (vouchers.size() > 0) {
                    refreshVoucherList();
                    showVoucherDialog();
                }
                break;

            case R.id.tv_edit_medicine_list:   // 编辑药品
                Intent addIntent = new Intent(mContext, AddMedicineActivity.class);
                /**  编辑药品  */
                addIntent.putExtra("medicineList", (Serializable) medicineList2);
                /** 处方信息 */
                addIntent.putExtra("prescriptionRequest", prescription);
                /** 患者编号 */
                addIntent.putExtra("memberNo", memberNo);
                /** 加药类型  */
                addIntent.putExtra("addType", "openToday");
                /** 类型 */
                addIntent.putExtra("particlesType", "药材库");
                /* 医馆编号 */
                addIntent.putExtra("areaNo", areaNo);
                addIntent.putExtra("answer", answer);
                addIntent.putExtra("inquiryId", inquiryId);
                /** 处方种类价格 */
                if (prescriptionKindsList != null) {
                    addIntent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKindsList);
                }

                /** 判断是否来自膏方 */
                if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                    addIntent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                    addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                    // For 切片膏 the total grams of kind "0" and "5" medicines are sent along with
                    // the time setting. numG is only put when at least one medicine is selected.
                    if ("b".equals(prescription.getDecoctMedicine())) {
                        addIntent.putExtra("timeShow", prescription.getTimeShow());
                        if (medicineList2.size() > 0) {
                            int numG = 0;
                            for (int i = 0; i < medicineList2.size(); i++) {
                                if ("0".equals(medicineList2.get(i).getKind()) || "5".equals(medicineList2.get(i).getKind())) {
                                    // The total is cut to an int after each addition. For example,
                                    // 10.6 then 5.7 gives 10, then 15.
                                    numG = (int) (numG + medicineList2.get(i).getMedicinalNum());
                                }
                            }
                            addIntent.putExtra("numG", numG);
                        }
                    }
                } else {
                    addIntent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
                }
                // 非切片膏时移除 kind 为 "7" 的药品，每次移除后从头重新检查
                if (!"b".equals(prescription.getDecoctMedicine())) {
                    for (int i = 0; i < medicineList2.size(); i++) {
                        if (!TextUtils.isEmpty(medicineList2.get(i).getKind()) && medicineList2.get(i).getKind().equals("7")) {
                            // Removing an item shifts the later items down one place. Resetting to
                            // -1 makes the loop's increment restart the scan at 0, so no neighbour
                            // is skipped. This also changes medicineList2 held by this screen.
                            medicineList2.remove(i);
                            i = -1;
                        }
                    }
                }

                startActivityForResult(addIntent, 11);
                break;

            case R.id.et_use_medicine_time:    // 选择用药时间
                if (medicineDialog != null) {
                    KeyboardUtils.hideKeyboardFromView(dayCountEdit, mContext);
                    medicineDialog.show();
                } else {
                    ToastUtils2.showToast("无选项可选");
                }
                break;

            case R.id.iv_fragment_present_user: // 展开或收起用户信息
                if (quantityContainer.getVisibility() == View.VISIBLE) {
                    heightArrowIcon.setImageResource(R.mipmap.fragment_present_user_down);
                    quantityContainer.setVisibility(View.GONE);
                } else {
                    heightArrowIcon.setImageResource(R.mipmap.fragment_present_user_up);
                    quantityContainer.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_commit_prescription: // 提交处方
                // A prescription can only be submitted after the authentication check passes.
                if (AuthUtils.isNotAuthenticated(MainActivity.doctorInfo, this)) {
                    return;
                }
                String userRole = (String) PreferenceHelper.get(mContext, "user_role", "");
                // An empty stored role passes. A stored role other than "doctor" or "selfd" blocks
                // submission.
                if (!TextUtils.isEmpty(userRole)) {
                    if (!"doctor".equals(userRole) && !"selfd".equals(userRole)) {
                        ToastUtils2.showToast(getString(R.string.title_not_Authentication));
                        return;
                    }
                }

                // The plaster flow and editing an existing order submit directly. A new liquid
                // prescription also needs a non-empty inquiry answer.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                    submitPrescription(true);
                } else {
                    if (existingOrder != null) {
                        submitPrescription(true);
                    } else {
                        if (!TextUtils.isEmpty(answer)) {
                            submitPrescription(true);
                        } else {
                            ToastUtils2.showToast("扶阳问诊单答案填写有误或者为空");
                            return;
                        }
                    }
                }
                break;

            case R.id.et_taboo_select:   // 忌口
                showTabooDialog();
                break;

            case R.id.iv_select_icon:
            case R.id.tv_select_user:   // 选择用户
                // With a null status nothing happens. An unauthenticated doctor gets the
                // authentication prompt instead of the account picker.
                DoctorStatus status = MainActivity.doctorInfo.getStatusX();
                if (status != null) {
                    if ("未认证".equals(status.getChName())) {
                        boolean isIdCard = AuthUtils.isNotAuthenticated(MainActivity.doctorInfo, FYPrescribingActivity.this);
                        if (isIdCard) {
                            return;
                        }
                    } else {
                        maiIntent = new Intent(mContext, AccountSelectActivity.class);
                        maiIntent.putExtra("memberNo", memberNo);
                        startActivityForResult(maiIntent, 15);
                    }
                }
                break;

            case R.id.tv_select_pharmacy:   // 选择药房
                // Pharmacy selection is blocked when the current doctor is the teacher on this
                // order.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    return;
                }
                Intent intent2 = new Intent();
                List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medicines1 = new ArrayList<>();
                for (int j = 0; j < medicineList2.size(); j++) {
                    ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean medicine = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                    medicine.setId(medicineList2.get(j).getId());
                    medicine.setMedicineName(medicineList2.get(j).getName());
                    medicine.setMedicineNum(medicineList2.get(j).getMedicinalNum());
                    medicine.setPrice(medicineList2.get(j).getPrice());
                    medicine.setRatio(medicineList2.get(j).getRatio());
                    medicines1.add(medicine);
                }
                // The selected medicines always go under the single key "处方1", which replaces
                // whatever that key held before.
                prescriptionMedicineMap.put("处方1", medicines1);

                String mType = "";
                if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                    mType = MedicinalType.plaster.toString();
                } else {
                    mType = MedicinalType.liquid.toString();
                }
                // Only pharmacies whose handle range names the current medicinal type are offered.
                // If none match, the full list is passed instead, so the picker is never given an
                // empty set because of filtering.
                ArrayList<MedicineListBean.DataBean> protolist = new ArrayList<>();
                for (int j = 0; j < medicineList.size(); j++) {
                    MedicineListBean.DataBean medicine = medicineList.get(j);
                    if (!TextUtils.isEmpty(medicine.getHandleRange()) && medicine.getHandleRange().contains(mType)) {
                        protolist.add(medicine);
                    }
                }
                intent2.setClass(this, MedicineListActivity.class);
                intent2.putExtra("areaNo", areaNo);
                intent2.putExtra("type", "");
                intent2.putExtra("shopNo", MainActivity.doctorInfo.getCurrenWorkNo());
                if (protolist.size() > 0) {
                    intent2.putExtra("pharmacy", protolist);
                } else {
                    intent2.putExtra("pharmacy", (Serializable) medicineList);
                }
                intent2.putExtra("medicineList", (Serializable) prescriptionMedicineMap);
                startActivityForResult(intent2, 10);
                break;

            case R.id.tv_toolbar_right:
                submitPrescription(false);
                break;

            case R.id.iv_diagnosis_img:  // 眼部图片
                // 已上传则浏览大图，否则选择图片
                if (diagnosisImage1DeleteIcon.getVisibility() == View.VISIBLE) {
                    ArrayList<String> diagnosisImg = new ArrayList<>();
                    diagnosisImg.add(diagnosisImagePath);
                    Intent intent4 = new Intent(mContext, BrowseImageActvity.class);
                    intent4.putStringArrayListExtra("drawImgList", diagnosisImg);
                    startActivity(intent4);
                } else {
                    // The flag tells the image-picking result which slot to fill: 1 for eye, 2 for
                    // tongue.
                    imageTypeFlag = 1;
                    showChoosePicDialog();
                }
                break;

            case R.id.iv_tongue_img:  // 舌象图片
                // 已上传则浏览大图，否则选择图片
                if (tongueImage.getVisibility() == View.VISIBLE) {
                    ArrayList<String> tongueImgList = new ArrayList<>();
                    tongueImgList.add(tongueImagePath);
                    Intent intent5 = new Intent(mContext, BrowseImageActvity.class);
                    intent5.putStringArrayListExtra("drawImgList", tongueImgList);
                    startActivity(intent5);
                } else {
                    imageTypeFlag = 2;
                    showChoosePicDialog();
                }
                break;

            case R.id.iv_diagnosis_img1:
            case R.id.iv_tongue_img1:
                maiIntent.setClass(mContext, PhotoInstanceActivity.class);
                startActivity(maiIntent);
                break;

            case R.id.iv_diagnosis_img1_delete: // 眼部删除
                // Clearing the path alone is not enough. The placeholder, the count text, the
                // uploaded marker and the value on sickState are all reset so the form and the
                // submitted data agree.
                diagnosisImagePath = "";
                addressArrowIcon.setImageResource(R.mipmap.upload_pic);
                eyeCountText.setText("(0/1)");
                diagnosisImage1DeleteIcon.setVisibility(View.GONE);
                sickState.setEyeImg("");
                break;

            case R.id.iv_tongue_img1_delete:  // 舌象删除
                tongueImagePath = "";
                allergyArrowIcon.setImageResource(R.mipmap.upload_pic);
                tongueCountText.setText("(0/1)");
                tongueImage.setVisibility(View.GONE);
                sickState.setTongueImg("");
                break;

            case R.id.ll_follow_up_list:  // 是否自动开启复诊
                // Unchecking also resets the return-visit value to 0. Checking only sets the flag
                // and leaves the value to be filled later.
                if (cbAutoFill.isChecked()) {
                    cbAutoFill.setChecked(false);
                    orderData.setReturnVisit(0);
                    orderData.setReturnVisitFlag("n");
                } else {
                    cbAutoFill.setChecked(true);
                    orderData.setReturnVisitFlag("y");
                }
                KeyboardUtils.hideKeyboardFromView(ageInput, mContext);
                break;

            case R.id.tv_follow_hint: // 复诊
            case R.id.follow_up_list:
                Intent intent3 = new Intent(mContext, FeedbackFormworkActivity.class);
                intent3.putExtra("type", "see");
                startActivity(intent3);
                break;

            case R.id.iv_show:   // 显示或隐藏金额
                // moneyVisible is the only record of whether amounts are shown. Both branches
                // rewrite both labels so they never disagree.
                if (!moneyVisible) {
                    moneyVisible = true;
                    useMedicineSchedule1Text.setText(baseFeeNote);
                    showMoneyIcon.setImageResource(R.drawable.icon_show);
                    // A non-positive extraFee shows ¥0.00. Otherwise the amount shown comes from
                    // decoctCount, not from extraFee.
                    if (extraFee <= 0) {
                        selectedAddressLabel.setText("¥" + "0.00");
                    } else {
                        selectedAddressLabel.setText("¥" + MedicineUtils.formatCentsToYuan(decoctCount));
                    }
                } else {
                    moneyVisible = false;
                    useMedicineSchedule1Text.setText("****");
                    selectedAddressLabel.setText("****");
                    showMoneyIcon.setImageResource(R.drawable.icon_gone);
                }

                break;

            case R.id.iv_money_detail:   // 费用详情
                maiIntent.setClass(mContext, MoneyDetailActivity.class);
                maiIntent.putExtra("medicinePrice", extraFee);
                maiIntent.putExtra("serviceMoneyNum", decoctCount);
                // decoctFee holds yuan as text and must parse as a number. It is passed on in
                // cents, rounded to the nearest cent; for example, "12.5" becomes 1250.
                int decoctFeeInt = Math.round(Float.parseFloat(decoctFee) * 100);
                maiIntent.putExtra("serviceMoney", decoctFeeInt);
                startActivity(maiIntent);
                break;

            case R.id.et_sex:
                showGenderDialog();
                break;

            case R.id.et_diagnosis_srevice:
                // The fee screen only opens when there is a diagnosis service fee. Otherwise the
                // click does nothing.
                if (diagnosisServiceFee > 0) {
                    maiIntent.setClass(this, DiseaseCourseMgeActivity.class);
                } else {
                    return;
                }
                maiIntent.putExtra("serviceMoneys", decoctCount);
                maiIntent.putExtra("temporaryServiceMoneyNum", discountedFee);
                maiIntent.putExtra("serviceType", "dsf");
                maiIntent.putExtra("isOff", isFlatFee);
                maiIntent.putExtra("areaType", partnerType);
                // The same percentage is sent twice, once as display text such as "40%" and once
                // as the plain int 40.
                maiIntent.putExtra("diagnosisSrevice", treatmentPercent + "%");
                maiIntent.putExtra("discount", treatmentPercent);
                maiIntent.putExtra("serviceList", (Serializable) formattedPrices);
                startActivityForResult(maiIntent, 11111);
                break;

            case R.id.et_everyday_agent:   // 每日剂数
                if (prescription != null) {
                    showPlasterDoseDialog(prescription.getDecoctMedicine());
                }
                break;

            case R.id.tv_historical_visit_more:
                // The button label is the expand state itself: "展开" means collapsed. Collapsed
                // shows 2 visits, expanded shows all of them.
                if (historicalMoreText.getText().toString().trim().equals("展开")) {
                    doctorAdapter.setVisibleCount(historyVisits.size());
                    historicalMoreText.setText("收起");
                } else {
                    doctorAdapter.setVisibleCount(2);
                    historicalMoreText.setText("展开");
                }
                // The adapter must be told to redraw, or the new visible count only takes effect
                // on the next unrelated refresh.
                doctorAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_age_type:
                showMonthOrAgeDialog(); // 月龄或 岁数显示的弹出
                break;

            case R.id.et_medicine_ml:
                showLiquidDoseDialog();
                break;
        }
    }

    // true for characters in the basic CJK unified ideographs range
    private boolean isChineseChar(char c) {
        return (c >= '\u4E00') && (c <= '\u9FA5');
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, the bus no longer delivers events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onErrorResponse(Exception e) {
        super.onErrorResponse(e);
        // The "none available" text is shown only when no vouchers have been loaded.
        if (vouchers.size() == 0) {
            birthdayLabel.setText("暂无可用");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConsiliaRequestHelper event) {
        event.getStatus();
        // The list is cleared and refilled in place rather than reassigned, so every holder of
        // this reference sees the new contents.
        medicineList2.clear();
        medicineList2.addAll(event.getMedicineList());
        medicineAdapter.notifyDataSetChanged();
        try {
            // Honey and the three bolus handle types reset the treatment count to 0. If the handle
            // type is null, the exception is swallowed and the time-show update below is skipped
            // as well.
            if (prescription.getHandleType().equals(MedicinalType.honey)
                    || prescription.getHandleType().equals(MedicinalType.wbolus)
                    || prescription.getHandleType().equals(MedicinalType.ebolus)
                    || prescription.getHandleType().equals(MedicinalType.hbolus)) {
                prescription.setTreatmentNum(0);
            }
            // An empty time show from the event keeps the value already on the prescription.
            if (!TextUtils.isEmpty(event.getTimeShow())) {
                prescription.setTimeShow(event.getTimeShow());
            }
        } catch (Exception e) {

        }
        // Prices are recomputed only after the medicine list, treatment count and time show are
        // updated.
        refreshMedicinePrices();
        EventBus.getDefault().removeStickyEvent(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded so the helper can finish its pending permission request.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inquiry is fetched again on every resume, including when returning from the picker
        // activities.
        fetchInquiryByMember();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A pending submit navigates away once on the next start. The flag is then cleared so
        // later starts do not repeat it.
        if (isSubmitting) {
            navigateAfterSubmit();
        }
        isSubmitting = false;
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_fy_prescribing, R.string.title_fy_diagnosis);
    }

    @Override
    protected void showChooseCameraDialog() {
        // Camera and gallery both return under request code 188, so their results cannot be told
        // apart by code. Passing selectedMedia keeps earlier picks preselected.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.createEngine())//设置自定义图片加载引擎
                .selectionMode(PictureConfig.SINGLE)//单选模式
                .previewImage(false)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .enableCrop(false)// 是否裁剪
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .compress(false)// 是否压缩
                .withAspectRatio(1, 1)// 裁剪比例
                .selectionMedia(selectedMedia)// 已选图片
                .previewEggs(false)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .isDragFrame(true)//是否可拖动裁剪框
                .cropWH(1000, 800)
                .scaleEnabled(true)
                .forResult(188);
    }

    @Override
    protected void showChoosephotoDialog() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) //全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(ImageEngineFactory.createEngine())//设置自定义图片加载引擎
                .imageSpanCount(4) // 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(false)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(false)
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectedMedia)// 是否传入已选图片
                .isDragFrame(false)//是否可拖动裁剪框
                .cropWH(1000, 800)
                .scaleEnabled(false)
                .forResult(188);
    }

    @Override
    protected void showPicturephotoDialog() {
        // Without a member number the photo picker is never opened.
        if (!TextUtils.isEmpty(memberNo)) {
            Intent intent = new Intent();
            intent.putExtra("memberNo", memberNo);
            // Image types 1 and 2 allow only one photo to be picked.
            if (imageTypeFlag == 1 || imageTypeFlag == 2) {
                intent.putExtra("size", 1);
            } else {
                int photoSize = 8;
                // The limit is 8 minus (imageList size minus 2). For example, 5 entries give 8 - 3
                // = 5, and 2 entries give the full 8.
                intent.putExtra("size", (photoSize - (imageList.size() - 2)));
            }
            intent.setClass(FYPrescribingActivity.this, OpenPhotoActivity.class);
            // Results for this picker arrive under request code 20020.
            startActivityForResult(intent, 20020);
        }
    }

    @Override
    protected void titleBackHandle() {
        finish();
        KeyboardUtils.hideSoftInput(this);
    }
}
