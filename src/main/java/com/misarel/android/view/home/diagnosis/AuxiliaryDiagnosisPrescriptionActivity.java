/*
 * Runs the screen where a doctor writes an assisted-diagnosis herbal prescription: it gathers
 * patient details, inquiry answers, pictures, syndrome choices and prescriptions, prices them and
 * posts one order. initView binds the views, builds the fixed option lists, restores a cached
 * draft or intent data and queues handler message 1, whose pharmacy-list reply chains into
 * handle-fee, voucher and medicine-price requests. Every network reply comes back through
 * doGetDataSuccess, which branches on the response class, and most branches end in
 * refreshPrescriptionMedicines or recalculatePrices so prices and totals follow the shared
 * prescriptions list. Prescriptions picked on other screens arrive as RowsHolder events.
 * Submitting runs checkPrescriptions, an optional warning dialog, then submitRecord, which
 * validates the form, fills orderData and posts it after a confirmation.
 */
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
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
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
import android.app.Dialog;
import android.text.TextUtils;
import com.misarel.android.common.bean.MedicineItem;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.misarel.android.common.okhttp.response.ClassicalResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.GetMedicinalByBasicSick;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.utils.ToastUtils2;
import android.graphics.Paint;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.misarel.android.R;
import com.misarel.android.view.home.fyprescribing.FyInterrogationActivity;
import android.text.Editable;
import android.text.TextWatcher;
import com.misarel.android.utils.KeyboardUtils;
import java.util.Arrays;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.misarel.android.common.okhttp.response.AutographResponse;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import androidx.appcompat.app.AlertDialog;
import com.misarel.android.common.bean.InquiryFormData.QuestionSheetEntity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.EmojiUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import com.misarel.android.utils.WeChatUtils;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.presentparty.MaxHeightRecyclerView;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.wxapi.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.misarel.android.utils.PriceFormatUtil;
import com.misarel.android.widget.VoucherDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.LoadingDialog;
import com.misarel.android.view.home.OrderListActivity;
import java.io.File;
import java.io.IOException;
import id.zelory.compressor.Compressor;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.view.home.interrogation.QueryUserQuestionSheetDetailsActivity;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import java.io.Serializable;
import android.text.InputFilter;
import android.text.Spanned;
import androidx.recyclerview.widget.GridLayoutManager;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.view.home.presentparty.PresentPartyPrescriptionAdapter;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.greenrobot.eventbus.EventBus;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.luck.picture.lib.PictureSelector;
import android.annotation.SuppressLint;
import android.os.Bundle;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.view.DiseaseCourseMgeActivity;
import com.misarel.android.view.MoneyDetailActivity;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.misarel.android.view.home.presentparty.MedicineListActivity;
import com.misarel.android.view.home.presentparty.PresentPartyHelper;
import android.view.KeyEvent;
import com.misarel.android.event.RowsHolder;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.view.OpenPhotoActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;





/**
 * 辅助诊疗--开单
 */

/**
 * 类描述：辅助诊疗处方
 */


/**
 * 开经典辅助处方
 */


/**
 * 描述：辅助诊断处方界面
 */
