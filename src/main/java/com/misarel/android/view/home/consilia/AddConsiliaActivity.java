/*
 * Runs the Android screen where a doctor records a consultation (patient details, history,
 * diagnosis and two picture grids) together with one herbal prescription on the form or several in
 * a list, and posts it. initView chooses new, edit or follow-up mode from the type extra and binds
 * everything. Herb lists returned by other screens or by EventBus rerun recalcTotalWeight and
 * updateForMedicinalType, which share totalWeight and the form prescription. Submitting runs
 * confirmPrescription, checkPrescription, fillPrescriptionMedicines and then submitConsilia2, and
 * doGetDataSuccess handles every reply. Leaving early or saving instance state writes a draft
 * through submitConsilia, which checkDraft later offers back.
 */
package com.misarel.android.view.home.consilia;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.medical.AddMedicalRecordResponse;
import com.misarel.android.common.okhttp.response.medical.MedicalRecordDetailsResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.misarel.android.view.home.presentparty.PresentPartyPrescriptionAdapter;
import com.misarel.android.view.home.presentparty.adapter.PictureAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.ServiceSelectDialog;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.warkiz.widget.IndicatorSeekBar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import android.graphics.Color;
import android.text.Html;
import com.misarel.android.R;
import android.text.InputFilter;
import com.misarel.android.utils.Logger;
import android.text.TextUtils;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.content.Intent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.misarel.android.MainActivity;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.presentparty.AddPrescriptionActivity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.widget.GridDividerDecoration;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import java.io.Serializable;
import com.misarel.android.common.okhttp.response.ADDBaseResponse;
import com.misarel.android.utils.EmojiUtils;
import android.content.Context;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.AppConfig;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.widget.addressSelector.TabooSelectDialog;
import java.util.Calendar;
import java.util.Date;
import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.utils.ImageEngineFactory;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import id.zelory.compressor.Compressor;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import android.view.inputmethod.InputMethodManager;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.utils.ChineseNumberUtils;
import org.greenrobot.eventbus.EventBus;
import android.view.WindowManager;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.PrescriptionTemplateActivity;
import com.misarel.android.view.home.UserActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import com.misarel.android.event.ConsiliaRequestHelper;
import com.misarel.android.event.PrescriptionItem;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;










/**
 * 新增会诊
 *
 */
public class AddConsiliaActivity extends BaseUploadFileActivity implements View.OnClickListener {
    /**
     * Message code for the taboo list. initView sends this value as the literal 16, and the
     * handler then fills tabooList from an inline response.
     */
    private static final int MSG_GET_ALL_MEDICINE = 16;
    /**
     * Message code that hides the type-selection warning. CHANGE_RV_BG and the literal 1, both
     * sent 2000 ms after the warning appears, share this value, so all of them land in the same
     * handler case.
     */
    private static final int MSG_AUDIO_PLAY_DONE = 1;

    private TextView ageUnitText;
    private RecyclerView prescriptionList;
    private PictureAdapter exampleAdapter;
    private TextView prescriptionNameView;
    private RecyclerView addMedicineList;
    /**
     * Picture grid for the diagnosis images: uploaded URLs first, then the placeholder entries 添加
     * and 示例 at the tail. Ten entries means eight images plus both placeholders, the limit that
     * the click and upload code enforce. The placeholders are skipped when the list is joined into
     * diagnosisImg.
     */
    private List<String> diagnosisImageList;
    private TextView selectAccountView;
    private RecyclerView picRecycler;
    private TextView toastView;
    private RecyclerView exampleRecycler;
    // 开单示例图
    private List<String> exampleList;
    private TextView medicalRecordView;
    private RadioGroup sugarRadioGroup;//加糖操作组件
    private TextView estimateTypeView;
    private RadioButton manyRadioButton;
    private TextView estimateDayView;
    private CheckBox cbSaveTemplate;
    private TextView estimateHintView;
    /**
     * Default millilitres per dose for a liquid prescription, read from the square_every_time
     * preference with 200 as the fallback. applyMedicinalType writes it into doseEdit.
     */
    private String pendingText;
    /**
     * Treatment days from a loaded pill prescription. While it is non-zero, updateForMedicinalType
     * shows this value and moves the seek bar to the matching tick instead of showing the computed
     * estimate.
     */
    private int sampleCount = 0;
    private TextView doseUnitView;
    private int uploadCount;
    private TextView noteText;
    private TextView estimateGView;
    private TextView decoctNoView;
    private List<MedicinalType> medicinalTypes;
    private TextView ageLayoutText;
    private TextView decoctYesView;
    private MedicineTypeAdapter medicineAdapter;//剂型列表适配器
    private TextView conditionView;
    /**
     * Fee entry per handle type from the handle-fee reply, passed to the prescription page as
     * mapKind. When the reply has entries but none for enriched, enriched is added with a null
     * value.
     */
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> priceMap;
    private TextView frequencyText;
    /**
     * Request body for both the submit and the draft. submitConsilia and submitConsilia2 copy the
     * form into it, and the draft is this object serialised to JSON.
     */
    private AddMedicalRecordResponse.DataBean recordData;
    private TextView createTimeText;
    /**
     * Consultation date shown in createTimeText. A loaded record supplies its first ten
     * characters, and the date picker supplies a value formatted with DateUtils.datePattern.
     */
    private String createTime;
    private TextView catabaticText;
    private PermissionHelper imagePicker;
    private TextView doseLabel;
    private TextView doseUnitText;
    private TextView cycleUnitText;
    private SelectDialog dialog;
    private TextView historyLayoutLabel;
    private TextView gaoFangNumView;
    private TextView weightView;
    private TextView capsuleNumView;
    private EditText phoneEdit;
    private TextView capsuleWeightView;
    private MedicalRecordDetailsResponse.DataBean medicalRecord;
    private EditText nameEdit;
    private TextView packView;
    private PresentPartyPrescriptionAdapter prescriptionAdapter;
    private EditText sexEdit;
    private TextView packTypeView;
    private EditText ageEdit;
    private TextView proportionView;
    private List<GetAllMedicineResponse.DataBean> allMedicines;
    private EditText describeEdit;
    private LinearLayout customSectionColorLayout;
    /**
     * Last type applied through applyMedicinalType other than plaster or capsule, or plaster once
     * a plaster packaging switch is accepted. Declined switches use it to put the old selection
     * back.
     */
    private MedicinalType medicinalType;
    private EditText diagnosisEdit;
    private LinearLayout checkSaveAppointmentLayout;
    /**
     * The prescription edited on the form. Every estimate, check and dialog here reads and writes
     * this one object, and it is placed at index 0 of prescriptions before a submit.
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;//包含的药方bean
    private EditText allergyEdit;
    private LinearLayout historyLayout;

    /**
     * Prescriptions sent as consiliaUserPrescriptions. With two or more they are shown as a list
     * and hasItems is set. A single remaining one is moved back onto the form and the list is
     * emptied.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;//包含的药方信息集合
    private EditText otherEdit;
    private LinearLayout estimateDayLayout;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private EditText amountInput;
    private LinearLayout emptyLayout;
    private PrescriptionContentAdapter contentAdapter;
    private EditText quantityEdit;
    private LinearLayout treatmentEffectTypeShowLayout;
    /**
     * Checked by the phone-lookup reply. While it is null, the reply overwrites sex, height,
     * weight, age, name and memberNo.
     */
    private UserListResponse.DataBean.RowsBean selectedMember;
    private EditText treatmentNumEdit;
    private LinearLayout liquidLayout;
    private ServiceSelectDialog serviceDialog;
    private EditText countEdit;
    private LinearLayout capsuleLayout;
    private EditText treatmentPerEdit;
    private LinearLayout decoctLayout;
    private EditText doseEdit;
    private LinearLayout decoctLayout2;
    private NestedScrollView scrollView;
    private EditText daysEdit;
    private LinearLayout decoctLayout3;
    /**
     * Time of the last accepted click. onClick ignores any click that comes within 500 ms of it.
     */
    private long lastClickTime;
    private EditText pastSickEdit;
    private LinearLayout container;
    /**
     * Holds the type extra. addFirst means a new first record and upMedical means editing. Any
     * other value is a first-record number, stored as fistRecordNo for a follow-up visit.
     */
    private String diagnosisText;
    private EditText examinationEdit;
    private LinearLayout sugarLayout;
    /**
     * Per-day dose count that applyMedicinalType puts into countEdit when liquid or enriched is
     * applied.
     */
    private String defaultFrequency;
    private EditText takeEdit;
    private LinearLayout addPrescriptionLayout;
    /**
     * Also forms part of the draft preference keys and is sent to every medicine and prescription
     * screen. It is set by the phone lookup or the patient picker.
     */
    private String memberNo;//病人编号
    private EditText dietEdit;
    private LinearLayout consultDateLayout;
    private EditText treatmentEdit;
    private LinearLayout bottomLayout;
    private String orderNo;
    private EditText planHandleEdit;
    private ImageView useMedicineTimeIcon;
    private EditText supplementEdit;
    private ImageView tabooSelectIcon;
    private IndicatorSeekBar colorSeekBar;
    private EditText heightEdit;
    private ImageView editMedicineListIcon;
    private View contentView;
    private EditText weightEdit;
    private ImageView addMedicineIcon;
    private EditText thinkWayEdit;
    private RecyclerView medicineRecycler;
    private EditablePictureAdapter diagnosisAdapter;
    /**
     * True for follow-up visits. confirmPrescription then lets a record go without a prescription
     * when the herb list is empty.
     */
    private boolean isEditMode = false;
    private boolean isPrescriptionChanged = false;
    private boolean isTabooSelected = false;
    private List<MedicainalTypeBean> medicainalTypeBeans = new ArrayList<>();//剂型信息表
    /**
     * Age in months from a loaded record or a selected account. The age field shows up to 24 as
     * months and anything above as years rounded up.
     */
    private int ageMonth = 0;
    /**
     * Requested by getCameraPermissions before any picture is taken or chosen, and checked again
     * on request code 7534.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Pictures chosen for the diagnosis grid. onUploadPicSuccess uploads them one after another,
     * tracking its place with selectedIndex.
     */
    private List<LocalMedia> localPictures = new ArrayList<>();
    /**
     * Pictures chosen for the supplement grid, uploaded one after another with doneCount tracking
     * the place.
     */
    private List<LocalMedia> localSupplementPictures = new ArrayList<>();
    private List<TabooBean> tabooList = new ArrayList<>();
    /**
     * Taboo text picked in chooseTaboo. An empty value is saved on the prescription as 无.
     */
    private String diet = "";
    /**
     * Holds the code picked in the effect dialog (NO_REMISSION, SLIGHT, BASIC or ENTIRELY), while
     * treatmentEffectText shows the Chinese label.
     */
    private String catabatic = ""; //好转程度
    /**
     * Set to y when the no_sugar button is checked and to n for any other button, then copied to
     * isAddSugar.
     */
    private String diagnosisImgText = "";//默认的加糖文本
    /**
     * Herb weight computed by recalcTotalWeight. The start-weight checks and every yield estimate
     * read it, so it must be recomputed before updateForMedicinalType runs.
     */
    private float totalWeight = 0.0F;

    /**
     * List mode. It is set when the prescription page adds a prescription beside the form one.
     * While it is true, the patient checks in submitConsilia2 and the form checks in
     * confirmPrescription are skipped, and the add button opens a new prescription page.
     */
    private boolean hasItems = false;
    private boolean isFromRecord = false;
    /** 添加问诊单 */
    private String addConsiliaUrl = "https://api.example:8443/api/consilia/addConsilia";
    /**
     * Index of the next supplement picture to upload. It is also the position where that picture's
     * URL is inserted into exampleList.
     */
    private int doneCount = 0;
    /**
     * When true, the picker, its result and each upload go to exampleList; when false they go to
     * diagnosisImageList. It is set by whichever grid's 添加 entry was tapped.
     */
    private Boolean flagValue = Boolean.FALSE;
    /**
     * Minimum total weight for a capsule prescription. updateForMedicinalType sets it to 100 for
     * option d and 0 for option e.
     */
    private int capsuleStartWeight = 100;
    /**
     * Makes the next phone lookup return at once. Filling a resumed draft sets the phone field,
     * and its watcher would otherwise fetch server data over the draft.
     */
    private boolean hasDraftResumed = false; // 标记是否已恢复草稿

    /**
     * Bound to the looper of the thread that builds the activity, so both cases touch views on
     * that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Parses an inline reply shaped like MedicineAvoidsResponse and appends each entry
                // to tabooList, unselected. A MedicineAvoidsResponse from the server is appended
                // the same way in doGetDataSuccess, so both sources add to the one list.
                case MSG_GET_ALL_MEDICINE:

                    //模拟一个忌辛辣，忌油腻的忌口（返回结构对应的实体类）
                    String json = "{"
                            + "\"data\":[\"无\",\"忌辛辣\",\"忌油腻\",\"忌生冷\",\"忌烟酒\","
                            + "\"忌茶\",\"忌发物\",\"忌荤腥\",\"忌酸涩\",\"忌刺激性食物\","
                            + "\"忌光敏性食物\",\"忌难消化食物\",\"备孕忌服\",\"经期停服\",\"感冒停服\","
                            + "\"忌与西药同服\",\"忌水果\",\"忌剧烈运动\",\"忌牛奶及奶制品\",\"忌房事\"],"
                            + "\"msg\":\"成功\","
                            + "\"status\":1"
                            + "}";
                    MedicineAvoidsResponse taboo = JsonUtils
                            .fromJson(json,
                                    MedicineAvoidsResponse.class);

                    for (int i = 0; i < taboo
                            .getData().size(); i++) {
                        tabooList.add(new TabooBean(taboo
                                .getData().get(i),false));
                    }

                    break;
                // Hides the warning and removes the highlight shown when an action needed a handle
                // type first.
                case MSG_AUDIO_PLAY_DONE:
                    toastView.setVisibility(View.GONE);
                    medicineRecycler.setBackground(null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must be called again whenever medicineAdapter is replaced, as fillPrescriptionIfAny does,
     * because the listener belongs to the adapter instance. With no herbs the picked type is
     * applied at once. With herbs the switch goes through changeMedicinalType, after a clear-list
     * prompt when capsule option e is active.
     */
    private void setMedicinalTypeListener() {
        medicineAdapter
                .setListener(new MedicineTypeAdapter.OnTypeSelectListener() {
                    @Override
                    public void onTypeSelected(MedicinalType type) {
                        if (medicineList.size() > 0) {
                            // Option e counts its herbs in 粒, so leaving it first offers to clear
                            // the list. onCancel puts the adapter selection back on the current
                            // type.
                            if ("e".equals(prescription.getDecoctMedicine())) {
                                DialogUtils.showAlertDialog(mContext,
                                        "切换后，将清空药材列表，是否继续?", "继续", "取消", new DialogUtils.AlertListener() {
                                            @Override
                                            public void onConfirm(AlertDialog alertDialog) {
                                                // The herbs are cleared before the type change, so
                                                // changeMedicinalType passes an empty list on to the
                                                // medicine editor.
                                                medicineList.clear();
                                                changeMedicinalType(type);
                                                alertDialog.dismiss();
                                            }

                                            @Override
                                            public void onCancel(AlertDialog alertDialog) {
                                                medicineAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                alertDialog.dismiss();
                                            }

                                            @Override
                                            public void onDismiss() {

                                            }
                                        });

                            } else {
                                changeMedicinalType(type);

                            }
                        } else {
                            applyMedicinalType(type);
                        }


                    }
                });
    }

    /**
     * Copies a loaded record or a resumed draft onto the form and into recordData, including both
     * picture grids and the prescriptions. Fields are set directly, so watchers such as the phone
     * lookup fire as the values are filled in.
     */
    private void fillRecordDetails(MedicalRecordDetailsResponse.DataBean backData) {
        heightEdit.setText(backData.height);
        weightEdit.setText(backData.weight);
        ageMonth = backData.ageMonth;
        phoneEdit.setText(backData.mobileNo);
        nameEdit.setText(backData.memberName);
        // An age of 0 months shows 0 with 岁. Up to 24 months shows the months with 月. Anything
        // above shows years rounded up, so 18 gives 18 月, 30 gives 3 岁 (2 years with 6 months left
        // over) and 36 also gives 3 岁.
        if (backData.ageMonth == 0) {
            ageUnitText.setText("岁");
            ageEdit.setText("" + backData.ageMonth);
        } else if (backData.ageMonth <= 24) {
            ageUnitText.setText("月");
            ageEdit.setText("" + backData.ageMonth);
        } else {
            ageUnitText.setText("岁");
            if (backData.ageMonth % 12 == 0) {
                ageEdit.setText("" + backData.ageMonth / 12);
            } else {
                ageEdit.setText("" + (backData.ageMonth / 12 + 1));
            }
        }
        ageLayoutText.setVisibility(View.VISIBLE);
        // The record number and isNew are carried into recordData so the submitted body keeps
        // them.
        recordData.setRecordNo(backData.recordNo);
        recordData.setIsNew(backData.isNew);
        // Only the first ten characters are kept, so a longer timestamp is cut to ten characters.
        // A shorter value is used whole, and a null leaves createTime unchanged.
        if (backData.createTime != null) {
            if (backData.createTime.length() > 10) {
                createTime = backData.createTime.substring(0, 10);
            } else {

                createTime = backData.createTime;
            }
        }
        createTimeText.setText(createTime);
        describeEdit.setText(backData.bewrite);
        diagnosisEdit.setText(backData.diagnosis);
        allergyEdit.setText(backData.allergic);
        otherEdit.setText(backData.other);
        thinkWayEdit.setText(backData.thinkWay);
        supplementEdit.setText(backData.supplement);
        catabatic=backData.catabatic;
        catabaticText.setText(backData.catabaticCN);
        pastSickEdit.setText(backData.pastSick);
        examinationEdit.setText(backData.examination);
        // The comma-separated list is rebuilt with the placeholders: 添加 unless there are already
        // exactly eight images, then 示例. So u1,u2 gives [u1, u2, 添加, 示例]. If splitting throws, the
        // raw string is added as a single entry.
        if(backData.supplementImg!=null&&!backData.supplementImg.equals("")) {
            try {
                if (exampleList != null && exampleList.size() > 0) {
                    exampleList.clear();
                }

                exampleList.addAll(Arrays.asList(backData.supplementImg.split(",")));
                if (exampleList.size() != 8) {
                    exampleList.add("添加");
                }
                exampleList.add("示例");
            } catch (Exception ee) {
                exampleList.add(backData.supplementImg);
            }
            exampleAdapter.notifyDataSetChanged();
        }

        if(backData.diagnosisImg!=null&&!backData.diagnosisImg.equals("")) {
            try {
                if (diagnosisImageList != null && diagnosisImageList.size() > 0) {
                    diagnosisImageList.clear();
                }

                diagnosisImageList.addAll(Arrays.asList(backData.diagnosisImg.split(",")));
                if (diagnosisImageList.size() != 8) {
                    diagnosisImageList.add("添加");
                }
                diagnosisImageList.add("示例");
            } catch (Exception ee) {
                diagnosisImageList.add(backData.diagnosisImg);
            }
            diagnosisAdapter.notifyDataSetChanged();
        }
        // Compared by Chinese name, so any sex other than male shows 女.
        if (backData.memberSex.getChName().equals(Sex.MALE.getChName())) {
            sexEdit.setText("男");
        } else {
            sexEdit.setText("女");
        }

        // A single prescription is edited on the form. With any other count, zero included, the
        // list view shows them, and hasItems sends later add clicks to the prescription page.
        if(backData.prescriptions.size() == 1){
            prescription = backData.prescriptions.get(0);
            fillPrescriptionIfAny();
        }else {
            hasItems=true;
            emptyLayout.setVisibility(View.GONE);
            prescriptionList.setVisibility(View.VISIBLE);
            prescriptions.addAll(backData.prescriptions);
            prescriptionAdapter.notifyDataSetChanged();
        }
    }
    private TextView capsuleAView,capsuleBView;
    private TextView decoctAView, decoctBView,decoctButtonC;
    private TextView gaoFangTypeView;
    /**
     * Grid adapter over medicineList that shows the herbs. It must be notified after every change
     * to that list.
     */
    private PrescriptionContentAdapter medicineAdapter2;
    /**
     * Raw sugar value of a loaded plaster prescription, y or n.
     */
    private String addSugar = "";

