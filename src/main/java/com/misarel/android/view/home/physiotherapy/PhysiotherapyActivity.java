/*
 * Runs a form for writing and submitting a physiotherapy record. The form covers patient details,
 * chief complaint, a diagnosis field with a suggestion popup, up to eight symptom pictures, one
 * list of priced treatment items and a consultation fee. The five form helpers built in initView
 * own the widgets and call back into this activity through their listener interfaces. The activity
 * itself holds the shared state that every handler reads and writes: order, sickState,
 * prescriptions and imagePaths. Launch extras pick the mode: edit or view an existing record,
 * share through WeChat, or start from a known patient. All server replies go through
 * doGetDataSuccess, which dispatches on the response type, and a submission runs
 * submitPrescription, then commitOrder, then either shares a link or jumps to the order list.
 */
package com.misarel.android.view.home.physiotherapy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionAdapter2;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.LastTowResonpse;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.database.StringStoreUtils;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ScreenUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.WeChatUtils;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.view.OpenPhotoActivity;
import com.misarel.android.view.RootIdeaActivity;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.consult.CaseListAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitActivity;
import com.misarel.android.view.home.consult.HistoricalVisitAdapter;
import com.misarel.android.view.home.consult.HistoricalVisitDetailsActivity;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.PrescriptionView;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.widget.MedicalRecordViews;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import id.zelory.compressor.Compressor;

/**
 * Overrides the upload base class hooks for layout, view setup, photo pickers, upload success,
 * server success and server error, and implements every form listener interface. Many of those
 * listener callbacks are left empty for this screen.
 */
