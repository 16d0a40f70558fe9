package com.misarel.android.view.home.presentparty;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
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
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.StringStoreUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.utils.dialog.TeacherPopupWindow;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.AudioRecorderButton;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import androidx.appcompat.app.AlertDialog;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.WeChatUtils;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.wxapi.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.ClassicalPrescriptionPreviewActivity;
import java.io.Serializable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.PrescriptionTemplateActivity;
import java.io.File;
import android.graphics.Paint;
import android.text.Html;
import com.misarel.android.utils.ImageEngineFactory;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import id.zelory.compressor.Compressor;
import java.io.IOException;
import java.util.Arrays;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.consult.CaseListAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitDetailsActivity;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import android.graphics.Color;
import android.os.Bundle;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.AudioPlayer;
import com.misarel.android.view.DiseaseCourseMgeActivity;
import com.misarel.android.view.MoneyDetailActivity;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.consult.HistoricalVisitActivity;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;

/**
 * Order-entry screen. getDataFromServer, showDialog and mContext are not declared here, so they
 * come from BaseUploadFileActivity.
 */

/**
 * Screen for writing a "第三方饮片" prescription. initData reads the "isShowLocal" extra into channel,
 * and channel decides which patient fields are locked and where the order data comes from.
 */

/**
 * Screen for writing and submitting a prescription for a patient. It validates the patient, case
 * and medicine inputs before previewing or submitting.
 */

/**
 * Prescription editing screen. The activity is the single View.OnClickListener for plain clicks.
 * Text, adapter and recorder callbacks are wired in bindListeners. Many handlers return early when
 * the signed-in doctor's number equals the order's teacher number, which keeps those parts
 * read-only for that doctor.
 */

/**
 * Order screen: fills fee and medicines from an existing order, switches dosage form and its
 * processing options, and picks up to 10 diagnosis images.
 */

/**
 * 第三方饮片
 */

/**
 * Form screen that gathers patient details, case notes, fees and prescriptions into one order
 * object and keeps it as a draft in preferences.
 */

/**
 * Form for a prescription order sent to a partner. Each picker returns through onActivityResult,
 * which updates both the on-screen fields and orderData.
 */

/**
 * 第三方饮片页面
 */