public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {
    /**
     * Bound to tv_fuyong_day; tapping it opens the follow-up template screen in "see" mode, the
     * same action as the follow-up icon.
     */
    private TextView addText;
    private TextView headerText; //加工费
    private LinearLayout basicInfoLayout; //基础信息
    private TextView detailTitleText;
    private TextView payBtn;
    private IWXAPI wxApi;
    private LinearLayout addPrescriptionLayout; //添加处方布局
    private TextView returnText;
    private TextView counterText; //六病
    private LinearLayout wenzhenLayout;
    private TextView conditionRecordText; //病症记录
    private TextView eyeImgHintView;
    private TextView eysText;
    private TextView allergicHistoryTitleText; //药物过敏史标题
    /**
     * Shows the eyelid picture. Tapping it browses the picture when addIcon is visible, which
     * marks that an eyelid picture is present; otherwise it starts picking one with
     * pendingImageType set to 2.
     */
    private ImageView eyeImageView; //诊断图片
    /**
     * Shows the grade name returned by eyelid recognition; submitRecord reads this text through
     * jinxueNameText, which is bound to the same view, and sends it only when dosageLevel is not
     * 0.
     */
    private TextView diagnosisImgNameView; //eys图片名称
    /**
     * Shows the tongue picture. Tapping it browses the picture while backImage (the tongue delete
     * icon) is visible, otherwise starts picking one with pendingImageType set to 1.
     */
    private ImageView tongueImageView; //舌诊图片1
    private TextView diagnosisImgHintView;
    private EditText nameEdit; //基础信息
    private ImageView accountIconImage;
    private TextView followUpListLabelText; //复诊清单
    /**
     * Adapter over the prescriptions list itself; its callbacks, set up in
     * setupPrescriptionRecycler, are the route by which edits in a prescription card reach
     * recalculatePrices.
     */
    private PrescriptionAdapter2 prescriptionAdapter;
    private EditText ageEdit; //基础信息
    private ImageView eyeIconImage;
    private TextView medicineAdviceShowBtn;
    /**
     * 药材列表
     **/
    private List<GetAllMedicineResponse.DataBean> medicineList;
    /**
     * The phone watcher in setupListeners looks up the patient once an 11-digit number starting
     * with 1 or an 8-digit number not starting with 1 is entered; fillPatientInfo disables it for
     * known patients.
     */
    private EditText phoneEdit; //输入手机号
    private ImageView clearIcon;
    private TextView diagnosisServiceTitleText; //诊疗服务费标题
    private EditText addressEdit;
    private ImageView closeRightImage;
    private TextView bingjiText; //病机
    /**
     * Consultation fee in yuan. Its watcher caps the value at 2000, keeps at most two decimals and
     * stores the fee in cents in inquiryPrice; it is locked when a reservation's fee has already
     * been paid.
     */
    private EditText priceEdit;
    private ImageView presentIconImage1;
    private TextView tongueLabel;
    private EditText ageEdit2; //问诊
    private NestedScrollView scrollView; //滚动视图
    private TextView pulseLabel;
    private EditText diagnosisEdit; //问诊
    private RelativeLayout headerLayout;
    private TextView ageTypeView;
    /**
     * Shown by the discount field click when set; while it is null that click only shows a toast
     * that no discount is available.
     */
    private SelectDialog discountDialog;
    private EditText examinationEdit; //问诊
    private ImageView packageImage;
    private TextView rightLabel;
    private QuestionSheetDetailsAdapter questionSheetAdapter;
    private EditText remarkEdit;
    private TextView nameLabel;
    private ImageView moneyImage;
    /**
     * Bound to et_follow_up_list, the same view as followUpListLabelText; its watcher keeps
     * returnFlagCheckBox checked exactly while it holds text, and submitRecord parses it as the
     * follow-up day count.
     */
    private EditText followUpEditText;  // 复诊清单
    private TextView ageLabel; //姓名
    private ImageView printImage;
    /**
     * Inquiry template id, taken from the template reply of handler message 3 or from the
     * new-inquiry result, and sent as templateId with the inquiry answers.
     */
    private String templateId;
    private EditText memoEdit;
    private TextView genderLabel;
    private ImageView reminderBtn;
    /**
     * Follow-up flag. Starts from the doctor's return-flag setting; when checked, submitRecord
     * requires a non-zero day count, otherwise it sends a return visit of 0. Tapping it clears the
     * day field.
     */
    private CheckBox returnFlagCheckBox; //复诊清单
    private TextView phoneLabel;
    private AppCompatCheckBox agreeCheckBox;
    /**
     * Eyelid grade bar. Only onStopTrackingTouch and recognition replies write dosageLevel from
     * it, so values shown by setProgress elsewhere are mirrored into dosageLevel by hand.
     */
    private IndicatorSeekBar dosageSeekBar;
    private TextView followUpLabel;
    private EditText discountInput; //处方优惠输入框
    private TextView diagnoseLabel;
    private ImageView optionImage;
    private EditText heightEdit; //问诊
    private TextView serviceMoneyLabel;
    /**
     * Set when the six-disease syndrome dialog opens; the clear button unselects only the
     * six-disease option at this index.
     */
    private int selectedIndex;               // 当前选中的六经病类型索引
    private ImageView presentPartyUserImage;
    private EditText weightEdit; //问诊
    private TextView conditionLabel;
    /**
     * 预约
     **/
    private List<ReservationResponse.DataBean> reservationList;
    private EditText dosageEdit;
    private TextView hintText; //基础信息
    private EditText pastSickEdit; //问诊
    private TextView ageTagText;
    private AppointmentDialog appointmentDialog;
    private EditText allergyEdit; //问诊
    private TextView pharmacyText; //药房信息
    private LinearLayout addInformationLayout;
    private EditText complexEdit;
    private TextView prescriptionDiagnoseMoneyText; //诊费
    private LinearLayout bottomLayout;
    /**
     * Age value last shown from a patient lookup, in months up to 24 months and in years rounded
     * up beyond.
     */
    private int currentPosition;
    //年龄单位
    private TextView ageUnitText; //年龄类型单位
    private TextView confirmClearPrescription;
    /**
     * Inquiry sheet id from the intent, a cached draft, an AuxiDegreeResponse or a viewed inquiry.
     * 0 means no sheet, and submitPrescriptionRequest then refuses the classical search unless a
     * six-disease choice is set.
     */
    private int inquiryId;
    /**
     * Patient picked before this screen (intent extra patientInf) or from a viewed inquiry. While
     * it is null the phone watcher may look the patient up by number; a number of another length
     * sets it back to null.
     */
    private PatientInfEntity patientInfo; //患者信息
    private TextView detailsTitleText;
    private TextView packageBtn;
    private long lastClickTime;
    /**
     * Holds the template name from the template reply; the history list passes it as templateName
     * when a new inquiry is started.
     */
    private String orderNo;
    private TextView diagnosisMoneyTitleText; //诊费标题
    private TextView moneyBtn;
    // 图片
    private List<String> imageUrls;
    /**
     * Current pharmacy partner number: the first partner of the pharmacy-list reply, or the one
     * picked on the pharmacy screen. It keys the catalogue database queries and is sent as shopNo
     * for fees, vouchers and prices.
     */
    private String partnerNo;
    private String sex; //性别
    private TextView doctorNameText;
    private TextView inquiryTitleText;
    /**
     * Target of the next picture: 0 for the diagnosis grid, 1 for the tongue picture, 2 for the
     * eyelid picture. It is set before a picker opens and read by onUploadPicSuccess,
     * showPicturephotoDialog and the import result.
     */
    private int pendingImageType; //上传图片参数
    private com.misarel.android.view.home.presentparty.MedicinalTypeAdapter epitopeAdapter;
    private TextView inquiryContentText;
    private TextView generateOrderButton;
    private PermissionHelper permissionHelper;   //动态权限申请类
    /**
     * Patient member number; empty means no member is known yet. It is set from patientInfo, a
     * patient lookup, a cached draft or an account choice, and is sent with reservations, history
     * requests and the order.
     */
    private String memberNo = "";
    private com.misarel.android.view.home.presentparty.MedicinalTypeAdapter lunarAdapter;
    private TextView deliveryLabel;
    private TextView medicineLabel;
    private BaseClassResponse classResponse;
    private com.misarel.android.view.home.presentparty.MedicinalTypeAdapter yangmingAdapter;
    private TextView medicineContentText;
    private TextView hospitalText;
    /**
     * Eyelid grade from the seek bar or recognition; 0 means none. Sent as "jinxue" for the
     * classical search and always stored in the sick state on submit.
     */
    private int dosageLevel = 0;
    private com.misarel.android.view.home.presentparty.MedicinalTypeAdapter syndromeAdapter;
    private TextView departmentText;
    private TextView memberLabel;
    ///////////表里
    private com.misarel.android.view.home.diagnosis.MedicinalTypeAdapter biaoliAdapter;
    private TextView memberTagText;
    private TextView labelText;
    private com.misarel.android.view.home.diagnosis.MedicinalTypeAdapter meridianAdapter;   // 六经病证型列表适配器
    private TextView sexText;
    private TextView ageText;
    /**
     * Set when the patient arrives with a "bewrite" extra or from a viewed inquiry. After that,
     * queryMemberByMobile only asks for reservations by memberNo and the patient-lookup branch of
     * doGetDataSuccess ignores its reply.
     */
    private boolean finishedFlag;
    // 表位
    private List<com.misarel.android.view.home.presentparty.MedicinalTypeItem> epitopeItems;
    private TextView mobileLabel;
    private TextView mobileText;
    /**
     * Extra service fee in cents for each percentage option, one slot per doseOptions entry.
     * refreshPrescriptionMedicines allocates it with the options and recalculateFee fills it; the
     * two must stay the same length.
     */
    private int[] percentChoices;
    // 太阴
    private List<com.misarel.android.view.home.presentparty.MedicinalTypeItem> lunarItems;
    private TextView doctorLabel;
    private TextView doctorText;
    private EditablePictureAdapter imageAdapter;
    // 阳明
    private List<com.misarel.android.view.home.presentparty.MedicinalTypeItem> yangmingItems;
    private TextView diagnosisTitleText;
    private TextView dateText;
    private InquiryListAdapter inquiryListAdapter;
    private List<MedicinalTypeItem> biaoliOptions;
    private TextView priceText;
    private TextView statusText;
    /**
     * True after "月" (months) is picked in the age unit dialog and false after "岁" (years).
     */
    private boolean isMonthUnit;
    private List<com.misarel.android.view.home.presentparty.MedicinalTypeItem> liuBingOptions; // 六经病类型列表数据
    //问诊缴费类型
    private TextView diagnosisTypeText; //诊断模式文本
    private TextView noReview;

    ////////////////证候选择
    private List<MedicinalTypeItem> pendingItems;
    private TextView biaoweiText; //表位
    private TextView pastLabel;
    private RelativeLayout voucherLayout;
    /**
     * Screen mode from the intent extra isShowLocal. "wecar" hides basic info, posts to a second
     * endpoint and shares the result; "old" makes the symptom lists view-only and keys the draft
     * by member; "Show" resets the fee when no member is found.
     */
    private String showMode;
    private RecyclerView epitopeRecyclerView; //表位
    private TextView patientNameText;
    private TextView patientGenderText;
    /**
     * Toggled by the eye icon; false masks the service fee texts with "****".
     */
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
    private TextView liuBingDetailLabel; //六病详情标签
    private TextView recordedBtn;

    /** 诊断 */
    private String diagnosisText = "";
    private RecyclerView historicalVisitRecyclerView; //历史就诊集合
    private TextView noVoucherHint;
    private TextView nextVisitBtn;
    private RecyclerView meridianRecyclerView;
    private TextView doctorRemarkBtn;
    private TextView patientLevelText;
    /**
     * Handle-fee settings per dosage form, rebuilt from each handle-fee reply. recalculatePrices
     * reads only the liquid entry to price decoction.
     */
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> medicinalFeeMap;
    private RecyclerView imageRecycler;
    private TextView diseaseTypeText;
    private TextView amountLabel; //服药
    private List<MedicinalType> medicinalTypeList;
    // 问诊
    private RecyclerView inquiryRecyclerView; //问诊列表
    private TextView doseLabel;
    private TextView discountLabel; //历史就诊信息
    /**
     * Raw handle-fee list. Its liquid entry supplies the start-make dose count for the first
     * prescription and the comma-separated ml options for dose choice.
     */
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;

    /**
     * Together with showMode "old", gates highlightMatches in the three symptom list click
     * listeners and stops AuxiDegreeResponse from overwriting the eyelid picture and grade once
     * true.
     */
    private boolean loaded=false;
    /**
     * Diet taboo entries from the taboo reply, appended unchecked; the list is passed to
     * PrescriptionAdapter2 when it is built.
     */
    private List<TabooBean> tabooList = new ArrayList<>();
    /**
     * Endpoint the order is posted to; initView switches it in "wecar" mode.
     */
    private String recordCreateUrl = "https://api.clinic.example:8443/api/record/create";
    /**
     * Diagnosis part of the order; submitRecord copies the symptom lists, compound and four-pass
     * texts and the six-disease fields from basicSickInfo into it.
     */
    private ClassicalOrderResponse.DataBean.SickTreatmentBean sickTreatment = new ClassicalOrderResponse.DataBean.SickTreatmentBean();
    /**
     * Patient-state part of the order: complaint, diagnosis, history, examination, pictures,
     * eyelid and tongue pictures and grade.
     */
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    /**
     * The order being built and posted. Fee, channel, voucher and patient fields are written into
     * it throughout; submitRecord completes it.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    /**
     * Preference key of the cached draft. initView builds it from uid plus a per-mode key,
     * loadCachedData may append the draft's member number, and a patient lookup replaces it with
     * uid, separator and member number.
     */
    private String cacheKey = "";
    private String answer = "";
    /**
     * Visit history rows for the history list; when there are none it holds one empty entry so the
     * list still has one row.
     */
    private List<FyInquiryAllBean.Data> inquiryDataList = new ArrayList<>();
    /**
     * Held in hundredths of the entered consultation fee.
     */
    //问诊价格
    private float inquiryPrice = 0.0F;
    private List<LocalMedia> selectedImages = new ArrayList<>();
    private List<LocalMedia> localMediaList = new ArrayList<>();

    /**
     * Eyelid picture URL; handler message 5 sends it for recognition, submitRecord copies it into
     * the sick state when not empty, and the delete icon clears it.
     */
    private String eyeImageUrl = "";//眼象图
    private String tongueImageUrl = "";
    private int imageCount = 0;
    //相机与存储权限
    private String[] requiredPermissions = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Request body for the six-disease search: six disease, main syndrome, four-syndrome,
     * exterior/interior side and checked symptom names. submitRecord copies its fields into
     * sickTreatment.
     */
    private GetMedicinalByBasicSickRe basicSickInfo = new GetMedicinalByBasicSickRe();
    /**
     * All vouchers from the latest voucher reply, unfiltered.
     */
    private List<VoucherResponse.DataBean> allVouchers = new ArrayList<>();
    /**
     * allVouchers reordered by refreshVoucherList with usable vouchers first; this is what the
     * voucher dialog lists.
     */
    private List<VoucherResponse.DataBean> voucherList = new ArrayList<>();//优惠券列表
    /**
     * Order amount in cents built by recalculatePrices: medicine cost times doses first, then the
     * service fee and processing fee are added.
     */
    private float herbTotal = 0.0F;
    /**
     * One-dose medicine cost in cents of the prescription being priced, rounded up.
     */
    private int perPrescriptionCost = 0;
    /**
     * Sum of dose counts over all prescriptions, used by the per-dose decoction fee.
     */
    private int totalTreatmentNum = 0;
    /**
     * Medicine total in cents before fees, truncated to int; the service fee screen opens only
     * while it is above 0.
     */
    private int serviceCount = 0;
    /**
     * Voucher chosen in the voucher dialog; recalculatePrices drops it when the medicine total
     * falls below its threshold.
     */
    private VoucherResponse.DataBean selectedVoucher;       //选中的优惠券
    private float voucherAmount;
    private int voucherIndex;
    private String voucherType;
    private List<String> hintList;
    private List<String> whList;
    private List<String> veinList;
    /**
     * 常方
     **/
    List<CommonPrescriptionResponse.DataBean.RowsBean> commonPrescriptionRows;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> historyPrescriptions;
    /**
     * Service fee as a percentage of medicine cost. It comes from a stored preference, the
     * doctor's defaults for the pharmacy type, or the service fee screen; 0 shows the fee as 0.00.
     */
    private int basePercent;
    private List<MedicineListBean.DataBean> allMedicines;
    /**
     * Set once the order is created and the share or pay-link step starts; onResume then runs
     * submitPrescription, which clears it and leaves the screen.
     */
    public boolean isSubmitting;
    private String answers;
    /**
     * When false and no six disease is chosen, a RowsHolder event replaces the current
     * prescriptions instead of appending to them.
     */
    private boolean preserveSelection;
    private boolean suppressRefresh;
    /**
     * One Intent reused for several screen launches, so extras put for one screen are still on it
     * for later launches.
     */
    private Intent intent; //跳转传参
    private String degreeName;
    /**
     * Options run from 0% up to the doctor's maximum for the pharmacy type in steps of 5.
     */
    private List<String> doseOptions;     // 百分比选项，如 0%、5%
    /**
     * Price label for each percentage option, such as "¥13", passed to the service fee screen.
     */
    private List<String> serviceList;
    /**
     * Age in months computed just before starting a new inquiry: years times 12, or months as
     * entered.
     */
    private int ageMonths; //年龄（月）
    /**
     * Service fee. recalculateFee adds to it in cents per prescription; recalculatePrices then
     * turns it into whole yuan rounded up, and submitRecord sends it times 100 as treatmentFee.
     */
    private int packagingFee;
    /**
     * Same computation as packagingFee, kept instead of it when isFlatRate is true.
     */
    private int packagingFeeAlt;
    /**
     * Set from the service fee screen's "isoff" result. When true the service fee becomes 0 and
     * the order carries treatment percent and fee 0.
     */
    private boolean isFlatRate;
    /**
     * Medicine lists of the current prescriptions keyed "处方1", "处方2" and so on, passed to the
     * pharmacy screen.
     */
    private Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> medicineListMap;
    private int imageIndex;
    /**
     * Runs the requests listed in its constructor comment one message at a time; built with the
     * no-argument constructor, it binds to the looper of the thread that creates the activity.
     */
    private Handler handler;
    private boolean inquiryRequested;
    /**
     * Maps each doctor-facing option text of a categorised inquiry item to its syndrome relation;
     * showInquiry fills it and highlightMatches searches it.
     */
    private Map<String, SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean.bzRelationBean> bzRelationMap;
    private int serviceMoney;
    /**
     * Patient found by phone lookup; an empty phone field with subscribe 0 makes the created order
     * request a pay link instead of finishing.
     */
    private GetPatientInfResponse.DataBean patientInfoBean;
    private String reviewProgress;

    /**
     * Initialises collections and defaults in the constructor; the handler must exist before
     * initView sends message 1.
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
                switch (message.what) {
                    // Asks for the partner pharmacies; the reply selects the first partner and
                    // starts the fee, voucher and price requests.
                    case 1: {
                        HttpParams params = new HttpParams();
                        params.put("token", AppConstants.authToken);
                        params.put("kind", "medicine");
                        AuxiliaryDiagnosisPrescriptionActivity.this.getDataFromServer("https://api.clinic.example:8443/api/medicinal/partners",
                                params, MedicineListBean.class, true, null);
                        break;
                    }
                    // Asks the server to parse the current inquiry sheet; the AuxiDegreeResponse
                    // fills four-syndrome, eyelid grade and exterior/interior side.
                    case 2: {
                        HttpParams params = new HttpParams();
                        params.put("token", AppConstants.authToken);
                        params.put("inquiryID", AuxiliaryDiagnosisPrescriptionActivity.this.inquiryId);
                        AuxiliaryDiagnosisPrescriptionActivity.this.getNetworkData("https://api.clinic.example:8443/api/doctor/diagnosis/prepareParse",
                                params, AuxiDegreeResponse.class);
                        break;
                    }
                    // Asks for the classical inquiry template; the reply stores templateId and the
                    // template name.
                    case 3: {
                        HttpParams params = new HttpParams();
                        params.put("token", AppConstants.authToken);
                        params.put("type", "classics");
                        AuxiliaryDiagnosisPrescriptionActivity.this.getDataFromServer("https://api.clinic.example:8443/api/inquiry/getFyNewInquiry",
                                params, BaseClassResponse.class, true, null);
                        break;
                    }
                    // Sends the eyelid picture URL for recognition; the JinxueTypeBean reply sets
                    // the grade and its name.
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
     * Offers months and years; picking either clears the age because the number's meaning changes
     * with the unit.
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
     * Appends the current time in milliseconds to the prefix, for example "webpage" gives
     * "webpage" followed by the millisecond count; a null prefix gives the count alone. Used as
     * the share request transaction id.
     */
    private String buildTimestampedId(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    /**
     * Adds one prescription's service fee and option prices. quantity is the one-dose cost in
     * cents and ratio the dose count (at least 1). Example: quantity 1234, basePercent 10, ratio 7
     * gives 123.4 times 7 = 863.8, so 864 cents is added to both fee accumulators.
     */
    private void recalculateFee(int quantity, List<String> percents, int ratio) {
        // Free prescriptions and missing options add nothing, leaving earlier totals as they are.
        if (quantity <= 0 || percents == null || percents.size() <= 0) {
            return;
        }

        double baseMoney = basePercent * quantity / 100.0F;
        packagingFee += (int) Math.ceil(baseMoney * ratio);
        packagingFeeAlt += (int) Math.ceil(baseMoney * ratio);

        // Without percentage options the per-option prices are not touched.
        if (doseOptions == null || doseOptions.size() <= 0) {
            return;
        }

        // Cleared on every call, so the option prices always reflect the prescription passed last.
        for (int i = 0; i < percentChoices.length; i++) {
            percentChoices[i] = 0;
        }

        // the first option carries no extra fee; the others add their percentage of the quantity
        for (int i = 0; i < doseOptions.size(); i++) {
            if (i == 0) {
                percentChoices[i] = 0;
            } else {
                // Option "15%" becomes "15", then 0.15 at two decimals; with quantity 1234 and
                // ratio 7 that is 1295.7, rounded up to 1296 cents. The first option is always 0.
                String sub = percents.get(i).substring(0, percents.get(i).indexOf("%"));
                BigDecimal b1 = new BigDecimal(sub);
                BigDecimal b2 = new BigDecimal("100");
                BigDecimal value = b1.divide(b2, 2, RoundingMode.HALF_UP);
                double v = Double.parseDouble(String.valueOf(value));
                percentChoices[i] += (int) Math.ceil(quantity * v * ratio);
            }
        }

        // Each label is the option price converted to yuan and rounded up, so 1296 cents shows as
        // "¥13".
        serviceList.clear();
        for (int i = 0; i < doseOptions.size(); i++) {
            serviceList.add("¥" + (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(percentChoices[i]))));
        }

    }

    /**
     * Rebuilds voucherList from allVouchers. Each voucher is first reset, then marked clickable
     * and put at the front when usable; unusable ones are appended, so usable vouchers appear
     * first in reverse arrival order.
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
            // PRESCRIPTION and liquid vouchers need the amount without the service fee and
            // serviceMoney to reach their threshold; HANDLE, DELIVERY and CASH are always usable;
            // any other type is listed but not clickable.
            switch (voucher.getVoucherType()) {
                case "PRESCRIPTION":
                    // Example: an amount of 5000 cents with a service fee of 5 yuan gives 4500, so
                    // a threshold of 3000 makes the voucher usable.
                    if (herbTotal - packagingFee * 100 - serviceMoney >= voucher.getThroat()) {
                        voucher.setClick(true);
                        availableVouchers.add(voucher);
                        voucherList.add(0, voucher);
                    } else {
                        voucherList.add(voucher);
                    }
                    break;
                case "HANDLE":
                case "DELIVERY":
                case "CASH":
                    voucher.setClick(true);
                    availableVouchers.add(voucher);
                    voucherList.add(0, voucher);
                    break;
                default:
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

        // The hint shows how many vouchers can be used now, such as "2张可使用".
        if (voucherList.size() == 0) {
            deliveryLabel.setText("暂无可用券");
            noVoucherHint.setVisibility(View.GONE);
        } else {
            noVoucherHint.setText(availableVouchers.size() + "张可使用");
        }
    }

    /**
     * Clears the patient-specific form before another patient's draft is loaded: inputs, pictures,
     * symptom selections, six-disease label, prescriptions, discount and voucher texts. The fee
     * goes back to the doctor's reservation price in the "saoyisao" channel, the follow-up box to
     * the doctor's default, and totals are recalculated.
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

        // The picture grid always restarts with just the add and example markers.
        imageUrls.clear();
        imageUrls.add("添加");
        imageUrls.add("示例");
        imageAdapter.notifyDataSetChanged();
        imageCountText.setText("(0/8)");

        // Symptom, exterior/interior and six-disease options are unselected so none of the
        // previous patient's choices remain.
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

        if (prescriptions.size() != 0) {
            prescriptions.clear();
            prescriptionAdapter.notifyDataSetChanged();
        }

        // The fee field becomes editable again because no paid reservation applies to the new
        // patient.
        priceEdit.setFocusable(true);
        priceEdit.setFocusableInTouchMode(true);
        priceEdit.setText("" + MainActivity.doctorInfo.getReservationPrice());
        diagnosisMoneyTitleText.setText("补充诊金");
        diagnosisTypeText.setText("补充诊金");

        // "saoyisao" means the consultation fee is charged in this order, unlike "inquiry", where
        // it was paid with a reservation.
        orderData.setInquiryPrice(0.0F);
        orderData.setInquiryNo("");
        orderData.setChannelType("saoyisao");

        // The reservation price is in cents, so it is used directly as inquiryPrice.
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
        // A return flag equal to the "no" name unchecks the follow-up box; any other non-null
        // value checks it. Exceptions are ignored so the reset still finishes.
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
        // Totals are refreshed last, after the prescriptions and fee have been cleared.
        recalculatePrices();
    }
    /**
     * Reused buffer returned by buildPrescriptionList; each call clears and refills it.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private EditText sexEdit; //基础信息
    private TextView msgUserText; //信息
    private TextView iphoneNameText; //手机号文本
    private TextView userSexText; //性别
    private TextView heightLabel; //年龄
    private TextView diagnosisLabel; //身高
    private TextView prescriptionLabel;

///////////////////////////


    /*** 禁忌标记 */
    private TextView hintView;
    private TextView cookLabel; //图片
    private TextView countLabel;
    private TextView degreeText;
    private TextView amountTagLabel; //太阴
    private TextView methodLabel; //阳阴
    private TextView packageLabel; //四证
    private TextView biaoliText; //表里
    private TextView statusLabel; //宣天
    private TextView couponLabel;
    private TextView dosageLabel; //搜索处方
    //处方添加按钮
    // 右边添加处方
    private TextView addPrescriptionButtonText;     // "获取方干"按钮文本
    private TextView partnerNameText;
    private TextView chufangMsgText; //处方消息
    private TextView addPrescriptionText; //添加
    /**
     * Shows "开启" or "关闭" for the service fee; footerText and et_diagnosis_srevice are bound to the
     * same view, and tapping it opens the service fee screen.
     */
    private EditText diagnosisServiceEdit;    //诊疗服务费
    private TextView feeLabelText;
    private TextView prescriptionListText;
    private TextView loadShopData; //药费
    private TextView copyLabel;
    private TextView decotcMoneyText;
    private TextView originLabel;
    private TextView noteHintLabel;
    private TextView invoiceLabel;
    private TextView dateLabel;
    private TextView loadingView;
    private TextView stockLabel;
    private TextView historicalVisitMoreText;   //更多按钮
    private TextView textB;


    /**
     * Scales the labels by the stored text-size factor (default 1.0), mostly from a base of 16,
     * with 14 and 15 for a few. Example: factor 1.25 gives 20.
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
        // couponLabel and textB are bound to the same view, so this later size of 14 is the one
        // that holds.
        textB.setTextSize(14 * size);
        detailTitleText.setTextSize(14 * size);
        bingjiText.setTextSize(14 * size);
        dosageLabel.setTextSize(16 * size);
        addPrescriptionButtonText.setTextSize(16 * size);
        pharmacyText.setTextSize(16 * size);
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
     * Rebuilds one liquid prescription per row of commonPrescriptionRows with fresh defaults: 0
     * doses, 0 ml, one agent a day. onDosageSelected uses it to restore a prescription's original
     * amounts, which relies on both lists keeping the same order.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> buildPrescriptionList() {
        prescriptionList.clear();
        for (CommonPrescriptionResponse.DataBean.RowsBean rowsBean : commonPrescriptionRows) {
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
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

                // A row's content is a JSON list of medicine items; a row with empty content gives
                // a prescription with no medicines.
                List<MedicineItem> itemList = JsonUtils.parseList(rowsBean.getContent(), MedicineItem.class);
                if (medicineList != null) {
                    for (MedicineItem medicineItem : itemList) {
                        // items without a catalogue id are supplied by the patient
                        if (medicineItem.getId() <= 0) {
                            treatment = treatment + medicineItem.getMedicineName();
                        }
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean data = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                        // Price, handle, limits and incompatibility ids come from the catalogue
                        // entry with the same id; without a match the price stays 0 and
                        // recalculatePrices leaves the item out of the cost.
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
     * Requests the partner's vouchers and its medicine price list. For certified doctors the
     * stored catalogue version for this workplace and partner is sent; otherwise version 0 is
     * sent. An empty partner number sends nothing.
     */
    private void loadVouchersAndPrices(String id) {
        // cached medicine list version, only used for certified doctors
        long newVer = 0;
        if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null
                && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {

            if (PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + id, 0L) != null
                    && PreferenceHelper.getPreference(mContext,
                    "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + id, 0L) != "") {
                newVer = (long) PreferenceHelper.getPreference(mContext,
                        "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + id, 0L);
            }
        }

        // Both requests are tied to the same partner, so changing partner refreshes prices and
        // vouchers together.
        if (!TextUtils.isEmpty(id)) {
            final HttpParams httpParams = new HttpParams();
            httpParams.put("token", StoragePaths.authToken);
            httpParams.put("shopNo", id);
            getDataFromServer("https://server.example:8443/api/doctor/getOwnedVoucherListV1", httpParams, VoucherResponse.class, true, null);

            HttpParams httpParams2 = new HttpParams();
            httpParams2.put("token", StoragePaths.authToken);
            httpParams2.put("shopNo", id);
            httpParams2.put("version", newVer);
            getDataFromServer("https://server.example:8443/api/medicinalPrice/v2/default", httpParams2, GetAllMedicinesPesponse.class, false, null);
        }
    }


    /**
     * With finishedFlag set, the number is ignored and reservations are fetched by memberNo.
     * Otherwise name, age and sex are cleared and made editable before the patient is looked up by
     * number, so stale data cannot stay if nobody is found.
     */
    private void queryMemberByMobile(String phone) {
        if(finishedFlag){
            HttpParams httpParams3 = new HttpParams();
            httpParams3.put("memberNo", memberNo);
            getDataFromServer("https://server.example:8443/api/reservation/byMemberNo", httpParams3, ReservationResponse.class, true, null);

        }else{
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
     * Shows an explanatory message before a six-disease choice; only Confirm opens the syndrome
     * dialog for the tapped option, and dismissing changes nothing.
     */
    private void showTwoDiseaseConfirmDialog( int currenStage) {
         DialogUtils.showMessageDialog(this, "two", "    \u9009\u62e9\u516d\u75c5\u4e0e\u56db\u8bc1\u540e\uff0c\u5c06\u4e0d\u518d\u91c7\u7528AI\u8f85\u8bca\u63a8\u8bba\u7684\u75c5\u673a\uff0c\u800c\u91c7\u7528\u7ecf\u5178\u7ecf\u65b9\u4e2d\u516d\u75c5\u4e0e\u56db\u8bc1\u7684\u57fa\u7840\u65b9\u5e72\u8fdb\u884c\u5904\u65b9\u7684\u7b5b\u9009\u3002\n\n" +
                        "    \u82e5\u9009\u62e9\u516d\u75c5\u4e0e\u56db\u8bc1\u540e\uff0c\u9700\u8981\u518d\u91c7\u7528AI\u8f85\u8bca\u63a8\u8bba\u7684\u75c5\u673a\u6a21\u5f0f\uff0c\u53ef\u4ee5\u70b9\u51fb\u3010\u6e05\u9664\u3011\u540e\uff0c\u5373\u6062\u590d\u539f\u6765\u7684\u6a21\u5f0f\u3002\n",
                new DialogUtils.ConfirmDismissListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        showStageSyndromeDialog(currenStage);
                        dialog.cancel();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });

    }
    /**
     * Service fee row, shown only for doctors whose org type is "self".
     */
    private RelativeLayout diagnosisLayout; //诊断模式布局
    /**
     * Bound to the voucher row (rl_voucher); tapping it opens the voucher dialog when vouchers
     * exist, and it is made visible when vouchers load.
     */
    private RelativeLayout layoutPercentList;
    private RecyclerView exteriorAndCardsRecyclerView;
    private TextView liuBingLabel;
    /**
     * Text the service field shows when amounts are unmasked, such as "基础药费的10%".
     */
    private String defaultPercentText;
    /**
     * Four-syndrome picked in the syndrome list or set by the inquiry parse; sent as "sizheng" in
     * the classical search. "不选" stores an empty string.
     */
    private String selectedSyndrome;
    private String areaType;                       // 'self'、'direct' 或其他

    /**
     * 显示六经证候选择弹窗（根据所选六经病类型展示不同证候）
     *
     * @param index 六经病类型索引
     */
    private void showStageSyndromeDialog(int index) {
        // The dialog offers the same four syndromes under each main syndrome of the chosen six
        // disease, with the previous main and four syndromes preselected.
        selectedIndex = index;
        List<com.misarel.android.view.home.presentparty.ImageGroup> dialogList = new ArrayList<>();
        // Only the six names built in initOptionViews are handled; any other name would leave the
        // dialog with no groups.
        if ("太阳".equals(liuBingOptions.get(index).getName())) {
            //太阳
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo.setTitle("太阳伤寒");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo1 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo1.setTitle("太阳中风");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo2 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo2.setTitle("太阳风寒两感");
            dialogList.add(tySubjectiveInfo);
            dialogList.add(tySubjectiveInfo1);
            dialogList.add(tySubjectiveInfo2);
            for (com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo5 : dialogList) {
                List<String> list = new ArrayList<>();
                list.add("水证");
                list.add("火证");
                list.add("气证");
                list.add("血证");
                tySubjectiveInfo5.setOptions(list);
            }
        } else if ("阳明".equals(liuBingOptions.get(index).getName())) {
            //阳明
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo.setTitle("阳明中风");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo1 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo1.setTitle("阳明本病");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo2 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo2.setTitle("阳明府实");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo3 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo3.setTitle("阳明水热");
            dialogList.add(tySubjectiveInfo);
            dialogList.add(tySubjectiveInfo1);
            dialogList.add(tySubjectiveInfo2);
            dialogList.add(tySubjectiveInfo3);
            for (com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo5 : dialogList) {
                List<String> list = new ArrayList<>();
                list.add("水证");
                list.add("火证");
                list.add("气证");
                list.add("血证");
                tySubjectiveInfo5.setOptions(list);
            }
        } else if ("少阳".equals(liuBingOptions.get(index).getName())) {
            //少阳
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo.setTitle("少阳中风");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo1 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo1.setTitle("少阳本病");
            dialogList.add(tySubjectiveInfo);
            dialogList.add(tySubjectiveInfo1);
            for (com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo5 : dialogList) {
                List<String> list = new ArrayList<>();
                list.add("水证");
                list.add("火证");
                list.add("气证");
                list.add("血证");
                tySubjectiveInfo5.setOptions(list);
            }
        } else if ("太阴".equals(liuBingOptions.get(index).getName())) {
            //太阴
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo.setTitle("太阴中风");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo1 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo1.setTitle("太阴本病");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo2 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo2.setTitle("太阴水病");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo3 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo3.setTitle("太阴血病");
            dialogList.add(tySubjectiveInfo);
            dialogList.add(tySubjectiveInfo1);
            dialogList.add(tySubjectiveInfo2);
            dialogList.add(tySubjectiveInfo3);
            for (com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo4 : dialogList) {
                List<String> list = new ArrayList<>();
                list.add("水证");
                list.add("火证");
                list.add("气证");
                list.add("血证");
                tySubjectiveInfo4.setOptions(list);
            }
        } else if ("少阴".equals(liuBingOptions.get(index).getName())) {
            //少阴
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo.setTitle("少阴伤寒");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo1 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo1.setTitle("少阴中风");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo2 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo2.setTitle("少阴本病");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo3 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo3.setTitle("少阴里病");
            dialogList.add(tySubjectiveInfo);
            dialogList.add(tySubjectiveInfo1);
            dialogList.add(tySubjectiveInfo2);
            dialogList.add(tySubjectiveInfo3);
            for (com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo4 : dialogList) {
                List<String> list = new ArrayList<>();
                list.add("水证");
                list.add("火证");
                list.add("气证");
                list.add("血证");
                tySubjectiveInfo4.setOptions(list);
            }
        } else if ("厥阴".equals(liuBingOptions.get(index).getName())) {
            //厥阴
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo.setTitle("厥阴中风");
            com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo1 = new com.misarel.android.view.home.presentparty.ImageGroup();
            tySubjectiveInfo1.setTitle("厥阴本病");
            dialogList.add(tySubjectiveInfo);
            dialogList.add(tySubjectiveInfo1);
            for (com.misarel.android.view.home.presentparty.ImageGroup tySubjectiveInfo5 : dialogList) {
                List<String> list = new ArrayList<>();
                list.add("水证");
                list.add("火证");
                list.add("气证");
                list.add("血证");
                tySubjectiveInfo5.setOptions(list);
            }

        }
        // Preselection order is main syndrome, then four-syndrome, matching the order of the
        // confirmed list.
        List<String> listSelectTag = new ArrayList<>();
        listSelectTag.add(basicSickInfo.getZhuZheng());
        listSelectTag.add(basicSickInfo.getSiZheng());
        DialogUtils.showSyndromeDialog(mContext, dialogList, listSelectTag, new DialogUtils.ListConfirmListener() {

            @Override
            public void onConfirm(androidx.appcompat.app.AlertDialog alertDialog, List<String> listSelected) {
                // Confirm expects two picks: first the main syndrome, then the four-syndrome.
                // Example: 太阳中风 and 火证 show "太阳中风:火证".
                alertDialog.dismiss();
                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem bean : liuBingOptions) {
                    bean.setSelected(false);
                }
                // With a six disease chosen, the add button searches base formulas instead of
                // classical prescriptions.
                addPrescriptionButtonText.setText("获取方干");
                liuBingOptions.get(index).setSelected(true);
                //刷新六经类型列表
                meridianAdapter.notifyDataSetChanged();
                // Only the tapped six disease stays selected, and its name, main syndrome and
                // four-syndrome go into basicSickInfo for the search.
                basicSickInfo.setLiuBing(liuBingOptions.get(index).getName());
                basicSickInfo.setZhuZheng(listSelected.get(0));
                liuBingDetailLabel.setText(listSelected.get(0) + ":" + listSelected.get(1));
                liuBingDetailLabel.setVisibility(View.VISIBLE);
                liuBingLabel.setVisibility(View.VISIBLE);
                basicSickInfo.setSiZheng(listSelected.get(1));
            }
        });
    }

    /**
     * Refreshes every prescription medicine from the local catalogue of the current workplace and
     * partner, applies the liquid start-make count, rebuilds the service fee options for the
     * doctor's org and pharmacy type, then reprices. It runs after catalogue loads, received
     * prescriptions and dose changes.
     */
    private void refreshPrescriptionMedicines() {
        List<Integer> ids = new ArrayList<>();
        ids.clear();
        // With no prescriptions only the adapter refresh, fee options and repricing run.
        if (prescriptions != null && prescriptions.size() > 0) {
            for (int i = 0; i < prescriptions.size(); i++) {
                for (int j = 0; j < prescriptions.get(i).getList().size(); j++) {
                    ids.add(prescriptions.get(i).getList().get(j).getId());
                }
            }
            if (ids.size() > 0) {
                List<String> testNames = new ArrayList<>();
                List<Integer> integers = new ArrayList<>();
                testNames.clear();
                // Looks up only the ids used in the prescriptions, in one query.
                List<GetAllMedicineResponse.DataBean> medicineList = MedicineUtils.toMedicineBeans(MedicinalBeanDao.getInstance(this)
                        .queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo, new ArrayList<>(ids)));

                boolean isExit = false;
                GetAllMedicineResponse.DataBean medicine = null;
                if (medicineList != null && medicineList.size() > 0) {
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : prescriptions) {
                        if (prescriptionsBean.getList() == null) {
                            continue;
                        }
                        if (prescriptionsBean.getList().size() == 0) {
                            continue;
                        }
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean prescriptionListBeen : prescriptionsBean.getList()) {
                            integers.clear();
                            integers.add(prescriptionListBeen.getId());
                            // Matching is by catalogue id; a match refreshes the item below.
                            for (GetAllMedicineResponse.DataBean medicineBean : medicineList) {
                                if (medicineBean.getId() == prescriptionListBeen.getId()) {
                                    medicine = medicineBean;
                                    isExit = true;
                                    break;
                                }
                            }
                            // 药名未匹配时使用查询结果中的第一个药名
                            if (medicineList != null && medicineList.size() > 0) {
                                boolean isExitNames = false;
                                for (int z = 0; z < medicineList.size(); z++) {
                                    if (!TextUtils.isEmpty(prescriptionListBeen.getMedicineName())) {
                                        if (prescriptionListBeen.getMedicineName().equals(medicineList.get(z).getName())) {
                                            isExitNames = true;
                                            break;
                                        }
                                    } else {
                                        prescriptionListBeen.setMedicineName(medicine.getName());
                                        isExitNames = true;
                                    }
                                }
                                if (!isExitNames) {
                                    if (!TextUtils.isEmpty(medicineList.get(0).getName())) {
                                        prescriptionListBeen.setMedicineName(medicineList.get(0).getName());
                                    }
                                }
                            }
                            // A matched item takes the catalogue's limit, kind, price, tip, name,
                            // ratio and incompatibility ids and is marked normal; an unmatched
                            // item is flagged with setSetColor(true).
                            if (isExit) {
                                isExit = false;
                                prescriptionListBeen.setOverQuatity(medicine.getOverquatity());
                                prescriptionListBeen.setKind(medicine.getKind());
                                prescriptionListBeen.setPrice(medicine.getPrice());
                                prescriptionListBeen.setOverTip(medicine.getOverTip());
                                prescriptionListBeen.setMedicineName(medicine.getName());
                                prescriptionListBeen.setRatio(medicine.getRatio());
                                // An existing handle is kept, so a handle chosen earlier survives
                                // a refresh.
                                if (prescriptionListBeen.getHandle() == null) {
                                    prescriptionListBeen.setHandle(medicine.getHandle());
                                }
                                prescriptionListBeen.setSetColor(false);
                                prescriptionListBeen.setReverseIds(medicine.getReverseIds());
                            } else {
                                prescriptionListBeen.setSetColor(true);
                            }
                        }
                    }
                } else {
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : prescriptions) {
                        if (prescriptionsBean.getList() == null) {
                            continue;
                        }
                        if (prescriptionsBean.getList().size() == 0) {
                            continue;
                        }
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean prescriptionListBeen : prescriptionsBean.getList()) {
                            integers.clear();
                            integers.add(prescriptionListBeen.getId());
                            if (medicineList != null && medicineList.size() > 0) {
                                boolean isExitNames = false;
                                for (int z = 0; z < medicineList.size(); z++) {
                                    if (!TextUtils.isEmpty(prescriptionListBeen.getMedicineName())) {
                                        if (prescriptionListBeen.getMedicineName().equals(medicineList.get(z).getName())) {
                                            isExitNames = true;
                                            break;
                                        }
                                    } else {
                                        prescriptionListBeen.setMedicineName(medicine.getName());
                                        isExitNames = true;
                                    }
                                }
                                if (!isExitNames) {
                                    if (!TextUtils.isEmpty(medicineList.get(0).getName())) {
                                        prescriptionListBeen.setMedicineName(medicineList.get(0).getName());
                                    }
                                }
                            }
                            prescriptionListBeen.setSetColor(true);
                        }
                    }
                }
            }
            // The liquid start-make count is copied onto the first prescription only; submitRecord
            // rejects any prescription with fewer doses than its own start-make.
            if (kindsMoneyList != null && kindsMoneyList.size() > 0) {
                for (int i = 0; i < kindsMoneyList.size(); i++) {
                    if (kindsMoneyList.get(i).getHandleType() == MedicinalType.liquid) {
                        prescriptions.get(0).setStartMake(kindsMoneyList.get(i).getStartMake());
                        break;
                    }
                }
            }
        }
        prescriptionAdapter.notifyDataSetChanged();
        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
        // Non-self orgs hide the service fee row and charge no service fee.
        if (doctorInfo != null && !TextUtils.isEmpty(doctorInfo.getOrgType())) {
            if (!"self".equals(MainActivity.doctorInfo.getOrgType())) {
                diagnosisLayout.setVisibility(View.GONE);
                basePercent = 0;
            } else {
                diagnosisLayout.setVisibility(View.VISIBLE);
                //百分比选项
                doseOptions.clear();
                // For a "self" pharmacy the base percent is the doctor's default prescription
                // percent and options run 0% to the maximum in steps of 5. Example: maximum 20
                // gives 0%, 5%, 10%, 15%, 20% and five option slots.
                if (!TextUtils.isEmpty(areaType) && "self".equals(areaType)) {
                    if (doseOptions != null && doseOptions.size() >= 0) {
                        if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                            basePercent = 0;
                            defaultPercentText = "基础药费0%";
                        } else {
                            basePercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                        }

                        for (int i = 0; i <= MainActivity.doctorInfo.getPrescriptionPercent(); i = i + 5) {
                            doseOptions.add(i + "%");
                        }
                        percentChoices = new int[doseOptions.size()];
                        addPrescriptionButtonText.setVisibility(View.VISIBLE);
                        layoutPercentList.setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(areaType) && "direct".equals(areaType)) {
                    if (doseOptions != null && doseOptions.size() == 0) {
                        if (MainActivity.doctorInfo.getDefaultDirectPercent() == 0) {
                            basePercent = 0;
                            defaultPercentText = "基础药费0%";
                        } else {
                            basePercent = MainActivity.doctorInfo.getDefaultDirectPercent();
                        }

                        for (int i = 0; i <= MainActivity.doctorInfo.getDirectPercent(); i = i + 5) {
                            doseOptions.add(i + "%");
                        }
                        percentChoices = new int[doseOptions.size()];
                    }
                    layoutPercentList.setVisibility(View.VISIBLE);
                } else {
                    if (doseOptions != null && doseOptions.size() >= 0) {
                        if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                            basePercent = 0;
                            defaultPercentText = "基础药费0%";
                        } else {
                            basePercent = MainActivity.doctorInfo.getDefaultThirdPercent();
                        }
                        for (int i = 0; i <= MainActivity.doctorInfo.getThirdPercent(); i = i + 5) {
                            doseOptions.add(i + "%");
                        }
                        percentChoices = new int[doseOptions.size()];
                    }
                    addPrescriptionButtonText.setVisibility(View.VISIBLE);
                }
            }
        }
        // Repricing comes last so the fees use the new base percent and options.
        recalculatePrices();
    }

    //请求处方数据
    private void submitPrescriptionRequest() {
        // Symptoms checked in the interior (太阴), 阳明 and exterior lists become the request's
        // content list; with nothing checked the previous list is left unchanged.
        List<String> listchecked = new ArrayList<String>();
        for (com.misarel.android.view.home.presentparty.MedicinalTypeItem medicinalTypeBean : lunarItems) {
            if (medicinalTypeBean.isSelected()) {
                listchecked.add(medicinalTypeBean.getName());
            }
        }
        for (com.misarel.android.view.home.presentparty.MedicinalTypeItem medicinalTypeBean : yangmingItems) {
            if (medicinalTypeBean.isSelected()) {
                listchecked.add(medicinalTypeBean.getName());
            }
        }
        for (com.misarel.android.view.home.presentparty.MedicinalTypeItem medicinalTypeBean : epitopeItems) {
            if (medicinalTypeBean.isSelected()) {
                listchecked.add(medicinalTypeBean.getName());
            }
        }

        if (listchecked.size() > 0) {
            basicSickInfo.setContentList(listchecked);
        }

        // With a six disease set, the side must be a single "表" or "里"; empty or "表里" is refused.
        // The reply opens the base-formula result screen.
        if (!TextUtils.isEmpty(basicSickInfo.getLiuBing())) {
            if (TextUtils.isEmpty(basicSickInfo.getInOutSide()) || basicSickInfo.getInOutSide().length() > 1) {
                ToastUtils2.show("请选择表或里");
                return;
            }
            getDataFromServer("https://api.clinic.example:8443/api/doctor/diagnosis/getMedicinalByBasicSick", basicSickInfo, GetMedicinalByBasicSick.class, true, loadingView);
        } else if (inquiryId == 0) {
            ToastUtils2.show("请填写问诊单");
        } else {
            // The classical search sends side, four-syndrome, inquiry id and eyelid grade; the
            // reply opens the prescription list screen.
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("side", basicSickInfo.getInOutSide());
            params.put("sizheng", selectedSyndrome);
            params.put("inquiryID", inquiryId);
            params.put("jinxue", dosageLevel);
            getNetworkData("https://api.clinic.example:8443/api/doctor/diagnosis/classicsPrescriptions",
                    params, ClassicalResponse.class);
        }
    }

    private TextView buildPrescriptionList;
    /**
     * Tongue example thumbnail; tapping it opens the example photo screen.
     */
    private ImageView closeImage; //舌诊图片2
    /**
     * Tongue delete icon; its visibility is how the tongue picture's presence is checked.
     */
    private ImageView backImage;
    private AppCompatCheckBox agreeCheck; //不明示
    private TextView publicSettingView;
    /**
     * Pharmacy logo; hidden when the partner has no label.
     */
    private ImageView partnerLabelImage;
    private ImageView moneyDetailImage; //诊疗费详情图
    private TextView processingFeeText;
    private LinearLayout phoneLayout;
    private ImageView arrowImage;
    private LinearLayout inquiryAnswerLayout; //问诊布局
    private EditText fourCardsEdit;
    private TextView everydayAgentEdit;
    private EditText medicineEverydayEdit;
    private ImageView followUpListImage;  //复诊清单图标
    private TextView prescriptionTotalText;
    //处方优惠
    private TextView discountAmount; //优惠金额
    private EditText medicineAdviceEdit;
    private RecyclerView exteriorAndInteriorRecyclerView; //表里
    private RecyclerView herbList;
    private RecyclerView rvYang; //阳明

    //六病
    ////////六病选择
    private RecyclerView rvMeridian;
    /**
     * Eyelid delete icon; visible means an eyelid picture is present.
     */
    private ImageView addIcon;
    /**
     * Shows the service fee, or "****" while amounts are masked.
     */
    private TextView packagingFeeText;
    private LinearLayout liuBingLayout;
    private MedicinalTypeAdapter medicinalTypeAdapter;
    private InquiryListAdapter diagnosisDetailAdapter;
    private boolean isLoaded = false;
    private boolean isRequesting;

    /**
     * Binds the views and their click listeners. Several fields are bound to the same id, so
     * different names update one widget. Afterwards it scales the text, and only when the intent
     * status is "修改手机号" requests the template, sets up the history list and may show the first-use
     * explanation.
     */
    private void findViews() {
        buildPrescriptionList = (TextView) findViewById(R.id.tv_prive_detail);
        headerText = (TextView) findViewById(R.id.tv_jiagongfei);
        loadShopData = (TextView) findViewById(R.id.tv_yaofei);
        prescriptionDiagnoseMoneyText = (TextView) findViewById(R.id.tv_prescription_diagnose_money);
        confirmClearPrescription = (TextView) findViewById(R.id.tv_voucher_title);
        noteHintLabel = (TextView) findViewById(R.id.tv_sum_price);
        ageTypeView = (TextView) findViewById(R.id.tv_other_title);
        diagnosisServiceTitleText = (TextView) findViewById(R.id.tv_diagnosis_srevice_title);
        feeLabelText = (TextView) findViewById(R.id.tv_title_voucher);
        amountLabel = (TextView) findViewById(R.id.tv_fuyong);
        followUpListLabelText = (TextView) findViewById(R.id.et_follow_up_list);
        addText = (TextView) findViewById(R.id.tv_fuyong_day);
        addPrescriptionText = (TextView) findViewById(R.id.tv_add_prescription);
        chufangMsgText = (TextView) findViewById(R.id.tv_chufang_msg);
        pharmacyText = (TextView) findViewById(R.id.tv_pharmacy);
        dosageLabel = (TextView) findViewById(R.id.search_prescriptions);
        detailTitleText = (TextView) findViewById(R.id.tv_detail_title);
        bingjiText = (TextView) findViewById(R.id.tv_bingji);
        couponLabel = (TextView) findViewById(R.id.tv_text);
        // Same view as couponLabel.
        textB = (TextView) findViewById(R.id.tv_text);
        biaoweiText = (TextView) findViewById(R.id.tv_biaowei);
        amountTagLabel = (TextView) findViewById(R.id.tv_taiyin);
        methodLabel = (TextView) findViewById(R.id.tv_yangyin);
        packageLabel = (TextView) findViewById(R.id.tv_sizheng);
        biaoliText = (TextView) findViewById(R.id.tv_biaoli);
        counterText = (TextView) findViewById(R.id.tv_liubing);
        statusLabel = (TextView) findViewById(R.id.tv_xuantian);
        degreeText = (TextView) findViewById(R.id.tv_degree);
        conditionRecordText = (TextView) findViewById(R.id.ondition_record);
        stockLabel = (TextView) findViewById(R.id.tv_zhusu_title);
        diagnosisTitleText = (TextView) findViewById(R.id.tv_diagnosis_title);
        hintView = (TextView) findViewById(R.id.tv_examination);
        eysText = (TextView) findViewById(R.id.tv_eys);
        medicineLabel = (TextView) findViewById(R.id.tv_tongue);
        pulseLabel = (TextView) findViewById(R.id.tv_toolbar_title);
        msgUserText = (TextView) findViewById(R.id.tv_msg_user);
        iphoneNameText = (TextView) findViewById(R.id.tv_iphone_name);
        ageLabel = (TextView) findViewById(R.id.tv_user_name);
        userSexText = (TextView) findViewById(R.id.tv_user_sex);
        heightLabel = (TextView) findViewById(R.id.tv_user_age);
        diagnosisLabel = (TextView) findViewById(R.id.tv_height_name);
        prescriptionLabel = (TextView) findViewById(R.id.textView3);
        genderLabel = (TextView) findViewById(R.id.tv_weight_name);
        mobileLabel = (TextView) findViewById(R.id.tv_text4);
        memberLabel = (TextView) findViewById(R.id.tv_pastSick_name);
        allergicHistoryTitleText = (TextView) findViewById(R.id.tv_allergic_history_title);
        discountLabel = (TextView) findViewById(R.id.tv_historical_visit);
        countLabel = (TextView) findViewById(R.id.tv_tongue_count);
        tongueImageView = (ImageView) findViewById(R.id.iv_tongue_img);
        closeImage = (ImageView) findViewById(R.id.iv_tongue_img1);
        backImage = (ImageView) findViewById(R.id.iv_tongue_img1_delete);
        agreeCheck = (AppCompatCheckBox) findViewById(R.id.cb_not_show_medicine);
        publicSettingView = (TextView) findViewById(R.id.tv_show_medicine_name);
        partnerLabelImage = (ImageView) findViewById(R.id.iv_pharmacy_img);
        partnerNameText = (TextView) findViewById(R.id.tv_pharmacy_name);
        doctorLabel = (TextView) findViewById(R.id.tv_select_pharmacy);
        diagnosisLayout = (RelativeLayout) findViewById(R.id.rl_diagnosis);
        moneyDetailImage = (ImageView) findViewById(R.id.iv_money_detail);
        diagnosisServiceEdit = (EditText) findViewById(R.id.et_diagnosis_srevice);
        processingFeeText = (TextView) findViewById(R.id.tv_service_money);
        diagnosisImgHintView = (TextView) findViewById(R.id.tv_eys_count);
        diagnosisImgNameView = (TextView) findViewById(R.id.tv_eye_name);
        liuBingLabel = (TextView) findViewById(R.id.tv_six_clear);
        dosageSeekBar = (IndicatorSeekBar) findViewById(R.id.custom_section_color);
        historicalVisitMoreText = (TextView) findViewById(R.id.tv_historical_visit_more);
        historicalVisitRecyclerView = (RecyclerView) findViewById(R.id.rcy_historical_visit);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_et_phone);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_fragment_present_user);
        presentPartyUserImage = (ImageView) findViewById(R.id.iv_fragment_present_user);
        presentPartyUserImage.setOnClickListener(this);
        arrowImage = (ImageView) findViewById(R.id.iv_present_party);
        arrowImage.setOnClickListener(this);
        inquiryRecyclerView = (RecyclerView) findViewById(R.id.rv_present_party_inquiry);
        inquiryAnswerLayout = (LinearLayout) findViewById(R.id.iv_present_party_inquiry_list);
        inquiryAnswerLayout.setOnClickListener(this);
        dosageLabel.setOnClickListener(this);
        addPrescriptionLayout = (LinearLayout) findViewById(R.id.addPrescription_ll);
        addPrescriptionText.setOnClickListener(this);
        findViewById(R.id.ll_not_show_medicine).setOnClickListener(this);
        labelText = (TextView) findViewById(R.id.tv_tit_present);
        decotcMoneyText = (TextView) findViewById(R.id.tv_decotc_money);
        doseLabel = (TextView) findViewById(R.id.tv_prescription_money);
        discountInput = (EditText) findViewById(R.id.et_use_medicine_discount); //处方优惠
        discountInput.setOnClickListener(this::onClick);
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        fourCardsEdit = (EditText) findViewById(R.id.four_cards);
        complexEdit = (EditText) findViewById(R.id.compound_pathogenesis);
        everydayAgentEdit = (TextView) findViewById(R.id.et_everyday_agent);
        medicineEverydayEdit = (EditText) findViewById(R.id.et_medicine_everyday);
        returnFlagCheckBox = (CheckBox) findViewById(R.id.cb_follow_up_list);
        followUpListImage = (ImageView) findViewById(R.id.follow_up_list);
        followUpListImage.setOnClickListener(this::onClick);
        returnFlagCheckBox.setOnClickListener(this::onClick);
        originLabel = (TextView) findViewById(R.id.tv_voucher_money_show);
        dateText = (TextView) findViewById(R.id.tv_vouche_content);
        prescriptionTotalText = (TextView) findViewById(R.id.tv_prescription_total);
        // Strikes through the pre-discount total.
        prescriptionTotalText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
        discountAmount = (TextView) findViewById(R.id.tv_voucher_money);
        noVoucherHint = (TextView) findViewById(R.id.tv_voucher_num);
        deliveryLabel = (TextView) findViewById(R.id.tv_tips_str);
        layoutPercentList = (RelativeLayout) findViewById(R.id.rl_voucher);
        layoutPercentList.setOnClickListener(this::onClick);
        medicineAdviceEdit = (EditText) findViewById(R.id.et_medicine_advice);
        liuBingDetailLabel = (TextView) findViewById(R.id.tv_six_diseases);
        addPrescriptionButtonText = (TextView) findViewById(R.id.addPrescription);
        addPrescriptionButtonText.setOnClickListener(this::onClick);
        exteriorAndInteriorRecyclerView = (RecyclerView) findViewById(R.id.rv_exterior_and_interior);
        accountIconImage = (ImageView) findViewById(R.id.iv_account_icon);
        accountIconImage.setOnClickListener(this::onClick);
        memberTagText = (TextView) findViewById(R.id.tv_select_account);
        memberTagText.setOnClickListener(this::onClick);
        epitopeRecyclerView = (RecyclerView) findViewById(R.id.rv_epitope);
        herbList = (RecyclerView) findViewById(R.id.rv_lunar);
        rvYang = (RecyclerView) findViewById(R.id.rv_Yangming);
        exteriorAndCardsRecyclerView = (RecyclerView) findViewById(R.id.rv_exterior_and_cards);
        rvMeridian = (RecyclerView) findViewById(R.id.rv_six_diseases);
        followUpEditText = (EditText) findViewById(R.id.et_follow_up_list);
        basicInfoLayout = (LinearLayout) findViewById(R.id.user_ll);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        ageEdit = (EditText) findViewById(R.id.et_age);
        sexEdit = (EditText) findViewById(R.id.et_sex);
        sexEdit.setOnClickListener(this::onClick);
        findViewById(R.id.iv_specifications).setOnClickListener(this::onClick);
        nameEdit = (EditText) findViewById(R.id.et_name);
        ageUnitText = (TextView) findViewById(R.id.tv_age_type);
        ageUnitText.setOnClickListener(this::onClick);
        hintText = (TextView) findViewById(R.id.tv_select_user);
        hintText.setOnClickListener(this::onClick);
        imageRecycler = (RecyclerView) findViewById(R.id.rcy_pic);
        clearIcon = (ImageView) findViewById(R.id.iv_select_icon);
        priceEdit = (EditText) findViewById(R.id.et_diagnosis_money);
        diagnosisMoneyTitleText = (TextView) findViewById(R.id.tv_diagnosis_money_title);
        priceText = (TextView) findViewById(R.id.tv_prescription_diagnose_money);
        diagnosisTypeText = (TextView) findViewById(R.id.tv_diagnosis_type);
        ageEdit2 = (EditText) findViewById(R.id.et_zhusu);
        diagnosisEdit = (EditText) findViewById(R.id.et_diagnosis);
        examinationEdit = (EditText) findViewById(R.id.et_examination);
        pastSickEdit = (EditText) findViewById(R.id.et_pastSick);
        allergyEdit = (EditText) findViewById(R.id.et_allergic_history);
        cookLabel = (TextView) findViewById(R.id.tv_picture);
        imageCountText = (TextView) findViewById(R.id.tv_picture_count);
        loadingView = (TextView) findViewById(R.id.tv_commit_prescription);
        loadingView.setOnClickListener(this::onClick);
        eyeImageView = (ImageView) findViewById(R.id.iv_diagnosis_img);
        addIcon = (ImageView) findViewById(R.id.iv_diagnosis_img1_delete);
        diagnosisImgHintView = (TextView) findViewById(R.id.tv_eys_count);
        heightEdit = (EditText) findViewById(R.id.height);
        weightEdit = (EditText) findViewById(R.id.weight);
        copyLabel = (TextView) findViewById(R.id.tv_prescription_money_discount);
        dateLabel = (TextView) findViewById(R.id.tv_total);
        LinearLayout ll = findViewById(R.id.ll_historical_visit);

        packagingFeeText = (TextView) findViewById(R.id.tv_service_money_one);

        // Fields the other methods use under a second name, bound to the same views.
        describeEdit = findViewById(R.id.et_zhusu);
        conditionEdit = findViewById(R.id.et_zhusu);
        fourPassEdit = findViewById(R.id.four_cards);
        memoEdit = findViewById(R.id.four_cards);
        syndromeText = findViewById(R.id.tv_six_diseases);
        liuBingLabel2 = findViewById(R.id.tv_six_clear);
        footerText = findViewById(R.id.et_diagnosis_srevice);
        jinxueNameText = findViewById(R.id.tv_eye_name);
        drugPriceText = findViewById(R.id.tv_fuyong);
        prescriptionListText = findViewById(R.id.tv_chufang_msg);
        imageStateView = findViewById(R.id.tv_picture_count);
        imageTipText = findViewById(R.id.tv_picture_count);
        eyeImageDelete = findViewById(R.id.iv_diagnosis_img1_delete);
        tongueImageDelete = findViewById(R.id.iv_tongue_img1_delete);
        tongueAddIcon = findViewById(R.id.iv_tongue_img1_delete);
        wechatMoneyText1 = findViewById(R.id.tv_prescription_diagnose_money);
        wechatShareText = findViewById(R.id.tv_prescription_diagnose_money);
        paymentStatusText = findViewById(R.id.tv_diagnosis_type);
        feeTitleText = findViewById(R.id.tv_diagnosis_type);
        invoiceLabel = findViewById(R.id.tv_prescription_total);
        invoiceText = findViewById(R.id.tv_prescription_total);
        consultDiscountText = findViewById(R.id.tv_voucher_money_show);
        discountText = findViewById(R.id.tv_voucher_money_show);
        memberNoLayout = findViewById(R.id.tv_voucher_num);
        noVoucherImg = findViewById(R.id.tv_voucher_num);
        expressLabel = findViewById(R.id.tv_tips_str);
        voucherText = findViewById(R.id.tv_vouche_content);
        skipVoucherText = findViewById(R.id.tv_voucher_money);
        tabsText = findViewById(R.id.tv_pharmacy_name);
        tabImg = findViewById(R.id.iv_pharmacy_img);
        remarkEdit = findViewById(R.id.et_medicine_advice);
        et_diagnosis_srevice = findViewById(R.id.et_diagnosis_srevice);
        tv_historical_visit_more = findViewById(R.id.tv_historical_visit_more);
        iv_show = findViewById(R.id.iv_show);
        iv_show.setOnClickListener(this);

        adjustTextSizes();


        // Everything below runs only when the status extra equals "修改手机号".
        if (TextUtils.isEmpty(getIntent().getStringExtra("status")) || !getIntent().getStringExtra("status").equals("修改手机号")) {
        } else {
            handler.sendEmptyMessage(3);
            ageUnitText.setOnClickListener(this);
            sexEdit.setOnClickListener(this);
            //问诊历史
            inquiryDataList.clear();
            // One empty entry stands in for the history, so exactly one row shows and the expand
            // text stays hidden.
            inquiryDataList.add(new FyInquiryAllBean.Data());
            diagnosisDetailAdapter = new InquiryListAdapter(inquiryDataList);
            historicalVisitRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            if (inquiryDataList.size() > 2) {
                diagnosisDetailAdapter.setVisibleCount(2);  // 最多显示2条数据
            } else {
                diagnosisDetailAdapter.setVisibleCount(inquiryDataList.size()); // 不足2条则全部显示
            }
            if (inquiryDataList.size() > 2) {
                historicalVisitMoreText.setVisibility(View.VISIBLE);
            } else {
                historicalVisitMoreText.setVisibility(View.GONE);
            }
            // With an inquiry id the history list opens in visit-detail mode.
            if (getIntent().getIntExtra("inquiryId", 0)!=0){
                diagnosisDetailAdapter.setViewMode("看诊详情");
            }else{
                diagnosisDetailAdapter.setViewMode("");
            }

            historicalVisitRecyclerView.setAdapter(diagnosisDetailAdapter);
            diagnosisDetailAdapter.setActionListener(new InquiryListAdapter.InquiryActionListener() {
                @Override
                public void onViewDetailClicked(int position) {

                }
                @Override
                public void onAddFyClicked() {
                    // Starting a new inquiry needs phone, name, sex and age; each missing field
                    // shows a toast and scrolls to the top.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
                        ToastUtils2.showToast("手机号不能为空");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (TextUtils.isEmpty(nameEdit.getText().toString().trim())){
                        ToastUtils2.showToast("姓名不能为空");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (TextUtils.isEmpty(sexEdit.getText().toString().trim())){
                        ToastUtils2.showToast("性别不能为空");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (TextUtils.isEmpty(ageEdit.getText().toString().trim())){
                        ToastUtils2.showToast("年龄不能为空");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    // Years become months: "3" with "岁" gives 36; with "月" the number is used as
                    // is.
                    if (ageUnitText.getText().toString().equals("岁")){
                        ageMonths=Integer.parseInt(ageEdit.getText().toString().trim())*12;
                    }else{
                        ageMonths=Integer.parseInt(ageEdit.getText().toString().trim());
                    }

                    // Sex is sent as "MALE" or "FEMALE"; any other text keeps the previous value.
                    if (sexEdit.getText().toString().trim().equals("男")){
                        sex="MALE";
                    }else if (sexEdit.getText().toString().trim().equals("女")){
                        sex="FEMALE";
                    }

                    intent.putExtra("sex", sex);
                    intent.putExtra("agemonth", ageMonths);

                    intent.putExtra("status", "新问诊单");
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("kaifang_leixing", "经典辅助");

                    // The inquiry result comes back as request 10001, which parses the answers.
                    intent.setClass(AuxiliaryDiagnosisPrescriptionActivity.this,FyInterrogationActivity.class);
                    startActivityForResult(intent,10001);
                }

            });


            //首次进入时弹出说明框
            if (TextUtils.isEmpty(PreferenceHelper.getPreference(AuxiliaryDiagnosisPrescriptionActivity.this, PreferenceHelper.isClassisTypeKey, "").toString())) {
                DialogUtils.showMessageDialog(AuxiliaryDiagnosisPrescriptionActivity.this, "first", "经方辅诊系统会根据患者问诊单的内容进行经方的算法推论。\n" +
                        "    经方辅诊系统会自动将经典经方的基础病机、四证、表里计算出来。 医生也可以根据自己的判断，选择四证、表里、或者不透过四证与 表里，仅透过全解病机的匹配度来进行选方。\n" +
                        "    若选择六病（选填）来选择处方时，则系统将不再采用AI辅诊 推论的病机，而采用经典经方中六病与四证的基础方干进行处方的 筛选。医生用户可自行选择是否采取六病四证的方干搜寻模式。\n" +
                        "    关于病传的多张处方开立方式：采用AI辅诊推论的处方暂不支 持病传观的处方开立。若需要在辅诊界面中开立合乎病传的多张处方， 医生用户可以自行透过六病四证搜寻方干的方式，或直接搜寻经方来 选择多张处方。\n", new DialogUtils.ConfirmDismissListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }

        }

    }
    private TextView packagingPriceNum;
    private MedicinalTypeAdapter laboratoryExamination;
    private List<com.misarel.android.view.home.presentparty.MedicinalTypeItem> laboratoryItems;
    private TextView liuBingLabel2;
    private TextView footerText;
    private List<String> textOptions;

    /**
     * Builds the prescription list; the adapter receives the activity's own prescriptions and
     * taboo lists, and its callbacks reprice or rebuild amounts.
     */
    private void setupPrescriptionRecycler() {
        RecyclerView prescriptionRecycler = findViewById(R.id.rv_prescription);

        prescriptionRecycler.setLayoutManager(new LinearLayoutManager(this));
        prescriptionRecycler.setNestedScrollingEnabled(false);
        this.prescriptionAdapter = new PrescriptionAdapter2(this.prescriptions, this, this.tabooList, new PrescriptionAdapter2.PrescriptionActionListener() {
            // Removing a card also removes the same position from commonPrescriptionRows, so
            // buildPrescriptionList stays aligned with prescriptions; then totals are recomputed.
            @Override
            public void onItemRemoved(int position) {
                AuxiliaryDiagnosisPrescriptionActivity.this.suppressRefresh = false;
                AuxiliaryDiagnosisPrescriptionActivity.this.commonPrescriptionRows.remove(position);
                AuxiliaryDiagnosisPrescriptionActivity.this.packagingFee = 0;
                AuxiliaryDiagnosisPrescriptionActivity.this.recalculatePrices();
            }

            // A dose count change only needs repricing.
            @Override
            public void onTreatmentNumChanged(int position, int treatmentNum) {
                AuxiliaryDiagnosisPrescriptionActivity.this.recalculatePrices();
            }

            // Restores the prescription's original medicine amounts from its source row; totals
            // are recomputed only when the choice is 1.
            @Override
            public void onDosageSelected(int position, int treatmentNum) {
                AuxiliaryDiagnosisPrescriptionActivity.this.prescriptions.get(position)
                        .setList(AuxiliaryDiagnosisPrescriptionActivity.this.buildPrescriptionList()
                                .get(position).getList());

                AuxiliaryDiagnosisPrescriptionActivity.this.prescriptionAdapter.notifyDataSetChanged();

                    if (treatmentNum == 1) {
                        AuxiliaryDiagnosisPrescriptionActivity.this.suppressRefresh = false;
                        AuxiliaryDiagnosisPrescriptionActivity.this.recalculatePrices();
                    }
            }

            @Override
            public void onDataChanged() {
                AuxiliaryDiagnosisPrescriptionActivity.this.suppressRefresh = false;
                AuxiliaryDiagnosisPrescriptionActivity.this.packagingFee = 0;
                AuxiliaryDiagnosisPrescriptionActivity.this.recalculatePrices();
            }
            // Records which split (1, 2 or 3) is chosen, then divides each amount by it, rounded
            // to one decimal and then to a whole number, at least 1. Example: 9 divided by 2 is
            // 4.5, giving 5; 1 divided by 3 rounds to 0 and becomes 1.
            @Override
            public void onDosageUpdated(int index, ClassicalOrderResponse.DataBean.PrescriptionsBean newBean,int treatmentNum) {
                suppressRefresh = false;
                if (treatmentNum ==1){
                    prescriptions.get(index).setDosageOne(true);
                    prescriptions.get(index).setDosagetwo(false);
                    prescriptions.get(index).setDosagethree(false);
                }else if (treatmentNum==2){
                    prescriptions.get(index).setDosageOne(false);
                    prescriptions.get(index).setDosagetwo(true);
                    prescriptions.get(index).setDosagethree(false);
                }else if (treatmentNum==3){
                    prescriptions.get(index).setDosageOne(false);
                    prescriptions.get(index).setDosagetwo(false);
                    prescriptions.get(index).setDosagethree(true);
                }
                for (int i = 0; i < prescriptions.get(index).getList().size(); i++) {
                    float weight = MedicineUtils.roundToScale((double) prescriptions.get(index).getList().get(i).getMedicineNum() / treatmentNum, 1);

                    if (Math.round(weight) == 0) {
                        weight = 1;
                    }
                    prescriptions.get(index).getList().get(i).setMedicineNum(Math.round(weight));
                }

                prescriptionAdapter.notifyDataSetChanged();

                // Refreshing from the catalogue also reprices with the new amounts.
                refreshPrescriptionMedicines();
            }
            // Offers the liquid ml options from the handle-fee settings and stores the picked one
            // as the prescription's dose.
            @Override
            public void onDoseEditRequested(int position) {
            // 创建一个新的List来存储doseItem
                List<String> doseList = new ArrayList<>();
                // 检查kindsMoneyList是否为空，并且有数据
                if (kindsMoneyList != null && kindsMoneyList.size() > 0) {
                    for (int i = 0; i < kindsMoneyList.size(); i++) {

                        if (MedicinalType.liquid == kindsMoneyList.get(i).getHandleType()) {
                            if (!TextUtils.isEmpty(kindsMoneyList.get(i).getDoseItem())) {
                                doseList.addAll(Arrays.asList(kindsMoneyList.get(i).getDoseItem().split(",")));
                            }
                        }
                    }
                }
                // 如果数组没有数据（或者长度为0），则将其初始化为预定义的值
                if (doseList.size() == 0) {
                    // Without settings, 50, 100, 150 and 200 ml are offered.
                    doseList.add("50");
                    doseList.add("100");
                    doseList.add("150");
                    doseList.add("200");
                }
                showDialog(new SelectDialog.OnItemSelectListener() {
                               @Override
                               public void onItemClick(AdapterView<?> parent, View view, int position_, long id) {
                                   switch (position_) {
                                       case 0:
                                           prescriptions.get(position).setDose(Integer.parseInt(doseList.get(0)));
                                           prescriptionAdapter.notifyDataSetChanged();
                                           break;
                                       case 1:
                                           prescriptions.get(position).setDose(Integer.parseInt(doseList.get(1)));
                                           prescriptionAdapter.notifyDataSetChanged();

                                           break;
                                       case 2:
                                           prescriptions.get(position).setDose(Integer.parseInt(doseList.get(2)));
                                           prescriptionAdapter.notifyDataSetChanged();

                                           break;
                                       case 3:
                                           prescriptions.get(position).setDose(Integer.parseInt(doseList.get(3)));
                                           prescriptionAdapter.notifyDataSetChanged();

                                           break;
                                   }
                               }


                           },doseList
                );

            }
        });
        prescriptionRecycler.setAdapter(prescriptionAdapter);
    }

    /**
     * Wires the remaining click listeners and the watchers that keep dependent state in step with
     * input.
     */
    private void setupListeners() {
        this.moneyDetailImage.setOnClickListener(this);
        this.agreeCheck.setOnClickListener(this);
        this.doctorLabel.setOnClickListener(this);
        this.tongueImageView.setOnClickListener(this);
        this.closeImage.setOnClickListener(this);
        this.backImage.setOnClickListener(this);

        this.addText.setOnClickListener(this);

        this.followUpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "0" is erased, so a follow-up count cannot start with 0; any other text
                // checks the follow-up box and empty text unchecks it.
                if ("0".equals(s.toString())) {
                    followUpEditText.setText("");
                    return;
                }
                if (!s.toString().equals("")) {
                    returnFlagCheckBox.setChecked(true);
                } else {
                    returnFlagCheckBox.setChecked(false);
                }
            }
        });
        this.weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps one decimal: "65.37" becomes "65.3" with the cursor at the end.
                String temp = s.toString();
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    // 保留一位小数
                    if (posDot + 2 < temp.length()) {
                        temp = temp.substring(0, posDot + 2);
                        weightEdit.setText(temp);
                        // 将光标放在字尾
                        weightEdit.setSelection(temp.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." is removed.
                if (s.toString().length() == 1 && ".".equals(s.toString())) {
                    s.clear();
                }
            }
        });
        this.priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Values above 2000 are replaced by "2000", which runs this watcher again with the
                // capped text.
                String temp = s.toString();
                double moneyD = MedicineUtils.parseFloatOrDefault(temp, 0);
                if (moneyD > 2000) {
                    priceEdit.setText("2000");
                    ToastUtils2.showMessage("诊金不得超过2000");
                    priceEdit.setSelection(priceEdit.getText().toString().length());
                } else {
                    // 如果第一个数为点
                    if (temp.startsWith(".")) {
                        priceEdit.setText("0.");
                        priceEdit.setSelection(2);
                    } else {
                        // 以防客户在01处连带输入"00"
                        if (temp.startsWith("0.00")) {
                            priceEdit.setText("0.0");
                            priceEdit.setSelection(3);
                        } else {
                            // 其它情况，判断小数点后位数
                            if (temp.contains(".") && temp.length() - temp.indexOf(".") - 1 > 2) {
                                String truncated = temp.substring(0, temp.indexOf(".") + 3);
                                priceEdit.setText(truncated);
                                priceEdit.setSelection(truncated.length());
                            } else if (!TextUtils.isEmpty(temp)) {
                                priceText.setText("¥" + temp);
                            } else {
                                priceText.setText("¥" + "0");
                            }

                        }

                    }

                    // The fee is stored in cents: "12.5" gives 1250; unparsable text gives 0.
                    // Totals are recomputed after each accepted change.
                    try {
                        inquiryPrice = Float.parseFloat(temp) * 100;
                    } catch (Exception e1) {
                        inquiryPrice = 0;
                    }

                    recalculatePrices();
                }

            }
        });


        this.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each distinct number is handled once. A lookup runs only with no preselected
                // patient; clearing "seeting_the_man" lets the lookup fill height, weight and
                // history.
                String phone = s.toString().trim();
                if (phone.equals(diagnosisText)) {
                    return;
                }
                if (phone.length() == 11) {
                    if (phone.startsWith("1")) {
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        if (patientInfo == null) {
                            queryMemberByMobile(phone);
                        }
                        diagnosisText = phone;
                    }
                } else if (phone.length() == 8) {
                    if (!phone.startsWith("1")) {
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        diagnosisText = phone;
                        if (patientInfo == null) {
                            queryMemberByMobile(phone);
                        }
                    }
                } else {
                    // Any other length drops the preselected patient, so a later valid number
                    // triggers a lookup.
                    patientInfo = null;
                }
            }
        });
        this.dosageSeekBar.setOnSeekChangeListener(new com.warkiz.widget.OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                try {
                    // onStopTrackingTouch stores the bar's progress in dosageLevel.
                    dosageLevel = seekBar.getProgress();
                } catch (Exception ignored) {

                }

            }

            @Override
            public void onSeeking(com.warkiz.widget.SeekParams seekParams) {

            }
        });


        // Binds keyboard focus handling for the free-text fields.
        KeyboardUtils.bindEditTextFocus(this, nameEdit);
        KeyboardUtils.bindEditTextFocus(this, pastSickEdit);
        KeyboardUtils.bindEditTextFocus(this, allergyEdit);
        KeyboardUtils.bindEditTextFocus(this, ageEdit2);
        KeyboardUtils.bindEditTextFocus(this, diagnosisEdit);
        KeyboardUtils.bindEditTextFocus(this, examinationEdit);
        KeyboardUtils.bindEditTextFocus(this, diagnosisServiceEdit);
        KeyboardUtils.bindEditTextFocus(this, remarkEdit);

        this.eyeImageView.setOnClickListener(this);
        this.addIcon.setOnClickListener(this);
        this.liuBingLabel2.setOnClickListener(this);
        this.historicalVisitMoreText.setOnClickListener(this);
        this.footerText.setOnClickListener(this);


    }