public class PhysiotherapyActivity extends BaseUploadFileActivity
        implements PatientFormViews.OnFormActionListener, MedicalRecordViews.MedicalRecordListener,
        PrescriptionView.PrescriptionAddListener, FollowUpFormView.FollowUpFormListener,
        PrescriptionPanel.OnPanelClickListener, View.OnClickListener {

    /**
     * One Intent object is reused for several activity launches below. Extras put on it stay there
     * for later launches that reuse it.
     */
    private Intent intent = new Intent();
    /**
     * True when the age field holds months and false when it holds years. submitPrescription
     * multiplies by 12 only when this is false, so it must always change together with the unit
     * label in ageType.
     */
    private boolean ageInMonths;
    /**
     * Age taken from an account, reservation or patient lookup. On the account path it holds
     * months. In the lookup and reservation paths it holds whole years once the age is above 24
     * months.
     */
    private int ageValue;
    /**
     * Request body posted to submitUrl. When editing, it is replaced by the launch extra;
     * submitPrescription then fills it field by field as each check passes.
     */
    private ClassicalOrderResponse.DataBean order = new ClassicalOrderResponse.DataBean();
    /**
     * Clinical text attached to order at submit time. fillOrderData swaps in the order's own
     * instance, so later edits land on the object the order already references.
     */
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    /**
     * Kept non-empty: initData, fillOrderData, the delete-all confirm and clearForm each add a
     * blank entry when nothing else is present. Pricing, the item editor and its result only use
     * index 0.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
    /**
     * Flattened price list from the server with one entry per alias. It is handed to the item
     * editor as the full catalogue.
     */
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    private PermissionHelper permissionHelper;
    /**
     * Picture tiles in display order: uploaded paths first, then the add placeholder while fewer
     * than eight pictures exist, then the sample placeholder last. The picture count is therefore
     * size minus 2, or size minus 1 once the add tile has been removed.
     */
    private List<String> imagePaths = new ArrayList<>();
    private EditablePictureAdapter imageAdapter;
    /**
     * Taboo labels shown by the item adapter, filled by handler message 1.
     */
    private List<TabooBean> tabooList = new ArrayList<>();
    /**
     * Media returned by the picture library. The gallery builder also passes it back as the
     * preselected set.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private String memberNo, mobileNo;
    /**
     * Shared index for the chained upload: it is both the position in selectedMedia being uploaded
     * and the slot in imagePaths where the result is inserted.
     */
    private int uploadIndex;
    private List<ReservationResponse.DataBean> reservations;
    private AppointmentDialog reservationDialog;
    /**
     * True when the consultation fee is already paid, either through an inquiry order or a chosen
     * reservation. While true, the fee is left out of the total and the fee edit is locked.
     */
    private boolean inquiryPaid;
    /**
     * Launch mode string from the isShowLocal extra. The values compared in this class are wechat,
     * old, Show and sms.
     */
    private String sourceType;
    /**
     * Create endpoint by default; initData switches it to the update endpoint when modifying a
     * record.
     */
    private String submitUrl = "https://api.clinic.example:8443/api/record/liliao/create";
    /**
     * Set once a new record is created. onStart and onResume then redirect to the order list, for
     * example when returning from WeChat after sharing.
     */
    private boolean orderSubmitted = false;
    private PatientInfEntity patientEntity;
    private GetPatientInfResponse.DataBean patientInfo;
    private IWXAPI wxApi;
    /**
     * Latest vertical offset of scrollView, updated on every scroll. Message 17 uses it to decide
     * where to place the suggestion popup.
     */
    private int scrollY = 0;
    /**
     * Checked by the patient lookup handler. The phone watcher resets it to empty before each new
     * lookup.
     */
    private String showPhone;
    /**
     * Created lazily on the first suggestion list and reused afterwards, with its items replaced
     * each time.
     */
    private SelectMenuPopup suggestionPopup;
    private NestedScrollView scrollView;
    private TextView toolbarTitle;
    private TextView toolbarRight;
    private PatientFormViews patientForm;
    private MedicalRecordViews diagnosisForm;
    private PrescriptionView paymentForm;
    private FollowUpFormView feeForm;
    private PrescriptionPanel inquiryView;
    private PrescriptionAdapter2 prescriptionAdapter;
    /**
     * Blocks the suggestion popup right after a value was placed in the diagnosis field, so
     * setting that text does not reopen the list. Cleared by dismissSuggestionPopup.
     */
    private boolean diagnosisPicked;

    /**
     * Handler on the activity's thread with two message kinds. Message 1 is queued once by
     * initData to load taboo labels and request the price list. Message 17 is sent by the
     * diagnosis watcher with the current Editable and shows suggestions.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Parses a fixed JSON literal of taboo labels and appends each label as an
                    // unselected TabooBean. The message is queued, so this runs after initData has
                    // already handed tabooList to the adapter; entries go into that same list
                    // object.
                    MedicineAvoidsResponse medicineAvoidsResponse = JsonUtils.fromJson("{\"data\":[\"无\",\"忌辛辣\",\"忌油腻\",\"忌生冷\",\"忌烟酒\",\"忌茶\",\"忌发物\",\"忌荤腥\",\"忌酸涩\",\"忌刺激性食物\",\"忌光敏性食物\",\"忌难消化食物\",\"备孕忌服\",\"经期停服\",\"感冒停服\",\"忌与西药同服\",\"忌水果\",\"忌剧烈运动\",\"忌牛奶及奶制品\",\"忌房事\"],\"msg\":\"成功\",\"status\":1}", MedicineAvoidsResponse.class);
                    for (int w = 0; w < medicineAvoidsResponse.getData().size(); w++) {
                        tabooList.add(new TabooBean(medicineAvoidsResponse.getData().get(w), false));
                    }
                    // Requests the price list for the doctor's current work area. The reply is
                    // handled in the GetAllMedicinesPesponse branch of doGetDataSuccess.
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("areaNo", MainActivity.doctorInfo.getCurrenWorkNo());
                    getDataFromServer("https://api.clinic.example:8443/api/medicinalPrice/liliao", params, GetAllMedicinesPesponse.class, true, null);
                    break;
                case 17:
                    String input = msg.obj.toString();
                    // Looks up stored entries for the typed text. A null or empty result dismisses
                    // any open popup and leaves the switch without showing anything.
                    ArrayList<String> medicineList = StringStoreUtils.loadList(mContext, input);
                    if (medicineList != null && medicineList.size() > 0) {
                        // The popup is built once; on later calls it is dismissed and refilled, so
                        // only one instance is ever on screen.
                        if (suggestionPopup == null) {
                            suggestionPopup = new SelectMenuPopup(mContext, medicineList);
                        } else {
                            suggestionPopup.dismiss();
                            suggestionPopup.setItems(medicineList);
                        }
                        // The listener is reattached on every message. A selection writes the text
                        // into the diagnosis field, which fires the watcher again; diagnosisPicked
                        // makes that second pass stop before showing.
                        suggestionPopup.setOnMenuActionListener(new SelectMenuPopup.OnMenuActionListener() {
                            @Override
                            public void onMenuSelected(String text) {
                                diagnosisForm.diagnosisInput.setText(text);
                                diagnosisForm.diagnosisInput.setSelection(text.length());
                                diagnosisPicked = true;
                                suggestionPopup.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                suggestionPopup.dismiss();
                            }
                        });
                    } else {
                        if (suggestionPopup != null) {
                            suggestionPopup.dismiss();
                        }
                        break;
                    }
                    // Stops here after a pick or a prefilled diagnosis. The popup data is
                    // refreshed, but it is not shown until a scroll clears the flag.
                    if (diagnosisPicked) break;
                    // The thresholds compare scrollY in pixels. Below a threshold, the popup opens
                    // above the field. At or past it, the drop-down is posted 200 ms later so it
                    // runs after any scrollTo issued just above.
                    if (!OpenPrescriptionSecActivity.isShowLocal.equals("wecar")) {
                        // This branch is used when the history list is shown, which puts the field
                        // lower on the page, and it uses 810 as the switch point.
                        if (patientForm.historicalVisitLayout.getVisibility() == View.VISIBLE) {
                            if (scrollY >= 810) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        suggestionPopup.showAsDropDown(diagnosisForm.diagnosisInput, 0, -30);
                                    }
                                }, 200);
                            } else {
                                suggestionPopup.showAbove(suggestionPopup, diagnosisForm.diagnosisInput);
                            }
                        } else {
                            // This branch is used without the history list. Example: scrollY 1200
                            // is at least 470 and at least 1050, so the view jumps to 990, then
                            // the drop-down opens 200 ms later. At scrollY 600 there is no jump,
                            // only the delayed drop-down.
                            if (scrollY >= 470) {
                                if (scrollY >= 1050) {
                                    scrollView.scrollTo(0, 990);
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        suggestionPopup.showAsDropDown(diagnosisForm.diagnosisInput, 0, -30);
                                    }
                                }, 200);
                            } else {
                                suggestionPopup.showAbove(suggestionPopup, diagnosisForm.diagnosisInput);
                            }
                        }
                    } else {
                        // In the remaining mode, any offset of 500 or more is pulled back to 500
                        // before the delayed drop-down.
                        if (scrollY >= 500) {
                            scrollView.scrollTo(0, 500);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                suggestionPopup.showAsDropDown(diagnosisForm.diagnosisInput, 0, -30);
                            }
                        }, 200);
                    }
                    break;
            }
        }
    };

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_physiotherapy, R.string.activity_physiotherapy_title);
    }

    @Override
    protected void initView() {
        toolbarTitle = findViewById(R.id.tv_toolbar_title);
        toolbarRight = findViewById(R.id.tv_toolbar_right);
        scrollView = findViewById(R.id.nested_scroll_view);
        PatientFormViews patientFormViews = new PatientFormViews(this);
        patientFormViews.init();
        this.patientForm = patientFormViews;

        MedicalRecordViews medicalRecordViews = new MedicalRecordViews(this);
        medicalRecordViews.init();
        this.diagnosisForm = medicalRecordViews;

        PrescriptionView prescriptionView = new PrescriptionView(this);
        prescriptionView.init();
        this.paymentForm = prescriptionView;

        FollowUpFormView followUpFormView = new FollowUpFormView(this);
        followUpFormView.init();
        this.feeForm = followUpFormView;

        PrescriptionPanel prescriptionPanel = new PrescriptionPanel(this);
        prescriptionPanel.init();
        this.inquiryView = prescriptionPanel;

        initData();
        initListeners();
    }

    /**
     * Sets the fixed layout for this screen, builds the picture and item lists, applies doctor
     * defaults, then switches on the launch extras. The order of these steps matters:
     * fillOrderData runs last in the edit path so record values overwrite the defaults.
     */
    private void initData() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        // Queued rather than run inline, so taboo loading and the price request happen after
        // initData returns.
        handler.sendEmptyMessage(1);
        toolbarRight.setText("清空");
        sourceType = getIntent().getStringExtra("isShowLocal");

        // Hides the sections this screen does not use and relabels the shared widgets for
        // physiotherapy.
        diagnosisForm.diagnosisPicLayout.setVisibility(View.GONE);
        diagnosisForm.treatmentLayout.setVisibility(View.GONE);
        diagnosisForm.pharmacyLayout.setVisibility(View.GONE);
        diagnosisForm.eyeLayout.setVisibility(View.GONE);
        feeForm.notShowMedicineLayout.setVisibility(View.GONE);
        feeForm.teacherDirectionLayout.setVisibility(View.GONE);
        feeForm.diagnosisLayout.setVisibility(View.GONE);
        inquiryView.commitCirculate.setVisibility(View.GONE);
        inquiryView.unitLayout.setVisibility(View.GONE);
        inquiryView.moneyDetail.setVisibility(View.GONE);
        paymentForm.addPrescriptionLayout.setVisibility(View.GONE);
        feeForm.followUpListLayout.setVisibility(View.GONE);
        feeForm.voucherLayout.setVisibility(View.GONE);
        inquiryView.circulateLayout.setVisibility(View.GONE);
        inquiryView.medicineHint.setText("理疗项目费");
        diagnosisForm.treatmentTitle.setText("理疗项目");
        feeForm.physiotherHintText.setText("理疗");
        applyTextSize();

        // Starts the picture list with only the add and sample placeholders, which is the empty
        // state every other picture handler expects.
        imagePaths.add("添加");
        imagePaths.add("示例");
        diagnosisForm.picList.setLayoutManager(new GridLayoutManager(this, 3));
        diagnosisForm.picList.setItemAnimator(new DefaultItemAnimator());
        imageAdapter = new EditablePictureAdapter(imagePaths);
        diagnosisForm.picList.setAdapter(imageAdapter);

        // One blank entry so the adapter always has a row for the treatment item list.
        prescriptions.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
        paymentForm.recyclerPrescription.setLayoutManager(new MyLinearLayoutManager(this));
        prescriptionAdapter = new PrescriptionAdapter2(prescriptions, this, tabooList);
        paymentForm.recyclerPrescription.setAdapter(prescriptionAdapter);

        // Doctor defaults are applied only when the profile is loaded. The fee edit gets the
        // reservation price, and the summary shows it capped at 200000 in the units passed to
        // formatCentsToYuan.
        if (MainActivity.doctorInfo != null) {
            feeForm.diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            // When the doctor's secrecy setting equals the yes label, items are public (isPublic
            // "1") and the hide checkbox is cleared. Any other value gives "2" with the box
            // checked.
            if (YesAndNo.yes.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                feeForm.notShowMedicineCheckBox.setChecked(false);
                order.setIsPublic("1");
            } else {
                feeForm.notShowMedicineCheckBox.setChecked(true);
                order.setIsPublic("2");
            }
            // Example: a reservation price of 250000 gives 2500, which is over 2000, so the
            // summary shows the capped 200000 instead.
            if (MainActivity.doctorInfo.getReservationPrice() / 100 > 2000) {
                inquiryView.prescriptionDiagnoseMoney.setText("¥".concat(MedicineUtils.formatCentsToYuan(200000)));
            } else {
                inquiryView.prescriptionDiagnoseMoney.setText("¥".concat(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice())));
            }
        }

        // Edit path: the serialized order from the launch replaces the default one. The
        // prescription extra decides whether the account rows are hidden and the phone is locked.
        if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
            order = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
            // When modifying, the update endpoint is used and the patient identity cannot be
            // changed.
            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                submitUrl = "https://api.clinic.example:8443/api/record/liliao/update";
                patientForm.accountLayout.setVisibility(View.GONE);
                patientForm.userLayout.setVisibility(View.GONE);
                patientForm.accountLayout.setVisibility(View.GONE);
                patientForm.phoneInput.setFocusable(false);
                patientForm.phoneInput.setEnabled(false);
                patientForm.phoneInput.setFocusableInTouchMode(false);
            } else if ("不带处方".equals(getIntent().getStringExtra("prescription")) || "看诊详情".equals(getIntent().getStringExtra("prescription"))) {
                patientForm.accountLayout.setVisibility(View.GONE);
                patientForm.userLayout.setVisibility(View.GONE);
                patientForm.accountLayout.setVisibility(View.GONE);
                patientForm.phoneInput.setFocusable(false);
                patientForm.phoneInput.setEnabled(false);
                patientForm.phoneInput.setFocusableInTouchMode(false);
            }
            // Runs after the mode tweaks so the record's values fill the already configured
            // widgets.
            fillOrderData();
        } else if ("wechat".equals(sourceType)) {
            order.setRecordKind("wechat");
            patientForm.phoneLayout.setVisibility(View.GONE);
            inquiryView.commitPrescription.setText("点击分享微信好友");
        } else if ("old".equals(sourceType)) {
            patientForm.accountLayout.setVisibility(View.GONE);
            patientForm.phoneInput.setFocusable(false);
            patientForm.phoneInput.setEnabled(false);
            patientForm.phoneInput.setFocusableInTouchMode(false);
            if (order != null) {
                order.setRecordKind("");
            }
            if (getIntent().getSerializableExtra("patientInf") != null) {
                patientEntity = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
                if (patientEntity != null) {
                    memberNo = patientEntity.getMemberNo();
                    mobileNo = patientEntity.getPhone();
                    // A patient with a member number but no phone gets no phone row at all.
                    if (!TextUtils.isEmpty(patientEntity.getMemberNo()) && TextUtils.isEmpty(patientEntity.getPhone())) {
                        patientForm.phoneLayout.setVisibility(View.GONE);
                    }
                }
                fillPatientInfo(patientEntity);
            }

            // For a known member whose fee is not yet marked paid, asks the server for open
            // reservations. The ReservationResponse branch may then offer one to apply.
            if (!inquiryPaid && !TextUtils.isEmpty(memberNo)) {
                HttpParams httpParams = new HttpParams();
                httpParams.put("memberNo", memberNo);
                getDataFromServer("https://api.clinic.example:8443/api/reservation/byMemberNo", httpParams, ReservationResponse.class, true, null);
            }
        }
    }

    /**
     * Scales every labelled widget to 15 times the saved text-size factor, which defaults to 1.0.
     * It then adjusts the teacher-reward sentence and the percent input placed over it.
     */
    private void applyTextSize() {
        float savedSize = PreferenceHelper.getFloatPreference(this, PreferenceHelper.textSizeKey, 1.0f);
        toolbarTitle.setTextSize(15 * savedSize);
        toolbarRight.setTextSize(15 * savedSize);
        patientForm.accountText.setTextSize(15 * savedSize);
        patientForm.userText.setTextSize(15 * savedSize);
        patientForm.phoneLabel.setTextSize(15 * savedSize);
        patientForm.phoneInput.setTextSize(15 * savedSize);
        patientForm.selectUserText.setTextSize(15 * savedSize);
        patientForm.nameLabel.setTextSize(15 * savedSize);
        patientForm.nameInput.setTextSize(15 * savedSize);
        patientForm.sexLabel.setTextSize(15 * savedSize);
        patientForm.sexInput.setTextSize(15 * savedSize);
        patientForm.ageLabel.setTextSize(15 * savedSize);
        patientForm.ageInput.setTextSize(15 * savedSize);
        patientForm.ageType.setTextSize(15 * savedSize);
        patientForm.heightLabel.setTextSize(15 * savedSize);
        patientForm.heightInput.setTextSize(15 * savedSize);
        patientForm.heightUnit.setTextSize(15 * savedSize);
        patientForm.weightLabel.setTextSize(15 * savedSize);
        patientForm.weightInput.setTextSize(15 * savedSize);
        patientForm.weightUnit.setTextSize(15 * savedSize);
        patientForm.pastSickLabel.setTextSize(15 * savedSize);
        patientForm.pastSickInput.setTextSize(15 * savedSize);
        patientForm.allergyLabel.setTextSize(15 * savedSize);
        patientForm.allergyInput.setTextSize(15 * savedSize);
        patientForm.historicalVisitLabel.setTextSize(15 * savedSize);
        patientForm.historicalVisitMore.setTextSize(15 * savedSize);
        diagnosisForm.recordTitle.setTextSize(15 * savedSize);
        diagnosisForm.recordHint.setTextSize(15 * savedSize);
        diagnosisForm.zhusuTitle.setTextSize(15 * savedSize);
        diagnosisForm.zhusuInput.setTextSize(15 * savedSize);
        diagnosisForm.diagnosisTitle.setTextSize(15 * savedSize);
        diagnosisForm.diagnosisInput.setTextSize(15 * savedSize);
        diagnosisForm.examinationLabel.setTextSize(15 * savedSize);
        diagnosisForm.examinationInput.setTextSize(15 * savedSize);
        diagnosisForm.pictureLabel.setTextSize(15 * savedSize);
        diagnosisForm.pictureCount.setTextSize(15 * savedSize);
        diagnosisForm.eyeLabel.setTextSize(15 * savedSize);
        diagnosisForm.eyeCount.setTextSize(15 * savedSize);
        diagnosisForm.tongueLabel.setTextSize(15 * savedSize);
        diagnosisForm.tongueCount.setTextSize(15 * savedSize);
        diagnosisForm.formulaLabel.setTextSize(15 * savedSize);
        diagnosisForm.formulaText.setTextSize(15 * savedSize);
        diagnosisForm.typeTips.setTextSize(15 * savedSize);
        diagnosisForm.pharmacyLabel.setTextSize(15 * savedSize);
        diagnosisForm.pharmacyText.setTextSize(15 * savedSize);
        diagnosisForm.diseaseHistoryLabel.setTextSize(15 * savedSize);
        diagnosisForm.surfaceLabel.setTextSize(15 * savedSize);
        diagnosisForm.taiyinLabel.setTextSize(15 * savedSize);
        diagnosisForm.yangmingLabel.setTextSize(15 * savedSize);
        diagnosisForm.compoundLabel.setTextSize(15 * savedSize);
        diagnosisForm.pathogenesisInput.setTextSize(15 * savedSize);
        diagnosisForm.fourSymptomsLabel.setTextSize(15 * savedSize);
        diagnosisForm.fourCardsInput.setTextSize(15 * savedSize);
        paymentForm.prescriptionMsgText.setTextSize(15 * savedSize);
        paymentForm.addPrescriptionText.setTextSize(15 * savedSize);
        feeForm.otherTitleText.setTextSize(15 * savedSize);
        feeForm.diagnosisMoneyTitleText.setTextSize(15 * savedSize);
        feeForm.diagnosisMoneyEdit.setTextSize(15 * savedSize);
        feeForm.tipsText.setTextSize(15 * savedSize);
        feeForm.moneyUnitText.setTextSize(15 * savedSize);
        feeForm.diagnosisServiceTitleText.setTextSize(15 * savedSize);
        feeForm.voucherTitleText.setTextSize(15 * savedSize);
        feeForm.voucherNumText.setTextSize(15 * savedSize);
        feeForm.voucherMoneyText.setTextSize(15 * savedSize);
        feeForm.followUpTeacherText.setTextSize(15 * savedSize);
        feeForm.showMedicineNameText.setTextSize(15 * savedSize);
        feeForm.physiotherHintText.setTextSize(15 * savedSize);
        feeForm.diagnosisServiceText.setTextSize(15 * savedSize);
        feeForm.followHintText.setTextSize(15 * savedSize);
        feeForm.followTeacherHintText.setTextSize(15 * savedSize);
        feeForm.teacherNameText.setTextSize(15 * savedSize);
        feeForm.patientText.setTextSize(15 * savedSize);
        feeForm.patientText1.setTextSize(15 * savedSize);
        feeForm.hintEarningsText.setTextSize(15 * savedSize);
        feeForm.hintTitleText.setTextSize(15 * savedSize);
        feeForm.yesNameText.setTextSize(15 * savedSize);
        feeForm.noNameText.setTextSize(15 * savedSize);
        inquiryView.priceTitle.setTextSize(15 * savedSize);
        inquiryView.prescriptionMoneyDiscount.setTextSize(15 * savedSize);
        inquiryView.prescriptionMoney.setTextSize(15 * savedSize);
        inquiryView.medicineHint.setTextSize(15 * savedSize);
        inquiryView.prescriptionDiagnoseMoney.setTextSize(15 * savedSize);
        inquiryView.diagnosisType.setTextSize(15 * savedSize);
        inquiryView.decoctionMoney.setTextSize(15 * savedSize);
        inquiryView.decoctionTitle.setTextSize(15 * savedSize);
        inquiryView.voucherTitleText.setTextSize(15 * savedSize);
        inquiryView.voucherText.setTextSize(15 * savedSize);
        inquiryView.voucherMoneyShow.setTextSize(15 * savedSize);
        inquiryView.totalTitle.setTextSize(15 * savedSize);
        inquiryView.voucherContent.setTextSize(15 * savedSize);
        inquiryView.total.setTextSize(15 * savedSize);
        inquiryView.commitCirculate.setTextSize(15 * savedSize);
        inquiryView.commitPrescription.setTextSize(15 * savedSize);

        // The left margin set below is in pixels and moves the percent input horizontally over the
        // sentence.
        RelativeLayout.LayoutParams hintLp = (RelativeLayout.LayoutParams) feeForm.percentInput.getLayoutParams();
        // These are exact float comparisons, so only the factors 1, 1.15 and 1.3 or anything from
        // 1.45 up change the layout. A value such as 1.4 leaves the text and margin as they are.
        // Within each step, the run of spaces before the percent sign depends on whether the
        // screen is wider than 1080.
        if (savedSize == 1) {
            if (ScreenUtils.getScreenWidth() <= 1080) {
                feeForm.hintEarningsText.setText("从本次诊疗服务费的           %作为老师指导酬金");
            } else {
                feeForm.hintEarningsText.setText("从本次诊疗服务费的                 %作为老师指导酬金");

            }
            hintLp.leftMargin = 440;
            feeForm.percentInput.setLayoutParams(hintLp);

        } else if (savedSize == 1.15f) {
            if (ScreenUtils.getScreenWidth() <= 1080) {
                feeForm.hintEarningsText.setText("从本次诊疗服务费的           %作为老师指导酬金");
            } else {
                feeForm.hintEarningsText.setText("从本次诊疗服务费的              %作为老师指导酬金");
            }
            hintLp.leftMargin = 530;
            feeForm.percentInput.setLayoutParams(hintLp);

        } else if (savedSize == 1.3f) {
            if (ScreenUtils.getScreenWidth() <= 1080) {
                feeForm.hintEarningsText.setText("从本次诊疗服务费的           %作为老师指导酬金");
            } else {
                feeForm.hintEarningsText.setText("从本次诊疗服务费的            %作为老师指导酬金");

            }
            hintLp.leftMargin = 530;
            feeForm.percentInput.setLayoutParams(hintLp);

        } else if (savedSize >= 1.45f) {
            if (ScreenUtils.getScreenWidth() <= 1080) {
                feeForm.hintEarningsText.setText("从本次诊疗服务费的           %作为老师指导酬金");
            } else {
                feeForm.hintEarningsText.setText("从本次诊疗服务费的          %作为老师指导酬金");
            }
            hintLp.leftMargin = 650;
            feeForm.percentInput.setLayoutParams(hintLp);
        }
    }

    /**
     * Copies a loaded record into the form: fee state, identity, age, clinical text, pictures and
     * items. It also starts a patient lookup when the stored phone passes the same length rules
     * used at submit.
     */
    private void fillOrderData() {
        // Records flagged as old keep their phone read-only.
        if (order.isOld()) {
            patientForm.phoneInput.setEnabled(false);
        }

        // An inquiry record has already collected its fee. The fee is shown struck through, locked
        // and labelled as paid, and updateTotalPrice leaves it out. Any other channel clears the
        // inquiry number and shows a payable supplementary fee.
        if ("inquiry".equals(order.getChannelType())) {
            inquiryPaid = true;
            feeForm.diagnosisMoneyEdit.setText(MedicineUtils.formatFloatCents(order.getInquiryPrice()));
            feeForm.diagnosisMoneyEdit.setFocusable(false);
            feeForm.diagnosisMoneyEdit.setFocusableInTouchMode(false);
            order.setInquiryNo(order.getInquiryNo());
            order.setInquiryPrice(order.getInquiryPrice());
            order.setChannelType("inquiry");
            feeForm.diagnosisMoneyTitleText.setText("已交诊金");
            inquiryView.prescriptionDiagnoseMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            inquiryView.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.black9));
            inquiryView.diagnosisType.setText("已交诊金");
        } else {
            inquiryPaid = false;
            order.setInquiryNo("");
            inquiryView.prescriptionDiagnoseMoney.getPaint().setFlags(0);
            inquiryView.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));
            feeForm.diagnosisMoneyTitleText.setText("补充诊金");
            inquiryView.diagnosisType.setText("补充诊金");
        }

        memberNo = order.getMemberNo();

        // Outside WeChat mode, a phone is accepted when it has 11 characters starting with 1, or 8
        // characters not starting with 1. Only an accepted phone is stored in mobileNo and
        // triggers queryPatient. A 10-character number is ignored.
        if (!"wechat".equals(sourceType)) {
            if (!TextUtils.isEmpty(order.getMemberNo())) {
                patientForm.userLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(order.getMobileNo())) {
                if (order.getMobileNo().length() == 11) {
                    if (order.getMobileNo().startsWith("1")) {
                        mobileNo = order.getMobileNo();
                        patientForm.phoneInput.setText(order.getMobileNo());
                        queryPatient(order.getMobileNo());
                    }
                } else if (order.getMobileNo().length() == 8 && !order.getMobileNo().startsWith("1")) {
                    mobileNo = order.getMobileNo();
                    patientForm.phoneInput.setText(order.getMobileNo());
                    queryPatient(order.getMobileNo());
                }
            }
        }

        if (!TextUtils.isEmpty(order.getMemberName())) {
            patientForm.nameInput.setText(order.getMemberName());
        } else {
            patientForm.nameInput.setText("");
        }

        if (!TextUtils.isEmpty(order.getHeight())) {
            patientForm.heightInput.setText(order.getHeight());
        } else {
            patientForm.heightInput.setText("");
        }

        if (!TextUtils.isEmpty(order.getWeight())) {
            patientForm.weightInput.setText(order.getWeight());
        } else {
            patientForm.weightInput.setText("");
        }

        // Age is stored in months. A value of 0 leaves the field blank, 1 to 24 is shown in
        // months, and above that it is shown in years rounded up. Example: 30 months gives 30/12=2
        // with remainder 6, so 3 years; 36 gives exactly 3.
        if (order.getAgeMonth() == 0) {
            ageInMonths = false;
            patientForm.ageType.setText("岁");
            patientForm.ageInput.setText("");
        } else if (order.getAgeMonth() <= 24) {
            ageInMonths = true;
            patientForm.ageType.setText("月");
            patientForm.ageInput.setText(order.getAgeMonth() + "");
        } else {
            ageInMonths = false;
            patientForm.ageType.setText("岁");
            if (order.getAgeMonth() % 12 == 0) {
                patientForm.ageInput.setText((order.getAgeMonth() / 12) + "");
            } else {
                patientForm.ageInput.setText((order.getAgeMonth() / 12 + 1) + "");
            }
        }

        if (order.getMemberSex() != null) {
            patientForm.sexInput.setText(order.getMemberSex().getChName());
        } else {
            patientForm.sexInput.setText("");
        }

        if (!TextUtils.isEmpty(order.getAllergic())) {
            patientForm.allergyInput.setText(order.getAllergic());
        } else {
            patientForm.allergyInput.setText("");
        }

        // The order's own sickState becomes the working instance, so later edits land on the
        // object already attached to the order.
        if (order.getSickState() != null) {
            sickState = order.getSickState();
            if (!TextUtils.isEmpty(order.getSickState().getPastSick())) {
                patientForm.pastSickInput.setText(order.getSickState().getPastSick());
            } else {
                patientForm.pastSickInput.setText("");
            }

            if (!TextUtils.isEmpty(order.getSickState().getBewrite())) {
                diagnosisForm.zhusuInput.setText(order.getSickState().getBewrite());
            } else {
                diagnosisForm.zhusuInput.setText("");
            }

            // Setting the flag before setText stops the diagnosis watcher from opening suggestions
            // for the prefilled text.
            if (!TextUtils.isEmpty(order.getSickState().getDiagnosis())) {
                diagnosisPicked = true;
                diagnosisForm.diagnosisInput.setText(order.getSickState().getDiagnosis());
            } else {
                diagnosisForm.diagnosisInput.setText("");
            }

            if (!TextUtils.isEmpty(order.getSickState().getExamination())) {
                diagnosisForm.examinationInput.setText(order.getSickState().getExamination());
            } else {
                diagnosisForm.examinationInput.setText("");
            }

            // Rebuilds the picture tiles from a comma list. Example: "a,b" gives [a, b], a count
            // of (2/8), then the add and sample tiles. With eight entries the add tile is left
            // out, because no slot remains.
            if (!TextUtils.isEmpty(order.getSickState().getDiagnosisImg())) {
                try {
                    if (imagePaths != null && imagePaths.size() > 0) {
                        imagePaths.clear();
                    }
                    imagePaths.addAll(Arrays.asList(order.getSickState().getDiagnosisImg().split(",")));

                    diagnosisForm.pictureCount.setText("(" + imagePaths.size() + "/8)");
                    if (imagePaths.size() != 8) {
                        imagePaths.add("添加");
                    }
                    imagePaths.add("示例");
                } catch (Exception e) {
                    imagePaths.add(order.getSickState().getDiagnosisImg());
                }
                imageAdapter.notifyDataSetChanged();
            }
        }

        // Runs only when the fee edit already has text, for example the doctor default from
        // initData. It then shows the record's fee, capped in the summary the same way as in
        // initData.
        if (!TextUtils.isEmpty(feeForm.diagnosisMoneyEdit.getText().toString().trim())) {
            feeForm.diagnosisMoneyEdit.setText(MedicineUtils.formatFloatCents(order.getInquiryPrice()));
            if (order.getInquiryPrice() / 100 > 2000) {
                inquiryView.prescriptionDiagnoseMoney.setText("¥".concat(MedicineUtils.formatCentsToYuan(200000)));
            } else {
                inquiryView.prescriptionDiagnoseMoney.setText("¥" + MedicineUtils.formatFloatCents(order.getInquiryPrice()));
            }
        }

        // The list object is cleared and refilled rather than replaced, because
        // prescriptionAdapter holds this same instance.
        prescriptions.clear();
        if (order.getPrescriptions() == null || order.getPrescriptions().size() == 0) {
            prescriptions.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
        } else {
            prescriptions.addAll(order.getPrescriptions());
        }
        prescriptionAdapter.notifyDataSetChanged();
    }

    /**
     * Applies a patient picked from another screen. It sets the fee state from the channel,
     * records the member number on the order, fills name, phone, sex and age, and starts a lookup
     * when a phone exists.
     */
    private void fillPatientInfo(PatientInfEntity patient) {
        if ("inquiry".equals(patient.getChannelType())) {
            inquiryPaid = true;
            feeForm.diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(patient.getInquiryPrice()));
            feeForm.diagnosisMoneyEdit.setFocusable(false);
            feeForm.diagnosisMoneyEdit.setFocusableInTouchMode(false);
            order.setInquiryNo(patient.getInquiryNo());
            order.setInquiryPrice(patient.getInquiryPrice());
            order.setChannelType("inquiry");
            feeForm.diagnosisMoneyTitleText.setText("已交诊金");
            inquiryView.prescriptionDiagnoseMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            inquiryView.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.black9));
            inquiryView.diagnosisType.setText("已交诊金");
        } else {
            inquiryPaid = false;
            order.setInquiryNo("");
            inquiryView.prescriptionDiagnoseMoney.getPaint().setFlags(0);
            inquiryView.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));
            feeForm.diagnosisMoneyTitleText.setText("补充诊金");
            inquiryView.diagnosisType.setText("补充诊金");
        }

        memberNo = patient.getMemberNo();
        order.setMemberNo(memberNo);

        if (!TextUtils.isEmpty(patient.getPhone())) {
            patientForm.phoneInput.setText(patient.getPhone());
        }

        // When the patient has a union id, the name is used only if isSet is "y"; otherwise the
        // name field is blanked. Without a union id, the name is always used.
        if (!TextUtils.isEmpty(patient.getUnionId())) {
            if (!TextUtils.isEmpty(patient.getIsSet()) && "y".equals(patient.getIsSet())) {
                patientForm.nameInput.setText(patient.getName());
            } else {
                patientForm.nameInput.setText("");
            }
        } else {
            patientForm.nameInput.setText(patient.getName());
        }

        // With no phone, the order is flagged to fetch user info. A patient with a union id and no
        // phone also loses the phone row.
        if (TextUtils.isEmpty(patient.getPhone())) {
            patientForm.phoneInput.setText("");
            order.setGetUserInfo(true);
            if (!TextUtils.isEmpty(patient.getUnionId())) {
                patientForm.phoneLayout.setVisibility(View.GONE);
            }
        } else {
            patientForm.phoneLayout.setVisibility(View.VISIBLE);
            queryPatient(patient.getPhone());
        }

        if (patient.getSex() != null) {
            patientForm.sexInput.setText(patient.getSex().getChName());
        }

        if (patient.getAgeMonth() == 0) {
            ageInMonths = false;
            patientForm.ageType.setText("岁");
            patientForm.ageInput.setText("");
        } else if (patient.getAgeMonth() <= 24) {
            ageInMonths = true;
            patientForm.ageType.setText("月");
            patientForm.ageInput.setText(patient.getAgeMonth() + "");
        } else {
            ageInMonths = false;
            patientForm.ageType.setText("岁");
            if (patient.getAgeMonth() % 12 == 0) {
                patientForm.ageInput.setText((patient.getAgeMonth() / 12) + "");
            } else {
                patientForm.ageInput.setText((patient.getAgeMonth() / 12 + 1) + "");
            }
        }

        // The user-selection row appears only when a member number is known.
        if (!TextUtils.isEmpty(memberNo)) {
            patientForm.userLayout.setVisibility(View.VISIBLE);
        } else {
            patientForm.userLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Offers the two sex labels. The chosen position maps directly to the label written into the
     * sex field.
     */
    private void showSexDialog() {
        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        patientForm.sexInput.setText("男");
                        break;
                    case 1:
                        patientForm.sexInput.setText("女");
                        break;
                }
            }
        }, sexList);
    }

    /**
     * Builds the picture source menu. The import-from-consultation option is added third, only
     * when the phone field has at least 8 characters, so index 2 can only be clicked when it
     * exists.
     */
    private void showChoosePicDialog() {
        List<String> optionList = new ArrayList<>();
        optionList.add("拍照");
        optionList.add("相册");
        if (!TextUtils.isEmpty(patientForm.phoneInput.getText().toString()) && patientForm.phoneInput.getText().toString().length() >= 8) {
            optionList.add("从咨询导入");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        uploadIndex = 0;
                        getCameraPermissions(permissionHelper);
                        break;
                    case 1:
                        // A gallery pick starts from an empty selection, and uploads restart at
                        // slot 0.
                        if (selectedMedia.size() > 0) {
                            selectedMedia.clear();
                        }
                        uploadIndex = 0;
                        imagePaths.size();
                        getWritePermissions(permissionHelper);
                        break;
                    case 2:
                        showPicturephotoDialog();
                        break;
                }
            }
        }, optionList);
    }

    /**
     * Shows the dialog only while the activity is not finishing; the dialog is returned either
     * way.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Camera capture in single-select mode. The result comes back to onActivityResult under
     * request code 188, the same code as the gallery.
     */
    @Override
    protected void showChooseCameraDialog() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.createEngine())
                .selectionMode(PictureConfig.SINGLE)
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
                .forResult(188);
    }

    /**
     * Multi-select gallery picker with the previous selectedMedia passed in as preselected.
     * Results also return under code 188.
     */
    @Override
    protected void showChoosephotoDialog() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.createEngine())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(false)
                .enableCrop(false)
                .compress(false)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .selectionMedia(selectedMedia)
                .isDragFrame(false)
                .cropWH(1000, 800)
                .scaleEnabled(false)
                .forResult(188);
    }

    /**
     * Opens the consultation-photo importer only for a known member. It passes how many slots
     * remain, counting both placeholders. Example: three pictures give a list of size 5, so 8 - (5
     * - 2) = 5 more may be chosen.
     */
    @Override
    protected void showPicturephotoDialog() {
        if (!TextUtils.isEmpty(memberNo)) {
            Intent photoIntent = new Intent();
            photoIntent.putExtra("memberNo", memberNo);
            photoIntent.putExtra("size", 8 - (imagePaths.size() - 2));
            photoIntent.setClass(this, OpenPhotoActivity.class);
            startActivityForResult(photoIntent, 20020);
        }
    }

    /**
     * Sends the given link as a webpage card to a WeChat chat session, titled with the doctor's
     * name and, when typed, the patient's name. Without WeChat installed it shows a notice and
     * goes straight to the order list.
     */
    private void shareToWeChat(String url) {
        if (WeChatUtils.isWeChatInstalled(mContext)) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
            if (!TextUtils.isEmpty(patientForm.nameInput.getText().toString().trim())) {
                msg.description = MainActivity.doctorInfo.getName() + "医师给" + patientForm.nameInput.getText().toString().trim() + "开了处方，点击前往查看";
            } else {
                msg.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
            }
            msg.thumbData = com.misarel.android.wxapi.BitmapUtils.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share), true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;
            wxApi.sendReq(req);
        } else {
            ToastUtils2.show("处方已提交，未安装微信请到应用市场下载发送");
            goToOrderList();
        }
    }

    /**
     * Builds a per-request transaction tag: the type followed by the current time in milliseconds,
     * or the time alone when the type is null.
     */
    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * After a new record was created, returning to this screen leads to the order list instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (orderSubmitted) {
            goToOrderList();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (orderSubmitted) {
            goToOrderList();
        }
    }

    /**
     * Registers this activity as the listener for all five form helpers and the toolbar action. It
     * also wires the picture tiles, the diagnosis and fee watchers, the scroll tracker and the
     * item row callbacks.
     */
    private void initListeners() {
        patientForm.setListener(this);
        diagnosisForm.setListener(this);
        paymentForm.setListener(this);
        feeForm.setListener(this);
        inquiryView.setListener(this);
        toolbarRight.setOnClickListener(this);
        imageAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int index) {
                // Tile clicks branch on the stored value. The add tile opens the source menu,
                // unless AuthUtils.isAuthValid returns true, which stops here. The sample tile
                // opens the example screen, and any other tile opens the browser.
                if ("添加".equals(imagePaths.get(index))) {
                    KeyboardUtils.hideCurrentKeyboard(PhysiotherapyActivity.this);
                    if (AuthUtils.isAuthValid(MainActivity.doctorInfo, PhysiotherapyActivity.this)) return;
                    // Size 10 means eight pictures plus both placeholders, so no more may be
                    // added.
                    if (imagePaths.size() == 10) {
                        ToastUtils2.show("最多支持八张图片");
                    } else {
                        showChoosePicDialog();
                    }

                } else if ("示例".equals(imagePaths.get(index))) {
                    intent.setClass(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                } else {
                    // The browser gets the paths without placeholders. Pictures always come before
                    // the placeholders, so the clicked index is also the picture's position in
                    // that list.
                    ArrayList<String> imageURLS = new ArrayList<>();
                    imageURLS.addAll(imagePaths);
                    imageURLS.remove("添加");
                    imageURLS.remove("示例");
                    intent.setClass(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", imageURLS);
                    intent.putExtra("position", index);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int index) {
                imagePaths.remove(index);
                boolean flag = false;
                for (String path : imagePaths) {
                    if (path.equals("添加")) {
                        flag = true;
                    }
                }
                if (!flag) {
                    diagnosisForm.pictureCount.setText("(" + (imagePaths.size() - 1) + "/8)");
                    imagePaths.add(imagePaths.size() - 1, "添加");
                } else {
                    diagnosisForm.pictureCount.setText("(" + (imagePaths.size() - 2) + "/8)");
                }
                imageAdapter.notifyDataSetChanged();
            }
        });
        // Every non-empty change queues message 17 with the live Editable; an empty field only
        // closes the popup.
        diagnosisForm.diagnosisInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    Message message = new Message();
                    message.what = 17;
                    message.obj = editable;
                    handler.sendMessage(message);
                } else {
                    if (suggestionPopup != null) {
                        suggestionPopup.dismiss();
                    }
                }
            }
        });

        feeForm.diagnosisMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                //数字大于2000提示信息
                if (MedicineUtils.parseFloatOrDefault(temp, 0) > 2000) {
                    feeForm.diagnosisMoneyEdit.setText("2000.00");
                    ToastUtils2.show("诊金不得超过2000");
                    feeForm.diagnosisMoneyEdit.setSelection(feeForm.diagnosisMoneyEdit.getText().toString().length());
                    return;
                }
                //删除“.”后面超过2位后的数据
                if (temp.startsWith(".")) {
                    feeForm.diagnosisMoneyEdit.setText("0.");
                    feeForm.diagnosisMoneyEdit.setSelection(2);
                } else if (temp.startsWith("0.00")) {
                    feeForm.diagnosisMoneyEdit.setText("0.0");
                    feeForm.diagnosisMoneyEdit.setSelection(3);
                } else if (temp.contains(".") && (temp.length() - temp.indexOf(".")) - 1 > 2) {
                    temp = temp.substring(0, temp.indexOf(".") + 3);
                    feeForm.diagnosisMoneyEdit.setText(temp);
                    feeForm.diagnosisMoneyEdit.setSelection(temp.length());
                } else if (!TextUtils.isEmpty(temp)) {
                    // Valid input mirrors the fee into the summary; an empty field shows 0.00. The
                    // total is recomputed on every pass.
                    inquiryView.prescriptionDiagnoseMoney.setText("¥".concat(MedicineUtils.formatTwoDecimals(Float.parseFloat(temp))));
                } else {
                    inquiryView.prescriptionDiagnoseMoney.setText("¥".concat("0.00"));
                }
                updateTotalPrice();
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                // The second argument is the new vertical offset. Scrolling also closes
                // suggestions and clears diagnosisPicked, so the next keystroke can show them
                // again.
                scrollY = i1;
                dismissSuggestionPopup();
            }
        });
        prescriptionAdapter.setListener(new PrescriptionAdapter2.PrescriptionActionListener() {
            @Override
            public void onTreatmentChanged(int position, String text) {
                // Stores the treatment text on that row. The refresh is posted because
                // RecyclerView rejects adapter notifications while it is computing a layout or
                // scrolling.
                prescriptions.get(position).setTreatment(text);
                paymentForm.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void onEditMedicine(int position) {
                Intent editIntent = new Intent();
                editIntent.setClass(PhysiotherapyActivity.this, EditProjectActivity.class);
                editIntent.putExtra("allMedicineList", (Serializable) allMedicines);
                editIntent.putExtra("classical", "b");
                List<GetAllMedicineResponse.DataBean> medicineList = new ArrayList<>();
                if (prescriptions.get(0).getList() != null && prescriptions.get(0).getList().size() > 0) {
                    for (int w = 0; w < prescriptions.get(0).getList().size(); w++) {
                        GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                        dataBean.setId(prescriptions.get(0).getList().get(w).getId());
                        dataBean.setName(prescriptions.get(0).getList().get(w).getMedicineName());
                        dataBean.setPrice(prescriptions.get(0).getList().get(w).getPrice());
                        dataBean.setUnit(prescriptions.get(0).getList().get(w).getUnit());
                        dataBean.setReverseIds(prescriptions.get(0).getList().get(w).getReverseIds());
                        dataBean.setHandle(prescriptions.get(0).getList().get(w).getHandle());
                        dataBean.setOverTip(prescriptions.get(0).getList().get(w).getOverTip());
                        dataBean.setKind(prescriptions.get(0).getList().get(w).getKind());
                        dataBean.setRatio(prescriptions.get(0).getList().get(w).getRatio());
                        dataBean.setMedicinalNum(prescriptions.get(0).getList().get(w).getMedicineNum());
                        dataBean.setSpecification(prescriptions.get(0).getList().get(w).getSpecification());
                        medicineList.add(dataBean);
                    }
                }
                editIntent.putExtra("medicineList", (Serializable) medicineList);
                startActivityForResult(editIntent, 11);
            }

            @Override
            public void onTemplateClick(int position) {
                DialogUtils.showAlertDialog(mContext, "要删除全部理疗项目吗？", "删除", "不删除", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog alertDialog) {
                        prescriptions.clear();
                        prescriptions.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
                        updateTotalPrice();
                        paymentForm.recyclerPrescription.post(new Runnable() {
                            @Override
                            public void run() {
                                prescriptionAdapter.notifyItemChanged(position);
                            }
                        });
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
        });
    }

    /**
     * Also clears diagnosisPicked, which is what lets message 17 show the popup again after a
     * pick.
     */
    public void dismissSuggestionPopup() {
        if (suggestionPopup != null) {
            diagnosisPicked = false;
            suggestionPopup.dismiss();
        }
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse uploadFileResponse) {
        if (!TextUtils.isEmpty(uploadFileResponse.getData())) {
            imagePaths.add(uploadIndex, uploadFileResponse.getData());
            diagnosisForm.pictureCount.setVisibility(View.VISIBLE);

            // At size 10 the list already holds eight pictures plus both placeholders, so the add
            // tile is removed and the count drops by one placeholder.
            if (imagePaths.size() == 10) {
                imagePaths.remove("添加");
                diagnosisForm.pictureCount.setText("(" + (imagePaths.size() - 1) + "/8)");
            } else {
                diagnosisForm.pictureCount.setText("(" + (imagePaths.size() - 2) + "/8)");
            }
            uploadIndex++;

            // The chain stops when every selected item is done or the list is full. Example: three
            // selected items use indices 0, 1 and 2; after the third success uploadIndex is 3,
            // which is greater than 2, so it stops.
            if (uploadIndex > selectedMedia.size() - 1 || !imagePaths.contains("添加")) {
                imageAdapter.notifyDataSetChanged();
                return;
            }

            try {
                // On Android 10 and later, the picker path is resolved to a file path through the
                // MediaStore DATA column, falling back to the raw path. The file is compressed
                // before upload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri uri = Uri.parse(selectedMedia.get(uploadIndex).getPath());
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
                    String imgPath = selectedMedia.get(uploadIndex).getPath();
                    if (actualImageCursor != null && actualImageCursor.moveToFirst()) {
                        imgPath = actualImageCursor.getString(actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                    uploadFile("https://api.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(imgPath)));
                } else {
                    uploadFile("https://api.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(uploadIndex).getPath())));

                }
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils2.showToast("图片处理失败，请重新选择");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                if (resultCode == RESULT_OK) {
                    // Replaces the selection with the picker result and uploads item 0.
                    // onUploadPicSuccess continues the chain from there.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia.size() > 0) {
                        uploadIndex = 0;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri uri = Uri.parse(selectedMedia.get(0).getPath());
                                String[] proj = {MediaStore.Images.Media.DATA};
                                Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
                                int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                actualImageCursor.moveToFirst();
                                String imgPath = actualImageCursor.getString(actual_image_column_index);
                                uploadFile("https://api.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(imgPath)));
                            } else {
                                uploadFile("https://api.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(0).getPath())));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 15:
                // The account screen reports a choice with result code 4. The chosen account's
                // name, sex, age in months and body details overwrite the form and the order.
                if (resultCode == 4 && data != null) {
                    if (data.getSerializableExtra("account") != null) {
                        AccountSelectRespone.DataBean selectAccount = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                        String name = selectAccount.getName();
                        ageValue = selectAccount.getAgeMonth();
                        Sex sex = selectAccount.getSex();
                        if (selectAccount.getSex() == null) {
                            patientForm.sexInput.setText("未知");
                        } else {
                            patientForm.sexInput.setText(sex.getChName());
                        }
                        patientForm.nameInput.setText(name);
                        if (ageValue == 0) {
                            ageInMonths = false;
                            patientForm.ageType.setText("岁");
                            patientForm.ageInput.setText("");
                        } else if (ageValue <= 24) {
                            ageInMonths = true;
                            patientForm.ageType.setText("月");
                            patientForm.ageInput.setText(ageValue + "");
                        } else {
                            ageInMonths = false;
                            patientForm.ageType.setText("岁");
                            if (ageValue % 12 == 0) {
                                patientForm.ageInput.setText((ageValue / 12) + "");
                            } else {
                                patientForm.ageInput.setText((ageValue / 12 + 1) + "");
                            }
                        }
                        sex = selectAccount.getSex();
                        if (!TextUtils.isEmpty(selectAccount.getHeight())) {
                            patientForm.heightInput.setText(selectAccount.getHeight());
                        } else {
                            patientForm.heightInput.setText("");
                        }
                        if (!TextUtils.isEmpty(selectAccount.getWeight())) {
                            patientForm.weightInput.setText(selectAccount.getWeight());
                        } else {
                            patientForm.weightInput.setText("");
                        }
                        if (!TextUtils.isEmpty(selectAccount.getAllergic())) {
                            patientForm.allergyInput.setText(selectAccount.getAllergic());
                        } else {
                            patientForm.allergyInput.setText("");
                        }
                        if (!TextUtils.isEmpty(selectAccount.getPastSick())) {
                            patientForm.pastSickInput.setText(selectAccount.getPastSick());
                        } else {
                            patientForm.pastSickInput.setText("");
                        }
                        order.setMemberName(name);
                        order.setAgeMonth(ageValue);
                        order.setMemberSex(sex);
                    }
                }
                break;
            //添加处方结果
            case 11:
                if (resultCode == RESULT_OK) {
                    // The editor's item list replaces the first prescription's items. The total is
                    // recomputed even when the editor was cancelled.
                    prescriptions.get(0).setList((List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>) data.getSerializableExtra("listBeans"));
                    prescriptionAdapter.notifyDataSetChanged();
                }
                updateTotalPrice();
                break;
            case 101010:
                // A non-empty idea is stored and its row shown; an empty one clears the stored
                // idea and hides the row.
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getStringExtra("idea"))) {
                        sickState.setThinkWay(data.getStringExtra("idea"));
                        diagnosisForm.thinkWayLayout.setVisibility(View.VISIBLE);
                    } else {
                        sickState.setThinkWay("");
                        diagnosisForm.thinkWayLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 20020:
                if (resultCode == RESULT_OK) {
                    // Imported paths are inserted at the front in order. The size-10 rule then
                    // drops the add tile once eight pictures are present.
                    List<String> imgList = (List<String>) data.getSerializableExtra("imglist");
                    if (imgList != null) {
                        for (int i = 0; i < imgList.size(); i++) {
                            imagePaths.add(i, imgList.get(i));
                        }
                        diagnosisForm.pictureCount.setVisibility(View.VISIBLE);
                        if (imagePaths.size() == 10) {
                            imagePaths.remove("添加");
                            diagnosisForm.pictureCount.setText("(" + (imagePaths.size() - 1) + "/8)");
                        } else {
                            diagnosisForm.pictureCount.setText("(" + (imagePaths.size() - 2) + "/8)");
                        }
                        imageAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 9665:
                // A patient returned from the picker is applied through fillPatientInfo.
                if (data != null) {
                    patientEntity = (PatientInfEntity) data.getSerializableExtra("userInf");
                    fillPatientInfo(patientEntity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectUserViewClick(View view) {
        DoctorStatus statusX = MainActivity.doctorInfo.getStatusX();
        if (statusX != null) {
            if ("未认证".equals(statusX.getChName())) {
                if (AuthUtils.isAuthValid(MainActivity.doctorInfo, this)) return;
            } else {
                intent.setClass(mContext, AccountSelectActivity.class);
                intent.putExtra("memberNo", memberNo);
                startActivityForResult(intent, 15);
            }
        }
    }

    @Override
    public void onAccountViewClick(View view) {
        intent.setClass(this, UserActivity.class);
        intent.putExtra("userType", "第三方饮片");
        startActivityForResult(intent, 9665);
    }

    @Override
    public void onAddDiagnosis(View view) {

    }

    @Override
    public void onDelAddDiagnosis(View view) {

    }

    @Override
    public void onShowUnfold(View view) {

    }

    @Override
    public void onShowPartyInquiry(View view) {

    }

    @Override
    public void onShowPastSick(View view) {

    }

    @Override
    public void onShowPharmacy(View view) {

    }

    @Override
    public void onDiagnosisSketchMap(View view) {

    }

    @Override
    public void onAddTongue(View view) {

    }

    @Override
    public void onDelAddTongue(View view) {

    }

    @Override
    public void onTongueSketchMap(View view) {

    }

    @Override
    public void OndoviceContent(View view) {

    }

    @Override
    public void onPartitionChecked(AppCompatCheckBox appCompatCheckBox) {

    }

    @Override
    public void onPartitionTextClick(TextView textView) {

    }

    @Override
    public void onFollowUpListTextChanged(EditText editText) {

    }

    @Override
    public void OnStudentPlayDoviceContent(View view) {

    }

    @Override
    public void onRootIdeaClick(TextView textView) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(sickState.getThinkWay())) {
            intent.putExtra("rootidea", sickState.getThinkWay());
        } else {
            intent.putExtra("rootidea", "");
        }
        intent.setClass(this, RootIdeaActivity.class);
        startActivityForResult(intent, 101010);
    }

    @Override
    public void onaddPrescription(View view) {

    }

    @Override
    public void OnPlayDoviceContent(View view) {

    }

    @Override
    public void onVoucherClick() {

    }

    @Override
    public void OnProcessingFeeDescription(View view) {

    }

    @Override
    public void onDiagnosisServiceClick() {

    }

    @Override
    public void setOnFollowupForm(View view) {

    }

    @Override
    public void onYaoChecked(AppCompatCheckBox appCompatCheckBox, boolean isCheck) {

    }

    @Override
    public void onFollowUpListChecked(AppCompatCheckBox appCompatCheckBox, EditText editText) {

    }

    @Override
    public void OnMoneyDetail(View view) {

    }

    @Override
    public void OnCommitCirculate(View view) {

    }

    @Override
    public void OnCommitPrescription(View view) {
        submitPrescription();
    }

    @Override
    public void getTeacherIncomeDescription(View view) {

    }

    @Override
    public void onFollowUpTeacherTextClick(TextView textView) {

    }

    @Override
    public void onFollowUpTeacherChecked(AppCompatCheckBox appCompatCheckBox) {

    }

    @Override
    public void onNotShowMedicineClick(TextView textView) {

    }

    @Override
    public void setOnShowServiceExpense(View view) {

    }

    /**
     * Validates the form in screen order, writing each accepted value into order or sickState. It
     * stops at the first failure with a message and a scroll to the relevant area. Only a fully
     * valid form reaches the confirm dialog.
     */
    private void submitPrescription() {
        order.setMemberNo(memberNo);
        String nameString = patientForm.nameInput.getText().toString().trim();
        String sexString = patientForm.sexInput.getText().toString().trim();
        String ageString = patientForm.ageInput.getText().toString().trim();
        String phoneString = patientForm.phoneInput.getText().toString().trim();
        String heightString = patientForm.heightInput.getText().toString().trim();
        String weightString = patientForm.weightInput.getText().toString().trim();
        paymentForm.recyclerPrescription.clearFocus();
        // Outside WeChat mode the identity fields are mandatory.
        if (!"wechat".equals(sourceType)) {
            try {
                // With no member number, the phone decides: one starting with 1 must have 11
                // characters, and any other must have 8. An empty phone has length 0, so it fails.
                // With a member number the phone is not checked.
                if (TextUtils.isEmpty(memberNo)) {
                    if (phoneString.startsWith("1")) {
                        if (phoneString.length() != 11) {
                            ToastUtils2.show("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        } else {
                            order.setMobileNo(phoneString);
                        }
                    } else if (!phoneString.startsWith("1")) {
                        if (phoneString.length() != 8) {
                            ToastUtils2.show("请输入正确的手机号码");
                            scrollView.scrollTo(0, 0);
                            return;
                        } else {
                            order.setMobileNo(phoneString);
                        }
                    }
                } else {
                    order.setMemberNo(memberNo);
                }
                if (nameString.isEmpty()) {
                    ToastUtils2.show("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                order.setMemberName(nameString);

                if (sexString.isEmpty()) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if ("未知".equals(sexString)) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (sexString.equals(Sex.FEMALE.getChName())) {
                    order.setMemberSex(Sex.FEMALE);
                } else {
                    order.setMemberSex(Sex.MALE);
                }
                if (ageString.isEmpty()) {
                    ToastUtils2.show("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("0".equals(ageString) || "00".equals(ageString)) {
                    ToastUtils2.show("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                }

                // Years are stored as months. Example: "3" in years gives 36; "18" in months stays
                // 18.
                if (ageInMonths) {
                    order.setAgeMonth(Integer.parseInt(ageString));
                } else {
                    order.setAgeMonth(Integer.parseInt(ageString) * 12);
                }
                // Height must parse as a whole number from 25 to 250; a value such as "170.5"
                // makes Integer.parseInt throw.
                if (heightString.isEmpty()) {
                    order.setHeight("");
                } else {
                    if (Integer.parseInt(heightString) < 25) {
                        ToastUtils2.show("身高不能低于25cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    } else if (Integer.parseInt(heightString) > 250) {
                        ToastUtils2.show("身高不能超过250cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    order.setHeight(heightString);
                }
                if (weightString.isEmpty()) {
                    order.setWeight("");
                } else {
                    if (Float.parseFloat(weightString) < 2) {
                        ToastUtils2.show("体重不能低于2kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    } else if (Float.parseFloat(weightString) > 300) {
                        ToastUtils2.show("体重不能超过300kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    order.setWeight(weightString);
                }
            } catch (Exception e) {
                if (phoneString.isEmpty()) {
                    ToastUtils2.show("请输入看诊人手机");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if (phoneString.startsWith("1") && phoneString.length() != 11) {
                    ToastUtils2.show("请输入正确的手机号码");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (!phoneString.startsWith("1")) {
                    if (phoneString.length() != 8) {
                        ToastUtils2.show("请输入正确的手机号码");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                }
                if (nameString.isEmpty()) {
                    ToastUtils2.show("请输入看诊人姓名");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                order.setMemberName(nameString);

                if (sexString.isEmpty()) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                }
                if ("未知".equals(sexString)) {
                    ToastUtils2.show("请输入看诊人性别");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (sexString.equals(Sex.FEMALE.getChName())) {
                    order.setMemberSex(Sex.FEMALE);
                } else {
                    order.setMemberSex(Sex.MALE);
                }
                if (ageString.isEmpty()) {
                    ToastUtils2.show("请输入看诊人年龄");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if ("0".equals(ageString) || "00".equals(ageString)) {
                    ToastUtils2.show("年龄不能为0");
                    scrollView.scrollTo(0, 0);
                    return;
                }

                if (ageInMonths) {
                    order.setAgeMonth(Integer.parseInt(ageString));
                } else {
                    order.setAgeMonth(Integer.parseInt(ageString) * 12);
                }
                if (heightString.isEmpty()) {
                    order.setHeight("");
                } else {
                    if (Integer.parseInt(heightString) < 25) {
                        ToastUtils2.show("身高不能低于25cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    } else if (Integer.parseInt(heightString) > 250) {
                        ToastUtils2.show("身高不能超过250cm");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    order.setHeight(heightString);
                }

                if (weightString.isEmpty()) {
                    order.setWeight("");
                } else {
                    if (Float.parseFloat(weightString) < 2) {
                        ToastUtils2.show("体重不能低于2kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    } else if (Float.parseFloat(weightString) > 300) {
                        ToastUtils2.show("体重不能超过300kg");
                        scrollView.scrollTo(0, 0);
                        return;
                    }
                    order.setWeight(weightString);
                }
            }

        } else {
            // In WeChat mode the name is optional and copied only when present.
            if (!nameString.isEmpty()) {
                order.setMemberName(nameString);
            }
        }
        // These steps run in every mode, so optional fields in WeChat mode are still checked when
        // filled. Height here has only the upper bound.
        if (!sexString.isEmpty()) {
            if (sexString.equals(Sex.FEMALE.getChName())) {
                order.setMemberSex(Sex.FEMALE);
            } else {
                order.setMemberSex(Sex.MALE);
            }
        }

        if (!ageString.isEmpty()) {
            if ("0".equals(ageString) || "00".equals(ageString)) {
                ToastUtils2.show("年龄不能为0");
                scrollView.scrollTo(0, 0);
                return;
            }
            if (ageInMonths) {
                order.setAgeMonth(Integer.parseInt(ageString));
            } else {
                order.setAgeMonth(Integer.parseInt(ageString) * 12);
            }
        } else {
            order.setAgeMonth(0);
        }

        if (!heightString.isEmpty()) {
            if (Integer.parseInt(heightString) > 250) {
                ToastUtils2.show("身高不能超过250cm");
                scrollView.scrollTo(0, 0);
                return;
            }
            order.setHeight(heightString);
        }

        if (!weightString.isEmpty()) {
            // A weight that does not parse is not rejected by this check, and the raw text is
            // still stored.
            try {
                if (Float.parseFloat(weightString.trim()) < 2) {
                    ToastUtils2.show("体重不能低于2kg");
                    scrollView.scrollTo(0, 0);
                    return;
                } else if (Float.parseFloat(weightString.trim()) > 300) {
                    ToastUtils2.show("体重不能超过300kg");
                    scrollView.scrollTo(0, 0);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            order.setWeight(weightString);
        }
        // Free-text fields reject emoji. Empty allergy and past-history text are stored as empty
        // strings.
        String allergicString = patientForm.allergyInput.getText().toString().trim();
        if (!TextUtils.isEmpty(allergicString)) {
            if (EmojiUtils.containsEmoji(allergicString)) {
                ToastUtils2.show("过敏历史内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            order.setAllergic(allergicString);
        } else {
            order.setAllergic("");
        }

        String pastSickString = patientForm.pastSickInput.getText().toString().trim();
        if (!TextUtils.isEmpty(pastSickString)) {
            if (EmojiUtils.containsEmoji(pastSickString)) {
                ToastUtils2.show("既往史不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setPastSick(pastSickString);
        } else {
            sickState.setPastSick("");
        }
        String sickStateString = diagnosisForm.zhusuInput.getText().toString().trim();
        // With a teacher named, the chief complaint is required, but this branch does not copy it
        // into sickState. Without a teacher, non-empty text is checked for emoji and copied.
        String teacherString = feeForm.teacherNameText.getText().toString().trim();
        if (!TextUtils.isEmpty(teacherString)) {
            if (TextUtils.isEmpty(sickStateString)) {
                ToastUtils2.show("请完善主诉辨证");
                scrollView.scrollTo(0, 1500);
                return;
            }
        } else {
            if (!TextUtils.isEmpty(sickStateString)) {
                if (EmojiUtils.containsEmoji(sickStateString)) {
                    ToastUtils2.show("病情内容不能包含表情符号");
                    scrollView.scrollTo(0, 1500);
                    return;
                }
                sickState.setBewrite(sickStateString);
            }
        }

        // The diagnosis is the one clinical field that is always required.
        String diagnosisString = diagnosisForm.diagnosisInput.getText().toString().trim();
        if (!TextUtils.isEmpty(diagnosisString)) {
            if (EmojiUtils.containsEmoji(diagnosisString)) {
                ToastUtils2.show("诊断内容不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setDiagnosis(diagnosisString);
        } else {
            ToastUtils2.show("诊断内容不能为空");
            scrollView.scrollTo(0, 1500);
            return;
        }

        String examinationString = diagnosisForm.examinationInput.getText().toString().trim();
        if (!TextUtils.isEmpty(examinationString)) {
            if (EmojiUtils.containsEmoji(examinationString)) {
                ToastUtils2.show("西医检查不能包含表情符号");
                scrollView.scrollTo(0, 1500);
                return;
            }
            sickState.setExamination(examinationString);
        }
        // Joins real picture paths with commas, skipping the placeholders. Example: [a, b, add,
        // sample] builds "a,b," and then drops the last comma, giving "a,b". No pictures gives an
        // empty string.
        StringBuffer buffer = new StringBuffer();
        for (int w = 0; w < imagePaths.size(); w++) {
            if (!"添加".equals(imagePaths.get(w)) && !"示例".equals(imagePaths.get(w))) {
                buffer.append(imagePaths.get(w) + ",");
            }
        }
        String diagnosisImg = "";
        if ((buffer.length() - 1) < 0) {
            diagnosisImg = "";
        } else {
            diagnosisImg = buffer.substring(0, buffer.length() - 1);
        }
        // A named teacher also requires at least one symptom picture.
        if (!TextUtils.isEmpty(feeForm.teacherNameText.getText().toString().trim())) {
            if (TextUtils.isEmpty(diagnosisImg)) {
                ToastUtils2.show("请完善症状图片");
                return;
            }
        }
        sickState.setDiagnosisImg(diagnosisImg);

        // Converts the yuan text to cents. Example: "12.5" becomes 1250.0; an empty field becomes
        // 0.
        String money = feeForm.diagnosisMoneyEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(money)) {
            order.setInquiryPrice(Float.parseFloat(money) * 100);
        } else {
            order.setInquiryPrice(0);
        }
        order.setSickState(sickState);
        if (prescriptions == null || prescriptions.size() == 0) {
            ToastUtils2.show("请添加理疗项目");
            return;
        }
        order.setPrescriptions(prescriptions);
        // Nothing is sent until the doctor confirms; cancelling leaves the filled order in memory.
        DialogUtils.showAlertDialog(mContext, "是否提交处方?", "确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog alertDialog) {
                commitOrder();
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

    /**
     * Marks the order with kind "b" and, in WeChat mode, strips the phone and member number. It
     * then posts to the create or update endpoint; the reply arrives as BaseStringResponse.
     */
    private void commitOrder() {
        order.setIsClassics("b");
        if ("wechat".equals(sourceType)) {
            order.setMobileNo("");
            order.setMemberNo("");
        }
        getDataFromServer(submitUrl, order, BaseStringResponse.class, true, inquiryView.commitPrescription);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E rsp) {
        super.doGetDataSuccess(rsp);
        if (rsp instanceof GetPatientInfResponse) {
            GetPatientInfResponse patientInfResponse = (GetPatientInfResponse) rsp;
            patientInfo = patientInfResponse.getData();
            if (patientInfo != null) {
                String nameString = (String) PreferenceHelper.getPreference(this, "seeting_the_man", "");
                // Lookup data fills the form only when the stored preference is empty and the
                // screen is not modifying a record. It also needs either no edit extra or an empty
                // showPhone.
                if ((getIntent().getSerializableExtra("updatePrescriptionSec") == null || TextUtils.isEmpty(showPhone)) && TextUtils.isEmpty(nameString) && !"修改处方".equals(getIntent().getStringExtra("prescription"))) {
                    memberNo = patientInfo.getMemberNo();
                    mobileNo = patientInfo.getMobileNo();
                    patientForm.heightInput.setText(patientInfo.getHeight());
                    patientForm.weightInput.setText(patientInfo.getWeight());
                    patientForm.allergyInput.setText(patientInfo.getAllergic());
                    patientForm.pastSickInput.setText(patientInfo.getPastSick());
                    if (!TextUtils.isEmpty(patientInfo.getSex())) {
                        // Server sex values are matched case-insensitively to the two form labels;
                        // anything else leaves the field unchanged.
                        if ("male".equals(patientInfo.getSex().toLowerCase())) {
                            patientForm.sexInput.setText("男");
                        } else if ("female".equals(patientInfo.getSex().toLowerCase())) {
                            patientForm.sexInput.setText("女");
                        }
                    }
                    if (patientInfo.getAgeMonth() == 0) {
                        ageInMonths = false;
                        patientForm.ageType.setText("岁");
                        patientForm.ageInput.setText("");
                    } else if (patientInfo.getAgeMonth() <= 24) {
                        ageInMonths = true;
                        patientForm.ageType.setText("月");
                        ageValue = patientInfo.getAgeMonth();
                        patientForm.ageInput.setText(patientInfo.getAgeMonth() + "");
                    } else {
                        ageInMonths = false;
                        patientForm.ageType.setText("岁");
                        if (patientInfo.getAgeMonth() % 12 == 0) {
                            ageValue = (patientInfo.getAgeMonth() / 12);
                        } else {
                            ageValue = (patientInfo.getAgeMonth() / 12 + 1);
                        }
                        patientForm.ageInput.setText(ageValue + "");
                    }
                    patientForm.nameInput.setText(patientInfo.getMemberName());
                    if (!TextUtils.isEmpty(patientInfo.getHeight())) {
                        patientForm.heightInput.setText(patientInfo.getHeight());
                    } else {
                        patientForm.heightInput.setText("");
                    }

                    if (!TextUtils.isEmpty(patientInfo.getWeight())) {
                        patientForm.weightInput.setText(patientInfo.getWeight());
                    } else {
                        patientForm.weightInput.setText("");
                    }

                    if (!TextUtils.isEmpty(patientInfo.getAllergic())) {
                        patientForm.allergyInput.setText(patientInfo.getAllergic());
                    } else {
                        patientForm.allergyInput.setText("");
                    }

                    if (!TextUtils.isEmpty(patientInfo.getPastSick())) {
                        patientForm.pastSickInput.setText(patientInfo.getPastSick());
                    } else {
                        patientForm.pastSickInput.setText("");
                    }
                }

                // The case list counts as empty when it is null or serializes to "[]".
                if (patientInfo.getCaseList() == null || JsonUtils.toJson(patientInfo.getCaseList()).equals("[]")) {
                    patientForm.historicalVisitLayout.setVisibility(View.GONE);
                } else {
                    RecyclerView.Adapter<RecyclerView.ViewHolder> caseListAdapter = new CaseListAdapter(patientInfo.getCaseList(), new HistoricalVisitAdapter.ItemClickListener() {
                        @Override
                        public void call(int postion) {
                            intent.setClass(mContext, HistoricalVisitDetailsActivity.class);
                            intent.putExtra("memberNo", patientInfo.getCaseList().get(postion).memberNo);
                            intent.putExtra("recordNo", patientInfo.getCaseList().get(postion).recordNo);
                            intent.putExtra("memberName", patientInfo.getCaseList().get(postion).memberName);
                            startActivityForResult(intent, 10010);
                        }
                    });

                    // When modifying a record that has a teacher number, past visits stay hidden.
                    if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                        if (!TextUtils.isEmpty(order.getTeacherNo())) {
                            patientForm.historicalVisitLayout.setVisibility(View.GONE);
                        } else {
                            patientForm.historicalVisitLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        patientForm.historicalVisitLayout.setVisibility(View.VISIBLE);
                    }
                    patientForm.historicalVisitList.setAdapter(caseListAdapter);
                    patientForm.historicalVisitList.setLayoutManager(new StaggeredGridLayoutManager(1, GridLayoutManager.VERTICAL));
                    patientForm.historicalVisitList.setItemAnimator(new DefaultItemAnimator());
                    caseListAdapter.notifyDataSetChanged();
                }
            } else {
                memberNo = "";
                patientForm.nameInput.setText("");
                patientForm.sexInput.setText("");
                patientForm.ageInput.setText("");
                patientForm.heightInput.setText("");
                patientForm.weightInput.setText("");
                patientForm.pastSickInput.setText("");
                patientForm.allergyInput.setText("");
                patientForm.historicalVisitLayout.setVisibility(View.GONE);
            }

            // After a lookup, open reservations are requested for an unpaid known member, except
            // when modifying.
            if (!"修改处方".equals(getIntent().getStringExtra("prescription")) && !inquiryPaid && !TextUtils.isEmpty(memberNo)) {
                HttpParams httpParams = new HttpParams();
                httpParams.put("memberNo", memberNo);
                getDataFromServer("https://api.clinic.example:8443/api/reservation/byMemberNo", httpParams, ReservationResponse.class, true, null);
            }

        } else if (rsp instanceof LastTowResonpse) {
            LastTowResonpse patientInfResponse = (LastTowResonpse) rsp;
            if (patientInfResponse == null || patientInfResponse.getData() == null) {
                patientForm.historicalVisitLayout.setVisibility(View.GONE);
            } else {
                if (patientInfResponse.getData() == null || JsonUtils.toJson(patientInfResponse.getData()).equals("[]")) {
                    patientForm.historicalVisitLayout.setVisibility(View.GONE);
                } else {
                    RecyclerView.Adapter<RecyclerView.ViewHolder> caseListAdapter = new CaseListAdapter(patientInfResponse.getData(), new HistoricalVisitAdapter.ItemClickListener() {
                        @Override
                        public void call(int postion) {
                            intent.setClass(mContext, HistoricalVisitDetailsActivity.class);
                            intent.putExtra("memberNo", patientInfResponse.getData().get(postion).memberNo);
                            intent.putExtra("recordNo", patientInfResponse.getData().get(postion).recordNo);
                            intent.putExtra("memberName", patientInfResponse.getData().get(postion).memberName);
                            startActivityForResult(intent, 10010);
                        }
                    });

                    if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                        if (!TextUtils.isEmpty(order.getTeacherNo())) {
                            patientForm.historicalVisitLayout.setVisibility(View.GONE);
                        } else {
                            patientForm.historicalVisitLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        patientForm.historicalVisitLayout.setVisibility(View.VISIBLE);
                    }
                    patientForm.historicalVisitList.setAdapter(caseListAdapter);
                    patientForm.historicalVisitList.setLayoutManager(new StaggeredGridLayoutManager(1, GridLayoutManager.VERTICAL));
                    patientForm.historicalVisitList.setItemAnimator(new DefaultItemAnimator());
                    caseListAdapter.notifyDataSetChanged();
                }

            }
            if (!"修改处方".equals(getIntent().getStringExtra("prescription")) && !inquiryPaid && !TextUtils.isEmpty(memberNo)) {
                HttpParams httpParams = new HttpParams();
                httpParams.put("memberNo", memberNo);
                getDataFromServer("https://api.clinic.example:8443/api/reservation/byMemberNo", httpParams, ReservationResponse.class, true, null);
            }
        } else if (rsp instanceof ReservationResponse) {
            // No reservations resets the fee to the payable state and recomputes the total.
            ReservationResponse reservationResponse = (ReservationResponse) rsp;
            reservations = reservationResponse.data;
            if (reservations.size() == 0) {
                inquiryPaid = false;
                inquiryView.prescriptionDiagnoseMoney.getPaint().setFlags(0);
                inquiryView.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));
                feeForm.diagnosisMoneyTitleText.setText("补充诊金");
                inquiryView.diagnosisType.setText("补充诊金");
                updateTotalPrice();
                return;
            }
            // The dialog is rebuilt with the current reservations list before each show.
            if (reservationDialog != null) {
                reservationDialog.dismiss();
            }
            initReservationDialog();
            reservationDialog.show();
        } else if (rsp instanceof GetAllMedicinesPesponse) {
            GetAllMedicinesPesponse medicinesPesponse = (GetAllMedicinesPesponse) rsp;
            if (medicinesPesponse.getData() != null && medicinesPesponse.getData().size() > 0) {
                allMedicines.clear();
                if (medicinesPesponse.getData().get(0).getList() != null && medicinesPesponse.getData().get(0).getList().size() > 0) {
                    for (int w = 0; w < medicinesPesponse.getData().get(0).getList().size(); w++) {
                        if (medicinesPesponse.getData().get(0).getList().get(w).getAllAlias() != null && medicinesPesponse.getData().get(0).getList().get(w).getAllAlias().contains("#")) {
                            String allalias = medicinesPesponse.getData().get(0).getList().get(w).getAllAlias();
                            String[] arry = allalias.split("#");
                            for (int k = 0; k < arry.length; k++) {
                                GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                                dataBean.setId(medicinesPesponse.getData().get(0).getList().get(w).getId());
                                dataBean.setAllAlias(arry[k]);
                                dataBean.setPrice(medicinesPesponse.getData().get(0).getList().get(w).getPrice());
                                dataBean.setUnit(medicinesPesponse.getData().get(0).getList().get(w).getUnit());
                                dataBean.setReverseIds(medicinesPesponse.getData().get(0).getList().get(w).getReverseIds());
                                dataBean.setHandle(medicinesPesponse.getData().get(0).getList().get(w).getHandle());
                                dataBean.setOverTip(medicinesPesponse.getData().get(0).getList().get(w).getOverTip());
                                dataBean.setOverquatity(medicinesPesponse.getData().get(0).getList().get(w).getOverquatity());
                                dataBean.setMatch(medicinesPesponse.getData().get(0).getList().get(w).getMatch());
                                dataBean.setKind(medicinesPesponse.getData().get(0).getList().get(w).getKind());
                                dataBean.setRatio(medicinesPesponse.getData().get(0).getList().get(w).getRatio());
                                dataBean.setSpecification(medicinesPesponse.getData().get(0).getList().get(w).getSpecification());
                                allMedicines.add(dataBean);
                            }
                        } else {
                            GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                            dataBean.setId(medicinesPesponse.getData().get(0).getList().get(w).getId());
                            dataBean.setAllAlias(medicinesPesponse.getData().get(0).getList().get(w).getAllAlias());
                            dataBean.setName(medicinesPesponse.getData().get(0).getList().get(w).getAllAlias());
                            dataBean.setPrice(medicinesPesponse.getData().get(0).getList().get(w).getPrice());
                            dataBean.setUnit(medicinesPesponse.getData().get(0).getList().get(w).getUnit());
                            dataBean.setReverseIds(medicinesPesponse.getData().get(0).getList().get(w).getReverseIds());
                            dataBean.setHandle(medicinesPesponse.getData().get(0).getList().get(w).getHandle());
                            dataBean.setOverTip(medicinesPesponse.getData().get(0).getList().get(w).getOverTip());
                            dataBean.setOverquatity(medicinesPesponse.getData().get(0).getList().get(w).getOverquatity());
                            dataBean.setMatch(medicinesPesponse.getData().get(0).getList().get(w).getMatch());
                            dataBean.setKind(medicinesPesponse.getData().get(0).getList().get(w).getKind());
                            dataBean.setRatio(medicinesPesponse.getData().get(0).getList().get(w).getRatio());
                            dataBean.setSpecification(medicinesPesponse.getData().get(0).getList().get(w).getSpecification());
                            allMedicines.add(dataBean);
                        }
                    }
                }
            }
            updateTotalPrice();
        } else if (rsp instanceof PayForOtherResponse) {
            // The pay-for-other link is shared through WeChat.
            PayForOtherResponse rpsStr = (PayForOtherResponse) rsp;
            shareToWeChat(rpsStr.getData());
        } else if (rsp instanceof BaseStringResponse) {
            // A record number already on the order means an update, which goes straight to the
            // order list. A new record sets orderSubmitted first, so a later return to the screen
            // also redirects.
            BaseStringResponse rspStr = (BaseStringResponse) rsp;
            if (!TextUtils.isEmpty(order.getRecordNo())) {
                ToastUtils2.show("处方提交成功");
                intent.setClass(mContext, OrderListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Intent intent1 = new Intent();
                intent1.setAction(Intent.ACTION_MAIN);
                sendBroadcast(intent1);
                finish();
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
            } else {
                orderSubmitted = true;
                if ("wechat".equals(sourceType)) {
                    shareToWeChat(rspStr.getData());
                } else {
                    // A new record with no phone, whose patient has subscribe 0, asks the server
                    // for a pay-for-other link to share. Otherwise the flow ends at the order
                    // list.
                    if (TextUtils.isEmpty(patientForm.phoneInput.getText().toString()) && ((patientEntity != null && patientEntity.getSubscribe() == 0) || (patientInfo != null && patientInfo.getSubscribe() == 0))) {
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("token", StoragePaths.authToken);
                        httpParams.put("recordNo", rspStr.getData());
                        getDataFromServer("https://api.clinic.example:8443/api/order/otherPayUrl", httpParams, PayForOtherResponse.class, true, inquiryView.commitPrescription);
                    } else {
                        ToastUtils2.show("处方提交成功");
                        intent.setClass(mContext, OrderListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_MAIN);
                        mContext.sendBroadcast(intent1);
                        finish();
                        ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                    }
                }
            }
        }
    }

    /**
     * Defaults the channel to "saoyisao" when none is set. In Show mode it looks the patient up by
     * the given digits, or by member number for non-digit input. Other modes load the member's
     * last two records.
     */
    private void queryPatient(String mobile) {
        if (TextUtils.isEmpty(order.getChannelType())) {
            order.setChannelType("saoyisao");
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        if (mobile.matches("\\d+")) {
            httpParams.put("mobileNo", mobile);
        } else {
            httpParams.put("memberNo", memberNo);
        }
        if ("Show".equals(sourceType)) {
            getDataFromServer("https://api.clinic.example:8443/api/doctor/findMemByMobile", httpParams, GetPatientInfResponse.class, true, null);
        } else {
            loadLastTwoRecords();
        }
    }

    /**
     * Sends the request only when a member number is known.
     */
    private void loadLastTwoRecords() {
        HttpParams pha = new HttpParams();
        pha.put("token", StoragePaths.authToken);
        pha.put("memberNo", memberNo);
        if (!TextUtils.isEmpty(memberNo)) {
            getDataFromServer("https://api.clinic.example:8443/api/record/lastTow", pha, LastTowResonpse.class, true, null);
        }
    }

    @Override
    public void onSetSex(View view) {
        showSexDialog();
    }

    @Override
    public void onSetAge(View view) {
        showAgeUnitDialog();
    }

    @Override
    protected void doGetErrorData(String msg) {
        super.doGetErrorData(msg);
        ToastUtils2.show(msg);
    }

    @Override
    public void onPhoneTextChanged(View view, String phone) {
        if (TextUtils.isEmpty(mobileNo) || !mobileNo.equals(phone)) {
            if ("Show".equals(sourceType) && !TextUtils.isEmpty(phone)) {
                if (phone.length() == 11) {
                    if (phone.startsWith("1")) {
                        showPhone = "";
                        PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                        queryPatient(phone);
                        KeyboardUtils.hideKeyboardFromView(view, this);
                        patientForm.userLayout.setVisibility(View.VISIBLE);
                    }
                } else if (phone.length() == 8 && !phone.startsWith("1")) {
                    PreferenceHelper.putPreference(mContext, "seeting_the_man", "");
                    showPhone = "";
                    queryPatient(phone);
                    KeyboardUtils.hideKeyboardFromView(view, this);
                    patientForm.userLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onHistoricalVisitMore(View view) {
        intent.setClass(mContext, HistoricalVisitActivity.class);
        intent.putExtra("memberNo", memberNo);
        intent.putExtra("memberName", patientForm.nameInput.getText().toString().trim());
        startActivityForResult(intent, 10010);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_toolbar_right) {
            DialogUtils.showAlertDialog(mContext, "是否清空已填信息", "不清空", "清空", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog alertDialog) {
                    alertDialog.dismiss();
                }

                @Override
                public void onCancel(AlertDialog alertDialog) {
                    clearForm();
                    alertDialog.dismiss();
                }

                @Override
                public void onDismiss() {

                }
            });
        }

    }

    /**
     * Resets the clinical part of the form, the pictures, the items and the fee channel. In sms
     * and Show modes it also wipes the patient identity and unlocks the fee. If the fee came from
     * an inquiry, it reverts to a payable fee read back from the summary.
     */
    private void clearForm() {
        if ("sms".equals(sourceType) || "Show".equals(sourceType)) {
            patientForm.phoneInput.setText("");
            patientForm.nameInput.setText("");
            patientForm.sexInput.setText("");
            patientForm.ageInput.setText("");
            patientForm.heightInput.setText("");
            patientForm.weightInput.setText("");
            patientForm.pastSickInput.setText("");
            patientForm.allergyInput.setText("");
            order.setMobileNo("");
            order.setMemberName("");
            order.setMemberSex(null);
            order.setHeight("");
            order.setWeight("");
            order.setPastSick("");
            order.setAllergic("");
            order.setAgeMonth(0);
            feeForm.diagnosisMoneyEdit.setFocusable(true);
            feeForm.diagnosisMoneyEdit.setFocusableInTouchMode(true);
            feeForm.diagnosisMoneyEdit.setEnabled(true);

            if ("inquiry".equals(order.getChannelType())) {
                inquiryPaid = false;
                order.setInquiryNo("");
                inquiryView.prescriptionDiagnoseMoney.getPaint().setFlags(0);
                inquiryView.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));
                inquiryView.diagnosisType.setText("补充诊金");
                // Reads the summary text back into cents. Example: "¥30.00" becomes 30.00 and then
                // 3000.
                order.setInquiryPrice(Float.valueOf(inquiryView.prescriptionDiagnoseMoney.getText().toString().replaceAll("¥", "")) * 100);
                order.setInquiryNo("");
                order.setChannelType("saoyisao");
                inquiryView.prescriptionDiagnoseMoney.getPaint().setFlags(0);
                inquiryView.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));
                feeForm.diagnosisMoneyTitleText.setText("补充诊金");
            }
            patientForm.historicalVisitLayout.setVisibility(View.GONE);
        }
        diagnosisForm.zhusuInput.setText("");
        diagnosisForm.diagnosisInput.setText("");
        diagnosisForm.examinationInput.setText("");
        imagePaths.clear();
        imagePaths.add("添加");
        imagePaths.add("示例");
        imageAdapter.notifyDataSetChanged();
        memberNo = "";
        mobileNo = "";
        prescriptions.clear();
        prescriptions.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
        order.setInquiryPrice(0);
        order.setInquiryNo(null);
        order.setChannelType("saoyisao");
        // The item refresh is posted so it runs after the current event rather than during it.
        paymentForm.recyclerPrescription.post(new Runnable() {
            @Override
            public void run() {
                prescriptionAdapter.notifyDataSetChanged();
            }
        });

        if (sickState != null) {
            diagnosisForm.thinkWayLayout.setVisibility(View.GONE);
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

        inquiryView.prescriptionMoneyDiscount.setText("¥0.00");
        inquiryView.prescriptionMoney.setVisibility(View.GONE);
        feeForm.diagnosisServiceText.setText("");
        inquiryView.decoctionMoney.setText("¥0.00");
        inquiryView.voucherMoneyShow.setText("¥0.00");
        inquiryView.total.setText("¥0.00");
        inquiryView.voucherContent.setVisibility(View.GONE);
    }


    /**
     * Switching the unit clears the number, so a value typed for one unit is not read in the
     * other.
     */
    private void showAgeUnitDialog() {
        List<String> timeList = new ArrayList<>();
        timeList.add("月");
        timeList.add("岁");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        patientForm.ageInput.setText("");
                        ageInMonths = true;
                        patientForm.ageType.setText("月");
                        break;
                    case 1:
                        patientForm.ageInput.setText("");
                        ageInMonths = false;
                        patientForm.ageType.setText("岁");
                        break;
                }
            }
        }, timeList);
    }

    /**
     * Sums price times quantity over the first prescription's items and adds the fee from the
     * summary text unless it is already paid. Example: items 10×2 and 5×3 give 35; with "¥20.00"
     * unpaid, the total shows 55.00.
     */
    private void updateTotalPrice() {//计算处方费
        float totalMoney = 0;
        float money = 0;
        if (prescriptions != null && prescriptions.size() > 0) {
            if (prescriptions.get(0).getList() != null && prescriptions.get(0).getList().size() > 0) {
                for (int w = 0; w < prescriptions.get(0).getList().size(); w++) {
                    money += prescriptions.get(0).getList().get(w).getPrice() * prescriptions.get(0).getList().get(w).getMedicineNum();
                }
            }
        }

        inquiryView.prescriptionMoneyDiscount.setText("¥".concat(MedicineUtils.formatTwoDecimals(money)));
        String inquiryMoney = "0";
        if (!inquiryPaid) {
            inquiryMoney = inquiryView.prescriptionDiagnoseMoney.getText().toString().replaceAll("¥", "");
        }
        totalMoney = money + Float.parseFloat(inquiryMoney);
        inquiryView.total.setText("¥".concat(MedicineUtils.formatTwoDecimals(totalMoney)));
    }

    /**
     * Opens the order list on top of the stack, sends an ACTION_MAIN broadcast, closes this screen
     * and finishes all other activities except the main screen and the order list. Any exception
     * is swallowed.
     */
    public void goToOrderList() {
        try {
            ToastUtils2.show("提交成功");
            intent.setClass(mContext, OrderListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent intent1 = new Intent();
            intent1.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(intent1);
            finish();
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        } catch (Exception e) {
        }

    }

    /**
     * Builds the reservation picker over the current list. Picking one fills sex, age and name
     * from it and marks the fee as paid. Cancelling keeps the fee payable.
     */
    private void initReservationDialog() {
        reservationDialog = new AppointmentDialog(this, R.style.transparentFrameWindowStyle, reservations, new AppointmentDialog.AppointmentListener() {
            @Override
            public void onItemSelected(int postion) {
                reservationDialog.dismiss();
                ReservationResponse.DataBean dataBean = reservations.get(postion);
                if (dataBean != null) {

                    if (!TextUtils.isEmpty(dataBean.memberSex)) {
                        if ("MALE".equals(dataBean.memberSex)) {
                            patientForm.sexInput.setText("男");
                        } else if ("FEMALE".equals(dataBean.memberSex)) {
                            patientForm.sexInput.setText("女");
                        }
                    }

                    if (dataBean.ageMonth == 0) {
                        ageInMonths = false;
                        patientForm.ageType.setText("岁");
                        patientForm.ageInput.setText("");
                    } else if (dataBean.ageMonth <= 24) {
                        ageInMonths = true;
                        patientForm.ageType.setText("月");
                        ageValue = dataBean.ageMonth;
                        patientForm.ageInput.setText(dataBean.ageMonth + "");
                    } else {
                        ageInMonths = false;
                        patientForm.ageType.setText("岁");
                        if (dataBean.ageMonth % 12 == 0) {
                            ageValue = (dataBean.ageMonth / 12);
                        } else {
                            ageValue = (dataBean.ageMonth / 12 + 1);
                        }
                        patientForm.ageInput.setText(ageValue + "");
                    }
                    patientForm.nameInput.setText(dataBean.memberName);
                    // A chosen reservation's fee counts as paid, so it is shown struck through and
                    // locked, and its price, number and inquiry channel go on the order.
                    inquiryPaid = true;
                    feeForm.diagnosisMoneyEdit.setFocusable(false);
                    feeForm.diagnosisMoneyEdit.setFocusableInTouchMode(false);
                    feeForm.diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(dataBean.inquiryPrice));
                    feeForm.diagnosisMoneyTitleText.setText("已交诊金");
                    inquiryView.prescriptionDiagnoseMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    inquiryView.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.black9));
                    inquiryView.diagnosisType.setText("已交诊金");
                    order.setInquiryPrice(dataBean.inquiryPrice);
                    order.setInquiryNo(dataBean.inquiryNo);
                    order.setChannelType("inquiry");
                }
            }

            @Override
            public void onCancel() {
                // Declining falls back to the shown fee, converted from the summary text to cents,
                // under the "saoyisao" channel. The total is then recomputed with that fee
                // included.
                inquiryPaid = false;
                order.setInquiryPrice(Float.valueOf(inquiryView.prescriptionDiagnoseMoney.getText().toString().replaceAll("¥", "")) * 100);
                order.setInquiryNo("");
                order.setChannelType("saoyisao");
                inquiryView.prescriptionDiagnoseMoney.getPaint().setFlags(0);
                inquiryView.prescriptionDiagnoseMoney.setTextColor(getResources().getColor(R.color.payMoneyColor));
                feeForm.diagnosisMoneyTitleText.setText("补充诊金");
                updateTotalPrice();
            }
        });
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.handleResult(requestCode, permissions, grantResults);
    }

}
