package com.misarel.android.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.adapter.QuestionSheetDetailsAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.DataWebRespone;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.database.StringStoreUtils;
import com.misarel.android.utils.WeChatUtils;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.utils.dialog.TeacherPopupWindow;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.MaxHeightRecyclerView;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.view.home.presentparty.PresentPartyHelper;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.PrescriptionView;
import com.misarel.android.widget.ServiceSelectDialog;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.wxapi.BitmapUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.VoucherDialog;
import com.misarel.android.utils.Logger;
import java.math.BigDecimal;
import java.math.RoundingMode;
import com.misarel.android.common.bean.EstimateBean;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.view.home.AddMedicineActivity;
import java.io.Serializable;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.utils.EmojiUtils;
import android.app.Dialog;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.misarel.android.common.bean.LastTowResonpse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.utils.ScreenUtils;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.PrescriptionTemplateActivity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.widget.AudioRecorderButton;
import java.io.File;
import android.graphics.Paint;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.misarel.android.database.MedicinalPriceDao;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.misarel.android.common.bean.InquiryFormData.QuestionSheetEntity;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetails;
import java.util.HashSet;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import java.io.IOException;
import id.zelory.compressor.Compressor;
import android.media.MediaPlayer;
import android.os.Bundle;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.AudioPlayer;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.SpanUtils;
import com.misarel.android.utils.ToastUtils;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.consult.CaseListAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitDetailsActivity;
import android.widget.EditText;
import androidx.appcompat.widget.AppCompatCheckBox;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.consult.HistoricalVisitActivity;
import com.luck.picture.lib.PictureSelector;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.misarel.android.view.home.presentparty.MedicineListActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * Order entry screen made of the patient form, the medical record, the prescriptions, the
 * follow-up details and a voucher choice. It receives the callbacks of each of these views.
 */

/**
 * Screen for writing or editing prescriptions and showing their fees.
 */

/**
 * Screen that gathers the patient form, medical record, prescriptions and follow-up fields. It is
 * the listener for each of those widgets and for its own clicks.
 */

/**
 * Screen that gathers patient, record, follow-up and prescription panel input into one order,
 * acting as the listener for each of these views.
 */

/**
 * This activity hosts the patient form, medical record, prescription list, follow-up form and
 * advice panel, and acts as the listener for all of them. The setup below wires each part to it.
 */

/**
 * Prescription-writing screen. Each server response is told apart by its type in doGetDataSuccess.
 * Several handlers trigger the next request, so the chain runs partner list, then fee table, then
 * vouchers and medicine prices.
 */

/**
 * This screen builds a prescription order. It collects patient data, the medical record, herbs and
 * follow-up settings, and keeps the choices in orderData and sickState.
 */

/**
 * Hosts the consultation form (patient, record, prescriptions, follow-up, fee panel), and handles
 * every child screen's result by request code in onActivityResult.
 */

/**
 * Screen that holds the patient form, medical record, prescriptions and follow-up settings, and
 * handles their clicks through the listener interfaces it implements.
 */
public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener, MedicalRecordViews.MedicalRecordListener, PrescriptionView.PrescriptionAddListener, FollowUpFormView.FollowUpFormListener, PrescriptionPanel.OnPanelClickListener, View.OnClickListener {

    private int rowCount;
    private TeacherBeanResponse teacherBean;
    private ServiceSelectDialog guideDialog;
    private PatientInfEntity patientInfo;
    private String medicinalType;
    private PresentPartyHelper presentPartyHelper;
    private DataWebRespone dataWebResponse;
    private List<ReservationResponse.DataBean> reservations;
    private AnimationDrawable loadingAnimation;
    private AppointmentDialog medicineAdapter;
    private List<MedicinalTypeItem> firstGroupItems;
    private NestedScrollView scrollView;
    private List<MedicinalTypeItem> bloodSyndromes;
    private SelectMenuPopup dropDownPopup;



    //=======数据类型====

    private List<MedicinalTypeItem> exteriorSyndromes;
    private TeacherPopupWindow loadingDialog;
    private MedicinalTypeAdapter firstGroupAdapter;
    private boolean suggestionSelected;
    private MedicinalTypeAdapter bloodAdapter;
    private MedicinalTypeAdapter exteriorAdapter;

    /**
     * Index into prescriptions that the results of requests 10000 and 11 write back to, so it must
     * point at an existing entry.
     */
    private int prescriptionIndex;
    private List<String> firstSelectedIds;
    private List<String> secondSelectedIds;
    private List<String> thirdSelectedIds;
    private boolean isOrderLocked;
    private UserInquiryDetailsRes.DataBean inquiryDetails;
    private boolean teacherAssigned;
    private QuestionSheetDetailsAdapter prescriptionAdapter;
    private ClassicalOrderResponse.DataBean.SickTreatmentBean sickTreatment;
    private String prescriptionMode;
    private String workNo;
    /**
     * Set true when a reservation with a prepaid fee is chosen, and false when the reservation
     * dialog is cancelled.
     */
    private boolean inquiryPending;
    //选择的优惠券类型
    /**
     * Only partnerNo is initialised. voucherType and teacherNo start as null, which the voucher
     * and teacher checks treat as empty.
     */
    private String voucherType;
    /**
     * percent starts at 40 and teacherPercent at 0. teacherPercent is overwritten from the form on
     * each submit.
     */
    private int teacherPercent;
    private String age;
    private String diag;
    private String channel;//Show、wechat、old
    private String caseNo;
    private String patientRemark;
    private String patientAge;
    private int liquidGroupIndex;
    private Integer inquiryId;

    //granules、medicine
    /**
     * Only partnerNo starts as "". kind and channel stay null until assigned, and the code reading
     * them uses null-tolerant checks.
     */
    private String kind;
    private float discountRate;
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;
    private String patientGender;

    private String teacherNo;//跟诊老师id
    private String areaNo;

    /**
     * Sent as the "isOff" extra to the service screen.
     */
    /**
     * True when the diagnosis service fee is switched off, taken from the "isoff" extra of request
     * 11111.
     */
    private boolean feeWaived;
    private String patientAddress;
    private VoucherResponse.DataBean selectedVoucher2;
    /**
     * Amounts in cents, index for index with dirtyIds.
     */
    /**
     * Sized to match the percent options in dirtyIds whenever they are built.
     */
    /**
     * Indexed in step with dirtyIds; slot 0 is reset to 0 on each calculation.
     */
    private int[] herbWeights;
    private float changeRatio;
    private PrescriptionListAdapter prescriptionAdapter2;
    private PermissionHelper permissionHelper;
    private boolean isSubmitted;
    private GetPatientInfResponse.DataBean patientData;
    private String splitFlay;
    // 病患信息区域
    // 收集所有子视图
    private PatientFormViews formViews;
    private float decoctFee;//所有处方的冲剂费用
    private com.misarel.android.widget.MedicalRecordViews classicalView;
    private boolean isPickImage;
    private PrescriptionView bindingHolder;
    private String caseNoReplace;
    private IWXAPI wxApi;
    private PrescriptionPanel adviceViews;
    private boolean classics;
    private float feeRate;
    private FollowUpFormView detailViews;
    private int pillGroupIndex;
    private TextView titleView;
    private String shareUrl;
    private TextView subTitleView;
    private int selectedPartition;
    private float screenDensity;

    /**
     * Created up front and changed in place by every form step and by the voucher choice.
     */
    /**
     * These beans are created eagerly so the order, sick state and current prescription are never
     * null before data loads.
     */
    // 订单
    /**
     * orderData and sickState are reused across calls, so a value set before an early return is
     * still set on the next attempt.
     */
    /*  处方详情  */
    /**
     * This draft order is built up across saves and serialized as JSON into preferences.
     */
    /**
     * These four start non-null, so the handlers use them without null checks.
     */
    /**
     * These start non-null, so submitRecord and the reservation callbacks can write to orderData
     * before any server data arrives.
     */
    // =========================================================================
    //  数据模型
    // =========================================================================
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();// 病情
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();// 方子的实体
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();//冲所有的处方
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> medicineListMap = new HashMap<>();

    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> kindMoneyMap = new HashMap<>(); // 药味类型映射
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<PrescriptionKindsMoneyResponse.DataBean.DococtBean>();
    // 代金券
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();//所有的优惠卷
    private List<VoucherResponse.DataBean> selectedVouchers = new ArrayList<VoucherResponse.DataBean>();
    private VoucherResponse.DataBean selectedVoucher = null; // 已选优惠券
    /**
     * Holds percent labels first, then the matching amounts in yuan.
     */
    /**
     * dirtyIds and counter are always cleared together right before setupPercentOptions and
     * refreshPrescriptionView run. Keep that order when adding new triggers that change totals.
     */
    /**
     * While dirtyIds is empty, the medicine-list branch may replace the percent with the doctor's
     * default.
     */
    /**
     * Cleared whenever the base-fee percent is reset; the default percent is applied only while it
     * is empty.
     */
    private List<String> dirtyIds = new ArrayList<String>();



    //眼象图片,舌象图片
    /**
     * Paths of the uploaded eye and tongue images, kept in step with sickState.
     */
    private String eyeImgPath = "";
    private String tongueImgPath = "";

    //禁忌
    /**
     * 禁忌原因list
     **/
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private List<MedicineListBean.DataBean> medicineList=new ArrayList<>();//药店列表
    /**
     * Display form of percent; the two are always set together when a result arrives.
     */
    /**
     * Must contain "%" when non-empty, because collectOrderForm parses the number before it.
     */
    private String percentText = "30%";
    private boolean isSubmitting = false;

    /**
     * One Intent is reused for every navigation from this screen, so extras accumulate on it.
     */
    /**
     * Shared by several launches; putExtra only adds, so extras from an earlier launch stay on it
     * for later ones.
     */
    /**
     * One Intent is reused for every launch below, so extras put by an earlier launch stay on it
     * and go along with later ones unless overwritten.
     */
    /**
     * This single Intent is reused for several launches. Extras put for one screen stay on it when
     * a later launch reuses this field instead of building a new Intent.
     */
    private Intent intent = new Intent();

    /**
     * 区域编号
     */
    private String partnerNo="";
    private String kind1 = "";
    /**
     * This is updated on every scroll event from the scroll view listener.
     */
    private int scrollY = 0;
    private float herbFee = 0f;
    //总的冲草金额
    private float prescriptionFee = 0f;

    /**
     * Base-fee percentage; set to 0 for third-party doctors.
     */
    //基础药费百分比
    /**
     * Sent as the "discount" extra.
     */
    /**
     * percent is the share applied to each unit price in calculateMedicineAmount; it defaults to
     * 40.
     */
    private int percent = 40;
    // 快递金额门槛
    /**
     * Free-shipping threshold in cents.
     */
    private int expressThreshold = 0;
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Sent as the treatment fee unless feeWaived is set, in which case 0 is sent.
     */
    private int liquidAmount = 0;
    private int powderAmount = 0;
    private Map<String, String> extraParams = new HashMap<>();
    private float totalPrice = 0f;
    /**
     * voucherMoney is zero whenever no goods-based voucher is applied.
     */
    private float voucherMoney = 0f;
    private List<String> teacherNames = new ArrayList<>();
    private int pageIndex = 0;

    /* 医嘱语音数据  */
    /**
     * An empty string means no voice guidance has been recorded. Both play handlers check this
     * before starting playback.
     */
    private String adviceVoice = "";
    /**
     * Both submission paths in submitRecord post to this URL.
     */
    // 病历表URL
    /**
     * Default endpoint creates a record. It is switched to update when an existing prescription is
     * edited.
     */
    /**
     * This is the endpoint the protocol dialog posts orderData to once the checkbox is confirmed.
     */
    private String recordUrl = "https://api.clinic.example:8443/api/record/create";
    private View currentView = null;
    private String cachedOrderJson = "";
    private String extraText = "";
    private boolean isSplit = false;
    /**
     * This list holds the picture grid tiles: picture paths first, then the "添加" tile, then the
     * "示例" tile. The "添加" tile is missing when the grid is full. The code below assumes "示例" is
     * the last entry.
     */
    private List<String> actionLabels = new ArrayList<String>();
    /**
     * Holds cents while prescriptions are summed and whole yuan afterwards.
     */
    private int counter = 0;
    /**
     * -1 means no position has been chosen in the share dialog yet.
     */
    /**
     * Stays -1 until set. The submit branch shows the QR dialog only when it is 0.
     */
    private int payDialogState = -1;
    // what 1: load taboo options and partners; what 17: show input suggestions
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what != 1) {
                if (what != 17) {
                    if (what == android.R.attr.childIndicatorRight) {
                        refreshPrescriptions();
                    }
                } else {
                    // message.obj must be non-null for what 17, or toString throws.
                    String text = message.obj.toString();
                    ArrayList<String> list = StringStoreUtils.findMatches(mContext, text);
                    if (list != null && list.size() > 0) {
                        // A single popup is reused. It is dismissed before setData so the old list
                        // is not left on screen, and its listener is set again on every match.
                        if (dropDownPopup == null) {
                            dropDownPopup = new SelectMenuPopup(mContext, list);
                        } else {
                            dropDownPopup.dismiss();
                            dropDownPopup.setData(list);
                        }
                        dropDownPopup.setOnItemSelectListener(new SelectMenuPopup.OnItemSelectListener() {
                            @Override
                            public void onItemSelected(String selected) {
                                classicalView.diagnosisInput.setText(selected);
                                classicalView.diagnosisInput.setSelection(selected.length());
                                suggestionSelected = true;
                                dropDownPopup.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                dropDownPopup.dismiss();
                            }
                        });
                        // Only this handler's item callback sets this flag, and nothing in the
                        // handler clears it, so once a suggestion has been picked later matches
                        // still refresh the popup's data but never show it again.
                        if (!suggestionSelected) {
                            if (!OpenPrescriptionSecActivity.isShowLocal.equals("wecar")) {
                                if (formViews.moreInfoLayout.getVisibility() == View.VISIBLE) {
                                    // With the extra info section expanded the form is taller, so
                                    // the input sits further down. Scroll offsets of 810 or more
                                    // anchor the popup as a drop-down below the input, and smaller
                                    // offsets use showPopup instead.
                                    if (scrollY >= 810) {
                                        // The drop-down is shown 200 ms later, 30 px above the
                                        // input's bottom edge. The popup reference is read only
                                        // when the runnable runs.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dropDownPopup.showAsDropDown(classicalView.diagnosisInput, 0, -30);
                                            }
                                        }, 200L);
                                    } else {
                                        dropDownPopup.showPopup(dropDownPopup, classicalView.diagnosisInput);
                                    }
                                } else if (scrollY >= 470) {
                                    // Past 1050 the view is pulled back to 990 before the popup is
                                    // anchored, so the input stays on screen.
                                    if (scrollY >= 1050) {
                                        scrollView.scrollTo(0, 990);
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dropDownPopup.showAsDropDown(classicalView.diagnosisInput, 0, -30);
                                        }
                                    }, 200L);
                                } else {
                                    dropDownPopup.showPopup(dropDownPopup, classicalView.diagnosisInput);
                                }
                            } else {
                                // On the "wecar" path the scroll is capped at 500 and the popup is
                                // always shown as a drop-down.
                                if (scrollY >= 500) {
                                    scrollView.scrollTo(0, 500);
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dropDownPopup.showAsDropDown(classicalView.diagnosisInput, 0, -30);
                                    }
                                }, 200L);
                            }
                        }
                    } else if (dropDownPopup != null) {
                        dropDownPopup.dismiss();
                    }
                }
            } else {
                // Parses a fixed JSON list of taboo options and adds each one unchecked. Entries
                // are appended, so sending what 1 twice duplicates the list.
                MedicineAvoidsResponse response = JsonUtils.fromJson("{\"data\":[\"\u65e0\",\"\u5fcc\u8f9b\u8fa3\",\"\u5fcc\u6cb9\u817b\",\"\u5fcc\u751f\u51b7\",\"\u5fcc\u70df\u9152\",\"\u5fcc\u8336\",\"\u5fcc\u53d1\u7269\",\"\u5fcc\u8364\u8165\",\"\u5fcc\u9178\u6da9\",\"\u5fcc\u523a\u6fc0\u6027\u98df\u7269\",\"\u5fcc\u5149\u654f\u6027\u98df\u7269\",\"\u5fcc\u96be\u6d88\u5316\u98df\u7269\",\"\u5907\u5b55\u5fcc\u670d\",\"\u7ecf\u671f\u505c\u670d\",\"\u611f\u5192\u505c\u670d\",\"\u5fcc\u4e0e\u897f\u836f\u540c\u670d\",\"\u5fcc\u6c34\u679c\",\"\u5fcc\u5267\u70c8\u8fd0\u52a8\",\"\u5fcc\u725b\u5976\u53ca\u5976\u5236\u54c1\",\"\u5fcc\u623f\u4e8b\"],\"msg\":\"\u6210\u529f\",\"status\":1}",
                        MedicineAvoidsResponse.class);
                for (int i = 0; i < response.getData().size(); i++) {
                    tabooList.add(new TabooBean(response.getData().get(i), false));
                }
                // After the taboo options, requests the partner list for the current kind and
                // areaNo, using the stored token.
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("kind", kind);
                params.put("areaNo", areaNo);
                getDataFromServer("https://api.clinic.example:8443/api/medicinal/partners", params,
                        MedicineListBean.class, true, null);
            }
        }
    };
    private int partitionClickCount = 0;

    /**
     * The chosen position maps directly to the label written into sexInput. Positions other than 0
     * and 1 change nothing.
     */
    private void showGenderDialog() {
        List<String> items = new ArrayList<>();
        items.add("男");
        items.add("女");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        formViews.sexInput.setText("男");
                        break;
                    case 1:
                        formViews.sexInput.setText("女");
                        break;
                }
            }
        }, items);
    }

    /**
     * Offers 1 to 3 doses per day. position is captured when the dialog opens, so it must still
     * index into prescriptions when an item is clicked.
     */
    private void showEveryDayAgentDialog(final int position) {
        final List<String> items = new ArrayList<>();
        items.add("1");
        items.add("2");
        items.add("3");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                prescriptions.get(position).setEveryDayAgent(Integer.parseInt(items.get(index)));
                // The refresh is posted to the list view's queue, so it runs after the click has
                // finished dispatching.
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyDataSetChanged();
                    }
                });
            }
        }, items);
    }

    /**
     * Collects dose options from every plaster kind's comma-separated doseItem, concatenated
     * across kinds, so duplicates are possible. For example, "10,20" and "20,30" give 10, 20, 20,
     * 30.
     */
    private void showDoseDialog(final int position, String from) {
        final List<String> items = new ArrayList<>();
        if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
            for (int i = 0; i < prescriptionKinds.size(); i++) {
                if (MedicinalType.plaster == prescriptionKinds.get(i).getHandleType()) {
                    if (!TextUtils.isEmpty(prescriptionKinds.get(i).getDoseItem())) {
                        items.addAll(Arrays.asList(prescriptionKinds.get(i).getDoseItem().split(",")));
                    }
                }
            }
        }
        // The fallback is 10 and 20, with 40 added only when from is exactly "a".
        if (items.size() == 0) {
            items.add("10");
            items.add("20");
            if ("a".equals(from)) {
                items.add("40");
            }
        }

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Each option goes through Integer.parseInt, so a doseItem entry with spaces or
                // non-digits, such as "10, 20", throws NumberFormatException here.
                prescriptions.get(position).setDose(Integer.parseInt(items.get(index)));
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    // Only the edited row is refreshed here. The other dose and agent dialogs
                    // refresh the whole list.
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }
        }, items);
    }

    /**
     * Unlike showDoseDialog, only the first kind of the matching type with a non-empty doseItem is
     * used. The clear and break keep items from several kinds from being mixed.
     */
    private void showDoseDialogForType(MedicinalType handleType, final int position) {
        final List<String> items = new ArrayList<>();

        if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
            for (int i = 0; i < prescriptionKinds.size(); i++) {
                if (handleType == prescriptionKinds.get(i).getHandleType()) {
                    if (!TextUtils.isEmpty(prescriptionKinds.get(i).getDoseItem())) {
                        items.clear();
                        items.addAll(Arrays.asList(prescriptionKinds.get(i).getDoseItem().split(",")));
                        break;
                    }
                }
            }
        }

        // The fallback options are 3, 5, 8 and 10, used when no kind of this type has dose items.
        if (items.size() == 0) {
            items.add("3");
            items.add("5");
            items.add("8");
            items.add("10");
        }

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                prescriptions.get(position).setDose(Integer.parseInt(items.get(index)));
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyDataSetChanged();
                    }
                });
            }
        }, items);
    }

    // Shares the prescription link to a WeChat chat
    private void shareToWeChat(String url) {
        if (WeChatUtils.isWeChatInstalled(mContext)) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = url;
            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
            wxMediaMessage.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
            if (!TextUtils.isEmpty(formViews.nameInput.getText().toString().trim())) {
                wxMediaMessage.description = MainActivity.doctorInfo.getName() + "医师给" + formViews.nameInput.getText().toString().trim() + "开了处方，点击前往查看";
            } else {
                wxMediaMessage.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
            }
            Bitmap bit = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
            // The thumbnail is the ic_share resource encoded as PNG bytes.
            wxMediaMessage.thumbData = BitmapUtils.toPngBytes(bit, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id comes from buildOrderNo with "webpage", and WXSceneSession sends
            // the link to a single chat.
            req.transaction = buildOrderNo("webpage");
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = wxMediaMessage;
            wxApi.sendReq(req);
        } else {
            ToastUtils2.showToast("处方已提交，未安装微信请到应用市场下载发送");
            onPrescriptionSubmitted();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must press OK or
     * cancel.
     */
    private void showMedicineProtocolDialog(List<AutographResponse.DataBean> items) {
        final AlertDialog alertDialogProtocol = new AlertDialog.Builder(mContext).create();
        alertDialogProtocol.setCancelable(false);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
        // The layout's recyclerView must be a MaxHeightRecyclerView, or this cast throws
        // ClassCastException.
        RecyclerView recyclerView = (MaxHeightRecyclerView) dialogView.findViewById(R.id.recyclerView);
        AutographAdapter adapter = new AutographAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        recyclerView.setAdapter(adapter);
        final CheckBox checkBox = dialogView.findViewById(R.id.cb_medicine_protocol);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The OK button's background reflects the checkbox state, but OK is still
                // clickable while the box is unchecked. The check inside onClick is what blocks
                // it.
                if (isChecked) {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                } else {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);
                }
            }
        });
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (!checkBox.isChecked()) {
                    ToastUtils2.showToast("请勾选无需修改选择框");
                    return;
                }

                // Marks every prescription with is_over_sign "2" before the order is posted to
                // recordUrl. getPrescriptions must be non-null here.
                for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
                    orderData.getPrescriptions().get(i).setIs_over_sign("2");
                }
                getDataFromServer(recordUrl, orderData, BaseStringResponse.class, true, adviceViews.commitPrescription);
                alertDialogProtocol.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                alertDialogProtocol.dismiss();
            }
        });
        alertDialogProtocol.show();
        // AlertDialog installs its own layout during show, so the custom view is set on the window
        // afterwards. Setting it before show would be replaced.
        Window window = alertDialogProtocol.getWindow();
        window.setContentView(dialogView);
    }

    /**
     * Guarantees at least one prescription, seeded with sugarNum 50. Each prescription then gets a
     * fresh list of selectable types, so their selection states are never shared.
     * prescriptionKinds is read without a null check here and must already be loaded.
     */
    private void initPrescriptionList() {
        if (prescriptions.size() == 0) {
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
            prescriptionsBean.setSugarNum(50);
            prescriptions.add(prescriptionsBean);
        }
        for (int i = 0; i < prescriptions.size(); i++) {
            List<MedicainalTypeBean> medicainalTypeBeans = new ArrayList<>();
            for (int j = 0; j < prescriptionKinds.size(); j++) {
                // When the launching intent carries a "data" extra, only the liquid type is
                // offered. Otherwise every kind with a non-null handleType is offered.
                if (getIntent().getSerializableExtra("data") != null) {
                    if (prescriptionKinds.get(j).getHandleType() == MedicinalType.liquid) {
                        medicainalTypeBeans.add(new MedicainalTypeBean(prescriptionKinds.get(j).getHandleType(), prescriptionKinds.get(j).getHandleTypeCN(), false));
                    }
                } else if (prescriptionKinds.get(j).getHandleType() != null) {
                    medicainalTypeBeans.add(new MedicainalTypeBean(prescriptionKinds.get(j).getHandleType(), prescriptionKinds.get(j).getHandleTypeCN(), false));
                }
            }

            if (!TextUtils.isEmpty(kind)) {
                "granules".equals(kind);
            }
            // Only prescriptions that have no type list yet are reset to sugarNum 50.
            // Prescriptions that already have one keep their sugar value, although their type list
            // is replaced below.
            if (prescriptions.get(i).getTypeList() == null) {
                prescriptions.get(i).setSugarNum(50);
            }
            prescriptions.get(i).setTypeList(medicainalTypeBeans);
        }
        prescriptionAdapter2.notifyDataSetChanged();
    }
    private int ageMonth;

    /**
     * Tells whether ageMonth currently holds months (true) or years (false).
     */
    /**
     * When true, the age field is read as months rather than years.
     */
    // false = 岁，true = 月
    /**
     * When true, the age field already holds months; otherwise it holds years and is multiplied by
     * 12.
     */
    private boolean isAgeInMonths;

    private EditablePictureAdapter tagAdapter; // 拍照 + 示例

    private List<PrescriptionKindsMoneyResponse.DataBean> kindMoneyList;
    private int pageCount;
    private String memberNo; // 会员编号
    /**
     * Running amount per type key, stored as decimal strings.
     */
    private Map<String, String> typeAmounts = new HashMap<>();
    private String lastPhone = "";
    private PermissionHelper dialogHelper;


    private void showVoucherDialog() {
        new VoucherDialog(this, this, selectedVouchers, selectedVoucher, new VoucherDialog.VoucherSelectListener() {
            @Override
            public void onVoucherSelected(VoucherResponse.DataBean voucher) {
                selectedVoucher = voucher;
                // Only these goods-based types carry a money value and a throat into the order.
                // CASH, HANDLE and DELIVERY fall to the else branch, so they contribute 0 and a
                // throat of 0.
                if (voucher.getVoucherType().equals("PRESCRIPTION") || voucher.getVoucherType().equals("liquid") || voucher.getVoucherType().equals("plaster") || voucher.getVoucherType().equals("powder") || voucher.getVoucherType().equals("enriched")
                        || voucher.getVoucherType().equals("honey") || voucher.getVoucherType().equals("wbolus") || voucher.getVoucherType().equals("ebolus") || voucher.getVoucherType().equals("hbolus")) {
                    adviceViews.prescriptionTotal.setVisibility(View.VISIBLE);
                    voucherMoney = voucher.getMoney() / 100;
                    orderData.setVoucherThroat(voucher.getThroat());
                } else {
                    orderData.setVoucherThroat(0);
                    voucherMoney = 0f;
                }

                // Sets the labels for each type. The total row is hidden for CASH and DELIVERY and
                // stays as set above for the others.
                if (voucher.getVoucherType().equals("CASH")) {
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.prescriptionTotal.setVisibility(View.GONE);
                    adviceViews.voucherContent.setText("(订单优惠)");
                    adviceViews.voucherMoneyShow.setText("");
                } else if (voucher.getVoucherType().equals("PRESCRIPTION")) {
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(药材优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("HANDLE")) {
                    detailViews.voucherMoneyText.setText("免加工费");
                    adviceViews.voucherMoneyShow.setText("");
                } else if (voucher.getVoucherType().equals("DELIVERY")) {
                    adviceViews.voucherContent.setText("(免快递费,订单处结算)");
                    adviceViews.voucherMoneyShow.setText("");
                    detailViews.voucherMoneyText.setText("免快递费");
                    adviceViews.prescriptionTotal.setVisibility(View.GONE);
                } else if (voucher.getVoucherType().equals("liquid") || voucher.getVoucherType().equals("enriched")) {//汤剂
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(汤剂优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("plaster")) {//膏方
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(膏方优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("powder")) {//粉剂
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(粉剂优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("enriched")) {//浓缩
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(浓缩优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("honey")) {//蜜丸
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(蜜丸优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("wbolus")) {//水丸
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(水丸优惠)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("ebolus")) {//浓缩
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(浓缩水丸)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                } else if (voucher.getVoucherType().equals("hbolus")) {//浓缩
                    detailViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                    adviceViews.voucherContent.setText("(浓缩蜜丸)");
                    adviceViews.voucherMoneyShow.setText("-¥" + MedicineUtils.formatCentsToYuan(voucher.getMoney()));
                }

                // HANDLE is outside the money list above, so its total row is shown separately
                // here.
                if (voucher.getVoucherType().equals("HANDLE")) {
                    adviceViews.prescriptionTotal.setVisibility(View.VISIBLE);
                }
                orderData.setVoucherId(voucher.getId());
                orderData.setVoucherMoney(voucherMoney);
                orderData.setVoucheType(voucher.getVoucherType());
                detailViews.tipsText.setVisibility(View.GONE);
                voucherType = voucher.getVoucherType();
                // Cleared before the percent options and the prescription view are rebuilt, so the
                // amounts are recomputed from zero under the new voucher.
                dirtyIds.clear();
                counter = 0;
                setupPercentOptions();
                refreshPrescriptionView();
                detailViews.voucherMoneyText.setVisibility(View.VISIBLE);
                detailViews.voucherNumText.setVisibility(View.GONE);
            }

            @Override
            public void onVoucherCleared() {
                selectedVoucher = null;
                detailViews.tipsText.setVisibility(View.VISIBLE);
                adviceViews.voucherContent.setText("");
                detailViews.voucherMoneyText.setVisibility(View.GONE);
                detailViews.voucherNumText.setVisibility(View.VISIBLE);
                adviceViews.voucherMoneyShow.setText("¥0.00");
                adviceViews.prescriptionTotal.setVisibility(View.GONE);
                voucherMoney = 0f;
                voucherType = "";
                orderData.setVoucherMoney(0f);
                dirtyIds.clear();
                counter = 0;
                setupPercentOptions();
                refreshPrescriptionView();
                orderData.setVoucherId(-1);
            }
        }).show();
    }


    /**
     * Switches the age unit between months (position 0) and years (position 1). The typed age is
     * cleared so a number entered under the old unit is not carried over.
     */
    private void showMonthAgeDialog() {
        List<String> strList = new ArrayList<>();
        strList.add("月");
        strList.add("岁");
        SelectDialog.OnItemSelectListener onItemSelectListener = new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://月
                        formViews.ageInput.setText("");
                        isAgeInMonths = true;
                        formViews.ageType.setText("月");

                        break;
                    case 1://岁
                        formViews.ageInput.setText("");
                        isAgeInMonths = false;
                        formViews.ageType.setText("岁");
                        break;
                }
            }
        };
        showDialog(onItemSelectListener, strList);
    }


    /**
     * Returns the page to a blank order. Patient fields are cleared only for the sms, Show and
     * wechat channels; other channels keep the current patient.
     */
    private void resetForm() {
        if ("sms".equals(channel) || "Show".equals(channel) || "wechat".equals(channel)) {
            formViews.phoneLayout.setVisibility(View.VISIBLE);
            formViews.phoneInput.setText("");
            formViews.nameInput.setText("");
            formViews.sexInput.setText("");
            formViews.ageInput.setText("");
            formViews.heightInput.setText("");
            formViews.weightInput.setText("");
            formViews.pastSickInput.setText("");
            formViews.allergyInput.setText("");

            orderData.setMobileNo("");
            orderData.setMemberName("");
            orderData.setMemberSex(null);
            orderData.setHeight("");
            orderData.setWeight("");
            orderData.setPastSick("");
            orderData.setAllergic("");
            orderData.setAgeMonth(0);

            detailViews.diagnosisMoneyEdit.setFocusable(true);
            detailViews.diagnosisMoneyEdit.setFocusableInTouchMode(true);
            detailViews.diagnosisMoneyEdit.setEnabled(true);

            if ("inquiry".equals(orderData.getChannelType())) {
                inquiryPending = false;
                orderData.setInquiryNo("");
                adviceViews.prescriptionDiagnoseMoney.getPaint().setFlags(0);
                adviceViews.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));
                adviceViews.diagnosisType.setText("补充诊金");
                // The price is parsed from the displayed diagnosis fee. Example: "¥12.50" becomes
                // 12.5 * 100 = 1250. Text that is not numeric after removing "¥" throws
                // NumberFormatException.
                orderData.setInquiryPrice(Float.valueOf(adviceViews.prescriptionDiagnoseMoney.getText().toString().replaceAll("¥", "")) * 100);
                orderData.setInquiryNo("");
                orderData.setChannelType("saoyisao");
                adviceViews.prescriptionDiagnoseMoney.getPaint().setFlags(0);
                adviceViews.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));
                detailViews.diagnosisMoneyTitleText.setText("补 充 诊 金");
            }

            formViews.historicalVisitLayout.setVisibility(View.GONE);
            if ("wechat".equals(channel)) {
                formViews.phoneLayout.setVisibility(View.GONE);
            }
        }
        adviceViews.commitPrescription.setText("提交");
        classicalView.zhusuInput.setText("");
        classicalView.diagnosisInput.setText("");
        classicalView.examinationInput.setText("");
        actionLabels.clear();
        actionLabels.add("添加");
        actionLabels.add("示例");
        tagAdapter.notifyDataSetChanged();

        // One empty prescription is always left in place, so the list is never empty after a
        // reset.
        prescriptions.clear();
        prescriptions.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());

        orderData.setInquiryPrice(0f);
        orderData.setInquiryNo(null);
        orderData.setChannelType("saoyisao");
        for (int i = 0; i < decoctList.size(); i++) {
            decoctList.get(i).setSelect(false);
        }
        // Posted, so the adapter refresh runs on a later pass of the UI queue instead of inside
        // the current one.
        bindingHolder.recyclerPrescription.post(new Runnable() {
            @Override
            public void run() {
                prescriptionAdapter2.notifyDataSetChanged();
            }
        });


        if (sickState != null) {
            classicalView.inputView.setVisibility(View.GONE);
            sickState.setThinkWay("");
            sickState.setEye("");
            sickState.setEyeImg("");
            sickState.setBewrite("");
            sickState.setAdvice("");
            sickState.setAdviceVoice("");
            sickState.setAssistCheck("");
            sickState.setAssistCheckImg("");
            sickState.setTongue("");
            sickState.setTongueImg("");
        }

        adviceViews.prescriptionMoneyDiscount.setText("¥0.00");
        adviceViews.prescriptionMoney.setVisibility(View.GONE);
        detailViews.followUpListEdit.setText("");
        partnerNo = "";
        dirtyIds.clear();
        medicineList2.clear();
        medicineListMap.clear();

        for (int i = 0; i < tabooList.size(); i++) {
            tabooList.get(i).setSelect(false);
        }

        // These keys are built from memberNo and the stored uid, so this must run before memberNo
        // is cleared below.
        if (!TextUtils.isEmpty(kind)) {
            if (kind.equals("medicine")) {
                PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.thirdAllMsgKey, "");
                PreferenceHelper.putPreference(this, PreferenceHelper.thirdAllMsgKey + memberNo, "");
                PreferenceHelper.putPreference(this, PreferenceHelper.thirdAllMsgKey, "");
            } else {
                PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesWearKey, "");
                PreferenceHelper.putPreference(this, memberNo, "");
                PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesAllMsgKey, "");
            }
        }

        memberNo = "";
        lastPhone = "";

        adviceViews.total.setText("¥0.00");
        adviceViews.voucherMoneyShow.setText("¥0.00");
        if (MainActivity.doctorInfo != null) {
            detailViews.diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            // isPublic records how much of the prescription is visible. "1" means names and
            // weights are visible, "2" names only, and "3" neither.
            if (YesAndNo.yes.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                detailViews.showMedicineNameText.setText("药材名、克数均可见");//药材名
                orderData.setIsPublic("1");
            } else if (YesAndNo.no.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                detailViews.showMedicineNameText.setText("药材名可见，克数不可见");
                orderData.setIsPublic("2");
            } else {
                detailViews.showMedicineNameText.setText("药材名、克数均不可见");
                orderData.setIsPublic("3");
            }

            // The reservation price is in cents. Any value above 2000 yuan is displayed as 200000
            // cents, that is ¥2000.00. Example: 250000 cents shows ¥2000.00.
            if ((MainActivity.doctorInfo.getReservationPrice() / 100) > 2000) {
                adviceViews.prescriptionDiagnoseMoney.setText("¥".concat(MedicineUtils.formatCentsToYuan(200000)));
            } else {
                adviceViews.prescriptionDiagnoseMoney.setText("¥".concat(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice())));
            }
        }
        adviceViews.finalTotal.setText("¥0.00");
        adviceViews.prescriptionTotal.setVisibility(View.GONE);

        HttpParams params = new HttpParams();
        // The partner list for the current kind is requested again with the stored token.
        params.put("token", StoragePaths.authToken);
        params.put("kind", kind);
        getDataFromServer("https://app.clinic.example:8443/api/medicinal/partners", params, MedicineListBean.class, true, null);
        counter = 0;
    }

    /**
     * Builds an order number from the role and the current time in milliseconds. A null role gives
     * the bare millisecond value. Two calls in the same millisecond with the same role return the
     * same string.
     */
    private String buildOrderNo(String role) {
        if (role == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return role + System.currentTimeMillis();
    }


    /**
     * Computes the charge for one prescription from the unit price cpc and the dose count at the
     * current percent. cpc is scaled by 100 and every product is rounded up, never down. Example:
     * percent 40, cpc 0.75, count 3 gives baseRate 75 * 40 / 100 = 30 and an amount of 90.
     */
    private void calculateMedicineAmount(MedicinalType type, float cpc, List<String> listBeans, int count) {
        // liquidAmount is zeroed on every call, but powderAmount is not. When cpc is not positive
        // or the list is null or empty, powderAmount keeps its value from the last call.
        liquidAmount = 0;
        double baseRate = percent * (cpc * 100) / 100;
        // The type total is added even when cpc is zero, in which case it adds 0.
        if (type != null)
            accumulateTypeAmount(type, (int) Math.ceil(count * baseRate));
        if (cpc * 100 > 0 && listBeans != null && listBeans.size() > 0) {
            // Only one of liquidAmount and powderAmount is non-zero after this, chosen by
            // feeWaived.
            if (!feeWaived) {
                liquidAmount = (int) Math.ceil(baseRate * count);
                powderAmount = 0;
            } else {
                powderAmount = (int) Math.ceil(baseRate * count);
                liquidAmount = 0;
            }

            // listBeans and herbWeights must be at least as long as dirtyIds, because the same
            // index is read from all three.
            if (dirtyIds != null && dirtyIds.size() > 0) {
                for (int i = 0; i < dirtyIds.size(); i++) {
                    if (i == 0) {
                        // Slot 0 is reset, while later slots add onto whatever the earlier calls
                        // left there.
                        herbWeights[i] = 0;
                    } else {
                        // each entry starts with a percentage such as "30%"
                        double segmentRate = Integer.parseInt(listBeans.get(i).substring(0, listBeans.get(i).indexOf("%"))) * (cpc * 100) / 100;
                        herbWeights[i] += (int) Math.ceil(segmentRate * count);
                    }
                }
            }
        }
    }


    /**
     * Adds money to the running total for the type's key. Totals are kept as decimal strings, so
     * each update parses, sums and writes back. A missing key counts as 0.
     */
    private void accumulateTypeAmount(MedicinalType type, int money) {
        // A type that matches no branch leaves the key as "", so its money is pooled under "".
        String k = "";
        if (MedicinalType.liquid == type) {//汤剂
            k = "liquid";
        } else if (MedicinalType.plaster == type) {//膏方
            k = "plaster";
        } else if (MedicinalType.powder == type) {//粉剂
            k = "powder";
        } else if (MedicinalType.honey == type) {//蜜丸
            k = "honey";
        } else if (MedicinalType.wbolus == type) {//水丸
            k = "wbolus";
        } else if (MedicinalType.enriched == type) {//浓缩丸
            // enriched amounts are stored under "ebolus", not "enriched".
            k = "ebolus";
        } else if (MedicinalType.capsule == type) {//胶囊
            k = "capsule";
        } else if (type.equals("全部")) {
            k = "PRESCRIPTION";
        }
        if (typeAmounts != null && typeAmounts.size() == 0) {
            typeAmounts.put(k, String.valueOf(money));
        } else {
            boolean c = false;//遍历完未找到相应的,添加
            // Only the value of an existing key is replaced during this loop; no key is added or
            // removed while iterating.
            for (String str : typeAmounts.keySet()) {
                if (str.equals(k)) {
                    c = true;
                    int mn = Integer.parseInt(typeAmounts.get(k));
                    int mb = mn + money;
                    typeAmounts.put(k, String.valueOf(mb));
                }
            }
            if (!c) {
                typeAmounts.put(k, String.valueOf(money));
            }
        }
    }


    /**
     * Rebuilds selectedVouchers from vouchers against the current prescriptions. Usable vouchers
     * are pushed to the front and unusable ones appended, then both lists are sorted. A
     * prescription list that is never empty is required for any voucher to be listed.
     */
    private void refreshVoucherList() {
        // Holds only the usable vouchers; its size is the count shown to the user.
        List<VoucherResponse.DataBean> set = new ArrayList<>();
        if (selectedVouchers.size() != 0) {
            selectedVouchers.clear();
        }
        String key = "";
        if (prescriptions.size() != 0) {
            for (VoucherResponse.DataBean Voucher : vouchers) {
                // Every voucher starts as not clickable and becomes clickable only when one of the
                // cases below accepts it.
                Voucher.setSquare(true);
                Voucher.setClick(false);
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean pres : prescriptions) {
                    if (MedicinalType.liquid == pres.getHandleType()) {//汤剂
                        key = "liquid";
                    } else if (MedicinalType.plaster == pres.getHandleType()) {//膏方
                        key = "plaster";
                    } else if (MedicinalType.powder == pres.getHandleType()) {//粉
                        key = "powder";
                    } else if (MedicinalType.honey == pres.getHandleType()) {//蜜丸
                        key = "honey";
                    } else if (MedicinalType.wbolus == pres.getHandleType()) {//水丸
                        key = "wbolus";
                    } else if (MedicinalType.capsule == pres.getHandleType()) {//胶囊
                        key = "capsule";
                    }
                    // PRESCRIPTION needs the summed weight of all prescriptions to reach the
                    // voucher's throat. CASH is always usable. HANDLE is usable unless the
                    // prescription is a capsule. Any other type must equal the prescription's key
                    // and reach the throat for that type.
                    switch (Voucher.getVoucherType()) {
                        case "PRESCRIPTION":
                            double total = MedicineUtils.sumPrescriptionWeight("PRESCRIPTION", prescriptions);
                            if (total >= Voucher.getThroat()) {
                                Voucher.setClick(true);
                                set.add(Voucher);
                                selectedVouchers.add(0, Voucher);
                            } else {
                                selectedVouchers.add(Voucher);
                            }
                            break;
                        case "CASH":
                            Voucher.setClick(true);
                            set.add(Voucher);
                            selectedVouchers.add(0, Voucher);
                            break;
                        case "HANDLE":
                            if (!key.equals("capsule")) {
                                Voucher.setClick(true);
                                set.add(Voucher);
                                selectedVouchers.add(0, Voucher);
                            } else {
                                selectedVouchers.add(Voucher);
                            }

                            break;
                        default:
                            //根据type进行判断
                            if (key.equals(Voucher.getVoucherType())) {
                                String handleType = pres.getHandleType().toString();
                                if (TextUtils.isEmpty(handleType)) handleType = "";
                                double total2 = MedicineUtils.sumPrescriptionWeight(handleType, prescriptions);
                                if (total2 >= Voucher.getThroat()) {
                                    Voucher.setClick(true);
                                    set.add(Voucher);
                                    selectedVouchers.add(0, Voucher);
                                } else {
                                    selectedVouchers.add(Voucher);
                                }
                            } else {
                                selectedVouchers.add(Voucher);
                            }
                            break;
                    }
                }
            }
            removeDuplicates(set);
            removeDuplicates(selectedVouchers);
        }

        if (selectedVouchers.size() == 0) {
            detailViews.tipsText.setText("暂无可用优惠劵");
            detailViews.tipsText.setVisibility(View.VISIBLE);
            detailViews.voucherNumText.setVisibility(View.GONE);
        } else {
            detailViews.tipsText.setText("");
            // A chosen voucher's type is kept in voucherType, so the available count stays hidden
            // while one is applied.
            if (!TextUtils.isEmpty(voucherType)) {
                detailViews.voucherNumText.setVisibility(View.GONE);
            } else {
                detailViews.tipsText.setVisibility(View.GONE);
                detailViews.voucherMoneyText.setVisibility(View.GONE);
                detailViews.voucherNumText.setVisibility(View.VISIBLE);
                // Example: 3 usable out of 5 listed shows "3张可使用".
                detailViews.voucherNumText.setText(set.size() + "张可使用");
            }
        }
    }

    private String cachedValue;
    /**
     * Sum of herb cost in cents across prescriptions.
     */
    private float herbTotal;
    private String baseFeeLabel;
    private String splitFlag;

    /**
     * Recomputes every fee and total shown for the current prescriptions. Steps run in order:
     * labels, view state, split and soak, herb cost, shipping, voucher-adjusted total, decoction
     * fees, order totals. Each step reads values the earlier ones set.
     */
    private void refreshPrescriptionView() {
        herbFee = 0.00f;
        herbTotal = 0.00f;

        if (getIntent().getSerializableExtra("data") != null) {

            // dirtyIds and counter are reset only when the intent carries "data". Otherwise the
            // existing values carry into this pass.
            dirtyIds.clear();
            counter = 0;
            if (dirtyIds != null && dirtyIds.size() == 0) {
                // Builds labels in steps of 10 from 0% up to the doctor's percent, inclusive. For
                // example, 40 gives 0%, 10%, 20%, 30% and 40%, and 35 stops at 30%.
                for (int item = 0; item <= MainActivity.doctorInfo.getPrescriptionPercent(); item = item + 10) {
                    dirtyIds.add(item + "%");
                }
                herbWeights = new int[dirtyIds.size()];
                bindingHolder.hintLayout.setVisibility(View.GONE);
            }
            detailViews.percentLayout.setVisibility(View.VISIBLE);
            adviceViews.serviceFeeLayout.setVisibility(View.VISIBLE);
        }

        // Third-party doctors get no base fee: percent is forced to 0, and the base fee and
        // teacher rows are hidden.
        boolean isThirdParty = "third".equals(MainActivity.doctorInfo.getOrgType());

        if (isThirdParty) {
            detailViews.baseFeeLayout.setVisibility(View.GONE);
            detailViews.teacherLayout.setVisibility(View.GONE);
            percent = 0;
            baseFeeLabel = "基础药费" + percent + "%";
        } else {
            detailViews.baseFeeLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)) {
                detailViews.percentLayout.setVisibility(View.VISIBLE);
            }

            // When editing, the teacher row follows whether the order has a teacher number. For a
            // new prescription the row is only ever shown here, never hidden.
            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                if (orderData != null && !TextUtils.isEmpty(orderData.getTeacherNo())) {
                    detailViews.teacherLayout.setVisibility(View.VISIBLE);
                } else {
                    detailViews.teacherLayout.setVisibility(View.GONE);
                }
            } else {
                if (teacherNames != null && teacherNames.size() != 0) {
                    detailViews.teacherLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        if (prescriptions != null && prescriptions.size() > 0) {
            imageUrls.clear();
            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                if (!TextUtils.isEmpty(splitFlag) && "y".equals(splitFlag)) {
                    int lequid = 0;
                    int splitOne = 0;
                    for (int k = 0; k < prescriptions.size(); k++) {
                        if (MedicinalType.liquid == prescriptions.get(k).getHandleType()) {
                            lequid += 1;
                            splitOne += prescriptions.get(k).getTreatmentNum();
                            detailViews.soakLayout.setVisibility(View.VISIBLE);

                            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                                // A soak flag already saved on the order takes precedence.
                                // Otherwise the stored "thefoaming_drug" preference is used and
                                // copied into the order. A value other than "y" or "n" leaves the
                                // checkboxes unchanged.
                                if (!TextUtils.isEmpty(orderData.getSoakFlag())) {
                                    if ("n".equals(orderData.getSoakFlag())) {
                                        detailViews.noSoakCheck.setChecked(true);
                                        detailViews.soakCheck.setChecked(false);
                                    } else if ("y".equals(orderData.getSoakFlag())) {
                                        detailViews.noSoakCheck.setChecked(false);
                                        detailViews.soakCheck.setChecked(true);
                                    }
                                } else {
                                    if ("n".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                        detailViews.noSoakCheck.setChecked(true);
                                        detailViews.soakCheck.setChecked(false);
                                        orderData.setSoakFlag("n");
                                    } else if ("y".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                        detailViews.noSoakCheck.setChecked(false);
                                        detailViews.soakCheck.setChecked(true);
                                        orderData.setSoakFlag("y");
                                    }
                                }
                            } else {
                                if ("n".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                    detailViews.noSoakCheck.setChecked(true);
                                    detailViews.soakCheck.setChecked(false);
                                    orderData.setSoakFlag("n");
                                } else if ("y".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                    detailViews.noSoakCheck.setChecked(false);
                                    detailViews.soakCheck.setChecked(true);
                                    orderData.setSoakFlag("y");
                                }

                            }

                        }
                    }
                    //如果大于1；生成拆分方案
                    if (lequid > 1) {
                        imageUrls = MedicineUtils.buildDosageCombinations(lequid);
                        // Splitting is offered only when the liquid prescriptions add up to more
                        // than 20 doses. Otherwise every split setting in the view and the order
                        // is cleared.
                        if (splitOne > 20) {
                            detailViews.splitLayout.setVisibility(View.VISIBLE);
                            detailViews.splitPlanText.setVisibility(View.VISIBLE);
                            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                                if (imageUrls != null && imageUrls.size() > 0) {
                                    for (int i = 0; i < imageUrls.size(); i++) {
                                        // A saved split count of 0 means no split plan was chosen,
                                        // so no option is pre-selected.
                                        if (orderData.getSplitNum() != 0) {
                                            // Only the first character of each option is parsed
                                            // and compared with the saved split count. A non-digit
                                            // first character throws here.
                                            if (Integer.parseInt(imageUrls.get(i).substring(0, 1)) == orderData.getSplitNum()) {
                                                isSplit = true;
                                                detailViews.splitCheck.setChecked(true);
                                                detailViews.splitPlanText.setText(imageUrls.get(i));
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            detailViews.splitLayout.setVisibility(View.GONE);
                            detailViews.splitPlanText.setVisibility(View.GONE);
                            detailViews.splitPlanText.setText("");
                            detailViews.splitCheck.setChecked(false);
                            orderData.setSplitFlag("");
                            orderData.setSplitNum(0);
                        }
                    } else if (lequid == 1) {
                        orderData.setSplitNum(0);
                        if (splitOne > 20) {
                            detailViews.splitLayout.setVisibility(View.VISIBLE);
                            detailViews.splitPlanText.setVisibility(View.GONE);
                            detailViews.splitPlanText.setText("");
                            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                                if (!TextUtils.isEmpty(orderData.getSplitFlag()) && "y".equals(orderData.getSplitFlag())) {
                                    isSplit = true;
                                    detailViews.splitCheck.setChecked(true);
                                } else {
                                    isSplit = false;
                                    detailViews.splitCheck.setChecked(false);

                                }

                            }
                        } else {
                            orderData.setSplitFlag("");
                            detailViews.splitLayout.setVisibility(View.GONE);
                            detailViews.splitPlanText.setVisibility(View.GONE);
                            detailViews.splitPlanText.setText("");
                            detailViews.splitCheck.setChecked(false);
                            orderData.setSplitFlag("");
                            orderData.setSplitNum(0);
                        }
                    } else {
                        isSplit = false;
                        orderData.setSplitNum(0);
                        orderData.setSoakFlag("");
                        orderData.setSplitFlag("");
                        detailViews.splitCheck.setChecked(false);
                        detailViews.splitPlanText.setText("");
                        detailViews.noSoakCheck.setChecked(false);
                        detailViews.soakCheck.setChecked(false);
                        detailViews.splitLayout.setVisibility(View.GONE);
                        detailViews.soakLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(splitFlag) && "y".equals(splitFlag)) {
                    int lequid = 0;
                    int splitOne = 0;
                    for (int k = 0; k < prescriptions.size(); k++) {

                        if (MedicinalType.liquid == prescriptions.get(k).getHandleType()) {
                            lequid += 1;
                            splitOne += prescriptions.get(k).getTreatmentNum();
                            detailViews.soakLayout.setVisibility(View.VISIBLE);
                            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                                if (!TextUtils.isEmpty(orderData.getSoakFlag())) {
                                    if ("n".equals(orderData.getSoakFlag())) {
                                        detailViews.noSoakCheck.setChecked(true);
                                        detailViews.soakCheck.setChecked(false);
                                    } else if ("y".equals(orderData.getSoakFlag())) {
                                        detailViews.noSoakCheck.setChecked(false);
                                        detailViews.soakCheck.setChecked(true);
                                    }
                                } else {
                                    if ("n".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                        detailViews.noSoakCheck.setChecked(true);
                                        detailViews.soakCheck.setChecked(false);
                                        orderData.setSoakFlag("n");
                                    } else if ("y".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                        detailViews.noSoakCheck.setChecked(false);
                                        detailViews.soakCheck.setChecked(true);
                                        orderData.setSoakFlag("y");
                                    }
                                }
                            } else {
                                if ("n".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                    detailViews.noSoakCheck.setChecked(true);
                                    detailViews.soakCheck.setChecked(false);
                                    orderData.setSoakFlag("n");
                                } else if ("y".equals((String) PreferenceHelper.getPreference(RootpageActivity.this, "thefoaming_drug", ""))) {
                                    detailViews.noSoakCheck.setChecked(false);
                                    detailViews.soakCheck.setChecked(true);
                                    orderData.setSoakFlag("y");
                                }
                            }
                        }
                    }
                    //如果大于1；生成拆分方案
                    if (lequid > 1) {
                        imageUrls = MedicineUtils.buildDosageCombinations(lequid);
                        if (splitOne > 20) {
                            detailViews.splitLayout.setVisibility(View.VISIBLE);
                            detailViews.splitPlanText.setVisibility(View.VISIBLE);
                            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                                if (imageUrls != null && imageUrls.size() > 0) {
                                    for (int i = 0; i < imageUrls.size(); i++) {
                                        if (orderData.getSplitNum() != 0) {
                                            if (Integer.parseInt(imageUrls.get(i).substring(0, 1)) == orderData.getSplitNum()) {
                                                isSplit = true;
                                                detailViews.splitCheck.setChecked(true);
                                                detailViews.splitPlanText.setText(imageUrls.get(i));
                                            }
                                        }
                                    }
                                }
                            }

                        } else {
                            detailViews.splitLayout.setVisibility(View.GONE);
                            detailViews.splitPlanText.setVisibility(View.GONE);
                            detailViews.splitPlanText.setText("");
                            detailViews.splitCheck.setChecked(false);
                            orderData.setSplitFlag("");
                            orderData.setSplitNum(0);
                        }
                    } else if (lequid == 1) {
                        orderData.setSplitNum(0);
                        if (splitOne > 20) {
                            detailViews.splitLayout.setVisibility(View.VISIBLE);

                            detailViews.splitPlanText.setVisibility(View.GONE);
                            detailViews.splitPlanText.setText("");
                            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                                if (!TextUtils.isEmpty(orderData.getSplitFlag()) && "y".equals(orderData.getSplitFlag())) {
                                    isSplit = true;
                                    detailViews.splitCheck.setChecked(true);
                                } else {
                                    isSplit = false;
                                    detailViews.splitCheck.setChecked(false);
                                }
                            }
                        } else {
                            orderData.setSplitFlag("");
                            detailViews.splitLayout.setVisibility(View.GONE);
                            detailViews.splitPlanText.setVisibility(View.GONE);
                            detailViews.splitPlanText.setText("");
                            detailViews.splitCheck.setChecked(false);
                            orderData.setSplitFlag("");
                            orderData.setSplitNum(0);
                        }
                    } else {
                        isSplit = false;
                        orderData.setSplitNum(0);
                        orderData.setSoakFlag("");
                        orderData.setSplitFlag("");
                        detailViews.splitCheck.setChecked(false);
                        detailViews.splitPlanText.setText("");
                        detailViews.noSoakCheck.setChecked(false);
                        detailViews.soakCheck.setChecked(false);
                        detailViews.splitLayout.setVisibility(View.GONE);
                        detailViews.soakLayout.setVisibility(View.GONE);
                    }

                } else {
                    detailViews.soakLayout.setVisibility(View.GONE);
                    detailViews.splitLayout.setVisibility(View.GONE);
                    detailViews.splitCheck.setChecked(false);
                    isSplit = false;
                    orderData.setSplitNum(0);
                    orderData.setSoakFlag("");
                    orderData.setSplitFlag("");
                    detailViews.noSoakCheck.setChecked(false);
                    detailViews.soakCheck.setChecked(false);
                    detailViews.splitPlanText.setText("");

                }

            }

            for (int t = 0; t < prescriptions.size(); t++) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean itemprescription = prescriptions.get(t);
                List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> itemlist = itemprescription.getList();
                if (itemlist != null && itemlist.size() > 0) {
                    // These two are reset for every prescription that has items, so after the loop
                    // they hold only the last such prescription's fee. herbTotal is what sums
                    // across prescriptions.
                    herbFee = 0.00f;
                    prescriptionFee = 0.00f;
                    BigDecimal sum = new BigDecimal("0.00");
                    // If doctorInfo or its org type is missing, this prescription's fee stays 0,
                    // but it still goes through the charging step below.
                    if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                        if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                            // 处理自有处方
                            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescriptions.get(t).getList()) {
                                // Each value goes through its decimal string, so BigDecimal does
                                // not carry the long binary expansion of the float or double.
                                BigDecimal itemPrice = new BigDecimal(String.valueOf(listBean.getPrice()));
                                BigDecimal medicineNum = new BigDecimal(String.valueOf(listBean.getMedicineNum()));
                                sum = sum.add(itemPrice.multiply(medicineNum));
                            }
                        } else {
                            // 处理其他类型处方
                            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescriptions.get(t).getList()) {
                                BigDecimal tempTotal = new BigDecimal("0.00");
                                BigDecimal tempPrice = new BigDecimal(String.valueOf(listBean.getPrice()));
                                BigDecimal medicineNum = new BigDecimal(String.valueOf(listBean.getMedicineNum()));
                                BigDecimal ratio = new BigDecimal(String.valueOf(listBean.getRatio()));
                                BigDecimal taxRate = new BigDecimal(String.valueOf(MainActivity.doctorInfo.getTaxRate()));

                                // The base part is always price × ratio. The tax is taken on price
                                // × ratio only when ratio is at least 1.2; below that it is taken
                                // on price × 1.2. For example, price 0.5, ratio 1.0 and tax rate
                                // 0.06 give 0.5 + 0.5 × 1.2 × 0.06 = 0.536 per unit.
                                if (listBean.getRatio() >= 1.2) {
                                    // 折后价为ratio
                                    BigDecimal discountPrice = tempPrice.multiply(ratio);
                                    BigDecimal discountTax = tempPrice.multiply(ratio).multiply(taxRate);
                                    tempTotal = tempTotal.add(discountPrice).add(discountTax);
                                } else {
                                    // 折后价为1.2
                                    BigDecimal discountPrice = tempPrice.multiply(ratio);
                                    BigDecimal defaultRatio = new BigDecimal("1.2");
                                    BigDecimal discountTax = tempPrice.multiply(defaultRatio).multiply(taxRate);
                                    tempTotal = tempTotal.add(discountPrice).add(discountTax);
                                }

                                // Round twice: first to 4 places half-up, then up to 3 places. For
                                // example, 1.2340499 becomes 1.2340 and then 1.234. Rounding
                                // straight up to 3 places would give 1.235, so the first step
                                // keeps a tiny tail from adding a whole thousandth.
                                tempTotal = tempTotal.setScale(4, RoundingMode.HALF_UP)
                                        .setScale(3, RoundingMode.UP);

                                sum = sum.add(tempTotal.multiply(medicineNum));
                            }
                        }

                        // A negative sum is clamped to 0 before it is used as a fee.
                        if (Float.parseFloat(sum + "") >= 0) {
                            herbFee = Float.parseFloat(sum + "");
                            prescriptionFee = herbFee;
                        } else {
                            herbFee = 0.00f;
                            prescriptionFee = 0.00f;
                        }
                    }
                    // The forms listed here are charged once, whatever their treatment count. All
                    // other forms are charged fee × treatment count.
                    if (MedicinalType.plaster != prescriptions.get(t).getHandleType()
                            && MedicinalType.powder != prescriptions.get(t).getHandleType()
                            && MedicinalType.capsule != prescriptions.get(t).getHandleType()
                            && MedicinalType.honey != prescriptions.get(t).getHandleType()
                            && MedicinalType.wbolus != prescriptions.get(t).getHandleType()
                            && MedicinalType.ebolus != prescriptions.get(t).getHandleType()
                            && MedicinalType.hbolus != prescriptions.get(t).getHandleType()
                            && MedicinalType.bhoney != prescriptions.get(t).getHandleType()
                            && MedicinalType.waifu != prescriptions.get(t).getHandleType()) {
                        // The per-dose fee is rounded up to 2 decimals and turned into cents. For
                        // example, 12.341 becomes 12.35 and then 1235. A treatment count of 0 is
                        // charged as one dose.
                        BigDecimal b1 = new BigDecimal(String.valueOf(herbFee));
                        BigDecimal b2 = new BigDecimal(String.valueOf(100));
                        b1 = b1.setScale(2, RoundingMode.UP);
                        BigDecimal b3 = b1.multiply(b2);
                        if (prescriptions.get(t).getTreatmentNum() == 0) {
                            BigDecimal b4 = new BigDecimal("1");
                            BigDecimal b5 = b3.multiply(b4);
                            herbTotal += Float.parseFloat(b5 + "");

                            calculateMedicineAmount(prescriptions.get(t).getHandleType(), prescriptionFee, dirtyIds, 1);
                        } else {
                            BigDecimal b4 = new BigDecimal(String.valueOf(prescriptions.get(t).getTreatmentNum()));
                            BigDecimal b5 = b3.multiply(b4);
                            herbTotal += Float.parseFloat(b5 + "");
                            calculateMedicineAmount(prescriptions.get(t).getHandleType(), prescriptionFee, dirtyIds, prescriptions.get(t).getTreatmentNum());
                        }
                    } else {
                        BigDecimal b1 = new BigDecimal(String.valueOf(herbFee));
                        BigDecimal b2 = new BigDecimal(String.valueOf(100));
                        b1 = b1.setScale(2, RoundingMode.UP);
                        BigDecimal b3 = b1.multiply(b2);
                        herbTotal += Float.parseFloat(b3 + "");
                        calculateMedicineAmount(prescriptions.get(t).getHandleType(), prescriptionFee, dirtyIds, 1);
                    }
                    counter += liquidAmount;
                }
            }


            // Up to here counter holds cents; from here it holds whole yuan, rounded up. For
            // example, 1234 cents gives "12.34" and then 13.
            counter = (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(counter)));
            for (int k = 0; k < dirtyIds.size(); k++) {
                // Each entry in dirtyIds is replaced by its matching herbWeights amount, given in
                // whole yuan rounded up. The two lists are indexed in parallel, so herbWeights
                // must be at least as long as dirtyIds.
                dirtyIds.set(k, "¥" + String.valueOf((int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(herbWeights[k])))));
            }
        }

        // herbTotal is in cents while counter is now whole yuan, so counter is multiplied by 100
        // before the two are added. For example, 8645 + 13 × 100 = 9945.
        String totalPriceFormatted = MedicineUtils.formatFloatCents(herbTotal + counter * 100);
        adviceViews.herbPriceText.setText("¥" + totalPriceFormatted);

        // 药材总价
        String prescriptionRaw = MedicineUtils.formatFloatCents(herbTotal);
        String herbCostRaw = prescriptionRaw.replaceAll("¥", "");

        // This is read back from what medicineFeeText shows, so the fee depends on that text being
        // a number once ¥ is removed.
        String formFeeCleared = adviceViews.medicineFeeText.getText().toString().replaceAll("¥", "");

        String materialCostFormatted = MedicineUtils.formatTwoDecimals(counter);

        // discountRate is voucherMoney in cents, for example 5.00 becomes 500. The branches below
        // compare addWeight against it.
        discountRate = voucherMoney * 100;
        float addWeight = 0f;
        //校验一下，如果有选优惠券，要满足使用的条件
        if (!TextUtils.isEmpty(voucherType)) {
            addWeight = MedicineUtils.sumPrescriptionWeight(voucherType,prescriptions);//当前的所有处方的总重量
            // A selected voucher is dropped when the total weight is below its threshold. The
            // order's voucher amount goes to 0, its voucher id goes to -1, and the voucher display
            // is reset.
            if (selectedVoucher != null && addWeight < selectedVoucher.getThroat()) {
                selectedVoucher = null;
                detailViews.chooseVoucherView.setVisibility(View.VISIBLE);
                adviceViews.voucherNameText.setText("");
                detailViews.voucherInfoLayout.setVisibility(View.GONE);
                detailViews.voucherEntryView.setVisibility(View.VISIBLE);
                adviceViews.voucherMoneyText.setText("¥0.00");
                adviceViews.originalPriceText.setVisibility(View.GONE);
                voucherMoney = 0.00f;
                discountRate = 0;
                voucherType = "";
                orderData.setVoucherMoney(0f);
                orderData.setVoucherId(-1);
            }
        }

        // 快递费
        int shipFeeInCents = 0;
        // Shipping applies only to kind "granules" with a nonzero herb total. It is free only when
        // the total is strictly above the threshold.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("kind"))) {
            if ("granules".equals(getIntent().getStringExtra("kind")) && herbTotal > 0) {
                if (Float.parseFloat(totalPriceFormatted) > Float.parseFloat(MedicineUtils.formatCentsToYuan(expressThreshold))) {
                    adviceViews.expressFeeText.setText("¥0.00");
                } else {

                    // The fee comes from the entry whose partnerNo matches; the last match wins.
                    // With no match, shipping stays 0.
                    for (MedicineListBean.DataBean mdb : medicineList) {
                        if (mdb.getPartnerNo().equals(partnerNo)) {
                            shipFeeInCents = mdb.getExpressFee();
                        }
                    }
                    adviceViews.expressFeeText.setText("¥" + MedicineUtils.formatCentsToYuan(shipFeeInCents));
                }
            }
        }

        float totalAmount = 0.00f;

        // When inquiryPending is set, the form fee shown in medicineFeeText is left out of both
        // the pay amount and the original price.
        if (inquiryPending) {
            if ("PRESCRIPTION".equals(voucherType)) {
                if (addWeight < discountRate) {
                    totalAmount = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                } else {
                    float herbValue = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                    totalAmount = herbValue + materialValue - voucherMoney;
                }
            } else {
                if (addWeight < discountRate) {
                    float herbCost = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                    // The subtracted amount is addWeight rounded up and read as cents. For
                    // example, 250.3 becomes 251 and then 2.51.
                    double ceilPrescriptionValue = Math.ceil(addWeight) / 100.0;
                    totalAmount = (float) (herbCost + materialValue - ceilPrescriptionValue);
                } else {
                    float herbCost = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                    totalAmount = herbCost + materialValue - voucherMoney;
                }
            }
            totalAmount += shipFeeInCents / 100f;
            float costTotal = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f) + MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
            totalPrice = costTotal;
            adviceViews.originalPriceText.setText("-¥" + MedicineUtils.formatFloatCents(costTotal));
        } else {
            if ("PRESCRIPTION".equals(voucherType)) {
                if (addWeight < discountRate) {
                    float medicineCost = MedicineUtils.parseFloatOrDefault(formFeeCleared, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                    totalAmount = medicineCost + materialValue;
                } else {
                    float herbValue = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f);
                    float medicineCost = MedicineUtils.parseFloatOrDefault(formFeeCleared, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                    totalAmount = herbValue + medicineCost + materialValue - voucherMoney;
                }
            } else {

                if (addWeight < discountRate) {
                    float herbValue = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f);
                    float medicineCost = MedicineUtils.parseFloatOrDefault(formFeeCleared, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);
                    double ceilPrescriptionValue = Math.ceil(addWeight) / 100.0;
                    totalAmount = (float) (herbValue + medicineCost + materialValue - ceilPrescriptionValue);
                } else {

                    float herbValue = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f);
                    float medicineCost = MedicineUtils.parseFloatOrDefault(formFeeCleared, 0f);
                    float materialValue = MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);

                    totalAmount = herbValue + medicineCost + materialValue - voucherMoney;
                }
            }
            totalAmount += shipFeeInCents / 100f;

            float costTotal = MedicineUtils.parseFloatOrDefault(herbCostRaw, 0f)
                    + MedicineUtils.parseFloatOrDefault(formFeeCleared, 0f)
                    + MedicineUtils.parseFloatOrDefault(materialCostFormatted, 0f);

            totalPrice = costTotal;
            adviceViews.originalPriceText.setText("¥" + MedicineUtils.formatFloatCents(costTotal));
        }
        // An exception anywhere in the fee loop is logged, and the remaining prescriptions add no
        // fee. decoctFee and totalAmount keep what had been added before it.
        try {
            if (prescriptions.size() != 0) {
                decoctFee = 0f;
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : prescriptions) {
                    float sumWeights = 0f;
                    List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = prescriptionsBean.getList();
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : list) {
                        float tempWeight = 0f;
                        // These four item ids have their count multiplied by a fixed factor to
                        // give a weight. For example, 3 of id 239 gives 75. Any other item in the
                        // unit 粒 adds no weight, and all the rest add their count as is.
                        if (listBean.getId() == 238) {
                            tempWeight = listBean.getMedicineNum() * 20;
                        } else if (listBean.getId() == 239) {
                            tempWeight = listBean.getMedicineNum() * 25;
                        } else if (listBean.getId() == 1857) {
                            tempWeight = listBean.getMedicineNum() * 15;
                        } else if (listBean.getId() == 2527) {
                            tempWeight = listBean.getMedicineNum() * 15;
                        } else if (!listBean.getUnit().equals("粒")) {
                            tempWeight = listBean.getMedicineNum();
                        } else {
                            continue;
                        }
                        sumWeights += tempWeight;
                    }
                    Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> data = kindMoneyMap;//取出来捡配方式的费用
                    if (data != null) {
                        float money = 0f;
                        // If the map has no entry for this handle type, the calls below throw, and
                        // the catch further down handles it.
                        PrescriptionKindsMoneyResponse.DataBean kindsMoneyBean = data.get(prescriptionsBean.getHandleType());//取出来当前处方的捡配方式；
                        // DOSE mode charges fee × treatment count. Granules and teabag are always
                        // charged; other types are charged only when decoctMedicine is "y". For
                        // example, fee 150 cents over 7 doses gives 10.50.
                        if (kindsMoneyBean.getComputeMode().equals("DOSE")) {
                            if (kindsMoneyBean.getHandleType() == MedicinalType.granules || MedicinalType.teabag == prescriptionsBean.getHandleType()) {
                                decoctFee += ((float) kindsMoneyBean.getFee() * prescriptionsBean.getTreatmentNum()) / 100;
                                money = (float) kindsMoneyBean.getFee() * prescriptionsBean.getTreatmentNum() / 100;
                            } else {
                                if ("y".equals(prescriptionsBean.getDecoctMedicine())) {
                                    decoctFee += ((float) kindsMoneyBean.getFee() * prescriptionsBean.getTreatmentNum()) / 100;
                                    money = (float) kindsMoneyBean.getFee() * prescriptionsBean.getTreatmentNum() / 100;
                                } else {
                                    money = 0f;
                                }
                            }
                            // For waifu, a pack fee per dose is added on top in every compute
                            // mode.
                            if (MedicinalType.waifu == prescriptionsBean.getHandleType()) {
                                decoctFee += (kindsMoneyBean.getPackFee() * prescriptionsBean.getTreatmentNum()) / 100f;
                                money += (float) (prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100;
                            }
                        } else if (kindsMoneyBean.getComputeMode().equals("TIMES")) {
                            money = kindsMoneyBean.getFee() / 100.f;
                            decoctFee += kindsMoneyBean.getFee() / 100.f;
                            if (MedicinalType.waifu == prescriptionsBean.getHandleType()) {
                                decoctFee += (kindsMoneyBean.getPackFee() * prescriptionsBean.getTreatmentNum()) / 100.f;
                                money += (float) (prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100.f;
                            }
                        } else if (kindsMoneyBean.getComputeMode().equals("UNIT")) {
                            // UNIT mode charges per started, whole or rounded block of
                            // computeUnit. For example, weight 250, unit 100 and fee 300: CELL
                            // gives 3 × 300 / 100 = 9.00, FLOOR gives 6.00, and COMMON, where
                            // Math.round takes 2.5 up to 3, gives 9.00. Any other round type adds
                            // nothing.
                            if (kindsMoneyBean.getRoundType().equals("CELL")) {
                                decoctFee += (float) (Math.ceil(sumWeights / kindsMoneyBean.getComputeUnit()) * kindsMoneyBean.getFee()) / 100.f;
                                money = (float) (Math.ceil(sumWeights / kindsMoneyBean.getComputeUnit()) * kindsMoneyBean.getFee()) / 100.f;
                                if (MedicinalType.waifu == prescriptionsBean.getHandleType()) {
                                    decoctFee += (float) Math.ceil(prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100.f;
                                    money = (float) Math.ceil(prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100.f + money;
                                }
                            } else if (kindsMoneyBean.getRoundType().equals("FLOOR")) {
                                decoctFee += (float) (Math.floor(sumWeights / kindsMoneyBean.getComputeUnit()) * kindsMoneyBean.getFee()) / 100.f;
                                money = (float) (Math.floor(sumWeights / kindsMoneyBean.getComputeUnit()) * kindsMoneyBean.getFee()) / 100.f;
                                if (MedicinalType.waifu == prescriptionsBean.getHandleType()) {
                                    decoctFee += (float) Math.floor(prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100.f;
                                    money = (float) (Math.floor(prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee())) / 100.f + money;
                                }
                            } else if (kindsMoneyBean.getRoundType().equals("COMMON")) {
                                decoctFee += Math.round(sumWeights / kindsMoneyBean.getComputeUnit()) * kindsMoneyBean.getFee() / 100f;
                                money = Math.round(sumWeights / kindsMoneyBean.getComputeUnit()) * kindsMoneyBean.getFee() / 100f;
                                if (MedicinalType.waifu == prescriptionsBean.getHandleType()) {
                                    decoctFee += Math.round(prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100f;
                                    money = Math.round(prescriptionsBean.getTreatmentNum() * kindsMoneyBean.getPackFee()) / 100f + money;
                                }
                            }
                        }
                        // The same per-prescription fee goes into both decoctFee and the amount to
                        // pay.
                        totalAmount += money;
                    }
                }
            }

        } catch (Exception excapton) {
            Logger.info("wwwww",excapton.getMessage());
        }
        // The decoction fees are added to the original price, and this text replaces the one set
        // in the branches above.
        totalPrice = decoctFee+totalPrice;
        adviceViews.originalPriceText.setText("¥" + MedicineUtils.formatTwoDecimals(totalPrice));
        adviceViews.decoctFeeText.setText("¥" + MedicineUtils.formatTwoDecimals(decoctFee));
        prescription.setBoidMoney(decoctFee);
        // The pay amount is stored in cents, rounded to the nearest cent.
        orderData.setAllPrescriptionPrice(Math.round(Float.parseFloat(MedicineUtils.formatTwoDecimals(totalAmount)) * 100));
        adviceViews.payPriceText.setText("¥" + MedicineUtils.formatTwoDecimals(totalAmount));
        // The voucher list is refreshed last, after the order totals are set.
        refreshVoucherList();
    }
    private String answer;
    private AppointmentDialog appointmentDialog;
    private int state;
    private List<String> labels = new ArrayList<>();

    /**
     * Validates every prescription and voucher before submitting. Each failed rule shows a toast
     * and returns at once. Some failures open AddMedicineActivity with request code 11 so the
     * doctor can edit that prescription's medicines. An empty prescription list skips all checks
     * and goes straight to the submit dialogs.
     */
    private void checkAndSubmitPrescription() {
        if(prescriptions.size() > 0){
            try {
                float num = 0;
                float[] tNums = new float[prescriptions.size()];
                for (int i = 0; i < prescriptions.size(); i++) {
                    float tNum = 0;
                    for (int j = 0; j < prescriptions.get(i).getList().size(); j++) {
                        // Lines with id 238, 239, 1857 or 2527 are weighted by a fixed factor (20,
                        // 25, 15 and 15) instead of counting medicineNum directly. For example, id
                        // 239 with medicineNum 4 adds 100. tNum is reset for each prescription.
                        // num is never reset, and teabag prescriptions never add to it.
                        if(prescriptions.get(i).getList().get(j).getId() == 238){
                            if (MedicinalType.teabag != prescriptions.get(i).getHandleType()) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 20);
                                num += (item5.getMedicineNum() * 20);
                            } else {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 20);
                            }
                        }else if(prescriptions.get(i).getList().get(j).getId() == 239){
                            if (MedicinalType.teabag != prescriptions.get(i).getHandleType()) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 25);
                                num += (item5.getMedicineNum() * 25);
                            } else {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 25);
                            }
                        }else if(prescriptions.get(i).getList().get(j).getId() == 1857){
                            if (MedicinalType.teabag != prescriptions.get(i).getHandleType()) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 15);
                                num += (item5.getMedicineNum() * 15);
                            } else {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 15);
                            }
                        }else if(prescriptions.get(i).getList().get(j).getId() == 2527){
                            if (MedicinalType.teabag != prescriptions.get(i).getHandleType()) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 15);
                                num += (item5.getMedicineNum() * 15);
                            } else {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 15);
                            }
                        }else{
                            if (MedicinalType.teabag != prescriptions.get(i).getHandleType()) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                // Items in the unit "粒" are left out of both totals. Only
                                // non-teabag items count toward num.
                                if(!item5.getUnit().equals("粒")){
                                    tNum += item5.getMedicineNum();
                                    num += item5.getMedicineNum();
                                    Logger.errorTagged("test",item5.getMedicineName() + "--" + item5.getMedicineNum() + "总量:" + num);
                                }

                            } else {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                if(!item5.getUnit().equals("粒")) {
                                    tNum += item5.getMedicineNum();
                                }
                            }
                        }
                    }
                    tNums[i] = tNum;
                    // 茶包 且 处方起做数
                    if (MedicinalType.teabag == prescriptions.get(i).getHandleType() &&
                            prescriptions.get(i).getTreatmentNum() < prescriptions.get(i).getStartMake()) {
                        ToastUtils2.showToast("处方" + (i + 1) + "中，" + prescriptions.get(i).getHandleTypeCN() +
                                prescriptions.get(i).getStartMake() + "包起做");
                        return;
                    } else if (MedicinalType.teabag == prescriptions.get(i)
                            .getHandleType())  {
                        if(prescriptions.get(i).getMaxMake() != 0){
                            if(tNum > prescriptions.get(i).getMaxMake()) {
                                ToastUtils2.showToast("处方" + (i + 1) + "中，" + prescriptions.get(i).getHandleTypeCN() +
                                        "最大饮片量为" + prescriptions.get(i).getMaxMake() + "克");
                                return;
                            }
                        }
                    }
                }
                // isLiquid counts the liquid prescriptions. The split-decoction rules below depend
                // on whether there is one of them or several.
                int isLiquid = 0;
                for (int i = 0; i < prescriptions.size(); i++) {
                    // A missing handle type stops validation here. Later code calls
                    // getHandleType().equals and getChName on it.
                    if(prescriptions.get(i).getHandleType() == null){
                        ToastUtils2.showToast("处方" + (i + 1) + "中，剂型为空");
                        return;
                    }
                    // Decocted forms compare the dose count treatmentNum with startMake. The pill,
                    // powder, capsule, poultice and plaster forms below compare the prescription's
                    // own weighted total tNums[i] in grams instead.
                    if (MedicinalType.liquid == prescriptions.get(i).getHandleType()) {
                        isLiquid = isLiquid + 1;
                        if (prescriptions.get(i).getTreatmentNum() < prescriptions.get(i).getStartMake()) {
                            ToastUtils2.showToast("处方" + (i + 1) + "中，" + "汤剂" + prescriptions.get(i).getStartMake() + "剂起做");
                            return;
                        }
                    } else if (MedicinalType.enriched == prescriptions.get(i).getHandleType()) {
                        if (prescriptions.get(i).getTreatmentNum() < prescriptions.get(i).getStartMake()) {
                            ToastUtils2.showToast("处方" + (i + 1) + "中，" + prescriptions.get(i).getHandleTypeCN() + prescriptions.get(i).getStartMake() + "剂起做");
                            return;
                        }
                    }else if (MedicinalType.tgranules == prescriptions.get(i).getHandleType()) {
                        if (prescriptions.get(i).getTreatmentNum() < prescriptions.get(i).getStartMake()) {
                            ToastUtils2.showToast("处方" + (i + 1) + "中，" + prescriptions.get(i).getHandleTypeCN() + prescriptions.get(i).getStartMake() + "剂起做");
                            return;
                        }
                    } else if (MedicinalType.granules == prescriptions.get(i).getHandleType()) {
                        if (prescriptions.get(i).getTreatmentNum() < prescriptions.get(i).getStartMake()) {
                            ToastUtils2.showToast("处方" + (i + 1) + "中，" + prescriptions.get(i).getHandleTypeCN() + prescriptions.get(i).getStartMake() + "剂起做");
                            return;
                        }
                        // 其他剂型
                    } else if (MedicinalType.honey == prescriptions.get(i).getHandleType()) {
                        if(tNums[i] < prescriptions.get(i).getStartMake()){
                            ToastUtils2.showToast("处方" + (i + 1) + "中,蜜丸起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                            return;
                        }
                    }else if (MedicinalType.bhoney == prescriptions.get(i).getHandleType()) {
                        if(tNums[i] < prescriptions.get(i).getStartMake()){
                            ToastUtils2.showToast("处方" + (i + 1) + "中,大蜜丸起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                            return;
                        }
                    }else if (MedicinalType.wbolus == prescriptions.get(i).getHandleType()) {
                        if(tNums[i] < prescriptions.get(i).getStartMake()){
                            ToastUtils2.showToast("处方" + (i + 1) + "中,水丸起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                            return;
                        }
                    }else if (MedicinalType.capsule == prescriptions.get(i).getHandleType()) {
                        if(tNums[i] < prescriptions.get(i).getStartMake()){
                            ToastUtils2.showToast("处方" + (i + 1) + "中,胶囊起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                            return;
                        }
                    }else if (MedicinalType.powder == prescriptions.get(i).getHandleType()) {
                        if(tNums[i] < prescriptions.get(i).getStartMake()){
                            ToastUtils2.showToast("处方" + (i + 1) + "中,粉剂起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                            return;
                        }
                    }else if (MedicinalType.waifu == prescriptions.get(i).getHandleType()) {
                        if(tNums[i] < prescriptions.get(i).getStartMake()){
                            ToastUtils2.showToast("处方" + (i + 1) + "中,外敷包起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                            return;
                        }
                    }
                    else if (MedicinalType.plaster == prescriptions.get(i).getHandleType()){
                        // The plaster minimum only applies to packaging "a" or "c". Other
                        // packaging skips both the minimum and the usage estimate.
                        if(("a".equals(prescriptions.get(i).getDecoctMedicine()) || "c".equals(prescriptions.get(i).getDecoctMedicine()))){
                            if(tNums[i] < prescriptions.get(i).getStartMake()){
                                ToastUtils2.showToast("处方" + (i + 1) + "中,膏方起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                                return;
                            }
                            // For plaster packed as "a" or "c" with no treatment count yet, the
                            // estimate fills treatmentNum from minDay and timeShow from numDay. It
                            // does so only when numDay is non-empty. This changes the prescription
                            // in place before it is submitted.
                            if(prescriptions.get(i).getTreatmentNum() == 0){
                                EstimateBean estimateBean = MedicineUtils.estimateUsageWithGranules(prescriptions.get(i).getList(),
                                        prescriptions.get(i).getHandleType(),prescriptions.get(i).getDecoctMedicine(), prescriptions.get(i).getDose(),
                                        prescriptions.get(i).getTreatmentPer(), prescriptions.get(i).getEveryDayAgent(),
                                        prescriptions.get(i).getSugarNum(), prescriptions.get(i).getTimeShow(),kind);
                                if(estimateBean != null){
                                    if(!TextUtils.isEmpty(estimateBean.getNumDay())){
                                        prescriptions.get(i).setTreatmentNum(estimateBean.getMinDay());
                                        prescriptions.get(i).setTimeShow(estimateBean.getNumDay());
                                    }
                                }
                            }
                        }
                    }
                }
                // 拆方煎煮
                if(!TextUtils.isEmpty(splitFlag) && "y".equals(splitFlag)){
                    // 两张及以上汤剂
                    if(isLiquid > 1){
                        if(TextUtils.isEmpty(orderData.getSoakFlag())){
                            ToastUtils2.showToast("请选择煎煮方式");
                            return;
                        }else if(detailViews.m.isChecked()){
                            String dgType = detailViews.D.getText().toString().trim();
                            if (TextUtils.isEmpty(dgType)) {
                                ToastUtils2.showToast("未选择拆方煎煮方式");
                                return;
                            }
                        }
                    }
                    // 一张汤剂
                    else if(isLiquid == 1){
                        if(TextUtils.isEmpty(orderData.getSoakFlag())){
                            ToastUtils2.showToast("请选择煎煮方式");
                            return;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Sugar warnings from every plaster prescription are collected here and shown together
            // after the loop. Every other failure in this loop returns on the first prescription
            // that breaks it.
            StringBuilder plaster_a = new StringBuilder();
            for (int i = 0; i < prescriptions.size(); i++) {
                // 非煎煮类型
                if(MedicinalType.liquid != prescriptions.get(i).getHandleType() &&
                        MedicinalType.enriched != prescriptions.get(i).getHandleType() &&
                        MedicinalType.granules != prescriptions.get(i).getHandleType() &&
                        MedicinalType.tgranules != prescriptions.get(i).getHandleType()){
                    // 茶包
                    if(MedicinalType.teabag == prescriptions.get(i).getHandleType()){
                        if(prescriptions.get(i).getTreatmentNum() == 0){
                            ToastUtils2.showToast("第" + (i + 1) + "处方包数为空");
                            return;
                        }
                    }
                    // 丸药
                    else if(MedicinalType.bhoney == prescriptions.get(i).getHandleType()){
                        // 丸剂规格
                        if(prescriptions.get(i).getDose() == 0){
                            ToastUtils2.showToast("第" + (i + 1) + "处方丸剂规格为空");
                            return;
                        }
                        if(prescriptions.get(i).getTreatmentPer() == 0){
                            ToastUtils2.showToast("第" + (i + 1) + "处方每天次数为空");
                            return;
                        }
                        if(prescriptions.get(i).getEveryDayAgent() == 0){
                            ToastUtils2.showToast("第" + (i + 1) + "处方每次几丸为空");
                            return;
                        }
                    }
                    else if(MedicinalType.waifu == prescriptions.get(i).getHandleType()){
                        if(prescriptions.get(i).getTreatmentNum() == 0){
                            ToastUtils2.showToast("第" + (i + 1) + "处方剂量为空");
                            return;
                        }
                    }
                    else{
                        if(prescriptions.get(i).getTreatmentPer() == 0){
                            ToastUtils2.showToast("第" + (i + 1) + "处方剂量为空");
                            return;
                        }
                        else if(!"c".equals(prescriptions.get(i).getDecoctMedicine())){
                            if(prescriptions.get(i).getDose() == 0){
                                ToastUtils2.showToast("第" + (i + 1) + "处方剂量为空");
                                return;
                            }
                        }

                    }

                }else{
                    if(prescriptions.get(i).getTreatmentNum() == 0) {
                        ToastUtils2.showToast("第" + (i + 1) + "处方剂量为空");
                        return;
                    }
                    if(prescriptions.get(i).getTreatmentPer() == 0){
                        ToastUtils2.showToast("第" + (i + 1) + "处方每剂次数为空");
                        return;
                    }
                    if(MedicinalType.liquid == prescriptions.get(i).getHandleType()
                            && prescriptions.get(i).getDose() == 0){
                        // 每次毫升
                        ToastUtils2.showToast("第" + (i + 1) + "处方每次毫升为空");
                        return;
                    }
                }
                // Every prescription must have at least one medicine. So by the freshness loop
                // below, no list is empty, and count can equal size only when every item is kind
                // 6.
                if (prescriptions.get(i).getList() == null || prescriptions.get(i).getList().size() == 0) {
                    ToastUtils2.showToast("请添加药材");
                    return;
                }
                // setColor 缺货
                String errorStr = "";
                int nullNum = 0;
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean :
                        prescriptions.get(i).getList()) {
                    // Out-of-stock names: the first two get a "," after them, and later ones get
                    // "等". Three flagged items A, B and C give "A,B,C等".
                    if (nullNum < 2) {
                        if (bean.isSetColor()) {
                            nullNum = nullNum + 1;
                            errorStr += bean.getMedicineName() + ",";
                        }
                    } else {
                        if (bean.isSetColor()) {
                            nullNum = nullNum + 1;
                            errorStr += bean.getMedicineName() + "等";
                        }
                    }

                }
                // Only the first prescription with out-of-stock items is handled.
                // prescriptionIndex records it so the result of request 11 can be matched back to
                // it.
                if (!TextUtils.isEmpty(errorStr)) {
                    ToastUtils2.showToast("处方" + (i + 1) + "中" + errorStr + "药材缺货");
                    prescription.setHandleType(prescriptions.get(i).getHandleType());
                    KeyboardUtils.hideCurrentKeyboard(RootpageActivity.this);
                    intent.setClass(mContext, AddMedicineActivity.class);
                    intent.putExtra("kind", kind);
                    intent.putExtra("changeRatio", changeRatio);
                    medicineList2.clear();
                    if(prescriptions.get(i).getList() != null && prescriptions.get(i).getList().size() > 0){
                        medicineList2 = MedicineUtils.prescriptionItemsToMedicines(prescriptions.get(i).getList());
                    }
                    intent.putExtra("medicineList", (Serializable) medicineList2);
                    intent.putExtra("prescriptionRequest", prescription);
                    // For plaster, the out-of-stock editor is not opened until a packaging type is
                    // chosen.
                    if(prescriptions.get(i).getHandleType() == MedicinalType.plaster){
                        if(TextUtils.isEmpty(prescriptions.get(i).getDecoctMedicine())){
                            ToastUtils2.showToast("请选择膏方包装方式");
                            return;
                        }
                        intent.putExtra("decoctMedicine", prescriptions.get(i).getDecoctMedicine());
                    }

                    // The teacher extra is added only when the logged-in doctor is the order's
                    // teacher.
                    if(MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                        intent.putExtra("teacher", "teacher");
                    }
                    prescriptionIndex = i;
                    intent.putExtra("particlesType", "药材库");
                    intent.putExtra("areaNo",partnerNo);
                    if(prescriptionKinds != null){
                        intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                    }
                    intent.putExtra("memberNo",memberNo);
                    if(prescriptions.get(i).getHandleType() == null){
                        ToastUtils2.showToast("请选择剂型");
                        return;
                    }
                    intent.putExtra("MedicinalType", prescriptions.get(i).getHandleType().getChName());
                    startActivityForResult(intent, 11);
                    return;
                }
                String sugStr = "";
                // Plaster needs a packaging type. "a" and "c" need at least one kind-1 item, and
                // "b" goes through the auxiliary-amount check.
                if(prescriptions.get(i).getHandleType().equals(MedicinalType.plaster)){
                    if(TextUtils.isEmpty(prescriptions.get(i).getDecoctMedicine())){
                        ToastUtils2.showToast("请选择膏方包装类型");
                        return;
                    }
                    else if("a".equals(prescriptions.get(i).getDecoctMedicine()) || "c".equals(prescriptions.get(i).getDecoctMedicine())){
                        boolean checkSugar = false;
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean : prescriptions.get(i).getList()) {
                            if(bean.getKind() != null){
                                if(bean.getKind().equals("1")){
                                    checkSugar = true;
                                }
                            }
                        }
                        if(!checkSugar){
                            sugStr += "处方" + (i + 1) + "请添加糖/代糖,";
                        }

                    }
                    else if("b".equals(prescriptions.get(i).getDecoctMedicine())){
                        int count_1 = 0;
                        int count_2 = 0;
                        int count_7 = 0;
                        // For packaging "b", only kinds 1, 2 and 7 feed the area check. Their
                        // medicineNum values are summed into count_1, count_2 and count_7.
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean : prescriptions.get(i).getList()) {
                            if(bean.getKind() != null){
                                 if(bean.getKind().equals("0") || bean.getKind().equals("5")){
                                    if(bean.getId() == 238){
                                        bean.getMedicineNum();
                                    }else if(bean.getId() == 239){
                                        bean.getMedicineNum();
                                    }else if(bean.getId() == 1857){
                                        bean.getMedicineNum();
                                    }else if(bean.getId() == 2527){
                                        bean.getMedicineNum();
                                    }else{
                                        if(bean.getKind().equals("0") || bean.getKind().equals("5")) {
                                            bean.getMedicineNum();
                                        }
                                    }
                                }else if(bean.getKind().equals("1")){
                                    count_1 += bean.getMedicineNum();
                                }else if(bean.getKind().equals("2")){
                                    count_2 += bean.getMedicineNum();
                                }else if(bean.getKind().equals("3")){
                                    bean.getMedicineNum();
                                }else if(bean.getKind().equals("7")){
                                    count_7 += bean.getMedicineNum();
                                }
                            }
                        }

                        // 切片膏需有确定的数量，且辅料用量须在允许范围内
                        if(!TextUtils.isEmpty(prescriptions.get(i).getTimeShow()) && !prescriptions.get(i).getTimeShow().contains("~")){
                            // The argument order is (parsed timeShow, kind-2 total, kind-1 total,
                            // kind-7 total). This branch is reached only when timeShow is
                            // non-empty and has no "~", so it is parsed as a whole number.
                            boolean isPointInArea = MedicineUtils.isPointInArea(Integer.parseInt(prescriptions.get(i).getTimeShow()), count_2, count_1, count_7);
                            if(!isPointInArea){
                                prescription.setHandleType(prescriptions.get(prescriptionIndex).getHandleType());
                                KeyboardUtils.hideCurrentKeyboard(RootpageActivity.this);
                                Intent intent = new Intent();
                                intent.setClass(mContext, AddMedicineActivity.class);
                                intent.putExtra("kind", kind);
                                intent.putExtra("changeRatio", changeRatio);
                                medicineList2.clear();
                                prescriptionIndex = i;
                                if(prescriptions.get(i).getList() != null && prescriptions.get(i).getList().size() > 0){
                                    medicineList2 = MedicineUtils.prescriptionItemsToMedicines(prescriptions.get(i).getList());
                                }
                                prescription = prescriptions.get(i);
                                intent.putExtra("medicineList", (Serializable) medicineList2);
                                intent.putExtra("prescriptionRequest", prescription);
                                if(!TextUtils.isEmpty(prescriptions.get(i).getDecoctMedicine())){
                                    intent.putExtra("decoctMedicine", prescriptions.get(i).getDecoctMedicine());
                                }
                                if(MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                                    intent.putExtra("teacher", "teacher");
                                }
                                intent.putExtra("particlesType", "药材库");
                                intent.putExtra("areaNo",partnerNo);
                                intent.putExtra("memberNo",memberNo);
                                intent.putExtra("MedicinalType", "plaster");
                                if(prescriptionKinds != null){
                                    intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                                }
                                // The toast names the prescription number only when there is more
                                // than one prescription.
                                if(prescriptions.size() == 1){
                                    ToastUtils2.showInActivity(RootpageActivity.this, "依据切片膏常规制作要求，需调整辅料用量");
                                }else{
                                    ToastUtils2.showInActivity(RootpageActivity.this, "您的处方"+ (i + 1) + ",依据切片膏常规制作要求，需调整辅料用量");
                                }
                                startActivityForResult(intent, 11);
                                return;
                            }
                        }else{
                            prescription.setHandleType(prescriptions.get(prescriptionIndex).getHandleType());
                            KeyboardUtils.hideCurrentKeyboard(RootpageActivity.this);
                            Intent intent = new Intent();
                            intent.setClass(mContext, AddMedicineActivity.class);
                            intent.putExtra("kind", kind);
                            intent.putExtra("changeRatio", changeRatio);
                            medicineList2.clear();
                            prescriptionIndex = i;
                            if(prescriptions.get(i).getList() != null && prescriptions.get(i).getList().size() > 0){
                                medicineList2 = MedicineUtils.prescriptionItemsToMedicines(prescriptions.get(i).getList());
                            }
                            prescription = prescriptions.get(i);
                            intent.putExtra("medicineList", (Serializable) medicineList2);
                            intent.putExtra("prescriptionRequest", prescription);
                            if(!TextUtils.isEmpty(prescriptions.get(i).getDecoctMedicine())){
                                intent.putExtra("decoctMedicine", prescriptions.get(i).getDecoctMedicine());
                            }
                            if(MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                                intent.putExtra("teacher", "teacher");
                            }
                            intent.putExtra("particlesType", "药材库");
                            intent.putExtra("areaNo",partnerNo);
                            intent.putExtra("memberNo",memberNo);
                            intent.putExtra("MedicinalType", "plaster");
                            if(prescriptionKinds != null){
                                intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                            }
                            if(prescriptions.size() == 1){
                                ToastUtils2.showInActivity(RootpageActivity.this, "依据切片膏常规制作要求，需调整辅料用量");
                            }else{
                                ToastUtils2.showInActivity(RootpageActivity.this, "您的处方"+ (i + 1) + ",依据切片膏常规制作要求，需调整辅料用量");
                            }
                            startActivityForResult(intent, 11);
                            return;
                        }
                    }
                }
                if(!sugStr.equals("")){
                    plaster_a.append(sugStr);
                }
            }
            StringBuilder freshnessRequiredMessage = new StringBuilder();
            StringBuilder fragileLiquidMessage = new StringBuilder();
            // Any collected sugar warning blocks submission as one long toast.
            if (!plaster_a.toString().equals("")) {
                ToastUtils2.showLongToast(plaster_a.toString());
                return;
            } else {
                // 遍历检查核销规则
                if(TextUtils.isEmpty(voucherType)) {
                    // A null or empty voucherType forces voucherId to -1, so every voucher check
                    // below is skipped. voucherId 0 also means no voucher.
                    orderData.setVoucherId(-1);
                }

                if (orderData.getVoucherId() != 0 && orderData.getVoucherId() != -1) {
                    // 限定剂型的优惠券，评估处方剂型是否符合使用
                    if(!voucherType.equals("CASH") && !voucherType.equals("PRESCRIPTION")
                    && !voucherType.equals("HANDLE") && !voucherType.equals("DELIVERY")){
                        int isOk = 1;
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : prescriptions) {
                            String typeName = MedicineUtils.getTypeChineseName(voucherType);
                            if(typeName.equals(prescriptionsBean.getHandleType().getChName())){
                                isOk = 0;
                            }
                        }
                        if(isOk == 1){
                            ToastUtils2.showToast("您选择的优惠券剂型不符合，请重新选择");
                            return;
                        }
                    }
                    // 计算总金额是否达标
                    boolean centsOk = MedicineUtils.sumPrescriptionWeight(voucherType, prescriptions) >= (orderData.getVoucherThroat() > 0?orderData.getVoucherThroat():selectedVoucher.getThroat());
                    if(!centsOk){
                        ToastUtils2.showLongToast("药材费用超过" + orderData.getVoucherThroat() / 100.0F + "元，才能使用此优惠劵，请选择其他优惠卷");
                        // 停止操作
                        return;
                    }
                    // A HANDLE voucher is rejected if any prescription is a capsule. This runs
                    // only after the form and amount checks have passed.
                    if(voucherType.equals("HANDLE")){
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : prescriptions) {
                            if(MedicinalType.capsule.equals(prescriptionsBean.getHandleType())){
                                ToastUtils2.showLongToast("胶囊处方不能使用免加工优惠券");
                                return;
                            }
                        }

                    }

                }

                try {
                    if (prescriptions.size() > 0) {
                        for (int i = 0; i < prescriptions.size(); i++) {
                            int count = 0;
                            String freshName = "";
                            String liquidName = "";
                            // The freshness check applies only to liquid prescriptions marked "n"
                            // for decoction. Items of kind 5 or 6 in them are collected by name.
                            if(!TextUtils.isEmpty(prescriptions.get(i).getDecoctMedicine())
                                    && prescriptions.get(i).getDecoctMedicine().equals("n")
                                    && prescriptions.get(i).getHandleType().equals(MedicinalType.liquid)){
                                // 煎煮方式 -- 不煎煮
                                for (int j = 0; j < prescriptions.get(i).getList().size(); j++) {
                                    if(prescriptions.get(i).getList().get(j).getKind() != null) {
                                        if (prescriptions.get(i).getList().get(j).getKind().equals("5")
                                                || prescriptions.get(i).getList().get(j).getKind().equals("6")) {
                                            freshName += prescriptions.get(i).getList().get(j).getMedicineName() + "、";
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(freshName)) {
                                    freshnessRequiredMessage.append("处方").append(i + 1).append("中").append(freshName);
                                    freshName = "";
                                }
                            }
                            for (int j = 0; j < prescriptions.get(i).getList().size(); j++) {
                                if(prescriptions.get(i).getList().get(j).getKind() != null) {
                                    if (prescriptions.get(i).getList().get(j).getKind().equals("6")) {
                                        count++;
                                        liquidName += prescriptions.get(i).getList().get(j).getMedicineName()
                                                + "、";
                                    }

                                }
                            }
                            // 处方6类型药材数量 等于 处方内所有药材数量
                            if(count == prescriptions.get(i).getList().size()){
                                fragileLiquidMessage.append("处方").append(i + 1).append("中").append(liquidName);
                                liquidName = "";
                            }
                        }
                    }
                    // The substring drops the trailing "、". The freshness message takes priority
                    // over the kind-6 message, so only one is shown.
                    if (!TextUtils.isEmpty(freshnessRequiredMessage.toString())) {
                        ToastUtils2.showInActivity(RootpageActivity.this
                                , "您的" + freshnessRequiredMessage.substring(0, freshnessRequiredMessage.length() - 1)
                                        + "，为生鲜药材或容易变质液体无法保鲜，请选择代煎");
                        return;
                    } else if(!TextUtils.isEmpty(fragileLiquidMessage.toString())){
                        ToastUtils2.showInActivity(RootpageActivity.this
                                , "您的" + fragileLiquidMessage.substring(0, fragileLiquidMessage.length() - 1)
                                        + "，为容易变质液体无法保鲜，不可独立处方");
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // The order fields are filled only after every check has passed, or when there are no
        // prescriptions at all.
        orderData.setSickState(sickState);
        orderData.setPrescriptions(prescriptions);
        orderData.setPartnerNo(partnerNo);
        // 老师分成比例
        if (!TextUtils.isEmpty(detailViews.t.getText().toString().trim())) {
            teacherPercent = Integer.parseInt(detailViews.t.getText().toString().trim());
            orderData.setTeacherPercent(teacherPercent);
        } else {
            teacherPercent = 0;
            orderData.setTeacherPercent(0);
        }
        // channel becomes "wechat" only when formViews.f is empty and patientInfo, or failing that
        // patientData, has subscribe 0. Otherwise channel keeps its earlier value.
        if (TextUtils.isEmpty(formViews.f.getText().toString())) {
            if (patientInfo != null && patientInfo.getSubscribe() == 0) {
                channel = "wechat";
            } else if (patientData != null && patientData.getSubscribe() == 0) {
                channel = "wechat";
            }
        }
        // 问诊信息
        if (inquiryId != null) {
            orderData.setAnswer(answer);
            orderData.setInquiryId(inquiryId);
        }
        String msg;
        // The zero-fee warning is used only for doctors whose org type is "self" and when percent
        // is 0. percent starts at 40.
        if(MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType()) && "self".equals(MainActivity.doctorInfo.getOrgType()) && percent == 0){
            msg = "当前诊后病程管理费为0元,是否提交处方?";
        }else{
            msg = "是否提交处方?";
        }
        String requestType = getIntent().getStringExtra("prescription");
        // When editing a prescription that is not "waitPurch" and whose teacher is another doctor,
        // both buttons submit. Confirm sends it to the teacher and cancel sends it to payment.
        // Dismissing the dialog submits nothing.
        if("修改处方".equals(requestType) && !"waitPurch".equals(orderData.getHandleStatus())
                && !TextUtils.isEmpty(teacherNo) && !teacherNo.equals(MainActivity.doctorInfo.getDoctorNo())){
            DialogUtils.showAlertDialog(mContext, "修改处方后，立即提交处方吗？",
                    "老师指导", "立即提交", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            orderData.setUpdateFlag("toTeacher");
                            submitRecord(); // 提交处方
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            orderData.setUpdateFlag("toPay");
                            submitRecord(); // 提交处方
                            dialog.dismiss();

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
        }
        else if ("wechat".equals(channel)) {
            // On the wechat channel, a zero percent needs confirming before the picker opens. Any
            // other percent opens the picker directly.
            if(percent == 0){
                DialogUtils.showAlertDialog(mContext, msg,
                        "确认", "取消", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                showPickerDialog();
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
            }else {
                showPickerDialog();
            }
        } else {
            // Every other channel submits only after the doctor confirms.
            DialogUtils.showAlertDialog(mContext, msg, "确认", "取消", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    submitRecord(); // 提交处方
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
    }
    private String height;  //高

    /**
     * kind must be non-null here. Drafts are overwritten with "" rather than removed. The medicine
     * branch clears keys built from memberNo and from the stored "uid". The other branch clears
     * the memberNo key itself plus the uid-based draft and extra keys.
     */
    private void clearSavedData() {
        if (kind.equals("medicine")) {
            PreferenceHelper.put(mContext, PreferenceHelper.MEDICINE_DRAFT_KEY + memberNo, "");
            PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.MEDICINE_DRAFT_KEY, "");
            PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.MEDICINE_DRAFT_KEY, "");
        } else {
            PreferenceHelper.put(mContext, memberNo, "");
            PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.DRAFT_KEY, "");
            PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.DRAFT_EXTRA_KEY, "");
        }
    }

    /**
     * Reads the form into orderData, sickState and sickTreatment, stopping at the first invalid
     * field with a toast and a scroll. It calls submitPrescription only when all checks pass.
     * Basic-info errors scroll to the top, and text-section errors scroll to offset 1500.
     */
    private void collectOrderForm() {
        orderData.setMemberNo(memberNo);
        String memberName = formViews.nameText.getText().toString().trim();
        String memberSex = formViews.sexText.getText().toString().trim();
        String ageMonth = formViews.ageText.getText().toString().trim();
        String mobileNo = formViews.mobileText.getText().toString().trim();
        String height = formViews.heightText.getText().toString().trim();
        String weight = formViews.weightText.getText().toString().trim();
        // The wechat channel skips the required-field checks; here only a non-empty name is
        // copied.
        if (!"wechat".equals(channel)) {
            // Integer.parseInt throws on an age that is not a whole number, such as "2.5", so it
            // ends this pass midway and the catch below reruns the checks from the start. Fields
            // already set on orderData before the throw stay set.
            try {
                // An existing member is identified by memberNo, so in this pass the mobile number
                // is checked only when memberNo is empty.
                if (TextUtils.isEmpty(memberNo)) {
                    // Only length is checked: numbers starting with "1" need 11 characters, and
                    // all others need 8. An empty number does not start with "1", so it fails the
                    // 8-character rule.
                    if (mobileNo.startsWith("1")) {
                        if (mobileNo.length() != 11) {
                            ToastUtils2.show("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        } else {
                            orderData.setMobileNo(mobileNo);
                        }
                    } else if (!mobileNo.startsWith("1")) {
                        if (mobileNo.length() != 8) {
                            ToastUtils2.show("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        } else {
                            orderData.setMobileNo(mobileNo);
                        }
                    }
                } else {
                    orderData.setMemberNo(memberNo);
                }
                if (memberName.isEmpty()) {
                    ToastUtils2.show("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    orderData.setMemberName(memberName);
                }
                if (memberSex.isEmpty()) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                // "未知" counts as missing. Any other text that is not the female name is sent as
                // MALE.
                if ("未知".equals(memberSex)) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (memberSex.equals(Sex.FEMALE.getChName())) {
                    orderData.setMemberSex(Sex.FEMALE);
                } else {
                    orderData.setMemberSex(Sex.MALE);
                }
                if (ageMonth.isEmpty()) {
                    ToastUtils2.show("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("0".equals(ageMonth) || "00".equals(ageMonth)) {
                    ToastUtils2.show("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    // Age is sent in months. Year input is multiplied by 12, so 3 becomes 36,
                    // while month input passes through as typed.
                    if (isAgeInMonths) {
                        orderData.setAgeMonth(Integer.parseInt(ageMonth));
                    } else {
                        orderData.setAgeMonth(Integer.parseInt(ageMonth) * 12);
                    }
                }
                if (height.isEmpty()) {
                    orderData.setHeight("");
                } else {
                    // Height must be from 25 to 250 cm inclusive, and may have decimals. Weight
                    // below must be from 2 to 300 kg.
                    if (Float.parseFloat(height) < 25) {
                        ToastUtils2.show("身高不能低于25cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Float.parseFloat(height) > 250) {
                        ToastUtils2.show("身高不能超过250cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setHeight(height);
                }
                if (weight.isEmpty()) {
                    orderData.setWeight("");
                } else {
                    if (Float.parseFloat(weight) < 2) {
                        ToastUtils2.show("体重不能低于2kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Float.parseFloat(weight) > 300) {
                        ToastUtils2.show("体重不能超过300kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setWeight(weight);
                }
            } catch (Exception e) {
                // Validate again, this time accepting a decimal weight
                if (mobileNo.isEmpty()) {
                    ToastUtils2.show("请输入看诊人手机");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (mobileNo.startsWith("1")) {
                    if (mobileNo.length() != 11) {
                        ToastUtils2.show("请输入正确的手机号码");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                } else if (!mobileNo.startsWith("1")) {
                    if (mobileNo.length() != 8) {
                        ToastUtils2.show("请输入正确的手机号码");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                }
                if (memberName.isEmpty()) {
                    ToastUtils2.show("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    orderData.setMemberName(memberName);
                }
                if (memberSex.isEmpty()) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("未知".equals(memberSex)) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (memberSex.equals(Sex.FEMALE.getChName())) {
                    orderData.setMemberSex(Sex.FEMALE);
                } else {
                    orderData.setMemberSex(Sex.MALE);
                }
                if (ageMonth.isEmpty()) {
                    ToastUtils2.show("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("0".equals(ageMonth) || "00".equals(ageMonth)) {
                    ToastUtils2.show("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if (isAgeInMonths) {
                        orderData.setAgeMonth(Integer.parseInt(ageMonth));
                    } else {
                        orderData.setAgeMonth(Integer.parseInt(ageMonth) * 12);
                    }
                }
                if (height.isEmpty()) {
                    orderData.setHeight("");
                } else {
                    if (Integer.parseInt(height) < 25) {
                        ToastUtils2.show("身高不能低于25cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Integer.parseInt(height) > 250) {
                        ToastUtils2.show("身高不能超过250cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setHeight(height);
                }
                if (weight.isEmpty()) {
                    orderData.setWeight("");
                } else {
                    if (Float.parseFloat(weight) < 2) {
                        ToastUtils2.show("体重不能低于2kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Float.parseFloat(weight) > 300) {
                        ToastUtils2.show("体重不能超过300kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setWeight(weight);
                }
            }
        } else {
            if (!memberName.isEmpty()) {
                orderData.setMemberName(memberName);
            }
        }

        // Sex, age, height and weight are applied again for every channel. For the wechat channel
        // this is the only place they reach orderData, and none of them is required here.
        if (!memberSex.isEmpty()) {
            if (memberSex.equals(Sex.FEMALE.getChName())) {
                orderData.setMemberSex(Sex.FEMALE);
            } else {
                orderData.setMemberSex(Sex.MALE);
            }
        }

        if (!ageMonth.isEmpty()) {
            if ("0".equals(ageMonth) || "00".equals(ageMonth)) {
                ToastUtils2.show("年龄不能为0");
                scrollView.scrollTo(0, 0);
                return;
            } else {
                if (isAgeInMonths) {
                    orderData.setAgeMonth(Integer.parseInt(ageMonth));
                } else {
                    orderData.setAgeMonth(Integer.parseInt(ageMonth) * 12);
                }
            }
        } else {
            // A blank age is sent as 0 months. The non-wechat checks above never let a blank age
            // get this far.
            orderData.setAgeMonth(0);
        }

        if (!height.isEmpty()) {
            if (Float.parseFloat(height) > 250) {
                ToastUtils2.show("身高不能超过250cm");
                scrollView.scrollTo(0, 0);
                return;
            }
            orderData.setHeight(height);
        }

        if (!weight.isEmpty()) {
            // Only an unparsable weight reaches this catch; the error is logged and the raw text
            // is still stored.
            try {
                if (Float.parseFloat(weight.trim()) < 2) {
                    ToastUtils2.show("体重不能低于2kg");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if (Float.parseFloat(weight.trim()) > 300) {
                    ToastUtils2.show("体重不能超过300kg");
                    scrollView.scrollTo(0, 0);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            orderData.setWeight(weight);
        }

        String allergic = formViews.allergicText.getText().toString().trim();
        if (!TextUtils.isEmpty(allergic)) {
            if (EmojiUtils.containsEmoji(allergic)) {
                ToastUtils2.show("过敏历史内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            orderData.setAllergic(allergic);
        } else {
            orderData.setAllergic("");
        }
        String pastSick = formViews.pastSickText.getText().toString().trim();
        if (!TextUtils.isEmpty(pastSick)) {
            if (EmojiUtils.containsEmoji(pastSick)) {
                ToastUtils2.show("既往史不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setPastSick(pastSick);
        } else {
            sickState.setPastSick("");
        }

        String bewrite = classicalView.bewriteText.getText().toString().trim();
        // With a teacher named, a complaint is required, but on this path it is not
        // emoji-checked.
        if (!TextUtils.isEmpty(detailViews.teacherNameText.getText().toString().trim())) {
            if (TextUtils.isEmpty(bewrite)) {
                ToastUtils2.show("请完善主诉辨证");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setBewrite(bewrite);
        } else {
            if (!TextUtils.isEmpty(bewrite)) {
                if (EmojiUtils.containsEmoji(bewrite)) {
                    ToastUtils2.show("病情内容不能包含表情符号");
                    scrollView.scrollTo(0, 1500);
                    return;
                }
                sickState.setBewrite(bewrite);
            }
        }
        String diagnosis = classicalView.diagnosisText.getText().toString().trim();
        // Everything after this needs a diagnosis. An empty one ends at the toast at the bottom
        // without submitting.
        if (!TextUtils.isEmpty(diagnosis)) {
            if (EmojiUtils.containsEmoji(diagnosis)) {
                ToastUtils2.show("诊断内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setDiagnosis(diagnosis);
            String examination = classicalView.examinationText.getText().toString().trim();
            if (!TextUtils.isEmpty(examination)) {
                if (EmojiUtils.containsEmoji(examination)) {
                    ToastUtils2.show("西医检查不能包含表情符号");
                    scrollView.scrollTo(0, 1500);
                    return;
                }
                sickState.setExamination(examination);
            }
            StringBuffer stringBuffer = new StringBuffer();
            // Labels are joined with commas, skipping the "添加" and "示例" entries. ["a", "添加", "b"]
            // gives "a,b,", which is trimmed below to "a,b". With no real labels the result is "".
            for (int i = 0; i < actionLabels.size(); i++) {
                if (!"添加".equals(actionLabels.get(i)) && !"示例".equals(actionLabels.get(i))) {
                    stringBuffer.append(actionLabels.get(i) + ",");
                }
            }
            String diagnosisImg;
            if (stringBuffer.length() - 1 < 0) {
                diagnosisImg = "";
            } else {
                diagnosisImg = stringBuffer.substring(0, stringBuffer.length() - 1).toString();
            }
            // With a teacher named, at least one symptom image label is required. Unlike the other
            // checks, this one does not scroll.
            if (!TextUtils.isEmpty(detailViews.teacherNameText.getText().toString().trim())) {
                if (TextUtils.isEmpty(diagnosisImg)) {
                    ToastUtils2.show("请完善症状图片");
                    return;

                }
            }

            sickState.setDiagnosisImg(diagnosisImg);

            String complex = classicalView.complexText.getText().toString().trim();
            String fourpass = classicalView.fourpassText.getText().toString().trim();

            sickTreatment = new ClassicalOrderResponse.DataBean.SickTreatmentBean();

            // Each group becomes the comma-joined names of its selected items in list order, or ""
            // when none is selected. All three lists must be non-null here.
            String surface = "";
            for (MedicinalTypeItem item : exteriorSyndromes) {//表证
                if (item.isSelected()) {
                    if (surface.equals("")) {
                        surface = item.getName();
                    } else {
                        surface += "," + item.getName();
                    }
                }
            }
            String lunar = "";
            for (MedicinalTypeItem item : bloodSyndromes) {//里证
                if (item.isSelected()) {
                    if (lunar.equals("")) {
                        lunar = item.getName();
                    } else {
                        lunar += "," + item.getName();
                    }
                }
            }
            String yangming = "";
            for (MedicinalTypeItem item : firstGroupItems) {

                if (item.isSelected()) {
                    if (yangming.equals("")) {
                        yangming = item.getName();
                    } else {
                        yangming += "," + item.getName();
                    }
                }
            }
            sickTreatment.setSurface(surface);
            sickTreatment.setLunar(lunar);
            sickTreatment.setYangming(yangming);
            sickTreatment.setComplex(complex);
            sickTreatment.setFourpass(fourpass);
            orderData.setSickTreatment(sickTreatment);


            String inquiryPrice = detailViews.inquiryPriceText.getText().toString().trim();
            if (!TextUtils.isEmpty(inquiryPrice)) {
                // The entered price is sent multiplied by 100, so "12.5" becomes 1250.0.
                // Non-numeric text throws out of this method.
                orderData.setInquiryPrice(Float.parseFloat(inquiryPrice) * 100);
            } else {
                orderData.setInquiryPrice(0);
            }
            if (teacherAssigned) {
                if (TextUtils.isEmpty(detailViews.teacherNameText.getText().toString().trim())) {
                    ToastUtils2.show("请选择老师");
                    return;
                }
            }
            // Advice from adviceViews takes precedence; the advice in detailViews is used only
            // when the first is blank.
            if (!TextUtils.isEmpty(adviceViews.adviceText.getText().toString().trim())) {
                sickState.setAdvice(adviceViews.adviceText.getText().toString().trim());
            } else {
                if (!TextUtils.isEmpty(detailViews.adviceText.getText().toString().trim())) {
                    sickState.setAdvice(detailViews.adviceText.getText().toString().trim());
                } else {
                    sickState.setAdvice("");
                }
            }

            if (!TextUtils.isEmpty(adviceVoice)) {
                sickState.setAdviceVoice(adviceVoice);
            } else {
                sickState.setAdviceVoice("");
            }

            // percentText takes precedence over every default. When set, it must contain "%",
            // since only the text before it is parsed: the initial "30%" gives 30. When it is
            // empty, medicinalType and then the intent's "kind" pick a default from
            // MainActivity.doctorInfo, which must then be non-null.
            if (!feeWaived) {
                if (!TextUtils.isEmpty(percentText)) {
                    orderData.setTreatmentPercent(Integer.parseInt(percentText.substring(0, percentText.indexOf("%"))));
                } else if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)) {
                    orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultPrescriptionPercent());
                } else if ("direc".equals(medicinalType)) {
                    orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultDirectPercent());
                } else {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("kind"))) {
                        if ("granules".equals(getIntent().getStringExtra("kind"))) {
                            orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultGranulesPercent());
                        } else {
                            orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultThirdPercent());
                        }
                    } else {
                        orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultThirdPercent());
                    }
                }
                orderData.setTreatmentFee(liquidAmount);
            } else {
                if (!TextUtils.isEmpty(percentText)) {
                    orderData.setTreatmentPercent(0);
                } else if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)) {
                    orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultPrescriptionPercent());
                } else if ("direct".equals(medicinalType)) {
                    orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultDirectPercent());
                } else {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("kind"))) {
                        if ("granules".equals(getIntent().getStringExtra("kind"))) {
                            orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultGranulesPercent());
                        } else {
                            orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultThirdPercent());
                        }
                    } else {
                        orderData.setTreatmentPercent(MainActivity.doctorInfo.getDefaultThirdPercent());
                    }
                }
                orderData.setTreatmentFee(0);
            }

            // Without a teacher number, the teacher fields are reset to "" and 0 so that no
            // earlier values remain.
            if (!TextUtils.isEmpty(teacherNo)) {
                orderData.setTeacherNo(teacherNo);
                orderData.setTeacherPercent(teacherPercent);//老师分成比例
            } else {
                orderData.setTeacherNo("");
                orderData.setTeacherPercent(0);
            }

            // The classics flag is cleared only when classics is false. Otherwise whatever
            // orderData already holds is kept.
            if (!classics) {
                orderData.setIsClassics("");
            }

            // When the box is checked, the days field must hold a whole number. Non-numeric text
            // throws out of this method.
            if (detailViews.returnVisitCheck.isChecked()) {
                if (TextUtils.isEmpty(detailViews.returnVisitDaysText.getText().toString().trim())) {
                    ToastUtils2.show("请输入随访单发送时间");
                    return;

                }
                if (!TextUtils.isEmpty(detailViews.returnVisitDaysText.getText().toString().trim())) {
                    int returnVisitDate = Integer.parseInt(detailViews.returnVisitDaysText.getText().toString().trim());
                    orderData.setReturnVisit(returnVisitDate);
                }
            } else {
                orderData.setReturnVisit(0);//不需要随访单，发送时间设为0
            }

            // Reached only after every check above has passed.
            checkAndSubmitPrescription();
        } else {
            ToastUtils2.show("诊断内容不能为空");
            scrollView.scrollTo(0, 1500);
        }
    }
    private TextView ageView;
    private TextView clearButton;

    /**
     * 按保存的字号比例设置各控件字体
     */
    private void applyTextScale() {
        // All text sizes are 15 times the saved scale. For example, a scale of 1.3 gives 19.5. The
        // default is 1.0 when nothing is stored.
        screenDensity = PreferenceHelper.getFloatPreference(this, PreferenceHelper.textSizeKey, 1.0f);
        ageView.setTextSize(screenDensity * 15);
        clearButton.setTextSize(screenDensity * 15);
        formViews.msgUser.setTextSize(screenDensity * 15);
        formViews.selectAccount.setTextSize(screenDensity * 15);
        formViews.iphoneName.setTextSize(screenDensity * 15);
        formViews.phoneInput.setTextSize(screenDensity * 15);
        formViews.selectUser.setTextSize(screenDensity * 15);
        formViews.userName.setTextSize(screenDensity * 15);
        formViews.nameInput.setTextSize(screenDensity * 15);
        formViews.userSex.setTextSize(screenDensity * 15);
        formViews.sexInput.setTextSize(screenDensity * 15);
        formViews.userAge.setTextSize(screenDensity * 15);
        formViews.ageInput.setTextSize(screenDensity * 15);
        formViews.ageType.setTextSize(screenDensity * 15);
        formViews.heightName.setTextSize(screenDensity * 15);
        formViews.heightInput.setTextSize(screenDensity * 15);
        formViews.textView3.setTextSize(screenDensity * 15);
        formViews.weightName.setTextSize(screenDensity * 15);
        formViews.weightInput.setTextSize(screenDensity * 15);
        formViews.text4.setTextSize(screenDensity * 15);
        formViews.pastSickName.setTextSize(screenDensity * 15);
        formViews.pastSickInput.setTextSize(screenDensity * 15);
        formViews.allergyTitle.setTextSize(screenDensity * 15);
        formViews.allergyInput.setTextSize(screenDensity * 15);
        formViews.historicalVisit.setTextSize(screenDensity * 15);
        formViews.historicalVisitMore.setTextSize(screenDensity * 15);
        classicalView.conditionRecord.setTextSize(screenDensity * 15);
        classicalView.rootIdeaButton.setTextSize(screenDensity * 15);
        classicalView.zhusuTitle.setTextSize(screenDensity * 15);
        classicalView.zhusuInput.setTextSize(screenDensity * 15);
        classicalView.diagnosisTitle.setTextSize(screenDensity * 15);
        classicalView.diagnosisInput.setTextSize(screenDensity * 15);
        classicalView.examinationLabel.setTextSize(screenDensity * 15);
        classicalView.examinationInput.setTextSize(screenDensity * 15);
        classicalView.pictureLabel.setTextSize(screenDensity * 15);
        classicalView.pictureCount.setTextSize(screenDensity * 15);
        classicalView.eyeLabel.setTextSize(screenDensity * 15);
        classicalView.eyeCount.setTextSize(screenDensity * 15);
        classicalView.tongueLabel.setTextSize(screenDensity * 15);
        classicalView.tongueCount.setTextSize(screenDensity * 15);
        classicalView.formulaLabel.setTextSize(screenDensity * 15);
        classicalView.unfoldButton.setTextSize(screenDensity * 15);
        classicalView.pharmacyLabel.setTextSize(screenDensity * 15);
        classicalView.pharmacyName.setTextSize(screenDensity * 15);
        classicalView.selectPharmacyButton.setTextSize(screenDensity * 15);
        classicalView.diseaseHistoryLabel.setTextSize(screenDensity * 15);
        classicalView.surfaceLabel.setTextSize(screenDensity * 15);
        classicalView.taiyinLabel.setTextSize(screenDensity * 15);
        classicalView.yangmingLabel.setTextSize(screenDensity * 15);
        classicalView.compoundLabel.setTextSize(screenDensity * 15);
        classicalView.pathogenesisInput.setTextSize(screenDensity * 15);
        classicalView.fourSymptomsLabel.setTextSize(screenDensity * 15);
        classicalView.fourCardsInput.setTextSize(screenDensity * 15);
        //增删药方
        bindingHolder.prescriptionMsgText.setTextSize(screenDensity * 15);
        bindingHolder.addPrescriptionText.setTextSize(screenDensity * 15);
        detailViews.otherTitleText.setTextSize(screenDensity * 15);
        detailViews.diagnosisMoneyTitleText.setTextSize(screenDensity * 15);
        detailViews.diagnosisMoneyEdit.setTextSize(screenDensity * 15);
        detailViews.diagnosisServiceTitleText.setTextSize(screenDensity * 15);
        detailViews.diagnosisServiceText.setTextSize(screenDensity * 15);
        detailViews.voucherTitleText.setTextSize(screenDensity * 15);
        detailViews.tipsText.setTextSize(screenDensity * 15);
        detailViews.voucherNumText.setTextSize(screenDensity * 15);
        detailViews.voucherMoneyText.setTextSize(screenDensity * 15);
        detailViews.priceHintText.setTextSize(screenDensity * 15);
        detailViews.showMedicineNameText.setTextSize(screenDensity * 15);
        detailViews.physiotherHintText.setTextSize(screenDensity * 15);
        detailViews.followUpListEdit.setTextSize(screenDensity * 15);
        detailViews.followHintText.setTextSize(screenDensity * 15);
        detailViews.followTeacherHintText.setTextSize(screenDensity * 15);
        detailViews.followUpTeacherText.setTextSize(screenDensity * 15);
        detailViews.teacherHintText.setTextSize(screenDensity * 15);
        detailViews.patientText.setTextSize(screenDensity * 15);
        detailViews.patientText1.setTextSize(screenDensity * 15);
        detailViews.hintEarningsText.setTextSize(screenDensity * 15);
        detailViews.hintTitleText.setTextSize(screenDensity * 15);
        detailViews.yesNameText.setTextSize(screenDensity * 15);
        detailViews.noNameText.setTextSize(screenDensity * 15);
        //下面的几个按钮
        adviceViews.priceTitle.setTextSize(screenDensity * 15);
        adviceViews.prescriptionMoneyDiscount.setTextSize(screenDensity * 15);
        adviceViews.prescriptionMoney.setTextSize(screenDensity * 15);
        adviceViews.medicineHint.setTextSize(screenDensity * 15);
        adviceViews.prescriptionDiagnoseMoney.setTextSize(screenDensity * 15);
        adviceViews.diagnosisType.setTextSize(screenDensity * 15);
        adviceViews.decoctionMoney.setTextSize(screenDensity * 15);
        adviceViews.unitPriceTitle.setTextSize(screenDensity * 15);
        adviceViews.voucherTitle.setTextSize(screenDensity * 15);
        adviceViews.voucherContent.setTextSize(screenDensity * 15);
        adviceViews.voucherMoneyShow.setTextSize(screenDensity * 15);
        adviceViews.sumPrice.setTextSize(screenDensity * 15);
        adviceViews.prescriptionTotal.setTextSize(screenDensity * 15);
        adviceViews.total.setTextSize(screenDensity * 15);
        adviceViews.commitCirculate.setTextSize(screenDensity * 15);
        adviceViews.commitPrescription.setTextSize(screenDensity * 15);
        // Both casts assume the parent containers stay a RelativeLayout and a LinearLayout.
        // Changing either container in the layout throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailViews.followUpTeacherEarningsEdit.getLayoutParams();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) detailViews.followUpListLayout.getLayoutParams();
        // Exact float comparison: only a stored scale of exactly 1.0f or 1.3f gets the
        // width-specific layout below. Values between 1.3 and 1.45 (e.g. 1.2f or 1.4f) fall
        // through every branch and keep the current margins and hint text.
        if (screenDensity == 1.0f) {
            // 老师佣金比例的ViewPosition
            if (ScreenUtils.getScreenWidth() <= 1080) {
                detailViews.hintEarningsText.setText("从本次诊疗服务费的           %作为老师指导酬金");
                layoutParams1.height = 100;
                detailViews.followUpListLayout.setLayoutParams(layoutParams1);
            } else if (ScreenUtils.getScreenWidth() >= 1440) {
                layoutParams.leftMargin = 580;
                detailViews.followUpTeacherEarningsEdit.setLayoutParams(layoutParams);
                detailViews.hintEarningsText.setText("从本次诊疗服务费的                 %作为老师指导酬金");
            } else {
                layoutParams.leftMargin = 440;
                detailViews.followUpTeacherEarningsEdit.setLayoutParams(layoutParams);
                detailViews.hintEarningsText.setText("从本次诊疗服务费的                 %作为老师指导酬金");
            }
            detailViews.patientText.setText("(患者不可见)");
            detailViews.patientText1.setVisibility(View.GONE);
        } else if (screenDensity == 1.3f) {
            if (ScreenUtils.getScreenWidth() <= 1080) {
                detailViews.hintEarningsText.setText("从本次诊疗服务费的       %作为老师指导酬金");
                layoutParams1.height = 180;
                detailViews.followUpListLayout.setLayoutParams(layoutParams1);
                layoutParams.leftMargin = 550;
                detailViews.followUpTeacherEarningsEdit.setLayoutParams(layoutParams);
            } else if (1080 < ScreenUtils.getScreenWidth() && ScreenUtils.getScreenWidth() < 1440) {
                detailViews.hintEarningsText.setText("从本次诊疗服务费的            %作为老师指导酬金");
                layoutParams.leftMargin = 550;
                detailViews.followUpTeacherEarningsEdit.setLayoutParams(layoutParams);
            } else {
                layoutParams1.height = 230;
                detailViews.followUpListLayout.setLayoutParams(layoutParams1);
                layoutParams.leftMargin = 780;
                detailViews.followUpTeacherEarningsEdit.setLayoutParams(layoutParams);
                detailViews.hintEarningsText.setText("从本次诊疗服务费的                 %作为老师指导酬金");
            }
        } else if (screenDensity >= 1.45f) {
            if (ScreenUtils.getScreenWidth() <= 1080) {
                detailViews.hintEarningsText.setText("从本次诊疗服务费的           %作为老师指导酬金");
            } else {
                detailViews.hintEarningsText.setText("从本次诊疗服务费的          %作为老师指导酬金");
            }
            layoutParams.leftMargin = 630;
            detailViews.followUpTeacherEarningsEdit.setLayoutParams(layoutParams);
        }
    }


    /**
     * 检查麦克风权限，未授权时发起申请
     */
    private boolean checkRecordPermission() {
        if (dialogHelper == null) {
            // These two statics must be set before the PermissionHelper is built, and only the
            // first call sets them. A later caller that changes them will not affect an existing
            // helper.
            StoragePaths.cachedAccount = "使用麦克风功能能：";
            StoragePaths.cachedName = "为了您能够发送语音消息、导师帮诊的指导意见以及记录语音到医案记录中";
            dialogHelper = new PermissionHelper(mContext);
        }
        // Returns false while the request is pending. Both callbacks are empty, so a grant does
        // not resume the action; the caller has to check again.
        if (dialogHelper.lacksPermission(mContext, "android.permission.RECORD_AUDIO")) {
            dialogHelper.requestPermission("获取麦克风权限", new PermissionHelper.PermissionCallback() {
                @Override
                public void doAfterGrand(String... strings) {
                }

                @Override
                public void doAfterDenied(String... strings) {
                }
            }, "android.permission.RECORD_AUDIO");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 分页请求老师列表
     */
    private void loadTeachers() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", "teacher");
        params.put("limit", 20);
        params.put("start", pageIndex);
        params.put("status", "common");
        getDataFromServer("https://app.clinic.example:8443/api/doctor/teacher/list", params, TeacherBeanResponse.class, false, null);
    }


    /**
     * 最近两次就诊记录
     */
    private void loadLastTow() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("memberNo", memberNo);
        // The params are built regardless, but nothing is requested when memberNo is empty or
        // null.
        if (!TextUtils.isEmpty(memberNo)) {
            getDataFromServer("https://app.clinic.example:8443/api/record/lastTow", params, LastTowResonpse.class,
                    true, null);
        }
    }

    /**
     * 加载饮片的价格
     */
    private void loadMedicinePrices() {
        long parserToLong = 0;
        // The version stays 0 unless the doctor's status name is "已认证". Only then is the stored
        // version for this work number and partnerNo sent.
        if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null) {
            if ("已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {
                // The key joins the current work number and partnerNo, so each area/shop pair
                // keeps its own stored version. The ternary reads the same preference up to three
                // times, and the last read casts it to Long.
                parserToLong = PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, 0L) == null
                        || PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, 0L) == "" ? 0
                        : ((Long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, 0L)).longValue();
            }
        }
        HttpParams headers = new HttpParams();
        headers.put("token", StoragePaths.authToken);
        headers.put("areaNo", workNo);
        headers.put("shopNo", partnerNo);
        headers.put("version", parserToLong);
        getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v2/default", headers, GetAllMedicinesPesponse.class,
                true, null);
    }

    /**
     * 这个方法是从server获取病人的信息
     */
    private void findPatient(String phone) {
        // Only fills in a default channel type. An existing one is never overwritten.
        if (TextUtils.isEmpty(orderData.getChannelType())) {
            orderData.setChannelType("saoyisao");
        }
        HttpParams headers = new HttpParams();
        headers.put("token", StoragePaths.authToken);
        // Only an all-digit string is treated as a mobile number. An empty string fails the match
        // and falls back to memberNo. A null phone throws here.
        if (phone.matches("\\d+")) {
            headers.put("mobileNo", phone);
        } else {
            headers.put("memberNo", memberNo);
        }
        // The server lookup runs only for channel "Show" or when the "gaoActivity" extra is
        // present. Otherwise only the last two visits are loaded, and that needs a non-empty
        // memberNo.
        if ("Show".equals(channel) || !TextUtils.isEmpty(getIntent().getStringExtra("gaoActivity"))) {
            getDataFromServer("https://app.clinic.example:8443/api/doctor/findMemByMobile", headers, GetPatientInfResponse.class,
                    true, null);
        } else {
            loadLastTow();
        }
    }

    /**
     * 分享弹窗提示
     */
    private void showPickerDialog() {
        DialogUtils.showSharePageDialog(this, new DialogUtils.ShareListener() {
            @Override
            public void onSharePhoto(Dialog dialog, int position) {

            }

            @Override
            public void onShareSession(Dialog dialog, String bitmap) {
            }

            // Only the moments and WeChat callbacks submit. Moments stores its position in
            // payDialogState first. WeChat leaves payDialogState as it was, which is -1 if never
            // set.
            @Override
            public void onShareMoments(Dialog dialog, int position) {
                payDialogState = position;
                submitRecord();
            }

            @Override
            public void onShareWeChat(Dialog dialog, String imgPath) {
                submitRecord();
            }

            @Override
            public void onShareLink(Dialog dialog, String micMediaPath) {
            }
        });
    }

    /**
     * 用本地药材数据刷新药方列表
     */
    private void refreshPrescriptions() {
        List<String> medicineNames = new ArrayList<>();
        medicineNames.clear();
        // Streams and Optional need API 24. Below that, the local medicine data is not merged, but
        // the adapter refresh and delayed reset below still run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Null prescriptions and null item lists are skipped. The set removes repeated ids, so
            // each medicine is queried once even if several prescriptions share it.
            Set<Integer> allIds = prescriptions.stream()
                    .filter(Objects::nonNull)
                    .flatMap(prescription -> Optional.ofNullable(prescription.getList())
                            .orElse(Collections.emptyList())
                            .stream())
                    .map(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean::getId)
                    .collect(Collectors.toSet());

            // 批量查询数据库
            Map<Integer, List<GetAllMedicineResponse.DataBean>> mappers = new HashMap<>();


            // An empty id set skips the database call and leaves an empty map.
            if (!allIds.isEmpty()) {
                // Grouped by id because the query can return more than one row per id. Each id
                // maps to every matching row.
                mappers = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this).queryByIds(
                        MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo, new ArrayList<>(allIds)))
                        .stream().collect(
                                Collectors.groupingBy(
                                        GetAllMedicineResponse.DataBean::getId,
                                        Collectors.toList()
                                ));

            }
            // 批量处理所有prescription
            Map<Integer, List<GetAllMedicineResponse.DataBean>> finalMappers = mappers;


            // Inside this lambda, prescription is the list element and not the prescription field.
            prescriptions.forEach(prescription -> collectMedicines(finalMappers, prescription));
        }
        // Posting to the RecyclerView's queue makes the rescale and full rebind run after the
        // current layout pass instead of during it.
        bindingHolder.recyclerPrescription.post(new Runnable() {
            @Override
            public void run() {
                prescriptionAdapter2.setPageScale(medicinalType, changeRatio);
                prescriptionAdapter2.notifyDataSetChanged();
            }
        });
        // This runs 300 ms after the refresh. dirtyIds and counter are reset before
        // setupPercentOptions and refreshPrescriptionView, so both start from empty state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 清空脏数据
                dirtyIds.clear();
                counter = 0;
                setupPercentOptions();
                refreshPrescriptionView();
            }
        }, 300);
    }
    private TextView secondaryText;
    private ServiceSelectDialog serviceSelectDialog;

    /**
     * This type is shared between the handlers and their dialog callbacks. A confirm or cancel
     * handler reads whatever value was stored here when it runs, not the value from when the
     * dialog opened.
     */
    private MedicinalType currentHandleType;
    private boolean keyboardDismissed;
    // 1 = 眼象图，2 = 舌象图，其他 = 图片列表
    // 当前选图的用途
    /**
     * 1 means eye image, 2 means tongue image, 3 means the recorded voice, and any other value means
     * the picture list, for the next upload result.
     */
    private int pickTarget = 0;
    private int minAudioWidth;
    //语音条最大、最小宽度
    private int maxAudioWidth;
    private Integer finalInquiryId;

    /**
     * This must run after the views and adapters are assigned, since every listener is set on them
     * directly.
     */
    private void setupListeners() {
        formViews.setListener(this);
        classicalView.setListener(this);
        bindingHolder.setListener(this);
        detailViews.setListener(this);
        adviceViews.setListener(this);
        clearButton.setOnClickListener(this);
        tagAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                if ("添加".equals(actionLabels.get(position))) {
                    // When the signed-in doctor is this order's teacher, picture adding is
                    // blocked. Removal and dosage form changes are blocked the same way below.
                    if(MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                        return;
                    }
                    KeyboardUtils.hideCurrentKeyboard(RootpageActivity.this);

                    // A true result from the auth check stops the picker from opening.
                    if (AuthUtils.checkAuth(MainActivity.doctorInfo, RootpageActivity.this)) return;
                    // Ten entries means eight pictures plus the "添加" and "示例" tiles, which is the
                    // limit the toast reports.
                    if (actionLabels.size() == 10) {
                        ToastUtils2.show("最多支持八张图片");
                        return;
                    }
                    pickTarget = 0;
                    showChoosePicDialog();
                } else if ("示例".equals(actionLabels.get(position))) {
                    intent.setClass(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                } else {
                    // Pictures come before both marker tiles, so the tapped adapter position is
                    // also the index into this list once the markers are removed.
                    ArrayList<String> photopath = new ArrayList<>();
                    photopath.addAll(actionLabels);
                    photopath.remove("添加");
                    photopath.remove("示例");
                    intent.setClass(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", photopath);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {
                if(MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                    return;
                }
                // After a removal, "添加" is put back if it was missing. The count then excludes
                // only "示例". When "添加" was present, both markers are excluded. For example,
                // ["p1","p2","p3","添加","示例"] shows (3/8).
                actionLabels.remove(position);
                int addFound = 0;
                for (String s : actionLabels) {
                    if (s.equals("添加")) {
                        addFound = 1;
                    }
                }
                if (addFound == 0) {
                    classicalView.pictureCount.setText("(" + (actionLabels.size() - 1) + "/8)");
                    // The index size - 1 inserts "添加" just before the trailing "示例".
                    actionLabels.add(actionLabels.size() - 1, "添加");
                } else {
                    classicalView.pictureCount.setText("(" + (actionLabels.size() - 2) + "/8)");
                }
                tagAdapter.notifyDataSetChanged();
            }
        });

        classicalView.diagnosisInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    Message message = new Message();
                    message.what = 17;
                    // The Editable itself is sent, not a String snapshot. Later keystrokes change
                    // what the handler reads from message.obj.
                    message.obj = s;
                    handler.sendMessage(message);
                } else {
                    // Clearing the text closes the suggestion popup instead of sending a message.
                    if (dropDownPopup != null) {
                        dropDownPopup.dismiss();
                    }
                }
            }
        });


        classicalView.diagnosisInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key press resets the flag. Returning false leaves the key unconsumed, so the
                // input still receives it.
                keyboardDismissed = false;
                return false;
            }
        });
        new SoftKeyboardListener(this).setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isVisible, int keyboardHeight) {
                // When the soft keyboard hides, focus is taken off the prescription list so no row
                // editor keeps focus.
                if (!isVisible) {
                    if (bindingHolder.recyclerPrescription != null) {
                        bindingHolder.recyclerPrescription.clearFocus();
                    }
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int newScrollY, int oldScrollX, int oldScrollY) {
                scrollY = newScrollY;
                // Every scroll step records the offset and closes any open popups.
                dismissPopupWindows();
            }
        });

        prescriptionAdapter2.setListener(new PrescriptionListAdapter.PrescriptionActionListener() {
            @Override
            public void onSeekChanged(int position, int num) {
                prescriptions.get(position).setSugarNum(num);
                // The row refresh is posted instead of being called directly. This keeps it from
                // running while RecyclerView is laying out or scrolling, which RecyclerView
                // rejects. The other row refreshes in this listener follow the same pattern.
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void onAdviceChanged(int position, String s) {
                prescriptions.get(position).setTreatment(s);
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void onEditListClick(int position) {
                Intent intent = new Intent();
                prescriptionIndex = position;
                // A plaster row must have a packaging code chosen before its medicines can be
                // edited. Without one, this shows a toast and stops.
                if (prescriptions.get(position).getHandleType() == MedicinalType.plaster) {
                    if (!TextUtils.isEmpty(prescriptions.get(position).getDecoctMedicine())) {
                        intent.putExtra("decoctMedicine", prescriptions.get(position).getDecoctMedicine());
                    } else {
                        ToastUtils2.show("请选择膏方包装方式");
                        return;
                    }
                }
                // The shared request bean takes this row's type before any of the checks below. An
                // early return still leaves it changed.
                prescription.setHandleType(prescriptions.get(position).getHandleType());
                KeyboardUtils.hideCurrentKeyboard(RootpageActivity.this);
                intent.setClass(mContext, AddMedicineActivity.class);
                intent.putExtra("kind", kind);
                if (finalInquiryId != null) {
                    intent.putExtra("answer", caseNo);
                    intent.putExtra("inquiryId", String.valueOf(finalInquiryId));
                }
                intent.putExtra("changeRatio", changeRatio);
                // medicineList2 is emptied first. If the row has no medicines, the emptied list is
                // what gets sent. Otherwise the field is replaced by the list from
                // copyMedicineList.
                medicineList2.clear();
                if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                    medicineList2 = MedicineUtils.copyMedicineList(prescriptions.get(position).getList());
                }
                // The grams total is sent only for packaging "b". It sums medicinalNum over items
                // of kind "0" or "5". For example, 10 + 15 gives numG 25, and a kind "7" item is
                // skipped.
                if ("b".equals(prescriptions.get(position).getDecoctMedicine())) {
                    if (!TextUtils.isEmpty(prescriptions.get(position).getTimeShow())) {
                        intent.putExtra("timeShow", prescriptions.get(position).getTimeShow());
                    }
                    if (medicineList2.size() > 0) {
                        int numG = 0;
                        for (int j = 0; j < medicineList2.size(); j++) {
                            if ("0".equals(medicineList2.get(j).getKind()) || "5".equals(medicineList2.get(j).getKind())) {
                                numG += medicineList2.get(j).getMedicinalNum();
                            }
                        }
                        intent.putExtra("numG", numG);
                    }
                }
                intent.putExtra("medicineList", (Serializable) medicineList2);
                intent.putExtra("prescriptionRequest", prescription);
                if (!TextUtils.isEmpty(prescriptions.get(position).getDecoctMedicine())) {
                    intent.putExtra("decoctMedicine", prescriptions.get(position).getDecoctMedicine());
                } else {
                    intent.putExtra("decoctMedicine", "");
                }
                // The "teacher" extra is added only when the signed-in doctor is this order's
                // teacher.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    intent.putExtra("teacher","teacher");
                }
                intent.putExtra("particlesType","药材库");
                intent.putExtra("areaNo", partnerNo);
                if (prescriptionKinds != null) {
                    intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                }
                intent.putExtra("memberNo", memberNo);
                // The null-type check runs after medicineList2 and the request bean are updated,
                // so those changes remain even when the launch is refused.
                if (prescriptions.get(position).getHandleType() == null) {
                    ToastUtils2.show("请选择剂型");
                    return;
                }
                intent.putExtra("MedicinalType", prescriptions.get(position).getHandleType().getChName());
                startActivityForResult(intent, 11);
            }

            @Override
            public void onCiMlClick(int position) {
                // The dose dialog opens only for liquid rows.
                if (MedicinalType.liquid == prescriptions.get(position).getHandleType()) {
                    showLiquidDoseDialog(position);
                }
            }

            @Override
            public void onDecoctClick(int position, MedicinalType handleType, String decoct) {
                // wbolus and honey share one dialog. Plaster opens a dose dialog only for
                // packaging "a" or "b". bhoney opens the per-day dialog. Other types do nothing.
                if (MedicinalType.wbolus == handleType || MedicinalType.honey == handleType) {
                    showDoseDialogForType(handleType, position);
                } else if (MedicinalType.plaster == handleType) {
                    if ("a".equals(decoct) || "b".equals(decoct)) {
                        showDoseDialog(position, decoct);
                    }
                } else if (MedicinalType.bhoney == handleType) {
                    showEveryDayAgentDialog(position);
                }
            }

            @Override
            public void onSumChanged(int position, int treatmentPer) {
                // A count of zero is ignored, leaving the stored values unchanged.
                if (treatmentPer == 0) {
                    return;
                }
                if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                    // For rows with medicines, the value goes into treatmentPer for most types.
                    // For liquid, enriched, granules, tgranules, teabag, waifu and rows with no
                    // type, it goes into treatmentNum.
                    if (prescriptions.get(position).getHandleType() != null && prescriptions.get(position).getHandleType() != MedicinalType.liquid
                            && prescriptions.get(position).getHandleType() != MedicinalType.enriched
                            && prescriptions.get(position).getHandleType() != MedicinalType.granules
                            && prescriptions.get(position).getHandleType() != MedicinalType.tgranules
                            && prescriptions.get(position).getHandleType() != MedicinalType.teabag
                            && prescriptions.get(position).getHandleType() != MedicinalType.waifu) {
                        prescriptions.get(position).setTreatmentPer(treatmentPer);
                    } else {
                        prescriptions.get(position).setTreatmentNum(treatmentPer);
                    }
                    bindingHolder.recyclerPrescription.post(new Runnable() {
                        @Override
                        public void run() {
                            prescriptionAdapter2.notifyItemChanged(position);
                        }
                    });
                } else {
                    // A row without medicines discards the entered value. For liquid, enriched,
                    // granules, tgranules and teabag, it zeroes treatmentNum. For every other
                    // type, including waifu and no type, it zeroes treatmentPer.
                    if (prescriptions.get(position).getHandleType() != null && (prescriptions.get(position).getHandleType() == MedicinalType.liquid
                            || prescriptions.get(position).getHandleType() == MedicinalType.enriched
                            || prescriptions.get(position).getHandleType() == MedicinalType.granules
                            || prescriptions.get(position).getHandleType() == MedicinalType.tgranules
                            || prescriptions.get(position).getHandleType() == MedicinalType.teabag)) {
                        prescriptions.get(position).setTreatmentNum(0);
                    } else {
                        prescriptions.get(position).setTreatmentPer(0);
                    }
                    bindingHolder.recyclerPrescription.post(new Runnable() {
                        @Override
                        public void run() {
                            prescriptionAdapter2.notifyItemChanged(position);
                        }
                    });
                }
                // A count change can alter totals, so the selection state is reset and the view
                // recomputed whatever branch ran above.
                dirtyIds.clear();
                counter = 0;
                setupPercentOptions();
                refreshPrescriptionView();
            }

            @Override
            public void onTemplateClick(int position) {
                Intent intent = new Intent();
                prescriptionIndex = position;
                prescription.setHandleType(prescriptions.get(position).getHandleType());
                prescription.setHandleTypeCN(prescriptions.get(position).getHandleTypeCN());
                // As in medicine editing, a plaster row needs a packaging code before its template
                // can open.
                if (prescriptions.get(position).getHandleType() == MedicinalType.plaster) {
                    if (!TextUtils.isEmpty(prescriptions.get(position).getDecoctMedicine())) {
                        intent.putExtra("decoctMedicine", prescriptions.get(position).getDecoctMedicine());
                    } else {
                        ToastUtils2.show("请选择膏方包装方式");
                        return;
                    }
                }
                // teabag rows send maxMake under the "startMake" key. All other types send
                // startMake.
                if (prescriptions.get(position).getHandleType() == MedicinalType.teabag) {
                    intent.putExtra("startMake", prescriptions.get(position).getMaxMake());
                } else {
                    intent.putExtra("startMake", prescriptions.get(position).getStartMake());
                }
                intent.setClass(mContext, PrescriptionTemplateActivity.class);
                medicineList2.clear();
                if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                    medicineList2 = MedicineUtils.copyMedicineList(prescriptions.get(position).getList());
                }
                // Type and Chinese name are copied into the request bean before this check, so a
                // refused launch still leaves them changed.
                if (prescriptions.get(position).getHandleType() == null) {
                    ToastUtils2.show("请选择剂型");
                    return;
                }
                if (finalInquiryId != null) {
                    intent.putExtra("answer", caseNo);
                    intent.putExtra("inquiryId", String.valueOf(finalInquiryId));
                }
                intent.putExtra("type", "第三方饮片");
                intent.putExtra("medicineList", (Serializable) medicineList2);
                intent.putExtra("prescriptionRequest", prescription);
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("kind", kind);
                intent.putExtra("changeRatio", changeRatio);
                intent.putExtra("handlerType", prescriptions.get(position).getHandleType().toString());
                intent.putExtra("particlesType","药材库");
                intent.putExtra("areaNo", partnerNo);
                startActivityForResult(intent, 10000);
            }

            @Override
            public void onDecoctSelected(int position, int decoctIndex) {
                if (prescriptions.get(position).getHandleType() == MedicinalType.plaster) {
                    // This is set before the dialog opens. The confirm handler's type chain then
                    // reads it, so only the plaster branch there applies to this row.
                    currentHandleType = MedicinalType.plaster;
                    if ("a".equals(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct())) {
                        if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                            // The dialog is shown only when the row already has medicines. An
                            // empty row switches packaging directly in the else branch below.
                            DialogUtils.showAlertDialog(mContext, "是否切换至罐装膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog d) {
                                    if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                        if (MedicinalType.liquid == currentHandleType || MedicinalType.enriched == currentHandleType || MedicinalType.tgranules == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.powder == currentHandleType || MedicinalType.capsule == currentHandleType || MedicinalType.honey == currentHandleType || MedicinalType.wbolus == currentHandleType ||  MedicinalType.teabag == currentHandleType  || MedicinalType.waifu == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(0);
                                        }
                                    }
                                    // This falls back to the request bean's type only when no
                                    // current type is set. If both are null, the row keeps its
                                    // type.
                                    if (currentHandleType != null) {
                                        prescriptions.get(position).setHandleType(currentHandleType);
                                    } else {
                                        if (prescription.getHandleType() != null) {
                                            prescriptions.get(position).setHandleType(prescription.getHandleType());
                                        }
                                    }
                                    if (prescriptions.get(position).getDococtBeanList() != null) {
                                        prescriptions.get(position).setDococtBeanList(null);
                                    }
                                    // This loop refreshes startMake, maxMake and the Chinese name
                                    // on every row whose type matches a kind, not only on the
                                    // edited row. The packaging list is restored only from the
                                    // kind matching currentHandleType.
                                    for (int j = 0; j < prescriptionKinds.size(); j++) {
                                        for (int k = 0; k < prescriptions.size(); k++) {
                                            if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                                prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                                prescriptions.get(k).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                                prescriptions.get(k).setHandleTypeCN(prescriptionKinds.get(j).getHandleTypeCN());
                                            }
                                        }
                                        if (currentHandleType == prescriptionKinds.get(j).getHandleType()) {
                                            if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                                                prescriptions.get(position).setDococtBeanList(prescriptionKinds.get(j).getDecoctList());
                                            }
                                        }
                                    }
                                    bindingHolder.recyclerPrescription.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            prescriptionAdapter2.notifyItemChanged(position);
                                        }
                                    });
                                    d.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog d) {
                                    // This path keeps the newly tapped packaging: it clears every
                                    // option, selects only decoctIndex, and stores its code on the
                                    // row.
                                    for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                                        prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                                    }
                                    prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                                    prescriptions.get(position).getDococtBeanList().get(decoctIndex).setSelect(true);
                                    medicineList2.clear();
                                    if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                        medicineList2 = MedicineUtils.copyMedicineList(prescriptions.get(position).getList());
                                    }
                                    // Removing an item and setting j to -1 restarts the scan from
                                    // 0, so every item with kind "7" is dropped, including
                                    // adjacent ones.
                                    for (int j = 0; j < medicineList2.size(); j++) {
                                        if (!TextUtils.isEmpty(medicineList2.get(j).getKind()) && medicineList2.get(j).getKind().equals("7")) {
                                            medicineList2.remove(j);
                                            j = -1;
                                        }
                                    }
                                    prescriptions.get(position).setTimeShow("");
                                    prescriptions.get(position).setDose(0);
                                    prescriptions.get(position).setTreatmentPer(0);
                                    prescriptions.get(position).setTreatmentNum(0);
                                    prescriptions.get(position).setEveryDayAgent(0);
                                    // The "a" path launches through the shared intent field, so
                                    // extras from earlier launches go along with it. The "b" and
                                    // "c" paths build a fresh Intent.
                                    intent.setClass(mContext, AddMedicineActivity.class);
                                    intent.putExtra("kind", kind);
                                    intent.putExtra("changeRatio", changeRatio);
                                    intent.putExtra("decoctMedicine", prescriptions.get(position).getDecoctMedicine());
                                    intent.putExtra("medicineList", (Serializable) medicineList2);
                                    // The request bean is forced to plaster before launching,
                                    // whatever type it held before.
                                    currentHandleType = MedicinalType.plaster;
                                    prescription.setHandleType(currentHandleType);
                                    intent.putExtra("prescriptionRequest", prescription);
                                    intent.putExtra("areaNo", partnerNo);
                                    if (prescriptionKinds != null) {
                                        intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                                    }
                                    if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                        intent.putExtra("teacher","teacher");
                                    }
                                    intent.putExtra("memberNo", memberNo);
                                    intent.putExtra("particlesType","药材库");
                                    intent.putExtra("MedicinalType", prescriptions.get(position).getHandleType().getChName());
                                    startActivityForResult(intent, 11);
                                    d.dismiss();
                                    bindingHolder.recyclerPrescription.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            prescriptionAdapter2.notifyItemChanged(position);
                                        }
                                    });
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        } else {
                            // Without medicines there is nothing to confirm. "a" resets dose,
                            // treatmentPer and treatmentNum to 0 and everyDayAgent to 0.
                            prescriptions.get(position).setDose(0);
                            prescriptions.get(position).setTreatmentPer(0);
                            prescriptions.get(position).setTreatmentNum(0);
                            prescriptions.get(position).setEveryDayAgent(0);
                            for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                                prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                            }
                            prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                            prescriptions.get(position).getDococtBeanList().get(decoctIndex).setSelect(true);
                            bindingHolder.recyclerPrescription.post(new Runnable() {
                                @Override
                                public void run() {
                                    prescriptionAdapter2.notifyItemChanged(position);
                                }
                            });
                        }
                    } else if ("b".equals(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct())) {
                        if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至切片膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog d) {
                                    if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                        if (MedicinalType.liquid == currentHandleType || MedicinalType.enriched == currentHandleType || MedicinalType.tgranules == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == currentHandleType) {
                                            // Under "b", the plaster branch starts dose at 20 and
                                            // everyDayAgent at 1. Under "a" and "c", both start at
                                            // 0 and 1.
                                            prescriptions.get(position).setDose(20);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.powder == currentHandleType || MedicinalType.capsule == currentHandleType || MedicinalType.honey == currentHandleType || MedicinalType.wbolus == currentHandleType || MedicinalType.waifu == currentHandleType || MedicinalType.teabag == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(0);
                                        }
                                    }
                                    if (currentHandleType != null) {
                                        prescriptions.get(position).setHandleType(currentHandleType);
                                    } else {
                                        if (prescription.getHandleType() != null) {
                                            prescriptions.get(position).setHandleType(prescription.getHandleType());
                                        }
                                    }
                                    if (prescriptions.get(position).getDococtBeanList() != null) {
                                        prescriptions.get(position).setDococtBeanList(null);
                                    }
                                    for (int j = 0; j < prescriptionKinds.size(); j++) {
                                        for (int k = 0; k < prescriptions.size(); k++) {
                                            if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                                prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                                prescriptions.get(k).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                                prescriptions.get(k).setHandleTypeCN(prescriptionKinds.get(j).getHandleTypeCN());
                                            }
                                        }
                                        if (currentHandleType == prescriptionKinds.get(j).getHandleType()) {
                                            if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                                                prescriptions.get(position).setDococtBeanList(prescriptionKinds.get(j).getDecoctList());
                                            }
                                        }
                                    }
                                    bindingHolder.recyclerPrescription.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            prescriptionAdapter2.notifyItemChanged(position);
                                        }
                                    });
                                    d.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog d) {
                                    for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                                        prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                                    }
                                    prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                                    prescriptions.get(position).getDococtBeanList().get(decoctIndex).setSelect(true);
                                    // Unlike "a" and "c", the "b" path keeps kind "7" items in the
                                    // medicine list it passes on.
                                    prescriptions.get(position).setTimeShow("");
                                    // This uses the same "b" defaults as the empty-row branch:
                                    // dose 20, everyDayAgent 1, treatment counts 0.
                                    prescriptions.get(position).setDose(20);
                                    prescriptions.get(position).setTreatmentPer(0);
                                    prescriptions.get(position).setTreatmentNum(0);
                                    prescriptions.get(position).setEveryDayAgent(1);
                                    medicineList2.clear();
                                    if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                        medicineList2 = MedicineUtils.copyMedicineList(prescriptions.get(position).getList());
                                    }
                                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                    intent.putExtra("kind", kind);
                                    intent.putExtra("changeRatio", changeRatio);
                                    intent.putExtra("decoctMedicine", prescriptions.get(position).getDecoctMedicine());
                                    intent.putExtra("medicineList", (Serializable) medicineList2);
                                    intent.putExtra("memberNo", memberNo);
                                    intent.putExtra("areaNo", partnerNo);
                                    if (prescriptionKinds != null) {
                                        intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                                    }
                                    currentHandleType = MedicinalType.plaster;
                                    prescription.setHandleType(currentHandleType);
                                    intent.putExtra("prescriptionRequest", prescription);
                                    if (orderData != null && MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                        intent.putExtra("teacher","teacher");
                                    }
                                    intent.putExtra("particlesType","药材库");
                                    intent.putExtra("MedicinalType", prescriptions.get(position).getHandleType().getChName());
                                    bindingHolder.recyclerPrescription.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            prescriptionAdapter2.notifyItemChanged(position);
                                        }
                                    });
                                    startActivityForResult(intent, 11);
                                    d.dismiss();
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        } else {
                            // For "b" on a row without medicines, dose is 20 and everyDayAgent is
                            // 1.
                            prescriptions.get(position).setDose(20);
                            prescriptions.get(position).setTreatmentPer(0);
                            prescriptions.get(position).setTreatmentNum(0);
                            prescriptions.get(position).setEveryDayAgent(1);
                            for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                                prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                            }
                            prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                            prescriptions.get(position).getDococtBeanList().get(decoctIndex).setSelect(true);
                            bindingHolder.recyclerPrescription.post(new Runnable() {
                                @Override
                                public void run() {
                                    prescriptionAdapter2.notifyItemChanged(position);
                                }
                            });
                        }
                    } else if ("c".equals(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct())) {
                        if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至流浸膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog d) {
                                    if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                        if (MedicinalType.liquid == currentHandleType || MedicinalType.enriched == currentHandleType || MedicinalType.tgranules == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.powder == currentHandleType || MedicinalType.capsule == currentHandleType || MedicinalType.honey == currentHandleType || MedicinalType.wbolus == currentHandleType || MedicinalType.waifu == currentHandleType || MedicinalType.teabag == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(0);
                                        }
                                    }
                                    if (currentHandleType != null) {
                                        prescriptions.get(position).setHandleType(currentHandleType);
                                    } else {
                                        if (prescription.getHandleType() != null) {
                                            prescriptions.get(position).setHandleType(prescription.getHandleType());
                                        }
                                    }
                                    if (prescriptions.get(position).getDococtBeanList() != null) {
                                        prescriptions.get(position).setDococtBeanList(null);
                                    }
                                    for (int j = 0; j < prescriptionKinds.size(); j++) {
                                        for (int k = 0; k < prescriptions.size(); k++) {
                                            if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                                prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                                prescriptions.get(k).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                                prescriptions.get(k).setHandleTypeCN(prescriptionKinds.get(j).getHandleTypeCN());
                                                break;
                                            }
                                        }
                                        if (currentHandleType == prescriptionKinds.get(j).getHandleType()) {
                                            if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                                                prescriptions.get(position).setDococtBeanList(prescriptionKinds.get(j).getDecoctList());
                                            }
                                        }
                                    }
                                    bindingHolder.recyclerPrescription.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            prescriptionAdapter2.notifyItemChanged(position);
                                        }
                                    });
                                    d.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog d) {
                                    for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                                        prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                                    }
                                    prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                                    prescriptions.get(position).getDococtBeanList().get(decoctIndex).setSelect(true);
                                    // For "c", dose starts at 0 and everyDayAgent at 1, and kind
                                    // "7" items are stripped before the list is sent.
                                    prescriptions.get(position).setDose(0);
                                    prescriptions.get(position).setTreatmentPer(0);
                                    prescriptions.get(position).setTreatmentNum(0);
                                    prescriptions.get(position).setEveryDayAgent(1);
                                    medicineList2.clear();
                                    if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                        medicineList2 = MedicineUtils.copyMedicineList(prescriptions.get(position).getList());
                                    }
                                    for (int j = 0; j < medicineList2.size(); j++) {
                                        if (!TextUtils.isEmpty(medicineList2.get(j).getKind()) && medicineList2.get(j).getKind().equals("7")) {
                                            medicineList2.remove(j);
                                            j = -1;
                                        }
                                    }
                                    prescriptions.get(position).setTimeShow("");
                                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                    intent.putExtra("kind", kind);
                                    intent.putExtra("changeRatio", changeRatio);
                                    intent.putExtra("decoctMedicine", prescriptions.get(position).getDecoctMedicine());
                                    intent.putExtra("medicineList", (Serializable) medicineList2);
                                    intent.putExtra("memberNo", memberNo);
                                    intent.putExtra("areaNo", partnerNo);
                                    if (prescriptionKinds != null) {
                                        intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                                    }
                                    currentHandleType = MedicinalType.plaster;
                                    prescription.setHandleType(currentHandleType);
                                    intent.putExtra("prescriptionRequest", prescription);
                                    if (orderData != null && MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                        intent.putExtra("teacher","teacher");
                                    }
                                    intent.putExtra("particlesType","药材库");
                                    intent.putExtra("MedicinalType", prescriptions.get(position).getHandleType().getChName());
                                    startActivityForResult(intent, 11);
                                    bindingHolder.recyclerPrescription.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            prescriptionAdapter2.notifyItemChanged(position);
                                        }
                                    });
                                    d.dismiss();
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        } else {
                            // For "c" on a row without medicines, dose is 0 and everyDayAgent is
                            // 1.
                            prescriptions.get(position).setDose(0);
                            prescriptions.get(position).setTreatmentPer(0);
                            prescriptions.get(position).setTreatmentNum(0);
                            prescriptions.get(position).setEveryDayAgent(1);
                            for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                                prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                            }
                            prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                            prescriptions.get(position).getDococtBeanList().get(decoctIndex).setSelect(true);
                            bindingHolder.recyclerPrescription.post(new Runnable() {
                                @Override
                                public void run() {
                                    prescriptionAdapter2.notifyItemChanged(position);
                                }
                            });
                        }
                    }
                } else {
                    // For non-plaster rows, every option is cleared and only the code is stored.
                    // None of them is marked as selected here.
                    for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                        prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                    }
                    prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                    bindingHolder.recyclerPrescription.post(new Runnable() {
                        @Override
                        public void run() {
                            prescriptionAdapter2.notifyItemChanged(position);
                        }
                    });
                    // Only a liquid row's packaging affects totals, so only that type triggers the
                    // recompute.
                    if (prescriptions.get(position).getHandleType() == MedicinalType.liquid) {
                        dirtyIds.clear();
                        counter = 0;
                        setupPercentOptions();
                        refreshPrescriptionView();
                    }
                }

            }

            @Override
            public void onMlChanged(int position, int treatmentPer) {
                // The value is stored only for rows with no type or of type liquid, enriched,
                // granules or tgranules. Other types ignore it, but the row is still redrawn with
                // its stored value.
                if (prescriptions.get(position).getHandleType() == null || MedicinalType.liquid == prescriptions.get(position).getHandleType() || MedicinalType.enriched == prescriptions.get(position).getHandleType() || prescriptions.get(position).getHandleType() == MedicinalType.granules || prescriptions.get(position).getHandleType() == MedicinalType.tgranules) {
                    prescriptions.get(position).setTreatmentPer(treatmentPer);
                }
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void onUseTimeClick(int position) {
                showTakeTimeDialog(position);
            }

            @Override
            public void onDayUpChanged(int position, String s) {
                prescriptions.get(position).setPlanHandle(s);
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void onBhoneyClick(int position, MedicinalType handleType) {
                if (MedicinalType.bhoney == handleType) {
                    showBhoneyDoseDialog(position);
                }
            }

            @Override
            public void onDelete(int position) {
                DialogUtils.showAlertDialogNoCancel(mContext, "是否删除该处方?", "确认", "取消", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog d) {
                        // The row is removed before the recompute so totals no longer include it.
                        // A full data set refresh is used because the positions after this row
                        // shift.
                        prescriptions.remove(position);
                        dirtyIds.clear();
                        counter = 0;
                        setupPercentOptions();
                        bindingHolder.recyclerPrescription.post(new Runnable() {
                            @Override
                            public void run() {
                                prescriptionAdapter2.notifyDataSetChanged();
                            }
                        });
                        refreshPrescriptionView();
                        d.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog d) {
                        d.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }

            @Override
            public void onKeChanged(int position, int dose) {
                // For liquid, enriched, granules and tgranules, the dose input is stored as
                // everyDayAgent. For all other types it is stored as dose.
                if (MedicinalType.liquid != prescriptions.get(position).getHandleType() && MedicinalType.enriched != prescriptions.get(position).getHandleType() && prescriptions.get(position).getHandleType() != MedicinalType.granules && prescriptions.get(position).getHandleType() != MedicinalType.tgranules) {
                    prescriptions.get(position).setDose(dose);
                } else {
                    prescriptions.get(position).setEveryDayAgent(dose);
                }
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void onTypeChanged(int position, MedicinalType handleType) {
                // When the signed-in doctor is the teacher, the change is not applied. Redrawing
                // the row puts its previous type back on screen.
                if(MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                    bindingHolder.recyclerPrescription.post(new Runnable() {
                        @Override
                        public void run() {
                            prescriptionAdapter2.notifyItemChanged(position);
                        }
                    });
                    return;
                }
                // Every type change clears this row's packaging and deselects packaging options
                // across all kinds, so a stale choice never carries over.
                prescriptions.get(position).setDecoctMedicine("");
                prescriptions.get(position).setDecoctMedicineCN("");
                if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                    for (int j = 0; j < prescriptionKinds.size(); j++) {
                        if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                            for (int k = 0; k < prescriptionKinds.get(j).getDecoctList().size(); k++) {
                                prescriptionKinds.get(j).getDecoctList().get(k).setSelect(false);
                            }
                        }
                    }
                }
                // A row that already has medicines and a type goes through the plaster path or the
                // confirm dialog. Any other row switches immediately in the final else.
                if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0 && prescriptions.get(position).getHandleType() != null) {
                    if (handleType == MedicinalType.plaster) {
                        // The previous type is kept in currentHandleType when switching to
                        // plaster. Packaging handlers read it later.
                        currentHandleType = prescriptions.get(position).getHandleType();
                        prescriptions.get(position).setDecoctMedicine("");
                        prescriptions.get(position).setDecoctMedicineCN("");
                        prescriptions.get(position).setHandleType(handleType);
                        // Switching to plaster skips the dialog. It refreshes make limits on
                        // matching rows and loads the plaster packaging list for this row.
                        for (int j = 0; j < prescriptionKinds.size(); j++) {
                            for (int k = 0; k < prescriptions.size(); k++) {
                                if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                    prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                    prescriptions.get(k).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                    prescriptions.get(k).setHandleTypeCN(prescriptionKinds.get(j).getHandleTypeCN());
                                }
                            }
                            if (handleType == prescriptionKinds.get(j).getHandleType()) {
                                if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                                    prescriptions.get(position).setDococtBeanList(prescriptionKinds.get(j).getDecoctList());
                                }
                            }
                        }
                        bindingHolder.recyclerPrescription.post(new Runnable() {
                            @Override
                            public void run() {
                                prescriptionAdapter2.notifyItemChanged(position);
                            }
                        });
                    } else {
                        DialogUtils.showAlertDialog(mContext, "是否切换至" + handleType.getChName(), "不切换", "切换", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog d) {
                                if (prescription.getHandleType() != null) {
                                    prescriptions.get(position).setHandleType(prescriptions.get(position).getHandleType());
                                }
                                bindingHolder.recyclerPrescription.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prescriptionAdapter2.notifyItemChanged(position);
                                    }
                                });
                                d.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog d) {
                                // This handler performs the switch. It resets the dosing fields,
                                // strips kind "7" items, sets the type, and opens medicine editing
                                // under request code 11.
                                if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                    // When kind is "granules", only granules and plaster targets
                                    // reset anything here. Other targets keep their current
                                    // values.
                                    if (!TextUtils.isEmpty(kind) && "granules".equals(kind)) {
                                        if (MedicinalType.granules == handleType) {
                                            prescriptions.get(position).setHandleType(MedicinalType.granules);
                                            prescriptions.get(position).setHandleTypeCN(MedicinalType.granules.getChName());
                                            // For granules, zero counts are filled with defaults:
                                            // treatmentNum 7 and treatmentPer 2. Non-zero values
                                            // are kept, and everyDayAgent is set to 1.
                                            if (prescriptions.get(position).getTreatmentNum() == 0) {
                                                prescriptions.get(position).setTreatmentNum(7);
                                            }
                                            if (prescriptions.get(position).getTreatmentPer() == 0) {
                                                prescriptions.get(position).setTreatmentPer(2);
                                            }
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == handleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        }
                                    } else if (MedicinalType.liquid == handleType || MedicinalType.enriched == handleType || MedicinalType.tgranules == currentHandleType) {
                                        prescriptions.get(position).setDose(0);
                                        prescriptions.get(position).setTreatmentPer(0);
                                        prescriptions.get(position).setTreatmentNum(0);
                                        prescriptions.get(position).setEveryDayAgent(1);
                                    } else if (MedicinalType.plaster == handleType) {
                                        prescriptions.get(position).setDose(0);
                                        prescriptions.get(position).setTreatmentPer(0);
                                        prescriptions.get(position).setTreatmentNum(0);
                                        prescriptions.get(position).setEveryDayAgent(1);
                                    } else if (MedicinalType.powder == handleType || MedicinalType.capsule == handleType || MedicinalType.honey == handleType || MedicinalType.wbolus == handleType || MedicinalType.bhoney == handleType || MedicinalType.waifu == handleType || MedicinalType.teabag == currentHandleType) {
                                        prescriptions.get(position).setDose(0);
                                        prescriptions.get(position).setTreatmentPer(0);
                                        prescriptions.get(position).setTreatmentNum(0);
                                        prescriptions.get(position).setEveryDayAgent(0);
                                    }
                                }
                                // Capsule is the only type that gets a packaging code, "d". Every
                                // other type gets an empty code.
                                if (handleType == MedicinalType.capsule) {
                                    prescription.setDecoctMedicine("d");
                                    intent.putExtra("decoctMedicine", "d");
                                } else {
                                    prescription.setDecoctMedicine("");
                                    intent.putExtra("decoctMedicine", "");
                                }
                                if (decoctList != null && decoctList.size() > 0) {
                                    for (int j = 0; j < decoctList.size(); j++) {
                                        decoctList.get(j).setSelect(false);
                                    }
                                }
                                prescriptions.get(position).setDecoctMedicine("");
                                if (prescriptionKinds != null) {
                                    for (int j = 0; j < prescriptionKinds.size(); j++) {
                                        for (int k = 0; k < prescriptions.size(); k++) {
                                            if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                                prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                            }
                                        }
                                    }
                                }
                                // The medicine list is rebuilt from the row and kind "7" items are
                                // dropped with the same restart-from-zero scan used above.
                                medicineList2.clear();
                                if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                    medicineList2 = MedicineUtils.copyMedicineList(prescriptions.get(position).getList());
                                }
                                for (int j = 0; j < medicineList2.size(); j++) {
                                    if (!TextUtils.isEmpty(medicineList2.get(j).getKind()) && medicineList2.get(j).getKind().equals("7")) {
                                        medicineList2.remove(j);
                                        j = -1;
                                    }
                                }
                                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                intent.putExtra("medicineList", (Serializable) medicineList2);
                                intent.putExtra("memberNo", memberNo);
                                intent.putExtra("changeRatio", changeRatio);
                                intent.putExtra("areaNo", partnerNo);
                                intent.putExtra("kind", kind);
                                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                    intent.putExtra("teacher","teacher");
                                }
                                intent.putExtra("MedicinalType", handleType.getChName());
                                // Plaster and capsule leave currentHandleType as it was. Every
                                // other target becomes the current type before the packaging
                                // lookup below.
                                if (!handleType.equals(MedicinalType.plaster) && !handleType.equals(MedicinalType.capsule)) {
                                    currentHandleType = handleType;
                                }
                                // The row and the request bean both take the new type before the
                                // make limits and packaging list are refreshed.
                                prescriptions.get(position).setHandleType(handleType);
                                prescription.setHandleType(handleType);
                                intent.putExtra("prescriptionRequest", prescription);

                                if (prescriptionKinds != null) {
                                    intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                                }
                                if (prescriptions.get(position).getDococtBeanList() != null) {
                                    prescriptions.get(position).setDococtBeanList(null);
                                }
                                // The packaging list is reloaded from the kind matching
                                // currentHandleType. After a plaster or capsule switch, this may
                                // be the list of the earlier type.
                                for (int j = 0; j < prescriptionKinds.size(); j++) {
                                    for (int k = 0; k < prescriptions.size(); k++) {
                                        if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                            prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                            prescriptions.get(k).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                            prescriptions.get(k).setHandleTypeCN(prescriptionKinds.get(j).getHandleTypeCN());
                                        }
                                    }
                                    if (currentHandleType == prescriptionKinds.get(j).getHandleType()) {
                                        if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                                            prescriptions.get(position).setDococtBeanList(prescriptionKinds.get(j).getDecoctList());
                                        }
                                    }
                                }
                                intent.putExtra("particlesType","药材库");
                                bindingHolder.recyclerPrescription.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prescriptionAdapter2.notifyItemChanged(position);
                                    }
                                });
                                startActivityForResult(intent, 11);
                                d.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                } else {
                    // An empty or untyped row switches at once. Its packaging is cleared and
                    // currentHandleType follows the new type.
                    prescriptions.get(position).setHandleType(handleType);
                    prescriptions.get(position).setDecoctMedicine("");
                    prescriptions.get(position).setDecoctMedicineCN("");
                    if (prescriptions.get(position).getDococtBeanList() != null) {
                        prescriptions.get(position).setDococtBeanList(null);
                    }
                    currentHandleType = handleType;
                    for (int j = 0; j < prescriptionKinds.size(); j++) {
                        for (int k = 0; k < prescriptions.size(); k++) {
                            if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                prescriptions.get(k).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                prescriptions.get(k).setHandleTypeCN(prescriptionKinds.get(j).getHandleTypeCN());
                            }
                        }
                        if (currentHandleType == prescriptionKinds.get(j).getHandleType()) {
                            if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                                prescriptions.get(position).setDococtBeanList(prescriptionKinds.get(j).getDecoctList());
                            }
                        }
                    }
                    // In "granules" mode, granules gets the 7 and 2 defaults and plaster gets
                    // zeros with everyDayAgent 1. Other targets keep their values.
                    if (!TextUtils.isEmpty(kind) && "granules".equals(kind)) {
                        if (MedicinalType.granules == handleType) {
                            prescriptions.get(position).setHandleType(MedicinalType.granules);
                            prescriptions.get(position).setHandleTypeCN(MedicinalType.granules.getChName());
                            if (prescriptions.get(position).getTreatmentNum() == 0) {
                                prescriptions.get(position).setTreatmentNum(7);
                            }
                            if (prescriptions.get(position).getTreatmentPer() == 0) {
                                prescriptions.get(position).setTreatmentPer(2);
                            }
                            prescriptions.get(position).setEveryDayAgent(1);
                        } else if (MedicinalType.plaster == handleType) {
                            prescriptions.get(position).setDose(0);
                            prescriptions.get(position).setTreatmentPer(0);
                            prescriptions.get(position).setTreatmentNum(0);
                            prescriptions.get(position).setEveryDayAgent(1);
                        }
                    } else if (MedicinalType.liquid == handleType) {
                        // The liquid dose defaults to the first entry of the comma-separated
                        // doseItem of the liquid kind. For example, "150,200,250" gives 150. That
                        // entry must be a plain integer, or parseInt throws.
                        List<String> dates = new ArrayList<>();
                        if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                            for (int i = 0; i < prescriptionKinds.size(); i++) {
                                if (MedicinalType.liquid == prescriptionKinds.get(i).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(i).getDoseItem())) {
                                    dates.addAll(Arrays.asList(prescriptionKinds.get(i).getDoseItem().split(",")));
                                }
                            }
                        }
                        // With no liquid dose list, the dose falls back to 0.
                        if (dates.size() > 0) {
                            prescriptions.get(position).setDose(Integer.parseInt(dates.get(0)));
                        } else {
                            prescriptions.get(position).setDose(0);
                        }
                        prescriptions.get(position).setTreatmentPer(0);
                        prescriptions.get(position).setTreatmentNum(0);
                        prescriptions.get(position).setEveryDayAgent(1);
                    } else if (MedicinalType.enriched == handleType || MedicinalType.tgranules == handleType) {
                        prescriptions.get(position).setDose(0);
                        prescriptions.get(position).setTreatmentPer(0);
                        prescriptions.get(position).setTreatmentNum(0);
                        prescriptions.get(position).setEveryDayAgent(1);
                    } else if (MedicinalType.plaster == handleType) {
                        prescriptions.get(position).setDose(0);
                        prescriptions.get(position).setTreatmentPer(0);
                        prescriptions.get(position).setTreatmentNum(0);
                        prescriptions.get(position).setEveryDayAgent(1);
                    } else if (MedicinalType.powder == handleType || MedicinalType.capsule == handleType || MedicinalType.honey == handleType || MedicinalType.wbolus == handleType || MedicinalType.bhoney == handleType || MedicinalType.teabag == handleType || MedicinalType.waifu == handleType) {
                        prescriptions.get(position).setDose(0);
                        prescriptions.get(position).setTreatmentPer(0);
                        prescriptions.get(position).setTreatmentNum(0);
                        prescriptions.get(position).setEveryDayAgent(0);
                    }
                    bindingHolder.recyclerPrescription.post(new Runnable() {
                        @Override
                        public void run() {
                            prescriptionAdapter2.notifyItemChanged(position);
                        }
                    });
                }

            }

            @Override
            public void onDoctorRemarkChanged(int position, String s) {
                prescriptions.get(position).setDoctorRemark(s);
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }
        });

        detailViews.diagnosisMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // setText re-enters this watcher with "2000.00", which is not above 2000, so the
                // nested call takes the normal path and updates the fee label. This outer call
                // then returns before the totals are recomputed.
                if (MedicineUtils.parseFloatOrDefault(s, 0f) > 2000f) {
                    detailViews.diagnosisMoneyEdit.setText("2000.00");
                    ToastUtils2.show("诊金不得超过2000");
                    detailViews.diagnosisMoneyEdit.setSelection(detailViews.diagnosisMoneyEdit.getText().toString().length());
                    return;
                }
                if (s.startsWith(".")) {
                    // Any text that begins with a dot becomes "0." and drops whatever followed the
                    // dot, so ".5" turns into "0.". The setText call re-enters this watcher, and
                    // the outer call still falls through to the recompute below.
                    detailViews.diagnosisMoneyEdit.setText("0.");
                    detailViews.diagnosisMoneyEdit.setSelection(2);
                } else if (s.startsWith("0.00")) {
                    // A value that starts with "0.00" is cut back to "0.0" with the cursor at the
                    // end, so the field cannot hold two zero decimals after a leading zero.
                    detailViews.diagnosisMoneyEdit.setText("0.0");
                    detailViews.diagnosisMoneyEdit.setSelection(3);
                } else if (s.contains(".") && s.length() - s.indexOf(".") - 1 > 2) {
                    // 只保留两位小数
                    s = s.substring(0, s.indexOf(".") + 3);
                    // For example, "12.345" is cut to "12.34". The setText call re-enters the
                    // watcher, and that nested pass is the one that writes the fee label.
                    detailViews.diagnosisMoneyEdit.setText(s);
                    detailViews.diagnosisMoneyEdit.setSelection(s.length());
                } else {
                    // Empty text shows "¥0.00". Otherwise the text is parsed as a float and shown
                    // with two decimals, so "12." shows as "¥12.00".
                    if (!TextUtils.isEmpty(s)) {
                        adviceViews.prescriptionDiagnoseMoney.setText("¥" + MedicineUtils.formatTwoDecimals(Float.parseFloat(s)));
                    } else {
                        adviceViews.prescriptionDiagnoseMoney.setText("¥" + "0.00");
                    }

                }
                // This runs for every edit, including the passes triggered by the setText calls
                // above. The selection state is cleared and the totals are rebuilt each time the
                // fee changes.
                dirtyIds.clear();
                counter = 0;
                setupPercentOptions();
                refreshPrescriptionView();
            }
        });
        detailViews.followUpTeacherEarningsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // All non-digit characters are removed before parsing, so "1.50" is read as 150
                // and "abc" becomes empty.
                String number = s.replaceAll("\\D", "");
                // Text with no digits is left exactly as typed.
                if (number.isEmpty()) return;
                int value = Integer.parseInt(number);
                if (value < 0 || value > 100) {
                    // Pure digit input above 100 is clamped, so "150" becomes "100". Input that
                    // mixed in other characters is cleared instead, so "1.50" becomes "". Each
                    // setText re-enters this watcher with a value in range, which then falls
                    // through with no change.
                    if (s.matches("\\d*")) {
                        if (value > 100) {
                            detailViews.followUpTeacherEarningsEdit.setText("100");
                        } else {
                            detailViews.followUpTeacherEarningsEdit.setText("0");
                        }
                        detailViews.followUpTeacherEarningsEdit.setSelection(detailViews.followUpTeacherEarningsEdit.getText().length());
                    } else {
                        detailViews.followUpTeacherEarningsEdit.setText("");

                    }
                }
            }
        });

        adviceViews.sendVoiceButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishListener() {
            @Override
            public void onRecordFinished(float audioTime, String filePath) {
                // The record button switches to text type 1 before the bar is laid out.
                try {
                    adviceViews.sendVoiceButton.setTextType(1);
                    adviceVoice = filePath;
                    adviceViews.voiceLeftBackground.setVisibility(View.VISIBLE);
                    // 语音条宽度随时长在最小与最大宽度之间变化
                    int width = (int) (minAudioWidth + ((maxAudioWidth - minAudioWidth) / 15f) * ((int) audioTime));
                    // The width grows by one fifteenth of the span for each whole second. With min
                    // 100, max 400 and a 6.7 s recording, the width is 100 + 20 × 6 = 220.
                    adviceViews.voiceLeftLength.getLayoutParams().width = width;
                    // The label rounds the time while the width truncates it, so 6.7 s shows 7"
                    // but is sized as 6 s.
                    adviceViews.voiceLeftLengthText.setText(Math.round(audioTime) + "\"");
                    // The path is stored in adviceVoice before the upload starts. Any exception
                    // from the layout or the upload is printed and swallowed, so the bar may
                    // already be visible when that happens.
                    pickTarget = 3;
                    uploadFile("https://app.clinic.example:8443/api/file/upload", new File(adviceVoice));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        adviceViews.sendVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the finger is down or moving, the scroll view is kept from taking the
                // gesture. Release happens only on ACTION_UP. Returning false lets the button
                // still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        classicalView.zhusuInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The chief complaint input uses the same touch handling, so dragging inside it
                // does not scroll the page.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    private int selectedIndex;

    /**
     * Builds the three fixed syndrome lists. Each base name is followed directly by its "(轻)"
     * form, and list order is display order. classicalView must already be set, because its
     * recycler views are used here.
     */
    private void initSyndromeLists() {
        exteriorSyndromes = new ArrayList<>();
        bloodSyndromes = new ArrayList<>();
        firstGroupItems = new ArrayList<>();

        float scale = PreferenceHelper.getFloatPreference(this, PreferenceHelper.textSizeKey, 1.0f);

        MedicinalTypeItem item0 = new MedicinalTypeItem();
        item0.setName("表寒");
        exteriorSyndromes.add(item0);

        MedicinalTypeItem item01 = new MedicinalTypeItem();
        item01.setName("表寒(轻)");
        exteriorSyndromes.add(item01);

        MedicinalTypeItem item02 = new MedicinalTypeItem();
        item02.setName("中风");
        exteriorSyndromes.add(item02);

        MedicinalTypeItem item03 = new MedicinalTypeItem();
        item03.setName("中风(轻)");
        exteriorSyndromes.add(item03);

        MedicinalTypeItem item04 = new MedicinalTypeItem();
        item04.setName("伤营");
        exteriorSyndromes.add(item04);

        MedicinalTypeItem item05 = new MedicinalTypeItem();
        item05.setName("伤营(轻)");
        exteriorSyndromes.add(item05);

        MedicinalTypeItem item06 = new MedicinalTypeItem();
        item06.setName("伤精");
        exteriorSyndromes.add(item06);

        MedicinalTypeItem item07 = new MedicinalTypeItem();
        item07.setName("伤精(轻)");
        exteriorSyndromes.add(item07);

        MedicinalTypeItem item08 = new MedicinalTypeItem();
        item08.setName("表束");
        exteriorSyndromes.add(item08);

        MedicinalTypeItem item1 = new MedicinalTypeItem();
        item1.setName("伤血");
        bloodSyndromes.add(item1);

        MedicinalTypeItem item2 = new MedicinalTypeItem();
        item2.setName("伤血(轻)");
        bloodSyndromes.add(item2);

        MedicinalTypeItem item3 = new MedicinalTypeItem();
        item3.setName("血少");
        bloodSyndromes.add(item3);

        MedicinalTypeItem item4 = new MedicinalTypeItem();
        item4.setName("血少(轻)");
        bloodSyndromes.add(item4);

        MedicinalTypeItem item5 = new MedicinalTypeItem();
        item5.setName("里虚");
        bloodSyndromes.add(item5);

        MedicinalTypeItem item6 = new MedicinalTypeItem();
        item6.setName("里虚(轻)");
        bloodSyndromes.add(item6);

        MedicinalTypeItem item7 = new MedicinalTypeItem();
        item7.setName("里寒");
        bloodSyndromes.add(item7);

        MedicinalTypeItem item8 = new MedicinalTypeItem();
        item8.setName("里寒(轻)");
        bloodSyndromes.add(item8);

        MedicinalTypeItem item9 = new MedicinalTypeItem();
        item9.setName("水饮");
        bloodSyndromes.add(item9);

        MedicinalTypeItem item9a = new MedicinalTypeItem();
        item9a.setName("水饮(轻)");
        bloodSyndromes.add(item9a);

        MedicinalTypeItem item10 = new MedicinalTypeItem();
        item10.setName("里热");
        firstGroupItems.add(item10);

        MedicinalTypeItem item11 = new MedicinalTypeItem();
        item11.setName("里热(轻)");
        firstGroupItems.add(item11);

        MedicinalTypeItem item12 = new MedicinalTypeItem();
        item12.setName("里结");
        firstGroupItems.add(item12);

        MedicinalTypeItem item13 = new MedicinalTypeItem();
        item13.setName("里结(轻)");
        firstGroupItems.add(item13);

        MedicinalTypeItem item14 = new MedicinalTypeItem();
        item14.setName("里燥");
        firstGroupItems.add(item14);

        MedicinalTypeItem item15 = new MedicinalTypeItem();
        item15.setName("里燥(轻)");
        firstGroupItems.add(item15);

        MedicinalTypeItem item16 = new MedicinalTypeItem();
        item16.setName("水热");
        firstGroupItems.add(item16);

        MedicinalTypeItem item17 = new MedicinalTypeItem();
        item17.setName("水热(轻)");
        firstGroupItems.add(item17);

        MedicinalTypeItem item18 = new MedicinalTypeItem();
        item18.setName("外热");
        firstGroupItems.add(item18);

        MedicinalTypeItem item19 = new MedicinalTypeItem();
        item19.setName("外热(轻)");
        firstGroupItems.add(item19);

        MedicinalTypeItem item20 = new MedicinalTypeItem();
        item20.setName("外结");
        firstGroupItems.add(item20);

        MedicinalTypeItem item21 = new MedicinalTypeItem();
        item21.setName("外结(轻)");
        firstGroupItems.add(item21);

        MedicinalTypeItem item22 = new MedicinalTypeItem();
        item22.setName("外燥");
        firstGroupItems.add(item22);

        MedicinalTypeItem item23 = new MedicinalTypeItem();
        item23.setName("外燥(轻)");
        firstGroupItems.add(item23);

        exteriorAdapter = new MedicinalTypeAdapter(exteriorSyndromes);
        bloodAdapter = new MedicinalTypeAdapter(bloodSyndromes);
        firstGroupAdapter = new MedicinalTypeAdapter(firstGroupItems);

        if (scale > 1.0f) {
            classicalView.exteriorRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
            classicalView.exteriorRecyclerView.setItemAnimator(new DefaultItemAnimator());
            classicalView.bloodRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
            classicalView.bloodRecyclerView.setItemAnimator(new DefaultItemAnimator());
            classicalView.firstGroupRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
            classicalView.firstGroupRecyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            classicalView.exteriorRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
            classicalView.exteriorRecyclerView.setItemAnimator(new DefaultItemAnimator());
            classicalView.bloodRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
            classicalView.bloodRecyclerView.setItemAnimator(new DefaultItemAnimator());
            classicalView.firstGroupRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
            classicalView.firstGroupRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        classicalView.exteriorRecyclerView.setAdapter(exteriorAdapter);
        classicalView.bloodRecyclerView.setAdapter(bloodAdapter);
        classicalView.firstGroupRecyclerView.setAdapter(firstGroupAdapter);
    }

    /**
     * Builds one warning entry per signed prescription, covering reverse medicines, over-quantity
     * and liquid over-tip amounts. It then either shows a dialog or posts orderData to recordUrl.
     * It assumes orderData.getPrescriptions() and each getList() are non-null.
     */
    private void submitRecord() {
        // 微信渠道清空患者信息
        if ("wechat".equals(channel)) {
            orderData.setMobileNo("");
            orderData.setMemberNo("");
        }

        List<AutographResponse.DataBean> dataBeans = new ArrayList<>();
        for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = orderData.getPrescriptions().get(i);
            // Prescriptions whose is_over_sign is "2" get no warning entry at all.
            if ("2".equals(prescriptionsBean.getIs_over_sign())) {
                continue;
            }

            AutographResponse.DataBean autographResponse = new AutographResponse.DataBean();
            // The title uses the position in the full prescription list. Skipped prescriptions
            // therefore leave gaps: if the second is skipped, the titles read 处方1, 处方3.
            autographResponse.setTit("处方" + (i + 1));

            String isShowType = "";
            String overQuatityTip = "";
            String overTipTip = "";
            String reverseTip = "";
            for (int j = 0; j < prescriptionsBean.getList().size(); j++) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = prescriptionsBean.getList().get(j);

                // 相反药提示
                if (!TextUtils.isEmpty(listBean.getReverseIds())) {
                    // Only medicines after position j are checked, so each pair is reported at
                    // most once, from the earlier medicine's reverse list.
                    for (int t = j + 1; t < prescriptionsBean.getList().size(); t++) {
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean2 = prescriptionsBean.getList().get(t);
                        // The id is wrapped in commas so that, for example, id 12 does not match
                        // inside ",112,". This only works if getReverseIds() is stored with
                        // leading and trailing commas, such as ",5,12,".
                        String idInPrescription = ",".concat(String.valueOf(listBean2.getId())).concat(",");
                        // 相反药
                        if (listBean.getReverseIds().contains(idInPrescription)) {
                            // Each tip string keeps a trailing "、" after its last entry.
                            reverseTip = reverseTip.concat(listBean.getMedicineName().concat("和").concat(listBean2.getMedicineName()).concat("、"));
                            isShowType = "1";
                        }
                    }
                }


                // 如果存在超量药
                if ((listBean.getOverQuatity() > 0) && listBean.getMedicineNum() > listBean.getOverQuatity()) {
                    overQuatityTip = overQuatityTip.concat(listBean.getMedicineName().concat("     ").concat(String.valueOf(listBean.getMedicineNum())).concat(listBean.getUnit()).concat("、"));
                    isShowType = "1";
                }

                // 液体剂型超出提示用量
                if ((MedicinalType.liquid.getChName().equals(prescriptionsBean.getHandleType().getChName()))
                        && (listBean.getOverTip() > 0)
                        && listBean.getMedicineNum() > listBean.getOverTip()) {
                    overTipTip = overTipTip.concat(listBean.getMedicineName().concat("     ").concat(String.valueOf(listBean.getMedicineNum())).concat(listBean.getUnit()).concat("、"));
                    // Type "1" outranks type "2". Once any reverse or over-quantity hit sets "1",
                    // a later liquid over-tip hit cannot lower it.
                    if (!"1".equals(isShowType)) {
                        isShowType = "2";
                    }
                }
            }

            autographResponse.setIsShowType(isShowType);
            autographResponse.setOverQuantityTip(overQuatityTip);
            autographResponse.setOverMedicineTip(overTipTip);
            autographResponse.setTipContent(reverseTip);
            // Every prescription not skipped is added, even with an empty isShowType. The loop
            // below filters on the type.
            dataBeans.add(autographResponse);
        }


        List<AutographResponse.DataBean> oneList = new ArrayList<>();
        boolean isShow6 = false;
        boolean isShow7 = false;
        for (AutographResponse.DataBean bean : dataBeans) {
            if ("1".equals(bean.getIsShowType())) {
                oneList.add(bean);
                isShow6 = true;
            }
            if ("2".equals(bean.getIsShowType())) {
                oneList.add(bean);
                isShow7 = true;
            }
        }

        // Any prescription flagged "1" opens the protocol dialog, and oneList then also carries
        // the "2" entries. Only when no "1" exists does the list dialog open. With no flags at
        // all, the record is submitted at once.
        if (isShow6) {
            showMedicineProtocolDialog(oneList);
        } else if (isShow7) {
            DialogUtils.showAutographListDialog(mContext, oneList, new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog changeNameDialog) {
                    changeNameDialog.dismiss();
                }

                // In this dialog, cancel is the path that submits the record. Confirm only closes
                // the dialog and leaves the user editing.
                @Override
                public void onCancel(AlertDialog changeNameDialog) {
                    getDataFromServer(recordUrl, orderData, BaseStringResponse.class, true, adviceViews.commitPrescription);
                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            getDataFromServer(recordUrl, orderData, BaseStringResponse.class, true, adviceViews.commitPrescription);
        }
    }
    private List<String> selectedOptions = new ArrayList<>();

    /**
     * index must be a valid position in prescriptions. The chosen value becomes that
     * prescription's take time.
     */
    private void showTakeTimeDialog(final int index) {
        final List<String> takes = new ArrayList<>(5);
        takes.add("饭前一小时服用");
        takes.add("饭后一小时服用");
        takes.add("空腹服用");
        takes.add("晨起服用");
        takes.add("自定义");
        guideDialog = new ServiceSelectDialog(RootpageActivity.this, R.style.transparentFrameWindowStyle, new ServiceSelectDialog.DialogResultListener() {
            @Override
            public void onValueSelected(String value) {
                RootpageActivity.this.prescriptions.get(index).setTake(value);
                // Posting defers the refresh to the recycler's message queue, so it runs after
                // this dialog callback returns.
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyDataSetChanged();
                    }
                });
            }
        }, takes, "外", "");
        guideDialog.show();
    }

    /**
     * reservations is handed to the dialog as is and indexed by the selected position. Selecting
     * an entry fills the patient form, locks the fee and sets channel "inquiry". Cancelling takes
     * the typed fee and sets channel "saoyisao".
     */
    private void showReservationDialog() {
        reservationDialog = new AppointmentDialog(this, R.style.transparentFrameWindowStyle, reservations, new AppointmentDialog.AppointmentListener() {
            @Override
            public void onItemSelected(int position) {
                reservationDialog.dismiss();
                ReservationResponse.DataBean dataBean = RootpageActivity.this.reservations.get(position);

                if (dataBean != null) {
                    if (!TextUtils.isEmpty(dataBean.memberSex)) {
                        if ("MALE".equals(dataBean.memberSex)) {
                            formViews.sexInput.setText("男");
                        } else if ("FEMALE".equals(dataBean.memberSex)) {
                            formViews.sexInput.setText("女");
                        }
                    }

                    // 设置年龄
                    if (dataBean.ageMonth == 0) {
                        isAgeInMonths = false;
                        formViews.ageType.setText("岁");
                        formViews.ageInput.setText("");
                    } else {
                        // Ages up to 24 months are shown in months, so 18 shows as "18" with "月".
                        if (dataBean.ageMonth <= 24) {// 两岁以内
                            isAgeInMonths = true;
                            formViews.ageType.setText("月");
                            ageMonth = dataBean.ageMonth;
                            formViews.ageInput.setText(String.valueOf(dataBean.ageMonth));

                        } else {
                            isAgeInMonths = false;
                            formViews.ageType.setText("岁");

                            // Above 24 months the age is shown in whole years, rounded up. For
                            // example, 36 gives 3 and 37 gives 4. From here ageMonth holds years,
                            // so its unit follows isAgeInMonths.
                            if (dataBean.ageMonth % 12 == 0) {
                                ageMonth = dataBean.ageMonth / 12;
                            } else {
                                ageMonth = dataBean.ageMonth / 12 + 1;
                            }
                            formViews.ageInput.setText(String.valueOf(ageMonth));
                        }
                    }
                    formViews.nameInput.setText(dataBean.memberName);

                    // 设置标记，告知已交诊金
                    inquiryPending = true;
                    // Focus is removed so a fee already paid through the reservation cannot be
                    // edited.
                    detailViews.diagnosisMoneyEdit.setFocusable(false);
                    detailViews.diagnosisMoneyEdit.setFocusableInTouchMode(false);
                    // inquiryPrice is kept in cents, the same unit onCancel writes with its ×100.
                    detailViews.diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(dataBean.inquiryPrice));
                    detailViews.diagnosisMoneyTitleText.setText("已 交 诊 金");
                    // 处方中的诊金显示为删除线
                    adviceViews.prescriptionDiagnoseMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    adviceViews.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.black9));
                    adviceViews.diagnosisType.setText("已交诊金");
                    // 记录已交诊金及问诊单号，渠道为问诊
                    orderData.setInquiryPrice(dataBean.inquiryPrice);
                    orderData.setInquiryNo(dataBean.inquiryNo);
                    orderData.setChannelType("inquiry");
                }
            }

            @Override
            public void onCancel() {
                inquiryPending = false;

                // 诊金取填写的金额，渠道为扫一扫
                Float diagnosisPrice = Float.valueOf(adviceViews.prescriptionDiagnoseMoney.getText().toString().replaceAll("\u00a5", ""));
                orderData.setInquiryPrice(diagnosisPrice * 100);
                orderData.setInquiryNo("");
                orderData.setChannelType("saoyisao");

                // Clearing all paint flags removes the strikethrough set on selection, and the
                // anti-alias flag with it.
                adviceViews.prescriptionDiagnoseMoney.getPaint().setFlags(0);
                adviceViews.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));

                detailViews.diagnosisMoneyTitleText.setText("补 充 诊 金");
                // Counters are reset before the options and the prescription view are rebuilt, so
                // those rebuilds start from empty state.
                dirtyIds.clear();
                counter = 0;
                setupPercentOptions();
                refreshPrescriptionView();
            }
        });
    }

    /**
     * Usage is filled before medicines, using changeRatio as it stands at call time.
     */
    private void refreshPrescriptionItem(ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean, Map<Integer, List<GetAllMedicineResponse.DataBean>> medicineListMap, ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean) {
        calculateMedicineNum(bean, changeRatio, prescriptionsBean.getHandleType());
        fillPrescriptionMedicine(bean, medicineListMap);
    }
    private String anotherSide;
    private String extraInfo = "";

    /**
     * Builds the screen from the intent. The "updatePrescriptionSec" extra reopens a passed order.
     * Otherwise the "isShowLocal" channel picks a local draft: Show, wechat or old. The shared
     * steps after that (data extra, granules, teachers, inquiry details) run for every path.
     */
    private void initData() {
        if (dialogHelper == null) {
            dialogHelper = new PermissionHelper(this);
        }

        kind = getIntent().getStringExtra("kind");

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Voice bubble width bounds as a share of screen width, e.g. 1080 px gives a max of 302
        // and a min of 129.
        maxAudioWidth = (int) (width * 0.28f);
        minAudioWidth = (int) (width * 0.12f);

        actionLabels.add("添加");
        actionLabels.add("示例");

        clearButton.setText("清空");
        // Three-column picture grid, seeded with the add and example labels.
        classicalView.picList.setLayoutManager(new GridLayoutManager(this, 3));
        classicalView.picList.setItemAnimator(new DefaultItemAnimator());
        tagAdapter = new EditablePictureAdapter(actionLabels);
        classicalView.picList.setAdapter(tagAdapter);


        // setFlags replaces all existing paint flags, so only anti-aliasing and strike-through
        // remain on the total.
        adviceViews.prescriptionTotal.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        //药品
        new MedicinalPriceDao(this);


        initSyndromeLists();

        //姓名只允许中英文和数字
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects the whole inserted chunk if any character is not an ASCII letter, a
                // digit or in U+4E00 to U+9FA5. Returning "" drops the insert and null keeps it,
                // so pasting "张三 1" is refused entirely because of the space.
                Pattern emoji = Pattern.compile("[^a-zA-Z\\u4E00-\\u9FA50-9]");
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        formViews.nameInput.setFilters(new InputFilter[] { emojiFilter });

        if (MainActivity.doctorInfo != null) {
            detailViews.diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));

            //公开设置
            if (YesAndNo.yes.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                // Visibility levels map to isPublic: 1 shows names and grams, 2 shows names only,
                // 3 hides both.
                detailViews.showMedicineNameText.setText("药材名、克数均可见");
                orderData.setIsPublic("1");//公开
            } else if (YesAndNo.no.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                detailViews.showMedicineNameText.setText("药材名可见，克数不可见");
                orderData.setIsPublic("2");//半公开
            } else {
                detailViews.showMedicineNameText.setText("药材名、克数均不可见");
                orderData.setIsPublic("3");//保密
            }

            //默认诊金
            if (MainActivity.doctorInfo.getReservationPrice() / 100 > 2000) {
                adviceViews.prescriptionDiagnoseMoney.setText("¥".concat(MedicineUtils.formatCentsToYuan(200000)));
            } else {
                adviceViews.prescriptionDiagnoseMoney.setText("¥".concat(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice())));
            }
        }
        //颗粒或非自有诊所时隐藏
        if ((!TextUtils.isEmpty(kind) && "granules".equals(kind)) || !"self".equals(MainActivity.doctorInfo.getOrgType())) {
            adviceViews.commitCirculate.setVisibility(View.GONE);
        }
        bindingHolder.recyclerPrescription.setLayoutManager(new LinearLayoutManager(this));
        bindingHolder.recyclerPrescription.setHasFixedSize(true);
        // No item animator, so list updates redraw without change animations.
        bindingHolder.recyclerPrescription.setItemAnimator(null);
        prescriptionAdapter2 = new PrescriptionListAdapter(prescriptions, tabooList, this, kind);
        bindingHolder.recyclerPrescription.setAdapter(prescriptionAdapter2);

        channel = getIntent().getStringExtra("isShowLocal");
        if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
            if (prescriptions != null) {
                prescriptions.clear();
            }
            if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getCurrenWorkNo())) {
                workNo = MainActivity.doctorInfo.getCurrenWorkNo();
            }
            anotherSide = getIntent().getStringExtra("anotherSide");
            prescriptionMode = getIntent().getStringExtra("disanfang");
            // Replaces the default DataBean, so the isPublic value set from doctorInfo above is
            // lost unless the passed order already carries it.
            orderData = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");

            if (!TextUtils.isEmpty(prescriptionMode)) {
                // Follow-up modes keep the existing patient, so the phone cannot be changed and
                // the account row is hidden. Any other non-empty mode re-enables them.
                if (prescriptionMode.equals("复诊") || prescriptionMode.equals("复诊不带处方")) {
                    formViews.phoneInput.setFocusable(false);
                    formViews.phoneInput.setEnabled(false);
                    formViews.phoneInput.setFocusableInTouchMode(false);
                    formViews.accountLayout.setVisibility(View.GONE);
                } else {
                    formViews.phoneInput.setFocusable(true);
                    formViews.phoneInput.setEnabled(true);
                    formViews.phoneInput.setFocusableInTouchMode(true);
                    formViews.accountLayout.setVisibility(View.VISIBLE);
                }
            }
            // A member without a mobile number has no phone row to edit.
            if (!TextUtils.isEmpty(orderData.getMemberNo()) && TextUtils.isEmpty(orderData.getMobileNo())) {
                formViews.phoneLayout.setVisibility(View.GONE);
            }
            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                // Editing an existing prescription posts to the update endpoint instead of create.
                recordUrl = "https://app.service.example:8443/api/record/update";
                formViews.phoneInput.setFocusable(false);
                formViews.phoneInput.setEnabled(false);
                formViews.phoneInput.setFocusableInTouchMode(false);
                workNo = orderData.getAreaNo();
                answer = orderData.getAnswer();
                // An inquiryId of 0 means none, so the field stays null.
                if (orderData.getInquiryId() != 0)
                    inquiryId = orderData.getInquiryId();

                // When the current doctor is this order's teacher, the patient fields are locked
                // and the editing sections are hidden. Submit is relabelled for sending back to
                // the student, and the adapter is filtered by the teacher number.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    formViews.nameInput.setEnabled(false);
                    formViews.nameInput.setFocusable(false);
                    formViews.nameInput.setFocusableInTouchMode(false);
                    formViews.sexInput.setEnabled(false);
                    formViews.sexInput.setFocusable(false);
                    formViews.sexInput.setFocusableInTouchMode(false);
                    formViews.ageInput.setEnabled(false);
                    formViews.ageInput.setFocusable(false);
                    formViews.ageInput.setFocusableInTouchMode(false);
                    formViews.weightInput.setEnabled(false);
                    formViews.weightInput.setFocusable(false);
                    formViews.weightInput.setFocusableInTouchMode(false);
                    formViews.heightInput.setEnabled(false);
                    formViews.heightInput.setFocusable(false);
                    formViews.heightInput.setFocusableInTouchMode(false);
                    formViews.pastSickInput.setEnabled(false);
                    formViews.pastSickInput.setFocusable(false);
                    formViews.pastSickInput.setFocusableInTouchMode(false);
                    formViews.allergyInput.setEnabled(false);
                    formViews.allergyInput.setFocusable(false);
                    formViews.allergyInput.setFocusableInTouchMode(false);
                    formViews.historicalVisitLayout.setVisibility(View.GONE);
                    adviceViews.otherLayout.setVisibility(View.GONE);
                    adviceViews.ioseLayout.setVisibility(View.VISIBLE);
                    detailViews.otherLayout.setVisibility(View.GONE);
                    detailViews.teacherDirectionLayout.setVisibility(View.GONE);
                    bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
                    classicalView.treatmentLayout.setVisibility(View.GONE);
                    classicalView.pharmacyLayout.setVisibility(View.GONE);
                    adviceViews.commitPrescription.setText("发给学生");
                    clearButton.setVisibility(View.GONE);
                    bindingHolder.pharmacyLayout.setVisibility(View.GONE);
                    adviceViews.commitCirculate.setVisibility(View.GONE);
                    prescriptionAdapter2.setFilterText(orderData.getTeacherNo());
                    HttpParams Params = new HttpParams();
                    Params.put("token", StoragePaths.authToken);
                    Params.put("shopNo", orderData.getPartnerNo());
                    // Loads the medicine price list for the order's partner shop rather than the
                    // doctor's own.
                    getDataFromServer("https://app.service.example:8443/api/medicinalPrice/v2/default", Params, GetAllMedicinesPesponse.class, true, null);
                } else {
                    if (orderData.getSickState() != null) {
                        if (!TextUtils.isEmpty(orderData.getSickState().getAdvice())) {
                            detailViews.teacherLayout.setVisibility(View.VISIBLE);
                            detailViews.teacherIdeaText.setVisibility(View.VISIBLE);
                            detailViews.teacherIdeaText.setText(orderData.getSickState().getAdvice());
                        }
                        if (!TextUtils.isEmpty(orderData.getSickState().getAdviceVoice())) {
                            detailViews.teacherLayout.setVisibility(View.VISIBLE);
                            detailViews.patientsAudioLayout.setVisibility(View.VISIBLE);
                            adviceVoice = orderData.getSickState().getAdviceVoice();
                            float widthRange = (maxAudioWidth - minAudioWidth);
                            ViewGroup.LayoutParams layoutParams = detailViews.voiceLeftBgImage.getLayoutParams();
                            layoutParams.width = (int) (minAudioWidth + (widthRange / 15f) * 25);
                        }
                    }
                }
                // Orders that already have a teacher cannot be circulated.
                if (!TextUtils.isEmpty(orderData.getTeacherNo())) {
                    adviceViews.commitCirculate.setVisibility(View.GONE);
                }
                formViews.accountLayout.setVisibility(View.GONE);
                detailViews.followUpTeacherLayout.setVisibility(View.GONE);
                // The follow-up teacher row is shown only when the order names a teacher.
                // teacherNo is kept so the same teacher and percentage carry through.
                if (orderData != null && !TextUtils.isEmpty(orderData.getTeacherNo())) {
                    detailViews.followUpTeacherLayout.setVisibility(View.VISIBLE);
                    detailViews.followUpTeacherCheckBox.setChecked(true);
                    detailViews.followUpTeacherText.setText(orderData.getTeacherName());
                    detailViews.followUpTeacherEarningsEdit.setText(orderData.getTeacherPercent() + "");
                    detailViews.followUpTeacherEarningsLayout.setVisibility(View.VISIBLE);
                    teacherNo = orderData.getTeacherNo();
                } else {
                    detailViews.followUpTeacherLayout.setVisibility(View.GONE);
                }
            }
            // The thinking notes are copied into the local sickState, and their input is only
            // visible when there is text.
            if (orderData.getSickState() != null) {
                if (!TextUtils.isEmpty(orderData.getSickState().getThinkWay())) {
                    classicalView.inputView.setVisibility(View.VISIBLE);
                    sickState.setThinkWay(orderData.getSickState().getThinkWay());
                } else {
                    classicalView.inputView.setVisibility(View.GONE);
                    sickState.setThinkWay("");
                }
            }
            // The old channel keeps the known patient's phone fixed and clears any record kind
            // carried over from the order.
            if ("old".equals(channel)) {
                formViews.accountLayout.setVisibility(View.GONE);
                formViews.phoneInput.setFocusable(false);
                formViews.phoneInput.setEnabled(false);
                formViews.phoneInput.setFocusableInTouchMode(false);
                if (orderData != null)
                    orderData.setRecordKind("");
                if (getIntent().getSerializableExtra("patientInf") != null) {
                    patientInfo = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
                    if (patientInfo != null) {
                        memberNo = patientInfo.getMemberNo();
                        lastPhone = patientInfo.getPhone();
                        orderData.setRelativeId(patientInfo.getRelativeId());
                        if (!TextUtils.isEmpty(patientInfo.getMemberNo())) {
                            if (TextUtils.isEmpty(patientInfo.getPhone())) {
                                formViews.phoneLayout.setVisibility(View.GONE);
                            }
                            //未订阅并且phone是空的，则判断是微信类型
                            if (patientInfo.getSubscribe() == 0
                                    && TextUtils.isEmpty(patientInfo.getPhone())) {
                                orderData.setRecordKind("wechat");
                                adviceViews.commitPrescription.setText("点击分享微信好友");
                            } else {
                                orderData.setRecordKind("");
                            }
                        }
                    }
                }
                // The reservation lookup is skipped while an inquiry is pending or when no member
                // is known.
                if (!inquiryPending && !TextUtils.isEmpty(memberNo)) {
                    HttpParams requestParams = new HttpParams();
                    requestParams.put("memberNo", memberNo);
                    getDataFromServer("https://app.service.example:8443/api/reservation/byMemberNo", requestParams, ReservationResponse.class, true, null);
                }
                // The gaoActivity extra overrides the member taken from the patient info with the
                // one passed in the intent.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("gaoActivity"))) {
                    memberNo = getIntent().getStringExtra("memberNo");
                    findPatient(memberNo);
                }
            }
            // Runs before fillFromOrder so the order is shown after the previous records are
            // requested.
            loadLastTow();
            fillFromOrder(orderData);
        } else {
            if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getCurrenWorkNo())) {
                workNo = MainActivity.doctorInfo.getCurrenWorkNo();
            }
            /*  读取本地保存的处方单 */
            if ("Show".equals(channel)) {
                if (kind.equals("medicine")) {
                    if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "")
                            + PreferenceHelper.thirdAllMsgKey, ""))) {
                        cachedOrderJson = (String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "")
                                + PreferenceHelper.thirdAllMsgKey, "");
                        orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                    }
                } else {
                    if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "")
                            + PreferenceHelper.particlesAllMsgKey, ""))) {
                        cachedOrderJson = (String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "")
                                + PreferenceHelper.particlesAllMsgKey, "");
                        orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                    }
                }
                if (orderData != null) {
                    orderData.setRecordKind("");
                    // The price is kept in cents while the form shows yuan, so "12.5" becomes
                    // 1250. The negated test also catches NaN as well as zero and negatives. Empty
                    // text gives 0; any other text must parse as a float.
                    if (!(orderData.getInquiryPrice() > 0.0)) {
                        if (!TextUtils.isEmpty(detailViews.diagnosisMoneyEdit.getText().toString())) {
                            orderData.setInquiryPrice(Float.parseFloat(detailViews.diagnosisMoneyEdit.getText().toString().trim()) * 100);
                        } else {
                            orderData.setInquiryPrice(0f);
                        }
                    }
                }
                if (!TextUtils.isEmpty(orderData.getMemberNo()) && TextUtils.isEmpty(orderData.getMobileNo())) {
                    formViews.phoneLayout.setVisibility(View.GONE);
                }
                fillFromOrder(orderData);
            }
            /*  微信处方单   */
            else if ("wechat".equals(channel)) {
                // WeChat prescriptions have no phone or account. Name, sex and age lose their
                // required marks and the optional hint is shown.
                formViews.phoneLayout.setVisibility(View.GONE);
                formViews.accountLayout.setVisibility(View.GONE);
                formViews.optional.setVisibility(View.VISIBLE);
                formViews.nameMark.setVisibility(View.GONE);
                formViews.sexMark.setVisibility(View.GONE);
                formViews.ageMark.setVisibility(View.GONE);
                detailViews.followUpTeacherLayout.setVisibility(View.GONE);
                if (kind.equals("medicine")) {
                    if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.thirdAllMsgKey, ""))) {
                        cachedOrderJson = (String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.thirdAllMsgKey, "");
                        orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                    }
                } else {
                    // Granule WeChat drafts use particlesWearKey, a separate slot from the
                    // particlesAllMsgKey drafts read in the Show channel.
                    if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesWearKey, ""))) {
                        cachedOrderJson = (String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesWearKey, "");
                        if (!TextUtils.isEmpty(cachedOrderJson)) {
                            orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                        }
                    }
                }
                if (orderData != null) {
                    // Drafts loaded here are always marked as WeChat, whatever kind was saved.
                    orderData.setRecordKind("wechat");
                    if (!(orderData.getInquiryPrice() > 0.0)) {
                        if (!TextUtils.isEmpty(detailViews.diagnosisMoneyEdit.getText().toString())) {
                            orderData.setInquiryPrice(Float.parseFloat(detailViews.diagnosisMoneyEdit.getText().toString().trim()) * 100);
                        } else {
                            orderData.setInquiryPrice(0f);
                        }
                    }
                }
                fillFromOrder(orderData);
                adviceViews.commitPrescription.setText("点击分享微信好友");
            }
            else if ("old".equals(channel)) {
                formViews.accountLayout.setVisibility(View.GONE);
                formViews.phoneInput.setFocusable(false);
                formViews.phoneInput.setEnabled(false);
                formViews.phoneInput.setFocusableInTouchMode(false);
                if (orderData != null)
                    orderData.setRecordKind("");
                if (getIntent().getSerializableExtra("patientInf") != null) {
                    patientInfo = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
                    if (patientInfo != null) {
                        memberNo = patientInfo.getMemberNo();
                        lastPhone = patientInfo.getPhone();
                        orderData.setRelativeId(patientInfo.getRelativeId());
                        if (!TextUtils.isEmpty(patientInfo.getMemberNo())) {
                            if (TextUtils.isEmpty(patientInfo.getPhone())) {
                                formViews.phoneLayout.setVisibility(View.GONE);
                            }
                            //未订阅并且phone是空的，则判断是微信类型
                            if (patientInfo.getSubscribe() == 0
                                    && TextUtils.isEmpty(patientInfo.getPhone())) {
                                orderData.setRecordKind("wechat");
                                adviceViews.commitPrescription.setText("点击分享微信好友");
                            } else {
                                orderData.setRecordKind("");
                            }
                        }
                    }
                    // An inquiry entry ignores saved drafts and fills straight from the patient
                    // info.
                    if ("inquiry".equals(getIntent().getStringExtra("tag"))) {
                        fillInquiryPatientInfo(patientInfo);
                    } else {
                        if (kind.equals("medicine")) {
                            // In the old channel, drafts are keyed per member. Medicine uses
                            // thirdAllMsgKey plus memberNo, and other kinds use memberNo alone.
                            // With no draft, the form is filled from the patient info instead.
                            if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, PreferenceHelper.thirdAllMsgKey + memberNo, ""))) {
                                cachedOrderJson = (String) PreferenceHelper.getPreference(this, PreferenceHelper.thirdAllMsgKey + memberNo, "");
                                orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                                if (orderData != null) {
                                    orderData.setRecordKind("");
                                    if (!TextUtils.isEmpty(orderData.getMemberNo()) && TextUtils.isEmpty(orderData.getMobileNo())) {
                                        formViews.phoneLayout.setVisibility(View.GONE);
                                    }
                                }
                                fillFromOrder(orderData);
                            } else {
                                fillInquiryPatientInfo(patientInfo);
                            }
                        } else {
                            if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, memberNo, ""))) {
                                cachedOrderJson = (String) PreferenceHelper.getPreference(this, memberNo, "");
                                orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                                if (orderData != null) {
                                    orderData.setRecordKind("");
                                    if (!TextUtils.isEmpty(orderData.getMemberNo()) && TextUtils.isEmpty(orderData.getMobileNo())) {
                                        formViews.phoneLayout.setVisibility(View.GONE);
                                    }
                                }
                                fillFromOrder(orderData);
                            } else {
                                fillInquiryPatientInfo(patientInfo);
                            }
                        }
                    }
                }
                if (!inquiryPending && !TextUtils.isEmpty(memberNo)) {
                    HttpParams requestParams = new HttpParams();
                    requestParams.put("memberNo", memberNo);
                    getDataFromServer("https://app.service.example:8443/api/reservation/byMemberNo", requestParams, ReservationResponse.class, true, null);
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("gaoActivity"))) {
                    memberNo = getIntent().getStringExtra("memberNo");
                    findPatient(memberNo);
                }
            }
        }

        // The data extra fixes the prescription to a decocted liquid with decoction by the
        // pharmacy. Adding prescriptions and choosing decoction are both hidden.
        if (getIntent().getSerializableExtra("data") != null) {
            dataWebResponse = (DataWebRespone) getIntent().getSerializableExtra("data");
            prescription.setHandleType(MedicinalType.liquid);
            prescription.setDecoctMedicine("y");
            prescription.setDecoctMedicineCN("代煎");
            prescription.setHandleTypeCN("汤剂");
            bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
            detailViews.decoctLayout.setVisibility(View.GONE);
        }

        // Granules and data-extra orders allow neither treatment options nor extra prescriptions.
        if ((!TextUtils.isEmpty(kind) && "granules".equals(kind)) || getIntent().getSerializableExtra("data") != null) {
            classicalView.treatmentLayout.setVisibility(View.GONE);
            bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
        }

        loadTeachers();

        if (getIntent().getSerializableExtra("patientInf") != null) {
            // setInquiryDetails must run before fillInquiryDetails, which shows what was just
            // stored. Missing string extras arrive as null, and a missing inquiryId as 0.
            setInquiryDetails(
                    getIntent().getStringExtra("bewrite")
                    , getIntent().getStringExtra("allergy")
                    , getIntent().getStringExtra("url")
                    , getIntent().getIntExtra("inquiryId", 0)
                    , (List<String>) getIntent().getSerializableExtra("YangmingList")
                    , (List<String>) getIntent().getSerializableExtra("epitopeList")
                    , (List<String>) getIntent().getSerializableExtra("lunarList")
                    , getIntent().getStringExtra("answer")
                    , getIntent().getStringExtra("height")
                    , getIntent().getStringExtra("weight")
                    , getIntent().getStringExtra("pastSick")
                    , (UserInquiryDetailsRes.DataBean) getIntent().getSerializableExtra("msg")
            );
            fillInquiryDetails();
        }
        // Message 1 is posted only after all views and data above are set up.
        handler.sendEmptyMessage(1);
    }

    //逐个处理处方中的药材
    private void collectMedicines(Map map, ClassicalOrderResponse.DataBean.PrescriptionsBean bean) {
        // Prescriptions that are null or have an empty medicine list add nothing to the map.
        if (bean != null && bean.getList() != null && !bean.getList().isEmpty()) {
            bean.getList().forEach(item -> refreshPrescriptionItem(bean, map, item));
        }
    }
    private QuestionSheetDetailsAdapter questionAdapter;
    private PrescriptionListAdapter prescriptionListAdapter;
    private float extraRate;
    private List<String> diagnosisImages = new ArrayList<>();
    private float percentValue = 0.0F;
    private List<String> extraItems = new ArrayList<>();

    /**
     * f is the scaling ratio. A null type is treated the same as granules.
     */
    private void calculateMedicineNum(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean, float f, MedicinalType type) {
        if (type != null) {
            //细末 只计算克数
            if ("granules".equals(type.toString())) {
                //如果有克数，则计算剂量数量
                if (listBean.getCnum() > 0) {
                    // Scales the grams by f and always rounds up. The float goes through
                    // String.valueOf so BigDecimal gets its short decimal form rather than the
                    // binary expansion. For example, 10 g with f = 1.25 gives 12.5, which becomes
                    // 13.
                    listBean.setMedicineNum(new BigDecimal(listBean.getCnum()).multiply(new BigDecimal(String.valueOf(f))).setScale(0, RoundingMode.CEILING).intValue());
                } else {
                    //没有克数，剂量数量作为克数，再乘以散出来的比例
                    listBean.setCnum((int) listBean.getMedicineNum());
                    listBean.setMedicineNum(new BigDecimal(listBean.getCnum()).multiply(new BigDecimal(String.valueOf(f))).setScale(0, RoundingMode.CEILING).intValue());
                }
            } else {
                // Types other than granules are never scaled. Any non-zero cnum, including a
                // negative one, is copied straight into the dose count; with cnum 0 the dose is
                // left unchanged.
                if (listBean.getCnum() != 0) {
                    listBean.setMedicineNum(listBean.getCnum());
                }
            }

        } else {
            //如果有克数，则计算剂量数量
            if (listBean.getCnum() > 0) {
                listBean.setMedicineNum(new BigDecimal(listBean.getCnum()).multiply(new BigDecimal(String.valueOf(f))).setScale(0, RoundingMode.CEILING).intValue());
            } else {
                //没有克数，剂量数量作为克数，再乘以散出来的比例
                listBean.setCnum((int) listBean.getMedicineNum());
                listBean.setMedicineNum(new BigDecimal(listBean.getCnum()).multiply(new BigDecimal(String.valueOf(f))).setScale(0, RoundingMode.CEILING).intValue());
            }
        }
    }

    /**
     * 去除列表中的重复元素，保留原有顺序
     */
    private void removeDuplicates(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Object element : list) {
            if (set.add(element)) {
                newList.add(element);
            }
        }
        list.clear();
        list.addAll(newList);
    }

    //匹配返回具体的药材信息
    private GetAllMedicineResponse.DataBean findMatchingMedicine(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean medicine, List<GetAllMedicineResponse.DataBean> list) {
        GetAllMedicineResponse.DataBean myTesthaha = null;
        // The exact-name search only runs on API 24 and above. Below that, only the alias loop
        // decides the match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            myTesthaha = list.stream()
                    .filter(myTest -> medicine.getMedicineName().equals(myTest.getName()))
                    .findFirst().orElse(null);
        }
        if (myTesthaha != null) {
            return myTesthaha;
        } else {
            for (GetAllMedicineResponse.DataBean myTest : list) {
                if (myTest.getAllAlias() != null) {
                    // 如果别名中包含该药材名称，则查询成功返回
                    if (myTest.getAllAlias().contains(medicine.getMedicineName())) {
                        return myTest;
                    }
                }
            }
        }
        // Used when neither an exact name nor an alias matches. The list must not be empty, or
        // this throws IndexOutOfBoundsException.
        return list.get(0);
    }

    /**
     * Copies a saved order into the form views and fields. Set-type fields from earlier calls are
     * added to, not reset, except the diagnosis images.
     */
    private void fillFromOrder(ClassicalOrderResponse.DataBean res) {
        // Old orders lock the phone field before it is filled below.
        if (res.isOld()) {
            formViews.phoneEdit.setEnabled(false);
        }
        // Only the "inquiry" channel keeps the inquiry number and shows the paid fee struck
        // through. Every other channel clears the inquiry number.
        if ("inquiry".equals(res.getChannelType())) {
            inquiryPending = true;
            detailViews.inquiryPriceEdit.setText(MedicineUtils.formatFloatCents(res.getInquiryPrice()));
            detailViews.inquiryPriceEdit.setFocusable(false);
            detailViews.inquiryPriceEdit.setFocusableInTouchMode(false);
            orderData.setInquiryNo(res.getInquiryNo());
            orderData.setInquiryPrice(res.getInquiryPrice());
            orderData.setChannelType("inquiry");
            detailViews.inquiryPriceLabel.setText("已 交 诊 金");
            adviceViews.inquiryFeeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            adviceViews.inquiryFeeText.setTextColor(getResources().getColor(R.color.black9));
            adviceViews.inquiryFeeLabel.setText("已交诊金");
        } else {
            inquiryPending = false;
            orderData.setInquiryNo("");
            adviceViews.inquiryFeeText.getPaint().setFlags(0);
            adviceViews.inquiryFeeText.setTextColor(getResources().getColor(R.color.payMoneyColor));
            detailViews.inquiryPriceLabel.setText("补 充 诊 金");
            adviceViews.inquiryFeeLabel.setText("补充诊金");
        }
        memberNo = res.getMemberNo();
        //是否是小程序过来的
        if (!"wechat".equals(channel)) {
            if (!TextUtils.isEmpty(res.getMemberNo())) {
                formViews.memberInfoLayout.setVisibility(View.VISIBLE);
            }
            //手机号回显
            if (!TextUtils.isEmpty(res.getMobileNo())) {
                // The phone is echoed and looked up only when it is 11 characters starting with
                // "1" or 8 characters not starting with "1". Any other value is dropped without a
                // lookup.
                if (res.getMobileNo().length() == 11) {
                    if (res.getMobileNo().startsWith("1")) {
                        lastPhone = res.getMobileNo();
                        formViews.phoneEdit.setText(res.getMobileNo());
                        findPatient(res.getMobileNo());
                    }
                } else {
                    if (res.getMobileNo().length() == 8) {
                        if (!res.getMobileNo().startsWith("1")) {
                            lastPhone = res.getMobileNo();
                            formViews.phoneEdit.setText(res.getMobileNo());
                            findPatient(res.getMobileNo());
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(res.getMemberName())) {
            formViews.nameText.setText(res.getMemberName());
        } else {
            formViews.nameText.setText("");
        }
        if (!TextUtils.isEmpty(res.getHeight())) {
            formViews.heightText.setText(res.getHeight());
        } else {
            formViews.heightText.setText("");
        }
        if (!TextUtils.isEmpty(res.getWeight())) {
            formViews.weightText.setText(res.getWeight());
        } else {
            formViews.weightText.setText("");
        }

        if (res.getAgeMonth() == 0) {
            isAgeInMonths = false;
            formViews.ageUnitText.setText("岁");
            formViews.ageText.setText("");
        } else {
            // Up to 24 months is shown in months. An age of 0 shows an empty field with the years
            // unit.
            if (res.getAgeMonth() <= 24) {
                isAgeInMonths = true;
                formViews.ageUnitText.setText("月");
                formViews.ageText.setText(res.getAgeMonth() + "");
            } else {
                isAgeInMonths = false;
                formViews.ageUnitText.setText("岁");
                if (res.getAgeMonth() % 12 == 0) {
                    formViews.ageText.setText(res.getAgeMonth() / 12 + "");
                } else {
                    // Months above 24 are shown in years, rounded up to the next whole year. For
                    // example, 25 shows 3 and 36 shows 3.
                    formViews.ageText.setText(res.getAgeMonth() / 12 + 1 + "");
                }
            }
        }
        if (res.getMemberSex() != null) {
            formViews.sexText.setText(res.getMemberSex().getChName());
        } else {
            formViews.sexText.setText("");
        }

        if (!TextUtils.isEmpty(res.getAllergic())) {
            formViews.allergyText.setText(res.getAllergic());
        } else {
            formViews.allergyText.setText("");
        }
        if (res.getSickState() != null) {
            if (!TextUtils.isEmpty(res.getSickState().getPastSick())) {
                formViews.pastSickText.setText(res.getSickState().getPastSick());
            } else {
                formViews.pastSickText.setText("");
            }
            if (!TextUtils.isEmpty(res.getSickState().getBewrite())) {
                classicalView.descriptionText.setText(res.getSickState().getBewrite());
            } else {
                classicalView.descriptionText.setText("");
            }
            if (!TextUtils.isEmpty(res.getSickState().getDiagnosis())) {
                // Set only when a diagnosis is present; it is never reset to false here.
                keyboardDismissed = true;
                classicalView.diagnosisText.setText(res.getSickState().getDiagnosis());
            } else {
                classicalView.diagnosisText.setText("");
            }
            if (!TextUtils.isEmpty(res.getSickState().getExamination())) {
                classicalView.examinationText.setText(res.getSickState().getExamination());
            } else {
                classicalView.examinationText.setText("");
            }
            if (!TextUtils.isEmpty(res.getSickState().getDiagnosisImg())) {
                try {
                    if (actionLabels != null && actionLabels.size() > 0) {
                        actionLabels.clear();
                    }
                    // Images are split on commas, and the count is shown before the placeholders
                    // are added. "添加" is appended unless there are exactly 8 images, and "示例" is
                    // always appended last.
                    actionLabels.addAll(Arrays.asList(res.getSickState().getDiagnosisImg().split(",")));
                    classicalView.diagnosisImageCount.setText("(" + actionLabels.size() + "/8)");
                    //如果不满8个对象则加上添加进去
                    if (actionLabels.size() != 8) {
                        actionLabels.add("添加");
                    }
                    actionLabels.add("示例");
                } catch (Exception e) {
                    // On any exception the raw, unsplit string is added as a single entry.
                    actionLabels.add(res.getSickState().getDiagnosisImg());
                }
                tagAdapter.notifyDataSetChanged();
            }
            if (!TextUtils.isEmpty(res.getSickState().getEyeImg())) {
                MedicineUtils.loadImageWithPlaceholder(classicalView.eyeImage, res.getSickState().getEyeImg());
                classicalView.eyeImageCount.setText("(1/1)");
                classicalView.eyeImageDelete.setVisibility(View.VISIBLE);
                sickState.setEyeImg(res.getSickState().getEyeImg());
                eyeImgPath = res.getSickState().getEyeImg();
            }
            if (!TextUtils.isEmpty(res.getSickState().getTongueImg())) {
                tongueImgPath = res.getSickState().getTongueImg();
                MedicineUtils.loadImageWithPlaceholder(classicalView.tongueImage, res.getSickState().getTongueImg());
                classicalView.tongueImageCount.setText("(1/1)");
                classicalView.tongueImageDelete.setVisibility(View.VISIBLE);
                sickState.setTongueImg(res.getSickState().getTongueImg());
            }
        }

        // Only overwrites the fee when the price field already has text, as the inquiry branch
        // above guarantees. Prices above 2000 after dividing by 100 show the fixed value 200000
        // instead.
        if (!TextUtils.isEmpty(detailViews.inquiryPriceEdit.getText().toString().trim())) {
            detailViews.inquiryPriceEdit.setText(MedicineUtils.formatFloatCents(res.getInquiryPrice()));
            if ((res.getInquiryPrice() / 100.0F) > 2000.0F) {
                adviceViews.inquiryFeeText.setText(MedicineUtils.formatCentsToYuan(200000));
            } else {
                adviceViews.inquiryFeeText.setText("¥" + MedicineUtils.formatFloatCents(res.getInquiryPrice()));
            }
        }
        //复制开方或复诊时，没有手机号且未关注则改为分享微信好友
        if (("复制开方".equals(getIntent().getStringExtra("disanfang")) || "复诊".equals(getIntent().getStringExtra("disanfang")) || "复诊不带处方".equals(getIntent().getStringExtra("disanfang"))) && TextUtils.isEmpty(formViews.phoneEdit.getText().toString().trim()) && res.getSubscribe() == 0) {
            this.channel = "wechat";
            orderData.setRecordKind("wechat");
            adviceViews.shareText.setText("点击分享微信好友");
        }
        String isPublic = res.getIsPublic();
        if ("1".equals(isPublic)) {
            detailViews.publicModeText.setText("药材名、克数均可见");
        } else if ("2".equals(isPublic)) {
            detailViews.publicModeText.setText("药材名可见，克数不可见");
        } else {
            // Any value other than "1" or "2", including null, falls to the most restrictive mode.
            detailViews.publicModeText.setText("药材名、克数均不可见");
        }
        //回显之前选择的症候
        if (res.getSickTreatment() != null) {
            if (res.getSickTreatment().getSurface() != null) {
                // Only sets matching names to selected and never clears earlier selections. Names
                // not found in the list are ignored.
                String[] surfaces = res.getSickTreatment().getSurface().split(",");
                for (String surface : surfaces) {
                    for (MedicinalTypeItem exteriorSyndrome : exteriorSyndromes) {
                        if (surface.equals(exteriorSyndrome.getName())) {
                            exteriorSyndrome.setSelected(true);
                        }
                    }
                }
                exteriorAdapter.notifyDataSetChanged();
            }
            if (res.getSickTreatment().getLunar() != null) {
                String[] bloods = res.getSickTreatment().getLunar().split(",");
                for (String blood : bloods) {
                    for (MedicinalTypeItem bloodSyndrome : bloodSyndromes) {
                        if (blood.equals(bloodSyndrome.getName())) {
                            bloodSyndrome.setSelected(true);
                        }
                    }
                }
                bloodAdapter.notifyDataSetChanged();
            }
            if (res.getSickTreatment().getYangming() != null) {
                String[] firstGroups = res.getSickTreatment().getYangming().split(",");
                for (String firstGroup : firstGroups) {
                    for (MedicinalTypeItem medicinalTypeItem : firstGroupItems) {
                        if (firstGroup.equals(medicinalTypeItem.getName())) {
                            medicinalTypeItem.setSelected(true);
                        }
                    }
                }
                firstGroupAdapter.notifyDataSetChanged();
            }
            if (res.getSickTreatment().getComplex() != null) {
                classicalView.complexText.setText(res.getSickTreatment().getComplex());
            } else {
                classicalView.complexText.setText("");
            }
            if (res.getSickTreatment().getFourpass() != null) {
                classicalView.fourPassText.setText(res.getSickTreatment().getFourpass());
            } else {
                classicalView.fourPassText.setText("");
            }
        }
        if (!TextUtils.isEmpty(res.getPartnerNo())) {
            // A partner number of "0" falls back to the first medicine list entry, if there is
            // one. An empty partner number keeps the previous value.
            if (!"0".equals(res.getPartnerNo())) {
                partnerNo = res.getPartnerNo();
                classicalView.partnerNameText.setText(res.getPartnerName());
            } else {
                if (medicineList != null && medicineList.size() > 0) {
                    partnerNo = medicineList.get(0).getPartnerNo();
                    classicalView.partnerNameText.setText(medicineList.get(0).getPartnerName());
                }
            }
        }
        // The percent label and percent both take the same treatment percent. This replaces
        // the defaults of "30%" and 40.
        percentText = res.getTreatmentPercent() + "%";
        percent = res.getTreatmentPercent();
        if (res.getReturnVisit() != 0) {
            detailViews.returnVisitText.setText(String.valueOf(res.getReturnVisit()));
        }
        //是否有代金券信息
        if (res.getVoucher() != null && res.getVoucher().getMoney() != 0) {
            detailViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(res.getVoucher().getMoney()));
            voucherType = res.getVoucher().getVoucherType();
            percentValue = res.getVoucher().getMoney() / 100;
            detailViews.voucherEntryView.setVisibility(View.GONE);
            detailViews.voucherArrow.setVisibility(View.GONE);
            adviceViews.voucherLayout.setVisibility(View.VISIBLE);
            adviceViews.voucherTypeText.setText("(" + res.getVoucher().getVoucherTypeCN() + ")");
            adviceViews.voucherMoneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(res.getVoucher().getMoney()));
        }
        if (res.getPrescriptions() != null && res.getPrescriptions().size() > 0) {
            for (int a = 0; a < res.getPrescriptions().size(); a++) {
                //胶饴和蜂蜜类的处方计算糖水的类型
                if (res.getPrescriptions().get(a).getHandleType() == MedicinalType.honey
                        || res.getPrescriptions().get(a).getHandleType() == MedicinalType.wbolus) {
                    // Maps the sugar letter to an amount: a=0, b=25, c=50, d=75, e=100. Any other
                    // value leaves sugarNum as it was. Only honey and wbolus prescriptions are
                    // touched.
                    if ("a".equals(res.getPrescriptions().get(a).getIsAddSugar())) {
                        res.getPrescriptions().get(a).setSugarNum(0);
                    } else if ("b".equals(res.getPrescriptions().get(a).getIsAddSugar())) {
                        res.getPrescriptions().get(a).setSugarNum(25);
                    } else if ("c".equals(res.getPrescriptions().get(a).getIsAddSugar())) {
                        res.getPrescriptions().get(a).setSugarNum(50);
                    } else if ("d".equals(res.getPrescriptions().get(a).getIsAddSugar())) {
                        res.getPrescriptions().get(a).setSugarNum(75);
                    } else if ("e".equals(res.getPrescriptions().get(a).getIsAddSugar())) {
                        res.getPrescriptions().get(a).setSugarNum(100);
                    }
                }
            }

            // Appends to whatever is already in the field list and never clears it first. The
            // sugar amounts set above travel with these same objects.
            prescriptions.addAll(res.getPrescriptions());
            if (prescriptions != null && prescriptions.size() > 0) {
                for (int i = 0; i < prescriptions.size(); i++) {
                    if (prescriptions.get(i).getList() != null && prescriptions.get(i).getList().size() > 0) {
                        for (int j = 0; j < prescriptions.get(i).getList().size(); j++) {
                            //剂量四舍五入，为0时按1处理
                            prescriptions.get(i).getList().get(j).setMedicineNum(Math.round(prescriptions.get(i).getList().get(j).getMedicineNum()) == 0 ? 1 : Math.round(prescriptions.get(i).getList().get(j).getMedicineNum()));
                        }
                    }
                }
            }
        } else {
            // The view is refreshed here only when the order has no prescriptions. The branch
            // above fills the list without refreshing anything.
            refreshPrescriptionView();
        }
    }

    private void loadInquiryQuestions(String inquiryAnswer) {
        orderData.setInquiryAnswer(inquiryAnswer);
        classicalView.inquiryContainer.setVisibility(View.VISIBLE);
        classicalView.inquiryHeader.setVisibility(View.VISIBLE);
        List<QuestionSheetEntity.ItemBean> mList = new ArrayList<>();
        String inquiryAnswer2 = inquiryAnswer;
        SystemInterrogationDetails displaySystemInterrogationDetailsResponse = JsonUtils.fromJson(inquiryAnswer2, SystemInterrogationDetails.class);
        //采集字段列表
        List<SystemInterrogationDetails.InquiryListBean> inquiryList = displaySystemInterrogationDetailsResponse.inquiryList;
        for (SystemInterrogationDetails.InquiryListBean bean : inquiryList) {
            List<SystemInterrogationDetails.InquiryListBean.ClassListBean> classList = bean.classList;
            String className = bean.className;
            // With no class name, each entry becomes its own item. IMG options are prefixed with
            // the item name and a comma, and doctorShow wins over userShow.
            if (className == null || className.equals("")) {
                for (SystemInterrogationDetails.InquiryListBean.ClassListBean list : classList) {
                    QuestionSheetEntity.ItemBean itemBean = new QuestionSheetEntity.ItemBean();
                    itemBean.itemType = list.itemType;
                    itemBean.title = list.itemName;
                    List<String> options = new ArrayList<>();
                    //选项列表
                    List<SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean> itemOptions = list.itemOptions;
                    for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean IoBean : itemOptions) {
                        //是否是IMG类型
                        if (!TextUtils.isEmpty(IoBean.doctorShow)) {
                            if (itemBean.itemType.equals("IMG")) {
                                options.add(itemBean.title + "," + IoBean.doctorShow);
                            } else {
                                options.add(IoBean.doctorShow);
                            }
                        } else {
                            if (itemBean.itemType.equals("IMG")) {
                                options.add(itemBean.title + "," + IoBean.userShow);
                            } else {
                                options.add(IoBean.userShow);
                            }
                        }
                    }
                    itemBean.options = options;
                    // Every item is marked mandatory "y", whatever the source data says.
                    itemBean.isMandatory = "y";
                    mList.add(itemBean);
                }
            } else {
                // 有分类名时整个分类合并为一项
                QuestionSheetEntity.ItemBean itemBean = new QuestionSheetEntity.ItemBean();
                // With a class name, every pass of this loop rebuilds the same options from the
                // whole class, so only the last pass counts. The item then takes the last entry's
                // type. An empty class list adds an item with no title.
                for (SystemInterrogationDetails.InquiryListBean.ClassListBean list : classList) {
                    itemBean.title = bean.className;
                    List<String> options = new ArrayList<>();
                    itemBean.itemType = list.itemType;
                    try {
                        for (SystemInterrogationDetails.InquiryListBean.ClassListBean list1 : classList) {
                            //选项列表
                            List<SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean> itemOptions = list1.itemOptions;
                            if (itemOptions == null) {
                                continue;
                            }
                            for (SystemInterrogationDetails.InquiryListBean.ClassListBean.ItemOptionsBean IoBean : itemOptions) {
                                //是否是IMG类型
                                if (!TextUtils.isEmpty(IoBean.doctorShow)) {
                                    if (list1.itemType.equals("IMG")) {
                                        options.add(list1.itemName + "," + IoBean.doctorShow);
                                    } else {
                                        options.add(IoBean.doctorShow);
                                    }
                                } else {
                                    // In a merged class, userShow options get no IMG prefix,
                                    // unlike doctorShow ones.
                                    options.add(IoBean.userShow);
                                }
                            }
                        }
                        itemBean.options = options;
                        itemBean.isMandatory = "y";
                    } catch (Exception e) {
                    }
                }
                mList.add(itemBean);
            }
        }
        // A new adapter is built on each call, replacing the previous question list.
        questionAdapter = new QuestionSheetDetailsAdapter(this, mList);
        classicalView.questionRecycler.setAdapter(questionAdapter);
        classicalView.questionRecycler.setNestedScrollingEnabled(false);
        classicalView.questionRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        classicalView.questionRecycler.setItemAnimator(new DefaultItemAnimator());
    }
    /**
     * Position of the file in selectedMedia currently being uploaded. Also the insertion point in
     * actionLabels.
     */
    private int mediaIndex;
    private PermissionHelper helper = new PermissionHelper(this);


    private SelectDialog showDialog(SelectDialog.OnItemSelectListener onItemSelectListener, List<String> imgList) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, onItemSelectListener, imgList);
        // The dialog is not shown while the activity is finishing, but it is still returned.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private void showChoosePicDialog() {
        List<String> imgList = new ArrayList<>();
        imgList.add("拍照");
        imgList.add("相册");
        //拍照、相册、从咨询导入
        if (!TextUtils.isEmpty(formViews.phoneInput.getText().toString()) && formViews.phoneInput.getText().toString().length() >= 8) {
            imgList.add("从咨询导入");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mediaIndex =0;
                        getCameraPermissions(helper);
                        break;
                    // The previous album selection is cleared, and mediaIndex restarts at 0 so the
                    // upload chain begins with the first newly picked file.
                    case 1:
                        if (selectedMedia.size() > 0) {
                            selectedMedia.clear();
                        }
                        mediaIndex = 0;
                        getWritePermissions(helper);
                        break;
                    case 2:
                        showPicturephotoDialog();
                        break;
                }
            }
        }, imgList);
    }

    private void fillPrescriptionMedicine(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean,
                                          Map<Integer, List<GetAllMedicineResponse.DataBean>> mapMedicine) {
        List<GetAllMedicineResponse.DataBean> medicineList = mapMedicine.get(listBean.getId());
        // A missing or empty match list marks the item with setSetColor(true). In that case none
        // of the medicine fields are copied.
        if (medicineList == null || medicineList.isEmpty()) {
            listBean.setSetColor(true);
        }else {
            GetAllMedicineResponse.DataBean dataBean = findMatchingMedicine(listBean, medicineList);
            listBean.setOverQuatity(dataBean.getOverquatity());
            listBean.setKind(dataBean.getKind());
            listBean.setPrice(dataBean.getPrice());
            listBean.setOverTip(dataBean.getOverTip());
            listBean.setMedicineName(dataBean.getName());
            listBean.setRatio(dataBean.getRatio());
            listBean.setUnit(dataBean.getUnit());
            listBean.setChangeRatio(dataBean.getChangeRatio());
            // A handle already set on the item is kept. The medicine's handle fills it only when
            // it is null.
            if (listBean.getHandle()==null) {
                listBean.setHandle(dataBean.getHandle());
            }
            listBean.setSetColor(false);
            listBean.setReverseIds(dataBean.getReverseIds());
        }

    }

    private void setupPercentOptions() {
        // The cap depends on the order. Self orders use the granules cap or the prescription cap,
        // and direct orders use the direct cap. All other orders use the granules cap when the
        // intent kind is "granules" and the third cap otherwise. Granules orders always hide the
        // add-prescription layout.
        if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)) {
            if ("granules".equals(kind)) {
                if (dirtyIds!=null&&dirtyIds.size()==0)
                {
                    // Builds the percent choices in steps of 5 from 0% up to the doctor's cap,
                    // inclusive. A cap of 20 gives 0%, 5%, 10%, 15%, 20%, and herbWeights gets
                    // length 5. A cap of 12 stops at 10%. The list is built only while dirtyIds is
                    // empty, so the first branch that runs fixes the choices.
                    for (int i = 0; i <= MainActivity.doctorInfo.getGranulesPercent(); i += 5) {
                        dirtyIds.add(i+"%");
                    }
                    herbWeights = new int[dirtyIds.size()];
                }
                bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
            }else {
                if (dirtyIds!=null&&dirtyIds.size()==0)
                {
                    for (int i = 0; i <= MainActivity.doctorInfo.getPrescriptionPercent(); i += 5) {
                        dirtyIds.add(i + "%");
                    }
                    herbWeights = new int[dirtyIds.size()];
                }
                if ("修改处方".equals(getIntent().getStringExtra("prescription"))){
                    // When an existing prescription is being modified and the current doctor is
                    // the order's teacher, no further prescription can be added.
                    if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                        bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
                    }else {
                        bindingHolder.addPrescriptionLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    bindingHolder.addPrescriptionLayout.setVisibility(View.VISIBLE);
                }
            }
            detailViews.voucherLayout.setVisibility(View.VISIBLE);
            adviceViews.voucherLayout.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(medicinalType) && "direct".equals(medicinalType)) {
            if (dirtyIds!=null&&dirtyIds.size()==0)
            {
                for (int i = 0; i <= MainActivity.doctorInfo.getDirectPercent(); i += 5) {
                    dirtyIds.add(i+"%");
                }
                herbWeights = new int[dirtyIds.size()];
                // In the direct branch, add-prescription visibility is set only on the call that
                // first builds the percent list. Later calls leave it as it is.
                if ("修改处方".equals(getIntent().getStringExtra("prescription"))){
                    if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                        bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
                    } else {
                        bindingHolder.addPrescriptionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            adviceViews.voucherLayout.setVisibility(View.VISIBLE);
        } else {

            if (!TextUtils.isEmpty(getIntent().getStringExtra("kind"))&&"granules".equals(getIntent().getStringExtra("kind"))){
                if (dirtyIds!=null&&dirtyIds.size()==0)
                {
                    for (int i = 0; i <= MainActivity.doctorInfo.getGranulesPercent(); i += 5) {
                        dirtyIds.add(i+"%");
                    }
                    herbWeights = new int[dirtyIds.size()];
                }
                bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
            }else {
                if (dirtyIds!=null&&dirtyIds.size()==0)
                {
                    for (int i = 0; i <= MainActivity.doctorInfo.getThirdPercent(); i += 5) {
                        dirtyIds.add(i+"%");
                    }
                    herbWeights = new int[dirtyIds.size()];
                }
                // If the prescription is not being modified, this branch leaves add-prescription
                // visibility unchanged.
                if ("修改处方".equals(getIntent().getStringExtra("prescription"))){
                    if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                        bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
                    }else {
                        bindingHolder.addPrescriptionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void setInquiryDetails(String caseNo, String patientRemark, String extraText, Integer inquiryId,
                                   List<String> firstSelectedIds, List<String> thirdSelectedIds,
                                   List<String> secondSelectedIds, String answer, String height, String patientAge,
                                   String patientGender, UserInquiryDetailsRes.DataBean inquiryDetailsRes) {
        // The lists and the details object are stored as passed, so later changes by the caller
        // are visible here.
        this.caseNo = caseNo;
        this.patientRemark = patientRemark;
        this.extraText = extraText;
        this.inquiryId = inquiryId;
        this.thirdSelectedIds = thirdSelectedIds;
        this.firstSelectedIds = firstSelectedIds;
        this.secondSelectedIds = secondSelectedIds;
        this.answer = answer;
        this.height = height;
        this.patientAge = patientAge;
        this.patientGender = patientGender;
        this.inquiryDetails = inquiryDetailsRes;
    }

    private void fillInquiryPatientInfo(PatientInfEntity patientResBody) {
        // A patient found through an inquiry has already paid the inquiry price. The fee is fixed
        // at that amount, made non-editable and shown struck through.
        if ("inquiry".equals(patientResBody.getChannelType())) {
            //从问诊搜索到的按问诊金额支付
            inquiryPending = true;
            detailViews.diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(patientResBody.getInquiryPrice()));
            detailViews.diagnosisMoneyEdit.setFocusable(false);
            detailViews.diagnosisMoneyEdit.setFocusableInTouchMode(false);
            orderData.setInquiryNo(patientResBody.getInquiryNo());
            orderData.setInquiryPrice(patientResBody.getInquiryPrice());
            orderData.setChannelType("inquiry");
            detailViews.diagnosisMoneyTitleText.setText("已 交 诊 金");
            adviceViews.prescriptionDiagnoseMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
            adviceViews.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.black9));
            adviceViews.diagnosisType.setText("已交诊金");
        } else {
            inquiryPending = false;
            // For any other channel the inquiry number is cleared, so the order never carries a
            // stale one.
            orderData.setInquiryNo("");
            adviceViews.prescriptionDiagnoseMoney.getPaint().setFlags(0);//正常
            adviceViews.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));
            detailViews.diagnosisMoneyTitleText.setText("补 充 诊 金");
            adviceViews.diagnosisType.setText("补充诊金");
        }
        memberNo = (patientResBody.getMemberNo());
        orderData.setMemberNo(memberNo);
        if (!TextUtils.isEmpty(patientResBody.getPhone())) {
            formViews.phoneInput.setText(patientResBody.getPhone());
        }
        if (!TextUtils.isEmpty(patientResBody.getUnionId())) {
            // For a patient with a unionId, the name is shown only when isSet is "y". Otherwise
            // the name field is blanked.
            if (!TextUtils.isEmpty(patientResBody.getIsSet()) && "y".equals(patientResBody.getIsSet())) {
                formViews.nameInput.setText(patientResBody.getName());
            } else {
                formViews.nameInput.setText("");
            }
        } else {
            formViews.nameInput.setText(patientResBody.getName());
        }
        // Without a phone, the order is flagged to fetch user info. The phone row is hidden only
        // for a patient with a unionId. With a phone, findPatient looks the number up.
        if (TextUtils.isEmpty(patientResBody.getPhone())) {
            formViews.phoneInput.setText("");
            orderData.setGetUserInfo(true);
            if (!TextUtils.isEmpty(patientResBody.getUnionId())) {
                formViews.phoneLayout.setVisibility(View.GONE);
            }
        } else {
            formViews.phoneLayout.setVisibility(View.VISIBLE);
            findPatient(patientResBody.getPhone());
        }
        if (patientResBody.getSex() != null) {
            formViews.sexInput.setText(patientResBody.getSex().getChName());
        }
        // An ageMonth of 0 leaves the age blank in years. Up to 24 it is shown in months. Above
        // that it is shown in years rounded up: 30 months gives 3, and 36 months gives 3.
        if (patientResBody.getAgeMonth() == 0) {
            isAgeInMonths = false;
            formViews.ageType.setText("岁");
            formViews.ageInput.setText("");
        } else if (patientResBody.getAgeMonth()<=24){
            isAgeInMonths = true;
            formViews.ageType.setText("月");
            formViews.ageInput.setText(patientResBody.getAgeMonth()+"");
        }else{
            isAgeInMonths = false;
            formViews.ageType.setText("岁");
            if (patientResBody.getAgeMonth()%12==0){
                formViews.ageInput.setText((patientResBody.getAgeMonth()/12)+"");
            }else {
                formViews.ageInput.setText((patientResBody.getAgeMonth()/12+1)+"");
            }
        }
        // Unlike fillPatientInfo, empty height, weight, past illness or allergy values do not
        // clear what is already in the form.
        if (!TextUtils.isEmpty(patientResBody.getHeight())) {
            formViews.heightInput.setText(patientResBody.getHeight());
        }
        if (!TextUtils.isEmpty(patientResBody.getWeight())) {
            formViews.weightInput.setText(patientResBody.getWeight());
        }
        if (!TextUtils.isEmpty(patientResBody.getPastSick()))
        {
            formViews.pastSickInput.setText(patientResBody.getPastSick());
        }
        if (!TextUtils.isEmpty(patientResBody.getAllergic()))
        {
            formViews.allergyInput.setText(patientResBody.getAllergic());
        }
        if (!TextUtils.isEmpty(memberNo)) {
            formViews.userLayout.setVisibility(View.VISIBLE);
        } else {
            formViews.userLayout.setVisibility(View.GONE);
        }
    }

    private void fillPatientInfo(PatientInfEntity patientResBody) {
        if (patientResBody == null) {
            return;
        }
        memberNo = (patientResBody.getMemberNo());
        orderData.setMemberNo(memberNo);
        if (!TextUtils.isEmpty(patientResBody.getPhone())) {
            formViews.phoneInput.setText(patientResBody.getPhone());
        }
        if (!TextUtils.isEmpty(patientResBody.getUnionId())) {
            if (!TextUtils.isEmpty(patientResBody.getIsSet()) && "y".equals(patientResBody.getIsSet())) {
                formViews.nameInput.setText(patientResBody.getName());
            } else {
                formViews.nameInput.setText("");
            }
        } else {
            formViews.nameInput.setText(patientResBody.getName());
        }
        if (TextUtils.isEmpty(patientResBody.getPhone())) {
            formViews.phoneInput.setText("");
            orderData.setGetUserInfo(true);
            if (!TextUtils.isEmpty(patientResBody.getUnionId())) {
                formViews.phoneLayout.setVisibility(View.GONE);
            }
            //是否关注了公共号
            if (patientResBody.getSubscribe() == 0) {
                channel = "wechat";
                orderData.setRecordKind("wechat");
                adviceViews.commitPrescription.setText("点击分享微信好友");
            } else {
                channel = "Show";
                orderData.setRecordKind("");
                adviceViews.commitPrescription.setText("提交");
            }
        } else {
            channel = "Show";
            adviceViews.commitPrescription.setText("提交");
            formViews.phoneLayout.setVisibility(View.VISIBLE);
        }
        if (patientResBody.getSex() != null) {
            formViews.sexInput.setText(patientResBody.getSex().getChName());
        }
        if (patientResBody.getAgeMonth() == 0) {
            isAgeInMonths = false;
            formViews.ageType.setText("岁");
            formViews.ageInput.setText("");
        } else if (patientResBody.getAgeMonth()<=24){
            isAgeInMonths = true;
            formViews.ageType.setText("月");
            formViews.ageInput.setText(patientResBody.getAgeMonth()+"");
        }else{
            isAgeInMonths = false;
            formViews.ageType.setText("岁");
            if (patientResBody.getAgeMonth()%12==0){
                formViews.ageInput.setText((patientResBody.getAgeMonth()/12)+"");
            }else {
                formViews.ageInput.setText((patientResBody.getAgeMonth()/12+1)+"");
            }
        }
        // Empty values clear the inputs here, so nothing from a previously selected patient
        // remains.
        if (!TextUtils.isEmpty(patientResBody.getHeight())) {
            formViews.heightInput.setText(patientResBody.getHeight());
        } else {
            formViews.heightInput.setText("");
        }
        if (!TextUtils.isEmpty(patientResBody.getWeight())) {
            formViews.weightInput.setText(patientResBody.getWeight());
        } else {
            formViews.weightInput.setText("");
        }
        if (!TextUtils.isEmpty(memberNo)) {
            formViews.userLayout.setVisibility(View.VISIBLE);
        } else {
            formViews.userLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(patientResBody.getAllergic())){
            formViews.allergyInput.setText(patientResBody.getAllergic());
        }else {
            formViews.allergyInput.setText("");
        }
        if (!TextUtils.isEmpty(patientResBody.getPastSick())){
            formViews.pastSickInput.setText(patientResBody.getPastSick());
        }else {
            formViews.pastSickInput.setText("");
        }
        // Runs after memberNo and the form fields are set.
        loadLastTow();
    }

    /**
     * 显示不同剂量的对话框
     */

    private void showBhoneyDoseDialog(int x) {
        List<String> imgList = new ArrayList<>();
        if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
            for (int i = 0; i < prescriptionKinds.size(); i++) {
                // Dose options come from the comma-separated doseItem of every bhoney kind, in
                // kind order. Each chosen option goes through Integer.parseInt, so an item that is
                // not a plain integer (such as " 9" with a space) throws NumberFormatException.
                if (MedicinalType.bhoney == prescriptionKinds.get(i).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(i).getDoseItem())) {
                    String[] s =prescriptionKinds.get(i).getDoseItem().split(",");
                    imgList.addAll(Arrays.asList(s));
                }
            }
        }
        // Falls back to 6, 9 and 12 when no kind supplies options.
        if (imgList.size()==0) {
            imgList.add("6");
            imgList.add("9");
            imgList.add("12");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        prescriptions.get(x).setDose(Integer.parseInt(imgList.get(position)));
                        // The refresh is posted to the RecyclerView rather than run directly
                        // inside the dialog callback.
                        bindingHolder.recyclerPrescription.post(new Runnable() {
                            @Override
                            public void run() {
                                prescriptionAdapter2.notifyDataSetChanged();
                            }
                        });
            }
        }, imgList);

    }

    private void showLiquidDoseDialog(int x) {
        List<String> imgList = new ArrayList<>();
        if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
            for (int i = 0; i < prescriptionKinds.size(); i++) {
                if (MedicinalType.liquid == prescriptionKinds.get(i).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(i).getDoseItem())) {
                    String[] s =prescriptionKinds.get(i).getDoseItem().split(",");
                    imgList.addAll(Arrays.asList(s));
                }
            }
        }
        // Falls back to 50, 100, 150 and 200 when no kind supplies liquid options.
        if (imgList.size()==0) {
            imgList.add("50");
            imgList.add("100");
            imgList.add("150");
            imgList.add("200");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first four options are handled. Choosing a fifth or later option leaves
                // the dose unchanged but still refreshes the list.
                switch (position) {
                    case 0:
                        prescriptions.get(x).setDose(Integer.parseInt(imgList.get(0)));
                        break;
                    case 1:
                        prescriptions.get(x).setDose(Integer.parseInt(imgList.get(1)));
                        break;
                    case 2:
                        prescriptions.get(x).setDose(Integer.parseInt(imgList.get(2)));
                        break;
                    case 3:
                        prescriptions.get(x).setDose(Integer.parseInt(imgList.get(3)));
                        break;
                }
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyDataSetChanged();
                    }
                });

            }
        }, imgList);

    }


    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse bean) {
        // pickTarget decides how every upload result is read. The result of a voice upload
        // replaces adviceVoice as the voice address, and no picture state is touched; any other
        // result is a picture.
        if (pickTarget != 3){
        // A pickTarget of 1 fills the single eye image and 2 fills the single tongue image. Any
        // other value adds to the picture list.
        if (pickTarget == 1) {
            if (bean.getData() != null && !TextUtils.isEmpty(bean.getData())) {
                MedicineUtils.loadImageWithPlaceholder(classicalView.diagnosisImage, bean.getData());
                classicalView.eyeCount.setText("(1/1)");
                classicalView.diagnosisDeleteImage.setVisibility(View.VISIBLE);
                sickState.setEyeImg(bean.getData());
                eyeImgPath = bean.getData();
            }
        } else if (pickTarget == 2) {
            if (bean.getData() != null && !TextUtils.isEmpty(bean.getData())) {
                tongueImgPath = bean.getData();
                MedicineUtils.loadImageWithPlaceholder(classicalView.tongueImage, bean.getData());
                classicalView.tongueCount.setText("(1/1)");
                classicalView.tongueDeleteImage.setVisibility(View.VISIBLE);
                sickState.setTongueImg(bean.getData());
            }
        } else {
            // Several pictures are uploaded one at a time. Each success stores its address at
            // mediaIndex and then starts the upload of the next selected file, so this callback
            // drives the whole chain.
            if (!TextUtils.isEmpty(bean.getData())) {
                actionLabels.add(mediaIndex, bean.getData());
                classicalView.pictureCount.setVisibility(View.VISIBLE);
                // The list holds two non-picture entries besides the pictures, one of them "添加".
                // The eighth picture brings the size to 10. "添加" is then removed, leaving 9
                // entries, and the count shows 9 - 1 = "(8/8)". Below that the count is size - 2,
                // so 5 entries show "(3/8)".
                if (actionLabels.size() == 10) {
                    actionLabels.remove("添加");
                    classicalView.pictureCount.setText("(" + (actionLabels.size() - 1) + "/8)");
                } else {
                    classicalView.pictureCount.setText("(" + (actionLabels.size() - 2) + "/8)");
                }
                mediaIndex++;
                // After the last selected file has been uploaded, or once eight pictures are in,
                // the adapter is refreshed once and the chain stops.
                if (mediaIndex > selectedMedia.size() - 1 || !actionLabels.contains("添加")) {
                    tagAdapter.notifyDataSetChanged();
                    return;
                }
                String path = "";
                try {
                    // From Android Q on, the picked path is parsed as a content Uri, and the file
                    // path is read from the DATA column of the first cursor row. Earlier versions
                    // use the path as a file path directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri uri = Uri.parse(selectedMedia.get(mediaIndex).getPath());
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
                        path = selectedMedia.get(mediaIndex).getPath();
                        if (actualImageCursor != null && actualImageCursor.moveToFirst()) {
                            path = actualImageCursor.getString(actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        }
                        File file = new File(path);
                        // Every file is compressed before it is uploaded. If an IOException
                        // occurs, the user is told, the adapter shows the files sent so far, and
                        // the remaining selected files are not sent.
                        File fileCompress = new Compressor(mContext).compressToFile(file);
                        uploadFile("https://app.herbal.example:8443/api/file/upload", fileCompress);
                    } else {
                        File file = new File(selectedMedia.get(mediaIndex).getPath());
                        File fileCompress = new Compressor(mContext).compressToFile(file);
                        uploadFile("https://app.herbal.example:8443/api/file/upload", fileCompress);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils2.showToast("图片处理失败，请重新选择");
                    tagAdapter.notifyDataSetChanged();
                }
            }
        }
        } else {
            if (!TextUtils.isEmpty(bean.getData())) {
                adviceVoice = bean.getData();
            }
        }

    }

    public void dismissPopupWindows() {
        if (dropDownPopup != null) {
            // Resets keyboardDismissed whenever the drop-down popup exists.
            keyboardDismissed = false;
            dropDownPopup.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void OnCommitCirculate(View v) {
        // Marks the order as classical ("l") before confirmation. An empty fee is shown as "0元."
        // in the policy dialog.
        classics = true;
        orderData.setIsClassics("l");
        String money = detailViews.diagnosisMoneyEdit.getText().toString().trim();
        DialogUtils.showPolicyDialog(RootpageActivity.this, (TextUtils.isEmpty(money)?"0":money)+"元.", new DialogUtils.ConfirmDismissListener() {
            @Override
            public void onConfirm(Dialog dialog) {

                // The form is collected before the dialog is dismissed.
                collectOrderForm();
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 提交处方
     */
    @Override
    public void OnCommitPrescription(View view) {
        classics = false;
        KeyboardUtils.hideCurrentKeyboard(RootpageActivity.this);
        // Stops here when authentication blocks the doctor. An empty stored role passes this
        // check, and any other role must be "doctor" or "selfd".
        if (AuthUtils.isAuthBlocked(MainActivity.doctorInfo, this)) return;
        String userRole = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
        if (!TextUtils.isEmpty(userRole) && !"doctor".equals(userRole) && !"selfd".equals(userRole)) {
            ToastUtils2.showToast(getString(R.string.title_not_Authentication));
            return;
        }
        collectOrderForm();
    }

    /**
     * 跳转到费用明细
     */
    @Override
    public void OnMoneyDetail(View view) {
        // The same Intent field is reused on every call, so extras from earlier calls stay on it.
        // The teacher extra is always sent blank.
        intent.putExtra("medicinePrice",herbTotal);
        intent.putExtra("serviceMoneyNum",counter);
        intent.putExtra("teacher","");
        intent.setClass(mContext, MoneyDetailActivity.class);
        startActivity(intent);
    }

    private String partnerNoText = "";
    private View playingView = null;





    @Override
    public void OnPlayDoviceContent(View v) {
        if (TextUtils.isEmpty(adviceVoice)) {
            ToastUtils2.show("没有播放文件");
            return;
        }
        // Tapping the view that is already playing acts as a stop toggle: playback stops and the
        // icon is reset.
        if (playingView != null && playingView == adviceViews.voiceLeftAnim) {
            if (AudioPlayer.isPlaying()) {
                AudioPlayer.stop();
                playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                playingView = null;
                return;
            }
        }

        // Any other view that was playing gets its static icon back before this view takes over.
        if (playingView != null) {
            playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
            playingView = null;
        }
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
                loadingAnimation = null;
            }
        }
        //播放逻辑
        playingView = adviceViews.voiceLeftAnim;
        playingView.setBackgroundResource(R.drawable.voice_play_receive_anim);
        // The background must come from the animated drawable set just above; otherwise this cast
        // fails.
        loadingAnimation = (AnimationDrawable) playingView.getBackground();
        loadingAnimation.start();
        // adviceVoice holds a path relative to imageBaseUrl, so the two are concatenated into the
        // full URL.
        AudioPlayer.play(ApiUrls.imageBaseUrl + adviceVoice, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                AudioPlayer.stop();
                // The completion callback reads the fields at the time it fires, not the views
                // that were current when playback began.
                loadingAnimation.stop();
                loadingAnimation = null;
                playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
            }
        });
    }

    @Override
    public void OnProcessingFeeDescription(View v) {
        // The intent field is reused, so extras from earlier launches are still on it when
        // SpecificationsActivity starts.
        intent.setClass(mContext, SpecificationsActivity.class);
        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("mapKind",
                (Serializable) prescriptionKinds);
        intent.putExtras(bundle3);
        startActivity(intent);
    }

    @Override
    public void OnStudentPlayDoviceContent(View v) {
        if (TextUtils.isEmpty(adviceVoice)) {
            ToastUtils2.show("没有播放文件");
            return;
        }
        if (playingView != null && playingView == detailViews.voiceLeftAnimView) {
            if (AudioPlayer.isPlaying()) {
                AudioPlayer.stop();
                playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                playingView = null;
                return;
            }
        }
        if (playingView != null) {
            playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
            playingView = null;
        }
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
                loadingAnimation = null;
            }
        }
        //播放逻辑
        playingView = detailViews.voiceLeftAnimView;
        playingView.setBackgroundResource(R.drawable.voice_play_receive_anim);
        loadingAnimation = (AnimationDrawable) playingView.getBackground();
        loadingAnimation.start();
        AudioPlayer.play(ApiUrls.imageBaseUrl + adviceVoice, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                AudioPlayer.stop();
                loadingAnimation.stop();
                loadingAnimation = null;
                playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
            }
        });
    }


    @Override
    public void OndoviceContent(View v) {
        //dialog弹框，切换将清空原有指导意见，确认切换吗？
        if (orderData != null) {
            // An order waiting for confirmation cannot switch between text and voice guidance.
            if ("waitConfirm".equals(orderData.getHandleStatus()))
                return;
        }
        // A confirmation dialog appears only when switching would discard content: typed text
        // while in text mode, or a recording while in voice mode. Otherwise the switch happens at
        // once in the branches below.
        if ("使用语音指导".equals(adviceViews.voice.getText().toString().trim()) && !TextUtils.isEmpty(adviceViews.teacherInput.getText().toString().trim())) {
            DialogUtils.showAlertDialog(mContext, "切换将清空原有指导意见，确认切换吗？", "切换", "不切换", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    dialog.dismiss();
                    // The label is read again at confirm time because the mode may have changed
                    // while the dialog was open.
                    if ("使用文字指导".equals(adviceViews.voice.getText().toString().trim())) {
                        adviceViews.voice.setText("使用语音指导");
                        adviceViews.patientsAudio.setVisibility(View.GONE);
                        adviceVoice = "";
                        adviceViews.sendVoiceButton.setVisibility(View.GONE);
                        adviceViews.teacherInput.setVisibility(View.VISIBLE);
                    } else {
                        // Entering voice mode requires recording permission. Without it, the mode
                        // stays as it is.
                        if (!checkRecordPermission()) return;

                        if (!TextUtils.isEmpty(adviceVoice)) {
                            // Text type 1 marks that a recording already exists, and 0 marks that
                            // none exists yet.
                            adviceViews.sendVoiceButton.setTextType(1);
                        } else {
                            adviceViews.sendVoiceButton.setTextType(0);
                        }
                        adviceViews.teacherInput.setText("");
                        adviceViews.voice.setText("使用文字指导");
                        adviceViews.sendVoiceButton.setVisibility(View.VISIBLE);
                        adviceViews.teacherInput.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDismiss() {

                }
            });
        } else if ("使用文字指导".equals(adviceViews.voice.getText().toString().trim()) && !TextUtils.isEmpty(adviceVoice)) {

            DialogUtils.showAlertDialog(mContext, "切换将清空原有指导意见，确认切换吗？", "切换", "不切换", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    dialog.dismiss();
                    if ("使用文字指导".equals(adviceViews.voice.getText().toString().trim())) {
                        adviceViews.voice.setText("使用语音指导");
                        adviceViews.patientsAudio.setVisibility(View.GONE);
                        adviceVoice = "";
                        adviceViews.sendVoiceButton.setVisibility(View.GONE);
                        adviceViews.teacherInput.setVisibility(View.VISIBLE);
                    } else {
                        if (!checkRecordPermission()) return;

                        if (!TextUtils.isEmpty(adviceVoice)) {
                            adviceViews.sendVoiceButton.setTextType(1);
                        } else {
                            adviceViews.sendVoiceButton.setTextType(0);
                        }
                        adviceViews.teacherInput.setText("");
                        adviceViews.voice.setText("使用文字指导");
                        adviceViews.sendVoiceButton.setVisibility(View.VISIBLE);
                        adviceViews.teacherInput.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDismiss() {

                }
            });
        } else if ("使用文字指导".equals(adviceViews.voice.getText().toString().trim())) {
            // Switching back to text mode drops the recorded voice path.
            adviceViews.voice.setText("使用语音指导");
            adviceViews.patientsAudio.setVisibility(View.GONE);
            adviceVoice = "";
            adviceViews.sendVoiceButton.setVisibility(View.GONE);
            adviceViews.teacherInput.setVisibility(View.VISIBLE);
        } else {
            if (!checkRecordPermission())
                return;
            if (!TextUtils.isEmpty(adviceVoice)) {
                adviceViews.sendVoiceButton.setTextType(1);
            } else {
                adviceViews.sendVoiceButton.setTextType(0);
            }
            adviceViews.teacherInput.setText("");
            adviceViews.voice.setText("使用文字指导");
            adviceViews.sendVoiceButton.setVisibility(View.VISIBLE);
            adviceViews.teacherInput.setVisibility(View.GONE);
        }
    }


    /**
     * Copies the form, medical record and follow-up fields into orderData and stores it as JSON in
     * preferences as a draft. orderData is reused across calls, so a field that is skipped here
     * keeps the value from an earlier save.
     */
    public void saveOrder() {

        try {
            String userName = formViews.nameInput.getText().toString().trim();
            String patientSex = formViews.sexInput.getText().toString().trim();
            String patientAge = formViews.ageInput.getText().toString().trim();
            String patientPhone = formViews.phoneInput.getText().toString().trim();
            String allergy = formViews.allergyInput.getText().toString().trim();
            String patientHeight = formViews.heightInput.getText().toString().trim();
            String patientWeight = formViews.weightInput.getText().toString().trim();

            String chiefComplaint = classicalView.zhusuInput.getText().toString().trim();
            //=====病症情况====
            String diagnosis = classicalView.diagnosisInput.getText().toString().trim();

            String diseaseHistory = formViews.pastSickInput.getText().toString().trim();
            orderData.setMemberNo(memberNo);
            orderData.setMobileNo(patientPhone);
            orderData.setMemberName(userName);
            if (patientHeight.isEmpty()) {
                orderData.setHeight("");
            } else {
                orderData.setHeight(patientHeight);
            }
            if (patientWeight.isEmpty()) {
                orderData.setWeight("");
            } else {
                orderData.setWeight(patientWeight);
            }
            // If the sex text matches neither name, the member sex is left unchanged.
            if (patientSex.equals(Sex.FEMALE.getChName())) {
                orderData.setMemberSex(Sex.FEMALE);
            } else if (patientSex.equals(Sex.MALE.getChName())) {
                orderData.setMemberSex(Sex.MALE);
            }

            if (!patientAge.isEmpty()) {
                if (isAgeInMonths) {
                    orderData.setAgeMonth(Integer.parseInt(patientAge));
                } else {
                    // The age field holds years unless isAgeInMonths is set, and it is stored as
                    // months. For example, "5" becomes 60. A value that is not a number throws and
                    // aborts the whole save through the outer catch.
                    orderData.setAgeMonth(Integer.parseInt(patientAge) * 12);
                }
            }
            //是否公开
            if ("药材名、克数均可见".equals(detailViews.showMedicineNameText.getText().toString())) {
                orderData.setIsPublic("1");
            } else if ("药材名可见、克数不可见".equals(detailViews.showMedicineNameText.getText().toString())) {
                orderData.setIsPublic("2");
            } else if ("药材名、克数均不可见".equals(detailViews.showMedicineNameText.getText().toString())) {
                orderData.setIsPublic("3");
            }
            //是否需要复诊
            if (detailViews.followUpListCheckBox.isChecked()) {
                orderData.setFollow(true);

                // If the box is checked but the day field is empty, the return-visit days keep
                // their previous value. A non-numeric entry throws into the outer catch.
                if (!TextUtils.isEmpty(detailViews.followUpListEdit.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(detailViews.followUpListEdit.getText().toString().trim())) {
                        int day = Integer.parseInt(detailViews.followUpListEdit.getText().toString().trim());
                        orderData.setReturnVisit(day);
                    }
                }
            } else {
                orderData.setReturnVisit(0);
            }


            // 备注上限40
            if (!TextUtils.isEmpty(diseaseHistory)) {
                // A history longer than 40 characters is not written, and the doctor remark keeps
                // its previous value.
                if (diseaseHistory.length() <= 40) {
                    prescription.setDoctorRemark(diseaseHistory);
                }
            } else {
                prescription.setDoctorRemark("");
            }
            if (!TextUtils.isEmpty(allergy)) { //过敏史
                // Text containing emoji is not written, and the field keeps its previous value.
                // Only empty text clears it. The same rule applies to the other emoji checks
                // below.
                if (!EmojiUtils.containsEmoji(allergy)) {
                    orderData.setAllergic(allergy);
                }
            } else {
                orderData.setAllergic("");
            }

            //诊断图
            StringBuffer sstr = new StringBuffer();
            for (int i = 0; i < actionLabels.size(); i++) {
                // "添加" and "示例" are placeholder tiles in the label list, not uploaded images, so
                // they are left out of the path.
                if (!"添加".equals(actionLabels.get(i)) && !"示例".equals(actionLabels.get(i))) {
                    sstr.append(actionLabels.get(i) + ",");
                }
            }
            String imgPath;
            // The loop leaves one trailing comma after each kept label, and this branch strips the
            // last one. For example, ["a", "添加", "b"] gives "a,b". With no kept labels the path is
            // empty.
            if (sstr.length() - 1 < 0) {
                imgPath = "";
            } else {
                imgPath = sstr.substring(0, sstr.length() - 1).toString();
            }

            sickState.setDiagnosisImg(imgPath);


            String pathogenesis2 = classicalView.pathogenesisInput.getText().toString().trim();
            String fourpasses2 = classicalView.fourCardsInput.getText().toString().trim();

            sickTreatment = new ClassicalOrderResponse.DataBean.SickTreatmentBean();

            //过敏史
            if (!TextUtils.isEmpty(allergy)) {
                if (!EmojiUtils.containsEmoji(allergy)) {
                    orderData.setAllergic(allergy);
                }
            } else {
                orderData.setAllergic("");
            }


            String biaoshu = "";
            // Selected item names are joined with commas in list order, and an empty string means
            // nothing is selected. The same pattern is used for the two lists below.
            for (MedicinalTypeItem i : exteriorSyndromes) {
                if (i.isSelected()) {
                    if (biaoshu.equals("")) {
                        biaoshu = i.getName();
                    } else {
                        biaoshu = biaoshu + "," + i.getName();
                    }
                }
            }

            String lixue = "";
            for (MedicinalTypeItem i : bloodSyndromes) {
                if (i.isSelected()) {
                    if (lixue.equals("")) {
                        lixue = i.getName();
                    } else {
                        lixue = lixue + "," + i.getName();
                    }
                }
            }

            String yangming = "";
            for (MedicinalTypeItem i : firstGroupItems) {
                if (i.isSelected()) {
                    if (yangming.equals("")) {
                        yangming = i.getName();
                    } else {
                        yangming = yangming + "," + i.getName();
                    }
                }
            }
            sickTreatment.setSurface(biaoshu);
            sickTreatment.setLunar(lixue);
            sickTreatment.setYangming(yangming);
            sickTreatment.setComplex(pathogenesis2);
            sickTreatment.setFourpass(fourpasses2);
            orderData.setSickTreatment(sickTreatment);


            //既往病史
            String bacisInformation = formViews.pastSickInput.getText().toString().trim();
            if (!TextUtils.isEmpty(bacisInformation)) {
                if (!EmojiUtils.containsEmoji(bacisInformation)) {
                    sickState.setPastSick(bacisInformation);
                }
            } else {
                sickState.setPastSick("");
            }
            //检查报告
            String checkoutInfomation = classicalView.examinationInput.getText().toString().trim();
            if (!TextUtils.isEmpty(checkoutInfomation)) {
                if (!EmojiUtils.containsEmoji(checkoutInfomation)) {
                    sickState.setExamination(checkoutInfomation);
                }
            }
            sickState.setBewrite(chiefComplaint);


            if (prescriptions != null && prescriptions.size() > 0) {
                orderData.setPrescriptions(prescriptions);
            }

            //诊断费
            String kk = detailViews.diagnosisMoneyEdit.getText().toString().trim();
            if (TextUtils.isEmpty(kk)) {
                orderData.setInquiryPrice(0);
            } else {
                // 诊断费无法解析时放弃保存
                try {
                    // While inquiryPending is set, the typed fee is not written, and orderData
                    // keeps whatever inquiry price it already had. The fee is stored in cents, as
                    // produced by MedicineUtils.toCents.
                    if (!inquiryPending) {
                        orderData.setInquiryPrice(MedicineUtils.toCents(Float.parseFloat(kk)));

                    }
                } catch (Exception e) {
                    // The setters above have already changed orderData, so the in-memory order
                    // keeps those values even though nothing is persisted.
                    return;
                }
            }
            sickState.setDiagnosis(diagnosis);

            String allergyHistory = formViews.allergyInput.getText().toString().trim();
            if (!TextUtils.isEmpty(allergyHistory)) {
                if (!EmojiUtils.containsEmoji(allergyHistory)) {
                    orderData.setAllergic(allergyHistory);
                }
            } else {
                orderData.setAllergic("");
            }
            String zhusu = classicalView.zhusuInput.getText().toString().trim();
            if (!TextUtils.isEmpty(zhusu)) {
                if (!EmojiUtils.containsEmoji(zhusu)) {
                    sickState.setBewrite(zhusu);
                }
            }
            String diag = classicalView.diagnosisInput.getText().toString().trim();
            if (!TextUtils.isEmpty(diag)) {
                if (!EmojiUtils.containsEmoji(diag)) {
                    sickState.setDiagnosis(diag);
                }
            }
            orderData.setSickState(sickState);

            if (!TextUtils.isEmpty(baseFeeLabel)) {
                // The label is expected to hold four leading characters, then the integer percent,
                // then one closing character. For example, a seven-character label whose
                // characters 4 and 5 are "30" yields 30. A label that does not fit this shape
                // throws, and the outer catch then ends the save without storing anything.
                orderData.setTreatmentPercent(Integer.parseInt(baseFeeLabel.substring(4, baseFeeLabel.length() - 1)));
            } else {
                // When no fee label has been chosen, the treatment percent defaults to 30.
                orderData.setTreatmentPercent(30);
            }


            String partnerNameText = classicalView.pharmacyName.getText().toString().trim();
            if (!TextUtils.isEmpty(partnerNameText)) {
                orderData.setPartnerName(partnerNameText);
            }
            if (!TextUtils.isEmpty(partnerNoText)) {
                orderData.setPartnerNo(partnerNoText);
            }
            orderData.setPrescriptions(prescriptions);

            //带有“updatePrescriptionSec”标识时不保存
            if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
                return;
            }

            // The draft key depends on kind and channel. For the "old" channel it is keyed by
            // memberNo. Otherwise it is prefixed by the stored uid, so a draft is shared per user
            // rather than per patient. A null kind or channel throws, and the outer catch swallows
            // it, so nothing is saved.
            if (kind.equals("medicine")) {
                if (channel.equals("old")) {
                    PreferenceHelper.putPreference(this, PreferenceHelper.thirdAllMsgKey + memberNo, JsonUtils.toJson(orderData));
                } else {
                    if (channel.equals("wechat")) {
                        PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.thirdAllMsgKey, JsonUtils.toJson(orderData));
                    } else {
                        PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.thirdAllMsgKey, JsonUtils.toJson(orderData));
                    }
                }
            } else {
                if (channel.equals("old")) {
                    // For the "old" channel with a non-medicine kind, memberNo alone is the
                    // preference key.
                    PreferenceHelper.putPreference(this, memberNo, JsonUtils.toJson(orderData));
                } else {
                    if (channel.equals("wechat")) {
                        PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesWearKey, JsonUtils.toJson(orderData));
                    } else {
                        PreferenceHelper.putPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesAllMsgKey, JsonUtils.toJson(orderData));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPhoneTextChanged(View v, String phone) {
        // Re-delivery of the same number does not trigger a new lookup.
        if (lastPhone.equals(phone)) {
            return;
        }
        // Once a patient has been loaded, further phone edits no longer look one up.
        if (patientInfo != null) {
            return;
        }
        if ("Show".equals(channel)) {
            if (!TextUtils.isEmpty(phone)) {
                // Only the "Show" channel looks up patients. The lookup runs for 11 digits
                // starting with 1, or 8 digits not starting with 1.
                if (phone.length() == 11) {
                    if (phone.startsWith("1")) {
                        anotherSide = "";
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        findPatient(phone);
                        KeyboardUtils.hideKeyboardFromView(v, this);
                        formViews.userLayout.setVisibility(View.VISIBLE);
                    }
                } else if (phone.length() == 8) {
                    if (!phone.startsWith("1")) {
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        anotherSide = "";
                        findPatient(phone);
                        KeyboardUtils.hideKeyboardFromView(v, this);
                        formViews.userLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    patientInfo = null;
                }
            }
        }
    }
    private AppointmentDialog reservationDialog;
    private int currentPosition;
    private String pendingText;
    private Integer selectedId;
    private String prescriptionUpdateNo;
    private PrescriptionListAdapter adapter;
    private SoftKeyboardListener keyboardListener;
    private float fontScale;
    private String percentLabel;
    private String searchKey = "";

    /**
     * Handles every successful response. Branches read and write shared fields, so the result
     * depends on which responses arrived earlier. The voucher branch, for example, uses orderData
     * and dataWebResponse as they stand at that moment.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        if (e instanceof TeacherBeanResponse) {
            teacherBean = (TeacherBeanResponse) e;
            // The first page replaces the teacher names, and later pages append to them.
            if (pageIndex == 0) teacherNames.clear();
            // A missing or empty result clears the teacher number and share percent and hides both
            // teacher rows.
            if (teacherBean == null || teacherBean.getData() == null || teacherBean.getData().getRows() == null || teacherBean.getData().getRows().size() <= 0) {
                teacherNo = "";
                teacherPercent = 0;
                detailViews.teacherLayout.setVisibility(View.GONE);
                detailViews.teacherShareLayout.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < teacherBean.getData().getRows().size(); i++) {
                    teacherNames.add(teacherBean.getData().getRows().get(i).getName());
                }
            }
            // With no names at all, the teacher row is hidden. The tip row is touched only on
            // screens with density 1.3 and width up to 1080.
            if (teacherNames != null && teacherNames.size() == 0) {
                detailViews.teacherLayout.setVisibility(View.GONE);
                if (screenDensity == 1.3f && ScreenUtils.getScreenWidth() <= 1080) {
                    if (teacherNames != null && teacherNames.size() == 0) {
                        detailViews.teacherTipLayout.setVisibility(View.GONE);
                    } else {
                        detailViews.teacherTipText.setText("(患者不");
                        detailViews.teacherTipLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (e instanceof GetPatientInfResponse) {
            patientData = ((GetPatientInfResponse) e).getData();
            if (patientData != null) {
                String moneyy = (String) PreferenceHelper.getPreference(RootpageActivity.this, "seeting_the_man", "");
                // Patient fields are filled only when no saved "seeting_the_man" value and no
                // prescriptionMode exist. An edit is excluded only when the update extra and the
                // update number are both set.
                if ((getIntent().getSerializableExtra("updatePrescriptionSec") == null || TextUtils.isEmpty(prescriptionUpdateNo)) && TextUtils.isEmpty(moneyy) && TextUtils.isEmpty(prescriptionMode)) {
                    memberNo = patientData.getMemberNo();
                    lastPhone = patientData.getMobileNo();
                    orderData.setRelativeId(patientData.getRelativeId());
                    formViews.phoneInput.setText(lastPhone);
                    formViews.heightInput.setText(patientData.getHeight());
                    formViews.weightInput.setText(patientData.getWeight());
                    if (!TextUtils.isEmpty(patientData.getSex())) {
                        // Sex is compared case-insensitively. Any value other than male or female
                        // leaves the field as it was.
                        if ("male".equals(patientData.getSex().toLowerCase())) {
                            formViews.sexInput.setText("男");
                        } else if ("female".equals(patientData.getSex().toLowerCase())) {
                            formViews.sexInput.setText("女");
                        }
                    }
                    // Age is stored in months. 0 shows a blank age in years, and up to 24 is shown
                    // in months as is. Above 24 it is rounded up to whole years: 30 gives 3, 36
                    // gives 3, 37 gives 4.
                    if (patientData.getAgeMonth() == 0) {
                        isAgeInMonths = false;
                        formViews.ageType.setText("岁");
                        formViews.ageInput.setText("");
                    } else {
                        if (patientData.getAgeMonth() <= 24) {
                            isAgeInMonths = true;
                            formViews.ageType.setText("月");
                            ageMonth = patientData.getAgeMonth();
                            formViews.ageInput.setText(String.valueOf(patientData.getAgeMonth()));
                        } else {
                            isAgeInMonths = false;
                            formViews.ageType.setText("岁");
                            if (patientData.getAgeMonth() % 12 == 0) {
                                ageMonth = patientData.getAgeMonth() / 12;
                            } else {
                                ageMonth = patientData.getAgeMonth() / 12 + 1;
                            }
                            formViews.ageInput.setText(String.valueOf(ageMonth));
                        }
                    }
                    if (!TextUtils.isEmpty(patientData.getHeight())) {
                        formViews.heightInput.setText(patientData.getHeight());
                    } else {
                        formViews.heightInput.setText("");
                    }
                    if (!TextUtils.isEmpty(patientData.getWeight())) {
                        formViews.weightInput.setText(patientData.getWeight());
                    } else {
                        formViews.weightInput.setText("");
                    }
                    // In "复制开方" mode, or when patientInfo is already set, name, allergy and past
                    // illness keep what the form holds.
                    if (!"复制开方".equals(prescriptionMode)) {
                        if (patientInfo == null) {
                            formViews.nameInput.setText(patientData.getMemberName());
                            if (!TextUtils.isEmpty(patientData.getAllergic())) {
                                formViews.allergyInput.setText(patientData.getAllergic());
                            } else {
                                formViews.allergyInput.setText("");
                            }
                            if (!TextUtils.isEmpty(patientData.getPastSick())) {
                                formViews.pastSickInput.setText(patientData.getPastSick());
                            } else {
                                formViews.pastSickInput.setText("");
                            }
                        }
                    }
                }
                // The case list counts as empty when it is null or serializes to "[]".
                if (patientData.getCaseList() == null || JsonUtils.toJson(patientData.getCaseList()).equals("[]")) {
                    formViews.historicalVisitLayout.setVisibility(View.GONE);
                } else {
                    HistoricalVisitAdapter.ItemClickListener itemClickListener = new HistoricalVisitAdapter.ItemClickListener() {
                        @Override
                        public void call(int position) {
                            // The click reuses the activity's intent field, so extras put on it
                            // earlier stay on it. The result comes back with request code 10010.
                            intent.setClass(mContext, HistoricalVisitDetailsActivity.class);
                            intent.putExtra("memberNo", patientData.getCaseList().get(position).memberNo);
                            intent.putExtra("recordNo", patientData.getCaseList().get(position).recordNo);
                            intent.putExtra("memberName", patientData.getCaseList().get(position).memberName);
                            intent.putExtra("kind", kind);
                            startActivityForResult(intent, 10010);
                        }
                    };
                    RecyclerView.Adapter hisAdapter = new CaseListAdapter(patientData.getCaseList(),"y", itemClickListener);

                    // When editing an order that has a teacher number, the history list stays
                    // hidden.
                    if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                        if (!TextUtils.isEmpty(orderData.getTeacherNo())) {
                            formViews.historicalVisitLayout.setVisibility(View.GONE);
                        } else {
                            formViews.historicalVisitLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        formViews.historicalVisitLayout.setVisibility(View.VISIBLE);
                    }
                    formViews.historicalVisitList.setAdapter(hisAdapter);
                    formViews.historicalVisitList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                    formViews.historicalVisitList.setItemAnimator(new DefaultItemAnimator());
                    hisAdapter.notifyDataSetChanged();
                }
            } else {
                // With no patient record, memberNo and every patient field are cleared and the
                // history list is hidden.
                memberNo = "";
                formViews.nameInput.setText("");
                formViews.sexInput.setText("");
                formViews.ageInput.setText("");
                formViews.heightInput.setText("");
                formViews.weightInput.setText("");
                formViews.pastSickInput.setText("");
                formViews.allergyInput.setText("");
                formViews.historicalVisitLayout.setVisibility(View.GONE);
            }
            // The reservation lookup runs only outside edit mode, with no inquiry pending and a
            // known memberNo.
            if (!"修改处方".equals(getIntent().getStringExtra("prescription"))) {
                if (!inquiryPending) {
                    if (!TextUtils.isEmpty(memberNo)) {
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("memberNo", memberNo);
                        getDataFromServer("https://service.example:8443/api/reservation/byMemberNo", httpParams, ReservationResponse.class, true, null);
                    }
                }
            }
        }
        else if (e instanceof LastTowResonpse) {
            LastTowResonpse trResponse=(LastTowResonpse)e;
            // Recent visits are handled like the patient's case list above.
            if (trResponse == null || trResponse.getData() == null) {
                formViews.historicalVisitLayout.setVisibility(View.GONE);
            } else {
                if (trResponse.getData() == null || JsonUtils.toJson(trResponse.getData()).equals("[]")) {
                    formViews.historicalVisitLayout.setVisibility(View.GONE);
                } else {
                    HistoricalVisitAdapter.ItemClickListener itemClickListener = new HistoricalVisitAdapter.ItemClickListener() {
                        @Override
                        public void call(int position) {
                            intent.setClass(mContext, HistoricalVisitDetailsActivity.class);
                            intent.putExtra("memberNo", trResponse.getData().get(position).memberNo);
                            intent.putExtra("recordNo", trResponse.getData().get(position).recordNo);
                            intent.putExtra("memberName", trResponse.getData().get(position).memberName);
                            intent.putExtra("kind", kind);
                            startActivityForResult(intent, 10010);
                        }
                    };
                    RecyclerView.Adapter hisAdapter = new CaseListAdapter(trResponse.getData(),"y", itemClickListener);
                    if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                        if (!TextUtils.isEmpty(orderData.getTeacherNo())) {
                            formViews.historicalVisitLayout.setVisibility(View.GONE);
                        } else {
                            formViews.historicalVisitLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        formViews.historicalVisitLayout.setVisibility(View.VISIBLE);
                    }
                    formViews.historicalVisitList.setAdapter(hisAdapter);
                    formViews.historicalVisitList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                    formViews.historicalVisitList.setItemAnimator(new DefaultItemAnimator());
                    hisAdapter.notifyDataSetChanged();
                }
            }
            if (!"修改处方".equals(getIntent().getStringExtra("prescription"))) {
                if (!inquiryPending) {
                    if (!TextUtils.isEmpty(memberNo)) {
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("memberNo", memberNo);
                        getDataFromServer("https://service.example:8443/api/reservation/byMemberNo", httpParams, ReservationResponse.class, true, null);
                    }
                }
            } else {
                // In edit mode this hides the list even when the block above made it visible.
                formViews.historicalVisitLayout.setVisibility(View.GONE);
            }
        }
        else if (e instanceof ReservationResponse) {
            // An empty reservation list ends any pending inquiry and resets the fee display, the
            // counter and dirtyIds. The percent options and prescriptions are then rebuilt. Any
            // reservation shows the dialog instead.
            reservations = ((ReservationResponse) e).data;
            if (reservations.size() == 0) {
                inquiryPending = false;
                adviceViews.feeAmountText.getPaint().setFlags(0);
                adviceViews.feeAmountText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                detailViews.supplementFeeButton.setText("补 充 诊 金");
                adviceViews.supplementFeeText.setText("补充诊金");
                counter = 0;
                dirtyIds.clear();
                setupPercentOptions();
                refreshPrescriptions();
            } else {
                // The dialog is built once and reused on later responses.
                if (reservationDialog==null){
                        showReservationDialog();
                }
                reservationDialog.show();
            }
        }
        else if (e instanceof MedicineListBean) {
            MedicineListBean bean = (MedicineListBean) e;
            // A missing or empty list changes nothing and sends no fee request.
            if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                medicineList.clear();
                medicineList.addAll(bean.getData());

                // Partner numbers are joined with commas, for example "P1,P2". They are merged
                // with the list saved under this work number.
                String str = (String) PreferenceHelper.getPreference(this, "medicine_list_bean" + workNo, "");
                String strtt = "";
                for (int i = 0; i < medicineList.size(); i++) {
                    strtt = TextUtils.isEmpty(strtt) ? strtt + medicineList.get(i).getPartnerNo() : strtt + "," + medicineList.get(i).getPartnerNo();
                }
                if (!TextUtils.isEmpty(str)) {
                    strtt = SpanUtils.mergeIds(str, strtt);
                    PreferenceHelper.putPreference(this, "medicine_list_bean" + workNo, strtt);
                } else {
                    PreferenceHelper.putPreference(this, "medicine_list_bean" + workNo, strtt);
                }
                // Outside the copy and follow-up modes, the partner and the default percent are
                // chosen here.
                if (!"复制开方".equals(getIntent().getStringExtra("disanfang")) && !"复诊".equals(getIntent().getStringExtra("disanfang")) && !"复诊不带处方".equals(getIntent().getStringExtra("disanfang"))) {
                    if (TextUtils.isEmpty(partnerNo)) {
                        for (int i = 0; i < bean.getData().size(); i++) {
                            if (!partnerNo.equals(bean.getData().get(i).getPartnerNo())) {
                                partnerNo = "";
                            }
                        }
                        // With no partner chosen yet, the first entry becomes the partner and
                        // supplies type, split flag, express threshold and change ratio.
                        if (!TextUtils.isEmpty(bean.getData().get(0).getLabel())) {
                            MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, bean.getData().get(0).getLabel());
                        } else {
                            classicalView.labelImage.setVisibility(View.GONE);
                        }
                        classicalView.partnerNameText.setText(bean.getData().get(0).getPartnerName());
                        partnerNo = bean.getData().get(0).getPartnerNo();
                        medicinalType = bean.getData().get(0).getType();
                        splitFlag = medicineList.get(0).getSplitFlag();
                        expressThreshold = medicineList.get(0).getExpressThroat();
                        changeRatio=bean.getData().get(0).getChangeRatio();
                    } else {
                        // With a partner already chosen, its entry supplies the values. The loop
                        // does not stop at a match, so the last entry with that number wins. A
                        // "self" partner shows the self-pharmacy views and keeps the earlier
                        // expressThreshold.
                        boolean flag4 = false;
                        for (MedicineListBean.DataBean dataBean : medicineList) {
                            if (!TextUtils.isEmpty(dataBean.getPartnerNo()) && dataBean.getPartnerNo().equals(partnerNo)) {
                                flag4 = true;
                                medicinalType = dataBean.getType();
                                splitFlag = dataBean.getSplitFlag();
                                 changeRatio=dataBean.getChangeRatio();
                                classicalView.partnerNameText.setText(dataBean.getPartnerName());
                                if ("self".equals(medicinalType)) {
                                    detailViews.selfPharmacyView.setVisibility(View.VISIBLE);
                                   adviceViews.selfPharmacyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    expressThreshold = dataBean.getExpressThroat();
                                }
                                if (!TextUtils.isEmpty(dataBean.getLabel())) {
                                    MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, dataBean.getLabel());
                                } else {
                                    classicalView.labelImage.setVisibility(View.GONE);
                                }
                            }
                        }
                        // If the chosen partner is no longer listed, the first entry replaces it.
                        if (!flag4) {
                            classicalView.partnerNameText.setText(bean.getData().get(0).getPartnerName());
                            partnerNo = bean.getData().get(0).getPartnerNo();
                            medicinalType = bean.getData().get(0).getType();
                            expressThreshold = medicineList.get(0).getExpressThroat();
                            splitFlag = medicineList.get(0).getSplitFlag();
                            changeRatio=bean.getData().get(0).getChangeRatio();
                            if (!TextUtils.isEmpty(medicineList.get(0).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, medicineList.get(0).getLabel());
                            } else {
                                classicalView.labelImage.setVisibility(View.GONE);
                            }
                        }
                    }
                    // In edit mode the loaded percent is kept, and setupPercentOptions is not
                    // called here.
                    if (!"修改处方".equals(getIntent().getStringExtra("prescription"))) {
                        // dirtyIds is emptied here, so every "dirtyIds.size() == 0" test below
                        // holds. On this path the doctor's default percent therefore always
                        // replaces the current one.
                        dirtyIds.clear();
                        if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)) {
                            // For a "self" shop, kind "granules" takes the granules default and
                            // every other kind takes the prescription default.
                            if ("granules".equals(kind)) {
                                if (dirtyIds != null && dirtyIds.size() == 0) {
                                    // A default of 0 gives "0%", percent 0 and label "基础药费0%". A
                                    // default of 35 gives "35%", percent 35 and label "基础药费35%".
                                    if (MainActivity.doctorInfo.getDefaultGranulesPercent() == 0) {
                                        percentText = "0%";
                                        percent = 0;
                                        percentLabel = "基础药费0%";
                                    } else {
                                        percentText = MainActivity.doctorInfo.getDefaultGranulesPercent() + "%";
                                        percent = MainActivity.doctorInfo.getDefaultGranulesPercent();
                                        percentLabel = "基础药费" + percentText;
                                    }
                                }
                            } else if (dirtyIds != null && dirtyIds.size() == 0) {
                                if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                                    percentText = "0%";
                                    percent = 0;
                                    percentLabel = "基础药费0%";
                                } else {
                                    percentText = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                                    percent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                                    percentLabel = "基础药费" + percentText;
                                }
                            }
                        } else if (!TextUtils.isEmpty(medicinalType) && "direct".equals(medicinalType)) {
                            if (dirtyIds != null && dirtyIds.size() == 0) {
                                if (MainActivity.doctorInfo.getDefaultDirectPercent() == 0) {
                                    percentText = "0%";
                                    percent = 0;
                                    percentLabel = "基础药费0%";
                                } else {
                                    percentText = MainActivity.doctorInfo.getDefaultDirectPercent() + "%";
                                    percent = MainActivity.doctorInfo.getDefaultDirectPercent();
                                    percentLabel = "基础药费" + percentText;
                                }
                            }
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("kind")) && "granules".equals(getIntent().getStringExtra("kind"))) {
                            if (dirtyIds != null && dirtyIds.size() == 0) {
                                if (MainActivity.doctorInfo.getDefaultGranulesPercent() == 0) {
                                    percentText = "0%";
                                    percent = 0;
                                    percentLabel = "基础药费0%";
                                } else {
                                    percentText = MainActivity.doctorInfo.getDefaultGranulesPercent() + "%";
                                    percent = MainActivity.doctorInfo.getDefaultGranulesPercent();
                                    percentLabel = "基础药费" + percentText;
                                }
                            }
                        } else if (dirtyIds != null && dirtyIds.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                                percentText = "0%";
                                percent = 0;
                                percentLabel = "基础药费0%";
                            } else {
                                percentText = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                                percent = MainActivity.doctorInfo.getDefaultThirdPercent();
                                percentLabel = "基础药费" + percentText;
                            }
                        }
                        setupPercentOptions();
                    }
                } else {
                    // In copy and follow-up modes with no partner, the first entry is used. With
                    // the "change" extra, expressThreshold is not taken from it.
                    if (TextUtils.isEmpty(partnerNo)) {
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("change"))) {
                            if (bean.getData().size() > 0) {
                                if (!TextUtils.isEmpty(bean.getData().get(0).getLabel())) {
                                    MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, bean.getData().get(0).getLabel());
                                } else {
                                    classicalView.labelImage.setVisibility(View.GONE);
                                }
                                classicalView.partnerNameText.setText(bean.getData().get(0).getPartnerName());
                                partnerNo = bean.getData().get(0).getPartnerNo();
                                medicinalType = bean.getData().get(0).getType();
                                splitFlag = bean.getData().get(0).getSplitFlag();
                                 changeRatio=bean.getData().get(0).getChangeRatio();
                            }
                        } else {
                            if (!TextUtils.isEmpty(bean.getData().get(0).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, bean.getData().get(0).getLabel());
                            } else {
                                classicalView.labelImage.setVisibility(View.GONE);
                            }
                            classicalView.partnerNameText.setText(bean.getData().get(0).getPartnerName());
                            partnerNo = bean.getData().get(0).getPartnerNo();
                            medicinalType = bean.getData().get(0).getType();
                            expressThreshold = medicineList.get(0).getExpressThroat();
                            splitFlag = bean.getData().get(0).getSplitFlag();
                            changeRatio=bean.getData().get(0).getChangeRatio();
                        }
                    } else if (medicineList != null && medicineList.size() > 0) {
                        // A partner that is still listed keeps its number. Otherwise the first
                        // entry takes over, as above.
                        boolean flag11 = false;
                        for (MedicineListBean.DataBean dataBean : medicineList) {
                            if (!TextUtils.isEmpty(dataBean.getPartnerNo()) && dataBean.getPartnerNo().equals(partnerNo)) {
                                flag11 = true;
                                medicinalType = dataBean.getType();
                                splitFlag = dataBean.getSplitFlag();
                                 changeRatio=dataBean.getChangeRatio();
                                classicalView.partnerNameText.setText(dataBean.getPartnerName());
                                if (!TextUtils.isEmpty(dataBean.getLabel())) {
                                    MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, dataBean.getLabel());
                                } else {
                                    classicalView.labelImage.setVisibility(View.GONE);
                                }
                            }
                        }
                        if (!flag11) {
                            classicalView.partnerNameText.setText(bean.getData().get(0).getPartnerName());
                            partnerNo = bean.getData().get(0).getPartnerNo();
                            medicinalType = bean.getData().get(0).getType();
                            expressThreshold = medicineList.get(0).getExpressThroat();
                            splitFlag = medicineList.get(0).getSplitFlag();
                             changeRatio=bean.getData().get(0).getChangeRatio();
                            if (!TextUtils.isEmpty(medicineList.get(0).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, medicineList.get(0).getLabel());
                            } else {
                                classicalView.labelImage.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Unlike the branch above, dirtyIds is not cleared first, so the defaults
                    // apply only while it is empty. Here a "self" shop always takes the
                    // prescription default, whatever the kind.
                    if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)) {
                        if (dirtyIds != null && dirtyIds.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                                percentText = "0%";
                                percent = 0;
                                percentLabel = "基础药费0%";
                            } else {
                                percentText = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                                percent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                                percentLabel = "基础药费" + percentText;
                            }
                        }
                    } else if (!TextUtils.isEmpty(medicinalType) && "direct".equals(medicinalType)) {
                        if (dirtyIds != null && dirtyIds.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultDirectPercent() == 0) {
                                percentText = "0%";
                                percent = 0;
                                percentLabel = "基础药费0%";
                            } else {
                                percentText = MainActivity.doctorInfo.getDefaultDirectPercent() + "%";
                                percent = MainActivity.doctorInfo.getDefaultDirectPercent();
                                percentLabel = "基础药费" + percentText;
                            }
                        }
                    } else if (!TextUtils.isEmpty(getIntent().getStringExtra("kind")) && "granules".equals(getIntent().getStringExtra("kind"))) {
                        if (dirtyIds != null && dirtyIds.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultGranulesPercent() == 0) {
                                percentText = "0%";
                                percent = 0;
                                percentLabel = "基础药费0%";
                            } else {
                                percentText = MainActivity.doctorInfo.getDefaultGranulesPercent() + "%";
                                percent = MainActivity.doctorInfo.getDefaultGranulesPercent();
                                percentLabel = "基础药费" + percentText;
                            }
                        }
                    } else if (dirtyIds != null && dirtyIds.size() == 0) {
                        if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                            percentText = "0%";
                            percent = 0;
                            percentLabel = "基础药费0%";
                        } else {
                            percentText = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                            percent = MainActivity.doctorInfo.getDefaultThirdPercent();
                            percentLabel = "基础药费" + percentText;
                        }
                    }
                    setupPercentOptions();
                }
                // Java binds && tighter than ||, so this reads as (kind is set and equals "复诊") or
                // "复制开方". The isEmpty test guards only the first comparison. Whichever path runs,
                // exactly one handleFee request leaves this block.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("disanfang")) && "复诊".equals(getIntent().getStringExtra("disanfang")) || "复制开方".equals(getIntent().getStringExtra("disanfang"))) {
                    if ("e".equals(prescription.getDecoctMedicine())) {
                        prescription.setDecoctMedicine("");
                        prescription.setDecoctMedicineCN("");
                    }
                    boolean flag5 = false;
                    for (int i = 0; i < medicineList.size(); i++) {
                        if (!TextUtils.isEmpty(medicineList.get(i).getHandleRange()) && prescription != null && prescription.getHandleType() != null) {
                            // bean.getData() and medicineList hold the same entries in the same
                            // order, because medicineList was refilled from it above. That keeps
                            // index i on the same partner in both lists. The label image is set
                            // for every entry that has a handle range, before the match test, so
                            // it ends on the last entry checked.
                            if (!TextUtils.isEmpty(bean.getData().get(i).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(classicalView.labelImage, bean.getData().get(i).getLabel());
                            } else {
                                classicalView.labelImage.setVisibility(View.GONE);
                            }
                            // The handle type's text is inserted into a regular expression, so it
                            // is matched as a pattern, not as a literal. With type "liquid", a
                            // range "liquid,plaster" matches, and so does any range that merely
                            // contains those letters. The first matching entry wins, and its shop
                            // is the one sent to handleFee.
                            if (medicineList.get(i).getHandleRange().matches(".*" + prescription.getHandleType().toString() + ".*")) {
                                partnerNo = medicineList.get(i).getPartnerNo();
                                classicalView.partnerNameText.setText(bean.getData().get(i).getPartnerName());
                                medicinalType = bean.getData().get(i).getType();
                                expressThreshold = medicineList.get(i).getExpressThroat();
                                flag5 = true;
                                HttpParams httpParams = new HttpParams();
                                httpParams.put("token", StoragePaths.authToken);
                                httpParams.put("shopNo", partnerNo);
                                getDataFromServer("https://service.example:8443/api/record/handleFee", httpParams, PrescriptionKindsMoneyResponse.class, true, null);
                                break;
                            }
                        }
                    }
                    // No entry covered the prescription's handle type. The fee table is then
                    // requested for whatever partnerNo the selection above left.
                    if (!flag5) {
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("token", StoragePaths.authToken);
                        httpParams.put("shopNo", partnerNo);
                        getDataFromServer("https://service.example:8443/api/record/handleFee", httpParams, PrescriptionKindsMoneyResponse.class, true, null);
                    }
                } else {
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token", StoragePaths.authToken);
                    httpParams.put("shopNo", partnerNo);
                    getDataFromServer("https://service.example:8443/api/record/handleFee", httpParams, PrescriptionKindsMoneyResponse.class, true, null);
                }
            }
        }
        else if (e instanceof PrescriptionKindsMoneyResponse) {
            // Any exception in this block aborts the rest of it, and that includes a
            // NumberFormatException from a non-numeric dose item. The voucher request and
            // loadMedicinePrices are then skipped too.
            try {
                prescriptionKinds = ((PrescriptionKindsMoneyResponse) e).getData();
                // The map is rebuilt from scratch. Kinds without a handle type are left out, and a
                // later kind with the same type replaces an earlier one.
                kindMoneyMap.clear();
                for (PrescriptionKindsMoneyResponse.DataBean dataBean : prescriptionKinds) {
                    if (dataBean.getHandleType() != null) {
                        kindMoneyMap.put(dataBean.getHandleType(), dataBean);
                    }
                }
                initPrescriptionList();
                if (prescriptions != null && prescriptions.size() > 0) {
                    for (int i = 0; i < prescriptions.size(); i++) {
                        boolean index = false;
                        // Handle types are enum constants, so == compares identity. Only the first
                        // kind with the same type supplies the start and max make values.
                        for (int j = 0; j < prescriptionKinds.size(); j++) {
                            index = false;
                            if (prescriptionKinds.get(j).getHandleType() == prescriptions.get(i).getHandleType()) {
                                prescriptions.get(i).setStartMake(prescriptionKinds.get(j).getStartMake());
                                prescriptions.get(i).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                index = true;
                                break;
                            }
                        }
                        // index is true only if the shop still offers this prescription's handle
                        // type.
                        if (index) {
                            for (int k = 0; k < prescriptionKinds.size(); k++) {
                                if (prescriptions.get(i).getHandleType() != prescriptionKinds.get(k).getHandleType()) {
                                    continue;
                                }
                                // The decoct list is copied only when the kind has a non-empty
                                // one. An empty or missing list leaves the prescription's earlier
                                // list in place.
                                if (prescriptionKinds.get(k).getDecoctList() != null && prescriptionKinds.get(k).getDecoctList().size() > 0) {
                                    prescriptions.get(i).setDococtBeanList(prescriptionKinds.get(k).getDecoctList());
                                }
                                break;
                            }
                            // For plaster, every decoct option is first unselected. Then only the
                            // option whose code equals the prescription's code is selected again,
                            // and only when that code is "a", "b" or "c". Any other code, or no
                            // matching option, clears the decoct choice.
                            if (prescriptions.get(i).getHandleType() == MedicinalType.plaster) {
                                for (int k = 0; k < prescriptions.get(i).getDococtBeanList().size(); k++) {
                                    prescriptions.get(i).getDococtBeanList().get(k).setSelect(false);
                                }
                                index = false;
                                for (int k = 0; k < prescriptions.get(i).getDococtBeanList().size(); k++) {
                                    if ("a".equals(prescriptions.get(i).getDecoctMedicine()) && prescriptions.get(i).getDococtBeanList().get(k).getDecoct().equals(prescriptions.get(i).getDecoctMedicine())) {
                                        index = true;
                                        prescriptions.get(i).getDococtBeanList().get(k).setSelect(true);
                                        break;
                                    } else if ("b".equals(prescriptions.get(i).getDecoctMedicine()) && prescriptions.get(i).getDococtBeanList().get(k).getDecoct().equals(prescriptions.get(i).getDecoctMedicine())) {
                                        index = true;
                                        prescriptions.get(i).getDococtBeanList().get(k).setSelect(true);
                                        break;
                                    } else if ("c".equals(prescriptions.get(i).getDecoctMedicine()) && prescriptions.get(i).getDococtBeanList().get(k).getDecoct().equals(prescriptions.get(i).getDecoctMedicine())) {
                                        index = true;
                                        prescriptions.get(i).getDococtBeanList().get(k).setSelect(true);
                                        break;
                                    }
                                }
                                if (!index) {
                                    prescriptions.get(i).setDecoctMedicine("");
                                    prescriptions.get(i).setDecoctMedicineCN("");
                                }
                            } else if (prescriptions.get(i).getHandleType() == MedicinalType.liquid && prescriptions.get(i).getDococtBeanList() != null) {
                                prescriptions.get(i).getDococtBeanList().size();
                            }
                        } else {
                            // The shop no longer offers this handle type. Chosen vouchers are
                            // dropped, and the prescription's type, decoction, dose, per-treatment
                            // amount, treatment count and daily dose are reset to empty or 0.
                            if (selectedVouchers.size() != 0) {
                                selectedVouchers.clear();
                            }
                            prescriptions.get(i).setHandleType(null);
                            prescriptions.get(i).setHandleTypeCN("");
                            prescriptions.get(i).setDecoctMedicine("");
                            prescriptions.get(i).setDecoctMedicineCN("");
                            prescriptions.get(i).setDose(0);
                            prescriptions.get(i).setTreatmentPer(0);
                            prescriptions.get(i).setTreatmentNum(0);
                            prescriptions.get(i).setEveryDayAgent(0);
                        }
                        // Dose items come as a comma list from the first kind of the same type
                        // that has a non-empty list. For liquid, with items "150,200", a dose of 0
                        // or a dose not in the list becomes 150. No items at all gives 200.
                        if (MedicinalType.liquid == prescriptions.get(i).getHandleType()) {
                            List<String> dataList = new ArrayList<>();
                            if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                                for (int j = 0; j < prescriptionKinds.size(); j++) {
                                    if (MedicinalType.liquid == prescriptionKinds.get(j).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(j).getDoseItem())) {
                                        dataList.addAll(Arrays.asList(prescriptionKinds.get(j).getDoseItem().split(",")));
                                        break;
                                    }
                                }
                            }
                            if (dataList.size() == 0) {
                                prescriptions.get(i).setDose(200);
                            } else {
                                if (prescriptions.get(i).getDose() == 0) {
                                    prescriptions.get(i).setDose(Integer.parseInt(dataList.get(0)));
                                } else if (!MedicineUtils.containsId(dataList, prescriptions.get(i).getDose())) {
                                    prescriptions.get(i).setDose(Integer.parseInt(dataList.get(0)));
                                }
                            }
                        } else if (MedicinalType.plaster == prescriptions.get(i).getHandleType() && "a".equals(prescriptions.get(i).getDecoctMedicine())) {
                            List<String> dataList = new ArrayList<>();
                            if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                                for (int j = 0; j < prescriptionKinds.size(); j++) {
                                    if (MedicinalType.plaster == prescriptionKinds.get(j).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(j).getDoseItem())) {
                                        dataList.addAll(Arrays.asList(prescriptionKinds.get(j).getDoseItem().split(",")));
                                        break;
                                    }
                                }
                            }
                            if (dataList.size() == 0) {
                                prescriptions.get(i).setDose(0);
                            } else {
                                if (!MedicineUtils.containsId(dataList, prescriptions.get(i).getDose())) {
                                    prescriptions.get(i).setDose(Integer.parseInt(dataList.get(0)));
                                }
                            }
                        } else if (MedicinalType.bhoney == prescriptions.get(i).getHandleType()) {
                            List<String> dataList = new ArrayList<>();
                            if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                                for (int j = 0; j < prescriptionKinds.size(); j++) {
                                    if (MedicinalType.bhoney == prescriptionKinds.get(j).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(j).getDoseItem())) {
                                        dataList.addAll(Arrays.asList(prescriptionKinds.get(j).getDoseItem().split(",")));
                                        break;
                                    }
                                }
                            }
                            if (dataList.size() == 0) {
                                prescriptions.get(i).setDose(0);
                            } else {
                                if (!MedicineUtils.containsId(dataList, prescriptions.get(i).getDose())) {
                                    prescriptions.get(i).setDose(Integer.parseInt(dataList.get(0)));
                                }
                            }
                        } else if (MedicinalType.honey == prescriptions.get(i).getHandleType()) {
                            List<String> dataList = new ArrayList<>();
                            if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                                for (int j = 0; j < prescriptionKinds.size(); j++) {
                                    if (MedicinalType.honey == prescriptionKinds.get(j).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(j).getDoseItem())) {
                                        dataList.clear();
                                        dataList.addAll(Arrays.asList(prescriptionKinds.get(j).getDoseItem().split(",")));
                                        break;
                                    }
                                }
                            }
                            if (dataList.size() == 0) {
                                prescriptions.get(i).setDose(0);
                            } else {
                                if (!MedicineUtils.containsId(dataList, prescriptions.get(i).getDose())) {
                                    prescriptions.get(i).setDose(Integer.parseInt(dataList.get(0)));
                                }
                            }
                        } else if (MedicinalType.wbolus == prescriptions.get(i).getHandleType()) {
                            List<String> dataList = new ArrayList<>();
                            if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                                for (int j = 0; j < prescriptionKinds.size(); j++) {
                                    if (MedicinalType.wbolus == prescriptionKinds.get(j).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(j).getDoseItem())) {
                                        dataList.clear();
                                        dataList.addAll(Arrays.asList(prescriptionKinds.get(j).getDoseItem().split(",")));
                                        break;
                                    }
                                }
                            }
                            if (dataList.size() == 0) {
                                prescriptions.get(i).setDose(0);
                            } else {
                                if (!MedicineUtils.containsId(dataList, prescriptions.get(i).getDose())) {
                                    prescriptions.get(i).setDose(Integer.parseInt(dataList.get(0)));
                                }
                            }
                        }
                    }
                }

                // Vouchers are requested only after the prescriptions were reconciled with the fee
                // table, and for the same shopNo.
                HttpParams httpParams = new HttpParams();
                httpParams.put("token", StoragePaths.authToken);
                httpParams.put("shopNo", partnerNo);
                getDataFromServer("https://service.example:8443/api/doctor/getOwnedVoucherListV1", httpParams, VoucherResponse.class, true, null);
                loadMedicinePrices();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        }

        else if (e instanceof GetAllMedicinesPesponse) {
            GetAllMedicinesPesponse bean_vot = (GetAllMedicinesPesponse) e;
            // Only the first data element's list is used. A missing or empty list writes nothing,
            // but the handler message below still goes out when a partner is set.
            if (bean_vot.getData() != null && bean_vot.getData().size() > 0 && bean_vot.getData().get(0).getList() != null && bean_vot.getData().get(0).getList().size() > 0) {
                List<MedicinalBean> beanList = new ArrayList<>();
                for (GetAllMedicineSecResponse.DataBean.ListBean listBean : bean_vot.getData().get(0).getList()) {
                    // An alias string "A#B" yields two rows with the same id, one named A and one
                    // named B. Without "#", a single row is named by the whole alias string.
                    if (listBean.getAllAlias() != null && listBean.getAllAlias().contains("#")) {
                        // one entry per alias
                        String[] split = listBean.getAllAlias().split("#");
                        for (int i = 0; i < split.length; i++) {
                            MedicinalBean bean = new MedicinalBean();
                            bean.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                            bean.setShopNo(partnerNo);
                            bean.setId(listBean.getId());
                            bean.setAllAlias(split[i]);
                            bean.setName(split[i]);
                            bean.setPrice(listBean.getPrice());
                            bean.setUnit(listBean.getUnit());
                            bean.setReverseIds(listBean.getReverseIds());
                            // A missing handle is stored as an empty string.
                            if (listBean.getHandle() == null) {
                                bean.setHandle("");
                            } else {
                                bean.setHandle(listBean.getHandle().getChName());
                            }
                            bean.setOverTip(listBean.getOverTip());
                            bean.setOverSign(listBean.getOverquatity());
                            bean.setChmatch(listBean.getMatch());
                            bean.setKind(listBean.getKind());
                            bean.setRatio(listBean.getRatio());
                            bean.setChangeRatio(listBean.getChangeRatio());
                            beanList.add(bean);
                        }
                    } else {
                        MedicinalBean bean = new MedicinalBean();
                        bean.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                        bean.setShopNo(partnerNo);
                        bean.setId(listBean.getId());
                        bean.setAllAlias(listBean.getAllAlias());
                        bean.setName(listBean.getAllAlias());
                        bean.setPrice(listBean.getPrice());
                        bean.setUnit(listBean.getUnit());
                        bean.setReverseIds(listBean.getReverseIds());
                        if (listBean.getHandle() == null) {
                            bean.setHandle("");
                        } else {
                            bean.setHandle(listBean.getHandle().getChName());
                        }
                        bean.setOverTip(listBean.getOverTip());
                        bean.setOverSign(listBean.getOverquatity());
                        bean.setChmatch(listBean.getMatch());
                        bean.setKind(listBean.getKind());
                        bean.setRatio(listBean.getRatio());
                        bean.setChangeRatio(listBean.getChangeRatio());
                        beanList.add(bean);
                    }
                }
                allMedicines.clear();
                // The local table for this work number and shop is replaced in one call with the
                // rows built above.
                MedicinalBeanDao.getInstance(this).replaceAll(MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo, beanList);
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    PreferenceHelper.putPreference(mContext, "teacher_medicine", JsonUtils.toJson(allMedicines));
                } else {
                    // The catalogue version is stored per work number and shop, and only for a
                    // doctor whose status name is "已认证". It is written only when it differs from
                    // the stored one.
                    if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {
                        long yy = (PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, Long.valueOf(0)) == null || PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, Long.valueOf(0)) == "") ? 0 : (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, Long.valueOf(0));
                        if (yy != bean_vot.getData().get(0).getVersion()) {
                            PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + partnerNo, bean_vot.getData().get(0).getVersion());
                        }
                    }
                }
            }
            // The handler is signalled only when a shop is known.
            if (!TextUtils.isEmpty(partnerNo)) {
                handler.sendEmptyMessage(android.R.attr.childIndicatorRight);
            }
        }

        else if (e instanceof VoucherResponse) {
            // vouchers is cleared first. When the response has entries, it is replaced by the
            // response's own list. The restored order voucher below is then appended to that list.
            vouchers.clear();
            VoucherResponse bean3 = (VoucherResponse) e;
            if (bean3.getData() != null) {
                if (bean3.getData().size() == 0) {
                    detailViews.voucherHintText.setText("暂无可用券");
                    detailViews.voucherCountText.setVisibility(View.GONE);
                } else {
                    vouchers = bean3.getData();
                    detailViews.voucherCountText.setVisibility(View.VISIBLE);
                    detailViews.voucherCountText.setText(vouchers.size() + "张可使用");
                }
            } else {
                detailViews.voucherHintText.setText("暂无可用券");
                detailViews.voucherCountText.setVisibility(View.GONE);
            }

            // restore the voucher already attached to the order
            if (orderData != null && orderData.getVoucherId() != 0 && orderData.getVoucherId() != -1&& orderData.getVoucher()!= null) {
                    // A voucher id of 0 or -1 counts as no voucher. The order's voucher is rebuilt
                    // and appended whether or not the owned list already holds the same id. This
                    // runs on every voucher response.
                    selectedVoucher2 = new VoucherResponse.DataBean();
                    selectedVoucher2.setVoucherType(orderData.getVoucher().getVoucherType());
                    selectedVoucher2.setVoucherTypeCN(orderData.getVoucher().getVoucherTypeCN());
                    selectedVoucher2.setExpiryTime(orderData.getVoucher().getExpiryDateStr());
                    selectedVoucher2.setMoney(orderData.getVoucher().getMoney());
                    selectedVoucher2.setThroat(orderData.getVoucher().getThroat());
                    selectedVoucher2.setId(orderData.getVoucherId());
                    selectedVoucher = selectedVoucher2;
                    vouchers.add(selectedVoucher);
                    orderData.setVoucherThroat(orderData.getVoucher().getThroat());
                    // Voucher money is in cents and is shown through formatCentsToYuan. CASH and
                    // DELIVERY hide the voucher row and reset the throat to 0, and the text says
                    // they are settled on the order. HANDLE also resets the throat.
                    if (orderData.getVoucher().getVoucherType().equals("CASH")) {
                        adviceViews.voucherLayout.setVisibility(View.GONE);
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("订单优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元,订单处结算");
                        orderData.setVoucherThroat(0);
                        adviceViews.voucherAmountText.setText("");
                    } else if (orderData.getVoucher().getVoucherType().equals("PRESCRIPTION")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        // voucherMoney is the cent amount divided by 100, so 1500 cents gives 15.
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        adviceViews.voucherDescText.setText("药材优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    }else if (orderData.getVoucher().getVoucherType().equals("HANDLE")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = 0;
                        detailViews.voucherValueText.setText("免加工费");
                        orderData.setVoucherThroat(0);
                    }
                    else if (orderData.getVoucher().getVoucherType().equals("DELIVERY")) {
                        adviceViews.voucherLayout.setVisibility(View.GONE);
                        voucherMoney = 0;
                        adviceViews.voucherAmountText.setText("");
                        orderData.setVoucherThroat(0);
                        adviceViews.voucherDescText.setText("免快递费,订单处结算");
                        detailViews.voucherValueText.setText("免快递费");
                    }
                    else if (orderData.getVoucher().getVoucherType().equals("liquid")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("汤剂优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney())  + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    }
                    else if (orderData.getVoucher().getVoucherType().equals("plaster")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("膏方优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    }
                    else if (orderData.getVoucher().getVoucherType().equals("powder")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("粉剂优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    } else if (orderData.getVoucher().getVoucherType().equals("enriched")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("浓缩优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    } else if (orderData.getVoucher().getVoucherType().equals("honey")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("蜜丸优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    } else if (orderData.getVoucher().getVoucherType().equals("wbolus")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("水丸优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    } else if (orderData.getVoucher().getVoucherType().equals("ebolus")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("浓缩水丸优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    } else if (orderData.getVoucher().getVoucherType().equals("hbolus")) {
                        adviceViews.voucherLayout.setVisibility(View.VISIBLE);
                        voucherMoney = orderData.getVoucher().getMoney() / 100;
                        detailViews.voucherValueText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                        adviceViews.voucherDescText.setText("浓缩蜜丸优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元");
                        adviceViews.voucherAmountText.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    }
                    // A voucher type not listed above leaves voucherMoney at its previous value,
                    // and that value is still written to the order.
                    orderData.setVoucherMoney(voucherMoney);
                    voucherType = orderData.getVoucher().getVoucherType();

                    detailViews.voucherCountText.setVisibility(View.GONE);
                    detailViews.voucherHintText.setVisibility(View.GONE);
                    detailViews.voucherValueText.setVisibility(View.VISIBLE);
                }

            // Common prescriptions replace every current prescription. Each medicine takes
            // over-limit data, price, kind, unit and handle from the catalogue entry with the same
            // id. Medicines without a match keep their own values, and an empty catalogue changes
            // nothing.
            if (dataWebResponse != null) {
                bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
                prescriptions.clear();
                if (dataWebResponse.getData() != null && dataWebResponse.getData().size() > 0) {
                    for (int i = 0; i < dataWebResponse.getData().size(); i++) {
                        if (allMedicines != null && allMedicines.size() > 0) {
                            for (int m = 0; m < dataWebResponse.getData().get(i).getMedicineList().size(); m++) {
                                for (int y = 0; y < allMedicines.size(); y++) {
                                    if (dataWebResponse.getData().get(i).getMedicineList().get(m).getId() == allMedicines.get(y).getId()) {
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setOverTip(allMedicines.get(y).getOverTip());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setReverseIds(allMedicines.get(y).getReverseIds());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setOverSign("" + allMedicines.get(y).getOverSign());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setIs_over_sign(allMedicines.get(y).getIs_over_sign());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setPrice(allMedicines.get(y).getPrice());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setKind(allMedicines.get(y).getKind());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setUnit(allMedicines.get(y).getUnit());
                                        dataWebResponse.getData().get(i).getMedicineList().get(m).setHandle(allMedicines.get(y).getHandle());
                                    }
                                }
                            }
                        }
                    }
                    if (dataWebResponse.getData() != null && dataWebResponse.getData().size() > 0) {
                        for (int k = 0; k < dataWebResponse.getData().size(); k++) {
                            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
                            prescriptionsBean.setPrescriptionName(dataWebResponse.getData().get(k).getPrescriptionName());
                            prescriptionsBean.setList(dataWebResponse.getData().get(k).getMedicineList());
                            prescriptionsBean.setPriceFactor(dataWebResponse.getData().get(k).getPriceFactor());
                            prescriptions.add(prescriptionsBean);
                            // Every common prescription is set to liquid and linked back to its
                            // source through commonPId.
                            prescriptions.get(k).setHandleType(MedicinalType.liquid);
                            prescriptions.get(k).setCommonPId(dataWebResponse.getData().get(k).getId());
                        }
                        medicineList2.clear();
                    }
                }
                refreshPrescriptionView();
            }
        } else if (e instanceof BaseStringResponse) {
            BaseStringResponse dataBean = (BaseStringResponse) e;
            // A record number means the record already exists, so saved data is cleared first.
            if (!TextUtils.isEmpty(orderData.getRecordNo())) {
                clearSavedData();
                if (!"复制开方".equals(getIntent().getStringExtra("disanfang")) && !"复诊".equals(getIntent().getStringExtra("disanfang")) && !"复诊不带处方".equals(getIntent().getStringExtra("disanfang"))) {
                    ToastUtils.show("处方提交成功");
                    // To leave the screen: open the order list with CLEAR_TOP, send an ACTION_MAIN
                    // broadcast, finish this screen, then close every tracked activity except
                    // MainActivity and OrderListActivity.
                    intent.setClass(mContext, OrderListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Intent intent0 = new Intent();
                    intent0.setAction(Intent.ACTION_MAIN);
                    mContext.sendBroadcast(intent0);
                    finish();
                    ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                } else {
                    // In copy or follow-up mode with no phone and no subscription, the result is
                    // shared instead of leaving the screen. isSubmitting is set before sharing.
                    if (TextUtils.isEmpty(formViews.phoneInput.getText().toString().trim()) && orderData.getSubscribe() == 0) {
                        isSubmitting = true;
                        shareToWeChat(dataBean.getData());
                    } else {
                        ToastUtils.show("处方提交成功");
                        intent.setClass(mContext, OrderListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Intent intent0 = new Intent();
                        intent0.setAction(Intent.ACTION_MAIN);
                        mContext.sendBroadcast(intent0);
                        finish();
                        ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                    }

                }
            } else {
                // New record: isSubmitting is set before any payment step.
                isSubmitting = true;
                if ("wechat".equals(channel)) {
                    // For WeChat, payDialogState 0 shows a QR code, and the screen is left only
                    // when that dialog is confirmed. Dismissing it keeps the screen open. Any
                    // other state shares the data instead.
                    if (payDialogState == 0) {
                        DialogUtils.showQrCodeDialog(RootpageActivity.this, dataBean.getData(), new DialogUtils.ConfirmDismissListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                clearSavedData();
                                intent.setClass(mContext, OrderListActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                Intent intent0 = new Intent();
                                intent0.setAction(Intent.ACTION_MAIN);
                                mContext.sendBroadcast(intent0);
                                finish();
                                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        shareToWeChat(dataBean.getData());
                    }
                }else{
                    // Channels other than WeChat leave at once after clearing saved data.
                    clearSavedData();
                    ToastUtils.show("处方提交成功");
                    intent.setClass(mContext, OrderListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Intent intent0 = new Intent();
                    intent0.setAction(Intent.ACTION_MAIN);
                    mContext.sendBroadcast(intent0);
                    finish();
                    ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                }
            }
        } else if (e instanceof PayForOtherResponse) {
            shareToWeChat(((PayForOtherResponse) e).getData());
        }
    }

    @Override
    protected void doGetErrorData(String s) {
        super.doGetErrorData(s);
        ToastUtils2.show(s);
    }

    @Override
    public void onRootIdeaClick(TextView textView) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(sickState.getThinkWay())) {
            // The extra is always present, with an empty string when there is no thinking text.
            // The result returns under request code 101010.
            intent.putExtra("rootidea", sickState.getThinkWay());
        } else {
            intent.putExtra("rootidea", "");
        }
        intent.setClass(this, RootIdeaActivity.class);
        startActivityForResult(intent, 101010);
    }

    @Override
    public void onNotShowMedicineClick(TextView textView) {
        List<String> items = new ArrayList<>();
        items.add("药材名、克数均可见");
        items.add("药材名可见、克数不可见");
        items.add("药材名、克数均不可见");
        DialogUtils.showBottomContentDialog(this, "服务费", items, new DialogUtils.ItemSelectListener() {
            @Override
            public void onItemSelect(Dialog dialog, int position) {

            }

            @Override
            public void onConfirmSelect(Dialog dialog, String value) {
                textView.setText(value);
                // isPublic codes are "1" for name and weight visible, "2" for name only, and "3"
                // for neither. A label that matches none leaves the previous value.
                if ("药材名、克数均可见".equals(value)) {
                    orderData.setIsPublic("1");
                } else if ("药材名可见、克数不可见".equals(value)) {
                    orderData.setIsPublic("2");
                } else if ("药材名、克数均不可见".equals(value)) {
                    orderData.setIsPublic("3");
                }
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    // 泡药标识
    @Override
    public void onYaoChecked(AppCompatCheckBox checkBox, boolean isChecked) {
        // The two soak checkboxes are kept mutually exclusive, and the choice is stored under the
        // preference key "thefoaming_drug".
        if (isChecked) {
            orderData.setSoakFlag("y");
            detailViews.yesYaoCheckBox.setChecked(true);
            detailViews.noYaoCheckBox.setChecked(false);
            PreferenceHelper.putPreference(this, "thefoaming_drug", "y");
        } else {
            orderData.setSoakFlag("n");
            detailViews.yesYaoCheckBox.setChecked(false);
            detailViews.noYaoCheckBox.setChecked(true);
            PreferenceHelper.putPreference(this, "thefoaming_drug", "n");
        }
    }

    // 选择分包数
    @Override
    public void onPartitionTextClick(TextView textView) {
        DialogUtils.showBottomContentDialog(this, "服务费", imageUrls, new DialogUtils.ItemSelectListener() {
            @Override
            public void onItemSelect(Dialog dialog, int position) { }

            @Override
            public void onConfirmSelect(Dialog dialog, String value) {
                textView.setText(value);
                // Picking a count always turns the split on, even if it was off.
                isSplit = true;
                detailViews.partitionCheckBox.setChecked(true);
                orderData.setSplitFlag("y");
                // The split count comes from the first character of the chosen label, so only
                // counts 1 to 9 fit. A label starting "3" sets splitNum to 3, and a label that
                // does not start with a digit throws NumberFormatException.
                orderData.setSplitNum(Integer.parseInt(value.substring(0, 1)));
                dialog.dismiss();
            }

            @Override
            public void onDismiss() { }
        });
    }

    @Override
    public void onPartitionChecked(AppCompatCheckBox checkBox) {
        // Toggling follows isSplit rather than the checkbox state. Turning the split off also
        // resets splitNum to 0 and clears the chosen count text.
        if (!isSplit) {
            isSplit = true;
            checkBox.setChecked(true);
            orderData.setSplitFlag("y");
        } else {
            isSplit = false;
            checkBox.setChecked(false);
            orderData.setSplitFlag("n");
            orderData.setSplitNum(0);
            detailViews.followUpPartitionText.setText("");
        }
    }

    @Override
    public void onFollowUpListChecked(AppCompatCheckBox checkBox, EditText editText) {

        // Unchecking clears the entered text. Checking leaves the text as it is.
        if (checkBox.isChecked()) {
            checkBox.setChecked(true);
        } else {
            editText.setText("");
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onFollowUpListTextChanged(EditText editText) {
        // Each call adds another watcher to the same EditText, so calling this twice runs the
        // logic twice on every edit.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher does nothing when the signed-in doctor is the order's teacher, so
                // the checkbox stays as it is.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo()))
                    return;
                // Typing "0" clears the field. That setText("") runs this watcher again with empty
                // text, which then unchecks followUpListCheckBox.
                if ("0".equals(editable.toString())) {
                    editText.setText("");
                    return;
                }
                if (!editable.toString().equals("")) {
                    detailViews.followUpListCheckBox.setChecked(true);
                } else {
                    detailViews.followUpListCheckBox.setChecked(false);
                }
            }
        });
    }

    /**
     * 填充问诊单数据
     */
    public void fillInquiryDetails() {

        // An inquiry with status "N" is not copied into the form. status must be non-null whenever
        // inquiryDetails is set.
        if (inquiryDetails != null && inquiryDetails.status.equals("N")) return;

        if (caseNo == null) return;

        try {

            // Items are matched by name and only ever selected here. Items that are already
            // selected stay selected.
            if (firstSelectedIds.size() > 0) {
                for (String sy : firstSelectedIds) {
                    for (MedicinalTypeItem item : firstGroupItems) {
                        if (sy.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                firstGroupAdapter.notifyDataSetChanged();
            }

            if (secondSelectedIds.size() > 0) {
                for (String sy : secondSelectedIds) {
                    for (MedicinalTypeItem item : bloodSyndromes) {
                        if (sy.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                bloodAdapter.notifyDataSetChanged();
            }

            if (thirdSelectedIds.size() > 0) {
                for (String sy : thirdSelectedIds) {
                    for (MedicinalTypeItem item : exteriorSyndromes) {
                        if (sy.equals(item.getName())) {
                            item.setSelected(true);
                        }
                    }
                }
                exteriorAdapter.notifyDataSetChanged();
            }

            // 填充病历数据
            formViews.heightInput.setText(height);
            formViews.weightInput.setText(patientAge);
            formViews.pastSickInput.setText(patientGender);
            orderData.setInquiryId(inquiryId);
            classicalView.zhusuInput.setText(caseNo);
            formViews.allergyInput.setText(patientRemark);

            // 添加拍照
            if (!TextUtils.isEmpty(extraText)) {
                try {
                    try {
                        // The list is cleared first so that filling the form again does not
                        // duplicate entries.
                        if (actionLabels != null && actionLabels.size() > 0) {
                            actionLabels.clear();
                        }
                        // extraText is a comma-separated list of image paths. "a,b,c" gives 3
                        // entries and the label "(3/8)", then "添加" and "示例" are appended, for 5
                        // entries. "添加" is left out once 8 images exist, and "示例" is always last.
                        actionLabels.addAll(Arrays.asList(extraText.split(",")));
                        classicalView.pictureCount.setText("(" + actionLabels.size() + "/8)");
                        if (actionLabels.size() != 8) {
                            actionLabels.add("添加");
                        }
                        actionLabels.add("示例");
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                    formViews.userLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    actionLabels.add(extraText);
                }
                tagAdapter.notifyDataSetChanged();
            }

            // 添加舌苔和眼苔
            if (inquiryDetails != null) {
                if (!TextUtils.isEmpty(inquiryDetails.eyelidImg)) {
                    MedicineUtils.loadImageWithPlaceholder(classicalView.diagnosisImage, inquiryDetails.eyelidImg);
                    classicalView.eyeCount.setText("(1/1)");
                    classicalView.diagnosisDeleteImage.setVisibility(View.VISIBLE);
                    // The image paths are kept in both the fields and sickState, so the order
                    // carries the inquiry's eyelid and tongue images.
                    eyeImgPath = inquiryDetails.eyelidImg;
                    sickState.setEyeImg(eyeImgPath);
                }
                if (!TextUtils.isEmpty(inquiryDetails.tongueImg)) {
                    tongueImgPath = inquiryDetails.tongueImg;
                    MedicineUtils.loadImageWithPlaceholder(classicalView.tongueImage, tongueImgPath);
                    classicalView.tongueCount.setText("(1/1)");
                    classicalView.tongueDeleteImage.setVisibility(View.VISIBLE);
                    sickState.setTongueImg(tongueImgPath);
                }
            }

            // 患者身份信息以及手机号
            if (inquiryDetails != null
                    && (!TextUtils.isEmpty(inquiryDetails.menberNo) || !TextUtils.isEmpty(inquiryDetails.mobileNo))) {
                memberNo = inquiryDetails.menberNo;
                formViews.phoneInput.setText(inquiryDetails.mobileNo);
                findPatient(inquiryDetails.mobileNo);
            }

            if (!TextUtils.isEmpty(answer)) {
                orderData.setAnswer(answer);
                loadInquiryQuestions(answer);
            } else {
                classicalView.presentPartyInquiryLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception, such as a null selection list or adapter, stops the rest of the fill.
            // It is only logged, so later fields stay empty.
            Logger.info("wwwwww", "问诊单" + e.getMessage());
        }

    }

    /**
     *  到老师收益说明 跳转到余额明细
     */
    @Override
    public void getTeacherIncomeDescription(View v) {
        intent.setClass(mContext, MoneyDetailActivity.class);
        intent.putExtra("teacher", "teacher");
        startActivity(intent);
    }

    @Override
    protected void initView() {
        ageView = findViewById(R.id.tv_toolbar_title);
        clearButton = findViewById(R.id.tv_toolbar_right);
        scrollView = findViewById(R.id.nested_scroll_view);
        
        formViews = new PatientFormViews(this);
        formViews.findViews();
        
        classicalView = new MedicalRecordViews(this);
        classicalView.findViews();

        bindingHolder =new PrescriptionView(this);
        bindingHolder.bindViews();
        
        detailViews = new FollowUpFormView(this);
        detailViews.bindViews();
        
        adviceViews = new PrescriptionPanel(this);
        adviceViews.findViews(); 

        // The helper views must be bound before initData and setupListeners use their fields.
        applyTextScale();
        initData();
        setupListeners();
    }

    public void onPrescriptionSubmitted() {
        try {
            clearSavedData();
            ToastUtils2.show("处方提交成功");
            // The shared intent field still holds extras put by earlier uses, such as "teacher" or
            // "userType".
            intent.setClass(mContext, OrderListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent intent2 = new Intent();
            intent2.setAction("android.intent.action.MAIN");
            mContext.sendBroadcast(intent2);
            finish();
            // Only MainActivity and OrderListActivity stay on the stack. Any exception in this
            // sequence is swallowed.
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        } catch (Exception e) {}
    }

    @Override
    public void onAccountViewClick(View v) {
        intent.setClass(this, UserActivity.class);
        intent.putExtra("userType", "第三方饮片");
        startActivityForResult(intent, 9665);
    }

    @Override
    public void onFollowUpTeacherTextClick(TextView textView) {

        // 不允许编辑老师
        if (orderData != null && "waitConfirm".equals(orderData.getHandleStatus())) {
            return;
        }

        if (teacherNames != null && teacherNames.size() == 0) {
            return;
        }

        // When an existing prescription is edited, an already assigned teacher stays fixed.
        if ("修改处方".equals(getIntent().getStringExtra("prescription")) && !TextUtils.isEmpty(orderData.getTeacherName())) {
            return;
        }

        // 老师数据
        List<String> data = new ArrayList<>();
        // The popup gets its own copy, so later changes to teacherNames do not alter the list it
        // shows.
        data.clear();
        data.addAll(teacherNames);

        if (loadingDialog == null) {
            loadingDialog = new TeacherPopupWindow(mContext, data, 1);
            loadingDialog.showAsDropDown(textView, 0, -10);
        } else {
            // A second tap while the popup is showing closes it. The first show uses a -10
            // vertical offset and later shows use 0.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            } else {
                loadingDialog.showAsDropDown(textView, 0, 0);
                loadingDialog.updateData(data, textView, 1);
            }
        }

        // 弹窗回调：分页数据 & 添加老师
        loadingDialog.setListener(new TeacherPopupWindow.OnTeacherSelectListener() {
            @Override
            public void onPageRequest(int page) {
                // The requested page number is not passed on. loadTeachers decides what to fetch.
                loadTeachers();
            }

            @Override
            public void onItemSelected(String name, int position, int flag) {

                if (flag == 1) {
                    teacherAssigned = true;

                    detailViews.followUpTeacherCheckBox.setChecked(true);
                    textView.setText(name);
                    classicalView.imageHint.setVisibility(View.VISIBLE);
                    classicalView.zhusuHint.setVisibility(View.VISIBLE);
                    adviceViews.commitPrescription.setText("发给老师");
                    detailViews.followUpTeacherEarningsLayout.setVisibility(View.VISIBLE);
                    // The position indexes teacherBean's rows, so teacherNames must hold those
                    // rows in the same order. A mismatch picks the wrong teacherNo or throws.
                    teacherNo = teacherBean.getData().getRows().get(position).getTeacherNo();
                    // The default teacher share is 10, written to the edit field, the order and
                    // teacherPercent together so all three agree.
                    detailViews.followUpTeacherEarningsEdit.setText("10");
                    orderData.setTeacherName(name);
                    orderData.setTeacherPercent(10);
                    teacherPercent = 10;
                } else if (flag == 2) {
                    // Flag 2 returns an earnings value instead of a teacher name.
                    detailViews.followUpTeacherEarningsEdit.setText(name);
                }
            }
        });
    }

    private int pictureIndex;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9665 && resultCode == 200) {
            patientInfo = (PatientInfEntity) data.getSerializableExtra("userInf");
            fillPatientInfo(patientInfo);
        } else if ((requestCode == 15)) {
            if (resultCode == 4) {
                if ((data != null) && (data.getSerializableExtra("account") != null)) {
                    AccountSelectRespone.DataBean relationBean = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                    String name = relationBean.getName();
                    ageMonth = relationBean.getAgeMonth();
                    Sex sex = relationBean.getSex();
                    if (relationBean.getSex() == null) {
                        formViews.sexInput.setText("未知");
                    } else {
                        formViews.sexInput.setText(sex.getChName());
                    }

                    formViews.nameInput.setText(name);
                    // 0 means no age is known, so the unit falls back to years and the field is
                    // left blank.
                    if (ageMonth == 0) {
                        isAgeInMonths = false;
                        formViews.ageType.setText("岁");
                        formViews.ageInput.setText("");
                    } else if (ageMonth <= 24) {
                        isAgeInMonths = true;
                        formViews.ageType.setText("月");
                        formViews.ageInput.setText(ageMonth + "");
                    } else {
                        isAgeInMonths = false;
                        formViews.ageType.setText("岁");
                        // Partial years round up, e.g. 30 months gives 30 / 12 + 1 = 3, while 36
                        // months gives exactly 3.
                        if (ageMonth % 12 == 0) {
                            formViews.ageInput.setText(ageMonth / 12 + "");
                        } else {
                            formViews.ageInput.setText(ageMonth / 12 + 1 + "");
                        }
                    }
                    Sex memberSex = relationBean.getSex();
                    if (!TextUtils.isEmpty(relationBean.getHeight())) {
                        formViews.heightInput.setText(relationBean.getHeight());
                    } else {
                        formViews.heightInput.setText("");
                    }
                    if (!TextUtils.isEmpty(relationBean.getWeight())) {
                        formViews.weightInput.setText(relationBean.getWeight());
                    } else {
                        formViews.weightInput.setText("");
                    }
                    if (!TextUtils.isEmpty(relationBean.getAllergic())) {
                        formViews.allergyInput.setText(relationBean.getAllergic());
                    } else {
                        formViews.allergyInput.setText("");
                    }
                    if (!TextUtils.isEmpty(relationBean.getPastSick())) {
                        formViews.pastSickInput.setText(relationBean.getPastSick());
                    } else {
                        formViews.pastSickInput.setText("");
                    }

                    orderData.setMemberName(name);
                    orderData.setAgeMonth(ageMonth);
                    orderData.setMemberSex(memberSex);
                    // The id arrives as a string and must be numeric to be parsed; an empty id
                    // leaves the previous relative id in place.
                    if (!TextUtils.isEmpty(relationBean.getId())) {
                        orderData.setRelativeId(Integer.parseInt(relationBean.getId()));
                    }
                }
            }
        } else if (requestCode == 188) {   // 选择图片回调
            if (resultCode == RESULT_OK) {
                // 图片选择结果回调
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (selectedMedia.size() > 0) {
                    pictureIndex = 0;
                    try {
                        // From API 29 the picker path is treated as a content Uri and resolved
                        // through the media DATA column to a file path; below that the path is a
                        // file path already.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Uri mImageCaptureUri;
                            // Only the first picked item is compressed and uploaded; any failure
                            // is printed and the upload is skipped.
                            mImageCaptureUri = Uri.parse(selectedMedia.get(0).getPath());
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = managedQuery(mImageCaptureUri, proj, null, null,
                                    null);
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            String path = cursor.getString(column_index);
                            uploadFile("https://api.clinic.example:8443/api/file/upload",
                                    new Compressor(mContext).compressToFile(new File(path)));
                        } else {
                            uploadFile("https://api.clinic.example:8443/api/file/upload",
                                    new Compressor(mContext).compressToFile(new File(selectedMedia.get(0).getPath())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils2.showToast("图片处理失败，请重新选择");
                    }

                }
            }
        } else if (requestCode == 20020 && resultCode == RESULT_OK) {   // 选择图片回调
            List<String> imgList = (List<String>) data.getSerializableExtra("imglist");
            // pickTarget decides where the picked images go; the eye and tongue slots take only
            // the first image.
            if (pickTarget == 1) {
                if (imgList != null) {
                    MedicineUtils.loadImageWithPlaceholder(classicalView.diagnosisImage, imgList.get(0));
                    classicalView.eyeCount.setText("(1/1)");
                    classicalView.diagnosisDeleteImage.setVisibility(View.VISIBLE);
                    sickState.setEyeImg(imgList.get(0));
                    eyeImgPath = imgList.get(0);
                }
            } else if (pickTarget == 2) {
                if (imgList != null) {
                    tongueImgPath = imgList.get(0);
                    MedicineUtils.loadImageWithPlaceholder(classicalView.tongueImage, imgList.get(0));
                    classicalView.tongueCount.setText("(1/1)");
                    classicalView.tongueDeleteImage.setVisibility(View.VISIBLE);
                    sickState.setTongueImg(imgList.get(0));
                }
            } else {
                if (imgList != null) {
                    for (int i = 0; i < imgList.size(); i++) {
                        // New pictures are inserted at the front, ahead of the entries already in
                        // the list.
                        actionLabels.add(i, imgList.get(i));
                    }

                    classicalView.pictureCount.setVisibility(View.VISIBLE);
                    // Besides the pictures the list carries two more entries while "添加" is
                    // present, e.g. 5 entries show (3/8); at 10 entries "添加" is removed, leaving 9
                    // and showing (8/8).
                    if (actionLabels.size() == 10) {
                        actionLabels.remove("添加");
                        classicalView.pictureCount.setText("(" + (actionLabels.size() - 1) + "/8" + ")");
                    } else {
                        classicalView.pictureCount.setText("(" + (actionLabels.size() - 2) + "/8" + ")");
                    }
                    tagAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {   // 处方列表返回更新开方编辑
            if (data.getSerializableExtra("prescriptionRequest") != null) {
                // Without an existing entry there is nothing at prescriptionIndex to update, so
                // the result is dropped.
                if (prescriptions == null || prescriptions.size() == 0) return;
                prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("prescriptionRequest");
                // The returned prescription's make limits are replaced with those of the entry
                // being edited.
                prescription.setStartMake(prescriptions.get(prescriptionIndex).getStartMake());
                prescription.setMaxMake(prescriptions.get(prescriptionIndex).getMaxMake());
                data.getBooleanExtra("ismodify", true);
                if (data.getStringExtra("templateName") != null) {
                    prescription.setPrescriptionName(data.getStringExtra("templateName"));
                } else {
                    if (TextUtils.isEmpty(prescription.getPrescriptionName())) {
                        prescription.setPrescriptionName("处方");
                    }
                }
                // An empty decoction setting falls back to the one on the edited entry.
                if (TextUtils.isEmpty(prescription.getDecoctMedicine())) {
                    prescription.setDecoctMedicine(prescriptions.get(prescriptionIndex).getDecoctMedicine()
                    );
                }
                if (!TextUtils.isEmpty(data.getStringExtra("b_num"))) {
                    prescriptions.get(prescriptionIndex).setTimeShow(data.getStringExtra("b_num"));
                } else {
                    prescriptions.get(prescriptionIndex).setTimeShow("");
                }
                // counter and dirtyIds are reset before setupPercentOptions so the percent options
                // are rebuilt from the current percent.
                counter = 0;
                dirtyIds.clear();
                setupPercentOptions();
                // Only the medicine list is copied into the stored entry; the name and decoction
                // set on prescription above stay on that field.
                prescriptions.get(prescriptionIndex).setList(prescription.getList());
                refreshPrescriptions();
            }

        } else if (requestCode == 11 && resultCode == RESULT_OK) {   // 处方列表返回更新开方编辑
            if (data.getSerializableExtra("prescriptionRequest") != null) {
                // A failed cast or index here is printed and the whole update is dropped, leaving
                // the list as it was.
                try {
                    data.getBooleanExtra("ismodify", true);
                    prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("prescriptionRequest");
                    // This result also replaces medicineList2 with the list sent back by the
                    // editor.
                    medicineList2 = (List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList");
                    if (data.getStringExtra("templateName") != null) {
                        prescription.setPrescriptionName(data.getStringExtra("templateName"));
                    } else {
                        if (prescription.getPrescriptionName() == null
                                || prescription.getPrescriptionName().equals("")) {
                            prescription.setPrescriptionName("处方");
                        }
                    }
                    counter = 0;
                    dirtyIds.clear();
                    setupPercentOptions();
                    prescription.setStartMake(prescriptions.get(prescriptionIndex).getStartMake());
                    prescription.setMaxMake(prescriptions.get(prescriptionIndex).getMaxMake());
                    prescriptions.get(prescriptionIndex).setList(prescription.getList());
                    if (!TextUtils.isEmpty(data.getStringExtra("b_num"))) {
                        prescriptions.get(prescriptionIndex).setTimeShow(data.getStringExtra("b_num"));
                    } else {
                        prescriptions.get(prescriptionIndex).setTimeShow("");
                    }
                    refreshPrescriptions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 101010) {
            // This result is handled whatever the result code; an empty idea clears the thinking
            // text and hides its view.
            if (data != null) {
                if (!TextUtils.isEmpty(data.getStringExtra("idea"))) {
                    sickState.setThinkWay(data.getStringExtra("idea"));
                    classicalView.inputView.setVisibility(View.VISIBLE);
                } else {
                    sickState.setThinkWay("");
                    classicalView.inputView.setVisibility(View.GONE);
                }

            }
        } else if (requestCode == 12 && resultCode == RESULT_OK) {   // 处方列表返回更新开方编辑
            data.getBooleanExtra("ismodify", true);
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("addPrescription");

            // A newly added prescription goes to the end of the list.
            prescriptions.add(prescription);
            refreshPrescriptions();
        } else if (requestCode == 10 && resultCode == RESULT_OK) {   // 采集点切换回调
            partnerNo = data.getStringExtra("partnerNo");
            medicinalType = data.getStringExtra("type");
            splitFlag = data.getStringExtra("splitFlag");
            changeRatio = data.getFloatExtra("changeRatio", 1.0f);
            String partnerName = data.getStringExtra("name");
            classicalView.pharmacyName.setText(partnerName);
            // Only when the new pharmacy has no split flag, or "n", is splitting turned off and
            // the split and soak fields cleared; otherwise the current split settings are kept.
            if (TextUtils.isEmpty(splitFlag) || "n".equals(splitFlag)) {
                detailViews.layoutPartition.setVisibility(View.GONE);
                detailViews.splitLayout.setVisibility(View.GONE);
                detailViews.partitionCheckBox.setChecked(false);
                isSplit = false;
                orderData.setSplitNum(0);
                orderData.setSoakFlag("");
                orderData.setSplitFlag("");
                detailViews.noYaoCheckBox.setChecked(false);
                detailViews.yesYaoCheckBox.setChecked(false);
                detailViews.followUpPartitionText.setText("");
            }
            if (!TextUtils.isEmpty(data.getStringExtra("label"))) {
                MedicineUtils.loadImageWithPlaceholder(classicalView.pharmacyImage, data.getStringExtra("label"));
            } else {
                classicalView.pharmacyImage.setVisibility(View.GONE);
            }
            // Threshold and partner name come from the entry whose partnerNo matches; with several
            // matches the last one wins, and with none the old values stay.
            for (MedicineListBean.DataBean medicineBean : medicineList) {
                if (medicineBean.getPartnerNo().equals(partnerNo)) {
                    expressThreshold = medicineBean.getExpressThroat();
                    orderData.setPartnerName(medicineBean.getPartnerName());
                }
            }

            // Switching pharmacy always drops the chosen voucher and its amount; voucherId -1
            // marks none chosen.
            selectedVoucher = null;
            detailViews.tipsText.setVisibility(View.VISIBLE);
            adviceViews.voucherContent.setText("");
            detailViews.voucherMoneyText.setVisibility(View.GONE);
            detailViews.voucherNumText.setVisibility(View.VISIBLE);
            adviceViews.voucherMoneyShow.setText("¥0.00");
            adviceViews.prescriptionTotal.setVisibility(View.GONE);
            voucherMoney = 0;
            discountRate = 0;
            voucherType = "";
            orderData.setVoucherMoney(0);
            orderData.setVoucherId(-1);
            orderData.setVoucheType(null);
            // dirtyIds is cleared just above, so the size checks below always pass and the
            // doctor's default percent for this pharmacy type is applied.
            counter = 0;
            dirtyIds.clear();
            // "self" uses the default prescription percent and "direct" the default direct
            // percent; otherwise the launching intent's "granules" kind uses the granules percent,
            // and anything else the third-party percent.
            if (!TextUtils.isEmpty(medicinalType) && "self".equals(medicinalType)
                    && dirtyIds != null && dirtyIds.size() == 0) {
                if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                    percentText = "0%";
                    percent = 0;
                    baseFeeLabel = "基础药费0%";
                } else {
                    percentText = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                    percent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                    baseFeeLabel = "基础药费" + percentText;
                }
            } else if (!TextUtils.isEmpty(medicinalType) && "direct".equals(medicinalType)
                    && dirtyIds != null && dirtyIds.size() == 0) {
                if (MainActivity.doctorInfo.getDefaultDirectPercent() == 0) {
                    percentText = "0%";
                    percent = 0;
                    baseFeeLabel = "基础药费0%";
                } else {
                    percentText = MainActivity.doctorInfo.getDefaultDirectPercent() + "%";
                    percent = MainActivity.doctorInfo.getDefaultDirectPercent();
                    baseFeeLabel = "基础药费" + percentText;
                }
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra("kind")) && "granules".equals(getIntent().getStringExtra("kind"))
                    && dirtyIds != null && dirtyIds.size() == 0) {
                if (MainActivity.doctorInfo.getDefaultGranulesPercent() == 0) {
                    percentText = "0%";
                    percent = 0;
                    baseFeeLabel = "基础药费0%";
                } else {
                    percentText = MainActivity.doctorInfo.getDefaultGranulesPercent() + "%";
                    percent = MainActivity.doctorInfo.getDefaultGranulesPercent();
                    baseFeeLabel = "基础药费" + percentText;
                }
            } else if (dirtyIds != null && dirtyIds.size() == 0) {
                if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                    percentText = "0%";
                    percent = 0;
                    baseFeeLabel = "基础药费0%";
                } else {
                    percentText = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                    percent = MainActivity.doctorInfo.getDefaultThirdPercent();
                    baseFeeLabel = "基础药费" + percentText;

                }
            }
            setupPercentOptions();

            // Asks the server for the fees of the new pharmacy and kind, using the stored token.
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("shopNo", partnerNo);
            params.put("kind", kind);
            getDataFromServer("https://api.clinic.example:8443/api/record/handleFee", params, PrescriptionKindsMoneyResponse.class, true, null);

        } else if (requestCode == 11111 && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(data.getStringExtra("diagnosisSrevice"))) {
                percentText = data.getStringExtra("diagnosisSrevice");
                // The text must contain "%"; the number before it becomes percent, e.g. "35%"
                // gives 35.
                percent = Integer.parseInt(data.getStringExtra("diagnosisSrevice").substring(0, data.getStringExtra("diagnosisSrevice").indexOf("%")));
            }
            // Off means the fee is waived, and the label shows it as closed in the highlight
            // color.
            boolean isOff = data.getBooleanExtra("isoff", false);
            feeWaived = isOff;
            if (!feeWaived) {
                detailViews.diagnosisServiceText.setText("开启");
                detailViews.diagnosisServiceText.setTextColor(getResources().getColor(R.color.black3));
            } else {
                detailViews.diagnosisServiceText.setText("关闭");
                detailViews.diagnosisServiceText.setTextColor(getResources().getColor(R.color.IndicatorSeekBar_right));
            }
            dirtyIds.clear();
            counter = 0;
            setupPercentOptions();
            refreshPrescriptionView();
        } else if (requestCode == 10010) {
            if (resultCode == RESULT_OK) {
                // A history pick is applied only when this screen was opened with
                // "updatePrescriptionSec"; the order then comes from the launching intent, and
                // only the visit mode is read from the result.
                if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
                    formViews.phoneInput.setFocusable(false);
                    formViews.phoneInput.setEnabled(false);
                    formViews.phoneInput.setFocusableInTouchMode(false);
                    formViews.userLayout.setVisibility(View.GONE);
                    prescriptionMode = data.getStringExtra("daisanFang");
                    if (!TextUtils.isEmpty(prescriptionMode)) {
                        // Follow-up modes hide the history entry point.
                        if (prescriptionMode.equals("复诊") || prescriptionMode.equals("复诊不带处方")) {
                            formViews.historicalVisitLayout.setVisibility(View.GONE);
                        }
                    }
                    orderData = (ClassicalOrderResponse.DataBean) getIntent()
                            .getSerializableExtra("updatePrescriptionSec");
                    // Any voucher on the reloaded order is cleared, with id and amount set to 0,
                    // before it is shown.
                    if (orderData != null && orderData.getVoucher() != null) {
                        orderData.setVoucher(null);
                        orderData.setVoucherId(0);
                        orderData.setVoucherMoney(0);
                    }
                    fillFromOrder(orderData);
                }
            }
        }
    }

    @Override
    public void onSetSex(View v) {
        showGenderDialog();
    }

    @Override
    public void onSetAge(View v) {
        showMonthAgeDialog();
    }

    @Override
    public void onSelectUserViewClick(View v) {
        // With no status nothing happens; an unverified doctor gets only the auth check, and
        // everyone else opens account selection, whose result returns as request 15.
        DoctorStatus status = MainActivity.doctorInfo.getStatusX();
        if (status != null) {
            if ("未认证".equals(status.getChName())) {
                if (AuthUtils.checkAuth(MainActivity.doctorInfo, this)) {
                    return;
                }
            } else {
                intent.setClass(mContext, AccountSelectActivity.class);
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("name", formViews.nameInput.getText().toString().trim());
                startActivityForResult(intent, 15);
            }
        }
    }

    // =========================================================================
    //  就诊·治疗+随访
    // =========================================================================

    @Override
    public void onHistoricalVisitMore(View v) {
        // The result returns as request 10010 and reloads an order from history.
        intent.setClass(mContext, HistoricalVisitActivity.class);
        intent.putExtra("memberNo", memberNo);
        intent.putExtra("kind", kind);
        intent.putExtra("memberName", formViews.nameInput.getText().toString().trim());
        startActivityForResult(intent, 10010);
    }

    // =========================================================================
    //  就诊·辨证过程+复诊评估
    // =========================================================================

    @Override
    public void onAddDiagnosis(View v) {
        // The delete icon doubles as state: visible means an eye image is set, so a tap previews
        // it instead of picking a new one.
        if (classicalView.diagnosisDeleteImage.getVisibility() == View.VISIBLE) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add(eyeImgPath);
            Intent intent = new Intent(mContext, BrowseImageActvity.class);
            intent.putStringArrayListExtra("drawImgList", strings);
            startActivity(intent);
        } else {
            pickTarget = 1;
            showChoosePicDialog();
        }
    }

    @Override
    public void onDelAddDiagnosis(View v) {
        eyeImgPath = "";
        classicalView.diagnosisImage.setImageResource(R.mipmap.upload_pic);
        classicalView.eyeName.setText("");
        classicalView.eyeCount.setText("(0/1)");
        classicalView.diagnosisDeleteImage.setVisibility(View.GONE);
        sickState.setEyeImg("");
    }

    @Override
    public void onAddTongue(View v) {
        // Same rule as the eye image: a visible delete icon means a tongue image is set.
        if (classicalView.tongueDeleteImage.getVisibility() == View.VISIBLE) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add(tongueImgPath);
            Intent intent = new Intent(mContext, BrowseImageActvity.class);
            intent.putStringArrayListExtra("drawImgList", strings);
            startActivity(intent);
        } else {
            pickTarget = 2;
            showChoosePicDialog();
        }
    }

    @Override
    public void onDelAddTongue(View v) {
        tongueImgPath = "";
        classicalView.tongueImage.setImageResource(R.mipmap.upload_pic);
        classicalView.tongueCount.setText("(0/1)");
        classicalView.tongueDeleteImage.setVisibility(View.GONE);
        sickState.setTongueImg("");
    }

    @Override
    public void onDiagnosisSketchMap(View v) {
        intent.setClass(mContext, PhotoInstanceActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_toolbar_right) {
            // The keep button is wired to onConfirm and only closes; the clear button is wired to
            // onCancel and resets the form.
            DialogUtils.showAlertDialog(mContext, "是否清空已填信息", "不清空", "清空",
                    new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            resetForm();
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard and saves the order before closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeyboardUtils.hideCurrentKeyboard(this);
            saveOrder();
            finish();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (dialogHelper != null) {
            dialogHelper.handleRequestResult(requestCode, permissions, grantResults);
        }
        helper.handleRequestResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is cleared first so an edit still in progress in the list is committed before the
        // order is saved.
        if (bindingHolder.recyclerPrescription != null) {
            bindingHolder.recyclerPrescription.clearFocus();
        }
        // The order is saved on every resume, on back and on instance-state save, so a draft
        // survives leaving the screen.
        saveOrder();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveOrder();
    }
    // 服务费是否处于显示状态
    private boolean serviceExpenseVisible;


    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_root_page, R.string.title_third_party);
    }


    @Override
    public void setOnFollowupForm(View event) {
        intent.setClass(this, FeedbackFormworkActivity.class);
        intent.putExtra("type", "see");
        startActivity(intent);
    }

    @Override
    public void setOnShowServiceExpense(View view) {

        // Toggles between the fee label and a "****" mask, with the eye icon matching the state.
        if (!serviceExpenseVisible) {
            // 👉 点击显示
            serviceExpenseVisible = true;
            detailViews.diagnosisServiceText.setText(baseFeeLabel);
            detailViews.showImage.setImageResource(R.drawable.icon_show);
        } else {
            // 👉 点击隐藏
            serviceExpenseVisible = false;

            detailViews.diagnosisServiceText.setText("****");
            detailViews.showImage.setImageResource(R.drawable.icon_gone);

        }
    }


    @Override
    protected void showChooseCameraDialog() {
        /**
         * 开启相机
         */

        PictureSelector.create(this)
                // 选择类型
                .openCamera(PictureMimeType.ofImage())
                // 选择图片加载方式，在 ImageEngine 中实现
                .loadImageEngine(ImageEngineFactory.createEngine())
                // 主动选择类型 值为2是多选  值为1是单选
                .selectionMode(PictureConfig.SINGLE)
                // 是否开启图片多选后预览功能（配合 selectionMode 使用）
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .enableCrop(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .compress(false)
                .withAspectRatio(1, 1)
                .selectionMedia(selectedMedia)
                .previewEggs(false)
                .minimumCompressSize(100)
                .isDragFrame(true)
                .cropWH(1000, 800)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void showChoosephotoDialog() {
        // Target 0 allows several pictures; any other target allows one.
        if (pickTarget == 0) {
            PictureSelector.create(this)
                    // 选择类型
                    .openGallery(PictureMimeType.ofImage())
                    // 选择图片加载方式，在 ImageEngine 中实现
                    .loadImageEngine(ImageEngineFactory.createEngine())
                    // 设置一行中图片的数量
                    .imageSpanCount(4)
                    // 主动选择类型 值为2是多选  值为1是单选
                    .selectionMode(PictureConfig.MULTIPLE)
                    // 是否开启图片多选后预览功能（配合 selectionMode 使用）
                    .previewImage(false)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(false)
                    .isZoomAnim(false)
                    .enableCrop(false)
                    .compress(false)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(false)
                    // 自由裁剪
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    // 是否开启点击声音
                    .openClickSound(false)
                    .selectionMedia(selectedMedia)
                    .isDragFrame(false)
                    .cropWH(1000, 800)
                    .scaleEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            PictureSelector.create(this)
                    // 选择类型
                    .openGallery(PictureMimeType.ofImage())
                    // 选择图片加载方式，在 ImageEngine 中实现
                    .loadImageEngine(ImageEngineFactory.createEngine())
                    // 设置一行中图片的数量
                    .imageSpanCount(4)
                    // 主动选择类型 值为2是多选  值为1是单选
                    .selectionMode(PictureConfig.SINGLE)
                    // 是否开启图片多选后预览功能（配合 selectionMode 使用）
                    .previewImage(false)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(false)
                    .isZoomAnim(false)
                    .enableCrop(false)
                    .compress(false)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(false)
                    // 自由裁剪
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    // 是否开启点击声音
                    .openClickSound(false)
                    .selectionMedia(selectedMedia)
                    .isDragFrame(false)
                    .cropWH(1000, 800)
                    .scaleEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    @Override
    protected void showPicturephotoDialog() {
        // Nothing opens without a member number, since the picture screen is keyed by it.
        if (!TextUtils.isEmpty(memberNo)) {
            Intent intent = new Intent();
            intent.putExtra("memberNo", memberNo);
            // Targets 1 and 2 each take a single picture.
            if (pickTarget == 1||pickTarget == 2) {
                intent.putExtra("size", 1);
            } else {
                // Remaining picture slots out of 8, with two labels not counted; with 5 labels
                // this asks for 8 - (5 - 2) = 3 pictures.
                intent.putExtra("size", 8 - (actionLabels.size() - 2));
            }
            intent.setClass(this, OpenPhotoActivity.class);
            // Result comes back under request code 20020.
            startActivityForResult(intent, 20020);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Once the record is submitted and shared, coming back to the screen ends the submission:
        // it leaves for the order list.
        if (isSubmitting) {
            onPrescriptionSubmitted();
        }
    }


    @Override
    public void onTongueSketchMap(View event) {
        intent.setClass(mContext, PhotoInstanceActivity.class);
        startActivity(intent);
    }

    @Override
    public void onVoucherClick() {
        if (vouchers.size() > 0) {
            refreshVoucherList();
            showVoucherDialog();
        }
    }

    @Override
    public void onDiagnosisServiceClick() {
        // With no prescriptions the checks are skipped and the service screen still opens.
        if (prescriptions != null && prescriptions.size() > 0) {
            for (int i = 0; i < prescriptions.size(); i++) {
                // A prescription with no medicine list blocks the whole launch, and the toast
                // names no index.
                if (prescriptions.get(i).getList() == null) {
                    // 未选择药物
                    ToastUtils2.show("请先添加处方");
                    return;
                }

                // Only liquid and enriched forms need a dose count; other forms pass with zero.
                if (prescriptions.get(i).getHandleType() == MedicinalType.liquid || prescriptions.get(i).getHandleType() == MedicinalType.enriched) {
                    if (prescriptions.get(i).getTreatmentNum() == 0) {
                        ToastUtils2.show("处方" + (i + 1) + ":请输入与剂数");
                        return;
                    }
                }

            }
        }
        // Result comes back under request code 11111.
        intent.setClass(this, DiseaseCourseMgeActivity.class);
        intent.putExtra("serviceMoneys", counter);
        // Cents are formatted to yuan, then rounded up to a whole number, so "12.5" becomes 13.
        // parseDouble throws if the formatted text is not numeric.
        intent.putExtra("temporaryServiceMoneyNum",(int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(powderAmount))));
        intent.putExtra("serviceType", "dsf");
        intent.putExtra("isOff", feeWaived);
        intent.putExtra("areaType", medicinalType);
        intent.putExtra("kind", getIntent().getStringExtra("kind"));
        // The key spelling must match what the receiving screen reads.
        intent.putExtra("diagnosisSrevice", percentText);
        intent.putExtra("discount", percent);

        // Passed as the list itself, so the receiver gets whatever ids are in it at launch time.
        intent.putExtra("serviceList", (Serializable) dirtyIds);

        startActivityForResult(intent, 11111);

    }

    /**
     * 添加处方
     */
    @Override
    public void onaddPrescription(View event) {


        // With an empty prescription list no prescription is added and no toast is shown.
        if (prescriptions != null && prescriptions.size() > 0) {
            int index = 0;
            boolean isExceeded = false;
            // Stops at the first prescription with no medicines; index then points to it. A new
            // one is added only when every existing prescription has at least one medicine.
            for (int i = 0; i < prescriptions.size(); i++) {
                if (prescriptions.get(i).getList() != null && prescriptions.get(i).getList().size() > 0) {
                    index = i;
                    isExceeded = true;
                } else {
                    index = i;
                    isExceeded = false;
                    break;
                }

            }
            if (isExceeded) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean bean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
                prescriptions.add(bean);
                initPrescriptionList();
                // Posted so the adapter refresh runs after the list rebuild reaches the
                // RecyclerView.
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyDataSetChanged();
                    }
                });


            } else {
                ToastUtils2.show("处方" + (index + 1) + "中缺少药材");
            }
        }

    }

    @Override
    public void onShowPastSick(View view) {
        if (!pastSickVisible) {
            formViews.presentUserLayout.setVisibility(View.VISIBLE);
            pastSickVisible = true;
        } else {
            formViews.presentUserLayout.setVisibility(View.GONE);
            pastSickVisible = false;
        }
    }

    /**
     * Starts false, so the first tap shows the past sickness layout.
     */
    private boolean pastSickVisible;

    @Override
    public void onShowPartyInquiry(View view) {
        // The arrow icon shows "up" while the list is hidden and "down" while it is shown.
        if (classicalView.presentPartyInquiryList.getVisibility() == View.VISIBLE) {

            classicalView.presentPartyImage.setImageResource(R.mipmap.present_party_up);


            classicalView.presentPartyInquiryList.setVisibility(View.GONE);
        } else {
            classicalView.presentPartyImage.setImageResource(R.mipmap.present_party_down);
            classicalView.presentPartyInquiryList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShowUnfold(View view) {
        if (classicalView.unfoldLayout.getVisibility() == View.VISIBLE) {
            classicalView.unfoldButton.setText("展开");
            classicalView.unfoldLayout.setVisibility(View.GONE);
        } else {
            classicalView.unfoldButton.setText("收起");
            classicalView.unfoldLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShowPharmacy(View view) {
        // The doctor who is the order's follow-up teacher cannot change the pharmacy.
        if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
            return;
        }
        if (prescriptions != null && prescriptions.size() > 0) {
            String str = "";
            for (int i = 0; i < prescriptions.size(); i++) {
                if (prescriptions.get(i).getList() != null && prescriptions.get(i).getList().size() > 0) {
                    // Keys are "处方1", "处方2" and so on by position. Entries are overwritten but
                    // never removed here, so a key stays after its prescription empties.
                    medicineListMap.put("处方" + (i + 1), prescriptions.get(i).getList());
                }
                // Builds a comma-joined list of handle types, skipping nulls at the first and last
                // position, e.g. "liquid,enriched".
                if (i == 0 || i == prescriptions.size() - 1) {
                    if (prescriptions.get(i).getHandleType() != null) {
                        if (TextUtils.isEmpty(str)) {
                            str = prescriptions.get(i).getHandleType().toString();
                        } else {
                            str = str + "," + prescriptions.get(i).getHandleType().toString();
                        }
                    }

                } else {

                    if (prescriptions.get(i).getHandleType() != null) {
                        str = str + "," + prescriptions.get(i).getHandleType().toString();
                    }
                }
            }

            ArrayList<MedicineListBean.DataBean> dataBeans = new ArrayList<>();
            for (MedicineListBean.DataBean listBean : medicineList) {
                if ((!TextUtils.isEmpty(listBean.getHandleRange())) && getIntent().getSerializableExtra("data") != null) {
                    // A pharmacy qualifies only if its range text contains the whole joined
                    // string, not each type separately.
                    if (listBean.getHandleRange().contains(str)) {
                        dataBeans.add(listBean);
                    }
                }


            }
            intent.setClass(this, MedicineListActivity.class);
            intent.putExtra("areaNo", partnerNo);
            intent.putExtra("type", "");
            intent.putExtra("shopNo", workNo);
            // The filtered pharmacies are used only when launched with order data and at least one
            // prescription has medicines; otherwise the full list is sent.
            if (getIntent().getSerializableExtra("data") != null && medicineListMap != null && medicineListMap.size() > 0) {
                intent.putExtra("pharmacy", dataBeans);
            } else {
                intent.putExtra("pharmacy", (Serializable) medicineList);
            }

            intent.putExtra("medicineList", (Serializable) medicineListMap);
            // Result comes back under request code 10.
            startActivityForResult(intent, 10);
        } else {
            intent.setClass(this, MedicineListActivity.class);
            intent.putExtra("areaNo", partnerNo);
            intent.putExtra("type", "");
            intent.putExtra("shopNo", workNo);
            intent.putExtra("pharmacy", (Serializable) medicineList);

            intent.putExtra("medicineList", (Serializable) medicineListMap);
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public void onFollowUpTeacherChecked(AppCompatCheckBox checkBox) {
        // ✅ 场景1：待确认的订单，保持勾选
        if (orderData != null && "waitConfirm".equals(orderData.getHandleStatus())) {
            teacherAssigned = true;

            checkBox.setChecked(true);

            return;
        }

        // ✅ 场景2：修改处方且已有跟诊老师
        if ("修改处方".equals(getIntent().getStringExtra("prescription")) && !TextUtils.isEmpty(orderData.getTeacherName())) {
            teacherAssigned = true;
            checkBox.setChecked(true);
            return;
        }

        // ✅ 场景3：正常交互逻辑
        if (checkBox.isChecked()) {
            // 用户勾选
            teacherAssigned = true;
            checkBox.setChecked(true);
            detailViews.followUpTeacherEarningsLayout.setVisibility(View.VISIBLE);
        } else {
            // 用户取消勾选：清空老师信息
            teacherAssigned = false;
            detailViews.followUpTeacherText.setText("");
            checkBox.setChecked(false);
            detailViews.followUpTeacherEarningsLayout.setVisibility(View.GONE);
            teacherPercent = 0;
            teacherNo = "";
            classicalView.imageHint.setVisibility(View.INVISIBLE);
            classicalView.zhusuHint.setVisibility(View.INVISIBLE);
            adviceViews.commitPrescription.setText("提交");
            detailViews.followUpTeacherText.setText("");
            detailViews.followUpTeacherEarningsEdit.setText("");
            orderData.setTeacherName("");
            orderData.setTeacherPercent(0);


        }


    }


    @Override
    protected void titleBackHandle() {
        KeyboardUtils.hideCurrentKeyboard(this);
        // The order is saved before the screen closes, so leaving by the title back button keeps
        // the entered data.
        saveOrder();
        finish();
    }
}