    // Fills the form from the loaded prescription, adapting the layout to its handle type.
    private void fillPrescriptionIfAny() {
        if (prescription != null) {
            // Without a handle type the layout cannot be chosen, so the form is left as it is.
            if (prescription.getHandleType() == null) {
                return;
            }

            // Stored so that a later type switch can tell whether the same type was picked again.
            medicinalType = prescription.getHandleType();
            if (prescription != null) {
                // Liquid and enriched are dosed per prescription in ml, with 剂 as the unit. Every
                // other type is dosed per day, and the visible dose field and its unit depend on
                // the type.
                if (prescription.getHandleType().equals(MedicinalType.liquid) ||
                        prescription.getHandleType().equals(MedicinalType.enriched)) {
                    doseUnitText.setVisibility(View.VISIBLE);
                    doseLabel.setVisibility(View.VISIBLE);
                    doseEdit.setVisibility(View.VISIBLE);
                    cycleUnitText.setText("剂");
                    noteText.setText(Html.fromHtml("注：按<font color=\"#1677FF\">单剂用量</font>开克数"));
                    doseUnitText.setText("ml");
                    daysEdit.setVisibility(View.GONE);
                    frequencyText.setText("每剂");
                    liquidLayout.setVisibility(View.VISIBLE);
                    decoctLayout2.setVisibility(View.VISIBLE);
                } else {
                    liquidLayout.setVisibility(View.GONE);
                    doseLabel.setVisibility(View.VISIBLE);
                    // Plaster takes its dose from quantityEdit, so the generic dose inputs and
                    // label are hidden.
                    if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                        doseEdit.setVisibility(View.GONE);
                        doseUnitText.setVisibility(View.GONE);
                        daysEdit.setVisibility(View.GONE);
                        doseLabel.setVisibility(View.GONE);

                    } else if (prescription.getHandleType().equals(MedicinalType.powder)) {
                        // Powder and the remaining types put their per-dose amount in daysEdit,
                        // labelled 克, or 粒 for capsules.
                        doseEdit.setVisibility(View.GONE);
                        doseUnitText.setVisibility(View.VISIBLE);
                        doseUnitText.setText("克");
                        daysEdit.setText(prescription.getDose() + "");
                        daysEdit.setVisibility(View.VISIBLE);
                    } else if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                        doseEdit.setVisibility(View.GONE);
                        doseUnitText.setVisibility(View.VISIBLE);
                        doseUnitText.setText("粒");
                        daysEdit.setVisibility(View.VISIBLE);
                        daysEdit.setText("");
                    } else {
                        doseEdit.setVisibility(View.GONE);
                        doseUnitText.setVisibility(View.VISIBLE);
                        doseUnitText.setText("克");
                        daysEdit.setVisibility(View.VISIBLE);
                        daysEdit.setText("");
                    }
                    cycleUnitText.setText("天");
                    frequencyText.setText("每天");
                    decoctLayout2.setVisibility(View.GONE);
                }




                // Capsule shows its A and B packaging buttons, highlighting A for option d and B
                // for option e. Any other value leaves both buttons as they were.
                if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                    capsuleLayout.setVisibility(View.VISIBLE);


                    if ("d".equals(prescription.getDecoctMedicine())) {
                        capsuleAView.setBackgroundResource(R.drawable.shape_login_btn);
                        capsuleAView.setTextColor(Color.WHITE);
                        capsuleBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        capsuleBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    } else if ("e".equals(prescription.getDecoctMedicine())) {
                        capsuleBView.setBackgroundResource(R.drawable.shape_login_btn);
                        capsuleBView.setTextColor(Color.WHITE);
                        capsuleAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        capsuleAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    }
                    noteText.setText(Html.fromHtml("注：胶囊开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">100克</font>方可制成胶囊"));
                } else {
                    capsuleLayout.setVisibility(View.GONE);
                }

                if (prescription.getHandleType().equals(MedicinalType.powder)) {
                    noteText.setText(Html.fromHtml("注：粉剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">100克</font>方可打粉"));
                }

                if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                    noteText.setText(Html.fromHtml("注：膏方开方<font color=\"#1677FF\">总量</font><font color=\"#1677FF\">1500克</font>方可制膏"));
                    decoctLayout.setVisibility(View.VISIBLE);

                    // Mirrors the sugar radio listener: y checks no_sugar and n checks
                    // normal_sugar. addSugar keeps the raw value.
                    if ("y".equals(prescription.getIsAddSugar())) {
                        sugarRadioGroup.check(R.id.no_sugar);
                    } else if ("n".equals(prescription.getIsAddSugar())) {
                        sugarRadioGroup.check(R.id.normal_sugar);
                    }
                    addSugar = prescription.getIsAddSugar();

                    // Packaging a is dosed in grams picked from a list, so quantityEdit is cleared
                    // and made clickable. Packagings b and c are one 包 per dose, so the quantity
                    // is fixed at 1 and the click is removed.
                    if ("a".equals(prescription.getDecoctMedicine())) {
                        decoctAView.setBackgroundResource(R.drawable.shape_login_btn);
                        decoctAView.setTextColor(Color.WHITE);

                        decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));
                        gaoFangTypeView.setText("克");
                        quantityEdit.setText("");
                        contentView.setVisibility(View.VISIBLE);
                        quantityEdit.setOnClickListener(this);
                    } else if ("b".equals(prescription.getDecoctMedicine())) {
                        decoctBView.setBackgroundResource(R.drawable.shape_login_btn);
                        decoctBView.setTextColor(Color.WHITE);

                        decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));
                        gaoFangTypeView.setText("包");
                        quantityEdit.setText("1");
                        contentView.setVisibility(View.GONE);
                        quantityEdit.setOnClickListener(null);
                    } else if ("c".equals(prescription.getDecoctMedicine())) {
                        decoctButtonC.setBackgroundResource(R.drawable.shape_login_btn);
                        decoctButtonC.setTextColor(Color.WHITE);

                        decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                        decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                        gaoFangTypeView.setText("包");
                        quantityEdit.setText("1");
                        contentView.setVisibility(View.GONE);
                        quantityEdit.setOnClickListener(null);

                    }

                } else {
                    sugarLayout.setVisibility(View.GONE);
                    decoctLayout.setVisibility(View.GONE);
                }


                // Pill types take grams per dose from amountInput. The saved treatment days go
                // into sampleCount so that updateForMedicinalType can restore the seek bar
                // position.
                if (prescription.getHandleType().equals(MedicinalType.honey) ||
                        prescription.getHandleType().equals(MedicinalType.wbolus)
                        ||prescription.getHandleType().equals(MedicinalType.hbolus)
                        ||prescription.getHandleType().equals(MedicinalType.ebolus)){

                    noteText.setText(Html.fromHtml("注：丸剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">1千克</font>方可制丸"));
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    sampleCount = prescription.getTreatmentNum();

                    amountInput.setVisibility(View.VISIBLE);
                    daysEdit.setVisibility(View.GONE);
                }else{
                    amountInput.setVisibility(View.GONE);
                }





                // Liquid shows the decoction choice. Both buttons are reset first, then y
                // highlights the yes button and n the no button.
                if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                    decoctLayout3.setVisibility(View.VISIBLE);
                    decoctYesView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctYesView.setTextColor(mContext.getResources().getColor(R.color.black3));

                    decoctNoView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctNoView.setTextColor(mContext.getResources().getColor(R.color.black3));


                    if ("y".equals(prescription.getDecoctMedicine())) {


                        decoctYesView.setBackgroundResource(R.drawable.shape_login_btn);
                        decoctYesView.setTextColor(Color.WHITE);

                        decoctNoView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctNoView.setTextColor(mContext.getResources().getColor(R.color.black3));

                    } else if ("n".equals(prescription.getDecoctMedicine())) {
                        decoctNoView.setBackgroundResource(R.drawable.shape_login_btn);
                        decoctNoView.setTextColor(Color.WHITE);

                        decoctYesView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        decoctYesView.setTextColor(mContext.getResources().getColor(R.color.black3));

                    }

                } else {
                    decoctLayout3.setVisibility(View.GONE);
                }




                try {

                    // The herb list is rebuilt field by field from the prescription's items. Any
                    // exception is swallowed, for example a null allMedicines in the kind lookup,
                    // and the later steps of this block are then skipped.
                    medicineList.clear();

                    if (prescription.getList()!= null){
                        List<GetAllMedicineResponse.DataBean> dataBeans = new ArrayList<>();
                        if (prescription.getList().size() > 0) {
                            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescription.getList()) {
                                GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();

                                dataBean.setId(listBean.getId());
                                dataBean.setMedicinalNum(listBean.getMedicineNum());
                                dataBean.setName(listBean.getMedicineName());
                                dataBean.setOverTip(listBean.getOverTip());
                                dataBean.setPrice(listBean.getPrice());
                                dataBean.setUnit(listBean.getUnit());
                                dataBean.setIs_over_sign(listBean.getOverSign());
                                dataBean.setHandle(listBean.getHandle());
                                dataBean.setReverseIds(listBean.getReverseIds());
                                dataBeans.add(dataBean);

                            }

                            medicineList.addAll(dataBeans);
                            medicineAdapter2.notifyDataSetChanged();

                            // Copy each medicine's kind from the full medicine list
                            for (GetAllMedicineResponse.DataBean dataBean : medicineList) {
                                // Kind drives the plaster checks and estimates. It is not stored
                                // on the loaded items, so it is copied by id from the cached full
                                // herb list.
                                for (GetAllMedicineResponse.DataBean dataBean1 : allMedicines) {
                                    if (dataBean.getId() == dataBean1.getId()) {
                                        dataBean.setKind(dataBean1.getKind());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
                try {

                    // A name of 处方 or an empty name shows the default label. When saving, a label
                    // of 处方 is written back as an empty name.
                    if (prescription.getPrescriptionName().equals("处方") || prescription.getPrescriptionName().equals("")) {

                        prescriptionNameView.setText("处方");

                    } else {
                        prescriptionNameView.setText(prescription.getPrescriptionName());
                    }

                    // A prescription already saved as a template shows the box checked with its
                    // row click removed, so it cannot be saved a second time.
                    if (prescription.getIsTemplate()) {
                        cbSaveTemplate.setChecked(true);
                        checkSaveAppointmentLayout.setOnClickListener(null);
                    } else {
                        checkSaveAppointmentLayout.setOnClickListener(this);
                        cbSaveTemplate.setChecked(false);
                    }


                } catch (Exception ignored) {

                }
                // The saved dose goes into every dose field. Only the field visible for this type
                // matters, and this overrides the blank daysEdit set above for capsules.
                countEdit.setText("1");
                doseEdit.setText(prescription.getDose() + "");
                daysEdit.setText(prescription.getDose() + "");
                amountInput.setText(prescription.getDose() + "");
                treatmentNumEdit.setText(prescription.getTreatmentNum() + "");
                quantityEdit.setText(prescription.getDose() + "");

                treatmentPerEdit.setText(prescription.getTreatmentPer() + "");
                takeEdit.setText(prescription.getTake());
                dietEdit.setText(prescription.getDiet());
                diet = prescription.getDiet();

                treatmentEdit.setText(prescription.getTreatment());

                // A plan-handle value other than empty or 0 selects the many option and shows the
                // value.
                if (!prescription.getPlanHandle().equals("") &&
                        !prescription.getPlanHandle().equals("0")) {
                    manyRadioButton.setChecked(true);
                    planHandleEdit.setText(prescription.getPlanHandle());

                }



                // The new adapter preselects this type's name, which is why the listener is
                // attached again right after.
                medicineAdapter = new MedicineTypeAdapter(medicainalTypeBeans, prescription.getHandleType().getChName(), "yes");
                medicineRecycler.setAdapter(medicineAdapter);
                medicineAdapter.notifyDataSetChanged();

                setMedicinalTypeListener();
                // Weight must come first, because the estimates in updateForMedicinalType read
                // totalWeight.
                recalcTotalWeight();
                updateForMedicinalType(prescription.getHandleType());


            }
        }
    }
    /**
     * Same view as noteText; bindViews assigns both names.
     */
    private TextView noteLayout;
    private LinearLayout plasterLayout;

    /**
     * Recomputes the yield and day estimates for the given type from the herb list and the dose
     * fields, and writes treatmentNum and timeShow on the prescription. An empty or non-numeric
     * field, or an integer division by a zero interval, throws. The catch then logs it and skips
     * the rest, leaving the views updated so far as they are.
     */
    private void updateForMedicinalType(MedicinalType medicinalType) {
        try {
            // Estimate views are reset first, so a branch that returns early shows nothing stale.
            estimateDayView.setText("");
            doseUnitView.setVisibility(View.VISIBLE);
            noteLayout.setVisibility(View.VISIBLE);
            estimateGView.setText("");
            // Liquid and enriched have no yield estimate, so every estimate area is hidden and
            // timeShow is cleared.
            if (medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.liquid) ||
                    medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.enriched)) {
                customSectionColorLayout.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                estimateDayLayout.setVisibility(View.GONE);
                liquidLayout.setVisibility(View.VISIBLE);
                plasterLayout.setVisibility(View.GONE);
                prescription.setTimeShow("");
            } else {
                if (medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.capsule)) {
                    // The number of capsules per dose is limited to one digit.
                    daysEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

                    customSectionColorLayout.setVisibility(View.GONE);
                    // Option e counts 粒-unit herbs directly, while option d estimates capsules
                    // from weight. Any other value only hides the estimate area.
                    if (prescription.getDecoctMedicine().equals("e") || prescription.getDecoctMedicine().equals("d")) {

                        container.setVisibility(View.VISIBLE);
                        if ("e".equals(prescription.getDecoctMedicine())) {
                            double selectGram = 0;
                            if (medicineList != null) {
                                for (GetAllMedicineResponse.DataBean dataBean : medicineList) {
                                    if (dataBean.getUnit().equals("粒")) {
                                        // Every item whose unit is 粒 is summed.
                                        selectGram += dataBean.getMedicinalNum();
                                    }
                                }
                            }

                            estimateDayLayout.setVisibility(View.VISIBLE);
                            container.setVisibility(View.GONE);
                            estimateHintView.setVisibility(View.GONE);
                            noteLayout.setVisibility(View.GONE);
                            doseUnitView.setVisibility(View.GONE);

                            // 天数 = 总粒数 / (每次粒数 × 每天次数)，整除
                            int interval = Integer.parseInt(daysEdit.getText().toString()) * Integer.parseInt(treatmentPerEdit.getText().toString());
                            // Worked example: 180 粒 at 2 per dose and 3 doses a day gives 180 / 6
                            // = 30 days. The start weight drops to 0, so the weight check in
                            // checkPrescription always passes for option e.
                            int quotient = (int) selectGram / interval;
                            capsuleStartWeight = 0;
                            estimateDayView.setText(quotient + "");
                            prescription.setTreatmentNum(quotient);
                        } else {

                            noteLayout.setVisibility(View.VISIBLE);
                            // Option d estimates capsules from 70% to 90% of the weight at 0.5 g
                            // each, hence the factor 2. For 200 g that gives 280 ~ 360 粒. At 3 per
                            // dose and 3 doses a day that is 280 / 9 = 31 to 360 / 9 = 40 days,
                            // shown as 31~40 with 31 saved.
                            capsuleStartWeight = 100;
                            estimateTypeView.setText("预计出胶囊");
                            container.setVisibility(View.VISIBLE);
                            plasterLayout.setVisibility(View.GONE);
                            estimateDayLayout.setVisibility(View.VISIBLE);
                            estimateHintView.setText("(约为药材总量的70%-90%,胶囊约重0.5克/粒)");
                            int g1 = (int) (totalWeight * 0.7 * 2);
                            int g2 = (int) (totalWeight * 0.9 * 2);
                            estimateGView.setText(g1 + "粒 ~ " + g2 + "粒");

                            // Without a per-dose count only the capsule estimate is shown, and the
                            // day estimate stays blank.
                            if (daysEdit.getText().toString().isEmpty()) {
                                return;
                            }
                            // 天数范围，整除
                            int interval = Integer.parseInt(daysEdit.getText().toString()) * Integer.parseInt(treatmentPerEdit.getText().toString());
                            int q1 = (int) (totalWeight * 0.7 * 2) / interval;
                            int q2 = (int) (totalWeight * 0.9 * 2) / interval;
                            if (q1 == q2) {
                                estimateDayView.setText(q2 + "");
                            } else {
                                estimateDayView.setText(q1 + "~" + q2);
                            }
                            prescription.setTimeShow("");
                            prescription.setTreatmentNum(q1);
                        }
                    } else {
                        container.setVisibility(View.GONE);

                    }


                } else if (medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.powder)) {
                    // Powder grams per dose are limited to two digits. Yield is 70% to 90% of the
                    // weight: 300 g gives 210 ~ 270 克, and 10 g three times a day gives 7~9 days,
                    // with 7 saved as treatmentNum.
                    daysEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                    customSectionColorLayout.setVisibility(View.GONE);
                    estimateTypeView.setText("预计出粉");
                    container.setVisibility(View.VISIBLE);
                    plasterLayout.setVisibility(View.GONE);
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    estimateHintView.setText("(约为药材总量的70%-90%)");
                    int g1 = (int) (totalWeight * 0.7);
                    int g2 = (int) (totalWeight * 0.9);
                    estimateGView.setText(g1 + "克 ~ " + g2 + "克");

                    if (daysEdit.getText().toString().isEmpty()) {
                        return;
                    }
                    // 天数范围，整除
                    int interval = Integer.parseInt(daysEdit.getText().toString()) * Integer.parseInt(treatmentPerEdit.getText().toString());
                    int q1 = (int) (totalWeight * 0.7) / interval;
                    int q2 = (int) (totalWeight * 0.9) / interval;
                    if (q1 == q2) {
                        estimateDayView.setText(q2 + "");
                    } else {
                        estimateDayView.setText(q1 + "~" + q2);
                    }
                    prescription.setTimeShow("");
                    prescription.setTreatmentNum(q1);

                } else if (medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.plaster)) {

                    customSectionColorLayout.setVisibility(View.GONE);

                    estimateTypeView.setText("预计出膏");
                    container.setVisibility(View.VISIBLE);
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    plasterLayout.setVisibility(View.VISIBLE);
                    // g: 按系数折算后计入出膏率的重量；z: 直接计入的重量
                    float g = 0;
                    float z = 0;
                    // Herbs 238 and 239 count 20 and 25 times their amount, and 1857 and 2527
                    // count 15 times, all into g. Any other herb with a kind other than 0 goes
                    // straight into z, and the rest go into g at face value.
                    for (GetAllMedicineResponse.DataBean dataBean : medicineList) {
                        if (dataBean.getId() == 238) {
                            g = g + 20 * dataBean.getMedicinalNum();
                        } else if (dataBean.getId() == 239) {
                            g = g + 25 * dataBean.getMedicinalNum();
                        } else if (dataBean.getId() == 1857) {
                            g = g + dataBean.getMedicinalNum() * 15;
                        } else if (dataBean.getId() == 2527) {
                            g = g + dataBean.getMedicinalNum() * 15;
                        } else {
                            if (dataBean.getKind() != null&&!dataBean.getKind().equals("0")) {
                                z = z + dataBean.getMedicinalNum();
                            } else {
                                g = g + dataBean.getMedicinalNum();
                            }
                        }
                    }
                    // Only 15% of g counts toward the paste, and the range is ±10%. For example,
                    // 1000 g of herbs plus 200 g in z gives 150 + 200 = 350, shown as 315克 ~ 385克.
                    double total = g * 0.15 + z;

                    double g1 = 0.9 * total;
                    double g2 = total * 1.1;

                    estimateGView.setText(String.format("%.0f", g1) + "克 ~ " + String.format("%.0f", g2) + "克");
                    if (amountInput.getText().toString().isEmpty()) {
                        return;
                    }
                    // Packagings b and c count 20 g per 包. Otherwise the grams per dose come from
                    // amountInput.
                    int perDayAmount = 0;
                    if (prescription.getDecoctMedicine() != null) {
                        if (prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c")) {
                            perDayAmount = 20;
                            estimateHintView.setText("(每包约为" + perDayAmount + "克)");

                        } else {
                            perDayAmount = Integer.parseInt(amountInput.getText().toString());
                            estimateHintView.setText("");
                        }
                    } else {
                        perDayAmount = Integer.parseInt(amountInput.getText().toString());
                        estimateHintView.setText("");
                    }

                    // 天数范围，整除
                    int interval = perDayAmount * Integer.parseInt(treatmentPerEdit.getText().toString());
                    // Days use the lower and upper yield. With packaging b taken twice a day, 315
                    // / 40 = 7 and 385 / 40 = 9, shown as 7~9 and stored in timeShow, with 7 as
                    // treatmentNum.
                    int q1 = (int) g1 / interval;
                    int q2 = (int) g2 / interval;

                    if (q1 == q2) {
                        estimateDayView.setText(q2 + "");
                        prescription.setTimeShow(q2 + "");
                    } else {
                        estimateDayView.setText(q1 + "~" + q2);
                        prescription.setTimeShow(q1 + "~" + q2);
                    }
                    prescription.setTreatmentNum(q1);

                } else if (medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.honey) ||
                        medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.wbolus) ||
                        medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.ebolus) ||
                        medicinalType.equals(MedicinalType.hbolus)) {

                    // Pills yield about 80% of the weight. The sugar tag is reset to c, the middle
                    // tick, before the seek bar is laid out.
                    estimateTypeView.setText("预计出丸");
                    plasterLayout.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    estimateHintView.setText("(约为药材总量的80%)");
                    int g1 = (int) (totalWeight * 0.8);
                    estimateGView.setText(g1 + "克");

                    if (amountInput.getText().toString().isEmpty()) {
                        return;
                    }

                    prescription.setIsAddSugar("c");

                    // 预计天数（未取整）
                    int interval = Integer.parseInt(amountInput.getText().toString()) * Integer.parseInt(treatmentPerEdit.getText().toString());
                    double q1 = totalWeight * 0.8;
                    // v is the unrounded day count. For example, 1000 g at 10 g three times a day
                    // gives 800 / 30 ≈ 26.7.
                    double v = q1 / interval;

                    if ((medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.honey) ||
                            medicinalType.equals(com.misarel.android.common.myenum.MedicinalType.wbolus))
                    ) {
                        customSectionColorLayout.setVisibility(View.VISIBLE);
                        // 刻度依次为预计天数的 50%、75%、100%、125%、150%
                        String value1 = (int) (v * 0.5) + "天";
                        String value2 = (int) (v * 0.75) + "天";
                        String value3 = (int) (v) + "天";
                        String value4 = (int) (v * 1.25) + "天";
                        String value5 = (int) (v * 1.5) + "天";
                        // For v ≈ 26.7 the ticks read 13, 20, 26, 33 and 40 天. The seek listener
                        // strips the trailing 天 when it shows the chosen day count.
                        colorSeekBar.customTickTexts(new String[]{value1, value2, value3, value4, value5});
                        prescription.setTimeShow("");
                        // A restored day count is compared exactly against the five multiples of
                        // v, and a value that matches none falls back to the middle tick. The
                        // restored count is then shown instead of v.
                        if (sampleCount != 0) {
                            if (sampleCount == v * 0.5) {
                                colorSeekBar.setProgress(0);
                                applySugarRatio(0);
                            } else if (sampleCount == v * 0.75) {
                                colorSeekBar.setProgress(25);
                                applySugarRatio(25);
                            } else if (sampleCount == v) {
                                colorSeekBar.setProgress(50);
                                applySugarRatio(50);
                            } else if (sampleCount == v * 1.25) {
                                colorSeekBar.setProgress(75);
                                applySugarRatio(75);
                            } else if (sampleCount == v * 1.5) {
                                colorSeekBar.setProgress(100);
                                applySugarRatio(100);
                            } else {
                                colorSeekBar.setProgress(50);
                                applySugarRatio(50);
                            }
                            estimateDayView.setText(sampleCount + "");
                            return;
                        }
                        colorSeekBar.setProgress(50);
                    } else {
                        // Only honey and wbolus offer the seek bar. ebolus and hbolus show the
                        // whole days of v.
                        customSectionColorLayout.setVisibility(View.GONE);
                    }

                    estimateDayView.setText(((int) (v)) + "");


                } else {
                    // Any other type has no estimate section, so every estimate area is hidden.
                    prescription.setTimeShow("");
                    plasterLayout.setVisibility(View.GONE);
                    container.setVisibility(View.GONE);
                    doseUnitView.setVisibility(View.VISIBLE);
                    estimateDayLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Every failure above ends here, including empty fields while the user is still
            // typing.
            Logger.e("Wwwwww", e.getMessage());
        }
    }

    /**
     * Validates the form prescription and copies the typed values into it, returning false after a
     * toast at the first problem. Plaster packaging and its kind rules come first, then the common
     * fields, then the per-type dose fields and start weights. Any unexpected exception is logged
     * and also gives false.
     */
    private boolean checkPrescription() {

        try {
            if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                // A plaster needs packaging a, b or c. The liquid values y and n, and a null, all
                // count as unset.
                if ("n".equals(prescription.getDecoctMedicine())
                        || "y".equals(prescription.getDecoctMedicine())
                        || prescription.getDecoctMedicine() == null) {

                    ToastUtils2.show("请选择膏方包装方式");
                    return false;

                } else if ("a".equals(prescription.getDecoctMedicine())
                        || "c".equals(prescription.getDecoctMedicine())) {

                    // Packagings a and c need at least one kind 1 item (糖/代糖).
                    int kind1 = 0;

                    //判断是否有糖膏
                    for (GetAllMedicineResponse.DataBean medicineBean : medicineList) {

                        if (medicineBean.getKind() != null) {
                            if (medicineBean.getKind().equals("1")) {
                                kind1 = 1;
                            }
                        }

                    }

                    if (kind1 == 0) {
                        ToastUtils2.show("请添加糖/代糖");
                        return false;
                    }

                } else if ("b".equals(prescription.getDecoctMedicine())) {
                    // Packaging b needs kinds 1, 2 and 7 all present. Items with no kind or kind 0
                    // add to total, using the same multipliers by id as the plaster estimate.
                    float kind1 = 0;
                    float kind2 = 0;
                    float kind7 = 0;
                    //总量
                    float total = 0;

                    //判断是否有糖膏、胶、芝麻核桃仁
                    for (GetAllMedicineResponse.DataBean medicineBean : medicineList) {

                        if (medicineBean.getKind() != null && !medicineBean.getKind().equals("0")) {
                            if (medicineBean.getKind().equals("1")) {
                                kind1 += medicineBean.getMedicinalNum();
                            } else if (medicineBean.getKind().equals("2")) {
                                kind2 += medicineBean.getMedicinalNum();
                            } else if (medicineBean.getKind().equals("7")) {
                                kind7 += medicineBean.getMedicinalNum();
                            }
                        } else {
                            float medicineNum = 0;

                            if ((medicineBean.getId() == 238)) {
                                medicineNum = medicineBean.getMedicinalNum() * 20;
                            } else if ((medicineBean.getId() == 239)) {
                                medicineNum = medicineBean.getMedicinalNum() * 25;
                            } else if ((medicineBean.getId() == 1857)) {
                                medicineNum = medicineBean.getMedicinalNum() * 15;
                            } else if ((medicineBean.getId() == 2527)) {
                                medicineNum = medicineBean.getMedicinalNum() * 15;
                            } else {
                                medicineNum = medicineBean.getMedicinalNum();
                            }

                            total += medicineNum;
                        }

                    }

                    // Pairs are checked before single kinds, so the toast names every missing kind
                    // at once.
                    if (kind1 == 0 && kind2 == 0 && kind7 == 0) {
                        ToastUtils2.show("请添加糖/代糖，胶类，芝麻核桃仁");
                        return false;
                    }

                    if (kind1 == 0 && kind2 == 0) {
                        ToastUtils2.show("请添加糖/代糖，胶类");
                        return false;
                    }

                    if (kind1 == 0 && kind7 == 0) {
                        ToastUtils2.show("请添加糖/代糖，芝麻核桃仁");
                        return false;
                    }

                    if (kind2 == 0 && kind7 == 0) {
                        ToastUtils2.show("请添加胶类，芝麻核桃仁");
                        return false;
                    }

                    if (kind1 == 0) {
                        ToastUtils2.show("请添加糖/代糖");
                        return false;
                    }

                    if (kind2 == 0) {
                        ToastUtils2.show("请添加胶类");
                        return false;
                    }

                    if (kind7 == 0) {
                        ToastUtils2.show("请添加芝麻核桃仁");
                        return false;
                    }

                    //总量
                    int allTotal = (int) (total * 0.15 + kind2 + kind1);

                    // Kind 7 must cover half of total × 0.15 plus kinds 1 and 2. For example, 1000
                    // g of herbs with 100 g each of kinds 1 and 2 gives 350, so at least 175 g is
                    // needed and 150 g fails.
                    if ((allTotal / 2) > kind7) {
                        ToastUtils2.show("芝麻核桃仁总量不足" + (allTotal / 2) + "克，请调整");
                        return false;
                    }


                }
            }

            // The many option needs a plan-handle text; otherwise the plan handle is saved as
            // empty.
            if (manyRadioButton.isChecked()) {
                if ("".equals(planHandleEdit.getText().toString().trim())) {
                    prescription.setPlanHandle("");
                    ToastUtils2.show("请输入配药时间");
                    return false;
                } else {
                    prescription.setPlanHandle(planHandleEdit.getText().toString().trim());
                }
            } else {
                prescription.setPlanHandle("");
            }

            if (prescriptionNameView.getText().toString().trim().equals("处方")) {
                prescription.setPrescriptionName("");
            } else {
                prescription.setPrescriptionName(prescriptionNameView.getText().toString().trim());
            }

            // Field mapping used below: treatmentNumEdit is the total doses, doseEdit the ml per
            // dose, daysEdit the per-dose amount for capsule and powder, quantityEdit the plaster
            // dose, amountInput the pill grams, and countEdit the doses per day.
            int prescriptionPer;
            int treatmentNum;
            String dosesNum = treatmentNumEdit.getText().toString().trim();
            String dosesPer = treatmentPerEdit.getText().toString().trim();
            String doses = doseEdit.getText().toString().trim();
            String capsule = daysEdit.getText().toString().trim();
            String days = quantityEdit.getText().toString().trim();
            String plasters = amountInput.getText().toString().trim();
            String replaceNum = countEdit.getText().toString().trim();

            if (medicineList.size() <= 0) {
                ToastUtils2.show("请编辑处方药材");
                return false;
            }

            // Times per dose or per day must be from 1 to 10 for every type.
            if (TextUtils.isEmpty(dosesPer)) {
                if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                    ToastUtils2.show("请输入每剂服用次数");
                } else {
                    ToastUtils2.show("请输入每天服用次数");
                }

                return false;
            }

            try {
                prescriptionPer = Integer.parseInt(dosesPer);
                if (prescriptionPer <= 0) {
                    ToastUtils2.show("每天剂量不能为0");
                    return false;
                } else if (prescriptionPer > 10) {
                    ToastUtils2.show("每天不能超过10次");
                    return false;
                } else {
                    prescription.setTreatmentPer(prescriptionPer);
                }

            } catch (Exception e) {
                ToastUtils2.show("每天几次药输入不合法，请重新输入");
                return false;
            }

            //判断是否液体处方
            if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                // Liquid rules: a total that fails to parse is ignored, and ml per dose must be
                // positive. Doses per day must be 1 to 10 and no more than the total, so 7 doses
                // at 2 a day pass while 1 dose at 2 a day fails.
                if (TextUtils.isEmpty(dosesNum)) {
                    ToastUtils2.show("请输入处方剂数");
                    return false;
                } else {
                    try {
                        treatmentNum = Integer.parseInt(dosesNum);
                        prescription.setTreatmentNum(treatmentNum);
                    } catch (Exception e) {
                    }
                }

                if (TextUtils.isEmpty(doses)) {
                    ToastUtils2.show("请输入服用ml数");
                    return false;
                }
                try {
                    int dose = Integer.parseInt(doses);

                    if (dose <= 0) {
                        ToastUtils2.show("请输入每天几次药");
                        return false;
                    } else {
                        prescription.setDose(dose);
                    }

                    //判断是否设置了每天剂量
                    if (!TextUtils.isEmpty(replaceNum)) {

                        try {
                            int prescriptionDays = Integer.parseInt(replaceNum);

                            if (prescriptionDays <= 0) {
                                ToastUtils2.show("请输入每天几次药");
                                return false;
                            }

                            //判断计量
                            if (!TextUtils.isEmpty(dosesNum)) {
                                if (Integer.parseInt(dosesNum) < prescriptionDays) {
                                    ToastUtils2.show("计量错误，每天计量不能大于总剂量");
                                    return false;
                                }
                            }

                            if (prescriptionDays > 10) {
                                ToastUtils2.show("每天不能超过10剂");
                                return false;
                            }

                            prescription.setEveryDayAgent(prescriptionDays);

                        } catch (Exception e) {
                            ToastUtils2.show("每天剂量输入不合法，请重新输入");
                            countEdit.setText("");
                            return false;
                        }

                    } else {
                        ToastUtils2.show("请输入每天服用剂数");
                        return false;
                    }

                } catch (Exception e) {
                    ToastUtils2.show("每天剂量输入不合法，请重新输入");
                    doseEdit.setText("");
                    return false;
                }

            } else {

                // Plaster repeats the times check and needs a dose in quantityEdit. A non-numeric
                // dose throws to the outer catch, which returns false.
                if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                    if (TextUtils.isEmpty(dosesPer)) {
                        ToastUtils2.show("请输入每天服用次数");
                        return false;
                    } else {
                        try {
                            prescriptionPer = Integer.parseInt(dosesPer);
                            if (prescriptionPer <= 0) {
                                ToastUtils2.show("每天剂量不能为0");
                                return false;
                            } else if (prescriptionPer > 10) {
                                ToastUtils2.show("每天不能超过10次");
                                return false;
                            } else {
                                prescription.setTreatmentPer(prescriptionPer);
                            }

                        } catch (Exception e) {
                            ToastUtils2.show("每天几次药输入不合法，请重新输入");
                            return false;
                        }
                    }

                    if (TextUtils.isEmpty(days)) {
                        ToastUtils2.show("请输入每次服用克数");
                        return false;
                    } else {
                        prescription.setDose(Integer.parseInt(days));
                    }

                } else if (prescription.getHandleType().equals(MedicinalType.capsule)) {

                    // Capsule needs a positive count per dose and either option d or option e.
                    if (!TextUtils.isEmpty(capsule)) {
                        try {
                            int dose = Integer.parseInt(capsule);
                            if (dose <= 0) {
                                ToastUtils2.show("每次药计量不能为0");
                                return false;
                            } else {
                                prescription.setDose(dose);
                            }
                        } catch (Exception e) {
                            ToastUtils2.show("每天剂量输入不合法，请重新输入");
                            daysEdit.setText("");
                            return false;
                        }
                    } else {
                        ToastUtils2.show("请输入每次服用粒数");
                        return false;
                    }

                    if (prescription.getDecoctMedicine() == null) {
                        ToastUtils2.show("请选择胶囊类型");
                        return false;
                    } else {
                        if (prescription.getDecoctMedicine().equals("d") ||
                                prescription.getDecoctMedicine().equals("e")) {

                        } else {
                            ToastUtils2.show("请选择胶囊类型");
                            return false;
                        }
                    }

                } else if (prescription.getHandleType().equals(MedicinalType.powder)) {

                    // Powder needs a positive number of grams per dose in daysEdit.
                    if (!TextUtils.isEmpty(capsule)) {
                        try {
                            int dose = Integer.parseInt(capsule);
                            if (dose <= 0) {
                                ToastUtils2.show("每次药计量不能为0");
                                return false;
                            } else {
                                prescription.setDose(dose);
                            }
                        } catch (Exception e) {
                            ToastUtils2.show("每天剂量输入不合法，请重新输入");
                            daysEdit.setText("");
                            return false;
                        }
                    } else {
                        ToastUtils2.show("请输入每次服用克数");
                        return false;
                    }

                } else {
                    // Other types take grams from amountInput and the day count from
                    // estimateDayView, which must hold a single integer. A range such as 7~9
                    // throws to the outer catch.
                    if (!TextUtils.isEmpty(plasters)) {

                        try {
                            if (Integer.parseInt(plasters) <= 0) {
                                ToastUtils2.show("每次药不能为0");
                                return false;
                            } else {
                                prescription.setDose(Integer.parseInt(plasters));
                            }
                        } catch (Exception e) {
                            ToastUtils2.show("每次药不能为0，请重新输入");
                            doseEdit.setText("");
                            return false;
                        }

                        prescription.setTreatmentNum(Integer.parseInt(estimateDayView.getText().toString()));
                    } else {
                        ToastUtils2.show("请输入每次服用克数");
                        return false;
                    }
                }
            }

            // An empty taboo is saved as 无.
            if (TextUtils.isEmpty(diet)) {
                prescription.setDiet("无");
            } else {
                prescription.setDiet(diet);
            }

            String remark = treatmentEdit.getText().toString().trim();

            // The remark may be at most 40 characters, and an empty remark clears it.
            if (!TextUtils.isEmpty(remark)) {
                if (remark.length() > 40) {
                    ToastUtils2.show("备注不能超过40个字符");
                    return false;
                } else {
                    prescription.setTreatment(remark);
                }
            } else {
                prescription.setTreatment("");
            }

            String take = takeEdit.getText().toString();

            // An empty usage text keeps whatever usage the prescription already had.
            if (!"".equals(take)) {
                prescription.setTake(take);
            }


            //判断丸剂的起始量，1kg
            if (prescription.getHandleType().equals(MedicinalType.hbolus)
                    || prescription.getHandleType().equals(MedicinalType.honey)
                    || prescription.getHandleType().equals(MedicinalType.wbolus)
                    || prescription.getHandleType().equals(MedicinalType.ebolus)) {

                // Pills need at least 1000 g of herbs.
                if (totalWeight < 1000) {
                    ToastUtils2.show("丸剂起始量为1000克，目前尚未达到，请调整药材用量");
                    return false;
                }

            } else if (prescription.getHandleType().equals(MedicinalType.powder)) {    //粉剂起始量
                // The powder and capsule start weights are waived when any herb is counted in 料,
                // and capsule option e has a start weight of 0.
                if (!hasMaterialUnit() && totalWeight < 100) {
                    ToastUtils2.show("粉剂起始量为100克，目前尚未达到，请调整药材用量");
                    return false;
                }
            } else if (prescription.getHandleType().equals(MedicinalType.capsule)) {  //胶囊起始量
                if (!hasMaterialUnit() && totalWeight < capsuleStartWeight) {
                    ToastUtils2.show("胶囊起始量为100克，目前尚未达到，请调整药材用量");
                    return false;
                }
            } else if (prescription.getHandleType().equals(MedicinalType.plaster)) { //膏方
                // The plaster dose is written again from quantityEdit.
                if (TextUtils.isEmpty(days)) {
                    ToastUtils2.show("每次用药不能为空");
                    return false;
                } else {
                    prescription.setDose(Integer.parseInt(days));
                }
            }

        } catch (Exception e) {
            Logger.e("wwwwwww", e.toString());
            return false;
        }

        return true;
    }

    /**
     * 获取会诊对象信息
     */
    private void queryPatientByMobile(String mobileNO) {

        // A resumed draft has already set the phone. This skips exactly one lookup and resets the
        // flag, so later lookups run.
        if (hasDraftResumed) {
            hasDraftResumed = false;
            return;
        }

        HttpParams params = new HttpParams();

        params.put("token", StoragePaths.authToken);
        params.put("mobileNo", mobileNO);

        // The reply arrives in doGetDataSuccess as a GetPatientInfResponse.
        getDataFromServer("https://app.clinic.example:8443/api/doctor/findMemByMobile", params, GetPatientInfResponse.class, true, null);
    }
    private TextView treatmentEffectText;
    private TextView estimageGView;
    private TextView deleteButton;
    private ImageView accountIconView;
    /**
     * Index of the next diagnosis picture to upload, and the position where its URL goes in
     * diagnosisImageList.
     */
    private int selectedIndex;
    private LinearLayout check_save_appointment_layout;

    /**
     * Builds the treatment-effect dialog once; the matching row click shows it. Each choice sets
     * both the Chinese label and the catabatic code, with position 0 giving NO_REMISSION and 3
     * giving ENTIRELY.
     */
    private void showTreatmentEffectPicker() {
        List<String> effectNames = new ArrayList<>(5);
        effectNames.add("未缓解");
        effectNames.add("轻微缓解");
        effectNames.add("基本缓解");
        effectNames.add("彻底缓解");

        dialog = new SelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle, new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                treatmentEffectText.setText(effectNames.get(position));
                switch (position) {
                    case 1:
                        catabatic = "SLIGHT";
                        break;
                    case 2:
                        catabatic = "BASIC";
                        break;
                    case 3:
                        catabatic = "ENTIRELY";
                        break;
                    case 0:
                        catabatic = "NO_REMISSION";
                        break;
                }
            }
        }, effectNames);
    }

    /**
     * Looks up every view and wires the click listeners, so it must run before any method that
     * touches a view. Several fields are set to the same view, so code using either name works on
     * it.
     */
    private void bindViews() {
        heightEdit = findViewById(R.id.height);
        weightEdit = findViewById(R.id.weight);
        pastSickEdit = findViewById(R.id.et_pastSick);
        examinationEdit = findViewById(R.id.et_examination);
        customSectionColorLayout = findViewById(R.id.custom_section_color_ll);
        exampleRecycler = findViewById(R.id.rcy_pic_wen);
        picRecycler = findViewById(R.id.rcy_pic);
        contentView = findViewById(R.id.gaoFang_et_bottom);
        gaoFangTypeView = findViewById(R.id.gaoFang_tv_type);
        amountInput = findViewById(R.id.et_pills_g);
        amountInput.setOnClickListener(this);
        colorSeekBar = findViewById(R.id.custom_section_color);
        capsuleLayout = findViewById(R.id.ll_capsule_package);
        capsuleAView = findViewById(R.id.tv_capsule_a);
        capsuleBView = findViewById(R.id.tv_capsule_b);
        capsuleAView.setOnClickListener(this);
        capsuleBView.setOnClickListener(this);
        estimateDayView = findViewById(R.id.estimate_day);
        estimateDayLayout = findViewById(R.id.estimate_day_ll);
        plasterLayout = findViewById(R.id.gaoFang_ll);
        quantityEdit = findViewById(R.id.gaoFang_et);
        quantityEdit.setOnClickListener(this);
        estimateTypeView = findViewById(R.id.estimate_type);
        estimateHintView = findViewById(R.id.estimate_hint);
        estimageGView = findViewById(R.id.estimate_g);
        // Some methods name the same views differently; they share the views looked up here.
        estimateGView = estimageGView;
        container = findViewById(R.id.estimate_ll);
        accountIconView = findViewById(R.id.iv_account_icon);
        accountIconView.setOnClickListener(this);
        selectAccountView = findViewById(R.id.tv_select_account);
        selectAccountView.setOnClickListener(this);
        decoctAView = findViewById(R.id.tv_plaster_a);
        decoctAView.setOnClickListener(this);
        decoctBView = findViewById(R.id.tv_plaster_b);
        decoctBView.setOnClickListener(this);
        decoctButtonC = findViewById(R.id.tv_plaster_c);
        decoctButtonC.setOnClickListener(this);
        decoctLayout = findViewById(R.id.ll_plaster_package);
        // decoctLayout and plasterDecoctLayout are one view; applyMedicinalType shows and hides it
        // under both names.
        plasterDecoctLayout = decoctLayout;
        decoctNoView = findViewById(R.id.tv_no_decoct);
        decoctNoView.setOnClickListener(this);
        decoctYesView = findViewById(R.id.tv_yes_decoct);
        decoctYesView.setOnClickListener(this);
        decoctLayout3 = findViewById(R.id.ll_decoct);
        deleteButton = findViewById(R.id.tv_toolbar_right);
        deleteButton.setOnClickListener(this);
        phoneEdit = findViewById(R.id.et_phone);
        nameEdit = findViewById(R.id.et_name);
        sexEdit = findViewById(R.id.et_sex);
        sexEdit.setOnClickListener(this);
        ageEdit = findViewById(R.id.et_age);
        ageUnitText = findViewById(R.id.tv_age_type);
        ageUnitText.setOnClickListener(this);
        ageLayoutText = findViewById(R.id.tv_select_user);
        ageLayoutText.setOnClickListener(this);
        consultDateLayout = findViewById(R.id.ll_consult_date);
        consultDateLayout.setOnClickListener(this);
        describeEdit = findViewById(R.id.et_condition);
        diagnosisEdit = findViewById(R.id.et_diagnosis);
        allergyEdit = findViewById(R.id.et_allergy);
        createTimeText = findViewById(R.id.tv_time);

        historyLayoutLabel = findViewById(R.id.tv_user);
        prescriptionNameView = findViewById(R.id.tv_tit_present);
        toastView = findViewById(R.id.tv_toast);
        historyLayout = findViewById(R.id.ll_user);

        otherEdit = findViewById(R.id.et_other);
        thinkWayEdit = findViewById(R.id.et_thinkWay);

        prescriptionList = findViewById(R.id.present_recycler);
        medicineRecycler = findViewById(R.id.rcy_medicine_type);
        scrollView = findViewById(R.id.myNestedScrollView);
        conditionView = findViewById(R.id.tv_condition);

        addMedicineList = findViewById(R.id.rcv_add_medicine_list);
        editMedicineListIcon = findViewById(R.id.tv_edit_medicine_list);
        editMedicineListIcon.setOnClickListener(this);
        treatmentNumEdit = findViewById(R.id.et_medicine_sum);
        cycleUnitText = findViewById(R.id.tv_prescription_unit);
        decoctLayout2 = findViewById(R.id.ll_liquid_show);
        countEdit = findViewById(R.id.et_everyday_agent);
        frequencyText = findViewById(R.id.tv_everyday_title);
        treatmentPerEdit = findViewById(R.id.et_medicine_everyday);
        liquidLayout = findViewById(R.id.ll_sum_day);
        treatmentEffectText = findViewById(R.id.tv_treatment_effect_type);
        // catabaticText and catabaticChText are also the effect label. submitConsilia saves its
        // text as catabaticCH.
        catabaticText = treatmentEffectText;
        catabaticChText = treatmentEffectText;
        noteText = findViewById(R.id.tv_type_tips);
        noteLayout = noteText;
        RadioButton singleButton = findViewById(R.id.single);
        manyRadioButton = findViewById(R.id.many);
        sugarRadioGroup = findViewById(R.id.rg);
        cbSaveTemplate = findViewById(R.id.check_save_appointment);
        sugarLayout = findViewById(R.id.ll_sugar);
        doseUnitView = findViewById(R.id.tv_prescription_template);
        doseUnitView.setOnClickListener(this);
        doseLabel = findViewById(R.id.tv_title_ci);
        doseEdit = findViewById(R.id.et_medicine_ml);
        // chooseCapacity writes the per-dose ml into the same field.
        capacityEdit = doseEdit;
        doseEdit.setOnClickListener(this);
        daysEdit = findViewById(R.id.et_medicine_g);
        doseUnitText = findViewById(R.id.tv_ml);
        takeEdit = findViewById(R.id.et_use_medicine_time);
        LinearLayout allergyLayout = findViewById(R.id.ll_allergy);
        takeEdit.setOnClickListener(this);
        useMedicineTimeIcon = findViewById(R.id.iv_use_medicine_time);
        useMedicineTimeIcon.setOnClickListener(this);
        LinearLayout diagnosisLayout = findViewById(R.id.ll_diagnosis);
        dietEdit = findViewById(R.id.et_taboo_select);
        dietEdit.setOnClickListener(this);
        tabooSelectIcon = findViewById(R.id.iv_taboo_select);
        tabooSelectIcon.setOnClickListener(this);
        medicalRecordView = findViewById(R.id.tv_medical_record);
        medicalRecordView.setOnClickListener(this);
        treatmentEdit = findViewById(R.id.et_medicine_advice);
        RadioButton singleButton1 = findViewById(R.id.single);
        manyRadioButton = findViewById(R.id.many);
        planHandleEdit = findViewById(R.id.dispensing_day);
        check_save_appointment_layout = findViewById(R.id.ll_check_save_appointment1);
        // The same row under both names. fillPrescriptionIfAny and saveAsTemplate remove its click
        // listener through the second name.
        checkSaveAppointmentLayout = check_save_appointment_layout;
        check_save_appointment_layout.setOnClickListener(this);
        cbSaveTemplate = findViewById(R.id.check_save_appointment);
        addPrescriptionLayout = findViewById(R.id.addPrescription);
        addPrescriptionLayout.setOnClickListener(this);
        treatmentEffectTypeShowLayout = findViewById(R.id.ll_tv_treatment_effect_type_show);
        treatmentEffectTypeShowLayout.setOnClickListener(this);
        supplementEdit = findViewById(R.id.et_treatment_effect_explain);
        emptyLayout = findViewById(R.id.linear_is_template);

        // Keeps the weight to at most one decimal place
        weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                if (content.contains(".")) {
                    // Cuts the text to one digit after the point, so 65.37 becomes 65.3. Setting
                    // the text fires this watcher again, but the shorter text then passes
                    // unchanged.
                    int positionLength = content.indexOf(".") + 2;
                    if (positionLength < content.length()) {
                        String lastTwo = content.substring(0, positionLength);
                        weightEdit.setText(lastTwo);
                        weightEdit.setSelection(lastTwo.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    private TextView tipText;
    private EditText noticeEdit;
    private ServiceSelectDialog progressDialog2;

    /**
     * Attaches the text watchers and adapter callbacks. It needs diagnosisAdapter and
     * exampleAdapter to exist, so initView creates them first. Watchers that recompute estimates
     * swallow their exceptions, because fields are often empty or partial while typing.
     */
    private void initListeners() {
        // 剂量数值变化
        treatmentPerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Changing the times per day drops a pill prescription's saved day count
                    // before the estimate is recomputed.
                    if(prescription.getHandleType().equals(MedicinalType.honey) || prescription.getHandleType().equals(MedicinalType.wbolus)
                    || prescription.getHandleType().equals(MedicinalType.ebolus) || prescription.getHandleType().equals(MedicinalType.hbolus)){
                        prescription.setTreatmentNum(0);
                    }
                    updateForMedicinalType(prescription.getHandleType());

                }catch (Exception ignored){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 示例图片
        exampleAdapter.setListener(new PictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                // Tapping 添加 needs an authorised doctor and fewer than ten entries, that is, fewer
                // than eight images.
                if("添加".equals(exampleList.get(position))){
                    if(AuthUtils.needAuth(MainActivity.authStatus, AddConsiliaActivity.this)){
                        return;
                    }
                    if(exampleList.size() == 10){
                        ToastUtils2.showToast("最多支持八张图片");
                        return;
                    }
                    flagValue = true;
                    getCameraPermissions();
                }else if("示例".equals(exampleList.get(position))){
                    Intent intent = new Intent(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                }else{
                    // Placeholders are removed before browsing. Images always come before them, so
                    // the tapped position points at the same image in the filtered list.
                    List<String> drawImgList = new ArrayList<>();
                    drawImgList.addAll(exampleList);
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
                // After a removal, 添加 is put back before the final 示例 if it was missing. For
                // example, removing one image from [u1…u8, 示例] leaves [u1…u7, 添加, 示例].
                exampleList.remove(position);
                boolean b = false;
                for(String ss : exampleList){
                    if(ss.equals("添加")){
                        b = true;
                    }
                }
                if(!b){
                    exampleList.add(exampleList.size()-1,"添加");
                }
                exampleAdapter.notifyDataSetChanged();
            }
        });

        // 证候图
        diagnosisAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                // Same rules as the supplement grid, but with flagValue false so the pick goes to
                // the diagnosis images.
                if("添加".equals(diagnosisImageList.get(position))){
                    if(AuthUtils.needAuth(MainActivity.authStatus, AddConsiliaActivity.this)){
                        return;
                    }
                    if(diagnosisImageList.size() == 10){
                        ToastUtils2.showToast("最多支持八张图片");
                        return;
                    }
                    flagValue = false;
                    getCameraPermissions();
                }else if("示例".equals(diagnosisImageList.get(position))){
                    Intent intent = new Intent(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                }else{
                    List<String> drawImgList = new ArrayList<>();
                    drawImgList.addAll(diagnosisImageList);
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
                diagnosisImageList.remove(position);
                boolean b = false;
                for(String ss : diagnosisImageList){
                    if(ss.equals("添加")){
                        b = true;
                    }
                }
                if(!b){
                    diagnosisImageList.add(diagnosisImageList.size()-1,"添加");
                }
                diagnosisAdapter.notifyDataSetChanged();
            }
        });

        // 数量变化监听
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               try {
                   // The plaster day estimate depends on the quantity, so any change recomputes
                   // it.
                   updateForMedicinalType(prescription.getHandleType());
               }catch (Exception ignored){
               }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        doseEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // A new ml-per-dose value recomputes the estimate.
                    updateForMedicinalType(prescription.getHandleType());

                }catch (Exception ignored){

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //滑块
        colorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                try {
                    // The seek bar's ticks at 0, 25, 50, 75 and 100 match the cases in
                    // applySugarRatio. The tick text without its last character, 天, becomes the
                    // shown day count.
                    applySugarRatio(seekParams.seekBar.getProgress());
                    String s = seekParams.tickText;
                    String substring = s.substring(0, s.length() - 1);
                    estimateDayView.setText(substring);
                }catch (Exception ignored){

                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });

        // 手机号搜索服务
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Looks up the patient for an 11-character number starting with 1, or an
                // 8-character number not starting with 1. Other lengths do nothing.
                String phone = s.toString().trim();
                if (phone.length() == 11) {
                    if(phone.startsWith("1"))
                    queryPatientByMobile(phone);
                }else if(phone.length() == 8){
                    if(!phone.startsWith("1"))
                        queryPatientByMobile(phone);
                }
            }
        });

        //加糖默认
        sugarRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The no_sugar button gives y and any other button gives n, and the value goes
                // straight onto the prescription.
                if(checkedId == R.id.no_sugar){
                    diagnosisImgText ="y";
                }else{
                    diagnosisImgText ="n";
                }
                prescription.setIsAddSugar(diagnosisImgText);
            }
        });
        treatmentNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A total of 0 doses is cleared, so the field is left blank instead.
                if ("0".equals(s.toString())) {
                    treatmentNumEdit.setText("");
                }
            }
        });
    }

    /**
     *   初始化药品、剂型和药方列表
     */
    private void initRecyclerViews() {
        // 药品列表
        addMedicineList.setLayoutManager(new GridLayoutManager(mContext, 2));
        addMedicineList.setNestedScrollingEnabled(false);
        // medicineList is created here and handed to the adapter. The rest of the code clears and
        // refills this same list, so the adapter always sees the current herbs.
        medicineList = new ArrayList<>();
        medicineAdapter2 = new PrescriptionContentAdapter(this,(ArrayList<GetAllMedicineResponse.DataBean>) medicineList);
        addMedicineList.setAdapter(medicineAdapter2);
        addMedicineList.addItemDecoration(new GridDividerDecoration(mContext));
        addMedicineList.setItemAnimator(new DefaultItemAnimator());
        // 剂型选择
        medicineAdapter = new MedicineTypeAdapter(medicainalTypeBeans,null,"yes");
        // Types are laid out four per row.
        medicineRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        medicineRecycler.setItemAnimator(new DefaultItemAnimator());
        medicineRecycler.setAdapter(medicineAdapter);
        setMedicinalTypeListener();
        // 下方药方列表
        prescriptionAdapter = new PresentPartyPrescriptionAdapter(prescriptions,medicainalTypeBeans,true,true,mContext);
        prescriptionList.setLayoutManager(new LinearLayoutManager(mContext));
        prescriptionList.setAdapter(prescriptionAdapter);
        // The row callback opens the prescription page for that row with its position. The
        // PrescriptionItem handler below then applies up and delete results by that index.
        prescriptionAdapter.setDeleteListener((position) -> {
            Intent intent = new Intent(mContext, AddPrescriptionActivity.class);
            intent.putExtra("dispensing","yes");
            intent.putExtra("typeList", (Serializable) medicainalTypeBeans);
            intent.putExtra("memberNo",memberNo);
            intent.putExtra("mapKind", (Serializable) priceMap);
            intent.putExtra("type", prescriptions.get(position).getHandleType().getChName());
            intent.putExtra("editDean",  prescriptions.get(position));
            intent.putExtra("editPosition", position);
            intent.putExtra("editType", "haveData");
            startActivity(intent);
        });
    }

    /**
     * Built once in initView. The usage row and its icon show it through serviceDialog, and a
     * picked value becomes the usage text.
     */
    private void initTakeTimeDialog() {
        List<String> strings = new ArrayList<>(5);
        strings.add("饭前一小时服用");
        strings.add("饭后一小时服用");
        strings.add("空腹服用");
        strings.add("晨起服用");
        strings.add("自定义");
        progressDialog2 = new ServiceSelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle, new ServiceSelectDialog.DialogResultListener() {
            @Override
            public void onValueSelected(String result) {
                takeEdit.setText(result);
            }
        },strings ,"外","");
        // Other parts of this screen open the same dialog as serviceDialog.
        serviceDialog = progressDialog2;
    }
    // 切换剂型
    private void changeMedicinalType(MedicinalType medicinalType) {
        // Picking the current capsule or plaster type again, or picking capsule or plaster at all,
        // applies at once, because those types ask for a packaging option next. Any other type
        // asks first: onConfirm keeps the old selection, and onCancel applies the new type and
        // opens the medicine editor with request code 11 so the herbs can be reworked.
        if(this.medicinalType != null && (prescription.getHandleType().equals(MedicinalType.capsule)
                || prescription.getHandleType().equals(MedicinalType.plaster))
                && this.medicinalType.equals(medicinalType)){
            applyMedicinalType(medicinalType);
        } else
            if(medicinalType.equals(MedicinalType.capsule) || medicinalType.equals(MedicinalType.plaster)){
            applyMedicinalType(medicinalType);
        }else {
            DialogUtils.showAlertDialog(mContext, "是否切换至" + medicinalType.getChName(), "不切换", "切换", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                    medicineAdapter.setSelectedName(prescription.getHandleType().getChName()
                    );
                    dialog.dismiss();
                }

                @Override
                public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                    applyMedicinalType(medicinalType);
                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                    intent.putExtra("medicineList", (Serializable) medicineList);
                    intent.putExtra("memberNo", memberNo);
                    intent.putExtra("addType", "openToday");
                    intent.putExtra("MedicinalType", medicinalType.getChName());
                    intent.putExtra("prescriptionRequest", prescription);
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
     * 检查是否有未完成的草稿
     */
    private void checkDraft() {
        // The draft key is uid + onlineMedicalRecordKey + memberNo, so each draft belongs to one
        // signed-in uid and one patient. The prompt appears only when memberName is not empty. A
        // null name shows the message without a name.
        String json = (String) PreferenceHelper.getPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineMedicalRecordKey + memberNo, "");
        if (!TextUtils.isEmpty(json)) {
            MedicalRecordDetailsResponse.DataBean bean = JsonUtils.fromJson(json, MedicalRecordDetailsResponse.DataBean.class);
            if (!"".equals(bean.memberName)) {
                String name = "";
                if(!"".equals(bean.memberName) && bean.memberName!=null)  name = bean.memberName+"用户的";
                DialogUtils.showAlertDialog(mContext, "您有一份"+name+"未完成的医案，是否继续开方？", "继续", "取消", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                        // Set before filling, so the lookup triggered by the phone watcher during
                        // the fill is skipped.
                        hasDraftResumed = true;
                        fillRecordDetails(bean);
                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                        // Declining to continue offers deletion, which blanks both this key and
                        // its newPrescriptionKey variant.
                        DialogUtils.showAlertDialog(mContext, "是否删除草稿？", "删除", "不删除", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                                dialog.dismiss();
                                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineMedicalRecordKey + memberNo, "");
                                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.newPrescriptionKey+PreferenceHelper.onlineMedicalRecordKey + memberNo, "");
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

                    @Override
                    public void onDismiss() {
                    }
                });
            }
        }
    }

    private String doctorName;
    private LinearLayout plasterDecoctLayout;
    private TextView catabaticChText;
    /**
     * When true, submitConsilia leaves the prescription and its herb list untouched.
     */
    private boolean skipPrescriptionUpdate = false;
    /**
     * True only while onSaveInstanceState calls submitConsilia. The draft is then saved whatever
     * the phone field holds, and the screen stays open.
     */
    private boolean saveWithoutFinish = false;


    /**
     * 读取表单内容填入病历并缓存到本地
     */
    private void submitConsilia() {
        String name = nameEdit.getText().toString().trim();
        String sex = sexEdit.getText().toString().trim();
        String age = ageEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String describe = describeEdit.getText().toString().trim();
        String pastSick = pastSickEdit.getText().toString().trim();
        String examination = examinationEdit.getText().toString().trim();
        String diagnosis = diagnosisEdit.getText().toString().trim();
        String allergic = allergyEdit.getText().toString().trim();
        String treatmentNum = treatmentNumEdit.getText().toString().trim();
        String treatmentPer = treatmentPerEdit.getText().toString().trim();
        String dose = doseEdit.getText().toString().trim();
        String days = daysEdit.getText().toString().trim();
        String count = countEdit.getText().toString().trim();
        String quantity = quantityEdit.getText().toString().trim();
        String addagent = amountInput.getText().toString().trim();
        String take = takeEdit.getText().toString();
        String treatment = treatmentEdit.getText().toString().trim();

        if (describe.equals("") &&
                diagnosis.equals("") &&
                allergic.equals("") &&
                diagnosisImageList.size() <= 0&&
                name.equals("") &&
                sex.equals("") &&
                age.equals("") &&
                phone.equals("") &&
                medicineList.size() <=0 &&
                treatmentNum.equals("") &&
                treatmentPer.equals("") &&
                dose.equals("") &&
                days.equals("") &&
                count.equals("") &&
                take.equals("") &&
                treatment.equals("")) {
            if (!saveWithoutFinish) finish();
        } else {
            //  基本信息
            if (sex.equals(Sex.FEMALE.getChName())) {
                recordData.setSex(Sex.FEMALE);
            } else {
                recordData.setSex(Sex.MALE);
            }
            if (!age.isEmpty()) {

                // Age is stored in months: 3 岁 gives 36 and 18 月 gives 18.
                String st = ageUnitText.getText().toString();
                if (st.equals("岁")) {

                    recordData.setAgeMonth(Integer.parseInt(ageEdit.getText().toString().trim()) * 12);
                } else {

                    recordData.setAgeMonth(Integer.parseInt(ageEdit.getText().toString().trim()));
                }
            }
            //  处方数据装载
            if (manyRadioButton.isChecked()) {
                if ("".equals(planHandleEdit.getText().toString().trim())) {
                    prescription.setPlanHandle("");
                } else {

                    prescription.setPlanHandle(planHandleEdit.getText().toString().trim());
                }
            } else {
                prescription.setPlanHandle("");
            }
            if (prescriptionNameView.getText().toString().trim().equals("处方")) {
                prescription.setPrescriptionName("");
            } else {
                prescription.setPrescriptionName(prescriptionNameView.getText().toString().trim());
            }
            recordData.setCreateTime(createTime);
            recordData.setMemberMobile(phone);
            recordData.setMemberName(name);
            recordData.setPastSick(pastSick);
            recordData.setExamination(examination);
            StringBuffer diagnosisImg = new StringBuffer("");
            // Joins the image URLs with commas, skipping the placeholders and trimming the last
            // comma. For example, [u1, u2, 添加, 示例] gives u1,u2.
            for (int i = 0; i < diagnosisImageList.size(); i++) {
                if (!"添加".equals(diagnosisImageList.get(i)) && !"示例".equals(diagnosisImageList.get(i))) {
                    diagnosisImg.append(diagnosisImageList.get(i) + ",");
                }
            }
            String images="";
            if (diagnosisImg.length() - 1 < 0) {
                images="";
            }
            else
            {
                images=diagnosisImg.substring(0, diagnosisImg.length() - 1).toString();
            }
            recordData.setDiagnosisImg(images);
            String height1 = heightEdit.getText().toString().trim();
            String weight1 = weightEdit.getText().toString().trim();
            // Height is kept only between 25 and 250 and weight only between 2 and 200, both
            // exclusive. An out-of-range value leaves the earlier value in recordData and shows no
            // message.
            if (height1.isEmpty()) {
                recordData.setHeight("");
            } else {
                if (Integer.parseInt(height1) > 25 && Integer.parseInt(height1) < 250) {
                    recordData.setHeight(height1);
                }
            }
            if (weight1.isEmpty()) {
                recordData.setWeight("");
            } else {
                if (Float.parseFloat(weight1) > 2 && Float.parseFloat(weight1) < 200) {
                    recordData.setWeight(weight1);
                }
            }
            recordData.setDiagnosis(diagnosis);
            recordData.setAllergic(allergic);
            recordData.setOther(otherEdit.getText().toString());
            recordData.setBewrite(describe);
            recordData.setSupplement(supplementEdit.getText().toString());

            StringBuffer exampleImg = new StringBuffer("");
            for (int i = 0; i < exampleList.size(); i++) {
                if (!"添加".equals(exampleList.get(i)) && !"示例".equals(exampleList.get(i))) {
                    exampleImg.append(exampleList.get(i) + ",");
                }
            }
            String supImg = "";
            if (exampleImg.length() - 1 < 0) {
                supImg="";
            }
            else
            {
                supImg =exampleImg.substring(0, exampleImg.length() - 1).toString();
            }
            recordData.setSupplementImg(supImg);
            recordData.setCatabatic(catabatic);
            recordData.setCatabaticCH(catabaticChText.getText().toString());
            if (!skipPrescriptionUpdate) {
                if (prescriptionNameView.getText().toString().trim().equals("处方")) {
                    prescription.setPrescriptionName("");
                } else {
                    prescription.setPrescriptionName(prescriptionNameView.getText().toString().trim());
                }
                // Values are taken field by field for each type. Any parse failure sets the dose
                // to 0, and the rest of this block is skipped.
                try {
                    int tempPer;
                    if (prescription.getHandleType().equals(MedicinalType.powder)) {
                        if (!TextUtils.isEmpty(days)) {
                            int tempPrescriptionHandler = Integer.parseInt(days);
                            if (tempPrescriptionHandler > 0) {
                                prescription.setDose(tempPrescriptionHandler);
                            }
                        } else {
                            prescription.setDose(0);
                        }
                    } else if (prescription.getHandleType().equals(MedicinalType.liquid)) {
                        if (!TextUtils.isEmpty(treatmentNum)) {
                            int treatmentTime = Integer.parseInt(treatmentNum);
                            prescription.setTreatmentNum(treatmentTime);
                        }
                    }

                    // Times per day are accepted here only from 1 to 9.
                    if (!TextUtils.isEmpty(treatmentPer)) {
                        tempPer = Integer.parseInt(treatmentPer);
                        if (tempPer > 0&&tempPer<10) {
                            prescription.setTreatmentPer(tempPer);
                        }
                    }
                    if (prescription.getHandleType().name().equals("plaster")) {
                        if (!TextUtils.isEmpty(quantity)) {
                            prescription.setDose(Integer.parseInt(quantity));
                        }
                    } else if (prescription.getHandleType().name().equals("liquid") ||
                            prescription.getHandleType().name().equals("enriched")) {
                        if (!TextUtils.isEmpty(dose)) {
                            int tempPrescriptionHandler = Integer.parseInt(dose);
                            if (tempPrescriptionHandler > 0) {
                                prescription.setDose(tempPrescriptionHandler);
                            }
                        } else {
                            prescription.setDose(0);
                        }
                        if (!TextUtils.isEmpty(count)) {
                            int tempCount = Integer.parseInt(count);
                            prescription.setEveryDayAgent(tempCount);
                        }
                    } else if (prescription.getHandleType().name().equals("honey") ||
                            prescription.getHandleType().name().equals("wbolus") ||
                            prescription.getHandleType().name().equals("ebolus") ||
                            prescription.getHandleType().name().equals("hbolus")) {
                        if (!TextUtils.isEmpty(days)) {
                            int tempDays = Integer.parseInt(days);
                            if (tempDays > 0) {
                                prescription.setDose(tempDays);
                            } else {
                                prescription.setDose(0);
                            }
                        } else {
                            prescription.setDose(0);
                        }
                        // Honey and wbolus take grams from amountInput and days from
                        // estimateDayView, overriding the dose set just above.
                        if (prescription.getHandleType().name().equals("honey") || prescription.getHandleType().name().equals("wbolus")) {
                            prescription.setDose(Integer.parseInt(addagent));
                            prescription.setTreatmentNum(Integer.parseInt(estimateDayView.getText().toString()));
                        }
                    }
                } catch (Exception e) {
                    prescription.setDose(0);
                }

                if (TextUtils.isEmpty(diet)) {
                    prescription.setDiet("无");
                } else {
                    prescription.setDiet(diet);
                }

                // The remark is kept only when it has no emoji; otherwise the old remark stays.
                if (!TextUtils.isEmpty(treatment) && !EmojiUtils.containsEmoji(treatment)) {
                    prescription.setTreatment(treatment);
                }
                if (!"".equals(take)) {
                    prescription.setTake(take);
                }

                // Rebuilt from medicineList on every save, so removed herbs drop out. The field
                // mapping matches saveAsTemplate, and both must change together.
                List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
                for (GetAllMedicineResponse.DataBean bean : medicineList) {
                    ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                    listBean.setId(bean.getId());
                    listBean.setKind(bean.getKind());
                    listBean.setMedicineNum(bean.getMedicinalNum());
                    listBean.setMedicineName(bean.getName());
                    listBean.setOverTip(bean.getOverTip());
                    listBean.setPrice(bean.getPrice());
                    listBean.setUnit(bean.getUnit());
                    listBean.setOverSign(bean.getIs_over_sign());
                    listBean.setHandle(bean.getHandle());
                    listBean.setReverseIds(bean.getReverseIds());
                    list.add(listBean);
                }
                prescription.setList(list);
                // set(0) replaces the form prescription. On an empty list it throws, and add(0)
                // puts the prescription first instead.
                try {
                    prescriptions.set(0, prescription);
                } catch (Exception e) {
                    prescriptions.add(0, prescription);

                }

            }
            recordData.setConsiliaUserPrescriptions(prescriptions);

            // Drafts go under uid + KEY_CONSILIA + memberNo as JSON. When leaving, a draft without
            // a phone is not written, but the screen closes either way.
            if (saveWithoutFinish) {
                PreferenceHelper.putString(mContext,
                        PreferenceHelper.getString(mContext, "uid", "") + PreferenceHelper.KEY_CONSILIA + memberNo,
                        JsonUtils.toJson(recordData));
            } else {
                if (recordData.getMemberMobile() == null || "".equals(recordData.getMemberMobile())) {

                } else {
                    PreferenceHelper.putString(mContext,
                            PreferenceHelper.getString(mContext, "uid", "") + PreferenceHelper.KEY_CONSILIA + memberNo,
                            JsonUtils.toJson(recordData));
                }

                finish();
            }


        }
    }

    /**
     * With prescriptions already listed, the next one is written on the prescription page.
     */
    private void appendPrescription() {
        openPrescriptionPage();
    }

    /**
     * The medicine list changed: recompute the total weight, then the estimates of the type.
     */
    private void refreshMedicineViews() {
        recalcTotalWeight();
        updateForMedicinalType(prescription.getHandleType());
    }

    /**
     * 校验处方后跳转开方页面
     */
    private void createPrescription() {
        // Without a type, the type grid is highlighted, and CHANGE_RV_BG, which is 1, hides the
        // highlight again after two seconds.
        if (prescription.getHandleType() == null) {
            toastView.setVisibility(View.VISIBLE);
            medicineRecycler.setBackground(getResources().getDrawable(R.drawable.rv_shape_bg));
            handler.sendEmptyMessageDelayed(CHANGE_RV_BG, 2000);
        } else if (checkPrescription()) {
            // The herbs are copied into the prescription, and it is put at index 0 before the
            // prescription page opens, so the later add event leaves the list holding two.
            fillPrescriptionMedicines();
            try {
                prescriptions.set(0, prescription);
            } catch (Exception exception) {
                prescriptions.add(0, prescription);
            }
            openPrescriptionPage();
        }
    }

    /**
     * 保存为模板
     */
    private void saveAsTemplate() {
        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
        // Uses the same herb mapping as submitConsilia and fillPrescriptionMedicines. With no
        // herbs, only a toast is shown.
        if (medicineList.size() > 0) {
            for (GetAllMedicineResponse.DataBean bean : medicineList) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();

                listBean.setId(bean.getId());
                listBean.setKind(bean.getKind());
                listBean.setMedicineNum(bean.getMedicinalNum());
                listBean.setMedicineName(bean.getName());
                listBean.setOverTip(bean.getOverTip());
                listBean.setPrice(bean.getPrice());
                listBean.setUnit(bean.getUnit());
                listBean.setOverSign(bean.getIs_over_sign());
                listBean.setHandle(bean.getHandle());
                listBean.setReverseIds(bean.getReverseIds());
                list.add(listBean);
            }
            // The box is checked and locked, and the success toast is shown, before the request is
            // sent. The ADDBaseResponse reply is ignored in doGetDataSuccess.
            cbSaveTemplate.setChecked(true);
            prescription.setIsSave("y");
            cbSaveTemplate.setClickable(false);
            checkSaveAppointmentLayout.setOnClickListener(null);
            ToastUtils2.showToast("保存成功，可去“处方模板”>“常用处方”查看修改");
            prescription.setIsTemplate(true);
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("name", prescriptionNameView.getText().toString());
            params.put("content", JsonUtils.toJson(list));
            getDataFromServer("https://app.clinic.example:8443/api/doctorPrescription/add", params, ADDBaseResponse.class, false, null);

        } else {
            ToastUtils2.showToast("请编辑处方药材");
        }

    }

    /**
     * Switches the form to a type: clears the times and pill grams, sets the type on the
     * prescription, lays out the dose fields and notes, and resets packaging. Afterwards
     * decoctMedicine is null for liquid, unchanged for plaster, and y for every other type,
     * capsule included. So a capsule still needs option d or e before it passes checkPrescription.
     */
    private void applyMedicinalType(MedicinalType type) {

        treatmentPerEdit.setText("");
        amountInput.setText("");
        medicineAdapter2.notifyDataSetChanged();
        prescription.setHandleType(type);

        // Liquid and enriched get their defaults: countEdit gets the default frequency, the times
        // per dose come from the square_each_dose preference held in doctorName, and the ml per
        // dose come from pendingText.
        if (type.equals(MedicinalType.liquid) || type.equals(MedicinalType.enriched)) {
            doseUnitText.setVisibility(View.VISIBLE);
            doseLabel.setVisibility(View.VISIBLE);
            doseEdit.setVisibility(View.VISIBLE);
            cycleUnitText.setText("剂");
            noteText.setText(Html.fromHtml("注：按<font color=\"#1677FF\">单剂用量</font>开克数"));
            doseUnitText.setText("ml.");
            daysEdit.setVisibility(View.GONE);
            frequencyText.setText("每剂");
            liquidLayout.setVisibility(View.VISIBLE);
            decoctLayout2.setVisibility(View.VISIBLE);
            countEdit.setText(defaultFrequency);
            treatmentPerEdit.setText(doctorName);
            doseEdit.setText(pendingText);
        } else {
            liquidLayout.setVisibility(View.GONE);
            doseLabel.setVisibility(View.VISIBLE);
            if (type.equals(MedicinalType.plaster)) {
                doseEdit.setVisibility(View.GONE);
                doseUnitText.setVisibility(View.GONE);
                daysEdit.setVisibility(View.GONE);
                doseLabel.setVisibility(View.GONE);
            } else if (type.equals(MedicinalType.powder)) {
                doseEdit.setVisibility(View.GONE);
                doseUnitText.setVisibility(View.VISIBLE);
                doseUnitText.setText("克");
                daysEdit.setVisibility(View.VISIBLE);
                daysEdit.setText("");
            } else if (type.equals(MedicinalType.capsule)) {
                doseEdit.setVisibility(View.GONE);
                doseUnitText.setVisibility(View.VISIBLE);
                doseUnitText.setText("粒");
                daysEdit.setVisibility(View.VISIBLE);
                daysEdit.setText("");
            } else {
                doseEdit.setVisibility(View.GONE);
                doseUnitText.setVisibility(View.VISIBLE);
                doseUnitText.setText("克");
                daysEdit.setVisibility(View.VISIBLE);
                daysEdit.setText("");
            }
            cycleUnitText.setText("天");
            frequencyText.setText("每天");
            decoctLayout2.setVisibility(View.GONE);
        }

        // Both capsule buttons are reset, so neither option is shown as chosen.
        if (type.equals(MedicinalType.capsule)) {
            capsuleLayout.setVisibility(View.VISIBLE);

            capsuleAView.setBackgroundResource(R.drawable.shape_prescription_gary);
            capsuleAView.setTextColor(mContext.getResources().getColor(R.color.black3));
            capsuleBView.setBackgroundResource(R.drawable.shape_prescription_gary);
            capsuleBView.setTextColor(mContext.getResources().getColor(R.color.black3));
            noteText.setText(Html.fromHtml("注：胶囊开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">100克</font>方可制成胶囊"));
        } else

            capsuleLayout.setVisibility(View.GONE);
        if (type.equals(MedicinalType.powder)) {

            noteText.setText(Html.fromHtml("注：粉剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">100克</font>方可打粉"));
        }
        if (type.equals(MedicinalType.plaster)) {
            // Plaster estimates run now, using whatever packaging the prescription already has.
            updateForMedicinalType(MedicinalType.plaster);
            plasterLayout.setVisibility(View.VISIBLE);
            noteText.setText(Html.fromHtml("注：膏方开方<font color=\"#1677FF\">总量</font><font color=\"#1677FF\">1500克</font>方可制膏"));
        } else {
            plasterLayout.setVisibility(View.GONE);
            decoctLayout.setVisibility(View.GONE);
        }

        if (type.equals(MedicinalType.honey) || type.equals(MedicinalType.wbolus)|| type.equals(MedicinalType.ebolus)|| type.equals(MedicinalType.hbolus)) {
            noteText.setText(Html.fromHtml("注：丸剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">1千克</font>方可制丸"));
            amountInput.setVisibility(View.VISIBLE);
            daysEdit.setVisibility(View.GONE);
        } else {
            amountInput.setVisibility(View.GONE);
        }

        if (type.equals(MedicinalType.liquid)) {
            prescription.setLiquidFlag(false);
            prescription.setDecoctMedicine(null);
        } else {
            prescription.setLiquidFlag(false);
        }
        if (type.equals(MedicinalType.plaster)) {
            plasterDecoctLayout.setVisibility(View.VISIBLE);
            decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
            decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));
            decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));

            // Plaster keeps its earlier choice: "a", "b" and "c" highlight the A, B and C
            // buttons. The resets below skip plaster.
            if (prescription.getDecoctMedicine() != null) {
                if ("a".equals(prescription.getDecoctMedicine())) {
                    decoctAView.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctAView.setTextColor(Color.WHITE);

                } else if ("b".equals(prescription.getDecoctMedicine())) {
                    decoctBView.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctBView.setTextColor(Color.WHITE);

                } else if ("c".equals(prescription.getDecoctMedicine())) {
                    decoctButtonC.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctButtonC.setTextColor(Color.WHITE);

                }
            }
        } else {
            plasterDecoctLayout.setVisibility(View.GONE);
        }
        // Only types other than plaster and capsule update medicinalType, so it keeps the last
        // type that needs no packaging choice.
        if (type.equals(MedicinalType.plaster) || type.equals(MedicinalType.capsule)) {

        } else {
            medicinalType = type;
            prescription.setDecoctMedicine("");
        }


        if (type.equals(MedicinalType.liquid)) {
            decoctLayout3.setVisibility(View.VISIBLE);
            prescription.setLiquidFlag(false);
            prescription.setDecoctMedicine(null);
            decoctYesView.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctYesView.setTextColor(mContext.getResources().getColor(R.color.black3));
            decoctNoView.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctNoView.setTextColor(mContext.getResources().getColor(R.color.black3));
        } else {

            decoctLayout3.setVisibility(View.GONE);
            prescription.setLiquidFlag(false);
        }
        // Liquid keeps a null decoction choice until one of the decoction buttons is tapped.
        if (type.equals(MedicinalType.liquid) || type.equals(MedicinalType.plaster)) {

        } else {
            prescription.setDecoctMedicine("y");
        }



    }
    private TextView doctorText;
    private TextView memberText;
    private TextView addressText;
    private TextView phoneText;
    private TextView priceText;
    private TextView remarkText;
    private List<GetAllMedicineResponse.DataBean> searchResultList;
    /**
     * Same view as doseEdit; chooseCapacity writes through this name.
     */
    private EditText capacityEdit;
    private EditText searchEdit;
    private String searchKey;
    private EditText usageEdit;
    private EditablePictureAdapter pictureAdapter;


    /**
     * Offers 50, 100, 150 or 200 ml per dose. The doseEdit watcher then recomputes the estimates.
     */
    private void chooseCapacity() {
        List<String> list = new ArrayList<>();
        list.add("50");
        list.add("100");
        list.add("150");
        list.add("200");
        showDialog(
            new SelectDialog.OnItemSelectListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                  case 0:
                    capacityEdit.setText("50");
                    break;
                  case 1:
                    capacityEdit.setText("100");
                    break;
                  case 2:
                    capacityEdit.setText("150");
                    break;
                  case 3:
                    capacityEdit.setText("200");
                    break;
                  default:
                    break;
                }
              }
            },
            list);
    }

    /**
     * Plaster quantity per dose in grams (option "a"). The estimate is recomputed for the new
     * quantity.
     */
    private void chooseQuantity() {
        final List<String> list = new ArrayList<>();
        list.add("10");
        list.add("20");
        list.add("40");
        showDialog(
            new SelectDialog.OnItemSelectListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                quantityEdit.setText(list.get(position));
                updateForMedicinalType(prescription.getHandleType());
              }
            },
            list);
    }

    /**
     * Shown when the diagnosis has no Chinese character. Choosing to fill it in scrolls to the top
     * and focuses the field. It also drops the single prescription that confirmPrescription put in
     * the list, so the next confirm adds it again.
     */
    private void showDiagnosisWarning() {

        DialogUtils.showAlertDialog(this, "根据国家法律规定，请填写诊断", "去填写", null, new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog alertDialog) {
                alertDialog.dismiss();

                scrollView.scrollTo(0, 0);
                diagnosisEdit.setFocusableInTouchMode(true);
                diagnosisEdit.requestFocus();

                if (prescriptions.size() == 1) {
                    prescriptions.clear();
                }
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
     * Offers 10, 20 or 40 as the value for countEdit.
     */
    private void chooseCount() {
        final List<String> list = new ArrayList<>();

        list.add("10");
        list.add("20");
        list.add("40");
        showDialog(
            new SelectDialog.OnItemSelectListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                countEdit.setText(list.get(position));
              }
            },
            list);
    }


    /**
     * Bound to the pill grams field. Picking 3, 5, 8 or 10 g per dose sets treatmentNum to 0 and
     * recomputes the estimate.
     */
    private void chooseTreatmentDays() {
        final List<String> list = new ArrayList<>();

        list.add("3");
        list.add("5");
        list.add("8");
        list.add("10");
        showDialog(
            new SelectDialog.OnItemSelectListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                amountInput.setText(list.get(position));
                prescription.setTreatmentNum(0);
                updateForMedicinalType(prescription.getHandleType());
              }
            },
            list);
    }



    /**
     * The dialog works on the shared tabooList. The picked text becomes diet and is shown in the
     * field.
     */
    private void chooseTaboo() {
        TabooSelectDialog dialog = new TabooSelectDialog(this, "请选择服药期间禁忌", tabooList, new TabooSelectDialog.OnTabooSelectedListener() {
            @Override
            public void onTabooSelected(String taboo) {
                diet = taboo;
                dietEdit.setText(taboo);
            }
        });
        dialog.show();

    }



    private void confirmPrescription() {
        // Stops here when AuthUtils.checkAuth reports that the doctor still needs verification.
        if(AuthUtils.checkAuth(MainActivity.doctorInfo, this)) return;
        // With prescriptions listed (hasItems) the form is hidden and the list already holds them.
        // A follow-up may go without a prescription; herbs on its form go with it.
        if((!isEditMode || medicineList.size() > 0) && !hasItems) {
            // A missing type highlights the type grid, and message 1 hides the highlight after two
            // seconds.
            if (prescription.getHandleType()==null) {
                toastView.setVisibility(View.VISIBLE);
                medicineRecycler.setBackground(getResources().getDrawable(R.drawable.rv_shape_bg));

                handler.sendEmptyMessageDelayed(1, 2000);
                return;
            }


            // The form prescription is checked, filled with its herbs and placed at index 0 before
            // submitConsilia2 runs.
            if (!checkPrescription()) return;

            fillPrescriptionMedicines();

            try {
                prescriptions.set(0, prescription);
            } catch(Exception e){
                prescriptions.add(0, prescription);
            }

            submitConsilia2();
        } else {
            submitConsilia2();
        }
    }

    /**
     * Checks the patient fields, builds recordData and posts it; with hasItems set, the patient
     * checks are skipped. Every prescription is then checked for kind 4 mixing, an empty wbolus
     * dose and the plaster rules, and all plaster messages are joined into one toast.
     */
    private void submitConsilia2() {
        if(!hasItems) {
            // The phone is checked only when there is no memberNo. It must be 11 characters
            // starting with "1" or 8 characters not starting with "1".
            if(("".equals(memberNo)   || memberNo == null) && !((phoneEdit.getText().toString().startsWith("1") && phoneEdit.getText().toString().length() == 11) || (!phoneEdit.getText().toString().startsWith("1") && phoneEdit.getText().toString().length() == 8))){
                ToastUtils2.show("您的电话输入有误");
                return;
            }

            // Name, sex and age must be filled in, and the diagnosis must contain a Chinese
            // character.
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                ToastUtils2.show("请输入您的姓名");
                return;
            }

            if (TextUtils.isEmpty(sexEdit.getText().toString())) {
                ToastUtils2.show("请输入您的性别");
                return;
            }

            if (TextUtils.isEmpty(ageEdit.getText().toString())) {
                ToastUtils2.show("请输入您的年龄");
                return;
            }

            if(!containsChineseChar(diagnosisEdit.getText().toString())) {
                showDiagnosisWarning();
                return;
            }
        }



        //用户信息
        recordData.setToken(AppConfig.authToken);
        recordData.setMemberMobile(phoneEdit.getText().toString().trim());
        recordData.setMemberName(nameEdit.getText().toString().trim());
        // Here any sex other than 男 is saved as female.
        if (sexEdit.getText().toString().trim().equals("男")) {
            recordData.setSex(Sex.MALE);
        } else {
            recordData.setSex(Sex.FEMALE);
        }

        // Age is converted to months as in submitConsilia, so 2 岁 gives 24.
        if (!ageEdit.getText().toString().trim().isEmpty()) {
            if (ageUnitText.getText().toString().equals("岁")) {
                recordData.setAgeMonth(Integer.parseInt(ageEdit.getText().toString().trim()) * 12);
            } else {
                recordData.setAgeMonth(Integer.parseInt(ageEdit.getText().toString().trim()));
            }
        }

        String height = heightEdit.getText().toString().trim();
        String weight = weightEdit.getText().toString().trim();

        recordData.setCreateTime(createTime);
        //身高 体重

        if (height.isEmpty()) {
            recordData.setHeight("");
        } else {
            // Height must lie strictly between 25 and 250 and weight strictly between 2 and 301;
            // otherwise the submit stops with a toast.
            if (Integer.parseInt(height) > 25 && Integer.parseInt(height) < 250) {
                recordData.setHeight(height);
            } else {
                ToastUtils2.show("身高范围在25cm-250cm之间");
                return;
            }
        }
        if (weight.isEmpty()) {
            recordData.setWeight("");
        } else {
            if (Float.parseFloat(weight) > 2 && Float.parseFloat(weight) < 301) {
                recordData.setWeight(weight);
            } else {
                ToastUtils2.show("体重范围在2k-200k之间");
                return;
            }
        }

        recordData.setCreateTime(createTime);

        //病情描述
        recordData.setBewrite(describeEdit.getText().toString());
        //诊断
        recordData.setDiagnosis(diagnosisEdit.getText().toString());

        //既往病史
        recordData.setPastSick(pastSickEdit.getText().toString());

        //既往检查结果
        recordData.setExamination(examinationEdit.getText().toString());
        //过敏药材
        recordData.setAllergic(allergyEdit.getText().toString());

        StringBuffer diagnosisImgBuff = new StringBuffer();

        for (int i = 0; i < diagnosisImageList.size(); i++) {
            if ("添加".equals(diagnosisImageList.get(i)) || "示例".equals(diagnosisImageList.get(i))) {
                continue;
            }

            diagnosisImgBuff.append(diagnosisImageList.get(i) + ",");
        }

        String diagnosisImgValue;
        int diagnosisImgNum = diagnosisImgBuff.length() - 1;
        if(diagnosisImgNum < 0) diagnosisImgValue = "";
        else {
            diagnosisImgValue = diagnosisImgBuff.substring(0, diagnosisImgNum).toString();
        }


        //判断每个处方是否合格

        if(prescriptions.size()!=0){
            String isOK = "";//文字提示
            String nameStr = "";
            for (int i = 0; i < prescriptions.size(); i++) {
                float extractSum = 0;//提取物总克数量
                float emulsionSum = 0;//胶类总克数
                float carbohydrateSum = 0;//糖类总克数
                float goldWeight = 0;//计算时,各饮片的金重
                boolean hasChengYao = false;


                // Each item takes its price and kind from the form's herb list by id. A kind 4
                // item in a prescription with more than one item stops the submit.
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean s : prescriptions.get(i).getList()) {
                    for (GetAllMedicineResponse.DataBean m : medicineList) {
                        if (s.getId() == m.getId()) {
                            s.setPrice(m.getPrice());
                            s.setKind(m.getKind());
                            if("4".equals(s.getKind())){
                                hasChengYao = true;
                                if(prescriptions.get(i).getList().size()>1){
                                    ToastUtils2.show("成品膏方不能跟其他药材混用");
                                    return;
                                }
                            }
                        }
                    }
                }

            // A wbolus prescription needs a non-zero dose, and the toast gives its 1-based number.
            if(prescriptions.get(i).getHandleType().equals(MedicinalType.wbolus)){
               if(prescriptions.get(i).getDose()==0){
                   ToastUtils2.show("第"+(i+1)+"处方丸剂每次几克为空");
                   return;
               }
            }


            //膏方验证
            if(!hasChengYao){
                if(prescriptions.get(i).getHandleType().equals(MedicinalType.plaster)){
                    boolean isHunhe = false;
                    if("a".equals(prescriptions.get(i).getDecoctMedicine())||
                            "c".equals(prescriptions.get(i).getDecoctMedicine())){
                        isHunhe = false;
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean : prescriptions.get(i).getList()) {
                            if (bean.getKind()!=null && bean.getKind().equals("1")) {
                                isHunhe = true;
                            }
                        }
                        if(!isHunhe){
                            nameStr = nameStr + "处方" + (i+1) + "请添加糖/代糖,";
                        }
                    } else if("b".equals(prescriptions.get(i).getDecoctMedicine())){

                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean : prescriptions.get(i).getList()) {
                            if (bean.getKind()==null || bean.getKind().equals("0")) {
                                //计算各饮片金重
                                if (bean.getId() == 238) {
                                    goldWeight += bean.getMedicineNum() * 20.0F;
                                } else if (bean.getId() == 239) {
                                    goldWeight += bean.getMedicineNum() * 25.0F;
                                } else if (bean.getId() == 1857 || bean.getId() == 2527) {
                                    goldWeight += bean.getMedicineNum() * 15.0F;
                                } else {
                                    goldWeight += bean.getMedicineNum();
                                }
                                continue;
                            }
                            if (bean.getKind().equals("1")) {
                                carbohydrateSum += bean.getMedicineNum();
                                continue;
                            }
                            if (bean.getKind().equals("2")) {
                                emulsionSum += bean.getMedicineNum();
                                continue;
                            }
                            if (bean.getKind().equals("7")) {
                                extractSum += bean.getMedicineNum();
                            }
                        }

                        if(carbohydrateSum==0&&emulsionSum==0&&extractSum==0){
                            nameStr = nameStr + "处方" + (i + 1) + "请添加糖/代糖，胶类，芝麻核桃仁,";

                        }else if(carbohydrateSum==0&&emulsionSum==0){
                            nameStr = nameStr + "处方" + (i + 1) + "请添加糖/代糖，胶类,";

                        }else if(carbohydrateSum==0&&extractSum==0){
                            nameStr = nameStr + "处方" + (i + 1) + "请添加糖/代糖，芝麻核桃仁,";

                        }else if(emulsionSum==0&&extractSum==0){
                            nameStr = nameStr + "处方" + (i + 1) + "请添加胶类，芝麻核桃仁,";

                        }else if(carbohydrateSum==0){

                            nameStr = nameStr + "处方" + (i + 1) + "请添加糖/代糖,";

                        }else if(emulsionSum==0){
                            nameStr = nameStr + "处方" + (i + 1) + "请添加胶类,";

                        }else if(extractSum==0){
                            nameStr = nameStr + "处方" + (i + 1) + "请添加芝麻核桃仁,";

                        }else {

                            //计算芝麻核桃仁比例
                            int r = (int) (goldWeight * 0.15 + emulsionSum + carbohydrateSum) / 2;
                            // r uses integer division. For example, 1000 g of herbs with 100 g
                            // each of kinds 1 and 2 gives (150 + 200) / 2 = 175, so less than 175
                            // g of kind 7 adds a message.
                            if(r>extractSum){
                                nameStr = nameStr + "处方" + (i + 1) + "芝麻核桃仁总量不足" + r + "克，请调整,";
                            }
                        }

                    }
                }

            }

            }
            // Any collected message stops the submit and is shown in a single toast.
            if(!nameStr.equals("")){
                isOK = nameStr;
                ToastUtils2.show(isOK);
                return;
            }
        }

        recordData.setDiagnosisImg(diagnosisImgValue);

        recordData.setThinkWay(thinkWayEdit.getText().toString());
        recordData.setOther(otherEdit.getText().toString());
        recordData.setSupplement(supplementEdit.getText().toString());



        StringBuffer exampleImgBuff = new StringBuffer();

        for (int i = 0; i < exampleList.size(); i++) {
            if ("添加".equals(exampleList.get(i)) || "示例".equals(exampleList.get(i))) {
                continue;
            }

            exampleImgBuff.append(exampleList.get(i) + ",");
        }

        String exampleImgValue;
        int exampleImgNum = exampleImgBuff.length() - 1;
        if(exampleImgNum < 0) exampleImgValue = "";
        else {
            exampleImgValue = exampleImgBuff.substring(0, exampleImgNum).toString();
        }

        recordData.setSupplementImg(exampleImgValue);

        recordData.setCatabatic(catabatic);

        recordData.setConsiliaUserPrescriptions(prescriptions);

        // The reply comes back to doGetDataSuccess. PreferenceHelper.clearCachedAppointData runs
        // right after the request is sent, without waiting for the reply.
        getDataFromServer(addConsiliaUrl, recordData, BaseResponse.class, true, null);

        Context ctx = mContext;
        String uid = (String) PreferenceHelper.getPreference(ctx, "uid", "");
        PreferenceHelper.clearCachedAppointData(ctx, "", memberNo, "", uid);

    }

    /**
     * Writes 男 or 女 into the sex field.
     */
    private void chooseGender() {
        List<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");
        showDialog(
            new SelectDialog.OnItemSelectListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                  case 0:
                    sexEdit.setText("男");
                    break;
                  case 1:
                    sexEdit.setText("女");
                    break;
                  default:
                    break;
                }
              }
            },
            list);
    }

    /**
     * Lets the doctor pick a year, month and day between 1 January 1970 and now, starting at
     * today. Tapping outside the picker does not cancel it.
     */
    private void showDatePicker() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(1970, 0, 1);

        Calendar endDate = Calendar.getInstance();
        Date date = new Date();
        endDate.setTime(date);

        com.bigkoo.pickerview.TimePickerView.Builder pvCustomTime = new com.bigkoo.pickerview.TimePickerView.Builder(this, new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                createTime = DateUtils.formatWithPattern(date, DateUtils.datePattern);
                createTimeText.setText(createTime);
            }
        });
        pvCustomTime.setType(new boolean[]{true, true, true, false, false, false});
        pvCustomTime.setRangDate(startDate, endDate);
        pvCustomTime.setDate(endDate);
        pvCustomTime.setOutSideCancelable(false);
        pvCustomTime.build().show();

    }
    /**
     * Equals MSG_AUDIO_PLAY_DONE, so this message hides the warning.
     */
    private static final int CHANGE_RV_BG = 0x01;
    /**
     * Request code for the picture selector; onActivityResult matches it as the literal 188.
     */
    private static final int CHOOSE_PIC_REQUEST_CODE = 188;
    private boolean isSubmitted = false;
    private EditText remarkEdit;

    /**
     * Set before the delete request, so a status 1 reply shows 删除成功 instead of 提交成功.
     */
    private boolean deleteRequested = false;
    /**
     * Age shown after a phone lookup: months up to 24, otherwise years rounded up.
     */
    private int ageMonthValue = 0;

    /**
     * Maps a seek-bar tick to the sugar tag a to e and a yield of 40%, 60%, 80%, 100% or 120% of
     * the weight (80% times 0.5 to 1.5). Days are the yield ÷ (grams per dose × times a day). For
     * example, 1000 g at tick 25 with 10 g three times a day gives 600 克 and 20 days. Other values
     * change nothing, and empty fields throw to the caller.
     */
    private void applySugarRatio(int ratio) {
        String sugarTag;
        if (ratio == 0) {
            sugarTag = "a";
            prescription.setIsAddSugar(sugarTag);
            estimateHintView.setText("(约为药材总量的40%)");
            double additionG = totalWeight * 0.8 * 0.5;
            double additionAvg = additionG / (Integer.parseInt(amountInput.getText().toString())
                    * Integer.parseInt(treatmentPerEdit.getText().toString()));
            estimateDayView.setText("" + (int) additionAvg);
            estimateGView.setText((int) (totalWeight * 0.8 * 0.5) + "克");

        } else if (ratio == 25) {
            sugarTag = "b";
            prescription.setIsAddSugar(sugarTag);
            estimateHintView.setText("(约为药材总量的60%)");
            double additionG = totalWeight * 0.8 * 0.75;
            double additionAvg = additionG / (Integer.parseInt(amountInput.getText().toString())
                    * Integer.parseInt(treatmentPerEdit.getText().toString()));
            estimateDayView.setText("" + (int) additionAvg);
            estimateGView.setText((int) (totalWeight * 0.8 * 0.75) + "克");

        } else if (ratio == 50) {
            sugarTag = "c";
            prescription.setIsAddSugar(sugarTag);
            estimateHintView.setText("(约为药材总量的80%)");
            double additionG = totalWeight * 0.8;
            double additionAvg = additionG / (Integer.parseInt(amountInput.getText().toString())
                    * Integer.parseInt(treatmentPerEdit.getText().toString()));
            estimateDayView.setText("" + (int) additionAvg);
            estimateGView.setText((int) (totalWeight * 0.8) + "克");

        } else if (ratio == 75) {
            sugarTag = "d";
            prescription.setIsAddSugar(sugarTag);
            estimateHintView.setText("(约为药材总量的100%)");
            double additionG = totalWeight * 0.8 * 1.25;
            double additionAvg = additionG / (Integer.parseInt(amountInput.getText().toString())
                    * Integer.parseInt(treatmentPerEdit.getText().toString()));
            estimateDayView.setText("" + (int) additionAvg);
            estimateGView.setText((int) (totalWeight * 0.8 * 1.25) + "克");

        } else if (ratio == 100) {
            sugarTag = "e";
            prescription.setIsAddSugar(sugarTag);
            estimateHintView.setText("(约为药材总量的120%)");
            double additionG = totalWeight * 0.8 * 1.5;
            double additionAvg = additionG / (Integer.parseInt(amountInput.getText().toString())
                    * Integer.parseInt(treatmentPerEdit.getText().toString()));
            estimateDayView.setText("" + (int) additionAvg);
            estimateGView.setText((int) (totalWeight * 0.8 * 1.5) + "克");

        }
    }



    /**
     * Creates the permission helper once, setting the StoragePaths text fields before constructing
     * it. On grant the picture-source dialog opens; on denial nothing happens.
     */
    private void getCameraPermissions() {
        if (imagePicker == null) {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            imagePicker = new PermissionHelper(this);
        }

        imagePicker.requestPermission("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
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
     * Camera takes one picture. Gallery clears earlier picks, and both options reset the upload
     * counters. Gallery allows 10 minus the target list's size, so a grid with two images plus its
     * placeholders allows 6.
     */
    private void showChoosePicDialog() {
        List<String> strings = new ArrayList<>();
        strings.add("拍照");
        strings.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        selectedIndex = 0;
                        doneCount = 0;
                        PictureSelector.create(AddConsiliaActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.create())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(false)
                                .enableCrop(false)
                                .compress(false)
                                .previewEggs(false)
                                .minimumCompressSize(100)
                                .forResult(CHOOSE_PIC_REQUEST_CODE);
                        break;
                    case 1:
                        if (localPictures.size() > 0) {
                            localPictures.clear();
                        }

                        if (localSupplementPictures.size() > 0) {
                            localSupplementPictures.clear();
                        }

                        selectedIndex = 0;
                        doneCount = 0;
                        int picSize;
                        if (flagValue) {
                            picSize = 10 - exampleList.size();
                        } else {
                            picSize = 10 - diagnosisImageList.size();
                        }
                        PictureSelector.create(AddConsiliaActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.create())
                                .imageSpanCount(4)// 每行显示个数
                                .maxSelectNum(picSize)// 最大图片选择数量
                                .selectionMode(PictureConfig.MULTIPLE)// 多选
                                .previewImage(false)// 是否可预览图片
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false)// 是否可播放音频
                                .isCamera(false)
                                .isZoomAnim(true)// 图片列表点击缩放效果
                                .enableCrop(false)// 是否裁剪
                                .compress(false)// 是否压缩
                                .withAspectRatio(1, 1)
                                .hideBottomControls(true)// 隐藏uCrop工具栏
                                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                .circleDimmedLayer(false)// 是否圆形裁剪
                                .showCropFrame(true)// 是否显示裁剪矩形边框
                                .showCropGrid(false)// 是否显示裁剪矩形网格
                                .openClickSound(false)// 是否开启点击声音
                                .selectionMedia(localPictures)// 传入已选图片
                                .forResult(CHOOSE_PIC_REQUEST_CODE);//结果回调onActivityResult code
                        break;
                }
            }
        }, strings);
    }

    /**
     * Does not show the dialog while the activity is finishing, but still returns it.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> strings) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, strings);
        if (!super.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 跳转开方页面
     */
    private void openPrescriptionPage() {
        // Opens a new prescription page. spName passes the same draft key that checkDraft reads,
        // and the type name is sent only when a type is set.
        Intent intent = new Intent(mContext, AddPrescriptionActivity.class);
        intent.putExtra("dispensing", "yes");
        intent.putExtra("typeList", (Serializable) medicainalTypeBeans);
        intent.putExtra("memberNo", memberNo);
        intent.putExtra("mapKind", (Serializable) priceMap);
        if (prescription.getHandleType() != null) {
            intent.putExtra("type", prescription.getHandleType().getChName());
        }

        intent.putExtra("editPosition", 100000);
        intent.putExtra("editType", "noHaveData");
        intent.putExtra("spName",
                PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineMedicalRecordKey + memberNo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Changing the age unit clears the age, so a number is not read in the wrong unit.
     */
    private void showUnitDialog() {
        List<String> list = new ArrayList<>();
        list.add("月");
        list.add("岁");

        showDialog(new SelectDialog.OnItemSelectListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        ageEdit.setText("");
                        ageUnitText.setText("月");
                        break;
                    case 1:
                        ageEdit.setText("");
                        ageUnitText.setText("岁");
                        break;
                }
            }
        }, list);

    }

    /**
     * Sums only the herbs counted in 克. Each counts once at face value, and herbs 238, 239, 1857
     * and 2527 add a further 20, 25, 15 and 15 times their amount, so 10 g of 238 adds 210. Any
     * herb with is_over_sign 2 marks the prescription 2, and this method never clears that mark.
     */
    private void recalcTotalWeight() {
        totalWeight = 0;
        for (GetAllMedicineResponse.DataBean medicine : medicineList) {
            if (medicine.getUnit().equals("克")) {
                if (medicine.getUnit().equals("克")) {
                    totalWeight += medicine.getMedicinalNum();
                }

                if (medicine.getId() == 238) {
                    totalWeight += (medicine.getMedicinalNum() * 20.0F);
                } else if (medicine.getId() == 239) {
                    totalWeight += (medicine.getMedicinalNum() * 25.0F);
                } else if (medicine.getId() == 1857) {
                    totalWeight += (medicine.getMedicinalNum() * 15.0F);
                } else if (medicine.getId() == 2527) {
                    totalWeight += (medicine.getMedicinalNum() * 15.0F);
                }
            }

            if ("2".equals(medicine.getIs_over_sign())) {
                prescription.setIs_over_sign("2");
            }
        }
    }

    /**
     * True when any herb's unit contains 料, in which case the powder and capsule start weights are
     * waived.
     */
    private boolean hasMaterialUnit() {
        boolean flag = false;
        for (int i = 0; i < medicineList.size(); i++) {
            if (medicineList.get(i).getUnit().contains("料")) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Copies the herbs into the prescription's items. An empty herb list leaves the old items in
     * place.
     */
    private void fillPrescriptionMedicines() {
        if (medicineList.size() > 0) {
            List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medicines = new ArrayList<>();
            for (GetAllMedicineResponse.DataBean medicine : medicineList) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean medicineBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                medicineBean.setId(medicine.getId());
                medicineBean.setKind(medicine.getKind());
                medicineBean.setMedicineNum(medicine.getMedicinalNum());
                medicineBean.setMedicineName(medicine.getName());
                medicineBean.setOverTip(medicine.getOverTip());
                medicineBean.setPrice(medicine.getPrice());
                medicineBean.setUnit(medicine.getUnit());
                medicineBean.setOverSign(medicine.getIs_over_sign());
                medicineBean.setHandle(medicine.getHandle());
                medicineBean.setReverseIds(medicine.getReverseIds());

                medicines.add(medicineBean);
            }
            prescription.setList(medicines);
        }
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        int version = Build.VERSION.SDK_INT;
        if (!TextUtils.isEmpty(response.getData())) {
            if (flagValue) {
                exampleList.add(doneCount, response.getData());
                if (exampleList.size() == 10) {
                    exampleList.remove("添加");
                }

                doneCount++;
                if (!(doneCount <= localSupplementPictures.size() - 1)) {
                    exampleAdapter.notifyDataSetChanged();
                    return;
                }

                try {
                    // From Android 10 onward, the selector path is treated as a content Uri and
                    // resolved to a file path through MediaStore's DATA column. If that lookup
                    // finds nothing, the raw path is used.
                    if (version >= 29) {
                        Uri uri = Uri.parse(localSupplementPictures.get(doneCount).getPath());
                        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        String path = localSupplementPictures.get(doneCount).getPath();
                        if (cursor != null && cursor.moveToFirst()) {
                            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        }

                        uploadFile("https://app.consilia.example:8443/api/file/upload",
                                new Compressor(mContext).compressToFile(new File(path)));
                    } else {
                        uploadFile("https://app.consilia.example:8443/api/file/upload",
                                new Compressor(mContext).compressToFile(new File(localSupplementPictures.get(doneCount).getPath())));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils2.showToast("图片处理失败，请重新选择");
                    exampleAdapter.notifyDataSetChanged();
                }
            } else {
                diagnosisImageList.add(selectedIndex, response.getData());

                if (diagnosisImageList.size() == 10) {
                    diagnosisImageList.remove("添加");
                }

                selectedIndex++;
                if (!(selectedIndex <= localPictures.size() - 1)) {
                    diagnosisAdapter.notifyDataSetChanged();
                    return;
                }

                try {
                    if (version >= 29) {
                        Uri uri = Uri.parse(localPictures.get(selectedIndex).getPath());
                        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        String path = localPictures.get(selectedIndex).getPath();
                        if (cursor != null && cursor.moveToFirst()) {
                            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        }

                        uploadFile("https://app.consilia.example:8443/api/file/upload",
                                new Compressor(mContext).compressToFile(new File(path)));
                    } else {
                        uploadFile("https://app.consilia.example:8443/api/file/upload",
                                new Compressor(mContext).compressToFile(new File(localPictures.get(selectedIndex).getPath())));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils2.showToast("图片处理失败，请重新选择");
                    diagnosisAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 判断字符串是否包含中文
     *
     * @param str 待校验字符串
     * @return 是否包含中文
     */
    public boolean containsChineseChar(String str) {
        if (str == null) {
            return false;
        }
        char[] ch = str.toCharArray();
        // Stops at the first character in the range checked by isChineseChar, so 头痛 passes while
        // abc or 123 fails.
        for (char c : ch) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes every server reply by type: the patient lookup, handle fees, the taboo list and
     * template saves each have a branch, and any other reply is the submit or delete result.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        if (e instanceof GetPatientInfResponse) {//就诊人详情信息
            GetPatientInfResponse bean = (GetPatientInfResponse) e;
            GetPatientInfResponse.DataBean data = bean.getData();

            // Patient fields are filled only while selectedMember is null, but allergy and past
            // illness are always replaced.
            if (null != data) {
                if (selectedMember == null) {
                    ageLayoutText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getSex())) {
                        // The server's sex is compared case-insensitively with male, and any other
                        // non-empty value shows 女.
                        if ("male".equals(data.getSex().toLowerCase())) {
                            sexEdit.setText("男");
                        } else {
                            sexEdit.setText("女");
                        }
                    }
                    heightEdit.setText(data.getHeight());
                    weightEdit.setText(data.getWeight());
                    // An age of 0 leaves the field blank; 30 months shows 3 岁 and 18 months shows
                    // 18 月.
                    if (data.getAgeMonth() == 0) {
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    } else {
                        if (data.getAgeMonth() <= 24) {//月
                            ageUnitText.setText("月");
                            int month_value = ageMonthValue = data.getAgeMonth();
                            ageEdit.setText(String.valueOf(month_value));

                        } else {//岁
                            ageUnitText.setText("岁");
                            if (data.getAgeMonth() % 12 == 0) {
                                ageMonthValue = data.getAgeMonth() / 12;
                            } else {
                                ageMonthValue = data.getAgeMonth() / 12 + 1;
                            }
                            ageEdit.setText(String.valueOf(ageMonthValue));

                        }
                    }
                    nameEdit.setText(data.getMemberName());
                    memberNo = data.getMemberNo();
                }

                // With memberNo now known, a first record checks again for that patient's draft.
                if (diagnosisText.equals("addFirst")) {
                    checkDraft();
                }

                allergyEdit.setText(data.getAllergic());
                pastSickEdit.setText(data.getPastSick());
            }
        } else if (e instanceof PrescriptionKindsMoneyResponse) {
            try {
                boolean isHas = false;
                // Enriched gets a fee entry but is left out of medicinalTypes. If the reply lacks
                // enriched but has other types, enriched is added with a null entry.
                medicinalTypes = new ArrayList<>();

                PrescriptionKindsMoneyResponse moneyResponse = (PrescriptionKindsMoneyResponse) e;
                priceMap = new HashMap<>();
                for (PrescriptionKindsMoneyResponse.DataBean bean : moneyResponse.getData()) {
                    priceMap.put(bean.getHandleType(), bean);
                    if (bean.getHandleType().equals(MedicinalType.enriched)) {
                        isHas = true;
                    }

                    if (!bean.getHandleType().equals(MedicinalType.enriched)) {
                        medicinalTypes.add(bean.getHandleType());

                        if (bean.getHandleType().equals(MedicinalType.enriched)) {
                            isHas = true;
                        }
                    }
                }
                if (priceMap != null && priceMap.size() > 0 && !isHas) {
                    priceMap.put(MedicinalType.enriched, null);
                }

                medicineAdapter.notifyDataSetChanged();

            } catch (Exception exception) {
            }
        } else if (e instanceof MedicineAvoidsResponse) {
            // Server taboo entries are appended, unselected, to the same list that the handler
            // filled.
            MedicineAvoidsResponse avoidsResponse = (MedicineAvoidsResponse) e;
            List<String> medicines = avoidsResponse.getData();

            for (int i = 0; i < medicines.size(); i++) {
                TabooBean bean = new TabooBean(medicines.get(i), false);
                tabooList.add(bean);
            }
        } else if (e instanceof ADDBaseResponse) {

        } else {
            // Status 1 closes the screen. A submit also calls clearCachedAppointData, and both
            // submit and delete set hasSubmitted so onSaveInstanceState no longer writes a draft.
            // Any other status shows the server's message.
            if (e.getStatus() == 1) {
                if (deleteRequested) {
                    ToastUtils2.showToast("删除成功");
                } else {
                    ToastUtils2.showToast("提交成功");
                    PreferenceHelper.clearCachedAppointData(mContext, "Show", memberNo, "kai",
                            (String) PreferenceHelper.getPreference(mContext, "uid", ""));
                }

                isSubmitted = true;
                hasSubmitted = true;

                finish();
            } else {
                ToastUtils2.showToast(e.getMsg());
            }
        }
    }

    @Override
    protected void doGetErrorData(String msg) {
        // Shows the error text after the base class has handled it.
        super.doGetErrorData(msg);
        ToastUtils2.showToast(msg);
    }
    private boolean hasExistingRecord = false;
    private UserListResponse.DataBean.RowsBean mRowsBean;//选择的患者信息

    public void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            //隐藏虚拟键盘
            view.requestFocus();//先让view获取焦点
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    protected void initView() {
        // Sets up the screen in order: EventBus registration, the cached herb list, six types on
        // offer, a fresh prescription and recordData, views, picture grids, listeners, dialogs,
        // the taboo message, the fee request and the lists. The type extra then picks the new,
        // edit or follow-up mode.
        if (!EventBus.getDefault().isRegistered(this)) {//注册EventBus
            EventBus.getDefault().register(this);
        }

        // The full herb list is read from the medicine preference, and fillPrescriptionIfAny takes
        // herb kinds from it.
        String medicine = (String) PreferenceHelper.get(mContext, "medicine", "");
        if (!TextUtils.isEmpty(medicine)) {
            allMedicines = JsonUtils.parseList(medicine, GetAllMedicineResponse.DataBean.class);
        } else {
            ToastUtils2.show("药材列表为空");
        }
        medicainalTypeBeans.clear();
        // Only these six types can be picked here; ebolus and hbolus are not in this list.
        medicainalTypeBeans.add(new MedicainalTypeBean(MedicinalType.liquid, "汤剂", false));
        medicainalTypeBeans.add(new MedicainalTypeBean(MedicinalType.plaster, "膏方", false));
        medicainalTypeBeans.add(new MedicainalTypeBean(MedicinalType.powder, "粉剂", false));
        medicainalTypeBeans.add(new MedicainalTypeBean(MedicinalType.capsule, "胶囊", false));
        medicainalTypeBeans.add(new MedicainalTypeBean(MedicinalType.honey, "蜜丸", false));
        medicainalTypeBeans.add(new MedicainalTypeBean(MedicinalType.wbolus, "水丸", false));

        prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
        recordData = new AddMedicalRecordResponse.DataBean();
        prescriptions = new ArrayList<>();
        defaultFrequency = "1";
        // The liquid defaults for times per dose and ml come from preferences, falling back to 1
        // and 200.
        doctorName = (String) PreferenceHelper.get(mContext, "square_each_dose", "1");
        pendingText = (String) PreferenceHelper.get(mContext, "square_every_time", "200");

        bindViews();
        // Both grids start with only the placeholders, which must stay at the tail.
        diagnosisImageList = new ArrayList<>();
        diagnosisImageList.add("添加");
        diagnosisImageList.add("示例");

        exampleList = new ArrayList<>();
        exampleList.add("添加");
        exampleList.add("示例");

        picRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        picRecycler.setItemAnimator(new DefaultItemAnimator());
        diagnosisAdapter = new EditablePictureAdapter(diagnosisImageList);
        picRecycler.setAdapter(diagnosisAdapter);

        exampleRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        exampleRecycler.setItemAnimator(new DefaultItemAnimator());
        exampleAdapter = new PictureAdapter(exampleList);
        exampleRecycler.setAdapter(exampleAdapter);

        initListeners();

        initTakeTimeDialog();
        showTreatmentEffectPicker();
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AppConfig.authToken);
        // Message 16 fills tabooList on a later turn of the handler.
        handler.sendEmptyMessage(16);
        httpParams.put("shopNo", MainActivity.loginInfo.getCurrenWorkNo());
        getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", httpParams, PrescriptionKindsMoneyResponse.class, true, null);

        initRecyclerViews();
        diagnosisText = getIntent().getStringExtra("type");
        if (diagnosisText.equals("addFirst")) {
            // A passed phone is set before checkDraft. When its format matches, the watcher also
            // looks the patient up.
            if (getIntent().getStringExtra("memberPhone") != null) {
                phoneEdit.setText(getIntent().getStringExtra("memberPhone"));
            }
            checkDraft();
        } else if (diagnosisText.equals("upMedical")) {
            //编辑时隐藏历史病历
            deleteButton.setText("删除");
            historyLayout.setVisibility(View.GONE);
            historyLayoutLabel.setVisibility(View.GONE);
            addConsiliaUrl = "https://app.clinic.example:8443/api/consilia/update";
            medicalRecord = (MedicalRecordDetailsResponse.DataBean) getIntent().getSerializableExtra("dataBean");
            // A record whose number differs from its first-record number is a follow-up, which may
            // be saved without a prescription.
            if (!medicalRecord.recordNo.equals(medicalRecord.fistRecordNo)) {
                isEditMode = true;
            }
            int position = getIntent().getIntExtra("position", 0);
            prescription.setRecordNo(medicalRecord.recordNo);
            if (position != 0) {
                //隐藏历史病历
                historyLayout.setVisibility(View.GONE);
                historyLayoutLabel.setVisibility(View.GONE);
                conditionView.setText("当前病情");
            }
            hasExistingRecord = true;
            // The title numbers the visit as position + 1.
            setToolBarTitle("编辑" + ChineseNumberUtils.toChinese(position + 1) + "诊");
            fillRecordDetails(medicalRecord);
        } else {
            isEditMode = true;
            hasExistingRecord = true;
            conditionView.setText("当前病情");
            phoneEdit.setText(getIntent().getStringExtra("phone"));
            nameEdit.setText(getIntent().getStringExtra("name"));
            ageMonth = getIntent().getIntExtra("age", 0);
            // Only Sex.MALE's Chinese name (男, as the details screen sends it) shows 男. Every
            // other value shows 女, and a missing extra throws.
            if (getIntent().getStringExtra("sex").equals(Sex.MALE.getChName()))
                sexEdit.setText("男");
            else
                sexEdit.setText("女");
            // In this mode the type extra is the first record's number.
            recordData.setFistRecordNo(diagnosisText);
            recordData.setIsNew("n");
            historyLayout.setVisibility(View.GONE);
            historyLayoutLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles pictures (188), the patient picker (9665), the account picker (15), templates
        // and the medicine editor (10 and 11), and 7534, which shows the picker once the
        // permissions are held.
        int sdkVersion = Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first chosen picture is uploaded here; onUploadPicSuccess uploads
                    // the rest in turn.
                    if (flagValue) {
                        // 图片选择结果回调
                        localSupplementPictures = PictureSelector.obtainMultipleResult(data);
                        if (localSupplementPictures.size() > 0) {
                            try {
                                Uri uri;
                                if (sdkVersion >= Build.VERSION_CODES.Q) {
                                    uri = Uri.parse(localSupplementPictures.get(0).getPath());
                                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                    String path = localSupplementPictures.get(0).getPath();
                                    if (cursor != null && cursor.moveToFirst()) {
                                        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                    }
                                    uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(path)));
                                } else {
                                    uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(localSupplementPictures.get(0).getPath())));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                ToastUtils2.showToast("图片处理失败，请重新选择");
                            }
                        }
                    } else {
                        // 图片选择结果回调
                        localPictures = PictureSelector.obtainMultipleResult(data);
                        if (localPictures.size() > 0) {
                            try {
                                Uri uri;
                                if (sdkVersion >= Build.VERSION_CODES.Q) {
                                    uri = Uri.parse(localPictures.get(0).getPath());
                                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                    String path = localPictures.get(0).getPath();
                                    if (cursor != null && cursor.moveToFirst()) {
                                        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                    }
                                    uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(path)));
                                } else {
                                    uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(localPictures.get(0).getPath())));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                ToastUtils2.showToast("图片处理失败，请重新选择");
                            }
                        }
                    }
                }
                break;
            case 9665:
                // Fills the patient fields from the picker. Null data throws, and the exception is
                // ignored.
                try {
                    mRowsBean = (UserListResponse.DataBean.RowsBean) data.getSerializableExtra("userInf");
                    nameEdit.setText(mRowsBean.getMemberName());
                    phoneEdit.setText(mRowsBean.getMobileNo());
                    if (mRowsBean.getSex() != null)
                        sexEdit.setText(mRowsBean.getSex().getChName());
                    recordData.setRelativeId(mRowsBean.getRelativeId());
                    if (mRowsBean.getAgeMonth() == 0) {
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    } else if (mRowsBean.getAgeMonth() <= 24) {
                        ageUnitText.setText("月");
                        ageEdit.setText(mRowsBean.getAgeMonth() + "");
                    } else {
                        ageUnitText.setText("岁");
                        if (mRowsBean.getAgeMonth() % 12 == 0) {
                            ageEdit.setText(mRowsBean.getAgeMonth() / 12 + "");
                        } else {
                            ageEdit.setText((mRowsBean.getAgeMonth() / 12 + 1) + "");
                        }
                    }
                    memberNo = mRowsBean.getMemberNo();
                } catch (Exception ex) {

                }
                break;
            case 15:
                // Only result code 4 carries an account, and a missing sex shows 未知.
                if (resultCode == 4) {
                    if (data != null && data.getSerializableExtra("account") != null) {
                        AccountSelectRespone.DataBean account = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                        String accountName = account.getName();
                        ageMonth = account.getAgeMonth();
                        Sex sex = account.getSex();
                        if (account.getSex() == null) {
                            sexEdit.setText("未知");
                        } else {
                            sexEdit.setText(sex.getChName());
                        }
                        heightEdit.setText(account.getHeight());
                        weightEdit.setText(account.getWeight());
                        allergyEdit.setText(account.getAllergic());
                        pastSickEdit.setText(account.getPastSick());
                        nameEdit.setText(accountName);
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
                    }
                }
                break;
            case 10:
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getSerializableExtra("medicineList") != null) {
                        // classical sets the common id and clears the self id; common does the
                        // reverse.
                        if ("classical".equals(data.getStringExtra("classical"))) {
                            recordData.setCommonPId(data.getStringExtra("id"));
                            recordData.setSelfPId(null);
                        } else if ("common".equals(data.getStringExtra("classical"))) {
                            recordData.setCommonPId(null);
                            recordData.setSelfPId(data.getStringExtra("id"));
                        }

                        if (data.getStringExtra("templateName") != null) {
                            prescription.setPrescriptionName(data.getStringExtra("templateName"));
                            prescriptionNameView.setText(data.getStringExtra("templateName"));
                        } else {
                            prescription.setPrescriptionName("处方");
                            prescriptionNameView.setText("处方");
                        }
                        // A returned order fills only the fields that are still empty and selects
                        // its type.
                        if (data.getSerializableExtra("RowsBean") != null) {
                            OrderListResponse.DataBean.RowsBean rowsBean = (OrderListResponse.DataBean.RowsBean) data.getSerializableExtra("RowsBean");
                            if ("".equals(describeEdit.getText().toString())) {
                                describeEdit.setText(rowsBean.getBewrite());
                            }
                            if ("".equals(diagnosisEdit.getText().toString())) {
                                diagnosisEdit.setText(rowsBean.getDiagnosis());
                            }
                            if ("".equals(pastSickEdit.getText().toString())) {
                                pastSickEdit.setText(rowsBean.getPastSick());
                            }
                            if ("".equals(examinationEdit.getText().toString())) {
                                examinationEdit.setText(rowsBean.getExamination());
                            }
                            if ("".equals(dietEdit.getText().toString())) {
                                dietEdit.setText(rowsBean.getDiet());
                            }
                            if ("".equals(treatmentEdit.getText().toString())) {
                                treatmentEdit.setText(rowsBean.getTreatment());
                            }
                            if ("".equals(takeEdit.getText().toString())) {
                                takeEdit.setText(rowsBean.getTake());
                            }
                            if ("".equals(treatmentNumEdit.getText().toString())) {
                                treatmentNumEdit.setText(rowsBean.getTreatmentNum() + "");
                            }
                            if ("".equals(treatmentPerEdit.getText().toString())) {
                                treatmentPerEdit.setText(rowsBean.getTreatmentPer() + "");
                            }
                            for (int i = 0; i < medicainalTypeBeans.size(); i++) {
                                if (rowsBean.getHandleType() == medicainalTypeBeans.get(i).getMedicinalType()) {
                                    medicainalTypeBeans.get(i).setSelect(true);
                                    if (rowsBean.getHandleType().equals(MedicinalType.liquid)) {
                                        liquidLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        liquidLayout.setVisibility(View.GONE);
                                    }
                                    if (rowsBean.getHandleType().equals(MedicinalType.liquid) || rowsBean.getHandleType().equals(MedicinalType.enriched)) {
                                        doseUnitText.setVisibility(View.VISIBLE);
                                        doseLabel.setVisibility(View.VISIBLE);
                                        doseEdit.setVisibility(View.VISIBLE);
                                        daysEdit.setVisibility(View.GONE);
                                        frequencyText.setText("每剂");
                                        decoctLayout2.setVisibility(View.VISIBLE);
                                        cycleUnitText.setText("剂");
                                    } else {
                                        doseLabel.setVisibility(View.VISIBLE);
                                        if (rowsBean.getHandleType().equals(MedicinalType.plaster)) {
                                            daysEdit.setVisibility(View.GONE);
                                            doseUnitText.setVisibility(View.GONE);
                                            doseLabel.setVisibility(View.GONE);
                                        } else {
                                            daysEdit.setVisibility(View.VISIBLE);
                                            doseUnitText.setVisibility(View.VISIBLE);
                                            doseUnitText.setText("克");
                                            if (rowsBean.getHandleType().equals(MedicinalType.honey) || rowsBean.getHandleType().equals(MedicinalType.wbolus) ||
                                                    rowsBean.getHandleType().equals(MedicinalType.ebolus) || rowsBean.getHandleType().equals(MedicinalType.hbolus)) {
                                                amountInput.setVisibility(View.VISIBLE);
                                                prescription.setTreatmentNum(0);
                                                daysEdit.setVisibility(View.GONE);
                                            } else {
                                                amountInput.setVisibility(View.GONE);
                                            }
                                        }
                                        if (rowsBean.getHandleType().equals(MedicinalType.capsule)) {
                                            doseEdit.setVisibility(View.GONE);
                                            doseUnitText.setVisibility(View.VISIBLE);
                                            doseUnitText.setText("粒");
                                            daysEdit.setVisibility(View.VISIBLE);
                                            daysEdit.setText("");
                                            liquidLayout.setVisibility(View.GONE);
                                        }
                                        decoctLayout2.setVisibility(View.GONE);
                                        frequencyText.setText("每天");
                                        cycleUnitText.setText("天");
                                        doseEdit.setVisibility(View.GONE);
                                    }
                                    if (rowsBean.getHandleType().equals(MedicinalType.plaster)) {
                                        if (rowsBean.getIsAddSugar() != null && !"".equals(rowsBean.getIsAddSugar())) {
                                            if ("y".equals(rowsBean.getIsAddSugar())) {
                                                sugarRadioGroup.check(R.id.no_sugar);
                                            } else if ("n".equals(rowsBean.getIsAddSugar())) {
                                                sugarRadioGroup.check(R.id.normal_sugar);
                                            }
                                        }
                                    } else {
                                        sugarLayout.setVisibility(View.GONE);
                                    }
                                    prescription.setHandleType(rowsBean.getHandleType());
                                } else {
                                    medicainalTypeBeans.get(i).setSelect(false);
                                }
                            }
                            medicineAdapter.notifyDataSetChanged();
                        }
                        // The herb list is replaced in place so the adapter keeps its list.
                        // Estimates are refreshed for any OK result.
                        medicineList.clear();
                        medicineList.addAll((List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList"));
                        medicineAdapter2.notifyDataSetChanged();
                    }
                    refreshMedicineViews();
                }
                break;
            case 7534:
                if (imagePicker.hasPermissions(mContext, this.permissions)) {
                    showChoosePicDialog();
                }
                break;
            default:
                break;
        }
    }

    private static final int REQUEST_UPDATE_MEDICINE = 11;
    private static final int REQUEST_SELECT_TEMPLATE = 10;
    private static final int REQUEST_SELECT_ACCOUNT = 15;
    private TextView summaryText;


    @Override
    public void onClick(View v) {

        // Clicks within 500 ms of the last accepted one are ignored, so a double tap performs one
        // action.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.addPrescription:
                // In list mode a new prescription is written on the prescription page; otherwise
                // the form prescription is checked first.
                if (hasItems) {
                    appendPrescription();
                    break;
                }
                createPrescription();
                break;
            case R.id.tv_select_account:
            case R.id.iv_account_icon:
                Intent intent2 = new Intent(AddConsiliaActivity.this, UserActivity.class);
                intent2.putExtra("userType", "新建医案页面跳转");
                startActivityForResult(intent2, 9665);
                break;
            case R.id.iv_use_medicine_time://用药时间
            case R.id.et_use_medicine_time:
                if (serviceDialog != null) {
                    KeyboardUtils.hideKeyboardFromView(takeEdit, mContext);
                    serviceDialog.show();
                } else {
                    ToastUtils2.showToast("无选项可选");
                }
                break;
            case R.id.et_sex://性别
                chooseGender();
                break;
            case R.id.tv_select_user:
                // An unverified doctor goes through the auth check, and any other status opens the
                // account picker. A null status does nothing.
                DoctorStatus doctorStatus = MainActivity.doctorInfo.getStatusX();
                if (doctorStatus != null) {
                    if ("未认证".equals(doctorStatus.getChName())) {
                        if(AuthUtils.checkAuth(MainActivity.doctorInfo,this))return;
                    }else {
                        intent2 = new Intent(mContext,AccountSelectActivity.class);
                        intent2.putExtra("memberNo",memberNo);
                        startActivityForResult(intent2, REQUEST_SELECT_ACCOUNT);
                    }
                }
                break;
            case R.id.et_taboo_select://禁忌
            case R.id.iv_taboo_select:
                chooseTaboo();
                break;
            case R.id.ll_consult_date:
                hideKeyBoard(consultDateLayout);
                showDatePicker();
                break;

            case R.id.et_medicine_ml://剂量
                chooseCapacity();
                break;

            case R.id.et_pills_g://剂量
                chooseTreatmentDays();
                break;
            case R.id.tv_age_type://年龄单位
                showUnitDialog();
                break;

            case R.id.tv_capsule_a:
                // Capsule A sets option d. Leaving option e with herbs offers to clear them.
                // Otherwise, with herbs, onConfirm restores the previous type and onCancel
                // switches to capsule d and opens the medicine editor. Without herbs, option d is
                // set directly.
                if (medicineList.size() > 0) {
                    if ("e".equals(prescription.getDecoctMedicine())) {
                        DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "不继续", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog alertDialog) {
                                medicineList.clear();
                                medicineAdapter2.notifyDataSetChanged();
                                alertDialog.dismiss();
                                capsuleAView.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleAView.setTextColor(Color.WHITE);
                                noteText.setVisibility(View.VISIBLE);

                                container.setVisibility(View.VISIBLE);
                                doseUnitView.setVisibility(View.VISIBLE);
                                capsuleBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setDecoctMedicine("d");
                                updateForMedicinalType(MedicinalType.capsule);

                            }

                            @Override
                            public void onCancel(AlertDialog alertDialog) {

                                alertDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        DialogUtils.showAlertDialog(mContext, "是否切换至开方胶囊", "不切换", "切换", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog alertDialog) {
                                if (medicinalType != null) {
                                    medicineAdapter.setSelectedName(medicinalType.getChName());
                                    applyMedicinalType(medicinalType);
                                } else if (prescription.getHandleType() != null) {
                                    medicineAdapter.setSelectedName(prescription.getHandleType().getChName());
                                    applyMedicinalType(prescription.getHandleType());
                                }
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog alertDialog) {

                                capsuleAView.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleAView.setTextColor(Color.WHITE);
                                noteText.setVisibility(View.VISIBLE);

                                container.setVisibility(View.VISIBLE);
                                doseUnitView.setVisibility(View.VISIBLE);
                                capsuleBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setHandleType(MedicinalType.capsule);
                                prescription.setDecoctMedicine("d");
                                updateForMedicinalType(MedicinalType.capsule);
                                Intent intent = new Intent(AddConsiliaActivity.this.mContext, AddMedicineActivity.class);
                                intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                intent.putExtra("medicineList", (Serializable) medicineList);
                                intent.putExtra("prescriptionRequest", prescription);
                                intent.putExtra("memberNo", memberNo);
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("MedicinalType", MedicinalType.capsule.getChName());
                                startActivityForResult(intent, REQUEST_UPDATE_MEDICINE);
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }

                } else {
                    capsuleAView.setBackgroundResource(R.drawable.shape_login_btn);
                    capsuleAView.setTextColor(Color.WHITE);
                    noteText.setVisibility(View.VISIBLE);
                    doseUnitView.setVisibility(View.VISIBLE);

                    container.setVisibility(View.VISIBLE);
                    prescription.setHandleType(MedicinalType.capsule);
                    capsuleBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    capsuleBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("d");
                    updateForMedicinalType(MedicinalType.capsule);
                }

                break;
            case R.id.tv_capsule_b:
                // Capsule B sets option e. If any herb is not counted in 粒, the list must be
                // cleared first. Declining restores the previous type, unless the capsule is
                // already on option d.
                if (medicineList.size() > 0) {
                    boolean isLiquid = false;
                    if (medicineList.size() > 0) {
                        for (GetAllMedicineResponse.DataBean bean : medicineList) {
                            if (!bean.getUnit().equals("粒")) {
                                isLiquid = true;
                            }
                        }
                    }
                    if (isLiquid) {
                        DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "不继续", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog alertDialog) {
                                medicineList.clear();
                                medicineAdapter2.notifyDataSetChanged();
                                alertDialog.dismiss();
                                noteText.setVisibility(View.GONE);
                                capsuleBView.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleBView.setTextColor(Color.WHITE);
                                doseUnitView.setVisibility(View.GONE);
                                container.setVisibility(View.GONE);
                                capsuleAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setDecoctMedicine("e");
                                updateForMedicinalType(MedicinalType.capsule);

                            }

                            @Override
                            public void onCancel(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                                if (medicinalType != null) {
                                    if (medicinalType.equals(MedicinalType.capsule)) {
                                        if (!prescription.getDecoctMedicine().equals("d")) {
                                            medicineAdapter.setSelectedName(medicinalType.getChName());
                                            applyMedicinalType(medicinalType);
                                        }
                                    } else {
                                        medicineAdapter.setSelectedName(medicinalType.getChName());
                                        applyMedicinalType(medicinalType);
                                    }
                                } else if (prescription.getHandleType() != null) {
                                    if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                                        if (!prescription.getDecoctMedicine().equals("d")) {
                                            medicineAdapter.setSelectedName(prescription.getHandleType().getChName());
                                            applyMedicinalType(prescription.getHandleType());
                                        }
                                    } else {
                                        medicineAdapter.setSelectedName(prescription.getHandleType().getChName());
                                        applyMedicinalType(prescription.getHandleType());
                                    }
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        capsuleBView.setBackgroundResource(R.drawable.shape_login_btn);
                        capsuleBView.setTextColor(Color.WHITE);
                        noteText.setVisibility(View.GONE);

                        container.setVisibility(View.GONE);
                        doseUnitView.setVisibility(View.GONE);
                        capsuleAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        capsuleAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                        prescription.setDecoctMedicine("e");
                        updateForMedicinalType(MedicinalType.capsule);
                    }

                } else {
                    capsuleBView.setBackgroundResource(R.drawable.shape_login_btn);
                    capsuleBView.setTextColor(Color.WHITE);

                    container.setVisibility(View.GONE);
                    noteText.setVisibility(View.GONE);
                    doseUnitView.setVisibility(View.GONE);
                    capsuleAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    capsuleAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("e");
                    updateForMedicinalType(MedicinalType.capsule);
                }

                break;
            case R.id.ll_tv_treatment_effect_type_show: {
                if (dialog != null) {
                    dialog.show();
                }
            }
            break;
            case R.id.tv_no_decoct://不代煎
                // Both decoction buttons need a type first. Message 1 hides the warning after two
                // seconds.
                if (prescription.getHandleType() == null) {
                    toastView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 2000);
                    return;
                }
                decoctNoView.setBackgroundResource(R.drawable.shape_login_btn);
                decoctNoView.setTextColor(Color.WHITE);
                decoctYesView.setBackgroundResource(R.drawable.shape_prescription_gary);
                decoctYesView.setTextColor(mContext.getResources().getColor(R.color.black3));

                prescription.setLiquidFlag(false);
                prescription.setDecoctMedicine("n");
                break;

            case R.id.tv_yes_decoct://代煎
                if (prescription.getHandleType() == null) {
                    toastView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 2000);
                    return;
                }
                decoctYesView.setBackgroundResource(R.drawable.shape_login_btn);
                decoctYesView.setTextColor(Color.WHITE);
                decoctNoView.setBackgroundResource(R.drawable.shape_prescription_gary);
                decoctNoView.setTextColor(mContext.getResources().getColor(R.color.black3));
                prescription.setLiquidFlag(true);
                prescription.setDecoctMedicine("y");

                break;
            case R.id.tv_plaster_a:
                // Packaging a. With herbs, onConfirm keeps the previous non-plaster type, and
                // onCancel switches to plaster a, clears the quantity and opens the medicine
                // editor. Without herbs it switches directly.
                if (medicineList.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至罐装膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog alertDialog) {
                            if (medicinalType != null) {
                                medicineAdapter.setSelectedName(medicinalType.getChName());
                            }
                            if (medicinalType != null && !medicinalType.equals(MedicinalType.plaster)) {

                                applyMedicinalType(medicinalType);
                            }
                            alertDialog.dismiss();

                        }

                        @Override
                        public void onCancel(AlertDialog alertDialog) {
                            medicinalType = MedicinalType.plaster;
                            decoctAView.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctAView.setTextColor(Color.WHITE);
                            decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("a");
                            quantityEdit.setText("");

                            contentView.setVisibility(View.VISIBLE);
                            gaoFangTypeView.setText("克");
                            quantityEdit.setOnClickListener(AddConsiliaActivity.this);
                            updateForMedicinalType(prescription.getHandleType());

                            prescription.setHandleType(MedicinalType.plaster);
                            Intent intent = new Intent(AddConsiliaActivity.this.mContext, AddMedicineActivity.class);
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) medicineList);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("memberNo", memberNo);
                            intent.putExtra("addType", "openToday");
                            intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                            startActivityForResult(intent, REQUEST_UPDATE_MEDICINE);
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    decoctAView.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctAView.setTextColor(Color.WHITE);
                    decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("a");
                    quantityEdit.setText("");

                    contentView.setVisibility(View.VISIBLE);
                    gaoFangTypeView.setText("克");
                    prescription.setHandleType(MedicinalType.plaster);
                    quantityEdit.setOnClickListener(AddConsiliaActivity.this);
                    updateForMedicinalType(prescription.getHandleType());
                }

                break;
            case R.id.tv_plaster_b:
                // Packaging b is one 包 per dose, with the quantity fixed at 1 and not clickable.
                // Switching with herbs goes through the same prompt as packaging a.
                if (medicineList.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至切片膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog alertDialog) {
                            if (medicinalType != null) {
                                medicineAdapter.setSelectedName(medicinalType.getChName());
                            }
                            if (medicinalType != null && !medicinalType.equals(MedicinalType.plaster)) {
                                applyMedicinalType(medicinalType);
                            }
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog alertDialog) {
                            medicinalType = MedicinalType.plaster;
                            decoctBView.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctBView.setTextColor(Color.WHITE);
                            prescription.setHandleType(MedicinalType.plaster);
                            decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("b");
                            contentView.setVisibility(View.GONE);
                            gaoFangTypeView.setText("包");
                            quantityEdit.setText("1");
                            quantityEdit.setOnClickListener(null);
                            updateForMedicinalType(prescription.getHandleType());
                            Intent intent = new Intent(AddConsiliaActivity.this.mContext, AddMedicineActivity.class);
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) medicineList);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("memberNo", memberNo);
                            intent.putExtra("addType", "openToday");
                            intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                            startActivityForResult(intent, REQUEST_UPDATE_MEDICINE);
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });


                } else {
                    decoctBView.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctBView.setTextColor(Color.WHITE);
                    decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("b");
                    contentView.setVisibility(View.GONE);
                    gaoFangTypeView.setText("包");
                    quantityEdit.setText("1");
                    prescription.setHandleType(MedicinalType.plaster);
                    quantityEdit.setOnClickListener(null);
                    updateForMedicinalType(prescription.getHandleType());

                }

                break;
            case R.id.tv_plaster_c:
                // Packaging c works like packaging b, one 包 per dose.
                if (medicineList.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至流浸膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog alertDialog) {
                            if (medicinalType != null) {
                                medicineAdapter.setSelectedName(medicinalType.getChName());
                            }
                            if (medicinalType != null && !medicinalType.equals(MedicinalType.plaster)) {
                                applyMedicinalType(medicinalType);
                            }
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog alertDialog) {
                            medicinalType = MedicinalType.plaster;
                            decoctButtonC.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctButtonC.setTextColor(Color.WHITE);
                            prescription.setHandleType(MedicinalType.plaster);
                            decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("c");
                            contentView.setVisibility(View.GONE);
                            gaoFangTypeView.setText("包");
                            quantityEdit.setText("1");
                            quantityEdit.setOnClickListener(null);
                            updateForMedicinalType(prescription.getHandleType());
                            Intent intent = new Intent(AddConsiliaActivity.this.mContext, AddMedicineActivity.class);
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) medicineList);
                            intent.putExtra("memberNo", memberNo);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("addType", "openToday");
                            intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                            startActivityForResult(intent, REQUEST_UPDATE_MEDICINE);
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    decoctButtonC.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctButtonC.setTextColor(Color.WHITE);
                    decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("c");
                    contentView.setVisibility(View.GONE);
                    gaoFangTypeView.setText("包");
                    quantityEdit.setText("1");
                    quantityEdit.setOnClickListener(null);
                    prescription.setHandleType(MedicinalType.plaster);
                    updateForMedicinalType(prescription.getHandleType());

                }

                break;
            case R.id.gaoFang_et://剂量数
                chooseQuantity();

                break;
            case R.id.tv_medical_record:
                confirmPrescription();
                break;
            case R.id.tv_toolbar_right:

                // Deleting is offered only when editing a record, and deleteRequested picks the
                // success toast.
                if (diagnosisText.equals("upMedical")) {//删除
                    DialogUtils.showAlertDialog(mContext, "确认删除数据吗？", "确认", "取消", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                            HttpParams params = new HttpParams();
                            params.put("recordNo", medicalRecord.recordNo);
                            deleteRequested = true;
                            getDataFromServer("https://app.clinic.example:8443/api/consilia/delete", params, BaseResponse.class, true, null);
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
                break;
            case R.id.ll_check_save_appointment1:
                // An empty template name unchecks the box and marks isSave as n. A non-empty name
                // becomes the prescription label and saveAsTemplate runs. The soft input mode is
                // reset on both paths.
                DialogUtils.showEditAlertDialog(mContext, "请输入模板名称", "确定", "取消", new DialogUtils.EditListener() {
                    @Override
                    public void onCancel(AlertDialog alertDialog) {
                        AddConsiliaActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onEditConfirm(AlertDialog alertDialog, String content) {
                        if (content.trim().length() == 0) {
                            cbSaveTemplate.setChecked(false);
                            prescription.setIsSave("n");
                            ToastUtils2.showToast("请输入处方名称");
                        } else {
                            prescriptionNameView.setText(content.toString());
                            saveAsTemplate();
                        }
                        AddConsiliaActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        alertDialog.dismiss();
                    }
                });

                break;
            case R.id.tv_edit_medicine_list://编辑药材
                // Opening the medicine editor needs a type, and capsule or plaster also needs its
                // option, which is passed as decoctMedicine. The result returns with request code
                // 11.
                if ("".equals(prescription.getHandleType()) || prescription.getHandleType() == null) {
                    medicineRecycler.setBackground(getResources().getDrawable(R.drawable.rv_shape_bg));
                    toastView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 2000);
                    return;
                }
                Intent addIntent = new Intent(AddConsiliaActivity.this.mContext, AddMedicineActivity.class);
                if (prescription.getHandleType().equals(MedicinalType.capsule)) {

                    if (prescription.getDecoctMedicine() == null) {
                        ToastUtils2.showToast("请选择胶囊类型");
                        return;
                    }
                    if (!(prescription.getDecoctMedicine().equals("d") || prescription.getDecoctMedicine().equals("e"))) {
                        ToastUtils2.showToast("请选择胶囊类型");
                        return;
                    }

                    addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                }

                if (prescription.getHandleType().equals(MedicinalType.plaster)) {

                    if (prescription.getDecoctMedicine() == null) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }
                    if (!(prescription.getDecoctMedicine().equals("a") || prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c"))) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }
                    addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                }
                addIntent.putExtra("medicineList", (Serializable) medicineList);
                addIntent.putExtra("prescriptionRequest", prescription);
                addIntent.putExtra("addType", "openToday");
                addIntent.putExtra("memberNo", memberNo);
                if (prescription.getHandleType() != null) {
                    addIntent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                }
                startActivityForResult(addIntent, REQUEST_UPDATE_MEDICINE);
                break;
            case R.id.tv_prescription_template://处方模板
                // The template picker has the same preconditions. The type goes as its enum
                // string, and the result returns with request code 10.
                if ("".equals(prescription.getHandleType()) || prescription.getHandleType() == null) {
                    medicineRecycler.setBackground(getResources().getDrawable(R.drawable.rv_shape_bg));
                    toastView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 2000);
                    return;
                }
                Intent intent = new Intent(AddConsiliaActivity.this.mContext, PrescriptionTemplateActivity.class);
                if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                    if (prescription.getDecoctMedicine() == null) {
                        ToastUtils2.showToast("请选择胶囊类型");
                        return;
                    }
                    if (!(prescription.getDecoctMedicine().equals("d") || prescription.getDecoctMedicine().equals("e"))) {
                        ToastUtils2.showToast("请选择胶囊类型");
                        return;
                    }

                    intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                }

                if (prescription.getHandleType().equals(MedicinalType.plaster)) {

                    if (prescription.getDecoctMedicine() == null) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }
                    if (!(prescription.getDecoctMedicine().equals("a") || prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c"))) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }

                    intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                }
                intent.putExtra("medicineList", (Serializable) medicineList);
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("type", prescription.getHandleType().toString());
                intent.putExtra("handlerType", prescription.getHandleType().toString());
                intent.putExtra("prescriptionRequest", prescription);
                startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
                break;


            default:
                break;

        }

    }

    private TextView infoText;
    private List<String> nameList;
    private EditText primaryInput;
    private EditText secondaryInput;
    private View layoutView;
    private boolean isStateSaved = false;
    private boolean hasSubmitted = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, pairing the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConsiliaRequestHelper event) {
        // A herb list sent over EventBus replaces the current herbs and the label, then the weight
        // and estimates are recomputed.
        medicineList.clear();
        medicineList.addAll(event.getMedicineList());
        prescriptionNameView.setText(event.getPrescriptionName());
        medicineAdapter2.notifyDataSetChanged();
        recalcTotalWeight();
        updateForMedicinalType(prescription.getHandleType());

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs titleBackHandle, and every key returns false without calling the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            titleBackHandle();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStateSaved = false;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a draft unless the record was already submitted, and saveWithoutFinish keeps the
        // activity from finishing during the save.
        isStateSaved = true;
        if (!hasSubmitted){
            saveWithoutFinish = true;
            submitConsilia();
            saveWithoutFinish = false;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_consilia,R.string.title_add_record);
    }

    @Override
    protected void titleBackHandle() {
        // A first record is saved as a draft and closed. Other modes ask first: saving runs the
        // full submit, and cancelling closes without saving.
        if (!diagnosisText.equals("addFirst")){

            DialogUtils.showAlertDialog(mContext, "是否保存已填信息？", "保存", "取消",
                new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                        deleteRequested = false;
                        confirmPrescription();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                    @Override
                    public void onDismiss() {}
                });


        } else {
            submitConsilia();
        }
    }

    /**
     * Applies the prescription page's result: add switches to list mode and clears the form herbs,
     * up replaces by index and delete removes by index. A single remaining prescription is moved
     * back onto the form, so deleting one of two leaves the other on the form and an empty list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrescriptionItem event){

        //添加
        if (event.getCode().equals("add")) {
            hasItems = true;
            medicineList.clear();
            prescriptions.add(event.getPrescription());
            prescriptionList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            //修改
        }else if (event.getCode().equals("up")){
            prescriptions.set(event.getCount(), event.getPrescription());
            //删除
        }else if (event.getCode().equals("delete")){
            prescriptions.remove(event.getCount());
            if (prescriptions.size() == 0){
                hasItems = false;
            }
        }

        // fillPrescriptionIfAny runs before the list is cleared, because it reads prescription,
        // which now points at that entry.
        if (prescriptions.size() == 1){
            emptyLayout.setVisibility(View.VISIBLE);
            prescriptionList.setVisibility(View.GONE);
            prescription = prescriptions.get(0);
            fillPrescriptionIfAny();
            prescriptions.clear();
            hasItems = false;
        }

        prescriptionAdapter.notifyDataSetChanged();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * 判断是否是中文
     *
     * @param c 字符
     * @return 是否是中文
     */
    public boolean isChineseChar(char c) {
        // 0x4E00 to 0x9FA5 covers the basic CJK ideographs, so full-width punctuation such as ，
        // falls outside it.
        return c >= 0x4E00 && c <= 0x9FA5;// 根据字符编码判断
    }
}
