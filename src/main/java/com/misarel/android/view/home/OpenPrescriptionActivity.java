/*
 * Runs the screen where a doctor writes a prescription for one patient, then either previews it or
 * submits it. initView binds the views and seeds two objects that are kept in step: request, the
 * payload posted to the server, and previewEntity, which is handed to the detail screen. It also
 * starts two fetches, and doGetDataSuccess uses their replies to fill the diet tags and the
 * prescription-type menu. Herbs arrive from child screens through onActivityResult. Images go from
 * the picker, through compression and upload, into onUploadPicSuccess, which stores the returned
 * URL in imgPaths at the slot held in pendingImageIndex. commitPrescription checks the fields in a
 * fixed order, then either asks for confirmation and posts to submitUrl, or opens the preview.
 */
package com.misarel.android.view.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.OpenPrescriptionPreviewEntity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.request.OpenPrescriptionRequest;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.mine.PrescriptionHistoryActivity;
import com.misarel.android.widget.GridDividerDecoration;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.widget.TagGroup;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import id.zelory.compressor.Compressor;

/**
 * One instance serves as the listener for radio groups, clicks, the "not public" checkbox and the
 * type menu, so each callback dispatches on view id or on item id. The two onCheckedChanged
 * overloads are separate: the RadioGroup one handles allergy and patient kind, and the
 * CompoundButton one handles visibility.
 */
