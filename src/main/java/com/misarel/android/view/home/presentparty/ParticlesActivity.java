/*
 * Granule (颗粒剂) prescription editor for a doctor. It collects the patient's details, diagnosis,
 * symptom pictures, text or voice guidance from a teacher, and one prescription, prices them, and
 * sends the record to the server or shares it through WeChat. initView looks up the views and maps
 * the class's many field names onto them, queues the preset taboo message, then runs initData
 * (which fills the form from an intent order, a cached draft or a chosen patient) and
 * bindListeners. Every network reply returns through doGetDataSuccess, which branches on the
 * response type and often chains the next request. Prices flow from selectedMedicines through
 * updatePrices into calculatePrices, which updates the screen and orderBean. Leaving the screen
 * caches the form as a draft in preferences.
 */
package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.MainActivity;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.StringStoreUtils;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.utils.dialog.TeacherPopupWindow;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.AudioRecorderButton;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.Manifest;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.ClassicalPrescriptionPreviewActivity;
import java.io.Serializable;
import java.util.HashMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.PrescriptionTemplateActivity;
import java.io.File;
import android.graphics.Paint;
import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import android.view.ViewGroup;
import android.widget.AdapterView;
import androidx.appcompat.app.AlertDialog;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.config.GlobalConstants;
import com.misarel.android.widget.SelectDialog;
import java.util.Arrays;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.global.GlobalData;
import com.misarel.android.utils.WeChatUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.wxapi.BitmapUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.view.home.OrderListActivity;
import java.io.IOException;
import id.zelory.compressor.Compressor;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.view.home.consult.CaseListAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitDetailsActivity;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import android.os.Bundle;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.AudioPlayer;
import com.misarel.android.utils.ToastUtils;
import com.misarel.android.view.DiseaseCourseMgeActivity;
import com.misarel.android.view.MoneyDetailActivity;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.consult.HistoricalVisitActivity;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;



/**
 * 开方页面
 */





/**
 * 颗粒剂开方
 */
public class ParticlesActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {
    /**
     * Shows the chosen teacher's name and is the same view as followUpTeacherText (aliased in
     * initView). Several checks read non-empty text here as "a teacher is chosen": the chief
     * complaint and at least one symptom picture then become mandatory in submitPrescription.
     */
    private TextView doctorText;
    private ImageView cameraImage;
    private boolean isAutoRefresh;
    /**
     * The same view as diagnosisMoneyTitle, inquiryStateText and diagnosisMoneyTV. When its text
     * is "已交诊金", the fee was paid in advance: calculatePrices treats it as 0.00 and
     * submitPrescription keeps the paid fee instead of reading the input.
     */
    private TextView diagnosisText;//补充诊金左边的 已交诊金和补充诊金
    /**
     * The teacher-guidance row. fillOrderData shows it when a loaded order carries text or voice
     * advice.
     */
    private LinearLayout diagnosisRowLayout;
    private TextView addMedicineText;
    private LinearLayout feeRowLayout;
    /**
     * Set when the diagnosis text is written by code, either a pick from the suggestion popup or a
     * loaded order. The next message 17 then returns before showing the popup. A key event on the
     * field, any scroll, or dismissDropDown clears it so typing can bring the popup back.
     */
    private boolean hasPendingEdit;
    private TextView allergyText;
    private LinearLayout drugInfoLayout;
    /**
     * The diagnosis suggestion popup. Message 17 creates it on first use; later runs close it,
     * give it the new items and show it again.
     */
    private SelectMenuPopup loadingDialog;
    private TextView ageTypeText;
    private TeacherBeanResponse teacherBean;
    private String areaNo;//当前选择诊所
    private TextView adviceTextView;
    private int teacherIndex;
    private String memberName;
    private TextView followUpTeacherEarnings;
    private RelativeLayout audioLayout;
    private String caseNo;
    private TextView medicineFeeText;
    /**
     * Validation failures scroll this view to fixed offsets: 0 for patient data, 1500 for case
     * texts, and 2700 to 3000 for prescription fields. retryCount holds its last vertical offset.
     */
    private NestedScrollView scrollView;
    private String teacherNo;
    private TextView feeLabelText;
    private RelativeLayout chooseLayout;
    private TextView diagnosisMoneyTitle;//补充诊金
    private ImageView deleteImage;
    private TextView touchTip;
    private ImageView backIcon;
    private TextView printText;
    private ImageView addMedicineImage;
    private float lastTouchY;
    private TextView cancelText;
    private ImageView arrowIcon;
    private int ageMonth = 0;
    private TextView confirmText;
    private LinearLayout teacherLayout;
    private TextView ageText;
    private LinearLayout medicineLayout;
    private TextView genderText;
    private LinearLayout footerLayout;
    private LinearLayout phoneLayout;
    private RecyclerView medicineRecyclerView;
    /**
     * Row offset sent as "start" with each teacher-list request. A page request adds 20, and a
     * restart sets it back to 0. A non-zero value tells doGetDataSuccess to append the page to the
     * rows it already holds instead of replacing them.
     */
    private int granulesPriceIndex;
    private LinearLayout imageLayout;
    private RecyclerView mRecycler;
    private RecyclerView caseRecycler;
    private AppCompatCheckBox followUpCheckBox;
    //rec
    private EditablePictureAdapter imageAdapter;
    private LinearLayout prescriptionLayout;
    private AppCompatCheckBox followUpTeacherCheckBox;
    private TextView diagnosisServiceTax;
    private PrescriptionAdapter mAdapter;
    private TextView heightText;
    /**
     * Handling-fee kinds from the handleFee reply. submitPrescription reads startMake (the minimum
     * dose count) for the prescription's handle type from here. The list is also passed to the
     * medicine editor and to the specifications screen.
     */
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;
    private PermissionHelper permissionHelper;
    private RelativeLayout actionRowLayout;
    private EditText nameInput;
    private AudioRecorderButton mBtnSendMsg;
    private IWXAPI wxApi;
    private RelativeLayout patientLayout;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> kindsMoneyMap;
    private UserListResponse.DataBean.RowsBean selectedUser;
    private ImageView audioImage;

    /**
     * 每个比例对应的加价金额
     */
    private int[] percentSelectedFlags;
    private EditText priceInput;//诊金
    private boolean isEdit;
    private String doctorNo;
    private EditText followUpTeacherPriceInput;
    private LinearLayout adviceLayout;
    /**
     * Patient number. Empty or null means a new patient, and submitPrescription then requires a
     * phone number. It is set by a patient pick, by the phone lookup (except for "old" patients)
     * or by a loaded order.
     */
    private String memberNo;
    private String prescriptionNo;
    private EditText phoneInput;
    private LinearLayout tabooLayout;
    private TextView commitPrescription;//提交开方UI
    private boolean isFromDraft;
    private EditText chiefComplaintInput;
    private TextView saveText;
    private TextView price1Text;
    private EditText heightInput;
    private TextView price15Text;
    private TextView price2Text;
    private EditText weightInput;
    private int ageYears;
    private TextView price3Text;
    private EditText allergyInput;
    private String recordAudioPath;
    /**
     * Real picture paths followed by the "添加" (add) and "示例" (example) placeholders. Uploads
     * insert paths before the placeholders. At eight pictures "添加" is removed, so a full list has
     * nine entries. pictureList refers to this same list object.
     */
    private List<String> imagePaths;
    private EditText examinationInput;
    private View dividerView;
    private EditText diagnosisInput;
    private LinearLayout followUpLayout;
    /**
     * Text guidance input, the same view as teacherInput. The voice/text switch in onClick hides
     * it and clears it when voice is chosen.
     */
    private EditText adviceInput;
    private TextView feeHintText;
    private EditText dosageEdit;
    private RelativeLayout pharmacyLayout;
    private EditText remarkEdit;
    private ImageView moneyDetailImage;

    /*界面控件*/
    private EditText ageEdit;
    private TextView granulesPriceText;
    /**
     * This is the past-history input (pastSickInput), aliased in initView together with
     * ageMonthInputEd and etPastTreat. It holds no age.
     */
    private EditText ageMonthEdit;
    private View lineView;

    //当前选择的诊所快递费
    /**
     * 快递费
     */
    private int expressFee = 0;
    private EditText sexInput;
    private int selectedPosition = 0;

    /**
     * Service fee in whole yuan. calculatePrices derives it from the one-dose medicine cost, the
     * chosen percent and the dose count, rounding up twice. It is zero when there is no medicine
     * cost or the fee is switched off. Its text copy in payTypeCode becomes the treatment fee on
     * submit.
     */
    private int medicineSelectedIndex = 0;
    private ImageView recordImage;
    private int recordSeconds;
    private int processFee;
    private TextView feeText;
    private TextView discountText;
    private AnimationDrawable voiceAnimation;
    private TextView couponText;
    private TextView decoctMoney;
    /**
     * One popup object serves two lists: teacher names (type 1) and teacher-share percentages
     * (type 2). Each click handler replaces its data and listener before use. doGetDataSuccess
     * pushes newly loaded teacher pages into it while it is open.
     */
    private TeacherPopupWindow teacherPopup;
    private AppointmentDialog appointmentDialog;
    private TextView addPhotoText;
    //预约列表
    private List<ReservationResponse.DataBean> reservationList;
    private TextView heightUnitText;
    private TextView dosageUnitText;
    private float granulesRate;
    private TextView checkTipText;
    private AppCompatCheckBox granulesCheckBox;
    private boolean isAgeInMonths;//true为月龄
    /**
     * Its text, without "¥", is read back as the consultation fee in yuan by calculatePrices and
     * by the reservation cancel path. Writing a new fee here therefore changes the totals on the
     * next recalculation.
     */
    private TextView titleView;//诊金金额
    private TextView historicalVisitMore;
    private boolean isRecording;
    /**
     * Requested together by getCameraPermissions before the picture chooser opens.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The voice animation view that is playing now, or null. Tapping the same bubble while it
     * plays stops playback. Tapping the other bubble resets this one's background first.
     */
    private View currentFocusView = null;
    /**
     * Path of the guidance voice clip. It holds the local file right after recording, and the
     * upload callback replaces it with the server path. Empty means there is no voice guidance.
     * The play buttons prefix it with imageBaseUrl.
     */
    private String adviceVoicePath = "";
    private List<String> teacherNames = new ArrayList<>();
    /**
     * Starts as an empty bean, not null, so reading the teacher number, handle status or record
     * number never needs a null check before the order loads.
     */
    //当前提交订单
    private ClassicalOrderResponse.DataBean orderBean = new ClassicalOrderResponse.DataBean();
    /**
     * The single prescription edited here. It goes to the medicine editor and template screens,
     * and their results replace it. initData points it at the first prescription of an order taken
     * from the intent. updatePrices may set its over-sign flag to "2".
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();//单张选择处方

    //选中药品
    public List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();//选中的药
    /**
     * Selected medicines that the current pharmacy list lacks. submitPrescription rebuilds it
     * before each check, and a non-empty list sends the user to the medicine editor instead of
     * submitting.
     */
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    /**
     * Case details: complaint, diagnosis, pictures, history, examination and guidance.
     * submitPrescription and savePrescription fill it and attach it to orderBean.
     */
    ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    /**
     * Submits go to the create endpoint by default. initData switches this to the update endpoint
     * when an existing record is being edited or shared.
     */
    //提交订单地址
    private String recordCreateUrl = "https://app.clinic.example:8443/api/record/create";
    /**
     * Pictures returned by the picker. The upload chain walks it by medicineCount, one file per
     * upload callback.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Dietary taboo choices shown by the prescription adapter. Message 1 fills it once from the
     * preset list, and the clear action sets every entry back to unselected.
     */
    private List<TabooBean> tabooList = new ArrayList<>();
    /**
     * Service-fee percent steps, first built as "0%", "10%", … up to the doctor's maximum. When
     * there is a medicine cost, calculatePrices rewrites them as whole-yuan fees such as "¥8".
     * This list is passed to the fee settings screen.
     */
    private List<String> granulesPercentLabels = new ArrayList<>();
    /**
     * Partner pharmacies for granules, each with its number, name, delivery fee and free-delivery
     * threshold. Entries are appended when the MedicineListBean reply arrives.
     */
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> medicineDataList = new ArrayList<>();
    private int granulesIndex = 0;
    /**
     * Chosen service-fee percent as text with a trailing "%", such as "30%". calculatePrices and
     * submitPrescription parse the digits before "%". It is set from preferences, the doctor's
     * default, a loaded order or the fee settings result.
     */
    private String diagnosisServicePercent = "30%";
    /**
     * Set once a new record has been sent. onStart then closes the screen and opens the order list
     * when the user comes back from WeChat.
     */
    private boolean hasPayRequested = false;
    /**
     * Last vertical scroll offset of the form, written by the scroll listener. Message 17 compares
     * it with fixed thresholds to decide whether the suggestion popup opens above or below the
     * diagnosis field.
     */
    private int retryCount = 0;
    private int keyboardHeight = 0;
    private int screenHeight = 0;
    private int defaultCount = 0;
    /**
     * 服药的天数
     */
    private int dosageDays = 1;
    /**
     * Total of the medicine quantities that count toward granule handling. updatePrices recomputes
     * it from zero on every run.
     */
    private int granulesFeeTotal = 0;
    /**
     * The amount on the service-plus-fee line, in yuan. It is the service fee alone when the
     * consultation fee is already paid, otherwise service fee plus consultation fee.
     */
    float discountRate = 0;
    /**
     * Service fee in yuan as text, copied from medicineSelectedIndex, or "0.00" when there is no
     * medicine cost. submitPrescription parses it into the treatment fee in cents, and the fee
     * settings screen receives it truncated to an int.
     */
    private String payTypeCode = "0";