public class ThirdPartyActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView teacherNameText;
    private String areaCode;
    private TextView feesText;
    private ImageView addImage;
    private TextView consultFeeText;
    private LinearLayout adviceContainer;
    private TextView discountText;
    private LinearLayout followUpTeacherLayout;
    private TextView decoctMoneyText;
    private LinearLayout followUpTeacherEarningsLayout;
    private TextView partnerNameText;
    private TextView adviceText;
    private EditablePictureAdapter tagAdapter;
    private TextView unitPriceText;
    private TextView couponHintText;
    private TextView durationText;
    private RelativeLayout audioLayout;
    private TextView remarkText;
    private EditText adviceEdit;
    private TextView serviceMoneyText;
    private AudioRecorderButton audioRecorderButton;
    private TextView teacherShareText;
    private RelativeLayout medicinalTypeLayout;
    /**
     * When true, the typed consultation fee is not written to the order.
     */
    private boolean hasReservation;
    private TextView totalText;
    private RelativeLayout bottomBarLayout;
    private boolean inquiryPending;
    private TextView decoctFeeText;
    private ImageView audioWaveImage;
    private boolean isEditMode;
    private TextView serviceFeeText;
    private boolean isDiagnosisOff;
    //是否是月龄
    /**
     * True when the age field holds months rather than years.
     */
    /**
     * True while the age field is shown in months rather than years.
     */
    /**
     * When true, the age field is read as months; otherwise it is read as years.
     */
    private boolean ageInMonths;
    private TextView medicinalTypeText;
    private LinearLayout decoctLayout;
    private List<ReservationResponse.DataBean> reservationList;
    private TextView priceText;
    private LinearLayout phoneLayout;
    private int ageValue = 0;
    private LinearLayout historyLayout;
    private LinearLayout diagnosisLayout;
    private int ageMonths;
    private LinearLayout patientInfoLayout;
    private TextView clearText;
    private int medicationCount;
    private TextView saveText;
    private int selectedIndex;
    private int selectedType;
    private LinearLayout prescriptionLayout;
    private int screenHeight;
    private RelativeLayout inquiryLayout;
    private String inquiryId;
    private TextView goodsPriceText;
    private View leftVoiceView;
    private TextView resetText;
    private TextView nameMarkText;
    private NestedScrollView scrollView;
    private TextView ageMarkText;
    private ImageView backImage;
    private TextView ageUnitText;
    private String channel;
    private ImageView closeImage;
    private LinearLayout imagesLayout;
    private String cachedOrderJson = "";
    private ImageView deleteImage;
    private TextView imgHintText;
    private EditText priceEdit;//费用
    private ImageView inquiryImage;
    private RelativeLayout pictureLayout;
    private EditText serviceEdit;
    private LinearLayout optionalLayout;
    private ImageView voiceImage;
    private PermissionHelper permissionHelper;
    private EditText sexEdit;
    private LinearLayout followUpLayout;
    private TextView historicalVisitMoreText;
    private ShowPicsAdapter showPicsAdapter;
    private EditText nameEdit;
    private LinearLayout tabooLayout;
    private View dividerView;
    private EditText ageEdit;
    private RecyclerView prescriptionRecycler;
    private RecyclerView picRecyclerView;
    private EditText heightEdit;
    private RecyclerView decoctRecyclerView;
    //代煎信息
    private DecoctAdapter decoctAdapter;
    private EditText weightEdit;
    private RecyclerView tabooRecyclerView;
    private EditText chiefComplaintEdit;
    private RecyclerView medicineRecyclerView;
    private int decoctPosition;
    private EditText diagnosisEdit;
    private AppCompatCheckBox agreeCheckBox;
    private int decoctType;
    private int[] viewLocation;
    private EditText pastSickEdit;//既往史
    private AppCompatCheckBox secretCheckBox;
    private float downX;
    private EditText allergyEdit;
    private String patientId;
    private AnimationDrawable voiceAnimation;
    private float downY;
    private EditText examinationEdit;
    private String patientName;
    private TeacherBeanResponse teacherResponse;
    private String recordPath;
    private EditText phoneEdit;
    private TextView optionalText;
    private TextView noteText;
    private int dose;
    private UserListResponse.DataBean.RowsBean selectedUser;
    private EditText amountEdit;
    private TextView couponText;
    private EditText remarkEdit;
    private ImageView avatarImage;
    private TextView consultFeeBottomText;
    private TextView nameText;
    private List<PrescriptionKindsMoneyResponse.DataBean> kindsMoneyList;
    /**
     * Kept separately from prescription.getHandleType(). The decoction dialogs reset the first
     * prescription based on this field, then some of them overwrite it.
     */
    private MedicinalType medicinalType;
    private TextView sexText;
    private PrescriptionAdapter prescriptionAdapter;
    private boolean isPlaying;
    private TextView ageText;
    private SelectMenuPopup loadingDialog;
    private int playPosition;
    private TextView phoneText;
    private boolean hasDiagnosis;
    private TextView submitButton;
    private TeacherPopupWindow teacherPopupWindow;
    private TextView timeText;
    //处方adapter
    private PrescriptionAdapter medicineAdapter;
    private TextView doseText;
    private TextView medicineCountText;
    private String memberNo;
    private IWXAPI wxApi;
    private TextView decoctText;
    private AppCompatCheckBox hideCheckBox;
    private String memberName;
    /**
     * Runtime permissions this screen works with: camera plus external storage read and write.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<String> drugHints = new ArrayList<>();
    float touchOffset = 0.0F;
    /**
     * Decoction options shown by decoctAdapter. After onDecoctSelected runs, exactly one of them
     * has select set.
     */
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private View selectedView = null;
    private String orderType = "";
    private int scrollOffsetY = 0;
    private int lastScrollY = 0;
    /**
     * One entry per MedicinalType; putting the same type again replaces the earlier DataBean.
     */
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> kindsMoneyMap = new HashMap<>();
    //合作方机构
    //进行选择的合作方列表
    private List<MedicineListBean.DataBean> partnerList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicineList = new ArrayList<>();
    private List<MedicainalTypeBean> medicinalTypeList = new ArrayList<>();
    private Intent resultIntent = new Intent();
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();
    // 全局医嘱类实例
    /**
     * Request body posted by submitPrescriptions. The reservation dialog also writes the inquiry
     * fields here.
     */
    /**
     * Created once per activity and reused by every save, along with sickState and prescription
     * below.
     */
    /**
     * Order, sick-state and prescription beans start as empty instances, so they are non-null
     * before any server data arrives.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    /**
     * Created up front so handle type and decoct choice can be written before any order is loaded.
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private String orderId = "";
    /**
     * Group numbering starts at 1, not 0.
     */
    private int medicationGroup = 1;
    private int currentMedicationCount = 0;
    private int totalCount = 0;
    private int medicineMoney = 0;
    private float totalMoney = 0.0F;
    /**
     * Keyed by Integer; a repeated key replaces the earlier medicine instead of adding a second
     * one.
     */
    private Map<Integer, GetAllMedicineResponse.DataBean> selectedMedicineMap = new HashMap<>();
    private List<GetAllMedicineResponse.DataBean> selectedMedicineList = new ArrayList<>();
    private List<String> voicePaths = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionsList = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList = new ArrayList<>();
    /**
     * Kept as a display string that already includes the percent sign.
     */
    private String shareRatio = "30%";
    /**
     * Amount is held as a String, defaulting to "0".
     */
    private String couponMoney = "0";
    private String recordText = "";
    /**
     * Starts as the create endpoint. It switches to the update endpoint only when an existing
     * record is edited: a wechat-status order, or "disanfang" equal to "修改处方".
     */
    private String createRecordUrl = "https://app.example:8443/api/record/create";
    private boolean isRecording = false;

    // what 1: load the taboo options, then request the partner medicines;
    // what 17: show the diagnosis suggestions matching the typed text
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The taboo options are parsed from a fixed JSON literal, not fetched. Each
                    // entry is appended unselected, so handling message 1 twice would duplicate
                    // the list.
                    MedicineAvoidsResponse response = JsonUtils.parse("{\"data\":[\"无\",\"忌辛辣\",\"忌油腻\",\"忌生冷\",\"忌烟酒\",\"忌茶\",\"忌发物\",\"忌荤腥\",\"忌酸涩\",\"忌刺激性食物\",\"忌光敏性食物\",\"忌难消化食物\",\"备孕忌服\",\"经期停服\",\"感冒停服\",\"忌与西药同服\",\"忌水果\",\"忌剧烈运动\",\"忌牛奶及奶制品\",\"忌房事\"],\"msg\":\"成功\",\"status\":1}",MedicineAvoidsResponse.class);
                    for (int i = 0; i < response.getData().size(); i++) {
                        tabooList.add(new TabooBean(response.getData().get(i),false));
                    }

                    // The partner medicine request goes out only after the taboo list is filled.
                    // It sends the stored token and kind "medicine" and parses into
                    // MedicineListBean.
                    HttpParams params2 = new HttpParams();
                    params2.put("token",
                            StoragePaths.authToken);
                    params2.put("kind", "medicine");
                    getDataFromServer("https://app.example:8443/api/medicinal/partners", params2, MedicineListBean.class, true,null);
                    break;
                case 17:

                    // msg.obj must be non-null. The typed text is the key used to look up stored
                    // suggestions.
                    String text = msg.obj.toString();

                    ArrayList<String> list = StringStoreUtils.loadList(mContext, text);
                    // A null or empty lookup result shows nothing and closes any popup already
                    // open.
                    if (list != null && list.size() > 0) {
                        // One popup is created and then reused. On reuse it is dismissed before
                        // its items are swapped, so no visible popup keeps the old entries.
                        if (loadingDialog == null) {
                            loadingDialog = new SelectMenuPopup(mContext, list);
                        }else {
                            loadingDialog.dismiss();
                            loadingDialog.setItems(list);
                        }

                        // The listener is set again on every message. Picking an item fills the
                        // field, puts the cursor at the end and sets hasDiagnosis, which stops
                        // later messages from reopening the popup.
                        loadingDialog.setOnMenuActionListener(new SelectMenuPopup.OnMenuActionListener() {
                            @Override
                            public void onItemSelected(String text) {
                                diagnosisEdit.setText(text);
                                diagnosisEdit.setSelection(text.length());
                                hasDiagnosis = true;
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                loadingDialog.dismiss();
                            }
                        });
                        // Once a suggestion has been chosen, further typing only refreshes the
                        // items and never shows the popup.
                        if (!hasDiagnosis) {
                            // Layout branch depends on the static
                            // OpenPrescriptionSecActivity.isShowLocal. equals() is called on it,
                            // so it must not be null.
                            if (OpenPrescriptionSecActivity.isShowLocal.equals("wecar")) {
                                // scrollOffsetY is compared in scroll pixels. Past 500 the view is
                                // pinned back to 500 before the popup drops below the field.
                                if (scrollOffsetY >= 500) {
                                    scrollView.scrollTo(0, 500);
                                }

                                // The 200 ms delay lets the popup be anchored after the scrollTo
                                // above has taken effect. The -30 y offset pulls it up toward the
                                // field.
                                messageHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.showAsDropDown(diagnosisEdit, 0, -30);
                                    }
                                }, 200);
                            } else {
                                // With the prescription section visible, the cut-off is 810. Below
                                // it the popup opens above the field immediately, with no delay.
                                if (prescriptionLayout.getVisibility() == View.VISIBLE) {
                                    if (scrollOffsetY >= 810) {
                                        messageHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingDialog.showAsDropDown(diagnosisEdit, 0, -30);
                                            }
                                        }, 200);
                                    } else {
                                        loadingDialog.showAbove(loadingDialog, diagnosisEdit);
                                    }
                                } else {
                                    // With the prescription section hidden, offsets from 470 open
                                    // the popup below the field, and from 1050 the view is first
                                    // scrolled to 990. Example: 1200 scrolls to 990 and then drops
                                    // down after 200 ms. 600 drops down without scrolling. 300
                                    // shows the popup above.
                                    if (scrollOffsetY >= 470) {
                                        if (scrollOffsetY >= 1050) {
                                            scrollView.scrollTo(0, 990);
                                        }

                                        messageHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingDialog.showAsDropDown(diagnosisEdit, 0, -30);
                                            }
                                        }, 200);
                                    } else {
                                        loadingDialog.showAbove(loadingDialog, diagnosisEdit);
                                    }
                                }
                            }
                        }
                    }else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    break;
            }
        }
    };

    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();

    private float priceValue = 0f;

    /**
     * Position 0 writes "男" and position 1 writes "女". Any other position leaves the field
     * unchanged.
     */
    private void showSexDialog() {
        List<String> sexes = new ArrayList<>();
        sexes.add("男");
        sexes.add("女");
        showDialog(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    if (position == 1) {
                        sexEdit.setText("女");
                    }
                } else {
                    sexEdit.setText("男");
                }
            }
        }, sexes);
    }

    /**
     * Confirming scrolls to the top, makes the diagnosis field focusable in touch mode and focuses
     * it before opening the keyboard, since the soft input attaches to the focused view.
     */
    private void showDiagnosisRequiredDialog() {
        DialogUtils.showTipDialog(this, "根据国家法律规定，请填写诊断",
                "去填写", null, new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
                scrollView.scrollTo(0, 0);
                diagnosisEdit.setFocusableInTouchMode(true);
                diagnosisEdit.requestFocus();
                KeyboardUtils.showSoftInput(diagnosisEdit, ThirdPartyActivity.this);
            }

            @Override
            public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {}
        });
    }

    /**
     * Dose choices are 10, 20 and 40. position must be a valid index into prescriptionsList.
     */
    private void showDoseDialog(int position) {
        List<String> doses = new ArrayList<>();
        doses.add("10");
        doses.add("20");
        doses.add("40");
        showDialog(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The chosen label is parsed back to an int, so the entries must stay numeric
                // strings.
                prescriptionList.get(position).setDose(Integer.parseInt(doses.get(index)));
                // The list is redrawn only when the first prescription's treatmentPer is non-zero.
                // Otherwise the new dose is stored but not shown until another refresh.
                if (prescriptionList.get(0).getTreatmentPer() != 0) {
                    prescriptionAdapter.notifyDataSetChanged();
                }
            }
        }, doses);
    }

    /**
     * Dose choices are 3, 5, 8 and 10, stored on the prescription at position. Unlike
     * showDoseDialog, the list is always redrawn.
     */
    private void showSmallDoseDialog(int position) {
        List<String> doses = new ArrayList<>();
        doses.add("3");
        doses.add("5");
        doses.add("8");
        doses.add("10");
        showDialog(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                prescriptionList.get(position).setDose(Integer.parseInt(doses.get(index)));
                prescriptionAdapter.notifyDataSetChanged();
            }
        }, doses);
    }
    private LinearLayout contentLayout;
    private TextView medicineTotalText;
    private TextView totalText2;
    private TextView infoText;
    private ImageView imageView;
    private ThirdPartyHelper thirdPartyHelper;
    private int currentIndex;
    /**
     * Written by index for every entry in percentOptions without a size check. It must hold at
     * least cap/10 + 1 ints; a cap of 30 needs 4.
     */
    private int[] feeArray;
    private float extraFee;
    private float feeRate;
    float realMoney = 0f;
    private View currentView = null;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> feeRuleMap = new HashMap<>();
    /**
     * 总药品集合
     */
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();

    private String chargeType;
    /**
     * Compared against "a" when setting plaster doses.
     */
    /**
     * One-letter processing code set by the decoction buttons and passed to the adapter and the
     * medicine picker.
     */
    /**
     * Selected decoction code. Empty means none is chosen, and plaster and capsule prescriptions
     * refuse medicine editing while it is empty.
     */
    private String decoctMedicine = "";
    /**
     * 疗程数或次数 默认为1
     */
    /**
     * Reset to 1 by every decoction or form switch below.
     */
    /**
     * Starts at 1. The decoction handlers reset it to 1, and onTreatmentChanged may set it to 0.
     */
    private int treatmentNum = 1;
    private int totalMedicineMoney;
    private int otherFee;
    private int medicineWeight = 0;
    private float insuranceFee = 0f;
    private float selfFee = 0f;

    // 可选的加价比例列表（动态生成）
    /**
     * 返点可选列表
     */
    private List<String> percentOptions = new ArrayList<>();
    /**
     * Holds the prescriptions shown by medicineAdapter. Handlers here read index 0, so the list is
     * kept at one or more entries.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    /**
     * Passed to AddMedicineActivity. When it is non-empty, a change of form resets the dosage
     * fields of the first prescription.
     */
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();

    /**
     * Must contain "%"; the number before it is parsed as the markup percent.
     */
    /**
     * Held as a percentage string such as "30%".
     */
    /**
     * Default share label; options offered by the picker run from "0%" to "100%".
     */
    /**
     * defaultPercent must contain '%' after its digits. defaultFlag is parsed as a number.
     */
    private String defaultPercent = "30%";
    private String defaultFlag = "0";
    private float totalMedicinalNum = 0f;

    /**
     * Recomputes every price shown and the order's total price. All money here is in cents except
     * where a value is converted to yuan.
     */
    private void refreshPrice() {
        priceCalcCount++;
        totalMedicineMoney = medicineMoney;
        insuranceFee = 0f;
        selfFee = 0f;
        // A dose count of 0 or less leaves the total at one dose's price, while the markups below
        // become 0.
        if (treatmentNum > 0) {
            totalMedicineMoney = totalMedicineMoney * treatmentNum;
        }

        // 清空并重新生成加价比例列表
        percentOptions.clear();
        // Options run from 0% to the doctor's cap in steps of 10, inclusive. A cap of 25 yields
        // 0%, 10% and 20%. "self" uses the prescription cap, anything else the third-party cap.
        if (!TextUtils.isEmpty(chargeType) && chargeType.equals("self")) {
            for (int i = 0; i <= MainActivity.doctorInfo.getPrescriptionPercent(); i += 10) {
                percentOptions.add(i + "%");
            }
        } else {
            for (int i = 0; i <= MainActivity.doctorInfo.getThirdPercent(); i += 10) {
                percentOptions.add(i + "%");
            }
        }
        // One fee slot per option; every slot is rewritten below.
        feeArray = new int[percentOptions.size()];
        if (medicineMoney > 0) {
            // 计算各加价比例对应的价格金额
            if (percentOptions != null && percentOptions.size() > 0) {
                for (int i = 0; i < percentOptions.size(); i++) {
                    if (i == 0) {
                        feeArray[i] = 0;
                    } else {
                        // 提取百分比数值（去掉%）
                        String percentStr = percentOptions.get(i).substring(0, percentOptions.get(i).indexOf("%"));
                        // Cents × percent / 100, then times doses and rounded up. For example,
                        // 1234 × 20 / 100 = 246.8, × 3 doses = 740.4, giving 741 cents.
                        double a = (double) (medicineMoney * Integer.parseInt(percentStr) / 100f);
                        feeArray[i] = (int) Math.ceil(a * treatmentNum);
                    }
                }
            }
            if (percentOptions != null && percentOptions.size() > 0) {
                for (int i = 0; i < percentOptions.size(); i++) {
                    // 更新百分比选项显示为金额
                    percentOptions.set(i, "¥" + (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(feeArray[i]))));
                }
            }
        } else {
            if (percentOptions != null && percentOptions.size() > 0) {
                for (int i = 0; i < percentOptions.size(); i++) {
                    feeArray[i] = 0;
                }
            }
        }

        String calculateAmountString = MedicineUtils.formatCentsToYuan(totalMedicineMoney).replaceAll("¥", "");
        // 咨询费
        String consultationFee = priceText.getText().toString().replaceAll("¥", "");
        // The fee is taken from the displayed text; once it reads as already paid it counts as 0.
        if ((consultFeeBottomText.getText().toString().trim().equals("已交诊金"))) {
            consultationFee = "0.00";
        }
        if (totalMedicineMoney > 0) {
            // When diagnosis is off, the markup goes to selfFee instead. insuranceFee then stays
            // 0, and the medicine total shows without markup.
            if (!isDiagnosisOff) {
                insuranceFee += (int) Math.ceil((double) (medicineMoney * (this.defaultPercent != null ? Integer.parseInt(this.defaultPercent.substring(0, this.defaultPercent.indexOf("%"))) : 0) / 100f) * treatmentNum);
                insuranceFee = (float) (int) Math.ceil(Double.parseDouble(com.misarel.android.utils.MedicineUtils.formatFloatCents(insuranceFee)));
                selfFee = 0;
            } else {
                insuranceFee = 0f;
                selfFee += (int) Math.ceil((double) (medicineMoney * (this.defaultPercent != null ? Integer.parseInt(this.defaultPercent.substring(0, this.defaultPercent.indexOf("%"))) : 0) / 100f) * treatmentNum);
                selfFee = (float) (int) Math.ceil(Double.parseDouble(com.misarel.android.utils.MedicineUtils.formatFloatCents((selfFee))));
            }
            float priceTotal = totalMedicineMoney;
            priceTotal += (insuranceFee) * 100f;
            String str = com.misarel.android.utils.MedicineUtils.formatFloatCents((priceTotal));
            medicineTotalText.setText("¥" + str);
            // defaultFlag keeps the markup as a two-decimal yuan string. Float.parseFloat reads it
            // back in the coupon sums below.
            defaultFlag = com.misarel.android.utils.MedicineUtils.formatTwoDecimals(insuranceFee);
        } else {
            otherFee = 0;
            insuranceFee = 0;
            defaultFlag = "0.00";
            medicineTotalText.setText("¥" + "0.00");
        }
        float coupon = 0f;
        if (hasReservation) {
            // Both feeRate and calculateAmountString are in yuan. Below feeRate the medicine
            // amount is not counted in coupon, and with a reservation the consultation fee is
            // never added.
            if (com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(calculateAmountString, 0) < feeRate) {
                coupon = 0f;
            } else {
                coupon = com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(calculateAmountString, 0) + Float.parseFloat(defaultFlag) - feeRate;
            }
            realMoney = insuranceFee;
            couponHintText.setText("-¥" + com.misarel.android.utils.MedicineUtils.formatFloatCents(realMoney));
        } else if (com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(calculateAmountString, 0) < feeRate) {
            coupon = 0 + com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(consultationFee, 0);
            realMoney = insuranceFee + com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(consultationFee, 0);
            couponHintText.setText("¥" + com.misarel.android.utils.MedicineUtils.formatFloatCents(realMoney));
        } else {
            coupon = com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(calculateAmountString, 0) + com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(consultationFee, 0) + Float.parseFloat(defaultFlag) - feeRate;
            realMoney = insuranceFee + com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(consultationFee, 0);
            couponHintText.setText("¥" + com.misarel.android.utils.MedicineUtils.formatFloatCents(realMoney));
        }
        int shouldDecoctMoney = 0;
        if (totalMedicineMoney > 0) {
            try {
                if (patientInfo != null) {
                    if (prescription != null && prescription.getHandleType() != null) {
                        // A handle type missing from feeRuleMap, or a null computeMode or
                        // roundType, throws. The catch below then clears the unit text and leaves
                        // the decoction fee at 0.
                        PrescriptionKindsMoneyResponse.DataBean dataBean = feeRuleMap.get(prescription.getHandleType());
                        if (dataBean.getComputeMode().equals("DOSE")) {
                            // 按剂
                            if (dataBean.getFee() == 0) {
                                unitPriceText.setText("");
                            } else {
                                unitPriceText.setText("¥" + dataBean.getFee() / 100 + "元/剂");
                            }
                            // The rule fee is in cents and is charged per dose, then truncated to
                            // whole yuan. For example, 550 × 3 / 100 = 16.5, which gives 16.
                            shouldDecoctMoney = (int) (0 + (float) dataBean.getFee() * treatmentNum / 100f);
                        } else if (dataBean.getComputeMode().equals("TIMES")) {
                            // 按次
                            if (dataBean.getFee() == 0) {
                                unitPriceText.setText("");
                            } else {
                                unitPriceText.setText("¥" + dataBean.getFee() / 100 + "元/次");
                            }
                            // Charged once, however many doses are prescribed.
                            shouldDecoctMoney = (int) (0 + dataBean.getFee() / 100f);
                        } else if (dataBean.getComputeMode().equals("UNIT")) {
                            unitPriceText.setText("");
                            // 按单位
                            if (dataBean.getRoundType().equals("CELL")) {
                                // 按单位向上取整
                                shouldDecoctMoney = (int) (0 + (float) (Math.ceil(totalMedicinalNum / dataBean.getComputeUnit()) * dataBean.getFee()) / 100f);
                            } else if (dataBean.getRoundType().equals("FLOOR")) {
                                // 按单位向下取整
                                shouldDecoctMoney = (int) (0 + (float) (Math.floor(totalMedicinalNum / dataBean.getComputeUnit()) * dataBean.getFee()) / 100f);
                            } else if (dataBean.getRoundType().equals("COMMON")) {
                                // 按单位四舍五入
                                shouldDecoctMoney = (int) (0 + (Math.round(totalMedicinalNum / dataBean.getComputeUnit()) * dataBean.getFee()) / 100f);
                            }
                        }
                        if (MedicinalType.liquid == prescription.getHandleType()) {
                            // Liquid prescriptions marked "n" are not decocted, so the decoction
                            // fee is dropped.
                            if ("n".equals(decoctMedicine)) {
                                shouldDecoctMoney = 0;
                            }
                        }
                        unitPriceText.setVisibility(View.GONE);
                        coupon += shouldDecoctMoney;
                    }
                }
            } catch (Exception e) {
                Logger.e("wwwww", e.getMessage());
                unitPriceText.setText("");
            }
        }
        decoctMoneyText.setText("¥" + com.misarel.android.utils.MedicineUtils.formatTwoDecimals(shouldDecoctMoney));

        couponHintText.setText("¥" + com.misarel.android.utils.MedicineUtils.formatTwoDecimals(realMoney));
        // otherFee is in cents and is converted before being added to coupon, which is in yuan.
        totalText2.setText("¥" + com.misarel.android.utils.MedicineUtils.formatTwoDecimals(coupon + Float.valueOf(MedicineUtils.formatCentsSimple(otherFee))));
        // The total is read back from the text just written, so that text must stay "¥" plus a
        // plain number. Yuan are multiplied by 100 and rounded to the nearest cent.
        orderData.setAllPrescriptionPrice(Math.round((Float.parseFloat(totalText2.getText().toString().replaceAll("¥", ""))) * 100));
    }

    private void shareWebpage(String url) {
        if (WeChatUtils.isWeChatInstalled(mContext)) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
            msg.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_share);
            msg.thumbData = BitmapUtils.toPngBytes(bitmap, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransactionId("webpage");
            req.message = msg;
            // Sent to a single chat session.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        } else {
            ToastUtils2.show("处方已提交，未安装微信请到应用市场下载发送");
            onSubmitSuccess();
        }
    }

    /**
     * 处方行笺协议
     */
    private void showMedicineProtocolDialog(List<AutographResponse.DataBean> data) {
        AlertDialog dialog =
                new AlertDialog.Builder(mContext)
                        .create();
        // Not cancelable by back or outside tap; only tv_ok (with the box checked) or tv_cancel
        // closes it.
        dialog.setCancelable(false);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
        MaxHeightRecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        AutographAdapter adapter2 = new AutographAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        recyclerView.setAdapter(adapter2);
        final CheckBox box = dialogView.findViewById(R.id.cb_medicine_protocol);
        box.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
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
                if (!box.isChecked()) {
                    ToastUtils2.show("请勾选无需修改选择框");
                } else {
                    // Every prescription is flagged "2" once the box is confirmed, and only then
                    // is the record sent.
                    for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
                        orderData.getPrescriptions().get(i).setIs_over_sign("2");
                    }
                    getDataFromServer(createRecordUrl, orderData, BaseStringResponse.class, true, submitButton);
                    dialog.dismiss();
                }
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // AlertDialog builds its own content on the first show(), so the custom view is set only
        // after show() to avoid being replaced.
        dialog.getWindow().setContentView(dialogView);
    }

    /**
     * 获取照片权限
     */
    private void getCameraPermissions() {
        // The two prompt strings are set only once, just before the helper is first created.
        if (permissionHelper==null){
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper=new PermissionHelper(this);
        }
        permissionHelper.requestPermission("获取相机、读写权限便于拍照和选择照片"
                , new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChoosePicDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {
            }
        },permissions);
    }

    private void recalculateTotals() {
        try {
            // Only the first prescription's lines are synced.
            if (prescriptionList.size()!=0&&allMedicines.size()!=0) {
                if (prescriptionList.get(0).getList() != null) {
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescriptionList.get(0).getList()) {
                        for (GetAllMedicineResponse.DataBean m : allMedicines) {
                            // Matched by id with no break, so when the catalog has duplicate ids
                            // the last match wins. Empty catalog strings never overwrite; price
                            // and overTip always do.
                            if (listBean.getId() == m.getId()) {
                                listBean.setPrice(m.getPrice());
                                listBean.setId(m.getId());
                                if (!TextUtils.isEmpty(m.getKind())) {
                                    listBean.setKind(m.getKind());
                                }
                                if (!TextUtils.isEmpty(m.getName())) {
                                    listBean.setMedicineName(m.getName());
                                }
                                listBean.setOverTip(m.getOverTip());
                                if (!TextUtils.isEmpty(m.getUnit())) {
                                    listBean.setUnit(m.getUnit());
                                }
                                if (!TextUtils.isEmpty(m.getIs_over_sign())) {
                                    listBean.setOverSign(m.getIs_over_sign());
                                }
                                if (!TextUtils.isEmpty(m.getReverseIds())) {
                                    listBean.setReverseIds(m.getReverseIds());
                                }
                            }
                        }
                    }
                }
            }
            if (medicineList2!=null&&allMedicines.size()>0&&allMedicines.size()!=0){
                for (GetAllMedicineResponse.DataBean data : medicineList2) {
                    for (GetAllMedicineResponse.DataBean m : allMedicines) {
                        if (data.getId() == m.getId()) {
                            data.setPrice(m.getPrice());
                            data.setId(m.getId());
                            if (!TextUtils.isEmpty(m.getKind())) {
                                data.setKind(m.getKind());
                            }
                            if (!TextUtils.isEmpty(m.getName())) {
                                data.setName(m.getName());
                            }
                            data.setOverTip(m.getOverTip());
                            if (!TextUtils.isEmpty(m.getUnit())) {
                                data.setUnit(m.getUnit());
                            }
                            if (!TextUtils.isEmpty(m.getIs_over_sign())) {
                                // The flag is stored as a float here, so a non-numeric flag
                                // throws. The catch stops the sync, but totals are still computed
                                // from what was copied.
                                data.setOverSign(Float.valueOf(m.getIs_over_sign()));
                            }
                            if (!TextUtils.isEmpty(m.getReverseIds())) {
                                data.setReverseIds(m.getReverseIds());
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        medicineMoney=0;
        medicineWeight=0;
        totalMedicinalNum=0;
        // Totals are rebuilt from zero each call, so the sums never accumulate across calls.
        if (medicineList2.size()!=0){
            for (GetAllMedicineResponse.DataBean dataBean : medicineList2) {
                // Each line, its price in yuan turned to cents, is rounded up on its own. For example,
                // price 0.035 × 15 = 52.5 cents gives 53.
                medicineMoney += (int) Math.ceil(dataBean.getPrice() * 100 * dataBean.getMedicinalNum());
                // These ids add their count times a fixed factor instead of the raw count. Lines
                // in "粒" add nothing to weight but still count in totalMedicinalNum.
                if (dataBean.getId() == 238) {
                    medicineWeight += dataBean.getMedicinalNum() * 20f;
                } else if (dataBean.getId() == 239) {
                    medicineWeight += dataBean.getMedicinalNum() * 25f;
                } else if (dataBean.getId() == 1857) {
                    medicineWeight += dataBean.getMedicinalNum() * 15f;
                } else if (dataBean.getId() == 2527) {
                    medicineWeight += dataBean.getMedicinalNum() * 15f;
                } else if (!(dataBean.getUnit().equals("粒"))) {
                    medicineWeight += dataBean.getMedicinalNum();
                }
                totalMedicinalNum += dataBean.getMedicinalNum();
                // A single line flagged "2" marks both the working prescription and the first
                // prescription in orderData.
                if ("2".equals(dataBean.getIs_over_sign())){
                    prescription.setIs_over_sign("2");
                    if (orderData!=null&&orderData.getPrescriptions()!=null&&orderData.getPrescriptions().size()>0){
                        orderData.getPrescriptions().get(0).setIs_over_sign("2");
                    }
                }
            }
        }
        // Keeps every price text in step with the freshly summed medicine money.
        refreshPrice();
    }

    private String createTransactionId(String type) {
        // A null type gives the bare millisecond timestamp.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    private LinearLayout extraInfoLayout;
    private RelativeLayout teacherOnlyLayout;
    private boolean hasTeacher;
    private TextView clearText2;
    private LinearLayout optionLayout;
    private String feeLabel;
    private LinearLayout nameContainerLayout;
    private RecyclerView medicinalTypeRecycler;
    private int contentWidth;
    private AppCompatCheckBox secrecyCheckBox;
    private int minWidth;
    private EditText noteEdit;
    private AppCompatCheckBox followUpListCheckBox;
    private float ratio;
    /**
     * Last phone number a member lookup was started for. The phone watcher ignores text equal to
     * it, so the same number is not queried twice in a row.
     */
    private String consultationNote;
    private UserListResponse.DataBean.RowsBean patient;
    private TextView discountText2;
    private MedicineTypeAdapter medicineTypeAdapter;
    private String partnerNo;//合作方
    private AppCompatCheckBox teacherCheckBox;
    //代煎煮
    private String adviceVoice = "";
    private List<MedicainalTypeBean> medicinalTypes = new ArrayList<>();//加工方式
    /**
     * Image paths mixed with the placeholder entries "添加" and "示例". Code that counts images or
     * hands them on must subtract or strip these.
     */
    private List<String> diagnosisImgList = new ArrayList<>();

    /**
     * Order data comes from the intent's "updatePrescriptionSec" extra when present. The "old",
     * "sms", "Show" and "wecar" channels otherwise fall back to the JSON cached under
     * thirdAllMsgKey.
     */
    private void initData() {
        requestTeacherList();

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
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
        // The same type adapter under the names other methods use.
        medicinalTypeAdapter = medicineTypeAdapter;
        handleTypeAdapter = medicineTypeAdapter;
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
        medicineAdapter = prescriptionAdapter;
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
    private TextView remarkText2;
    private String teacherNo;
    private float inquiryPrice;
    private int teacherPercent;
    private int teacherPageStart;
    private int[] location;
    private View emptyView = null;
    /**
     * Shared Intent reused by several launches, so extras put on it earlier stay attached to it.
     * Several handlers below build a local Intent with the same name instead.
     */
    /**
     * One Intent instance is reused for most launches from this screen. setClass only swaps the
     * target, and extras put for an earlier screen stay attached, so every later launch through
     * this field carries them too. The add-medicine launches in the decoction dialogs build a
     * fresh Intent instead.
     */
    private Intent intent = new Intent();
    private Map<Integer, GetAllMedicineResponse.DataBean> stockMedicineMap = new HashMap<>();
    /**
     * When true, only the out-of-band excipient case of the "b" packaging check is waived.
     */
    private boolean skipExcipientCheck = false;

    /**
     * 待提交处方
     */
    private void submitPrescription(boolean checkMedicine) {

        //考虑是否发送随访单
        if (followUpListCheckBox.isChecked()) {
            if (TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
                ToastUtils2.show("请输入随访单发送时间");
                return;
            } else {
                //必填
                if (!TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
                    int times = Integer.parseInt(amountEdit.getText().toString().trim());
                    orderData.setReturnVisit(times);
                }
            }
        } else {
            //没勾选，默认值0天
            orderData.setReturnVisit(0);
        }

        String name = nameEdit.getText().toString().trim();
        String sex = sexEdit.getText().toString().trim();
        String age = ageEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String medicineName = "";
        // For the wecar channel nothing is required. An empty name is stored as "", an empty age
        // as 0 months, and an empty sex leaves the sex unset. An explicit "未知" is still rejected.
        if (!"wecar".equals(channel)) {
            // Any exception inside this block restarts validation in the catch below. Fields
            // already set on orderData stay set.
            try {
                orderData.setMobileNo(phone);
                // A phone number is required only when there is no member number. Numbers starting
                // with "1" must have 11 characters, and any other number must have 8.
                if ("".equals(memberNo) || memberNo == null) {
                    if (phone.isEmpty()) {
                        ToastUtils2.show("请输入看诊人手机");
                        scrollView.scrollTo(0, 0);
                        return;
                    } else if (phone.startsWith("1")) {
                        if (phone.length() != 11) {
                            ToastUtils2.show("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    } else if (!phone.startsWith("1") && phone.length() != 8) {
                        ToastUtils2.show("请输入正确的手机号码");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                }
                // Outside reopen mode, a phone number that was typed is checked even for an
                // existing member.
                if (!OpenPrescriptionSecActivity.reopenFlag && !phone.isEmpty()) {
                    if (phone.startsWith("1")) {
                        if (phone.length() != 11) {
                            ToastUtils2.show("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    } else if (!phone.startsWith("1") && phone.length() != 8) {
                        ToastUtils2.show("请输入正确的手机号码");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                }
                if (name.isEmpty()) {
                    ToastUtils2.show("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    orderData.setMemberName(name);
                }
                if (sex.isEmpty()) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("未知".equals(sex)) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (sex.equals(Sex.FEMALE.getChName())) {
                    orderData.setMemberSex(Sex.FEMALE);
                } else {
                    orderData.setMemberSex(Sex.MALE);
                }

                if (age.isEmpty()) {
                    ToastUtils2.show("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("0".equals(age) || "00".equals(age)) {
                    ToastUtils2.show("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    // Age is always stored in months. A value entered in years is multiplied by
                    // 12, so 5 years is stored as 60.
                    if (ageInMonths) {  //月
                        orderData.setAgeMonth(Integer.parseInt(age));
                    } else {  //岁
                        orderData.setAgeMonth(Integer.parseInt(age) * 12);
                    }
                }
                String height = heightEdit.getText().toString().trim();
                String weight = weightEdit.getText().toString().trim();
                if (height.isEmpty()) {
                    orderData.setHeight("");
                } else {
                    // Height may have decimals and must be from 25 to 250 cm inclusive. An
                    // empty height is stored as "".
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
                    try {
                        // Weight may have decimals and must be from 2 to 300 kg inclusive. An
                        // empty weight is stored as "".
                        if (Float.parseFloat(weight.trim()) < 2) {
                            ToastUtils2.show("体重不能低于2kg");
                            scrollView.scrollTo(0, 0);
                            return;
                        } else if (Float.parseFloat(weight.trim()) > 300) {
                            ToastUtils2.show("体重不能超过300kg");
                            scrollView.scrollTo(0, 0);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    orderData.setWeight(weight);
                }
                orderData.setMobileNo(phone);
                orderData.setInquiryPrice(inquiryPrice);
            } catch (Exception e) {
                // In this path the phone number is required no matter what memberNo holds.
                if (phone.isEmpty()) {
                    ToastUtils2.show("请输入看诊人手机");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (phone.startsWith("1")) {
                    if (phone.length() != 11) {
                        ToastUtils2.show("请输入正确的手机号码");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                } else if (!phone.startsWith("1") && phone.length() != 8) {
                    ToastUtils2.show("请输入正确的手机号码");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if (name.isEmpty()) {
                    ToastUtils2.show("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    orderData.setMemberName(name);
                }

                if (sex.isEmpty()) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("未知".equals(sex)) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (sex.equals(Sex.FEMALE.getChName())) {
                    orderData.setMemberSex(Sex.FEMALE);
                } else {
                    orderData.setMemberSex(Sex.MALE);
                }

                if (age.isEmpty()) {
                    ToastUtils2.show("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("0".equals(age) || "00".equals(age)) {
                    ToastUtils2.show("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if (ageInMonths) {  //月
                        orderData.setAgeMonth(Integer.parseInt(age));
                    } else {  //岁
                        orderData.setAgeMonth(Integer.parseInt(age) * 12);
                    }
                }
                String height = heightEdit.getText().toString().trim();
                String weight = weightEdit.getText().toString().trim();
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
                    if (Integer.parseInt(weight) < 2) {
                        ToastUtils2.show("体重不能低于2kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    if (Integer.parseInt(weight) > 300) {
                        ToastUtils2.show("体重不能超过300kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    orderData.setWeight(weight);
                }
            }
        } else {
            //wecar渠道不做必填要求
            if (!name.isEmpty()) {
                orderData.setMemberName(name);
            } else {
                orderData.setMemberName("");
            }

            if (!sex.isEmpty()) {
                if ("未知".equals(sex)) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (sex.equals(Sex.FEMALE.getChName())) {
                    orderData.setMemberSex(Sex.FEMALE);
                } else {
                    orderData.setMemberSex(Sex.MALE);
                }
            }

            if (!age.isEmpty()) {
                if ("0".equals(age) || "00".equals(age)) {
                    ToastUtils2.show("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if (ageInMonths) {  //月
                        orderData.setAgeMonth(Integer.parseInt(age));
                    } else {  //岁
                        orderData.setAgeMonth(Integer.parseInt(age) * 12);
                    }
                }
            } else {
                orderData.setAgeMonth(0);
            }
        }

        orderData.setMemberNo(memberNo);

        //过敏史
        String allergy = allergyEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(allergy)) {
            if (EmojiUtils.containsEmoji(allergy)) {
                ToastUtils2.show("过敏历史内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            orderData.setAllergic(allergy);
        } else {
            orderData.setAllergic("");
        }

        //主诉辨证
        String bewrite = chiefComplaintEdit.getText().toString().trim();
        // A teacher name on screen means a teacher was chosen. The chief complaint then becomes
        // required.
        if (!TextUtils.isEmpty(teacherNameText.getText().toString().trim())) {
            if (TextUtils.isEmpty(bewrite)) {
                ToastUtils2.show("请完善主诉辨证");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setBewrite(bewrite);
        } else if (!TextUtils.isEmpty(bewrite)) {
            if (EmojiUtils.containsEmoji(bewrite)) {
                ToastUtils2.show("病情内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setBewrite(bewrite);
        }

        //诊断
        String diagnosis = diagnosisEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(diagnosis)) {
            if (EmojiUtils.containsEmoji(diagnosis)) {
                ToastUtils2.show("诊断内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setDiagnosis(diagnosis);
        }
        // Submission stops at the warning dialog whenever containsChinese returns false for the
        // diagnosis text.
        if(!containsChinese(diagnosis)){
            showDiagnosisRequiredDialog();
            return;
        }
        sickState.setDiagnosis(diagnosis);
        //既往史
        String pastSick = pastSickEdit.getText().toString().trim();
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

        //西医检查
        String exam = examinationEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(exam)) {
            if (EmojiUtils.containsEmoji(exam)) {
                ToastUtils2.show("西医检查不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setExamination(exam);
        }


        orderData.setSickState(sickState);

        //症状图片
        StringBuffer sb = new StringBuffer();
        // The "添加" and "示例" entries are placeholders and are skipped. The others are joined with
        // commas. For example, ["a.jpg", "b.jpg", "添加"] becomes "a.jpg,b.jpg", and no real images
        // gives "".
        for (int i = 0; i < diagnosisImgList.size(); i++) {
            if (!TextUtils.equals("添加", diagnosisImgList.get(i)) && !"示例".equals(diagnosisImgList.get(i))) {
                sb.append(diagnosisImgList.get(i) + ",");
            }
        }
        int ir = sb.length() - 1;
        String diagnosisImg = "";
        if (ir < 0) {
            diagnosisImg = "";
        } else {
            diagnosisImg = sb.substring(0, sb.length() - 1);
        }

        //如果老师辨证的话，强制要求上传至少一张症状图片
        if (!TextUtils.isEmpty(teacherNameText.getText().toString().trim())) {
            // With a teacher chosen, at least one symptom image is required.
            if (TextUtils.isEmpty(diagnosisImg)) {
                ToastUtils2.show("请完善症状图片");
                return;
            }
        }

        sickState.setDiagnosisImg(diagnosisImg);

        //总金额 : 分
        if (!consultFeeBottomText.getText().toString().trim().equals("已交诊金") && !TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
            orderData.setInquiryPrice(Float.valueOf(priceEdit.getText().toString().trim()) * 100);
        }

        //处方佣金比例/金额
        if (!isDiagnosisOff) {
            if (!TextUtils.isEmpty(defaultPercent)) {
                // defaultPercent is expected to look like "30%". The digits before '%' are stored,
                // so "30%" becomes 30.
                orderData.setTreatmentPercent(Integer.parseInt(defaultPercent.substring(0, defaultPercent.indexOf("%"))));
            } else {
                orderData.setTreatmentPercent(30);
            }
            // The int cast applies before the multiplication, so only the whole part of the flag
            // counts: "2.5" gives 200.
            orderData.setTreatmentFee((int) Double.parseDouble(defaultFlag) * 100);
        } else {
            // With diagnosis fees off, both the percent and the fee are 0. The percent is 30 only
            // if defaultPercent is empty.
            if (!TextUtils.isEmpty(defaultPercent)) {
                orderData.setTreatmentPercent(0);
            } else {
                orderData.setTreatmentPercent(30);
            }
            orderData.setTreatmentFee(0);
        }

        // The stock map and the missing-medicine list are rebuilt on every call. medicineList ends
        // up holding the prescribed items whose id is not in the current pharmacy list, and the
        // colour flag marks those items.
        stockMedicineMap.clear();
        medicineList.clear();
        //找出药房药材列表中没有的已开药材
        for (int i = 0; i < allMedicines.size(); i++) {
            stockMedicineMap.put(allMedicines.get(i).getId(), allMedicines.get(i));
        }
        for (int i = 0; i < medicineList2.size(); i++) {
            if (stockMedicineMap.get(medicineList2.get(i).getId()) == null) {
                medicineList.add(medicineList2.get(i));
                medicineList2.get(i).setSetColor(true);
            } else {
                medicineList2.get(i).setSetColor(false);
            }
        }

        if (allMedicines != null) {
            int startMake = 0;  //起剂量
            // startMake comes from the first price entry whose handle type matches this
            // prescription. It stays 0 when there is none.
            if (kindsMoneyList != null && kindsMoneyList.size() > 0) {
                for (int i = 0; i < kindsMoneyList.size(); i++) {
                    if (kindsMoneyList.get(i).getHandleType() != null && kindsMoneyList.get(i).getHandleType() == prescription.getHandleType()) {
                        startMake = kindsMoneyList.get(i).getStartMake();
                        break;
                    }
                }
            }

            // Only the first prescription in the list is validated.
            if (prescriptionList != null && prescriptionList.size() > 0) {
                if (prescriptionList.get(0).getList() == null || prescriptionList.get(0).getList().size() == 0) {
                    if (!"wecar".equals(channel)) {
                        ToastUtils2.show("请输入药材");
                        scrollView.scrollTo(0, 3000);
                    } else {
                        ToastUtils2.show("请输入药材");
                        scrollView.scrollTo(0, 1200);
                    }
                    return;
                } else {
                    if (MedicinalType.liquid == prescriptionList.get(0).getHandleType()) {  //汤剂
                        if (prescriptionList.get(0).getTreatmentNum() == 0) {
                            ToastUtils2.show("请输入用法用量");
                            scrollView.scrollTo(0, 2700);
                            return;
                        } else if (prescriptionList.get(0).getTreatmentNum() < startMake) {
                            ToastUtils2.show("汤剂" + startMake + "剂起做");
                            scrollView.scrollTo(0, 2700);
                            return;
                        }

                        // A liquid prescription with no dose entered defaults to 200.
                        if (prescriptionList.get(0).getDose() == 0) {
                            prescriptionList.get(0).setDose(200);
                        }

                    } else if (MedicinalType.enriched == prescriptionList.get(0).getHandleType()) {  //浓缩汤剂
                        if (prescriptionList.get(0).getTreatmentNum() == 0) {
                            ToastUtils2.show("请输入用法用量");
                            scrollView.scrollTo(0, 2700);
                            return;
                        } else if (prescriptionList.get(0).getTreatmentNum() < startMake) {
                            ToastUtils2.show("浓缩汤剂" + startMake + "剂起做");
                            scrollView.scrollTo(0, 2700);
                            return;
                        }
                    } else if (MedicinalType.plaster == prescriptionList.get(0).getHandleType()) {  //膏方
                        // For a plaster prescription with packaging "a", the dose must be at least
                        // 10.
                        if ("a".equals(decoctMedicine)) {
                            if (prescriptionList.get(0).getDose() < 10) {
                                ToastUtils2.show("请输入用法用量");
                                scrollView.scrollTo(0, 2700);
                                return;
                            }
                        }
                    } else if (MedicinalType.powder == prescriptionList.get(0).getHandleType() || MedicinalType.capsule == prescriptionList.get(0).getHandleType()) { //散剂和胶囊
                        if (prescriptionList.get(0).getTreatmentPer() == 0) {
                            ToastUtils2.show("请输入用法用量");
                            scrollView.scrollTo(0, 2700);
                            return;
                        }
                        if (prescriptionList.get(0).getDose() == 0) {
                            ToastUtils2.show("请输入用法用量");
                            scrollView.scrollTo(0, 2700);
                            return;
                        }
                    } else if (MedicinalType.wbolus == prescriptionList.get(0).getHandleType() || MedicinalType.honey == prescriptionList.get(0).getHandleType()) {  //水丸和蜜丸
                        if (prescriptionList.get(0).getTreatmentPer() == 0) {
                            ToastUtils2.show("请输入用法用量");
                            scrollView.scrollTo(0, 2700);
                            return;
                        }
                        if (prescriptionList.get(0).getDose() == 0) {
                            ToastUtils2.show("请输入用法用量");
                            scrollView.scrollTo(0, 2700);
                            return;
                        }
                    }
                }

                // Every handle type needs a number of doses per day.
                if (prescriptionList.get(0).getTreatmentPer() == 0) {
                    ToastUtils2.show("请输入服药次数");
                    scrollView.scrollTo(0, 2700);
                    return;
                }
                prescriptionList.get(0).setPlanHandle("");
            }


            if (!TextUtils.isEmpty(decoctMedicine)) {
                prescriptionList.get(0).setDecoctMedicine(decoctMedicine);
            } else {
                prescriptionList.get(0).setDecoctMedicine(null);
            }

            // The "self" charge type is sent without a partner number. Any other charge type sends
            // the partner number along with it.
            if ("self".equals(chargeType)) {  //自己
                orderData.setIsClassics("n");
            } else {
                orderData.setIsClassics("t");
                orderData.setPartnerNo(partnerNo);
            }

            // When teachers are offered, one must be chosen. The advice text that was edited wins
            // over the teacher's default advice, and if there is neither, "" is stored.
            if(hasTeacher&&TextUtils.isEmpty(teacherNameText.getText().toString().trim())){
                ToastUtils2.show("请选择老师");
                return;
            }else {
                //选择老师
                if (!TextUtils.isEmpty(adviceEdit.getText().toString().trim())){
                    //如果调整过建议内容，直接获取调整过得值
                    sickState.setAdvice(adviceEdit.getText().toString().trim());
                }else {
                    //没有调整过老师的建议，直接获取默认值
                    if (!TextUtils.isEmpty(adviceText.getText().toString().trim())){
                        //老师建议
                        sickState.setAdvice(adviceText.getText().toString().trim());
                    }else {
                        //老师无建议
                        sickState.setAdvice("");
                    }
                }

                if (!TextUtils.isEmpty(adviceVoice)){
                    //有老师建议音频
                    sickState.setAdviceVoice(adviceVoice);
                }else {
                    //没老师建议音频
                    sickState.setAdviceVoice("");
                }

                // The teacher percent and number are sent only when a teacher number is set.
                // Otherwise 0 and "" are sent.
                if (!TextUtils.isEmpty(teacherNo)){
                    //老师指导系数、编号
                    orderData.setTeacherPercent(teacherPercent);
                    orderData.setTeacherNo(teacherNo);
                }else {
                   //没有老师，默认为0
                    orderData.setTeacherPercent(0);
                    orderData.setTeacherNo("");
                }
            }

            orderData.setPrescriptions(prescriptionList);
            // When checkMedicine is false, every check up to this point has still run. The built
            // order then opens in preview and is not submitted.
            if (checkMedicine) {
                // If any prescribed medicine is missing from stock, nothing is submitted. The user
                // is sent to pick medicines instead, and the amount checks below are skipped for
                // this call.
                if (medicineList.size() > 0) {  //有药房没有的药材
                    for (int i = 0; i < medicineList.size(); i++) {
                        medicineName = medicineName.concat(medicineList.get(i).getName().concat("\n"));
                    }
                    // An empty pharmacy list stops submission, and the user is asked to switch
                    // pharmacies.
                    if (allMedicines.size() <= 0) {
                        ToastUtils2.show("该厂房暂未药材，请切换厂房");
                        return;
                    } else {
                        // A plaster prescription must have a packaging choice before leaving, but
                        // only when packaging options were loaded.
                        if (prescription.getHandleType() == MedicinalType.plaster) {  //膏方添加包装方式
                            if (decoctList.size() > 0) {
                                if (TextUtils.isEmpty(prescription.getDecoctMedicine())) {
                                    ToastUtils2.show("请选择膏方包装方式");
                                    return;
                                }
                            }
                        }

                        KeyboardUtils.hideCurrentKeyboard(this);
                        intent.setClass(mContext, AddMedicineActivity.class);
                        intent.putExtra("medicineList", (Serializable) medicineList2);
                        intent.putExtra("prescriptionRequest", prescription);
                        if (!"self".equals(chargeType)) {  //第三方饮片
                            intent.putExtra("particlesType", "第三方饮片");
                            intent.putExtra("areaNo", partnerNo);
                        }
                        if (kindsMoneyList != null) {
                            intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                        }
                        intent.putExtra("memberNo", memberNo);
                        intent.putExtra("decoctMedicine", decoctMedicine);
                        intent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                        // Request code 11 identifies this launch when its result comes back.
                        startActivityForResult(intent, 11);
                    }
                } else {  //起始量与辅料判断
                    // Six running totals feed the minimum-amount and excipient checks. d3 is the
                    // base total. d and d4 come from kind "1", d1 from kind "2", and d5 and d2
                    // from kind "3".
                    float d = 0, d4 = 0, d1 = 0, d5 = 0, d2 = 0, d3 = 0;
                    for (GetAllMedicineResponse.DataBean item : medicineList2) {
                        for (GetAllMedicineResponse.DataBean item1 : allMedicines) {
                            // The price and kind are copied from the pharmacy list onto each
                            // prescribed item before classifying it. An item left with no kind is
                            // counted in the base total.
                            if (item.getId() == item1.getId()) {
                                item.setPrice(item1.getPrice());
                                item.setKind(item1.getKind());
                            }
                        }
                        // A null kind, kind "0" and kind "5" all go to the base total. The listed
                        // ids count with a fixed multiplier per unit. Items measured in ml are
                        // left out entirely.
                        if (item.getKind() == null || item.getKind().equals("0") || item.getKind().equals("5")) {
                            if (item.getId() == 238) {
                                d3 += item.getMedicinalNum() * 20;
                            } else if (item.getId() == 239) {
                                d3 += item.getMedicinalNum() * 25;
                            } else if (item.getId() == 1857) {
                                d3 += item.getMedicinalNum() * 15;
                            } else if (item.getId() == 2527) {
                                d3 += item.getMedicinalNum() * 15;
                            } else if ("ml".equals(item.getUnit())) {
                                //单位为ml的不计入总量
                            } else {
                                d3 += item.getMedicinalNum();
                            }
                        } else if (item.getKind().equals("1")) {
                            // Only these ids count in d, at 0.8 per unit. Any other kind "1" item
                            // except 762 adds nothing to the totals, though it still counts for
                            // the sugar check further down.
                            if (item.getId() == 1542 || item.getId() == 2582 || item.getId() == 1715 ||
                                    item.getId() == 2560) {
                                d = (float) (d + item.getMedicinalNum() * 0.8);
                            }
                            if (item.getId() == 762) {
                                d4 += item.getMedicinalNum();
                            }

                        } else if (item.getKind().equals("2")) {
                            d1 += item.getMedicinalNum();
                        } else if (item.getKind().equals("3")) {
                            // d5 and d2 are the two totals the packaging "b" check requires to be
                            // non-zero, using the ingredients its toasts name.
                            if (item.getId() == 249 || item.getId() == 2161 || item.getId() == 1146 || item.getId() == 249) {
                                d5 += item.getMedicinalNum();
                            }
                            if (item.getId() == 1013) {
                                d2 += item.getMedicinalNum();
                            }
                        }
                    }

                    if (prescription.getHandleType() == MedicinalType.plaster) {  //膏方添加包装方式
                        // Each of these codes, as well as null or an empty value, counts as no
                        // packaging chosen for a plaster prescription.
                        if ("e".equals(prescription.getDecoctMedicine()) || "d".equals(prescription.getDecoctMedicine()) || "n".equals(prescription.getDecoctMedicine()) || "y".equals(prescription.getDecoctMedicine()) ||
                                prescription.getDecoctMedicine() == null || prescription.getDecoctMedicine().equals("")) {
                            ToastUtils2.show("请选择膏方包装方式");
                            scrollView.scrollTo(0, 2500);
                            return;
                        }
                        // All six totals are summed and compared with startMake. If no matching
                        // price entry was found, startMake stays 0 and this check always passes.
                        if (d3 + d + d4 + d1 + d5 + d2 < startMake) {
                            ToastUtils2.show("膏方起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                            scrollView.scrollTo(0, 2500);
                            return;
                        }
                        // Packaging "a" or "c" needs at least one prescribed item whose kind is
                        // "1".
                        if ("a".equals(prescription.getDecoctMedicine()) || "c".equals(prescription.getDecoctMedicine())) {
                            int sugarFlag = 0;
                            for (GetAllMedicineResponse.DataBean item : medicineList2) {
                                if (item.getKind() != null) {
                                    if (item.getKind().equals("1")) {
                                        sugarFlag = 1;
                                    }
                                }
                            }
                            if (sugarFlag == 0) {
                                ToastUtils2.show("请添加糖/代糖");
                                scrollView.scrollTo(0, 2400);
                                return;
                            }
                        } else if ("b".equals(prescription.getDecoctMedicine())) {
                            // Packaging "b" needs both the d5 and d2 totals to be non-zero before
                            // the band calculation runs.
                            if (d5 == 0 && d2 == 0) {
                                ToastUtils2.show("请添加芝麻,核桃仁");
                                scrollView.scrollTo(0, 2400);
                                return;
                            } else if (d5 == 0) {
                                ToastUtils2.show("请添加芝麻");
                                scrollView.scrollTo(0, 2400);
                                return;
                            } else if (d2 == 0) {
                                ToastUtils2.show("请添加核桃仁");
                                scrollView.scrollTo(0, 2400);
                                return;
                            } else {
                                int b2 = 0, y = 0, z = 0, xc = 0, what = 0;
                                int x2;  //按档位计算出的用量
                                int pasteTotal;  //辅料总量
                                // b2 is the base for every band below: the base total times 0.15
                                // plus the kind "1" weighted total, truncated to an int. For
                                // example, d3 = 300 and d = 5 give 45 + 5 = 50.
                                b2 = (int) (d3 * 0.15 + d);  //起点
                                // These four thresholds split d1 into bands: [0, what), [what,
                                // xc), [xc, y) and [y, z]. With b2 = 50, what = ceil(39.0) = 39.
                                y = (int) Math.ceil(b2 * 1.38);
                                z = (int) Math.ceil(b2 * 1.68);
                                xc = (int) Math.ceil(b2 * 1.08);
                                what = (int) Math.ceil(b2 * 0.78);

                                // Each band sets the target amount x2 and the total excipient
                                // weight pasteTotal. Higher bands use a larger multiplier for x2
                                // and a smaller shrink factor for the total. Example with b2 = 50
                                // and d1 = 20 (first band): x2 = ceil(80.0) - 20 = 60, and
                                // pasteTotal = ceil(50 + 60 + 20) = 130.
                                if (d1 >= 0 && what > d1) {
                                    x2 = (int) Math.ceil(b2 * 1.6) - (int) d1;
                                    pasteTotal = (int) Math.ceil((b2 + x2 + d1));
                                } else if (d1 >= what && xc > d1) {
                                    x2 = (int) Math.ceil(b2 * 2.6) - (int) d1;
                                    pasteTotal = (int) Math.ceil((b2 + x2 + d1) * 0.9);
                                } else if (d1 >= xc && y > d1) {
                                    x2 = (int) Math.ceil(b2 * 3.6) - (int) d1;
                                    pasteTotal = (int) Math.ceil((b2 + x2 + d1) * 0.8);
                                } else if (d1 >= y && z >= d1) {
                                    x2 = (int) Math.ceil(b2 * 4.6) - (int) d1;
                                    pasteTotal = (int) Math.ceil((b2 + x2 + d1) * 0.7);
                                } else if (!(d1 > z)) {
                                    pasteTotal = 0;
                                    x2 = 0;
                                } else {
                                    x2 = (int) Math.ceil(b2 * 2.92);
                                    pasteTotal = (int) Math.ceil((b2 + x2 + d1) * 0.7);
                                }
                                // This passes only when d1 is not above z and the d4 total equals
                                // x2 exactly. In the example, d4 must be exactly 60. Every other
                                // case goes to the branch below.
                                if (!(d1 > z) && !(x2 < d4) && !(x2 > d4)) {
                                    // The d5 and d2 totals may differ by at most ceil(40% of
                                    // pasteTotal), and together they must equal pasteTotal
                                    // exactly. With pasteTotal = 130, each may differ from the
                                    // other by at most 52, and their sum must be 130.
                                    if (d5 - d2 > (int) Math.ceil(pasteTotal * 0.4) || d2 - d5 > (int) Math.ceil(pasteTotal * 0.4)) {
                                        ToastUtils2.show("依据切片膏常规制作要求，需调整辅料用量");
                                        scrollView.scrollTo(0, 2400);
                                        return;
                                    } else if (pasteTotal < d5 + d2 || pasteTotal > d5 + d2) {
                                        ToastUtils2.show("依据切片膏常规制作要求，需调整辅料用量");
                                        scrollView.scrollTo(0, 2400);
                                        return;
                                    }
                                } else if (!skipExcipientCheck) {
                                    ToastUtils2.show("依据切片膏常规制作要求，需调整辅料用量");
                                    scrollView.scrollTo(0, 2400);
                                    return;
                                }
                            }
                        }
                    } else if (prescription.getHandleType() == MedicinalType.honey || prescription.getHandleType() == MedicinalType.wbolus) {
                        if (d3 + d + d4 + d1 + d5 + d2 < startMake) {
                            ToastUtils2.show("丸剂起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                            scrollView.scrollTo(0, 2500);
                            return;
                        }
                    } else if (prescription.getHandleType() == MedicinalType.powder) {
                        if (d3 + d + d4 + d1 + d5 + d2 < startMake) {
                            ToastUtils2.show("粉剂起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                            scrollView.scrollTo(0, 2500);
                            return;
                        }
                    } else if (prescription.getHandleType() == MedicinalType.capsule) {
                        if (d3 + d + d4 + d1 + d5 + d2 < startMake) {
                            ToastUtils2.show("胶囊起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                            scrollView.scrollTo(0, 2500);
                            return;
                        }
                    }
                    // The order is only sent when the user confirms. Cancelling just closes the
                    // dialog and leaves the order data as built.
                    DialogUtils.showAlertDialog(mContext, "确认提交处方吗？", "确认", "取消", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog alertDialog) {
                            ThirdPartyActivity.this.submitPrescriptions();
                            alertDialog.dismiss();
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
            } else {
                //预览数据
                intent.setClass(this, ClassicalPrescriptionPreviewActivity.class);
                intent.putExtra("dataBean", orderData);
                intent.putExtra("isShowLocal", channel);
                intent.putExtra("isClass", "k");
                startActivity(intent);
            }
        }
    }

    /**
     * 麦克风权限
     */
    private boolean checkRecordAudioPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(mContext);
        }

        // This returns false while the request is shown. The callbacks do nothing, so the caller
        // must call this again after the user grants permission.
        if (permissionHelper.lacksPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            permissionHelper.requestPermission("获取麦克风权限",
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void doAfterDenied(String... permission) {

                        }

                        @Override
                        public void doAfterGrand(String... permission) {

                        }
                    },
                    Manifest.permission.RECORD_AUDIO);
            return false;
        } else {
            return true;
        }
    }


    /**
     * 请求老师
     */
    private void requestTeacherList() {
        // Teachers are fetched 20 per page, starting at teacherPageOffset.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", "teacher");
        params.put("limit", 20);
        params.put("start", teacherPageOffset);
        params.put("status", "common");
        getDataFromServer("https://api.example:8443/api/doctor/teacher/list", params, TeacherBeanResponse.class, false, null);
    }

    /**
     * 根据手机号查询看诊人
     */
    private void loadMemberByMobile(String phoneNum1) {
        // The patient fields are cleared and made editable again before the lookup, so details
        // from an earlier number do not remain.
        ageEdit.setText("");
        ageEdit.setFocusable(true);
        ageEdit.setFocusableInTouchMode(true);
        nameEdit.setText("");
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        sexEdit.setText("");
        // The channel type is only filled in when it has no value yet.
        if(TextUtils.isEmpty(orderData.getChannelType())) {
            orderData.setChannelType("saoyisao");
        }
        // The lookup runs only when the "disanfang" extra is empty or equals "复制开方".
        if (TextUtils.isEmpty(getIntent().getStringExtra("disanfang")) || "复制开方".equals(getIntent().getStringExtra("disanfang"))) {
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("mobileNo", phoneNum1);
            getDataFromServer("https://api.example:8443/api/doctor/findMemByMobile", params, GetPatientInfResponse.class, true, null);
        }
    }
    private MedicineTypeAdapter medicinalTypeAdapter;//处方类型
    private int doseIndex;
    private EditText dosageEdit;
    private ImageView iconImage;
    private LinearLayout actionLayout;
    private LinearLayout moreLayout;
    private TextView countText;
    private int startMake;
    private int priceCalcCount = 0;
    private String orderNo;
    private int medicineCount = 0;
    private EditText diagnosisServiceEdit;
    private boolean switchFlag = false;
    private LinearLayout memberLayout;
    private TextView decoctOtherText;
    private TextView memberText;
    private TextView addPicText;

    /**
     * Must run after every referenced view and adapter field is assigned. Any field that is still
     * null throws NullPointerException here.
     */
    private void bindListeners() {
        teacherCheckBox.setOnClickListener(this);
        imageView.setOnClickListener(this);
        audioWaveImage.setOnClickListener(this);
        clearText.setOnClickListener(this);
        addPicText.setOnClickListener(this);
        teacherNameText.setOnClickListener(this);
        addImage.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        saveText.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        followUpListCheckBox.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        inquiryImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        diagnosisServiceEdit.setOnClickListener(this);
        clearText2.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        historicalVisitMoreText.setOnClickListener(this);
        sexEdit.setOnClickListener(this);
        // Starts a member lookup once the phone field holds a complete number.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text equal to the last looked-up number is ignored. This also covers the watcher
                // firing again for an unchanged number.
                String noNo = editable.toString().trim();
                if (noNo.equals(consultationNote)) {
                    return;
                }
                // Only two shapes start a lookup: 11 characters beginning with "1", or 8
                // characters not beginning with "1". Any other length or prefix leaves the member
                // panel as it was. Both paths clear the preference stored under "seeting_the_man"
                // first.
                if (noNo.length() == 11) {
                    if (noNo.startsWith("1")) {
                        PreferenceHelper.putString(mContext, "seeting_the_man", "");
                        loadMemberByMobile(noNo);
                        consultationNote = noNo;
                        memberLayout.setVisibility(View.VISIBLE);
                    }
                } else if (noNo.length() == 8) {
                    if (!noNo.startsWith("1")) {
                        PreferenceHelper.putString(mContext, "seeting_the_man", "");
                        consultationNote = noNo;
                        loadMemberByMobile(noNo);
                        memberLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Caps the consultation fee at 2000 and keeps at most two decimals. Each setText here
            // re-enters this method, so the corrected text passes through the checks again before
            // the outer call continues.
            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // Text that cannot be parsed is compared against the cap as 0.0f, the fallback
                // passed here.
                float f = MedicineUtils.parseFloatOrDefault(s, 0.0f);
                // Above 2000 the text becomes "2000" and this call returns. refreshPrice then runs
                // only from the nested call that setText triggers.
                if (f > 2000.00) {
                    priceEdit.setText("2000");
                    ToastUtils2.showToast("诊金不得超过2000");
                    priceEdit.setSelection(priceEdit.getText().toString().length());
                    return;
                }
                // A leading dot becomes "0.". For example, ".5" turns into "0." with the cursor
                // after the dot, so the typed digit is dropped.
                if (s.startsWith(".")) {
                    priceEdit.setText("0.");
                    priceEdit.setSelection(2);
                } else if (s.startsWith("0.00")) {
                    priceEdit.setText("0.0");
                    priceEdit.setSelection(3);
                } else if (s.contains(".") && s.length() - s.indexOf(".") - 1 > 2) {
                    s = s.substring(0, s.indexOf(".") + 3);
                    priceEdit.setText(s);
                    priceEdit.setSelection(s.length());
                } else {
                    if (!TextUtils.isEmpty(s)) {
                        // Reached only for text that passed the checks above. "0." parses as 0.0
                        // in Java.
                        float deductionAmount = Float.parseFloat(s);
                        priceText.setText("¥" + MedicineUtils.formatTwoDecimals(deductionAmount));
                    } else {
                        priceText.setText("¥" + "0");
                    }
                }
                // Runs for every branch except the cap. A corrected value is therefore priced
                // twice: once in the nested call and once here.
                refreshPrice();
            }
        });
        diagnosisEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Non-empty diagnosis text is sent to messageHandler as what 17. obj is the live
            // Editable rather than a String, so the handler sees the text as it stands when the
            // message is handled.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    Message message = new Message();
                    message.what = 17;
                    message.obj = s;
                    messageHandler.sendMessage(message);
                } else {
                    // Clearing the field dismisses the loading popup, but only if one was ever
                    // created.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
        // Any hardware key event clears hasDiagnosis. Returning false lets the EditText still
        // process the key. Soft keyboards do not always send key events, so text can change
        // without this running.
        diagnosisEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                hasDiagnosis = false;
                return false;
            }
        });
        tagAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {

                if ("添加".equals(diagnosisImgList.get(position))) {
                    // The order's teacher may not add images.
                    if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                        return;
                    }
                    KeyboardUtils.hideCurrentKeyboard(ThirdPartyActivity.this);
                    // A true result from checkAuth stops the flow.
                    if (AuthUtils.checkAuth(MainActivity.doctorInfo, ThirdPartyActivity.this)) {
                        return;
                    }
                    // 10 entries means 8 images plus both placeholders, which matches the limit of
                    // eight in the message.
                    if (diagnosisImgList.size() == 10) {
                        ToastUtils2.showToast("最多支持八张图片");
                        return;
                    }
                    getCameraPermissions();
                } else if ("示例".equals(diagnosisImgList.get(position))) {
                    intent.setClass(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                } else {
                    // Copies the list and strips the placeholders so the browser receives image
                    // paths only. remove(Object) drops only the first match of each placeholder.
                    ArrayList<String> drawImgList = new ArrayList<>();
                    drawImgList.addAll(diagnosisImgList);
                    drawImgList.remove("添加");
                    drawImgList.remove("示例");
                    // Uses the shared intent field, so "drawImgList" and "position" stay on it for
                    // later launches through that field.
                    intent.setClass(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", drawImgList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {
                boolean isRemove = false;
                // The order's teacher may not remove images.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    return;
                }
                diagnosisImgList.remove(position);
                for (String img : diagnosisImgList) {
                    if (img.equals("添加")) {
                        isRemove = true;
                    }
                }
                if (!isRemove) {
                    countText.setText("(" + (diagnosisImgList.size() - 1) + "/8)");
                    diagnosisImgList.add(diagnosisImgList.size() - 1, "添加");
                } else {
                    countText.setText("(" + (diagnosisImgList.size() - 2) + "/8)");
                }
                tagAdapter.notifyDataSetChanged();
            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Read-only for the order's teacher.
            @Override
            public void afterTextChanged(Editable editable) {
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    return;
                }
                // A lone "0" is erased. The setText("") call re-enters this method, and the empty
                // text unchecks the follow-up box.
                if ("0".equals(editable.toString())) {
                    amountEdit.setText("");
                    return;
                }
                // Any other non-empty amount checks the follow-up box.
                if (!editable.toString().equals("")) {
                    followUpListCheckBox.setChecked(true);
                } else {
                    followUpListCheckBox.setChecked(false);
                }
            }
        });
        medicineAdapter.setListener(new PrescriptionAdapter.PrescriptionListener() {
            @Override
            public void onEditMedicineList() {

                if (allMedicines.size() <= 0) {
                    ToastUtils2.showToast("该厂房暂未药材，请切换厂房");
                    return;
                }
                if (MedicinalType.plaster == prescription.getHandleType()) {
                    if (TextUtils.isEmpty(decoctMedicine)) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }
                } else if (MedicinalType.capsule == prescription.getHandleType()) {
                    if (TextUtils.isEmpty(decoctMedicine)) {
                        ToastUtils2.showToast("请选择胶囊类型");
                        return;
                    }
                }
                KeyboardUtils.hideCurrentKeyboard(ThirdPartyActivity.this);
                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                intent.putExtra("medicineList", (Serializable) medicineList2);
                intent.putExtra("prescriptionRequest", prescription);
                // The teacher gets only the "teacher" flag. Others get the partner extras unless
                // chargeType is "self".
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    intent.putExtra("teacher", "teacher");
                } else {
                    if(!"self".equals(chargeType)){
                        intent.putExtra("particlesType", "第三方饮片");
                        intent.putExtra("areaNo", partnerNo);
                    }
                }
                if (kindsMoneyList != null) {
                    intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                }
                intent.putExtra("memberNo", memberNo);
                // prescription.getHandleType() must be set here, because a null handle type throws
                // NullPointerException.
                intent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                intent.putExtra("decoctMedicine", decoctMedicine);
                startActivityForResult(intent, 11);
            }

            @Override
            public void onDoseChanged(int index, MedicinalType type, int dose) {
                medicineAdapter.notifyItemChanged(index);
            }

            @Override
            public void onTreatmentChanged(int index, int adjustPercent) {
                if (MedicinalType.liquid == prescription.getHandleType() || MedicinalType.enriched == prescription.getHandleType()) {
                    if (adjustPercent == 0) {
                        followUpListCheckBox.setChecked(false);
                        treatmentNum = adjustPercent;
                    } else {
                        try {
                            amountEdit.setText(String.valueOf(adjustPercent));
                            treatmentNum = adjustPercent;
                        } catch (Exception e) {
                        }
                        refreshPrice();
                    }
                }
                medicineAdapter.notifyItemChanged(index);
            }

            @Override
            public void onSugarPercentChanged(int index, int percent) {
                // The sugar percent is applied to the whole adapter, so index is not used and
                // every row is redrawn.
                medicineAdapter.setSugarPercent(percent);
                medicineAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDoctorRemarkChanged(int index, String newRemark) {
                // index must be a valid position in prescriptionList.
                prescriptionList.get(index).setDoctorRemark(newRemark);
            }

            @Override
            public void onAdviceChanged(int index, String newAdvice) {
                prescriptionList.get(index).setTreatment(newAdvice);
            }

            @Override
            public void onDoseClick(int index) {
                // Stored for showDoseDialog, which takes no index.
                doseIndex = index;
                showDoseDialog();
            }

            @Override
            public void onAmountClick(int index, MedicinalType medicinalType, String unit) {
                // The quantity dialog opens only for wbolus and honey, and the plaster dialog only
                // when the unit is "a". Other types ignore the click.
                if (MedicinalType.wbolus == medicinalType || MedicinalType.honey == medicinalType) {
                    showSmallDoseDialog(index);
                } else if (MedicinalType.plaster == medicinalType && "a".equals(unit)) {
                    showDoseDialog(index);
                }
            }

            @Override
            public void onTemplateClick() {
                // Same guards as onEditMedicineList, but with request code 10000 and different
                // keys. This path uses "handlerType" and "type", where medicine editing uses
                // "MedicinalType" and "particlesType". No teacher flag or kindsMoneyList is
                // passed.
                if (allMedicines.size() <= 0) {
                    ToastUtils2.showToast("该厂房暂未药材，请切换厂房");
                    return;
                }
                if (MedicinalType.plaster == prescription.getHandleType()) {
                    if (TextUtils.isEmpty(decoctMedicine)) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }
                } else if (MedicinalType.capsule == prescription.getHandleType()) {
                    if (TextUtils.isEmpty(decoctMedicine)) {
                        ToastUtils2.showToast("请选择胶囊类型");
                        return;
                    }
                }
                Intent intent = new Intent(mContext, PrescriptionTemplateActivity.class);
                intent.putExtra("medicineList", (Serializable) medicineList2);
                intent.putExtra("prescriptionRequest", prescription);
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("startMake", startMake);
                intent.putExtra("handlerType", prescription.getHandleType().getChName());
                intent.putExtra("decoctMedicine", decoctMedicine);
                if(!"self".equals(chargeType)){
                    intent.putExtra("type", "第三方饮片");
                    intent.putExtra("areaNo", partnerNo);
                }
                startActivityForResult(intent, 10000);
            }

        });
        audioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishListener() {
            @Override
            public void onRecordFinished(float second, String filePath) {
                // Any exception here, including one from the upload, is only printed.
                try {
                    audioRecorderButton.setTextType(1);
                    adviceVoice = filePath;
                    recordPath = filePath;
                    audioLayout.setVisibility(View.VISIBLE);
                    // The bubble width grows linearly from minWidth and reaches contentWidth at 15
                    // whole seconds; longer clips exceed it. Example: minWidth 100, contentWidth
                    // 400 and 5.7 s. The seconds truncate to 5, so the width is 100 + 300 / 15 * 5
                    // = 200. The label rounds instead and shows 6".
                    int width = (int) (minWidth + (contentWidth - minWidth) / 15.0f * (int) second);
                    audioWaveImage.getLayoutParams().width = width;
                    durationText.setText(Math.round(second) + "\"");
                    uploadFile("https://app.example:8443/api/file/upload", new File(adviceVoice));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        audioRecorderButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Holds the ScrollView off while the recorder button is pressed, so a drag does
                // not take the gesture; it is released on ACTION_UP. Returning false keeps the
                // button's own touch handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        medicinalTypeAdapter.setListener(new MedicineTypeAdapter.OnTypeSelectListener() {
            @Override
            public void onTypeSelected(MedicinalType type) {

                // For the order's teacher, the selection is forced back to the first
                // prescription's handle type. getPrescriptions() must be non-empty then.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    for (int i = 0; i < medicinalTypes.size(); i++) {
                        if (medicinalTypes.get(i).getMedicinalType() == orderData.getPrescriptions().get(0).getHandleType()) {
                            medicinalTypes.get(i).setSelect(true);
                        } else {
                            medicinalTypes.get(i).setSelect(false);
                        }
                    }
                    return;
                }
                if (medicineList2.size() > 0) {
                    // With medicines listed and decoction "e", switching clears the list after
                    // confirmation. Cancelling restores the adapter selection to the current
                    // handle type. Other decoctions go through switchMedicinalType.
                    if ("e".equals(prescription.getDecoctMedicine())) {
                        DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "取消", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                medicineList2.clear();
                                medicineCount = 0;
                                medicineAdapter.notifyDataSetChanged();
                                applyMedicinalType(type);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        switchMedicinalType(type);
                    }
                } else {
                    // With no medicines, the decoction state is reset before the new type is
                    // applied.
                    decoctMedicine = "";
                    prescription.setLiquidFlag(false);
                    prescription.setDecoctMedicine("");
                    applyMedicinalType(type);
                }
            }
        });
        decoctAdapter.setListener(new DecoctAdapter.OnDecoctSelectListener() {
            @Override
            public void onDecoctSelected(int position) {
                // Single choice: every option is cleared before the chosen one is marked.
                for (int i = 0; i < decoctList.size(); i++) {
                    PrescriptionKindsMoneyResponse.DataBean.DococtBean decoctMoney = decoctList.get(i);
                    decoctMoney.setSelect(false);
                }
                decoctList.get(position).setSelect(true);
                decoctAdapter.notifyDataSetChanged();
                decoctMedicine = decoctList.get(position).getDecoct();
                prescription.setDecoctMedicine(decoctMedicine);
                if (prescription != null && prescription.getHandleType() != null) {
                    if (prescription.getHandleType() == MedicinalType.liquid) {
                        prescription.setLiquidFlag(true);
                    } else if (prescription.getHandleType() == MedicinalType.capsule) {
                        // In the capsule dialog, onConfirm only resets the first prescription and
                        // re-applies the type held in medicinalType. onCancel commits the switch
                        // to capsule and reopens medicine editing.
                        if (medicineList2.size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至开方胶囊", "不切换", "切换", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    if (medicineList2.size() > 0) {
                                        // Resets prescriptionList.get(0) by the medicinalType
                                        // field, not by the decoction just picked. Liquid or
                                        // enriched gets dose 0, treatmentPer 0, treatmentNum 0 and
                                        // everyDayAgent 1. Plaster gets dose 1 and the rest 0.
                                        // Powder, capsule, honey and wbolus get all 0. The same
                                        // block repeats in each dialog below, and prescriptionList
                                        // must hold at least one entry.
                                        if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == medicinalType) {
                                            prescriptionList.get(0).setDose(1);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        }
                                    }
                                    medicineAdapter.notifyDataSetChanged();
                                    // If medicinalType is null, only the adapter selection is
                                    // synced to the handle type, and no type is applied.
                                    if (medicinalType != null) {
                                        medicinalTypeAdapter.setSelectedName(medicinalType.getChName());
                                        applyMedicinalType(medicinalType);
                                    } else {
                                        if (prescription.getHandleType() != null) {
                                            medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                        }
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    if (medicineList2.size() > 0) {
                                        if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == medicinalType) {
                                            prescriptionList.get(0).setDose(1);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        }
                                    }
                                    treatmentNum = 1;
                                    // From here on, medicinalType reads as capsule, so later
                                    // resets in this listener use the capsule values.
                                    medicinalType = MedicinalType.capsule;
                                    medicineAdapter.setProcessType(decoctMedicine);
                                    applyMedicinalType(MedicinalType.capsule);
                                    decoctOtherText.setVisibility(View.GONE);
                                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                    intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    intent.putExtra("medicineList", (Serializable) medicineList2);
                                    intent.putExtra("memberNo", memberNo);
                                    if(!"self".equals(chargeType)){
                                        intent.putExtra("particlesType", "第三方饮片");
                                        intent.putExtra("areaNo", partnerNo);
                                    }
                                    if (kindsMoneyList != null) {
                                        intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                    }
                                    intent.putExtra("prescriptionRequest", prescription);
                                    if (orderData != null) {
                                        if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                            intent.putExtra("teacher", "teacher");
                                        }
                                    }
                                    startActivityForResult(intent, 11);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                        } else {
                            // No medicines yet: only the process type changes. There is no dialog
                            // and no medicine screen, and medicinalType keeps its value.
                            treatmentNum = 1;
                            medicineAdapter.setProcessType(decoctMedicine);
                            medicineAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Plaster is handled per decoction code "c", "b" and "a". Other codes
                        // change nothing beyond the stored decoction.
                        if (prescription.getHandleType() == MedicinalType.plaster) {
                            if ("c".equals(decoctMedicine)) {
                                if (medicineList2.size() > 0) {
                                    DialogUtils.showAlertDialog(mContext, "是否切换至流浸膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                        @Override
                                        public void onConfirm(AlertDialog dialog) {
                                            if (medicineList2.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            medicineAdapter.notifyDataSetChanged();
                                            if (medicinalType != null) {
                                                medicinalTypeAdapter.setSelectedName(medicinalType.getChName());
                                                applyMedicinalType(medicinalType);
                                            } else {
                                                if (prescription.getHandleType() != null) {
                                                    medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                }
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(AlertDialog dialog) {
                                            if (medicineList2.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            treatmentNum = 1;
                                            // After the reset, dose is forced to 1 whatever the
                                            // earlier type was.
                                            prescriptionList.get(0).setDose(1);
                                            medicineAdapter.setProcessType(decoctMedicine);
                                            medicineAdapter.notifyDataSetChanged();
                                            Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                            intent.putExtra("medicineList", (Serializable) medicineList2);
                                            intent.putExtra("memberNo", memberNo);
                                            if(!"self".equals(chargeType)){
                                                intent.putExtra("particlesType", "第三方饮片");
                                                intent.putExtra("areaNo", partnerNo);
                                            }
                                            if (kindsMoneyList != null) {
                                                intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                            }
                                            // medicinalType becomes plaster before "MedicinalType"
                                            // is read from prescription below.
                                            medicinalType = MedicinalType.plaster;
                                            applyMedicinalType(MedicinalType.plaster);
                                            intent.putExtra("prescriptionRequest", prescription);
                                            if (orderData != null) {
                                                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                                    intent.putExtra("teacher", "teacher");
                                                }
                                            }
                                            intent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                                            startActivityForResult(intent, 11);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                                } else {
                                    // No medicines: there is no dialog, and the process type and
                                    // medicinalType switch directly.
                                    treatmentNum = 1;
                                    medicinalType = MedicinalType.plaster;
                                    medicineAdapter.setProcessType(decoctMedicine);
                                    medicineAdapter.notifyDataSetChanged();
                                }
                            } else if ("b".equals(decoctMedicine)) {
                                if (medicineList2.size() > 0) {
                                    DialogUtils.showAlertDialog(mContext, "是否切换至切片膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                        @Override
                                        public void onConfirm(AlertDialog dialog) {
                                            if (medicineList2.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            medicineAdapter.notifyDataSetChanged();
                                            if (medicinalType != null) {
                                                medicinalTypeAdapter.setSelectedName(medicinalType.getChName());
                                                applyMedicinalType(medicinalType);
                                            } else {
                                                if (prescription.getHandleType() != null) {
                                                    medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                }
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(AlertDialog dialog) {
                                            if (medicineList2.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            treatmentNum = 1;
                                            // As in the "c" branch, dose ends at 1 after the
                                            // reset.
                                            prescriptionList.get(0).setDose(1);
                                            medicineAdapter.setProcessType(decoctMedicine);
                                            Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                            intent.putExtra("medicineList", (Serializable) medicineList2);
                                            intent.putExtra("memberNo", memberNo);
                                            if(!"self".equals(chargeType)){
                                                intent.putExtra("particlesType", "第三方饮片");
                                                intent.putExtra("areaNo", partnerNo);
                                            }
                                            if (kindsMoneyList != null) {
                                                intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                            }
                                            medicinalType = MedicinalType.plaster;
                                            applyMedicinalType(MedicinalType.plaster);
                                            intent.putExtra("prescriptionRequest", prescription);
                                            if (orderData != null) {
                                                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                                    intent.putExtra("teacher", "teacher");
                                                }
                                            }
                                            intent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                                            startActivityForResult(intent, 11);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                                } else {
                                    treatmentNum = 1;
                                    medicineAdapter.setProcessType(decoctMedicine);
                                    medicinalType = MedicinalType.plaster;
                                    medicineAdapter.notifyDataSetChanged();
                                }
                            } else if ("a".equals(decoctMedicine)) {
                                if (medicineList2.size() > 0) {
                                    DialogUtils.showAlertDialog(mContext, "是否切换至罐装膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                        @Override
                                        public void onConfirm(AlertDialog dialog) {
                                            if (medicineList2.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            medicineAdapter.notifyDataSetChanged();
                                            if (medicinalType != null) {
                                                medicinalTypeAdapter.setSelectedName(medicinalType.getChName());
                                                applyMedicinalType(medicinalType);
                                            } else {
                                                if (prescription.getHandleType() != null) {
                                                    medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                }
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(AlertDialog dialog) {
                                            if (medicineList2.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType || MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            medicineAdapter.setProcessType(decoctMedicine);
                                            treatmentNum = 1;
                                            // Unlike the "c" and "b" branches, this reuses the
                                            // shared intent field and adds no teacher flag. Extras
                                            // left on that field by earlier launches go along.
                                            intent.setClass(mContext, AddMedicineActivity.class);
                                            intent.putExtra("medicineList", (Serializable) medicineList2);
                                            intent.putExtra("prescriptionRequest", prescription);
                                            if(!"self".equals(chargeType)){
                                                intent.putExtra("particlesType", "第三方饮片");
                                                intent.putExtra("areaNo", partnerNo);
                                            }
                                            if (kindsMoneyList != null) {
                                                intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                            }
                                            medicinalType = MedicinalType.plaster;
                                            applyMedicinalType(MedicinalType.plaster);
                                            intent.putExtra("memberNo", memberNo);
                                            intent.putExtra("decoctMedicine", decoctMedicine);
                                            intent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                                            startActivityForResult(intent, 11);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                                } else {
                                    treatmentNum = 1;
                                    medicineAdapter.setProcessType(decoctMedicine);
                                    medicinalType = MedicinalType.plaster;
                                    medicineAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                // The price is recalculated only once priceCalcCount is positive; it starts at 0.
                if (priceCalcCount > 0) {
                    refreshPrice();
                }
            }
        });
    }
    private LinearLayout footerLayout;
    private boolean submitted = false;
    private AppointmentDialog reservationDialog;


    /**
     * Checks every prescription for conflicting pairs and over-limit quantities before posting
     * orderData. Any type "1" opens the signature dialog. Only type "2" opens a list dialog. With
     * no warnings the order is posted at once.
     */
    private void submitPrescriptions() {
        if ("wecar".equals(channel)) {
            orderData.setMobileNo("");
            orderData.setMemberNo("");
        }
        // Copies each medicine's overquatity onto the matching prescription item by id. If
        // allMedicines holds one id twice, the last entry wins.
        for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = orderData.getPrescriptions().get(i);
            for (int j = 0; j < allMedicines.size(); j++) {
                for (int k = 0; k < prescriptionsBean.getList().size(); k++) {
                    if (prescriptionsBean.getList().get(k).getId() == allMedicines.get(j).getId()) {
                        prescriptionsBean.getList().get(k).setOverQuatity(allMedicines.get(j).getOverquatity());
                    }
                }
            }
        }
        /*******************       是否冲联，超量验证       ******************************/
        List<AutographResponse.DataBean> chChuanList = new ArrayList<>();
        if (allMedicines != null) {
            for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean requestBean = orderData.getPrescriptions().get(i);
                // Prescriptions whose is_over_sign is "2" get no entry, so they can never open a
                // dialog.
                if (!"2".equals(requestBean.getIs_over_sign())) {
                    AutographResponse.DataBean dataBean = new AutographResponse.DataBean();
                    dataBean.setTit("处方" + (i + 1));
                    String isShowType = "";
                    String overQuantityTip = "";
                    String overMedicineTip = "";
                    String tipContent = "";
                    for (int j = 0; j < requestBean.getList().size(); j++) {
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean mListBean = requestBean.getList().get(j);
                        if (!TextUtils.isEmpty(mListBean.getReverseIds())) {
                            // Starting k at j + 1 checks each pair once, in list order. Only the
                            // earlier item's reverseIds is searched for the later item's id, so a
                            // conflict recorded only on the later item is not found.
                            for (int k = j + 1; k < requestBean.getList().size(); k++) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean kListBean = requestBean.getList().get(k);
                                // The id is wrapped in commas so that id 12 does not match inside
                                // ",112,". This only works if reverseIds holds each id between
                                // commas, e.g. ",5,12," contains ",12,".
                                String kListBeanId = ",".concat(String.valueOf(kListBean.getId())).concat(",");
                                if (mListBean.getReverseIds().contains(kListBeanId)) {
                                    tipContent = tipContent.concat(mListBean.getMedicineName().concat("和").concat(kListBean.getMedicineName()).concat("、"));
                                    isShowType = "1";
                                }
                            }
                        }
                        // An overQuatity of zero or less means no limit. For example, with a limit
                        // of 30 and a quantity of 45 the item is listed as over quantity and the
                        // type becomes "1".
                        if (mListBean.getOverQuatity() > 0 && mListBean.getMedicineNum() > mListBean.getOverQuatity()) {
                            overQuantityTip = overQuantityTip.concat(mListBean.getMedicineName().concat("     ").concat(String.valueOf(mListBean.getMedicineNum())).concat(mListBean.getUnit()).concat("、"));
                            isShowType = "1";
                        }
                        // The overTip limit applies only to liquid and granules. The form is
                        // matched by its Chinese name, not by enum identity.
                        if ((MedicinalType.liquid.getChName().equals(requestBean.getHandleType().getChName()) ||
                                MedicinalType.granules.getChName().equals(requestBean.getHandleType().getChName()))
                                && mListBean.getOverTip() > 0 && mListBean.getMedicineNum() > mListBean.getOverTip()) {
                            overMedicineTip = overMedicineTip.concat(mListBean.getMedicineName().concat("     ").concat(String.valueOf(mListBean.getMedicineNum())).concat(mListBean.getUnit()).concat("、"));
                            // Type "2" never replaces a "1" already set for this prescription. A
                            // "1" found later still replaces a "2".
                            if (!"1".equals(isShowType)) {
                                isShowType = "2";
                            }
                        }
                    }
                    dataBean.setIsShowType(isShowType);
                    dataBean.setOverQuantityTip(overQuantityTip);
                    dataBean.setOverMedicineTip(overMedicineTip);
                    dataBean.setTipContent(tipContent);
                    chChuanList.add(dataBean);
                }
            }
        }

        boolean isNeedShowRd = false;
        boolean isNeedShowOver = false;
        List<AutographResponse.DataBean> isShowChList = new ArrayList<>();
        // When both types occur, the signature dialog receives the "2" entries too, because both
        // go into one list.
        for (AutographResponse.DataBean dataBean : chChuanList) {
            if ("1".equals(dataBean.getIsShowType())) {
                isShowChList.add(dataBean);
                isNeedShowRd = true;
            }
            if ("2".equals(dataBean.getIsShowType())) {
                isShowChList.add(dataBean);
                isNeedShowOver = true;
            }
        }
        if (isNeedShowRd) {
            showMedicineProtocolDialog(isShowChList);
        } else if (isNeedShowOver) {
            // Only the cancel callback posts the order. Confirm just closes the dialog and nothing
            // is sent.
            DialogUtils.showAutographListDialog(mContext, isShowChList, new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    getDataFromServer(createRecordUrl, orderData, BaseStringResponse.class, true, submitButton);
                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            getDataFromServer(createRecordUrl, orderData, BaseStringResponse.class, true, submitButton);
        }

    }

    /**
     * Plaster switches at once and clears the decoction choice. Any other form asks first, and
     * only the cancel callback applies it.
     */
    private void switchMedicinalType(MedicinalType medicinalType) {
        if (medicinalType == MedicinalType.plaster) {//切换到膏方时清空代煎
            decoctMedicine = "";
            prescription.setDecoctMedicine("");
            if (decoctList != null && decoctList.size() > 0) {
                for (int i = 0; i < decoctList.size(); i++) {
                    decoctList.get(i).setSelect(false);
                }
                decoctAdapter.notifyDataSetChanged();
            }
            if (medicineList2.size() > 0) {
                // This branch and onConfirm decide the reset from the current form in the field.
                // onCancel decides it from the requested form, because there the parameter shadows
                // the field. Liquid or enriched gives dose 0 and everyDayAgent 1. Plaster gives
                // dose 1 and the rest 0. Powder, capsule, honey or wbolus gives all 0. Any other
                // form is left unchanged.
                if (MedicinalType.liquid != this.medicinalType && MedicinalType.enriched != this.medicinalType) {
                    if (MedicinalType.plaster == this.medicinalType) {
                        // Assumes prescriptionList has an element whenever medicineList2 is
                        // non-empty. Otherwise get(0) throws IndexOutOfBoundsException.
                        prescriptionList.get(0).setDose(1);
                        prescriptionList.get(0).setTreatmentPer(0);
                        prescriptionList.get(0).setTreatmentNum(0);
                        prescriptionList.get(0).setEveryDayAgent(0);
                    } else if (MedicinalType.powder == this.medicinalType || MedicinalType.capsule == this.medicinalType
                            || MedicinalType.honey == this.medicinalType || MedicinalType.wbolus == this.medicinalType) {
                        prescriptionList.get(0).setDose(0);
                        prescriptionList.get(0).setTreatmentPer(0);
                        prescriptionList.get(0).setTreatmentNum(0);
                        prescriptionList.get(0).setEveryDayAgent(0);
                    }
                } else {
                    prescriptionList.get(0).setDose(0);
                    prescriptionList.get(0).setTreatmentPer(0);
                    prescriptionList.get(0).setTreatmentNum(0);
                    prescriptionList.get(0).setEveryDayAgent(1);
                }
            }
            medicineAdapter.notifyDataSetChanged();
            applyMedicinalType(medicinalType);
        } else {
            DialogUtils.showAlertDialog(mContext, "是否切换至" + medicinalType.getChName(), "不切换", "切换", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    if (medicineList2.size() > 0) {
                        if (MedicinalType.liquid != ThirdPartyActivity.this.medicinalType && MedicinalType.enriched != ThirdPartyActivity.this.medicinalType) {
                            if (MedicinalType.plaster == ThirdPartyActivity.this.medicinalType) {
                                prescriptionList.get(0).setDose(1);
                                prescriptionList.get(0).setTreatmentPer(0);
                                prescriptionList.get(0).setTreatmentNum(0);
                                prescriptionList.get(0).setEveryDayAgent(0);
                            } else if (MedicinalType.powder == ThirdPartyActivity.this.medicinalType || MedicinalType.capsule == ThirdPartyActivity.this.medicinalType
                                    || MedicinalType.honey == ThirdPartyActivity.this.medicinalType || MedicinalType.wbolus == ThirdPartyActivity.this.medicinalType) {
                                prescriptionList.get(0).setDose(0);
                                prescriptionList.get(0).setTreatmentPer(0);
                                prescriptionList.get(0).setTreatmentNum(0);
                                prescriptionList.get(0).setEveryDayAgent(0);
                            }
                        } else {
                            prescriptionList.get(0).setDose(0);
                            prescriptionList.get(0).setTreatmentPer(0);
                            prescriptionList.get(0).setTreatmentNum(0);
                            prescriptionList.get(0).setEveryDayAgent(1);
                        }
                    }
                    medicineAdapter.notifyDataSetChanged();
                    // Keeps the form as it was and puts the type selector back to the
                    // prescription's current form.
                    medicineTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                    dialog.dismiss();
                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    if (medicineList2.size() > 0) {
                        if (MedicinalType.liquid != medicinalType && MedicinalType.enriched != medicinalType) {
                            if (MedicinalType.plaster == medicinalType) {
                                prescriptionList.get(0).setDose(1);
                                prescriptionList.get(0).setTreatmentPer(0);
                                prescriptionList.get(0).setTreatmentNum(0);
                                prescriptionList.get(0).setEveryDayAgent(0);
                            } else if (MedicinalType.powder == medicinalType || MedicinalType.capsule == medicinalType
                                    || MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                                prescriptionList.get(0).setDose(0);
                                prescriptionList.get(0).setTreatmentPer(0);
                                prescriptionList.get(0).setTreatmentNum(0);
                                prescriptionList.get(0).setEveryDayAgent(0);
                            }
                        } else {
                            prescriptionList.get(0).setDose(0);
                            prescriptionList.get(0).setTreatmentPer(0);
                            prescriptionList.get(0).setTreatmentNum(0);
                            prescriptionList.get(0).setEveryDayAgent(1);
                        }
                    }
                    medicineAdapter.notifyDataSetChanged();
                    //选择胶囊时自动代煎，其它剂型为清空代煎
                    if (medicinalType == MedicinalType.capsule) {
                        decoctMedicine = "d";//代煎
                        prescription.setDecoctMedicine("d");
                    } else {
                        decoctMedicine = "";//代煎
                        prescription.setDecoctMedicine("");
                    }
                    if (decoctList != null && decoctList.size() > 0) {
                        for (int j = 0; j < decoctList.size(); j++) {
                            decoctList.get(j).setSelect(false);
                        }
                        decoctAdapter.notifyDataSetChanged();
                    }

                    // The form is applied before the intent is built, so AddMedicineActivity
                    // receives the updated prescription.
                    applyMedicinalType(medicinalType);

                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                    // The cast means medicineList2 and its elements must be Serializable, or
                    // putting the intent extra fails.
                    intent.putExtra("medicineList", (Serializable) medicineList2);
                    intent.putExtra("prescriptionRequest", prescription);
                    intent.putExtra("memberNo", memberNo);
                    intent.putExtra("areaNo", partnerNo);
                    if (!"self".equals(chargeType)) {
                        intent.putExtra("particlesType", "第三方饮片");
                        intent.putExtra("areaNo", partnerNo);
                    }
                    if (kindsMoneyList != null) {
                        intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                    }
                    intent.putExtra("MedicinalType", medicinalType.getChName());//剂型
                    intent.putExtra("decoctMedicine", decoctMedicine);//代煎
                    // Request code 11 identifies this result when it comes back.
                    startActivityForResult(intent, 11);
                    dialog.dismiss();
                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * A chosen reservation locks the fee to its prepaid inquiryPrice. Cancelling restores a
     * manually entered fee.
     */
    private void showReservationDialog() {
        reservationDialog = new AppointmentDialog(this, R.style.transparentFrameWindowStyle,
                reservationList, new AppointmentDialog.AppointmentListener() {
            @Override
            public void onItemSelected(int index) {
                // The dialog is closed before the entry is read. A null entry leaves every field
                // unchanged.
                reservationDialog.dismiss();
                ReservationResponse.DataBean bookInfo = reservationList.get(index);
                if (bookInfo != null) {
                    hasReservation = true;
                    priceEdit.setFocusable(false);
                    priceEdit.setFocusableInTouchMode(false);
                    // inquiryPrice is held in cents and is converted to yuan only for display.
                    priceEdit.setText(MedicineUtils.formatCentsToYuan(bookInfo.inquiryPrice));
                    consultFeeText.setText("已交诊金");
                    // setFlags replaces every paint flag, so anti-aliasing must be set again next
                    // to strike-through.
                    priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    priceText.setTextColor(getResources().getColor(R.color.black9));
                    consultFeeBottomText.setText("已交诊金");
                    orderData.setInquiryPrice(bookInfo.inquiryPrice);
                    orderData.setInquiryNo(bookInfo.inquiryNo);
                    orderData.setChannelType("inquiry");
                }
            }

            @Override
            public void onCancel() {
                inquiryPending = false;
                hasReservation = false;
                orderData.setInquiryPrice(Float.valueOf(priceText.getText().toString().replaceAll("\u00A5", "")) * 100.0F);
                orderData.setInquiryNo("");
                orderData.setChannelType("saoyisao");
                // Flags set to 0 clear both strike-through and anti-aliasing.
                priceText.getPaint().setFlags(0);
                priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                consultFeeText.setText("补充诊金");
                // Totals are recalculated only after the fee and channel have been reset.
                recalculateTotals();
            }
        });
    }
    private TextView labelText;
    private int picCount;//上传图片个数
    private TextView decoctTitleText;
    private int startMakeCount;
    private String percentText = "30%";
    private float totalAmount = 0.0F;

    private void showChoosePicDialog() {
        List<String> nameList = new ArrayList<>();
        nameList.add("拍照");
        nameList.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        picCount = 0;
                        PictureSelector.create(ThirdPartyActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(false)// 是否显示拍照按钮
                                .enableCrop(false)// 是否裁剪
                                .compress(false) // 是否压缩
                                .selectionMedia(selectedMedia)// 是否传入已选图片集合
                                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验
                                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                                .forResult(188);
                        break;
                    case 1:
                        // The gallery always starts with no pre-selection. The camera path keeps
                        // selectedMedia.
                        if (selectedMedia.size() > 0) {
                            selectedMedia.clear();
                        }
                        picCount = 0;
                        // 最多共10张图片
                        int num = 10 - diagnosisImgList.size();
                        PictureSelector.create(ThirdPartyActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .imageSpanCount(4)// 每行显示个数
                                .maxSelectNum(num)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .previewImage(false)// 是否可预览图片
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false)
                                .isCamera(false)// 是否显示拍照按钮
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .enableCrop(false)// 是否裁剪
                                .compress(false)// 是否压缩
                                .withAspectRatio(1, 1)// 裁剪比例
                                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                .circleDimmedLayer(false)// 是否圆形裁剪
                                .showCropFrame(true)// 是否显示裁剪矩形边框
                                .showCropGrid(false)// 是否显示裁剪矩形网格
                                .openClickSound(false) // 是否开启点击声音
                                .selectionMedia(selectedMedia)// 是否传入已选图片
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    default:
                        break;
                }
            }
        }, nameList);
    }

    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> strings) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, strings);
        // Skips showing on a closing activity, because a dialog attached to a finishing window can
        // fail. The dialog is still returned.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Null input gives false. Returns true as soon as one character passes isChineseChar.
     */
    private boolean containsChinese(String s) {
        if (null == s) return false;
        char[] chars = s.toCharArray();
        for (char c : chars) {
            if (isChineseChar(c)) return true;
        }
        return false;
    }

    private void fillOrderData(ClassicalOrderResponse.DataBean data) {
        // Older orders keep their phone number fixed.
        if (data.isOld()) {
            phoneEdit.setEnabled(false);
        }
        areaCode = orderData.getIsClassics();
        // An inquiry order has already paid its fee. The price is shown read-only and struck
        // through, and the inquiry number and price are carried into orderData.
        if ("inquiry".equals(data.getChannelType())) {
            hasReservation = true;
            priceEdit.setText(MedicineUtils.formatPrice(data.getInquiryPrice()));
            priceEdit.setFocusable(false);
            priceEdit.setFocusableInTouchMode(false);

            orderData.setInquiryNo(data.getInquiryNo());
            orderData.setInquiryPrice(data.getInquiryPrice());
            orderData.setChannelType("inquiry");
            consultFeeText.setText("已交诊金");
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                    Paint.ANTI_ALIAS_FLAG);
            priceText.setTextColor(getResources().getColor(R.color.black9));

            consultFeeBottomText.setText("已交诊金");
        } else {
            hasReservation = false;
            // Non-inquiry orders carry an empty inquiry number.
            orderData.setInquiryNo("");
            // Flags 0 removes the strike-through a previous inquiry order may have set. It also
            // turns off anti-aliasing on this text.
            priceText.getPaint().setFlags(0);
            priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
            consultFeeText.setText("补充诊金");
            consultFeeBottomText.setText("补充诊金");
        }
        // Empties the incoming order's prescriptions. The medicine copy below reads from the
        // orderData field, not from data.
        if ("noConsultation".equals(data.getIsNew())) {
            data.getPrescriptions().clear();
        }
        // Rebuilds medicineList2 from the first prescription only. It is cleared first, so calling
        // this again does not duplicate entries.
        if (orderData.getPrescriptions() != null && orderData.getPrescriptions().size() > 0) {
            medicineList2.clear();
            if (orderData.getPrescriptions().get(0).getList() != null) {

                for (int i = 0; i < orderData.getPrescriptions().get(0).getList().size(); i++) {
                    GetAllMedicineResponse.DataBean l = new GetAllMedicineResponse.DataBean();
                    l.setId(orderData.getPrescriptions().get(0).getList().get(i).getId());
                    l.setHandle(orderData.getPrescriptions().get(0).getList().get(i).getHandle());
                    l.setOverquatity(orderData.getPrescriptions().get(0).getList().get(i).getOverQuatity());
                    l.setReverseIds(orderData.getPrescriptions().get(0).getList().get(i).getReverseIds());
                    l.setMedicinalNum(orderData.getPrescriptions().get(0).getList().get(i).getMedicineNum());
                    l.setName(orderData.getPrescriptions().get(0).getList().get(i).getMedicineName());
                    l.setPrice(orderData.getPrescriptions().get(0).getList().get(i).getPrice());
                    l.setUnit(orderData.getPrescriptions().get(0).getList().get(i).getUnit());
                    l.setKind(orderData.getPrescriptions().get(0).getList().get(i).getKind());
                    l.setOverTip(orderData.getPrescriptions().get(0).getList().get(i).getOverTip());
                    l.setIs_over_sign(orderData.getPrescriptions().get(0).getList().get(i).getOverSign());
                    medicineList2.add(l);
                }

            }
            // Only the codes y, n and a to e are copied. Any other value leaves decoctMedicine as
            // it was.
            if ("y".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "y";
            } else if ("n".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "n";
            } else if ("a".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "a";
            } else if ("b".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "b";
            } else if ("c".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "c";
            } else if ("d".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "d";
            } else if ("e".equals(orderData.getPrescriptions().get(0).getDecoctMedicine())) {
                decoctMedicine = "e";
            }
        }
        // Runs after the fee fields and medicine list are set up.
        fillOrderInfo(data);
    }

    private void applyMedicinalType(MedicinalType type) {
        // A null type changes nothing, not even the note visibility.
        if (type == null) return;
        noteText.setVisibility(View.VISIBLE);
        prescription.setHandleType(type);
        // Takes the start quantity of the first entry with this handle type. If no entry matches,
        // startMakeCount keeps its value from the previous call, and the note text shows that old
        // number.
        if (kindsMoneyList != null && kindsMoneyList.size() > 0) {
            for (int i = 0; i < kindsMoneyList.size(); i++) {
                if (kindsMoneyList.get(i).getHandleType() != null) {
                    if (kindsMoneyList.get(i).getHandleType() == type) {
                        startMakeCount = kindsMoneyList.get(i).getStartMake();
                        break;
                    }
                }
            }
        }

        medicineAdapter.setMedicinalType(type);
        decoctList.clear();

        // Every option in kindsMoneyList is deselected first. decoctList holds the same option
        // objects (addAll copies references), so this also clears any choice left from the
        // previous dosage form.
        if (kindsMoneyList != null && kindsMoneyList.size() > 0) {
            if (kindsMoneyList != null && kindsMoneyList.size() > 0) {
                for (int i = 0; i < kindsMoneyList.size(); i++) {
                    if (kindsMoneyList.get(i).getDecoctList() != null && kindsMoneyList.get(i).getDecoctList().size() > 0) {
                        for (int j = 0; j < kindsMoneyList.get(i).getDecoctList().size(); j++) {
                            kindsMoneyList.get(i).getDecoctList().get(j).setSelect(false);
                        }
                    }
                }
            }
            // Only the first entry with this type fills decoctList. If no entry matches, the list
            // stays empty and the recycler view keeps its earlier visibility.
            for (int i = 0; i < kindsMoneyList.size(); i++) {
                if (type == kindsMoneyList.get(i).getHandleType()) {
                    if (kindsMoneyList.get(i).getDecoctList() != null && kindsMoneyList.get(i).getDecoctList().size() > 0) {
                        decoctRecyclerView.setVisibility(View.VISIBLE);
                        decoctList.addAll(kindsMoneyList.get(i).getDecoctList());
                    } else {
                        decoctRecyclerView.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            decoctAdapter.notifyDataSetChanged();
        }

        // Re-marks the option whose code equals the prescription's current decoct value. If none
        // matches, both decoctMedicine and the prescription value are emptied. The type branches
        // below run afterwards and may overwrite this result.
        if (decoctList.size() > 0) {
            boolean isSelect = false;
            for (int i = 0; i < decoctList.size(); i++) {
                if (prescription != null && !TextUtils.isEmpty(prescription.getDecoctMedicine())) {
                    if (decoctList.get(i).getDecoct().equals(prescription.getDecoctMedicine())) {
                        decoctList.get(i).setSelect(true);
                        isSelect = true;
                    }
                }
            }
            if (!isSelect) {
                decoctMedicine = "";
                prescription.setDecoctMedicine("");
            }
            decoctAdapter.notifyDataSetChanged();
        }


        // Liquid clears only the prescription's decoct value, not decoctMedicine.
        if (type.equals(MedicinalType.liquid)) {
            decoctTitleText.setText("是否代煎");
            if (decoctList.size() > 0) {
                decoctLayout.setVisibility(View.VISIBLE);
            } else {
                decoctLayout.setVisibility(View.GONE);
            }
            // Html.fromHtml renders the colored phrase. For liquid and enriched, startMakeCount
            // counts doses. For the other forms it is a weight in grams.
            String noteText2 = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + startMakeCount + "剂起做";
            noteText.setText(Html.fromHtml(noteText2));

            medicineAdapter.notifyDataSetChanged();
            prescription.setDecoctMedicine("");
        } else if (type.equals(MedicinalType.enriched)) {
            decoctLayout.setVisibility(View.GONE);
            decoctMedicine = "y";
            prescription.setDecoctMedicine("y");
            medicineAdapter.notifyDataSetChanged();
            String noteText2 = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + startMakeCount + "剂起做";
            noteText.setText(Html.fromHtml(noteText2));
        } else if (type.equals(MedicinalType.capsule)) {
            decoctTitleText.setText("胶囊类型");
            if (decoctList.size() > 0) {
                decoctLayout.setVisibility(View.VISIBLE);
            } else {
                decoctLayout.setVisibility(View.GONE);
            }
            decoctMedicine = "d";
            prescription.setDecoctMedicine("d");
            String noteText2 = "注：胶囊开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMakeCount + "克</font>方可制成胶囊";
            noteText.setText(Html.fromHtml(noteText2));
            medicineAdapter.notifyDataSetChanged();

        } else if (type.equals(MedicinalType.powder)) {
            decoctLayout.setVisibility(View.GONE);
            String noteText2 = "注：粉剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMakeCount + "克</font>方可打粉";
            noteText.setText(Html.fromHtml(noteText2));
            medicineAdapter.notifyDataSetChanged();
            prescription.setDecoctMedicine("");
        } else if (type.equals(MedicinalType.plaster)) {
            if (decoctList.size() > 0) {
                decoctLayout.setVisibility(View.VISIBLE);
            } else {
                decoctLayout.setVisibility(View.GONE);
            }
            decoctTitleText.setText("膏方包装");
            String noteText2 = "注：膏方开方<font color=\"#1677FF\">总量达</font><font color=\"#1677FF\">" + startMakeCount + "克</font>方可制膏";
            noteText.setText(Html.fromHtml(noteText2));
            medicineAdapter.notifyDataSetChanged();
        } else if (type.equals(MedicinalType.honey) || type.equals(MedicinalType.wbolus) || type.equals(MedicinalType.ebolus) || type.equals(MedicinalType.hbolus)) {
            decoctLayout.setVisibility(View.GONE);
            String noteText2 = "注：丸剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + startMakeCount + "克</font>方可制丸";
            noteText.setText(Html.fromHtml(noteText2));
            medicineAdapter.notifyDataSetChanged();
            prescription.setDecoctMedicine("");
        }
        // 膏方和胶囊不记为当前剂型
        if (!type.equals(MedicinalType.plaster) && !type.equals(MedicinalType.capsule)) {
            medicinalType = type;
        }


    }
    private LinearLayout memberInfoLayout;
    private MedicineTypeAdapter handleTypeAdapter;//加工方式
    private float extraPrice = 0;

    /**
     * Fields are applied in a fixed order: partner, member and case fields, then prescriptions,
     * then fee percentages. Totals are recalculated last so they see every field already set.
     */
    private void fillOrderInfo(ClassicalOrderResponse.DataBean data) {
        if (!TextUtils.isEmpty(data.getPartnerNo())) {
            if ("t".equals(data.getIsClassics())) {
                // For a classic order, a partner number of "0" means none was chosen, so the first
                // entry in partnerList becomes the default. With an empty list, partnerNo keeps
                // its earlier value.
                if (!"0".equals(data.getPartnerNo())) {
                    partnerNo = data.getPartnerNo();
                } else {
                    if (partnerList != null && partnerList.size() > 0) {
                        partnerNo = partnerList.get(0).getPartnerNo();
                    }
                }
            }
            if (partnerList != null && partnerList.size() > 0) {
                // The loop does not stop on a match, so if several partners share the number, the
                // last one's name is shown.
                for (int i = 0; i < partnerList.size(); i++) {
                    if (!TextUtils.isEmpty(partnerList.get(i).getPartnerNo()) && partnerList.get(i).getPartnerNo().equals(partnerNo)) {
                        partnerList.get(i).getExpressThroat();
                        partnerNameText.setText(partnerList.get(i).getPartnerName());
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

        if (!"wecar".equals(channel)) {
            if (!TextUtils.isEmpty(data.getMemberNo())) {
                memberInfoLayout.setVisibility(View.VISIBLE);
            }
            // Only an 11-digit number starting with 1, or an 8-digit number not starting with 1,
            // is copied and looked up. Anything else leaves the phone field as it was. The "wecar"
            // channel skips this whole block.
            if (!TextUtils.isEmpty(data.getMobileNo())) {
                if (data.getMobileNo().length() == 11) {
                    if (data.getMobileNo().startsWith("1")) {
                        consultationNote = data.getMobileNo();
                        phoneEdit.setText(data.getMobileNo());
                        loadMemberByMobile(data.getMobileNo());
                    }
                } else if (data.getMobileNo().length() == 8) {
                    if (!data.getMobileNo().startsWith("1")) {
                        consultationNote = data.getMobileNo();
                        phoneEdit.setText(data.getMobileNo());
                        loadMemberByMobile(data.getMobileNo());
                    }
                }
            }
        }
        memberNo = data.getMemberNo();
        memberName = data.getMemberName();
        nameEdit.setText(data.getMemberName());


        if (!TextUtils.isEmpty(data.getHeight())) {
            heightEdit.setText(data.getHeight());
        } else {
            heightEdit.setText("");
        }
        if (!TextUtils.isEmpty(data.getWeight())) {
            weightEdit.setText(data.getWeight());
        } else {
            weightEdit.setText("");
        }
        // An ageMonth of 0 leaves the field blank, and values up to 24 are shown in months. Above
        // 24 the age is shown in whole years rounded up, e.g. 25 months shows 3 and 36 shows 3.
        if (data.getAgeMonth() == 0) {
            ageInMonths = false;
            ageUnitText.setText("岁");
            ageEdit.setText("");
        } else if (data.getAgeMonth() <= 24) {
            ageInMonths = true;
            ageUnitText.setText("月");
            ageEdit.setText(data.getAgeMonth() + "");
        } else {
            ageInMonths = false;
            ageUnitText.setText("岁");
            if (data.getAgeMonth() % 12 == 0) {
                ageEdit.setText(data.getAgeMonth() / 12 + "");
            } else {
                ageEdit.setText((data.getAgeMonth() / 12 + 1) + "");
            }
        }
        if (data.getMemberSex() != null) {
            sexEdit.setText(data.getMemberSex().getChName());
        } else {
            sexEdit.setText("");
        }
        if (!TextUtils.isEmpty(data.getAllergic())) {
            allergyEdit.setText(data.getAllergic());
        } else {
            allergyEdit.setText("");
        }
        if (data.getSickState() != null) {
            if (!TextUtils.isEmpty(data.getSickState().getPastSick())) {
                pastSickEdit.setText(data.getSickState().getPastSick());
            } else {
                pastSickEdit.setText("");
            }
            if (!TextUtils.isEmpty(data.getSickState().getBewrite())) {
                chiefComplaintEdit.setText(data.getSickState().getBewrite());
            } else {
                chiefComplaintEdit.setText("");
            }
            if (!TextUtils.isEmpty(data.getSickState().getDiagnosis())) {
                hasDiagnosis = true;
                diagnosisEdit.setText(data.getSickState().getDiagnosis());
            } else {
                diagnosisEdit.setText("");
            }
            if (!TextUtils.isEmpty(data.getSickState().getExamination())) {
                examinationEdit.setText(data.getSickState().getExamination());
            } else {
                examinationEdit.setText("");
            }
            // The count label is set from the real images before any placeholder is appended. "添加"
            // is added only below eight images and "示例" always goes last, which onUploadPicSuccess
            // depends on.
            if (!TextUtils.isEmpty(data.getSickState().getDiagnosisImg())) {
                try {
                    if (diagnosisImgList != null && diagnosisImgList.size() > 0) {
                        diagnosisImgList.clear();
                    }
                    diagnosisImgList.addAll(Arrays.asList(data.getSickState().getDiagnosisImg().split(",")));
                    countText.setText("(" + diagnosisImgList.size() + "/8)");
                    if (diagnosisImgList.size() != 8) {
                        diagnosisImgList.add("添加");
                    }
                    diagnosisImgList.add("示例");
                } catch (Exception e) {
                    // If splitting fails, the raw string is kept as a single entry with no
                    // placeholders and no count update.
                    diagnosisImgList.add(data.getSickState().getDiagnosisImg());
                }
                tagAdapter.notifyDataSetChanged();
            }
        }
        // The order's price is applied only when the price field already holds text. The value is
        // in cents, and above 200000 cents the label is capped at 2000 yuan. For example, 250000
        // shows the cap while 150000 shows 1500.
        if (!TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
            inquiryPrice = data.getInquiryPrice();
            priceEdit.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));
            if (data.getInquiryPrice() / 100.0f > 2000) {
                priceText.setText(MedicineUtils.formatCentsToYuan(200000));
            } else {
                priceText.setText("¥" + MedicineUtils.formatFloatCents(data.getInquiryPrice()));
            }
        }

        if (data.getPrescriptions() != null && data.getPrescriptions().size() > 0) {
            // All types are cleared first, so only those matching the first prescription's
            // handleType end up selected. The first prescription decides the handle type for the
            // whole order.
            if (medicinalTypes != null && medicinalTypes.size() > 0) {
                for (int i = 0; i < medicinalTypes.size(); i++) {
                    medicinalTypes.get(i).setSelect(false);
                }
                for (int i = 0; i < medicinalTypes.size(); i++) {
                    if (data.getPrescriptions().get(0).getHandleType() == medicinalTypes.get(i).getMedicinalType()) {
                        medicinalTypes.get(i).setSelect(true);
                    }
                }
                handleTypeAdapter.notifyDataSetChanged();
            }
            applyMedicinalType(data.getPrescriptions().get(0).getHandleType());
            prescriptionList.clear();
            prescriptionList.addAll(data.getPrescriptions());
            medicineAdapter.onTextUpdate("noTreatment");
            if (data.getPrescriptions().get(0).getHandleType() == MedicinalType.liquid || data.getPrescriptions().get(0).getHandleType() == MedicinalType.enriched) {
                treatmentNum = data.getPrescriptions().get(0).getTreatmentNum();
                // amountEdit is filled only for a nonzero count. A nonzero return-visit value set
                // below overwrites it.
                if (data.getPrescriptions().get(0).getTreatmentNum() != 0) {
                    amountEdit.setText(String.valueOf(data.getPrescriptions().get(0).getTreatmentNum()));
                }
            } else if (data.getPrescriptions().get(0).getHandleType() == MedicinalType.honey || data.getPrescriptions().get(0).getHandleType() == MedicinalType.wbolus) {
                // Sugar codes a to e map to 0, 25, 50, 75 and 100 percent. An empty code defaults
                // to 50, and an unknown letter leaves the adapter's setting unchanged.
                if (!TextUtils.isEmpty(data.getPrescriptions().get(0).getIsAddSugar())) {
                    if ("a".equals(data.getPrescriptions().get(0).getIsAddSugar())) {
                        medicineAdapter.setSugarPercent(0);
                    } else if ("b".equals(data.getPrescriptions().get(0).getIsAddSugar())) {
                        medicineAdapter.setSugarPercent(25);
                    } else if ("c".equals(data.getPrescriptions().get(0).getIsAddSugar())) {
                        medicineAdapter.setSugarPercent(50);
                    } else if ("d".equals(data.getPrescriptions().get(0).getIsAddSugar())) {
                        medicineAdapter.setSugarPercent(75);
                    } else if ("e".equals(data.getPrescriptions().get(0).getIsAddSugar())) {
                        medicineAdapter.setSugarPercent(100);
                    }
                } else {
                    medicineAdapter.setSugarPercent(50);
                }
            }
            medicineAdapter.setProcessType(decoctMedicine);
            medicineAdapter.notifyDataSetChanged();
        } else {
            // An order with no prescriptions still gets one blank entry, because showDoseDialog
            // reads prescriptionList.get(0).
            prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
            medicineAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("disanfang")) && getIntent().getStringExtra("disanfang").equals("修改处方")) {
            feeLabel = "基础药费" + data.getTreatmentPercent() + "%";
            defaultPercent = data.getTreatmentPercent() + "%";
        } else {
            feeLabel = "基础药费" + MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
            defaultPercent = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
        }
        if (data.getReturnVisit() != 0) {
            amountEdit.setText(String.valueOf(data.getReturnVisit()));
        }
        // This block runs last and sets defaultPercent and feeLabel on both branches, so its
        // values are the ones that stay. Options are built once, only while the list is empty, in
        // steps of 10 up to the maximum inclusive; a maximum of 35 gives 0% to 30%. A default of 0
        // leaves the list empty and feeArray with length 0.
        if (!TextUtils.isEmpty(chargeType) && "self".equals(chargeType)) {
            defaultPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
            feeLabel = "基础药费" + defaultPercent;
            if (percentOptions != null && percentOptions.size() == 0) {
                if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                    defaultPercent = "0%";
                    feeLabel = "基础药费" + 0 + "%";
                } else {
                    for (int i = 0; i <= MainActivity.doctorInfo.getPrescriptionPercent(); i = i + 10) {
                        percentOptions.add(i + "%");
                    }
                    defaultPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                    feeLabel = "基础药费" + MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                }

                // feeArray has to match the option count before refreshPrice runs.
                feeArray = new int[percentOptions.size()];
                refreshPrice();
            }
        } else {
            defaultPercent = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
            feeLabel = "基础药费" + defaultPercent;
            if (percentOptions != null && percentOptions.size() == 0) {
                if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                    defaultPercent = "0%";
                    feeLabel = "基础药费" + 0 + "%";
                } else {
                    for (int i = 0; i <= MainActivity.doctorInfo.getThirdPercent(); i = i + 10) {
                        percentOptions.add(i + "%");
                    }
                    defaultPercent = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                    feeLabel = "基础药费" + MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                }

                feeArray = new int[percentOptions.size()];
                refreshPrice();
            }
        }
        recalculateTotals();
    }

    /**
     * For a member with a unionId, the name is shown only when isSet is "y". Otherwise the name
     * field and memberName are cleared.
     */
    private void fillMemberInfo(UserListResponse.DataBean.RowsBean userInfo) {
        memberNo = userInfo.getMemberNo();
        orderData.setMemberNo(memberNo);
        if (!TextUtils.isEmpty(userInfo.getMobileNo())) {
            phoneEdit.setText(userInfo.getMobileNo());
        }

        if (!TextUtils.isEmpty(userInfo.getUnionId())) {
            if (!TextUtils.isEmpty(userInfo.getIsSet()) && "y".equals(userInfo.getIsSet())) {
                nameEdit.setText(userInfo.getMemberName());
                memberName = userInfo.getMemberName();
            } else {
                nameEdit.setText("");
                memberName = "";
            }
        } else {
            nameEdit.setText(userInfo.getMemberName());
            memberName = userInfo.getMemberName();
        }
        // Without a mobile number, the order is flagged to fetch user info, and the phone row is
        // hidden only for members with a unionId. With a number, the row is shown and the member
        // lookup runs.
        if (TextUtils.isEmpty(userInfo.getMobileNo())) {
            consultationNote = "";
            phoneEdit.setText("");
            orderData.setGetUserInfo(true);
            if (!TextUtils.isEmpty(userInfo.getUnionId())) {
                phoneLayout.setVisibility(View.GONE);
            }
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            loadMemberByMobile(userInfo.getMobileNo());
        }

        if (userInfo.getSex() != null) {
            sexEdit.setText(userInfo.getSex().getChName());
        }
        // This uses the same month and year rounding as fillOrderInfo, but ageInMonths is not
        // updated here.
        if (userInfo.getAgeMonth() == 0) {
            ageUnitText.setText("岁");
            ageEdit.setText("");
        } else if (userInfo.getAgeMonth() <= 24) {
            ageUnitText.setText("月");
            ageEdit.setText(userInfo.getAgeMonth() + "");
        } else {
            ageUnitText.setText("岁");
            if (userInfo.getAgeMonth() % 12 == 0) {
                ageEdit.setText(userInfo.getAgeMonth() / 12 + "");
            } else {
                ageEdit.setText((userInfo.getAgeMonth() / 12 + 1) + "");
            }
        }
        if (!TextUtils.isEmpty(userInfo.getHeight())) {
            heightEdit.setText(userInfo.getHeight());
        } else {
            heightEdit.setText("");
        }
        if (!TextUtils.isEmpty(userInfo.getWeight())) {
            weightEdit.setText(userInfo.getWeight());
        } else {
            weightEdit.setText("");
        }
        //会员编号存在
        if (!TextUtils.isEmpty(memberNo)) {
            memberInfoLayout.setVisibility(View.VISIBLE);
        } else {
            memberInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * List position maps to the dose values in order. The choice is written only to the first
     * prescription.
     */
    private void showDoseDialog() {
        List<String> doseList = new ArrayList<>();
        doseList.add("50");
        doseList.add("100");
        doseList.add("150");
        doseList.add("200");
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
                }
                medicineAdapter.notifyDataSetChanged();
            }
        }, doseList);
    }

    /**
     * Uploads are chained. Each success inserts its URL into the list and then starts the next
     * file in selectedMedia, so files go up one at a time in selection order. A failed upload
     * never reaches this method, so the files after it are not sent.
     */
    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse upLoadPicModel) {
        // Unless adviceVoice still holds the local recording awaiting upload, the result goes
        // into the diagnosis image list. Otherwise the returned value replaces adviceVoice and the
        // image list is left alone.
        if (TextUtils.isEmpty(adviceVoice) || !adviceVoice.equals(recordPath)) {
            if (!TextUtils.isEmpty(upLoadPicModel.getData())) {
                // picCount is both the insert position here and the index into selectedMedia. The
                // URL lands ahead of the trailing "添加" and "示例" entries only while picCount is not
                // past the images already before them.
                diagnosisImgList.add(picCount, upLoadPicModel.getData());
                countText.setVisibility(View.VISIBLE);
                // Ten entries means eight images plus both placeholders. Dropping "添加" then blocks
                // further adds, so only "示例" is subtracted from the count. Below ten both
                // placeholders are subtracted, e.g. 5 entries show (3/8).
                if (diagnosisImgList.size() == 10) {
                    diagnosisImgList.remove("添加");
                    countText.setText("(" + (diagnosisImgList.size() - 1) + "/8)");
                } else {
                    countText.setText("(" + (diagnosisImgList.size() - 2) + "/8)");
                }
                picCount = picCount + 1;
                // The adapter is notified only after the last selected file. Earlier uploads
                // change the list without a refresh.
                if (picCount > selectedMedia.size() - 1) {
                    tagAdapter.notifyDataSetChanged();
                } else {
                    try {
                        // From Android Q the stored path is parsed as a content URI. It is
                        // resolved to a file path through the MediaStore DATA column before
                        // compressing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Cursor cursor = managedQuery(Uri.parse(selectedMedia.get(picCount).getPath()), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            String pathStr = selectedMedia.get(picCount).getPath();
                            if (cursor != null && cursor.moveToFirst()) {
                                pathStr = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            }
                            uploadFile("https://upload.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(pathStr)));
                        } else {
                            uploadFile("https://upload.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(picCount).getPath())));
                        }
                    } catch (IOException e) {
                        // A compression or read failure ends the chain here. No further file is
                        // uploaded, and picCount stays on the index of the file that failed; the
                        // pictures uploaded before it are shown.
                        e.printStackTrace();
                        tagAdapter.notifyDataSetChanged();
                        ToastUtils2.showToast("图片处理失败，请重新选择");
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(upLoadPicModel.getData())) {
                adviceVoice = upLoadPicModel.getData();
            }
        }
    }
    private boolean isRecordCreated;
    private LinearLayout consultLayout;
    private RecyclerView caseRecycler;
    private int teacherPageIndex;
    private List<String> teacherNames = new ArrayList<>();

    /**
     * Handles every successful request from this screen, chosen by response type. A partner list
     * response triggers both the medicine price list and the fee-rule request. A patient response
     * triggers the reservation lookup.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E responseObject) {
        super.doGetDataSuccess(responseObject);
        if (responseObject instanceof TeacherBeanResponse) {
            TeacherBeanResponse pageResponse = (TeacherBeanResponse) responseObject;
            // A later page is appended to the rows and names already held, so a position picked
            // in the picker indexes the row its name came from; an empty later page changes
            // nothing. An open picker is given the longer list.
            if (teacherPageOffset > 0 && teacherResponse != null && teacherResponse.getData() != null && teacherResponse.getData().getRows() != null) {
                if (pageResponse.getData() != null && pageResponse.getData().getRows() != null) {
                    for (TeacherBeanResponse.DataBean.Data row : pageResponse.getData().getRows()) {
                        teacherResponse.getData().getRows().add(row);
                        teacherNames.add(row.getName());
                    }
                }
                if (teacherPopup != null && teacherPopup.isShowing()) {
                    teacherPopup.updateData(new ArrayList<>(teacherNames), teacherNameText, 1);
                }
                return;
            }
            teacherResponse = pageResponse;
            // The first page starts a fresh name list.
            if (teacherPageIndex == 0) {
                teacherNames.clear();
            }

            if (teacherResponse != null && teacherResponse.getData() != null && teacherResponse.getData().getRows() != null && teacherResponse.getData().getRows().size() > 0) {
                for (int i = 0; i < teacherResponse.getData().getRows().size(); i++) {
                    teacherNames.add(teacherResponse.getData().getRows().get(i).getName());
                }
            } else {
                // A first page with no rows hides both follow-up teacher rows.
                followUpTeacherLayout.setVisibility(View.GONE);
                followUpTeacherEarningsLayout.setVisibility(View.GONE);
            }
            if (teacherPopup != null && teacherPopup.isShowing()) {
                teacherPopup.updateData(new ArrayList<>(teacherNames), teacherNameText, 1);
            }

            // Teacher number and percent are taken from the order being edited, not from the
            // fetched list. Without a teacher on the order they reset to "" and 0.
            if (!TextUtils.isEmpty(orderData.getTeacherNo())) {
                teacherPercent = orderData.getTeacherPercent();
                teacherNo = orderData.getTeacherNo();
            } else {
                teacherNo = "";
                teacherPercent = 0;
            }
        } else if (responseObject instanceof BaseStringResponse) {
            BaseStringResponse response = (BaseStringResponse) responseObject;
            // A record number on the order means an existing record was saved. The draft cache is
            // cleared and the order list opened.
            if (!TextUtils.isEmpty(orderData.getRecordNo())) {
                PreferenceHelper.clearCachedAppointData(mContext, "第三方饮片", PreferenceHelper.thirdAllMsgKey, "", "");
                PreferenceHelper.putPreference(mContext, PreferenceHelper.thirdAllMsgKey, "");

                ToastUtils2.showToast("处方提交成功");
                intent.setClass(mContext, OrderListActivity.class);
                // CLEAR_TOP removes activities above an existing OrderListActivity instance. The
                // shared intent field also carries any extras put on it by the case-list click.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                Intent mIntent = new Intent();
                mIntent.setAction(Intent.ACTION_MAIN);
                // Implicit broadcast with only ACTION_MAIN set; receivers registered for that
                // action get it.
                mContext.sendBroadcast(mIntent);
                finish();
                // Finishes every tracked activity except the main screen and the order list, so
                // back does not return into the prescribing flow.
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
            } else {
                // For a new record the response data is its record number, used for sharing or for
                // the pay link.
                isRecordCreated = true;
                if ("wecar".equals(channel)) {
                    shareWebpage(response.getData());
                } else {
                    // With no phone entered and a patient whose subscribe flag is 0, a
                    // pay-for-other link is requested for the new record. It is shared through
                    // WeChat when it arrives. Every other case ends as in the existing-record
                    // path.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString()) && patientInfo.getSubscribe() == 0) {
                        HttpParams params = new HttpParams();
                        params.put("token", StoragePaths.authToken);
                        params.put("recordNo", response.getData());
                        String url3 = "https://app.clinic.example:8443/api/order/otherPayUrl";
                        getDataFromServer(url3, params, PayForOtherResponse.class, true, submitButton);
                    } else {
                        PreferenceHelper.clearCachedAppointData(mContext, "第三方饮片", PreferenceHelper.thirdAllMsgKey, "", "");
                        PreferenceHelper.putPreference(mContext, PreferenceHelper.thirdAllMsgKey, "");

                        ToastUtils2.showToast("处方提交成功");
                        intent.setClass(mContext, OrderListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        Intent mIntent = new Intent();
                        mIntent.setAction(Intent.ACTION_MAIN);
                        mContext.sendBroadcast(mIntent);
                        finish();

                        ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                    }
                }
            }
        } else if (responseObject instanceof PayForOtherResponse) {
            PayForOtherResponse payForOtherResponse = (PayForOtherResponse) responseObject;
            String urlGet = payForOtherResponse.getData();
            // An empty link only shows a toast; the record already exists at this point.
            if (!TextUtils.isEmpty(urlGet)) {
                //通过微信把支付链接分享出去
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = urlGet;
                WXMediaMessage message = new WXMediaMessage(webpageObject);
                message.title = "示例中医医生";
                message.description = "点击进行支付";
                message.thumbData = BitmapUtils.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share), true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = createTransactionId("webpage");
                // WXSceneSession sends the link into a chat rather than to a timeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = message;
                api.sendReq(req);
            } else {
                ToastUtils2.showToast("生成支付链接失败");
            }
        } else if (responseObject instanceof PrescriptionKindsMoneyResponse) {
            // Any exception while rebuilding the types is swallowed, and totals are still
            // recalculated after the block.
            try {
                PrescriptionKindsMoneyResponse kindsMoneyResponse = (PrescriptionKindsMoneyResponse) responseObject;
                kindsMoneyList = kindsMoneyResponse.getData();
                feeRuleMap.clear();
                medicinalTypes.clear();
                boolean isCheckType = false;
                // Keyed by handle type; if two entries share one, the later wins.
                for (PrescriptionKindsMoneyResponse.DataBean dataBean : kindsMoneyList) {
                    feeRuleMap.put(dataBean.getHandleType(), dataBean);
                }

                for (int i = 0; i < kindsMoneyList.size(); i++) {
                    if ("self".equals(chargeType)) {
                        medicinalTypes.add(new MedicainalTypeBean(kindsMoneyList.get(i).getHandleType(), kindsMoneyList.get(i).getHandleTypeCN(), false));
                    } else {
                        medicinalTypes.add(new MedicainalTypeBean(kindsMoneyList.get(i).getHandleType(), kindsMoneyList.get(i).getHandleTypeCN(), false));
                    }
                }

                // Identity comparison on the enum. Every entry equal to the prescription's type is
                // marked.
                for (int i1 = 0; i1 < medicinalTypes.size(); i1++) {
                    if (medicinalTypes.get(i1).getMedicinalType() == prescription.getHandleType()) {
                        medicinalTypes.get(i1).setSelect(true);
                        isCheckType = true;
                    }
                }
                //判断是否选中初始处方类型
                if (isCheckType) {
                    applyMedicinalType(prescription.getHandleType());
                    medicinalType = prescription.getHandleType();
                } else {
                    if (prescriptionList != null && prescriptionList.size() > 0) {
                        prescriptionList.get(0).setDose(0);
                        prescriptionList.get(0).setTreatmentNum(0);
                        prescriptionList.get(0).setTreatmentPer(0);
                        medicineAdapter.notifyDataSetChanged();
                    }
                    // Only index 0 is acted on. With no offered types nothing is selected and
                    // medicinalType keeps its old value.
                    for (int i = 0; i < medicinalTypes.size(); i++) {
                        if (i == 0) {
                            decoctMedicine = "";
                            prescription.setDecoctMedicine("");
                            prescription.setDecoctMedicineCN("");
                            medicinalTypes.get(i).setSelect(true);
                            medicinalType = medicinalTypes.get(i).getMedicinalType();
                            applyMedicinalType(medicinalTypes.get(i).getMedicinalType());
                        }
                    }
                }

                medicinalTypeAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            recalculateTotals();
        } else if (responseObject instanceof MedicineListBean) {
            //合作方列表
            MedicineListBean bean = (MedicineListBean) responseObject;
            if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                // Appends rather than replaces, so a second partner response leaves earlier
                // partners in front of the new ones.
                partnerList.addAll(bean.getData());

                if (!TextUtils.isEmpty(this.getIntent().getStringExtra("disanfang")) && !this.getIntent().getStringExtra("disanfang").equals("复制开方") &&
                        !this.getIntent().getStringExtra("disanfang").equals("复诊") && !this.getIntent().getStringExtra("disanfang").equals("复诊不带处方")) {
                    // Outside area code "t" the first partner of this response is taken, together
                    // with its name and charge type.
                    if (!"t".equals(areaCode)) {
                        for (int i1 = 0; i1 < bean.getData().size(); i1++) {
                            // partnerNo must be non-null here, since equals is called on it.
                            if (!partnerNo.equals(bean.getData().get(i1).getPartnerNo())) {
                                partnerNo = "";
                            }
                        }
                        partnerNameText.setText(bean.getData().get(0).getPartnerName());
                        partnerNo = bean.getData().get(0).getPartnerNo();
                        chargeType = bean.getData().get(0).getType();
                        partnerList.get(0).getExpressThroat();
                    }

                    for (MedicineListBean.DataBean dataBean : partnerList) {
                        if (dataBean.getPartnerNo().equals(partnerNo)) {
                            dataBean.getExpressThroat();
                        }
                    }
                } else if (TextUtils.isEmpty(partnerNo)) {
                    partnerNameText.setText(bean.getData().get(0).getPartnerName());
                    partnerNo = bean.getData().get(0).getPartnerNo();
                    chargeType = bean.getData().get(0).getType();
                    partnerList.get(0).getExpressThroat();

                    // A "self" partner takes the doctor's prescription percents. Any other charge
                    // type takes the third-party percents.
                    if (!TextUtils.isEmpty(chargeType) && "self".equals(chargeType)) {
                        defaultPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                        feeLabel = "基础药费" + defaultPercent;
                        // Options are built once per screen. When the default percent is 0 the
                        // list stays empty and feeArray gets length 0.
                        if (percentOptions != null && percentOptions.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                                defaultPercent = "0%";
                                feeLabel = "基础药费0%";
                            } else {
                                // Steps of 10 from 0 up to and including the maximum. A maximum of
                                // 30 gives 0%, 10%, 20%, 30%; a maximum of 25 stops at 20%.
                                for (int i1 = 0; i1 <= MainActivity.doctorInfo.getPrescriptionPercent(); i1 += 10) {
                                    percentOptions.add(i1 + "%");
                                }

                                defaultPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                                feeLabel = "基础药费" + defaultPercent;
                            }
                            // One fee slot per percentage option, so the two share indexes.
                            feeArray = new int[percentOptions.size()];
                            refreshPrice();
                        }
                    } else {
                        defaultPercent = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                        feeLabel = "基础药费" + defaultPercent;
                        if (percentOptions != null && percentOptions.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                                defaultPercent = "0%";
                                feeLabel = "基础药费0%";
                            } else {
                                for (int i1 = 0; i1 <= MainActivity.doctorInfo.getThirdPercent(); i1 += 10) {
                                    percentOptions.add(i1 + "%");
                                }

                                defaultPercent = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                                feeLabel = "基础药费" + defaultPercent;
                            }
                            feeArray = new int[percentOptions.size()];
                            refreshPrice();
                        }
                    }
                }

                // The cached medicine version is stored per partner under this prefix plus
                // partnerNo. 0 is sent when nothing is cached. The stored value must be a Long for
                // this cast.
                long versionDb = (Long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + partnerNo, 0L);
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("areaNo", partnerNo);
                params.put("version", versionDb);
                getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v4List", params, GetAllMedicineSecResponse.class, true, null);

                //复诊、复制开方时按原处方类型选择合作方
                if (!TextUtils.isEmpty(this.getIntent().getStringExtra("disanfang")) &&
                        "复诊".equals(this.getIntent().getStringExtra("disanfang"))
                        || "复制开方".equals(this.getIntent().getStringExtra("disanfang"))) {
                    // A decoction of "e" is cleared before the partner is matched.
                    if ("e".equals(prescription.getDecoctMedicine())) {
                        prescription.setDecoctMedicine("");
                        prescription.setDecoctMedicineCN("");
                    }

                    boolean isFlag = false;
                    for (int ii = 0; ii < partnerList.size(); ii++) {
                        // The handle range is tested with String.matches, so the type's toString
                        // is used as a regular expression inside ".*….*". Any substring hit
                        // counts, and characters with regex meaning in the type name would be read
                        // as pattern syntax. The first matching partner wins.
                        if (!TextUtils.isEmpty(partnerList.get(ii).getHandleRange()) && prescription != null
                                && prescription.getHandleType() != null && partnerList.get(ii).getHandleRange().matches(".*" + prescription.getHandleType().toString() + ".*")) {
                            partnerNo = partnerList.get(ii).getPartnerNo();
                            // Name and charge type come from bean.getData() at the index found in
                            // partnerList. The two line up only while partnerList was empty before
                            // this response, because partnerList is appended to, not replaced.
                            partnerNameText.setText(bean.getData().get(ii).getPartnerName());
                            chargeType = bean.getData().get(ii).getType();
                            partnerList.get(ii).getExpressThroat();
                            isFlag = true;

                            HttpParams params2 = new HttpParams();
                            params2.put("token", StoragePaths.authToken);
                            params2.put("areaNo", partnerNo);
                            // Exactly one fee request is sent on every path through this block.
                            // Its response rebuilds the medicinal types.
                            getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params2, PrescriptionKindsMoneyResponse.class, true, null);
                            break;
                        }
                    }

                    if (!isFlag) {
                        HttpParams params2 = new HttpParams();
                        params2.put("token", StoragePaths.authToken);
                        params2.put("areaNo", partnerNo);
                        getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params2, PrescriptionKindsMoneyResponse.class, true, null);
                    }
                } else {
                    HttpParams params2 = new HttpParams();
                    params2.put("token", StoragePaths.authToken);
                    params2.put("areaNo", partnerNo);
                    getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params2, PrescriptionKindsMoneyResponse.class, true, null);
                }
            }
        } else if (responseObject instanceof GetAllMedicineSecResponse) {
            GetAllMedicineSecResponse medicineResponse = (GetAllMedicineSecResponse) responseObject;
            // A non-empty list replaces allMedicines; an empty one falls back to the per-partner
            // cache.
            if (medicineResponse.getData().getList() != null && medicineResponse.getData().getList().size() > 0) {
                allMedicines.clear();
                for (int i = 0; i < medicineResponse.getData().getList().size(); i++) {
                    //判断是否有别名
                    boolean isAlias = medicineResponse.getData().getList().get(i).getAllAlias() != null && medicineResponse.getData().getList().get(i).getAllAlias().contains("#");
                    if (isAlias) {
                        //获取别名集合
                        String[] desKey = medicineResponse.getData().getList().get(i).getAllAlias().split("#");
                        for (int i1 = 0; i1 < desKey.length; i1++) {
                            GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                            dataBean.setId(medicineResponse.getData().getList().get(i).getId());
                            dataBean.setName(desKey[i1]);
                            dataBean.setPrice(medicineResponse.getData().getList().get(i).getPrice());
                            dataBean.setUnit(medicineResponse.getData().getList().get(i).getUnit());
                            dataBean.setReverseIds(medicineResponse.getData().getList().get(i).getReverseIds());
                            dataBean.setHandle(medicineResponse.getData().getList().get(i).getHandle());
                            dataBean.setOverTip(medicineResponse.getData().getList().get(i).getOverTip());
                            dataBean.setOverquatity(medicineResponse.getData().getList().get(i).getOverquatity());
                            dataBean.setRatio(medicineResponse.getData().getList().get(i).getRatio());
                            dataBean.setMatch(medicineResponse.getData().getList().get(i).getMatch());
                            dataBean.setKind(medicineResponse.getData().getList().get(i).getKind());
                            dataBean.setAllAlias(medicineResponse.getData().getList().get(i).getAllAlias());
                            allMedicines.add(dataBean);
                        }
                    } else {
                        GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                        GetAllMedicineSecResponse.DataBean.ListBean listBean = medicineResponse.getData().getList().get(i);
                        dataBean.setId(medicineResponse.getData().getList().get(i).getId());
                        dataBean.setPrice(medicineResponse.getData().getList().get(i).getPrice());
                        dataBean.setUnit(medicineResponse.getData().getList().get(i).getUnit());
                        dataBean.setReverseIds(medicineResponse.getData().getList().get(i).getReverseIds());
                        dataBean.setHandle(medicineResponse.getData().getList().get(i).getHandle());
                        dataBean.setOverTip(medicineResponse.getData().getList().get(i).getOverTip());
                        dataBean.setOverquatity(medicineResponse.getData().getList().get(i).getOverquatity());
                        dataBean.setRatio(medicineResponse.getData().getList().get(i).getRatio());
                        dataBean.setMatch(medicineResponse.getData().getList().get(i).getMatch());
                        dataBean.setKind(medicineResponse.getData().getList().get(i).getKind());
                        dataBean.setAllAlias(medicineResponse.getData().getList().get(i).getAllAlias());

                        // Without "#", the whole alias string becomes the name, or "" when it is
                        // null.
                        if (listBean.getAllAlias() != null) {
                            dataBean.setName(listBean.getAllAlias());
                        } else {
                            dataBean.setName("");
                        }

                        allMedicines.add(dataBean);
                    }
                }

                // When this doctor is the order's teacher, the list goes under a single key with
                // no version. Otherwise the per-partner cache is written only when the server
                // version differs. getDoctorNo must be non-null.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    PreferenceHelper.putPreference(mContext, "teacher_medicine", JsonUtils.toJson(allMedicines));
                } else {
                    //判断是否有更新
                    long versionDb = (Long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + partnerNo, 0L);
                    if (versionDb != medicineResponse.getData().getVersion()) {
                        String list = JsonUtils.toJson(allMedicines);
                        PreferenceHelper.putPreference(mContext, "third_party_medicine" + partnerNo, list);
                        PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + partnerNo, medicineResponse.getData().getVersion());
                    }
                }
            } else {
                //取出全部的本地药材
                String medicineList = (String) PreferenceHelper.getPreference(this, "third_party_medicine" + partnerNo, "");
                if (!TextUtils.isEmpty(medicineList)) {
                    //解析出药材数据
                    allMedicines = JsonUtils.fromJsonList(medicineList, GetAllMedicineResponse.DataBean.class);
                } else {
                    allMedicines.clear();
                }
            }
            recalculateTotals();
        } else if (responseObject instanceof GetPatientInfResponse) {
            GetPatientInfResponse response = (GetPatientInfResponse) responseObject;
            patientInfo = response.getData();
            if (patientInfo != null) {
                memberNo = patientInfo.getMemberNo();
                memberName = patientInfo.getMemberName();

                // A non-empty "seeting_the_man" preference leaves the form's patient fields
                // untouched.
                String seetingTheMan = (String) PreferenceHelper.getPreference(this, "seeting_the_man", "");
                if (TextUtils.isEmpty(seetingTheMan)) {
                    heightEdit.setText(patientInfo.getHeight());
                    weightEdit.setText(patientInfo.getWeight());
                    allergyEdit.setText(patientInfo.getAllergic());
                    pastSickEdit.setText(patientInfo.getPastSick());

                    //性别转换
                    if (!TextUtils.isEmpty(patientInfo.getSex())) {
                        if ("male".equals(patientInfo.getSex().toLowerCase())) {
                            sexEdit.setText("男");
                        } else if ("female".equals(patientInfo.getSex().toLowerCase())) {
                            sexEdit.setText("女");
                        }
                    }

                    // Age in months: 0 leaves age blank in years, and 1 to 24 shows months. Above
                    // that, years are rounded up, so 25 gives 3, 36 gives 3 and 37 gives 4.
                    if (patientInfo.getAgeMonth() == 0) {
                        ageInMonths = false;
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    } else if (patientInfo.getAgeMonth() <= 24) {
                        //设置月份
                        ageInMonths = true;
                        ageUnitText.setText("月");
                        ageValue = patientInfo.getAgeMonth();
                        ageEdit.setText(String.valueOf(ageValue));
                    } else {
                        ageInMonths = false;
                        ageUnitText.setText("岁");
                        if (patientInfo.getAgeMonth() % 12 == 0) {
                            ageValue = patientInfo.getAgeMonth() / 12;
                        } else {
                            ageValue = patientInfo.getAgeMonth() / 12 + 1;
                        }
                        ageEdit.setText(String.valueOf(ageValue));
                    }
                    nameEdit.setText(patientInfo.getMemberName());

                    if (!TextUtils.isEmpty(patientInfo.getAllergic())) {
                        allergyEdit.setText(patientInfo.getAllergic());
                    } else {
                        allergyEdit.setText("");
                    }
                    if (!TextUtils.isEmpty(patientInfo.getPastSick())) {
                        pastSickEdit.setText(patientInfo.getPastSick());
                    } else {
                        pastSickEdit.setText("");
                    }
                }

                //历史就诊记录
                if (TextUtils.isEmpty(this.getIntent().getStringExtra("disanfang")) || this.getIntent().getStringExtra("disanfang").equals("复制开方")) {
                    // An empty case list is detected by its JSON form "[]".
                    if (patientInfo.getCaseList() != null && !JsonUtils.toJson(patientInfo.getCaseList()).equals("[]")) {
                        CaseListAdapter adapter = new CaseListAdapter(patientInfo.getCaseList(), new HistoricalVisitAdapter.ItemClickListener() {
                            @Override
                            public void call(int position) {
                                intent.setClass(mContext, HistoricalVisitDetailsActivity.class);
                                intent.putExtra("memberNo", patientInfo.getCaseList().get(position).memberNo);
                                intent.putExtra("recordNo", patientInfo.getCaseList().get(position).recordNo);
                                intent.putExtra("memberName", patientInfo.getCaseList().get(position).memberName);
                                intent.putExtra("typeActivity", "第三方饮片");
                                // Request code 10010 identifies the return from the visit details
                                // screen.
                                startActivityForResult(intent, 10010);
                            }
                        });
                        prescriptionLayout.setVisibility(View.VISIBLE);
                        caseRecycler.setAdapter(adapter);
                        // One span in a staggered grid lays out as a single vertical list.
                        caseRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                        caseRecycler.setItemAnimator(new DefaultItemAnimator());
                        adapter.notifyDataSetChanged();
                    } else {
                        prescriptionLayout.setVisibility(View.GONE);
                    }
                }

                //查询预约
                if (!"修改处方".equals(this.getIntent().getStringExtra("disanfang")) && !TextUtils.isEmpty(memberNo)) {
                    HttpParams params = new HttpParams();
                    params.put("memberNo", memberNo);
                    getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo", params, ReservationResponse.class, true, null);
                }
            } else {
                // With no patient data the form and case history are cleared.
                memberNo = "";
                nameEdit.setText("");
                sexEdit.setText("");
                ageEdit.setText("");
                heightEdit.setText("");
                weightEdit.setText("");
                pastSickEdit.setText("");
                allergyEdit.setText("");
                prescriptionLayout.setVisibility(View.GONE);
            }
        } else if (responseObject instanceof ReservationResponse) {
            ReservationResponse response = (ReservationResponse) responseObject;
            reservationList = response.data;
            // Response data must be non-null. An empty list means no reservation, so the consult
            // fee is shown as a supplementary fee.
            if (reservationList.size() == 0) {
                hasReservation = false;
                // setFlags(0) clears every paint flag, including any strike-through and
                // anti-aliasing.
                priceText.getPaint().setFlags(0);
                priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));

                consultFeeText.setText("补充诊金");
                consultFeeBottomText.setText("补充诊金");

                recalculateTotals();
            } else {
                // The dialog is rebuilt for each response so it shows the current list.
                if (reservationDialog != null) {
                    reservationDialog.dismiss();
                }
                showReservationDialog();

                reservationDialog.show();
            }
        }
    }

    private TextView prescriptionDiagnoseMoneyText;
    private TextView followUpTeacherText;
    private ImageView followUpTeacherImage;
    private TextView voucherContentText;
    private TextView voucherMoneyShowText;
    private LinearLayout otherLayout;
    private TextView prescriptionMoneyText;
    private TextView voiceText;
    private TextView voucherNumText;
    private TextView voiceLeftLengthText;
    private TextView voucherMoneyText;
    private RelativeLayout ioseLayout;
    private TextView prescriptionTotalText;
    private EditText teacherInputEdit;
    private TextView commitPrescriptionText;
    private TextView diagnosisTypeText;
    private ImageView voiceLeftBgImage;
    private TextView diagnosisMoneyTitleText;
    private TextView toolbarRightText;
    private LinearLayout otherItemLayout;
    private LinearLayout teacherDirectionLayout;
    private LinearLayout selectUserLayout;
    private LinearLayout presentUserLayout;
    private TextView zhusuHintText;
    private LinearLayout historicalVisitLayout;
    private RelativeLayout voucherLayout;
    private View voiceLeftAnim;
    private TextView medicineTypeText;
    private ImageView presentUserImage;
    private TextView typeTipsText;
    /**
     * Parsed in saveClassicalOrder as a percent between a four-character prefix and a
     * one-character suffix.
     */
    private String fee_label;
    private ImageView specificationsImage;
    private LinearLayout teacherLayout;
    private ImageView showImage;
    private TextView tvTeacherIdea;
    private EditText etPhone;
    private ImageView moneyDetailImage;
    private RelativeLayout audioLayoutShutent;
    private LinearLayout selectAccountLayout;
    private ImageView ivVoiceLeftBgShutent;
    private TextView tvVoiceLeftLengthShutent;//语音时长
    private ThirdPartyAdapter thirdPartyAdapter;
    private LinearLayout notShowMedicineLayout;
    private View voiceLeftAnimShutent;//播放动画
    private EditText etZhuSu;
    private EditText medicineUsageDiscountEdit;
    private RecyclerView historicalVisitRecyclerView;
    private RecyclerView medicineTypeRecyclerView;
    private EditText etDiagnosis;//诊断名称
    private AppCompatCheckBox notShowMedicineCheckBox;
    private EditText etFollowUpList;
    private EditText etExamination;//检查结果
    private TextView sexMarkText;
    private ImageView followUpListImage;
    private TextView ageTypeText;
    private TextView selectPharmacyText;
    private TextView tipsText;
    private TextView tipIconText;
    private TextView pictureCountText;
    private TextView followUpTeacherEarningsText;
    private TextView prescriptionMoneyDiscountText;
    private AppCompatCheckBox followUpTeacherCheckBox;
    private String selectType = "0";

    @Override
    protected void doGetErrorData(String fromJson) {
        super.doGetErrorData(fromJson);
        // Shows the raw error text as a toast after the base class has handled it.
        ToastUtils2.showToast(fromJson);
    }

    @Override
    protected void initView() {
        messageHandler.sendEmptyMessage(1);
        bottomBarLayout = (RelativeLayout) findViewById(R.id.rl_layout_pharmacy);
        teacherLayout = (LinearLayout) findViewById(R.id.ll_layout_teacher);
        tvTeacherIdea = (TextView) findViewById(R.id.tv_teacher_idea);
        audioLayoutShutent = (RelativeLayout) findViewById(R.id.patients_audio_shutent);
        ivVoiceLeftBgShutent = (ImageView) findViewById(R.id.iv_voice_left_bg_shutent);
        tvVoiceLeftLengthShutent = (TextView) findViewById(R.id.tv_voice_left_length_shutent);
        voiceLeftAnimShutent = findViewById(R.id.voice_left_anim_shutent);
        zhusuHintText = (TextView) findViewById(R.id.tv_hint_zhusu);
        imgHintText = (TextView) findViewById(R.id.tv_hint_img);
        otherItemLayout = (LinearLayout) findViewById(R.id.ll_layout_other_item);
        teacherDirectionLayout = (LinearLayout) findViewById(R.id.ll_layout_teacher_direction);
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        followUpTeacherLayout = (LinearLayout) findViewById(R.id.ll_follow_up_teacher);
        followUpTeacherEarningsLayout = (LinearLayout) findViewById(R.id.ll_follow_up_teacher_earnings);
        voiceLeftLengthText = (TextView) findViewById(R.id.tv_voice_left_length);
        voiceText = (TextView) findViewById(R.id.tv_voice);
        voiceLeftAnim = findViewById(R.id.voice_left_anim);
        audioLayout = (RelativeLayout) findViewById(R.id.patients_audio);
        voiceLeftBgImage = (ImageView) findViewById(R.id.iv_voice_left_bg);
        audioRecorderButton = (AudioRecorderButton) findViewById(R.id.tv_down_send_voice);
        teacherInputEdit = (EditText) findViewById(R.id.et_input_teacher);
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
        etPhone = (EditText) findViewById(R.id.et_phone);
        nameEdit = (EditText) findViewById(R.id.et_name);
        sexEdit = (EditText) findViewById(R.id.et_sex);
        ageEdit = (EditText) findViewById(R.id.et_age);
        heightEdit = (EditText) findViewById(R.id.height);
        weightEdit = (EditText) findViewById(R.id.weight);
        pastSickEdit = (EditText) findViewById(R.id.et_pastSick);
        allergyEdit = (EditText) findViewById(R.id.et_allergic_history);
        selectUserLayout = (LinearLayout) findViewById(R.id.ll_select_user);
        LinearLayout allergyHistoryLayout = (LinearLayout) findViewById(R.id.ll_allergy_history);
        presentUserLayout = (LinearLayout) findViewById(R.id.ll_fragment_present_user);
        presentUserImage = (ImageView) findViewById(R.id.iv_fragment_present_user);
        selectAccountLayout = (LinearLayout) findViewById(R.id.rl_select_account);
        ageTypeText = (TextView) findViewById(R.id.tv_age_type);
        etZhuSu = (EditText) findViewById(R.id.et_zhusu);
        etDiagnosis = (EditText) findViewById(R.id.et_diagnosis);
        etExamination = (EditText) findViewById(R.id.et_examination);
        picRecyclerView = (RecyclerView) findViewById(R.id.rcy_pic);
        medicineTypeRecyclerView = (RecyclerView) findViewById(R.id.rcy_medicine_type);
        prescriptionRecycler = (RecyclerView) findViewById(R.id.recyclerView_prescription);
        priceEdit = (EditText) findViewById(R.id.et_diagnosis_money);
        medicineUsageDiscountEdit = (EditText) findViewById(R.id.et_use_medicine_discount);
        partnerNameText = (TextView) findViewById(R.id.tv_pharmacy_name);
        selectPharmacyText = (TextView) findViewById(R.id.tv_select_pharmacy);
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
        decoctMoneyText = (TextView) findViewById(R.id.tv_decotc_money);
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
        phoneLayout = (LinearLayout) findViewById(R.id.ll_et_phone);
        diagnosisTypeText = (TextView) findViewById(R.id.tv_diagnosis_type);
        serviceMoneyText = (TextView) findViewById(R.id.tv_service_money);
        totalText = (TextView) findViewById(R.id.tv_total);
        LinearLayout userLayout = (LinearLayout) findViewById(R.id.user_ll);
        notShowMedicineLayout = (LinearLayout) findViewById(R.id.ll_not_show_medicine);
        diagnosisMoneyTitleText = (TextView) findViewById(R.id.tv_diagnosis_money_title);
        diagnosisServiceEdit = (EditText) findViewById(R.id.et_diagnosis_srevice);
        etFollowUpList = (EditText) findViewById(R.id.et_follow_up_list);
        toolbarRightText = (TextView) findViewById(R.id.tv_toolbar_right);
        freightMoneyText = (TextView) findViewById(R.id.tv_freight_money);
        showImage = (ImageView) findViewById(R.id.iv_show);
        unitPriceText = (TextView) findViewById(R.id.tv_unit_price);
        medicineTypeText = (TextView) findViewById(R.id.tv_medicine_type);
        decoctLayout = (LinearLayout) findViewById(R.id.ll_decoct);
        typeTipsText = (TextView) findViewById(R.id.tv_type_tips);
        decoctRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_decoct);
        // The rest of the class names several of these views differently; those names share the
        // views looked up above, or are looked up here.
        phoneEdit = etPhone;
        mobileEdit = etPhone;
        memberInputEdit = etPhone;
        chiefComplaintEdit = etZhuSu;
        diagnosisEdit = etDiagnosis;
        examinationEdit = etExamination;
        allergicEdit = allergyEdit;
        amountEdit = etFollowUpList;
        ageUnitText = ageTypeText;
        nameContainerLayout = selectUserLayout;
        memberLayout = userLayout;
        memberInfoLayout = presentUserLayout;
        userSectionLayout = presentUserLayout;
        closeImage = presentUserImage;
        secrecyCheckBox = notShowMedicineCheckBox;
        teacherCheckBox = followUpTeacherCheckBox;
        teacherNameText = followUpTeacherText;
        addImage = followUpTeacherImage;
        addPicText = followUpTeacherEarningsText;
        teacherShareText = zhusuHintText;
        adviceEdit = teacherInputEdit;
        adviceContainer = teacherDirectionLayout;
        adviceText = tvTeacherIdea;
        medicinalTypeLayout = audioLayoutShutent;
        imageView = ivVoiceLeftBgShutent;
        leftVoiceView = voiceLeftAnim;
        dividerView = voiceLeftAnimShutent;
        audioWaveImage = voiceLeftBgImage;
        durationText = voiceLeftLengthText;
        clearText = voiceText;
        extraInfoLayout = otherItemLayout;
        teacherOnlyLayout = ioseLayout;
        optionLayout = otherLayout;
        medicinalTypeRecycler = medicineTypeRecyclerView;
        countText = pictureCountText;
        caseRecycler = historicalVisitRecyclerView;
        prescriptionLayout = historicalVisitLayout;
        noteText = typeTipsText;
        submitButton = commitPrescriptionText;
        clearText2 = toolbarRightText;
        saveText = selectPharmacyText;
        actionLayout = selectAccountLayout;
        moreLayout = notShowMedicineLayout;
        iconImage = specificationsImage;
        backImage = followUpListImage;
        inquiryImage = moneyDetailImage;
        deleteImage = showImage;
        medicineTotalText = prescriptionMoneyText;
        couponHintText = prescriptionDiagnoseMoneyText;
        serviceFeeText = serviceMoneyText;
        decoctFeeText = freightMoneyText;
        totalText2 = totalText;
        discountText = prescriptionMoneyDiscountText;
        discountText2 = voucherContentText;
        consultFeeText = diagnosisMoneyTitleText;
        inquiryLabelText = diagnosisMoneyTitleText;
        consultFeeBottomText = diagnosisTypeText;
        inquiryTitleText = diagnosisTypeText;
        priceText = (TextView) findViewById(R.id.tv_diagnosis_money);
        inquiryPriceText = priceText;
        pictureLayout = (RelativeLayout) findViewById(R.id.rl_picture);
        decoctTitleText = (TextView) findViewById(R.id.tv_decoct_title);
        yesDecoctText = (TextView) findViewById(R.id.tv_yes_decoct);
        noDecoctText = (TextView) findViewById(R.id.tv_no_decoct);
        decoctOtherText = (TextView) findViewById(R.id.tv_plaster_a);
        // Called only after every view lookup above, so both methods can use the bound fields.
        initData();
        bindListeners();
    }

    private TextView freightMoneyText;

    /**
     * 保存信息
     */
    public void saveClassicalOrder() {
        // Copies the form into orderData and stores it as a JSON draft. Several fields are
        // validated silently: rejected text is simply not copied, and no message is shown.
        try {
            String memberName = nameEdit.getText().toString().trim();
            String memberSex = sexEdit.getText().toString().trim();
            String age = ageEdit.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            String zhusu = etZhuSu.getText().toString().trim();
            String oringinal = etDiagnosis.getText().toString().trim();
            String allergy = allergyEdit.getText().toString().trim();
            String height = heightEdit.getText().toString().trim();
            String weight = weightEdit.getText().toString().trim();
            String patientEdText = pastSickEdit.getText().toString().trim();
            // orderData, sickState and prescription live as long as the activity, so any field a
            // branch below skips keeps the value from an earlier save.
            orderData.setMemberNo(memberNo);
            orderData.setMobileNo(phone);
            orderData.setMemberName(memberName);

            if (height.isEmpty()) {
                orderData.setHeight("");
            } else {
                orderData.setHeight(height);
            }
            if (weight.isEmpty()) {
                orderData.setWeight("");
            } else {
                orderData.setWeight(weight);
            }
            // Sex is matched against each enum value's Chinese display name. Any other text leaves
            // the earlier sex unchanged.
            if (memberSex.equals(Sex.FEMALE.getChName())) {
                orderData.setMemberSex(Sex.FEMALE);
            } else if (memberSex.equals(Sex.MALE.getChName())) {
                orderData.setMemberSex(Sex.MALE);
            }
            // An empty age leaves the earlier month value on the order.
            if (!age.isEmpty()) {
                if (ageInMonths) {
                    orderData.setAgeMonth(Integer.parseInt(age));
                } else {
                    // An age typed in years is stored in months, so 3 becomes 36. Non-numeric text
                    // throws, and the outer catch skips the save.
                    orderData.setAgeMonth(Integer.parseInt(age) * 12);
                }
            }

            // "2" when the medicine list is hidden, "1" otherwise.
            if (notShowMedicineCheckBox.isChecked()) {
                orderData.setIsPublic("2");
            } else {
                orderData.setIsPublic("1");
            }
            if (followUpListCheckBox.isChecked()) {
                orderData.setFollow(true);
                if (!TextUtils.isEmpty(etFollowUpList.getText().toString().trim())
                        && !TextUtils.isEmpty(etFollowUpList.getText().toString().trim())) {
                    // A non-numeric count throws, and the outer catch skips the save.
                    int returnVisit = Integer.parseInt(etFollowUpList.getText().toString().trim());
                    orderData.setReturnVisit(returnVisit);
                }
            } else {
                // Unchecking only resets the return-visit count to 0.
                orderData.setReturnVisit(0);
            }

            //既往史
            if (!TextUtils.isEmpty(patientEdText)) {
                // Text longer than 40 characters is not copied to the doctor remark, which keeps
                // its earlier value. The same text still goes to the past history further down
                // with no length limit.
                if (patientEdText.length() <= 40) {
                    prescription.setDoctorRemark(patientEdText);
                }
            } else {
                prescription.setDoctorRemark("");
            }

            if (!TextUtils.isEmpty(allergy)) {
                // Text containing emoji is dropped, and the earlier allergy value stays.
                if (!EmojiUtils.containsEmoji(allergy)) {
                    orderData.setAllergic(allergy);
                }

            } else {
                orderData.setAllergic("");
            }

            //诊断图片
            StringBuffer diagnosisImgBuffer = new StringBuffer();
            for (int i = 0; i < diagnosisImgList.size(); i++) {
                // Entries equal to either of these two literal labels are left out of the joined
                // image list.
                if (!"添加".equals(diagnosisImgList.get(i)) && !"示例".equals(diagnosisImgList.get(i))) {
                    diagnosisImgBuffer.append(diagnosisImgList.get(i) + ",");
                }
            }
            // Removes the trailing comma left by the loop, so entries "a" and "b" give "a,b". With
            // no kept entries the buffer is empty and the result is "".
            String diagnosisImg = diagnosisImgBuffer.length() - 1 < 0 ? "" : diagnosisImgBuffer.substring(0, diagnosisImgBuffer.length() - 1).toString();
            sickState.setDiagnosisImg(diagnosisImg);

            String patient = pastSickEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(patient)) {
                if (!EmojiUtils.containsEmoji(patient)) {
                    sickState.setPastSick(patient);

                }
            } else {
                sickState.setPastSick("");
            }

            String diagnosisStr = etExamination.getText().toString().trim();
            if (!TextUtils.isEmpty(diagnosisStr)) {
                if (!EmojiUtils.containsEmoji(diagnosisStr)) {
                    sickState.setExamination(diagnosisStr);
                }

            }
            // Set without the emoji check. The emoji-free branch further down can only write the
            // same text again.
            sickState.setBewrite(zhusu);

            String amount_text = priceEdit.getText().toString().trim();//问诊费用
            if (TextUtils.isEmpty(amount_text)) {
                // An empty fee field means a price of 0.
                orderData.setInquiryPrice(0);
            } else {
                // an unparsable fee ends the save without a log
                try {
                    // With a reservation, the typed fee is parsed but not stored, so the price
                    // keeps whatever orderData already held.
                    if (!hasReservation) {
                        orderData.setInquiryPrice(MedicineUtils.toCents(Float.parseFloat(amount_text)));
                    }
                } catch (Exception e) {
                    return;
                }
            }
            // Assigned here without the emoji check, like the complaint. The later check only
            // rewrites the same text.
            sickState.setDiagnosis(oringinal);
            // Reads the allergy field a second time under the same rules as above, so the stored
            // value does not change.
            String allergy2 = allergyEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(allergy2)) {
                if (!EmojiUtils.containsEmoji(allergy2)) {
                    orderData.setAllergic(allergy2);
                }

            } else {
                orderData.setAllergic("");
            }
            String patault = etZhuSu.getText().toString().trim();//主诉
            if (!TextUtils.isEmpty(patault)) {
                if (!EmojiUtils.containsEmoji(patault)) {
                    sickState.setBewrite(patault);

                }
            }

            String diagnosis = etDiagnosis.getText().toString().trim();
            if (!TextUtils.isEmpty(diagnosis)) {
                if (!EmojiUtils.containsEmoji(diagnosis)) {
                    sickState.setDiagnosis(diagnosis);

                }
            }

            orderData.setSickState(sickState);

            orderData.setIsClassics("t");
            if (!TextUtils.isEmpty(feeLabel)) {
                // Drops the first four characters and the last one, then parses the rest as the
                // treatment percent. For example, "abcd30x" gives 30. A label shorter than five
                // characters, or one with non-digits in that span, throws, and the outer catch
                // then skips the save. A null or empty label falls back to 30.
                orderData.setTreatmentPercent(Integer.parseInt(feeLabel.substring(4, feeLabel.length() - 1)));
            } else {
                orderData.setTreatmentPercent(30);
            }
            String pharmacy_name = partnerNameText.getText().toString().trim();

            // An empty pharmacy name or partner number leaves the earlier value on the order.
            if (!TextUtils.isEmpty(pharmacy_name)) {
                orderData.setPartnerName(pharmacy_name);
            }
            if (!TextUtils.isEmpty(partnerNo)) {
                orderData.setPartnerNo(partnerNo);
            }
            orderData.setPrescriptions(prescriptionList);

            // When the intent carries a non-empty "particlesupdate" extra, the order is built in
            // memory but not written to preferences.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("particlesupdate"))) {
                return;
            }

            // Serializes the whole order as JSON under one fixed key, replacing any draft stored
            // there before.
            PreferenceHelper.putPreference(mContext, PreferenceHelper.thirdAllMsgKey, JsonUtils.toJson(orderData));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static final int SELECT_USER_REQUEST = 15;
    private static final int SELECT_PARTNER_REQUEST = 10;
    private static final int GET_PRESCRIPTION_REQUEST = 11;
    private static final int REQUEST_CODE_PHOTO = 188;
    private static final int EDIT_PRESCRIPTION_REQUEST = 10000;
    private static final int EDIT_WAIT_PRESCRIPTION_REQUEST = 10010;
    private static final int FILE_CODE = 9665;
    private static final int DIAGONOSISKIND = 11111;
    /**
     * Selected member's age in months; 0 means no age given.
     */
    private int ageInMonths2;
    private boolean isModify = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*会员*/
        if (requestCode == FILE_CODE && resultCode == 200) {
            fillMemberInfo((UserListResponse.DataBean.RowsBean) data.getSerializableExtra("userInf"));
        } else if (requestCode == REQUEST_CODE_PHOTO) {
            if (resultCode == RESULT_OK) {
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (selectedMedia.size() > 0) {
                    // The counter is reset before each new upload.
                    picCount = 0;
                    try {
                        // From Android 10 the picked path is treated as a content Uri and resolved
                        // to a file path through the MediaStore DATA column. Below that it is used
                        // as a file path directly. Only the first picked item is uploaded.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Uri uri = Uri.parse(selectedMedia.get(0).getPath());
                            String[] proj = {MediaStore.Images.Media.DATA};
                            // managedQuery ties the cursor's lifecycle to this activity, so it is
                            // not closed here.
                            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            String img_path = actualimagecursor.getString(actual_image_column_index);
                            File file = new File(img_path);
                            uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(file));
                        } else {
                            File file_head = new File(selectedMedia.get(0).getPath());
                            uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(file_head));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils2.showToast("图片处理失败，请重新选择");
                    }
                }
            }
        } else {
            if (requestCode == SELECT_USER_REQUEST) {
                if (resultCode == 4) {
                    // Leaves without touching the form when the account extra is missing.
                    if (data == null || data.getSerializableExtra("account") == null) {
                        return;
                    }
                    AccountSelectRespone.DataBean accountSelectRespone = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                    String name = accountSelectRespone.getName();
                    ageInMonths2 = accountSelectRespone.getAgeMonth();
                    Sex sexType = accountSelectRespone.getSex();
                    // A member with no sex on record is shown as 未知.
                    if (accountSelectRespone.getSex() == null) {
                        sexEdit.setText("未知");
                    } else {
                        sexEdit.setText(sexType.getChName());
                    }

                    nameEdit.setText(name);
                    // Age is held in months. 0 clears the field with the unit in years, and up to
                    // 24 is shown in months. Above 24 it is shown in whole years rounded up: 36
                    // gives 3, 30 gives 3, 37 gives 4.
                    if (ageInMonths2 == 0) {
                        ageInMonths = false;
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    } else if (ageInMonths2 <= 24) {
                        ageInMonths = true;
                        ageUnitText.setText("月");
                        ageEdit.setText(ageInMonths2 + "");
                    } else {
                        ageInMonths = false;
                        ageUnitText.setText("岁");
                        if (ageInMonths2 % 12 == 0) {
                            ageEdit.setText(ageInMonths2 / 12 + "");
                        } else {
                            ageEdit.setText(ageInMonths2 / 12 + 1 + "");
                        }
                    }

                    Sex sex = accountSelectRespone.getSex();

                    // Each optional field is cleared when empty so values from a previously
                    // selected member do not linger.
                    if (!TextUtils.isEmpty(accountSelectRespone.getHeight())) {
                        heightEdit.setText(accountSelectRespone.getHeight());
                    } else {
                        heightEdit.setText("");
                    }
                    if (!TextUtils.isEmpty(accountSelectRespone.getWeight())) {
                        weightEdit.setText(accountSelectRespone.getWeight());
                    } else {
                        weightEdit.setText("");
                    }
                    if (!TextUtils.isEmpty(accountSelectRespone.getAllergic())) {
                        allergyEdit.setText(accountSelectRespone.getAllergic());
                    } else {
                        allergyEdit.setText("");
                    }
                    if (!TextUtils.isEmpty(accountSelectRespone.getPastSick())) {
                        pastSickEdit.setText(accountSelectRespone.getPastSick());
                    } else {
                        pastSickEdit.setText("");
                    }
                    // The order keeps the raw month count, not the figure shown in the age field.
                    orderData.setMemberName(name);
                    orderData.setAgeMonth(ageInMonths2);
                    orderData.setMemberSex(sex);
                }
            } else if (requestCode == SELECT_PARTNER_REQUEST) {
                if (resultCode == 200) {
                    partnerNo = data.getStringExtra("partnerNo");
                    String partnerName = data.getStringExtra("name");
                    partnerNameText.setText(partnerName);
                    chargeType = data.getStringExtra("type");
                    // Copies the name of the partner whose number matches the returned partnerNo
                    // into the order.
                    for (MedicineListBean.DataBean partner : partnerList) {
                        if (partner.getPartnerNo().equals(partnerNo)) {
                            partner.getExpressThroat();
                            orderData.setPartnerName(partner.getPartnerName());
                        }
                    }
                    percentOptions.clear();
                    // Self-charged partners use the prescription percentages and the locally
                    // cached medicine list. Other partners use the third-party percentages and
                    // fetch the partner's medicine price list.
                    if (!TextUtils.isEmpty(chargeType) && chargeType.equals("self")) {
                        if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                            defaultPercent = "0%";
                            feeLabel = "基础药费0%";
                        } else {
                            defaultPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%";
                            feeLabel = "基础药费" + defaultPercent;
                        }
                        //返点列表
                        for (int i = 0; i <= MainActivity.doctorInfo.getPrescriptionPercent(); i += 10) {
                            percentOptions.add(i + "%");
                        }
                        // feeArray is sized to match the rebate choices, one slot per option.
                        feeArray = new int[percentOptions.size()];
                        // Cleared first so that an empty "medicine" preference leaves the list
                        // empty rather than holding the previous partner's medicines.
                        allMedicines.clear();
                        String medicineList = (String) PreferenceHelper.getPreference(mContext, "medicine", "");
                        if (!TextUtils.isEmpty(medicineList)) {
                            //存在药品列表
                            allMedicines = JsonUtils.parseList(medicineList, GetAllMedicineResponse.DataBean.class);
                        }
                        HttpParams kindParams = new HttpParams();
                        kindParams.put("token", StoragePaths.authToken);
                        // The self-charged fee request carries only the token; the partner request
                        // below also sends areaNo and kind.
                        getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", kindParams, PrescriptionKindsMoneyResponse.class, true, null);
                    } else {
                        // The list was cleared just above, so this block always runs.
                        if (percentOptions != null && percentOptions.size() == 0) {
                            if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                                defaultPercent = "0%";
                                feeLabel = "基础药费0%";
                            } else {
                                defaultPercent = MainActivity.doctorInfo.getDefaultThirdPercent() + "%";
                                feeLabel = "基础药费" + defaultPercent;
                            }
                            //返点列表
                            for (int i = 0; i <= MainActivity.doctorInfo.getThirdPercent(); i += 10) {
                                percentOptions.add(i + "%");
                            }
                            feeArray = new int[percentOptions.size()];
                        }
                        HttpParams kindParams = new HttpParams();
                        kindParams.put("token", StoragePaths.authToken);
                        kindParams.put("areaNo", partnerNo);
                        kindParams.put("kind", "medicine");
                        getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", kindParams, PrescriptionKindsMoneyResponse.class, true, null);
                        // The medicine list version is cached per partner under
                        // "party_new_medicine_box" plus partnerNo, defaulting to 0. The stored
                        // value must be a long for this cast.
                        long version = (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + partnerNo, 0L);
                        HttpParams params = new HttpParams();
                        params.put("token", StoragePaths.authToken);
                        params.put("areaNo", partnerNo);
                        params.put("version", version);
                        getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v4List", params, GetAllMedicineSecResponse.class, true, null);
                    }
                }
            } else if (requestCode == GET_PRESCRIPTION_REQUEST) {
                if (resultCode == RESULT_OK) {
                    if (null != data.getSerializableExtra("prescriptionRequest")) {
                        // isModify defaults to true when the extra is absent.
                        isModify = data.getBooleanExtra("ismodify", true);
                        // Adding replaces the whole list, so the order holds exactly one
                        // prescription.
                        prescriptionList.clear();
                        prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("prescriptionRequest");
                        medicineList2 = (List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList");
                        // A returned template name takes precedence. Otherwise a missing or blank
                        // name becomes 处方.
                        if (null != data.getStringExtra("templateName")) {
                            prescription.setPrescriptionName(data.getStringExtra("templateName"));
                        } else if (null == prescription.getPrescriptionName() || prescription.getPrescriptionName().equals("")) {
                            prescription.setPrescriptionName("处方");
                        }

                        prescriptionList.add(prescription);
                        medicineAdapter.setTreatmentMode("noTreatment");
                        orderData.setPrescriptions(prescriptionList);


                        if (null == prescription || null == orderData.getPrescriptions() || orderData.getPrescriptions().size() <= 0) {
                            amountEdit.setText("");
                        } else {
                            //添加首方的时候 疗程 次数 粉剂
                            if (MedicinalType.liquid == prescriptionList.get(0).getHandleType()) {
                                if (orderData.getPrescriptions().get(0).getTreatmentNum() != 0) {
                                    treatmentNum = orderData.getPrescriptions().get(0).getTreatmentNum();
                                    amountEdit.setText(String.valueOf(orderData.getPrescriptions().get(0).getTreatmentNum()));
                                } else {
                                    amountEdit.setText("");
                                }
                            } else if (MedicinalType.wbolus == prescription.getHandleType() || MedicinalType.honey == prescription.getHandleType()) {

                            } else if (MedicinalType.plaster == prescription.getHandleType()) {//膏方的代煎袋数
                                // With decoctMedicine equal to "a", a plaster dose survives only
                                // as 10, 20 or 40 and anything else becomes 0; in every other case
                                // the dose is forced to 1.
                                if ("a".equals(decoctMedicine)) {
                                    if (prescription.getDose() != 10 && prescription.getDose() != 20 && prescription.getDose() != 40) {
                                        prescription.setDose(0);
                                    }
                                } else {
                                    prescription.setDose(1);
                                }
                            }
                        }
                        // The list is refreshed and totals recalculated after any dose change
                        // above.
                        medicineAdapter.notifyDataSetChanged();
                        recalculateTotals();
                    }
                }
            } else if (requestCode == EDIT_PRESCRIPTION_REQUEST) {
                if (resultCode == RESULT_OK) {
                    if (null != data.getSerializableExtra("prescriptionRequest")) {
                        prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) data.getSerializableExtra("prescriptionRequest");
                        medicineList2 = (List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList");
                        if (null != data.getStringExtra("templateName")) {
                            prescription.setPrescriptionName(data.getStringExtra("templateName"));
                        } else if (null == prescription.getPrescriptionName() || prescription.getPrescriptionName().equals("")) {
                            prescription.setPrescriptionName("处方");
                        }
                        // Assumes an earlier add put a first entry in prescriptionList. On an
                        // empty list, set(0, ...) throws IndexOutOfBoundsException.
                        prescriptionList.set(0, prescription);
                        medicineAdapter.setTreatmentMode("noTreatment");
                        orderData.setPrescriptions(prescriptionList);


                        if (null == prescription || null == orderData.getPrescriptions() || orderData.getPrescriptions().size() <= 0) {
                            amountEdit.setText("");
                        } else {
                            //添加首方的时候 疗程 次数 粉剂
                            if (MedicinalType.liquid == prescriptionList.get(0).getHandleType()) {
                                if (orderData.getPrescriptions().get(0).getTreatmentNum() != 0) {
                                    treatmentNum = orderData.getPrescriptions().get(0).getTreatmentNum();
                                    amountEdit.setText(String.valueOf(orderData.getPrescriptions().get(0).getTreatmentNum()));
                                } else {
                                    amountEdit.setText("");
                                }
                            } else if (MedicinalType.plaster == prescription.getHandleType()) {//膏方的代煎袋数
                                if ("a".equals(decoctMedicine)) {
                                    if (prescription.getDose() != 10 && prescription.getDose() != 20 && prescription.getDose() != 40) {
                                        prescription.setDose(0);
                                    }
                                } else {
                                    prescription.setDose(1);
                                }
                            } else {
                                // Editing resets the dose to 0 for types other than liquid and
                                // plaster, including wbolus and honey. Adding a prescription
                                // leaves those doses unchanged.
                                prescription.setDose(0);
                            }
                        }
                        medicineAdapter.notifyDataSetChanged();
                        recalculateTotals();
                    }
                }
            } else if (requestCode == EDIT_WAIT_PRESCRIPTION_REQUEST && resultCode == RESULT_OK) {
                // Loading a pending order discards the current prescriptions and medicines and
                // keeps only the order's first prescription.
                medicineList2.clear();
                prescriptionList.clear();
                prescriptionLayout.setVisibility(View.GONE);
                // This local shadows the field; the field is assigned on the next line.
                ClassicalOrderResponse.DataBean orderData = (ClassicalOrderResponse.DataBean) data.getSerializableExtra("updatePrescriptionSec");
                this.orderData = orderData;
                if (null != orderData && null != orderData.getPrescriptions() && orderData.getPrescriptions().size() > 0) {
                    // Order and record numbers are blanked and the voucher id reset to 0 before
                    // the form is filled.
                    this.orderData.setOrderNo("");
                    this.orderData.setRecordNo("");
                    prescription = orderData.getPrescriptions().get(0);
                    prescriptionList.add(orderData.getPrescriptions().get(0));
                }
                this.orderData.setVoucherId(0);
                fillOrderData(this.orderData);

                boolean visible = false;
                for (int i = 0; i < partnerList.size(); i++) {
                    //先匹配合作方的范围和剂型
                    if (!TextUtils.isEmpty(partnerList.get(i).getHandleRange())) {
                        //区分大小写
                        if (null != prescription && null != prescription.getHandleType() && (partnerList.get(i).getHandleRange().matches(".*" + prescription.getHandleType().toString() + ".*"))) {
                            partnerNo = partnerList.get(i).getPartnerNo();
                            partnerNameText.setText(partnerList.get(i).getPartnerName());
                            visible = true;
                            chargeType = partnerList.get(i).getType();
                            partnerList.get(i).getExpressThroat();
                            HttpParams params = new HttpParams();
                            params.put("token", StoragePaths.authToken);
                            params.put("areaNo", partnerNo);
                            getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params, PrescriptionKindsMoneyResponse.class, true, null);
                            break;
                        }
                    }
                }
                // If no partner matched, the fee request reuses whatever partnerNo was set before,
                // which may still be null.
                if (!visible) {
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("areaNo", partnerNo);
                    getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", params, PrescriptionKindsMoneyResponse.class, true, null);
                }

            } else if (requestCode == DIAGONOSISKIND && resultCode == RESULT_OK) {
                // The percentage is replaced only when a non-empty value comes back.
                if (!TextUtils.isEmpty(data.getStringExtra("diagnosisSrevice"))) {
                    defaultPercent = data.getStringExtra("diagnosisSrevice");
                }
                // A missing isoff extra counts as on and shows 开启.
                isDiagnosisOff = data.getBooleanExtra("isoff", false);
                if (!isDiagnosisOff) {
                    diagnosisServiceEdit.setText("开启");
                    diagnosisServiceEdit.setTextColor(getResources().getColor(R.color.black3));
                } else {
                    diagnosisServiceEdit.setText("关闭");
                    diagnosisServiceEdit.setTextColor(getResources().getColor(R.color.IndicatorSeekBar_right));
                }
                recalculateTotals();
            }
        }
    }
    private TextView inquiryPriceText;
    private TextView titleHintText;
    private TextView tipText;
    private TextView inquiryLabelText;
    private boolean fromInquiry;
    private boolean submitSucceeded;
    private TextView inquiryTitleText;
    private LinearLayout userSectionLayout;
    private int medicinePrice;
    private TextView yesDecoctText;
    private TextView noDecoctText;
    private EditText mobileEdit;
    private float touchDownX;
    private EditText allergicEdit;
    private float touchDownY;
    private String selectedPatientNo;
    /**
     * Offset of the teacher list page; it moves in steps of 20 and is reset to 0 for a fresh list.
     */
    private int teacherPageOffset;
    private EditText memberInputEdit;
    private int selectedPosition;
    private TeacherPopupWindow teacherPopup;
    private int serviceCount = 0;

    @Override
    protected void setLayout() {
        // Binds the third-party layout and title through the base upload-file activity.
        setLayoutView(R.layout.activity_third_party, R.string.title_third_party);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Permission results are passed straight to permissionHelper, so it must be set before any
        // request result arrives.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    @Override
    protected void titleBackHandle() {
        // The keyboard is hidden and the draft saved before finish, while the views still hold the
        // entered values.
        KeyboardUtils.hideCurrentKeyboard(this);
        saveClassicalOrder();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When a submit has already succeeded, returning to this screen goes straight to the
        // success flow instead of showing the form again.
        if (submitSucceeded) {
            onSubmitSuccess();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow_up_teacher:
                // 待确认或待指导时不可修改老师
                if (orderData != null && ("waitGuide".equals(orderData.getHandleStatus()) ||
                        "waitConfirm".equals(orderData.getHandleStatus()))) {
                    return;
                }
                // Only a non-null empty list stops the picker. A null list falls through to the
                // copy below.
                if (teacherNames != null && teacherNames.size() == 0) {
                    return;
                }
                // The popup gets its own copy of the names, so later changes to teacherNames do
                // not change a list the popup is already showing.
                List<String> websiteTeacherNames = new ArrayList<>();
                websiteTeacherNames.clear();
                websiteTeacherNames.addAll(teacherNames);
                // A single TeacherPopupWindow serves both pickers: mode 1 lists teacher names and
                // mode 2 lists share percentages. Whichever button is tapped first creates it.
                // After that, updateData switches its content and anchor, and a tap while it is
                // showing only dismisses it.
                if (teacherPopup == null) {
                    teacherPopup = new TeacherPopupWindow(mContext, websiteTeacherNames, 1);
                    teacherPopup.showAsDropDown(teacherNameText, 0, -10);
                } else {
                    if (teacherPopup.isShowing()) {
                        teacherPopup.dismiss();
                    } else {
                        teacherPopup.showAsDropDown(teacherNameText, 0, 0);
                        teacherPopup.updateData(websiteTeacherNames, teacherNameText, 1);
                    }
                }

                // The listener is replaced on every tap because the popup is shared. The most
                // recently tapped button decides how a selection is handled, so this must run
                // after the popup exists.
                teacherPopup.setListener(new TeacherPopupWindow.OnTeacherSelectListener() {
                    @Override
                    public void onItemSelected(String name, int position, int id) {
                        if (id == 1) {
                            hasTeacher = true;
                            teacherCheckBox.setChecked(true);
                            teacherNameText.setText(name);
                            submitButton.setText("发给老师");
                            teacherShareText.setVisibility(View.VISIBLE);
                            imgHintText.setVisibility(View.VISIBLE);
                            followUpTeacherEarningsLayout.setVisibility(View.VISIBLE);
                            // The selected position is used directly as an index into
                            // teacherResponse rows. This needs teacherResponse to be loaded and
                            // its rows to be in the same order as teacherNames; otherwise the
                            // wrong teacherNo is stored or the lookup fails.
                            teacherNo = teacherResponse.getData().getRows().get(position).getTeacherNo();
                            // Choosing a teacher always resets the share to 10%, in the label, in
                            // orderData and in teacherPercent, whatever was picked before.
                            addPicText.setText("10%");
                            orderData.setTeacherName(name);
                            orderData.setTeacherPercent(10);
                            teacherPercent = 10;
                        } else if (id == 2) {
                            addPicText.setText(name);
                        }
                    }

                    @Override
                    public void onPageRequest(int id) {
                        if (id == 1) {
                            // Teacher paging moves in steps of 20. A "more" request from mode 1
                            // moves the offset 0, 20, 40 and so on, while a request from mode 2
                            // starts again from 0.
                            teacherPageOffset = teacherPageOffset + 20;
                        } else if (id == 2) {
                            teacherPageOffset = 0;
                        }
                        requestTeacherList();
                    }
                });
                break;
            case R.id.cb_follow_up_teacher:
                // While the order is waiting for confirmation the teacher box is forced back to
                // checked and cannot be cleared.
                if (orderData != null && "waitConfirm".equals(orderData.getHandleStatus())) {
                    hasTeacher = true;
                    teacherCheckBox.setChecked(true);
                    return;
                }
                if (!hasTeacher) {
                    hasTeacher = true;
                    teacherCheckBox.setChecked(true);
                    followUpTeacherEarningsLayout.setVisibility(View.VISIBLE);
                } else {
                    // Unchecking clears the teacher number, the share and the name in both the
                    // views and orderData, and hides the earnings row.
                    teacherPercent = 0;
                    teacherNo = "";
                    submitButton.setText("提交");
                    teacherNameText.setText("");
                    addPicText.setText("");
                    teacherShareText.setVisibility(View.INVISIBLE);
                    imgHintText.setVisibility(View.INVISIBLE);
                    hasTeacher = false;
                    teacherCheckBox.setChecked(false);
                    orderData.setTeacherName("");
                    orderData.setTeacherPercent(0);
                    followUpTeacherEarningsLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_follow_up_teacher_earnings:
                // 待确认
                if (orderData != null && "waitConfirm".equals(orderData.getHandleStatus())) {
                    return;
                }
                // Fixed share options from 0% to 100%. Each one must keep its trailing "%" for the
                // parse below.
                List<String> getPercents = new ArrayList<>();
                getPercents.add("0%");
                getPercents.add("10%");
                getPercents.add("20%");
                getPercents.add("30%");
                getPercents.add("50%");
                getPercents.add("70%");
                getPercents.add("100%");
                if (teacherPopup == null) {
                    teacherPopup = new TeacherPopupWindow(mContext, getPercents, 2);
                    teacherPopup.showAsDropDown(addPicText, 0, 0);
                } else {
                    if (teacherPopup.isShowing()) {
                        teacherPopup.dismiss();
                    } else {
                        teacherPopup.showAsDropDown(addPicText, 0, 0);
                        teacherPopup.updateData(getPercents, addPicText, 2);
                    }
                }
                teacherPopup.setListener(new TeacherPopupWindow.OnTeacherSelectListener() {
                    @Override
                    public void onItemSelected(String ratio, int position, int id) {
                        if (id == 1) {
                            teacherNameText.setText(ratio);
                        } else if (id == 2) {
                            addPicText.setText(ratio);
                            // 去掉末尾的 "%" 得到分成比例
                            teacherPercent = Integer.parseInt(ratio.substring(0, ratio.length() - 1));
                            orderData.setTeacherPercent(teacherPercent);
                        }
                    }

                    @Override
                    public void onPageRequest(int id) {
                    }
                });
                break;
            case R.id.tv_historical_visit_more:  // 历史就诊记录
                intent.setClass(mContext, HistoricalVisitActivity.class);
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("memberName", memberName);
                intent.putExtra("typeActivity", "第三方饮片");
                // The visit history is opened with request code 10010, and "第三方饮片" marks which
                // screen launched it.
                startActivityForResult(intent, 10010);
                break;
            case R.id.tv_select_pharmacy:  //跳转合作药房
                // A doctor who is the order's own teacher cannot change the pharmacy. This also
                // needs MainActivity.doctorInfo and its doctor number to be non-null.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    return;
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("disanfang"))) {
                    if (getIntent().getStringExtra("disanfang").equals("修改处方")) {
                        // The list is walked from the end so that removing an item does not shift
                        // the indexes still to be visited. Entries of type "self" are only removed
                        // when the "disanfang" extra equals "修改处方".
                        for (int i = partnerList.size() - 1; i >= 0; i--) {
                            if ("self".equals(partnerList.get(i).getType())) {
                                partnerList.remove(i);
                            }
                        }
                    }
                }
                prescription.getHandleType().toString();
                intent.setClass(this, MedicineListActivity.class);
                intent.putExtra("areaNo", partnerNo);
                // The prescription's handle type must be set before this point. Both this line and
                // the one above dereference it.
                intent.putExtra("handleTypeCN", prescription.getHandleType().getChName());
                intent.putExtra("pharmacy", (Serializable) partnerList);
                intent.putExtra("medicineList", (Serializable) medicineList);
                startActivityForResult(intent, 10);
                break;
            case R.id.tv_toolbar_right:
                // Patient fields are only cleared for the "sms" and "Show" channels. For any other
                // channel the patient stays and only the clinical and prescription parts below are
                // reset.
                if ("sms".equals(channel) || "Show".equals(channel)) {
                    mobileEdit.setText("");
                    nameEdit.setText("");
                    sexEdit.setText("");
                    heightEdit.setText("");
                    weightEdit.setText("");
                    pastSickEdit.setText("");
                    allergicEdit.setText("");
                    ageEdit.setText("");
                    orderData.setMobileNo("");
                    orderData.setMemberName("");
                    orderData.setMemberSex(null);
                    orderData.setHeight("");
                    orderData.setWeight("");
                    orderData.setPastSick("");
                    orderData.setAllergic("");
                    orderData.setAgeMonth(0);
                    memberInputEdit.setFocusable(true);
                    memberInputEdit.setFocusableInTouchMode(true);
                    memberInputEdit.setEnabled(true);
                    selectedPatientNo = "";
                    // An order that came from an inquiry is turned into a "saoyisao" order. The
                    // inquiry number is dropped, the strike-through paint flags are cleared, and
                    // the label changes to "补充诊金".
                    if ("inquiry".equals(orderData.getChannelType())) {
                        fromInquiry = false;
                        orderData.setInquiryNo("");
                        inquiryPriceText.getPaint().setFlags(0);
                        inquiryPriceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                        inquiryLabelText.setText("补充诊金");
                        // The displayed price is turned back into the stored unit by stripping "¥"
                        // and multiplying by 100. For example "¥25.50" gives 25.5, then 2550.0.
                        // Text that is not a number once "¥" is removed throws
                        // NumberFormatException and stops the reset partway.
                        orderData.setInquiryPrice(Float.valueOf(inquiryPriceText.getText().toString().replaceAll("¥", "")) * 100.0F);
                        orderData.setInquiryNo("");
                        orderData.setChannelType("saoyisao");
                        inquiryPriceText.getPaint().setFlags(0);
                        inquiryPriceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
                        inquiryTitleText.setText("补充诊金");
                    }
                }
                // 重置主诉、诊断、检查检验和处方
                chiefComplaintEdit.setText("");
                diagnosisEdit.setText("");
                examinationEdit.setText("");
                diagnosisImgList.clear();
                // The image list is reseeded with its two fixed entries, "添加" and "示例", not left
                // empty, so the adapter still has its leading tiles after a reset.
                diagnosisImgList.add("添加");
                diagnosisImgList.add("示例");
                tagAdapter.notifyDataSetChanged();

                prescriptionLayout.setVisibility(View.GONE);
                prescriptionList.clear();
                // One empty prescription is kept rather than an empty list, because other handlers
                // read prescriptionList.get(0) without checking the size.
                prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
                medicineAdapter.notifyDataSetChanged();
                medicineTotalText.setText("¥0.00");

                discountText.setVisibility(View.GONE);
                insuranceFee = 0f;
                amountEdit.setText("");
                medicineList.clear();
                medicineList2.clear();
                for (int i = 0; i < tabooList.size(); i++) {
                    tabooList.get(i).setSelect(false);
                }

                decoctMoneyText.setText("¥0.00");
                serviceFeeText.setText("¥0.00");
                decoctFeeText.setText("¥0.00");

                totalText.setText("¥0.00");

                couponHintText.setVisibility(View.GONE);
                // The draft is cleared in both stored forms, the typed entry and the plain key, so
                // neither can bring back the old order the next time the screen opens.
                PreferenceHelper.putTypedPreference(mContext, "第三方饮片", PreferenceHelper.thirdAllMsgKey, "", "");
                PreferenceHelper.putPreference(mContext, PreferenceHelper.thirdAllMsgKey, "");
                // Totals are recalculated only after every fee label and list has been zeroed, so
                // the result reflects the reset state.
                recalculateTotals();
                break;

            case R.id.tv_plaster_a:
                if (medicineList.size() > 0) {
                    // In these switch dialogs the labels are passed as ("不切换", "切换"). onConfirm
                    // keeps the current form and only restores the selection, while onCancel
                    // performs the switch and opens the medicine picker.
                    DialogUtils.showAlertDialog(mContext, "是否切换至罐装膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            // Before any switch, the first prescription's dosing fields are reset
                            // according to the current form. Liquid and enriched keep one dose per
                            // day (everyDayAgent 1), plaster keeps a dose of 1, and powder,
                            // capsule, honey and wbolus set all four fields to zero. Any other
                            // form, or a null form, leaves the fields untouched.
                            if (medicineList.size() > 0) {
                                if (MedicinalType.liquid == medicinalType ||
                                        MedicinalType.enriched == medicinalType) {
                                    prescriptionList.get(0).setDose(0);
                                    prescriptionList.get(0).setTreatmentPer(0);
                                    prescriptionList.get(0).setTreatmentNum(0);
                                    prescriptionList.get(0).setEveryDayAgent(1);
                                } else if (MedicinalType.plaster == medicinalType) {
                                    prescriptionList.get(0).setDose(1);
                                    prescriptionList.get(0).setTreatmentPer(0);
                                    prescriptionList.get(0).setTreatmentNum(0);
                                    prescriptionList.get(0).setEveryDayAgent(0);
                                } else if (MedicinalType.powder == medicinalType
                                        || MedicinalType.capsule == medicinalType
                                        || MedicinalType.honey == medicinalType
                                        || MedicinalType.wbolus == medicinalType) {
                                    prescriptionList.get(0).setDose(0);
                                    prescriptionList.get(0).setTreatmentPer(0);
                                    prescriptionList.get(0).setTreatmentNum(0);
                                    prescriptionList.get(0).setEveryDayAgent(0);
                                }
                            }
                            medicineAdapter.notifyDataSetChanged();
                            if (medicinalType != null) {
                                handleTypeAdapter.setSelectedName(medicinalType.getChName());
                                applyMedicinalType(medicinalType);
                            } else {
                                if (prescription.getHandleType() != null) {
                                    handleTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                }
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            if (medicineList.size() > 0) {
                                if (MedicinalType.liquid == medicinalType ||
                                        MedicinalType.enriched == medicinalType) {
                                    prescriptionList.get(0).setDose(0);
                                    prescriptionList.get(0).setTreatmentPer(0);
                                    prescriptionList.get(0).setTreatmentNum(0);
                                    prescriptionList.get(0).setEveryDayAgent(1);
                                } else if (MedicinalType.plaster == medicinalType) {
                                    prescriptionList.get(0).setDose(1);
                                    prescriptionList.get(0).setTreatmentPer(0);
                                    prescriptionList.get(0).setTreatmentNum(0);
                                    prescriptionList.get(0).setEveryDayAgent(0);
                                } else if (MedicinalType.powder == medicinalType
                                        || MedicinalType.capsule == medicinalType
                                        || MedicinalType.honey == medicinalType
                                        || MedicinalType.wbolus == medicinalType) {
                                    prescriptionList.get(0).setDose(0);
                                    prescriptionList.get(0).setTreatmentPer(0);
                                    prescriptionList.get(0).setTreatmentNum(0);
                                    prescriptionList.get(0).setEveryDayAgent(0);
                                }
                            }

                            medicineAdapter.notifyDataSetChanged();
                            treatmentNum = 1;
                            decoctMedicine = "a";
                            prescription.setDecoctMedicine("a");
                            decoctOtherText.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctOtherText.setTextColor(Color.WHITE);
                            yesDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            yesDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            medicineAdapter.setProcessType(decoctMedicine);
                            intent.setClass(mContext, AddMedicineActivity.class);
                            intent.putExtra("medicineList", (Serializable) medicineList);
                            intent.putExtra("prescriptionRequest", prescription);
                            // Partner area and the particles type are sent only when the charge
                            // type is not "self". Self-charged orders open the picker without a
                            // pharmacy area.
                            if (!"self".equals(chargeType)) {
                                intent.putExtra("particlesType", "第三方饮片");
                                intent.putExtra("areaNo", partnerNo);
                            }
                            // The price table is attached only once it has loaded. A null
                            // kindsMoneyList is simply left out rather than sent as null.
                            if (kindsMoneyList != null) {
                                intent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                            }
                            // The form is set to plaster and applied before the handle type's name
                            // is read for the "MedicinalType" extra below, so that extra is read
                            // in its updated state.
                            medicinalType = MedicinalType.plaster;
                            applyMedicinalType(medicinalType);
                            intent.putExtra("memberNo", memberNo);
                            intent.putExtra("decoctMedicine", decoctMedicine);
                            intent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                            // Every launch of AddMedicineActivity from the decoction buttons uses
                            // request code 11, whichever form or decoction code was chosen.
                            startActivityForResult(intent, 11);
                            dialog.dismiss();
                        }
                    });
                } else {
                    // With no medicines picked yet, there is nothing to lose. The button switches
                    // at once, with no dialog and no picker.
                    treatmentNum = 1;
                    noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                    noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                    yesDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                    yesDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctOtherText.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.white));
                    decoctOtherText.setVisibility(View.VISIBLE);
                    decoctMedicine = "a";
                    prescription.setDecoctMedicine("a");
                    medicineAdapter.setProcessType(decoctMedicine);
                    medicinalType = MedicinalType.plaster;
                    medicineAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_voice:
                // 待确认
                if (orderData != null && "waitConfirm".equals(orderData.getHandleStatus())) {
                    return;
                }
                // The clearText label is the record of the current guidance mode. "使用语音指导" is
                // shown while text entry is active, and "使用文字指导" while voice is active. A
                // confirmation is asked only when switching would throw away non-empty text or an
                // existing recording.
                if ("使用语音指导".equals(clearText.getText().toString().trim()) &&
                        !TextUtils.isEmpty(adviceEdit.getText().toString().trim())) {
                    DialogUtils.showAlertDialog(mContext, "切换将清空原有指导意见，确认切换吗？", "切换", "不切换",
                            new DialogUtils.AlertListener() {
                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    dialog.dismiss();
                                    if ("使用文字指导".equals(clearText.getText().toString().trim())) {
                                        clearText.setText("使用语音指导");
                                        audioLayout.setVisibility(View.GONE);
                                        // Going back to text mode drops the stored recording path,
                                        // so the play buttons then report that there is nothing to
                                        // play.
                                        adviceVoice = "";
                                        audioRecorderButton.setVisibility(View.GONE);
                                        adviceEdit.setVisibility(View.VISIBLE);
                                    } else {
                                        // Switching to voice stops here, with the mode unchanged,
                                        // if recording permission is not granted.
                                        if (!checkRecordAudioPermission()) return;
                                        if (!TextUtils.isEmpty(adviceVoice)) {
                                            // Text type 1 is used when a recording already exists
                                            // and 0 when there is none.
                                            audioRecorderButton.setTextType(1);
                                        } else {
                                            audioRecorderButton.setTextType(0);
                                        }
                                        adviceEdit.setText("");
                                        clearText.setText("使用文字指导");
                                        audioRecorderButton.setVisibility(View.VISIBLE);
                                        adviceEdit.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    if ("使用文字指导".equals(clearText.getText().toString().trim()) && !TextUtils.isEmpty(adviceVoice)) {
                        DialogUtils.showAlertDialog(mContext, "切换将清空原有指导意见，确认切换吗？", "切换", "不切换", new DialogUtils.AlertListener() {
                            @Override
                            public void onDismiss() {
                            }

                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                dialog.dismiss();
                                if ("使用文字指导".equals(clearText.getText().toString().trim())) {
                                    clearText.setText("使用语音指导");
                                    audioLayout.setVisibility(View.GONE);
                                    adviceVoice = "";
                                    audioRecorderButton.setVisibility(View.GONE);
                                    adviceEdit.setVisibility(View.VISIBLE);
                                } else {
                                    if (!checkRecordAudioPermission()) return;
                                    if (!TextUtils.isEmpty(adviceVoice)) {
                                        audioRecorderButton.setTextType(1);
                                    } else {
                                        audioRecorderButton.setTextType(0);
                                    }
                                    adviceEdit.setText("");
                                    clearText.setText("使用文字指导");
                                    audioRecorderButton.setVisibility(View.VISIBLE);
                                    adviceEdit.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        if ("使用文字指导".equals(clearText.getText().toString().trim())) {
                            clearText.setText("使用语音指导");
                            audioLayout.setVisibility(View.GONE);
                            adviceVoice = "";
                            audioRecorderButton.setVisibility(View.GONE);
                            adviceEdit.setVisibility(View.VISIBLE);
                        } else {
                            if (!checkRecordAudioPermission()) return;
                            if (!TextUtils.isEmpty(adviceVoice)) {
                                audioRecorderButton.setTextType(1);
                            } else {
                                audioRecorderButton.setTextType(0);
                            }
                            adviceEdit.setText("");
                            clearText.setText("使用文字指导");
                            audioRecorderButton.setVisibility(View.VISIBLE);
                            adviceEdit.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case R.id.tv_no_decoct:
                // Each decoction button maps a form to a one-letter code kept in both
                // decoctMedicine and the prescription. For this button, liquid gives "n", capsule
                // gives "e" and plaster gives "b". Nothing happens if the prescription or its
                // handle type is null.
                if (prescription != null && prescription.getHandleType() != null) {
                    if (prescription.getHandleType() == MedicinalType.liquid) {
                        noDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                        noDecoctText.setTextColor(Color.WHITE);
                        yesDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                        yesDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctOtherText.setVisibility(View.GONE);
                        decoctMedicine = "n";
                        // The liquid flag follows the button: false here, true on the yes-decoct
                        // button.
                        prescription.setLiquidFlag(false);
                        prescription.setDecoctMedicine("n");
                    } else if (prescription.getHandleType() == MedicinalType.capsule) {
                        if (medicineList.size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至成品胶囊", "不切换", "切换", new DialogUtils.AlertListener() {
                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    if (medicineList.size() > 0) {
                                        if (MedicinalType.liquid == medicinalType ||
                                                MedicinalType.enriched == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == medicinalType) {
                                            prescriptionList.get(0).setDose(1);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        } else if (MedicinalType.powder == medicinalType
                                                || MedicinalType.capsule == medicinalType
                                                || MedicinalType.honey == medicinalType
                                                || MedicinalType.wbolus == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        }
                                    }
                                    medicineAdapter.notifyDataSetChanged();
                                    if (medicinalType != null) {
                                        handleTypeAdapter.setSelectedName(medicinalType.getChName());
                                        applyMedicinalType(medicinalType);
                                    } else {
                                        if (prescription.getHandleType() != null) {
                                            handleTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                        }
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    if (medicineList.size() > 0) {
                                        if (MedicinalType.liquid == medicinalType ||
                                                MedicinalType.enriched == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == medicinalType) {
                                            prescriptionList.get(0).setDose(1);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        } else if (MedicinalType.powder == medicinalType
                                                || MedicinalType.capsule == medicinalType
                                                || MedicinalType.honey == medicinalType
                                                || MedicinalType.wbolus == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        }
                                    }

                                    treatmentNum = 1;
                                    prescription.setDecoctMedicine("e");
                                    decoctMedicine = "e";
                                    yesDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                    yesDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                    noDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                                    noDecoctText.setTextColor(mContext.getResources().getColor(R.color.white));
                                    decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                    decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                    // The "成品胶囊" label stays visible only for self-charged orders;
                                    // for partner orders it is hidden.
                                    if ("self".equals(chargeType)) {
                                        noDecoctText.setText("成品胶囊");
                                        noDecoctText.setVisibility(View.VISIBLE);
                                    } else {
                                        noDecoctText.setVisibility(View.GONE);
                                    }
                                    decoctOtherText.setVisibility(View.GONE);
                                    medicinalType = MedicinalType.capsule;
                                    applyMedicinalType(medicinalType);
                                    medicineAdapter.setProcessType(decoctMedicine);
                                    medicineAdapter.notifyDataSetChanged();
                                    Intent addIntent = new Intent(mContext, AddMedicineActivity.class);
                                    addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    addIntent.putExtra("medicineList", (Serializable) medicineList);
                                    addIntent.putExtra("memberNo", memberNo);
                                    if (!"self".equals(chargeType)) {
                                        addIntent.putExtra("particlesType", "第三方饮片");
                                        addIntent.putExtra("areaNo", partnerNo);
                                    }
                                    if (kindsMoneyList != null) {
                                        addIntent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                    }
                                    addIntent.putExtra("prescriptionRequest", prescription);
                                    if (orderData != null) {
                                        if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                            addIntent.putExtra("teacher", "teacher");
                                        }
                                    }
                                    startActivityForResult(addIntent, 11);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            treatmentNum = 1;
                            prescription.setDecoctMedicine("e");
                            decoctMedicine = "e";
                            yesDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                            yesDecoctText.setTextColor(Color.WHITE);
                            noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            if ("self".equals(chargeType)) {
                                noDecoctText.setText("成品胶囊");
                                noDecoctText.setVisibility(View.VISIBLE);
                            } else {
                                noDecoctText.setVisibility(View.GONE);
                            }
                            applyMedicinalType(MedicinalType.capsule);
                            decoctOtherText.setVisibility(View.GONE);
                            medicineAdapter.setProcessType(decoctMedicine);
                            medicineAdapter.notifyDataSetChanged();
                        }
                    } else if (prescription.getHandleType() == MedicinalType.plaster) {
                        if (medicineList.size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至切片膏", "不切换", "切换",
                                    new DialogUtils.AlertListener() {
                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onConfirm(AlertDialog dialog) {
                                            if (medicineList.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType ||
                                                        MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType
                                                        || MedicinalType.capsule == medicinalType
                                                        || MedicinalType.honey == medicinalType
                                                        || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            medicineAdapter.notifyDataSetChanged();
                                            if (medicinalType != null) {
                                                handleTypeAdapter.setSelectedName(medicinalType.getChName());
                                                applyMedicinalType(medicinalType);
                                            } else {
                                                if (prescription.getHandleType() != null) {
                                                    handleTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                }
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(AlertDialog dialog) {
                                            if (medicineList.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType ||
                                                        MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType
                                                        || MedicinalType.capsule == medicinalType
                                                        || MedicinalType.honey == medicinalType
                                                        || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }

                                            treatmentNum = 1;
                                            // Plaster switches force the first prescription's dose
                                            // back to 1 after the reset above. This needs
                                            // prescriptionList to hold at least one entry.
                                            prescriptionList.get(0).setDose(1);
                                            noDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                                            noDecoctText.setTextColor(Color.WHITE);
                                            yesDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                            yesDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                            decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                            decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                            decoctOtherText.setVisibility(View.VISIBLE);
                                            decoctMedicine = "b";
                                            prescription.setDecoctMedicine("b");
                                            medicineAdapter.setProcessType(decoctMedicine);
                                            Intent addIntent = new Intent(mContext, AddMedicineActivity.class);
                                            addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                            addIntent.putExtra("medicineList", (Serializable) medicineList);
                                            addIntent.putExtra("memberNo", memberNo);
                                            if (!"self".equals(chargeType)) {
                                                addIntent.putExtra("particlesType", "第三方饮片");
                                                addIntent.putExtra("areaNo", partnerNo);
                                            }
                                            if (kindsMoneyList != null) {
                                                addIntent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                            }
                                            medicinalType = MedicinalType.plaster;
                                            applyMedicinalType(medicinalType);
                                            addIntent.putExtra("prescriptionRequest", prescription);
                                            if (orderData != null) {
                                                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                                    addIntent.putExtra("teacher", "teacher");
                                                }
                                            }
                                            addIntent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                                            startActivityForResult(addIntent, 11);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            treatmentNum = 1;
                            noDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                            noDecoctText.setTextColor(Color.WHITE);
                            yesDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            yesDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOtherText.setVisibility(View.VISIBLE);
                            decoctMedicine = "b";
                            prescription.setDecoctMedicine("b");
                            medicineAdapter.setProcessType(decoctMedicine);
                            medicinalType = MedicinalType.plaster;
                            medicineAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Prices are refreshed only when there is at least one service; with a service
                // count of zero the totals are left as they are.
                if (serviceCount > 0) {
                    refreshPrice();
                }
                break;
            case R.id.tv_yes_decoct:
                if (prescription != null && prescription.getHandleType() != null) {
                    // On this button, liquid gives "y", capsule gives "d" and plaster gives "c".
                    if (prescription.getHandleType() == MedicinalType.liquid) {
                        yesDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                        yesDecoctText.setTextColor(Color.WHITE);
                        noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                        noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctOtherText.setVisibility(View.GONE);
                        decoctMedicine = "y";
                        prescription.setLiquidFlag(true);
                        prescription.setDecoctMedicine("y");
                    } else if (prescription.getHandleType() == MedicinalType.capsule) {
                        if (medicineList.size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至开方胶囊", "不切换", "切换",
                                    new DialogUtils.AlertListener() {
                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onConfirm(AlertDialog dialog) {
                                            if (medicineList.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType ||
                                                        MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType
                                                        || MedicinalType.capsule == medicinalType
                                                        || MedicinalType.honey == medicinalType
                                                        || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }
                                            medicineAdapter.notifyDataSetChanged();
                                            if (medicinalType != null) {
                                                handleTypeAdapter.setSelectedName(medicinalType.getChName());
                                                applyMedicinalType(medicinalType);
                                            } else {
                                                if (prescription.getHandleType() != null) {
                                                    handleTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                }
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(AlertDialog dialog) {
                                            if (medicineList.size() > 0) {
                                                if (MedicinalType.liquid == medicinalType ||
                                                        MedicinalType.enriched == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(1);
                                                } else if (MedicinalType.plaster == medicinalType) {
                                                    prescriptionList.get(0).setDose(1);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                } else if (MedicinalType.powder == medicinalType
                                                        || MedicinalType.capsule == medicinalType
                                                        || MedicinalType.honey == medicinalType
                                                        || MedicinalType.wbolus == medicinalType) {
                                                    prescriptionList.get(0).setDose(0);
                                                    prescriptionList.get(0).setTreatmentPer(0);
                                                    prescriptionList.get(0).setTreatmentNum(0);
                                                    prescriptionList.get(0).setEveryDayAgent(0);
                                                }
                                            }

                                            treatmentNum = 1;
                                            prescription.setDecoctMedicine("d");
                                            decoctMedicine = "d";
                                            yesDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                                            yesDecoctText.setTextColor(Color.WHITE);
                                            noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                            noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                            decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                            decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                            if ("self".equals(chargeType)) {
                                                noDecoctText.setText("成品胶囊");
                                                noDecoctText.setVisibility(View.VISIBLE);
                                            } else {
                                                noDecoctText.setVisibility(View.GONE);
                                            }
                                            medicinalType = MedicinalType.capsule;
                                            medicineAdapter.setProcessType(decoctMedicine);
                                            applyMedicinalType(medicinalType);
                                            decoctOtherText.setVisibility(View.GONE);
                                            Intent addIntent = new Intent(mContext, AddMedicineActivity.class);
                                            addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                            addIntent.putExtra("medicineList", (Serializable) medicineList);
                                            addIntent.putExtra("memberNo", memberNo);
                                            if (!"self".equals(chargeType)) {
                                                addIntent.putExtra("particlesType", "第三方饮片");
                                                addIntent.putExtra("areaNo", partnerNo);
                                            }
                                            if (kindsMoneyList != null) {
                                                addIntent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                            }
                                            addIntent.putExtra("prescriptionRequest", prescription);
                                            if (orderData != null) {
                                                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                                    addIntent.putExtra("teacher", "teacher");
                                                }
                                            }
                                            startActivityForResult(addIntent, 11);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            treatmentNum = 1;
                            prescription.setDecoctMedicine("d");
                            decoctMedicine = "d";
                            yesDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                            yesDecoctText.setTextColor(Color.WHITE);
                            noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            if ("self".equals(chargeType)) {
                                noDecoctText.setText("成品胶囊");
                                noDecoctText.setVisibility(View.VISIBLE);
                            } else {
                                noDecoctText.setVisibility(View.GONE);
                            }
                            decoctOtherText.setVisibility(View.GONE);
                            medicineAdapter.setProcessType(decoctMedicine);
                            medicineAdapter.notifyDataSetChanged();
                        }
                    } else if (prescription.getHandleType() == MedicinalType.plaster) {
                        if (medicineList.size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至流浸膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    if (medicineList.size() > 0) {
                                        if (MedicinalType.liquid == medicinalType ||
                                                MedicinalType.enriched == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == medicinalType) {
                                            prescriptionList.get(0).setDose(1);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        } else if (MedicinalType.powder == medicinalType
                                                || MedicinalType.capsule == medicinalType
                                                || MedicinalType.honey == medicinalType
                                                || MedicinalType.wbolus == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        }
                                    }
                                    medicineAdapter.notifyDataSetChanged();
                                    if (medicinalType != null) {
                                        handleTypeAdapter.setSelectedName(medicinalType.getChName());
                                        applyMedicinalType(medicinalType);
                                    } else {
                                        if (prescription.getHandleType() != null) {
                                            handleTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                        }
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    if (medicineList.size() > 0) {
                                        if (MedicinalType.liquid == medicinalType ||
                                                MedicinalType.enriched == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == medicinalType) {
                                            prescriptionList.get(0).setDose(1);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        } else if (MedicinalType.powder == medicinalType
                                                || MedicinalType.capsule == medicinalType
                                                || MedicinalType.honey == medicinalType
                                                || MedicinalType.wbolus == medicinalType) {
                                            prescriptionList.get(0).setDose(0);
                                            prescriptionList.get(0).setTreatmentPer(0);
                                            prescriptionList.get(0).setTreatmentNum(0);
                                            prescriptionList.get(0).setEveryDayAgent(0);
                                        }
                                    }

                                    treatmentNum = 1;
                                    prescriptionList.get(0).setDose(1);
                                    yesDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                                    yesDecoctText.setTextColor(Color.WHITE);
                                    noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                    noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                    decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                                    decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                                    decoctOtherText.setVisibility(View.VISIBLE);
                                    decoctMedicine = "c";
                                    prescription.setDecoctMedicine("c");
                                    medicineAdapter.setProcessType(decoctMedicine);
                                    medicineAdapter.notifyDataSetChanged();
                                    Intent addIntent = new Intent(mContext, AddMedicineActivity.class);
                                    addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    addIntent.putExtra("medicineList", (Serializable) medicineList);
                                    addIntent.putExtra("memberNo", memberNo);
                                    if (!"self".equals(chargeType)) {
                                        addIntent.putExtra("particlesType", "第三方饮片");
                                        addIntent.putExtra("areaNo", partnerNo);
                                    }
                                    if (kindsMoneyList != null) {
                                        addIntent.putExtra("prescriptionKindsMoney", (Serializable) kindsMoneyList);
                                    }
                                    medicinalType = MedicinalType.plaster;
                                    applyMedicinalType(medicinalType);
                                    addIntent.putExtra("prescriptionRequest", prescription);
                                    if (orderData != null) {
                                        if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                            addIntent.putExtra("teacher", "teacher");
                                        }
                                    }
                                    addIntent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                                    startActivityForResult(addIntent, 11);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            treatmentNum = 1;
                            yesDecoctText.setBackgroundResource(R.drawable.shape_login_btn);
                            yesDecoctText.setTextColor(Color.WHITE);
                            noDecoctText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            noDecoctText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOtherText.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOtherText.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOtherText.setVisibility(View.VISIBLE);
                            decoctMedicine = "c";
                            prescription.setDecoctMedicine("c");
                            medicinalType = MedicinalType.plaster;
                            medicineAdapter.setProcessType(decoctMedicine);
                            medicineAdapter.notifyDataSetChanged();
                        }
                    }
                }
                if (serviceCount > 0) {
                    refreshPrice();
                }
                break;
            case R.id.et_sex:
                showSexDialog();
                break;
            case R.id.et_diagnosis_srevice:
                // The service screen opens only when there is at least one fee option; otherwise
                // the tap does nothing.
                if (percentOptions.size() > 0) {
                    intent.setClass(this, DiseaseCourseMgeActivity.class);
                    // The flag string is parsed as a double and cut to an int; for example "0"
                    // gives 0. A non-numeric flag throws NumberFormatException.
                    intent.putExtra("serviceMoneys", (int) Double.parseDouble(defaultFlag));
                    // The self fee is formatted to two decimals, then cast, which drops the
                    // fraction; for example 12.75 becomes 12.
                    intent.putExtra("temporaryServiceMoneyNum", (int) Double.parseDouble(MedicineUtils.formatTwoDecimals(selfFee)));
                    intent.putExtra("serviceType", "dsf");
                    intent.putExtra("isOff", isDiagnosisOff);
                    intent.putExtra("serviceList", (Serializable) percentOptions);
                    startActivityForResult(intent, 11111);
                }
                break;
            case R.id.follow_up_teacher:
                Intent teacherIntent = new Intent(mContext, MoneyDetailActivity.class);
                teacherIntent.putExtra("teacher", "teacher");
                startActivity(teacherIntent);
                break;
            case R.id.follow_up_list:
                intent.setClass(mContext, FeedbackFormworkActivity.class);
                intent.putExtra("type", "see");
                startActivity(intent);
                break;
            case R.id.cb_follow_up_list:
                // Unchecking clears the amount; a tap that checks the box keeps it.
                if (!followUpListCheckBox.isChecked()) {
                    amountEdit.setText("");
                }
                if (followUpListCheckBox.isChecked()) {
                    followUpListCheckBox.setChecked(true);
                } else {
                    followUpListCheckBox.setChecked(false);
                }
                KeyboardUtils.hideKeyboardFromView(amountEdit, mContext);
                break;
            case R.id.iv_fragment_present_user:
                // The close icon follows the section's visibility: the down icon when it is
                // collapsed and the up icon when it is expanded.
                if (userSectionLayout.getVisibility() == View.VISIBLE) {
                    closeImage.setImageResource(R.mipmap.fragment_present_user_down);
                    userSectionLayout.setVisibility(View.GONE);
                } else {
                    closeImage.setImageResource(R.mipmap.fragment_present_user_up);
                    userSectionLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_select_account:
                intent.setClass(this, UserActivity.class);
                intent.putExtra("userType", "第三方饮片");
                // Account selection for this screen is tagged with "第三方饮片" and uses request code
                // 9665.
                startActivityForResult(intent, 9665);
                break;
            case R.id.iv_specifications:
                intent.setClass(mContext, SpecificationsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mapKind", (Serializable) kindsMoneyList);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_money_detail:
                intent.setClass(mContext, MoneyDetailActivity.class);
                intent.putExtra("medicinePrice", medicinePrice);
                // The float fee is cast to int, so any fractional part is dropped before it is
                // passed on.
                intent.putExtra("serviceMoneyNum", (int) insuranceFee);
                intent.putExtra("serviceMoney", 0);
                startActivity(intent);
                break;
            // 用药者
            case R.id.ll_select_user:
                DoctorStatus doctorStatus = MainActivity.doctorInfo.getStatusX();
                // A null doctor status makes the tap do nothing. An unverified doctor goes through
                // the auth check and never reaches account selection from this tap.
                if (doctorStatus != null) {
                    if ("未认证".equals(doctorStatus.getChName())) {
                        if (AuthUtils.checkAuth(MainActivity.doctorInfo, this)) {
                            return;
                        }
                    } else {
                        intent.setClass(mContext, AccountSelectActivity.class);
                        intent.putExtra("memberNo", memberNo);
                        startActivityForResult(intent, 15);
                    }
                }
                break;
            // 不在手机上显示药方
            case R.id.ll_not_show_medicine:
                // Checking the box stores isPublic as "2", and unchecking it stores "1".
                if (notShowMedicineCheckBox.isChecked()) {
                    notShowMedicineCheckBox.setChecked(false);
                    orderData.setIsPublic("1");
                } else {
                    notShowMedicineCheckBox.setChecked(true);
                    orderData.setIsPublic("2");
                }
                break;

            // 语音播放
            case R.id.iv_voice_left_bg:
                if (TextUtils.isEmpty(adviceVoice)) {
                    ToastUtils2.show("没有播放文件");
                    return;
                }
                // emptyView holds the voice view that is currently animating. Tapping that same
                // view while audio plays stops playback and clears it, so a second tap acts as
                // stop.
                if (emptyView != null && emptyView == leftVoiceView && AudioPlayer.isPlaying()) {
                    AudioPlayer.stop();
                    emptyView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    emptyView = null;
                    return;
                }
                // Any other animating view is reset first, so only one voice view shows the
                // playing animation at a time.
                if (emptyView != null) {
                    emptyView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    emptyView = null;
                }
                if (voiceAnimation != null && voiceAnimation.isRunning()) {
                    voiceAnimation.stop();
                    voiceAnimation = null;
                }
                emptyView = leftVoiceView;
                emptyView.setBackgroundResource(R.drawable.voice_play_receive_anim);
                voiceAnimation = (AnimationDrawable) emptyView.getBackground();
                voiceAnimation.start();
                // The stored value is a relative path joined to the shared base URL. When playback
                // completes, the player is stopped and the current emptyView is reset to its idle
                // image.
                AudioPlayer.play(ApiUrls.imageBaseUrl + adviceVoice, mp -> {
                    AudioPlayer.stop();
                    emptyView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                });
                break;
            case R.id.iv_voice_left_bg_shutent:
                if (TextUtils.isEmpty(adviceVoice)) {
                    ToastUtils2.show("没有播放文件");
                    return;
                }
                if (emptyView != null && emptyView == dividerView && AudioPlayer.isPlaying()) {
                    AudioPlayer.stop();
                    emptyView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    emptyView = null;
                    return;
                }
                if (emptyView != null) {
                    emptyView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    emptyView = null;
                }
                if (voiceAnimation != null && voiceAnimation.isRunning()) {
                    voiceAnimation.stop();
                    voiceAnimation = null;
                }
                emptyView = dividerView;
                emptyView.setBackgroundResource(R.drawable.voice_play_receive_anim);
                voiceAnimation = (AnimationDrawable) emptyView.getBackground();
                voiceAnimation.start();
                AudioPlayer.play(ApiUrls.imageBaseUrl + adviceVoice, mp -> {
                    AudioPlayer.stop();
                    emptyView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                });
                break;

            case R.id.tv_commit_prescription:
                // checkAuth returning true means the doctor is not cleared to submit, so the
                // submit stops here.
                if (AuthUtils.checkAuth(MainActivity.doctorInfo, this)) {
                    return;
                }
                String roleString = (String) PreferenceHelper.getPreference(mContext,
                        "user_role", "");
                // An empty stored role passes this check. Any other role must be "doctor" or
                // "selfd", or a toast is shown and nothing is submitted.
                if (!TextUtils.isEmpty(roleString) && !"doctor".equals(roleString)
                        && !"selfd".equals(roleString)) {
                    ToastUtils2.show(getString(R.string.title_not_Authentication));
                    return;
                }
                submitPrescription(true);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same steps as the title back button: hide the keyboard, save the draft,
        // then finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeyboardUtils.hideCurrentKeyboard(ThirdPartyActivity.this);
            saveClassicalOrder();
            finish();
        }
        // Every key returns false and super is never called, so only back gets handling here.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The draft is saved whenever the system saves instance state, not only when the user
        // leaves this screen.
        saveClassicalOrder();
    }

    /**
     * Tests the basic CJK Unified Ideographs range U+4E00 to U+9FA5. For example '中' (U+4E2D)
     * passes and 'A' does not. Ideographs in extension blocks, and CJK punctuation, are outside
     * this range.
     */
    private boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * Clears the saved draft, opens the order list and closes every activity except MainActivity
     * and OrderListActivity. It is also called from onStart when a submit has already succeeded.
     */
    public void onSubmitSuccess() {
        try {
            // Both draft forms are cleared first, so a finished order is never restored the next
            // time this screen opens.
            PreferenceHelper.putTypedPreference(mContext, "第三方饮片", PreferenceHelper.thirdAllMsgKey, "", "");
            PreferenceHelper.putPreference(mContext, PreferenceHelper.thirdAllMsgKey, "");
            ToastUtils2.show("处方提交成功");
            intent.setClass(mContext, OrderListActivity.class);
            // CLEAR_TOP removes any activities above an existing order list instead of stacking a
            // second copy on top of them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent intentBroadcast = new Intent();
            // The broadcast carries only ACTION_MAIN, with no target component and no extras.
            intentBroadcast.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(intentBroadcast);
            finish();
            // Any exception in this sequence is swallowed, and the steps after it are skipped
            // without a message.
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        } catch (Exception ignored) {

        }
    }
}