///////////////////////////////////////////////////////////////////////////
    // 初始化选项视图
    private void initOptionViews() {

        //表位
        epitopeItems = new ArrayList<>();
        // Builds the fixed option lists: five exterior, five interior, seven 阳明, four
        // four-syndromes plus "不选", four exterior/interior choices and six diseases, each in a
        // three-column grid. showMode must already be set.
        lunarItems =new ArrayList<>();
        yangmingItems = new ArrayList<>();

        biaoliOptions=new ArrayList<>();
        liuBingOptions =new ArrayList<>();

        pendingItems = new ArrayList<>();

        MedicinalTypeItem item=new MedicinalTypeItem();
        item.setName("表束");
        epitopeItems.add(item);

        MedicinalTypeItem item2=new MedicinalTypeItem();
        item2.setName("表寒");
        epitopeItems.add(item2);

        MedicinalTypeItem item3=new MedicinalTypeItem();
        item3.setName("中风");
        epitopeItems.add(item3);

        MedicinalTypeItem item4=new MedicinalTypeItem();
        item4.setName("伤营");
        epitopeItems.add(item4);

        MedicinalTypeItem item5=new MedicinalTypeItem();
        item5.setName("伤精");
        epitopeItems.add(item5);


        //// 里证
        MedicinalTypeItem item6=new MedicinalTypeItem();
        item6.setName("伤血");
        lunarItems.add(item6);

        MedicinalTypeItem item7=new MedicinalTypeItem();
        item7.setName("血少");
        lunarItems.add(item7);

        MedicinalTypeItem item8=new MedicinalTypeItem();
        item8.setName("里虚");
        lunarItems.add(item8);

        MedicinalTypeItem item9=new MedicinalTypeItem();
        item9.setName("里寒");
        lunarItems.add(item9);

        MedicinalTypeItem item10=new MedicinalTypeItem();
        item10.setName("水饮");
        lunarItems.add(item10);

        //阳明
        MedicinalTypeItem item12=new MedicinalTypeItem();
        item12.setName("里热");
        yangmingItems.add(item12);

        MedicinalTypeItem item13=new MedicinalTypeItem();
        item13.setName("里结");
        yangmingItems.add(item13);

        MedicinalTypeItem item14=new MedicinalTypeItem();
        item14.setName("里燥");
        yangmingItems.add(item14);

        MedicinalTypeItem item15=new MedicinalTypeItem();
        item15.setName("水热");
        yangmingItems.add(item15);

        MedicinalTypeItem item16=new MedicinalTypeItem();
        item16.setName("外热");
        yangmingItems.add(item16);

        MedicinalTypeItem item17=new MedicinalTypeItem();
        item17.setName("外结");
        yangmingItems.add(item17);

        MedicinalTypeItem item18=new MedicinalTypeItem();
        item18.setName("外燥");
        yangmingItems.add(item18);

        //两病证候
        MedicinalTypeItem itemZheng=new MedicinalTypeItem();
        itemZheng.setName("水证");
        pendingItems.add(itemZheng);

        MedicinalTypeItem itemzheng2=new MedicinalTypeItem();
        itemzheng2.setName("火证");
        pendingItems.add(itemzheng2);

        MedicinalTypeItem itemzheng3=new MedicinalTypeItem();
        itemzheng3.setName("气证");
        pendingItems.add(itemzheng3);

        MedicinalTypeItem itemzheng4=new MedicinalTypeItem();
        itemzheng4.setName("血证");
        pendingItems.add(itemzheng4);


        // "不选" lets the doctor clear the four-syndrome.
        MedicinalTypeItem itemzheng5=new MedicinalTypeItem();
        itemzheng5.setName("不选");

        pendingItems.add(itemzheng5);

        epitopeAdapter = new MedicinalTypeAdapter(epitopeItems);
        lunarAdapter = new MedicinalTypeAdapter(lunarItems);
        yangmingAdapter = new MedicinalTypeAdapter(yangmingItems);
        syndromeAdapter = new MedicinalTypeAdapter(pendingItems);


        // 设置RecyclerView，每行显示3个item
        epitopeRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        epitopeRecyclerView.setItemAnimator(new DefaultItemAnimator());

        herbList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        herbList.setItemAnimator(new DefaultItemAnimator());

        rvYang.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvYang.setItemAnimator(new DefaultItemAnimator());

        exteriorAndCardsRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        exteriorAndCardsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // In "old" mode the three symptom lists are view-only.
        if("old".equals(showMode)){
            epitopeAdapter.setSelectMode("查看");
            lunarAdapter.setSelectMode("查看");
            yangmingAdapter.setSelectMode("查看");
        }


        epitopeRecyclerView.setAdapter(epitopeAdapter);
        herbList.setAdapter(lunarAdapter);
        rvYang.setAdapter(yangmingAdapter);
        // In a symptom list a tap clears highlights in the other two lists and marks inquiry
        // answers linked to the tapped symptom, but only in "old" mode or once loaded is true.
        epitopeAdapter.setListener(new MedicinalTypeAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(int position) {
                if("old".equals(showMode) || loaded) {

                    if(lunarItems!=null&&lunarItems.size()>0){
                        for(int i=0;i<lunarItems.size();i++){
                            MedicinalTypeItem mItem=lunarItems.get(i);
                            mItem.setHighlighted(false);
                        }
                        lunarAdapter.notifyDataSetChanged();
                    }
                    if(yangmingItems!=null&&yangmingItems.size()>0){
                        for(int i=0;i<yangmingItems.size();i++){
                            MedicinalTypeItem mItem=yangmingItems.get(i);
                            mItem.setHighlighted(false);
                        }
                        yangmingAdapter.notifyDataSetChanged();
                    }
                    // The first argument names the relation field to search: "表位" surface, "太阴"
                    // lunar, "阳明" yangming.
                    highlightMatches("表位",epitopeItems.get(position).getName());
                }
            }
        });

        lunarAdapter.setListener(new MedicinalTypeAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(int position) {
                if("old".equals(showMode) || loaded) {

                    if(epitopeItems!=null&&epitopeItems.size()>0){
                        for(int i=0;i<epitopeItems.size();i++){
                            MedicinalTypeItem mItem=epitopeItems.get(i);
                            mItem.setHighlighted(false);
                        }
                        epitopeAdapter.notifyDataSetChanged();
                    }
                    if(yangmingItems!=null&&yangmingItems.size()>0){
                        for(int i=0;i<yangmingItems.size();i++){
                            MedicinalTypeItem mItem=yangmingItems.get(i);
                            mItem.setHighlighted(false);
                        }
                        yangmingAdapter.notifyDataSetChanged();
                    }

                    highlightMatches("太阴",lunarItems.get(position).getName());

                }
            }
        });

        yangmingAdapter.setListener(new MedicinalTypeAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(int position) {

                if("old".equals(showMode) || loaded) {

                    if(epitopeItems!=null&&epitopeItems.size()>0){
                        for(int i=0;i<epitopeItems.size();i++){
                            MedicinalTypeItem mItem=epitopeItems.get(i);
                            mItem.setHighlighted(false);
                        }
                        epitopeAdapter.notifyDataSetChanged();
                    }
                    if(lunarItems!=null&&lunarItems.size()>0){
                        for(int i=0;i<lunarItems.size();i++){
                            MedicinalTypeItem mItem=lunarItems.get(i);
                            mItem.setHighlighted(false);
                        }
                        lunarAdapter.notifyDataSetChanged();
                    }

                    highlightMatches("阳明",yangmingItems.get(position).getName());

                }
            }
        });

        exteriorAndCardsRecyclerView.setAdapter(syndromeAdapter);

        /////////////////////////////////
        MedicinalTypeItem item301=new MedicinalTypeItem();
        item301.setName("表");
        biaoliOptions.add(item301);
        MedicinalTypeItem item302=new MedicinalTypeItem();
        item302.setName("里");
        biaoliOptions.add(item302);
        MedicinalTypeItem item303=new MedicinalTypeItem();
        item303.setName("表+里");
        biaoliOptions.add(item303);
        MedicinalTypeItem item304=new MedicinalTypeItem();
        item304.setName("不选");
        biaoliOptions.add(item304);


        // Single choice. "表+里" is refused while a six disease is set, because the six-disease
        // search needs one side; otherwise it is stored as "表里".
        biaoliAdapter = new com.misarel.android.view.home.diagnosis.MedicinalTypeAdapter(biaoliOptions, new com.misarel.android.view.home.diagnosis.MedicinalTypeAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(int position) {
                for(MedicinalTypeItem item:biaoliOptions){
                    item.setSelected(false);
                }
                biaoliOptions.get(position).setSelected(true);

                if(biaoliOptions.get(position).getName().equals("表+里")){

                    if(!TextUtils.isEmpty(basicSickInfo.getLiuBing())) {
                        ToastUtils2.showToast("请选择表或里");
                        return;
                    }
                    basicSickInfo.setInOutSide("表里");
                }else if(biaoliOptions.get(position).getName().equals("不选")){
                    // "不选" stores an empty side.
                    basicSickInfo.setInOutSide("");
                }else {
                    basicSickInfo.setInOutSide(biaoliOptions.get(position).getName());
                }

                biaoliAdapter.notifyDataSetChanged();

            }
        });
        exteriorAndInteriorRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        exteriorAndInteriorRecyclerView.setItemAnimator(new DefaultItemAnimator());
        exteriorAndInteriorRecyclerView.setAdapter(biaoliAdapter);


        ///////////////////////////////
        syndromeAdapter.setListener(new MedicinalTypeAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(int position) {
                // Single choice; the stored four-syndrome follows the selection.
                for(int i=0;i<pendingItems.size();i++){
                    MedicinalTypeItem item=pendingItems.get(i);
                    item.setSelected(false);
                }

                pendingItems.get(position).setSelected(true);
                if(pendingItems.get(position).getName().equals("不选")){
                    selectedSyndrome="";
                }else{
                    selectedSyndrome=pendingItems.get(position).getName();

                    // The four-syndrome also goes into the search body only while no six disease
                    // has been set.
                    if(basicSickInfo.getLiuBing()==null) {
                        basicSickInfo.setSiZheng(pendingItems.get(position).getName());
                    }

                }
                // Changing the syndrome lets the next received prescriptions replace the current
                // ones.
                preserveSelection=false;

            }
        });

        ///////////////////////////////////////////

        MedicinalTypeItem taiyangItem=new MedicinalTypeItem();
        taiyangItem.setName("太阳");
        liuBingOptions.add(taiyangItem);

        MedicinalTypeItem yangmingItem=new MedicinalTypeItem();
        yangmingItem.setName("阳明");
        liuBingOptions.add(yangmingItem);

        MedicinalTypeItem shaoyangItem=new MedicinalTypeItem();
        shaoyangItem.setName("少阳");
        liuBingOptions.add(shaoyangItem);

        MedicinalTypeItem taiyinItem=new MedicinalTypeItem();
        taiyinItem.setName("太阴");
        liuBingOptions.add(taiyinItem);

        MedicinalTypeItem shaoyinItem=new MedicinalTypeItem();
        shaoyinItem.setName("少阴");
        liuBingOptions.add(shaoyinItem);

        MedicinalTypeItem jueyinItem=new MedicinalTypeItem();
        jueyinItem.setName("厥阴");
        liuBingOptions.add(jueyinItem);


        // Six-disease taps go through the confirmation dialog first.
        meridianAdapter = new com.misarel.android.view.home.diagnosis.MedicinalTypeAdapter(liuBingOptions, new com.misarel.android.view.home.diagnosis.MedicinalTypeAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(int position) {

                showTwoDiseaseConfirmDialog(position);

            }
        });
        rvMeridian.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvMeridian.setItemAnimator(new DefaultItemAnimator());
        rvMeridian.setAdapter(meridianAdapter);


    }
    /**
     * Index within the current upload batch; onUploadPicSuccess inserts each URL at this position
     * and moves on to the next file.
     */
    private int pageType;
    /**
     * Stores catalogue rows from price replies for the current workplace and partner.
     */
    private MedicinalPriceDao loadingHelper;
    private EditText extraEdit;
    private TextView wechatShareText;
    /**
     * The reservation dialog; the reservation reply branch shows it if it is not already showing.
     */
    private AppointmentDialog presentPartyAdapter;
    /**
     * 预约选择弹框
     */
    private void showReservationDialog() {
        // Lists the patient's reservations. Picking one means the consultation fee was already
        // paid: the fee field is locked, the title says "已交诊金", and the order switches to the
        // "inquiry" channel with that reservation's number and price.
        presentPartyAdapter = new AppointmentDialog(this, R.style.transparentFrameWindowStyle,
                responseDataList, new AppointmentDialog.AppointmentListener() {
            @Override
            public void onItemSelected(int position) {
                presentPartyAdapter.dismiss();
                ReservationResponse.DataBean data = new ReservationResponse.DataBean();
                data = responseDataList.get(position);
                if (data != null) {
                    priceEdit.setFocusable(false);
                    priceEdit.setFocusableInTouchMode(false);
                    priceEdit.setText(MedicineUtils.formatCentsToYuan(data.inquiryPrice));
                    diagnosisMoneyTitleText.setText("已交诊金");
                    diagnosisTypeText.setText("已交诊金");
                    orderData.setInquiryPrice(data.inquiryPrice);
                    orderData.setInquiryNo(data.inquiryNo);
                    // In the "inquiry" channel recalculatePrices leaves the fee out of the payable
                    // total, so it is not charged twice.
                    orderData.setChannelType("inquiry");
                    wechatShareText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    wechatShareText.setTextColor(getResources().getColor(R.color.black9));
                    // The paid amount in cents becomes inquiryPrice for display.
                    inquiryPrice = data.inquiryPrice;
                    recalculatePrices();
                }
            }

            @Override
            public void onCancel() {
                presentPartyAdapter.dismiss();
            }
        });


    }
    /**
     * 加载缓存数据
     */
    private void loadCachedData() {
        // Restores a draft saved under cacheKey. With the plain online key, a stored value
        // containing that key plus "yh" is itself a key, and its value is read instead.
        String cached = (String) PreferenceHelper.getPreference(mContext, cacheKey, "");

        if ((PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineOpenAppointFzKey).equals(cacheKey) && cached.contains(PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineOpenAppointFzKey + "yh")) {
            cached = (String) PreferenceHelper.getPreference(mContext, cached, "");
        }

        if (!TextUtils.isEmpty(cached)) {
            ClassicalOrderResponse.DataBean bean = JsonUtils.fromJson(cached, ClassicalOrderResponse.DataBean.class);

            // A draft naming a member is replaced by that member's own draft when one exists;
            // cacheKey keeps the member suffix for later use.
            if (!"".equals(bean.getMemberNo()) && bean.getMemberNo() != null && !cacheKey.contains("yh")) {
                cacheKey = cacheKey + bean.getMemberNo();
                String memberCache = (String) PreferenceHelper.getPreference(mContext, cacheKey, "");
                if (!TextUtils.isEmpty(memberCache)) {
                    bean = JsonUtils.fromJson(memberCache, ClassicalOrderResponse.DataBean.class);
                }
            }

            // An inquiry id in the intent wins over the draft: the form is filled from the intent
            // and the inquiry is parsed by message 2.
            if (getIntent().getIntExtra("inquiryId", 0) != 0) {

                fillFormFromIntent();
                inquiryId = getIntent().getIntExtra("inquiryId", 0);
                handler.sendEmptyMessage(2);
            } else {

                fillRecord(bean);
                inquiryId = bean.getInquiryId();
            }
            // The channel is set only on this local draft object.
            bean.setChannelType("saoyisao");
        } else {
            // Without a draft the intent fills the form, and an inquiry id still triggers the
            // parse.
            if (getIntent().getIntExtra("inquiryId", 0) != 0) {
                inquiryId = getIntent().getIntExtra("inquiryId", 0);
                handler.sendEmptyMessage(2);
            }
            fillFormFromIntent();
        }
    }
    /**
     * 检查处方
     */
    private void checkPrescriptions() {
        // Submission needs at least one prescription and the unlocked flag.
        if (prescriptions.size() > 0) {
            KeyboardUtils.hideKeyboardFromView(diagnosisEdit, mContext);
            // The second character of the doctor's flags must be "1": "01" unlocks, "00" shows a
            // locked-feature toast.
            if (MainActivity.doctorInfo.getFlags() != null) {
                if ("1".equals(MainActivity.doctorInfo.getFlags().substring(1, 2))) {

                    for (int i = 0; i < prescriptions.size(); i++) {
                        // Each prescription needs a plan time when it is a multi-part plan, and
                        // non-zero uses per dose, dose count and ml per dose; the first gap stops
                        // with a numbered toast.
                        if ((prescriptions.get(i).getPlanHandle() == null || "".equals(prescriptions.get(i).getPlanHandle()) || "0".equals(prescriptions.get(i).getPlanHandle())) && prescriptions.get(i).isIsmany()) {
                            ToastUtils2.showToast("处方" + (i + 1) + "请输入配药时间");
                            return;
                        }
                        if (prescriptions.get(i).getTreatmentPer() == 0) {
                            ToastUtils2.showToast("处方" + (i + 1) + "请输入每剂多少次");
                            return;
                        }
                        if (prescriptions.get(i).getTreatmentNum() == 0) {
                            ToastUtils2.showToast("处方" + (i + 1) + "请输入共多少剂");
                            return;
                        }
                        if (prescriptions.get(i).getDose() == 0) {
                            ToastUtils2.showToast("处方" + (i + 1) + "请选择每剂多少ml");
                            return;
                        }
                        if (prescriptions.get(i).isIsmany() && "".equals(prescriptions.get(i).getPlanHandle())) {
                            ToastUtils2.showToast("处方" + (i + 1) + "请输入几天后配药");
                            return;
                        }
                    }
                    // Collects warnings for each prescription not already confirmed with
                    // is_over_sign "2".
                    List<AutographResponse.DataBean> autographList = new ArrayList<>();
                    for (int i = 0; i < prescriptions.size(); i++) {
                        if (!"2".equals(prescriptions.get(i).getIs_over_sign())) {
                            AutographResponse.DataBean checkItemBean = new AutographResponse.DataBean();
                            checkItemBean.setTit("处方" + (i + 1));
                            String tipContent = "";
                            String adviceString = "";
                            for (int j = 0; j < prescriptions.get(i).getList().size(); j++) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = prescriptions.get(i).getList().get(j);
                                // Medicines above their limit are listed with amount and unit; a
                                // limit of 0 means no limit.
                                if (listBean.getOverQuatity() > 0 && listBean.getMedicineNum() > listBean.getOverQuatity()) {
                                    tipContent = tipContent.concat(listBean.getMedicineName().concat("     ").concat(String.valueOf(listBean.getMedicineNum())).concat(listBean.getUnit()).concat("、"));
                                    checkItemBean.setIsShowType("1");
                                }
                                // Incompatible pairs: a medicine whose incompatibility ids contain
                                // ",30," pairs with a later medicine of id 30, giving "A和B". Only
                                // later medicines are checked, so each pair is reported once.
                                if (!TextUtils.isEmpty(listBean.getReverseIds())) {
                                    for (int k = j + 1; k < prescriptions.get(i).getList().size(); k++) {
                                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean1 = prescriptions.get(i).getList().get(k);
                                        if (listBean.getReverseIds().contains(","
                                                .concat(String.valueOf(listBean1.getId())).concat(","))) {
                                            adviceString = adviceString.concat(listBean.getMedicineName().concat("和").concat(listBean1.getMedicineName()).concat("\n"));
                                            checkItemBean.setIsShowType("1");
                                        }
                                    }
                                }
                            }
                            checkItemBean.setOverQuantityTip(tipContent);
                            checkItemBean.setTipContent(adviceString);
                            autographList.add(checkItemBean);
                        }
                    }
                    List<AutographResponse.DataBean> showList = new ArrayList<>();
                    boolean isShow = false;
                    for (AutographResponse.DataBean checkItemBean : autographList) {
                        if ("1".equals(checkItemBean.getIsShowType())) {
                            isShow = true;
                            showList.add(checkItemBean);
                        }
                    }
                    // Any warning shows the confirmation dialog, which submits after the doctor
                    // agrees; otherwise the order is submitted directly.
                    if (isShow) {
                        showProtocolDialog(showList);
                    } else {
                        submitRecord();
                    }
                } else {
                    ToastUtils2.showToast("青木AI辅诊系统尚未解锁，详情请联系青木客服");
                }
            } else {
                ToastUtils2.showToast("青木AI辅诊系统尚未解锁，详情请联系青木客服");
            }
        } else {
            ToastUtils2.showToast("请添加处方");
        }
    }

    /**
     * 填充表单
     */
    private void fillFormFromIntent() {

        // Fills the form from intent extras, only when a "bewrite" complaint is present.
        if (getIntent().getStringExtra("bewrite") != null) {

            // patientInfo comes from the patientInf extra; memberNo is read from it and used in
            // both requests.
            if (patientInfo != null) {
                // The preselected patient's member number is used for the reservation and history
                // requests.
                memberNo = patientInfo.getMemberNo();
            }
            if (getIntent().getStringExtra("bewrite") != null) {
                finishedFlag = true;
                HttpParams params = new HttpParams();

                params.put("memberNo", memberNo);


                getDataFromServer("https://api.clinic.example:8443/api/reservation/byMemberNo", params, ReservationResponse.class, true, null);
                ageEdit2.setText(getIntent().getStringExtra("bewrite"));
            }
            // Patient fields come from patientInfo before the inquiry details are applied.
            fillPatientInfo();

            //获取过敏史
            if (getIntent().getStringExtra("allergy") != null) {

                allergyEdit.setText(getIntent().getStringExtra("allergy"));
            }
            if (getIntent().getStringExtra("answer") != null) {
                if (getIntent().getStringExtra("answer") != null && !getIntent().getStringExtra("answer").equals("")) {
                    String content = getIntent().getStringExtra("answer");
                    showInquiry(content);

                }
            }

            //获取身高
            if (getIntent().getStringExtra("height") != null) {

                heightEdit.setText(getIntent().getStringExtra("height"));
            }

            //获取体重
            if (getIntent().getStringExtra("weight") != null) {

                weightEdit.setText(getIntent().getStringExtra("weight"));
            }

            //获取既往史
            if (getIntent().getStringExtra("pastSick") != null) {

                pastSickEdit.setText(getIntent().getStringExtra("pastSick"));
            }
            //图片URL
            if (getIntent().getStringExtra("url") != null) {
                // Pictures come as one comma-separated string: "a,b,c" gives three URLs, "(3/8)",
                // then the add marker unless eight are present, then the example marker.
                String url = getIntent().getStringExtra("url");
                if (url != null && !url.equals("")) {
                    try {
                        try {
                            if (imageUrls != null && imageUrls.size() > 0) {
                                imageUrls.clear();
                            }

                            String[] parts = url.split(",");
                            imageUrls.addAll(Arrays.asList(parts));
                            imageCountText.setText("(" + imageUrls.size() + "/8)");
                            if (imageUrls.size() != 8) {
                                imageUrls.add("添加");
                            }
                            imageUrls.add("示例");
                        } catch (Exception e) {
                            imageUrls.add(url);
                        }
                        hintText.setVisibility(View.VISIBLE);
                        clearIcon.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        imageUrls.add(url);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            } else {
                imageUrls.clear();
                imageUrls.add("添加");
                imageUrls.add("示例");
                imageAdapter.notifyDataSetChanged();
            }
            //眼图
            if (!TextUtils.isEmpty(getIntent().getStringExtra("eyeimg"))) {
                MedicineUtils.loadImageWithPlaceholder(eyeImageView, getIntent().getStringExtra("eyeimg"));
                eyeImageUrl = getIntent().getStringExtra("eyeimg");
            }
            //舌图
            if (!TextUtils.isEmpty(getIntent().getStringExtra("tongueImg"))) {
                MedicineUtils.loadImageWithPlaceholder(tongueImageView, getIntent().getStringExtra("tongueImg"));
                tongueImageUrl = getIntent().getStringExtra("tongueImg");
                sickState.setTongueImg(tongueImageUrl);
                closeImage.setVisibility(View.VISIBLE);
            }

            // The inquiry id is put on the order directly.
            if (getIntent().getIntExtra("inquiryId", 0) != 0) {
                orderData.setInquiryId(getIntent().getIntExtra("inquiryId", 0));

            }


            // Symptom names from the inquiry select matching options after "(轻)" is removed:
            // "里热(轻)" selects 里热.
            List<String> yangmingList = (List<String>) getIntent().getSerializableExtra("YangmingList");
            if (yangmingList != null && yangmingList.size() > 0) {
                for (String sarr : yangmingList) {
                    sarr = sarr.replace("(轻)", "");
                    for (MedicinalTypeItem item : yangmingItems) {
                        if (sarr.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                yangmingAdapter.notifyDataSetChanged();
            }

            List<String> lunarList = (List<String>) getIntent().getSerializableExtra("lunarList");
            if (lunarList != null && lunarList.size() > 0) {
                for (String sarr : lunarList) {
                    sarr = sarr.replace("(轻)", "");
                    for (MedicinalTypeItem item : lunarItems) {
                        if (sarr.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                lunarAdapter.notifyDataSetChanged();
            }

            List<String> epitopeList = (List<String>) getIntent().getSerializableExtra("epitopeList");

            if (epitopeList != null && epitopeList.size() > 0) {
                for (String sarr : epitopeList) {
                    sarr = sarr.replace("(轻)", "");
                    for (MedicinalTypeItem item : epitopeItems) {
                        if (sarr.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }

                epitopeAdapter.notifyDataSetChanged();
            }

            //获取问诊详情
            StoragePaths.loginRequired = true;
            // Visit history is fetched only for a known member.
            if (!TextUtils.isEmpty(memberNo)) {
                HttpParams params = new HttpParams();
                params.put("memberNo", memberNo);
                params.put("type", "classics");
                getDataFromServer("https://api.clinic.example:8443/api/fy/getFyInquiryAll", params, FyInquiryAllBean.class, true, null);
            }
        }
    }
    /**
     * Bound to et_zhusu, like ageEdit2 and describeEdit; submitRecord reads the complaint from it.
     */
    private EditText conditionEdit;

    private QuestionSheetDetailsAdapter inquiryAdapter;
    /**
     * Bound to four_cards, like memoEdit; its text is sent as the four-pass field.
     */
    private EditText fourPassEdit;
    private TextView jinxueNameText;
    private int jinxueType = 0;
    private int selectedVoucherIndex = 0;
    /**
     * Bound to tv_fuyong, the view that shows the amount; submitRecord reads the total back from
     * it.
     */
    private TextView drugPriceText;
    private int treatmentFee;
    private MedicinalPriceDao medicinalPriceDao;
    private TextView diagnosisStatusText;

    /**
     * 提交记录
     */
    private void submitRecord() {

        // The fee in cents is put on the order first, whatever later validation decides.
        orderData.setInquiryPrice(inquiryPrice);

        // Patient details are checked only while the basic info block is visible; "wecar" mode
        // hides it.
        if (basicInfoLayout.getVisibility() == View.VISIBLE) {
            String name = nameEdit.getText().toString().trim();
            String sex = sexEdit.getText().toString().trim();
            String age = ageEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();

            // A phone number is required only when no member is known.
            if ("".equals(memberNo) || memberNo == null) {
                if (phone.isEmpty()) {
                    ToastUtils2.showWarning("请输入手机号");
                    return;
                }
                orderData.setMobileNo(phone);
            }

            // Numbers starting with 1 need 11 digits and others need 8.
            if (!TextUtils.isEmpty(phone)) {
                // 以1开头的号码须为11位，其他号码须为8位
                if (phone.startsWith("1")) {
                    if (phone.length() != 11) {
                        ToastUtils2.showWarning("请输入正确的手机号码");
                        return;
                    }
                } else if (phone.length() != 8) {
                    ToastUtils2.showWarning("请输入正确的手机号码");
                    return;
                }
            }

            if (name.isEmpty()) {
                ToastUtils2.showWarning("请输入姓名");
                return;
            }
            orderData.setMemberName(name);

            if ("".equals(sex)) {
                ToastUtils2.showWarning("请选择性别");
                return;
            }
            // Any sex other than the female name is sent as male.
            if (sex.equals(Sex.FEMALE.getChName())) {
                orderData.setMemberSex(Sex.FEMALE);
            } else {
                orderData.setMemberSex(Sex.MALE);
            }

            // Age "", "0" and "00" are refused; years are stored as months, so 3 years is 36.
            if ("".equals(age) || "0".equals(age) || "00".equals(age)) {
                ToastUtils2.showWarning("年龄不能为0");
                return;
            }
            if ("月".equals(ageUnitText.getText().toString())) {
                orderData.setAgeMonth(Integer.parseInt(age));
            } else {
                orderData.setAgeMonth(Integer.parseInt(age) * 12);
            }

            String height = heightEdit.getText().toString().trim();
            String weight = weightEdit.getText().toString().trim();

            if (height.isEmpty()) {
                orderData.setHeight("");
            } else {
                // Height must be a whole number from 26 to 249; "25" and "250" are refused.
                if (!(Integer.parseInt(height) > 25) || !(Integer.parseInt(height) < 250)) {
                    ToastUtils2.showWarning("身高范围在25cm-250cm之间");
                    return;
                }
                orderData.setHeight(height);
            }
            if (weight.isEmpty()) {
                orderData.setWeight("");
            } else {
                // Weight must be strictly between 2 and 300, so "2.5" passes.
                if (!(Float.parseFloat(weight) > 2) || !(Float.parseFloat(weight) < 300)) {
                    ToastUtils2.showWarning("体重范围在2kg-300kg之间");
                    return;
                }
                orderData.setWeight(weight);
            }
        }

        // Each free-text field is refused when it contains emoji; the first failure stops
        // submission.
        String orderIdeaStr = conditionEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(orderIdeaStr)) {
            if (EmojiUtils.containsEmoji(orderIdeaStr)) {
                ToastUtils2.showWarning("病情内容不能包含表情符号");
                return;
            }

            sickState.setBewrite(orderIdeaStr);
        }

        String xyzdStr = diagnosisEdit.getText().toString().trim();
        // A diagnosis with at least one Chinese character is required for new records (isNew null
        // or "y"); other records skip the check.
        if (!containsChineseChar(xyzdStr)) {
            if (orderData.getIsNew() == null || orderData.getIsNew().equals("y")) {
                showDiagnosisRequiredDialog();
                return;
            }
        } else {
            if (!TextUtils.isEmpty(xyzdStr)) {
                if (EmojiUtils.containsEmoji(xyzdStr)) {
                    ToastUtils2.showWarning("诊断内容不能包含表情符号");
                    return;
                }
                sickState.setDiagnosis(xyzdStr);
            }
        }

        String pastSick = pastSickEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(pastSick)) {
            if (EmojiUtils.containsEmoji(pastSick)) {
                ToastUtils2.showWarning("既往史不能包含表情符号");
                return;
            }
            sickState.setPastSick(pastSick);
        }

        String allergyStr = allergyEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(allergyStr)) {
            if (EmojiUtils.containsEmoji(allergyStr)) {
                ToastUtils2.showWarning("过敏历史内容不能包含表情符号");
                return;
            }
            orderData.setAllergic(allergyStr);
        } else {
            orderData.setAllergic("");
        }

        // The service fee in yuan is sent in cents; a flat-rate choice sends 0 percent and 0 fee.
        if (!isFlatRate) {
            orderData.setTreatmentPercent(basePercent);
            orderData.setTreatmentFee(packagingFee * 100);
        } else {
            orderData.setTreatmentPercent(0);
            orderData.setTreatmentFee(0);
        }

        String examination = examinationEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(examination)) {
            if (EmojiUtils.containsEmoji(examination)) {
                ToastUtils2.showWarning("西医诊断不能包含表情符号");
                return;
            }
            sickState.setExamination(examination);
        } else {
            sickState.setExamination("");
        }

        // A checked follow-up box needs a non-zero day count.
        if (returnFlagCheckBox.isChecked()) {
            if (TextUtils.isEmpty(followUpEditText.getText().toString().trim())) {
                ToastUtils2.showWarning("请输入随访单天数");
                return;
            }
            if (!TextUtils.isEmpty(followUpEditText.getText().toString().trim())) {
                int returnCount = Integer.parseInt(followUpEditText.getText().toString().trim());
                if (returnCount == 0) {
                    ToastUtils2.showWarning("随访单天数不能为0");
                    return;
                }
                orderData.setReturnVisit(returnCount);
            }
        } else {
            orderData.setReturnVisit(0);
        }

        // Picture URLs are joined without the markers: "u1", "u2", "添加", "示例" gives "u1,u2".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < imageUrls.size(); i++) {
            if (!"添加".equals(imageUrls.get(i)) && !"示例".equals(imageUrls.get(i))) {
                stringBuffer.append(imageUrls.get(i) + ",");
            }
        }
        int indexs = stringBuffer.length() - 1;
        String hinsImages = "";
        if (indexs < 0) {
            hinsImages = "";
        } else {
            hinsImages = stringBuffer.substring(0, stringBuffer.length() - 1);
        }

        // Selected names of each list are comma-joined, such as "表寒,中风".
        String biaowei = "";
        for (MedicinalTypeItem epitopeItem : epitopeItems) {
            if (epitopeItem.isSelected()) {
                if (biaowei.equals("")) {
                    biaowei = epitopeItem.getName();
                } else {
                    biaowei = biaowei + "," + epitopeItem.getName();
                }
            }
        }

        String tayin = "";
        for (MedicinalTypeItem item : lunarItems) {
            if (item.isSelected()) {
                if (tayin.equals("")) {
                    tayin = item.getName();
                } else {
                    tayin = tayin + "," + item.getName();
                }
            }
        }

        String yangMing = "";
        for (MedicinalTypeItem ym : yangmingItems) {
            if (ym.isSelected()) {
                if (yangMing.equals("")) {
                    yangMing = ym.getName();
                } else {
                    yangMing = yangMing + "," + ym.getName();
                }
            }
        }

        String fuhe = complexEdit.getText().toString().trim();
        String fourpass = fourPassEdit.getText().toString().trim();

        double drugPrice = 0;
        // The amount is read back from the text recalculatePrices wrote into the shown total.
        String drugPriceStr = drugPriceText.getText().toString().replaceAll("\u00a5", "");
        drugPrice = Double.parseDouble(drugPriceStr);

        // A chosen voucher (id 1 or more) needs the shown total in cents to reach its threshold;
        // example: 12.30 gives 1230 against a threshold of 1500, which is refused.
        if (orderData.getVoucherId() >= 1) {
            if (!(drugPrice * 100 >= orderData.getVoucherThroat())) {
                ToastUtils2.showToast("药材费用超过" + (orderData.getVoucherThroat() / 100f) + "元，才能使用此优惠劵，请选择其他优惠卷");
                return;
            }
        }

        if (!TextUtils.isEmpty(eyeImageUrl)) {
            sickState.setEyeImg(eyeImageUrl);
        }
        // The level is always sent, but its name only when the level is not 0.
        sickState.setJinxue(dosageLevel);

        if (dosageLevel != 0) {
            sickState.setJinxueName(jinxueNameText.getText().toString().trim());
        }

        sickTreatment.setSurface(biaowei);
        sickTreatment.setLunar(tayin);
        sickTreatment.setYangming(yangMing);
        sickTreatment.setComplex(fuhe);
        sickTreatment.setFourpass(fourpass);
        sickTreatment.setBiaoli(basicSickInfo.getInOutSide());
        sickTreatment.setSizheng(basicSickInfo.getSiZheng());
        sickTreatment.setZhuzheng(basicSickInfo.getZhuZheng());
        sickTreatment.setLiubing(basicSickInfo.getLiuBing());
        orderData.setSickTreatment(sickTreatment);

        sickState.setDiagnosisImg(hinsImages);
        orderData.setMemberNo(memberNo);
        orderData.setSickState(sickState);

        // Each prescription needs at least its start-make dose count: 3 doses against a start-make
        // of 5 is refused.
        if (prescriptions != null && prescriptions.size() > 0) {
            for (int i = 0; i < prescriptions.size(); i++) {
                if (prescriptions.get(i).getTreatmentNum() < prescriptions.get(i).getStartMake()) {
                    ToastUtils2.showWarning("处方" + (i + 1) + "中，汤剂" + prescriptions.get(i).getStartMake() + "剂起做");
                    return;
                }
            }
        }

        // Prescriptions, classic flag "z", partner and inquiry id complete the order.
        orderData.setPrescriptions(prescriptions);
        orderData.setIsClassics("z");
        orderData.setPartnerNo(partnerNo);
        orderData.setInquiryId(inquiryId);

        //生成订单
        String message = "是否提交处方?";
        // A self org with base percent 0 adds a zero-fee note to the confirmation.
        if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
            if ("self".equals(MainActivity.doctorInfo.getOrgType()) && basePercent == 0) {
                message = "当前诊后病程管理费为0元," + "是否提交处方?";
            }
        }
        DialogUtils.showAlertDialog(mContext, message, "确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                // Posting happens only on Confirm; the reply arrives as a BaseStringResponse.
                getDataFromServer(recordCreateUrl, orderData, BaseStringResponse.class, true, loadingView);
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Stores the raw answer JSON on the order and turns it into display rows. Items of an unnamed
     * class are one row each; a named class becomes a single row titled with the class name that
     * holds the options of all its items.
     */
    private void showInquiry(String inquiryAnswer) {
        orderData.setInquiryAnswer(inquiryAnswer);
        inquiryAnswerLayout.setVisibility(View.VISIBLE);
        List<QuestionSheetEntity.ItemBean> inquiryItemBeans = new ArrayList<>();
        SystemInterrogationDetails details = JsonUtils.fromJson(inquiryAnswer, SystemInterrogationDetails.class);

        bzRelationMap.clear();
        // Options show the doctor text, or the user text when that is empty; picture items prefix
        // the item name.
        for (SystemInterrogationDetails.InquiryListBean list : details.inquiryList) {
            List<SystemInterrogationDetails.InquiryListBean.ClassListBean> classList = list.classList;
            String className = list.className;
            if (className == null || className.equals("")) {
                for (SystemInterrogationDetails.InquiryListBean.ClassListBean classListBean : classList) {
                    QuestionSheetEntity.ItemBean itemBean = new QuestionSheetEntity.ItemBean();
                    itemBean.itemType = classListBean.itemType;
                    itemBean.title = classListBean.itemName;
                    List<String> options = new ArrayList<>();
                    for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean itemOptions : classListBean.itemOptions) {
                        if (!TextUtils.isEmpty(itemOptions.doctorShow)) {
                            if (itemBean.itemType.equals("IMG")) {
                                options.add(itemBean.title + "," + itemOptions.doctorShow);
                            } else {
                                options.add(itemOptions.doctorShow);
                            }
                        } else if (!TextUtils.isEmpty(itemOptions.userShow)) {
                            if (itemBean.itemType.equals("IMG")) {
                                options.add(itemBean.title + "," + itemOptions.userShow);
                            } else {
                                options.add(itemOptions.userShow);
                            }
                        }
                    }

                    itemBean.options = options;
                    itemBean.isMandatory = "y";
                    inquiryItemBeans.add(itemBean);
                }
            } else {
                // 有分类名时，整个分类合并为一项
                QuestionSheetEntity.ItemBean itemBean = new QuestionSheetEntity.ItemBean();
                for (SystemInterrogationDetails.InquiryListBean.ClassListBean classListBean : classList) {
                    itemBean.title = list.className;
                    List<String> options = new ArrayList<>();
                    itemBean.itemType = classListBean.itemType;
                    try {
                        for (SystemInterrogationDetails.InquiryListBean.ClassListBean listBeans : classList) {
                            if (listBeans.itemOptions == null) {
                                continue;
                            }
                            for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean itemOptions : listBeans.itemOptions) {
                                if (!TextUtils.isEmpty(itemOptions.doctorShow)) {
                                    if (listBeans.itemType.equals("IMG")) {
                                        options.add(listBeans.itemName + "," + itemOptions.doctorShow);
                                    } else {
                                        options.add(itemOptions.doctorShow);
                                    }
                                    // Only doctor texts of named classes are mapped to their
                                    // syndrome relation for highlightMatches.
                                    bzRelationMap.put(itemOptions.doctorShow, itemOptions.bzRelation);
                                } else if (!TextUtils.isEmpty(itemOptions.userShow)) {
                                    options.add(itemOptions.userShow);
                                }
                            }

                        }
                        itemBean.options = options;
                        itemBean.isMandatory = "y";
                    } catch (Exception e) {
                    }
                }
                inquiryItemBeans.add(itemBean);

            }
        }

        // With rows present the list starts expanded.
        if (inquiryItemBeans.size() > 0) {
            arrowImage.setImageResource(R.mipmap.present_party_down);
            inquiryRecyclerView.setVisibility(View.VISIBLE);
        }

        inquiryAdapter = new QuestionSheetDetailsAdapter(this, inquiryItemBeans);
        inquiryRecyclerView.setAdapter(inquiryAdapter);
        inquiryRecyclerView.setNestedScrollingEnabled(false);// 禁止滑动
        inquiryRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        inquiryRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 遍历问诊选项的辨证关系，找出与所选证型匹配的选项并标红
     */
    private void highlightMatches(String medicinalType, String epitope) {
        List<String> selectedKeys = new ArrayList<>();
        selectedKeys.clear();

        if (bzRelationMap != null && bzRelationMap.size() > 0) {
            for (Map.Entry<String, SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean.bzRelationBean> entry : bzRelationMap.entrySet()) {
                SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean.bzRelationBean bzRelationBean = entry.getValue();
                if (medicinalType.equals("表位")) {
                    if (bzRelationBean != null && !TextUtils.isEmpty(bzRelationBean.surface)) {
                        // Matches either way: tapping "里寒" matches a relation "里寒,水饮", and a
                        // relation "里" would also match.
                        if (epitope.indexOf(bzRelationBean.surface) != -1 || bzRelationBean.surface.indexOf(epitope) != -1) {
                            selectedKeys.add(entry.getKey());
                        }
                    }
                } else if (medicinalType.equals("太阴")) {
                    if (bzRelationBean != null && !TextUtils.isEmpty(bzRelationBean.lunar)) {
                        if (epitope.indexOf(bzRelationBean.lunar) != -1 || bzRelationBean.lunar.indexOf(epitope) != -1) {
                            selectedKeys.add(entry.getKey());
                        }
                    }
                } else if (medicinalType.equals("阳明")) {
                    if (bzRelationBean != null && !TextUtils.isEmpty(bzRelationBean.yangming)) {
                        if (epitope.indexOf(bzRelationBean.yangming) != -1 || bzRelationBean.yangming.indexOf(epitope) != -1) {
                            selectedKeys.add(entry.getKey());
                        }
                    }
                }

            }

            // One red span per matched answer; matches are pushed to the adapter and the view
            // scrolls down to show them.
            int optionIndex = selectedKeys.size();
            ForegroundColorSpan[] spans = new ForegroundColorSpan[optionIndex];
            for (int i = 0; i < optionIndex; i++) {
                spans[i] = new ForegroundColorSpan(Color.RED);
            }

            if (selectedKeys.size() > 0) {
                inquiryAdapter.updateSelection(selectedKeys, spans);
                scrollView.scrollTo(0, 3000);
            }
        }
    }
    /**
     * Total medicine amount over all prescriptions, counted even for medicines without a price;
     * used by the per-unit decoction fee.
     */
    private int diagnosisServiceCount = 0;
    private float voucherMoney;                   //优惠券金额
    /**
     * Type of the chosen voucher; the threshold check in recalculatePrices runs only while it is
     * not empty.
     */
    private String voucherCode;
    /**
     * 处方加工费
     */
    private int processingFee;
    private List<String> itemList;
    private String extraText;


    /**
     * Fills patient fields from patientInfo and locks the phone. Age 0 shows "0" years, up to 24
     * months shows months, and more is shown in years rounded up: 30 months shows 3.
     */
    private void fillPatientInfo() {
        if (patientInfo != null) {
            memberNo = patientInfo.getMemberNo();
            memberTagText.setVisibility(View.GONE);
            accountIconImage.setVisibility(View.GONE);
            phoneEdit.setText(patientInfo.getPhone());
            // 设置年龄和年龄单位
            if (0 == patientInfo.getAgeMonth()) {
                ageUnitText.setText("岁");
                ageEdit.setText(patientInfo.getAgeMonth() + "");
            } else if (patientInfo.getAgeMonth() <= 24) {
                ageUnitText.setText("月");
                ageEdit.setText(patientInfo.getAgeMonth() + "");
            } else {
                ageUnitText.setText("岁");
                if (patientInfo.getAgeMonth() % 12 == 0) {
                    ageEdit.setText(patientInfo.getAgeMonth() / 12 + "");
                } else {
                    ageEdit.setText((patientInfo.getAgeMonth() / 12 + 1) + "");
                }
            }
            if (TextUtils.isEmpty(patientInfo.getPhone())) {
                phoneLayout.setVisibility(View.GONE);
            }
            orderData.setAgeMonth(patientInfo.getAgeMonth());
            // A missing sex throws inside the try and leaves the order's sex unchanged.
            try {
                if ("男".equals(patientInfo.getSex().getChName())) {
                    orderData.setMemberSex(Sex.MALE);
                } else {
                    orderData.setMemberSex(Sex.FEMALE);
                }
            } catch (Exception e) {

            }
            orderData.setRelativeId(patientInfo.getRelativeId());
            if (patientInfo.getSex() != null) {
                sexEdit.setText(patientInfo.getSex().getChName());
            } else {
                sexEdit.setText("");
            }
            nameEdit.setText(patientInfo.getName());
            orderData.setMemberName(patientInfo.getName());

            // Setting the remembered number first stops the phone watcher from looking the patient
            // up again.
            diagnosisText = patientInfo.getPhone();
            phoneEdit.setEnabled(false);
            // 判断是否有账号来控制账号标签的显示
            if (!TextUtils.isEmpty(patientInfo.getMemberNo())) {
                hintText.setVisibility(View.VISIBLE);
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                hintText.setVisibility(View.GONE);
                clearIcon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Offers the two sex choices and writes the picked one.
     */
    private void showGenderDialog() {
        List<String> source = new ArrayList<>();
        source.add("男");
        source.add("女");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        sexEdit.setText("男");
                        break;
                    case 1:
                        sexEdit.setText("女");
                        break;
                }
            }
        }, source);
    }

    /**
     * Confirm scrolls to the top, focuses the diagnosis field and opens the keyboard.
     */
    private void showDiagnosisRequiredDialog() {
        DialogUtils.showAlertDialog(this, "根据国家法律规定，请填写诊断", "去填写", null,
                new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                        scrollView.scrollTo(0, 0);
                        diagnosisEdit.requestFocus();
                        KeyboardUtils.showKeyboard(diagnosisEdit, mContext);
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * Recomputes every fee in order: per-prescription medicine cost, service fee, processing fee,
     * decoction fee, voucher validity, then totals. Every accumulator is reset first, so calling
     * it repeatedly is harmless.
     */
    private void recalculatePrices() {
        // 初始化计费相关变量
        processingFee = 0;
        // Medicine amounts are in cents, the service fee ends in yuan, and the decoction fee is in
        // yuan.
        totalTreatmentNum = 0;
        herbTotal = 0;
        selectedVoucherIndex = 0;
        diagnosisServiceCount = 0;
        packagingFee = 0;
        packagingFeeAlt = 0;

        // 遍历处方计算费用
        for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription : prescriptions) {
            // Each prescription adds its doses times its one-dose cost.
            perPrescriptionCost = 0;
            int treatmentNum = prescription.getTreatmentNum();
            double singlePrescriptionCost = 0.00d;
            totalTreatmentNum += prescription.getTreatmentNum();
            BigDecimal bigSingle = new BigDecimal("0.00");
            for (int i = 0; i < prescription.getList().size(); i++) {
                // Items priced 0 add no cost, but their amounts still count toward the per-unit
                // decoction fee.
                if (prescription.getList().get(i).getPrice() != 0) {
                    // Without doctor info or an org type, no cost is added. For non-self orgs each
                    // item is price times ratio plus tax, truncated to four decimals and rounded
                    // up to three, then times the amount: price 0.1, ratio 1.2, tax 0.06 gives
                    // 0.1272, then 0.128, and 10 units cost 1.28.
                    if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                        // Self orgs sum price times amount exactly; example: 0.05 times 10 plus
                        // 0.12 times 20 gives 2.9, taken at the last item.
                        if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                            BigDecimal price = new BigDecimal(String.valueOf(prescription.getList().get(i).getPrice()));
                            BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(prescription.getList().get(i).getMedicineNum()));
                            BigDecimal bigDecimal = price.multiply(bigDecimal1);
                            bigSingle = bigSingle.add(bigDecimal);
                            if (i == prescription.getList().size() - 1) {
                                singlePrescriptionCost = Float.parseFloat(String.valueOf(bigSingle));
                            }
                        } else {
                            // 单价 × 系数（含税），逐级取整后乘以药量
                            singlePrescriptionCost += Math.floor(Math.ceil(Math.floor((prescription.getList().get(i).getPrice()
                                    * prescription.getList().get(i).getRatio()
                                    + prescription.getList().get(i).getPrice()
                                    * prescription.getList().get(i).getRatio() * MainActivity.doctorInfo.getTaxRate()) * 10000.0) / 10.0) / 1000.0
                                    * prescription.getList().get(i).getMedicineNum() * 1000.0) / 1000.0;
                        }
                    }
                }
                diagnosisServiceCount += prescription.getList().get(i).getMedicineNum();
            }
            // One dose in cents, rounded up: 2.9 gives 290.
            perPrescriptionCost = (int) Math.ceil(singlePrescriptionCost * 100);
            // Service fee and option prices use the dose count, treating 0 as 1.
            recalculateFee(perPrescriptionCost, doseOptions,
                    prescription.getTreatmentNum() == 0 ? 1 : prescription.getTreatmentNum());
            // Doses times one-dose cost: 7 doses of 290 add 2030.
            double className = ((prescription.getTreatmentNum() == 0 ? 1 : prescription.getTreatmentNum()) * (int) Math.ceil(singlePrescriptionCost * 100));
            herbTotal += className;
            // Processing is 10% of one dose rounded up, times the doses: 29 times 7 gives 203
            // cents; 0 doses add nothing.
            processingFee += (int) Math.ceil(perPrescriptionCost * 0.1) * treatmentNum;
        }
        // The service fee can be set once the medicines cost something.
        serviceCount = (int) herbTotal;

        // 计算包装费
        if (!isFlatRate) {
            // The service fee in cents becomes whole yuan rounded up: 864 gives 9.
            packagingFee = (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(packagingFee)));
            packagingFeeAlt = 0;
        } else {
            packagingFee = 0;
            packagingFeeAlt = (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(packagingFeeAlt)));
        }

        // 设置费用显示
        if (basePercent == 0) {
            // With base percent 0 the service fee is always shown as 0.00.
            packagingFeeText.setText("¥".concat("0.00"));
        } else {
            packagingFeeText.setText("¥".concat(MedicineUtils.formatCentsToYuan(packagingFee * 100)));
        }
        processingFeeText.setText("¥".concat(MedicineUtils.formatCentsToYuan(processingFee)));

        // 初始化代煎费并计算
        selectedVoucherIndex = 0;
        // The decoction fee depends on the liquid compute mode: DOSE charges the fee per dose (300
        // cents times 7 doses gives 21 yuan, or per prescription when no doses are counted), TIMES
        // once, UNIT per computeUnit of total amount, with CELL, FLOOR or COMMON choosing ceil,
        // floor or round.
        if (medicinalFeeMap != null && medicinalFeeMap.size() > 0) {
            PrescriptionKindsMoneyResponse.DataBean liquidFee = medicinalFeeMap.get(MedicinalType.liquid);
            if (liquidFee.getComputeMode().equals("DOSE")) {
                if (totalTreatmentNum == 0) {
                    selectedVoucherIndex = (int) (selectedVoucherIndex + (float) liquidFee.getFee()
                            * (prescriptions.size() == 0 ? 0 : prescriptions.size()) / 100.0F);
                } else {
                    selectedVoucherIndex = (int) (selectedVoucherIndex + (float) liquidFee.getFee() * totalTreatmentNum / 100.0F);
                }
            } else if (liquidFee.getComputeMode().equals("TIMES")) {
                selectedVoucherIndex = (int) (selectedVoucherIndex + liquidFee.getFee() / 100.0F);
            } else if (liquidFee.getComputeMode().equals("UNIT")) {
                if (liquidFee.getRoundType().equals("CELL")) {
                    selectedVoucherIndex = (int) (selectedVoucherIndex
                            + (float) (Math.ceil(diagnosisServiceCount / liquidFee.getComputeUnit()) * liquidFee.getFee()) / 100.0F);
                } else if (liquidFee.getRoundType().equals("FLOOR")) {
                    selectedVoucherIndex = (int) (selectedVoucherIndex
                            + (float) (Math.floor(diagnosisServiceCount / liquidFee.getComputeUnit()) * liquidFee.getFee()) / 100.0F);
                } else if (liquidFee.getRoundType().equals("COMMON")) {
                    selectedVoucherIndex = (int) (selectedVoucherIndex
                            + Math.round(diagnosisServiceCount / liquidFee.getComputeUnit()) * liquidFee.getFee() / 100.0F);
                }
            }
        }

        // 检查代金券是否仍然有效
        if (selectedVoucher != null) {
            if (!TextUtils.isEmpty(voucherCode)) {
                if (herbTotal < selectedVoucher.getThroat()) {
                    selectedVoucher = null;
                    deliveryLabel.setVisibility(View.VISIBLE);
                    dateText.setText("");
                    discountAmount.setVisibility(View.GONE);
                    noVoucherHint.setVisibility(View.VISIBLE);
                    originLabel.setText("¥0.00");
                    invoiceLabel.setVisibility(View.GONE);
                    voucherMoney = 0;
                    voucherCode = "";
                    orderData.setVoucherMoney(0);
                    orderData.setVoucherId(-1);
                }
            }
        }

        // 更新代煎费和总价
        decotcMoneyText.setText("¥".concat(MedicineUtils.formatTwoDecimals(selectedVoucherIndex)));
        // Service and processing fees join the amount; medicinesMoney keeps the result for the
        // detail screen and masking.
        herbTotal += packagingFee * 100 + processingFee;
        medicinesMoney = herbTotal;
        float finalOrderPrice;
        // Example: decoction 21 yuan, amount 4033 cents, fee 5000, voucher 500 gives 2100 + 4033 +
        // 5000 - 500 = 10633 cents; the "inquiry" channel leaves out the fee. The struck-through
        // label shows the total before the voucher.
        if ("inquiry".equals(orderData.getChannelType())) {
            finalOrderPrice = selectedVoucherIndex * 100 + herbTotal - voucherMoney;
            invoiceLabel.setText("¥".concat(MedicineUtils.formatFloatCents(selectedVoucherIndex * 100 + herbTotal)));
        } else {
            finalOrderPrice = selectedVoucherIndex * 100 + herbTotal + inquiryPrice - voucherMoney;
            invoiceLabel.setText("¥".concat(MedicineUtils.formatFloatCents(selectedVoucherIndex * 100 + herbTotal + inquiryPrice)));
        }
        amountLabel.setText("¥".concat(MedicineUtils.formatFloatCents(herbTotal)));
        dateLabel.setText("¥".concat(MedicineUtils.formatFloatCents(finalOrderPrice)));
        // The order carries the payable total in whole cents.
        orderData.setAllPrescriptionPrice((int) finalOrderPrice);
        // Voucher usability is refreshed only while there is a positive amount.
        if (herbTotal > 0) refreshVoucherList();
    }


    private void shareToWeChat(String webpageUrl) {
        // Shares the created order's link into a chat session with the doctor's name and, when
        // entered, the patient's name; without the app installed it shows a toast and finishes the
        // flow at once.
        if (WeChatUtils.isWeChatInstalled(mContext)) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            // 初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            // 填写网页的url
            webpage.webpageUrl = webpageUrl;
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
            if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                msg.description = MainActivity.doctorInfo.getName() + "医师给" + nameEdit.getText().toString().trim() + "开了处方，点击前往查看";
            } else {
                msg.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
            }
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
            msg.thumbData = BitmapUtils.toPngBytes(bmp, true);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTimestampedId("webpage"); //用于唯一标识一个请求
            req.scene = SendMessageToWX.Req.WXSceneSession; //分享目标场景，当前支持发送到会话, 即微信好友
            req.message = msg;

            // 调用api接口，发送数据到微信
            wxApi.sendReq(req);
        } else {
            ToastUtils2.showToast("处方已提交，未安装微信请到应用市场下载发送");
            submitPrescription();
        }
    }

    /**
     * Lists prescription warnings; OK works only after the agree box is ticked, and the cancel
     * button is hidden.
     */
    private void showProtocolDialog(List<AutographResponse.DataBean> autographList) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(true);
        // 加载View
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
        // 设置View
        RecyclerView recyclerView = (MaxHeightRecyclerView) dialogView.findViewById(R.id.recyclerView);
        AutographAdapter protocolAdapter = new AutographAdapter(autographList);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));//设置布局管理器
        recyclerView.setAdapter(protocolAdapter);//设置适配器
        //选择同意协议之前确定按钮是灰色的
        CheckBox cb_med_protocol = dialogView.findViewById(R.id.cb_medicine_protocol);
        // The OK button's background signals whether it can be used.
        cb_med_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                } else {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);
                }
            }
        });
        //提交
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb_med_protocol.isChecked()) {
                    ToastUtils2.showToast("请勾选无需修改选择框");
                } else {
                    // Marks every prescription confirmed so a later check skips it, then submits.
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription : prescriptions) {
                        prescription.setIs_over_sign("2");
                    }
                    submitRecord();
                    dialog.dismiss();
                }
            }
        });
        //取消
        dialogView.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        dialog.show();
        // The content view is set after show(), once the dialog window exists.
        dialog.getWindow().setContentView(dialogView);
    }
    /**
     * Bound to tv_voucher_num, like noVoucherHint and noVoucherImg.
     */
    private TextView memberNoLayout;
    /**
     * Bound to tv_voucher_money_show, like originLabel and discountText.
     */
    private TextView consultDiscountText;
    /**
     * Id of the chosen voucher; -1 after clearing.
     */
    private int voucherId;
    private String handleVoucherType;


    /**
     * 选择优惠券
     */
    private void showVoucherDialog() {
        // Shows the vouchers. Picking one updates texts and order fields and reprices; clearing
        // resets them.
        Dialog dialog = new VoucherDialog(mContext, this, voucherList, selectedVoucher, new VoucherDialog.VoucherSelectListener() {
            @Override
            public void onVoucherSelected(VoucherResponse.DataBean voucher) {

                selectedVoucher = voucher;
                // Medicine and dosage-form vouchers lower the payable total by their value and
                // store their threshold; CASH, HANDLE and DELIVERY lower nothing here, as their
                // texts say they settle at the order.
                if (voucher.getVoucherType().equals("PRESCRIPTION") ||
                        voucher.getVoucherType().equals("liquid") ||
                        voucher.getVoucherType().equals("plaster") ||
                        voucher.getVoucherType().equals("powder") ||
                        voucher.getVoucherType().equals("enriched") ||
                        voucher.getVoucherType().equals("honey") ||
                        voucher.getVoucherType().equals("wbolus") ||
                        voucher.getVoucherType().equals("ebolus") ||
                        voucher.getVoucherType().equals("hbolus")) {
                    invoiceLabel.setVisibility(View.VISIBLE);
                    voucherMoney = voucher.getMoney();
                    orderData.setVoucherThroat(voucher.getThroat());

                } else {

                    orderData.setVoucherThroat(0.0F);
                    voucherMoney = 0;
                }

                // Each type has its own text; handle vouchers show free processing and delivery
                // vouchers free shipping.
                if (voucher.getVoucherType().equals("CASH")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    invoiceLabel.setVisibility(View.GONE);
                    dateText.setText("订单优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元,订单处结算");
                    consultDiscountText.setText("");

                } else if (voucher.getVoucherType().equals("PRESCRIPTION")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("药材优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("HANDLE")) {

                    discountAmount.setText("免加工费");
                    consultDiscountText.setText("");

                } else if (voucher.getVoucherType().equals("DELIVERY")) {

                    dateText.setText("免快递费,订单处结算");
                    consultDiscountText.setText("");
                    discountAmount.setText("免快递费");
                    invoiceLabel.setVisibility(View.GONE);

                } else if (voucher.getVoucherType().equals("liquid")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("汤剂优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("plaster")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("膏方优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("powder")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("粉剂优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("enriched")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("浓缩优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("honey")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("蜜丸优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("wbolus")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("水丸优惠" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("ebolus")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("浓缩水丸" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                } else if (voucher.getVoucherType().equals("hbolus")) {

                    discountAmount.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));
                    dateText.setText("浓缩蜜丸" + PriceFormatUtil.formatPrice(voucher.getMoney()) + "元");
                    consultDiscountText.setText("-¥" + PriceFormatUtil.formatPrice(voucher.getMoney()));

                }

                if (voucher.getVoucherType().equals("HANDLE")) {
                    handleVoucherType = "HANDLE";
                    invoiceLabel.setVisibility(View.VISIBLE);
                } else {
                    handleVoucherType = "";
                }

                // The voucher value is kept in cents for totals and put on the order in yuan: 500
                // becomes 5.0.
                voucherId = voucher.getId();
                orderData.setVoucherId(voucherId);
                orderData.setVoucherMoney(voucherMoney / 100.0f);
                orderData.setVoucheType(voucher.getVoucherType());

                deliveryLabel.setVisibility(View.GONE);
                // Storing the type enables the threshold check in recalculatePrices.
                voucherCode = voucher.getVoucherType();

                discountAmount.setVisibility(View.VISIBLE);
                memberNoLayout.setVisibility(View.GONE);
                recalculatePrices();
            }

            @Override
            public void onVoucherCleared() {
                // 解绑操作

                selectedVoucher = null;
                // Clearing resets texts and the value, reprices, then marks the order as having no
                // voucher.
                handleVoucherType = "";
                deliveryLabel.setVisibility(View.VISIBLE);

                dateText.setText("");
                discountAmount.setVisibility(View.GONE);
                memberNoLayout.setVisibility(View.VISIBLE);
                consultDiscountText.setText("¥0.00");
                invoiceLabel.setVisibility(View.GONE);
                voucherMoney = 0;
                orderData.setVoucherMoney(0.0F);
                recalculatePrices();
                voucherId = -1;
                orderData.setVoucherId(voucherId);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    private ImageView eyeImageDelete;
    private TextView tipText;
    private EditText describeEdit;
    private ImageView tongueImageDelete;
    private TextView remarkText;
    private TextView paymentStatusText;
    private TextView summaryText;
    private TextView syndromeText;
    /**
     * Working copy of the order data; fillRecord replaces it with the draft it loads.
     */
    private ClassicalOrderResponse.DataBean bean = new ClassicalOrderResponse.DataBean();
    /**
     * Mobile number taken from a draft when it has a valid format.
     */
    private String memberMobile = "";
    private List<LocalMedia> selectedMediaList = new ArrayList<>();
    private String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Receives the exterior/interior and six-disease fields restored from a draft.
     */
    private GetMedicinalByBasicSickRe requestBeanL = new GetMedicinalByBasicSickRe();
    /**
     * Discount percent from a draft, below 100 when a discount applies.
     */
    private int discountPercent;

    private void fillRecord(ClassicalOrderResponse.DataBean data) {
        // Fills the whole form from a cached draft, including member lookup, pictures and
        // prescriptions, then reprices.
        if (data.getMemberNo() != null && !data.getMemberNo().equals("")) {
            hintText.setVisibility(View.VISIBLE);
            clearIcon.setVisibility(View.VISIBLE);
        }
        // The number is shown only in a valid format (11 digits starting with 1, or 8 not starting
        // with 1); it is looked up unless in "old" mode.
        if (data.getMobileNo() != null) {
            if (data.getMobileNo().length() == 11) {
                if (data.getMobileNo().startsWith("1")) {
                    phoneEdit.setText(data.getMobileNo());
                    memberMobile = data.getMobileNo();
                }
            } else if (data.getMobileNo().length() == 8) {
                if (!data.getMobileNo().startsWith("1")) {
                    phoneEdit.setText(data.getMobileNo());
                    memberMobile = data.getMobileNo();
                }
            }
            if (!"old".equals(showMode)) {
                queryMemberByMobile(data.getMobileNo());
            }
        }
        heightEdit.setText(data.getHeight());
        weightEdit.setText(data.getWeight());
        bean.setMobileNo(data.getMobileNo());
        bean.setAgeMonth(data.getAgeMonth());
        nameEdit.setText(data.getMemberName());
        bean.setMemberName(data.getMemberName());
        bean.setAgeMonth(data.getAgeMonth());
        bean.setMemberSex(data.getMemberSex());
        bean.setMemberNo(data.getMemberNo());
        // Up to 24 months the age is shown in months, above that in years rounded up
        if (data.getAgeMonth() == 0) {
            ageUnitText.setText("岁");
            ageEdit.setText("");
        } else if (data.getAgeMonth() <= 24) {
            ageUnitText.setText("月");
            ageEdit.setText(data.getAgeMonth() + "");
        } else {
            ageUnitText.setText("岁");
            if (data.getAgeMonth() % 12 == 0) {
                ageEdit.setText(data.getAgeMonth() / 12 + "");
            } else {
                ageEdit.setText((data.getAgeMonth() / 12 + 1) + "");
            }
        }
        memberNo = data.getMemberNo();
        if (data.getMemberSex() != null) {
            sexEdit.setText(data.getMemberSex().getChName());
        } else {
            sexEdit.setText("");
        }
        // A stored inquiry is rebuilt; otherwise the inquiry block is hidden.
        if (data.getInquiryAnswer() != null && !data.getInquiryAnswer().equals("")) {
            showInquiry(data.getInquiryAnswer());
            if (data.getInquiryId() != 0) {
                bean.setInquiryId(data.getInquiryId());
            }
        } else {
            inquiryAnswerLayout.setVisibility(View.GONE);
        }

        // A null sick state throws inside the try, so the rest of this block is skipped.
        try {
            if (data.getSickState().getDiagnosisImg() != null && !data.getSickState().getDiagnosisImg().equals("")) {
                try {
                    if (imageUrls != null && imageUrls.size() > 0) {
                        imageUrls.clear();
                    }
                    imageUrls.addAll(Arrays.asList(data.getSickState().getDiagnosisImg().split(",")));
                    imageCountText.setText("(" + imageUrls.size() + "/8)");
                    if (imageUrls.size() != 8) {
                        imageUrls.add("添加");
                    }
                    imageUrls.add("示例");
                } catch (Exception e) {
                    imageUrls.add(data.getSickState().getDiagnosisImg());
                }
                imageAdapter.notifyDataSetChanged();
            }
            if (data.getSickState().getEyeImg() != null && !TextUtils.isEmpty(data.getSickState().getEyeImg())) {
                MedicineUtils.loadImageWithPlaceholder(eyeImageView, data.getSickState().getEyeImg());
                eyeImageUrl = data.getSickState().getEyeImg();
                eyeImageDelete.setVisibility(View.VISIBLE);
            }
            if (data.getSickState().getTongueImg() != null && !TextUtils.isEmpty(data.getSickState().getTongueImg())) {
                MedicineUtils.loadImageWithPlaceholder(tongueImageView, data.getSickState().getTongueImg());
                tongueImageUrl = data.getSickState().getTongueImg();
                sickState.setTongueImg(tongueImageUrl);
                tongueImageDelete.setVisibility(View.VISIBLE);
            }
            // A stored day count checks the follow-up box; otherwise the stored follow flag
            // decides.
            if (data.getReturnVisit() != 0) {
                followUpEditText.setText(data.getReturnVisit() + "");
                returnFlagCheckBox.setChecked(true);
            } else {
                if (data.isFollow()) {
                    returnFlagCheckBox.setChecked(true);
                } else {
                    returnFlagCheckBox.setChecked(false);
                }
            }
            pastSickEdit.setText(data.getSickState().getPastSick());
            examinationEdit.setText(data.getSickState().getExamination());
            describeEdit.setText(data.getSickState().getBewrite());
            allergyEdit.setText(data.getAllergic());
            diagnosisEdit.setText(data.getSickState().getDiagnosis());
            allergyEdit.setText(data.getAllergic());
        } catch (Exception e) {
        }

        // Discounts below 100 are shown with the "折" suffix.
        if (data.getDiscount() < 100) {
            discountInput.setText(MedicineUtils.formatOneDecimal(data.getDiscount()).concat("折"));
            discountPercent = data.getDiscount();
            bean.setDiscount(discountPercent);
        } else {
            discountInput.setText("");
        }
        discountAmount.setText("-¥" + MedicineUtils.formatFloatCents(data.getVoucherMoney()));
        priceEdit.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));
        // Fees above 2000 yuan show the capped amount.
        if (data.getInquiryPrice() / 100f > 2000f) {
            priceText.setText("¥".concat(MedicineUtils.formatCentsToYuan(200000)));
        } else {
            priceText.setText("¥".concat(MedicineUtils.formatFloatCents(data.getInquiryPrice())));
        }
        if (data.getPrescriptions().size() != 0) {
            data.getPrescriptions().get(0).setShowUp(false);
        }
        // Saved symptom names select matching options; exterior/interior and six disease also
        // restore the request fields and the syndrome label.
        if (data.getSickTreatment() != null) {
            if (data.getSickTreatment().getSurface() != null) {
                for (String serial : data.getSickTreatment().getSurface().split(",")) {
                    for (MedicinalTypeItem item : epitopeItems) {
                        if (serial.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                epitopeAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getLunar() != null) {
                for (String serial : data.getSickTreatment().getLunar().split(",")) {
                    for (MedicinalTypeItem item : lunarItems) {
                        if (serial.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                lunarAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getYangming() != null) {
                for (String serial : data.getSickTreatment().getYangming().split(",")) {
                    for (MedicinalTypeItem item : yangmingItems) {
                        if (serial.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                yangmingAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getComplex() != null) {
                complexEdit.setText(data.getSickTreatment().getComplex());
            } else {
                complexEdit.setText("");
            }
            if (data.getSickTreatment().getFourpass() != null) {
                fourPassEdit.setText(data.getSickTreatment().getFourpass());
            } else {
                fourPassEdit.setText("");
            }
            if (data.getSickTreatment().getBiaoli() != null) {
                for (MedicinalTypeItem item : biaoliOptions) {
                    if (data.getSickTreatment().getBiaoli().equals(item.getName())) {
                        item.setSelected(true);
                        requestBeanL.setInOutSide(item.getName());
                    }
                }
                biaoliAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getLiubing() != null) {
                for (MedicinalTypeItem item : liuBingOptions) {
                    if (data.getSickTreatment().getLiubing().equals(item.getName())) {
                        item.setSelected(true);
                        requestBeanL.setLiuBing(item.getName());
                        requestBeanL.setZhuZheng(data.getSickTreatment().getZhuzheng());
                        requestBeanL.setSiZheng(data.getSickTreatment().getSizheng());
                        syndromeText.setVisibility(View.VISIBLE);
                        syndromeText.setText(data.getSickTreatment().getZhuzheng() + ":" + data.getSickTreatment().getSizheng());
                        liuBingLabel.setVisibility(View.VISIBLE);
                    }
                }
                biaoliAdapter.notifyDataSetChanged();
            }
        }
        try {
            // Only drafts without a record number, or consultation drafts, restore the paid-fee
            // state.
            if (data.getRecordNo() == null || data.getRecordNo().equals("") || data.getIsNew() == null || data.getIsNew().equals("consultation")) {
                // A draft in the "inquiry" channel locks the fee and shows it struck through.
                if ("inquiry".equals(data.getChannelType())) {
                    priceEdit.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));
                    priceEdit.setFocusable(false);
                    priceEdit.setFocusableInTouchMode(false);
                    bean.setInquiryNo(data.getInquiryNo());
                    bean.setInquiryPrice(data.getInquiryPrice());
                    bean.setChannelType("inquiry");
                    diagnosisMoneyTitleText.setText("已交诊金");
                    priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    priceText.setTextColor(getResources().getColor(R.color.black9));
                    paymentStatusText.setText("已交诊金");
                } else {
                    priceText.getPaint().setFlags(0);
                    priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                    diagnosisMoneyTitleText.setText("补充诊金");
                }
            }
        } catch (Exception e) {
        }
        // Draft prescriptions are appended to whatever prescriptions are already listed.
        prescriptions.addAll(data.getPrescriptions());
        prescriptionAdapter.notifyDataSetChanged();
        bean = data;
        bean.setToken(StoragePaths.authToken);
        recalculatePrices();
    }

    // Like fillRecord, but without showing the phone number, looking up the member or loading eye and tongue images
    private void fillRecordWithoutImages(ClassicalOrderResponse.DataBean data) {
        // Called after resetForm when a patient is picked in "Show" mode; the caller then fills
        // the phone and patient fields itself.
        if (data.getMemberNo() != null && !data.getMemberNo().equals("")) {
            hintText.setVisibility(View.VISIBLE);
            clearIcon.setVisibility(View.VISIBLE);
        }
        // Only remembers the mobile number; the field is left alone.
        if (data.getMobileNo() != null) {
            if (data.getMobileNo().length() == 11) {
                if (data.getMobileNo().startsWith("1")) {
                    memberMobile = data.getMobileNo();
                }
            } else if (data.getMobileNo().length() == 8) {
                if (!data.getMobileNo().startsWith("1")) {
                    memberMobile = data.getMobileNo();
                }
            }
        }
        if (data.getInquiryAnswer() != null && !data.getInquiryAnswer().equals("")) {
            showInquiry(data.getInquiryAnswer());
            if (data.getInquiryId() != 0) {
                bean.setInquiryId(data.getInquiryId());
            }
        } else {
            inquiryAnswerLayout.setVisibility(View.GONE);
        }
        heightEdit.setText(data.getHeight());
        weightEdit.setText(data.getWeight());
        bean.setMobileNo(data.getMobileNo());
        bean.setAgeMonth(data.getAgeMonth());
        nameEdit.setText(data.getMemberName());
        bean.setMemberName(data.getMemberName());
        bean.setAgeMonth(data.getAgeMonth());
        bean.setMemberSex(data.getMemberSex());
        bean.setMemberNo(data.getMemberNo());
        // Up to 24 months the age is shown in months, above that in years rounded up
        if (data.getAgeMonth() == 0) {
            ageUnitText.setText("岁");
            ageEdit.setText("");
        } else if (data.getAgeMonth() <= 24) {
            ageUnitText.setText("月");
            ageEdit.setText(data.getAgeMonth() + "");
        } else {
            ageUnitText.setText("岁");
            if (data.getAgeMonth() % 12 == 0) {
                ageEdit.setText(data.getAgeMonth() / 12 + "");
            } else {
                ageEdit.setText((data.getAgeMonth() / 12 + 1) + "");
            }
        }
        memberNo = data.getMemberNo();
        if (data.getMemberSex() != null) {
            sexEdit.setText(data.getMemberSex().getChName());
        } else {
            sexEdit.setText("");
        }

        try {
            if (data.getSickState().getDiagnosisImg() != null && !data.getSickState().getDiagnosisImg().equals("")) {
                try {
                    if (imageUrls != null && imageUrls.size() > 0) {
                        imageUrls.clear();
                    }
                    imageUrls.addAll(Arrays.asList(data.getSickState().getDiagnosisImg().split(",")));
                    imageCountText.setText("(" + imageUrls.size() + "/8)");
                    if (imageUrls.size() != 8) {
                        imageUrls.add("添加");
                    }
                    imageUrls.add("示例");
                } catch (Exception e) {
                    imageUrls.add(data.getSickState().getDiagnosisImg());
                }
                imageAdapter.notifyDataSetChanged();
            }
            if (data.getReturnVisit() != 0) {
                followUpEditText.setText(data.getReturnVisit() + "");
                returnFlagCheckBox.setChecked(true);
            } else {
                if (data.isFollow()) {
                    returnFlagCheckBox.setChecked(true);
                } else {
                    returnFlagCheckBox.setChecked(false);
                }
            }
            pastSickEdit.setText(data.getSickState().getPastSick());
            examinationEdit.setText(data.getSickState().getExamination());
            describeEdit.setText(data.getSickState().getBewrite());
            allergyEdit.setText(data.getAllergic());
            diagnosisEdit.setText(data.getSickState().getDiagnosis());
            allergyEdit.setText(data.getAllergic());
        } catch (Exception e) {
        }

        if (data.getDiscount() < 100) {
            discountInput.setText(MedicineUtils.formatOneDecimal(data.getDiscount()).concat("折"));
            discountPercent = data.getDiscount();
            bean.setDiscount(discountPercent);
        } else {
            discountInput.setText("");
        }
        discountAmount.setText("-¥" + MedicineUtils.formatFloatCents(data.getVoucherMoney()));
        priceEdit.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));
        if (data.getInquiryPrice() / 100f > 2000f) {
            priceText.setText("¥".concat(MedicineUtils.formatCentsToYuan(200000)));
        } else {
            priceText.setText("¥".concat(MedicineUtils.formatFloatCents(data.getInquiryPrice())));
        }
        if (data.getPrescriptions().size() != 0) {
            data.getPrescriptions().get(0).setShowUp(false);
        }
        if (data.getSickTreatment() != null) {
            if (data.getSickTreatment().getSurface() != null) {
                for (String serial : data.getSickTreatment().getSurface().split(",")) {
                    for (MedicinalTypeItem item : epitopeItems) {
                        if (serial.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                epitopeAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getLunar() != null) {
                for (String serial : data.getSickTreatment().getLunar().split(",")) {
                    for (MedicinalTypeItem item : lunarItems) {
                        if (serial.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                lunarAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getYangming() != null) {
                for (String serial : data.getSickTreatment().getYangming().split(",")) {
                    for (MedicinalTypeItem item : yangmingItems) {
                        if (serial.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                yangmingAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getComplex() != null) {
                complexEdit.setText(data.getSickTreatment().getComplex());
            } else {
                complexEdit.setText("");
            }
            if (data.getSickTreatment().getFourpass() != null) {
                fourPassEdit.setText(data.getSickTreatment().getFourpass());
            } else {
                fourPassEdit.setText("");
            }
            if (data.getSickTreatment().getBiaoli() != null) {
                for (MedicinalTypeItem item : biaoliOptions) {
                    if (data.getSickTreatment().getBiaoli().equals(item.getName())) {
                        item.setSelected(true);
                        requestBeanL.setInOutSide(item.getName());
                    }
                }
                biaoliAdapter.notifyDataSetChanged();
            }
            if (data.getSickTreatment().getLiubing() != null) {
                for (MedicinalTypeItem item : liuBingOptions) {
                    if (data.getSickTreatment().getLiubing().equals(item.getName())) {
                        item.setSelected(true);
                        requestBeanL.setLiuBing(item.getName());
                        requestBeanL.setZhuZheng(data.getSickTreatment().getZhuzheng());
                        requestBeanL.setSiZheng(data.getSickTreatment().getSizheng());
                        syndromeText.setVisibility(View.VISIBLE);
                        syndromeText.setText(data.getSickTreatment().getZhuzheng() + ":" + data.getSickTreatment().getSizheng());
                        liuBingLabel.setVisibility(View.VISIBLE);
                    }
                }
                biaoliAdapter.notifyDataSetChanged();
            }
        }
        try {
            if (data.getRecordNo() == null || data.getRecordNo().equals("") || data.getIsNew() == null || data.getIsNew().equals("consultation")) {
                if ("inquiry".equals(data.getChannelType())) {
                    priceEdit.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));
                    priceEdit.setFocusable(false);
                    priceEdit.setFocusableInTouchMode(false);
                    bean.setInquiryNo(data.getInquiryNo());
                    bean.setInquiryPrice(data.getInquiryPrice());
                    bean.setChannelType("inquiry");
                    diagnosisMoneyTitleText.setText("已交诊金");
                    priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    priceText.setTextColor(getResources().getColor(R.color.black9));
                    paymentStatusText.setText("已交诊金");
                } else {
                    priceText.getPaint().setFlags(0);
                    priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                    diagnosisMoneyTitleText.setText("补充诊金");
                }
            }
        } catch (Exception e) {
        }
        prescriptions.addAll(data.getPrescriptions());
        prescriptionAdapter.notifyDataSetChanged();
        bean = data;
        bean.setToken(StoragePaths.authToken);
        recalculatePrices();
    }
    private ImageView tongueAddIcon;

    private void showChoosePicDialog() {
        // Offers camera and album, plus import from consultation once the phone field holds at
        // least 8 characters.
        List<String> fileTypes = new ArrayList<>();
        fileTypes.add("拍照");
        fileTypes.add("相册");

        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() >= 8)
            fileTypes.add("从咨询导入");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Camera and album go through the permission helpers; pageType restarts at
                        // 0 for the new batch.
                        pageType = 0;
                        getCameraPermissions(permissionHelper);
                        break;
                    case 1:
                        if (localMediaList.size() > 0)
                            localMediaList.clear();
                        pageType = 0;
                        getWritePermissions(permissionHelper);
                        break;
                    // Import opens the photo screen only when a member is known.
                    case 2:
                        showPicturephotoDialog();
                        break;
                }
            }
        }, fileTypes);
    }

    private SelectDialog showDialog(SelectDialog.OnItemSelectListener l, List<String> data) {
        // The dialog is shown only while the activity is not finishing, but it is returned either
        // way.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, l, data);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        // Handles one finished upload. For the grid the URL is inserted at pageType, so each batch
        // lands at the front in pick order, and the next file is uploaded until the batch is done.
        if (!TextUtils.isEmpty(response.getData())) {
            if (pendingImageType == 0) {
                imageUrls.add(pageType, response.getData());
                imageCountText.setVisibility(View.VISIBLE);
                // Size 10 means eight URLs plus both markers, so the add marker is removed and the
                // count shows 8.
                if (imageUrls.size() == 10) {
                    imageUrls.remove("添加");

                    imageCountText.setText("(" + (imageUrls.size() - 1) + "/8)");
                } else imageCountText.setText("(" + (imageUrls.size() - 2) + "/8)");
                pageType++;
                if (pageType > localMediaList.size() - 1) {
                    imageAdapter.notifyDataSetChanged();
                } else
                    try {
                        LoadingDialog.showLoading(mContext);
                        // From Android 10 the file path is looked up through the MediaStore DATA
                        // column, falling back to the stored path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Cursor cursor = managedQuery(Uri.parse(localMediaList.get(pageType).getPath()), new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                            String path = localMediaList.get(pageType).getPath();
                            if (cursor != null && cursor.moveToFirst()) {
                                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                            }

                            uploadFile("https://app.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(path)));
                        } else {
                            uploadFile("https://app.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(localMediaList.get(pageType).getPath())));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils2.showToast("图片处理失败，请重新选择");
                    }
            } else if (pendingImageType == 1) {
                // A tongue upload shows the delete icon and stores the URL on the sick state.
                tongueAddIcon.setVisibility(View.VISIBLE);
                sickState.setTongueImg(response.getData());
                MedicineUtils.loadImageWithPlaceholder(tongueImageView, response.getData());
            }
        }
    }

    @Override
    protected void onRecognized(JinxueTypeBean response) {
        // A recognised grade name sets the grade, the label and "(1/1)"; without a name the
        // picture and grade are reset and a failure toast shows.
        super.onRecognized(response);
        if (response.getData() != null) {
            MedicineUtils.loadImageWithPlaceholder(eyeImageView, response.getData().getUrl());
            eyeImageUrl = response.getData().getUrl();
            addIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(response.getData().getJinXueName())) {
                dosageSeekBar.setProgress(response.getData().getJinxue());
                dosageLevel = (response.getData().getJinxue());
                diagnosisImgNameView.setText(response.getData().getJinXueName());
                diagnosisImgHintView.setVisibility(View.VISIBLE);
                diagnosisImgHintView.setText("(1/1)");
            } else {
                dosageLevel = 0;
                dosageSeekBar.setProgress(0);
                eyeImageView.setImageResource(R.mipmap.upload_pic);
                diagnosisImgNameView.setText("");
                diagnosisImgHintView.setVisibility(View.INVISIBLE);
                ToastUtils2.show("眼睑图识别失败");
            }
        }
    }

    public boolean containsChineseChar(String str) {
        // Returns true as soon as one character is a common CJK ideograph: "感冒" gives true, "cold"
        // gives false, null gives false.
        if (str == null) {
            return false;
        }
        char[] chars = str.toCharArray();
        // 遍历输入字符串中的每个字符
        for (char c : chars) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }


    public void submitPrescription() {
        // Finishes the flow after sharing: clears the draft, opens the order list above a cleared
        // stack, broadcasts ACTION_MAIN, and closes every screen but the main and order list
        // screens.
        try {
            // Cleared first so onResume does not run this again.
            isSubmitting = false;
            PreferenceHelper.clearCachedAppointData(mContext, showMode, memberNo, "ai", (String) PreferenceHelper.getPreference(mContext, "uid", ""));
            ToastUtils2.show("处方提交成功");
            Intent orderListIntent = new Intent(mContext, OrderListActivity.class);
            orderListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(orderListIntent);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(intent);
            finish();
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        }catch (Exception e){}
    }
    private TextView priceTextSec;
    private TextView memberTips;
    private TextView formula;
    private EditText medicineRemarkEdit;
    /**
     * Reservations of the current patient from the latest reservation reply.
     */
    private List<ReservationResponse.DataBean> responseDataList;
    private TextView medicinalTypeText;
    private TextView lunarMedicinalTypeText;
    private MedicinalTypeAdapter incubationAdapter;
    private BaseClassResponse baseClassResult;
    private List<MedicinalType> medicinalTypes;
    /**
     * Partner pharmacies from the pharmacy-list reply; used to name the partner and to fill the
     * pharmacy screen.
     */
    private List<MedicineListBean.DataBean> medicineList2 = new ArrayList<>();

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseMessageBean) {
        // Eyelid recognition reply, handled the same way as onRecognized.
        if (baseMessageBean instanceof JinxueTypeBean){
            JinxueTypeBean bean = (JinxueTypeBean) baseMessageBean;
            if (bean.getData() != null) {
                MedicineUtils.loadImageWithPlaceholder(eyeImageView,bean.getData().getUrl());

                eyeImageUrl = bean.getData().getUrl();
                addIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bean.getData().getJinXueName())){
                    dosageSeekBar.setProgress(bean.getData().getJinxue());
                    dosageLevel = bean.getData().getJinxue();
                    diagnosisImgNameView.setText(bean.getData().getJinXueName());
                    diagnosisImgHintView.setVisibility(View.VISIBLE);
                    diagnosisImgHintView.setText("(1/1)");
                }else {
                    dosageLevel = 0;
                    dosageSeekBar.setProgress(0);
                    eyeImageView.setImageResource(R.mipmap.upload_pic);
                    diagnosisImgNameView.setText("");
                    diagnosisImgHintView.setVisibility(View.INVISIBLE);
                    ToastUtils2.show("眼睑图识别失败");
                }
            }
        }  else  if (baseMessageBean instanceof BaseStringResponse) {
            // The order was created; the reply's data is the value used to share or to request a
            // pay link.
            BaseStringResponse stringResponse = (BaseStringResponse) baseMessageBean;
            // Editing an existing record finishes at once.
            if (!TextUtils.isEmpty(orderData.getRecordNo())){
                setResult(RESULT_OK);
                PreferenceHelper.saveOpenRecord(this.mContext, OpenPrescriptionSecActivity.isShowLocal, orderData.getMemberNo(), "kai", (String) PreferenceHelper.get(this.mContext, "uid", ""));

                ToastUtils2.show("处方提交成功");

                Intent intent = new Intent(this.mContext,OrderListActivity.class);
                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_MAIN);
                this.mContext.sendBroadcast(intent2);
                finish();

                ActivityTracker
                        .getInstance()
                        .finishAllExcept(MainActivity.class,OrderListActivity.class);
            }else {
                // A new record starts the share or pay step; onResume completes it.
                isSubmitting = true;
                if ("wecar".equals(showMode)) {
                    shareToWeChat(stringResponse.getData());
                } else {

                    // With no phone and an unsubscribed patient a pay link is requested; otherwise
                    // the flow finishes.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString()) && patientInfoBean.getSubscribe() == 0){
                        HttpParams params = new HttpParams();
                        params.put("token", StoragePaths.authToken);
                        params.put("recordNo", stringResponse.getData());
                        getDataFromServer("https://app.clinic.example:8443/api/order/otherPayUrl", params, PayForOtherResponse.class, true, loadingView);
                    }else {
                        setResult(RESULT_OK);
                        PreferenceHelper.saveOpenRecord(this.mContext, OpenPrescriptionSecActivity.isShowLocal, orderData.getMemberNo(), "kai", (String) PreferenceHelper.get(this.mContext, "uid", ""));

                        ToastUtils2.show("处方提交成功");

                        Intent intent = new Intent(this.mContext,OrderListActivity.class);
                        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_MAIN);
                        this.mContext.sendBroadcast(intent2);
                        finish();

                        ActivityTracker
                                .getInstance()
                                .finishAllExcept(MainActivity.class,OrderListActivity.class);
                    }

                }
            }

        }else if (baseMessageBean instanceof PayForOtherResponse) {
            // Sends the pay link into a chat session; an empty link shows a failure toast.
            PayForOtherResponse payForOtherResponse = (PayForOtherResponse) baseMessageBean;
            String otherPayUrl = payForOtherResponse.getData();
            if (!TextUtils.isEmpty(otherPayUrl)){
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = otherPayUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "示例诊所";
                msg.description = "点击进行支付";

                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
                msg.thumbData = BitmapUtils.toPngBytes(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTimestampedId("webpage");
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;

                api.sendReq(req);

            }else {
                ToastUtils2.show("生成支付链接失败");
            }
        } else if (baseMessageBean instanceof GetPatientInfResponse){
            // Patient lookup reply; ignored after finishedFlag.
            GetPatientInfResponse inf = (GetPatientInfResponse) baseMessageBean;
            if (inf.getData() != null){
                if (finishedFlag) {
                    return;
                }
                patientInfoBean = inf.getData();
                hintText.setVisibility(View.VISIBLE);
                clearIcon.setVisibility(View.VISIBLE);
                // Fields are filled only while no person was picked separately, so an account
                // choice is not overwritten.
                if (TextUtils.isEmpty((String) PreferenceHelper.get(this, "seeting_the_man", ""))) {

                heightEdit.setText(patientInfoBean.getHeight());
                weightEdit.setText(patientInfoBean.getWeight());
                allergyEdit.setText(patientInfoBean.getAllergic());
                pastSickEdit.setText(patientInfoBean.getPastSick());
                if (!TextUtils.isEmpty(patientInfoBean.getSex())){
                    if ("male".equals(patientInfoBean.getSex().toLowerCase())){
                        sexEdit.setText("男");
                    }else if ("female".equals(patientInfoBean.getSex().toLowerCase())){
                        sexEdit.setText("女");
                    }
                }

                // Age 0 leaves the field empty; other ages follow the months/years rule.
                if (patientInfoBean.getAgeMonth() == 0){
                    ageUnitText.setText("岁");
                    ageEdit.setText("");
                }else {
                    if (patientInfoBean.getAgeMonth() <= 24) {
                        ageUnitText.setText("月");
                        currentPosition = patientInfoBean.getAgeMonth();
                        ageEdit.setText(String.valueOf(currentPosition));
                    } else {
                        ageUnitText.setText("岁");

                        if (patientInfoBean.getAgeMonth() % 12 == 0){
                            currentPosition = patientInfoBean.getAgeMonth() / 12;
                        }else {
                            currentPosition = (patientInfoBean.getAgeMonth() / 12) + 1;
                        }

                        ageEdit.setText(String.valueOf(currentPosition));
                    }
                }
                nameEdit.setText(patientInfoBean.getMemberName());

                }
                // A found member keys the draft and fetches reservations and history.
                memberNo = patientInfoBean.getMemberNo();
                if (orderData.isUserShow()) {
                    memberTagText.setVisibility(View.GONE);
                    accountIconImage.setVisibility(View.GONE);
                }
                if (memberNo != null && !"".equals(memberNo)){
                    cacheKey =  PreferenceHelper.get(this.mContext, "uid", "") + PreferenceHelper.KEY_SEPARATOR + memberNo;
                    HttpParams params = new HttpParams();
                    params.put("memberNo",memberNo);
                    getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo", params, ReservationResponse.class, true,null);
                }
                if (!TextUtils.isEmpty(memberNo)) {
                    HttpParams params2 = new HttpParams();
                    params2.put("memberNo", memberNo);
                    params2.put("type","classics");
                    getDataFromServer("https://app.clinic.example:8443/api/fy/getFyInquiryAll", params2, FyInquiryAllBean.class, true,null);
                }
            }else {
                // Nobody found: the fields are cleared and made editable, and the member number
                // emptied.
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

                heightEdit.setText("");
                heightEdit.setFocusable(true);
                heightEdit.setFocusableInTouchMode(true);

                weightEdit.setText("");
                weightEdit.setFocusable(true);
                weightEdit.setFocusableInTouchMode(true);

                diagnosisEdit.setText("");
                diagnosisEdit.setFocusable(true);
                diagnosisEdit.setFocusableInTouchMode(true);

                pastSickEdit.setText("");
                pastSickEdit.setFocusable(true);
                pastSickEdit.setFocusableInTouchMode(true);

                allergyEdit.setText("");
                allergyEdit.setFocusable(true);
                allergyEdit.setFocusableInTouchMode(true);

                memberNo = "";
                // In "Show" mode the fee also returns to the reservation price in the "saoyisao"
                // channel.
                if ("Show".equals(showMode)) {
                    cacheKey =  PreferenceHelper.get(this.mContext, "uid", "") + PreferenceHelper.KEY_SEPARATOR;

                    priceEdit.setFocusable(true);
                    priceEdit.setFocusableInTouchMode(true);
                    priceEdit.setText(MedicineUtils.formatPrice(MainActivity.doctorInfo.getReservationPrice()));
                    diagnosisMoneyTitleText.setText("补充诊金");
                    diagnosisTypeText.setText("补充诊金");
                    orderData.setInquiryPrice(0);
                    orderData.setInquiryNo("");
                    orderData.setChannelType("saoyisao");

                    inquiryPrice = MainActivity.doctorInfo.getReservationPrice();
                    if (inquiryPrice / 100 > 2000 ){
                        priceText.setText("¥".concat(MedicineUtils.formatPrice(200000)));
                    }else {
                        priceText.setText("¥".concat(MedicineUtils.formatFloatPrice(inquiryPrice)));
                    }
                    recalculatePrices();
                }
            }
        } else if (baseMessageBean instanceof MedicineListBean){
            // Pharmacy-list reply: partner numbers are appended to a stored list, such as "P1,P2".
            String ids = "";
            MedicineListBean bean = (MedicineListBean) baseMessageBean;
            if (bean != null && bean.getData() != null && bean.getData().size() > 0){
                medicineList2.clear();
                medicineList2.addAll(bean.getData());
                String party  = (String) PreferenceHelper.get(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo() , "");

                for (int i = 0; i < medicineList2.size(); i++){
                    if (TextUtils.isEmpty(ids)){
                        ids = ids + medicineList2.get(i).getPartnerNo();
                    }else {
                        ids = ids + "," + medicineList2.get(i).getPartnerNo();
                    }
                }

                if (!TextUtils.isEmpty(party)){
                    PreferenceHelper.put(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), party + "," + ids);
                }else {
                    PreferenceHelper.put(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), ids);
                }

                // The first partner becomes current and its fees, vouchers and prices are
                // requested.
                if (bean.getData().size() > 0){

                    if (!TextUtils.isEmpty(bean.getData().get(0).getLabel())){
                        MedicineUtils.loadImageWithPlaceholder(partnerLabelImage, bean.getData().get(0).getLabel());
                    }else {
                        partnerLabelImage.setVisibility(View.GONE);
                    }
                    partnerNameText.setText(bean.getData().get(0).getPartnerName());
                    partnerNo = bean.getData().get(0).getPartnerNo();
                    areaType = bean.getData().get(0).getType();
                }

                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("shopNo", partnerNo);
                getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params, PrescriptionKindsMoneyResponse.class, true,null);

                loadVouchersAndPrices(partnerNo);
            }
        } else if (baseMessageBean instanceof GetAllMedicinesPesponse){
            // Price-list reply: entries are stored and the catalogue is reloaded from the
            // database.
            GetAllMedicinesPesponse scanRecordSecondResponse = (GetAllMedicinesPesponse) baseMessageBean;
            if (scanRecordSecondResponse.getData() != null && !scanRecordSecondResponse.getData().isEmpty() && scanRecordSecondResponse.getData().get(0).getList() != null && scanRecordSecondResponse.getData().get(0).getList().size() > 0) {
                medicineList = new ArrayList<>();
                List<GetAllMedicineSecResponse.DataBean.ListBean> beans = new ArrayList<>();

                for (int i = 0; i < scanRecordSecondResponse.getData().get(0).getList().size(); i++) {
                    // Aliases split on "#" give one row each with the same fields: "甘草#国老" gives
                    // two rows.
                    if (scanRecordSecondResponse.getData().get(0).getList().get(i).getAllAlias() != null && scanRecordSecondResponse.getData().get(0).getList().get(i).getAllAlias().contains("#")) {
                        String[] strings = scanRecordSecondResponse.getData().get(0).getList().get(i).getAllAlias().split("#");

                        // one entry per alias, sharing the other fields
                        for (int j = 0; j < strings.length; j++) {
                            GetAllMedicineSecResponse.DataBean.ListBean listBean = new GetAllMedicineSecResponse.DataBean.ListBean();
                            listBean.setId(scanRecordSecondResponse.getData().get(0).getList().get(i).getId());
                            listBean.setAllAlias(strings[j]);
                            listBean.setPrice(scanRecordSecondResponse.getData().get(0).getList().get(i).getPrice());
                            listBean.setUnit(scanRecordSecondResponse.getData().get(0).getList().get(i).getUnit());
                            listBean.setReverseIds(scanRecordSecondResponse.getData().get(0).getList().get(i).getReverseIds());
                            listBean.setHandle(scanRecordSecondResponse.getData().get(0).getList().get(i).getHandle());
                            listBean.setOverTip(scanRecordSecondResponse.getData().get(0).getList().get(i).getOverTip());
                            listBean.setOverquatity(scanRecordSecondResponse.getData().get(0).getList().get(i).getOverquatity());
                            listBean.setMatch(scanRecordSecondResponse.getData().get(0).getList().get(i).getMatch());
                            listBean.setKind(scanRecordSecondResponse.getData().get(0).getList().get(i).getKind());
                            listBean.setRatio(scanRecordSecondResponse.getData().get(0).getList().get(i).getRatio());
                            beans.add(listBean);
                        }

                    } else {
                        beans.add(scanRecordSecondResponse.getData().get(0).getList().get(i));
                    }
                }
                loadingHelper.insertList(beans, MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo);
                medicineList.clear();
                medicineList = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo));
                long medicineVersionSec = 0;
                // Certified doctors store the catalogue JSON and its version when the reply's
                // version differs.
                if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())){
                    medicineVersionSec = (PreferenceHelper.get(this.mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, 0L) != null && PreferenceHelper.get(this.mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, 0L) != "") ? (Long) PreferenceHelper.get(this.mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, 0L) : 0;

                    if (medicineVersionSec != scanRecordSecondResponse.getData().get(0).getVersion()) {
                        String json = JsonUtils.toJson(medicineList);
                        PreferenceHelper.put(this.mContext, "third_party_medicine" + partnerNo, json);
                        PreferenceHelper.put(this.mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, scanRecordSecondResponse.getData().get(0).getVersion());
                    }
                }

            } else {
                // An empty reply uses the stored catalogue.
                medicineList = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo));
            }
            // Refreshing the prescriptions reprices with the new catalogue.
            refreshPrescriptionMedicines();
        } else if (baseMessageBean instanceof PrescriptionKindsMoneyResponse){

            try {
                // Handle-fee reply: every dosage form is mapped, and all but "enriched" are
                // listed.
                medicinalTypes = new ArrayList<>();
                medicinalFeeMap = new HashMap<>();

                kindsMoneyList = ( (PrescriptionKindsMoneyResponse) baseMessageBean).getData();
                for (PrescriptionKindsMoneyResponse.DataBean dataBean : ( (PrescriptionKindsMoneyResponse) baseMessageBean).getData()){

                    medicinalFeeMap.put(dataBean.getHandleType(),dataBean);
                    if (dataBean.getHandleType().equals(MedicinalType.enriched)){
                        continue;
                    }
                    medicinalTypes.add(dataBean.getHandleType());
                }

                // Vouchers are fetched again for the partner.
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("shopNo", partnerNo);
                getDataFromServer("https://app.clinic.example:8443/api/doctor/getOwnedVoucherListV1", params, VoucherResponse.class, true, null);

                // Doses follow the liquid ml options: no options gives 200, and a dose of 0 or one
                // not offered takes the first option, so options "100,150" turn 200 into 100.
                // Exceptions are ignored.
                List<String> optimalData = new ArrayList<>();
                if (kindsMoneyList != null && kindsMoneyList.size() > 0){
                    for (int i = 0 ; i < kindsMoneyList.size(); i++){
                        if (MedicinalType.liquid == kindsMoneyList.get(i).getHandleType() && !TextUtils.isEmpty(kindsMoneyList.get(i).getDoseItem())){
                            optimalData.addAll(Arrays.asList(kindsMoneyList.get(i).getDoseItem().split(",")));
                            break;
                        }
                    }
                }

                if (prescriptions != null && prescriptions.size() > 0){
                    for (int i = 0; i < prescriptions.size(); i++){
                        if (optimalData.size() == 0){
                            prescriptions.get(i).setDose(200);
                        }else if (prescriptions.get(i).getDose() == 0){
                            prescriptions.get(i).setDose(Integer.parseInt(optimalData.get(0)));
                        }else if (!MedicineUtils.containsId(optimalData, prescriptions.get(i).getDose())){
                            prescriptions.get(i).setDose(Integer.parseInt(optimalData.get(0)));
                        }
                    }
                    prescriptionAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                // ignored
            }

        } else if (baseMessageBean instanceof ReservationResponse) {
            // Reservation reply, used only when the fee was not already paid.
            if (!"inquiry".equals(orderData.getChannelType())) {
                orderData.setChannelType("saoyisao");

                responseDataList = ((ReservationResponse) baseMessageBean).data;
                // No reservations: the fee is reset to the reservation price in the "saoyisao"
                // channel.
                if (responseDataList == null || responseDataList.size() == 0 || responseDataList.size() < 1) {

                    priceEdit.setFocusable(true);
                    priceEdit.setFocusableInTouchMode(true);
                    priceEdit.setText(MedicineUtils.formatPrice(MainActivity.doctorInfo.getReservationPrice()));
                    diagnosisMoneyTitleText.setText("补充诊金");
                    diagnosisTypeText.setText("补充诊金");
                    orderData.setInquiryPrice(0);
                    orderData.setInquiryNo("");
                    orderData.setChannelType("saoyisao");

                    inquiryPrice = MainActivity.doctorInfo.getReservationPrice();
                    if (inquiryPrice / 100 > 2000 ){
                        priceText.setText("¥".concat(MedicineUtils.formatPrice(200000)));
                    }else {
                        priceText.setText("¥".concat(MedicineUtils.formatFloatPrice(inquiryPrice)));
                    }

                    priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                    priceText.getPaint().setFlags(0);
                    recalculatePrices();
                    return;
                }

                // Otherwise the keyboard is hidden and the reservation dialog shown.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                try {
                    if (imm.isActive() && this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    showReservationDialog();
                    if (!presentPartyAdapter.isShowing()) {
                        presentPartyAdapter.show();
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
        }  else if (baseMessageBean instanceof GetMedicinalByBasicSick){
            // Base-formula reply: opens the result screen with the request and choices.
            Intent intent = new Intent(this,GetMedicinalByBasicSickActivity.class);
            GetMedicinalByBasicSick.DataBean dataBean  =  ((GetMedicinalByBasicSick) baseMessageBean).getData();
            intent.putExtra("getMedicinalByBasicSickRe", basicSickInfo);
            intent.putExtra("sizheng",   basicSickInfo.getSiZheng());
            intent.putExtra("biao",   basicSickInfo.getInOutSide());
            intent.putExtra("data", dataBean);
            startActivity(intent);
        } else if (baseMessageBean instanceof ClassicalResponse) {

            // Classical reply: opens the prescription list with "无六病"; a null list shows the
            // message instead.
            ClassicalResponse classicalResponse = (ClassicalResponse) baseMessageBean;
            List<CommonPrescriptionResponse.DataBean.RowsBean> prescriptionBeans = classicalResponse.getData();
            if (prescriptionBeans != null) {
                preserveSelection = false;
                basicSickInfo.setSiZheng(selectedSyndrome);
                Intent intent = new Intent(this, ShowFzPrescriptionActivity.class);
                intent.putExtra("showPrescription", (Serializable) prescriptionBeans);
                intent.putExtra("sizheng",   basicSickInfo.getSiZheng());
                intent.putExtra("biao",   basicSickInfo.getInOutSide());
                intent.putExtra("liubing", "无六病");
                startActivity(intent);
            } else {
                ToastUtils2.show(classicalResponse.getMsg());
            }



        } else if (baseMessageBean instanceof MedicineAvoidsResponse){
            // Taboo reply: entries are appended unchecked.
            List<String> data = ((MedicineAvoidsResponse) baseMessageBean).getData();
            for (int i = 0; i < data.size(); i++) {
                tabooList.add(new TabooBean(data.get(i),false));
            }
        } else if (baseMessageBean instanceof VoucherResponse){
            // Voucher reply: replaces all vouchers and shows their count.
            VoucherResponse voucherResponse = (VoucherResponse) baseMessageBean;
            if (voucherResponse.getData() != null){
                allVouchers.clear();
                if (voucherResponse.getData().size() == 0){
                    deliveryLabel.setText("暂无可用券");
                    noVoucherHint.setVisibility(View.GONE);
                } else {
                    deliveryLabel.setText("点击选择优惠券");
                    allVouchers = voucherResponse.getData();
                    layoutPercentList.setVisibility(View.VISIBLE);
                    noVoucherHint.setVisibility(View.VISIBLE);
                    noVoucherHint.setText(allVouchers.size()+"张未使用");
                    discountAmount.setVisibility(View.GONE);
                }
            }
        } else if (baseMessageBean instanceof BaseClassResponse){

            // Template reply: status 1 stores the id and the name.
            baseClassResult = (BaseClassResponse) baseMessageBean;
            if (baseClassResult.getStatus() == 1) {
                baseClassResult.getData().getContent();
                templateId = baseClassResult.getData().getId();
                orderNo = baseClassResult.getData().getName();
            }
        } else if (baseMessageBean instanceof FyInquiryAllBean){
            // History reply: rebuilds the list; more than two rows show the first two and the
            // expand text.
            FyInquiryAllBean bean = (FyInquiryAllBean) baseMessageBean;
            inquiryDataList.clear();

            historicalVisitMoreText.setText("展开");
            if (bean.getData() != null && bean.getData().getRows() != null && bean.getData().getRows().size() > 0) {

                if (bean.getData().getRows().size() > 2){
                    historicalVisitMoreText.setVisibility(View.VISIBLE);
                }else {
                    historicalVisitMoreText.setVisibility(View.GONE);
                }

                historicalVisitRecyclerView.setVisibility(View.VISIBLE);
                inquiryDataList.addAll(bean.getData().getRows());
            }else {
                inquiryDataList.add(new FyInquiryAllBean.Data());
            }
            diagnosisDetailAdapter = new InquiryListAdapter(inquiryDataList);
            historicalVisitRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            if (inquiryDataList.size() > 2){
                diagnosisDetailAdapter.setVisibleCount(2);
            }else {
                diagnosisDetailAdapter.setVisibleCount(inquiryDataList.size());
            }

            if (getIntent().getIntExtra("inquiryId",0) != 0){
                diagnosisDetailAdapter.setViewMode("看诊详情");
            }else {
                diagnosisDetailAdapter.setViewMode("");
            }
            historicalVisitRecyclerView.setAdapter(diagnosisDetailAdapter);
            diagnosisDetailAdapter.setActionListener(new InquiryListAdapter.InquiryActionListener() {
                @Override
                public void onAddFyClicked() {

                    // A new inquiry needs phone, name, sex and age, and returns as request 10001.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
                        ToastUtils2.show("手机号不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(nameEdit.getText().toString().trim())){
                        ToastUtils2.show("姓名不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(sexEdit.getText().toString().trim())){
                        ToastUtils2.show("性别不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(ageEdit.getText().toString().trim())){
                        ToastUtils2.show("年龄不能为空");
                        return;
                    }

                    if (ageUnitText.getText().toString().equals("岁")){
                        ageMonths = Integer.parseInt(ageEdit.getText().toString().trim()) * 12;
                    }else {
                        ageMonths = Integer.parseInt(ageEdit.getText().toString().trim());
                    }

                    if (sexEdit.getText().toString().trim().equals("男")){
                        sex = "MALE";
                    }else if (sexEdit.getText().toString().trim().equals("女"))
                        sex = "FEMALE";
                    intent.putExtra("sex",  sex);
                    intent.putExtra("agemonth",  ageMonths);
                    intent.putExtra("status",  "新问诊单");
                    intent.putExtra("answer",  "");
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("templateName",  orderNo);
                    intent.putExtra("kaifang_leixing","经典辅助");

                    intent.setClass(AuxiliaryDiagnosisPrescriptionActivity.this, FyInterrogationActivity.class);
                    startActivityForResult(intent,10001);
                }

                @Override
                public void onViewDetailClicked(int position) {

                    // Viewing a row opens its details, which return as request 10002.
                    intent.putExtra("userOrderId",Integer.parseInt(inquiryDataList.get(position).getId()));
                    intent.putExtra("queryType", "查看");

                    intent.setClass(AuxiliaryDiagnosisPrescriptionActivity.this, QueryUserQuestionSheetDetailsActivity.class);
                    startActivityForResult(intent,10002);
                }
            });
        } else if (baseMessageBean instanceof AuxiDegreeResponse){
            // Inquiry parse reply: selects the four-syndrome in the interior list and stores it.
            AuxiDegreeResponse bean = (AuxiDegreeResponse) baseMessageBean;
            if (bean.getData() != null){

                if (!TextUtils.isEmpty(bean.getData().getSizheng())){
                    for (int i = 0; i < lunarItems.size(); i++){
                        lunarItems.get(i).setSelected(false);
                    }

                    selectedSyndrome = bean.getData().getSizheng();
                    for (int i = 0; i < lunarItems.size(); i++){
                        if (bean.getData().getSizheng().equals(lunarItems.get(i).getName())){
                            lunarItems.get(i).setSelected(true);
                        }
                    }

                    preserveSelection = false;
                    lunarAdapter.notifyDataSetChanged();
                }

                // The eyelid picture and grade are applied only before loaded is set.
                if (!loaded){
                    if (!TextUtils.isEmpty(eyeImageUrl)){
                        addIcon.setVisibility(View.VISIBLE);
                        MedicineUtils.loadImageWithPlaceholder(eyeImageView,eyeImageUrl);
                        diagnosisImgHintView.setVisibility(View.VISIBLE);
                        diagnosisImgHintView.setText("(1/1)");
                    }

                    if (bean.getData().getJingxue() != 0){
                        dosageSeekBar.setProgress(bean.getData().getJingxue());
                        dosageLevel = bean.getData().getJingxue();
                        dosageSeekBar.setProgress(bean.getData().getJingxue());
                        diagnosisImgNameView.setText(bean.getData().getJinxuename());
                    }else {
                        dosageLevel = 0;
                        dosageSeekBar.setProgress(0);
                        diagnosisImgNameView.setText("");
                        diagnosisImgHintView.setVisibility(View.INVISIBLE);
                    }
                }

                // The matching side is selected; "表里" selects the third option, "表+里".
                for (int i = 0; i < biaoliOptions.size(); i++){
                    biaoliOptions.get(i).setSelected(false);
                }

                for (int i = 0; i < biaoliOptions.size(); i++){
                    if (!TextUtils.isEmpty(bean.getData().getSide())) {
                        if (bean.getData().getSide().equals(biaoliOptions.get(i).getName())) {
                            biaoliOptions.get(i).setSelected(true);
                        } else {
                            if (bean.getData().getSide().equals("表里")){
                                biaoliOptions.get(2).setSelected(true);
                            }
                        }
                    }
                }

                // A returned inquiry id replaces the current one.
                if (bean.getData().getInquiryID() != 0){
                    inquiryId = bean.getData().getInquiryID();
                    orderData.setInquiryId(inquiryId);
                }

                if (!TextUtils.isEmpty(bean.getData().getSide())){
                    basicSickInfo.setInOutSide(bean.getData().getSide());
                }
                biaoliAdapter.notifyDataSetChanged();
            } else {
                ToastUtils2.show(bean.getMsg());
            }
        } else {
            // Any other reply counts as a submitted order and finishes the flow.
            Context context = this.mContext;
            PreferenceHelper.saveOpenRecord(context, showMode, memberNo, "ai", (String) PreferenceHelper.get(context, "uid", ""));

            ToastUtils2.show("处方提交成功");

            Intent intent = new Intent(this.mContext, OrderListActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            Intent intent2 = new Intent();
            intent2.setAction(Intent.ACTION_MAIN);
            this.mContext.sendBroadcast(intent2);
            finish();
            ActivityTracker
                    .getInstance()
                    .finishAllExcept(MainActivity.class,OrderListActivity.class);
            StoragePaths.loginRequired = false;


        }
    }
    private ImageView iconImage;
    private ImageView extraIconImage;
    private EditText noteEdit;
    private PatientInfEntity patientInf;
    private PresentPartyPrescriptionAdapter mainPartyAdapter;
    private PresentPartyPrescriptionAdapter extraPartyAdapter;
    private PresentPartyPrescriptionAdapter otherPartyAdapter;
    private TextView infoText;
    private DiagnosisAdapter diagnosisAdapter;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> mainPartyItems;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> extraPartyItems;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> otherPartyItems;
    private RecyclerView partyRecycler;
    private RecyclerView extraRecycler;
    private String ImageBase64 = "";
    private String priceStr = "";
    private boolean imageClicked;
    private Handler mHandler;

    @Override
    protected void doGetErrorData(String str) {
        // Shows the error message after the base handling.
        super.doGetErrorData(str);
        ToastUtils2.show(str);
    }

    @Override
    protected void getDataError(String str) {
        // Shows the failure message after the base handling.
        super.getDataError(str);
        ToastUtils2.show(str);
    }

    @Override
    protected void initView() {
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registers for prescription events before anything can post one.
            EventBus.getDefault().register(this);
        }
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        loadingHelper = new MedicinalPriceDao(this);
        // Views, prescription list and listeners must exist before drafts fill them.
        findViews();
        doseLabel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 删除线
        setupPrescriptionRecycler();
        setupListeners();
        try {
            if (MainActivity.doctorInfo.getReturnFlag() != null) {
                if (YesAndNo.no.getChName().equals(MainActivity.doctorInfo.getReturnFlag())) {
                    returnFlagCheckBox.setChecked(false);
                } else {
                    returnFlagCheckBox.setChecked(true);
                }
            }
        } catch (Exception e) {
        }

        // A stored percent replaces the base percent and its display text.
        if ((int) PreferenceHelper.getPreference(mContext, PreferenceHelper.auxiliaryPrescriptionKey, 0) != 0) {
            basePercent = (int) PreferenceHelper.getPreference(mContext, PreferenceHelper.auxiliaryPrescriptionKey, 0);
            defaultPercentText = "基础药费的" + basePercent + "%";
        }
        if (MainActivity.doctorInfo != null) {
            priceEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            priceText.setText("¥".concat(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice())));
        }

        // The preselected patient and mode are read before the option lists, which depend on the
        // mode.
        patientInf = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
        patientInfo = patientInf;
        showMode = getIntent().getStringExtra("isShowLocal");
        initOptionViews();
        // 只允许输入字母、汉字和数字
        InputFilter filter = new InputFilter() {
            // Drops input containing anything but letters, digits and CJK ideographs: pasting
            // "张-三" inserts nothing.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = "[^a-zA-Z\\u4E00-\\u9FA50-9]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) return "";
                else return null;
            }
        };
        nameEdit.setFilters(new InputFilter[]{filter});

        // Each mode chooses the draft key; "wecar" also switches the order endpoint and handle
        // status.
        if ("wecar".equals(showMode)) {
            basicInfoLayout.setVisibility(View.GONE);
            recordCreateUrl = "https://app.herbal-clinic.example:8443/api/record/create";
            cacheKey = PreferenceHelper.getPreference(mContext, "uid", "")
                    + PreferenceHelper.weCarOpenAppointFzKey;
            orderData.setHandleStatus("wechat");
        } else if ("old".equals(showMode)) {
            // "old" mode needs a preselected patient for its member-keyed draft.
            cacheKey = PreferenceHelper.getPreference(mContext, "uid", "")
                    + PreferenceHelper.onlineOpenAppointFzKey + patientInf.getMemberNo();
            fillPatientInfo();
        } else if ("Show".equals(showMode)) {
            cacheKey = PreferenceHelper.getPreference(mContext, "uid", "")
                    + PreferenceHelper.onlineOpenAppointFzKey;

        } else {
            cacheKey = PreferenceHelper.getPreference(mContext, "uid", "")
                    + PreferenceHelper.onlineOpenAppointFzKey;
        }

        // 请求医生忌食表
        HttpParams params = new HttpParams();
        // Requests the doctor's diet taboo list.
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.herbal-clinic.example:8443/api/doctor/allDiets", params,
                MedicineAvoidsResponse.class, true, null);

        // 图片
        imageUrls = new ArrayList<String>();
        hiddenurls = imageUrls;   // the picture list under its second name
        // The picture list starts with the add and example markers.
        imageUrls.add("添加");
        imageUrls.add("示例");
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecycler.setItemAnimator(new DefaultItemAnimator());
        imageAdapter = new EditablePictureAdapter(imageUrls);
        imageRecycler.setAdapter(imageAdapter);

        imageAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                // The add marker checks certification and the eight-picture limit before choosing
                // a source.
                if ("添加".equals(imageUrls.get(position))) {
                    // 添加图片逻辑
                    imageClicked = false;
                    isClickImg = false;
                    KeyboardUtils.hideCurrentKeyboard(AuxiliaryDiagnosisPrescriptionActivity.this);
                    if (AuthUtils.needsCertification(MainActivity.doctorInfo, AuxiliaryDiagnosisPrescriptionActivity.this)) {
                        return;
                    }
                    if (imageUrls.size() == 10) {
                        ToastUtils2.show("最多支持八张图片");
                        return;
                    }
                    pendingImageType = 0;
                    showChoosePicDialog();
                } else if ("示例".equals(imageUrls.get(position))){
                    Intent intent = new Intent(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                } else {
                    // Other items open the viewer without the markers; positions still match
                    // because the markers are last.
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.addAll(imageUrls);
                    arrayList.remove("添加");
                    arrayList.remove("示例");
                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", arrayList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {
                // Removing from a full list puts the add marker back before the example marker:
                // eight URLs minus one gives seven and a count of 7; only markers left hides the
                // count.
                imageUrls.remove(position);
                // 判断是否含有"添加"字段
                boolean flag = false;
                Iterator<String> iterator = imageUrls.iterator();
                while (iterator.hasNext()) {
                    String str = iterator.next();
                    if (str.equals("添加")) {
                        flag = true;
                    }
                }

                // 没有"添加"时，把它插回到最后一项之前
                if (!flag) {
                    imageCountText.setText("(" + (imageUrls.size() - 1) + "/8)");
                    imageUrls.add(imageUrls.size() - 1, "添加");
                } else {
                    imageCountText.setText("(" + (imageUrls.size() - 2) + "/8)");
                }
                if (imageUrls.size() == 2) {
                    imageCountText.setVisibility(View.GONE);
                }
                imageAdapter.notifyDataSetChanged();
            }
        });
        // The draft is loaded last because it fills every part built above.
        loadCachedData();
        // Fetching pharmacies starts the fee and price chain.
        handler.sendEmptyMessage(1);
    }
    private ImageView tabImg;
    private TextView tabsText;
    private TextView imageTipText;
    private long lastTime;
    private List<String> hiddenurls;
    private String isShowLocal;
    private TextView expressLabel;
    private TextView skipVoucherText;
    private TextView voucherText;
    private TextView detailText;
    private TextView wechatMoneyText1;
    private TextView feeTitleText;
    private TextView discountText;
    private TextView imageStateView;
    private TextView noteText;
    private TextView noVoucherImg;
    private TextView invoiceText;
    /**
     * Set while a new inquiry is parsed and cleared when one is viewed.
     */
    private boolean quickControl = false;
    private String createRecordUrl = "https://app.clinic.example:8443/api/record/create";
    private ClassicalOrderResponse.DataBean.SickStateBean recordImg = new ClassicalOrderResponse.DataBean.SickStateBean();
    /**
     * Its initializer runs after orderData's because it is declared later, so both names refer to
     * the order being built.
     */
    private ClassicalOrderResponse.DataBean recordBean = orderData;   // the order under its second name
    private String getMemberNo = "";

    // 上传图像集合
    private List<LocalMedia> localImgList = new ArrayList<>();
    private List<LocalMedia> select = new ArrayList<>();

    private String eyeImgUrl = "";
    private String tongueImgUrl = "";
    private String[] storagePermissionArray = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private VoucherResponse.DataBean voucherBean;
    private String voucherNo;
    /**
     * Syndrome names gathered from inquiry answers; they are not cleared between results.
     */
    private List<String> yangmingList = new ArrayList<>(), lunarList = new ArrayList<>(), epitopeList = new ArrayList<>();
    private int baseDiagnosisService;
    private String recordKey;
    private boolean isClickImg;
    private List<String> tagList;
    private int diagnosticPosition;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches screen results by request code.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Account choice: marks a person as picked so a later lookup keeps these fields, then
            // fills them.
            case 66:
                if (data != null && data.getSerializableExtra("account") != null) {
                    PreferenceHelper.putPreference(this, "seeting_the_man", "看诊人");
                    AccountSelectRespone.DataBean dataBean = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                    String name = dataBean.getName();
                    int ageMonth = dataBean.getAgeMonth();
                    Sex sex = dataBean.getSex();
                    if (dataBean.getSex() == null) {
                        sexEdit.setText("未知");
                    } else {
                        sexEdit.setText(sex.getChName());
                    }
                    nameEdit.setText(name);

                    if (ageMonth == 0) {
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    } else if (ageMonth <= 24) {
                        ageUnitText.setText("月");
                        ageEdit.setText("" + ageMonth);
                    } else {
                        ageUnitText.setText("岁");
                        if (ageMonth % 12 == 0) {
                            ageEdit.setText("" + ageMonth / 12);
                        } else {
                            ageEdit.setText("" + (ageMonth / 12 + 1));
                        }
                    }

                    heightEdit.setText(dataBean.getHeight());
                    weightEdit.setText(dataBean.getWeight());
                    allergyEdit.setText(dataBean.getAllergic());
                    pastSickEdit.setText(dataBean.getPastSick());

                    recordBean.setMemberName(name);
                    recordBean.setAgeMonth(ageMonth);
                    recordBean.setMemberSex(sex);
                    if(!TextUtils.isEmpty(dataBean.getId())){
                        recordBean.setRelativeId(Integer.parseInt(dataBean.getId()));
                    }

                }
                break;
            // New inquiry answers: asks the server for the four-syndrome and shows the answers.
            case 10001:
                if (data != null) {
                    HttpParams params = new HttpParams();
                    templateId = data.getStringExtra("templateId");
                    if (!TextUtils.isEmpty(templateId)) {
                        params.put("templateId", templateId);
                    }
                    answer = data.getStringExtra("answer");
                    params.put("answer", answer);
                    if (!TextUtils.isEmpty(memberNo)) {
                        params.put("memberNo", memberNo);
                        params.put("name", nameEdit.getText().toString());
                    }
                    quickControl = true;
                    getDataFromServer("https://app.clinic.example:8443/api/inquiry/addGetSz", params,
                            AuxiDegreeResponse.class, true, null);
                    if (!TextUtils.isEmpty(answer)) {
                        showInquiry(answer);
                    }
                    // Every option relation is split on commas into the three symptom lists.
                    SystemInterrogationDetails bean = JsonUtils.fromJson(answer, SystemInterrogationDetails.class);
                    for (SystemInterrogationDetails.InquiryListBean inquiry : bean.inquiryList) {
                        List<SystemInterrogationDetails.InquiryListBean.ClassListBean> classList = inquiry.classList;
                        for (SystemInterrogationDetails.InquiryListBean.ClassListBean classBean :
                                classList) {
                            List<SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean> itemOptions = classBean.itemOptions;
                            if (itemOptions != null) {
                                for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean option : itemOptions) {
                                    SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean.bzRelationBean relation = option.bzRelation;
                                    if (relation != null) {

                                        if (relation.lunar != null) {
                                            if (!relation.lunar.contains(",")) {
                                                lunarList.add(relation.lunar);
                                            } else {
                                                String[] split = relation.lunar.split(",");
                                                for (String value : split) {
                                                    lunarList.add(value);
                                                }
                                            }
                                        }

                                        if (relation.surface != null) {
                                            if (!relation.surface.contains(",")) {
                                                epitopeList.add(relation.surface);
                                            } else {
                                                String[] split = relation.surface.split(",");
                                                for (String value : split) {
                                                    epitopeList.add(value);
                                                }
                                            }
                                        }

                                        if (relation.yangming != null) {
                                            if (!relation.yangming.contains(",")) {
                                                yangmingList.add(relation.yangming);
                                            } else {
                                                String[] split = relation.yangming.split(",");
                                                for (String value : split) {
                                                    yangmingList.add(value);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 阳明证
                    for (int i = 0; i < yangmingItems.size(); i++) {
                        // Each list is reset, matched without "(轻)", and made view-only.
                        yangmingItems.get(i).setSelected(false);
                        yangmingItems.get(i).setHighlighted(false);
                    }
                    if (yangmingList != null && yangmingList.size() > 0) {
                        if (yangmingList.size() > 0) {
                            for (String item : yangmingList) {
                                if (item.contains("(轻)")) {
                                    item = item.replace("(轻)", "");
                                }
                                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem typeItem : yangmingItems) {
                                    if (item.equals(typeItem.getName())) {
                                        typeItem.setSelected(true);
                                    }
                                }
                            }
                            yangmingAdapter.setSelectMode("查看");
                            yangmingAdapter.notifyDataSetChanged();
                        }
                    }

                    for (int i = 0; i < lunarItems.size(); i++) {
                        lunarItems.get(i).setSelected(false);
                        lunarItems.get(i).setHighlighted(false);
                    }
                    if (lunarList != null && lunarList.size() > 0) {
                        if (lunarList.size() > 0) {
                            for (String item : lunarList) {
                                if (item.contains("(轻)")) {
                                    item = item.replace("(轻)", "");
                                }
                                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem typeItem : lunarItems) {
                                    if (item.equals(typeItem.getName())) {
                                        typeItem.setSelected(true);
                                    }
                                }
                            }
                            lunarAdapter.setSelectMode("查看");
                            lunarAdapter.notifyDataSetChanged();
                        }
                    }

                    for (int i = 0; i < epitopeItems.size(); i++) {
                        epitopeItems.get(i).setSelected(false);
                        epitopeItems.get(i).setHighlighted(false);
                    }
                    if (epitopeList != null && epitopeList.size() > 0) {
                        if (epitopeList.size() > 0) {
                            for (String item : epitopeList) {
                                if (item.contains("(轻)")) {
                                    item = item.replace("(轻)", "");
                                }
                                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem typeItem : epitopeItems) {
                                    if (item.equals(typeItem.getName())) {
                                        typeItem.setSelected(true);
                                    }
                                }
                            }
                            epitopeAdapter.setSelectMode("查看");
                            epitopeAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // Permission screen result: reopens the source choice when granted.
            case 7534:
                if (permissionHelper.checkPermissions(mContext, storagePermissionArray)) {
                    showChoosePicDialog();
                }
                break;
            // Picker result: eyelid pictures go to recognition, grid pictures are uploaded
            // starting with the first file.
            case 188:
                if (resultCode == RESULT_OK) {
                    if (isClickImg) {
                        try {
                            select = PictureSelector.obtainMultipleResult(data);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri uri = Uri.parse(select.get(0).getPath());
                                String[] proj = {MediaStore.Images.Media.DATA};
                                //好像是android多媒体数据库的封装接口，具体的看Android文档
                                Cursor cursor = managedQuery(uri, proj, null, null, null);
                                //按我个人理解 这个是获得用户选择的图片的索引值
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                //将光标移至开头 ，这个很重要，不小心很容易引起越界
                                cursor.moveToFirst();
                                //最后根据索引值获取图片路径
                                String path = cursor.getString(column_index);
                                File f = new Compressor(mContext).compressToFile(new File(path));
                                uploadForRecognition(f, "https://app.clinic.example:8443/api/doctor/picture/eyelidImage");
                            } else {
                                File f = new Compressor(mContext).compressToFile(new File(select.get(0).getPath()));
                                uploadForRecognition(f, "https://app.clinic.example:8443/api/doctor/picture/eyelidImage");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils2.showToast("图片处理失败，请重新选择");
                        }
                    } else {
                        localImgList = PictureSelector.obtainMultipleResult(data);
                        if (localImgList.size() > 0) {
                            pageType = 0;
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    Uri uri = Uri.parse(localImgList.get(0).getPath());
                                    String[] proj = {MediaStore.Images.Media.DATA};
                                    //好像是android多媒体数据库的封装接口，具体的看Android文档
                                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                                    //按我个人理解 这个是获得用户选择的图片的索引值
                                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    //将光标移至开头 ，这个很重要，不小心很容易引起越界
                                    cursor.moveToFirst();
                                    //最后根据索引值获取图片路径
                                    String path = cursor.getString(column_index);
                                    File f = new Compressor(mContext).compressToFile(new File(path));
                                    uploadFile("https://app.clinic.example:8443/api/file/upload", f);
                                } else {
                                    File f = new Compressor(mContext).compressToFile(new File(localImgList.get(0).getPath()));
                                    uploadFile("https://app.clinic.example:8443/api/file/upload", f);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils2.showToast("图片处理失败，请重新选择");
                            }
                        }
                    }
                }
                break;
            // Viewed inquiry: loads its patient, answers and pictures, then parses it with message
            // 2.
            case 10002:
                quickControl = false;
                if (data != null) {
                    isShowLocal = data.getStringExtra("isShowLocal");
                    patientInf = (PatientInfEntity) data.getSerializableExtra("patientInf");
                    patientInfo = patientInf;
                    memberNo = patientInf.getMemberNo();
                    finishedFlag = true;
                    HttpParams params = new HttpParams();
                    params.put("memberNo", memberNo);
                    getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo", params,
                            ReservationResponse.class, true, null);
                    if (!TextUtils.isEmpty(data.getStringExtra("bewrite"))) {
                        ageEdit2.setText(data.getStringExtra("bewrite"));
                    }
                    fillPatientInfo();
                    if (data.getStringExtra("allergy") != null) {
                        allergyEdit.setText(data.getStringExtra("allergy"));
                    }
                    if (data.getStringExtra("answer") != null && data.getStringExtra("answer") != null && !data.getStringExtra("answer").equals("")) {
                        showInquiry(data.getStringExtra("answer"));
                    }

                    if (data.getStringExtra("height") != null) {
                        heightEdit.setText(data.getStringExtra("height"));
                    }

                    if (data.getStringExtra("weight") != null) {
                        weightEdit.setText(data.getStringExtra("weight"));
                    }

                    if (data.getStringExtra("pastSick") != null) {
                        pastSickEdit.setText(data.getStringExtra("pastSick"));
                    }

                    if (data.getStringExtra("url") != null) {
                        String url = data.getStringExtra("url");
                        if (url != null && !url.equals("")) {
                            // when the list cannot be built, the whole value is kept as one url
                            try {
                                try {
                                    if (hiddenurls != null && hiddenurls.size() > 0) {
                                        hiddenurls.clear();
                                    }
                                    String[] split = url.split(",");
                                    List<String> li = Arrays.asList(split);
                                    hiddenurls.addAll(li);
                                    imageStateView.setText("(" + hiddenurls.size() + "/8)");
                                    if(hiddenurls.size()!=8){
                                        hiddenurls.add("添加");
                                    }
                                    hiddenurls.add("示例");
                                } catch (Exception e) {
                                    hiddenurls.add(url);
                                }
                                imageTipText.setVisibility(View.VISIBLE);
                                clearIcon.setVisibility(View.VISIBLE);
                            } catch (Exception ee) {
                                hiddenurls.add(url);
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        hiddenurls.clear();
                        hiddenurls.add("添加");
                        hiddenurls.add("示例");
                        imageAdapter.notifyDataSetChanged();
                    }

                    if (!TextUtils.isEmpty(data.getStringExtra("eyeimg"))) {
                        MedicineUtils.loadImage(eyeImageView, data.getStringExtra("eyeimg"));
                        eyeImageUrl = data.getStringExtra("eyeimg");
                        addIcon.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(data.getStringExtra("tongueImg"))) {
                        MedicineUtils.loadImage(tongueImageView, data.getStringExtra("tongueImg"));
                        tongueImageUrl = data.getStringExtra("tongueImg");
                        sickState.setTongueImg(tongueImageUrl);
                        backImage.setVisibility(View.VISIBLE);
                    }

                    if (data.getIntExtra("inquiryId", 0) != 0) {
                        recordBean.setInquiryId(data.getIntExtra("inquiryId", 0));
                    }
                    inquiryId = recordBean.getInquiryId();

                    handler.sendEmptyMessage(2);

                    List<String> yangmingList2 = (List<String>) data.getSerializableExtra("YangmingList");
                    if (yangmingList2 != null) {
                        if (yangmingList2.size() > 0) {
                            for (String item : yangmingList2) {
                                if (item.contains("(轻)")) {
                                    item = item.replace("(轻)", "");
                                }
                                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem typeItem : yangmingItems) {
                                    if (item.equals(typeItem.getName())) {
                                        typeItem.setSelected(true);
                                        typeItem.setHighlighted(false);
                                    }
                                }
                            }
                            yangmingAdapter.setSelectMode("查看");
                            yangmingAdapter.notifyDataSetChanged();

                        }
                    }

                    List<String> lunarList2 = (List<String>) data.getSerializableExtra("lunarList");
                    if (lunarList2 != null) {
                        if (lunarList2.size() > 0) {
                            for (String item : lunarList2) {
                                if (item.contains("(轻)")) {
                                    item = item.replace("(轻)", "");
                                }
                                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem typeItem : lunarItems) {
                                    if (item.equals(typeItem.getName())) {
                                        typeItem.setSelected(true);
                                        typeItem.setHighlighted(false);
                                    }
                                }
                            }
                            lunarAdapter.setSelectMode("查看");
                            lunarAdapter.notifyDataSetChanged();
                        }
                    }

                    List<String> epitopeList2 = (List<String>) data.getSerializableExtra("epitopeList");
                    if (epitopeList2 != null) {
                        if (epitopeList2.size() > 0) {
                            for (String item : epitopeList2) {
                                if (item.contains("(轻)")) {
                                    item = item.replace("(轻)", "");
                                }
                                for (com.misarel.android.view.home.presentparty.MedicinalTypeItem typeItem : epitopeItems) {
                                    if (item.equals(typeItem.getName())) {
                                        typeItem.setSelected(true);
                                        typeItem.setHighlighted(false);
                                    }
                                }
                            }
                            epitopeAdapter.setSelectMode("查看");
                            epitopeAdapter.notifyDataSetChanged();
                        }
                    }
                    StoragePaths.loginRequired = true;
                    diagnosisDetailAdapter.setViewMode("看诊详情");
                    diagnosisDetailAdapter.notifyDataSetChanged();
                }
                break;
            // Service fee screen result: percent and flat-rate switch, then repricing.
            case 11111:
                if (resultCode == RESULT_OK) {
                    if (!TextUtils.isEmpty(data.getStringExtra("diagnosisSrevice"))) {
                        // The last character of the extra is dropped before parsing, so a number
                        // followed by one unit character parses to that number: "5%" makes the fee
                        // 5% of the medicines. Anything else left over makes parseInt throw.
                        basePercent = Integer.parseInt(data.getStringExtra("diagnosisSrevice").substring(0, data.getStringExtra("diagnosisSrevice").length() - 1));
                    }
                    isFlatRate = data.getBooleanExtra("isoff", false);
                    if (!isFlatRate) {
                        diagnosisServiceEdit.setText("开启");
                        diagnosisServiceEdit.setTextColor(getResources().getColor(R.color.black3));
                    } else {
                        diagnosisServiceEdit.setText("关闭");
                        diagnosisServiceEdit.setTextColor(getResources().getColor(R.color.IndicatorSeekBar_right));
                    }
                    recalculatePrices();
                }
                break;
            // Import result: the tongue picture, eyelid picture for recognition, or grid pictures
            // at the front.
            case 20020:
                if (resultCode == RESULT_OK) {
                    List<String> imgList = (List<String>) data.getSerializableExtra("imglist");
                    if (pendingImageType == 1) {
                        if (imgList != null) {
                            backImage.setVisibility(View.VISIBLE);
                            sickState.setTongueImg(imgList.get(0));
                            MedicineUtils.loadImage(tongueImageView, imgList.get(0));
                        }
                    } else if (pendingImageType == 2) {
                        eyeImageUrl = imgList.get(0);
                        handler.sendEmptyMessage(5);
                    } else {
                        if (imgList != null) {
                            for (int i = 0; i < imgList.size(); i++) {
                                hiddenurls.add(i, imgList.get(i));
                            }

                            imageStateView.setVisibility(View.VISIBLE);

                            if (hiddenurls.size() == 10) {
                                hiddenurls.remove("添加");
                                imageStateView.setText("(" + (hiddenurls.size() - 1) + "/8)");
                            } else {
                                imageStateView.setText("(" + (hiddenurls.size() - 2) + "/8)");
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // Pharmacy result: new partner and name, voucher cleared; fees and prices are
            // requested even when cancelled.
            case 10: {
                if (resultCode == RESULT_OK) {
                    partnerNo = data.getStringExtra("partnerNo");
                    areaType = data.getStringExtra("type");
                    String name = data.getStringExtra("name");

                    tabsText.setText(name);
                    if (!TextUtils.isEmpty(data.getStringExtra("label"))) {
                        MedicineUtils.loadImage(tabImg, data.getStringExtra("label"));
                    } else {
                        tabImg.setVisibility(View.GONE);
                    }
                    for (MedicineListBean.DataBean bean : medicineList2) {
                        if (bean.getPartnerNo().equals(partnerNo)) {
                            recordBean.setPartnerName(bean.getPartnerName());
                        }
                    }

                    voucherBean = null;
                    expressLabel.setVisibility(View.VISIBLE);
                    voucherText.setText("");
                    skipVoucherText.setVisibility(View.GONE);
                    noVoucherImg.setVisibility(View.VISIBLE);
                    discountText.setText("¥0.00");
                    invoiceText.setVisibility(View.GONE);
                    voucherMoney = 0;
                    voucherNo = "";

                    recordBean.setVoucherMoney(0);
                    recordBean.setVoucherId(-1);
                    selectedVoucher = null;
                    orderData.setVoucherMoney(0);
                    orderData.setVoucherId(-1);
                }

                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("shopNo", partnerNo);
                getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params,
                        PrescriptionKindsMoneyResponse.class, true, null);

                loadVouchersAndPrices(partnerNo);
                break;
            }
            // Patient picked from the user list: fills the form and fetches history for the
            // member.
            case 33: {
                UserListResponse.DataBean.RowsBean rowsBean = data != null
                        ? (UserListResponse.DataBean.RowsBean) data.getSerializableExtra("userInf") : null;
                if (data != null && rowsBean != null) {
                    patientInf = new PatientInfEntity(rowsBean.getMobileNo(), rowsBean.getMemberName(), rowsBean.getSex(), rowsBean.getHeight(), rowsBean.getWeight(), rowsBean.getMemberNo(), "saoyisao", rowsBean.getAgeMonth(), rowsBean.getRelativeId(), rowsBean.getUnionId(), rowsBean.getIsSet(), rowsBean.getPastSick(), rowsBean.getAllergic());
                    PreferenceHelper.putPreference(this, "seeting_the_man", "");
                    // In "Show" mode the patient's draft is loaded, following a "yh" key once, or
                    // the fee is reset.
                    if ("Show".equals(isShowLocal)) {
                        recordKey = PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineOpenAppointFzKey
                                + patientInf.getMemberNo();
                        String record = (String) PreferenceHelper.getPreference(mContext, recordKey, "");
                        if (!"".equals(record) && record != null) {
                            if (record.contains(PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineOpenAppointFzKey + "yh")) {
                                record = (String) PreferenceHelper.getPreference(mContext, record, "");
                            }
                            resetForm();
                            fillRecordWithoutImages(JsonUtils.fromJson(record, ClassicalOrderResponse.DataBean.class));
                            HttpParams params = new HttpParams();
                            // memberNo here is the cached record's, as fillRecordWithoutImages
                            // sets it; it is updated from patientInf further down.
                            params.put("memberNo", memberNo);
                            getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo", params,
                                    ReservationResponse.class, true, null);
                        } else {
                            // 无缓存
                            priceEdit.setFocusable(true);
                            priceEdit.setFocusableInTouchMode(true);
                            priceEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
                            diagnosisMoneyTitleText.setText("补充诊金");
                            feeTitleText.setText("补充诊金");
                            recordBean.setInquiryPrice(0);
                            recordBean.setInquiryNo("");
                            recordBean.setChannelType("saoyisao");
                            float reservationPrice = MainActivity.doctorInfo.getReservationPrice();
                            inquiryPrice = reservationPrice;
                            if (reservationPrice / 100f > 2000f) {
                                wechatMoneyText1.setText("¥".concat(MedicineUtils.formatCentsToYuan(200000)));
                            } else {
                                wechatMoneyText1.setText("¥".concat(MedicineUtils.formatFloatCents(reservationPrice)));
                            }
                            recalculatePrices();
                        }
                    }
                    if (TextUtils.isEmpty(patientInf.getPhone())) {
                        recordBean.setGetUserInfo(true);
                    }
                    phoneEdit.setText(patientInf.getPhone());
                    nameEdit.setText(patientInf.getName());
                    if(patientInf.getSex()!=null){
                        sexEdit.setText(patientInf.getSex().getChName());
                    }
                    if(patientInf.getAgeMonth()==0){
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    }else if(patientInf.getAgeMonth()<=24){
                        ageUnitText.setText("月");
                        ageEdit.setText(""+patientInf.getAgeMonth());
                    }else{
                        ageUnitText.setText("岁");
                        if(patientInf.getAgeMonth()%12==0){
                            ageEdit.setText(""+ patientInf.getAgeMonth()/12);
                        }else{
                            ageEdit.setText(""+ (patientInf.getAgeMonth()/12+1));
                        }
                    }
                    if(!TextUtils.isEmpty(patientInf.getHeight())){
                        heightEdit.setText(patientInf.getHeight());
                    }
                    if(!TextUtils.isEmpty(patientInf.getWeight())){
                        weightEdit.setText(patientInf.getWeight());
                    }
                    recordBean.setRelativeId(patientInf.getRelativeId());
                    if(!TextUtils.isEmpty(patientInf.getAllergic())){
                        allergyEdit.setText(patientInf.getAllergic());
                    }else {
                        allergyEdit.setText("");
                    }
                    if(!TextUtils.isEmpty(patientInf.getPastSick())){
                        pastSickEdit.setText(patientInf.getPastSick());
                    }else {
                        pastSickEdit.setText("");
                    }
                    memberNo = patientInf.getMemberNo();
                    recordBean.setMemberNo(memberNo);
                }
                if (!TextUtils.isEmpty(memberNo)) {
                    HttpParams paramsAA = new HttpParams();
                    paramsAA.put("memberNo", memberNo);
                    paramsAA.put("type", "classics");
                    getDataFromServer("https://app.clinic.example:8443/api/fy/getFyInquiryAll", paramsAA,
                            FyInquiryAllBean.class, true, null);
                }
                break;
            }
        }
    }
    private TextView et_diagnosis_srevice, tv_historical_visit_more;
    private ImageView iv_show;
    /**
     * Request code of the service fee screen.
     */
    private static final int DIAG_MENU_REQ = 11111;
    private MedicinalTypeAdapter MedicinalTypeAdapter;
    private boolean isOff;
    private List<MedicinalTypeItem> mListSix;
    private List<MedicinalTypeItem> mListSix1;
    /**
     * Request codes of the pharmacy and account screens.
     */
    private static final int CHANGE_APPOINTMENT = 10, CHANGE_PATIENT_TYPE = 66;
    private PresentPartyHelper presentPartyManager;
    private TextView tvPrescriptionNum;
    private TextView tvPrescriptionLable;
    private TextView commonSickTv;
    private Map<String, SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean.bzRelationBean> map;
    private List<FyInquiryAllBean.Data> mlist = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.SickStateBean SickStateBean = new ClassicalOrderResponse.DataBean.SickStateBean();
    private PatientInfEntity inf;
    private List<VoucherResponse.DataBean> vo = new ArrayList<>();
    private boolean isOpen = false;
    private boolean isReturn;
    private List<TabooBean> mTaboo = new ArrayList<>();
    private ClassicalOrderResponse.DataBean ClassicalOrder = new ClassicalOrderResponse.DataBean();
    /**
     * Total in cents including service and processing fees, kept for the detail screen and
     * masking.
     */
    private float medicinesMoney = 0.0F;
    private Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> Map;

    private List<MedicineListBean.DataBean> list2;

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // The keyboard is hidden even for clicks the 500 ms check ignores.
        KeyboardUtils.hideCurrentKeyboard(this); // 隐藏键盘
        if (System.currentTimeMillis() - lastClickTime < 500L) {
            return;// 屏蔽二次点击 设置两次点击的最小时间间隔为500毫秒
        }
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            // Add-prescription button: runs the search.
            case R.id.addPrescription: // 添加处方
                submitPrescriptionRequest();
                break;

            case R.id.iv_fragment_present_user: // 患者信息扩充
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    presentPartyUserImage.setImageResource(R.mipmap.fragment_present_user_down);
                    bottomLayout.setVisibility(View.GONE);
                    return;
                }
                presentPartyUserImage.setImageResource(R.mipmap.fragment_present_user_up);
                bottomLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.cb_follow_up_list:// 清空输入
                followUpEditText.setText("");
                KeyboardUtils.hideKeyboardFromView(followUpEditText, mContext);
                break;

            // Toggles between two rows and all rows.
            case R.id.tv_historical_visit_more: // 查看问诊历史记录展开或者收回
                if (tv_historical_visit_more.getText().toString().trim().equals("展开")) {
                    diagnosisDetailAdapter.setVisibleCount(inquiryDataList.size());
                    tv_historical_visit_more.setText("收起");
                } else {
                    diagnosisDetailAdapter.setVisibleCount(2);
                    tv_historical_visit_more.setText("展开");
                }
                diagnosisDetailAdapter.notifyDataSetChanged();
                break;

            // Eyelid picture: browse it, or choose one.
            case R.id.iv_diagnosis_img: // 获取诊断照片
                isClickImg = true;
                if (addIcon.getVisibility() == View.VISIBLE) {
                    ArrayList<String> drawImgList = new ArrayList<>();
                    drawImgList.add(eyeImageUrl);
                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", drawImgList);
                    startActivity(intent);
                } else {
                    pendingImageType = 2;
                    showChoosePicDialog();
                }
                break;

            // Deleting the eyelid picture clears the grade too.
            case R.id.iv_diagnosis_img1_delete: // 删除诊断照片
                eyeImageUrl = "";
                dosageLevel = 0;
                dosageSeekBar.setProgress(-1.0F);
                eyeImageView.setImageResource(R.mipmap.upload_pic);
                diagnosisImgNameView.setText("");
                diagnosisImgHintView.setVisibility(View.INVISIBLE);
                addIcon.setVisibility(View.GONE);
                break;

            // Drug visibility: the picked text maps to "1", "2" or "3".
            case R.id.ll_not_show_medicine: // 选择药材可见方式
                List<String> downs = new ArrayList<>();
                downs.add("药材名、克数均可见");
                downs.add("药材名可见、克数不可见");
                downs.add("药材名、克数均不可见");
                DialogUtils.showBottomContentDialog(AuxiliaryDiagnosisPrescriptionActivity.this, "服务费", downs, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onItemSelect(Dialog dialog, int pos) {

                    }

                    @Override
                    public void onConfirmSelect(Dialog dialog, String s) {
                        publicSettingView.setText(s);
                        if ("药材名、克数均可见".equals(s)) {
                            orderData.setIsPublic("1");
                        } else if ("药材名可见、克数不可见".equals(s)) {
                            orderData.setIsPublic("2");
                        } else if ("药材名、克数均不可见".equals(s)) {
                            orderData.setIsPublic("3");
                        }
                        dialog.dismiss();
                    }
                });
                break;
            // Tongue picture: browse it, or choose one.
            case R.id.iv_tongue_img: // 获取舌苔照片
                isClickImg = false;
                if (backImage.getVisibility() == View.VISIBLE) {
                    ArrayList<String> drawImgList = new ArrayList<>();
                    drawImgList.add(tongueImageUrl);
                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", drawImgList);
                    startActivity(intent);
                } else {
                    pendingImageType = 1;
                    showChoosePicDialog();
                }
                break;

            case R.id.iv_tongue_img1: // 获取舌苔(示例)
                intent.setClass(mContext, PhotoInstanceActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_tongue_img1_delete: // 删除舌苔照片
                tongueImageUrl = "";
                backImage.setVisibility(View.GONE);
                countLabel.setVisibility(View.INVISIBLE);
                tongueImageView.setImageResource(R.mipmap.upload_pic);
                sickState.setTongueImg("");
                break;

            case R.id.tv_fuyong_day:
            case R.id.follow_up_list: {
                Intent intent = new Intent(mContext, FeedbackFormworkActivity.class);
                intent.putExtra("type", "see");
                startActivity(intent);
                break;
            }

            case R.id.iv_present_party_inquiry_list: // 问诊信息扩充
            case R.id.iv_present_party: // 问诊信息扩充
                if (inquiryRecyclerView.getVisibility() == View.VISIBLE) {
                    arrowImage.setImageResource(R.mipmap.present_party_up);
                    inquiryRecyclerView.setVisibility(View.GONE);
                    return;
                }
                arrowImage.setImageResource(R.mipmap.present_party_down);
                inquiryRecyclerView.setVisibility(View.VISIBLE);
                break;

            // Clearing the six disease returns to classical search.
            case R.id.tv_six_clear: // 清空已选六病
                liuBingDetailLabel.setText("");
                liuBingDetailLabel.setVisibility(View.GONE);
                liuBingLabel.setVisibility(View.GONE);
                basicSickInfo.setLiuBing(null);
                addPrescriptionButtonText.setText("获取处方");
                for (int i = 0; i < liuBingOptions.size(); i++) {
                    if (i == selectedIndex) {
                        liuBingOptions.get(i).setSelected(false);
                    }
                }
                meridianAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_select_account: // 选择患者支付信息
            case R.id.iv_account_icon: // 选择患者支付信息
                Intent intent1 = new Intent(AuxiliaryDiagnosisPrescriptionActivity.this, UserActivity.class);
                intent1.putExtra("userType", "开经方界面跳转");
                startActivityForResult(intent1, 33);
                break;

            // The service fee screen opens only when there is a medicine amount.
            case R.id.et_diagnosis_srevice: // 服务费设置
                if (serviceCount > 0) {
                    intent.setClass(this, DiseaseCourseMgeActivity.class);
                    intent.putExtra("serviceMoneys", packagingFee);
                    intent.putExtra("temporaryServiceMoneyNum", packagingFeeAlt);
                    intent.putExtra("serviceType", "dsf");
                    intent.putExtra("isOff", isOff);
                    intent.putExtra("areaType", areaType);
                    intent.putExtra("diagnosisSrevice", basePercent + "%");
                    intent.putExtra("discount", basePercent);
                    intent.putExtra("serviceList", (Serializable) serviceList);
                    startActivityForResult(intent, DIAG_MENU_REQ);
                }
                break;
            // The voucher dialog opens only when vouchers exist.
            case R.id.rl_voucher: // 选择代金券
                if (allVouchers.size() > 0) {
                    refreshVoucherList();
                    showVoucherDialog();
                }
                break;
            case R.id.et_use_medicine_discount: // 修改用药优惠
                if (discountDialog != null) {
                    discountDialog.show();
                } else {
                    ToastUtils2.showToast("暂无折扣可选");
                }
                break;

            case R.id.tv_age_type: // 选择年龄类型
                showAgeUnitDialog();
                break;

            case R.id.et_sex: // 选择性别
                showGenderDialog();
                break;

            case R.id.iv_specifications: // 规格
                Intent i = new Intent(mContext, SpecificationsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mapKind", (Serializable) kindsMoneyList);
                i.putExtras(bundle);
                startActivity(i);
                break;

            // Masks or shows the service fee.
            case R.id.iv_show: // 显示或隐藏金额
                if (priceVisible) {
                    priceVisible = false;
                    et_diagnosis_srevice.setText("****");
                    packagingFeeText.setText("****");
                    iv_show.setImageResource(R.drawable.icon_gone);
                } else {
                    priceVisible = true;
                    et_diagnosis_srevice.setText(defaultPercentText);
                    iv_show.setImageResource(R.drawable.icon_show);
                    if (medicinesMoney <= 0) {
                        packagingFeeText.setText("¥" + "0.00");
                    } else {
                        packagingFeeText.setText("¥" + MedicineUtils.formatCentsToYuan(packagingFee * 100));
                    }
                }
                break;

            // The detail screen gets medicine cost without fees.
            case R.id.iv_money_detail: // 费用明细
                intent.setClass(mContext, MoneyDetailActivity.class);
                intent.putExtra("medicinePrice", medicinesMoney - packagingFee * 100 - processingFee);
                intent.putExtra("serviceMoneyNum", packagingFee);
                intent.putExtra("serviceMoney", processingFee);
                startActivity(intent);
                break;

            case R.id.search_prescriptions: // 搜索处方
                isReturn = true;
                startActivity(new Intent(this, SearchTemplateActivity.class));
                break;

            // Submit button.
            case R.id.tv_commit_prescription: // 点击开方
                checkPrescriptions();
                break;

            // Add dialog: base formulas need a six disease; search opens the template screen.
            case R.id.tv_add_prescription: // 添加处方
                List<String> list = new ArrayList<>();
                list.add("获取方干");
                list.add("搜索经方");
                showDialog(new SelectDialog.OnItemSelectListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        if (pos == 0) {
                            if (!TextUtils.isEmpty(liuBingDetailLabel.getText().toString().trim())) {
                                submitPrescriptionRequest();
                            } else {
                                ToastUtils2.showToast("请选择六病");
                            }
                        } else if (pos == 1) {
                            isReturn = true;
                            startActivity(new Intent(AuxiliaryDiagnosisPrescriptionActivity.this, SearchTemplateActivity.class));
                        }
                    }
                }, list);
                break;

            // Uncertified doctors are diverted before patient selection.
            case R.id.tv_select_user: // 选择患者
                DoctorStatus statusX = MainActivity.doctorInfo.getStatusX();
                if (statusX != null) {
                    if ("未认证".equals(statusX.getChName())) {
                        if (AuthUtils.handleUncertified(MainActivity.doctorInfo, this)) {
                            return;
                        }
                        break;
                    }
                    Intent intent2 = new Intent(mContext, AccountSelectActivity.class);
                    intent2.putExtra("memberNo", memberNo);
                    startActivityForResult(intent2, CHANGE_PATIENT_TYPE);
                }
                break;

            // Pharmacy choice: handle types are joined, so [liquid, powder, honey] gives "liquid,
            // powder,honey", and pharmacies whose range contains it are offered, else all.
            case R.id.tv_select_pharmacy: { // 选择药房
                if (MainActivity.doctorInfo.getDoctorNo().equals(ClassicalOrder.getTeacherNo())) {
                    return;
                }
                Intent intent = new Intent();
                String handleType = "";
                for (int i1 = 0; i1 < prescriptions.size(); i1++) {
                    if (prescriptions.get(i1).getList() != null && prescriptions.get(i1).getList().size()>0){
                        medicineListMap.put("处方" + (i1 + 1), prescriptions.get(i1).getList());
                    }
                    if ((i1 == 0 || i1 == prescriptions.size() - 1)) {
                        if (prescriptions.get(i1).getHandleType() != null) {
                            if (TextUtils.isEmpty(handleType)) {
                                handleType = prescriptions.get(i1).getHandleType().toString();
                            } else {
                                handleType += "," + prescriptions.get(i1).getHandleType().toString();
                            }
                        }
                    } else {
                        if (prescriptions.get(i1).getHandleType() != null) {
                            handleType += ", " + prescriptions.get(i1).getHandleType().toString();
                        }
                    }
                }
                if (TextUtils.isEmpty(handleType)) {
                    handleType = "liquid";
                }
                List<MedicineListBean.DataBean> content = new ArrayList<>();
                for (MedicineListBean.DataBean dataBean : medicineList2) {
                    if (!TextUtils.isEmpty(dataBean.getHandleRange()) && dataBean.getHandleRange().contains(handleType)) {
                        content.add(dataBean);
                    }
                }
                intent.setClass(this, MedicineListActivity.class);
                intent.putExtra("areaNo", partnerNo);
                intent.putExtra("type", "");
                intent.putExtra("shopNo", MainActivity.doctorInfo.getCurrenWorkNo());
                if (content.size() > 0) {
                    intent.putExtra("pharmacy", (ArrayList<MedicineListBean.DataBean>) content);
                } else {
                    intent.putExtra("pharmacy", (Serializable) medicineList2);
                }
                intent.putExtra("medicineList", (Serializable) medicineListMap);
                startActivityForResult(intent, CHANGE_APPOINTMENT);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Unregisters from events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); // 解除绑定
    }
    private LinearLayout contentLayout;
    private TextView titleText;

    /**
     * Common CJK ideographs, 4E00 to 9FA5.
     */
    public boolean isChineseChar(char c) {
        return (c >= 0x4E00 && c <= 0x9FA5);
    }

    //接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RowsHolder rowsHolder) {
        // Received prescriptions replace the list unless a six disease is chosen or preservation
        // is set; a name already present is refused.
        if (rowsHolder.getRows() == null) return;
        if (TextUtils.isEmpty(basicSickInfo.getLiuBing()) && !preserveSelection) {
            prescriptions.clear();
            commonPrescriptionRows.clear();
        }
        if (commonPrescriptionRows != null) {
            for (int i = 0; i < commonPrescriptionRows.size(); i++) {
                if (commonPrescriptionRows.get(i).getPrescriptionName().equals(rowsHolder.getRows().get(0).getPrescriptionName())) {
                    ToastUtils2.show(commonPrescriptionRows.get(i).getPrescriptionName() + "已添加");
                    return;
                }
            }
        }
        commonPrescriptionRows.addAll(rowsHolder.getRows());
        for (CommonPrescriptionResponse.DataBean.RowsBean rowsBean : rowsHolder.getRows()) {
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
            prescriptionsBean.setSelfPId("" + rowsBean.getId());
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
            List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
            // Names of medicines without a catalogue id, to be marked as self-supplied
            String all = "";
            if (!TextUtils.isEmpty(rowsBean.getContent())) {
                List<MedicineItem> medicineItems = JsonUtils.parseList(rowsBean.getContent(), MedicineItem.class);
                if (medicineList != null) {
                    for (MedicineItem medicineItem : medicineItems) {
                        // Items with id 0 are self-supplied; the first catalogue match supplies
                        // price, limits and ratio.
                        if (medicineItem.getId() == 0) {
                            all = all + medicineItem.getMedicineName();
                        }
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                        for (GetAllMedicineResponse.DataBean dataBean : medicineList) {
                            if (dataBean.getId() == medicineItem.getId()) {
                                listBean.setPrice(dataBean.getPrice());
                                listBean.setHandle(dataBean.getHandle());
                                listBean.setOverSign(dataBean.getIs_over_sign());
                                listBean.setOverQuatity(dataBean.getOverquatity());
                                listBean.setOverTip(dataBean.getOverTip());
                                listBean.setReverseIds(dataBean.getReverseIds());
                                listBean.setRatio(dataBean.getRatio());
                                break;
                            }
                        }
                        listBean.setId(medicineItem.getId());
                        listBean.setMedicineName(medicineItem.getMedicineName());
                        listBean.setUnit(medicineItem.getUnit());
                        listBean.setMedicineNum(medicineItem.getMedicineNum());
                        list.add(listBean);
                    }
                }
            }
            prescriptionsBean.setList(list);
            if (!"".equals(all)) {
                prescriptionsBean.setTreatment(all + "自备");
            }
            prescriptions.add(prescriptionsBean);
        }
        addPrescriptionLayout.setVisibility(View.VISIBLE);
        // Refreshes from the catalogue and reprices.
        refreshPrescriptionMedicines();
        EventBus.getDefault().removeStickyEvent(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes through titleBackHandle.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            titleBackHandle();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to the helper.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning after sharing or paying finishes the flow.
        if (isSubmitting) {
            submitPrescription();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_auxiliary_diagnosis, R.string.title_auxiliary_diagnosis);
    }

    /**
     * 拍照跳转
     */
    @Override
    protected void showChooseCameraDialog() {
        // Single camera capture, returned as request 188.
        PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.createEngine())
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)    //是否预览图片
                .previewVideo(false)    //是否预览视频
                .enablePreviewAudio(false)  //是不是预览音频
                .isCamera(false) /*是否显示拍照按钮*/
                .enableCrop(false)  //是否裁剪
                .circleDimmedLayer(false)    //圆形裁剪
                .showCropFrame(false)
                .showCropGrid(false)
                .compress(false)
                .withAspectRatio(1, 1)
                .selectionMedia(localMediaList)
                .previewEggs(false)
                .minimumCompressSize(100)/*小于100kb的图片不压缩*/
                .isDragFrame(true)  //是否可拖动裁剪框(固定)
                .cropWH(1000, 800)
                .scaleEnabled(true)
                .forResult(188);
    }

    /**
     * 相册选择跳转
     */
    @Override
    protected void showChoosephotoDialog() {
        // Single album pick, returned as request 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.createEngine())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)    //是否预览图片
                .previewVideo(false)    //是否预览视频
                .enablePreviewAudio(false)  //是不是预览音频
                .isCamera(false) /*是否显示拍照按钮*/
                .isZoomAnim(false)//动画
                .enableCrop(false)  //是否裁剪
                .compress(false)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)    //圆形裁剪
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                /**保留已选可撤回图片*/
                .selectionMedia(localMediaList)
                .isDragFrame(false)  //是否可拖动裁剪框(固定)
                .cropWH(1000, 800)
                .scaleEnabled(false)
                .forResult(188);
    }

    /**
     * 图片选择
     */
    @Override
    protected void showPicturephotoDialog() {
        // Import needs a member; eyelid or tongue allows 1, the grid allows the free slots: three
        // URLs leave 5.
        if (!TextUtils.isEmpty(memberNo)) {
            Intent intent = new Intent();
            intent.putExtra("memberNo", memberNo);
            if (pendingImageType == 1 || pendingImageType == 2) {
                intent.putExtra("size", 1);
            } else {
                intent.putExtra("size", 8 - (imageUrls.size() - 2));
            }
            intent.setClass(this, OpenPhotoActivity.class);
            startActivityForResult(intent, 20020);
        }
    }

    @Override
    protected void titleBackHandle() {
        // Leaves without saving a draft.
        KeyboardUtils.hideKeyboardFromView(diagnosisEdit, mContext);
        finish();
    }
}