public class OpenPrescriptionActivity extends BaseUploadFileActivity
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        PopupMenu.OnMenuItemClickListener {

    /**
     * Endpoint used when the prescription is given as a herb list in request content.
     * commitPrescription copies it or SUBMIT_URL_IMG into submitUrl on every run.
     */
    private static final String SUBMIT_URL = "https://rx-clinic.example:8443/api/order/openPrescription";
    /**
     * Endpoint used instead of SUBMIT_URL whenever image slot 2 holds an uploaded prescription
     * picture; request content is then emptied.
     */
    private static final String SUBMIT_URL_IMG = "https://rx-clinic.example:8443/api/order/openPrescriptionByImg";
    /**
     * Diet-avoidance options; the reply arrives as MedicineAvoidsResponse and fills tgAvoid.
     */
    private static final String ALL_DIET_URL = "https://rx-clinic.example:8443/api/doctor/allDiets";
    /**
     * Prescription kinds; the reply arrives as PrescriptionKindsResponse and builds the toolbar
     * type menu.
     */
    private static final String MEDICINAL_TYPE_URL = "https://rx-clinic.example:8443/api/doctorPrescription/kinds";

    /**
     * Passed to the picker as its current selection, and replaced by the list each picker result
     * returns.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private PermissionHelper permissionHelper;
    /**
     * Requested together in getCameraPermissions, and checked again in onActivityResult before the
     * picker opens.
     */
    private String[] requiredPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Server payload, filled piece by piece: defaults in initView, patient data in
     * fillPatientInfo, and the rest from the handlers and from commitPrescription.
     */
    private OpenPrescriptionRequest request;
    private Intent intent;
    /**
     * Largest discount in percentage points, taken from the doctor's info. It stays 0 when that
     * info is null, which leaves initDiscountDialog with only the "无" option.
     */
    private int prescriptionPercent;
    // 预览实体
    private OpenPrescriptionPreviewEntity previewEntity;

    /**
     * Set by fillPatientInfo when channelType is "inquiry". When true, the fee field is read-only
     * and commitPrescription does not copy it into request.
     */
    private boolean isInquiry;
    /**
     * Slot (0 and 1 for diagnosis images, 2 for the prescription image) that the next uploaded URL
     * goes into. It is set before permissions are requested and read in onUploadPicSuccess.
     */
    private int pendingImageIndex;
    /**
     * Price of one dose in cents, as the sum over all herbs. It is rebuilt only by
     * collectMedicineList and stays 0 until that first runs.
     */
    private int medicinePrice;
    // 剂数
    private int medicineCount;
    // 选中的药材列表
    private List<GetAllMedicineResponse.DataBean> medicineList;
    /**
     * Wraps the same list object as medicineList, so the list is changed in place and then
     * notifyDataSetChanged is called; it is never reassigned.
     */
    private PrescriptionContentAdapter medicineAdapter;
    /**
     * Stays empty when no patient extra was passed; it is forwarded to the add-medicine and
     * account screens.
     */
    private String memberNo = "";

    private CheckBox cbNotShowMedicine;
    private TextView tvToolbarTitle;
    private TextView tvPatientName;
    private TextView tvPatientSex;
    private TextView tvPatientAge;
    private EditText etAllergyContent;
    // 患者反馈
    private EditText etPatientMsg;
    // 诊断内容
    private EditText etDiagnosisContent;
    // 共几剂药
    private EditText etMedicineSum;
    // 每天几次药
    private EditText etMedicineEveryday;
    // 每日剂量 单位 ML
    private EditText etMedicineMl;
    // 用药建议
    private EditText etMedicineAdvice;
    // 诊金标题
    private TextView tvDiagnosisMoneyTitle;
    // 诊金
    private EditText etDiagnosisMoney;
    // 诊金
    private TextView tvDiagnoseMoney;
    // 用药时间
    private TextView tvUseMedicineTime;
    // 添加处方
    private TextView tvAddPrescription;
    // 处方历史
    private TextView tvPrescriptionHistory;
    // 编辑药品列表
    private TextView tvEditMedicineList;
    /**
     * Its checked state decides in commitPrescription whether allergy text is required.
     */
    private RadioButton rbAllergyYes;
    // 处方类型
    private List<MedicinalType> medicinalTypes;
    // 处方类型选择菜单
    private PopupMenu typeMenu;
    // 添加处方管理列表
    private RelativeLayout rlAddMedicine;
    // 处方价格
    private TextView tvPrescriptionMoney;
    // 处方价格（折扣后）
    private TextView tvPrescriptionMoneyDiscount;
    // 处方提交
    private TextView tvCommitPrescription;
    // 计量单位
    private TextView tvPrescriptionUnit;
    // 折扣
    private TextView tvUseMedicineDiscount;
    // 制作方式
    private TextView tvUseMedicineMake;
    /**
     * Each delete icon is made visible only after its slot receives an uploaded image, and hidden
     * again on delete.
     */
    private ImageView ivKnow, ivDiagnosisImg1Delete, ivDiagnosisImg2Delete, ivPrescriptionImgDelete;
    private LinearLayout llAddMedicineManager;
    // 图片展示
    private String[] imgPaths;
    private ImageView ivDiagnosisImg1;
    private ImageView ivDiagnosisImg2;
    private ImageView ivPrescriptionImg;
    // 账号选择及其提示蒙层
    private TextView tvSelectAccount;
    /**
     * First-use hint layer over the account selector. It stays hidden once the "account_select"
     * preference has been set to true by tapping ivKnow.
     */
    private FrameLayout flMongolianAccount;

    // 展开收起提示
    private TextView tvDiagnosisContentTip;
    private TextView tvPatientMsgTip;
    private TextView tvDiagnosisImgTip;
    private TextView tvPrescriptionImgTip;
    private TextView tvUseTimeTip;

    private LinearLayout llDiagnosisImg;
    private LinearLayout llUseMedicineTime;
    private LinearLayout llMedicineAvoid;
    private LinearLayout llPrescriptionImg;
    private LinearLayout llMedicineAdvice;
    private EditText etMedicineAvoid;
    private TextView tvMedicineAvoid;

    /**
     * Tag group for diet avoidances, filled from the server list; it is hidden when that list is
     * empty.
     */
    private TagGroup tgAvoid;
    /**
     * View of the "无" tag, known only after it has been checked once; it is used to uncheck it
     * when another tag is chosen.
     */
    private TagGroup.TagView noneTagView;
    /**
     * Views of checked non-"无" tags, unchecked all at once when "无" is picked. Unchecking a tag by
     * hand does not remove its view.
     */
    private List<TagGroup.TagView> avoidTagViews;
    /**
     * Stays null until any tag is clicked. commitPrescription treats null differently from empty:
     * null falls back to typed text only.
     */
    private List<String> avoidList;
    // 选择用药时间dialog
    private SelectDialog timeDialog;
    /**
     * Built only when initDiscountDialog gets a percent from 0 to 99. Otherwise it is null and the
     * discount row shows a toast.
     */
    private SelectDialog discountDialog;
    private SelectDialog makeDialog;
    /**
     * Percent of the full price to charge; 100 means no discount. It changes only in the discount
     * dialog, and updateMedicinePrice applies it only when it is strictly between 0 and 100.
     */
    private int discountRate = 100;
    /**
     * Replaced in commitPrescription before each submit, depending on whether a prescription image
     * is present.
     */
    private String submitUrl = "https://rx-clinic.example:8443/api/order/openPrescription";

    /**
     * Order matters here. request and previewEntity must exist, and every view must be bound,
     * before fillPatientInfo writes into them. prescriptionPercent must be read before
     * initDiscountDialog builds its options. The server fetches come last, so their replies find
     * tgAvoid and tvToolbarTitle ready.
     */
    @Override
    protected void initView() {
        // The title starts as the liquid type name to match the default handle type set below; it
        // later opens the type menu.
        tvToolbarTitle = setToolBarTitle(MedicinalType.liquid.getChName());
        TextView title = setRightTextName("预览");
        title.setOnClickListener(this);
        DoctorInfResponse.DataBean data = MainActivity.doctorInfo;
        // Without doctor info, prescriptionPercent stays 0. The discount loop then runs once (temp
        // 0) and offers only "无".
        if (data != null) {
            // 处方折扣比例
            prescriptionPercent = data.getPrescriptionPercent();
        }
        intent = getIntent();
        request = new OpenPrescriptionRequest();
        previewEntity = new OpenPrescriptionPreviewEntity();
        // 0、1 诊断图片，2 处方图片
        imgPaths = new String[3];
        cbNotShowMedicine = (CheckBox) findViewById(R.id.cb_not_show_medicine);
        tvPatientName = (TextView) findViewById(R.id.tv_patient_name);
        tvPatientSex = (TextView) findViewById(R.id.tv_patient_sex);
        tvPatientAge = (TextView) findViewById(R.id.tv_patient_age);
        tvDiagnosisMoneyTitle = (TextView) findViewById(R.id.tv_diagnosis_money_title);
        tvUseMedicineTime = (TextView) findViewById(R.id.tv_use_medicine_time);
        tvEditMedicineList = (TextView) findViewById(R.id.tv_edit_medicine_list);
        initAvoidTags();
        ivKnow = (ImageView) findViewById(R.id.iv_know);
        flMongolianAccount = (FrameLayout) findViewById(R.id.fl_mongolian_account);
        etAllergyContent = (EditText) findViewById(R.id.et_allergy_content);
        etPatientMsg = (EditText) findViewById(R.id.et_patient_msg);
        etDiagnosisContent = (EditText) findViewById(R.id.et_diagnosis_content);
        etMedicineSum = (EditText) findViewById(R.id.et_medicine_sum);
        etMedicineEveryday = (EditText) findViewById(R.id.et_medicine_everyday);
        etMedicineAdvice = (EditText) findViewById(R.id.et_medicine_advice);
        etMedicineAvoid = (EditText) findViewById(R.id.et_medicine_avoid);
        etDiagnosisMoney = (EditText) findViewById(R.id.et_diagnosis_money);
        tvAddPrescription = (TextView) findViewById(R.id.tv_add_prescription);
        tvPrescriptionHistory = (TextView) findViewById(R.id.tv_prescription_history);
        tvCommitPrescription = (TextView) findViewById(R.id.tv_commit_prescription);
        tvUseMedicineDiscount = (TextView) findViewById(R.id.tv_use_medicine_discount);
        tvUseMedicineMake = (TextView) findViewById(R.id.tv_use_medicine_make);
        tvPrescriptionMoney = (TextView) findViewById(R.id.tv_prescription_money);
        tvPrescriptionMoneyDiscount = (TextView) findViewById(R.id.tv_prescription_money_discount);
        tvDiagnoseMoney = (TextView) findViewById(R.id.tv_prescription_diagnose_money);
        // Strike-through on the undiscounted price, which is shown only while a discount is
        // chosen.
        tvPrescriptionMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvPrescriptionUnit = (TextView) findViewById(R.id.tv_prescription_unit);
        tvSelectAccount = (TextView) findViewById(R.id.tv_select_account);
        rlAddMedicine = (RelativeLayout) findViewById(R.id.rcv_add_medicine);
        llAddMedicineManager = (LinearLayout) findViewById(R.id.ll_add_medicine_manager);
        llDiagnosisImg = (LinearLayout) findViewById(R.id.ll_diagnosis_img);
        llPrescriptionImg = (LinearLayout) findViewById(R.id.ll_prescription_img);
        llUseMedicineTime = (LinearLayout) findViewById(R.id.ll_use_medicine_time);
        llMedicineAdvice = (LinearLayout) findViewById(R.id.ll_medicine_advice);
        llMedicineAvoid = (LinearLayout) findViewById(R.id.ll_medicine_avoid);
        // 展开收起提示
        tvDiagnosisContentTip = (TextView) findViewById(R.id.tv_diagnosis_content_tip);
        tvPatientMsgTip = (TextView) findViewById(R.id.tv_patient_msg_tip);
        tvDiagnosisImgTip = (TextView) findViewById(R.id.tv_diagnosis_img_tip);
        tvPrescriptionImgTip = (TextView) findViewById(R.id.tv_prescription_img_tip);
        tvUseTimeTip = (TextView) findViewById(R.id.tv_use_time_tip);

        tvMedicineAvoid = (TextView) findViewById(R.id.tv_medicine_avoid);
        ivDiagnosisImg1 = (ImageView) findViewById(R.id.iv_diagnosis_img1);
        ivDiagnosisImg2 = (ImageView) findViewById(R.id.iv_diagnosis_img2);
        ivPrescriptionImg = (ImageView) findViewById(R.id.iv_prescription_img);
        ivDiagnosisImg1Delete = (ImageView) findViewById(R.id.iv_diagnosis_img1_delete);
        ivDiagnosisImg2Delete = (ImageView) findViewById(R.id.iv_diagnosis_img2_delete);
        ivPrescriptionImgDelete = (ImageView) findViewById(R.id.iv_prescription_img_delete);
        etMedicineMl = (EditText) findViewById(R.id.et_medicine_ml);
        // Keeps medicineCount in step with the dose-count field and reprices on every edit.
        etMedicineSum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String countText = s.toString();
                //首位不能输入0
                if ("0".equals(countText)) {
                    // Replacing "0" with "1" fires this watcher again, which then parses 1 into
                    // medicineCount. So the count is never left at 0 through this path.
                    etMedicineSum.setText("1");
                    etMedicineSum.setSelection(1);
                } else if (!TextUtils.isEmpty(countText)) {
                    try {
                        medicineCount = Integer.parseInt(countText);
                    } catch (Exception e) {
                        //忽略无法解析的数字
                    }
                    updateMedicinePrice();
                }
            }
        });

        // Must run after all findViewById calls, since it writes patient data into the views as
        // well as into request and previewEntity.
        fillPatientInfo();
        ivDiagnosisImg1.setOnClickListener(this);
        ivDiagnosisImg2.setOnClickListener(this);
        ivPrescriptionImg.setOnClickListener(this);
        ivDiagnosisImg1Delete.setOnClickListener(this);
        ivDiagnosisImg2Delete.setOnClickListener(this);
        ivPrescriptionImgDelete.setOnClickListener(this);
        tvAddPrescription.setOnClickListener(this);
        tvPrescriptionHistory.setOnClickListener(this);
        tvUseMedicineTime.setOnClickListener(this);
        tvEditMedicineList.setOnClickListener(this);
        tvCommitPrescription.setOnClickListener(this);
        tvUseMedicineDiscount.setOnClickListener(this);
        tvUseMedicineMake.setOnClickListener(this);
        tvToolbarTitle.setOnClickListener(this);
        tvSelectAccount.setOnClickListener(this);
        ivKnow.setOnClickListener(this);
        findViewById(R.id.tv_prescription_history).setOnClickListener(this);
        findViewById(R.id.fl_diagnosis_content).setOnClickListener(this);
        findViewById(R.id.fl_patient_msg).setOnClickListener(this);
        findViewById(R.id.fl_diagnosis_img).setOnClickListener(this);
        findViewById(R.id.fl_prescription_img).setOnClickListener(this);
        findViewById(R.id.fl_use_medicine_time).setOnClickListener(this);
        findViewById(R.id.fl_medicine_avoid).setOnClickListener(this);
        rbAllergyYes = (RadioButton) findViewById(R.id.rb_allergy_yes);
        RadioGroup rgAllergy = (RadioGroup) findViewById(R.id.rg_allergy);
        RadioGroup rgPatientKind = (RadioGroup) findViewById(R.id.rg_patient_kind);
        // Default daily dose of 200 ml; the watcher-free field is read again only at commit.
        etMedicineMl.setText("200");
        rgAllergy.setOnCheckedChangeListener(this);
        rgPatientKind.setOnCheckedChangeListener(this);
        cbNotShowMedicine.setOnCheckedChangeListener(this);
        Boolean aBoolean = (Boolean) PreferenceHelper.getPreference(mContext, "account_select", Boolean.FALSE);
        // The preference is read with a FALSE default, so the hint layer shows until the user
        // dismisses it once.
        if (aBoolean) {
            flMongolianAccount.setVisibility(View.GONE);
        } else {
            flMongolianAccount.setVisibility(View.VISIBLE);
        }
        initUseTimeDialog();
        initMedicineList();
        initDiscountDialog();
        request.setToken(StoragePaths.authToken);
        // Doctor number comes from shared static storage, beside the token on the line above.
        request.setDoctorNo(StoragePaths.pendingText);
        // Defaults match the widgets' initial state: adult "1", public "1", discount 100 (none)
        // and liquid type. They are mirrored in previewEntity below.
        request.setIsAdult("1");
        request.setIsPublic("1");
        request.setDiscount(100);
        request.setHandleType(MedicinalType.liquid);
        previewEntity.setHandleType(MedicinalType.liquid);
        previewEntity.setPatientKind("成人");
        previewEntity.setToPublic(true);
        previewEntity.setDiscount("无");
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        // Both replies are routed by type in doGetDataSuccess.
        getDataFromServer(ALL_DIET_URL, params, MedicineAvoidsResponse.class, true, null);
        HttpParams kindParams = new HttpParams();
        kindParams.put("token", StoragePaths.authToken);
        getDataFromServer(MEDICINAL_TYPE_URL, kindParams, PrescriptionKindsResponse.class, true, null);
    }

    /**
     * Replies are told apart by class. Any reply that is neither the diet list nor the kinds list
     * is taken as a successful submit: the only other request here is the post in
     * commitPrescription.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E resp) {
        super.doGetDataSuccess(resp);
        if (resp instanceof MedicineAvoidsResponse) {
            List<String> data = ((MedicineAvoidsResponse) resp).getData();
            // Null or empty diet data hides the tag group, leaving only the free-text field.
            if (data != null && data.size() > 0) {
                // 展示相关禁忌
                tgAvoid.setTags(data);
            } else {
                tgAvoid.setVisibility(View.GONE);
            }
        } else if (resp instanceof PrescriptionKindsResponse) {
            medicinalTypes = ((PrescriptionKindsResponse) resp).getData();
            // The menu is built only for a non-empty kinds list. Otherwise typeMenu stays null and
            // tapping the title does nothing.
            if (medicinalTypes != null && medicinalTypes.size() > 0) {
                initMedicinalTypeMenu();
            }
        } else {
            ToastUtils2.showToast("处方提交成功");
            // After a successful submit this screen closes and the order list opens.
            Intent intent = new Intent(mContext, OrderListActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * 收集选中的药材
     */
    private void collectMedicineList() {
        // Rebuilds the herb payload and the one-dose price from scratch each call, so editing the
        // list or calling it twice does not double-count. The total is then passed to
        // updateMedicinePrice.
        List<OpenPrescriptionRequest.MedicineInfBean> medicine_inf = new ArrayList<>();
        medicinePrice = 0;
        for (GetAllMedicineResponse.DataBean med : medicineList) {
            OpenPrescriptionRequest.MedicineInfBean inf = new OpenPrescriptionRequest.MedicineInfBean();
            // 向上取整
            medicinePrice += (int) Math.ceil(med.getPrice() * med.getMedicinalNum());
            inf.setId(med.getId());
            inf.setMedicineNum(med.getMedicinalNum());
            inf.setHandle(med.getHandle());
            medicine_inf.add(inf);
            // A single herb flagged "2" marks the whole request. This method only ever sets "2",
            // so the flag is not cleared by later calls.
            if ("2".equals(med.getIs_over_sign())) {
                request.setIs_over_sign("2");
            }
        }
        // With no herbs the previous content and preview list are left as they were. Only the
        // price is recomputed, and it becomes 0.
        if (medicine_inf.size() > 0) {
            request.setContent(JsonUtils.toJson(medicine_inf));
            previewEntity.setMedicineList(medicineList);
        }
        updateMedicinePrice();
    }

    /**
     * Takes the visibility before the caller toggles. GONE means the section is about to open, so
     * the label becomes "点击收起"; any other value gives "点击展开".
     */
    private void setToggleText(TextView where, int visibility) {
        if (visibility == View.GONE) {
            where.setText("点击收起");
        } else {
            where.setText("点击展开");
        }
    }

    /**
     * 提交或预览处方
     *
     * @param commit 提交 或 预览
     */
    private void commitPrescription(boolean commit) {
        // Checks run in a fixed order and stop at the first failure. Values written to request and
        // previewEntity before that point stay written, and the next run overwrites them.
        String diagnosisMoney = etDiagnosisMoney.getText().toString().trim();
        if (!TextUtils.isEmpty(diagnosisMoney)) {
            try {
                // 非问诊获取诊金
                if (!isInquiry) {
                    request.setInquiryPrice(MedicineUtils.toCents(Float.parseFloat(diagnosisMoney)));
                }
                previewEntity.setInquiryType(isInquiry);
                previewEntity.setDianosisPrice(Float.parseFloat(diagnosisMoney));
            } catch (Exception e) {
                ToastUtils2.showToast("诊金输入不合法，请重新输入");
                etDiagnosisMoney.setText("");
                return;
            }
        } else {
            // An empty fee is sent as 0 and shown as 0 in the preview.
            request.setInquiryPrice(0);
            previewEntity.setDianosisPrice(0f);
        }

        // 照片和药物处方至少上传一个
        if (TextUtils.isEmpty(imgPaths[2]) && medicineList.size() <= 0) {
            ToastUtils2.showToast("请上传处方图片或者添加处方列表");
            return;
        }

        // 如果用户上传了处方图片 则无需上传药材
        if (!TextUtils.isEmpty(imgPaths[2])) {
            submitUrl = SUBMIT_URL_IMG;
            request.setContent("");
            previewEntity.setMedicineList(null);
        } else {
            submitUrl = SUBMIT_URL;
            // Herb path: rebuilds content and price from the current list before the count checks
            // below.
            collectMedicineList();
        }
        // Diagnosis images are joined with ";". Both slots give "a;b", only the first gives "a;",
        // only the second gives "b", and neither gives "".
        String imgs = "";
        if (!TextUtils.isEmpty(imgPaths[0])) {
            imgs = imgs + imgPaths[0] + ";";
        }

        if (!TextUtils.isEmpty(imgPaths[1])) {
            imgs = imgs + imgPaths[1];
        }
        request.setDiagnosisImg(imgs);
        // May be null if slot 2 was never filled, or "" after a delete.
        request.setPicture(imgPaths[2]);
        previewEntity.setImgPaths(imgPaths);
        String medicineSum = etMedicineSum.getText().toString().trim();
        String medicineEveryday = etMedicineEveryday.getText().toString().trim();
        String medicineML = etMedicineMl.getText().toString().trim();

        //共几剂
        if (!TextUtils.isEmpty(medicineSum)) {
            // Sends medicineCount kept by the watcher rather than reparsing the text shown here.
            request.setTreatmentNum(medicineCount);
            previewEntity.setMedicineSum(medicineSum);
        } else {
            // Dose count, times per day and daily ml may be left empty only when a prescription
            // image is attached.
            if (TextUtils.isEmpty(imgPaths[2])) {
                ToastUtils2.showToast("请输入共几剂药");
                return;
            }
        }

        //每天几次药
        if (!TextUtils.isEmpty(medicineEveryday)) {
            try {
                int dayTime = Integer.parseInt(medicineEveryday);
                // A value that parses but is 0 or negative is rejected without clearing the field,
                // unlike a parse failure.
                if (dayTime <= 0) {
                    ToastUtils2.showToast("每天几次药不能为0");
                    return;
                }
                request.setTreatmentPer(dayTime);
                previewEntity.setEveryDayNum(medicineEveryday);
            } catch (Exception e) {
                ToastUtils2.showToast("每日几次药输入不合法，请重新输入");
                etMedicineEveryday.setText("");
                return;
            }
        } else {
            if (TextUtils.isEmpty(imgPaths[2])) {
                ToastUtils2.showToast("请输入每日几次药");
                return;
            }
        }


        if (!TextUtils.isEmpty(medicineML)) {
            try {
                // Daily dose in ml must parse as a positive int; a parse failure clears the field.
                int dose = Integer.parseInt(medicineML);
                if (dose <= 0) {
                    ToastUtils2.showToast("每天几次药不能为0");
                    return;
                }
                request.setDose(dose);
                previewEntity.setMedicineML(medicineML);
            } catch (Exception e) {
                ToastUtils2.showToast("每日剂量输入不合法，请重新输入");
                etMedicineMl.setText("");
                return;
            }
        } else {
            if (TextUtils.isEmpty(imgPaths[2])) {
                ToastUtils2.showToast("请输入共几剂药");
                return;
            }
        }

        String medicine_avoid = etMedicineAvoid.getText().toString().trim();
        // Diet text is built from the checked tags and the typed text. Nothing clicked and nothing
        // typed gives "无". With no tag ever clicked, the typed text alone is sent. With checked
        // tags [姜, 蒜], the list's toString "[姜, 蒜]" is stripped of its brackets to "姜, 蒜", and
        // typed "酒" is appended after a comma: "姜, 蒜,酒". Clicked tags that leave the list empty
        // give the typed text, or "无" when nothing is typed.
        if (avoidList != null || !TextUtils.isEmpty(medicine_avoid)) {
            if (avoidList == null) {
                request.setDiet(medicine_avoid);
                previewEntity.setMedicineAvoid(medicine_avoid);
            } else {
                if (TextUtils.isEmpty(medicine_avoid)) {
                    if (avoidList.size() > 0) {
                        String listToString = avoidList.toString();
                        String substring = listToString.substring(1, listToString.length() - 1);
                        request.setDiet(substring);
                        previewEntity.setMedicineAvoid(substring);
                    } else {
                        request.setDiet("无");
                        previewEntity.setMedicineAvoid("无");
                    }
                } else {
                    if (avoidList.size() > 0) {
                        String listToString = avoidList.toString();
                        String substring = listToString.substring(1, listToString.length() - 1);
                        substring = substring + "," + medicine_avoid;
                        request.setDiet(substring);
                        previewEntity.setMedicineAvoid(substring);
                    } else {
                        request.setDiet(medicine_avoid);
                        previewEntity.setMedicineAvoid(medicine_avoid);
                    }
                }
            }
        } else {
            request.setDiet("无");
            previewEntity.setMedicineAvoid("无");
        }
        String useMedicineTime = tvUseMedicineTime.getText().toString();
        // "请选择" is the placeholder label, so while it shows no timing is sent and the earlier
        // value, if any, is kept.
        if (!"请选择".equals(useMedicineTime)) {
            request.setTake(useMedicineTime);
            previewEntity.setTake(useMedicineTime);
        }
        // Allergy text is required only while "yes" is checked, and emoji in it are rejected.
        if (rbAllergyYes.isChecked()) {
            String allergyContent = etAllergyContent.getText().toString().trim();
            if (!TextUtils.isEmpty(allergyContent)) {
                if (EmojiUtils.containsEmoji(allergyContent)) {
                    ToastUtils2.showToast("过敏历史内容不能包含表情符号");
                    return;
                }
                request.setAllergic(allergyContent);
                previewEntity.setAllergyContent(allergyContent);
            } else {
                ToastUtils2.showToast("请输入过敏症状");
                return;
            }
        }

        // Patient message, diagnosis and advice are optional, but each is rejected if it contains
        // emoji. An empty one leaves the earlier value in request.
        String patientMsg = etPatientMsg.getText().toString().trim();
        if (!TextUtils.isEmpty(patientMsg)) {
            if (EmojiUtils.containsEmoji(patientMsg)) {
                ToastUtils2.showToast("诊断内容不能包含表情符号");
                return;
            }
            request.setBewrite(patientMsg);
            previewEntity.setBewrite(patientMsg);
        }
        String diagnosisContent = etDiagnosisContent.getText().toString().trim();
        if (!TextUtils.isEmpty(diagnosisContent)) {
            if (EmojiUtils.containsEmoji(diagnosisContent)) {
                ToastUtils2.showToast("诊断内容不能包含表情符号");
                return;
            }
            request.setDiagnosis(diagnosisContent);
            previewEntity.setDianosisContent(diagnosisContent);
        }
        String medicineAdvice = etMedicineAdvice.getText().toString().trim();
        if (!TextUtils.isEmpty(medicineAdvice)) {
            if (EmojiUtils.containsEmoji(medicineAdvice)) {
                ToastUtils2.showToast("用药建议不能包含表情符号");
                return;
            }
            request.setTreatment(medicineAdvice);
            previewEntity.setMedicineAdvice(medicineAdvice);
        }
        if (commit) {
            // Posting waits for confirmation; cancel only closes the dialog, so the request can be
            // changed and sent again.
            DialogUtils.showAlertDialog(mContext, "确认提交处方吗？", "确认", "取消", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog mAlertDialog) {
                    mAlertDialog.dismiss();
                    getDataFromServer(submitUrl, request, BaseResponse.class, true, tvCommitPrescription);
                }

                @Override
                public void onCancel(AlertDialog mAlertDialog) {
                    mAlertDialog.dismiss();
                }

                @Override
                public void onDismiss() {

                }
            });

        } else {
            // Preview opens the detail screen with previewEntity; nothing is sent to the server.
            Intent intent = new Intent(mContext, PrescriptionDetailActivity.class);
            intent.putExtra("prescriptionDetail", previewEntity);
            startActivity(intent);
        }
    }

    // 折扣对应 5的倍数 0 5 10 15 20
    List<String> discountOptions;

    /**
     * 初始化折扣dialog
     */
    private void initDiscountDialog() {
        // Outside 0 to 99 no dialog is built, so discountDialog stays null and the discount row
        // shows "暂无折扣可选".
        if (prescriptionPercent < 0 || prescriptionPercent >= 100) {
            return;
        }
        // 第一项为不打折
        discountOptions = new ArrayList<>(5);
        // One option per 5-point step up to the limit. For prescriptionPercent 12, temp runs 0, 5,
        // 10, giving "无" followed by labels from formatOneDecimal(95) and formatOneDecimal(90),
        // each with "折". Position p therefore stands for a rate of 100 − 5p.
        int temp = 0;
        while (temp <= prescriptionPercent) {
            if (temp == 0) {
                discountOptions.add("无");
            } else {
                discountOptions.add(MedicineUtils.formatOneDecimal(100 - temp) + "折");
            }
            temp = temp + 5;
        }

        discountDialog = new SelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle,
                new SelectDialog.OnItemSelectListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvUseMedicineDiscount.setText(discountOptions.get(position));
                        // Position 0 resets to no discount and hides the struck-through full
                        // price.
                        if (position == 0) {
                            request.setDiscount(100);
                            previewEntity.setDiscount("无");
                            tvPrescriptionMoney.setVisibility(View.INVISIBLE);
                            discountRate = 100;
                        } else {
                            // Position 2, for example, gives 100 − 10 = 90, which is sent to the
                            // server as the discount.
                            discountRate = 100 - position * 5;
                            tvPrescriptionMoney.setVisibility(View.VISIBLE);
                            request.setDiscount(discountRate);
                            previewEntity.setDiscount(discountOptions.get(position));
                        }
                        // Reprices right away so the shown total reflects the chosen rate.
                        updateMedicinePrice();
                    }
                }, discountOptions);
    }

    /**
     * The helper is made once, after two shared static strings are set. A grant opens the
     * camera-or-gallery dialog; a denial does nothing.
     */
    private void getCameraPermissions() {
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(mContext);
        }
        permissionHelper.requestPermissions("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChoosePicDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {

            }
        }, requiredPermissions);
    }

    /**
     * Keeps avoidList in step with tag clicks. Picking "无" empties the list and unchecks every
     * tracked tag. Picking any other tag unchecks "无" if known and appends the tag. Unchecking
     * removes that tag, while unchecking "无" changes nothing.
     */
    private void initAvoidTags() {
        tgAvoid = (TagGroup) findViewById(R.id.tg_open_prescription_avoid);
        tgAvoid.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag, boolean checked, TagGroup.TagView tagView) {
                if (avoidList == null) {
                    avoidList = new ArrayList<>();
                }
                // 选中
                if (checked) {
                    if ("无".equals(tag)) {
                        // 记录 ”无“ 的 tagView值
                        noneTagView = tagView;
                        // The list is cleared before the views are unchecked, and
                        // setCheckedInOnAppend is used for unchecking, so the list and the checked
                        // views end up agreeing.
                        avoidList.clear();
                        if (avoidTagViews != null && avoidTagViews.size() > 0) {
                            // 取消其他已经选中的tag
                            for (TagGroup.TagView view : avoidTagViews) {
                                view.setCheckedInOnAppend(false);
                            }
                            avoidTagViews.clear();
                        }
                    } else {
                        // 取消 ”无“ 字样 已经选中的tag
                        if (noneTagView != null) {
                            noneTagView.setCheckedInOnAppend(false);
                        }
                        avoidList.add(tag);
                        if (avoidTagViews == null) {
                            avoidTagViews = new ArrayList<>();
                        }
                        avoidTagViews.add(tagView);
                    }
                } else {
                    if (!"无".equals(tag)) {
                        avoidList.remove(tag);
                    }
                }
            }
        });
    }

    /**
     * The herb grid has two columns and scrolls with the page. The list is created as an ArrayList
     * here, which makes the cast for the adapter valid, and it is shared with the adapter for
     * in-place updates.
     */
    private void initMedicineList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_add_medicine_list);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setNestedScrollingEnabled(false);
        medicineList = new ArrayList<>();
        medicineAdapter = new PrescriptionContentAdapter(this, (ArrayList<GetAllMedicineResponse.DataBean>) medicineList);
        recyclerView.setAdapter(medicineAdapter);
        recyclerView.addItemDecoration(new GridDividerDecoration(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Reads the "patientInf" extra. When absent, nothing is filled: memberNo stays empty and the
     * request has no member data.
     */
    private void fillPatientInfo() {
        PatientInfEntity patientInfEntity = (PatientInfEntity) intent.getSerializableExtra("patientInf");
        if (patientInfEntity != null) {
            memberNo = patientInfEntity.getMemberNo();
            String name = patientInfEntity.getName();
            // Integer division drops the remainder: 30 months gives 2.
            int age = patientInfEntity.getAgeMonth() / 12; // its callers hand on the age in months
            Sex sex = patientInfEntity.getSex();

            tvPatientName.setText(name);
            tvPatientSex.setText(sex == null ? "未知" : sex.getChName());
            tvPatientAge.setText(String.format("%s岁", age));
            request.setMemberName(name);
            request.setMemberSex(sex);

            previewEntity.setName(name);
            previewEntity.setSex(sex);
            previewEntity.setAge(String.valueOf(age));
            // Inquiry patients show the collected fee locked, and no watcher is added. Others get
            // the doctor's reservation price, which can be edited.
            if ("inquiry".equals(patientInfEntity.getChannelType())) {
                isInquiry = true;
                tvDiagnosisMoneyTitle.setText("已收诊金(元)");
                etDiagnosisMoney.setText(MedicineUtils.formatCentsToYuan(patientInfEntity.getInquiryPrice()));
                tvDiagnoseMoney.setText(MedicineUtils.formatCentsToYuan(patientInfEntity.getInquiryPrice()));
                // With both focus flags off the fee cannot be edited, so the value taken from the
                // patient is what the preview shows.
                etDiagnosisMoney.setFocusable(false);
                etDiagnosisMoney.setFocusableInTouchMode(false);
                request.setInquiryNo(patientInfEntity.getInquiryNo());
            } else {
                isInquiry = false;
                // 普通用户显示预约价格
                DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
                if (doctorInfo != null) {
                    int reservationPrice = doctorInfo.getReservationPrice();
                    etDiagnosisMoney.setText(MedicineUtils.formatCentsToYuan(reservationPrice));
                    tvDiagnoseMoney.setText(MedicineUtils.formatCentsToYuan(reservationPrice));

                }
                // Keeps the fee field to a valid money format and mirrors it into tvDiagnoseMoney.
                // Each setText here fires the watcher again, so corrected text then goes through
                // the later branches.
                etDiagnosisMoney.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String s1 = s.toString();
                        // A leading dot becomes "0.", and the digit typed after it is lost. The
                        // re-fired watcher then shows "0." in the summary.
                        if (s1.startsWith(".")) {
                            etDiagnosisMoney.setText("0.");
                            etDiagnosisMoney.setSelection(2);
                        } else if (s1.startsWith("0.00")) {
                            etDiagnosisMoney.setText("0.01");
                            etDiagnosisMoney.setSelection(4);
                        } else if (s1.contains(".") && s1.length() - s1.indexOf(".") - 1 > 2) {
                            // 最多保留两位小数
                            s1 = s1.substring(0, s1.indexOf(".") + 3);
                            etDiagnosisMoney.setText(s1);
                            etDiagnosisMoney.setSelection(s1.length());
                        } else if (!TextUtils.isEmpty(s1)) {
                            tvDiagnoseMoney.setText(s1);
                        } else {
                            tvDiagnoseMoney.setText("0");
                        }
                    }
                });
            }
            // Set for both channels; the history screen later reads the member number back from
            // request.
            request.setMemberNo(patientInfEntity.getMemberNo());
            request.setChannelType(patientInfEntity.getChannelType());
        }
    }

    /**
     * 初始化处方类型菜单
     */
    private void initMedicinalTypeMenu() {
        // setCompoundDrawables needs explicit bounds, so they are set to the drawable's own size
        // first.
        Drawable drawable = getResources().getDrawable(R.mipmap.open_prescription_arrow_down);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvToolbarTitle.setCompoundDrawables(null, null, drawable, null);

        typeMenu = new PopupMenu(this, tvToolbarTitle, Gravity.CENTER);
        typeMenu.getMenuInflater().inflate(R.menu.city, typeMenu.getMenu());
        typeMenu.setOnMenuItemClickListener(this);
        // Moves the first liquid entry to index 0, adding one if absent, so liquid always heads
        // the menu. Each item's id is its list index, which onMenuItemClick uses to look the type
        // up. For example, [paste, liquid, pill] becomes [liquid, paste, pill] with ids 0, 1, 2.
        for (Iterator<MedicinalType> iterator = medicinalTypes.iterator(); iterator.hasNext(); ) {
            MedicinalType next = iterator.next();
            if (MedicinalType.liquid == next) {
                iterator.remove();
                break;
            }
        }
        medicinalTypes.add(0, MedicinalType.liquid);
        for (int i = 0; i < medicinalTypes.size(); i++) {
            MedicinalType t = medicinalTypes.get(i);
            // Null entries get no menu item but keep their index, so the ids still match list
            // positions.
            if (t != null) {
                typeMenu.getMenu().add(0, i, 0, t.getChName());
            }
        }
    }


    /**
     * 初始化用药时间
     */
    List<String> options;

    /**
     * Fills the timing dialog. The custom entry must stay last, because the click handler compares
     * against size − 1 to open free-text input.
     */
    private void initUseTimeDialog() {
        options = new ArrayList<>(5);
        options.add("饭前一小时");
        options.add("饭后一小时");
        options.add("空腹服");
        options.add("晨起服");
        options.add("自定义");
        timeDialog = new SelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle,
                new SelectDialog.OnItemSelectListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == options.size() - 1) {
                            //  展示输入框
                            showCustomUsageDialog();
                        } else {
                            tvUseMedicineTime.setText(options.get(position));
                        }
                    }
                }, options);
    }

    /**
     * A filled slot opens the full-size viewer. An empty slot records the index first, so the
     * later upload lands in the right slot, and then asks for permissions.
     */
    private void onImageSlotClick(int index) {
        if (!TextUtils.isEmpty(imgPaths[index])) {
            // 查看大图
            ArrayList<String> browseImgList = new ArrayList<>();
            browseImgList.add(imgPaths[index]);
            Intent intent = new Intent(mContext, BrowseImageActvity.class);
            intent.putStringArrayListExtra("drawImgList", browseImgList);
            intent.putExtra("position", 0);
            startActivity(intent);
        } else {
            pendingImageIndex = index;
            getCameraPermissions();
        }
    }

    /**
     * Used by both the toolbar back and the hardware back key; only confirming closes the screen.
     */
    private void confirmAbandon() {
        DialogUtils.showAlertDialog(mContext, "确认放弃开方吗？", "放弃", "不放弃", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog mAlertDialog) {
                mAlertDialog.dismiss();
                finish();
            }

            @Override
            public void onCancel(AlertDialog mAlertDialog) {
                mAlertDialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 提醒重传处方图片会丢失之前选择的药材
     */
    private void confirmReupload() {
        DialogUtils.showAlertDialog(mContext, "上传处方图片会丢失所选择药材，确认要上传处方图片吗？", "确认", "取消",
                new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog mAlertDialog) {
                        onImageSlotClick(2);
                        mAlertDialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog mAlertDialog) {
                        mAlertDialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * 刷新处方价格
     */
    private void updateMedicinePrice() {
        // Total is the one-dose price times the dose count. Say 380 cents × 7 doses gives 2660.
        // With discountRate 90 the struck-through price shows formatCentsToYuan(2660), and the
        // payable price comes from formatWeightCeil(2660, 90). A count of 0 shows one dose's
        // price. The result string must parse as a float for the preview.
        int totalPrice = this.medicinePrice;
        String price = MedicineUtils.formatCentsToYuan(this.medicinePrice);

        // 按剂数计算总价
        if (medicineCount > 0) {
            totalPrice = this.medicinePrice * medicineCount;
            price = MedicineUtils.formatCentsToYuan(totalPrice);
        }
        //处方折扣
        if (discountRate > 0 && discountRate < 100) {
            tvPrescriptionMoney.setText("¥" + MedicineUtils.formatCentsToYuan(totalPrice));
            price = MedicineUtils.formatWeightCeil(totalPrice, discountRate);
        }
        previewEntity.setMedicinePrice(Float.parseFloat(price));
        tvPrescriptionMoneyDiscount.setText("¥" + price);
    }

    /**
     * 自定义用法
     */
    private void showCustomUsageDialog() {
        // The dialog cannot be cancelled by back or an outside tap, so it closes only through its
        // two buttons.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);
        // 设置content
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);
        TextView title = v.findViewById(R.id.tv_input_dialog_title);
        title.setText("自定义用药方法");
        EditText editText = v.findViewById(R.id.et_input_dialog_name);
        editText.setHint("内容不能超过10个字");

        TextView confirm = v.findViewById(R.id.tv_input_dialog_go);
        TextView cancel = v.findViewById(R.id.tv_input_dialog_cancel);
        // 对yesbutton进行监听
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String usage = editText.getText().toString().trim();
                // Empty input shows a toast and keeps the dialog open; valid input replaces the
                // timing label and hides the keyboard.
                if (TextUtils.isEmpty(usage)) {
                    ToastUtils2.showToast("用药时间输入不能为空");
                    return;
                } else {
                    tvUseMedicineTime.setText(usage);
                    dialog.dismiss();
                    KeyboardUtils.hideKeyboardFromView(editText, mContext);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(v);
        dialog.show();
    }

    /**
     * Both choices ask for one image with no cropping or compression in the picker. The result
     * comes back under CHOOSE_REQUEST, and compression happens afterwards in onActivityResult.
     */
    private void showChoosePicDialog() {
        List<String> options = new ArrayList<>();
        options.add("拍照");
        options.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // 拍照
                    PictureSelector.create(OpenPrescriptionActivity.this)
                            .openCamera(PictureMimeType.ofImage()).loadImageEngine(ImageEngineFactory.createEngine()).selectionMode(PictureConfig.SINGLE)
                            .previewImage(false).previewVideo(false).enablePreviewAudio(false).isCamera(false).enableCrop(false)
                            .compress(false)
                            .selectionMedia(selectedMedia)
                            .previewEggs(false)
                            .minimumCompressSize(100).forResult(PictureConfig.CHOOSE_REQUEST);
                } else if (position == 1) {
                    // 相册
                    PictureSelector.create(OpenPrescriptionActivity.this)
                            .openGallery(PictureMimeType.ofImage()).loadImageEngine(ImageEngineFactory.createEngine()).imageSpanCount(4)
                            .selectionMode(PictureConfig.SINGLE).previewImage(false).previewVideo(false).enablePreviewAudio(false)
                            .isCamera(false).isZoomAnim(true)
                            .enableCrop(false).compress(false).withAspectRatio(1, 1)// 比例
                            .hideBottomControls(true).freeStyleCropEnabled(false).circleDimmedLayer(false)
                            .showCropFrame(true).showCropGrid(false).openClickSound(false)
                            .selectionMedia(selectedMedia).forResult(PictureConfig.CHOOSE_REQUEST);
                }
            }
        }, options);
    }

    /*选照片*/
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> lists) {
        // The dialog is built every time but shown only while the activity is not finishing; it is
        // returned either way.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, lists);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Request codes for child screens. History and the medicine list share one result branch
     * below.
     */
    private static final int PRESCRIPTION_HISTORY_REQ = 10;
    private static final int MEDICINE_LIST_REQ = 11;
    private static final int MONGOLIAN_ACCOUNT_REQ = 15;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs first so the base class still receives every result before this switch.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PRESCRIPTION_HISTORY_REQ:
            case MEDICINE_LIST_REQ:
                // 添加了药品或选中了处方历史，刷新处方列表
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.getSerializableExtra("medicineList") != null) {
                        tvAddPrescription.setVisibility(View.GONE);
                        rlAddMedicine.setVisibility(View.VISIBLE);
                        medicineList.clear();
                        medicineList.addAll((List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList"));
                        medicineAdapter.notifyDataSetChanged();
                        // 从处方历史过来填充信息
                        if (data.getSerializableExtra("RowsBean") != null) {
                            OrderListResponse.DataBean.RowsBean rowsBean =
                                    (OrderListResponse.DataBean.RowsBean) data.getSerializableExtra("RowsBean");
                            etAllergyContent.setText(rowsBean.getAllergic());
                            etPatientMsg.setText(rowsBean.getBewrite());
                            etDiagnosisContent.setText(rowsBean.getDiagnosis());
                            // Setting the dose-count text fires its watcher, which updates
                            // medicineCount before collectMedicineList runs below.
                            etMedicineSum.setText("" + rowsBean.getTreatmentNum());
                            etMedicineEveryday.setText("" + rowsBean.getTreatmentPer());
                            etMedicineMl.setText("" + rowsBean.getDose());
                            // "2" means not public, matching the checkbox handler. setChecked also
                            // fires that handler, which writes the same values.
                            if ("2".equals(rowsBean.getIsPublic())) {
                                // 不公开
                                cbNotShowMedicine.setChecked(true);
                                previewEntity.setToPublic(false);
                                request.setIsPublic("2");
                            } else {
                                cbNotShowMedicine.setChecked(false);
                                previewEntity.setToPublic(true);
                                request.setIsPublic("1");
                            }
                        }
                        // Rebuilds content and price from the newly loaded herbs.
                        collectMedicineList();
                    }
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // 图片、视频、音频选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia.size() > 0) {
                        try {
                            // From Android Q on, the path may be a content URI. The media DATA
                            // column is queried for a file path, and the raw path is kept if the
                            // query returns no row.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri uri = Uri.parse(selectedMedia.get(0).getPath());
                                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                                Cursor c = this.managedQuery(uri, filePathColumns, null, null, null);
                                String picturePath = selectedMedia.get(0).getPath();
                                if (c != null && c.moveToFirst()) {
                                    picturePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                }
                                // The file is compressed before upload. The reply reaches
                                // onUploadPicSuccess, which places it by pendingImageIndex.
                                uploadFile("https://rx-clinic.example:8443/api/file/upload", new Compressor(mContext)
                                        .compressToFile(new File(picturePath)));
                            } else {
                                uploadFile("https://rx-clinic.example:8443/api/file/upload", new Compressor(mContext)
                                        .compressToFile(new File(selectedMedia.get(0).getPath())));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils2.showToast("图片处理失败，请重试");
                        }
                    }
                }
                break;
            case 7534:
                // Opens the picker dialog only if every permission in requiredPermissions is now
                // held.
                if (permissionHelper.hasPermissions(mContext, requiredPermissions)) {
                    showChoosePicDialog();
                }
                break;
            case MONGOLIAN_ACCOUNT_REQ:
                // Only result code 4 with data is handled. The chosen account replaces the shown
                // and sent name, sex and age; memberNo is left unchanged.
                if (resultCode == 4 && data != null) {
                    if (data.getSerializableExtra("account") != null) {
                        AccountSelectRespone.DataBean account = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                        String name = account.getName();
                        // The account age is used as given, without the month-to-year division
                        // applied in fillPatientInfo.
                        int age = account.getAge();
                        Sex sex = account.getSex();
                        if (account.getSex() == null) {
                            tvPatientSex.setText("未知");
                        } else {
                            tvPatientSex.setText(sex.getChName());
                        }
                        tvPatientName.setText(name);
                        tvPatientAge.setText(String.format("%s岁", age));
                        request.setMemberName(name);
                        request.setMemberSex(sex);

                        previewEntity.setName(name);
                        previewEntity.setSex(sex);
                        previewEntity.setAge(String.valueOf(age));
                    }
                }
            // The case above falls through to here, which only breaks.
            default:
                break;
        }
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse resp) {
        String data = resp.getData();
        // An empty URL is ignored, leaving the slot and its image unchanged.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        switch (pendingImageIndex) {
            case 0:
                MedicineUtils.loadImageWithPlaceholder(ivDiagnosisImg1, data);
                ivDiagnosisImg1Delete.setVisibility(View.VISIBLE);
                break;
            case 1:
                MedicineUtils.loadImageWithPlaceholder(ivDiagnosisImg2, data);
                ivDiagnosisImg2Delete.setVisibility(View.VISIBLE);
                break;
            case 2:
                // A prescription image hides the herb controls. Deleting the image brings them
                // back.
                llAddMedicineManager.setVisibility(View.GONE);
                MedicineUtils.loadImageWithPlaceholder(ivPrescriptionImg, data);
                ivPrescriptionImgDelete.setVisibility(View.VISIBLE);
                break;
        }
        // The URL is stored after display, so commitPrescription sees the slot as filled only once
        // an upload succeeds.
        imgPaths[pendingImageIndex] = data;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_allergy_yes:
                etAllergyContent.setVisibility(View.VISIBLE);
                etAllergyContent.requestFocus();
                KeyboardUtils.showKeyboard(etAllergyContent, mContext);
                break;
            case R.id.rb_allergy_no:
                // Choosing "no" clears the allergy text, so switching back to "yes" starts empty.
                etAllergyContent.setText("");
                etAllergyContent.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboardFromView(etAllergyContent, mContext);
                break;
            case R.id.rb_patient_adult:
                // "1" marks adult and "2" marks child, mirrored as labels in the preview.
                request.setIsAdult("1");
                previewEntity.setPatientKind("成人");
                break;
            case R.id.rb_patient_child:
                request.setIsAdult("2");
                previewEntity.setPatientKind("儿童");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_diagnosis_content:
                // Each header row toggles its section. The label is set from the visibility before
                // the toggle, and the keyboard follows the field being opened or closed.
                setToggleText(tvDiagnosisContentTip, etDiagnosisContent.getVisibility());
                // 诊断内容
                if (etDiagnosisContent.getVisibility() == View.GONE) {
                    etDiagnosisContent.setVisibility(View.VISIBLE);
                    etDiagnosisContent.requestFocus();
                    KeyboardUtils.showKeyboard(etDiagnosisContent, mContext);
                } else {
                    etDiagnosisContent.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboardFromView(etDiagnosisContent, mContext);
                }
                break;
            case R.id.fl_diagnosis_img:
                setToggleText(tvDiagnosisImgTip, llDiagnosisImg.getVisibility());
                if (llDiagnosisImg.getVisibility() == View.GONE) {
                    llDiagnosisImg.setVisibility(View.VISIBLE);
                } else {
                    llDiagnosisImg.setVisibility(View.GONE);
                }
                break;
            case R.id.fl_medicine_avoid:
                setToggleText(tvMedicineAvoid, llMedicineAvoid.getVisibility());
                if (llMedicineAvoid.getVisibility() == View.GONE) {
                    llMedicineAvoid.setVisibility(View.VISIBLE);
                    tgAvoid.setVisibility(View.VISIBLE);
                } else {
                    llMedicineAvoid.setVisibility(View.GONE);
                    tgAvoid.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboardFromView(etMedicineAvoid, mContext);
                }
                break;
            case R.id.fl_patient_msg:
                setToggleText(tvPatientMsgTip, etPatientMsg.getVisibility());
                // 患者状态描述
                if (etPatientMsg.getVisibility() == View.GONE) {
                    etPatientMsg.setVisibility(View.VISIBLE);
                    etPatientMsg.requestFocus();
                    KeyboardUtils.showKeyboard(etPatientMsg, mContext);
                } else {
                    etPatientMsg.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboardFromView(etPatientMsg, mContext);
                }
                break;
            case R.id.fl_prescription_img:
                setToggleText(tvPrescriptionImgTip, llPrescriptionImg.getVisibility());
                if (llPrescriptionImg.getVisibility() == View.GONE) {
                    llPrescriptionImg.setVisibility(View.VISIBLE);
                } else {
                    llPrescriptionImg.setVisibility(View.GONE);
                }
                break;
            case R.id.fl_use_medicine_time:
                setToggleText(tvUseTimeTip, llUseMedicineTime.getVisibility());
                if (llUseMedicineTime.getVisibility() == View.GONE) {
                    llUseMedicineTime.setVisibility(View.VISIBLE);
                    llMedicineAdvice.setVisibility(View.VISIBLE);
                } else {
                    llUseMedicineTime.setVisibility(View.GONE);
                    llMedicineAdvice.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboardFromView(etMedicineAdvice, mContext);
                }
                break;
            case R.id.tv_toolbar_title:
                if (typeMenu != null) {
                    typeMenu.show();
                }
                // Returns rather than breaks; nothing follows the switch, so the effect is the
                // same.
                return;
            case R.id.iv_diagnosis_img1:
                // 症状描述1
                onImageSlotClick(0);
                break;
            case R.id.iv_diagnosis_img2:
                // 症状描述2
                onImageSlotClick(1);
                break;
            case R.id.iv_prescription_img:
                // 处方图片
                if (medicineList.size() > 0) {
                    // 提醒医生药品将会丢失
                    confirmReupload();
                } else {
                    onImageSlotClick(2);
                }
                break;
            case R.id.iv_diagnosis_img1_delete:
                // 症状描述1
                ivDiagnosisImg1.setImageDrawable(null);
                imgPaths[0] = "";
                ivDiagnosisImg1Delete.setVisibility(View.GONE);
                break;
            case R.id.iv_diagnosis_img2_delete:
                // 症状描述2
                ivDiagnosisImg2.setImageDrawable(null);
                imgPaths[1] = "";
                ivDiagnosisImg2Delete.setVisibility(View.GONE);
                break;
            case R.id.iv_prescription_img_delete:
                // 处方图片
                ivPrescriptionImg.setImageDrawable(null);
                imgPaths[2] = "";
                ivPrescriptionImgDelete.setVisibility(View.GONE);
                llAddMedicineManager.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_add_prescription:
                // Add and edit share one request code. Edit also passes the current list so the
                // child screen starts from it.
                Intent addIntent = new Intent(this, AddMedicineActivity.class);
                addIntent.putExtra("memberNo", memberNo);
                startActivityForResult(addIntent, MEDICINE_LIST_REQ);
                break;
            case R.id.tv_edit_medicine_list:
                Intent editIntent = new Intent(mContext, AddMedicineActivity.class);
                editIntent.putExtra("memberNo", memberNo);
                editIntent.putExtra("medicineList", (Serializable) medicineList);
                startActivityForResult(editIntent, MEDICINE_LIST_REQ);
                break;
            case R.id.tv_use_medicine_time:
                if (timeDialog != null) {
                    KeyboardUtils.hideKeyboardFromView(etMedicineEveryday, mContext);
                    timeDialog.show();
                } else {
                    ToastUtils2.showToast("无选项可选");
                }
                break;
            case R.id.tv_use_medicine_discount:
                if (discountDialog != null) {
                    // 隐藏键盘显示dialog
                    KeyboardUtils.hideKeyboardFromView(etMedicineEveryday, mContext);
                    discountDialog.show();
                } else {
                    ToastUtils2.showToast("暂无折扣可选");
                }
                break;
            case R.id.tv_use_medicine_make:
                if (makeDialog != null) {
                    // 隐藏键盘显示dialog
                    KeyboardUtils.hideKeyboardFromView(etMedicineEveryday, mContext);
                    makeDialog.show();
                } else {
                    ToastUtils2.showToast("暂无其他方式可选");
                }
                break;
            case R.id.tv_prescription_history:
                Intent prescriptionHistoryIntent = new Intent(mContext, PrescriptionHistoryActivity.class);
                // The history lookup uses the member number held in request, which fillPatientInfo
                // sets only when a patient extra exists.
                prescriptionHistoryIntent.putExtra("memberNo", request.getMemberNo());
                startActivityForResult(prescriptionHistoryIntent, PRESCRIPTION_HISTORY_REQ);
                break;
            case R.id.tv_commit_prescription:
                commitPrescription(true);
                break;
            case R.id.iv_know:
                // Dismissing the hint persists the flag, so it stays hidden on later visits.
                PreferenceHelper.putPreference(mContext, "account_select", Boolean.TRUE);
                flMongolianAccount.setVisibility(View.GONE);
                break;
            case R.id.tv_toolbar_right:
                // 预览
                commitPrescription(false);
                break;
            // 选择账号
            case R.id.tv_select_account:
                Intent memberIntent = new Intent(mContext, AccountSelectActivity.class);
                memberIntent.putExtra("memberNo", memberNo);
                startActivityForResult(memberIntent, MONGOLIAN_ACCOUNT_REQ);
                break;
            default:
                break;
        }
    }

    /**
     * The back key opens the abandon dialog instead of closing right away; false is returned for
     * every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            confirmAbandon();
        return false;
    }

    /**
     * The item id is the index into medicinalTypes assigned in initMedicinalTypeMenu. Liquid gets
     * its own unit label, and every other type shares one.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        tvToolbarTitle.setText(item.getTitle());
        previewEntity.setHandleType(medicinalTypes.get(item.getItemId()));
        request.setHandleType(medicinalTypes.get(item.getItemId()));
        if (MedicinalType.liquid == medicinalTypes.get(item.getItemId())) {
            tvPrescriptionUnit.setText(R.string.liquid_prescription_unit);
        } else {
            tvPrescriptionUnit.setText(R.string.other_prescription_unit);
        }
        return true;
    }

    /**
     * Passes the result to the helper that made the request in getCameraPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_open_prescription, R.string.title_open_prescription);
    }

    /**
     * The toolbar back arrow uses the same confirmation as the hardware back key.
     */
    @Override
    protected void titleBackHandle() {
        confirmAbandon();
    }


    /**
     * Checked means "do not show" and is sent as "2"; unchecked is sent as "1". The history branch
     * relies on the same pair.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 不公开
            request.setIsPublic("2");
            previewEntity.setToPublic(false);
        } else {
            request.setIsPublic("1");
            previewEntity.setToPublic(true);
        }
    }
}