    /**
     * The prescriptions shown by the adapter. Only index 0 is used. submitPrescription puts this
     * list object on orderBean, so later edits to it change the order as well.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();//界面处方集合
    /**
     * One Intent is reused for most screen launches. setClass changes the target, but extras put
     * for earlier launches stay on it.
     */
    private Intent intent = new Intent();
    /**
     * JSON of a draft read from preferences. Non-empty means a draft was restored, and the patient
     * lookup then refreshes allergy and history from the server record.
     */
    private String orderId = "";
    /**
     * Whether the service-fee label and amount are visible or masked with "****". The eye icon in
     * onClick toggles it.
     */
    private boolean isPaymentReady = false;
    // 1：加载预设忌口数据；17：按诊断内容显示联想列表
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is queued once from initView. Message 17 is sent by the diagnosis watcher
            // each time the text changes to something non-empty, with the text as obj.
            switch (msg.what) {
                case 1:
                    // The preset taboo texts are parsed from a fixed JSON string in the same shape
                    // as a taboo reply, then turned into list items.
                    String singleAvoids = "{\"data\":[\"无\",\"忌辛辣\",\"忌油腻\",\"忌生冷\",\"忌烟酒\",\"忌茶\",\"忌发物\",\"忌荤腥\",\"忌酸涩\",\"忌刺激性食物\",\"忌光敏性食物\",\"忌难消化食物\",\"备孕忌服\",\"经期停服\",\"感冒停服\",\"忌与西药同服\",\"忌水果\",\"忌剧烈运动\",\"忌牛奶及奶制品\",\"忌房事\"],\"msg\":\"成功\",\"status\":1}";
                    MedicineAvoidsResponse response = JsonUtils.fromJson(singleAvoids, MedicineAvoidsResponse.class);
                    //将预设的忌口数据转换成TabooBean显示
                    int i = 0;
                    // Each text becomes an unselected TabooBean. The list is only appended to, so
                    // handling message 1 twice would list every taboo twice.
                    while (i < response.getData().size()) {
                        tabooList.add(new TabooBean(response.getData().get(i), false));
                        i++;
                    }
                    // mAdapter is assigned in initData. Message 1 is queued in initView before
                    // initData runs, but it is handled only after initView returns, so the adapter
                    // exists by the time this line runs.
                    mAdapter.notifyDataSetChanged();
                    // The granule pharmacy list is requested after the taboos are in place. Its
                    // MedicineListBean reply starts the chain that loads medicine prices and
                    // handling fees for the chosen pharmacy.
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token", StoragePaths.authToken);
                    httpParams.put("kind", "granules");
                    getDataFromServer("https://app.clinic.example:8443/api/medicinal/partners", httpParams, MedicineListBean.class, true, null);
                    break;
                // obj is the Editable the watcher passed, so the lookup key is the diagnosis text
                // at the moment the message is handled. Saved suggestions are loaded per key from
                // local storage.
                case 17:
                    //这里获取诊断名称；执行相关查询，显示列表框
                    String layoutId = msg.obj.toString();
                    // 加载保存列表
                    ArrayList<String> listData = StringStoreUtils.loadList(mContext,layoutId);
                    // Suggestions exist for this text. Otherwise the else branch closes any popup
                    // left open for earlier text.
                    if (listData != null && listData.size() > 0) {
                        if (loadingDialog == null) {
                            loadingDialog = new SelectMenuPopup(mContext, listData);
                        } else {
                            // A reused popup is closed before its items are replaced. One of the
                            // branches below shows it again at the new position.
                            loadingDialog.dismiss();
                            loadingDialog.setItems(listData);
                        }
                        // A pick writes the text into the diagnosis field, which fires the watcher
                        // and queues another message 17. hasPendingEdit is set right after the
                        // write and before that message runs, so the new message returns without
                        // reopening the popup.
                        loadingDialog.setOnMenuActionListener(new SelectMenuPopup.OnMenuActionListener() {
                            @Override
                            public void onItemSelected(String text) {
                                diagnosisInput.setText(text);
                                diagnosisInput.setSelection(text.length());
                                hasPendingEdit = true;
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                loadingDialog.dismiss();
                            }
                        });
                        // After a pick or a code-filled diagnosis, the listener has been refreshed
                        // but the popup stays closed. It reopens only after a key event, a scroll
                        // or dismissDropDown clears the flag.
                        if (hasPendingEdit) {
                            return;
                        }
                        // In the "wecar" mode the popup always opens below the field, 200 ms
                        // later. When the form is scrolled 500 px or more, it is first scrolled to
                        // offset 500.
                        if (OpenPrescriptionSecActivity.isShowLocal.equals("wecar")) {
                            if (retryCount >= 500) {
                                scrollView.scrollTo(0, 500);
                            }
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.showAsDropDown(diagnosisInput, 0, -30);
                                }
                            }, 200);
                        } else  if (prescriptionLayout.getVisibility()==View.VISIBLE) {
                            // With the history block visible, 810 px of scroll is the switch
                            // point: at or past it the popup drops below the field after 200 ms,
                            // and before it the popup opens above the field.
                            if (retryCount >= 810) {
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.showAsDropDown(diagnosisInput, 0, -30);
                                    }
                                }, 200);
                            } else {
                                loadingDialog.showAbove(loadingDialog, diagnosisInput);
                            }
                        }else{
                            // In the remaining case, 470 px of scroll is the switch point. From
                            // 1050 px the form is first scrolled back to 990 before the popup
                            // drops below the field.
                            if (retryCount >= 470) {
                                if (retryCount>=1050) {
                                    scrollView.scrollTo(0, 990);
                                }
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.showAsDropDown(diagnosisInput, 0, -30);
                                    }
                                }, 200);
                            } else {
                                loadingDialog.showAbove(loadingDialog, diagnosisInput);
                            }

                        }
                    } else {
                        // No saved suggestions for this text, so a popup opened for an earlier
                        // text is closed.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                    break;
            }
        }
    };

    private GetPatientInfResponse.DataBean patientInfo=new GetPatientInfResponse.DataBean();
    private int couponAmount = 0;
    private int discountAmount = 0;
    private boolean isSubmitting = false;

    /**
     * Refreshes price data and then the totals. It copies price, name, unit, kind and warning
     * fields from allMedicineList onto matching items (same id) of the first prescription and of
     * selectedMedicines. It then rebuilds the percent steps, recomputes defaultCount and
     * granulesFeeTotal, and calls calculatePrices. It runs after any change to medicines,
     * pharmacy, fee mode or payment state.
     */
    private void updatePrices() {
        try {
            // Only the first prescription is synced. Alias entries in allMedicineList share an id,
            // so an item matches each of them in turn: the price stays the same, and the name ends
            // as the last matching alias.
            if (prescriptionList.size() != 0 &&allMedicineList.size()!=0 && prescriptionList.get(0).getList() != null) {
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean itemBean : prescriptionList.get(0).getList()) {
                    for (GetAllMedicineResponse.DataBean dataBean : allMedicineList) {
                        if (itemBean.getId() == dataBean.getId()) {
                            itemBean.setPrice(dataBean.getPrice());
                            itemBean.setId(dataBean.getId());
                            if (!TextUtils.isEmpty(dataBean.getKind())) {
                                itemBean.setKind(dataBean.getKind());
                            }
                            if (!TextUtils.isEmpty(dataBean.getName())) {
                                itemBean.setMedicineName(dataBean.getName());
                            }
                            itemBean.setOverTip(dataBean.getOverTip());
                            if (!TextUtils.isEmpty(dataBean.getUnit())) {
                                itemBean.setUnit(dataBean.getUnit());
                            }
                            if (!TextUtils.isEmpty(dataBean.getIs_over_sign())) {
                                itemBean.setOverSign(dataBean.getIs_over_sign());
                            }
                            if (!TextUtils.isEmpty(dataBean.getReverseIds())) {
                                itemBean.setReverseIds(dataBean.getReverseIds());
                            }
                        }
                    }
                }
            }
            // The same sync for the selected-medicine beans that the medicine editor uses. Here
            // the over-sign text is stored as a float.
            if (selectedMedicines != null  && allMedicineList.size()>0&& allMedicineList.size()!=0) {
                for (GetAllMedicineResponse.DataBean itemBean : selectedMedicines) {
                    for (GetAllMedicineResponse.DataBean dataBean : allMedicineList) {
                        if (itemBean.getId() == dataBean.getId()) {
                            itemBean.setPrice(dataBean.getPrice());
                            itemBean.setId(dataBean.getId());
                            if (!TextUtils.isEmpty(dataBean.getKind())) {
                                itemBean.setKind(dataBean.getKind());
                            }
                            if (!TextUtils.isEmpty(dataBean.getName())) {
                                itemBean.setName(dataBean.getName());
                            }
                            itemBean.setOverTip(dataBean.getOverTip());
                            if (!TextUtils.isEmpty(dataBean.getUnit())) {
                                itemBean.setUnit(dataBean.getUnit());
                            }
                            if (!TextUtils.isEmpty(dataBean.getIs_over_sign())) {
                                itemBean.setOverSign(Float.valueOf(dataBean.getIs_over_sign()));
                            }
                            if (!TextUtils.isEmpty(dataBean.getReverseIds())) {
                                itemBean.setReverseIds(dataBean.getReverseIds());
                            }
                        }
                    }
                }
            }
            // Rebuilds the same 10-percent steps as initData, so a changed doctor maximum shows up
            // on the next update.
            granulesPercentLabels.clear();
            //为诊疗费选择列表赋值
            for (int i = 0; i <= MainActivity.doctorInfo.getGranulesPercent(); i += 10) {
                granulesPercentLabels.add(i + "%");
            }
            if (granulesPercentLabels != null && granulesPercentLabels.size() > 0) {
                for (int i = 0; i < granulesPercentLabels.size(); i++) {
                    // All fee slots are zeroed here, and calculatePrices fills them again when
                    // there is a medicine cost.
                    percentSelectedFlags[i] = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // defaultCount is the cost of one dose in cents, and granulesFeeTotal counts handling
        // units. Both restart from zero so repeated calls do not add up.
        defaultCount = 0;
        granulesFeeTotal = 0;
        if (selectedMedicines.size() != 0) {
            // Each selected medicine adds to both totals. An empty selection leaves both at zero,
            // and calculatePrices then shows all fees as zero.
            for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                // Each medicine's price (yuan) times quantity, in cents, is rounded up on its own before
                // summing. For example, two items at price 0.0035 with quantity 10 give 4 + 4 = 8, not 7.
                defaultCount += (int) Math.ceil(dataBean.getPrice() * 100 * dataBean.getMedicinalNum());
                //特定药材按固定系数累计，其余非“粒”单位的药材按用量累计
                if (dataBean.getId() == 238) {
                    // Four specific ids add their quantity times a fixed factor (20, 25, 15 and
                    // 15), units of "粒" add nothing, and every other medicine adds its quantity as
                    // is. For example, 3 of id 238 plus 10 of an ordinary medicine gives 60 + 10 =
                    // 70.
                    granulesFeeTotal += dataBean.getMedicinalNum() * 20;
                } else if (dataBean.getId() == 239) {
                    granulesFeeTotal += dataBean.getMedicinalNum() * 25;
                } else if (dataBean.getId() == 1857) {
                    granulesFeeTotal += dataBean.getMedicinalNum() * 15;
                } else if (dataBean.getId() == 2527) {
                    granulesFeeTotal += dataBean.getMedicinalNum() * 15;
                }  else if (!dataBean.getUnit().equals("粒")) {
                    granulesFeeTotal += dataBean.getMedicinalNum();
                }
                // One medicine flagged "2" marks both the edited prescription and the order's
                // first prescription as "2". checkPrescriptionTips skips warnings for
                // prescriptions carrying that mark.
                if ("2".equals(dataBean.getIs_over_sign())){
                    prescriptionBean.setIs_over_sign("2");
                    orderBean.getPrescriptions().get(0).setIs_over_sign("2");
                }
            }
        }
        // Totals are recomputed even when nothing above changed, so a new dose count or fee mode
        // shows up at once.
        calculatePrices();
    }

    /**
     * Closes the suggestion popup and clears hasPendingEdit, so the next change to the diagnosis
     * may open it again. The scroll listener calls it on every scroll.
     */
    private void dismissDropDown() {
        if (loadingDialog != null) {
            hasPendingEdit = false;
            loadingDialog.dismiss();
        }
    }
    private EditText pastSickInput;
    /**
     * Age value whose unit is given by isAgeInMonths. Both submit and save store it on the order
     * in months.
     */
    private EditText ageInput;
    /**
     * Label text "基础药费N%" for the service-fee percent. savePrescription recovers N by dropping the
     * four-character prefix and the final "%", and the eye icon shows the label.
     */
    private String patientId;
    /*传递参数*/
    private String sourceType;
    /**
     * Consultation fee in cents, taken from the doctor's reservation price or a loaded order.
     * submitPrescription stores it first and replaces it with the typed fee unless the fee was
     * already paid.
     */
    private float feeAmount;

    /**
     * True while the teacher-help option is on. submitPrescription then refuses to continue until
     * a teacher name is chosen.
     */
    private boolean isPrescriptionSaved;

    /**
     * Teacher's share as a whole percent. Picking a teacher sets 10, and the share popup can
     * change it to any listed value.
     */
    private int teacherPercent;
    /**
     * Set from the "isoff" result of the fee settings screen, where true means the service fee is
     * switched off. calculatePrices then keeps the amount in pendingRequest and charges nothing,
     * and submit sends a zero percent and a zero treatment fee.
     */
    private boolean isCustomPrescription;
    private float granulesPercentRatio;

    /**
     * Validates the form and fills orderBean and sickState. Each check stops at the first failure
     * with a toast, and fields already set stay on orderBean. When needCalculate is true, it
     * either opens AddMedicineActivity (request 11) for selected medicines missing from
     * allMedicineList or asks for confirmation. When it is false, it opens the preview.
     */
    private void submitPrescription(boolean needCalculate) {//处方提交前需要处理的数据 计算、验证等
        // A ticked follow-up box needs a day count, which is parsed as an int. The follow-up
        // watcher has already blanked a lone "0".
        if (followUpCheckBox.isChecked()) {
            if (TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
                ToastUtils2.showToast("请输入随访单发送时间");
                return;
            } else {
                if (!TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
                    int remark = Integer.parseInt(remarkEdit.getText().toString().trim());
                    orderBean.setReturnVisit(remark);
                }
            }
        } else {
            orderBean.setReturnVisit(0);
        }

        String mobile = phoneInput.getText().toString().trim();
        String sexString = sexInput.getText().toString().trim();
        String heightString;
        String weightString;
        String nameText = nameInput.getText().toString().trim();//姓名
        String ageString = ageInput.getText().toString().trim();
        String selectedNames = "";
        // In the "wechar" mode the phone is not checked, and name, sex and age are optional. Only
        // an explicit "未知" sex or a zero age is refused.
        if ("wechar".equals(sourceType)) {
            if (!nameText.isEmpty()) {
                orderBean.setMemberName(nameText);
            } else {
                orderBean.setMemberName("");
            }
            if (!sexString.isEmpty()) {
                if ("未知".equals(sexString)) {
                    ToastUtils2.showToast("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if (sexString.equals(Sex.FEMALE.getChName())) {
                    orderBean.setMemberSex(Sex.FEMALE);
                } else {
                    orderBean.setMemberSex(Sex.MALE);
                }
            }
            if (!ageString.isEmpty()) {
                // Only the exact texts "0" and "00" count as zero here.
                if ("0".equals(ageString) || "00".equals(ageString)) {
                    ToastUtils2.showToast("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                // Ages are stored in months: 3 in year mode becomes 36, and 3 in month mode stays
                // 3.
                if (isAgeInMonths) {
                    orderBean.setAgeMonth(Integer.parseInt(ageString));
                } else {
                    orderBean.setAgeMonth(Integer.parseInt(ageString) * 12);
                }// 月为单位
            } else {
                orderBean.setAgeMonth(0);
            }
        } else {
            // Any exception inside this block jumps to the catch below, which runs the patient
            // checks again with integer parsing for height and weight.
            try {
                orderBean.setMobileNo(mobile);
                // A known memberNo (an existing patient) skips the mandatory-phone check, while a
                // new patient must give one.
                if ("".equals(memberNo) || memberNo == null) {
                    if (mobile.isEmpty()) {
                        ToastUtils2.showToast("请输入看诊人手机");
                        scrollView.scrollTo(0, 0);
                        return;
                    } else {
                        // A number starting with 1 must have 11 digits, and any other number must
                        // have 8. For example, an 8-digit number starting with 2 passes and a
                        // 10-digit number starting with 1 fails.
                        if (mobile.startsWith("1")) {
                            if (mobile.length() != 11) {
                                ToastUtils2.showToast("请输入正确的手机号码");
                                scrollView.scrollTo(0, 0);
                                return;
                            }
                        } else if (!mobile.startsWith("1") && mobile.length() != 8) {
                            ToastUtils2.showToast("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    }
                }

                // The same format check applies to any typed number unless reopenFlag is set, even
                // for a known patient.
                if (!OpenPrescriptionSecActivity.reopenFlag) {
                    if (!mobile.isEmpty()) {
                        if (mobile.startsWith("1")) {
                            if (mobile.length() != 11) {
                                ToastUtils2.showToast("请输入正确的手机号码");
                                scrollView.scrollTo(0, 0);
                                return;
                            }
                        } else if (!mobile.startsWith("1") && mobile.length() != 8) {
                            ToastUtils2.showToast("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    }
                }

                // Name, sex and age are mandatory outside the "wechar" mode. Each failure shows a
                // toast and scrolls to the top.
                if (nameText.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    orderBean.setMemberName(nameText);
                }
                if (sexString.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if ("未知".equals(sexString)) {
                        ToastUtils2.showToast("请输入看诊人性别");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (sexString.equals(Sex.FEMALE.getChName())) {
                        orderBean.setMemberSex(Sex.FEMALE);
                    } else {
                        orderBean.setMemberSex(Sex.MALE);
                    }
                }
                if (ageString.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if ("0".equals(ageString) || "00".equals(ageString)) {
                        ToastUtils2.showToast("年龄不能为0");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (isAgeInMonths) {
                        orderBean.setAgeMonth(Integer.parseInt(ageString));
                    } else {
                        orderBean.setAgeMonth(Integer.parseInt(ageString) * 12);
                    }
                }// 月为单位

                // Height and weight are optional. An empty field is stored as "" instead of being
                // checked.
                heightString = heightInput.getText().toString().trim();
                weightString = weightInput.getText().toString().trim();
                // 以cm为单位

                if (heightString.isEmpty()) {
                    orderBean.setHeight("");
                } else {
                    // Height is in cm, may have decimals, and is accepted from 25 to 250
                    // inclusive; empty is stored as "".
                    if (Float.parseFloat(heightString) < 25) {
                        ToastUtils2.showToast("身高不能低于25cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Float.parseFloat(heightString) > 250) {
                        ToastUtils2.showToast("身高不能超过250cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderBean.setHeight(heightString);
                }


                if (weightString.isEmpty()) {
                    orderBean.setWeight("");
                } else {
                    // Weight is accepted from 2 to 300 kg inclusive. A parse failure here is only
                    // printed, and the text is stored anyway.
                    try {
                        if (Float.parseFloat(weightString.trim()) < 2) {
                            ToastUtils2.showToast("体重不能低于2kg");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                        if (Float.parseFloat(weightString.trim()) > 300) {
                            ToastUtils2.showToast("体重不能超过300kg");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    orderBean.setWeight(weightString);// 以kg为单位
                }

                // The "f" set here is replaced by "k" further down before anything is sent.
                orderBean.setIsClassics("f");
                orderBean.setMobileNo(mobile);
                // feeAmount is a provisional fee, and the typed fee replaces it below unless the
                // fee is marked paid.
                orderBean.setInquiryPrice(feeAmount);
            } catch (Exception e) {
                // Catch path: the phone is checked again whatever memberNo holds, then name, sex,
                // age, height and weight are checked as in the try block.
                if (mobile.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人手机");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if (mobile.startsWith("1")) {
                        if (mobile.length() != 11) {
                            ToastUtils2.showToast("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    } else if (!mobile.startsWith("1") && mobile.length() != 8) {
                        ToastUtils2.showToast("请输入正确的手机号码");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                }
                if (nameText.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    orderBean.setMemberName(nameText);
                }
                if (sexString.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if ("未知".equals(sexString)) {
                        ToastUtils2.showToast("请输入看诊人性别");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (sexString.equals(Sex.FEMALE.getChName())) {
                        orderBean.setMemberSex(Sex.FEMALE);
                    } else {
                        orderBean.setMemberSex(Sex.MALE);
                    }
                }
                if (ageString.isEmpty()) {
                    ToastUtils2.showToast("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if ("0".equals(ageString) || "00".equals(ageString)) {
                        ToastUtils2.showToast("年龄不能为0");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (isAgeInMonths) {
                        orderBean.setAgeMonth(Integer.parseInt(ageString));
                    } else {
                        orderBean.setAgeMonth(Integer.parseInt(ageString) * 12);
                    }
                }// 月为单位


                heightString = heightInput.getText().toString().trim();
                weightString = weightInput.getText().toString().trim();
                // 以cm为单位

                if (heightString.isEmpty()) {
                    orderBean.setHeight("");
                } else {
                    if (Integer.parseInt(heightString) < 25) {
                        ToastUtils2.showToast("身高不能低于25cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Integer.parseInt(heightString) > 250) {
                        ToastUtils2.showToast("身高不能超过250cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderBean.setHeight(heightString);
                }


                if (weightString.isEmpty()) {
                    orderBean.setWeight("");
                } else {
                    if (Integer.parseInt(weightString) < 2) {
                        ToastUtils2.showToast("体重不能低于2kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Integer.parseInt(weightString) > 300) {
                        ToastUtils2.showToast("体重不能超过300kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderBean.setWeight(weightString);// 以kg为单位
                }
            }


        }

        // The case texts follow. Any emoji in them stops the check with a toast and scrolls to the
        // case section at offset 1500.
        String allergicString = allergyInput.getText().toString().trim();// 过敏史
        String voteString = chiefComplaintInput.getText().toString().trim();// 主诉
        String bwriteString = diagnosisInput.getText().toString().trim();// 诊断
        String examinationString = examinationInput.getText().toString().trim();// 西医检查
        String pastSickString = pastSickInput.getText().toString().trim();
        String partnerNo = areaNo;//地区

        if (!TextUtils.isEmpty(allergicString)) {
            if (EmojiUtils.containsEmoji(allergicString)) {
                ToastUtils2.showToast("过敏历史内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            orderBean.setAllergic(allergicString);
        } else {
            orderBean.setAllergic("");
        }
        // With a teacher chosen, the chief complaint becomes mandatory. Without one it is optional
        // but still checked for emoji.
        if (!TextUtils.isEmpty(doctorText.getText().toString().trim())) {
            if (TextUtils.isEmpty(voteString)) {
                ToastUtils2.showToast("请完善主诉辨证");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setBewrite(voteString);
        } else {
            if (!TextUtils.isEmpty(voteString)) {
                if (EmojiUtils.containsEmoji(voteString)) {
                    ToastUtils2.showToast("病情内容不能包含表情符号");
                    scrollView.scrollTo(0, 1500);
                    return;
                }
                sickState.setBewrite(voteString);
            }
        }

        if (!TextUtils.isEmpty(bwriteString)) {
            if (EmojiUtils.containsEmoji(bwriteString)) {
                ToastUtils2.showToast("诊断内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setDiagnosis(bwriteString);
        }


        // A diagnosis with no CJK ideograph, including an empty one, opens the legal-requirement
        // dialog and stops the submit.
        if (!containsSpecialChar(bwriteString)) {
            showDiagnosisRequiredDialog();
            return;
        } else {
            sickState.setDiagnosis(bwriteString);
        }


        if (!TextUtils.isEmpty(pastSickString)) {
            if (EmojiUtils.containsEmoji(pastSickString)) {
                ToastUtils2.showToast("既往史不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setPastSick(pastSickString);
        } else {
            sickState.setPastSick("");
        }
        if (!TextUtils.isEmpty(examinationString)) {
            if (EmojiUtils.containsEmoji(examinationString)) {
                ToastUtils2.showToast("西医检查不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setExamination(examinationString);
        }
        orderBean.setSickState(sickState);

        // Real picture paths are joined with commas and the placeholders skipped. For example,
        // ["a.jpg", "b.jpg", "添加", "示例"] gives "a.jpg,b.jpg".
        StringBuffer imgStringBuffer = new StringBuffer();
        for (int i = 0; i < imagePaths.size(); i++) {
            if (!("添加".equals(imagePaths.get(i)) || "示例".equals(imagePaths.get(i)))) {
                imgStringBuffer
                        .append(imagePaths.get(i) + ",");
            }
        }
        String img = "";
        if (imgStringBuffer.length() - 1 < 0) {
        } else {
            img = imgStringBuffer.substring(0,
                    imgStringBuffer.length() - 1);
        }
        // A record sent to a teacher also needs at least one symptom picture.
        if (!TextUtils.isEmpty(doctorText.getText().toString().trim()) && TextUtils.isEmpty(img)) {
            ToastUtils2.showToast("请完善症状图片");
            return;
        }
        sickState.setDiagnosisImg(img);

        // Unless the fee is marked paid, the typed yuan value becomes cents, so "50" is stored as
        // 5000.0.
        if (!diagnosisText.getText().toString().trim().equals("已交诊金") && !TextUtils.isEmpty(priceInput.getText().toString().trim())) {
            orderBean.setInquiryPrice(Float.valueOf(priceInput.getText().toString().trim()) * 100);
        }
        // While the service fee is on, the percent comes from the chosen step. With it off, 0 is
        // sent. An empty patientId falls back to 30 in both cases.
        if (!isCustomPrescription) {
            if (!TextUtils.isEmpty(patientId)) {
                orderBean.setTreatmentPercent(Integer.parseInt(diagnosisServicePercent.substring(0, diagnosisServicePercent.indexOf("%"))));
            } else {
                orderBean.setTreatmentPercent(30);
            }
            // The cast applies to the parsed value before the multiplication, so "4" gives 4 * 100
            // = 400 cents and "4.9" also gives 400.
            orderBean.setTreatmentFee((int) Double.parseDouble(payTypeCode) * 100);
        } else {
            if (!TextUtils.isEmpty(patientId)) {
                orderBean.setTreatmentPercent(0);
            } else {
                orderBean.setTreatmentPercent(30);
            }
            orderBean.setTreatmentFee(0);
        }

        // Rebuilt on every call, so it only holds medicines missing from the current
        // allMedicineList.
        if (allMedicines.size() > 0) {
            allMedicines.clear();
        }

        // Selected medicines whose id is not in allMedicineList go to allMedicines and are
        // flagged with setSetColor(true); found ones are flagged false.
        Map<Integer, GetAllMedicineResponse.DataBean> dataBeanMap = new HashMap();
        // When allMedicineList is null, nothing after the sickState update runs and the method
        // ends with no message.
        if (allMedicineList != null) {
            for (int i = 0; i < allMedicineList.size(); i++) {
                dataBeanMap.put(allMedicineList.get(i).getId(), allMedicineList.get(i));
            }

            for (int i = 0; i < selectedMedicines.size(); i++) {
                if (dataBeanMap.get(selectedMedicines.get(i).getId()) == null) {
                    allMedicines.add(selectedMedicines.get(i));
                    selectedMedicines.get(i).setSetColor(true);
                } else {
                    selectedMedicines.get(i).setSetColor(false);
                }
            }

            // startMake is the minimum dose count for the prescription's handle type. It stays 0
            // when no kind matches or the kinds have not loaded.
            int startMake = 0;
            if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                for (int i = 0; i < prescriptionKinds.size(); i++) {
                    if (prescriptionKinds.get(i).getHandleType() != null && prescriptionKinds.get(i).getHandleType() == prescriptionBean.getHandleType()) {
                        startMake = prescriptionKinds.get(i).getStartMake();
                        break;
                    }
                }
            }
            // Prescription checks run in order: at least one medicine, a dose count, the minimum
            // dose count, then doses per day.
            if (prescriptionList != null && prescriptionList.size() > 0) {
                if (prescriptionList.get(0).getList() == null || prescriptionList.get(0).getList().size() == 0) {
                    if (!"wechar".equals(sourceType)) {
                        ToastUtils2.showToast("请输入药材");
                        scrollView.scrollTo(0, 3000);
                    } else {
                        ToastUtils2.showToast("请输入药材");
                        scrollView.scrollTo(0, 1200);
                    }
                    return;
                }
                if (prescriptionList.get(0).getTreatmentNum() == 0) {
                    ToastUtils2.showToast("请输入用法用量");
                    scrollView.scrollTo(0, 2700);
                    return;
                }
                // For example, with startMake 3, a count of 2 is refused with "免煎颗粒3剂起做".
                if (prescriptionList.get(0).getTreatmentNum() < startMake) {
                    ToastUtils2.showToast("免煎颗粒" + startMake + "剂起做");
                    scrollView.scrollTo(0, 2700);
                    return;
                }
                if (prescriptionList.get(0).getTreatmentPer() == 0) {
                    ToastUtils2.showToast("请输入服药次数");
                    scrollView.scrollTo(0, 2700);
                    return;
                }
            }

            // With the teacher option on but no teacher picked, the submit stops here.
            if (isPrescriptionSaved && TextUtils.isEmpty(doctorText.getText().toString().trim())) {
                ToastUtils2.showToast("请选择老师");
                return;
            }

            // Typed guidance wins over guidance already shown on the order, and both empty store
            // "". The voice path is stored separately below.
            if (!TextUtils.isEmpty(adviceInput.getText().toString().trim())) {
                sickState.setAdvice(adviceInput.getText().toString().trim());
            } else {
                if (!TextUtils.isEmpty(adviceTextView.getText().toString().trim())) {
                    sickState.setAdvice(adviceTextView.getText().toString().trim());
                } else {
                    sickState.setAdvice("");
                }
            }
            if (!TextUtils.isEmpty(adviceVoicePath)) {
                sickState.setAdviceVoice(adviceVoicePath);
            } else {
                sickState.setAdviceVoice("");
            }

            // Teacher number and share go on the order only when a teacher number was picked.
            // Otherwise both are cleared.
            if (!TextUtils.isEmpty(teacherNo)) {
                orderBean.setTeacherPercent(teacherPercent);
                orderBean.setTeacherNo(teacherNo);
            } else {
                orderBean.setTeacherPercent(0);
                orderBean.setTeacherNo("");
            }
            orderBean.setIsClassics("k");
            orderBean.setPartnerNo(partnerNo);
            // Dose is reset to 0 on every submit before the list goes on the order.
            prescriptionList.get(0).setDose(0);
            // The list object itself is stored, so the order and the screen share the same
            // prescriptions from here on.
            orderBean.setPrescriptions(prescriptionList);
            orderBean.setDecoctMedicine("y");
			/* 添加个药 */
            if (needCalculate) {
                // A non-empty allMedicines means some selected medicines are missing from
                // allMedicineList. In that case the user goes to AddMedicineActivity instead of
                // submitting.
                if (allMedicines.size() > 0) {
                    for (int i = 0; i < allMedicines.size(); i++) {
                        selectedNames = selectedNames.concat(allMedicines.get(i).getName().concat("\n"));
                    }
                    // The whole selected list is passed, with missing items carrying
                    // setSetColor(true). If allMedicineList is empty, no medicine can be matched,
                    // so only a toast is shown.
                    if (allMedicineList.size() > 0) {
                        KeyboardUtils.hideCurrentKeyboard(this);
                        intent.setClass(mContext, AddMedicineActivity.class);
                        intent.putExtra("medicineList", (Serializable) selectedMedicines);
                        intent.putExtra("prescriptionRequest", prescriptionBean);
                        intent.putExtra("particlesType", "颗粒剂");
                        intent.putExtra("areaNo", areaNo);
                        intent.putExtra("memberNo", memberNo);
                        if (prescriptionKinds != null) {
                            intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                        }
                        intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());

                        startActivityForResult(intent, 11);
                    } else {
                        ToastUtils2.showToast("该厂房暂未药材，请切换厂房");
                    }
                } else {
                    // Every medicine is available, so the user confirms first.
                    // checkPrescriptionTips then either shows warnings or sends the order.
                    DialogUtils.showAlertDialog(mContext, "确认提交处方吗？", "确认", "取消", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                            checkPrescriptionTips();
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }

            } else {
                // Preview mode shows orderBean as built above on the preview screen and sends
                // nothing.
                intent.setClass(this, ClassicalPrescriptionPreviewActivity.class);
                intent.putExtra("dataBean", orderBean);
                intent.putExtra("isShowLocal", sourceType);// 根据不同来源，显示不同预览内容
                intent.putExtra("isClass", "k");
                startActivity(intent);
            }
        }
    }
    private TextView submitText;
    private TextView ageType;
    private TextView audioDurationText;
    private ImageView sickStateArrowIcon;
    private LinearLayout allergyRowLayout;
    /**
     * Service fee in whole yuan that would apply while the fee is switched off. It is passed to
     * the fee settings screen so the doctor sees what turning the fee on would add.
     */
    private int pendingRequest = 0;
    /**
     * A pixel width set in initData: 12% of the screen width, the voice bubble width for a
     * zero-length clip.
     */
    private int selectedGranulesPercent;
    /**
     * A pixel width set in initData: 28% of the screen width, the voice bubble width reached at 15
     * seconds.
     */
    private int maxGranulesPercent;
    /**
     * Consultation fee in cents, parsed from the fee input by its watcher.
     */
    private float fee;
    /**
     * Row index of the last dose click from the prescription adapter.
     */
    private int retryCount2;
    private PrescriptionAdapter prescriptionAdapter;
    /**
     * Last phone number looked up. The phone watcher skips a number equal to it, so setting the
     * same text from code does not start a second lookup. For "old" patients it is also the
     * preference key of the draft.
     */
    private String cacheKey;
    private EditText diagnosisServiceInput;
    private AudioRecorderButton audioRecorderButton;
    private String fromTag;

    /**
     * Returns true when microphone access is already granted. Otherwise it starts the request and
     * returns false. The callbacks are empty, so the switch to voice happens only on a later tap.
     */
    private boolean checkRecordPermission() {
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用麦克风功能能：";
            StoragePaths.cachedName = "为了您能够发送语音消息、导师帮诊的指导意见以及记录语音到医案记录中";
            permissionHelper = new PermissionHelper(mContext);
        }

        // The helper decides whether a request is needed for the audio permission.
        boolean first = permissionHelper.shouldRequestPermission(mContext, "android.permission.RECORD_AUDIO");
        if (first) {
            PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
                @Override
                public void doAfterGrand(String... permission) {
                }

                @Override
                public void doAfterDenied(String... permission) {
                }
            };
            permissionHelper.requestPermission("获取麦克风权限", callback, "android.permission.RECORD_AUDIO");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requests one page of 20 common teachers starting at granulesPriceIndex. doGetDataSuccess
     * merges the reply into teacherResponse and teacherList.
     */
    private void requestTeacherList() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", "teacher");
        params.put("limit", 20);
        params.put("start", granulesPriceIndex);
        params.put("status", "common");
        getDataFromServer("https://app.example:8443/api/doctor/teacher/list", params, TeacherBeanResponse.class, false, null);
    }

    /**
     * Resets name and sex and makes them editable, then looks the patient up by phone. The
     * GetPatientInfResponse branch of doGetDataSuccess fills the fields back. ageEdit is the same
     * name view, so the "old" check only skips a second clear of it. The lookup is skipped while
     * an existing record is being edited ("particlesupdate").
     */
    private void loadMemberByMobile(final String phone) {
        nameInput.setText("");
        nameInput.setFocusable(true);
        nameInput.setFocusableInTouchMode(true);
        if (!"old".equals(sourceType)) {
            ageEdit.setText("");
            ageEdit.setFocusable(true);
            ageEdit.setFocusableInTouchMode(true);
        }
        sexInput.setText("");
        sexInput.setEnabled(true);
        // The channel type is only defaulted, so an "inquiry" channel set by a reservation is
        // kept.
        if (TextUtils.isEmpty(orderBean.getChannelType())) {
            orderBean.setChannelType("saoyisao");
        }
        if (TextUtils.isEmpty(getIntent().getStringExtra("particlesupdate"))) {
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("mobileNo", phone);
            getDataFromServer("https://app.example:8443/api/doctor/findMemByMobile", params, GetPatientInfResponse.class, true, null);
        }
    }

    /**
     * Wires clicks, text watchers, and the picture, prescription, recorder and scroll callbacks.
     * It must run after initData, which creates imageAdapter and prescriptionAdapter.
     */
    private void bindListeners() {
        followUpTeacherCheckBox.setOnClickListener(this);
        sickStateArrowIcon.setOnClickListener(this);
        audioImage.setOnClickListener(this);
        addPhotoText.setOnClickListener(this);
        followUpTeacherEarnings.setOnClickListener(this);
        doctorText.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
        moneyDetailImage.setOnClickListener(this);
        addMedicineImage.setOnClickListener(this);
        addMedicineText.setOnClickListener(this);
        ageType.setOnClickListener(this);
        sexInput.setOnClickListener(this);
        medicineLayout.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        dosageEdit.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        patientLayout.setOnClickListener(this);
        historicalVisitMore.setOnClickListener(this);
        commitPrescription.setOnClickListener(this);
        saveText.setOnClickListener(this);
        diagnosisServiceInput.setOnClickListener(this);
        followUpCheckBox.setOnClickListener(this);
        allergyRowLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // A complete phone number starts a patient lookup as soon as it is typed.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString().trim();
                // The same number as last time does nothing, which stops a lookup loop when code
                // sets the text.
                if (phone.equals(cacheKey)) {
                    return;
                }
                // 11-digit numbers must start with 1, 8-digit numbers must not
                if (phone.length() == 11) {
                    if (phone.startsWith("1")) {
                        // Clearing "seeting_the_man" is one of the conditions under which the
                        // lookup reply copies height, weight, history and age into the form.
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        loadMemberByMobile(phone);
                        cacheKey = phone;
                        imageLayout.setVisibility(View.VISIBLE);
                    }
                } else if (phone.length() == 8 && !phone.startsWith("1")) {
                    PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                    cacheKey = phone;
                    loadMemberByMobile(phone);
                    imageLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Fee input watcher. It clamps and normalizes the text, refreshes the fee label, stores
        // the fee in cents and recomputes totals.
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A teacher viewing a student's record cannot change the fee.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) {
                    return;
                }
                String priceStr = s.toString();
                float price = MedicineUtils.parseFloatOrDefault(priceStr, 0.0f);
                // setText re-enters this watcher with "2000", which then takes the normal path.
                // The outer call returns here.
                if (price > 2000) {
                    priceInput.setText("2000");
                    ToastUtils2.showToast("诊金不得超过2000");
                    priceInput.setSelection(priceInput.getText().toString().length());
                    return;
                }
                // A zero fee resets the fee label and total at once. The code below still runs and
                // recalculates.
                if (price == 0.0f) {
                    fee = 0;
                    medicineFeeText.setText("¥" + MedicineUtils.formatCentsToYuan(granulesIndex));
                    titleView.setText("¥" + "0");
                    confirmText.setText("¥" + MedicineUtils.formatFloatCents(fee + granulesIndex));
                }
                // A leading "." becomes "0." and a "0.00" prefix becomes "0.0". Each setText
                // re-enters the watcher with the new text.
                if (priceStr.startsWith(".")) {
                    priceInput.setText("0.");
                    priceInput.setSelection(2);
                } else if (priceStr.startsWith("0.00")) {
                    priceInput.setText("0.0");
                    priceInput.setSelection(3);
                } else if (priceStr.contains(".") && priceStr.length() - priceStr.indexOf(".") - 1 > 2) {
                    // Keep at most two decimal places
                    String truncated = priceStr.substring(0, priceStr.indexOf(".") + 3);
                    priceInput.setText(truncated);
                    priceInput.setSelection(truncated.length());
                } else {
                    if (!TextUtils.isEmpty(priceStr)) {
                        titleView.setText("¥" + MedicineUtils.formatTwoDecimals(Float.parseFloat(priceStr)));
                    } else {
                        titleView.setText("¥" + "0");
                    }
                }

                try {
                    // Fee in cents as a float: "12.5" gives 1250.0, and text that does not parse
                    // gives 0.
                    fee = 100f * Float.parseFloat(priceStr);
                } catch (Exception e) {
                    fee = 0;
                }
                calculatePrices();
            }
        });

        // Picture grid callbacks. Taps on "添加" add pictures, taps on "示例" show the example, and
        // taps on a real picture open the viewer.
        imageAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                // The "添加" slot opens the chooser after permissions, unless the doctor needs
                // certification, is the teacher on this record, or already has eight pictures (ten
                // entries counting both placeholders).
                if ("添加".equals(imagePaths.get(position))) {
                    KeyboardUtils.hideCurrentKeyboard(ParticlesActivity.this);
                    if (AuthUtils.needsCertification(MainActivity.doctorInfo, ParticlesActivity.this)) {
                        return;
                    }
                    if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) {
                        return;
                    }
                    if (imagePaths.size() == 10) {
                        ToastUtils2.showToast("最多支持八张图片");
                        return;
                    }
                    getCameraPermissions();
                } else if ("示例".equals(imagePaths.get(position))) {
                    intent.setClass(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                } else {
                    // The viewer gets the real paths only. position is the adapter index, which
                    // matches because the placeholders sit after the pictures.
                    List<String> images = new ArrayList<>();
                    images.addAll(imagePaths);
                    images.remove("添加");
                    images.remove("示例");
                    intent.setClass(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", (ArrayList<String>) images);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {
                // A teacher viewing the record cannot remove pictures.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) {
                    return;
                }
                // After a removal, a list that had no "添加" (it was full) gets it back just before
                // "示例". For example, 8 pictures + "示例" minus one gives 7 pictures, "添加", "示例" and
                // the count "(7/8)".
                imagePaths.remove(position);
                boolean hasAdd = false;
                for (String s : imagePaths) {
                    if (s.equals("添加")) {
                        hasAdd = true;
                    }
                }
                if (!hasAdd) {
                    cancelText.setText("(" + (imagePaths.size() - 1) + "/8)");
                    imagePaths.add(imagePaths.size() - 1, "添加");
                } else {
                    cancelText.setText("(" + (imagePaths.size() - 2) + "/8)");
                }
                imageAdapter.notifyDataSetChanged();
            }
        });

        // Prescription row callbacks. They open the medicine editor or templates, pick a dose, and
        // keep the dose count and follow-up days in step.
        prescriptionAdapter.setListener(new PrescriptionAdapter.PrescriptionListener() {
            @Override
            public void onAdviceChanged(int position, String content) {
                prescriptionList.get(position).setTreatment(content);
            }

            @Override
            public void onEditMedicineList() {
                // The medicine editor needs the pharmacy's medicine list. When it is empty, the
                // user is asked to switch pharmacy.
                if (allMedicineList.size() <= 0) {
                    ToastUtils2.showToast("该厂房暂未药材，请切换厂房");
                    return;
                }
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) {
                    intent.putExtra("teacher", "teacher");
                }
                KeyboardUtils.hideCurrentKeyboard(ParticlesActivity.this);
                intent.setClass(mContext, AddMedicineActivity.class);
                intent.putExtra("medicineList", (Serializable) selectedMedicines);
                intent.putExtra("prescriptionRequest", prescriptionBean);
                intent.putExtra("particlesType", "颗粒剂");
                intent.putExtra("areaNo", areaNo);
                intent.putExtra("memberNo", memberNo);
                if (prescriptionKinds != null) {
                    intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                }
                intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
                startActivityForResult(intent, 11);
            }

            @Override
            public void onDoseClick(int position) {
                // The clicked row is kept in retryCount2. showDoseDialog itself always writes the
                // first prescription.
                retryCount2 = position;
                showDoseDialog();
            }

            @Override
            public void onTreatmentChanged(int position, int dose) {
                // A dose count of 0 unticks follow-up. Any other count is copied into the
                // follow-up days field, whose watcher ticks the box, and it becomes dosageDays for
                // pricing.
                if (dose == 0) {
                    followUpCheckBox.setChecked(false);
                    dosageDays = dose;
                } else {
                    try {
                        remarkEdit.setText(String.valueOf(dose));
                        dosageDays = dose;
                    } catch (Exception ignored) {
                    }
                    calculatePrices();
                }
            }

            @Override
            public void onTemplateClick() {
                // Opens the template screen (request 10000), whose result replaces the first
                // prescription. Teachers on the record and pharmacies without medicines are
                // refused.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) {
                    return;
                }
                if (allMedicineList.size() <= 0) {
                    ToastUtils2.showToast("该厂房暂未药材，请切换厂房");
                    return;
                }
                intent.setClass(mContext, PrescriptionTemplateActivity.class);
                intent.putExtra("medicineList", (Serializable) selectedMedicines);
                intent.putExtra("prescriptionRequest", prescriptionBean);
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("handlerType", MedicinalType.liquid.getChName());
                intent.putExtra("type", "颗粒剂");
                intent.putExtra("areaNo", areaNo);
                startActivityForResult(intent, 10000);
            }

            // The remaining adapter callbacks do nothing on this screen.
            @Override
            public void onSugarPercentChanged(int position, int percent) {
            }

            @Override
            public void onDoctorRemarkChanged(int position, String remark) {
            }

            @Override
            public void onAmountClick(int position, MedicinalType type, String amount) {
            }

            @Override
            public void onDoseChanged(int position, MedicinalType type, int dose) {
            }
        });

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "0" is cleared, which re-enters the watcher with "" and unticks
                // follow-up.
                if ("0".equals(s.toString())) {
                    remarkEdit.setText("");
                    return;
                }
                if (!s.toString().equals("")) {
                    followUpCheckBox.setChecked(true);
                } else {
                    followUpCheckBox.setChecked(false);
                }
            }
        });

        diagnosisInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty change queues message 17 for suggestions, and an empty field
                // closes the popup directly.
                if (!TextUtils.isEmpty(s.toString())) {
                    Message msg = new Message();
                    msg.what = 17;
                    msg.obj = s;
                    uiHandler.sendMessage(msg);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });

        diagnosisInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key event on the diagnosis field lets the suggestion popup appear again.
                // Returning false lets the key through to the field.
                hasPendingEdit = false;
                return false;
            }
        });

        // Each scroll records the offset that message 17 uses and closes the popup so it does not
        // stay at a stale position.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                retryCount = scrollY;
                dismissDropDown();
            }
        });

        // A finished recording shows the voice bubble sized by clip length and starts its upload.
        audioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishListener() {
            @Override
            public void onRecordFinished(float audioTime, String filePath) {
                try {
                    // setTextType(1) puts the button in its has-recording state. onClick makes the
                    // same call when a clip already exists.
                    audioRecorderButton.setTextType(1);
                    adviceVoicePath = filePath;
                    // Width example on a 1080 px screen: 129 + (302 − 129) / 15 × 10 s ≈ 244 px
                    // for a ten-second clip. The formula has no upper bound, so longer clips keep
                    // growing past the 28% width.
                    audioLayout.setVisibility(View.VISIBLE);
                    // Voice bubble width grows with the recording length
                    audioImage.getLayoutParams().width = (int) (selectedGranulesPercent + (((maxGranulesPercent - selectedGranulesPercent) / 15f) * ((int) audioTime)));
                    audioDurationText.setText(Math.round(audioTime) + "\"");
                    // A non-empty remarkEdit2 tells onUploadPicSuccess that the next result is
                    // this clip and not a picture.
                    remarkEdit2 = filePath;
                    // adviceVoicePath holds the local path until the upload reply replaces it with
                    // the server path.
                    uploadFile("https://app.example:8443/api/file/upload", new File(adviceVoicePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        audioRecorderButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the finger is down, the scroll view may not intercept, so a drag on the
                // record button does not scroll the form. Releasing hands scrolling back.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * True when the consultation fee was paid through a reservation. The fee input is then locked
     * and struck through, and calculatePrices leaves the fee out of the total.
     */
    private boolean isInquiryPaid;//是否是已交过诊金
    private LinearLayout decoctLayout;
    //自定义的预约弹窗
    private AppointmentDialog pickerDialog;
    private int editPosition = 0;
    private int uploadCount = 0;
    private int pageIndex = 1;
    private int requestType = 0;

    /**
     * Builds warnings for each prescription, then either shows them or sends orderBean to
     * recordCreateUrl. Conflicting pairs and over-quantity items are type "1" and need the
     * tick-box dialog. Over-tip items alone are type "2" and get a list dialog. Without warnings
     * the order is sent directly.
     */
    private void checkPrescriptionTips() {
        //用药品数据同步每味药的超量值
        for (int i = 0; i < orderBean.getPrescriptions().size(); i++) {
            // Each item's over-quantity limit is refreshed by id from allMedicineList, so the
            // check below uses the pharmacy's current value.
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = orderBean.getPrescriptions().get(i);
            for (int j = 0; j < allMedicineList.size(); j++) {
                for (int k = 0; k < prescriptionsBean.getList().size(); k++) {
                    if (prescriptionsBean.getList().get(k).getId() == allMedicineList.get(j).getId()) {
                        prescriptionsBean.getList().get(k).setOverQuatity(allMedicineList.get(j).getOverquatity());
                    }
                }
            }

        }
        //判断是否需要弹窗
        List<AutographResponse.DataBean> autographList = new ArrayList<>();
        // Only prescriptions not yet marked "2" produce a warning entry.
        if (allMedicineList != null) {
            for (int i = 0; i < orderBean.getPrescriptions().size(); i++) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = orderBean.getPrescriptions().get(i);
                //是否超量
                String overQuantityTip = "";
                //是否超煎服
                String overMedicineTip = "";
                //是否有犯冲的
                String tipContent = "";
                //提醒类型
                String isShowType = "";
                // A prescription marked "2" was confirmed earlier through the warning dialog or
                // carries a flagged medicine, and gets no entry.
                if (!"2".equals(prescriptionsBean.getIs_over_sign())) {
                    AutographResponse.DataBean autographTip = new AutographResponse.DataBean();
                    autographTip.setTit("处方" + (i + 1));
                    //查询每个处方是否有超量或犯冲
                    for (int j = 0; j < prescriptionsBean.getList().size(); j++) {
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBeanI = prescriptionsBean.getList().get(j);
                        //犯冲的提醒
                        if (!TextUtils.isEmpty(listBeanI.getReverseIds())) {
                            // Each pair is tested once, from the earlier item's list only. The
                            // list needs commas on both sides of each id: with ids 12 and 34, item
                            // 12's list ",34,56," finds the conflict, while the later item 34
                            // never searches for ",12,".
                            for (int k = j + 1; k < prescriptionsBean.getList().size(); k++) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBeanJ = prescriptionsBean.getList().get(k);
                                String matchText = ",".concat(String.valueOf(listBeanJ.getId())).concat(",");
                                if (listBeanI.getReverseIds().contains(matchText)) {
                                    //在犯冲列表
                                    tipContent = tipContent.concat(listBeanI.getMedicineName().concat("和").concat(listBeanJ.getMedicineName()).concat("、"));
                                    isShowType = "1";
                                }
                            }
                        }
                        //超量的提醒
                        if (listBeanI.getOverQuatity() > 0 && listBeanI.getMedicineNum() >= listBeanI.getOverQuatity()) {
                            // Over-quantity counts from the limit itself: with a limit of 30, a
                            // quantity of 30 warns. An over-tip warning needs strictly more than
                            // its mark.
                            overQuantityTip = overQuantityTip.concat(listBeanI.getMedicineName().concat("     ").concat(String.valueOf(listBeanI.getMedicineNum())).concat(listBeanI.getUnit()).concat("、"));
                            isShowType = "1";
                        }
                        //超煎服的提醒
                        if ((MedicinalType.liquid.getChName().equals(prescriptionsBean.getHandleType().getChName())
                                || MedicinalType.granules.getChName().equals(prescriptionsBean.getHandleType().getChName()))
                                && listBeanI.getOverTip() > 0 && listBeanI.getMedicineNum() > listBeanI.getOverTip()) {
                            // Over-tip items are listed with name, quantity and unit, and each
                            // entry ends with "、".
                            overMedicineTip = overMedicineTip.concat(listBeanI.getMedicineName().concat("     ").concat(String.valueOf(listBeanI.getMedicineNum())).concat(listBeanI.getUnit()).concat("、"));
                            //类型1优先，不覆盖
                            if (!"1".equals(isShowType)) {
                                isShowType = "2";
                            }
                        }
                    }
                    // The entry is added even when isShowType is empty, but only typed entries
                    // reach the dialog list below.
                    autographTip.setIsShowType(isShowType);
                    autographTip.setOverQuantityTip(overQuantityTip);
                    autographTip.setOverMedicineTip(overMedicineTip);
                    autographTip.setTipContent(tipContent);
                    autographList.add(autographTip);
                }

            }
        }

        //需要提醒的处方集合
        List<AutographResponse.DataBean> autographDialogList = new ArrayList<>();
        //是否有超煎服的
        boolean hasOverQuantity = false;
        //是否有犯冲或超量的
        boolean hasReverseDrug = false;
        // Both types go into one dialog list. The flags decide which dialog shows it.
        for (AutographResponse.DataBean data : autographList) {
            if ("1".equals(data.getIsShowType())) {
                autographDialogList.add(data);
                hasReverseDrug = true;//有犯冲或超量的
            }
            if ("2".equals(data.getIsShowType())) {
                autographDialogList.add(data);
                hasOverQuantity = true;//有超煎服的
            }
        }

        // A type "1" entry anywhere takes precedence, and the tick-box dialog then lists the type
        // "2" entries too.
        if (hasReverseDrug) {
            //显示犯冲列表
            showProtocolDialog(autographDialogList);
        } else if (hasOverQuantity) {
            // In this list dialog the cancel callback sends the order and the confirm callback
            // only closes the dialog.
            DialogUtils.showAutographListDialog(mContext, autographDialogList, new DialogUtils.AlertListener() {

                @Override
                public void onConfirm(androidx.appcompat.app.AlertDialog dialogInterface) {
                    dialogInterface.dismiss();
                }

                @Override
                public void onCancel(androidx.appcompat.app.AlertDialog dialogInterface) {
                    getDataFromServer(recordCreateUrl, orderBean, BaseStringResponse.class, true, commitPrescription);
                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            // No warnings: the order goes straight to the create or update endpoint with the
            // submit button passed along.
            getDataFromServer(recordCreateUrl, orderBean, BaseStringResponse.class, true, commitPrescription);
        }
    }

    /**
     * 显示已预约弹窗
     */
    private void showReservationDialog() {
        // Builds the reservation picker over reservationList. doGetDataSuccess shows it through
        // appointDialog2.
        pickerDialog = new AppointmentDialog(this, R.style.transparentFrameWindowStyle, reservationList, new AppointmentDialog.AppointmentListener() {
            @Override
            public void onItemSelected(int position) {
                pickerDialog.dismiss();
                //选中的记录
                ReservationResponse.DataBean selectedData = reservationList.get(position);
                // A chosen reservation marks the fee as paid, locks the input, strikes the fee
                // through, and ties the order to that inquiry with channel "inquiry".
                if (selectedData != null) {
                    //已交诊金
                    isInquiryPaid = true;
                    priceInput.setFocusable(false);
                    priceInput.setFocusableInTouchMode(false);
                    // The reservation price is in cents and is shown in yuan.
                    priceInput.setText(MedicineUtils.formatCentsToYuan(selectedData.inquiryPrice));
                    //显示已交诊金文字
                    diagnosisMoneyTitle.setText("已交诊金");
                    //删除线
                    titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    titleView.setTextColor(getResources().getColor(R.color.black9));
                    diagnosisText.setText("已交诊金");
                    orderBean.setInquiryPrice(selectedData.inquiryPrice);
                    orderBean.setInquiryNo(selectedData.inquiryNo);
                    orderBean.setChannelType("inquiry");
                }
            }

            @Override
            public void onCancel() {
                // Cancel returns to an unpaid fee. The fee is read back from the label, so
                // "¥50.00" becomes 5000.0 cents, and the channel goes back to "saoyisao".
                isAutoRefresh = false;
                isInquiryPaid = false;
                orderBean.setInquiryPrice(Float.valueOf(titleView.getText().toString().replaceAll("¥", "")) * 100);
                orderBean.setInquiryNo("");
                orderBean.setChannelType("saoyisao");
                titleView.getPaint().setFlags(0);
                titleView.setTextColor(getResources().getColor(R.color.payMoneyColor));
                diagnosisMoneyTitle.setText("补充诊金");
                updatePrices();
            }
        });
        // Other methods show the same dialog as appointDialog2.
        appointDialog2 = pickerDialog;
    }

    /**
     * 判断字符串中是否有满足 isChineseChar 的字符
     */
    private boolean containsSpecialChar(String target) {
        // Both null and "" give false, and submitPrescription treats that as a missing diagnosis.
        if (target == null) {
            return false;
        }
        char[] charArr = target.toCharArray();
        // Returns true at the first character in the CJK range, so one ideograph anywhere is
        // enough.
        for (char c : charArr) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 绑定订单数据
     */
    private void bindOrderData(ClassicalOrderResponse.DataBean bean) {
        // A patient marked old keeps the phone number fixed.
        if (bean.isOld()) {
            phoneInput.setEnabled(false);
        }
        // An "inquiry" channel means the fee was paid in advance. The fee is shown but locked and
        // struck through, and calculatePrices leaves it out of the total.
        if ("inquiry".equals(bean.getChannelType())) {
            isInquiryPaid = true;
            priceInput.setText(MedicineUtils.formatFloatCents(bean.getInquiryPrice()));
            priceInput.setFocusable(false);
            priceInput.setFocusableInTouchMode(false);
            orderBean.setInquiryNo(bean.getInquiryNo());
            orderBean.setInquiryPrice(bean.getInquiryPrice());
            orderBean.setChannelType("inquiry");
            //显示已交诊金文字
            diagnosisMoneyTitle.setText("已交诊金");
            //删除线
            titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            titleView.setTextColor(getResources().getColor(R.color.black9));
            diagnosisText.setText("已交诊金");
        } else {
            isInquiryPaid = false;
            orderBean.setInquiryNo("");
            titleView.getPaint().setFlags(0);
            titleView.setTextColor(getResources().getColor(R.color.payMoneyColor));
            diagnosisMoneyTitle.setText("补充诊金");
            diagnosisText.setText("补充诊金");
        }

        // Rebuilds selectedMedicines from the first prescription's items. Every caller here passes
        // orderBean, so reading orderBean is the same as reading bean. Items are appended to what
        // the list already holds.
        if (orderBean.getPrescriptions() != null && orderBean.getPrescriptions().size() > 0) {
            if (orderBean.getPrescriptions().get(0).getList() != null) {
                for (int i = 0; i < orderBean.getPrescriptions().get(0).getList().size(); i++) {
                    GetAllMedicineResponse.DataBean data = new GetAllMedicineResponse.DataBean();
                    data.setId(orderBean.getPrescriptions().get(0).getList().get(i).getId());
                    data.setHandle(orderBean.getPrescriptions().get(0).getList().get(i).getHandle());
                    data.setOverquatity(orderBean.getPrescriptions().get(0).getList().get(i).getOverQuatity());
                    data.setReverseIds(orderBean.getPrescriptions().get(0).getList().get(i).getReverseIds());
                    data.setMedicinalNum(orderBean.getPrescriptions().get(0).getList().get(i).getMedicineNum());
                    data.setName(orderBean.getPrescriptions().get(0).getList().get(i).getMedicineName());
                    data.setPrice(orderBean.getPrescriptions().get(0).getList().get(i).getPrice());
                    data.setUnit(orderBean.getPrescriptions().get(0).getList().get(i).getUnit());
                    data.setKind(orderBean.getPrescriptions().get(0).getList().get(i).getKind());
                    data.setOverTip(orderBean.getPrescriptions().get(0).getList().get(i).getOverTip());
                    data.setIs_over_sign(orderBean.getPrescriptions().get(0).getList().get(i).getOverSign());
                    selectedMedicines.add(data);
                }
            }
        }
        // fillOrderData fills the form and ends with updatePrices, which prices the list built
        // above.
        fillOrderData(bean);
    }
    private LinearLayout ageRowLayout;
    private LinearLayout genderRowLayout;
    private TextView partnerNameText;
    private TextView priceText;
    private TextView inquiryStateText;
    /**
     * 免邮门槛
     */
    private int expressThroat = 0;
    /**
     * The same list object as imagePaths (set in initData), so adding to it changes the pictures
     * on screen.
     */
    private List<String> pictureList;
    /**
     * Total medicine cost in cents for all doses, computed by calculatePrices. The money detail
     * screen receives it.
     */
    private int medicinePrice;

    /**
     * Copies a loaded order into the form: pharmacy and delivery fees, phone with a fresh lookup,
     * name, body data, age, sex, case texts, pictures, guidance or teacher view, teacher, fee,
     * prescriptions, service percent and follow-up days. It reprices at the end.
     */
    private void fillOrderData(ClassicalOrderResponse.DataBean data) {
        if (!TextUtils.isEmpty(data.getPartnerNo())) {
            // A granule order keeps its pharmacy unless the number is "0", which falls back to the
            // first known pharmacy.
            if ("k".equals(data.getIsClassics())) {
                if (!"0".equals(data.getPartnerNo())) {
                    areaNo = data.getPartnerNo();
                } else {
                    if (medicineList != null && medicineList.size() > 0) {
                        areaNo = medicineList.get(0).getPartnerNo();
                    }
                }
            }
            // Delivery fee, free-delivery threshold and pharmacy name come from the matching
            // pharmacy in medicineList. Before that list arrives, only the order's own pharmacy
            // name is shown.
            if (medicineList != null && medicineList.size() > 0) {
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
        // Outside the "wechar" mode, the phone is restored and looked up again.
        if (!"wechar".equals(sourceType)) {
            if (!TextUtils.isEmpty(data.getMemberNo())) {
                imageLayout.setVisibility(View.VISIBLE);
            }
            // Only well-formed numbers are copied and looked up. cacheKey is set before setText,
            // so the phone watcher sees the same number and skips its own lookup.
            if (!TextUtils.isEmpty(data.getMobileNo())) {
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
        // memberNo comes from the order before any lookup reply may replace it.
        memberNo = data.getMemberNo();
        memberName = data.getMemberName();
        // ageEdit is the name input, aliased in initView.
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
        // Months are shown as months up to 24 and as years rounded up beyond that: 30 months shows
        // 3 岁, and 36 shows 3. A value of 0 leaves the age empty.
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
            // hasPendingEdit stops the suggestion popup that writing the diagnosis would otherwise
            // open.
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
            // Rebuilds the picture list from the comma-joined paths. For example, "a.jpg,b.jpg"
            // gives a.jpg, b.jpg, "添加", "示例" and a count of 2/8. Exactly eight pictures get no
            // "添加".
            if (!TextUtils.isEmpty(data.getSickState().getDiagnosisImg())) {
                try {
                    if (pictureList != null && pictureList.size() > 0) {
                        pictureList.clear();
                    }
                    // The list is emptied above before the order's paths are added, so the initial
                    // placeholders do not stay in front.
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

        // A teacher viewing a student's record gets a read-only form without pharmacy, fee, age or
        // gender rows. The submit button reads "发给学生", and the order pharmacy's medicine prices
        // are loaded for display.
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
            // The share comes from the order so that a teacher's reply keeps it.
            teacherPercent = orderBean.getTeacherPercent();
            HttpParams params = new HttpParams();
            params.put("token", GlobalConstants.authToken);
            params.put("areaNo", orderBean.getPartnerNo());
            getDataFromServer("https://app.example:8443/api/medicinalPrice/v4List", params,
                    GetAllMedicineSecResponse.class, true,
                    null);
        } else {
            // For the doctor, guidance already on the order is shown: text in the read-only view,
            // and voice as a bubble on the student side.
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
                    // The bubble uses the recording-width formula with a fixed 25-second length,
                    // not the real clip length.
                    int i = (int) (selectedGranulesPercent + (maxGranulesPercent - selectedGranulesPercent) / 15f * 25);
                    lp.width = i;
                }
            }
        }

        // A saved teacher turns the teacher option on and restores the teacher's number and share.
        if (!TextUtils.isEmpty(data.getTeacherName())) {
            isPrescriptionSaved = true;
            followUpTeacherCheckBox.setChecked(true);
            doctorText.setText(data.getTeacherName());
            teacherNo = data.getTeacherNo();
            teacherPercent = data.getTeacherPercent();
        }

        // The order's fee is applied only when the fee input already holds text (initData puts the
        // doctor's default there), and it becomes the provisional feeAmount.
        if (!TextUtils.isEmpty(priceInput.getText().toString().trim())) {
            feeAmount = data.getInquiryPrice();
            priceInput.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));

            // Fees above 2000 yuan are displayed through the capped value of 200000 cents.
            if (data.getInquiryPrice() / 100f > 2000) {
                titleView.setText(MedicineUtils.formatCentsToYuan(200000));
            } else {
                titleView.setText("¥" + MedicineUtils.formatFloatCents(data.getInquiryPrice()));

            }

        }

        // The order's prescriptions replace the list, and their dose count becomes dosageDays. An
        // order without prescriptions gets one empty row.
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

        // Where the percent comes from, in order: the order itself in detail view, then the
        // percent saved in preferences, then the doctor's non-zero default. For example, a saved
        // "20" gives "基础药费20%" and "20%".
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

        // A non-zero follow-up day count overrides the dose count shown in the fee title.
        if (data.getReturnVisit() != 0) {
            diagnosisText.setText(String.valueOf(data.getReturnVisit()));
        }
        // Repricing now also covers the medicines bindOrderData added.
        updatePrices();
    }

    /**
     * After the patient is loaded: as in the other editors, past cases are not offered when the
     * order is only viewed or sent without a prescription.
     */
    private void afterPatientInfoLoaded() {
        // Checked after every patient lookup, so a case list set up by the lookup is hidden again
        // in these two modes.
        String mode = getIntent().getStringExtra("keliji");
        if ("看诊详情".equals(mode) || "不带处方".equals(mode)) {
            prescriptionLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the form from a chosen patient row and ties the order to that patient's memberNo.
     */
    private void fillMemberData(UserListResponse.DataBean.RowsBean bean) {
        // Setting the phone fires the phone watcher, which may start the patient lookup too.
        phoneInput.setText(bean.getMobileNo());
        if (!TextUtils.isEmpty(bean.getUnionId())) {
            // A patient with a union id shows a name only when isSet is "y". Without a union id,
            // the name is shown as is.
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

        // With no phone, the order is flagged to ask for the user's details and cacheKey is
        // cleared. Otherwise the patient is looked up.
        if (TextUtils.isEmpty(bean.getMobileNo())) {
            cacheKey = "";
            orderBean.setGetUserInfo(true);
        } else {
            loadMemberByMobile(bean.getMobileNo());
        }

        if (bean.getSex() != null) {
            sexInput.setText(bean.getSex().getChName());
        }
        // The same display rule for age as in fillOrderData. The unit flag isAgeInMonths is not
        // changed here.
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

        // The patient number goes on the order right away, so submit and save both see the chosen
        // patient.
        memberNo = bean.getMemberNo();
        /**
         * 将此信息的主键设置给订单
         */
        orderBean.setMemberNo(memberNo);
        // The block behind imageLayout is shown only for a patient with a number.
        if (!TextUtils.isEmpty(memberNo)) {
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Offers doses of 50, 100, 150 and 200. The pick always goes to the first prescription, and
     * the adapter is refreshed.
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

    /**
     * Writes the chosen sex text. Submit maps it to Sex by comparing it with the female Chinese
     * name, and any other text counts as male.
     */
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

    /**
     * The dialog has only a confirm button. It scrolls to the top, focuses the diagnosis and opens
     * the keyboard.
     */
    private void showDiagnosisRequiredDialog() {
        DialogUtils.showAlertDialog(this, "根据国家法律规定，请填写诊断", "去填写", null,
                new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                        scrollView.scrollTo(0, 0);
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
     * Turns defaultCount (one dose, in cents), dosageDays, the service percent, the consultation
     * fee, the payment state and the delivery rules into the amounts on screen and orderBean's
     * total. Example: defaultCount 1234, 30%, 1 dose and an unpaid ¥50 fee give a service fee of
     * ceil(370.2) = 371 cents, rounded up to 4 yuan. The medicine line shows ¥16.34, and the total
     * is 12.34 + 50 + 4 plus delivery, less granulesPercentRatio.
     */
    private void calculatePrices() {

        // Running totals restart here, so each call starts from the current inputs alone.
        medicinePrice = defaultCount;
        medicineSelectedIndex = 0;
        pendingRequest = 0;
        // A dose count of 0 leaves medicinePrice at the one-dose cost.
        if (dosageDays > 0) {
            medicinePrice *= dosageDays;
        }
        // Each step i gets its fee in cents for all doses, rounded up. For example, 1234 cents at
        // 20% over 3 doses gives ceil(246.8 × 3) = 741.
        if (defaultCount > 0) {
            granulesPercentLabels.clear();
            for (int i = 0; i <= MainActivity.doctorInfo.getGranulesPercent(); i += 10) {
                granulesPercentLabels.add(i + "%");
            }
            if (granulesPercentLabels != null && granulesPercentLabels.size() > 0) {
                for (int i = 0; i < granulesPercentLabels.size(); i++) {
                    if (i == 0) {
                        percentSelectedFlags[i] = 0;
                    } else {
                        double defaultCount2 = (defaultCount *
                                Integer.parseInt(granulesPercentLabels.get(i).
                                        substring(0, granulesPercentLabels.get(i).indexOf("%"))) / 100f);
                        defaultCount2 = (int) Math.ceil(defaultCount2 * dosageDays);
                        percentSelectedFlags[i] = (int) defaultCount2;
                    }
                }
            }
        }
        // The medicine total is shown in yuan, with the "¥" stripped for the arithmetic below.
        String formattedMedicinePrice = MedicineUtils.formatCentsToYuan(medicinePrice);

        String replace = formattedMedicinePrice.replaceAll("¥", "");
        double defaultCount2;
        // The consultation fee in yuan is taken from the fee label and not from the input.
        String trim = titleView.getText().toString().replaceAll("¥", "");

        // A paid fee counts as 0.00 in the totals.
        if (inquiryStateText.getText().toString().trim().equals("已交诊金")) {
            trim = "0.00";
        }
        if (medicinePrice > 0) {
            // Rounded up twice, first to whole cents and then to whole yuan: 371 cents becomes 4
            // yuan, while exactly 300 cents stays 3.
            if (!isCustomPrescription) {
                defaultCount2 = (defaultCount *
                        (diagnosisServicePercent == null ? 0 : Integer.parseInt(diagnosisServicePercent.
                                substring(0, diagnosisServicePercent.indexOf("%")))) / 100f);
                medicineSelectedIndex += (int) Math.ceil(defaultCount2 * dosageDays);
                medicineSelectedIndex = (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan
                        (medicineSelectedIndex)));
                pendingRequest = 0;
            } else {
                // Fee switched off: the same amount is kept in pendingRequest for the settings
                // screen, and nothing is charged.
                medicineSelectedIndex = 0;
                defaultCount2 = (defaultCount * (diagnosisServicePercent == null ? 0 :
                        Integer.parseInt(diagnosisServicePercent.substring(0, diagnosisServicePercent
                                .indexOf("%")))) / 100f);
                pendingRequest += (int) Math.ceil(defaultCount2 * dosageDays);
                pendingRequest = (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan
                        (pendingRequest)));
            }
            // The step labels change from percentages to whole-yuan fees, so 741 cents becomes
            // "¥8".
            if (granulesPercentLabels != null && granulesPercentLabels.size() > 0) {

                for (int i = 0; i < granulesPercentLabels.size(); i++) {
                    granulesPercentLabels.set(i, "¥" + (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan
                            (percentSelectedFlags[i]))));
                }
            }
            // medicinePrice is in cents and the service fee in whole yuan, hence the × 100.
            String yuan = MedicineUtils.formatCentsToYuan(medicinePrice + medicineSelectedIndex * 100);
            String price = "¥" + yuan;
            medicineFeeText.setText(price);
            // payTypeCode carries the whole-yuan service fee to submit and to the fee settings
            // screen.
            payTypeCode = medicineSelectedIndex + "";
            // Delivery is free when medicine plus service, in yuan, is above the threshold. At
            // exactly the threshold the pharmacy's fee still applies.
            if (Float.parseFloat(formattedMedicinePrice) + Float.parseFloat(payTypeCode) > Float.parseFloat(MedicineUtils
                    .formatCentsToYuan(expressThroat))) {
                //大于免邮门槛就不用加快递
                expressFee = 0;
                allergyText.setText("¥" + "0.00");
            } else {
                // Below the threshold, the fee of the pharmacy matching areaNo is used again,
                // since an earlier call may have set it to zero.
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
            // No medicine cost: delivery and service fee drop to zero, and every step label
            // becomes "¥0".
            medicineSelectedIndex = 0;
            payTypeCode = "0.00";
            if (granulesPercentLabels != null && granulesPercentLabels.size() > 0) {
                for (int i = 0; i < granulesPercentLabels.size(); i++) {
                    granulesPercentLabels.set(i, "¥" + "0");
                }
            }
        }
        float firstId;
        // Paid fee: the total is medicine plus service only, and the service line shows just the
        // service fee.
        if (isInquiryPaid) {
            // When the medicine amount is below granulesPercentRatio, the medicine and service
            // part of the total is 0.
            if (MedicineUtils.parseFloatOrDefault(replace, 0) < granulesPercentRatio) {
                firstId = 0;
            } else {
                firstId = (MedicineUtils.parseFloatOrDefault(replace, 0)
                        + Float.parseFloat(payTypeCode)) - granulesPercentRatio;
            }
            discountRate = medicineSelectedIndex;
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

            // Unpaid: the service line shows service fee plus consultation fee, e.g. 4 + 50 = 54.
            float firstId1 = medicineSelectedIndex + MedicineUtils.parseFloatOrDefault(trim, 0);
            discountRate = firstId1;
            heightText.setText("¥" + MedicineUtils.formatFloatCents(firstId1));
        }

        // This replaces the text either branch set, formatting discountRate with two decimals.
        heightText.setText("¥" + MedicineUtils.formatTwoDecimals(discountRate));
        // The delivery fee is added in yuan after the branch: 66.34 + 8 shows ¥74.34.
        confirmText.setText("¥" + MedicineUtils.formatTwoDecimals((firstId + Float.valueOf(MedicineUtils.formatCentsSimple(expressFee)))));
        // The stored order total is in cents, read back from the displayed two-decimal text and
        // rounded to the nearest cent; "¥25.92" becomes 2592.
        orderBean.setAllPrescriptionPrice(
                Math.round(Float.parseFloat(confirmText.getText().toString().replaceAll("¥", "")) * 100));
    }
    private int totalCount;
    private RecyclerView granulesLayout;
    private LinearLayout patientInfoLayout;
    /**
     * The patient passed in for an "old" visit, either as a row bean or rebuilt from
     * PatientInfEntity when a "tag" extra is present.
     */
    private UserListResponse.DataBean.RowsBean selectedPatient;
    private TextView ageMark;
    private RelativeLayout headerLayout;
    private int medicineCount;
    private TextView sexText;
    private boolean isEdited;
    private View popupView = null;
    private int percentIndex = 0;
    private int lastPosition = 0;

    /**
     * Sends a web-page card with the record link to a WeChat chat. Without WeChat installed, the
     * record counts as submitted and the order list opens. hasPayRequested was set before this
     * call, so onStart closes the screen after the user comes back.
     */
    private void shareWebpage(String url) {
        // The WeChat API object is created per share and kept in wxApi.
        if (WeChatUtils.isWeChatInstalled(mContext)) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url; //分享的链接
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
            msg.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
            // The thumbnail is the app share icon turned into PNG bytes.
            msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
            SendMessageToWX.Req request = new SendMessageToWX.Req();
            request.transaction=appendTimestamp("webpage");//transaction字段用于唯一标识一个请求
            request.scene = SendMessageToWX.Req.WXSceneSession;//分享的场景：好友、朋友圈、收藏 好友：SendMessageToWX.Req.WXSceneSession朋友圈：SendMessageToWX.Req.WXSceneTimeline收藏：SendMessageToWX.Req.WXSceneFavorite
            request.message = msg;
            wxApi.sendReq(request);
            //发送到微信
        } else {
            ToastUtils2.showToast("处方已提交，未安装微信请到应用市场下载发送");
            finishAndOpenOrders();
        }
    }

    /**
     * Non-cancelable warning dialog listing the flagged prescriptions. The OK button only sends
     * once the "无需修改" tick box is checked.
     */
    private void showProtocolDialog(List<AutographResponse.DataBean> data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog dialog = builder.create();
        // Back and outside taps do not close it, so the doctor must pick OK or cancel.
        dialog.setCancelable(false);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
        RecyclerView listView = (MaxHeightRecyclerView) inflate.findViewById(R.id.recyclerView);
        AutographAdapter autographAdapter = new AutographAdapter(data);
        listView.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        listView.setAdapter(autographAdapter);
        CheckBox checkBox = inflate.findViewById(R.id.cb_medicine_protocol);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The OK background shows whether OK is active.
                if (isChecked) {
                    inflate.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                } else {
                    inflate.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);
                }
            }
        });
        inflate.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBox.isChecked()) {
                    ToastUtils2.showToast("请勾选无需修改选择框");
                } else {
                    // Every prescription is marked "2" before sending, so checkPrescriptionTips
                    // builds no warnings for this order again.
                    for (int i = 0; i < orderBean.getPrescriptions().size(); i++) {
                        orderBean.getPrescriptions().get(i).setIs_over_sign("2");
                    }
                    getDataFromServer(recordCreateUrl, orderBean, BaseStringResponse.class, true, commitPrescription);
                    dialog.dismiss();
                }
            }
        });
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is shown before its content is set.
        dialog.show();
        // The inflated layout replaces the dialog's default content.
        dialog.getWindow().setContentView(inflate);
    }

    /**
     * Requests camera and storage access and opens the photo chooser once granted. A denial does
     * nothing.
     */
    private void getCameraPermissions() {
        if (permissionHelper == null) {
            GlobalData.cachedAccount = "使用相机、相册功能：";
            GlobalData.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(this);
        }
        // All three permissions in the field are requested together, and only the grant callback
        // opens the chooser.
        permissionHelper.requestPermissions("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChoosePicDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {
            }

        }, permissions);
    }

    /**
     * Prepares lists, adapters and defaults, then picks a starting state: an order from the intent
     * ("updatePrescriptionSec"), or by sourceType a cached draft or a chosen patient. It runs
     * before bindListeners, and it ends by requesting the first teacher page.
     */
    private void initData() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // Voice bubble widths in pixels: 28% and 12% of the screen width.
        maxGranulesPercent = (int) (width * 0.28f);
        selectedGranulesPercent = (int) (width * 0.12f);

        // The two placeholders start the picture list, and uploads insert pictures before them.
        imagePaths = new ArrayList<>();
        imagePaths.add("添加");
        imagePaths.add("示例");
        granulesLayout.setLayoutManager(new GridLayoutManager(this, 3));
        granulesLayout.setItemAnimator(new DefaultItemAnimator());
        // imageAdapter is created here for bindListeners, which attaches its listener.
        imageAdapter = new EditablePictureAdapter(imagePaths);
        // Pictures of a loaded order are filled in through pictureList.
        pictureList = imagePaths;
        granulesLayout.setAdapter(imageAdapter);
        // The edited prescription defaults to the liquid handle type, and the adapter below uses
        // the same type.
        prescriptionBean.setHandleType(MedicinalType.liquid);

        // The toolbar text is the clear action handled by tv_toolbar_right in onClick.
        addMedicineText.setText("清空");
        if (MainActivity.doctorInfo != null) {
            // The doctor's reservation price, in cents, is the starting fee and the provisional
            // feeAmount.
            feeAmount = MainActivity.doctorInfo.getReservationPrice();
            priceInput.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            // The cap test uses whole-yuan integer division, so 200050 cents counts as 2000 and is
            // not capped.
            if (MainActivity.doctorInfo.getReservationPrice() / 100 > 2000) {
                titleView.setText(MedicineUtils.formatCentsToYuan(200000));
            } else {
                titleView.setText("¥" + MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            }
            // An early recalculation shows the starting fee before any medicine is loaded.
            calculatePrices();
            // Medicine secrecy "n" starts with the hide-medicine box ticked and isPublic set to
            // "2".
            if (MainActivity.doctorInfo.getMedicineSecrecy().equals("n")) {
                granulesCheckBox.setChecked(true);
                orderBean.setIsPublic("2");
            } else {
                granulesCheckBox.setChecked(false);
                orderBean.setIsPublic("1");
            }
            // The doctor's return flag sets the starting state of the follow-up box.
            if (MainActivity.doctorInfo.getReturnFlag().equals("n")) {
                followUpCheckBox.setChecked(false);
            } else {
                followUpCheckBox.setChecked(true);
            }
        }
        if (granulesPercentLabels != null && granulesPercentLabels.size() == 0) {
            if (MainActivity.doctorInfo.getGranulesPercent() == 0) {
                diagnosisServicePercent = "0" + "%";
                patientId = "基础药费0%";
            } else {
                // Steps of 10 up to the doctor's maximum, inclusive. A maximum of 35 gives 0%,
                // 10%, 20%, 30%, and the last one becomes the default. A maximum of 0 leaves the
                // list empty, while the flags array still gets one slot for the 0% step.
                for (int i = 0; i <= MainActivity.doctorInfo.getGranulesPercent(); i += 10) {
                    granulesPercentLabels.add(i + "%");
                }
                diagnosisServicePercent = granulesPercentLabels.get(granulesPercentLabels.size() - 1);
                patientId = "基础药费" + diagnosisServicePercent;
            }
            // At least one slot, so index 0 can always be written even when the doctor's maximum
            // percent is 0.
            percentSelectedFlags = new int[Math.max(granulesPercentLabels.size(), 1)];
        }
        medicineRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The same adapter is also kept as mAdapter, which message 1 uses.
        prescriptionAdapter = new PrescriptionAdapter(this, prescriptionList, tabooList);
        mAdapter = prescriptionAdapter;
        // One empty prescription, so the adapter has a row even without an order.
        prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
        prescriptionAdapter.setMedicinalType(MedicinalType.liquid);
        medicineRecyclerView.setAdapter(prescriptionAdapter);

        // sourceType is read once here and later decides the layout, the draft key and the submit
        // flow.
        sourceType = getIntent().getStringExtra("isShowLocal");
        // An existing order is being edited or copied: the intent's bean becomes orderBean.
        if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
            orderBean = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
            if (orderBean != null && orderBean.getPrescriptions() != null && orderBean.getPrescriptions().size() > 0) {
                // An enriched order is converted to liquid, with its handle shop and area cleared.
                if (MedicinalType.enriched == orderBean.getPrescriptions().get(0).getHandleType()) {
                    orderBean.getPrescriptions().get(0).setHandleType(MedicinalType.liquid);
                    orderBean.getPrescriptions().get(0).setHandleShopNo("");
                    orderBean.getPrescriptions().get(0).setHandleAreaNo("");
                }
                // The edited prescription is the order's first one, so edits show up on the order
                // directly.
                prescriptionBean = orderBean.getPrescriptions().get(0);
                if (orderBean.getPrescriptions().size() > 0) {
                    prescriptionBean.setIs_over_sign(orderBean.getPrescriptions().get(0).getIs_over_sign());
                }
            }
            // 不带处方 (without prescription): prescriptions, pharmacy, case details and percent are
            // cleared, and patient selection is hidden.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("keliji")) && getIntent().getStringExtra("keliji").equals("不带处方")) {//不带处方
                orderBean.getPrescriptions().clear();
                orderBean.setPartnerNo("");
                orderBean.setPartnerName("");
                orderBean.setSickState(new ClassicalOrderResponse.DataBean.SickStateBean());
                orderBean.setTreatmentPercent(0);
                medicineLayout.setVisibility(View.GONE);
                phoneInput.setFocusable(false);
                orderBean.setChannelType("saoyisao");
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra("keliji"))) {
                // 看诊详情 (visit details): view mode, so patient selection is hidden, the phone is
                // locked, and the phone row is hidden when there is no number.
                if (getIntent().getStringExtra("keliji").equals("看诊详情")) {//点击看诊详情
                    medicineLayout.setVisibility(View.GONE);
                    phoneInput.setFocusable(false);
                    if (TextUtils.isEmpty(orderBean.getMobileNo())) {
                        phoneLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Any other keliji value creates a new record from the copy: parent and first
                    // record numbers and the pharmacy are cleared.
                    recordCreateUrl = "https://app.service.example:8443/api/record/create";
                    medicineLayout.setVisibility(View.VISIBLE);
                    phoneInput.setFocusable(true);
                    orderBean.setFatherRecordNo("");
                    orderBean.setFistRecordNo("");
                    orderBean.setPartnerNo("");
                    orderBean.setPartnerName("");
                    orderBean.setChannelType("saoyisao");
                }
            }
            // A record whose handle status is "wechat" gets the WeChat layout and is sent to the
            // update endpoint.
            if ("wechat".equals(orderBean.getHandleStatus())) {
                phoneLayout.setVisibility(View.GONE);
                medicineLayout.setVisibility(View.GONE);
                cameraImage.setVisibility(View.GONE);
                feeHintText.setVisibility(View.VISIBLE);
                checkTipText.setVisibility(View.GONE);
                feeLabelText.setVisibility(View.GONE);
                ageMark.setVisibility(View.GONE);
                recordCreateUrl = "https://app.service.example:8443/api/record/update";
                commitPrescription.setText("点击分享微信好友");
                drugInfoLayout.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra("particlesupdate"))) {
                recordCreateUrl = "https://app.service.example:8443/api/record/update";
                medicineLayout.setVisibility(View.GONE);
                phoneInput.setFocusable(false);
            } else if ("wechar".equals(sourceType)) {
                phoneLayout.setVisibility(View.GONE);
                medicineLayout.setVisibility(View.GONE);
                cameraImage.setVisibility(View.GONE);
                feeHintText.setVisibility(View.VISIBLE);
                checkTipText.setVisibility(View.GONE);
                feeLabelText.setVisibility(View.GONE);
                ageMark.setVisibility(View.GONE);
                commitPrescription.setText("点击分享微信好友");
                drugInfoLayout.setVisibility(View.GONE);
                orderBean.setRecordKind("wechat");
            }
            // bindOrderData fills the form from the resolved orderBean.
            bindOrderData(orderBean);
        } else if (!TextUtils.isEmpty(sourceType)) {//来源
            String savedPercent = (String) PreferenceHelper.getPreference(mContext, PreferenceHelper.particlesMemberNoKey, "");
            if (!TextUtils.isEmpty(savedPercent)) {
                patientId = "基础药费" + savedPercent + "%";
                diagnosisServicePercent = savedPercent + "%";
            } else if (MainActivity.doctorInfo.getDefaultGranulesPercent() != 0) {
                patientId = "基础药费" + MainActivity.doctorInfo.getDefaultGranulesPercent() + "%";
                diagnosisServicePercent = MainActivity.doctorInfo.getDefaultGranulesPercent() + "%";
            }
            // "wechar" mode restores the WeChat draft, if any, and hides phone and patient
            // selection.
            if (sourceType.equals("wechar")) {
                phoneLayout.setVisibility(View.GONE);
                medicineLayout.setVisibility(View.GONE);
                cameraImage.setVisibility(View.GONE);
                feeHintText.setVisibility(View.VISIBLE);
                checkTipText.setVisibility(View.GONE);
                feeLabelText.setVisibility(View.GONE);
                ageMark.setVisibility(View.GONE);
                commitPrescription.setText("点击分享微信好友");
                orderBean.setRecordKind("wechat");
                drugInfoLayout.setVisibility(View.GONE);
                // WeChat drafts are stored per user id under particlesWearKey, the same key
                // savePrescription writes.
                String key = PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesWearKey;
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, key, ""))) {
                    orderId = (String) PreferenceHelper.getPreference(this, key, "");
                    if (!TextUtils.isEmpty(orderId)) {
                        orderBean = JsonUtils.fromJson(orderId, ClassicalOrderResponse.DataBean.class);
                        bindOrderData(orderBean);
                    }
                }
            } else if (sourceType.equals("old")) {//老患者
                // For an "old" patient the draft key is the phone number. A draft takes precedence
                // over the patient row.
                medicineLayout.setVisibility(View.GONE);
                // With a "tag" extra, the patient arrives as PatientInfEntity and is copied into a
                // row bean.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {
                    if (selectedPatient == null) {
                        selectedPatient = new UserListResponse.DataBean.RowsBean();
                        PatientInfEntity patientInf = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
                        selectedPatient.setMemberNo(patientInf.getMemberNo());
                        selectedPatient.setMemberName(patientInf.getName());
                        selectedPatient.setMobileNo(patientInf.getPhone());
                        selectedPatient.setAge(patientInf.getAge());
                        selectedPatient.setAgeMonth(patientInf.getAgeMonth());
                        selectedPatient.setSex(patientInf.getSex());
                        selectedPatient.setUnionId(patientInf.getUnionId());
                        selectedPatient.setIsSet(patientInf.getIsSet());
                        selectedPatient.setChannelType(patientInf.getChannelType());
                    }
                } else {
                    selectedPatient = (UserListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("patientInf");
                }
                // memberNo and cacheKey come from the chosen patient before the draft lookup.
                memberNo = selectedPatient.getMemberNo();
                cacheKey = selectedPatient.getMobileNo();
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, cacheKey, ""))) {
                    orderId = (String) PreferenceHelper.getPreference(this, cacheKey, "");
                    orderBean = JsonUtils.fromJson(orderId, ClassicalOrderResponse.DataBean.class);
                    bindOrderData(orderBean);
                } else {
                    fillMemberData(selectedPatient);
                }
            } else if ("sms".equals(sourceType)) {
                // SMS drafts use particlesAllMsgKey, the key savePrescription uses for every
                // source other than "old" and "wechar".
                String key = PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesAllMsgKey;
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, key, ""))) {
                    orderId = (String) PreferenceHelper.getPreference(this, key, "");
                    orderBean = JsonUtils.fromJson(orderId, ClassicalOrderResponse.DataBean.class);
                    bindOrderData(orderBean);
                }
            }
        }
        // The first teacher page is requested on every start, with the offset at its initial
        // value.
        requestTeacherList();
    }

    /**
     * The camera takes one picture. The gallery allows 10 minus the current list size, which is 8
     * with only the two placeholders. Both return through onActivityResult with
     * PictureConfig.CHOOSE_REQUEST.
     */
    private void showChoosePicDialog() {//调用照相机
        List<String> dialogBean = new ArrayList<>();
        dialogBean.add("拍照");
        dialogBean.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // medicineCount restarts so the upload chain begins at the first picked
                        // file.
                        medicineCount = 0;
                        PictureSelector.create(ParticlesActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.create())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)// 是否可预览图片
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(false)// 是否显示拍照按钮
                                .enableCrop(false)
                                .compress(false)
                                .selectionMedia(selectedMedia)// 是否传入已选图片
                                .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case 1:
                        // Gallery picks start empty instead of pre-checking the last batch.
                        if (selectedMedia.size() > 0) {
                            selectedMedia.clear();
                        }
                        medicineCount = 0;
                        // With 3 pictures plus both placeholders, 10 − 5 leaves 5 more.
                        int residueCount = 10 - imagePaths.size();
                        PictureSelector.create(ParticlesActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.create())
                                .imageSpanCount(4)// 每行显示个数
                                .maxSelectNum(residueCount)// 最大图片选择数量
                                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                                .previewImage(false)// 是否可预览图片
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(false)// 是否显示拍照按钮
                                .isZoomAnim(true)
                                .enableCrop(false)// 是否裁剪
                                .compress(false)
                                .withAspectRatio(1, 1)
                                .hideBottomControls(true)
                                .freeStyleCropEnabled(false)
                                .circleDimmedLayer(false)
                                .showCropFrame(true)
                                .showCropGrid(false)
                                .openClickSound(false)
                                .selectionMedia(selectedMedia)// 是否传入已选图片
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                }
            }
        }, dialogBean);
    }

    /**
     * Shows the selection dialog unless the activity is finishing. The dialog is returned either
     * way.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener onItemSelectListener, List<String> list) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, onItemSelectListener, list);
        // Showing a dialog on a finishing activity is skipped.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Lets the doctor switch between months and years for the age input.
     */
    private void showAgeUnitDialog() {//年龄单位
        List<String> dialogBean = new ArrayList<>();
        dialogBean.add("月");
        dialogBean.add("岁");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Switching the unit clears the age, so the old number is not read in the
                        // new unit.
                        ageInput.setText("");
                        isAgeInMonths = true;
                        ageType.setText("月");
                        break;
                    case 1:
                        ageInput.setText("");
                        isAgeInMonths = false;
                        ageType.setText("岁");
                        break;
                }
            }
        }, dialogBean);
    }
    private EditText etSex;
    private EditText etHeight;
    private EditText etWeight;
    private EditText etPastTreat;
    private EditText tvlinchuang;
    private TextView tvDoctorName;
    /**
     * Local path of the voice clip being uploaded. While it is non-empty, the next upload result
     * goes to adviceVoicePath instead of the picture list.
     */
    private String remarkEdit2 = "";
    /**
     * Set by the clear action. From then on, a draft is saved only when a name has been entered
     * again.
     */
    private boolean isFormReset = false;
    private boolean isEditMode;

    /**
     * 在前缀后拼接当前时间戳
     */
    private String appendTimestamp(String prefix) {
        // Builds a WeChat transaction id from the prefix and the current milliseconds, e.g.
        // "webpage" followed by the time.
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }
    //上传图片回调

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse bean) {
        // While remarkEdit2 is empty, each result belongs to the image chain; once it holds a
        // value, the result is the voice advice upload and replaces adviceVoicePath.
        if (TextUtils.isEmpty(remarkEdit2)) {

            // An empty result adds nothing and ends the chain for this batch.
            if (!TextUtils.isEmpty(bean.getData())) {
                // Inserting at medicineCount keeps this batch in pick order at the front of the
                // list.
                imagePaths.add(medicineCount, bean.getData());
                cancelText.setVisibility(View.VISIBLE);
                // Ten entries means eight pictures, so "添加" is dropped. Only "示例" remains, and the
                // count is size − 1.
                if (imagePaths.size() == 10) {
                    imagePaths.remove("添加");
                    cancelText.setText("(" + (imagePaths.size() - 1) + "/8)");
                }else {
                    cancelText.setText("(" + (imagePaths.size() - 2) + "/8)");
                }

                medicineCount += 1;
                // Uploads are chained: the next file goes up only after this callback. The adapter
                // refreshes once, after the last selected file or a file that fails to compress.
                if (medicineCount > selectedMedia.size() - 1) {
                    imageAdapter.notifyDataSetChanged();
                    return;
                }

                try {
                    File filepayCert;
                    // From Android 10 the picker's path may be a content URI. The MediaStore DATA
                    // column gives the file path when the query finds a row, and otherwise the
                    // path is used as is.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri contentUri = Uri.parse(selectedMedia.get(medicineCount).getPath());
                        Cursor content2 = managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        String path = selectedMedia.get(medicineCount).getPath();
                        if (content2 != null && content2.moveToFirst()) {
                            path = content2.getString(content2.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        }
                        filepayCert = new File(path);
                        filepayCert = new Compressor(mContext).compressToFile(filepayCert);
                    } else {
                        filepayCert = new File(selectedMedia.get(medicineCount).getPath());
                        filepayCert = new Compressor(mContext).compressToFile(filepayCert);
                    }
                    // Each file is compressed before upload, and its result re-enters this method
                    // for the next file.
                    uploadFile("https://app.example:8443/api/file/upload", filepayCert);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A compression failure ends the chain and shows what has been uploaded so
                    // far.
                    ToastUtils2.showToast("图片处理失败，请重新选择");
                    imageAdapter.notifyDataSetChanged();
                }
            }

        } else {
            // The voice result replaces the local path only when the server returns a path.
            if (!TextUtils.isEmpty(bean.getData())) {
                adviceVoicePath = bean.getData();
            }
            // Clearing remarkEdit2 routes later results back to the picture chain.
            remarkEdit2 = "";
        }
    }
    //处方保存

    public void savePrescription() {
        // Writes the form into orderBean and caches it as JSON in preferences so the screen can be
        // restored. It runs on back, title back and state saving. After a clear, an empty name
        // means nothing is cached.
        if (isFormReset && TextUtils.isEmpty(ageEdit.getText().toString().trim())) {
            return;
        }
        try {
            String ss7 = ageEdit.getText().toString().trim();
            // etSex, etHeight, etWeight and etPastTreat are aliases of the sex, height, weight and
            // past-history inputs.
            String ss1 = etSex.getText().toString().trim();
            String ss2 = ageInput.getText().toString().trim();
            String ss3 = phoneInput.getText().toString().trim();
            String ss4 = allergyInput.getText().toString().trim();
            String ss5 = chiefComplaintInput.getText().toString().trim();
            String ss8 = diagnosisInput.getText().toString().trim();
            String ss13 = etPastTreat.getText().toString().trim();
            String ss17 = etHeight.getText().toString().trim();
            String ss18 = etWeight.getText().toString().trim();
            // No checks block a draft. Fields are copied as typed, except where an emoji or length
            // rule skips one.
            orderBean.setMemberNo(memberNo);
            orderBean.setMobileNo(ss3);
            orderBean.setMemberName(ss7);
            if (ss17.isEmpty()) {
                orderBean.setHeight("");
            } else {
                orderBean.setHeight(ss17);
            }
            if (ss18.isEmpty()) {
                orderBean.setWeight("");
            } else {
                orderBean.setWeight(ss18);
            }

            // Only the exact texts 男 and 女 set the sex. Other texts leave the previous value.
            if (ss1.equals(Sex.FEMALE.getChName())) {
                orderBean.setMemberSex(Sex.FEMALE);
            } else if (ss1.equals(Sex.MALE.getChName())) {
                orderBean.setMemberSex(Sex.MALE);
            }
            // The age is stored in months with the same rule as submit. An empty age leaves the
            // stored value.
            if (!ss2.isEmpty()) {
                if (isAgeInMonths) {
                    orderBean.setAgeMonth(Integer.parseInt(ss2));
                } else {
                    orderBean.setAgeMonth((Integer.parseInt(ss2)) * 12);
                }
            }
            // A ticked hide-medicine box stores isPublic "2", and an unticked one "1".
            if (this.granulesCheckBox.isChecked()) {
                orderBean.setIsPublic("2");
            } else {
                orderBean.setIsPublic("1");
            }
            // tvlinchuang is the follow-up days input. A ticked box with a number stores it as the
            // return-visit days.
            if (this.followUpCheckBox.isChecked()) {
                orderBean.setFollow(true);//是否返诊
                if (!TextUtils.isEmpty(tvlinchuang.getText().toString().trim()) && !TextUtils.isEmpty(tvlinchuang.getText().toString().trim())) {
                    int returnVisit = Integer.parseInt(tvlinchuang.getText().toString().trim());
                    orderBean.setReturnVisit(returnVisit);//返诊天数
                }
            } else {
                orderBean.setReturnVisit(0);
            }

            if (!TextUtils.isEmpty(ss13)) {
                // Past history longer than 40 characters is not copied into the doctor remark.
                if(ss13.length()<=40){
                    prescriptionBean.setDoctorRemark(ss13);//医嘱
                }
            } else {
                prescriptionBean.setDoctorRemark("");
            }
            if (!TextUtils.isEmpty(ss4)) {
                if (!EmojiUtils.containsEmoji(ss4)) {
                    orderBean.setAllergic(ss4);//过敏史
                }
            } else {
                orderBean.setAllergic("");
            }

            // 拼接已上传的图片地址，跳过"添加"和"示例"占位项
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < imagePaths.size(); i++) {
                if (!"添加".equals(imagePaths.get(i)) && !"示例".equals(imagePaths.get(i))) {
                    sb.append(imagePaths.get(i)).append(",");
                }
            }
            // The same comma join as submit, skipping placeholders.
            String sb1 = sb.length() - 1 < 0 ? "" : sb.substring(0, sb.length() - 1).toString();
            sickState.setDiagnosisImg(sb1);
            //既往史
            String ageMonth = etPastTreat.getText().toString().trim();
            if (!TextUtils.isEmpty(ageMonth)) {
                if (!EmojiUtils.containsEmoji(ageMonth)) {
                    sickState.setPastSick(ageMonth);//既往史
                }
            } else {
                sickState.setPastSick("");
            }
            // 检查
            String examinationInput2 = examinationInput.getText().toString().trim();
            if (!TextUtils.isEmpty(examinationInput2)) {
                if (!EmojiUtils.containsEmoji(examinationInput2)) {
                    sickState.setExamination(examinationInput2);
                }
            }
            sickState.setBewrite(ss5);
            // 问诊费
            String inputBzDemo2 = priceInput.getText().toString().trim();
            if (!TextUtils.isEmpty(inputBzDemo2)) {
                // A paid fee keeps the reservation amount. Only an unpaid typed fee is converted
                // to cents.
                if (!isInquiryPaid) {
                    float p = Float.parseFloat(inputBzDemo2);
                    float fen = MedicineUtils.toCents(p);
                    orderBean.setInquiryPrice(fen);
                }
            } else {
                orderBean.setInquiryPrice(0);
            }
            sickState.setDiagnosis(ss8);

            // Allergy history is stored only when it has no emoji, and an empty field stores "".
            String ss15 = allergyInput.getText().toString().trim();
            if (!TextUtils.isEmpty(ss15)) {
                if (!EmojiUtils.containsEmoji(ss15)) {
                    orderBean.setAllergic(ss15);//过敏史
                }
            } else {
                orderBean.setAllergic("");
            }
            String chiefComplaint = chiefComplaintInput.getText().toString().trim();
            if (!TextUtils.isEmpty(chiefComplaint)) {
                if (!EmojiUtils.containsEmoji(chiefComplaint)) {
                    sickState.setBewrite(chiefComplaint);//主诉
                }
            }
            String diagnosis = diagnosisInput.getText().toString().trim();
            if (!TextUtils.isEmpty(diagnosis)) {
                if (!EmojiUtils.containsEmoji(diagnosis)) {
                    sickState.setDiagnosis(diagnosis);//诊断
                }
            }
            orderBean.setSickState(sickState);
            // 去掉前4个字符和最后一个字符，其余部分作为比例
            if (!TextUtils.isEmpty(patientId)) {
                // "基础药费30%" gives 30.
                orderBean.setTreatmentPercent(Integer.parseInt(patientId.substring(4, patientId.length() - 1)));
            } else {
                orderBean.setTreatmentPercent(30);
            }
            // Pharmacy name and number are saved so the draft reopens on the same pharmacy.
            String ss20 = partnerNameText.getText().toString().trim();
            if (!TextUtils.isEmpty(ss20)) {
                orderBean.setPartnerName(ss20);
            }
            if (!TextUtils.isEmpty(areaNo)) {
                orderBean.setPartnerNo(areaNo);
            }
            // Drafts never keep a teacher: name, number and share are cleared before caching.
            if (!TextUtils.isEmpty(orderBean.getTeacherName())) {
                orderBean.setTeacherName("");
                orderBean.setTeacherNo("");
                orderBean.setTeacherPercent(0);
            }

            // The live prescription list goes into the draft.
            orderBean.setPrescriptions(prescriptionList);
            // Editing an existing record ("particlesupdate") stops before caching.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("particlesupdate"))) {
                return;
            }
            // 缓存处方数据
            if (sourceType.equals("old")) {
                // The key must match what initData reads: the phone number for "old", uid +
                // particlesWearKey for "wechar", and uid + particlesAllMsgKey otherwise.
                PreferenceHelper.putPreference(mContext, cacheKey, JsonUtils.toJson(orderBean));
            } else if (sourceType.equals("wechar")) {
                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesWearKey, JsonUtils.toJson(orderBean));
            } else {
                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesAllMsgKey, JsonUtils.toJson(orderBean));
            }

        } catch (Exception e) {
            // Any exception ends the save and is only printed.
            e.printStackTrace();
        }
    }
    //跳转订单列表

    public void finishAndOpenOrders() {
        // Clears the cached granule draft for the member, opens the order list on top of the
        // stack, broadcasts ACTION_MAIN, and closes this screen and every tracked screen except
        // the main and order-list screens. Exceptions are swallowed.
        try {

            PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", orderBean.getMemberNo(), "", "");
            ToastUtils2.showToast("处方提交成功");
            intent.setClass(mContext, OrderListActivity.class);
            // CLEAR_TOP reuses an order list already in the stack instead of adding another.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(i);
            finish();
            // Screens opened from here, such as editors or pickers, close as well.
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        } catch (Exception e) {

        }
    }

    private TextView titleTV;
    private boolean flag;
    private TextView moneyTV;
    private int granulespriceLoadNumber;
    private TextView diagnosisResultTextView;
    private TextView diagnosisMoneyTV;
    private LinearLayout discountLayout;
    private EditablePictureAdapter pictureAdapter;
    private LinearLayout prescriptionLinear;
    private List<PrescriptionKindsMoneyResponse.DataBean> handleFeeList;
    private AudioRecorderButton recordButton;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> handleFeeMap;
    private UserListResponse.DataBean.RowsBean userBean;
    private EditText phoneInputEd;
    private EditText ageEditEd;
    private EditText sexInputEd;
    private EditText ageInputEd;
    private EditText heightInputEd;
    private TextView drugMoneyTV;
    private int teacherRatio;
    private EditText weightInputEd;
    private EditText remarkEd;
    private EditText ageMonthInputEd;
    private EditText allergyInputEd;
    private TextView ageTypeTv;
    private TextView partnerNameTv;
    /**
     * Refers to pickerDialog once showReservationDialog has run, so the reply handler can close
     * and show it.
     */
    private AppointmentDialog appointDialog2;
    private List<ReservationResponse.DataBean> dateResponse;
    private boolean isAgeMonth;
    private List<String> teacherList = new ArrayList<>();
    /**
     * Medicines of the current pharmacy, one entry per alias, so an id may appear several times.
     * Empty means the pharmacy has no medicines, which blocks the medicine editor and templates.
     */
    private List<GetAllMedicineResponse.DataBean> allMedicineList = new ArrayList<>();
    private int textPosition = 0;
    /**
     * Not used by the shown flow.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionCaseList = new ArrayList<>();
    /**
     * The last patient lookup result. Its subscribe flag decides whether a pay link is fetched
     * after submit.
     */
    private GetPatientInfResponse.DataBean patientInfResponseDatabase = new GetPatientInfResponse.DataBean();


    /**
     * Entry point for successful replies, branching on the response type. The MedicineListBean
     * reply triggers the medicine-price and handling-fee requests, the patient lookup triggers the
     * reservation request, and the submit reply may trigger the pay-link request. Any response
     * type not matched below counts as a finished submission.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        if (e instanceof TeacherBeanResponse) {

            // The new page is kept in teacherBean, and teacherResponse keeps the rows shown in the
            // picker.
            teacherBean = (TeacherBeanResponse) e;
            // A later page is appended to the rows and names already held, so a position picked
            // in the picker indexes the row its name came from; an empty later page changes
            // nothing. An open picker is given the longer list.
            if (granulesPriceIndex > 0 && teacherResponse != null && teacherResponse.getData() != null && teacherResponse.getData().getRows() != null) {
                if (teacherBean.getData() != null && teacherBean.getData().getRows() != null) {
                    for (TeacherBeanResponse.DataBean.Data row : teacherBean.getData().getRows()) {
                        teacherResponse.getData().getRows().add(row);
                        teacherList.add(row.getName());
                    }
                }
                // An open picker is given the longer list.
                if (teacherPopup != null && teacherPopup.isShowing()) {
                    teacherPopup.updateData(new ArrayList<>(teacherList), doctorText, 1);
                }
                return;
            }
            // The first page (offset 0) replaces the stored rows.
            teacherResponse = teacherBean;
            // The first page starts a fresh name list.
            if (granulespriceLoadNumber == 0) {
                // The name list is cleared here before the page's names are added.
                teacherList.clear();
            }

            // No teachers: the chosen number and share are cleared and the teacher rows hidden.
            if (null == teacherBean || null == teacherBean.getData() || null == teacherBean.getData().getRows() || teacherBean.getData().getRows().size() <= 0) {
                teacherNo = "";
                teacherRatio = 0;
                drugInfoLayout.setVisibility(View.GONE);
                teacherLayout.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < teacherBean.getData().getRows().size(); i++) {
                    teacherList.add(teacherBean.getData().getRows().get(i).getName());
                }
            }
            // An open picker shows the fresh first page.
            if (teacherPopup != null && teacherPopup.isShowing()) {
                teacherPopup.updateData(new ArrayList<>(teacherList), doctorText, 1);
            }
            // An order waiting for purchase without a teacher keeps the teacher rows hidden.
            if (null != orderBean && "waitPurch".equals(orderBean.getHandleStatus()) && TextUtils.isEmpty(orderBean.getTeacherNo())) {
                drugInfoLayout.setVisibility(View.GONE);
                teacherLayout.setVisibility(View.GONE);
            }

        } else if (e instanceof BaseStringResponse) {

            // The submit reply. Its data is the new record number or share link, depending on the
            // flow.
            BaseStringResponse baseStringResponse = (BaseStringResponse) e;

            // A record number on the order means an existing record was updated: caches are
            // cleared and the order list opens.
            if (!TextUtils.isEmpty(orderBean.getRecordNo())) {
                PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", memberNo, "", "");
                PreferenceHelper.putPreference(mContext, cacheKey, "");
                if (!TextUtils.isEmpty(memberNo)) {
                    PreferenceHelper.putPreference(ParticlesActivity.this, memberNo, "");
                }
                ToastUtils2.showToast("处方提交成功");
                intent.setClass(mContext, OrderListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                Intent home = new Intent();
                home.setAction(Intent.ACTION_MAIN);
                mContext.sendBroadcast(home);
                ParticlesActivity.this.finish();
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
            } else {
                // A new record: onStart will close the screen when the user comes back from
                // WeChat.
                hasPayRequested = true; // 标记已经发起支付请求
                // In WeChat mode the reply data is shared as a link.
                if ("wechar".equals(sourceType)) {
                    shareWebpage(baseStringResponse.getData());
                } else {
                    // With no phone and an unsubscribed patient, a pay-for-others link is fetched
                    // and shared. Otherwise the submission is finished.
                    if (TextUtils.isEmpty(phoneInputEd.getText().toString()) && patientInfResponseDatabase.getSubscribe() == 0) {
                        HttpParams params = new HttpParams();
                        params.put("token", StoragePaths.authToken);
                        params.put("recordNo", baseStringResponse.getData());
                        getDataFromServer("https://app.clinic.example:8443/api/order/otherPayUrl", params, PayForOtherResponse.class, true, commitPrescription);
                    } else {
                        PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", memberNo, "", "");
                        PreferenceHelper.putPreference(mContext, cacheKey, "");
                        if (!TextUtils.isEmpty(memberNo)) {
                            PreferenceHelper.putPreference(ParticlesActivity.this, memberNo, "");
                        }
                        ToastUtils2.showToast("处方提交成功");
                        intent.setClass(mContext, OrderListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        Intent home = new Intent();
                        home.setAction(Intent.ACTION_MAIN);
                        mContext.sendBroadcast(home);
                        ParticlesActivity.this.finish();
                        ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                    }
                }
            }
        } else if (e instanceof PayForOtherResponse) {

            // The pay-for-others reply carries the payment link to share.
            PayForOtherResponse payForOtherResponse = (PayForOtherResponse) e;
            String url = payForOtherResponse.getData();
            if (!TextUtils.isEmpty(url)) {
                // The payment link goes out as a WeChat web-page card to a chat.
                IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                //微信分享
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "示例应用";
                msg.description = "点击进行支付";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
                msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Transaction ids use the same timestamp helper as the record share.
                req.transaction = appendTimestamp("webpage");
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;
                //调起微信，发送给朋友
                wxapi.sendReq(req);
            } else {
                ToastUtils2.showToast("生成支付链接失败");
            }

        } else if (e instanceof GetPatientInfResponse) {
            // Patient lookup reply: fills patient data, case history and reservations.
            GetPatientInfResponse getMemberDivResponse = (GetPatientInfResponse) e;
            patientInfResponseDatabase = getMemberDivResponse.getData();
            if (null != patientInfResponseDatabase) {
                // For an "old" patient, memberNo stays as chosen. Otherwise the lookup result sets
                // it.
                if (!"old".equals(sourceType)) {
                    memberNo = patientInfResponseDatabase.getMemberNo();
                    memberName = patientInfResponseDatabase.getMemberName();
                }

                // Details are copied only when copying a prescription without a chosen user, or in
                // sms mode, and only while "seeting_the_man" is empty.
                if ((null == userBean && "复制开方".equals(getIntent().getStringExtra("keliji"))) || "sms".equals(sourceType)) {
                    if (TextUtils.isEmpty((String) PreferenceHelper.getPreference(ParticlesActivity.this, "seeting_the_man", ""))) {
                        heightInputEd.setText(patientInfResponseDatabase.getHeight());
                        weightInputEd.setText(patientInfResponseDatabase.getWeight());
                        allergyInputEd.setText(patientInfResponseDatabase.getAllergic());
                        ageMonthInputEd.setText(patientInfResponseDatabase.getPastSick());
                        if (!TextUtils.isEmpty(patientInfResponseDatabase.getSex())) {
                            // Server sex values "male" and "female" map to 男 and 女 in any letter
                            // case.
                            if ("male".equals(patientInfResponseDatabase.getSex().toLowerCase())) {
                                sexInputEd.setText("男");
                            } else if ("female".equals(patientInfResponseDatabase.getSex().toLowerCase())) {
                                sexInputEd.setText("女");
                            }
                        }
                        if (patientInfResponseDatabase.getAgeMonth() == 0) {
                            isAgeMonth = false;
                            ageTypeTv.setText("岁");
                            ageInputEd.setText("");
                        } else if (patientInfResponseDatabase.getAgeMonth() <= 24) {
                            isAgeMonth = true;
                            ageTypeTv.setText("月");
                            // ageMonth holds the displayed value: months up to 24, years rounded
                            // up beyond that.
                            ageMonth= patientInfResponseDatabase.getAgeMonth();
                            ageInputEd.setText(String.valueOf(ageMonth));
                        } else {
                            isAgeMonth = false;
                            ageTypeTv.setText("岁");
                            if (patientInfResponseDatabase.getAgeMonth() % 12 == 0) {
                                ageMonth = patientInfResponseDatabase.getAgeMonth() / 12;
                            } else {
                                ageMonth = patientInfResponseDatabase.getAgeMonth() / 12 + 1;
                            }
                            ageInputEd.setText(String.valueOf(ageMonth));
                        }
                        ageEditEd.setText(patientInfResponseDatabase.getMemberName());

                    }
                }
                // A restored draft (orderId set) outside order editing takes allergy and history
                // from the server record.
                if (null == getIntent().getSerializableExtra("updatePrescriptionSec") && !TextUtils.isEmpty(orderId)) {
                    if (!TextUtils.isEmpty(patientInfResponseDatabase.getAllergic())) {
                        allergyInputEd.setText(patientInfResponseDatabase.getAllergic());
                    } else {
                        allergyInputEd.setText("");
                    }
                    if (!TextUtils.isEmpty(patientInfResponseDatabase.getPastSick())) {
                        ageMonthInputEd.setText(patientInfResponseDatabase.getPastSick());
                    } else {
                        ageMonthInputEd.setText("");
                    }
                }
                if (TextUtils.isEmpty(caseNo)) {
                    // The case list is shown when its JSON is not "[]". Tapping a case opens its
                    // details for copying (request 10010).
                    if (null != patientInfResponseDatabase.getCaseList() && !JsonUtils.toJson(patientInfResponseDatabase.getCaseList()).equals("[]")) {
                        CaseListAdapter recordAdapter = new CaseListAdapter(patientInfResponseDatabase.getCaseList(), new HistoricalVisitAdapter.ItemClickListener() {
                            @Override
                            public void call(int position) {
                                intent.setClass(mContext, HistoricalVisitDetailsActivity.class);
                                intent.putExtra("memberNo", patientInfResponseDatabase.getCaseList().get(position).memberNo);
                                intent.putExtra("recordNo", patientInfResponseDatabase.getCaseList().get(position).recordNo);
                                intent.putExtra("memberName", patientInfResponseDatabase.getCaseList().get(position).memberName);
                                intent.putExtra("typeActivity", "颗粒剂");
                                // The details screen returns the chosen visit as an order, handled
                                // in onActivityResult.
                                startActivityForResult(intent, 10010);
                            }
                        });
                        prescriptionLinear.setVisibility(View.VISIBLE);
                        caseRecycler.setAdapter(recordAdapter);

                        caseRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                        caseRecycler.setItemAnimator(new DefaultItemAnimator());
                        recordAdapter.notifyDataSetChanged();
                    } else {
                        prescriptionLinear.setVisibility(View.GONE);
                    }
                }
                // Reservations are looked up for the patient except in detail view. A non-empty
                // result opens the paid-fee picker.
                if (!"看诊详情".equals(getIntent().getStringExtra("keliji"))) {
                    if (!TextUtils.isEmpty(memberNo)) {
                        HttpParams params = new HttpParams();
                        params.put("memberNo", memberNo);
                        getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo", params, ReservationResponse.class, true, null);
                    }
                }
                // Detail and no-prescription modes hide the case block again.
                afterPatientInfoLoaded();
            } else {
                // No patient found: memberNo is cleared and the case block hidden.
                memberNo = "";
                prescriptionLinear.setVisibility(View.GONE);
            }
        } else if (e instanceof PrescriptionKindsMoneyResponse) {
            // Handling-fee kinds feed startMake and the specifications screen. A malformed reply
            // is ignored.
            try {
                handleFeeList = ((PrescriptionKindsMoneyResponse) e).getData();
                prescriptionKinds = handleFeeList;
                for (PrescriptionKindsMoneyResponse.DataBean bean : ((PrescriptionKindsMoneyResponse) e).getData()) {
                    handleFeeMap.put(bean.getHandleType(), bean);
                }
            } catch (Exception ex) {

            }
        } else if (e instanceof MedicineListBean) {
            // Pharmacy list reply, normally from message 1. The pharmacies are appended.
            MedicineListBean medicineListBean = (MedicineListBean) e;
            if (null != medicineListBean) {
                medicineList.addAll(medicineListBean.getData());
            }

            // An order that is not granule ("k") loses its pharmacy choice and is switched to "k".
            if (null != orderBean && !"k".equals(orderBean.getIsClassics())) {
                areaNo = "";
                orderBean.setIsClassics("k");
            }

            // A known pharmacy takes its delivery fees from the list, and its medicine prices are
            // requested.
            if (!TextUtils.isEmpty(areaNo)) {
                for (int i = 0; i < medicineList.size(); i++) {
                    if (medicineList.get(i).getPartnerNo().equals(areaNo)) {
                        expressFee = medicineList.get(i).getExpressFee();
                        expressThroat = medicineList.get(i).getExpressThroat();
                    }
                }
                // The stored version for this pharmacy is sent. An empty reply then falls back to
                // the list cached under the same pharmacy.
                long medicineVersion = (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + areaNo, 0L);
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("areaNo", areaNo);
                params.put("version", medicineVersion);
                getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v4List", params, GetAllMedicineSecResponse.class, true, null);
            } else {
                // Without a chosen pharmacy, the first one is picked and its fees and name
                // applied.
                if (null != medicineListBean && null != medicineList && medicineList.size() > 0) {
                    areaNo = medicineList.get(0).getPartnerNo();
                    expressFee = medicineList.get(0).getExpressFee();
                    expressThroat = medicineList.get(0).getExpressThroat();
                    long medicineVersion = (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + areaNo, 0L);
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("areaNo", areaNo);
                    params.put("version", medicineVersion);
                    getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v4List", params, GetAllMedicineSecResponse.class, true, null);
                    if (!TextUtils.isEmpty(medicineList.get(0).getPartnerName())) {
                        partnerNameTv.setText(medicineList.get(0).getPartnerName());
                    }
                }
            }
            // Handling fees are requested for the chosen pharmacy in every case, even when areaNo
            // is still empty.
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("shopNo", areaNo);
            getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params, PrescriptionKindsMoneyResponse.class, true, null);
        } else if (e instanceof GetAllMedicineSecResponse) {
            // Medicine price reply for the current pharmacy.
            GetAllMedicineSecResponse getAllMedicineResponse = (GetAllMedicineSecResponse) e;
            // A non-empty reply replaces the whole list.
            if (null != getAllMedicineResponse.getData().getList() && getAllMedicineResponse.getData().getList().size() > 0) {
                allMedicineList.clear();
                for (int i = 0; i < getAllMedicineResponse.getData().getList().size(); i++) {
                    // Aliases joined by "#" each become an entry with the same id and data: "A#B"
                    // gives entries named A and B. Otherwise the full alias text, or "", is the
                    // name.
                    if (null != getAllMedicineResponse.getData().getList().get(i).getAllAlias() && getAllMedicineResponse.getData().getList().get(i).getAllAlias().contains("#")) {
                        // 每个别名生成一条药品记录
                        String[] datas = getAllMedicineResponse.getData().getList().get(i).getAllAlias().split("#");
                        for (int k = 0; k < datas.length; k++) {
                            GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                            dataBean.setId(getAllMedicineResponse.getData().getList().get(i).getId());
                            dataBean.setName(datas[k]);
                            dataBean.setPrice(getAllMedicineResponse.getData().getList().get(i).getPrice());
                            dataBean.setUnit(getAllMedicineResponse.getData().getList().get(i).getUnit());
                            dataBean.setReverseIds(getAllMedicineResponse.getData().getList().get(i).getReverseIds());
                            dataBean.setHandle(getAllMedicineResponse.getData().getList().get(i).getHandle());
                            dataBean.setOverTip(getAllMedicineResponse.getData().getList().get(i).getOverTip());
                            dataBean.setOverquatity(getAllMedicineResponse.getData().getList().get(i).getOverquatity());
                            dataBean.setRatio(getAllMedicineResponse.getData().getList().get(i).getRatio());
                            dataBean.setMatch(getAllMedicineResponse.getData().getList().get(i).getMatch());
                            dataBean.setKind(getAllMedicineResponse.getData().getList().get(i).getKind());
                            dataBean.setAllAlias(getAllMedicineResponse.getData().getList().get(i).getAllAlias());
                            allMedicineList.add(dataBean);
                        }
                    } else {
                        GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                        GetAllMedicineSecResponse.DataBean.ListBean bean = getAllMedicineResponse.getData().getList().get(i);
                        dataBean.setId(getAllMedicineResponse.getData().getList().get(i).getId());
                        dataBean.setPrice(getAllMedicineResponse.getData().getList().get(i).getPrice());
                        dataBean.setUnit(getAllMedicineResponse.getData().getList().get(i).getUnit());
                        dataBean.setReverseIds(getAllMedicineResponse.getData().getList().get(i).getReverseIds());
                        dataBean.setHandle(getAllMedicineResponse.getData().getList().get(i).getHandle());
                        dataBean.setOverTip(getAllMedicineResponse.getData().getList().get(i).getOverTip());
                        dataBean.setOverquatity(getAllMedicineResponse.getData().getList().get(i).getOverquatity());
                        dataBean.setRatio(getAllMedicineResponse.getData().getList().get(i).getRatio());
                        dataBean.setMatch(getAllMedicineResponse.getData().getList().get(i).getMatch());
                        dataBean.setKind(getAllMedicineResponse.getData().getList().get(i).getKind());
                        dataBean.setAllAlias(getAllMedicineResponse.getData().getList().get(i).getAllAlias());
                        if (null != bean.getAllAlias()) {
                            dataBean.setName(bean.getAllAlias());
                        } else {
                            dataBean.setName("");
                        }
                        allMedicineList.add(dataBean);
                    }
                }
                // For a teacher, the list is cached under "teacher_medicine". For others, it is
                // cached per pharmacy together with its version whenever the version differs.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) {
                    PreferenceHelper.putPreference(mContext, "teacher_medicine", JsonUtils.toJson(allMedicineList));
                } else {
                    if ((long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + areaNo, 0L) != getAllMedicineResponse.getData().getVersion()) {
                        String allmedicine = JsonUtils.toJson(allMedicineList);
                        PreferenceHelper.putPreference(mContext, "third_party_medicine" + areaNo, allmedicine);
                        PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + areaNo, getAllMedicineResponse.getData().getVersion());
                    }
                }

                // Prices of the selected medicines are synced to the new list and the totals
                // redone.
                updatePrices();
            } else {
                // Empty reply: the list cached for this pharmacy is used, or the list is cleared
                // when nothing is cached.
                String second_medicine = (String) PreferenceHelper.getPreference(ParticlesActivity.this, "third_party_medicine" + areaNo, "");

                if (!TextUtils.isEmpty(second_medicine)) {
                    allMedicineList = JsonUtils.toList(second_medicine, GetAllMedicineResponse.DataBean.class);
                    updatePrices();
                } else {
                    allMedicineList.clear();
                }
            }
        } else if (e instanceof ReservationResponse) {
            // Reservations for the patient. The list backs the picker.
            dateResponse = ((ReservationResponse) e).data;
            reservationList = dateResponse;
            // No reservations: the fee stays unpaid and prices are redone.
            if (null == dateResponse || dateResponse.size() == 0) {
                isInquiryPaid = false;
                titleTV.getPaint().setFlags(0);
                titleTV.setTextColor(getResources().getColor(R.color.payMoneyColor));
                diagnosisMoneyTV.setText("补充诊金");
                diagnosisResultTextView.setText("补充诊金");
                updatePrices();
            } else {
                // The reservation dialog is rebuilt for each response so it shows the current
                // list.
                if (null != appointDialog2) {
                    // The picker is rebuilt for each reply, so an old one is closed first.
                    appointDialog2.dismiss();
                }
                showReservationDialog();
                appointDialog2.show();
            }
        } else {
            // Any other response type is handled as a finished submission: draft caches are
            // cleared and the order list opens.
            PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", memberNo, "", "");
            PreferenceHelper.putPreference(mContext, cacheKey, "");
            if (!TextUtils.isEmpty(memberNo)) {
                PreferenceHelper.putPreference(ParticlesActivity.this, memberNo, "");
            }
            ToastUtils2.showToast("处方提交成功");
            intent.setClass(mContext, OrderListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            Intent home = new Intent();
            home.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(home);
            ParticlesActivity.this.finish();
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        }
    }
    private TextView prescriptionDiagnoseMoneyText;
    private ImageView followUpTeacherImage;
    private TextView unitPriceText;
    private LinearLayout followUpTeacherLayout;
    private TextView decotcMoneyText;
    private LinearLayout followUpTeacherEarningsLayout;
    private TextView voucherContentText;
    private LinearLayout otherLayout;
    private TextView voucherMoneyShowText;
    private TextView prescriptionMoneyText;
    private TextView voucherNumText;
    private RelativeLayout voucherLayout;
    private TextView voucherMoneyText;
    private String pendingText;
    private TextView prescriptionTotalText;
    private TextView historicalVisitMoreText;
    private ImageView presentUserImage;
    private TextView commitPrescriptionText;
    private ImageView specificationsImage;
    private TextView diagnosisTypeText;
    private ImageView showImage;
    private TextView serviceMoneyText;
    private LinearLayout selectAccountLayout;
    private TextView toolbarRightText;
    private TextView freightMoneyText;
    private LinearLayout notShowMedicineLayout;
    private LinearLayout selectUserLayout;
    private RecyclerView pictureRecyclerView;
    private LinearLayout presentUserLayout;
    private RecyclerView prescriptionRecyclerView;
    private RecyclerView historicalVisitRecyclerView;
    private AppCompatCheckBox notShowMedicineCheckBox;
    private LinearLayout historicalVisitLayout;
    private AppCompatCheckBox followUpListCheckBox;
    private TextView voiceText;
    private TextView voiceLengthText;
    private RelativeLayout ioseLayout;
    private EditText teacherInput;
    private ImageView voiceBackgroundImage;
    private LinearLayout otherItemLayout;
    private LinearLayout teacherDirectionLayout;
    private TextView optionalText;
    private TextView chiefComplaintHintText;
    private TextView nameMarkText;
    private TextView imageHintText;
    private TextView sexMarkText;
    private TextView ageMarkText;
    private EditText medicineDiscountInput;
    private View voiceAnimView;
    private EditText followUpListInput;
    private TextView teacherIdeaText;
    private RelativeLayout shutentAudioLayout;
    private ImageView shutentVoiceBackgroundImage;
    private TextView shutentVoiceLengthText;
    private EditText allergicHistoryInput;
    private View shutentVoiceAnimView;
    private EditText diagnosisMoneyInput;
    private ImageView followUpListImage;
    private TextView pharmacyNameText;
    private TextView selectPharmacyText;
    private TextView tipsText;
    private TextView tipIconText;
    private TextView pictureCountText;
    private TextView followUpTeacherEarningsText;
    private TextView totalText;
    private TextView prescriptionMoneyDiscountText;
    private TextView followUpTeacherText;

    /**
     * Errors from the base request handling are shown to the user as a toast with the server text.
     */
    @Override
    protected void doGetErrorData(String errorData) {
        super.doGetErrorData(errorData);
        ToastUtils2.show(errorData);

    }

    /**
     * Finds the views, maps the many field names used elsewhere onto them, then queues message 1
     * and runs initData and bindListeners in that order.
     */
    @Override
    protected void initView() {

        // Views are looked up once here. Everything after relies on these ids existing in
        // activity_particles.
        pharmacyLayout = (RelativeLayout) findViewById(R.id.rl_layout_pharmacy);
        teacherLayout = (LinearLayout) findViewById(R.id.ll_layout_teacher);
        teacherIdeaText = (TextView) findViewById(R.id.tv_teacher_idea);
        shutentAudioLayout = (RelativeLayout) findViewById(R.id.patients_audio_shutent);
        shutentVoiceBackgroundImage = (ImageView) findViewById(R.id.iv_voice_left_bg_shutent);
        shutentVoiceLengthText = (TextView) findViewById(R.id.tv_voice_left_length_shutent);
        shutentVoiceAnimView = findViewById(R.id.voice_left_anim_shutent);
        chiefComplaintHintText = (TextView) findViewById(R.id.tv_hint_zhusu);
        imageHintText = (TextView) findViewById(R.id.tv_hint_img);
        otherItemLayout = (LinearLayout) findViewById(R.id.ll_layout_other_item);
        teacherDirectionLayout = (LinearLayout) findViewById(R.id.ll_layout_teacher_direction);
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        followUpTeacherLayout = (LinearLayout) findViewById(R.id.ll_follow_up_teacher);
        followUpTeacherEarningsLayout = (LinearLayout) findViewById(R.id.ll_follow_up_teacher_earnings);
        voiceLengthText = (TextView) findViewById(R.id.tv_voice_left_length);
        voiceText = (TextView) findViewById(R.id.tv_voice);
        voiceAnimView = findViewById(R.id.voice_left_anim);
        audioLayout = (RelativeLayout) findViewById(R.id.patients_audio);
        voiceBackgroundImage = (ImageView) findViewById(R.id.iv_voice_left_bg);
        audioRecorderButton = (AudioRecorderButton) findViewById(R.id.tv_down_send_voice);
        teacherInput = (EditText) findViewById(R.id.et_input_teacher);
        ioseLayout = (RelativeLayout) findViewById(R.id.rl_layout_iose);
        followUpTeacherCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_follow_up_teacher);
        followUpTeacherText = (TextView) findViewById(R.id.tv_follow_up_teacher);
        followUpTeacherImage = (ImageView) findViewById(R.id.follow_up_teacher);
        followUpTeacherEarningsText = (TextView) findViewById(R.id.tv_follow_up_teacher_earnings);
        optionalText = (TextView) findViewById(R.id.tv_optional);
        nameMarkText = (TextView) findViewById(R.id.tv_name_mark);
        sexMarkText = (TextView) findViewById(R.id.tv_sex_mark);
        ageMarkText = (TextView) findViewById(R.id.tv_age_mark);
        moneyDetailImage = (ImageView) findViewById(R.id.iv_money_detail);
        followUpListImage = (ImageView) findViewById(R.id.follow_up_list);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        nameInput = (EditText) findViewById(R.id.et_name);
        sexInput = (EditText) findViewById(R.id.et_sex);
        ageInput = (EditText) findViewById(R.id.et_age);
        heightInput = (EditText) findViewById(R.id.height);
        weightInput = (EditText) findViewById(R.id.weight);
        //过去病史
        pastSickInput = (EditText) findViewById(R.id.et_pastSick);
        //过敏史
        allergicHistoryInput = (EditText) findViewById(R.id.et_allergic_history);
        selectUserLayout = (LinearLayout) findViewById(R.id.ll_select_user);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_allergy_history);
        presentUserLayout = (LinearLayout) findViewById(R.id.ll_fragment_present_user);
        presentUserImage = (ImageView) findViewById(R.id.iv_fragment_present_user);
        selectAccountLayout = (LinearLayout) findViewById(R.id.rl_select_account);
        ageTypeText = (TextView) findViewById(R.id.tv_age_type);
        //主诉
        chiefComplaintInput = (EditText) findViewById(R.id.et_zhusu);
        //诊断
        diagnosisInput = (EditText) findViewById(R.id.et_diagnosis);
        examinationInput = (EditText) findViewById(R.id.et_examination);
        pictureRecyclerView = (RecyclerView) findViewById(R.id.rcy_pic);
        prescriptionRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_prescription);
        //诊费
        diagnosisMoneyInput = (EditText) findViewById(R.id.et_diagnosis_money);
        medicineDiscountInput = (EditText) findViewById(R.id.et_use_medicine_discount);
        //药房名称
        pharmacyNameText = (TextView) findViewById(R.id.tv_pharmacy_name);
        //选择药房
        selectPharmacyText = (TextView) findViewById(R.id.tv_select_pharmacy);
        //优惠券
        voucherLayout = (RelativeLayout) findViewById(R.id.rl_voucher);
        tipsText = (TextView) findViewById(R.id.tv_tips_str);
        tipIconText = (TextView) findViewById(R.id.tv_tip_icon);
        notShowMedicineCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_not_show_medicine);
        followUpListCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_follow_up_list);
        prescriptionMoneyText = (TextView) findViewById(R.id.tv_prescription_money);
        prescriptionMoneyDiscountText = (TextView) findViewById(R.id.tv_prescription_money_discount);
        prescriptionDiagnoseMoneyText = (TextView) findViewById(R.id.tv_prescription_diagnose_money);
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        unitPriceText = (TextView) findViewById(R.id.tv_unit_price);
        decotcMoneyText = (TextView) findViewById(R.id.tv_decotc_money);
        voucherContentText = (TextView) findViewById(R.id.tv_vouche_content);
        voucherMoneyShowText = (TextView) findViewById(R.id.tv_voucher_money_show);
        pictureCountText = (TextView) findViewById(R.id.tv_picture_count);
        specificationsImage = (ImageView) findViewById(R.id.iv_specifications);
        voucherNumText = (TextView) findViewById(R.id.tv_voucher_num);
        voucherMoneyText = (TextView) findViewById(R.id.tv_voucher_money);
        prescriptionTotalText = (TextView) findViewById(R.id.tv_prescription_total);
        historicalVisitLayout = (LinearLayout) findViewById(R.id.ll_historical_visit);
        historicalVisitRecyclerView = (RecyclerView) findViewById(R.id.rcy_historical_visit);
        historicalVisitMoreText = (TextView) findViewById(R.id.tv_historical_visit_more);
        commitPrescriptionText = (TextView) findViewById(R.id.tv_commit_prescription);

        //手机
        phoneLayout = (LinearLayout) findViewById(R.id.ll_et_phone);
        diagnosisTypeText = (TextView) findViewById(R.id.tv_diagnosis_type);
        serviceMoneyText = (TextView) findViewById(R.id.tv_service_money);
        totalText = (TextView) findViewById(R.id.tv_total);
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.user_ll);
        notShowMedicineLayout = (LinearLayout) findViewById(R.id.ll_not_show_medicine);
        diagnosisMoneyTitle = (TextView) findViewById(R.id.tv_diagnosis_money_title);
        diagnosisServiceInput = (EditText) findViewById(R.id.et_diagnosis_srevice);
        followUpListInput = (EditText) findViewById(R.id.et_follow_up_list);
        toolbarRightText = (TextView) findViewById(R.id.tv_toolbar_right);
        freightMoneyText = (TextView) findViewById(R.id.tv_freight_money);
        showImage = (ImageView) findViewById(R.id.iv_show);
        // The rest of the class names several of these views differently; those names share the
        // views looked up above, or are looked up here.
        phoneInputEd = phoneInput;
        // ageEdit and ageEditEd are the name input, not an age field.
        ageEdit = nameInput;
        ageEditEd = nameInput;
        etSex = sexInput;
        sexInputEd = sexInput;
        ageInputEd = ageInput;
        etHeight = heightInput;
        heightInputEd = heightInput;
        etWeight = weightInput;
        weightInputEd = weightInput;
        // ageMonthEdit, ageMonthInputEd and etPastTreat are all the past-history input.
        ageMonthEdit = pastSickInput;
        ageMonthInputEd = pastSickInput;
        etPastTreat = pastSickInput;
        allergyInput = allergicHistoryInput;
        allergyInputEd = allergicHistoryInput;
        ageType = ageTypeText;
        ageTypeTv = ageTypeText;
        ageUnitText = ageTypeText;
        partnerNameText = pharmacyNameText;
        partnerNameTv = pharmacyNameText;
        // priceInput is the consultation fee input. remarkEdit and tvlinchuang are both the
        // follow-up days input.
        priceInput = diagnosisMoneyInput;
        remarkEdit = followUpListInput;
        tvlinchuang = followUpListInput;
        // followUpCheckBox is the follow-up list box, and granulesCheckBox is the hide-medicine
        // box.
        followUpCheckBox = followUpListCheckBox;
        granulesCheckBox = notShowMedicineCheckBox;
        commitPrescription = commitPrescriptionText;
        historicalVisitMore = historicalVisitMoreText;
        medicineRecyclerView = prescriptionRecyclerView;
        granulesLayout = pictureRecyclerView;
        cancelText = pictureCountText;
        caseRecycler = historicalVisitRecyclerView;
        // prescriptionLinear and prescriptionLayout are both the historical visit block, so hiding
        // either hides past cases.
        prescriptionLinear = historicalVisitLayout;
        prescriptionLayout = historicalVisitLayout;
        imageLayout = layout1;
        userLayout = presentUserLayout;
        cameraImage = presentUserImage;
        medicineLayout = selectUserLayout;
        feeHintText = optionalText;
        checkTipText = nameMarkText;
        ageMark = ageMarkText;
        feeLabelText = voucherContentText;
        drugInfoLayout = notShowMedicineLayout;
        allergyRowLayout = notShowMedicineLayout;
        addMedicineText = toolbarRightText;
        addMedicineImage = showImage;
        // doctorText is the teacher name text, and arrowIcon, backIcon and deleteImage are the
        // teacher info, follow-up form and specifications icons.
        doctorText = followUpTeacherText;
        followUpTeacherEarnings = followUpTeacherEarningsText;
        arrowIcon = followUpTeacherImage;
        backIcon = followUpListImage;
        deleteImage = specificationsImage;
        saveText = selectPharmacyText;
        patientLayout = voucherLayout;
        dosageEdit = medicineDiscountInput;
        heightUnitText = chiefComplaintHintText;
        imageHint = imageHintText;
        adviceInput = teacherInput;
        // addPhotoText is the voice/text switch, and audioImage and sickStateArrowIcon are the two
        // voice bubbles.
        addPhotoText = voiceText;
        audioImage = voiceBackgroundImage;
        dividerView = voiceAnimView;
        audioDurationText = voiceLengthText;
        diagnosisRowLayout = teacherDirectionLayout;
        adviceTextView = teacherIdeaText;
        chooseLayout = shutentAudioLayout;
        sickStateArrowIcon = shutentVoiceBackgroundImage;
        bottomDividerView = shutentVoiceAnimView;
        feeRowLayout = otherItemLayout;
        actionRowLayout = ioseLayout;
        ageRowLayout = otherLayout;
        // medicineFeeText is the medicine line, heightText the service-plus-fee line, allergyText
        // the delivery fee, and confirmText the grand total.
        medicineFeeText = prescriptionMoneyText;
        heightText = prescriptionDiagnoseMoneyText;
        discountText = serviceMoneyText;
        priceValueText = serviceMoneyText;
        couponText = prescriptionMoneyDiscountText;
        allergyText = freightMoneyText;
        confirmText = totalText;
        decotcMoney = decotcMoneyText;
        // diagnosisText, inquiryStateText and diagnosisMoneyTV share the fee title view, whose
        // text "已交诊金" marks a paid fee.
        diagnosisText = diagnosisMoneyTitle;
        inquiryStateText = diagnosisMoneyTitle;
        diagnosisMoneyTV = diagnosisMoneyTitle;
        diagnosisResultTextView = diagnosisTypeText;
        // titleView shows the consultation fee amount with "¥".
        titleView = (TextView) findViewById(R.id.tv_diagnosis_money);
        titleTV = titleView;
        genderRowLayout = (LinearLayout) findViewById(R.id.ll_picture);
        treatmentNumInput = (EditText) findViewById(R.id.et_treatment_num);

        // Queued, not run: message 1 is handled after initView returns, when initData has created
        // mAdapter.
        uiHandler.sendEmptyMessage(1);
        // initData must come before bindListeners, which uses the adapters it creates.
        initData();
        bindListeners();
    }
    /**
     * Source screen type returned with a copied visit.
     */
    private String typeActivity;
    private TextView hintText;
    private EditText treatmentNumInput;
    private TextView ageUnitText;
    /**
     * Not used by the shown flow.
     */
    private int definiteMedicineCount = 0;

    /**
     * Request codes: 9665 patient picked (result 200), 15 account details (result 4), 188
     * pictures, 10 pharmacy, 11 medicine editor, 10000 template, 10010 copy from a past visit,
     * 11111 service-fee settings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The patient list returns the chosen row, which refills the patient fields.
        if (requestCode == 9665 && resultCode == 200) {
            UserListResponse.DataBean.RowsBean user = (UserListResponse.DataBean.RowsBean) data.getSerializableExtra("userInf");
            fillMemberData(user);
        } else if (requestCode == 15) {
            if (resultCode == 4 && data != null) {
                if (data.getSerializableExtra("account") != null) {
                    AccountSelectRespone.DataBean dataBean = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                    String name = dataBean.getName();
                    ageMonth = dataBean.getAgeMonth();
                    Sex sex = dataBean.getSex();
                    // An account without a sex shows "未知", which submit refuses until it is
                    // changed.
                    if (dataBean.getSex() == null) {
                        sexInput.setText("未知");
                    } else {
                        sexInput.setText(sex.getChName());
                    }
                    nameInput.setText(name);
                    // The same month/year display rule as fillOrderData.
                    if (ageMonth == 0) {
                        isAgeInMonths = false;
                        ageUnitText.setText("岁");
                        ageInput.setText("");
                    } else if (ageMonth <= 24) {
                        isAgeInMonths = true;
                        ageUnitText.setText("月");
                        ageInput.setText(ageMonth + "");
                    } else {
                        isAgeInMonths = false;
                        ageUnitText.setText("岁");
                        if (ageMonth % 12 == 0) {
                            ageInput.setText(ageMonth / 12 + "");
                        } else {
                            ageInput.setText((ageMonth / 12 + 1) + "");
                        }
                    }
                    Sex sex1 = dataBean.getSex();
                    if (!TextUtils.isEmpty(dataBean.getHeight())) {
                        heightInput.setText(dataBean.getHeight());
                    } else {
                        heightInput.setText("");
                    }
                    if (!TextUtils.isEmpty(dataBean.getWeight())) {
                        weightInput.setText(dataBean.getWeight());
                    } else {
                        weightInput.setText("");
                    }
                    if (!TextUtils.isEmpty(dataBean.getAllergic())) {
                        allergyInput.setText(dataBean.getAllergic());
                    } else {
                        allergyInput.setText("");
                    }
                    if (!TextUtils.isEmpty(dataBean.getPastSick())) {
                        pastSickInput.setText(dataBean.getPastSick());
                    } else {
                        pastSickInput.setText("");
                    }
                    // The member's name, age in months and sex go straight onto the order.
                    orderBean.setMemberName(name);
                    orderBean.setAgeMonth(ageMonth);
                    orderBean.setMemberSex(sex1);
                }
            }
        } else if (requestCode == 188) {
            // Picker result. Only the first file is uploaded here, and onUploadPicSuccess uploads
            // the rest one at a time.
            if (resultCode == RESULT_OK) {
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (selectedMedia.size() > 0) {
                    medicineCount = 0;
                    try {
                        // From Android 10 the first path is resolved through MediaStore before
                        // compression.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            File file;
                            String filePath;
                            Uri uri = Uri.parse(selectedMedia.get(0).getPath());
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
                            int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualImageCursor.moveToFirst();
                            filePath = actualImageCursor.getString(actual_image_column_index);
                            file = new Compressor(mContext).compressToFile(new File(filePath));
                            uploadFile("https://app.example:8443/api/file/upload", file);
                        } else {
                            uploadFile("https://app.example:8443/api/file/upload",
                                    new Compressor(mContext).compressToFile(new File(selectedMedia.get(0).getPath())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils2.showToast("图片处理失败，请重新选择");
                    }
                }
            }
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            // New pharmacy: its delivery fees apply, and its medicine prices are loaded with the
            // stored version.
            areaNo = data.getStringExtra("partnerNo");
            for (MedicineListBean.DataBean item : medicineList) {
                if (item.getPartnerNo().equals(areaNo)) {
                    expressFee = item.getExpressFee();
                    expressThroat = item.getExpressThroat();
                    orderBean.setPartnerName(item.getPartnerName());
                }
            }
            partnerNameText.setText(data.getStringExtra("name"));
            // The version read here decides whether the reply is a new list or empty.
            long version = (long) PreferenceHelper.get(mContext, "party_new_medicine_box" + areaNo, 0L);
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("areaNo", areaNo);
            params.put("version", version);
            getDataFromServer("https://app.example:8443/api/medicinalPrice/v4List", params, GetAllMedicineSecResponse.class, true, null);
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            // The editor's prescription becomes the only entry. selectedMedicines is replaced by
            // the returned list, and an unnamed prescription is called "处方".
            if (data.getSerializableExtra("prescriptionRequest") != null) {
                prescriptionList.clear();
                prescriptionBean = ((ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("prescriptionRequest"));
                // The editor returns its own medicine list, which replaces the selection.
                selectedMedicines = (List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList");
                if (data.getStringExtra("templateName") != null) {
                    prescriptionBean.setPrescriptionName(data.getStringExtra("templateName"));
                } else {
                    if (TextUtils.isEmpty(prescriptionBean.getPrescriptionName()) || prescriptionBean.getPrescriptionName().equals("")) {
                        prescriptionBean.setPrescriptionName("处方");
                    }
                }
                // The list is cleared above, so this leaves exactly one prescription.
                prescriptionList.add(prescriptionBean);
                prescriptionAdapter.onTextUpdate("noTreatment");
                prescriptionAdapter.notifyDataSetChanged();
                // The dose count shown comes from orderBean's first prescription.
                if (prescriptionBean != null && orderBean.getPrescriptions() != null && orderBean.getPrescriptions().size() > 0) {
                    if (orderBean.getPrescriptions().get(0).getTreatmentNum() != 0) {
                        treatmentNumInput.setText(String.valueOf(orderBean.getPrescriptions().get(0).getTreatmentNum()));
                    } else {
                        treatmentNumInput.setText("");
                    }
                } else {
                    treatmentNumInput.setText("");
                }
                // Prices are synced and totals redone for the new medicines.
                updatePrices();
            }
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {
            // Template result: same handling as the editor, but the first prescription is replaced
            // in place.
            if (data.getSerializableExtra("prescriptionRequest") != null) {
                prescriptionBean = ((ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("prescriptionRequest"));
                selectedMedicines = (List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList");
                if (data.getStringExtra("templateName") != null) {
                    prescriptionBean.setPrescriptionName(data.getStringExtra("templateName"));
                } else {
                    if (TextUtils.isEmpty(prescriptionBean.getPrescriptionName()) || prescriptionBean.getPrescriptionName().equals("")) {
                        prescriptionBean.setPrescriptionName("处方");
                    }
                }
                // The first prescription is replaced without clearing the list.
                prescriptionList.set(0, prescriptionBean);
                prescriptionAdapter.onTextUpdate("noTreatment");
                prescriptionAdapter.notifyDataSetChanged();
                if (prescriptionBean != null && orderBean.getPrescriptions() != null && orderBean.getPrescriptions().size() > 0) {
                    if (orderBean.getPrescriptions().get(0).getTreatmentNum() != 0) {
                        treatmentNumInput.setText(String.valueOf(orderBean.getPrescriptions().get(0).getTreatmentNum()));
                    } else {
                        treatmentNumInput.setText("");
                    }
                } else {
                    treatmentNumInput.setText("");
                }
                updatePrices();
            }
        } else if (requestCode == 10010 && resultCode == RESULT_OK) {
            // Copying a past visit: current medicines and prescriptions are dropped, and the
            // record will be created anew with no voucher.
            selectedMedicines.clear();
            prescriptionList.clear();
            prescriptionLayout.setVisibility(View.GONE);
            typeActivity = data.getStringExtra("typeActivity");
            // A copy is always sent to the create endpoint.
            recordCreateUrl = "https://app.example:8443/api/record/create";
            orderBean = (ClassicalOrderResponse.DataBean) data.getSerializableExtra("updatePrescriptionSec");
            orderBean.setVoucherId(0);
            // noConsultation copies only the patient: prescriptions and case texts are emptied.
            if (orderBean != null && orderBean.getIsNew() != null && orderBean.getIsNew().equals("noConsultation")) {
                orderBean.getPrescriptions().clear();
                prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
                orderBean.getSickState().setPastSick("");
                orderBean.getSickState().setBewrite("");
                orderBean.getSickState().setDiagnosis("");
                orderBean.getSickState().setDiagnosisImg("");
                orderBean.getSickState().setExamination("");
                orderBean.getSickState().setSickenDate("");
                prescriptionBean.setPrescriptionName("处方");
            }
            // Extra prescriptions are removed from the end until one is left.
            if (orderBean.getPrescriptions() != null && orderBean.getPrescriptions().size() > 0) {
                // keep only the first prescription
                while (orderBean.getPrescriptions().size() > 1) {
                    orderBean.getPrescriptions().remove(orderBean.getPrescriptions().size() - 1);
                }
                // A source that is not granule keeps its prescription only when it is liquid.
                if (!"k".equals(orderBean.getIsClassics())) {
                    if (orderBean.getPrescriptions().get(0).getHandleType() != MedicinalType.liquid) {
                        orderBean.getPrescriptions().clear();
                    }
                }
            }
            // The copied order fills the form as if it came from the intent.
            bindOrderData(orderBean);
        } else if (requestCode == 11111) {
            if (resultCode == RESULT_OK) {
                // A returned percent replaces the current one.
                if (!TextUtils.isEmpty(data.getStringExtra("diagnosisSrevice"))) {
                    diagnosisServicePercent = data.getStringExtra("diagnosisSrevice");
                }
                // isoff false shows "开启" (fee on) and true shows "关闭". The flag itself becomes
                // isCustomPrescription.
                if (!(isCustomPrescription = data.getBooleanExtra("isoff", false))) {
                    diagnosisServiceInput.setText("开启");
                    diagnosisServiceInput.setTextColor(getResources().getColor(R.color.black3));
                } else {
                    diagnosisServiceInput.setText("关闭");
                    diagnosisServiceInput.setTextColor(getResources().getColor(R.color.IndicatorSeekBar_right));
                }
                // Totals are redone with the new percent and fee mode.
                updatePrices();
            }
        }
    }
    private TextView imageHint;
    private TextView priceValueText;
    private TextView decotcMoney;
    private LinearLayout userLayout;
    private int medicineUsedNum = 0;
    private boolean isFetchingList;
    private String payType_code = "0";
    private AnimationDrawable loadingAnimation;
    private View bottomDividerView;
    /**
     * Teacher rows accumulated across pages. The picker position indexes these rows.
     */
    private TeacherBeanResponse teacherResponse;

    /**
     * Dispatches clicks by view id. The voice/text switch asks before discarding existing
     * guidance, the two play buttons share one playback slot, and submit runs auth and role checks
     * before submitPrescription(true).
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The account row opens the patient list for granules (request 9665).
        if (viewId == R.id.rl_select_account) {
            intent.setClass(this, UserActivity.class);
            intent.putExtra("userType", "颗粒剂");
            startActivityForResult(intent, 9665);
        } else if (viewId == R.id.tv_voice) {
            // Guidance cannot be switched while awaiting confirmation.
            if (orderBean != null && "waitConfirm".equals(orderBean.getHandleStatus())) return;
            // Switching away from existing text or voice asks first. The confirmed switch runs the
            // same toggle as the last branch below.
            if ("使用语音指导".equals(addPhotoText.getText().toString().trim()) && !TextUtils.isEmpty(adviceInput.getText().toString().trim())) {
                DialogUtils.showAlertDialog(mContext, "切换将清空原有指导意见，确认切换吗？", "切换", "不切换", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                        if ("使用文字指导".equals(addPhotoText.getText().toString().trim())) {
                            addPhotoText.setText("使用语音指导");
                            audioLayout.setVisibility(View.GONE);
                            adviceVoicePath = "";
                            audioRecorderButton.setVisibility(View.GONE);
                            adviceInput.setVisibility(View.VISIBLE);
                        } else {
                            // Voice needs the microphone. Without it the request starts and
                            // nothing switches.
                            if (!checkRecordPermission()) return;
                            if (!TextUtils.isEmpty(adviceVoicePath)) {
                                audioRecorderButton.setTextType(1);
                            } else {
                                audioRecorderButton.setTextType(0);
                            }
                            adviceInput.setText("");
                            addPhotoText.setText("使用文字指导");
                            audioRecorderButton.setVisibility(View.VISIBLE);
                            adviceInput.setVisibility(View.GONE);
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
            } else if ("使用文字指导".equals(addPhotoText.getText().toString().trim()) && !TextUtils.isEmpty(adviceVoicePath)) {
                DialogUtils.showAlertDialog(mContext, "切换将清空原有指导意见，确认切换吗？", "切换", "不切换", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                        if ("使用文字指导".equals(addPhotoText.getText().toString().trim())) {
                            addPhotoText.setText("使用语音指导");
                            audioLayout.setVisibility(View.GONE);
                            adviceVoicePath = "";
                            audioRecorderButton.setVisibility(View.GONE);
                            adviceInput.setVisibility(View.VISIBLE);
                        } else {
                            if (!checkRecordPermission()) return;
                            if (!TextUtils.isEmpty(adviceVoicePath)) {
                                audioRecorderButton.setTextType(1);
                            } else {
                                audioRecorderButton.setTextType(0);
                            }
                            adviceInput.setText("");
                            addPhotoText.setText("使用文字指导");
                            audioRecorderButton.setVisibility(View.VISIBLE);
                            adviceInput.setVisibility(View.GONE);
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
            } else {
                // No content to lose: the switch happens at once. Text mode clears the voice path,
                // and voice mode clears the text.
                if ("使用文字指导".equals(addPhotoText.getText().toString().trim())) {
                    addPhotoText.setText("使用语音指导");
                    audioLayout.setVisibility(View.GONE);
                    adviceVoicePath = "";
                    audioRecorderButton.setVisibility(View.GONE);
                    adviceInput.setVisibility(View.VISIBLE);
                } else {
                    // Switching to voice needs the microphone first.
                    if (!checkRecordPermission()) return;
                    if (!TextUtils.isEmpty(adviceVoicePath)) {
                        audioRecorderButton.setTextType(1);
                    } else {
                        audioRecorderButton.setTextType(0);
                    }
                    adviceInput.setText("");
                    addPhotoText.setText("使用文字指导");
                    audioRecorderButton.setVisibility(View.VISIBLE);
                    adviceInput.setVisibility(View.GONE);
                }
            }
        } else if (viewId == R.id.iv_voice_left_bg) {
            // Plays the doctor-side guidance clip.
            if (TextUtils.isEmpty(adviceVoicePath)) {
                ToastUtils.showToast("没有播放文件");
                return;
            }
            // Tapping the playing bubble again stops it. Tapping the other bubble stops the first
            // animation and starts this one.
            if (currentFocusView != null && currentFocusView == dividerView && AudioPlayer.isPlaying()) {
                AudioPlayer.stop();
                currentFocusView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                currentFocusView = null;
                return;
            }
            // Another bubble's animation is reset before this one starts.
            if (currentFocusView != null) {
                currentFocusView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                currentFocusView = null;
            }
            // A running animation is stopped before a new one starts.
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
                loadingAnimation = null;
            }
            currentFocusView = dividerView;
            currentFocusView.setBackgroundResource(R.drawable.voice_play_receive_anim);
            loadingAnimation = (AnimationDrawable) currentFocusView.getBackground();
            loadingAnimation.start();
            // Clips are stored as paths relative to imageBaseUrl. Completion stops the player and
            // resets the icon.
            AudioPlayer.play(ApiUrls.imageBaseUrl + adviceVoicePath, mp -> {
                AudioPlayer.stop();
                currentFocusView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
            });
        } else if (viewId == R.id.iv_voice_left_bg_shutent) {
            // The student-side bubble plays the same clip with its own animation view.
            if (TextUtils.isEmpty(adviceVoicePath)) {
                ToastUtils.showToast("没有播放文件");
                return;
            }
            if (currentFocusView != null && currentFocusView == bottomDividerView && AudioPlayer.isPlaying()) {
                AudioPlayer.stop();
                currentFocusView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                currentFocusView = null;
                return;
            }
            if (currentFocusView != null) {
                currentFocusView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                currentFocusView = null;
            }
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
                loadingAnimation = null;
            }
            currentFocusView = bottomDividerView;
            currentFocusView.setBackgroundResource(R.drawable.voice_play_receive_anim);
            loadingAnimation = (AnimationDrawable) currentFocusView.getBackground();
            loadingAnimation.start();
            AudioPlayer.play(ApiUrls.imageBaseUrl + adviceVoicePath, mp -> {
                AudioPlayer.stop();
                currentFocusView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
            });
        } else if (viewId == R.id.iv_money_detail) {
            // The detail screen gets the medicine cost in cents and the service fee in yuan.
            intent.setClass(mContext, MoneyDetailActivity.class);
            intent.putExtra("medicinePrice", medicinePrice);
            intent.putExtra("serviceMoneyNum", medicineSelectedIndex);
            intent.putExtra("serviceMoney", 0);
            startActivity(intent);
        } else if (viewId == R.id.iv_show) {
            // The eye icon shows the percent label and fee, or masks both with "****".
            if (!isPaymentReady) {
                isPaymentReady = true;
                diagnosisServiceInput.setText(patientId);
                addMedicineImage.setImageResource(R.drawable.icon_show);
                if (medicinePrice <= 0) {
                    priceValueText.setText("¥" + "0.00");
                } else {
                    priceValueText.setText("¥" + MedicineUtils.formatCentsToYuan(medicineSelectedIndex * 100));
                }
            } else {
                isPaymentReady = false;
                diagnosisServiceInput.setText("****");
                priceValueText.setText("****");
                addMedicineImage.setImageResource(R.drawable.icon_gone);
            }
        } else if (viewId == R.id.iv_specifications) {
            // The specifications screen shows the handling-fee kinds.
            intent.setClass(mContext, SpecificationsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mapKind", (Serializable) prescriptionKinds);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (viewId == R.id.et_diagnosis_srevice) {
            // Fee settings open only when there is a medicine cost.
            if (defaultCount > 0) {
                intent.setClass(this, DiseaseCourseMgeActivity.class);
                // payTypeCode is parsed as a double and then cut to an int, so "12.5" gives 12.
                // Text that is not numeric throws NumberFormatException.
                intent.putExtra("serviceMoneys", (int) Double.parseDouble(payTypeCode));
                // The amount that would apply while the fee is switched off.
                intent.putExtra("temporaryServiceMoneyNum", pendingRequest);
                intent.putExtra("serviceType", "dsf");
                intent.putExtra("isOff", isCustomPrescription);
                intent.putExtra("serviceList", (Serializable) granulesPercentLabels);
                startActivityForResult(intent, 11111);
            }
        } else if (viewId == R.id.tv_commit_prescription) {
            // An uncertified doctor is stopped by the auth check.
            if (AuthUtils.checkAuth(MainActivity.doctorInfo, this)) {
                return;
            }
            // The role must be empty, "doctor" or "selfd".
            String roleType = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
            if (!TextUtils.isEmpty(roleType) && !"doctor".equals(roleType) && !"selfd".equals(roleType)) {
                ToastUtils.showToast(getString(R.string.title_not_Authentication));
                return;
            }
            submitPrescription(true);
        } else if (viewId == R.id.tv_select_pharmacy) {
            // A teacher viewing a student's record cannot change the pharmacy.
            if (MainActivity.doctorInfo.getDoctorNo().equals(orderBean.getTeacherNo())) return;
            // The pharmacy list returns through request 10.
            intent.setClass(this, MedicineListActivity.class);
            intent.putExtra("areaNo", areaNo);
            intent.putExtra("type", "免煎颗粒不比价");
            intent.putExtra("pharmacy", (Serializable) medicineList);
            startActivityForResult(intent, 10);
        } else if (viewId == R.id.tv_historical_visit_more) {
            // The full history list can also return a visit to copy (request 10010).
            intent.setClass(mContext, HistoricalVisitActivity.class);
            intent.putExtra("memberNo", memberNo);
            intent.putExtra("memberName", memberName);
            intent.putExtra("typeActivity", "颗粒剂");
            startActivityForResult(intent, 10010);
        } else if (viewId == R.id.ll_not_show_medicine) {
            // Toggling the hide-medicine row flips the box and isPublic between "2" and "1".
            if (granulesCheckBox.isChecked()) {
                granulesCheckBox.setChecked(false);
                orderBean.setIsPublic("1");
            } else {
                granulesCheckBox.setChecked(true);
                orderBean.setIsPublic("2");
            }
        } else if (viewId == R.id.follow_up_teacher) {
            // Shows the teacher earnings explanation.
            Intent intent = new Intent(mContext, MoneyDetailActivity.class);
            intent.putExtra("teacher", "teacher");
            startActivity(intent);
        } else if (viewId == R.id.follow_up_list) {
            Intent intent = new Intent(mContext, FeedbackFormworkActivity.class);
            intent.putExtra("type", "see");
            startActivity(intent);
        } else if (viewId == R.id.cb_follow_up_teacher) {
            // While awaiting confirmation the teacher option stays on. Otherwise the box toggles,
            // and turning it off clears the teacher, the share and the submit label.
            if (orderBean != null && "waitConfirm".equals(orderBean.getHandleStatus())) {
                isPrescriptionSaved = true;
                followUpTeacherCheckBox.setChecked(true);
            } else {
                if (!isPrescriptionSaved) {
                    isPrescriptionSaved = true;
                    followUpTeacherCheckBox.setChecked(true);
                    teacherLayout.setVisibility(View.VISIBLE);
                } else {
                    teacherPercent = 0;
                    teacherNo = "";
                    doctorText.setText("");
                    followUpTeacherEarnings.setText("");
                    heightUnitText.setVisibility(View.INVISIBLE);
                    imageHint.setVisibility(View.INVISIBLE);
                    commitPrescription.setText("提交");
                    isPrescriptionSaved = false;
                    followUpTeacherCheckBox.setChecked(false);
                    orderBean.setTeacherName("");
                    orderBean.setTeacherPercent(0);
                    teacherLayout.setVisibility(View.GONE);
                }
            }
        } else if (viewId == R.id.cb_follow_up_list) {
            // Clears the follow-up days; the days watcher then sets the box from the empty text.
            remarkEdit.setText("");
            if (followUpCheckBox.isChecked()) {
                followUpCheckBox.setChecked(true);
            } else {
                followUpCheckBox.setChecked(false);
            }
            KeyboardUtils.hideKeyboard(remarkEdit, mContext);
        } else if (viewId == R.id.tv_follow_up_teacher) {
            // No teacher change while waiting for guidance or confirmation.
            if (orderBean != null && ("waitGuide".equals(orderBean.getHandleStatus()) || "waitConfirm".equals(orderBean.getHandleStatus()))) {
                return;
            }
            // No teachers loaded: nothing opens.
            if (teacherList != null && teacherList.size() == 0) return;
            List<String> list = new ArrayList<>();
            list.clear();
            list.addAll(teacherList);
            // A new popup is created already shown. Later taps toggle it and load the name list.
            if (teacherPopup == null) {
                teacherPopup = new TeacherPopupWindow(mContext, list, 1);
                teacherPopup.showAsDropDown(doctorText, 0, -10);
            } else {
                if (teacherPopup.isShowing()) {
                    teacherPopup.dismiss();
                } else {
                    teacherPopup.showAsDropDown(doctorText, 0, 0);
                    teacherPopup.updateData(list, doctorText, 1);
                }
            }
            // The listener is set after each open, since the percent list replaces it.
            teacherPopup.setListener(new TeacherPopupWindow.OnTeacherSelectListener() {
                @Override
                public void onItemSelected(String content, int pos, int type) {
                    if (type == 1) {
                        isPrescriptionSaved = true;
                        followUpTeacherCheckBox.setChecked(true);
                        doctorText.setText(content);
                        commitPrescription.setText("发给老师");
                        heightUnitText.setVisibility(View.VISIBLE);
                        imageHint.setVisibility(View.VISIBLE);
                        teacherLayout.setVisibility(View.VISIBLE);
                        // pos indexes the accumulated teacher rows, matching the names added page
                        // by page.
                        teacherNo = teacherResponse.getData().getRows().get(pos).getTeacherNo();
                        // Picking a teacher sets the share to 10% and the submit label to "发给老师".
                        followUpTeacherEarnings.setText("10%");
                        orderBean.setTeacherName(content);
                        orderBean.setTeacherPercent(10);
                        teacherPercent = 10;
                    } else if (type == 2) {
                        followUpTeacherEarnings.setText(content);
                    }
                }

                @Override
                public void onPageRequest(int type) {
                    // Type 1 asks for the next page (offset + 20), and type 2 restarts at 0.
                    if (type == 1) {
                        granulesPriceIndex += 20;
                    } else if (type == 2) {
                        granulesPriceIndex = 0;
                    }
                    requestTeacherList();
                }

            });
        } else if (viewId == R.id.tv_follow_up_teacher_earnings) {
            // No share change while awaiting confirmation.
            if (orderBean != null && "waitConfirm".equals(orderBean.getHandleStatus())) return;
            // Fixed share steps from 0% to 100%.
            List<String> list = new ArrayList<>();
            list.add("0%");
            list.add("10%");
            list.add("20%");
            list.add("30%");
            list.add("50%");
            list.add("70%");
            list.add("100%");
            if (teacherPopup == null) {
                teacherPopup = new TeacherPopupWindow(mContext, list, 2);
                teacherPopup.showAsDropDown(followUpTeacherEarnings, 0, 0);
            } else {
                if (teacherPopup.isShowing()) {
                    teacherPopup.dismiss();
                } else {
                    teacherPopup.showAsDropDown(followUpTeacherEarnings, 0, 0);
                    teacherPopup.updateData(list, followUpTeacherEarnings, 2);
                }
            }
            teacherPopup.setListener(new TeacherPopupWindow.OnTeacherSelectListener() {
                @Override
                public void onItemSelected(String content, int pos, int type) {
                    if (type == 1) {
                        doctorText.setText(content);
                    } else if (type == 2) {
                        followUpTeacherEarnings.setText(content);
                        // Share text such as "30%" becomes 30.
                        teacherPercent = Integer.parseInt(content.substring(0, content.length() - 1));
                        orderBean.setTeacherPercent(teacherPercent);
                    }
                }

                @Override
                public void onPageRequest(int type) {

                }

            });
        } else if (viewId == R.id.iv_fragment_present_user) {
            // Shows or hides the patient details block with a matching arrow.
            if (userLayout.getVisibility() == View.VISIBLE) {
                cameraImage.setImageResource(R.mipmap.fragment_present_user_down);
                userLayout.setVisibility(View.GONE);
            } else {
                cameraImage.setImageResource(R.mipmap.fragment_present_user_up);
                userLayout.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.tv_toolbar_right) {
            // Clear action. In sms mode, patient data and a paid fee are reset too. In every mode
            // the case texts, pictures, prescription, medicines, taboos and totals are cleared,
            // and the cached draft is removed.
            if ("sms".equals(sourceType)) {
                phoneInput.setText("");
                ageEdit.setText("");
                sexInput.setText("");
                ageInput.setText("");
                heightInput.setText("");
                weightInput.setText("");
                ageMonthEdit.setText("");
                allergyInput.setText("");
                orderBean.setMobileNo("");
                orderBean.setMemberName("");
                orderBean.setMemberSex(null);
                orderBean.setHeight("");
                orderBean.setWeight("");
                orderBean.setPastSick("");
                orderBean.setAllergic("");
                orderBean.setAgeMonth(0);
                priceInput.setFocusable(true);
                priceInput.setFocusableInTouchMode(true);
                priceInput.setEnabled(true);
                // A paid fee turns back into an unpaid one read from the fee label, with channel
                // "saoyisao".
                if ("inquiry".equals(orderBean.getChannelType())) {
                    isInquiryPaid = false;
                    orderBean.setInquiryNo("");
                    titleView.getPaint().setFlags(0);
                    titleView.setTextColor(getResources().getColor(R.color.payMoneyColor));
                    diagnosisText.setText("补充诊金");
                    orderBean.setInquiryPrice(Float.valueOf(titleView.getText().toString().replaceAll("¥", "")) * 100);
                    orderBean.setInquiryNo("");
                    orderBean.setChannelType("saoyisao");
                    titleView.getPaint().setFlags(0);
                    titleView.setTextColor(getResources().getColor(R.color.payMoneyColor));
                    diagnosisMoneyTitle.setText("补充诊金");
                }
            }
            // Case texts and pictures go back to the empty state with the two placeholders.
            chiefComplaintInput.setText("");
            diagnosisInput.setText("");
            examinationInput.setText("");
            imagePaths.clear();
            imagePaths.add("添加");
            imagePaths.add("示例");
            imageAdapter.notifyDataSetChanged();
            prescriptionLayout.setVisibility(View.GONE);
            prescriptionList.clear();
            prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
            prescriptionAdapter.notifyDataSetChanged();
            medicineFeeText.setText("¥0.00");
            couponText.setVisibility(View.GONE);
            medicineSelectedIndex = 0;
            remarkEdit.setText("");
            selectedMedicines.clear();
            for (int i = 0; i < tabooList.size(); i++) {
                tabooList.get(i).setSelect(false);
            }
            decotcMoney.setText("¥0.00");
            discountText.setText("¥0.00");
            allergyText.setText("¥0.00");
            confirmText.setText("¥0.00");
            heightText.setVisibility(View.GONE);
            // The draft caches are cleared so a restart shows the empty form.
            PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", memberNo, "", "");
            PreferenceHelper.putPreference(mContext, cacheKey, "");
            updatePrices();
            // From now on savePrescription needs a name before caching.
            isFormReset = true;
        } else if (viewId == R.id.ll_select_user) {
            // Uncertified doctors go through the auth check, and others open the account list for
            // this patient (request 15). A null status does nothing.
            DoctorStatus statusX = MainActivity.doctorInfo.getStatusX();
            if (statusX != null) {
                if ("未认证".equals(statusX.getChName())) {
                    if (AuthUtils.checkAuth(MainActivity.doctorInfo, this)) return;
                } else {
                    intent.setClass(mContext, AccountSelectActivity.class);
                    intent.putExtra("memberNo", memberNo);
                    startActivityForResult(intent, 15);
                }
            }
        } else if (viewId == R.id.tv_age_type) {
            // Age unit and sex open their choice dialogs.
            showAgeUnitDialog();
        } else if (viewId == R.id.et_sex) {
            showGenderDialog();
        }
    }

    /**
     * Back saves a draft and closes the screen. Other keys are not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                KeyboardUtils.hideCurrentKeyboard(this);
                savePrescription();
                finish();
                break;
            default:
                break;
        }
        // false is returned even for back, after the screen has already been finished.
        return false;
    }



    /**
     * Passes permission results to the helper that made the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Incoming WeChat requests are not handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }


    /**
     * A successful WeChat response clears the cached granule draft for the member.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", orderBean.getMemberNo(), "", "");
                break;
        }
    }


    /**
     * State saving also caches the draft.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savePrescription();
    }

    /**
     * Coming back after a submit that went to WeChat (hasPayRequested) closes this screen and
     * opens the order list.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (hasPayRequested) {
            finishAndOpenOrders();
        }
    }

    /**
     * Layout and title for the granule screen.
     */
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_particles, R.string.title_particles);

    }


    /**
     * Title-bar back behaves like the back key: the draft is saved and the screen closed.
     */
    @Override
    protected void titleBackHandle() {
        KeyboardUtils.hideCurrentKeyboard(this);
        savePrescription();
        finish();
    }




    // True for characters in the CJK Unified Ideographs range
    private boolean isChineseChar(char c) {
        // Extension blocks, punctuation and Latin letters fall outside this range, so a diagnosis
        // of only "ABC" fails containsSpecialChar.
        return c >= 0x4E00 && c <= 0x9FA5;
    }
}
